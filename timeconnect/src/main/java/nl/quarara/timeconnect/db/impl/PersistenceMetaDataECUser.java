/*
 * Describes how ECUser business objects map to one relational table. It covers which Java variable
 * names exist, which column each persistent field uses, how related objects join, and the DDL text
 * that creates the table with its keys and indexes. All mapping data lives in static sets and maps
 * that the static initialiser fills once, and a single shared instance answers every query from
 * them. Table and column names are always passed through the ConnectionProvider's ORMapping, and
 * SQL types come from its DBMapping, so the generated SQL depends on the provider supplied with
 * each call. Relations are resolved by calling the singleton metadata of the related object types.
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
 * This class is part of the O/R mapping. It is responsible for the translation
 * of business-objects to rdbms.
 */
public class PersistenceMetaDataECUser implements ExtendedPersistenceMetaData {

  /**
   * Every name accepted for ECUser: the twelve column-backed fields, two dotted paths to related
   * keys, and the relation names. Only the twelve column fields have an entry in fieldNames.
   */
  private static Set                javaVariableNames                  = new HashSet();
  /**
   * The primary key fields, environment and usernumber, which are the same pair used by the
   * PRIMARY KEY clause built in getConstraintDefinitions.
   */
  private static Set                javaPKVariableNames                = new HashSet();
  /**
   * Fully qualified class names accepted by isPersistable. The check compares exact names, so a
   * subclass of ECUser_Impl is not matched.
   */
  private static Set                persistables                       = new HashSet();
  /**
   * Relation names declared from the related object's side: users, ownedByECEnvironmentAsUsersIn
   * and each ...Referencing... name in both spellings. isBackwardReference tests membership here.
   */
  private static Set                backwardReferenceVariableNames     = new HashSet();
  /**
   * Relation name to kind, either Owning or Refering. Each of the nineteen relation names in
   * javaVariableNames has an entry here.
   */
  private static HashMap            relationType                       = new HashMap();
  /**
   * Relation name to multiplicity text, which is one of One to many, One to one or Many to one.
   */
  private static HashMap            relationMultiplicity               = new HashMap();
  /**
   * Java field to the column name used by the two-argument getFieldName. A name missing here, such
   * as a relation name or dotted path, looks up null.
   */
  private static HashMap            fieldNames                         = new HashMap();
  /**
   * Java field to the label returned by getFieldDescription. The same labels are repeated as the
   * last entry of each getColumnDefinitions row.
   */
  private static HashMap            fieldDescriptions                  = new HashMap();
  /**
   * Maps each persistent name, dotted paths included, to the field whose column stores it. This is
   * how inGroup.objId and roleFor.type reach the local foreign key columns.
   */
  private static HashMap            javaToBONameMapping                = new HashMap();
  /**
   * Relation name to the metadata singleton of the related type, as returned by
   * getRelationPersistenceMetaData.
   */
  private static HashMap            relationPMDs                       = new HashMap();
  private static HashMap            associatedTables                   = new HashMap();
  private static HashMap            associatedTableDefinitions         = new HashMap();
  
  /**
   * Declared before the static block, so by Java's textual initialisation order it is assigned
   * first. getInstance therefore already returns the singleton while the block below runs and
   * triggers initialisation of other metadata classes.
   */
  private static PersistenceMetaData inst                              = new PersistenceMetaDataECUser();

