/*
 * Serializable holder for eight values (year, period, period type, preselect, a date, a time,
 * environment and transaction type), read and written only through plain setters and getters, with
 * no validation, derived state or constructor logic.
 */
package nl.quarara.timeconnect.db;

public class ECWorkflowAcceptedPeriodPK implements java.io.Serializable {
	/**
	 * There is no constructor, so the int fields start at 0 and the object fields at null until
	 * their setters are called.
	 */
	private int year;
	private int period;
	private String periodType;
	private String preselect;
	/**
	 * Date and time live in two separate fields. The setter keeps the given Date reference as is,
	 * so changing that Date afterwards also changes this object.
	 */
	private java.util.Date timestampDate;
	private java.sql.Time timestampTime;
	private int environment;
	private String transactionType;
	public void setYear(int _year) {
		this.year = _year;
	}
	public void setPeriod(int _period) {
		this.period = _period;
	}
	public void setPeriodType(String _periodType) {
		this.periodType = _periodType;
	}
	public void setPreselect(String _preselect) {
		this.preselect = _preselect;
	}
	public void setTimestampDate(java.util.Date _timestampDate) {
		this.timestampDate = _timestampDate;
	}
	public void setTimestampTime(java.sql.Time _timestampTime) {
		this.timestampTime = _timestampTime;
	}
	public void setEnvironment(int _environment) {
		this.environment = _environment;
	}
	public void setTransactionType(String _transactionType) {
		this.transactionType = _transactionType;
	}
	public int getYear() {
		return year;
	}
	public int getPeriod() {
		return period;
	}
	public String getPeriodType() {
		return periodType;
	}
	public String getPreselect() {
		return preselect;
	}
	public java.util.Date getTimestampDate() {
		return timestampDate;
	}
	public java.sql.Time getTimestampTime() {
		return timestampTime;
	}
	public int getEnvironment() {
		return environment;
	}
	public String getTransactionType() {
		return transactionType;
	}
}
