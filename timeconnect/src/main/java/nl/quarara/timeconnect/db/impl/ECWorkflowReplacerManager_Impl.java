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
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECWorkflowReplacer;
import nl.quarara.timeconnect.db.ECWorkflowReplacerDataBean;
import nl.quarara.timeconnect.db.ECWorkflowReplacerManager;
import nl.quarara.timeconnect.db.ECWorkflowReplacerPK;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;
import nl.quarara.vegas.meta.impl.ObjectRelationMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class ECWorkflowReplacerManager_Impl extends BusinessObjectManager implements ECWorkflowReplacerManager {

    private static final String APPLICATION = "tc";

    private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    private static AttributeAccessor generalAccessor = new AttributeAccessor();
    private static boolean verbose = Log.debug();
    private static PersistenceMetaData pmd = PersistenceMetaDataECWorkflowReplacer.getInstance();

    /**
     * The order here is managerEnvironment, then managerUsernumber. It must match the primary key
     * order used in the SQL and in the cache keys.
     */
    static final String[] keys = {"managerEnvironment", "managerUsernumber",};

    private DBData dbd;
    private static Hashtable instances = new Hashtable();

    private ECWorkflowReplacerManager_Impl(DBData dbData) {
        super();
        dbd = dbData;
    }

    /**
     * Gets an instance of the default manager
     */
    public static ECWorkflowReplacerManager getInstance() {
        return getInstance(DBData.getDefaultDBData(APPLICATION));
    }

    /**
     * Gets an instance of the named manager
     */
    public static ECWorkflowReplacerManager getInstance(DBData dbd) {
        // A null DBData is rejected here, before it can be used as a table key.
        if (dbd == null) {
            throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
        }
        // There is one manager per DBData, keyed by DBData in a shared table. Later calls with an
        // equal DBData get the same instance.
        ECWorkflowReplacerManager_Impl inst = (ECWorkflowReplacerManager_Impl) instances.get(dbd);
        if (inst == null) {
            inst = new ECWorkflowReplacerManager_Impl(dbd);
            instances.put(dbd, inst);
        }

        return inst;
    }

    /**
     * Gets the DBData instance for this manager
     */
    public DBData getDBData() {
        return dbd;
    }

    /**
     * Creates an ECWorkflowReplacer
     */
    public ECWorkflowReplacer create(ECWorkflowReplacerDataBean bean) throws Exception {
        ECWorkflowReplacer_Impl impl = new ECWorkflowReplacer_Impl(dbd, bean);
        // assureStorage persists the new record. The bean is only wrapped, and its key fields
        // decide which row is written.
        impl.assureStorage();
        return impl;
    }

    /**
     * Creates an ECWorkflowReplacer
     */
    public ECWorkflowReplacer create(int _managerEnvironment, int _managerUsernumber) throws Exception {
        // Only the two key fields are supplied. The other attributes keep the defaults set by
        // ECWorkflowReplacer_Impl.
        ECWorkflowReplacer_Impl obj = new ECWorkflowReplacer_Impl(dbd, _managerEnvironment, _managerUsernumber);
        obj.assureStorage();
        return obj;
    }

    private ECWorkflowReplacerPK getPK(ResultSet rs) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();

        ECWorkflowReplacerPK inst = new ECWorkflowReplacerPK();
        // Column names come from pmd for this provider, so the same code works with any table
        // mapping.
        inst.setManagerEnvironment(rs.getInt(pmd.getFieldName("managerEnvironment", provider)));
        inst.setManagerUsernumber(rs.getInt(pmd.getFieldName("managerUsernumber", provider)));

        return inst;
    }

    /**
     * Try to find the requested ECWorkflowReplacer and create it if it doesn't exist.
     * @param key The key of the requested ECWorkflowReplacer
     * @return The requested ECWorkflowReplacer
     * @throws Exception If an exception occurred
     */
    public ECWorkflowReplacer findOrCreate(ECWorkflowReplacerPK key) throws Exception {
        ECWorkflowReplacer obj;

        try {
            obj = findByPrimaryKey(key);
        } catch (FinderException e) {
            obj = create(key.getManagerEnvironment(), key.getManagerUsernumber());
        }

        return obj;
    }

    /**
     * Creates a record in the database from the given data bean
     * and assures its storage.
     */
    public void add(ECWorkflowReplacerDataBean inst) throws Exception {
        // Works the same as create(bean) but does not return the stored object.
        ECWorkflowReplacer_Impl impl = new ECWorkflowReplacer_Impl(dbd, inst);
        impl.assureStorage();
    }

    /**
     * Remove a certain record from the database
     * @param the primary key
     * A RemoveException is thrown if no record with this key exists
     */
    public void removeByPrimaryKey(ECWorkflowReplacerPK key) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        // The cached object is looked up before the delete. An AtomicDBTransaction needs it to
        // pick the connection for update, and it may be null when the record is not cached.
        ECWorkflowReplacer cachedObject = getCachedObjectByPrimaryKey(key);

        DBConnection dbc;
        if (provider instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
        } else {
            dbc = provider.getConnection();
        }
        String pskey = "nl.quarara.timeconnect.db.ECWorkflowReplacer.removeByPrimaryKey";
        try {
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            // The statement is built only the first time this connection sees the key. After that
            // it is reused, so the SQL text must stay the same for a given pskey.
            if (prep == null) {
                prep = dbc.getPreparedStatement(pskey, " DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("managerEnvironment", provider) + "=? AND " + pmd.getFieldName("managerUsernumber", provider) + "=?");
            }

            // The bind order is managerEnvironment, then managerUsernumber, matching the
            // placeholders and the order in keys.
            prep.setInt(1, key.getManagerEnvironment());
            prep.setInt(2, key.getManagerUsernumber());
            int x = prep.executeUpdate();
            // A zero row count means nothing matched the key. The RemoveException then skips the
            // cache eviction below.
            if (x == 0) {
                throw new RemoveException("Key not found");
            }

            // The object is evicted only after a row was really deleted. This stops later
            // findByPrimaryKey calls from returning the removed record from the cache.
            if (cachedObject != null) {
                DBPersistenceManager.removeFromCache(cachedObject);
            }
        } catch (SQLException e) {
            // The cast to Object lets the instanceof test compile. JSQLException instances are
            // rethrown without logging, and all other SQL errors are logged first; every
            // SQLException is rethrown either way.
            if (!((Object) e instanceof JSQLException)) {
                Log.error(e.getMessage());
            }
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }

    /**
     * Find a record by it's primary key in the database
     * @param the primary
     * @return ECWorkflowReplacer, the ECWorkflowReplacer with the specified key
     * if this record is not found a FinderException will be thrown
     */
    public ECWorkflowReplacer findByPrimaryKey(ECWorkflowReplacerPK key) throws Exception {
        // The cache is checked first, so a cached instance is returned without any database
        // access.
        ECWorkflowReplacer eCWorkflowReplacer = getCachedObjectByPrimaryKey(key);
        if (eCWorkflowReplacer != null) {
            return eCWorkflowReplacer;
        } else {
            ResultSet rs = null;
            try {
                rs = getResultSet(key);
                return (ECWorkflowReplacer) getBusinessObject(rs);
            } finally {
                // rs is null when getResultSet threw, so there is nothing to close. A failure
                // while closing is only logged, so it cannot replace the returned object or the
                // original exception.
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception e) {
                        Log.error(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Returns a ResultSet with ECWorkflowReplacer entities. 
     * @param the primary key
     */
    public ResultSet getResultSet(ECWorkflowReplacerPK key) throws Exception {
        ResultSet rs = null;
        String pskey = "nl.quarara.timeconnect.db.ECWorkflowReplacer.findByPrimaryKey1";
        Object inst = null;
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();

        try {
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if (prep == null) {
                prep = dbc.getPreparedStatement(pskey, " SELECT *  FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("managerEnvironment", provider) + "=? AND " + pmd.getFieldName("managerUsernumber", provider) + "=?");
            }

            prep.setInt(1, key.getManagerEnvironment());
            prep.setInt(2, key.getManagerUsernumber());
            prep.executeQuery();
            rs = prep.getResultSet();
            // The cursor is left on the first row on purpose. Callers such as findByPrimaryKey
            // read that current row directly, so they must not call next() again or they would
            // skip the only match.
            if (!rs.next()) {
                try {
                    rs.close();
                } catch (SQLException ce) {
                    Log.error(ce.getMessage());
                }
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
     * Method to get a ECWorkflowReplacer from the CacheImplementation, using the primary key
     * @param the primary key
     * @return ECWorkflowReplacer, the ECWorkflowReplacer with the specified primary key
     * if it isn't in the cache, null is returned
     */
    public ECWorkflowReplacer getCachedObjectByPrimaryKey(ECWorkflowReplacerPK key) throws Exception {
        // Without a cache, null is returned, and callers then go to the database.
        Cache cache = DBPersistenceManager.getCache();
        if (cache == null) {
            return null;
        }
        // This key format must match the one built in getBusinessObject, or cached objects are
        // never found. For example, environment 1 and usernumber 500 give the prefix, then the DB
        // id, then "1_500".
        Object o = cache.get(new String("-429939466_" + dbd.getDBId() + key.getManagerEnvironment() + "_" + key.getManagerUsernumber()));

        return (ECWorkflowReplacer) o;
    }

    /**
     * Method to get a ConnectionProvider to get a connection
     * @return a ConnectionProvider
     */
    public ConnectionProvider getConnectionProvider() throws Exception {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    /**
     * Method to get the PermanceMetaData object for it's persistence info
     * @return PersistenceMetaData
     */
    public PersistenceMetaData getPersistenceMetaData() {
        return pmd;
    }

    /**
     * Updates records in the database using the provided where and set main clauses
     * @param the set main clause
     * @param the where clause
     * @return int the number of updated records
     */
    public int generalUpdate(String setClause, String whereClause) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();

        try {
            // The set and where clauses are translated together as one object query. Attribute
            // names in both are mapped to column names through pmd for this provider.
            String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider);
            // The connection is returned in finally whether the update succeeds or fails.
            return dbc.executeUpdate(update);
        } catch (SQLException e) {
            Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }

    /**
     * Deletes all records that match the provided where clause
     * @param the where clause
     * @return int the number of deleted records
     */
    public int generalDelete(String whereClause) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();

        try {
            // whereClause is written in attribute names and translated to column names. Every row
            // that matches is deleted, and the return value is the affected row count.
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
     * Gets the first record of the collection using a Query object
     * @param Query the Query object to be executed
     * @return ECWorkflowReplacer
     */
    public ECWorkflowReplacer getFirstObject(Query query) throws Exception {
        if (query == null) {
            // A null query falls back to a fresh default query. The other query methods use a
            // limit of 1000 in that case instead.
            query = QueryFactory.create();
        }
        // The caller's limit is saved and restored in finally. The Query passed in therefore keeps
        // its original maximum after this call, even if the call throws.
        int prevMax = query.getMaxObjects();
        query.setMaxObjects(1);
        try {
            // Each execute call passes a different mode code, and the cast must match the result
            // type for that code. Here 0 returns a single object.
            return (ECWorkflowReplacer) ((QueryImplementation) query).execute(this, (short) 0);
        } catch (Exception e) {
            throw e;
        } finally {
            query.setMaxObjects(prevMax);
        }
    }

    /**
     * Gets a Collection with Beans using a Query object
     * @param Query the Query object to be executed
     * @return Collection
     */
    public Collection getCollection(Query query) throws Exception {
        if (query == null) {
            // A null query becomes a query on this manager with no clauses and a limit of 1000
            // objects, so at most 1000 records are returned.
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (Collection) queryImpl.execute(this, (short) -1);
    }

    /**
     * Gets a ListIterator with ECWorkflowReplacer using a Query object.
     * This ListIterator can be used to traverse the result up and down
     * @param Query the Query object to be executed
     * @see nl.quarara.jsql.Query
     */
    public ListIterator getListIterator(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ListIterator) queryImpl.execute(this, (short) -2);
    }

    /**
     * Gets a XML Document using a Query object
     * @param Query the Query object to be executed
     * @return Document
     */
    public Document getDocument(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (Document) queryImpl.execute(this, (short) -3);
    }

    /**
     * Gets a XML DocumentFragment using a Query object
     * @param Query the Query object to be executed
     * @return DocumentFragment
     */
    public DocumentFragment getDocumentFragment(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (DocumentFragment) queryImpl.execute(this, (short) -4);
    }

    /**
     * Gets a ArrayList with XML DocumentFragments using a Query object
     * @param Query the Query object to be executed
     * @return ArrayList
     */
    public ArrayList getDocumentFragmentArrayList(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ArrayList) queryImpl.execute(this, (short) -5);
    }

    /**
     * Gets a Collection of ECWorkflowReplacer beans from the ResultSet. The datatype of the collection is ArrayList
     * @param the result from a query
     * @return Collection, an ArrayList with ECWorkflowReplacer beans
     */
    protected Collection getCollection(ResultSet rs) throws Exception {
        // Each row goes through getBusinessObject, so rows already cached come back as the cached
        // instances.
        ArrayListImpl impl = new ArrayListImpl();
        while (rs.next()) {
            impl.add(getBusinessObject(rs));
        }
        return (Collection) impl;
    }

    /**
     * Gets a Document with ECWorkflowReplacer elements from the ResultSet.
     * @param the result from a query
     * @return Document
     */
    protected Document getDocument(ResultSet resultSet) throws Exception {
        // The root element is "data". Each row adds one "ecworkflowreplacer" child.
        Document document = domImplementation.createDocument("", "data", null);
        Element root = document.getDocumentElement();
        collectResultElements(resultSet, root, getConnectionProvider());
        return document;
    }

    /**
     * Gets a DocumentFragment with ECWorkflowReplacer elements from the ResultSet.
     * @param the result from a query
     * @return DocumentFragment
     */
    protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception {
        Document document = domImplementation.createDocument("", "data", null);
        DocumentFragment documentFragment = document.createDocumentFragment();
        collectResultElements(resultSet, documentFragment, getConnectionProvider());
        return documentFragment;
    }

    /**
     * Gets a Collection of ECWorkflowReplacer DocuemntFragments from the ResultSet. The datatype of the collection is ArrayList
     * @param the result from a query
     * @return ArrayList, an ArrayList with ECWorkflowReplacer DocumentFragments
     */
    protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        Document document = domImplementation.createDocument("", "data", null);
        ArrayListImpl impl = new ArrayListImpl();
        while (resultSet.next()) {
            DocumentFragment documentFragment = document.createDocumentFragment();
            // All fragments share one owner document. This lets them be combined later without
            // importing nodes.
            org.w3c.dom.Node rec = documentFragment.appendChild(document.createElement("ecworkflowreplacer"));
            addBOFieldsToElement(resultSet, rec, provider);
            impl.add(documentFragment);

        }
        return (ArrayList) impl;
    }

    /**
     * Gets a ListIterator of ECWorkflowReplacer beans from the ResultSet.
     * @param the result from a query
     * @return ListIterator, an ListIteratorImpl with ECWorkflowReplacer beans
     * @see nl.quarara.jsql.Query
     */
    protected ListIterator getListIterator(ResultSet rs) throws Exception {
        // Rows already cached are reused here in the same way as in getCollection.
        ListIteratorImpl impl = new ListIteratorImpl();
        while (rs.next()) {
            impl.add(getBusinessObject(rs));
        }
        impl.pointer = 0; // reset position in the list
        return (ListIterator) impl;
    }

    /**
     * Gets a ECWorkflowReplacer bean from the CacheImplementation if possible, if possible, else
     * It creates a new one. 
     * When a bean is created, it's instance is cached.
     */
    protected Object getBusinessObject(ResultSet rs) throws Exception {
        Cache cache = DBPersistenceManager.getCache();
        if (cache != null) {
            ConnectionProvider provider = getConnectionProvider();
            // rs.getObject returns the column values as objects whose text form matches the int
            // text used in getCachedObjectByPrimaryKey. That keeps the two cache keys identical
            // for the same row.
            Object o = cache.get(new String("-429939466_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("managerEnvironment", provider)) + "_" + rs.getObject(pmd.getFieldName("managerUsernumber", provider))));
            if (o != null) {
                return o;
            }
        }

        //not found in cache, so create object there
        return DBPersistenceManager.cache(createBusinessObject(rs));
    }

    /**
     * Create an ECWorkflowReplacer bean from the ResultSet
     */
    private Object createBusinessObject(ResultSet rs) throws Exception {
        return new ECWorkflowReplacer_Impl(dbd, rs);
    }

    /**
     * Translate the ResultSet to a representation in XML tags
     */
    private void collectResultElements(ResultSet rs, org.w3c.dom.Node root, ConnectionProvider provider) throws Exception {
        Document doc = root.getOwnerDocument();
        while (rs.next()) {
            org.w3c.dom.Node rec = root.appendChild(doc.createElement("ecworkflowreplacer"));
            addBOFieldsToElement(rs, rec, provider);
        }
    }

    /**
     * Add the ResultSet fields to the Node 
     */
    public static void addBOFieldsToElement(ResultSet rs, org.w3c.dom.Node rec, ConnectionProvider provider) throws Exception {
        provider.getDBMapping();
        Document doc = rec.getOwnerDocument();
        Object o = null;
        String s = null;

        // A null or blank value produces no element. Consumers of the XML must treat a missing
        // child as an absent value, not as an empty string.
        if ((o = rs.getObject(pmd.getFieldName("managerEnvironment", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) {
            rec.appendChild(doc.createElement("managerenvironment")).appendChild(doc.createTextNode(s));
        }

        if ((o = rs.getObject(pmd.getFieldName("managerUsernumber", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) {
            rec.appendChild(doc.createElement("managerusernumber")).appendChild(doc.createTextNode(s));
        }

        if ((o = rs.getObject(pmd.getFieldName("vv1Environment", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) {
            rec.appendChild(doc.createElement("vv1environment")).appendChild(doc.createTextNode(s));
        }

        if ((o = rs.getObject(pmd.getFieldName("vv1Usernumber", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) {
            rec.appendChild(doc.createElement("vv1usernumber")).appendChild(doc.createTextNode(s));
        }

        if ((o = rs.getObject(pmd.getFieldName("vv2Environment", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) {
            rec.appendChild(doc.createElement("vv2environment")).appendChild(doc.createTextNode(s));
        }

        if ((o = rs.getObject(pmd.getFieldName("vv2Usernumber", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) {
            rec.appendChild(doc.createElement("vv2usernumber")).appendChild(doc.createTextNode(s));
        }
    }

    /**
     * Method to get an ExecutableQuery instance
     * @return ExecutableQuery
     * @see nl.quarara.vegas.ExecutableQuery
     */
    public ExecutableQuery getExecutableQuery() {
        return QueryFactory.create(this);
    }

    /**
     * Method to get a String array with keynames
     * @return String[] the array with the keynames
     */
    public String[] getKeyNames() {
        return keys;
    }

    /**
     * Metadata for each attribute in table order. The last entry links this record to a user
     * through managerEnvironment and managerUsernumber.
     */
    static final AttributeMeta[] attributes = { //
        new FieldMetaImpl("managerEnvironment",
                "manager-environment",
                "manager-environment-short",
                "manager-environment-description",
                "number",
                int.class,
                3,
                0,
                "0",
                "false",
                "false",
                "",
                "",
                false,
                false,
                null,
                null),
        new FieldMetaImpl("managerUsernumber",
                "manager-usernumber",
                "manager-usernumber-short",
                "manager-usernumber-description",
                "number",
                int.class,
                9,
                0,
                "0",
                "false",
                "false",
                "",
                "",
                false,
                false,
                null,
                null),
        new FieldMetaImpl("vv1Environment",
                "vv1-environment",
                "vv1-environment-short",
                "vv1-environment-description",
                "number",
                int.class,
                3,
                0,
                "0",
                "false",
                "false",
                "",
                "",
                false,
                false,
                null,
                null),
        new FieldMetaImpl("vv1Usernumber",
                "vv1-usernumber",
                "vv1-usernumber-short",
                "vv1-usernumber-description",
                "number",
                int.class,
                9,
                0,
                "0",
                "false",
                "false",
                "",
                "",
                false,
                false,
                null,
                null),
        new FieldMetaImpl("vv2Environment",
                "vv2-environment",
                "vv2-environment-short",
                "vv2-environment-description",
                "number",
                int.class,
                3,
                0,
                "0",
                "false",
                "false",
                "",
                "",
                false,
                false,
                null,
                null),
        new FieldMetaImpl("vv2Usernumber",
                "vv2-usernumber",
                "vv2-usernumber-short",
                "vv2-usernumber-description",
                "number",
                int.class,
                9,
                0,
                "0",
                "false",
                "false",
                "",
                "",
                false,
                false,
                null,
                null),
        new ObjectRelationMetaImpl("manager",
                "manager",
                "manager-short",
                "manager-description",
                ECUserManagerFactory.getInstance(),
                false,
                "environment = ?managerEnvironment AND usernumber = ?managerUsernumber")};

    /**
     * Method to get the AttributeMeta array for this Manager Object
     * @return AttributeMeta[] the array with AttributeMeta's
     * @see nl.quarara.vegas.meta.AttributeMeta
     */
    public AttributeMeta[] getAttributes() {
        return attributes;
    }

    /**
     * Method to get the Class 
     */
    public Class getClassType() {
        return ECWorkflowReplacer.class;
    }

    /**
     * Method to get the field that has the information to show as the name
     * of that ECWorkflowReplacer
     */
    public String getNameField() {
        // The name and the description both show managerUsernumber.
        return "managerUsernumber";
    }

    /**
     * Method to get the field that has the information to show as the description
     * of that ECWorkflowReplacer
     */
    public String getDescriptionField() {
        return "managerUsernumber";
    }

    /**
     * Method to get the text key for the name
     */
    public String getTextKey() {
        return "e-c-workflow-replacer";
    }

    /**
     * Method to get the text key for the short text
     */
    public String getTextKeyShort() {
        return "e-c-workflow-replacer-short";
    }

    /**
     * Method to get the text key for the description
     */
    public String getTextKeyDescription() {
        return "e-c-workflow-replacer-description";
    }

    /**
     * Gets a specific AttributeMeta object by name
     * @param the name of the attribute
     * @return AttributeMeta
     * @see nl.quarara.vegas.meta.AttributeMeta
     */
    public AttributeMeta getAttribute(String name) {
        // A null name gives null instead of an exception. Matching is exact and case sensitive.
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