  static {
    // Registers the implementation class whose instances this metadata describes.
    persistables.add("nl.quarara.timeconnect.db.impl.ECUser_Impl");
    javaVariableNames.add("login");
    javaVariableNames.add("name");
    javaVariableNames.add("password");
    javaVariableNames.add("type");
    javaVariableNames.add("usernumber");
    javaVariableNames.add("environment");
    javaVariableNames.add("activeTill");
    javaVariableNames.add("fkUserGroup");
    // Dotted path to the related group's key. javaToBONameMapping sends it to the local
    // fkUserGroup field.
    javaVariableNames.add("inGroup.objId");
    javaVariableNames.add("role");
    javaVariableNames.add("roleFor.type");
    javaVariableNames.add("copyWithValue");
    javaVariableNames.add("timeForTime");
    javaVariableNames.add("givenName");
    // HashSet iteration order is unspecified, so the order of these adds carries no meaning. The
    // constraint code lists environment before usernumber explicitly.
    javaPKVariableNames.add("environment");
    javaPKVariableNames.add("usernumber");
    // Each ...Referencing... relation is registered in two spellings, lower-case eC and upper-case
    // EC, with identical metadata. Either form is therefore accepted here, in the relation maps
    // and in getRelationColomnPairs.
    javaVariableNames.add("eCTransactionsReferencingECUserAsECUser");
    javaVariableNames.add("ECTransactionsReferencingECUserAsECUser");
    javaVariableNames.add("users");
    javaVariableNames.add("ownedByECEnvironmentAsUsersIn");
    javaVariableNames.add("eCWorkFlowLogsReferencingECUserAsByManager");
    javaVariableNames.add("ECWorkFlowLogsReferencingECUserAsByManager");
    javaVariableNames.add("eCWorkFlowLogsReferencingECUserAsByReplace1Manager");
    javaVariableNames.add("ECWorkFlowLogsReferencingECUserAsByReplace1Manager");
    javaVariableNames.add("eCWorkFlowLogsReferencingECUserAsByReplace2Manager");
    javaVariableNames.add("ECWorkFlowLogsReferencingECUserAsByReplace2Manager");
    javaVariableNames.add("eCWorkflowReplacersReferencingECUserAsManager");
    javaVariableNames.add("ECWorkflowReplacersReferencingECUserAsManager");
    javaVariableNames.add("eCWorkflowAbsentsReferencingECUserAsManager");
    javaVariableNames.add("ECWorkflowAbsentsReferencingECUserAsManager");
    javaVariableNames.add("roleFor");
    javaVariableNames.add("inGroup");
    javaVariableNames.add("isAuthorizedFor");
    javaVariableNames.add("workflowFor");
    javaVariableNames.add("contracts");
	// These column names are the values handed to ORMapping by the two-argument getFieldName,
	// together with the table key ECUser.
	fieldNames.put("login", "USER_LOGIN");
	fieldNames.put("name", "USER_NAME");
	fieldNames.put("password", "USER_PASSW");
	fieldNames.put("type", "USER_TYPE");
	fieldNames.put("usernumber", "USER_USER");
	fieldNames.put("environment", "USER_ENV");
	fieldNames.put("activeTill", "USER_EDATE");
	fieldNames.put("fkUserGroup", "USER_FKGRP");
	fieldNames.put("role", "USER_ROLE");
	fieldNames.put("copyWithValue", "USER_CWV");
	fieldNames.put("timeForTime", "USER_TFT");
	fieldNames.put("givenName", "USER_GNAME");
	fieldDescriptions.put("login", "Login");
	fieldDescriptions.put("name", "Name");
	fieldDescriptions.put("password", "Password");
	fieldDescriptions.put("type", "Type");
	fieldDescriptions.put("usernumber", "Usernumber");
	fieldDescriptions.put("environment", "Environment");
	fieldDescriptions.put("activeTill", "ActiveTill");
	fieldDescriptions.put("fkUserGroup", "FkUserGroup");
	fieldDescriptions.put("role", "Role");
	fieldDescriptions.put("copyWithValue", "CopyWithValue");
	fieldDescriptions.put("timeForTime", "TimeForTime");
	fieldDescriptions.put("givenName", "GivenName");
    // Plain fields map to themselves. Only the two dotted paths map to a different name.
    javaToBONameMapping.put("login", "login");
    javaToBONameMapping.put("name", "name");
    javaToBONameMapping.put("password", "password");
    javaToBONameMapping.put("type", "type");
    javaToBONameMapping.put("usernumber", "usernumber");
    javaToBONameMapping.put("environment", "environment");
    javaToBONameMapping.put("activeTill", "activeTill");
    javaToBONameMapping.put("fkUserGroup", "fkUserGroup");
    // Example: getFieldNameForJavaField with inGroup.objId maps here to fkUserGroup, whose column
    // in fieldNames is USER_FKGRP.
    javaToBONameMapping.put("inGroup.objId", "fkUserGroup");
    javaToBONameMapping.put("role", "role");
    // In the same way, roleFor.type resolves to the role field, column USER_ROLE, which is the
    // column that references ECRole's type.
    javaToBONameMapping.put("roleFor.type", "role");
    javaToBONameMapping.put("copyWithValue", "copyWithValue");
    javaToBONameMapping.put("timeForTime", "timeForTime");
    javaToBONameMapping.put("givenName", "givenName");
    
    // Backward references carry the same three map entries as other relations, plus membership in
    // backwardReferenceVariableNames.
    backwardReferenceVariableNames.add("users");
    relationType.put("users", "Owning");
    relationMultiplicity.put("users", "One to many");
    // These getInstance calls can start class initialisation of the related metadata classes while
    // this block is still running.
    relationPMDs.put("users", PersistenceMetaDataECEnvironment.getInstance());
    backwardReferenceVariableNames.add("ownedByECEnvironmentAsUsersIn");
    relationType.put("ownedByECEnvironmentAsUsersIn", "Owning");
    relationMultiplicity.put("ownedByECEnvironmentAsUsersIn", "One to many");
    relationPMDs.put("ownedByECEnvironmentAsUsersIn", PersistenceMetaDataECEnvironment.getInstance());
    backwardReferenceVariableNames.add("eCTransactionsReferencingECUserAsECUser");
    relationType.put("eCTransactionsReferencingECUserAsECUser", "Refering");
    relationMultiplicity.put("eCTransactionsReferencingECUserAsECUser", "Many to one");
    relationPMDs.put("eCTransactionsReferencingECUserAsECUser", PersistenceMetaDataECTransaction.getInstance());
    backwardReferenceVariableNames.add("ECTransactionsReferencingECUserAsECUser");
    relationType.put("ECTransactionsReferencingECUserAsECUser", "Refering");
    relationMultiplicity.put("ECTransactionsReferencingECUserAsECUser", "Many to one");
    relationPMDs.put("ECTransactionsReferencingECUserAsECUser", PersistenceMetaDataECTransaction.getInstance());
    backwardReferenceVariableNames.add("eCWorkFlowLogsReferencingECUserAsByManager");
    relationType.put("eCWorkFlowLogsReferencingECUserAsByManager", "Refering");
    relationMultiplicity.put("eCWorkFlowLogsReferencingECUserAsByManager", "Many to one");
    relationPMDs.put("eCWorkFlowLogsReferencingECUserAsByManager", PersistenceMetaDataECWorkFlowLog.getInstance());
    backwardReferenceVariableNames.add("ECWorkFlowLogsReferencingECUserAsByManager");
    relationType.put("ECWorkFlowLogsReferencingECUserAsByManager", "Refering");
    relationMultiplicity.put("ECWorkFlowLogsReferencingECUserAsByManager", "Many to one");
    relationPMDs.put("ECWorkFlowLogsReferencingECUserAsByManager", PersistenceMetaDataECWorkFlowLog.getInstance());
    backwardReferenceVariableNames.add("eCWorkFlowLogsReferencingECUserAsByReplace1Manager");
    relationType.put("eCWorkFlowLogsReferencingECUserAsByReplace1Manager", "Refering");
    relationMultiplicity.put("eCWorkFlowLogsReferencingECUserAsByReplace1Manager", "Many to one");
    relationPMDs.put("eCWorkFlowLogsReferencingECUserAsByReplace1Manager", PersistenceMetaDataECWorkFlowLog.getInstance());
    backwardReferenceVariableNames.add("ECWorkFlowLogsReferencingECUserAsByReplace1Manager");
    relationType.put("ECWorkFlowLogsReferencingECUserAsByReplace1Manager", "Refering");
    relationMultiplicity.put("ECWorkFlowLogsReferencingECUserAsByReplace1Manager", "Many to one");
    relationPMDs.put("ECWorkFlowLogsReferencingECUserAsByReplace1Manager", PersistenceMetaDataECWorkFlowLog.getInstance());
    backwardReferenceVariableNames.add("eCWorkFlowLogsReferencingECUserAsByReplace2Manager");
    relationType.put("eCWorkFlowLogsReferencingECUserAsByReplace2Manager", "Refering");
    relationMultiplicity.put("eCWorkFlowLogsReferencingECUserAsByReplace2Manager", "Many to one");
    relationPMDs.put("eCWorkFlowLogsReferencingECUserAsByReplace2Manager", PersistenceMetaDataECWorkFlowLog.getInstance());
    backwardReferenceVariableNames.add("ECWorkFlowLogsReferencingECUserAsByReplace2Manager");
    relationType.put("ECWorkFlowLogsReferencingECUserAsByReplace2Manager", "Refering");
    relationMultiplicity.put("ECWorkFlowLogsReferencingECUserAsByReplace2Manager", "Many to one");
    relationPMDs.put("ECWorkFlowLogsReferencingECUserAsByReplace2Manager", PersistenceMetaDataECWorkFlowLog.getInstance());
    backwardReferenceVariableNames.add("eCWorkflowReplacersReferencingECUserAsManager");
    relationType.put("eCWorkflowReplacersReferencingECUserAsManager", "Refering");
    relationMultiplicity.put("eCWorkflowReplacersReferencingECUserAsManager", "Many to one");
    relationPMDs.put("eCWorkflowReplacersReferencingECUserAsManager", PersistenceMetaDataECWorkflowReplacer.getInstance());
    backwardReferenceVariableNames.add("ECWorkflowReplacersReferencingECUserAsManager");
    relationType.put("ECWorkflowReplacersReferencingECUserAsManager", "Refering");
    relationMultiplicity.put("ECWorkflowReplacersReferencingECUserAsManager", "Many to one");
    relationPMDs.put("ECWorkflowReplacersReferencingECUserAsManager", PersistenceMetaDataECWorkflowReplacer.getInstance());
    backwardReferenceVariableNames.add("eCWorkflowAbsentsReferencingECUserAsManager");
    relationType.put("eCWorkflowAbsentsReferencingECUserAsManager", "Refering");
    relationMultiplicity.put("eCWorkflowAbsentsReferencingECUserAsManager", "Many to one");
    relationPMDs.put("eCWorkflowAbsentsReferencingECUserAsManager", PersistenceMetaDataECWorkflowAbsent.getInstance());
    backwardReferenceVariableNames.add("ECWorkflowAbsentsReferencingECUserAsManager");
    relationType.put("ECWorkflowAbsentsReferencingECUserAsManager", "Refering");
    relationMultiplicity.put("ECWorkflowAbsentsReferencingECUserAsManager", "Many to one");
    relationPMDs.put("ECWorkflowAbsentsReferencingECUserAsManager", PersistenceMetaDataECWorkflowAbsent.getInstance());
	 // The five forward relations below are not added to backwardReferenceVariableNames, so
	 // isBackwardReference returns false for them.
	 relationType.put("isAuthorizedFor", "Owning");
	 relationMultiplicity.put("isAuthorizedFor", "One to many");
	 relationPMDs.put("isAuthorizedFor",PersistenceMetaDataECAuthorisation.getInstance());
	 relationType.put("workflowFor", "Owning");
	 relationMultiplicity.put("workflowFor", "One to one");
	 relationPMDs.put("workflowFor",PersistenceMetaDataECUserWorkflow.getInstance());
	 relationType.put("contracts", "Owning");
	 relationMultiplicity.put("contracts", "One to many");
	 relationPMDs.put("contracts",PersistenceMetaDataECUserContract.getInstance());
	 // roleFor and inGroup are the Refering forward relations. Their local columns, role and
	 // fkUserGroup, are also the columns given foreign key constraints and indexes.
	 relationType.put("roleFor", "Refering");
	 relationMultiplicity.put("roleFor", "Many to one");
	 relationPMDs.put("roleFor",PersistenceMetaDataECRole.getInstance());
	 relationType.put("inGroup", "Refering");
	 relationMultiplicity.put("inGroup", "Many to one");
	 relationPMDs.put("inGroup",PersistenceMetaDataECUserGroup.getInstance());
  }

