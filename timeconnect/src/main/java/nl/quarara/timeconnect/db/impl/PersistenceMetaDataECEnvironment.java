/*
 * Holds fixed persistence metadata for the ECEnvironment business object: its column names, field
 * descriptions, the table and primary-key DDL, and how it relates to other tables. Static
 * initializers fill shared maps and sets once when the class loads, and callers reach them through
 * the single instance returned by getInstance. Table and column names are resolved through the
 * ConnectionProvider's OR mapping, with the names stored here passed in as defaults. DDL is then
 * built from those names plus the SQL types that the DB mapping produces. Each relation links a
 * variable name to the related class's metadata singleton and to a join on that class's
 * environment column.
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
 * Every method reads only static state, so there is one set of answers per class load no matter
 * which reference a caller holds.
 */
public class PersistenceMetaDataECEnvironment implements ExtendedPersistenceMetaData
{
  /**
   * Lists every name this metadata accepts, both the eight column fields and the relation
   * variables. containsJavaVariable tests against this set.
   */
  private static Set javaVariableNames	= new HashSet();

  /**
   * Contains only "environment", the same column that getConstraintDefinitions declares as the
   * primary key.
   */
  private static Set javaPKVariableNames	= new HashSet();
  /**
   * Holds fully qualified class names that isPersistable matches exactly. A subclass has a
   * different runtime name, so it does not match.
   */
  private static Set persistables	= new HashSet();
  static {
    persistables.add("nl.quarara.timeconnect.db.impl.ECEnvironment_Impl");
  }
  static {
    javaVariableNames.add("environment");
    javaVariableNames.add("description");
    javaVariableNames.add("library");
    javaVariableNames.add("bookyear");
    javaVariableNames.add("company");
    javaVariableNames.add("locale");
    javaVariableNames.add("combiningcharacter");
    javaVariableNames.add("timestamp");
    javaPKVariableNames.add("environment");
    // The relation names below go into the variable set only. They have no entry in fieldNames, so
    // getFieldName for them passes a null default on to the OR mapping.
    javaVariableNames.add("eCMailtextsReferencingECEnvironmentAsEnv");
    javaVariableNames.add("ECMailtextsReferencingECEnvironmentAsEnv");
    javaVariableNames.add("eCUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsIn");
    javaVariableNames.add("ECUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsIn");
    javaVariableNames.add("eCColumnDefintion");
    javaVariableNames.add("usersIn");
    javaVariableNames.add("eCSet");
    javaVariableNames.add("settings");
    javaVariableNames.add("eCUserGroups");
  }
  /**
   * Gives the default column name for each of the eight column fields. The two-argument
   * getFieldName passes it to the OR mapping, which may substitute another name.
   */
  private static HashMap fieldNames = new HashMap();
  static {
    fieldNames.put("environment", "ENV_ENV"); // casted   name for field : ECEnvironment.environment
    fieldNames.put("description", "ENV_DESCR"); // casted   name for field : ECEnvironment.description
    fieldNames.put("library", "ENV_LIB"); // casted   name for field : ECEnvironment.library
    fieldNames.put("bookyear", "ENV_YEAR"); // casted   name for field : ECEnvironment.bookyear
    fieldNames.put("company", "ENV_COMP"); // casted   name for field : ECEnvironment.company
    fieldNames.put("locale", "EBV_LOC"); // casted   name for field : ECEnvironment.locale
    fieldNames.put("combiningcharacter", "ENV_COMBI"); // casted   name for field : ECEnvironment.combiningcharacter
    fieldNames.put("timestamp", "ENV_TIMESTAMP"); // casted   name for field : ECEnvironment.timestamp
  }

