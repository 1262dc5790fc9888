/*
 * Holds fixed metadata for one persisted business object, ECWorkflowAcceptedMonth, and turns it
 * into SQL names and DDL. The static block fills shared maps and sets once, when the class loads.
 * These map each Java attribute to a default column name, a description and a business-object
 * name, and mark which attributes form the primary key. The getters either read those maps
 * directly or pass the defaults to the ConnectionProvider's OR mapping and DB mapping, which pick
 * the final table and column names and the SQL types. All callers share a single instance and the
 * same static collections, so a change made through a returned set affects every later call.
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
 *	<p>
 *	This object is a PersistenceMetaData implementation.
 *	It contains meta information on the object ECWorkflowAcceptedMonth_Impl.
 *	There is always one instance for each given PersistenceMetaData implementation.
 *	</p>
 */

@SuppressWarnings({"rawtypes", "serial"})
public class PersistenceMetaDataECWorkflowAcceptedMonth implements ExtendedPersistenceMetaData {

  /**
   * Contains the java attribute names.
   */
  private static Set javaVariableNames = new HashSet();

  /**
   * Contains the java attribute names that are part of the primary key.
   */
  private static Set javaPKVariableNames = new HashSet();

  /**
   *  Contains the full names of all persistable objects (the implementation classes)
   */
  private static Set persistables = new HashSet();

  // The static block never adds to this set or to the relation maps below it. As a result,
  // isBackwardReference returns false and the relation lookups return null for every name.
  private static Set backwardReferenceVariableNames = new HashSet();
  private static HashMap relationType = new HashMap();
  private static HashMap relationMultiplicity = new HashMap();
  private static HashMap fieldNames = new HashMap();
  private static HashMap fieldDescriptions = new HashMap();
  private static HashMap javaToBONameMapping = new HashMap();
  private static HashMap relationPMDs = new HashMap();
  private static HashMap associatedTables = new HashMap();
  private static HashMap associatedTableDefinitions = new HashMap();

  // References to itself:
  private static PersistenceMetaData inst = new PersistenceMetaDataECWorkflowAcceptedMonth();

  /**
   * Initializes the class's "static" data structures.
   */
  static {
    // Holds the exact runtime class name. isPersistable compares it with getClass().getName(), so
    // only ECWorkflowAcceptedMonth_Impl itself matches and its subclasses do not.
    persistables.add("nl.quarara.timeconnect.db.impl.ECWorkflowAcceptedMonth_Impl");
    // There are fifteen attributes. The same fifteen appear in fieldNames, fieldDescriptions and
    // javaToBONameMapping, and as the fifteen rows of getColumnDefinitions.
    javaVariableNames.add("environment");
    javaVariableNames.add("year");
    javaVariableNames.add("month");
    javaVariableNames.add("preselect");
    javaVariableNames.add("name");
    javaVariableNames.add("coldef");
    javaVariableNames.add("norm");
    javaVariableNames.add("hours");
    javaVariableNames.add("hoursBillable");
    javaVariableNames.add("expenses");
    javaVariableNames.add("expenses2");
    javaVariableNames.add("visits");
    javaVariableNames.add("totallyAccepted");
    javaVariableNames.add("hasNotAcceptedData");
    javaVariableNames.add("managerUsernumber");
    /*
     * Primary keys
     */
    javaPKVariableNames.add("environment");
    // The key is a composite of four attributes. getConstraintDefinitions builds its PRIMARY KEY
    // clause from the same four columns in this order.
    javaPKVariableNames.add("year");
    javaPKVariableNames.add("month");
    javaPKVariableNames.add("preselect");

    // These are only default column names. getFieldName passes them as the fallback argument to
    // the OR mapping, which may return a different name for the connection in use.
    fieldNames.put("environment", "ENV");
    fieldNames.put("year", "YEAR");
    fieldNames.put("month", "month");
    fieldNames.put("preselect", "PRESEL");
    fieldNames.put("name", "NAME");
    fieldNames.put("coldef", "COLDEF");
    fieldNames.put("norm", "NORM");
    fieldNames.put("hours", "HOURS");
    fieldNames.put("hoursBillable", "HOURSBILL");
    fieldNames.put("expenses", "EXPENSES");
    fieldNames.put("expenses2", "EXPENSES2");
    fieldNames.put("visits", "VISITS");
    fieldNames.put("totallyAccepted", "ACCEPT");
    fieldNames.put("hasNotAcceptedData", "NOTACPTDTA");
    fieldNames.put("managerUsernumber", "MGRUSRNUM");

    fieldDescriptions.put("environment", "Environment");
    fieldDescriptions.put("year", "Year");
    fieldDescriptions.put("month", "Month");
    fieldDescriptions.put("preselect", "Preselect");
    fieldDescriptions.put("name", "Name");
    fieldDescriptions.put("coldef", "Coldef");
    fieldDescriptions.put("norm", "Norm");
    fieldDescriptions.put("hours", "Hours");
    fieldDescriptions.put("hoursBillable", "HoursBillable");
    fieldDescriptions.put("expenses", "Expenses");
    fieldDescriptions.put("expenses2", "Expenses2");
    fieldDescriptions.put("visits", "Visits");
    fieldDescriptions.put("totallyAccepted", "TotallyAccepted");
    fieldDescriptions.put("hasNotAcceptedData", "HasNotAcceptedData");
    fieldDescriptions.put("managerUsernumber", "ManagerUsernumber");

    // Every entry maps a name to itself. getFieldNameForJavaField therefore ends up looking up the
    // same key in fieldNames.
    javaToBONameMapping.put("environment", "environment");
    javaToBONameMapping.put("year", "year");
    javaToBONameMapping.put("month", "month");
    javaToBONameMapping.put("preselect", "preselect");
    javaToBONameMapping.put("name", "name");
    javaToBONameMapping.put("coldef", "coldef");
    javaToBONameMapping.put("norm", "norm");
    javaToBONameMapping.put("hours", "hours");
    javaToBONameMapping.put("hoursBillable", "hoursBillable");
    javaToBONameMapping.put("expenses", "expenses");
    javaToBONameMapping.put("expenses2", "expenses2");
    javaToBONameMapping.put("visits", "visits");
    javaToBONameMapping.put("totallyAccepted", "totallyAccepted");
    javaToBONameMapping.put("hasNotAcceptedData", "hasNotAcceptedData");
    javaToBONameMapping.put("managerUsernumber", "managerUsernumber");
  }

