/*
 * Serializable pair of manager environment and manager user number. It is passed to the manager's
 * findByPrimaryKey, findOrCreate and removeByPrimaryKey. Both fields are 0 until set.
 */
package nl.quarara.timeconnect.db;

public class ECWorkflowReplacerPK implements java.io.Serializable {
	private int managerEnvironment;
	private int managerUsernumber;
	
	public void setManagerEnvironment(int _managerEnvironment) {
		this.managerEnvironment = _managerEnvironment;
	}
	public void setManagerUsernumber(int _managerUsernumber) {
		this.managerUsernumber = _managerUsernumber;
	}
	public int getManagerEnvironment() {
		return managerEnvironment;
	}
	public int getManagerUsernumber() {
		return managerUsernumber;
	}
}