  /**
   * Private constructor to ensure that only one instance is present
   * (Singleton).
   */
  private PersistenceMetaDataECUser () {
  }

  /**
   * Get the instance of this object
   * @return the persistence meta data object
   */
  public static PersistenceMetaData getInstance () {
    return inst;
  }
  
  public PersistenceMetaData getPersistingPMD() {
    return inst;
  }
  
    
  /**
   * The business object name. getTableName and getFieldName do not call this; they pass the
   * literal ECUser directly.
   */
  public String getBusinessObjectName () {
    return "ECUser";
  }
  
  public String getTableName (String objectName, ConnectionProvider conProvider) {
    // Resolves any object's table through the ORMapping, passing the upper-cased object name as
    // well; for example, ECRole is passed with ECROLE. A null objectName throws
    // NullPointerException from toUpperCase.
    return conProvider.getORMapping().getTableName(objectName,objectName.toUpperCase());
  }
  
  public String getTableName (ConnectionProvider conProvider) {
    // Passes ECUser with USER, not the upper-cased object name, so this differs from what the
    // generic overload would pass, which is ECUSER.
    return conProvider.getORMapping().getTableName("ECUser","USER");
  }
  
  
  public String getFieldDescription (String fieldName) {
    // Returns null for names without a label, including relation names and dotted paths.
    return (String)fieldDescriptions.get(fieldName);
  }
    
