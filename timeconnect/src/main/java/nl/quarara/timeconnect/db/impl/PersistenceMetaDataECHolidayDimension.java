/*
 * Describes how the ECHolidayDimension business object is stored in a database table: its three
 * Java fields, their column names and descriptions, and a primary key made of two of them. The
 * lookup tables are static and are filled once by the static initializer; every caller shares the
 * single instance returned by getInstance and getPersistingPMD. Column and table names are
 * resolved through the provider's OR mapping, and the CREATE TABLE text, column rows and
 * primary-key constraint are built from them. The relation maps are never filled, so every
 * relation lookup yields null, false or an empty result.
 */
package nl.quarara.timeconnect.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

/**
 *	Implementation of the PersistenceMetaData for Business Object ECHolidayDimension.
 */
public class PersistenceMetaDataECHolidayDimension implements ExtendedPersistenceMetaData {
  /**
   * Holds the names of all persisted Java fields; getJavaVariableNames hands out this same set
   * object, not a copy.
   */
  private static Set<String> javaVariableNames = new HashSet<String>();
  private static Set<String> javaPKVariableNames = new HashSet<String>();
  private static Set<String> persistables = new HashSet<String>();
  private static Set<String> backwardReferenceVariableNames = new HashSet<String>();
  /**
   * Left empty by the static initializer, as are the other relation and association maps below.
   */
  private static HashMap<String, String> relationType = new HashMap<String, String>();
  private static HashMap<String, String> relationMultiplicity = new HashMap<String, String>();
  /**
   * Gives each Java field the column name that getFieldName passes to the OR mapping, for example
   * environment to HDI_ENV.
   */
  private static HashMap<String, String> fieldNames = new HashMap<String, String>();
  private static HashMap<String, String> fieldDescriptions = new HashMap<String, String>();
  private static HashMap<String, String> javaToBONameMapping = new HashMap<String, String>();
  private static HashMap<String, PersistenceMetaData> relationPMDs = new HashMap<String, PersistenceMetaData>();
  private static HashMap<String, String> associatedTables = new HashMap<String, String>();
  private static HashMap<String, String[]> associatedTableDefinitions = new HashMap<String, String[]>();
  /**
   * Created before the static block runs, so the constructor must not read the maps, which are
   * still empty at that point.
   */
  private static PersistenceMetaData inst = new PersistenceMetaDataECHolidayDimension();

  static {
    // isPersistable matches this exact class name, so a subclass instance is not persistable.
    persistables.add("nl.quarara.timeconnect.db.impl.ECHolidayDimension_Impl");

    javaVariableNames.add("environment");
    javaVariableNames.add("columndefinition");
    javaVariableNames.add("code");
    
    // The key is composite; code is a plain column outside it.
    javaPKVariableNames.add("environment");
    javaPKVariableNames.add("columndefinition");

    fieldNames.put("environment", "HDI_ENV");
    fieldNames.put("columndefinition", "HDI_DEF");
    fieldNames.put("code", "HD_CODE");

    fieldDescriptions.put("environment", "Environment");
    fieldDescriptions.put("columndefinition", "Columndefinition");
    fieldDescriptions.put("code", "Code");

    javaToBONameMapping.put("environment", "environment");
    javaToBONameMapping.put("columndefinition", "columndefinition");
    javaToBONameMapping.put("code", "code");
  }

  private PersistenceMetaDataECHolidayDimension() {
  }

  public static PersistenceMetaData getInstance() {
    return inst;
  }

  public PersistenceMetaData getPersistingPMD() {
    return inst;
  }

  public String getBusinessObjectName() {
    return "ECHolidayDimension";
  }

  /**
   * Builds the name to pass by upper-casing objectName, so "Foo" becomes "FOO"; a null objectName
   * throws a NullPointerException.
   */
  public String getTableName(String objectName, ConnectionProvider provider) {
    return provider.getORMapping().getTableName(objectName, objectName.toUpperCase());
  }

  public String getTableName(ConnectionProvider provider) {
    // Passes the fixed name HDAYDIM along with the business object name.
    return provider.getORMapping().getTableName("ECHolidayDimension", "HDAYDIM");
  }

  public String getFieldDescription(String name) {
    return fieldDescriptions.get(name);
  }

  public String getFieldName(String fieldName, String objectName, ConnectionProvider provider) {
    return provider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
  }

  public String getFieldName(String name, ConnectionProvider provider) {
    // A name missing from fieldNames passes null as the column name.
    return provider.getORMapping().getTableFieldName(name, "ECHolidayDimension", fieldNames.get(name));
  }

