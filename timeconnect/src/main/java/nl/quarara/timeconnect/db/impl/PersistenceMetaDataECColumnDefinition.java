/*
 * Supplies table-driven persistence metadata for the ECColumnDefinition business object through
 * the ExtendedPersistenceMetaData interface. A static initializer fills shared sets and maps,
 * keyed by Java variable name, with the persistent variables, key variables, default column codes,
 * descriptions, relation kinds and the metadata singletons of related objects. Lookup methods read
 * those maps directly. Naming methods pass the default table and column codes through the
 * connection provider's OR mapping, which returns the names actually used. The DDL, index,
 * constraint and join-pair methods then build SQL text from those resolved names plus the
 * provider's prefix.
 */
package nl.quarara.timeconnect.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataECColumnDefinition implements ExtendedPersistenceMetaData {
  /**
   * Holds the plain column variables, the dotted owner path and the relation names, so
   * containsJavaVariable accepts all three kinds.
   */
  private static Set javaVariableNames = new HashSet();
  /**
   * The two key variables here are the same two columns that getConstraintDefinitions puts in the
   * composite primary key.
   */
  private static Set javaPKVariableNames = new HashSet();
  /**
   * Holds exact runtime class names; isPersistable compares against getClass().getName(), so a
   * subclass of the listed class is not matched.
   */
  private static Set persistables = new HashSet();
  private static Set backwardReferenceVariableNames = new HashSet();
  private static HashMap relationType = new HashMap();
  private static HashMap relationMultiplicity = new HashMap();
  /**
   * Maps a column variable to its default column code, which getFieldName(String,
   * ConnectionProvider) passes to the OR mapping. Relation names and the dotted path have no entry
   * here, so the lookup yields a null default for them.
   */
  private static HashMap fieldNames = new HashMap();
  private static HashMap fieldDescriptions = new HashMap();
  /**
   * Translates a Java path into the business-object variable whose column stores it. Every entry
   * is the identity except the dotted owner path, which lands on the local environment column.
   */
  private static HashMap javaToBONameMapping = new HashMap();
  /**
   * Each value is the singleton metadata object of the related class, keyed by relation variable
   * name.
   */
  private static HashMap relationPMDs = new HashMap();
  /**
   * Nothing is ever put into this map, so getAssociationTableName finds no entry for any relation
   * name.
   */
  private static HashMap associatedTables = new HashMap();
  // No AssociatedTableDefinitions found for class: nl.quarara.timeconnect.db.impl.ECColumnDefinition_Impl
  private static HashMap associatedTableDefinitions = new HashMap();
  /**
   * Declared after the collections, so they already exist when this instance is built; the static
   * block below runs after this line.
   */
  private static PersistenceMetaData inst = new PersistenceMetaDataECColumnDefinition();

  static {
    persistables.add("nl.quarara.timeconnect.db.impl.ECColumnDefinition_Impl");
    javaVariableNames.add("environment");
    // The dotted path reaches the owning environment's key through the owner relation;
    // getFieldNameForJavaField resolves it to the local environment column.
    javaVariableNames.add("ownedByECEnvironmentAsECColumnDefintion.environment");
    javaVariableNames.add("description");
    javaVariableNames.add("type");
    javaVariableNames.add("valueSet");
    javaVariableNames.add("isPreselect");
    javaVariableNames.add("name");
    javaVariableNames.add("length");
    javaVariableNames.add("mask");
    javaVariableNames.add("columndefinition");
    javaVariableNames.add("defaultValue");
    javaVariableNames.add("required");
    javaVariableNames.add("externalName");
    javaVariableNames.add("externalOrigin");
    // environment and columndefinition together identify a row.
    javaPKVariableNames.add("environment");
    javaPKVariableNames.add("columndefinition");
    // The relation names are added after the key entries; they are navigable variables but have no
    // column of their own.
    javaVariableNames.add("ownedByECEnvironmentAsECColumnDefintion");
    javaVariableNames.add("columndefinitionset");
    javaVariableNames.add("groups");
    javaVariableNames.add("columnValues");
    // Column codes cover only the thirteen real columns, in the same order that getTableDefinition
    // emits them.
    fieldNames.put("environment", "CDEF_ENV");
    fieldNames.put("description", "CDEF_DESCR");
    fieldNames.put("type", "CDEF_TYPE");
    fieldNames.put("valueSet", "CDEF_VSET");
    fieldNames.put("isPreselect", "CDEF_PRESL");
    fieldNames.put("name", "CDEF_NAME");
    fieldNames.put("length", "CDEF_LEN");
    fieldNames.put("mask", "CDEF_MASK");
    fieldNames.put("columndefinition", "CDEF_COL");
    fieldNames.put("defaultValue", "CDEF_DEFLT");
    fieldNames.put("required", "CDEF_REQ");
    fieldNames.put("externalName", "CDEF_EXTRN");
    fieldNames.put("externalOrigin", "CDEF_ORGN");
    fieldDescriptions.put("environment", "Environment");
    fieldDescriptions.put("description", "Description");
    fieldDescriptions.put("type", "Type");
    fieldDescriptions.put("valueSet", "ValueSet");
    fieldDescriptions.put("isPreselect", "IsPreselect");
    fieldDescriptions.put("name", "Name");
    fieldDescriptions.put("length", "Length");
    fieldDescriptions.put("mask", "Mask");
    fieldDescriptions.put("columndefinition", "Columndefinition");
    fieldDescriptions.put("defaultValue", "DefaultValue");
    fieldDescriptions.put("required", "Required");
    fieldDescriptions.put("externalName", "ExternalName");
    fieldDescriptions.put("externalOrigin", "ExternalOrigin");
    javaToBONameMapping.put("environment", "environment");
    javaToBONameMapping.put("ownedByECEnvironmentAsECColumnDefintion.environment", "environment");
    javaToBONameMapping.put("description", "description");
    javaToBONameMapping.put("type", "type");
    javaToBONameMapping.put("valueSet", "valueSet");
    javaToBONameMapping.put("isPreselect", "isPreselect");
    javaToBONameMapping.put("name", "name");
    javaToBONameMapping.put("length", "length");
    javaToBONameMapping.put("mask", "mask");
    javaToBONameMapping.put("columndefinition", "columndefinition");
    javaToBONameMapping.put("defaultValue", "defaultValue");
    javaToBONameMapping.put("required", "required");
    javaToBONameMapping.put("externalName", "externalName");
    javaToBONameMapping.put("externalOrigin", "externalOrigin");
    // Only the owner relation is a back reference; the three child relations below are not in this
    // set.
    backwardReferenceVariableNames.add("ownedByECEnvironmentAsECColumnDefintion");
    relationType.put("ownedByECEnvironmentAsECColumnDefintion", "Owning");
    relationMultiplicity.put("ownedByECEnvironmentAsECColumnDefintion", "One to many");
    // Calling getInstance on the related metadata classes here triggers their class initialization
    // while this class is still initializing.
    relationPMDs.put("ownedByECEnvironmentAsECColumnDefintion", nl.quarara.timeconnect.db.impl.PersistenceMetaDataECEnvironment.getInstance());
    relationType.put("columndefinitionset", "Owning");
    relationMultiplicity.put("columndefinitionset", "One to many");
    relationPMDs.put("columndefinitionset", nl.quarara.timeconnect.db.impl.PersistenceMetaDataECColumnDefinitionSet.getInstance());
    relationType.put("groups", "Owning");
    relationMultiplicity.put("groups", "One to many");
    relationPMDs.put("groups", nl.quarara.timeconnect.db.impl.PersistenceMetaDataECGroup.getInstance());
    relationType.put("columnValues", "Owning");
    relationMultiplicity.put("columnValues", "One to many");
    relationPMDs.put("columnValues", nl.quarara.timeconnect.db.impl.PersistenceMetaDataECColumnValue.getInstance());
  }

  /**
   * Private, so getInstance's shared object is the only instance.
   */
  private PersistenceMetaDataECColumnDefinition() {
  }

  public static PersistenceMetaData getInstance() {
    return inst;
  }

  /**
   * Returns this same instance, consistent with definesTable returning true: this metadata
   * persists its own table.
   */
  public PersistenceMetaData getPersistingPMD() {
    return inst;
  }

  public String getBusinessObjectName() {
    return "ECColumnDefinition";
  }

  /**
   * Uses the given name both as the logical name and, upper-cased, as the default; for example
   * "abc" asks the mapping for "abc" with default "ABC".
   */
  public String getTableName(String user, ConnectionProvider conProv) {
    return conProv.getORMapping().getTableName(user, user.toUpperCase());
  }

  /**
   * Resolves the logical name "ECColumnDefinition" with default code "COLDEF". The result carries
   * no prefix; every SQL builder below prepends conProv.getPrefix() itself.
   */
  public String getTableName(ConnectionProvider conProv) {
    return conProv.getORMapping().getTableName("ECColumnDefinition", "COLDEF");
  }

  public String getFieldDescription(String javaFieldName) {
    return (String) fieldDescriptions.get(javaFieldName);
  }

  /**
   * The user argument stands in for the business-object name, and the upper-cased Java field name
   * is the default column code.
   */
  public String getFieldName(String javaFieldName, String user, ConnectionProvider conProv) {
    return conProv.getORMapping().getTableFieldName(javaFieldName, user, javaFieldName.toUpperCase());
  }

  /**
   * The default comes from fieldNames; for example "length" defaults to "CDEF_LEN" unless the OR
   * mapping overrides it.
   */
  public String getFieldName(String javaFieldName, ConnectionProvider conProv) {
    return conProv.getORMapping().getTableFieldName(javaFieldName, "ECColumnDefinition", (String) fieldNames.get(javaFieldName));
  }

  /**
   * Maps through javaToBONameMapping first. For example,
   * "ownedByECEnvironmentAsECColumnDefintion.environment" becomes "environment", which resolves to
   * the CDEF_ENV default.
   */
  public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider conProv) {
    return getFieldName((String) javaToBONameMapping.get(javaFieldName), conProv);
  }

  public String getTableDescription() {
    return "ECColumnDefinition";
  }

  /**
   * Builds CREATE TABLE text with the columns in a fixed order, each NOT NULL with a literal
   * default, separated by a comma and a tab, and no comma after the last column. Booleans get the
   * quoted defaults 'true' or 'false'. Keys and foreign keys are not part of this text; they come
   * from getConstraintDefinitions.
   */
  public String getTableDefinition(ConnectionProvider conProv) {
    return new String(
            "CREATE TABLE " + conProv.getPrefix() + getTableName(conProv) + " (" +
              getFieldName("environment", conProv) + " " + conProv.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL\t," +
              getFieldName("description", conProv) + " " + conProv.getDBMapping().getSQLDefinition("String", 35, 0) + " DEFAULT '' NOT NULL\t," +
              getFieldName("type", conProv) + " " + conProv.getDBMapping().getSQLDefinition("String", 1, 0) + " DEFAULT 'A' NOT NULL\t," +
              getFieldName("valueSet", conProv) + " " + conProv.getDBMapping().getSQLDefinition("boolean", 0, 0) + " DEFAULT 'true' NOT NULL\t," +
              getFieldName("isPreselect", conProv) + " " + conProv.getDBMapping().getSQLDefinition("boolean", 0, 0) + " DEFAULT 'false' NOT NULL\t," +
              getFieldName("name", conProv) + " " + conProv.getDBMapping().getSQLDefinition("String", 35, 0) + " DEFAULT '' NOT NULL\t," +
              getFieldName("length", conProv) + " " + conProv.getDBMapping().getSQLDefinition("int", 2, 0) + " DEFAULT 0 NOT NULL\t," +
              getFieldName("mask", conProv) + " " + conProv.getDBMapping().getSQLDefinition("String", 15, 0) + " DEFAULT '' NOT NULL\t," +
              getFieldName("columndefinition", conProv) + " " + conProv.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL\t," +
              getFieldName("defaultValue", conProv) + " " + conProv.getDBMapping().getSQLDefinition("String", 15, 0) + " DEFAULT '' NOT NULL\t," +
              getFieldName("required", conProv) + " " + conProv.getDBMapping().getSQLDefinition("boolean", 0, 0) + " DEFAULT 'false' NOT NULL\t," +
              getFieldName("externalName", conProv) + " " + conProv.getDBMapping().getSQLDefinition("String", 10, 0) + " DEFAULT '' NOT NULL\t," +
              getFieldName("externalOrigin", conProv) + " " + conProv.getDBMapping().getSQLDefinition("String", 10, 0) + " DEFAULT '' NOT NULL\t" +
            ")");
  }

  /**
   * Returns one row per column in the same order as getTableDefinition. Each row has five entries:
   * resolved column name, SQL type from the DB mapping, default literal, NOT NULL clause and
   * description.
   */
  public String[][] getColumnDefinitions(ConnectionProvider conProv) {
    String[][] columnDefinitions;
    columnDefinitions = new String[13][4];
		// Each assignment replaces the inner array allocated above, so the rows hold five
		// elements, not four.
		columnDefinitions[0] = new String[]{getFieldName("environment", conProv),conProv.getDBMapping().getSQLDefinition("int", 3, 0),"0"," NOT NULL","Environment"};
		columnDefinitions[1] = new String[]{getFieldName("description", conProv),conProv.getDBMapping().getSQLDefinition("String", 35, 0),"''"," NOT NULL","Description"};
		columnDefinitions[2] = new String[]{getFieldName("type", conProv),conProv.getDBMapping().getSQLDefinition("String", 1, 0),"'A'"," NOT NULL","Type"};
		columnDefinitions[3] = new String[]{getFieldName("valueSet", conProv),conProv.getDBMapping().getSQLDefinition("boolean", 0, 0),"'true'"," NOT NULL","ValueSet"};
		columnDefinitions[4] = new String[]{getFieldName("isPreselect", conProv),conProv.getDBMapping().getSQLDefinition("boolean", 0, 0),"'false'"," NOT NULL","IsPreselect"};
		columnDefinitions[5] = new String[]{getFieldName("name", conProv),conProv.getDBMapping().getSQLDefinition("String", 35, 0),"''"," NOT NULL","Name"};
		columnDefinitions[6] = new String[]{getFieldName("length", conProv),conProv.getDBMapping().getSQLDefinition("int", 2, 0),"0"," NOT NULL","Length"};
		columnDefinitions[7] = new String[]{getFieldName("mask", conProv),conProv.getDBMapping().getSQLDefinition("String", 15, 0),"''"," NOT NULL","Mask"};
		columnDefinitions[8] = new String[]{getFieldName("columndefinition", conProv),conProv.getDBMapping().getSQLDefinition("int", 3, 0),"0"," NOT NULL","Columndefinition"};
		columnDefinitions[9] = new String[]{getFieldName("defaultValue", conProv),conProv.getDBMapping().getSQLDefinition("String", 15, 0),"''"," NOT NULL","DefaultValue"};
		columnDefinitions[10] = new String[]{getFieldName("required", conProv),conProv.getDBMapping().getSQLDefinition("boolean", 0, 0),"'false'"," NOT NULL","Required"};
		columnDefinitions[11] = new String[]{getFieldName("externalName", conProv),conProv.getDBMapping().getSQLDefinition("String", 10, 0),"''"," NOT NULL","ExternalName"};
		columnDefinitions[12] = new String[]{getFieldName("externalOrigin", conProv),conProv.getDBMapping().getSQLDefinition("String", 10, 0),"''"," NOT NULL","ExternalOrigin"};
    return columnDefinitions;
  }

  /**
   * Returns an empty map unless the DB mapping asks for foreign-key column indexes. Both the map
   * key and the index name carry the prefix; with prefix "X_" the key is
   * "X_JSQL_FK_INDX_ECCOLUMNDEFINTION".
   */
  public Map getIndexDefinitions(ConnectionProvider conProv) {
    HashMap indexes = new HashMap();
      if(conProv.getDBMapping().addConstraintForeignKeyColumns()) {
        // The value starts with the mapping's index statement text and ends with "<index name> ON
        // <table>(<environment column>)", covering the foreign-key column.
        indexes.put(conProv.getPrefix() + "JSQL_FK_INDX_ECCOLUMNDEFINTION", conProv.getDBMapping().getConstraintForeignKeyColumns() + " " + conProv.getPrefix() + "JSQL_FK_INDX_ECCOLUMNDEFINTION ON " + conProv.getPrefix() + getTableName(conProv) + "(" + getFieldName("environment", conProv) + ")");
      }
    return indexes;
  }

  /**
   * The map keys are unprefixed, while the constraint names inside the SQL fragments carry the
   * prefix.
   */
  public Map getConstraintDefinitions(ConnectionProvider conProv) {
    HashMap constraints;
    constraints = new HashMap();
    // The composite primary key uses both key variables, in the order environment then
    // columndefinition.
    constraints.put("JSQL_PK_ECCOLUMNDEFINITION", " CONSTRAINT " + conProv.getPrefix() + "JSQL_PK_ECCOLUMNDEFINITION PRIMARY KEY(" + getFieldName("environment", conProv) + " , " + getFieldName("columndefinition", conProv) + ")");
    // Ties environment to the ECEnvironment table's environment column. ON DELETE RESTRICT blocks
    // deleting an environment row while column definitions still reference it.
    constraints.put("JSQL_FK_EC_ECCLMND_N1947145614", " CONSTRAINT " + conProv.getPrefix() + "JSQL_FK_EC_ECCLMND_N1947145614 FOREIGN KEY(" + getFieldName("environment", conProv) + ") REFERENCES " + conProv.getPrefix() + nl.quarara.timeconnect.db.impl.PersistenceMetaDataECEnvironment.getInstance().getTableName(conProv) + " (" + nl.quarara.timeconnect.db.impl.PersistenceMetaDataECEnvironment.getInstance().getFieldName("environment", conProv) + ") ON DELETE RESTRICT ");
    return constraints;
  }

  /**
   * Each pair is {related table.column, this table.column}, both fully prefixed, ready to use as
   * join conditions. The three child relations join on both key columns; the owner relation joins
   * on environment only.
   */
  public String[][] getRelationColomnPairs(String javaVariableNameOfRelation, ConnectionProvider conProv) {
    if(javaVariableNameOfRelation.equals("columndefinitionset")) {
      return new String[][]{{conProv.getPrefix()+ nl.quarara.timeconnect.db.impl.PersistenceMetaDataECColumnDefinitionSet.getInstance().getTableName(conProv) + "." + nl.quarara.timeconnect.db.impl.PersistenceMetaDataECColumnDefinitionSet.getInstance().getFieldName("environment", conProv),conProv.getPrefix() + getTableName(conProv) + "." + getFieldName("environment", conProv)}, {conProv.getPrefix()+ nl.quarara.timeconnect.db.impl.PersistenceMetaDataECColumnDefinitionSet.getInstance().getTableName(conProv) + "." + nl.quarara.timeconnect.db.impl.PersistenceMetaDataECColumnDefinitionSet.getInstance().getFieldName("columndefinition", conProv),conProv.getPrefix() + getTableName(conProv) + "." + getFieldName("columndefinition", conProv)}};
    } else if(javaVariableNameOfRelation.equals("groups")) {
      return new String[][]{{conProv.getPrefix()+ nl.quarara.timeconnect.db.impl.PersistenceMetaDataECGroup.getInstance().getTableName(conProv) + "." + nl.quarara.timeconnect.db.impl.PersistenceMetaDataECGroup.getInstance().getFieldName("environment", conProv),conProv.getPrefix() + getTableName(conProv) + "." + getFieldName("environment", conProv)}, {conProv.getPrefix()+ nl.quarara.timeconnect.db.impl.PersistenceMetaDataECGroup.getInstance().getTableName(conProv) + "." + nl.quarara.timeconnect.db.impl.PersistenceMetaDataECGroup.getInstance().getFieldName("columndefinition", conProv),conProv.getPrefix() + getTableName(conProv) + "." + getFieldName("columndefinition", conProv)}};
    } else if(javaVariableNameOfRelation.equals("columnValues")) {
      return new String[][]{{conProv.getPrefix()+ nl.quarara.timeconnect.db.impl.PersistenceMetaDataECColumnValue.getInstance().getTableName(conProv) + "." + nl.quarara.timeconnect.db.impl.PersistenceMetaDataECColumnValue.getInstance().getFieldName("environment", conProv),conProv.getPrefix() + getTableName(conProv) + "." + getFieldName("environment", conProv)}, {conProv.getPrefix()+ nl.quarara.timeconnect.db.impl.PersistenceMetaDataECColumnValue.getInstance().getTableName(conProv) + "." + nl.quarara.timeconnect.db.impl.PersistenceMetaDataECColumnValue.getInstance().getFieldName("columndefinition", conProv),conProv.getPrefix() + getTableName(conProv) + "." + getFieldName("columndefinition", conProv)}};
    } else if(javaVariableNameOfRelation.equals("ownedByECEnvironmentAsECColumnDefintion")) {
      return new String[][]{{conProv.getPrefix()+ nl.quarara.timeconnect.db.impl.PersistenceMetaDataECEnvironment.getInstance().getTableName(conProv) + "." + nl.quarara.timeconnect.db.impl.PersistenceMetaDataECEnvironment.getInstance().getFieldName("environment", conProv),conProv.getPrefix() + getTableName(conProv) + "." + getFieldName("environment", conProv)}};
    } else {
      // Any other name, including a plain column variable, gets null rather than an empty array.
      return (String[][])null;
    }
  }

  /**
   * This object has no many-to-many relations, so the result is null for every name and table.
   */
  public String[][] getManyToManyColomnPairs(String javaVariableNameOfRelation, ConnectionProvider conProv, String associationTableName) {
    return (String[][])null;
  }

  /**
   * Returns null for names that are not relations, such as plain columns.
   */
  public PersistenceMetaData getRelationPersistenceMetaData(String javaVariableNameOfRelation) {
    return (PersistenceMetaData) relationPMDs.get(javaVariableNameOfRelation);
  }

  /**
   * Each relation registered in the static block has the type "Owning"; unknown names give null.
   */
  public String getRelationType(String javaVariableNameOfRelation) {
    return (String) relationType.get(javaVariableNameOfRelation);
  }

  public String getRelationMultiplicity(String javaVariableNameOfRelation) {
    return (String) relationMultiplicity.get(javaVariableNameOfRelation);
  }

  /**
   * Looks up associatedTables and passes the result to the user-named getTableName overload.
   */
  public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider conProv) {
    return getTableName((String) associatedTables.get(javaVariableNameOfRelation), conProv);
  }

  /**
   * True only for "ownedByECEnvironmentAsECColumnDefintion".
   */
  public boolean isBackwardReference(String javaVariableNameOfRelation) {
    return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
  }

  /**
   * Returns the shared static set itself; any change a caller makes is seen by every user of this
   * metadata.
   */
  public Set getJavaVariableNames() {
    return javaVariableNames;
  }

  /**
   * Also the shared static set, with "environment" and "columndefinition" as its entries.
   */
  public Set getJavaPKFieldNames() {
    return javaPKVariableNames;
  }

  public boolean containsJavaVariable(String javaVariableName) {
    return javaVariableNames.contains(javaVariableName);
  }

  public boolean definesTable() {
    return true;
  }

  /**
   * o must not be null, because its class name is read directly.
   */
  public boolean isPersistable(Object o) {
    return persistables.contains(o.getClass().getName());
  }

  /**
   * Null means no class-name filter is added for this table.
   */
  public String getClassNameConstraint(ConnectionProvider conProv) {
    return (String) null;
  }

  /**
   * Builds a fresh empty map on each call, because this object has no associative tables.
   */
  public Map getAssociativeTableDefinitions(ConnectionProvider conProv) {
    HashMap assocTables;
    assocTables = new HashMap();
    return assocTables;
  }
}
