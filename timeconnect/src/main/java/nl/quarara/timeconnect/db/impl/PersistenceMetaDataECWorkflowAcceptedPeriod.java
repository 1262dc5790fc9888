/*
 * Holds the fixed database mapping for the ECWorkflowAcceptedPeriod business object: its property
 * names, primary key, column names, SQL column types and defaults, and its two relations. A static
 * block fills shared sets and maps once, and the single instance answers lookups from them. Table
 * and column names are not fixed here: each is passed to the connection provider's OR mapping
 * together with a default name, so the mapping can override it, and the provider's prefix is added
 * in front of table names. The DDL, column, index, constraint and join-pair methods all build
 * their SQL from those resolved names, so they stay in line with each other.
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
 * Answers metadata lookups for one business object; nothing in it changes after class
 * initialisation, so the same answers come back on every call.
 */
public class PersistenceMetaDataECWorkflowAcceptedPeriod implements ExtendedPersistenceMetaData {
	/**
	 * Every property name the object exposes, including the dotted paths through the "for"
	 * relation and the two relation names themselves; containsJavaVariable checks against this
	 * set.
	 */
	private static Set javaVariableNames = new HashSet();
	/**
	 * The eight primary-key properties, in the same order as the PRIMARY KEY column list built in
	 * getConstraintDefinitions.
	 */
	private static Set javaPKVariableNames = new HashSet();
	/**
	 * Exact runtime class names that isPersistable accepts.
	 */
	private static Set persistables = new HashSet();
	private static Set backwardReferenceVariableNames = new HashSet();
	/**
	 * Relation name to relation kind; both entries are "Refering".
	 */
	private static HashMap relationType = new HashMap();
	private static HashMap relationMultiplicity = new HashMap();
	/**
	 * Default column name for each property, used when the OR mapping does not supply one;
	 * relation names and dotted paths have no entry here.
	 */
	private static HashMap fieldNames = new HashMap();
	private static HashMap fieldDescriptions = new HashMap();
	/**
	 * Maps each property name to the name used for column lookup, so the dotted paths reach the
	 * local key columns; for example "for.columndefinition" maps to "coldef", whose default column
	 * is COLDEF.
	 */
	private static HashMap javaToBONameMapping = new HashMap();
	/**
	 * Relation name to the metadata singleton of the object on the other side of that relation.
	 */
	private static HashMap relationPMDs = new HashMap();
	private static HashMap associatedTables = new HashMap();
	private static HashMap associatedTableDefinitions = new HashMap();
	/**
	 * Created by the field initialiser, which runs before the static block below; the constructor
	 * does no work, so the object is usable even though the maps are still empty at that point.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataECWorkflowAcceptedPeriod();

	static {
		// The comparison is exact, so only this class name counts as persistable, not a subclass
		// of it.
		persistables.add("nl.quarara.timeconnect.db.impl.ECWorkflowAcceptedPeriod_Impl");
		javaVariableNames.add("preselect");
		javaVariableNames.add("for.code");
		javaVariableNames.add("usernumber");
		javaVariableNames.add("year");
		javaVariableNames.add("period");
		javaVariableNames.add("environment");
		javaVariableNames.add("for.environment");
		javaVariableNames.add("totallyAccepted");
		javaVariableNames.add("norm");
		javaVariableNames.add("coldef");
		javaVariableNames.add("for.columndefinition");
		javaVariableNames.add("name");
		javaVariableNames.add("timestampDate");
		javaVariableNames.add("timestampTime");
		javaVariableNames.add("transactionType");
		javaVariableNames.add("periodType");

		javaPKVariableNames.add("year");
		javaPKVariableNames.add("period");
		javaPKVariableNames.add("periodType");
		javaPKVariableNames.add("preselect");
		javaPKVariableNames.add("timestampDate");
		javaPKVariableNames.add("timestampTime");
		javaPKVariableNames.add("environment");
		javaPKVariableNames.add("transactionType");

		// The two relation names are also listed as properties so that containsJavaVariable
		// accepts them.
		javaVariableNames.add("referencedByECWorkFlowLogAsDone");
		javaVariableNames.add("for");

		fieldNames.put("preselect", "PRESEL");
		fieldNames.put("usernumber", "USRNUM");
		fieldNames.put("year", "YEAR");
		fieldNames.put("period", "PERIODE");
		fieldNames.put("environment", "ENV");
		fieldNames.put("totallyAccepted", "ACCEPT");
		fieldNames.put("norm", "WFACPER_NORM");
		fieldNames.put("coldef", "COLDEF");
		fieldNames.put("name", "WFACPER_NAME");
		fieldNames.put("timestampDate", "WFACPER_TIMESTAMPDATE");
		fieldNames.put("timestampTime", "WFACPER_TIMESTAMPTIME");
		fieldNames.put("transactionType", "TRANSTYPE");
		fieldNames.put("periodType", "PERIODTYPE");

		fieldDescriptions.put("preselect", "Preselect");
		fieldDescriptions.put("usernumber", "Usernumber");
		fieldDescriptions.put("year", "Year");
		fieldDescriptions.put("period", "Period");
		fieldDescriptions.put("environment", "Environment");
		fieldDescriptions.put("totallyAccepted", "TotallyAccepted");
		fieldDescriptions.put("norm", "Norm");
		fieldDescriptions.put("coldef", "Coldef");
		fieldDescriptions.put("name", "Name");
		fieldDescriptions.put("timestampDate", "TimestampDate");
		fieldDescriptions.put("timestampTime", "TimestampTime");
		fieldDescriptions.put("transactionType", "TransactionType");
		fieldDescriptions.put("periodType", "PeriodType");

		javaToBONameMapping.put("preselect", "preselect");
		javaToBONameMapping.put("for.code", "preselect");
		javaToBONameMapping.put("usernumber", "usernumber");
		javaToBONameMapping.put("year", "year");
		javaToBONameMapping.put("period", "period");
		javaToBONameMapping.put("environment", "environment");
		javaToBONameMapping.put("for.environment", "environment");
		javaToBONameMapping.put("totallyAccepted", "totallyAccepted");
		javaToBONameMapping.put("norm", "norm");
		javaToBONameMapping.put("coldef", "coldef");
		javaToBONameMapping.put("for.columndefinition", "coldef");
		javaToBONameMapping.put("name", "name");
		javaToBONameMapping.put("timestampDate", "timestampDate");
		javaToBONameMapping.put("timestampTime", "timestampTime");
		javaToBONameMapping.put("transactionType", "transactionType");
		javaToBONameMapping.put("periodType", "periodType");

		// Marked as a backward reference: the key columns sit in the WorkFlowLog table and point
		// back at this object's primary key, as the pairs in getRelationColomnPairs show.
		backwardReferenceVariableNames.add("referencedByECWorkFlowLogAsDone");
		relationType.put("referencedByECWorkFlowLogAsDone", "Refering");
		relationMultiplicity.put("referencedByECWorkFlowLogAsDone", "Many to one");
		// Calls getInstance on the WorkFlowLog metadata while this class is still being
		// initialised, so that class is initialised here too.
		relationPMDs.put("referencedByECWorkFlowLogAsDone", PersistenceMetaDataECWorkFlowLog.getInstance());

		// The forward relation to a column value, joined on environment, coldef and preselect.
		relationType.put("for", "Refering");
		relationMultiplicity.put("for", "Many to one");
		relationPMDs.put("for", PersistenceMetaDataECColumnValue.getInstance());
	}

	/**
	 * Private so that getInstance and the inst field give the only instance.
	 */
	private PersistenceMetaDataECWorkflowAcceptedPeriod() {

	}

