/*
 * Maps holiday rows, keyed by environment, year and date, between a database table and ECHoliday
 * objects, with one manager per DBData. Single-row lookups and deletes use prepared statements
 * that are built once per connection and reused under a fixed key. Results from the query
 * framework come back as objects, lists, iterators or DOM XML. Single-row reads go through
 * DBPersistenceManager's cache when one is set, so repeated finds return the same cached instance.
 * Connections are always handed back to the provider in finally blocks. Table and column names
 * come from the persistence metadata for the active provider.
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
import nl.quarara.timeconnect.db.ECHoliday;
import nl.quarara.timeconnect.db.ECHolidayDataBean;
import nl.quarara.timeconnect.db.ECHolidayManager;
import nl.quarara.timeconnect.db.ECHolidayPK;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ECHolidayManager_Impl extends BusinessObjectManager implements
        ECHolidayManager {

    /**
     * Application name used to pick the default DBData when no DBData is passed in.
     */
    private static final String APPLICATION = "tc";
    
    private static DOMImplementation domImplementation = DBConfig
            .getDOMImplementation();

    private static AttributeAccessor generalAccessor = new AttributeAccessor();
    private static boolean verbose = Log.debug();
    private static PersistenceMetaData pmd = PersistenceMetaDataECHoliday
            .getInstance();
    /**
     * Maps each DBData to its single manager, so all callers that use the same DBData share one
     * instance.
     */
    private static Hashtable instances = new Hashtable();

    private DBData dbd;

    private ECHolidayManager_Impl(final DBData dbData) {
        dbd = dbData;
    }

    /**
     * Uses the default DBData of the "tc" application, so repeated calls return the same manager.
     */
    public static ECHolidayManager getInstance() {
        return getInstance(DBData.getDefaultDBData(APPLICATION));
    }

    /**
     * The manager is created lazily on the first request for a given DBData and stored for reuse;
     * a null DBData throws IllegalArgumentException instead of being used as a map key.
     */
    public static ECHolidayManager getInstance(DBData dbd) {
        if (dbd == null) {
            throw new IllegalArgumentException(
                    "Tried to instantiate a Manager it DBData = null!");
        }
        ECHolidayManager_Impl inst = (ECHolidayManager_Impl) instances
                .get(dbd);
        if (inst == null) {
            inst = new ECHolidayManager_Impl(dbd);
            instances.put(dbd, inst);
        }
        return inst;
    }

    public DBData getDBData() {
        return dbd;
    }

    @Override
    public ECHoliday create(ECHolidayDataBean bean)
            throws Exception {
        // The object is built from the bean and then written by assureStorage before it is
        // returned.
        ECHoliday_Impl impl = new ECHoliday_Impl(dbd, bean);
        impl.assureStorage();
        return impl;
    }

    @Override
    public ECHoliday create(
            int _environment,
            int _year,
            Date _date) throws Exception {
        // The three primary key parts alone are enough to build and store a new row; the other
        // columns start from whatever ECHoliday_Impl sets for them.
        ECHoliday_Impl obj = new ECHoliday_Impl(dbd,
                _environment,
                _year,
                _date);
        obj.assureStorage();
        return obj;
    }

    /**
     * Builds a key from the current row of the result set, reading the three key columns under
     * their mapped column names; the caller must already have positioned the cursor on a row.
     */
    private ECHolidayPK getPK(ResultSet rs) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        ECHolidayPK inst = new ECHolidayPK();
        inst.setEnvironment(rs.getInt(pmd.getFieldName("environment", provider)));
        inst.setYear(rs.getInt(pmd.getFieldName("year", provider)));
        inst.setDate(rs.getDate(pmd.getFieldName("date", provider)));
        return inst;
    }

    @Override
    public ECHoliday findOrCreate(ECHolidayPK key)
            throws Exception {
        ECHoliday obj;
        // Only a FinderException, which getResultSet throws when no row matches, leads to
        // creation; any other failure propagates unchanged.
        try {
            obj = findByPrimaryKey(key);
        } catch (FinderException e) {
            obj = create(
                    key.getEnvironment(),
                    key.getYear(),
                    key.getDate());
        }
        return obj;
    }

    @Override
    public void add(ECHolidayDataBean inst) throws Exception {
        // Same as create(bean) except that the stored object is not returned.
        ECHoliday_Impl impl = new ECHoliday_Impl(dbd, inst);
        impl.assureStorage();
    }

    @Override
    public void removeByPrimaryKey(ECHolidayPK key) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        // Looked up before the delete so that the cached copy can be evicted once the row is gone;
        // it may be null.
        ECHoliday cachedObject = getCachedObjectByPrimaryKey(key);
        DBConnection dbc;
        // Inside an atomic transaction the connection is obtained through getConnectionForUpdate
        // with the cached object, which may be null; otherwise a plain connection is used.
        if (provider instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
        } else {
            dbc = provider.getConnection();
        }
        String pskey = "nl.quarara.timeconnect.db." + "ECHoliday" + ".removeByPrimaryKey";
        try {
            // The statement is cached on the connection under pskey, so the SQL text is built only
            // the first time this connection runs it.
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if (prep == null) {
                prep = dbc
                        .getPreparedStatement(pskey,
                                (" DELETE FROM "
                                        + provider.getPrefix()
                                        + pmd.getTableName(provider)
                                        + " WHERE "
                                        + pmd.getFieldName("environment", provider)
                                        + "=? AND "
                                        + pmd.getFieldName("year", provider)
                                        + "=? AND "
                                        + pmd.getFieldName("date", provider) + "=?"));
            }
            // Parameter order matches the WHERE clause: environment, year, date.
            prep.setInt(1, key.getEnvironment());
            prep.setInt(2, key.getYear());
            // The java.util.Date key is converted through its millisecond value; a null date is
            // bound as SQL null.
            prep.setDate(3, ((key.getDate() == null) ? null : new java.sql.Date(
                    key.getDate().getTime())));
            int x = prep.executeUpdate();
            // No affected rows means the key does not exist, which is reported as a
            // RemoveException and leaves the cache untouched.
            if (x == 0)
                throw new RemoveException("Key not found");
            // Eviction happens only after a successful delete, so a failed delete keeps the cached
            // object.
            if (cachedObject != null) {
                DBPersistenceManager.removeFromCache(cachedObject);
            }
        } catch (SQLException e) {
            // Exceptions that are already JSQLExceptions are rethrown without logging; other SQL
            // errors are logged first and then rethrown.
            if (! ((Object) e instanceof JSQLException))
                Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }

    @Override
    public ECHoliday findByPrimaryKey(ECHolidayPK key) throws Exception {
        // A cache hit returns without touching the database.
        ECHoliday eCHoliday = getCachedObjectByPrimaryKey(key);
        if (eCHoliday != null) {
            return eCHoliday;
        } else {
            ResultSet rs = null;
            try {
                // getResultSet returns the set already advanced to the matching row, so
                // getBusinessObject reads that row directly; a missing key surfaces as the
                // FinderException thrown there.
                rs = getResultSet(key);
                return (ECHoliday) getBusinessObject(rs);
            } finally {
                if (rs != null) {
                    try {
                        // Closing errors are only logged, so they never hide the result or an
                        // earlier exception.
                        rs.close();
                    } catch (Exception e) {
                        Log.error(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Runs the primary-key SELECT and returns the result set positioned on its first row; the
     * caller owns the set and must close it.
     */
    public ResultSet getResultSet(ECHolidayPK key) throws Exception {
        ResultSet rs = null;
        String pskey = "nl.quarara.timeconnect.db." + "ECHoliday" + ".findByPrimaryKey1";
        PreparedStatement prep;
        ECHoliday inst = null;
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        try {
            prep = dbc.getPreparedStatement(pskey);
            if (prep == null) {
                prep = dbc
                        .getPreparedStatement(pskey,
                                (" SELECT *  FROM "
                                        + provider.getPrefix()
                                        + pmd.getTableName(provider)
                                        + " WHERE "
                                        + pmd.getFieldName("environment", provider)
                                        + "=? AND "
                                        + pmd.getFieldName("year", provider)
                                        + "=? AND "
                                        + pmd.getFieldName("date", provider) + "=?"));
            }
            prep.setInt(1, key.getEnvironment());
            prep.setInt(2, key.getYear());
            prep.setDate(3, ((key.getDate() == null) ? null : new java.sql.Date(
                    key.getDate().getTime())));
            prep.executeQuery();
            rs = prep.getResultSet();
            // The cursor is advanced here so that callers can read the row at once; an empty
            // result closes the set and throws FinderException.
            if (rs.next() == false) {
                rs.close();
                throw new FinderException("Key not found");
            }
        } catch (SQLException e) {
            if (! ((Object) e instanceof JSQLException))
                Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
        return rs;
    }

    public ECHoliday getCachedObjectByPrimaryKey(final ECHolidayPK key)
            throws Exception {
        // Without a configured cache there is nothing to look up, so null is returned and callers
        // fall back to the database.
        Cache cache = DBPersistenceManager.getCache();
        if (cache == null) {
            return null;
        }
        // The key is the fixed prefix, "_", the database id and then environment, year and date
        // with an underscore between two of them. It must be built the same way as in
        // getBusinessObject, or cached objects are never found here.
        Object o = cache.get(new String("1594346591" + "_" + dbd.getDBId()
                + key.getEnvironment() + "_" + key.getYear() + "_" + key.getDate()));
        return (ECHoliday) o;
    }

    public ConnectionProvider getConnectionProvider() throws Exception {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    public PersistenceMetaData getPersistenceMetaData() {
        return pmd;
    }

    /**
     * Builds UPDATE on the mapped table with the set and where clauses joined by WHERE and
     * translated as one object query, then returns the affected row count. Errors are logged and
     * rethrown, and the connection is returned in every case.
     */
    @Override
    public int generalUpdate(String setClause, String whereClause)
            throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        try {
            String update = "UPDATE " + provider.getPrefix()
                    + pmd.getTableName(provider) + " SET "
                    + QueryTranslator.translateObjectQuery(setClause + " WHERE "
                            + whereClause, pmd, provider);
            return dbc.executeUpdate(update);
        } catch (SQLException e) {
            Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }

    @Override
    public int generalDelete(String whereClause) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        try {
            String delete = "DELETE FROM " + provider.getPrefix()
                    + pmd.getTableName(provider) + " WHERE "
                    + QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
            return dbc.executeUpdate(delete);
        } catch (SQLException e) {
            Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }

    @Override
    public ECHoliday getFirstObject(Query query)
            throws Exception {
        // A null query is replaced by a default query from QueryFactory.
        if (query == null) {
            query = QueryFactory.create();
        }
        // The query's limit is forced to one for this call and restored in finally, so the
        // caller's query keeps its setting afterwards. For example a query set to 50 runs with 1
        // and is back at 50 even if execution throws.
        int prevMax = query.getMaxObjects();
        query.setMaxObjects(1);
        try {
            // The short argument selects the form of the result, and each getter passes its own
            // value: 0 for one object, -1 for a collection, -2 for a list iterator, -3 for a
            // document, -4 for a fragment and -5 for a list of fragments.
            return (ECHoliday) ((QueryImplementation) query).execute(this,
                    (short) 0);
        } catch (Exception e) {
            throw e;
        } finally {
            query.setMaxObjects(prevMax);
        }
    }

    @Override
    public Collection getCollection(Query query) throws Exception {
        if (query == null) {
            // A null query becomes a query built from this manager with null arguments and 1000 as
            // its last argument; the XML and iterator getters below use the same default.
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (Collection) queryImpl.execute(this,
                (short) -1);
    }

    public ListIterator getListIterator(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ListIterator) queryImpl.execute(this,
                (short) -2);
    }

    @Override
    public Document getDocument(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (Document) queryImpl.execute(this,
                (short) -3);
    }

    @Override
    public DocumentFragment getDocumentFragment(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (DocumentFragment) queryImpl.execute(this,
                (short) -4);
    }

    @Override
    public ArrayList getDocumentFragmentArrayList(Query query)
            throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ArrayList) queryImpl.execute(this,
                (short) -5);
    }

    /**
     * Turns every remaining row into a business object, reusing cached instances where present;
     * the set is read from its current cursor position.
     */
    protected Collection getCollection(ResultSet rs)
            throws Exception {
        ArrayList as = new ArrayListImpl();
        while (rs.next()) {
            as.add(getBusinessObject(rs));
        }
        return as;
    }

    /**
     * Produces a document with a "data" root element that holds one "echoliday" element per row.
     */
    protected Document getDocument(ResultSet resultSet) throws Exception {
        Document document = domImplementation.createDocument("", "data", null);
        Element root = document.getDocumentElement();
        collectResultElements(resultSet, root, getConnectionProvider());
        return document;
    }

    /**
     * Same element layout as getDocument, but the rows go into a fragment owned by a fresh
     * document instead of under its root.
     */
    protected DocumentFragment getDocumentFragment(ResultSet resultSet)
            throws Exception {
        Document document = domImplementation.createDocument("", "data", null);
        DocumentFragment documentFragment = document.createDocumentFragment();
        collectResultElements(resultSet, documentFragment,
                getConnectionProvider());
        return documentFragment;
    }

    /**
     * Each row gets its own fragment holding one "echoliday" element; all fragments share one
     * owner document, so they can be imported or moved together.
     */
    protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet)
            throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        Document document = domImplementation.createDocument("", "data", null);
        ArrayList as = new ArrayListImpl();
        while (resultSet.next()) {
            DocumentFragment documentFragment = document
                    .createDocumentFragment();
            Node rec = documentFragment.appendChild(document
                    .createElement("echoliday"));
            addBOFieldsToElement(resultSet, rec, provider);
            as.add(documentFragment);
        }
        return as;
    }

    protected ListIterator getListIterator(ResultSet rs) throws Exception {
        // Adding moves the cursor past each new element, so the pointer is reset to 0 afterwards
        // to let the first next() return the first row.
        ListIterator i = new ListIteratorImpl();
        while (rs.next()) {
            i.add(getBusinessObject(rs));
        }
        ((ListIteratorImpl) i).pointer = 0;
        return i;
    }

    /**
     * Reads the current row: when a cache exists, its key is built from the row's key columns,
     * matching the lookup in getCachedObjectByPrimaryKey, and a hit returns the cached object;
     * otherwise a new object is created from the row and registered in the cache.
     */
    protected Object getBusinessObject(ResultSet rs) throws Exception {
        Cache cache = DBPersistenceManager.getCache();
        if (cache != null) {
            ConnectionProvider provider = getConnectionProvider();
            Object o = cache.get(new String("1594346591" + "_" + dbd.getDBId()
                    + rs.getObject(pmd.getFieldName("environment", provider))
                            + "_" + rs.getObject(pmd.getFieldName("year", provider))
                            + "_" + rs.getObject(pmd.getFieldName("date", provider))));
            if (o != null) {
                return o;
            }
        }
        return DBPersistenceManager.cache(createBusinessObject(rs));
    }

    private Object createBusinessObject(ResultSet rs) throws Exception {
        return new ECHoliday_Impl(dbd, rs);
    }

    /**
     * Appends an "echoliday" element under the root for each remaining row, filling it with that
     * row's columns.
     */
    private void collectResultElements(ResultSet rs, Node root,
            ConnectionProvider provider) throws Exception {
        Document doc = root.getOwnerDocument();
        while (rs.next()) {
            Node rec = root.appendChild(doc.createElement("echoliday"));
            addBOFieldsToElement(rs, rec, provider);
        }
    }

    /**
     * Adds one child element per column in fixed order: environment, year, date, description,
     * mutations. A column is skipped when it is null or blank after trimming, so an environment of
     * 3 yields an environment element with text 3, while a description of only spaces yields no
     * element.
     */
    public static void addBOFieldsToElement(final ResultSet rs, final Node rec,
            final ConnectionProvider provider) throws Exception {
        provider.getDBMapping();
        Document doc = rec.getOwnerDocument();
        Object o = null;
        String s = null;
        if ( (o = rs.getObject(pmd.getFieldName("environment", provider))) != null) {
            if ( (s = String.valueOf(o).trim()).length() > 0) {
                rec.appendChild(doc.createElement("environment")).appendChild(
                        doc.createTextNode(s));
            }
        }
        if ( (o = rs.getObject(pmd.getFieldName("year", provider))) != null) {
            if ( (s = String.valueOf(o).trim()).length() > 0) {
                rec.appendChild(doc.createElement("year")).appendChild(
                        doc.createTextNode(s));
            }
        }
        // The date is read with getDate, so its text is the java.sql.Date form such as 2020-12-25,
        // without a time part.
        if ( (o = rs.getDate(pmd.getFieldName("date", provider))) != null) {
            if ( (s = String.valueOf(o).trim()).length() > 0) {
                rec.appendChild(doc.createElement("date")).appendChild(
                        doc.createTextNode(s));
            }
        }
        // Description text is placed in a CDATA section, so markup characters in it need no
        // escaping.
        if ( (s = rs.getString(pmd.getFieldName("description", provider))) != null) {
            if ( (s = s.trim()).length() > 0) {
                rec.appendChild(doc.createElement("description"))
                        .appendChild(doc.createCDATASection(s));
            }
        }
        if ( (o = rs.getObject(pmd.getFieldName("mutations", provider))) != null) {
            if ( (s = String.valueOf(o).trim()).length() > 0) {
                rec.appendChild(doc.createElement("mutations")).appendChild(
                        doc.createTextNode(s));
            }
        }
    }

    public ExecutableQuery getExecutableQuery() {
        return QueryFactory.create(this);
    }

    /**
     * Primary key field names, in the same order as the parameters of the key-based statements.
     */
    final static String[] keys = new String[] { "environment", "year", "date" };

	public String[] getKeyNames() {
        return keys;
    }

    /**
     * Metadata for each mapped field in column order: the three key fields, then description and
     * mutations. Each entry carries its name, text keys, type name and Java class together with
     * the other constructor settings shown.
     */
    final static AttributeMeta[] attributes = { new FieldMetaImpl("environment",
            "environment", "environment-short", "environment-description",
            "number", int.class, 3, 0, "0", "false", "false", "", "",
            false, false, null, null), new FieldMetaImpl("year", "year",
            "year-short", "year-description", "number", int.class, 4, 0,
            "0", "false", "false", "", "", false, false,null, null),
            new FieldMetaImpl("date", "date", "date-short", "date-description",
                    "date", Date.class, 0, 0, "0001-01-01", "false",
                    "false", "", "", false, false, null, null),
            new FieldMetaImpl("description", "description",
                    "description-short", "description-description", "text",
                    String.class, 35, 0, null, "false", "false", "", "", false, false, null, null),

            new FieldMetaImpl("mutations", "mutations",
                    "mutations-short", "mutations-description", "boolean",
                    boolean.class, 0, 0, "false", "", "", "", "", false, false, null, null) };

    public AttributeMeta[] getAttributes() {
        return attributes;
    }
    
    public Class getClassType() {
        return ECHoliday.class;
    }

    /**
     * The date field serves as the display name of a holiday.
     */
    public String getNameField() {
        return "date";
    }

    public String getDescriptionField() {
        return "description";
    }

    public String getTextKey() {
        return "e-c-holiday";
    }

    public String getTextKeyShort() {
        return "e-c-holiday-short";
    }

    public String getTextKeyDescription() {
        return "e-c-holiday-description";
    }

    /**
     * Linear search by exact field name; an unknown or null name returns null.
     */
    public AttributeMeta getAttribute(String name) {
        if (attributes == null || name == null)
            return null;
        for (int i = 0; i < attributes.length; i++) {
            if (name.equals(attributes[i].getName()))
                return attributes[i];
        }
        return null;
    }

}
