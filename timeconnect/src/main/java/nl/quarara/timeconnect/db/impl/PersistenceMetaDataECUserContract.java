/*
 * Describes to the persistence layer how ECUserContract objects map onto one database table: its
 * columns, SQL types, defaults, composite key and foreign-key link to the owning ECUser. A static
 * block fills lookup maps once when the class loads. The methods combine those maps with a
 * ConnectionProvider: its OR mapping resolves the final table and column names, its DB mapping
 * supplies SQL types and feature flags, and its prefix is put in front of table and constraint
 * names. A property name is resolved in three steps: java variable, then business object property,
 * then proposed column, then mapped column. Relation data for ownedByECUserAsContracts points at
 * ECUser's metadata singleton, which the constraint and join-column methods also call directly.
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
 * Every answer is fixed for the single business object ECUserContract, so all state is static and
 * shared by the one instance.
 */
public class PersistenceMetaDataECUserContract implements ExtendedPersistenceMetaData {
    /**
     * Every property name the persistence layer may ask about, including dotted paths through the
     * owning relation and the relation name itself; containsJavaVariable checks against this set.
     */
    private static Set javaVariableNames = new HashSet();
    /**
     * Properties forming the composite primary key; the set has no order, while the PRIMARY KEY
     * clause in getConstraintDefinitions lists usernumber, environment, date.
     */
    private static Set javaPKVariableNames = new HashSet();
    /**
     * Exact runtime class names accepted by isPersistable.
     */
    private static Set persistables = new HashSet();
    private static Set backwardReferenceVariableNames = new HashSet();
    private static HashMap relationType = new HashMap();
    private static HashMap relationMultiplicity = new HashMap();
    /**
     * Maps a business object property to the column name proposed to the OR mapping by
     * getFieldName(key, cp).
     */
    private static HashMap fieldNames = new HashMap();
    private static HashMap fieldDescriptions = new HashMap();
    /**
     * Maps java variable paths to business object properties; both dotted relation paths land on
     * the local key properties, because this table holds the owner's environment and usernumber as
     * its own columns.
     */
    private static HashMap javaToBONameMapping = new HashMap();
    private static HashMap relationPMDs = new HashMap();
    /**
     * Left empty, like associatedTableDefinitions, since no association table is defined for this
     * object.
     */
    private static HashMap associatedTables = new HashMap();
    private static HashMap associatedTableDefinitions = new HashMap();
    /**
     * Created by its field initializer before the static block runs; that order is harmless
     * because the constructor does no work and the methods read the static maps only when called.
     */
    private static PersistenceMetaData inst = new PersistenceMetaDataECUserContract();

