/*
 * Serializable holder for one authorisation's key fields and date range, with plain getters and
 * setters that store values without checks.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECAuthorisationDataBean implements Serializable{
	protected int environment = 0;
	protected int columndefinition = 0;
	protected String columnvaluecode = "";
	protected int usrGrpid = 0;
	/**
	 * Both dates start at 0001-01-01, built by java.sql.Date.valueOf at midnight in the local time
	 * zone. A fresh bean therefore never holds a null date, although setStart and setUntil still
	 * accept null.
	 */
	protected java.util.Date start = java.sql.Date.valueOf("0001-01-01");
	protected java.util.Date until = java.sql.Date.valueOf("0001-01-01");
	public ECAuthorisationDataBean() {}
	public int getEnvironment() {
		return environment;
	}
	public int getColumndefinition() {
		return columndefinition;
	}
	public String getColumnvaluecode() {
		return columnvaluecode;
	}
	public int getUsrGrpid() {
		return usrGrpid;
	}
	public java.util.Date getStart() {
		return start;
	}
	public java.util.Date getUntil() {
		return until;
	}
	public void setEnvironment(int _environment) {
		environment = _environment;
	}
	public void setColumndefinition(int _columndefinition) {
		columndefinition = _columndefinition;
	}
	public void setColumnvaluecode(String _columnvaluecode) {
		columnvaluecode = _columnvaluecode;
	}
	public void setUsrGrpid(int _usrGrpid) {
		usrGrpid = _usrGrpid;
	}
	public void setStart(java.util.Date _start) {
		start = _start;
	}
	public void setUntil(java.util.Date _until) {
		until = _until;
	}
}
