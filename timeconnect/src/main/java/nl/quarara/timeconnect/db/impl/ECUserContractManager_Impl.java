/*
 * Keeps one manager per DBData that creates, finds, deletes and bulk-updates rows of one table,
 * keyed by usernumber, environment and date. It turns result rows into business objects or DOM
 * XML. Single-row lookups check the shared cache first, then run a prepared statement whose column
 * and table names come from the persistence metadata for the current connection provider. The
 * query methods pass a Query to QueryImplementation.execute with a mode code, and the protected
 * ResultSet converters below build the requested form. Every method that borrows a connection
 * returns it in a finally block, and the same cache-key string is built in two places.
 */
package nl.quarara.timeconnect.db.impl;

import java.math.BigDecimal;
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
import nl.quarara.timeconnect.db.ECUserContract;
import nl.quarara.timeconnect.db.ECUserContractDataBean;
import nl.quarara.timeconnect.db.ECUserContractManager;
import nl.quarara.timeconnect.db.ECUserContractPK;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Implementatieklasse voor DBPersistence.
 */
public class ECUserContractManager_Impl extends BusinessObjectManager implements ECUserContractManager {
    /**
     * Application name used to look up the default DBData when getInstance is called without
     * arguments.
     */
    private final static String APPLICATION = "tc";
    /**
     * Shared DOM factory for every XML result this class builds.
     */
    private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    private static AttributeAccessor generalAccessor = new AttributeAccessor();
    private static boolean verbose = Log.debug();
    /**
     * Metadata that maps the logical field names used throughout this class to physical table and
     * column names for a given provider.
     */
    private static PersistenceMetaData pmd = PersistenceMetaDataECUserContract.getInstance();
    /**
     * One manager per DBData, keyed by the DBData object itself, shared by all callers.
     */
    private static Hashtable instances = new Hashtable();
    private DBData dbd;


    /**
     * Private so that managers are obtained only through getInstance and stay unique per DBData.
     */
    private ECUserContractManager_Impl(DBData dbData) {
        dbd = dbData;
    }


    public static ECUserContractManager getInstance() {
        return getInstance(DBData.getDefaultDBData(APPLICATION));
    }


    /**
     * A null DBData is rejected with IllegalArgumentException. Otherwise the cached manager for
     * that DBData is returned, or a new one is created and registered, so repeated calls with the
     * same DBData yield the same instance.
     */
    public static ECUserContractManager getInstance(DBData dbd) {
        if (dbd == null)
            throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
        ECUserContractManager_Impl inst = (ECUserContractManager_Impl) instances.get(dbd);
        if (inst == null) {
            inst = new ECUserContractManager_Impl(dbd);
            instances.put(dbd, inst);
        }

        return inst;
    }


    public DBData getDBData() {
        return dbd;
    }


    /**
     * Wraps the bean in a new business object bound to this manager's DBData and has it ensure its
     * own storage before returning it.
     */
    public ECUserContract create(ECUserContractDataBean bean) throws Exception {
        ECUserContract_Impl impl = new ECUserContract_Impl(dbd, bean);
        impl.assureStorage();
        return impl;
    }


    /**
     * Builds a business object from the three key values alone and has it ensure its storage; the
     * non-key fields are left to the business object's constructor.
     */
    public ECUserContract create(int _usernumber, int _environment, Date _date) throws Exception {
        ECUserContract_Impl obj = new ECUserContract_Impl(dbd, _usernumber, _environment, _date);
        obj.assureStorage();
        return obj;
    }


