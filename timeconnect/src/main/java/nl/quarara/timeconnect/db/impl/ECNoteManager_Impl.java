/*
 * Gives access to ECNote rows in one database, with one manager per DBData kept in a static table
 * and handed out by getInstance. Single-row create, find and remove use prepared statements that
 * are cached on the connection under fixed string keys. Query results are turned into cached
 * ECNote_Impl objects, collections, iterators or DOM XML, chosen by a mode code passed to
 * QueryImplementation.execute. Business objects are shared through the DBPersistenceManager cache.
 * The cache key joins the DB id and both key fields, so getCachedObjectByPrimaryKey and
 * getBusinessObject must build it the same way. Attribute metadata for the entity is exposed at
 * the end of the class.
 */
package nl.quarara.timeconnect.db.impl;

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
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.jsql.sql.QueryTranslator;
import nl.quarara.timeconnect.db.ECNote;
import nl.quarara.timeconnect.db.ECNoteDataBean;
import nl.quarara.timeconnect.db.ECNoteManager;
import nl.quarara.timeconnect.db.ECNotePK;
import nl.quarara.vegas.ExecutableQuery;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DataBase finder, generates a ECNotemanager
 */

public class ECNoteManager_Impl extends BusinessObjectManager implements ECNoteManager 
{
	/**
	 * Application name handed to DBData.getDefaultDBData when getInstance is called without
	 * arguments.
	 */
	private static final String APPLICATION = "tc";
	/**
	 * Builds the throwaway documents, each with a "data" root, that back the XML results.
	 */
	private static DOMImplementation domImplementation = (DOMImplementation) DBConfig.getDOMImplementation();
	private static AttributeAccessor generalAccessor = new AttributeAccessor();
	private static boolean verbose = Log.debug();
	/**
	 * Maps logical attribute names such as "transactionnumber" to the table and column names of a
	 * given provider.
	 */
	private static PersistenceMetaData pmd = PersistenceMetaDataECNote.getInstance();
	/**
	 * One manager per DBData, keyed by the DBData object itself.
	 */
	private static Hashtable instances = new Hashtable();
	private DBData dbd;

	
	/**
	 * Private so that instances come only from getInstance and stay unique per DBData.
	 */
	private ECNoteManager_Impl(DBData dbData) 
	{
		this.dbd = dbData;
	}

	
	public static ECNoteManager getInstance(){
		return getInstance(DBData.getDefaultDBData(APPLICATION));
	}
	
	
	/**
	 * A null DBData is rejected up front, since Hashtable does not accept null keys. Otherwise the
	 * manager already stored for this DBData is returned, or a new one is made and stored.
	 */
	public static ECNoteManager getInstance(DBData dbd) 
	{
		if (dbd == null) {
			throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
		}
		
		ECNoteManager_Impl inst = (ECNoteManager_Impl) instances.get(dbd);
		if (inst == null) {
		 	inst = new ECNoteManager_Impl(dbd);
		 	instances.put(dbd, inst);
		}
		return inst;
	}
	
	
	public DBData getDBData() {
		return dbd;
	}
	
	
	/**
	 * Creates a new ECNote from a ECNoteDataBean
	 */
	public ECNote create(ECNoteDataBean bean) throws Exception {
		// The new object is built from the bean and then assureStorage is called on it before it
		// is returned.
		ECNote_Impl impl = new ECNote_Impl(dbd, bean);
		impl.assureStorage();
		return impl;
	}
	
	
	/**
	 * Creates a new ECNote 
	 */
	public ECNote create(					
		long _transactionnumber, int _environment ) throws Exception 
	{
		ECNote_Impl obj = new ECNote_Impl(dbd,_transactionnumber, _environment);
		obj.assureStorage();
		return obj;
	}

	
	/**
	 * Reads the primary key from the current row of the resultset
	 */
	private ECNotePK getPK(ResultSet rs) throws Exception
	{
		// getDBMapping is called first, as in every method here that resolves field names, and its
		// result is not used. The key columns are then read from the row the cursor is on now.
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		ECNotePK inst = new ECNotePK();
		inst.setTransactionnumber(rs.getLong(pmd.getFieldName("transactionnumber", provider)));
		inst.setEnvironment(rs.getInt(pmd.getFieldName("environment", provider)));
		return inst;
	}

		
	/**
	 * Searches for a ECNote object with key ECNotePK
	 * If not found, creates the object
	 */
	public ECNote findOrCreate(ECNotePK key) throws Exception 
	{
		// The cache and database are searched first through findByPrimaryKey. Only a
		// FinderException, meaning no such row, leads to create, and any other exception is passed
		// to the caller.
		ECNote obj;
		try {
			obj = findByPrimaryKey(key);
		} 
		catch (FinderException e) {
 			obj = create(key.getTransactionnumber(),key.getEnvironment()); 
 		}
 		return obj;
	}
		
	
	/**
	 * Works like create(bean), but the stored object is not returned.
	 */
	public void add(ECNoteDataBean inst) throws Exception 
	{
		ECNote_Impl impl = new ECNote_Impl(dbd,inst);
		impl.assureStorage();
	}
	
		
	
	
	/**
	 * Removes a instance of this class
	 *
	 * @param	key	ECNotePK
	 * @exception RemoveException	non-existing key
	 */
	public void removeByPrimaryKey(ECNotePK key) throws Exception 
	{
		// The cached object is fetched before the delete, both to ask an AtomicDBTransaction for
		// the connection bound to it and to evict it from the cache after the row is gone.
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		ECNote cachedObject = getCachedObjectByPrimaryKey(key);
		DBConnection dbc = null;
		if (provider instanceof AtomicDBTransaction) {
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
		}
		else {
			dbc = provider.getConnection();
		}
		// The statement is built once per connection under this key and reused on later calls.
		String pskey = "nl.quarara.timeconnect.db.ECNote.removeByPrimaryKey";
		try {
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null) {
				String statement = " DELETE FROM "+provider.getPrefix()+pmd.getTableName(provider) 
						+" WHERE "+pmd.getFieldName("transactionnumber",provider)+"=? AND "
						+pmd.getFieldName("environment",provider)+"=?"; 
				prep = dbc.getPreparedStatement(pskey, statement);
			}
			prep.setLong(1, key.getTransactionnumber());
			prep.setInt(2, key.getEnvironment());
			// When no row matches, RemoveException is thrown and the cache is left untouched.
			int x = prep.executeUpdate();
			if (x == 0) {
				throw new RemoveException("Key not found");
			}
			if (cachedObject != null) {
				// remove the Object from the cache
				DBPersistenceManager.removeFromCache(cachedObject);
			}
		} catch (SQLException e) {
			// JSQLException is rethrown without being logged, while other SQL errors are logged
			// first. In every case the connection goes back in the finally block.
			if (!((Object) e instanceof JSQLException)) {
				Log.error(e.getMessage());
			}
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
	}
	
	
	/**
	 * Find a instance of ECNote
	 * @param	key	primarykey
	 * @return	instance of ECNote_Impl
	 * @exception FinderException	non-existing key
	 */
	public ECNote findByPrimaryKey(ECNotePK key) throws Exception 
	{
		//	check the cache
		ECNote eCNote = getCachedObjectByPrimaryKey(key);
		// A cache hit returns the shared instance and skips the query completely.
		if (eCNote != null) {
			return eCNote;
		}
		ResultSet rs = null;
		try {
			// The result set comes back already placed on the matching row, so getBusinessObject
			// reads that row without moving the cursor.
			rs = getResultSet(key);
			return (ECNote) getBusinessObject(rs);
		}
		finally {
			// The result set is closed even when building the object fails, and a failure to close
			// is only logged.
			if (rs != null) {
				try { rs.close(); } catch(Exception e) { Log.error(e.getMessage()); }
			}
		}
	}

	
	/**
	 * Returns the resultset
	 */
	public ResultSet getResultSet(ECNotePK key) throws Exception
	{
		// The result set that is returned is already on its single row, so a caller must read it
		// before calling next.
		ResultSet rs = null;
		String pskey = "nl.quarara.timeconnect.db.ECNote.findByPrimaryKey1";
		ECNoteDataBean bean = null;
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null) {
				String statement = " SELECT *  FROM "+provider.getPrefix()+pmd.getTableName(provider) 
						+" WHERE "+pmd.getFieldName("transactionnumber",provider)+"=? AND "
						+pmd.getFieldName("environment",provider)+"=?"; 
				prep = dbc.getPreparedStatement(pskey, statement);
			}
			prep.setLong(1, key.getTransactionnumber());
			prep.setInt(2, key.getEnvironment());
			prep.executeQuery();
			rs = prep.getResultSet();
			// Moving to the first row is all that is needed when a match exists, so this branch is
			// empty.
			if (rs.next()) {
			}
			else {
				// When nothing matches, the set is closed and FinderException is thrown, which is
				// what findOrCreate catches.
				rs.close();
				throw new FinderException("Key not found");
			}							
		} catch (SQLException e) {
			if (!((Object) e instanceof JSQLException)) {
				Log.error(e.getMessage());
			}
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
		return rs;
	}
	
	
	/**
	 * Returns the cached Object
	 */
	public ECNote getCachedObjectByPrimaryKey(ECNotePK key) throws Exception 
	{
		// Without a cache this returns null, so callers always go to the database.
		Cache cache = DBPersistenceManager.getCache();
		if (cache == null) {
			return null;
		}
		// Cache key format is the prefix, then the DB id and transaction number, an underscore and
		// the environment; for DB id 1, transaction 42, environment 3 it is
		// "-953163445_142_3". getBusinessObject builds the same key and must stay in step with
		// this.
		Object o = cache.get(new String("-953163445_"+dbd.getDBId()+key.getTransactionnumber() + "_" + key.getEnvironment() ));
		return (ECNote) o; 
	}
	
	
	
	/**
	 * Returns the connectionProvider
	 */
	public ConnectionProvider getConnectionProvider() throws Exception 
	{
		return DBPersistenceManager.getConnectionProvider(dbd);	
	}
	
	
	/**
	 * Returns the PersistenceMetaData
	 */
	public PersistenceMetaData getPersistenceMetaData() 
	{
		return pmd;
	} 
	
	
	/**
	 * Updates the matching rows and returns the number of changed rows
	 */
	public int generalUpdate(String setClause, String whereClause) throws Exception
	{
		// The SET and WHERE parts are joined with " WHERE " and translated together. For example,
		// setClause "note='x'" and whereClause "environment=3" give UPDATE followed by the
		// prefixed table, SET and the translation of "note='x' WHERE environment=3". The number of
		// changed rows is returned.
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			String update = "UPDATE "+provider.getPrefix()+pmd.getTableName(provider)
				+" SET "+QueryTranslator.translateObjectQuery(setClause+" WHERE "+whereClause, pmd, provider);
			return dbc.executeUpdate(update);
		} catch (SQLException e) {
			Log.error(e.getMessage());
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
	}

			
	
	/**
	 * Deletes every row that matches the translated whereClause and returns how many rows were
	 * removed. Cached objects are not evicted.
	 */
	public int generalDelete(String whereClause) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
    		String delete = "DELETE FROM "+provider.getPrefix()+pmd.getTableName(provider)+" WHERE "
				+ QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
    		return dbc.executeUpdate(delete);
    	} catch (SQLException e) {
    		Log.error(e.getMessage());
    		throw e;
		} finally {
			provider.returnConnection(dbc);				
		}
	}
	
	
	/**
	 * Gets the first object that matches with the query 
	 */
	
	public ECNote getFirstObject(Query query) throws Exception
	{
		// A null query is replaced by a default one. The limit is lowered to 1 and mode 0 returns
		// a single object. The caller's own limit is restored in finally, so the query can be
		// reused without change.
		if (query== null) {
			query = QueryFactory.create();
		}
		int prevMax= query.getMaxObjects();
		query.setMaxObjects(1);
		try	{
			return (ECNote) ((QueryImplementation)query).execute((BusinessObjectManager)this,(short) 0);
		}
		catch (Exception e) { throw e; }
		finally { query.setMaxObjects(prevMax); }
	}
	
	
	/**
	 * Returns a Collection of ECNote objects that match the ObjectQuery
	 */
	public Collection getCollection(Query query) throws Exception
	{
		// A null query becomes a default query limited to 1000 objects. The mode code passed to
		// execute picks the result shape: -1 here, and -2 to -5 in the methods below. Each cast
		// matches the shape that its code asks for.
		if (query== null) 
			query = QueryFactory.create(this,null,null,1000);  
			
		// default maxObjects =1000
		QueryImplementation queryImpl = (QueryImplementation)query;
		return (Collection) queryImpl.execute((BusinessObjectManager)this,(short) -1);
	}

	
	/**
	 * Returns a ListIterator of ECNote objects that match the ObjectQuery
	 */
	public ListIterator getListIterator(Query query) throws Exception
	{
		if (query== null) 
			query = QueryFactory.create(this,null,null,1000);
		// default maxObjects =1000
		QueryImplementation queryImpl = (QueryImplementation)query;
		return (ListIterator) queryImpl.execute((BusinessObjectManager)this,(short) -2);
	}
	
	
	/**
	 * Returns a Document of ECNote objects that match the ObjectQuery
	 */
	public Document getDocument(Query query) throws Exception
	{
		if (query== null) 
			query = QueryFactory.create(this,null,null,1000);  						
		// default maxObjects =1000
			QueryImplementation queryImpl = (QueryImplementation)query;
		return (Document) queryImpl.execute((BusinessObjectManager)this,(short) -3);
	}

	
	/**
	 * Returns a DocumentFragment of ECNote objects that match the ObjectQuery
	 */
	public DocumentFragment getDocumentFragment(Query query) throws Exception
	{
		if (query== null)
			query = QueryFactory.create(this,null,null,1000);
			// default maxObjects =1000
			QueryImplementation queryImpl = (QueryImplementation)query;
		return (DocumentFragment) queryImpl.execute((BusinessObjectManager)this,(short) -4);
	}
	
	
	/**
	 * Returns a ArrayList of ECNote objects that match the ObjectQuery
	 */
	public ArrayList getDocumentFragmentArrayList(Query query) throws Exception
	{
		if (query== null) 
			query = QueryFactory.create(this,null,null,1000);  						
		// default maxObjects =1000
		QueryImplementation queryImpl = (QueryImplementation)query;
		return (ArrayList) queryImpl.execute((BusinessObjectManager)this,(short) -5);
	}

		
	/**
	 * Reading starts with next, so the cursor must be before the first row. Each row goes through
	 * getBusinessObject, so rows already cached give the shared instance.
	 */
	protected Collection getCollection(ResultSet rs) throws Exception
	{
		ArrayListImpl impl = new ArrayListImpl();
		while (rs.next()) {
			impl.add(getBusinessObject(rs));
		}
		return impl;
	}
	
	
	/**
	 * The result has one "ecnote" element for each row, under the "data" root.
	 */
	protected Document getDocument(ResultSet resultSet) throws Exception
	{
		Document document = domImplementation.createDocument("","data",null);
		Element root = document.getDocumentElement();
		collectResultElements(resultSet, root, getConnectionProvider());
		return document;
	}

	
	/**
	 * The fragment belongs to a new "data" document but is not attached to it, which lets the
	 * caller import it elsewhere.
	 */
	protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception
	{
		Document document = domImplementation.createDocument("","data",null);
		DocumentFragment documentFragment = document.createDocumentFragment();
		collectResultElements(resultSet, documentFragment, getConnectionProvider());
		return documentFragment;
	}

	
	/**
	 * Each row gets its own fragment holding one "ecnote" element. All the fragments share one
	 * owner document.
	 */
	protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		Document document = domImplementation.createDocument("","data",null);
		ArrayListImpl impl = new ArrayListImpl();
		while (resultSet.next()) {
			DocumentFragment documentFragment = document.createDocumentFragment();
			Node rec = documentFragment.appendChild(document.createElement("ecnote"));
			addBOFieldsToElement(resultSet, rec, provider);
			impl.add(documentFragment);
		}
		return impl;
	}

	
	/**
	 * The pointer is reset after filling so that iteration starts at the first element.
	 */
	protected ListIterator getListIterator(ResultSet rs) throws Exception
	{
		ListIteratorImpl impl = new ListIteratorImpl();
		while (rs.next()) {
			impl.add(getBusinessObject(rs));
		}
		impl.pointer = 0;
		return impl;
	}

	
	/**
	 * The cache key is built from the raw column objects, so a Long 42 and an Integer 3 give the
	 * same text as the long and int used in getCachedObjectByPrimaryKey. On a miss, a new object
	 * is built from the row and registered with DBPersistenceManager.cache, and whatever that call
	 * returns is returned here.
	 */
	protected Object getBusinessObject(ResultSet rs) throws Exception
	{
		Cache cache = DBPersistenceManager.getCache();
		if (cache != null) {
			ConnectionProvider provider = getConnectionProvider();
			Object o = cache.get(new String("-953163445_"+dbd.getDBId()+rs.getObject(pmd.getFieldName("transactionnumber",provider))
				+"_"+rs.getObject(pmd.getFieldName("environment",provider))));
			if (o != null) {
				return o;
			}
		}
		return DBPersistenceManager.cache(createBusinessObject(rs)); 
	}
	
	
	private Object createBusinessObject(ResultSet rs) throws Exception 
	{
		return new ECNote_Impl(dbd,rs);
	}
	
	
	
	private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception
	{ 
		Document doc = root.getOwnerDocument();
		while (rs.next()) {
			Node rec = root.appendChild(doc.createElement("ecnote"));
			addBOFieldsToElement(rs,rec, provider);
		}
	}
	

	/**
	 * Reads the current row only. A value that is null or blank after trimming adds no element, so
	 * a row with an empty note has only the key elements. The note goes into a CDATA section and
	 * the keys go into text nodes, so " hi " becomes a "note" element holding "hi".
	 */
	public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception
	{
		provider.getDBMapping();
		Document doc = rec.getOwnerDocument();
		Object o = null;
		String s = null;
		if ( ( s = rs.getString(pmd.getFieldName("Note",provider)) ) != null && ( s = s.trim() ).length() > 0 )
			rec.appendChild(doc.createElement("note")).appendChild(doc.createCDATASection(s));
		if ( ( o = rs.getObject(pmd.getFieldName("transactionnumber",provider)) ) != null && ( s = String.valueOf(o).trim() ).length() > 0 )
			rec.appendChild(doc.createElement("transactionnumber")).appendChild(doc.createTextNode(s));
		if ( ( o = rs.getObject(pmd.getFieldName("environment",provider)) ) != null && ( s = String.valueOf(o).trim() ).length() > 0 )
			rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s));
	}

	public ExecutableQuery getExecutableQuery(){ return QueryFactory.create(this); }

	/**
	 * The primary key fields, in the same order as the placeholders in the key statements.
	 */
	final static String[] keys = {
			"transactionnumber",
			"environment"
			}; 
	public String[] getKeyNames() { return keys; }

	
	/**
	 * Three plain fields and one relation. The relation's condition binds the ECTransaction
	 * manager's environment and transactionNumber to this note's own values.
	 */
	final static nl.quarara.vegas.meta.AttributeMeta[] attributes = {
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("note","note","note-short","note-description","text",java.lang.String.class,2048,0,null,"false","false","false","mixed",false,false,null,null)
		 ,
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("transactionnumber","transactionnumber","transactionnumber-short","transactionnumber-description","number",long.class,15,0,"0","false","false","","",false,false,(String)null,null)
		 ,
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("environment","environment","environment-short","environment-description","number",int.class,3,0,"0","","","","",false,false,(String)null,null)
		 ,
		new nl.quarara.vegas.meta.impl.ObjectRelationMetaImpl("transactions", "transactions", "transactions-short", "transactions-description", nl.quarara.timeconnect.db.ECTransactionManagerFactory.getInstance(), false, "environment = ?environment AND transactionNumber = ?transactionnumber")		
			};
	
	public nl.quarara.vegas.meta.AttributeMeta[] getAttributes() { return attributes; }
	public Class getClassType() { return ECNote.class; }
	/**
	 * The environment field serves as both the display name and the description.
	 */
	public String getNameField() { return "environment"; }
	public String getDescriptionField() { return "environment"; }
	public String getTextKey() { return "e-c-note"; }
	public String getTextKeyShort() { return "e-c-note-short"; }
	public String getTextKeyDescription() { return "e-c-note-description"; }
	
	/**
	 * A linear, case-sensitive search on the attribute name. A null name or no match returns null.
	 */
	public nl.quarara.vegas.meta.AttributeMeta getAttribute(String name)
	{
		if (attributes != null && name != null) {
			for (int i = 0; i < attributes.length; i++) {
				if (name.equals(attributes[i].getName())) {
					return attributes[i];
				}
			}
			return null;
		}
		return null;
	}
	
}
