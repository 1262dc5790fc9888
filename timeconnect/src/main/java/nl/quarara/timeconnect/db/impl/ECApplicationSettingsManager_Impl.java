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
import nl.quarara.timeconnect.db.ECApplicationSettings;
import nl.quarara.timeconnect.db.ECApplicationSettingsDataBean;
import nl.quarara.timeconnect.db.ECApplicationSettingsManager;
import nl.quarara.timeconnect.db.ECApplicationSettingsPK;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public
class ECApplicationSettingsManager_Impl extends BusinessObjectManager implements ECApplicationSettingsManager
{
	private static final String APPLICATION = "tc";
	//------------------------------------------------------------------------------------------
	private static org.w3c.dom.DOMImplementation	domImplementation	= DBConfig.getDOMImplementation();
	@SuppressWarnings("unused")
	private static AttributeAccessor generalAccessor = new AttributeAccessor();
	//------------------------------------------------------------------------------------------
	private static boolean				verbose		= Log.debug();
	private static PersistenceMetaData	pmd			= PersistenceMetaDataECApplicationSettings.getInstance();
	private static Hashtable 			instances	= new Hashtable();
	//------------------------------------------------------------------------------------------
	private DBData dbd;
	//------------------------------------------------------------------------------------------
	
	private 
	ECApplicationSettingsManager_Impl(DBData dbData)
	{
		this.dbd = dbData;
	}
	
	public static 
	ECApplicationSettingsManager getInstance()
	{
		// Uses the default DBData registered for the application code "tc".
		return getInstance(DBData.getDefaultDBData(APPLICATION));
	}
	
	public static 
	ECApplicationSettingsManager getInstance(DBData dbd) 
	{
		// A null DBData is rejected before the table lookup.
		if (dbd == null) {
			throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
		}
		ECApplicationSettingsManager_Impl inst;
		// There is one manager per DBData, looked up in the shared table. Callers passing the same
		// DBData get the same instance.
		inst = (ECApplicationSettingsManager_Impl) instances.get(dbd);
		if (inst == null) {
			inst = new ECApplicationSettingsManager_Impl(dbd);
			instances.put(dbd, inst);
		} 
		return inst;
	}
	
	public DBData
	getDBData()
	{
		return dbd;
	}
	//------------------------------------------------------------------------------------------

	//------------------------------------------------------------------------------------------
	/**
	create an instance
	@param bean	the values to be inserted
	@return a Business Object
	*/
	@Override
	public ECApplicationSettings 
	create(ECApplicationSettingsDataBean bean)
		throws Exception
	{
		ECApplicationSettings_Impl impl = new ECApplicationSettings_Impl(dbd, bean);
		impl.assureStorage();
		return impl;
	}

	/**
	create an instance
	@param _environment	value for attribute 
	@param _identifier	value for attribute 
	@return a Business Object
	*/
	@Override
	public ECApplicationSettings 
	create(int _environment, String _identifier) 
		throws Exception
	{
		ECApplicationSettings_Impl obj = new ECApplicationSettings_Impl(dbd, _environment, _identifier);
		obj.assureStorage();
		return obj;
	}

	/**
	* Builds the primary key of the record at the cursor position
	@throws Exception
	* @param rs ResultSet
	*/
	private ECApplicationSettingsPK
	getPK(ResultSet rs)
		throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		ECApplicationSettingsPK inst = new ECApplicationSettingsPK();

		// Reads the key columns of the row at the cursor's current position. The cursor is not
		// moved.
		inst.setEnvironment(rs.getInt(  pmd.getFieldName("environment", provider)));
		inst.setIdentifier(rs.getString(  pmd.getFieldName("identifier", provider)));
		