    static {
        // Only the exact class name counts, so a subclass of the implementation class is not
        // persistable through this metadata.
        persistables.add("nl.quarara.timeconnect.db.impl.ECUserContract_Impl");
        // java variables
        javaVariableNames.add("environment");
        // Dotted names address the owner's key properties through the relation;
        // javaToBONameMapping sends them to the same columns as the plain names.
        javaVariableNames.add("ownedByECUserAsContracts.environment");
        javaVariableNames.add("usernumber");
        javaVariableNames.add("ownedByECUserAsContracts.usernumber");
        javaVariableNames.add("date");
        javaVariableNames.add("normhours");
        javaVariableNames.add("contractHoursDay1");
        javaVariableNames.add("contractHoursDay2");
        javaVariableNames.add("contractHoursDay3");
        javaVariableNames.add("contractHoursDay4");
        javaVariableNames.add("contractHoursDay5");
        javaVariableNames.add("contractHoursDay6");
        javaVariableNames.add("contractHoursDay7");
        javaVariableNames.add("generate");
        // java PK variables
        javaPKVariableNames.add("usernumber");
        javaPKVariableNames.add("environment");
        javaPKVariableNames.add("date");
        // java relations
        javaVariableNames.add("ownedByECUserAsContracts");
        // fields names
        fieldNames.put("environment", "CONF_ENV");
        fieldNames.put("usernumber", "CON_USRNUM");
        fieldNames.put("date", "CON_DATE");
        fieldNames.put("normhours", "CON_NORM");
        fieldNames.put("contractHoursDay1", "CON_CHD1");
        fieldNames.put("contractHoursDay2", "CON_CHD2");
        fieldNames.put("contractHoursDay3", "CON_CHD3");
        fieldNames.put("contractHoursDay4", "CON_CHD4");
        fieldNames.put("contractHoursDay5", "CON_CHD5");
        fieldNames.put("contractHoursDay6", "CON_CHD6");
        fieldNames.put("contractHoursDay7", "CON_CHD7");
        fieldNames.put("generate", "CON_GEN");
        // field descriptions
        fieldDescriptions.put("environment", "Environment");
        fieldDescriptions.put("usernumber", "Usernumber");
        fieldDescriptions.put("date", "Date");
        fieldDescriptions.put("normhours", "Normhours");
        fieldDescriptions.put("contractHoursDay1", "ContractHoursDay1");
        fieldDescriptions.put("contractHoursDay2", "ContractHoursDay2");
        fieldDescriptions.put("contractHoursDay3", "ContractHoursDay3");
        fieldDescriptions.put("contractHoursDay4", "ContractHoursDay4");
        fieldDescriptions.put("contractHoursDay5", "ContractHoursDay5");
        fieldDescriptions.put("contractHoursDay6", "ContractHoursDay6");
        fieldDescriptions.put("contractHoursDay7", "ContractHoursDay7");
        fieldDescriptions.put("generate", "Generate");
        // java to business object name mapping
        javaToBONameMapping.put("environment", "environment");
        javaToBONameMapping.put("ownedByECUserAsContracts.environment", "environment");
        javaToBONameMapping.put("usernumber", "usernumber");
        javaToBONameMapping.put("ownedByECUserAsContracts.usernumber", "usernumber");
        javaToBONameMapping.put("date", "date");
        javaToBONameMapping.put("normhours", "normhours");
        javaToBONameMapping.put("contractHoursDay1", "contractHoursDay1");
        javaToBONameMapping.put("contractHoursDay2", "contractHoursDay2");
        javaToBONameMapping.put("contractHoursDay3", "contractHoursDay3");
        javaToBONameMapping.put("contractHoursDay4", "contractHoursDay4");
        javaToBONameMapping.put("contractHoursDay5", "contractHoursDay5");
        javaToBONameMapping.put("contractHoursDay6", "contractHoursDay6");
        javaToBONameMapping.put("contractHoursDay7", "contractHoursDay7");
        javaToBONameMapping.put("generate", "generate");
        // relation information
        backwardReferenceVariableNames.add("ownedByECUserAsContracts");
        relationType.put("ownedByECUserAsContracts", "Owning");
        relationMultiplicity.put("ownedByECUserAsContracts", "One to many");
        // Calling ECUser's getInstance here loads that class during this class's static
        // initialization.
        relationPMDs.put("ownedByECUserAsContracts",
                PersistenceMetaDataECUser.getInstance());
    }

    /**
     * Private, so the static inst is the only object.
     */
    private PersistenceMetaDataECUserContract() {
    }

    public static PersistenceMetaData getInstance() {
        return inst;
    }

    /**
     * These objects are persisted through this metadata itself, so it returns its own singleton.
     */
    public PersistenceMetaData getPersistingPMD() {
        return inst;
    }

    public String getBusinessObjectName() {
        return "ECUserContract";
    }

    public String getTableName(String objectName, ConnectionProvider cp) {
        // Generic form for any object name: the upper-cased name goes to the OR mapping as the
        // proposed table name, so "ecuser" is proposed as "ECUSER".
        return cp.getORMapping().getTableName(objectName, objectName.toUpperCase());
    }

    public String getTableName(ConnectionProvider cp) {
        // The OR mapping receives the key ECUserContract and the literal CONUSER and returns the
        // name used; the connection prefix is added by callers, not here.
        return cp.getORMapping().getTableName("ECUserContract", "CONUSER");
    }

    public String getFieldDescription(String key) {
        return (String) fieldDescriptions.get(key);
    }

