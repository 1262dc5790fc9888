/*
 * Manages ECRole rows stored in one database table. It finds, creates and removes rows by their
 * type key, runs bulk updates and deletes, and turns query results into ECRole objects,
 * collections, iterators or DOM documents. One manager exists per DBData and is kept in a static
 * table. Each database call gets a connection from the provider, reuses or builds a named prepared
 * statement from the table and column names that the persistence metadata maps for that provider,
 * and returns the connection in a finally block. Lookups check the global cache first, and newly
 * built objects are placed in it.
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
import nl.quarara.timeconnect.db.ECRole;
import nl.quarara.timeconnect.db.ECRoleDataBean;
import nl.quarara.timeconnect.db.ECRoleManager;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** 
 *
 * @see nl.quarara.timeconnect.db.ECRoleManager
 *
 */
 
public class ECRoleManager_Impl extends BusinessObjectManager implements ECRoleManager {
  private final static String APPLICATION = "tc";
  private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  private static AttributeAccessor generalAccessor = new AttributeAccessor();
  private static boolean verbose = Log.debug();
  /**
   * Metadata for the ECRole table; it turns logical field names such as "type" into the column
   * names for a given provider.
   */
  private static PersistenceMetaData pmd = PersistenceMetaDataECRole.getInstance();
  /**
   * Maps each DBData to its one manager; getInstance fills it lazily.
   */
  private static Hashtable instances = new Hashtable();
  private DBData dbd;

  /**
   * Private, so managers come only from getInstance, which shares one instance per DBData.
   */
  private ECRoleManager_Impl(DBData dbData) {
    super();
    dbd = dbData;
  }

  /**
   * Uses the default DBData of the "tc" application.
   */
  public static ECRoleManager getInstance() {
    return getInstance( DBData.getDefaultDBData( APPLICATION ) );
  }

  /**
   * Returns the registered manager for this DBData or creates and registers one. The Hashtable
   * compares keys with equals and hashCode, so equal DBData values share a manager.
   */
  public static ECRoleManager getInstance(DBData dbd) {
    if ( dbd==null ) {
      throw new IllegalArgumentException( "Tried to instantiate a Manager it DBData = null!" );
    }
    ECRoleManager_Impl inst = (ECRoleManager_Impl)instances.get( dbd );
    if ( inst==null ) {
      inst = new ECRoleManager_Impl( dbd );
      instances.put( dbd, inst );
    }
    return inst;
  }
  
  public DBData getDBData() {
    return dbd;
  }

  /**
   * Wraps the bean in a new ECRole_Impl bound to this manager's DBData and calls assureStorage
   * before returning it.
   */
  public ECRole create(ECRoleDataBean bean) throws Exception {
    ECRole_Impl impl = new ECRole_Impl(dbd, bean);
    impl.assureStorage();
    return (ECRole)impl;
  }
  
  
  public ECRole create(int _type) throws Exception {
      ECRole obj = new ECRole_Impl(dbd, _type);
      ((BusinessObject_Impl)obj).assureStorage();
      return obj;
    }


