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
 * nl.quarara.timeconnect.db.impl.ECWorkFlowRouteDetail_Impl (generated).
 */
public class PersistenceMetaDataECWorkFlowRouteDetail implements ExtendedPersistenceMetaData {

	/**
	 * All metadata lives in static collections shared by the single instance. They are filled once
	 * in the static block below, and the getters return them directly, so a caller that changes a
	 * returned set changes it for every user.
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
	 * the instance sees the filled collections once class initialisation has finished.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataECWorkFlowRouteDetail();
        
    static {
		persistables.add("nl.quarara.timeconnect.db.impl.ECWorkFlowRouteDetail_Impl");
		                                              
		// Getting all javaVariableNames
		javaVariableNames.add("route"); 
		// These dotted paths reach the route column through either parent relation.
		// javaToBONameMapping maps both back to route, so both resolve to the same ROUTE column.
		javaVariableNames.add("ownedByECWorkFlowRouteAsDetailsFor.route"); 
		javaVariableNames.add("routeOf.route");
		javaVariableNames.add("step");
		javaVariableNames.add("usernumber");
		javaVariableNames.add("environment"); 
		javaVariableNames.add("type"); 
		javaVariableNames.add("acceptHours");
		javaVariableNames.add("acceptExpenses"); 
		javaVariableNames.add("acceptBoth"); 
		javaVariableNames.add("acceptMonth");
				
		// Getting primary key
		javaPKVariableNames.add("usernumber"); 
		// The primary key spans four columns. This set is unordered; the column order of the key
		// is fixed in getConstraintDefinitions as usernumber, route, step, environment.
		javaPKVariableNames.add("route");
		javaPKVariableNames.add("step");
		javaPKVariableNames.add("environment");
		
		// Relation names are known variables but have no column of their own, so they have no
		// entry in fieldNames or javaToBONameMapping.
		javaVariableNames.add("routeOf");
		javaVariableNames.add("ownedByECWorkFlowRouteAsDetailsFor");
		                                                   
		// Getting all SQL fieldnames
		fieldNames.put("route", "ROUTE"); 
		fieldNames.put("step", "STEP");  
		fieldNames.put("usernumber", "MAN_NUMBER"); 
		fieldNames.put("environment", "ENV"); 
		fieldNames.put("type", "type"); 
		// The accept flags use shortened column names, e.g. acceptHours maps to ACCEPT_HRS.
		// getFieldName with an object name would instead offer ACCEPTHOURS.
		fieldNames.put("acceptHours", "ACCEPT_HRS"); 
		fieldNames.put("acceptExpenses", "ACCEPT_EXP"); 
		fieldNames.put("acceptBoth", "ACCEPT_BTH"); 
		fieldNames.put("acceptMonth", "ACCEPT_MTH");		
			   
		// Getting all fieldescriptions
		fieldDescriptions.put("route", "Route"); 
		fieldDescriptions.put("step", "Step");  
		fieldDescriptions.put("usernumber", "Usernumber"); 
		fieldDescriptions.put("environment", "Environment");  
		fieldDescriptions.put("type", "Type"); 
		fieldDescriptions.put("acceptHours", "AcceptHours"); 
		fieldDescriptions.put("acceptExpenses", "AcceptExpenses"); 
		fieldDescriptions.put("acceptBoth", "AcceptBoth"); 
		fieldDescriptions.put("acceptMonth", "AcceptMonth");	
		              
		// Translation
		javaToBONameMapping.put("route", "route"); 
		// Both relation paths translate to the local route field, because the foreign key is this
		// table's own route column.
		javaToBONameMapping.put("ownedByECWorkFlowRouteAsDetailsFor.route", "route"); 
		javaToBONameMapping.put("routeOf.route", "route");
		javaToBONameMapping.put("step", "step");
		javaToBONameMapping.put("usernumber", "usernumber"); 
		javaToBONameMapping.put("environment", "environment"); 
		javaToBONameMapping.put("type", "type"); 
		javaToBONameMapping.put("acceptHours", "acceptHours"); 
		javaToBONameMapping.put("acceptExpenses", "acceptExpenses");		
		javaToBONameMapping.put("acceptBoth", "acceptBoth");
		javaToBONameMapping.put("acceptMonth", "acceptMonth");
		
		// relations
		backwardReferenceVariableNames.add("routeOf");
		// Both relations point at the route table through the same route column. Each is a
		// backward reference of type Owning, one to many.
		relationType.put("routeOf", "Owning");
		relationMultiplicity.put("routeOf", "One to many");
		// Calling getInstance here initialises PersistenceMetaDataECWorkFlowRoute during this
		// class's static initialisation, unless it is already initialised.
		relationPMDs.put("routeOf", 
				PersistenceMetaDataECWorkFlowRoute.getInstance());
		
		backwardReferenceVariableNames.add("ownedByECWorkFlowRouteAsDetailsFor");
		relationType.put("ownedByECWorkFlowRouteAsDetailsFor", "Owning");
		relationMultiplicity.put("ownedByECWorkFlowRouteAsDetailsFor", "One to many");
		relationPMDs.put("ownedByECWorkFlowRouteAsDetailsFor", 
				PersistenceMetaDataECWorkFlowRoute.getInstance());
    }

	private PersistenceMetaDataECWorkFlowRouteDetail() {  }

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
		return "ECWorkFlowRouteDetail";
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
        // The upper-cased object name is offered to the OR mapping, e.g. ECWorkFlowRouteDetail
        // becomes ECWORKFLOWROUTEDETAIL. A null objectName throws NullPointerException.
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
        // WFRTDET is the name offered for this object; the OR mapping decides the name actually
        // used. The connection prefix is not included, and callers such as getTableDefinition add
        // it.
        return connectionProvider.getORMapping().getTableName("ECWorkFlowRouteDetail","WFRTDET");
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
        // This offers the upper-cased java name, e.g. acceptHours gives ACCEPTHOURS, not the
        // ACCEPT_HRS from fieldNames used by the overload below.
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
        // This offers the column name from fieldNames. For a name missing from that map, such as a
        // relation name, null is offered.
        return connectionProvider.getORMapping().getTableFieldName(fieldName,"ECWorkFlowRouteDetail",(String) fieldNames.get(fieldName));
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
		// Dotted relation paths resolve here to a plain field, e.g. routeOf.route becomes route
		// and so the ROUTE column. An unmapped name gives a null lookup that is passed on as is.
		String fieldName = (String) javaToBONameMapping.get(javaVarName); 
		return this.getFieldName(fieldName, connectionProvider); 
	}

	/**
	 * Get the description of a table within the database.
	 * 
	 * @return Table description
	 */
	public String getTableDescription() {
		return "ECWorkFlowRouteDetail";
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
        	// Columns only, in the same order and with the same types and defaults as
        	// getColumnDefinitions. Primary and foreign keys are added separately from
        	// getConstraintDefinitions. Boolean defaults are written as quoted text.
        	return new String ("CREATE TABLE "+connectionProvider.getPrefix()+getTableName(connectionProvider)+" ("+getFieldName("route",connectionProvider)+" "+connectionProvider.getDBMapping().getSQLDefinition("long", 10, 0 )+" NOT NULL\t,"+getFieldName("step",connectionProvider)+" "+connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0 )+" NOT NULL\t,"+getFieldName("usernumber",connectionProvider)+" "+connectionProvider.getDBMapping().getSQLDefinition("int", 9, 0 )+" DEFAULT 0 NOT NULL\t,"+getFieldName("environment",connectionProvider)+" "+connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0 )+" NOT NULL\t,"+getFieldName("type",connectionProvider)+" "+connectionProvider.getDBMapping().getSQLDefinition("int", 2, 0 )+" DEFAULT 3 NOT NULL\t,"+getFieldName("acceptHours",connectionProvider)+" "+connectionProvider.getDBMapping().getSQLDefinition("boolean", 0, 0 )+" DEFAULT 'true' NOT NULL\t,"+getFieldName("acceptExpenses",connectionProvider)+" "+connectionProvider.getDBMapping().getSQLDefinition("boolean", 0, 0 )+" DEFAULT 'false' NOT NULL\t,"+getFieldName("acceptBoth",connectionProvider)+" "+connectionProvider.getDBMapping().getSQLDefinition("boolean", 0, 0 )+" DEFAULT 'false' NOT NULL\t,"+getFieldName("acceptMonth",connectionProvider)+" "+connectionProvider.getDBMapping().getSQLDefinition("boolean", 0, 0 )+" DEFAULT 'false' NOT NULL\t)");
	}
         

	/**
     * Get a nested array of [fieldName,sqlDefinition,Default,NotNull,Description]
     * of all fields of a table within the database.
     * 
     * @return String[][]
     */
	public String[][] getColumnDefinitions(ConnectionProvider connectionProvider) {
	      // Each row is replaced below by a five-element array of name, SQL type, default,
	      // not-null clause and description, so the inner size given here has no effect. A null
	      // default means no DEFAULT clause, matching route, step and environment in
	      // getTableDefinition.
	      String[][] fields = new String[9][4];
                
	      fields[0] = new String[]{getFieldName("route",connectionProvider),connectionProvider.getDBMapping().getSQLDefinition("long", 10, 0),null," NOT NULL","Route"};
		  fields[1] = new String[]{getFieldName("step",connectionProvider),connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0),null," NOT NULL","Step"};
		  fields[2] = new String[]{getFieldName("usernumber",connectionProvider),connectionProvider.getDBMapping().getSQLDefinition("int", 9, 0),"0"," NOT NULL","Usernumber"};
		  fields[3] = new String[]{getFieldName("environment",connectionProvider),connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0),null," NOT NULL","Environment"};
		  fields[4] = new String[]{getFieldName("type",connectionProvider),connectionProvider.getDBMapping().getSQLDefinition("int", 2, 0),"3"," NOT NULL","Type"};
		  fields[5] = new String[]{getFieldName("acceptHours",connectionProvider),connectionProvider.getDBMapping().getSQLDefinition("boolean", 0, 0),"'true'"," NOT NULL","AcceptHours"};
		  fields[6] = new String[]{getFieldName("acceptExpenses",connectionProvider),connectionProvider.getDBMapping().getSQLDefinition("boolean", 0, 0),"'false'"," NOT NULL","AcceptExpenses"};
		  fields[7] = new String[]{getFieldName("acceptBoth",connectionProvider),connectionProvider.getDBMapping().getSQLDefinition("boolean", 0, 0),"'false'"," NOT NULL","AcceptBoth"};
		  fields[8] = new String[]{getFieldName("acceptMonth",connectionProvider),connectionProvider.getDBMapping().getSQLDefinition("boolean", 0, 0),"'false'"," NOT NULL","AcceptMonth"};
		        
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
	      // The index on the route foreign key column is only produced when the DB mapping asks
	      // for it; otherwise the map is empty. Its key carries the connection prefix, unlike the
	      // constraint keys.
	      if (connectionProvider.getDBMapping().addConstraintForeignKeyColumns()) {
			  fields.put(connectionProvider.getPrefix() + "JSQL_FK_INDX_DETAILSFOR",
					     connectionProvider.getDBMapping().getConstraintForeignKeyColumns() +" "+connectionProvider.getPrefix()+"JSQL_FK_INDX_DETAILSFOR ON "+connectionProvider.getPrefix()+getTableName(connectionProvider)+"("+getFieldName("route",connectionProvider)+")");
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
		  // The map keys are unprefixed, while the SQL constraint names carry the prefix. The key
		  // column order written here is the one the database gets.
		  fields.put("JSQL_PK_ECWORKFLOWROUTEDETAIL",
		        		 " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_PK_ECWORKFLOWROUTEDETAIL PRIMARY KEY("+getFieldName("usernumber",connectionProvider)+" , "+getFieldName("route",connectionProvider)+" , "+getFieldName("step",connectionProvider)+" , "+getFieldName("environment",connectionProvider)+")");

		  // One foreign key serves both relations, routeOf and ownedByECWorkFlowRouteAsDetailsFor.
		  // ON DELETE CASCADE is added only when the DB mapping supports it, so deleting a route
		  // then also deletes its detail rows; otherwise no delete rule is declared.
		  fields.put("JSQL_FK_EC_DTLSFR_N1510236279",
	     			 " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_FK_EC_DTLSFR_N1510236279 FOREIGN KEY("+getFieldName("route",connectionProvider)+") REFERENCES "+connectionProvider.getPrefix()+PersistenceMetaDataECWorkFlowRoute.getInstance().getTableName(connectionProvider)+" ("+PersistenceMetaDataECWorkFlowRoute.getInstance().getFieldName("route",connectionProvider)+")"+(connectionProvider.getDBMapping().cascadeDeletionSupport()?" ON DELETE CASCADE ":""));
	     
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
		  // Both relation names join on the same single pair: the route table's route column
		  // first, this table's route column second, each with the prefix. Any other name gives
		  // null, and a null fieldName throws NullPointerException.
		  if (fieldName.equals("routeOf") || 
	     		   fieldName.equals("ownedByECWorkFlowRouteAsDetailsFor")
		   ) {
			   return new String[][] {{connectionProvider.getPrefix()+PersistenceMetaDataECWorkFlowRoute.getInstance().getTableName(connectionProvider)+"."+PersistenceMetaDataECWorkFlowRoute.getInstance().getFieldName("route",connectionProvider), connectionProvider.getPrefix()+getTableName(connectionProvider)+"."+getFieldName("route",connectionProvider)}};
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
		  // Only routeOf and ownedByECWorkFlowRouteAsDetailsFor are backward references; any other
		  // name gives false.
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
	     // This matches the exact runtime class name, so a subclass of ECWorkFlowRouteDetail_Impl
	     // is not accepted. A null object throws NullPointerException.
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