  public String getFieldName (String fieldName, String tableName, ConnectionProvider conProvider) {
    // Generic lookup for any table: the field and table are passed together with the upper-cased
    // Java name, so login goes with LOGIN. The fieldNames map is not consulted.
    return conProvider.getORMapping().getTableFieldName(fieldName,tableName,fieldName.toUpperCase());
  }  
  
  public String getFieldName (String fieldName, ConnectionProvider conProvider) {
    // Lookup for this table: the table key is ECUser and the column comes from fieldNames, so
    // login goes with USER_LOGIN. Every DDL, index, constraint and join method in this class goes
    // through this overload.
    return conProvider.getORMapping().getTableFieldName(fieldName,"ECUser", (String) fieldNames.get(fieldName));
  }   
      
  public String getFieldNameForJavaField (String fullFieldName, ConnectionProvider conProvider) {
    // Resolves in two steps. The Java path is first mapped through javaToBONameMapping, and the
    // resulting field then goes through getFieldName, so roleFor.type becomes role and then
    // USER_ROLE. A name absent from the mapping reaches getFieldName as null.
    return getFieldName((String)this.javaToBONameMapping.get(fullFieldName), conProvider);
  } 
    
  public String getTableDescription () {
    return "ECUser";
  }
  
  public String getTableDefinition (ConnectionProvider conProvider) {
    // Builds the CREATE TABLE statement from the prefixed table name and twelve column clauses.
    // Each column name comes from getFieldName and each SQL type from DBMapping with the given
    // length. fkUserGroup is the only column without DEFAULT and NOT NULL, so it may hold null.
    // The text contains no key clauses; those come from getConstraintDefinitions.
    return new String(
      "CREATE TABLE " + conProvider.getPrefix() + getTableName(conProvider) + " (" 
      + getFieldName("login", conProvider) 
      + " " + conProvider.getDBMapping().getSQLDefinition("String",30, 0) 
      + " DEFAULT '' NOT NULL\t,"
      + getFieldName("name", conProvider) 
      + " " + conProvider.getDBMapping().getSQLDefinition("String",30, 0) 
      + " DEFAULT '' NOT NULL\t,"
      + getFieldName("password", conProvider) 
      + " " + conProvider.getDBMapping().getSQLDefinition("String",20, 0) 
      + " DEFAULT '' NOT NULL\t,"
      + getFieldName("type", conProvider) 
      + " " + conProvider.getDBMapping().getSQLDefinition("String",1, 0) 
      + " DEFAULT 'U' NOT NULL\t,"
      + getFieldName("usernumber", conProvider) 
      + " " + conProvider.getDBMapping().getSQLDefinition("int",9, 0) 
      + " DEFAULT 0 NOT NULL\t,"
      + getFieldName("environment", conProvider) 
      + " " + conProvider.getDBMapping().getSQLDefinition("int",3, 0) 
      + " DEFAULT 0 NOT NULL\t,"
      + getFieldName("activeTill", conProvider) 
      + " " + conProvider.getDBMapping().getSQLDefinition("Date",0, 0) 
      + " DEFAULT '2039-12-31' NOT NULL\t,"
      + getFieldName("fkUserGroup", conProvider) 
      + " " + conProvider.getDBMapping().getSQLDefinition("Long",18, 0) 
      + "\t,"
      + getFieldName("role", conProvider) 
      + " " + conProvider.getDBMapping().getSQLDefinition("Integer",1, 0) 
      + " DEFAULT 1 NOT NULL\t,"
      + getFieldName("copyWithValue", conProvider) 
      + " " + conProvider.getDBMapping().getSQLDefinition("boolean",0, 0) 
      + " DEFAULT 'false' NOT NULL\t,"
      + getFieldName("timeForTime", conProvider) 
      + " " + conProvider.getDBMapping().getSQLDefinition("boolean",0, 0) 
      + " DEFAULT 'false' NOT NULL\t,"
      + getFieldName("givenName", conProvider) 
      + " " + conProvider.getDBMapping().getSQLDefinition("String",20, 0) 
      + " DEFAULT '' NOT NULL\t"
      + ")"
    );
  }
  
