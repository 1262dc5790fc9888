/*
 * Declares persistence operations for monthly acceptance summaries keyed by
 * ECWorkflowAcceptedMonthPK: create them from the four key values or a data bean, find or create
 * them by key, load and remove them by key, update or delete rows chosen by caller-supplied clause
 * strings, and turn a Query into a first object, Collection, DOM Document, DocumentFragment or
 * ArrayList.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECWorkflowAcceptedMonthManager extends Manager {

  /**
   * This create takes only the four key values; create(dataBean) takes the whole bean.
   */
  public ECWorkflowAcceptedMonth create(int environment, int year, int month, String preselect) throws Exception;
  public ECWorkflowAcceptedMonth create(ECWorkflowAcceptedMonthDataBean dataBean) throws Exception;
  public ECWorkflowAcceptedMonth findOrCreate(ECWorkflowAcceptedMonthPK pk) throws Exception;
  public int generalUpdate(String select, String where) throws Exception;
  public int generalDelete(String where) throws Exception;
  public void add(ECWorkflowAcceptedMonthDataBean dataBean) throws Exception;
  public ECWorkflowAcceptedMonth findByPrimaryKey(ECWorkflowAcceptedMonthPK pk) throws Exception;
  public void removeByPrimaryKey(ECWorkflowAcceptedMonthPK pk) throws Exception;
  public ECWorkflowAcceptedMonth getFirstObject(Query query) throws Exception;
  public Collection getCollection(Query query) throws Exception;
  public Document getDocument(Query query) throws Exception;
  public DocumentFragment getDocumentFragment(Query query) throws Exception;
  public ArrayList getDocumentFragmentArrayList(Query query) throws Exception;
}
