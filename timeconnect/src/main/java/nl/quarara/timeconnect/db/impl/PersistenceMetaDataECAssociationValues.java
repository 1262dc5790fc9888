/*
 * Holds the fixed persistence metadata for ECAssociationValues rows and serves it as one shared
 * instance. The static initializer fills lookup tables once: Java fields to default column names
 * and descriptions, the six primary-key fields, and one owning relation to
 * ECRelationColumnDefinition reached by three shared key columns. Name lookups go through the
 * provider's OR mapping, which is given the name defined here as its default. The DDL methods
 * build CREATE TABLE, index, primary-key and foreign-key text from those resolved names, with the
 * provider prefix placed before table, index and constraint names.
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
 * Singleton metadata; the private constructor means getInstance is the only way to obtain it.
 */
public class PersistenceMetaDataECAssociationValues implements ExtendedPersistenceMetaData {

  /**
   * Contains plain fields and dotted paths through the owning relation, plus the relation name
   * itself.
   */
  private static Set javaVariableNames = new HashSet();
  /**
   * The six fields that form the primary key, in no particular order, since this is a HashSet.
   */
  private static Set javaPKVariableNames = new HashSet();
  private static Set persistables = new HashSet();
  /**
   * Relation names for which isBackwardReference answers true.
   */
  private static Set backwardReferenceVariableNames = new HashSet();

  /**
   * Relation name to its type label; only the owning relation has an entry.
   */
  private static HashMap relationType = new HashMap();
  private static HashMap relationMultiplicity = new HashMap();

  /**
   * Java field to the default column name passed to the OR mapping; dotted paths have no entry
   * here.
   */
  private static HashMap fieldNames = new HashMap();
  /**
   * Java field to its human-readable description, also reused as the fifth entry of each column
   * definition row.
   */
  private static HashMap fieldDescriptions = new HashMap();
  /**
   * Resolves a dotted relation path to this table's own field. For example,
   * "ownedByECRelationColumnDefinitionAsAssociations.sequence" maps to "sequence", so both refer
   * to the same column.
   */
  private static HashMap javaToBONameMapping = new HashMap();

  /**
   * Relation name to the metadata singleton of the related table.
   */
  private static HashMap relationPMDs = new HashMap();
  private static HashMap associatedTables = new HashMap();
  private static HashMap associatedTableDefinitions = new HashMap();

  /**
   * Created before the static block runs, which is harmless because the constructor reads none of
   * the tables.
   */
  private static PersistenceMetaData inst = new PersistenceMetaDataECAssociationValues();

  static {
    // Matched against the exact runtime class name in isPersistable, so a subclass of this
    // implementation does not match.
    persistables.add("nl.quarara.timeconnect.db.impl.ECAssociationValues_Impl");
    javaVariableNames.add("typeFor");
    javaVariableNames.add("codeFor");
    javaVariableNames.add("typeRelate");
    javaVariableNames.add("codeRelate");
    javaVariableNames.add("environment");
    javaVariableNames.add("ownedByECRelationColumnDefinitionAsAssociations.environment");
    javaVariableNames.add("setNumber");
    javaVariableNames.add("ownedByECRelationColumnDefinitionAsAssociations.setNumber");
    javaVariableNames.add("sequence");
    javaVariableNames.add("ownedByECRelationColumnDefinitionAsAssociations.sequence");
    javaVariableNames.add("columndefinitionRelate");
    javaVariableNames.add("timestamp");
    // The key combines the parent's three columns with columndefinitionRelate, codeRelate and
    // codeFor.
    javaPKVariableNames.add("environment");
    javaPKVariableNames.add("setNumber");
    javaPKVariableNames.add("sequence");
    javaPKVariableNames.add("columndefinitionRelate");
    javaPKVariableNames.add("codeRelate");
    javaPKVariableNames.add("codeFor");
    // The relation name itself counts as a variable, so containsJavaVariable accepts it as well as
    // its dotted sub-paths.
    javaVariableNames.add("ownedByECRelationColumnDefinitionAsAssociations");
    fieldNames.put("typeFor", "ASV_TYPFOR");
    fieldNames.put("codeFor", "ASV_CODFOR");
    fieldNames.put("typeRelate", "ASV_TYPREL");
    fieldNames.put("codeRelate", "ASV_CODREL");
    fieldNames.put("environment", "ASV_ENV");
    fieldNames.put("setNumber", "ASV_SET");
    fieldNames.put("sequence", "ASV_SEQ");
    fieldNames.put("columndefinitionRelate", "ASV_CDEFR");
    fieldNames.put("timestamp", "ASSV_TIMESTAMP");
    fieldDescriptions.put("typeFor", "TypeFor");
    fieldDescriptions.put("codeFor", "CodeFor");
    fieldDescriptions.put("typeRelate", "TypeRelate");
    fieldDescriptions.put("codeRelate", "CodeRelate");
    fieldDescriptions.put("environment", "Environment");
    fieldDescriptions.put("setNumber", "SetNumber");
    fieldDescriptions.put("sequence", "Sequence");
    fieldDescriptions.put("columndefinitionRelate", "ColumndefinitionRelate");
    fieldDescriptions.put("timestamp", "Timestamp");
    javaToBONameMapping.put("typeFor", "typeFor");
    javaToBONameMapping.put("codeFor", "codeFor");
    javaToBONameMapping.put("typeRelate", "typeRelate");
    javaToBONameMapping.put("codeRelate", "codeRelate");
    javaToBONameMapping.put("environment", "environment");
    javaToBONameMapping.put("ownedByECRelationColumnDefinitionAsAssociations.environment", "environment");
    javaToBONameMapping.put("setNumber", "setNumber");
    javaToBONameMapping.put("ownedByECRelationColumnDefinitionAsAssociations.setNumber", "setNumber");
    javaToBONameMapping.put("sequence", "sequence");
    javaToBONameMapping.put("ownedByECRelationColumnDefinitionAsAssociations.sequence", "sequence");
    javaToBONameMapping.put("columndefinitionRelate", "columndefinitionRelate");
    javaToBONameMapping.put("timestamp", "timestamp");
    backwardReferenceVariableNames.add("ownedByECRelationColumnDefinitionAsAssociations");
    // This table owns the foreign key to the parent; getRelationColomnPairs and the foreign-key
    // constraint use the same three columns.
    relationType.put("ownedByECRelationColumnDefinitionAsAssociations", "Owning");
    relationMultiplicity.put("ownedByECRelationColumnDefinitionAsAssociations", "One to many");
    // Requires the ECRelationColumnDefinition metadata class to be initialized while this class is
    // being initialized.
    relationPMDs.put("ownedByECRelationColumnDefinitionAsAssociations", PersistenceMetaDataECRelationColumnDefinition.getInstance());
  }