		return inst;
	}

	/**
	Get an instance of the BO with a given primary key. If the primarykey does not exist, create a new BO
	*/
	@Override
	public ECApplicationSettings
	findOrCreate(ECApplicationSettingsPK key)
		throws Exception
	{
		ECApplicationSettings obj;
		try {
			obj = findByPrimaryKey(key);
		} catch (FinderException e) {
			// Reached only when no row exists for the key. The new object gets the key's
			// environment and identifier and nothing else.
			obj = create(key.getEnvironment(), key.getIdentifier());
		}
		
		return obj;
	}

	/**
	Add the values from the given dataBean to this persistent object
	@param inst the DataBean
	@throws Exception
	*/
	@Override
	public void 
	add(ECApplicationSettingsDataBean inst) 
		throws Exception
	{
		// This does the same as create(bean) but does not return the object.
		ECApplicationSettings_Impl impl = new ECApplicationSettings_Impl(dbd, inst);
		impl.assureStorage();
	}

	/**
	* removeByPrimaryKey Method
	@throws Exception
	* @param key primary key of the record to be removed
	*/
	@Override
	public void
	removeByPrimaryKey(ECApplicationSettingsPK key)
		throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		
		ECApplicationSettings cachedObject;
		cachedObject = this.getCachedObjectByPrimaryKey(key);
		DBConnection dbc;
		// Inside an AtomicDBTransaction the connection is requested for the cached object, which
		// may be null when it is not cached. Otherwise a plain connection is taken from the
		// provider.
		if (provider instanceof AtomicDBTransaction) {
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
		} else {
			dbc = provider.getConnection();
		}

		String pskey =  "nl.quarara.timeconnect.db.ECApplicationSettings.removeByPrimaryKey";
		try {
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null)
				prep = dbc.getPreparedStatement(pskey, " DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("environment", provider) + "=? AND " + pmd.getFieldName("identifier", provider) + "=?");

			prep.setInt(1, key.getEnvironment());
			prep.setString(2, key.getIdentifier());
			int x = prep.executeUpdate();
			// Zero affected rows means no row had this key. This is reported as RemoveException,
			// and the cache is left untouched.
			if (x == 0)
				throw new RemoveException("Key not found");
			// The object is evicted only after the DELETE succeeded, so a failed delete keeps the
			// cached copy.
			if (cachedObject != null) {
				DBPersistenceManager.removeFromCache(cachedObject);
			}
		} catch (java.sql.SQLException e) {
			// Only plain SQLExceptions are logged here. JSQLException subclasses are rethrown
			// without logging, and in every case the original exception reaches the caller.
			if (e instanceof nl.quarara.jsql.exception.JSQLException == false) {
				Log.error(e.getMessage());
			}
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
	}

	/**
	* findByPrimaryKey Method
	@throws Exception
	* @param key ECApplicationSettingsPK
	*/
	@Override
	public ECApplicationSettings
	findByPrimaryKey(ECApplicationSettingsPK key)
		throws Exception
	{
		ECApplicationSettings eCApplicationSettings;
		eCApplicationSettings = getCachedObjectByPrimaryKey(key);
		// A cached instance is returned without touching the database.
		if (eCApplicationSettings != null) {
			return eCApplicationSettings;
		}	
		java.sql.ResultSet rs = null;	
		try {
			rs	= getResultSet(key);
			return (ECApplicationSettings) getBusinessObject(rs);
		} finally {
			if (rs != null) {
				// A failure while closing is logged and swallowed, so it never hides the result or
				// the exception from the lookup.
				try {
					rs.close();
				} catch (Exception e) {
					Log.error(e.getMessage());
				}
			}
		}
	}

	/**
	 * getResultSet Method
	 @throws Exception
	 * @param key ECApplicationSettingsPK
	 */
	public ResultSet 
	getResultSet(ECApplicationSettingsPK key)
		throws Exception 
	{
		java.sql.ResultSet rs = null;
		String pskey =  "nl.quarara.timeconnect.db.ECApplicationSettings.findByPrimaryKey1";
		Object inst = null;
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			// The statement is cached on the connection under pskey, so the SQL text is built only
			// the first time. Parameter 1 is environment and parameter 2 is identifier, in the
			// order of the placeholders.
			if (prep == null)
				prep = dbc.getPreparedStatement(pskey, " SELECT *  FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("environment", provider) + "=? AND " + pmd.getFieldName("identifier", provider) + "=?");

			prep.setInt(1, key.getEnvironment());
			prep.setString(2, key.getIdentifier());
			prep.executeQuery();
			rs = prep.getResultSet();
			// When no row matches, FinderException is thrown. findOrCreate relies on this to
			// decide to create. On success the cursor is on the first row, and the caller must
			// close the ResultSet.
			if (rs.next() == false) {
				rs.close();
				throw new FinderException("Key not found");
			}
		} catch (java.sql.SQLException e) {
			if (e instanceof nl.quarara.jsql.exception.JSQLException == false) {
				Log.error(e.getMessage());
			}
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
		return rs;
	}

	/**
	 * getCachedObjectByPrimaryKey Method
	 @throws Exception
	 * @param key ECApplicationSettingsPK
	 */
	public
	ECApplicationSettings getCachedObjectByPrimaryKey(ECApplicationSettingsPK key) 
		throws Exception 
	{
		nl.quarara.jsql.Cache cache = DBPersistenceManager.getCache();
		if (cache == null) {
			return null;
		}
		// This key must be built exactly like the one in getBusinessObject: the fixed prefix, then
		// the DBData id and environment, then an underscore and the identifier. If the two formats
		// differ, lookups miss entries that getBusinessObject stored.
		Object o = cache.get(new String("-1237276902_" + dbd.getDBId() + key.getEnvironment() + "_" + key.getIdentifier()));
		return (ECApplicationSettings)o;
	}

	/**
	 * Returns the ConnectionProvider for the DBData of this manager
	 @return ConnectionProvider for this manager
	 @throws Exception
	 */
	@Override
	public ConnectionProvider 
	getConnectionProvider() 
		throws Exception
	{
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	/**
	 * returns the PersistenceMetaData object of the main BusinessObject of this BO-Util
	 * @return PersistanceMetaData of the main BusinessObject.
	 */
	@Override
	public PersistenceMetaData 
	getPersistenceMetaData() 
	{
		return pmd;
	}

	/**
	Update all BO's that need to have a value for some attribute. This is just one DB access.</br>
	BO's in the cache are not updated.
	@param 	set	sets the values for the updated attributes (delta). For example:
				"set attr1 = 100, attr2 = 5"
	@param	where	selects the rows to be updated. For example: "name like Jan" or "name = null or name = 'Piet'" 
	@return the number of rows updated
	*/
	@Override
	public int 
	generalUpdate(String  set, String where)
		throws Exception 
	{
		ConnectionProvider provider = this.getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		int cnt;
		try {
			// set and where are joined with " WHERE " and translated as one string. For example,
			// set "value = 'x'" and where "environment = 1" become "value = 'x' WHERE environment
			// = 1" before attribute names are mapped to columns.
			String update = "UPDATE " + provider.getPrefix() +  pmd.getTableName(provider) + " SET " + QueryTranslator.translateObjectQuery(set + " WHERE " + where, pmd, provider);
			cnt = dbc.executeUpdate(update);
		} catch (java.sql.SQLException e) {
			Log.error(e.getMessage());
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
		return cnt;
	}

	/**
	Deletes all BO's that apply. BO's in the cache are not affected. This is just one DB access.
	@param where	selects the rows to be deleted. For example: "name like Jan" or "name = null or name = 'Piet'" 
	@return the number of rows deleted
	*/
	@Override
	public int 
	generalDelete(String where)
		throws Exception
	{
		ConnectionProvider provider = this.getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		int cnt;
		try {
			// The where text is translated from attribute names to column names. The table name
			// carries the provider's prefix.
			String delete = "DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + QueryTranslator.translateObjectQuery(where, pmd, provider);
			cnt = dbc.executeUpdate(delete);
		} catch (java.sql.SQLException e) {
			Log.error(e.getMessage());
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
		return cnt;
	}

	/**
	query the database and return the first query result matching a given query.
	@param query 	defines the search condition. If this argument equals null, this is treated as if it was an empty query object.
	@return first query result
	*/
	@Override
	public ECApplicationSettings
	getFirstObject(nl.quarara.jsql.Query query)
	    throws
	    Exception 
	{
		ECApplicationSettings result;

		if(query == null) {
		  query = QueryFactory.create();
		}

		/* temperarily set max objects, so FirstObject() will be executed quickly */
		int prevMax = query.getMaxObjects();
		// Forces a single-row fetch on the caller's query object. The finally block restores the
		// caller's limit even when execution throws, so a reused query keeps its own maximum.
		query.setMaxObjects(1);

		try {
		  // The short code picks the result shape, as the casts show: 0 gives one object, -1 a
		  // Collection, -2 a ListIterator, -3 a Document, -4 a DocumentFragment and -5 an
		  // ArrayList of fragments.
		  result = (ECApplicationSettings) ((nl.quarara.jsql.impl.QueryImplementation)query).execute(this, (short) 0);
		} catch (Exception e) {
		  throw e;
		} finally {  
			query.setMaxObjects(prevMax); /* set previous max objects back to the query object */
		}

		return result;
	}

	/**
	query the database and return a collection of query results matching a given query.
	@param query 	defines the search condition. If this argument equals null, this is treated as if it was an empty query object.
				An empty query will return many or all objects of this type.
	@return query result collection
	*/
	@Override
	public
	Collection
	getCollection(nl.quarara.jsql.Query query)
	throws
	Exception {
		if(query == null) {
		  // A null query is replaced by a default query created for this manager.
		  query = nl.quarara.jsql.QueryFactory.create(this, null, null, 1000);
		}
		nl.quarara.jsql.impl.QueryImplementation queryImpl = (nl.quarara.jsql.impl.QueryImplementation)query;

		return (Collection) queryImpl.execute(this, (short) -1);
	}

	/**
	query the database and return a listIterator with query results matching a given query
	@param query 	defines the search condition. If this argument equals null, this is treated as if it was an empty query object.
				An empty query will return many or all objects of this type.
	@return listIterator with query results.
	*/
	public
	ListIterator
	getListIterator(nl.quarara.jsql.Query query)
	throws
	Exception {
		if(query == null) {
		query = nl.quarara.jsql.QueryFactory.create(this, null, null, 1000);
		}
		nl.quarara.jsql.impl.QueryImplementation queryImpl = (nl.quarara.jsql.impl.QueryImplementation)query;

		return (ListIterator) queryImpl.execute(this, (short) -2);
	}

	/**
	query the database and return XML Document with query results matching a given query.
	@param query 	defines the search condition. If this argument equals null, this is treated as if it was an empty query object.
				An empty query will return many or all objects of this type.
	 */
	@Override
	public 
	Document
	getDocument(nl.quarara.jsql.Query query)
		throws 
		Exception 
	{
		if(query == null) {
		  query = nl.quarara.jsql.QueryFactory.create(this, null, null, 1000);
		}
		nl.quarara.jsql.impl.QueryImplementation queryImpl = (nl.quarara.jsql.impl.QueryImplementation)query;

		return (Document) queryImpl.execute(this, (short) -3);
	}

	/**
	query the database and return XML Document Fragment with query results matching a given query.
	@param query 	defines the search condition. If this argument equals null, this is treated as if it was an empty query object.
				An empty query will return many or all objects of this type.
	@return DocumentFragment with query results
	*/
	@Override
	public
	DocumentFragment
	getDocumentFragment(nl.quarara.jsql.Query query)
		throws 
		Exception 
	{
		if(query == null) {
		  query = nl.quarara.jsql.QueryFactory.create(this, null, null, 1000);
		}
		nl.quarara.jsql.impl.QueryImplementation queryImpl = (nl.quarara.jsql.impl.QueryImplementation)query;

		return (DocumentFragment) queryImpl.execute(this, (short) -4);
	}

	/**
	query the database and return ArrayList of XML Document DocumentFragments, 
	where each document fragment holds one record.<br>
	Method can be used in JSPs when XSLT is not available. Any record can then
	be formatted by, for example, invoking a customtag for each ArrayList element (iteration<br>
	@param query 	defines the search condition. If this argument equals null, this is treated as if it was an empty query object.
				An empty query will return many or all objects of this type.
	@return ArrayList of DocumentFragments
	*/
	@Override
	public 
	ArrayList
	getDocumentFragmentArrayList(nl.quarara.jsql.Query query)
		throws 
		Exception 
	{
		if(query == null) {
		  query = nl.quarara.jsql.QueryFactory.create(this, null, null, 1000);
		}
		nl.quarara.jsql.impl.QueryImplementation queryImpl = (nl.quarara.jsql.impl.QueryImplementation)query;

		return (java.util.ArrayList) queryImpl.execute(this, (short) -5);
	}

	/**
	Return a Collection of all objects in given ResutSet 
	@param rs	ResultSet with records.
	@return collection with query results.
	
	*/
	@Override
	protected 
	Collection
	getCollection(ResultSet rs)
		throws 
		Exception 
	{
		ArrayList result = new nl.quarara.jsql.impl.ArrayListImpl();
		while (rs.next()) {
			result.add(getBusinessObject(rs));
		}
		return result;
	}

	/**
	Return a org.w3c.dom.Document, containing all data of the retrieved records in 
	the given ResultSet.
	@param resultSet	ResultSet with records
	@return document with query results.
*/
	@Override
	protected
	Document
	getDocument( ResultSet resultSet)
		throws 
		Exception 
	{
		// Every row becomes an "ecapplicationsettings" element under a single "data" root.
		Document document = domImplementation.createDocument("", "data", null);
		Element root = document.getDocumentElement();
		collectResultElements(resultSet, root, getConnectionProvider());
		return document;
	}

	/**
	Return a org.w3c.dom.DocumentFragment, containing all data of the retrieved records in 
	the given ResultSet.
	@param resultSet	ResultSet with records
	@return DocumentFragment with query results
	*/
	@Override
	protected 
	DocumentFragment
	getDocumentFragment( ResultSet resultSet)
		throws 
		java.lang.Exception 
	{
		Document document = domImplementation.createDocument("", "data", null);
		DocumentFragment documentFragment = document.createDocumentFragment();
		collectResultElements(resultSet, documentFragment, getConnectionProvider());
		return documentFragment;
	}
	
	/**
	Return an ArrayList of org.w3c.dom.DocumentFragment, where each document fragment
	 contains one record.<br>
    @param resultSet ResultSet with records
    */
	@Override
	protected 
	ArrayList 
	getDocumentFragmentArrayList(ResultSet resultSet)
		throws 
		java.lang.Exception 
	{
		ConnectionProvider provider = getConnectionProvider();
		// All fragments share this one owner document, each holding one "ecapplicationsettings"
		// record.
		Document document = domImplementation.createDocument("", "data", null);
		ArrayList arrayList = new ArrayListImpl();
		while(resultSet.next()) {
			DocumentFragment documentFragment = document.createDocumentFragment();
			Node rec = documentFragment.appendChild(document.createElement("ecapplicationsettings"));
			addBOFieldsToElement(resultSet, rec,  provider);
			arrayList.add(documentFragment);
		}
		return arrayList;
	}

	/**
	Return a ListIterator which contains all retrieved records from
	a ResultSet.
	@param rs	ResultSet with records
	@return listIterator with query results.
*/
	@Override
	protected 
	ListIterator
	getListIterator(ResultSet rs)
		throws 
		Exception 
	{
		ListIterator result = new nl.quarara.jsql.impl.ListIteratorImpl();
		while (rs.next()) {
			result.add(getBusinessObject(rs));
		}
		((nl.quarara.jsql.impl.ListIteratorImpl)result).pointer = 0;
		return result;
	}

	/**
	Finds the correct BusinessObject.
	If the DBPersistenceManager has an associated cache implementation, the object is also cached.
	(To be used internally)
	@throws Exception
	@param rs cursor
	@return BusinessObject
	*/
	@Override
	protected
	Object getBusinessObject(ResultSet rs)
		throws
			Exception {
		Cache cache = DBPersistenceManager.getCache();
		if (cache != null) {
			ConnectionProvider provider = getConnectionProvider();
			// Reads the key columns with getObject so the key text matches
			// getCachedObjectByPrimaryKey. A cache hit returns the already cached instance, so the
			// same row yields the same object. On a miss a new object is built from the current
			// row and handed to the cache.
			Object o = cache.get(new String("-1237276902_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("environment", provider)) + "_" + rs.getObject(pmd.getFieldName("identifier", provider))));
			if (o != null) {
				return o;
			}
		}
		return DBPersistenceManager.cache(createBusinessObject(rs));
	}

	/**
	*
	* Create a BO from rs (Only to be used by getBusinessObject!)
	* @throws Exception
	* @param rs cursor
	* @return BusinessObject
	*/
	private 
	Object 
	createBusinessObject(ResultSet rs)
		throws
			Exception 
	{
		// Only getBusinessObject calls this, so every instance built from a row passes through the
		// cache.
		return new ECApplicationSettings_Impl(dbd, rs);
	}
	
	private
	void
	collectResultElements(ResultSet rs, org.w3c.dom.Node root,  ConnectionProvider provider)
		throws
			java.lang.Exception {

		org.w3c.dom.Document doc = root.getOwnerDocument();
		while (rs.next()) {
			org.w3c.dom.Node rec = root.appendChild(doc.createElement("ecapplicationsettings"));
			addBOFieldsToElement(rs, rec,  provider);
		}
	}
	
	/**
	*
	* Add all fields, synchronized with cursor to node as XML elements.
	* @throws Exception
	* @param rs cursor
	* @param rec BO node
	* @param provider ConnectionProvider
	*/
	public static 
	void 
	addBOFieldsToElement(ResultSet rs, org.w3c.dom.Node rec, ConnectionProvider provider)
		throws
			Exception {
		provider.getDBMapping();
		Document doc = rec.getOwnerDocument();
		Object o = null;
		String s = null;
		// Null or blank values are left out. Non-blank values are trimmed, so a value of "  abc "
		// becomes a value element holding CDATA "abc". Text columns go in CDATA sections, while
		// environment becomes a plain text node. Elements are added in the order identifier,
		// value, environment.
		if ((s = rs.getString(pmd.getFieldName("identifier", provider))) != null && (s = s.trim()).length() > 0) {
			rec.appendChild(doc.createElement("identifier")).appendChild(doc.createCDATASection(s)); 
		}

		if ((s = rs.getString(pmd.getFieldName("value", provider))) != null && (s = s.trim()).length() > 0) {
			rec.appendChild(doc.createElement("value")).appendChild(doc.createCDATASection(s)); 
		}

		// environment is read with getObject so a SQL NULL is skipped. A stored 0 becomes "0",
		// which is not empty and is still written.
		if ((o = rs.getObject(pmd.getFieldName("environment", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) {
			rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s)); 
		}

	}

	/**
	Returns a "Vegas" ExecutableQuery for this type of business object.
	The ExecutableQuery is used in the Vegas Framework.
	@return ExecutableQuery
	*/
	public 
	ExecutableQuery 
	getExecutableQuery() 
	{
		return QueryFactory.create(this);
	}

	/**
	 * Key names are listed in the same order as the key's parameters in the SQL: environment
	 * first, then identifier.
	 */
	static final String 
	keys[] = {
		"environment",
		"identifier",
	};
	
	/**
	Returns the names of the primary key fields. One element in case of a simple primary key, multiple elements in case of a
	composite primary key.
	@returns	array of key names
	 */
	public 
	String[] 
	getKeyNames() 
	{
		return keys;
	}

	/**
	 * The lengths are 25 for identifier, 254 for value and 3 for the numeric environment, whose
	 * default is "0".
	 */
	static final AttributeMeta 
	attributes[] = {
		new FieldMetaImpl(
			"identifier",
			"identifier",
			"identifier-short",
			"identifier-description",
			"text",
			String.class,
			25,
			0,
			null,
			"false",
			"false",
			"",
			"",
			false,
			false,
			null,
			null
		),

		new FieldMetaImpl(
			"value",
			"value",
			"value-short",
			"value-description",
			"text",
			String.class,
			254,
			0,
			null,
			"false",
			"false",
			"",
			"",
			false,
			false,
			null,
			null
		),

		new FieldMetaImpl(
			"environment",
			"environment",
			"environment-short",
			"environment-description",
			"number",
			int.class,
			3,
			0,
			"0",
			"",
			"",
			"",
			"",
			false,
			false,
			null,
			null
		),

	};

	/**
	* Definition for method getAttributes
	*
	* @return List with AttributeMeta objects
	*/
	public 
	AttributeMeta[] 
	getAttributes()
	{
		return attributes;
	}

	/**
	* Definition for method getType
	*
	* @return the type of the BusinessObject
	*/
	public
	Class
	getClassType()
	{
		return ECApplicationSettings.class;
	}

	/**
	 * getNameField Method
	 */
	public
	String
	getNameField()
	{
		return "identifier";
	}

	/**
	 * getDescriptionField Method
	 */
	public
	String
	getDescriptionField()
	{
		 return "identifier";
	}

	/**
	 * getTextKey Method
	 */
	public
	String
	getTextKey()
	{
		return "e-c-application-settings";
	}

	/**
	 * getTextKeyShort Method
	 */
	public
	String
	getTextKeyShort()
	{
		return "e-c-application-settings-short";
	}

	/**
	 * getTextKeyDescription Method
	 */
	public
	String
	getTextKeyDescription()
	{
		return "e-c-application-settings-description";
	}

	/**
	 * Returns an Attribute by the given name.
	 * @param	nm 	name of the attribute
	 */
	public
	AttributeMeta
	getAttribute(String nm)
	{
		// Matching is exact and case-sensitive. A null name or an unknown name returns null.
		if (attributes != null && nm != null) {
			for  (int i=0;i<attributes.length;i++ ) {
				if (nm.equals(attributes[i].getName())) {
					return attributes[i];
				}
			}
			return null;
		} else {
			return null;
		}
	}

}
