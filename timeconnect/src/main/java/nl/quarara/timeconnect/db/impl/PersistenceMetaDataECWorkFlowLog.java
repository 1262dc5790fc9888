/*
 * Describes how ECWorkFlowLog_Impl objects map onto one relational table: which Java property
 * paths exist, which of them form the primary key, which columns they land in, and how a row links
 * to user rows and accepted-period rows. Static maps are filled once in the class initializer and
 * drive the name lookups. A Java path is first translated to a business-object field name. That
 * name supplies a default column, and the connection provider's OR mapping gives the final table
 * and column names. The table, column, index, constraint and join builders resolve columns through
 * getFieldName at call time, so they follow whatever mapping and prefix the given provider
 * supplies.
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
 * Callers reach the only instance through getInstance or getPersistingPMD, because the constructor
 * is private.
 */
public class PersistenceMetaDataECWorkFlowLog implements ExtendedPersistenceMetaData
{
	/**
	 * Every Java property path the persistence layer may ask about: plain fields, dotted paths
	 * through a relation such as done.year, and the four relation names, which are added after the
	 * key set; containsJavaVariable and getJavaVariableNames read it.
	 */
	private static Set                        javaVariableNames         = new HashSet();
	/**
	 * Primary-key members by Java name; the same eight fields, in business-object form, make up
	 * the JSQL_PK_ECWORKFLOWLOG constraint.
	 */
	private static Set                        javaPKVariableNames        = new HashSet();

	/**
	 * Exact runtime class names accepted by isPersistable; only the implementation class is
	 * listed, so an instance of a subclass does not match.
	 */
	private static Set                        persistables        	   = new HashSet();

	/**
	 * Nothing is ever added to this set, so isBackwardReference answers false for every relation
	 * here.
	 */
	private static Set                        backwardReferenceVariableNames = new HashSet();
	/**
	 * relationType, relationMultiplicity and relationPMDs share the relation names byManager,
	 * done, byReplace1Manager and byReplace2Manager as keys, and are filled together in the static
	 * block.
	 */
	private static HashMap                    relationType                   = new HashMap();
	private static HashMap                    relationMultiplicity           = new HashMap();

	/**
	 * Default column per business-object field name, not per Java name; the OR mapping in
	 * getFieldName receives it as the default, so for example by_usernumber starts from MANAGER.
	 */
	private static HashMap                    fieldNames                 = new HashMap();
	/**
	 * Human-readable labels keyed the same way as fieldNames; getColumnDefinitions repeats these
	 * texts as the last entry of each row.
	 */
	private static HashMap                    fieldDescriptions          = new HashMap();
	/**
	 * Translates each Java path to the business-object field whose column stores it; several paths
	 * can share one column, for example whenDate and done.timestampDate both resolve to whenDate,
	 * which is how a relation key reuses a column the log already owns.
	 */
	private static HashMap                    javaToBONameMapping        = new HashMap();

	/**
	 * Metadata of the target side of each relation, returned by getRelationPersistenceMetaData.
	 */
	private static HashMap                    relationPMDs               = new HashMap();

	/**
	 * Association tables by relation name; nothing is put here because every relation is
	 * many-to-one through columns on this table.
	 */
	private static HashMap                    associatedTables           = new HashMap();
	private static HashMap                    associatedTableDefinitions = new HashMap();

	/**
	 * Static initializers run in textual order, so this instance exists before the static block
	 * fills the maps; the constructor reads none of them, and every lookup happens later through
	 * the instance methods.
	 */
	private static PersistenceMetaData        inst                       = new PersistenceMetaDataECWorkFlowLog();

