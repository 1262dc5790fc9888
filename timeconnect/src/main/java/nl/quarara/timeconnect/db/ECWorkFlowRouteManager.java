/*
 * Declares the persistence contract for ECWorkFlowRoute records keyed by one user number: create
 * them from a number or a data bean, find or create them, load or remove them by key, update or
 * delete rows chosen by caller-written clause strings, and turn a Query into a first object, a
 * Collection or DOM Document and DocumentFragment forms.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECWorkFlowRouteManager extends Manager {
  public ECWorkFlowRoute create(long thisUserNumber) throws Exception;
  public ECWorkFlowRoute create(ECWorkFlowRouteDataBean dataBean) throws Exception;
  public ECWorkFlowRoute findOrCreate(long thisUserNumber) throws Exception;
  public int generalUpdate(String select, String where) throws Exception;
  public int generalDelete(String where) throws Exception;
  public void add(ECWorkFlowRouteDataBean dataBean) throws Exception;
  /**
   * The key comes in a boxed Long form and a primitive long form, and only the boxed form can
   * receive null.
   */
  public ECWorkFlowRoute findByPrimaryKey(Long thisUserNumber) throws Exception;
  public ECWorkFlowRoute findByPrimaryKey(long thisUserNumber) throws Exception;
  public void removeByPrimaryKey(long thisUserNumber) throws Exception;
  public ECWorkFlowRoute getFirstObject(Query query) throws Exception;
  public Collection getCollection(Query query) throws Exception;
  public Document getDocument(Query query) throws Exception;
  public DocumentFragment getDocumentFragment(Query query) throws Exception;
  public ArrayList getDocumentFragmentArrayList(Query query) throws Exception;
}
