/*
 * Describes how ECColumnValue objects map to a database table. It supplies table and column names,
 * DDL, key constraints and the join columns for each relation. The static initializer fills
 * shared, class-level sets and maps once, when the class loads. The single instance's methods read
 * those collections and resolve the final names through the ConnectionProvider's OR mapping, with
 * the hard-coded names as defaults. The provider's DB mapping supplies SQL types and dialect
 * switches. Callers prepend provider.getPrefix() to every table name, and the SQL builders here do
 * the same.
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
 * Holds no per-instance state, so the one instance and every caller share the same static
 * collections.
 */
public class PersistenceMetaDataECColumnValue implements ExtendedPersistenceMetaData
{

    /**
     * Holds plain field names, dotted paths that reach a key field through a relation, and
     * relation names. getJavaVariableNames and containsJavaVariable both read this one set.
     */
    private static Set javaVariableNames = new HashSet();
    /**
     * These three names are the same columns, in the same order, that getConstraintDefinitions
     * puts in the primary key; change both together.
     */
    private static Set javaPKVariableNames = new HashSet();
    /**
     * Holds fully qualified class names, which isPersistable compares with
     * object.getClass().getName() by exact string match.
     */
    private static Set persistables = new HashSet();
    /**
     * Only the relations added here make isBackwardReference return true; the other relations in
     * relationPMDs are left out on purpose by the static block.
     */
    private static Set backwardReferenceVariableNames = new HashSet();
    /**
     * Values are the literal strings "Owning" or "Refering", stored exactly as spelled, so any
     * code that compares them must use the same spelling.
     */
    private static HashMap relationType = new HashMap();
    /**
     * Values are free-text strings such as "One to many" or "Many to one", keyed by relation name.
     */
    private static HashMap relationMultiplicity = new HashMap();
    /**
     * Default column names, passed as the fallback to the OR mapping. Only plain fields have
     * entries, so a lookup for a relation or a dotted path yields null.
     */
    private static HashMap fieldNames = new HashMap();
    /**
     * Human-readable labels per plain field; the same labels are repeated as the last entry of
     * each getColumnDefinitions row.
     */
    private static HashMap fieldDescriptions = new HashMap();
    /**
     * Reduces a Java name to the local business-object field it stands for, so a dotted path such
     * as "columnvalues.environment" resolves to the column of "environment".
     */
    private static HashMap javaToBONameMapping = new HashMap();
    /**
     * Relation name to the singleton metadata of the object on the other side of that relation.
     */
    private static HashMap relationPMDs = new HashMap();
    /**
     * Relation name to the object name of an association table, read by getAssociationTableName.
     */
    private static HashMap associatedTables = new HashMap();
    private static HashMap associatedTableDefinitions = new HashMap();

    /**
     * Static initializers run in source order, so this instance is built after the empty
     * collections exist but before the static block fills them; the private constructor reads none
     * of them, so the order is harmless.
     */
    private static PersistenceMetaData inst = new PersistenceMetaDataECColumnValue();

