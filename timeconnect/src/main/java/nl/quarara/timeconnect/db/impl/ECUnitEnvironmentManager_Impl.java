/*
 * Stores and loads ECUnitEnvironment rows keyed by unit number and environment, keeping one
 * manager per DBData in a static table. Each database method gets a connection from the provider
 * for that DBData and builds SQL from the persistence metadata's table and column names. It hands
 * the connection back in a finally block. Key lookups check the shared cache first, and rows
 * become objects through getBusinessObject, which reuses cached instances. Query-based methods
 * pass a Query to QueryImplementation.execute with a short code whose result is cast to the wanted
 * form, and the protected ResultSet overloads build collections, iterators or DOM nodes from rows.
 * Static attribute metadata describes the eight columns and one relation to environments.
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
import nl.quarara.timeconnect.db.ECUnitEnvironment;
import nl.quarara.timeconnect.db.ECUnitEnvironmentDataBean;
import nl.quarara.timeconnect.db.ECUnitEnvironmentManager;
import nl.quarara.timeconnect.db.ECUnitEnvironmentPK;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;
import nl.quarara.vegas.meta.impl.ObjectRelationMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/* 
	This class implements the manager functionality 
	to search, create, etc ECUnitEnvironment objects in storage.
*/

public class ECUnitEnvironmentManager_Impl extends BusinessObjectManager implements ECUnitEnvironmentManager {