	static
	{
		// isPersistable compares the object's class name against this exact string.
		persistables.add("nl.quarara.timeconnect.db.impl.ECWorkFlowLog_Impl");

		// Own fields and relation paths are interleaved; every entry added here needs a matching
		// key in javaToBONameMapping, because getFieldNameForJavaField resolves through that map
		// before it finds a column.
		javaVariableNames.add("whenDate");
		javaVariableNames.add("done.timestampDate");
		javaVariableNames.add("whenTime");
		javaVariableNames.add("done.timestampTime");
		javaVariableNames.add("accord");
		javaVariableNames.add("step");
		javaVariableNames.add("route");
		javaVariableNames.add("byUsernumber");
		// byManager.usernumber and byManager.environment reach the user through the by_usernumber
		// and by_environment columns, the pair that the JSQL_FK_EC_BMNGR_N967211842 constraint
		// covers.
		javaVariableNames.add("byManager.usernumber");
		javaVariableNames.add("byEnvironment");
		javaVariableNames.add("byManager.environment");
		// normalManagerUsername and normalManagerEnvironment have no relation path, so no foreign
		// key covers them; they serve only as key columns.
		javaVariableNames.add("normalManagerUsername");
		javaVariableNames.add("normalManagerEnvironment");
		javaVariableNames.add("preselect");
		javaVariableNames.add("done.preselect");
		javaVariableNames.add("columndefinition");
		javaVariableNames.add("environment");
		javaVariableNames.add("done.environment");
		javaVariableNames.add("year");
		javaVariableNames.add("done.year");
		javaVariableNames.add("period");
		javaVariableNames.add("done.period");
		javaVariableNames.add("replace1Environment");
		javaVariableNames.add("byReplace1Manager.environment");
		javaVariableNames.add("replace1Username");
		javaVariableNames.add("byReplace1Manager.usernumber");
		javaVariableNames.add("replace2Environment");
		javaVariableNames.add("byReplace2Manager.environment");
		javaVariableNames.add("replace2Username");
		javaVariableNames.add("byReplace2Manager.usernumber");
		javaVariableNames.add("transactionType");
		javaVariableNames.add("periodType");
		javaVariableNames.add("done.periodType");
		javaVariableNames.add("acceptBoth");
		javaVariableNames.add("currentStep");
		javaVariableNames.add("projectLeaderStep");
		// fKECWorkflowAcceptedPeriodDoneTransactionType and done.transactionType both target the
		// separate foreign-key column, not the log's own transactionType, so the log's transaction
		// type and the linked accepted period's are kept in different columns.
		javaVariableNames.add("fKECWorkflowAcceptedPeriodDoneTransactionType");
		javaVariableNames.add("done.transactionType");

		// Key members are Java names; resolve each one through getFieldNameForJavaField to obtain
		// its column.
		javaPKVariableNames.add("whenDate");
		javaPKVariableNames.add("whenTime");
		javaPKVariableNames.add("route");
		javaPKVariableNames.add("step");
		javaPKVariableNames.add("normalManagerUsername");
		javaPKVariableNames.add("normalManagerEnvironment");
		javaPKVariableNames.add("transactionType");
		javaPKVariableNames.add("periodType");

		// Relation names are added after the key set so that the four relation fields also count
		// as known Java variables; they have no entry in javaToBONameMapping because a relation
		// spans several columns, which getRelationColomnPairs resolves instead.
		javaVariableNames.add("byManager");
		javaVariableNames.add("done");
		javaVariableNames.add("byReplace1Manager");
		javaVariableNames.add("byReplace2Manager");

		// Keys use business-object names, so underscored names like by_usernumber appear here
		// while Java names like byUsernumber do not; passing a Java name that differs from its
		// business-object name to getFieldName finds no default column.
		fieldNames.put("whenDate","FLLOGWHEN");
		fieldNames.put("whenTime","FLLOGTIME");
		fieldNames.put("accord","FLLOGACC");
		fieldNames.put("step","FLLOGSTEP");
		fieldNames.put("route","FLLOGROUTE");
		fieldNames.put("by_usernumber","MANAGER");
		fieldNames.put("by_environment","ENV");
		fieldNames.put("normal_manager_username","MAN");
		fieldNames.put("normal_manager_environment","MAN_ENV");
		fieldNames.put("preselect","PRESELECT");
		fieldNames.put("columndefinition","WFLOG_COLUMNDEFINITION");
		fieldNames.put("environment","WFLOG_ENVIRONMENT");
		fieldNames.put("year","YEAR");
		fieldNames.put("period","PERIODE");
		fieldNames.put("replace1Environment","R1ENV");
		fieldNames.put("replace1Username","R1USER");
		fieldNames.put("replace2Environment","R2ENV");
		fieldNames.put("replace2Username","R2USER");
		fieldNames.put("transactionType","TRANSTYPE");
		fieldNames.put("periodType","PERIODTYPE");
		fieldNames.put("acceptBoth","ACCEPT_BTH");
		fieldNames.put("currentStep","CUR_STEP");
		fieldNames.put("projectLeaderStep","PL_STEP");
		// The foreign-key field gets its own fixed column name, and it is the last column in both
		// getTableDefinition and getColumnDefinitions.
		fieldNames.put("FK_ECWorkflowAcceptedPeriod_Done_transactionType","WF_FK_ECW_DN_TRNSCTN_581512069");

		fieldDescriptions.put("whenDate","WhenDate");
		fieldDescriptions.put("whenTime","WhenTime");
		fieldDescriptions.put("accord","Accord");
		fieldDescriptions.put("step","Step");
		fieldDescriptions.put("route","Route");
		fieldDescriptions.put("by_usernumber","By usernumber");
		fieldDescriptions.put("by_environment","By environment");
		fieldDescriptions.put("normal_manager_username","Normal manager username");
		fieldDescriptions.put("normal_manager_environment","Normal manager environment");
		fieldDescriptions.put("preselect","Preselect");
		fieldDescriptions.put("columndefinition","Columndefinition");
		fieldDescriptions.put("environment","Environment");
		fieldDescriptions.put("year","Year");
		fieldDescriptions.put("period","Period");
		fieldDescriptions.put("replace1Environment","Replace1Environment");
		fieldDescriptions.put("replace1Username","Replace1Username");
		fieldDescriptions.put("replace2Environment","Replace2Environment");
		fieldDescriptions.put("replace2Username","Replace2Username");
		fieldDescriptions.put("transactionType","TransactionType");
		fieldDescriptions.put("periodType","PeriodType");
		fieldDescriptions.put("acceptBoth","AcceptBoth");
		fieldDescriptions.put("currentStep","CurrentStep");
		fieldDescriptions.put("projectLeaderStep","ProjectLeaderStep");
		// The foreign-key field's description names the referenced business object instead of
		// giving a plain label.
		fieldDescriptions.put("FK_ECWorkflowAcceptedPeriod_Done_transactionType","Foreign key field nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod");

		// Trace: getFieldNameForJavaField("done.timestampDate") finds whenDate here, fieldNames
		// gives the default FLLOGWHEN, and that default goes to the OR mapping with the object
		// name ECWorkFlowLog.
		javaToBONameMapping.put("whenDate","whenDate");
		javaToBONameMapping.put("done.timestampDate","whenDate");
		javaToBONameMapping.put("whenTime","whenTime");
		javaToBONameMapping.put("done.timestampTime","whenTime");
		javaToBONameMapping.put("accord","accord");
		javaToBONameMapping.put("step","step");
		javaToBONameMapping.put("route","route");
		// byUsernumber and byManager.usernumber both become by_usernumber, whose default column is
		// MANAGER.
		javaToBONameMapping.put("byUsernumber","by_usernumber");
		javaToBONameMapping.put("byManager.usernumber","by_usernumber");
		javaToBONameMapping.put("byEnvironment","by_environment");
		javaToBONameMapping.put("byManager.environment","by_environment");
		javaToBONameMapping.put("normalManagerUsername","normal_manager_username");
		javaToBONameMapping.put("normalManagerEnvironment","normal_manager_environment");
		javaToBONameMapping.put("preselect","preselect");
		javaToBONameMapping.put("done.preselect","preselect");
		javaToBONameMapping.put("columndefinition","columndefinition");
		javaToBONameMapping.put("environment","environment");
		javaToBONameMapping.put("done.environment","environment");
		javaToBONameMapping.put("year","year");
		javaToBONameMapping.put("done.year","year");
		javaToBONameMapping.put("period","period");
		javaToBONameMapping.put("done.period","period");
		javaToBONameMapping.put("replace1Environment","replace1Environment");
		javaToBONameMapping.put("byReplace1Manager.environment","replace1Environment");
		javaToBONameMapping.put("replace1Username","replace1Username");
		javaToBONameMapping.put("byReplace1Manager.usernumber","replace1Username");
		javaToBONameMapping.put("replace2Environment","replace2Environment");
		javaToBONameMapping.put("byReplace2Manager.environment","replace2Environment");
		javaToBONameMapping.put("replace2Username","replace2Username");
		javaToBONameMapping.put("byReplace2Manager.usernumber","replace2Username");
		javaToBONameMapping.put("transactionType","transactionType");
		javaToBONameMapping.put("periodType","periodType");
		javaToBONameMapping.put("done.periodType","periodType");
		javaToBONameMapping.put("acceptBoth","acceptBoth");
		javaToBONameMapping.put("currentStep","currentStep");
		javaToBONameMapping.put("projectLeaderStep","projectLeaderStep");
		javaToBONameMapping.put("fKECWorkflowAcceptedPeriodDoneTransactionType","FK_ECWorkflowAcceptedPeriod_Done_transactionType");
		javaToBONameMapping.put("done.transactionType","FK_ECWorkflowAcceptedPeriod_Done_transactionType");

		// Each relation gets three entries under the same name, and all four relations are
		// Refering and Many to one.
		relationType.put("byManager","Refering");
		relationMultiplicity.put("byManager","Many to one");
		// Calling another metadata class's getInstance here starts that class's initialization
		// while this one is still initializing.
		relationPMDs.put("byManager",PersistenceMetaDataECUser.getInstance());
		relationType.put("done","Refering");
		relationMultiplicity.put("done","Many to one");
		relationPMDs.put("done",PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance());
		relationType.put("byReplace1Manager","Refering");
		relationMultiplicity.put("byReplace1Manager","Many to one");
		relationPMDs.put("byReplace1Manager",PersistenceMetaDataECUser.getInstance());
		relationType.put("byReplace2Manager","Refering");
		relationMultiplicity.put("byReplace2Manager","Many to one");
		relationPMDs.put("byReplace2Manager",PersistenceMetaDataECUser.getInstance());
	}

