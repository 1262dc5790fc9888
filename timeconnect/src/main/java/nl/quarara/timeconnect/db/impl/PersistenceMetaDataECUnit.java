/*
 * Describes how ECUnit_Impl objects are stored: five scalar fields map to columns of the table
 * proposed as "UNIT", keyed by nr alone. Three relation names are also registered: two spellings
 * of a backward reference from ECTransaction through its unit field, and an owning one-to-many
 * "environments" relation to ECUnitEnvironment. The static block fills the shared sets and maps
 * once at class load, pulling in the other two metadata singletons. getRelationColomnPairs then
 * joins each relation's foreign column to this table's nr column, and table and column names are
 * resolved through the connection provider's OR mapping.
 */
package nl.quarara.timeconnect.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataECUnit implements ExtendedPersistenceMetaData {

  /**
   * Holds the scalar fields and the three relation names, so containsJavaVariable is true for
   * relations too; only the scalar fields have entries in fieldNames.
   */
  private static Set javaVariableNames = new HashSet();
  /**
   * Only nr, matching the single-column key in getConstraintDefinitions.
   */
  private static Set javaPKVariableNames = new HashSet();
  private static Set persistables = new HashSet();
  /**
   * Filled with the two transaction relation spellings, which differ only in the case of the first
   * letter; "environments" is not added, so it is not treated as a backward reference.
   */
  private static Set backwardReferenceVariableNames = new HashSet();
  private static HashMap relationType = new HashMap();
  private static HashMap relationMultiplicity = new HashMap();
  /**
   * Proposed column names per scalar field; for example description is proposed as "UNIT_DECSR".
   */
  private static HashMap fieldNames = new HashMap();
  private static HashMap fieldDescriptions = new HashMap();
  private static HashMap javaToBONameMapping = new HashMap();
  /**
   * Maps each relation name to the metadata of the object at the other end, filled with singletons
   * obtained from those classes during this class's static initialisation.
   */
  private static HashMap relationPMDs = new HashMap();
  private static HashMap associatedTables = new HashMap();
  private static HashMap associatedTableDefinitions = new HashMap();
  private static PersistenceMetaData inst = new PersistenceMetaDataECUnit();

  static {
    persistables.add("nl.quarara.timeconnect.db.impl.ECUnit_Impl");
    javaVariableNames.add("mask");
    javaVariableNames.add("type");
    javaVariableNames.add("description");
    javaVariableNames.add("shrtDescription");
    javaVariableNames.add("nr");
    javaPKVariableNames.add("nr");
    // Both spellings are registered with identical relation data below, so either lookup gives the
    // same type, multiplicity, metadata and column pair.
    javaVariableNames.add("eCTransactionsReferencingECUnitAsECUnit");
    javaVariableNames.add("ECTransactionsReferencingECUnitAsECUnit");
    javaVariableNames.add("environments");
    fieldNames.put("mask","UNIT_MASK");
    fieldNames.put("type","UNIT_TYPE");
    fieldNames.put("description","UNIT_DECSR");
    fieldNames.put("shrtDescription","UNIT_SHORT");
    fieldNames.put("nr","UNIT_NR");
    fieldDescriptions.put("mask","Mask");
    fieldDescriptions.put("type","Type");
    fieldDescriptions.put("description","Description");
    fieldDescriptions.put("shrtDescription","ShrtDescription");
    fieldDescriptions.put("nr","Nr");
    javaToBONameMapping.put("mask","mask");
    javaToBONameMapping.put("type","type");
    javaToBONameMapping.put("description","description");
    javaToBONameMapping.put("shrtDescription","shrtDescription");
    javaToBONameMapping.put("nr","nr");
    backwardReferenceVariableNames.add("eCTransactionsReferencingECUnitAsECUnit");
    // Type "Refering" with multiplicity "Many to one" describes many transactions pointing at one
    // unit.
    relationType.put("eCTransactionsReferencingECUnitAsECUnit", "Refering");
    relationMultiplicity.put("eCTransactionsReferencingECUnitAsECUnit", "Many to one");
    relationPMDs.put("eCTransactionsReferencingECUnitAsECUnit", PersistenceMetaDataECTransaction.getInstance());
    backwardReferenceVariableNames.add("ECTransactionsReferencingECUnitAsECUnit");
    relationType.put("ECTransactionsReferencingECUnitAsECUnit", "Refering");
    relationMultiplicity.put("ECTransactionsReferencingECUnitAsECUnit", "Many to one");
    relationPMDs.put("ECTransactionsReferencingECUnitAsECUnit", PersistenceMetaDataECTransaction.getInstance());
    // The owning side: one unit has many environment rows, joined on their unitnumber column.
    relationType.put("environments", "Owning");
    relationMultiplicity.put("environments", "One to many");
    relationPMDs.put("environments", PersistenceMetaDataECUnitEnvironment.getInstance());
  }

  private PersistenceMetaDataECUnit() {
  }

  public static PersistenceMetaData getInstance() {
    return inst;
  }

  public PersistenceMetaData getPersistingPMD() {
    return inst;
  }

  public String getBusinessObjectName() {
    return "ECUnit";
  }

  public String getTableName(String objectName, ConnectionProvider connectionProvider) {
    return connectionProvider.getORMapping().getTableName(objectName, objectName.toUpperCase());
  }

  @Override
  public String getTableName(ConnectionProvider connectionProvider) {
    // The business object "ECUnit" proposes the table name "UNIT" rather than its own upper-cased
    // name.
    return connectionProvider.getORMapping().getTableName("ECUnit", "UNIT");
  }

  public String getFieldDescription(String javaFieldName) {
    return ((String) (fieldDescriptions.get(javaFieldName)));
  }

  public String getFieldName(String javaFieldName, String objectName, ConnectionProvider connectionProvider) {
    // Proposes the upper-cased field name, so "nr" becomes "NR" here rather than the "UNIT_NR"
    // taken from fieldNames by the other overload.
    return connectionProvider.getORMapping().getTableFieldName(javaFieldName, objectName, javaFieldName.toUpperCase());
  }

  @Override
  public String getFieldName(String javaFieldName, ConnectionProvider connectionProvider) {
    // For a relation name such as "environments", fieldNames has no entry, so null is passed as
    // the proposal.
    return connectionProvider.getORMapping().getTableFieldName(javaFieldName, "ECUnit", ((String) (fieldNames.get(javaFieldName))));
  }

  public String getFieldNameForJavaField(String javaVariableName, ConnectionProvider connectionProvider) {
    // The mapping is the identity for the five scalar fields; relation names have no entry and
    // reach getFieldName as null.
    String BOfieldName = ((String) javaToBONameMapping.get(javaVariableName));
    return getFieldName(BOfieldName, connectionProvider);
  }

  public String getTableDescription() {
    return "types op units used in eConnect";
  }

  public String getTableDefinition(ConnectionProvider connectionProvider) {
    // All five columns are NOT NULL; the string columns default to the empty string literal and nr
    // defaults to 0. The string lengths passed to the DB mapping are 25 for mask, 1 for type, 30
    // for description and 5 for the short description, and nr is an int of 5.
    return new String("CREATE TABLE " + connectionProvider.getPrefix() + getTableName(connectionProvider) + " (" + getFieldName("mask", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("String", 25, 0) + " DEFAULT '' NOT NULL\t," + getFieldName("type", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("String", 1, 0) + " DEFAULT '' NOT NULL\t," + getFieldName("description", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0) + " DEFAULT '' NOT NULL\t," + getFieldName("shrtDescription", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("String", 5, 0) + " DEFAULT '' NOT NULL\t," + getFieldName("nr", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("int", 5, 0) + " DEFAULT 0 NOT NULL\t)");
  }

  public String[][] getColumnDefinitions(ConnectionProvider connectionProvider) {
    // Each row is replaced by a five-element array of column name, SQL type, default, null clause
    // and description, in the order used by getTableDefinition.
    String[][] definitions = new String[5][4];
    definitions[0] = new String[] { getFieldName("mask", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 25, 0), "''", " NOT NULL", "Mask" };
    definitions[1] = new String[] { getFieldName("type", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 1, 0), "''", " NOT NULL", "Type" };
    definitions[2] = new String[] { getFieldName("description", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Description" };
    definitions[3] = new String[] { getFieldName("shrtDescription", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 5, 0), "''", " NOT NULL", "ShrtDescription" };
    definitions[4] = new String[] { getFieldName("nr", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("int", 5, 0), "0", " NOT NULL", "Nr" };
    return definitions;
  }
  public Map getIndexDefinitions(ConnectionProvider connectionProvider) {
     HashMap definitions = new HashMap();
    // The map comes back empty either way, as this table has no foreign key columns of its own.
    if(connectionProvider.getDBMapping().addConstraintForeignKeyColumns()) {
      // no foreign key columns to index
    }
    return definitions;
  }
  public Map getConstraintDefinitions(ConnectionProvider connectionProvider){
    HashMap constraints = new HashMap();
    // The key is nr only; with prefix "T_" the text reads "CONSTRAINT T_JSQL_PK_ECUNIT PRIMARY
    // KEY(...)" around nr's resolved column.
    constraints.put("JSQL_PK_ECUNIT", " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_PK_ECUNIT PRIMARY KEY(" + getFieldName("nr", connectionProvider) +")");    return constraints;
  }
  public String[][] getRelationColomnPairs(String relJavaVarName, ConnectionProvider connectionProvider) {
    // Each branch returns one pair: the prefixed "table.column" of the referencing side first,
    // then this table's prefixed nr column. If the prefix is empty and the mapping keeps the
    // proposed names, the second entry is "UNIT.UNIT_NR". relJavaVarName must not be null, since
    // equals is called on it.
    if (relJavaVarName.equals("environments")) {
     return new String [][] {
        {connectionProvider.getPrefix()+ PersistenceMetaDataECUnitEnvironment.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECUnitEnvironment.getInstance().getFieldName("unitnumber", connectionProvider),
         connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("nr", connectionProvider)}
      };
    } else if (relJavaVarName.equals("eCTransactionsReferencingECUnitAsECUnit")) {
     return new String [][] {
        {connectionProvider.getPrefix()+ PersistenceMetaDataECTransaction.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECTransaction.getInstance().getFieldName("unit", connectionProvider),
         connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("nr", connectionProvider)}
      };
    } else if (relJavaVarName.equals("ECTransactionsReferencingECUnitAsECUnit")) {
     return new String [][] {
        {connectionProvider.getPrefix()+ PersistenceMetaDataECTransaction.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECTransaction.getInstance().getFieldName("unit", connectionProvider),
         connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("nr", connectionProvider)}
      };
    }
    // Any other name, including the scalar fields, yields null.
    return null;
  }

  /**
   * No relation uses an association table, so there are no many-to-many pairs.
   */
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

  public String getAssociationTableName(String relName, ConnectionProvider connectionProvider) {
    String atbl = ((String) (associatedTables.get(relName)));
    return getTableName(atbl, connectionProvider);
  }

  /**
   * True for the two transaction relation spellings and false for every other name, including
   * "environments".
   */
  public boolean isBackwardReference(String javaVarName) {
    return backwardReferenceVariableNames.contains(javaVarName);
  }

  public Set getJavaVariableNames() {
    // Returns the shared static set itself, relation names included.
    return javaVariableNames;
  }

  public Set getJavaPKFieldNames() {
    return javaPKVariableNames;
  }

  public boolean containsJavaVariable(String javaVarName) {
    return javaVariableNames.contains(javaVarName);
  }

  public boolean definesTable() {
    return true;
  }

  @Override
  public boolean isPersistable(Object object) {
    // Matches the exact runtime class name against ECUnit_Impl, so subclasses are rejected; a null
    // object fails at getClass.
    return persistables.contains(object.getClass().getName());
  }

  public String getClassNameConstraint(ConnectionProvider connectionProvider){
    return null;
  }

  public Map getAssociativeTableDefinitions(ConnectionProvider connectionProvider) {
    // Returns a fresh empty map on each call, since no association tables are defined.
    return new HashMap();
  }

 
}