  public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider provider) {
    // Resolves in two steps, Java name to business-object name and then to a column; the first
    // step is an identity here.
    return getFieldName(javaToBONameMapping.get(javaFieldName), provider);
  }

  public String getTableDescription() {
    return "ECHolidayDimension";
  }

  /**
   * Produces a statement of the form CREATE TABLE prefix+table (env int(3) DEFAULT 0 NOT NULL, def
   * int(2) DEFAULT 0 NOT NULL, code String(29) DEFAULT '' NOT NULL); the primary key comes
   * separately from getConstraintDefinitions.
   */
  public String getTableDefinition(ConnectionProvider provider) {
    return new String(
      "CREATE TABLE " + 
      provider.getPrefix() + 
      getTableName(provider) + 
      " (" + 
      getFieldName("environment", provider) + 
      " " + 
      provider.getDBMapping().getSQLDefinition("int", 3, 0) + 
      " DEFAULT 0 NOT NULL\t," + 
      getFieldName("columndefinition", provider) + 
      " " + 
      provider.getDBMapping().getSQLDefinition("int", 2, 0) + 
      " DEFAULT 0 NOT NULL\t," + 
      getFieldName("code", provider) + 
      " " + 
      provider.getDBMapping().getSQLDefinition("String", 29, 0) + 
      " DEFAULT '' NOT NULL\t" + 
      ")"
    );
  }

  public String[][] getColumnDefinitions(ConnectionProvider provider) {
    // Each row becomes a five-element array of column name, SQL type, default, null clause and
    // description, in the same column order as getTableDefinition.
    String[][] columnDefinitions = new String[3][4];
    columnDefinitions[0] = new String[] { getFieldName("environment", provider), provider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Environment"};
    columnDefinitions[1] = new String[] { getFieldName("columndefinition", provider), provider.getDBMapping().getSQLDefinition("int", 2, 0), "0", " NOT NULL", "Columndefinition"};
    columnDefinitions[2] = new String[] { getFieldName("code", provider), provider.getDBMapping().getSQLDefinition("String", 29, 0), "''", " NOT NULL", "Code"};

    return columnDefinitions;
  }

  /**
   * The result is always an empty map.
   */
  public Map getIndexDefinitions(ConnectionProvider provider) {
    HashMap indexDefinitions = new HashMap();

    if (provider.getDBMapping().addConstraintForeignKeyColumns()) {
    }

    return indexDefinitions;
  }

  public Map getConstraintDefinitions(ConnectionProvider provider) {
    HashMap constraintDefinitions = new HashMap();

    // The key name is also placed after the provider prefix inside the constraint text.
    constraintDefinitions.put("JSQL_PK_ECHOLIDAYDIMENSION", " CONSTRAINT " + provider.getPrefix() + "JSQL_PK_ECHOLIDAYDIMENSION PRIMARY KEY(" + getFieldName("environment", provider) + " , " + getFieldName("columndefinition",provider) + ")");

    return constraintDefinitions;
  }

  /**
   * Returns null because this object has no relations.
   */
  public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider provider) {
    return (String[][]) null;
  }

  public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider provider, String type) {
    return (String[][]) null;
  }

  public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName) {
    return relationPMDs.get(javaFieldName);
  }

  public String getRelationType(String javaVariableNameOfRelation) {
    return relationType.get(javaVariableNameOfRelation);
  }

  public String getRelationMultiplicity(String javaVariableNameOfRelation) {
    return relationMultiplicity.get(javaVariableNameOfRelation);
  }

  public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider provider) {
    // associatedTables is empty, so the lookup yields null, and getTableName then throws when it
    // upper-cases that null.
    return getTableName(associatedTables.get(javaVariableNameOfRelation), provider);
  }

  public boolean isBackwardReference(String javaVariableNameOfRelation) {
    return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
  }

  public Set getJavaVariableNames() {
    return javaVariableNames;
  }

  public Set getJavaPKFieldNames() {
    return javaPKVariableNames;
  }

  public boolean containsJavaVariable(String javaFieldName) {
    return javaVariableNames.contains(javaFieldName);
  }

  /**
   * True because getTableDefinition supplies this object's own table.
   */
  public boolean definesTable() {
    return true;
  }

  /**
   * A null object throws a NullPointerException on getClass.
   */
  public boolean isPersistable(Object object) {
    return persistables.contains(object.getClass().getName());
  }

  public String getClassNameConstraint(ConnectionProvider provider) {
    return null;
  }

  /**
   * Returns a new empty map on each call, since there are no association tables.
   */
  public Map getAssociativeTableDefinitions(ConnectionProvider provider) {
    return new HashMap();
  }
}