  public String[][] getColumnDefinitions (ConnectionProvider conProvider) {
    // Each row is replaced by a five-entry array: column name, SQL type, default literal, null
    // clause and label. The values mirror getTableDefinition column for column, so a type or
    // default changed in one needs the same change in the other.
    String[][] columnDefs = new String[12][4];
    columnDefs[0] = new String[]{getFieldName("login", conProvider), conProvider.getDBMapping().getSQLDefinition("String",30, 0), "''", " NOT NULL", "Login"};
    columnDefs[1] = new String[]{getFieldName("name", conProvider), conProvider.getDBMapping().getSQLDefinition("String",30, 0), "''", " NOT NULL", "Name"};
    columnDefs[2] = new String[]{getFieldName("password", conProvider), conProvider.getDBMapping().getSQLDefinition("String",20, 0), "''", " NOT NULL", "Password"};
    columnDefs[3] = new String[]{getFieldName("type", conProvider), conProvider.getDBMapping().getSQLDefinition("String",1, 0), "'U'", " NOT NULL", "Type"};
    columnDefs[4] = new String[]{getFieldName("usernumber", conProvider), conProvider.getDBMapping().getSQLDefinition("int",9, 0), "0", " NOT NULL", "Usernumber"};
    columnDefs[5] = new String[]{getFieldName("environment", conProvider), conProvider.getDBMapping().getSQLDefinition("int",3, 0), "0", " NOT NULL", "Environment"};
    columnDefs[6] = new String[]{getFieldName("activeTill", conProvider), conProvider.getDBMapping().getSQLDefinition("Date",0, 0), "'2039-12-31'", " NOT NULL", "ActiveTill"};
    // fkUserGroup has a null default and an empty null clause, matching the nullable column in the
    // CREATE TABLE text.
    columnDefs[7] = new String[]{getFieldName("fkUserGroup", conProvider), conProvider.getDBMapping().getSQLDefinition("Long",18, 0), null, "", "FkUserGroup"};
    columnDefs[8] = new String[]{getFieldName("role", conProvider), conProvider.getDBMapping().getSQLDefinition("Integer",1, 0), "1", " NOT NULL", "Role"};
    columnDefs[9] = new String[]{getFieldName("copyWithValue", conProvider), conProvider.getDBMapping().getSQLDefinition("boolean",0, 0), "'false'", " NOT NULL", "CopyWithValue"};
    columnDefs[10] = new String[]{getFieldName("timeForTime", conProvider), conProvider.getDBMapping().getSQLDefinition("boolean",0, 0), "'false'", " NOT NULL", "TimeForTime"};
    columnDefs[11] = new String[]{getFieldName("givenName", conProvider), conProvider.getDBMapping().getSQLDefinition("String",20, 0), "''", " NOT NULL", "GivenName"};
    return columnDefs;
  }  
    
