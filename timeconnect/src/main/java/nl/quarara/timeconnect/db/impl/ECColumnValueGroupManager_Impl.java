/*
 * Stores and looks up column value group records, each identified by four key values: environment,
 * column definition id, code and group code. Table and column names are not fixed here; they come
 * from the persistence metadata for the current connection provider. Each DBData gets one shared
 * manager, handed out by getInstance. Key lookups check the shared cache before running a prepared
 * SELECT, and getBusinessObject turns each row into an object, reusing a cached one or caching a
 * new one. The public query methods each pass a different mode number to
 * QueryImplementation.execute and cast the result to a collection, iterator or XML form.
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
import nl.quarara.timeconnect.db.ECColumnValueGroup;
import nl.quarara.timeconnect.db.ECColumnValueGroupDataBean;
import nl.quarara.timeconnect.db.ECColumnValueGroupManager;
import nl.quarara.timeconnect.db.ECColumnValueGroupPK;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

/**
 * The constructor is private, so managers can only be obtained through the static getInstance
 * methods.
 */
public class ECColumnValueGroupManager_Impl extends BusinessObjectManager implements ECColumnValueGroupManager {
	private static final String APPLICATION = "tc";
	private static DOMImplementation domImplementation =
		DBConfig.getDOMImplementation();
	private static AttributeAccessor generalAccessor = new AttributeAccessor();
	private static boolean verbose = Log.debug();
	private static PersistenceMetaData pmd = 
			PersistenceMetaDataECColumnValueGroup.getInstance();
	/**
	 * Maps each DBData to its manager. Whether two DBData values share a manager depends on their
	 * equals and hashCode.
	 */
	private static Hashtable instances = new Hashtable();
	private DBData dbd;

	private ECColumnValueGroupManager_Impl(DBData dbData) {
		super();
		dbd = dbData;
	}

	/**
	 * Uses the default DBData registered for the application name "tc".
	 */
	public static ECColumnValueGroupManager getInstance() {
		return getInstance(DBData.getDefaultDBData(APPLICATION)); 
	}

	/**
	 * A null DBData throws IllegalArgumentException. The first call for a given DBData creates and
	 * stores a manager, and later calls return that same instance.
	 */
	public static ECColumnValueGroupManager getInstance(DBData dbd) {
		if (dbd == null) {
			throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
		}
		ECColumnValueGroupManager_Impl inst = (ECColumnValueGroupManager_Impl)instances.get(dbd);
		if (inst == null) {
			inst = new ECColumnValueGroupManager_Impl(dbd);
			instances.put(dbd, inst);
		}
		return inst;
	}

	public DBData getDBData() {
		return dbd; 
	}
	/**
	Creates ECColumnValueGroup in persitent store
	@return A new instance of a ECColumnValueGroup
	*/
	public ECColumnValueGroup create(ECColumnValueGroupDataBean bean) throws Exception {
		// The object is returned only after assureStorage completes. If assureStorage throws, the
		// exception propagates and the caller gets no object.
		ECColumnValueGroup_Impl impl = new ECColumnValueGroup_Impl(dbd, bean);
		impl.assureStorage();
		return impl;
	}
	/**
	Creates ECColumnValueGroup in persitent store
	@return A new instance of a ECColumnValueGroup
	*/
	public ECColumnValueGroup create(final int _environment // key field
		,final int _columndefinitionid // key field
		,final String _code // key field
		,final String _grpcode // key field
		) throws Exception {
		ECColumnValueGroup_Impl obj = new ECColumnValueGroup_Impl(
			dbd
			,_environment
			,_columndefinitionid
			,_code
			,_grpcode
			);
		obj.assureStorage();
		return obj;
	}



