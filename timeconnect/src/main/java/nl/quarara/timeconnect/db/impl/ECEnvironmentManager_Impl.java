/*
 * Manages persistence for ECEnvironment rows by turning primary-key lookups, deletes, bulk updates
 * and queries into SQL against the table and column names that the PersistenceMetaData gives for
 * the current ConnectionProvider. Reads go through the DBPersistenceManager cache first, so a row
 * already loaded comes back as the same object, and new objects are registered in that cache as
 * they are built from a ResultSet. Query results can be shaped as objects, a Collection, a
 * ListIterator, a DOM Document, a single fragment or a list of fragments, each row becoming an
 * "ecenvironment" element. Static attribute metadata describes the eight columns and five
 * collection relations for generic tooling.
 */
package nl.quarara.timeconnect.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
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
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.timeconnect.db.ECEnvironmentDataBean;
import nl.quarara.timeconnect.db.ECEnvironmentManager;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.CollectionRelationMetaImpl;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * One manager exists per DBData, held in the static instances table. Every database call borrows a
 * connection from the provider and hands it back in a finally block.
 */
public class ECEnvironmentManager_Impl extends BusinessObjectManager implements ECEnvironmentManager
{
  /**
   * Application name passed to DBData.getDefaultDBData by the no-argument getInstance.
   */
  private static final String APPLICATION =                 "tc";
  /**
   * Shared by every method that builds a DOM result, so all documents here come from one
   * DOMImplementation.
   */
  private static org.w3c.dom.DOMImplementation domImplementation = 
    DBConfig.getDOMImplementation();
  private static AttributeAccessor generalAccessor =        new AttributeAccessor();  
  private static boolean verbose =                          Log.debug();
  
  /**
   * Table and column names are looked up through this object on every SQL build, so the SQL
   * follows the provider's mapping instead of fixed names.
   */
  private static PersistenceMetaData pmd = PersistenceMetaDataECEnvironment.getInstance();
 
  /**
   * One manager instance per DBData, as long as the classloader is the same.
   */
  private static java.util.Hashtable instances = new java.util.Hashtable();
  
  /**
   * Identifies the database this manager serves. It is part of every cache key and is passed to
   * each ECEnvironment_Impl built here.
   */
  private DBData dbd;
  
  private ECEnvironmentManager_Impl(DBData dbData)
  {
    dbd = dbData;
  }
  
  /**
   * Returns an instance of this Manager, based on the DBData of the default application 'tc'.
   * @return a Manager instance.
   */
  public static ECEnvironmentManager getInstance()
  {
    // Resolves the default DBData for "tc" and delegates, so it shares the per-DBData instance
    // with callers of the other overload.
    return getInstance(DBData.getDefaultDBData(APPLICATION));
  }
  
  /**
   * Returns an instance of this Manager, based on the given DBData.
   * @param dbd
   * @return a Manager instance.
   */
  public static ECEnvironmentManager getInstance(DBData dbd)
  {
    // A null DBData is rejected before the lookup, so it can never be stored as a key.
    if (dbd == null)
      throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
    // Look up first and create only on a miss, so repeated calls with an equal DBData return the
    // same manager.
    ECEnvironmentManager_Impl inst = (ECEnvironmentManager_Impl)instances.get(dbd);
    if (inst == null)
    {
      // not cached : do cache it
      inst = new ECEnvironmentManager_Impl(dbd);
      instances.put(dbd,inst);
    }
    return (inst);
  }

  public DBData getDBData()
  {
    return dbd;
  }

  public ECEnvironment create(ECEnvironmentDataBean bean) throws Exception
  {
    // The bean's values go into a new implementation object, which must run assureStorage before
    // the caller receives it.
    ECEnvironment_Impl impl = new ECEnvironment_Impl(dbd,bean);
    impl.assureStorage();
    return (ECEnvironment)impl;
  }

  public ECEnvironment create(int _environment) throws Exception
  {
    // Builds the object from the key value alone and stores it the same way as the bean-based
    // create.
    ECEnvironment_Impl obj = new ECEnvironment_Impl(dbd,_environment);
    obj.assureStorage();
    return (ECEnvironment)obj;
  }