  public Map getIndexDefinitions (ConnectionProvider conProvider) {
    // A new map is built on each call. It is keyed by prefixed index name, and each value is the
    // full index statement text.
    Map indices = new HashMap();
    // If the DB mapping reports false here, no index is defined and the empty map is returned.
    if(conProvider.getDBMapping().addConstraintForeignKeyColumns()) {
      // One index is defined for each foreign key column: role, fkUserGroup and environment.
      // Example with prefix T_, mapped table USER and column USER_ROLE: the key is
      // T_JSQL_FK_INDX_ROLEFOR, and the value is the DB mapping's keyword text followed by
      // T_JSQL_FK_INDX_ROLEFOR ON T_USER(USER_ROLE).
      indices.put(conProvider.getPrefix() + "JSQL_FK_INDX_ROLEFOR", conProvider.getDBMapping().getConstraintForeignKeyColumns() +" " + conProvider.getPrefix() + "JSQL_FK_INDX_ROLEFOR ON " + conProvider.getPrefix() +  getTableName(conProvider) + "(" + getFieldName("role", conProvider) + ")");
      indices.put(conProvider.getPrefix() + "JSQL_FK_INDX_INGROUP", conProvider.getDBMapping().getConstraintForeignKeyColumns() +" " + conProvider.getPrefix() + "JSQL_FK_INDX_INGROUP ON " + conProvider.getPrefix() +  getTableName(conProvider) + "(" + getFieldName("fkUserGroup", conProvider) + ")");
      indices.put(conProvider.getPrefix() + "JSQL_FK_INDX_USERSIN", conProvider.getDBMapping().getConstraintForeignKeyColumns() +" " + conProvider.getPrefix() + "JSQL_FK_INDX_USERSIN ON " + conProvider.getPrefix() +  getTableName(conProvider) + "(" + getFieldName("environment", conProvider) + ")");
    }
    return indices;
  }  
  
  public Map getConstraintDefinitions (ConnectionProvider conProvider) {
    // Keys are the unprefixed constraint names, while the SQL text carries the prefixed name. The
    // key set is therefore the same under any prefix.
    Map constraints = new HashMap();
    // Composite primary key, environment then usernumber, which is the pair listed in
    // javaPKVariableNames.
    constraints.put("JSQL_PK_ECUSER"," CONSTRAINT " + conProvider.getPrefix() + "JSQL_PK_ECUSER PRIMARY KEY(" + getFieldName("environment", conProvider) + " , " + getFieldName("usernumber", conProvider) + ")");
    // The referenced table and column come from the related metadata singleton, so a name change
    // there flows into this SQL. ON DELETE RESTRICT means a referenced role, group or environment
    // row cannot be deleted while user rows point to it.
    constraints.put("JSQL_FK_ECUSER_ROLEFOR"," CONSTRAINT " + conProvider.getPrefix() + "JSQL_FK_ECUSER_ROLEFOR FOREIGN KEY(" + getFieldName("role", conProvider) + ") REFERENCES " + conProvider.getPrefix() + PersistenceMetaDataECRole.getInstance().getTableName(conProvider) + " (" + PersistenceMetaDataECRole.getInstance().getFieldName("type", conProvider) + ") ON DELETE RESTRICT ");
    constraints.put("JSQL_FK_ECUSER_INGROUP"," CONSTRAINT " + conProvider.getPrefix() + "JSQL_FK_ECUSER_INGROUP FOREIGN KEY(" + getFieldName("fkUserGroup", conProvider) + ") REFERENCES " + conProvider.getPrefix() + PersistenceMetaDataECUserGroup.getInstance().getTableName(conProvider) + " (" + PersistenceMetaDataECUserGroup.getInstance().getFieldName("objId", conProvider) + ") ON DELETE RESTRICT ");
    constraints.put("JSQL_FK_ECUSER_USERSIN"," CONSTRAINT " + conProvider.getPrefix() + "JSQL_FK_ECUSER_USERSIN FOREIGN KEY(" + getFieldName("environment", conProvider) + ") REFERENCES " + conProvider.getPrefix() + PersistenceMetaDataECEnvironment.getInstance().getTableName(conProvider) + " (" + PersistenceMetaDataECEnvironment.getInstance().getFieldName("environment", conProvider) + ") ON DELETE RESTRICT ");    
    return constraints;
  }    
    
