/*
 * Supplies the fixed object-relational metadata for the global-settings business object, which has
 * two string attributes: identifier, the primary key, and value. A static block fills shared sets
 * and maps once, when the class loads, and the lookup methods read from them. Table and column
 * names go through the provider's OR mapping, with built-in names passed as defaults, so a
 * provider can rename them. The DDL builders resolve every name that way. The relation maps stay
 * empty, so relation lookups return null or false.
 */
package nl.quarara.timeconnect.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataECGlobalSettings implements ExtendedPersistenceMetaData {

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
	 * Sole shared instance. It is created after the collections above are initialised, and the
	 * private constructor keeps callers from making others.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataECGlobalSettings();
	
	static {
		persistables.add("nl.quarara.timeconnect.db.impl.ECGlobalSettings_Impl");
		
		// adding attributes
		javaVariableNames.add("identifier");
		javaVariableNames.add("value");
		// Identifier is the only key attribute. The primary-key constraint built in
		// getConstraintDefinitions uses it.
		javaPKVariableNames.add("identifier");
	
	
		// Default column names. They are used only when the provider's OR mapping has no override
		// for this object and attribute.
		fieldNames.put("identifier","GLS_ID");
		fieldNames.put("value","GLS_VALUE");
		fieldDescriptions.put("identifier","Identifier");
		fieldDescriptions.put("value","Value");
		// Identity mapping from Java field to attribute name. A Java field missing here hands null
		// on as the attribute name.
		javaToBONameMapping.put("identifier","identifier");
		javaToBONameMapping.put("value","value");
	
		
	
	}

	private PersistenceMetaDataECGlobalSettings() {
	}

	public static PersistenceMetaData getInstance() {
		return inst;
	}

	public PersistenceMetaData getPersistingPMD() {
		return inst;
	}

	public String getBusinessObjectName() {
		return "ECGlobalSettings";
	}

	public String getTableName(String objectName, ConnectionProvider provider) {
		// The default table name is the object name in upper case, e.g. "Foo" gives "FOO", unless
		// the mapping overrides it.
		return provider.getORMapping().getTableName(objectName,objectName.toUpperCase());
	}

	public String getTableName(ConnectionProvider provider) {
		// For this object the default table name, GLOBALSET, differs from the business object
		// name.
		return provider.getORMapping().getTableName("ECGlobalSettings","GLOBALSET");
	}

	public String getFieldDescription(String name) {
		return (String)fieldDescriptions.get(name);
	}
	
	public String getFieldName(String fieldName, String objectName, ConnectionProvider provider) {
		// The default column name is the field name in upper case.
		return provider.getORMapping().getTableFieldName(fieldName,objectName,fieldName.toUpperCase());
	}

	public String getFieldName(String name, ConnectionProvider provider) {
		return provider.getORMapping().getTableFieldName(name,"ECGlobalSettings",(String)fieldNames.get(name));
	}

	public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider provider) {
		return getFieldName((String)javaToBONameMapping.get(javaFieldName),provider);
	}
	
	public String getTableDescription() {
		return "ECGlobalSettings";
	}

	public String getTableDefinition(ConnectionProvider provider) {
		// The provider prefix goes in front of the mapped table name. Identifier is a 25-length
		// string and value a 254-length string, both defaulting to an empty string and NOT NULL.
		// The primary key is not declared here but comes from getConstraintDefinitions.
		return new String("CREATE TABLE "+provider.getPrefix()+getTableName(provider)+" ("+
							getFieldName("identifier",provider)+" "+provider.getDBMapping().getSQLDefinition("String",25,0)+" DEFAULT '' NOT NULL	,"+
							getFieldName("value",provider)+" "+provider.getDBMapping().getSQLDefinition("String",254,0)+" DEFAULT '' NOT NULL	"+
							")");
	}

	public String[][] getColumnDefinitions(ConnectionProvider provider) {
		// Each row is replaced by a five-element array: column name, SQL type, default, null
		// clause and description.
		String[][] columnDefinitions = new String[2][4];
		columnDefinitions[0] = new String[] {getFieldName("identifier",provider),provider.getDBMapping().getSQLDefinition("String",25,0),"''"," NOT NULL","Identifier"};
		columnDefinitions[1] = new String[] {getFieldName("value",provider),provider.getDBMapping().getSQLDefinition("String",254,0),"''"," NOT NULL","Value"};
		
		return columnDefinitions;
	}

	public Map getIndexDefinitions(ConnectionProvider provider) {
		HashMap defs = new HashMap();


		if (provider.getDBMapping().addConstraintForeignKeyColumns()){
		
			
		
										
		}
		// The map is returned empty whatever the branch above decides, since this object declares
		// no foreign-key columns.
		return defs;
	}
	
	public Map getConstraintDefinitions(ConnectionProvider provider) {
		HashMap defs = new HashMap();
		// The map key is the bare constraint name, while the SQL puts the provider prefix in front
		// of it.
		defs.put("JSQL_PK_ECGLOBALSETTINGS"," CONSTRAINT "+provider.getPrefix()+"JSQL_PK_ECGLOBALSETTINGS PRIMARY KEY("+getFieldName("identifier",provider)+")");
		return defs;
	}
	
	public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider provider) {
	
		return null;
	}

	public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider provider, String type) {
		return null;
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
		return getTableName((String)associatedTables.get(javaVariableNameOfRelation),provider);
	}

	public boolean isBackwardReference(String javaVariableNameOfRelation) {
		return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
		
	}

	public Set getJavaVariableNames	() {
		// Returns the shared static set itself, so a change made by any caller is seen by all.
		return javaVariableNames;
	}

	public Set getJavaPKFieldNames	() {
		return javaPKVariableNames;
	}

	public boolean containsJavaVariable(String javaFieldName) {
		return javaVariableNames.contains(javaFieldName);
	}
	
	public boolean definesTable() {
		return true;
	}

	public boolean isPersistable(Object object) {
		// Matches on the exact runtime class name, so a subclass of the impl class does not count.
		// A null object throws NullPointerException from getClass.
		return persistables.contains(object.getClass().getName());
	}

	public String getClassNameConstraint(ConnectionProvider provider) {
		return null;
	}
	
	public Map getAssociativeTableDefinitions(ConnectionProvider provider) {
		return new HashMap();
	}
	
}
