/*
 * Stores and reads column-value attribute records whose primary key is made of four values:
 * keyValue, code, environment and coldef. Rows are created, found and deleted through prepared
 * statements, and turned into business objects, lists, iterators or DOM XML. One manager exists
 * per DBData and is kept in a static table. Lookups try the DBPersistenceManager cache first,
 * using a string key built from the DB id and the four key values. Rows read from the database are
 * wrapped and then cached. Every method gets its connection from the provider for its DBData and
 * returns it in a finally block.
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
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.jsql.sql.QueryTranslator;
import nl.quarara.timeconnect.db.ECColumnValueAttributes;
import nl.quarara.timeconnect.db.ECColumnValueAttributesDataBean;
import nl.quarara.timeconnect.db.ECColumnValueAttributesManager;
import nl.quarara.timeconnect.db.ECColumnValueAttributesPK;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Does all but the basic db operations. Is also responsible for
 * Handling the getting/returning of the connectionProvider
 * and the creation of DOM based objects. Uses a SQL Translator to
 * translate queries.
 */
public class ECColumnValueAttributesManager_Impl extends BusinessObjectManager implements ECColumnValueAttributesManager
{
    /**
     * Application name that the no-argument getInstance uses to pick the default DBData.
     */
    private final static String            APPLICATION     = "tc";
	/**
	 * DOM factory from DBConfig, used to create the "data" documents that hold the XML output of
	 * the query methods.
	 */
	private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();

	private static AttributeAccessor generalAccessor = new AttributeAccessor();
	private static boolean verbose;

	/**
	 * Shared table and column mapping: every SQL statement and every result-set read looks up the
	 * physical column names through it, using the current provider.
	 */
	private static PersistenceMetaData pmd = PersistenceMetaDataECColumnValueAttributes.getInstance();

	// List to hold the unique Manager objects for this DB.
	private static Hashtable instances = new Hashtable();

	// Instance specific attributes
	private DBData dbd;

	// Constructor
	private ECColumnValueAttributesManager_Impl(DBData dbData)
	{
		// The constructor is private, so managers come only from getInstance, which reuses one
		// manager per DBData.
		this.dbd = dbData;
	}

	public static ECColumnValueAttributesManager getInstance()
	{
		// Uses the default DBData for the "tc" application, so it returns the same manager as an
		// explicit call with that DBData.
		return ECColumnValueAttributesManager_Impl.getInstance(DBData.getDefaultDBData(APPLICATION));
	}

	// Create Singleton Manager for this DB
	public static ECColumnValueAttributesManager getInstance(DBData dbd)
	{
		// The null check comes before the table lookup, because Hashtable would otherwise fail on
		// a null key with a less clear NullPointerException.
		if (dbd == null) { throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!"); }
		// The manager is looked up by the DBData's equals and hashCode; the first call for a given
		// DBData creates the manager and stores it.
		ECColumnValueAttributesManager_Impl inst = (ECColumnValueAttributesManager_Impl) instances.get(dbd);
		if (inst == null)
		{
			inst = new ECColumnValueAttributesManager_Impl(dbd);
			instances.put(dbd, inst);
		}
		return inst;
	}

	public DBData getDBData()
	{
		return this.dbd;
	}

	static
	{
		// Log.debug() is read once, when the class loads.
		verbose = Log.debug();
	}

	/**
	 * The attribute names that form the primary key, in the same order as the create parameters
	 * and the WHERE placeholders used below.
	 */
	static final String[] keys = { "keyValue", "code", "environment", "coldef" };

	public String[] getKeyNames()
	{
		return keys;
	}

	public ECColumnValueAttributes create(ECColumnValueAttributesDataBean inst) throws Exception
	{
		// The object is returned only after assureStorage completes; if assureStorage throws, the
		// exception propagates and nothing is returned.
		ECColumnValueAttributes_Impl obj = new ECColumnValueAttributes_Impl(dbd, inst);
		obj.assureStorage();
		return obj;
	}

	public ECColumnValueAttributes create(String _keyValue, String _code, int _environment, int _coldef) throws Exception
	{
		ECColumnValueAttributes_Impl obj = new ECColumnValueAttributes_Impl(dbd, _keyValue, _code, _environment, _coldef);
		obj.assureStorage();
		return obj;
	}

	/**
	 * Reads the four key columns from the current row, so the result set must already be
	 * positioned on a row; the column names come from the mapping for the current provider.
	 */
	private ECColumnValueAttributesPK getPK(ResultSet rs) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		ECColumnValueAttributesPK inst = new ECColumnValueAttributesPK();
		inst.setKeyValue(rs.getString(this.pmd.getFieldName("keyValue", provider)));
		inst.setCode(rs.getString(this.pmd.getFieldName("code", provider)));
		inst.setEnvironment(rs.getInt(this.pmd.getFieldName("environment", provider)));
		inst.setColdef(rs.getInt(this.pmd.getFieldName("coldef", provider)));
		return inst;
	}

