/*
 * Declares an absence record identified by environment, user number and a start and until date
 * pair, with a linked manager that is read and set as an ECUser. Each string constant's value is
 * the property name of its getter, and getDataBean exposes the stored values as a plain bean.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.BusinessObject;

public interface ECWorkflowAbsent extends BusinessObject {

  public static final String ENVIRONMENT = "environment";
  public static final String USERNUMBER = "usernumber";
  public static final String START = "start";
  public static final String UNTIL = "until";
  public static final String MANAGER = "manager";

  public int getEnvironment() throws Exception;
  public int getUsernumber() throws Exception;
  public java.util.Date getStart() throws Exception;
  public java.util.Date getUntil() throws Exception;

  public ECUser getManager() throws Exception;
  public void setManager(ECUser anECUser) throws Exception;

  public ECWorkflowAbsentDataBean getDataBean() throws Exception;
  public ECWorkflowAbsentDataBean getECWorkflowAbsentDataBean() throws Exception;
  public void delete() throws Exception;
  public void update(ECWorkflowAbsentDataBean dataBean) throws Exception;
}
