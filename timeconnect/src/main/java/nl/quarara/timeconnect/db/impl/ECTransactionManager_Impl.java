/*
 * Reads, creates, deletes and queries ECTransaction rows for one DBData, with one manager per
 * DBData handed out by getInstance. Every database call takes a connection from the
 * ConnectionProvider that DBPersistenceManager supplies for that DBData, resolves table and column
 * names through the shared PersistenceMetaData, and returns the connection in a finally block.
 * Lookups by key try the DBPersistenceManager cache first and read the table only on a miss; rows
 * then become business objects through getBusinessObject, which reuses cached instances or caches
 * new ones. Query-based methods pass a short mode code to QueryImplementation.execute and cast the
 * result to the type that code yields. The same rows can also be rendered as DOM elements by
 * addBOFieldsToElement, and static metadata describes the attributes and relations.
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
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.jsql.sql.QueryTranslator;
import nl.quarara.timeconnect.db.ECSetManagerFactory;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECTransactionDataBean;
import nl.quarara.timeconnect.db.ECTransactionManager;
import nl.quarara.timeconnect.db.ECTransactionPK;
import nl.quarara.timeconnect.db.ECUnitManagerFactory;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.vegas.meta.AttributeMeta;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An Implemenation of the Manager for ECTransaction.
 */
public class ECTransactionManager_Impl extends nl.quarara.jsql.sql.BusinessObjectManager implements ECTransactionManager {
	/**
	 * Application name that the no-argument getInstance uses to pick the default DBData.
	 */
	private static final String APPLICATION = "tc";

	/**
	 * Shared DOM implementation from which getDocument, getDocumentFragment and
	 * getDocumentFragmentArrayList create their "data" documents.
	 */
	private static DOMImplementation domImplementation = nl.quarara.jsql.DBConfig.getDOMImplementation();
	private static AttributeAccessor generalAccessor = new AttributeAccessor();

	private static boolean verbose = nl.quarara.jeelog.Log.debug();
	/**
	 * Metadata that maps attribute names such as "environment" to the provider's table and column
	 * names. It is static so that the static addBOFieldsToElement can use it without a manager
	 * instance.
	 */
	private static PersistenceMetaData pmd = PersistenceMetaDataECTransaction.getInstance();
	/**
	 * Registry of managers keyed by DBData, so the lookup depends on DBData's equals and hashCode:
	 * equal DBData values share one manager.
	 */
	private static java.util.Hashtable instances = new java.util.Hashtable();
	/**
	 * The DBData this manager serves. It picks the connection provider, supplies the DB id inside
	 * cache keys, and is handed to every ECTransaction_Impl this manager builds.
	 */
	private DBData dbd;

	/**
	 * Private, so the only way to get an instance is through getInstance, which keeps the registry
	 * in step.
	 */
	private ECTransactionManager_Impl(DBData dbData) {
		dbd = dbData;
	}

	/**
	 * Uses the default DBData for application "tc", so repeated calls return the same manager as
	 * long as that default stays equal.
	 */
	public static ECTransactionManager getInstance() {
		return getInstance(DBData.getDefaultDBData(APPLICATION));
	}

	/**
	 * Returns the registered manager for dbd and creates and registers one on first use. A null
	 * dbd is rejected up front with IllegalArgumentException, since it would otherwise fail later
	 * as a Hashtable key.
	 */
	public static ECTransactionManager getInstance(DBData dbd) {
		if (dbd == null) {
			throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
		}

		ECTransactionManager_Impl inst = (ECTransactionManager_Impl)instances.get(dbd);
		if (inst == null) {
			inst = new ECTransactionManager_Impl(dbd);
			instances.put(dbd, inst);
		}
		return inst;
	}

	public DBData getDBData() {
		return dbd;
	}

	/**
	 * Builds the object from the bean, bound to this manager's DBData, and calls assureStorage on
	 * it before returning it.
	 */
	public ECTransaction create(ECTransactionDataBean bean) throws Exception {
		ECTransaction_Impl impl = new ECTransaction_Impl(dbd, bean);
		impl.assureStorage();
		return impl;
	}

	/**
	 * Same as the bean variant, but the object starts from only the two key parts, environment and
	 * transactionNumber.
	 */
	public ECTransaction create(int _environment, long _transactionNumber) throws Exception {
		ECTransaction_Impl obj = new ECTransaction_Impl(dbd, _environment, _transactionNumber);
		obj.assureStorage();
		return obj;
	}

	/**
	 * Reads the two key columns of the ResultSet's current row into a new key. environment is read
	 * as an int and transactionNumber as a long, the same types the DELETE and SELECT statements
	 * bind.
	 */
	private ECTransactionPK getPK(ResultSet rs) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		// The returned mapping is discarded. Throughout this class the call comes before any pmd
		// column-name lookup for the same provider.
		provider.getDBMapping();

