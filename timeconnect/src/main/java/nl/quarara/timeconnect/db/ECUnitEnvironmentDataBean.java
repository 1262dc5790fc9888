/*
 * A serializable holder for one unit-environment combination: the two key numbers and three free
 * dimensions, each a use flag with a description. ECUnitEnvironment.getDataBean and update, and
 * ECUnitEnvironmentManager.create and add, all exchange this type.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

/**
 * Databean definition
 */
public class ECUnitEnvironmentDataBean implements Serializable {
	/**
	 * environment and unitnumber are the same two ints held by ECUnitEnvironmentPK. They can be
	 * set here, although ECUnitEnvironment offers only getters for them.
	 */
	protected int 		environment = 0;
	protected int 		unitnumber = 0;
	/**
	 * Each dimension pairs a flag with its description, defaulting to false and empty. The two
	 * setters are independent, so a description is kept whatever the flag holds.
	 */
	protected boolean 	useFreeDimension1 = false;
	protected String 	descrFreeDimension1 = "";
	protected boolean 	useFreeDimension2 = false;
	protected String 	descrFreeDimension2 = "";
	protected boolean 	useFreeDimension3 = false;
	protected String 	descrFreeDimension3 = "";

	public int getEnvironment() {
		return environment;
	}

	public int getUnitnumber() {
		return unitnumber;
	}

	public boolean getUseFreeDimension1() {
		return useFreeDimension1;
	}

	public String getDescrFreeDimension1() {
		return descrFreeDimension1;
	}

	public boolean getUseFreeDimension2() {
		return useFreeDimension2;
	}

	public String getDescrFreeDimension2() {
		return descrFreeDimension2;
	}

	public boolean getUseFreeDimension3() {
		return useFreeDimension3;
	}

	public String getDescrFreeDimension3() {
		return descrFreeDimension3;
	}

	public void setEnvironment(int _environment) {
		environment = _environment;
	}

	public void setUnitnumber(int _unitnumber) {
		unitnumber = _unitnumber;
	}

	public void setUseFreeDimension1(boolean _useFreeDimension1) {
		useFreeDimension1 = _useFreeDimension1;
	}

	public void setDescrFreeDimension1(String _descrFreeDimension1) {
		descrFreeDimension1 = _descrFreeDimension1;
	}

	public void setUseFreeDimension2(boolean _useFreeDimension2) {
		useFreeDimension2 = _useFreeDimension2;
	}

	public void setDescrFreeDimension2(String _descrFreeDimension2) {
		descrFreeDimension2 = _descrFreeDimension2;
	}

	public void setUseFreeDimension3(boolean _useFreeDimension3) {
		useFreeDimension3 = _useFreeDimension3;
	}

	public void setDescrFreeDimension3(String _descrFreeDimension3) {
		descrFreeDimension3 = _descrFreeDimension3;
	}

}
