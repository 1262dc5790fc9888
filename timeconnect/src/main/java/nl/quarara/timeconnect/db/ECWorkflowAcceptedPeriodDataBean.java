/*
 * Serializable holder for one acceptance period record's stored values. It is passed to the
 * manager's create and add and to the record's update, and it is returned by getDataBean. Every
 * field starts at a non-null default except coldef, which starts at null.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECWorkflowAcceptedPeriodDataBean implements Serializable {
  protected String preselect = "";
  protected int usernumber = 0;
  protected int year = 0;
  protected int period = 0;
  protected int environment = 0;
  protected boolean totallyAccepted = false;
  /**
   * new BigDecimal("0.00") already has scale 2, so setScale changes nothing. setNorm stores its
   * argument as it is, so a later norm may have another scale.
   */
  protected java.math.BigDecimal norm = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
  protected Integer coldef = null;
  protected String name = "";
  /**
   * The timestamp defaults come from java.sql.Date.valueOf and java.sql.Time.valueOf on fixed
   * strings, so the Date field holds a java.sql.Date instance, and the getters return the stored
   * mutable object itself.
   */
  protected java.util.Date timestampDate = java.sql.Date.valueOf("0001-01-01");
  protected java.sql.Time timestampTime = java.sql.Time.valueOf("00:00:00");
  /**
   * transactionType and periodType start as empty strings, so a bean never given them still holds
   * non-null values.
   */
  protected String transactionType = "";
  protected String periodType = "";

  public String getPreselect() {
    return this.preselect;
  }

  public int getUsernumber() {
    return this.usernumber;
  }

  public int getYear() {
    return this.year;
  }

  public int getPeriod() {
    return this.period;
  }

  public int getEnvironment() {
    return this.environment;
  }

  public boolean getTotallyAccepted() {
    return this.totallyAccepted;
  }

  public java.math.BigDecimal getNorm() {
    return this.norm;
  }

  public Integer getColdef() {
    return this.coldef;
  }

  public String getName() {
    return this.name;
  }

  public java.util.Date getTimestampDate() {
    return this.timestampDate;
  }

  public java.sql.Time getTimestampTime() {
    return this.timestampTime;
  }

  public String getTransactionType() {
    return this.transactionType;
  }

  public String getPeriodType() {
    return this.periodType;
  }

  public void setPreselect(String _preselect) {
    this.preselect = _preselect;
  }

  public void setUsernumber(int _usernumber) {
    this.usernumber = _usernumber;
  }

  public void setYear(int _year) {
    this.year = _year;
  }

  public void setPeriod(int _period) {
    this.period = _period;
  }

  public void setEnvironment(int _environment) {
    this.environment = _environment;
  }

  public void setTotallyAccepted(boolean _totallyAccepted) {
    this.totallyAccepted = _totallyAccepted;
  }

  public void setNorm(java.math.BigDecimal _norm) {
    this.norm = _norm;
  }

  public void setColdef(Integer _coldef) {
    this.coldef = _coldef;
  }

  public void setName(String _name) {
    this.name = _name;
  }

  public void setTimestampDate(java.util.Date _timestampDate) {
    this.timestampDate = _timestampDate;
  }

  public void setTimestampTime(java.sql.Time _timestampTime) {
    this.timestampTime = _timestampTime;
  }

  public void setTransactionType(String _transactionType) {
    this.transactionType = _transactionType;
  }

  public void setPeriodType(String _periodType) {
    this.periodType = _periodType;
  }

}
