/*
 * Maps rows of the ECWorkFlowRouteDetail table to business objects, keyed by usernumber, route,
 * step and environment, with one manager per DBData handed out by getInstance. Each database
 * method gets a connection from the ConnectionProvider for its DBData and resolves table and
 * column names through the shared PersistenceMetaData. Methods that build fixed SQL store the
 * prepared statement under a constant key. Every database method returns its connection in a
 * finally block. Query results come back through QueryImplementation.execute, which returns a
 * single object, a Collection, a ListIterator, a Document, a DocumentFragment or an ArrayList of
 * fragments. Rows become objects through getBusinessObject, which checks the shared cache first,
 * or become XML elements through addBOFieldsToElement. The metadata section at the end gives key
 * names, attribute descriptions and text keys for generic query and display code.
 */
package nl.quarara.timeconnect.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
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
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.exception.RemoveException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.impl.ListIteratorImpl;
import nl.quarara.jsql.impl.QueryImplementation;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.jsql.sql.QueryTranslator;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetail;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ECWorkFlowRouteDetailManager_Impl extends nl.quarara.jsql.sql.BusinessObjectManager implements nl.quarara.timeconnect.db.ECWorkFlowRouteDetailManager 
{
	/**
	 * Application name passed to DBData.getDefaultDBData when getInstance is called without a
	 * DBData.
	 */
	private final static String APPLICATION = "tc";
	/**
	 * Shared DOM implementation that creates the documents built by getDocument,
	 * getDocumentFragment and getDocumentFragmentArrayList.
	 */
	private static org.w3c.dom.DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	private static nl.quarara.jsql.sql.AttributeAccessor generalAccessor = new nl.quarara.jsql.sql.AttributeAccessor();
	private static boolean verbose = Log.debug();

	/**
	 * Static metadata that turns attribute names such as "usernumber" into the table and column
	 * names for a given provider; the static addBOFieldsToElement relies on it too.
	 */
	private static nl.quarara.jsql.sql.PersistenceMetaData pmd = PersistenceMetaDataECWorkFlowRouteDetail.getInstance();	
	/**
	 * Registry of managers, one per DBData, keyed by the DBData object; a Hashtable refuses null
	 * keys, which getInstance checks for first.
	 */
	private static java.util.Hashtable instances = new java.util.Hashtable();

	/**
	 * Database this manager works on; it is passed to every ECWorkFlowRouteDetail_Impl created
	 * here and is part of every cache key.
	 */
	private DBData dbd = null;


	/**
	 * Private, so managers come into being only through getInstance(DBData) and are registered
	 * there.
	 */
	private ECWorkFlowRouteDetailManager_Impl( DBData dbData ){
		dbd = dbData;
	}


	/**
	 * Return the singleton instance of this ECWorkFlowRouteDetailManager.
	 */
	public static nl.quarara.timeconnect.db.ECWorkFlowRouteDetailManager getInstance(){
		// Delegates with the default DBData of the "tc" application.
		return getInstance( DBData.getDefaultDBData( APPLICATION ));
	}

	/**
	 * Return the singleton instance of this ECWorkFlowRouteDetailManager for the given DBData.
	 */
	public static nl.quarara.timeconnect.db.ECWorkFlowRouteDetailManager getInstance(DBData dbd){
		// A null DBData is refused up front: the Hashtable lookup below would fail on it, and
		// without one no connection provider can be found.
		if(dbd == null)
			throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
		// Lookup depends on DBData equality, so equal DBData values share one manager instance.
		ECWorkFlowRouteDetailManager_Impl inst = (ECWorkFlowRouteDetailManager_Impl)instances.get(dbd);
		if(inst == null){
			inst = new ECWorkFlowRouteDetailManager_Impl( dbd );
			instances.put(dbd, inst);
		}
		return inst;
	}

	
	public DBData getDBData(){
		return dbd;
	}
			
    	
  	
	/**
	 * Create a new instance and initialize it from the data bean
	 */
	public nl.quarara.timeconnect.db.ECWorkFlowRouteDetail create(nl.quarara.timeconnect.db.ECWorkFlowRouteDetailDataBean bean) throws Exception{
		// assureStorage runs before the object is returned, so callers get an object that has
		// already been through its storage step.
		ECWorkFlowRouteDetail_Impl impl = new ECWorkFlowRouteDetail_Impl(dbd, bean);
		impl.assureStorage();
		return impl;
	}
   	
    /**
     * Create a new instance with the given primary key and persist it.
     */
    public nl.quarara.timeconnect.db.ECWorkFlowRouteDetail create(int _usernumber, long _route, int _step, int _environment) throws Exception {
		// The four key parts come in the same order as the keys array and the SQL placeholders:
		// usernumber, route, step, environment.
		ECWorkFlowRouteDetail_Impl obj = new ECWorkFlowRouteDetail_Impl(  dbd,  _usernumber,  _route,  _step,  _environment) ;
		obj.assureStorage();
		return obj;
    }

	
	/**
	 * Get the primary key from a ResultSet
	 * @return nl.quarara.timeconnect.db.ECWorkFlowRouteDetailPK
	 */
	private nl.quarara.timeconnect.db.ECWorkFlowRouteDetailPK getPK(ResultSet rs) throws Exception{
		// getDBMapping is called for its effect on the provider before any column name is
		// resolved; its return value is not used, and the same call opens every database method
		// here.
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		
		nl.quarara.timeconnect.db.ECWorkFlowRouteDetailPK inst = new nl.quarara.timeconnect.db.ECWorkFlowRouteDetailPK();
		// Column names are looked up per provider, so the same code reads tables whose column
		// names differ between providers.
		inst.setUsernumber( rs.getInt(pmd.getFieldName("usernumber", provider)) );	
		inst.setRoute( rs.getLong(pmd.getFieldName("route", provider)) );	
		inst.setStep( rs.getInt(pmd.getFieldName("step", provider)) );	
		inst.setEnvironment( rs.getInt(pmd.getFieldName("environment", provider)) );	
		return inst;
	}


	/**
	 * Find BO by primary key, or create it when it is not found
	 */
	public nl.quarara.timeconnect.db.ECWorkFlowRouteDetail findOrCreate(nl.quarara.timeconnect.db.ECWorkFlowRouteDetailPK key) throws Exception{
		nl.quarara.timeconnect.db.ECWorkFlowRouteDetail obj;
		// Only a FinderException leads to creation; any other failure from the lookup propagates
		// to the caller unchanged.
		try {
			obj = findByPrimaryKey(key);
		} 
		catch (nl.quarara.jsql.exception.FinderException e) {
			// Key parts are passed in create's parameter order, so the new row gets exactly the
			// key that was searched for.
			obj =  create( key.getUsernumber(),  key.getRoute(),  key.getStep(),  key.getEnvironment() );
		}
		return obj;
	}

	
	/**
	 * Create a new instance from the given data bean and persist it
	 */
	public void add(nl.quarara.timeconnect.db.ECWorkFlowRouteDetailDataBean inst) throws Exception{
		// Same steps as create(bean), except the new object is not returned to the caller.
		ECWorkFlowRouteDetail_Impl impl = new ECWorkFlowRouteDetail_Impl(dbd, inst);
		impl.assureStorage();
	}


	/**
	 * Delete BO from database
	 */
	public void removeByPrimaryKey(nl.quarara.timeconnect.db.ECWorkFlowRouteDetailPK key) throws Exception{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping(); 
		// The cached object is fetched before the delete so it can be evicted once the row is
		// gone, and so an atomic transaction can pick the connection tied to it.
		nl.quarara.timeconnect.db.ECWorkFlowRouteDetail cachedObject = getCachedObjectByPrimaryKey(key);
		DBConnection dbc;
		// Inside an AtomicDBTransaction the connection comes from getConnectionForUpdate, which
		// receives the cached object; that object is null when the row was not cached.
		if(provider instanceof AtomicDBTransaction)
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate( (BusinessObject_Impl)cachedObject);
		else
			dbc = provider.getConnection();
		// Key under which the prepared DELETE is stored on the connection; the SQL is built only
		// when no statement is stored under it yet.
		final String pskey = "nl.quarara.timeconnect.db.ECWorkFlowRouteDetail.removeByPrimaryKey";
		int x;
		try{
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if(prep == null){
				// Builds DELETE FROM <prefix><table> WHERE usernumber=? AND route=? AND step=? AND
				// environment=? using the provider's column names; the parameter indices 1 to 4
				// set below must follow this order.
				StringBuffer sb = new StringBuffer(" DELETE FROM ");
				sb.append(provider.getPrefix()).append(pmd.getTableName(provider));
				sb.append(" WHERE ").append(pmd .getFieldName("usernumber", provider) ).append("=?");
				sb.append(" AND ").append(pmd .getFieldName("route", provider) ).append("=?");
				sb.append(" AND ").append(pmd .getFieldName("step", provider) ).append("=?");
				sb.append(" AND ").append(pmd .getFieldName("environment", provider) ).append("=?");
				prep = dbc.getPreparedStatement(pskey, sb.toString());
			}
			prep.setInt(1, key.getUsernumber());
			prep.setLong(2, key.getRoute());
			prep.setInt(3, key.getStep());
			prep.setInt(4, key.getEnvironment());
			// x is the number of deleted rows; zero raises RemoveException before the eviction
			// step, so a failed delete leaves the cache as it was.
			x = prep.executeUpdate();
			if(x == 0)
				throw new RemoveException("Key not found");
			// remove from cache:
			if(cachedObject != null)
				DBPersistenceManager.removeFromCache(cachedObject);
		} 
		catch ( SQLException e ) {
			// JSQLException instances are rethrown without logging; any other SQLException is
			// logged and then rethrown unchanged.
			if ( !(e instanceof JSQLException) )
				Log.error( e.getMessage() );
			throw e;
		}
		finally
		{
			// Runs on success and on failure, so the connection is handed back on every path.
			provider.returnConnection(dbc);
		}
	}


	/**
	 * Find BO by primary key
	 */
	public nl.quarara.timeconnect.db.ECWorkFlowRouteDetail findByPrimaryKey(nl.quarara.timeconnect.db.ECWorkFlowRouteDetailPK key) throws Exception{
		// A cache hit returns at once and no query is run.
		nl.quarara.timeconnect.db.ECWorkFlowRouteDetail eCWorkFlowRouteDetail = getCachedObjectByPrimaryKey(key);
		if(eCWorkFlowRouteDetail != null)
			return eCWorkFlowRouteDetail;
		
		ResultSet rs = null;
		try{
			rs = getResultSet(key);
			// getResultSet has already moved the cursor onto the matching row, so
			// getBusinessObject reads that row without calling next.
			return (nl.quarara.timeconnect.db.ECWorkFlowRouteDetail)getBusinessObject( rs );
		}
		finally{
			// The result set is closed on every path; a failure while closing is only logged, so
			// it cannot replace the method's own result or exception.
			if(rs!= null)
				try{
					rs.close();
				}
				catch(Exception e){
					Log.error( e.getMessage() );
				}
		}
	}


	/**
	 * Get the ResultSet positioned on the row with the given primary key
	 */
	public ResultSet getResultSet(nl.quarara.timeconnect.db.ECWorkFlowRouteDetailPK key) throws Exception{
		ResultSet rs = null;
		// Uses a statement key separate from removeByPrimaryKey's, so the SELECT and DELETE stored
		// on one connection never collide.
		final String pskey = "nl.quarara.timeconnect.db.ECWorkFlowRouteDetail.findByPrimaryKey1";
		Object inst = null;
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();


		try{
			PreparedStatement prep = dbc.getPreparedStatement( pskey );
			if(prep == null){
				StringBuffer sb = new StringBuffer(" SELECT ");
				// Selects every column because the object constructor and the XML builder read
				// non-key columns such as type and the accept flags.
				sb.append("* ");
				sb.append(" FROM ");
				sb.append(provider.getPrefix()).append(pmd.getTableName(provider));
				sb.append(" WHERE ").append(pmd.getFieldName( "usernumber", provider )).append( "=?" );
				sb.append(" AND ").append(pmd.getFieldName( "route", provider )).append( "=?" );
				sb.append(" AND ").append(pmd.getFieldName( "step", provider )).append( "=?" );
				sb.append(" AND ").append(pmd.getFieldName( "environment", provider )).append( "=?" );
				prep = dbc.getPreparedStatement(pskey, sb.toString());
			}
			prep.setInt(1, key.getUsernumber() );
			prep.setLong(2, key.getRoute() );
			prep.setInt(3, key.getStep() );
			prep.setInt(4, key.getEnvironment() );
			// The return value of executeQuery is ignored; rows are taken through getResultSet on
			// the next line.
			prep.executeQuery();
			
			rs = prep.getResultSet();
			// The cursor is moved onto the single matching row before returning; no row raises
			// FinderException, which findOrCreate catches to create one.
			if (!rs.next()) 
				throw new nl.quarara.jsql.exception.FinderException("Key not found");
		} 
		catch ( SQLException e ) {
			if ( !(e instanceof JSQLException) )
				Log.error( e.getMessage() );
			throw e;
		}
		finally
		{
			provider.returnConnection(dbc);
		}
		return rs;
	}


	/**
	 * Find cached BO by primary key
	 */
	public nl.quarara.timeconnect.db.ECWorkFlowRouteDetail getCachedObjectByPrimaryKey(nl.quarara.timeconnect.db.ECWorkFlowRouteDetailPK key) throws Exception{
		// With no cache configured this returns null, so findByPrimaryKey always goes to the
		// database.
		Cache cache = DBPersistenceManager.getCache();
		if ( cache == null )
			return null;
		// The cache key is the fixed number, "_", the database id, then usernumber, route, step
		// and environment with an underscore between two of them. For key 12/345/6/7 the tail is
		// "12_345_6_7". getBusinessObject must build the identical string in
		// the same field order, or cached objects are never found.
		final Object o = cache.get( new String(-423397342 + "_" + dbd.getDBId() + key.getUsernumber()+ "_" + key.getRoute()+ "_" + key.getStep()+ "_" + key.getEnvironment()) );
		return (nl.quarara.timeconnect.db.ECWorkFlowRouteDetail)o;
	}


	public ConnectionProvider getConnectionProvider() throws Exception{
		// Looked up again from dbd on every call rather than stored in a field.
		return DBPersistenceManager.getConnectionProvider(dbd);
	}


	public PersistenceMetaData getPersistenceMetaData(){
		return pmd;
	}


	/**
	 * Perform a general update on all BO's fulfilling the given where clause
	 */
	public int generalUpdate(String setClause, String whereClause) throws Exception{
		// setClause and whereClause are joined with " WHERE " and translated together from
		// attribute names to column names; for example "type=2" and "route=5" become the
		// translation of "type=2 WHERE route=5" after UPDATE <prefix><table> SET. Returns the
		// affected-row count; cached objects are not touched.
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try{
			String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET "
				+ QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider);
			return dbc.executeUpdate(update);
		} 
		catch(SQLException e) {
			Log.error(e.getMessage());
			throw e;
		}
  		finally {
    		provider.returnConnection(dbc);
	  	}
	}


	/**
	 * Perform a general delete on all BO's fulfilling the given where clause
	 */
	public int generalDelete(String whereClause) throws Exception{
		// Only the where clause goes through the translator; the result is the number of deleted
		// rows, and cached objects are not touched.
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try{
			String delete = "DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) 
				+ " WHERE " + QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
			return dbc.executeUpdate(delete);
		} 
		catch(SQLException e) {
			Log.error(e.getMessage());
			throw e;
		}
  		finally {
    		provider.returnConnection(dbc);
	  	}
	}


	/**
	 * Search for first BO fulfilling the given query
	 */
	public nl.quarara.timeconnect.db.ECWorkFlowRouteDetail getFirstObject(Query query) throws Exception {
		// A null query is replaced by a default one from QueryFactory.create().
		if (query == null) 
			query = QueryFactory.create();
		
		// Set maximum of 1
		int prevMax = query.getMaxObjects();
		query.setMaxObjects(1);
		
		try{
			// The short argument selects the result shape, as the casts at each call show: 0 a
			// single object here, then -1 Collection, -2 ListIterator, -3 Document, -4
			// DocumentFragment and -5 ArrayList of fragments.
			return (ECWorkFlowRouteDetail)((QueryImplementation)query).execute(this, (short)0);
		}
		catch(Exception e){
			throw e;
		}
		finally{
			query.setMaxObjects(prevMax);
		}
	}


    /**
     * Search for all BO's fulfilling the given query
     */
    public Collection getCollection(Query query) throws Exception {
		if (query == null) 
			query = QueryFactory.create(this, null, null, 1000);
		QueryImplementation queryImpl = (QueryImplementation)query;
        return (Collection)queryImpl.execute(this, (short)-1);
    }


    /**
	 * Search for all BO's fulfilling the given query
	 */
	public ListIterator getListIterator(Query query) throws Exception {
		if (query == null) 
			query = QueryFactory.create(this, null, null, 1000);
		QueryImplementation queryImpl = (QueryImplementation)query;
        return (ListIterator)queryImpl.execute(this, (short)-2);
	}


	/**
	 * Search for all BO's fulfilling the given query returning a complete XML document
	 */
	public org.w3c.dom.Document getDocument(Query query) throws Exception {
		if (query == null) 
			query = QueryFactory.create(this, null, null, 1000);
		QueryImplementation queryImpl = (QueryImplementation)query;
        return (org.w3c.dom.Document)queryImpl.execute(this, (short)-3);
	}


	/**
	 * Search for all BO's fulfilling the given query returning a complete XML DocumentFragment
	 */
	public org.w3c.dom.DocumentFragment getDocumentFragment(Query query) throws Exception {
		if (query == null) 
			query = QueryFactory.create(this, null, null, 1000);
		QueryImplementation queryImpl = (QueryImplementation)query;
        return (org.w3c.dom.DocumentFragment)queryImpl.execute(this, (short)-4);
	}


	/**
	 * Search for all BO's fulfilling the given query returning a complete XML DocumentFragment ArrayList
	 */
	public java.util.ArrayList getDocumentFragmentArrayList(Query query) throws Exception {
		if (query == null) 
			query = QueryFactory.create(this, null, null, 1000);
		QueryImplementation queryImpl = (QueryImplementation)query;
        return (java.util.ArrayList)queryImpl.execute(this, (short)-5);
	}


	/**
	 * Search for all BO's fulfilling the given query
	 */
	protected Collection getCollection(ResultSet rs) throws Exception {
		// Each row goes through getBusinessObject, so rows already in the cache yield the cached
		// instance; the list keeps result-set order.
		ArrayListImpl impl = new ArrayListImpl();
		while ( rs.next() )
			((ArrayList)impl).add(getBusinessObject(rs));
		return (Collection)impl;
	}


	/**
	 * Search for all BO's fulfilling the given query
	 */
	protected Document getDocument( ResultSet resultSet) throws Exception{
	
		// Instantiate Document & Element:
		Document document = domImplementation.createDocument("", "data", null);
		// The root element is "data" with an empty namespace, and every row is added below it as
		// an ecworkflowroutedetail element.
		Element root = document.getDocumentElement();
		
		collectResultElements( resultSet, root, getConnectionProvider() );
			
		return document;
	}


	/**
	 * Search for all BO's fulfilling the given query
	 */
	protected DocumentFragment getDocumentFragment( ResultSet resultSet) throws Exception{

		// Instantiate Document & DocumentFragment:
		Document document = domImplementation.createDocument("", "data", null);
		// Row elements go straight into the fragment, which belongs to a new document and is not
		// attached to that document's "data" root.
		DocumentFragment documentFragment = document.createDocumentFragment();

		collectResultElements( resultSet, documentFragment, getConnectionProvider() );

		return documentFragment;
	}


	/**
	 * Search for all BO's fulfilling the given query
	 */
	protected ArrayList getDocumentFragmentArrayList( ResultSet resultSet) throws Exception{
		Node rec;

		ConnectionProvider provider = getConnectionProvider();
		// Instantiate Document:
		Document document = domImplementation.createDocument("", "data", null);
		
		// Instantiate (Array)list to store DocumentFragments:
		ArrayListImpl impl = new ArrayListImpl();

		// One fragment per row, all made by the same document, each holding a single
		// ecworkflowroutedetail element.
		while ( resultSet.next() ){
			// Instantiate DocumentFragment
			DocumentFragment documentFragment = document.createDocumentFragment();

			rec   = documentFragment.appendChild(document.createElement("ecworkflowroutedetail"));
			addBOFieldsToElement(resultSet, rec, provider);

			((ArrayList)impl).add(documentFragment);
		}
		return (ArrayList)impl;
	}


	/**
	 * Search for all BO's fulfilling the given query
	 */
	protected ListIterator getListIterator(ResultSet rs) throws Exception {

		ListIteratorImpl impl = new ListIteratorImpl();
		while ( rs.next() )
			((ListIterator)impl).add(getBusinessObject(rs));
		// The pointer is reset to 0 after the adds so iteration begins at the first row read.
		impl.pointer = 0;
		return (ListIterator)impl;
	}


	/**
	 * Get BO from the cache, or create and cache it
	 */
	protected Object getBusinessObject(ResultSet rs) throws Exception {

		Cache cache = DBPersistenceManager.getCache();

		if ( cache != null ) {
			ConnectionProvider provider = getConnectionProvider();
			// Must produce exactly the string built in getCachedObjectByPrimaryKey; here the key
			// values come from the current row through getObject rather than from a key object.
			Object o = cache.get( new String(-423397342 + "_" + dbd.getDBId() 
				+ rs.getObject(pmd .getFieldName("usernumber", provider))
				+ "_" + rs.getObject(pmd .getFieldName("route", provider))
				+ "_" + rs.getObject(pmd .getFieldName("step", provider))
				+ "_" + rs.getObject(pmd .getFieldName("environment", provider))) );
	        if (o != null)
				return o;
		}
		// On a miss, or when no cache exists, a new object is built from the current row and
		// passed to DBPersistenceManager.cache, whose result is returned.
		return DBPersistenceManager.cache( createBusinessObject( rs ));


	}


	private Object createBusinessObject( ResultSet rs ) throws Exception{
		// The constructor reads the row the cursor is on, so the caller must have positioned rs
		// first.
		return new ECWorkFlowRouteDetail_Impl( dbd, rs);
	}
	

	/**
	 * Get all fields from the given ResultSet
	 * and build an xml representation of these fields.<br>
	 * All fields will be added to the 'root' Node.
	 */
	private void collectResultElements( ResultSet rs, Node root, ConnectionProvider provider) throws Exception{
		Node rec;
		// Elements are created through the root's owner document, so the same loop fills both a
		// document root element and a DocumentFragment.
		Document doc = root.getOwnerDocument();

		while (rs.next()){
			// Add ECWorkFlowRouteDetail Node to the XML document
			rec = root.appendChild(doc.createElement("ecworkflowroutedetail"));

			addBOFieldsToElement(rs, rec, provider);
		}
	}

	/**
	 * Public and static so other code can render a positioned row; it uses only the shared pmd and
	 * the given provider, never instance state.
	 */
	public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception{
		provider.getDBMapping();
		
		Node child;
		Document doc = rec.getOwnerDocument();
		Object o = null;
		String s = null;


		// Add route node
		if( (o = rs.getObject(pmd.getFieldName("route", provider))) != null && (s = String.valueOf(o).trim()).length() > 0 ){
			child = rec.appendChild(doc.createElement("route"));
			child.appendChild(doc.createTextNode(s));
		}


		// Add step node
		if( (o = rs.getObject(pmd.getFieldName("step", provider))) != null && (s = String.valueOf(o).trim()).length() > 0 ){
			child = rec.appendChild(doc.createElement("step"));
			child.appendChild(doc.createTextNode(s));
		}


		// Add usernumber node
		if( (o = rs.getObject(pmd.getFieldName("usernumber", provider))) != null && (s = String.valueOf(o).trim()).length() > 0 ){
			child = rec.appendChild(doc.createElement("usernumber"));
			child.appendChild(doc.createTextNode(s));
		}


		// Add environment node
		if( (o = rs.getObject(pmd.getFieldName("environment", provider))) != null && (s = String.valueOf(o).trim()).length() > 0 ){
			child = rec.appendChild(doc.createElement("environment"));
			child.appendChild(doc.createTextNode(s));
		}


		// Add type node
		if( (o = rs.getObject(pmd.getFieldName("type", provider))) != null && (s = String.valueOf(o).trim()).length() > 0 ){
			child = rec.appendChild(doc.createElement("type"));
			child.appendChild(doc.createTextNode(s));
		}


		// Add acceptHours node
		if( (o = rs.getObject(pmd.getFieldName("acceptHours", provider))) != null && (s = String.valueOf(o).trim()).length() > 0 ){
			// Element names are the attribute names in lower case, so acceptHours becomes
			// accepthours; the order of children follows the attributes array, not the key order.
			child = rec.appendChild(doc.createElement("accepthours"));
			child.appendChild(doc.createTextNode(s));
		}


		// Add acceptExpenses node
		if( (o = rs.getObject(pmd.getFieldName("acceptExpenses", provider))) != null && (s = String.valueOf(o).trim()).length() > 0 ){
			child = rec.appendChild(doc.createElement("acceptexpenses"));
			child.appendChild(doc.createTextNode(s));
		}


		// Add acceptBoth node
		if( (o = rs.getObject(pmd.getFieldName("acceptBoth", provider))) != null && (s = String.valueOf(o).trim()).length() > 0 ){
			child = rec.appendChild(doc.createElement("acceptboth"));
			child.appendChild(doc.createTextNode(s));
		}


		// Add acceptMonth node
		if( (o = rs.getObject(pmd.getFieldName("acceptMonth", provider))) != null && (s = String.valueOf(o).trim()).length() > 0 ){
			child = rec.appendChild(doc.createElement("acceptmonth"));
			child.appendChild(doc.createTextNode(s));
		}

	}




	


