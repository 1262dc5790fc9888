/*
 * Describes how ECUnitEnvironment rows map to a table and its columns for the jsql layer, which
 * links an ECUnit to an ECEnvironment. A static initializer fills shared lookup tables once when
 * the class loads: Java field names, primary-key fields, column names, descriptions and relation
 * details. The single instance answers metadata queries from those tables. Table and column names
 * always go through the provider's ORMapping, so the names the code builds in are only passed in,
 * not used directly. The DDL, index, constraint and join methods all build their SQL text from
 * those same name lookups.
 */
package nl.quarara.timeconnect.db.impl;

import java.util.HashMap;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataECUnitEnvironment implements ExtendedPersistenceMetaData {

    /**
     * Every Java name the code can map: plain fields, dotted paths into related objects, and the
     * two relation names. getJavaVariableNames hands out this same static set, so a change made by
     * a caller is seen by every user.
     */
    private static java.util.Set javaVariableNames = new java.util.HashSet();
    /**
     * The composite key fields, unitnumber and environment; the primary-key constraint lists the
     * same two columns.
     */
    private static java.util.Set javaPKVariableNames = new java.util.HashSet();
    /**
     * Fully qualified class names accepted by isPersistable; only the _Impl class is listed.
     */
    private static java.util.Set persistables = new java.util.HashSet();
    /**
     * Relation names where this side is the owned end; only ownedByECUnitAsEnvironments is listed.
     */
    private static java.util.Set backwardReferenceVariableNames = new java.util.HashSet();
    private static HashMap relationType = new HashMap();
    private static HashMap relationMultiplicity = new HashMap();
    private static HashMap fieldNames = new HashMap();
    private static HashMap fieldDescriptions = new HashMap();
    /**
     * Maps a Java name, including a dotted relation path, to the business field whose column
     * stores it. For example, ownedByECUnitAsEnvironments.nr maps to unitnumber, because the
     * owning unit's nr is kept locally in UNITENV_NR.
     */
    private static HashMap javaToBONameMapping = new HashMap();
    private static HashMap relationPMDs = new HashMap();
    /**
     * Nothing fills these two maps, so the association-table lookups find no entry.
     */
    private static HashMap associatedTables = new HashMap();
    private static HashMap associatedTableDefinitions = new HashMap();

    private PersistenceMetaDataECUnitEnvironment() {
    }

    /**
     * Created before the static block runs; the constructor is empty, so it does not depend on the
     * maps being filled yet.
     */
    private static PersistenceMetaData inst = new PersistenceMetaDataECUnitEnvironment();

    // Registers the mapped fields, primary key and relations of ECUnitEnvironment.
    static {
        persistables.add("nl.quarara.timeconnect.db.impl.ECUnitEnvironment_Impl");

        javaVariableNames.add( "environment");
        javaVariableNames.add( "environmentsIn.environment");
        javaVariableNames.add( "unitnumber");
        javaVariableNames.add( "ownedByECUnitAsEnvironments.nr");
        javaVariableNames.add( "useFreeDimension1");
        javaVariableNames.add( "descrFreeDimension1");
        javaVariableNames.add( "useFreeDimension2");
        javaVariableNames.add( "descrFreeDimension2");
        javaVariableNames.add( "useFreeDimension3");
        javaVariableNames.add( "descrFreeDimension3");

        javaPKVariableNames.add("unitnumber");
        javaPKVariableNames.add("environment");

        javaVariableNames.add("ownedByECUnitAsEnvironments");
        javaVariableNames.add("environmentsIn");


        fieldNames.put( "environment","UNITENV_ENV");
        fieldNames.put( "unitnumber","UNITENV_NR");
        fieldNames.put( "useFreeDimension1","UNITENV_USEFD1");
        fieldNames.put( "descrFreeDimension1","UNITENV_DESFD1");
        fieldNames.put( "useFreeDimension2","UNITENV_USEFD2");
        fieldNames.put( "descrFreeDimension2","UNITENV_DESFD2");
        fieldNames.put( "useFreeDimension3","UNITENV_USEFD3");
        fieldNames.put( "descrFreeDimension3","UNITENV_DESFD3");

        fieldDescriptions.put( "environment","Environment");
        fieldDescriptions.put( "unitnumber","Unitnumber");
        fieldDescriptions.put( "useFreeDimension1","UseFreeDimension1");
        fieldDescriptions.put( "descrFreeDimension1","DescrFreeDimension1");
        fieldDescriptions.put( "useFreeDimension2","UseFreeDimension2");
        fieldDescriptions.put( "descrFreeDimension2","DescrFreeDimension2");
        fieldDescriptions.put( "useFreeDimension3","UseFreeDimension3");
        fieldDescriptions.put( "descrFreeDimension3","DescrFreeDimension3");

        javaToBONameMapping.put( "environment","environment");
        javaToBONameMapping.put( "environmentsIn.environment","environment");
        javaToBONameMapping.put( "unitnumber","unitnumber");
        javaToBONameMapping.put( "ownedByECUnitAsEnvironments.nr","unitnumber");
        javaToBONameMapping.put( "useFreeDimension1","useFreeDimension1");
        javaToBONameMapping.put( "descrFreeDimension1","descrFreeDimension1");
        javaToBONameMapping.put( "useFreeDimension2","useFreeDimension2");
        javaToBONameMapping.put( "descrFreeDimension2","descrFreeDimension2");
        javaToBONameMapping.put( "useFreeDimension3","useFreeDimension3");
        javaToBONameMapping.put( "descrFreeDimension3","descrFreeDimension3");


        backwardReferenceVariableNames.add("ownedByECUnitAsEnvironments");

        relationType.put( "ownedByECUnitAsEnvironments","Owning");
        relationMultiplicity.put( "ownedByECUnitAsEnvironments","One to many");
        // Each relation keeps the metadata instance of the class on its other end, so callers can
        // move on to that table's columns.
        relationPMDs.put( "ownedByECUnitAsEnvironments",PersistenceMetaDataECUnit.getInstance());

        relationType.put( "environmentsIn","Refering");
        relationMultiplicity.put( "environmentsIn","Many to one");
        relationPMDs.put( "environmentsIn",PersistenceMetaDataECEnvironment.getInstance());
    }

    public static PersistenceMetaData getInstance() {
        return inst;
    }

    public PersistenceMetaData getPersistingPMD() {
        return inst;
    }

    public java.lang.String getBusinessObjectName() {
        return "ECUnitEnvironment";
    }

    /**
     * Uses the given name as the business object name and its upper-case form as the table-name
     * argument to the mapping.
     */
    public java.lang.String getTableName(java.lang.String fullPackageName, nl.quarara.jsql.sql.ConnectionProvider provider) {
        return provider.getORMapping().getTableName(fullPackageName, fullPackageName.toUpperCase());
    }

    public java.lang.String getTableName(ConnectionProvider provider) {
        // Hands the mapping the business object name and the table name UNITENV, and returns
        // whatever name the mapping gives back.
        return provider.getORMapping().getTableName(getBusinessObjectName(),"UNITENV");
    }

    public java.lang.String getFieldDescription(java.lang.String name) {
        return (java.lang.String) fieldDescriptions.get(name);
    }

    public java.lang.String getFieldName(java.lang.String fieldName, java.lang.String objectName, nl.quarara.jsql.sql.ConnectionProvider provider) {
        // Works for any object, not just this one, because it passes the upper-case field name
        // instead of using the fieldNames table.
        return provider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
    }

    public java.lang.String getFieldName(java.lang.String name, nl.quarara.jsql.sql.ConnectionProvider provider) {
        // Looks up the column name written into this class, for example unitnumber to UNITENV_NR,
        // and passes it with ECUnitEnvironment to the mapping. Names with no entry reach the
        // mapping as null.
        return provider.getORMapping().getTableFieldName(name, getBusinessObjectName(), (java.lang.String) fieldNames.get(name));
    }

    public java.lang.String getFieldNameForJavaField(java.lang.String javaFieldName, nl.quarara.jsql.sql.ConnectionProvider provider) {
        // Resolves in two steps: the Java name becomes a business field, then a column.
        // environmentsIn.environment becomes environment, then UNITENV_ENV. A bare relation name
        // such as environmentsIn has no entry, so null is passed on.
        return getFieldName((java.lang.String) javaToBONameMapping.get(javaFieldName), provider);
    }

    public java.lang.String getTableDescription() {
        return "ECUnitEnvironment";
    }

    /**
     * Builds the CREATE TABLE statement as prefix plus mapped table name, followed by the eight
     * columns. Every column is NOT NULL with a default: 0 for the ints, 'false' for the booleans
     * and '' for the 35-long strings. The keys are added separately through
     * getConstraintDefinitions.
     */
    public java.lang.String getTableDefinition(nl.quarara.jsql.sql.ConnectionProvider provider) {
        return new String("CREATE TABLE " + provider.getPrefix() + getTableName(provider) + " ("
                + getFieldName( "environment",provider) + " " + provider.getDBMapping().getSQLDefinition("int",3,0) + " DEFAULT 0 NOT NULL\t,"
                + getFieldName( "unitnumber",provider) + " " + provider.getDBMapping().getSQLDefinition("int",5,0) + " DEFAULT 0 NOT NULL\t,"
                + getFieldName( "useFreeDimension1",provider) + " " + provider.getDBMapping().getSQLDefinition("boolean",0,0) + " DEFAULT 'false' NOT NULL\t,"
                + getFieldName( "descrFreeDimension1",provider) + " " + provider.getDBMapping().getSQLDefinition("String",35,0) + " DEFAULT '' NOT NULL\t,"
                + getFieldName( "useFreeDimension2",provider) + " " + provider.getDBMapping().getSQLDefinition("boolean",0,0) + " DEFAULT 'false' NOT NULL\t,"
                + getFieldName( "descrFreeDimension2",provider) + " " + provider.getDBMapping().getSQLDefinition("String",35,0) + " DEFAULT '' NOT NULL\t,"
                + getFieldName( "useFreeDimension3",provider) + " " + provider.getDBMapping().getSQLDefinition("boolean",0,0) + " DEFAULT 'false' NOT NULL\t,"
                + getFieldName( "descrFreeDimension3",provider) + " " + provider.getDBMapping().getSQLDefinition("String",35,0) + " DEFAULT '' NOT NULL\t)");
    }

    /**
     * Returns one row per column, in the same order as getTableDefinition. Each row holds the
     * mapped column name, the SQL type, the default value, the null clause and the description.
     * The sizes passed to getSQLDefinition, such as int 3 for environment and int 5 for
     * unitnumber, must match the DDL.
     */
    public java.lang.String[][] getColumnDefinitions(nl.quarara.jsql.sql.ConnectionProvider provider) {

        String[][] columnDefinitions = new String[8][4];
        columnDefinitions[0] = new String[]{getFieldName("environment",provider),provider.getDBMapping().getSQLDefinition("int",3,0), "0", " NOT NULL" ,"Environment"};
        columnDefinitions[1] = new String[]{getFieldName("unitnumber",provider),provider.getDBMapping().getSQLDefinition("int",5,0), "0", " NOT NULL" ,"Unitnumber"};
        columnDefinitions[2] = new String[]{getFieldName("useFreeDimension1",provider),provider.getDBMapping().getSQLDefinition("boolean",0,0), "'false'", " NOT NULL" ,"UseFreeDimension1"};
        columnDefinitions[3] = new String[]{getFieldName("descrFreeDimension1",provider),provider.getDBMapping().getSQLDefinition("String",35,0), "''", " NOT NULL" ,"DescrFreeDimension1"};
        columnDefinitions[4] = new String[]{getFieldName("useFreeDimension2",provider),provider.getDBMapping().getSQLDefinition("boolean",0,0), "'false'", " NOT NULL" ,"UseFreeDimension2"};
        columnDefinitions[5] = new String[]{getFieldName("descrFreeDimension2",provider),provider.getDBMapping().getSQLDefinition("String",35,0), "''", " NOT NULL" ,"DescrFreeDimension2"};
        columnDefinitions[6] = new String[]{getFieldName("useFreeDimension3",provider),provider.getDBMapping().getSQLDefinition("boolean",0,0), "'false'", " NOT NULL" ,"UseFreeDimension3"};
        columnDefinitions[7] = new String[]{getFieldName("descrFreeDimension3",provider),provider.getDBMapping().getSQLDefinition("String",35,0), "''", " NOT NULL" ,"DescrFreeDimension3"};
        return columnDefinitions;

    }

    /**
     * Adds indexes on the two foreign-key columns only if the database mapping asks for them;
     * otherwise the map is empty. Keys are the prefixed index names, and values are the dialect's
     * index statement text.
     */
    public java.util.Map getIndexDefinitions(nl.quarara.jsql.sql.ConnectionProvider provider) {
        HashMap result = new HashMap();

        // Indexes unitnumber, which refers to ECUnit, and environment, which refers to
        // ECEnvironment.
        if (provider.getDBMapping().addConstraintForeignKeyColumns()) {
            result.put(provider.getPrefix() + "JSQL_FK_INDX_" + "ENVIRONMENTS", provider.getDBMapping().getConstraintForeignKeyColumns()
                       + " " + provider.getPrefix() + "JSQL_FK_INDX_" + "ENVIRONMENTS" + " ON " + provider.getPrefix() + getTableName(provider)
                       + "(" + getFieldName( "unitnumber",provider)
                       + ")");
            result.put(provider.getPrefix() + "JSQL_FK_INDX_" + "ENVIRONMENTSIN", provider.getDBMapping().getConstraintForeignKeyColumns()
                       + " " + provider.getPrefix() + "JSQL_FK_INDX_" + "ENVIRONMENTSIN" + " ON " + provider.getPrefix() + getTableName(provider)
                       + "(" + getFieldName( "environment",provider)
                       + ")");
        }
        return result;
    }

    public java.util.Map getConstraintDefinitions(nl.quarara.jsql.sql.ConnectionProvider provider) {
        // The primary-key entry is keyed without the prefix, but its constraint text uses the
        // prefixed name.
        HashMap result = new HashMap();
        result.put("JSQL_PK_ECUNITENVIRONMENT", " CONSTRAINT " + provider.getPrefix() + "JSQL_PK_ECUNITENVIRONMENT" + " PRIMARY KEY("
                   + getFieldName("unitnumber",provider)
                   + " , " + getFieldName("environment",provider)
                   + ")");
        // With ON DELETE RESTRICT, an ECUnit row can't be deleted while any row here still holds
        // its nr in unitnumber. The same rule applies to ECEnvironment through the next
        // constraint.
        result.put("JSQL_FK_EC_ENVRNMNTS_710718638", " CONSTRAINT " + provider.getPrefix() + "JSQL_FK_EC_ENVRNMNTS_710718638" + " FOREIGN KEY("
                   + getFieldName("unitnumber",provider)
                   + ") REFERENCES " + provider.getPrefix()
                   + PersistenceMetaDataECUnit.getInstance().getTableName(provider) + " ("
                   + PersistenceMetaDataECUnit.getInstance().getFieldName("nr",provider) + ") ON DELETE RESTRICT ");
        result.put("JSQL_FK_EC_ENVRNMNTS_100813395", " CONSTRAINT " + provider.getPrefix() + "JSQL_FK_EC_ENVRNMNTS_100813395" + " FOREIGN KEY("
                   + getFieldName("environment",provider)
                   + ") REFERENCES " + provider.getPrefix()
                   + PersistenceMetaDataECEnvironment.getInstance().getTableName(provider) + " ("
                   + PersistenceMetaDataECEnvironment.getInstance().getFieldName("environment",provider) + ") ON DELETE RESTRICT ");
        return result;
    }

    /**
     * Gives the join for a relation as one pair: the column on the related table, then the
     * matching column here. For ownedByECUnitAsEnvironments that is prefix+ECUnit table.nr paired
     * with prefix+UNITENV.unitnumber. Any other name returns null.
     */
    public java.lang.String[][] getRelationColomnPairs(java.lang.String javaFieldName, nl.quarara.jsql.sql.ConnectionProvider provider) {
        if(javaFieldName.equals("ownedByECUnitAsEnvironments")) {
            return new String[][]{{provider.getPrefix() + PersistenceMetaDataECUnit.getInstance().getTableName(provider) + "." + PersistenceMetaDataECUnit.getInstance().getFieldName("nr",provider), provider.getPrefix() + getTableName(provider) + "." + getFieldName("unitnumber",provider)}};
        }
        if(javaFieldName.equals("environmentsIn")) {
            return new String[][]{{provider.getPrefix() + PersistenceMetaDataECEnvironment.getInstance().getTableName(provider) + "." + PersistenceMetaDataECEnvironment.getInstance().getFieldName("environment",provider), provider.getPrefix() + getTableName(provider) + "." + getFieldName("environment",provider)}};
        }
        return (String[][])null;
    }

    /**
     * No relation here goes through a link table, so there are no many-to-many pairs for any name.
     */
    public java.lang.String[][] getManyToManyColomnPairs(java.lang.String javaFieldName, nl.quarara.jsql.sql.ConnectionProvider provider, String prefix) {
        return (String[][])null;
    }

    /**
     * Returns the other end's metadata for the two registered relations, or null for any other
     * name.
     */
    public nl.quarara.jsql.sql.PersistenceMetaData getRelationPersistenceMetaData(java.lang.String javaFieldName) {
        return (PersistenceMetaData) relationPMDs.get(javaFieldName);
    }

    public java.lang.String getRelationType(java.lang.String javaVariableNameOfRelation) {
        return (String) relationType.get(javaVariableNameOfRelation);
    }

    public java.lang.String getRelationMultiplicity(java.lang.String javaVariableNameOfRelation) {
        return (String) relationMultiplicity.get(javaVariableNameOfRelation);
    }

    /**
     * Looks up associatedTables, which is empty, so the table-name lookup always gets null as its
     * name.
     */
    public java.lang.String getAssociationTableName(java.lang.String javaVariableNameOfRelation, nl.quarara.jsql.sql.ConnectionProvider provider) {
        return getTableName((String) associatedTables.get(javaVariableNameOfRelation), provider);
    }

    /**
     * True only for ownedByECUnitAsEnvironments, where this class holds the key of the owning
     * ECUnit.
     */
    public boolean isBackwardReference(java.lang.String javaVariableNameOfRelation) {

        return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
    }

    public java.util.Set getJavaVariableNames() {
        return  javaVariableNames;
    }

    public java.util.Set getJavaPKFieldNames() {
        return  javaPKVariableNames;
    }

    /**
     * Also accepts dotted paths such as ownedByECUnitAsEnvironments.nr, because they are stored in
     * the same set.
     */
    public boolean containsJavaVariable(java.lang.String javaFieldName) {
        return javaVariableNames.contains(javaFieldName);
    }

    public boolean definesTable() {
        return true;
    }

    /**
     * Compares the exact runtime class name, so a subclass of the _Impl class is not accepted.
     */
    public boolean isPersistable(java.lang.Object object) {
        return persistables.contains( object.getClass().getName());
    }

    /**
     * Returns no class-name condition, so queries on this table don't filter by class.
     */
    public java.lang.String getClassNameConstraint(nl.quarara.jsql.sql.ConnectionProvider provider) {
        return null;
    }

    /**
     * A fresh empty map on each call, because this class defines no association tables.
     */
    public java.util.Map getAssociativeTableDefinitions(nl.quarara.jsql.sql.ConnectionProvider provider) {
        return new HashMap();
    }
}