    /**
     * Runs once, when the class is initialized. The getInstance calls on related metadata classes
     * below initialize those classes at that point.
     */
    static
    {
        // JavaClassNames
        persistables.add( "nl.quarara.timeconnect.db.impl.ECColumnValue_Impl" );

        // JavaVariableNames
        javaVariableNames.add( "description" );
        javaVariableNames.add( "start" );
        javaVariableNames.add( "until" );
        javaVariableNames.add( "code" );
        javaVariableNames.add( "environment" );
        // Dotted paths name a key field reached through a relation; listing them lets
        // containsJavaVariable accept them, and javaToBONameMapping maps them back to the local
        // field.
        javaVariableNames.add( "ownedByECColumnDefinitionAsColumnValues.environment" );
        javaVariableNames.add( "columnvalues.environment" );
        javaVariableNames.add( "columndefinition" );
        javaVariableNames.add( "ownedByECColumnDefinitionAsColumnValues.columndefinition" );
        javaVariableNames.add( "columnvalues.columndefinition" );
        javaVariableNames.add( "unit" );
        javaVariableNames.add( "projectleader" );
        javaVariableNames.add( "timestamp" );
        javaVariableNames.add( "visitRegistration" );
        javaVariableNames.add( "expenses" );
        javaVariableNames.add( "vatpercentage" );

        // JavaVariableNamesForPrimaryKey
        javaPKVariableNames.add( "environment" );
        javaPKVariableNames.add( "columndefinition" );
        javaPKVariableNames.add( "code" );

        // JavaVariableNamesForRelations
        javaVariableNames.add( "columnvalues" );
        javaVariableNames.add( "ownedByECColumnDefinitionAsColumnValues" );
        javaVariableNames.add( "referencedByECWorkflowAcceptedPeriodAsFor" );
        javaVariableNames.add( "eCColumnValueGroup" );
        javaVariableNames.add( "eCAuthorisation" );
        javaVariableNames.add( "attributesOf" );

        // JavaFieldNames mapped to TableFieldNames
        fieldNames.put( "description", "CVAL_DESCR" );
        fieldNames.put( "start", "CVAL_SDATE" );
        fieldNames.put( "until", "CVAL_EDATE" );
        fieldNames.put( "code", "CVAL_CODE" );
        fieldNames.put( "environment", "CVAL_ENV" );
        fieldNames.put( "columndefinition", "CVAL_DEF" );
        fieldNames.put( "unit", "CVAL_UNIT" );
        fieldNames.put( "projectleader", "CVAL_PRL" );
        // Unlike the other columns, this one starts with the table's default name rather than the
        // shared CVAL_ prefix, so don't derive column names from a common prefix.
        fieldNames.put( "timestamp", "COLVAL_TIMESTAMP" );
        fieldNames.put( "visitRegistration", "CVAL_VISIT" );
        fieldNames.put( "expenses", "CVAL_EXP" );
        fieldNames.put( "vatpercentage", "CVAL_VPERC" );

        // JavaFieldNames mapped to field descriptions
        fieldDescriptions.put( "description", "Description" );
        fieldDescriptions.put( "start", "Start" );
        fieldDescriptions.put( "until", "Until" );
        fieldDescriptions.put( "code", "Code" );
        fieldDescriptions.put( "environment", "Environment" );
        fieldDescriptions.put( "columndefinition", "Columndefinition" );
        fieldDescriptions.put( "unit", "Unit" );
        fieldDescriptions.put( "projectleader", "Projectleader" );
        fieldDescriptions.put( "timestamp", "Timestamp" );
        fieldDescriptions.put( "visitRegistration", "VisitRegistration" );
        fieldDescriptions.put( "expenses", "Expenses" );
        fieldDescriptions.put( "vatpercentage", "Vatpercentage" );

        // JavaFieldNames mapped to BOFieldNames
        javaToBONameMapping.put( "description", "description" );
        javaToBONameMapping.put( "start", "start" );
        javaToBONameMapping.put( "until", "until" );
        javaToBONameMapping.put( "code", "code" );
        javaToBONameMapping.put( "environment", "environment" );
        javaToBONameMapping.put( "ownedByECColumnDefinitionAsColumnValues.environment", "environment" );
        javaToBONameMapping.put( "columnvalues.environment", "environment" );
        javaToBONameMapping.put( "columndefinition", "columndefinition" );
        javaToBONameMapping.put( "ownedByECColumnDefinitionAsColumnValues.columndefinition", "columndefinition" );
        javaToBONameMapping.put( "columnvalues.columndefinition", "columndefinition" );
        javaToBONameMapping.put( "unit", "unit" );
        javaToBONameMapping.put( "projectleader", "projectleader" );
        javaToBONameMapping.put( "timestamp", "timestamp" );
        javaToBONameMapping.put( "visitRegistration", "visitRegistration" );
        javaToBONameMapping.put( "expenses", "expenses" );
        javaToBONameMapping.put( "vatpercentage", "vatpercentage" );

        // The two names for the ECColumnDefinition relation are the same link seen from each side,
        // which is why both get identical type, multiplicity and target metadata.
        backwardReferenceVariableNames.add( "columnvalues" );
        relationType.put( "columnvalues", "Owning" );
        relationMultiplicity.put( "columnvalues", "One to many" );
        // Stores the related class's singleton, so both relation names resolve to the same
        // metadata object.
        relationPMDs.put( "columnvalues", PersistenceMetaDataECColumnDefinition.getInstance() );
        backwardReferenceVariableNames.add( "ownedByECColumnDefinitionAsColumnValues" );
        relationType.put( "ownedByECColumnDefinitionAsColumnValues", "Owning" );
        relationMultiplicity.put( "ownedByECColumnDefinitionAsColumnValues", "One to many" );
        relationPMDs.put( "ownedByECColumnDefinitionAsColumnValues", PersistenceMetaDataECColumnDefinition.getInstance() );
        backwardReferenceVariableNames.add( "referencedByECWorkflowAcceptedPeriodAsFor" );
        relationType.put( "referencedByECWorkflowAcceptedPeriodAsFor", "Refering" );
        relationMultiplicity.put( "referencedByECWorkflowAcceptedPeriodAsFor", "Many to one" );
        relationPMDs.put( "referencedByECWorkflowAcceptedPeriodAsFor", PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance() );
        // From here on, relations are registered without a backwardReferenceVariableNames entry,
        // so isBackwardReference returns false for them.
        relationType.put( "eCColumnValueGroup", "Owning" );
        relationMultiplicity.put( "eCColumnValueGroup", "One to many" );
        relationPMDs.put( "eCColumnValueGroup", PersistenceMetaDataECColumnValueGroup.getInstance() );
        relationType.put( "eCAuthorisation", "Owning" );
        relationMultiplicity.put( "eCAuthorisation", "One to many" );
        relationPMDs.put( "eCAuthorisation", PersistenceMetaDataECAuthorisation.getInstance() );
        relationType.put( "attributesOf", "Owning" );
        relationMultiplicity.put( "attributesOf", "One to many" );
        relationPMDs.put( "attributesOf", PersistenceMetaDataECColumnValueAttributes.getInstance() );

    }

