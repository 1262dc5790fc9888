/*
 * Describes how the ECHoliday business object is stored in a relational table. A private singleton
 * is built in the static initializer, which also fills static sets and maps: five Java field
 * names, three primary-key fields, a default column name and description for each field, and an
 * identity Java-to-business-object name mapping. Table and column names are resolved through the
 * connection provider's OR mapping, with the static defaults as fallbacks. The provider's DB
 * mapping supplies SQL types for the CREATE TABLE text, the column definitions and the primary-key
 * constraint. The relation maps are never filled, so every relation lookup yields null or false.
 */
package nl.quarara.timeconnect.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataECHoliday implements ExtendedPersistenceMetaData {
	/**
	 * Returned as-is by getJavaVariableNames, so every caller sees this same shared set.
	 */
	private static Set javaVariableNames = new HashSet();
	/**
	 * The three key fields; the primary-key constraint lists their columns in the order
	 * environment, year, date.
	 */
	private static Set javaPKVariableNames = new HashSet();
	/**
	 * Holds a fully qualified class name; isPersistable compares against the exact runtime class
	 * name, so a subclass of that class does not match.
	 */
	private static Set persistables = new HashSet();
	private static Set backwardReferenceVariableNames = new HashSet();
	private static HashMap relationType = new HashMap();
	private static HashMap relationMultiplicity = new HashMap();
	/**
	 * Default column names, passed by getFieldName(name, prov) to the OR mapping as its fallback.
	 */
	private static HashMap fieldNames = new HashMap();
	private static HashMap fieldDescriptions = new HashMap();
	private static HashMap javaToBONameMapping = new HashMap();
	/**
	 * The relation maps here are never populated, so lookups in them return null.
	 */
	private static HashMap relationPMDs = new HashMap();
	private static HashMap associatedTables = new HashMap();
	private static HashMap associatedTableDefinitions = new HashMap();
	private static PersistenceMetaData inst;

	static {
		// The field initializers above run before this block because they appear earlier in the
		// class, so the collections exist before the adds below.
		inst = new PersistenceMetaDataECHoliday();
		persistables.add("nl.quarara.timeconnect.db.impl.ECHoliday_Impl");
		javaVariableNames.add("environment");
		javaVariableNames.add("year");
		javaVariableNames.add("date");
		javaVariableNames.add("description");
		javaVariableNames.add("mutations");
		javaPKVariableNames.add("environment");
		javaPKVariableNames.add("year");
		javaPKVariableNames.add("date");
		fieldNames.put("environment", "HD_ENV");
		fieldNames.put("year", "HD_YEAR");
		fieldNames.put("date", "HD_DATE");
		fieldNames.put("description", "HD_DESC");
		fieldNames.put("mutations", "HD_MUTS");
		fieldDescriptions.put("environment", "Environment");
		fieldDescriptions.put("year", "Year");
		fieldDescriptions.put("date", "Date");
		fieldDescriptions.put("description", "Description");
		fieldDescriptions.put("mutations", "Mutations");
		javaToBONameMapping.put("environment", "environment");
		javaToBONameMapping.put("year", "year");
		javaToBONameMapping.put("date", "date");
		javaToBONameMapping.put("description", "description");
		javaToBONameMapping.put("mutations", "mutations");
	}

	public static PersistenceMetaData getInstance() {
		return inst;
	}

	/**
	 * Private so that getInstance and getPersistingPMD always hand out the single static instance.
	 */
	private PersistenceMetaDataECHoliday() {
		super();
	}

	public PersistenceMetaData getPersistingPMD() {
		return inst;
	}

	public String getBusinessObjectName() {
		return "ECHoliday";
	}

	/**
	 * gives the tablename
	 */
	public String getTableName(String objectName, ConnectionProvider prov) {
		// The fallback is the upper-cased object name, e.g. "ECHoliday" gives "ECHOLIDAY"; the
		// one-argument overload instead passes "HOLIDAY".
		return prov.getORMapping().getTableName(objectName, objectName.toUpperCase());
	}

	/**
	 * gives the tablename
	 */
	public String getTableName(ConnectionProvider prov) {
		return prov.getORMapping().getTableName("ECHoliday", "HOLIDAY");
	}

	/**
	 * gives the description of a field
	 */
	public String getFieldDescription(String name) {
		return (String)fieldDescriptions.get(name);
	}

	/**
	 * gives the tablefieldname for a given Business Object Field.
	 */
	public String getFieldName(String fieldName, String objectName, ConnectionProvider prov) {
		// The fallback is the upper-cased field name, e.g. "date" gives "DATE", not the "HD_DATE"
		// stored in fieldNames.
		return prov.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
	}

	/**
	 * gives the tablefieldname for a given Business Object Field.
	 */
	public String getFieldName(String name, ConnectionProvider prov) {
		// For a name not in fieldNames the fallback passed to the OR mapping is null.
		return  prov.getORMapping().getTableFieldName(name, "ECHoliday",(String)fieldNames.get(name));
	}

	/**
	 * gives the database field name for a given java field name.
	 */
	public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider prov) {
		// The mapping is the identity, so "year" resolves exactly as getFieldName("year", prov);
		// an unknown name passes null on.
		return getFieldName((String)javaToBONameMapping.get(javaFieldName) , prov);
	}

	public String getTableDescription() {
		return "ECHoliday";
	}

	public String getTableDefinition(ConnectionProvider prov) {
		// Prefix plus resolved table name, then each column with its DB-mapped SQL type, a literal
		// default and NOT NULL, tab-separated; the primary key is not part of this text and comes
		// from getConstraintDefinitions.
		return new String("CREATE TABLE " + prov.getPrefix() +  getTableName(prov) + " ("+
		getFieldName("environment", prov) + " " + prov.getDBMapping().getSQLDefinition("int", 3, 0)+" DEFAULT 0 NOT NULL"+"\t,"+
		getFieldName("year", prov) + " " + prov.getDBMapping().getSQLDefinition("int", 4, 0)+" DEFAULT 0 NOT NULL"+"\t,"+
		getFieldName("date", prov) + " " + prov.getDBMapping().getSQLDefinition("Date", 0, 0)+" DEFAULT '0001-01-01' NOT NULL"+"\t,"+
		getFieldName("description", prov) + " " + prov.getDBMapping().getSQLDefinition("String", 35, 0)+" DEFAULT '' NOT NULL"+"\t,"+
		getFieldName("mutations", prov) + " " + prov.getDBMapping().getSQLDefinition("boolean", 0, 0)+" DEFAULT 'false' NOT NULL"+"\t"+
		")");
	}

	/**
	 * gives all columndefinitions
	 */
	public String[][] getColumnDefinitions(ConnectionProvider prov) {
		// Each row is replaced by a five-element array: column name, SQL type, default literal,
		// nullability text and description, so rows have length 5.
		String[][] prevRegels = new String[5][4];
		prevRegels[0] = new String[]{getFieldName("environment", prov), prov.getDBMapping().getSQLDefinition("int", 3, 0),"0", " NOT NULL", "Environment" };
		prevRegels[1] = new String[]{getFieldName("year", prov), prov.getDBMapping().getSQLDefinition("int", 4, 0),"0", " NOT NULL", "Year" };
		prevRegels[2] = new String[]{getFieldName("date", prov), prov.getDBMapping().getSQLDefinition("Date", 0, 0),"'0001-01-01'", " NOT NULL", "Date" };
		prevRegels[3] = new String[]{getFieldName("description", prov), prov.getDBMapping().getSQLDefinition("String", 35, 0),"''", " NOT NULL", "Description" };
		prevRegels[4] = new String[]{getFieldName("mutations", prov), prov.getDBMapping().getSQLDefinition("boolean", 0, 0),"'false'", " NOT NULL", "Mutations" };

		return prevRegels;
	}

	/**
	 * The returned map is always empty, so no indexes are defined for this table.
	 */
	public Map getIndexDefinitions(ConnectionProvider prov) {
		HashMap map = new HashMap();
		if (prov.getDBMapping().addConstraintForeignKeyColumns() );
		return map;
	}

	public Map getConstraintDefinitions(ConnectionProvider prov) {
		HashMap map = new HashMap();
		// The map key is the unprefixed constraint name while the SQL fragment carries the
		// provider prefix; the fragment starts with CONSTRAINT and is meant to be placed inside a
		// table definition.
		map.put("JSQL_PK_ECHOLIDAY", " CONSTRAINT " + prov.getPrefix() + "JSQL_PK_ECHOLIDAY PRIMARY KEY(" + getFieldName("environment", prov) + " , " + getFieldName("year", prov) + " , " + getFieldName("date", prov) +  ")");
		return map;
	}

	/**
	 * returns the Columns of the Relation. Returnvalue: array of combinations of preceding and following column: String[][] where the String[] has a length of == 2. 
	 */
	public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider prov) {
		// No relations are declared for this object, so there are never column pairs.
		return null;
	}

	public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider prov, String type) {
		return null;
	}

	public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName) {
		return (PersistenceMetaData)relationPMDs.get(javaFieldName);
	}

	public String getRelationType(String javaVariableNameOfRelation) {
		return (String)relationType.get(javaVariableNameOfRelation);
	}

	public String getRelationMultiplicity(String javaVariableNameOfRelation) {
		return (String) relationMultiplicity.get(javaVariableNameOfRelation);
	}

	public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider prov) {
		// The relation name is looked up in associatedTables and the result is resolved through
		// getTableName(objectName, prov).
		return getTableName( (String) associatedTables.get(javaVariableNameOfRelation),prov);
	}

	public boolean isBackwardReference(String javaVariableNameOfRelation) {
		return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
	}

	public Set getJavaVariableNames() {
		return javaVariableNames;
	}

	public Set getJavaPKFieldNames() {
		return javaPKVariableNames;
	}

	public boolean containsJavaVariable(String javaFieldName) {
		return javaVariableNames.contains(javaFieldName);
	}

	/**
	 * This metadata describes an object with a table of its own.
	 */
	public boolean definesTable() {
		return true; 
	}

	public boolean isPersistable(Object object) {
		// Calling getClass on a null argument throws NullPointerException.
		return persistables.contains(object.getClass().getName());
	}

	public String getClassNameConstraint(ConnectionProvider prov) {
		// No class-name constraint applies to this table.
		return null;
	}

	/**
	 * A new empty map is created on every call, since no associative tables exist.
	 */
	public Map getAssociativeTableDefinitions(ConnectionProvider prov) {
		return new HashMap();
	}
}
