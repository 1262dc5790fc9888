/*
 * Describes to the persistence layer how ECTime_Impl objects are stored: eleven Java fields map to
 * columns of one table. The environment, preselect, year and period fields form the composite
 * primary key, and day1 to day7 hold decimal values. The static block fills the lookup sets and
 * maps once at class load, and the single instance from getInstance reads them. Table and column
 * names are resolved through the connection provider's OR mapping using the names held here, and
 * the DDL methods build the CREATE TABLE text, column rows and key constraint from those resolved
 * names. No relations are declared, so every relation lookup returns null.
 */
package nl.quarara.timeconnect.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataECTime implements ExtendedPersistenceMetaData {

  /**
   * Every persisted field name; getJavaVariableNames hands out this very set, so a caller that
   * changes it changes it for every user of this metadata.
   */
  private static Set javaVariableNames = new HashSet();
  /**
   * The subset of field names making up the primary key; it must stay in step with the columns
   * listed in getConstraintDefinitions.
   */
  private static Set javaPKVariableNames = new HashSet();
  /**
   * Fully qualified class names accepted by isPersistable, matched against the exact runtime class
   * name.
   */
  private static Set persistables = new HashSet();
  /**
   * The relation sets and maps from here down stay empty for this object, so their lookups give
   * false or null.
   */
  private static Set backwardReferenceVariableNames = new HashSet();
  private static HashMap relationType = new HashMap();
  private static HashMap relationMultiplicity = new HashMap();
  /**
   * Proposed column name per field, passed to the OR mapping by the two-argument getFieldName; for
   * example "period" is proposed as "PERIODE".
   */
  private static HashMap fieldNames = new HashMap();
  /**
   * Human-readable labels returned by getFieldDescription; a name not listed gives null.
   */
  private static HashMap fieldDescriptions = new HashMap();
  /**
   * Maps each field name to itself here, so getFieldNameForJavaField gives the same result as
   * getFieldName for every listed field.
   */
  private static HashMap javaToBONameMapping = new HashMap();
  private static HashMap relationPMDs = new HashMap();
  private static HashMap associatedTables = new HashMap();
  private static HashMap associatedTableDefinitions = new HashMap();
  /**
   * Created during static initialisation before the static block runs; together with the private
   * constructor it is the only instance handed out.
   */
  private static PersistenceMetaData inst = new PersistenceMetaDataECTime();

  static {
    persistables.add("nl.quarara.timeconnect.db.impl.ECTime_Impl");
    javaVariableNames.add("environment");
    javaVariableNames.add("preselect");
    javaVariableNames.add("year");
    javaVariableNames.add("period");
    javaVariableNames.add("day1");
    javaVariableNames.add("day2");
    javaVariableNames.add("day3");
    javaVariableNames.add("day4");
    javaVariableNames.add("day5");
    javaVariableNames.add("day6");
    javaVariableNames.add("day7");
    javaPKVariableNames.add("environment");
    javaPKVariableNames.add("preselect");
    javaPKVariableNames.add("year");
    javaPKVariableNames.add("period");
    fieldNames.put("environment","ENV");
    fieldNames.put("preselect","PRESEL");
    fieldNames.put("year","YEAR");
    fieldNames.put("period","PERIODE");
    fieldNames.put("day1","DAY1");
    fieldNames.put("day2","DAY2");
    fieldNames.put("day3","DAY3");
    fieldNames.put("day4","DAY4");
    fieldNames.put("day5","DAY5");
    fieldNames.put("day6","DAY6");
    fieldNames.put("day7","DAY7");
    fieldDescriptions.put("environment","Environment");
    fieldDescriptions.put("preselect","Preselect");
    fieldDescriptions.put("year","Year");
    fieldDescriptions.put("period","Period");
    fieldDescriptions.put("day1","Day1");
    fieldDescriptions.put("day2","Day2");
    fieldDescriptions.put("day3","Day3");
    fieldDescriptions.put("day4","Day4");
    fieldDescriptions.put("day5","Day5");
    fieldDescriptions.put("day6","Day6");
    fieldDescriptions.put("day7","Day7");
    javaToBONameMapping.put("environment","environment");
    javaToBONameMapping.put("preselect","preselect");
    javaToBONameMapping.put("year","year");
    javaToBONameMapping.put("period","period");
    javaToBONameMapping.put("day1","day1");
    javaToBONameMapping.put("day2","day2");
    javaToBONameMapping.put("day3","day3");
    javaToBONameMapping.put("day4","day4");
    javaToBONameMapping.put("day5","day5");
    javaToBONameMapping.put("day6","day6");
    javaToBONameMapping.put("day7","day7");
  }

  /**
   * Private so that callers obtain the shared instance through getInstance instead of creating
   * their own.
   */
  private PersistenceMetaDataECTime() {
  }

  public static PersistenceMetaData getInstance() {
    return inst;
  }

  public PersistenceMetaData getPersistingPMD() {
    return inst;
  }

  public String getBusinessObjectName() {
    return "ECTime";
  }

  /**
   * Proposes the upper-cased object name as the table name, so "Foo" is proposed as "FOO";
   * objectName must not be null because toUpperCase is called on it.
   */
  public String getTableName(String objectName, ConnectionProvider connectionProvider) {
    return connectionProvider.getORMapping().getTableName(objectName, objectName.toUpperCase());
  }

  @Override
  public String getTableName(ConnectionProvider connectionProvider) {
    // Passes "ECTime" and the proposed name "ECTIME" to the mapping; the connection prefix is not
    // added here but by callers such as getTableDefinition.
    return connectionProvider.getORMapping().getTableName("ECTime", "ECTIME");
  }

  public String getFieldDescription(String javaFieldName) {
    return ((String) (fieldDescriptions.get(javaFieldName)));
  }

  public String getFieldName(String javaFieldName, String objectName, ConnectionProvider connectionProvider) {
    // Proposes the upper-cased field name for another object, so "period" is proposed as "PERIOD"
    // here, unlike the "PERIODE" used by the two-argument overload.
    return connectionProvider.getORMapping().getTableFieldName(javaFieldName, objectName, javaFieldName.toUpperCase());
  }

  @Override
  public String getFieldName(String javaFieldName, ConnectionProvider connectionProvider) {
    // Takes the proposed column from fieldNames; for a name not listed there, null is passed as
    // the proposal.
    return connectionProvider.getORMapping().getTableFieldName(javaFieldName, "ECTime", ((String) (fieldNames.get(javaFieldName))));
  }

  public String getFieldNameForJavaField(String javaVariableName, ConnectionProvider connectionProvider) {
    // Translates the field through javaToBONameMapping before resolving its column; a name missing
    // from that map reaches getFieldName as null.
    String BOfieldName = ((String) javaToBONameMapping.get(javaVariableName));
    return getFieldName(BOfieldName, connectionProvider);
  }

  public String getTableDescription() {
    return "ECTime";
  }

  public String getTableDefinition(ConnectionProvider connectionProvider) {
    // Every column is NOT NULL with a default. The integer key parts default to zero except year,
    // which defaults to 2000. The seven day columns default to 0.00 and take their type from the
    // DB mapping for "BigDecimal" with 7 and 2. Columns appear in the same order as in
    // getColumnDefinitions.
    return new String("CREATE TABLE " + connectionProvider.getPrefix() + getTableName(connectionProvider) + " (" + getFieldName("environment", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL\t," + getFieldName("preselect", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("int", 9, 0) + " DEFAULT 0 NOT NULL\t," + getFieldName("year", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("int", 4, 0) + " DEFAULT 2000 NOT NULL\t," + getFieldName("period", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL\t," + getFieldName("day1", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2) + " DEFAULT 0.00 NOT NULL\t," + getFieldName("day2", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2) + " DEFAULT 0.00 NOT NULL\t," + getFieldName("day3", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2) + " DEFAULT 0.00 NOT NULL\t," + getFieldName("day4", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2) + " DEFAULT 0.00 NOT NULL\t," + getFieldName("day5", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2) + " DEFAULT 0.00 NOT NULL\t," + getFieldName("day6", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2) + " DEFAULT 0.00 NOT NULL\t," + getFieldName("day7", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2) + " DEFAULT 0.00 NOT NULL\t)");
  }

  public String[][] getColumnDefinitions(ConnectionProvider connectionProvider) {
    // Each row is replaced below by a five-element array holding the column name, SQL type,
    // default value, null clause and description.
    String[][] definitions = new String[11][4];
    definitions[0] = new String[] { getFieldName("environment", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Environment" };
    definitions[1] = new String[] { getFieldName("preselect", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("int", 9, 0), "0", " NOT NULL", "Preselect" };
    definitions[2] = new String[] { getFieldName("year", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("int", 4, 0), "2000", " NOT NULL", "Year" };
    definitions[3] = new String[] { getFieldName("period", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Period" };
    definitions[4] = new String[] { getFieldName("day1", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2), "0.00", " NOT NULL", "Day1" };
    definitions[5] = new String[] { getFieldName("day2", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2), "0.00", " NOT NULL", "Day2" };
    definitions[6] = new String[] { getFieldName("day3", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2), "0.00", " NOT NULL", "Day3" };
    definitions[7] = new String[] { getFieldName("day4", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2), "0.00", " NOT NULL", "Day4" };
    definitions[8] = new String[] { getFieldName("day5", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2), "0.00", " NOT NULL", "Day5" };
    definitions[9] = new String[] { getFieldName("day6", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2), "0.00", " NOT NULL", "Day6" };
    definitions[10] = new String[] { getFieldName("day7", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2), "0.00", " NOT NULL", "Day7" };
    return definitions;
  }
  public Map getIndexDefinitions(ConnectionProvider connectionProvider) {
     HashMap definitions = new HashMap();
    // The map is returned empty whichever way this check goes, since this table has no foreign key
    // columns.
    if(connectionProvider.getDBMapping().addConstraintForeignKeyColumns()) {
      // no foreign key columns to index
    }
    return definitions;
  }
  public Map getConstraintDefinitions(ConnectionProvider connectionProvider){
    HashMap constraints = new HashMap();
    // The map key is the bare constraint name, while the SQL text carries the connection prefix;
    // for example prefix "T_" yields "CONSTRAINT T_JSQL_PK_ECTIME PRIMARY KEY(...)" over the four
    // key columns.
    constraints.put("JSQL_PK_ECTIME", " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_PK_ECTIME PRIMARY KEY(" + getFieldName("environment", connectionProvider) + " , " + getFieldName("preselect", connectionProvider) + " , " + getFieldName("year", connectionProvider) + " , " + getFieldName("period", connectionProvider) +")");    return constraints;
  }
  /**
   * There are no relations, so there are no column pairs to join on.
   */
  public String[][] getRelationColomnPairs(String relJavaVarName, ConnectionProvider connectionProvider) {
    return null;
  }

  public String[][] getManyToManyColomnPairs(String relJavaVarName, ConnectionProvider connectionProvider, String atbl) {
    return null;
  }

  public PersistenceMetaData getRelationPersistenceMetaData(String relName) {
    return ((PersistenceMetaData) (relationPMDs.get(relName)));
  }

  public String getRelationType(String relName) {
    return ((String) (relationType.get(relName)));
  }

  public String getRelationMultiplicity(String relName) {
    return ((String) (relationMultiplicity.get(relName)));
  }

  /**
   * Looks the relation up in associatedTables and resolves that name through the object-name
   * overload of getTableName.
   */
  public String getAssociationTableName(String relName, ConnectionProvider connectionProvider) {
    String atbl = ((String) (associatedTables.get(relName)));
    return getTableName(atbl, connectionProvider);
  }

  /**
   * Checks backwardReferenceVariableNames, which is never filled for this object, so the answer is
   * always false.
   */
  public boolean isBackwardReference(String javaVarName) {
    return backwardReferenceVariableNames.contains(javaVarName);
  }

  public Set getJavaVariableNames() {
    return javaVariableNames;
  }

  public Set getJavaPKFieldNames() {
    return javaPKVariableNames;
  }

  public boolean containsJavaVariable(String javaVarName) {
    return javaVariableNames.contains(javaVarName);
  }

  /**
   * Always true; this object has its own table, as described by getTableDefinition.
   */
  public boolean definesTable() {
    return true;
  }

  @Override
  public boolean isPersistable(Object object) {
    // Matches the exact runtime class name, so a subclass of ECTime_Impl is not accepted; the
    // object must be non-null because getClass is called on it.
    return persistables.contains(object.getClass().getName());
  }

  /**
   * No class-name constraint is produced for this table.
   */
  public String getClassNameConstraint(ConnectionProvider connectionProvider){
    return null;
  }

  /**
   * Returns a new empty map on each call, since no association tables exist.
   */
  public Map getAssociativeTableDefinitions(ConnectionProvider connectionProvider) {
    return new HashMap();
  }

 
}
