/*
 * Stores and loads user-group rows in one database table: creating them, finding them by primary
 * key with a shared object cache in front, deleting them singly or in bulk, and rewriting columns
 * through translated object queries. One manager exists per DBData, kept in a static table and
 * reached through getInstance. Query results come back as business objects, a collection, a list
 * iterator or DOM XML. The query methods pass a short mode code to QueryImplementation.execute,
 * and the protected ResultSet converters build each of those shapes row by row. The class also
 * exposes key, field and text-key metadata to the vegas query interface.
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
import nl.quarara.timeconnect.db.ECUserGroup;
import nl.quarara.timeconnect.db.ECUserGroupDataBean;
import nl.quarara.timeconnect.db.ECUserGroupManager;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Every SQL table and column name here comes from pmd through the current ConnectionProvider,
 * never from a literal, so a changed mapping or prefix changes the generated SQL.
 */
public class ECUserGroupManager_Impl extends BusinessObjectManager implements ECUserGroupManager
{
    /**
     * Application id passed to DBData.getDefaultDBData by the no-argument getInstance.
     */
    private static final String APPLICATION = "tc";

    private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();

@SuppressWarnings("unused")
    private static AttributeAccessor generalAccessor = new AttributeAccessor();

    private static boolean verbose = Log.debug();

    /**
     * Maps logical attribute names such as "objId" to the table and column names for a given
     * ConnectionProvider. It is shared by all managers and by the static addBOFieldsToElement.
     */
    private static PersistenceMetaData pmd = PersistenceMetaDataECUserGroup.getInstance();

    /**
     * Maps each DBData to its manager. Lookups use the DBData's equals and hashCode, so two equal
     * DBData values share one manager.
     */
    private static Hashtable instances = new Hashtable();

    private DBData dbd;

    /**
     * Private, so managers are only made through getInstance, which keeps one per DBData.
     */
    private ECUserGroupManager_Impl(DBData dbd)
    {
        this.dbd = dbd;
    }

    /**
     * optional pattern to get an cached instance
     */
    public static ECUserGroupManager getInstance() {
        return getInstance(DBData.getDefaultDBData(APPLICATION));
    }

    /**
     * optional pattern if manger for different databases are required
     */
    public static ECUserGroupManager getInstance(DBData dbd) {
        // A null key is rejected here, because a Hashtable cannot hold null keys.
        if (dbd == null) {
            throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
        }
        ECUserGroupManager_Impl manager = (ECUserGroupManager_Impl) instances.get(dbd);
        if (manager == null) {
            manager = new ECUserGroupManager_Impl(dbd);
            instances.put(dbd, manager);
        }
        return manager;
    }

    public DBData getDBData() {
        return dbd;
    }

    /**
     * create returns plain instance. No mapping of Key Values
     */
    public ECUserGroup create(ECUserGroupDataBean dataBean) throws Exception {
        ECUserGroup_Impl impl;
        impl = new ECUserGroup_Impl(dbd, dataBean);
        impl.assureStorage();
        return impl;
    }


    /**
     * create returns plain instance. No mapping of Key Values
     */
    public ECUserGroup create() throws Exception {
        ECUserGroup_Impl obj = new ECUserGroup_Impl(dbd);
        obj.assureStorage();
        return obj;
    }

    /**
     * Get the primary key from a resultset.
     */
    private Long getPK(ResultSet resultset) throws Exception {
        ConnectionProvider connectionProvider = getConnectionProvider();
        connectionProvider.getDBMapping();

        return new Long(resultset.getLong(pmd.getFieldName("objId", connectionProvider)));
    }

    /**
     * add
     */
    public void add(ECUserGroupDataBean dataBean) throws Exception {
        // Same steps as create(ECUserGroupDataBean), but the new object is not returned.
        ECUserGroup_Impl impl;
        impl = new ECUserGroup_Impl(dbd, dataBean);
        impl.assureStorage();
    }

    /**
     * Unlike findByPrimaryKey(Long), a null key is not screened here, and unboxing it throws
     * NullPointerException.
     */
    public void removeByPrimaryKey(Long _objId) throws Exception {
        removeByPrimaryKey(_objId.longValue());
    }