    /**
     * Private, so getInstance's shared object is the only instance.
     */
    private PersistenceMetaDataECColumnValue()
    {
        ;
    }

    public static PersistenceMetaData getInstance()
    {
        return inst;
    }

    /**
     * This metadata both describes and persists the object, so it returns itself rather than a
     * parent's metadata.
     */
    public PersistenceMetaData getPersistingPMD()
    {
        return inst;
    }

    public String getBusinessObjectName()
    {
        return "ECColumnValue";
    }

    /**
     * Uses the upper-cased object name as the default table name, so objectName must be non-null;
     * the OR mapping may return a different name.
     */
    public String getTableName( String objectName, ConnectionProvider provider )
    {
        return provider.getORMapping().getTableName( objectName, objectName.toUpperCase() );
    }

    /**
     * Logical name "ECColumnValue" with default "COLVAL". The result carries no prefix; every SQL
     * builder in this class adds provider.getPrefix() in front of it.
     */
    public String getTableName( ConnectionProvider provider )
    {
        return provider.getORMapping().getTableName( "ECColumnValue", "COLVAL" );
    }

    /**
     * Returns null for relation names, dotted paths and unknown names, since only plain fields
     * have descriptions.
     */
    public String getFieldDescription( String name )
    {
        return (String) fieldDescriptions.get( name );
    }

    /**
     * Generic form for any object: the default column name is the upper-cased field name, so
     * fieldName must be non-null.
     */
    public String getFieldName( String fieldName, String objectName, ConnectionProvider provider )
    {
        return provider.getORMapping().getTableFieldName( fieldName, objectName, fieldName.toUpperCase() );
    }

    /**
     * Uses this table's default from fieldNames. For a name without an entry, the OR mapping
     * receives null as its default.
     */
    public String getFieldName( String name, ConnectionProvider provider )
    {
        return provider.getORMapping().getTableFieldName( name, "ECColumnValue", (String) fieldNames.get( name ) );
    }

    /**
     * Resolves in two steps. For example,
     * "ownedByECColumnDefinitionAsColumnValues.columndefinition" maps to "columndefinition", which
     * gives CVAL_DEF unless the OR mapping overrides it. An unknown name passes null into
     * getFieldName.
     */
    public String getFieldNameForJavaField( String javaFieldName, ConnectionProvider provider )
    {
        return getFieldName( (String) javaToBONameMapping.get( javaFieldName ), provider );
    }

    /**
     * Returns a fixed text that does not depend on the provider.
     */
    public String getTableDescription()
    {
        return "Implemetation of definition";
    }

