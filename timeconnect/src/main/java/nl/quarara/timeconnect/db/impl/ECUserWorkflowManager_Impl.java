/*
 * Maps rows of a user-workflow table, keyed by user number and environment, to ECUserWorkflow
 * objects, with one manager per DBData kept in a static table. Key lookups try the persistence
 * cache first and then a prepared SELECT. The resulting row goes to getBusinessObject, which
 * rebuilds the same cache key from the row and caches any object it has to create. Deletes,
 * general updates and the owner lookup borrow a connection from the provider for the DBData and
 * give it back in a finally block. Query-based accessors hand the query to
 * QueryImplementation.execute, which calls back into the protected ResultSet converters that build
 * objects, lists or DOM nodes of "ecuserworkflow" elements.
 */
package nl.quarara.timeconnect.db.impl;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.ListIterator;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.Cache;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.exception.RemoveException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.impl.ListIteratorImpl;
import nl.quarara.jsql.impl.QueryImplementation;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.BusinessObjectManager;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.jsql.sql.QueryTranslator;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserWorkflow;
import nl.quarara.timeconnect.db.ECUserWorkflowDataBean;
import nl.quarara.timeconnect.db.ECUserWorkflowManager;
import nl.quarara.timeconnect.db.ECUserWorkflowPK;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The constructor is private, so managers come only from getInstance, and every caller using an
 * equal DBData shares one manager and its dbd.
 */
