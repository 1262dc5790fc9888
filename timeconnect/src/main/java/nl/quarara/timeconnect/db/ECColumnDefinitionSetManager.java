/*
 * Declares the persistence operations for ECColumnDefinitionSet objects: creation from key values
 * or a data bean, lookup, find-or-create and removal by ECColumnDefinitionSetPK, bulk update and
 * delete from strings, a maximum lookup, and query results in object, collection or DOM form.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECColumnDefinitionSetManager extends Manager
{
    /**
     * The three ints line up in order with the fields of ECColumnDefinitionSetPK.
     */
    ECColumnDefinitionSet create(int environment, int setNumber, int columndefinition) throws java.lang.Exception;

    ECColumnDefinitionSet create(ECColumnDefinitionSetDataBean pBean) throws java.lang.Exception;

    ECColumnDefinitionSet findOrCreate(ECColumnDefinitionSetPK primaryKey) throws java.lang.Exception;

    int generalUpdate(String pUpdateStatement, String pWhereClause) throws java.lang.Exception;

    int generalDelete(String pWhereClause) throws java.lang.Exception;

    void add(ECColumnDefinitionSetDataBean dataBean) throws java.lang.Exception;

    ECColumnDefinitionSet findByPrimaryKey(ECColumnDefinitionSetPK primaryKey) throws java.lang.Exception;

    void removeByPrimaryKey(ECColumnDefinitionSetPK primaryKey) throws java.lang.Exception;

    /**
     * Takes two ints and returns one int; like every method here, it throws a checked Exception,
     * so callers must catch or declare it.
     */
    int getIndexMax(int pEnvironment, int pLatestSetNumber) throws Exception;

    ECColumnDefinitionSet getFirstObject(Query query) throws Exception;

    Collection getCollection(Query query) throws Exception;

    Document getDocument(Query query) throws Exception;

    DocumentFragment getDocumentFragment(Query query) throws Exception;

    ArrayList getDocumentFragmentArrayList(Query query) throws Exception;

}
