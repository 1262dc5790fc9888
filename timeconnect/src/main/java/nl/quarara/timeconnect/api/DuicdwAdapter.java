/*
 * Exposes the host program DUICDW through typed accessors. Each get/set pair reads or writes one
 * element of the pcml document inherited from PcmlAdapter, named by a dotted path: the program,
 * then the optional structure PMCDW, then the field. Getters cast the stored value to String or
 * BigDecimal, so the element's type must match the cast. initialize gives all twelve elements an
 * empty string or zero. getPcmlName and getPgmName return the two constants below.
 */
package nl.quarara.timeconnect.api;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;

import java.math.BigDecimal;

public class DuicdwAdapter extends PcmlAdapter {
	private static final long serialVersionUID = 1L;
	/**
	 * Resource name of the PCML definition in the pcml subpackage beside this class; its last
	 * segment matches PGMNAME.
	 */
	static final String PCMLNAME = "nl.quarara.timeconnect.api.pcml.duicdw";
	/**
	 * Program name; every element path in this class starts with it plus a dot, as in DUICDW.MODE.
	 */
	static final String PGMNAME = "DUICDW";

	public DuicdwAdapter(AS400 asCon) throws PcmlException {
		// Only hands the connection to the superclass; any PcmlException raised there propagates
		// to the caller.
		super(asCon);
	}

	public String getMODE() throws PcmlException {
		return (String) pcml.getValue("DUICDW.MODE");
	}

	public void setMODE(String _MODE) throws PcmlException {
		pcml.setValue("DUICDW.MODE", _MODE);
	}

	public String getLEVEL() throws PcmlException {
		return (String) pcml.getValue("DUICDW.LEVEL");
	}

	public void setLEVEL(String _LEVEL) throws PcmlException {
		pcml.setValue("DUICDW.LEVEL", _LEVEL);
	}

	public String getCWKODE() throws PcmlException {
		// PMCDW fields have three-part paths, while MODE, LEVEL, DTALIB, RTNCDE and RTNTXT sit
		// directly under the program with two-part paths.
		return (String) pcml.getValue("DUICDW.PMCDW.CWKODE");
	}

	public void setCWKODE(String _CWKODE) throws PcmlException {
		pcml.setValue("DUICDW.PMCDW.CWKODE", _CWKODE);
	}

	public String getCWOMSC() throws PcmlException {
		return (String) pcml.getValue("DUICDW.PMCDW.CWOMSC");
	}

	public void setCWOMSC(String _CWOMSC) throws PcmlException {
		pcml.setValue("DUICDW.PMCDW.CWOMSC", _CWOMSC);
	}

	public String get_unnamed_1() throws PcmlException {
		return (String) pcml.getValue("DUICDW.PMCDW._unnamed_1");
	}

	public void set_unnamed_1(String reserved1) throws PcmlException {
		pcml.setValue("DUICDW.PMCDW._unnamed_1", reserved1);
	}

	public String getCWPRDK() throws PcmlException {
		return (String) pcml.getValue("DUICDW.PMCDW.CWPRDK");
	}

	public void setCWPRDK(String _CWPRDK) throws PcmlException {
		pcml.setValue("DUICDW.PMCDW.CWPRDK", _CWPRDK);
	}

	public String get_unnamed_2() throws PcmlException {
		return (String) pcml.getValue("DUICDW.PMCDW._unnamed_2");
	}

	public void set_unnamed_2(String reserved2) throws PcmlException {
		pcml.setValue("DUICDW.PMCDW._unnamed_2", reserved2);
	}

	public BigDecimal getCWMUTS() throws PcmlException {
		// CWMUTS is the only numeric element here, so it is typed BigDecimal; the cast throws
		// ClassCastException if the document holds any other type under this name.
		return (BigDecimal) pcml.getValue("DUICDW.PMCDW.CWMUTS");
	}

	public void setCWMUTS(BigDecimal _CWMUTS) throws PcmlException {
		pcml.setValue("DUICDW.PMCDW.CWMUTS", _CWMUTS);
	}

	public String get_unnamed_3() throws PcmlException {
		return (String) pcml.getValue("DUICDW.PMCDW._unnamed_3");
	}

	public void set_unnamed_3(String reserved3) throws PcmlException {
		pcml.setValue("DUICDW.PMCDW._unnamed_3", reserved3);
	}

	public String getDTALIB() throws PcmlException {
		return (String) pcml.getValue("DUICDW.DTALIB");
	}

	public void setDTALIB(String _DTALIB) throws PcmlException {
		pcml.setValue("DUICDW.DTALIB", _DTALIB);
	}

	public String getRTNCDE() throws PcmlException {
		return (String) pcml.getValue("DUICDW.RTNCDE");
	}

	public void setRTNCDE(String _RTNCDE) throws PcmlException {
		pcml.setValue("DUICDW.RTNCDE", _RTNCDE);
	}

	public String getRTNTXT() throws PcmlException {
		return (String) pcml.getValue("DUICDW.RTNTXT");
	}

	public void setRTNTXT(String _RTNTXT) throws PcmlException {
		pcml.setValue("DUICDW.RTNTXT", _RTNTXT);
	}

	/**
	 * Default init for all
	 */
	protected void initialize() throws PcmlException {

		// Sets every element, the _unnamed_ ones included: strings get "" and CWMUTS gets
		// BigDecimal zero to match its getter's cast.
		this.setMODE("");
		this.setLEVEL("");
		this.setCWKODE("");
		this.setCWOMSC("");
		this.set_unnamed_1("");
		this.setCWPRDK("");
		this.set_unnamed_2("");
		this.setCWMUTS((new BigDecimal(0)));
		this.set_unnamed_3("");
		this.setDTALIB("");
		this.setRTNCDE("");
		this.setRTNTXT("");
	}

	protected String getPcmlName() {
		return PCMLNAME;
	}

	protected String getPgmName() {
		return PGMNAME;
	}

}
