/*
 * Carries one workflow log record's values between callers and ECWorkFlowLogManager, which accepts
 * it in create and add. Eight of its fields (whenDate, whenTime, route, step,
 * normalManagerUsername, normalManagerEnvironment, transactionType, periodType) are the same ones
 * ECWorkFlowLogPK holds and the eight-argument create takes. The remaining fields are plain
 * values. Fields start at fixed defaults, and each getter and setter reads or replaces one field
 * with no checks, so a setter accepts null or any number.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECWorkFlowLogDataBean implements Serializable {

	/**
	 * The default is a java.sql.Date for 2000-01-01 held in a java.util.Date field. setWhenDate
	 * keeps a reference to the Date it is given, so a later change to that caller's mutable object
	 * also shows up here.
	 */
	protected java.util.Date whenDate = java.sql.Date.valueOf("2000-01-01");
	/**
	 * Defaults to midnight, 00:00:00, so a new bean has both a date and a time before any setter
	 * runs.
	 */
	protected java.sql.Time whenTime = java.sql.Time.valueOf("00:00:00");
	protected boolean accord = false;
	protected int step = 0;
	protected long route = 0;
	/**
	 * The two by* values are Integer and start null, so unlike the int manager fields they can
	 * stay absent. Callers that unbox them must test for null first.
	 */
	protected Integer byUsernumber = null;
	protected Integer byEnvironment = null;
	/**
	 * These two ints and columndefinition have no initializer and start at 0. environment, year
	 * and period are Integer and start at null.
	 */
	protected int normalManagerUsername;
	protected int normalManagerEnvironment;
	/**
	 * The strings default to empty, so getPreselect, getTransactionType and getPeriodType return
	 * non-null until a setter passes null.
	 */
	protected String preselect = "";
	protected int columndefinition;
	protected Integer environment;
	protected Integer year;
	protected Integer period;
	/**
	 * Two replacement pairs, each an environment and a username, all null by default.
	 */
	protected Integer replace1Environment = null;
	protected Integer replace1Username = null;
	protected Integer replace2Environment = null;
	protected Integer replace2Username = null;
	protected String transactionType = "";

	protected String periodType = "";
	protected boolean acceptBoth = false;
	protected boolean currentStep = false;
	protected boolean projectLeaderStep = false;

	public java.util.Date getWhenDate() {
		return this.whenDate;
	}

	public java.sql.Time getWhenTime() {
		return this.whenTime;
	}

	public boolean getAccord() {
		return this.accord;
	}

	public int getStep() {
		return this.step;
	}

	public long getRoute() {
		return this.route;
	}

	public Integer getByUsernumber() {
		return this.byUsernumber;
	}

	public Integer getByEnvironment() {
		return this.byEnvironment;
	}

	public int getNormalManagerUsername() {
		return this.normalManagerUsername;
	}

	public int getNormalManagerEnvironment() {
		return this.normalManagerEnvironment;
	}

	public String getPreselect() {
		return this.preselect;
	}

	public int getColumndefinition() {
		return this.columndefinition;
	}

	public Integer getEnvironment() {
		return this.environment;
	}

	public Integer getYear() {
		return this.year;
	}

	public Integer getPeriod() {
		return this.period;
	}

	public Integer getReplace1Environment() {
		return this.replace1Environment;
	}

	public Integer getReplace1Username() {
		return this.replace1Username;
	}

	public Integer getReplace2Environment() {
		return this.replace2Environment;
	}

	public Integer getReplace2Username() {
		return this.replace2Username;
	}

	public String getTransactionType() {
		return this.transactionType;
	}

	public String getPeriodType() {
		return this.periodType;
	}

	public boolean getAcceptBoth() {
		return this.acceptBoth;
	}

	public boolean getCurrentStep() {
		return this.currentStep;
	}

	public boolean getProjectLeaderStep() {
		return this.projectLeaderStep;
	}

	public void setWhenDate(java.util.Date _whenDate) {
		this.whenDate = _whenDate;
	}

	public void setWhenTime(java.sql.Time _whenTime) {
		this.whenTime = _whenTime;
	}

	public void setAccord(boolean _accord) {
		this.accord = _accord;
	}

	public void setStep(int _step) {
		this.step = _step;
	}

	public void setRoute(long _route) {
		this.route = _route;
	}

	public void setByUsernumber(Integer _byUsernumber) {
		this.byUsernumber = _byUsernumber;
	}

	public void setByEnvironment(Integer _byEnvironment) {
		this.byEnvironment = _byEnvironment;
	}

	public void setNormalManagerUsername(int _normalManagerUsername) {
		this.normalManagerUsername = _normalManagerUsername;
	}

	public void setNormalManagerEnvironment(int _normalManagerEnvironment) {
		this.normalManagerEnvironment = _normalManagerEnvironment;
	}

	public void setPreselect(String _preselect) {
		this.preselect = _preselect;
	}

	public void setColumndefinition(int _columndefinition) {
		this.columndefinition = _columndefinition;
	}

	public void setEnvironment(Integer _environment) {
		this.environment = _environment;
	}

	public void setYear(Integer _year) {
		this.year = _year;
	}

	public void setPeriod(Integer _period) {
		this.period = _period;
	}

	public void setReplace1Environment(Integer _replace1Environment) {
		this.replace1Environment = _replace1Environment;
	}

	public void setReplace1Username(Integer _replace1Username) {
		this.replace1Username = _replace1Username;
	}

	public void setReplace2Environment(Integer _replace2Environment) {
		this.replace2Environment = _replace2Environment;
	}

	public void setReplace2Username(Integer _replace2Username) {
		this.replace2Username = _replace2Username;
	}

	public void setTransactionType(String _transactionType) {
		this.transactionType = _transactionType;
	}

	public void setPeriodType(String _periodType) {
		this.periodType = _periodType;
	}

	public void setAcceptBoth(boolean _acceptBoth) {
		this.acceptBoth = _acceptBoth;
	}

	public void setCurrentStep(boolean _currentStep) {
		this.currentStep = _currentStep;
	}

	public void setProjectLeaderStep(boolean _projectLeaderStep) {
		this.projectLeaderStep = _projectLeaderStep;
	}

}
