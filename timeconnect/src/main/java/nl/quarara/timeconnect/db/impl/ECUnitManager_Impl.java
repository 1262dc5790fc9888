/*
 * Persists and queries ECUnit records (number, mask, type, description and short description) in
 * one table for a given DBData. getInstance keeps one manager per DBData. Lookups by primary key
 * consult the shared DBPersistenceManager cache before running SQL, and rows read from a ResultSet
 * are turned into cached ECUnit_Impl objects or into DOM elements. Query-based reads pass a mode
 * code to QueryImplementation.execute and cast the result to the matching collection, iterator or
 * DOM type. Static attribute metadata describes the fields and the environments relation for
 * generic front-end use.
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
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUnitDataBean;
import nl.quarara.timeconnect.db.ECUnitEnvironmentManagerFactory;
import nl.quarara.timeconnect.db.ECUnitManager;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.CollectionRelationMetaImpl;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Table and column names come from the shared PersistenceMetaData and are resolved against the
 * connection provider on each call, so the same manager works with different database mappings and
 * table prefixes.
 */
public class ECUnitManager_Impl extends BusinessObjectManager implements ECUnitManager {
    /**
     * Application name used to look up the default DBData when getInstance is called without one.
     */
    private static final String APPLICATION = "tc";
	
	private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	private static AttributeAccessor generalAccessor = new AttributeAccessor();
	private static boolean verbose = Log.debug();

	private static PersistenceMetaData pmd = PersistenceMetaDataECUnit.getInstance();

	/**
	 * Registry of managers keyed by DBData, so lookups depend on DBData equality and hashing.
	 */
	private static Hashtable instances = new Hashtable();

	private DBData dbd;


	private ECUnitManager_Impl(DBData dbData) {
		dbd = dbData;
	}

	public static ECUnitManager getInstance() {
		return getInstance(DBData.getDefaultDBData(APPLICATION));
	}
	/**
	 * Returns the manager already registered for this DBData or creates and registers one; a null
	 * DBData is rejected rather than registered.
	 */
	public static ECUnitManager getInstance(DBData dbd) {
		if (dbd == null) {
			throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
		}
		ECUnitManager_Impl inst = (ECUnitManager_Impl) instances.get(dbd);
		if (inst == null) {
			inst = new ECUnitManager_Impl(dbd);
			instances.put(dbd, inst);
		}
		return inst;
	}
	public DBData getDBData() {
		return dbd;
	}

	/**
	 * Wraps the bean in a new ECUnit_Impl bound to this manager's DBData and calls assureStorage
	 * on it before returning it.
	 */
	public ECUnit create(ECUnitDataBean bean) throws Exception {
		ECUnit_Impl impl = new ECUnit_Impl(dbd, bean);
		impl.assureStorage();
		return impl;
	}

	/**
	 * Same as the bean variant, but the new object starts from only its primary key.
	 */
	public ECUnit create(int   _nr) throws Exception {
		ECUnit_Impl obj = new ECUnit_Impl(dbd, _nr);
		obj.assureStorage();
		return obj;
	}