	/**
	 * Application name given to DBData.getDefaultDBData by the no-argument getInstance.
	 */
	private static final String APPLICATION = "tc";
    /**
     * DOM implementation used to create the empty "data" documents that all XML results are built
     * in.
     */
    private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	private static AttributeAccessor generalAccessor = new AttributeAccessor();
	private static boolean verbose = Log.debug();
	/**
	 * Shared metadata that turns logical attribute names such as "unitnumber" into the table and
	 * column names for a provider; the static addBOFieldsToElement depends on it too.
	 */
	private static PersistenceMetaData pmd = 
		PersistenceMetaDataECUnitEnvironment.getInstance();
	/**
	 * Registry of managers, looked up through DBData equals and hashCode; the shown code adds
	 * entries but never removes them.
	 */
	private static Hashtable<DBData, ECUnitEnvironmentManager_Impl> instances = new Hashtable<DBData, ECUnitEnvironmentManager_Impl>();
	/**
	 * Access data fixed at construction; it selects the connection provider, goes into every cache
	 * key and is passed to each ECUnitEnvironment_Impl this manager creates.
	 */
	private DBData dbd;

/**
	Constructor.
	@param dbData The data required to get a connection with a database.
*/
private ECUnitEnvironmentManager_Impl(DBData dbData) {
	dbd = dbData;
}

/**
	Returns an ECUnitEnvironmentManager with default database access data.
*/
public static ECUnitEnvironmentManager getInstance() {
	return getInstance(DBData.getDefaultDBData(APPLICATION));
}

/**
	Returns an ECUnitEnvironmentManager
	@param dbd instance which contains the required information to 
	connect to the database.
*/
public static ECUnitEnvironmentManager getInstance(DBData dbd) {
    // Rejected here because a null key would make Hashtable.get throw a NullPointerException with
    // no useful message.
    if (dbd == null) {
        throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
        }
	// An equal DBData returns the manager already registered; a new one is made and stored only on
	// the first request.
	ECUnitEnvironmentManager_Impl inst = instances.get(dbd);
	if (inst == null) {
		inst = new ECUnitEnvironmentManager_Impl(dbd);
		instances.put(dbd, inst);
    }
	return inst;
}

/**
	Returns the DBData object used by the manager to get a database connection.
*/
public DBData getDBData() {
	return dbd;
}

/**
	Creates an ECUnitEnvironment object and persists it.
	@param  bean a ECUnitEnvironmentDataBean containing the data to be persisted.
	@return The newly created ECUnitEnvironment object.
*/
public ECUnitEnvironment create(ECUnitEnvironmentDataBean bean) throws Exception {
	ECUnitEnvironment_Impl impl = new ECUnitEnvironment_Impl(dbd, bean);
	impl.assureStorage();
	return impl;
}

/**
	Creates a ECUnitEnvironment object in the database and returns an 
	ECUnitEnvironment reference to the new object.
*/
public ECUnitEnvironment create( int unitnumber,  int environment) throws Exception {
	ECUnitEnvironment_Impl obj = new ECUnitEnvironment_Impl(dbd, unitnumber, environment);
	obj.assureStorage();
	return obj;
}

/**
 * Reads both key columns from the row the ResultSet is already positioned on, so the caller must
 * have called next first.
 */
private ECUnitEnvironmentPK getPK(ResultSet rs) throws Exception {
	ConnectionProvider provider = getConnectionProvider();
	// The result is ignored; every method here calls getDBMapping before asking pmd for names, and
	// this one follows that order.
	provider.getDBMapping();
	
	ECUnitEnvironmentPK inst = new ECUnitEnvironmentPK();
	
	inst.setUnitnumber(rs.getInt(pmd.getFieldName("unitnumber", provider)));
	inst.setEnvironment(rs.getInt(pmd.getFieldName("environment", provider)));
	
	 
	return inst;
}
	
/**
 * Only a FinderException, which getResultSet throws when no row matches, leads to creation from
 * the key's two fields; any other failure propagates unchanged.
 */
public ECUnitEnvironment findOrCreate(ECUnitEnvironmentPK key) throws Exception {
	ECUnitEnvironment obj;
	try {
		obj = findByPrimaryKey(key);
	} catch (FinderException e) {
		obj = create(key.getUnitnumber(), key.getEnvironment());
	}
	return obj;
}

/**
 * Same steps as create(bean), except that the stored object is not returned.
 */
public void add(ECUnitEnvironmentDataBean inst) throws Exception {
	ECUnitEnvironment_Impl impl = new ECUnitEnvironment_Impl(dbd, inst);
	impl.assureStorage();
}

public void removeByPrimaryKey( ECUnitEnvironmentPK key) throws Exception {
	ConnectionProvider provider = getConnectionProvider();
	provider.getDBMapping();
	// Looked up before the delete so the object can be evicted afterwards; it is null when not
	// cached, and it is also passed when asking a transaction for a connection.
	ECUnitEnvironment cachedObject = getCachedObjectByPrimaryKey(key);
	DBConnection dbc;

	// Inside an AtomicDBTransaction the connection is requested for updating this object;
	// otherwise a plain connection is used.
	if (provider instanceof AtomicDBTransaction) {
		dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject);
	} else {
		dbc = provider.getConnection();
	}
	// Name under which the prepared statement is kept on the connection: the first use on a
	// connection creates it from the SQL below, and later uses reuse it.
	String pskey = "nl.quarara.timeconnect.db.ECUnitEnvironment.removeByPrimaryKey";
	try {
		PreparedStatement prep = dbc.getPreparedStatement(pskey);
		if (prep == null) {
			prep = dbc.getPreparedStatement(pskey, 
				" DELETE" +
				" FROM " + provider.getPrefix() + pmd.getTableName(provider) +
				" WHERE " + pmd.getFieldName("unitnumber", provider) + "=?" +
				" AND " + pmd.getFieldName("environment", provider) + "=?");
		}
		prep.setInt( 1, key.getUnitnumber());
		prep.setInt( 2, key.getEnvironment());
		// executeUpdate returns the number of rows deleted; zero means no row had this key, so a
		// RemoveException is thrown and the cache is left alone.
		int x = prep.executeUpdate();
		if (x == 0) throw new RemoveException("Key not found");
		
		if (cachedObject != null) DBPersistenceManager.removeFromCache(cachedObject);
	} catch (SQLException e) {
		// JSQLException instances are rethrown without logging here; other SQL errors are logged
		// first.
		if (!(e instanceof JSQLException)) {
			Log.error(e.getMessage());
		}
		throw e;
	} finally {
		// The connection goes back to the provider on every path, including the RemoveException
		// one.
		provider.returnConnection(dbc);
	}
}

/**
 * A cache hit returns without touching the database; otherwise getResultSet positions on the row
 * and getBusinessObject builds or reuses the object.
 */
