/*
 * Holds the object-relational metadata for ECUserWorkflow, a record keyed by the pair usernumber
 * and environment that is owned one-to-one by an ECUser. Static sets and maps filled once in the
 * static initializer describe fields, defaults and the owning relation, and a single shared
 * instance answers lookups. The primary key columns double as the foreign key to ECUser, so the
 * DDL, index, constraints and join pairs all refer to the same two columns. Column names always
 * pass through ORMapping and SQL types through DBMapping of the given ConnectionProvider.
 */
package nl.quarara.timeconnect.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataECUserWorkflow implements ExtendedPersistenceMetaData {
	/**
	 * Returned directly by getJavaVariableNames, so callers share and can alter this set.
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
	 * The private constructor leaves this as the only instance, returned by getInstance and
	 * getPersistingPMD.
	 */
	private static PersistenceMetaData inst 							= new PersistenceMetaDataECUserWorkflow();
	static {
		persistables.add("nl.quarara.timeconnect.db.impl.ECUserWorkflow_Impl");
		/* Java variable names */
		javaVariableNames.add("eMail");
		javaVariableNames.add("normhours");
		javaVariableNames.add("usernumber");
		// Dotted names reach the owning ECUser's key fields; javaToBONameMapping sends them to
		// this table's own usernumber and environment columns, because the primary key is also the
		// foreign key.
		javaVariableNames.add("ownedByECUserAsWorkflowFor.usernumber");
		javaVariableNames.add("environment");
		javaVariableNames.add("ownedByECUserAsWorkflowFor.environment");
		javaVariableNames.add("changeWFPeriod");
		/* Primary key fields */
		javaPKVariableNames.add("usernumber");
		javaPKVariableNames.add("environment");
		/* References */
	    javaVariableNames.add("ownedByECUserAsWorkflowFor");
	
		/* Persistent field names */
		fieldNames.put("e_mail","WF_EMAIL");
		fieldNames.put("normhours","WF_NORM");
		fieldNames.put("usernumber","WF_USRNUM");
		fieldNames.put("environment","WF_ENV");
		fieldNames.put("changeWFPeriod","WF_CANCHG");
		/* Persistent field descriptions */
		fieldDescriptions.put("e_mail","E mail");
		fieldDescriptions.put("normhours","Normhours");
		fieldDescriptions.put("usernumber","Usernumber");
		fieldDescriptions.put("environment","Environment");
		fieldDescriptions.put("changeWFPeriod","ChangeWFPeriod");
		/* Java to BO mapping */
		javaToBONameMapping.put("eMail","e_mail");
		javaToBONameMapping.put("normhours","normhours");
		javaToBONameMapping.put("usernumber","usernumber");
		javaToBONameMapping.put("ownedByECUserAsWorkflowFor.usernumber","usernumber");
		javaToBONameMapping.put("environment","environment");
		javaToBONameMapping.put("ownedByECUserAsWorkflowFor.environment","environment");
		javaToBONameMapping.put("changeWFPeriod","changeWFPeriod");
	    // An owning one-to-one relation to ECUser, joined on the shared key columns listed in
	    // getRelationColomnPairs.
	    backwardReferenceVariableNames.add("ownedByECUserAsWorkflowFor");
	    relationType.put("ownedByECUserAsWorkflowFor","Owning");
	    relationMultiplicity.put("ownedByECUserAsWorkflowFor","One to one");
	    relationPMDs.put("ownedByECUserAsWorkflowFor",PersistenceMetaDataECUser.getInstance());
	
	}
	private PersistenceMetaDataECUserWorkflow() {}
	public static PersistenceMetaData getInstance() {
		return inst;
	}
	public PersistenceMetaData getPersistingPMD() {
		return inst;
	}
	public String getBusinessObjectName() {
		return "ECUserWorkflow";
	}
	/**
	 * The default table name is the upper-cased object name unless the mapping overrides it.
	 */
	public String getTableName(String objectName, ConnectionProvider provider) {
		return provider.getORMapping().getTableName(objectName, objectName.toUpperCase());
	}
	public String getTableName(ConnectionProvider provider) {
		// The default table name is WFUSER unless ORMapping supplies another.
		return provider.getORMapping().getTableName("ECUserWorkflow", "WFUSER");
	}
	public String getFieldDescription(String name) {
		return (java.lang.String) fieldDescriptions.get(name);
	}
	public String getFieldName(String fieldName, String objectName, ConnectionProvider provider) {
		return provider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
	}
	public String getFieldName(String name, ConnectionProvider provider) {
		// An unknown name passes null as the default column to the mapping.
		return provider.getORMapping().getTableFieldName(name, "ECUserWorkflow", (java.lang.String) fieldNames.get(name));
	}
	public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider provider) {
		// Example: "ownedByECUserAsWorkflowFor.usernumber" maps to "usernumber" and then by
		// default to WF_USRNUM.
		return getFieldName((java.lang.String) javaToBONameMapping.get(javaFieldName), provider);
	}
	public String getTableDescription() {
		return "ECUserWorkflow";
	}
	/**
	 * Each column is NOT NULL with a default, e.g. normhours as BigDecimal(7,2) DEFAULT 0.00 and
	 * changeWFPeriod as a one-character String DEFAULT ' '; keys are added separately by
	 * getConstraintDefinitions.
	 */
	public String getTableDefinition(ConnectionProvider provider) {
	    return new String("CREATE TABLE " + provider.getPrefix() + getTableName(provider) + " ("
	    		+ getFieldName("e_mail",provider) + " " + provider.getDBMapping().getSQLDefinition("String",55, 0) + " DEFAULT ''" + 
	    		" NOT NULL\t," + getFieldName("normhours",provider) + " " + provider.getDBMapping().getSQLDefinition("BigDecimal",7, 2) + " DEFAULT 0.00" + 
	    		" NOT NULL\t," + getFieldName("usernumber",provider) + " " + provider.getDBMapping().getSQLDefinition("int",9, 0) + " DEFAULT 0" + 
	    		" NOT NULL\t," + getFieldName("environment",provider) + " " + provider.getDBMapping().getSQLDefinition("int",3, 0) + " DEFAULT 0" + 
	    		" NOT NULL\t," + getFieldName("changeWFPeriod",provider) + " " + provider.getDBMapping().getSQLDefinition("String",1, 0) + " DEFAULT ' '" + 
	    		" NOT NULL\t)");
	}
	public String[][] getColumnDefinitions(ConnectionProvider provider) {
		// Each row is replaced by a five-entry array: column name, SQL type, default, null clause
		// and description, in the same column order as the DDL.
		String[][] columnDefinitions = new String[5][4];
		columnDefinitions[0] = new String [] {getFieldName("e_mail",provider),provider.getDBMapping().getSQLDefinition("String",55, 0), "''", " NOT NULL", "E mail"};
		columnDefinitions[1] = new String [] {getFieldName("normhours",provider),provider.getDBMapping().getSQLDefinition("BigDecimal",7, 2), "0.00", " NOT NULL", "Normhours"};
		columnDefinitions[2] = new String [] {getFieldName("usernumber",provider),provider.getDBMapping().getSQLDefinition("int",9, 0), "0", " NOT NULL", "Usernumber"};
		columnDefinitions[3] = new String [] {getFieldName("environment",provider),provider.getDBMapping().getSQLDefinition("int",3, 0), "0", " NOT NULL", "Environment"};
		columnDefinitions[4] = new String [] {getFieldName("changeWFPeriod",provider),provider.getDBMapping().getSQLDefinition("String",1, 0), "' '", " NOT NULL", "ChangeWFPeriod"};
		return columnDefinitions;
	}
	public Map getIndexDefinitions(ConnectionProvider provider) {
	    Map map = new HashMap();
		// An index on the foreign key columns (environment, usernumber) is added only when the
		// DBMapping asks for one; otherwise the map is empty.
		if(provider.getDBMapping().addConstraintForeignKeyColumns()) {
			map.put(provider.getPrefix() + "JSQL_FK_INDX_WORKFLOWFOR",provider.getDBMapping().getConstraintForeignKeyColumns() + " " + 
					provider.getPrefix() + "JSQL_FK_INDX_WORKFLOWFOR ON " +  
					provider.getPrefix() + getTableName(provider) + "(" 
					+ getFieldName("environment",provider) + " , " + getFieldName("usernumber",provider) + ")");
		}
		return map;
	}
	public Map getConstraintDefinitions(ConnectionProvider provider) {
	    Map map = new HashMap();
		// The primary key lists usernumber before environment, while the foreign key and index
		// list environment first.
		map.put("JSQL_PK_ECUSERWORKFLOW", " CONSTRAINT " + provider.getPrefix() + "JSQL_PK_ECUSERWORKFLOW PRIMARY KEY("
				+ getFieldName("usernumber",provider) + " , " + getFieldName("environment",provider) + ")");
		// References ECUser's environment and usernumber in the same order as the local columns;
		// ON DELETE CASCADE is appended only when the DBMapping supports cascading deletes, so
		// removing an ECUser can then remove its workflow row.
		map.put("JSQL_FK_EC_WRKFLWF_N1002120461", " CONSTRAINT " + provider.getPrefix() + "JSQL_FK_EC_WRKFLWF_N1002120461 FOREIGN KEY("
				+ getFieldName("environment",provider) + " , " + getFieldName("usernumber",provider) + ") REFERENCES "  				+ provider.getPrefix() + PersistenceMetaDataECUser.getInstance().getTableName(provider) + " (" + PersistenceMetaDataECUser.getInstance().getFieldName("environment", provider) + " , " + PersistenceMetaDataECUser.getInstance().getFieldName("usernumber", provider) + ")" + (provider.getDBMapping().cascadeDeletionSupport() ? " ON DELETE CASCADE " : ""));
		return map;
	}
	public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider provider) {
		// Returns two pairs, environment and then usernumber, each with the ECUser column first
		// and this table's column second, all qualified by prefix and table name; other names give
		// null.
		if(javaFieldName.equals("ownedByECUserAsWorkflowFor")) {
			return new String[][] {{provider.getPrefix() + PersistenceMetaDataECUser.getInstance().getTableName(provider) + "." + PersistenceMetaDataECUser.getInstance().getFieldName("environment",provider),
								provider.getPrefix() + getTableName(provider) + "." + getFieldName("environment",provider)},{provider.getPrefix() + PersistenceMetaDataECUser.getInstance().getTableName(provider) + "." + PersistenceMetaDataECUser.getInstance().getFieldName("usernumber",provider),
								provider.getPrefix() + getTableName(provider) + "." + getFieldName("usernumber",provider)}};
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
	 * True only for ownedByECUserAsWorkflowFor; the dotted key names are plain variables, not
	 * relations.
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
	/**
	 * Matches the exact runtime class name, so subclasses of ECUserWorkflow_Impl are not counted.
	 */
	public boolean isPersistable(Object object) {
		return persistables.contains(object.getClass().getName());
	}
	public String getClassNameConstraint(ConnectionProvider provider) {
		return null;
	}
	/**
	 * A new empty map each call, since no associative tables are defined.
	 */
	public Map getAssociativeTableDefinitions(ConnectionProvider provider) {
		return new HashMap();
	}
}
