/*
 * Tells the persistence layer how ECPersonHoliday_Impl objects are stored: their Java attributes,
 * the PERSONHDAY columns behind them, a three-column primary key and the link to an owning
 * ECTransaction. The static class initializer fills every lookup table once, and the singleton
 * from getInstance only reads them. Each name is resolved through the provider's OR mapping with a
 * built-in fallback, and the DDL methods build SQL from the same lookups. Two relation names,
 * "transaction" and "ownedByECTransactionAsECPersonHoliday", are registered identically, so every
 * relation query gives the same answer for either.
 */
package nl.quarara.timeconnect.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataECPersonHoliday implements ExtendedPersistenceMetaData
{
	
	private static final long serialVersionUID = -2766315559905505529L;
	private static Set javaVariableNames=new HashSet();
	private static Set javaPKVariableNames=new HashSet();
	private static Set persistables=new HashSet();
	private static Set backwardReferenceVariableNames=new HashSet();
	private static HashMap relationType=new HashMap();
	private static HashMap relationMultiplicity=new HashMap();
	private static HashMap fieldNames=new HashMap();
	private static HashMap fieldDescriptions=new HashMap();
	private static HashMap javaToBONameMapping=new HashMap();
	private static HashMap relationPMDs=new HashMap();
	private static HashMap associatedTables=new HashMap();
	private static HashMap associatedTableDefinitions=new HashMap();
	private static PersistenceMetaData inst=new PersistenceMetaDataECPersonHoliday();
	
	static
	{
		/*persistable classes*/
		persistables.add("nl.quarara.timeconnect.db.impl.ECPersonHoliday_Impl");
		/*variable names*/
		javaVariableNames.add("person");
		javaVariableNames.add("environment");
		// Each column reachable through a relation appears under both relation names, and all
		// those paths end on this table's own columns.
		javaVariableNames.add("ownedByECTransactionAsECPersonHoliday.environment");
		javaVariableNames.add("transaction.environment");
		javaVariableNames.add("transactionNumber");
		javaVariableNames.add("ownedByECTransactionAsECPersonHoliday.transactionNumber");
		javaVariableNames.add("transaction.transactionNumber");
		javaVariableNames.add("year");
		/*PK*/
		javaPKVariableNames.add("person");
		javaPKVariableNames.add("environment");
		javaPKVariableNames.add("transactionNumber");
		/*relations*/
		javaVariableNames.add("transaction");
		javaVariableNames.add("ownedByECTransactionAsECPersonHoliday");
		
		// Keyed by the Java names themselves, so javaToBONameMapping is the identity for plain
		// attributes and only rewrites dotted paths.
		fieldNames.put("person","PH_PERSON");
		fieldNames.put("environment","PH_ENV");
		fieldNames.put("transactionNumber","PH_TRN");
		fieldNames.put("year","PH_YEAR");
		
		fieldDescriptions.put("person","Person");
		fieldDescriptions.put("environment","Environment");
		fieldDescriptions.put("transactionNumber","TransactionNumber");
		fieldDescriptions.put("year","Year");
		
		javaToBONameMapping.put("person","person");
		javaToBONameMapping.put("environment","environment");
		// Example: "ownedByECTransactionAsECPersonHoliday.environment" and
		// "transaction.environment" both become "environment", hence the PH_ENV column.
		javaToBONameMapping.put("ownedByECTransactionAsECPersonHoliday.environment","environment");
		javaToBONameMapping.put("transaction.environment","environment");
		javaToBONameMapping.put("transactionNumber","transactionNumber");
		javaToBONameMapping.put("ownedByECTransactionAsECPersonHoliday.transactionNumber","transactionNumber");
		javaToBONameMapping.put("transaction.transactionNumber","transactionNumber");
		javaToBONameMapping.put("year","year");
		/*backward relations*/
		backwardReferenceVariableNames.add("transaction");
		relationType.put("transaction","Owning");
		relationMultiplicity.put("transaction","One to one");
		relationPMDs.put("transaction",nl.quarara.timeconnect.db.impl.PersistenceMetaDataECTransaction.getInstance());
		backwardReferenceVariableNames.add("ownedByECTransactionAsECPersonHoliday");
		relationType.put("ownedByECTransactionAsECPersonHoliday","Owning");
		relationMultiplicity.put("ownedByECTransactionAsECPersonHoliday","One to one");
		relationPMDs.put("ownedByECTransactionAsECPersonHoliday",nl.quarara.timeconnect.db.impl.PersistenceMetaDataECTransaction.getInstance());
	}
	
	private PersistenceMetaDataECPersonHoliday()
	{
	
	}
	
	public static PersistenceMetaData getInstance()
	{
	   return inst;
	}
	
    public PersistenceMetaData getPersistingPMD()
    {
		return inst;
    }
	
	public java.lang.String getBusinessObjectName()
	{
		return "ECPersonHoliday";
	}
	
	public java.lang.String getTableName(java.lang.String objectName, ConnectionProvider provider)
	{
		return provider.getORMapping().getTableName(objectName,objectName.toUpperCase());
	}
	
	public java.lang.String getTableName(ConnectionProvider provider)
	{
		// Passes "PERSONHDAY" as the built-in name; the result carries no prefix, so callers
		// prepend provider.getPrefix().
		return provider.getORMapping().getTableName("ECPersonHoliday","PERSONHDAY");
	}
	
	public java.lang.String getFieldDescription(java.lang.String name)
	{
		return (String)fieldDescriptions.get(name);
	}
	
	public java.lang.String getFieldName(java.lang.String fieldName, java.lang.String objectName, ConnectionProvider provider)
	{
		return provider.getORMapping().getTableFieldName(fieldName,objectName,fieldName.toUpperCase());
	}
	
	public java.lang.String getFieldName(java.lang.String name, ConnectionProvider provider)
	{
		// Looks up the built-in column in fieldNames, e.g. "year" gives PH_YEAR, then returns the
		// OR mapping's answer for ("year", "ECPersonHoliday", "PH_YEAR"); a name missing from
		// fieldNames sends null as the built-in name.
		return provider.getORMapping().getTableFieldName(name,"ECPersonHoliday",(String)fieldNames.get(name));
	}
	
	public java.lang.String getFieldNameForJavaField(java.lang.String javaFieldName, ConnectionProvider provider)
	{
		// Example: "transaction.transactionNumber" maps to "transactionNumber", which getFieldName
		// resolves through PH_TRN; an unknown Java name reaches getFieldName as null.
		return getFieldName((String)javaToBONameMapping.get(javaFieldName),provider);
	}
	
	
	
	public java.lang.String getTableDescription()
	{
		return "ECPersonHoliday";
	}
	
	
	/**
	 * Each column is NOT NULL: person is text of 29, environment int 3, transactionNumber long 15
	 * and year int 4, with defaults of empty string, 0, 0 and 2000.
	 */
	public java.lang.String getTableDefinition(ConnectionProvider provider)
	{
		
		return new String("CREATE TABLE " + provider.getPrefix() + getTableName(provider) + " (" + 
		getFieldName("person",provider) + " " + provider.getDBMapping().getSQLDefinition("String",29,0) + " DEFAULT '' NOT NULL\t," + 
		getFieldName("environment",provider) + " " + provider.getDBMapping().getSQLDefinition("int",3,0) + " DEFAULT 0 NOT NULL\t," + 
		getFieldName("transactionNumber",provider) + " " + provider.getDBMapping().getSQLDefinition("long",15,0) + " DEFAULT 0 NOT NULL\t," + 
		getFieldName("year",provider) + " " + provider.getDBMapping().getSQLDefinition("int",4,0) + " DEFAULT 2000 NOT NULL\t" + 
		")");
	}
	
	/**
	 * Rows mirror getTableDefinition's order, types and defaults, year's 2000 included, and must
	 * change together with it.
	 */
	public String [] [] getColumnDefinitions(ConnectionProvider provider)
	{
		String result [] [] =new String [4] [4];
		//			fieldName                                                      SQLDefinition                                                                               noNullValue                                allowNulls       Comment
		result [0] =new String [] {getFieldName("person",provider)             ,provider.getDBMapping().getSQLDefinition("String",29 ,0)                  ,"''"                                           , " NOT NULL"    ,"Person"};
		result [1] =new String [] {getFieldName("environment",provider)        ,provider.getDBMapping().getSQLDefinition("int",3 ,0)                      ,"0"                                            , " NOT NULL"    ,"Environment"};
		result [2] =new String [] {getFieldName("transactionNumber",provider)  ,provider.getDBMapping().getSQLDefinition("long",15 ,0)                    ,"0"                                            , " NOT NULL"    ,"TransactionNumber"};
		result [3] =new String [] {getFieldName("year",provider)               ,provider.getDBMapping().getSQLDefinition("int",4 ,0)                      ,"2000"                                        , " NOT NULL"    ,"Year"};
		return result;
	}
	
	/**
	 * Adds one index over (environment, transactionNumber), matching the foreign-key column order,
	 * only when the database mapping asks for foreign-key indexes; otherwise the map is empty.
	 */
	public java.util.Map getIndexDefinitions(ConnectionProvider provider)
	{
		java.util.HashMap result=new java.util.HashMap();
	
		if(provider.getDBMapping().addConstraintForeignKeyColumns())
		{
			result.put(provider.getPrefix()+"JSQL_FK_INDX_ECPERSONHOLIDAY"	, provider.getDBMapping().getConstraintForeignKeyColumns() 	+ " " +provider.getPrefix()+"JSQL_FK_INDX_ECPERSONHOLIDAY ON " + provider.getPrefix() +getTableName(provider) + "(" + getFieldName("environment",provider)+" , " + getFieldName("transactionNumber",provider) + ")");
		
		}
		return result;
	}
	
	/**
	 * Map keys are unprefixed while the constraint names in the SQL carry the prefix. The foreign
	 * key matches ECTransaction's (environment, transactionNumber) in that order. ON DELETE
	 * CASCADE is appended only when the database mapping reports cascade support, so there
	 * deleting a transaction also deletes its holiday rows; otherwise the clause is left out.
	 */
	public java.util.Map getConstraintDefinitions(ConnectionProvider provider)
	{
		java.util.HashMap result=new java.util.HashMap();
		/*primary key*/
		result.put("JSQL_PK_ECPERSONHOLIDAY"					, " CONSTRAINT " + provider.getPrefix()+"JSQL_PK_ECPERSONHOLIDAY PRIMARY KEY(" + getFieldName("person",provider)+" , " + getFieldName("environment",provider)+" , " + getFieldName("transactionNumber",provider) + ")");
		/*foreigne key constraints*/
		result.put("JSQL_FK_EC_ECPRSNHL_1241322123" 	, " CONSTRAINT " +provider.getPrefix()+"JSQL_FK_EC_ECPRSNHL_1241322123 FOREIGN KEY("+getFieldName("environment",provider)+" , "+getFieldName("transactionNumber",provider)+") REFERENCES "+ 
		provider.getPrefix() + PersistenceMetaDataECTransaction.getInstance().getTableName(provider) +
		" (" + 
		PersistenceMetaDataECTransaction.getInstance().getFieldName("environment",provider) + 
		" , " + 
		PersistenceMetaDataECTransaction.getInstance().getFieldName("transactionNumber",provider) +  ")" 
		+ (provider.getDBMapping().cascadeDeletionSupport() ?" ON DELETE CASCADE ":""));

		
		return result;
	}
	
	/**
	 * Either relation name returns the same two pairs, {prefixed ECTransaction table.column,
	 * prefixed this table.column}, environment then transaction number; any other name returns
	 * null, and a null name throws NullPointerException.
	 */
	public java.lang.String[][] getRelationColomnPairs(java.lang.String javaFieldName, ConnectionProvider provider)
	{
		
		/*has relation(s) with*/
		if(javaFieldName.equals("transaction") || javaFieldName.equals("ownedByECTransactionAsECPersonHoliday"))
		{
			return new java.lang.String [] [] {{provider.getPrefix() + PersistenceMetaDataECTransaction.getInstance().getTableName(provider) + "." + PersistenceMetaDataECTransaction.getInstance().getFieldName("environment",provider),provider.getPrefix() + getTableName(provider)+ "." + getFieldName("environment",provider)},
			{provider.getPrefix() + PersistenceMetaDataECTransaction.getInstance().getTableName(provider) + "." + PersistenceMetaDataECTransaction.getInstance().getFieldName("transactionNumber",provider),provider.getPrefix() + getTableName(provider)+ "." + getFieldName("transactionNumber",provider)}};
			
		}
		return null;
	}
	
	public java.lang.String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider provider, String type)
	{
		/*default no many to many realtions*/
		return null;
	}
	
	/**
	 * Gives the ECTransaction singleton for either relation name and null for anything else.
	 */
	public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName)
	{
		/*has relation(s) with*/
		if(relationPMDs.containsKey(javaFieldName))
		{
			return (PersistenceMetaData)relationPMDs.get(javaFieldName);
		}
	
		return null;
	}
	
	public String getRelationType(String javaVariableNameOfRelation)
	{
		return (String)relationType.get(javaVariableNameOfRelation);
	}
	
	public String getRelationMultiplicity(String javaVariableNameOfRelation)
	{
		return (String)relationMultiplicity.get(javaVariableNameOfRelation);
	}
	
	public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider provider)
	{
		return getTableName((String)associatedTables.get(javaVariableNameOfRelation),provider);
	}
	
	/**
	 * True only for the two relation names added in the static block.
	 */
	public boolean isBackwardReference(String javaVariableNameOfRelation)
	{
		return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
	}
	
	public Set getJavaVariableNames()
	{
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
	
	/**
	 * Matches the exact runtime class name, so a subclass of ECPersonHoliday_Impl does not
	 * qualify; a null object throws NullPointerException.
	 */
	public boolean isPersistable(Object object)
	{
		return persistables.contains(object.getClass().getName());
	}
	
	public String getClassNameConstraint(ConnectionProvider provider)
	{
		return null;
	}
	
	public Map getAssociativeTableDefinitions(ConnectionProvider provider)
	{
		return new HashMap();
	}
}
