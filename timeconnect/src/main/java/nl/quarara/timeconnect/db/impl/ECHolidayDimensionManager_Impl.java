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
import nl.quarara.timeconnect.db.ECHolidayDimension;
import nl.quarara.timeconnect.db.ECHolidayDimensionDataBean;
import nl.quarara.timeconnect.db.ECHolidayDimensionManager;
import nl.quarara.timeconnect.db.ECHolidayDimensionPK;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 Implementation of nl.quarara.timeconnect.db.ECHolidayDimensionManager.
 */

public class ECHolidayDimensionManager_Impl extends BusinessObjectManager implements ECHolidayDimensionManager
{
	private static final String APPLICATION = "tc";

	private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();

	private static AttributeAccessor generalAccessor = new AttributeAccessor();
	private static boolean verbose = Log.debug();
	private static PersistenceMetaData pmd = PersistenceMetaDataECHolidayDimension.getInstance();
	private static Hashtable instances = new Hashtable();

	private DBData dbd;

	private ECHolidayDimensionManager_Impl(DBData dbData)
	{
		super();
		this.dbd = dbData;
	}

	/**
	 Creates or returns the instance of the manager class.
	 @return The Manager.
	 */
	public static nl.quarara.timeconnect.db.ECHolidayDimensionManager getInstance()
	{
		// Uses the default DBData of the "tc" application.
		return (getInstance(DBData.getDefaultDBData(APPLICATION)));
	}

	/**
	 Creates or returns the instance of the manager class.
	 @return The Manager.
	 */
	public static nl.quarara.timeconnect.db.ECHolidayDimensionManager getInstance(DBData dbd)
	{
		// A null DBData is rejected before the lookup. Each distinct DBData gets its own manager,
		// and later calls with the same DBData return that same instance.
		if (dbd == null)
			throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
		nl.quarara.timeconnect.db.impl.ECHolidayDimensionManager_Impl inst = (nl.quarara.timeconnect.db.impl.ECHolidayDimensionManager_Impl)instances.get(dbd);
		if (inst == null)
		{
			inst = new nl.quarara.timeconnect.db.impl.ECHolidayDimensionManager_Impl(dbd);
			instances.put(dbd, inst);
		}
		return (inst);
	}


	public DBData getDBData()
	{
	   return dbd;
	}


	/**
	 Creates a persistent instance of ECHolidayDimension.
	 @param bean A bean containing the data for the new instance.
	 @return The new persistent instance.
	 */
	public ECHolidayDimension create(ECHolidayDimensionDataBean bean) throws Exception
	{
		// The row is stored before the object is returned, so the caller always receives a
		// persisted instance.
		nl.quarara.timeconnect.db.impl.ECHolidayDimension_Impl impl = new nl.quarara.timeconnect.db.impl.ECHolidayDimension_Impl(dbd, bean);
		impl.assureStorage();
		return (impl);
	}

	/**
	 Creates a persistent instance of ECHolidayDimension.
	 @param _environment environment
	 @param _columndefinition columndefinition
	 @return The new persistent instance.
	 */
	public ECHolidayDimension create(int _environment, int _columndefinition) throws Exception
	{
		nl.quarara.timeconnect.db.impl.ECHolidayDimension_Impl obj = new nl.quarara.timeconnect.db.impl.ECHolidayDimension_Impl(dbd, _environment, _columndefinition);
		obj.assureStorage();
		return (obj);
	}

