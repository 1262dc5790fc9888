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
import nl.quarara.timeconnect.db.ECWorkFlowPreselectRoute;
import nl.quarara.timeconnect.db.ECWorkFlowPreselectRouteDataBean;
import nl.quarara.timeconnect.db.ECWorkFlowPreselectRouteManager;
import nl.quarara.timeconnect.db.ECWorkFlowPreselectRoutePK;
import nl.quarara.timeconnect.db.ECWorkFlowRouteManagerFactory;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;
import nl.quarara.vegas.meta.impl.ObjectRelationMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ECWorkFlowPreselectRouteManager_Impl extends BusinessObjectManager implements ECWorkFlowPreselectRouteManager {
private static final String APPLICATION = "tc";
    
    /** Reference to interface implementation for
        creating documentfragments */
    private static DOMImplementation domImplementation =
        DBConfig.getDOMImplementation();

    /** An AttributeAccessor 
        which can be used by all BusinessObjects representing the same record. */ 
    private static AttributeAccessor generalAccessor = new AttributeAccessor();

    /** for easy reference Log.debug(); */
    private static boolean verbose = Log.debug();

    /** PersistenceMetaData related to this BusinessObject */
    private static PersistenceMetaData pmd = PersistenceMetaDataECWorkFlowPreselectRoute.getInstance();

    private static Hashtable instances = new Hashtable();
    private DBData dbd;

    /**
     * Creates an instance
     *
     * @param dbData object with data to identify a unique database
     */
    private ECWorkFlowPreselectRouteManager_Impl(DBData dbData) {
        this.dbd = dbData;
    }

    /**
     * Static factory method. Retrieves an instance of this class related to the default DBData
     * of the application.
     *
     * @return	The Manager
     */
    public static ECWorkFlowPreselectRouteManager getInstance() {
        return getInstance(DBData.getDefaultDBData(APPLICATION));
    }

    /**
     * Static factory method. Retrieves an instance of this class related to the DBData identified with the given argument.
     *
     * @param	dbd	of database
     * @return	The Manager
     */
    public static ECWorkFlowPreselectRouteManager getInstance(DBData dbd) {
        // A null DBData is rejected before the lookup.
        if (dbd == null) {
            throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
        }
        // One manager is kept per DBData, and lookup relies on DBData equality in the Hashtable.
        // Every caller with an equal DBData shares the same instance.
        ECWorkFlowPreselectRouteManager_Impl inst = (ECWorkFlowPreselectRouteManager_Impl)instances.get(dbd);
        if (inst == null) {
            inst = new ECWorkFlowPreselectRouteManager_Impl(dbd);
            instances.put(dbd, inst);
        }
        return inst;
    }

    /**
     *
     * @return	DBData to identify a unique database
     */
    public DBData getDBData() {
        return dbd;
    }

    /**
     * Creates (and stores) an instance of the given bean in the DB.
     *
     * @param bean values to store in the DB.
     * @return the created BusinessObject
     */
    public ECWorkFlowPreselectRoute create(ECWorkFlowPreselectRouteDataBean bean) throws Exception {
        ECWorkFlowPreselectRoute_Impl impl = new ECWorkFlowPreselectRoute_Impl(dbd, bean);
        // assureStorage writes the new record. The object is returned only after that succeeds.
        impl.assureStorage();
        return impl;
    }

    /**
     * Creates (and stores) an instance of the given values in the DB.
     *
     * @return the created BusinessObject
     */
    public ECWorkFlowPreselectRoute create(long _route, String _preselectCode, int _preselectEnv, int _preselectDef, String _preselectGrp, String _soortRoute) throws Exception {
        ECWorkFlowPreselectRoute_Impl obj = new ECWorkFlowPreselectRoute_Impl(dbd, _route, _preselectCode, _preselectEnv, _preselectDef, _preselectGrp, _soortRoute);
        obj.assureStorage();
        return obj;
    }

    private ECWorkFlowPreselectRoutePK getPK(ResultSet rs) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        ECWorkFlowPreselectRoutePK inst = new ECWorkFlowPreselectRoutePK();
                // The six key columns are read by their mapped column names. The provider's
                // mapping decides the actual SQL names.
                inst.setRoute(rs.getLong(pmd.getFieldName("route", provider)));
                inst.setPreselectCode(rs.getString(pmd.getFieldName("preselectCode", provider)));
                inst.setPreselectEnv(rs.getInt(pmd.getFieldName("preselectEnv", provider)));
                inst.setPreselectDef(rs.getInt(pmd.getFieldName("preselectDef", provider)));
                inst.setPreselectGrp(rs.getString(pmd.getFieldName("preselectGrp", provider)));
                inst.setSoortRoute(rs.getString(pmd.getFieldName("soortRoute", provider)));
        return inst;
    }

    /**
     * Finds or create an instance in the DB.
     *
     * @param key identifying the record, also containing the values that may be used if a create is needed.
     * @return the found or created BusinessObject
     */
    public ECWorkFlowPreselectRoute findOrCreate(ECWorkFlowPreselectRoutePK key) throws Exception {
        ECWorkFlowPreselectRoute obj = null;
        try {
            obj = findByPrimaryKey(key);
        }
        catch (FinderException e) {
            // Only a FinderException leads to a create, using the key's own values. Any other
            // failure propagates unchanged.
            obj = create(key.getRoute(), key.getPreselectCode(), key.getPreselectEnv(), key.getPreselectDef(), key.getPreselectGrp(), key.getSoortRoute());
        }
        return obj;
    }

    /**
     * Registers the given bean in the DB.
     *
     * @param bean containing the values to be stored in the DB.
     */
    public void add(ECWorkFlowPreselectRouteDataBean bean) throws Exception {
        // Same storage step as create(bean), but the created object is not returned.
        ECWorkFlowPreselectRoute_Impl impl = new ECWorkFlowPreselectRoute_Impl(dbd, bean);
        impl.assureStorage();
    }

    /**
     * Removes a record related to the given key from the DB.
     *
     * @param key identifying the record to be removed from the DB.
     * @exception nl.quarara.jsql.exception.RemoveException thrown if key/record is not found in the DB.
     */
    public void removeByPrimaryKey(ECWorkFlowPreselectRoutePK key) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        ECWorkFlowPreselectRoute cachedObject = getCachedObjectByPrimaryKey(key);
        DBConnection dbc = null;
        // Inside an AtomicDBTransaction the connection is requested for update of the cached
        // object, which may be null when nothing is cached. Outside a transaction any pooled
        // connection is used.
        if (provider instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject);
        }
        else {
            dbc = provider.getConnection();
        }
        String pskey = "nl.quarara.timeconnect.db.ECWorkFlowPreselectRoute.removeByPrimaryKey";
        try {
            // The statement is cached on the connection under pskey and built only on first use.
            // The SQL text from that first build is reused after that.
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if (prep == null) {
            prep = dbc.getPreparedStatement(pskey,
            " DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) 
            + " WHERE " + pmd.getFieldName("route", provider) + "=?"
            + " AND " + pmd.getFieldName("preselectCode", provider) + "=?"
            + " AND " + pmd.getFieldName("preselectEnv", provider) + "=?"
            + " AND " + pmd.getFieldName("preselectDef", provider) + "=?"
            + " AND " + pmd.getFieldName("preselectGrp", provider) + "=?"
            + " AND " + pmd.getFieldName("soortRoute", provider) + "=?");
            }
            
            // Parameter positions must follow the column order of the WHERE clause above: route,
            // code, env, def, group, soort.
            prep.setLong(1, key.getRoute());
            prep.setString(2, key.getPreselectCode());
            prep.setInt(3, key.getPreselectEnv());
            prep.setInt(4, key.getPreselectDef());
            prep.setString(5, key.getPreselectGrp());
            prep.setString(6, key.getSoortRoute());
            
            int x = prep.executeUpdate();
            // Zero affected rows means no record matched. The RemoveException is thrown before the
            // cache is touched.
            if (x == 0) {
                throw new RemoveException("Key not found");
            }
            // The cached object is evicted only after the delete has removed a row, so a failed
            // delete leaves the cache as it was.
            if (cachedObject != null) {
                DBPersistenceManager.removeFromCache(cachedObject);
            }
        } catch (SQLException e) {
            // Every SQLException is rethrown, but only those that are not JSQLExceptions are
            // logged here.
            if (!((Object) e instanceof JSQLException)) {
                Log.error(e.getMessage());
            }
            throw e;
        } finally {
            // The connection is returned on every path, including when a RemoveException is
            // thrown.
            provider.returnConnection(dbc);
        }
    }

    /**
     * Finds BusinessObject in the DB.
     *
     * @param key identifying the record, which has to be returned as an instance.
     * @return the found BusinessObject
     * @exception nl.quarara.jsql.exception.FinderException thrown if key/record is not found in the DB.
     */
    public ECWorkFlowPreselectRoute findByPrimaryKey(ECWorkFlowPreselectRoutePK key) throws Exception {
        ECWorkFlowPreselectRoute eCWorkFlowPreselectRoute = getCachedObjectByPrimaryKey(key);
        if (eCWorkFlowPreselectRoute != null) {    // was found in the cache
            return eCWorkFlowPreselectRoute;
        }
        ResultSet rs = null;
        try {
            rs =  getResultSet(key);
            // getResultSet has already positioned the cursor, so getBusinessObject reads that row
            // directly.
            return (ECWorkFlowPreselectRoute)getBusinessObject(rs);
        }
        finally {
            // The result set is closed whether or not the object was built. A failure to close is
            // only logged, so it never hides the real outcome.
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception e) {
                    Log.error(e.getMessage());
                }
            }
        }
    }

    /**
     * Returns ResultSet based on the given Key.
     *
     * @param key identifying the record, which has to be returned.
     * @return the ResultSet
     * @exception nl.quarara.jsql.exception.FinderException thrown if key/record is not found in the DB.
     */
    public ResultSet getResultSet(ECWorkFlowPreselectRoutePK key) throws Exception {
        ResultSet rs = null;
        String pskey = "nl.quarara.timeconnect.db.ECWorkFlowPreselectRoute.findByPrimaryKey1";
        Object inst = null;
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        try {
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if (prep == null) {
            prep = dbc.getPreparedStatement(pskey,
            " SELECT *" 
            + "  FROM " + provider.getPrefix() + pmd.getTableName(provider) 
            + " WHERE " + pmd.getFieldName("route", provider) + "=?"
            + " AND " + pmd.getFieldName("preselectCode", provider) + "=?"
            + " AND " + pmd.getFieldName("preselectEnv", provider) + "=?"
            + " AND " + pmd.getFieldName("preselectDef", provider) + "=?"
            + " AND " + pmd.getFieldName("preselectGrp", provider) + "=?"
            + " AND " + pmd.getFieldName("soortRoute", provider) + "=?");
            }
            
            prep.setLong(1, key.getRoute());
            prep.setString(2, key.getPreselectCode());
            prep.setInt(3, key.getPreselectEnv());
            prep.setInt(4, key.getPreselectDef());
            prep.setString(5, key.getPreselectGrp());
            prep.setString(6, key.getSoortRoute());
            prep.executeQuery();
            rs = prep.getResultSet();
            // On success the cursor is left on the first matching row, so callers must read the
            // current row without calling next(). No row gives a FinderException instead of an
            // empty result.
            if (!rs.next()) {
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

    /**
     * Returns object from cache.
     *
     * @param key identifying the record, which has to be returned.
     * @return the object if found in cache, otherwise null.
     */
    public ECWorkFlowPreselectRoute getCachedObjectByPrimaryKey(ECWorkFlowPreselectRoutePK key) throws Exception {
        Cache cache = DBPersistenceManager.getCache();
        if (cache == null) {
            return null;
        }
        // The key is the fixed prefix, the database id and the six key values in key order, an
        // underscore between two values. It must be built exactly as in getBusinessObject, or
        // cached objects are never found. For example, with id 3, route 12, code "A", env 1, def 0,
        // group "G" and soort "R", the key is "-212207870_3" followed by "12_A_1_0_G_R". A null
        // String part adds "null".
        Object o = cache.get(new String(
                "-212207870_" + dbd.getDBId()
                + key.getRoute()
                + "_" + key.getPreselectCode()
                + "_" + key.getPreselectEnv()
                + "_" + key.getPreselectDef()
                + "_" + key.getPreselectGrp()
                + "_" + key.getSoortRoute()));
        return (ECWorkFlowPreselectRoute)o;
    }
    
    /**
     * Returns the connectionprovider to be used to get a DB connection.
     *
     * @return the ConnectionProvider
     */
    public ConnectionProvider getConnectionProvider() throws Exception {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    /**
     * returns persistence metadata
     *
     * @return the PersistenceMetaData
     */
    public PersistenceMetaData getPersistenceMetaData() {
        return pmd;
    }

    public int generalUpdate(String setClause, String whereClause) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();;
        try {
            String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider)
            + " SET " + QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider);
            return dbc.executeUpdate(update);
        } catch (SQLException e) {
            Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }

    public int generalDelete(String whereClause) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();;
        try {
            String delete = "DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider)
            + " WHERE " + QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
            return dbc.executeUpdate(delete);
        } catch (SQLException e) {
            Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }

    public ECWorkFlowPreselectRoute getFirstObject(Query query) throws Exception {
        if (query == null) {
            // A null query is replaced by a fresh default query.
            query = QueryFactory.create();
        }
        int prevMax = query.getMaxObjects();
        // The caller's query is limited to one object only for this call. The previous limit is
        // restored in finally, even when execute fails.
        query.setMaxObjects(1);
        try {
            // Each entry point passes its own mode code to execute. The cast assumes that mode
            // returns the matching type: 0 one object, -1 Collection, -2 ListIterator, -3
            // Document, -4 DocumentFragment, -5 ArrayList.
            return (ECWorkFlowPreselectRoute)((QueryImplementation)query).execute(this, (short) 0);
        } catch (Exception e) {
            throw e;
        } finally {
            query.setMaxObjects(prevMax);
        }
    }

    public Collection getCollection(Query query) throws Exception {
        if (query == null) {
            // A null query is replaced by a default query built for this manager.
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation)query;
        return (Collection)queryImpl.execute(this, (short) -1);
    }

    public ListIterator getListIterator(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation)query;
        return (ListIterator)queryImpl.execute(this, (short) -2);
    }

    public Document getDocument(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation)query;
        return (Document)queryImpl.execute(this, (short) -3);
    }

    public DocumentFragment getDocumentFragment(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation)query;
        return (DocumentFragment)queryImpl.execute(this, (short) -4);
    }

    public ArrayList getDocumentFragmentArrayList(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation)query;
        return (ArrayList)queryImpl.execute(this, (short) -5);
    }

    protected Collection getCollection(ResultSet rs) throws Exception {
        Collection impl = new ArrayListImpl();
        // An empty result set yields an empty collection, not null.
        while (rs.next()) {
            impl.add(getBusinessObject(rs));
        }
        return impl;
    }

    protected Document getDocument(ResultSet resultSet) throws Exception {
        // The document has an empty namespace and a root element named "data". Each row is
        // appended beneath it as an "ecworkflowpreselectroute" element.
        Document document =
            domImplementation.createDocument("", "data", null);
        Element root = document.getDocumentElement();
        collectResultElements(resultSet, root, getConnectionProvider());
        return document;
    }

    protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception {
        Document document =
            domImplementation.createDocument("", "data", null);
        DocumentFragment documentFragment = document.createDocumentFragment();
        collectResultElements(resultSet, documentFragment, getConnectionProvider());
        return documentFragment;
    }

    protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        // create a document just as a vehicle for creating fragments
        Document document =
            domImplementation.createDocument("", "data", null);
        ArrayListImpl impl = new ArrayListImpl();
        while (resultSet.next()) {
            DocumentFragment documentFragment =
                document.createDocumentFragment();
            // Each row gets its own fragment holding one element. All fragments are owned by the
            // single document created above.
            Node rec =  documentFragment.appendChild(document.createElement("ecworkflowpreselectroute"));
            addBOFieldsToElement(resultSet, rec, provider);
            impl.add(documentFragment);
        }
        return impl;
    }

    protected ListIterator getListIterator(ResultSet rs) throws Exception {
        ListIteratorImpl impl = new ListIteratorImpl();
        while (rs.next()) {
            impl.add(getBusinessObject(rs));
        }
        // The pointer is reset to 0 only after every row has been added.
        impl.pointer = 0;
        return impl;
    }

    protected Object getBusinessObject(ResultSet rs) throws Exception {
        Cache cache = DBPersistenceManager.getCache();
        if (cache != null) {
        ConnectionProvider provider = getConnectionProvider();
        // Builds the same cache key as getCachedObjectByPrimaryKey, but from the current row's
        // columns. Each getObject value's string form must match the one the key getters give.
        // Otherwise the row is never matched and a second object is created for it.
        Object o = cache.get(new String(
                "-212207870_" + dbd.getDBId()
                + rs.getObject(pmd.getFieldName("route", provider))
                + "_" + rs.getObject(pmd.getFieldName("preselectCode", provider))
                + "_" + rs.getObject(pmd.getFieldName("preselectEnv", provider))
                + "_" + rs.getObject(pmd.getFieldName("preselectDef", provider))
                + "_" + rs.getObject(pmd.getFieldName("preselectGrp", provider))
                + "_" + rs.getObject(pmd.getFieldName("soortRoute", provider))));
            if (o != null) {
                return o;
            }
        }
        // The object returned is the one DBPersistenceManager.cache hands back, not necessarily
        // the new instance.
        return DBPersistenceManager.cache(createBusinessObject(rs));
    }
        
    private Object createBusinessObject(ResultSet rs) throws Exception {
        return new ECWorkFlowPreselectRoute_Impl(dbd, rs);
    }

    private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception {
        Document doc = root.getOwnerDocument();
        while (rs.next()) {
            Node rec = root.appendChild(doc.createElement("ecworkflowpreselectroute"));
            addBOFieldsToElement(rs, rec, provider);
        }
    }

    /**
     * Numeric columns are read with getObject and written as text nodes. Text columns are read
     * with getString and written as CDATA. Values are trimmed, and a null or blank column produces
     * no element at all.
     */
    public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception {
        provider.getDBMapping();
        Document doc = rec.getOwnerDocument();
        Object o = null;
        String s = null;
        if (((o = rs.getObject(pmd.getFieldName("route", provider))) != null)
            && (s = String.valueOf(o).trim()).length() > 0) {
            rec.appendChild(doc.createElement("route")).appendChild(doc.createTextNode(s));
        }
        if (((s = rs.getString(pmd.getFieldName("preselectCode", provider))) != null)
            && (s = s.trim()).length() > 0) {
            rec.appendChild(doc.createElement("preselectcode")).appendChild(doc.createCDATASection(s));
        }
        if (((o = rs.getObject(pmd.getFieldName("preselectEnv", provider))) != null)
            && (s = String.valueOf(o).trim()).length() > 0) {
            rec.appendChild(doc.createElement("preselectenv")).appendChild(doc.createTextNode(s));
        }
        if (((o = rs.getObject(pmd.getFieldName("preselectDef", provider))) != null)
            && (s = String.valueOf(o).trim()).length() > 0) {
            rec.appendChild(doc.createElement("preselectdef")).appendChild(doc.createTextNode(s));
        }
        if (((s = rs.getString(pmd.getFieldName("preselectGrp", provider))) != null)
            && (s = s.trim()).length() > 0) {
            rec.appendChild(doc.createElement("preselectgrp")).appendChild(doc.createCDATASection(s));
        }
        if (((s = rs.getString(pmd.getFieldName("soortRoute", provider))) != null)
            && (s = s.trim()).length() > 0) {
            rec.appendChild(doc.createElement("soortroute")).appendChild(doc.createCDATASection(s));
        }
    }

    public ExecutableQuery getExecutableQuery() {
        return QueryFactory.create(this);
    }    

    /**
     * The order matches the primary key columns used in the SQL and in the cache key.
     */
    static final String[] keys = {"route", "preselectCode", "preselectEnv", "preselectDef", "preselectGrp", "soortRoute"};

    /**
     * Return names of attributes representing the (composite) key of objects maintained by this Manager.
     *
     * @return array of names of attributes representing the key.
     */
    public String[] getKeyNames() {
        return keys;
    }

    /**
     * The last entry is a relation to the route manager, not a field. It is joined on route, so
     * getAttribute can return either kind.
     */
    static final AttributeMeta[] attributes = {
     new FieldMetaImpl("route", "route", "route-short", "route-description", "number", long.class, 10, 0, "0", "false", "false", "", "", false, false, null, null)
    ,new FieldMetaImpl("preselectCode", "preselect-code", "preselect-code-short", "preselect-code-description", "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null)
    ,new FieldMetaImpl("preselectEnv", "preselect-env", "preselect-env-short", "preselect-env-description", "number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null)
    ,new FieldMetaImpl("preselectDef", "preselect-def", "preselect-def-short", "preselect-def-description", "number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null)
    ,new FieldMetaImpl("preselectGrp", "preselect-grp", "preselect-grp-short", "preselect-grp-description", "text", String.class, 15, 0, null, "false", "false", "", "", false, false, null, null)
    ,new FieldMetaImpl("soortRoute", "soort-route", "soort-route-short", "soort-route-description", "text", String.class, 1, 0, null, "false", "false", "false", "mixed", false, false, null, null)
        ,new ObjectRelationMetaImpl( "routeFor", "route-for", "route-for-short", "route-for-description", ECWorkFlowRouteManagerFactory.getInstance(), false, "route = ?route")
};

    /**
     * Return meta data-objects describing the attributes of the objects maintained by this Manager.
     *
     * @return array of AttributeMetas.
     */
    public AttributeMeta[] getAttributes() {
        return attributes;
    }

    /**
     * Return the type of the objects maintained by this Manager.
     *
     * @return object type.
     */
    public Class getClassType() {
        return ECWorkFlowPreselectRoute.class;
    }

    /**
     * Return the name of the attribute of the objects maintained by this Manager which represents the name of the object.
     *
     * @return name-attribute name
     */
    public String getNameField() {
        // The same attribute serves as both name and description.
        return "soortRoute";
    }
    /**
     * Return the name of the attribute of the objects maintained by this Manager which represents the description (long name) of the object.
     *
     * @return description-attribute name
     */
    public String getDescriptionField() {
        return "soortRoute";
    }

    /**
     * Return the long (textual) name of the objects maintained by this Manager, used to generate the header in data tables etc.
     *
     * @return object text.
     */
    public String getTextKey() {
        return "e-c-work-flow-preselect-route";
    }

    /**
     * Return a short name usable in column headings of the objects maintained by this Manager.
     *
     * @return object short name.
     */
    public String getTextKeyShort() {
        return "e-c-work-flow-preselect-route-short";
    }

    /**
     * Return a description of the objects maintained by this Manager.
     *
     * @return entity describtion.
     */
    public String getTextKeyDescription() {
        return "e-c-work-flow-preselect-route-description";
    }

    /**
     * Return meta data-object describing the specified attribute of the objects maintained by this Manager.
     *
     * @return the AttributeMeta, or null if not found.
     */
    public AttributeMeta getAttribute(String name) {
        // Returns null for a null name or an unknown name. When names repeat, the first match
        // wins.
        if ( attributes == null || name == null) {
            return null;
        }
        for (int i = 0; i < attributes.length; ++i) {
            if (name.equals(attributes[i].getName())) {
                return attributes[i];
            }
        }
        return null;
    }
}