    /**
     * Builds CREATE TABLE with the prefixed table name and the twelve plain columns in the same
     * order as getColumnDefinitions. Each column's SQL type comes from getSQLDefinition(javaType,
     * length, scale), followed by a literal default and NOT NULL. Keys are not included; they come
     * from getConstraintDefinitions.
     */
    public String getTableDefinition( ConnectionProvider provider )
    {
        // A type, length or default changed here must also be changed in the matching
        // getColumnDefinitions row, since both describe the same columns independently. For
        // example, vatpercentage uses BigDecimal with length 7 and scale 2 and defaults to 0.00 in
        // both places.
        return new String( new StringBuilder().append( "CREATE TABLE " ).append( provider.getPrefix() ).append( getTableName( provider ) ).append( " (" ).append( getFieldName(
                       "description", provider ) ).append( " " ).append( provider.getDBMapping().getSQLDefinition( "String", 35,
                                                                           0 ) ).append( " DEFAULT '' NOT NULL	," ).append( getFieldName(
                       "start", provider ) ).append( " " ).append( provider.getDBMapping().getSQLDefinition( "Date", 0, 0 ) ).append( " DEFAULT '2003-01-01' NOT NULL	," ).append(
                       getFieldName( "until", provider ) ).append( " " ).append( provider.getDBMapping().getSQLDefinition( "Date", 0,
                                                                                     0 ) ).append( " DEFAULT '2003-01-01' NOT NULL	," ).append( getFieldName(
                       "code", provider ) ).append( " " ).append( provider.getDBMapping().getSQLDefinition( "String",
                                                                      29, 0 ) ).append( " DEFAULT '' NOT NULL	," ).append( getFieldName(
                       "environment", provider ) ).append( " " ).append( provider.getDBMapping().getSQLDefinition( "int", 3,
                                                                              0 ) ).append( " DEFAULT 0 NOT NULL	," ).append(
                       getFieldName( "columndefinition", provider ) ).append( " " ).append( provider.getDBMapping().getSQLDefinition( "int", 3,
                                                                                                        0 ) ).append( " DEFAULT 0 NOT NULL	," ).append( getFieldName(
                       "unit", provider ) ).append( " " ).append( provider.getDBMapping().getSQLDefinition( "int", 5, 0 ) ).append( " DEFAULT 0 NOT NULL	," ).append(
                       getFieldName( "projectleader", provider ) ).append( " " ).append( provider.getDBMapping().getSQLDefinition( "int", 9,
                                                                                             0 ) ).append( " DEFAULT 0 NOT NULL	," ).append( getFieldName(
                       "timestamp", provider ) ).append( " " ).append( provider.getDBMapping().getSQLDefinition( "long", 14,
                                                                           0 ) ).append( " DEFAULT 0 NOT NULL	," ).append( getFieldName(
                       "visitRegistration", provider ) ).append( " " ).append( provider.getDBMapping().getSQLDefinition( "boolean", 0, 0 ) ).append(
                       " DEFAULT 'false' NOT NULL	," ).append( getFieldName( "expenses", provider ) ).append( " " ).append(
                       provider.getDBMapping().getSQLDefinition( "boolean",
                                                                  0, 0 ) ).append( " DEFAULT 'false' NOT NULL	," ).append(
                       getFieldName( "vatpercentage", provider ) ).append( " " ).append( provider.getDBMapping().getSQLDefinition( "BigDecimal", 7,
                                                                                             2 ) ).append( " DEFAULT 0.00 NOT NULL	)" ).toString() );
    }

