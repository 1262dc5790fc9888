/*
 * Stores and reads ECColumnValue rows for one database configuration, keyed by the triple
 * environment, columndefinition and code. Each DBData gets one manager from getInstance, which
 * later calls reuse. Single-row lookups check the shared persistence cache first, then run a
 * prepared SELECT. Each row becomes a business object through getBusinessObject, which reuses a
 * cached instance when one exists. Query-based reads pass a Query to the library's
 * QueryImplementation. The protected ResultSet overloads turn rows into lists, iterators or DOM
 * XML. Static key names and attribute metadata describe the fields and relations to generic
 * tooling.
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
import nl.quarara.timeconnect.db.ECAuthorisationManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueAttributesManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValueDataBean;
import nl.quarara.timeconnect.db.ECColumnValueGroupManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValueManager;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.CollectionRelationMetaImpl;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds DELETE and SELECT SQL from the logical names in pmd, so table and column names come from
 * the connection provider's mapping and prefix rather than being fixed here.
 */
public class ECColumnValueManager_Impl extends BusinessObjectManager implements ECColumnValueManager
{
	/**
	 * Application name used to look up the default DBData when getInstance is called without one.
	 */
	private static final String APPLICATION = "tc";
	/**
	 * Shared DOM factory; every XML result is built in a new Document from it, with a root element
	 * named "data".
	 */
	private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	private static AttributeAccessor generalAccessor = new AttributeAccessor();
	private static boolean verbose = Log.debug();
	/**
	 * Maps logical field names such as "environment" to the physical table and column names for a
	 * given provider. Every SQL string and ResultSet column lookup in this class goes through it.
	 */
	private static PersistenceMetaData pmd = PersistenceMetaDataECColumnValue.getInstance();

	/**
	 * One manager per DBData, keyed by the DBData object itself; getInstance fills it on first
	 * request.
	 */
	private static Hashtable instances = new Hashtable();
	private DBData dbd;

	/**
	 * Private so that managers are only obtained through getInstance, which keeps one per DBData
	 * in instances.
	 */
	private ECColumnValueManager_Impl(DBData dbData)
	{
		this.dbd = dbData;
	}

	public static ECColumnValueManager getInstance()
	{
		return getInstance(DBData.getDefaultDBData(APPLICATION));
	}

	/**
	 * Returns the manager stored for this DBData, or creates and stores one on first use, so
	 * repeated calls with the same key return the same object. A null DBData is rejected with
	 * IllegalArgumentException before the table is touched.
	 */
	public static ECColumnValueManager getInstance(DBData dbd)
	{
		if (dbd == null)
		    throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");

		ECColumnValueManager_Impl inst = (ECColumnValueManager_Impl) instances.get(dbd);
		if (inst == null)
		{
			inst = new ECColumnValueManager_Impl(dbd);
			instances.put(dbd, inst);
		}
		return inst;
	}

	public DBData getDBData()
    {
        return this.dbd;
    }
    /**
     * Wraps the data bean in a new implementation object and has it ensure its row is stored
     * before returning it.
     */
    public ECColumnValue create(ECColumnValueDataBean bean) throws Exception
    {
        ECColumnValue_Impl impl = new ECColumnValue_Impl(this.dbd, bean);
        impl.assureStorage();
        return impl;
    }
    /**
     * Builds an object from the three key values alone and stores it; other fields are left to
     * ECColumnValue_Impl's own initialisation.
     */
    public ECColumnValue create(int _environment, int _columndefinition, String _code) throws Exception
    {
        ECColumnValue_Impl obj = new ECColumnValue_Impl(this.dbd, _environment, _columndefinition, _code);
        obj.assureStorage();
        return obj;
    }
	/**
	 * Reads the three key columns of the ResultSet's current row, by their mapped column names,
	 * into a new key object. The caller must already have positioned the cursor on a row.
	 */
	private ECColumnValuePK getPK(ResultSet rs) throws Exception
	{
		ConnectionProvider provider = this.getConnectionProvider();
		provider.getDBMapping();
		ECColumnValuePK inst = new ECColumnValuePK();
		inst.setEnvironment(rs.getInt(pmd.getFieldName("environment", provider)));
		inst.setColumndefinition(rs.getInt(pmd.getFieldName("columndefinition", provider)));
		inst.setCode(rs.getString(pmd.getFieldName("code", provider)));
		return inst;

    }