	private ECHolidayDimensionPK getPK(ResultSet rs) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		// The mapping is requested before any field or table name is resolved through pmd. Every
		// method that builds SQL follows this order.
		provider.getDBMapping();
		ECHolidayDimensionPK inst = new ECHolidayDimensionPK();
		// Column names come from the metadata for this provider, so the same code works with any
		// table or field mapping.
		inst.setEnvironment(rs.getInt(pmd.getFieldName("environment", provider)));
		inst.setColumndefinition(rs.getInt(pmd.getFieldName("columndefinition", provider)));
		return (inst);
	}

	/**
	 Looks for a persistent instance of ECHolidayDimension and returns it.<br>If no instance exists with the given key, the method will
	 create a new instance with the given key.
	 @param key The primary key of the instance.
	 @return The persistent instance.
	 */
	public ECHolidayDimension findOrCreate(ECHolidayDimensionPK key) throws Exception
	{
		ECHolidayDimension obj;
		try
		{
			obj = this.findByPrimaryKey(key);
		}
		catch (FinderException e)
		{
			// Only FinderException, meaning no row for the key, leads to a create. Any other
			// failure from the lookup propagates.
			obj = this.create(key.getEnvironment(), key.getColumndefinition());
		}
		return (obj);
	}

	/**
	 Adds a persistent instance of ECHolidayDimension to the database.
	 @param inst The instance.
	 */
	public void add(ECHolidayDimensionDataBean inst) throws Exception
	{
		nl.quarara.timeconnect.db.impl.ECHolidayDimension_Impl impl = new nl.quarara.timeconnect.db.impl.ECHolidayDimension_Impl(dbd, inst);
		impl.assureStorage();
	}

	/**
	 Removes the persistent instance of ECHolidayDimension from the database.
	 @param key The primary key of the instance.
	 */
	public void removeByPrimaryKey(ECHolidayDimensionPK key) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		ECHolidayDimension cachedObject = getCachedObjectByPrimaryKey(key);
		DBConnection dbc;
		// Inside an AtomicDBTransaction the delete runs on the transaction's update connection for
		// the cached object, which may be null when nothing is cached. Otherwise a plain
		// connection from the provider is used.
		if (provider instanceof AtomicDBTransaction)
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject);
		else
			dbc = provider.getConnection();
		String pskey = "nl.quarara.timeconnect.db.ECHolidayDimension.removeByPrimaryKey";
		try
		{
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null)
				prep = dbc.getPreparedStatement(pskey,
			 	" DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) +
			 	" WHERE " + pmd.getFieldName("environment", provider) + "=? AND "+ pmd.getFieldName("columndefinition", provider) + "=?");

			prep.setInt(1, key.getEnvironment());
			prep.setInt(2, key.getColumndefinition());

			int x = prep.executeUpdate();
			// When no row matches, a RemoveException is thrown and the cache is left untouched.
			if(x == 0)
				throw	new RemoveException("Key not found");

			// The cached object is evicted only after the delete succeeded. Evicting earlier would
			// drop it even when the delete fails.
			if (cachedObject != null)
				DBPersistenceManager.removeFromCache(cachedObject);
		}
		catch (SQLException e)
		{
			// Only SQLExceptions that are not JSQLExceptions are logged here. Both kinds are
			// rethrown unchanged.
			if (!(e instanceof JSQLException))
				Log.error(e.getMessage());
			throw e;
		}
		finally
		{
			// The connection goes back to the provider on every path, including RemoveException.
			provider.returnConnection(dbc);
		}
	}

	/**
	 Find the persistent instance of ECHolidayDimension.
	 @param key The primary key of the instance.
	 @return The persistent instance.
	 */
	public ECHolidayDimension findByPrimaryKey(ECHolidayDimensionPK key) throws Exception
	{
		// A cached object is returned without touching the database.
		ECHolidayDimension eCHolidayDimension = getCachedObjectByPrimaryKey(key);
		if (eCHolidayDimension != null)
			return eCHolidayDimension;
		ResultSet rs = null;
		try
		{
			rs = getResultSet(key);
			return (ECHolidayDimension)getBusinessObject(rs);
		}
		finally
		{
			// The caller closes the ResultSet. A failure while closing is logged and not rethrown,
			// so it cannot replace the result or the original exception.
			if (rs != null)
			{
				try {rs.close();} catch (Exception e) {Log.error(e.getMessage());}
			}
		}
	}

	public ResultSet getResultSet(ECHolidayDimensionPK key) throws Exception
	{
		ResultSet rs = null;
		String pskey = "nl.quarara.timeconnect.db.ECHolidayDimension.findByPrimaryKey1";
		Object inst = null;
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try
		{
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null)
				prep = dbc.getPreparedStatement(pskey,
			 	" SELECT * " +
			 	" FROM " + provider.getPrefix() + pmd.getTableName(provider) +
			 	" WHERE " + pmd.getFieldName("environment", provider) + "=? AND "+ pmd.getFieldName("columndefinition", provider) + "=?");

			prep.setInt(1, key.getEnvironment());
			prep.setInt(2, key.getColumndefinition());

			prep.executeQuery();
			rs = prep.getResultSet();
			// On return the ResultSet is already positioned on the first matching row, so callers
			// read it without calling next(). A missing key surfaces as FinderException, and
			// findOrCreate relies on that.
			if (rs.next() == false)
			{
				rs.close();
				throw new FinderException("Key not found");
			}
		}
		catch (SQLException e)
		{
			if (!(e instanceof JSQLException))
				Log.error(e.getMessage());
			throw e;
		}
		finally
		{
			provider.returnConnection(dbc);
		}
		return (rs);
	}


	public ECHolidayDimension getCachedObjectByPrimaryKey(ECHolidayDimensionPK key) throws Exception
	{
	   Cache cache = DBPersistenceManager.getCache();
 	   if (cache == null)
 		   return (null);
	   // The cache key is "-60015673_" followed by the DBId, environment and columndefinition as
	   // decimal text, an underscore before columndefinition. getBusinessObject builds the same
	   // string, so both places must change together.
	   Object o = cache.get(new String("-60015673_" + dbd.getDBId() + key.getEnvironment() + "_" + key.getColumndefinition()));
	   return ((ECHolidayDimension)o);
	}

	public ConnectionProvider getConnectionProvider() throws Exception
	{
		return (DBPersistenceManager.getConnectionProvider(dbd));
	}

	public PersistenceMetaData getPersistenceMetaData()
	{
		return (pmd);
	}

	/**
	 Does a general update on the database.
	 @return The number of updated rows.
	 */
	public int generalUpdate(String setClause, String whereClause) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try
		{
			// setClause and whereClause are written in object-query terms and translated together
			// into column names. The caller must pass clauses that are valid for QueryTranslator.
			String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider);
			return (dbc.executeUpdate(update));
		}
		catch (SQLException e)
		{
			// Unlike the key-based methods, every SQLException is logged here before being
			// rethrown.
			Log.error(e.getMessage());
			throw e;
		}
		finally
		{
			provider.returnConnection(dbc);
		}
	}

	/**
	 Does a general delete on the database.
	 @return The number of deleted rows.
	 */
	public int generalDelete(String whereClause) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try
		{
			String delete = "DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " +  QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
			return (dbc.executeUpdate(delete));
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
	 Execute the query and returns the first object found (ORM-style)
	 @param query The query to be executed or null.
	 @return The object or null
	 */
	public ECHolidayDimension getFirstObject(Query query) throws Exception
	{
		if (query == null)
		{
			query = QueryFactory.create();
		}
		// The caller's maxObjects is saved here and restored in finally. A passed-in query
		// therefore keeps its own limit after this call, even when execution fails.
		int prevMax = query.getMaxObjects(); //store previous setting
		query.setMaxObjects(1);
		try
		{
			// Code 0 asks for a single object. With the limit set to 1, at most the first match is
			// returned, or null when nothing matches.
			return (ECHolidayDimension)((QueryImplementation)query).execute(this, (short) 0);
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			query.setMaxObjects(prevMax); //restore previous setting
		}
	}

	/**
	 Executes the query and returns the objects found in a Collection.
	 @param query The query to be executed or null.
	 @return A Collection containing the objects
	 */
	public Collection getCollection(Query query) throws Exception
	{
		if (query == null)
		{
			// A null query is replaced by a new one created for this manager with 1000 as its last
			// argument. The short codes passed to execute pick the result form: -1 collection, -2
			// list iterator, -3 document, -4 fragment, -5 list of fragments.
			query = QueryFactory.create(this, null, null, 1000);
		}
		QueryImplementation queryImpl = (QueryImplementation)query;
		return (Collection)queryImpl.execute(this, (short) -1);
	}

	/**
	 Executes the query and returns the objects found in a ListIterator.
	 @param query The query to be executed or null.
	 @return The ListIterator
	 */
	public ListIterator getListIterator(Query query) throws Exception
	{
		if (query == null)
		{
			query = QueryFactory.create(this, null, null, 1000);
		}
		QueryImplementation queryImpl = (QueryImplementation)query;
		return (ListIterator)queryImpl.execute(this, (short) -2);
	}

	/**
	 Execute and return a DOM Document from the ResultSet
	 @param query The query to be executed or null.
	 @return The Document
	 */
	public Document getDocument(Query query) throws Exception
	{
		if (query == null)
		{
			query = QueryFactory.create(this, null, null, 1000);
		}
		QueryImplementation queryImpl = (QueryImplementation)query;
		return (Document)queryImpl.execute(this, (short) -3);
	}

	public DocumentFragment getDocumentFragment(Query query) throws Exception
	{
		if (query == null)
		{
			query = QueryFactory.create(this, null, null, 1000);
		}
		QueryImplementation queryImpl = (QueryImplementation)query;
		return (DocumentFragment)queryImpl.execute(this, (short) -4);
	}

	public java.util.ArrayList getDocumentFragmentArrayList(Query query) throws Exception
	{
		if (query == null)
		{
			query = QueryFactory.create(this, null, null, 1000);
		}
		QueryImplementation queryImpl = (QueryImplementation)query;
		return (java.util.ArrayList)queryImpl.execute(this, (short) -5);
	}

	/**
	 Turns a resultset into a Collection of objects.
	 @param rs The ResultSet
	 @return The Collection
	 */
	protected Collection getCollection(ResultSet rs) throws Exception
	{
		ArrayListImpl impl = new ArrayListImpl();
		while (rs.next())
			impl.add(getBusinessObject(rs));
		return (Collection)impl;
	}

	/**
	 Returns a DOM representation of a resultset
	 @param resultSet The ResultSet
	 @return The Document
	 */
	protected Document getDocument(ResultSet resultSet) throws Exception
	{
		Document document = domImplementation.createDocument("", "data", null);
		Element root = document.getDocumentElement();
		collectResultElements(resultSet, root, getConnectionProvider());
		return (document);
	}


	/**
	 Returns a DOM representation of a resultset
	 @param resultSet The ResultSet
	 @return The DocumentFragment
	 */
	protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception
	{
		Document document = domImplementation.createDocument("", "data", null);
		DocumentFragment documentFragment = document.createDocumentFragment();
		collectResultElements(resultSet, documentFragment, getConnectionProvider());
		return (documentFragment);
	}


	/**
	 Returns all DOM elements of a resultset, each representing a record, in an ArrayList for client side caching of these elements
	 @param resultSet The ResultSet
	 @return ArrayList of elements
	 */
	protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		Document document = domImplementation.createDocument("", "data", null);
		ArrayListImpl impl = new ArrayListImpl();

		while (resultSet.next())
		{
			// Each row gets its own fragment, but all fragments belong to one shared document, so
			// they can be imported or appended together.
			DocumentFragment documentFragment = document.createDocumentFragment();
			Node rec = documentFragment.appendChild(document.createElement("echolidaydimension"));
			addBOFieldsToElement(resultSet, rec, provider);
			impl.add(documentFragment);
		}
		return (impl);
	}

	/**
	 Turns a resultset into a ListIterator of objects.
	 @param rs The ResultSet
	 @return The ListIterator
	 */
	protected ListIterator getListIterator(ResultSet rs) throws Exception
	{
		ListIteratorImpl impl = new ListIteratorImpl();
		while (rs.next())
			impl.add(getBusinessObject(rs));

		impl.pointer = 0;
		return (ListIterator)impl;
	}

	/**
	 Creates an instance from a resultset.
	 @param rs The ResultSet
	 @return The instance.
	 */
	protected Object getBusinessObject(ResultSet rs) throws Exception
	{
		nl.quarara.jsql.Cache cache = DBPersistenceManager.getCache();
		if (cache != null)
		{
			ConnectionProvider provider = getConnectionProvider();
			// This must produce exactly the string built in getCachedObjectByPrimaryKey. The
			// getObject values of the int columns concatenate to the same decimal text as the
			// getInt values of the key, so a row fetched by query finds an object cached by key
			// and vice versa.
			Object o = cache.get(new String("-60015673_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("environment", provider)) + "_" + rs.getObject(pmd.getFieldName("columndefinition", provider))));
			if (o != null)
				return (o);
		}
		// On a cache miss the new object is created from the current row and passed through
		// DBPersistenceManager.cache, and that call's result is returned. With no cache at all, a
		// fresh object is built for every row.
		return (DBPersistenceManager.cache(createBusinessObject(rs)));
	}

	private Object createBusinessObject(ResultSet rs) throws Exception
	{
		return new nl.quarara.timeconnect.db.impl.ECHolidayDimension_Impl(dbd, rs);
	}


	private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception
	{
		Document doc = root.getOwnerDocument();

		while (rs.next())
		{
			// One "echolidaydimension" element is added per row. An empty result leaves the root
			// without children.
			Node rec = root.appendChild(doc.createElement("echolidaydimension"));
			addBOFieldsToElement(rs, rec, provider);
		}
	}


	/**
	 Helper method to add the values of the fields of the instance to the DOM representation
	 @param rs
	 @param rec
	 @param provider
	 */
	public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception
	{
		provider.getDBMapping();
		Document doc = rec.getOwnerDocument();
		Object o = null;
		String s = null;
		// Null or blank values produce no element at all, so a reader must treat an absent element
		// as empty. Numbers are written as their trimmed string form.
		if ((o = rs.getObject(pmd.getFieldName("environment", provider))) != null && (s = String.valueOf(o).trim()).length() > 0)
			rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s));
		if ((o = rs.getObject(pmd.getFieldName("columndefinition", provider))) != null && (s = String.valueOf(o).trim()).length() > 0)
			rec.appendChild(doc.createElement("columndefinition")).appendChild(doc.createTextNode(s));
		// The code is trimmed and written as CDATA, so any markup characters in it stay literal.
		if ((s = rs.getString(pmd.getFieldName("code", provider))) != null && (s = s.trim()).length() > 0)
			rec.appendChild(doc.createElement("code")).appendChild(doc.createCDATASection(s));
	}

	public ExecutableQuery getExecutableQuery()
	{
		return (QueryFactory.create(this));
	}

	/**
	 * Key names are listed in primary-key order, environment then columndefinition, matching the
	 * parameter order of the DELETE and SELECT statements.
	 */
	static final String[] keys =
	{
		"environment",
		"columndefinition"
	};

	/**
	 Returns the names of the keys of the business object.
	 @return An Array with the key names in the correct order.
	 */
	public String[] getKeyNames()
	{
		return (keys);
	}

	static final AttributeMeta[] attributes =
	{
		new FieldMetaImpl(
			"environment",
			"environment",
			"environment-short",
			"environment-description",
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
		new FieldMetaImpl(
			"columndefinition",
			"columndefinition",
			"columndefinition-short",
			"columndefinition-description",
			"number",
			int.class,
			2,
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
		new FieldMetaImpl(
			"code",
			"code",
			"code-short",
			"code-description",
			"text",
			String.class,
			29,
			0,
			null,
			"false",
			"false",
			"",
			"",
			false,
			false,
			null,
			null)
	};

	/**
	 Returns the attribute definitions of the instance.
	 @return An array of AttributeMeta objects containing the definition of the attributes.
	 */
	public AttributeMeta[] getAttributes()
	{
		return attributes;
	}

	/**
	 Returns the Class of the Business Object.
	 @return The one and only Class object which represents the class of the manged business object.
	 */
	public Class getClassType()
	{
		return (ECHolidayDimension.class);
	}

	/**
	 Returns the field to be used as the name for the busness object class.
	 @return The name of the name field or null if there is none.
	 */
	public String getNameField()
	{
		// The name field and the description field are both columndefinition.
		return ("columndefinition");
	}

	/**
	 Returns the field to be used as a description for the busness object class.
	 @return The name of the description field or null if there is none.
	 */
	public String getDescriptionField()
	{
		return ("columndefinition");
	}

	public String getTextKey()
	{
		return ("e-c-holiday-dimension");
	}

	public String getTextKeyShort()
	{
		return ("e-c-holiday-dimension-short");
	}

	public String getTextKeyDescription()
	{
		return ("e-c-holiday-dimension-description");
	}

	/**
	 Returns a specific AttributeMeta instance form the attributes array.
	 @return AttributeMeta instance.
	 */
	public AttributeMeta getAttribute(String name)
	{
		// Returns null for a null name or an unknown name. Otherwise it does a linear search by
		// exact, case-sensitive name.
		if (attributes == null || name == null)
			return (null);
		for (int i = 0; i < attributes.length; i++)
		{
			if (name.equals(attributes[i].getName()))
				return (attributes[i]);
		}
		return (null);
	}

}