    public String getFieldName(String fieldName, String objectName, ConnectionProvider cp) {
        // Same pattern for columns: "normhours" is proposed as NORMHOURS, unlike the fieldNames
        // entry CON_NORM used by the two-argument overload.
        return cp.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
    }

    public String getFieldName(String key, ConnectionProvider cp) {
        // A key missing from fieldNames, such as the relation name, reaches the mapping with a
        // null proposed column.
        return cp.getORMapping().getTableFieldName(key, "ECUserContract", (String) fieldNames.get(key));
    }

    public String getFieldNameForJavaField(String javaVariableName, ConnectionProvider cp) {
        // Two-step lookup. Example: "ownedByECUserAsContracts.usernumber" maps to "usernumber",
        // which maps to CON_USRNUM, so the OR mapping is asked for usernumber of ECUserContract
        // with CON_USRNUM proposed.
        return getFieldName((String) javaToBONameMapping.get(javaVariableName), cp);
    }

    public String getTableDescription() {
        return "ECUserContract";
    }

    public String getTableDefinition(ConnectionProvider cp) {
        // Builds the whole CREATE TABLE statement as one string: prefix plus mapped table name,
        // then each column with a DB-specific type from getSQLDefinition(type, precision, scale),
        // a literal default and NOT NULL. Keys and indexes are not part of it; they come from
        // getConstraintDefinitions and getIndexDefinitions. Column order, types and defaults must
        // be kept in step with getColumnDefinitions by hand.
        return
                new String("CREATE TABLE " + cp.getPrefix() + getTableName(cp)
                        + " (" + getFieldName("environment", cp) + " "
                        + cp.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL\t,"
                        + getFieldName("usernumber", cp) + " "
                        + cp.getDBMapping().getSQLDefinition("int", 9, 0) + " DEFAULT 0 NOT NULL\t,"
                        + getFieldName("date", cp) + " "
                        + cp.getDBMapping().getSQLDefinition("Date", 0, 0) + " DEFAULT '2003-01-01' NOT NULL\t,"
                        + getFieldName("normhours", cp) + " "
                        + cp.getDBMapping().getSQLDefinition("BigDecimal", 5, 2) + " DEFAULT 0.00 NOT NULL\t,"
                        + getFieldName("contractHoursDay1", cp) + " "
                        + cp.getDBMapping().getSQLDefinition("BigDecimal", 4, 2) + " DEFAULT 0.00 NOT NULL\t,"
                        + getFieldName("contractHoursDay2", cp) + " "
                        + cp.getDBMapping().getSQLDefinition("BigDecimal", 4, 2) + " DEFAULT 0.00 NOT NULL\t,"
                        + getFieldName("contractHoursDay3", cp) + " "
                        + cp.getDBMapping().getSQLDefinition("BigDecimal", 4, 2) + " DEFAULT 0.00 NOT NULL\t,"
                        + getFieldName("contractHoursDay4", cp) + " "
                        + cp.getDBMapping().getSQLDefinition("BigDecimal", 4, 2) + " DEFAULT 0.00 NOT NULL\t,"
                        + getFieldName("contractHoursDay5", cp) + " "
                        + cp.getDBMapping().getSQLDefinition("BigDecimal", 4, 2) + " DEFAULT 0.00 NOT NULL\t,"
                        + getFieldName("contractHoursDay6", cp) + " "
                        + cp.getDBMapping().getSQLDefinition("BigDecimal", 4, 2) + " DEFAULT 0.00 NOT NULL\t,"
                        + getFieldName("contractHoursDay7", cp) + " "
                        + cp.getDBMapping().getSQLDefinition("BigDecimal", 4, 2) + " DEFAULT 0.00 NOT NULL\t,"
                        + getFieldName("generate", cp) + " "
                        + cp.getDBMapping().getSQLDefinition("String", 1, 0) + " DEFAULT '' NOT NULL\t)");
    }

