/*
 * Declares the persistence operations for ECColumnValueAttributes: creation from key values or a
 * bean, lookup, find-or-create and removal by ECColumnValueAttributesPK, bulk update and delete
 * from strings, and query results as one object, a raw collection or DOM XML.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECColumnValueAttributesManager extends Manager
{
    /**
     * The four parameters match the fields of ECColumnValueAttributesPK in order; the value fields
     * valueString and valueNum are not among them.
     */
    ECColumnValueAttributes create(String keyValue, String code, int environment, int coldef) throws java.lang.Exception;

    ECColumnValueAttributes create(ECColumnValueAttributesDataBean pBean) throws java.lang.Exception;

    ECColumnValueAttributes findOrCreate(ECColumnValueAttributesPK primaryKey) throws java.lang.Exception;

    /**
     * Every method here throws a checked Exception.
     */
    int generalUpdate(String pUpdateStatement, String pWhereClause) throws java.lang.Exception;

    int generalDelete(String pWhereClause) throws java.lang.Exception;

    void add(ECColumnValueAttributesDataBean dataBean) throws java.lang.Exception;

    ECColumnValueAttributes findByPrimaryKey(ECColumnValueAttributesPK primaryKey) throws java.lang.Exception;

    void removeByPrimaryKey(ECColumnValueAttributesPK primaryKey) throws java.lang.Exception;

    ECColumnValueAttributes getFirstObject(Query query) throws Exception;

    Collection getCollection(Query query) throws Exception;

    Document getDocument(Query query) throws Exception;

    DocumentFragment getDocumentFragment(Query query) throws Exception;

    ArrayList getDocumentFragmentArrayList(Query query) throws Exception;

}
