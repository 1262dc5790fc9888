/*
 * Exposes the host program DUIDIV through typed accessors, one get/set pair per element of the
 * pcml document inherited from PcmlAdapter. Most fields sit in the PMDIV structure and have
 * three-part paths such as DUIDIV.PMDIV.DVNAAM. MODE, LEVEL, DTALIB, PMRTRN and RTNTXT sit
 * directly under the program. Five elements are numeric and use BigDecimal: DVNUMM, PSDATI,
 * PSDATU, PSNORM and PSNDEC. The other twenty-three are strings. initialize gives all twenty-eight
 * a blank or zero value, and getPcmlName and getPgmName return the two constants.
 */
package nl.quarara.timeconnect.api;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;

import java.math.BigDecimal;

public class DuidivAdapter extends PcmlAdapter {
	private static final long serialVersionUID = 1L;
	/**
	 * PCML resource name; its last segment matches the lowercase form of PGMNAME.
	 */
	static final String PCMLNAME = "nl.quarara.timeconnect.api.pcml.duidiv";
	/**
	 * Program name; it is also the first segment of every element path used below.
	 */
	static final String PGMNAME = "DUIDIV";

	public DuidivAdapter(AS400 asCon) throws PcmlException {
		// Passes the connection to the superclass; this class sets no element here.
		super(asCon);
	}

