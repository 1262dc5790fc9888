/*
 * Stores, finds and deletes ECColumnDefinitionSet rows, each keyed by environment, set number and
 * column definition, and turns query results into business objects, collections, iterators or DOM
 * nodes. One manager exists per DBData and lives in a static table. Every SQL statement gets its
 * table and column names from the shared PersistenceMetaData for the current ConnectionProvider.
 * Lookups try the shared cache first, and rows read from the database become objects through
 * getBusinessObject, which caches them. Each method borrows a connection from the provider and
 * returns it in a finally block. Query methods pass a short mode code to
 * QueryImplementation.execute and cast the result to match it.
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
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.jsql.sql.QueryTranslator;
import nl.quarara.timeconnect.db.ECColumnDefinitionSet;
import nl.quarara.timeconnect.db.ECColumnDefinitionSetDataBean;
import nl.quarara.timeconnect.db.ECColumnDefinitionSetManager;
import nl.quarara.timeconnect.db.ECColumnDefinitionSetPK;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ECColumnDefinitionSetManager_Impl extends BusinessObjectManager implements ECColumnDefinitionSetManager
{
    /**
     * The no-argument getInstance uses this application name to pick the default DBData.
     */
    private static final String APPLICATION = "tc";

    /**
     * Shared by getDocument, getDocumentFragment and getDocumentFragmentArrayList to create a new
     * document with a "data" root on each call.
     */
    private static DOMImplementation
        domImplementation = DBConfig.getDOMImplementation();

    private static AttributeAccessor
        generalAccessor                 = new AttributeAccessor();

    private static boolean verbose = Log.debug();
    
    /**
     * Maps field names such as "environment" to a table name and column names for a given
     * provider. All SQL and ResultSet column lookups in this class go through it, so the mapped
     * names can differ per connection provider.
     */
    private static PersistenceMetaData pmd = PersistenceMetaDataECColumnDefinitionSet.getInstance();

    /**
     * Maps each DBData to its single manager, using DBData's equals and hashCode. Entries are
     * added by getInstance and never removed here.
     */
    private static Hashtable
        instances = new Hashtable();

    /**
     * The database this manager targets. It is passed to every ECColumnDefinitionSet_Impl built
     * here, and its DB id becomes part of each cache key.
     */
    private DBData dbd;

    /**
     * Private, so instances can only be obtained through getInstance, which keeps one manager per
     * DBData.
     */
    private ECColumnDefinitionSetManager_Impl(DBData dbData)
    {
        this.dbd = dbData;
    }

    public static ECColumnDefinitionSetManager getInstance()
    {
        return getInstance(DBData.getDefaultDBData(APPLICATION));
    }

    public static ECColumnDefinitionSetManager getInstance(DBData dbd)
    {
        // The null check is required because Hashtable throws NullPointerException on a null key.
        // This way the caller gets a clearer IllegalArgumentException instead.
        if (dbd == null)
        {
            throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
        }

        // Look up, or create and register, the manager for this DBData. Two calls with equal
        // DBData objects return the same manager.
        ECColumnDefinitionSetManager_Impl inst = (ECColumnDefinitionSetManager_Impl) instances.get(dbd);

        if (inst == null)
        {
            inst = new ECColumnDefinitionSetManager_Impl(dbd);
            instances.put(dbd, inst);
        }
        return inst;
    }

    public DBData getDBData()
    {
        return dbd;
    }

    /**************************************************************************/
    /*                                                                        */
    /*                            CREATIE OBJECT                              */
    /* Attribute data is in een ECColumnDefinitionSetDataBean gepakt. */
    /*                                                                        */
    /**************************************************************************/
    
    @Override
    public ECColumnDefinitionSet create(ECColumnDefinitionSetDataBean bean) throws Exception
    {
        // The object is returned only after assureStorage finishes. Any exception it throws
        // reaches the caller, and no object is handed out.
        ECColumnDefinitionSet_Impl impl = new ECColumnDefinitionSet_Impl(this.dbd, bean);
        impl.assureStorage();
        return impl;
    }
    
    @Override
    public ECColumnDefinitionSet create(
        int _environment,
        int _setNumber,
        int _columndefinition) throws Exception
    {
    
        // Builds the object from the three key values alone. assureStorage must run before the
        // object is returned, as in the bean-based create.
        ECColumnDefinitionSet_Impl obj = new ECColumnDefinitionSet_Impl(this.dbd, 
            _environment,
            _setNumber,
            _columndefinition);

        obj.assureStorage();
        return obj;
    }
    
    
    /**************************************************************************/
    /*                                                                        */
    /*                            MAAK PK                                     */
    /*                                                                        */
    /**************************************************************************/
    
    private ECColumnDefinitionSetPK getPK(ResultSet rs) throws Exception
    {
        // Reads the three key columns from the row the ResultSet currently points at. The caller
        // must already have advanced rs with next(). Column names come from pmd for the current
        // provider.
        ConnectionProvider
            provider = getConnectionProvider();

        provider.getDBMapping();

    	ECColumnDefinitionSetPK
            inst     = new ECColumnDefinitionSetPK();
        
        inst.setEnvironment(
            rs.getInt(pmd.getFieldName("environment", provider)));
    
        inst.setSetNumber(
            rs.getInt(pmd.getFieldName("setNumber", provider)));
    
        inst.setColumndefinition(
            rs.getInt(pmd.getFieldName("columndefinition", provider)));
    	return inst;            
    }

    /**************************************************************************/
    /*                                                                        */
    /*                            CREATIE OF ZOEK                             */
    /* Indien key met de opgegeven waarden bestaat, dan wordt deze gereturned, */
    /* Indien deze ontbreekt, dan wordt een ECColumnDefinitionSet object    */
    /* gemaakt.                                                               */
    /*                                                                        */
    /**************************************************************************/

    @Override
    public ECColumnDefinitionSet findOrCreate(ECColumnDefinitionSetPK key) throws Exception
    {
        ECColumnDefinitionSet
            obj;

        try
        {
            // Only a FinderException counts as "not found" and leads to creation. getResultSet
            // throws that exception when the SELECT returns no row, and any other exception
            // propagates unchanged. For key (1, 2, 3) with no stored row, the result is create(1,
            // 2, 3).
            obj = findByPrimaryKey(key);
        }
        catch (FinderException e)
        {
            obj = create(key.getEnvironment(),key.getSetNumber(),key.getColumndefinition());
        }
        return obj;
    }

    /**************************************************************************/
    /*                                                                        */
    /*                            ADD OBJECT                                  */
    /*                                                                        */
    /**************************************************************************/
    
    @Override
    public void add(ECColumnDefinitionSetDataBean inst) throws Exception
    {
        // Same steps as create(bean), except that the stored object is not returned to the caller.
        ECColumnDefinitionSet_Impl impl = new ECColumnDefinitionSet_Impl(this.dbd, inst);
        impl.assureStorage();
    }

    /**************************************************************************/
    /*                                                                        */
    /*                            REMOVE BY PK                                */
    /*                                                                        */
    /**************************************************************************/
    
    @Override
    public void removeByPrimaryKey(
        ECColumnDefinitionSetPK key)
        throws Exception
    {
        ConnectionProvider
            provider = getConnectionProvider();

        provider.getDBMapping();

        DBConnection
            dbc;

        // The cached object is looked up before a connection is chosen. An AtomicDBTransaction
        // needs it to hand out its update connection. The value is null when the key is not
        // cached.
        ECColumnDefinitionSet
            cachedObject = getCachedObjectByPrimaryKey(key);

        if (provider instanceof AtomicDBTransaction)
        {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
        }
        else
        {
            dbc = provider.getConnection();
        }

        // The prepared statement is cached on the connection under this key. The DELETE text is
        // built only the first time a given connection lacks it.
        String
            pskey = "nl.quarara.timeconnect.db.ECColumnDefinitionSet.removeByPrimaryKey";

        try
        {
            PreparedStatement
                prep = dbc.getPreparedStatement(pskey);

            if (prep == null)
            { prep = dbc.getPreparedStatement(
                pskey,
                " DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " +
                
                    pmd.getFieldName("environment", provider) + "=? AND " + 
                
                    pmd.getFieldName("setNumber", provider) + "=? AND " + 
                
                    pmd.getFieldName("columndefinition", provider) + "=?"); }
            
            // Parameter positions 1 to 3 must follow the WHERE clause order: environment,
            // setNumber, columndefinition.
            prep.setInt(
                1,
                key.getEnvironment());
    
            prep.setInt(
                2,
                key.getSetNumber());
    
            prep.setInt(
                3,
                key.getColumndefinition());
    

            // executeUpdate returns the number of deleted rows. Zero means no row matched the key,
            // which is reported as a RemoveException. The cache entry is evicted only when a row
            // was actually deleted.
            int x = prep.executeUpdate();           
    
            if (x == 0)
            {
                throw new RemoveException("Key not found");
            }
            
            if (cachedObject != null)
            {
                DBPersistenceManager.removeFromCache(cachedObject);
            }        
        }
        catch (SQLException e)
        {
            // SQL errors that are JSQLException instances are rethrown without logging. All other
            // SQL errors are logged first. Both kinds are rethrown to the caller.
            if (!(((Object) e) instanceof JSQLException))
            {
                Log.error(e.getMessage());
            }
            throw e;
        }
        finally
        {
            // The connection goes back to the provider on every path: success, RemoveException or
            // SQL error.
            provider.returnConnection(dbc);
        }
    }

    /**************************************************************************/
    /*                                                                        */
    /*                            ZOEK OP PRIMARY KEY                         */
    /*                                                                        */
    /**************************************************************************/

    @Override
    public ECColumnDefinitionSet findByPrimaryKey(ECColumnDefinitionSetPK key) throws Exception
    {
        // Tries the cache first. On a miss, getResultSet positions a row, and getBusinessObject
        // checks the cache again using the row's values before building and caching a new object.
        ECColumnDefinitionSet
            eCColumnDefinitionSet = getCachedObjectByPrimaryKey(key);

        if (eCColumnDefinitionSet != null)
        {
            return eCColumnDefinitionSet;
        }

        ResultSet
            rs = null;
            
        try
        {
            rs = getResultSet(key);
            return (ECColumnDefinitionSet) getBusinessObject(rs);
        }
        finally
        {
            // getResultSet hands back an open ResultSet, so it is closed here. Errors while
            // closing are only logged, so the returned object or the original exception still
            // reaches the caller.
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception e)
                {
                    Log.error(e.getMessage());
                }
            }
        }
    }

    /**************************************************************************/
    /*                                                                        */
    /*                            ZOEK RESULTSET PER PK                       */
    /*                                                                        */
    /**************************************************************************/

    public ResultSet getResultSet(ECColumnDefinitionSetPK key) throws Exception
    {
        // Returns a ResultSet already advanced to the matching row. The caller must read it
        // without calling next() first and must close it. If no row matches, a FinderException is
        // thrown instead.
        ResultSet
            rs = null;

        String
            pskey = "nl.quarara.timeconnect.db.ECColumnDefinitionSet.findByPrimaryKey1";
            
        Object
            inst = null;

        ConnectionProvider
            provider = getConnectionProvider();
            
        provider.getDBMapping();

        DBConnection
            dbc = provider.getConnection();

        try
        {
            PreparedStatement
                prep = dbc.getPreparedStatement(pskey);

            if (prep == null)
            { prep = dbc.getPreparedStatement(
                pskey,
                " SELECT * " +
                " FROM " + provider.getPrefix() + pmd.getTableName(provider) + 
                " WHERE " +
                
                    pmd.getFieldName("environment", provider) + "=? AND " + 
                
                    pmd.getFieldName("setNumber", provider) + "=? AND " + 
                
                    pmd.getFieldName("columndefinition", provider) + "=?"); }
            
            prep.setInt(
                1,
                key.getEnvironment());
    
            prep.setInt(
                2,
                key.getSetNumber());
    
            prep.setInt(
                3,
                key.getColumndefinition());
    

            // The return value of executeQuery is not used. The rows are taken from
            // prep.getResultSet() on the next line.
            prep.executeQuery();
            rs = prep.getResultSet();

            // When no row matches, the ResultSet is closed here before the exception is thrown, so
            // the caller never receives a ResultSet it would need to close.
            if (!rs.next())
            {
                rs.close();
                throw new FinderException("Key not found");
            }
        }
        catch (SQLException e)
        {
            if (!(((Object) e) instanceof JSQLException))
            {
                Log.error(e.getMessage());
            }
            throw e;
        }
        finally
        {
            provider.returnConnection(dbc);
        }
        return rs;
    }

    /**************************************************************************/
    /*                                                                        */
    /*                            ZOEK CACHED OBJECT PER PK                   */
    /*                                                                        */
    /**************************************************************************/

    public ECColumnDefinitionSet getCachedObjectByPrimaryKey(ECColumnDefinitionSetPK key) throws Exception
    {
        // Returns null when no cache is configured. Callers treat that the same as a cache miss
        // and go to the database.
        Cache
            cache = DBPersistenceManager.getCache();

        if (cache == null)
        {
            return null;
        }
        // The cache key is a fixed prefix, the database id and then environment, setNumber and
        // columndefinition separated by underscores, so environment 1, setNumber 2 and
        // columndefinition 3 give the suffix "1_2_3" after the db id. getBusinessObject builds the
        // same key from a row and must stay identical in prefix and field order, or cached objects
        // will never be found.
        Object o = cache.get(new String("1469608928_" + dbd.getDBId() +
            key.getEnvironment() + "_" +
            key.getSetNumber() + "_" +
            key.getColumndefinition()));
        return (ECColumnDefinitionSet) o;
    }

    /**************************************************************************/
    /*                                                                        */
    /*                            ZOEK CONNECTION PROVIDER                    */
    /*                                                                        */
    /**************************************************************************/
    
    public ConnectionProvider getConnectionProvider() throws Exception
    {
        // The provider is looked up from dbd on every call and is not stored in the manager.
        return DBPersistenceManager.getConnectionProvider(this.dbd);
    }

    public PersistenceMetaData getPersistenceMetaData()
    {
        return pmd;
    }

    /**************************************************************************/
    /*                                                                        */
    /*                            GET INDEX MAX                               */
    /*                                                                        */
    /**************************************************************************/

    @Override
    public int getIndexMax(
        int _setnumber, 
        int _environment)
        throws Exception
    {
        // Returns MAX(transactionIndex) over the rows with the given setNumber and environment.
        // Note that the parameters come in the order setnumber, environment, unlike create. Rows
        // with transactionIndex 4 and 7 for set 2 in environment 1 give 7. If no rows match, MAX
        // yields SQL NULL, getInt reads that as 0, and the method returns 0.
        ResultSet rs = null;
        int result = 0;
   
        ConnectionProvider
            provider = getConnectionProvider();

        DBMapping
            mapping  = provider.getDBMapping();

        DBConnection
            dbc = provider.getConnection();

        try
        {
            String
                pskey= "nl.quarara.timeconnect.db.ECColumnDefinitionSet.getIndexMax_-1235246816";

            PreparedStatement
                prep = dbc.getPreparedStatement(pskey);

            if (prep == null)
            { prep = dbc.getPreparedStatement(
                pskey,
                " SELECT   MAX(" +  pmd.getFieldName("transactionIndex", provider) +
                ") FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " +
                pmd.getFieldName("setNumber", provider) + "=?  AND "+
                pmd.getFieldName("environment", provider) + "=? " ,
                        0); }
            // Parameter 1 is setNumber and parameter 2 is environment, following the WHERE clause
            // order. The JDBC type for "int" comes from the provider's DBMapping.
            prep.setObject(
                1,
                new Integer(_setnumber),
                mapping.getJDBCTypeFor("int"));
            prep.setObject(
                2,
                new Integer(_environment),
                mapping.getJDBCTypeFor("int"));

            rs = prep.executeQuery();

            if (rs.next())
            {
                result =  rs.getInt(1);
            }        
        }
        catch (SQLException e)
        {
            Log.error(e.getMessage());
            throw e;
        }
        finally
        {
            // Errors while closing the ResultSet are ignored so that the connection is always
            // returned afterwards.
            if (rs != null) { try { rs.close(); } catch (Exception e) {}}
            provider.returnConnection(dbc);
        }
        return result;
    }

    /**************************************************************************/
    /*                                                                        */
    /*                            UPDATE SHORTCUT                             */
    /*                                                                        */
    /**************************************************************************/
    @Override
    public int generalUpdate(String setClause, String whereClause) throws Exception
    {
        // Joins setClause and whereClause with " WHERE " and translates them together with
        // QueryTranslator, using pmd. The statement runs unprepared and returns the number of
        // affected rows. This method neither updates nor evicts entries in the shared cache.
        ConnectionProvider
            provider = getConnectionProvider();

        provider.getDBMapping();

        DBConnection
            dbc = provider.getConnection();

        try
        {
            String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " +
                QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause,pmd, provider);

            return dbc.executeUpdate(update);
        }
        catch (SQLException e)
        {
            Log.error(e.getMessage());
            throw e;
        }
        finally
        {
            provider.returnConnection(dbc);
        }
    }

    /**************************************************************************/
    /*                                                                        */
    /*                            DELETE SHORTCUT                             */
    /*                                                                        */
    /**************************************************************************/
    @Override
    public int generalDelete(String whereClause) throws Exception
    {
        // Translates whereClause with QueryTranslator and runs an unprepared DELETE on the mapped
        // table. It returns the number of deleted rows and leaves the shared cache untouched.
        ConnectionProvider
            provider = getConnectionProvider();

        provider.getDBMapping();

        DBConnection
            dbc = provider.getConnection();

        try
        {
            String delete = "DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " +
                QueryTranslator.translateObjectQuery(whereClause,pmd, provider);

            return dbc.executeUpdate(delete);
        }
        catch (SQLException e)
        {
            Log.error(e.getMessage());
            throw e;
        }
        finally
        {
            provider.returnConnection(dbc);
        }
    }


    @Override
    public ECColumnDefinitionSet getFirstObject(Query query) throws Exception
    {
        // A null query becomes a default QueryFactory query. Mode 0 asks execute for a single
        // object.
        if (query == null)
        {
            query = QueryFactory.create();
        }
        // onthoud de oorspronkelijke max objecten instelling van de
        // queryimplementation.
        int
            prevMax = query.getMaxObjects();

        // het initieel instellen van de queryimplementation op
        // 1 object.
        query.setMaxObjects(1);

        try
        {
            return (ECColumnDefinitionSet) ((QueryImplementation) query).execute(this, (short) 0);
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            // The caller's limit is restored even when execute throws. A query set to 50 objects
            // runs with 1 and leaves with 50 again.
            query.setMaxObjects(prevMax);
        }
    }


    @Override
    public Collection getCollection(Query query) throws Exception
    {
        // Als de query leeg is, maak dan een query voor maximaal
        // 1000 ECColumnDefinitionSet objecten.
        if (query == null)
        {
            // With no query given, a query for at most 1000 objects of this manager is created, so
            // larger tables are cut off at 1000 rows.
            query = QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation
            queryImpl = (QueryImplementation) query;

        // The short mode tells execute which form to return. The values used in this class are: 0
        // a single object, -1 a Collection, -2 a ListIterator, -3 a Document, -4 a
        // DocumentFragment and -5 an ArrayList of fragments. Each cast must match its mode.
        return (Collection) queryImpl.execute(this, (short) -1);
    }


    public ListIterator getListIterator(Query query) throws Exception
    {
        // Als de query leeg is, maak dan een query voor maximaal
        // 1000 ECColumnDefinitionSet objecten.
        if (query == null)
        {
            // Uses the same 1000-object default as getCollection. Mode -2 returns a ListIterator.
            query = QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation
            queryImpl = (QueryImplementation) query;

        return (ListIterator) queryImpl.execute(this, (short) -2);
    }


    @Override
    public Document getDocument(Query query) throws Exception
    {
        // Als de query leeg is, maak dan een query voor maximaal
        // 1000 ECColumnDefinitionSet objecten.
        if (query == null)
        {
            // Uses the same 1000-object default. Mode -3 returns a complete DOM Document.
            query = QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation
            queryImpl = (QueryImplementation) query;

        return (Document) queryImpl.execute(this, (short) -3);
    }

    @Override
    public DocumentFragment getDocumentFragment(Query query) throws Exception
    {
        // Als de query leeg is, maak dan een query voor maximaal
        // 1000 ECColumnDefinitionSet objecten.
        if (query == null)
        {
            // Uses the same 1000-object default. Mode -4 returns a DocumentFragment.
            query = QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation
            queryImpl = (QueryImplementation) query;

        return (DocumentFragment) queryImpl.execute(this, (short) -4);
    }

    @Override
    public ArrayList getDocumentFragmentArrayList(Query query) throws Exception
    {
        // Als de query leeg is, maak dan een query voor maximaal
        // 1000 ECColumnDefinitionSet objecten.
        if (query == null)
        {
            // Uses the same 1000-object default. Mode -5 returns a list with one fragment per row.
            query = QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation
            queryImpl = (QueryImplementation) query;

        return (ArrayList) queryImpl.execute(this, (short) -5);
    }

    // ----
    // ----     Voer Query uit en retourneer java.util.Collection object
    // ----

    protected Collection getCollection(ResultSet rs) throws Exception
    {
        // Reads every remaining row, starting from the ResultSet's current position. Each row
        // passes through getBusinessObject, so objects already cached are reused. An empty
        // ResultSet gives an empty list.
        ArrayListImpl
            impl = new ArrayListImpl();

        while (rs.next())
        {
            impl.add(getBusinessObject(rs));
        }
        return impl;
    }

    // ----
    // ----     Voer Query uit en retourneer W3C Document
    // ----

    protected Document getDocument(ResultSet resultSet) throws Exception
    {
        // Each row becomes an "eccolumndefinitionset" element under the "data" root. Rows with no
        // non-blank values still produce an empty element.
        Document
            document = domImplementation.createDocument("", "data", null);

        Element
            root     = document.getDocumentElement();

        collectResultElements(resultSet, root, getConnectionProvider());

        return document;
    }

    // ----
    // ----     W3C DocumentFragment leveren met een collectie
    // ----     van elementen
    // ----

    protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception
    {
        // The fragment's owner document is created only to produce nodes, and its "data" root is
        // left empty. Per the DOM standard, these nodes must be imported before they are inserted
        // into another document.
        Document
            document = domImplementation.createDocument("", "data", null);
        
        DocumentFragment
            documentFragment = document.createDocumentFragment();

        collectResultElements(resultSet, documentFragment, getConnectionProvider());

        return documentFragment;
    }

    protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception
    {
        // Builds one fragment per row, each holding a single "eccolumndefinitionset" element. All
        // fragments share one owner document, which is created once per call.
        ConnectionProvider
            provider = getConnectionProvider();

        Document
            document = domImplementation.createDocument("", "data", null);

        ArrayListImpl
            impl = new ArrayListImpl();

        while (resultSet.next())
        {
            DocumentFragment
                documentFragment = document.createDocumentFragment();
            Node
                rec = documentFragment.appendChild(document.createElement("eccolumndefinitionset"));
            addBOFieldsToElement(resultSet, rec, provider);
            impl.add(documentFragment);
        }
        return impl;            
    }

    // ----
    // ----     Voer Query uit en retourneer java.util.ListIterator object
    // ----

    protected ListIterator getListIterator(ResultSet rs) throws Exception
    {
        ListIteratorImpl
            impl = new ListIteratorImpl();

        while (rs.next())
        {
            impl.add(getBusinessObject(rs));
        }
        // The pointer field is reset to 0 once every row has been added.
        impl.pointer = 0;

        return impl;
    }

    // ----
    // ----     Genereer Business Objecten per record
    // ----     Maak het object indien het niet in de cache zit
    // ----

    protected Object getBusinessObject(ResultSet rs) throws Exception
    {
        // With a cache present, the key is rebuilt from the row's own column values, read with
        // getObject. Otherwise, or on a miss, a new object is built from the current row. The
        // object returned is whatever DBPersistenceManager.cache returns.
        Cache
            cache = DBPersistenceManager.getCache();

        if (cache != null)
        {
            ConnectionProvider
                provider = getConnectionProvider();
                
            Object
                o = cache.get(new String("1469608928_" + dbd.getDBId() +
                    rs.getObject(pmd.getFieldName("environment", provider)) + "_" +
                    rs.getObject(pmd.getFieldName("setNumber", provider)) + "_" +
                    rs.getObject(pmd.getFieldName("columndefinition", provider))));
            if (o != null)
            {
                return o;
            }
        }

        return DBPersistenceManager.cache(createBusinessObject(rs));
    }

    private Object createBusinessObject(ResultSet rs) throws Exception
    {
        // The new object is built from the row the ResultSet currently points at. The caller must
        // have positioned it already.
        return new ECColumnDefinitionSet_Impl(this.dbd, rs);
    }

    // ----
    // ----     Collecteer DB gegevens in Document of DocumentFragment
    // ----

    private void collectResultElements(
        ResultSet rs,
        Node root,
        ConnectionProvider provider) throws Exception
    {
        // Works the same for an Element or a DocumentFragment as root, because new nodes are
        // created by root's owner document and appended to root.
        Document
            doc  = root.getOwnerDocument();

        while (rs.next())
        {
            Node
                rec = root.appendChild(doc.createElement("eccolumndefinitionset"));
            addBOFieldsToElement(rs, rec, provider);
        }
    }

    /**
     * Writes five columns of the current row as child elements named with lowercase field names. A
     * column that is SQL NULL, or blank after trimming, is left out. For example, transactionIndex
     * 5 with a NULL lastTransactionIndex yields transactionindex with text "5" and no
     * lasttransactionindex element. The method is public and static, so it works for any row that
     * has these mapped columns.
     */
    public static void addBOFieldsToElement(
        ResultSet rs,
        Node rec,
        ConnectionProvider provider) throws Exception
    {
        provider.getDBMapping();

        Document
            doc  = rec.getOwnerDocument();

        Object
            o = null;
        
        String
            s = null;

        // The value is trimmed before the length test, so a value of only spaces counts as empty.
        // This same pattern repeats for each of the five fields.
        if ((o = rs.getObject(pmd.getFieldName("transactionIndex", provider))) != null)
        {
            if ((s = String.valueOf(o).trim()).length() > 0)
            {
                rec.appendChild(doc.createElement("transactionindex")).appendChild(doc.createTextNode(s));
            }
        }

        if ((o = rs.getObject(pmd.getFieldName("lastTransactionIndex", provider))) != null)
        {
            if ((s = String.valueOf(o).trim()).length() > 0)
            {
                rec.appendChild(doc.createElement("lasttransactionindex")).appendChild(doc.createTextNode(s));
            }
        }

        if ((o = rs.getObject(pmd.getFieldName("environment", provider))) != null)
        {
            if ((s = String.valueOf(o).trim()).length() > 0)
            {
                rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s));
            }
        }

        if ((o = rs.getObject(pmd.getFieldName("setNumber", provider))) != null)
        {
            if ((s = String.valueOf(o).trim()).length() > 0)
            {
                rec.appendChild(doc.createElement("setnumber")).appendChild(doc.createTextNode(s));
            }
        }

        if ((o = rs.getObject(pmd.getFieldName("columndefinition", provider))) != null)
        {
            if ((s = String.valueOf(o).trim()).length() > 0)
            {
                rec.appendChild(doc.createElement("columndefinition")).appendChild(doc.createTextNode(s));
            }
        }
    }

    /**
     * Returns a new query bound to this manager, which the caller can configure and then execute.
     */
    public ExecutableQuery getExecutableQuery()
    {
        return QueryFactory.create(this);
    }

    /**
     * Primary key field names, in the same order used by the key SQL, the PK setters and the cache
     * key.
     */
    static final String
        keys[] =    {"environment",
            "setNumber", 
            "columndefinition"
            };

    public String[] getKeyNames()
    {
        return keys;
    }

    /**
     * One metadata entry per column, in the same order that addBOFieldsToElement writes them. Each
     * entry's first argument is the field name passed to pmd.getFieldName, and every field is
     * declared as int.
     */
    static final AttributeMeta[]
        attributes =
            {
                new FieldMetaImpl("transactionIndex",
                    "transaction-index", "transaction-index-short",
                    "transaction-index-description",
                    "number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null),
                    
                new FieldMetaImpl("lastTransactionIndex",
                    "last-transaction-index", "last-transaction-index-short",
                    "last-transaction-index-description",
                    "number", int.class, 3, 0, "0", "", "", "", "", false, false, null, null),
                    
                new FieldMetaImpl("environment",
                    "environment", "environment-short",
                    "environment-description",
                    "number", int.class, 3, 0, "0", "", "", "", "", false, false, null, null),
                    
                new FieldMetaImpl("setNumber",
                    "set-number", "set-number-short",
                    "set-number-description",
                    "number", int.class, 3, 0, "0", "", "", "", "", false, false, null, null),
                    
                new FieldMetaImpl("columndefinition",
                    "columndefinition", "columndefinition-short",
                    "columndefinition-description",
                    "number", int.class, 3, 0, "0", "", "", "", "", false, false, null, null),
                    
               };

    public AttributeMeta[] getAttributes()
    {
        return attributes;
    }

    public Class getClassType()
    {
        return ECColumnDefinitionSet.class;
    }

    /**
     * The name field and the description field are both the columndefinition column.
     */
    public String getNameField()
    {
        return "columndefinition";
    }

    public String getDescriptionField()
    {
        return "columndefinition";
    }

    public String getTextKey()
    {
        return "e-c-column-definition-set";
    }

    public String getTextKeyShort()
    {
        return "e-c-column-definition-set-short";
    }

    public String getTextKeyDescription()
    {
        return "e-c-column-definition-set-description";
    }

    /**
     * Matching is linear and case-sensitive on the field name. "setNumber" returns the fourth
     * entry, while "setnumber" or a null name returns null.
     */
    public AttributeMeta getAttribute(String name)
    {
        if ((attributes != null) && (name != null))
        {
            for (int i=0; i<attributes.length; i++)
            {
                if (name.equals(attributes[i].getName()))
                {
                    return attributes[i];
                }
            }
            return null;
        }
        else
        {
            return null;
        }
    }
}
