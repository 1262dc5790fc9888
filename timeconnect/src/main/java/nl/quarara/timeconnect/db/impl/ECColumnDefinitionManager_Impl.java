/*
 * Stores and reads ECColumnDefinition rows for one DBData: getInstance keeps one manager per
 * DBData, and each manager resolves its ConnectionProvider from that DBData on every call. Key
 * lookups check the shared DBPersistenceManager cache first and fall back to a prepared SELECT,
 * and objects built from rows are put into that cache. The SQL methods ask the provider for its
 * mapping, borrow a connection and return it in a finally block, while the static pmd turns
 * attribute names into column and table names. Query-driven reads pass a mode code to
 * QueryImplementation.execute, and the protected ResultSet converters turn rows into objects or
 * DOM nodes. Static key names and attribute metadata describe the type to generic callers.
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
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.impl.ListIteratorImpl;
import nl.quarara.jsql.impl.QueryImplementation;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.jsql.sql.QueryTranslator;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionDataBean;
import nl.quarara.timeconnect.db.ECColumnDefinitionManager;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ECColumnDefinitionManager_Impl extends nl.quarara.jsql.sql.BusinessObjectManager implements ECColumnDefinitionManager {
	private static final String APPLICATION = "tc";
	/**
	 * One shared DOMImplementation builds every Document that the DOM converters below create.
	 */
	private static DOMImplementation domImplementation = nl.quarara.jsql.DBConfig.getDOMImplementation();
	//The generalAccessor can be used for generic access to the attributes of a business object.
	private static AttributeAccessor generalAccessor = new AttributeAccessor();
	//flag for running in verbose mode
	private static boolean verbose = Log.debug();
	//pmd provides the information about the underlying dbtable.
	private static PersistenceMetaData pmd = PersistenceMetaDataECColumnDefinition.getInstance();
	//One manager instance per DBData
	private static Hashtable instances = new Hashtable();
	//The dbd this broker is dealing with
	private DBData dbd;

/**
 * The constructor is private, so new managers can only come from getInstance, which registers each
 * one in instances.
 */
private ECColumnDefinitionManager_Impl(DBData dbData) {
		dbd = dbData;
	}

/*
* returns the BusinessObject's Manager for the default database connection
*/
public static ECColumnDefinitionManager getInstance () {
	// Uses the default DBData of the "tc" application, so this returns the same manager as
	// getInstance with that DBData.
	return getInstance(DBData.getDefaultDBData(APPLICATION));
}

/**
* returns the BusinessObject's Manager for the given database connection.
* @param dbd a DBData.
* @return a <code>ECColumnDefinitionManager_Impl</code>
*/
public static ECColumnDefinitionManager getInstance(DBData dbd) {
	if (dbd == null)
		throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
	// The Hashtable lookup relies on the equals and hashCode of DBData, so DBData values that are
	// equal share one manager and its state.
	ECColumnDefinitionManager_Impl inst = (ECColumnDefinitionManager_Impl)instances.get(dbd);
	if (inst == null) {
		inst = new ECColumnDefinitionManager_Impl(dbd);
		instances.put(dbd,inst);
	}
	return inst;
}

