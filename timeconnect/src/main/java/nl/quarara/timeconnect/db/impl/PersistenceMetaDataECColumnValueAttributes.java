package nl.quarara.timeconnect.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

/*
* This class contains the *.jsql information (persistency to relational (object-relational mapping details) and is 
* implemented using the singleton pattern.<br>
*
*/
public class PersistenceMetaDataECColumnValueAttributes implements ExtendedPersistenceMetaData {
  private static Set javaVariableNames = new HashSet();
  private static Set javaPKVariableNames = new HashSet();
  private static Set persistables = new HashSet();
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
   * Field initializers run in textual order, so every collection above exists before this instance
   * is built. The static block below fills them only after that, which works because the
   * constructor reads none of them.
   */
  private static PersistenceMetaData inst = new PersistenceMetaDataECColumnValueAttributes();

  static {
    // Initialise the list of classes that _can_ be persisted using this persistence meta data
    persistables.add("nl.quarara.timeconnect.db.impl.ECColumnValueAttributes_Impl");
    // Initialise the list of java variable names that 'belong' to this table
    javaVariableNames.add("keyValue");
    javaVariableNames.add("valueString");
    javaVariableNames.add("valueNum");
    javaVariableNames.add("code");
    // Dotted names address the owner's key fields through the relation. They are listed as
    // variables of this table because they share its columns.
    javaVariableNames.add("ownedByECColumnValueAsAttributesOf.code");
    javaVariableNames.add("environment");
    javaVariableNames.add("ownedByECColumnValueAsAttributesOf.environment");
    javaVariableNames.add("coldef");
    javaVariableNames.add("ownedByECColumnValueAsAttributesOf.columndefinition");
    // Initialise the list of java variable names that 'belong' to the primary key of this table
    javaPKVariableNames.add("keyValue");
    javaPKVariableNames.add("code");
    javaPKVariableNames.add("environment");
    javaPKVariableNames.add("coldef");
    // Initialise the list of variables for relationships of type: array, reverse reference, one to one object, one to many
    javaVariableNames.add("ownedByECColumnValueAsAttributesOf");
    // Initialise the list of database field names that 'belong' to this table
    fieldNames.put("keyValue", "CVA_KEY");
    fieldNames.put("valueString", "CVA_STR");
    fieldNames.put("valueNum", "CVA_NUM");
    fieldNames.put("code", "CVA_CODE");
    fieldNames.put("environment", "CVA_ENV");
    fieldNames.put("coldef", "CVA_CLDF");
    // Initialise the list of database field description that 'belong' to this table
    fieldDescriptions.put("keyValue", "KeyValue");
    fieldDescriptions.put("valueString", "ValueString");
    fieldDescriptions.put("valueNum", "ValueNum");
    fieldDescriptions.put("code", "Code");
    fieldDescriptions.put("environment", "Environment");
    fieldDescriptions.put("coldef", "Coldef");
    // Store the mapping from Java to BO variable names
    javaToBONameMapping.put("keyValue", "keyValue");
    javaToBONameMapping.put("valueString", "valueString");
    javaToBONameMapping.put("valueNum", "valueNum");
    javaToBONameMapping.put("code", "code");
    // Each dotted owner path maps to the local field that stores the same value. For example,
    // "ownedByECColumnValueAsAttributesOf.columndefinition" maps to "coldef", whose column is
    // CVA_CLDF.
    javaToBONameMapping.put("ownedByECColumnValueAsAttributesOf.code", "code");
    javaToBONameMapping.put("environment", "environment");
    javaToBONameMapping.put("ownedByECColumnValueAsAttributesOf.environment", "environment");
    javaToBONameMapping.put("coldef", "coldef");
    javaToBONameMapping.put("ownedByECColumnValueAsAttributesOf.columndefinition", "coldef");
    // Initialise the list of backward reference variable names of this table
    backwardReferenceVariableNames.add("ownedByECColumnValueAsAttributesOf");
    // Initialise the list of relation names and their relation type
    relationType.put("ownedByECColumnValueAsAttributesOf", "Owning");
    // Read from the owner's side: one ECColumnValue owns many attribute rows.
    relationMultiplicity.put("ownedByECColumnValueAsAttributesOf", "One to many");
    // Initialise the list of relation (PersistenceMetaData) object which relate to this PersistenceMetaData
    relationPMDs.put("ownedByECColumnValueAsAttributesOf", PersistenceMetaDataECColumnValue.getInstance());
  }

