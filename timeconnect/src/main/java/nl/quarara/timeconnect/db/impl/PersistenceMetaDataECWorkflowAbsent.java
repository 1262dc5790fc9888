package nl.quarara.timeconnect.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

/**
 * Description: Persistence Meta Data for
 * nl.quarara.timeconnect.db.impl.ECWorkflowAbsent_Impl (generated).
 */
public class PersistenceMetaDataECWorkflowAbsent implements ExtendedPersistenceMetaData {

	/**
	 * All metadata lives in static collections shared by the single instance. They are filled once
	 * in the static block, and the getters return them directly, so changes made through a
	 * returned set affect every user.
	 */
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
	 * This instance is created before the static block runs. The constructor touches no state, so
	 * the instance sees the filled collections after class initialisation.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataECWorkflowAbsent();
        
    static {
		persistables
				.add("nl.quarara.timeconnect.db.impl.ECWorkflowAbsent_Impl");
		                                              
		// Getting all javaVariableNames
		javaVariableNames.add("environment"); 
		// manager.environment and manager.usernumber reach the referenced user's key through this
		// table's own environment and usernumber columns. javaToBONameMapping maps them back to
		// those fields.
		javaVariableNames.add("manager.environment"); 
		javaVariableNames.add("usernumber"); 
		javaVariableNames.add("manager.usernumber"); 
		javaVariableNames.add("start"); 
		javaVariableNames.add("until");
				
		// Getting primary key
		javaPKVariableNames.add("environment"); 
		// Every column is part of the key, so one user may hold several periods, but not the same
		// start and until twice. The column order in the database key is fixed in
		// getConstraintDefinitions.
		javaPKVariableNames.add("usernumber");
		javaPKVariableNames.add("start");
		javaPKVariableNames.add("until");
		
		// The relation name is a variable without a column, so it has no entry in fieldNames.
		javaVariableNames.add("manager");
		                                                   
		// Getting all SQL fieldnames
		fieldNames.put("environment", "ABSENT_ENVIRONMENT"); 
		// Column names carry the ABSENT_ prefix, e.g. start maps to ABSENT_START. getFieldName
		// with an object name would instead offer START.
		fieldNames.put("usernumber", "ABSENT_USERNUMBER");  
		fieldNames.put("start", "ABSENT_START"); 
		fieldNames.put("until", "ABSENT_UNTIL"); 		
			   
		// Getting all fieldescriptions
		fieldDescriptions.put("environment", "Environment"); 
		fieldDescriptions.put("usernumber", "Usernumber");  
		fieldDescriptions.put("start", "Start"); 
		fieldDescriptions.put("until", "Until");	
		              
		// Translation
		javaToBONameMapping.put("environment", "environment"); 
		// The relation paths translate to local fields, because the composite foreign key is
		// formed by this table's environment and usernumber.
		javaToBONameMapping.put("manager.environment", "environment"); 
		javaToBONameMapping.put("usernumber", "usernumber"); 
		javaToBONameMapping.put("manager.usernumber", "usernumber"); 
		javaToBONameMapping.put("start", "start"); 
		javaToBONameMapping.put("until", "until");			
		
		// relations
		relationType.put("manager", "Refering");
		relationMultiplicity.put("manager", "Many to one");
		// Calling getInstance here initialises PersistenceMetaDataECUser during this class's
		// static initialisation, unless it is already initialised.
		relationPMDs.put("manager", PersistenceMetaDataECUser.getInstance());
    }

	private PersistenceMetaDataECWorkflowAbsent() {  }

	/** 
	 * Get the current instance.
	 * 
	 * @return PersistenceMetaData
	 */
	public static PersistenceMetaData getInstance() {
		return inst;
	}

	/** 
	 * Get the current instance.
	 * 
	 * @return PersistenceMetaData
	 */
	public PersistenceMetaData getPersistingPMD() {
		return inst;
	}

	/**
	 * Get the name of the business object (generator use only).
	 * 
	 * @return the name of the business object
	 */
	public String getBusinessObjectName() {
		return "ECWorkflowAbsent";
	}

	/**
	 * Get the name of the table within the database.
	 * 
	 * @param objectName
	 *            the name of the object
	 * @param connectionProvider
	 *            the connectionprovider
	 * @return Table name
	 */
	public String getTableName(String objectName, ConnectionProvider connectionProvider) {
        // The upper-cased object name is offered, e.g. ECWorkflowAbsent becomes ECWORKFLOWABSENT.
        // A null objectName throws NullPointerException.
        return connectionProvider.getORMapping().getTableName(objectName,objectName.toUpperCase());
	}