  /**
   *	Disallow instantiation of this object.
   */	
  private PersistenceMetaDataECWorkflowAcceptedMonth() {
  }

  /**
   *	Get the only instance of this object.
   */
  public static PersistenceMetaData getInstance() {
    // The instance is created during static initialisation, before the static block runs. This
    // causes no problem because the constructor touches none of the collections.
    return inst;
  }

  /**
   * Get the only instance of this object.
   */
  public PersistenceMetaData getPersistingPMD() {
    return inst;
  }

  public String getBusinessObjectName() {
    return "ECWorkflowAcceptedMonth";
  }

  public String getTableName(String objectName, ConnectionProvider dal) {
    // The default table name is the object name in upper case, for example "WorkItem" becomes
    // "WORKITEM", unless the OR mapping supplies another. A null objectName throws a
    // NullPointerException when toUpperCase is called.
    return dal.getORMapping().getTableName(objectName, objectName.toUpperCase());
  }

  public String getTableName(ConnectionProvider dal) {
    // "WFACMONTH" is used only when the OR mapping has no entry for "ECWorkflowAcceptedMonth".
    return dal.getORMapping().getTableName("ECWorkflowAcceptedMonth", "WFACMONTH");
  }

  public String getFieldDescription(String name) {
    return (String) fieldDescriptions.get(name);
  }

  public String getFieldName(String fieldName, String objectName, ConnectionProvider dal) {
    // Works like the two-argument getTableName. The column name defaults to the upper-cased field
    // name, so "hours" becomes "HOURS".
    return dal.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
  }

  public String getFieldName(String name, ConnectionProvider dal) {
    // For a name not in fieldNames, the fallback passed to the OR mapping is null. What is then
    // returned depends on the mapping.
    return dal.getORMapping().getTableFieldName(name, "ECWorkflowAcceptedMonth", (String) fieldNames.get(name));
  }