  /**
   * Gives the human-readable label that getFieldDescription returns. The same texts are repeated
   * as the fifth entry of each row in getColumnDefinitions.
   */
  private static HashMap fieldDescriptions = new HashMap();
  static {
    fieldDescriptions.put("environment", "Environment"); // casted   description for field :ECEnvironment.environment
    fieldDescriptions.put("description", "Description"); // casted   description for field :ECEnvironment.description
    fieldDescriptions.put("library", "Library"); // casted   description for field :ECEnvironment.library
    fieldDescriptions.put("bookyear", "Bookyear"); // casted   description for field :ECEnvironment.bookyear
    fieldDescriptions.put("company", "Company"); // casted   description for field :ECEnvironment.company
    fieldDescriptions.put("locale", "Locale"); // casted   description for field :ECEnvironment.locale
    fieldDescriptions.put("combiningcharacter", "Combiningcharacter"); // casted   description for field :ECEnvironment.combiningcharacter
    fieldDescriptions.put("timestamp", "Timestamp"); // casted   description for field :ECEnvironment.timestamp
  }
  /**
   * Each business-object name here equals its Java name. getFieldNameForJavaField still goes
   * through this map, so a Java name missing from it becomes null before the column lookup.
   */
  private static HashMap javaToBONameMapping 				= new HashMap();
  static {
    javaToBONameMapping.put("environment", "environment"); // bo name for field : ECEnvironment.environment
    javaToBONameMapping.put("description", "description"); // bo name for field : ECEnvironment.description
    javaToBONameMapping.put("library", "library"); // bo name for field : ECEnvironment.library
    javaToBONameMapping.put("bookyear", "bookyear"); // bo name for field : ECEnvironment.bookyear
    javaToBONameMapping.put("company", "company"); // bo name for field : ECEnvironment.company
    javaToBONameMapping.put("locale", "locale"); // bo name for field : ECEnvironment.locale
    javaToBONameMapping.put("combiningcharacter", "combiningcharacter"); // bo name for field : ECEnvironment.combiningcharacter
    javaToBONameMapping.put("timestamp", "timestamp"); // bo name for field : ECEnvironment.timestamp
  }
  /**
   * Maps each relation variable name to the metadata singleton of the class on the other side.
   * getRelationPersistenceMetaData reads it, and it returns null for names that are not relations.
   */
  private static HashMap relationPMDs = new HashMap();
  private static HashMap associatedTables = new HashMap();
  /**
   * Only the four "Referencing" names are added, so isBackwardReference is true for exactly those
   * and false for the owning relations.
   */
  private static Set backwardReferenceVariableNames = new HashSet();
  private static HashMap relationType = new HashMap();
  private static HashMap relationMultiplicity = new HashMap();
  private static HashMap associatedTableDefinitions = new HashMap();

  /**
   * Assigned before the relation blocks below run, because static initializers execute in text
   * order. A getInstance call made while those blocks load other metadata classes therefore
   * already sees a non-null instance.
   */
  private static PersistenceMetaData inst = new PersistenceMetaDataECEnvironment();

  static {
    // relation settings for : ECEnvironment.eCMailtextsReferencingECEnvironmentAsEnv
    backwardReferenceVariableNames.add("eCMailtextsReferencingECEnvironmentAsEnv");
    // Backward references are marked "Refering" with "Many to one", while the owning relations
    // further down use "Owning" with "One to many".
    relationType.put("eCMailtextsReferencingECEnvironmentAsEnv", "Refering");
    relationMultiplicity.put("eCMailtextsReferencingECEnvironmentAsEnv", "Many to one");
    // Calling getInstance here triggers class initialization of the related metadata class if it
    // has not loaded yet.
    relationPMDs.put("eCMailtextsReferencingECEnvironmentAsEnv", (PersistenceMetaDataECMailtext.getInstance()));
  }

  static {
    // relation settings for : ECEnvironment.ECMailtextsReferencingECEnvironmentAsEnv
    backwardReferenceVariableNames.add("ECMailtextsReferencingECEnvironmentAsEnv");
    // The same relation is registered under both the lower-case and upper-case first-letter
    // spellings, so a lookup succeeds with either form.
    relationType.put("ECMailtextsReferencingECEnvironmentAsEnv", "Refering");
    relationMultiplicity.put("ECMailtextsReferencingECEnvironmentAsEnv", "Many to one");
    relationPMDs.put("ECMailtextsReferencingECEnvironmentAsEnv", (PersistenceMetaDataECMailtext.getInstance()));
  }