	/**
	 * Private, so that inst stays the only instance.
	 */
	private PersistenceMetaDataECWorkFlowLog()
	{
	}

	/**
	 * Returns the instance created at class initialization; every caller gets the same object.
	 */
	public static PersistenceMetaData getInstance()
	{
		return inst;
	}

	/**
	 * This metadata persists its own table, so the persisting metadata is this same instance.
	 */
	public PersistenceMetaData getPersistingPMD( )
	{
		return inst;
	}


	/**
	 * The same literal is passed as the object name to the OR mapping in getTableName and
	 * getFieldName.
	 */
	public String getBusinessObjectName()
	{
		return "ECWorkFlowLog";
	}

	/**
	 * Resolves another object's table through the OR mapping, offering the upper-cased object name
	 * as the default; for example, Foo defaults to FOO.
	 */
	public String getTableName( String objectName, ConnectionProvider provider )
	{
		return provider.getORMapping().getTableName( objectName, objectName.toUpperCase() );
	}

	/**
	 * The OR mapping receives WFLOG as the default name; callers add the provider prefix
	 * themselves, as getTableDefinition and the constraint builders do.
	 */
	public String getTableName( ConnectionProvider provider )
	{
		return provider.getORMapping().getTableName( "ECWorkFlowLog", "WFLOG" );
	}

	/**
	 * Looks up by business-object name and returns null for a name that is not listed.
	 */
	public String getFieldDescription( String name )
	{
		return (String) fieldDescriptions.get( name );
	}