    /**
      * removeByPrimaryKey
      */
    public void removeByPrimaryKey(long _objId) throws Exception {
        ConnectionProvider connectionProvider = getConnectionProvider();
        connectionProvider.getDBMapping();

        // The cached object is fetched before a connection is chosen, so an AtomicDBTransaction
        // can hand out its update connection for that object. The object is null when nothing is
        // cached.
        ECUserGroup cachedObject = getCachedObjectByPrimaryKey(_objId);
        DBConnection connection;
        // start DBTransaction.Atomic Protocol
        if (connectionProvider instanceof AtomicDBTransaction) {
            AtomicDBTransaction transaction = (AtomicDBTransaction) connectionProvider;
            connection = transaction.getConnectionForUpdate((BusinessObject_Impl) cachedObject);
        } else { // or standard one
            connection = connectionProvider.getConnection();
        }

        // Names the prepared statement kept on the connection. The SQL is built only when the
        // connection has none under this key, and later calls reuse it.
        String pskey = "nl.quarara.timeconnect.db.ECUserGroup.removeByPrimaryKey";
        try {
            PreparedStatement statement;
            statement = connection.getPreparedStatement(pskey);
            if (statement == null) {
                // Builds " DELETE FROM <prefix><table> WHERE <objId column>=?", with the key bound
                // as parameter 1.
                StringBuffer sbuf = new StringBuffer();
                sbuf.append(" DELETE FROM ");
                sbuf.append(connectionProvider.getPrefix());
                sbuf.append(pmd.getTableName(connectionProvider));
                sbuf.append(" WHERE ");
                sbuf.append(pmd.getFieldName("objId", connectionProvider));
                sbuf.append("=?");
                statement = connection.getPreparedStatement(pskey, sbuf.toString());
            }
            statement.setLong(1, _objId);
            int x = statement.executeUpdate();
            // A delete that matches no row raises RemoveException, so a missing key is an error
            // rather than a silent no-op. The cache is not touched in that case.
            if (x == 0) {
                throw new RemoveException("Key not found");
            }

            // remove from cache
            if (cachedObject != null) {
                // The object leaves the cache only after the row is actually gone, so a failed
                // delete keeps the cache in step with the table.
                DBPersistenceManager.removeFromCache(cachedObject);
            }
        } catch (SQLException e) {
            // Only SQLExceptions that are not JSQLExceptions are logged. Every SQLException is
            // rethrown unchanged.
            if (!(e instanceof JSQLException)) Log.error(e.getMessage());
            throw (e);
        }
        finally {
            // The connection goes back to the provider on every path, including when
            // RemoveException is thrown.
            connectionProvider.returnConnection(connection);
        }
    }

    /**
     * findByPrimaryKey
     */
    public ECUserGroup findByPrimaryKey(Long _objId) throws Exception {
        // A null key yields null without a query.
        if (_objId == null) return null;
        return findByPrimaryKey(_objId.longValue());
    }