  static {
    // relation settings for : ECEnvironment.eCUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsIn
    backwardReferenceVariableNames.add("eCUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsIn");
    relationType.put("eCUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsIn", "Refering");
    relationMultiplicity.put("eCUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsIn", "Many to one");
    relationPMDs.put("eCUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsIn", (PersistenceMetaDataECUnitEnvironment.getInstance()));
  }

  static {
    // relation settings for : ECEnvironment.ECUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsIn
    backwardReferenceVariableNames.add("ECUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsIn");
    relationType.put("ECUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsIn", "Refering");
    relationMultiplicity.put("ECUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsIn", "Many to one");
    relationPMDs.put("ECUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsIn", (PersistenceMetaDataECUnitEnvironment.getInstance()));
  }

  static {
    // relation settings for : ECEnvironment.eCColumnDefintion
    relationType.put("eCColumnDefintion", "Owning");
    // From here on, owning relations do not go into backwardReferenceVariableNames.
    relationMultiplicity.put("eCColumnDefintion", "One to many");
    relationPMDs.put("eCColumnDefintion", (PersistenceMetaDataECColumnDefinition.getInstance()));
  }

  static {
    // relation settings for : ECEnvironment.usersIn
    relationType.put("usersIn", "Owning");
    relationMultiplicity.put("usersIn", "One to many");
    relationPMDs.put("usersIn", (PersistenceMetaDataECUser.getInstance()));
  }

  static {
    // relation settings for : ECEnvironment.eCSet
    relationType.put("eCSet", "Owning");
    relationMultiplicity.put("eCSet", "One to many");
    relationPMDs.put("eCSet", (PersistenceMetaDataECSet.getInstance()));
  }

  static {
    // relation settings for : ECEnvironment.settings
    relationType.put("settings", "Owning");
    relationMultiplicity.put("settings", "One to many");
    relationPMDs.put("settings", (PersistenceMetaDataECApplicationSettings.getInstance()));
  }

  static {
    // relation settings for : ECEnvironment.eCUserGroups
    relationType.put("eCUserGroups", "Owning");
    relationMultiplicity.put("eCUserGroups", "One to many");
    relationPMDs.put("eCUserGroups", (PersistenceMetaDataECApplicationSettings.getInstance()));
  }

  /**
   * The private constructor means the only instance is inst, created during static initialization.
   */
  private PersistenceMetaDataECEnvironment() {
  }

  public static PersistenceMetaData getInstance() {
    return inst;
  }

  /**
   * Returns the class's own singleton, so this metadata persists itself rather than delegating to
   * another class.
   */
  public PersistenceMetaData getPersistingPMD() {
    return inst;
  }

  public String getBusinessObjectName() {
    return "ECEnvironment";
  }

  /**
   * The upper-cased dboname is the default table name. For example, "ecuser" passes "ECUSER" as
   * the fallback. A null dboname throws a NullPointerException when toUpperCase is called.
   */
  public String getTableName(String dboname, ConnectionProvider connectionProvider) {
    return connectionProvider.getORMapping().getTableName(dboname, dboname.toUpperCase());
  }

  /**
   * Looks up the logical name "ECEnvironment" with "ENV" as the default. No prefix is added here;
   * callers that build SQL add connectionProvider.getPrefix() themselves.
   */
  public String getTableName(ConnectionProvider connectionProvider) {
    return connectionProvider.getORMapping().getTableName("ECEnvironment", "ENV");
  }

  /**
   * Returns null for relation names and unknown names, since only the eight columns have
   * descriptions.
   */
  public String getFieldDescription(String javaVariableName) {
    return (String) fieldDescriptions.get(javaVariableName);
  }

  /**
   * The default column name is the upper-cased Java name, not the fieldNames entry. For example,
   * "bookyear" offers "BOOKYEAR" as the default rather than "ENV_YEAR".
   */
  public String getFieldName(String javaVariableName, String dboName, ConnectionProvider connectionProvider) {
    return connectionProvider.getORMapping().getTableFieldName(javaVariableName, dboName, javaVariableName.toUpperCase());
  }
  /**
   * Uses fieldNames for the default column. For example, "company" looks up ("company",
   * "ECEnvironment", "ENV_COMP") in the OR mapping.
   */
  public String getFieldName(String javaVariableName, ConnectionProvider connectionProvider) {
    return connectionProvider.getORMapping().getTableFieldName(javaVariableName, "ECEnvironment", (String) fieldNames.get(javaVariableName));
  }

