/*
 * Holds the object-relational metadata for ECUserGroup: static sets and maps filled once in the
 * static initializer list its Java variables, primary key, default column names, descriptions and
 * a backward relation to ECUser. One shared instance answers lookups through a ConnectionProvider,
 * whose ORMapping may override the default table and column names and whose DBMapping supplies the
 * SQL column types. The table DDL, column rows, constraints and join column pairs all call
 * getFieldName, so they use the same mapped column names.
 */
package nl.quarara.timeconnect.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataECUserGroup implements ExtendedPersistenceMetaData {
	/**
	 * Holds both plain fields and relation names; getJavaVariableNames returns this set itself, so
	 * any change a caller makes is seen by every user of the class.
	 */
	private static Set javaVariableNames 								= new HashSet();
    private static Set javaPKVariableNames 								= new HashSet();
	private static Set persistables 									= new HashSet();
    private static Set backwardReferenceVariableNames 					= new HashSet();
    private static HashMap relationType 								= new HashMap();
    private static HashMap relationMultiplicity 						= new HashMap();
    private static HashMap fieldNames 									= new HashMap();
    private static HashMap fieldDescriptions 							= new HashMap();
    private static HashMap javaToBONameMapping 							= new HashMap();
    private static HashMap relationPMDs 								= new HashMap();
    private static HashMap associatedTables 							= new HashMap();
    private static HashMap associatedTableDefinitions					= new HashMap();
	/**
	 * The constructor is private, so getInstance and getPersistingPMD both hand out this one
	 * instance.
	 */
	private static PersistenceMetaData inst 							= new PersistenceMetaDataECUserGroup();
	static {
		// isPersistable compares against the exact runtime class name, so only ECUser_Impl-style
		// exact matches count and subclasses of ECUserGroup_Impl do not.
		persistables.add("nl.quarara.timeconnect.db.impl.ECUserGroup_Impl");
		/* Java variable names */
		javaVariableNames.add("objId");
		javaVariableNames.add("description");
		javaVariableNames.add("usernumber");
		javaVariableNames.add("environment");
		/* Primary key fields */
		javaPKVariableNames.add("objId");
		/* References */
	    javaVariableNames.add("eCUsersReferencingECUserGroupAsInGroup");
	
	    javaVariableNames.add("ECUsersReferencingECUserGroupAsInGroup");
		/* Persistent field names */
		fieldNames.put("objId","USRGRP_OBJID");
		fieldNames.put("description","UGRP_DESCR");
		fieldNames.put("usernumber","UGRP_USER");
		fieldNames.put("environment","UGRP_ENV");
		/* Persistent field descriptions */
		fieldDescriptions.put("objId","Object Id");
		fieldDescriptions.put("description","Description");
		fieldDescriptions.put("usernumber","Usernumber");
		fieldDescriptions.put("environment","Environment");
		/* Java to BO mapping */
		javaToBONameMapping.put("objId","objId");
		javaToBONameMapping.put("description","description");
		javaToBONameMapping.put("usernumber","usernumber");
		javaToBONameMapping.put("environment","environment");
	    // The foreign key for this relation is the fkUserGroup column in ECUser's table, so this
	    // table gets no foreign key constraint or index of its own.
	    backwardReferenceVariableNames.add("eCUsersReferencingECUserGroupAsInGroup");
	    relationType.put("eCUsersReferencingECUserGroupAsInGroup","Refering");
	    relationMultiplicity.put("eCUsersReferencingECUserGroupAsInGroup","Many to one");
	    // ECUser's metadata instance is fetched while this class is being initialized, so its
	    // getInstance runs as part of this static block.
	    relationPMDs.put("eCUsersReferencingECUserGroupAsInGroup",PersistenceMetaDataECUser.getInstance());
	    backwardReferenceVariableNames.add("ECUsersReferencingECUserGroupAsInGroup");
	    relationType.put("ECUsersReferencingECUserGroupAsInGroup","Refering");
	    relationMultiplicity.put("ECUsersReferencingECUserGroupAsInGroup","Many to one");
	    relationPMDs.put("ECUsersReferencingECUserGroupAsInGroup",PersistenceMetaDataECUser.getInstance());
	
	}
	private PersistenceMetaDataECUserGroup() {}
	public static PersistenceMetaData getInstance() {
		return inst;
	}
	public PersistenceMetaData getPersistingPMD() {
		return inst;
	}
	public String getBusinessObjectName() {
		return "ECUserGroup";
	}
	/**
	 * The default table name is the upper-cased object name, e.g. "ECUserGroup" becomes
	 * "ECUSERGROUP" unless the mapping overrides it.
	 */
	public String getTableName(String objectName, ConnectionProvider provider) {
		return provider.getORMapping().getTableName(objectName, objectName.toUpperCase());
	}
	public String getTableName(ConnectionProvider provider) {
		return provider.getORMapping().getTableName("ECUserGroup", "USRGRP");
	}
	public String getFieldDescription(String name) {
		return (java.lang.String) fieldDescriptions.get(name);
	}
	public String getFieldName(String fieldName, String objectName, ConnectionProvider provider) {
		return provider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
	}
	public String getFieldName(String name, ConnectionProvider provider) {
		// A name missing from fieldNames passes a null default column to the mapping.
		return provider.getORMapping().getTableFieldName(name, "ECUserGroup", (java.lang.String) fieldNames.get(name));
	}
	/**
	 * Translates in two steps: Java variable, then business object name, then column; "objId" maps
	 * to "objId" and then by default to USRGRP_OBJID. Relation names have no entry, so a null name
	 * is passed on.
	 */
	public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider provider) {
		return getFieldName((java.lang.String) javaToBONameMapping.get(javaFieldName), provider);
	}
	public String getTableDescription() {
		return "ECUserGroup";
	}
	
	/**
	 * Every column is NOT NULL with a default, e.g. objId as a long of precision 18 DEFAULT 0 and
	 * description as a String of length 20 DEFAULT ''; the primary key is not part of this
	 * statement and comes from getConstraintDefinitions.
	 */
	public String getTableDefinition(ConnectionProvider provider) {
	    return new String("CREATE TABLE " + provider.getPrefix() + getTableName(provider) + " ("
	    		+ getFieldName("objId",provider) + " " + provider.getDBMapping().getSQLDefinition("long",18, 0) + " DEFAULT 0" + 
	    		" NOT NULL\t," + getFieldName("description",provider) + " " + provider.getDBMapping().getSQLDefinition("String",20, 0) + " DEFAULT ''" + 
	    		" NOT NULL\t," + getFieldName("usernumber",provider) + " " + provider.getDBMapping().getSQLDefinition("int",9, 0) + " DEFAULT 0" + 
	    		" NOT NULL\t," + getFieldName("environment",provider) + " " + provider.getDBMapping().getSQLDefinition("int",3, 0) + " DEFAULT 0" + 
	    		" NOT NULL\t)");
	}
	public String[][] getColumnDefinitions(ConnectionProvider provider) {
		// Each row is replaced by a five-entry array: column name, SQL type, default value, null
		// clause and description.
		String[][] columnDefinitions = new String[4][4];
		columnDefinitions[0] = new String [] {getFieldName("objId",provider),provider.getDBMapping().getSQLDefinition("long",18, 0), "0", " NOT NULL", "Object Id"};
		columnDefinitions[1] = new String [] {getFieldName("description",provider),provider.getDBMapping().getSQLDefinition("String",20, 0), "''", " NOT NULL", "Description"};
		columnDefinitions[2] = new String [] {getFieldName("usernumber",provider),provider.getDBMapping().getSQLDefinition("int",9, 0), "0", " NOT NULL", "Usernumber"};
		columnDefinitions[3] = new String [] {getFieldName("environment",provider),provider.getDBMapping().getSQLDefinition("int",3, 0), "0", " NOT NULL", "Environment"};
		return columnDefinitions;
	}
	public Map getIndexDefinitions(ConnectionProvider provider) {
	    Map map = new HashMap();
		// This table declares no foreign key columns, so the map stays empty whatever the
		// DBMapping answers.
		if(provider.getDBMapping().addConstraintForeignKeyColumns()) {
		}
		return map;
	}
	public Map getConstraintDefinitions(ConnectionProvider provider) {
	    Map map = new HashMap();
		// The map key is the unprefixed constraint name, while the SQL text carries the provider
		// prefix.
		map.put("JSQL_PK_ECUSERGROUP", " CONSTRAINT " + provider.getPrefix() + "JSQL_PK_ECUSERGROUP PRIMARY KEY("
				+ getFieldName("objId",provider) + ")");
		return map;
	}
	public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider provider) {
		// Returns one pair: ECUser's fkUserGroup column first, then this table's objId column,
		// each qualified by prefix and table name; any other name yields null.
		if(javaFieldName.equals("eCUsersReferencingECUserGroupAsInGroup") || javaFieldName.equals("ECUsersReferencingECUserGroupAsInGroup")) {
			return new String[][] {{provider.getPrefix() + PersistenceMetaDataECUser.getInstance().getTableName(provider) + "." + PersistenceMetaDataECUser.getInstance().getFieldName("fkUserGroup",provider),
								provider.getPrefix() + getTableName(provider) + "." + getFieldName("objId",provider)}};
		}
		return (String[][])null;
	}
	
	/**
	 * No many-to-many relations exist here, so every name yields null.
	 */
	public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider provider, String type) {
		return (String[][])null;
	}
	public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName) {
		return (PersistenceMetaData) relationPMDs.get(javaFieldName);
	}
	public String getRelationType(String javaVariableNameOfRelation) {
		return (java.lang.String) relationType.get(javaVariableNameOfRelation);
	}
	public String getRelationMultiplicity(String javaVariableNameOfRelation) {
		return (java.lang.String) relationMultiplicity.get(javaVariableNameOfRelation);
	}
	public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider provider) {
		return getTableName((java.lang.String) associatedTables.get(javaVariableNameOfRelation), provider);
	}
	/**
	 * True for both spellings of the ECUser relation and false for plain fields.
	 */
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
	public boolean definesTable() {
		return true;
	}
	public boolean isPersistable(Object object) {
		return persistables.contains(object.getClass().getName());
	}
	public String getClassNameConstraint(ConnectionProvider provider) {
		return null;
	}
	/**
	 * A new empty map on every call, since this table has no associative tables.
	 */
	public Map getAssociativeTableDefinitions(ConnectionProvider provider) {
		return new HashMap();
	}
}