    /**
     * Rebuilds the primary key from the current row of rs, so rs must already be positioned on a
     * row. Each column is read by the physical name the metadata gives for the current provider.
     */
    private ECUserContractPK getPK(ResultSet rs) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        ECUserContractPK inst = new ECUserContractPK();
        inst.setUsernumber(rs.getInt(pmd.getFieldName("usernumber", provider)));
        inst.setEnvironment(rs.getInt(pmd.getFieldName("environment", provider)));
        inst.setDate(rs.getDate(pmd.getFieldName("date", provider)));
        return inst;
    }


    /**
     * Only a FinderException, which getResultSet throws when no row matches, leads to creation.
     * Any other failure propagates, so a lookup error never turns into an insert.
     */
    public ECUserContract findOrCreate(ECUserContractPK key) throws Exception {
        ECUserContract obj;
        try {
            obj = findByPrimaryKey(key);
        } catch (FinderException e) {
            obj = create(key.getUsernumber(), key.getEnvironment(), key.getDate());
        }
        return obj;
    }


    /**
     * Same as create(bean) but the caller gets no object back.
     */
    public void add(ECUserContractDataBean inst) throws Exception {
        ECUserContract_Impl impl = new ECUserContract_Impl(dbd, inst);
        impl.assureStorage();
    }


    /**
     * Deletes exactly the row matching all three key parts and throws RemoveException if none was
     * deleted. The cached object is looked up before the delete so that a transactional provider
     * can hand out the connection tied to that object; it may be null when nothing is cached.
     */
    public void removeByPrimaryKey(ECUserContractPK key) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        ECUserContract cachedObject = getCachedObjectByPrimaryKey(key);
        DBConnection dbc;
        if (provider instanceof AtomicDBTransaction)
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
        else
            dbc = provider.getConnection();
        // The statement is cached on the connection under this key, so the SQL text is built only
        // the first time a given connection runs this delete.
        String pskey = "nl.quarara.timeconnect.db.ECUserContract.removeByPrimaryKey";
        try {
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if (prep == null)
                prep = dbc.getPreparedStatement(pskey, " DELETE FROM " +
                        provider.getPrefix() + pmd.getTableName(provider) +
                        " WHERE " + pmd.getFieldName("usernumber", provider) + "=? AND " +
                        pmd.getFieldName("environment", provider) + "=? AND " +
                        pmd.getFieldName("date", provider) + "=?");
            prep.setInt(1, key.getUsernumber());
            prep.setInt(2, key.getEnvironment());
            // The key's date is converted to java.sql.Date for binding; a null date is bound as
            // SQL NULL.
            prep.setDate(3, key.getDate() == null ? null : new java.sql.Date(key.getDate().getTime()));
            int x = prep.executeUpdate();
            // An update count of zero means no row had this key; the cache is then left untouched
            // because the exception is thrown first.
            if (x == 0)
                throw new RemoveException("Key not found");
            // Evicts the object only after the row is gone, so a failed delete keeps the cached
            // copy.
            if (cachedObject != null)
                DBPersistenceManager.removeFromCache(cachedObject);
        } catch (SQLException e) {
            // JSQLException subclasses are rethrown without logging; other SQL errors are logged
            // and then rethrown.
            if (!(e instanceof JSQLException))
                Log.error(e.getMessage());
            throw e;
        } finally {
            // Runs on success and on every exception, so the connection always goes back to the
            // provider.
            provider.returnConnection(dbc);
        }
    }


    /**
     * A cached object wins and no query is run. Otherwise getResultSet positions on the matching
     * row or throws FinderException, and getBusinessObject either reuses a cached instance or
     * creates and caches one.
     */
    public ECUserContract findByPrimaryKey(ECUserContractPK key) throws Exception {
        ECUserContract eCUserContract = getCachedObjectByPrimaryKey(key);
        if (eCUserContract != null)
            return eCUserContract;
        ResultSet rs = null;
        try {
            rs = getResultSet(key);
            return (ECUserContract) getBusinessObject(rs);
        } finally {
            // The result set is closed even when conversion fails; a failure to close is logged
            // and does not replace the original exception.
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
     * Returns a result set already advanced to the first row matching the full key, so callers
     * read the current row without calling next() first. It throws FinderException when no row
     * matches.
     */
    public ResultSet getResultSet(ECUserContractPK key) throws Exception {
        ResultSet rs = null;
        String pskey = "nl.quarara.timeconnect.db.ECUserContract.findByPrimaryKey1";
        Object inst = null;
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        try {
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if (prep == null) {
                // Selects all columns so that the business object constructor and
                // addBOFieldsToElement can read every field from the row.
                prep = dbc.getPreparedStatement(pskey, " SELECT *  FROM " +
                        provider.getPrefix() + pmd.getTableName(provider) +
                        " WHERE " + pmd.getFieldName("usernumber", provider) + "=? AND " +
                        pmd.getFieldName("environment", provider) + "=? AND " +
                        pmd.getFieldName("date", provider) + "=?");
            }
            prep.setInt(1, key.getUsernumber());
            prep.setInt(2, key.getEnvironment());
            prep.setDate(3, key.getDate() == null ? null : new java.sql.Date(key.getDate().getTime()));
            prep.executeQuery();
            rs = prep.getResultSet();
            if (!rs.next()) {
                throw new FinderException("Key not found");
            }
        } catch (SQLException e) {
            if (!(e instanceof JSQLException))
                Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
        return rs;
    }


    /**
     * Returns null when no cache is configured or the key is not cached; it never touches the
     * database.
     */
    public ECUserContract getCachedObjectByPrimaryKey(ECUserContractPK key) throws Exception {
        Cache cache = DBPersistenceManager.getCache();
        if (cache == null) {
            return null;
        }
        // The cache key is the fixed prefix, the database id, then usernumber, environment and
        // date separated by underscores. getBusinessObject builds the same string from a result
        // row. Both places must stay in step, or cached objects are never found, or a stale copy
        // outlives its row.
        Object o = cache.get(new String("1618292310_" + dbd.getDBId() + key.getUsernumber() + "_" + key.getEnvironment() + "_" + (key.getDate() == null ? null : new java.sql.Date(key.getDate().getTime()))));
        return (ECUserContract) o;
    }


    public ConnectionProvider getConnectionProvider() throws Exception {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }


    public PersistenceMetaData getPersistenceMetaData() {
        return pmd;
    }


    /**
     * setClause and whereClause are written in object field names. They are joined with WHERE and
     * translated together, so "normhours=8 WHERE usernumber=42" becomes one physical SET ... WHERE
     * fragment. Returns the number of rows updated. Cached objects are not touched here.
     */
    public int generalUpdate(String setClause, String whereClause) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        try {
            String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider);
            return dbc.executeUpdate(update);
        } catch (SQLException e) {
            // Unlike the key-based methods, every SQLException is logged here, including
            // JSQLException.
            Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }


    /**
     * Deletes all rows matching the translated where clause and returns the count. Cached objects
     * for those rows are not evicted here.
     */
    public int generalDelete(String whereClause) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        try {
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
     * Temporarily limits the query to one object and restores the caller's limit in finally, so
     * the passed query is unchanged afterwards. Mode 0 asks execute for a single business object.
     */
    public ECUserContract getFirstObject(Query query) throws Exception {
        if (query == null)
            query = QueryFactory.create();
        int prevMax = query.getMaxObjects();
        query.setMaxObjects(1);
        try {
            return (ECUserContract) ((QueryImplementation) query).execute(this, (short) 0);
        } catch (Exception e) {
            throw e;
        } finally {
            query.setMaxObjects(prevMax);
        }
    }


    /**
     * A null query is replaced by a default one bound to this manager. Mode -1 makes execute
     * return a Collection, which it builds through the protected getCollection(ResultSet).
     */
    public Collection getCollection(Query query) throws Exception {
        if (query == null)
            query = QueryFactory.create(this, null, null, 1000);
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (Collection) queryImpl.execute(this, (short) -1);
    }


    /**
     * Mode -2 selects the ListIterator form.
     */
    public ListIterator getListIterator(Query query) throws Exception {
        if (query == null)
            query = QueryFactory.create(this, null, null, 1000);
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ListIterator) queryImpl.execute(this, (short) -2);
    }


    /**
     * Mode -3 selects a whole DOM document.
     */
    public Document getDocument(Query query) throws Exception {
        if (query == null)
            query = QueryFactory.create(this, null, null, 1000);
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (Document) queryImpl.execute(this, (short) -3);
    }


    /**
     * Mode -4 selects a single document fragment.
     */
    public DocumentFragment getDocumentFragment(Query query) throws Exception {
        if (query == null)
            query = QueryFactory.create(this, null, null, 1000);
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (DocumentFragment) queryImpl.execute(this, (short) -4);
    }


    /**
     * Mode -5 selects a list holding one fragment per row.
     */
    public ArrayList getDocumentFragmentArrayList(Query query) throws Exception {
        if (query == null)
            query = QueryFactory.create(this, null, null, 1000);
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ArrayList) queryImpl.execute(this, (short) -5);
    }


    /**
     * Reads from the current cursor position to the end. Each row goes through getBusinessObject,
     * so rows already cached yield the cached instances.
     */
    protected Collection getCollection(ResultSet rs) throws Exception {
        ArrayList coll = new ArrayListImpl();
        while (rs.next())
            coll.add(getBusinessObject(rs));
        return coll;
    }


    /**
     * Produces a document whose root element is "data", with one "ecusercontract" child per row.
     */
    protected Document getDocument(ResultSet resultSet) throws Exception {
        Document document = domImplementation.createDocument("", "data", null);
        Element root = document.getDocumentElement();
        collectResultElements(resultSet, root, getConnectionProvider());
        return document;
    }


    /**
     * The document exists only as the owner for the nodes; the caller receives just the fragment
     * with the row elements.
     */
    protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception {
        Document document = domImplementation.createDocument("", "data", null);
        DocumentFragment documentFragment = document.createDocumentFragment();
        collectResultElements(resultSet, documentFragment, getConnectionProvider());
        return documentFragment;
    }


    /**
     * All fragments share one owner document, so their nodes can be moved between each other
     * without importing.
     */
    protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        Document document = domImplementation.createDocument("", "data", null);
        // De gevonden objecten als elementen opbouwen
        ArrayList coll = new ArrayListImpl();
        while (resultSet.next()) {
            DocumentFragment documentFragment = document.createDocumentFragment();
            // Each fragment holds exactly one "ecusercontract" element, filled with the same child
            // elements that getDocument produces.
            Node rec = documentFragment.appendChild(document.createElement("ecusercontract"));
            addBOFieldsToElement(resultSet, rec, provider);
            coll.add(documentFragment);
        }

        return coll;
    }


    /**
     * Fills the iterator with one business object per remaining row, taking cached instances where
     * present.
     */
    protected ListIterator getListIterator(ResultSet rs) throws Exception {
        ListIterator iter = new ListIteratorImpl();
        while (rs.next())
            iter.add(getBusinessObject(rs));
        ((ListIteratorImpl) iter).pointer = 0; // Reset pointer
        return iter;
    }


    /**
     * The cache key is built from raw column values. With usernumber 42, environment 1 and date
     * 2003-01-01 the suffix after the DB id is "42_1_2003-01-01", matching what
     * getCachedObjectByPrimaryKey builds from a key.
     */
    protected Object getBusinessObject(ResultSet rs) throws Exception {
        Cache cache = DBPersistenceManager.getCache();
        if (cache != null) {
            ConnectionProvider provider = getConnectionProvider();
            Object o = cache.get(new String("1618292310_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("usernumber", provider)) + "_" + rs.getObject(pmd.getFieldName("environment", provider)) + "_" + rs.getObject(pmd.getFieldName("date", provider))));
            if (o != null)
                return o;
        }
        // On a miss, a new object is built from the current row and handed to the cache, and the
        // object the cache call returns is the one given back to the caller.
        return DBPersistenceManager.cache(createBusinessObject(rs));
    }


    private Object createBusinessObject(ResultSet rs) throws Exception {
        return new ECUserContract_Impl(dbd, rs);
    }


    /**
     * Appends one "ecusercontract" element per remaining row directly under root, which may be a
     * document element or a fragment.
     */
    private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception {
        Document doc = root.getOwnerDocument();
        while (rs.next()) {
            Node rec = root.appendChild(doc.createElement("ecusercontract"));
            addBOFieldsToElement(rs, rec, provider);
        }
    }


    /**
     * Static so that XML can be built from a row without a manager instance. Each column becomes a
     * lower-case child element only when its value is non-null and non-blank after trimming. For
     * example, normhours 7.50 gives a normhours element with text 7.50, while a null or all-space
     * value adds no element at all.
     */
    public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception {
        provider.getDBMapping();
        Document doc = rec.getOwnerDocument();
        Object o = null;
        String s = null;
        // The numeric key columns are read with getObject, so the text is the driver's own string
        // form of the value.
        if ((o = rs.getObject(pmd.getFieldName("environment", provider))) != null)
            if ((s = String.valueOf(o).trim()).length() > 0)
                rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s));
        if ((o = rs.getObject(pmd.getFieldName("usernumber", provider))) != null)
            if ((s = String.valueOf(o).trim()).length() > 0)
                rec.appendChild(doc.createElement("usernumber")).appendChild(doc.createTextNode(s));
        // The date is read as java.sql.Date, so its text is in yyyy-mm-dd form.
        if ((o = rs.getDate(pmd.getFieldName("date", provider))) != null)
            if ((s = String.valueOf(o).trim()).length() > 0)
                rec.appendChild(doc.createElement("date")).appendChild(doc.createTextNode(s));
        if ((o = rs.getBigDecimal(pmd.getFieldName("normhours", provider))) != null)
            if ((s = String.valueOf(o).trim()).length() > 0)
                rec.appendChild(doc.createElement("normhours")).appendChild(doc.createTextNode(s));
        if ((o = rs.getBigDecimal(pmd.getFieldName("contractHoursDay1", provider))) != null)
            if ((s = String.valueOf(o).trim()).length() > 0)
                rec.appendChild(doc.createElement("contracthoursday1")).appendChild(doc.createTextNode(s));
        if ((o = rs.getBigDecimal(pmd.getFieldName("contractHoursDay2", provider))) != null)
            if ((s = String.valueOf(o).trim()).length() > 0)
                rec.appendChild(doc.createElement("contracthoursday2")).appendChild(doc.createTextNode(s));
        if ((o = rs.getBigDecimal(pmd.getFieldName("contractHoursDay3", provider))) != null)
            if ((s = String.valueOf(o).trim()).length() > 0)
                rec.appendChild(doc.createElement("contracthoursday3")).appendChild(doc.createTextNode(s));
        if ((o = rs.getBigDecimal(pmd.getFieldName("contractHoursDay4", provider))) != null)
            if ((s = String.valueOf(o).trim()).length() > 0)
                rec.appendChild(doc.createElement("contracthoursday4")).appendChild(doc.createTextNode(s));
        if ((o = rs.getBigDecimal(pmd.getFieldName("contractHoursDay5", provider))) != null)
            if ((s = String.valueOf(o).trim()).length() > 0)
                rec.appendChild(doc.createElement("contracthoursday5")).appendChild(doc.createTextNode(s));
        if ((o = rs.getBigDecimal(pmd.getFieldName("contractHoursDay6", provider))) != null)
            if ((s = String.valueOf(o).trim()).length() > 0)
                rec.appendChild(doc.createElement("contracthoursday6")).appendChild(doc.createTextNode(s));
        if ((o = rs.getBigDecimal(pmd.getFieldName("contractHoursDay7", provider))) != null)
            if ((s = String.valueOf(o).trim()).length() > 0)
                rec.appendChild(doc.createElement("contracthoursday7")).appendChild(doc.createTextNode(s));
        // The generate column is emitted as a CDATA section rather than a text node, so its
        // content is not escaped.
        if ((s = rs.getString(pmd.getFieldName("generate", provider))) != null)
            if ((s = s.trim()).length() > 0)
                rec.appendChild(doc.createElement("generate")).appendChild(doc.createCDATASection(s));
    }


    /**
     * Returns an empty query bound to this manager, which the caller can refine and execute.
     */
    public ExecutableQuery getExecutableQuery() {
        return QueryFactory.create(this);
    }


    /**
     * Key names in the same order as the three placeholders in the key-based SQL statements.
     */
    final static String[] keys = {"usernumber", "environment", "date"};

    public String[] getKeyNames() {
        return keys;
    }


    /**
     * Metadata for all twelve columns: environment, usernumber, date, normhours, the seven daily
     * contract hours and generate. getAttribute finds an entry by the name its getName() returns.
     */
    final static AttributeMeta[] attributes = {new FieldMetaImpl("environment", "environment", "environment-short", "environment-description", "number", Integer.TYPE, 3, 0, "0", "false", "false", "", "", false, false, null, null), new FieldMetaImpl("usernumber", "usernumber", "usernumber-short", "usernumber-description", "number", Integer.TYPE, 9, 0, "0", "false", "false", "", "", false, false, null, null), new FieldMetaImpl("date", "date", "date-short", "date-description", "date", Date.class, 0, 0, "2003-01-01", "", "", "", "", false, false, null, null), new FieldMetaImpl("normhours", "normhours", "normhours-short", "normhours-description", "decimal", BigDecimal.class, 5, 2, "0.00", "false", "false", "", "", false, false, null, null), new FieldMetaImpl("contractHoursDay1", "contract-hours-day1", "contract-hours-day1-short", "contract-hours-day1-description", "decimal", BigDecimal.class, 4, 2, "0.00", "false", "false", "", "", false, false, null, null), new FieldMetaImpl("contractHoursDay2", "contract-hours-day2", "contract-hours-day2-short", "contract-hours-day2-description", "decimal", BigDecimal.class, 4, 2, "0.00", "false", "false", "", "", false, false, null, null), new FieldMetaImpl("contractHoursDay3", "contract-hours-day3", "contract-hours-day3-short", "contract-hours-day3-description", "decimal", BigDecimal.class, 4, 2, "0.00", "false", "false", "", "", false, false, null, null), new FieldMetaImpl("contractHoursDay4", "contract-hours-day4", "contract-hours-day4-short", "contract-hours-day4-description", "decimal", BigDecimal.class, 4, 2, "0.00", "false", "false", "", "", false, false, null, null), new FieldMetaImpl("contractHoursDay5", "contract-hours-day5", "contract-hours-day5-short", "contract-hours-day5-description", "decimal", BigDecimal.class, 4, 2, "0.00", "false", "false", "", "", false, false, null, null), new FieldMetaImpl("contractHoursDay6", "contract-hours-day6", "contract-hours-day6-short", "contract-hours-day6-description", "decimal", BigDecimal.class, 4, 2, "0.00", "false", "false", "", "", false, false, null, null), new FieldMetaImpl("contractHoursDay7", "contract-hours-day7", "contract-hours-day7-short", "contract-hours-day7-description", "decimal", BigDecimal.class, 4, 2, "0.00", "false", "false", "", "", false, false, null, null), new FieldMetaImpl("generate", "generate", "generate-short", "generate-description", "text", String.class, 1, 0, null, "false", "false", "", "", false, false, null, null)};

    public AttributeMeta[] getAttributes() {
        return attributes;
    }


    public Class getClassType() {
        return ECUserContract.class;
    }


    /**
     * The date column serves as both display name and description, so rows for one user and
     * environment are told apart by date.
     */
    public String getNameField() {
        return "date";
    }


    public String getDescriptionField() {
        return "date";
    }


    public String getTextKey() {
        return "e-c-user-contract";
    }


    public String getTextKeyShort() {
        return "e-c-user-contract-short";
    }


    public String getTextKeyDescription() {
        return "e-c-user-contract-description";
    }


    /**
     * A linear, case-sensitive scan that returns null for a null name or no match. For example,
     * "contractHoursDay1" can match an entry, but the XML element name "contracthoursday1" cannot.
     */
    public AttributeMeta getAttribute(String name) {
        if (attributes == null || name == null) {
            return null;
        }
        for (int i = 0; i < attributes.length; i++) {
            if (name.equals(attributes[i].getName()))
                return attributes[i];
        }
        return null;
    }
}
