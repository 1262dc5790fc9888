/*
 * Holds the eight values that identify one workflow log record and is passed to
 * ECWorkFlowLogManager's findByPrimaryKey, findOrCreate and removeByPrimaryKey. The fields match
 * the eight-argument create and the like-named fields of ECWorkFlowLogDataBean.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECWorkFlowLogPK implements Serializable {
	/**
	 * No field has an initializer, so whenDate, whenTime and both strings start null and the
	 * numbers start at 0. ECWorkFlowLogDataBean instead defaults to 2000-01-01, midnight and empty
	 * strings. A key built without calling every setter carries these nulls and zeros.
	 */
	private java.util.Date whenDate;
	private java.sql.Time whenTime;
	private long route;
	private int step;
	private int normalManagerUsername;
	private int normalManagerEnvironment;
	private String transactionType;
	private String periodType;

	public void setWhenDate(java.util.Date _whenDate) {
		this.whenDate = _whenDate;
	}

	public void setWhenTime(java.sql.Time _whenTime) {
		this.whenTime = _whenTime;
	}

	public void setRoute(long _route) {
		this.route = _route;
	}

	public void setStep(int _step) {
		this.step = _step;
	}

	public void setNormalManagerUsername(int _normalManagerUsername) {
		this.normalManagerUsername = _normalManagerUsername;
	}

	public void setNormalManagerEnvironment(int _normalManagerEnvironment) {
		this.normalManagerEnvironment = _normalManagerEnvironment;
	}

	public void setTransactionType(String _transactionType) {
		this.transactionType = _transactionType;
	}

	public void setPeriodType(String _periodType) {
		this.periodType = _periodType;
	}

	public java.util.Date getWhenDate() {
		return this.whenDate;
	}

	public java.sql.Time getWhenTime() {
		return this.whenTime;
	}

	public long getRoute() {
		return this.route;
	}

	public int getStep() {
		return this.step;
	}

	public int getNormalManagerUsername() {
		return this.normalManagerUsername;
	}

	public int getNormalManagerEnvironment() {
		return this.normalManagerEnvironment;
	}

	public String getTransactionType() {
		return this.transactionType;
	}

	public String getPeriodType() {
		return this.periodType;
	}
}