public ECUnitEnvironment findByPrimaryKey(ECUnitEnvironmentPK key) throws Exception {
	ECUnitEnvironment eCUnitEnvironment = getCachedObjectByPrimaryKey(key);
	if (eCUnitEnvironment != null) {
		return eCUnitEnvironment;
	}
	
	ResultSet rs = null;
	try {
		rs = getResultSet(key);
		return (ECUnitEnvironment) getBusinessObject(rs);
		
	} finally {
		// Closing happens after the object was built from the row; a failure to close is only
		// logged so it cannot replace the returned result or the original exception.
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
	Returns a ResultSet positioned on the row with the given key.
*/
public ResultSet getResultSet( ECUnitEnvironmentPK key) throws Exception {
	ResultSet rs = null;
	// Statement key differs from the removal one, so each SQL text is prepared under its own name.
	String pskey = "nl.quarara.timeconnect.db.ECUnitEnvironment.findByPrimaryKey1";
	Object inst = null;
	ConnectionProvider provider = getConnectionProvider();
	provider.getDBMapping();
	DBConnection dbc = provider.getConnection();
	try {
		PreparedStatement prep = dbc.getPreparedStatement(pskey);
		if (prep == null) {
			prep = dbc.getPreparedStatement(pskey, 
			" SELECT * " +
			" FROM " + provider.getPrefix() + pmd.getTableName(provider) +
			" WHERE " + pmd.getFieldName("unitnumber", provider) + "=?" +
			" AND " + pmd.getFieldName("environment", provider) + "=?");
		}
		prep.setInt( 1, key.getUnitnumber());
		prep.setInt( 2, key.getEnvironment());
		
		prep.executeQuery();
		rs = prep.getResultSet();
		// The ResultSet is left on the first matching row; callers such as getBusinessObject read
		// that current row and do not call next again.
		if (!rs.next()) throw new FinderException("Key not found");
	} catch (SQLException e) {
		if (!(e instanceof JSQLException)) {
			Log.error(e.getMessage());
		}
		throw e;
	} finally {
		// The connection is returned on every path, before the caller reads the ResultSet.
		provider.returnConnection(dbc);
	}
	return rs;
}

/**
	Returns the cached object for the given key, or null if there is none.
*/
public ECUnitEnvironment getCachedObjectByPrimaryKey( ECUnitEnvironmentPK key) throws Exception {
	Cache cache = DBPersistenceManager.getCache();
	Object o;
	// With no cache every lookup misses. Otherwise the key below must match the form
	// getBusinessObject builds: for db id A, unit 12 and environment 3 it is "-1106685194_A12_3",
	// with no separator between db id and unit number.
	if (cache == null) return null;

	// Cache key: type id, database id and the key fields
	o = cache.get(new String("-1106685194_" + dbd.getDBId()
		+ key.getUnitnumber()
		+ "_" + key.getEnvironment()) );
	return (ECUnitEnvironment) o;
}

public ConnectionProvider getConnectionProvider() throws Exception {
	// The provider is fetched again on each call, from DBPersistenceManager, for this manager's
	// DBData.
	return DBPersistenceManager.getConnectionProvider(dbd);
}

/**
	Returns the PersistenceMetaData.
*/
public PersistenceMetaData getPersistenceMetaData() {
	return pmd;
}

/**
 * The set and where texts are joined with " WHERE " and translated together by QueryTranslator
 * into column names, then prefixed with the UPDATE and SET parts; the number of rows changed is
 * returned.
 */
public int generalUpdate (String setClause, String whereClause) throws Exception {
	ConnectionProvider provider = getConnectionProvider();
	provider.getDBMapping();
	DBConnection dbc = provider.getConnection();
	try {
		String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) +
			" SET " + QueryTranslator.translateObjectQuery(
				setClause + " WHERE " + whereClause, pmd, provider);
		return dbc.executeUpdate(update);
	} catch (SQLException e) {
		Log.error(e.getMessage());
		throw e;
	} finally {
		provider.returnConnection(dbc);
	}
}

/**
 * The where text is translated into column names and appended to the DELETE; the number of rows
 * removed is returned.
 */
public int generalDelete (String whereClause) throws Exception {
	ConnectionProvider provider = getConnectionProvider();
	provider.getDBMapping();
	DBConnection dbc = provider.getConnection();
	try {
		String delete = "DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) +
			" WHERE " + QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
		return dbc.executeUpdate(delete);
	} catch (SQLException e) {
		Log.error(e.getMessage());
		throw e;
	} finally {
		provider.returnConnection(dbc);
	}
}

/**
	Executes a query build from the specified Query.
	@param query The query to use. 
	@return A reference of type ECUnitEnvironment
	@exception Exception Thrown if the execution of the query failed.
*/
public ECUnitEnvironment getFirstObject(Query query) throws Exception {
	// A null query means an unrestricted one. The limit is set to 1 and restored in finally, so a
	// caller's query keeps its own limit even when execution fails.
	if (query == null) query = QueryFactory.create();
	int prevMax = query.getMaxObjects();
	query.setMaxObjects(1);
	try {
		return (ECUnitEnvironment) ((QueryImplementation) query).execute(this, (short) 0);
	} catch (Exception e) {
		throw e;
	} finally {
		query.setMaxObjects(prevMax);
	}
}

/** 
	Execute query and return a Collection as result.
	@param query The query to use. 
	@return A reference to a Collection containing references to ECUnitEnvironment objects.
	@exception Exception Thrown if the execution of the query failed.
*/
public Collection getCollection(Query query) throws Exception {
	// A null query is replaced by a default query for this manager built with the value 1000; code
	// -1 goes with the Collection cast below.
	if (query == null) query = 
		QueryFactory.create(this, null, null, 1000);
	QueryImplementation queryImpl = (QueryImplementation) query;
	return (Collection) queryImpl.execute(this, (short) -1);
}

/**
	Execute query and return a ListIterator as result.
	@param query The query to use.
	@return A reference to an ListIterator with ECUnitEnvironment objects.
	@exception Exception Thrown if the execution of the query failed.
*/
public ListIterator getListIterator(Query query) throws Exception {
	// Same default as getCollection; code -2 goes with the ListIterator cast.
	if (query == null) query = 
		QueryFactory.create(this, null, null, 1000);
	QueryImplementation queryImpl = (QueryImplementation) query;
	return (ListIterator) queryImpl.execute(this, (short) -2);
}

/**
	Execute query and return an XML Document as result
	@param query The query to use.
	@return A reference to an XML Document containing ECUnitEnvironment elements.
*/
public Document getDocument(Query query) throws Exception {
	// Same default; code -3 goes with the Document cast.
	if (query == null) query = QueryFactory.create(this, null, null, 1000);
	QueryImplementation queryImpl = (QueryImplementation) query;
	return (Document) queryImpl.execute(this, (short) -3);
}

/**
	Execute query and return an XML DocumentFragment as result
	@param query The query to use.
	@return A reference to an XML DocumentFragment containing ECUnitEnvironment elements.
*/
public DocumentFragment getDocumentFragment(Query query) throws Exception {
	// Same default; code -4 goes with the DocumentFragment cast.
	if (query == null) query = QueryFactory.create(this, null, null, 1000);
	QueryImplementation queryImpl = (QueryImplementation) query;
	return (DocumentFragment) queryImpl.execute(this, (short) -4);
}

/**
	Execute query and return array list of XML DocumentFragments as result.
	@param query The query to use.
	@return An ArrayList of XML DocumentFragments, each containing one ECUnitEnvironment element.
*/
public ArrayList getDocumentFragmentArrayList(Query query) throws Exception {
	// Same default; code -5 goes with the ArrayList cast.
	if (query == null) query = QueryFactory.create(this, null, null, 1000);
	QueryImplementation queryImpl = (QueryImplementation) query;
	return (ArrayList) queryImpl.execute(this, (short) -5);
}

/**
 * Rows are read from the current position onward, so the ResultSet must not yet be on its first
 * row; each row goes through getBusinessObject so cached objects are reused.
 */
protected Collection getCollection(ResultSet rs) throws Exception {
	ArrayList impl = new ArrayListImpl();
	while (rs.next()) {
		impl.add(getBusinessObject(rs));
	}
	return impl;
}

/**
 * The root element is "data"; collectResultElements adds one "ecunitenvironment" child per row.
 */
protected Document getDocument(ResultSet resultSet) throws Exception { 
    Document document = 
    											domImplementation.createDocument("","data",null); 
    Element root = document.getDocumentElement(); 
    //Fill document with data 
    collectResultElements(resultSet, root, getConnectionProvider()); 
    return document; 
} 

/**
 * The fragment is owned by a new document only to create its nodes; the document itself stays
 * empty.
 */
protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception { 
    Document document = 
      domImplementation.createDocument("","data",null);   
    DocumentFragment documentFragment = document.createDocumentFragment(); 
    //Fill document fragment with data 
    collectResultElements(resultSet, documentFragment, getConnectionProvider()); 
    return documentFragment; 
}

/**
 * Each row gets its own fragment holding one "ecunitenvironment" element, and all fragments share
 * one owner document.
 */
protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception { 
	ConnectionProvider provider = getConnectionProvider();
	Document document = 
		domImplementation.createDocument("","data",null);   
	ArrayList impl = new ArrayListImpl();
    while (resultSet.next()) {
		DocumentFragment documentFragment = document.createDocumentFragment();
		Node rec = documentFragment.appendChild(document.createElement("ecunitenvironment"));
		addBOFieldsToElement(resultSet, rec, provider);
    	impl.add(documentFragment);
    }
	return impl;
}

/**
 * Under the ListIterator contract each add moves the cursor past the new element, so the pointer
 * is reset to 0 to make iteration start at the first row.
 */
protected ListIterator getListIterator(ResultSet rs) throws Exception {
	ListIterator impl = new ListIteratorImpl();
	while (rs.next()) {
		impl.add(getBusinessObject(rs));
	}
	((ListIteratorImpl) impl).pointer = 0;
	return impl;
}

/**
 * The cache key is built from the raw column values of the current row in the same form as
 * getCachedObjectByPrimaryKey; on a miss a new object is built from the row and whatever
 * DBPersistenceManager.cache returns is handed back.
 */
protected Object getBusinessObject(ResultSet rs) throws Exception {
	Cache cache = DBPersistenceManager.getCache();
	if (cache != null) {
		ConnectionProvider provider = getConnectionProvider();
		Object o = cache.get(new String("-1106685194_" + dbd.getDBId()
		+ rs.getObject(pmd.getFieldName("unitnumber", provider))
		+ "_" + rs.getObject(pmd.getFieldName("environment", provider))));
		if (o != null) return o;
	}
	return DBPersistenceManager.cache(createBusinessObject(rs));
}

private Object createBusinessObject(ResultSet rs) throws Exception {
	// The object is built from the current row of the ResultSet.
	return new ECUnitEnvironment_Impl(dbd, rs);
}

/**
 * Appends one "ecunitenvironment" element per remaining row to the given node, which may be a
 * document root or a fragment.
 */
private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception {
	Document doc = root.getOwnerDocument();
	while (rs.next()) {
		Node rec = root.appendChild(doc.createElement("ecunitenvironment"));
		addBOFieldsToElement(rs, rec, provider);
	}
} 

/**
 * For each column an element is added only when the value is non-null and not blank after
 * trimming: numbers and booleans become text via String.valueOf, descriptions become CDATA. For
 * example, unit 12 gives <unitnumber>12</unitnumber>, while a description of spaces adds nothing.
 */
public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception {

	provider.getDBMapping();
	Document doc = rec.getOwnerDocument();
	Object o = null;
	String s = null;
	// The element order is environment, unitnumber, then each flag and description pair,
	// independent of the attribute array order.
	if ( ((o = rs.getObject(pmd.getFieldName("environment", provider))) != null) && (s = String.valueOf(o).trim()).length() > 0) {
		rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s));
	}
	if ( ((o = rs.getObject(pmd.getFieldName("unitnumber", provider))) != null) && (s = String.valueOf(o).trim()).length() > 0) {
		rec.appendChild(doc.createElement("unitnumber")).appendChild(doc.createTextNode(s));
	}
	if ( ((o = rs.getObject(pmd.getFieldName("useFreeDimension1", provider))) != null) && (s = String.valueOf(o).trim()).length() > 0) {
		rec.appendChild(doc.createElement("usefreedimension1")).appendChild(doc.createTextNode(s));
	}
	if ( ((s = rs.getString(pmd.getFieldName("descrFreeDimension1", provider))) != null) && (s = s.trim()).length() > 0) {
		rec.appendChild(doc.createElement("descrfreedimension1")).appendChild(doc.createCDATASection(s));
	}
	if ( ((o = rs.getObject(pmd.getFieldName("useFreeDimension2", provider))) != null) && (s = String.valueOf(o).trim()).length() > 0) {
		rec.appendChild(doc.createElement("usefreedimension2")).appendChild(doc.createTextNode(s));
	}
	if ( ((s = rs.getString(pmd.getFieldName("descrFreeDimension2", provider))) != null) && (s = s.trim()).length() > 0) {
		rec.appendChild(doc.createElement("descrfreedimension2")).appendChild(doc.createCDATASection(s));
	}
	if ( ((o = rs.getObject(pmd.getFieldName("useFreeDimension3", provider))) != null) && (s = String.valueOf(o).trim()).length() > 0) {
		rec.appendChild(doc.createElement("usefreedimension3")).appendChild(doc.createTextNode(s));
	}
	if ( ((s = rs.getString(pmd.getFieldName("descrFreeDimension3", provider))) != null) && (s = s.trim()).length() > 0) {
		rec.appendChild(doc.createElement("descrfreedimension3")).appendChild(doc.createCDATASection(s));
	}
	
}