public class ECUserWorkflowManager_Impl extends BusinessObjectManager  implements ECUserWorkflowManager   {
private static final String APPLICATION = "tc";
private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
private static AttributeAccessor generalAccessor = new AttributeAccessor();  // for accessing attributes not known at build-time
private static boolean verbose = Log.debug();
/**
 * Every table and column name in the SQL below comes from this metadata for the current provider,
 * so the same code serves any prefix or column mapping the provider supplies.
 */
private static PersistenceMetaData pmd = PersistenceMetaDataECUserWorkflow.getInstance();

/**
 * Maps each DBData to its single manager; the lookup relies on DBData's equals and hashCode.
 */
private static Hashtable instances = new Hashtable();
private DBData dbd;

private ECUserWorkflowManager_Impl( DBData dbData ) {
	dbd = dbData;
}

/**
 * Uses the default DBData of the "tc" application.
 */
public static ECUserWorkflowManager getInstance() {
	return getInstance( DBData.getDefaultDBData( APPLICATION ) );
}
/**
 * A null DBData is rejected before the lookup. Otherwise the manager is built on first request and
 * reused on every later call.
 */
public static ECUserWorkflowManager getInstance( DBData dbd ) {
    if( dbd == null )  throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
	ECUserWorkflowManager_Impl inst = ( ECUserWorkflowManager_Impl )instances.get( dbd );
	if( inst == null ){
		inst = new ECUserWorkflowManager_Impl(dbd);
		instances.put(dbd,inst);
	}
	return inst;
}
public  DBData getDBData() {return dbd;}

/**
 * The object is built from the bean, and assureStorage runs before it is returned, so the caller
 * gets an instance that has been through that step.
 */
public ECUserWorkflow create( ECUserWorkflowDataBean bean ) throws Exception  {

	ECUserWorkflow_Impl impl = new ECUserWorkflow_Impl( dbd, bean );
	impl.assureStorage();
	return impl;

}

/**
 * Only the two key fields are passed; every other attribute keeps whatever value the
 * ECUserWorkflow_Impl constructor gives it.
 */
public 	ECUserWorkflow create(
	 	int	_usernumber, 
	 	int	_environment
		) throws Exception   {

	ECUserWorkflow_Impl obj = new ECUserWorkflow_Impl( dbd,  
			 _usernumber, 
	 _environment
		);

	obj.assureStorage();
	return (ECUserWorkflow) obj;
}

/**
 * Reads both key columns by their mapped names, so the ResultSet must already be positioned on a
 * row.
 */
private ECUserWorkflowPK getPK( ResultSet rs ) throws Exception {

ConnectionProvider provider = getConnectionProvider();
DBMapping map =  provider.getDBMapping();
 
  ECUserWorkflowPK	inst = new ECUserWorkflowPK();
	 inst.setUsernumber( rs.getInt(pmd.getFieldName( "usernumber", provider ))); 
	 inst.setEnvironment( rs.getInt(pmd.getFieldName( "environment", provider ))); 

	return inst;
}

/**
 * Only FinderException, which getResultSet throws when no row matches, leads to creation. Every
 * other failure propagates. A cache hit returns at once without touching the database.
 */
public ECUserWorkflow findOrCreate( ECUserWorkflowPK key ) throws Exception {
	ECUserWorkflow obj = null;
	try {
		obj = findByPrimaryKey(key);
	} catch ( FinderException fe ){
		obj =
		create( 
			 key.getUsernumber(),  
			 key.getEnvironment()
		);
	}
	return obj;
}

/**
 * Does the same as create(bean) but does not return the object.
 */
public void add( ECUserWorkflowDataBean inst ) throws Exception {

	 ECUserWorkflow_Impl impl =  new ECUserWorkflow_Impl( dbd,inst );
	 impl.assureStorage();

}

/**
 * The cached object is fetched first for two reasons: an AtomicDBTransaction ties the update
 * connection to it, and it must be evicted after the delete. The DELETE binds usernumber and then
 * environment. Zero affected rows raise RemoveException before any eviction, so the cache changes
 * only after a real delete.
 */
public void removeByPrimaryKey( ECUserWorkflowPK key ) throws Exception {

ConnectionProvider provider = getConnectionProvider();
DBMapping map =  provider.getDBMapping();
 
	 ECUserWorkflow cachedObject =   getCachedObjectByPrimaryKey(key);
	 DBConnection dbc;
	 if (provider instanceof AtomicDBTransaction){
	 	dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject);
	 }
	 else {
	 	dbc = provider.getConnection();
	 }
	String pskey = "nl.quarara.timeconnect.db.ECUserWorkflow.removeByPrimaryKey";
	// The prepared statement is kept on the connection under pskey, so the SQL text is built only
	// the first time a connection needs it.
	try{
		PreparedStatement prep = dbc.getPreparedStatement( pskey );
		if( prep == null )
		prep = dbc.getPreparedStatement( pskey, " DELETE FROM " + provider.getPrefix() + pmd.getTableName( provider ) + " WHERE "
		+ pmd.getFieldName( "usernumber", provider ) + "=? AND " 
		+ pmd.getFieldName( "environment", provider ) + "=?" 
		);
		 prep.setInt( 1, key.getUsernumber()); 
		 prep.setInt( 2, key.getEnvironment()); 
			
		int x	 = prep.executeUpdate();
		if( x == 0 ) throw new RemoveException("Key not found");
		if(cachedObject != null) DBPersistenceManager.removeFromCache(cachedObject);
	} catch ( SQLException e) {
			// JSQLException instances are rethrown without logging; other SQL errors are logged
			// first. Both are rethrown unchanged.
			if( !(e instanceof JSQLException) ) {
				Log.error( e.getMessage() );
			}
			throw e;
	} finally {
		provider.returnConnection( dbc );
	}

}

 /**
  * On a cache miss, getResultSet returns a result set already advanced to the matching row, and
  * getBusinessObject reads that row directly. The result set is closed in finally, and close
  * errors are only logged so they cannot replace the result.
  */
 public ECUserWorkflow findByPrimaryKey( ECUserWorkflowPK key ) throws Exception{
	ECUserWorkflow eCUserWorkflow = getCachedObjectByPrimaryKey(key);
	if(eCUserWorkflow != null) return eCUserWorkflow;
	ResultSet rs = null;
	try{
		rs = getResultSet(key);
		return (ECUserWorkflow)getBusinessObject(rs);
	} finally {
		if(rs != null) {
			try{
				rs.close();
			} catch ( Exception e ) {
				Log.error( e.getMessage() );
			}
		}
	}
}
/**
 * Returns a result set positioned on the first matching row, and the caller must close it. The
 * connection goes back to the provider in finally, before the result set is returned. When no row
 * matches, the result set is closed here and FinderException is raised.
 */
