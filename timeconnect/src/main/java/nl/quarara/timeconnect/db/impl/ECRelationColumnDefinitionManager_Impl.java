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
import nl.quarara.timeconnect.db.ECAssociationValuesManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinitionSetManagerFactory;
import nl.quarara.timeconnect.db.ECRelationColumnDefinition;
import nl.quarara.timeconnect.db.ECRelationColumnDefinitionDataBean;
import nl.quarara.timeconnect.db.ECRelationColumnDefinitionManager;
import nl.quarara.timeconnect.db.ECRelationColumnDefinitionPK;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.CollectionRelationMetaImpl;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;
import nl.quarara.vegas.meta.impl.ObjectRelationMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class manages the ECRelationColumnDefinition table.
 */
public class ECRelationColumnDefinitionManager_Impl extends BusinessObjectManager implements ECRelationColumnDefinitionManager {

	private final static String APPLICATION = "tc";

	private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	private static AttributeAccessor generalAccessor = new AttributeAccessor();

	private static boolean verbose = Log.debug();
	private static PersistenceMetaData pmd = nl.quarara.timeconnect.db.impl.PersistenceMetaDataECRelationColumnDefinition.getInstance();

	private static Hashtable instances = new Hashtable();
	private DBData dbd;

	private ECRelationColumnDefinitionManager_Impl(DBData dbData) {
		dbd = dbData;
	}

	public static ECRelationColumnDefinitionManager getInstance() {
		return getInstance(DBData.getDefaultDBData(APPLICATION));
	}

	public static ECRelationColumnDefinitionManager getInstance(DBData dbd) {
		// A null DBData is rejected because the manager cannot reach a connection without it.
		if (dbd == null) {
			throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
		}
		// One manager per DBData: a second call with the same DBData returns the stored instance.
		ECRelationColumnDefinitionManager_Impl inst = (ECRelationColumnDefinitionManager_Impl) instances.get(dbd);
		if (inst == null) {
			inst = new ECRelationColumnDefinitionManager_Impl(dbd);
			instances.put(dbd, inst);
		}
		return inst;
	}

	public DBData getDBData() {
		return dbd;
	}

	/**
	 * Creates object with values from the data bean and puts it into database.
	 *
	 * @param	bean	contains data for new ECRelationColumnDefinition
	 * @return	ECRelationColumnDefinition
	 * @throws	Exception	DB-layer throws exception on errors
	 */
	public ECRelationColumnDefinition create(ECRelationColumnDefinitionDataBean bean) throws Exception {
		// assureStorage writes the new row; the object returned is the same one that was stored.
		ECRelationColumnDefinition_Impl impl = new ECRelationColumnDefinition_Impl(dbd, bean);
		impl.assureStorage();
		return impl;
	}

	/**
	 * Creates object with primary keys: environment, setNumber, sequence.
	 *
	 * @param	_environment	environment.
	 * @param	_setNumber	setNumber.
	 * @param	_sequence	sequence.
	 * @throws	Exception	DB-layer throws exception on errors
	 */
	public ECRelationColumnDefinition create(int _environment, int _setNumber, int _sequence) throws Exception {
		ECRelationColumnDefinition_Impl obj = new ECRelationColumnDefinition_Impl(dbd, _environment ,_setNumber ,_sequence);
		obj.assureStorage();
		return obj;
	}

	/**
	 * Creates object with primary keys: environment, setNumber, sequence and mandatory fields.
	 *
	 * @param	_environment	environment.
	 * @param	_setNumber	setNumber.
	 * @param	_sequence	sequence.
	 * @param	_eCColumnDefSet1	eCColumnDefSet1.
	 * @param	_eCColumnDefSet2	eCColumnDefSet2.
	 * @throws	Exception	DB-layer throws exception on errors
	 */
	public ECRelationColumnDefinition create(int _environment, int _setNumber, int _sequence, Integer _eCColumnDefSet1, Integer _eCColumnDefSet2) throws Exception {
		ECRelationColumnDefinition_Impl obj = new ECRelationColumnDefinition_Impl(dbd, _environment ,_setNumber ,_sequence ,_eCColumnDefSet1 ,_eCColumnDefSet2);
		obj.assureStorage();
		return obj;
	}

