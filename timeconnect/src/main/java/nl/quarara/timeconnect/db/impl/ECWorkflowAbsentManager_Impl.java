/*
 * Manages the stored workflow-absence records, each identified by environment, user number, start
 * date and until date. A static table keeps one manager per DBData, and each manager passes its
 * DBData into every business object it builds and into every connection and cache lookup.
 * Single-row create, find and remove use prepared statements kept on the connection under string
 * keys. Query-based reads go through QueryImplementation with a short mode, and the protected
 * ResultSet methods turn rows into cached business objects or DOM elements. Business objects are
 * always fetched from or put into the shared DBPersistenceManager cache, under keys built by two
 * methods that must agree.
 */
package nl.quarara.timeconnect.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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
import nl.quarara.timeconnect.db.ECWorkflowAbsent;
import nl.quarara.timeconnect.db.ECWorkflowAbsentDataBean;
import nl.quarara.timeconnect.db.ECWorkflowAbsentManager;
import nl.quarara.timeconnect.db.ECWorkflowAbsentPK;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;
import nl.quarara.vegas.meta.impl.ObjectRelationMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ECWorkflowAbsentManager_Impl extends BusinessObjectManager implements ECWorkflowAbsentManager {
    /**
     * Application name used only to look up the default DBData in the no-argument getInstance.
     */
    private static final String APPLICATION = "tc";
    /**
     * Shared DOM factory; each document-building call creates its own new document with a "data"
     * root from it.
     */
    private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    private static AttributeAccessor generalAccessor = new AttributeAccessor();
    private static boolean verbose;
    /**
     * Maps the logical field names (environment, usernumber, start, until) and the table name to
     * real column and table names for a given connection provider; static, so it is shared by
     * every instance whatever its DBData.
     */
    private static PersistenceMetaData pmd;
    /**
     * Registry from DBData to manager, so lookups depend on how DBData defines equals and
     * hashCode.
     */
    private static Hashtable instances;
    /**
     * DB settings this manager was registered under; they choose the connection provider and form
     * part of every cache key.
     */
    private DBData dbd;

    static {
        verbose = Log.debug();
        pmd = PersistenceMetaDataECWorkflowAbsent.getInstance();
        instances = new Hashtable();
    }

    /**
     * private constructor to prevent instantiation
     *
     * @param dbData DB infomration
     */
    private ECWorkflowAbsentManager_Impl(DBData dbData) {
        dbd = dbData;
    }

    /**
     * Returns an instance of the manager for an ecworkflowabsent business object.
     * if an instance with these DB settings exists, that instance is used again.
     *
     * @return the requested instance (or a newly created instance)
     */
    public static ECWorkflowAbsentManager getInstance() {
        // Delegates with the default DBData of the "tc" application, so repeated calls return the
        // same registered manager.
        return getInstance(DBData.getDefaultDBData(APPLICATION));
    }

    /**
     * Returns an instance of the manager for an ecworkflowabsent business object.
     * if an instance with these DB settings exists, that instance is used again.
     *
     * @param dbd db information
     * @return the requested instance (or a newly created instance)
     */
    public static ECWorkflowAbsentManager getInstance(DBData dbd) {
        // Rejected up front because a Hashtable cannot hold a null key and the manager could not
        // reach a database without it.
        if (dbd == null) {
            throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
        }
        // Two equal DBData values share one manager; a new one is created and registered only on
        // the first request.
        ECWorkflowAbsentManager_Impl inst = (ECWorkflowAbsentManager_Impl) instances.get(dbd);
        if (inst == null) {
            inst = new ECWorkflowAbsentManager_Impl(dbd);
            instances.put(dbd, inst);
        }
        return (ECWorkflowAbsentManager) inst;
    }

    public DBData getDBData() {
        return dbd;
    }

    @Override
    public ECWorkflowAbsent create(ECWorkflowAbsentDataBean bean) throws Exception {
        // Builds the object from the bean with this manager's DBData and calls assureStorage
        // before handing it back.
        ECWorkflowAbsent_Impl impl = new ECWorkflowAbsent_Impl(dbd, bean);
        impl.assureStorage();

        return impl;
    }
    ////////////////////////////////////////////////////////////////////////
    // create


    public ECWorkflowAbsent create(int _environment, int _usernumber, java.util.Date _start, java.util.Date _until)
            throws Exception {
        // Same as the bean variant but from the four key values; findOrCreate uses it when no
        // matching row exists.
        ECWorkflowAbsent_Impl obj = new ECWorkflowAbsent_Impl(dbd, _environment, _usernumber, _start, _until);
        obj.assureStorage();
        return obj;
    }

    ////////////////////////////////////////////////////////////////////////
    // add


    public void add(ECWorkflowAbsentDataBean inst)
            throws Exception {
        // Does the same work as create(bean) but returns nothing to the caller.
        ECWorkflowAbsent_Impl impl = new ECWorkflowAbsent_Impl(dbd, inst);
        impl.assureStorage();
    }

    ////////////////////////////////////////////////////////////////////////

    private ECWorkflowAbsentPK getPK(ResultSet rs)
            throws Exception {
        // Rebuilds a key from the current row of the result set; the two dates are read with
        // getDate, so they come back as java.sql.Date values.
        ConnectionProvider cp = getConnectionProvider();
        cp.getDBMapping();
        ECWorkflowAbsentPK inst = new ECWorkflowAbsentPK();
        inst.setEnvironment(rs.getInt(pmd.getFieldName("environment", cp)));
        inst.setUsernumber(rs.getInt(pmd.getFieldName("usernumber", cp)));
        inst.setStart(rs.getDate(pmd.getFieldName("start", cp)));
        inst.setUntil(rs.getDate(pmd.getFieldName("until", cp)));
        return inst;
    }

    public ECWorkflowAbsent
    findOrCreate(ECWorkflowAbsentPK key)
            throws Exception {
        ECWorkflowAbsent obj;
        try {
            // A FinderException here means no matching row, so the record is created from the same
            // four key values; any other exception propagates unchanged.
            obj = findByPrimaryKey(key);
        } catch (FinderException e) {
            obj = create(key.getEnvironment(), key.getUsernumber(), key.getStart(), key.getUntil());
        }
        return obj;
    }

    ////////////////////////////////////////////////////////////////////////
    // removeByPrimaryKey


    public void removeByPrimaryKey(ECWorkflowAbsentPK key)
            throws Exception {


        ConnectionProvider cp = getConnectionProvider();
        cp.getDBMapping();
        /* try to get the Object from the cache */
        ECWorkflowAbsent cachedObject = getCachedObjectByPrimaryKey(key);
        /* inside a transaction the update connection of the object is used */
        DBConnection dbc;
        // Within an AtomicDBTransaction the delete runs on the connection tied to the cached
        // object, which may be null when nothing is cached; otherwise any pooled connection is
        // used.
        if (cp instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction) cp).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
        } else {
            dbc = cp.getConnection();
        }
        // Names the prepared statement kept by the connection; only the first use on a connection
        // builds the DELETE text, later calls reuse it.
        String pskey =
                "nl.quarara.timeconnect.db.ECWorkflowAbsent.removeByPrimaryKey";
        try {
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if (prep == null) {
                prep =
                        dbc.getPreparedStatement(pskey,
                                " DELETE FROM " + cp.getPrefix() + pmd.getTableName(cp) + " WHERE "
                                        + pmd.getFieldName("environment", cp) + "=? AND "
                                        + pmd.getFieldName("usernumber", cp) + "=? AND "
                                        + pmd.getFieldName("start", cp) + "=? AND "
                                        + pmd.getFieldName("until", cp) + "=?");
            }
            prep.setInt(1, key.getEnvironment());
            prep.setInt(2, key.getUsernumber());
            // Dates are bound as java.sql.Date; a null date binds SQL NULL, and "column = NULL"
            // matches no row in SQL, so such a key ends in the RemoveException below.
            prep.setDate(3, key.getStart() == null ? null :
                    new java.sql.Date(key.getStart().getTime()));
            prep.setDate(4, key.getUntil() == null ? null :
                    new java.sql.Date(key.getUntil().getTime()));
            // Zero deleted rows raises RemoveException; the cache is cleared only after at least
            // one row was really deleted.
            int x = prep.executeUpdate();
            if (x == 0) {
                throw new RemoveException("Key not found");
            }
            if (cachedObject != null) DBPersistenceManager.removeFromCache(cachedObject);
        } catch (SQLException e) {
            // Only plain SQLExceptions are logged, not the library's own JSQLException subtype;
            // both are rethrown.
            if (!(e instanceof JSQLException)) {
                Log.error(e.getMessage());
            }
            throw e;
        } finally {
            // The connection goes back to the provider on every path, including the
            // RemoveException one.
            cp.returnConnection(dbc);
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // findByPrimaryKey


    public ECWorkflowAbsent findByPrimaryKey(ECWorkflowAbsentPK key)
            throws Exception {
        // A cache hit returns the shared instance without touching the database.
        ECWorkflowAbsent eCWorkflowAbsent = getCachedObjectByPrimaryKey(key);
        if (eCWorkflowAbsent != null) {
            return eCWorkflowAbsent;
        }
        ResultSet rs = null;
        try {
            // getResultSet leaves the cursor on the matching row, so getBusinessObject reads it
            // without calling next first.
            rs = getResultSet(key);
            return (ECWorkflowAbsent) getBusinessObject(rs);
        } finally {
            // A failure while closing is only logged, so it cannot hide the result or the original
            // exception.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.error(e.getMessage());
                }
            }
        }
    }

    public ResultSet getResultSet(ECWorkflowAbsentPK key)
            throws Exception {
        ResultSet rs = null;
        // The appended 1 makes the statement key "...findByPrimaryKey1", distinct from the remove
        // statement's key.
        String pskey =
                "nl.quarara.timeconnect.db.ECWorkflowAbsent.findByPrimaryKey" + 1;
        Object inst = null;
        ConnectionProvider cp = getConnectionProvider();
        cp.getDBMapping();
        DBConnection dbc = cp.getConnection();
        try {
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if (prep == null) {
                prep =
                        dbc.getPreparedStatement(pskey,
                                " SELECT *" +
                                        "  FROM " + cp.getPrefix() + pmd.getTableName(cp) + " WHERE "
                                        + pmd.getFieldName("environment", cp) + "=? AND "
                                        + pmd.getFieldName("usernumber", cp) + "=? AND "
                                        + pmd.getFieldName("start", cp) + "=? AND "
                                        + pmd.getFieldName("until", cp) + "=?");
            }
            prep.setInt(1, key.getEnvironment());
            prep.setInt(2, key.getUsernumber());
            prep.setDate(3, key.getStart() == null ? null :
                    new java.sql.Date(key.getStart().getTime()));
            prep.setDate(4, key.getUntil() == null ? null :
                    new java.sql.Date(key.getUntil().getTime()));
            // The return value is ignored; the rows are taken from getResultSet on the statement
            // instead.
            prep.executeQuery();
            rs = prep.getResultSet();
            // Advances to the first row; an empty result is closed and reported as
            // FinderException, which findOrCreate relies on.
            if (rs.next() == false) {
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


    public ECWorkflowAbsent getCachedObjectByPrimaryKey(ECWorkflowAbsentPK key)
            throws Exception {
        // With no cache configured every lookup is a miss and callers fall back to the database.
        Cache cache = DBPersistenceManager.getCache();
        if (cache == null) {
            return null;
        }
        // The cache key is the leading number, "_", the DB id, then environment, usernumber, start
        // and until with an underscore between two of them. getBusinessObject builds its lookup
        // key the same way from a row, and both lookups read the same cache, so the two formats
        // have to change together.
        Object o = cache.get(new String(-811617807 + "_" + dbd.getDBId()
                + key.getEnvironment()
                + "_" + key.getUsernumber()
                + "_" + (key.getStart() == null ? null : new java.sql.Date(key.getStart().getTime()))
                + "_" + (key.getUntil() == null ? null : new java.sql.Date(key.getUntil().getTime()))));
        return (ECWorkflowAbsent) o;
    } // cachedObject getter

    ////////////////////////////////////////////////////////////////////////
    // other methods

    public ConnectionProvider getConnectionProvider()
            throws Exception {
        // Each call resolves the provider for this manager's DBData, so instances with different
        // settings reach different databases.
        return DBPersistenceManager.getConnectionProvider(this.dbd);
    }

    public PersistenceMetaData getPersistenceMetaData() {
        return pmd;
    }

    /**
     * The set clause and where clause are joined with " WHERE " and translated together, so both
     * may use logical field names; returns the update count and leaves cached objects as they
     * were.
     */
    public int generalUpdate(String setClause, String whereClause)
            throws Exception {
        ConnectionProvider cp = getConnectionProvider();
        cp.getDBMapping();
        DBConnection dbc = cp.getConnection();
        try {
            String update =
                    "UPDATE " + cp.getPrefix() + pmd.getTableName(cp) + " SET " +
                            QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, cp);
            return dbc.executeUpdate(update);
        } catch (SQLException e) {
            // Unlike the key-based methods, every SQLException is logged here before being
            // rethrown.
            Log.error(e.getMessage());
            throw e;
        } finally {
            cp.returnConnection(dbc);
        }
    }

    /**
     * Translates the logical where clause and deletes every matching row, returning the count;
     * cached objects for those rows are not evicted here.
     */
    public int generalDelete(String whereClause)
            throws Exception {
        ConnectionProvider cp = getConnectionProvider();
        cp.getDBMapping();
        DBConnection dbc = cp.getConnection();
        try {
            String delete = "DELETE FROM " + cp.getPrefix() + pmd.getTableName(cp) +
                    " WHERE " + QueryTranslator.translateObjectQuery(whereClause, pmd, cp);
            return dbc.executeUpdate(delete);
        } catch (SQLException e) {
            Log.error(e.getMessage());
            throw e;
        } finally {
            cp.returnConnection(dbc);
        }
    }

    public ECWorkflowAbsent getFirstObject(Query query)
            throws Exception {
        // A null query is replaced by the factory's default query before the limit is applied.
        if (query == null) {
            query = (Query) QueryFactory.create();
        }
        // The caller's limit is saved, forced to one for this call and restored in finally, so the
        // query object is unchanged afterwards even when execution fails.
        int prevMax = query.getMaxObjects();
        query.setMaxObjects(1);
        try {
            // Mode 0 asks for a single object; the other readers use -1 collection, -2 list
            // iterator, -3 Document, -4 fragment and -5 list of fragments, matching the casts on
            // their results.
            return (ECWorkflowAbsent) ((QueryImplementation) query).execute(this, (short) 0);
        } finally {
            query.setMaxObjects(prevMax);
        }
    }

    public java.util.Collection getCollection(Query query)
            throws Exception {
        if (query == null) {
            // Without a query, a default one bound to this manager is built from the factory.
            query = (Query) QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (java.util.Collection) queryImpl.execute(this, (short) -1);
    }

    public java.util.ListIterator getListIterator(Query query)
            throws Exception {
        if (query == null) {
            query = (Query) QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (java.util.ListIterator) queryImpl.execute(this, (short) -2);
    }

    public Document getDocument(Query query)
            throws Exception {
        if (query == null) {
            query = (Query) QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (Document) queryImpl.execute(this, (short) -3);
    }

    public DocumentFragment getDocumentFragment(Query query)
            throws Exception {
        if (query == null) {
            query = (Query) QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (DocumentFragment) queryImpl.execute(this, (short) -4);
    }

    public ArrayList getDocumentFragmentArrayList(Query query)
            throws Exception {
        if (query == null) {
            query = (Query) QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ArrayList) queryImpl.execute(this, (short) -5);
    }

    protected java.util.Collection getCollection(ResultSet rs)
            throws Exception {
        // Each row goes through getBusinessObject, so rows already in the cache yield their
        // existing instances.
        java.util.Collection result = new ArrayListImpl();
        while (rs.next()) {
            result.add(getBusinessObject(rs));
        }
        return result;
    }

    protected Document getDocument(ResultSet resultSet)
            throws Exception {
        // Every row becomes an "ecworkflowabsent" element under the single "data" root.
        Document document = domImplementation.createDocument("", "data", null);
        Element root = document.getDocumentElement();
        collectResultElements(resultSet, root, getConnectionProvider());
        return document;
    }

    protected DocumentFragment getDocumentFragment(ResultSet resultSet)
            throws Exception {
        Document document = domImplementation.createDocument("", "data", null);
        // The fragment belongs to a throwaway document and is filled the same way as a full
        // document.
        DocumentFragment documentFragment = document.createDocumentFragment();
        collectResultElements(resultSet, documentFragment, getConnectionProvider());
        return documentFragment;
    }

    protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet)
            throws Exception {
        ConnectionProvider cp = getConnectionProvider();
        Document document = domImplementation.createDocument("", "data", null);
        ArrayList arrayList = new ArrayListImpl();

        // Each row gets its own fragment, all owned by one document, so the list holds one
        // fragment per row in result order.
        while (resultSet.next()) {
            DocumentFragment documentFragment = document.createDocumentFragment();
            Node rec = documentFragment.appendChild(document.createElement("ecworkflowabsent"));
            addBOFieldsToElement(resultSet, rec, cp);
            arrayList.add(documentFragment);
        }
        return arrayList;
    }

    protected ListIterator getListIterator(ResultSet rs)
            throws Exception {
        ListIterator result = new ListIteratorImpl();
        while (rs.next()) {
            result.add(getBusinessObject(rs));
        }
        ((ListIteratorImpl) result).pointer = 0;
        return result;
    }

    protected Object getBusinessObject(ResultSet rs)
            throws Exception {
        Cache cache = DBPersistenceManager.getCache();
        if (cache != null) {
            ConnectionProvider cp = getConnectionProvider();
            // The key is built from raw column values, while getCachedObjectByPrimaryKey formats
            // the key's dates as java.sql.Date; the two strings agree only when the driver returns
            // those same values for the date columns.
            Object o = cache.get(new String(-811617807 + "_" + dbd.getDBId()
                    + (Object) rs.getObject(pmd.getFieldName("environment", cp))
                    + "_" + (Object) rs.getObject(pmd.getFieldName("usernumber", cp))
                    + "_" + (Object) rs.getObject(pmd.getFieldName("start", cp))
                    + "_" + (Object) rs.getObject(pmd.getFieldName("until", cp))));
            if (o != null) {
                return o;
            }
        }
        // On a miss the new object is handed to the cache, and what the cache returns is given
        // back to the caller.
        return DBPersistenceManager.cache(createBusinessObject(rs));
    }

    private Object createBusinessObject(ResultSet rs)
            throws Exception {
        // The constructor reads its values from the row the cursor is on.
        return new ECWorkflowAbsent_Impl(dbd, rs);
    }

    private void collectResultElements(ResultSet rs, Node root,
                                      ConnectionProvider cp)
            throws Exception {
        // New elements come from the root's owner document, which works for both an Element and a
        // DocumentFragment root.
        Document doc = root.getOwnerDocument();
        while (rs.next()) {
            Node rec = root.appendChild(doc.createElement("ecworkflowabsent"));
            addBOFieldsToElement(rs, rec, cp);
        }
    }

    public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider cp)
            throws Exception {
        cp.getDBMapping();
        Document doc = rec.getOwnerDocument();
        Object o = null;
        String s = null;
        // A field becomes a child element only when its value is non-null and non-blank after
        // trimming; for example environment 3 gives an environment element with text "3", and a
        // null column yields no element at all.
        if ((o = rs.getObject(pmd.getFieldName("environment", cp))) != null
                && (s = String.valueOf(o).trim()).length() > 0) {
            rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s));
        }
        if ((o = rs.getObject(pmd.getFieldName("usernumber", cp))) != null
                && (s = String.valueOf(o).trim()).length() > 0) {
            rec.appendChild(doc.createElement("usernumber")).appendChild(doc.createTextNode(s));
        }
        // Dates are read with getDate, so their text is the java.sql.Date yyyy-mm-dd form without
        // a time part.
        if ((o = rs.getDate(pmd.getFieldName("start", cp))) != null
                && (s = String.valueOf(o).trim()).length() > 0) {
            rec.appendChild(doc.createElement("start")).appendChild(doc.createTextNode(s));
        }
        if ((o = rs.getDate(pmd.getFieldName("until", cp))) != null
                && (s = String.valueOf(o).trim()).length() > 0) {
            rec.appendChild(doc.createElement("until")).appendChild(doc.createTextNode(s));
        }
    }

    public ExecutableQuery getExecutableQuery() {
        // Builds an executable query bound to this manager, so its results come back through the
        // readers above.
        return QueryFactory.create(this);
    }

    /**
     * Key field names in the same order as the statement parameters and the key's setters.
     */
    static final String keys[] = {"environment", "usernumber", "start", "until"};

    public String[] getKeyNames() {
        return keys;
    }

    /**
     * Metadata for the four key fields plus a "manager" relation to the user manager, joined on
     * this record's environment and usernumber.
     */
    static final AttributeMeta attributes[] = {
            new FieldMetaImpl("environment", "environment", "environment-short", "environment-description", "number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null),
            new FieldMetaImpl("usernumber", "usernumber", "usernumber-short", "usernumber-description", "number", int.class, 9, 0, "0", "false", "false", "", "", false, false, null, null),
            new FieldMetaImpl("start", "start", "start-short", "start-description", "date", java.util.Date.class, 0, 0, "2003-01-01", "false", "false", "", "", false, false, null, null),
            new FieldMetaImpl("until", "until", "until-short", "until-description", "date", java.util.Date.class, 0, 0, "2039-12-31", "false", "false", "", "", false, false, null, null),
            new ObjectRelationMetaImpl("manager", "manager", "manager-short", "manager-description", ECUserManagerFactory.getInstance(), false, "environment = ?environment AND usernumber = ?usernumber")
    };

    public AttributeMeta[] getAttributes() {
        return attributes;
    }

    public Class getClassType() {
        return ECWorkflowAbsent.class;
    }

    public String getNameField() {
        // The until field serves as both the display name and the description of a record.
        return "until";
    }

    public String getDescriptionField() {
        return "until";
    }

    public String getTextKey() {
        return "e-c-workflow-absent";
    }

    public String getTextKeyShort() {
        return "e-c-workflow-absent-short";
    }

    public String getTextKeyDescription() {
        return "e-c-workflow-absent-description";
    }

    /**
     * Linear, case-sensitive search by name; a null name or no match returns null, and for example
     * "manager" returns the relation entry.
     */
    public AttributeMeta getAttribute(String name) {
        if (attributes == null || name == null) {
            return null;
        } else {
            for (int i = 0; i < attributes.length; i++) {
                if (name.equals(attributes[i].getName())) {
                    return attributes[i];
                }
            }
            return null;
        }
    }
}
