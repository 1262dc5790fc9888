/*
 * Declares the business-object view of a column value. It covers the scalar properties such as
 * description, date range, code, unit and VAT percentage; three relations (ECColumnValueGroup,
 * ECAuthorisation and attributesOf) that can be read through queries and added to or removed from;
 * the linked ECColumnDefinition; and ECWorkflowAcceptedPeriod rows. The string constants name each
 * property and relation, and the setValue and getValue methods at the end read and write attribute
 * values by key.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.Query;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECColumnValue extends BusinessObject
{
    /**
    * Property name: description
    * Java type: String
    */
    final String DESCRIPTION = "description";

    /**
    * Property name: start
    * Java type: java.util.Date
    */
    final String START = "start";

    /**
    * Property name: until
    * Java type: java.util.Date
    */
    final String UNTIL = "until";

    /**
    * Property name: code
    * Java type: String
    */
    final String CODE = "code";

    /**
    * Property name: environment
    * Java type: int
    */
    final String ENVIRONMENT = "environment";

    /**
    * Property name: columndefinition
    * Java type: int
    */
    final String COLUMNDEFINITION = "columndefinition";

    /**
    * Property name: unit
    * Java type: int
    */
    final String UNIT = "unit";

    /**
    * Property name: projectleader
    * Java type: int
    */
    final String PROJECTLEADER = "projectleader";

    /**
    * Property name: timestamp
    * Java type: long
    */
    final String TIMESTAMP = "timestamp";

    /**
    * Property name: visitRegistration
    * Java type: boolean
    */
    final String VISIT_REGISTRATION = "visitRegistration";

    /**
    * Property name: expenses
    * Java type: boolean
    */
    final String EXPENSES = "expenses";

    /**
    * Property name: vatpercentage
    * Java type: java.math.BigDecimal
    */
    final String VATPERCENTAGE = "vatpercentage";

    /**
    * Property name: eCColumnValueGroup
    * Java type: ECColumnValueGroup
    */
    final String EC_COLUMN_VALUE_GROUP = "eCColumnValueGroup";

    /**
    * Property name: eCAuthorisation
    * Java type: ECAuthorisation
    */
    final String EC_AUTHORISATION = "eCAuthorisation";

    /**
    * Property name: attributesOf
    * Java type: ECColumnValueAttributes
    */
    final String ATTRIBUTES_OF = "attributesOf";

    /**
    * Property name: columnvalues
    * Java type: ECColumnDefinition
    */
    final String COLUMNVALUES = "columnvalues";

    /**
    * Property name: eCWorkflowAcceptedPeriodsReferencingECColumnValueAsFor
    * Java type: ECWorkflowAcceptedPeriod
    */
    final String EC_WORKFLOW_ACCEPTED_PERIODS_REFERENCING_EC_COLUMN_VALUE_AS_FOR = "eCWorkflowAcceptedPeriodsReferencingECColumnValueAsFor";

    /**
     * Unlike the constants above, these six have no matching getter or setter in this interface,
     * and their names drop the underscores the others use.
     */
    final String MAXHOURS = "maxHours";

    final String VISITCODE = "visitCode";

    final String AUTOMATICCOUNTVISITS = "automaticCountVisits";

    final String NOTEMANDATORY = "noteMandatory";

    final String INCREASENORM = "increaseNorm";

    final String INVOICABLE = "invoicable";

    /**
     * Reading a property can throw a checked Exception, so callers must catch or declare it even
     * for plain getters.
     */
    String getDescription() throws Exception;

    java.util.Date getStart() throws Exception;

    java.util.Date getUntil() throws Exception;

    /**
     * code, environment and columndefinition can be read here but have no setter in this
     * interface.
     */
    String getCode() throws Exception;

    int getEnvironment() throws Exception;

    int getColumndefinition() throws Exception;

    int getUnit() throws Exception;

    int getProjectleader() throws Exception;

    long getTimestamp() throws Exception;

    boolean getVisitRegistration() throws Exception;

    boolean getExpenses() throws Exception;

    java.math.BigDecimal getVatpercentage() throws Exception;

    /**
     * Each of the three relations comes in five result shapes, each taking a Query: a single
     * object, a raw Collection, a DOM Document, one DocumentFragment, or an ArrayList of
     * fragments.
     */
    ECColumnValueGroup getECColumnValueGroupObject(Query query) throws Exception;

    Collection getECColumnValueGroupCollection(Query query) throws Exception;

    Document getECColumnValueGroupDocument(Query query) throws Exception;

    DocumentFragment getECColumnValueGroupDocumentFragment(Query query) throws Exception;

    ArrayList getECColumnValueGroupDocumentFragmentArrayList(Query query) throws Exception;

    nl.quarara.timeconnect.db.ECAuthorisation getECAuthorisationObject(Query query) throws Exception;

    Collection getECAuthorisationCollection(Query query) throws Exception;

    Document getECAuthorisationDocument(Query query) throws Exception;

    DocumentFragment getECAuthorisationDocumentFragment(Query query) throws Exception;

    ArrayList getECAuthorisationDocumentFragmentArrayList(Query query) throws Exception;

    nl.quarara.timeconnect.db.ECColumnValueAttributes getAttributesOfObject(Query query) throws Exception;

    Collection getAttributesOfCollection(Query query) throws Exception;

    Document getAttributesOfDocument(Query query) throws Exception;

    DocumentFragment getAttributesOfDocumentFragment(Query query) throws Exception;

    ArrayList getAttributesOfDocumentFragmentArrayList(Query query) throws Exception;

    /**
     * The link to ECColumnDefinition needs no Query because it returns one object.
     */
    ECColumnDefinition getColumnvalues() throws Exception;

    BusinessObject ownedByBusinessObject() throws Exception;

    /**
     * Unlike the three relations above, ECWorkflowAcceptedPeriod has read methods only, with no
     * add or remove pair.
     */
    ECWorkflowAcceptedPeriod getECWorkflowAcceptedPeriodsReferencingECColumnValueAsForObject(Query query) throws Exception;

    Collection getECWorkflowAcceptedPeriodsReferencingECColumnValueAsForCollection(Query query) throws Exception;

    Document getECWorkflowAcceptedPeriodsReferencingECColumnValueAsForDocument(Query query) throws Exception;

    DocumentFragment getECWorkflowAcceptedPeriodsReferencingECColumnValueAsForDocumentFragment(Query query) throws Exception;

    ArrayList getECWorkflowAcceptedPeriodsReferencingECColumnValueAsForDocumentFragmentArrayList(Query query) throws Exception;

    Collection referencedByBusinessObjects() throws Exception;

    /**
     * Setters exist for nine properties: description, start, until, unit, projectleader,
     * timestamp, visitRegistration, expenses and vatpercentage.
     */
    void setDescription(String description) throws Exception;

    void setStart(java.util.Date start) throws Exception;

    void setUntil(java.util.Date until) throws Exception;

    void setUnit(int unit) throws Exception;

    void setProjectleader(int projectleader) throws Exception;

    void setTimestamp(long timestamp) throws Exception;

    void setVisitRegistration(boolean visitRegistration) throws Exception;

    void setExpenses(boolean expenses) throws Exception;

    void setVatpercentage(java.math.BigDecimal vatpercentage) throws Exception;

    /**
     * Each relation has an add and remove pair in two forms, one taking a raw Collection and one
     * taking a single object; because the Collection is untyped, a wrong element type is not
     * caught at compile time.
     */
    void addECColumnValueGroup(Collection eCColumnValueGroup) throws Exception;

    void addECColumnValueGroup(ECColumnValueGroup eCColumnValueGroup) throws Exception;

    void addECAuthorisation(Collection eCAuthorisation) throws Exception;

    void addECAuthorisation(ECAuthorisation eCAuthorisation) throws Exception;

    void addAttributesOf(Collection attributesOf) throws Exception;

    void addAttributesOf(ECColumnValueAttributes attributesOf) throws Exception;

    void removeECColumnValueGroup(Collection eCColumnValueGroup) throws Exception;

    void removeECColumnValueGroup(ECColumnValueGroup eCColumnValueGroup) throws Exception;

    void removeECAuthorisation(Collection eCAuthorisation) throws Exception;

    void removeECAuthorisation(ECAuthorisation eCAuthorisation) throws Exception;

    void removeAttributesOf(Collection attributesOf) throws Exception;

    void removeAttributesOf(ECColumnValueAttributes attributesOf) throws Exception;

    /**
     * Both return an ECColumnValueDataBean, whose fields mirror the twelve scalar getters above.
     */
    ECColumnValueDataBean getDataBean() throws Exception;

    ECColumnValueDataBean getECColumnValueDataBean() throws Exception;

    void delete() throws java.lang.Exception;

    /**
     * update accepts that same bean type, which includes the code, environment and
     * columndefinition fields that have no single setter here.
     */
    void update(ECColumnValueDataBean dataBean) throws java.lang.Exception;

    /**
     * Declaring equals here does not force implementors to override it, because Object's equals
     * already satisfies the declaration.
     */
    boolean equals(Object obj);

    /****************************************************************************
     * access to the attribute values of this column value by key
     */
    public void setValue(String keyValue, long value) throws Exception;

    /**
     * Numeric and string values have separate accessors: the long setValue pairs with getValueNum
     * and the String one with getValueString, matching the valueNum and valueString types of
     * ECColumnValueAttributes.
     */
    public long getValueNum(String keyValue) throws Exception;

    /**
     * Because the overloads differ by value type, a call with an int or long picks the long
     * version, and only a String or a null value picks this one.
     */
    public void setValue(String keyValue, String value) throws Exception;

    public String getValueString(String keyValue) throws Exception;

}
