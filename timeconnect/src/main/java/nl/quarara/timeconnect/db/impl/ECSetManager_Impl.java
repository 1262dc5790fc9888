/*
 * Stores and reads ECSet rows in one table whose key is the pair environment and number. Each
 * DBData gets one manager, created on first request. Lookups check the shared persistence cache
 * first and query the database only on a miss; each row read is turned into an object and put into
 * the cache. SQL is built from the persistence metadata's table and column names and is prepared
 * once per connection under a fixed string key. Every method that takes a connection gives it back
 * in a finally block. Query results can come back as objects, collections, iterators or DOM
 * documents, and the manager also supplies the attribute metadata for this type.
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
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.jsql.sql.QueryTranslator;
import nl.quarara.timeconnect.db.ECColumnDefinitionSetManagerFactory;
import nl.quarara.timeconnect.db.ECRelationColumnDefinitionManagerFactory;
import nl.quarara.timeconnect.db.ECSet;
import nl.quarara.timeconnect.db.ECSetDataBean;
import nl.quarara.timeconnect.db.ECSetManager;
import nl.quarara.timeconnect.db.ECSetPK;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.CollectionRelationMetaImpl;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ECSetManager_Impl
    extends BusinessObjectManager
    implements ECSetManager
    {
    private static final String APPLICATION = "tc";
    /**
     * Shared factory for the DOM documents built by getDocument, getDocumentFragment and
     * getDocumentFragmentArrayList.
     */
    static private DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    private static AttributeAccessor generalAccessor = new AttributeAccessor();
    private static boolean verbose = Log.debug();
    private DBData dbd = null;
    /**
     * Maps attribute names such as "environment" to the real table and column names for a given
     * connection provider. Every SQL string here is built through it, so no column name appears
     * literally in the code.
     */
    private static PersistenceMetaData pmd = PersistenceMetaDataECSet.getInstance();
    /**
     * One manager per DBData, keyed by the DBData itself and filled lazily by getInstance.
     */
    static private Hashtable instances = new Hashtable();

    /**
     * Private, so managers come only from getInstance and each DBData is served by a single
     * instance.
     */
    private ECSetManager_Impl(DBData _dbd)
        {
        dbd = _dbd;
        }

    public static ECSetManager getInstance()
        {
        return getInstance(DBData.getDefaultDBData(APPLICATION));
        }

    /**
     * Null is rejected at once. The first call for a DBData creates and registers a manager, and
     * later calls with an equal DBData return that same manager.
     */
    public static ECSetManager getInstance(DBData _dbd)
        {
        if (_dbd == null)
            {
            throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
            }
        ECSetManager_Impl r_inst = (ECSetManager_Impl) instances.get(_dbd);
        if (r_inst == null)
            {
            r_inst = new ECSetManager_Impl(_dbd);
            instances.put(_dbd, r_inst);
            }
        return r_inst;
        }

    public DBData getDBData()
        {
        return dbd;
        }

    /**
     * The new object is returned only after assureStorage completes, so a failure there propagates
     * and no object is handed out.
     */
    public ECSet create(ECSetDataBean _inst) throws Exception
        {
        ECSet_Impl r_inst = new ECSet_Impl(dbd, _inst);
        r_inst.assureStorage();
        return r_inst;
        }
    
    /**
     * Builds a new object from the two key values alone. findOrCreate uses this when no stored row
     * exists.
     */
    public ECSet create(int _environment, int _number) throws Exception
        {
        ECSet_Impl  l_tc = new ECSet_Impl(dbd,_environment,_number);

        l_tc.assureStorage();

        return  l_tc;
        }


    /**
     * Reads the key columns, under their mapped names, from the row the cursor is on, so the
     * caller must already have advanced the result set onto a row.
     */
    private ECSetPK getPK(ResultSet _rs) throws Exception
        {
        ConnectionProvider ic = getConnectionProvider();
        DBMapping dbm = ic.getDBMapping();

        ECSetPK r_inst = new ECSetPK();

        r_inst.setEnvironment(_rs.getInt(pmd.getFieldName("environment",ic)));
        r_inst.setNumber(_rs.getInt(pmd.getFieldName("number",ic)));

        return r_inst;
        }

    /**
     * A FinderException from the lookup is the signal to create. Any other exception propagates
     * unchanged. An existing object is never overwritten.
     */
    public ECSet findOrCreate(ECSetPK _tc) throws Exception
        {
        ECSet l_tc = null;

        try
            {
            l_tc = findByPrimaryKey(_tc);
            }
        catch (FinderException e)
            {
            l_tc = create(_tc.getEnvironment(),_tc.getNumber()) ;
            }

        return l_tc;
        }
    
    /**
     * Same steps as create(ECSetDataBean), but the new object is not returned to the caller.
     */
    public void add(ECSetDataBean _inst) throws Exception
        {
        ECSet_Impl r_inst = new ECSet_Impl(dbd, _inst);
        r_inst.assureStorage();
        }

    /**
     * Looks the object up in the cache first. That reference is used to evict it after the delete
     * and, inside an AtomicDBTransaction, to get the update connection from the transaction rather
     * than a plain connection.
     */
    public void removeByPrimaryKey(ECSetPK pk) throws Exception
        {
        ConnectionProvider ic = getConnectionProvider();
        DBMapping dbm = ic.getDBMapping();

        ECSet l_tc = getCachedObjectByPrimaryKey(pk);

        DBConnection conn;

        if (ic instanceof AtomicDBTransaction)
            conn = ((AtomicDBTransaction) ic).getConnectionForUpdate((BusinessObject_Impl)l_tc);
        else
            conn = ic.getConnection();

        String pskey = "nl.quarara.timeconnect.db.ECSet.removeByPrimaryKey";

        try
            {
            PreparedStatement prep = conn.getPreparedStatement(pskey);

            // The DELETE is composed only on the first use of this key on a connection. Later
            // calls reuse the prepared statement, so the SQL must not depend on per-call values
            // other than the two parameters.
            if (prep == null)
                {
                prep = conn.getPreparedStatement(pskey,
                    " DELETE FROM " +
                    ic.getPrefix() + pmd.getTableName(ic) +
                    " WHERE " +
                    pmd.getFieldName("environment",ic)  + "=? AND " +
pmd.getFieldName("number",ic)  + "=?" 
                    );
                }

            // Parameter order must follow the SQL: environment first, then number.
            prep.setInt(1, pk.getEnvironment());
prep.setInt(2, pk.getNumber());
int x = prep.executeUpdate();
            // If no row was deleted, a RemoveException is thrown and the cache is left untouched.
            if (x == 0) throw new RemoveException("Key not found");
            if (l_tc != null)
                {
                // Eviction happens only after the row is really gone, so a failed delete keeps the
                // cached object consistent with the table.
                DBPersistenceManager.removeFromCache(l_tc);
                }
            }

        catch (SQLException sqle)
            {
            // SQLExceptions that are not JSQLExceptions are logged here. Every SQLException is
            // rethrown either way.
            if (!(((Object) sqle) instanceof JSQLException)) Log.error(sqle.getMessage());
            throw sqle;
            }

        finally
            {
            // Runs on success and on every exception, so the connection always returns to the
            // provider.
            ic.returnConnection(conn);
            }
        }

    /**
     * A cache hit returns without touching the database. On a miss, getResultSet runs the keyed
     * SELECT and getBusinessObject converts the current row and caches it.
     */
    public ECSet findByPrimaryKey(ECSetPK pk) throws Exception
        {
        ECSet l_tc = getCachedObjectByPrimaryKey(pk);
        if (l_tc != null)
            {
            return l_tc;
            }

        ResultSet rs = null;

        try
            {
            // For a missing key, getResultSet throws FinderException, which passes straight
            // through to the caller; findOrCreate relies on this.
            rs = getResultSet(pk);

            return (ECSet) getBusinessObject(rs);
            }

        finally
            {
            // The result set is closed even when conversion fails. A failure while closing is only
            // logged, so it cannot replace the real result or exception.
            if (rs != null)
                {
                try {
                    rs.close();
                    }
                catch (Exception e)
                    {
                    Log.error(e.getMessage());
                    }
                }
            }
        }

    /**
     * The returned result set is already positioned on the matching row, because next() was called
     * here. Callers read the current row and must not call next() first, or they skip it.
     */
    public ResultSet getResultSet(ECSetPK pk) throws Exception
        {
        ResultSet rs = null;

        String pskey = "nl.quarara.timeconnect.db.ECSet.findByPrimaryKey1";

        ECSet l_tc = null;

        ConnectionProvider ic = getConnectionProvider();
        DBMapping dbm = ic.getDBMapping();

        DBConnection conn = ic.getConnection();

        try
            {
            PreparedStatement prep = conn.getPreparedStatement(pskey);

            if (prep == null)
                {
                prep = conn.getPreparedStatement(pskey,
                    " SELECT * " +
                    " FROM " +
                    ic.getPrefix() + pmd.getTableName(ic) +
                    " WHERE " +
                    pmd.getFieldName("environment",ic)  + "=? AND " +
pmd.getFieldName("number",ic)  + "=?" 
                    );
                }

            prep.setInt(1,pk.getEnvironment());
prep.setInt(2,pk.getNumber());

            prep.executeQuery();
            rs = prep.getResultSet();

            // With environment 1 and number 5 and no such row, next() is false and a
            // FinderException is thrown instead of an empty result set being returned.
            if (rs.next() == false) throw new FinderException("Key not found");
            }

        catch (SQLException sqle)
            {
            if (!(((Object) sqle) instanceof JSQLException)) Log.error(sqle.getMessage());
            throw sqle;
            }

        finally
            {
            ic.returnConnection(conn);
            }
        return rs;
        }

    /**
     * Returns null both when no cache is configured and when the key is absent, so callers treat
     * null as "not cached" and fall back to the database.
     */
    public ECSet getCachedObjectByPrimaryKey(ECSetPK pk) throws Exception
        {
        Cache cache = DBPersistenceManager.getCache();
        if(cache == null) return null;
        // Cache key is the fixed prefix, the DBId, then environment and number separated by an
        // underscore; e.g. environment 1 and number 5 give "1216183273_" + DBId + "1_5". It must
        // stay identical to the key built in getBusinessObject, or cached objects are never found.
        Object o = cache.get(new String("1216183273_"  + dbd.getDBId() +
pk.getEnvironment() + "_" + pk.getNumber()));
        return  (ECSet)o;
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
     * Finds the latest date strictly before _dte within one environment. A row whose date equals
     * _dte is excluded because the comparison is "<".
     */
    public Date MaxOfDate(Date _dte,int _environment) throws Exception
        {

        ResultSet rs = null;
        Date result = null;
        String pskey;
        PreparedStatement prep;
        ConnectionProvider ic = getConnectionProvider();
        DBMapping dbm = ic.getDBMapping();
        DBConnection conn = ic.getConnection();
        try
            {
            pskey = "nl.quarara.timeconnect.db.ECSet.MaxOfDate_-645200562";

            prep = conn.getPreparedStatement(pskey);
            if (prep == null)
                {
                prep = conn.getPreparedStatement(pskey,
                    " SELECT " +
                         " MAX(" + pmd.getFieldName("date",ic) + ")" +
                    " FROM " +
                    ic.getPrefix() + pmd.getTableName(ic) +
                    " WHERE " +
                    pmd.getFieldName("date",ic) + "<" + "?  AND " +
pmd.getFieldName("environment",ic) + "=? "
                   , 0 ) ;
                }
            // JDBC types come from the connection's DBMapping, so the bound types follow the
            // mapping for the attribute types "Date" and "int".
            prep.setObject(1,_dte, dbm.getJDBCTypeFor("Date"));
prep.setObject(2,new Integer(_environment), dbm.getJDBCTypeFor("int"));

            rs = prep.executeQuery();
            // An aggregate MAX returns one row even when nothing matches, with a NULL value.
            // getDate then yields null, so null means no earlier date exists.
            if (rs.next())
                {
                result=rs.getDate(1);
                }
            }

        catch (SQLException sqle)
            {
            Log.error(sqle.getMessage());
            throw sqle;
            }

        finally
            {
            // Errors while closing are ignored, and the connection is still returned.
            if (rs != null) try
                {
                    rs.close();}
                catch (Exception e)
                {
                }
            ic.returnConnection(conn);
            }
        return result;
        }
    /**
     * Returns the highest number used in the given environment. For example, with numbers 3 and 7
     * stored under environment 1, it returns 7.
     */
    public int getKeyMax(int _environment) throws Exception
        {

        ResultSet rs = null;
        int result = 0;
        String pskey;
        PreparedStatement prep;
        ConnectionProvider ic = getConnectionProvider();
        DBMapping dbm = ic.getDBMapping();
        DBConnection conn = ic.getConnection();
        try
            {
            pskey = "nl.quarara.timeconnect.db.ECSet.getKeyMax_-1147903039";

            prep = conn.getPreparedStatement(pskey);
            if (prep == null)
                {
                prep = conn.getPreparedStatement(pskey,
                    " SELECT " +
                         " MAX(" + pmd.getFieldName("number",ic) + ")" +
                    " FROM " +
                    ic.getPrefix() + pmd.getTableName(ic) +
                    " WHERE " +
                    pmd.getFieldName("environment",ic) + "=? "
                   , 0 ) ;
                }
            prep.setObject(1,new Integer(_environment), dbm.getJDBCTypeFor("int"));

            rs = prep.executeQuery();
            if (rs.next())
                {
                // For an environment with no rows, MAX is NULL and getInt returns 0, so the result
                // is 0 rather than an exception.
                result=rs.getInt(1);
                }
            }

        catch (SQLException sqle)
            {
            Log.error(sqle.getMessage());
            throw sqle;
            }

        finally
            {
            if (rs != null) try
                {
                    rs.close();}
                catch (Exception e)
                {
                }
            ic.returnConnection(conn);
            }
        return result;
        }

    /**
     * The set text and the where text are joined with " WHERE " and translated together by
     * QueryTranslator against this type's metadata. The prefixed table name is put in front
     * untranslated. Returns the number of rows updated.
     */
    public int generalUpdate(String setClause, String whereClause)
        throws Exception
        {
        ConnectionProvider ic = getConnectionProvider();
        DBMapping dbm = ic.getDBMapping();

        DBConnection conn = ic.getConnection();

        try
            {
            String update =
                "UPDATE " +
                ic.getPrefix() + pmd.getTableName(ic) +
                " SET " +
                QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, ic);
            return conn.executeUpdate(update);
            }

        catch (SQLException sqle)
            {
            Log.error(sqle.getMessage());
            throw sqle;
            }

        finally
            {
            ic.returnConnection(conn);
            }
        }

    /**
     * The where text is translated through QueryTranslator with this type's metadata before being
     * appended to the DELETE on the prefixed table. Returns the number of rows deleted.
     */
    public int generalDelete(String whereClause)
        throws Exception
        {
        ConnectionProvider ic = getConnectionProvider();
        DBMapping dbm = ic.getDBMapping();

        DBConnection conn = ic.getConnection();

        try
            {
            String delete =
                "DELETE FROM " +
                ic.getPrefix() + pmd.getTableName(ic) +
                " WHERE " +
                QueryTranslator.translateObjectQuery(whereClause, pmd, ic);

            return conn.executeUpdate(delete);
            }

        catch (SQLException sqle)
            {
            Log.error(sqle.getMessage());
            throw sqle;
            }

        finally
            {
            ic.returnConnection(conn);
            }
        }

    /**
     * A null query is replaced by a fresh default one. The caller's row limit is forced to 1 for
     * this run, and mode 0 asks the query to return a single object, which is cast to ECSet.
     */
    public ECSet getFirstObject(Query query)
        throws Exception
        {
        if (query == null) query = QueryFactory.create();
        int prevMax = query.getMaxObjects();
        query.setMaxObjects(1);
        try
            {
            return (ECSet) ((QueryImplementation) query).execute(this, (short) 0);
            }
        catch (Exception e)
            {
            throw e;
            }
        finally
            {
            // Restores the caller's limit on success and on failure, so a reused query is not left
            // capped at one row.
            query.setMaxObjects(prevMax);
            }
        }

    /**
     * A null query becomes a default query bound to this manager. The short code passed to execute
     * selects the result shape; here -1 matches the cast to Collection, as -2 to -5 match the
     * casts in the methods below.
     */
    public Collection getCollection(Query query)
        throws Exception
        {
        if (query == null) query = QueryFactory.create(this, null, null, 1000);
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (Collection)queryImpl.execute(this,(short) -1);
        }

    public ListIterator getListIterator(Query query)
        throws Exception
        {
        if (query == null) query = QueryFactory.create(this, null, null, 1000);
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ListIterator)queryImpl.execute(this,(short) -2);
        }

    public Document getDocument(Query query)
        throws Exception
        {
        if (query == null) query = QueryFactory.create(this, null, null, 1000);
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (Document)queryImpl.execute(this,(short) -3);
        }

    public DocumentFragment getDocumentFragment(Query query)
        throws Exception
        {
        if (query == null) query = QueryFactory.create(this, null, null, 1000);
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (DocumentFragment)queryImpl.execute(this,(short) -4);
        }

    public ArrayList getDocumentFragmentArrayList(Query query) throws Exception
        {
        if (query == null) query = QueryFactory.create(this, null, null, 1000);
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ArrayList)(Object)queryImpl.execute(this,(short) -5);
        }


    /**
     * Converts every remaining row from the current cursor position through getBusinessObject, so
     * rows already cached come back as the cached instances. An empty result set gives an empty
     * list.
     */
    protected Collection getCollection(ResultSet rs) throws Exception
        {
        ArrayList tot = new ArrayListImpl();

        while (rs.next())
            {
            tot.add(getBusinessObject(rs));
            }
        return tot;
        }

    /**
     * Creates a new document whose root element is "data" and appends one "ecset" element per row
     * beneath it.
     */
    protected Document getDocument(ResultSet resultSet) throws Exception
        {
        Document document = domImplementation.createDocument("", "data", null);
        Element root = document.getDocumentElement();
        collectResultElements(resultSet, root, getConnectionProvider());
        return document;
        }

    /**
     * Like getDocument, but the "ecset" elements go into a fragment owned by a new document, with
     * no "data" wrapper element.
     */
    protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception
        {
        Document document = domImplementation.createDocument("", "data", null);
        DocumentFragment documentFragment = document.createDocumentFragment();
        collectResultElements(resultSet, documentFragment, getConnectionProvider());
        return documentFragment;
        }

    /**
     * Builds one fragment per row, each holding a single "ecset" element. All the fragments share
     * one owner document, so they can be imported together.
     */
    protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet)
        throws Exception
        {
        ConnectionProvider ic = getConnectionProvider();
        Document document = domImplementation.createDocument("", "data", null);
        ArrayList tot = new ArrayListImpl();

        while (resultSet.next())
            {
            DocumentFragment df = document.createDocumentFragment();
            Node rec = df.appendChild(document.createElement("ecset"));
            addBOFieldsToElement(resultSet, rec, ic);
            tot.add(df);
            }
        return tot;
        }

    /**
     * Fills the iterator with one object per row, then sets its pointer back to 0 so iteration
     * starts at the first object no matter where the adds left it.
     */
    protected ListIterator getListIterator(ResultSet rs) throws Exception
        {
        ListIterator tot = new ListIteratorImpl();

        while (rs.next())
            {
            tot.add(getBusinessObject(rs));
            }
        ((ListIteratorImpl) tot).pointer = 0;
        return tot;
        }

    /**
     * Builds the cache key from the current row's key columns. A hit returns the cached instance;
     * otherwise a new object is created from the row and passed through
     * DBPersistenceManager.cache, whose return value is what the caller gets. Without a cache, a
     * new object is built every time.
     */
    protected Object getBusinessObject(ResultSet rs) throws Exception
        {
        Object l_tc = null;
        Cache cache = DBPersistenceManager.getCache();
        if(cache != null)
            {
            ConnectionProvider ic = getConnectionProvider();
            // The key columns are read with getObject. For these integer columns the string form
            // carries the same digits as the int values used in getCachedObjectByPrimaryKey, so
            // both methods build identical keys.
            Object o = cache.get(new String("1216183273_"  + dbd.getDBId() +
                                rs.getObject(pmd.getFieldName("environment",ic)) + "_" +
                                rs.getObject(pmd.getFieldName("number",ic))
                                ));
            if (o != null)  l_tc = o;
            }
        if (l_tc != null)
            {
            return l_tc;
            }
        return DBPersistenceManager.cache(createBusinessObject(rs));
        }

    private Object createBusinessObject(ResultSet rs) throws Exception
        {
        return new ECSet_Impl(dbd, rs);
        }

    /**
     * Appends one "ecset" element per remaining row to root. root may be an element or a fragment,
     * and new nodes are created by root's owner document.
     */
    private void collectResultElements(ResultSet rs, Node root, ConnectionProvider ic) throws Exception
        {
        Document doc = root.getOwnerDocument();
        Node rec;

        while (rs.next())
            {
            rec = root.appendChild(doc.createElement("ecset"));
            addBOFieldsToElement(rs, rec, ic);
            }
        }

    /**
     * Copies the four columns of the current row into child elements of rec. A value that is null,
     * or that trims to an empty string, gets no element at all rather than an empty one; for
     * example, environment 2 becomes an environment element with text "2".
     */
    public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider ic) throws Exception
        {
        DBMapping dbm = ic.getDBMapping();
        Document doc = rec.getOwnerDocument();
        Object o = null;
        String  s = null;

        if (( (o = rs.getObject(pmd.getFieldName("environment",ic)) ) != null)
                && (s = String.valueOf(o).trim()).length() > 0)
            {
            rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s));
            }

