/*
 * Stores and loads person-holiday records keyed by person, environment and transaction number,
 * with one manager for each DBData. Lookups first check the shared DBPersistenceManager cache. On
 * a miss they run prepared SQL on a connection borrowed from the ConnectionProvider, and every
 * such method returns that connection in a finally block. Result rows become business objects
 * through getBusinessObject, which reuses a cached instance or caches a newly built one. XML
 * output goes through addBOFieldsToElement. The Query-based getters pass a short mode code to
 * QueryImplementation.execute and cast the result to the matching shape.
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
import nl.quarara.timeconnect.db.ECPersonHoliday;
import nl.quarara.timeconnect.db.ECPersonHolidayDataBean;
import nl.quarara.timeconnect.db.ECPersonHolidayManager;
import nl.quarara.timeconnect.db.ECPersonHolidayPK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ECPersonHolidayManager_Impl extends BusinessObjectManager implements ECPersonHolidayManager
{
    private static final long serialVersionUID = 3498656294300498927L;
    /**
     * Shared by every manager instance; it creates the owner documents whose root element is named
     * "data" for the XML result forms.
     */
    private static org.w3c.dom.DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    private static AttributeAccessor generalAccessor = new AttributeAccessor();
    private static boolean verbose = Log.debug();
    /**
     * Maps logical attribute names such as "person" to table and column names for a given
     * provider; every SQL string and result-set column read here goes through it.
     */
    private static PersistenceMetaData pmd = PersistenceMetaDataECPersonHoliday.getInstance();
    /**
     * Manager cache keyed by DBData, filled lazily by getInstance, so equal DBData values share
     * one manager.
     */
    private static Hashtable instances = new Hashtable();
    /**
     * Database this manager works on; it is passed to every business object it builds and is part
     * of every cache key.
     */
    private DBData dbd;

    /**
     * Private so that managers are obtained only through getInstance and the per-DBData map.
     */
    private ECPersonHolidayManager_Impl(DBData dbData)
    {
        dbd = dbData;
    }

    public static ECPersonHolidayManager getInstance() 
    {
        // Uses the default DBData registered under "tc".
        return getInstance(DBData.getDefaultDBData("tc"));
    }

    public static ECPersonHolidayManager getInstance(DBData dbd)
    {
        // Rejected up front because a Hashtable cannot hold a null key.
        if(dbd == null)
            throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
        // Lookup uses the DBData's equals and hashCode, so a second call with an equal DBData
        // returns the manager created by the first call.
        ECPersonHolidayManager_Impl inst = (ECPersonHolidayManager_Impl)instances.get(dbd);
        if(inst == null)
        {
            inst = new ECPersonHolidayManager_Impl(dbd);
            instances.put(dbd, inst);
        }
        return inst;
    }

    public DBData getDBData()
    {
        return dbd;
    }

    public ECPersonHoliday create(ECPersonHolidayDataBean bean)
        throws Exception
    {
        // assureStorage is called before the object is returned, both here and in the three-value
        // overload.
        ECPersonHoliday_Impl impl = new ECPersonHoliday_Impl(dbd, bean);
        impl.assureStorage();
        return impl;
    }
    public ECPersonHoliday create(String _person, int _environment, long _transactionNumber)
        throws Exception
    {
        ECPersonHoliday_Impl obj = new ECPersonHoliday_Impl(dbd, _person, _environment, _transactionNumber);
        obj.assureStorage();
        return obj;
    }

    private ECPersonHolidayPK getPK(ResultSet rs)
        throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        ECPersonHolidayPK inst = new ECPersonHolidayPK();
        inst.setPerson(rs.getString(pmd.getFieldName("person", provider)));
        inst.setEnvironment(rs.getInt(pmd.getFieldName("environment", provider)));
        inst.setTransactionNumber(rs.getLong(pmd.getFieldName("transactionNumber", provider)));
        return inst;
    }
    /**
     * Only a FinderException, which findByPrimaryKey throws when no row matches, leads to creating
     * a new record from the key's three values; any other exception propagates unchanged.
     */
    public ECPersonHoliday findOrCreate(ECPersonHolidayPK key)
        throws Exception
    {
        ECPersonHoliday obj;
        try
        {
            obj = findByPrimaryKey(key);
        } 
        catch(FinderException e)
        {
            obj = create(key.getPerson(), key.getEnvironment(), key.getTransactionNumber());
        }
        return obj;
    }
    public void add(ECPersonHolidayDataBean inst)
        throws Exception
    {
        ECPersonHoliday_Impl impl = new ECPersonHoliday_Impl(dbd, inst);
        impl.assureStorage();
    }
    public void removeByPrimaryKey(ECPersonHolidayPK key)
        throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        // The cached instance is fetched before the delete for two reasons: an atomic transaction
        // can tie the update connection to it, and it can be evicted from the cache once the row
        // is gone.
        ECPersonHoliday cachedObject = getCachedObjectByPrimaryKey(key);
        DBConnection dbc;
        // Inside an AtomicDBTransaction the connection comes from getConnectionForUpdate for this
        // object, which may be null on a cache miss; otherwise a plain pooled connection is used.
        if(provider instanceof AtomicDBTransaction)
            dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject);
        else
            dbc = provider.getConnection();
        String pskey = "nl.quarara.timeconnect.db.ECPersonHoliday.removeByPrimaryKey";
        try
        {
            // Prepared statements are kept per connection under pskey, so the SQL text is built
            // and prepared only the first time a connection needs it.
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if(prep == null)
            {
                prep = (dbc.getPreparedStatement(pskey, " DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("person", provider) + "=? AND " + pmd.getFieldName("environment", provider) + "=? AND " + pmd.getFieldName("transactionNumber", provider) + "=?"));
            }
            prep.setString(1, key.getPerson());
            prep.setInt(2, key.getEnvironment());
            prep.setLong(3, key.getTransactionNumber());
            int x = prep.executeUpdate();
            // When no row was deleted, a RemoveException is thrown, and any cached object is left
            // in the cache.
            if(x == 0)
                throw new RemoveException("Key not found");
            if(cachedObject != null)
                DBPersistenceManager.removeFromCache(cachedObject);
        }
        catch(SQLException e)
        {
            // JSQLExceptions are rethrown without logging here; other SQLExceptions are logged
            // first. Both propagate.
            if(!(e instanceof JSQLException))
                Log.error(e.getMessage());
            throw e;
        }
        finally
        {
            // The connection is returned on success and on any exception.
            provider.returnConnection(dbc);
        }
    }

    public ECPersonHoliday findByPrimaryKey(ECPersonHolidayPK key)
        throws Exception
    {
        // A cache hit returns at once, without touching the database.
        ECPersonHoliday eCPersonHoliday = getCachedObjectByPrimaryKey(key);
        if(eCPersonHoliday != null)
            return eCPersonHoliday;
        ResultSet rs = null;
        String pskey = "nl.quarara.timeconnect.db.ECPersonHoliday.findByPrimaryKey1";
        Object inst = null;
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        try
        {
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if(prep == null)
            {
                prep = (dbc.getPreparedStatement(pskey, " SELECT *  FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("person", provider) + "=? AND " + pmd.getFieldName("environment", provider) + "=? AND " + pmd.getFieldName("transactionNumber", provider) + "=?"));
            }
            prep.setString(1, key.getPerson());
            prep.setInt(2, key.getEnvironment());
            prep.setLong(3, key.getTransactionNumber());
            prep.executeQuery();
            rs = prep.getResultSet();
            // Only the first row is read, since the three key columns identify at most one record.
            if(rs.next())
                inst = getBusinessObject(rs);
            else
            {
                // The result set is closed before throwing, so a failed lookup leaves no open
                // cursor behind.
                rs.close();
                throw new FinderException("Key not found");
            }
        }
        catch(SQLException e)
        {
            if(!(e instanceof JSQLException))
                Log.error(e.getMessage());
            throw e;
        }
        finally
        {
            provider.returnConnection(dbc);
        }
        return (ECPersonHoliday)inst;
    }


    /**
     * Returns the cached object for this key, or null when caching is off or the key is absent;
     * the key string must be built exactly as in getBusinessObject.
     */
    public ECPersonHoliday getCachedObjectByPrimaryKey(ECPersonHolidayPK key)
        throws Exception
    {
        Cache cache = DBPersistenceManager.getCache();
        if(cache == null)
            return null;
        // cache key: type id, database id and the primary key values
        Object o = cache.get(new String("1319955978_" + dbd.getDBId() + key.getPerson() + "_" + key.getEnvironment() + "_" + key.getTransactionNumber()));
        return (ECPersonHoliday)o;
    }

    public ConnectionProvider getConnectionProvider()
        throws Exception
    {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    public PersistenceMetaData getPersistenceMetaData()
    {
        return pmd;
    }

    /**
     * Returns every record whose environment and transactionNumber equal those of the given
     * transaction, whatever the person. The two values are read from the transaction by attribute
     * name through AttributeAccessor.
     */
    public Collection getOwnedECPersonHoliday(ECTransaction eCTransaction)
        throws Exception
    {
        ResultSet rs = null;
        Collection result = null;
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        try
        {
            String pskey = "nl.quarara.timeconnect.db.ECPersonHoliday.getOwnedECPersonHoliday_0_for_ECTransaction.ECPersonHoliday";
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if(prep == null)
            {
                prep = (dbc.getPreparedStatement(pskey, " SELECT   *  FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("environment", provider) + "=?  AND " + pmd.getFieldName("transactionNumber", provider) + "=? ", 0));
            }
            // Bound with setObject and the JDBC types the mapping gives for int and long, so the
            // database driver converts the boxed values read by the accessor.
            prep.setObject(1, generalAccessor.getObjectAttribute(eCTransaction, "environment"), mapping.getJDBCTypeFor("int"));
            prep.setObject(2, generalAccessor.getObjectAttribute(eCTransaction, "transactionNumber"), mapping.getJDBCTypeFor("long"));
            rs = prep.executeQuery();
            // Rows are turned into objects through the cache, so records already loaded come back
            // as the same instances.
            result = getCollection(rs);
        }
        catch(SQLException e)
        {
            Log.error(e.getMessage());
            throw e;
        }
        finally
        {
            provider.returnConnection(dbc);
        }
        return result;
    }

    /**
     * The set and where clauses use attribute names and are translated together into column names
     * before execution; returns the number of rows updated.
     */
    public int generalUpdate(String setClause, String whereClause)
        throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        try
        {
            // For example setClause "year=1" and whereClause "person='abc'" become "UPDATE
            // <prefix><table> SET " followed by the translation of "year=1 WHERE person='abc'".
            String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider);
            return dbc.executeUpdate(update);
        }
        catch(SQLException e)
        {
            Log.error(e.getMessage());
            throw e;
        }
        finally
        {
            provider.returnConnection(dbc);
        }
    }

    /**
     * The where clause is translated from attribute names to columns like in generalUpdate;
     * returns the number of rows deleted.
     */
    public int generalDelete(String whereClause)
        throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        try
        {
            String delete = "DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
            return dbc.executeUpdate(delete);
        }
        catch(SQLException e)
        {
            Log.error(e.getMessage());
            throw e;
        }
        finally
        {
            provider.returnConnection(dbc);
        }
    }

    /**
     * A null query is replaced by a fresh default query; mode 0 makes execute return a single
     * object.
     */
    public ECPersonHoliday getFirstObject(Query query)
        throws Exception
    {
        if(query == null)
            query = QueryFactory.create();
        // The caller's limit is saved and restored in finally, so the query object can be reused
        // after this call with its own setting intact.
        int prevMax = query.getMaxObjects();
        query.setMaxObjects(1);
        try
        {
            return (ECPersonHoliday)((QueryImplementation)query).execute(this, (short)0);
        } catch(Exception e)
        {
            throw e;
        } finally
        {
            query.setMaxObjects(prevMax);
        }
    }

    /**
     * With a null query, a default query for this manager is created. Mode -1 returns a
     * Collection, and the sibling getters use -2 to -5 for ListIterator, Document,
     * DocumentFragment and ArrayList of fragments.
     */
    public Collection getCollection(Query query)
        throws Exception
    {
        if(query == null)
            query = QueryFactory.create(this, null, null, 1000);
        QueryImplementation queryImpl = (QueryImplementation)query;
        return (Collection)queryImpl.execute(this, (short)-1);
    }

    public ListIterator getListIterator(Query query)
        throws Exception
    {
        if(query == null)
            query = QueryFactory.create(this, null, null, 1000);
        QueryImplementation queryImpl = (QueryImplementation)query;
        return (ListIterator)queryImpl.execute(this, (short)-2);
    }

    public Document getDocument(Query query)
        throws Exception
    {
        if(query == null)
            query = QueryFactory.create(this, null, null, 1000);
        QueryImplementation queryImpl = (QueryImplementation)query;
        return (Document)queryImpl.execute(this, (short)-3);
    }

    public DocumentFragment getDocumentFragment(Query query)
        throws Exception
    {
        if(query == null)
            query = QueryFactory.create(this, null, null, 1000);
        QueryImplementation queryImpl = (QueryImplementation)query;
        return (DocumentFragment)queryImpl.execute(this, (short)-4);
    }

    public ArrayList getDocumentFragmentArrayList(Query query)
        throws Exception
    {
        if(query == null)
            query = QueryFactory.create(this, null, null, 1000);
        QueryImplementation queryImpl = (QueryImplementation)query;
        return (ArrayList)queryImpl.execute(this, (short)-5);
    }

    /**
     * Consumes the rest of the result set, adding one business object per row; an empty result
     * gives an empty list.
     */
    protected Collection getCollection(ResultSet rs)
        throws Exception
    {
        ArrayListImpl impl = new ArrayListImpl();
        for(; rs.next(); impl.add(getBusinessObject(rs)));
        return impl;
    }

    /**
     * Builds a new document whose "data" root holds one "ecpersonholiday" element per remaining
     * row.
     */
    protected Document getDocument(ResultSet resultSet)
        throws Exception
    {
        Document document = domImplementation.createDocument("", "data", null);
        Element root = document.getDocumentElement();
        collectResultElements(resultSet, root, getConnectionProvider());
        return document;
    }

    /**
     * Same elements as getDocument, but they are collected in a fragment owned by a throwaway
     * "data" document.
     */
    protected DocumentFragment getDocumentFragment(ResultSet resultSet)
        throws Exception
    {
        Document document = domImplementation.createDocument("", "data", null);
        DocumentFragment documentFragment = document.createDocumentFragment();
        collectResultElements(resultSet, documentFragment, getConnectionProvider());
        return documentFragment;
    }

    /**
     * Each row gets its own fragment holding a single "ecpersonholiday" element; all fragments
     * share one owner document created for this call.
     */
    protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet)
        throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        Document document = domImplementation.createDocument("", "data", null);
        ArrayListImpl impl = new ArrayListImpl();
        while(resultSet.next())
        {
            DocumentFragment documentFragment = document.createDocumentFragment();
            Node rec = documentFragment.appendChild(document.createElement("ecpersonholiday"));
            addBOFieldsToElement(resultSet, rec, provider);
            impl.add(documentFragment);
        }

        return impl;
    }

    protected ListIterator getListIterator(ResultSet rs)
        throws Exception
    {
        ListIteratorImpl impl = new ListIteratorImpl();
        for(; rs.next(); impl.add(getBusinessObject(rs)));
        // The pointer is reset to 0 after filling, so iteration starts at the first row.
        impl.pointer = 0;
        return impl;
    }

    /**
     * Returns the cached instance for the current row when there is one, else builds, caches and
     * returns a new one; the result set must already be positioned on a row.
     */
    protected Object getBusinessObject(ResultSet rs)
        throws Exception
    {
        Cache cache = DBPersistenceManager.getCache();
        if(cache != null)
        {
            ConnectionProvider provider = getConnectionProvider();
            // The key must match the format of getCachedObjectByPrimaryKey. Column values are
            // appended through their string forms, so an environment column read as Integer 2
            // gives "2", just as the int key field does.
            Object o = cache.get(new String("1319955978_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("person", provider)) + "_" + rs.getObject(pmd.getFieldName("environment", provider)) + "_" + rs.getObject(pmd.getFieldName("transactionNumber", provider))));
            if(o != null)
                return o;
        }
        // On a miss, the new object is handed to DBPersistenceManager.cache, and whatever that
        // call returns is returned.
        return DBPersistenceManager.cache(createBusinessObject(rs));
    }

    private Object createBusinessObject(ResultSet rs)
        throws Exception
    {
        return new ECPersonHoliday_Impl(dbd, rs);
    }

    private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider)
        throws Exception
    {
        Document doc = root.getOwnerDocument();
        while(rs.next())
        {
            Node rec = root.appendChild(doc.createElement("ecpersonholiday"));
            addBOFieldsToElement(rs, rec, provider);
        }

    }

    /**
     * Appends one child element per non-null, non-blank column of the current row: person in a
     * CDATA section, and environment, transactionNumber and year as text nodes. Values are trimmed
     * first, and a null or all-space column produces no element.
     */
    public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider)
        throws Exception
    {
        provider.getDBMapping();
        Document doc = rec.getOwnerDocument();
        Object o = null;
        String s = null;
        if((s = rs.getString(pmd.getFieldName("person", provider))) != null && (s = s.trim()).length() > 0)
        {
            rec.appendChild(doc.createElement("person")).appendChild(doc.createCDATASection(s));
        }
        if((o = rs.getObject(pmd.getFieldName("environment", provider))) != null && (s = String.valueOf(o).trim()).length() > 0)
        {
            rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s));
        }
        if((o = rs.getObject(pmd.getFieldName("transactionNumber", provider))) != null && (s = String.valueOf(o).trim()).length() > 0)
        {
            // The element name is lower-case "transactionnumber", unlike the attribute name.
            rec.appendChild(doc.createElement("transactionnumber")).appendChild(doc.createTextNode(s));
        }
        if((o = rs.getObject(pmd.getFieldName("year", provider))) != null && (s = String.valueOf(o).trim()).length() > 0)
        {
            rec.appendChild(doc.createElement("year")).appendChild(doc.createTextNode(s));
        }
    }

    public ExecutableQuery getExecutableQuery()
    {
        return QueryFactory.create(this);
    }

    /**
     * The primary-key attributes, in the same order as the three parameters bound in the key-based
     * SQL above.
     */
    static final String keys[] = {
        "person", "environment", "transactionNumber"
    };
    public String[] getKeyNames()
    {
        return keys;
    }

    /**
     * year is the only non-key attribute, matching the fourth column written by
     * addBOFieldsToElement.
     */
    static final AttributeMeta attributes[] = {
        new FieldMetaImpl("person", "person", "person-short", "person-description", "text", String.class, 29, 0, null, null, null), new FieldMetaImpl("environment", "environment", "environment-short", "environment-description", "number", Integer.TYPE, 3, 0, "0", null, null), new FieldMetaImpl("transactionNumber", "transaction-number", "transaction-number-short", "transaction-number-description", "number", Long.TYPE, 15, 0, "0", null, null), new FieldMetaImpl("year", "year", "year-short", "year-description", "number", Integer.TYPE, 4, 0, "2000", null, null)
    };
    public AttributeMeta[] getAttributes()
    {
        return attributes;
    }

    public Class getClassType()
    {
        return ECPersonHoliday.class;
    }

    /**
     * Both the display name and the description use the transaction number.
     */
    public String getNameField()
    {
        return "transactionNumber";
    }

    public String getDescriptionField()
    {
        return "transactionNumber";
    }

    public String getTextKey()
    {
        return "e-c-person-holiday";
    }

    public String getTextKeyShort()
    {
        return "e-c-person-holiday-short";
    }

    public String getTextKeyDescription()
    {
        return "e-c-person-holiday-description";
    }

    /**
     * Linear, case-sensitive search over attributes by name; a null name or an unknown name
     * returns null.
     */
    public AttributeMeta getAttribute(String name)
    {
        if(attributes == null || name == null)
        {
            return null;
        } else
        {
            for(int i = 0; i < attributes.length; i++)
            {
                if(name.equals(attributes[i].getName()))
                    return attributes[i];
            }

            return null;
        }
    }
}
