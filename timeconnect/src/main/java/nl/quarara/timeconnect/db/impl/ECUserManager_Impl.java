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
import nl.quarara.timeconnect.db.ECAuthorisationManagerFactory;
import nl.quarara.timeconnect.db.ECRoleManagerFactory;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserContractManagerFactory;
import nl.quarara.timeconnect.db.ECUserDataBean;
import nl.quarara.timeconnect.db.ECUserGroupManagerFactory;
import nl.quarara.timeconnect.db.ECUserManager;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECUserWorkflowManagerFactory;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.CollectionRelationMetaImpl;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;
import nl.quarara.vegas.meta.impl.ObjectRelationMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ECUserManager_Impl extends BusinessObjectManager implements ECUserManager
{
  private static final String APPLICATION="tc";
  private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  private static AttributeAccessor generalAccessor = new AttributeAccessor();
  private static boolean verbose = Log.debug();
  private static PersistenceMetaData pmd = PersistenceMetaDataECUser.getInstance();
  private static Hashtable instances = new Hashtable();
  
  private DBData dbd;

  private ECUserManager_Impl(DBData dbData)
  {
      dbd = dbData;
  }

  public static ECUserManager getInstance()
  {
     // The default DBData is looked up for the application name "tc".
     return getInstance(DBData.getDefaultDBData(APPLICATION));      
  }

  public static ECUserManager getInstance(DBData dbd)
  {
      // A null DBData is refused because it would be the key of the instance table.
      if (dbd == null)
          throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
      // There is one manager per DBData, looked up by the DBData's equals and hashCode, so equal
      // DBData objects share the same manager.
      ECUserManager_Impl inst = (ECUserManager_Impl)instances.get(dbd);
      if (inst == null)
      {
          inst = new ECUserManager_Impl(dbd);
          instances.put(dbd, inst);
      }
      return inst;
  }

  // The DBData object that contains the connection data for the manager
  public DBData getDBData()
  {
    return dbd;
  }

  public ECUser create( ECUserDataBean bean ) throws Exception
  {
     ECUser_Impl impl = new ECUser_Impl(dbd,bean);
     impl.assureStorage();
     return impl;
  }

  /** **************************************************************************
   * Creates and stores a new ECUser record (and provides the ECUser).
   *
   * @param _environment value for the key field.
   * @param _usernumber value for the key field.
   * @return the stored ECUser
   * @exception java.lang.Exception
   */
  public ECUser create(int _environment,int _usernumber) throws Exception
  {
     ECUser_Impl obj = new ECUser_Impl(dbd,_environment,_usernumber);
     obj.assureStorage();
     return (ECUser)obj;
  }


  /**
   * Builds only the key from the row, reading both key columns by their mapped column names.
   */
  private ECUserPK getPK(ResultSet rs) throws Exception
  {
     // Get the provider, which is providing connections.
     ConnectionProvider provider = getConnectionProvider();
     // Get the DBMapping.
     provider.getDBMapping();
     // Create a instance of the BusinessObjects primary key class.
     ECUserPK inst = new ECUserPK();

     // The column names come from the metadata through the provider, so this follows the
     // provider's mapping rather than fixed names.
     inst.setEnvironment(rs.getInt(pmd.getFieldName("environment", provider)));
     inst.setUsernumber(rs.getInt(pmd.getFieldName("usernumber", provider)));

     return inst;

  }

  public ECUser findOrCreate(ECUserPK key) throws Exception
  {
     ECUser obj = null;
     try
     {
        obj = findByPrimaryKey(key);
     }
     catch (FinderException e)
     {
        // Only FinderException, which getResultSet throws when no row matches, leads to creating
        // the record from the key's two values. Any other failure propagates unchanged.
        obj = create(key.getEnvironment(),key.getUsernumber());
     }
     return obj;
  }

    // just add a new record without returning an object
    public void add(ECUserDataBean inst) throws Exception
    {
        ECUser_Impl impl = new ECUser_Impl(dbd,inst);
        impl.assureStorage();

    }



  /** **************************************************************************
   * Removes a specific ECUser record.
   *
   * @param key primary key of the record to remove.
   * @exception java.lang.Exception
   */
  public void removeByPrimaryKey(ECUserPK key) throws Exception
  {
     // Find a active provider.
     ConnectionProvider provider = getConnectionProvider();
     // Get the DBMapping.
     provider.getDBMapping();
     // Try to get the object, if it is in the cache.
     ECUser cachedObject = getCachedObjectByPrimaryKey(key);
     // Find a active connection.
     DBConnection dbc = (provider instanceof AtomicDBTransaction) ? ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject) : provider.getConnection();
     // Use a unique key.
     String pskey = "nl.quarara.timeconnect.db.ECUser.removeByPrimaryKey";
     try
     {
         // Get an already prepared statement, if any.
         PreparedStatement prep = dbc.getPreparedStatement(pskey);
         // If this statement is not prepared before, create a new.
         if (prep == null)
         {
             // Create a new SQL statement to delete one record.
             StringBuilder sb = new StringBuilder(128);
             sb.append(" DELETE FROM ");
             sb.append(provider.getPrefix());
             sb.append(pmd.getTableName(provider));
             sb.append(" WHERE ");
             sb.append(pmd.getFieldName("environment", provider));
             sb.append("=? AND ");
             sb.append(pmd.getFieldName("usernumber", provider));
             sb.append("=?");
             // Add the SQL statement to the prepared statements.
             prep = dbc.getPreparedStatement(pskey, sb.toString());
         }
         // Set the primary key.
         prep.setInt(1, key.getEnvironment());
         // Set the primary key.
         prep.setInt(2, key.getUsernumber());
         // Execute the statement.
         int x = prep.executeUpdate();
         // Statement must remove one record.
         if (x==0)
             throw new RemoveException("Key not found");
         // Remove the object from the cache.
         if (cachedObject!=null)
             DBPersistenceManager.removeFromCache(cachedObject);
     }
     // Catch SQL exceptions.
     catch (SQLException e)
     {
         // A JSQLException is not logged here.
         if (!(e instanceof JSQLException))
             Log.error(e.getMessage());
         // Throw a SQL exception.
         throw e;
     }
     // Always return the connection
     finally
     {
         // We don't need a active connection any more.
         provider.returnConnection(dbc);
     }
  }


    /** **************************************************************************
     * Gets a specific ECUser record
     *
     * @param key primary key of the record.
     * @return ECUser_Impl instance
     * @throws java.lang.Exception
     */
  public ECUser findByPrimaryKey(ECUserPK key) throws Exception
  {
     // Try to get the object, if it is in the cache.
     ECUser eCUser = getCachedObjectByPrimaryKey(key);
     if (eCUser != null)
         return eCUser;
     ResultSet rs = null;
     try
     {
         // Throws FinderException when no row matches. The result set is closed in finally even
         // when building the object fails, and close errors are only logged.
         rs = getResultSet(key);
         // Return a new BusinessObject.
         return (ECUser)getBusinessObject(rs);
     }
     finally
     {
         if (rs != null)
            try {rs.close();} catch(Exception e) { Log.error(e.getMessage()); };
     }       
  }


  public ResultSet getResultSet(ECUserPK key) throws Exception
  {
     // Retrieve statement.
     ResultSet rs = null;
     // Use a unique key.
     String pskey = "nl.quarara.timeconnect.db.ECUser.findByPrimaryKey1";
     Object inst = null;
     // Find a active provider.
     ConnectionProvider provider = getConnectionProvider();
     // Get the DBMapping.
     provider.getDBMapping();
     // Find a active connection.
     DBConnection dbc = provider.getConnection();
     // Perpare the statement
     try
     {
         // Get an already prepared statement, if any.
         PreparedStatement prep = dbc.getPreparedStatement(pskey);
         // If this statement is not prepared before, create a new.
         if (prep == null)
         {
             // Create a new SQL statement to retrieve one record.
             StringBuilder sb = new StringBuilder(128);
             sb.append(" SELECT *  FROM ");
             sb.append(provider.getPrefix());
             sb.append(pmd.getTableName(provider));
             sb.append(" WHERE ");
             sb.append(pmd.getFieldName("environment", provider));
             sb.append("=? AND ");
             sb.append(pmd.getFieldName("usernumber", provider));
             sb.append("=?");
             // Add the SQL statement to the prepared statements.
             prep = dbc.getPreparedStatement(pskey, sb.toString());
         }
         // Set the primary key.
         prep.setInt(1, key.getEnvironment());
         // Set the primary key.
         prep.setInt(2, key.getUsernumber());
         // Execute the query.
         prep.executeQuery();
         // On success the result set is left positioned on the found row, so callers read it
         // without calling next() first. Closing it is the caller's job, as findByPrimaryKey does
         // in its finally block.
         rs = prep.getResultSet();
         // Throw a exception in case of a non existing primary key.
         if (!rs.next())
         {
             rs.close();
             throw new FinderException("Key not found");
         }
     }
     // Catch SQL exceptions.
     catch (SQLException e)
     {
         // A JSQLException is not logged here.
         if (!(e instanceof JSQLException))
             Log.error(e.getMessage());
         // Throw a SQL exception.
         throw e;
     }
     // Always return the connection
     finally
     {
         // We don't need a active connection any more.
         provider.returnConnection(dbc);
     }
     // Return the result set, positioned on the found record.
     return rs;
  }


  public ECUser getCachedObjectByPrimaryKey(ECUserPK key) throws Exception
  {
     // Retrievey a active cache, if any.
     Cache cache = DBPersistenceManager.getCache();
     // Return immediately without a cach.
     if (cache==null)
        return null;
     // Try to get the object, if it is in the cache.
     Object o = cache.get(new String("-952951516_"+dbd.getDBId()+key.getEnvironment()+"_"+key.getUsernumber()));
     return (ECUser)o;
  }


  // returns the connection provider for this manager's DBData
  public ConnectionProvider getConnectionProvider() throws Exception
  {
     return DBPersistenceManager.getConnectionProvider(dbd);
  }

  // returns the PersistenceMetaData object
  public PersistenceMetaData getPersistenceMetaData()
  {
      return pmd;
  }
    // Get the highest usernumber value (0 if there is none)
    public int getKeyMax() throws Exception
    {
        ResultSet rs = null;
        int result = 0;
        ConnectionProvider provider = getConnectionProvider();
        // Get the DBMapping.
        provider.getDBMapping();
        // Find a active connection.
        DBConnection dbc = provider.getConnection();
        try
        {
            // Use a unique key.
            String pskey = "nl.quarara.timeconnect.db.ECUser.getKeyMax_0";
            // Get an already prepared statement, if any.
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            // If this statement is not prepared before, create a new.
            if (prep == null)
            {
                StringBuilder sb = new StringBuilder(128);
                sb.append(" SELECT   MAX(");
                sb.append(pmd.getFieldName("usernumber", provider));
                sb.append(") FROM ");
                sb.append(provider.getPrefix());
                sb.append(pmd.getTableName(provider));
                prep = dbc.getPreparedStatement(pskey, sb.toString(), 0);
            }
            // MAX over an empty table yields SQL NULL, and getInt returns 0 for NULL, so an empty
            // table gives 0. There is no WHERE clause, so this is the highest usernumber over all
            // environments, not within one.
            rs = prep.executeQuery();
            if(rs.next())
                result = rs.getInt(1);
        }
        // Catch SQL exceptions.
        catch (SQLException e)
        {
            Log.error(e.getMessage());
            // Throw a SQL exception.
            throw e;
        }
        // Always return the connection
        finally
        {
            if(rs != null)
                try {rs.close();} catch(Exception e){};
            // We don't need a active connection any more.
            provider.returnConnection(dbc);
        }
        return result;

    }
    // generalUpdate

    public int generalUpdate(String setClause, String whereClause) throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        // Get the DBMapping.
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        try
        {
            StringBuilder sb = new StringBuilder(128);
            sb.append("UPDATE ");
            sb.append(provider.getPrefix());
            sb.append(pmd.getTableName(provider));
            sb.append(" SET ");
            // Both clauses are joined with " WHERE " and translated together, so they are written
            // in property names and must form one valid object query. Returns the number of rows
            // updated.
            sb.append(QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider));
            String update = sb.toString();
            return dbc.executeUpdate(update);
        } catch(SQLException e)
        {
            Log.error(e.getMessage());
            throw e;
        } finally
        {
            provider.returnConnection(dbc);
        }

    }

    // generalDelete

    public int generalDelete(String whereClause) throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        // Get the DBMapping.
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        try
        {
            StringBuilder sb = new StringBuilder(128);
            sb.append("DELETE FROM ");
            sb.append(provider.getPrefix());
            sb.append(pmd.getTableName(provider));
            sb.append(" WHERE ");
            // The clause is written in property names and translated to column names. Returns the
            // number of rows deleted.
            sb.append(QueryTranslator.translateObjectQuery(whereClause, pmd, provider));
            String delete = sb.toString();
            return dbc.executeUpdate(delete);
        } catch(SQLException e)
        {
            Log.error(e.getMessage());
            throw e;
        } finally
        {
            provider.returnConnection(dbc);
        }
    }


  /** **************************************************************************
   * Constructs the objects and relations for specific SQL statement, using a 
   * generated SQL statement (by pre-parsing the OQL/Definition string).
   *
   * @param query the query to execute, or null for a default query
   * @return an instance of the objects (as the interface ECUser)
   * @exception java.lang.Exception
   */
  public ECUser getFirstObject(Query query) throws Exception
  {
     if (query==null)
       query = QueryFactory.create();
     int prevMax = query.getMaxObjects();
     query.setMaxObjects(1);     // OptimisationPreference
     try
     {
       // The short code picks the shape that execute returns. Each caller casts to the type that
       // matches its code: 0 is one ECUser, -1 a Collection, -2 a ListIterator, -3 a Document, -4
       // a DocumentFragment, -5 an ArrayList. Changing a code without changing the cast gives a
       // ClassCastException.
       return (ECUser)((QueryImplementation)query).execute(this,(short)0);
     }
     catch (Exception e)
     {
        throw e;
     }
     finally
     {
       // Restored in finally so the caller's query keeps its own limit whether execute succeeds or
       // throws. The limit of 1 applies only to this call.
       query.setMaxObjects(prevMax); // OptimisationPreference
     }
  }
  /**
   * Constructs the objects and relations for specific SQL statement.
   *
   * @param query the query to execute, or null for a default query
   * @return Collection of objects (as the interface ECUser)
   * @exception java.lang.Exception
   */
  public Collection getCollection(Query query) throws Exception
  {
     if (query==null)
       query = QueryFactory.create(this,null,null,1000);
     QueryImplementation queryImpl = (QueryImplementation)query;
     return (Collection)queryImpl.execute(this,(short)-1);
  }
  /**
   * Constructs the objects and relations for specific SQL statement.
   *
   * @param query the query to execute, or null for a default query
   * @return ListIterator of objects (as the interface ECUser)
   * @exception java.lang.Exception
   */
  public ListIterator getListIterator(Query query) throws Exception
  {
     if (query==null)
       query = QueryFactory.create(this,null,null,1000);
     QueryImplementation queryImpl = (QueryImplementation)query;
     return (ListIterator)queryImpl.execute(this,(short)-2);
  }
  /**
   * Constructs the objects and relations for specific SQL statement.
   *
   * @param query the query to execute, or null for a default query
   * @return a Document object
   * @exception java.lang.Exception
   */
  public Document getDocument(Query query) throws Exception
  {
     if (query==null)
       query = QueryFactory.create(this,null,null,1000);
     QueryImplementation queryImpl = (QueryImplementation)query;
     return (Document)queryImpl.execute(this,(short)-3);
  }

  /**
   * Constructs the objects and relations for specific SQL statement.
   *
   * @param query the query to execute, or null for a default query
   * @return a DocumentFragment object
   * @exception java.lang.Exception
   */
  public DocumentFragment getDocumentFragment(Query query) throws Exception
  {
     if (query==null)
       query = QueryFactory.create(this,null,null,1000);
     QueryImplementation queryImpl = (QueryImplementation)query;
     return (DocumentFragment)queryImpl.execute(this,(short)-4);
  }

  /**
   * Constructs the objects and relations for specific SQL statement.
   *
   * @param query the query to execute, or null for a default query
   * @return ArrayList of DocumentFragment objects
   * @exception java.lang.Exception
   */
  public ArrayList getDocumentFragmentArrayList(Query query) throws Exception
  {
     if (query==null)
       query = QueryFactory.create(this,null,null,1000);
     QueryImplementation queryImpl = (QueryImplementation)query;
     return (ArrayList)queryImpl.execute(this,(short)-5);
  }

  /**
   * Returns a Collection of ECUser objects, using a specific ResultSet 
   * (the column labels in the resultset must correspond to the JavaBean property names)
   * 
   * @param rs ResultSet of result records
   * @return a Collection of ECUser objects
   * @exception java.lang.Exception 
   */
  protected Collection getCollection(ResultSet rs) throws Exception
  {
     // Create a list implementation.
     ArrayListImpl impl = new ArrayListImpl();
     // Loop
     while (rs.next())
        // Add each record to the list.
        impl.add(getBusinessObject(rs));
     // Return the result.
     return impl;
  }

  /**
   * Returns a Document objects, using a specific ResultSet (DOM)
   * (the column labels in the resultset must correspond to the JavaBean property names)
   * 
   * @param resultSet ResultSet of result records
   * @return a Document object
   * @exception java.lang.Exception 
   */
  protected Document getDocument(ResultSet resultSet) throws Exception
  {
      // Create a Document implementation.
      org.w3c.dom.Document document = domImplementation.createDocument( "", "data", null);
      
      // The root element is "data". All rows are appended under it, so the result is a single
      // document even when no rows are found.
      Element root = document.getDocumentElement();

      collectResultElements(resultSet, root, getConnectionProvider());

      return document;
  }
  /**
   * Returns a DocumentFragment object, using a specific ResultSet (DOM) 
   * (the column labels in the resultset must correspond to the JavaBean property names)
   * 
   * @param resultSet ResultSet of result records
   * @return a DocumentFragment object
   * @exception java.lang.Exception 
   */
  protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception
  {
      // Create an empty document.
      org.w3c.dom.Document document = domImplementation.createDocument( "", "data", null);
      // Create an empty document fragment.
      org.w3c.dom.DocumentFragment documentFragment = document.createDocumentFragment(); 
      
      // Collect all elements in the document fragment.
      collectResultElements(resultSet, documentFragment, getConnectionProvider()); 

      return documentFragment;
  }

  /**
   * Returns a aggregate of document fragment objects, using a specific ResultSet (DOM) 
   * (the column labels in the resultset must correspond to the JavaBean property names)
   * 
   * @param resultSet ResultSet of result records
   * @return an ArrayList with one DocumentFragment per record
   * @exception java.lang.Exception 
   */
  protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet ) throws Exception
  {
      // Get the connection provider
      ConnectionProvider provider = getConnectionProvider();
      // Create an empty document.
      org.w3c.dom.Document document = domImplementation.createDocument( "", "data", null);
      // Create a array list implementation.
      ArrayListImpl impl = new ArrayListImpl();

      // While a next record can be fetched
      while (resultSet.next())
      {
         // Every fragment belongs to the same owner document and holds exactly one "ecuser"
         // element. An empty result gives an empty list.
         DocumentFragment documentFragment = document.createDocumentFragment();
         Node rec = documentFragment.appendChild(document.createElement("ecuser"));
         addBOFieldsToElement(resultSet,rec,provider);
         // Add the document fragment to the array list.
         impl.add(documentFragment);
      }
      // Return the implementation.
      return impl;
  }

  /**
   * Constructs the objects and relations for specific SQL statement.
   *
   * @param rs resultset of result records
   * @return ListIterator of objects (as the interface ECUser)
   * @exception java.lang.Exception
   */
  protected ListIterator getListIterator(ResultSet rs) throws Exception
  {
     // Create a list iterator implementation.
     ListIteratorImpl impl = new ListIteratorImpl();
     // While a next record can be fetched
     while (rs.next())
        // Add a ECUser instance to the list iterator
        impl.add(getBusinessObject(rs));
     // Set the pointer to the start.
     impl.pointer=0;
     // Return the implementation.
     return impl;
  }

  protected Object getBusinessObject(ResultSet rs) throws Exception
  {
     // Get the active cache.
     Cache cache = DBPersistenceManager.getCache();
     // If a cache exists.
     if (cache!=null)
     {
        // Get the connection provider.
        ConnectionProvider provider = getConnectionProvider();
        Object o = null;
        // This key must be built exactly as in getCachedObjectByPrimaryKey: the same prefix, then
        // the DBData id and environment, then an underscore and usernumber. The values
        // come from getObject here but from ints there, so both must print the same digits. For
        // environment 5 and usernumber 42 the key ends in "5_42".
        o = cache.get(new String("-952951516_"+dbd.getDBId()+rs.getObject(pmd.getFieldName("environment", provider))+"_"+rs.getObject(pmd.getFieldName("usernumber", provider))));
        // Return the object if it exists in the cache.
        if (o!=null) return o;
     }
     // Create a new instance and return it.
     return DBPersistenceManager.cache(createBusinessObject(rs));
  }

  /**
   * Returns a object, using a specific ResultSet 
   * (the column labels in the resultset must correspond to the JavaBean property names)
   * 
   * @param rs ResultSet of result record
   * @return a object
   * @exception java.lang.Exception 
   */
  private Object createBusinessObject(ResultSet rs) throws Exception
  {
      // The row must hold columns for all mapped fields that ECUser_Impl reads.
      return new ECUser_Impl( dbd, rs);
  }

  // collect all result recordsin a DOM structure
    
  private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception
  {
      Node rec;
      Document doc = root.getOwnerDocument();
      // Collect a list of  records.
      while (rs.next())
      {
        // One "ecuser" element per row, in result set order. An empty result leaves the root
        // without children.
        rec = root.appendChild(doc.createElement("ecuser"));
        ECUserManager_Impl.addBOFieldsToElement(rs,rec,provider);
      }
  }

  /**
   * Static, and it uses only the static metadata, so it can fill any node whose owner document can
   * create elements. Element names are the lower-cased property names, for example activeTill
   * becomes "activetill".
   */
  public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception
  {
        // Get the DBMapping.
        provider.getDBMapping();
        // Get the owner document.
        Document doc = rec.getOwnerDocument();
        // Holds the column value.
        Object o = null;
        // Holds the object value, converted to a string.
        String s = null;

        // String columns go out as CDATA sections, other columns as text nodes. A null column, or
        // a string that is empty after trimming, adds no element at all, so readers must treat a
        // missing element as absent.
        if ((s = rs.getString(pmd.getFieldName("login", provider)) ) != null)
            if ( ( (s = s.trim()) != null) && (s.length() > 0))
                (rec.appendChild(doc.createElement("login"))).appendChild(doc.createCDATASection(s));

        if ((s = rs.getString(pmd.getFieldName("name", provider)) ) != null)
            if ( ( (s = s.trim()) != null) && (s.length() > 0))
                (rec.appendChild(doc.createElement("name"))).appendChild(doc.createCDATASection(s));

        if ((s = rs.getString(pmd.getFieldName("password", provider)) ) != null)
            if ( ( (s = s.trim()) != null) && (s.length() > 0))
                (rec.appendChild(doc.createElement("password"))).appendChild(doc.createCDATASection(s));

        if ((s = rs.getString(pmd.getFieldName("type", provider)) ) != null)
            if ( ( (s = s.trim()) != null) && (s.length() > 0))
                (rec.appendChild(doc.createElement("type"))).appendChild(doc.createCDATASection(s));

        if ((o = rs.getObject(pmd.getFieldName("usernumber", provider)) ) != null)
            if ( ( (s = String.valueOf(o).trim()) != null) && (s.length() > 0))
                (rec.appendChild(doc.createElement("usernumber"))).appendChild(doc.createTextNode(s));

        if ((o = rs.getObject(pmd.getFieldName("environment", provider)) ) != null)
            if ( ( (s = String.valueOf(o).trim()) != null) && (s.length() > 0))
                (rec.appendChild(doc.createElement("environment"))).appendChild(doc.createTextNode(s));

        // getDate returns a java.sql.Date, whose string form is yyyy-mm-dd, for example
        // 2039-12-31.
        if ((o = rs.getDate(pmd.getFieldName("activeTill", provider)) ) != null)
            if ( ( (s = String.valueOf(o).trim()) != null) && (s.length() > 0))
                (rec.appendChild(doc.createElement("activetill"))).appendChild(doc.createTextNode(s));

        if ((o = rs.getObject(pmd.getFieldName("fkUserGroup", provider)) ) != null)
            if ( ( (s = String.valueOf(o).trim()) != null) && (s.length() > 0))
                (rec.appendChild(doc.createElement("fkusergroup"))).appendChild(doc.createTextNode(s));

        if ((o = rs.getObject(pmd.getFieldName("role", provider)) ) != null)
            if ( ( (s = String.valueOf(o).trim()) != null) && (s.length() > 0))
                (rec.appendChild(doc.createElement("role"))).appendChild(doc.createTextNode(s));

        if ((o = rs.getObject(pmd.getFieldName("copyWithValue", provider)) ) != null)
            if ( ( (s = String.valueOf(o).trim()) != null) && (s.length() > 0))
                (rec.appendChild(doc.createElement("copywithvalue"))).appendChild(doc.createTextNode(s));

        if ((o = rs.getObject(pmd.getFieldName("timeForTime", provider)) ) != null)
            if ( ( (s = String.valueOf(o).trim()) != null) && (s.length() > 0))
                (rec.appendChild(doc.createElement("timefortime"))).appendChild(doc.createTextNode(s));

        if ((s = rs.getString(pmd.getFieldName("givenName", provider)) ) != null)
            if ( ( (s = s.trim()) != null) && (s.length() > 0))
                (rec.appendChild(doc.createElement("givenname"))).appendChild(doc.createCDATASection(s));

  }

  public ExecutableQuery getExecutableQuery()
  {
      return QueryFactory.create(this);
  }

  /**
   * The order is environment, then usernumber, the same order as the key parameters in the
   * statements above.
   */
  static final String[] keys = new String[] {
    "environment", 
    "usernumber", 
 };

  public String[] getKeyNames()
  {
      // Returns the shared array itself, so callers must not change its elements.
      return keys;
  }

  // Fields:

  static final AttributeMeta[] attributes = new AttributeMeta[] {
        new FieldMetaImpl("login", "login", "login-short", "login-description", "text", String.class, 30, 0, null, "", "", "", "", false, false, null, null),
        new FieldMetaImpl("name", "name", "name-short", "name-description", "text", String.class, 30, 0, null, "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("password", "password", "password-short", "password-description", "text", String.class, 20, 0, null, "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("type", "type", "type-short", "type-description", "text", String.class, 1, 0, "U", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("usernumber", "usernumber", "usernumber-short", "usernumber-description", "number", int.class, 9, 0, "0", "false", "false", "false", "", false, false, null, null),
        new FieldMetaImpl("environment", "environment", "environment-short", "environment-description", "number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("activeTill", "active-till", "active-till-short", "active-till-description", "date", Date.class, 0, 0, "2039-12-31", "false", "false", "false", "", false, false, null, null),
        new FieldMetaImpl("role", "role", "role-short", "role-description", "number", Integer.class, 1, 0, "1", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("copyWithValue", "copy-with-value", "copy-with-value-short", "copy-with-value-description", "boolean", boolean.class, 0, 0, "false", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("timeForTime", "time-for-time", "time-for-time-short", "time-for-time-description", "boolean", boolean.class, 0, 0, "false", "false", "false", "", "", false, false, null, null),
        new FieldMetaImpl("givenName", "given-name", "given-name-short", "given-name-description", "text", String.class, 20, 0, null, "false", "false", "", "", false, false, null, null),
        new ObjectRelationMetaImpl("roleFor", "role-for", "role-for-short", "role-for-description", ECRoleManagerFactory.getInstance(), false, null),
        new ObjectRelationMetaImpl("inGroup", "in-group", "in-group-short", "in-group-description", ECUserGroupManagerFactory.getInstance(), false, "usernumber = ?usernumber"),
        new CollectionRelationMetaImpl("isAuthorizedFor", "is-authorized-for", "is-authorized-for-short", "is-authorized-for-description", ECAuthorisationManagerFactory.getInstance(), true),
        new ObjectRelationMetaImpl("workflowFor", "workflow-for", "workflow-for-short", "workflow-for-description", ECUserWorkflowManagerFactory.getInstance(), true, "environment = ?environment AND usernumber = ?usernumber"),
        new CollectionRelationMetaImpl("contracts", "contracts", "contracts-short", "contracts-description", ECUserContractManagerFactory.getInstance(), true)

  };

  public AttributeMeta[] getAttributes()
  {
      return attributes;
  }

  public Class getClassType()
  {
      return ECUser.class;
  }

  public String getNameField()
  {
      // Name and description both use the "name" field.
      return "name";
  }

  public String getDescriptionField()
  {
      return "name";
  }

  public String getTextKey()
  {
      return "e-c-user";
  }

  public String getTextKeyShort()
  {
      return "e-c-user-short";
  }

  public String getTextKeyDescription()
  {
      return "e-c-user-description";
  }

  public AttributeMeta getAttribute(String name)
  {
      if ((attributes == null) || (name == null))
          return null;
      for (int i = 0; i < attributes.length; i++)
      {
          // This is a linear search by exact name, and the first match wins. Unknown or null names
          // give null.
          if (name.equals(attributes[i].getName()))
              return attributes[i];
      }
      return null;

  }

}
