/*
 * Describes how ECMailtext_Impl objects map to a database table and to the ECEnvironment metadata.
 * Static sets and maps are filled once in the static initializer and hold variable names,
 * primary-key names, column names, descriptions and the single env relation. The methods resolve
 * these names through the ConnectionProvider's OR mapping and DB mapping. They produce the CREATE
 * TABLE text, column rows, an optional foreign-key index on environment, primary- and foreign-key
 * constraints, and the join pair for env. One shared instance is handed out by getInstance.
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

public class PersistenceMetaDataECMailtext implements ExtendedPersistenceMetaData {
  /**
   * Holds recognised Java variable names, including the relation path "env.environment".
   */
  private static Set javaVariableNames = new HashSet();
  private static Set javaPKVariableNames = new HashSet();
  private static Set persistables = new HashSet();
  private static Set backwardReferenceVariableNames = new HashSet();
  private static HashMap relationType = new HashMap();
  private static HashMap relationMultiplicity = new HashMap();
  /**
   * "body" has a column name here but is not added to javaVariableNames, so
   * containsJavaVariable("body") returns false even though the column is created.
   */
  private static HashMap fieldNames = new HashMap();
  private static HashMap fieldDescriptions = new HashMap();
  private static HashMap javaToBONameMapping = new HashMap();
  private static HashMap relationPMDs = new HashMap();
  private static HashMap associatedTables = new HashMap();
  private static HashMap associatedTableDefinitions = new HashMap();
  /**
   * Created during class initialisation; the constructor is empty, so it does not depend on the
   * static block having run.
   */
  private static PersistenceMetaData inst = new PersistenceMetaDataECMailtext();

  static {
    // isPersistable compares the runtime class name exactly against this entry.
    persistables.add("nl.quarara.timeconnect.db.impl.ECMailtext_Impl");
    javaVariableNames.add("environment");
    javaVariableNames.add("env.environment");
    javaVariableNames.add("header");
    javaVariableNames.add("close");
    javaVariableNames.add("type");
    // The composite key is environment plus type, matching JSQL_PK_ECMAILTEXT.
    javaPKVariableNames.add("environment");
    javaPKVariableNames.add("type");
    javaVariableNames.add("env");
    // These column names are passed as the third argument to getTableFieldName, for example
    // "header" with "TXT_HEADER".
    fieldNames.put("environment", "TXT_ENV");
    fieldNames.put("header", "TXT_HEADER");
    fieldNames.put("close", "TXT_CLOSE");
    fieldNames.put("body", "TXT_BODY");
    fieldNames.put("type", "TXT_TYPE");
    fieldDescriptions.put("environment", "Environment");
    fieldDescriptions.put("header", "Header");
    fieldDescriptions.put("close", "Close");
    fieldDescriptions.put("body", "Body");
    fieldDescriptions.put("type", "Type");
    javaToBONameMapping.put("environment", "environment");
    // Lets the relation path "env.environment" resolve to the local environment column.
    javaToBONameMapping.put("env.environment", "environment");
    javaToBONameMapping.put("header", "header");
    javaToBONameMapping.put("close", "close");
    javaToBONameMapping.put("body", "body");
    javaToBONameMapping.put("type", "type");
    // env is a many-to-one reference to ECEnvironment and is not marked as a backward reference.
    relationType.put("env", "Refering");
    relationMultiplicity.put("env", "Many to one");
    relationPMDs.put("env", PersistenceMetaDataECEnvironment.getInstance());
  }

  /** Default constructor. */
  private PersistenceMetaDataECMailtext() {
  }

  /** Returns the singleton instance of the PMD. */
  public static PersistenceMetaData getInstance() {
    return inst;
  }

  /**
   * The objects are persisted by this same metadata, so it returns itself.
   */
  public PersistenceMetaData getPersistingPMD() {
    return inst;
  }

  public String getBusinessObjectName() {
    return ("ECMailtext");
  }

  public String getTableName(String objectName, ConnectionProvider connectionProvider) {
    // Sends the object name together with its upper-cased form, for example "ECMailtext" with
    // "ECMAILTEXT".
    return (connectionProvider.getORMapping().getTableName(objectName, objectName.toUpperCase()));
  }

  public String getTableName(ConnectionProvider connectionProvider) {
    // This PMD persists ECMailtext_Impl so use the table name of ECMailtext_Impl.
    return (connectionProvider.getORMapping().getTableName("ECMailtext", "MAILTXT"));
  }

  /**
   * Returns null for names without a description, such as "env".
   */
  public String getFieldDescription(String name) {
    return ((String)fieldDescriptions.get(name));
  }

  public String getFieldName(String fieldName, String objectName, ConnectionProvider connectionProvider) {
    return (connectionProvider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase()));
  }

  /**
   * A name missing from fieldNames sends null as the third argument to getTableFieldName.
   */
  public String getFieldName(String name, ConnectionProvider connectionProvider) {
    // This PMD persists ECMailtext_Impl so use the fieldnames of ECMailtext_Impl.
    return (connectionProvider.getORMapping().getTableFieldName(name, "ECMailtext", (String)fieldNames.get(name)));
  }

  /**
   * Converts java field name to DB field name for a java field in this object.
   */
  public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider connectionProvider) {
    // Resolves in two steps: "env.environment" maps to "environment", which then resolves to the
    // column for "TXT_ENV"; an unmapped name passes null on.
    return (getFieldName((String) javaToBONameMapping.get(javaFieldName), connectionProvider));
  }

  /**
   * Returns the description of the table to which this PersistenceMetaData belongs.
   */
  public String getTableDescription() {
    return ("ECMailtext");
  }

  public String getTableDefinition(ConnectionProvider connectionProvider) {
    // body is the only column with no DEFAULT and no NOT NULL, so it may hold null. Its SQL type
    // comes from ("byte[]", 0, 0), while type uses an int of length 1.
    return(new String("CREATE TABLE " + connectionProvider.getPrefix() + getTableName(connectionProvider) + " (" +
    getFieldName("environment", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("int",3, 0) + " DEFAULT 0 NOT NULL	," +
    getFieldName("header", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("String",255, 0) + " DEFAULT '' NOT NULL	," +
    getFieldName("close", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("String",255, 0) + " DEFAULT '' NOT NULL	," +
    getFieldName("body", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("byte[]",0, 0) + "	," +
    getFieldName("type", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("int",1, 0) + " DEFAULT 0 NOT NULL	)"));

  }

  public String[][] getColumnDefinitions(ConnectionProvider connectionProvider) {
    // Each row is replaced by a five-element array: column name, SQL type, default literal, null
    // clause and description.
    String[][] columnDefinitions = new String[5][4];
    columnDefinitions[0] = new String[] {
          getFieldName("environment", connectionProvider),
          connectionProvider.getDBMapping().getSQLDefinition("int",3, 0),
          "0",
          " NOT NULL",
          "Environment"};
    columnDefinitions[1] = new String[] {
          getFieldName("header", connectionProvider),
          connectionProvider.getDBMapping().getSQLDefinition("String",255, 0),
          "\'\'",
          " NOT NULL",
          "Header"};
    columnDefinitions[2] = new String[] {
          getFieldName("close", connectionProvider),
          connectionProvider.getDBMapping().getSQLDefinition("String",255, 0),
          "\'\'",
          " NOT NULL",
          "Close"};
    // For body the default is null and the null clause is empty, matching its nullable column in
    // getTableDefinition.
    columnDefinitions[3] = new String[] {
          getFieldName("body", connectionProvider),
          connectionProvider.getDBMapping().getSQLDefinition("byte[]",0, 0),
          null,
          "",
          "Body"};
    columnDefinitions[4] = new String[] {
          getFieldName("type", connectionProvider),
          connectionProvider.getDBMapping().getSQLDefinition("int",1, 0),
          "0",
          " NOT NULL",
          "Type"};
    return (columnDefinitions);
  }

  public Map getIndexDefinitions(ConnectionProvider connectionProvider) {
    HashMap indexDefinitions = new HashMap();

    // The index is created only when the DB mapping asks for indexes on foreign-key columns;
    // otherwise the map is returned empty.
    if (connectionProvider.getDBMapping().addConstraintForeignKeyColumns()) {
      indexDefinitions.put(connectionProvider.getPrefix() + "JSQL_FK_INDX_ENV", connectionProvider.getDBMapping().getConstraintForeignKeyColumns() + " " + connectionProvider.getPrefix() + "JSQL_FK_INDX_ENV ON " + connectionProvider.getPrefix() + getTableName(connectionProvider) + "(" +
      getFieldName("environment", connectionProvider) + ")");
    }
    return (indexDefinitions);
  }

  public Map getConstraintDefinitions(ConnectionProvider connectionProvider) {
    HashMap constraintDefinitions = new HashMap();
    // The map key has no prefix; the constraint name in the SQL carries the connection prefix.
    constraintDefinitions.put("JSQL_PK_ECMAILTEXT", " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_PK_ECMAILTEXT PRIMARY KEY(" +
      getFieldName("environment", connectionProvider) + " , " +
      getFieldName("type", connectionProvider) + ")");
    // Links environment to ECEnvironment's environment column. ON DELETE RESTRICT blocks deleting
    // an environment that still has mail texts.
    constraintDefinitions.put("JSQL_FK_ECMAILTEXT_ENV", " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_FK_ECMAILTEXT_ENV FOREIGN KEY(" +
      getFieldName("environment", connectionProvider) + ") REFERENCES " + connectionProvider.getPrefix() + PersistenceMetaDataECEnvironment.getInstance().getTableName(connectionProvider) + " (" +
      PersistenceMetaDataECEnvironment.getInstance().getFieldName("environment", connectionProvider) + ") ON DELETE RESTRICT ");
    return (constraintDefinitions);
  }

  /**
   * Only env has a join, and it yields a single {ECEnvironment table.environment, this
   * table.environment} pair with both sides prefixed; any other name returns null.
   */
  public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider connectionProvider) {
    if (javaFieldName.equals("env")) {
      String[][] pairs = new String[][] {
              {connectionProvider.getPrefix() + PersistenceMetaDataECEnvironment.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECEnvironment.getInstance().getFieldName("environment", connectionProvider), connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("environment", connectionProvider)}};
      return (pairs);
    }
    return ((String[][])null);
  }

  /**
   * No many-to-many relations exist here, so the method returns null for every name.
   */
  public String[][] getManyToManyColomnPairs(String javaVariableNameOfRelation, ConnectionProvider connectionProvider, String associationTableName) {
    return ((String[][])null);
  }

  /**
   * Returns the ECEnvironment metadata for "env" and null for any other name.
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

  /**
   * Always returns false here, because backwardReferenceVariableNames is never filled.
   */
  public boolean isBackwardReference(String javaVariableNameOfRelation) {
    return (backwardReferenceVariableNames.contains(javaVariableNameOfRelation));
  }

  /**
   * Returns the shared static set rather than a copy.
   */
  public Set getJavaVariableNames() {
    return (javaVariableNames);
  }

  public Set getJavaPKFieldNames() {
    // Returns the primary-key variable names: environment and type.
    return (javaPKVariableNames);
  }

  public boolean containsJavaVariable(String javaFieldName) {
    return (javaVariableNames.contains(javaFieldName));
  }

  /**
   * Returns true because this metadata owns its own table.
   */
  public boolean definesTable() {
    return (true);
  }

  public boolean isPersistable(Object object) {
    return (persistables.contains(object.getClass().getName()));
  }

  public String getClassNameConstraint(ConnectionProvider connectionProvider) {
    // Returns null because this table has no class-name constraint.
    return (null);
  }

  public Map getAssociativeTableDefinitions(ConnectionProvider connectionProvider) {
    // Returns a new empty map on each call, since there are no associative tables.
    return new HashMap();
  }
}

//MapperInclusionEnd
