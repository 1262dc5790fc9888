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
import nl.quarara.timeconnect.db.ECWorkFlowRoute;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDataBean;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetailManagerFactory;
import nl.quarara.timeconnect.db.ECWorkFlowRouteManager;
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
 * Base Manager implementation for all persistent object of type 'ECWorkFlowRoute'
 */
public class ECWorkFlowRouteManager_Impl extends BusinessObjectManager implements ECWorkFlowRouteManager
{
	private static final String APPLICATION = "tc";
	private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	@SuppressWarnings("unused")
	private static AttributeAccessor generalAccessor = new AttributeAccessor();
	private  static boolean verbose = Log.debug();
	private static PersistenceMetaData pmd = PersistenceMetaDataECWorkFlowRoute.getInstance();
	/**
	 * One manager per DBData, created on first request and reused by every later getInstance call
	 * with an equal DBData key.
	 */
	private static Hashtable instances = new Hashtable();
	private DBData dbd;

	/**
	 * Instantiates a new e c work flow route manager_ impl.
	 *
	 * @param dbData the db data
	 */
	private ECWorkFlowRouteManager_Impl(DBData dbData)
	{
		this.dbd = dbData;
	}

	

	/**
	 * Instantiates a new e c work flow route manager_ impl.
	 *
	 * @return the instance
	 */
	public static ECWorkFlowRouteManager getInstance()
	{
		return getInstance(DBData.getDefaultDBData(APPLICATION));
	}

	/**
	 * Instantiates a new e c work flow route manager_ impl.
	 *
	 * @param dbd the dbd
	 * @return the instance
	 */
	public static ECWorkFlowRouteManager getInstance(DBData dbd)
	{
		if (dbd == null)
		{
			throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
		}
		synchronized (instances)
		{
			ECWorkFlowRouteManager_Impl inst = (ECWorkFlowRouteManager_Impl) instances.get(dbd);
			if (inst == null)
			{
				inst = new ECWorkFlowRouteManager_Impl(dbd);
				instances.put(dbd, inst);
			}
			return inst;
		}
	}

	/**
	 * Gets the d bdata.
	 *
	 * @return the DBData
	 */
	public DBData getDBData()
	{
		return dbd;
	}

	/**
	 * Creates a business object from the bean and assures its storage.
	 *
	 * @param bean the bean
	 * @return the e c work flow route
	 * @throws Exception the exception
	 */
	public ECWorkFlowRoute create(ECWorkFlowRouteDataBean bean) throws Exception
	{
		// assureStorage writes the new object to the database before it is returned.
		ECWorkFlowRoute_Impl impl = new ECWorkFlowRoute_Impl(dbd, bean); 
		// persist
		impl.assureStorage();
		return impl;
	}

	/**
	 * Create new business object
	 * @param _route 
	 * @return new created object
	 * @throws Exception
	 */
	public ECWorkFlowRoute create(long _route) throws Exception
	{
		ECWorkFlowRoute_Impl obj = new ECWorkFlowRoute_Impl(dbd, _route);
		obj.assureStorage();
		return obj;
	}

	/**
	 * retrieves the primary key of a business object
	 * 
	 * @param rs
	 * @return
	 * @throws Exception
	 */
	private Long getPK(ResultSet rs)  throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();

