/*
 * Declares persistence operations for absence records keyed by ECWorkflowAbsentPK: create them
 * from the four key values or a data bean, find or create them by key, load and remove them by
 * key, update or delete rows chosen by caller-supplied clause strings, and turn a Query into a
 * first object, Collection, DOM Document, DocumentFragment or ArrayList.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECWorkflowAbsentManager extends Manager {

  public ECWorkflowAbsent create(int environment, int usernumber, java.util.Date start, java.util.Date until) throws Exception;
  public ECWorkflowAbsent create(ECWorkflowAbsentDataBean dataBean) throws Exception;
  public ECWorkflowAbsent findOrCreate(ECWorkflowAbsentPK pk) throws Exception;
  public int generalUpdate(String select, String where) throws Exception;
  public int generalDelete(String where) throws Exception;
  /**
   * add takes the same bean as create(dataBean) but returns nothing.
   */
  public void add(ECWorkflowAbsentDataBean dataBean) throws Exception;
  public ECWorkflowAbsent findByPrimaryKey(ECWorkflowAbsentPK pk) throws Exception;
  public void removeByPrimaryKey(ECWorkflowAbsentPK pk) throws Exception;
  public ECWorkflowAbsent getFirstObject(Query query) throws Exception;
  public Collection getCollection(Query query) throws Exception;
  public Document getDocument(Query query) throws Exception;
  public DocumentFragment getDocumentFragment(Query query) throws Exception;
  public ArrayList getDocumentFragmentArrayList(Query query) throws Exception;
}