  private PersistenceMetaDataECAssociationValues() {
  }

  public static PersistenceMetaData getInstance() {
    return inst;
  }

  /**
   * This table persists itself, so it returns its own singleton rather than the metadata of
   * another table.
   */
  public PersistenceMetaData getPersistingPMD() {
    return inst;
  }

  public String getBusinessObjectName() {
    return "ECAssociationValues";
  }

  /**
   * The default name offered to the OR mapping is the object name in upper case. A null objectName
   * throws before the mapping is consulted.
   */
  public String getTableName(final String objectName, final ConnectionProvider provider) {
    return provider.getORMapping().getTableName(objectName, objectName.toUpperCase());
  }

  @Override
  public String getTableName(final ConnectionProvider provider) {
    // The OR mapping may override the default name "ASSV"; the prefix is not included here, and
    // callers add it themselves.
    return provider.getORMapping().getTableName("ECAssociationValues", "ASSV");
  }

  /**
   * Returns null for unknown names, including dotted relation paths.
   */
  public String getFieldDescription(final String name) {
    return (String) fieldDescriptions.get(name);
  }

  /**
   * The default column name is fieldName in upper case, for example "codeFor" becomes "CODEFOR".
   */
  public String getFieldName(final String fieldName, final String objectName, final ConnectionProvider provider) {
    return provider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
  }

  @Override
  public String getFieldName(final String name, final ConnectionProvider provider) {
    // For example, "setNumber" passes the default "ASV_SET". A name missing from fieldNames passes
    // a null default.
    return provider.getORMapping().getTableFieldName(name, "ECAssociationValues", (String) fieldNames.get(name));
  }

  /**
   * Trace: "ownedByECRelationColumnDefinitionAsAssociations.environment" becomes "environment",
   * which becomes default "ASV_ENV". A name missing from the mapping passes null on to
   * getFieldName.
   */
  public String getFieldNameForJavaField(final String javaFieldName, final ConnectionProvider provider) {
    return getFieldName((String) javaToBONameMapping.get(javaFieldName), provider);
  }

  public String getTableDescription() {
    return "ECAssociationValues";
  }

