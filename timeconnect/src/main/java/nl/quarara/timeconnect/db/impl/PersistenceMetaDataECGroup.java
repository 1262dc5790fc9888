/*
 * Describes how ECGroup_Impl objects map to a database table and to related metadata. Static sets
 * and maps are filled once in the static initializer. The methods look names up in these
 * collections and pass them to the ConnectionProvider's OR mapping and DB mapping, which return
 * the table names, column names and SQL types. From those results the class builds the CREATE
 * TABLE text, column rows, an optional foreign-key index, primary- and foreign-key constraints,
 * and join column pairs toward the ECColumnDefinition and ECColumnValueGroup metadata. One shared
 * instance is handed out by getInstance.
 */
package nl.quarara.timeconnect.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

//MapperInclusionStart

public class PersistenceMetaDataECGroup implements ExtendedPersistenceMetaData {
  /**
   * Holds every Java variable name this metadata recognises, including dotted paths through
   * relations such as "groupsFor.environment".
   */
  private static Set javaVariableNames = new HashSet();
  private static Set javaPKVariableNames = new HashSet();
  private static Set persistables = new HashSet();
  private static Set backwardReferenceVariableNames = new HashSet();
  /**
   * The relationType, relationMultiplicity and relationPMDs maps are all keyed by the relation's
   * Java variable name, for example "groupValues".
   */
  private static HashMap relationType = new HashMap();
  private static HashMap relationMultiplicity = new HashMap();
  /**
   * Maps a business-object field name to the column name that is passed as the third argument to
   * getTableFieldName, for example "code" to "GRP_CODE".
   */
  private static HashMap fieldNames = new HashMap();
  private static HashMap fieldDescriptions = new HashMap();
  /**
   * Maps Java variable names, including relation paths, onto a local field name, so
   * "groupsFor.environment" and "environment" both resolve to "environment".
   */
  private static HashMap javaToBONameMapping = new HashMap();
  private static HashMap relationPMDs = new HashMap();
  private static HashMap associatedTables = new HashMap();
  private static HashMap associatedTableDefinitions = new HashMap();
  /**
   * Created while the class is being initialised, before the static block runs; this is harmless
   * because the constructor does nothing.
   */
  private static PersistenceMetaData inst = new PersistenceMetaDataECGroup();

  static {
    // isPersistable matches this exact fully qualified class name, so a subclass of ECGroup_Impl
    // does not match.
    persistables.add("nl.quarara.timeconnect.db.impl.ECGroup_Impl");
    javaVariableNames.add("description");
    javaVariableNames.add("code");
    javaVariableNames.add("environment");
    javaVariableNames.add("ownedByECColumnDefinitionAsGroups.environment");
    javaVariableNames.add("groupsFor.environment");
    javaVariableNames.add("columndefinition");
    javaVariableNames.add("ownedByECColumnDefinitionAsGroups.columndefinition");
    javaVariableNames.add("groupsFor.columndefinition");
    // The composite key is environment, columndefinition and code, the same columns that
    // getConstraintDefinitions puts in the PRIMARY KEY.
    javaPKVariableNames.add("environment");
    javaPKVariableNames.add("columndefinition");
    javaPKVariableNames.add("code");
    javaVariableNames.add("groupsFor");
    javaVariableNames.add("ownedByECColumnDefinitionAsGroups");
    javaVariableNames.add("groupValues");
    fieldNames.put("description", "GRP_DESCR");
    fieldNames.put("code", "GRP_CODE");
    fieldNames.put("environment", "GRP_ENV");
    fieldNames.put("columndefinition", "GRP_COL");
    fieldDescriptions.put("description", "Description");
    fieldDescriptions.put("code", "Code");
    fieldDescriptions.put("environment", "Environment");
    fieldDescriptions.put("columndefinition", "Columndefinition");
    javaToBONameMapping.put("description", "description");
    javaToBONameMapping.put("code", "code");
    javaToBONameMapping.put("environment", "environment");
    javaToBONameMapping.put("ownedByECColumnDefinitionAsGroups.environment", "environment");
    javaToBONameMapping.put("groupsFor.environment", "environment");
    javaToBONameMapping.put("columndefinition", "columndefinition");
    javaToBONameMapping.put("ownedByECColumnDefinitionAsGroups.columndefinition", "columndefinition");
    javaToBONameMapping.put("groupsFor.columndefinition", "columndefinition");
    // Both groupsFor and ownedByECColumnDefinitionAsGroups point back to ECColumnDefinition and
    // are flagged as backward references; getRelationColomnPairs gives them identical join
    // columns.
    backwardReferenceVariableNames.add("groupsFor");
    relationType.put("groupsFor", "Owning");
    relationMultiplicity.put("groupsFor", "One to many");
    relationPMDs.put("groupsFor", PersistenceMetaDataECColumnDefinition.getInstance());
    backwardReferenceVariableNames.add("ownedByECColumnDefinitionAsGroups");
    relationType.put("ownedByECColumnDefinitionAsGroups", "Owning");
    relationMultiplicity.put("ownedByECColumnDefinitionAsGroups", "One to many");
    relationPMDs.put("ownedByECColumnDefinitionAsGroups", PersistenceMetaDataECColumnDefinition.getInstance());
    // groupValues is not added to backwardReferenceVariableNames, so isBackwardReference returns
    // false for it, and it links to ECColumnValueGroup instead.
    relationType.put("groupValues", "Owning");
    relationMultiplicity.put("groupValues", "One to many");
    relationPMDs.put("groupValues", PersistenceMetaDataECColumnValueGroup.getInstance());
  }

