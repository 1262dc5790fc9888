/*
 * Stores and loads time records keyed by environment, preselect, year and period in one table, and
 * turns query results into single objects, collections, list iterators or DOM XML. getInstance
 * keeps one manager per DBData in a static table. Key lookups try the shared DBPersistenceManager
 * cache first and then a prepared SELECT; each row read from a result set passes through
 * getBusinessObject, which checks the same cache before building and caching a new object. Table
 * and column names come from the persistence metadata plus the provider's prefix, and each method
 * that borrows a connection returns it in a finally block.
 */
package nl.quarara.timeconnect.db.impl;

import java.math.BigDecimal;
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
import nl.quarara.timeconnect.db.ECTime;
import nl.quarara.timeconnect.db.ECTimeDataBean;
import nl.quarara.timeconnect.db.ECTimeManager;
import nl.quarara.timeconnect.db.ECTimePK;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ECTimeManager_Impl extends BusinessObjectManager implements ECTimeManager {

    /**
     * Application name that getInstance() uses to look up the default DBData.
     */
    private static final String APPLICATION = "tc";

    /**
     * Shared by the XML methods; each call that builds XML creates a fresh Document with a "data"
     * root from it.
     */
    private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();

    private static AttributeAccessor generalAccessor = new AttributeAccessor();


    private static boolean verbose = Log.debug();

    /**
     * Maps attribute names such as "environment" or "day1" to the table and column names for a
     * given provider; every SQL string and result-set read here goes through it.
     */
    private static PersistenceMetaData pmd = PersistenceMetaDataECTime.getInstance();

    /**
     * Registry of managers keyed by DBData, filled lazily by getInstance(DBData); lookups rely on
     * DBData's equals and hashCode.
     */
    private static Hashtable instances = new Hashtable();

    /**
     * Database configuration for this manager; it is passed to every ECTime_Impl built here, and
     * its database id is part of each cache key.
     */
    private DBData dbd;
    
    /** use getInstance() to avoid creating duplicate instances */    
    private ECTimeManager_Impl(DBData dbData) {
        this.dbd = dbData;
    }

    public static ECTimeManager getInstance() {
        // Uses the default DBData for the "tc" application, so repeated calls return the same
        // registered manager.
        return getInstance(DBData.getDefaultDBData(APPLICATION));
    }

    /** use getInstance() to avoid creating duplicate instances */
    public static ECTimeManager getInstance(DBData dbd) {
        // Hashtable does not accept null keys, so a null DBData is rejected here with a clear
        // message before any lookup.
        if (dbd==null) throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
        // The first request for a DBData creates and registers a manager; later requests for an
        // equal DBData get that same instance.
        ECTimeManager_Impl inst = (ECTimeManager_Impl)instances.get(dbd);
        if (inst == null) {
            inst = new ECTimeManager_Impl(dbd);
            instances.put(dbd, inst);
        }
        return inst;
    }

    public DBData getDBData() {
        return this.dbd;
    }

    /**
     * Builds a record from the bean's values and persists it through assureStorage before
     * returning it; a storage failure propagates, and no object is returned.
     */
    public ECTime create(ECTimeDataBean bean) throws Exception {
        ECTime_Impl impl = new ECTime_Impl(dbd,bean);
        impl.assureStorage();
        return impl;
    }

    public ECTime create (
        int _environment,
        int _preselect,
        int _year,
        int _period) throws Exception {
        // Only the four key values are supplied; the day fields get whatever values the
        // ECTime_Impl constructor assigns.
        ECTime_Impl obj = new ECTime_Impl(dbd,
            _environment,
            _preselect,
            _year,
            _period);
        obj.assureStorage();
        return obj;
    }

    /**
     * The cursor must already be on a row; the four key columns are read as ints, with their names
     * resolved by pmd for this provider.
     */
    private ECTimePK getPK(ResultSet rs) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        ECTimePK inst = new ECTimePK();
        inst.setEnvironment(rs.getInt(pmd.getFieldName("environment",provider)));
        inst.setPreselect(rs.getInt(pmd.getFieldName("preselect",provider)));
        inst.setYear(rs.getInt(pmd.getFieldName("year",provider)));
        inst.setPeriod(rs.getInt(pmd.getFieldName("period",provider)));
        return inst;
    }

    /**
     * Only a FinderException, meaning the key is absent, leads to a create; any other failure
     * propagates. Example: if key 1/5/2024/3 is not in the cache or the table, create(1, 5, 2024,
     * 3) stores and returns a new record.
     */
    public ECTime findOrCreate(ECTimePK key) throws Exception {
        ECTime obj = null;
        try {
            obj = findByPrimaryKey(key);
        } catch (FinderException e) {
            obj = create(key.getEnvironment(),
                key.getPreselect(),
                key.getYear(),
                key.getPeriod()
            );
        }
        return obj;
    }

   /**
    * @see nl.quarara.timeconnect.db.ECTimeManager#add(nl.quarara.timeconnect.db.ECTimeDataBean)
    */
   public void add(ECTimeDataBean inst) throws Exception {
    // Same path as create(bean), but the new object is not returned to the caller.
    ECTime_Impl impl = new ECTime_Impl(dbd,inst);
    impl.assureStorage();
   }


    /**
     * Deletes the one row that matches the key. The cached object is looked up first so it can be
     * evicted afterwards and so an AtomicDBTransaction can hand out the connection tied to it;
     * cachedObject may be null.
     */
    public void removeByPrimaryKey(ECTimePK key) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        ECTime cachedObject = getCachedObjectByPrimaryKey(key);
        DBConnection dbc = null;
        if (provider instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject);
        } else {
            dbc = provider.getConnection();
        }

        // Names the prepared statement cached on the connection, so the DELETE text is built only
        // the first time a given connection sees this key.
        String pskey = "nl.quarara.timeconnect.db.ECTime.removeByPrimaryKey";
        try {
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if (prep == null) {
                prep = dbc.getPreparedStatement(pskey,
                    " DELETE FROM " + provider.getPrefix() +
                    pmd.getTableName(provider) + " WHERE " +
                    pmd.getFieldName("environment", provider) + "=? AND " +
                    pmd.getFieldName("preselect", provider) + "=? AND " +
                    pmd.getFieldName("year", provider) + "=? AND " +
                    pmd.getFieldName("period", provider) + "=?"
                );
            }

            prep.setInt(1, key.getEnvironment());
            prep.setInt(2, key.getPreselect());
            prep.setInt(3, key.getYear());
            prep.setInt(4, key.getPeriod());
            // x is the number of deleted rows; zero means no row matched, which is reported as
            // RemoveException and leaves the cache untouched.
            int x = prep.executeUpdate();
            if (x == 0) {
                throw new RemoveException("Key not found");
            }

            // Eviction follows a successful delete, so later finds by this key cannot return the
            // removed object from the cache.
            if (cachedObject != null) {
                // remove from cache
                DBPersistenceManager.removeFromCache(cachedObject);
            }
        } catch (SQLException e) {
            // JSQLException instances are rethrown without logging; other SQL errors are logged
            // first and then rethrown.
            if (!((Object) e instanceof JSQLException)) {
                Log.error(e.getMessage());
            }
            throw e;
        } finally {
            // Runs on success and on failure, so the connection always goes back to the provider.
            provider.returnConnection(dbc);
       }
    }

    /**
     * Cache first; otherwise getResultSet leaves the cursor on the matching row or throws
     * FinderException, and getBusinessObject wraps that row. The result set is closed in every
     * case, and a failure to close is only logged.
     */
    public ECTime findByPrimaryKey(ECTimePK key) throws Exception {

        ResultSet rs = null;

        // first look in cache
        ECTime eCTime = getCachedObjectByPrimaryKey(key);
        if (eCTime != null) {
            return eCTime;
        }

        try {
            rs = getResultSet(key);
            return (ECTime) getBusinessObject(rs);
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
     * Runs SELECT * for the key and returns the result set already moved onto its first row, so
     * callers read the row without calling next first; throws FinderException when nothing
     * matches.
     */
    public ResultSet getResultSet(ECTimePK key) throws Exception {
        ResultSet rs = null;
        // Key of the prepared statement cached per connection; the SELECT text is assembled only
        // on a cache miss.
        String pskey = "nl.quarara.timeconnect.db.ECTime.findByPrimaryKey1";
        PreparedStatement prep = null;
        ECTime_Impl inst = null;
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        try {
            prep = dbc.getPreparedStatement(pskey);
            if (prep==null) {
            prep = dbc.getPreparedStatement(pskey,
                    " SELECT * " +
                    " FROM " + provider.getPrefix() +
                    pmd.getTableName(provider) + " WHERE " +
                    pmd.getFieldName("environment",provider) + "=? AND " +
                    pmd.getFieldName("preselect",provider) + "=? AND " +
                    pmd.getFieldName("year",provider) + "=? AND " +
                    pmd.getFieldName("period",provider) + "=?"
            );
            }
            prep.setInt(1, key.getEnvironment());
            prep.setInt(2, key.getPreselect());
            prep.setInt(3, key.getYear());
            prep.setInt(4, key.getPeriod());
            prep.executeQuery();
            rs = prep.getResultSet();
            // The next call moves onto the first row; when none exists the set is closed here and
            // the missing key is reported as FinderException.
            if (!rs.next()) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    Log.error(e.getMessage());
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
     * Returns null both when no cache is configured and when the cache holds nothing under this
     * key.
     */
    public ECTime getCachedObjectByPrimaryKey(ECTimePK key) throws Exception {
        ECTime eCTime = null;
        Cache cache = DBPersistenceManager.getCache();
        if (cache == null) {
            return null;
        }
        // The cache key is the fixed prefix, "_", the database id, then environment, preselect,
        // year and period with an underscore between two of them. getBusinessObject builds the
        // same layout from a result row, and both must stay in step or cached objects are never
        // found. For key 1/5/2024/3 the part after the database id is "1_5_2024_3".
        Object o = cache.get((new String("-952990682" + "_" + dbd.getDBId() + key.getEnvironment() + "_" + key.getPreselect() + "_" + key.getYear() + "_" + key.getPeriod())));
        eCTime = (ECTime) o;
        return eCTime;
    }

    public ConnectionProvider getConnectionProvider() throws Exception {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    public PersistenceMetaData getPersistenceMetaData() {
        return pmd;
    }

    /**
     * setClause and whereClause are joined with " WHERE " and translated together, so attribute
     * names in both may be mapped to columns. Example: setClause "day1=8" and whereClause
     * "year=2024" give "UPDATE " + prefix + table + " SET " + the translation of "day1=8 WHERE
     * year=2024". Returns the number of rows updated.
     */
    public int generalUpdate(String setClause, String whereClause)
        throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        String update = null;
        try {
            update =
                "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) +
                " SET " +
                QueryTranslator.translateObjectQuery(setClause + " WHERE " +
                    whereClause, pmd, provider);
            return dbc.executeUpdate(update);
        } catch (SQLException e) {
            Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }

    /**
     * Translates the object-level where clause and deletes every row it matches, returning that
     * row count; errors are logged and rethrown.
     */
    public int generalDelete(String whereClause) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        String delete = null;
        try {
            delete =
                "DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) +
                " WHERE " +
                QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
            return dbc.executeUpdate(delete);
        } catch (SQLException e) {
            Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }

    /**
     * A null query is replaced by a default one. The object limit is set to 1 for this call and
     * the previous value is restored in finally, so the caller's query is left as it was even when
     * execution fails.
     */
    public ECTime getFirstObject(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create();
        }
        int prevMax = query.getMaxObjects();
        query.setMaxObjects(1);
        try {
            return (ECTime) ((QueryImplementation) query)
                .execute(this,
                    (short) 0);
        } catch (Exception e) {
            throw e;
        } finally {
            query.setMaxObjects(prevMax);
        }
    }

    /**
     * A null query becomes a default query on this manager, built with 1000 as its last argument.
     * Each public result method passes its own mode code to execute (-1 here, then -2 to -5 below,
     * 0 in getFirstObject) and casts the result to the matching type.
     */
    public Collection getCollection(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (Collection) queryImpl.execute(this, (short) -1);
    }

    public ListIterator getListIterator(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ListIterator) queryImpl.execute(this, (short) -2);
    }

    public Document getDocument(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (Document) queryImpl.execute(this, (short) -3);
    }

    public DocumentFragment getDocumentFragment(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (DocumentFragment) queryImpl.execute(this,
            (short) -4);
    }

    public ArrayList getDocumentFragmentArrayList(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ArrayList) queryImpl.execute(this,
            (short) -5);
    }

    /**
     * Reads the rows from the current cursor position onward; each row goes through
     * getBusinessObject, so cached objects are reused. An empty result gives an empty list.
     */
    protected Collection getCollection(ResultSet rs) throws Exception {
        ArrayList impl = new ArrayListImpl();
        while (rs.next()) {
            impl.add(getBusinessObject(rs));
        }
        return (Collection) impl;
    }

    protected Document getDocument(ResultSet resultSet) throws Exception {
        // One "ectime" element is added under the "data" root for each row.
        Document document = domImplementation.createDocument("", "data", null);
        Element root = document.getDocumentElement();
        collectResultElements(resultSet,root,getConnectionProvider());
        return document;
    }

    protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception {
        // The fragment's owner is a fresh document, but the fragment is not attached to that
        // document's root.
        Document document = domImplementation.createDocument("", "data", null);
        DocumentFragment documentFragment = document.createDocumentFragment();
        collectResultElements(resultSet,documentFragment,getConnectionProvider());
        return documentFragment;
    }

    /**
     * Each row becomes its own fragment holding one "ectime" element; all the fragments share one
     * owner document.
     */
    protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        Document document = domImplementation.createDocument("", "data", null);
        ArrayList impl = new ArrayListImpl();
        while (resultSet.next()) {
            DocumentFragment documentFragment = document.createDocumentFragment();
            Node rec = documentFragment.appendChild(document.createElement("ectime"));
            addBOFieldsToElement(resultSet,rec,provider);
            impl.add(documentFragment);
        }
        return impl;
    }

    /**
     * The iterator is filled first and its pointer is then reset to 0, so iteration starts at the
     * first object instead of after the last one added.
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
     * Builds the cache key from the current row in the same layout that
     * getCachedObjectByPrimaryKey uses. On a hit the cached object is returned; otherwise a new
     * ECTime_Impl read from the row is handed to DBPersistenceManager.cache, and the value that
     * call returns is returned here. With no cache configured, each row yields a new object.
     */
    protected Object getBusinessObject(ResultSet rs) throws Exception {
        // first look in cache
        Cache cache = DBPersistenceManager.getCache();
        if (cache != null) {
        	ConnectionProvider provider = getConnectionProvider();
            // Key values are read with getObject and turned into text by concatenation, so that
            // text has to match the int digits used in getCachedObjectByPrimaryKey for a hit to
            // occur.
            Object o = cache.get(new String("-952990682" + "_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("environment",provider))+"_"+
            rs.getObject(pmd.getFieldName("preselect",provider))+"_"+
            rs.getObject(pmd.getFieldName("year",provider))+"_"+
            rs.getObject(pmd.getFieldName("period",provider))));
            if (o != null) {
                return o;
            }
        }
        return DBPersistenceManager.cache(createBusinessObject(rs));
    }

       private Object createBusinessObject(ResultSet rs)throws Exception{
        return new ECTime_Impl(dbd,rs);   
    }

    /**
     * Appends one "ectime" element per remaining row to root, which may be a document element or a
     * fragment; elements are created through the root's owner document.
     */
    private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception {
         Document doc = root.getOwnerDocument();
         while (rs.next()) {
            Node rec = root.appendChild(doc.createElement("ectime"));
            addBOFieldsToElement(rs,rec,provider);
         }
    }
    
    /**
	* resultSet cursor is not moved!
	*/
	public static void addBOFieldsToElement(ResultSet rs,Node rec, ConnectionProvider provider) throws Exception {
		provider.getDBMapping();
		Document doc = rec.getOwnerDocument();
		Object o = null;
		String s = null;

		 if (((o = rs.getObject(pmd.getFieldName("environment",provider))) != null) && ((s = String.valueOf(o).trim()).length()>0)) {
		 rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s));
		 }

		 if (((o = rs.getObject(pmd.getFieldName("preselect",provider))) != null) && ((s = String.valueOf(o).trim()).length()>0)) {
		 rec.appendChild(doc.createElement("preselect")).appendChild(doc.createTextNode(s));
		 }

		 if (((o = rs.getObject(pmd.getFieldName("year",provider))) != null) && ((s = String.valueOf(o).trim()).length()>0)) {
		 rec.appendChild(doc.createElement("year")).appendChild(doc.createTextNode(s));
		 }

		 if (((o = rs.getObject(pmd.getFieldName("period",provider))) != null) && ((s = String.valueOf(o).trim()).length()>0)) {
		 rec.appendChild(doc.createElement("period")).appendChild(doc.createTextNode(s));
		 }

		 // Day columns are read as BigDecimal, so the text is its toString form; 7.50, for
		 // example, stays "7.50".
		 if (((o = rs.getBigDecimal(pmd.getFieldName("day1",provider))) != null) && ((s = String.valueOf(o).trim()).length()>0)) {
		 rec.appendChild(doc.createElement("day1")).appendChild(doc.createTextNode(s));
		 }

		 if (((o = rs.getBigDecimal(pmd.getFieldName("day2",provider))) != null) && ((s = String.valueOf(o).trim()).length()>0)) {
		 rec.appendChild(doc.createElement("day2")).appendChild(doc.createTextNode(s));
		 }

		 if (((o = rs.getBigDecimal(pmd.getFieldName("day3",provider))) != null) && ((s = String.valueOf(o).trim()).length()>0)) {
		 rec.appendChild(doc.createElement("day3")).appendChild(doc.createTextNode(s));
		 }

		 if (((o = rs.getBigDecimal(pmd.getFieldName("day4",provider))) != null) && ((s = String.valueOf(o).trim()).length()>0)) {
		 rec.appendChild(doc.createElement("day4")).appendChild(doc.createTextNode(s));
		 }

		 if (((o = rs.getBigDecimal(pmd.getFieldName("day5",provider))) != null) && ((s = String.valueOf(o).trim()).length()>0)) {
		 rec.appendChild(doc.createElement("day5")).appendChild(doc.createTextNode(s));
		 }

		 if (((o = rs.getBigDecimal(pmd.getFieldName("day6",provider))) != null) && ((s = String.valueOf(o).trim()).length()>0)) {
		 rec.appendChild(doc.createElement("day6")).appendChild(doc.createTextNode(s));
		 }

		 if (((o = rs.getBigDecimal(pmd.getFieldName("day7",provider))) != null) && ((s = String.valueOf(o).trim()).length()>0)) {
		 rec.appendChild(doc.createElement("day7")).appendChild(doc.createTextNode(s));
		 }

	}

   public ExecutableQuery getExecutableQuery() {
    // Returns a new query bound to this manager.
    return QueryFactory.create(this);
   }