    /**
     * Returns one row per plain column, in the same order as getTableDefinition. Each row as built
     * holds the column name, SQL type, default literal, " NOT NULL" with its leading space, and
     * the description.
     */
    public String[][] getColumnDefinitions( ConnectionProvider provider )
    {
        // Twelve rows, one for each entry of fieldNames. Adding a plain field means growing this
        // size and adding a row.
        String[][] columnDefinitions = new String[12][4];

        // Empty-string default for a text column of length 35, matching the DDL.
        columnDefinitions[0] = new String[]
        {
            getFieldName( "description", provider ), provider.getDBMapping().getSQLDefinition( "String", 35,
                                                                                               0 ), "''", " NOT NULL", "Description"
        };
        // The date columns carry a quoted date literal as their default, the same literal the DDL
        // uses.
        columnDefinitions[1] = new String[]
        {
            getFieldName( "start", provider ), provider.getDBMapping().getSQLDefinition( "Date", 0,
                    0 ), "'2003-01-01'", " NOT NULL", "Start"
        };
        columnDefinitions[2] = new String[]
        {
            getFieldName( "until", provider ), provider.getDBMapping().getSQLDefinition( "Date", 0,
                    0 ), "'2003-01-01'", " NOT NULL", "Until"
        };
        columnDefinitions[3] = new String[]
        {
            getFieldName( "code", provider ), provider.getDBMapping().getSQLDefinition( "String", 29,
                                                                                        0 ), "''", " NOT NULL", "Code"
        };
        // environment and columndefinition are integers of length 3; together with code they form
        // the primary key.
        columnDefinitions[4] = new String[]
        {
            getFieldName( "environment", provider ), provider.getDBMapping().getSQLDefinition( "int", 3,
                    0 ), "0", " NOT NULL", "Environment"
        };
        columnDefinitions[5] = new String[]
        {
            getFieldName( "columndefinition", provider ), provider.getDBMapping().getSQLDefinition( "int", 3,
                    0 ), "0", " NOT NULL", "Columndefinition"
        };
        columnDefinitions[6] = new String[]
        {
            getFieldName( "unit", provider ), provider.getDBMapping().getSQLDefinition( "int", 5,
                    0 ), "0", " NOT NULL", "Unit"
        };
        columnDefinitions[7] = new String[]
        {
            getFieldName( "projectleader", provider ), provider.getDBMapping().getSQLDefinition( "int", 9,
                    0 ), "0", " NOT NULL", "Projectleader"
        };
        // Passes the long type with length 14; the DB mapping decides the actual SQL type.
        columnDefinitions[8] = new String[]
        {
            getFieldName( "timestamp", provider ), provider.getDBMapping().getSQLDefinition( "long", 14,
                    0 ), "0", " NOT NULL", "Timestamp"
        };
        // Booleans default to the quoted text 'false', exactly as in the DDL.
        columnDefinitions[9] = new String[]
        {
            getFieldName( "visitRegistration", provider ), provider.getDBMapping().getSQLDefinition( "boolean", 0,
                    0 ), "'false'", " NOT NULL", "VisitRegistration"
        };
        columnDefinitions[10] = new String[]
        {
            getFieldName( "expenses", provider ), provider.getDBMapping().getSQLDefinition( "boolean", 0,
                    0 ), "'false'", " NOT NULL", "Expenses"
        };
        // Length 7 and scale 2 are passed to the DB mapping; the 0.00 default carries the same two
        // decimals.
        columnDefinitions[11] = new String[]
        {
            getFieldName( "vatpercentage", provider ), provider.getDBMapping().getSQLDefinition( "BigDecimal", 7,
                    2 ), "0.00", " NOT NULL", "Vatpercentage"
        };
        return columnDefinitions;
    }

    /**
     * Returns an empty map unless the DB mapping asks for indexes on foreign-key columns.
     * Otherwise it returns one entry keyed by the prefixed index name. Its value starts with the
     * mapping's own statement text and then names ON prefix+table(environment , columndefinition),
     * the same columns as the foreign key.
     */
    public Map getIndexDefinitions( ConnectionProvider provider )
    {
        HashMap map = new HashMap();

        if ( provider.getDBMapping().addConstraintForeignKeyColumns() )
        {
            map.put( new StringBuilder().append( provider.getPrefix() ).append( "JSQL_FK_INDX_COLUMNVALUES" ).toString(),
                     new StringBuilder().append( provider.getDBMapping().getConstraintForeignKeyColumns() ).append( " " ).append(
                             provider.getPrefix() ).append( "JSQL_FK_INDX_COLUMNVALUES ON " ).append( provider.getPrefix() ).append(
                             getTableName( provider ) ).append( "(" ).append( getFieldName( "environment", provider ) ).append( " , " ).append(
                             getFieldName( "columndefinition", provider ) ).append( ")" ).toString() );
        }
        return map;
    }

