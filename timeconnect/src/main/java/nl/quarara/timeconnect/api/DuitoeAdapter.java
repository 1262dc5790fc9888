/*
 * Exposes the parameters of the DUITOE program call as typed accessors over the
 * ProgramCallDocument built by PcmlAdapter. Construction loads the PCML resource named by
 * PCMLNAME, sets the path to *LIBL and calls initialize(). After that, callers set values, run
 * execute() and read the same document back through the getters.
 */
package nl.quarara.timeconnect.api;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;

public class DuitoeAdapter extends PcmlAdapter {

	private static final long serialVersionUID = 1L;

	// Name of PCML
	static final String PCMLNAME = "nl.quarara.timeconnect.api.pcml.duitoe";

	// Name of program
	static final String PGMNAME = "DUITOE";

	/**
	 * Relies on the base constructor calling getPcmlName and getPgmName before this body runs;
	 * both return static constants, so they are ready at that point.
	 */
	public DuitoeAdapter(AS400 asCon) throws PcmlException {
		super(asCon);
	}

	public String getMODE() throws PcmlException {
		return (String) pcml.getValue("DUITOE.MODE");
	}

	public void setMODE(String _MODE) throws PcmlException {
		pcml.setValue("DUITOE.MODE", _MODE);
	}

	public String getLEVEL() throws PcmlException {
		return (String) pcml.getValue("DUITOE.LEVEL");
	}

	public void setLEVEL(String _LEVEL) throws PcmlException {
		pcml.setValue("DUITOE.LEVEL", _LEVEL);
	}

	public String getTTCODE() throws PcmlException {
		// TTCODE, TTOMSC and _unnamed_1 live inside the PMTOE structure, so their paths carry that
		// structure name between the program name and the field.
		return (String) pcml.getValue("DUITOE.PMTOE.TTCODE");
	}

	public void setTTCODE(String _TTCODE) throws PcmlException {
		pcml.setValue("DUITOE.PMTOE.TTCODE", _TTCODE);
	}

	public String getTTOMSC() throws PcmlException {
		return (String) pcml.getValue("DUITOE.PMTOE.TTOMSC");
	}

	public void setTTOMSC(String _TTOMSC) throws PcmlException {
		pcml.setValue("DUITOE.PMTOE.TTOMSC", _TTOMSC);
	}

	public String get_unnamed_1() throws PcmlException {
		return (String) pcml.getValue("DUITOE.PMTOE._unnamed_1");
	}

	public void set_unnamed_1(String __unnamed_1) throws PcmlException {
		pcml.setValue("DUITOE.PMTOE._unnamed_1", __unnamed_1);
	}

	public String getDTALIB() throws PcmlException {
		return (String) pcml.getValue("DUITOE.DTALIB");
	}

	public void setDTALIB(String _DTALIB) throws PcmlException {
		pcml.setValue("DUITOE.DTALIB", _DTALIB);
	}

	public String getRTNCDE() throws PcmlException {
		return (String) pcml.getValue("DUITOE.RTNCDE");
	}

	public void setRTNCDE(String _RTNCDE) throws PcmlException {
		pcml.setValue("DUITOE.RTNCDE", _RTNCDE);
	}

	public String getRTNTXT() throws PcmlException {
		return (String) pcml.getValue("DUITOE.RTNTXT");
	}

	public void setRTNTXT(String _RTNTXT) throws PcmlException {
		pcml.setValue("DUITOE.RTNTXT", _RTNTXT);
	}

	@Override
	protected void initialize() throws PcmlException {

		setMODE("");
		setLEVEL("");
		setTTCODE("");
		setTTOMSC("");
		set_unnamed_1("");
		setDTALIB("");
		setRTNCDE("");
		setRTNTXT("");
	}

	@Override
	protected String getPcmlName() {
		return PCMLNAME;
	}

	@Override
	protected String getPgmName() {
		return PGMNAME;
	}

}