  /**
   * Column types come from the DB mapping as (Java type, length, scale). typeFor is the only
   * column without a DEFAULT and NOT NULL clause, matching its null default and empty suffix in
   * getColumnDefinitions. Keys and indexes are returned separately by the two methods below.
   */
  public String getTableDefinition(final ConnectionProvider provider) {
    return
            new String(
                    "CREATE TABLE " + provider.getPrefix() + getTableName(provider) + " (" +
                            getFieldName("typeFor", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 1, 0) + "\t," +
                            getFieldName("codeFor", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 29, 0) + " DEFAULT '' NOT NULL\t," +
                            getFieldName("typeRelate", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 1, 0) + " DEFAULT '' NOT NULL\t," +
                            getFieldName("codeRelate", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 29, 0) + " DEFAULT '' NOT NULL\t," +
                            getFieldName("environment", provider) + " " + provider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL\t," +
                            getFieldName("setNumber", provider) + " " + provider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL\t," +
                            getFieldName("sequence", provider) + " " + provider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL\t," +
                            getFieldName("columndefinitionRelate", provider) + " " + provider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL\t," +
                            getFieldName("timestamp", provider) + " " + provider.getDBMapping().getSQLDefinition("long", 14, 0) + " DEFAULT 0 NOT NULL\t)");
  }