/* ======================== Metadata Support =================*/
     public ExecutableQuery getExecutableQuery(){
 		 // Returns a query bound to this manager, ready for conditions before it is run.
 		 return QueryFactory.create(this);
     }

     /**
      * Key order usernumber, route, step, environment, the same order as create's parameters and
      * the SQL placeholders.
      */
     static final String[] keys ={"usernumber","route","step","environment"};



     public String[] getKeyNames(){
		// Returns the shared static array itself, so a change made by a caller is seen by every
		// later caller.
		return keys; 		
     }




     /**
      * One entry per column, listed in the same order addBOFieldsToElement writes elements; the
      * first argument is the attribute name that pmd.getFieldName and addBOFieldsToElement also
      * use.
      */
     static final AttributeMeta[] attributes = {
        new nl.quarara.vegas.meta.impl.FieldMetaImpl("route","route","route-short","route-description",
        "number",long.class,
        10,0,"0","false","false","","",false,false,null,null),
        new nl.quarara.vegas.meta.impl.FieldMetaImpl("step","step","step-short","step-description",
        "number",int.class,
        3,0,"0","false","false","","",false,false,null,null),
        new nl.quarara.vegas.meta.impl.FieldMetaImpl("usernumber","usernumber","usernumber-short","usernumber-description",
        "number",int.class,
        9,0,"0","false","false","","",false,false,null,null),
        new nl.quarara.vegas.meta.impl.FieldMetaImpl("environment","environment","environment-short","environment-description",
        "number",int.class,
        3,0,"0","false","false","","",false,false,null,null),
        new nl.quarara.vegas.meta.impl.FieldMetaImpl("type","type","type-short","type-description",
        "number",int.class,
        2,0,"3","false","false","","",false,false,null,null),
        new nl.quarara.vegas.meta.impl.FieldMetaImpl("acceptHours","accept-hours","accept-hours-short","accept-hours-description",
        "boolean",boolean.class,
        0,0,"true","false","false","","",false,false,null,null),
        new nl.quarara.vegas.meta.impl.FieldMetaImpl("acceptExpenses","accept-expenses","accept-expenses-short","accept-expenses-description",
        "boolean",boolean.class,
        0,0,"false","false","false","","",false,false,null,null),
        new nl.quarara.vegas.meta.impl.FieldMetaImpl("acceptBoth","accept-both","accept-both-short","accept-both-description",
        "boolean",boolean.class,
        0,0,"false","false","false","","",false,false,null,null),
        new nl.quarara.vegas.meta.impl.FieldMetaImpl("acceptMonth","accept-month","accept-month-short","accept-month-description",
        "boolean",boolean.class,
        0,0,"false","false","false","","",false,false,null,null),
    };
	
    public AttributeMeta[] getAttributes(){
      // Returns the shared static array, not a copy.
      return attributes;	
    }
    
     public Class getClassType(){
     	// Reports the business object interface, not ECWorkFlowRouteDetail_Impl.
     	return ECWorkFlowRouteDetail.class;
     }


     public String getNameField(){
     	// Name and description fields both point at environment, a key column.
     	return "environment";
     }

     public String getDescriptionField(){
     	return "environment";
     }

     public String getTextKey(){
     	// Text keys for the object's labels, following the same plain, -short and -description
     	// pattern as each attribute.
     	return "e-c-work-flow-route-detail";
     }

     public String getTextKeyShort(){
     	return "e-c-work-flow-route-detail-short";
     }

     public String getTextKeyDescription(){
     	return "e-c-work-flow-route-detail-description";
     }

     public AttributeMeta getAttribute( String name ){
     	// Linear, case-sensitive search on getName(); a null name or no match gives null.
     	if ( attributes != null && name != null){
     		for ( int i=0; i< attributes.length; i++){
     			if(name.equals(attributes[i].getName()))
     				return attributes[i];
     		}
     		return null;
     	} 
     	return null;
     }
}