  public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider dal) {
    // Resolves in two steps: first Java name to business-object name, then business-object name to
    // column name through getFieldName. An unknown Java name reaches getFieldName as null.
    return getFieldName((String)javaToBONameMapping.get(javaFieldName), dal);
  }

  public String getTableDescription() {
    return "ECWorkflowAcceptedMonth";
  }

  public String getTableDefinition(ConnectionProvider dal) {
    // The statement uses the connection's prefix and resolved table name. It lists all fifteen
    // columns in declaration order, each with the SQL type the DB mapping returns and a NOT NULL
    // default. Booleans default to 'false', and decimals are (15,2) with 0.00. It contains no key
    // clause; the primary key comes from getConstraintDefinitions.
    return new String("CREATE TABLE " + dal.getPrefix() + getTableName(dal) + " ("+getFieldName("environment", dal) + " " + dal.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL	," + getFieldName("year", dal) + " " + dal.getDBMapping().getSQLDefinition("int", 4, 0) + " DEFAULT 0 NOT NULL	," + getFieldName("month", dal) + " " + dal.getDBMapping().getSQLDefinition("int", 2, 0) + " DEFAULT 0 NOT NULL	," + getFieldName("preselect", dal) + " " + dal.getDBMapping().getSQLDefinition("String", 29, 0) + " DEFAULT '' NOT NULL	," + getFieldName("name", dal) + " " + dal.getDBMapping().getSQLDefinition("String", 50, 0) + " DEFAULT '' NOT NULL	," + getFieldName("coldef", dal) + " " + dal.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL	," + getFieldName("norm", dal) + " " + dal.getDBMapping().getSQLDefinition("BigDecimal", 15, 2) + " DEFAULT 0.00 NOT NULL	," + getFieldName("hours", dal) + " " + dal.getDBMapping().getSQLDefinition("BigDecimal", 15, 2) + " DEFAULT 0.00 NOT NULL	," + getFieldName("hoursBillable", dal) + " " + dal.getDBMapping().getSQLDefinition("BigDecimal", 15, 2) + " DEFAULT 0.00 NOT NULL	," + getFieldName("expenses", dal) + " " + dal.getDBMapping().getSQLDefinition("BigDecimal", 15, 2) + " DEFAULT 0.00 NOT NULL	," + getFieldName("expenses2", dal) + " " + dal.getDBMapping().getSQLDefinition("BigDecimal", 15, 2) + " DEFAULT 0.00 NOT NULL	," + getFieldName("visits", dal) + " " + dal.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL	," + getFieldName("totallyAccepted", dal) + " " + dal.getDBMapping().getSQLDefinition("boolean", 0, 0) + " DEFAULT 'false' NOT NULL	," + getFieldName("hasNotAcceptedData", dal) + " " + dal.getDBMapping().getSQLDefinition("boolean", 0, 0) + " DEFAULT 'false' NOT NULL	," + getFieldName("managerUsernumber", dal) + " " + dal.getDBMapping().getSQLDefinition("int", 9, 0) + " DEFAULT 0 NOT NULL	)");
  }

  public String[][] getColumnDefinitions(ConnectionProvider dal) {
    // Each row is replaced by a five-element array: resolved column name, SQL type, default
    // literal, null clause (with a leading space) and description. Row i matches the i-th column
    // in getTableDefinition.
    String[][] columnDefinitions = new String[15][4];
    columnDefinitions[0] = new String[] {getFieldName("environment", dal) , dal.getDBMapping().getSQLDefinition("int", 3, 0),"0"," NOT NULL","Environment"};
    columnDefinitions[1] = new String[] {getFieldName("year", dal) , dal.getDBMapping().getSQLDefinition("int", 4, 0),"0"," NOT NULL","Year"};
    columnDefinitions[2] = new String[] {getFieldName("month", dal) , dal.getDBMapping().getSQLDefinition("int", 2, 0),"0"," NOT NULL","Month"};
    columnDefinitions[3] = new String[] {getFieldName("preselect", dal) , dal.getDBMapping().getSQLDefinition("String", 29, 0),"''"," NOT NULL","Preselect"};
    columnDefinitions[4] = new String[] {getFieldName("name", dal) , dal.getDBMapping().getSQLDefinition("String", 50, 0),"''"," NOT NULL","Name"};
    columnDefinitions[5] = new String[] {getFieldName("coldef", dal) , dal.getDBMapping().getSQLDefinition("int", 3, 0),"0"," NOT NULL","Coldef"};
    columnDefinitions[6] = new String[] {getFieldName("norm", dal) , dal.getDBMapping().getSQLDefinition("BigDecimal", 15, 2),"0.00"," NOT NULL","Norm"};
    columnDefinitions[7] = new String[] {getFieldName("hours", dal) , dal.getDBMapping().getSQLDefinition("BigDecimal", 15, 2),"0.00"," NOT NULL","Hours"};
    columnDefinitions[8] = new String[] {getFieldName("hoursBillable", dal) , dal.getDBMapping().getSQLDefinition("BigDecimal", 15, 2),"0.00"," NOT NULL","HoursBillable"};
    columnDefinitions[9] = new String[] {getFieldName("expenses", dal) , dal.getDBMapping().getSQLDefinition("BigDecimal", 15, 2),"0.00"," NOT NULL","Expenses"};
    columnDefinitions[10] = new String[] {getFieldName("expenses2", dal) , dal.getDBMapping().getSQLDefinition("BigDecimal", 15, 2),"0.00"," NOT NULL","Expenses2"};
    columnDefinitions[11] = new String[] {getFieldName("visits", dal) , dal.getDBMapping().getSQLDefinition("int", 3, 0),"0"," NOT NULL","Visits"};
    // Boolean defaults keep their quotes here too ("'false'"), so callers can insert the literal
    // into SQL as is.
    columnDefinitions[12] = new String[] {getFieldName("totallyAccepted", dal) , dal.getDBMapping().getSQLDefinition("boolean", 0, 0),"'false'"," NOT NULL","TotallyAccepted"};
    columnDefinitions[13] = new String[] {getFieldName("hasNotAcceptedData", dal) , dal.getDBMapping().getSQLDefinition("boolean", 0, 0),"'false'"," NOT NULL","HasNotAcceptedData"};
    columnDefinitions[14] = new String[] {getFieldName("managerUsernumber", dal) , dal.getDBMapping().getSQLDefinition("int", 9, 0),"0"," NOT NULL","ManagerUsernumber"};
    return columnDefinitions;
  }

  // No entries are ever put into the map, so every provider gets an empty map and no indexes are
  // defined for this table.
  public Map getIndexDefinitions(ConnectionProvider dal) {
    HashMap map = new HashMap();
    if (dal.getDBMapping().addConstraintForeignKeyColumns()) {
    }
    return map;
  }

  public Map getConstraintDefinitions(ConnectionProvider dal) {
    HashMap map = new HashMap();
    // The key is the unprefixed constraint name. The value is a complete CONSTRAINT clause whose
    // name carries the connection prefix, as the table name does in getTableDefinition.
    map.put("JSQL_PK_ECWRKFLWCCP_2040100828", " CONSTRAINT " + dal.getPrefix() + "JSQL_PK_ECWRKFLWCCP_2040100828 PRIMARY KEY(" + getFieldName("environment", dal) + " , " + getFieldName("year", dal) + " , " + getFieldName("month", dal) + " , " + getFieldName("preselect", dal) + ")");
    return map;
  }

  public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider dal) {
    // The object has no relations, so there are no column pairs for any field.
    return null;
  }

  public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider dal, String defaultTableAlias) {
    // This returns null for every field name and table alias, for the same reason: there are no
    // many-to-many relations.
    return null;
  }

  public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName) {
    // relationPMDs is never filled, so this returns null for every field.
    return (PersistenceMetaData) relationPMDs.get(javaFieldName);
  }

  public String getRelationType(String javaVariableNameOfRelation) {
    return (String) relationType.get(javaVariableNameOfRelation);
  }

  public String getRelationMultiplicity(String javaVariableNameOfRelation) {
    return (String) relationMultiplicity.get(javaVariableNameOfRelation);
  }

  // The relation name is first looked up in associatedTables, and the result is then passed on as
  // the object name for getTableName.
  public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider dal) {
    return getTableName((String) associatedTables.get(javaVariableNameOfRelation), dal);
  }

  /**
   *  Indicated whether this is a backward reference. The database and associated code does
   *  not have to manage these references.
   */
  public boolean isBackwardReference(String javaVariableNameOfRelation) {
    return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
  }

  public Set getJavaVariableNames() {
    // Returns the shared static set itself rather than a copy.
    return javaVariableNames;
  }

  public Set getJavaPKFieldNames() {
    // The field is static, so accessing it through "this" reads the same set that every caller
    // shares.
    return this.javaPKVariableNames;
  }

  public boolean containsJavaVariable(String javaFieldName) {
    // The check is exact and case-sensitive against the fifteen attribute names: "Hours" is not
    // found, but "hours" is.
    return javaVariableNames.contains(javaFieldName);
  }

  public boolean definesTable() {
    // Always true, so callers treat this metadata as owning its own table, WFACMONTH by default.
    return true;
  }

  public boolean isPersistable(Object object) {
    // A null object throws a NullPointerException when getClass is called.
    return persistables.contains(object.getClass().getName());
  }

  public String getClassNameConstraint(ConnectionProvider connectionPool) {
    // There is no class-name constraint, because only one implementation class is stored in this
    // table.
    return null;
  }

  public Map getAssociativeTableDefinitions(ConnectionProvider provider) {
    // Each call returns a new empty map, since the object has no association tables.
    return new HashMap();
  }
}
