/*
 * Declares data access for ECGroup records. Records are created from environment, column
 * definition and code or from a data bean, found, found-or-created and removed by ECGroupPK,
 * changed in bulk with raw clause strings, and read through a Query as one object, a Collection or
 * DOM XML forms.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECGroupManager extends Manager {

    /**
     * The three arguments are the same values ECGroup exposes as its read-only environment,
     * columndefinition and code.
     */
    ECGroup create(int environment, int columndefinition, String code) throws Exception;

    ECGroup create(ECGroupDataBean dataBean) throws Exception;

    /**
     * findOrCreate, findByPrimaryKey and removeByPrimaryKey all take an ECGroupPK rather than
     * loose values.
     */
    ECGroup findOrCreate(ECGroupPK pk) throws Exception;

     /**
      * Both bulk methods take the clause text as plain strings.
      */
     int generalUpdate(String set, String where) throws Exception;

     int generalDelete(String where) throws Exception;

    void add(ECGroupDataBean dataBean) throws Exception;

    ECGroup findByPrimaryKey(ECGroupPK pk) throws Exception;

    void removeByPrimaryKey(ECGroupPK pk) throws Exception;

    ECGroup getFirstObject(Query query) throws Exception;

    Collection getCollection(Query conditions) throws Exception ;

    Document getDocument(Query conditions) throws Exception;

    DocumentFragment getDocumentFragment(Query conditions) throws Exception;

    ArrayList getDocumentFragmentArrayList(Query conditions) throws Exception;

}