public ResultSet getResultSet( ECUserWorkflowPK key ) throws Exception{
ResultSet rs = null;
String pskey = "nl.quarara.timeconnect.db.ECUserWorkflow.findByPrimaryKey1";
ECUserWorkflow_Impl inst  = null;
	ConnectionProvider provider = getConnectionProvider();
	DBMapping map =  provider.getDBMapping();
	DBConnection dbc = provider.getConnection();
	try{
		PreparedStatement prep = dbc.getPreparedStatement( pskey );
		if( prep == null )
		prep = dbc.getPreparedStatement( pskey, " SELECT * " +
		" FROM " + provider.getPrefix() + pmd.getTableName( provider ) + 
		" WHERE "
		+ pmd.getFieldName( "usernumber", provider ) + "=? AND " 
		+ pmd.getFieldName( "environment", provider ) + "=?" 
		);
		 prep.setInt( 1, key.getUsernumber()); 
		 prep.setInt( 2, key.getEnvironment()); 
			
		prep.executeQuery();
		rs	= prep.getResultSet();
		// This next() call is the only row advance; callers read the current row without calling
		// next again.
		if( !rs.next() ) {
			rs.close();
			throw new FinderException("Key not found");
		}
	} catch ( SQLException e) {
			if( !(e instanceof JSQLException) ) {
				Log.error( e.getMessage() );
			}
			throw e;
	} finally {
		provider.returnConnection( dbc );
	}
	return rs;
}

/**
 * A missing cache yields null, so callers fall back to the database.
 */
public ECUserWorkflow getCachedObjectByPrimaryKey( ECUserWorkflowPK key ) throws Exception {
Cache cache = DBPersistenceManager.getCache();
if(cache == null) return null;
	// Cache key is the literal prefix, then the DB id and usernumber, an underscore and the
	// environment. For DB id "1", usernumber 12 and environment 3 it is "-2074348285_112_3".
	// getBusinessObject builds the same string and the two must stay in step.
	Object o  = cache.get(new String("-2074348285_" + dbd.getDBId() +
		 key.getUsernumber() + "_" + 
 key.getEnvironment()
		));
	return (ECUserWorkflow) o;
}

public ConnectionProvider getConnectionProvider() throws Exception {
return DBPersistenceManager.getConnectionProvider( dbd );
}

public PersistenceMetaData getPersistenceMetaData(){ return pmd; }




/**
 * Selects every row that matches the user's environment and usernumber. Both values are read from
 * the ECUser through the general attribute accessor and bound with the JDBC type mapped for "int".
 * All matching rows go through getCollection, so cached instances are reused.
 */