  /*
  * Constructor.
  */
  private PersistenceMetaDataECColumnValueAttributes() {
    // No op.
  }

  /*
  * Get the intance of the PersistenceMetaData.
  * 
  * @return PersistenceMetaData the instance of the PersistenceMetaData for this class.
  */
  public static PersistenceMetaData getInstance() {
    return inst;
  }

  /*
  * Get the PersistenceMetaData for the (PMD) object that persists this class.
  *
  * @return PersistenceMetaData PMD for the (PMD) object that persists this class.
  */
  public PersistenceMetaData getPersistingPMD() {
    // This PMD persists its own objects, so it returns itself rather than a separate persisting
    // PMD.
    return inst;
  }

  /*
  * Get the name of the Businessobject for which this PMD is defined
  *
  * @return String name of the business object.
  */
  public String getBusinessObjectName() {
    return "ECColumnValueAttributes";
  }

  /*
  * Get the name of the table which implements this object.
  *
  * @param String orMappingName, name of the ORMapping
  * @param ConnectionProvider cp, the connectionprovider
  *
  * @return String the name of the table.
  */
  public String getTableName( String orMappingName, ConnectionProvider cp ) {
    // orMappingName must be non-null, because it is upper-cased as the default name.
    return cp.getORMapping().getTableName(orMappingName, orMappingName.toUpperCase());
  }

  /*
  * Get the name of the table which implements this object.
  *
  * @param ConnectionProvider cp, the connectionprovider
  *
  * @return String the name of the table.
  */
  public String getTableName(ConnectionProvider cp) {
    // "COLVATTR" is the default table name when the OR mapping does not override it. The
    // connection prefix is added by callers, not here.
    return cp.getORMapping().getTableName("ECColumnValueAttributes", "COLVATTR");
  }

  /*
  * Get the description for a field of this object.
  *
  * @param String javaName: name of the class variable
  *
  * @return String the description of the field.
  */
  public String getFieldDescription(String javaName) {
    return (String)fieldDescriptions.get(javaName);
  }

  /*
  * Get the name of the field of the implementation of this object.
  *
  * @param String javaName name of the field
  * @param String orMapping name of the ORMapping
  * @param ConnectionProvider cp, the connectionprovider
  *
  * @return String the name of the field
  */
  public String getFieldName(String javaName, String orMapping, ConnectionProvider cp) {
    // The default column name here is the Java name upper-cased, for example "valueNum" becomes
    // "VALUENUM". This differs from the fieldNames default "CVA_NUM" used by the two-argument
    // overload.
    return cp.getORMapping().getTableFieldName(javaName, orMapping, javaName.toUpperCase());
  }

  /*
  * Get the name of the field of the implementation of this object.
  *
  * @param String javaName: name of the class variable
  * @param ConnectionProvider cp, the connectionprovider
  *
  * @return String the name of the database column which implements the attribute.
  */
  public String getFieldName(String javaName, ConnectionProvider cp) {
    // A name missing from fieldNames passes a null default to the OR mapping.
    return cp.getORMapping().getTableFieldName(javaName, "ECColumnValueAttributes", (String)fieldNames.get(javaName));
  }

  /*
  * Get the name of the field of the implementation of the given variable of this object.
  *
  * @param String javaName: name of the class variable
  * @param ConnectionProvider cp, the connectionprovider
  *
  * @return String databasename of the variable
  */
  public String getFieldNameForJavaField(String javaName, ConnectionProvider cp) {
    // Dotted owner paths and local names both resolve to a local column. A name absent from
    // javaToBONameMapping passes null on.
    return getFieldName((String)javaToBONameMapping.get(javaName), cp);
  }

