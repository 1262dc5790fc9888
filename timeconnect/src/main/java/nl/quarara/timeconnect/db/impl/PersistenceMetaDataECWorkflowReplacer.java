/*
 * Describes, as fixed static data, how the ECWorkflowReplacer business object maps to a database
 * table: six integer columns, a two-column primary key and a many-to-one "manager" relation to the
 * table described by PersistenceMetaDataECUser. The static block fills the lookup sets and maps
 * once at class load, and every accessor reads them through the single shared instance. Table and
 * column names are not returned as stored but resolved on each call through the
 * ConnectionProvider's ORMapping, with the stored name as the last argument. All the SQL builders
 * (table, column, index, constraint and relation-pair methods) go through getTableName and
 * getFieldName, so a change to those two alters every generated statement.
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
 * All state is static and shared, so every caller sees the same sets and maps, including through
 * the sets returned by getJavaVariableNames and getJavaPKFieldNames.
 */
public class PersistenceMetaDataECWorkflowReplacer implements ExtendedPersistenceMetaData {
  /**
   * Holds the flat field names, their dotted path forms such as "manager.environment", and the
   * relation name "manager", as tested by containsJavaVariable.
   */
  private static Set javaVariableNames = new HashSet();
  private static Set javaPKVariableNames = new HashSet();
  /**
   * Fully qualified class names that isPersistable accepts.
   */
  private static Set persistables = new HashSet();
  /**
   * Nothing in this class adds to this set, so isBackwardReference answers false for every name.
   */
  private static Set backwardReferenceVariableNames = new HashSet();
  private static HashMap relationType = new HashMap();
  private static HashMap relationMultiplicity = new HashMap();
  private static HashMap fieldNames = new HashMap();
  private static HashMap fieldDescriptions = new HashMap();
  private static HashMap javaToBONameMapping = new HashMap();
  private static HashMap relationPMDs = new HashMap();
  private static HashMap associatedTables = new HashMap();
  private static HashMap associatedTableDefinitions = new HashMap();

  /**
   * Created before the static block runs, which has no effect because the constructor reads no
   * state.
   */
  private static PersistenceMetaData inst = new PersistenceMetaDataECWorkflowReplacer();

  static {
    persistables.add("nl.quarara.timeconnect.db.impl.ECWorkflowReplacer_Impl");
    // Each dotted form is paired with a flat name that javaToBONameMapping maps it back to; only
    // the flat names have column entries.
    javaVariableNames.add("managerEnvironment");
    javaVariableNames.add("manager.environment");
    javaVariableNames.add("managerUsernumber");
    javaVariableNames.add("manager.usernumber");
    javaVariableNames.add("vv1Environment");
    javaVariableNames.add("vv1Usernumber");
    javaVariableNames.add("vv2Environment");
    javaVariableNames.add("vv2Usernumber");
    // The two primary-key fields are the same two columns that form the foreign key to the manager
    // relation.
    javaPKVariableNames.add("managerEnvironment");
    javaPKVariableNames.add("managerUsernumber");

    // "manager" is a relation rather than a column, so it has entries in relationType,
    // relationMultiplicity and relationPMDs but none in fieldNames.
    javaVariableNames.add("manager");

    // Keyed by flat field name only; these stored column names are passed to the ORMapping in
    // getFieldName(String, ConnectionProvider).
    fieldNames.put("managerEnvironment", "REPLACE_MANAGERENVIRONMENT");
    fieldNames.put("managerUsernumber", "REPLACE_MANAGERUSERNUMBER");
    fieldNames.put("vv1Environment", "REPLACE_VV1ENVIRONMENT");
    fieldNames.put("vv1Usernumber", "REPLACE_VV1USERNUMBER");
    fieldNames.put("vv2Environment", "REPLACE_VV2ENVIRONMENT");
    fieldNames.put("vv2Usernumber", "REPLACE_VV2USERNUMBER");
    fieldDescriptions.put("managerEnvironment", "ManagerEnvironment");
    fieldDescriptions.put("managerUsernumber", "ManagerUsernumber");
    fieldDescriptions.put("vv1Environment", "Vv1Environment");
    fieldDescriptions.put("vv1Usernumber", "Vv1Usernumber");
    fieldDescriptions.put("vv2Environment", "Vv2Environment");
    fieldDescriptions.put("vv2Usernumber", "Vv2Usernumber");
    // Example: "manager.usernumber" maps to "managerUsernumber", which fieldNames turns into
    // "REPLACE_MANAGERUSERNUMBER" for the column lookup.
    javaToBONameMapping.put("managerEnvironment", "managerEnvironment");
    javaToBONameMapping.put("manager.environment", "managerEnvironment");
    javaToBONameMapping.put("managerUsernumber", "managerUsernumber");
    javaToBONameMapping.put("manager.usernumber", "managerUsernumber");
    javaToBONameMapping.put("vv1Environment", "vv1Environment");
    javaToBONameMapping.put("vv1Usernumber", "vv1Usernumber");
    javaToBONameMapping.put("vv2Environment", "vv2Environment");
    javaToBONameMapping.put("vv2Usernumber", "vv2Usernumber");


    relationType.put("manager", "Refering");
    relationMultiplicity.put("manager", "Many to one");





    // Calling getInstance here loads PersistenceMetaDataECUser during this class's own
    // initialization.
    relationPMDs.put("manager", PersistenceMetaDataECUser.getInstance());

  }