public nl.quarara.jsql.DBData getDBData() {
	return dbd;
}

    /**
    * Create an instance of ECColumnDefinition that is stored in the data base
    * @param bean values for Persistent Attributes of ECColumnDefinition
    * @return the ECColumnDefinition
	*/
    public ECColumnDefinition create( ECColumnDefinitionDataBean bean) throws Exception {
	// The bean supplies the attribute values, and assureStorage runs on the new impl before the
	// caller receives it.
	ECColumnDefinition_Impl impl = new ECColumnDefinition_Impl(dbd,bean);
	impl.assureStorage();
	return impl;
	}
    /**
    * Create an instance of ECColumnDefinition that is stored in the data base
    * @param _environment Key
    * @return the ECColumnDefinition
	*/
	public ECColumnDefinition create( int _environment, int _columndefinition ) throws Exception {
		// Builds the object from the two key values alone, so its other attributes keep whatever
		// defaults the impl constructor gives them.
		ECColumnDefinition_Impl obj = new ECColumnDefinition_Impl(dbd, _environment, _columndefinition);
		obj.assureStorage();
		return obj;
	}

	/**
	 * @param rs the ResultSet to obtain PK from
	 * @return the PK with values from results.
	 */
	private ECColumnDefinitionPK getPK(ResultSet rs) throws Exception {
		// Reads both key columns from the current row, so rs must already be on a row. The column
		// names come from pmd for this provider.
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		ECColumnDefinitionPK inst = new ECColumnDefinitionPK();
		inst.setEnvironment(rs.getInt(pmd.getFieldName("environment",provider)));
		inst.setColumndefinition(rs.getInt(pmd.getFieldName("columndefinition",provider)));
		return inst;
	}

	
	public ECColumnDefinition findOrCreate(ECColumnDefinitionPK key) throws Exception {
		ECColumnDefinition obj;
		try {
			// findByPrimaryKey throws FinderException when getResultSet finds no row, and only
			// that exception leads to a create. Any other failure reaches the caller.
			obj = findByPrimaryKey(key);
		}catch (nl.quarara.jsql.exception.FinderException e) {
			obj = create(key.getEnvironment(),key.getColumndefinition());
		}
		return obj;
	}
	
	public void add(ECColumnDefinitionDataBean inst) throws Exception {
		ECColumnDefinition_Impl impl = new ECColumnDefinition_Impl(dbd,inst);
		impl.assureStorage();
	}
	
	/**
	* remove an instance by it's PrimaryKey.
	* @param key the PrimaryKey
	* @exception RemoveException on non existing key
	*/
	public void removeByPrimaryKey(ECColumnDefinitionPK key) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		// The cached instance is fetched before the delete so it can be evicted afterwards. In a
		// transaction it also goes to getConnectionForUpdate, and it may be null if the object was
		// never cached.
		ECColumnDefinition cachedObject = getCachedObjectByPrimaryKey(key);
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction) {
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject);
		}
		else {
			dbc = provider.getConnection();
		}
		// This string names the prepared statement on the connection: the first call prepares the
		// SQL and later calls reuse the statement stored under the same key.
		String pskey = "nl.quarara.timeconnect.db.ECColumnDefinition.removeByPrimaryKey";
		try {
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null) {

				prep = dbc.getPreparedStatement(pskey, (" DELETE FROM "+provider.getPrefix()+pmd.getTableName(provider)+
				 " WHERE "+pmd.getFieldName("environment",provider)+"=? AND "+pmd.getFieldName("columndefinition",provider)+"=?"));
			}
			// The parameter order matches the WHERE clause: environment first, then
			// columndefinition.
			prep.setInt(1,key.getEnvironment());
			prep.setInt(2,key.getColumndefinition());
			int x = prep.executeUpdate();
			// A delete that touches no row is reported as a missing key, and the cache is left as
			// it is.
			if (x == 0) {
				throw new nl.quarara.jsql.exception.RemoveException("Key not found");
			}
			// The object leaves the cache only after the row is really gone, so a failed delete
			// keeps the cache in step with the table.
			if (cachedObject != null) {
				nl.quarara.jsql.DBPersistenceManager.removeFromCache(cachedObject);
			}
		}catch (SQLException e) {
				// Exceptions that are not JSQLExceptions get logged here, and every SQLException
				// is rethrown so the caller still sees the failure.
				if (!((Object) e instanceof JSQLException))
					nl.quarara.jeelog.Log.error(e.getMessage());
				throw e;
		}finally {
			// The connection goes back to the provider on success, on a missing key and on a SQL
			// error alike.
			provider.returnConnection(dbc);
		}
	}
	
	/**
	* Find a ECColumnDefinition by it's PrimaryKey
	* @param key PrimaryKey
	*/
	public ECColumnDefinition findByPrimaryKey(ECColumnDefinitionPK key) throws Exception {
		// A cache hit returns without touching the database. The query runs only on a miss or when
		// no cache is configured.
		ECColumnDefinition eCColumnDefinition = getCachedObjectByPrimaryKey(key);
		if (eCColumnDefinition != null) {
		return eCColumnDefinition;
		}
		ResultSet rs = null;
		try {
		rs = getResultSet(key);
		// getResultSet returns a cursor already on the matching row, so getBusinessObject reads
		// that row without calling next.
		return (ECColumnDefinition) getBusinessObject(rs);
		}finally {
			// The cursor is closed whether or not the conversion succeeded. A failure to close is
			// only logged, so it does not replace the result or the original exception.
			if (rs != null) {
				try {rs.close();}catch(Exception e) {
					nl.quarara.jeelog.Log.error(e.getMessage());
				}
			}
		}
	}
	/**
	 * Runs the keyed SELECT and returns the ResultSet already advanced to its single row. An empty
	 * result is closed and reported as FinderException. Closing a returned ResultSet is the
	 * caller's job.
	 */
	public ResultSet getResultSet(ECColumnDefinitionPK key) throws Exception {
		ResultSet rs = null;
		String pskey = "nl.quarara.timeconnect.db.ECColumnDefinition.findByPrimaryKey1";
		Object inst = null;

		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null) {
	
				prep = dbc.getPreparedStatement(pskey, (" SELECT *  FROM "+provider.getPrefix()+pmd.getTableName(provider)+
				" WHERE "+pmd.getFieldName("environment",provider)+"=? AND "+pmd.getFieldName("columndefinition",provider)+"=?"));
			}
			prep.setInt(1,key.getEnvironment());
			prep.setInt(2,key.getColumndefinition());
			prep.executeQuery();
			rs = prep.getResultSet();
			// Calling next here is what positions the returned cursor, so callers must read the
			// current row and must not advance first.
			if (!rs.next()) {
				try{rs.close();}catch(Exception e){}
				throw new nl.quarara.jsql.exception.FinderException("Key not found");
			}
		}catch (SQLException e) {
			if (!((Object) e instanceof JSQLException))
				nl.quarara.jeelog.Log.error(e.getMessage());
			throw e;
		}finally {
			provider.returnConnection(dbc);
		}
		return rs;
	}
	/**
	 * @return a ECColumnDefinition or <code>null</code> if not found in the cache
	 * @param key a ECColumnDefinitionPK
	 */
	public ECColumnDefinition getCachedObjectByPrimaryKey(ECColumnDefinitionPK key) throws Exception {
		// With no cache configured every key lookup reports a miss, and findByPrimaryKey always
		// queries the table.
		nl.quarara.jsql.Cache cache = DBPersistenceManager.getCache();

		if(cache==null){
			return null;
		}	

		// The cache key is a fixed prefix, the database id and environment, then an underscore and
		// columndefinition. For example, dbId "A", environment 3 and columndefinition 14
		// give "621421858_A3_14". getBusinessObject must build exactly the same string, or cached
		// objects are never found.
		Object o = cache.get(new String("621421858_"+dbd.getDBId()+key.getEnvironment()+"_"+key.getColumndefinition()));
		// Whatever the cache holds under this key is cast to ECColumnDefinition, so the key string
		// must be unique to this type.
		return (ECColumnDefinition)o;
	}
	/**
	 * Obtain ConnectionProvider for this type of object.
	 */
	public ConnectionProvider getConnectionProvider() throws Exception {
		// The provider is looked up afresh from dbd each time, so a manager picks up whatever
		// provider DBPersistenceManager holds for its DBData.
		return DBPersistenceManager.getConnectionProvider(dbd);
	}
	/**
	 * Obtain PersistenceMetaData for this type of object.
	 */
	public PersistenceMetaData getPersistenceMetaData() {
		return pmd;
	}

	/**
	* Get the maximum value for attribute columndefinition
	* @return MAX value
	*/
	public int coldefMax() throws Exception {
		ResultSet rs = null;
		// Starts at 0 and stays 0 if no row comes back. On an empty table MAX yields SQL NULL, and
		// JDBC getInt returns 0 for NULL. With columndefinition values 3, 7 and 12 the result is
		// 12.
		int result = 0;
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try{
			String pskey = "nl.quarara.timeconnect.db.ECColumnDefinition.coldefMax_0";
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null) {
	
				prep = dbc.getPreparedStatement(pskey, " SELECT   MAX("+pmd.getFieldName("columndefinition",provider)+") FROM "+provider.getPrefix()+pmd.getTableName(provider)+"", 0);
			}
			rs = prep.executeQuery();
	
			// An aggregate query without GROUP BY yields one row, so a single next is enough.
			if (rs.next()) {
				result = rs.getInt(1);
			}
		}catch (SQLException e) {
			nl.quarara.jeelog.Log.error(e.getMessage());
			throw e;
		}finally {
			if (rs != null) {
				try{rs.close();}catch(Exception e){}
			}
			provider.returnConnection(dbc);
		}
		return result;
	}
	
	/**
	 * Joins setClause and whereClause with " WHERE " and passes the whole text through
	 * QueryTranslator with pmd and provider. For example, setClause name='X' and whereClause
	 * environment=3 give "UPDATE " plus prefix and table, then " SET ", then the translation of
	 * name='X' WHERE environment=3. It returns the update count.
	 */
	public int generalUpdate(String setClause,String whereClause) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			String update  = "UPDATE "+provider.getPrefix()+pmd.getTableName(provider)+" SET "+
				QueryTranslator.translateObjectQuery(setClause+" WHERE "+whereClause,pmd,provider);
			// The text runs as a plain statement, not a prepared one, and cached objects for the
			// changed rows are not touched here.
			return dbc.executeUpdate(update);
		}catch (SQLException e) {
			Log.error(e.getMessage());
			throw e;
		}finally{
			provider.returnConnection(dbc);
		}
	}
	
	/**
	 * Same flow as generalUpdate, with only the where clause translated. It returns the number of
	 * deleted rows, and those rows are not evicted from the cache.
	 */
	public int generalDelete(String whereClause) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			String delete = "DELETE FROM "+provider.getPrefix()+pmd.getTableName(provider)+" WHERE "+QueryTranslator.translateObjectQuery(whereClause,pmd,provider);
			return dbc.executeUpdate(delete);
		}catch (SQLException e) {
			Log.error(e.getMessage());
			throw e;
		}finally{
			provider.returnConnection(dbc);
		}
	}
	
	/**
	 * @return 1 ECColumnDefinition 
	 * 	 */
	public ECColumnDefinition getFirstObject(Query query) throws Exception {
	// A null query becomes a default from QueryFactory.create().
	if (query == null) {
		query = QueryFactory.create();
	}
	// The caller's limit is saved so it can be restored, because the query is capped at one object
	// only for this call.
	int prevMax = query.getMaxObjects();
	query.setMaxObjects(1);
	try {
		// The mode code picks the result shape: 0 gives one object here. The methods below use -1
		// for a Collection, -2 for a ListIterator, -3 for a Document, -4 for a DocumentFragment
		// and -5 for an ArrayList of fragments.
		return (ECColumnDefinition)((QueryImplementation)query).execute(this,(short) 0);
	}catch (Exception e) {
		throw e;
	}finally {
		// The limit is restored even when execution throws, so a reused query keeps its original
		// limit.
		query.setMaxObjects(prevMax);
	}
	}
	/**
	 * @return Collection of ECColumnDefinition 
	 * 	 */
	public Collection getCollection(Query query) throws Exception {
	if (query == null) {
		// A null query is replaced by a factory-built default bound to this manager, and the other
		// bulk readers below do the same.
		query = QueryFactory.create(this,null,null,1000);
	}
	QueryImplementation queryImpl = (QueryImplementation)query;
		return (Collection)queryImpl.execute(this,(short) -1);
	}
	
	public ListIterator getListIterator(Query query) throws Exception {
	if (query == null) {
		query = QueryFactory.create(this,null,null,1000);
	}
	QueryImplementation queryImpl = (QueryImplementation)query;
	return (ListIterator)queryImpl.execute(this, (short) -2);
	}
	
	/**
	 * Gets data for a number of business objects in one go.
	 *
	 * @return Document (DOM) containing data for this BusinessObjectType
	 */
	public Document getDocument(Query query) throws Exception {
	if (query == null) {
		query = QueryFactory.create(this,null,null,1000);
	}
	QueryImplementation queryImpl = (QueryImplementation)query;
		return (Document)queryImpl.execute(this,(short) -3);
	}
	/**
	 * Gets data for a number of business objects in one go.
	 *
	 * @return DocumentFragment (Dom-format) containing data for this BusinessObject
	 */
	public DocumentFragment getDocumentFragment(Query query) throws Exception {
	if (query == null) {
		query = QueryFactory.create(this,null,null,1000);
	}
	QueryImplementation queryImpl = (QueryImplementation)query;
		return (DocumentFragment)queryImpl.execute(this,(short) -4);
	}
	/**
	 * Gets data for a number of business objects in one go.
	 *
	 * @return ArrayList of DocumentFragments (Dom-format) containing data for this BusinessObject
	 */
	public ArrayList getDocumentFragmentArrayList(Query query) throws Exception {
	if (query == null) {
		query = QueryFactory.create(this,null,null,1000);
	}
	QueryImplementation queryImpl = (QueryImplementation)query;
		return (ArrayList)queryImpl.execute(this,(short) -5);
	}
	/**
	 * Reads from the current cursor position to the end and passes each row through
	 * getBusinessObject, so cached instances are reused. An empty result gives an empty list.
	 */
	protected Collection getCollection(ResultSet rs) throws Exception {
		ArrayListImpl impl = new ArrayListImpl();
		while (rs.next()) {
			impl.add(getBusinessObject(rs));
		}
		return impl;
	}
	
	/**
	 * The document root is a "data" element with one eccolumndefinition child per row.
	 */
	protected Document getDocument(ResultSet resultSet) throws Exception {
		
		Document document = domImplementation.createDocument("","data",null);
		Element root = document.getDocumentElement();
		collectResultElements(resultSet,root,getConnectionProvider());
		return document;
	}
	
	/**
	 * The fragment belongs to a fresh Document, but the "data" root element is not part of it, so
	 * the fragment holds only the row elements.
	 */
	protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception {
		Document document = domImplementation.createDocument("","data",null);
		DocumentFragment documentFragment = document.createDocumentFragment();
		collectResultElements(resultSet,documentFragment,getConnectionProvider());
		return documentFragment;
	}
	
	/**
	 * All fragments share one owner document, and the provider is resolved once outside the loop.
	 * Each fragment holds one eccolumndefinition element for one row.
	 */
	protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		Document document = domImplementation.createDocument("","data",null);
		ArrayListImpl impl = new ArrayListImpl();
		while (resultSet.next()) {
			DocumentFragment documentFragment = document.createDocumentFragment();
			Node rec = documentFragment.appendChild(document.createElement("eccolumndefinition"));
			addBOFieldsToElement(resultSet,rec,provider);
			impl.add(documentFragment);
		}
		return impl; // return an ArrayList with DocumentFragments.
	}
	
	/**
	 * Every row is read and turned into an object up front, so the iterator works over a list
	 * already filled in memory.
	 */
	protected ListIterator getListIterator(ResultSet rs) throws Exception {
		ListIteratorImpl impl = new ListIteratorImpl();
		while (rs.next()) {
			impl.add(getBusinessObject(rs));
		}
		impl.pointer = 0;//reset pointer to begin
		return impl;
	}
	
	/**
	 * If the object is in the cache, it is returned from the cache. Otherwise
	 * the data in the resultset is used to construct the businessobjectinstance,
	 * which is then cached.
	 *
	 * @param rs the ResultSet
	 * @return ECColumnDefinition
	 */
	protected Object getBusinessObject(ResultSet rs) throws Exception {

		nl.quarara.jsql.Cache cache = nl.quarara.jsql.DBPersistenceManager.getCache();
		//get BusinessObject from cache(if it is there)
		if (cache != null){
			
			ConnectionProvider provider = getConnectionProvider();
			// The key values come from getObject, so their string forms must match the int values
			// that getCachedObjectByPrimaryKey appends. An Integer 3 prints as "3", just as the
			// int 3 does.
			Object o = cache.get(new String("621421858_"+dbd.getDBId()+rs.getObject(pmd.getFieldName("environment",provider))+"_"+rs.getObject(pmd.getFieldName("columndefinition",provider))));
			if (o!= null) {
				return o;
			}
		}
		// On a cache miss, or with no cache at all, a new object is built from the row and handed
		// to DBPersistenceManager.cache. The value that call returns is what the caller gets.
		return DBPersistenceManager.cache(createBusinessObject(rs));
	}
	/**
	 * Creates a new object from the current row of the ResultSet.
	 *
	 * @param rs the ResultSet
	 * @return ECColumnDefinition
	 */
	private Object createBusinessObject(ResultSet rs) throws Exception {

		// The impl constructor reads its values from the current row, so the cursor must already
		// be on that row.
		return new ECColumnDefinition_Impl(dbd, rs);

	}
	/**
	 * root can be an Element or a DocumentFragment. New elements come from root's owner document,
	 * and the loop consumes the cursor to the end.
	 */
	private void collectResultElements(ResultSet rs,Node root,ConnectionProvider provider) throws Exception {

		Document doc = root.getOwnerDocument();
		while (rs.next()) {
			Node rec = root.appendChild(doc.createElement("eccolumndefinition"));
			addBOFieldsToElement(rs,rec,provider);
		}
	}
	
	/** 
	 * Internal method used to convert the datatypes.
	 * This method can be used by related manager-implementions
	 * to obtain a DOM-representation of related objects or attributes.
	 *
	 */ 
	public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception {
		// Adds a child element only when a column is non-null and non-blank after trimming. Text
		// columns go in as CDATA, and numbers and booleans go in as String.valueOf text. For
		// example, a description of "  Hours " becomes a description element holding CDATA
		// "Hours", and a null mask adds no mask element. Element names are the attribute names in
		// lower case, such as valueset, and the children appear in code order.
		provider.getDBMapping();
		Document doc = rec.getOwnerDocument();
		Object o = null;
		String s = null;
		if ((o = rs.getObject(pmd.getFieldName("environment",provider)))!= null &&  (s = String.valueOf(o).trim()).length() >0) {
			rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s));
		}
		if ((s = rs.getString(pmd.getFieldName("description",provider))) != null && (s = s.trim()).length() >0) {
			rec.appendChild(doc.createElement("description")).appendChild(doc.createCDATASection(s));
		}
		if ((s = rs.getString(pmd.getFieldName("type",provider))) != null && (s = s.trim()).length() >0) {
			rec.appendChild(doc.createElement("type")).appendChild(doc.createCDATASection(s));
		}
		if ((o = rs.getObject(pmd.getFieldName("valueSet",provider)))!= null &&  (s = String.valueOf(o).trim()).length() >0) {
			rec.appendChild(doc.createElement("valueset")).appendChild(doc.createTextNode(s));
		}
		if ((o = rs.getObject(pmd.getFieldName("isPreselect",provider)))!= null &&  (s = String.valueOf(o).trim()).length() >0) {
			rec.appendChild(doc.createElement("ispreselect")).appendChild(doc.createTextNode(s));
		}
		if ((s = rs.getString(pmd.getFieldName("name",provider))) != null && (s = s.trim()).length() >0) {
			rec.appendChild(doc.createElement("name")).appendChild(doc.createCDATASection(s));
		}
		if ((o = rs.getObject(pmd.getFieldName("length",provider)))!= null &&  (s = String.valueOf(o).trim()).length() >0) {
			rec.appendChild(doc.createElement("length")).appendChild(doc.createTextNode(s));
		}
		if ((s = rs.getString(pmd.getFieldName("mask",provider))) != null && (s = s.trim()).length() >0) {
			rec.appendChild(doc.createElement("mask")).appendChild(doc.createCDATASection(s));
		}
		if ((o = rs.getObject(pmd.getFieldName("columndefinition",provider)))!= null &&  (s = String.valueOf(o).trim()).length() >0) {
			rec.appendChild(doc.createElement("columndefinition")).appendChild(doc.createTextNode(s));
		}
		if ((s = rs.getString(pmd.getFieldName("defaultValue",provider))) != null && (s = s.trim()).length() >0) {
			rec.appendChild(doc.createElement("defaultvalue")).appendChild(doc.createCDATASection(s));
		}
		if ((o = rs.getObject(pmd.getFieldName("required",provider)))!= null &&  (s = String.valueOf(o).trim()).length() >0) {
			rec.appendChild(doc.createElement("required")).appendChild(doc.createTextNode(s));
		}
		if ((s = rs.getString(pmd.getFieldName("externalName",provider))) != null && (s = s.trim()).length() >0) {
			rec.appendChild(doc.createElement("externalname")).appendChild(doc.createCDATASection(s));
		}
		if ((s = rs.getString(pmd.getFieldName("externalOrigin",provider))) != null && (s = s.trim()).length() >0) {
			rec.appendChild(doc.createElement("externalorigin")).appendChild(doc.createCDATASection(s));
		}
	}

	/**
	 * The returned query is bound to this manager, so executing it routes rows back through the
	 * converters above.
	 */
	public nl.quarara.vegas.ExecutableQuery getExecutableQuery() {
			return QueryFactory.create(this);
	}
	/**
	 * The key names are listed in the same order as the key columns in the WHERE clauses and the
	 * PK setters: environment, then columndefinition.
	 */
	static final String[] keys = new String[]{
	"environment"
	,"columndefinition"
	};
	/**
	 * array of the primarykeyfields of this object. */

	public String[] getKeyNames() {
		return keys;
	}
	/**
	 * There are thirteen field entries, one for each column that addBOFieldsToElement reads,
	 * followed by three collection relations. Building this array at class initialisation calls
	 * getInstance on the three related manager factories.
	 */
	static final nl.quarara.vegas.meta.AttributeMeta[] attributes = new nl.quarara.vegas.meta.AttributeMeta[] {
	new nl.quarara.vegas.meta.impl.FieldMetaImpl(
	"environment","environment","environment-short","environment-description","number",int.class,3,0,"0","","","","",false,false,null,null)
	,new nl.quarara.vegas.meta.impl.FieldMetaImpl(
	"description","description","description-short","description-description","text",java.lang.String.class,35,0,null,"","","","",false,false,null,null)
	,new nl.quarara.vegas.meta.impl.FieldMetaImpl(
	"type","type","type-short","type-description","text",java.lang.String.class,1,0,"A","","","","",false,false,null,null)
	,new nl.quarara.vegas.meta.impl.FieldMetaImpl(
	"valueSet","value-set","value-set-short","value-set-description","boolean",boolean.class,0,0,"true","","","","",false,false,null,null)
	,new nl.quarara.vegas.meta.impl.FieldMetaImpl(
	"isPreselect","is-preselect","is-preselect-short","is-preselect-description","boolean",boolean.class,0,0,"false","","","","",false,false,null,null)
	,new nl.quarara.vegas.meta.impl.FieldMetaImpl(
	"name","name","name-short","name-description","text",java.lang.String.class,35,0,null,"false","","","",false,false,null,null)
	,new nl.quarara.vegas.meta.impl.FieldMetaImpl(
	"length","length","length-short","length-description","number",int.class,2,0,"0","","","","",false,false,null,null)
	,new nl.quarara.vegas.meta.impl.FieldMetaImpl(
	"mask","mask","mask-short","mask-description","text",java.lang.String.class,15,0,null,"","","","",false,false,null,null)
	,new nl.quarara.vegas.meta.impl.FieldMetaImpl(
	"columndefinition","columndefinition","columndefinition-short","columndefinition-description","number",int.class,3,0,"0","","","","",false,false,null,null)
	,new nl.quarara.vegas.meta.impl.FieldMetaImpl(
	"defaultValue","default-value","default-value-short","default-value-description","text",java.lang.String.class,15,0,null,"","","","",false,false,null,null)
	,new nl.quarara.vegas.meta.impl.FieldMetaImpl(
	"required","required","required-short","required-description","boolean",boolean.class,0,0,"false","","","","",false,false,null,null)
	,new nl.quarara.vegas.meta.impl.FieldMetaImpl(
	"externalName","external-name","external-name-short","external-name-description","text",java.lang.String.class,10,0,null,"","","","",false,false,null,null)
	,new nl.quarara.vegas.meta.impl.FieldMetaImpl(
	"externalOrigin","external-origin","external-origin-short","external-origin-description","text",java.lang.String.class,10,0,null,"","","","",false,false,null,null)
	,new nl.quarara.vegas.meta.impl.CollectionRelationMetaImpl("columndefinitionset","columndefinitionset","columndefinitionset-short","columndefinitionset-description", nl.quarara.timeconnect.db.ECColumnDefinitionSetManagerFactory.getInstance(), true)
	,new nl.quarara.vegas.meta.impl.CollectionRelationMetaImpl("groups","groups","groups-short","groups-description", nl.quarara.timeconnect.db.ECGroupManagerFactory.getInstance(), true)
	,new nl.quarara.vegas.meta.impl.CollectionRelationMetaImpl("columnValues","column-values","column-values-short","column-values-description", nl.quarara.timeconnect.db.ECColumnValueManagerFactory.getInstance(), true) };

	/**
	 * The static array itself is returned, so any change a caller makes to an element is seen by
	 * every user of this manager.
	 */
	public nl.quarara.vegas.meta.AttributeMeta[] getAttributes() {
		return attributes;
	}
	public Class getClassType() {
		return nl.quarara.timeconnect.db.ECColumnDefinition.class;
	}
	/**
	 * These field names refer to entries in the attributes table, and the text keys follow the
	 * same base, short and description pattern as each attribute.
	 */
	public String getNameField() {
		return "name";
	}
	public String getDescriptionField() {
		return "description";
	}
	public String getTextKey() {
		return "e-c-column-definition";
	}
	public String getTextKeyShort() {
		return "e-c-column-definition-short";
	}
	public String getTextKeyDescription() {
		return "e-c-column-definition-description";
	}
	/**
	 * Searches the attributes in order for an exact, case-sensitive match on the name. For
	 * example, "valueSet" finds its entry, while the XML element name "valueset" returns null, as
	 * does a null name.
	 */
	public nl.quarara.vegas.meta.AttributeMeta getAttribute(String name) {
		if (attributes != null && name != null) {
			for (int i = 0; i < attributes.length; i++) {
				if (name.equals(attributes[i].getName())){
					return attributes[i];
				}
			}
		}else {
			return null;
		}
		return null;
	}

} // ECColumnDefinitionManager_Impl