  /**
   * Each row carries five entries: column name, SQL type, default literal (null for none), a NOT
   * NULL suffix (empty when nullable) and description. Rows follow the CREATE TABLE column order.
   */
  public String[][] getColumnDefinitions(final ConnectionProvider provider) {
    // The declared inner length of 4 has no effect, because every row is replaced by a new
    // five-element array.
    String[][] columnDefinitions = new String[9][4];
    columnDefinitions[0] = new String[]{getFieldName("typeFor", provider),
            provider.getDBMapping().getSQLDefinition("String", 1, 0), null, "", "TypeFor"};
    columnDefinitions[1] = new String[]{getFieldName("codeFor", provider),
            provider.getDBMapping().getSQLDefinition("String", 29, 0), "''", " NOT NULL", "CodeFor"};
    columnDefinitions[2] = new String[]{getFieldName("typeRelate", provider),
            provider.getDBMapping().getSQLDefinition("String", 1, 0), "''", " NOT NULL", "TypeRelate"};
    columnDefinitions[3] = new String[]{getFieldName("codeRelate", provider),
            provider.getDBMapping().getSQLDefinition("String", 29, 0), "''", " NOT NULL", "CodeRelate"};
    columnDefinitions[4] = new String[]{getFieldName("environment", provider),
            provider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Environment"};
    columnDefinitions[5] = new String[]{getFieldName("setNumber", provider),
            provider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "SetNumber"};
    columnDefinitions[6] = new String[]{getFieldName("sequence", provider),
            provider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Sequence"};
    columnDefinitions[7] = new String[]{getFieldName("columndefinitionRelate", provider),
            provider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "ColumndefinitionRelate"};
    columnDefinitions[8] = new String[]{getFieldName("timestamp", provider),
            provider.getDBMapping().getSQLDefinition("long", 14, 0), "0", " NOT NULL", "Timestamp"};
    return columnDefinitions;
  }

  public Map getIndexDefinitions(final ConnectionProvider provider) {
    HashMap map = new HashMap();
    // The map key of this index is unprefixed, while the statement text prefixes both the index
    // and the table name. Its columns run codeFor, codeRelate, columndefinitionRelate, setNumber,
    // environment.
    map.put("JSQL_INDX_EC_JS_000_N410043920",
            " INDEX  " + provider.getPrefix() + "JSQL_INDX_EC_JS_000_N410043920 ON " + provider.getPrefix() + getTableName(provider) + "(" +
                    getFieldName("codeFor", provider) + "  , " +
                    getFieldName("codeRelate", provider) + "  , " +
                    getFieldName("columndefinitionRelate", provider) + "  , " +
                    getFieldName("setNumber", provider) + "  , " +
                    getFieldName("environment", provider) + " )");
    // The foreign-key index is added only when the DB mapping asks for it. Its three columns are
    // exactly the foreign-key columns, and its map key carries the prefix.
    if (provider.getDBMapping().addConstraintForeignKeyColumns()) {
      map.put(provider.getPrefix() + "JSQL_FK_INDX_ASSOCIATIONS",
              provider.getDBMapping().getConstraintForeignKeyColumns() + " " + provider.getPrefix() + "JSQL_FK_INDX_ASSOCIATIONS ON " + provider.getPrefix() + getTableName(provider) + "(" +
                      getFieldName("environment", provider) + " , " +
                      getFieldName("setNumber", provider) + " , " +
                      getFieldName("sequence", provider) + ")");
    }
    return map;
  }

  public Map getConstraintDefinitions(final ConnectionProvider provider) {
    HashMap map = new HashMap();
    // Column order here sets the key order: environment, setNumber, sequence,
    // columndefinitionRelate, codeRelate, codeFor.
    map.put("JSQL_PK_ECASSOCIATIONVALUES",
            " CONSTRAINT " + provider.getPrefix() + "JSQL_PK_ECASSOCIATIONVALUES PRIMARY KEY(" +
                    getFieldName("environment", provider) + " , " +
                    getFieldName("setNumber", provider) + " , " +
                    getFieldName("sequence", provider) + " , " +
                    getFieldName("columndefinitionRelate", provider) + " , " +
                    getFieldName("codeRelate", provider) + " , " +
                    getFieldName("codeFor", provider) + ")");
    // Points this table's environment, setNumber and sequence at the parent's same-named columns,
    // with names resolved through the parent's own metadata. ON DELETE RESTRICT blocks deleting a
    // parent row while association rows still reference it.
    map.put("JSQL_FK_EC_ASSCTNS_N1917958612",
            " CONSTRAINT " + provider.getPrefix() + "JSQL_FK_EC_ASSCTNS_N1917958612 FOREIGN KEY(" +
                    getFieldName("environment", provider) + " , " +
                    getFieldName("setNumber", provider) + " , " +
                    getFieldName("sequence", provider) + ") REFERENCES " +

                    provider.getPrefix() + PersistenceMetaDataECRelationColumnDefinition.getInstance().getTableName(provider) + " (" +

                    PersistenceMetaDataECRelationColumnDefinition.getInstance().getFieldName("environment", provider) + " , " +
                    PersistenceMetaDataECRelationColumnDefinition.getInstance().getFieldName("setNumber", provider) + " , " +
                    PersistenceMetaDataECRelationColumnDefinition.getInstance().getFieldName("sequence", provider) + ") ON DELETE RESTRICT ");
    return map;
  }

  public String getClassNameConstraint(final ConnectionProvider provider) {
    // Null: this table needs no class-name discriminator column.
    return null;
  }

  /**
   * Each row is {parent table.column, this table.column} with prefixed table names, giving three
   * pairs that can join on the foreign key. Any other field name returns null, and a null name
   * throws.
   */
  public String[][] getRelationColomnPairs(final String javaFieldName, final ConnectionProvider provider) {
    if (javaFieldName.equals("ownedByECRelationColumnDefinitionAsAssociations")) {
      return new String[][]{
              {provider.getPrefix() + PersistenceMetaDataECRelationColumnDefinition.getInstance().getTableName(provider) + "." +
                      PersistenceMetaDataECRelationColumnDefinition.getInstance().getFieldName("environment", provider),
                      provider.getPrefix() + getTableName(provider) + "." + getFieldName("environment", provider)},
              {provider.getPrefix() + PersistenceMetaDataECRelationColumnDefinition.getInstance().getTableName(provider) + "." +
                      PersistenceMetaDataECRelationColumnDefinition.getInstance().getFieldName("setNumber", provider),
                      provider.getPrefix() + getTableName(provider) + "." + getFieldName("setNumber", provider)},
              {provider.getPrefix() + PersistenceMetaDataECRelationColumnDefinition.getInstance().getTableName(provider) + "." +
                      PersistenceMetaDataECRelationColumnDefinition.getInstance().getFieldName("sequence", provider),
                      provider.getPrefix() + getTableName(provider) + "." + getFieldName("sequence", provider)}};
    }
    return null;
  }

  public String[][] getManyToManyColomnPairs(final String javaFieldName, final ConnectionProvider provider, final String type) {
    // There is no many-to-many relation, so this always returns null.
    return null;
  }

  public PersistenceMetaData getRelationPersistenceMetaData(final String javaFieldName) {
    // Null for any name other than the owning relation.
    return (PersistenceMetaData) relationPMDs.get(javaFieldName);
  }

  public String getRelationType(final String javaVariableNameOfRelation) {
    return (String) relationType.get(javaVariableNameOfRelation);
  }

  public String getRelationMultiplicity(final String javaVariableNameOfRelation) {
    return (String) relationMultiplicity.get(javaVariableNameOfRelation);
  }

  public String getAssociationTableName(final String javaVariableNameOfRelation, final ConnectionProvider provider) {
    return getTableName((String) associatedTables.get(javaVariableNameOfRelation), provider);
  }

  public boolean isBackwardReference(final String javaVariableNameOfRelation) {
    // True only for "ownedByECRelationColumnDefinitionAsAssociations".
    return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
  }

  /**
   * Returns the shared static set itself, so a change made by a caller affects every user of this
   * metadata.
   */
  public Set getJavaVariableNames() {
    return javaVariableNames;
  }

  /**
   * Also the shared static set, holding the six key fields.
   */
  public Set getJavaPKFieldNames() {
    return javaPKVariableNames;
  }

  public boolean containsJavaVariable(final String javaFieldName) {
    return javaVariableNames.contains(javaFieldName);
  }

  public boolean definesTable() {
    return true;
  }

  @Override
  public boolean isPersistable(final Object object) {
    // A null argument throws NullPointerException from getClass.
    return persistables.contains(object.getClass().getName());
  }

  public Map getAssociativeTableDefinitions(final ConnectionProvider provider) {
    // A new empty map on every call, because no associative tables are defined here.
    return new HashMap();
  }

}