  /**
   * Constructor for PersistenceMetaDataECWorkflowReplacer
   */
  private PersistenceMetaDataECWorkflowReplacer() {
  }

  /**
   * Method getInstance
   *
   * @return PersistenceMetaData
   */
  public static PersistenceMetaData getInstance() {
    return inst;
  }

  /**
   * Method getPersistingPMD
   *
   * @return PersistenceMetaData
   * @see ExtendedPersistenceMetaData#getPersistingPMD()
   */
  public PersistenceMetaData getPersistingPMD() {
    // This class persists itself, so the persisting metadata is the same shared instance.
    return inst;
  }

  /**
   * Method getBusinessObjectName
   *
   * @return String
   * @see ExtendedPersistenceMetaData#getBusinessObjectName()
   */
  public String getBusinessObjectName() {
    return "ECWorkflowReplacer";
  }

  /**
   * Method getTableName
   *
   * @param tableName String
   * @param connProv ConnectionProvider
   * @return String
   */
  public String getTableName(String tableName, ConnectionProvider connProv) {
    // The upper-cased name is the last argument to the mapping, e.g. "foo" is passed with "FOO"; a
    // null tableName throws a NullPointerException from toUpperCase.
    return connProv.getORMapping().getTableName(tableName, tableName.toUpperCase());
  }

  /**
   * Method getTableName
   *
   * @param connProv ConnectionProvider
   * @return String
   * @see ExtendedPersistenceMetaData#getTableName(ConnectionProvider)
   */
  @Override
  public String getTableName(ConnectionProvider connProv) {

    // The mapping key is the business object name, and "REPLACE" is the stored table name passed
    // alongside it.
    return connProv.getORMapping().getTableName("ECWorkflowReplacer", "REPLACE");
  }

  /**
   * Method getFieldDescription
   *
   * @param fieldName String
   * @return String
   * @see ExtendedPersistenceMetaData#getFieldDescription(String)
   */
  public String getFieldDescription(String fieldName) {
    // Returns null for names without an entry, including the dotted forms and "manager".
    return (String) fieldDescriptions.get(fieldName);
  }

  /**
   * Method getFieldName
   *
   * @param fieldName String
   * @param tableName String
   * @param connProv ConnectionProvider
   * @return String
   */
  public String getFieldName(String fieldName, String tableName,
    ConnectionProvider connProv) {
    // Same pattern as the one-argument table lookup, with the upper-cased field name as the last
    // argument.
    return connProv.getORMapping().getTableFieldName(fieldName, tableName,
      fieldName.toUpperCase());
  }

  /**
   * Method getFieldName
   *
   * @param fieldName String
   * @param connProv ConnectionProvider
   * @return String
   */
  @Override
  public String getFieldName(String fieldName, ConnectionProvider connProv) {
    // The lookup key is the business object name, not the resolved table name; a field name
    // missing from fieldNames passes null as the stored column name.
    return connProv.getORMapping().getTableFieldName(fieldName,
      "ECWorkflowReplacer", (String) fieldNames.get(fieldName));
  }

