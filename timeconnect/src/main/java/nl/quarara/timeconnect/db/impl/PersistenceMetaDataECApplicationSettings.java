/*
 * Describes how ECApplicationSettings business objects map onto one relational table: column
 * names, descriptions, a composite primary key, three relations back to the environment metadata,
 * and DDL strings for the table, its columns, indexes and constraints. All lookup data lives in
 * static collections filled once in the static initializer. A single instance is exposed through
 * getInstance and getPersistingPMD. Physical table and column names are resolved through the
 * provider's OR mapping, with the names stored here passed as defaults, and the provider prefix is
 * prepended wherever a table, index or constraint name is built.
 */
package nl.quarara.timeconnect.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataECApplicationSettings implements ExtendedPersistenceMetaData {
  /**
   * Java field paths this metadata recognises, including dotted paths through relations; read by
   * containsJavaVariable and returned by getJavaVariableNames.
   */
  private static Set javaVariableNames = new HashSet();
  /**
   * Composite key fields, environment plus identifier, matching the column order in the primary
   * key constraint.
   */
  private static Set javaPKVariableNames = new HashSet();
  /**
   * Matched by isPersistable against the exact runtime class name, so a subclass of the listed
   * class is not recognised.
   */
  private static Set persistables = new HashSet();
  private static Set backwardReferenceVariableNames = new HashSet();
  private static HashMap relationType = new HashMap();
  private static HashMap relationMultiplicity = new HashMap();
  private static HashMap fieldNames = new HashMap();
  private static HashMap fieldDescriptions = new HashMap();
  /**
   * Maps a Java field path to the business field whose column it shares; for example
   * "groupsFor.environment" maps to "environment" and so resolves to the default column APS_ENV.
   */
  private static HashMap javaToBONameMapping = new HashMap();
  private static HashMap relationPMDs = new HashMap();
  private static HashMap associatedTables = new HashMap();
  private static HashMap associatedTableDefinitions = new HashMap();
  /**
   * Built during class initialisation; the empty constructor touches none of the static
   * collections, so creating it before the static block fills them is harmless.
   */
  private static PersistenceMetaData inst = new PersistenceMetaDataECApplicationSettings();
  static {
    // Each relation registered below points at the environment metadata singleton, so initialising
    // this class also initialises that one.
    persistables.add("nl.quarara.timeconnect.db.impl.ECApplicationSettings_Impl");

    javaVariableNames.add("identifier");
    javaVariableNames.add("value");
    javaVariableNames.add("environment");
    javaVariableNames.add("ownedByECEnvironmentAsECUserGroups.environment");
    javaVariableNames.add("groupsFor.environment");
    javaPKVariableNames.add("environment");
    javaPKVariableNames.add("identifier");
    javaVariableNames.add("ownedByECEnvironmentAsSettings");
    javaVariableNames.add("groupsFor");
    javaVariableNames.add("ownedByECEnvironmentAsECUserGroups");
    fieldNames.put("identifier", "APS_ID");
    fieldNames.put("value", "APS_VALUE");
    fieldNames.put("environment", "APS_ENV");
    fieldDescriptions.put("identifier", "Identifier");
    fieldDescriptions.put("value", "Value");
    fieldDescriptions.put("environment", "Environment");
    javaToBONameMapping.put("identifier", "identifier");
    javaToBONameMapping.put("value", "value");
    javaToBONameMapping.put("environment", "environment");
    javaToBONameMapping.put("ownedByECEnvironmentAsECUserGroups.environment", "environment");
    javaToBONameMapping.put("groupsFor.environment", "environment");
    // Each of the three relations is registered as a backward reference with its type,
    // multiplicity and target metadata; all three join on this table's environment column.
    backwardReferenceVariableNames.add("ownedByECEnvironmentAsSettings");
    relationType.put("ownedByECEnvironmentAsSettings", "Owning");
    relationMultiplicity.put("ownedByECEnvironmentAsSettings", "One to many");
    relationPMDs.put("ownedByECEnvironmentAsSettings", PersistenceMetaDataECEnvironment.getInstance());
    backwardReferenceVariableNames.add("groupsFor");
    relationType.put("groupsFor", "Owning");
    relationMultiplicity.put("groupsFor", "One to many");
    relationPMDs.put("groupsFor", PersistenceMetaDataECEnvironment.getInstance());
    backwardReferenceVariableNames.add("ownedByECEnvironmentAsECUserGroups");
    relationType.put("ownedByECEnvironmentAsECUserGroups", "Owning");
    relationMultiplicity.put("ownedByECEnvironmentAsECUserGroups", "One to many");
    relationPMDs.put("ownedByECEnvironmentAsECUserGroups", PersistenceMetaDataECEnvironment.getInstance());
  }

  /**
   * Private so that the static instance is the only one.
   */
  private PersistenceMetaDataECApplicationSettings() {
  }

  public static PersistenceMetaData getInstance() {
    return inst;
  }

  /**
   * Returns the same singleton, so this metadata persists its own objects rather than deferring to
   * another.
   */
  public PersistenceMetaData getPersistingPMD() {
    return inst;
  }

  public String getBusinessObjectName() {
    return "ECApplicationSettings";
  }

  public String getTableName(String objectName, ConnectionProvider provider) {
    // The default physical name is the upper-cased object name, e.g. "Foo" becomes "FOO", unless
    // the OR mapping overrides it.
    return provider.getORMapping().getTableName(objectName, objectName.toUpperCase());
  }

  public String getTableName(ConnectionProvider provider) {
    // APPSET is only the default; the provider's OR mapping may return a different name.
    return provider.getORMapping().getTableName("ECApplicationSettings", "APPSET");
  }

  public String getFieldDescription(String name) {
    return (String)fieldDescriptions.get(name);
  }

  public String getFieldName(String fieldName, String objectName, ConnectionProvider provider) {
    // The default column is the upper-cased field name, as with the generic table lookup.
    return provider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
  }

  public String getFieldName(String name, ConnectionProvider provider) {
    // The default column comes from fieldNames; a name not in that map passes null as the default
    // to the OR mapping.
    return provider.getORMapping().getTableFieldName(name, "ECApplicationSettings", (String)fieldNames.get(name));
  }

  public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider provider) {
    // Two-step lookup: Java path to business field, then business field to column, e.g.
    // "ownedByECEnvironmentAsECUserGroups.environment" gives "environment", then APS_ENV by
    // default. A plain relation name has no mapping entry, so null is passed on.
    return getFieldName((String)javaToBONameMapping.get(javaFieldName), provider);
  }

  public String getTableDescription() {
    return "ECApplicationSettings";
  }

  public String getTableDefinition(ConnectionProvider provider) {
    // Emits three NOT NULL columns with defaults: identifier as a string of 25, value as a string
    // of 254 and environment as an int of size 3, with SQL types from the DB mapping. Keys are not
    // declared here; getConstraintDefinitions supplies them.
    return (new String("CREATE TABLE " + (provider.getPrefix() + getTableName(provider)) + " (" + getFieldName("identifier", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 25, 0) + " DEFAULT ''" + " NOT NULL\t," + getFieldName("value", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 254, 0) + " DEFAULT ''" + " NOT NULL\t," + getFieldName("environment", provider) + " " + provider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0" + " NOT NULL\t" + ")"));
  }

  public String[][] getColumnDefinitions(ConnectionProvider provider) {
    // Each row holds column name, SQL type, default literal, nullability clause and description,
    // with the same sizes and order as getTableDefinition.
    String[][] columnDefinitions = new String[3][4];
    columnDefinitions[0] = new String[]{getFieldName("identifier", provider), provider.getDBMapping().getSQLDefinition("String", 25, 0), "''", " NOT NULL", "Identifier"};
    columnDefinitions[1] = new String[]{getFieldName("value", provider), provider.getDBMapping().getSQLDefinition("String", 254, 0), "''", " NOT NULL", "Value"};
    columnDefinitions[2] = new String[]{getFieldName("environment", provider), provider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Environment"};
    return columnDefinitions;
  }

  public Map getIndexDefinitions(ConnectionProvider provider) {
    HashMap map = new HashMap();
    // Indexes are produced only when the DB mapping asks for explicit indexes on foreign key
    // columns; otherwise the map is empty. Both entries index the same environment column, one per
    // relation, keyed by the prefixed index name.
    if (provider.getDBMapping().addConstraintForeignKeyColumns()) {
      map.put((provider.getPrefix() + "JSQL_FK_INDX_SETTINGS"), provider.getDBMapping().getConstraintForeignKeyColumns() + " " + provider.getPrefix() + "JSQL_FK_INDX_SETTINGS ON " + provider.getPrefix() + getTableName(provider) + "(" + getFieldName("environment", provider) + ")");
      map.put((provider.getPrefix() + "JSQL_FK_INDX_ECUSERGROUPS"), provider.getDBMapping().getConstraintForeignKeyColumns() + " " + provider.getPrefix() + "JSQL_FK_INDX_ECUSERGROUPS ON " + provider.getPrefix() + getTableName(provider) + "(" + getFieldName("environment", provider) + ")");
    }
    return map;
  }

  public Map getConstraintDefinitions(ConnectionProvider provider) {
    HashMap map = new HashMap();
    // Map keys are the unprefixed constraint names, while the SQL text uses the prefixed name. The
    // primary key lists environment before identifier.
    map.put("JSQL_PK_ECAPPLICATIONSETTINGS", " CONSTRAINT " + provider.getPrefix() + "JSQL_PK_ECAPPLICATIONSETTINGS" + " PRIMARY KEY(" + getFieldName("environment", provider) + " , " + getFieldName("identifier", provider) + ")");
    // The settings foreign key references the environment table's environment column and restricts
    // deletion; the user groups key below cascades only when the DB supports cascading, and
    // otherwise carries no ON DELETE clause.
    map.put("JSQL_FK_EC_STTNGS_N900979411", " CONSTRAINT " + provider.getPrefix() + "JSQL_FK_EC_STTNGS_N900979411" + " FOREIGN KEY(" + getFieldName("environment", provider) + ")" + " REFERENCES " + provider.getPrefix() + PersistenceMetaDataECEnvironment.getInstance().getTableName(provider) + " (" + PersistenceMetaDataECEnvironment.getInstance().getFieldName("environment", provider) + ")" + " ON DELETE RESTRICT ");
    map.put("JSQL_FK_EC_ECSRGRPS_N824464249", " CONSTRAINT " + provider.getPrefix() + "JSQL_FK_EC_ECSRGRPS_N824464249" + " FOREIGN KEY(" + getFieldName("environment", provider) + ")" + " REFERENCES " + provider.getPrefix() + PersistenceMetaDataECEnvironment.getInstance().getTableName(provider) + " (" + PersistenceMetaDataECEnvironment.getInstance().getFieldName("environment", provider) + ")" + (provider.getDBMapping().cascadeDeletionSupport() ? " ON DELETE CASCADE " : ""));
    return map;
  }

  public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider provider) {
    // Returns one pair of qualified columns, the environment table's column first and this table's
    // environment column second; the group relations below yield the same pair.
    if (javaFieldName.equals("ownedByECEnvironmentAsSettings")) {
      return new String[][]{{provider.getPrefix() + PersistenceMetaDataECEnvironment.getInstance().getTableName(provider) + "." + PersistenceMetaDataECEnvironment.getInstance().getFieldName("environment", provider), provider.getPrefix() + getTableName(provider) + "." + getFieldName("environment", provider)}};
    }
    if (javaFieldName.equals("groupsFor") || javaFieldName.equals("ownedByECEnvironmentAsECUserGroups")) {
      return new String[][]{{provider.getPrefix() + PersistenceMetaDataECEnvironment.getInstance().getTableName(provider) + "." + PersistenceMetaDataECEnvironment.getInstance().getFieldName("environment", provider), provider.getPrefix() + getTableName(provider) + "." + getFieldName("environment", provider)}};
    }
    // Any other field name yields null rather than an empty array.
    return null;
  }

  public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider provider, String associationTablePrefix) {
    // Always null, as no many-to-many relation is defined here.
    return (String[][])null;
  }

  public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName) {
    return (PersistenceMetaData)relationPMDs.get(javaFieldName);
  }

  public String getRelationType(String javaVariableNameOfRelation) {
    return (String)relationType.get(javaVariableNameOfRelation);
  }

  public String getRelationMultiplicity(String javaVariableNameOfRelation) {
    return (String)relationMultiplicity.get(javaVariableNameOfRelation);
  }

  public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider provider) {
    return getTableName((String)associatedTables.get(javaVariableNameOfRelation), provider);
  }

  public boolean isBackwardReference(String javaVariableNameOfRelation) {
    // True only for the three relation names registered in the static initializer.
    return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
  }

  public Set getJavaVariableNames() {
    // Returns the shared static set itself, so a caller that modifies it changes what every user
    // of this class sees.
    return javaVariableNames;
  }

  public Set getJavaPKFieldNames() {
    return javaPKVariableNames;
  }

  public boolean containsJavaVariable(String javaFieldName) {
    return javaVariableNames.contains(javaFieldName);
  }

  public boolean definesTable() {
    return true;
  }

  public boolean isPersistable(Object object) {
    // A null argument throws NullPointerException from getClass.
    return persistables.contains(object.getClass().getName());
  }

  public String getClassNameConstraint(ConnectionProvider provider) {
    // Null means no class-name condition is added for this table.
    return null;
  }

  public Map getAssociativeTableDefinitions(ConnectionProvider provider) {
    // A new empty map on each call, as there are no association tables here.
    return new HashMap();
  }
}