	/**
	 * Get the name of the table within the database.
	 * 
	 * @param connectionProvider
	 *            the connectionprovider
	 * @return Table name
	 */
	public String getTableName(ConnectionProvider connectionProvider) {
        // ABSENT is the name offered for this object; the OR mapping decides the actual name, and
        // callers add the connection prefix.
        return connectionProvider.getORMapping().getTableName("ECWorkflowAbsent","ABSENT");
	}

	/**
	 * Get the description of a field 
	 * 
	 * @param fieldName
	 *            the name of the field
	 * @return the description of a field 
	 */
	public String getFieldDescription(String fieldName) {
		return (String) fieldDescriptions.get(fieldName);
	}
        
	/**
	 * Get the name of the field within the database.
	 * 
	 * @param fieldName
	 *            the name of the field
     * @param objectName
	 *            the name of the object
	 *
	 * @param connectionProvider
	 *            the connectionprovider
	 * @return field name within the table
	 */
	public String getFieldName(String fieldName, String objectName, ConnectionProvider connectionProvider) {
        // This offers the upper-cased java name, e.g. usernumber gives USERNUMBER, not the
        // ABSENT_USERNUMBER used by the overload below.
        return connectionProvider.getORMapping().getTableFieldName(fieldName,objectName,fieldName.toUpperCase());
	}
        
	/**
	 * Get the name of the field within the database.
	 * 
	 * @param fieldName
	 *            the name of the field
	 * @param connectionProvider
	 *            the connectionprovider
	 * @return field name within the table
	 */
	public String getFieldName(String fieldName, ConnectionProvider connectionProvider) {
        // For a name missing from fieldNames, such as manager, null is offered as the column name.
        return connectionProvider.getORMapping().getTableFieldName(fieldName,"ECWorkflowAbsent",(String) fieldNames.get(fieldName));
	}

   /**
	* Convert javavariablename to database-columnname.
	* 
	* @param javaVarName
	*            the javavarname
	* @param connectionProvider
	*            The connection provider
	* @return the fieldName.
	*/
	public String getFieldNameForJavaField(String javaVarName,
								           ConnectionProvider connectionProvider) {
		// manager.usernumber resolves to usernumber and so to the ABSENT_USERNUMBER column.
		String fieldName = (String) javaToBONameMapping.get(javaVarName); 
		return this.getFieldName(fieldName, connectionProvider); 
	}

	/**
	 * Get the description of a table within the database.
	 * 
	 * @return Table description
	 */
	public String getTableDescription() {
		return "ECWorkflowAbsent";
	}

