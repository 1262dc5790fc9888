/*
 * Stores and loads ECAuthorisation rows, each keyed by environment, user group id, column
 * definition and column value code, through a manager that getInstance keeps per DBData. Key
 * lookups check the DBPersistenceManager cache first and only then run a prepared SELECT. Rows
 * that pass through getBusinessObject become ECAuthorisation_Impl objects and are cached under a
 * string key, and getCachedObjectByPrimaryKey rebuilds that key from a primary key. Deleting by
 * key evicts the cached object once the row is gone, while generalUpdate and generalDelete send
 * translated SQL straight to the database. Query methods pass a Query and a result-form code to
 * QueryImplementation.execute, and the protected converters turn a ResultSet into objects, an
 * iterator or DOM trees.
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
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.jsql.sql.QueryTranslator;
import nl.quarara.timeconnect.db.ECAuthorisation;
import nl.quarara.timeconnect.db.ECAuthorisationDataBean;
import nl.quarara.timeconnect.db.ECAuthorisationManager;
import nl.quarara.timeconnect.db.ECAuthorisationPK;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ECAuthorisationManager_Impl extends BusinessObjectManager implements ECAuthorisationManager
{
  /**
   * Application name used only by the no-argument getInstance to pick the default DBData.
   */
  private static final String APPLICATION = "tc";
  /**
   * Shared DOM factory; every document built by the ResultSet converters comes from it.
   */
  private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  private static AttributeAccessor generalAccessor = new AttributeAccessor();
  private static boolean verbose = Log.debug();

  /**
   * Table and column mapping shared by all managers; every SQL string and column lookup here goes
   * through it, so the logical names used below must exist in it.
   */
  private static PersistenceMetaData pmd = PersistenceMetaDataECAuthorisation.getInstance();
  /**
   * Maps each DBData to its manager, so repeated getInstance calls with the same DBData return the
   * same object.
   */
  private static Hashtable instances = new Hashtable();

  private DBData dbd;
  
  private ECAuthorisationManager_Impl(DBData dbData)
  {
    dbd = dbData;
  }  
  
  public static ECAuthorisationManager getInstance()
  {
    return getInstance(DBData.getDefaultDBData(APPLICATION));
  }
  
  /**
   * A null DBData is rejected up front, before it could be used as a Hashtable key.
   */
  public static ECAuthorisationManager getInstance(DBData dbd)
  {
    if ( dbd == null )
      throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
    // The get and the put are two separate steps, so this method only reuses a manager that has
    // already been stored for an equal DBData.
    ECAuthorisationManager_Impl inst = (ECAuthorisationManager_Impl)instances.get(dbd);
    if ( inst == null )
    {
      inst = new ECAuthorisationManager_Impl(dbd);
      instances.put(dbd,inst);
    }
    return inst;
  }
  
  /**
   * Get the current DBData.
   */
  public DBData getDBData()
  {
    return dbd;
  }
  
  /**
   * ECAuthorisation Factory method.
   */
  public ECAuthorisation create(ECAuthorisationDataBean bean) throws Exception
  {
    // The new object is put in storage before it is returned, so any failure in assureStorage
    // reaches the caller as an exception and no object is returned.
    ECAuthorisation_Impl impl = new ECAuthorisation_Impl(dbd, bean);
    impl.assureStorage();
    return impl;
  }
  
  public ECAuthorisation create(int _environment, int _usrGrpid, int _columndefinition, String _columnvaluecode) throws Exception
  {
    ECAuthorisation_Impl obj = new ECAuthorisation_Impl(dbd, _environment, _usrGrpid, _columndefinition, _columnvaluecode);
    obj.assureStorage();
    return obj;
  }

  /**
   * Reads the four key columns of the current row, using the column names the mapping gives for
   * this provider, so the ResultSet must already be on a row.
   */
  private ECAuthorisationPK getPK(ResultSet rs) throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();

    ECAuthorisationPK inst = new ECAuthorisationPK();
    inst.setEnvironment(rs.getInt(pmd.getFieldName("environment",provider)));
    inst.setUsrGrpid(rs.getInt(pmd.getFieldName("usr_grpid",provider)));
    inst.setColumndefinition(rs.getInt(pmd.getFieldName("columndefinition",provider)));
    inst.setColumnvaluecode(rs.getString(pmd.getFieldName("columnvaluecode",provider)));
    return inst;
  }
  
  /**
   * getResultSet throws FinderException when no row matches, and that exception is what sends this
   * method into create with the same four key values. Any other exception passes through
   * unchanged.
   */
  public ECAuthorisation findOrCreate(ECAuthorisationPK key) throws Exception
  {
    ECAuthorisation obj;
    try
    {
      obj = findByPrimaryKey(key);
    }
    catch (FinderException e)
    {
      obj = create(key.getEnvironment(), key.getUsrGrpid(), key.getColumndefinition(), key.getColumnvaluecode());
    }
    return obj;
  }
  
  /**
   * Adds a ECAuthorisation.
   * 
   * @throws Exception
   *           -
   *           if anything goes wrong.
   */
  public void add(ECAuthorisationDataBean inst) throws Exception
  {
    // Same as create(bean), but the stored object is not returned.
    ECAuthorisation_Impl impl = new ECAuthorisation_Impl(dbd, inst);
    impl.assureStorage();
  }
  
  /**
   * Removes a single ECAuthorisation.
   * 
   * @throws Exception
   *           -
   *           if anything goes wrong.
   */
  public void removeByPrimaryKey(ECAuthorisationPK key) throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    
    // The cached object is looked up before the delete so it can be evicted afterwards. In a
    // transaction it is also handed to getConnectionForUpdate, and it may be null when the object
    // was never cached.
    ECAuthorisation cachedObject = getCachedObjectByPrimaryKey(key);
    
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
    else
      dbc = provider.getConnection();
    
    String pskey = "nl.quarara.timeconnect.db.ECAuthorisation.removeByPrimaryKey";
    
    try
    {
      // A null statement for this key means it has not been prepared on this connection yet, so
      // the DELETE is built from the mapped table and column names and prepared under the same
      // key.
      PreparedStatement prep = dbc.getPreparedStatement(pskey);
      if (prep == null)
      {
        prep = dbc.getPreparedStatement(pskey, " DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + 
			" WHERE " + pmd.getFieldName("environment",provider) + "=?" +
			" AND " + pmd.getFieldName("usr_grpid",provider) + "=?" +
			" AND " + pmd.getFieldName("columndefinition",provider) + "=?" +
			" AND " + pmd.getFieldName("columnvaluecode",provider) + "=?");
      }
      // The parameter order must match the WHERE clause: environment, usr_grpid, columndefinition,
      // then columnvaluecode.
      prep.setInt(1,key.getEnvironment());
      prep.setInt(2,key.getUsrGrpid());
      prep.setInt(3,key.getColumndefinition());
      prep.setString(4,key.getColumnvaluecode());
      
      int x = prep.executeUpdate();
      // If no row matched, RemoveException is thrown, and because it is thrown before the eviction
      // below, the cache keeps its entry.
      if (x == 0)
      {
        throw new RemoveException("Key not found");
      }
      
      // remove the persistent object from the cache if it was cached
      if (cachedObject != null)
        DBPersistenceManager.removeFromCache(cachedObject);
    }
    catch (SQLException e)
    {
      // Exceptions that are not JSQLException get logged before they are rethrown, and
      // JSQLException is rethrown without logging.
      if (! (e instanceof JSQLException))
      {
        Log.error(e.getMessage());
      }
      throw e;
    }
    finally
    {
      // The connection goes back to the provider whether the delete succeeded, found nothing or
      // failed.
      provider.returnConnection(dbc);
    }
  }
  
  /**
   * Gets an object with the primary key.
   * 
   * @param key
   *          The primary key.
   * @throws Exception
   *           when any error occurs.
   */
  public ECAuthorisation findByPrimaryKey(ECAuthorisationPK key) throws Exception
  {
    // A cache hit returns right away, without touching the database.
    ECAuthorisation eCAuthorisation = getCachedObjectByPrimaryKey(key);
    if (eCAuthorisation != null)
      return eCAuthorisation;
    
    ResultSet rs = null;
    try
    {
      rs = getResultSet(key);
      // getResultSet has already moved to the first row, so getBusinessObject reads that row,
      // either taking an existing cached object or creating and caching a new one.
      return (ECAuthorisation) getBusinessObject(rs);
    }
    finally
    {
      if (rs != null)
      {
        try { rs.close(); } catch (Exception e) { Log.error(e.getMessage()); }
      }
    }
  }
  
  /**
   * Returns the result set of a prepared SELECT by the full key, already placed on its first row.
   * When no row matches, the set is closed and FinderException is thrown.
   */
  public ResultSet getResultSet(ECAuthorisationPK key) throws Exception
  {
    ResultSet rs = null;
    String pskey = "nl.quarara.timeconnect.db.ECAuthorisation.findByPrimaryKey1";
    Object inst = null;
    
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();
    try
    {
      // Like the DELETE, the SELECT is prepared once per connection under its own key and reused
      // on later calls.
      PreparedStatement prep = dbc.getPreparedStatement(pskey);
      if (prep == null)
      {
        prep = dbc.getPreparedStatement(pskey, " SELECT * " + " FROM " + provider.getPrefix() + pmd.getTableName(provider) + 
			" WHERE " + pmd.getFieldName("environment",provider) + "=?" +
			" AND " + pmd.getFieldName("usr_grpid",provider) + "=?" +
			" AND " + pmd.getFieldName("columndefinition",provider) + "=?" +
			" AND " + pmd.getFieldName("columnvaluecode",provider) + "=?");
      }
      prep.setInt(1,key.getEnvironment());
      prep.setInt(2,key.getUsrGrpid());
      prep.setInt(3,key.getColumndefinition());
      prep.setString(4,key.getColumnvaluecode());
      // The result is taken from getResultSet after executeQuery, not from the return value of
      // executeQuery.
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
      if (! (e instanceof JSQLException))
      {
        Log.error(e.getMessage());
      }
      throw e;
    }
    finally
    {
      // The connection goes back to the provider in this finally block, before the open result set
      // is returned to the caller.
      provider.returnConnection(dbc);
    }
    return rs;
  }
  
  public ECAuthorisation getCachedObjectByPrimaryKey(ECAuthorisationPK key) throws Exception
  {
    // With no cache configured, every lookup is a miss and callers fall back to the database.
    Cache cache = DBPersistenceManager.getCache();
    if (cache == null)
      return null;
    
    // Must build the same string as getBusinessObject: the fixed prefix, the DB id, then
    // environment, usrGrpid, columndefinition and columnvaluecode with an underscore between two
    // of them. For example environment 1, usrGrpid 20, columndefinition 3 and code "AB" append
    // "1_20_3_AB" after the DB id.
    Object o = cache.get(new String("-232048921_" + dbd.getDBId() + key.getEnvironment() + "_" + key.getUsrGrpid() + "_" + key.getColumndefinition() + "_" + key.getColumnvaluecode()));
    return (ECAuthorisation) o;
  }
  
  /**
   * Gets the connection provider for this manager's DBData.
   */
  public ConnectionProvider getConnectionProvider() throws Exception
  {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }
  
  public PersistenceMetaData getPersistenceMetaData()
  {
    return pmd;
  }
  
  /**
   * The SET text and the WHERE text are joined first and then translated together by
   * QueryTranslator, so both may use the object query syntax. The number of updated rows is
   * returned.
   */
  public int generalUpdate(java.lang.String setClause, String whereClause) throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();
    
    try
    {
      String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider);
      return dbc.executeUpdate(update);
    }
    catch (SQLException e)
    {
      // Unlike the key-based methods, any SQLException here is logged, including JSQLException,
      // and then rethrown.
      Log.error(e.getMessage());
      throw e;
    }
    finally
    {
      provider.returnConnection(dbc);
    }
  }
  
  /**
   * Deletes every row matching the translated WHERE text and returns the row count, and the cache
   * is not touched here.
   */
  public int generalDelete(String whereClause) throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();
    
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
  //-------------------------------------------------------
  // Implementation for the Query Interface
  //-------------------------------------------------------
  
  public ECAuthorisation getFirstObject(Query query) throws Exception
  {
    // A null query becomes a default query from QueryFactory.create(), unlike the other query
    // methods, which build one with a limit of 1000.
    if (query == null)
      query = QueryFactory.create();
    int prevMax = query.getMaxObjects();
    // The limit is forced to 1 for this call only, and the finally block restores the caller's
    // value even when execute fails.
    query.setMaxObjects(1);
    try
    {
      // Code 0 goes with a single ECAuthorisation, and the negative codes in the methods below go
      // with a Collection, a ListIterator, a Document, a DocumentFragment and an ArrayList of
      // fragments.
      return (ECAuthorisation) ((QueryImplementation) query).execute(this, (short) 0);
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
   * A null query becomes a query over this manager with a limit of 1000 objects, so callers that
   * pass null get at most that many.
   */
  public Collection getCollection(Query query) throws Exception
  {
    if (query == null)
      query = QueryFactory.create(this, null, null, 1000);
    QueryImplementation queryImpl = (QueryImplementation) query;
    return (Collection) queryImpl.execute(this, (short) -1);
  }
  
  public ListIterator getListIterator(Query query) throws Exception
  {
    if (query == null)
      query = QueryFactory.create(this, null, null, 1000);
    QueryImplementation queryImpl = (QueryImplementation) query;
    return (ListIterator) queryImpl.execute(this, (short) -2);
  }
  
  public Document getDocument(Query query) throws Exception
  {
    if (query == null)
      query = QueryFactory.create(this, null, null, 1000);
    QueryImplementation queryImpl = (QueryImplementation) query;
    return (Document) queryImpl.execute(this, (short) -3);
  }
  
  public DocumentFragment getDocumentFragment(Query query) throws Exception
  {
    if (query == null)
      query = QueryFactory.create(this, null, null, 1000);
    QueryImplementation queryImpl = (QueryImplementation) query;
    return (DocumentFragment) queryImpl.execute(this, (short) -4);
  }
  
  public ArrayList getDocumentFragmentArrayList(Query query) throws Exception
  {
    if (query == null)
      query = QueryFactory.create(this, null, null, 1000);
    QueryImplementation queryImpl = (QueryImplementation) query;
    return (ArrayList) queryImpl.execute(this, (short) -5);
  }
  
  /**
   * Reads from the current position to the end, so any rows already consumed are left out. Each
   * row goes through getBusinessObject, which means rows that are already cached come back as
   * their cached objects.
   */
  protected Collection getCollection(ResultSet rs) throws Exception
  {
    ArrayListImpl impl = new ArrayListImpl();
    while (rs.next())
      impl.add(getBusinessObject(rs));
    
    return impl;
  }
  
  protected Document getDocument(ResultSet resultSet) throws Exception
  {
    // Returns a document whose root element is data, with one ecauthorisation child per remaining
    // row.
    Document document = domImplementation.createDocument("", "data", null);
    Element root = document.getDocumentElement();
    collectResultElements(resultSet, root, getConnectionProvider());
    return document;
  }
  
  protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception
  {
    // The fragment belongs to a new document but is not attached to it, and it holds one
    // ecauthorisation element per row.
    Document document = domImplementation.createDocument("", "data", null);
    DocumentFragment documentFragment = document.createDocumentFragment();
    collectResultElements(resultSet, documentFragment, getConnectionProvider());
    return documentFragment;
  }
  
  protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    // All fragments share one owner document, and each list entry is a fragment holding a single
    // ecauthorisation element for one row.
    Document document = domImplementation.createDocument("", "data", null);
    ArrayListImpl impl = new ArrayListImpl();
    while (resultSet.next())
    {
      DocumentFragment documentFragment = document.createDocumentFragment();
      Node rec = documentFragment.appendChild(document.createElement("ecauthorisation"));
      addBOFieldsToElement(resultSet, rec, provider);
      impl.add(documentFragment);
    }

    return impl;
  }
  
  protected ListIterator getListIterator(ResultSet rs) throws Exception
  {
    ListIteratorImpl impl = new ListIteratorImpl();
    while (rs.next())
      impl.add(getBusinessObject(rs));
    // The pointer is reset after filling, so iteration starts at the first collected object and
    // not after the last one added.
    impl.pointer = 0;
    return impl;
  }
  
  protected Object getBusinessObject(ResultSet rs) throws Exception
  {
    Cache cache = DBPersistenceManager.getCache();
    if (cache != null)
    {
      ConnectionProvider provider = getConnectionProvider();
      // This key must match the one built in getCachedObjectByPrimaryKey. Here the parts come from
      // the raw column values through getObject, which is why they are appended as objects and not
      // as typed getters.
      Object o = cache.get(new String("-232048921_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("environment",provider)) + "_" + rs.getObject(pmd.getFieldName("usr_grpid",provider)) + "_" + rs.getObject(pmd.getFieldName("columndefinition",provider)) + "_" + rs.getObject(pmd.getFieldName("columnvaluecode",provider))));
      if (o != null)
        return o;
    }
    // On a miss, or when there is no cache, a new object is built from the current row and handed
    // to DBPersistenceManager.cache, and that method's return value is what callers get.
    return DBPersistenceManager.cache(createBusinessObject(rs));
  }
  
  private Object createBusinessObject(ResultSet rs) throws Exception
  {
    return new ECAuthorisation_Impl(dbd, rs);
  }
    
  private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception
  {
    // Rows are appended to the given node, but new elements come from the node's owner document,
    // so this works for both a document root and a fragment.
    org.w3c.dom.Document doc = root.getOwnerDocument();
    while (rs.next())
    {
      Node rec = root.appendChild(doc.createElement("ecauthorisation"));
      addBOFieldsToElement(rs, rec, provider);
    }
  }
  
  /**
   * Static, so other code can render a row without a manager instance. It adds one child element
   * per column in a fixed order: environment, columndefinition, columnvaluecode, usr_grpid, start,
   * until.
   */
  public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception
  {
    provider.getDBMapping();
    Document doc = rec.getOwnerDocument();
    
    Object o = null;
    String s = null;
    
    if ((o = rs.getObject(pmd.getFieldName("environment",provider))) != null)
    {
      // Columns that are null, or that are blank after trimming, get no element. For example, a
      // code of three spaces trims to length 0 and is skipped, while 5 becomes an environment
      // element with text 5.
      if ((s = String.valueOf(o).trim()).length() > 0)
        rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s));
    }
    
    if ((o = rs.getObject(pmd.getFieldName("columndefinition",provider))) != null)
    {
      if ((s = String.valueOf(o).trim()).length() > 0)
        rec.appendChild(doc.createElement("columndefinition")).appendChild(doc.createTextNode(s));
    }
    
    // The value code is read as a String and wrapped in a CDATA section instead of a text node, so
    // its characters are written out unescaped inside the section.
    if ((s = rs.getString(pmd.getFieldName("columnvaluecode",provider))) != null)
    {
      if ((s = s.trim()).length() > 0)
        rec.appendChild(doc.createElement("columnvaluecode")).appendChild(doc.createCDATASection(s));
    }
    
    if ((o = rs.getObject(pmd.getFieldName("usr_grpid",provider))) != null)
    {
      if ((s = String.valueOf(o).trim()).length() > 0)
        rec.appendChild(doc.createElement("usr_grpid")).appendChild(doc.createTextNode(s));
    }
    
    // The two date columns are read with getDate and written out as the String.valueOf form of the
    // returned date.
    if ((o = rs.getDate(pmd.getFieldName("start",provider))) != null)
    {
      if ((s = String.valueOf(o).trim()).length() > 0)
        rec.appendChild(doc.createElement("start")).appendChild(doc.createTextNode(s));
    }
    
    if ((o = rs.getDate(pmd.getFieldName("until",provider))) != null)
    {
      if ((s = String.valueOf(o).trim()).length() > 0)
        rec.appendChild(doc.createElement("until")).appendChild(doc.createTextNode(s));
    }
    
  }

  public ExecutableQuery getExecutableQuery()
  {
  	return QueryFactory.create(this);
  }

  /**
   * Key property names in the same order as the primary key fields and the prepared statement
   * parameters.
   */
  final static String[] keys = {"environment","usrGrpid","columndefinition","columnvaluecode"};
	public String[] getKeyNames()
	{
		return keys;
	}

  /**
   * Metadata for the six attributes: the four key fields plus start and until. The order here
   * differs from the key order in keys.
   */
  final static AttributeMeta[] attributes = {
		new FieldMetaImpl("environment","environment","environment-short","environment-description","number",Integer.TYPE,3,0,"0","","","","",false,false,null,null),
		new FieldMetaImpl("columndefinition","columndefinition","columndefinition-short","columndefinition-description","number",Integer.TYPE,3,0,"0","false","false","","",false,false,null,null),
		new FieldMetaImpl("columnvaluecode","columnvaluecode","columnvaluecode-short","columnvaluecode-description","text",String.class,29,0,null,"false","false","","",false,false,null,null),
		new FieldMetaImpl("usrGrpid","usr-grpid","usr-grpid-short","usr-grpid-description","number",Integer.TYPE,9,0,"0","false","false","","",false,false,null,null),
		new FieldMetaImpl("start","start","start-short","start-description","date",Date.class,0,0,"0001-01-01","","","","",false,false,null,null),
		new FieldMetaImpl("until","until","until-short","until-description","date",Date.class,0,0,"0001-01-01","","","","",false,false,null,null),
	};

	public AttributeMeta[] getAttributes()
	{
  	return attributes;
	}

	public Class getClassType()
	{
		return ECAuthorisation.class;
	}

	/**
	 * The value code serves as both the display name and the description of a record.
	 */
	public String getNameField()
	{
		return "columnvaluecode";
	}

	public String getDescriptionField()
	{
		return "columnvaluecode";
	}

	public String getTextKey()
	{
		return "e-c-authorisation";
	}

	public String getTextKeyShort()
	{
		return "e-c-authorisation-short";
	}

	public String getTextKeyDescription()
	{
		return "e-c-authorisation-description";
	}

	/**
	 * Linear search comparing the given name with each entry's getName(). A null name, or a name
	 * with no match, returns null, so getAttribute("usrGrpid") finds the fourth entry and an
	 * unknown name gives null.
	 */
	public AttributeMeta getAttribute(String name)
  {
    if (attributes != null && name != null)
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
    return null;
  }

}
