/*
 * Describes how ECSet_Impl objects map to their table: four columns, a composite primary key of
 * environment and number, and a foreign key from environment to the ECEnvironment table. It also
 * records relations to four other tables under six names. ECEnvironment and ECTransaction each
 * appear under two names, and the owned column-definition-set and relation-column-definition
 * tables are joined on environment plus set number. Static maps are filled once at class load and
 * back all lookups. Table, column and type names are resolved through the ConnectionProvider on
 * each call, so the DDL and join strings follow the current connection.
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
 * ECSet persistence meta data.
 */
public class PersistenceMetaDataECSet  implements ExtendedPersistenceMetaData 
{
    /**
     * Holds plain columns, dotted paths through the owner such as sets.environment, and relation
     * names. containsJavaVariable checks membership here.
     */
    private static Set javaVariableNames 				= new HashSet();
    private static Set javaPKVariableNames				= new HashSet();
    private static Set persistables						= new HashSet();
	/**
	 * Only four relation names are added to this set. eCColumnDefinitionSet and
	 * eCRelationColumnDefinition have relation entries, but isBackwardReference returns false for
	 * them.
	 */
	private static Set backwardReferenceVariableNames	= new HashSet();

	private static HashMap relationType					= new HashMap();
	private static HashMap relationMultiplicity			= new HashMap();
	private static HashMap fieldNames					= new HashMap();
	private static HashMap fieldDescriptions			= new HashMap();
	private static HashMap javaToBONameMapping			= new HashMap();
	private static HashMap relationPMDs					= new HashMap();
	private static HashMap associatedTables				= new HashMap();
	private static HashMap associatedTableDefinitions	= new HashMap();
	
	/**
	 * Set before the static block runs, since static initializers run in source order. getInstance
	 * therefore returns this object even while the block below is still filling the maps.
	 */
	private static PersistenceMetaData inst				= new PersistenceMetaDataECSet();

	static
	{
		persistables.add("nl.quarara.timeconnect.db.impl.ECSet_Impl");

	javaVariableNames.add("environment");

	// This dotted path names the owning environment's key as seen from this object.
	// javaToBONameMapping sends it to the local environment column.
	javaVariableNames.add("ownedByECEnvironmentAsECSet.environment");

	javaVariableNames.add("sets.environment");
	javaVariableNames.add("number");
	javaVariableNames.add("date");
	javaVariableNames.add("reserve");
			// Composite key: environment and number together identify a set. This matches the PK
			// constraint and the two-column joins below.
			javaPKVariableNames.add("environment");
	javaPKVariableNames.add("number");
	
	javaVariableNames.add("eCTransactionsReferencingECSetAsECSet");
	javaVariableNames.add("ECTransactionsReferencingECSetAsECSet");
	javaVariableNames.add("sets");
	javaVariableNames.add("ownedByECEnvironmentAsECSet");
	javaVariableNames.add("eCColumnDefinitionSet");

	javaVariableNames.add("eCRelationColumnDefinition");

		// not included backward references :
		fieldNames.put("environment","SETS_ENV");
		fieldNames.put("number","SETS_SET");
		fieldNames.put("date","SETS_SDATE");
		fieldNames.put("reserve","SETS_RES");

		fieldDescriptions.put("environment","Environment");
		fieldDescriptions.put("number","Number");
		fieldDescriptions.put("date","Date");
		fieldDescriptions.put("reserve","Reserve");

		javaToBONameMapping.put("environment","environment");

		// Both dotted paths map to environment. getFieldNameForJavaField on sets.environment
		// therefore resolves through SETS_ENV, just as environment does.
		javaToBONameMapping.put("ownedByECEnvironmentAsECSet.environment","environment");

		javaToBONameMapping.put("sets.environment","environment");
		javaToBONameMapping.put("number","number");
		javaToBONameMapping.put("date","date");
		javaToBONameMapping.put("reserve","reserve");
	
		// sets and ownedByECEnvironmentAsECSet are two names for the same owning ECEnvironment
		// relation, with identical entries.
		backwardReferenceVariableNames.add("sets");
		relationType.put("sets","Owning");
		relationMultiplicity.put("sets","One to many");
		relationPMDs.put("sets",PersistenceMetaDataECEnvironment.getInstance());
	
		backwardReferenceVariableNames.add("ownedByECEnvironmentAsECSet");
		relationType.put("ownedByECEnvironmentAsECSet","Owning");
		relationMultiplicity.put("ownedByECEnvironmentAsECSet","One to many");
		relationPMDs.put("ownedByECEnvironmentAsECSet",PersistenceMetaDataECEnvironment.getInstance());
	
		backwardReferenceVariableNames.add("eCTransactionsReferencingECSetAsECSet");
		relationType.put("eCTransactionsReferencingECSetAsECSet","Refering");
		relationMultiplicity.put("eCTransactionsReferencingECSetAsECSet","Many to one");
		relationPMDs.put("eCTransactionsReferencingECSetAsECSet",PersistenceMetaDataECTransaction.getInstance());
	
		backwardReferenceVariableNames.add("ECTransactionsReferencingECSetAsECSet");
		relationType.put("ECTransactionsReferencingECSetAsECSet","Refering");
		relationMultiplicity.put("ECTransactionsReferencingECSetAsECSet","Many to one");
		relationPMDs.put("ECTransactionsReferencingECSetAsECSet",PersistenceMetaDataECTransaction.getInstance());

		// These two owning relations get a type, a multiplicity and metadata, but they are not
		// added to backwardReferenceVariableNames.
		relationType.put("eCColumnDefinitionSet","Owning");
		relationMultiplicity.put("eCColumnDefinitionSet","One to many");
		relationPMDs.put("eCColumnDefinitionSet",PersistenceMetaDataECColumnDefinitionSet.getInstance());

		relationType.put("eCRelationColumnDefinition","Owning");
		relationMultiplicity.put("eCRelationColumnDefinition","One to many");
		relationPMDs.put("eCRelationColumnDefinition",PersistenceMetaDataECRelationColumnDefinition.getInstance());
	}
	