    /**
     * The keys are unprefixed constraint names, while each value is a fragment starting with "
     * CONSTRAINT " and the prefixed name. The result always holds two entries: the primary key and
     * the foreign key to the column definition table.
     */
    public Map getConstraintDefinitions( ConnectionProvider provider )
    {
        HashMap map = new HashMap();

        // Primary key over environment, columndefinition and code, in the same order as
        // javaPKVariableNames.
        map.put( "JSQL_PK_ECCOLUMNVALUE",
                 new StringBuilder().append( " CONSTRAINT " ).append( provider.getPrefix() ).append( "JSQL_PK_ECCOLUMNVALUE PRIMARY KEY(" ).append(
                         getFieldName( "environment", provider ) ).append( " , " ).append( getFieldName( "columndefinition", provider ) ).append(
                         " , " ).append( getFieldName( "code", provider ) ).append( ")" ).toString() );
        // Links environment and columndefinition to the matching key columns of the column
        // definition table, resolved through that class's own metadata. ON DELETE CASCADE is added
        // only when the DB mapping reports support, so on other databases deleting a definition
        // does not remove its values here.
        map.put( "JSQL_FK_EC_CLMNVLS_N995776358",
                 new StringBuilder().append( " CONSTRAINT " ).append( provider.getPrefix() ).append( "JSQL_FK_EC_CLMNVLS_N995776358 FOREIGN KEY(" ).append(
                         getFieldName( "environment", provider ) ).append( " , " ).append( getFieldName( "columndefinition", provider ) ).append(
                         ") REFERENCES " ).append( provider.getPrefix() ).append(
                         PersistenceMetaDataECColumnDefinition.getInstance().getTableName( provider ) ).append( " (" ).append(
                         PersistenceMetaDataECColumnDefinition.getInstance().getFieldName(
                                 "environment", provider ) ).append(
                         " , " ).append(
                         PersistenceMetaDataECColumnDefinition.getInstance().getFieldName( "columndefinition", provider ) ).append( ")" ).append(
                         provider.getDBMapping().cascadeDeletionSupport() ? " ON DELETE CASCADE " : "" ).toString() );

        return map;
    }

