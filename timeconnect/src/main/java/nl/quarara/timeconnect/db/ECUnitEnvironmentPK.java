/*
 * A serializable composite key of unit number and environment, both zero until set.
 * ECUnitEnvironmentManager uses it to find, find-or-create and remove records.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

/**
 * Primary key class definition file
 */
public class ECUnitEnvironmentPK implements Serializable {
	private int unitnumber;
	private int environment;
	
	public void setUnitnumber(int _unitnumber) {
		unitnumber = _unitnumber;
	}
	public void setEnvironment(int _environment) {
		environment = _environment;
	}
	
	public int getUnitnumber() {
		return unitnumber;
	}
	public int getEnvironment() {
		return environment;
	}
	
}