if (( (o = rs.getObject(pmd.getFieldName("number",ic)) ) != null)
                && (s = String.valueOf(o).trim()).length() > 0)
            {
            rec.appendChild(doc.createElement("number")).appendChild(doc.createTextNode(s));
            }

// Read with getDate, so the text is the date's standard string form rather than a raw driver
// value.
if ( ((o = rs.getDate(pmd.getFieldName("date",ic)) ) != null)
                && (s = String.valueOf(o).trim()).length() > 0)
            {
            rec.appendChild(doc.createElement("date")).appendChild(doc.createTextNode(s));
            }

// reserve is free text, so it goes into a CDATA section instead of a plain text node and needs no
// escaping of markup characters.
if ( ((s = rs.getString(pmd.getFieldName("reserve",ic)) ) != null)
                && (s = s.trim()).length() > 0)
            {
            rec.appendChild(doc.createElement("reserve")).appendChild(doc.createCDATASection(s));
            }

    }


    /**
     * Returns a new query bound to this manager.
     */
    public ExecutableQuery getExecutableQuery()
        {
        return  QueryFactory.create(this);
        }

    /**
     * Key attribute names in the same order as the key columns in the SQL above: environment, then
     * number.
     */
    static final String[] keys = {"environment", "number"};
    public String[] getKeyNames()
        {

        return keys;
        }

       /**
        * Metadata for the four stored fields, followed by two collection relations, each backed by
        * its own manager factory. getAttribute searches this array by name, so names must be
        * unique.
        */
       static final AttributeMeta[] attributes =
        {
            new FieldMetaImpl("environment","environment" ,
                "environment-short",
                "environment-description",
                "number"
                ,int.class
                ,3
                ,0
                ,"0"
                ,"false"
                ,"false"
                ,""
                ,""
                ,false
                ,false
                ,null,null)
    ,new FieldMetaImpl("number","number" ,
                "number-short",
                "number-description",
                "number"
                ,int.class
                ,3
                ,0
                ,"0"
                ,"false"
                ,"false"
                ,"false"
                ,""
                ,false
                ,false
                ,null,null)
    ,new FieldMetaImpl("date","date" ,
                "date-short",
                "date-description",
                "date"
                ,Date.class
                ,0
                ,0
                ,"0001-01-01"
                ,"false"
                ,"false"
                ,"false"
                ,""
                ,false
                ,false
                ,null,null)
    ,new FieldMetaImpl("reserve","reserve" ,
                "reserve-short",
                "reserve-description",
                "text"
                ,String.class
                ,1
                ,0
                ,null
                ,"false"
                ,"false"
                ,"false"
                ,"mixed"
                ,false
                ,false
                ,null,null)
       , new CollectionRelationMetaImpl("eCColumnDefinitionSet"
                ,"e-c-column-definition-set"
                ,"e-c-column-definition-set-short"
                ,"e-c-column-definition-set-description"
                ,ECColumnDefinitionSetManagerFactory.getInstance()
                ,true)

        , new CollectionRelationMetaImpl("eCRelationColumnDefinition"
                ,"e-c-relation-column-definition"
                ,"e-c-relation-column-definition-short"
                ,"e-c-relation-column-definition-description"
                ,ECRelationColumnDefinitionManagerFactory.getInstance()
                ,true)

        };

    /**
     * Returns the single static array shared by all instances, so every DBData sees the same
     * metadata.
     */
    public AttributeMeta[] getAttributes()
        {
        return  this.attributes;
        }

    public Class getClassType()
        {
        return nl.quarara.timeconnect.db.ECSet.class;
        }

    /**
     * Both the name field and the description field are "number", so displays of this type show
     * the set number.
     */
    public String getNameField()
        {
        return "number";
        }

    public String getDescriptionField()
        {
        return "number";
        }

    public String getTextKey()
        {
        return "e-c-set";
        }

    public String getTextKeyShort()
        {
        return "e-c-set-short";
        }

    public String getTextKeyDescription()
        {
        return "e-c-set-description";
        }

    /**
     * Linear search by attribute name. It returns null for a null name or for a name not in the
     * array; for example, "date" finds the third entry and "eCSet" finds nothing.
     */
    public AttributeMeta getAttribute(String _name)
        {
        if ( (this.attributes == null) || (_name == null) )
            {
            return null;
            }
        else
            {
            for (int i = 0;
                     i < this.attributes.length;
                     i++)
                {
                if (_name.equals(this.attributes[i].getName()))
                    {
                    return this.attributes[i];
                    }
                }
            return null;
            }
        }

    }
