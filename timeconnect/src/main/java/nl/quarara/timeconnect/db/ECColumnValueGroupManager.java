/*
 * Declares data access for column value group records. Records can be created from the four key
 * values or from a data bean. They can be found, found-or-created and removed by
 * ECColumnValueGroupPK, updated and deleted in bulk with raw clause strings, or read through a
 * Query as the first match, a Collection or DOM XML in three shapes.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECColumnValueGroupManager extends Manager {

    /**
     * The arguments run environment, columndefinitionid, grpcode, code, while ECColumnValueGroupPK
     * declares code before grpcode, so check the order when passing values.
     */
    ECColumnValueGroup create(int environment, int columndefinitionid, String grpcode, String code ) throws Exception;

    ECColumnValueGroup create(ECColumnValueGroupDataBean dataBean) throws Exception;

    public ECColumnValueGroup findOrCreate(ECColumnValueGroupPK pk) throws Exception;

     /**
      * The set and where clauses are plain strings, not a Query, so the caller writes the clause
      * text itself.
      */
     int generalUpdate(String set, String where) throws Exception;

     int generalDelete(String where) throws Exception;

    /**
     * Unlike create(ECColumnValueGroupDataBean), add returns nothing, so use create when the new
     * record is needed afterwards.
     */
    void add(ECColumnValueGroupDataBean dataBean) throws Exception;

    public ECColumnValueGroup findByPrimaryKey(ECColumnValueGroupPK pk) throws Exception;

    public void removeByPrimaryKey(ECColumnValueGroupPK pk) throws Exception;

    ECColumnValueGroup getFirstObject(Query query) throws Exception;

    Collection getCollection(Query conditions) throws Exception ;

    Document getDocument(Query conditions) throws Exception;

    DocumentFragment getDocumentFragment(Query conditions) throws Exception;

    ArrayList getDocumentFragmentArrayList(Query conditions) throws Exception;

}