	/**
	 * Create the string to execute the creation of a new table within the
	 * database.
	 * 
	 * @param connectionProvider
	 *            the connectionprovider
	 * 
	 * @return String describing the definition of a table
	 */    
	public String getTableDefinition(ConnectionProvider connectionProvider) {
        	// The fixed date defaults must stay equal to those in getColumnDefinitions. Keys are
        	// added separately from getConstraintDefinitions.
        	return new String ("CREATE TABLE "+connectionProvider.getPrefix()+getTableName(connectionProvider)+" ("+getFieldName("environment",connectionProvider)+" "+connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0 )+" DEFAULT 0 NOT NULL\t,"+getFieldName("usernumber",connectionProvider)+" "+connectionProvider.getDBMapping().getSQLDefinition("int", 9, 0 )+" DEFAULT 0 NOT NULL\t,"+getFieldName("start",connectionProvider)+" "+connectionProvider.getDBMapping().getSQLDefinition("Date", 0, 0 )+" DEFAULT '2003-01-01' NOT NULL\t,"+getFieldName("until",connectionProvider)+" "+connectionProvider.getDBMapping().getSQLDefinition("Date", 0, 0 )+" DEFAULT '2039-12-31' NOT NULL\t)");
	}
         

	/**
     * Get a nested array of [fieldName,sqlDefinition,Default,NotNull,Description]
     * of all fields of a table within the database.
     * 
     * @return String[][]
     */
	public String[][] getColumnDefinitions(ConnectionProvider connectionProvider) {
	      // Each row is replaced below by a five-element array of name, SQL type, default,
	      // not-null clause and description, so the inner size given here has no effect.
	      String[][] fields = new String[4][4];
                
		  fields[0] = new String[]{getFieldName("environment",connectionProvider),connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0),"0"," NOT NULL","Environment"};
		  fields[1] = new String[]{getFieldName("usernumber",connectionProvider),connectionProvider.getDBMapping().getSQLDefinition("int", 9, 0),"0"," NOT NULL","Usernumber"};
		  fields[2] = new String[]{getFieldName("start",connectionProvider),connectionProvider.getDBMapping().getSQLDefinition("Date", 0, 0),"'2003-01-01'"," NOT NULL","Start"};
		  fields[3] = new String[]{getFieldName("until",connectionProvider),connectionProvider.getDBMapping().getSQLDefinition("Date", 0, 0),"'2039-12-31'"," NOT NULL","Until"};
		        
	      return fields;
	}
         
	/**
	 * Get a map of all indice definitions [indexname,sql definition] of a
	 * table within the database.
	 * 
	 * @param connectionProvider
	 *            the connectionprovider
	 * @return Map
	 */
	public Map getIndexDefinitions(ConnectionProvider connectionProvider) {
		  Map fields = new HashMap();
	      // The index covers both foreign key columns, environment then usernumber, in the same
	      // order as the foreign key. It is only produced when the DB mapping asks for it.
	      if (connectionProvider.getDBMapping().addConstraintForeignKeyColumns()) {
			  fields.put(connectionProvider.getPrefix() + "JSQL_FK_INDX_MANAGER",
					     connectionProvider.getDBMapping().getConstraintForeignKeyColumns() +" "+connectionProvider.getPrefix()+"JSQL_FK_INDX_MANAGER ON "+connectionProvider.getPrefix()+getTableName(connectionProvider)+"("+getFieldName("environment",connectionProvider)+" , "+getFieldName("usernumber",connectionProvider)+")");
		  }

	      return fields;
	}
        

	/**
	 * Get a map of all constraint definitions [constraintname,sql definition]
	 * of a table within the database.
	 * 
	 * @param connectionProvider
	 *            the connectionprovider
	 * @return Map
	 */
	public Map getConstraintDefinitions(ConnectionProvider connectionProvider) {
	      Map fields = new HashMap();
		  // All four columns form the key, in the order environment, usernumber, start, until.
		  fields.put("JSQL_PK_ECWORKFLOWABSENT",
		        		 " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_PK_ECWORKFLOWABSENT PRIMARY KEY("+getFieldName("environment",connectionProvider)+" , "+getFieldName("usernumber",connectionProvider)+" , "+getFieldName("start",connectionProvider)+" , "+getFieldName("until",connectionProvider)+")");

		  // This composite foreign key pairs environment and usernumber by position with the user
		  // table's columns of the same names. ON DELETE RESTRICT is always added, so a user who
		  // still has rows here cannot be deleted.
		  fields.put("JSQL_FK_EC_MNGR_N1308476380",
	     			 " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_FK_EC_MNGR_N1308476380 FOREIGN KEY("+getFieldName("environment",connectionProvider)+" , "+getFieldName("usernumber",connectionProvider)+") REFERENCES "+connectionProvider.getPrefix()+PersistenceMetaDataECUser.getInstance().getTableName(connectionProvider)+" ("+PersistenceMetaDataECUser.getInstance().getFieldName("environment",connectionProvider)+" , "+PersistenceMetaDataECUser.getInstance().getFieldName("usernumber",connectionProvider)+") ON DELETE RESTRICT ");
		  	     
	     return fields;
	}
         

	/**
	 * Get all colompairs between two tables within the database mapping java
	 * fieldname to an array of columnpairs.
	 * 
	 * @param fieldName
	 *            the java name of the relation
	 * @param connectionProvider
	 *            the connectionprovider
	 * @return String[][]
	 */
	public String[][] getRelationColomnPairs(String fieldName, ConnectionProvider connectionProvider) {
		  if (fieldName.equals("manager")) {
			   // Two pairs, environment then usernumber, matching the foreign key, each with the
			   // user table column first. Any other name gives null.
			   return new String[][] {{connectionProvider.getPrefix()+PersistenceMetaDataECUser.getInstance().getTableName(connectionProvider)+"."+PersistenceMetaDataECUser.getInstance().getFieldName("environment",connectionProvider), connectionProvider.getPrefix()+getTableName(connectionProvider)+"."+getFieldName("environment",connectionProvider)},{connectionProvider.getPrefix()+PersistenceMetaDataECUser.getInstance().getTableName(connectionProvider)+"."+PersistenceMetaDataECUser.getInstance().getFieldName("usernumber",connectionProvider), connectionProvider.getPrefix()+getTableName(connectionProvider)+"."+getFieldName("usernumber",connectionProvider)}};
		  }
		        
	      return (String[][])null;
	}

	public String[][] getManyToManyColomnPairs(String relationName, ConnectionProvider connectionProvider, String ownerKey) {
	      // There are no many-to-many relations, so this never returns pairs.
	      return (String[][])null;
	}
        
	/**
	 * Get the PersistenceMetaData of a relation (generator use only).
	 * 
	 * @param javaVariableNameOfRelation
	 *            the name of the java field
	 * @return the PersistenceMetaData
	 */
	public PersistenceMetaData getRelationPersistenceMetaData(String javaVariableNameOfRelation) {
		return (PersistenceMetaData) relationPMDs.get(javaVariableNameOfRelation);
	}

	/**
	 * Get the type of relation (generator use only).
	 * 
	 * @param javaVariableNameOfRelation
	 *            the name of the java field
	 * @return the name of the java relation type (i.e. owned by, owning,...)
	 */
	public String getRelationType(String javaVariableNameOfRelation) {
		return (String) relationType.get(javaVariableNameOfRelation);
	}

	/**
	 * Get the multiplicity of a relation (generator use only).
	 * 
	 * @param javaVariableNameOfRelation
	 *            the name of the java field
	 * @return the multiplicity of the relation
	 */
	public String getRelationMultiplicity(String javaVariableNameOfRelation) {
		return (String) relationMultiplicity.get(javaVariableNameOfRelation);
	}

	/**
	 * Get the association table name of the relation
	 * 
	 * @param javaVariableNameOfRelation
	 *            the name of the java field
	 * @param connectionProvider
	 *            the connection provider
	 * @return the assocation table name
	 */
	public String getAssociationTableName(String javaVariableNameOfRelation,
			ConnectionProvider connectionProvider) {
		return this.getTableName((String) associatedTables.get(javaVariableNameOfRelation),connectionProvider);
	}
        
	/**
	 * Check if it's a backward reference.
	 * 
	 * @param javaVariableNameOfRelation
	 *            the name of the java field
	 * @return true if it's a backward reference
	 */
	public boolean isBackwardReference(String javaVariableNameOfRelation){
		  // This is always false here, because backwardReferenceVariableNames is never filled.
		  return this.backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
	}

	/**
	 * Get all java fieldnames (generator use only).
	 * 
	 * @return Set
	 */
	public Set getJavaVariableNames() {
	    return javaVariableNames;
	}
        
	/**
	 * Get all java fieldnames of the primary key.
	 * 
	 * @return Set
	 */
	public Set getJavaPKFieldNames() {
		return javaPKVariableNames;
	}
        
	/**
	 * Check if a certain java variablename is definend.
	 * 
	 * @param javaVariableName
	 *            the java variablename
	 * @return true if defined
	 */
	public boolean containsJavaVariable(String javaVariableName) {
		return javaVariableNames.contains(javaVariableName);
	}

	/**
	 * Flag used to decide if a table should be created or not.
	 * 
	 * @return boolean
	 */
	public boolean definesTable() {
		 return true;
	}

	/**
	 * Method which tells if a certain object is persistable using this
	 * persistance meta data.
	 * 
	 * @param object
	 *            the object to inquire
	 * @return true if the object can be stored using this meta data
	 */
    public boolean isPersistable(Object object) {
	     // This matches the exact runtime class name, so a subclass of ECWorkflowAbsent_Impl is
	     // not accepted. A null object throws NullPointerException.
	     return persistables.contains(object.getClass().getName());
    }

    /**
     * Get an optional constraint on the class name.
     * 
     * @param connectionProvider
     * @return String
     */
    public String getClassNameConstraint(ConnectionProvider connectionProvider){
    	return null;
    }
    
    /**
     * Get the definitions of the associative tables; this object has none.
     * 
     * @param connectionProvider
     * @return an empty Map
     */
	public Map getAssociativeTableDefinitions(ConnectionProvider connectionProvider) {
		// A new empty map is returned on every call, so a caller may change it without affecting
		// others.
		return new HashMap();
	}
}