public ExecutableQuery getExecutableQuery() {
	// Creates a query bound to this manager, to be filled in and run by the caller.
	return QueryFactory.create(this);
}

/**
 * Key names in the order getPK reads them and the SQL binds them: unit number first, then
 * environment.
 */
static final String[] keys = 
	{"unitnumber",
	 "environment"};

public String[] getKeyNames() {
	return keys;
}

/**
 * One FieldMetaImpl per column, with names, text keys, type and Java class, plus a relation to
 * environments through the ECEnvironment manager using the condition "environment = ?environment".
 */
static final AttributeMeta[] attributes =
{

	new FieldMetaImpl("environment", "environment", "environment-short", "environment-description", 
		"number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null),
	new FieldMetaImpl("unitnumber", "unitnumber", "unitnumber-short", "unitnumber-description", 
		"number", int.class, 5, 0, "0", "false", "false", "", "", false, false, null, null),
	new FieldMetaImpl("useFreeDimension1", "use-free-dimension1", "use-free-dimension1-short", "use-free-dimension1-description", 
		"boolean", boolean.class, 0, 0, "false", "false", "false", "", "", false, false, null, null),
	new FieldMetaImpl("descrFreeDimension1", "descr-free-dimension1", "descr-free-dimension1-short", "descr-free-dimension1-description", 
		"text", String.class, 35, 0, null, "false", "false", "", "", false, false, null, null),
	new FieldMetaImpl("useFreeDimension2", "use-free-dimension2", "use-free-dimension2-short", "use-free-dimension2-description", 
		"boolean", boolean.class, 0, 0, "false", "false", "false", "", "", false, false, null, null),
	new FieldMetaImpl("descrFreeDimension2", "descr-free-dimension2", "descr-free-dimension2-short", "descr-free-dimension2-description", 
		"text", String.class, 35, 0, null, "false", "false", "", "", false, false, null, null),
	new FieldMetaImpl("useFreeDimension3", "use-free-dimension3", "use-free-dimension3-short", "use-free-dimension3-description", 
		"boolean", boolean.class, 0, 0, "false", "false", "false", "", "", false, false, null, null),
	new FieldMetaImpl("descrFreeDimension3", "descr-free-dimension3", "descr-free-dimension3-short", "descr-free-dimension3-description", 
		"text", String.class, 35, 0, null, "false", "false", "", "", false, false, null, null),
	
	new ObjectRelationMetaImpl("environmentsIn", "environments-in", "environments-in-short", "environments-in-description",  
		ECEnvironmentManagerFactory.getInstance(),	false, "environment = ?environment")
};

/**
 * Returns the shared static array itself, so changes by a caller are seen by every manager.
 */
public AttributeMeta[] getAttributes() {
	return attributes;
}

public Class getClassType() {
	return ECUnitEnvironment.class;
}

/**
 * The environment field serves as both the name field and the description field.
 */
public String getNameField() {
	return "environment";
}

public String getDescriptionField() {
	return "environment";
}

public String getTextKey() {
	return "e-c-unit-environment";
}

public String getTextKeyShort() {
	return "e-c-unit-environment-short";
}

public String getTextKeyDescription() {
	return "e-c-unit-environment-description";
}

/**
 * Linear search by exact attribute name, covering the relation "environmentsIn" too; a null name
 * or no match gives null.
 */
public AttributeMeta getAttribute(String name) {
	if (attributes == null || name == null) return null;
	for (int i = 0; i < attributes.length; i++ ) {
		if (name.equals(attributes[i].getName())) {
			return attributes[i];
		}
	}
	return null;
}


}
