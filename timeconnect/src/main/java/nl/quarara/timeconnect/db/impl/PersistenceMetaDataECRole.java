/*
 * Describes how ECRole_Impl objects map to a database table. It records the column, SQL type,
 * default and label for each persisted field, a primary key on the type column, and the
 * back-reference from ECUser rows through their role column. All lookup tables are static and
 * filled once by the static initializer, and the single instance only reads them. Names and types
 * are resolved through the ConnectionProvider's OR mapping and DB mapping, so the DDL and join
 * strings are rebuilt on each call and follow the current connection.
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
 * ECRole persistence meta data.
 */
public class PersistenceMetaDataECRole  implements ExtendedPersistenceMetaData 
{
    /**
     * Every Java-side name this metadata answers for: the three column fields plus both spellings
     * of the ECUser back-reference. containsJavaVariable and getJavaVariableNames read this set.
     */
    private static Set javaVariableNames 				= new HashSet();
    private static Set javaPKVariableNames				= new HashSet();
    private static Set persistables						= new HashSet();
	private static Set backwardReferenceVariableNames	= new HashSet();

	/**
	 * The maps below are keyed by Java field name. fieldNames holds default column names, and
	 * javaToBONameMapping translates a Java name into the key used in fieldNames. The relation
	 * maps hold kind, multiplicity and the other side's metadata for each relation name.
	 */
	private static HashMap relationType					= new HashMap();
	private static HashMap relationMultiplicity			= new HashMap();
	private static HashMap fieldNames					= new HashMap();
	private static HashMap fieldDescriptions			= new HashMap();
	private static HashMap javaToBONameMapping			= new HashMap();
	private static HashMap relationPMDs					= new HashMap();
	/**
	 * No entries are added to associatedTables in this class.
	 */
	private static HashMap associatedTables				= new HashMap();
	private static HashMap associatedTableDefinitions	= new HashMap();
	
	/**
	 * Assigned before the static block runs, since static initializers execute in source order.
	 * getInstance therefore already returns this object if another metadata class asks for it
	 * while the block below is still filling the maps.
	 */
	private static PersistenceMetaData inst				= new PersistenceMetaDataECRole();

	static
	{
		persistables.add("nl.quarara.timeconnect.db.impl.ECRole_Impl");

	javaVariableNames.add("description");
	javaVariableNames.add("type");
	javaVariableNames.add("preSelectSelectable");
			// type alone is the primary key, and getConstraintDefinitions builds the PK constraint
			// from the same field.
			javaPKVariableNames.add("type");
	
	// The back-reference is registered with both a lower-case and an upper-case first letter. Each
	// spelling gets identical relation entries below, so either form resolves.
	javaVariableNames.add("eCUsersReferencingECRoleAsRoleFor");
	javaVariableNames.add("ECUsersReferencingECRoleAsRoleFor");

		// not included backward references :
		fieldNames.put("description","ROLE_DESCR");
		fieldNames.put("type","ROLE_TYPE");
		fieldNames.put("preSelectSelectable","ROLE_PRESELECTSELECTABLE");

		fieldDescriptions.put("description","Description");
		fieldDescriptions.put("type","Type");
		fieldDescriptions.put("preSelectSelectable","Is Preselect Selectable in Transaction Report");

		javaToBONameMapping.put("description","description");
		javaToBONameMapping.put("type","type");
		javaToBONameMapping.put("preSelectSelectable","preSelectSelectable");
	
		backwardReferenceVariableNames.add("eCUsersReferencingECRoleAsRoleFor");
		relationType.put("eCUsersReferencingECRoleAsRoleFor","Refering");
		relationMultiplicity.put("eCUsersReferencingECRoleAsRoleFor","Many to one");
		// Calling PersistenceMetaDataECUser.getInstance() here makes that class initialize, if it
		// has not already, while this one is still initializing.
		relationPMDs.put("eCUsersReferencingECRoleAsRoleFor",PersistenceMetaDataECUser.getInstance());
	
		backwardReferenceVariableNames.add("ECUsersReferencingECRoleAsRoleFor");
		relationType.put("ECUsersReferencingECRoleAsRoleFor","Refering");
		relationMultiplicity.put("ECUsersReferencingECRoleAsRoleFor","Many to one");
		relationPMDs.put("ECUsersReferencingECRoleAsRoleFor",PersistenceMetaDataECUser.getInstance());		
	}
	