    /**
     * Returns the join columns for a relation as pairs, each pair being the other table's column
     * and then this table's column. Both are written as prefix + table + "." + column. Names that
     * are not handled below, including every plain field, return null.
     */
    public String[][] getRelationColomnPairs( String javaFieldName, ConnectionProvider provider )
    {
        // Both names denote the same relation to the column definition, so they share one branch.
        // The join uses only environment and columndefinition, because code is a key part of this
        // table alone.
        if ( ( javaFieldName.equals( "columnvalues" ) ) || ( javaFieldName.equals( "ownedByECColumnDefinitionAsColumnValues" ) ) )
        {
            // Example: with an empty prefix and no OR mapping overrides, the first pair's second
            // element is "COLVAL.CVAL_ENV". The first element is the definition table's
            // environment column, resolved by that class's metadata.
            return new String[][]
            {
                {
                    new StringBuilder().append( provider.getPrefix() ).append(
                            PersistenceMetaDataECColumnDefinition.getInstance().getTableName( provider ) ).append( "." ).append(
                            PersistenceMetaDataECColumnDefinition.getInstance().getFieldName(
                                    "environment", provider ) ).toString(),
                    new StringBuilder().append( provider.getPrefix() ).append( getTableName( provider ) ).append( "." ).append(
                            getFieldName( "environment", provider ) ).toString()
                },
                {
                    new StringBuilder().append( provider.getPrefix() ).append(
                            PersistenceMetaDataECColumnDefinition.getInstance().getTableName( provider ) ).append( "." ).append(
                            PersistenceMetaDataECColumnDefinition.getInstance().getFieldName( "columndefinition", provider ) ).toString(),
                    new StringBuilder().append( provider.getPrefix() ).append( getTableName( provider ) ).append( "." ).append(
                            getFieldName( "columndefinition", provider ) ).toString()
                }
            };
        }
        // Three pairs, because the group joins on the full key of this table. The group's side
        // calls its key columns "environment", "columndefinitionid" and "code", each resolved by
        // the group's own metadata.
        if ( javaFieldName.equals( "eCColumnValueGroup" ) )
        {
            return new String[][]
            {
                {
                    new StringBuilder().append( provider.getPrefix() ).append(
                            PersistenceMetaDataECColumnValueGroup.getInstance().getTableName( provider ) ).append( "." ).append(
                            PersistenceMetaDataECColumnValueGroup.getInstance().getFieldName(
                                    "environment", provider ) ).toString(),
                    new StringBuilder().append( provider.getPrefix() ).append( getTableName( provider ) ).append( "." ).append(
                            getFieldName( "environment", provider ) ).toString()
                },
                {
                    new StringBuilder().append( provider.getPrefix() ).append(
                            PersistenceMetaDataECColumnValueGroup.getInstance().getTableName( provider ) ).append( "." ).append(
                            PersistenceMetaDataECColumnValueGroup.getInstance().getFieldName(
                                    "columndefinitionid", provider ) ).toString(),
                    new StringBuilder().append( provider.getPrefix() ).append( getTableName( provider ) ).append( "." ).append(
                            getFieldName( "columndefinition", provider ) ).toString()
                },
                {
                    new StringBuilder().append( provider.getPrefix() ).append(
                            PersistenceMetaDataECColumnValueGroup.getInstance().getTableName( provider ) ).append( "." ).append(
                            PersistenceMetaDataECColumnValueGroup.getInstance().getFieldName(
                                    "code", provider ) ).toString(),
                    new StringBuilder().append( provider.getPrefix() ).append( getTableName( provider ) ).append( "." ).append(
                            getFieldName( "code", provider ) ).toString()
                }
            };
        }
        // Same three-column join, but the authorisation side calls the code column
        // "columnvaluecode".
        if ( javaFieldName.equals( "eCAuthorisation" ) )
        {
            return new String[][]
            {
                {
                    new StringBuilder().append( provider.getPrefix() ).append(
                            PersistenceMetaDataECAuthorisation.getInstance().getTableName( provider ) ).append( "." ).append(
                            PersistenceMetaDataECAuthorisation.getInstance().getFieldName(
                                    "environment", provider ) ).toString(),
                    new StringBuilder().append( provider.getPrefix() ).append( getTableName( provider ) ).append( "." ).append(
                            getFieldName( "environment", provider ) ).toString()
                },
                { new StringBuilder().append( provider.getPrefix() ).append(
                              PersistenceMetaDataECAuthorisation.getInstance().getTableName( provider ) ).append( "." ).append(
                              PersistenceMetaDataECAuthorisation.getInstance().getFieldName( "columndefinition", provider ) ).toString(),
                  new StringBuilder().append( provider.getPrefix() ).append( getTableName( provider ) ).append( "." ).append(
                          getFieldName( "columndefinition", provider ) ).toString() },
                {
                    new StringBuilder().append( provider.getPrefix() ).append(
                            PersistenceMetaDataECAuthorisation.getInstance().getTableName( provider ) ).append( "." ).append(
                            PersistenceMetaDataECAuthorisation.getInstance().getFieldName(
                                    "columnvaluecode", provider ) ).toString(),
                    new StringBuilder().append( provider.getPrefix() ).append( getTableName( provider ) ).append( "." ).append(
                            getFieldName( "code", provider ) ).toString()
                }
            };
        }
        // Joins on the full key; the attributes side calls the definition column "coldef".
        if ( javaFieldName.equals( "attributesOf" ) )
        {
            return new String[][]
            {
                {
                    new StringBuilder().append( provider.getPrefix() ).append(
                            PersistenceMetaDataECColumnValueAttributes.getInstance().getTableName(
                                    provider ) ).append( "." ).append(
                            PersistenceMetaDataECColumnValueAttributes.getInstance().getFieldName(
                                    "environment", provider ) ).toString(),
                    new StringBuilder().append( provider.getPrefix() ).append( getTableName( provider ) ).append( "." ).append(
                            getFieldName( "environment", provider ) ).toString()
                },
                {
                    new StringBuilder().append( provider.getPrefix() ).append(
                            PersistenceMetaDataECColumnValueAttributes.getInstance().getTableName(
                                    provider ) ).append( "." ).append(
                            PersistenceMetaDataECColumnValueAttributes.getInstance().getFieldName(
                                    "coldef", provider ) ).toString(),
                    new StringBuilder().append( provider.getPrefix() ).append( getTableName( provider ) ).append( "." ).append(
                            getFieldName( "columndefinition", provider ) ).toString()
                },
                {
                    new StringBuilder().append( provider.getPrefix() ).append(
                            PersistenceMetaDataECColumnValueAttributes.getInstance().getTableName(
                                    provider ) ).append( "." ).append(
                            PersistenceMetaDataECColumnValueAttributes.getInstance().getFieldName(
                                    "code", provider ) ).toString(),
                    new StringBuilder().append( provider.getPrefix() ).append( getTableName( provider ) ).append( "." ).append(
                            getFieldName( "code", provider ) ).toString()
                }
            };
        }
        // Joins this table's code to the other side's "preselect" column, with environment and
        // "coldef" as the other two pairs.
        if ( javaFieldName.equals( "referencedByECWorkflowAcceptedPeriodAsFor" ) )
        {
            return new String[][]
            {
                {
                    new StringBuilder().append( provider.getPrefix() ).append(
                            PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getTableName(
                                    provider ) ).append( "." ).append(
                            PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getFieldName(
                                    "environment", provider ) ).toString(),
                    new StringBuilder().append( provider.getPrefix() ).append( getTableName( provider ) ).append( "." ).append(
                            getFieldName( "environment", provider ) ).toString()
                },
                {
                    new StringBuilder().append( provider.getPrefix() ).append(
                            PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getTableName(
                                    provider ) ).append( "." ).append(
                            PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getFieldName(
                                    "coldef", provider ) ).toString(),
                    new StringBuilder().append( provider.getPrefix() ).append( getTableName( provider ) ).append( "." ).append(
                            getFieldName( "columndefinition", provider ) ).toString()
                },
                {
                    new StringBuilder().append( provider.getPrefix() ).append(
                            PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getTableName(
                                    provider ) ).append( "." ).append(
                            PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance().getFieldName(
                                    "preselect", provider ) ).toString(),
                    new StringBuilder().append( provider.getPrefix() ).append( getTableName( provider ) ).append( "." ).append(
                            getFieldName( "code", provider ) ).toString()
                }
            };
        }

        // Reached for any name not matched above, for example "code" or an unknown name.
        return null;
    }

