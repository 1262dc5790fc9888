/*
 * Manages global settings records, each an identifier with a text value in one table, for a given
 * database configuration. getInstance keeps one manager per DBData; each manager creates, finds,
 * removes and bulk-updates rows, and turns query results into business objects, lists, iterators
 * or DOM nodes. Objects built from rows pass through the shared persistence cache. Reads check a
 * cache key made of a fixed prefix, the database id and the identifier, new objects are cached
 * when built, and removal evicts them. Before getBusinessObject runs, the result set must already
 * be positioned on a row.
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
import nl.quarara.timeconnect.db.ECGlobalSettings;
import nl.quarara.timeconnect.db.ECGlobalSettingsDataBean;
import nl.quarara.timeconnect.db.ECGlobalSettingsManager;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ECGlobalSettingsManager_Impl extends BusinessObjectManager implements ECGlobalSettingsManager
{
	private	static final	String					APPLICATION	= "tc";
	private static	DOMImplementation		domImplementation	= DBConfig.getDOMImplementation();
	private	static	AttributeAccessor		generalAccessor	= new AttributeAccessor();
	private static	boolean							verbose				= Log.debug();
	private static PersistenceMetaData				pmd					= PersistenceMetaDataECGlobalSettings.getInstance();
	/**
	 * Registry of managers keyed by DBData, filled lazily by getInstance and never emptied.
	 */
	private static Hashtable						instances			= new Hashtable();

	/**
	 * Database configuration this manager works against; it picks the connection provider and
	 * forms part of every cache key.
	 */
	private DBData dbd;

	private ECGlobalSettingsManager_Impl(DBData dbData)
	{
		dbd = dbData;
	}

	/**
	 * Uses the default DBData for the "tc" application, so repeated calls return the same cached
	 * manager.
	 */
	public static ECGlobalSettingsManager getInstance()
	{
		return getInstance(DBData.getDefaultDBData(APPLICATION));
	}

	public static ECGlobalSettingsManager getInstance(DBData dbd)
	{
		if (dbd == null)
		{
			throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
		}

		// Lookup and insert together give one manager per distinct DBData key, as judged by its
		// equals and hashCode.
		ECGlobalSettingsManager_Impl inst = (ECGlobalSettingsManager_Impl)instances.get(dbd);

		if (inst == null)
		{
			inst = new ECGlobalSettingsManager_Impl(dbd);
			instances.put(dbd, inst);
		}

		return inst;
	}

	public DBData getDBData()
	{
		return dbd;
	}

	@Override
	public ECGlobalSettings create(ECGlobalSettingsDataBean bean) throws Exception
	{
		// Builds the object from the bean's values and has it store itself through assureStorage
		// before returning it.
		ECGlobalSettings_Impl impl =  new ECGlobalSettings_Impl(dbd, bean);
		impl.assureStorage();
		return impl;
	}

	@Override
	public ECGlobalSettings create(String _identifier) throws Exception
	{
		ECGlobalSettings_Impl obj = new ECGlobalSettings_Impl(dbd, _identifier);

		obj.assureStorage();

		return obj;
	}

	/**
	 * Reads the identifier column of the current row, with the column name resolved through the
	 * metadata for this provider.
	 */
	private String getPK(ResultSet rs)
	throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();

		return rs.getString( pmd.getFieldName("identifier", provider) );
	}

	/**
	 * A missing row makes findByPrimaryKey throw FinderException (getResultSet raises it when no
	 * row matches), which is taken as the signal to create a new record with that identifier.
	 */
	@Override
	public ECGlobalSettings findOrCreate(String _identifier) throws Exception
	{
		ECGlobalSettings obj;

		try
		{
			obj = findByPrimaryKey(_identifier);
		}
		catch (FinderException e)
		{
			obj = create(_identifier);
		}

		return obj;
	}

	/**
	 * Same as create(bean) but discards the stored object.
	 */
	@Override
	public void add(ECGlobalSettingsDataBean inst) throws Exception
	{
		ECGlobalSettings_Impl impl =  new ECGlobalSettings_Impl(dbd, inst);
		impl.assureStorage();
	}

	@Override
	public void removeByPrimaryKey(String _identifier) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		// The cached object is looked up before the delete so it can be evicted afterwards; it is
		// null when nothing is cached.
		ECGlobalSettings cachedObject = getCachedObjectByPrimaryKey(_identifier);

		DBConnection dbc;
		// inside an atomic transaction the delete must use the transaction's update connection
		if(provider instanceof AtomicDBTransaction)
		{
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject);
		}
		else
		{	dbc = provider.getConnection();
		}
		// Key under which the connection keeps the prepared DELETE, so the SQL is built only on
		// the first call per connection.
		String pskey = "nl.quarara.timeconnect.db.ECGlobalSettings.removeByPrimaryKey";

		try
		{
			PreparedStatement prep = dbc.getPreparedStatement(pskey);

			if (prep == null)
			{
				prep = dbc.getPreparedStatement(pskey, 
								  " DELETE FROM " + 
								  provider.getPrefix() +
								  pmd.getTableName(provider) +
								  " WHERE " +
                                  pmd.getFieldName("identifier",provider) + "=?" 
								  );
			}

			prep.setString(1, _identifier );

			int x = prep.executeUpdate();

			// No affected rows means the identifier did not exist; the exception is thrown before
			// any cache eviction.
			if (x == 0)
			{
				throw new RemoveException("Key not found");
			}

			if(cachedObject !=null)
			{
				DBPersistenceManager.removeFromCache(cachedObject);
			}
		}
		catch (SQLException e)
		{
			// JSQLException instances are rethrown without logging; other SQL errors are logged
			// first.
			if(!(e instanceof JSQLException))
			{
				Log.error(e.getMessage());
			}
			throw e;
		}
		finally
		{
			// The connection goes back to the provider on success and failure alike.
			provider.returnConnection(dbc);
		}
	}

	@Override
	public ECGlobalSettings findByPrimaryKey(String _identifier) throws Exception
	{

		// A cached object is returned as is, so no database query runs for identifiers already in
		// the cache.
		ECGlobalSettings eCGlobalSettings = getCachedObjectByPrimaryKey(_identifier);
		if (eCGlobalSettings != null)
		{
			return eCGlobalSettings;
		}
		ResultSet rs = null;
		try
		{
			// getResultSet leaves the cursor on the matching row, which is the row
			// getBusinessObject reads.
			rs = getResultSet(_identifier);
			return (ECGlobalSettings) getBusinessObject(rs);
		}
		finally
		{
			// The result set is closed here in every case; close errors are only logged so they do
			// not hide the result or the original exception.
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

	/**
	 * Runs the primary-key SELECT and returns the result set already advanced to its first row;
	 * the caller owns it and must close it. When no row matches, the set is closed and
	 * FinderException is thrown.
	 */
	public ResultSet getResultSet(String _identifier) throws Exception
	{
		ResultSet rs = null;

		// Statement cache key, separate from the delete key, so the SELECT text is prepared once
		// per connection.
		String pskey = "nl.quarara.timeconnect.db.ECGlobalSettings.findByPrimaryKey1";
		Object inst = null;

		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();

        DBConnection dbc = provider.getConnection();

        try
        {
			PreparedStatement prep = dbc.getPreparedStatement(pskey);

			if (prep == null)
			{
				prep = dbc.getPreparedStatement(pskey, 
												" SELECT * " +
												" FROM " + 
												provider.getPrefix() + 
												pmd.getTableName(provider) + 
												" WHERE " + 
												pmd.getFieldName("identifier",provider) + "=?" 
												);
			}

			prep.setString(1, _identifier );
			prep.executeQuery();
			rs = prep.getResultSet();

			if (!rs.next())
			{
				rs.close();
				throw new FinderException("Key not found");
			}
        }
        catch (SQLException e)
        {
			if(!(e instanceof JSQLException))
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

	public ECGlobalSettings getCachedObjectByPrimaryKey(String _identifier) throws Exception
	{
		Cache cache = DBPersistenceManager.getCache();
		if (cache == null)
		{
			return null;
		}

		// Key format must match the one in getBusinessObject: prefix, then database id, then
		// identifier, with no separator between the last two.
		Object cached = cache.get(new String("282781439_" + dbd.getDBId() + _identifier));

		return (ECGlobalSettings) cached;
	}

	@Override
	public ConnectionProvider getConnectionProvider() throws Exception
	{
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	@Override
	public PersistenceMetaData getPersistenceMetaData()
	{
		return pmd;
	}

	/**
	 * The caller's set and where clauses are joined with " WHERE " and translated together from
	 * object terms to column terms; the result is the row count from executeUpdate. An empty where
	 * clause leaves a bare WHERE in the statement.
	 */
	@Override
	public int generalUpdate(String setClause, String whereClause) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();

        DBConnection dbc = provider.getConnection();
        try
        {   String update = "UPDATE " +
                            provider.getPrefix() +
                            pmd.getTableName(provider) +
                            " SET " +
                            QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider);
		    return dbc.executeUpdate(update);
        }
        catch ( SQLException e )
        {
			// Unlike removeByPrimaryKey, every SQLException is logged here before being rethrown.
			Log.error(e.getMessage());
			throw e;
        }
        finally
        {
			provider.returnConnection( dbc );
        }
	}

	/**
	 * Deletes all rows matching the translated where clause and returns how many were removed; no
	 * cache entries are evicted.
	 */
	@Override
	public int generalDelete(String whereClause) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();

        DBConnection dbc = provider.getConnection();
        try
        {   String delete = "DELETE FROM " +
                            provider.getPrefix() +
                            pmd.getTableName(provider) +
                            " WHERE " +
                            QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
		    return dbc.executeUpdate(delete);
        }
        catch ( SQLException e )
        {
			Log.error( e.getMessage() );
			throw e;
        }
        finally
        {
			provider.returnConnection( dbc );
        }
	}

	/**
	 * With no query, a fresh default one is used. The maximum is set to 1 for this run only and
	 * restored in finally. For example, a query with maximum 50 runs with 1 and holds 50 again
	 * afterwards.
	 */
	@Override
	public ECGlobalSettings getFirstObject(Query query) throws Exception
	{
		if (query == null)
		{
			query = QueryFactory.create();
		}

		int prevMax = query.getMaxObjects();
		query.setMaxObjects(1);

		try
		{
			// Passing 0 to execute gives a single object, which is cast to ECGlobalSettings.
			return (ECGlobalSettings)((QueryImplementation)query).execute(this, (short) 0);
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

	/**
	 * Each public result method below follows the same pattern. A null query becomes a default
	 * QueryFactory query bound to this manager, and the short code passed to execute matches the
	 * cast applied to its result.
	 */
	@Override
	public Collection getCollection(Query query) throws Exception
	{
		if (query == null)
		{
			query = QueryFactory.create(this, null, null, 1000);
		}

		QueryImplementation queryImpl = (QueryImplementation) query;
		return (Collection) queryImpl.execute(this, (short) -1);
	}

	public ListIterator getListIterator(Query query) throws Exception
	{
		if (query == null)
		{
			query = QueryFactory.create(this, null, null, 1000);
		}

		QueryImplementation queryImpl = (QueryImplementation) query;
		return (ListIterator) queryImpl.execute(this, (short) -2);
	}

	@Override
	public Document getDocument(Query query) throws Exception
	{
		if (query == null)
		{
			query = QueryFactory.create(this, null, null, 1000);
		}

		QueryImplementation queryImpl = (QueryImplementation) query;
		return (Document) queryImpl.execute(this, (short) -3);
	}

	@Override
	public DocumentFragment getDocumentFragment(Query query) throws Exception
	{
		if (query == null)
		{
			query = QueryFactory.create(this, null, null, 1000);
		}

		QueryImplementation queryImpl = (QueryImplementation) query;
		return (DocumentFragment) queryImpl.execute(this, (short) -4);
	}

	@Override
	public ArrayList getDocumentFragmentArrayList(Query query) throws Exception
	{
		if (query == null)
		{
			query = QueryFactory.create(this, null, null, 1000);
		}

		QueryImplementation queryImpl = (QueryImplementation) query;
		return (ArrayList) queryImpl.execute(this, (short) -5);
	}

	//	------------------------------------------------------------------------------------------
	//	protected methods
	//	------------------------------------------------------------------------------------------

	@Override
	protected Collection getCollection(ResultSet rs) throws Exception
	{
		// Walks the remaining rows from the current cursor position; an empty result set gives an
		// empty list.
		ArrayList result = new ArrayListImpl();

		while(rs.next())
		{
			result.add(getBusinessObject(rs));
		}

		return result;
	}

	@Override
	protected Document getDocument(ResultSet resultSet) throws Exception
	{
		// Each row becomes an "ecglobalsettings" element under a root element named "data".
		Document document = domImplementation.createDocument("", "data", null);
		Element root = document.getDocumentElement();

		collectResultElements(resultSet, root, getConnectionProvider());

		return document;
	}

	@Override
	protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception
	{
		// The owning document only supplies node creation; the fragment holds the row elements and
		// is not attached to the document.
		Document document = domImplementation.createDocument("", "data", null);
		DocumentFragment documentFragment = document.createDocumentFragment();

		collectResultElements(resultSet, documentFragment, getConnectionProvider());

		return documentFragment;
	}

	/**
	 * Gives each row its own fragment holding one "ecglobalsettings" element, all created from one
	 * shared document.
	 */
	@Override
	protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		Document document = domImplementation.createDocument("", "data", null);
		ArrayList arrayList = new ArrayListImpl();
		DocumentFragment documentFragment;
		Node rec;

		while(resultSet.next())
		{
			documentFragment = document.createDocumentFragment();
			rec = documentFragment.appendChild(document.createElement("ecglobalsettings"));
			addBOFieldsToElement(resultSet, rec, provider);
			arrayList.add(documentFragment);
		}

		return arrayList;
	}

	@Override
	protected ListIterator getListIterator(ResultSet rs) throws Exception
	{
		ListIterator result = new ListIteratorImpl();

		while(rs.next())
		{
			result.add(getBusinessObject(rs));
		}

		// start iterating at the first element
		((ListIteratorImpl) result).pointer = 0;

		return result;
	}

	/**
	 * Returns the cached instance for the current row's identifier when one exists, so each
	 * identifier maps to a single object. Otherwise it builds a new object from the row and
	 * returns what DBPersistenceManager.cache returns. With no cache configured, a new object is
	 * built for every call.
	 */
	@Override
	protected Object getBusinessObject(ResultSet rs) throws Exception
	{
		Cache cache = DBPersistenceManager.getCache();
		if (cache != null)
		{
			ConnectionProvider provider = getConnectionProvider();
			Object cached = cache.get(new String("282781439_" + dbd.getDBId() + rs.getObject( pmd.getFieldName("identifier",provider ) )));
			if (cached != null)
			{
				return cached;
			}
		}
		return DBPersistenceManager.cache(createBusinessObject(rs));
	}

	/**
	 * The constructor reads its fields from the row at the current cursor position.
	 */
	private Object createBusinessObject(ResultSet rs) throws Exception
	{
		return new ECGlobalSettings_Impl(dbd, rs);
	}

	//	------------------------------------------------------------------------------------------
	//	collect result elements
	//	------------------------------------------------------------------------------------------

	private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception
		{
			Document doc = root.getOwnerDocument();
			Node rec;

			while (rs.next())
			{
				rec = root.appendChild(doc.createElement("ecglobalsettings"));
				addBOFieldsToElement(rs, rec, provider);
			}
		}

	/**
	 * Adds child elements only for non-empty values, each trimmed and wrapped in CDATA. For
	 * example, a value of "  abc " becomes a value element with "abc", while null or "   " adds
	 * nothing.
	 */
	public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider)
	throws Exception
	{
		provider.getDBMapping();

		Document doc = rec.getOwnerDocument();
		Object object = null;
		String text = null;

		if ((text = rs.getString( pmd.getFieldName("identifier",provider)) ) != null && (text = text.trim()).length() > 0) { rec.appendChild(doc.createElement("identifier")).appendChild(doc.createCDATASection(text)); }
		if ((text = rs.getString( pmd.getFieldName("value",provider)) ) != null && (text = text.trim()).length() > 0) { rec.appendChild(doc.createElement("value")).appendChild(doc.createCDATASection(text)); }
	}

  public ExecutableQuery getExecutableQuery()
  {
    return QueryFactory.create(this);
  }

  /**
   * Identifier is the only key attribute, the same column the primary-key lookup, delete and cache
   * key use.
   */
  static final String[] keys= new String[]
	{
	  "identifier",
	};

  public String[] getKeyNames() { return keys; }

	/////////////////////////////////////////
	//Platform meta information methods
	/////////////////////////////////////////

  static final AttributeMeta[] attributes= new AttributeMeta[]
	{
	  new FieldMetaImpl(
	    "identifier", // name,
	   	"identifier", // javaName,
	    "identifier-short", // key shortLabel
	    "identifier-description", // key Description
	    "text", // widget
	    String.class, // type
	    25, // length
	    0, // precision
	    null, // no ENUM
	    "false", // isServerGeneratedValue
	    "false", // isServerGernerationTrigger
	    "", // valueStrategy
	    "", // enum (no extra info)
	    false, // isForeignKey
      false,
      null,
	    null
	  ),
	  new FieldMetaImpl(
	    "value", // name,
	   	"value", // javaName,
	    "value-short", // key shortLabel
	    "value-description", // key Description
	    "text", // widget
	    String.class, // type
	    254, // length
	    0, // precision
	    null, // no ENUM
	    "false", // isServerGeneratedValue
	    "false", // isServerGernerationTrigger
	    "", // valueStrategy
	    "", // enum (no extra info)
	    false, // isForeignKey
      false,
      null,
	    null
	  ),
	};


  public AttributeMeta[] getAttributes() { return attributes; }

  public Class getClassType() { return ECGlobalSettings.class; }

  /**
   * The identifier serves as both display name and description, since a record has no other
   * descriptive field.
   */
  public String getNameField() { return "identifier"; }

  public String getDescriptionField() { return "identifier"; }

	/////////////////////////////////////////
	//Framework factory methods
	/////////////////////////////////////////

	public String getTextKey() { return "e-c-global-settings"; }

	public String getTextKeyShort() { return "e-c-global-settings-short"; }

	public String getTextKeyDescription() { return "e-c-global-settings-description"; }

	/**
	 * Scans the attribute array in order and returns the first whose name matches exactly
	 * (case-sensitive); a null or unknown name yields null.
	 */
	public AttributeMeta getAttribute(String name)
	{
		if (attributes == null || name == null)
		{
			return null;
		} 
		for (int i=0; i<attributes.length;i++)
		{
			if (name.equals(attributes[i].getName()))
			{
				return attributes[i];
			}
		}
		return null;
	}
}