	public static PersistenceMetaData getInstance() {
		return inst;
	}

	/**
	 * Returns this same instance, so rows of this object are persisted through its own metadata.
	 */
	public PersistenceMetaData getPersistingPMD() {
		return inst;
	}

	public String getBusinessObjectName() {
		return "ECWorkflowAcceptedPeriod";
	}

	/**
	 * Resolves the table for any given object name, with the name in upper case as the default;
	 * for "ECWorkflowAcceptedPeriod" the default is "ECWORKFLOWACCEPTEDPERIOD".
	 */
	public String getTableName(String objectName, ConnectionProvider connectionProvider) {
		return connectionProvider.getORMapping().getTableName(objectName, objectName.toUpperCase());
	}

	/**
	 * Resolves this object's table with WFACPER as the default. The prefix is not added here;
	 * every SQL builder below adds connectionProvider.getPrefix() itself.
	 */
	public String getTableName(ConnectionProvider connectionProvider) {
		return connectionProvider.getORMapping().getTableName("ECWorkflowAcceptedPeriod", "WFACPER");
	}

	/**
	 * Returns null for any name that has no description, which includes the relation names and the
	 * dotted paths.
	 */
	public String getFieldDescription(String fieldName) {
		return (String) fieldDescriptions.get(fieldName);
	}

