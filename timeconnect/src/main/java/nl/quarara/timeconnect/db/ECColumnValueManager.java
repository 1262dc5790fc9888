/*
 * Declares data access for ECColumnValue records. Records can be created from environment, column
 * definition and code or from a data bean, looked up and removed by ECColumnValuePK, changed in
 * bulk with raw clause strings, and read through a Query as one object, a Collection or DOM XML
 * forms.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECColumnValueManager extends Manager {

    /**
     * The three arguments match the three fields of ECColumnValuePK.
     */
    ECColumnValue create(int environment, int columndefinition, String code ) throws Exception;

    ECColumnValue create(ECColumnValueDataBean dataBean) throws Exception;

    public ECColumnValue findOrCreate(ECColumnValuePK pk) throws Exception;

     /**
      * The set and where texts are passed as strings rather than a Query object.
      */
     int generalUpdate(String set, String where) throws Exception;

     int generalDelete(String where) throws Exception;

    void add(ECColumnValueDataBean dataBean) throws Exception;

    public ECColumnValue findByPrimaryKey(ECColumnValuePK pk) throws Exception;

    public void removeByPrimaryKey(ECColumnValuePK pk) throws Exception;

    ECColumnValue getFirstObject(Query query) throws Exception;

    Collection getCollection(Query conditions) throws Exception ;

    Document getDocument(Query conditions) throws Exception;

    DocumentFragment getDocumentFragment(Query conditions) throws Exception;

    ArrayList getDocumentFragmentArrayList(Query conditions) throws Exception;

}
