/*
 * Declares a monthly acceptance summary for one environment, year, month and preselect value. It
 * carries totals for hours, billable hours, two expense amounts and visits, plus a norm, a name, a
 * coldef value, two acceptance flags and a manager's user number. Each constant's value is the
 * property name of its getter; for example, HOURS_BILLABLE is hoursBillable for getHoursBillable.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.BusinessObject;

public interface ECWorkflowAcceptedMonth extends BusinessObject {

  public static final String ENVIRONMENT = "environment";
  public static final String YEAR = "year";
  public static final String MONTH = "month";
  public static final String PRESELECT = "preselect";
  public static final String NAME = "name";
  public static final String COLDEF = "coldef";
  public static final String NORM = "norm";
  public static final String HOURS = "hours";
  public static final String HOURS_BILLABLE = "hoursBillable";
  public static final String EXPENSES = "expenses";
  public static final String EXPENSES2 = "expenses2";
  public static final String VISITS = "visits";
  public static final String TOTALLY_ACCEPTED = "totallyAccepted";
  public static final String HAS_NOT_ACCEPTED_DATA = "hasNotAcceptedData";
  public static final String MANAGER_USERNUMBER = "managerUsernumber";

  /**
   * environment, year, month and preselect have getters but no setters here; they are the four
   * values of ECWorkflowAcceptedMonthPK and the four arguments of the manager's key-based create.
   */
  public int getEnvironment() throws Exception;
  public int getYear() throws Exception;
  public int getMonth() throws Exception;
  public String getPreselect() throws Exception;
  public String getName() throws Exception;
  public int getColdef() throws Exception;
  public java.math.BigDecimal getNorm() throws Exception;
  public java.math.BigDecimal getHours() throws Exception;
  public java.math.BigDecimal getHoursBillable() throws Exception;
  public java.math.BigDecimal getExpenses() throws Exception;
  public java.math.BigDecimal getExpenses2() throws Exception;
  public int getVisits() throws Exception;
  /**
   * totallyAccepted and hasNotAcceptedData are two separate booleans with separate setters, and
   * nothing in this interface derives one from the other.
   */
  public boolean getTotallyAccepted() throws Exception;
  public boolean getHasNotAcceptedData() throws Exception;
  public int getManagerUsernumber() throws Exception;
  public void setName(String name) throws Exception;
  public void setColdef(int coldef) throws Exception;
  public void setNorm(java.math.BigDecimal norm) throws Exception;
  public void setHours(java.math.BigDecimal hours) throws Exception;
  public void setHoursBillable(java.math.BigDecimal hoursBillable) throws Exception;
  public void setExpenses(java.math.BigDecimal expenses) throws Exception;
  public void setExpenses2(java.math.BigDecimal expenses2) throws Exception;
  public void setVisits(int visits) throws Exception;
  public void setTotallyAccepted(boolean totallyAccepted) throws Exception;
  public void setHasNotAcceptedData(boolean hasNotAcceptedData) throws Exception;
  public void setManagerUsernumber(int managerUsernumber) throws Exception;

  /**
   * Both getters return ECWorkflowAcceptedMonthDataBean, the same type that update takes.
   */
  public ECWorkflowAcceptedMonthDataBean getDataBean() throws Exception;
  public ECWorkflowAcceptedMonthDataBean getECWorkflowAcceptedMonthDataBean() throws Exception;
  public void delete() throws Exception;
  public void update(ECWorkflowAcceptedMonthDataBean dataBean) throws Exception;
}