	public String getMODE() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.MODE");
	}

	public void setMODE(String _MODE) throws PcmlException {
		pcml.setValue("DUIDIV.MODE", _MODE);
	}

	public String getLEVEL() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.LEVEL");
	}

	public void setLEVEL(String _LEVEL) throws PcmlException {
		pcml.setValue("DUIDIV.LEVEL", _LEVEL);
	}

	public BigDecimal getDVNUMM() throws PcmlException {
		// DVNUMM is numeric, so it is read as BigDecimal; a value of any other type under this
		// name makes the cast throw ClassCastException.
		return (BigDecimal) pcml.getValue("DUIDIV.PMDIV.DVNUMM");
	}

	public void setDVNUMM(BigDecimal _DVNUMM) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV.DVNUMM", _DVNUMM);
	}

	public String getDVROEP() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.PMDIV.DVROEP");
	}

	public void setDVROEP(String _DVROEP) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV.DVROEP", _DVROEP);
	}

	public String getDVNAAM() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.PMDIV.DVNAAM");
	}

	public void setDVNAAM(String _DVNAAM) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV.DVNAAM", _DVNAAM);
	}

	/**
	 * Each _unnamed_N pair addresses an element literally named _unnamed_N inside PMDIV. The
	 * numbering runs 1 to 8 in this class and is local to it, so DUIDIV.PMDIV._unnamed_1 and
	 * DUICDW.PMCDW._unnamed_1 are separate elements of separate documents.
	 */
	public String get_unnamed_1() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.PMDIV._unnamed_1");
	}

	public void set_unnamed_1(String reserved1) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV._unnamed_1", reserved1);
	}

	public String getDVINIT() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.PMDIV.DVINIT");
	}

	public void setDVINIT(String _DVINIT) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV.DVINIT", _DVINIT);
	}

	public String get_unnamed_2() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.PMDIV._unnamed_2");
	}

	public void set_unnamed_2(String reserved2) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV._unnamed_2", reserved2);
	}

	public String getDVVRVG() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.PMDIV.DVVRVG");
	}

	public void setDVVRVG(String _DVVRVG) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV.DVVRVG", _DVVRVG);
	}

	public String getDVRPNM() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.PMDIV.DVRPNM");
	}

	public void setDVRPNM(String _DVRPNM) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV.DVRPNM", _DVRPNM);
	}

	public String get_unnamed_3() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.PMDIV._unnamed_3");
	}

	public void set_unnamed_3(String reserved3) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV._unnamed_3", reserved3);
	}

	public String getDVMAIL() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.PMDIV.DVMAIL");
	}

	public void setDVMAIL(String _DVMAIL) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV.DVMAIL", _DVMAIL);
	}

	public String get_unnamed_4() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.PMDIV._unnamed_4");
	}

	public void set_unnamed_4(String reserved4) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV._unnamed_4", reserved4);
	}

	public BigDecimal getPSDATI() throws PcmlException {
		// PSDATI and PSDATU are both numeric elements; callers must pass BigDecimal to their
		// setters, and the getters return BigDecimal.
		return (BigDecimal) pcml.getValue("DUIDIV.PMDIV.PSDATI");
	}

	public void setPSDATI(BigDecimal _PSDATI) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV.PSDATI", _PSDATI);
	}

	public BigDecimal getPSDATU() throws PcmlException {
		return (BigDecimal) pcml.getValue("DUIDIV.PMDIV.PSDATU");
	}

	public void setPSDATU(BigDecimal _PSDATU) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV.PSDATU", _PSDATU);
	}

	public String get_unnamed_5() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.PMDIV._unnamed_5");
	}

	public void set_unnamed_5(String reserved5) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV._unnamed_5", reserved5);
	}

	public BigDecimal getPSNORM() throws PcmlException {
		return (BigDecimal) pcml.getValue("DUIDIV.PMDIV.PSNORM");
	}

	public void setPSNORM(BigDecimal _PSNORM) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV.PSNORM", _PSNORM);
	}

	public String get_unnamed_6() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.PMDIV._unnamed_6");
	}

	public void set_unnamed_6(String reserved6) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV._unnamed_6", reserved6);
	}

	public String getPSUREG() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.PMDIV.PSUREG");
	}

	public void setPSUREG(String _PSUREG) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV.PSUREG", _PSUREG);
	}

	/**
	 * PSNDEC is numeric even though its neighbour PSUREG is a string, so each element's getter
	 * must keep the cast that matches its own type.
	 */
	public BigDecimal getPSNDEC() throws PcmlException {
		return (BigDecimal) pcml.getValue("DUIDIV.PMDIV.PSNDEC");
	}

	public void setPSNDEC(BigDecimal _PSNDEC) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV.PSNDEC", _PSNDEC);
	}

	public String get_unnamed_7() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.PMDIV._unnamed_7");
	}

	public void set_unnamed_7(String reserved7) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV._unnamed_7", reserved7);
	}

	public String getPSNMPN() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.PMDIV.PSNMPN");
	}

	public void setPSNMPN(String _PSNMPN) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV.PSNMPN", _PSNMPN);
	}

	public String getPSVRVG() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.PMDIV.PSVRVG");
	}

	public void setPSVRVG(String _PSVRVG) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV.PSVRVG", _PSVRVG);
	}

	public String getPSAANH() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.PMDIV.PSAANH");
	}

	public void setPSAANH(String _PSAANH) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV.PSAANH", _PSAANH);
	}

	public String get_unnamed_8() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.PMDIV._unnamed_8");
	}

	public void set_unnamed_8(String reserved8) throws PcmlException {
		pcml.setValue("DUIDIV.PMDIV._unnamed_8", reserved8);
	}

	public String getDTALIB() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.DTALIB");
	}

	public void setDTALIB(String _DTALIB) throws PcmlException {
		pcml.setValue("DUIDIV.DTALIB", _DTALIB);
	}

	/**
	 * This program's return element is PMRTRN, at the top level, where DUICDW and DUIPRJ use
	 * RTNCDE. Code reading a return code from this adapter must call getPMRTRN.
	 */
	public String getPMRTRN() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.PMRTRN");
	}

	public void setPMRTRN(String _PMRTRN) throws PcmlException {
		pcml.setValue("DUIDIV.PMRTRN", _PMRTRN);
	}

	public String getRTNTXT() throws PcmlException {
		return (String) pcml.getValue("DUIDIV.RTNTXT");
	}

	public void setRTNTXT(String _RTNTXT) throws PcmlException {
		pcml.setValue("DUIDIV.RTNTXT", _RTNTXT);
	}

	/**
	 * Default init for all
	 */
	protected void initialize() throws PcmlException {

		// Covers all twenty-eight elements in declaration order, so no element keeps a value from
		// an earlier use of the document.
		this.setMODE("");
		this.setLEVEL("");
		// Numeric elements get BigDecimal zero rather than "", matching the BigDecimal their
		// getters cast to; the same holds for PSDATI, PSDATU, PSNORM and PSNDEC below.
		this.setDVNUMM((new BigDecimal(0)));

		this.setDVROEP("");
		this.setDVNAAM("");
		this.set_unnamed_1("");
		this.setDVINIT("");
		this.set_unnamed_2("");
		this.setDVVRVG("");
		this.setDVRPNM("");
		this.set_unnamed_3("");
		this.setDVMAIL("");
		this.set_unnamed_4("");
		this.setPSDATI((new BigDecimal(0)));
		this.setPSDATU((new BigDecimal(0)));
		this.set_unnamed_5("");
		this.setPSNORM((new BigDecimal(0)));
		this.set_unnamed_6("");
		this.setPSUREG("");
		this.setPSNDEC((new BigDecimal(0)));
		this.set_unnamed_7("");
		this.setPSNMPN("");
		this.setPSVRVG("");
		this.setPSAANH("");
		this.set_unnamed_8("");
		// The last three elements sit outside PMDIV, so their paths have two parts.
		this.setDTALIB("");
		this.setPMRTRN("");
		this.setRTNTXT("");

	}

	/**
	 * Returns the package-visible constant, so the resource name can be read either through this
	 * method or directly as PCMLNAME.
	 */
	protected String getPcmlName() {
		return PCMLNAME;
	}

	protected String getPgmName() {
		return PGMNAME;
	}
}