  public String[][] getRelationColomnPairs (String javaFieldName, ConnectionProvider conProvider) {
  	 // Returns join column pairs for a relation name, each as {related table.column, ECUser
  	 // table.column} with the prefix on both. Single-column relations give one pair; relations on
  	 // the composite user key give two, environment first and usernumber second.
  	 if(javaFieldName.equals("roleFor")) {
	 	return new String[][] {new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECRole.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECRole.getInstance().getFieldName("type",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("role",conProvider)}};
	 } else if(javaFieldName.equals("inGroup")) {
	 	// Example: inGroup yields one pair that joins the group table's objId column to this
	 	// table's fkUserGroup column.
	 	return new String[][] {new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECUserGroup.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECUserGroup.getInstance().getFieldName("objId",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("fkUserGroup",conProvider)}};
	 }  else if(javaFieldName.equals("isAuthorizedFor")) {
	 	// isAuthorizedFor joins on environment, and matches usernumber against the authorisation's
	 	// usr_grpid field.
	 	return new String[][] {new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECAuthorisation.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECAuthorisation.getInstance().getFieldName("environment",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("environment",conProvider)}, new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECAuthorisation.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECAuthorisation.getInstance().getFieldName("usr_grpid",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("usernumber",conProvider)}};
	 }  else if(javaFieldName.equals("workflowFor")) {
	 	// workflowFor, the one-to-one relation, joins on fields that have the same names on both
	 	// sides: environment and usernumber.
	 	return new String[][] {new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECUserWorkflow.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECUserWorkflow.getInstance().getFieldName("environment",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("environment",conProvider)}, new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECUserWorkflow.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECUserWorkflow.getInstance().getFieldName("usernumber",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("usernumber",conProvider)}};
	 }  else if(javaFieldName.equals("contracts")) {
	 	return new String[][] {new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECUserContract.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECUserContract.getInstance().getFieldName("environment",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("environment",conProvider)}, new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECUserContract.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECUserContract.getInstance().getFieldName("usernumber",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("usernumber",conProvider)}};
	 }  else if(javaFieldName.equals("eCTransactionsReferencingECUserAsECUser") || javaFieldName.equals("ECTransactionsReferencingECUserAsECUser")) {
	 	// Both spellings of a relation share one branch. On the transaction side the columns are
	 	// fkUserEnvironment and fkUserNumber.
	 	return new String[][] {new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECTransaction.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECTransaction.getInstance().getFieldName("fkUserEnvironment",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("environment",conProvider)}, new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECTransaction.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECTransaction.getInstance().getFieldName("fkUserNumber",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("usernumber",conProvider)}};
	 }  else if(javaFieldName.equals("users") || javaFieldName.equals("ownedByECEnvironmentAsUsersIn")) {
	 	// users and ownedByECEnvironmentAsUsersIn join on environment alone, against the
	 	// environment table's environment field.
	 	return new String[][] {new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECEnvironment.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECEnvironment.getInstance().getFieldName("environment",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("environment",conProvider)}};
	 }  else if(javaFieldName.equals("eCWorkFlowLogsReferencingECUserAsByManager") || javaFieldName.equals("ECWorkFlowLogsReferencingECUserAsByManager")) {
	 	// The ByManager relation uses the log's by_environment and by_usernumber fields.
	 	return new String[][] {new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECWorkFlowLog.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECWorkFlowLog.getInstance().getFieldName("by_environment",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("environment",conProvider)}, new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECWorkFlowLog.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECWorkFlowLog.getInstance().getFieldName("by_usernumber",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("usernumber",conProvider)}};
	 }  else if(javaFieldName.equals("eCWorkFlowLogsReferencingECUserAsByReplace1Manager") || javaFieldName.equals("ECWorkFlowLogsReferencingECUserAsByReplace1Manager")) {
	 	// Replace1 and Replace2 share the WorkFlowLog metadata but use different column pairs, so
	 	// only the relation name selects which manager columns are joined.
	 	return new String[][] {new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECWorkFlowLog.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECWorkFlowLog.getInstance().getFieldName("replace1Environment",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("environment",conProvider)}, new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECWorkFlowLog.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECWorkFlowLog.getInstance().getFieldName("replace1Username",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("usernumber",conProvider)}};
	 }  else if(javaFieldName.equals("eCWorkFlowLogsReferencingECUserAsByReplace2Manager") || javaFieldName.equals("ECWorkFlowLogsReferencingECUserAsByReplace2Manager")) {
	 	return new String[][] {new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECWorkFlowLog.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECWorkFlowLog.getInstance().getFieldName("replace2Environment",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("environment",conProvider)}, new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECWorkFlowLog.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECWorkFlowLog.getInstance().getFieldName("replace2Username",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("usernumber",conProvider)}};
	 }  else if(javaFieldName.equals("eCWorkflowReplacersReferencingECUserAsManager") || javaFieldName.equals("ECWorkflowReplacersReferencingECUserAsManager")) {
	 	// On the replacer side, the columns are managerEnvironment and managerUsernumber.
	 	return new String[][] {new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECWorkflowReplacer.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECWorkflowReplacer.getInstance().getFieldName("managerEnvironment",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("environment",conProvider)}, new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECWorkflowReplacer.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECWorkflowReplacer.getInstance().getFieldName("managerUsernumber",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("usernumber",conProvider)}};
	 }  else if(javaFieldName.equals("eCWorkflowAbsentsReferencingECUserAsManager") || javaFieldName.equals("ECWorkflowAbsentsReferencingECUserAsManager")) {
	 	return new String[][] {new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECWorkflowAbsent.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECWorkflowAbsent.getInstance().getFieldName("environment",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("environment",conProvider)}, new String[]{
			conProvider.getPrefix() +  PersistenceMetaDataECWorkflowAbsent.getInstance().getTableName(conProvider) + "." + PersistenceMetaDataECWorkflowAbsent.getInstance().getFieldName("usernumber",conProvider)
			, conProvider.getPrefix() +  getTableName(conProvider) + "." + getFieldName("usernumber",conProvider)}};
	 } else {
		// Any other name, including plain column fields and dotted paths, gives null. A null
		// javaFieldName throws NullPointerException at the first equals call.
		return null;
    }
  }  
  