  /**
   * Translates through javaToBONameMapping first and then resolves as above. For example,
   * "timestamp" becomes "timestamp" and then has the default "ENV_TIMESTAMP".
   */
  public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider connectionProvider) {
    return getFieldName((String) javaToBONameMapping.get(javaFieldName), connectionProvider);
  }

  public String getTableDescription() {
    return "ECEnvironment";
  }

  /**
   * Assembles a single CREATE TABLE statement from the resolved table and column names and the DB
   * mapping's SQL type strings. The columns, sizes and defaults match the rows in
   * getColumnDefinitions.
   */
  public String getTableDefinition(ConnectionProvider connectionProvider) {
    StringBuffer tableDefinition = new StringBuffer();
    // If the OR mapping returns the given defaults and the prefix is "T_", the statement starts
    // "CREATE TABLE T_ENV (ENV_ENV " and is followed by the SQL type for int of size 3.
    tableDefinition.append("CREATE TABLE ");
    tableDefinition.append(connectionProvider.getPrefix());
    tableDefinition.append(getTableName(connectionProvider));
    tableDefinition.append(" (");
    // Each column ends with a tab and a comma. Only the last column closes with ")" instead, so
    // adding a column means moving that closing parenthesis.
    tableDefinition.append(getFieldName("environment", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0 NOT NULL\t,"); // db name for field: ECEnvironment.environment
    tableDefinition.append(getFieldName("description", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 40, 0)).append(" DEFAULT ''" + " NOT NULL\t,"); // db name for field: ECEnvironment.description
    tableDefinition.append(getFieldName("library", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''" + " NOT NULL\t,"); // db name for field: ECEnvironment.library
    tableDefinition.append(getFieldName("bookyear", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("int", 4, 0)).append(" DEFAULT 0 NOT NULL\t,"); // db name for field: ECEnvironment.bookyear
    tableDefinition.append(getFieldName("company", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("int", 5, 0)).append(" DEFAULT 0 NOT NULL\t,"); // db name for field: ECEnvironment.company
    tableDefinition.append(getFieldName("locale", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 8, 0)).append(" DEFAULT 'nl'" + " NOT NULL\t,"); // db name for field: ECEnvironment.locale
    tableDefinition.append(getFieldName("combiningcharacter", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 1, 0)).append(" DEFAULT ''" + " NOT NULL\t,"); // db name for field: ECEnvironment.combiningcharacter
    // The timestamp is a long of size 14 with default 0, and it is the final column, which is why
    // it closes the parenthesis.
    tableDefinition.append(getFieldName("timestamp", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("long", 14, 0)).append(" DEFAULT 0 NOT NULL\t)"); // db name for field: ECEnvironment.timestamp
    return tableDefinition.toString();
  }

  /**
   * Returns eight rows in table column order. Each row is assigned a fresh five-element array:
   * resolved column name, SQL type, default as an SQL literal with quotes included, the NOT NULL
   * text with a leading space, and the description.
   */
  public String[][] getColumnDefinitions(ConnectionProvider connectionProvider) {
    // each entry: column name, SQL type, default, null constraint, description
    String[][] tablecolumnDefinitions = new String[8][4];

    // Definitions for ECEnvironment.environment
    tablecolumnDefinitions[0] = new String[]{ getFieldName("environment", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Environment"};

    // Definitions for ECEnvironment.description
    tablecolumnDefinitions[1] = new String[]{ getFieldName("description", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 40, 0), "''", " NOT NULL", "Description"};

    // Definitions for ECEnvironment.library
    tablecolumnDefinitions[2] = new String[]{ getFieldName("library", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Library"};

    // Definitions for ECEnvironment.bookyear
    tablecolumnDefinitions[3] = new String[]{ getFieldName("bookyear", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("int", 4, 0), "0", " NOT NULL", "Bookyear"};

    // Definitions for ECEnvironment.company
    tablecolumnDefinitions[4] = new String[]{ getFieldName("company", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("int", 5, 0), "0", " NOT NULL", "Company"};

    // Definitions for ECEnvironment.locale
    tablecolumnDefinitions[5] = new String[]{ getFieldName("locale", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 8, 0), "'nl'", " NOT NULL", "Locale"};

    // Definitions for ECEnvironment.combiningcharacter
    tablecolumnDefinitions[6] = new String[]{ getFieldName("combiningcharacter", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 1, 0), "''", " NOT NULL", "Combiningcharacter"};

    // Definitions for ECEnvironment.timestamp
    tablecolumnDefinitions[7] = new String[]{ getFieldName("timestamp", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("long", 14, 0), "0", " NOT NULL", "Timestamp"};
    // Row order matches the column order in getTableDefinition.
    return tablecolumnDefinitions;
  }

  /**
   * Returns a new map on each call, and no index entries are put into it.
   */
  public Map getIndexDefinitions(ConnectionProvider connectionProvider) {
    Map indices = new HashMap();
    if (connectionProvider.getDBMapping().addConstraintForeignKeyColumns()) {
    }
    return indices;
  }
  /**
   * Produces one named constraint. Its key is the bare name, and its value is the prefixed
   * constraint clause for appending to DDL.
   */
  public Map getConstraintDefinitions(ConnectionProvider connectionProvider) {
    Map constraints = new HashMap();
    // The primary key is the resolved environment column. For example, with prefix "T_" and
    // default names this gives " CONSTRAINT T_JSQL_PK_ECENVIRONMENT PRIMARY KEY(ENV_ENV)".
    constraints.put("JSQL_PK_ECENVIRONMENT", " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_PK_ECENVIRONMENT PRIMARY KEY(" + getFieldName("environment", connectionProvider) + ")");

    return constraints;
  }

  /**
   * Returns a one-row array holding a pair of prefixed "table.column" strings. The first is the
   * related table's environment column and the second is this table's environment column. The
   * result is null for any name with no branch.
   */
  public String[][] getRelationColomnPairs(String javaName, ConnectionProvider connectionProvider) {
    // The tests below are separate if statements, but each name matches only one of them, so at
    // most one assignment happens.
    String[][] colomnPairs = null;
    // Definitions for relation : ECEnvironment.eCColumnDefintion
    if (javaName.equals("eCColumnDefintion")) {
      // For "eCColumnDefintion" the pair is {prefix + column-definition table + "." + its
      // environment column, prefix + this table + "." + this environment column}.
      String[] f1 = {connectionProvider.getPrefix() + PersistenceMetaDataECColumnDefinition.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECColumnDefinition.getInstance().getFieldName("environment", connectionProvider),
                     connectionProvider.getPrefix() + getTableName(connectionProvider) + "."           + getFieldName("environment", connectionProvider)};
      colomnPairs = new String[][]{f1};
    }
    // Definitions for relation : ECEnvironment.usersIn
    if (javaName.equals("usersIn")) {
      String[] f1 = {connectionProvider.getPrefix() + PersistenceMetaDataECUser.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECUser.getInstance().getFieldName("environment", connectionProvider),
                     connectionProvider.getPrefix() + getTableName(connectionProvider) + "."           + getFieldName("environment", connectionProvider)};
      colomnPairs = new String[][]{f1};
    }
    // Definitions for relation : ECEnvironment.eCSet
    if (javaName.equals("eCSet")) {
      String[] f1 = {connectionProvider.getPrefix() + PersistenceMetaDataECSet.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECSet.getInstance().getFieldName("environment", connectionProvider),
                     connectionProvider.getPrefix() + getTableName(connectionProvider) + "."           + getFieldName("environment", connectionProvider)};
      colomnPairs = new String[][]{f1};
    }
    // Definitions for relation : ECEnvironment.settings
    if (javaName.equals("settings")) {
      String[] f1 = {connectionProvider.getPrefix() + PersistenceMetaDataECApplicationSettings.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECApplicationSettings.getInstance().getFieldName("environment", connectionProvider),
                     connectionProvider.getPrefix() + getTableName(connectionProvider) + "."           + getFieldName("environment", connectionProvider)};
      colomnPairs = new String[][]{f1};
    }
    // Definitions for relation : ECEnvironment.eCUserGroups
    if (javaName.equals("eCUserGroups")) {
      String[] f1 = {connectionProvider.getPrefix() + PersistenceMetaDataECApplicationSettings.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECApplicationSettings.getInstance().getFieldName("environment", connectionProvider),
                     connectionProvider.getPrefix() + getTableName(connectionProvider) + "."           + getFieldName("environment", connectionProvider)};
      colomnPairs = new String[][]{f1};
    }
    // Definitions for relation : ECEnvironment.eCMailtextsReferencingECEnvironmentAsEnv
    if (javaName.equals("eCMailtextsReferencingECEnvironmentAsEnv") ||
            javaName.equals("ECMailtextsReferencingECEnvironmentAsEnv")) {
      // Both spellings of the mail-text backward reference produce the same join, in line with the
      // duplicate registrations in the static blocks.
      String[] f1 = {connectionProvider.getPrefix() + PersistenceMetaDataECMailtext.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECMailtext.getInstance().getFieldName("environment", connectionProvider),
                     connectionProvider.getPrefix() + getTableName(connectionProvider) + "."           + getFieldName("environment", connectionProvider)};
      colomnPairs = new String[][]{f1};
    }
    // Definitions for relation : ECEnvironment.eCUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsIn
    if (javaName.equals("eCUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsIn") ||
            javaName.equals("ECUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsIn")) {
      String[] f1 = {connectionProvider.getPrefix() + PersistenceMetaDataECUnitEnvironment.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECUnitEnvironment.getInstance().getFieldName("environment", connectionProvider),
                     connectionProvider.getPrefix() + getTableName(connectionProvider) + "."           + getFieldName("environment", connectionProvider)};
      colomnPairs = new String[][]{f1};
    }
    // A name that matched no branch returns null here.
    return colomnPairs;
  }

  /**
   * Returns null for every name; none of this class's relation branches uses a many-to-many join.
   */
  public String[][] getManyToManyColomnPairs(String javaName, ConnectionProvider connectionProvider, String relationObjectName) {
    return null;
  }

  /**
   * Returns null for column fields and unknown names, because only relation names are keys in
   * relationPMDs.
   */
  public PersistenceMetaData getRelationPersistenceMetaData(String javaVariableName) {
    return (PersistenceMetaData) relationPMDs.get(javaVariableName);
  }

  public String getRelationType(String javaVariableNameOfRelation) {
    return (String) relationType.get(javaVariableNameOfRelation);
  }

  public String getRelationMultiplicity(String javaVariableNameOfRelation) {
    return (String) relationMultiplicity.get(javaVariableNameOfRelation);
  }

  /**
   * Takes the relation's association table name from associatedTables and resolves it with the
   * dboname overload of getTableName.
   */
  public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider connectionProvider) {
    return getTableName((String) associatedTables.get(javaVariableNameOfRelation), connectionProvider);
  }

  /**
   * Only the four referencing relation names return true.
   */
  public boolean isBackwardReference(String javaVariableNameOfRelation) {
    return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
  }

  /**
   * Returns the shared static set itself. A change made by one caller is seen by every other user
   * of this metadata.
   */
  public Set getJavaVariableNames() {
    return javaVariableNames;
  }

  public Set getJavaPKFieldNames() {
    return javaPKVariableNames;
  }

  public boolean containsJavaVariable(String variable) {
    return javaVariableNames.contains(variable);
  }

  public boolean definesTable() {
    return true;
  }

  /**
   * Compares the exact runtime class name of o. A null argument throws a NullPointerException.
   */
  public boolean isPersistable(Object o) {
    return persistables.contains(o.getClass().getName());
  }

  /**
   * Returns null, so no class-name condition is added for this table.
   */
  public String getClassNameConstraint(ConnectionProvider connectionProvider) {
    return null;
  }

  /**
   * Returns a new empty map on every call, because no associative tables are defined for this
   * object.
   */
  public Map getAssociativeTableDefinitions(ConnectionProvider connectionProvider) {
    return new HashMap();
  }

}