    /**
     * findByPrimaryKey
     */
    public ECUserGroup findByPrimaryKey(long _objId) throws Exception {

        // Key 0 counts as "no object" and returns null without touching the cache or database.
        if (_objId == 0) return null;

        // A cache hit returns the shared instance and skips the database.
        Object resultObject = getCachedObjectByPrimaryKey(_objId);

        if (resultObject != null) {
            return (ECUserGroup) resultObject;
        }

        ResultSet rs = null;
        try {
            // getResultSet throws FinderException when no row matches, so a missing key surfaces
            // as an exception here, not as null. The set is already on its first row, which
            // getBusinessObject reads.
            rs = getResultSet(_objId);
            resultObject = getBusinessObject(rs);
            return (ECUserGroup) resultObject;
        }
        finally {
            // Closing errors are only logged, so they never hide the found object or an earlier
            // exception.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {
                    Log.error(ignore.getMessage());
                }
            }
        }
    }

    public ResultSet getResultSet(Long _objId) throws Exception {
        if (_objId == null) return null;
        return getResultSet(_objId.longValue());
    }

    /**
     * Returns the result set already advanced to the matching row. Callers must read the current
     * row and not call next() first, or they skip it.
     */
    public ResultSet getResultSet(long _objId) throws Exception {
        ResultSet rs = null;
        String pskey = "nl.quarara.timeconnect.db.ECUserGroup.findByPrimaryKey1";
        PreparedStatement statement;
        Object resultObject = null;
        ConnectionProvider connectionProvider = getConnectionProvider();
        connectionProvider.getDBMapping();

        DBConnection connection;
        connection = connectionProvider.getConnection();

        try {
            statement = connection.getPreparedStatement(pskey);

            if (statement == null) {
                StringBuffer sbuf = new StringBuffer();
                sbuf.append(" SELECT *");
                sbuf.append(" FROM ");
                sbuf.append(connectionProvider.getPrefix());
                sbuf.append(pmd.getTableName(connectionProvider));
                sbuf.append(" WHERE ");
                sbuf.append(pmd.getFieldName("objId", connectionProvider));
                sbuf.append("=?");
                statement = connection.getPreparedStatement(pskey, sbuf.toString());
            }
            // The key is bound on each call because the prepared statement may be reused from an
            // earlier call.
            statement.setLong(1, _objId);

            statement.executeQuery();
            rs = statement.getResultSet();
            // An empty result raises FinderException instead of returning an empty set.
            if (!rs.next()) {
                throw new FinderException("Key not found");
            }
        } catch(SQLException e) {
            if (!(e instanceof JSQLException)) Log.error(e.getMessage());
            throw (e);
        }
        finally {
            connectionProvider.returnConnection(connection);
        }
        return rs;
    }

    public ECUserGroup getCachedObjectByPrimaryKey(long pk) throws Exception
    {
        Cache cache = DBPersistenceManager.getCache();
        if (cache == null) {
            return null;
        }
        // The cache key joins the literal prefix, the DB id and the key with no separator. For DB
        // id "db1" and key 42 it is "2126741435_db142". getBusinessObject builds the same key, so
        // the two must change together.
        Object cached =  cache.get(new String("2126741435_" + dbd.getDBId() + pk));
        return (ECUserGroup) cached;
    }

    public ConnectionProvider getConnectionProvider() throws Exception
    {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    public PersistenceMetaData getPersistenceMetaData()
    {
        return pmd;
    }

    /**
     * generalUpdate
     */
    public int generalUpdate(String setcl, String whcl) throws Exception {
        ConnectionProvider connectionProvider = getConnectionProvider();
        connectionProvider.getDBMapping();
        DBConnection connection;
        connection = connectionProvider.getConnection();
        try {
            StringBuffer sbuf = new StringBuffer();
            sbuf.append("UPDATE ");
            sbuf.append(connectionProvider.getPrefix());
            sbuf.append(pmd.getTableName(connectionProvider));

            sbuf.append(" SET ");
            sbuf.append(QueryTranslator.translateObjectQuery(setcl + " WHERE " + whcl, pmd, connectionProvider));
            String sql = sbuf.toString();
            // Returns the row count reported by the connection's executeUpdate.
            return connection.executeUpdate(sql);
        }
        catch (SQLException e)
        {
            Log.error(e.getMessage());
            throw (e);
        }
        finally
        {
            connectionProvider.returnConnection(connection);
        }
    }


    /**
      * generalDelete
      */
    public int generalDelete(String whereClause) throws Exception {
        ConnectionProvider connectionProvider = getConnectionProvider();
        connectionProvider.getDBMapping();
        DBConnection connection;
        connection = connectionProvider.getConnection();
        try {
            StringBuffer sbuf = new StringBuffer();
            sbuf.append("DELETE FROM ");
            sbuf.append(connectionProvider.getPrefix());
            sbuf.append(pmd.getTableName(connectionProvider));
            sbuf.append(" WHERE ");
            sbuf.append(QueryTranslator.translateObjectQuery(whereClause, pmd, connectionProvider));
            String sql = sbuf.toString();
            return connection.executeUpdate(sql);
        } catch (SQLException e) {
            Log.error(e.getMessage());
            throw e;
        } finally {
            connectionProvider.returnConnection(connection);
        }
    }

    /**
      * getFirstObject
      */
    public ECUserGroup getFirstObject(Query query) throws Exception {
        // A null query is replaced by a default one from QueryFactory.create().
        if (query == null) {
            query = QueryFactory.create();
        }
        int prevMax = query.getMaxObjects();
        // The limit is set to 1 only for this call and restored in finally, so the caller's query
        // keeps its own setting. For example, 1000 becomes 1 during execute, then 1000 again.
        query.setMaxObjects(1);
        try {
            
            // Mode 0 makes execute return a single object, cast to ECUserGroup.
            return (ECUserGroup) ((QueryImplementation)query).execute(this, (short) 0);
        }
        catch (Exception theException) {
            throw theException;
        }
        finally {
            query.setMaxObjects(prevMax);
        }
    }

    /**
      * getCollection
      */
    public Collection getCollection(Query query) throws Exception {
        if (query == null) {
            // A null query becomes one built for this manager with no further criteria and 1000 as
            // its last argument. Mode -1 selects the Collection result.
            query = QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation queryImpl = (QueryImplementation) query;
        return (Collection) queryImpl.execute(this, (short) -1);
    }

    /**
      * getListIterator
      */
    public ListIterator getListIterator(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        // Mode -2 selects a ListIterator result. The cast depends on the mode matching the shape
        // execute returns.
        return (ListIterator) queryImpl.execute(this, (short) -2);
    }


    /**
      * getDocument
      */
    public Document getDocument(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        // Mode -3 selects a whole DOM Document.
        return (Document) queryImpl.execute(this, (short) -3);
    }

    /**
      * getDocumentFragment
      */
    public DocumentFragment getDocumentFragment(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        // Mode -4 selects a single DocumentFragment.
        return (DocumentFragment) queryImpl.execute(this, (short) -4);
    }

    /**
     * getDocumentFragmentArrayList
     */
    public java.util.ArrayList getDocumentFragmentArrayList(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        // Mode -5 selects a list holding one DocumentFragment per row.
        return (java.util.ArrayList) queryImpl.execute(this, (short) -5);
    }

    /**
     * Reads from the result set's current position to its end. Each row goes through
     * getBusinessObject, so rows already cached come back as the cached instances.
     */
    protected java.util.Collection getCollection(ResultSet rs) throws Exception
    {
        java.util.ArrayList results = new ArrayListImpl();
        while (rs.next()) {
            results.add(getBusinessObject(rs));
        }
        return results;
    }


    protected Document getDocument(ResultSet resultSet) throws Exception {
        // Every row becomes an "ecusergroup" child of a "data" root element.
        Document document = domImplementation.createDocument("", "data", null);
        Element root = document.getDocumentElement();
        collectResultElements(resultSet, root, getConnectionProvider());
    return document;
    }

    protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception {
        Document document = domImplementation.createDocument("", "data", null);
        // The fragment belongs to a fresh "data" document but is not attached to it. Rows go in as
        // "ecusergroup" children.
        DocumentFragment documentFragment = document.createDocumentFragment();
        collectResultElements(resultSet, documentFragment, getConnectionProvider());
    return documentFragment;
    }

    protected java.util.ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception {
        ConnectionProvider connectionProvider = getConnectionProvider();
        // All fragments share one owner document, so they can be imported or appended together.
        Document document = domImplementation.createDocument("", "data", null);
        java.util.ArrayList documentFragments = new ArrayListImpl();
        Node rec;
    while (resultSet.next()) {
            DocumentFragment docu = document.createDocumentFragment();
    rec = docu.appendChild(document.createElement("ecusergroup"));
    addBOFieldsToElement(resultSet, rec, connectionProvider);
            documentFragments.add(docu);
        }
    return documentFragments;
    }

    protected java.util.ListIterator getListIterator(java.sql.ResultSet rs) throws Exception
    {
    // Each add moves the iterator's cursor past the new element, as ListIterator.add requires.
    java.util.ListIterator myListIterator = new ListIteratorImpl();
        while (rs.next()) {
            myListIterator.add(getBusinessObject(rs));
        }
        ((ListIteratorImpl)myListIterator).pointer = 0;
        return myListIterator;
    }

    protected java.lang.Object getBusinessObject(java.sql.ResultSet rs) throws Exception
    {
        Cache cache = DBPersistenceManager.getCache();
        ConnectionProvider connectionProvider;
        // When there is no cache, no lookup is made and the new object goes straight to
        // DBPersistenceManager.cache.
        if (cache != null) {
            connectionProvider = getConnectionProvider();
            // The key uses the row's objId value as returned by the driver. It must print the same
            // as the long in getCachedObjectByPrimaryKey: a value of 42 gives "42" in both.
            Object cached = cache.get(new String("2126741435_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("objId", connectionProvider))));
            if (cached != null) {
                return cached;
            }
        }
        // was not in cache
        return DBPersistenceManager.cache(createBusinessObject(rs));
    }

    private Object createBusinessObject(ResultSet rs) throws Exception
    {
        // Builds the object from the result set's current row.
        return new ECUserGroup_Impl(dbd, rs);
    }


    /**
      * collectResultElements
      * put ECUserGroup in node tree
      */
    private void collectResultElements(ResultSet rs, Node root, ConnectionProvider connectionProvider) throws Exception {
        Node rec;
        Document doc = root.getOwnerDocument();
        while (rs.next()) {
            rec = root.appendChild(doc.createElement("ecusergroup"));
            addBOFieldsToElement(rs, rec, connectionProvider);
        }
    }

    /**
      * addBOFieldsToElement
      * add ECUserGroup fields to node tree
      */
    public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider connectionProvider) throws Exception
    {
        connectionProvider.getDBMapping();
        Document doc = rec.getOwnerDocument();
        String str = null;
        Object value = null;
        if ((value = rs.getObject(pmd.getFieldName("objId", connectionProvider))) != null && (str = String.valueOf(value).trim()).length() > 0)
            rec.appendChild(doc.createElement("objid")).appendChild(doc.createTextNode(str));
        if ((str = rs.getString(pmd.getFieldName("description", connectionProvider))) != null && (str = str.trim()).length() > 0)
            rec.appendChild(doc.createElement("description")).appendChild(doc.createCDATASection(str));
        if ((value = rs.getObject(pmd.getFieldName("usernumber", connectionProvider))) != null && (str = String.valueOf(value).trim()).length() > 0)
            rec.appendChild(doc.createElement("usernumber")).appendChild(doc.createTextNode(str));
        if ((value = rs.getObject(pmd.getFieldName("environment", connectionProvider))) != null && (str = String.valueOf(value).trim()).length() > 0)
            rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(str));
    }

    /**
     * Returns a fresh query bound to this manager.
     */
    public nl.quarara.vegas.ExecutableQuery getExecutableQuery() {
        return QueryFactory.create(this);
    }

    // *********************************************************************
    //       ADDED FOR VEGAS INTERFACE
    //
    // *********************************************************************

    static final String keys[] =
    {
        "objId",
    };

    public String[] getKeyNames() {
        return keys;
    }


    /**
     * Metadata for the three non-key fields only. objId is absent, so getAttribute("objId")
     * returns null.
     */
    static final AttributeMeta[] attributes =
    {

        new FieldMetaImpl("description", "description", "description-short", "description-description", "text", String.class, 20, 0, null, "", "", "", "", false, false, null, null),
        new FieldMetaImpl("usernumber", "usernumber", "usernumber-short", "usernumber-description", "number", int.class, 9, 0, "0", "false", "false", "false", "", false, false, null, null),
        new FieldMetaImpl("environment", "environment", "environment-short", "environment-description", "number", int.class, 3, 0, "0", "", "", "", "", false, false, null, null),

    };

    public AttributeMeta[] getAttributes()
    {
        return attributes;
    }

    public Class getClassType() {
        return ECUserGroup.class;
    }

    /**
     * Uses the primary key as the display name field.
     */
    public String getNameField() {
        return "objId";
    }

    public String getDescriptionField() {
        return "description";
    }

    public String getTextKey() {
        return "e-c-user-group";
    }

    public String getTextKeyShort() {
        return "e-c-user-group-short";
    }

    public String getTextKeyDescription() {
        return "e-c-user-group-description";
    }

    /**
     * Linear, case-sensitive search on getName(). A null or unknown name returns null.
     */
    public AttributeMeta getAttribute(String name)
    {
        if (attributes == null || name == null) {
            return null;
        } else {
            for (int i = 0; i < attributes.length; i++)
            {
                if (name.equals(attributes[i].getName())) {
                    return attributes[i];
                }
            }
            return null;
        }
    }
}