    /**
     * findByPrimaryKey throws FinderException when no row matches, as getResultSet does on an
     * empty result. Only that exception leads to creating a new row from the key's three values;
     * any other failure propagates.
     */
    public ECColumnValue findOrCreate(nl.quarara.timeconnect.db.ECColumnValuePK key) throws Exception
    {
        ECColumnValue obj = null;
        try
        {
            obj = findByPrimaryKey(key);
        }
        catch (FinderException e)
        {
            obj = create(key.getEnvironment(), key.getColumndefinition(), key.getCode());
        }
        return obj;
    }
    /**
     * Like create(bean), but the stored object is not returned.
     */
    public void add(nl.quarara.timeconnect.db.ECColumnValueDataBean inst) throws Exception
    {
        ECColumnValue_Impl impl = new ECColumnValue_Impl(this.dbd,inst);
        impl.assureStorage();
    }
	/**
	 * Deletes the row with this key and drops the matching cached object. The cached object is
	 * looked up first so that, inside an AtomicDBTransaction, the update connection can be tied to
	 * it; it may be null when nothing is cached.
	 */
	public void removeByPrimaryKey(ECColumnValuePK key) throws Exception
	{
		ConnectionProvider provider = this.getConnectionProvider();
		provider.getDBMapping();
		ECColumnValue cachedObject = this.getCachedObjectByPrimaryKey(key);

		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction)
		{
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject);
		}
		else
		{
			dbc = provider.getConnection();
		}

		String pskey = "nl.quarara.timeconnect.db.ECColumnValue.removeByPrimaryKey";
		try
		{
			// The prepared statement is kept on the connection under pskey; the SQL is only built
			// the first time this connection sees the key.
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null)
			{

				prep = dbc.getPreparedStatement(pskey, " DELETE FROM " + provider.getPrefix() + this.pmd.getTableName(provider) + " WHERE " + this.pmd.getFieldName("environment", provider) + "=? AND " + this.pmd.getFieldName("columndefinition", provider) + "=? AND " + this.pmd.getFieldName("code", provider) + "=?");

			}

			// Parameter order must match the placeholders: environment, then columndefinition,
			// then code.
			prep.setInt(1, key.getEnvironment());
			prep.setInt(2, key.getColumndefinition());
			prep.setString(3, key.getCode());
			int x = prep.executeUpdate();
			// Zero affected rows means no row had this key, reported as RemoveException. The cache
			// is left untouched in that case.
			if (x == 0)
			{
				throw new RemoveException("Key not found");
			}

			// The cache entry is removed only after the DELETE has succeeded, so a failed delete
			// keeps the cached object in place.
			if (cachedObject != null)
			{
				DBPersistenceManager.removeFromCache(cachedObject);
			}
		}
		catch(SQLException e)
		{
			// JSQLException is a kind of SQLException that is rethrown without logging; other SQL
			// errors are logged first. Both are rethrown.
			if (!(e instanceof JSQLException)) Log.error(e.getMessage());
			throw e;
		}
		finally
		{
			// The connection goes back to the provider whether the delete succeeded or threw.
			provider.returnConnection(dbc);
		}
	}

	/**
	 * A cached instance is returned without any database access. Otherwise the row is read, and
	 * getBusinessObject either reuses a cached object or creates and caches a new one. The result
	 * set is then closed, and a failure to close it is only logged.
	 */
	public ECColumnValue findByPrimaryKey(ECColumnValuePK key) throws Exception
	{
		ECColumnValue eCColumnValue = getCachedObjectByPrimaryKey(key);
		if (eCColumnValue != null) return eCColumnValue;

		ResultSet rs = null;
		try
		{
			rs = getResultSet(key);
			return (ECColumnValue) this.getBusinessObject(rs);
		}
		finally
		{
			if (rs != null) try
			{
				rs.close();
			}
			catch(Exception e)
			{
				Log.error(e.getMessage());
			}
		}
	}

	/**
	 * Runs the key SELECT and returns the result set already advanced to its first row, so callers
	 * read that row without calling next(). When no row matches, the set is closed and
	 * FinderException is thrown.
	 */
	public ResultSet getResultSet(ECColumnValuePK key) throws Exception
	{
		ResultSet rs = null;
		// Prepared-statement cache key for this lookup on each connection; it differs from the
		// delete's key so the two statements do not collide.
		String pskey = "nl.quarara.timeconnect.db.ECColumnValue.findByPrimaryKey1";
		java.lang.Object inst = null;
		ConnectionProvider provider = this.getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try
		{
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null)
			{

				prep = dbc.getPreparedStatement(pskey, " SELECT *  FROM " + provider.getPrefix() + this.pmd.getTableName(provider) + " WHERE " + this.pmd.getFieldName("environment", provider) + "=? AND " + this.pmd.getFieldName("columndefinition", provider) + "=? AND " + this.pmd.getFieldName("code", provider) + "=?");

			}

			prep.setInt(1, key.getEnvironment());
			prep.setInt(2, key.getColumndefinition());
			prep.setString(3, key.getCode());
			prep.executeQuery();
			rs = prep.getResultSet();
			if (!rs.next())
			{
				rs.close();
				throw new FinderException("Key not found");
			}

		}
		catch(SQLException e)
		{
			if (!(e instanceof JSQLException)) Log.error(e.getMessage());
			throw e;
		}
		finally
		{
			provider.returnConnection(dbc);
		}
		return rs;
	}

	/**
	 * Returns null when no cache is configured or no object is stored under this key. Nothing is
	 * read from the database here.
	 */
	public ECColumnValue getCachedObjectByPrimaryKey(ECColumnValuePK key) throws Exception
	{
		Cache cache = DBPersistenceManager.getCache();
		if (cache == null) return null;

		// cache key is built from a fixed prefix, the database id and the primary key values
		java.lang.Object o = cache.get(new String("-1441088446_" + this.dbd.getDBId() + key.getEnvironment() + "_" + key.getColumndefinition() + "_" + key.getCode()));
		// This key must be built exactly as in getBusinessObject: the same prefix, then the
		// database id, environment, columndefinition and code, an underscore between two key
		// values. With db id "7", environment 1, columndefinition 2 and code "X", both produce
		// "-1441088446_71_2_X".
		return (ECColumnValue) o;
	}

	public ConnectionProvider getConnectionProvider() throws Exception
	{
		return DBPersistenceManager.getConnectionProvider(this.dbd);
	}

	public PersistenceMetaData getPersistenceMetaData()
	{
		return this.pmd;
	}

	/**
	 * The set clause and the where clause are joined with " WHERE " and translated together by
	 * QueryTranslator. Both may therefore use logical field names that pmd maps to columns.
	 * Returns the number of rows the database reports as updated. Every SQLException is logged
	 * before it is rethrown.
	 */
	public int generalUpdate(String setClause, String whereClause) throws Exception
	{
		ConnectionProvider provider = this.getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try
		{
			String update = "UPDATE " + provider.getPrefix() + this.pmd.getTableName(provider) + " SET " + QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, this.pmd, provider);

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
	 * Deletes all rows matching the translated where clause and returns the affected row count.
	 * The cache is not touched here, unlike in removeByPrimaryKey.
	 */
	public int generalDelete(String whereClause) throws Exception
	{
		ConnectionProvider provider = this.getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try
		{
			String delete = "DELETE FROM " + provider.getPrefix() + this.pmd.getTableName(provider) + " WHERE " + QueryTranslator.translateObjectQuery(whereClause, this.pmd, provider);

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
	 * A null query becomes a default one. The query's maximum object count is set to 1 for this
	 * call and restored in finally, so a caller's query keeps its previous limit even if execute
	 * throws.
	 */
	public ECColumnValue getFirstObject(Query query) throws Exception
	{
		if (query == null)
			query = QueryFactory.create();


		int prevMax = query.getMaxObjects();
		query.setMaxObjects(1);

		try
		{
			return (ECColumnValue) ((QueryImplementation) query).execute(this, (short) 0);
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			query.setMaxObjects(prevMax);
		}
	}

	/**
	 * A null query is replaced by one built by QueryFactory for this manager with a limit of 1000.
	 * The result of execute is cast to Collection, so it must return that type for the mode
	 * passed.
	 */
	public java.util.Collection getCollection(Query query) throws Exception
	{
		if (query == null)
		{
			query = QueryFactory.create(this,null,null,1000);
		}
		QueryImplementation queryImpl = (QueryImplementation)query;
		return (java.util.Collection)queryImpl.execute(this,(short) -1);
	}

	/**
	 * Same defaulting as getCollection; the result is cast to ListIterator.
	 */
	public java.util.ListIterator getListIterator(Query query) throws Exception
	{
		if (query == null)
		{
			query = QueryFactory.create(this,null,null,1000);
		}
		QueryImplementation queryImpl = (QueryImplementation)query;
		return (java.util.ListIterator)queryImpl.execute(this,(short) -2);
	}

	/**
	 * Same defaulting as getCollection; the result is cast to a DOM Document.
	 */
	public Document getDocument(Query query) throws Exception
	{
		if (query == null)
		{
			query = QueryFactory.create(this,null,null,1000);
		}
		QueryImplementation queryImpl = (QueryImplementation)query;
		return (Document)queryImpl.execute(this,(short) -3);
	}

	/**
	 * Same defaulting as getCollection; the result is cast to a DocumentFragment.
	 */
	public DocumentFragment getDocumentFragment(Query query) throws Exception
	{
		if (query == null)
		{
			query = QueryFactory.create(this,null,null,1000);
		}
		QueryImplementation queryImpl = (QueryImplementation)query;
		return (DocumentFragment)queryImpl.execute(this,(short) -4);
	}

	/**
	 * Same defaulting as getCollection; the result is an ArrayList of fragments.
	 */
	public ArrayList getDocumentFragmentArrayList(Query query) throws Exception
    {
        if (query == null)
        {
            query = QueryFactory.create(this,null,null,1000);
        }
        QueryImplementation queryImpl = (QueryImplementation)query;
        return (ArrayList)queryImpl.execute(this,(short) -5);
    }

	/**
	 * Consumes every remaining row from the current cursor position. Each row goes through
	 * getBusinessObject, so objects already cached are reused rather than duplicated.
	 */
	protected Collection getCollection(ResultSet rs) throws Exception
	{
		ArrayListImpl impl = new ArrayListImpl();
		while (rs.next())
		{
			impl.add(this.getBusinessObject(rs));
		}
		return impl;
	}
	/**
	 * Produces a document whose "data" root holds one "eccolumnvalue" element per remaining row.
	 * An empty result yields a document with an empty root.
	 */
	protected Document getDocument(ResultSet resultSet) throws Exception
	{
		Document document = domImplementation.createDocument("","data",null);

		// get "data" element
		Element root = document.getDocumentElement();

		collectResultElements(resultSet,root,this.getConnectionProvider());

		return document;
	}
	/**
	 * The fragment belongs to a fresh document but is not attached to its "data" root. The caller
	 * gets just the "eccolumnvalue" elements, ready to import elsewhere.
	 */
	protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception
	{
		Document document = domImplementation.createDocument("","data",null);

		DocumentFragment documentFragment = document.createDocumentFragment();

		collectResultElements(resultSet,documentFragment,this.getConnectionProvider());

		return documentFragment;
	}

	/**
	 * Builds one fragment per row, each holding a single "eccolumnvalue" element. All fragments
	 * share one owner document, so they can be appended together into it.
	 */
	protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception
	{
		ConnectionProvider provider = this.getConnectionProvider();
		Document document = domImplementation.createDocument("","data",null);
	    ArrayListImpl impl = new ArrayListImpl();
	    while (resultSet.next())
		{
		    DocumentFragment documentFragment = document.createDocumentFragment();
		    Node rec = documentFragment.appendChild(document.createElement("eccolumnvalue"));
		    addBOFieldsToElement(resultSet, rec, provider);
		    impl.add(documentFragment);
	    }
	    return impl;
	}

	/**
	 * Fills the iterator with every remaining row, then sets pointer back to 0 so iteration starts
	 * at the first object.
	 */
	protected ListIterator getListIterator(ResultSet rs) throws Exception
	{
		ListIteratorImpl impl = new ListIteratorImpl();
		while (rs.next())
		{
			impl.add(this.getBusinessObject(rs));
		}
		impl.pointer = 0;
		return impl;
	}

	/**
	 * Builds the same cache key as getCachedObjectByPrimaryKey from the current row's column
	 * values. A row whose key is already cached returns that instance. Otherwise a new object is
	 * created from the row and handed to DBPersistenceManager.cache, whose return value is what
	 * callers receive.
	 */
	protected Object getBusinessObject(ResultSet rs) throws Exception
	{
		Cache cache = DBPersistenceManager.getCache();
		if (cache != null)
		{
			ConnectionProvider provider = this.getConnectionProvider();
			// String concatenation of getObject results must print like the key's int and String
			// values. Otherwise the lookup would miss, and a second instance of the same row would
			// be created.
			java.lang.Object o = cache.get(new String("-1441088446_" + this.dbd.getDBId() + rs.getObject(this.pmd.getFieldName("environment",provider)) + "_" + rs.getObject(this.pmd.getFieldName("columndefinition",provider)) + "_" + rs.getObject(this.pmd.getFieldName("code",provider))));
			if (o != null) return o;
		}
		return DBPersistenceManager.cache(this.createBusinessObject(rs));
	}

	private Object createBusinessObject(ResultSet rs) throws Exception
	{
		return new ECColumnValue_Impl(this.dbd, rs);
	}

	/**
	 * Appends one "eccolumnvalue" element per remaining row under root, creating the elements with
	 * root's owner document.
	 */
	private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception
	{
		Document doc = root.getOwnerDocument();
		Node rec;
		while (rs.next())
		{
			rec = root.appendChild(doc.createElement("eccolumnvalue"));
			addBOFieldsToElement(rs,rec,provider);
		}
	}

	/**
	 * Adds a child element to rec for each column of the current row, in fixed order, but only
	 * when the value is non-null and not blank after trimming. For example, a description of "
	 * Travel  " becomes a CDATA section "Travel", while one of only spaces is left out. Text
	 * columns go into CDATA sections and all others into text nodes.
	 */
	public static void addBOFieldsToElement (ResultSet rs, Node rec, ConnectionProvider provider) throws Exception
	{
		provider.getDBMapping();

		Document doc = rec.getOwnerDocument();
		Object o = null;
		String s = null;

		if ((s = rs.getString(pmd.getFieldName("description", provider))) != null && (s = s.trim()).length() > 0)
			rec.appendChild(doc.createElement ("description")).appendChild(doc.createCDATASection(s));

		// getDate returns a java.sql.Date, whose string form is yyyy-mm-dd, so only the day is
		// written for start and until.
		if ((o = rs.getDate(pmd.getFieldName("start", provider))) != null && (s = String.valueOf(o).trim()).length() > 0)
			rec.appendChild(doc.createElement ("start")).appendChild(doc.createTextNode(s));

		if ((o = rs.getDate(pmd.getFieldName("until", provider))) != null && (s = String.valueOf(o).trim()).length() > 0)
			rec.appendChild(doc.createElement ("until")).appendChild(doc.createTextNode(s));

		if ((s = rs.getString(pmd.getFieldName("code", provider))) != null && (s = s.trim()).length() > 0)
			rec.appendChild(doc.createElement ("code")).appendChild(doc.createCDATASection(s));

		if ((o = rs.getObject(pmd.getFieldName("environment", provider))) != null && (s = String.valueOf(o).trim()).length() > 0)
			rec.appendChild(doc.createElement ("environment")).appendChild(doc.createTextNode(s));

		if ((o = rs.getObject(pmd.getFieldName("columndefinition", provider))) != null && (s = String.valueOf(o).trim()).length() > 0)
			rec.appendChild(doc.createElement ("columndefinition")).appendChild(doc.createTextNode(s));

		if ((o = rs.getObject(pmd.getFieldName("unit", provider))) != null && (s = String.valueOf(o).trim()).length() > 0)
			rec.appendChild(doc.createElement ("unit")).appendChild(doc.createTextNode(s));

		if ((o = rs.getObject(pmd.getFieldName("projectleader", provider))) != null && (s = String.valueOf(o).trim()).length() > 0)
			rec.appendChild(doc.createElement ("projectleader")).appendChild(doc.createTextNode(s));

		if ((o = rs.getObject(pmd.getFieldName("timestamp", provider))) != null && (s = String.valueOf(o).trim()).length() > 0)
			rec.appendChild(doc.createElement ("timestamp")).appendChild(doc.createTextNode(s));

		// The XML element name is lowercase "visitregistration", although the logical field name
		// is "visitRegistration".
		if ((o = rs.getObject(pmd.getFieldName("visitRegistration", provider))) != null && (s = String.valueOf(o).trim()).length() > 0)
			rec.appendChild(doc.createElement ("visitregistration")).appendChild(doc.createTextNode(s));

		if ((o = rs.getObject(pmd.getFieldName("expenses", provider))) != null && (s = String.valueOf(o).trim()).length() > 0)
			rec.appendChild(doc.createElement ("expenses")).appendChild(doc.createTextNode(s));

		// The decimal is written through BigDecimal's string form, so its scale shows up in the
		// text.
		if ((o = rs.getBigDecimal(pmd.getFieldName("vatpercentage", provider))) != null && (s = String.valueOf(o).trim()).length() > 0)
			rec.appendChild(doc.createElement ("vatpercentage")).appendChild(doc.createTextNode(s));


	}
			/**
			 * Returns a query bound to this manager, for callers that build their own conditions.
			 */
			public ExecutableQuery getExecutableQuery()
		{
			return QueryFactory.create(this);
		}

	/**
	 * Primary key field names, in the same order the key values are bound in the DELETE and SELECT
	 * statements.
	 */
	static final String[] keys = {
"environment",
"columndefinition",
"code"};
	public String[] getKeyNames()
	{
		return keys;
	}

	/**
	 * Describes each field and each collection relation by logical name, text keys, type label and
	 * Java class. The field names here are the same logical names used with pmd elsewhere in this
	 * class. The three relation entries each point at another manager's factory.
	 */
	static final AttributeMeta[] attributes = {

        new FieldMetaImpl(
            "description",
            "description",
            "description-short",
            "description-description",
            "text", String.class, 35, 0, null, "false", "false", "", "", false, false, null, null),

        new FieldMetaImpl(
            "start",
            "start",
            "start-short",
            "start-description",
            "date", java.util.Date.class, 0, 0, "2003-01-01", "", "", "", "", false, false, null, null),

        new FieldMetaImpl(
            "until",
            "until",
            "until-short",
            "until-description",
            "date", java.util.Date.class, 0, 0, "2003-01-01", "false", "false", "", "", false, false, null, null),

        new FieldMetaImpl(
            "code",
            "code",
            "code-short",
            "code-description",
            "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null),

        new FieldMetaImpl(
            "environment",
            "environment",
            "environment-short",
            "environment-description",
            "number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null),

        new FieldMetaImpl(
            "columndefinition",
            "columndefinition",
            "columndefinition-short",
            "columndefinition-description",
            "number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null),

        new FieldMetaImpl(
            "unit",
            "unit",
            "unit-short",
            "unit-description",
            "number", int.class, 5, 0, "0", "false", "false", "", "", false, false, null, null),

        new FieldMetaImpl(
            "projectleader",
            "projectleader",
            "projectleader-short",
            "projectleader-description",
            "number", int.class, 9, 0, "0", "false", "false", "", "", false, false, null, null),

        new FieldMetaImpl(
            "timestamp",
            "timestamp",
            "timestamp-short",
            "timestamp-description",
            "number", long.class, 14, 0, "0", "false", "false", "", "", false, false, null, null),

        new FieldMetaImpl(
            "visitRegistration",
            "visit-registration",
            "visit-registration-short",
            "visit-registration-description",
            "boolean", boolean.class, 0, 0, "false", "false", "false", "", "", false, false, null, null),

        new FieldMetaImpl(
            "expenses",
            "expenses",
            "expenses-short",
            "expenses-description",
            "boolean", boolean.class, 0, 0, "false", "false", "false", "", "", false, false, null, null),

        new FieldMetaImpl(
            "vatpercentage",
            "vatpercentage",
            "vatpercentage-short",
            "vatpercentage-description",
            "decimal", BigDecimal.class, 7, 2, "0.00", "false", "false", "", "", false, false, null, null),
		new CollectionRelationMetaImpl(
			"eCColumnValueGroup",
			"e-c-column-value-group",
			"e-c-column-value-group-short",
			"e-c-column-value-group-description",
			ECColumnValueGroupManagerFactory.getInstance(), true),
		new CollectionRelationMetaImpl(
			"eCAuthorisation",
			"e-c-authorisation",
			"e-c-authorisation-short",
			"e-c-authorisation-description",
			ECAuthorisationManagerFactory.getInstance(), true),
		new CollectionRelationMetaImpl(
			"attributesOf",
			"attributes-of",
			"attributes-of-short",
			"attributes-of-description",
			ECColumnValueAttributesManagerFactory.getInstance(), true)
		};

	public AttributeMeta[] getAttributes()
	{
		return attributes;
	}

    public Class getClassType()
    {
        return ECColumnValue.class;
    }
	/**
	 * The key field code also serves as the record's display name, and description as its
	 * descriptive text.
	 */
	public String getNameField()
	{
		return "code";
	}
	public String getDescriptionField()
	{
		return "description";
	}

	public String getTextKey()
	{
		return "e-c-column-value";
	}

	public String getTextKeyShort()
	{
		return "e-c-column-value-short";
	}

	public String getTextKeyDescription()
	{
		return "e-c-column-value-description";
	}
    /**
     * Linear, case-sensitive search by logical name; the first entry whose name matches is
     * returned. A null name or no match gives null, so "visitregistration" finds nothing while
     * "visitRegistration" does.
     */
    public AttributeMeta getAttribute(String name)
    {
        if ((attributes != null ) && (name != null))
        {
            for (int i = 0; i < attributes.length; i++)
            {
                if (name.equals(attributes[i].getName()))
                {
                    return attributes[i];
                }
            }
            return null;
        }
        else
            return null;
    }
}
