/*
 * Describes the ECTransaction business object to the jsql persistence layer. It maps each Java
 * field to a database column and builds the SQL text for its table, indexes, primary key and
 * foreign keys. The static initializer fills the lookup sets and maps once, at class load, and one
 * shared instance is handed out through getInstance. Every column or table name passes through the
 * provider's OR mapping, with the names in fieldNames as the suggested fallback. Column types come
 * from the provider's DB mapping, and the provider's prefix is placed in front of table and
 * constraint names. The ECNote, ECUnit, ECSet and ECUser metadata singletons supply the far side
 * of each join and foreign key.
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
 * Singleton metadata for ECTransaction rows; the private constructor and the static inst field
 * make getInstance the only way to reach an instance. All lookup data lives in static collections,
 * so every caller sees the same mappings.
 */
public class PersistenceMetaDataECTransaction implements ExtendedPersistenceMetaData
    {

    /**
     * Every name this metadata answers to in containsJavaVariable. That is the sixty column
     * fields, the five dotted paths into referenced objects such as "eCUnit.nr", and the five
     * relation names. Dotted paths and relation names have no column entry in fieldNames.
     */
    private static Set javaVariableNames                     = new HashSet();
    /**
     * Java names of the primary-key fields, environment and transactionNumber; they match the two
     * columns in the JSQL_PK_ECTRANSACTION constraint built by getConstraintDefinitions.
     */
    private static Set javaPKVariableNames                   = new HashSet();

    /**
     * Relation names for which isBackwardReference answers true. Both spellings of the notes
     * relation are listed, differing only in the case of the first letter, so lookups with either
     * spelling succeed.
     */
    private static Set backwardReferenceVariableNames        = new HashSet();
    /**
     * Fully qualified class names that isPersistable accepts; it holds only the ECTransaction_Impl
     * class name, and the match is on the exact runtime class name.
     */
    private static Set persistables                          = new HashSet();
    /**
     * Relation name to relation kind string; every entry here is "Refering", returned unchanged by
     * getRelationType.
     */
    private static HashMap relationType                      = new HashMap();
    /**
     * Relation name to multiplicity string; all five entries are "Many to one", returned as-is by
     * getRelationMultiplicity.
     */
    private static HashMap relationMultiplicity              = new HashMap();
    /**
     * Java field name to suggested column name, passed as the last argument to getTableFieldName
     * in getFieldName(String, ConnectionProvider). Only the sixty column fields have entries; a
     * relation or dotted path yields null here.
     */
    private static HashMap fieldNames                        = new HashMap();
    /**
     * Java field name to a display description that is the field name with its first letter
     * upper-cased; getFieldDescription returns null for names not listed, including relations and
     * dotted paths.
     */
    private static HashMap fieldDescriptions                 = new HashMap();
    /**
     * Maps any Java-side name, including dotted paths into a referenced object, onto the local
     * field that holds the value. For example, "eCSet.number" maps to "fkSetNumber", so
     * getFieldNameForJavaField can resolve a path to this table's own foreign-key column.
     */
    private static HashMap javaToBONameMapping               = new HashMap();
    /**
     * Relation name to the metadata singleton of the object on the other side;
     * getRelationPersistenceMetaData reads it, and getRelationColomnPairs uses the same classes to
     * build join columns.
     */
    private static HashMap relationPMDs                      = new HashMap();
    /**
     * Relation name to association table object name, read by getAssociationTableName; the static
     * initializer puts nothing here, so it stays empty.
     */
    private static HashMap associatedTables                  = new HashMap();
    /**
     * Declared alongside the other relation maps; no code in this class reads or fills it, and
     * getAssociativeTableDefinitions builds a fresh empty map instead.
     */
    private static HashMap associatedTableDefinitions        = new HashMap();

    /**
     * Static fields initialize in textual order, so the collections above exist before this
     * instance is built. The static block that fills them runs afterwards; the constructor is
     * empty, so nothing reads the maps while they are still empty.
     */
    private     static PersistenceMetaData inst              = new PersistenceMetaDataECTransaction();

    /**
     * Runs once when the class is first initialized and fills every lookup collection. The
     * getInstance calls near the end also trigger initialization of the ECNote, ECUnit, ECSet and
     * ECUser metadata classes if they are not yet loaded.
     */
    static
        {
        persistables.add( "nl.quarara.timeconnect.db.impl.ECTransaction_Impl" );
        // The order of these names has no effect, since a HashSet keeps no order; column order is
        // fixed separately by getTableDefinition and getColumnDefinitions.
        javaVariableNames.add("transactionNumber");
        javaVariableNames.add("status");
        javaVariableNames.add("total");
        javaVariableNames.add("eCColumnCode1");
        javaVariableNames.add("eColumnDecription1");
        javaVariableNames.add("eCColumnCode2");
        javaVariableNames.add("eColumnDecription2");
        javaVariableNames.add("eCColumnCode3");
        javaVariableNames.add("eColumnDecription3");
        javaVariableNames.add("eCColumnCode4");
        javaVariableNames.add("eColumnDecription4");
        javaVariableNames.add("eCColumnCode5");
        javaVariableNames.add("eColumnDecription5");
        javaVariableNames.add("eCColumnCode6");
        javaVariableNames.add("eColumnDecription6");
        javaVariableNames.add("eCColumnCode7");
        javaVariableNames.add("eColumnDecription7");
        javaVariableNames.add("eCColumnCode8");
        javaVariableNames.add("eColumnDecription8");
        javaVariableNames.add("eCColumnCode9");
        javaVariableNames.add("eColumnDecription9");
        javaVariableNames.add("eCColumnCode10");
        javaVariableNames.add("eColumnDecription10");
        javaVariableNames.add("eCColumnCode11");
        javaVariableNames.add("eColumnDecription11");
        javaVariableNames.add("eCColumnCode12");
        javaVariableNames.add("eColumnDecription12");
        javaVariableNames.add("startdate");
        javaVariableNames.add("lastMutation");
        javaVariableNames.add("preselectValue");
        javaVariableNames.add("processRunNumber");
        javaVariableNames.add("environment");
        javaVariableNames.add("period");
        javaVariableNames.add("year");
        javaVariableNames.add("unit");
        // Dotted entries such as this one name a field of a referenced object. They are accepted
        // by containsJavaVariable, and javaToBONameMapping redirects each one to the local
        // foreign-key field, here "unit".
        javaVariableNames.add("eCUnit.nr");
        javaVariableNames.add("fkSetEnvironment");
        javaVariableNames.add("eCSet.environment");
        javaVariableNames.add("fkSetNumber");
        javaVariableNames.add("eCSet.number");
        javaVariableNames.add("fkUserEnvironment");
        javaVariableNames.add("eCUser.environment");
        javaVariableNames.add("fkUserNumber");
        javaVariableNames.add("eCUser.usernumber");
        javaVariableNames.add("projectleader");
        javaVariableNames.add("blocked");
        javaVariableNames.add("day1");
        javaVariableNames.add("day2");
        javaVariableNames.add("day3");
        javaVariableNames.add("day4");
        javaVariableNames.add("day5");
        javaVariableNames.add("day6");
        javaVariableNames.add("day7");
        javaVariableNames.add("preselectDescription");
        javaVariableNames.add("eCColumnCodeVisit");
        javaVariableNames.add("eColumnDecriptionVisit");
        javaVariableNames.add("eColumnReplace");
        javaVariableNames.add("visit");
        javaVariableNames.add("transactionType");
        javaVariableNames.add("expensesType");
        javaVariableNames.add("normIncreasing");
        javaVariableNames.add("timeForTime");
        javaVariableNames.add("status2");
        javaVariableNames.add("blocked2");
        javaVariableNames.add("visit2");

        // These two names must stay in step with the PRIMARY KEY column list in
        // getConstraintDefinitions; both name environment and transactionNumber.
        javaPKVariableNames.add("environment");
        javaPKVariableNames.add("transactionNumber");

        // The notes relation is registered under two spellings, lower-case and upper-case first
        // letter. Each spelling gets its own entry in every relation map below, and
        // getRelationColomnPairs accepts both.
        backwardReferenceVariableNames.add("eCNotesReferencingECTransactionAsTransactions");
        javaVariableNames.add("eCNotesReferencingECTransactionAsTransactions");
        backwardReferenceVariableNames.add("ECNotesReferencingECTransactionAsTransactions");
        javaVariableNames.add("ECNotesReferencingECTransactionAsTransactions");
        // The three outgoing relation names are added to the variable names but not to
        // backwardReferenceVariableNames, so isBackwardReference returns false for them.
        javaVariableNames.add("eCUnit");
        javaVariableNames.add("eCSet");
        javaVariableNames.add("eCUser");
        // Each entry gives the suggested database column for one Java field. The keys here, in
        // javaToBONameMapping's targets and in the DDL methods must agree; a field missing here
        // makes getFieldName pass null as the suggested name.
        fieldNames.put("transactionNumber", "TR_TRN");
        fieldNames.put("status", "TR_STATUS");
        fieldNames.put("total", "TR_TOTAL");
        fieldNames.put("eCColumnCode1", "TR_CODE01");
        fieldNames.put("eColumnDecription1", "TR_DESCR01");
        fieldNames.put("eCColumnCode2", "TR_CODE02");
        fieldNames.put("eColumnDecription2", "TR_DESCR02");
        fieldNames.put("eCColumnCode3", "TR_CODE03");
        fieldNames.put("eColumnDecription3", "TR_DESCR03");
        fieldNames.put("eCColumnCode4", "TR_CODE04");
        fieldNames.put("eColumnDecription4", "TR_DESCR04");
        fieldNames.put("eCColumnCode5", "TR_CODE05");
        fieldNames.put("eColumnDecription5", "TR_DESCR05");
        fieldNames.put("eCColumnCode6", "TR_CODE06");
        fieldNames.put("eColumnDecription6", "TR_DESCR06");
        fieldNames.put("eCColumnCode7", "TR_CODE07");
        fieldNames.put("eColumnDecription7", "TR_DESCR07");
        fieldNames.put("eCColumnCode8", "TR_CODE08");
        fieldNames.put("eColumnDecription8", "TR_DESCR08");
        fieldNames.put("eCColumnCode9", "TR_CODE09");
        fieldNames.put("eColumnDecription9", "TR_DESCR09");
        fieldNames.put("eCColumnCode10", "TR_CODE10");
        fieldNames.put("eColumnDecription10", "TR_DESCR10");
        fieldNames.put("eCColumnCode11", "TR_CODE11");
        fieldNames.put("eColumnDecription11", "TR_DESCR11");
        fieldNames.put("eCColumnCode12", "TR_CODE12");
        fieldNames.put("eColumnDecription12", "TR_DESCR12");
        fieldNames.put("startdate", "TR_STRDATE");
        fieldNames.put("lastMutation", "TR_MUTDATE");
        fieldNames.put("preselectValue", "TR_PRESEL");
        fieldNames.put("processRunNumber", "TR_RUN");
        fieldNames.put("environment", "TR_ENV");
        fieldNames.put("period", "TR_PERIOD");
        fieldNames.put("year", "TR_YEAR");
        // The unit foreign key is a single column; the set and user foreign keys below each use
        // two columns, environment plus number, matching the composite keys referenced in
        // getConstraintDefinitions.
        fieldNames.put("unit", "TR_FKUNTID");
        fieldNames.put("fkSetEnvironment", "TR_FKSETEN");
        fieldNames.put("fkSetNumber", "TR_FKSETNB");
        fieldNames.put("fkUserEnvironment", "TR_FKUSREN");
        fieldNames.put("fkUserNumber", "TR_FKUSRNB");
        fieldNames.put("projectleader", "TR_PL");
        fieldNames.put("blocked", "TR_BCK");
        fieldNames.put("day1", "TR_DAY1");
        fieldNames.put("day2", "TR_DAY2");
        fieldNames.put("day3", "TR_DAY3");
        fieldNames.put("day4", "TR_DAY4");
        fieldNames.put("day5", "TR_DAY5");
        fieldNames.put("day6", "TR_DAY6");
        fieldNames.put("day7", "TR_DAY7");
        fieldNames.put("preselectDescription", "TR_PREDESC");
        fieldNames.put("eCColumnCodeVisit", "TR_CODEVS");
        fieldNames.put("eColumnDecriptionVisit", "TR_DESCRVS");
        fieldNames.put("eColumnReplace", "TR_COLNR");
        fieldNames.put("visit", "TR_VISIT");
        fieldNames.put("transactionType", "TR_TRNSTYP");
        fieldNames.put("expensesType", "TR_EXPTYPE");
        fieldNames.put("normIncreasing", "TR_NORMINC");
        fieldNames.put("timeForTime", "TR_TFT");
        fieldNames.put("status2", "TR_STATUS2");
        fieldNames.put("blocked2", "TR_BCK2");
        fieldNames.put("visit2", "TR_VISIT2");
        // Descriptions are the field name with its first letter upper-cased. The same strings
        // appear as the fifth entry of each row in getColumnDefinitions, where they are written
        // out again rather than read from this map.
        fieldDescriptions.put("transactionNumber", "TransactionNumber");
        fieldDescriptions.put("status", "Status");
        fieldDescriptions.put("total", "Total");
        fieldDescriptions.put("eCColumnCode1", "ECColumnCode1");
        fieldDescriptions.put("eColumnDecription1", "EColumnDecription1");
        fieldDescriptions.put("eCColumnCode2", "ECColumnCode2");
        fieldDescriptions.put("eColumnDecription2", "EColumnDecription2");
        fieldDescriptions.put("eCColumnCode3", "ECColumnCode3");
        fieldDescriptions.put("eColumnDecription3", "EColumnDecription3");
        fieldDescriptions.put("eCColumnCode4", "ECColumnCode4");
        fieldDescriptions.put("eColumnDecription4", "EColumnDecription4");
        fieldDescriptions.put("eCColumnCode5", "ECColumnCode5");
        fieldDescriptions.put("eColumnDecription5", "EColumnDecription5");
        fieldDescriptions.put("eCColumnCode6", "ECColumnCode6");
        fieldDescriptions.put("eColumnDecription6", "EColumnDecription6");
        fieldDescriptions.put("eCColumnCode7", "ECColumnCode7");
        fieldDescriptions.put("eColumnDecription7", "EColumnDecription7");
        fieldDescriptions.put("eCColumnCode8", "ECColumnCode8");
        fieldDescriptions.put("eColumnDecription8", "EColumnDecription8");
        fieldDescriptions.put("eCColumnCode9", "ECColumnCode9");
        fieldDescriptions.put("eColumnDecription9", "EColumnDecription9");
        fieldDescriptions.put("eCColumnCode10", "ECColumnCode10");
        fieldDescriptions.put("eColumnDecription10", "EColumnDecription10");
        fieldDescriptions.put("eCColumnCode11", "ECColumnCode11");
        fieldDescriptions.put("eColumnDecription11", "EColumnDecription11");
        fieldDescriptions.put("eCColumnCode12", "ECColumnCode12");
        fieldDescriptions.put("eColumnDecription12", "EColumnDecription12");
        fieldDescriptions.put("startdate", "Startdate");
        fieldDescriptions.put("lastMutation", "LastMutation");
        fieldDescriptions.put("preselectValue", "PreselectValue");
        fieldDescriptions.put("processRunNumber", "ProcessRunNumber");
        fieldDescriptions.put("environment", "Environment");
        fieldDescriptions.put("period", "Period");
        fieldDescriptions.put("year", "Year");
        fieldDescriptions.put("unit", "Unit");
        fieldDescriptions.put("fkSetEnvironment", "FkSetEnvironment");
        fieldDescriptions.put("fkSetNumber", "FkSetNumber");
        fieldDescriptions.put("fkUserEnvironment", "FkUserEnvironment");
        fieldDescriptions.put("fkUserNumber", "FkUserNumber");
        fieldDescriptions.put("projectleader", "Projectleader");
        fieldDescriptions.put("blocked", "Blocked");
        fieldDescriptions.put("day1", "Day1");
        fieldDescriptions.put("day2", "Day2");
        fieldDescriptions.put("day3", "Day3");
        fieldDescriptions.put("day4", "Day4");
        fieldDescriptions.put("day5", "Day5");
        fieldDescriptions.put("day6", "Day6");
        fieldDescriptions.put("day7", "Day7");
        fieldDescriptions.put("preselectDescription", "PreselectDescription");
        fieldDescriptions.put("eCColumnCodeVisit", "ECColumnCodeVisit");
        fieldDescriptions.put("eColumnDecriptionVisit", "EColumnDecriptionVisit");
        fieldDescriptions.put("eColumnReplace", "EColumnReplace");
        fieldDescriptions.put("visit", "Visit");
        fieldDescriptions.put("transactionType", "TransactionType");
        fieldDescriptions.put("expensesType", "ExpensesType");
        fieldDescriptions.put("normIncreasing", "NormIncreasing");
        fieldDescriptions.put("timeForTime", "TimeForTime");
        fieldDescriptions.put("status2", "Status2");
        fieldDescriptions.put("blocked2", "Blocked2");
        fieldDescriptions.put("visit2", "Visit2");
        // Identity entries let a plain field name pass through getFieldNameForJavaField unchanged,
        // so "status" maps to "status" and then to its column through getFieldName.
        javaToBONameMapping.put("transactionNumber", "transactionNumber");
        javaToBONameMapping.put("status", "status");
        javaToBONameMapping.put("total", "total");
        javaToBONameMapping.put("eCColumnCode1", "eCColumnCode1");
        javaToBONameMapping.put("eColumnDecription1", "eColumnDecription1");
        javaToBONameMapping.put("eCColumnCode2", "eCColumnCode2");
        javaToBONameMapping.put("eColumnDecription2", "eColumnDecription2");
        javaToBONameMapping.put("eCColumnCode3", "eCColumnCode3");
        javaToBONameMapping.put("eColumnDecription3", "eColumnDecription3");
        javaToBONameMapping.put("eCColumnCode4", "eCColumnCode4");
        javaToBONameMapping.put("eColumnDecription4", "eColumnDecription4");
        javaToBONameMapping.put("eCColumnCode5", "eCColumnCode5");
        javaToBONameMapping.put("eColumnDecription5", "eColumnDecription5");
        javaToBONameMapping.put("eCColumnCode6", "eCColumnCode6");
        javaToBONameMapping.put("eColumnDecription6", "eColumnDecription6");
        javaToBONameMapping.put("eCColumnCode7", "eCColumnCode7");
        javaToBONameMapping.put("eColumnDecription7", "eColumnDecription7");
        javaToBONameMapping.put("eCColumnCode8", "eCColumnCode8");
        javaToBONameMapping.put("eColumnDecription8", "eColumnDecription8");
        javaToBONameMapping.put("eCColumnCode9", "eCColumnCode9");
        javaToBONameMapping.put("eColumnDecription9", "eColumnDecription9");
        javaToBONameMapping.put("eCColumnCode10", "eCColumnCode10");
        javaToBONameMapping.put("eColumnDecription10", "eColumnDecription10");
        javaToBONameMapping.put("eCColumnCode11", "eCColumnCode11");
        javaToBONameMapping.put("eColumnDecription11", "eColumnDecription11");
        javaToBONameMapping.put("eCColumnCode12", "eCColumnCode12");
        javaToBONameMapping.put("eColumnDecription12", "eColumnDecription12");
        javaToBONameMapping.put("startdate", "startdate");
        javaToBONameMapping.put("lastMutation", "lastMutation");
        javaToBONameMapping.put("preselectValue", "preselectValue");
        javaToBONameMapping.put("processRunNumber", "processRunNumber");
        javaToBONameMapping.put("environment", "environment");
        javaToBONameMapping.put("period", "period");
        javaToBONameMapping.put("year", "year");
        javaToBONameMapping.put("unit", "unit");
        // Worked path: getFieldNameForJavaField("eCUnit.nr") maps to "unit". getFieldName then
        // looks up "TR_FKUNTID" in fieldNames and calls getTableFieldName("unit", "ECTransaction",
        // "TR_FKUNTID"), so the referenced key resolves to this table's own column.
        javaToBONameMapping.put("eCUnit.nr", "unit");
        javaToBONameMapping.put("fkSetEnvironment", "fkSetEnvironment");
        javaToBONameMapping.put("eCSet.environment", "fkSetEnvironment");
        javaToBONameMapping.put("fkSetNumber", "fkSetNumber");
        javaToBONameMapping.put("eCSet.number", "fkSetNumber");
        javaToBONameMapping.put("fkUserEnvironment", "fkUserEnvironment");
        javaToBONameMapping.put("eCUser.environment", "fkUserEnvironment");
        javaToBONameMapping.put("fkUserNumber", "fkUserNumber");
        javaToBONameMapping.put("eCUser.usernumber", "fkUserNumber");
        javaToBONameMapping.put("projectleader", "projectleader");
        javaToBONameMapping.put("blocked", "blocked");
        javaToBONameMapping.put("day1", "day1");
        javaToBONameMapping.put("day2", "day2");
        javaToBONameMapping.put("day3", "day3");
        javaToBONameMapping.put("day4", "day4");
        javaToBONameMapping.put("day5", "day5");
        javaToBONameMapping.put("day6", "day6");
        javaToBONameMapping.put("day7", "day7");
        javaToBONameMapping.put("preselectDescription", "preselectDescription");
        javaToBONameMapping.put("eCColumnCodeVisit", "eCColumnCodeVisit");
        javaToBONameMapping.put("eColumnDecriptionVisit", "eColumnDecriptionVisit");
        javaToBONameMapping.put("eColumnReplace", "eColumnReplace");
        javaToBONameMapping.put("visit", "visit");
        javaToBONameMapping.put("transactionType", "transactionType");
        javaToBONameMapping.put("expensesType", "expensesType");
        javaToBONameMapping.put("normIncreasing", "normIncreasing");
        javaToBONameMapping.put("timeForTime", "timeForTime");
        javaToBONameMapping.put("status2", "status2");
        javaToBONameMapping.put("blocked2", "blocked2");
        javaToBONameMapping.put("visit2", "visit2");
        // The three relation maps are keyed by the same relation names added to javaVariableNames
        // above; a name missing from any one of them makes its getter return null.
        relationType.put("eCNotesReferencingECTransactionAsTransactions", "Refering");
        relationMultiplicity.put("eCNotesReferencingECTransactionAsTransactions", "Many to one");
        // Stores the other class's singleton object, so relation lookups hand back that same
        // shared instance every time.
        relationPMDs.put("eCNotesReferencingECTransactionAsTransactions", PersistenceMetaDataECNote.getInstance());
        relationType.put("ECNotesReferencingECTransactionAsTransactions", "Refering");
        relationMultiplicity.put("ECNotesReferencingECTransactionAsTransactions", "Many to one");
        relationPMDs.put("ECNotesReferencingECTransactionAsTransactions", PersistenceMetaDataECNote.getInstance());
        // The three outgoing relations mirror the three foreign-key constraints in
        // getConstraintDefinitions, each pointing at the metadata of the referenced table.
        relationType.put("eCUnit", "Refering");
        relationMultiplicity.put("eCUnit", "Many to one");
        relationPMDs.put("eCUnit", PersistenceMetaDataECUnit.getInstance());
        relationType.put("eCSet", "Refering");
        relationMultiplicity.put("eCSet", "Many to one");
        relationPMDs.put("eCSet", PersistenceMetaDataECSet.getInstance());
        relationType.put("eCUser", "Refering");
        relationMultiplicity.put("eCUser", "Many to one");
        relationPMDs.put("eCUser", PersistenceMetaDataECUser.getInstance());
        }

    /**
     * Private and empty so that inst stays the only instance; all the data it serves is static.
     */
    private PersistenceMetaDataECTransaction()
        {
        }

    /**
     * Returns the one instance built during class initialization; every call returns the same
     * object.
     */
    public static PersistenceMetaData getInstance()
        {
        return inst;
        }

    /**
     * Returns the singleton itself, so the metadata that persists ECTransaction rows is this
     * object and not a parent or other shared metadata.
     */
    public PersistenceMetaData getPersistingPMD()
        {
        return inst;
        }

    /**
     * The business object name; getTableName(ConnectionProvider) and getFieldName(String,
     * ConnectionProvider) pass the same literal "ECTransaction" to the OR mapping.
     */
    public String getBusinessObjectName()
        {
        return "ECTransaction";
        }

    /**
     * Resolves a table name for an arbitrary object name and passes the upper-cased object name as
     * the suggested name; for example, "ECNote" is passed along with "ECNOTE". A null objectName
     * throws NullPointerException at toUpperCase.
     */
    public String getTableName(String objectName, ConnectionProvider provider)
        {
        return provider.getORMapping().getTableName(objectName, objectName.toUpperCase());
        }

    /**
     * Resolves this object's own table name through the provider's OR mapping, with "TRANS" as the
     * suggested name. Every DDL builder and join-pair method below uses this result, usually with
     * provider.getPrefix() in front.
     */
    public String getTableName(ConnectionProvider provider)
        {
        return provider.getORMapping().getTableName("ECTransaction", "TRANS");
        }

    /**
     * Plain map lookup; returns null for any name without a description, such as "eCUnit" or
     * "eCSet.number".
     */
    public String getFieldDescription(String name)
        {
        return (String) fieldDescriptions.get(name);
        }

    /**
     * Column lookup for a field of an arbitrary object. Here the suggested column is simply the
     * field name upper-cased, not taken from fieldNames, and a null fieldName throws
     * NullPointerException.
     */
    public String getFieldName(String fieldName, String objectName, ConnectionProvider provider)
        {
        return provider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
        }

    /**
     * Resolves a column of this table by passing the Java name, the object name "ECTransaction"
     * and the fieldNames entry to the OR mapping. Dotted paths and relation names have no entry
     * here, so resolve them through getFieldNameForJavaField.
     */
    public String getFieldName(String name, ConnectionProvider provider)
        {
        return provider.getORMapping().getTableFieldName(name, "ECTransaction", (String) fieldNames.get(name));
        }

    /**
     * Two-step lookup: the name is first mapped to its local field through javaToBONameMapping,
     * then resolved by getFieldName. A name unknown to that map passes null on as the field name.
     */
    public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider provider)
        {
        return getFieldName((String) javaToBONameMapping.get(javaFieldName), provider);
        }

    /**
     * Returns the same literal as getBusinessObjectName; it does not go through the OR mapping.
     */
    public String getTableDescription()
        {
        return "ECTransaction";
        }

    /**
     * Builds the CREATE TABLE statement with the same column order, types, defaults and
     * nullability as getColumnDefinitions; a change to one column must be made in both. The
     * primary key and foreign keys are not part of this text; getConstraintDefinitions supplies
     * them separately.
     */
    public String getTableDefinition(ConnectionProvider provider)
        {
        // Each column is written as name, space, SQL type from the DB mapping, then either "
        // DEFAULT value NOT NULL" or nothing, and a tab and comma. For example, status becomes its
        // column name, the type for ("int", 2, 0), " DEFAULT 2 NOT NULL\t,". The five foreign-key
        // columns (unit, fkSetEnvironment, fkSetNumber, fkUserEnvironment, fkUserNumber) get no
        // DEFAULT and no NOT NULL, so they can hold null. The last column ends the statement with
        // "\t)" instead of a comma.
        return new String( "CREATE TABLE " + provider.getPrefix() + getTableName(provider) + " (" + 

                getFieldName("transactionNumber", provider) + " " + provider.getDBMapping().getSQLDefinition("long", 15, 0) + " DEFAULT " + 

                0 + " NOT NULL\t," + 
    
                getFieldName("status", provider) + " " + provider.getDBMapping().getSQLDefinition("int", 2, 0) + " DEFAULT " + 

                2 + " NOT NULL\t," + 
    
                getFieldName("total", provider) + " " + provider.getDBMapping().getSQLDefinition("BigDecimal", 11, 2) + " DEFAULT " + 

                "0.00" + " NOT NULL\t," + 
    
                getFieldName("eCColumnCode1", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 29, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eColumnDecription1", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 35, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eCColumnCode2", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 29, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eColumnDecription2", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 35, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eCColumnCode3", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 29, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eColumnDecription3", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 35, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eCColumnCode4", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 29, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eColumnDecription4", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 35, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eCColumnCode5", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 29, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eColumnDecription5", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 35, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eCColumnCode6", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 29, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eColumnDecription6", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 35, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eCColumnCode7", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 29, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eColumnDecription7", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 35, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eCColumnCode8", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 29, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eColumnDecription8", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 35, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eCColumnCode9", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 29, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eColumnDecription9", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 35, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eCColumnCode10", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 29, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eColumnDecription10", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 35, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eCColumnCode11", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 29, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eColumnDecription11", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 35, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eCColumnCode12", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 29, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eColumnDecription12", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 35, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("startdate", provider) + " " + provider.getDBMapping().getSQLDefinition("Date", 0, 0) + " DEFAULT " + 

                "'2003-01-01'" + " NOT NULL\t," + 
    
                getFieldName("lastMutation", provider) + " " + provider.getDBMapping().getSQLDefinition("Date", 0, 0) + " DEFAULT " + 

                "'2003-01-01'" + " NOT NULL\t," + 
    
                getFieldName("preselectValue", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 29, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("processRunNumber", provider) + " " + provider.getDBMapping().getSQLDefinition("int", 9, 0) + " DEFAULT " + 

                0 + " NOT NULL\t," + 
    
                getFieldName("environment", provider) + " " + provider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT " + 

                0 + " NOT NULL\t," + 
    
                getFieldName("period", provider) + " " + provider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT " + 

                0 + " NOT NULL\t," + 
    
                getFieldName("year", provider) + " " + provider.getDBMapping().getSQLDefinition("int", 4, 0) + " DEFAULT " + 

                2000 + " NOT NULL\t," + 
    
                getFieldName("unit", provider) + " " + provider.getDBMapping().getSQLDefinition("Integer", 5, 0) + "\t," + 
    
                getFieldName("fkSetEnvironment", provider) + " " + provider.getDBMapping().getSQLDefinition("Integer", 3, 0) + "\t," + 
    
                getFieldName("fkSetNumber", provider) + " " + provider.getDBMapping().getSQLDefinition("Integer", 3, 0) + "\t," + 
    
                getFieldName("fkUserEnvironment", provider) + " " + provider.getDBMapping().getSQLDefinition("Integer", 3, 0) + "\t," + 
    
                getFieldName("fkUserNumber", provider) + " " + provider.getDBMapping().getSQLDefinition("Integer", 9, 0) + "\t," + 
    
                getFieldName("projectleader", provider) + " " + provider.getDBMapping().getSQLDefinition("int", 9, 0) + " DEFAULT " + 

                0 + " NOT NULL\t," + 
    
                getFieldName("blocked", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 1, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("day1", provider) + " " + provider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2) + " DEFAULT " + 

                "0.00" + " NOT NULL\t," + 
    
                getFieldName("day2", provider) + " " + provider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2) + " DEFAULT " + 

                "0.00" + " NOT NULL\t," + 
    
                getFieldName("day3", provider) + " " + provider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2) + " DEFAULT " + 

                "0.00" + " NOT NULL\t," + 
    
                getFieldName("day4", provider) + " " + provider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2) + " DEFAULT " + 

                "0.00" + " NOT NULL\t," + 
    
                getFieldName("day5", provider) + " " + provider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2) + " DEFAULT " + 

                "0.00" + " NOT NULL\t," + 
    
                getFieldName("day6", provider) + " " + provider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2) + " DEFAULT " + 

                "0.00" + " NOT NULL\t," + 
    
                getFieldName("day7", provider) + " " + provider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2) + " DEFAULT " + 

                "0.00" + " NOT NULL\t," + 
    
                getFieldName("preselectDescription", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 35, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eCColumnCodeVisit", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 29, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eColumnDecriptionVisit", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 35, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("eColumnReplace", provider) + " " + provider.getDBMapping().getSQLDefinition("int", 2, 0) + " DEFAULT " + 

                0 + " NOT NULL\t," + 
    
                getFieldName("visit", provider) + " " + provider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2) + " DEFAULT " + 

                "0.00" + " NOT NULL\t," + 
    
                getFieldName("transactionType", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 1, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("expensesType", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 1, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("normIncreasing", provider) + " " + provider.getDBMapping().getSQLDefinition("boolean", 0, 0) + " DEFAULT " + 

                "'false'" + " NOT NULL\t," + 
    
                getFieldName("timeForTime", provider) + " " + provider.getDBMapping().getSQLDefinition("boolean", 0, 0) + " DEFAULT " + 

                "'false'" + " NOT NULL\t," + 
    
                getFieldName("status2", provider) + " " + provider.getDBMapping().getSQLDefinition("int", 2, 0) + " DEFAULT " + 

                0 + " NOT NULL\t," + 
    
                getFieldName("blocked2", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 1, 0) + " DEFAULT " + 

                "''" + " NOT NULL\t," + 
    
                getFieldName("visit2", provider) + " " + provider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2) + " DEFAULT " + 

                "0.00" + " NOT NULL\t)");
        }

    /**
     * Returns one row per column in the same order as getTableDefinition. Each row holds five
     * strings: resolved column name, SQL type, default literal, null clause, and description.
     * Callers can rebuild or compare single columns from these without parsing the CREATE TABLE
     * text.
     */
    public String[][] getColumnDefinitions(ConnectionProvider provider)
        {
        // The outer length of 60 matches the sixty columns, indices 0 to 59. Each inner array
        // allocated here is replaced by a five-element row below, so rows are five strings long
        // even though this allocates four.
        String[][] columnDefinitions = new String[60][4];
    
        // Default literals are written exactly as they go into SQL, including quotes for strings
        // and booleans, for example "''" and "'false'". Numeric defaults such as "0" and "0.00"
        // are unquoted.
        columnDefinitions[0] = new String[] {

                getFieldName("transactionNumber", provider),
    
                provider.getDBMapping().getSQLDefinition("long", 15, 0),
    
                "0",
    
                " NOT NULL",
    
                "TransactionNumber" };
    
        columnDefinitions[1] = new String[] {

                getFieldName("status", provider),
    
                provider.getDBMapping().getSQLDefinition("int", 2, 0),
    
                "2",
    
                " NOT NULL",
    
                "Status" };
    
        columnDefinitions[2] = new String[] {

                getFieldName("total", provider),
    
                provider.getDBMapping().getSQLDefinition("BigDecimal", 11, 2),
    
                "0.00",
    
                " NOT NULL",
    
                "Total" };
    
        columnDefinitions[3] = new String[] {

                getFieldName("eCColumnCode1", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 29, 0),
    
                "''",
    
                " NOT NULL",
    
                "ECColumnCode1" };
    
        columnDefinitions[4] = new String[] {

                getFieldName("eColumnDecription1", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 35, 0),
    
                "''",
    
                " NOT NULL",
    
                "EColumnDecription1" };
    
        columnDefinitions[5] = new String[] {

                getFieldName("eCColumnCode2", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 29, 0),
    
                "''",
    
                " NOT NULL",
    
                "ECColumnCode2" };
    
        columnDefinitions[6] = new String[] {

                getFieldName("eColumnDecription2", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 35, 0),
    
                "''",
    
                " NOT NULL",
    
                "EColumnDecription2" };
    
        columnDefinitions[7] = new String[] {

                getFieldName("eCColumnCode3", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 29, 0),
    
                "''",
    
                " NOT NULL",
    
                "ECColumnCode3" };
    
        columnDefinitions[8] = new String[] {

                getFieldName("eColumnDecription3", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 35, 0),
    
                "''",
    
                " NOT NULL",
    
                "EColumnDecription3" };
    
        columnDefinitions[9] = new String[] {

                getFieldName("eCColumnCode4", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 29, 0),
    
                "''",
    
                " NOT NULL",
    
                "ECColumnCode4" };
    
        columnDefinitions[10] = new String[] {

                getFieldName("eColumnDecription4", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 35, 0),
    
                "''",
    
                " NOT NULL",
    
                "EColumnDecription4" };
    
        columnDefinitions[11] = new String[] {

                getFieldName("eCColumnCode5", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 29, 0),
    
                "''",
    
                " NOT NULL",
    
                "ECColumnCode5" };
    
        columnDefinitions[12] = new String[] {

                getFieldName("eColumnDecription5", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 35, 0),
    
                "''",
    
                " NOT NULL",
    
                "EColumnDecription5" };
    
        columnDefinitions[13] = new String[] {

                getFieldName("eCColumnCode6", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 29, 0),
    
                "''",
    
                " NOT NULL",
    
                "ECColumnCode6" };
    
        columnDefinitions[14] = new String[] {

                getFieldName("eColumnDecription6", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 35, 0),
    
                "''",
    
                " NOT NULL",
    
                "EColumnDecription6" };
    
        columnDefinitions[15] = new String[] {

                getFieldName("eCColumnCode7", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 29, 0),
    
                "''",
    
                " NOT NULL",
    
                "ECColumnCode7" };
    
        columnDefinitions[16] = new String[] {

                getFieldName("eColumnDecription7", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 35, 0),
    
                "''",
    
                " NOT NULL",
    
                "EColumnDecription7" };
    
        columnDefinitions[17] = new String[] {

                getFieldName("eCColumnCode8", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 29, 0),
    
                "''",
    
                " NOT NULL",
    
                "ECColumnCode8" };
    
        columnDefinitions[18] = new String[] {

                getFieldName("eColumnDecription8", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 35, 0),
    
                "''",
    
                " NOT NULL",
    
                "EColumnDecription8" };
    
        columnDefinitions[19] = new String[] {

                getFieldName("eCColumnCode9", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 29, 0),
    
                "''",
    
                " NOT NULL",
    
                "ECColumnCode9" };
    
        columnDefinitions[20] = new String[] {

                getFieldName("eColumnDecription9", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 35, 0),
    
                "''",
    
                " NOT NULL",
    
                "EColumnDecription9" };
    
        columnDefinitions[21] = new String[] {

                getFieldName("eCColumnCode10", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 29, 0),
    
                "''",
    
                " NOT NULL",
    
                "ECColumnCode10" };
    
        columnDefinitions[22] = new String[] {

                getFieldName("eColumnDecription10", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 35, 0),
    
                "''",
    
                " NOT NULL",
    
                "EColumnDecription10" };
    
        columnDefinitions[23] = new String[] {

                getFieldName("eCColumnCode11", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 29, 0),
    
                "''",
    
                " NOT NULL",
    
                "ECColumnCode11" };
    
        columnDefinitions[24] = new String[] {

                getFieldName("eColumnDecription11", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 35, 0),
    
                "''",
    
                " NOT NULL",
    
                "EColumnDecription11" };
    
        columnDefinitions[25] = new String[] {

                getFieldName("eCColumnCode12", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 29, 0),
    
                "''",
    
                " NOT NULL",
    
                "ECColumnCode12" };
    
        columnDefinitions[26] = new String[] {

                getFieldName("eColumnDecription12", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 35, 0),
    
                "''",
    
                " NOT NULL",
    
                "EColumnDecription12" };
    
        columnDefinitions[27] = new String[] {

                getFieldName("startdate", provider),
    
                provider.getDBMapping().getSQLDefinition("Date", 0, 0),
    
                "'2003-01-01'",
    
                " NOT NULL",
    
                "Startdate" };
    
        columnDefinitions[28] = new String[] {

                getFieldName("lastMutation", provider),
    
                provider.getDBMapping().getSQLDefinition("Date", 0, 0),
    
                "'2003-01-01'",
    
                " NOT NULL",
    
                "LastMutation" };
    
        columnDefinitions[29] = new String[] {

                getFieldName("preselectValue", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 29, 0),
    
                "''",
    
                " NOT NULL",
    
                "PreselectValue" };
    
        columnDefinitions[30] = new String[] {

                getFieldName("processRunNumber", provider),
    
                provider.getDBMapping().getSQLDefinition("int", 9, 0),
    
                "0",
    
                " NOT NULL",
    
                "ProcessRunNumber" };
    
        columnDefinitions[31] = new String[] {

                getFieldName("environment", provider),
    
                provider.getDBMapping().getSQLDefinition("int", 3, 0),
    
                "0",
    
                " NOT NULL",
    
                "Environment" };
    
        columnDefinitions[32] = new String[] {

                getFieldName("period", provider),
    
                provider.getDBMapping().getSQLDefinition("int", 3, 0),
    
                "0",
    
                " NOT NULL",
    
                "Period" };
    
        columnDefinitions[33] = new String[] {

                getFieldName("year", provider),
    
                provider.getDBMapping().getSQLDefinition("int", 4, 0),
    
                "2000",
    
                " NOT NULL",
    
                "Year" };
    
        // Rows 34 to 38 are the nullable foreign-key columns. Their default entry is null and
        // their null clause is an empty string, matching the columns in getTableDefinition that
        // have no DEFAULT or NOT NULL.
        columnDefinitions[34] = new String[] {

                getFieldName("unit", provider),
    
                provider.getDBMapping().getSQLDefinition("Integer", 5, 0),
    
                null,
    
                "",
    
                "Unit" };
    
        columnDefinitions[35] = new String[] {

                getFieldName("fkSetEnvironment", provider),
    
                provider.getDBMapping().getSQLDefinition("Integer", 3, 0),
    
                null,
    
                "",
    
                "FkSetEnvironment" };
    
        columnDefinitions[36] = new String[] {

                getFieldName("fkSetNumber", provider),
    
                provider.getDBMapping().getSQLDefinition("Integer", 3, 0),
    
                null,
    
                "",
    
                "FkSetNumber" };
    
        columnDefinitions[37] = new String[] {

                getFieldName("fkUserEnvironment", provider),
    
                provider.getDBMapping().getSQLDefinition("Integer", 3, 0),
    
                null,
    
                "",
    
                "FkUserEnvironment" };
    
        columnDefinitions[38] = new String[] {

                getFieldName("fkUserNumber", provider),
    
                provider.getDBMapping().getSQLDefinition("Integer", 9, 0),
    
                null,
    
                "",
    
                "FkUserNumber" };
    
        columnDefinitions[39] = new String[] {

                getFieldName("projectleader", provider),
    
                provider.getDBMapping().getSQLDefinition("int", 9, 0),
    
                "0",
    
                " NOT NULL",
    
                "Projectleader" };
    
        columnDefinitions[40] = new String[] {

                getFieldName("blocked", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 1, 0),
    
                "''",
    
                " NOT NULL",
    
                "Blocked" };
    
        columnDefinitions[41] = new String[] {

                getFieldName("day1", provider),
    
                provider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2),
    
                "0.00",
    
                " NOT NULL",
    
                "Day1" };
    
        columnDefinitions[42] = new String[] {

                getFieldName("day2", provider),
    
                provider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2),
    
                "0.00",
    
                " NOT NULL",
    
                "Day2" };
    
        columnDefinitions[43] = new String[] {

                getFieldName("day3", provider),
    
                provider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2),
    
                "0.00",
    
                " NOT NULL",
    
                "Day3" };
    
        columnDefinitions[44] = new String[] {

                getFieldName("day4", provider),
    
                provider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2),
    
                "0.00",
    
                " NOT NULL",
    
                "Day4" };
    
        columnDefinitions[45] = new String[] {

                getFieldName("day5", provider),
    
                provider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2),
    
                "0.00",
    
                " NOT NULL",
    
                "Day5" };
    
        columnDefinitions[46] = new String[] {

                getFieldName("day6", provider),
    
                provider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2),
    
                "0.00",
    
                " NOT NULL",
    
                "Day6" };
    
        columnDefinitions[47] = new String[] {

                getFieldName("day7", provider),
    
                provider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2),
    
                "0.00",
    
                " NOT NULL",
    
                "Day7" };
    
        columnDefinitions[48] = new String[] {

                getFieldName("preselectDescription", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 35, 0),
    
                "''",
    
                " NOT NULL",
    
                "PreselectDescription" };
    
        columnDefinitions[49] = new String[] {

                getFieldName("eCColumnCodeVisit", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 29, 0),
    
                "''",
    
                " NOT NULL",
    
                "ECColumnCodeVisit" };
    
        columnDefinitions[50] = new String[] {

                getFieldName("eColumnDecriptionVisit", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 35, 0),
    
                "''",
    
                " NOT NULL",
    
                "EColumnDecriptionVisit" };
    
        columnDefinitions[51] = new String[] {

                getFieldName("eColumnReplace", provider),
    
                provider.getDBMapping().getSQLDefinition("int", 2, 0),
    
                "0",
    
                " NOT NULL",
    
                "EColumnReplace" };
    
        columnDefinitions[52] = new String[] {

                getFieldName("visit", provider),
    
                provider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2),
    
                "0.00",
    
                " NOT NULL",
    
                "Visit" };
    
        columnDefinitions[53] = new String[] {

                getFieldName("transactionType", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 1, 0),
    
                "''",
    
                " NOT NULL",
    
                "TransactionType" };
    
        columnDefinitions[54] = new String[] {

                getFieldName("expensesType", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 1, 0),
    
                "''",
    
                " NOT NULL",
    
                "ExpensesType" };
    
        columnDefinitions[55] = new String[] {

                getFieldName("normIncreasing", provider),
    
                provider.getDBMapping().getSQLDefinition("boolean", 0, 0),
    
                "'false'",
    
                " NOT NULL",
    
                "NormIncreasing" };
    
        columnDefinitions[56] = new String[] {

                getFieldName("timeForTime", provider),
    
                provider.getDBMapping().getSQLDefinition("boolean", 0, 0),
    
                "'false'",
    
                " NOT NULL",
    
                "TimeForTime" };
    
        columnDefinitions[57] = new String[] {

                getFieldName("status2", provider),
    
                provider.getDBMapping().getSQLDefinition("int", 2, 0),
    
                "0",
    
                " NOT NULL",
    
                "Status2" };
    
        columnDefinitions[58] = new String[] {

                getFieldName("blocked2", provider),
    
                provider.getDBMapping().getSQLDefinition("String", 1, 0),
    
                "''",
    
                " NOT NULL",
    
                "Blocked2" };
    
        columnDefinitions[59] = new String[] {

                getFieldName("visit2", provider),
    
                provider.getDBMapping().getSQLDefinition("BigDecimal", 7, 2),
    
                "0.00",
    
                " NOT NULL",
    
                "Visit2" };
    
        // Every slot from 0 to 59 has been replaced, so no row of the returned array is left as
        // the four-element row allocated at the start.
        return columnDefinitions;
        }

    /**
     * Returns index name to index clause text. The three ordinary indexes are always present; the
     * foreign-key indexes are added only when the DB mapping asks for them. A new HashMap is built
     * on each call, so callers may change the result without affecting later calls.
     */
    public Map getIndexDefinitions(ConnectionProvider provider)
        {
        HashMap map = new HashMap();
        // Clause text starts with " INDEX " and the prefixed index name, then ON the prefixed
        // table name with the column list. The map key is the bare index name without prefix;
        // column order inside the parentheses follows the order of the getFieldName calls.
        map.put("JSQL_INDX_EC_JS_000_1013472150", " INDEX  "  + provider.getPrefix() + "JSQL_INDX_EC_JS_000_1013472150" + " ON " + provider.getPrefix() + getTableName(provider) + "(" + getFieldName("environment", provider) + "  , " + getFieldName("status", provider) + "  , " + getFieldName("startdate", provider) + "  , " + getFieldName("transactionNumber", provider) + " )");
        map.put("JSQL_INDX_EC_JS_000_1013472151", " INDEX  "  + provider.getPrefix() + "JSQL_INDX_EC_JS_000_1013472151" + " ON " + provider.getPrefix() + getTableName(provider) + "(" + getFieldName("period", provider) + "  , " + getFieldName("year", provider) + "  , " + getFieldName("environment", provider) + "  , " + getFieldName("preselectValue", provider) + "  , " + getFieldName("status", provider) + " )");
        map.put("JSQL_INDX_EC_JS_000_1013472152", " INDEX  "  + provider.getPrefix() + "JSQL_INDX_EC_JS_000_1013472152" + " ON " + provider.getPrefix() + getTableName(provider) + "(" + getFieldName("environment", provider) + "  , " + getFieldName("status2", provider) + "  , " + getFieldName("startdate", provider) + "  , " + getFieldName("transactionNumber", provider) + " )");
        // Only when the DB mapping reports true does this add one index per foreign key, covering
        // the same columns as the matching FOREIGN KEY constraint.
        if(provider.getDBMapping().addConstraintForeignKeyColumns()) 
            {
                // Unlike the three indexes above, these map keys include the provider prefix. The
                // leading keyword comes from the DB mapping's getConstraintForeignKeyColumns
                // instead of the literal " INDEX ".
                map.put(provider.getPrefix() + "JSQL_FK_INDX_ECUNIT", provider.getDBMapping().getConstraintForeignKeyColumns() + " "  + provider.getPrefix() + "JSQL_FK_INDX_ECUNIT" + " ON " + provider.getPrefix() + getTableName(provider) + "(" + getFieldName("unit", provider) + ")");
                map.put(provider.getPrefix() + "JSQL_FK_INDX_ECSET", provider.getDBMapping().getConstraintForeignKeyColumns() + " "  + provider.getPrefix() + "JSQL_FK_INDX_ECSET" + " ON " + provider.getPrefix() + getTableName(provider) + "(" + getFieldName("fkSetEnvironment", provider) + " , " + getFieldName("fkSetNumber", provider) + ")");
                map.put(provider.getPrefix() + "JSQL_FK_INDX_ECUSER", provider.getDBMapping().getConstraintForeignKeyColumns() + " "  + provider.getPrefix() + "JSQL_FK_INDX_ECUSER" + " ON " + provider.getPrefix() + getTableName(provider) + "(" + getFieldName("fkUserEnvironment", provider) + " , " + getFieldName("fkUserNumber", provider) + ")");
            }
        // Holds three entries, or six when foreign-key indexes were added.
        return map;
        }

    /**
     * Returns constraint name to constraint clause text: the primary key on environment and
     * transactionNumber, plus three foreign keys with ON DELETE RESTRICT. Keys are unprefixed
     * names; the prefix appears only inside the clause. A fresh map is built per call.
     */
    public Map getConstraintDefinitions(ConnectionProvider provider)
        {
        HashMap  map = new HashMap();
        // The column pair here must match javaPKVariableNames, which lists the same two fields.
        map.put("JSQL_PK_ECTRANSACTION", " CONSTRAINT " + provider.getPrefix() + "JSQL_PK_ECTRANSACTION" + " PRIMARY KEY(" + getFieldName("environment", provider) + " , " + getFieldName("transactionNumber", provider) + ")");
        // Foreign-key columns are resolved through this class, and referenced columns through the
        // ECUnit metadata singleton. Both table names carry the same provider prefix, so
        // referenced tables are expected under the same prefix.
        map.put("JSQL_FK_ECTRANSACTION_ECUNIT", " CONSTRAINT " + provider.getPrefix() + "JSQL_FK_ECTRANSACTION_ECUNIT" + " FOREIGN KEY(" + getFieldName("unit", provider) + ") REFERENCES " + provider.getPrefix() + PersistenceMetaDataECUnit.getInstance().getTableName(provider) + " (" + PersistenceMetaDataECUnit.getInstance().getFieldName("nr", provider) + ") ON DELETE RESTRICT "); 
        // The two-column key is matched by position: fkSetEnvironment to the ECSet environment
        // column, and fkSetNumber to its number column. Swapping the order on either side would
        // pair the wrong columns.
        map.put("JSQL_FK_ECTRANSACTION_ECSET", " CONSTRAINT " + provider.getPrefix() + "JSQL_FK_ECTRANSACTION_ECSET" + " FOREIGN KEY(" + getFieldName("fkSetEnvironment", provider) + " , " + getFieldName("fkSetNumber", provider) + ") REFERENCES " + provider.getPrefix() + PersistenceMetaDataECSet.getInstance().getTableName(provider) + " (" + PersistenceMetaDataECSet.getInstance().getFieldName("environment", provider) + " , " + PersistenceMetaDataECSet.getInstance().getFieldName("number", provider) + ") ON DELETE RESTRICT "); 
        map.put("JSQL_FK_ECTRANSACTION_ECUSER", " CONSTRAINT " + provider.getPrefix() + "JSQL_FK_ECTRANSACTION_ECUSER" + " FOREIGN KEY(" + getFieldName("fkUserEnvironment", provider) + " , " + getFieldName("fkUserNumber", provider) + ") REFERENCES " + provider.getPrefix() + PersistenceMetaDataECUser.getInstance().getTableName(provider) + " (" + PersistenceMetaDataECUser.getInstance().getFieldName("environment", provider) + " , " + PersistenceMetaDataECUser.getInstance().getFieldName("usernumber", provider) + ") ON DELETE RESTRICT "); 
        return map;
        }

    /**
     * Returns the join columns for one relation as rows of two prefixed "table.column" strings:
     * the other table's column first, this table's column second. For example, "eCSet" gives two
     * rows, joining environment to fkSetEnvironment and number to fkSetNumber. A null name throws
     * NullPointerException at the first equals.
     */
    public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider provider)
        {                  

        // Relation names are compared case-sensitively, so only the exact registered spellings
        // match; both notes spellings are tested explicitly in the last branch.
        if(javaFieldName.equals("eCUnit"))
            return new String[][] {{provider.getPrefix() + PersistenceMetaDataECUnit.getInstance().getTableName(provider) + "." + PersistenceMetaDataECUnit.getInstance().getFieldName("nr", provider), provider.getPrefix() + getTableName(provider) + "." + getFieldName("unit", provider)}};
        else if(javaFieldName.equals("eCSet"))
            return new String[][] {{provider.getPrefix() + PersistenceMetaDataECSet.getInstance().getTableName(provider) + "." + PersistenceMetaDataECSet.getInstance().getFieldName("environment", provider), provider.getPrefix() + getTableName(provider) + "." + getFieldName("fkSetEnvironment", provider)}, {provider.getPrefix() + PersistenceMetaDataECSet.getInstance().getTableName(provider) + "." + PersistenceMetaDataECSet.getInstance().getFieldName("number", provider), provider.getPrefix() + getTableName(provider) + "." + getFieldName("fkSetNumber", provider)}};
        else if(javaFieldName.equals("eCUser"))
            return new String[][] {{provider.getPrefix() + PersistenceMetaDataECUser.getInstance().getTableName(provider) + "." + PersistenceMetaDataECUser.getInstance().getFieldName("environment", provider), provider.getPrefix() + getTableName(provider) + "." + getFieldName("fkUserEnvironment", provider)}, {provider.getPrefix() + PersistenceMetaDataECUser.getInstance().getTableName(provider) + "." + PersistenceMetaDataECUser.getInstance().getFieldName("usernumber", provider), provider.getPrefix() + getTableName(provider) + "." + getFieldName("fkUserNumber", provider)}};
        else if(javaFieldName.equals("eCNotesReferencingECTransactionAsTransactions") || javaFieldName.equals("ECNotesReferencingECTransactionAsTransactions"))
            return new String[][] {{provider.getPrefix() + PersistenceMetaDataECNote.getInstance().getTableName(provider) + "." + PersistenceMetaDataECNote.getInstance().getFieldName("environment", provider), provider.getPrefix() + getTableName(provider) + "." + getFieldName("environment", provider)}, {provider.getPrefix() + PersistenceMetaDataECNote.getInstance().getTableName(provider) + "." + PersistenceMetaDataECNote.getInstance().getFieldName("transactionnumber", provider), provider.getPrefix() + getTableName(provider) + "." + getFieldName("transactionNumber", provider)}};

        // Reached for any name that is not one of the five relation spellings, including plain
        // column fields and dotted paths; callers get null rather than an empty array.
        return (String[][]) null;
        }

    /**
     * No many-to-many relations are declared for this object, so the result is null for every name
     * and type.
     */
    public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider provider, String type)
        {
        return (String[][]) null;
        }

    /**
     * Returns the other side's metadata singleton for a relation name, or null for any other name.
     */
    public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName)
        {
        return (PersistenceMetaData) relationPMDs.get(javaFieldName);
        }

    /**
     * Plain lookup in the relation map; every registered relation returns "Refering", and an
     * unregistered name returns null.
     */
    public String getRelationType(String javaVariableNameOfRelation)
        {
        return (String) relationType.get(javaVariableNameOfRelation);
        }

    /**
     * Returns "Many to one" for each of the five registered relation names and null for any other
     * name.
     */
    public String getRelationMultiplicity(String javaVariableNameOfRelation)
        {
        return (String) relationMultiplicity.get(javaVariableNameOfRelation);
        }

    /**
     * Looks up the association object name and resolves it through getTableName(String,
     * ConnectionProvider). Since associatedTables has no entries, the lookup yields null, and
     * getTableName then calls toUpperCase on it.
     */
    public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider provider)
        {
        return getTableName((String) associatedTables.get( javaVariableNameOfRelation), provider);
        }

    /**
     * True only for the two spellings of the notes relation; the three outgoing relations and all
     * column names return false.
     */
    public boolean isBackwardReference(String javaVariableNameOfRelation)
        {
        return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
        }

    /**
     * Returns the shared static set itself, not a copy, so anything a caller adds or removes
     * changes containsJavaVariable for every user of this metadata.
     */
    public Set getJavaVariableNames()
        {
        return javaVariableNames;
        }

    /**
     * Returns the shared static key set itself; its two names must stay aligned with the
     * primary-key constraint columns.
     */
    public Set getJavaPKFieldNames()
        {
        return javaPKVariableNames;
        }

    /**
     * Membership test over all seventy registered names, so column fields, dotted paths and
     * relation names all return true.
     */
    public boolean containsJavaVariable(String javaFieldName)
        {
        return javaVariableNames.contains(javaFieldName);
        }

    /**
     * Constant true; this metadata always describes a table of its own, with the DDL built by
     * getTableDefinition.
     */
    public boolean definesTable()
        {
        return true;
        }

    /**
     * Compares the object's exact runtime class name with the single registered name, so only
     * ECTransaction_Impl instances match, not subclasses. A null object throws
     * NullPointerException at getClass.
     */
    public boolean isPersistable(Object object)
        {
        return persistables.contains(object.getClass().getName());
        }

    /**
     * Always null; no class-name condition is added for this table.
     */
    public String getClassNameConstraint(ConnectionProvider provider)
        {
        return null;
        }

    /**
     * Returns a new empty map on each call, consistent with this object declaring no association
     * tables.
     */
    public Map getAssociativeTableDefinitions(ConnectionProvider provider)
        {
        return new HashMap();                                                  
        }

}
