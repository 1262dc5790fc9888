/*
 * Declares the business-object view of one column definition set entry, identified by environment,
 * set number and column definition. Property-name constants name each readable value and relation.
 * The int getters read the values, two getters reach the linked ECColumnDefinition and ECSet, and
 * two groups of query methods reach the ECRelationColumnDefinition rows that refer to this set
 * through either of two references. Only the two transaction indexes have their own setters, and
 * update takes a whole data bean.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.Query;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECColumnDefinitionSet extends BusinessObject
{
    /**
    * Property name: transactionIndex
    * Java type: int
    * Is primary key:  false
    */
    final String TRANSACTION_INDEX = "transactionIndex";

    /**
    * Property name: lastTransactionIndex
    * Java type: int
    * Is primary key:  false
    */
    final String LAST_TRANSACTION_INDEX = "lastTransactionIndex";

    /**
    * Property name: environment
    * Java type: int
    * Is primary key:  true
    */
    final String ENVIRONMENT = "environment";

    /**
    * Property name: setNumber
    * Java type: int
    * Is primary key:  true
    */
    final String SET_NUMBER = "setNumber";

    /**
    * Property name: columndefinition
    * Java type: int
    * Is primary key:  true
    */
    final String COLUMNDEFINITION = "columndefinition";

    /**
    * Property name: columndefinitionset
    * Java type: ECColumnDefinition
    */
    final String COLUMNDEFINITIONSET = "columndefinitionset";

    /**
    * Property name: eCSet
    * Java type: ECSet
    */
    final String EC_SET = "eCSet";

    /**
    * Property name: eCRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1
    * Java type: ECRelationColumnDefinition
    */
    final String EC_RELATION_COLUMN_DEFINITIONS_REFERENCING_EC_COLUMN_DEFINITION_SET_AS_COLUMN_DEFINITION_SET1 = "eCRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1";

    /**
    * Property name: eCRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2
    * Java type: ECRelationColumnDefinition
    */
    final String EC_RELATION_COLUMN_DEFINITIONS_REFERENCING_EC_COLUMN_DEFINITION_SET_AS_COLUMN_DEFINITION_SET2 = "eCRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2";

    int getTransactionIndex() throws Exception;

    int getLastTransactionIndex() throws Exception;

    /**
     * The three key values have getters but no setters in this interface, so a key cannot be
     * changed through it.
     */
    int getEnvironment() throws Exception;

    int getSetNumber() throws Exception;

    int getColumndefinition() throws Exception;

    /**
     * Unlike the query-based relation methods below, these two take no Query, because each returns
     * a single related object.
     */
    ECColumnDefinition getColumndefinitionset() throws Exception;

    ECSet getECSet() throws Exception;

    BusinessObject ownedByBusinessObject() throws Exception;

    /**
     * Each of the two referencing relations comes with five variants that differ only in result
     * shape: a single object, a raw Collection, a whole DOM Document, one DocumentFragment, or an
     * ArrayList of fragments.
     */
    ECRelationColumnDefinition getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1Object(Query query) throws Exception;

    Collection getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1Collection(Query query) throws Exception;

    Document getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1Document(Query query) throws Exception;

    DocumentFragment getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1DocumentFragment(Query query) throws Exception;

    ArrayList getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1DocumentFragmentArrayList(Query query) throws Exception;

    /**
     * These give the same five shapes as above, for the second reference to this set.
     */
    ECRelationColumnDefinition getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2Object(Query query) throws Exception;

    Collection getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2Collection(Query query) throws Exception;

    Document getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2Document(Query query) throws Exception;

    DocumentFragment getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2DocumentFragment(Query query) throws Exception;

    ArrayList getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2DocumentFragmentArrayList(Query query) throws Exception;

    Collection referencedByBusinessObjects() throws Exception;

    void setTransactionIndex(int pTransactionIndex) throws Exception;

    void setLastTransactionIndex(int pLastTransactionIndex) throws Exception;

    /**
     * Both return the plain serializable holder whose five int fields mirror the five int getters
     * above; the interface does not say how the two accessors differ.
     */
    ECColumnDefinitionSetDataBean getDataBean() throws Exception;

    ECColumnDefinitionSetDataBean getECColumnDefinitionSetDataBean() throws Exception;

    void delete() throws java.lang.Exception;

    /**
     * Accepts the same data bean type that getDataBean and getECColumnDefinitionSetDataBean
     * return.
     */
    void update(ECColumnDefinitionSetDataBean dataBean) throws java.lang.Exception;

}