  /*
  * Get the description of the table of the implementation of this object.
  *
  * @return String the description of the field.
  */
  public String getTableDescription() {
    return "ECColumnValueAttributes";
  }

  /*
  * Get the table definition of the implementation of this object.
  *
  * @param ConnectionProvider cp
  *
  * @return String the name_of_the_implementing_table (fieldname data_type(length) NULL/NOT NULL default).
  */
  public String getTableDefinition(ConnectionProvider cp) {
    // Keep the column order, types, lengths and defaults in step with getColumnDefinitions. String
    // columns default to '' and numeric columns to 0, and every column is NOT NULL.
    return(new String("CREATE TABLE " + cp.getPrefix() +
        getTableName(cp) +
        " (" + 
          getFieldName("keyValue", cp) + " " + cp.getDBMapping().getSQLDefinition("String", 50, 0) + " DEFAULT '"  + "' NOT NULL" +
	  "\t," + getFieldName("valueString", cp) + " " + cp.getDBMapping().getSQLDefinition("String", 50, 0) + " DEFAULT '"  + "' NOT NULL" +
	  "\t," + getFieldName("valueNum", cp) + " " + cp.getDBMapping().getSQLDefinition("long", 15, 0) + " DEFAULT " + 0 + " NOT NULL" +
	  "\t," + getFieldName("code", cp) + " " + cp.getDBMapping().getSQLDefinition("String", 29, 0) + " DEFAULT '"  + "' NOT NULL" +
	  "\t," + getFieldName("environment", cp) + " " + cp.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT " + 0 + " NOT NULL" +
	  "\t," + getFieldName("coldef", cp) + " " + cp.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT " + 0 + " NOT NULL" +
        "\t)"));
  }

