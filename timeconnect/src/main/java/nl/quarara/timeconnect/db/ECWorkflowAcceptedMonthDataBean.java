/*
 * Serializable holder for all fields of one monthly acceptance summary. It is taken by the
 * manager's create and add, returned by the summary's getDataBean and passed to its update. Every
 * field starts at a non-null default until a setter stores something else: zero numbers, empty
 * strings, false flags and zero BigDecimals with two decimals.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECWorkflowAcceptedMonthDataBean implements Serializable {
  protected int environment = 0;
  protected int year = 0;
  protected int month = 0;
  /**
   * preselect is one of the four key values, with environment, year and month, and it defaults to
   * the empty string rather than null.
   */
  protected String preselect = "";
  protected String name = "";
  protected int coldef = 0;
  /**
   * new BigDecimal("0.00") already has scale 2, so setScale(2, ROUND_HALF_EVEN) rounds nothing.
   * Under equals the result matches only zeros of scale 2, so new BigDecimal("0") is not equal to
   * it, though compareTo returns 0.
   */
  protected java.math.BigDecimal norm = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
  protected java.math.BigDecimal hours = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
  protected java.math.BigDecimal hoursBillable = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
  protected java.math.BigDecimal expenses = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
  protected java.math.BigDecimal expenses2 = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
  protected int visits = 0;
  protected boolean totallyAccepted = false;
  protected boolean hasNotAcceptedData = false;
  protected int managerUsernumber = 0;

  public int getEnvironment() {
    return this.environment;
  }

  public int getYear() {
    return this.year;
  }

  public int getMonth() {
    return this.month;
  }

  public String getPreselect() {
    return this.preselect;
  }

  public String getName() {
    return this.name;
  }

  public int getColdef() {
    return this.coldef;
  }

  public java.math.BigDecimal getNorm() {
    return this.norm;
  }

  public java.math.BigDecimal getHours() {
    return this.hours;
  }

  public java.math.BigDecimal getHoursBillable() {
    return this.hoursBillable;
  }

  public java.math.BigDecimal getExpenses() {
    return this.expenses;
  }

  public java.math.BigDecimal getExpenses2() {
    return this.expenses2;
  }

  public int getVisits() {
    return this.visits;
  }

  public boolean getTotallyAccepted() {
    return this.totallyAccepted;
  }

  public boolean getHasNotAcceptedData() {
    return this.hasNotAcceptedData;
  }

  public int getManagerUsernumber() {
    return this.managerUsernumber;
  }

  public void setEnvironment(int _environment) {
    this.environment = _environment;
  }

  public void setYear(int _year) {
    this.year = _year;
  }

  public void setMonth(int _month) {
    this.month = _month;
  }

  public void setPreselect(String _preselect) {
    this.preselect = _preselect;
  }

  public void setName(String _name) {
    this.name = _name;
  }

  public void setColdef(int _coldef) {
    this.coldef = _coldef;
  }

  /**
   * The amount setters store the given value as it is, with no rescaling, so after setNorm(new
   * BigDecimal("7.5")) the norm has scale 1 instead of the default's 2.
   */
  public void setNorm(java.math.BigDecimal _norm) {
    this.norm = _norm;
  }

  public void setHours(java.math.BigDecimal _hours) {
    this.hours = _hours;
  }

  public void setHoursBillable(java.math.BigDecimal _hoursBillable) {
    this.hoursBillable = _hoursBillable;
  }

  public void setExpenses(java.math.BigDecimal _expenses) {
    this.expenses = _expenses;
  }

  public void setExpenses2(java.math.BigDecimal _expenses2) {
    this.expenses2 = _expenses2;
  }

  public void setVisits(int _visits) {
    this.visits = _visits;
  }

  public void setTotallyAccepted(boolean _totallyAccepted) {
    this.totallyAccepted = _totallyAccepted;
  }

  public void setHasNotAcceptedData(boolean _hasNotAcceptedData) {
    this.hasNotAcceptedData = _hasNotAcceptedData;
  }

  public void setManagerUsernumber(int _managerUsernumber) {
    this.managerUsernumber = _managerUsernumber;
  }
}
