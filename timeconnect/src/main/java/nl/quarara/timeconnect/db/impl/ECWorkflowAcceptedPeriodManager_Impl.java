/*
 * Maps ECWorkflowAcceptedPeriod records to and from one database table through the jsql
 * persistence layer, keeping one manager per DBData in a static table. Primary-key operations
 * build parameterized DELETE and SELECT statements over the eight key fields. Each prepared
 * statement is kept on the connection under a fixed string key, and the shared object cache is
 * checked before and after rows are read. Query-based reads hand off to
 * QueryImplementation.execute with a short mode code, which then uses the protected ResultSet
 * overloads to produce objects, iterators, DOM documents or fragments. Static attribute metadata
 * and key names describe the fields to generic callers.
 */
package nl.quarara.timeconnect.db.impl;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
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
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodDataBean;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodManager;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodPK;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;
import nl.quarara.vegas.meta.impl.ObjectRelationMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ECWorkflowAcceptedPeriodManager_Impl extends BusinessObjectManager implements ECWorkflowAcceptedPeriodManager {

	/**
	 * Application name that the no-argument getInstance passes to DBData.getDefaultDBData.
	 */
	private static final String APPLICATION = "tc";

	/**
	 * Shared DOM factory for every XML output; each call creates its own new Document whose root
	 * element is "data".
	 */
	private static DOMImplementation domImplementation = DBConfig
			.getDOMImplementation();

	private static AttributeAccessor generalAccessor = new AttributeAccessor();

	private static boolean verbose = Log.debug();

	/**
	 * Maps logical attribute names such as "year" to the table and column names of a given
	 * provider; every SQL string and every column read in this class resolves names through it.
	 */
	private static PersistenceMetaData pmd = PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance();

	/**
	 * Maps each DBData to its manager, so lookups depend on DBData's equals and hashCode.
	 */
	private static Hashtable instances = new Hashtable();

	private DBData dbd = null;

	/**
	 * Private, so managers are obtained only through getInstance and stay one per DBData.
	 */
	private ECWorkflowAcceptedPeriodManager_Impl(DBData dbData) {
		dbd = dbData;
	}

	public static ECWorkflowAcceptedPeriodManager getInstance() {
		return getInstance(DBData.getDefaultDBData(APPLICATION));
	}

	/**
	 * Rejects a null DBData before the lookup, then creates and registers a manager only the first
	 * time a given DBData is seen, so later calls with an equal DBData return the same manager.
	 */
	public static ECWorkflowAcceptedPeriodManager getInstance(DBData dbd) {
		if (dbd == null) {
			throw new IllegalArgumentException(
					"Tried to instantiate a Manager it DBData = null!");
		}
		ECWorkflowAcceptedPeriodManager_Impl inst = (ECWorkflowAcceptedPeriodManager_Impl) instances
				.get(dbd);
		if (inst == null) {
			inst = new ECWorkflowAcceptedPeriodManager_Impl(dbd);
			instances.put(dbd, inst);
		}
		return inst;
	}

	public DBData getDBData() {
		return dbd;
	}

	/**
	 * Wraps the bean in a new implementation object and calls assureStorage on it before returning
	 * it, so the caller gets the object that went through storage.
	 */
	public ECWorkflowAcceptedPeriod create(ECWorkflowAcceptedPeriodDataBean bean)
			throws Exception {
		ECWorkflowAcceptedPeriod_Impl impl = new ECWorkflowAcceptedPeriod_Impl(dbd,
				bean);
		impl.assureStorage();
		return impl;
	}

	/**
	 * Field-by-field variant; the parameters are the eight key fields in the same order as the
	 * keys array, so findOrCreate can pass a primary key straight through.
	 */
	public ECWorkflowAcceptedPeriod create(
										int _year,
							int _period,
				 java.lang.String _periodType,
				 java.lang.String _preselect,
						java.util.Date _timestampDate,
					java.sql.Time _timestampTime,
							int _environment,
				 java.lang.String _transactionType)
			throws Exception {
		ECWorkflowAcceptedPeriod_Impl obj = new ECWorkflowAcceptedPeriod_Impl(dbd, 
							_year,
				_period,
				_periodType,
				_preselect,
				_timestampDate,
				_timestampTime,
				_environment,
				_transactionType);
		obj.assureStorage();
		return obj;
	}

	private ECWorkflowAcceptedPeriodPK getPK(ResultSet rs) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		// Called for its effect before any names are resolved through pmd; its return value is not
		// used.
		provider.getDBMapping();
		ECWorkflowAcceptedPeriodPK inst = new ECWorkflowAcceptedPeriodPK();
		inst
				.setYear(rs.getInt(pmd.getFieldName("year", provider)));
		inst
				.setPeriod(rs.getInt(pmd.getFieldName("period", provider)));
		inst
				.setPeriodType(rs.getString(pmd.getFieldName("periodType", provider)));
		inst
				.setPreselect(rs.getString(pmd.getFieldName("preselect", provider)));
		inst
				.setTimestampDate(rs.getDate(pmd.getFieldName("timestampDate", provider)));
		inst
				.setTimestampTime(rs.getTime(pmd.getFieldName("timestampTime", provider)));
		inst
				.setEnvironment(rs.getInt(pmd.getFieldName("environment", provider)));
		inst
				.setTransactionType(rs.getString(pmd.getFieldName("transactionType", provider)));
		return inst;
	}

	/**
	 * Only a FinderException, which getResultSet throws when no row matches, leads to creation
	 * from the key's eight values; any other exception from the lookup propagates.
	 */
	public ECWorkflowAcceptedPeriod findOrCreate(ECWorkflowAcceptedPeriodPK key) throws Exception {
		ECWorkflowAcceptedPeriod obj;
		try {
			obj = findByPrimaryKey(key);
		} catch (FinderException e) {
			obj = create(key.getYear(), key.getPeriod(), key.getPeriodType(), key.getPreselect(), key.getTimestampDate(), key.getTimestampTime(), key.getEnvironment(), key.getTransactionType());
		}
		return obj;
	}

	/**
	 * Does the same as create(bean) but gives the caller no object back.
	 */
	public void add(ECWorkflowAcceptedPeriodDataBean inst) throws Exception {
		ECWorkflowAcceptedPeriod_Impl impl = new ECWorkflowAcceptedPeriod_Impl(dbd,
				inst);
		impl.assureStorage();
	}

	public void removeByPrimaryKey(ECWorkflowAcceptedPeriodPK key)
			throws Exception {

		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();

		// Fetched before deleting so the object can be handed to an atomic transaction's
		// getConnectionForUpdate and evicted from the cache once the row is gone.
		ECWorkflowAcceptedPeriod cachedobject = getCachedObjectByPrimaryKey(key);

		DBConnection dbc = null;
		// An atomic transaction supplies the connection tied to that object; any other provider
		// hands out a plain connection.
		if (provider instanceof AtomicDBTransaction) {
			dbc = ((AtomicDBTransaction) provider)
					.getConnectionForUpdate(((BusinessObject_Impl) cachedobject));
		} else {
			dbc = provider.getConnection();
		}

		// Identifies this statement on the connection, so the SQL below is built only when the
		// connection does not yet hold it and is reused afterwards.
		String pskey = "nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod.removeByPrimaryKey";
		try {
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null) {
				StringBuilder sbuf = new StringBuilder();

				sbuf.append(" DELETE FROM ");
				sbuf.append(provider.getPrefix());
				sbuf.append(pmd.getTableName(provider));
				// Every key column is compared with a placeholder in the order of the keys array,
				// which must match parameter indexes 1 to 8 set below.
				sbuf.append(" WHERE ");
				sbuf.append(pmd.getFieldName("year", provider));
				sbuf.append("=? AND ");
				sbuf.append(pmd.getFieldName("period", provider));
				sbuf.append("=? AND ");
				sbuf.append(pmd.getFieldName("periodType", provider));
				sbuf.append("=? AND ");
				sbuf.append(pmd.getFieldName("preselect", provider));
				sbuf.append("=? AND ");
				sbuf.append(pmd.getFieldName("timestampDate", provider));
				sbuf.append("=? AND ");
				sbuf.append(pmd.getFieldName("timestampTime", provider));
				sbuf.append("=? AND ");
				sbuf.append(pmd.getFieldName("environment", provider));
				sbuf.append("=? AND ");
				sbuf.append(pmd.getFieldName("transactionType", provider));
				sbuf.append("=?");

				prep = dbc.getPreparedStatement(pskey, sbuf.toString());
			}
				prep.setInt(1, key.getYear());
				prep.setInt(2, key.getPeriod());
				prep.setString(3, key.getPeriodType());
				prep.setString(4, key.getPreselect());
				// PreparedStatement.setDate needs java.sql.Date, so the key's java.util.Date is
				// rewrapped from its millisecond value; a null date becomes a null parameter.
				prep.setDate(5, (key.getTimestampDate() == null ? null : new java.sql.Date(key.getTimestampDate().getTime())));
				prep.setTime(6, key.getTimestampTime());
				prep.setInt(7, key.getEnvironment());
				prep.setString(8, key.getTransactionType());
			// The update count is the number of deleted rows; zero raises RemoveException before
			// the cache is touched, so a cached object survives a failed delete.
			int x = prep.executeUpdate();
			if (x == 0) {
				throw new RemoveException(
						"Key not found");
			}
			if (cachedobject != null) {
				DBPersistenceManager.removeFromCache(cachedobject);
			}
		} catch (SQLException e) {
			// JSQLException instances are rethrown without logging here, while other SQLExceptions
			// are logged first and then rethrown.
			if (!(e instanceof JSQLException)) {
				Log.error(e.getMessage());
			}
			throw e;
		} finally {
			// Runs on success and on every exception, so the connection always goes back to the
			// provider.
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Returns the cached object when one exists; otherwise the row is read and passed to
	 * getBusinessObject, which checks the cache again under the row's values and caches a newly
	 * built object.
	 */
	public ECWorkflowAcceptedPeriod findByPrimaryKey(ECWorkflowAcceptedPeriodPK key)
			throws Exception {

		ECWorkflowAcceptedPeriod o = getCachedObjectByPrimaryKey(key);
		if (o != null) {
			return o;
		}

		ResultSet rs = null;
		try {
			rs = getResultSet(key);
			return (ECWorkflowAcceptedPeriod) getBusinessObject(rs);
		} finally {
			if (rs != null) {
				// A failure while closing is only logged, so it cannot replace the returned object
				// or an exception already in flight.
				try {
					rs.close();
				} catch (Exception e) {
					Log.error(e.getMessage());
				}
			}
		}
	}

	/**
	 * Returns a result set already positioned on the first matching row, so callers read from it
	 * without calling next first, and they are responsible for closing it.
	 */
	public ResultSet getResultSet(ECWorkflowAcceptedPeriodPK key) throws Exception {

		ResultSet rs = null;
		String pskey = "nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod.findByPrimaryKey1";

		ECWorkflowAcceptedPeriod inst = null;

		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null) {
				StringBuilder sbuf = new StringBuilder();

				sbuf.append(" SELECT *  FROM ");
				sbuf.append(provider.getPrefix());
				sbuf.append(pmd.getTableName(provider));
				sbuf.append(" WHERE ");
				sbuf.append(pmd.getFieldName("year", provider));
				sbuf.append("=? AND ");
				sbuf.append(pmd.getFieldName("period", provider));
				sbuf.append("=? AND ");
				sbuf.append(pmd.getFieldName("periodType", provider));
				sbuf.append("=? AND ");
				sbuf.append(pmd.getFieldName("preselect", provider));
				sbuf.append("=? AND ");
				sbuf.append(pmd.getFieldName("timestampDate", provider));
				sbuf.append("=? AND ");
				sbuf.append(pmd.getFieldName("timestampTime", provider));
				sbuf.append("=? AND ");
				sbuf.append(pmd.getFieldName("environment", provider));
				sbuf.append("=? AND ");
				sbuf.append(pmd.getFieldName("transactionType", provider));
				sbuf.append("=?");

				prep = dbc.getPreparedStatement(pskey, sbuf.toString());
			}
				prep.setInt(1, key.getYear());
				prep.setInt(2, key.getPeriod());
				prep.setString(3, key.getPeriodType());
				prep.setString(4, key.getPreselect());
				prep.setDate(5, (key.getTimestampDate() == null ? null : new java.sql.Date(key.getTimestampDate().getTime())));
				prep.setTime(6, key.getTimestampTime());
				prep.setInt(7, key.getEnvironment());
				prep.setString(8, key.getTransactionType());

			// The boolean-free result of executeQuery is ignored; the rows are taken from
			// getResultSet on the statement.
			prep.executeQuery();
			rs = prep.getResultSet();
			// Advances the cursor onto the single expected row; an empty result becomes a
			// FinderException, which findOrCreate relies on.
			if (rs.next()) {
				// should be first & only iteration
			} else {
				throw new FinderException("Key not found");
			}
		} catch (SQLException e) {
			if (!(e instanceof JSQLException)) {
				Log.error(e.getMessage());
			}
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
		return rs;
	}

	public ECWorkflowAcceptedPeriod getCachedObjectByPrimaryKey(
			ECWorkflowAcceptedPeriodPK key) throws Exception {
		// With no cache configured this returns null, which sends findByPrimaryKey and
		// removeByPrimaryKey on to the database.
		Cache cache = DBPersistenceManager.getCache();
		if (cache == null) {
			return null;
		}
		// The cache key is the literal prefix, "_", the DB id, then the eight key fields in the
		// order of the keys array, an underscore between two fields. The string built in
		// getBusinessObject must match it exactly, or lookups miss the cache. A null field appends
		// "null", so year 2024 and period 3 give "...2024_3_..." followed by the rest.
		Object o = cache.get(new String("903151360" + "_" + dbd.getDBId()
				+ key.getYear()
				+ "_" + key.getPeriod()
				+ "_" + key.getPeriodType()
				+ "_" + key.getPreselect()
				+ "_" + (key.getTimestampDate() == null ? null : new java.sql.Date(key.getTimestampDate().getTime()))
				+ "_" + key.getTimestampTime()
				+ "_" + key.getEnvironment()
				+ "_" + key.getTransactionType()));
		// Whatever object is stored under this key is cast directly to the entity interface.
		return (ECWorkflowAcceptedPeriod) o;
	}

	public ConnectionProvider getConnectionProvider() throws Exception {
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	public PersistenceMetaData getPersistenceMetaData() {
		return pmd;
	}

	/**
	 * The set and where clauses are joined with " WHERE " and translated together by
	 * QueryTranslator with pmd and the provider. For example, setClause "norm = 8" with
	 * whereClause "year = 2024" yields "UPDATE " plus prefix and table, then " SET " and the
	 * translated "norm = 8 WHERE year = 2024". It returns the affected row count.
	 */
	public int generalUpdate(String setClause, String whereClause)
			throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			StringBuilder sbuf = new StringBuilder();

			sbuf.append("UPDATE ");
			sbuf.append(provider.getPrefix());
			sbuf.append(pmd.getTableName(provider));
			sbuf.append(" SET ");
			sbuf.append(QueryTranslator.translateObjectQuery(setClause
					+ " WHERE " + whereClause, pmd, provider));

			return dbc.executeUpdate(sbuf.toString());
		} catch (SQLException e) {
			// Unlike the key-based methods, this logs every SQLException, JSQLException included,
			// before rethrowing.
			Log.error(e.getMessage());
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Whatever whereClause is given is translated the same way and appended after " WHERE "; the
	 * return value is the number of deleted rows.
	 */
	public int generalDelete(String whereClause) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			StringBuilder sbuf = new StringBuilder();

			sbuf.append("DELETE FROM ");
			sbuf.append(provider.getPrefix());
			sbuf.append(pmd.getTableName(provider));
			sbuf.append(" WHERE ");
			sbuf.append(QueryTranslator.translateObjectQuery(whereClause, pmd, provider));

			return dbc.executeUpdate(sbuf.toString());
		} catch (SQLException e) {
			Log.error(e.getMessage());
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
	}

	public ECWorkflowAcceptedPeriod getFirstObject(Query query) throws Exception {
		// A null query is replaced by QueryFactory.create(), which has no manager or limit
		// argument, unlike the default of 1000 used by the other query methods.
		if (query == null) {
			query = QueryFactory.create();
		}
		int prevmax = query.getMaxObjects();
		// Caps the query at one object for this call; the finally block restores the caller's
		// limit, so a reused query keeps its own maximum even when execution fails.
		query.setMaxObjects(1);
		try {
			// Mode 0 asks execute for a single business object rather than a container.
			return (ECWorkflowAcceptedPeriod) ((QueryImplementation) query).execute(this,
					(short) 0);
		} catch (Exception e) {
			throw e;
		} finally {
			query.setMaxObjects(prevmax);
		}
	}

	public java.util.Collection getCollection(Query query) throws Exception {
		if (query == null) {
			// A null query becomes one bound to this manager with a limit of 1000 objects; mode -1
			// returns a Collection, and the next methods use -2 for a ListIterator, -3 for a
			// Document, -4 for a DocumentFragment and -5 for a list of fragments.
			query = QueryFactory.create(this, null, null, 1000);
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
		return (java.util.Collection) queryImpl.execute(this,
				(short) -1);
	}

	public java.util.ListIterator getListIterator(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
		return (java.util.ListIterator) queryImpl.execute(this,
				(short) -2);
	}

	public Document getDocument(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
		return (Document) queryImpl.execute(this,
				(short) -3);
	}

	public DocumentFragment getDocumentFragment(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
		return (DocumentFragment) queryImpl.execute(this,
				(short) -4);
	}

	public ArrayList getDocumentFragmentArrayList(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
		return (ArrayList) queryImpl.execute(this,
				(short) -5);
	}

	/**
	 * Consumes every remaining row through getBusinessObject, so rows that are already cached come
	 * back as the same instances and new ones get cached.
	 */
	protected Collection getCollection(ResultSet rs) throws Exception {
		java.util.ArrayList coll = new ArrayListImpl();
		while (rs.next()) {
			coll.add(getBusinessObject(rs));
		}
		return coll;
	}

	/**
	 * Produces a "data" root with one "ecworkflowacceptedperiod" child per row, each filled by
	 * addBOFieldsToElement.
	 */
	protected Document getDocument(ResultSet resultSet) throws Exception {
		Document document = null;
		document = domImplementation.createDocument("", "data", null);
		Element root = document.getDocumentElement();
		collectResultElements(resultSet, root, getConnectionProvider());
		return document;
	}

	/**
	 * The fragment belongs to a fresh document but is never attached to that document's root, so
	 * callers can import or append it elsewhere.
	 */
	protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception {
		DocumentFragment documentFragment = null;
		Document document = domImplementation.createDocument("", "data", null);
		documentFragment = document.createDocumentFragment();
		collectResultElements(resultSet, documentFragment,
				getConnectionProvider());
		return documentFragment;
	}

	/**
	 * Builds one fragment per row, each holding a single record element, and all fragments share
	 * one owner document; an empty result gives an empty list.
	 */
	protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet)
			throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		Document document = domImplementation.createDocument("", "data", null);
		ArrayList a = new ArrayListImpl();
		while (resultSet.next()) {
			DocumentFragment documentFragment = document.createDocumentFragment();
			Node rec = documentFragment.appendChild(document.createElement("ecworkflowacceptedperiod"));
			addBOFieldsToElement(resultSet, rec, provider);
			a.add(documentFragment);
		}
		return a;
	}

	/**
	 * Fills the iterator by adding each row's object, then resets its pointer to 0, because after
	 * the adds it would stand past the last element and forward iteration would yield nothing.
	 */
	protected ListIterator getListIterator(ResultSet rs) throws Exception {
		ListIterator li = new ListIteratorImpl();
		while (rs.next()) {
			li.add(getBusinessObject(rs));
		}
		((ListIteratorImpl) li).pointer = 0;
		return li;
	}

	/**
	 * Builds the same cache key shape as getCachedObjectByPrimaryKey, but from the row's column
	 * values read with getObject. It returns a cached instance on a hit; otherwise it builds a new
	 * object from the current row and returns whatever DBPersistenceManager.cache gives back for
	 * it.
	 */
	protected Object getBusinessObject(ResultSet rs) throws Exception {
		Cache cache = DBPersistenceManager.getCache();
		if (cache != null) {
			ConnectionProvider provider = getConnectionProvider();
			Object o = cache.get(new String("903151360" + "_" + dbd.getDBId()
					+ rs.getObject(pmd.getFieldName("year", provider))
					+ "_" + rs.getObject(pmd.getFieldName("period", provider))
					+ "_" + rs.getObject(pmd.getFieldName("periodType", provider))
					+ "_" + rs.getObject(pmd.getFieldName("preselect", provider))
					+ "_" + rs.getObject(pmd.getFieldName("timestampDate", provider))
					+ "_" + rs.getObject(pmd.getFieldName("timestampTime", provider))
					+ "_" + rs.getObject(pmd.getFieldName("environment", provider))
					+ "_" + rs.getObject(pmd.getFieldName("transactionType", provider))));
			if (o != null) {
				return o;
			}
		}
		return DBPersistenceManager.cache(createBusinessObject(rs));
	}

	private Object createBusinessObject(ResultSet rs) throws Exception {
		return new ECWorkflowAcceptedPeriod_Impl(dbd, rs);
	}

	/**
	 * Reads the result set to its end, appending one record element per row under the given node,
	 * which may be a document root or a fragment.
	 */
	private void collectResultElements(ResultSet rs, Node root,
			ConnectionProvider provider) throws Exception {
		Document doc = root.getOwnerDocument();
		while (rs.next()) {
			Node rec = root.appendChild(doc.createElement("ecworkflowacceptedperiod"));
			addBOFieldsToElement(rs, rec, provider);
		}
	}

	/**
	 * Static, so it needs the provider passed in to resolve column names. A column produces a
	 * child element only when it is non-null and non-blank after trimming. The text columns
	 * preselect, name, transactionType and periodType go into CDATA sections, and all other
	 * columns go into text nodes from String.valueOf. For example, preselect "  AB " yields a
	 * preselect element holding CDATA "AB", while a null name yields no name element.
	 */
	public static void addBOFieldsToElement(ResultSet rs, Node rec,
			ConnectionProvider provider) throws Exception {
		provider.getDBMapping();
		Document doc = rec.getOwnerDocument();
		Object o = null;
		String s = null;
		if (((s = rs.getString(pmd.getFieldName("preselect", provider))) != null) && ((s = s.trim())).length() > 0) {
			rec.appendChild(doc.createElement("preselect")).appendChild(doc.createCDATASection(s));
		}
		if (((o = rs.getObject(pmd.getFieldName("usernumber", provider))) != null) && (s = (String.valueOf(o)).trim()).length() > 0) {
			rec.appendChild(doc.createElement("usernumber")).appendChild(doc.createTextNode(s));
		}
		if (((o = rs.getObject(pmd.getFieldName("year", provider))) != null) && (s = (String.valueOf(o)).trim()).length() > 0) {
			rec.appendChild(doc.createElement("year")).appendChild(doc.createTextNode(s));
		}
		if (((o = rs.getObject(pmd.getFieldName("period", provider))) != null) && (s = (String.valueOf(o)).trim()).length() > 0) {
			rec.appendChild(doc.createElement("period")).appendChild(doc.createTextNode(s));
		}
		if (((o = rs.getObject(pmd.getFieldName("environment", provider))) != null) && (s = (String.valueOf(o)).trim()).length() > 0) {
			rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s));
		}
		if (((o = rs.getObject(pmd.getFieldName("totallyAccepted", provider))) != null) && (s = (String.valueOf(o)).trim()).length() > 0) {
			rec.appendChild(doc.createElement("totallyaccepted")).appendChild(doc.createTextNode(s));
		}
		// Read through getBigDecimal, so the text keeps the scale the driver returns, for example
		// "7.50".
		if (((o = rs.getBigDecimal(pmd.getFieldName("norm", provider))) != null) && (s = (String.valueOf(o)).trim()).length() > 0) {
			rec.appendChild(doc.createElement("norm")).appendChild(doc.createTextNode(s));
		}
		if (((o = rs.getObject(pmd.getFieldName("coldef", provider))) != null) && (s = (String.valueOf(o)).trim()).length() > 0) {
			rec.appendChild(doc.createElement("coldef")).appendChild(doc.createTextNode(s));
		}
		if (((s = rs.getString(pmd.getFieldName("name", provider))) != null) && ((s = s.trim())).length() > 0) {
			rec.appendChild(doc.createElement("name")).appendChild(doc.createCDATASection(s));
		}
		// getDate and getTime return java.sql types whose toString gives "yyyy-mm-dd" and
		// "hh:mm:ss" text for these elements.
		if (((o = rs.getDate(pmd.getFieldName("timestampDate", provider))) != null) && (s = (String.valueOf(o)).trim()).length() > 0) {
			rec.appendChild(doc.createElement("timestampdate")).appendChild(doc.createTextNode(s));
		}
		if (((o = rs.getTime(pmd.getFieldName("timestampTime", provider))) != null) && (s = (String.valueOf(o)).trim()).length() > 0) {
			rec.appendChild(doc.createElement("timestamptime")).appendChild(doc.createTextNode(s));
		}
		if (((s = rs.getString(pmd.getFieldName("transactionType", provider))) != null) && ((s = s.trim())).length() > 0) {
			rec.appendChild(doc.createElement("transactiontype")).appendChild(doc.createCDATASection(s));
		}
		if (((s = rs.getString(pmd.getFieldName("periodType", provider))) != null) && ((s = s.trim())).length() > 0) {
			rec.appendChild(doc.createElement("periodtype")).appendChild(doc.createCDATASection(s));
		}
	}

	/**
	 * Returns a fresh query bound to this manager, for callers that build their own conditions.
	 */
	public ExecutableQuery getExecutableQuery() {
		return QueryFactory.create(this);
	}

	/**
	 * Primary-key attribute names in the order used for statement parameters, cache keys and the
	 * field-by-field create.
	 */
	final static String keys[] = {
		"year",
		"period",
		"periodType",
		"preselect",
		"timestampDate",
		"timestampTime",
		"environment",
		"transactionType"};

	/**
	 * Returns the shared static array itself, so any change a caller makes to it is seen by every
	 * user of this class.
	 */
	public String[] getKeyNames() {
		return keys;
	}

	/**
	 * Metadata per attribute in the same order in which addBOFieldsToElement emits elements,
	 * ending with an object relation named "for" to the column-value manager, which matches on
	 * environment and preselect.
	 */
	final static AttributeMeta[] attributes = {
			new FieldMetaImpl("preselect",
					"preselect", "preselect-short", "preselect-description",
					"text", String.class,
					29, 0, null, "false",
					"false", "", "", false,
					false, null, null),
			new FieldMetaImpl("usernumber",
					"usernumber", "usernumber-short", "usernumber-description",
					"number", int.class,
					9, 0, "0", "false",
					"false", "false", "", false,
					false, null, null),
			new FieldMetaImpl("year",
					"year", "year-short", "year-description",
					"number", int.class,
					4, 0, "0", "false",
					"false", "", "", false,
					false, null, null),
			new FieldMetaImpl("period",
					"period", "period-short", "period-description",
					"number", int.class,
					3, 0, "0", "false",
					"false", "", "", false,
					false, null, null),
			new FieldMetaImpl("environment",
					"environment", "environment-short", "environment-description",
					"number", int.class,
					3, 0, "0", "false",
					"false", "", "", false,
					false, null, null),
			new FieldMetaImpl("totallyAccepted",
					"totally-accepted", "totally-accepted-short", "totally-accepted-description",
					"boolean", boolean.class,
					0, 0, "false", "false",
					"false", "", "", false,
					false, null, null),
			new FieldMetaImpl("norm",
					"norm", "norm-short", "norm-description",
					"decimal", BigDecimal.class,
					9, 2, "0.00", "false",
					"false", "", "", false,
					false, null, null),
			new FieldMetaImpl("coldef",
					"coldef", "coldef-short", "coldef-description",
					"number", Integer.class,
					3, 0, "0", "false",
					"false", "", "", false,
					false, null, null),
			new FieldMetaImpl("name",
					"name", "name-short", "name-description",
					"text", String.class,
					50, 0, null, "false",
					"false", "", "", false,
					false, null, null),
			new FieldMetaImpl("timestampDate",
					"timestamp-date", "timestamp-date-short", "timestamp-date-description",
					"date", Date.class,
					0, 0, "0001-01-01", "false",
					"false", "", "", false,
					false, null, null),
			new FieldMetaImpl("timestampTime",
					"timestamp-time", "timestamp-time-short", "timestamp-time-description",
					"time", Time.class,
					0, 0, "00:00:00", "false",
					"false", "", "", false,
					false, null, null),
			new FieldMetaImpl("transactionType",
					"transaction-type", "transaction-type-short", "transaction-type-description",
					"text", String.class,
					1, 0, null, "false",
					"false", "", "", false,
					false, null, null),
			new FieldMetaImpl("periodType",
					"period-type", "period-type-short", "period-type-description",
					"text", String.class,
					1, 0, null, "false",
					"false", "", "", false,
					false, null, null),
			new ObjectRelationMetaImpl("for",
					"for", "for-short", "for-description",
					ECColumnValueManagerFactory.getInstance(),
					false, "environment = ?environment AND code = ?preselect")};

	/**
	 * Returns the shared static array rather than a copy.
	 */
	public AttributeMeta[] getAttributes() {
		return attributes;
	}

	public Class getClassType() {
		return ECWorkflowAcceptedPeriod.class;
	}

	/**
	 * The "name" attribute serves as both the display name and the description field.
	 */
	public String getNameField() {
		return "name";
	}

	public String getDescriptionField() {
		return "name";
	}

	public String getTextKey() {
		return "e-c-workflow-accepted-period";
	}

	public String getTextKeyShort() {
		return "e-c-workflow-accepted-period-short";
	}

	public String getTextKeyDescription() {
		return "e-c-workflow-accepted-period-description";
	}

	/**
	 * Linear scan with exact, case-sensitive name matching: "norm" returns the seventh entry,
	 * while "Norm", an unknown name or null all return null.
	 */
	public AttributeMeta getAttribute(String name) {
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