	private PersistenceMetaDataECRole()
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
        return "ECRole";
    }

    public String getTableName(String objectName,ConnectionProvider connectionProvider)
    {
        // The default table name is the object name upper-cased and is passed to the OR mapping;
        // for example, ECRole gives ECROLE.
        return connectionProvider.getORMapping().getTableName(objectName, objectName.toUpperCase());
    }

    @Override
    public String getTableName(ConnectionProvider connectionProvider)
    {
        // ROLE is the default table name handed to the OR mapping for the ECRole object. The DDL
        // and join builders below all prefix this result.
        return connectionProvider.getORMapping().getTableName("ECRole", "ROLE");
    }

    public String getFieldDescription(String fieldName)
    {
        return (String)fieldDescriptions.get(fieldName);
    }

    public String getFieldName(String fieldName, String tableName, ConnectionProvider connectionProvider)
    {
        // Unlike the two-argument overload, this ignores fieldNames and uses the upper-cased field
        // name as the default column.
        return connectionProvider.getORMapping().getTableFieldName(fieldName, tableName, fieldName.toUpperCase());
    }

    @Override
    public String getFieldName(String javaFieldName, ConnectionProvider connectionProvider)
    {
        // Looks up the default column and hands it to the OR mapping with ECRole as the table key;
        // for example, type gives ROLE_TYPE. A name missing from fieldNames, such as a
        // back-reference, passes null as the default.
        return connectionProvider.getORMapping().getTableFieldName(javaFieldName, "ECRole", (String)fieldNames.get(javaFieldName));
    }

    public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider connectionProvider)
    {
        // Translates the Java name first. Every entry here maps to itself, so description resolves
        // through ROLE_DESCR.
        return getFieldName((String)javaToBONameMapping.get(javaFieldName), connectionProvider);
    }

    public String getTableDescription()
    {
        return "ECRole";
    }

    public String getTableDefinition(ConnectionProvider connectionProvider)
    {
        // Joins the prefixed table name with description (String 35, default ''), type (int 1,
        // default 0) and preSelectSelectable (boolean, default 'false'), all NOT NULL. The primary
        // key is not part of this text; it comes from getConstraintDefinitions.
        return new String("CREATE TABLE "+connectionProvider.getPrefix()+getTableName(connectionProvider)+" ("+
            getFieldName("description",connectionProvider)+" "+connectionProvider.getDBMapping().getSQLDefinition("String",35,0)+" DEFAULT '' NOT NULL"+
            ("\t"==null?"":"\t")+","+
            getFieldName("type",connectionProvider)+" "+connectionProvider.getDBMapping().getSQLDefinition("int",1,0)+" DEFAULT 0 NOT NULL"+
            ("\t"==null?"":"\t")+","+
            getFieldName("preSelectSelectable",connectionProvider)+" "+connectionProvider.getDBMapping().getSQLDefinition("boolean",0,0)+" DEFAULT 'false' NOT NULL"+
            ("\t"==null?"":"\t")+")");
    }

    public String[][] getColumnDefinitions(ConnectionProvider connectionProvider)
    {
        // Each row lists column name, SQL type, default literal, null clause and description, in
        // the same column order as getTableDefinition.
        String[][] columns = new String[3][4];
        columns[0] = new String[] {
            getFieldName("description",connectionProvider),
            connectionProvider.getDBMapping().getSQLDefinition("String",35,0),
            "''",
            " NOT NULL",
            "Description"
        };
        columns[1] = new String[] {
            getFieldName("type",connectionProvider),
            connectionProvider.getDBMapping().getSQLDefinition("int",1,0),
            "0",
            " NOT NULL",
            "Type"
        };
        columns[2] = new String[] {
            getFieldName("preSelectSelectable",connectionProvider),
            connectionProvider.getDBMapping().getSQLDefinition("boolean",0,0),
            "'false'",
            " NOT NULL",
            "Is Preselect Selectable in Transaction Report"
        };
        return columns;
   }

    public Map getIndexDefinitions(ConnectionProvider connectionProvider)
    {
        Map indxDefinitions = new HashMap();
        // No index entry is added in this branch, so the result is an empty map either way.
        if (connectionProvider.getDBMapping().addConstraintForeignKeyColumns())
        {
        }
        return indxDefinitions;
    }

    public Map getConstraintDefinitions(ConnectionProvider connectionProvider)
    {
        Map constraintDefinitions = new HashMap();
        // Keyed by the unprefixed constraint name, while the SQL text carries the connection
        // prefix.
        constraintDefinitions.put(
            "JSQL_PK_ECROLE",
            " CONSTRAINT "+connectionProvider.getPrefix()+"JSQL_PK_ECROLE PRIMARY KEY("+
                 getFieldName("type",connectionProvider)
                +")"
        );

        return constraintDefinitions;
    }

    public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider connectionProvider)
    {
        String[][] fieldNames = null;
    
        // Both spellings yield one pair: ECUser's role column with this table's type column, each
        // qualified by its prefixed table name. Any other name returns null.
        if (javaFieldName.equals("eCUsersReferencingECRoleAsRoleFor") || javaFieldName.equals("ECUsersReferencingECRoleAsRoleFor"))
        {
            fieldNames = new String[][] {
                {
                    connectionProvider.getPrefix()+PersistenceMetaDataECUser.getInstance().getTableName(connectionProvider)+"."+PersistenceMetaDataECUser.getInstance().getFieldName("role",connectionProvider),
                    connectionProvider.getPrefix()+getTableName(connectionProvider)+"."+getFieldName("type",connectionProvider)
                }
            };
        }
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
        // Returns the shared static set itself, so any change a caller makes is seen by every user
        // of this metadata.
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
        // Matches the exact runtime class name, so only ECRole_Impl instances count and subclasses
        // do not. A null argument throws a NullPointerException.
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