/**
 * Key attribute names, in the same order as the key values in the SQL parameters and in the cache
 * key.
 */
static final String keys[] = {"environment","preselect","year","period"};
public String[] getKeyNames() {
        return keys;
    }
    
/**
 * One metadata entry per column: the four int key fields followed by the seven BigDecimal day
 * fields, in the same order that addBOFieldsToElement writes them.
 */
static final AttributeMeta[] attributes = {
	new FieldMetaImpl ("environment","environment","environment-short","environment-description","number",int.class,3,0,"0","false","false","","",false,false,null,null),
	new FieldMetaImpl ("preselect","preselect","preselect-short","preselect-description","number",int.class,9,0,"0","false","false","","",false,false,null,null),
	new FieldMetaImpl ("year","year","year-short","year-description","number",int.class,4,0,"2000","false","false","","",false,false,null,null),
	new FieldMetaImpl ("period","period","period-short","period-description","number",int.class,3,0,"0","false","false","","",false,false,null,null),
	new FieldMetaImpl ("day1","day1","day1-short","day1-description","decimal",BigDecimal.class,7,2,"0.00","false","false","","",false,false,null,null),
	new FieldMetaImpl ("day2","day2","day2-short","day2-description","decimal",BigDecimal.class,7,2,"0.00","false","false","","",false,false,null,null),
	new FieldMetaImpl ("day3","day3","day3-short","day3-description","decimal",BigDecimal.class,7,2,"0.00","false","false","","",false,false,null,null),
	new FieldMetaImpl ("day4","day4","day4-short","day4-description","decimal",BigDecimal.class,7,2,"0.00","false","false","","",false,false,null,null),
	new FieldMetaImpl ("day5","day5","day5-short","day5-description","decimal",BigDecimal.class,7,2,"0.00","false","false","","",false,false,null,null),
	new FieldMetaImpl ("day6","day6","day6-short","day6-description","decimal",BigDecimal.class,7,2,"0.00","false","false","","",false,false,null,null),
	new FieldMetaImpl ("day7","day7","day7-short","day7-description","decimal",BigDecimal.class,7,2,"0.00","false","false","","",false,false,null,null),
};
public AttributeMeta[]getAttributes() {
        return attributes;
}

/* BusinessObjectManager overrides */
public Class getClassType() {
    // Type of the record objects this manager produces.
    return ECTime.class;
    }

/**
 * The period field serves as both the display name and the description field of a record.
 */
public String getNameField() {
    return "period";
}

public String getDescriptionField() {
    return "period";
}

public String getTextKey() {
    return "e-c-time";
}

public String getTextKeyShort() {
    return "e-c-time-short";
}

public String getTextKeyDescription() {
   return "e-c-time-description";
}

/**
 * Linear search by exact, case-sensitive name; a null name or an unknown name returns null. For
 * example, getAttribute("day3") returns the seventh entry.
 */
public AttributeMeta getAttribute(String name) {
    if (attributes==null || name==null) return null;
    for (int i=0;i<attributes.length;i++) {
        if (name.equals(attributes[i].getName())) return attributes[i];
    }
    return null;
    }


}
