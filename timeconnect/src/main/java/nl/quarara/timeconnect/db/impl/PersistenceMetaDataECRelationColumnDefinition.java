/*
 * Describes the table, columns, keys and relations of the ECRelationColumnDefinition business
 * object, served to the persistence layer through a single shared instance. The static initializer
 * fills name sets and lookup maps once. The lookup getters read those maps, and the SQL builders
 * assemble DDL text from names resolved through the ConnectionProvider's OR mapping and DB
 * mapping. Relation methods call the singletons of the ECSet, ECColumnDefinitionSet and
 * ECAssociationValues metadata classes so that joins and foreign keys can name the other tables'
 * columns.
 */
package nl.quarara.timeconnect.db.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataECRelationColumnDefinition implements ExtendedPersistenceMetaData {
	/**
	 * Holds both plain property names and dotted paths through a relation, such as
	 * "columnDefinitionSet2.environment", so containsJavaVariable accepts either form.
	 */
	private static Set javaVariableNames;

	/**
	 * Primary-key properties; these are the same three columns used in the PRIMARY KEY constraint
	 * built by getConstraintDefinitions.
	 */
	private static Set javaPKVariableNames;
	/**
	 * Exact runtime class names that isPersistable accepts.
	 */
	private static Set persistables;
	/**
	 * Relation properties that point back to an owner; isBackwardReference answers from this set.
	 */
	private static Set backwardReferenceVariableNames;
	/**
	 * Maps each relation property to "Owning" or "Refering".
	 */
	private static HashMap relationType;
	private static HashMap relationMultiplicity;
	/**
	 * Default column name for each of the five column properties; getFieldName(String,
	 * ConnectionProvider) passes it as the fallback when the OR mapping has no override.
	 */
	private static HashMap fieldNames;
	private static HashMap fieldDescriptions;
	/**
	 * Maps a plain or dotted property name to the local property whose column stores it;
	 * getFieldNameForJavaField resolves through it.
	 */
	private static HashMap javaToBONameMapping;
	/**
	 * Metadata singleton of the class on the other side of each relation property.
	 */
	private static HashMap relationPMDs;
	private static HashMap associatedTables;
	private static HashMap associatedTableDefinitions;

	/**
	 * Single shared instance returned by getInstance and getPersistingPMD.
	 */
	private static PersistenceMetaData inst;
	static {
		// Every collection must exist before any entry is added below, because the adds run in the
		// same static block.
		javaVariableNames = new java.util.HashSet();
		javaPKVariableNames = new java.util.HashSet();
		persistables = new java.util.HashSet();
		backwardReferenceVariableNames = new java.util.HashSet();
		relationType = new java.util.HashMap();
		relationMultiplicity = new java.util.HashMap();
		fieldNames = new java.util.HashMap();
		fieldDescriptions = new java.util.HashMap();
		javaToBONameMapping = new java.util.HashMap();
		relationPMDs = new java.util.HashMap();
		associatedTables = new java.util.HashMap();
		associatedTableDefinitions = new java.util.HashMap();
		// created before the related meta data classes are touched below
		inst = new PersistenceMetaDataECRelationColumnDefinition();
		// The runtime class name must match this string exactly, so a subclass of the
		// implementation class is not accepted by isPersistable.
		persistables.add("nl.quarara.timeconnect.db.impl.ECRelationColumnDefinition_Impl");
		{
			// Each group registers a column property together with the dotted path through a
			// column-definition-set relation that lands on the same column; environment and
			// setNumber are reached through columnDefinitionSet2.
			javaVariableNames.add("environment");
			javaVariableNames.add("columnDefinitionSet2.environment");
		}
		{
			javaVariableNames.add("setNumber");
			javaVariableNames.add("columnDefinitionSet2.setNumber");
		}
		{
			javaVariableNames.add("eCColumnDefSet2");
			javaVariableNames.add("columnDefinitionSet2.columndefinition");
		}
		{
			// Sequence has no dotted alias because neither column-definition-set key contains it.
			javaVariableNames.add("sequence");
		}
		{
			javaVariableNames.add("eCColumnDefSet1");
			javaVariableNames.add("columnDefinitionSet1.columndefinition");
		}
		javaPKVariableNames.add("environment");
		javaPKVariableNames.add("setNumber");
		javaPKVariableNames.add("sequence");
		{
			// Two names for the same backward link to ECSet; both resolve to identical metadata
			// and join columns.
			javaVariableNames.add("relations");
			javaVariableNames.add("ownedByECSetAsECRelationColumnDefinition");
		}
		// Relation properties are valid variable names but have no fieldNames entry, because they
		// map to no column of their own.
		javaVariableNames.add("columnDefinitionSet1");
		javaVariableNames.add("columnDefinitionSet2");
		javaVariableNames.add("associations");
		// Only the five column properties get default column names; a relation name passed to
		// getFieldName(String, ConnectionProvider) gets a null default.
		fieldNames.put("environment", "RELD_ENV");
		fieldNames.put("setNumber", "RELD_SET");
		fieldNames.put("eCColumnDefSet2", "RELD_DEF2");
		fieldNames.put("sequence", "RELD_SEQ");
		fieldNames.put("eCColumnDefSet1", "RELD_DEF1");
		
			fieldDescriptions.put("environment", "Environment");
		
			fieldDescriptions.put("setNumber", "SetNumber");
		
			fieldDescriptions.put("eCColumnDefSet2", "ECColumnDefSet2");
		
			fieldDescriptions.put("sequence", "Sequence");
		
			fieldDescriptions.put("eCColumnDefSet1", "ECColumnDefSet1");
		
		// Example: "columnDefinitionSet1.columndefinition" maps to "eCColumnDefSet1", whose
		// default column is RELD_DEF1, so getFieldNameForJavaField yields RELD_DEF1 unless the OR
		// mapping overrides it.
		javaToBONameMapping.put("environment", "environment");
		javaToBONameMapping.put("columnDefinitionSet2.environment", "environment");
		javaToBONameMapping.put("setNumber", "setNumber");
		javaToBONameMapping.put("columnDefinitionSet2.setNumber", "setNumber");
		javaToBONameMapping.put("eCColumnDefSet2", "eCColumnDefSet2");
		javaToBONameMapping.put("columnDefinitionSet2.columndefinition", "eCColumnDefSet2");
		javaToBONameMapping.put("sequence", "sequence");
		javaToBONameMapping.put("eCColumnDefSet1", "eCColumnDefSet1");
		javaToBONameMapping.put("columnDefinitionSet1.columndefinition", "eCColumnDefSet1");
		{
			backwardReferenceVariableNames.add("relations");
			relationType.put("relations", "Owning");
			relationMultiplicity.put("relations", "One to many");
			// Calling getInstance on related metadata classes here can start their own static
			// initialization, which is why inst is assigned before this point.
			relationPMDs.put("relations", PersistenceMetaDataECSet.getInstance());
		}
		{
			backwardReferenceVariableNames.add("ownedByECSetAsECRelationColumnDefinition");
			relationType.put("ownedByECSetAsECRelationColumnDefinition", "Owning");
			relationMultiplicity.put("ownedByECSetAsECRelationColumnDefinition", "One to many");
			relationPMDs.put("ownedByECSetAsECRelationColumnDefinition", PersistenceMetaDataECSet.getInstance());
		}
		{
			// Owning like the ECSet links, but not added to backwardReferenceVariableNames, so
			// isBackwardReference returns false for it.
			relationType.put("associations", "Owning");
			relationMultiplicity.put("associations", "One to many");
			relationPMDs.put("associations", PersistenceMetaDataECAssociationValues.getInstance());
		}
		{
			// Many of these rows refer to one column definition set, matched on environment,
			// setNumber and the eCColumnDefSet1 column.
			relationType.put("columnDefinitionSet1", "Refering");
			relationMultiplicity.put("columnDefinitionSet1", "Many to one");
			relationPMDs.put("columnDefinitionSet1", PersistenceMetaDataECColumnDefinitionSet.getInstance());
		}
		{
			relationType.put("columnDefinitionSet2", "Refering");
			relationMultiplicity.put("columnDefinitionSet2", "Many to one");
			relationPMDs.put("columnDefinitionSet2", PersistenceMetaDataECColumnDefinitionSet.getInstance());
		}
	}
	/**
	 * Private so that the static inst stays the only instance.
	 */
	private PersistenceMetaDataECRelationColumnDefinition() {
	}
	public static PersistenceMetaData getInstance() {
		return inst;
	}
	public PersistenceMetaData getPersistingPMD() {
		return PersistenceMetaDataECRelationColumnDefinition.getInstance();
	}
	public String getBusinessObjectName() {
		return "ECRelationColumnDefinition";
	}
	/**
	 * Falls back to the upper-cased object name, so "foo" gives "FOO" when the OR mapping has no
	 * entry.
	 */
	public String getTableName(String objectName, ConnectionProvider cp) {
		return cp.getORMapping().getTableName(objectName, objectName.toUpperCase());
	}

	/**
	 * RELDEF is the default table name, used when the OR mapping has no override for
	 * ECRelationColumnDefinition.
	 */
	public String getTableName(ConnectionProvider cp) {
		return cp.getORMapping().getTableName("ECRelationColumnDefinition", 	"RELDEF");
	}
	public String getFieldDescription(String fieldName){
		return (String)fieldDescriptions.get(fieldName);
	}	
	/**
	 * Falls back to the upper-cased field name, so "sequence" gives "SEQUENCE".
	 */
	public String getFieldName(String fieldName, String tableName, ConnectionProvider cp) {
		return cp.getORMapping().getTableFieldName(fieldName, tableName, fieldName.toUpperCase());
	}
	/**
	 * The lookup uses the business object name rather than a table name as the mapping key.
	 */
	public String getFieldName(String javaFieldName, ConnectionProvider cp) {
		return cp.getORMapping().getTableFieldName(javaFieldName, "ECRelationColumnDefinition" ,(String) fieldNames.get(javaFieldName));
	}
	/**
	 * Two-step lookup: dotted path to local property, then property to column; a name missing from
	 * javaToBONameMapping reaches getFieldName as null.
	 */
	public String getFieldNameForJavaField(String javaFieldName,ConnectionProvider cp){
		String boName = (String) javaToBONameMapping.get(javaFieldName) ;
	    return getFieldName(boName,cp);
	}
	public String getTableDescription() {
		return "ECRelationColumnDefinition";
	}
	/**
	 * Builds the five columns in a fixed order, each DEFAULT 0 NOT NULL, with the prefix added to
	 * the table name only. Entries are separated by a tab and comma, and the last entry ends with
	 * a tab before the closing parenthesis. Keep types and order in step with
	 * getColumnDefinitions.
	 */
	public String getTableDefinition(ConnectionProvider cp) {
		return new String("CREATE TABLE " +
		cp.getPrefix() + this.getTableName(cp) + " (" +
		 
		 getFieldName( "environment", cp ) + " " + cp.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL" + "	," +
		 getFieldName( "setNumber", cp ) + " " + cp.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL" + "	," +
		 getFieldName( "eCColumnDefSet2", cp ) + " " + cp.getDBMapping().getSQLDefinition("Integer", 3, 0) + " DEFAULT 0 NOT NULL" + "	," +
		 getFieldName( "sequence", cp ) + " " + cp.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL" + "	," +
		 getFieldName( "eCColumnDefSet1", cp ) + " " + cp.getDBMapping().getSQLDefinition("Integer", 3, 0) + " DEFAULT 0 NOT NULL" + "	" +
		")");
	}
	/**
	 * Each row holds the column name, the SQL type, the default "0", " NOT NULL" with a leading
	 * space, and a description, in the same order and with the same types as getTableDefinition.
	 */
	public String[][] getColumnDefinitions(ConnectionProvider cp){
		String[][] ret = {
		 {   getFieldName( "environment", cp ), cp.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Environment" },
		 {   getFieldName( "setNumber", cp ), cp.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "SetNumber" },
		 {   getFieldName( "eCColumnDefSet2", cp ), cp.getDBMapping().getSQLDefinition("Integer", 3, 0), "0", " NOT NULL", "ECColumnDefSet2" },
		 {   getFieldName( "sequence", cp ), cp.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Sequence" },
		 {   getFieldName( "eCColumnDefSet1", cp ), cp.getDBMapping().getSQLDefinition("Integer", 3, 0), "0", " NOT NULL", "ECColumnDefSet1" }
		};
		 return ret;
	}
	/**
	 * Returns an empty map unless the DB mapping asks for indexes on foreign-key columns.
	 * Otherwise it adds three indexes, one for each foreign key's column list. Keys carry the
	 * prefix, and each value starts with the mapping's statement text, followed by the prefixed
	 * index name and the ON clause.
	 */
	public Map getIndexDefinitions(ConnectionProvider cp){
		 Map indexes = new HashMap(); if (cp.getDBMapping().addConstraintForeignKeyColumns()) {indexes.put(cp.getPrefix() + "JSQL_FK_INDX_ECRLTN_1742878147",cp.getDBMapping().getConstraintForeignKeyColumns() + " " + cp.getPrefix() +"JSQL_FK_INDX_ECRLTN_1742878147" + " ON " + cp.getPrefix() + this.getTableName(cp) + "(" + getFieldName( "environment", cp ) + " , " + getFieldName( "setNumber", cp) + ")");indexes.put(cp.getPrefix() + "JSQL_FK_INDX_CLMND_N1189986088",cp.getDBMapping().getConstraintForeignKeyColumns() + " " + cp.getPrefix() +"JSQL_FK_INDX_CLMND_N1189986088" + " ON " + cp.getPrefix() + this.getTableName(cp) + "(" + getFieldName( "environment", cp ) + " , " + getFieldName( "setNumber", cp) + " , " + getFieldName( "eCColumnDefSet1", cp) + ")");indexes.put(cp.getPrefix() + "JSQL_FK_INDX_CLMND_N1189986087",cp.getDBMapping().getConstraintForeignKeyColumns() + " " + cp.getPrefix() +"JSQL_FK_INDX_CLMND_N1189986087" + " ON " + cp.getPrefix() + this.getTableName(cp) + "(" + getFieldName( "environment", cp ) + " , " + getFieldName( "setNumber", cp) + " , " + getFieldName( "eCColumnDefSet2", cp) + ")");} return indexes;
	}
	/**
	 * Keys are unprefixed constraint names while the SQL text carries the prefixed name. The map
	 * holds the three-column primary key and three ON DELETE RESTRICT foreign keys. The ECSet key
	 * pairs setNumber with ECSet's "number" column, and both column-definition-set keys reference
	 * environment, setNumber and columndefinition.
	 */
	public Map getConstraintDefinitions(ConnectionProvider cp){
		 Map constraints = new HashMap(); constraints.put("JSQL_PK_ECRLTNCLMND_1742878147", " CONSTRAINT " +  cp.getPrefix() + "JSQL_PK_ECRLTNCLMND_1742878147 PRIMARY KEY(" + getFieldName( "environment", cp) + " , " + getFieldName( "setNumber", cp) + " , " + getFieldName( "sequence", cp) + ")");constraints.put("JSQL_FK_EC_ECRLTNCLM_496285119", " CONSTRAINT " +  cp.getPrefix() + "JSQL_FK_EC_ECRLTNCLM_496285119" + " FOREIGN KEY(" +getFieldName( "environment", cp ) + " , " + getFieldName( "setNumber", cp ) + ") REFERENCES " + cp.getPrefix() + PersistenceMetaDataECSet.getInstance().getTableName(cp) +" (" +PersistenceMetaDataECSet.getInstance().getFieldName( "environment", cp ) + " , " + PersistenceMetaDataECSet.getInstance().getFieldName( "number", cp ) + ") ON DELETE RESTRICT " );constraints.put("JSQL_FK_EC_CLMNDFNT_1186164180", " CONSTRAINT " +  cp.getPrefix() + "JSQL_FK_EC_CLMNDFNT_1186164180" + " FOREIGN KEY(" +getFieldName( "environment", cp ) + " , " + getFieldName( "setNumber", cp ) + " , " + getFieldName( "eCColumnDefSet1", cp ) + ") REFERENCES " + cp.getPrefix() + PersistenceMetaDataECColumnDefinitionSet.getInstance().getTableName(cp) +" (" +PersistenceMetaDataECColumnDefinitionSet.getInstance().getFieldName( "environment", cp ) + " , " + PersistenceMetaDataECColumnDefinitionSet.getInstance().getFieldName( "setNumber", cp ) + " , " + PersistenceMetaDataECColumnDefinitionSet.getInstance().getFieldName( "columndefinition", cp ) + ") ON DELETE RESTRICT " );constraints.put("JSQL_FK_EC_CLMNDFNT_1186164181", " CONSTRAINT " +  cp.getPrefix() + "JSQL_FK_EC_CLMNDFNT_1186164181" + " FOREIGN KEY(" +getFieldName( "environment", cp ) + " , " + getFieldName( "setNumber", cp ) + " , " + getFieldName( "eCColumnDefSet2", cp ) + ") REFERENCES " + cp.getPrefix() + PersistenceMetaDataECColumnDefinitionSet.getInstance().getTableName(cp) +" (" +PersistenceMetaDataECColumnDefinitionSet.getInstance().getFieldName( "environment", cp ) + " , " + PersistenceMetaDataECColumnDefinitionSet.getInstance().getFieldName( "setNumber", cp ) + " , " + PersistenceMetaDataECColumnDefinitionSet.getInstance().getFieldName( "columndefinition", cp ) + ") ON DELETE RESTRICT " );return constraints; 
	}
	/**
	 * Each row is a join pair {other table.column, this table.column}, both prefixed. For example,
	 * "relations" joins ECSet's environment and number columns to this table's environment and
	 * setNumber. A property not listed here returns null.
	 */
	public String[][] getRelationColomnPairs(String javaField, ConnectionProvider cp){
		if (javaField.equals("relations")||javaField.equals("ownedByECSetAsECRelationColumnDefinition")) {
		 	String[][] ret = {
		 		{ cp.getPrefix() + PersistenceMetaDataECSet.getInstance().getTableName(cp) + "." + PersistenceMetaDataECSet.getInstance().getFieldName( "environment", cp ), cp.getPrefix() + this.getTableName(cp) + "." + getFieldName( "environment", cp ) },{ cp.getPrefix() + PersistenceMetaDataECSet.getInstance().getTableName(cp) + "." + PersistenceMetaDataECSet.getInstance().getFieldName( "number", cp ), cp.getPrefix() + this.getTableName(cp) + "." + getFieldName( "setNumber", cp ) }
		 	};
			return ret;
		}
		if (javaField.equals("columnDefinitionSet1")) {
		 	String[][] ret = {
		 		{ cp.getPrefix() + PersistenceMetaDataECColumnDefinitionSet.getInstance().getTableName(cp) + "." + PersistenceMetaDataECColumnDefinitionSet.getInstance().getFieldName( "environment", cp ), cp.getPrefix() + this.getTableName(cp) + "." + getFieldName( "environment", cp ) },{ cp.getPrefix() + PersistenceMetaDataECColumnDefinitionSet.getInstance().getTableName(cp) + "." + PersistenceMetaDataECColumnDefinitionSet.getInstance().getFieldName( "setNumber", cp ), cp.getPrefix() + this.getTableName(cp) + "." + getFieldName( "setNumber", cp ) },{ cp.getPrefix() + PersistenceMetaDataECColumnDefinitionSet.getInstance().getTableName(cp) + "." + PersistenceMetaDataECColumnDefinitionSet.getInstance().getFieldName( "columndefinition", cp ), cp.getPrefix() + this.getTableName(cp) + "." + getFieldName( "eCColumnDefSet1", cp ) }
		 	};
			return ret;
		}
		if (javaField.equals("columnDefinitionSet2")) {
		 	String[][] ret = {
		 		{ cp.getPrefix() + PersistenceMetaDataECColumnDefinitionSet.getInstance().getTableName(cp) + "." + PersistenceMetaDataECColumnDefinitionSet.getInstance().getFieldName( "environment", cp ), cp.getPrefix() + this.getTableName(cp) + "." + getFieldName( "environment", cp ) },{ cp.getPrefix() + PersistenceMetaDataECColumnDefinitionSet.getInstance().getTableName(cp) + "." + PersistenceMetaDataECColumnDefinitionSet.getInstance().getFieldName( "setNumber", cp ), cp.getPrefix() + this.getTableName(cp) + "." + getFieldName( "setNumber", cp ) },{ cp.getPrefix() + PersistenceMetaDataECColumnDefinitionSet.getInstance().getTableName(cp) + "." + PersistenceMetaDataECColumnDefinitionSet.getInstance().getFieldName( "columndefinition", cp ), cp.getPrefix() + this.getTableName(cp) + "." + getFieldName( "eCColumnDefSet2", cp ) }
		 	};
			return ret;
		}
		// Associations join on all three primary-key columns, so each ECAssociationValues row
		// matches exactly one row of this table.
		if (javaField.equals("associations")) {
		 	String[][] ret = {
		 		{ cp.getPrefix() + PersistenceMetaDataECAssociationValues.getInstance().getTableName(cp) + "." + PersistenceMetaDataECAssociationValues.getInstance().getFieldName( "environment", cp ), cp.getPrefix() + this.getTableName(cp) + "." + getFieldName( "environment", cp ) },{ cp.getPrefix() + PersistenceMetaDataECAssociationValues.getInstance().getTableName(cp) + "." + PersistenceMetaDataECAssociationValues.getInstance().getFieldName( "setNumber", cp ), cp.getPrefix() + this.getTableName(cp) + "." + getFieldName( "setNumber", cp ) },{ cp.getPrefix() + PersistenceMetaDataECAssociationValues.getInstance().getTableName(cp) + "." + PersistenceMetaDataECAssociationValues.getInstance().getFieldName( "sequence", cp ), cp.getPrefix() + this.getTableName(cp) + "." + getFieldName( "sequence", cp ) }
		 	};
			return ret;
		}
		return null;
	}
	/**
	 * No relation of this object uses a link table, so every property gets null.
	 */
	public String[][] getManyToManyColomnPairs(String javaField, ConnectionProvider cp, String sourceTableName){
		return null;
	}
	/**
	 * These lookups return null for any name not registered in the static initializer.
	 */
	public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName) {
		return (PersistenceMetaData)relationPMDs.get(javaFieldName);
	}
	public String getRelationType(String javaVariableNameOfRelation) {
		return (String)relationType.get(javaVariableNameOfRelation);
	}
	public String getRelationMultiplicity(String javaVariableNameOfRelation) {
		return (String)relationMultiplicity.get(javaVariableNameOfRelation);
	}
	public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider cp) {
		return getTableName((String)associatedTables.get(javaVariableNameOfRelation),cp);
	}
	public boolean isBackwardReference(String variableName) {
		return backwardReferenceVariableNames.contains(variableName);
	}
	/**
	 * Returns the shared static set itself, so any change a caller makes is seen by every later
	 * caller.
	 */
	public Set getJavaVariableNames() {
		return javaVariableNames;
	}
	public Set getJavaPKFieldNames() {
		return javaPKVariableNames;
	}
	public boolean containsJavaVariable(String name) {
		return javaVariableNames.contains(name);
	}
	/**
	 * This object owns its own table, built by getTableDefinition.
	 */
	public boolean definesTable() {
		return true;
	}
	/**
	 * Compares the exact runtime class name; a null argument throws NullPointerException.
	 */
	public boolean isPersistable(Object persistable) {
		return persistables.contains(persistable.getClass().getName());
	}
	/**
	 * No class-name column restricts rows of this table.
	 */
	public String getClassNameConstraint(ConnectionProvider cp) {
		return null;
	}

   /**
    * No association tables exist here, so each call returns a new, empty map.
    */
   public Map getAssociativeTableDefinitions(ConnectionProvider cp){
   	return new HashMap();
  }
}