  /**
   * Reads the key column of the current row, with the column name resolved through the metadata
   * for this provider.
   */
  private Integer getPK(ResultSet rs) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    return rs.getInt(pmd.getFieldName("type", provider));
  }
  
  
  /**
   * getResultSet reports a missing row as FinderException, which is turned into a create with the
   * same type; any other exception propagates.
   */
  public ECRole findOrCreate(int _type) throws Exception {
    ECRole obj = null;
    try {
      obj = findByPrimaryKey(_type);
    }
    catch (FinderException e) {
      obj = create(_type);
    }
    return obj;
  }



  /**
   * Same steps as create(ECRoleDataBean), but the stored object is not returned.
   */
  public void add(ECRoleDataBean inst) throws Exception {
    ECRole_Impl impl = new ECRole_Impl(dbd, inst);
    impl.assureStorage();
  }
  
  
  /**
   * Unboxes the argument, so a null type throws NullPointerException here.
   */
  public void removeByPrimaryKey(Integer _type) throws Exception {
      removeByPrimaryKey( _type.intValue() );
    }

  /**
   * Checks the cache first for two reasons: inside an AtomicDBTransaction the connection is
   * requested for updating that object, and after a successful delete the cached object can be
   * evicted.
   */
  public void removeByPrimaryKey(int _type) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();

    // check if object is in global cache
    ECRole cachedObject = getCachedObjectByPrimaryKey(_type);
    DBConnection dbc = null;
    if (provider instanceof AtomicDBTransaction) {   
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject);
    } 
    else {
      dbc = provider.getConnection();
    }
    
    // Names the prepared statement on this connection, so the DELETE text is built only when no
    // statement is registered under this key yet.
    String pskey = "nl.quarara.timeconnect.db.ECRole.removeByPrimaryKey";
    try {
      PreparedStatement prep = dbc.getPreparedStatement(pskey);
      if (prep == null) {
        prep = dbc.getPreparedStatement(pskey," DELETE FROM "+provider.getPrefix()+pmd.getTableName(provider)+
        " WHERE "+pmd.getFieldName("type", provider)+"=?");
      }
      prep.setInt(1, _type);      
      int x = prep.executeUpdate();
      // Zero affected rows means no row had this type, and it is reported as RemoveException.
      // Otherwise any cached copy is dropped, so later lookups do not return the deleted object.
      if (x == 0) throw new RemoveException("Key not found");
      else if (cachedObject != null) {
        DBPersistenceManager.removeFromCache(cachedObject);
      }
    }
    catch (SQLException e) {
        if (! (e instanceof JSQLException)) Log.error(e.getMessage());
        throw e;
    }
    finally {
      // Runs in finally, so the connection goes back to the provider whether the delete succeeds,
      // finds no row or fails.
      provider.returnConnection(dbc);
    }
  }
  

  
  /**
   * A null key returns null instead of throwing.
   */
  public ECRole findByPrimaryKey(Integer _type) throws Exception {
    if (_type == null) return null;
    return findByPrimaryKey( _type.intValue() );
  }

  /**
   * A cache hit returns without a query. On a miss getResultSet throws FinderException when no row
   * matches; otherwise it returns a set already on its row, which getBusinessObject reads
   * directly.
   */
  public ECRole findByPrimaryKey(int _type) throws Exception {
    // check if object is in global cache
    ECRole eCRole = getCachedObjectByPrimaryKey(_type);
    if (eCRole != null) return eCRole;

    ResultSet rs = null;
    try {
      rs = getResultSet(_type);
      eCRole = (ECRole)getBusinessObject(rs);
    }
    finally {
      // Close errors are only logged, so they do not replace the found object or the exception
      // already in flight.
      if (rs != null) try {rs.close();} catch (Exception e)  {Log.error(e.getMessage());}
    }
    return eCRole;
  }
  

  public ResultSet getResultSet(Integer _type) throws Exception {
      if (_type == null) return null;
      return getResultSet( _type.intValue() );
    }

  /**
   * Returns a set that next() has already moved to the first matching row, so callers read that
   * row without advancing first. When no row matches, the set is closed and FinderException is
   * thrown.
   */
  public ResultSet getResultSet (int _type) throws Exception {
    ResultSet rs = null;
    String pskey = "nl.quarara.timeconnect.db.ECRole.findByPrimaryKey1";
    Object inst = null;

    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();

    try {
      PreparedStatement prep = dbc.getPreparedStatement(pskey);
      if (prep == null) {
        prep = dbc.getPreparedStatement(pskey," SELECT *  FROM "+provider.getPrefix()+ pmd.getTableName(provider)+" WHERE "
        +pmd.getFieldName("type", provider)+"=?");
      }
      prep.setInt(1, _type);
      prep.executeQuery();
      rs = prep.getResultSet();
      if (!rs.next())  { rs.close(); throw new FinderException("Key not found"); }
    }
    catch (SQLException e) {
        if (! (e instanceof JSQLException)) Log.error(e.getMessage());
        throw e;
    }
    finally {
      provider.returnConnection(dbc);
    }
    return rs;
  }
    
  /**
   * The cache key joins a fixed prefix, the database id and the type with no separator. For
   * example, database id 2 and type 5 give the prefix followed by "25". Returns null when no
   * global cache is set.
   */
  public ECRole getCachedObjectByPrimaryKey(int _type) throws Exception {
    Object o = null;
    Cache cache = DBPersistenceManager.getCache();
    if (cache == null) return null; 
    o = cache.get("-953044529_"+dbd.getDBId()+_type);
    return (ECRole)o;
  }

  public ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  public PersistenceMetaData getPersistenceMetaData() {
    return pmd;
  }

  /**
   * The set and where clauses are joined with WHERE and translated together through
   * QueryTranslator using this table's metadata; the translated text follows SET. Returns the
   * affected row count.
   */
  public int generalUpdate( String setClause, String whereClause) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();
    try {
      String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET "
        + QueryTranslator.translateObjectQuery( setClause + " WHERE " + whereClause, pmd, provider );
      return dbc.executeUpdate( update );
    }
    catch(SQLException e) {
        Log.error(e.getMessage());
        throw e;
    }
    finally {
      provider.returnConnection(dbc);
    }
  }


  /**
   * Translates the where clause the same way as generalUpdate and returns the number of rows
   * deleted.
   */
  public int generalDelete( String whereClause ) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();
    try {
      String delete = "DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE "
        + QueryTranslator.translateObjectQuery( whereClause, pmd, provider );
      return dbc.executeUpdate( delete );
    }
    catch(SQLException e) {
        Log.error(e.getMessage());
        throw e;
    }
    finally {
      provider.returnConnection(dbc);
    }
  }


  /**
   * A null query is replaced by a default one. The query's max-objects value is set to 1 for this
   * run and restored afterwards, so a caller's query keeps its own setting.
   */
  public ECRole getFirstObject(Query query) throws Exception {
    if (query == null) query = QueryFactory.create();
    int prevMax = query.getMaxObjects();
    query.setMaxObjects(1);
    try {
      return (ECRole)((QueryImplementation)query).execute(this, (short) 0);
    }
    catch (Exception e) {
      throw e;
    }
    finally {
      query.setMaxObjects(prevMax); // just to be safe
    }
  }


  /**
   * A null query is replaced by one created for this manager with the value 1000. The short code
   * passed to execute goes with the result type cast here, a Collection; the methods below differ
   * only in code and cast.
   */
  public Collection getCollection(Query query) throws Exception {
    if (query == null) query = QueryFactory.create(this, null, null, 1000);
    QueryImplementation queryImpl = (QueryImplementation)query;
    return (Collection)queryImpl.execute(this, (short) -1);
  }
  
  public ListIterator getListIterator(Query query) throws Exception {
    if (query == null) query = QueryFactory.create(this, null, null, 1000);
    QueryImplementation queryImpl = (QueryImplementation)query;
    return (ListIterator)queryImpl.execute(this, (short) -2);
  }

  public Document getDocument(Query query) throws Exception {
    if (query == null) query = QueryFactory.create(this, null, null, 1000);
    QueryImplementation queryImpl = (QueryImplementation)query;
    return (Document)queryImpl.execute(this, (short) -3);
  }

  public DocumentFragment getDocumentFragment(Query query) throws Exception {
    if (query == null) query = QueryFactory.create(this, null, null, 1000);
    QueryImplementation queryImpl = (QueryImplementation)query;
    return (DocumentFragment)queryImpl.execute(this, (short) -4);
  }

  public ArrayList getDocumentFragmentArrayList(Query query) throws Exception {
    if (query == null) query = QueryFactory.create(this, null, null, 1000);
    QueryImplementation queryImpl = (QueryImplementation)query;
    return (ArrayList)queryImpl.execute(this, (short) -5);
  }

  /**
   * Wraps every remaining row through getBusinessObject, so objects already in the cache are
   * reused and not rebuilt.
   */
  protected Collection getCollection(ResultSet rs) throws Exception {
    ArrayListImpl impl = new ArrayListImpl();
    while (rs.next()) impl.add(getBusinessObject(rs));
    return impl;
  }


  /**
   * Each row becomes an ecrole element under a root element named data.
   */
  protected Document getDocument(ResultSet resultSet) throws Exception {
    Document document = domImplementation.createDocument("", "data", null);
    Element root = document.getDocumentElement();
    collectResultElements(resultSet, root, getConnectionProvider());
    return document;
  }

  /**
   * The fragment belongs to a new document whose data root is not used; all rows go into the one
   * fragment.
   */
  protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception {
    Document document = domImplementation.createDocument("", "data", null);
    DocumentFragment documentFragment = document.createDocumentFragment();
    collectResultElements(resultSet, documentFragment, getConnectionProvider());
    return documentFragment;
  }

  /**
   * Unlike getDocumentFragment, each row gets its own fragment, and all fragments share one owner
   * document, so each list entry holds exactly one ecrole element.
   */
  protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    Document document = domImplementation.createDocument("", "data", null);
    ArrayListImpl impl = new ArrayListImpl();
    while (resultSet.next()) {
      DocumentFragment documentFragment = document.createDocumentFragment();   	
      Node rec = documentFragment.appendChild(document.createElement("ecrole"));
      addBOFieldsToElement(resultSet, rec, provider);
      impl.add(documentFragment);
    }
    return impl;
  }

  /**
   * The iterator is filled first, and then its pointer is reset to 0 so iteration starts at the
   * first object.
   */
  protected ListIterator getListIterator(ResultSet rs) throws Exception {
    ListIteratorImpl impl = new ListIteratorImpl();
    while (rs.next()) impl.add(getBusinessObject(rs));
    impl.pointer = 0;
    return impl;
  }


  /**
   * The cache key is built as in getCachedObjectByPrimaryKey, but from the type column value read
   * from the current row. On a miss a new ECRole_Impl is built from the row and passed to
   * DBPersistenceManager.cache, and that call's return value is handed out.
   */
  protected Object getBusinessObject(ResultSet rs) throws Exception {
    Cache cache = DBPersistenceManager.getCache();
    if (cache != null) {
      ConnectionProvider provider = getConnectionProvider();
      // check if object is in global cache
      Object o = cache.get("-953044529_"+dbd.getDBId()+rs.getObject(pmd.getFieldName("type", provider)));
      if (o != null) return o;
    }
    return DBPersistenceManager.cache(createBusinessObject(rs));
  }

  private Object createBusinessObject(ResultSet rs) throws Exception {
    return new ECRole_Impl(dbd, rs);
  }


  /**
   * Appends one ecrole element per remaining row; root may be an element or a fragment, and its
   * owner document creates the nodes.
   */
  private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception {
    Document doc = root.getOwnerDocument();
    while (rs.next()) {
      Node rec = root.appendChild(doc.createElement("ecrole"));
      addBOFieldsToElement(rs, rec, provider);
  	
    }
  }
  
  /**
   * Adds one child element per non-empty field: description as a trimmed CDATA section, and type
   * and preSelectSelectable as trimmed text, the last under the lower-case tag
   * preselectselectable. A null or blank value adds no element, so a record can have fewer than
   * three children.
   */
  public static void addBOFieldsToElement (ResultSet rs, Node rec, ConnectionProvider provider) throws Exception {
    provider.getDBMapping();
    Document doc = rec.getOwnerDocument();
    Object o = null; String s = null;
      if ( (s=rs.getString(pmd.getFieldName("description", provider)))!=null &&
          (s=s.trim()).length()>0)
        rec.appendChild(doc.createElement("description")).appendChild(doc.createCDATASection(s)); 
      if ( (o=rs.getObject(pmd.getFieldName("type", provider)))!=null &&
          (s=String.valueOf(o).trim()).length()>0)
        rec.appendChild(doc.createElement("type")).appendChild(doc.createTextNode(s)); 
      if ( (o=rs.getObject(pmd.getFieldName("preSelectSelectable", provider)))!=null &&
          (s=String.valueOf(o).trim()).length()>0)
        rec.appendChild(doc.createElement("preselectselectable")).appendChild(doc.createTextNode(s)); 
  }

  public ExecutableQuery getExecutableQuery() {
    return QueryFactory.create(this);
  }
  
  /**
   * type is the only key field, the same column used in every WHERE clause above.
   */
  final static String[] keys = { "type" };
  public String[] getKeyNames() {
    return keys;
  }

  

  /**
   * Field metadata in the order description, type, preSelectSelectable; getAttribute searches this
   * array by name.
   */
  final static AttributeMeta[] attributes = {
    new nl.quarara.vegas.meta.impl.FieldMetaImpl("description","description","description-short","description-description","text",java.lang.String.class,35,0,null,"false","false","","",false,false,null,null)
    , new nl.quarara.vegas.meta.impl.FieldMetaImpl("type","type","type-short","type-description","number",int.class,1,0,"0","false","false","","",false,false,null,null)
    , new nl.quarara.vegas.meta.impl.FieldMetaImpl("preSelectSelectable","pre-select-selectable","pre-select-selectable-short","pre-select-selectable-description","boolean",boolean.class,0,0,"false","false","false","","",false,false,null,null)    };
  public AttributeMeta[] getAttributes() {
    return attributes;
  }

  public Class getClassType() {
    return ECRole.class;
  }

  /**
   * The type value also serves as the name field.
   */
  public String getNameField() {
    return "type";
  }

  public String getDescriptionField() {
    return "description";
  }

  /**
   * These text keys follow the same pattern as the attribute metadata: a base key plus -short and
   * -description variants.
   */
  public String getTextKey() {
    return "e-c-role";
  }

  public String getTextKeyShort() {
    return "e-c-role-short";
  }

  public String getTextKeyDescription() {
    return "e-c-role-description";
  }
  
  /**
   * Linear search by exact, case-sensitive name; a null or unknown name returns null.
   */
  public AttributeMeta getAttribute(String name) {
    if (attributes==null||name==null) return null;
    for (int i=0; i<attributes.length; i++) {
      if (name.equals(attributes[i].getName())) return attributes[i];
    }
    return null;
  }
}
