/*
 * Tells the persistence layer how ECNote_Impl objects are stored: which Java attributes exist,
 * which columns they map to, and how a note links to its ECTransaction. The static class
 * initializer fills every lookup table once, and the single instance from getInstance reads them.
 * Each table and column name passes through the provider's OR mapping along with a built-in name.
 * The DDL methods build their SQL from those same lookups, and the relation methods expose the
 * join to ECTransaction over the environment and transaction-number columns.
 */
package nl.quarara.timeconnect.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataECNote implements ExtendedPersistenceMetaData
{
	private static Set javaVariableNames=new HashSet();
	private static Set javaPKVariableNames=new HashSet();
	private static Set persistables=new HashSet();
	private static Set backwardReferenceVariableNames=new HashSet();
	private static HashMap relationType=new HashMap();
	private static HashMap relationMultiplicity=new HashMap();
	/**
	 * Keyed by business-object name, so the note text sits under "Note" with a capital N, not
	 * under the Java name "note"; getFieldNameForJavaField bridges the two through
	 * javaToBONameMapping.
	 */
	private static HashMap fieldNames=new HashMap();
	private static HashMap fieldDescriptions=new HashMap();
	/**
	 * Dotted paths through the relation fold onto this table's own columns:
	 * "transactions.environment" yields "environment", hence NOTE_ENV, the column that also
	 * carries the foreign key.
	 */
	private static HashMap javaToBONameMapping=new HashMap();
	private static HashMap relationPMDs=new HashMap();
	private static HashMap associatedTables=new HashMap();
	private static HashMap associatedTableDefinitions=new HashMap();
	private static PersistenceMetaData inst=new PersistenceMetaDataECNote();
	
	/**
	 * Runs once when the class is loaded; the ECTransaction getInstance call below also loads that
	 * metadata class and stores its singleton for getRelationPersistenceMetaData.
	 */
	static
	{
		/*persistable classes*/
		persistables.add("nl.quarara.timeconnect.db.impl.ECNote_Impl");
		/*variable names*/
		javaVariableNames.add("note");
		javaVariableNames.add("transactionnumber");
		javaVariableNames.add("transactions.transactionNumber");
		javaVariableNames.add("environment");
		javaVariableNames.add("transactions.environment");
		/*PK*/
		javaPKVariableNames.add("transactionnumber");
		javaPKVariableNames.add("environment");
		/*relations*/
		javaVariableNames.add("transactions");
		
		fieldNames.put("Note","NOTE_TEXT");
		fieldNames.put("transactionnumber","NOTE_TRN");
		fieldNames.put("environment","NOTE_ENV");
		
		fieldDescriptions.put("Note","Note");
		fieldDescriptions.put("transactionnumber","Transactionnumber");
		fieldDescriptions.put("environment","Environment");
		
		javaToBONameMapping.put("note","Note");
		javaToBONameMapping.put("transactionnumber","transactionnumber");
		javaToBONameMapping.put("transactions.transactionNumber","transactionnumber");
		javaToBONameMapping.put("environment","environment");
		javaToBONameMapping.put("transactions.environment","environment");
		
		relationType.put("transactions","Refering");
		relationMultiplicity.put("transactions","Many to one");
		relationPMDs.put("transactions",nl.quarara.timeconnect.db.impl.PersistenceMetaDataECTransaction.getInstance());
	}
	
	private PersistenceMetaDataECNote()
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
		return "ECNote";
	}
	
	public java.lang.String getTableName(java.lang.String objectName, ConnectionProvider provider)
	{
		return provider.getORMapping().getTableName(objectName,objectName.toUpperCase());
	}
	
	public java.lang.String getTableName(ConnectionProvider provider)
	{
		// Passes "NOTE" as the built-in name; the result carries no prefix, so each DDL method
		// below prepends provider.getPrefix() itself.
		return provider.getORMapping().getTableName("ECNote","NOTE");
	}
	
	public java.lang.String getFieldDescription(java.lang.String name)
	{
		return (String)fieldDescriptions.get(name);
	}
	
	public java.lang.String getFieldName(java.lang.String fieldName, java.lang.String objectName, ConnectionProvider provider)
	{
		return provider.getORMapping().getTableFieldName(fieldName,objectName,fieldName.toUpperCase());
	}
	
	/**
	 * Looks up the built-in column in fieldNames, e.g. "environment" gives NOTE_ENV, and hands
	 * ("environment", "ECNote", "NOTE_ENV") to the OR mapping, whose answer is returned; a name
	 * missing from fieldNames sends null as the built-in name.
	 */
	public java.lang.String getFieldName(java.lang.String name, ConnectionProvider provider)
	{
		return provider.getORMapping().getTableFieldName(name,"ECNote",(String)fieldNames.get(name));
	}
	
	/**
	 * Translates the Java name to the business-object name first: "note" becomes "Note", which
	 * getFieldName then resolves through NOTE_TEXT; an unknown Java name reaches getFieldName as
	 * null.
	 */
	public java.lang.String getFieldNameForJavaField(java.lang.String javaFieldName, ConnectionProvider provider)
	{
		return getFieldName((String)javaToBONameMapping.get(javaFieldName),provider);
	}
	
	
	
	public java.lang.String getTableDescription()
	{
		return "ECNote";
	}
	
	
	/**
	 * Builds the statement from the same name lookups as the other methods; the database mapping
	 * turns each abstract type and size (String 2048, long 15, int 3) into its own SQL type, and
	 * each column is NOT NULL with an empty-string or zero default.
	 */
	public java.lang.String getTableDefinition(ConnectionProvider provider)
	{
		
		return new String("CREATE TABLE " + provider.getPrefix() + getTableName(provider) + " (" + 
		getFieldName("Note",provider) + " " + provider.getDBMapping().getSQLDefinition("String",2048,0) + " DEFAULT '' NOT NULL\t," + 
		getFieldName("transactionnumber",provider) + " " + provider.getDBMapping().getSQLDefinition("long",15,0) + " DEFAULT 0 NOT NULL\t," + 
		getFieldName("environment",provider) + " " + provider.getDBMapping().getSQLDefinition("int",3,0) + " DEFAULT 0 NOT NULL\t" + 
		")");
	}
	
	/**
	 * Rows follow the column order and types of getTableDefinition and must change together with
	 * it; each row is a fresh five-entry array that replaces the one allocated above.
	 */
	public String [] [] getColumnDefinitions(ConnectionProvider provider)
	{
		String result [] [] =new String [3] [4];
		//			fieldName                                                      SQLDefinition                                                                               noNullValue                             allowNulls       Comment
		result [0] =new String [] {getFieldName("Note",provider)                ,provider.getDBMapping().getSQLDefinition("String",2048 ,0)                             ,"''"                    ," NOT NULL"         ,"Note"};
		result [1] =new String [] {getFieldName("transactionnumber",provider)   ,provider.getDBMapping().getSQLDefinition("long",15 ,0)                                 ,"0"                     ," NOT NULL"         ,"Transactionnumber"};
		result [2] =new String [] {getFieldName("environment",provider)         ,provider.getDBMapping().getSQLDefinition("int",3 ,0)                                   ,"0"                     ," NOT NULL"         ,"Environment"};
		return result;
	}
	
	/**
	 * Adds one index over (environment, transactionnumber), the foreign-key column order, only
	 * when the database mapping asks for foreign-key indexes; otherwise the map stays empty. Both
	 * the map key and the index name carry the prefix.
	 */
	public java.util.Map getIndexDefinitions(ConnectionProvider provider)
	{
		java.util.HashMap result=new java.util.HashMap();
		if(provider.getDBMapping().addConstraintForeignKeyColumns())
		{
			result.put(provider.getPrefix()+"JSQL_FK_INDX_TRANSACTIONS"	, provider.getDBMapping().getConstraintForeignKeyColumns() 	+ " " +provider.getPrefix()+"JSQL_FK_INDX_TRANSACTIONS ON " + provider.getPrefix() +getTableName(provider) + "(" + getFieldName("environment",provider)+" , " + getFieldName("transactionnumber",provider) + ")");
		}
		return result;
	}
	
	/**
	 * Map keys are unprefixed while the constraint names inside the SQL carry the prefix. The
	 * primary key lists transactionnumber first, but the foreign key lists environment first so
	 * its columns line up with ECTransaction's (environment, transactionNumber); ON DELETE
	 * RESTRICT refuses deleting a transaction that still has a note.
	 */
	public java.util.Map getConstraintDefinitions(ConnectionProvider provider)
	{
		java.util.HashMap result=new java.util.HashMap();
		/*primary key*/
		result.put("JSQL_PK_ECNOTE"					, " CONSTRAINT " +provider.getPrefix()+"JSQL_PK_ECNOTE PRIMARY KEY(" + getFieldName("transactionnumber",provider)+" , " + getFieldName("environment",provider) + ")");
		/*foreigne key constraints*/
		result.put("JSQL_FK_ECNOTE_TRANSACTIONS" , " CONSTRAINT " + provider.getPrefix()+"JSQL_FK_ECNOTE_TRANSACTIONS FOREIGN KEY("+getFieldName("environment",provider)+" , "+getFieldName("transactionnumber",provider)+") REFERENCES "+ 
		provider.getPrefix() + nl.quarara.timeconnect.db.impl.PersistenceMetaDataECTransaction.getInstance().getTableName(provider) +
		" (" + 
		nl.quarara.timeconnect.db.impl.PersistenceMetaDataECTransaction.getInstance().getFieldName("environment",provider) + 
		" , " + 
		nl.quarara.timeconnect.db.impl.PersistenceMetaDataECTransaction.getInstance().getFieldName("transactionNumber",provider) +  ")" 
		+ " ON DELETE RESTRICT ");
		
		return result;
	}
	
	/**
	 * Only "transactions" has pairs; each is {prefixed ECTransaction table.column, prefixed this
	 * table.column}, environment first, then transaction number, forming the join condition. Any
	 * other name returns null, and a null name throws NullPointerException.
	 */
	public java.lang.String[][] getRelationColomnPairs(java.lang.String javaFieldName, ConnectionProvider provider)
	{
		
		if(javaFieldName.equals("transactions"))
		{
			return new java.lang.String [] [] {{provider.getPrefix() + nl.quarara.timeconnect.db.impl.PersistenceMetaDataECTransaction.getInstance().getTableName(provider) + "." + nl.quarara.timeconnect.db.impl.PersistenceMetaDataECTransaction.getInstance().getFieldName("environment",provider),provider.getPrefix() + getTableName(provider)+ "." + getFieldName("environment",provider)},
			{provider.getPrefix() + nl.quarara.timeconnect.db.impl.PersistenceMetaDataECTransaction.getInstance().getTableName(provider) + "." + nl.quarara.timeconnect.db.impl.PersistenceMetaDataECTransaction.getInstance().getFieldName("transactionNumber",provider),provider.getPrefix() + getTableName(provider)+ "." + getFieldName("transactionnumber",provider)}};
			
		}
		return null;
	}
	
	public java.lang.String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider provider, String type)
	{
		/*default no many to many realtions*/
		return null;
	}
	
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
	 * backwardReferenceVariableNames is never filled in this class, so this is false for every
	 * name, "transactions" included.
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
	 * Matches the exact runtime class name, so a subclass of ECNote_Impl does not qualify; a null
	 * object throws NullPointerException.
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