		ECTransactionPK inst = new ECTransactionPK();
		inst.setEnvironment(rs.getInt(pmd.getFieldName("environment", provider)));
		inst.setTransactionNumber(rs.getLong(pmd.getFieldName("transactionNumber", provider)));
		return inst;
	}

	/**
	 * Any FinderException from the lookup, which getResultSet throws when no row matches, leads to
	 * creating a new object from the key's two parts. Every other exception propagates unchanged.
	 */
	public ECTransaction findOrCreate(ECTransactionPK key) throws Exception {
		ECTransaction obj;
		try {
			obj = findByPrimaryKey(key);
		} catch (FinderException e) {
			obj = create(key.getEnvironment(), key.getTransactionNumber());
		}
		return obj;
	}

	/**
	 * Works like create(bean) but returns nothing, for callers that only need the row stored.
	 */
	public void add(ECTransactionDataBean inst) throws Exception {
		ECTransaction_Impl impl = new ECTransaction_Impl(dbd, inst);
		impl.assureStorage();
	}

	/**
	 * Deletes one row by key with a prepared DELETE. It throws RemoveException when no row was
	 * affected and evicts the cached instance only after a successful delete.
	 */
	public void removeByPrimaryKey(ECTransactionPK key) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();

		// The cached object is fetched before the delete for two reasons: an AtomicDBTransaction
		// provider gets it to choose the update connection, and the same reference is evicted
		// afterwards. It is null when caching is off or the object was never loaded.
		ECTransaction cachedObject = getCachedObjectByPrimaryKey(key);
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction) {
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject);
		} else {
			dbc = provider.getConnection();
		}
		// Name under which the prepared statement is kept on the connection. The first call on a
		// connection builds it from the SQL below, and later calls reuse it.
		String pskey = "nl.quarara.timeconnect.db.ECTransaction.removeByPrimaryKey";
		try {
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null) {
				// Placeholder order is environment then transactionNumber. The setInt and setLong
				// calls below must keep that order.
				prep = dbc.getPreparedStatement(pskey, " DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("environment", provider) + "=? AND " + pmd.getFieldName("transactionNumber", provider) + "=?");
			}
			prep.setInt(1, key.getEnvironment());
			prep.setLong(2, key.getTransactionNumber());

			// executeUpdate returns the number of deleted rows, so 0 means the key matched
			// nothing.
			int x = prep.executeUpdate();
			if (x == 0) {
				throw new RemoveException("Key not found");
			}
			if (cachedObject != null) {
				DBPersistenceManager.removeFromCache(cachedObject);
			}

		} catch (SQLException e) {
			// Errors that are not JSQLException are logged before the rethrow; both kinds reach
			// the caller.
			if (!((Object)e instanceof JSQLException)) {
				Log.error(e.getMessage());
			}
			throw e;
		} finally {
			// The connection goes back to the provider on success, on RemoveException and on SQL
			// errors alike.
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Tries the cache first. On a miss, getResultSet leaves the ResultSet positioned on the
	 * matching row and getBusinessObject turns that row into an object and caches it. The
	 * ResultSet is closed even when conversion fails, and a close error is only logged, so it
	 * cannot hide the result.
	 */
	public ECTransaction findByPrimaryKey(ECTransactionPK key) throws Exception {
		ECTransaction businessObject = getCachedObjectByPrimaryKey(key);
		if (businessObject != null) {
			return businessObject;
		}

		ResultSet rs = null;
		try {
			rs = getResultSet(key);
			return (ECTransaction)getBusinessObject(rs);
		} finally {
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
	 * Runs SELECT * for the key and returns the ResultSet already advanced to the first matching
	 * row; callers read columns without calling next themselves. No match throws FinderException.
	 * The caller owns the ResultSet and must close it, as findByPrimaryKey does.
	 */
	public ResultSet getResultSet(ECTransactionPK key) throws Exception {
		ResultSet rs = null;
		// The "1" suffix keeps this statement name apart from the other statements kept on the
		// same connection.
		String pskey = "nl.quarara.timeconnect.db.ECTransaction.findByPrimaryKey" + "1";
		DBConnection dbc = null;
		Object inst = null;
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		dbc = provider.getConnection();
		try {
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null) {
				prep = dbc.getPreparedStatement(pskey, " SELECT *  FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("environment", provider) + "=? AND " + pmd.getFieldName("transactionNumber", provider) + "=?");
			}
			prep.setInt(1, key.getEnvironment());
			prep.setLong(2, key.getTransactionNumber());

			// The ResultSet returned by executeQuery is not used; getResultSet fetches it from the
			// statement on the next line.
			prep.executeQuery();
			rs = prep.getResultSet();
			// This next call both detects the missing key and positions the cursor, so
			// getBusinessObject can read the row directly.
			if (!rs.next()) {
				throw new FinderException("Key not found");
			}
		} catch (SQLException e) {
			if (!((Object)e instanceof JSQLException)) {
				Log.error(e.getMessage());
			}
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
		return rs;
	}

	/**
	 * Returns the cached ECTransaction for the key. It returns null when DBPersistenceManager has
	 * no cache configured or the cache holds no entry for this key.
	 */
	public ECTransaction getCachedObjectByPrimaryKey(ECTransactionPK key) throws Exception {
		Cache cache = DBPersistenceManager.getCache();
		if (cache == null) {
			return null;
		}
		// The cache key is a fixed numeric prefix, an underscore, the DB id, then environment and
		// transaction number separated by an underscore. For DB id "A", environment 1 and
		// transaction number 42, the key is "1543773029_A1_42". getBusinessObject builds the same
		// text from a row, so any change here must be mirrored there, or cache lookups stop
		// matching.
		Object o = cache.get(new String("" + 1543773029 + "_" + dbd.getDBId() + key.getEnvironment() + "_" + key.getTransactionNumber()));
		return (ECTransaction)o;
	}

	/**
	 * Looked up on every call rather than stored, so each operation uses whatever provider
	 * DBPersistenceManager currently maps to this DBData.
	 */
	public ConnectionProvider getConnectionProvider() throws Exception {
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	public PersistenceMetaData getPersistenceMetaData() {
		return pmd;
	}

	/**
	 * Returns the largest transactionNumber in the whole table, across every environment. A table
	 * with rows 5, 17 and 9 yields 17. On an empty table MAX gives SQL NULL, which getLong reads
	 * as 0, and if no row comes back at all result keeps its initial 0.
	 */
	public long getKeyMax() throws Exception {
		ResultSet rs = null;
		long result = 0L;
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			// Statement name with the "_0" suffix, kept on the connection like the other prepared
			// statements.
			String pskey = "nl.quarara.timeconnect.db.ECTransaction.getKeyMax" + "_0";
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null) {
				prep = dbc.getPreparedStatement(pskey, " SELECT   MAX(" + pmd.getFieldName("transactionNumber", provider) + ") FROM " + provider.getPrefix() + pmd.getTableName(provider), 0);
			}
			rs = prep.executeQuery();
			// Only the single aggregate row is read; column 1 is the MAX value.
			if (rs.next()) {
				result = rs.getLong(1);
			}
		} catch (SQLException e) {
			nl.quarara.jeelog.Log.error(e.getMessage());
			throw e;
		} finally {
			if (rs != null) {
				// A failure while closing is swallowed so that returnConnection below still runs.
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			provider.returnConnection(dbc);
		}
		return result;
	}

	/**
	 * setClause and whereClause are written in attribute names. They are joined with " WHERE " and
	 * translated in one pass by QueryTranslator.translateObjectQuery, then prefixed with UPDATE
	 * and the table name. For setClause "status = 3" and whereClause "environment = 1", the
	 * translated text is "status = 3 WHERE environment = 1" with attribute names replaced by the
	 * mapped column names. The return value is the affected row count from executeUpdate.
	 */
	public int generalUpdate(String setClause /* example: "attribute1 = 'x', attribute2 = 'y' "*/ , String whereClause) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			// The clauses are concatenated into the statement text rather than bound as
			// parameters, so the caller supplies complete, quoted values.
			String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider);

			return dbc.executeUpdate(update);
		} catch (SQLException e) {
			nl.quarara.jeelog.Log.error(e.getMessage());
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Deletes every row matching whereClause, which is written in attribute names and translated
	 * to columns by QueryTranslator, and returns the number of deleted rows. Cached objects for
	 * those rows are not evicted here, unlike in removeByPrimaryKey.
	 */
	public int generalDelete(String whereClause) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			String delete = "DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + QueryTranslator.translateObjectQuery(whereClause, pmd, provider);

			return dbc.executeUpdate(delete);
		} catch (SQLException e) {
			nl.quarara.jeelog.Log.error(e.getMessage());
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Runs the query in mode 0, which returns a single ECTransaction. A null query becomes a fresh
	 * QueryFactory.create() query.
	 */
	public ECTransaction getFirstObject(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create();
		}

		// The caller's limit is saved and restored in finally, so a query set to 50 objects is
		// back at 50 afterwards, even if execute throws.
		int prevMax = query.getMaxObjects();
		query.setMaxObjects(1);

		try {
			return (ECTransaction)((QueryImplementation)query).execute(this, (short) 0);
		} catch (Exception e) {
			throw e;
		} finally {
			query.setMaxObjects(prevMax);
		}
	}

	/**
	 * Mode -1 returns a Collection. A null query is replaced by a default query built for this
	 * manager with QueryFactory.create(this, null, null, 1000).
	 */
	public Collection getCollection(Query query) throws Exception {
		QueryImplementation queryImpl;

		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
		queryImpl = (QueryImplementation)query;
		return (java.util.Collection)queryImpl.execute(this, (short) -1);
	}

	/**
	 * Mode -2 returns a ListIterator. A null query gets the same default as getCollection.
	 */
	public ListIterator getListIterator(Query query) throws Exception {
		QueryImplementation queryImpl;

		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
		queryImpl = (QueryImplementation)query;
		return (ListIterator)queryImpl.execute(this, (short) -2);
	}

	/**
	 * Mode -3 returns a DOM Document. A null query gets the same default as getCollection.
	 */
	public Document getDocument(Query query) throws Exception {
		QueryImplementation queryImpl;

		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
		queryImpl = (QueryImplementation)query;
		return (org.w3c.dom.Document)queryImpl.execute(this, (short) -3);
	}

	/**
	 * Mode -4 returns a DocumentFragment. A null query gets the same default as getCollection.
	 */
	public DocumentFragment getDocumentFragment(Query query) throws Exception {
		QueryImplementation queryImpl;

		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
		queryImpl = (QueryImplementation)query;
		return (org.w3c.dom.DocumentFragment)queryImpl.execute(this, (short) -4);
	}

	/**
	 * Mode -5 returns an ArrayList of DocumentFragments. A null query gets the same default as
	 * getCollection.
	 */
	public ArrayList getDocumentFragmentArrayList(Query query) throws Exception {
		QueryImplementation queryImpl;

		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
		queryImpl = (QueryImplementation)query;
		return (java.util.ArrayList)queryImpl.execute(this, (short) -5);
	}

	/**
	 * Consumes the ResultSet from its current position to the end, so any row already read is
	 * skipped. Each row goes through getBusinessObject, so rows already in the cache yield the
	 * cached instances, not copies.
	 */
	protected java.util.Collection getCollection(ResultSet rs) throws Exception {
		ArrayListImpl impl = new ArrayListImpl();
		while (rs.next()) {
			impl.add(getBusinessObject(rs));
		}
		return (java.util.Collection)impl;
	}

	/**
	 * Builds a new document whose root is a "data" element, with one "ectransaction" child per
	 * row; an empty ResultSet yields just the empty root.
	 */
	protected org.w3c.dom.Document getDocument(ResultSet resultSet) throws Exception {
		Document document = domImplementation.createDocument("", "data", null);
		Element root = document.getDocumentElement();
		collectResultElements(resultSet, root, getConnectionProvider());
		return document;
	}

	/**
	 * The fragment belongs to a fresh "data" document but is not attached to it. Each row becomes
	 * an "ectransaction" child of the fragment.
	 */
	protected org.w3c.dom.DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception {
		Document document = domImplementation.createDocument("", "data", null);
		DocumentFragment documentFragment = document.createDocumentFragment();
		collectResultElements(resultSet, documentFragment, getConnectionProvider());
		return documentFragment;
	}

	/**
	 * Every row gets its own fragment holding one "ectransaction" element. All fragments share one
	 * owner document, so their nodes can be moved between them without importing.
	 */
	protected java.util.ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		Document document = domImplementation.createDocument("", "data", null);
		ArrayListImpl impl = new ArrayListImpl();
		while (resultSet.next()) {
			DocumentFragment documentFragment = document.createDocumentFragment();
			Node rec = documentFragment.appendChild(document.createElement("ectransaction"));
			addBOFieldsToElement(resultSet, rec, provider);
			impl.add(documentFragment);
		}
		return (java.util.ArrayList)impl;
	}

	/**
	 * Reads every remaining row up front and wraps the resulting objects. Iteration therefore does
	 * not touch the ResultSet, which the caller may close afterwards.
	 */
	protected ListIterator getListIterator(ResultSet rs) throws Exception {
		ListIteratorImpl impl = new ListIteratorImpl();
		while (rs.next()) {
			impl.add(getBusinessObject(rs));
		}
		// Puts the cursor back at the first element after the adds, so iteration starts at the
		// beginning.
		impl.pointer = 0;
		return (ListIterator)impl;
	}

	/**
	 * Returns the cached object for the row's key when a cache exists and holds it. Otherwise it
	 * builds a new ECTransaction_Impl from the row and returns what DBPersistenceManager.cache
	 * gives back. Without a cache the new object still passes through DBPersistenceManager.cache.
	 */
	protected Object getBusinessObject(ResultSet rs) throws Exception {
		Cache cache = DBPersistenceManager.getCache();
		if (cache != null) {
			ConnectionProvider provider = getConnectionProvider();
			// The key columns are read with getObject and concatenated as text. They must print
			// the same digits that key.getEnvironment() and key.getTransactionNumber() print in
			// getCachedObjectByPrimaryKey; otherwise a row found here and a key looked up there
			// miss each other's entries.
			Object o = cache.get(new String("" + 1543773029 + "_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("environment", provider)) + "_" + rs.getObject(pmd.getFieldName("transactionNumber", provider))));
			if (o != null) {
				return o;
			}
		}
		return DBPersistenceManager.cache(createBusinessObject(rs));
	}

	/**
	 * The new object reads its own fields from the current row and is bound to this manager's
	 * DBData.
	 */
	private Object createBusinessObject(ResultSet rs) throws Exception {
		return new ECTransaction_Impl(dbd, rs);
	}

	/**
	 * Creates nodes through root's owner document, so root can be either an Element or a
	 * DocumentFragment. Each remaining row appends one "ectransaction" element.
	 */
	private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception {
		Document doc = root.getOwnerDocument();
		while (rs.next()) {
			Node rec = root.appendChild(doc.createElement("ectransaction"));
			addBOFieldsToElement(rs, rec, provider);
		}
	}

	/**
	 * Adds the non-empty columns of the current row of the ResultSet as child elements of rec.
	 */
	public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception {
		// Each element is named after its attribute in lower case. Every value is trimmed, and a
		// null or whitespace-only value adds no element at all, so a column can be missing from
		// the output.
		provider.getDBMapping();
		// New nodes must come from rec's own document so they can be appended to rec.
		Document doc = rec.getOwnerDocument();
		Object o = null;
		String s = null;
		// Read as a plain object, so the text is that object's String.valueOf and its format
		// follows the Java type the driver returns.
		if ((o = rs.getObject(pmd.getFieldName("transactionNumber", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("transactionnumber")).appendChild(doc.createTextNode(s));
			}
		}
		if ((o = rs.getObject(pmd.getFieldName("status", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("status")).appendChild(doc.createTextNode(s));
			}
		}
		// Decimal columns are read as BigDecimal, whose text keeps the scale it carries: a total
		// with scale 2 of 12.5 prints "12.50".
		if ((o = rs.getBigDecimal(pmd.getFieldName("total", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("total")).appendChild(doc.createTextNode(s));
			}
		}
		// Text columns go into CDATA sections, so markup characters in the value stay literal. A
		// value of "  AB " becomes <eccolumncode1><![CDATA[AB]]></eccolumncode1>.
		if ((s = rs.getString(pmd.getFieldName("eCColumnCode1", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("eccolumncode1")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eColumnDecription1", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("ecolumndecription1")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eCColumnCode2", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("eccolumncode2")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eColumnDecription2", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("ecolumndecription2")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eCColumnCode3", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("eccolumncode3")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eColumnDecription3", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("ecolumndecription3")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eCColumnCode4", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("eccolumncode4")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eColumnDecription4", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("ecolumndecription4")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eCColumnCode5", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("eccolumncode5")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eColumnDecription5", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("ecolumndecription5")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eCColumnCode6", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("eccolumncode6")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eColumnDecription6", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("ecolumndecription6")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eCColumnCode7", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("eccolumncode7")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eColumnDecription7", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("ecolumndecription7")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eCColumnCode8", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("eccolumncode8")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eColumnDecription8", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("ecolumndecription8")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eCColumnCode9", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("eccolumncode9")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eColumnDecription9", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("ecolumndecription9")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eCColumnCode10", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("eccolumncode10")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eColumnDecription10", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("ecolumndecription10")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eCColumnCode11", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("eccolumncode11")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eColumnDecription11", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("ecolumndecription11")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eCColumnCode12", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("eccolumncode12")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eColumnDecription12", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("ecolumndecription12")).appendChild(doc.createCDATASection(s));
			}
		}
		// getDate yields a java.sql.Date, whose text form is yyyy-mm-dd with no time part, for
		// example "2003-01-01".
		if ((o = rs.getDate(pmd.getFieldName("startdate", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("startdate")).appendChild(doc.createTextNode(s));
			}
		}
		if ((o = rs.getDate(pmd.getFieldName("lastMutation", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("lastmutation")).appendChild(doc.createTextNode(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("preselectValue", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("preselectvalue")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((o = rs.getObject(pmd.getFieldName("processRunNumber", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("processrunnumber")).appendChild(doc.createTextNode(s));
			}
		}
		// The key column environment is written after the other numeric columns, not first, so
		// element order differs from key order.
		if ((o = rs.getObject(pmd.getFieldName("environment", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s));
			}
		}
		if ((o = rs.getObject(pmd.getFieldName("period", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("period")).appendChild(doc.createTextNode(s));
			}
		}
		if ((o = rs.getObject(pmd.getFieldName("year", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("year")).appendChild(doc.createTextNode(s));
			}
		}
		if ((o = rs.getObject(pmd.getFieldName("unit", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("unit")).appendChild(doc.createTextNode(s));
			}
		}
		if ((o = rs.getObject(pmd.getFieldName("fkSetEnvironment", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("fksetenvironment")).appendChild(doc.createTextNode(s));
			}
		}
		if ((o = rs.getObject(pmd.getFieldName("fkSetNumber", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("fksetnumber")).appendChild(doc.createTextNode(s));
			}
		}
		if ((o = rs.getObject(pmd.getFieldName("fkUserEnvironment", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("fkuserenvironment")).appendChild(doc.createTextNode(s));
			}
		}
		if ((o = rs.getObject(pmd.getFieldName("fkUserNumber", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("fkusernumber")).appendChild(doc.createTextNode(s));
			}
		}
		if ((o = rs.getObject(pmd.getFieldName("projectleader", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("projectleader")).appendChild(doc.createTextNode(s));
			}
		}
		// blocked is read as a string and wrapped in CDATA like the other text columns, not as a
		// number.
		if ((s = rs.getString(pmd.getFieldName("blocked", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("blocked")).appendChild(doc.createCDATASection(s));
			}
		}
		// day1 to day7 are decimals and are written as text nodes with the scale the BigDecimal
		// carries.
		if ((o = rs.getBigDecimal(pmd.getFieldName("day1", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("day1")).appendChild(doc.createTextNode(s));
			}
		}
		if ((o = rs.getBigDecimal(pmd.getFieldName("day2", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("day2")).appendChild(doc.createTextNode(s));
			}
		}
		if ((o = rs.getBigDecimal(pmd.getFieldName("day3", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("day3")).appendChild(doc.createTextNode(s));
			}
		}
		if ((o = rs.getBigDecimal(pmd.getFieldName("day4", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("day4")).appendChild(doc.createTextNode(s));
			}
		}
		if ((o = rs.getBigDecimal(pmd.getFieldName("day5", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("day5")).appendChild(doc.createTextNode(s));
			}
		}
		if ((o = rs.getBigDecimal(pmd.getFieldName("day6", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("day6")).appendChild(doc.createTextNode(s));
			}
		}
		if ((o = rs.getBigDecimal(pmd.getFieldName("day7", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("day7")).appendChild(doc.createTextNode(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("preselectDescription", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("preselectdescription")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eCColumnCodeVisit", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("eccolumncodevisit")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("eColumnDecriptionVisit", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("ecolumndecriptionvisit")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((o = rs.getObject(pmd.getFieldName("eColumnReplace", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("ecolumnreplace")).appendChild(doc.createTextNode(s));
			}
		}
		if ((o = rs.getBigDecimal(pmd.getFieldName("visit", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("visit")).appendChild(doc.createTextNode(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("transactionType", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("transactiontype")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("expensesType", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("expensestype")).appendChild(doc.createCDATASection(s));
			}
		}
		// normIncreasing and timeForTime are read with getObject, so the text is whatever that
		// object prints; a Boolean prints "true" or "false".
		if ((o = rs.getObject(pmd.getFieldName("normIncreasing", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("normincreasing")).appendChild(doc.createTextNode(s));
			}
		}
		if ((o = rs.getObject(pmd.getFieldName("timeForTime", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("timefortime")).appendChild(doc.createTextNode(s));
			}
		}
		if ((o = rs.getObject(pmd.getFieldName("status2", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("status2")).appendChild(doc.createTextNode(s));
			}
		}
		if ((s = rs.getString(pmd.getFieldName("blocked2", provider))) != null) {
			if ((s = s.trim()).length() > 0) {
				rec.appendChild(doc.createElement("blocked2")).appendChild(doc.createCDATASection(s));
			}
		}
		if ((o = rs.getBigDecimal(pmd.getFieldName("visit2", provider))) != null) {
			if ((s = String.valueOf(o).trim()).length() > 0) {
				rec.appendChild(doc.createElement("visit2")).appendChild(doc.createTextNode(s));
			}
		}
	}

	/**
	 * Returns a new query bound to this manager, ready for the query-based methods.
	 */
	public nl.quarara.vegas.ExecutableQuery getExecutableQuery() {
		return nl.quarara.jsql.QueryFactory.create(this);
	}

	/**
	 * Key attribute names in the same order as the key placeholders: environment first, then
	 * transactionNumber.
	 */
	static final String[] keys = { "environment", "transactionNumber" };
	/**
	 * Returns the shared static array itself, not a copy, so a change made by a caller would be
	 * seen by every caller.
	 */
	public String[] getKeyNames() {
		return keys;
	}

	/**
	 * One metadata entry per persisted attribute, plus three relation entries. Each field entry
	 * lists the attribute name, three text keys derived from it, a type word and a Java class,
	 * followed by further settings. The ObjectRelationMetaImpl entries link eCUnit, eCSet and
	 * eCUser to the managers their factories return. getAttribute scans this array in order.
	 */
	static final nl.quarara.vegas.meta.AttributeMeta[] attributes = 
	new nl.quarara.vegas.meta.AttributeMeta[] { 
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("transactionNumber", "transaction-number", "transaction-number-short", "transaction-number-description", "number", long.class, 15, 0, "0", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("status", "status", "status-short", "status-description", "number", int.class, 2, 0, "2", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("total", "total", "total-short", "total-description", "decimal", java.math.BigDecimal.class, 11, 2, "0.00", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eCColumnCode1", "e-c-column-code1", "e-c-column-code1-short", "e-c-column-code1-description", "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eColumnDecription1", "e-column-decription1", "e-column-decription1-short", "e-column-decription1-description", "text", String.class, 35, 0, null, "", "", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eCColumnCode2", "e-c-column-code2", "e-c-column-code2-short", "e-c-column-code2-description", "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eColumnDecription2", "e-column-decription2", "e-column-decription2-short", "e-column-decription2-description", "text", String.class, 35, 0, null, "", "", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eCColumnCode3", "e-c-column-code3", "e-c-column-code3-short", "e-c-column-code3-description", "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eColumnDecription3", "e-column-decription3", "e-column-decription3-short", "e-column-decription3-description", "text", String.class, 35, 0, null, "", "", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eCColumnCode4", "e-c-column-code4", "e-c-column-code4-short", "e-c-column-code4-description", "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eColumnDecription4", "e-column-decription4", "e-column-decription4-short", "e-column-decription4-description", "text", String.class, 35, 0, null, "", "", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eCColumnCode5", "e-c-column-code5", "e-c-column-code5-short", "e-c-column-code5-description", "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eColumnDecription5", "e-column-decription5", "e-column-decription5-short", "e-column-decription5-description", "text", String.class, 35, 0, null, "", "", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eCColumnCode6", "e-c-column-code6", "e-c-column-code6-short", "e-c-column-code6-description", "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eColumnDecription6", "e-column-decription6", "e-column-decription6-short", "e-column-decription6-description", "text", String.class, 35, 0, null, "", "", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eCColumnCode7", "e-c-column-code7", "e-c-column-code7-short", "e-c-column-code7-description", "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eColumnDecription7", "e-column-decription7", "e-column-decription7-short", "e-column-decription7-description", "text", String.class, 35, 0, null, "", "", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eCColumnCode8", "e-c-column-code8", "e-c-column-code8-short", "e-c-column-code8-description", "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eColumnDecription8", "e-column-decription8", "e-column-decription8-short", "e-column-decription8-description", "text", String.class, 35, 0, null, "", "", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eCColumnCode9", "e-c-column-code9", "e-c-column-code9-short", "e-c-column-code9-description", "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eColumnDecription9", "e-column-decription9", "e-column-decription9-short", "e-column-decription9-description", "text", String.class, 35, 0, null, "", "", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eCColumnCode10", "e-c-column-code10", "e-c-column-code10-short", "e-c-column-code10-description", "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eColumnDecription10", "e-column-decription10", "e-column-decription10-short", "e-column-decription10-description", "text", String.class, 35, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eCColumnCode11", "e-c-column-code11", "e-c-column-code11-short", "e-c-column-code11-description", "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eColumnDecription11", "e-column-decription11", "e-column-decription11-short", "e-column-decription11-description", "text", String.class, 35, 0, null, "", "", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eCColumnCode12", "e-c-column-code12", "e-c-column-code12-short", "e-c-column-code12-description", "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eColumnDecription12", "e-column-decription12", "e-column-decription12-short", "e-column-decription12-description", "text", String.class, 35, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("startdate", "startdate", "startdate-short", "startdate-description", "date", java.util.Date.class, 0, 0, "2003-01-01", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("lastMutation", "last-mutation", "last-mutation-short", "last-mutation-description", "date", java.util.Date.class, 0, 0, "2003-01-01", "", "", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("preselectValue", "preselect-value", "preselect-value-short", "preselect-value-description", "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("processRunNumber", "process-run-number", "process-run-number-short", "process-run-number-description", "number", int.class, 9, 0, "0", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("environment", "environment", "environment-short", "environment-description", "number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("period", "period", "period-short", "period-description", "number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("year", "year", "year-short", "year-description", "number", int.class, 4, 0, "2000", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("projectleader", "projectleader", "projectleader-short", "projectleader-description", "number", int.class, 9, 0, "0", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("blocked", "blocked", "blocked-short", "blocked-description", "text", String.class, 1, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("day1", "day1", "day1-short", "day1-description", "decimal", java.math.BigDecimal.class, 7, 2, "0.00", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("day2", "day2", "day2-short", "day2-description", "decimal", java.math.BigDecimal.class, 7, 2, "0.00", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("day3", "day3", "day3-short", "day3-description", "decimal", java.math.BigDecimal.class, 7, 2, "0.00", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("day4", "day4", "day4-short", "day4-description", "decimal", java.math.BigDecimal.class, 7, 2, "0.00", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("day5", "day5", "day5-short", "day5-description", "decimal", java.math.BigDecimal.class, 7, 2, "0.00", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("day6", "day6", "day6-short", "day6-description", "decimal", java.math.BigDecimal.class, 7, 2, "0.00", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("day7", "day7", "day7-short", "day7-description", "decimal", java.math.BigDecimal.class, 7, 2, "0.00", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("preselectDescription", "preselect-description", "preselect-description-short", "preselect-description-description", "text", String.class, 35, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eCColumnCodeVisit", "e-c-column-code-visit", "e-c-column-code-visit-short", "e-c-column-code-visit-description", "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eColumnDecriptionVisit", "e-column-decription-visit", "e-column-decription-visit-short", "e-column-decription-visit-description", "text", String.class, 35, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("eColumnReplace", "e-column-replace", "e-column-replace-short", "e-column-replace-description", "number", int.class, 2, 0, "0", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("visit", "visit", "visit-short", "visit-description", "decimal", java.math.BigDecimal.class, 7, 2, "0.00", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("transactionType", "transaction-type", "transaction-type-short", "transaction-type-description", "text", String.class, 1, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("expensesType", "expenses-type", "expenses-type-short", "expenses-type-description", "text", String.class, 1, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("normIncreasing", "norm-increasing", "norm-increasing-short", "norm-increasing-description", "boolean", boolean.class, 0, 0, "false", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("timeForTime", "time-for-time", "time-for-time-short", "time-for-time-description", "boolean", boolean.class, 0, 0, "false", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("status2", "status2", "status2-short", "status2-description", "number", int.class, 2, 0, "0", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("blocked2", "blocked2", "blocked2-short", "blocked2-description", "text", String.class, 1, 0, null, "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("visit2", "visit2", "visit2-short", "visit2-description", "decimal", java.math.BigDecimal.class, 7, 2, "0.00", "false", "false", "", "", false, false, null, null),
		new nl.quarara.vegas.meta.impl.ObjectRelationMetaImpl("eCUnit", "e-c-unit", "e-c-unit-short", "e-c-unit-description", ECUnitManagerFactory.getInstance(), false, null),
		new nl.quarara.vegas.meta.impl.ObjectRelationMetaImpl("eCSet", "e-c-set", "e-c-set-short", "e-c-set-description", ECSetManagerFactory.getInstance(), false, null),
		new nl.quarara.vegas.meta.impl.ObjectRelationMetaImpl("eCUser", "e-c-user", "e-c-user-short", "e-c-user-description", ECUserManagerFactory.getInstance(), false, null) 
	};

	/**
	 * Returns the shared static array, not a copy.
	 */
	public nl.quarara.vegas.meta.AttributeMeta[] getAttributes() {
		return attributes;
	}

	/**
	 * Reports the ECTransaction interface, not ECTransaction_Impl, as the class this manager
	 * serves.
	 */
	public java.lang.Class getClassType() {
		return ECTransaction.class;
	}


	/**
	 * transactionNumber serves as the name field; getDescriptionField returns the same attribute.
	 */
	public String getNameField() {
		return "transactionNumber";
	}


	public String getDescriptionField() {
		return "transactionNumber";
	}


	/**
	 * Text key for the entity as a whole; the short and description variants below add "-short"
	 * and "-description" in the same pattern as the attribute entries.
	 */
	public String getTextKey() {
		return "e-c-transaction";
	}


	public String getTextKeyShort() {
		return "e-c-transaction-short";
	}


	public String getTextKeyDescription() {
		return "e-c-transaction-description";
	}


	/**
	 * Gets the AttributeMeta object of this class with the given attribute name.
	 * @param name the attribute name to get.
	 * @return the matching AttributeMeta, or null if there is none.
	 */
	public AttributeMeta getAttribute(String name) {
		// Linear scan with a case-sensitive equals that returns the first entry whose name
		// matches. "day3" finds its field, "Day3" returns null, and relation names such as "eCSet"
		// match too. A null name returns null without scanning.
		if (attributes == null || name == null) {
			return null;
		}
		for (int i = 0; i < attributes.length; i++) {
			if (name.equals(attributes[i].getName())) {
				return attributes[i];
			}
		}
		return null;
	}
}