    public String[][] getColumnDefinitions(ConnectionProvider cp) {
        // Twelve rows, one per column in CREATE TABLE order; each row assigned below is a
        // five-element array of column name, SQL type, default literal, nullability clause and
        // description.
        String[][] result = new String[12][4];
        // Descriptions repeat the fieldDescriptions values, and defaults repeat the literals used
        // in getTableDefinition.
        result[0] = new String[]{getFieldName("environment", cp),
                cp.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Environment"};
        result[1] = new String[]{getFieldName("usernumber", cp),
                cp.getDBMapping().getSQLDefinition("int", 9, 0), "0", " NOT NULL", "Usernumber"};
        // The date default is a quoted SQL literal, as is the empty string for generate, while
        // numeric defaults stay unquoted.
        result[2] = new String[]{getFieldName("date", cp),
                cp.getDBMapping().getSQLDefinition("Date", 0, 0), "'2003-01-01'", " NOT NULL", "Date"};
        result[3] = new String[]{getFieldName("normhours", cp),
                cp.getDBMapping().getSQLDefinition("BigDecimal", 5, 2), "0.00", " NOT NULL", "Normhours"};
        // Normhours uses precision 5 and scale 2, while the seven day columns use precision 4 and
        // scale 2, so a day value holds at most two digits before the point, for example 99.99.
        result[4] = new String[]{getFieldName("contractHoursDay1", cp),
                cp.getDBMapping().getSQLDefinition("BigDecimal", 4, 2), "0.00", " NOT NULL", "ContractHoursDay1"};
        result[5] = new String[]{getFieldName("contractHoursDay2", cp),
                cp.getDBMapping().getSQLDefinition("BigDecimal", 4, 2), "0.00", " NOT NULL", "ContractHoursDay2"};
        result[6] = new String[]{getFieldName("contractHoursDay3", cp),
                cp.getDBMapping().getSQLDefinition("BigDecimal", 4, 2), "0.00", " NOT NULL", "ContractHoursDay3"};
        result[7] = new String[]{getFieldName("contractHoursDay4", cp),
                cp.getDBMapping().getSQLDefinition("BigDecimal", 4, 2), "0.00", " NOT NULL", "ContractHoursDay4"};
        result[8] = new String[]{getFieldName("contractHoursDay5", cp),
                cp.getDBMapping().getSQLDefinition("BigDecimal", 4, 2), "0.00", " NOT NULL", "ContractHoursDay5"};
        result[9] = new String[]{getFieldName("contractHoursDay6", cp),
                cp.getDBMapping().getSQLDefinition("BigDecimal", 4, 2), "0.00", " NOT NULL", "ContractHoursDay6"};
        result[10] = new String[]{getFieldName("contractHoursDay7", cp),
                cp.getDBMapping().getSQLDefinition("BigDecimal", 4, 2), "0.00", " NOT NULL", "ContractHoursDay7"};
        result[11] = new String[]{getFieldName("generate", cp),
                cp.getDBMapping().getSQLDefinition("String", 1, 0), "''", " NOT NULL", "Generate"};
        return result;
    }

    public Map getIndexDefinitions(ConnectionProvider cp) {
        Map result = new HashMap();
        // An index on the foreign-key columns is added only when the DB mapping reports it;
        // otherwise the map comes back empty.
        if (cp.getDBMapping().addConstraintForeignKeyColumns()) {
            // The map key already includes the prefix. The value starts with the mapping's index
            // statement text, then the index name, ON and the table, then environment and
            // usernumber in the same order as the foreign key.
            result.put(cp.getPrefix() + "JSQL_FK_INDX_CONTRACTS",
                    cp.getDBMapping().getConstraintForeignKeyColumns() + " " + cp.getPrefix() + "JSQL_FK_INDX_CONTRACTS ON " + cp.getPrefix() + getTableName(cp) + "(" + getFieldName("environment", cp) + " , " + getFieldName("usernumber", cp) + ")");
        }
        return result;
    }

    public Map getConstraintDefinitions(ConnectionProvider cp) {
        Map result = new HashMap();
        // Constraint map keys carry no prefix, but the constraint names inside the SQL do.
        // Together the three columns allow one row per usernumber, environment and date.
        result.put("JSQL_PK_ECUSERCONTRACT",
                " CONSTRAINT " + cp.getPrefix() + "JSQL_PK_ECUSERCONTRACT PRIMARY KEY("
                        + getFieldName("usernumber", cp) + " , "
                        + getFieldName("environment", cp) + " , "
                        + getFieldName("date", cp) + ")");
        // The foreign key points from this table's environment and usernumber to ECUser's columns
        // of the same properties. Those names come from ECUser's metadata, so mapping changes
        // there carry over. ON DELETE CASCADE is appended only when the DB mapping supports
        // cascading deletion.
        result.put("JSQL_FK_EC_CNTRCTS_N264260675",
                " CONSTRAINT " + cp.getPrefix() + "JSQL_FK_EC_CNTRCTS_N264260675 FOREIGN KEY("
                        + getFieldName("environment", cp) + " , "
                        + getFieldName("usernumber", cp) + ") REFERENCES "
                        + cp.getPrefix() + PersistenceMetaDataECUser.getInstance().getTableName(cp) + " ("
                        + PersistenceMetaDataECUser.getInstance().getFieldName("environment", cp) + " , "
                        + PersistenceMetaDataECUser.getInstance().getFieldName("usernumber", cp) + ")"
                        + (cp.getDBMapping().cascadeDeletionSupport() ? " ON DELETE CASCADE " : ""));
        return result;
    }

    public String[][] getRelationColomnPairs(String javaVariableNameOfRelation, ConnectionProvider cp) {
        // Only the owning relation has join columns, and any other name yields null; a null name
        // throws NullPointerException. Each pair is an ECUser qualified column followed by this
        // table's qualified column, both prefixed: environment first, then usernumber.
        if (javaVariableNameOfRelation.equals("ownedByECUserAsContracts"))
            return new String[][]{
                    {cp.getPrefix()
                            + PersistenceMetaDataECUser.getInstance().getTableName(cp) + "."
                            + PersistenceMetaDataECUser.getInstance().getFieldName("environment", cp),
                            cp.getPrefix() + getTableName(cp) + "."
                                    + getFieldName("environment", cp)}
                    ,
                    {cp.getPrefix()
                            + PersistenceMetaDataECUser.getInstance().getTableName(cp) + "."
                            + PersistenceMetaDataECUser.getInstance().getFieldName("usernumber", cp),
                            cp.getPrefix() + getTableName(cp) + "."
                                    + getFieldName("usernumber", cp)}
            };
        return (String[][]) null;
    }

    public String[][] getManyToManyColomnPairs(String javaVariableNameOfRelation, ConnectionProvider cp,
                                               String sides) {
        // No many-to-many relation exists here, so every call returns null whatever the sides
        // argument.
        return (String[][]) null;
    }

    public PersistenceMetaData getRelationPersistenceMetaData(String javaVariableName) {
        // Any name other than ownedByECUserAsContracts returns null, as it does in getRelationType
        // and getRelationMultiplicity.
        return (PersistenceMetaData) relationPMDs.get(javaVariableName);
    }

    public String getRelationType(String javaVariableNameOfRelation) {
        return (String) relationType.get(javaVariableNameOfRelation);
    }

    public String getRelationMultiplicity(String javaVariableNameOfRelation) {
        return (String) relationMultiplicity.get(javaVariableNameOfRelation);
    }

    public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider cp) {
        return getTableName((String) associatedTables.get(javaVariableNameOfRelation), cp);
    }

    public boolean isBackwardReference(String javaVariableNameOfRelation) {
        return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
    }

    public Set getJavaVariableNames() {
        // Returns the shared static set itself, so a change made through it is seen by every
        // caller, as with getJavaPKFieldNames.
        return javaVariableNames;
    }

    public Set getJavaPKFieldNames() {
        return javaPKVariableNames;
    }

    public boolean containsJavaVariable(String javaVariableName) {
        return javaVariableNames.contains(javaVariableName);
    }

    public boolean definesTable() {
        return true;
    }

    public boolean isPersistable(Object object) {
        // Because object.getClass() is called, a null argument throws NullPointerException.
        return persistables.contains(object.getClass().getName());
    }

    public String getClassNameConstraint(ConnectionProvider cp) {
        return null;
    }

    public Map getAssociativeTableDefinitions(ConnectionProvider cp) {
        // Each call returns a fresh empty map, matching the empty association maps above.
        return new HashMap();
    }

}
