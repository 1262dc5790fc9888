/*
 * Contract for a record in an environment that carries a set number and a sequence, refers to two
 * ECColumnDefinitionSet objects that setColumnDefinitionSet1 and setColumnDefinitionSet2 replace,
 * and holds a group of ECAssociationValues under the associations property. The string constants
 * name these properties. Associations are read through a Query and changed with add and remove
 * overloads, while getDataBean and update exchange the plain values as an
 * ECRelationColumnDefinitionDataBean.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.Query;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECRelationColumnDefinition extends BusinessObject 
{

    public static final String ASSOCIATIONS = "associations";
    public static final String COLUMN_DEFINITION_SET1 = "columnDefinitionSet1";
    public static final String COLUMN_DEFINITION_SET2 = "columnDefinitionSet2";
    public static final String EC_COLUMN_DEF_SET1 = "eCColumnDefSet1";
    public static final String EC_COLUMN_DEF_SET2 = "eCColumnDefSet2";
    public static final String ENVIRONMENT = "environment";
    public static final String RELATIONS = "relations";
    public static final String SEQUENCE = "sequence";
    public static final String SET_NUMBER = "setNumber";






    public int getEnvironment()
        throws Exception;

    public int getSetNumber()
        throws Exception;

    /**
     * Returns an Integer object rather than an int, so callers must allow for a null value before
     * unboxing.
     */
    public Integer getECColumnDefSet2()
        throws Exception;

    public int getSequence()
        throws Exception;

    public Integer getECColumnDefSet1()
        throws Exception;

    public nl.quarara.timeconnect.db.ECColumnDefinitionSet getColumnDefinitionSet1()
        throws Exception;

    public nl.quarara.timeconnect.db.ECColumnDefinitionSet getColumnDefinitionSet2()
        throws Exception;

    /**
     * Mirrors the manager methods getFirstObject, getCollection, getDocument, getDocumentFragment
     * and getDocumentFragmentArrayList, but applied to this record's associations.
     */
    public ECAssociationValues getAssociationsObject( Query query )
        throws Exception;

    public Collection getAssociationsCollection( Query query )
        throws Exception;

    public Document getAssociationsDocument( Query query )
        throws Exception;

    public DocumentFragment getAssociationsDocumentFragment( Query query )
        throws Exception;

    public ArrayList getAssociationsDocumentFragmentArrayList( Query query )
        throws Exception;

    public ECSet getRelations()
        throws Exception;

    /**
     * Typed as the general BusinessObject, so callers must cast to use a specific record type.
     */
    public BusinessObject ownedByBusinessObject()
        throws Exception;

    public void setColumnDefinitionSet1(ECColumnDefinitionSet columnDefinitionSet1)
        throws Exception;

    public void setColumnDefinitionSet2(ECColumnDefinitionSet columnDefinitionSet2)
        throws Exception;

    /**
     * Overloads accept either a Collection or one ECAssociationValues; the Collection is raw, so
     * its element type is not checked at compile time.
     */
    public void addAssociations(Collection associations)
        throws Exception;

    public void addAssociations(ECAssociationValues associations)
        throws Exception;

    public void removeAssociations(Collection associations)
        throws Exception;

    public void removeAssociations(ECAssociationValues associations)
        throws Exception;

    public ECRelationColumnDefinitionDataBean getDataBean()
        throws Exception;

    public ECRelationColumnDefinitionDataBean getECRelationColumnDefinitionDataBean()
        throws Exception;

    public void delete()
        throws Exception;

    public void update(ECRelationColumnDefinitionDataBean dataBean)
        throws Exception;

}