public Collection getOwnedWorkflowFor( ECUser eCUser )throws Exception {
ResultSet rs = null;
Collection result = null;
	ConnectionProvider provider = getConnectionProvider( );
	DBMapping map =  provider.getDBMapping( );
	DBConnection dbc = provider.getConnection();
	try {
	String pskey = "nl.quarara.timeconnect.db.ECUserWorkflow.getOwnedWorkflowFor_0_for_ECUser.WorkflowFor";
	
	PreparedStatement prep = dbc.getPreparedStatement( pskey );
	
	if( prep == null ) prep = 
	dbc.getPreparedStatement( pskey," SELECT   * " + 
		" FROM " + provider.getPrefix() + pmd.getTableName( provider ) + " WHERE " + 
	 pmd.getFieldName( "environment", provider ) + "=?  AND " +
	 pmd.getFieldName( "usernumber", provider ) + "=? " ,0);
	 
	// Parameter 1 is environment and parameter 2 is usernumber, matching the order of the WHERE
	// clause above.
	prep.setObject(1, generalAccessor.getObjectAttribute( eCUser, "environment"),map.getJDBCTypeFor("int"));
	prep.setObject(2, generalAccessor.getObjectAttribute( eCUser, "usernumber"),map.getJDBCTypeFor("int"));
	rs = prep.executeQuery();
	
	result = getCollection(rs);
	} catch ( SQLException e) {
			Log.error( e.getMessage() );
			throw e;
	} finally {
		if(rs != null){
			// Close failures are ignored here so they cannot hide the collection or the original
			// SQL error.
			try{rs.close();}catch(Exception dummy){}
		}
		provider.returnConnection( dbc );
	}
	return result;
}

    
    /**
     * Updates all rows matching the where clause with the given set clause.
     */
   public int generalUpdate( String setClause,
    						String whereClause ) 
						throws Exception {

		// The set and where clauses are joined with " WHERE " and translated in one pass, so
		// attribute names in both are turned into column names. Returns the update count reported
		// by the connection.
		ConnectionProvider provider = getConnectionProvider();
		DBMapping map =  provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			String update = "UPDATE " 
			+ provider.getPrefix() + pmd.getTableName( provider )  
			+  " SET " 
			+ QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider);
			return dbc.executeUpdate( update );
		} catch ( SQLException e) {
			Log.error( e.getMessage() );
			throw e;
		} finally {
			provider.returnConnection( dbc );
		}
	}             

    /**
     * Deletes all rows matching the where clause.
     */
   public int generalDelete( String whereClause ) 
						throws Exception {

		// Only the where clause is translated; the result is the number of rows the connection
		// reports as deleted.
		ConnectionProvider provider = getConnectionProvider();
		DBMapping map =  provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			String delete = "DELETE FROM " 
			+ provider.getPrefix() + pmd.getTableName( provider )  
			+  " WHERE " 
			+ QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
			return dbc.executeUpdate( delete );
		} catch ( SQLException e) {
			Log.error( e.getMessage() );
			throw e;
		} finally {
			provider.returnConnection( dbc );
		}
	} 
    /**
     * A null query is replaced by a fresh default query. The limit is set to one object for this
     * call, and the caller's previous limit is restored in finally, even when execute fails.
     */
    public ECUserWorkflow getFirstObject( Query query) throws Exception {
		if( query == null){
			query = QueryFactory.create();		
		}	
		int prevMax = query.getMaxObjects();
	    query.setMaxObjects( 1 );
	    try{
	    	return ( ECUserWorkflow ) (( QueryImplementation )query).execute( this, (short) 0 );
	    } catch (Exception e){
	    	throw e;
	    } finally {
			query.setMaxObjects( prevMax );	    
	    }
	}

/**
 * A null query is replaced by one created for this manager. Each of the five query accessors
 * passes its own short code to execute and casts the result to its own return type, so a code and
 * its cast must stay paired.
 */
public Collection getCollection( Query query) throws Exception {
		if( query == null)
			query = QueryFactory.create( this, null,null,1000 );
		QueryImplementation queryImpl = (QueryImplementation)query;
		return (Collection)queryImpl.execute( this, (short) -1 ); 
	}

public ListIterator getListIterator( Query query) throws Exception {
		if( query == null)
			query = QueryFactory.create( this, null,null,1000);
		QueryImplementation queryImpl = (QueryImplementation)query;
		return (ListIterator)queryImpl.execute( this, (short) -2 );
	}

public Document getDocument( Query query) throws Exception{
		if( query == null)
			query = QueryFactory.create( this, null,null,1000);
		QueryImplementation queryImpl = (QueryImplementation)query;
		return (Document)queryImpl.execute( this, (short) -3 );
	}

public DocumentFragment getDocumentFragment( Query query) throws Exception{
		if( query == null)
			query = QueryFactory.create( this, null,null,1000);
		QueryImplementation queryImpl = (QueryImplementation)query;
		return (DocumentFragment)queryImpl.execute( this, (short) -4 );
	}