	private PersistenceMetaDataECSet()
	{
		// defeat instantiation
	}
	
	public static PersistenceMetaData getInstance()
	{
		return inst;
	}

	public PersistenceMetaData getPersistingPMD()
	{
		return inst;
	}

    public String getBusinessObjectName() 
    {
        return "ECSet";
    }

    public String getTableName(String objectName,ConnectionProvider connectionProvider)
    {
        // The default is the object name upper-cased; for example, ECSet gives ECSET.
        return connectionProvider.getORMapping().getTableName(objectName, objectName.toUpperCase());
    }

    @Override
    public String getTableName(ConnectionProvider connectionProvider)
    {
        // SETS is the default table name handed to the OR mapping. The SQL builders below all put
        // the connection prefix in front of this result.
        return connectionProvider.getORMapping().getTableName("ECSet", "SETS");
    }

    public String getFieldDescription(String fieldName)
    {
        return (String)fieldDescriptions.get(fieldName);
    }

    public String getFieldName(String fieldName, String tableName, ConnectionProvider connectionProvider)
    {
        // Uses the upper-cased field name as the default column rather than the fieldNames entry.
        return connectionProvider.getORMapping().getTableFieldName(fieldName, tableName, fieldName.toUpperCase());
    }

    @Override
    public String getFieldName(String javaFieldName, ConnectionProvider connectionProvider)
    {
        // For example, number passes SETS_SET as the default. Dotted paths and relation names are
        // not in fieldNames, so they pass null; getFieldNameForJavaField translates them first.
        return connectionProvider.getORMapping().getTableFieldName(javaFieldName, "ECSet", (String)fieldNames.get(javaFieldName));
    }