	/**
	Creates PK from ResultSet
	*/
	private ECColumnValueGroupPK getPK(ResultSet rs) throws Exception {
		// Builds a key object by reading the four key columns of the current row, using the column
		// names mapped for this provider.
		ConnectionProvider cp = getConnectionProvider();
		ECColumnValueGroupPK inst = null;

		// The result is discarded; like every database method here, it calls getDBMapping before
		// resolving field names.
		cp.getDBMapping();


		inst = new ECColumnValueGroupPK();

		inst.setEnvironment(rs.getInt(pmd.getFieldName("environment", cp)));
		inst.setColumndefinitionid(rs.getInt(pmd.getFieldName("columndefinitionid", cp)));
		inst.setCode(rs.getString(pmd.getFieldName("code", cp)));
		inst.setGrpcode(rs.getString(pmd.getFieldName("grpcode", cp)));

		return inst;
	}

	/**
	Get ECColumnValueGroup object for given keys. If it does not exist, create that object.
	*/ 
	public ECColumnValueGroup findOrCreate(ECColumnValueGroupPK key) throws Exception {
		// Only a FinderException, which getResultSet throws when no row matches, leads to
		// creation. Any other failure propagates to the caller.
		ECColumnValueGroup obj;
		try {
			obj = findByPrimaryKey(key);
		} catch (FinderException e) {
			obj =  create(key.getEnvironment(), key.getColumndefinitionid(), key.getCode(), key.getGrpcode());
		}
		return obj; 
	}

	public void add(ECColumnValueGroupDataBean inst) throws Exception {
		// Does the same work as create(bean) but gives the new object back to nobody.
		ECColumnValueGroup_Impl impl = new ECColumnValueGroup_Impl(dbd, inst);
		impl.assureStorage();
	}

	/**
	Remove selected ECColumnValueGroup object from persistent store.
	*/
	public void removeByPrimaryKey(ECColumnValueGroupPK key) throws Exception {
		String pskey = "nl.quarara.timeconnect.db.ECColumnValueGroup.removeByPrimaryKey";
		ConnectionProvider cp = getConnectionProvider();
		cp.getDBMapping();
		// The cached object is fetched before the delete for two reasons: a transaction can lock
		// on it, and it can be evicted afterwards. It is null when the key is not cached.
		ECColumnValueGroup cachedObject = getCachedObjectByPrimaryKey(key);
		DBConnection dbc;
		// Inside an AtomicDBTransaction the connection comes from the transaction, tied to the
		// cached object; otherwise a plain connection is taken from the provider.
		if (cp instanceof AtomicDBTransaction) {
			dbc = ((AtomicDBTransaction)cp).getConnectionForUpdate((BusinessObject_Impl)cachedObject);
		} else {
			dbc = cp.getConnection();
		}
		try {

			// The DELETE statement is prepared once per connection and stored under pskey; later
			// calls reuse it and only rebind the four parameters.
			PreparedStatement prep = (PreparedStatement)dbc.getPreparedStatement(pskey);
			if (prep == null) {
				prep = dbc.getPreparedStatement(
					pskey, " DELETE FROM "+cp.getPrefix()+pmd.getTableName(cp)
					+" WHERE "
					+pmd.getFieldName("environment", cp)+"=? AND "
					+pmd.getFieldName("columndefinitionid", cp)+"=? AND "
					+pmd.getFieldName("code", cp)+"=? AND "
					+pmd.getFieldName("grpcode", cp)+"=?"
					);
			}
			// Parameter positions 1 to 4 follow the key order of the WHERE clause: environment,
			// columndefinitionid, code, grpcode.
			prep.setInt(1, key.getEnvironment());
			prep.setInt(2, key.getColumndefinitionid());
			prep.setString(3, key.getCode());
			prep.setString(4, key.getGrpcode());
			int x = prep.executeUpdate();
			// If no row was deleted, RemoveException is thrown and the cache is left unchanged.
			if (x == 0) {
				throw new RemoveException("Key not found");
			}
			if (cachedObject != null) {
				DBPersistenceManager.removeFromCache(cachedObject);
			}
		} catch (SQLException e) {
			// JSQLException is rethrown without logging here; other SQL errors are logged first.
			if (!(e instanceof JSQLException)) {
					Log.error(e.getMessage());
			}
			throw e;
		} finally {
			// The connection goes back to the provider whether the delete succeeded or failed.
			cp.returnConnection(dbc);
		}		
	}

