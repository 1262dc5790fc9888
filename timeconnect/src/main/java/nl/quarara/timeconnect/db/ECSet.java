/*
 * Contract for one set record, keyed by environment and number, as a business object. It links to
 * column definition sets, to relation column definitions and to the ECEnvironment returned by
 * getSets, and transactions refer back to it. Related records are read through accessors that take
 * a Query. They are attached or detached with add and remove calls, each in a single-object and a
 * Collection form. Only date and reserve are directly settable; an ECSetDataBean carries the
 * values out through getDataBean and back in through update.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.Query;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECSet
    extends BusinessObject
{


    /**
     * Attribute and relation names as strings, each the lower-camel form of its accessor.
     * ENVIRONMENT and NUMBER name the two key parts held by ECSetPK.
     */
    public static final String DATE = "date";
    public static final String EC_COLUMN_DEFINITION_SET = "eCColumnDefinitionSet";
    public static final String EC_RELATION_COLUMN_DEFINITION = "eCRelationColumnDefinition";
    public static final String EC_TRANSACTIONS_REFERENCING_EC_SET_AS_EC_SET = "eCTransactionsReferencingECSetAsECSet";
    public static final String ENVIRONMENT = "environment";
    public static final String NUMBER = "number";
    public static final String RESERVE = "reserve";
    public static final String SETS = "sets";


    public int getEnvironment()
        throws Exception;


    public int getNumber()
        throws Exception;


    public Date getDate()
        throws Exception;


    public String getReserve()
        throws Exception;


    /**
     * Each related type is offered in five shapes that take a Query: one object, a Collection, a
     * DOM Document, a DocumentFragment, and an ArrayList that the manager interfaces describe as a
     * collection of DocumentFragments.
     */
    public ECColumnDefinitionSet getECColumnDefinitionSetObject(Query pQuery)
        throws Exception;


    public Collection getECColumnDefinitionSetCollection(Query query)
        throws Exception;


    public Document getECColumnDefinitionSetDocument(Query pQuery)
        throws Exception;


    public DocumentFragment getECColumnDefinitionSetDocumentFragment(Query pQuery)
        throws Exception;


    public ArrayList getECColumnDefinitionSetDocumentFragmentArrayList(Query pQuery)
        throws Exception;


    public ECRelationColumnDefinition getECRelationColumnDefinitionObject(Query pQuery)
        throws Exception;


    public Collection getECRelationColumnDefinitionCollection(Query query)
        throws Exception;


    public Document getECRelationColumnDefinitionDocument(Query pQuery)
        throws Exception;


    public DocumentFragment getECRelationColumnDefinitionDocumentFragment(Query pQuery)
        throws Exception;


    public ArrayList getECRelationColumnDefinitionDocumentFragmentArrayList(Query pQuery)
        throws Exception;


    /**
     * Returns a single ECEnvironment rather than a query result, so it needs no Query argument.
     */
    public ECEnvironment getSets()
        throws Exception;


    public BusinessObject ownedByBusinessObject()
        throws Exception;


    public ECTransaction getECTransactionsReferencingECSetAsECSetObject(Query pQuery)
        throws Exception;


    public Collection getECTransactionsReferencingECSetAsECSetCollection(Query query)
        throws Exception;


    public Document getECTransactionsReferencingECSetAsECSetDocument(Query pQuery)
        throws Exception;


    public DocumentFragment getECTransactionsReferencingECSetAsECSetDocumentFragment(Query pQuery)
        throws Exception;


    public ArrayList getECTransactionsReferencingECSetAsECSetDocumentFragmentArrayList(Query pQuery)
        throws Exception;


    public Collection referencedByBusinessObjects()
        throws Exception;


    /**
     * Only date and reserve have setters; environment and number are key parts with getters only.
     */
    public void setDate(Date date)
        throws Exception;


    public void setReserve(String reserve)
        throws Exception;


    /**
     * This overload takes a raw Collection, so the compiler does not check its elements against
     * ECColumnDefinitionSet.
     */
    public void addECColumnDefinitionSet(Collection ecColumnDefinitionSets)
        throws Exception;


    public void addECColumnDefinitionSet(ECColumnDefinitionSet ecColumnDefinitionSet)
        throws Exception;


    public void addECRelationColumnDefinition(Collection ecRelationColumnDefinitions)
        throws Exception;


    public void addECRelationColumnDefinition(ECRelationColumnDefinition ecRelationColumnDefinition)
        throws Exception;


    public void removeECColumnDefinitionSet(Collection ecColumnDefinitionSets)
        throws Exception;


    public void removeECColumnDefinitionSet(ECColumnDefinitionSet ecColumnDefinitionSet)
        throws Exception;


    public void removeECRelationColumnDefinition(Collection ecRelationColumnDefinitions)
        throws Exception;


    public void removeECRelationColumnDefinition(ECRelationColumnDefinition ecRelationColumnDefinition)
        throws Exception;


    /**
     * Two accessors return the same bean type, and update takes such a bean back.
     */
    public ECSetDataBean getDataBean()
        throws Exception;


    public ECSetDataBean getECSetDataBean()
        throws Exception;


    public void delete()
        throws Exception;


    public void update(ECSetDataBean ecSetDataBean)
        throws Exception;


}