	/**
	 * For an arbitrary object, the default column name is the property name in upper case, not the
	 * one in fieldNames.
	 */
	public String getFieldName(String fieldName, String objectName, ConnectionProvider connectionProvider) {
		return connectionProvider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
	}

	/**
	 * Uses the fixed default from fieldNames, so "period" resolves to PERIODE unless the OR
	 * mapping overrides it.
	 */
	public String getFieldName(String fieldName, ConnectionProvider connectionProvider) {
		return connectionProvider.getORMapping().getTableFieldName(fieldName, "ECWorkflowAcceptedPeriod", (String) fieldNames.get(fieldName));
	}

	/**
	 * Converts a property path to a column through javaToBONameMapping first; "for.code" becomes
	 * "preselect" and then resolves like preselect, to PRESEL by default.
	 */
	public String getFieldNameForJavaField(String fieldName, ConnectionProvider connectionProvider) {
		return getFieldName((String) javaToBONameMapping.get(fieldName), connectionProvider);
	}

	public String getTableDescription() {
		return new String("ECWorkflowAcceptedPeriod");
	}

	/**
	 * Builds a CREATE TABLE statement listing all thirteen columns as NOT NULL, each with a type
	 * taken from the DB mapping and a literal default. The column order and the length and scale
	 * values match getColumnDefinitions. Columns are separated by a tab and a comma. No key is
	 * declared inside this statement; the primary and foreign keys come from
	 * getConstraintDefinitions.
	 */
	public String getTableDefinition(ConnectionProvider connectionProvider) {
		return new String("CREATE TABLE " +
						  connectionProvider.getPrefix() +
						  getTableName(connectionProvider) +
						  " (" +
						  getFieldName("preselect", connectionProvider) +
						  " " +
						  connectionProvider.getDBMapping().getSQLDefinition("String", 29, 0) +
						  " DEFAULT '' NOT NULL" +
						  "\t," +
						  getFieldName("usernumber", connectionProvider) +
						  " " +
						  connectionProvider.getDBMapping().getSQLDefinition("int", 9, 0) +
						  " DEFAULT 0 NOT NULL" +
						  "\t," +
						  getFieldName("year", connectionProvider) +
						  " " +
						  connectionProvider.getDBMapping().getSQLDefinition("int", 4, 0) +
						  " DEFAULT 0 NOT NULL" +
						  "\t," +
						  getFieldName("period", connectionProvider) +
						  " " +
						  connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0) +
						  " DEFAULT 0 NOT NULL" +
						  "\t," +
						  getFieldName("environment", connectionProvider) +
						  " " +
						  connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0) +
						  " DEFAULT 0 NOT NULL" +
						  "\t," +
						  getFieldName("totallyAccepted", connectionProvider) +
						  " " +
						  connectionProvider.getDBMapping().getSQLDefinition("boolean", 0, 0) +
						  " DEFAULT 'false' NOT NULL" +
						  "\t," +
						  getFieldName("norm", connectionProvider) +
						  " " +
						  connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 9, 2) +
						  " DEFAULT 0.00 NOT NULL" +
						  "\t," +
						  getFieldName("coldef", connectionProvider) +
						  " " +
						  connectionProvider.getDBMapping().getSQLDefinition("Integer", 3, 0) +
						  " DEFAULT 0 NOT NULL" +
						  "\t," +
						  getFieldName("name", connectionProvider) +
						  " " +
						  connectionProvider.getDBMapping().getSQLDefinition("String", 50, 0) +
						  " DEFAULT '' NOT NULL" +
						  "\t," +
						  getFieldName("timestampDate", connectionProvider) +
						  " " +
						  connectionProvider.getDBMapping().getSQLDefinition("Date", 0, 0) +
						  " DEFAULT '0001-01-01' NOT NULL" +
						  "\t," +
						  getFieldName("timestampTime", connectionProvider) +
						  " " +
						  connectionProvider.getDBMapping().getSQLDefinition("Time", 0, 0) +
						  " DEFAULT '00:00:00' NOT NULL" +
						  "\t," +
						  getFieldName("transactionType", connectionProvider) +
						  " " +
						  connectionProvider.getDBMapping().getSQLDefinition("String", 1, 0) +
						  " DEFAULT '' NOT NULL" +
						  "\t," +
						  getFieldName("periodType", connectionProvider) +
						  " " +
						  connectionProvider.getDBMapping().getSQLDefinition("String", 1, 0) +
						  " DEFAULT '' NOT NULL" +
						  "\t)");
	}

	/**
	 * Describes the same thirteen columns in the same order as getTableDefinition. Each row holds
	 * five strings: resolved column name, SQL type, default literal, null clause and description.
	 */
	public String[][] getColumnDefinitions(ConnectionProvider connectionProvider) {
		String[][] columns = new String[13][4];
		columns[0] = new String[] { getFieldName("preselect", connectionProvider),
									connectionProvider.getDBMapping().getSQLDefinition("String", 29, 0),
									"''",
									" NOT NULL",
									"Preselect" };
		columns[1] = new String[] { getFieldName("usernumber", connectionProvider),
									connectionProvider.getDBMapping().getSQLDefinition("int", 9, 0),
									"0",
									" NOT NULL",
									"Usernumber" };
		columns[2] = new String[] { getFieldName("year", connectionProvider),
									connectionProvider.getDBMapping().getSQLDefinition("int", 4, 0),
									"0",
									" NOT NULL",
									"Year" };
		columns[3] = new String[] { getFieldName("period", connectionProvider),
									connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0),
									"0",
									" NOT NULL",
									"Period" };
		columns[4] = new String[] { getFieldName("environment", connectionProvider),
									connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0),
									"0",
									" NOT NULL",
									"Environment" };
		columns[5] = new String[] { getFieldName("totallyAccepted", connectionProvider),
									connectionProvider.getDBMapping().getSQLDefinition("boolean", 0, 0),
									"'false'",
									" NOT NULL",
									"TotallyAccepted" };
		// Length 9 with scale 2, which matches the default literal 0.00.
		columns[6] = new String[] { getFieldName("norm", connectionProvider),
									connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 9, 2),
									"0.00",
									" NOT NULL",
									"Norm" };
		columns[7] = new String[] { getFieldName("coldef", connectionProvider),
									connectionProvider.getDBMapping().getSQLDefinition("Integer", 3, 0),
									"0",
									" NOT NULL",
									"Coldef" };
		columns[8] = new String[] { getFieldName("name", connectionProvider),
									connectionProvider.getDBMapping().getSQLDefinition("String", 50, 0),
									"''",
									" NOT NULL",
									"Name" };
		// Date and time columns default to the earliest literal values, so that they can be NOT
		// NULL and still take part in the primary key.
		columns[9] = new String[] { getFieldName("timestampDate", connectionProvider),
									connectionProvider.getDBMapping().getSQLDefinition("Date", 0, 0),
									"'0001-01-01'",
									" NOT NULL",
									"TimestampDate" };
		columns[10] = new String[] { getFieldName("timestampTime", connectionProvider),
									 connectionProvider.getDBMapping().getSQLDefinition("Time", 0, 0),
									 "'00:00:00'",
									 " NOT NULL",
									 "TimestampTime" };
		columns[11] = new String[] { getFieldName("transactionType", connectionProvider),
									 connectionProvider.getDBMapping().getSQLDefinition("String", 1, 0),
									 "''",
									 " NOT NULL",
									 "TransactionType" };
		columns[12] = new String[] { getFieldName("periodType", connectionProvider),
									 connectionProvider.getDBMapping().getSQLDefinition("String", 1, 0),
									 "''",
									 " NOT NULL",
									 "PeriodType" };
		return columns;
	}

	/**
	 * The map is empty unless the DB mapping reports that foreign-key columns need their own
	 * index. In that case it holds one index on the three columns of the "for" foreign key, in the
	 * same order as that key. The index name is prefixed both in the map key and in the SQL text.
	 */
	public Map getIndexDefinitions(ConnectionProvider connectionProvider) {
		Map ret = new HashMap();

		if (connectionProvider.getDBMapping().addConstraintForeignKeyColumns()) {
			ret.put(connectionProvider.getPrefix() + "JSQL_FK_INDX_FOR", connectionProvider.getDBMapping().getConstraintForeignKeyColumns() + " " + connectionProvider.getPrefix() + "JSQL_FK_INDX_FOR ON " + connectionProvider.getPrefix() + getTableName(connectionProvider) + "(" + getFieldName("environment", connectionProvider) + " , " + getFieldName("coldef", connectionProvider) + " , " + getFieldName("preselect", connectionProvider) + ")");
		}

		return ret;
	}

	/**
	 * Returns two named constraints: the eight-column primary key taken from javaPKVariableNames,
	 * and the foreign key to the column-value table. The map keys are the bare constraint names,
	 * while the SQL text adds the prefix to the name.
	 */
	public Map getConstraintDefinitions(ConnectionProvider connectionProvider) {
		Map ret = new HashMap();
		ret.put("JSQL_PK_ECWRKFLWCC_N1104622651", " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_PK_ECWRKFLWCC_N1104622651 PRIMARY KEY(" + getFieldName("year", connectionProvider) + " , " + getFieldName("period", connectionProvider) + " , " + getFieldName("periodType", connectionProvider) + " , " + getFieldName("preselect", connectionProvider) + " , " + getFieldName("timestampDate", connectionProvider) + " , " + getFieldName("timestampTime", connectionProvider) + " , " + getFieldName("environment", connectionProvider) + " , " + getFieldName("transactionType", connectionProvider) + ")");
		// Pairs local environment, coldef and preselect, in that order, with the referenced
		// table's environment, columndefinition and code. ON DELETE RESTRICT blocks deleting a
		// referenced column value while rows here still use it.
		ret.put("JSQL_FK_EC_FR_N1580228305", " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_FK_EC_FR_N1580228305 FOREIGN KEY(" + getFieldName("environment", connectionProvider) + " , " + getFieldName("coldef", connectionProvider) + " , " + getFieldName("preselect", connectionProvider) + ") REFERENCES " + connectionProvider.getPrefix() + PersistenceMetaDataECColumnValue.getInstance().getTableName(connectionProvider) + " (" + PersistenceMetaDataECColumnValue.getInstance().getFieldName("environment", connectionProvider) + " , " + PersistenceMetaDataECColumnValue.getInstance().getFieldName("columndefinition", connectionProvider) + " , " + PersistenceMetaDataECColumnValue.getInstance().getFieldName("code", connectionProvider) + ") ON DELETE RESTRICT ");
		return ret;
	}

	/**
	 * Returns the join pairs for a relation. Each inner array is {other table's column, this
	 * table's column}, and each column is qualified with the prefixed table name. Any relation
	 * name other than the two handled below gets null.
	 */
	public String[][] getRelationColomnPairs(String fieldName, ConnectionProvider connectionProvider) {
		if (fieldName.equals("for")) {
			// Same three column pairs as the foreign key in getConstraintDefinitions.
			return new String[][] {{connectionProvider.getPrefix() + PersistenceMetaDataECColumnValue.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECColumnValue.getInstance().getFieldName("environment", connectionProvider),
									connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("environment", connectionProvider)
								   },
								   {connectionProvider.getPrefix() + PersistenceMetaDataECColumnValue.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECColumnValue.getInstance().getFieldName("columndefinition", connectionProvider),
									connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("coldef", connectionProvider)
								   },
								   {connectionProvider.getPrefix() + PersistenceMetaDataECColumnValue.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECColumnValue.getInstance().getFieldName("code", connectionProvider),
									connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("preselect", connectionProvider)
								   }
								  };
		}

		// The backward reference pairs all eight primary-key columns with columns in the
		// WorkFlowLog table. The log's whenDate and whenTime pair with timestampDate and
		// timestampTime, and its "FK_ECWorkflowAcceptedPeriod_Done_transactionType" field pairs
		// with transactionType.
		if (fieldName.equals("referencedByECWorkFlowLogAsDone")) {
			return new String[][] {{connectionProvider.getPrefix() + PersistenceMetaDataECWorkFlowLog.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECWorkFlowLog.getInstance().getFieldName("year", connectionProvider),
									connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("year", connectionProvider)
								   },
								   {connectionProvider.getPrefix() + PersistenceMetaDataECWorkFlowLog.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECWorkFlowLog.getInstance().getFieldName("period", connectionProvider),
									connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("period", connectionProvider)
								   },
								   {connectionProvider.getPrefix() + PersistenceMetaDataECWorkFlowLog.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECWorkFlowLog.getInstance().getFieldName("periodType", connectionProvider),
									connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("periodType", connectionProvider)
								   },
								   {connectionProvider.getPrefix() + PersistenceMetaDataECWorkFlowLog.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECWorkFlowLog.getInstance().getFieldName("preselect", connectionProvider),
									connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("preselect", connectionProvider)
								   },
								   {connectionProvider.getPrefix() + PersistenceMetaDataECWorkFlowLog.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECWorkFlowLog.getInstance().getFieldName("whenDate", connectionProvider),
									connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("timestampDate", connectionProvider)
								   },
								   {connectionProvider.getPrefix() + PersistenceMetaDataECWorkFlowLog.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECWorkFlowLog.getInstance().getFieldName("whenTime", connectionProvider),
									connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("timestampTime", connectionProvider)
								   },
								   {connectionProvider.getPrefix() + PersistenceMetaDataECWorkFlowLog.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECWorkFlowLog.getInstance().getFieldName("environment", connectionProvider),
									connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("environment", connectionProvider)
								   },
								   {connectionProvider.getPrefix() + PersistenceMetaDataECWorkFlowLog.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECWorkFlowLog.getInstance().getFieldName("FK_ECWorkflowAcceptedPeriod_Done_transactionType", connectionProvider),
									connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("transactionType", connectionProvider)
								   }
								  };
		}

		return null;
	}

	/**
	 * Always returns null, since no many-to-many relation is declared for this object.
	 */
	public String[][] getManyToManyColomnPairs(String fieldName, ConnectionProvider connectionProvider, String associationTableNameAlias) {
		return null;
	}

	/**
	 * Returns null for a name that is not "for" or "referencedByECWorkFlowLogAsDone".
	 */
	public PersistenceMetaData getRelationPersistenceMetaData(String fieldName) {
		return (PersistenceMetaData) relationPMDs.get(fieldName);
	}

	public String getRelationType(String javaVariableNameOfRelation) {
		return (String) relationType.get(javaVariableNameOfRelation);
	}

	public String getRelationMultiplicity(String javaVariableNameOfRelation) {
		return (String) relationMultiplicity.get(javaVariableNameOfRelation);
	}

	public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider connectionProvider) {
		return getTableName((String) associatedTables.get(javaVariableNameOfRelation), connectionProvider);
	}

	/**
	 * True only for "referencedByECWorkFlowLogAsDone"; the "for" relation is not in the set.
	 */
	public boolean isBackwardReference(String javaVariableNameOfRelation) {
		return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
	}

	/**
	 * Returns the shared static set itself rather than a copy, so a caller that changes it changes
	 * it for every user of this metadata.
	 */
	public Set getJavaVariableNames() {
		return javaVariableNames;
	}

	/**
	 * Also returns the shared static set.
	 */
	public Set getJavaPKFieldNames() {
		return javaPKVariableNames;
	}

	public boolean containsJavaVariable(String javaVariableName) {
		return javaVariableNames.contains(javaVariableName);
	}

	/**
	 * True because this object has its own table, whose DDL getTableDefinition builds.
	 */
	public boolean definesTable() {
		return true;
	}

	/**
	 * Compares the runtime class name exactly against persistables. A null argument throws a
	 * NullPointerException because of the getClass() call.
	 */
	public boolean isPersistable(Object object) {
		return persistables.contains(object.getClass().getName());
	}

	/**
	 * Returns null, since no class-name condition is added for this table.
	 */
	public String getClassNameConstraint(ConnectionProvider connectionProvider) {
		return null;
	}

	/**
	 * Returns a new empty map on each call, since this object has no association tables.
	 */
	public Map getAssociativeTableDefinitions(ConnectionProvider connectionProvider) {
		return new HashMap();
	}
}
