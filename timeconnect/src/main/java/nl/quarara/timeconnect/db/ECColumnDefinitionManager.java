/*
 * Declares the persistence operations for ECColumnDefinition objects: creating them from key
 * values or a data bean, finding or removing them by ECColumnDefinitionPK, bulk update and delete
 * from string arguments, and reading query results as one object, a collection or DOM XML.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECColumnDefinitionManager extends Manager
{
    /**
     * The two int parameters match the environment and columndefinition fields of
     * ECColumnDefinitionPK in number and type.
     */
    ECColumnDefinition create(int environment, int coldef) throws java.lang.Exception;

    ECColumnDefinition create(ECColumnDefinitionDataBean pBean) throws java.lang.Exception;

    ECColumnDefinition findOrCreate(ECColumnDefinitionPK primaryKey) throws java.lang.Exception;

    int generalUpdate(String pUpdateStatement, String pWhereClause) throws java.lang.Exception;

    int generalDelete(String pWhereClause) throws java.lang.Exception;

    void add(ECColumnDefinitionDataBean dataBean) throws java.lang.Exception;

    ECColumnDefinition findByPrimaryKey(ECColumnDefinitionPK primaryKey) throws java.lang.Exception;

    void removeByPrimaryKey(ECColumnDefinitionPK primaryKey) throws java.lang.Exception;

    public int coldefMax() throws Exception;

    ECColumnDefinition getFirstObject(Query query) throws Exception;

    /**
     * Collection and ArrayList are raw types here, so callers must cast each element they read.
     */
    Collection getCollection(Query query) throws Exception;

    Document getDocument(Query query) throws Exception;

    DocumentFragment getDocumentFragment(Query query) throws Exception;

    ArrayList getDocumentFragmentArrayList(Query query) throws Exception;

}
