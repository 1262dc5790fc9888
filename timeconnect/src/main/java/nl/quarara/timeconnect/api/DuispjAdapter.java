/*
 * Wraps the parameters of the DUISPJ program call as typed getters and setters over the
 * ProgramCallDocument held by PcmlAdapter. The base constructor loads the PCML resource named by
 * PCMLNAME, points the program path at *LIBL and then calls initialize(), so every parameter
 * already has a value when construction ends. Callers set the inputs, call execute(), and then
 * read values back through the getters, which read the same document the setters wrote.
 */
package nl.quarara.timeconnect.api;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;

import java.math.BigDecimal;

/**
 * Each accessor addresses a field by a dotted path of program name, optionally the PMSPJ
 * structure, and field name. These paths must match the element names in the PCML resource, or
 * getValue and setValue throw PcmlException.
 */
public class DuispjAdapter extends PcmlAdapter {

	private static final long serialVersionUID = 1L;

	// Name of PCML
	static final String PCMLNAME = "nl.quarara.timeconnect.api.pcml.duispj";

	// Name of program
	static final String PGMNAME = "DUISPJ";

	/**
	 * The PcmlAdapter constructor calls getPcmlName, getPgmName and initialize before this
	 * constructor's body runs. That works only because the names come from static constants rather
	 * than instance fields.
	 */
	public DuispjAdapter(AS400 asCon) throws PcmlException {
		super(asCon);
	}

	public String getMODE() throws PcmlException {
		// The String cast holds only while the PCML declares this field as character data; any
		// other declared type makes the cast throw ClassCastException.
		return (String) pcml.getValue("DUISPJ.MODE");
	}

	public void setMODE(String _MODE) throws PcmlException {
		pcml.setValue("DUISPJ.MODE", _MODE);
	}

	public String getLEVEL() throws PcmlException {
		return (String) pcml.getValue("DUISPJ.LEVEL");
	}

	public void setLEVEL(String _LEVEL) throws PcmlException {
		pcml.setValue("DUISPJ.LEVEL", _LEVEL);
	}

	public String getSJNUMM() throws PcmlException {
		return (String) pcml.getValue("DUISPJ.PMSPJ.SJNUMM");
	}

	public void setSJNUMM(String _SJNUMM) throws PcmlException {
		pcml.setValue("DUISPJ.PMSPJ.SJNUMM", _SJNUMM);
	}

	public String getSJHPRJ() throws PcmlException {
		return (String) pcml.getValue("DUISPJ.PMSPJ.SJHPRJ");
	}

	public void setSJHPRJ(String _SJHPRJ) throws PcmlException {
		pcml.setValue("DUISPJ.PMSPJ.SJHPRJ", _SJHPRJ);
	}

	public String getSJOMSC() throws PcmlException {
		return (String) pcml.getValue("DUISPJ.PMSPJ.SJOMSC");
	}

	public void setSJOMSC(String _SJOMSC) throws PcmlException {
		pcml.setValue("DUISPJ.PMSPJ.SJOMSC", _SJOMSC);
	}

	public String getSJROEP() throws PcmlException {
		return (String) pcml.getValue("DUISPJ.PMSPJ.SJROEP");
	}

	public void setSJROEP(String _SJROEP) throws PcmlException {
		pcml.setValue("DUISPJ.PMSPJ.SJROEP", _SJROEP);
	}

	public String get_unnamed_1() throws PcmlException {
		return (String) pcml.getValue("DUISPJ.PMSPJ._unnamed_1");
	}

	public void set_unnamed_1(String __unnamed_1) throws PcmlException {
		pcml.setValue("DUISPJ.PMSPJ._unnamed_1", __unnamed_1);
	}

	public BigDecimal getSJLEID() throws PcmlException {
		// SJLEID, SJDATB and SJDATE are read and written as BigDecimal, so the PCML must declare
		// them as numeric fields that map to BigDecimal, unlike the string fields around them.
		return (BigDecimal) pcml.getValue("DUISPJ.PMSPJ.SJLEID");
	}