public ArrayList getDocumentFragmentArrayList( Query query) throws Exception{
		if( query == null)
			query = QueryFactory.create( this, null,null,1000);
		QueryImplementation queryImpl = (QueryImplementation)query;
		return (ArrayList)queryImpl.execute( this, (short) -5 );
	}

    /**
     * Consumes the rows through next() from the current position, so the result set must not have
     * been advanced yet. An empty result gives an empty list. Each row goes through
     * getBusinessObject, so objects already in the cache are reused.
     */
    protected Collection getCollection( ResultSet rs ) throws Exception {
		ArrayListImpl  impl = new ArrayListImpl();
		while( rs.next() ){
			impl.add( getBusinessObject(rs) );
		}
		return impl;
	}

    /**
     * Builds a document whose root element is "data", with one "ecuserworkflow" child per row.
     */
    protected Document getDocument( ResultSet resultSet ) throws Exception {
		Document document = domImplementation.createDocument("","data",null);
		Element root = document.getDocumentElement();
		collectResultElements(resultSet,root,getConnectionProvider());
		return document;
	}

    /**
     * The fragment is owned by a new document rooted at "data", but the records are appended to
     * the fragment, not to that root.
     */
    protected DocumentFragment getDocumentFragment( ResultSet resultSet ) throws Exception {
		Document document = domImplementation.createDocument("","data",null);
		DocumentFragment documentFragment = document.createDocumentFragment( );
		collectResultElements( resultSet, documentFragment, getConnectionProvider( ) );
		return documentFragment;
	}

    /**
     * Creates one fragment per row, each holding a single "ecuserworkflow" element, and all of
     * them are owned by the same document.
     */
    protected ArrayList getDocumentFragmentArrayList( ResultSet resultSet ) throws Exception {
		ConnectionProvider provider = getConnectionProvider( );
		Document document = domImplementation.createDocument(
			"",  // nameSpaceURI
			"data",  // qualifiedName
			null   // docType
			);
		ArrayListImpl arrayListImpl = new ArrayListImpl();
		while( resultSet.next( ) ){
			DocumentFragment documentFragment = document.createDocumentFragment( );
			Node rec = documentFragment.appendChild( document.createElement( "ecuserworkflow" )  );
			addBOFieldsToElement( resultSet, rec, provider );
			arrayListImpl.add( documentFragment );
		}
		return arrayListImpl;
	}

    protected ListIterator getListIterator( ResultSet rs ) throws Exception{
		ListIteratorImpl impl = new ListIteratorImpl();
		while( rs.next() ){
			impl.add( getBusinessObject(rs) );
		}
		// The pointer is reset after filling, so iteration starts at the first element.
		impl.pointer = 0;
	return impl;
	}

    /**
     * Rebuilds the cache key from the current row. The values come from getObject, but
     * concatenation gives the same digits as the int form in getCachedObjectByPrimaryKey:
     * usernumber 12 and environment 3 end in "12_3" in both. On a miss, the new object is passed
     * to DBPersistenceManager.cache, and whatever that returns is the result.
     */
    protected Object getBusinessObject( ResultSet rs ) throws Exception {
		Cache cache = DBPersistenceManager.getCache();
		if (cache!= null){
			ConnectionProvider provider = getConnectionProvider();
			Object o = cache.get(new String("-2074348285_" + dbd.getDBId() +
			 rs.getObject(pmd.getFieldName( "usernumber", provider)) + "_" +
	 rs.getObject(pmd.getFieldName( "environment", provider))
			));
			if (o != null) return o;
		}
		return DBPersistenceManager.cache(createBusinessObject(rs));
	}

    /**
     * Builds the object from the columns of the current row.
     */
    private Object createBusinessObject( ResultSet rs) throws Exception {
		return new ECUserWorkflow_Impl ( dbd, rs );
	}


    /**
     * The owner document is taken from the node, so this works both for a document's root element
     * and for a fragment.
     */
    private void collectResultElements( ResultSet rs, Node root, ConnectionProvider provider) throws Exception{
		Document doc = root.getOwnerDocument( );
		while( rs.next( ) ){
			Node rec = root.appendChild( doc.createElement( "ecuserworkflow" )  );
			addBOFieldsToElement( rs, rec, provider);
		}
	}

    /**
     * Text columns are trimmed and added as CDATA sections; numeric columns are written as text
     * nodes through String.valueOf. A null or blank value adds no element at all, so a missing
     * child means an empty value. Element names are lower case; for example, changeWFPeriod is
     * written as "changewfperiod".
     */
    public static void addBOFieldsToElement( ResultSet rs, Node rec, ConnectionProvider provider) throws Exception{
		DBMapping map =  provider.getDBMapping();
		Document doc = rec.getOwnerDocument( );
		Object o = null;
		String s = null;
	if (( (s = rs.getString(pmd.getFieldName( "e_mail", provider)) ) != null) && 
	((s = s.trim() ).length() > 0) ){
	rec.appendChild(doc.createElement("e_mail")).appendChild(doc.createCDATASection(s));
	}
		// normhours is read as a BigDecimal, so its scale is kept: a value of 7.5 stored with
		// scale 2 is written as "7.50".
		if((( o = rs.getBigDecimal(pmd.getFieldName("normhours", provider)) ) != null) && 
			((s = String.valueOf(o).trim() ).length() >  0) )
		rec.appendChild( doc.createElement("normhours" )).appendChild(doc.createTextNode(s));
		if((( o = rs.getObject(pmd.getFieldName("usernumber", provider)) ) != null) && 
			((s = String.valueOf(o).trim() ).length() >  0) )
		rec.appendChild( doc.createElement("usernumber" )).appendChild(doc.createTextNode(s));
		if((( o = rs.getObject(pmd.getFieldName("environment", provider)) ) != null) && 
			((s = String.valueOf(o).trim() ).length() >  0) )
		rec.appendChild( doc.createElement("environment" )).appendChild(doc.createTextNode(s));
	if (( (s = rs.getString(pmd.getFieldName( "changeWFPeriod", provider)) ) != null) && 
	((s = s.trim() ).length() > 0) ){
	rec.appendChild(doc.createElement("changewfperiod")).appendChild(doc.createCDATASection(s));
	}
	}

