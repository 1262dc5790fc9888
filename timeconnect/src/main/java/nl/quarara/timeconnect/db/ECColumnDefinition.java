/*
 * Stored definition of one column within an environment: name, description, type, length, mask,
 * default value, the required and preselect flags, a value-set flag, and an external name and
 * origin. It has three related lists: column definition sets, groups and column values. Each list
 * comes with five read methods that take a Query, returning one object, a Collection, a DOM
 * Document, a DocumentFragment or an ArrayList of fragments. Each list also has paired add and
 * remove methods. getDataBean returns the fields as a bean, update applies a bean, and delete
 * removes the definition.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.Query;

public interface ECColumnDefinition extends BusinessObject{
	/**
	 * Property-name strings, one per field plus one for each related list (COLUMNDEFINITIONSET,
	 * GROUPS, COLUMN_VALUES).
	 */
	public static final java.lang.String DESCRIPTION = "description";
	public static final java.lang.String TYPE = "type";
	public static final java.lang.String VALUE_SET = "valueSet";
	public static final java.lang.String IS_PRESELECT = "isPreselect";
	public static final java.lang.String NAME = "name";
	public static final java.lang.String EXTERNAL_NAME = "externalName";
	public static final java.lang.String EXTERNAL_ORIGIN = "externalOrigin";
	public static final java.lang.String DEFAULT_VALUE = "defaultValue";
	public static final java.lang.String LENGTH = "length";
	public static final java.lang.String ENVIRONMENT = "environment";
	public static final java.lang.String MASK = "mask";
	public static final java.lang.String COLUMNDEFINITION = "columndefinition";
	public static final java.lang.String COLUMNDEFINITIONSET = "columndefinitionset";
	public static final java.lang.String GROUPS = "groups";
	public static final java.lang.String COLUMN_VALUES = "columnValues";
	public static final java.lang.String REQUIRED = "required";
	/**
	 * These seven constants hold upper-case values equal to their own names, unlike the
	 * property-name constants above, and none pairs with a getter.
	 */
	public static final java.lang.String PERSOON = "PERSOON";
	public static final java.lang.String HFDPROJECT = "HFDPROJECT";
	public static final java.lang.String SUBPROJECT = "SUBPROJECT";
	public static final java.lang.String WERKSOORT = "WERKSOORT";
	public static final java.lang.String VRIJERUB1 = "VRIJERUB1";
	public static final java.lang.String VRIJERUB2 = "VRIJERUB2";
	public static final java.lang.String VRIJERUB3 = "VRIJERUB3";

	/**
	 * environment and columndefinition can be read, but unlike the other fields they have no
	 * setter in this interface.
	 */
	public int getEnvironment() throws Exception ;
	public String getDescription() throws Exception ;
	public String getType() throws Exception ;
	/**
	 * In ECColumnDefinitionDataBean, valueSet defaults to true while isPreselect and required
	 * default to false.
	 */
	public boolean getValueSet() throws Exception ;
	public boolean getIsPreselect() throws Exception ;
	public String getName() throws Exception ;
	public int getLength() throws Exception ;
	public String getMask() throws Exception ;
	public int getColumndefinition() throws Exception ;
	public String getDefaultValue() throws Exception ;
	public boolean getRequired() throws Exception ;
	public String getExternalName() throws Exception ;
	public String getExternalOrigin() throws Exception ;
	/**
	 * Every related list repeats this pattern: the Object form returns a single
	 * ECColumnDefinitionSet, ECGroup or ECColumnValue for the Query, and the other four return the
	 * matches as a raw Collection or in one of three DOM shapes.
	 */
	public ECColumnDefinitionSet getColumndefinitionsetObject(Query q) throws Exception ;
	public java.util.Collection getColumndefinitionsetCollection(Query q) throws Exception ;
	public org.w3c.dom.Document getColumndefinitionsetDocument(Query q) throws Exception ;
	public org.w3c.dom.DocumentFragment getColumndefinitionsetDocumentFragment(Query q) throws Exception ;
	public ArrayList getColumndefinitionsetDocumentFragmentArrayList(Query q) throws Exception ;
	public ECGroup getGroupsObject(Query q) throws Exception ;
	public java.util.Collection getGroupsCollection(Query q) throws Exception ;
	public org.w3c.dom.Document getGroupsDocument(Query q) throws Exception ;
	public org.w3c.dom.DocumentFragment getGroupsDocumentFragment(Query q) throws Exception ;
	public ArrayList getGroupsDocumentFragmentArrayList(Query q) throws Exception ;
	public ECColumnValue getColumnValuesObject(Query q) throws Exception ;
	public java.util.Collection getColumnValuesCollection(Query q) throws Exception ;
	public org.w3c.dom.Document getColumnValuesDocument(Query q) throws Exception ;
	public org.w3c.dom.DocumentFragment getColumnValuesDocumentFragment(Query q) throws Exception ;
	public ArrayList getColumnValuesDocumentFragmentArrayList(Query q) throws Exception ;
	/**
	 * Typed owner lookup returning the ECEnvironment; ownedByBusinessObject returns an owner only
	 * as the general BusinessObject type.
	 */
	public ECEnvironment getOwnedByECEnvironmentAsECColumnDefintion() throws Exception ;
	public nl.quarara.jsql.BusinessObject ownedByBusinessObject() throws Exception ;
	public void setDescription(String _description) throws Exception ;
	public void setType(String _type) throws Exception ;
	public void setValueSet(boolean _valueSet) throws Exception ;
	public void setIsPreselect(boolean _isPreselect) throws Exception ;
	public void setName(String _name) throws Exception ;
	public void setLength(int _length) throws Exception ;
	public void setMask(String _mask) throws Exception ;
	public void setDefaultValue(String _defaultValue) throws Exception ;
	public void setRequired(boolean _required) throws Exception ;
	public void setExternalName(String _externalName) throws Exception ;
	public void setExternalOrigin(String _externalOrigin) throws Exception ;
	/**
	 * Each add and remove comes as two overloads, one for a single object and one for a
	 * Collection. The Collection is raw, so its element type is not checked at compile time.
	 */
	public void addColumndefinitionset(java.util.Collection alColumndefinitionset) throws Exception ;
	public void addColumndefinitionset(ECColumnDefinitionSet asColumndefinitionset) throws Exception ;
	public void addGroups(java.util.Collection alGroups) throws Exception ;
	public void addGroups(ECGroup asGroups) throws Exception ;
	public void addColumnValues(java.util.Collection alColumnValues) throws Exception ;
	public void addColumnValues(ECColumnValue asColumnValues) throws Exception ;
	/**
	 * The remove overloads mirror the add overloads list for list, with the same raw Collection
	 * parameters.
	 */
	public void removeColumndefinitionset(java.util.Collection alColumndefinitionset) throws Exception ;
	public void removeColumndefinitionset(ECColumnDefinitionSet asColumndefinitionset) throws Exception ;
	public void removeGroups(java.util.Collection alGroups) throws Exception ;
	public void removeGroups(ECGroup asGroups) throws Exception ;
	public void removeColumnValues(java.util.Collection alColumnValues) throws Exception ;
	public void removeColumnValues(ECColumnValue asColumnValues) throws Exception ;
	/**
	 * Both methods return the fields as an ECColumnDefinitionDataBean, one under a short name and
	 * one under a type-specific name.
	 */
	public ECColumnDefinitionDataBean getDataBean() throws Exception ;
	public ECColumnDefinitionDataBean getECColumnDefinitionDataBean() throws Exception ;
	public void delete() throws Exception ;
	public void update(ECColumnDefinitionDataBean ecColumnDefinitionData) throws Exception ;
}