	/**
	 * Builds a primary key from the current row, using the column names mapped for this provider.
	 */
	private ECRelationColumnDefinitionPK getPK(ResultSet rs) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		ECRelationColumnDefinitionPK inst = new ECRelationColumnDefinitionPK();
		// getInt yields 0 for an SQL NULL key column.
		inst.setEnvironment(rs.getInt(pmd.getFieldName("environment", provider)));
		inst.setSetNumber(rs.getInt(pmd.getFieldName("setNumber", provider)));
		inst.setSequence(rs.getInt(pmd.getFieldName("sequence", provider)));
		return inst;
	}

	/**
	 * Finds ECRelationColumnDefinition or creates it if there is none with primarykey.
	 *
	 * @param	key	primary key
	 * @return	ECRelationColumnDefinition
	 * @throws	Exception	DB-layer throws exception on errors
	 * @see		#findByPrimaryKey(ECRelationColumnDefinitionPK)
	 */
	public ECRelationColumnDefinition findOrCreate(ECRelationColumnDefinitionPK key) throws Exception {
		// Returns the cached or stored object if there is one, otherwise a newly stored one.
		ECRelationColumnDefinition obj;
		try {
			obj = findByPrimaryKey(key);
		} catch (FinderException e) {
			// Only FinderException leads to creation; the new row gets the key values only, and
			// every other field keeps its default.
			obj = create(key.getEnvironment(), key.getSetNumber(), key.getSequence());
		}
		return obj;
	}

	public void add(ECRelationColumnDefinitionDataBean inst) throws Exception {
		ECRelationColumnDefinition_Impl impl = new ECRelationColumnDefinition_Impl(dbd, inst);
		impl.assureStorage();
	}

	/**
	 * Remove ECRelationColumnDefinition with key.
	 *
	 * @param	key	primary key
	 * @throws	RemoveException	thrown when no row is deleted
	 */
	public void removeByPrimaryKey(ECRelationColumnDefinitionPK key) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		// The cached object is looked up before the delete so an AtomicDBTransaction can choose
		// the connection that already holds this object for update; it may be null.
		ECRelationColumnDefinition cachedObject = getCachedObjectByPrimaryKey(key);
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction) {
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
		} else {
			dbc = provider.getConnection();
		}
		String pskey = "nl.quarara.timeconnect.db.ECRelationColumnDefinition.removeByPrimaryKey";

		try {
			// The statement is built once per connection and then reused under pskey, so the SQL
			// text for one key must never change.
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null) {
				// Parameter order is environment, setNumber, sequence, matching the setInt calls
				// below and the keys array.
				prep = dbc.getPreparedStatement(pskey, " DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("environment", provider) + "=? AND " + pmd.getFieldName("setNumber", provider) + "=? AND " + pmd.getFieldName("sequence", provider) + "=?");
			}
			prep.setInt(1, key.getEnvironment());
			prep.setInt(2, key.getSetNumber());
			prep.setInt(3, key.getSequence());
			int x = prep.executeUpdate();
			if (x == 0) {
				throw new RemoveException("Key not found");
			}
			// The cache entry is dropped only after a row was really deleted; with zero rows,
			// RemoveException leaves the cache untouched.
			if (cachedObject != null) {
				DBPersistenceManager.removeFromCache(cachedObject);
			}
		} catch (SQLException e) {
			// JSQLException is rethrown without logging; any other SQLException is logged first,
			// and both go back to the caller.
			if (!((Object) e instanceof JSQLException)) {
				Log.error(e.getMessage());
			}
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Finds ECRelationColumnDefinition with primarykey.
	 *
	 * @param	key	primary key
	 * @return	ECRelationColumnDefinition
	 * @throws	FinderException	thrown when none is found
	 */
	public ECRelationColumnDefinition findByPrimaryKey(ECRelationColumnDefinitionPK key) throws Exception {
		ECRelationColumnDefinition inst = getCachedObjectByPrimaryKey(key);
		if (inst != null) { return inst; }
		ResultSet rs = null;
		try {
			// Only on a cache miss is the database queried.
			rs = getResultSet(key);
			return (ECRelationColumnDefinition) getBusinessObject(rs);
		} finally {
			// The result set is closed here even though the connection was already returned inside
			// getResultSet.
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					Log.error(e.getMessage());
				}
			}
		}
	}

	public ResultSet getResultSet(ECRelationColumnDefinitionPK key) throws Exception{
		ResultSet rs = null;
		String pskey = "nl.quarara.timeconnect.db.ECRelationColumnDefinition.findByPrimaryKey1";
		Object inst = null;
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null) {
				prep = dbc.getPreparedStatement(pskey, " SELECT *  FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("environment", provider) + "=? AND " + pmd.getFieldName("setNumber", provider) + "=? AND " + pmd.getFieldName("sequence", provider) + "=?");
			}
			prep.setInt(1, key.getEnvironment());
			prep.setInt(2, key.getSetNumber());
			prep.setInt(3, key.getSequence());
			prep.executeQuery();
			rs = prep.getResultSet();
			// The result set is returned already on its first row, so findByPrimaryKey reads it
			// without calling next() again. No row means FinderException, which findOrCreate
			// relies on.
			if (rs.next()){
			} else {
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

	public ECRelationColumnDefinition getCachedObjectByPrimaryKey(ECRelationColumnDefinitionPK key) throws Exception{
		Cache cache = DBPersistenceManager.getCache();
		if (cache == null){
			return null;
		}
		// The cache key is a fixed prefix, the DBId and the three key values, an underscore between
		// two values; getBusinessObject must build exactly the same string. For example,
		// environment 1, setNumber 2 and sequence 3 give the prefix, then the DBId, then "1_2_3".
		Object o = cache.get(new String("407241278_" + dbd.getDBId() + key.getEnvironment() + "_" + key.getSetNumber() + "_" + key.getSequence()));
		return ((ECRelationColumnDefinition) o);
	}


	public ConnectionProvider getConnectionProvider() throws Exception {
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	public PersistenceMetaData getPersistenceMetaData() {
		return pmd;
	}

	/**
	 * Get the highest number for sequence from the database
	 *
	 * @throws	SQLException
	 */
	public int getSequenceMax() throws Exception {
		ResultSet rs = null;
		int result = 0;
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			String pskey = "nl.quarara.timeconnect.db.ECRelationColumnDefinition.getSequenceMax_0";
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null) {
				// MAX runs over the whole table, not per environment or set. On an empty table MAX
				// is SQL NULL and getInt returns 0, so the result is 0 both then and when no row
				// comes back.
				prep = dbc.getPreparedStatement(pskey, " SELECT   MAX(" + pmd.getFieldName("sequence", provider) + ") FROM " + provider.getPrefix() + pmd.getTableName(provider), 0);
			}
			rs = prep.executeQuery();
			if (rs.next()) {
				result = rs.getInt(1);
			}
		} catch (SQLException e) {
			Log.error(e.getMessage());
			throw e;
		} finally {
			// Close errors are swallowed so the connection is still returned in the finally block.
			if (rs != null) {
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
	 * Update attribute values of ECRelationColumnDefinition by strings.
	 *
	 * @param	setClause	Which attributes should be updated, e.g. "pName = 'Name' , pAddress = 'Address'"
	 * @param	whereClause	String that limits the update, e.g. "pId > 0".
	 		Use UPPER(name) LIKE 'PATTERN' to get a case insensitive search.
	 * @throws	SQLException
	 */
	public int generalUpdate(String setClause, String whereClause) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			// The SET and WHERE parts are translated together, so attribute names in both are
			// mapped to columns for this provider. Returns the number of rows changed.
			String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider);
			return dbc.executeUpdate(update);
		} catch (SQLException e) {
			Log.error(e.getMessage());
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Deletes ECRelationColumnDefinition by strings.
	 *
	 * @param	whereClause	String that limits the delete, e.g. "pId > 0".
	 		Use UPPER(name) LIKE 'PATTERN' to get a case insensitive search.
	 * @throws	SQLException
	 */
	public int generalDelete(String whereClause) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try {
			// The where clause is required; it is translated to column names before the delete,
			// and the deleted row count is returned.
			String delete = "DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
			return dbc.executeUpdate(delete);
		} catch (SQLException e) {
			Log.error(e.getMessage());
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}

	}

	/**
	 * The first ECRelationColumnDefinition of the query will be returned.
	 *
	 * @param	query	not required -> leave empty
	 * @return	ECRelationColumnDefinition
	 * @throws	Exception
	 */
	public ECRelationColumnDefinition getFirstObject(Query query) throws Exception {
		if (query == null){
			query = QueryFactory.create();
		}
		// The caller's limit is set back in finally, so the query object leaves this method
		// unchanged even when execute throws.
		int prevMax = query.getMaxObjects();
		query.setMaxObjects(1);
		try {
			// The short code passed to execute picks the result shape; each method here casts to
			// the type that matches its own code.
			return (ECRelationColumnDefinition) ((QueryImplementation) query).execute(this, (short) 0);
		} catch (Exception e) {
			throw e;
		} finally {
			query.setMaxObjects(prevMax);
		}
	}

	/**
	 * Collects ECRelationColumnDefinition_Impl objects. Without a query, the maximum number of objects is 1000.
	 *
	 * @param	query	not required -> leave empty
	 * @return	Collection
	 * @throws	Exception
	 */
	public Collection getCollection(Query query) throws Exception {
		// Without a query the result is capped at 1000 objects; the same default applies to the
		// other query-based getters below.
		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
		return (Collection) queryImpl.execute(this, (short) -1);
	}

	/**
	 * Collects ECRelationColumnDefinition_Impl objects. Without a query, the maximum number of objects is 1000.
	 *
	 * @param	query	not required -> leave empty
	 * @return	ListIterator
	 * @throws	Exception
	 */
	public ListIterator getListIterator(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
		return (ListIterator) queryImpl.execute(this, (short) -2);
	}

	/**
	 * Creates an xml-document from the query result
	 *
	 * @param	query	not required -> leave empty
	 * @return	Document
	 * @throws	Exception
	 */
	public Document getDocument(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
		return (Document) queryImpl.execute(this, (short) -3);
	}

	/**
	 * Creates a DocumentFragment
	 *
	 * @param	query	not required -> leave empty
	 * @return	DocumentFragment
	 * @throws	Exception
	 * @see		#getDocumentFragment(ResultSet)
	 */
	public DocumentFragment getDocumentFragment(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
		return (DocumentFragment) queryImpl.execute(this, (short) -4);
	}

	/**
	 * Creates an arraylist, with DocumentFragments
	 *
	 * @param	query	not required -> leave empty
	 * @return	ArrayList
	 * @throws	Exception
	 * @see		#getDocumentFragmentArrayList(ResultSet)
	 */
	public ArrayList getDocumentFragmentArrayList(Query query) throws Exception {
		if (query == null) {
			query = QueryFactory.create(this, null, null, 1000);
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
		return (ArrayList) queryImpl.execute(this, (short) -5);
	}


	/**
	 * Create a Collection of ECRelationColumnDefinition objects from resultset.
	 *
	 * @param	rs	contains result from database
	 * @return	Collection containing ECRelationColumnDefinition objects.
	 * @throws	SQLException
	 */
	protected Collection getCollection(ResultSet rs) throws Exception {
		ArrayListImpl impl = new ArrayListImpl();
		while (rs.next()) {
			impl.add(getBusinessObject(rs));
		}
		return (Collection) impl;
	}

	/**
	 * Creates a new document from any resultset
	 *
	 * @param	resultSet	ResultSet from database
	 * @return	Document
	 * @throws	Exception	e.g. SQLException
	 */
	protected Document getDocument(ResultSet resultSet) throws Exception {
		// The document element is named data, and every row becomes a child of it.
		Document document = domImplementation.createDocument("", "data", null);
		Element root = document.getDocumentElement();
		collectResultElements(resultSet, root, getConnectionProvider());
		return document;
	}

	/**
	 * Creates a documentFragment from any resultset,
	 * It will be attached to a new Document.
	 *
	 * @param	resultSet	result from database
	 * @return	DocumentFragment
	 * @throws	Exception	e.g. SQLException
	 */
	protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception {
		Document document = domImplementation.createDocument("", "data", null);
		DocumentFragment documentFragment = document.createDocumentFragment();
		collectResultElements(resultSet, documentFragment, getConnectionProvider());
		return documentFragment;
	}

	/**
	 * Creates a collection, containing a documentFragments
	 * per row in the resultset
	 *
	 * @param	resultSet	result from database
	 * @return	ArrayList with DocumentFragments
	 * @throws	Exception
	 */
	protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		// All fragments share this one owner document, each holding exactly one row element.
		Document document = domImplementation.createDocument("", "data", null);
		ArrayListImpl impl = new ArrayListImpl();
		while (resultSet.next()) {
			DocumentFragment documentFragment = document.createDocumentFragment();
			Node rec = documentFragment.appendChild(document.createElement("ecrelationcolumndefinition"));
			addBOFieldsToElement(resultSet, rec, provider);
			impl.add(documentFragment);
		}
		return (ArrayList) impl;
	}

	/**
	 * Create a ListIterator of ECRelationColumnDefinition objects from resultset.
	 *
	 * @param	rs	contains result from database
	 * @return	ListIterator containing ECRelationColumnDefinition objects.
	 * @throws	SQLException
	 */
	protected ListIterator getListIterator(ResultSet rs) throws Exception {
		ListIteratorImpl impl = new ListIteratorImpl();
		while (rs.next()) {
			impl.add(getBusinessObject(rs));
		}
		// Rows are added first, then the pointer is reset so iteration starts at the first
		// element.
		impl.pointer = 0;
		return (ListIterator) impl;
	}

	/**
	 * Create a ECRelationColumnDefinition object from resultset.
	 * This object is put in an internal cache, so if
	 * the object is found in a later statement, the cached object will be returned.
	 *
	 * @param	rs	contains result from database
	 * @return	ECRelationColumnDefinition object.
	 * @throws	SQLException
	 */
	protected Object getBusinessObject(ResultSet rs) throws Exception {
		// With no cache, every row becomes a new object; with a cache, a row whose key is already
		// cached returns that same instance.
		Cache cache = DBPersistenceManager.getCache();
		if (cache != null) {
			ConnectionProvider provider = getConnectionProvider();
			// Key values are read with getObject, so they must print the same way as the ints in
			// getCachedObjectByPrimaryKey, or a row cached here is never found by key lookup.
			Object o = cache.get(new String("407241278_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("environment", provider)) + "_" + rs.getObject(pmd.getFieldName("setNumber", provider)) + "_" + rs.getObject(pmd.getFieldName("sequence", provider))));
			if (o != null) {
				return o;
			}
		}
		// The new object is stored in the cache before it is returned, so later lookups by key
		// return it.
		return DBPersistenceManager.cache(createBusinessObject(rs));
	}

	private Object createBusinessObject(ResultSet rs) throws Exception {
		return new ECRelationColumnDefinition_Impl(dbd, rs);
	}

	/**
	 * With this function DOM-Documents, -Elements and DocumentFragments
	 * can be filled with data from any ResultSet.
	 *
	 * @param	rs	from database
	 * @param	root	element or documentFragment
	 * @param	provider	connection provider used to map field names
	 * @throws	Exception
	 */
	private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception {
		// The root must belong to a document; each row becomes one ecrelationcolumndefinition
		// element under it.
		Document doc = root.getOwnerDocument();
		while (rs.next()) {
			Node rec = root.appendChild(doc.createElement("ecrelationcolumndefinition"));
			addBOFieldsToElement(rs, rec, provider);
		}
	}

	/**
	 * Creates elements for all the fields of the
	 * ECRelationColumnDefinition. These elements e.g. <myfield>myvalue</myfield> will
	 * be appended to the specified "rec" node
	 *
	 * @param	rs	from database
	 * @param	rec	node owned by a DOM-document, must be valid!
	 * @param	provider	connection provider used to map field names
	 * @throws	Exception
	 */
	public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception {
        // Elements are appended in this fixed order: environment, setnumber, eccolumndefset2,
        // sequence, eccolumndefset1.
        provider.getDBMapping();
		Document doc = rec.getOwnerDocument();
		Object o = null;
		String s = null;

		// A null value, or one that is empty after trimming, adds no element at all, so a consumer
		// cannot tell a missing column from a blank one. Values are written trimmed, so " 12 "
		// becomes <environment>12</environment>.
		if ((o = rs.getObject(pmd.getFieldName("environment", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) {
			rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s));
		}

		if ((o = rs.getObject(pmd.getFieldName("setNumber", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) {
			rec.appendChild(doc.createElement("setnumber")).appendChild(doc.createTextNode(s));
		}

		if ((o = rs.getObject(pmd.getFieldName("eCColumnDefSet2", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) {
			rec.appendChild(doc.createElement("eccolumndefset2")).appendChild(doc.createTextNode(s));
		}

		if ((o = rs.getObject(pmd.getFieldName("sequence", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) {
			rec.appendChild(doc.createElement("sequence")).appendChild(doc.createTextNode(s));
		}

		if ((o = rs.getObject(pmd.getFieldName("eCColumnDefSet1", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) {
			rec.appendChild(doc.createElement("eccolumndefset1")).appendChild(doc.createTextNode(s));
		}

	}

	public ExecutableQuery getExecutableQuery() {
		return  QueryFactory.create(this);
	}

	/**
	 * This order matches the parameter binding order in the key-based statements.
	 */
	final static String[] keys = { "environment" , "setNumber" , "sequence" };

	public String[] getKeyNames() {
		return keys;
	}

	final static AttributeMeta[] attributes = {
		new FieldMetaImpl("environment","environment","environment-short","environment-description","number",int.class,3,0,"0","","","","",false,false,null,null),
		new FieldMetaImpl("setNumber","set-number","set-number-short","set-number-description","number",int.class,3,0,"0","","","","",false,false,null,null),
		new FieldMetaImpl("eCColumnDefSet2","e-c-column-def-set2","e-c-column-def-set2-short","e-c-column-def-set2-description","number",Integer.class,3,0,"0","false","false","","",false,false,null,null),
		new FieldMetaImpl("sequence","sequence","sequence-short","sequence-description","number",int.class,3,0,"0","","","","",false,false,null,null),
		new FieldMetaImpl("eCColumnDefSet1","e-c-column-def-set1","e-c-column-def-set1-short","e-c-column-def-set1-description","number",Integer.class,3,0,"0","false","false","","",false,false,null,null),

		new ObjectRelationMetaImpl("columnDefinitionSet1","column-definition-set1","column-definition-set1-short","column-definition-set1-description",ECColumnDefinitionSetManagerFactory.getInstance(), false, "environment = ?environment AND setNumber = ?setNumber AND columndefinition = ?eCColumnDefSet1" ),
		new ObjectRelationMetaImpl("columnDefinitionSet2","column-definition-set2","column-definition-set2-short","column-definition-set2-description",ECColumnDefinitionSetManagerFactory.getInstance(), false, "environment = ?environment AND setNumber = ?setNumber AND columndefinition = ?eCColumnDefSet2" ),
		new CollectionRelationMetaImpl("associations","associations","associations-short","associations-description",ECAssociationValuesManagerFactory.getInstance(), true ),
	};

	public AttributeMeta[] getAttributes(){
		return attributes;
	}

	public Class getClassType(){
		return ECRelationColumnDefinition.class ;
	}

	public String getNameField() {
		return "sequence";
	}

	public String getDescriptionField() {
		return "sequence";
	}

	public String getTextKey() {
		return "e-c-relation-column-definition";
	}

	public String getTextKeyShort() {
		return "e-c-relation-column-definition-short";
	}

	public String getTextKeyDescription() {
		return "e-c-relation-column-definition-description";
	}

	public AttributeMeta getAttribute(final String name) {
		// Lookup is a linear scan by exact, case-sensitive name; an unknown or null name gives
		// null.
		if (attributes == null || name == null){
			return null;
		}
		for (int i = 0; i < attributes.length; i++) {
			if (name.equals(attributes[i].getName())){
				return attributes[i];
			}
		}
		return null;
	}
}
