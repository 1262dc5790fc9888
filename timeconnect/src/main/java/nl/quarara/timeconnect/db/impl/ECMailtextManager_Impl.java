/*
 * Stores and loads mail-text records keyed by an environment number and a type number, with one
 * manager per DBData kept in a static table. Key lookups check the shared DBPersistenceManager
 * cache first, using a key string built from the DBId and both key parts, and only then query the
 * table; rows read are wrapped in ECMailtext_Impl and cached. Removal, bulk update and delete run
 * SQL built from PersistenceMetaData field names, and each borrowed connection is returned in a
 * finally block. Query methods pass a Query to QueryImplementation.execute with a short code per
 * result shape. The protected ResultSet converters turn rows into objects or "ecmailtext" XML
 * elements.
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
import nl.quarara.timeconnect.db.ECEnvironmentManagerFactory;
import nl.quarara.timeconnect.db.ECMailtext;
import nl.quarara.timeconnect.db.ECMailtextDataBean;
import nl.quarara.timeconnect.db.ECMailtextManager;
import nl.quarara.timeconnect.db.ECMailtextPK;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;
import nl.quarara.vegas.meta.impl.ObjectRelationMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public  class ECMailtextManager_Impl extends BusinessObjectManager implements ECMailtextManager
{
	/**
	 * Application name that the no-argument getInstance passes to DBData.getDefaultDBData.
	 */
	private static final String APPLICATION = "tc";
	private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	private static AttributeAccessor generalAccessor = new AttributeAccessor();
	private static boolean verbose = Log.debug();
	private static PersistenceMetaData pmd = PersistenceMetaDataECMailtext.getInstance();
	/**
	 * Maps each DBData to its manager; entries are added lazily by getInstance and never removed
	 * here.
	 */
	private static Hashtable instances = new Hashtable();
	/**
	 * Connection settings used for every provider lookup, every object construction and every
	 * cache key of this manager.
	 */
	private DBData dbd;

	private ECMailtextManager_Impl(DBData dbd)
	{
		this.dbd = dbd;
	}

	public static ECMailtextManager getInstance()
	{
		return getInstance(DBData.getDefaultDBData(APPLICATION));
	}

	/**
	 * Returns an instance of the appropriate ECMailtextManager_Impl.
	 */
	public static ECMailtextManager getInstance(DBData dbd)
	{
		// A null DBData is rejected up front because it would be the key into the instances table.
		if (dbd == null)
		{
			throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
		}
	
		// A DBData already in the table gets its existing manager back; the first request for a
		// DBData creates and registers one, so repeated calls return the same object.
		ECMailtextManager_Impl inst = (ECMailtextManager_Impl) instances.get(dbd);
		if (inst == null)
		{
			inst = new ECMailtextManager_Impl(dbd);
			instances.put(dbd,inst);
		}

		return (ECMailtextManager) inst;
	}

	public DBData getDBData()
	{
		return dbd;
	}
    
	/**
	 * Creates and stores an instance of ECMailtext from a data bean.
	 *
	 * @param _tempBean ECMailtextDataBean
	 */
	public ECMailtext create(ECMailtextDataBean _tempBean) throws Exception{
		ECMailtext_Impl impl = new ECMailtext_Impl(dbd, _tempBean);
		impl.assureStorage();
		return impl;
	}
		
	/**
	 * Creates an instance of ECMailtext
	 *
	 * @param _environment environment
	 * @param _type type
	 */
	public ECMailtext create(int _environment, int _type) throws Exception
	{
		ECMailtext_Impl obj = new ECMailtext_Impl(dbd, _environment, _type);
		obj.assureStorage();

		return (ECMailtext) obj;
	}

	/**
	 * Reads both key columns of the current row, mapping "environment" and "type" to real column
	 * names through pmd for this provider; the cursor must already be on a row.
	 */
	private ECMailtextPK getPK(ResultSet rs) throws Exception{
		
		ConnectionProvider provider=getConnectionProvider();
		// The returned mapping is discarded; the same call comes before the pmd name lookups in
		// the other database methods of this class.
		provider.getDBMapping();
		ECMailtextPK inst = new ECMailtextPK();
  
			inst.setEnvironment( rs.getInt(pmd.getFieldName("environment",provider)));
			inst.setType( rs.getInt(pmd.getFieldName("type",provider)));
	
		return  inst;
	}


	public ECMailtext findOrCreate(ECMailtextPK key) throws Exception
	{
		ECMailtext obj;
		try 
		{
			// findByPrimaryKey throws FinderException when no row matches, and only that exception
			// leads to creating a new object from the key's environment and type; any other
			// exception propagates.
			obj = findByPrimaryKey(key);   
		} catch(FinderException e) {
			obj = create(key.getEnvironment(), key.getType());
		}
		return obj;
	}

	/**
	 * Add an object to be managed.
	 *
	 * @param inst
	 */
	public void add(ECMailtextDataBean inst) throws Exception
	{

		ECMailtext_Impl impl = new ECMailtext_Impl(dbd, inst);
		impl.assureStorage();
	}

	/**
	 * Remove an object.
	 *
	 * @param key the primary key of the object
	 */
	public void removeByPrimaryKey(ECMailtextPK key) throws Exception
	{
		ConnectionProvider provider=getConnectionProvider();
		provider.getDBMapping();
		// The cached object, which may be null, is looked up first so it can be evicted after a
		// successful delete and handed to an atomic transaction when requesting the connection.
		ECMailtext cachedObject = getCachedObjectByPrimaryKey(key);
		DBConnection dbc;
	        // Inside an AtomicDBTransaction the connection comes from getConnectionForUpdate for
	        // the cached object; otherwise the provider hands out a plain connection.
	        if(provider instanceof AtomicDBTransaction) {
	            dbc = (DBConnection) ((AtomicDBTransaction) provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject);
	        } else {
	            dbc = provider.getConnection();
	        }
		// The statement is cached on the connection under this key, so the DELETE text is built
		// only when getPreparedStatement(pskey) finds none.
		String pskey="nl.quarara.timeconnect.db.ECMailtext.removeByPrimaryKey";
		try {
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null) {
				prep = dbc.getPreparedStatement(pskey,
					" DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) +
					" WHERE " + pmd.getFieldName("environment", provider) + "=?" +  " AND " + pmd.getFieldName("type", provider) + "=?" + 
					"");
		     }
			// Parameter order matches the WHERE clause: environment first, then type.
			prep.setInt(1, key.getEnvironment() );
			prep.setInt(2, key.getType() );
			int x = prep.executeUpdate();
			// Zero affected rows raise RemoveException before the cache is touched, so a cached
			// object stays cached when nothing was deleted.
			if (x == 0) throw new RemoveException("Key not found");
			if (cachedObject!=null){
				DBPersistenceManager.removeFromCache(cachedObject);
			}
		}
		catch (SQLException e ) {
			// JSQLException instances are rethrown without logging; any other SQLException is
			// logged first and then rethrown.
			if (!((Object) e instanceof JSQLException)) {
				Log.error(e.getMessage());
			}
			throw e;
		}
	        finally {
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Find an object with a specific primary key.
	 *
	 * @param key the primary key of the object
	 * @return an instance of ECMailtext
	 */
	public ECMailtext findByPrimaryKey(ECMailtextPK key) throws Exception
	{
		// A cache hit returns without any database access.
		ECMailtext eCMailtext = getCachedObjectByPrimaryKey( key);		
		if (eCMailtext!=null){
			return eCMailtext;
		}
		ResultSet rs = null;
		try {
			// getResultSet leaves the cursor on the first matching row or throws FinderException;
			// getBusinessObject reads that row, and the finally block closes the result set, only
			// logging close errors.
			rs = getResultSet(key);
			return (ECMailtext) getBusinessObject(rs);
		}
		finally	{
			if (rs != null) {
				try {rs.close();}
				catch (Exception e) {Log.error(e.getMessage());}
			}
		}
	}

	public ResultSet getResultSet(ECMailtextPK key) throws Exception
	{
		
		ResultSet rs = null;
		// Distinct statement key from the delete, so each SQL text is prepared once per
		// connection.
		String pskey = "nl.quarara.timeconnect.db.ECMailtext.findByPrimaryKey1";
		Object inst = null;
		ConnectionProvider provider = getConnectionProvider(); 
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null) {
				prep = dbc.getPreparedStatement(pskey,
				" SELECT *  FROM " + provider.getPrefix() + pmd.getTableName(provider) +
				" WHERE " + pmd.getFieldName("environment", provider) + "=?"+" AND "
				+ pmd.getFieldName("type", provider) + "=?");
    			}
			prep.setInt(1, key.getEnvironment() );
			prep.setInt(2, key.getType() );
			// The boolean from executeQuery is ignored; the rows are fetched through getResultSet
			// instead.
			prep.executeQuery();
			rs = prep.getResultSet();
			// The cursor moves to the first row here; with no row the set is closed and
			// FinderException is thrown, which findOrCreate relies on.
			if (!rs.next()) { rs.close(); throw new FinderException("Key not found"); }
		}
		catch (SQLException e )	{
			if (!((Object) e instanceof JSQLException)) {
				Log.error(e.getMessage());
			}
			throw e;
		}
		finally	{
			provider.returnConnection(dbc);
		}
	  // The result set is returned already positioned on its first row, so callers read it without
	  // calling next first.
	  return rs;
	}

	public ECMailtext getCachedObjectByPrimaryKey(ECMailtextPK key) throws Exception{

		Cache cache = DBPersistenceManager.getCache();
		if( cache == null) return null;
		Object o;
		// Cache key is the constant prefix, the DB id, the environment, "_" and the type, with no
		// separator between DB id and environment; for environment 12 and type 3 the key ends in
		// "12_3". It must match the key built in getBusinessObject.
		o = cache.get( new String( "-1613532099_" + dbd.getDBId() + key.getEnvironment() + "_" + key.getType() ) );
		return (ECMailtext) o;

	}


	public ConnectionProvider getConnectionProvider()
	throws Exception
	{
		return DBPersistenceManager.getConnectionProvider(dbd);
	}



	public PersistenceMetaData getPersistenceMetaData()
	{
		return pmd;
	}

	/**
	 * Update all objects that satisfy the where clause.
	 */
	public int generalUpdate(String setClause, String whereClause) throws Exception
	{
		// setClause and whereClause are joined with " WHERE " and translated together, so both use
		// object field names; the table name gets the provider prefix and the affected row count
		// is returned. No cached objects are evicted here.
		ConnectionProvider provider=getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try
		{
			String update = 
				"UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + 
				QueryTranslator.translateObjectQuery(
				setClause + " WHERE " + whereClause, pmd, provider);
			return dbc.executeUpdate(update);
		}
		catch (SQLException e )
		{
			Log.error(e.getMessage());
      throw e;
		}
		finally
		{
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Delete all objects that satisfy the where clause.
	 */
	public int generalDelete(String whereClause) throws Exception
	{
		// Same shape as generalUpdate: the where clause is translated from field names, the row
		// count is returned, and no cache entries are removed.
		ConnectionProvider provider=getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try
		{
			String delete = 
				"DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + 
				QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
			return dbc.executeUpdate(delete);
		}
		catch (SQLException e )
		{
			Log.error(e.getMessage());
      throw e;
		}
		finally
		{
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Find the first object that satisfies a query.
	 *
	 * @return an instance of ECMailtext
	 */
	public  ECMailtext getFirstObject(Query query ) throws Exception
	{
		if (query == null) {
			// A null query becomes QueryFactory.create() with no arguments, unlike the collection
			// methods below.
			query =  QueryFactory.create();
		}

		// The limit is forced to 1 for this call and restored in finally, so a caller's query
		// keeps its own limit even when execution throws.
		int prevMax = query.getMaxObjects();
		query.setMaxObjects(1);
		try
		{
			// Code 0 asks for a single object, cast to ECMailtext.
			return ( ECMailtext ) ( (QueryImplementation) query).execute(this, (short) 0);
		}
		finally
		{
			query.setMaxObjects(prevMax);
		}
	}

	/**
	 * Find all objects that satisfy a query.
	 *
	 * @return list of instances of ECMailtext
	 */
	public  Collection getCollection(Query query) throws Exception
	{
		if(query == null) {
         // A null query becomes QueryFactory.create(this, null, null, 1000), the same default used
         // by getListIterator, getDocument, getDocumentFragment and getDocumentFragmentArrayList.
         query = QueryFactory.create(this,null,null,1000);
      }
      QueryImplementation queryImpl = (QueryImplementation) query;

		// Code -1 yields a Collection; the other public query methods use -2 for a ListIterator,
		// -3 for a Document, -4 for a DocumentFragment and -5 for an ArrayList.
		return (Collection) queryImpl.execute(this, (short) -1 );
	}

	public ListIterator getListIterator(Query query) throws Exception {
		if(query == null) {
			query = QueryFactory.create(this,null,null,1000);
		}
		QueryImplementation queryImpl = (QueryImplementation) query;

		return (ListIterator) queryImpl.execute(this, (short) -2);

	}

	/**
	 * Find all objects that satisfy a query.
	 *
	 * @return document of instances of ECMailtext
	 */
	public  Document getDocument(Query query) throws Exception
	{
		if(query == null) {
         query = QueryFactory.create(this,null,null,1000);
      }
      QueryImplementation queryImpl = (QueryImplementation) query;

		return (Document) queryImpl.execute(this, (short) -3);
	}

	/**
	 * Find all objects that satisfy a query.
	 *
	 * @return document fragment of instances of ECMailtext
	 */
	public  DocumentFragment getDocumentFragment(Query query) throws Exception
	{
		if(query == null) {
         query = QueryFactory.create(this,null,null,1000);
      }
      QueryImplementation queryImpl = (QueryImplementation) query;

		return (DocumentFragment) queryImpl.execute(this, (short) -4);
	}

	/**
	 * Find all objects that satisfy a query.
	 *
	 * @return list of document fragments, one per instance of ECMailtext
	 */
	public  ArrayList getDocumentFragmentArrayList(Query query) throws Exception
	{
		if(query == null) {
         query = QueryFactory.create(this,null,null,1000);
      }
      QueryImplementation queryImpl = (QueryImplementation) query;

		return (ArrayList) queryImpl.execute(this, (short) -5);
	}

	protected Collection getCollection(ResultSet rs) throws Exception
	{
		// Reads every remaining row; each goes through getBusinessObject, so rows already cached
		// reuse the cached instance.
		Collection c = new ArrayListImpl();
		while (rs.next())	c.add(getBusinessObject(rs));
		return c;
	}

	protected Document getDocument(ResultSet resultSet) throws Exception
	{
		/* create the Document */
		Document document = domImplementation.createDocument("", "data", null);
		// All rows become "ecmailtext" children of the document's "data" root element.
		Element root = document.getDocumentElement();
		ConnectionProvider provider = getConnectionProvider();
		this.collectResultElements(resultSet, root, provider);
                /* return the document */
		return document;
	}

	protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception
	{
		/* create the DocumentFragment */
		Document document = domImplementation.createDocument("", "data", null);
		// The fragment belongs to a new document with a "data" root, but rows are appended to the
		// fragment rather than to that root.
		DocumentFragment documentFragment = document.createDocumentFragment();
		ConnectionProvider provider = getConnectionProvider();
		this.collectResultElements(resultSet, documentFragment, provider);
                /* return the document fragment */
		return documentFragment;

	}

	protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();

		/* create the ArrayList */
                Document document = domImplementation.createDocument("", "data", null);
		ArrayList arrayList = new ArrayListImpl();


		while (resultSet.next()) {
			/* create a DocumentFragment */
			DocumentFragment documentFragment = document.createDocumentFragment();
			Node rec = documentFragment.appendChild(document.createElement("ecmailtext"));
			addBOFieldsToElement(resultSet, rec, provider);
			arrayList.add(documentFragment);

		}
                /* return the arrayList */
		return arrayList;
	}


	protected ListIterator getListIterator(ResultSet rs) throws Exception {
		ListIterator li = new ListIteratorImpl();
		while (rs.next())	li.add(getBusinessObject(rs));
		((ListIteratorImpl)li).pointer=0;
		return li;
	}

	protected Object getBusinessObject(ResultSet rs) throws Exception	{

		Cache cache = DBPersistenceManager.getCache();
	if( cache != null){
		ConnectionProvider provider=getConnectionProvider();
		Object o;
		// The key is built like getCachedObjectByPrimaryKey's but from the row's column values, so
		// a row already loaded under the same key returns the cached instance.
		o = cache.get(new String("-1613532099_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("environment", provider)) + "_" + rs.getObject(pmd.getFieldName("type", provider))));
		if( o != null) return o;
	}
			// On a miss, or with no cache at all, a new object is built from the row and passed
			// through DBPersistenceManager.cache, whose result is returned.
			return (Object) DBPersistenceManager.cache(createBusinessObject(rs));
	}

	/**
	 * Create a business object from the current row.
	 *
	 * @param rs
	 */
	private Object createBusinessObject(ResultSet rs) throws Exception{
		return new ECMailtext_Impl(dbd, rs);
	}

	/**
	 * Append an XML element for every row in the result set.
	 *
	 * @param	rs
	 * @param root
	 * @param provider
	 */
	private void collectResultElements(	
		ResultSet rs, 
		Node root, 
		ConnectionProvider provider) throws Exception {
		// Elements must be created by the document that owns root, whether root is an element or a
		// fragment.
		Document doc = root.getOwnerDocument();

		while (rs.next())
		{
			Node rec = root.appendChild(doc.createElement("ecmailtext"));
			addBOFieldsToElement(rs, rec, provider);
		}
	}

	/**
	 *  Set all fields in an XML Record
	 *
	 *@param  rs
	 *@param  rec
	 *@param  provider
	 */
	public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception {
		// Static, so it works from the provider passed in rather than from any manager's DBData.
		provider.getDBMapping();
		Document doc = rec.getOwnerDocument();
		Object o=null;
		String s=null;
	
			// A null column, or a value that is empty after trimming, adds no element, so absent
			// fields are simply missing from the record.
			if( (o=rs.getObject(pmd.getFieldName("environment", provider))) != null ){
				s = String.valueOf(o).trim();
				if( s.length() >0) {
					rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s));
				}
			}
	
			// Header and close are wrapped in CDATA sections, keeping markup characters in the
			// text literal; the other fields use plain text nodes.
			if( (s=rs.getString(pmd.getFieldName("header", provider))) != null ){
				s = s.trim();
				if( s.length() >0) {
					rec.appendChild(doc.createElement("header")).appendChild(doc.createCDATASection(s));
				}
			}
	
			if( (s=rs.getString(pmd.getFieldName("close", provider))) != null ){
				s = s.trim();
				if( s.length() >0) {
					rec.appendChild(doc.createElement("close")).appendChild(doc.createCDATASection(s));
				}
			}
	
			// A null body column adds no element; a non-null one is read as an object and cast to
			// String, so stored bytes of any other type fail with an exception.
			if( (o=rs.getBytes(pmd.getFieldName("body", provider))) != null ){
				// The body holds a Java-serialized String, read back as ECMailtext_Impl.getBody does.
				s = ((String) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream((byte[]) o)).readObject()).trim();
				if( s.length() >0) {
					rec.appendChild(doc.createElement("body")).appendChild(doc.createTextNode(s));
				}
			}
	
			if( (o=rs.getObject(pmd.getFieldName("type", provider))) != null ){
				s = String.valueOf(o).trim();
				if( s.length() >0) {
					rec.appendChild(doc.createElement("type")).appendChild(doc.createTextNode(s));
				}
			}
	
	}

	public ExecutableQuery getExecutableQuery() {
		return (ExecutableQuery) QueryFactory.create(this);
	}
    		/**
    		 * Primary key names in the same order as the statement parameters: environment, then
    		 * type.
    		 */
    		static final String[] keys = {"environment","type"};
			public String[] getKeyNames(){ return keys;}
    		/**
    		 * Five column descriptions followed by an "env" relation to the environment manager,
    		 * joined on the condition "environment = ?environment".
    		 */
    		static final AttributeMeta[] attributes={
			new FieldMetaImpl("environment", "environment", "environment-short", "environment-description", "number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null),
			new FieldMetaImpl("header", "header", "header-short", "header-description", "text", String.class, 255, 0, null, "false", "false", "", "", false, false, null, null),
			new FieldMetaImpl("close", "close", "close-short", "close-description", "text", String.class, 255, 0, null, "false", "false", "", "", false, false, null, null),
			new FieldMetaImpl("body", "body", "body-short", "body-description", "object", String.class, 0, 0, null, "false", "false", "", "", false, false, null, null),
			new FieldMetaImpl("type", "type", "type-short", "type-description", "number", int.class, 1, 0, "0", "false", "false", "", "", false, false, null, null),
			new ObjectRelationMetaImpl("env", "env", "env-short", "env-description", ECEnvironmentManagerFactory.getInstance(), false, "environment = ?environment")

	
	};
	public AttributeMeta[] getAttributes()	{ return attributes; }

public Class getClassType(){return ECMailtext.class;}
/**
 * Both the name and description fields resolve to the type column.
 */
public String getNameField(){return "type";}
public String getDescriptionField(){return "type";}
public String getTextKey(){return "e-c-mailtext";}
public String getTextKeyShort(){return "e-c-mailtext-short";}
public String getTextKeyDescription(){return "e-c-mailtext-description";}

/**
 * Linear search by attribute name; a null name or no match yields null, and the relation "env" is
 * found like any field.
 */
public AttributeMeta getAttribute(String name){
  if (attributes == null || name == null) {
    return null;
  }

  for (int i=0; i < attributes.length; i++) {
    if (name.equals(attributes[i].getName())) {
      return attributes[i];
    }
  }

  return null;
}

}