/**
 * Returns a query bound to this manager, so executing it calls back into the converters above.
 */
public ExecutableQuery getExecutableQuery (){
		return QueryFactory.create( this );
}


/**
 * The primary key attribute names, in the same order as the key fields are bound in the SQL.
 */
final static String[] keys = { 
 "usernumber","environment"
};
/**
 * Returns the shared static array itself, so callers must not modify it.
 */
public String[] getKeyNames(){
	return keys;
}
/**
 * One metadata entry per attribute, five in all; getAttribute searches this array by the first
 * constructor argument.
 */
final static nl.quarara.vegas.meta.AttributeMeta[] attributes =
{
	new nl.quarara.vegas.meta.impl.FieldMetaImpl("eMail","e-mail","e-mail-short"
	,"e-mail-description","text" , String.class , 55  , 0 , null , "false", "false" , ""   , ""  , false , false, null, null),
	new nl.quarara.vegas.meta.impl.FieldMetaImpl("normhours","normhours","normhours-short"
	,"normhours-description","decimal" , BigDecimal.class , 7  , 2 , "0.00" , "false", "false" , ""   , ""  , false , false, null, null),
	new nl.quarara.vegas.meta.impl.FieldMetaImpl("usernumber","usernumber","usernumber-short"
	,"usernumber-description","number" , int.class , 9  , 0 , "0" , "false", "false" , ""   , ""  , false , false, null, null),
	new nl.quarara.vegas.meta.impl.FieldMetaImpl("environment","environment","environment-short"
	,"environment-description","number" , int.class , 3  , 0 , "0" , "false", "false" , ""   , ""  , false , false, null, null),
	new nl.quarara.vegas.meta.impl.FieldMetaImpl("changeWFPeriod","change-w-f-period","change-w-f-period-short"
	,"change-w-f-period-description","text" , String.class , 1  , 0 , " " , "false", "false" , ""   , ""  , false , false, null, null)
};

public nl.quarara.vegas.meta.AttributeMeta[] getAttributes(){
	return attributes;

}
public Class getClassType(){
	return ECUserWorkflow.class;
}
/**
 * The name field and the description field both point at environment.
 */
public String getNameField(){
	return "environment";
}
public String getDescriptionField(){
	return "environment";
}
public String getTextKey(){
	return "e-c-user-workflow";
}
public String getTextKeyShort(){
	return "e-c-user-workflow-short";
}
public String getTextKeyDescription(){
	return "e-c-user-workflow-description";
}
/**
 * Uses a case-sensitive linear search on attribute names: getAttribute("normhours") returns the
 * second entry, while getAttribute("e_mail") returns null because the entry is named "eMail". A
 * null name also yields null.
 */
public nl.quarara.vegas.meta.AttributeMeta getAttribute(String name){
	if( attributes == null || name == null ) return null;
	for (int i=0;i<attributes.length;i++){
		if (name.equals(attributes[i].getName())){
			return attributes[i];
		}
	}
	return null;
}

}