	public ECColumnValueGroup findByPrimaryKey(ECColumnValueGroupPK key) throws Exception {
		// A cache hit returns the object without any database access.
		ECColumnValueGroup eCColumnValueGroup = getCachedObjectByPrimaryKey(key);
		if (eCColumnValueGroup != null) {
			return eCColumnValueGroup;
		}

		ResultSet rs = null;
		try {
			rs = getResultSet(key);
			// getResultSet has already moved the cursor onto the matching row, so
			// getBusinessObject reads that row directly.
			return (ECColumnValueGroup)getBusinessObject(rs);
		} finally {
			if (rs != null) {
				try {
					// Close failures are logged and swallowed, so they cannot hide the result or
					// the original exception.
					rs.close();
				} catch (Exception e) {
					Log.error(e.getMessage());
				}
			}
		}
	}

	/**
	 * Returns a ResultSet already positioned on the first row matching the four key values, or
	 * throws FinderException when there is none.
	 */
	public ResultSet getResultSet(ECColumnValueGroupPK key) throws Exception {
		ResultSet rs = null;
		String pskey = "nl.quarara.timeconnect.db.ECColumnValueGroup.findByPrimaryKey1";
		PreparedStatement prep = null;

		Object inst = null;
		ConnectionProvider cp = getConnectionProvider();
		cp.getDBMapping();
		DBConnection dbc = cp.getConnection();
		try {
			// Uses the same prepare-once scheme as removeByPrimaryKey, with its own statement key.
			prep = (PreparedStatement)dbc.getPreparedStatement(pskey);
			if (prep == null) {
				prep = dbc.getPreparedStatement(
					pskey, " SELECT * "
					+ " FROM "+cp.getPrefix()+pmd.getTableName(cp)
					+" WHERE "
					+pmd.getFieldName("environment", cp)+"=? AND "
					+pmd.getFieldName("columndefinitionid", cp)+"=? AND "
					+pmd.getFieldName("code", cp)+"=? AND "
					+pmd.getFieldName("grpcode", cp)+"=?"
					);
			}

			prep.setInt(1, key.getEnvironment());
			prep.setInt(2, key.getColumndefinitionid());
			prep.setString(3, key.getCode());
			prep.setString(4, key.getGrpcode());

			// The return value of executeQuery is ignored; the rows are read back through
			// getResultSet on the statement.
			prep.executeQuery();
			rs = prep.getResultSet();
			// With no matching row, the ResultSet is closed before throwing. findOrCreate depends
			// on this FinderException to decide to create.
			if (!rs.next()) {
				rs.close();
				throw new FinderException("Key not found");
			}
		} catch (SQLException e) {
			if (!(e instanceof JSQLException)) {
					Log.error(e.getMessage());
			}
			throw e;
		} finally {
			cp.returnConnection(dbc);
		}		
		return rs;
	}

	public ECColumnValueGroup getCachedObjectByPrimaryKey(ECColumnValueGroupPK key) throws Exception {
		Cache cache = DBPersistenceManager.getCache();
		// With no cache configured this returns null, so callers always fall through to the
		// database.
		if (cache == null) return null;
		// The cache key is a fixed prefix, the database id and the four key values in key order, an
		// underscore between two values. For example, dbId "1", environment 2, columndefinitionid
		// 34, code "A" and grpcode "B" give "-638016675_12_34_A_B". getBusinessObject builds the same
		// string from the row, so both places must change together.
		Object o = cache.get(new String("-638016675_"+
			dbd.getDBId()+key.getEnvironment()+"_"+key.getColumndefinitionid()+"_"+key.getCode()+"_"+key.getGrpcode()));
		return (ECColumnValueGroup)o;
	}

