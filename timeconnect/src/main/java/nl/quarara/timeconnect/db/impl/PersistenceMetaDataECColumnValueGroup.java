/*
 * Describes, to the jsql persistence layer, how ECColumnValueGroup_Impl objects map to a
 * four-column table keyed on environment, column definition, group code and code. A static block
 * fills shared maps and sets once, which link Java field paths to business-object names, column
 * names, descriptions and the two owning relations. The methods then read those maps and resolve
 * each table and column name through the ConnectionProvider's ORMapping, so prefixes and renamings
 * come from the provider. The results are used to build the CREATE TABLE text, the primary and
 * foreign key constraints, the foreign-key indexes and the join column pairs.
 */
package nl.quarara.timeconnect.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataECColumnValueGroup implements ExtendedPersistenceMetaData {
    /**
     * Every Java path a query may name, including dotted paths reached through either owning
     * relation; getJavaVariableNames hands out this same shared Set.
     */
    private static Set javaVariableNames = new HashSet();
    /**
     * The four key fields, in no set order; the key order used in SQL comes from
     * getConstraintDefinitions.
     */
    private static Set javaPKVariableNames = new HashSet();
    /**
     * Exact runtime class names accepted by isPersistable; subclasses do not match.
     */
    private static Set persistables = new HashSet();
    private static Set backwardReferenceVariableNames = new HashSet();
    private static HashMap relationType = new HashMap();
    private static HashMap relationMultiplicity = new HashMap();
    private static HashMap fieldNames = new HashMap();
    private static HashMap fieldDescriptions = new HashMap();
    /**
     * Folds each dotted relation path onto this table's own field, for example owningGroup.code
     * onto grpcode, which is stored in CDGRP_GRP.
     */
    private static HashMap javaToBONameMapping = new HashMap();
    /**
     * Metadata singleton of the owner on the far side of each relation, used to resolve the
     * owner's table and column names.
     */
    private static HashMap relationPMDs = new HashMap();
    private static HashMap associatedTables = new HashMap();
    private static HashMap associatedTableDefinitions = new HashMap();
    /**
     * Created before the static block runs; the empty constructor depends on none of the maps.
     */
    private static PersistenceMetaData inst = new PersistenceMetaDataECColumnValueGroup();

    // Field, key and relation metadata for ECColumnValueGroup, owned by both ECColumnValue and ECGroup
    static {
        persistables.add("nl.quarara.timeconnect.db.impl.ECColumnValueGroup_Impl");
        javaVariableNames.add("environment");
        javaVariableNames.add("ownedByECGroupAsGroupValues.environment");
        javaVariableNames.add("owningGroup.environment");
        javaVariableNames.add("columndefinitionid");
        javaVariableNames.add("ownedByECGroupAsGroupValues.columndefinition");
        javaVariableNames.add("owningGroup.columndefinition");
        javaVariableNames.add("grpcode");
        javaVariableNames.add("ownedByECGroupAsGroupValues.code");
        javaVariableNames.add("owningGroup.code");
        javaVariableNames.add("code");
        javaVariableNames.add("ownedByECColumnValueAsECColumnValueGroup.code");
        javaVariableNames.add("owningColValue.code");
        javaPKVariableNames.add("environment");
        javaPKVariableNames.add("columndefinitionid");
        javaPKVariableNames.add("code");
        javaPKVariableNames.add("grpcode");





        // The relation names are registered as variables too, so containsJavaVariable accepts them
        // alongside their dotted column paths.
        javaVariableNames.add("owningColValue");
        javaVariableNames.add("ownedByECColumnValueAsECColumnValueGroup");
        javaVariableNames.add("owningGroup");
        javaVariableNames.add("ownedByECGroupAsGroupValues");

        fieldNames.put("environment", "CDGRP_ENV");

        fieldNames.put("columndefinitionid", "CDGRP_COL");

        fieldNames.put("grpcode", "CDGRP_GRP");

        fieldNames.put("code", "CDGRP_CODE");

        fieldDescriptions.put("environment", "Environment");

        fieldDescriptions.put("columndefinitionid", "Columndefinitionid");

        fieldDescriptions.put("grpcode", "Grpcode");

        fieldDescriptions.put("code", "Code");

        javaToBONameMapping.put("environment", "environment");
        javaToBONameMapping.put("ownedByECGroupAsGroupValues.environment", "environment");
        javaToBONameMapping.put("owningGroup.environment", "environment");
        javaToBONameMapping.put("columndefinitionid", "columndefinitionid");
        javaToBONameMapping.put("ownedByECGroupAsGroupValues.columndefinition", "columndefinitionid");
        javaToBONameMapping.put("owningGroup.columndefinition", "columndefinitionid");


        javaToBONameMapping.put("grpcode", "grpcode");
        javaToBONameMapping.put("ownedByECGroupAsGroupValues.code", "grpcode");
        javaToBONameMapping.put("owningGroup.code", "grpcode");


        javaToBONameMapping.put("code", "code");
        javaToBONameMapping.put("ownedByECColumnValueAsECColumnValueGroup.code", "code");
        javaToBONameMapping.put("owningColValue.code", "code");

        backwardReferenceVariableNames.add("owningColValue");

        // Each owner has two relation names, one pair for ECColumnValue and one for ECGroup, and
        // both names of a pair get identical metadata.
        relationType.put("owningColValue", "Owning");
        relationMultiplicity.put("owningColValue", "One to many");
        relationPMDs.put("owningColValue", PersistenceMetaDataECColumnValue.getInstance());
        backwardReferenceVariableNames.add("ownedByECColumnValueAsECColumnValueGroup");

        relationType.put("ownedByECColumnValueAsECColumnValueGroup", "Owning");
        relationMultiplicity.put("ownedByECColumnValueAsECColumnValueGroup", "One to many");
        relationPMDs.put("ownedByECColumnValueAsECColumnValueGroup", PersistenceMetaDataECColumnValue.getInstance());
        backwardReferenceVariableNames.add("owningGroup");

        relationType.put("owningGroup", "Owning");
        relationMultiplicity.put("owningGroup", "One to many");
        relationPMDs.put("owningGroup", PersistenceMetaDataECGroup.getInstance());
        backwardReferenceVariableNames.add("ownedByECGroupAsGroupValues");

        relationType.put("ownedByECGroupAsGroupValues", "Owning");
        relationMultiplicity.put("ownedByECGroupAsGroupValues", "One to many");
        relationPMDs.put("ownedByECGroupAsGroupValues", PersistenceMetaDataECGroup.getInstance());
    }

    /**
     * Private, so the instance in inst is the only one.
     */
    private PersistenceMetaDataECColumnValueGroup() {
    }

    public static PersistenceMetaData getInstance() {
        return inst;
    }

    /**
     * This metadata persists itself, so it returns its own singleton.
     */
    public PersistenceMetaData getPersistingPMD() {
        return inst;
    }

    public String getBusinessObjectName() {
        return "ECColumnValueGroup";
    }

    /**
     * Resolves any object name, handing the ORMapping the upper-cased name as the second argument,
     * for example "ecGroup" with "ECGROUP".
     */
    public String getTableName(String objectName, ConnectionProvider provider) {
        return provider.getORMapping().getTableName(objectName, objectName.toUpperCase());
    }

    @Override
    public String getTableName(ConnectionProvider connectionProvider) {
        // COLDEFGRP is the table name passed for this object; the ORMapping and the provider
        // prefix added by callers decide the final name.
        return connectionProvider.getORMapping().getTableName("ECColumnValueGroup", "COLDEFGRP");
    }

    public String getFieldDescription(String name) {
        return (String) fieldDescriptions.get(name);
    }

    public String getFieldName(String fieldName, String objectName, ConnectionProvider provider) {
        // Like the table lookup above, the upper-cased field name is passed as the second
        // argument.
        return provider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
    }

    @Override
    public String getFieldName(String name, ConnectionProvider connectionProvider) {
        // Passes the CDGRP_ column from fieldNames as the second argument; a name missing from
        // fieldNames sends null there.
        return connectionProvider.getORMapping().getTableFieldName(name, "ECColumnValueGroup", (String) fieldNames.get(name));
    }

    public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider provider) {
        // Two-step lookup: owningColValue.code maps to code, then to CDGRP_CODE; an unmapped path
        // reaches getFieldName as null.
        return getFieldName((String) javaToBONameMapping.get(javaFieldName), provider);
    }

    public String getTableDescription() {
        return "ECColumnValueGroup";
    }

    public String getTableDefinition(ConnectionProvider connectionProvider) {
        // Builds four NOT NULL columns in the order environment, columndefinitionid, grpcode,
        // code: two int(3) columns with default 0, then strings of 15 and 29 with default ''. The
        // DBMapping supplies each type text. Keys and constraints are not included here; they come
        // from getConstraintDefinitions.
        return new String("CREATE TABLE " + connectionProvider.getPrefix() + getTableName(connectionProvider) + " (" + getFieldName("environment", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL	," + getFieldName("columndefinitionid", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0 NOT NULL	," + getFieldName("grpcode", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("String", 15, 0) + " DEFAULT '' NOT NULL	," + getFieldName("code", connectionProvider) + " " + connectionProvider.getDBMapping().getSQLDefinition("String", 29, 0) + " DEFAULT '' NOT NULL	)");
    }

    public String[][] getColumnDefinitions(ConnectionProvider connectionProvider) {
        // Each row set below is a new five-entry array holding column name, SQL type, default
        // literal, nullability clause and description, in the same column order as
        // getTableDefinition.
        String[][] columnDefinitions = new String[4][4];
        columnDefinitions[0] = new String[]{getFieldName("environment", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Environment"};
        columnDefinitions[1] = new String[]{getFieldName("columndefinitionid", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Columndefinitionid"};
        columnDefinitions[2] = new String[]{getFieldName("grpcode", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 15, 0), "''", " NOT NULL", "Grpcode"};
        columnDefinitions[3] = new String[]{getFieldName("code", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 29, 0), "''", " NOT NULL", "Code"};
        return columnDefinitions;
    }

    /**
     * Index keys carry the provider prefix, unlike the constraint keys below.
     */
    public Map getIndexDefinitions(ConnectionProvider connectionProvider) {
        HashMap map = new HashMap();
        // Indexes are produced only when the DBMapping asks for foreign-key columns to be indexed;
        // otherwise the map comes back empty.
        if (connectionProvider.getDBMapping().addConstraintForeignKeyColumns()) {
            // Covers the three columns of the ECColumnValue foreign key, in the order it uses.
            map.put(connectionProvider.getPrefix() + "JSQL_FK_INDX_ECCLMN_1615114274", connectionProvider.getDBMapping().getConstraintForeignKeyColumns() + " " + connectionProvider.getPrefix() + "JSQL_FK_INDX_ECCLMN_1615114274 ON " + connectionProvider.getPrefix() + getTableName(connectionProvider) + "(" + getFieldName("environment", connectionProvider) + " , " + getFieldName("columndefinitionid", connectionProvider) + " , " + getFieldName("code", connectionProvider) + ")");
            // Covers the three columns of the ECGroup foreign key, where grpcode plays the part of
            // the group's code.
            map.put(connectionProvider.getPrefix() + "JSQL_FK_INDX_GROUPVALUES", connectionProvider.getDBMapping().getConstraintForeignKeyColumns() + " " + connectionProvider.getPrefix() + "JSQL_FK_INDX_GROUPVALUES ON " + connectionProvider.getPrefix() + getTableName(connectionProvider) + "(" + getFieldName("environment", connectionProvider) + " , " + getFieldName("columndefinitionid", connectionProvider) + " , " + getFieldName("grpcode", connectionProvider) + ")");
        }
        return map;
    }

    public Map getConstraintDefinitions(ConnectionProvider connectionProvider) {
        HashMap map = new HashMap();
        // Primary key order is environment, columndefinitionid, code, grpcode, so a row is one
        // code of a column value placed in one group.
        map.put("JSQL_PK_ECCOLUMNVALUEGROUP", " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_PK_ECCOLUMNVALUEGROUP PRIMARY KEY(" + getFieldName("environment", connectionProvider) + " , " + getFieldName("columndefinitionid", connectionProvider) + " , " + getFieldName("code", connectionProvider) + " , " + getFieldName("grpcode", connectionProvider) + ")");
        // Links this table's environment, columndefinitionid and code to ECColumnValue's
        // environment, columndefinition and code, pair by pair. ON DELETE CASCADE is added only
        // when the DBMapping reports cascade support, so whether deleting a column value also
        // deletes its rows here depends on the database.
        map.put("JSQL_FK_EC_ECCLMNVL_1251655519", " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_FK_EC_ECCLMNVL_1251655519 FOREIGN KEY(" + getFieldName("environment", connectionProvider) + " , " + getFieldName("columndefinitionid", connectionProvider) + " , " + getFieldName("code", connectionProvider) + ") REFERENCES " + connectionProvider.getPrefix() + PersistenceMetaDataECColumnValue.getInstance().getTableName(connectionProvider) + " (" + PersistenceMetaDataECColumnValue.getInstance().getFieldName("environment", connectionProvider) + " , " + PersistenceMetaDataECColumnValue.getInstance().getFieldName("columndefinition", connectionProvider) + " , " + PersistenceMetaDataECColumnValue.getInstance().getFieldName("code", connectionProvider) + ")" + (connectionProvider.getDBMapping().cascadeDeletionSupport() ? " ON DELETE CASCADE " : ""));
        // Group deletion is always restricted: an ECGroup still referenced from this table cannot
        // be deleted.
        map.put("JSQL_FK_EC_GRPVLS_N1622083676", " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_FK_EC_GRPVLS_N1622083676 FOREIGN KEY(" + getFieldName("environment", connectionProvider) + " , " + getFieldName("columndefinitionid", connectionProvider) + " , " + getFieldName("grpcode", connectionProvider) + ") REFERENCES " + connectionProvider.getPrefix() + PersistenceMetaDataECGroup.getInstance().getTableName(connectionProvider) + " (" + PersistenceMetaDataECGroup.getInstance().getFieldName("environment", connectionProvider) + " , " + PersistenceMetaDataECGroup.getInstance().getFieldName("columndefinition", connectionProvider) + " , " + PersistenceMetaDataECGroup.getInstance().getFieldName("code", connectionProvider) + ") ON DELETE RESTRICT ");
        return map;
    }

    public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider connectionProvider) {
        // Both relation names for the ECColumnValue owner give the same pairs.
        if (javaFieldName.equals("owningColValue") || javaFieldName.equals("ownedByECColumnValueAsECColumnValueGroup")) {
            // Each pair is {owner table.column, this table.column}, both qualified with the
            // prefix, for example PREFIX+owner table.environment paired with
            // PREFIX+COLDEFGRP.CDGRP_ENV if the mapping keeps the defaults.
            return new String[][]{{connectionProvider.getPrefix() + PersistenceMetaDataECColumnValue.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECColumnValue.getInstance().getFieldName("environment", connectionProvider), connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("environment", connectionProvider)}, {connectionProvider.getPrefix() + PersistenceMetaDataECColumnValue.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECColumnValue.getInstance().getFieldName("columndefinition", connectionProvider), connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("columndefinitionid", connectionProvider)}, {connectionProvider.getPrefix() + PersistenceMetaDataECColumnValue.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECColumnValue.getInstance().getFieldName("code", connectionProvider), connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("code", connectionProvider)}};
        } else if (javaFieldName.equals("owningGroup") || javaFieldName.equals("ownedByECGroupAsGroupValues")) {
            // Same layout for the ECGroup owner, except that the group's code column pairs with
            // this table's grpcode rather than code.
            return new String[][]{{connectionProvider.getPrefix() + PersistenceMetaDataECGroup.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECGroup.getInstance().getFieldName("environment", connectionProvider), connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("environment", connectionProvider)}, {connectionProvider.getPrefix() + PersistenceMetaDataECGroup.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECGroup.getInstance().getFieldName("columndefinition", connectionProvider), connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("columndefinitionid", connectionProvider)}, {connectionProvider.getPrefix() + PersistenceMetaDataECGroup.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECGroup.getInstance().getFieldName("code", connectionProvider), connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("grpcode", connectionProvider)}};
        }
        // Names other than the four relation names get null.
        return (String[][]) null;
    }

    public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider connectionProvider, String associationTable) {
        // No relation here is many-to-many, so there are no association-table pairs.
        return (String[][]) null;
    }

    public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName) {
        // Returns null for a name that is not one of the four relation names.
        return (PersistenceMetaData) relationPMDs.get(javaFieldName);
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

    public boolean isBackwardReference(String javaVariableNameOfRelation) {
        // True for all four relation names, since every relation here points back to an owner.
        return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
    }

    public Set getJavaVariableNames() {
        // Returns the shared static Set itself, so a change made by a caller is seen by every
        // later lookup.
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

    @Override
    public boolean isPersistable(Object persistable) {
        // Compares the exact runtime class name; a null argument throws a NullPointerException.
        return persistables.contains(persistable.getClass().getName());
    }

    public String getClassNameConstraint(ConnectionProvider connectionProvider) {
        // No class-name discriminator column is used for this table.
        return null;
    }

    public Map getAssociativeTableDefinitions(ConnectionProvider connectionProvider) {
        // A new empty map on each call, since no association tables are defined here.
        return new HashMap();
    }
}