	public ECColumnValueAttributes findOrCreate(ECColumnValueAttributesPK key) throws Exception
	{
		ECColumnValueAttributes obj = null;
		try {
			// findByPrimaryKey throws FinderException when no row matches; only that case leads to
			// a create with the same four key values, and any other exception propagates.
			obj = findByPrimaryKey(key);
		}
		catch (FinderException e) {
			obj = create(key.getKeyValue(), key.getCode(), key.getEnvironment(), key.getColdef());
		}
		return obj;
	}

	public void add(ECColumnValueAttributesDataBean inst) throws Exception
	{
		// Same work as create(DataBean), but the resulting object is not returned.
		ECColumnValueAttributes_Impl obj = new ECColumnValueAttributes_Impl(dbd, inst);
		obj.assureStorage();
	}

	public void removeByPrimaryKey(ECColumnValueAttributesPK key) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
		// The cached object is looked up first, so that an AtomicDBTransaction can tie the update
		// connection to it; it is null when the record is not cached.
		ECColumnValueAttributes cachedObject = getCachedObjectByPrimaryKey(key);
		// The connection keeps the prepared DELETE under this key, so the SQL is built only the
		// first time it is used on that connection.
		String pskey = "nl.quarara.timeconnect.db.ECColumnValueAttributes.removeByPrimaryKey";
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction)
		{
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
		}
		else
		{
			dbc = (DBConnection) provider.getConnection();
		}
		try
		{
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null)
			{
				// Placeholders 1 to 4 follow the order of the setters below: keyValue, code,
				// environment, coldef.
				prep = dbc.getPreparedStatement(pskey, " DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("keyValue", provider) + "=? AND " + pmd.getFieldName("code", provider) + "=? AND " + pmd.getFieldName("environment", provider) + "=? AND " + pmd.getFieldName("coldef", provider) + "=?");
			}
			prep.setString(1, key.getKeyValue());
			prep.setString(2, key.getCode());
			prep.setInt(3, key.getEnvironment());
			prep.setInt(4, key.getColdef());
			int x = prep.executeUpdate();
			// Zero deleted rows means no record matched: RemoveException is thrown and the cache
			// is left as it was.
			if (x == 0) { throw new RemoveException("Key not found"); }
			if (cachedObject != null)
			{
				// The object is evicted only after the delete has succeeded, so later lookups by
				// this key go to the database.
				DBPersistenceManager.removeFromCache(cachedObject);
			}
		}
		catch (SQLException e)
		{
			// JSQLException is rethrown without logging; other SQL errors are logged first. Either
			// way the exception propagates.
			if (!((Object) e instanceof JSQLException))
			{
				Log.error(e.getMessage());
			}
			throw e;
		}
		finally
		{
			// Runs on both success and failure, so the connection always goes back to the
			// provider.
			provider.returnConnection(dbc);
		}
	}

	public ECColumnValueAttributes findByPrimaryKey(ECColumnValueAttributesPK key) throws Exception
	{
		// On a cache hit the object is returned without touching the database.
		ECColumnValueAttributes eCColumnValueAttributes = getCachedObjectByPrimaryKey(key);
		if (eCColumnValueAttributes != null)
		{
			return eCColumnValueAttributes;
		}
		ResultSet rs = null;
		try
		{
			// getResultSet leaves the cursor on the matching row, so getBusinessObject reads that
			// row directly, without calling next.
			rs = getResultSet(key);
			return (ECColumnValueAttributes) getBusinessObject(rs);
		}
		finally
		{
			// Close errors are only logged, so they do not replace the returned object or the
			// original exception.
			if (rs != null)
			{
				try {
					rs.close();
				}
				catch (Exception e) {
					Log.error(e.getMessage());
				}
			}
		}
	}

	/**
	 * Returns a result set already moved to the first matching row, or throws FinderException if
	 * there is none; the caller is responsible for closing it.
	 */
	public ResultSet getResultSet(ECColumnValueAttributesPK key) throws Exception
	{
		ResultSet rs = null;
		String pskey = "nl.quarara.timeconnect.db.ECColumnValueAttributes.findByPrimaryKey1";
		Object inst = null;
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = (DBConnection) provider.getConnection();
		try
		{
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null)
			{
				prep = dbc.getPreparedStatement(pskey, " SELECT *  FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("keyValue", provider) + "=? AND " + pmd.getFieldName("code", provider) + "=? AND " + pmd.getFieldName("environment", provider) + "=? AND " + pmd.getFieldName("coldef", provider) + "=?");
			}
			prep.setString(1, key.getKeyValue());
			prep.setString(2, key.getCode());
			prep.setInt(3, key.getEnvironment());
			prep.setInt(4, key.getColdef());
			prep.executeQuery();
			// The return value of executeQuery is ignored, and the rows are fetched through
			// getResultSet instead.
			rs = prep.getResultSet();
			// next() moves the cursor onto the row that callers read; when it finds no row, the
			// set is closed before FinderException is thrown.
			if (!rs.next()) { rs.close(); throw new FinderException("Key not found"); }
		}
		catch (SQLException e)
		{
			if (!((Object) e instanceof JSQLException))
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

	/**
	 * Returns null both when no cache is configured and when the key is not in the cache.
	 */
	public ECColumnValueAttributes getCachedObjectByPrimaryKey(ECColumnValueAttributesPK key) throws Exception
	{
		Object o = null;
		Cache cache = DBPersistenceManager.getCache();
		if (cache == null)
		{
			return null;
		}
		// This key must be built exactly as in getBusinessObject, or cached objects are never
		// found. The parts after the DB id are separated by underscores, e.g. keyValue "A", code
		// "B", environment 1 and coldef 2 give the prefix, the DB id and then "A_B_1_2".
		o = cache.get(new String("919951161_" + dbd.getDBId() + key.getKeyValue() + "_" + key.getCode() + "_" + key.getEnvironment() + "_" + key.getColdef()));
		return (ECColumnValueAttributes) o;
	}

	public ConnectionProvider getConnectionProvider() throws Exception
	{
		// The provider is resolved on each call from this manager's DBData rather than stored in a
		// field.
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	public PersistenceMetaData getPersistenceMetaData()
	{
		return pmd;
	}

	/**
	 * Both clauses are written in object attribute names. They are joined as "setClause WHERE
	 * whereClause" and translated in one pass, so the WHERE part is mapped to column names too.
	 * Returns the number of rows changed.
	 */
	public int generalUpdate(String setClause, String whereClause) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = (DBConnection) provider.getConnection();
		try
		{
			String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider);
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

	/**
	 * The where clause is translated from attribute names to column names before the DELETE runs.
	 * Returns the number of rows deleted.
	 */
	public int generalDelete(String whereClause) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = (DBConnection) provider.getConnection();
		try
		{
			String delete = "DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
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

		/**
		 * The query is limited to one object only for this call: the previous maximum is restored
		 * in finally, even when execute throws, so the caller can reuse the query. A null query is
		 * replaced by a fresh one from QueryFactory.
		 */
		public ECColumnValueAttributes getFirstObject(Query query) throws Exception
		{
			if (query == null) { query = (Query) QueryFactory.create(); }
			int prevMax = query.getMaxObjects();
			query.setMaxObjects(1);
			try
			{
				Object obj = ((QueryImplementation) query).execute(this, (short) 0);
				return (ECColumnValueAttributes)obj;
			}
			catch (Exception e)
			{
				throw e;
			}
			finally
			{
				query.setMaxObjects(prevMax);
			}
		}

		public Collection getCollection(Query query) throws Exception
		{
			// A null query is replaced by a default query built for this manager; the result of
			// execute is cast to Collection.
			if (query == null) { query = QueryFactory.create(this, null, null, 1000); }
			QueryImplementation queryImpl = (QueryImplementation) query;
			Object obj = queryImpl.execute(this, (short) -1);
			return (java.util.Collection) obj;
		}

		public ListIterator getListIterator(Query query) throws Exception
		{
			// As with getCollection, a null query gets a default query built for this manager;
			// only the value passed to execute and the cast differ.
			if (query == null) { query = QueryFactory.create(this, null, null, 1000); }
			QueryImplementation queryImpl = (QueryImplementation) query;
			Object obj = queryImpl.execute(this, (short) -2);
			return (ListIterator) obj;
		}

		public Document getDocument(Query query) throws Exception
		{
			if (query == null) { query = QueryFactory.create(this, null, null, 1000); }
			QueryImplementation queryImpl = (QueryImplementation) query;
			Object obj = queryImpl.execute(this, (short) -3);
			return (Document) obj;
		}

		public DocumentFragment getDocumentFragment(Query query) throws Exception
		{
			if (query == null) { query = QueryFactory.create(this, null, null, 1000); }
			QueryImplementation queryImpl = (QueryImplementation) query;
			Object obj = queryImpl.execute(this, (short) -4);
			return (DocumentFragment) obj;
		}

		public ArrayList getDocumentFragmentArrayList(Query query) throws Exception
		{
			if (query == null) { query = QueryFactory.create(this, null, null, 1000); }
			QueryImplementation queryImpl = (QueryImplementation) query;
			Object obj = queryImpl.execute(this, (short) -5);
			return (ArrayList) obj;
		}



		/**
		 * Walks the rows from the current cursor position, and each row goes through
		 * getBusinessObject so that cached instances are reused.
		 */
		protected Collection getCollection(ResultSet rs) throws Exception
		{
			ArrayListImpl impl = new ArrayListImpl();
			while (rs.next())
			{
				impl.add(getBusinessObject(rs));
			}
			return impl;
		}

		protected Document getDocument(ResultSet resultSet) throws Exception
		{
			// The output is a root element "data" with one "eccolumnvalueattributes" child for
			// each row.
			Document document = domImplementation.createDocument("", "data", null);
			Element root = document.getDocumentElement();
			collectResultElements(resultSet, root, getConnectionProvider());
			return document;

		}

		protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception
		{
			// A document is still created, because a fragment and its elements need an owner
			// document; the rows are appended to the fragment instead of the root.
			Document document = domImplementation.createDocument("", "data", null);
			DocumentFragment documentFragment = document.createDocumentFragment();
			collectResultElements(resultSet, documentFragment, getConnectionProvider());
			return documentFragment;
		}

		/**
		 * Each row gets its own fragment, and all the fragments share one owner document.
		 */
		protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception
		{
			ConnectionProvider provider = getConnectionProvider();
			Document document = domImplementation.createDocument("", "data", null);
			ArrayListImpl impl = new ArrayListImpl();
			while (resultSet.next())
			{
				DocumentFragment documentFragment = document.createDocumentFragment();
				Node rec = documentFragment.appendChild(document.createElement("eccolumnvalueattributes"));
				addBOFieldsToElement(resultSet, rec, provider);
				impl.add(documentFragment);
			}
			return impl;
		}

		protected ListIterator getListIterator(ResultSet rs) throws Exception
		{
			ListIteratorImpl impl = new ListIteratorImpl();
			while (rs.next())
			{
				impl.add(getBusinessObject(rs));
			}
			// The pointer is set back to 0 after filling, before the iterator is handed out.
			impl.pointer = 0;
			return impl;
		}

		protected Object getBusinessObject(ResultSet rs) throws Exception
		{
			Object o;
			Cache cache = DBPersistenceManager.getCache();
			if (cache != null)
			{
				ConnectionProvider provider = getConnectionProvider();
				// Builds the same key as getCachedObjectByPrimaryKey, but from column values via
				// getObject. For a match, their string form must equal the key getters, e.g. an
				// environment column holding int 1 becomes "1".
				o = cache.get(new String("919951161_" + dbd.getDBId() + rs.getObject(this.pmd.getFieldName("keyValue", provider)) + "_" + rs.getObject(this.pmd.getFieldName("code", provider)) + "_" + rs.getObject(this.pmd.getFieldName("environment", provider)) + "_" + rs.getObject(this.pmd.getFieldName("coldef", provider))));

				if (o != null)
				{
					return o;
				}
			}
			// On a cache miss, a new object is built from the row and passed to
			// DBPersistenceManager.cache, and the value that call returns is what the caller gets.
			return DBPersistenceManager.cache(createBusinessObject(rs));
		}

		private Object createBusinessObject(ResultSet rs) throws Exception
		{
			Object o;
			// The object takes its state from the current row of the result set.
			o = new ECColumnValueAttributes_Impl(dbd, rs);
			return o;
		}

		private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception
		{
			// The root may be an element or a fragment, so new elements are created through the
			// root's owner document.
			Document doc = root.getOwnerDocument();
			while (rs.next())
			{
				Node rec = root.appendChild(doc.createElement("eccolumnvalueattributes"));
				addBOFieldsToElement(rs, rec, provider);
			}
		}

		/**
		 * General function to use for converting DB info to XML
		 */
		public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception
		{
			// The mapping is loaded before column names are resolved. The method is static and
			// uses only the static mapping, so it works without a manager instance.
			provider.getDBMapping();
			Document doc = rec.getOwnerDocument();
			Object o = null;
			String s = null;

			//*** Append an element for every non-empty field ***

			if ((s = rs.getString(pmd.getFieldName("keyValue", provider))) != null && (s = s.trim()).length() > 0) { rec.appendChild(doc.createElement("keyvalue")).appendChild(doc.createCDATASection(s)); }
			// Text columns are trimmed and written as CDATA; null or blank values add no element
			// at all.
			if ((s = rs.getString(pmd.getFieldName("valueString", provider))) != null && (s = s.trim()).length() > 0) { rec.appendChild(doc.createElement("valuestring")).appendChild(doc.createCDATASection(s)); }
			// Numeric columns are written as plain text via String.valueOf, e.g. a valueNum of 42
			// gives <valuenum>42</valuenum>, and a null value gives no element.
			if ((o = rs.getObject(pmd.getFieldName("valueNum", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) { rec.appendChild(doc.createElement("valuenum")).appendChild(doc.createTextNode(s)); }
			if ((s = rs.getString(pmd.getFieldName("code", provider))) != null && (s = s.trim()).length() > 0) { rec.appendChild(doc.createElement("code")).appendChild(doc.createCDATASection(s)); }
			if ((o = rs.getObject(pmd.getFieldName("environment", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) { rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s)); }
			if ((o = rs.getObject(pmd.getFieldName("coldef", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) { rec.appendChild(doc.createElement("coldef")).appendChild(doc.createTextNode(s)); }

		}

	public ExecutableQuery getExecutableQuery()
	{
		// Returns an executable query bound to this manager.
		return QueryFactory.create(this);
	}

  	/*
 	 * Static for this manager, used in getAttributes()
 	 */

 	// class Attributes
    static final AttributeMeta[] attributes =
    {   
        (AttributeMeta) new FieldMetaImpl("keyValue", "key-value", "key-value-short", "key-value-description", "text", String.class, 50, 0, null, "false", "false", "", "", false, false, null, null),
        (AttributeMeta) new FieldMetaImpl("valueString", "value-string", "value-string-short", "value-string-description", "text", String.class, 50, 0, null, "false", "false", "", "", false, false, null, null),
        (AttributeMeta) new FieldMetaImpl("valueNum", "value-num", "value-num-short", "value-num-description", "number", long.class, 15, 0, "0", "false", "false", "", "", false, false, null, null),
        (AttributeMeta) new FieldMetaImpl("code", "code", "code-short", "code-description", "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null),
        (AttributeMeta) new FieldMetaImpl("environment", "environment", "environment-short", "environment-description", "number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null),
        (AttributeMeta) new FieldMetaImpl("coldef", "coldef", "coldef-short", "coldef-description", "number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null)
    };

    // Accessors

    public AttributeMeta[] getAttributes()
    {
       // The shared static array itself is returned, so every caller sees the same AttributeMeta
       // instances.
       return attributes;
    }

    public Class getClassType()
    {
       return ECColumnValueAttributes.class;
    }

    public String getNameField()
    {
        // coldef serves as both the name field and the description field below.
        return "coldef";
    }

    public String getDescriptionField()
    {
        return "coldef";
    }

    public String getTextKey()
    {
        return "e-c-column-value-attributes";
    }

    public String getTextKeyShort()
    {
        return "e-c-column-value-attributes-short";
    }

    public String getTextKeyDescription()
    {
        return "e-c-column-value-attributes-description";
    }

    public AttributeMeta getAttribute(String name)
    {
        // Linear search with an exact, case-sensitive name match: "valueNum" is found, "valuenum"
        // is not, and a null or unknown name gives null.
        AttributeMeta attr = null;
        if ((attributes != null) && (name != null))
        {
            for (int i = 0; i < attributes.length; i++)
            {
                if (name.equals(attributes[i].getName()))
                {
                    attr = attributes[i];
                    return attr;
                }
            }
        }
        return null;
    }
}