		// The key column name comes from the metadata for this provider's mapping, not from a
		// fixed column name.
		return new Long(rs.getLong(pmd.getFieldName("route", provider)));
	}

	/**
	 * Finds the business object by its primary key, or creates it when it is not found.
	 * 
	 * @param _route
	 * @return the found or created object
	 * @throws Exception
	 */
	public ECWorkFlowRoute findOrCreate(long _route) throws Exception
	{
		ECWorkFlowRoute obj;
		try
		{
			// findByPrimaryKey signals a missing key with FinderException, which is what triggers
			// creation here; other exceptions propagate.
			obj = findByPrimaryKey(_route);
		}
		catch (FinderException e)
		{
			obj = this.create(_route);
		}
		return obj;
	}

	/**
	 * Adds the not yet persistent object.
	 *
	 * @param inst the inst
	 * @throws Exception the exception
	 */
	public void add(ECWorkFlowRouteDataBean inst) throws Exception
	{
		ECWorkFlowRoute_Impl impl = new ECWorkFlowRoute_Impl(dbd, inst);
		impl.assureStorage();
	}  

	/**
	 * Deletes a business object identified by its primary key
	 * 
	 * @param      _route
	 * @throws     RemoveException
	 */
	public void removeByPrimaryKey(Long _route) throws Exception
	{ 
		// A null key fails on unboxing with a NullPointerException before any database access.
		removeByPrimaryKey(_route.longValue());
		return;
	}

	/**
	 * Deletes a business object identified by its primary key
	 * 
	 * @param      _route
	 * @throws     RemoveException
	 */
	public void removeByPrimaryKey(long _route) throws Exception
	{
		PreparedStatement prep = null;
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		// The cached object is fetched before a connection is taken, so an AtomicDBTransaction can
		// hand out the connection tied to that object; it may be null when nothing is cached.
		ECWorkFlowRoute cachedObject = getCachedObjectByPrimaryKey(_route);
		DBConnection dbc = null;
		if(provider instanceof AtomicDBTransaction) {
		  dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
		} else {
		  dbc = provider.getConnection();
		}

		String pskey = "nl.quarara.timeconnect.db.ECWorkFlowRoute.removeByPrimaryKey";
		try
		{
			// Prepared statements are kept per connection under pskey, so the SQL is built only
			// when this connection has none stored for that key yet.
			prep = (PreparedStatement) dbc.getPreparedStatement(pskey);
			if (prep == null)
			{
				prep = dbc.getPreparedStatement(pskey," DELETE FROM "+ provider.getPrefix()+pmd.getTableName(provider) +" WHERE "+pmd.getFieldName("route", provider)+"=?");
			}
			prep.setLong(1, _route);
			// check that a row was actually deleted
			int x = prep.executeUpdate();
			// Zero affected rows means no row had this key; a RemoveException is thrown and the
			// cache is left untouched.
			if( x == 0 )
				throw new RemoveException("Key not found");
			// The cached instance is dropped only after a row was actually deleted.
			if(cachedObject != null){
			  DBPersistenceManager.removeFromCache(cachedObject);
			}
		}
		catch (SQLException e)
		{
		        // Every SQLException is rethrown, but only those that are not JSQLException are
		        // logged here.
		        if(!(e instanceof JSQLException))
		        	Log.error(e.getMessage());
			throw e;
		}
		finally
		{
			// The connection is returned on success and on every exception.
			provider.returnConnection(dbc);
		}
		return;
	}

	/**
	 * Finds the business object identified by the primary key.
	 * When the key is not found a <code>FinderException</code> is thrown
	 * 
	 * @param      _route
	 * @return     the found object
	 * @throws     FinderException business object with key _route not found
	 */
	public ECWorkFlowRoute findByPrimaryKey(Long _route) throws Exception
	{
		// A null key returns null here instead of throwing FinderException.
		if (_route == null)
		{
			return null;
		}
		return findByPrimaryKey(_route.longValue());
	}

	/**
	 * Finds the business object identified by the primary key.
	 * When the key is not found a <code>FinderException</code> is thrown
	 * 
	 * @param      _route
	 * @return     the found object
	 * @throws     FinderException business object with key _route not found
	 */
	public ECWorkFlowRoute findByPrimaryKey(long _route) throws Exception
	{
		ResultSet rs = null;
		// A cache hit skips the database query entirely.
		ECWorkFlowRoute eCWorkFlowRoute = getCachedObjectByPrimaryKey(_route);
		if(eCWorkFlowRoute != null){
			return eCWorkFlowRoute;
		}
		try
		{
			rs = getResultSet(_route);
			// getResultSet already moved to the matching row, so getBusinessObject reads it
			// without calling next.
			return (ECWorkFlowRoute) getBusinessObject(rs);
		}
		finally
		{
			// The result set is closed even when building the object fails; a close error is only
			// logged.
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
	 * Gets the result set positioned on the row identified by the primary key.
	 * When the key is not found a <code>FinderException</code> is thrown
	 * 
	 * @param      _route
	 * @return     the result set
	 * @throws     FinderException business object with key _route not found
	 */
	public ResultSet getResultSet(Long _route) throws Exception
	{
		if (_route == null)
		{
			return null;
		}
		return getResultSet(_route.longValue());
	}

	/**
	 * Gets the result set positioned on the row identified by the primary key.
	 * When the key is not found a <code>FinderException</code> is thrown
	 * 
	 * @param      _route
	 * @return     the result set
	 * @throws     FinderException business object with key _route not found
	 */
	public ResultSet getResultSet(long _route) throws Exception
	{
		ResultSet rs = null;
		PreparedStatement prep;
		String pskey = "nl.quarara.timeconnect.db.ECWorkFlowRoute.findByPrimaryKey1";
		ECWorkFlowRoute inst = null;
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();
		try
		{
			prep = (PreparedStatement) dbc.getPreparedStatement(pskey);
			if (prep == null)
			{
				prep = dbc.getPreparedStatement(pskey," SELECT *  FROM "+ provider.getPrefix()+pmd.getTableName(provider) +" WHERE "+pmd.getFieldName("route", provider)+"=?");
			}
			prep.setLong(1, _route);
			prep.executeQuery();
			rs = prep.getResultSet();
			// The result set is left positioned on the single matching row; no row throws
			// FinderException.
			if (!rs.next())
			{
				throw new FinderException("Key not found");
			}
		}
		catch (SQLException e)
		{
		        if(!(e instanceof JSQLException))
		        	Log.error(e.getMessage());
				throw e;
		}
		finally
		{
			provider.returnConnection(dbc);
		}
		return rs;
	}

	/**
	 * Gets the cached object by primary key.
	 *
	 * @param _route the route
	 * @return the cached object by primary key
	 * @throws Exception the exception
	 */
	public ECWorkFlowRoute getCachedObjectByPrimaryKey(long _route) throws Exception
	{
		Cache cache = DBPersistenceManager.getCache();
		if (cache == null)
		{
			return null;
		}
		// The cache key is "192760945_", then the database id, then the route with no separator;
		// for id X and route 42 it is "192760945_X42". It must match the key built in
		// getBusinessObject, or lookups miss objects already cached.
		Object o = cache.get(new String("192760945_"+dbd.getDBId()+"" + _route));
		return (ECWorkFlowRoute) o;
	}

	/**
	 * Gets the connection provider.
	 *
	 * @return the connection provider
	 * @throws Exception the exception
	 */
	public ConnectionProvider getConnectionProvider() throws Exception
	{
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	/**
	 * Gets the persistence meta data.
	 *
	 * @return the persistence meta data
	 */
	public PersistenceMetaData getPersistenceMetaData()
	{
		return pmd;
	}

	/**
	 * performs a general update
	 * @param setClause
	 * @param whereClause
	 * @throws Exception 
	 */
	public int generalUpdate(String setClause, String whereClause) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();

		try
		{
			// The set clause and the where clause are joined with " WHERE " and passed through
			// QueryTranslator together; for setClause "description='x'" and whereClause "route=5"
			// the text translated is "description='x' WHERE route=5".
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
	 * performs a general delete
	 * @param whereClause
	 * @throws Exception 
	 */
	public int generalDelete(String whereClause) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		DBConnection dbc = provider.getConnection();

		try
		{
			// The whole where clause goes through QueryTranslator; every row it matches is deleted
			// and the count is returned.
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
	 * Retrieves the first object within the query.
	 * @param query the query, or null for a default query
	 * @return the first object found
	 */
	public ECWorkFlowRoute getFirstObject(Query query) throws Exception 
	{
        if(query == null){
            query = QueryFactory.create();
        }
        // The query's limit is forced to 1 for this call and restored in finally, so the caller's
        // query keeps its own limit afterwards.
        int prevMax = query.getMaxObjects();
        query.setMaxObjects(1);
        try {
            // Mode 0 makes execute return a single object; the other methods pass -1 to -5 for a
            // Collection, ListIterator, Document, DocumentFragment or ArrayList, and each cast
            // must match its mode.
            return (ECWorkFlowRoute)((QueryImplementation)query).execute(this, (short) 0);
        }
        catch(Exception e) {
          throw e;
        }
        finally {
          query.setMaxObjects(prevMax);
        }
	}

	public Collection getCollection(Query query) throws Exception
	{
        if(query == null){
            // A null query is replaced by a default one built for this manager, with 1000 as its
            // last argument.
            query = (Query) QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (Collection) queryImpl.execute(this, (short) -1);
	}
		
	public ListIterator getListIterator(Query query) throws Exception
	{
        if(query == null){
            query = (Query) QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ListIterator) queryImpl.execute(this, (short) -2);
	}

	public Document getDocument(Query query) throws Exception
	{
		if(query == null){
            query = (Query) QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
       return (Document) queryImpl.execute(this, (short) -3);
	}

	public DocumentFragment getDocumentFragment(Query query) throws Exception
	{
        if(query == null){
            query = (Query) QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (DocumentFragment) queryImpl.execute(this, (short) -4);
	}

	public ArrayList getDocumentFragmentArrayList(Query query) throws Exception
	{
        if(query == null){
            query = (Query) QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ArrayList) queryImpl.execute(this, (short) -5);
	}

	// =====================================================================
	// Callbacks from Query
	// =====================================================================
	
	protected Collection getCollection(ResultSet rs) throws Exception
	{
		ArrayList impl = new ArrayListImpl();
		while (rs.next())
		{
			impl.add(getBusinessObject(rs));
		}
		return impl;
	}
		
	protected Document getDocument(ResultSet resultSet) throws Exception
	{	
		// All rows go under one root element "data", one "ecworkflowroute" element per row.
		Document document = domImplementation.createDocument("","data",null);
		Element root = document.getDocumentElement();		
		collectResultElements(resultSet, root, getConnectionProvider());
		return document;
	}

	protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception
	{
		Document document = domImplementation.createDocument("","data",null);
		DocumentFragment documentFragment = document.createDocumentFragment();
		collectResultElements(resultSet, documentFragment, getConnectionProvider());
		return documentFragment;
	}

	/**
	 * Each row gets its own fragment, but all fragments belong to the same document.
	 */
	protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		Document document = domImplementation.createDocument("","data",null);
		ArrayList out = new ArrayListImpl();
		while (resultSet.next())
		{
			DocumentFragment documentFragment = document.createDocumentFragment();
			Node rec = documentFragment.appendChild(document.createElement("ecworkflowroute"));
			addBOFieldsToElement(resultSet, rec, provider);
			out.add(documentFragment);
		}
		return out;
	}

	protected ListIterator getListIterator(ResultSet rs) throws Exception
	{
		ListIterator impl = new ListIteratorImpl();
		while (rs.next())
		{
			impl.add(getBusinessObject(rs));
		}
		((ListIteratorImpl) impl).pointer = 0;
		return impl;
	}
		
	protected Object getBusinessObject(ResultSet rs) throws Exception
	{
		Cache cache = DBPersistenceManager.getCache();
		ECWorkFlowRoute eCWorkFlowRoute = null;
		if(cache != null){
			ConnectionProvider provider = getConnectionProvider();
			// Same key layout as getCachedObjectByPrimaryKey, built from the route column of the
			// current row, so rows already cached resolve to the existing instance.
			Object o = cache.get(new String("192760945_"+dbd.getDBId()+"" + rs.getObject(pmd.getFieldName("route", provider))));
			if(o != null){
				eCWorkFlowRoute = (ECWorkFlowRoute)o;
				return eCWorkFlowRoute;
			} 
		}
		// A row not found in the cache becomes a new object that is registered in the cache, so
		// later lookups by the same key return this instance.
		return DBPersistenceManager.cache(createBusinessObject(rs));
	}

	private Object createBusinessObject(ResultSet rs) throws Exception
	{
      return new ECWorkFlowRoute_Impl(dbd, rs);
	}
	
	private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception 
	{
    	Document doc = root.getOwnerDocument();
		while (rs.next())
		{
			Node rec = root.appendChild(doc.createElement("ecworkflowroute"));
			addBOFieldsToElement(rs, rec, provider);
		}
	}
	
	public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception
	{
		provider.getDBMapping();

		Document doc = rec.getOwnerDocument();
		Node fld;
		String s;
		Object o;
		s = null;
		// A column that is null or blank after trimming gets no element at all; route is read as
		// an object and turned into text, while the text columns go into CDATA sections.
		if ((o = rs.getObject(pmd.getFieldName("route", provider))) != null  && (s = String.valueOf(o).trim()).length() > 0)
		{
			fld = rec.appendChild(doc.createElement("route"));
			fld.appendChild(doc.createTextNode(s));
		}
		if ((s = rs.getString(pmd.getFieldName("description", provider))) != null  && (s = s.trim()).length() > 0)
		{
			fld = rec.appendChild(doc.createElement("description"));
			fld.appendChild(doc.createCDATASection(s));
		}
		if ((s = rs.getString(pmd.getFieldName("active", provider))) != null  && (s = s.trim()).length() > 0)
		{
			fld = rec.appendChild(doc.createElement("active"));
			fld.appendChild(doc.createCDATASection(s));
		}
	}

	public ExecutableQuery getExecutableQuery()
	{
		return QueryFactory.create(this);
	}

	/**
	 * @metadata-group BusinessObjectManager
	 */
	static final String[] keys = { "route", };
	public String[] getKeyNames()
	{
		return keys;
	}

	/**
	 * @metadata-group BusinessObjectManager
	 */
	static final AttributeMeta[] attributes = { 
			new FieldMetaImpl("route", "route", "route-short", "route-description", "number", long.class, 10, 0, "0", "false",  "false", "", "", false, false, null, null),
			new FieldMetaImpl("description", "description", "description-short", "description-description", "text", String.class, 35, 0, null, "false",  "false", "", "", false, false, null, null),
			new FieldMetaImpl("active", "active", "active-short", "active-description", "text", String.class, 1, 0, "J", "false",  "false", "", "", false, false, null, null),
			new CollectionRelationMetaImpl("detailsFor", "details-for", "details-for-short", "details-for-description", ECWorkFlowRouteDetailManagerFactory.getInstance(), true),		};
	public AttributeMeta[] getAttributes()
	{
		return attributes;
	}

	/**
	 * for relations
	 */
	public Class getClassType() {
		return ECWorkFlowRoute.class;
	}

	public String getNameField() {
		return "route";
	}

	public String getDescriptionField() {
		return "description";
	}
	
  public String getTextKey(){
	  return "e-c-work-flow-route";
  }
 
  
  public String getTextKeyShort(){
	  return "e-c-work-flow-route-short";
  }
  
  public String getTextKeyDescription(){
	  return "e-c-work-flow-route-description";
  } 
	
   /**
    * Linear search by attribute name; a null or unknown name gives null.
    */
   public AttributeMeta getAttribute(String name){
    	if(this.attributes == null || name == null)return null;
    	for( int i=0; i<this.attributes.length;i++){
    		if(name.equals(this.attributes[i].getName())) return this.attributes[i];
    	}
    	return null;
    }
}