	/**
	 * Column of another object's field, offering the upper-cased field name as the default.
	 */
	public String getFieldName( String fieldName, String objectName, ConnectionProvider provider )
	{
		return provider.getORMapping().getTableFieldName( fieldName, objectName, fieldName.toUpperCase() );
	}

	/**
	 * Expects a business-object name; fieldNames supplies the default column, and the OR mapping,
	 * queried under the object name ECWorkFlowLog, returns the final column.
	 */
	public String getFieldName( String name, ConnectionProvider provider )
	{
		return provider.getORMapping().getTableFieldName( name, "ECWorkFlowLog", (String) fieldNames.get( name ) );
	}

	/**
	 * Two-step resolution from Java path to business-object name to column; for example,
	 * byReplace1Manager.usernumber becomes replace1Username, whose default column is R1USER.
	 */
	public String getFieldNameForJavaField( String javaFieldName, ConnectionProvider provider )
	{
		return getFieldName( (String)javaToBONameMapping.get( javaFieldName ), provider );
	}

	/**
	 * The same text as the business-object name.
	 */
	public String getTableDescription()
	{
		return "ECWorkFlowLog";
	}

	/**
	 * Builds a CREATE TABLE statement from the prefix, the mapped table name and one clause per
	 * column: the mapped name, the database type from the DB mapping, then an optional DEFAULT and
	 * NOT NULL. Constraints and indexes are not part of it; they come from
	 * getConstraintDefinitions and getIndexDefinitions. The column list, types and defaults must
	 * stay in step with getColumnDefinitions.
	 */
	public String getTableDefinition( ConnectionProvider provider )
	{
		// normal_manager_username and normal_manager_environment are NOT NULL with no default, so
		// an insert must supply them; columndefinition, environment, year, period and the
		// foreign-key column are nullable.
		return new String("CREATE TABLE "
		                           + provider.getPrefix() + getTableName( provider ) + " ("

			                           +getFieldName("whenDate",provider)+" "+provider.getDBMapping().getSQLDefinition("Date", 0, 0 )+" DEFAULT '2000-01-01' NOT NULL	,"
															+getFieldName("whenTime",provider)+" "+provider.getDBMapping().getSQLDefinition("Time", 0, 0 )+" DEFAULT '00:00:00' NOT NULL	,"
															+getFieldName("accord",provider)+" "+provider.getDBMapping().getSQLDefinition("boolean", 0, 0 )+" DEFAULT 'false' NOT NULL	,"
															+getFieldName("step",provider)+" "+provider.getDBMapping().getSQLDefinition("int", 3, 0 )+" DEFAULT 0 NOT NULL	,"
															+getFieldName("route",provider)+" "+provider.getDBMapping().getSQLDefinition("long", 10, 0 )+" DEFAULT 0 NOT NULL	,"
															+getFieldName("by_usernumber",provider)+" "+provider.getDBMapping().getSQLDefinition("Integer", 9, 0 )+" DEFAULT 0 NOT NULL	,"
															+getFieldName("by_environment",provider)+" "+provider.getDBMapping().getSQLDefinition("Integer", 3, 0 )+" DEFAULT 0 NOT NULL	,"
															+getFieldName("normal_manager_username",provider)+" "+provider.getDBMapping().getSQLDefinition("int", 9, 0 )+" NOT NULL	,"
															+getFieldName("normal_manager_environment",provider)+" "+provider.getDBMapping().getSQLDefinition("int", 3, 0 )+" NOT NULL	,"
															+getFieldName("preselect",provider)+" "+provider.getDBMapping().getSQLDefinition("String", 29, 0 )+" DEFAULT '' NOT NULL	,"
															+getFieldName("columndefinition",provider)+" "+provider.getDBMapping().getSQLDefinition("int", 3, 0 )+"	,"
															+getFieldName("environment",provider)+" "+provider.getDBMapping().getSQLDefinition("Integer", 3, 0 )+"	,"
															+getFieldName("year",provider)+" "+provider.getDBMapping().getSQLDefinition("Integer", 4, 0 )+"	,"
															+getFieldName("period",provider)+" "+provider.getDBMapping().getSQLDefinition("Integer", 3, 0 )+"	,"
															+getFieldName("replace1Environment",provider)+" "+provider.getDBMapping().getSQLDefinition("Integer", 3, 0 )+" DEFAULT 0 NOT NULL	,"
															+getFieldName("replace1Username",provider)+" "+provider.getDBMapping().getSQLDefinition("Integer", 9, 0 )+" DEFAULT 0 NOT NULL	,"
															+getFieldName("replace2Environment",provider)+" "+provider.getDBMapping().getSQLDefinition("Integer", 3, 0 )+" DEFAULT 0 NOT NULL	,"
															+getFieldName("replace2Username",provider)+" "+provider.getDBMapping().getSQLDefinition("Integer", 9, 0 )+" DEFAULT 0 NOT NULL	,"
															+getFieldName("transactionType",provider)+" "+provider.getDBMapping().getSQLDefinition("String", 1, 0 )+" DEFAULT '' NOT NULL	,"
															+getFieldName("periodType",provider)+" "+provider.getDBMapping().getSQLDefinition("String", 1, 0 )+" DEFAULT '' NOT NULL	,"
															+getFieldName("acceptBoth",provider)+" "+provider.getDBMapping().getSQLDefinition("boolean", 0, 0 )+" DEFAULT 'false' NOT NULL	,"
															+getFieldName("currentStep",provider)+" "+provider.getDBMapping().getSQLDefinition("boolean", 0, 0 )+" DEFAULT 'false' NOT NULL	,"
															+getFieldName("projectLeaderStep",provider)+" "+provider.getDBMapping().getSQLDefinition("boolean", 0, 0 )+" DEFAULT 'false' NOT NULL	,"
															+getFieldName("FK_ECWorkflowAcceptedPeriod_Done_transactionType",provider)+" "+provider.getDBMapping().getSQLDefinition("String", 1, 0 )+"	)"
		);
	}

