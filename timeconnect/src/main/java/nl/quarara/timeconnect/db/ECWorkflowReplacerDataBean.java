/*
 * Serializable data bean with the six int values of a workflow replacer: manager, vv1 and vv2,
 * each as an environment and user number pair. ECWorkflowReplacer.update and getDataBean use this
 * type, and so do the manager's create and add.
 */
package nl.quarara.timeconnect.db;

public class ECWorkflowReplacerDataBean implements java.io.Serializable {
	/**
	 * The fields are protected, so a subclass can read and write them directly without going
	 * through the setters.
	 */
	protected int managerEnvironment;
	protected int managerUsernumber;
	protected int vv1Environment;
	protected int vv1Usernumber;
	protected int vv2Environment;
	protected int vv2Usernumber;
	
	/**
	 * Sets every field to 0, the value Java already gives int fields. A bean created here and
	 * passed on unchanged therefore carries 0 for all six numbers.
	 */
	public ECWorkflowReplacerDataBean() {
		this.managerEnvironment = 0;
		this.managerUsernumber = 0;
		this.vv1Environment = 0;
		this.vv1Usernumber = 0;
		this.vv2Environment = 0;
		this.vv2Usernumber = 0;
	}

	public int getManagerEnvironment() {
		return managerEnvironment;
	}

	public int getManagerUsernumber() {
		return managerUsernumber;
	}

	public int getVv1Environment() {
		return vv1Environment;
	}

	public int getVv1Usernumber() {
		return vv1Usernumber;
	}

	public int getVv2Environment() {
		return vv2Environment;
	}

	public int getVv2Usernumber() {
		return vv2Usernumber;
	}

	public void setManagerEnvironment(int _managerEnvironment) {
		this.managerEnvironment = _managerEnvironment;
	}

	public void setManagerUsernumber(int _managerUsernumber) {
		this.managerUsernumber = _managerUsernumber;
	}

	public void setVv1Environment(int _vv1Environment) {
		this.vv1Environment = _vv1Environment;
	}

	public void setVv1Usernumber(int _vv1Usernumber) {
		this.vv1Usernumber = _vv1Usernumber;
	}

	public void setVv2Environment(int _vv2Environment) {
		this.vv2Environment = _vv2Environment;
	}

	public void setVv2Usernumber(int _vv2Usernumber) {
		this.vv2Usernumber = _vv2Usernumber;
	}

}