  /*
  * Get all column definitions of the implemting table.
  *
  * @param ConnectionProvider cp
  *
  * @return String[][] the columns and definitions.
  */
  public String[][] getColumnDefinitions(ConnectionProvider cp) {
    // Each row holds the column name, SQL type, default, null clause and description, in that
    // order.
    String[][] columns = new String[6][4];
    columns[0] = new String[] {getFieldName("keyValue", cp), cp.getDBMapping().getSQLDefinition("String", 50, 0), "''", " NOT NULL", "KeyValue"};
    columns[1] = new String[] {getFieldName("valueString", cp), cp.getDBMapping().getSQLDefinition("String", 50, 0), "''", " NOT NULL", "ValueString"};
    columns[2] = new String[] {getFieldName("valueNum", cp), cp.getDBMapping().getSQLDefinition("long", 15, 0), "0", " NOT NULL", "ValueNum"};
    columns[3] = new String[] {getFieldName("code", cp), cp.getDBMapping().getSQLDefinition("String", 29, 0), "''", " NOT NULL", "Code"};
    columns[4] = new String[] {getFieldName("environment", cp), cp.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Environment"};
    columns[5] = new String[] {getFieldName("coldef", cp), cp.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Coldef"};
    return columns;
  }

  /*
  * Get the constraint definitions of the implementing table.
  * For this (one to many) a owned object has constraints defined on the owner table
  *
  * @param ConnectionProvider cp
  *
  * @return Map of constraint names and definitions.
  */
  public Map getConstraintDefinitions(ConnectionProvider cp) {
    HashMap constraints = new HashMap();
    // The composite key order is keyValue, code, environment, coldef. The constraint name carries
    // the connection prefix so that prefixed schemas do not clash.
    constraints.put("JSQL_PK_ECCLMNVLTT_N2004253324", " CONSTRAINT " + cp.getPrefix() + "JSQL_PK_ECCLMNVLTT_N2004253324 PRIMARY KEY(" +
	     getFieldName("keyValue", cp) + " , " + getFieldName("code", cp) + " , " + getFieldName("environment", cp) + " , " +
	     getFieldName("coldef", cp) + ")");
    // The local columns (environment, coldef, code) pair by position with the owner's
    // (environment, columndefinition, code), so reordering one list requires reordering the other.
    // Owned rows are deleted with their owner only when the database mapping supports cascading
    // deletes.
    constraints.put("JSQL_FK_EC_ATTRBTS_N1065548199", " CONSTRAINT "  + cp.getPrefix() + "JSQL_FK_EC_ATTRBTS_N1065548199 FOREIGN KEY(" +
                   getFieldName("environment", cp) + " , " +
                   getFieldName("coldef", cp) + " , " +      
                   getFieldName("code", cp) + ") REFERENCES " + cp.getPrefix() +
                   PersistenceMetaDataECColumnValue.getInstance().getTableName(cp) + " (" + 
                   PersistenceMetaDataECColumnValue.getInstance().getFieldName("environment", cp) + " , " + 
                   PersistenceMetaDataECColumnValue.getInstance().getFieldName("columndefinition", cp) + " , " + 
                   PersistenceMetaDataECColumnValue.getInstance().getFieldName("code", cp) + ")" +
		   (cp.getDBMapping().cascadeDeletionSupport() ? 	" ON DELETE CASCADE " : ""));
    return constraints;
  }

  /*
  * Get all index definitions of the implemting table.
  *
  * @param ConnectionProvider cp
  *
  * @return Map containing the index and table definitions.
  */
  public Map getIndexDefinitions(ConnectionProvider cp) {
	  HashMap indexes = new HashMap();
	  // The index uses the same three columns in the same order as the foreign key. It is only
	  // created when the database mapping asks for indexes on foreign key columns.
	  if (cp.getDBMapping().addConstraintForeignKeyColumns()) {
	    indexes.put(cp.getPrefix() + "JSQL_FK_INDX_ATTRIBUTESOF", cp.getDBMapping().getConstraintForeignKeyColumns() + " " + cp.getPrefix() + "JSQL_FK_INDX_ATTRIBUTESOF ON " + cp.getPrefix() + getTableName(cp) +
	      "(" + getFieldName("environment", cp) + " , " + getFieldName("coldef", cp) + " , " + getFieldName("code", cp) + ")");
	  }
	  return indexes;
  }

  /*
  * Get the names of the columns to form a join in a save action
  *
  * @param String javaRefVariableName: referring variabel in this table
  * @param ConnectionProvider cp, the connectionprovider
  *
  * @return String[][] the columns vs columns of the join.
  */
  public String[][] getRelationColomnPairs( String javaRefVariableName, ConnectionProvider cp ) {
  // Each pair is {owner column, own column}, qualified with prefix and table name, for use in a
  // join condition. javaRefVariableName must be non-null.
  if ( javaRefVariableName.equals("ownedByECColumnValueAsAttributesOf") )
     return new String[][] {new String[] {cp.getPrefix()+PersistenceMetaDataECColumnValue.getInstance().getTableName(cp)+"."+PersistenceMetaDataECColumnValue.getInstance().getFieldName("environment", cp), cp.getPrefix()+getTableName(cp)+"."+getFieldName("environment", cp)},
	new String[] {cp.getPrefix()+PersistenceMetaDataECColumnValue.getInstance().getTableName(cp)+"."+PersistenceMetaDataECColumnValue.getInstance().getFieldName("columndefinition", cp), cp.getPrefix()+getTableName(cp)+"."+getFieldName("coldef", cp)},
	new String[] {cp.getPrefix()+PersistenceMetaDataECColumnValue.getInstance().getTableName(cp)+"."+PersistenceMetaDataECColumnValue.getInstance().getFieldName("code", cp), cp.getPrefix()+getTableName(cp)+"."+getFieldName("code", cp)}
	};
     // Any name other than the owning relation has no join columns.
     return null;
  }

  /*
  * Get the column pairs of a many to many relation.
  * Not implemented for this one to many
  *
  * @param String javaRefVariableName: referring variabel in this table
  * @param ConnectionProvider cp
  *
  * @return String[][] null.
  */
  public String[][] getManyToManyColomnPairs( String javaRefVariableName, ConnectionProvider cp , String eventTypeName ) {
    // This object takes part in no many-to-many relation, so there are never column pairs.
    return null;
  }

  /*
  * Get the PersistenceMetaData which implements a related object (data)
  *
  * @param String javaRefVariableName: referring variabel in this table
  *
  * @return PersistenceMetaData related object.
  */
  public PersistenceMetaData getRelationPersistenceMetaData( String javaRefVariableName ) {
    return(PersistenceMetaData)relationPMDs.get(javaRefVariableName);
  }

  /*
  * Get the relationtype of a related object (data)
  *
  * @param String javaRefVariableName: referring variabel in this table
  *
  * @return String relationtype.
  */
  public String getRelationType( String javaRefVariableName ) {
    return(String)relationType.get(javaRefVariableName);
  }

  /*
  * Get the relationmultiplicity  of a related object (data)
  *
  * @param String javaRefVariableName: referring variabel in this table
  *
  * @return String relationmultiplicity.
  */
  public String getRelationMultiplicity( String javaRefVariableName ) {
    return(String)relationMultiplicity.get(javaRefVariableName);
  }

  /*
  * Get the name of the associationtable if there is an assicationtable for this relation
  *
  * @param String javaRefVariableName: referring variabel in this table
  * @param ConnectionProvider cp
  *
  * @return String name of the associationtable.
  */
  public String getAssociationTableName( String javaRefVariableName, ConnectionProvider cp ) {
    return getTableName((String)associatedTables.get(javaRefVariableName), cp);
  }

  /*
  * Get an indicator telling if a variable is a backwardreference
  *
  * @param String javaRefVariableName: referring variabel in this table
  *
  * @return Boolean.
  */
  public boolean isBackwardReference( String javaRefVariableName ) {
    // Only the owner relation is a backward reference. The dotted owner paths are not.
    return backwardReferenceVariableNames.contains(javaRefVariableName);
  }

  /*
  * Get the variable names (does have to match the names in the class)
  *
  * @return Set the variable names.
  */
  public Set getJavaVariableNames() {
    // This returns the shared static set itself, so any change a caller makes affects every user
    // of this PMD.
    return javaVariableNames;
  }

  /*
  * Get the variable names (does have to match the names in the class)
  * of the variables which belong to the primary key.
  *
  * @return Set the variable names.
  */
  public Set getJavaPKFieldNames() {
    // Like getJavaVariableNames, this returns the shared static set itself rather than a copy.
    return javaPKVariableNames;
  }

  /*
  * Get if a variable is a variable of this persistence metadata
  *
  * @param String javaVariableName: the variable instance name to check.
  *
  * @return Boolean.
  */
  public boolean containsJavaVariable(String javaVariableName) {
    return javaVariableNames.contains(javaVariableName);
  }

  /*
  * Get if the (PMD) object implements its own table
  *
  * @return Boolean.
  */
  public boolean definesTable() {
    // Rows live in their own table and are not merged into the owner's table.
    return true;
  }

  /*
  * Get if a certain object instance is persistable using this PMD
  *
  * @return Boolean.
  */
  public boolean isPersistable(Object instance) {
    // The match is on the exact runtime class name, so subclasses are not persistable. A null
    // instance throws NullPointerException.
    return persistables.contains(instance.getClass().getName());
  }

  /*
  * For an OR mapping using Single Table Inheritance, get the
  * name of the class this PMD is for. If not null, this string
  * is stored in an additional column when persisted. It is thus
  * used to differentiate between a base class without any rows
  * in its table and one of its subclasses without any rows in
  * that table.
  *
  * By default there are no Single Table Inheritance constraints.
  * 
  * @return String null.
  */
  public String getClassNameConstraint(ConnectionProvider cp) {
	  // Returning null means no class-name column is added to the table.
	  return null;
  }
  
  /*
  * Get all the additional per references table definitions for this pmd.
  * @return associative table definitions
  */
  public Map getAssociativeTableDefinitions(ConnectionProvider connectionProvider) {
    // A new empty map is returned on each call because this PMD has no association tables.
    return new HashMap();
  }
}