    /**
     * Ignores all arguments and returns null.
     */
    public String[][] getManyToManyColomnPairs( String javaFieldName, ConnectionProvider provider, String type )
    {
        return null;
    }

    /**
     * Returns null for plain fields and unknown names, since only relation names are stored in
     * relationPMDs.
     */
    public PersistenceMetaData getRelationPersistenceMetaData( String javaFieldName )
    {
        return (PersistenceMetaData) relationPMDs.get( javaFieldName );
    }

    /**
     * Returns one of the literal strings stored by the static block, or null when the name is not
     * a relation.
     */
    public String getRelationType( String javaVariableNameOfRelation )
    {
        return (String) relationType.get( javaVariableNameOfRelation );
    }

    public String getRelationMultiplicity( String javaVariableNameOfRelation )
    {
        return (String) relationMultiplicity.get( javaVariableNameOfRelation );
    }

    /**
     * Reads the object name from associatedTables and resolves it through getTableName(String,
     * ConnectionProvider), which upper-cases it.
     */
    public String getAssociationTableName( String javaVariableNameOfRelation, ConnectionProvider provider )
    {
        return getTableName( (String) associatedTables.get( javaVariableNameOfRelation ), provider );
    }

    /**
     * Returns true only for the two names of the definition relation and for
     * referencedByECWorkflowAcceptedPeriodAsFor.
     */
    public boolean isBackwardReference( String javaVariableNameOfRelation )
    {
        return backwardReferenceVariableNames.contains( javaVariableNameOfRelation );
    }

    /**
     * Returns the shared static set itself, so anything a caller changes in it is seen by every
     * other user.
     */
    public Set getJavaVariableNames()
    {
        return javaVariableNames;
    }

    /**
     * Also the shared static set; it holds environment, columndefinition and code.
     */
    public Set getJavaPKFieldNames()
    {
        return javaPKVariableNames;
    }

    /**
     * Accepts plain fields, dotted key paths and relation names alike.
     */
    public boolean containsJavaVariable( String javaFieldName )
    {
        return javaVariableNames.contains( javaFieldName );
    }

    public boolean definesTable()
    {
        return true;
    }

    /**
     * Matches the exact runtime class name only, so a subclass of the listed class is not
     * accepted. object must be non-null.
     */
    public boolean isPersistable( Object object )
    {
        return persistables.contains( object.getClass().getName() );
    }

    public String getClassNameConstraint( ConnectionProvider provider )
    {
        return null;
    }

    /**
     * Returns a new empty map on each call, so this table declares no association tables.
     */
    public Map getAssociativeTableDefinitions( ConnectionProvider provider )
    {
        return new HashMap();
    }

}