  /**
   * Method getFieldNameForJavaField
   *
   * @param javaFieldName String
   * @param connProv ConnectionProvider
   * @return String
   * @see ExtendedPersistenceMetaData#getFieldNameForJavaField(String, ConnectionProvider)
   */
  public String getFieldNameForJavaField(String javaFieldName,
    ConnectionProvider connProv) {
    // Two steps: the Java name becomes a flat field name through javaToBONameMapping, then
    // getFieldName resolves its column.
    return this.getFieldName((String) javaToBONameMapping.get(javaFieldName),
      connProv);
  }

  /**
   * Method getTableDescription
   *
   * @return String
   * @see ExtendedPersistenceMetaData#getTableDescription()
   */
  public String getTableDescription() {
    return "ECWorkflowReplacer";
  }

  /**
   * Method getTableDefinition
   *
   * @param connProv ConnectionProvider
   * @return String
   * @see ExtendedPersistenceMetaData#getTableDefinition(ConnectionProvider)
   */
  public String getTableDefinition(ConnectionProvider connProv) {
    // The connection prefix goes in front of the mapped table name; the same prefix is added
    // wherever this table is named in other SQL.
    StringBuffer sbTableDefinition = new StringBuffer(
      "CREATE TABLE " + connProv.getPrefix() + getTableName(connProv) + " (");
    // Each column gets its mapped name, an "int" type with precision 3 for the Environment fields
    // and 9 for the Usernumber fields (scale 0), then DEFAULT 0 NOT NULL and a tab.
    String managerEnvironment = getFieldName("managerEnvironment", connProv);
    sbTableDefinition.append(managerEnvironment + " " +
      connProv.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL" + "\t");
    // Commas go only between columns, so the list ends with the last column and a tab before the
    // closing parenthesis.
    sbTableDefinition.append(",");
    String managerUsernumber = getFieldName("managerUsernumber", connProv);
    sbTableDefinition.append(managerUsernumber + " " +
      connProv.getDBMapping().getSQLDefinition("int", 9, 0) + " DEFAULT 0 NOT NULL" + "\t");
    sbTableDefinition.append(",");
    String vv1Environment = getFieldName("vv1Environment", connProv);
    sbTableDefinition.append(vv1Environment + " " +
      connProv.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL" + "\t");
    sbTableDefinition.append(",");
    String vv1Usernumber = getFieldName("vv1Usernumber", connProv);
    sbTableDefinition.append(vv1Usernumber + " " +
      connProv.getDBMapping().getSQLDefinition("int", 9, 0) + " DEFAULT 0 NOT NULL" + "\t");
    sbTableDefinition.append(",");
    String vv2Environment = getFieldName("vv2Environment", connProv);
    sbTableDefinition.append(vv2Environment + " " +
      connProv.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL" + "\t");
    sbTableDefinition.append(",");
    String vv2Usernumber = getFieldName("vv2Usernumber", connProv);
    sbTableDefinition.append(vv2Usernumber + " " +
      connProv.getDBMapping().getSQLDefinition("int", 9, 0) + " DEFAULT 0 NOT NULL" + "\t");
    // Keys are not declared here; getConstraintDefinitions supplies them separately.
    sbTableDefinition.append(")");
    return new String(sbTableDefinition);
  }

  /**
   * Method getColumnDefinitions
   *
   * @param connProv ConnectionProvider
   * @return String[][]
   * @see ExtendedPersistenceMetaData#getColumnDefinitions(ConnectionProvider)
   */
  public String[][] getColumnDefinitions(ConnectionProvider connProv) {
    // Each 6x4 row is replaced by a five-element array: column name, SQL type, default value, null
    // clause and description, in the same order and with the same types as getTableDefinition.
    String[][] sFields = new String[6][4];
    sFields[0] = new String[] {
      getFieldName("managerEnvironment", connProv),
      connProv.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL",
      "ManagerEnvironment"};
    sFields[1] = new String[] {
      getFieldName("managerUsernumber", connProv),
      connProv.getDBMapping().getSQLDefinition("int", 9, 0), "0", " NOT NULL",
      "ManagerUsernumber"};
    sFields[2] = new String[] {
      getFieldName("vv1Environment", connProv),
      connProv.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL",
      "Vv1Environment"};
    sFields[3] = new String[] {
      getFieldName("vv1Usernumber", connProv),
      connProv.getDBMapping().getSQLDefinition("int", 9, 0), "0", " NOT NULL",
      "Vv1Usernumber"};
    sFields[4] = new String[] {
      getFieldName("vv2Environment", connProv),
      connProv.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL",
      "Vv2Environment"};
    sFields[5] = new String[] {
      getFieldName("vv2Usernumber", connProv),
      connProv.getDBMapping().getSQLDefinition("int", 9, 0), "0", " NOT NULL",
      "Vv2Usernumber"};
    return sFields;
  }

  /**
   * Method getIndexDefinitions
   *
   * @param connProv ConnectionProvider
   * @return Map
   * @see ExtendedPersistenceMetaData#getIndexDefinitions(ConnectionProvider)
   */
  public Map getIndexDefinitions(ConnectionProvider connProv) {
    Map indexDefs = new HashMap();
    // The index is built only when the database mapping asks for foreign-key columns to be
    // indexed; otherwise an empty map is returned.
    if (connProv.getDBMapping().addConstraintForeignKeyColumns()) {
      // Key and index name both carry the connection prefix; the statement text starts with
      // whatever getConstraintForeignKeyColumns returns, followed by the two manager columns.
      indexDefs.put(connProv.getPrefix() + "JSQL_FK_INDX_MANAGER",
        connProv.getDBMapping().getConstraintForeignKeyColumns() + " " +
        connProv.getPrefix() + "JSQL_FK_INDX_MANAGER ON " + connProv.getPrefix() +
        getTableName(connProv) + "(" + getFieldName("managerEnvironment", connProv) + " , " +
        getFieldName("managerUsernumber", connProv) + ")");
    }
    return indexDefs;
  }

  /**
   * Method getConstraintDefinitions
   *
   * @param connProv ConnectionProvider
   * @return Map
   * @see ExtendedPersistenceMetaData#getConstraintDefinitions(ConnectionProvider)
   */
  public Map getConstraintDefinitions(ConnectionProvider connProv) {
    Map consDefs = new HashMap();
    // The map key has no prefix, while the constraint name inside the SQL does.
    consDefs.put("JSQL_PK_ECWORKFLOWREPLACER",
      " CONSTRAINT " + connProv.getPrefix() + "JSQL_PK_ECWORKFLOWREPLACER PRIMARY KEY(" +
      getFieldName("managerEnvironment", connProv) + " , " + getFieldName("managerUsernumber", connProv) +
      ")");
    // The local manager columns are listed in the same order as the referenced environment and
    // usernumber columns of the PersistenceMetaDataECUser table, so the pairs match by position.
    consDefs.put("JSQL_FK_EC_MNGR_N383078167",
      " CONSTRAINT " + connProv.getPrefix() +
      "JSQL_FK_EC_MNGR_N383078167 FOREIGN KEY(" + getFieldName("managerEnvironment", connProv) +
      " , " + getFieldName("managerUsernumber", connProv) + ") REFERENCES " + connProv.getPrefix() +
      PersistenceMetaDataECUser.getInstance().getTableName(connProv) + " (" +
      PersistenceMetaDataECUser.getInstance().getFieldName("environment", connProv) + " , " +
      PersistenceMetaDataECUser.getInstance().getFieldName("usernumber", connProv) + ") ON DELETE RESTRICT ");

    return consDefs;
  }

  /**
   * Method getRelationColomnPairs
   *
   * @param relation String
   * @param connProv ConnectionProvider
   * @return String[][]
   * @see ExtendedPersistenceMetaData#getRelationColomnPairs(String,
   * ConnectionProvider)
   */
  public String[][] getRelationColomnPairs(String relation,
    ConnectionProvider connProv) {
    // Only "manager" has column pairs; any other name returns null, and a null name throws a
    // NullPointerException from equals.
    if (relation.equals("manager")) {
      // Each pair is the prefixed, table-qualified referenced column first, then the matching
      // local column, in the same order as the foreign key.
      return new String[][] {
        {
        connProv.getPrefix() +
        PersistenceMetaDataECUser.getInstance().getTableName(connProv) + "." +
        PersistenceMetaDataECUser.getInstance().getFieldName("environment", connProv),
        connProv.getPrefix() + getTableName(connProv) + "." +
        getFieldName("managerEnvironment", connProv)},
        {
        connProv.getPrefix() +
        PersistenceMetaDataECUser.getInstance().getTableName(connProv) + "." +
        PersistenceMetaDataECUser.getInstance().getFieldName("usernumber", connProv),
        connProv.getPrefix() + getTableName(connProv) + "." +
        getFieldName("managerUsernumber", connProv)}};
    } else
      return null;
  }

  /**
   * Method getManyToManyColomnPairs
   *
   * @param relation String
   * @param connProv ConnectionProvider
   * @param associationType String
   * @return String[][]
   * @see ExtendedPersistenceMetaData#getManyToManyColomnPairs(String,
   * ConnectionProvider, String)
   */
  public String[][] getManyToManyColomnPairs(String relation,
    ConnectionProvider connProv, String associationType) {
    // This object has no many-to-many relations, so every call returns null.
    return null;
  }

  /**
   * Method getRelationPersistenceMetaData
   *
   * @param relation String
   * @return PersistenceMetaData
   * @see ExtendedPersistenceMetaData#getRelationPersistenceMetaData(String)
   */
  public PersistenceMetaData getRelationPersistenceMetaData(String relation) {
    // Only "manager" is registered, so any other name yields null.
    return (PersistenceMetaData) relationPMDs.get(relation);
  }

  /**
   * Method getRelationType
   *
   * @param javaVariableName String
   * @return String
   * @see ExtendedPersistenceMetaData#getRelationType(String)
   */
  public String getRelationType(String javaVariableName) {
    return (String) relationType.get(javaVariableName);
  }

  /**
   * Method getRelationMultiplicity
   *
   * @param javaVariableName String
   * @return String
   * @see ExtendedPersistenceMetaData#getRelationMultiplicity(String)
   */
  public String getRelationMultiplicity(String javaVariableName) {
    return (String) relationMultiplicity.get(javaVariableName);
  }

  /**
   * Method getAssociationTableName
   *
   * @param javaVariableName String
   * @param connProv ConnectionProvider
   * @return String
   * @see ExtendedPersistenceMetaData#getAssociationTableName(String, ConnectionProvider)
   */
  public String getAssociationTableName(String javaVariableName,
    ConnectionProvider connProv) {
    return getTableName((String) associatedTables.get(javaVariableName),
      connProv);
  }

  /**
   * Method isBackwardReference
   *
   * @param javaVariableName String
   * @return boolean
   * @see ExtendedPersistenceMetaData#isBackwardReference(String)
   */
  public boolean isBackwardReference(String javaVariableName) {
    return backwardReferenceVariableNames.contains(javaVariableName);
  }

  /**
   * Method getJavaVariableNames
   *
   * @return Set
   * @see ExtendedPersistenceMetaData#getJavaVariableNames()
   */
  public Set getJavaVariableNames() {
    // The live static set is returned, so changes made by a caller are seen by every later caller.
    return javaVariableNames;
  }

  /**
   * Method getJavaPKFieldNames
   *
   * @return Set
   * @see ExtendedPersistenceMetaData#getJavaPKFieldNames()
   */
  public Set getJavaPKFieldNames() {
    return javaPKVariableNames;
  }

  /**
   * Method containsJavaVariable
   *
   * @param javaVariableName String
   * @return boolean
   * @see ExtendedPersistenceMetaData#containsJavaVariable(String)
   */
  public boolean containsJavaVariable(String javaVariableName) {
    return javaVariableNames.contains(javaVariableName);
  }

  /**
   * Method definesTable
   *
   * @return boolean
   * @see ExtendedPersistenceMetaData#definesTable()
   */
  public boolean definesTable() {
    return true;
  }

  /**
   * Method isPersistable
   *
   * @param o Object
   * @return boolean
   */
  @Override
  public boolean isPersistable(Object o) {

    // Matches the exact runtime class name only, so a subclass of the listed class is rejected; a
    // null argument throws a NullPointerException.
    return persistables.contains(o.getClass().getName());
  }

  /**
   * Method getClassNameConstraint
   *
   * @param connProv ConnectionProvider
   * @return String
   * @see ExtendedPersistenceMetaData#getClassNameConstraint(ConnectionProvider)
   */
  public String getClassNameConstraint(ConnectionProvider connProv) {
    // No class-name constraint is used for this table.
    return null;
  }

  /**
   * Method getAssociativeTableDefinitions
   *
   * @param connProv ConnectionProvider
   * @return Map
   * @see ExtendedPersistenceMetaData#getAssociativeTableDefinitions(ConnectionProvider)
   */
  public Map getAssociativeTableDefinitions(ConnectionProvider connProv) {

    // A new empty map is returned on each call because this object defines no association tables.
    return new HashMap();
  }
}
