/*
 * Stores and reads workflow log rows for one database configuration. It creates, finds, deletes
 * and bulk-updates rows in the table that the shared PersistenceMetaData describes, and turns
 * query results into business objects, collections, list iterators or DOM XML. Instances come only
 * from getInstance, one per DBData, kept in a static map. Key lookups try the shared cache first,
 * and every row read from the database passes through getBusinessObject, which reuses a cached
 * object with the same key or builds and caches a new one. Each database method takes a connection
 * from the provider for its DBData and returns it in a finally block.
 */
package nl.quarara.timeconnect.db.impl;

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
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECWorkFlowLog;
import nl.quarara.timeconnect.db.ECWorkFlowLogDataBean;
import nl.quarara.timeconnect.db.ECWorkFlowLogManager;
import nl.quarara.timeconnect.db.ECWorkFlowLogPK;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodManagerFactory;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;
import nl.quarara.vegas.meta.impl.ObjectRelationMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ECWorkFlowLogManager_Impl extends BusinessObjectManager implements ECWorkFlowLogManager {
    /**
     * Application name used to pick the default DBData in the no-argument getInstance.
     */
    private static final String APPLICATION = "tc";
    /**
     * DOM factory shared by all instances; every XML result here starts from a new document it
     * creates with a "data" root element.
     */
    private static DOMImplementation domImplementation;
    static {
        domImplementation = DBConfig.getDOMImplementation();
    }
    private static AttributeAccessor generalAccessor = new AttributeAccessor();
    
    private static boolean verbose;
    static {
        verbose = Log.debug();
    }
    
    /**
     * Table and column mapping shared by all instances; every SQL string and column read in this
     * class resolves its table and column names through it, passing the current provider.
     */
    private static PersistenceMetaData pmd;
    static {
        pmd = PersistenceMetaDataECWorkFlowLog.getInstance();
    }
    /**
     * Maps each DBData to its manager and is guarded by synchronizing on itself in getInstance.
     * Nothing here removes entries, so a manager stays reachable for as long as the class is
     * loaded.
     */
    private static Hashtable instances = new Hashtable();
    /**
     * The configuration this manager works against; it is handed to every object it builds and is
     * used to find the connection provider and to build cache keys.
     */
    private DBData dbd;
    
    /**
     * One instance of this class exists per DBData. Instances are created by means of the getInstance() methods.
     */
    private ECWorkFlowLogManager_Impl(DBData dbData) {
        dbd = dbData;
    }
    
    /**
     * @return the instance for the default DBData of the application
     */
    public static ECWorkFlowLogManager getInstance() {
        // Delegates to the DBData overload, so a caller using the default configuration gets the
        // same instance as one that passes that DBData explicitly.
        return getInstance(DBData.getDefaultDBData(APPLICATION));
    }
    
    /**
     * @return the instance for the specified DBData reference
     */
    public static ECWorkFlowLogManager getInstance(DBData dbd) {
        // Null is rejected before the map lookup, because a Hashtable cannot hold a null key.
        if (dbd == null) {
            throw new java.lang.IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
        }
        // Lookup and insert happen under one lock, so two threads asking for the same DBData at
        // the same time get the same instance and neither overwrites the other's entry.
        synchronized (instances) {
            ECWorkFlowLogManager_Impl inst = (ECWorkFlowLogManager_Impl)instances.get(dbd);
            if (inst == null) {
                inst = new ECWorkFlowLogManager_Impl(dbd);
                instances.put(dbd, inst);
            }
            return inst;
        }
    }
    
    public DBData getDBData() {
        return dbd;
    }
    
    /**
     * Creates a new ECWorkFlowLog
     * @return the created ECWorkFlowLog
     * @throws JSQLException in case of errors
     */
    public ECWorkFlowLog create(ECWorkFlowLogDataBean bean) throws Exception {
        // The object is built from the bean and then written by assureStorage; it is returned only
        // after that call completes, so if storing fails the caller gets the exception and no
        // object.
        ECWorkFlowLog_Impl impl = new ECWorkFlowLog_Impl(dbd,bean);
        impl.assureStorage();
        return impl;
    }
    /**
     * Creates a new ECWorkFlowLog
     * @return the created ECWorkFlowLog
     * @throws JSQLException in case of errors
     */
    public ECWorkFlowLog create(Date _whenDate, Time _whenTime, long _route, int _step, int _normalManagerUsername, int _normalManagerEnvironment, String _transactionType, String _periodType) throws Exception {
        // Same as the bean overload, but built from the eight key values in primary key order; the
        // non-key columns keep whatever the constructor gives them.
        ECWorkFlowLog_Impl obj = new ECWorkFlowLog_Impl(dbd,_whenDate,_whenTime,_route,_step,_normalManagerUsername,_normalManagerEnvironment,_transactionType,_periodType);
        obj.assureStorage();
        return obj;
    }
    
    
    
    /**
     * @return an instance of ECWorkFlowLogPK based on the content of the actual ResultSet
     */
    private ECWorkFlowLogPK getPK(ResultSet rs) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        ECWorkFlowLogPK inst = new ECWorkFlowLogPK();
        inst.setWhenDate(rs.getDate(pmd.getFieldName("whenDate", provider)));
        inst.setWhenTime(rs.getTime(pmd.getFieldName("whenTime", provider)));
        inst.setRoute(rs.getLong(pmd.getFieldName("route", provider)));
        inst.setStep(rs.getInt(pmd.getFieldName("step", provider)));
        inst.setNormalManagerUsername(rs.getInt(pmd.getFieldName("normal_manager_username", provider)));
        inst.setNormalManagerEnvironment(rs.getInt(pmd.getFieldName("normal_manager_environment", provider)));
        inst.setTransactionType(rs.getString(pmd.getFieldName("transactionType", provider)));
        inst.setPeriodType(rs.getString(pmd.getFieldName("periodType", provider)));
        return inst;
    }
    
    /**
     * Returns a ECWorkFlowLog object having primary key equal to the argument.
     * If there is no such object in the database, the object will be created.
     * @param key the primary key of the requested object
     * @return the ECWorkFlowLog having primary key equal to key
     * or an instance of ECWorkFlowLog if that object does not exist
     * @exception FinderException in case of errors
     */
    public ECWorkFlowLog findOrCreate(ECWorkFlowLogPK key) throws Exception {
        // Only a FinderException from the lookup leads to creation; getResultSet throws one when
        // no row matches. Any other exception propagates unchanged, and a newly created object
        // carries only the key values.
        ECWorkFlowLog obj;
        try {
            obj = findByPrimaryKey(key);
        } catch (FinderException e) {
            obj = create(key.getWhenDate(),key.getWhenTime(),key.getRoute(),key.getStep(),key.getNormalManagerUsername(),key.getNormalManagerEnvironment(),key.getTransactionType(),key.getPeriodType());
        }
        return obj;
    }
    
    /**
     * Copies argument to a ECWorkFlowLog in table
     * @param inst the data to store
     * @exception Exception in case of errors
     */
    public void add(ECWorkFlowLogDataBean inst) throws Exception {
        ECWorkFlowLog_Impl impl = new ECWorkFlowLog_Impl(dbd, inst);
        impl.assureStorage();
    }
    
    /**
     * Removes the referenced ECWorkFlowLog
     * @exception RemoveException in case of errors
     */
    public void removeByPrimaryKey(ECWorkFlowLogPK key) throws Exception {
        // The cached object is looked up before the delete so that it can be evicted once the row
        // is gone.
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        ECWorkFlowLog cachedObject = getCachedObjectByPrimaryKey(key);
        DBConnection dbc;
        // Inside an atomic transaction the connection is requested from the transaction for the
        // cached object, which is null when nothing is cached; otherwise a plain connection is
        // taken from the provider.
        if (provider instanceof AtomicDBTransaction) {
            dbc = (DBConnection) ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject);
        } else {
            dbc = (DBConnection)provider.getConnection();
        }
        // The statement is cached on the connection under this name. The SQL is built only the
        // first time a connection sees the name; later calls reuse the statement and just rebind
        // the eight parameters.
        String pskey = "nl.quarara.timeconnect.db.ECWorkFlowLog.removeByPrimaryKey";
        try {
            int count;
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if (prep == null) {
                prep = dbc.getPreparedStatement(pskey
                , " DELETE FROM "+provider.getPrefix()+pmd.getTableName(provider)+" WHERE "+pmd.getFieldName("whenDate", provider)+"=?"
                    +" AND "+pmd.getFieldName("whenTime", provider)+"=?"
                    +" AND "+pmd.getFieldName("route", provider)+"=?"
                    +" AND "+pmd.getFieldName("step", provider)+"=?"
                    +" AND "+pmd.getFieldName("normal_manager_username", provider)+"=?"
                    +" AND "+pmd.getFieldName("normal_manager_environment", provider)+"=?"
                    +" AND "+pmd.getFieldName("transactionType", provider)+"=?"
                    +" AND "+pmd.getFieldName("periodType", provider)+"=?");
            }
            // Parameters follow the WHERE order exactly. A java.util.Date is converted because
            // setDate takes a java.sql.Date; a null date is bound as SQL NULL, which no "="
            // comparison matches, so such a key ends in the RemoveException below.
            prep.setDate(1, key.getWhenDate() == null ? null : new java.sql.Date(key.getWhenDate().getTime()));
            prep.setTime(2, key.getWhenTime());
            prep.setLong(3, key.getRoute());
            prep.setInt(4, key.getStep());
            prep.setInt(5, key.getNormalManagerUsername());
            prep.setInt(6, key.getNormalManagerEnvironment());
            prep.setString(7, key.getTransactionType());
            prep.setString(8, key.getPeriodType());
            // A count of 0 means no row had this key; for example, deleting the same key twice
            // throws RemoveException the second time and leaves the cache as it was.
            count = prep.executeUpdate();
            if (count == 0) {
                throw new RemoveException("Key not found");
            }
            // Eviction happens only after the delete affected a row, so a cached object is never
            // dropped while its row still exists.
            if (cachedObject != null) {
                DBPersistenceManager.removeFromCache(cachedObject);
            }
        } catch (SQLException e) {
            // JSQLException errors are rethrown without being logged again here; other SQL errors
            // are logged first. The cast to Object lets the instanceof test compile regardless of
            // how the two exception types are related.
            if (!((Object) e instanceof JSQLException)) {
                Log.error(e.getMessage());
            }
            throw e;
        } finally {
            // The connection goes back to the provider on every path, including the
            // RemoveException thrown above.
            provider.returnConnection(dbc);
        }
    }
    
    /**
     * @return the referenced ECWorkFlowLog
     * @exception FinderException in case of errors
     */
    public ECWorkFlowLog findByPrimaryKey(ECWorkFlowLogPK key) throws Exception {
        // A cache hit returns without touching the database, so a cached object is returned in
        // place of the stored row.
        ECWorkFlowLog eCWorkFlowLog = getCachedObjectByPrimaryKey(key);
        if ( eCWorkFlowLog != null)
            return eCWorkFlowLog;
        
        ResultSet rs = null;
        try {
            // getResultSet leaves the cursor on the matching row, so getBusinessObject reads it
            // without calling next. The result set is closed here whatever happens, and a failure
            // while closing is only logged.
            rs = getResultSet(key);
            return (ECWorkFlowLog)getBusinessObject(rs);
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
     * Runs the keyed SELECT and returns the ResultSet already positioned on the first matching
     * row, or throws FinderException when there is none. The caller owns the result set and must
     * close it.
     */
    public ResultSet getResultSet(ECWorkFlowLogPK key) throws Exception {
        ResultSet rs = null;
        // Uses a statement name different from the delete's, so both statements can be cached on
        // the same connection.
        String pskey = "nl.quarara.timeconnect.db.ECWorkFlowLog.findByPrimaryKey1";
        Object inst = null;
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = (DBConnection)provider.getConnection();
        try {
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if (prep == null) {
                prep = dbc.getPreparedStatement(
                pskey
                , " SELECT *  FROM "+provider.getPrefix()+pmd.getTableName(provider)+" WHERE "+pmd.getFieldName("whenDate", provider)+"=?"
                    +" AND "+pmd.getFieldName("whenTime", provider)+"=?"
                    +" AND "+pmd.getFieldName("route", provider)+"=?"
                    +" AND "+pmd.getFieldName("step", provider)+"=?"
                    +" AND "+pmd.getFieldName("normal_manager_username", provider)+"=?"
                    +" AND "+pmd.getFieldName("normal_manager_environment", provider)+"=?"
                    +" AND "+pmd.getFieldName("transactionType", provider)+"=?"
                    +" AND "+pmd.getFieldName("periodType", provider)+"=?"
                );
            }
            // Binds the key the same way removeByPrimaryKey does; a null whenDate matches no row
            // and leads to FinderException.
            prep.setDate(1, key.getWhenDate() == null ? null : new java.sql.Date(key.getWhenDate().getTime()));
            prep.setTime(2, key.getWhenTime());
            prep.setLong(3, key.getRoute());
            prep.setInt(4, key.getStep());
            prep.setInt(5, key.getNormalManagerUsername());
            prep.setInt(6, key.getNormalManagerEnvironment());
            prep.setString(7, key.getTransactionType());
            prep.setString(8, key.getPeriodType());
            // The boolean result of the call is ignored; the rows are taken from getResultSet on
            // the next line.
            prep.executeQuery();
            rs = prep.getResultSet();
            // This single next() both tests that a row exists and positions the cursor for the
            // caller.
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
    
    public ECWorkFlowLog getCachedObjectByPrimaryKey(ECWorkFlowLogPK key) throws Exception {
        // Returns null when no cache is configured, so callers fall back to the database. Example:
        // with DBId 1, route 12, step 2, manager username 40, environment 5 and types "A" and "M",
        // the key is the prefix, "1", the date with no separator in front of it, "_", the time,
        // then "_12_2_40_5_A_M". A null date becomes the text "null" through string concatenation.
        Cache cache = DBPersistenceManager.getCache();
        if (cache == null) {
            return null;
        }
        // Cache key is a fixed prefix, then the database id, then the string form of each key
        // field in primary key order, an underscore between two fields. It must match the key
        // built from a result row in getBusinessObject exactly, or lookups here will miss objects
        // that were cached there.
        Object o = cache.get(new String("-1514887316_" + dbd.getDBId() + (key.getWhenDate() == null ? null : new java.sql.Date(key.getWhenDate().getTime())) + "_" + key.getWhenTime() + "_" + key.getRoute() + "_" + key.getStep() + "_" + key.getNormalManagerUsername() + "_" + key.getNormalManagerEnvironment() + "_" + key.getTransactionType() + "_" + key.getPeriodType()));
        return (ECWorkFlowLog)o;
    }
    
    public ConnectionProvider getConnectionProvider() throws Exception {
        // The provider is looked up from DBPersistenceManager on each call instead of being kept
        // in the instance.
        return DBPersistenceManager.getConnectionProvider(dbd);
    }
    
    public PersistenceMetaData getPersistenceMetaData() {
        return pmd;
    }
    
    public int generalUpdate(String setClause, String whereClause) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = (DBConnection)provider.getConnection();
        try {
            // The SET and WHERE texts are joined and translated together, from object field names
            // to column names, by QueryTranslator, then run as one statement that returns the
            // number of changed rows. No cached object is updated or evicted here.
            String update = "UPDATE "+provider.getPrefix()+pmd.getTableName(provider)+" SET "+QueryTranslator.translateObjectQuery(setClause+" WHERE "+whereClause, pmd, provider);
            return dbc.executeUpdate(update);
        } catch (SQLException e) {
            // Every SQL error is logged here before being rethrown, including JSQLException,
            // unlike the keyed methods above.
            Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }
    
    public int generalDelete(String whereClause) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = (DBConnection)provider.getConnection();
        try {
            // Translates only the WHERE text, as generalUpdate does; returns the number of deleted
            // rows. Nothing here touches the cache, so objects for deleted rows stay cached.
            String delete = "DELETE FROM "+provider.getPrefix()+pmd.getTableName(provider)+" WHERE "+QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
            return dbc.executeUpdate(delete);
        } catch (SQLException e) {
            Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }
    
    /**
     * @return the first referenced ECWorkFlowLog
     * @param query formal condition
     * @exception FinderException in case of errors
     */
    public ECWorkFlowLog getFirstObject(Query query) throws Exception {
        // A null query is replaced by a fresh one from QueryFactory.create(). Any query passed in
        // must be a QueryImplementation, or the cast below throws ClassCastException.
        if (query == null) {
            query = QueryFactory.create();
        }
        // The limit is forced to one row for this call and the caller's own limit is restored in
        // finally, so a shared query object keeps its setting even when execute throws.
        int prevMax = query.getMaxObjects();
        query.setMaxObjects(1);
        try {
            // Mode code 0 asks execute for a single object, which is cast to ECWorkFlowLog.
            return (ECWorkFlowLog)((QueryImplementation)query).execute(this, (short) 0);
        } catch (Exception e) {
            throw e;
        } finally {
            query.setMaxObjects(prevMax);
        }
    }
    
    /**
     * @return the referenced ECWorkFlowLog objects
     * @param query formal condition
     * @exception FinderException in case of errors
     */
    public Collection getCollection(Query query) throws Exception {
        // Without a query, a default one for this manager is created; mode code -1 makes execute
        // return a Collection.
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (Collection)queryImpl.execute(this, (short) -1);
    }
    
    /**
     * @return the referenced ECWorkFlowLog objects
     * @param query formal condition
     * @exception FinderException in case of errors
     */
    public ListIterator getListIterator(Query query) throws Exception {
        // Mode code -2 makes execute return a ListIterator; a null query gets the same default as
        // getCollection.
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ListIterator)queryImpl.execute(this, (short) -2);
    }
    
    
    /**
     * @return the referenced ECWorkFlowLog objects in XML format
     * @param query formal condition
     * @exception FinderException in case of errors
     */
    public Document getDocument(Query query) throws Exception {
        // Mode code -3 makes execute return a whole DOM Document.
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (Document)queryImpl.execute(this, (short) -3);
    }
    
    /**
     * @return the referenced ECWorkFlowLog objects in XML format
     * @param query formal condition
     * @exception FinderException in case of errors
     */
    public DocumentFragment getDocumentFragment(Query query) throws Exception {
        // Mode code -4 makes execute return a DocumentFragment.
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (DocumentFragment)queryImpl.execute(this, (short) -4);
    }
    
    /**
     * @return the referenced ECWorkFlowLog objects in XML format
     * @param query formal condition
     * @exception FinderException in case of errors
     */
    public ArrayList getDocumentFragmentArrayList(Query query) throws Exception {
        // Mode code -5 makes execute return a list of fragments.
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ArrayList)queryImpl.execute(this, (short) -5);
    }
    
    /**
     * @param rs java.sql.ResultSet containing O/R Objects
     * @return the described Objects in a group
     * @exception Exception in case of errors
     */
    protected Collection getCollection(ResultSet rs) throws Exception {
        // Reads every remaining row; each row goes through getBusinessObject, so rows that are
        // already cached come back as the same instances. An empty result set gives an empty list.
        ArrayListImpl impl = new ArrayListImpl();
        while (rs.next()) {
            ((ArrayList)(Object)impl).add( getBusinessObject(rs));
        }
        return (Collection)impl;
    }
    
    /**
     * @param resultSet java.sql.ResultSet containing O/R Objects
     * @return the described Objects in a document
     * @exception Exception in case of errors
     */
    protected Document getDocument(ResultSet resultSet) throws Exception {
        // Records become children of the root "data" element, one "ecworkflowlog" element per row,
        // in result order.
        Document document = domImplementation.createDocument("", "data", null);
        Element root = document.getDocumentElement();
        collectResultElements(resultSet, root, getConnectionProvider());
        return document;
    }
    
    /**
     * @param resultSet java.sql.ResultSet containing O/R Objects
     * @return the described Objects in a document fragment
     * @exception Exception in case of errors
     */
    protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception {
        // The fragment belongs to a new document whose "data" root stays empty; the records go
        // into the fragment only, for the caller to insert.
        Document document = domImplementation.createDocument("", "data", null);
        DocumentFragment documentFragment = document.createDocumentFragment();
        collectResultElements(resultSet, documentFragment, getConnectionProvider());
        return documentFragment;
    }
    
    /**
     * @param resultSet java.sql.ResultSet containing O/R Objects
     * @return a reference for each of the  described Objects in a document fragment
     * @exception Exception in case of errors
     */
    protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception {
        // All fragments share one owner document, so they can be appended into one tree without
        // importing; each fragment holds exactly one "ecworkflowlog" element.
        ConnectionProvider provider = getConnectionProvider();
        Document document = domImplementation.createDocument("", "data", null);
        ArrayListImpl impl = new ArrayListImpl();
        while (resultSet.next()) {
            DocumentFragment documentFragment = document.createDocumentFragment();
            Node rec = documentFragment.appendChild(document.createElement("ecworkflowlog"));
            addBOFieldsToElement(resultSet, rec, provider);
            ((ArrayList)(Object)impl).add(documentFragment);
        }
        return (ArrayList)(Object)impl;
    }
    
    /**
     * @param rs java.sql.ResultSet containing O/R Objects
     * @return a ListIterator containing the described Objects
     * @exception Exception in case of errors
     */
    protected ListIterator getListIterator(ResultSet rs) throws Exception {
        // Rows are turned into objects through getBusinessObject, so cached instances are reused
        // here as well.
        ListIteratorImpl impl = new ListIteratorImpl();
        while (rs.next()) {
            ((ListIterator)impl).add(getBusinessObject(rs));
        }
        // Each add through a ListIterator moves its cursor past the new element, so the pointer is
        // reset to 0 and the caller starts at the first object.
        impl.pointer = 0;
        return (ListIterator)impl;
    }
    
    /**
     * @param rs java.sql.ResultSet containing a row
     * @return the (possibly cached) object corresponding to the row
     * @exception Exception in case of errors
     */
    protected Object getBusinessObject(ResultSet rs) throws Exception {
        // Builds the same key as getCachedObjectByPrimaryKey, but from the row's column values
        // read with getObject. Their string forms must equal those of the key fields, for example
        // java.sql.Date and Time on both sides, or a lookup misses and the row gets a second cache
        // entry.
        Cache cache = DBPersistenceManager.getCache();
        if (cache != null) {
            ConnectionProvider provider = getConnectionProvider();
            Object o = cache.get(new String("-1514887316_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("whenDate", provider)) + "_" + rs.getObject(pmd.getFieldName("whenTime", provider)) + "_" + rs.getObject(pmd.getFieldName("route", provider)) + "_" + rs.getObject(pmd.getFieldName("step", provider)) + "_" + rs.getObject(pmd.getFieldName("normal_manager_username", provider)) + "_" + rs.getObject(pmd.getFieldName("normal_manager_environment", provider)) + "_" + rs.getObject(pmd.getFieldName("transactionType", provider)) + "_" + rs.getObject(pmd.getFieldName("periodType", provider))));
            if (o != null) {
                return o;
            }
        }
        // On a miss, or when no cache is configured, a new object is built from the current row
        // and passed to DBPersistenceManager.cache; the value that call returns is what the caller
        // gets.
        return DBPersistenceManager.cache(createBusinessObject(rs));
    }
    
    private Object createBusinessObject(ResultSet rs) throws Exception {
        // Builds the object from the row the cursor is on; it does not move the cursor.
        return	new ECWorkFlowLog_Impl(dbd,rs);
    }
    
    private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception {
        // New elements are created in the root's owner document, so this works both for a document
        // element and for a fragment; the loop consumes all remaining rows.
        Document doc = root.getOwnerDocument();
        while (rs.next()) {
            Node rec = root.appendChild(doc.createElement("ecworkflowlog"));
            addBOFieldsToElement(rs, rec, provider);
        }
    }
    
    public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception {
        // Writes one child element per column whose value is non-null and not blank after
        // trimming; a missing or blank value produces no element at all, not an empty one. Element
        // names are the lowercased field names, and because the method is static it needs no
        // manager instance.
        provider.getDBMapping();
        Document doc = rec.getOwnerDocument();
        Object o = null;
        String s = null;
        // Dates and times use typed getters, so their text follows java.sql.Date and Time
        // formatting; the other numbers and booleans come from getObject, so their text is
        // whatever String.valueOf gives for the driver's type.
        if (((o = rs.getDate(pmd.getFieldName("whenDate", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0))
            rec.appendChild(doc.createElement("whendate")).appendChild(doc.createTextNode(s));
        if (((o = rs.getTime(pmd.getFieldName("whenTime", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0))
            rec.appendChild(doc.createElement("whentime")).appendChild(doc.createTextNode(s));
        if (((o = rs.getObject(pmd.getFieldName("accord", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0))
            rec.appendChild(doc.createElement("accord")).appendChild(doc.createTextNode(s));
        if (((o = rs.getObject(pmd.getFieldName("step", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0))
            rec.appendChild(doc.createElement("step")).appendChild(doc.createTextNode(s));
        if (((o = rs.getObject(pmd.getFieldName("route", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0))
            rec.appendChild(doc.createElement("route")).appendChild(doc.createTextNode(s));
        if (((o = rs.getObject(pmd.getFieldName("by_usernumber", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0))
            rec.appendChild(doc.createElement("by_usernumber")).appendChild(doc.createTextNode(s));
        if (((o = rs.getObject(pmd.getFieldName("by_environment", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0))
            rec.appendChild(doc.createElement("by_environment")).appendChild(doc.createTextNode(s));
        if (((o = rs.getObject(pmd.getFieldName("normal_manager_username", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0))
            rec.appendChild(doc.createElement("normal_manager_username")).appendChild(doc.createTextNode(s));
        if (((o = rs.getObject(pmd.getFieldName("normal_manager_environment", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0))
            rec.appendChild(doc.createElement("normal_manager_environment")).appendChild(doc.createTextNode(s));
        // Text columns are written as CDATA sections, so their content is not escaped; a value
        // made only of spaces is skipped, just as null is.
        if (((s = rs.getString(pmd.getFieldName("preselect", provider))) != null ) && ((s = s.trim()).length() > 0)) {
            rec.appendChild(doc.createElement("preselect")).appendChild(doc.createCDATASection(s));
        }
        if (((o = rs.getObject(pmd.getFieldName("columndefinition", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0))
            rec.appendChild(doc.createElement("columndefinition")).appendChild(doc.createTextNode(s));
        if (((o = rs.getObject(pmd.getFieldName("environment", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0))
            rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s));
        if (((o = rs.getObject(pmd.getFieldName("year", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0))
            rec.appendChild(doc.createElement("year")).appendChild(doc.createTextNode(s));
        if (((o = rs.getObject(pmd.getFieldName("period", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0))
            rec.appendChild(doc.createElement("period")).appendChild(doc.createTextNode(s));
        if (((o = rs.getObject(pmd.getFieldName("replace1Environment", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0))
            rec.appendChild(doc.createElement("replace1environment")).appendChild(doc.createTextNode(s));
        if (((o = rs.getObject(pmd.getFieldName("replace1Username", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0))
            rec.appendChild(doc.createElement("replace1username")).appendChild(doc.createTextNode(s));
        if (((o = rs.getObject(pmd.getFieldName("replace2Environment", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0))
            rec.appendChild(doc.createElement("replace2environment")).appendChild(doc.createTextNode(s));
        if (((o = rs.getObject(pmd.getFieldName("replace2Username", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0))
            rec.appendChild(doc.createElement("replace2username")).appendChild(doc.createTextNode(s));
        // Both text key columns follow the same CDATA rule; a blank transaction or period type
        // leaves its element out.
        if (((s = rs.getString(pmd.getFieldName("transactionType", provider))) != null ) && ((s = s.trim()).length() > 0)) {
            rec.appendChild(doc.createElement("transactiontype")).appendChild(doc.createCDATASection(s));
        }
        if (((s = rs.getString(pmd.getFieldName("periodType", provider))) != null ) && ((s = s.trim()).length() > 0)) {
            rec.appendChild(doc.createElement("periodtype")).appendChild(doc.createCDATASection(s));
        }
        if (((o = rs.getObject(pmd.getFieldName("acceptBoth", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0))
            rec.appendChild(doc.createElement("acceptboth")).appendChild(doc.createTextNode(s));
        if (((o = rs.getObject(pmd.getFieldName("currentStep", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0))
            rec.appendChild(doc.createElement("currentstep")).appendChild(doc.createTextNode(s));
        if (((o = rs.getObject(pmd.getFieldName("projectLeaderStep", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0))
            rec.appendChild(doc.createElement("projectleaderstep")).appendChild(doc.createTextNode(s));
        // The foreign key column is also written as CDATA, under the fully lowercased column name.
        if (((s = rs.getString(pmd.getFieldName("FK_ECWorkflowAcceptedPeriod_Done_transactionType", provider))) != null ) && ((s = s.trim()).length() > 0)) {
            rec.appendChild(doc.createElement("fk_ecworkflowacceptedperiod_done_transactiontype")).appendChild(doc.createCDATASection(s));
        }
    }
    
    public ExecutableQuery getExecutableQuery() {
        // Returns a query bound to this manager, ready for the caller to add conditions.
        return QueryFactory.create(this);
    }
    
    /**
     * Attribute names of the primary key, in the same order as the key setters and the eight
     * statement parameters above; changing the order in one place means changing it in all of
     * them.
     */
    static final String[] keys = { "whenDate"
    ,"whenTime"
    ,"route"
    ,"step"
    ,"normalManagerUsername"
    ,"normalManagerEnvironment"
    ,"transactionType"
    ,"periodType"
    };
    public String[] getKeyNames() {
        return keys;
    }
    
    /**
     * Field entries describe the columns with their type name, Java class and default value text;
     * relation entries point at other managers. The "done" relation matches the related
     * timestampTime, periodType and timestampDate with this log's whenTime, periodType and
     * whenDate.
     */
    static final AttributeMeta[] attributes = {
        new FieldMetaImpl("whenDate", "when-date", "when-date-short", "when-date-description", "date", Date.class, 0, 0, "2000-01-01", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("whenTime", "when-time", "when-time-short", "when-time-description", "time", Time.class, 0, 0, "00:00:00", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("accord", "accord", "accord-short", "accord-description", "boolean", boolean.class, 0, 0, "false", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("step", "step", "step-short", "step-description", "number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("route", "route", "route-short", "route-description", "number", long.class, 10, 0, "0", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("byUsernumber", "by-usernumber", "by-usernumber-short", "by-usernumber-description", "number", Integer.class, 9, 0, "0", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("byEnvironment", "by-environment", "by-environment-short", "by-environment-description", "number", Integer.class, 3, 0, "0", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("normalManagerUsername", "normal-manager-username", "normal-manager-username-short", "normal-manager-username-description", "number", int.class, 9, 0, "0", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("normalManagerEnvironment", "normal-manager-environment", "normal-manager-environment-short", "normal-manager-environment-description", "number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("preselect", "preselect", "preselect-short", "preselect-description", "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("columndefinition", "columndefinition", "columndefinition-short", "columndefinition-description", "number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("environment", "environment", "environment-short", "environment-description", "number", Integer.class, 3, 0, "0", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("year", "year", "year-short", "year-description", "number", Integer.class, 4, 0, "0", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("period", "period", "period-short", "period-description", "number", Integer.class, 3, 0, "0", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("replace1Environment", "replace1-environment", "replace1-environment-short", "replace1-environment-description", "number", Integer.class, 3, 0, "0", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("replace1Username", "replace1-username", "replace1-username-short", "replace1-username-description", "number", Integer.class, 9, 0, "0", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("replace2Environment", "replace2-environment", "replace2-environment-short", "replace2-environment-description", "number", Integer.class, 3, 0, "0", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("replace2Username", "replace2-username", "replace2-username-short", "replace2-username-description", "number", Integer.class, 9, 0, "0", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("transactionType", "transaction-type", "transaction-type-short", "transaction-type-description", "text", String.class, 1, 0, null, "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("periodType", "period-type", "period-type-short", "period-type-description", "text", String.class, 1, 0, null, "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("acceptBoth", "accept-both", "accept-both-short", "accept-both-description", "boolean", boolean.class, 0, 0, "false", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("currentStep", "current-step", "current-step-short", "current-step-description", "boolean", boolean.class, 0, 0, "false", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("projectLeaderStep", "project-leader-step", "project-leader-step-short", "project-leader-step-description", "boolean", boolean.class, 0, 0, "false", "false", "false", "", "", false, false, null, null),
        new ObjectRelationMetaImpl("byManager", "by-manager", "by-manager-short", "by-manager-description", ECUserManagerFactory.getInstance(), false, null),
        new ObjectRelationMetaImpl("done", "done", "done-short", "done-description", ECWorkflowAcceptedPeriodManagerFactory.getInstance(), false, "timestampTime = ?whenTime AND periodType = ?periodType AND timestampDate = ?whenDate"),
        new ObjectRelationMetaImpl("byReplace1Manager", "by-replace1-manager", "by-replace1-manager-short", "by-replace1-manager-description", ECUserManagerFactory.getInstance(), false, null),
        new ObjectRelationMetaImpl("byReplace2Manager", "by-replace2-manager", "by-replace2-manager-short", "by-replace2-manager-description", ECUserManagerFactory.getInstance(), false, null)
    };
    public AttributeMeta[] getAttributes() {
        // The shared static array itself is returned, so a caller that changes an element changes
        // it for every manager.
        return attributes;
    }
    
    public java.lang.Class getClassType() {
        return ECWorkFlowLog.class;
    }
    
    public String getNameField() {
        // Name and description both use periodType, so any display built from these two fields
        // shows the same value twice.
        return "periodType";
    }
    
    public String getDescriptionField() {
        return "periodType";
    }
    
    public String getTextKey() {
        // Text resource keys for the type's label, short label and description, following the same
        // pattern as the attribute entries.
        return "e-c-work-flow-log";
    }
    
    public String getTextKeyShort() {
        return "e-c-work-flow-log-short";
    }
    
    public String getTextKeyDescription() {
        return "e-c-work-flow-log-description";
    }
    
    public AttributeMeta getAttribute(String name) {
        // Linear, case-sensitive search by attribute name that returns the first match, or null
        // for a null name or no match. Names are object names, not column names: "byUsernumber"
        // finds its entry, while "by_usernumber" returns null. Relation entries such as "done" are
        // found too.
        if (attributes == null || name == null) return null;
        for (int i = 0; i < attributes.length; i++) {
            if (name.equals(attributes[i].getName())) {
                return attributes[i];
            }
        }
        return null;
    }
}