	public ConnectionProvider getConnectionProvider() throws Exception {
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	/**
	For getting the business object's internal persistence meta data
	*/
	public PersistenceMetaData getPersistenceMetaData() {
		return pmd;
	}

	/**
	 * The set and where clauses are joined with " WHERE " and translated as one object query,
	 * which maps attribute names to column names. Returns the number of rows updated; cached
	 * objects are not touched.
	 */
	public int generalUpdate(String setClause, String whereClause) throws Exception {
		ConnectionProvider cp = getConnectionProvider();
		cp.getDBMapping();
		DBConnection dbc = cp.getConnection();
		try {
			String update = "UPDATE "+cp.getPrefix()+pmd.getTableName(cp)+" SET "
				+QueryTranslator.translateObjectQuery(
				setClause+" WHERE "+whereClause, pmd, cp);
			return dbc.executeUpdate(update);
		} catch (SQLException e) {
			Log.error(e.getMessage());
			throw e;
		} finally {
			cp.returnConnection(dbc);
		}		
	}

	/**
	 * Translates the where clause like generalUpdate and returns the number of rows deleted.
	 * Cached copies of those rows stay in the cache.
	 */
	public int generalDelete(String whereClause) throws Exception {
		ConnectionProvider cp = getConnectionProvider();
		cp.getDBMapping();
		DBConnection dbc = cp.getConnection();
		try {
			String delete = "DELETE FROM "+cp.getPrefix()+pmd.getTableName(cp)
				+" WHERE "+QueryTranslator.translateObjectQuery(whereClause, pmd, cp);
			return dbc.executeUpdate(delete);
		} catch (SQLException e) {
			Log.error(e.getMessage());
			throw e;
		} finally {
			cp.returnConnection(dbc);
		}		
	}

	public ECColumnValueGroup getFirstObject(Query q) throws Exception {
		// A null query is replaced by a default query from QueryFactory.
		if (q==null) q = QueryFactory.create();
		// The limit is set to 1 only for this call and restored in finally, even on failure, so
		// the caller's query keeps its original limit.
		int prevMax = q.getMaxObjects();
		q.setMaxObjects(1);
		try {
			return (ECColumnValueGroup)((QueryImplementation)q).execute(this, (short)0);
		} catch (Exception e) {
			throw e;
		} finally {
			q.setMaxObjects(prevMax);
		}
	}

	/**
	Executes the query and returns a collection of found objects.
	*/
	public Collection getCollection(Query q) throws Exception { 
		// A null query is replaced by QueryFactory.create(this, null, null, 1000). The query
		// methods below share this default and differ only in the mode number (-1 to -5) and the
		// cast type.
		if (q==null) q = QueryFactory.create(this, null, null, 1000);
		QueryImplementation qi = ((QueryImplementation)q);
		return (Collection)qi.execute(this, (short)-1);
	}

	/**
	Executes the query and returns a ListIterator of found objects.
	*/
	public ListIterator getListIterator(Query q) throws Exception {
		if (q==null) q = QueryFactory.create(this, null, null, 1000);
		QueryImplementation qi = ((QueryImplementation)q);
		return (ListIterator)qi.execute(this, (short)-2);
	}

	/**
	Executes the query and returns an xml Document of found objects.
	*/
	public Document getDocument(Query q) throws Exception {
		if (q==null) q = QueryFactory.create(this, null, null, 1000);
		QueryImplementation qi = ((QueryImplementation)q);
		return (Document)qi.execute(this, (short)-3);
	}

	/**
	Executes the query and returns an xml Document fragment of found objects.
	*/
	public DocumentFragment getDocumentFragment(Query q) throws Exception {
		if (q==null) q = QueryFactory.create(this, null, null, 1000);
		QueryImplementation qi = ((QueryImplementation)q);
		return (DocumentFragment)qi.execute(this, (short)-4);
	}

	/**
	Executes the query and returns an arraylist of xml Document fragments of found objects.
	*/
	public ArrayList getDocumentFragmentArrayList(Query q) throws Exception {
		if (q==null) q = QueryFactory.create(this, null, null, 1000);
		QueryImplementation qi = ((QueryImplementation)q);
		return (ArrayList)qi.execute(this, (short)-5);
	}

	/**
	Builds up a Collection of all the found objects
	*/
	protected Collection getCollection(ResultSet rs) throws Exception {
		// Reads from the current cursor position to the end. Each row goes through
		// getBusinessObject, so objects already in the cache are reused rather than duplicated.
		ArrayList impl = new ArrayListImpl();
		while (rs.next()) {
			impl.add(getBusinessObject(rs));
		}
		return impl;
	}

	/**
	Builds up an XML Document of all the found objects
	*/
	protected Document getDocument(ResultSet resultSet) throws Exception {
		ConnectionProvider cp = getConnectionProvider();
		Node root;
		// The document root is named "data", and each row becomes one eccolumnvaluegroup child
		// element under it.
		Document document = domImplementation.createDocument("", "data", null);
		root = document.getDocumentElement();
		collectResultElements(resultSet, root, cp);
		return document;
	}

	/**
	Builds up an XML Document fragment of all the found objects
	*/
	protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception {
		ConnectionProvider cp = getConnectionProvider();
		// The fragment's nodes belong to a new document created just for this call; that
		// document's root element is not part of the fragment.
		Document document = domImplementation.createDocument("", "data", null);
		DocumentFragment documentFragment = document.createDocumentFragment();
		collectResultElements(resultSet, documentFragment, cp);
		return documentFragment;
	}

	/**
	Builds up an Arraylist od XML Document fragments of all the found objects
	*/
	protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception {
		ConnectionProvider cp = getConnectionProvider();
		Document document = domImplementation.createDocument("", "data", null);
		// Each row gets its own fragment, and every fragment belongs to the same document created
		// at the start.
		ArrayList impl = new ArrayListImpl();
		while (resultSet.next()) {
			DocumentFragment documentFragment = document.createDocumentFragment();
			Node rec = documentFragment.appendChild(document.createElement("eccolumnvaluegroup"));
			addBOFieldsToElement(resultSet, rec, cp);
			impl.add(documentFragment);
		}
		return impl;
	}

	/**
	Builds up a ListIterator of all the found objects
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
	 * Builds the same cache key as getCachedObjectByPrimaryKey, reading the four key values from
	 * the row instead of from a key object.
	 */
	protected Object getBusinessObject(ResultSet rs) throws Exception {
		Cache cache = DBPersistenceManager.getCache();
		if (cache != null) {
			ConnectionProvider cp = getConnectionProvider();
			Object o = cache.get(new String("-638016675_"+
				dbd.getDBId()+rs.getObject(pmd.getFieldName("environment", cp))+"_"+rs.getObject(pmd.getFieldName("columndefinitionid", cp))+"_"+rs.getObject(pmd.getFieldName("code", cp))+"_"+rs.getObject(pmd.getFieldName("grpcode", cp))));
			if (o != null) {
				return o;
			}
		}
		// On a cache miss, or when no cache exists, a new object is built from the row and handed
		// to DBPersistenceManager.cache, whose result is returned.
		return DBPersistenceManager.cache(createBusinessObject(rs));
	}

	private Object createBusinessObject(ResultSet rs) throws Exception {
		return new ECColumnValueGroup_Impl(dbd, rs);
	}

	private void collectResultElements(ResultSet rs, Node root, ConnectionProvider cp) throws Exception {
		Document doc = root.getOwnerDocument();
		while (rs.next()) {
			Node rec = root.appendChild(doc.createElement("eccolumnvaluegroup"));
			addBOFieldsToElement(rs, rec, cp);
		}
	}

	/**
	 * Static, so XML can be built from any ResultSet positioned on a row. A field becomes a child
	 * element only when it is not null and not empty after trimming. For example, a code of "  "
	 * produces no code element.
	 */
	public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider cp) throws Exception {
		cp.getDBMapping();
		Document doc = rec.getOwnerDocument();
		Object o = null;
		String s = null;
		if (
			(o = rs.getObject(pmd.getFieldName("environment", cp))) != null
			&& (s = new String(String.valueOf(o).trim())).length() > 0
			) 
		{
			// The numeric fields are written as text nodes; code and grpcode are written further
			// down as CDATA sections.
			rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s));
		}
		if (
			(o = rs.getObject(pmd.getFieldName("columndefinitionid", cp))) != null
			&& (s = new String(String.valueOf(o).trim())).length() > 0
			) 
		{
			rec.appendChild(doc.createElement("columndefinitionid")).appendChild(doc.createTextNode(s));
		}
		// grpcode is appended before code, so the order of child elements differs from the key
		// order.
		if (
			(s = rs.getString(pmd.getFieldName("grpcode", cp))) != null
			&& (s = new String(s.trim())).length() > 0
			) 
		{
			rec.appendChild(doc.createElement("grpcode")).appendChild(doc.createCDATASection(s));
		}
		if (
			(s = rs.getString(pmd.getFieldName("code", cp))) != null
			&& (s = new String(s.trim())).length() > 0
			) 
		{
			rec.appendChild(doc.createElement("code")).appendChild(doc.createCDATASection(s));
		}
	}


	public ExecutableQuery getExecutableQuery() {
		return QueryFactory.create(this);
	}

	/**
	 * The order of these names matches the parameter order of the prepared statements and the
	 * order used in the cache key.
	 */
	static final String[] keys = new String[] {
		 "environment"
		,"columndefinitionid"
		,"code"
		,"grpcode"
		};
	public String[] getKeyNames() {
		return keys;
	}

	/**
	 * Lists grpcode before code, unlike keys. Both numbers default to "0", and the text fields
	 * allow lengths of 15 and 29.
	 */
	static final AttributeMeta[] attributes = new AttributeMeta[] {
		 new FieldMetaImpl("environment","environment","environment-short","environment-description","number",int.class,3,0,"0","","","","",false,false,null,null)
		,new FieldMetaImpl("columndefinitionid","columndefinitionid","columndefinitionid-short","columndefinitionid-description","number",int.class,3,0,"0","","","","",false,false,null,null)
		,new FieldMetaImpl("grpcode","grpcode","grpcode-short","grpcode-description","text",String.class,15,0,null,"false","false","","",false,false,null,null)
		,new FieldMetaImpl("code","code","code-short","code-description","text",String.class,29,0,null,"false","false","","",false,false,null,null)
		};
	public AttributeMeta[] getAttributes() {
		return attributes;
	}

	public Class getClassType() {
		return ECColumnValueGroup.class;
	}

	/**
	 * grpcode serves as both the name field and the description field.
	 */
	public String getNameField() {
		return "grpcode";
	}

	public String getDescriptionField() {
		return "grpcode";
	}

	public String getTextKey() {
		return "e-c-column-value-group";
	}

	public String getTextKeyShort() {
		return "e-c-column-value-group-short";
	}

	public String getTextKeyDescription() {
		return "e-c-column-value-group-description";
	}

	/**
	 * Searches attributes in order and returns the first whose name equals the argument. A null
	 * name, or no match, returns null.
	 */
	public AttributeMeta getAttribute(String name) {
		if (attributes == null || name == null) return null;
		for(int i=0;i<attributes.length;i++) {
			if (name.equals(attributes[i].getName()))
				return attributes[i];
		}
		return null;
	}

}