	/**
	 * Returns the same 24 columns as getTableDefinition, in the same order, each as a row of five
	 * strings: column name, SQL type, default literal or null, NOT NULL clause or empty string,
	 * and description.
	 */
	public String[][] getColumnDefinitions( ConnectionProvider provider )
	{
		// The array size equals the column count; adding a column means growing this size and
		// filling the next index.
		String[][] columnDefinitions = new String[24][];

		columnDefinitions[0] = new String[] {getFieldName("whenDate",provider), provider.getDBMapping().getSQLDefinition("Date", 0, 0 ),"'2000-01-01'", " NOT NULL","WhenDate"};
		columnDefinitions[1] = new String[] {getFieldName("whenTime",provider), provider.getDBMapping().getSQLDefinition("Time", 0, 0 ),"'00:00:00'", " NOT NULL","WhenTime"};
		columnDefinitions[2] = new String[] {getFieldName("accord",provider), provider.getDBMapping().getSQLDefinition("boolean", 0, 0 ),"'false'", " NOT NULL","Accord"};
		columnDefinitions[3] = new String[] {getFieldName("step",provider), provider.getDBMapping().getSQLDefinition("int", 3, 0 ),"0", " NOT NULL","Step"};
		columnDefinitions[4] = new String[] {getFieldName("route",provider), provider.getDBMapping().getSQLDefinition("long", 10, 0 ),"0", " NOT NULL","Route"};
		columnDefinitions[5] = new String[] {getFieldName("by_usernumber",provider), provider.getDBMapping().getSQLDefinition("Integer", 9, 0 ),"0", " NOT NULL","By usernumber"};
		columnDefinitions[6] = new String[] {getFieldName("by_environment",provider), provider.getDBMapping().getSQLDefinition("Integer", 3, 0 ),"0", " NOT NULL","By environment"};
		// A null in the default slot marks a column that has no DEFAULT clause in the table
		// definition.
		columnDefinitions[7] = new String[] {getFieldName("normal_manager_username",provider), provider.getDBMapping().getSQLDefinition("int", 9, 0 ),null, " NOT NULL","Normal manager username"};
		columnDefinitions[8] = new String[] {getFieldName("normal_manager_environment",provider), provider.getDBMapping().getSQLDefinition("int", 3, 0 ),null, " NOT NULL","Normal manager environment"};
		columnDefinitions[9] = new String[] {getFieldName("preselect",provider), provider.getDBMapping().getSQLDefinition("String", 29, 0 ),"''", " NOT NULL","Preselect"};
		// An empty NOT NULL slot marks a nullable column, matching the bare clauses in
		// getTableDefinition.
		columnDefinitions[10] = new String[] {getFieldName("columndefinition",provider), provider.getDBMapping().getSQLDefinition("int", 3, 0 ),null, "","Columndefinition"};
		columnDefinitions[11] = new String[] {getFieldName("environment",provider), provider.getDBMapping().getSQLDefinition("Integer", 3, 0 ),null, "","Environment"};
		columnDefinitions[12] = new String[] {getFieldName("year",provider), provider.getDBMapping().getSQLDefinition("Integer", 4, 0 ),null, "","Year"};
		columnDefinitions[13] = new String[] {getFieldName("period",provider), provider.getDBMapping().getSQLDefinition("Integer", 3, 0 ),null, "","Period"};
		columnDefinitions[14] = new String[] {getFieldName("replace1Environment",provider), provider.getDBMapping().getSQLDefinition("Integer", 3, 0 ),"0", " NOT NULL","Replace1Environment"};
		columnDefinitions[15] = new String[] {getFieldName("replace1Username",provider), provider.getDBMapping().getSQLDefinition("Integer", 9, 0 ),"0", " NOT NULL","Replace1Username"};
		columnDefinitions[16] = new String[] {getFieldName("replace2Environment",provider), provider.getDBMapping().getSQLDefinition("Integer", 3, 0 ),"0", " NOT NULL","Replace2Environment"};
		columnDefinitions[17] = new String[] {getFieldName("replace2Username",provider), provider.getDBMapping().getSQLDefinition("Integer", 9, 0 ),"0", " NOT NULL","Replace2Username"};
		columnDefinitions[18] = new String[] {getFieldName("transactionType",provider), provider.getDBMapping().getSQLDefinition("String", 1, 0 ),"''", " NOT NULL","TransactionType"};
		columnDefinitions[19] = new String[] {getFieldName("periodType",provider), provider.getDBMapping().getSQLDefinition("String", 1, 0 ),"''", " NOT NULL","PeriodType"};
		columnDefinitions[20] = new String[] {getFieldName("acceptBoth",provider), provider.getDBMapping().getSQLDefinition("boolean", 0, 0 ),"'false'", " NOT NULL","AcceptBoth"};
		columnDefinitions[21] = new String[] {getFieldName("currentStep",provider), provider.getDBMapping().getSQLDefinition("boolean", 0, 0 ),"'false'", " NOT NULL","CurrentStep"};
		columnDefinitions[22] = new String[] {getFieldName("projectLeaderStep",provider), provider.getDBMapping().getSQLDefinition("boolean", 0, 0 ),"'false'", " NOT NULL","ProjectLeaderStep"};
		// The foreign-key column is nullable with no default, like year, period and environment,
		// which belong to the same foreign key.
		columnDefinitions[23] = new String[] {getFieldName("FK_ECWorkflowAcceptedPeriod_Done_transactionType",provider), provider.getDBMapping().getSQLDefinition("String", 1, 0 ),null, "","Foreign key field nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod"};

		return columnDefinitions;
	}

