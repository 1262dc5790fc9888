/*
 * Describes how ECAuthorisation business objects map onto one database table, for a persistence
 * layer that asks a single shared instance for names, DDL and relation joins. Static lookup
 * tables, filled once during class initialisation, hold the accepted Java variable paths, their
 * business-object names, default column names, descriptions and the two backward relations to the
 * ECColumnValue and ECUser metadata. Column names are resolved in stages: a Java path maps to a
 * business-object field name, that maps to a default column, and the connection's OR mapping then
 * decides the actual table or column name. The DDL methods build CREATE TABLE text, primary and
 * foreign key constraints and indexes from those resolved names plus the connection's table prefix
 * and type mapping.
 */
package nl.quarara.timeconnect.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataECAuthorisation implements ExtendedPersistenceMetaData {
    /**
     * Every Java path this metadata accepts, including dotted paths through the relations and the
     * bare relation names themselves; containsJavaVariable checks against it.
     */
    private static Set javaVariableNames = new HashSet();
    /**
     * Java names of the four key fields; a HashSet has no order, so it does not give the primary
     * key column order used in getConstraintDefinitions.
     */
    private static Set javaPKVariableNames = new HashSet();
    /**
     * Holds the single class name accepted by isPersistable.
     */
    private static Set persistables = new HashSet();
    private static Set backwardReferenceVariableNames = new HashSet();
    /**
     * The relation tables are keyed by relation variable name; only the four backward-reference
     * names get entries.
     */
    private static HashMap relationType = new HashMap();
    private static HashMap relationMultiplicity = new HashMap();
    /**
     * Keys are the business-object names that javaToBONameMapping produces, such as usr_grpid, so
     * a Java name like usrGrpid must go through that mapping first.
     */
    private static HashMap fieldNames = new HashMap(); //java name = key db name = value
    private static HashMap fieldDescriptions = new HashMap(); //java name = key description = value
    /**
     * Several Java paths collapse onto one field here, so authorized.usernumber,
     * ownedByECUserAsIsAuthorizedFor.usernumber and usrGrpid all reach usr_grpid.
     */
    private static HashMap javaToBONameMapping = new HashMap();
    private static HashMap relationPMDs = new HashMap();
    private static HashMap associatedTabels = new HashMap();
    private static HashMap associatedTableDefinitions = new HashMap();
    /**
     * Static initialisers run in textual order, so this instance exists before the static block
     * fills the lookup tables; getInstance and getPersistingPMD both return it.
     */
    private static PersistenceMetaData inst = new PersistenceMetaDataECAuthorisation();

    static {
        persistables.add("nl.quarara.timeconnect.db.impl.ECAuthorisation_Impl");
        // Each relation-borne key field is listed three times: as a direct field and as a path
        // through each name of the relation that carries it, here the ECUser relation.
        javaVariableNames.add("environment");
        javaVariableNames.add("ownedByECUserAsIsAuthorizedFor.environment");
        javaVariableNames.add("authorized.environment");



        javaVariableNames.add("columndefinition");
        javaVariableNames.add("ownedByECColumnValueAsECAuthorisation.columndefinition");
        javaVariableNames.add("value.columndefinition");



        // On the column value side the field is named code, not columnvaluecode;
        // javaToBONameMapping folds both spellings together.
        javaVariableNames.add("columnvaluecode");
        javaVariableNames.add("ownedByECColumnValueAsECAuthorisation.code");
        javaVariableNames.add("value.code");


        // The user side calls this field usernumber while the direct Java name is usrGrpid.
        javaVariableNames.add("usrGrpid");
        javaVariableNames.add("ownedByECUserAsIsAuthorizedFor.usernumber");
        javaVariableNames.add("authorized.usernumber");



        // The validity dates are plain fields with no relation paths.
        javaVariableNames.add("start");
        javaVariableNames.add("until");

        //PK Java names
        javaPKVariableNames.add("environment");
        javaPKVariableNames.add("usrGrpid");
        javaPKVariableNames.add("columndefinition");
        javaPKVariableNames.add("columnvaluecode");

        //Add extra backward references
        javaVariableNames.add("value");
        // The relation names themselves are also accepted Java variables, so containsJavaVariable
        // is true for both column value relation names and both user relation names.
        javaVariableNames.add("ownedByECColumnValueAsECAuthorisation");
        javaVariableNames.add("authorized");
        javaVariableNames.add("ownedByECUserAsIsAuthorizedFor");
        // Default column names keyed by business-object name; getFieldName passes them to the OR
        // mapping together with the field name.
        fieldNames.put("environment", "AUTH_ENV");
        fieldNames.put("columndefinition", "AUTH_CDEF");
        fieldNames.put("columnvaluecode", "AUTH_CVAL");



        // The key is usr_grpid, so getFieldName with the Java spelling usrGrpid finds no default
        // here; getFieldNameForJavaField translates the Java spelling first.
        fieldNames.put("usr_grpid", "AUTH_UGID");



        fieldNames.put("start", "AUTH_BDATE");
        fieldNames.put("until", "AUTH_EDATE");
        // Descriptions share the business-object keys, so getFieldDescription needs usr_grpid
        // rather than usrGrpid.
        fieldDescriptions.put("environment", "Environment");
        fieldDescriptions.put("columndefinition", "Columndefinition");
        fieldDescriptions.put("columnvaluecode", "Columnvaluecode");



        fieldDescriptions.put("usr_grpid", "Usr grpid");



        fieldDescriptions.put("start", "Start");
        fieldDescriptions.put("until", "Until");
        //business name mapping

        javaToBONameMapping.put("environment", "environment");
        javaToBONameMapping.put("ownedByECUserAsIsAuthorizedFor.environment", "environment");
        javaToBONameMapping.put("authorized.environment", "environment");

        javaToBONameMapping.put("columndefinition", "columndefinition");
        javaToBONameMapping.put("ownedByECColumnValueAsECAuthorisation.columndefinition", "columndefinition");
        javaToBONameMapping.put("value.columndefinition", "columndefinition");

        javaToBONameMapping.put("columnvaluecode", "columnvaluecode");
        // Trace: value.code maps to columnvaluecode, whose default column is AUTH_CVAL.
        javaToBONameMapping.put("ownedByECColumnValueAsECAuthorisation.code", "columnvaluecode");
        javaToBONameMapping.put("value.code", "columnvaluecode");

        javaToBONameMapping.put("usrGrpid", "usr_grpid");
        javaToBONameMapping.put("ownedByECUserAsIsAuthorizedFor.usernumber", "usr_grpid");
        javaToBONameMapping.put("authorized.usernumber", "usr_grpid");

        javaToBONameMapping.put("start", "start");
        javaToBONameMapping.put("until", "until");
        // Each of the four relation names is registered as a backward reference with type Owning,
        // multiplicity One to many and the related metadata: value and
        // ownedByECColumnValueAsECAuthorisation lead to ECColumnValue, authorized and
        // ownedByECUserAsIsAuthorizedFor to ECUser.
        backwardReferenceVariableNames.add("value");
        relationType.put("value", "Owning");
        relationMultiplicity.put("value", "One to many");
        // Calling a static method of the related metadata class here initialises that class as
        // part of this class's initialisation.
        relationPMDs.put("value", PersistenceMetaDataECColumnValue.getInstance());
        backwardReferenceVariableNames.add("ownedByECColumnValueAsECAuthorisation");
        relationType.put("ownedByECColumnValueAsECAuthorisation", "Owning");
        relationMultiplicity.put("ownedByECColumnValueAsECAuthorisation", "One to many");
        relationPMDs.put("ownedByECColumnValueAsECAuthorisation", PersistenceMetaDataECColumnValue.getInstance());
        backwardReferenceVariableNames.add("authorized");
        relationType.put("authorized", "Owning");
        relationMultiplicity.put("authorized", "One to many");
        relationPMDs.put("authorized", PersistenceMetaDataECUser.getInstance());
        backwardReferenceVariableNames.add("ownedByECUserAsIsAuthorizedFor");
        relationType.put("ownedByECUserAsIsAuthorizedFor", "Owning");
        relationMultiplicity.put("ownedByECUserAsIsAuthorizedFor", "One to many");
        relationPMDs.put("ownedByECUserAsIsAuthorizedFor", PersistenceMetaDataECUser.getInstance());
    }

    /**
     * Private so the static instance is the only one.
     */
    private PersistenceMetaDataECAuthorisation() {
        super();
    }

    public static PersistenceMetaData getInstance() {
        return inst;
    }

    /**
     * This object persists itself, so the persisting metadata is the same shared instance.
     */
    public PersistenceMetaData getPersistingPMD() {
        return inst;
    }

    public String getBusinessObjectName() {
        return "ECAuthorisation";
    }
    /**
     * Works for any business-object name, passing the upper-cased name, for example
     * ECAUTHORISATION, to the OR mapping alongside it.
     */
    public String getTableName(String businessObjectName, ConnectionProvider connectionProvider) {
        return connectionProvider.getORMapping().getTableName(businessObjectName, businessObjectName.toUpperCase());
    }

    @Override
    public String getTableName(ConnectionProvider connectionProvider) {
        // For this object the name passed alongside ECAuthorisation is the short AUTH rather than
        // the upper-cased business-object name.
        return connectionProvider.getORMapping().getTableName("ECAuthorisation", "AUTH");
    }

    public String getFieldDescription(String javaFieldName) {
        return (String) fieldDescriptions.get(javaFieldName);
    }

    public String getFieldName(String fieldName, String businessObjectName, ConnectionProvider connectionProvider) {
        // Variant for arbitrary objects: the upper-cased field name goes to the OR mapping instead
        // of a looked-up default.
        return connectionProvider.getORMapping().getTableFieldName(fieldName, businessObjectName, fieldName.toUpperCase());
    }

    @Override
    public String getFieldName(String fieldName, ConnectionProvider connectionProvider) {
        // The default column comes from fieldNames; a name not in that map passes null in its
        // place. Example: start passes AUTH_BDATE.
        return connectionProvider.getORMapping().getTableFieldName(fieldName, "ECAuthorisation", (String) fieldNames.get(fieldName));
    }

    public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider connectionProvider) {
        // Two-step resolution: Java path to business-object name, then to column. Example:
        // ownedByECUserAsIsAuthorizedFor.usernumber becomes usr_grpid, whose default column is
        // AUTH_UGID.
        return getFieldName((String) javaToBONameMapping.get(javaFieldName), connectionProvider);
    }

    public String getTableDescription() {
        return "ECAuthorisation";
    }

    public String getTableDefinition(ConnectionProvider connectionProvider) {
        StringBuffer tableDef = new StringBuffer();
        // The table name carries the connection prefix, and every column resolves through
        // getFieldName, so OR mapping choices show up in the DDL.
        tableDef.append("CREATE TABLE " + connectionProvider.getPrefix() + getTableName(connectionProvider) + " (");
        // Type text comes from the database mapping given a Java type, length and scale; every
        // column is NOT NULL with a fixed default.
        tableDef.append(getFieldName("environment", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL\t,");
        tableDef.append(getFieldName("columndefinition", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL\t,");
        tableDef.append(getFieldName("columnvaluecode", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("String", 29, 0) + " DEFAULT '' NOT NULL\t,");
        tableDef.append(getFieldName("usr_grpid", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("int", 9, 0) + " DEFAULT 0 NOT NULL\t,");
        tableDef.append(getFieldName("start", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("Date", 0, 0) + " DEFAULT '0001-01-01' NOT NULL\t,");
        // The last column has no trailing comma, and no key is declared inline; keys come from
        // getConstraintDefinitions.
        tableDef.append(getFieldName("until", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("Date", 0, 0) + " DEFAULT '0001-01-01' NOT NULL\t");
        tableDef.append(")");
        return new String(tableDef);
    }

    public String[][] getColumnDefinitions(ConnectionProvider connectionProvider) {
        // Each row holds column name, SQL type, default, nullability and description, in the same
        // order as getTableDefinition; every row is replaced by a new five-element array.
        String[][] colDefs = new String[6][4];
        colDefs[0] = new String[] {getFieldName("environment", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Environment"};
        colDefs[1] = new String[] {getFieldName("columndefinition", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Columndefinition"};
        colDefs[2] = new String[] {getFieldName("columnvaluecode", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 29, 0), "''", " NOT NULL", "Columnvaluecode"};
        colDefs[3] = new String[] {getFieldName("usr_grpid", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("int", 9, 0), "0", " NOT NULL", "Usr grpid"};
        // Date defaults are kept as quoted literals so they can be placed into DDL as written.
        colDefs[4] = new String[] {getFieldName("start", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("Date", 0, 0), "'0001-01-01'", " NOT NULL", "Start"};
        colDefs[5] = new String[] {getFieldName("until", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("Date", 0, 0), "'0001-01-01'", " NOT NULL", "Until"};
        return colDefs;
    }

    public Map getIndexDefinitions(ConnectionProvider connectionProvider) {
        HashMap map = new HashMap();

        // Indexes are produced only when the database mapping asks for indexes on foreign key
        // columns; otherwise an empty map is returned.
        if(connectionProvider.getDBMapping().addConstraintForeignKeyColumns()) {
            StringBuffer idxDef = new StringBuffer();
            // The statement starts with the mapping's keyword text, then the prefixed index name
            // and table; its columns match the ECColumnValue foreign key.
            idxDef.append(connectionProvider.getDBMapping().getConstraintForeignKeyColumns() + " " + connectionProvider.getPrefix() + "JSQL_FK_INDX_ECAUTHORISATION" + " ON " + connectionProvider.getPrefix() + getTableName(connectionProvider) + "(");
            idxDef.append(getFieldName("environment", connectionProvider) + " , ");
            idxDef.append(getFieldName("columndefinition", connectionProvider) + " , ");
            idxDef.append(getFieldName("columnvaluecode", connectionProvider) + ")");
            // Index map keys include the prefix, unlike the constraint map keys.
            map.put(connectionProvider.getPrefix() + "JSQL_FK_INDX_ECAUTHORISATION", new String(idxDef));

            // The buffer is cleared and reused for the second index, which covers the ECUser
            // foreign key columns.
            idxDef.setLength(0);
            idxDef.append(connectionProvider.getDBMapping().getConstraintForeignKeyColumns() + " " + connectionProvider.getPrefix() + "JSQL_FK_INDX_ISAUTHORIZEDFOR" + " ON " + connectionProvider.getPrefix() + getTableName(connectionProvider) + "(");
            idxDef.append(getFieldName("environment", connectionProvider) + " , ");
            idxDef.append(getFieldName("usr_grpid", connectionProvider) + ")");
            map.put(connectionProvider.getPrefix() + "JSQL_FK_INDX_ISAUTHORIZEDFOR", new String(idxDef));

        }
        return map;
    }

    public Map getConstraintDefinitions(ConnectionProvider connectionProvider) {
        HashMap map = new HashMap();

        StringBuffer constraintDef = new StringBuffer();
        // Primary key column order is environment, usr_grpid, columndefinition, columnvaluecode;
        // the constraint name is prefixed in the text but the map key is not.
        constraintDef.append(" CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_PK_ECAUTHORISATION" + " PRIMARY KEY(");
        constraintDef.append(getFieldName("environment", connectionProvider) + " , ");
        constraintDef.append(getFieldName("usr_grpid", connectionProvider) + " , ");
        constraintDef.append(getFieldName("columndefinition", connectionProvider) + " , ");
        constraintDef.append(getFieldName("columnvaluecode", connectionProvider) + ")");
        map.put("JSQL_PK_ECAUTHORISATION", new String(constraintDef));

        //Foreign key
        constraintDef.setLength(0);
        // Local columns pair by position with the ECColumnValue columns environment,
        // columndefinition and code, so both lists must keep the same order.
        constraintDef.append(" CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_FK_EC_ECTHRSTN_1528019461" + " FOREIGN KEY(");
        constraintDef.append(getFieldName("environment", connectionProvider) + " , ");
        constraintDef.append(getFieldName("columndefinition", connectionProvider) + " , ");
        constraintDef.append(getFieldName("columnvaluecode", connectionProvider) + ") REFERENCES ");
        constraintDef.append(connectionProvider.getPrefix() + PersistenceMetaDataECColumnValue.getInstance().getTableName(connectionProvider) + " (");
        constraintDef.append(PersistenceMetaDataECColumnValue.getInstance().getFieldName("environment", connectionProvider) + " , ");
        constraintDef.append(PersistenceMetaDataECColumnValue.getInstance().getFieldName("columndefinition", connectionProvider) + " , ");
        constraintDef.append(PersistenceMetaDataECColumnValue.getInstance().getFieldName("code", connectionProvider) + ")");
        // Cascading delete is appended only when the database mapping reports support for it.
        constraintDef.append((connectionProvider.getDBMapping().cascadeDeletionSupport() ? " ON DELETE CASCADE " : ""));
        map.put("JSQL_FK_EC_ECTHRSTN_1528019461", new String(constraintDef));

        //Foreign key
        constraintDef.setLength(0);
        // The second foreign key pairs environment and usr_grpid with the ECUser columns
        // environment and usernumber.
        constraintDef.append(" CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_FK_EC_ISTHRZDF_N327092697" + " FOREIGN KEY(");
        constraintDef.append(getFieldName("environment", connectionProvider) + " , ");
        constraintDef.append(getFieldName("usr_grpid", connectionProvider) + ") REFERENCES ");
        constraintDef.append(connectionProvider.getPrefix() + PersistenceMetaDataECUser.getInstance().getTableName(connectionProvider) + " (");
        constraintDef.append(PersistenceMetaDataECUser.getInstance().getFieldName("environment", connectionProvider) + " , ");
        constraintDef.append(PersistenceMetaDataECUser.getInstance().getFieldName("usernumber", connectionProvider) + ")");
        constraintDef.append((connectionProvider.getDBMapping().cascadeDeletionSupport() ? " ON DELETE CASCADE " : ""));
        map.put("JSQL_FK_EC_ISTHRZDF_N327092697", new String(constraintDef));
        return map;
    }

    public String[][] getRelationColomnPairs(String javaVariableName, ConnectionProvider connectionProvider) {
        // Both names of a relation yield the same pairs, and any other name yields null. Each pair
        // is the prefixed related table.column followed by this table's prefixed table.column; for
        // authorized the second pair ends with this table's usr_grpid column, AUTH_UGID by
        // default.
        if(javaVariableName.equals("value") || javaVariableName.equals("ownedByECColumnValueAsECAuthorisation"))
            return (new String[][] {{connectionProvider.getPrefix() + PersistenceMetaDataECColumnValue.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECColumnValue.getInstance().getFieldName("environment", connectionProvider), connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("environment", connectionProvider)}, {connectionProvider.getPrefix() + PersistenceMetaDataECColumnValue.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECColumnValue.getInstance().getFieldName("columndefinition", connectionProvider), connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("columndefinition", connectionProvider)}, {connectionProvider.getPrefix() + PersistenceMetaDataECColumnValue.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECColumnValue.getInstance().getFieldName("code", connectionProvider), connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("columnvaluecode", connectionProvider)}});
        else if(javaVariableName.equals("authorized") || javaVariableName.equals("ownedByECUserAsIsAuthorizedFor"))
            return (new String[][] {{connectionProvider.getPrefix() + PersistenceMetaDataECUser.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECUser.getInstance().getFieldName("environment", connectionProvider), connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("environment", connectionProvider)}, {connectionProvider.getPrefix() + PersistenceMetaDataECUser.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECUser.getInstance().getFieldName("usernumber", connectionProvider), connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("usr_grpid", connectionProvider)}});

        else
            return null;
    }

    /**
     * Every relation here is one to many, so there are no association column pairs.
     */
    public String[][] getManyToManyColomnPairs(String javaVariableName, ConnectionProvider connectionProvider, String type) {
        return null;
    }

    public PersistenceMetaData getRelationPersistenceMetaData(String javaVariableName) {
        // Gives null for any name other than the four relation names.
        return (PersistenceMetaData) relationPMDs.get(javaVariableName);
    }

    public String getRelationType(String javaVariableName) {
        return (String) relationType.get(javaVariableName);
    }

    public String getRelationMultiplicity(String javaVariableName) {
        return (String) relationMultiplicity.get(javaVariableName);
    }

    public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider connectionProvider) {
        return getTableName((String) associatedTabels.get(javaVariableNameOfRelation), connectionProvider);
    }

    public boolean isBackwardReference(String javaVariableName) {
        return backwardReferenceVariableNames.contains(javaVariableName);
    }

    public Set getJavaVariableNames() {
        // The shared static set itself is returned, so every caller sees the same object.
        return javaVariableNames;
    }

    public Set getJavaPKFieldNames() {
        return javaPKVariableNames;
    }

    public boolean containsJavaVariable(String javaVariableName) {
        return javaVariableNames.contains(javaVariableName);
    }


    /**
     * True because ECAuthorisation has its own table, the one getTableDefinition creates.
     */
    public boolean definesTable() {
        return true;
    }

    @Override
    public boolean isPersistable(Object businessObject) {
        // Compares the exact runtime class name, so a subclass of ECAuthorisation_Impl is not
        // accepted; a null object throws NullPointerException.
        return persistables.contains(businessObject.getClass().getName());
    }

    public String getClassNameConstraint(ConnectionProvider connectionProvider) {
        return null;
    }

    public Map getAssociativeTableDefinitions(ConnectionProvider connectionProvider) {
        // No association tables exist for this object, so each call returns a new empty map.
        return new HashMap();
    }
}