  /**
   * Reads the key column of the current ResultSet row under the provider's column name and boxes
   * it as an Integer.
   */
  private Integer getPK(ResultSet rs) throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    Integer inst =
      new Integer(rs.getInt(pmd.getFieldName("environment",provider)));
    return inst;
  }

  public ECEnvironment findOrCreate(int _environment) throws Exception
  {
    ECEnvironment obj;
    try
    {
      // A missing row surfaces as FinderException from getResultSet, and that exception is the
      // signal to create a new row under the same key.
      obj = findByPrimaryKey(_environment);
    }
    catch (FinderException e)
    {
      obj = create(_environment);
    }
    return obj;
  }

  public void add(ECEnvironmentDataBean inst) throws Exception
  {
    // Same steps as create(bean), but the resulting object is not returned.
    ECEnvironment_Impl impl = new ECEnvironment_Impl(dbd,inst);
    impl.assureStorage();
  }

  /**
   * Remove object from database with ObjectId _environment.
   * Also removes the object from the cache.
   * 
   * @param _environment
   * @throws Exception
   */
  public void removeByPrimaryKey(java.lang.Integer _environment) throws Exception
  {
    // Unboxes and delegates. A null argument is not checked here, unlike
    // findByPrimaryKey(Integer).
    removeByPrimaryKey(_environment.intValue());
  }

  /**
   * Remove object from database with ObjectId _environment.
   * Also removes the object from the cache.
   * 
   * @param _environment
   * @throws Exception
   */
  public void removeByPrimaryKey(int _environment) throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    // The cached object is fetched before deleting so that a transactional provider can hand out a
    // connection tied to that object, and so the cache entry can be evicted afterwards.
    ECEnvironment cachedObject = getCachedObjectByPrimaryKey(_environment);
    DBConnection dbc;
    if(provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(
        (BusinessObject_Impl)cachedObject);
    else
      dbc = provider.getConnection();
    // Key under which the connection keeps the prepared DELETE. The SQL text is built only when
    // the connection has no statement stored under this key yet.
    String pskey = "nl.quarara.timeconnect.db.ECEnvironment" + ".removeByPrimaryKey";
    try
    {
      PreparedStatement prep = dbc.getPreparedStatement(pskey);
      if(prep == null)
      prep = dbc.getPreparedStatement(pskey,
       " DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE "
      + pmd.getFieldName("environment",provider) + "=?");
      prep.setInt(1,_environment);
      int x = prep.executeUpdate();
      // Zero affected rows means no row had this key. The RemoveException is thrown before the
      // cache eviction, so the cache stays untouched when nothing was deleted.
      if (x == 0)
        throw new RemoveException("Key not found");
      if (cachedObject != null)
        DBPersistenceManager.removeFromCache(cachedObject);
    }
    catch(SQLException e)
    {
      // Plain SQLExceptions are logged before being rethrown. A JSQLException is rethrown without
      // logging here.
      if(!(e instanceof JSQLException))
        Log.error(e.getMessage());
      throw e;
    }
    finally
    {
      // Runs on success and on every exception path, so the connection is always returned to the
      // provider.
      provider.returnConnection(dbc);
    }
  }

  /**
   * Gets a ECEnvironment with ObjectId _environment.
   * 
   * @param _environment
   * @throws Exception
   */
  public ECEnvironment findByPrimaryKey(java.lang.Integer _environment) throws Exception
  {
    // A null key yields null instead of a FinderException.
    if(_environment == null)
      return null;
    return findByPrimaryKey(_environment.intValue());
  }

  /**
   * Gets a ECEnvironment with ObjectId _environment.
   * 
   * @param _environment
   * @throws Exception
   */
  public ECEnvironment findByPrimaryKey(int _environment) throws Exception
  {
    // A cache hit skips the database entirely.
    ECEnvironment tempObject = getCachedObjectByPrimaryKey(_environment);
    if(tempObject != null)
      return tempObject;    // if cachedobject found, return it, otherwise continue
    ResultSet rs = null;
    try
    {
      // getResultSet has already moved the cursor to the single matching row, and
      // getBusinessObject reads that row. The finally block then closes the ResultSet whichever
      // way the method leaves.
      rs = getResultSet(_environment);
      return (ECEnvironment)getBusinessObject(rs);
    }
    finally
    {
      if(rs != null)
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

  public ResultSet getResultSet(java.lang.Integer _environment) throws Exception
  {
    if(_environment == null)
      return null;
    return getResultSet(_environment.intValue());
  }

  /**
   * Returns an open ResultSet already positioned on the first matching row. If there is no row, it
   * closes the set and throws FinderException("Key not found"), which findOrCreate depends on.
   */
  public ResultSet getResultSet(int _environment) throws Exception
  {
    ResultSet rs = null;
    String pskey = "nl.quarara.timeconnect.db.ECEnvironment"
      + ".findByPrimaryKey1";
    Object inst = null;
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();
    try
    {
      PreparedStatement prep = dbc.getPreparedStatement(pskey);
      if(prep == null)
      prep = dbc.getPreparedStatement(pskey,
       " SELECT *" + "  FROM " + provider.getPrefix()
       + pmd.getTableName(provider) + " WHERE "
      + pmd.getFieldName("environment",provider) + "=?");
      prep.setInt(1,_environment);
      prep.executeQuery();
      rs = prep.getResultSet();

      // The next() call both tests for existence and positions the cursor, so callers must read
      // the current row without calling next() first.
      if(!rs.next()) {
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
    return rs;
  }

  /**
   * The cache key is the fixed prefix, then the DBData id, then the key value, joined as text.
   * getBusinessObject builds the same key from the row's column value, so both paths find the same
   * entry. Returns null when no cache is configured.
   */
  public ECEnvironment getCachedObjectByPrimaryKey(int _environment) throws Exception
  {
    Cache cache = DBPersistenceManager.getCache();
    if(cache == null)
      return null;
    Object o = cache.get(new String("-683378022_" + dbd.getDBId() + _environment));
    return (ECEnvironment)o;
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
   * gets the maximum value for environment for all ECEnvironments.
   * @see BusinessObjectManager
   */
  public int maxKeyMax() throws Exception
  {
    java.sql.ResultSet rs = null;
    int result = 0;
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();
    try
    {
      String pskey = "nl.quarara.timeconnect.db.ECEnvironment" + ".maxKeyMax_0";
      PreparedStatement prep = dbc.getPreparedStatement(pskey);
      if(prep == null)
        prep = dbc.getPreparedStatement(pskey,
         " SELECT   MAX(" + pmd.getFieldName("environment",provider) + ") FROM "
        + provider.getPrefix() + pmd.getTableName(provider),0);
      rs = prep.executeQuery();
      if(rs.next())
        result = rs.getInt(1);
    }
    catch(java.sql.SQLException e)
    {
      Log.error(e.getMessage());
      throw e;
    }
    finally
    {
      if(rs != null)
      {
        try
        {
          rs.close();
        }
        catch (Exception e)
        {
        }
      }
      provider.returnConnection(dbc);
    }
    return result;
  }

  /**
   * execute a update statement, based on a fragment of the SET clause and
   * a second fragment of the WHERE clause of an update statement.
   */
  public int generalUpdate(String setClause, String whereClause) throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();
    try
    {
      String update
         = "UPDATE "
         + provider.getPrefix() + pmd.getTableName(provider)
         + " SET "
         +  QueryTranslator.translateObjectQuery
           (setClause+" WHERE "+whereClause,pmd,provider);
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
   * Only the WHERE fragment is translated to column names. The result is the number of deleted
   * rows, and no cache entries are evicted here.
   */
  public int generalDelete(String whereClause) throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();
    try
    {
      String delete = "DELETE FROM "
         + provider.getPrefix() + pmd.getTableName(provider)
         + " WHERE "
         +  QueryTranslator.translateObjectQuery(whereClause,pmd,provider);
      return dbc.executeUpdate ( delete );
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
   * Get the first object from the query
   * @return BusinessObject. The first object of the query is returned, and the
   * query is limited to 1 while it executes.
   */

  public ECEnvironment getFirstObject(Query query) throws Exception
  {
    int prevMax;
    if(query == null)
      query = QueryFactory.create();
    prevMax = query.getMaxObjects();
    query.setMaxObjects(1);
    try
    {
      return (ECEnvironment)((QueryImplementation)query).execute(this,
        (short)0);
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

  public Collection getCollection(Query query) throws Exception
  {
    // With no query, a default one bound to this manager is created, with 1000 as its last
    // argument. The same default appears in each overload below.
    if(query == null)
      query = QueryFactory.create(this,null,null,1000);

    QueryImplementation queryImpl = (QueryImplementation)query;
    // The short code passed to execute selects the result form, and the cast must match it: 0 for
    // a single object, -1 Collection, -2 ListIterator, -3 Document, -4 DocumentFragment, -5
    // ArrayList of fragments.
    return (Collection)queryImpl.execute(this,(short)-1);
  }

  public ListIterator getListIterator(Query query) throws Exception
  {
    if(query == null)
      query = QueryFactory.create(this,null,null,1000);

    QueryImplementation queryImpl = (QueryImplementation)query;
    return (ListIterator)queryImpl.execute(this,(short)-2);
  }

  public Document getDocument(Query query) throws Exception
  {
    if(query == null)
      query = QueryFactory.create(this,null,null,1000);

    QueryImplementation queryImpl = (QueryImplementation)query;
    return (Document)queryImpl.execute(this,(short)-3);
  }

  public DocumentFragment getDocumentFragment(Query query) throws Exception
  {
    if(query == null)
      query = QueryFactory.create(this,null,null,1000);

    QueryImplementation queryImpl = (QueryImplementation)query;
    return (DocumentFragment)queryImpl.execute(this,(short)-4);
  }

  public ArrayList getDocumentFragmentArrayList(Query query) throws Exception
  {
    if(query == null)
      query = QueryFactory.create(this,null,null,1000);

    QueryImplementation queryImpl = (QueryImplementation)query;
    return (ArrayList)queryImpl.execute(this,(short)-5);
  }

  /**
   * Create a collection based on the current result set of the query
   * @return a collection with 0..n element. Element are ECEnvironment objects.
   */
  protected Collection getCollection(ResultSet rs) throws Exception
  {
    // Walks every remaining row, so the cursor must sit before the first row. Each element comes
    // through getBusinessObject, so rows already cached reuse their cached objects.
    ArrayListImpl impl = new ArrayListImpl();
    while(rs.next())
    {
        impl.add(getBusinessObject(rs));
    }
    return impl;
  }

  protected org.w3c.dom.Document getDocument(java.sql.ResultSet resultSet)
    throws Exception
  {
    org.w3c.dom.DOMImplementation implementation = domImplementation;
    // Each call makes a fresh document whose root element "data" receives one "ecenvironment"
    // child per row.
    org.w3c.dom.Document document =
      implementation.createDocument("","data",null);
    org.w3c.dom.Element root = document.getDocumentElement();
    collectResultElements(resultSet, root, getConnectionProvider());
    return document;
  }

  protected org.w3c.dom.DocumentFragment getDocumentFragment(java.sql.ResultSet
    resultSet) throws Exception
  {
    org.w3c.dom.DOMImplementation implementation = domImplementation;
    // The owner document has its own "data" root, but the returned fragment is not attached to it.
    // The rows become children of the fragment only.
    org.w3c.dom.Document document =
      implementation.createDocument("","data",null);
    org.w3c.dom.DocumentFragment documentFragment =
      document.createDocumentFragment();
    collectResultElements(resultSet,documentFragment,getConnectionProvider());
    return documentFragment;
  }

  protected ArrayList getDocumentFragmentArrayList
    (java.sql.ResultSet resultSet) throws Exception
  {
    // One fragment per row, all owned by the same document, so callers can import or append them
    // individually.
    ConnectionProvider provider = getConnectionProvider();
    org.w3c.dom.DOMImplementation implementation = domImplementation;
    org.w3c.dom.Document document =
      implementation.createDocument("","data",null);
    ArrayListImpl arrayList = new ArrayListImpl();
    while (resultSet.next())
    {
      org.w3c.dom.DocumentFragment documentFragment =
        document.createDocumentFragment();
      org.w3c.dom.Node rec =
        documentFragment.appendChild(document.createElement("ecenvironment"));
        addBOFieldsToElement(resultSet,rec,provider);
      arrayList.add(documentFragment);
    }
    return arrayList;
  }

  /**
   * Create a list iterator based on the current result set of the query
   * @return a ListIterator with 0..n element. Element are ECEnvironment objects.
   */
  protected ListIterator getListIterator(ResultSet rs) throws Exception
  {
    ListIteratorImpl impl = new ListIteratorImpl();
    while(rs.next())
    {
        impl.add(getBusinessObject(rs));
    }
    // move the iterator back to the first element
    impl.pointer = 0;
    return impl;
  }
  
  protected Object getBusinessObject(ResultSet rs) throws Exception
  {
    // The variable named key holds the cached object itself. A hit returns that object, so one row
    // maps to one instance per database.
    Cache cache = DBPersistenceManager.getCache();
    Object key;
    if(cache != null)
    {
      ConnectionProvider provider = getConnectionProvider();
      key = cache.get(new String("-683378022_" + dbd.getDBId() + 
        rs.getObject(pmd.getFieldName("environment",provider))));
      if (key != null)
        return key;
    }
    // On a miss, a new object is built from the current row and registered, and the value returned
    // by DBPersistenceManager.cache is what the caller receives.
    return DBPersistenceManager.cache(createBusinessObject(rs));
  }
  
  private Object createBusinessObject(ResultSet rs) throws Exception
  {
    return new ECEnvironment_Impl(dbd,rs);
  }
  
  private void collectResultElements(java.sql.ResultSet rs, 
   org.w3c.dom.Node root, ConnectionProvider provider)
    throws Exception
  {
    org.w3c.dom.Document doc = root.getOwnerDocument();
    // Consumes the ResultSet from its current position to the end, appending one "ecenvironment"
    // element per row to the given node.
    while(rs.next())
    {
      org.w3c.dom.Node rec =
         root.appendChild(doc.createElement("ecenvironment"));
        addBOFieldsToElement(rs,rec,provider);
    }
  }

  /**
   * Adds one child element per column to rec, only when the value is non-null and non-blank after
   * trimming. Numeric columns become text nodes, and string columns become CDATA. For example,
   * description "  Main  " gives <description><![CDATA[Main]]></description>, while a NULL company
   * adds no company element at all.
   */
  public static void addBOFieldsToElement(java.sql.ResultSet rs, 
    org.w3c.dom.Node rec, ConnectionProvider provider)
    throws Exception
  {
    provider.getDBMapping();
    org.w3c.dom.Document doc = rec.getOwnerDocument();
    Object o = null; 
    String s = null;
        
    // The value is fetched with getObject and turned into text with String.valueOf, so a numeric 0
    // still produces "0" and its element.
    if((o = rs.getObject(
          pmd.getFieldName("environment",provider))) != null
        && ((s = String.valueOf(o).trim()).length() > 0))
      rec.appendChild(doc.createElement("environment")).appendChild(
        doc.createTextNode(s));
        
    if(((s = 
          rs.getString(pmd.getFieldName("description",provider))) != null
        && (s = s.trim()).length() > 0))
      rec.appendChild(doc.createElement("description")).appendChild(
        doc.createCDATASection(s));
        
    if(((s = 
          rs.getString(pmd.getFieldName("library",provider))) != null
        && (s = s.trim()).length() > 0))
      rec.appendChild(doc.createElement("library")).appendChild(
        doc.createCDATASection(s));
        
    if((o = rs.getObject(
          pmd.getFieldName("bookyear",provider))) != null
        && ((s = String.valueOf(o).trim()).length() > 0))
      rec.appendChild(doc.createElement("bookyear")).appendChild(
        doc.createTextNode(s));
        
    if((o = rs.getObject(
          pmd.getFieldName("company",provider))) != null
        && ((s = String.valueOf(o).trim()).length() > 0))
      rec.appendChild(doc.createElement("company")).appendChild(
        doc.createTextNode(s));
        
    if(((s = 
          rs.getString(pmd.getFieldName("locale",provider))) != null
        && (s = s.trim()).length() > 0))
      rec.appendChild(doc.createElement("locale")).appendChild(
        doc.createCDATASection(s));
        
    if(((s = 
          rs.getString(pmd.getFieldName("combiningcharacter",provider))) != null
        && (s = s.trim()).length() > 0))
      rec.appendChild(doc.createElement("combiningcharacter")).appendChild(
        doc.createCDATASection(s));
        
    if((o = rs.getObject(
          pmd.getFieldName("timestamp",provider))) != null
        && ((s = String.valueOf(o).trim()).length() > 0))
      rec.appendChild(doc.createElement("timestamp")).appendChild(
        doc.createTextNode(s));
  }

  /**
   * Returns a query bound to this manager, ready to be filled and executed.
   */
  public ExecutableQuery getExecutableQuery()
  {
    return QueryFactory.create(this);
  }
  
  /**
   * The single key name, which is the column used in every WHERE clause and cache key in this
   * class.
   */
  static final String[] keys =
  {
    "environment"
    };

  public String[] getKeyNames()
  {
    return keys;
  }

  /**
   * Lists eight field entries in column order, followed by five collection relations, each tied to
   * a manager factory instance. Those factory getInstance calls run when this class is
   * initialised. getAttribute returns the first entry whose name matches, so the order matters for
   * duplicate names.
   */
  static final AttributeMeta[] attributes =
  {
    new FieldMetaImpl(
    "environment"
    ,"environment"
    ,"environment-short"
    ,"environment-description"
    ,"number"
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
    ,null
    ,null
    ),
    new FieldMetaImpl(
    "description"
    ,"description"
    ,"description-short"
    ,"description-description"
    ,"text"
    ,String.class
    ,40
    ,0
    ,null
    ,"false"
    ,"false"
    ,""
    ,""
    ,false
    ,false
    ,null
    ,null
    ),
    new FieldMetaImpl(
    "library"
    ,"library"
    ,"library-short"
    ,"library-description"
    ,"text"
    ,String.class
    ,10
    ,0
    ,null
    ,"false"
    ,"false"
    ,""
    ,""
    ,false
    ,false
    ,null
    ,null
    ),
    new FieldMetaImpl(
    "bookyear"
    ,"bookyear"
    ,"bookyear-short"
    ,"bookyear-description"
    ,"number"
    ,int.class
    ,4
    ,0
    ,"0"
    ,"false"
    ,"false"
    ,""
    ,""
    ,false
    ,false
    ,null
    ,null
    ),
    new FieldMetaImpl(
    "company"
    ,"company"
    ,"company-short"
    ,"company-description"
    ,"number"
    ,int.class
    ,5
    ,0
    ,"0"
    ,"false"
    ,"false"
    ,""
    ,""
    ,false
    ,false
    ,null
    ,null
    ),
    new FieldMetaImpl(
    "locale"
    ,"locale"
    ,"locale-short"
    ,"locale-description"
    ,"text"
    ,String.class
    ,8
    ,0
    ,"nl"
    ,"false"
    ,"false"
    ,""
    ,""
    ,false
    ,false
    ,null
    ,null
    ),
    new FieldMetaImpl(
    "combiningcharacter"
    ,"combiningcharacter"
    ,"combiningcharacter-short"
    ,"combiningcharacter-description"
    ,"text"
    ,String.class
    ,1
    ,0
    ,null
    ,"false"
    ,"false"
    ,""
    ,""
    ,false
    ,false
    ,null
    ,null
    ),
    new FieldMetaImpl(
    "timestamp"
    ,"timestamp"
    ,"timestamp-short"
    ,"timestamp-description"
    ,"number"
    ,long.class
    ,14
    ,0
    ,"0"
    ,"false"
    ,"false"
    ,""
    ,""
    ,false
    ,false
    ,null
    ,null
    ),
    new CollectionRelationMetaImpl(
     "eCColumnDefintion",
     "e-c-column-defintion",
     "e-c-column-defintion-short",
     "e-c-column-defintion-description",
     nl.quarara.timeconnect.db.ECColumnDefinitionManagerFactory.getInstance(),
     true
     ),
    new CollectionRelationMetaImpl(
     "usersIn",
     "users-in",
     "users-in-short",
     "users-in-description",
     nl.quarara.timeconnect.db.ECUserManagerFactory.getInstance(),
     true
     ),
    new CollectionRelationMetaImpl(
     "eCSet",
     "e-c-set",
     "e-c-set-short",
     "e-c-set-description",
     nl.quarara.timeconnect.db.ECSetManagerFactory.getInstance(),
     true
     ),
    new CollectionRelationMetaImpl(
     "settings",
     "settings",
     "settings-short",
     "settings-description",
     nl.quarara.timeconnect.db.ECApplicationSettingsManagerFactory.getInstance(),
     true
     ),

    new CollectionRelationMetaImpl(
     "eCUserGroups",
     "e-c-user-groups",
     "e-c-user-groups-short",
     "e-c-user-groups-description",
     nl.quarara.timeconnect.db.ECApplicationSettingsManagerFactory.getInstance(),
     true
     )
     };

  public AttributeMeta[] getAttributes()
  {
    return attributes;
  }

  /**
   * Reports the interface type, not the implementation class, as the business object type.
   */
  public Class getClassType()
  {
    return ECEnvironment.class;
  }

  /**
   * The key column doubles as the name field, and description serves as the human-readable text.
   */
  public String getNameField()
  {
    return "environment";
  }

  public String getDescriptionField()
  {
    return "description";
  }

  /**
   * These three text keys follow the same "-short" and "-description" suffix pattern as the
   * attribute entries above.
   */
  public String getTextKey()
  {
    return "e-c-environment";
  }

  public String getTextKeyShort()
  {
    return "e-c-environment-short";
  }

  public String getTextKeyDescription()
  {
    return "e-c-environment-description";
  }

  /**
   * Exact, case-sensitive linear search. For example, "locale" returns the sixth entry, while
   * "Locale", null or an unknown name returns null.
   */
  public AttributeMeta getAttribute(String name)
  {
    if(attributes == null || name == null)
      return null;
    for(int i = 0;i < attributes.length;i++)
    {
      if(name.equals(attributes[i].getName()))
        return attributes[i];
    }
    return null;
  }

}