	/**
	 * Both the map keys and the index names in the statements carry the provider prefix. Each
	 * statement starts with the DB mapping's foreign-key index text and lists its columns in the
	 * same order as the matching constraint, for example by_environment then by_usernumber.
	 */
	public Map getIndexDefinitions(ConnectionProvider provider) {
		// A new map is built on each call, so callers never share the result.
		HashMap indexDefinitions = new HashMap();

		// Separate indexes on the foreign key columns are only defined when the database mapping asks for them.
		if(provider.getDBMapping().addConstraintForeignKeyColumns())
		{
			// index for constraint "JSQL_FK_EC_BMNGR_N967211842"
			indexDefinitions.put(provider.getPrefix()+"JSQL_FK_INDX_BYMANAGER",
                                provider.getDBMapping().getConstraintForeignKeyColumns() + " " + provider.getPrefix()+"JSQL_FK_INDX_BYMANAGER"
																	+ " ON "
																	+provider.getPrefix()+ getTableName( provider )
																	+ "("
																	+ getFieldName("by_environment",provider)+" , "+getFieldName("by_usernumber",provider)

                                +")");
			// index for constraint "JSQL_FK_ECWORKFLOWLOG_DONE"
			indexDefinitions.put(provider.getPrefix()+"JSQL_FK_INDX_DONE",
                                provider.getDBMapping().getConstraintForeignKeyColumns() + " " + provider.getPrefix()+"JSQL_FK_INDX_DONE"
																	+ " ON "
																	+provider.getPrefix()+ getTableName( provider )
																	+ "("
																	+ getFieldName("year",provider)+" , "+getFieldName("period",provider)+" , "+getFieldName("periodType",provider)+" , "+getFieldName("preselect",provider)+" , "+getFieldName("whenDate",provider)+" , "+getFieldName("whenTime",provider)+" , "+getFieldName("environment",provider)+" , "+getFieldName("FK_ECWorkflowAcceptedPeriod_Done_transactionType",provider)

                                +")");
			// index for constraint "JSQL_FK_EC_BRPLC1MN_2098054401"
			indexDefinitions.put(provider.getPrefix()+"JSQL_FK_INDX_BYREPLACE1MANAGER",
                                provider.getDBMapping().getConstraintForeignKeyColumns() + " " + provider.getPrefix()+"JSQL_FK_INDX_BYREPLACE1MANAGER"
																	+ " ON "
																	+provider.getPrefix()+ getTableName( provider )
																	+ "("
																	+ getFieldName("replace1Environment",provider)+" , "+getFieldName("replace1Username",provider)

                                +")");
			// index for constraint "JSQL_FK_EC_BRPLC2MN_N454102560"
			indexDefinitions.put(provider.getPrefix()+"JSQL_FK_INDX_BYREPLACE2MANAGER",
                                provider.getDBMapping().getConstraintForeignKeyColumns() + " " + provider.getPrefix()+"JSQL_FK_INDX_BYREPLACE2MANAGER"
																	+ " ON "
																	+provider.getPrefix()+ getTableName( provider )
																	+ "("
																	+ getFieldName("replace2Environment",provider)+" , "+getFieldName("replace2Username",provider)

                                +")");
		}

		// Four entries when foreign-key indexes are requested, none otherwise.
		return indexDefinitions;
	}

