/*
 * Describes how the ECColumnDefinitionSet business object is stored in a relational table, as one
 * shared singleton of ExtendedPersistenceMetaData. A static initializer fills fixed lookup tables
 * once at class load: accepted Java variable names, primary-key names, default column names,
 * labels, dotted-path aliases and the six relation aliases with their type, multiplicity and
 * partner metadata. Instance methods answer queries from those tables. They ask the
 * ConnectionProvider's ORMapping for the real table and column names and its DBMapping for SQL
 * types and database features. From these they build the CREATE TABLE text, the index and
 * constraint statements and the join column pairs for each relation.
 */
package nl.quarara.timeconnect.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataECColumnDefinitionSet
  implements ExtendedPersistenceMetaData
{
  /**
   * Every name containsJavaVariable accepts: the five plain columns, dotted paths through owning
   * relations, and the relation aliases themselves.
   */
  private static Set javaVariableNames = new HashSet();

  /**
   * The three key variables, matching the column order of the primary key built in
   * getConstraintDefinitions.
   */
  private static Set javaPKVariableNames = new HashSet();

  /**
   * Fully qualified class names that isPersistable accepts; the match is on the exact runtime
   * class name, so a subclass would not match.
   */
  private static Set persistables = new HashSet();

  /**
   * Holds every relation alias, owning and referring alike, so isBackwardReference is true for all
   * six relation names filled below.
   */
  private static Set backwardReferenceVariableNames = new HashSet();

  /**
   * Relation alias to the literal strings "Owning" or "Refering", returned as stored by
   * getRelationType.
   */
  private static HashMap relationType = new HashMap();

  private static HashMap relationMultiplicity = new HashMap();

  /**
   * Default column names for the five plain columns only; relation names and dotted paths have no
   * entry and so look up null.
   */
  private static HashMap fieldNames = new HashMap();

  private static HashMap fieldDescriptions = new HashMap();

  /**
   * Maps a dotted path onto the local variable whose column holds the same value, e.g.
   * "eCSet.number" maps to "setNumber", whose default column is DSET_SET.
   */
  private static HashMap javaToBONameMapping = new HashMap();

  /**
   * Relation alias to the metadata singleton of the table on the other side of that relation.
   */
  private static HashMap relationPMDs = new HashMap();

  private static HashMap associatedTables = new HashMap();

  private static HashMap associatedTableDefinitions = new HashMap();

  /**
   * Created eagerly during class initialization; the constructor is empty, so creating it before
   * the lookup tables are filled is harmless.
   */
  private static PersistenceMetaData inst = new PersistenceMetaDataECColumnDefinitionSet();

  static {
    // The static block runs once at class load. Its getInstance calls on the related metadata
    // classes load and initialize those classes as well.
    persistables.add("nl.quarara.timeconnect.db.impl.ECColumnDefinitionSet_Impl");
    javaVariableNames.add("transactionIndex");
    javaVariableNames.add("lastTransactionIndex");
    javaVariableNames.add("environment");
    javaVariableNames.add("ownedByECSetAsECColumnDefinitionSet.environment");
    javaVariableNames.add("eCSet.environment");
    javaVariableNames.add("setNumber");
    javaVariableNames.add("ownedByECSetAsECColumnDefinitionSet.number");
    javaVariableNames.add("eCSet.number");
    javaVariableNames.add("columndefinition");
    javaVariableNames.add("ownedByECColumnDefinitionAsColumndefinitionset.columndefinition");
    javaVariableNames.add("columndefinitionset.columndefinition");
    // The key is composite: an environment, a set number and a column definition together identify
    // one row.
    javaPKVariableNames.add("environment");
    javaPKVariableNames.add("setNumber");
    javaPKVariableNames.add("columndefinition");
    // Relation aliases are also accepted variable names. The referring relations are listed in
    // both lowercase and capitalized spelling so that either spelling matches.
    javaVariableNames.add("columndefinitionset");
    javaVariableNames.add("ownedByECColumnDefinitionAsColumndefinitionset");
    javaVariableNames.add("eCSet");
    javaVariableNames.add("ownedByECSetAsECColumnDefinitionSet");
    javaVariableNames.add("eCRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1");
    javaVariableNames.add("ECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1");
    javaVariableNames.add("eCRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2");
    javaVariableNames.add("ECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2");
    // These are only defaults; getFieldName passes them to the ORMapping, which may return a
    // different column name.
    fieldNames.put("transactionIndex", "DSET_INDEX");
    fieldNames.put("lastTransactionIndex", "DSET_LSTIX");
    fieldNames.put("environment", "DSET_ENV");
    fieldNames.put("setNumber", "DSET_SET");
    fieldNames.put("columndefinition", "DSET_COL");
    fieldDescriptions.put("transactionIndex", "TransactionIndex");
    fieldDescriptions.put("lastTransactionIndex", "LastTransactionIndex");
    fieldDescriptions.put("environment", "Environment");
    fieldDescriptions.put("setNumber", "SetNumber");
    fieldDescriptions.put("columndefinition", "Columndefinition");
    javaToBONameMapping.put("transactionIndex", "transactionIndex");
    javaToBONameMapping.put("lastTransactionIndex", "lastTransactionIndex");
    javaToBONameMapping.put("environment", "environment");
    // Both owning aliases of the ECSet relation resolve to the same local column, so a query by
    // either path hits DSET_ENV.
    javaToBONameMapping.put("ownedByECSetAsECColumnDefinitionSet.environment", "environment");
    javaToBONameMapping.put("eCSet.environment", "environment");
    javaToBONameMapping.put("setNumber", "setNumber");
    javaToBONameMapping.put("ownedByECSetAsECColumnDefinitionSet.number", "setNumber");
    javaToBONameMapping.put("eCSet.number", "setNumber");
    javaToBONameMapping.put("columndefinition", "columndefinition");
    javaToBONameMapping.put("ownedByECColumnDefinitionAsColumndefinitionset.columndefinition", "columndefinition");
    javaToBONameMapping.put("columndefinitionset.columndefinition", "columndefinition");
    // Each relation is registered under two aliases with identical metadata, and
    // getRelationColomnPairs treats each alias pair alike.
    backwardReferenceVariableNames.add("columndefinitionset");
    relationType.put("columndefinitionset", "Owning");
    relationMultiplicity.put("columndefinitionset", "One to many");
    relationPMDs.put("columndefinitionset", PersistenceMetaDataECColumnDefinition.getInstance());
    backwardReferenceVariableNames.add("ownedByECColumnDefinitionAsColumndefinitionset");
    relationType.put("ownedByECColumnDefinitionAsColumndefinitionset", "Owning");
    relationMultiplicity.put("ownedByECColumnDefinitionAsColumndefinitionset", "One to many");
    relationPMDs.put("ownedByECColumnDefinitionAsColumndefinitionset", PersistenceMetaDataECColumnDefinition.getInstance());
    backwardReferenceVariableNames.add("eCSet");
    relationType.put("eCSet", "Owning");
    relationMultiplicity.put("eCSet", "One to many");
    relationPMDs.put("eCSet", PersistenceMetaDataECSet.getInstance());
    backwardReferenceVariableNames.add("ownedByECSetAsECColumnDefinitionSet");
    relationType.put("ownedByECSetAsECColumnDefinitionSet", "Owning");
    relationMultiplicity.put("ownedByECSetAsECColumnDefinitionSet", "One to many");
    relationPMDs.put("ownedByECSetAsECColumnDefinitionSet", PersistenceMetaDataECSet.getInstance());
    // Two separate referring relations come from ECRelationColumnDefinition; the suffixes 1 and 2
    // select different columns on that side in getRelationColomnPairs.
    backwardReferenceVariableNames.add("eCRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1");
    relationType.put("eCRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1", "Refering");
    relationMultiplicity.put("eCRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1", "Many to one");
    relationPMDs.put("eCRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1", PersistenceMetaDataECRelationColumnDefinition.getInstance());
    backwardReferenceVariableNames.add("ECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1");
    relationType.put("ECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1", "Refering");
    relationMultiplicity.put("ECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1", "Many to one");
    relationPMDs.put("ECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1", PersistenceMetaDataECRelationColumnDefinition.getInstance());
    backwardReferenceVariableNames.add("eCRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2");
    relationType.put("eCRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2", "Refering");
    relationMultiplicity.put("eCRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2", "Many to one");
    relationPMDs.put("eCRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2", PersistenceMetaDataECRelationColumnDefinition.getInstance());
    backwardReferenceVariableNames.add("ECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2");
    relationType.put("ECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2", "Refering");
    relationMultiplicity.put("ECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2", "Many to one");
    relationPMDs.put("ECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2", PersistenceMetaDataECRelationColumnDefinition.getInstance());
  }

  /**
   * Private, so getInstance is the only way to reach this metadata.
   */
  private PersistenceMetaDataECColumnDefinitionSet()
  {
  }

  public static PersistenceMetaData getInstance() {
    return inst;
  }

  /**
   * This class defines its own table, so the persisting metadata is the singleton itself.
   */
  public PersistenceMetaData getPersistingPMD() {
    return inst;
  }

  public String getBusinessObjectName() {
    return "ECColumnDefinitionSet";
  }

  /**
   * The default table name is the object name upper-cased, e.g. "foo" gives "FOO" unless the
   * ORMapping maps it otherwise; objectName must be non-null because it is upper-cased.
   */
  public String getTableName(String objectName, ConnectionProvider provider)
  {
    return provider.getORMapping().getTableName(objectName, objectName.toUpperCase());
  }

  public String getTableName(ConnectionProvider provider) {
    // DEFSET is used unless the ORMapping maps the name ECColumnDefinitionSet to another table.
    return provider.getORMapping().getTableName("ECColumnDefinitionSet", "DEFSET"); }

  /**
   * Returns null for any name without a label, including relation names and dotted paths.
   */
  public String getFieldDescription(String name) {
    return (String)fieldDescriptions.get(name);
  }

  public String getFieldName(String fieldName, String objectName, ConnectionProvider provider)
  {
    // The default column name is the upper-cased field name; the ORMapping may replace it.
    return provider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
  }

  public String getFieldName(String name, ConnectionProvider provider) {
    // An unknown name passes a null default to the ORMapping, so the result then depends entirely
    // on that mapping.
    return provider.getORMapping().getTableFieldName(name, "ECColumnDefinitionSet", (String)fieldNames.get(name));
  }

  /**
   * Resolves dotted paths first, e.g. "ownedByECSetAsECColumnDefinitionSet.environment" becomes
   * "environment" and then the column DSET_ENV by default.
   */
  public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider provider) {
    return getFieldName((String)javaToBONameMapping.get(javaFieldName), provider);
  }

  public String getTableDescription() {
    return "ECColumnDefinitionSet";
  }

  /**
   * Declares five integer columns, each typed by getSQLDefinition("int", 3, 0) with DEFAULT 0 NOT
   * NULL. No keys appear here; they come from getConstraintDefinitions. With default names the
   * text starts "CREATE TABLE " + prefix + "DEFSET (DSET_INDEX ...".
   */
  public String getTableDefinition(ConnectionProvider provider)
  {
    return new String("CREATE TABLE " + provider
      .getPrefix() + getTableName(provider) + " (" + 
      getFieldName("transactionIndex", provider) + " " + 
      provider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL\t," + 
      getFieldName("lastTransactionIndex", provider) + " " + 
      provider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL\t," + 
      getFieldName("environment", provider) + " " + 
      provider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL\t," + 
      getFieldName("setNumber", provider) + " " + 
      provider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL\t," + 
      getFieldName("columndefinition", provider) + " " + 
      provider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL\t)");
  }

  public String[][] getColumnDefinitions(ConnectionProvider provider)
  {
    // Each row is then replaced by a five-element array: column name, SQL type, default value,
    // nullability text and description, in the same column order as the CREATE TABLE text.
    String[][] columnDefinitions = new String[5][4];
    columnDefinitions[0] = new String[] { getFieldName("transactionIndex", provider), provider
      .getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "TransactionIndex" };
    columnDefinitions[1] = new String[] { getFieldName("lastTransactionIndex", provider), provider
      .getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "LastTransactionIndex" };
    columnDefinitions[2] = new String[] { getFieldName("environment", provider), provider
      .getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Environment" };
    columnDefinitions[3] = new String[] { getFieldName("setNumber", provider), provider
      .getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "SetNumber" };
    columnDefinitions[4] = new String[] { getFieldName("columndefinition", provider), provider
      .getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Columndefinition" };
    return columnDefinitions;
  }

  /**
   * Indexes are built only when the DBMapping reports that foreign-key columns need indexes of
   * their own; otherwise the map stays empty. Map keys are the prefixed index names.
   */
  public Map getIndexDefinitions(ConnectionProvider provider)
  {
    HashMap map = new HashMap();

    if (provider.getDBMapping().addConstraintForeignKeyColumns()) {
      // This index covers the same columns, environment and columndefinition, as the foreign key
      // to the column definition table.
      map.put(provider
        .getPrefix() + "JSQL_FK_INDX_CLMND_N1562407303", provider
        .getDBMapping().getConstraintForeignKeyColumns() + " " + 
        provider.getPrefix() + "JSQL_FK_INDX_CLMND_N1562407303" + " ON " + 
        provider.getPrefix() + getTableName(provider) + 
        "(" + getFieldName("environment", provider) + " , " + 
        getFieldName("columndefinition", provider) + ")");
      // This index covers environment and setNumber, the columns of the foreign key to the set
      // table.
      map.put(provider
        .getPrefix() + "JSQL_FK_INDX_ECCLM_N1485515493", provider
        .getDBMapping().getConstraintForeignKeyColumns() + " " + 
        provider.getPrefix() + "JSQL_FK_INDX_ECCLM_N1485515493" + " ON " + 
        provider.getPrefix() + getTableName(provider) + 
        "(" + getFieldName("environment", provider) + " , " + 
        getFieldName("setNumber", provider) + ")");
    }

    return map;
  }

  public Map getConstraintDefinitions(ConnectionProvider provider) {
    HashMap map = new HashMap();
    // The map key is the bare constraint name, while the name inside the statement carries the
    // provider prefix.
    map.put("JSQL_PK_ECCOLUMNDEFINITIONSET", " CONSTRAINT " + provider
      .getPrefix() + "JSQL_PK_ECCOLUMNDEFINITIONSET" + " PRIMARY KEY(" + 
      getFieldName("environment", provider) + " , " + 
      getFieldName("setNumber", provider) + " , " + 
      getFieldName("columndefinition", provider) + ")");
    // Deleting a referenced column definition is restricted while rows here still point to it.
    map.put("JSQL_FK_EC_CLMNDFN_N1782033067", " CONSTRAINT " + provider
      .getPrefix() + "JSQL_FK_EC_CLMNDFN_N1782033067" + " FOREIGN KEY(" + 
      getFieldName("environment", provider) + " , " + 
      getFieldName("columndefinition", provider) + ")" + " REFERENCES " + 
      provider.getPrefix() + PersistenceMetaDataECColumnDefinition.getInstance().getTableName(provider) + " (" + PersistenceMetaDataECColumnDefinition.getInstance().getFieldName("environment", provider) + " , " + PersistenceMetaDataECColumnDefinition.getInstance().getFieldName("columndefinition", provider) + ")" + " ON DELETE RESTRICT ");

    // Here setNumber is matched to the set table's "number" column. Deletes cascade only when the
    // database supports it; otherwise no ON DELETE clause is added.
    map.put("JSQL_FK_EC_ECCLMND_N2092477193", " CONSTRAINT " + provider
      .getPrefix() + "JSQL_FK_EC_ECCLMND_N2092477193" + " FOREIGN KEY(" + 
      getFieldName("environment", provider) + " , " + 
      getFieldName("setNumber", provider) + ")" + " REFERENCES " + 
      provider.getPrefix() + PersistenceMetaDataECSet.getInstance().getTableName(provider) + " (" + PersistenceMetaDataECSet.getInstance().getFieldName("environment", provider) + " , " + PersistenceMetaDataECSet.getInstance().getFieldName("number", provider) + ")" + (provider.getDBMapping().cascadeDeletionSupport() ? " ON DELETE CASCADE " : ""));

    return map;
  }

  /**
   * Builds join pairs as {other table.column, this table.column}, each qualified with the prefix
   * and the mapped table name. Owning relations give two pairs; referring relations give three.
   */
  public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider provider)
  {
    if ((javaFieldName.equals("columndefinitionset")) || 
      (javaFieldName.equals("ownedByECColumnDefinitionAsColumndefinitionset")))
    {
      // Joins to the owning column definition on environment and columndefinition.
      return new String[][] { new String[] { provider
        .getPrefix() + PersistenceMetaDataECColumnDefinition.getInstance().getTableName(provider) + "." + PersistenceMetaDataECColumnDefinition.getInstance().getFieldName("environment", provider), provider
        .getPrefix() + getTableName(provider) + "." + getFieldName("environment", provider) }, 
        new String[] { provider
        .getPrefix() + PersistenceMetaDataECColumnDefinition.getInstance().getTableName(provider) + "." + PersistenceMetaDataECColumnDefinition.getInstance().getFieldName("columndefinition", provider), provider
        .getPrefix() + getTableName(provider) + "." + getFieldName("columndefinition", provider) } };
    }

    if ((javaFieldName.equals("eCSet")) || 
      (javaFieldName.equals("ownedByECSetAsECColumnDefinitionSet")))
    {
      // Joins to the owning set, pairing the set's "number" column with the local setNumber.
      return new String[][] { new String[] { provider
        .getPrefix() + PersistenceMetaDataECSet.getInstance().getTableName(provider) + "." + PersistenceMetaDataECSet.getInstance().getFieldName("environment", provider), provider
        .getPrefix() + getTableName(provider) + "." + getFieldName("environment", provider) }, 
        new String[] { provider
        .getPrefix() + PersistenceMetaDataECSet.getInstance().getTableName(provider) + "." + PersistenceMetaDataECSet.getInstance().getFieldName("number", provider), provider
        .getPrefix() + getTableName(provider) + "." + getFieldName("setNumber", provider) } };
    }

    if ((javaFieldName.equals("eCRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1")) || 
      (javaFieldName.equals("ECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1")))
    {
      // The third pair links ECRelationColumnDefinition's eCColumnDefSet1 column to the local
      // columndefinition, alongside environment and setNumber.
      return new String[][] { new String[] { provider
        .getPrefix() + PersistenceMetaDataECRelationColumnDefinition.getInstance().getTableName(provider) + "." + PersistenceMetaDataECRelationColumnDefinition.getInstance().getFieldName("environment", provider), provider
        .getPrefix() + getTableName(provider) + "." + getFieldName("environment", provider) }, 
        new String[] { provider
        .getPrefix() + PersistenceMetaDataECRelationColumnDefinition.getInstance().getTableName(provider) + "." + PersistenceMetaDataECRelationColumnDefinition.getInstance().getFieldName("setNumber", provider), provider
        .getPrefix() + getTableName(provider) + "." + getFieldName("setNumber", provider) }, 
        new String[] { provider
        .getPrefix() + PersistenceMetaDataECRelationColumnDefinition.getInstance().getTableName(provider) + "." + PersistenceMetaDataECRelationColumnDefinition.getInstance().getFieldName("eCColumnDefSet1", provider), provider
        .getPrefix() + getTableName(provider) + "." + getFieldName("columndefinition", provider) } };
    }

    if ((javaFieldName.equals("eCRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2")) || 
      (javaFieldName.equals("ECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2")))
    {
      // Same as the first referring relation, except that the third pair uses the eCColumnDefSet2
      // column.
      return new String[][] { new String[] { provider
        .getPrefix() + PersistenceMetaDataECRelationColumnDefinition.getInstance().getTableName(provider) + "." + PersistenceMetaDataECRelationColumnDefinition.getInstance().getFieldName("environment", provider), provider
        .getPrefix() + getTableName(provider) + "." + getFieldName("environment", provider) }, 
        new String[] { provider
        .getPrefix() + PersistenceMetaDataECRelationColumnDefinition.getInstance().getTableName(provider) + "." + PersistenceMetaDataECRelationColumnDefinition.getInstance().getFieldName("setNumber", provider), provider
        .getPrefix() + getTableName(provider) + "." + getFieldName("setNumber", provider) }, 
        new String[] { provider
        .getPrefix() + PersistenceMetaDataECRelationColumnDefinition.getInstance().getTableName(provider) + "." + PersistenceMetaDataECRelationColumnDefinition.getInstance().getFieldName("eCColumnDefSet2", provider), provider
        .getPrefix() + getTableName(provider) + "." + getFieldName("columndefinition", provider) } };
    }

    // Plain columns, dotted paths and any unknown names reach this point.
    return (String[][])null;
  }

  public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider provider, String type)
  {
    // Returns null for every name, since no many-to-many relation is registered here.
    return (String[][])null;
  }

  public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName) {
    // Returns null for names that are not relation aliases.
    return (PersistenceMetaData)relationPMDs.get(javaFieldName);
  }

  public String getRelationType(String javaVariableNameOfRelation) {
    return (String)relationType.get(javaVariableNameOfRelation);
  }

  public String getRelationMultiplicity(String javaVariableNameOfRelation) {
    return (String)relationMultiplicity.get(javaVariableNameOfRelation);
  }

  public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider provider)
  {
    return getTableName((String)associatedTables.get(javaVariableNameOfRelation), provider);
  }

  public boolean isBackwardReference(String javaVariableNameOfRelation) {
    // True for all six relation aliases and false for plain columns and dotted paths.
    return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
  }

  public Set getJavaVariableNames() {
    // Returns the shared static set itself, so changes made by a caller are seen by every user of
    // this metadata.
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
    // The object must be non-null, since its class name is read.
    return persistables.contains(object.getClass().getName());
  }

  public String getClassNameConstraint(ConnectionProvider provider) {
    return null;
  }

  public Map getAssociativeTableDefinitions(ConnectionProvider provider) {
    // A new empty map on each call, so callers may fill it without affecting later calls.
    return new HashMap();
  }
}
