/*
 * Declares an acceptance record for one user, year and period in an environment. It carries a
 * preselect value, transaction and period types, a date and time stamp, a norm, a name, an
 * optional coldef, a totally-accepted flag and an ECColumnValue link read and set as "for". It
 * also reaches the ECWorkFlowLog records that refer to it through five Query methods, and lists
 * the objects that refer to it through referencedByBusinessObjects.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.Query;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECWorkflowAcceptedPeriod extends BusinessObject {

  public static final String PRESELECT = "preselect";
  public static final String USERNUMBER = "usernumber";
  public static final String YEAR = "year";
  public static final String PERIOD = "period";
  public static final String ENVIRONMENT = "environment";
  public static final String TOTALLY_ACCEPTED = "totallyAccepted";
  public static final String NORM = "norm";
  public static final String COLDEF = "coldef";
  public static final String NAME = "name";
  public static final String TIMESTAMP_DATE = "timestampDate";
  public static final String TIMESTAMP_TIME = "timestampTime";
  public static final String TRANSACTION_TYPE = "transactionType";
  public static final String PERIOD_TYPE = "periodType";
  public static final String FOR = "for";
  public static final String EC_WORK_FLOW_LOGS_REFERENCING_EC_WORKFLOW_ACCEPTED_PERIOD_AS_DONE = "eCWorkFlowLogsReferencingECWorkflowAcceptedPeriodAsDone";
  /**
   * START and UNTIL match getStart and getUntil, and neither value is a field of
   * ECWorkflowAcceptedPeriodDataBean, so the bean from getDataBean does not carry them.
   */
  public final static String START = "start";
  public final static String UNTIL = "until";
  public final static String TIMEFORTIME = "TFT";

  public String getPreselect() throws Exception;
  public int getUsernumber() throws Exception;
  public int getYear() throws Exception;
  public int getPeriod() throws Exception;
  public int getEnvironment() throws Exception;
  public boolean getTotallyAccepted() throws Exception;
  public java.math.BigDecimal getNorm() throws Exception;
  /**
   * getColdef returns an Integer rather than an int, so a record may have no coldef and callers
   * must check for null before unboxing; the bean's default is null.
   */
  public Integer getColdef() throws Exception;
  public String getName() throws Exception;
  public java.util.Date getTimestampDate() throws Exception;
  public java.sql.Time getTimestampTime() throws Exception;
  public String getTransactionType() throws Exception;
  public String getPeriodType() throws Exception;
  public nl.quarara.timeconnect.db.ECColumnValue getFor() throws Exception;
  /**
   * Each of the five ECWorkFlowLog methods takes a Query and returns one of the same result shapes
   * a manager offers: a first object, a Collection, a DOM Document, a DocumentFragment or an
   * ArrayList.
   */
  public nl.quarara.timeconnect.db.ECWorkFlowLog getECWorkFlowLogsReferencingECWorkflowAcceptedPeriodAsDoneObject(Query query) throws Exception;
  public java.util.Collection getECWorkFlowLogsReferencingECWorkflowAcceptedPeriodAsDoneCollection(Query query) throws Exception;
  public Document getECWorkFlowLogsReferencingECWorkflowAcceptedPeriodAsDoneDocument(Query query) throws Exception;
  public DocumentFragment getECWorkFlowLogsReferencingECWorkflowAcceptedPeriodAsDoneDocumentFragment(Query query) throws Exception;
  public ArrayList getECWorkFlowLogsReferencingECWorkflowAcceptedPeriodAsDoneDocumentFragmentArrayList(Query query) throws Exception;
  public Collection referencedByBusinessObjects() throws Exception;
  /**
   * Setters exist only for usernumber, totallyAccepted, norm, name and the for link; year, period,
   * preselect, environment, coldef, the types and the timestamps have getters alone.
   */
  public void setUsernumber(int usernumber) throws Exception;
  public void setTotallyAccepted(boolean totallyAccepted) throws Exception;
  public void setNorm(java.math.BigDecimal norm) throws Exception;
  public void setName(String name) throws Exception;
  public void setFor(ECColumnValue columnValue) throws Exception;

  public ECWorkflowAcceptedPeriodDataBean getDataBean() throws Exception;
  public ECWorkflowAcceptedPeriodDataBean getECWorkflowAcceptedPeriodDataBean() throws Exception;
  public void delete() throws Exception;
  public void update(ECWorkflowAcceptedPeriodDataBean dataBean) throws Exception;
  public Date getStart() throws Exception;
  public Date getUntil() throws Exception;
}