	public void setSJLEID(BigDecimal _SJLEID) throws PcmlException {
		pcml.setValue("DUISPJ.PMSPJ.SJLEID", _SJLEID);
	}

	public String get_unnamed_2() throws PcmlException {
		return (String) pcml.getValue("DUISPJ.PMSPJ._unnamed_2");
	}

	public void set_unnamed_2(String __unnamed_2) throws PcmlException {
		pcml.setValue("DUISPJ.PMSPJ._unnamed_2", __unnamed_2);
	}

	public BigDecimal getSJDATB() throws PcmlException {
		return (BigDecimal) pcml.getValue("DUISPJ.PMSPJ.SJDATB");
	}

	public void setSJDATB(BigDecimal _SJDATB) throws PcmlException {
		pcml.setValue("DUISPJ.PMSPJ.SJDATB", _SJDATB);
	}

	public BigDecimal getSJDATE() throws PcmlException {
		return (BigDecimal) pcml.getValue("DUISPJ.PMSPJ.SJDATE");
	}

	public void setSJDATE(BigDecimal _SJDATE) throws PcmlException {
		pcml.setValue("DUISPJ.PMSPJ.SJDATE", _SJDATE);
	}

	public String get_unnamed_3() throws PcmlException {
		return (String) pcml.getValue("DUISPJ.PMSPJ._unnamed_3");
	}

	public void set_unnamed_3(String __unnamed_3) throws PcmlException {
		pcml.setValue("DUISPJ.PMSPJ._unnamed_3", __unnamed_3);
	}

	public String getSJFINA() throws PcmlException {
		return (String) pcml.getValue("DUISPJ.PMSPJ.SJFINA");
	}

	public void setSJFINA(String _SJFINA) throws PcmlException {
		pcml.setValue("DUISPJ.PMSPJ.SJFINA", _SJFINA);
	}

	public String get_unnamed_4() throws PcmlException {
		return (String) pcml.getValue("DUISPJ.PMSPJ._unnamed_4");
	}

	public void set_unnamed_4(String __unnamed_4) throws PcmlException {
		pcml.setValue("DUISPJ.PMSPJ._unnamed_4", __unnamed_4);
	}

	public String getDTALIB() throws PcmlException {
		return (String) pcml.getValue("DUISPJ.DTALIB");
	}

	public void setDTALIB(String _DTALIB) throws PcmlException {
		pcml.setValue("DUISPJ.DTALIB", _DTALIB);
	}

	public String getRTNCDE() throws PcmlException {
		return (String) pcml.getValue("DUISPJ.RTNCDE");
	}

	public void setRTNCDE(String _RTNCDE) throws PcmlException {
		pcml.setValue("DUISPJ.RTNCDE", _RTNCDE);
	}

	public String getRTNTXT() throws PcmlException {
		return (String) pcml.getValue("DUISPJ.RTNTXT");
	}

	public void setRTNTXT(String _RTNTXT) throws PcmlException {
		pcml.setValue("DUISPJ.RTNTXT", _RTNTXT);
	}

	@Override
	protected void initialize() throws PcmlException {

		setMODE("");
		setLEVEL("");
		setSJNUMM("");
		setSJHPRJ("");
		setSJOMSC("");
		setSJROEP("");
		set_unnamed_1("");
		// Numeric fields get BigDecimal zero rather than an empty string, matching the type their
		// setters take.
		setSJLEID(new BigDecimal(0));
		set_unnamed_2("");
		setSJDATB(new BigDecimal(0));
		setSJDATE(new BigDecimal(0));
		set_unnamed_3("");
		setSJFINA("");
		set_unnamed_4("");
		setDTALIB("");
		setRTNCDE("");
		setRTNTXT("");
	}

	@Override
	protected String getPcmlName() {
		// Called from the base constructor to load the PCML resource.
		return PCMLNAME;
	}

	@Override
	protected String getPgmName() {
		// Used both as the program key inside the document and as the object name in the QSYS.LIB
		// path.
		return PGMNAME;
	}

}