	/**
	 * Returns clauses meant to sit inside a CREATE TABLE statement. The map keys are unprefixed
	 * constraint names, while the SQL names inside carry the prefix. There is one primary key,
	 * three foreign keys to users and one to accepted periods.
	 */
	public Map getConstraintDefinitions( ConnectionProvider provider )
	{
		HashMap constraints = new HashMap();

		//creation in valid sql for creation in create table
    	constraints.put("JSQL_PK_ECWORKFLOWLOG", " CONSTRAINT " + provider.getPrefix()+"JSQL_PK_ECWORKFLOWLOG PRIMARY KEY("
		                                                            + getFieldName("whenDate",provider)+" , "+getFieldName("whenTime",provider)+" , "+getFieldName("route",provider)+" , "+getFieldName("step",provider)+" , "+getFieldName("normal_manager_username",provider)+" , "+getFieldName("normal_manager_environment",provider)+" , "+getFieldName("transactionType",provider)+" , "+getFieldName("periodType",provider)

		                                                            +")");

		// Column order matters: by_environment and by_usernumber pair with the user's environment
		// and usernumber in that order, and ON DELETE RESTRICT blocks deleting a user while a log
		// row still refers to it.
		constraints.put("JSQL_FK_EC_BMNGR_N967211842", " CONSTRAINT " + provider.getPrefix()+"JSQL_FK_EC_BMNGR_N967211842 FOREIGN KEY("
		                                                            + getFieldName("by_environment",provider)+" , "+getFieldName("by_usernumber",provider)

		                                                            +") REFERENCES "+provider.getPrefix()+PersistenceMetaDataECUser.getInstance().getTableName( provider )+" ("
		                                                            + PersistenceMetaDataECUser.getInstance().getFieldName("environment",provider)+" , "+PersistenceMetaDataECUser.getInstance().getFieldName("usernumber",provider)+") ON DELETE RESTRICT ");

		// Eight columns pair up by position with the accepted period's key: whenDate with
		// timestampDate, whenTime with timestampTime, and the foreign-key column with
		// transactionType. whenDate and whenTime are also primary-key columns, so one column
		// serves both keys.
		constraints.put("JSQL_FK_ECWORKFLOWLOG_DONE", " CONSTRAINT " + provider.getPrefix()+"JSQL_FK_ECWORKFLOWLOG_DONE FOREIGN KEY("
		                                                            + getFieldName("year",provider)+" , "+getFieldName("period",provider)+" , "+getFieldName("periodType",provider)+" , "+getFieldName("preselect",provider)+" , "+getFieldName("whenDate",provider)+" , "+getFieldName("whenTime",provider)+" , "+getFieldName("environment",provider)+" , "+getFieldName("FK_ECWorkflowAcceptedPeriod_Done_transactionType",provider)

		                                                            +") REFERENCES "+provider.getPrefix()+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getTableName( provider )+" ("
		                                                            + PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getFieldName("year",provider)+" , "+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getFieldName("period",provider)+" , "+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getFieldName("periodType",provider)+" , "+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getFieldName("preselect",provider)+" , "+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getFieldName("timestampDate",provider)+" , "+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getFieldName("timestampTime",provider)+" , "+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getFieldName("environment",provider)+" , "+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getFieldName("transactionType",provider)+") ON DELETE RESTRICT ");

		// The same shape as the byManager key, over the replace1 environment and user columns.
		constraints.put("JSQL_FK_EC_BRPLC1MN_2098054401", " CONSTRAINT " + provider.getPrefix()+"JSQL_FK_EC_BRPLC1MN_2098054401 FOREIGN KEY("
		                                                            + getFieldName("replace1Environment",provider)+" , "+getFieldName("replace1Username",provider)

		                                                            +") REFERENCES "+provider.getPrefix()+PersistenceMetaDataECUser.getInstance().getTableName( provider )+" ("
		                                                            + PersistenceMetaDataECUser.getInstance().getFieldName("environment",provider)+" , "+PersistenceMetaDataECUser.getInstance().getFieldName("usernumber",provider)+") ON DELETE RESTRICT ");

		// The same shape again, over the replace2 environment and user columns.
		constraints.put("JSQL_FK_EC_BRPLC2MN_N454102560", " CONSTRAINT " + provider.getPrefix()+"JSQL_FK_EC_BRPLC2MN_N454102560 FOREIGN KEY("
		                                                            + getFieldName("replace2Environment",provider)+" , "+getFieldName("replace2Username",provider)

		                                                            +") REFERENCES "+provider.getPrefix()+PersistenceMetaDataECUser.getInstance().getTableName( provider )+" ("
		                                                            + PersistenceMetaDataECUser.getInstance().getFieldName("environment",provider)+" , "+PersistenceMetaDataECUser.getInstance().getFieldName("usernumber",provider)+") ON DELETE RESTRICT ");

    	return constraints;
  }