  /** Default constructor. */
  private PersistenceMetaDataECGroup() {
  }

  /** Returns the singleton instance of the PMD. */
  public static PersistenceMetaData getInstance() {
    return inst;
  }

  /**
   * Objects described here are persisted by this same metadata, so it returns itself.
   */
  public PersistenceMetaData getPersistingPMD() {
    return inst;
  }

  public String getBusinessObjectName() {
    return ("ECGroup");
  }

  public String getTableName(String objectName, ConnectionProvider connectionProvider) {
    // Passes the object name together with its upper-cased form, so "ECGroup" is sent along with
    // "ECGROUP".
    return (connectionProvider.getORMapping().getTableName(objectName, objectName.toUpperCase()));
  }

  public String getTableName(ConnectionProvider connectionProvider) {
    // This PMD persists ECGroup_Impl so use the table name of ECGroup_Impl.
    return (connectionProvider.getORMapping().getTableName("ECGroup", "GRP"));
  }

  /**
   * Returns null for any name without an entry, such as relation names like "groupsFor".
   */
  public String getFieldDescription(String name) {
    return ((String)fieldDescriptions.get(name));
  }

  public String getFieldName(String fieldName, String objectName, ConnectionProvider connectionProvider) {
    return (connectionProvider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase()));
  }

  /**
   * If the name has no entry in fieldNames, null is passed as the third argument to
   * getTableFieldName.
   */
  public String getFieldName(String name, ConnectionProvider connectionProvider) {
    // This PMD persists ECGroup_Impl so use the fieldnames of ECGroup_Impl.
    return (connectionProvider.getORMapping().getTableFieldName(name, "ECGroup", (String)fieldNames.get(name)));
  }

  /**
   * Converts java field name to DB field name for a java field in this object.
   */
  public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider connectionProvider) {
    // Resolves in two steps: "ownedByECColumnDefinitionAsGroups.columndefinition" maps to
    // "columndefinition", which getFieldName turns into the mapped column for "GRP_COL".
    return (getFieldName((String) javaToBONameMapping.get(javaFieldName), connectionProvider));
  }

  /**
   * Returns the description of the table to which this PersistenceMetaData belongs.
   */
  public String getTableDescription() {
    return ("ECGroup");
  }

  public String getTableDefinition(ConnectionProvider connectionProvider) {
    // Builds the columns in the order description, code, environment, columndefinition, the same
    // order getColumnDefinitions uses. Each SQL type comes from the DB mapping as type name,
    // length and scale, for example ("String", 35, 0) for description. The connection prefix is
    // put in front of the table name.
    return(new String("CREATE TABLE " + connectionProvider.getPrefix() + getTableName(connectionProvider) + " (" +
    getFieldName("description", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("String",35, 0) + " DEFAULT '' NOT NULL	," +
    getFieldName("code", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("String",15, 0) + " DEFAULT '' NOT NULL	," +
    getFieldName("environment", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("int",3, 0) + " DEFAULT 0 NOT NULL	," +
    getFieldName("columndefinition", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("int",3, 0) + " DEFAULT 0 NOT NULL	)"));

  }

  public String[][] getColumnDefinitions(ConnectionProvider connectionProvider) {
    // Each row is replaced by a five-element array: column name, SQL type, default literal, null
    // clause and description.
    String[][] columnDefinitions = new String[4][4];
    columnDefinitions[0] = new String[] {
          getFieldName("description", connectionProvider),
          connectionProvider.getDBMapping().getSQLDefinition("String",35, 0),
          "\'\'",
          " NOT NULL",
          "Description"};
    columnDefinitions[1] = new String[] {
          getFieldName("code", connectionProvider),
          connectionProvider.getDBMapping().getSQLDefinition("String",15, 0),
          "\'\'",
          " NOT NULL",
          "Code"};
    columnDefinitions[2] = new String[] {
          getFieldName("environment", connectionProvider),
          connectionProvider.getDBMapping().getSQLDefinition("int",3, 0),
          "0",
          " NOT NULL",
          "Environment"};
    columnDefinitions[3] = new String[] {
          getFieldName("columndefinition", connectionProvider),
          connectionProvider.getDBMapping().getSQLDefinition("int",3, 0),
          "0",
          " NOT NULL",
          "Columndefinition"};
    return (columnDefinitions);
  }

  public Map getIndexDefinitions(ConnectionProvider connectionProvider) {
    HashMap indexDefinitions = new HashMap();

    // The index is added only when the DB mapping asks for foreign-key columns; otherwise the map
    // is returned empty. The map key and the index name both carry the connection prefix.
    if (connectionProvider.getDBMapping().addConstraintForeignKeyColumns()) {
      indexDefinitions.put(connectionProvider.getPrefix() + "JSQL_FK_INDX_GROUPS", connectionProvider.getDBMapping().getConstraintForeignKeyColumns() + " " + connectionProvider.getPrefix() + "JSQL_FK_INDX_GROUPS ON " + connectionProvider.getPrefix() + getTableName(connectionProvider) + "(" +
      getFieldName("environment", connectionProvider) + " , " +
      getFieldName("columndefinition", connectionProvider) + ")");
    }
    return (indexDefinitions);
  }

  public Map getConstraintDefinitions(ConnectionProvider connectionProvider) {
    HashMap constraintDefinitions = new HashMap();
    // The map key has no prefix, while the constraint name inside the SQL does.
    constraintDefinitions.put("JSQL_PK_ECGROUP", " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_PK_ECGROUP PRIMARY KEY(" +
      getFieldName("environment", connectionProvider) + " , " +
      getFieldName("columndefinition", connectionProvider) + " , " +
      getFieldName("code", connectionProvider) + ")");
    // Ties (environment, columndefinition) to the matching ECColumnDefinition columns. ON DELETE
    // RESTRICT refuses to delete a column definition while groups still reference it.
    constraintDefinitions.put("JSQL_FK_ECGROUP_GROUPS", " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_FK_ECGROUP_GROUPS FOREIGN KEY(" +
      getFieldName("environment", connectionProvider) + " , " +
      getFieldName("columndefinition", connectionProvider) + ") REFERENCES " + connectionProvider.getPrefix() + PersistenceMetaDataECColumnDefinition.getInstance().getTableName(connectionProvider) + " (" +
      PersistenceMetaDataECColumnDefinition.getInstance().getFieldName("environment", connectionProvider) + " , " +
      PersistenceMetaDataECColumnDefinition.getInstance().getFieldName("columndefinition", connectionProvider) + ") ON DELETE RESTRICT ");
    return (constraintDefinitions);
  }

  /**
   * Each pair is {related table.column, this table.column}, and both sides are prefixed.
   * groupValues yields three pairs: the related columndefinitionid and grpcode are joined to the
   * local columndefinition and code. Any other name returns null.
   */
  public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider connectionProvider) {
    if (javaFieldName.equals("groupsFor") || javaFieldName.equals("ownedByECColumnDefinitionAsGroups")) {
      String[][] pairs = new String[][] {
        {connectionProvider.getPrefix() + PersistenceMetaDataECColumnDefinition.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECColumnDefinition.getInstance().getFieldName("environment", connectionProvider), connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("environment", connectionProvider)},
        {connectionProvider.getPrefix() + PersistenceMetaDataECColumnDefinition.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECColumnDefinition.getInstance().getFieldName("columndefinition", connectionProvider), connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("columndefinition", connectionProvider)}};
      return (pairs);
    } else if (javaFieldName.equals("groupValues")) {
      String[][] pairs = new String[][] {
        {connectionProvider.getPrefix() + PersistenceMetaDataECColumnValueGroup.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECColumnValueGroup.getInstance().getFieldName("environment", connectionProvider), connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("environment", connectionProvider)},
    {connectionProvider.getPrefix() + PersistenceMetaDataECColumnValueGroup.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECColumnValueGroup.getInstance().getFieldName("columndefinitionid", connectionProvider), connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("columndefinition", connectionProvider)},
    {connectionProvider.getPrefix() + PersistenceMetaDataECColumnValueGroup.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECColumnValueGroup.getInstance().getFieldName("grpcode", connectionProvider), connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("code", connectionProvider)}};
      return (pairs);
    }
    return ((String[][])null);
  }

  /**
   * This metadata defines no many-to-many relations, so the method returns null for every name.
   */
  public String[][] getManyToManyColomnPairs(String javaVariableNameOfRelation, ConnectionProvider connectionProvider, String associationTableName) {
    return ((String[][])null);
  }

  /**
   * Returns null for names that are not relations, for example "code".
   */
  public PersistenceMetaData getRelationPersistenceMetaData(String javaVariableNameOfRelation) {
    return ((PersistenceMetaData) relationPMDs.get(javaVariableNameOfRelation));
  }

  /**
   * Returns the type of the specified relation.
   */
  public String getRelationType(String javaVariableNameOfRelation) {
    return ((String) relationType.get(javaVariableNameOfRelation));
  }

  /**
   * Returns the multiplicity of the specified relation.
   */
  public String getRelationMultiplicity(String javaVariableNameOfRelation) {
    return ((String) relationMultiplicity.get(javaVariableNameOfRelation));
  }

  /**
   * Returns the association-table name of the specified relation.
   */
  public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider connectionProvider) {
    return (getTableName((String) associatedTables.get(javaVariableNameOfRelation), connectionProvider));
  }

  public boolean isBackwardReference(String javaVariableNameOfRelation) {
    return (backwardReferenceVariableNames.contains(javaVariableNameOfRelation));
  }

  /**
   * Returns the shared static set itself rather than a copy, so any change a caller makes is seen
   * by every user of this class.
   */
  public Set getJavaVariableNames() {
    return (javaVariableNames);
  }

  /**
   * Returns the primary-key variable names: environment, columndefinition and code.
   */
  public Set getJavaPKFieldNames() {
    return (javaPKVariableNames);
  }

  public boolean containsJavaVariable(String javaFieldName) {
    return (javaVariableNames.contains(javaFieldName));
  }

  /**
   * Returns true because this metadata has its own table and does not share one.
   */
  public boolean definesTable() {
    return (true);
  }

  public boolean isPersistable(Object object) {
    return (persistables.contains(object.getClass().getName()));
  }

  public String getClassNameConstraint(ConnectionProvider connectionProvider) {
    // Returns null because no class-name constraint is added for this table.
    return (null);
  }

  public Map getAssociativeTableDefinitions(ConnectionProvider connectionProvider) {
    // Returns a new empty map on each call, since this table has no associative tables.
    return new HashMap();
  }
}

//MapperInclusionEnd