	/**
	 * The result of getDBMapping is unused; the call precedes the field-name lookup, as elsewhere
	 * in this class.
	 */
	private Integer getPK(ResultSet rs) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		return new Integer(rs.getInt(pmd.getFieldName("nr", provider)));
	}

	/**
	 * findByPrimaryKey throws FinderException when no row matches, and only that exception leads
	 * to creation; for example, an unknown nr 42 yields create(42), while other failures
	 * propagate.
	 */
	public ECUnit findOrCreate(int _nr) throws Exception {
		ECUnit obj = null;
		try {
			obj = findByPrimaryKey(_nr);
		} catch (FinderException e)	{
			obj = create(_nr);
		}
		return obj;
	}

	/**
	 * Like create(bean), but the new object is not returned.
	 */
	public void add(ECUnitDataBean inst) throws Exception {
		ECUnit_Impl impl = new ECUnit_Impl(dbd, inst);
		impl.assureStorage();
	}

	/**
	 * Unboxes the key, so a null Integer fails here instead of returning null as
	 * findByPrimaryKey(Integer) does.
	 */
	public void removeByPrimaryKey(Integer _nr) throws Exception {
		removeByPrimaryKey(_nr.intValue());
	}

	/**
	 * Deletes the row with this key and then drops any cached copy; the cached object is fetched
	 * first because an AtomicDBTransaction chooses its update connection from it.
	 */
	public void removeByPrimaryKey(int _nr) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		ECUnit cachedObject = getCachedObjectByPrimaryKey( _nr);
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction) {
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject);
		} else {
			dbc = provider.getConnection();
		}
		String pskey = "nl.quarara.timeconnect.db.ECUnit.removeByPrimaryKey";
		try {
			// The prepared statement is looked up by a fixed key on the connection and built only
			// when it is not there yet, so the SQL text is assembled once per connection.
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null) {
				prep = dbc.getPreparedStatement(pskey , " DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("nr", provider) + "=?");
			}
			prep.setInt(1, _nr);
			int x = prep.executeUpdate();
			// Zero affected rows means the key did not exist, which is reported as a
			// RemoveException and leaves the cache untouched.
			if (x == 0)	{
				throw new RemoveException("Key not found");
			} else if (cachedObject != null) {
				DBPersistenceManager.removeFromCache(cachedObject);
			}
		} catch (SQLException e) {
			// JSQLExceptions are rethrown without logging; other SQL errors are logged and then
			// rethrown.
			if (!(e instanceof JSQLException))	{
				Log.error(e.getMessage());
			}
			throw(e);
		} finally {
			// The connection goes back to the provider on success and on failure alike.
			provider.returnConnection(dbc);
		}
	}

	/**
	 * A null key gives null, not a FinderException.
	 */
	public ECUnit findByPrimaryKey( Integer _nr) throws Exception {
		if (_nr == null) {
			return null;
		} else {
			return findByPrimaryKey(_nr.intValue());
		}
	}

	/**
	 * A cache hit skips the database entirely; otherwise the row is read and converted through
	 * getBusinessObject, which also puts the new object in the cache.
	 */
	public ECUnit findByPrimaryKey( int _nr) throws Exception {
		ECUnit eCUnit = getCachedObjectByPrimaryKey(_nr);
		if (eCUnit != null) {
			return eCUnit;
		}
		ResultSet rs = null;
		try {
			rs = getResultSet(_nr);
			return(ECUnit)getBusinessObject(rs);
		} finally {
			// Errors while closing the ResultSet are only logged, so they never hide the result or
			// the original exception.
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					Log.error(e.getMessage());
				}
			}
		}
	}

	/**
	 * A null key gives a null ResultSet.
	 */
	public ResultSet getResultSet( Integer _nr) throws Exception {
		if (_nr == null) {
			return null;
		} else {
			return getResultSet(_nr.intValue());
		}
	}

	/**
	 * Runs the primary-key SELECT and advances the ResultSet to its single matching row before
	 * returning it, so callers read the current row without calling next().
	 */
	public ResultSet getResultSet( int _nr) throws Exception {
		ResultSet rs = null;
		String pskey = "nl.quarara.timeconnect.db.ECUnit.findByPrimaryKey1";
		Object inst = null;
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null) {
				prep = dbc.getPreparedStatement(pskey , " SELECT * " + " FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("nr", provider) + "=?");
			}
			prep.setInt(1, _nr);
			prep.executeQuery();
			rs = prep.getResultSet();

			// An empty result turns into FinderException, which findOrCreate relies on to decide
			// on creation.
			if (rs.next())	{
			} else {
				throw new FinderException("Key not found");
			}
		} catch (SQLException e) 	{
			if (!(e instanceof JSQLException))	{
				Log.error(e.getMessage());
			}
			throw(e);
		} finally {
			provider.returnConnection(dbc);
		}
		return rs;
	}

	/**
	 * The cache key joins a fixed prefix, the DBData id and the number; getBusinessObject builds
	 * the same key from the row's nr column, so both must stay in step.
	 */
	public ECUnit getCachedObjectByPrimaryKey(int _nr) throws Exception {
		Cache cache = DBPersistenceManager.getCache();
		if (cache == null) {
			return null;
		}
		Object o = cache.get(new String("-952956195_" + dbd.getDBId() + _nr));
		return(ECUnit)o;
	}

	public ConnectionProvider getConnectionProvider() throws Exception {
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	public PersistenceMetaData getPersistenceMetaData()	{
		return pmd;
	}

	/**
	 * Both clauses are passed together through QueryTranslator, which maps object field names to
	 * column names before the UPDATE is run; the result is the affected row count.
	 */
	public int generalUpdate(String setClause, String whereClause) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try 	{
			String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) +
				" SET " +
				QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider);
			return dbc.executeUpdate(update);
		}
		catch(SQLException e) 	{
			Log.error(e.getMessage());
			throw(e);
		} finally {
			provider.returnConnection(dbc);
		}
	}

	/**
	 * The where clause is translated the same way; an empty translation would make the statement
	 * delete without restriction.
	 */
	public int generalDelete(String whereClause) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			String delete = "DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) +
				" WHERE " + QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
			return dbc.executeUpdate(delete);
		}
		catch(SQLException e) {
			Log.error(e.getMessage());
			throw(e);
		} finally {
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Temporarily limits the query to one object and restores the caller's limit in finally, so
	 * the passed query is unchanged afterwards even when execution fails.
	 */
	public ECUnit getFirstObject(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create();
		}
		int prevMax = query.getMaxObjects();
		query.setMaxObjects(1);
		try {
			return(ECUnit)((QueryImplementation)query).execute(this, (short)0);
		} catch(Exception e) {
			throw(e);
		} finally {
				query.setMaxObjects(prevMax);
		}
	}

	/**
	 * Without a query, a default one with a limit of 1000 objects is created; each of these
	 * query-based methods passes its own mode code, and the cast must agree with what that mode
	 * yields.
	 */
	public Collection getCollection(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
		QueryImplementation queryImpl = (QueryImplementation)query;
		return(Collection)queryImpl.execute(this, (short)-1);
	}

	public ListIterator getListIterator(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
		QueryImplementation queryImpl = (QueryImplementation)query;
		return(ListIterator)queryImpl.execute(this, (short)-2);
	}

	public Document getDocument(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
		QueryImplementation queryImpl = (QueryImplementation)query;
		return(Document)queryImpl.execute(this, (short)-3);
	}

	public org.w3c.dom.DocumentFragment getDocumentFragment(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
		QueryImplementation queryImpl = (QueryImplementation)query;
		return(org.w3c.dom.DocumentFragment)queryImpl.execute(this, (short)-4);
	}

	public ArrayList getDocumentFragmentArrayList(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
		QueryImplementation queryImpl = (QueryImplementation)query;
		return(ArrayList)queryImpl.execute(this, (short)-5);
	}

	/**
	 * Reads from the ResultSet's current position to its end, so any row already advanced past is
	 * skipped.
	 */
	protected Collection getCollection(ResultSet rs) throws Exception {
		ArrayList impl = new ArrayListImpl();
		while (rs.next()) {
			impl.add(getBusinessObject(rs));
		}
		return(Collection)impl;
	}

	/**
	 * Produces a document with a root element named data that holds one ecunit element per
	 * remaining row.
	 */
	protected Document getDocument(ResultSet resultSet) throws Exception {
		Document document = domImplementation.createDocument("", "data", null);
		Element root = document.getDocumentElement();
		collectResultElements(resultSet, root, getConnectionProvider());
		return document;
	}

	/**
	 * The fragment's owning document only serves to create nodes; the fragment itself holds the
	 * ecunit elements.
	 */
	protected org.w3c.dom.DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception {
		Document document = domImplementation.createDocument("", "data", null);
		org.w3c.dom.DocumentFragment documentFragment = document.createDocumentFragment();
		collectResultElements(resultSet, documentFragment, getConnectionProvider());
		return documentFragment;
	}

	/**
	 * Each row gets its own fragment with one ecunit element, all owned by one shared document.
	 */
	protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		Document document = domImplementation.createDocument("", "data", null);
		ArrayList impl = new ArrayListImpl();
		while (resultSet.next()) {
			org.w3c.dom.DocumentFragment documentFragment = document.createDocumentFragment();
			Node rec = documentFragment.appendChild(document.createElement("ecunit"));
			addBOFieldsToElement(resultSet, rec, provider);
			impl.add(documentFragment);
		}
		return impl;
	}

	/**
	 * Adding moves a ListIterator's cursor past each inserted element, so the pointer is reset to
	 * 0 to start iteration at the first object.
	 */
	protected ListIterator getListIterator(ResultSet rs) throws Exception {
		ListIterator impl = new ListIteratorImpl();
		while (rs.next()) {
			impl.add(getBusinessObject(rs));
		}
		((ListIteratorImpl)impl).pointer = 0;
		return impl;
	}

	/**
	 * Returns the cached object for the row's nr when present; otherwise builds a new ECUnit_Impl
	 * from the current row and returns what DBPersistenceManager.cache gives back.
	 */
	protected Object getBusinessObject(ResultSet rs) throws Exception {
		Cache cache = DBPersistenceManager.getCache();
		if (cache != null) {
			ConnectionProvider provider = getConnectionProvider();		
			Object o = cache.get(new String("-952956195_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("nr", provider))));
			if (o != null) {
				return o;
			}
		}
		return DBPersistenceManager.cache(createBusinessObject(rs));
	}

	private Object createBusinessObject(ResultSet rs) throws Exception {
		return new ECUnit_Impl(dbd, rs);
	}

	private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception {
		Document doc = root.getOwnerDocument();
		while (rs.next()) {
			Node rec = root.appendChild(doc.createElement("ecunit"));
			addBOFieldsToElement(rs, rec, provider);
		}
	}

	/**
	 * Text fields are trimmed and written as CDATA children, and blank or null values are left out
	 * entirely; for example, a mask of "  AB " becomes a mask element containing AB, while "   "
	 * yields no mask element.
	 */
	public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception {
		provider.getDBMapping();
		Document doc = rec.getOwnerDocument();
		Object o = null;
		String s = null;
		o = rs.getString(pmd.getFieldName("mask", provider));
		if (o != null && (s = String.valueOf(o).trim()).length() > 0) {
			rec.appendChild(doc.createElement("mask")).appendChild(doc.createCDATASection(s));
		}
		o = rs.getString(pmd.getFieldName("type", provider));
		if (o != null && (s = String.valueOf(o).trim()).length() > 0) {
			rec.appendChild(doc.createElement("type")).appendChild(doc.createCDATASection(s));
		}
		o = rs.getString(pmd.getFieldName("description", provider));
		if (o != null && (s = String.valueOf(o).trim()).length() > 0) {
			rec.appendChild(doc.createElement("description")).appendChild(doc.createCDATASection(s));
		}
		o = rs.getString(pmd.getFieldName("shrtDescription", provider));
		if (o != null && (s = String.valueOf(o).trim()).length() > 0) {
			// The element name is all lower case, unlike the field name.
			rec.appendChild(doc.createElement("shrtdescription")).appendChild(doc.createCDATASection(s));
		}
		// The number is read as an object and written as a plain text node; it is skipped only
		// when the column is null.
		o = rs.getObject(pmd.getFieldName("nr", provider));
		if (o != null && (s = String.valueOf(o).trim()).length() > 0) {
			rec.appendChild(doc.createElement("nr")).appendChild(doc.createTextNode(s));
		}
	}

// Methods for Vegas
	public ExecutableQuery getExecutableQuery() {
		return QueryFactory.create(this);
	}

	/**
	 * Single primary-key field, matching the nr column used in every key lookup above.
	 */
	final static String[] keys = {"nr"};
	public String[] getKeyNames() {
		return keys;
	}
	/**
	 * Field metadata in declaration order: name, text keys, type, Java class and size, with nr
	 * defaulting to "0"; the last entry describes the environments collection handled by the
	 * ECUnitEnvironmentManager factory.
	 */
	final static AttributeMeta[] attributes = {
			new FieldMetaImpl("mask", "mask", "mask-short", "mask-description", "text", String.class, 25, 0, null,
				"false", "false", "", "", false, false, null, null),	
			new FieldMetaImpl("type", "type", "type-short", "type-description", "text", String.class, 1, 0, null,
				"false", "false", "", "", false, false, null, null),	
			new FieldMetaImpl("description", "description", "description-short", "description-description", "text", String.class, 30, 0, null,
				"false", "false", "", "", false, false, null, null),	
			new FieldMetaImpl("shrtDescription", "shrt-description", "shrt-description-short", "shrt-description-description", "text", String.class, 5, 0, null,
				"false", "false", "", "", false, false, null, null),	
			new FieldMetaImpl("nr", "nr", "nr-short", "nr-description", "number", int.class, 5, 0, "0",
				"false", "false", "", "", false, false, null, null),		
			new CollectionRelationMetaImpl("environments", "environments", "environments-short", "environments-description", ECUnitEnvironmentManagerFactory.getInstance(), true)
		};
	public AttributeMeta[] getAttributes() {
		return attributes; 
	}
	public Class getClassType() {
		return ECUnit.class;
	}
	public String getNameField() {
		return "nr";
	}
	public String getDescriptionField() {
		return "description";
	}
	public String getTextKey() {
		return "e-c-unit";
	}
	public String getTextKeyShort() {
		return "e-c-unit-short";
	}
	public String getTextKeyDescription() {
		return "e-c-unit-description";
	}
	/**
	 * Linear search by exact, case-sensitive name; an unknown or null name returns null.
	 */
	public AttributeMeta getAttribute(String name) {
		if (attributes != null && name != null) {
			for (int i = 0; i < attributes.length; i ++) {
				if (name.equals(attributes[i].getName())) {
					return attributes[i];
				}
			}
		} 
		return null;
	}
}