	/**
	 * Gives the join pairs for a relation. Each inner array is {prefixed target table.column,
	 * prefixed this table.column}, with the target side first, in the same column order as the
	 * matching foreign key.
	 */
	public String[][] getRelationColomnPairs( String javaFieldName, ConnectionProvider provider )
	{
		// byManager yields two pairs; with default mapping, the second entry of the first pair is
		// the prefix followed by WFLOG.ENV.
		if( javaFieldName.equals("byManager") )
		{
			return new String[][] { {provider.getPrefix()+PersistenceMetaDataECUser.getInstance().getTableName( provider )+"."+PersistenceMetaDataECUser.getInstance().getFieldName("environment",provider),provider.getPrefix()+getTableName( provider )+"."+getFieldName("by_environment",provider)}, {provider.getPrefix()+PersistenceMetaDataECUser.getInstance().getTableName( provider )+"."+PersistenceMetaDataECUser.getInstance().getFieldName("usernumber",provider),provider.getPrefix()+getTableName( provider )+"."+getFieldName("by_usernumber",provider)} };
		}
		// done yields eight pairs. Two join columns differ in name, whenDate to timestampDate and
		// whenTime to timestampTime, and the accepted period's transactionType joins the
		// foreign-key column rather than this table's transactionType.
		if( javaFieldName.equals("done") )
		{
			return new String[][] { {provider.getPrefix()+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getTableName( provider )+"."+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getFieldName("year",provider),provider.getPrefix()+getTableName( provider )+"."+getFieldName("year",provider)}, {provider.getPrefix()+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getTableName( provider )+"."+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getFieldName("period",provider),provider.getPrefix()+getTableName( provider )+"."+getFieldName("period",provider)}, {provider.getPrefix()+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getTableName( provider )+"."+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getFieldName("periodType",provider),provider.getPrefix()+getTableName( provider )+"."+getFieldName("periodType",provider)}, {provider.getPrefix()+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getTableName( provider )+"."+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getFieldName("preselect",provider),provider.getPrefix()+getTableName( provider )+"."+getFieldName("preselect",provider)}, {provider.getPrefix()+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getTableName( provider )+"."+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getFieldName("timestampDate",provider),provider.getPrefix()+getTableName( provider )+"."+getFieldName("whenDate",provider)}, {provider.getPrefix()+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getTableName( provider )+"."+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getFieldName("timestampTime",provider),provider.getPrefix()+getTableName( provider )+"."+getFieldName("whenTime",provider)}, {provider.getPrefix()+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getTableName( provider )+"."+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getFieldName("environment",provider),provider.getPrefix()+getTableName( provider )+"."+getFieldName("environment",provider)}, {provider.getPrefix()+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getTableName( provider )+"."+PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getFieldName("transactionType",provider),provider.getPrefix()+getTableName( provider )+"."+getFieldName( "FK_ECWorkflowAcceptedPeriod_Done_transactionType",provider)} };
		}
		if( javaFieldName.equals("byReplace1Manager") )
		{
			return new String[][] { {provider.getPrefix()+PersistenceMetaDataECUser.getInstance().getTableName( provider )+"."+PersistenceMetaDataECUser.getInstance().getFieldName("environment",provider),provider.getPrefix()+getTableName( provider )+"."+getFieldName("replace1Environment",provider)}, {provider.getPrefix()+PersistenceMetaDataECUser.getInstance().getTableName( provider )+"."+PersistenceMetaDataECUser.getInstance().getFieldName("usernumber",provider),provider.getPrefix()+getTableName( provider )+"."+getFieldName("replace1Username",provider)} };
		}
		if( javaFieldName.equals("byReplace2Manager") )
		{
			return new String[][] { {provider.getPrefix()+PersistenceMetaDataECUser.getInstance().getTableName( provider )+"."+PersistenceMetaDataECUser.getInstance().getFieldName("environment",provider),provider.getPrefix()+getTableName( provider )+"."+getFieldName("replace2Environment",provider)}, {provider.getPrefix()+PersistenceMetaDataECUser.getInstance().getTableName( provider )+"."+PersistenceMetaDataECUser.getInstance().getFieldName("usernumber",provider),provider.getPrefix()+getTableName( provider )+"."+getFieldName("replace2Username",provider)} };
		}
		// Reached for any name that is not one of the four relations.
		return (String[][]) null;
  }

	/**
	 * All relations here are many-to-one, so the answer is null for every name and type.
	 */
	public String[][] getManyToManyColomnPairs( String javaFieldName, ConnectionProvider provider, String type )
	{
		return (String[][]) null;
	}

	/**
	 * Null for any name that is not one of the four relations.
	 */
	public PersistenceMetaData getRelationPersistenceMetaData( String javaVariableNameOfRelation )
	{
		return (PersistenceMetaData)relationPMDs.get( javaVariableNameOfRelation );
	}

	/**
	 * Refering for each of the four relations, null for any other name.
	 */
	public String getRelationType( String javaVariableNameOfRelation )
	{
		return (String)relationType.get( javaVariableNameOfRelation );
	}

	public String getRelationMultiplicity( String javaVariableNameOfRelation )
	{
		return (String)relationMultiplicity.get( javaVariableNameOfRelation );
	}

	public String getAssociationTableName( String javaVariableNameOfRelation, ConnectionProvider provider )
	{
		return getTableName( (String)associatedTables.get( javaVariableNameOfRelation ), provider );
	}

	public boolean isBackwardReference( String javaVariableNameOfRelation )
	{
		return backwardReferenceVariableNames.contains( javaVariableNameOfRelation );
	}

	/**
	 * Returns the static set itself rather than a copy, so changes made by a caller are seen by
	 * every user of this metadata.
	 */
	public Set getJavaVariableNames()
	{
		return javaVariableNames;
	}

	/**
	 * These are Java names, not column names.
	 */
	public Set getJavaPKFieldNames()
	{
		return javaPKVariableNames;
	}

	/**
	 * Accepts plain fields, dotted relation paths and the four relation names.
	 */
	public boolean containsJavaVariable( String javaFieldName )
	{
		return javaVariableNames.contains(javaFieldName);
	}

	/**
	 * True, because this metadata owns the table that getTableDefinition builds.
	 */
	public boolean definesTable()
	{
		return true;
	}

	/**
	 * Compares the exact runtime class name against persistables: an ECWorkFlowLog_Impl instance
	 * matches, but an instance of a subclass does not.
	 */
	public boolean isPersistable( Object obj )
	{
		return persistables.contains( obj.getClass().getName() );
	}

	@Override
	public String getClassNameConstraint(ConnectionProvider provider) {
		return null;
	}

	/**
	 * A new empty map on each call, since there are no association tables to create.
	 */
	@Override
	public Map getAssociativeTableDefinitions(ConnectionProvider provider) {
		return new HashMap();
	}
}
