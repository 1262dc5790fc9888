/*
 * Exposes the host program DUIPRJ through typed accessors. Each get/set pair reads or writes one
 * element of the pcml document inherited from PcmlAdapter, by dotted path. All eight elements are
 * strings, so every getter casts to String. PJNUMM, PJOMS1 and _unnamed_1 sit in the PMPRJ
 * structure. initialize blanks all eight, and getPcmlName and getPgmName return the constants.
 */
package nl.quarara.timeconnect.api;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;

public class DuiprjAdapter extends PcmlAdapter {
	private static final long serialVersionUID = 1L;
	/**
	 * Resource name of the PCML definition; its last segment matches PGMNAME in lowercase.
	 */
	static final String PCMLNAME = "nl.quarara.timeconnect.api.pcml.duiprj";
	static final String PGMNAME = "DUIPRJ";

	public DuiprjAdapter(AS400 asCon) throws PcmlException {
		super(asCon);
	}

	public String getMODE() throws PcmlException {
		return (String) pcml.getValue("DUIPRJ.MODE");
	}

	public void setMODE(String _MODE) throws PcmlException {
		pcml.setValue("DUIPRJ.MODE", _MODE);
	}

	public String getLEVEL() throws PcmlException {
		return (String) pcml.getValue("DUIPRJ.LEVEL");
	}

	public void setLEVEL(String _LEVEL) throws PcmlException {
		pcml.setValue("DUIPRJ.LEVEL", _LEVEL);
	}

	public String getPJNUMM() throws PcmlException {
		// PJNUMM is a string element, unlike DVNUMM in DuidivAdapter, so it is passed and returned
		// as String.
		return (String) pcml.getValue("DUIPRJ.PMPRJ.PJNUMM");
	}

	public void setPJNUMM(String _PJNUMM) throws PcmlException {
		pcml.setValue("DUIPRJ.PMPRJ.PJNUMM", _PJNUMM);
	}

	public String getPJOMS1() throws PcmlException {
		return (String) pcml.getValue("DUIPRJ.PMPRJ.PJOMS1");
	}

	public void setPJOMS1(String _PJOMS1) throws PcmlException {
		pcml.setValue("DUIPRJ.PMPRJ.PJOMS1", _PJOMS1);
	}

	public String get_unnamed_1() throws PcmlException {
		return (String) pcml.getValue("DUIPRJ.PMPRJ._unnamed_1");
	}

	public void set_unnamed_1(String reserved1) throws PcmlException {
		pcml.setValue("DUIPRJ.PMPRJ._unnamed_1", reserved1);
	}

	public String getDTALIB() throws PcmlException {
		return (String) pcml.getValue("DUIPRJ.DTALIB");
	}

	public void setDTALIB(String _DTALIB) throws PcmlException {
		pcml.setValue("DUIPRJ.DTALIB", _DTALIB);
	}

	public String getRTNCDE() throws PcmlException {
		return (String) pcml.getValue("DUIPRJ.RTNCDE");
	}

	public void setRTNCDE(String _RTNCDE) throws PcmlException {
		pcml.setValue("DUIPRJ.RTNCDE", _RTNCDE);
	}

	public String getRTNTXT() throws PcmlException {
		return (String) pcml.getValue("DUIPRJ.RTNTXT");
	}

	public void setRTNTXT(String _RTNTXT) throws PcmlException {
		pcml.setValue("DUIPRJ.RTNTXT", _RTNTXT);
	}

	/**
	 * Default init for all
	 */
	protected void initialize() throws PcmlException {

		// With no numeric elements, every one of the eight is set to "".
		this.setMODE("");
		this.setLEVEL("");
		this.setPJNUMM("");
		this.setPJOMS1("");
		this.set_unnamed_1("");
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