    public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider connectionProvider)
    {
        // For example, ownedByECEnvironmentAsECSet.environment becomes environment and then uses
        // the default SETS_ENV. A name absent from javaToBONameMapping reaches getFieldName as
        // null.
        return getFieldName((String)javaToBONameMapping.get(javaFieldName), connectionProvider);
    }

    public String getTableDescription()
    {
        return "ECSet";
    }

    public String getTableDefinition(ConnectionProvider connectionProvider)
    {
        // Columns in order: environment (int 3), number (int 3), date (Date, default '0001-01-01')
        // and reserve (String 1, default ''), all NOT NULL. The primary and foreign keys are not
        // in this text; they come from getConstraintDefinitions.
        return new String("CREATE TABLE "+connectionProvider.getPrefix()+getTableName(connectionProvider)+" ("+
            getFieldName("environment",connectionProvider)+" "+connectionProvider.getDBMapping().getSQLDefinition("int",3,0)+" DEFAULT 0 NOT NULL"+
            ("\t"==null?"":"\t")+","+
            getFieldName("number",connectionProvider)+" "+connectionProvider.getDBMapping().getSQLDefinition("int",3,0)+" DEFAULT 0 NOT NULL"+
            ("\t"==null?"":"\t")+","+
            getFieldName("date",connectionProvider)+" "+connectionProvider.getDBMapping().getSQLDefinition("Date",0,0)+" DEFAULT '0001-01-01' NOT NULL"+
            ("\t"==null?"":"\t")+","+
            getFieldName("reserve",connectionProvider)+" "+connectionProvider.getDBMapping().getSQLDefinition("String",1,0)+" DEFAULT '' NOT NULL"+
            ("\t"==null?"":"\t")+")");
    }

    public String[][] getColumnDefinitions(ConnectionProvider connectionProvider)
    {
        // Rows follow getTableDefinition's order. Each holds column name, SQL type, default
        // literal, null clause and description.
        String[][] columns = new String[4][4];
        columns[0] = new String[] {
            getFieldName("environment",connectionProvider),
            connectionProvider.getDBMapping().getSQLDefinition("int",3,0),
            "0",
            " NOT NULL",
            "Environment"
        };
        columns[1] = new String[] {
            getFieldName("number",connectionProvider),
            connectionProvider.getDBMapping().getSQLDefinition("int",3,0),
            "0",
            " NOT NULL",
            "Number"
        };
        columns[2] = new String[] {
            getFieldName("date",connectionProvider),
            connectionProvider.getDBMapping().getSQLDefinition("Date",0,0),
            "'0001-01-01'",
            " NOT NULL",
            "Date"
        };
        columns[3] = new String[] {
            getFieldName("reserve",connectionProvider),
            connectionProvider.getDBMapping().getSQLDefinition("String",1,0),
            "''",
            " NOT NULL",
            "Reserve"
        };
        return columns;
   }

    public Map getIndexDefinitions(ConnectionProvider connectionProvider)
    {
        Map indxDefinitions = new HashMap();
        // Only when the DB mapping asks for it is an index on the foreign-key column environment
        // returned, keyed by its prefixed name. Otherwise the map is empty.
        if (connectionProvider.getDBMapping().addConstraintForeignKeyColumns())
        {
            indxDefinitions.put(connectionProvider.getPrefix()+"JSQL_FK_INDX_ECSET", connectionProvider.getDBMapping().getConstraintForeignKeyColumns() + " "+connectionProvider.getPrefix()+"JSQL_FK_INDX_ECSET ON "+connectionProvider.getPrefix()+getTableName(connectionProvider)+"("+getFieldName("environment",connectionProvider)+")");
        }
        return indxDefinitions;
    }

    public Map getConstraintDefinitions(ConnectionProvider connectionProvider)
    {
        Map constraintDefinitions = new HashMap();
        // Primary key over environment, then number, in that order.
        constraintDefinitions.put(
            "JSQL_PK_ECSET",
            " CONSTRAINT "+connectionProvider.getPrefix()+"JSQL_PK_ECSET PRIMARY KEY("+
                 getFieldName("environment",connectionProvider)+" , "+getFieldName("number",connectionProvider)
                +")"
        );

        // environment references the environment column of the ECEnvironment table. ON DELETE
        // CASCADE is appended only when the DB mapping reports cascade support; deleting an
        // environment then also deletes its sets.
        constraintDefinitions.put(
            "JSQL_FK_ECSET_ECSET",
            " CONSTRAINT "+connectionProvider.getPrefix()+"JSQL_FK_ECSET_ECSET FOREIGN KEY("+
            getFieldName("environment",connectionProvider)+
            ") REFERENCES "+connectionProvider.getPrefix()+""+PersistenceMetaDataECEnvironment.getInstance().getTableName(connectionProvider)+" ("+PersistenceMetaDataECEnvironment.getInstance().getFieldName("environment",connectionProvider)+")"+((connectionProvider.getDBMapping().cascadeDeletionSupport() ? " ON DELETE CASCADE ":"")+"")+
                ""
        );


        return constraintDefinitions;
    }

    public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider connectionProvider)
    {
        String[][] fieldNames = null;
    
        // Each returned row pairs a column of the related table with the matching column here,
        // both written as prefixed table.column. Transactions join on two columns:
        // fkSetEnvironment to environment and fkSetNumber to number.
        if (javaFieldName.equals("eCTransactionsReferencingECSetAsECSet") || javaFieldName.equals("ECTransactionsReferencingECSetAsECSet"))
        {
            fieldNames = new String[][] {
                {
                    connectionProvider.getPrefix()+PersistenceMetaDataECTransaction.getInstance().getTableName(connectionProvider)+"."+PersistenceMetaDataECTransaction.getInstance().getFieldName("fkSetEnvironment",connectionProvider),
                    connectionProvider.getPrefix()+getTableName(connectionProvider)+"."+getFieldName("environment",connectionProvider)
                },
                {
                    connectionProvider.getPrefix()+PersistenceMetaDataECTransaction.getInstance().getTableName(connectionProvider)+"."+PersistenceMetaDataECTransaction.getInstance().getFieldName("fkSetNumber",connectionProvider),
                    connectionProvider.getPrefix()+getTableName(connectionProvider)+"."+getFieldName("number",connectionProvider)
                }
            };
        }
        else
        if (javaFieldName.equals("sets") || javaFieldName.equals("ownedByECEnvironmentAsECSet"))
        {
            // Under either name, the owning environment joins on its single key column to this
            // table's environment.
            fieldNames = new String[][] {
                {
                    connectionProvider.getPrefix()+PersistenceMetaDataECEnvironment.getInstance().getTableName(connectionProvider)+"."+PersistenceMetaDataECEnvironment.getInstance().getFieldName("environment",connectionProvider),
                    connectionProvider.getPrefix()+getTableName(connectionProvider)+"."+getFieldName("environment",connectionProvider)
                }
            };
        }
        else
        if (javaFieldName.equals("eCColumnDefinitionSet"))
        {
            // Rows in the column-definition-set table carry this set's full key: their environment
            // and setNumber match environment and number here.
            fieldNames = new String[][] {
                {
                    connectionProvider.getPrefix()+PersistenceMetaDataECColumnDefinitionSet.getInstance().getTableName(connectionProvider)+"."+PersistenceMetaDataECColumnDefinitionSet.getInstance().getFieldName("environment",connectionProvider),
                    connectionProvider.getPrefix()+getTableName(connectionProvider)+"."+getFieldName("environment",connectionProvider)
                },
                {
                    connectionProvider.getPrefix()+PersistenceMetaDataECColumnDefinitionSet.getInstance().getTableName(connectionProvider)+"."+PersistenceMetaDataECColumnDefinitionSet.getInstance().getFieldName("setNumber",connectionProvider),
                    connectionProvider.getPrefix()+getTableName(connectionProvider)+"."+getFieldName("number",connectionProvider)
                }
            };
        }
        else
        if (javaFieldName.equals("eCRelationColumnDefinition"))
        {
            // The same two-column join as the previous branch, against the
            // relation-column-definition table.
            fieldNames = new String[][] {
                {
                    connectionProvider.getPrefix()+PersistenceMetaDataECRelationColumnDefinition.getInstance().getTableName(connectionProvider)+"."+PersistenceMetaDataECRelationColumnDefinition.getInstance().getFieldName("environment",connectionProvider),
                    connectionProvider.getPrefix()+getTableName(connectionProvider)+"."+getFieldName("environment",connectionProvider)
                },
                {
                    connectionProvider.getPrefix()+PersistenceMetaDataECRelationColumnDefinition.getInstance().getTableName(connectionProvider)+"."+PersistenceMetaDataECRelationColumnDefinition.getInstance().getFieldName("setNumber",connectionProvider),
                    connectionProvider.getPrefix()+getTableName(connectionProvider)+"."+getFieldName("number",connectionProvider)
                }
            };
        }
        // Null for any name not matched above, including plain column names.
        return fieldNames;
    }

    public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider connectionProvider,String associativeTableName)
    {
        String[][] fieldNames = null;

            // No many-to-many relation is defined here, so this always returns null.
            return fieldNames;
    }

    public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName)
    {
        // Answers for all six relation names, including the two not flagged as backward
        // references. Unknown names give null.
        return (PersistenceMetaData)relationPMDs.get(javaFieldName);
    }

    public String getRelationType(String javaFieldName)
    {
        return (String)relationType.get(javaFieldName);
    }

    public String getRelationMultiplicity(String javaFieldName)
    {
        return (String)relationMultiplicity.get(javaFieldName);
    }

    public String getAssociationTableName(String javaFieldName, ConnectionProvider connectionProvider)
    {
        return getTableName((String)associatedTables.get(javaFieldName),connectionProvider);
    }

    public boolean isBackwardReference(String javaFieldName)
    {
        return backwardReferenceVariableNames.contains(javaFieldName);
    }

    public Set getJavaVariableNames()
    {
        // Returns the shared static set itself, so a caller that modifies it changes it for every
        // user.
        return javaVariableNames;
    }
    
    public Set getJavaPKFieldNames()
    {
        return javaPKVariableNames;
    }

    public boolean containsJavaVariable(String javaFieldName) 
    {
        return javaVariableNames.contains(javaFieldName);
    }

    public boolean definesTable()
    {
        return true;
    }

    @Override
    public boolean isPersistable(Object obj)
    {
        // Exact runtime class name match: only ECSet_Impl qualifies, not a subclass.
        return persistables.contains(obj.getClass().getName());
    }

    public String getClassNameConstraint(ConnectionProvider connectionProvider)
    {
        return null;
    }

    public Map getAssociativeTableDefinitions(ConnectionProvider connectionProvider)
    {
        return new HashMap();
    }
	}
