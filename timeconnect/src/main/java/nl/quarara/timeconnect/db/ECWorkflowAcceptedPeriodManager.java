/*
 * Declares persistence operations for acceptance period records keyed by
 * ECWorkflowAcceptedPeriodPK: create them from eight values or a data bean, find or create them by
 * key, load and remove them by key, update or delete rows chosen by caller-supplied clause
 * strings, and turn a Query into a first object, Collection, DOM Document, DocumentFragment or
 * ArrayList.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECWorkflowAcceptedPeriodManager extends Manager {
  /**
   * The arguments run usernumber, year, preselect, transactionType, timestampDate, timestampTime,
   * period and periodType, with period coming after the timestamps. Because year and period are
   * both int, swapping them still compiles.
   */
  public ECWorkflowAcceptedPeriod create(int usernumber, int year, String preselect, String transactionType, Date timestampDate, java.sql.Time timestampTime, int period, String periodType) throws Exception;
  public ECWorkflowAcceptedPeriod create(ECWorkflowAcceptedPeriodDataBean dataBean) throws Exception;
  public ECWorkflowAcceptedPeriod findOrCreate(ECWorkflowAcceptedPeriodPK pk) throws Exception;
  public int generalUpdate(String select, String where) throws Exception;
  public int generalDelete(String where) throws Exception;
  public void add(ECWorkflowAcceptedPeriodDataBean dataBean) throws Exception;
  public ECWorkflowAcceptedPeriod findByPrimaryKey(ECWorkflowAcceptedPeriodPK pk) throws Exception;
  public void removeByPrimaryKey(ECWorkflowAcceptedPeriodPK pk) throws Exception;
  public ECWorkflowAcceptedPeriod getFirstObject(Query query) throws Exception;
  public Collection getCollection(Query query) throws Exception;
  public Document getDocument(Query query) throws Exception;
  public DocumentFragment getDocumentFragment(Query query) throws Exception;
  public ArrayList getDocumentFragmentArrayList(Query query) throws Exception;
}