  public String[][] getManyToManyColomnPairs (String javaFieldName, ConnectionProvider conProvider, String tableName) {
 	// None of the relations declared in this class is many-to-many, and this method returns null
 	// for every name.
 	return null;
  }  
  
  public PersistenceMetaData getRelationPersistenceMetaData (String javaFieldName) {
    // Returns null for names that are not relations, including column fields.
    return (PersistenceMetaData)relationPMDs.get(javaFieldName);
  }
  
  public String getRelationType(String javaVarName) {
  	// Returns Owning or Refering, or null for a name that has no relation.
  	return (String) relationType.get(javaVarName);
  }
  
  public String getRelationMultiplicity(String javaVarName) {
  	return (String) relationMultiplicity.get(javaVarName);
  }
  
  public String getAssociationTableName(String javaVarName, ConnectionProvider conProvider) {
  	// Looks up the association table name for the variable and resolves it through the generic
  	// getTableName overload.
  	return getTableName((String) associatedTables.get(javaVarName), conProvider);
  }
  
  
  public boolean isBackwardReference (String varName) {
    // True only for the fourteen names in backwardReferenceVariableNames. The test is
    // case-sensitive, which is why both spellings are registered.
    return backwardReferenceVariableNames.contains(varName);
  }
  
  public Set getJavaVariableNames () {
    // Returns the shared static set itself, not a copy. A caller that modifies it changes the
    // answer for every later caller and for containsJavaVariable.
    return javaVariableNames;
  }
  
  public Set getJavaPKFieldNames () {
     // Also returns the shared static set, which holds environment and usernumber.
     return javaPKVariableNames;
  }
  
  public boolean containsJavaVariable (String fieldName) {
    // Exact, case-sensitive membership test against javaVariableNames, which covers columns,
    // dotted paths and relation names.
    return javaVariableNames.contains(fieldName);
  }
    
  public boolean definesTable () {
    // ECUser maps to a table of its own, named by getTableName.
    return true;
  }
  
  public boolean isPersistable (Object obj) {
    // Matches the runtime class name exactly against ECUser_Impl. A null obj throws
    // NullPointerException.
    return persistables.contains(obj.getClass().getName());
  }    
  
  public String getClassNameConstraint (ConnectionProvider c) {
    return null;
  }  
  

  public Map getAssociativeTableDefinitions (ConnectionProvider c) {
    // Returns a new empty map on each call, so a caller that fills it does not affect this class.
    return new HashMap();
  }  
  
}
