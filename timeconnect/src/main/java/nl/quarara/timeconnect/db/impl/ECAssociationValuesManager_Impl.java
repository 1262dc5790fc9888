/*
 * Manages persistence for association-value records identified by a six-part key: environment, set
 * number, sequence, column definition and two code strings. It creates, finds, removes and bulk
 * updates or deletes rows, and it returns query results as single objects, collections, list
 * iterators or DOM XML. Each DBData gets one manager, held in a static registry. Each database
 * operation gets a ConnectionProvider from DBPersistenceManager, borrows a connection and gives it
 * back in a finally block, taking table and column names from the shared persistence metadata.
 * Lookups by key check the shared cache before querying, and objects built from rows are
 * registered in that cache.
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
import nl.quarara.timeconnect.db.ECAssociationValues;
import nl.quarara.timeconnect.db.ECAssociationValuesDataBean;
import nl.quarara.timeconnect.db.ECAssociationValuesManager;
import nl.quarara.timeconnect.db.ECAssociationValuesPK;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The ECAssociationValuesManager implements the persistent storage 
 * support for ECAssociationValues objects. 
 */
public class ECAssociationValuesManager_Impl extends BusinessObjectManager implements nl.quarara.timeconnect.db.ECAssociationValuesManager {

  /**
   * Application identifier passed to DBData.getDefaultDBData by the no-argument getInstance.
   */
  private static final String APPLICATION = "tc";

  /**
   * Shared DOM factory; every XML-producing method below uses it to create a fresh Document whose
   * root element is named "data".
   */
  private static DOMImplementation domImplementation =
    DBConfig.getDOMImplementation();
  private static AttributeAccessor
    generalAccessor = new AttributeAccessor();
  private static boolean verbose = Log.debug();
  /**
   * Table metadata shared by all instances; every SQL string here looks up the table and column
   * names through it for the current provider, rather than writing them literally.
   */
  private static PersistenceMetaData pmd = PersistenceMetaDataECAssociationValues.getInstance();
  /**
   * Registry of managers keyed by DBData, filled lazily by getInstance(DBData); nothing here ever
   * removes an entry.
   */
  private static Hashtable instances = new Hashtable();

  /**
   * Database settings for this manager; handed to every ECAssociationValues_Impl it builds and
   * mixed into cache keys through getDBId.
   */
  private DBData dbd;

  /**
   * Private Constructor for the ECAssociationValuesManager_Impl. 
   * @param dbData 
   */
  private ECAssociationValuesManager_Impl(DBData dbData) {
    super();
    dbd = dbData;
  }

  /**
   * Returns an ECAssociationValuesManager instance with default DBData.
   * 
   * @return ECAssociationValuesManager 
   */
  public static ECAssociationValuesManager getInstance() {
    return getInstance(DBData.getDefaultDBData(APPLICATION));
  }

  /**
   * Returns an ECAssociationValuesManager instance with given DBData.
   * 
   * @param dbd 
   * @return ECAssociationValuesManager 
   */
  public static ECAssociationValuesManager getInstance(DBData dbd) {
    // Rejected up front because DBData is the registry key, and Hashtable.get throws
    // NullPointerException on a null key.
    if (dbd == null) {
      throw new IllegalArgumentException(
        "Tried to instantiate a Manager it DBData = null!");
    }
    // The lookup relies on DBData's equals and hashCode, so equal settings share one manager and
    // repeated calls return the same object.
    ECAssociationValuesManager_Impl inst = (ECAssociationValuesManager_Impl) (instances.get(dbd));
    if (inst == null) {
      inst = new ECAssociationValuesManager_Impl(dbd);
      instances.put(dbd, inst);
    }
    return inst;
  }

  /**
   * Gets <code>DBData</code> for this <code>Manager</code>.
   *
   * @return DBData 
   */
  public DBData getDBData() {
    return dbd;
  }

  /**
   * Creates a new object using the specified DataBean.
   * 
   * @param bean 
   * @return ECAssociationValues
   * @throws Exception
   */
  public ECAssociationValues create(ECAssociationValuesDataBean bean)
    throws Exception {

    // Does not consult the cache: it builds a new ECAssociationValues_Impl from the bean and calls
    // assureStorage on it before returning that same object.
    ECAssociationValues_Impl impl = new ECAssociationValues_Impl(dbd, bean);
    impl.assureStorage();
    return impl;
  }

  /**
   * Creates a new object using the specified primary key values.
   * 
   * @param _environment 
   * @param _setNumber 
   * @param _sequence 
   * @param _columndefinitionRelate 
   * @param _codeRelate 
   * @param _codeFor 
   * @return ECAssociationValues
   * @throws Exception
   */
  public ECAssociationValues create(
    int _environment,
    int _setNumber,
    int _sequence,
    int _columndefinitionRelate,
    String _codeRelate,
    String _codeFor)
    throws Exception {

    // Only the six key parts are given; all other attributes keep whatever values the
    // ECAssociationValues_Impl constructor assigns.
    ECAssociationValues_Impl obj = new ECAssociationValues_Impl(dbd, _environment,
                                                  _setNumber,
                                                  _sequence,
                                                  _columndefinitionRelate,
                                                  _codeRelate,
                                                  _codeFor);
    obj.assureStorage();
    return obj;
  }

  /**
   * Builds a key object from the row rs currently points at, reading the four int and two string
   * key columns by their mapped names; the caller must have positioned rs on a row first.
   */
  private ECAssociationValuesPK getPK(ResultSet rs) throws Exception {
    ConnectionProvider
      provider = getConnectionProvider();
    provider.getDBMapping();

    ECAssociationValuesPK inst = new ECAssociationValuesPK();
    inst.setEnvironment(rs.getInt(pmd.getFieldName("environment", provider)));
    inst.setSetNumber(rs.getInt(pmd.getFieldName("setNumber", provider)));
    inst.setSequence(rs.getInt(pmd.getFieldName("sequence", provider)));
    inst.setColumndefinitionRelate(rs.getInt(pmd.getFieldName("columndefinitionRelate", provider)));
    inst.setCodeRelate(rs.getString(pmd.getFieldName("codeRelate", provider)));
    inst.setCodeFor(rs.getString(pmd.getFieldName("codeFor", provider)));
    return inst;
  }

  /**
   * Finds or creates a ECAssociationValues instance by primary key values.
   * 
   * @param key 
   * @return ECAssociationValues
   * @throws Exception
   */
  public ECAssociationValues findOrCreate(ECAssociationValuesPK key)
    throws Exception {

    ECAssociationValues obj = null;
    try {
      // Only FinderException, which getResultSet throws when no row matches, leads to creation;
      // any other failure propagates. Example: key (1, 2, 3, 4, "A", "B") absent from the table
      // yields a new object carrying those six values.
      obj = findByPrimaryKey(key);
    }
    catch (FinderException e) {
      obj = create(key.getEnvironment(), key.getSetNumber(), key.getSequence(), key.getColumndefinitionRelate(), key.getCodeRelate(), key.getCodeFor());
    }
    return obj;
  }

  /**
   * Adds a new object to the database.
   * @param inst 
   * @throws Exception
   */
  public void add(ECAssociationValuesDataBean inst)
    throws Exception {

    // Same path as the bean-based create, but the built object is not returned.
    ECAssociationValues_Impl impl = new ECAssociationValues_Impl(dbd, inst);
    impl.assureStorage();
  }

  /**
   * Removes a ECAssociationValues instance for the given key.
   * 
   * @param key 
   * @throws Exception
   */
  public void removeByPrimaryKey(ECAssociationValuesPK key)
    throws Exception {

    ConnectionProvider
      provider = getConnectionProvider();
    provider.getDBMapping();
    // Fetched before the delete so it can be passed to getConnectionForUpdate and dropped from the
    // cache afterwards; it is null when the object is not cached.
    ECAssociationValues cachedObject = getCachedObjectByPrimaryKey(key);
    DBConnection dbc;

    // Inside an AtomicDBTransaction the connection comes from getConnectionForUpdate with the
    // cached object, possibly null; otherwise a plain connection is borrowed.
    if (provider instanceof AtomicDBTransaction) {
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(
        (BusinessObject_Impl) cachedObject);
    }

    else {
      dbc = provider.getConnection();
    }

    // Statement key: the DELETE is prepared only when the connection has no statement stored under
    // this key, and reused after that.
    String pskey = "nl.quarara.timeconnect.db.ECAssociationValues.removeByPrimaryKey";
    try {
      PreparedStatement prep =
        dbc.getPreparedStatement(pskey);

      if (prep == null) {
        prep =
          dbc.getPreparedStatement(
            pskey,
             " DELETE FROM "
            + provider.getPrefix()
            + pmd.getTableName(provider)
            + " WHERE "
            + pmd.getFieldName("environment", provider)+ "=? AND "
+
pmd.getFieldName("setNumber", provider)+ "=? AND "
+
pmd.getFieldName("sequence", provider)+ "=? AND "
+
pmd.getFieldName("columndefinitionRelate", provider)+ "=? AND "
+
pmd.getFieldName("codeRelate", provider)+ "=? AND "
+
pmd.getFieldName("codeFor", provider)+ "=?");
      }

      // Bind order must match the WHERE clause: four int key parts, then codeRelate and codeFor as
      // strings.
      prep.setInt(1, key.getEnvironment());
      prep.setInt(2, key.getSetNumber());
      prep.setInt(3, key.getSequence());
      prep.setInt(4, key.getColumndefinitionRelate());
      prep.setString(5, key.getCodeRelate());
      prep.setString(6, key.getCodeFor());

      int x = prep.executeUpdate();

      // Zero rows affected means no row has this key; the exception is raised before the cache
      // step, so a cached object stays cached in that case.
      if (x == 0) {
        throw new RemoveException("Key not found");
      }

      // The cache entry is dropped only after the row is gone, so later findByPrimaryKey calls do
      // not hand back the deleted object.
      if (cachedObject != null) {
          DBPersistenceManager.removeFromCache(cachedObject);
      }
    }

    catch (SQLException e) {
      // JSQLException instances are rethrown without logging; other SQL errors are logged first,
      // and all are rethrown unchanged.
      if (!(e instanceof JSQLException)) {
        Log.error(e.getMessage());
      }
      throw e;
    }

    finally {
      // Runs on every path, including when RemoveException is thrown.
      provider.returnConnection(dbc);
    }
  }

  /**
   * Finds an ECAssociationValues instance per the given key.
   * 
   * @param key 
   * @return ECAssociationValues
   * @throws Exception
   */
  public ECAssociationValues findByPrimaryKey(ECAssociationValuesPK key)
    throws Exception {

    // A cache hit returns the shared instance without touching the database.
    ECAssociationValues eCAssociationValues =
      getCachedObjectByPrimaryKey(key);
    if (eCAssociationValues != null) {
      return eCAssociationValues;
    }

    ResultSet rs = null;

    try {
      // getResultSet leaves rs on the matching row, so getBusinessObject reads it without calling
      // next; a missing key surfaces here as FinderException.
      rs = getResultSet(key);
      // getBusinessObject checks the cache again with the row's values and registers a newly built
      // object, so the next lookup of this key is a cache hit.
      return (ECAssociationValues) getBusinessObject(rs);
    }

    finally {
      // A close failure is only logged, so it neither replaces the returned object nor hides an
      // exception already in flight.
      if (rs != null) {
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
   * @param  key 
   * @return ResultSet
   * @throws Exception
   */
  public ResultSet getResultSet(ECAssociationValuesPK key) throws Exception {

    // Runs the primary-key SELECT and returns its ResultSet already advanced to the matching row;
    // closing it is left to the caller, as findByPrimaryKey does.
    ResultSet rs = null;
    String pskey = "nl.quarara.timeconnect.db.ECAssociationValues.findByPrimaryKey1";
    PreparedStatement prep = null;
    ECAssociationValues obj = null;
    ConnectionProvider
      provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();

    try {
      prep = dbc.getPreparedStatement(pskey);

      if (prep == null) {
        prep =
          dbc.getPreparedStatement(
            pskey,
             " SELECT * "
            + " FROM "
            + provider.getPrefix()
            + pmd.getTableName(provider)
            + " WHERE "
            + pmd.getFieldName("environment", provider)+ "=? AND "
+
pmd.getFieldName("setNumber", provider)+ "=? AND "
+
pmd.getFieldName("sequence", provider)+ "=? AND "
+
pmd.getFieldName("columndefinitionRelate", provider)+ "=? AND "
+
pmd.getFieldName("codeRelate", provider)+ "=? AND "
+
pmd.getFieldName("codeFor", provider)+ "=?");
      }

      prep.setInt(1, key.getEnvironment());
      prep.setInt(2, key.getSetNumber());
      prep.setInt(3, key.getSequence());
      prep.setInt(4, key.getColumndefinitionRelate());
      prep.setString(5, key.getCodeRelate());
      prep.setString(6, key.getCodeFor());
      // The rows are read through prep.getResultSet after execution rather than from the value
      // executeQuery returns.
      prep.executeQuery();

      rs = prep.getResultSet();
      // When no row matches, rs is closed here and FinderException is thrown, which findOrCreate
      // depends on to decide to create.
      if (!rs.next()) {
        rs.close();
        throw new FinderException("Key not found");
      }
    }

    catch (SQLException e) {
      if (!(e instanceof JSQLException)) {
        Log.error(e.getMessage());
      }
      throw e;
    }

    finally {
      provider.returnConnection(dbc);
    }

    return rs;
  }

  /**
   * @param  key 
   * @return ECAssociationValues
   * @throws Exception
   */
  public ECAssociationValues getCachedObjectByPrimaryKey(
    ECAssociationValuesPK key)
    throws Exception {

    // A null cache means there is nothing to look up; returning null makes callers go to the
    // database.
    Cache cache = DBPersistenceManager.getCache();

    if (cache == null) {
      return null;
    }

    // The key must be built exactly as in getBusinessObject, or cached objects will never be
    // found. Because the first operand is a String, the ints are appended as digits, not added.
    // For DB id "X", key (1, 2, 3, 4, "A", "B") gives "1278789706_X1_2_3_4_A_B".
    Object o = cache.get(
      new String(
        
    "1278789706_" + dbd.getDBId() +
      key.getEnvironment()+"_"+
      key.getSetNumber()+"_"+
      key.getSequence()+"_"+
      key.getColumndefinitionRelate()+"_"+
      key.getCodeRelate()+"_"+
      key.getCodeFor()+""));
    // The cast relies on entries under this key format being ECAssociationValues objects.
    return (ECAssociationValues) o;
  }

  /**
   * @return ConnectionProvider
   * @throws Exception
   */
  public ConnectionProvider getConnectionProvider() throws Exception {
    // Resolved on each call from dbd rather than kept in a field, so every operation uses the
    // provider DBPersistenceManager currently gives for these settings.
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  /**
   * @return PersistenceMetaData
   */
  public PersistenceMetaData getPersistenceMetaData() {
    return pmd;
  }

  /**
   * Updates multiple objects.
   * 
   * @param setClause The SET part of an SQL statement
   * @param whereClause The WHERE part of an SQL statement
   * @return int with number of objects written.
   * @throws Exception
   */
  public int generalUpdate(String setClause, String whereClause)
    throws Exception {

    String
      update;

    ConnectionProvider
      provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();
    try {
      // The set and where clauses are joined with " WHERE " and translated as one string, so
      // translation covers both parts; the text is concatenated, not bound as parameters. Example:
      // set "a=1", where "b=2" becomes "UPDATE " + prefix + table + " SET " + translation of "a=1
      // WHERE b=2".
      update =
        "UPDATE "
          + provider.getPrefix()
          + pmd.getTableName(provider)
          + " SET "
          + QueryTranslator.translateObjectQuery(
            setClause + " WHERE " + whereClause, pmd, provider);
      // Returns the executeUpdate row count; objects in the cache are not changed by this method.
      return dbc.executeUpdate(update);
    }

    catch (SQLException e) {
      // Unlike the key-based methods, every SQLException is logged here, JSQLException included.
      Log.error(e.getMessage());
      throw e;
    }

    finally {
      provider.returnConnection(dbc);
    }
  }

  /**
   * Deletes multiple objects.
   * 
   * @param whereClause The WHERE part of an SQL statement
   * @return int with number of objects deleted.
   * @throws Exception
   */
  public int generalDelete(String whereClause)
    throws Exception {

    String
      delete;

    ConnectionProvider
      provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();
    try {
      // Same translation path as generalUpdate, applied to the where clause alone; the cache is
      // not touched, so cached copies of deleted rows remain.
      delete =
        "DELETE FROM "
          + provider.getPrefix()
          + pmd.getTableName(provider)
          + " WHERE "
          + QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
      return dbc.executeUpdate(delete);
    }

    catch (SQLException e) {
      Log.error(e.getMessage());
      throw e;
    }

    finally {
      provider.returnConnection(dbc);
    }
  }

  /**
   * Returns the first object that satisfies the provided Query object.
   * 
   * @param query  A JDBC Query representation.
   * @return ECAssociationValues
   * @throws Exception
   */
  public ECAssociationValues getFirstObject(Query query) throws Exception {
    if (query == null)
    {
      query = QueryFactory.create();
    }
    // The caller's limit is saved and restored in finally, so the passed query keeps its own
    // setting after this call.
    int prevMax = query.getMaxObjects();
    query.setMaxObjects(1);
    try
    {
      // Mode 0 asks QueryImplementation.execute for a single object; the other query methods use
      // -1 to -5 for their result shapes.
      return (ECAssociationValues)((QueryImplementation)query).execute(this, (short) 0);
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
   * @param  query 
   * @return Collection
   * @throws Exception
   */
  public Collection getCollection(Query query) throws Exception {
    if (query == null)
    {
      // A null query is replaced by one built with this manager and the value 1000; mode -1 asks
      // for a Collection.
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation)query;
    return (Collection)queryImpl.execute(this, (short) -1);
  }

  /**
   * @param  query 
   * @return ListIterator
   * @throws Exception
   */
  public ListIterator getListIterator(Query query) throws Exception {
    if (query == null)
    {
      // Same default as getCollection; mode -2 asks for a ListIterator.
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation)query;
    return (ListIterator)queryImpl.execute(this, (short) -2);
  }

  /**
   * @param  query 
   * @return Document
   * @throws Exception
   */
  public Document getDocument(Query query) throws Exception {
    if (query == null)
    {
      // Mode -3 asks for a whole DOM Document.
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation)query;
    return (Document)queryImpl.execute(this, (short) -3);
  }

  /**
   * @param  query 
   * @return DocumentFragment
   * @throws Exception
   */
  public DocumentFragment getDocumentFragment(Query query) throws Exception {
    if (query == null)
    {
      // Mode -4 asks for a DocumentFragment.
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation)query;
    return (DocumentFragment)queryImpl.execute(this, (short) -4);
  }

  /**
   * @param  query 
   * @return ArrayList
   * @throws Exception
   */
  public ArrayList getDocumentFragmentArrayList(Query query) throws Exception {
    if (query == null)
    {
      // Mode -5 asks for a list with one DocumentFragment per row.
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation)query;
    return (ArrayList)queryImpl.execute(this, (short) -5);
  }

  protected Collection getCollection(ResultSet rs) throws Exception {
    // Reads every remaining row from the current cursor position; each row goes through
    // getBusinessObject, so cached instances are reused instead of duplicated.
    ArrayListImpl impl = new ArrayListImpl();

    while (rs.next()) {
      impl.add(getBusinessObject(rs));
    }

    return impl;
  }

  protected Document getDocument(ResultSet resultSet) throws Exception {
    // The result is a "data" root with one "ecassociationvalues" child per row.
    Document document = domImplementation.createDocument("", "data", null);
    Element root = document.getDocumentElement();
    collectResultElements(resultSet, root, getConnectionProvider());
    return document;
  }
  
  protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception {
    // The fragment is never attached to this document; the document only owns it and creates its
    // nodes.
    Document document = domImplementation.createDocument("", "data", null);
    DocumentFragment documentFragment = document.createDocumentFragment();
    collectResultElements(resultSet, documentFragment, getConnectionProvider());
    return documentFragment;
  }

  protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    // One Document owns every fragment; each fragment holds a single "ecassociationvalues" element
    // for one row.
    Document document = domImplementation.createDocument("", "data", null);
    ArrayListImpl impl = new ArrayListImpl();
    
    while(resultSet.next()) {
      DocumentFragment documentFragment = document.createDocumentFragment();
      Node rec = documentFragment.appendChild(document.createElement("ecassociationvalues"));
      addBOFieldsToElement(resultSet, rec, provider);
      impl.add(documentFragment);
    }
    return impl;
  }

  protected ListIterator getListIterator(ResultSet rs) throws Exception {
    ListIteratorImpl impl = new ListIteratorImpl();

    while (rs.next()) {
      impl.add(getBusinessObject(rs));
    }

    // The pointer is set to 0 so iteration starts at the first object.
    impl.pointer = 0;
    return impl;
  }

  protected Object getBusinessObject(ResultSet rs) throws Exception {
    // With a cache, the key is built from the row's six key columns read with getObject and
    // concatenated after the fixed prefix and DB id; a hit returns the cached instance. Without a
    // cache, or on a miss, a new object is built from the row and passed to
    // DBPersistenceManager.cache, whose result is returned.
    Cache cache = DBPersistenceManager.getCache();

    if (cache != null) {
      ConnectionProvider
        provider = getConnectionProvider();

      Object o = cache.get(
        new String("1278789706" + "_" + dbd.getDBId()+
                                    rs.getObject(pmd.getFieldName("environment", provider))+"_"+
                                    rs.getObject(pmd.getFieldName("setNumber", provider))+"_"+
                                    rs.getObject(pmd.getFieldName("sequence", provider))+"_"+
                                    rs.getObject(pmd.getFieldName("columndefinitionRelate", provider))+"_"+
                                    rs.getObject(pmd.getFieldName("codeRelate", provider))+"_"+
                                    rs.getObject(pmd.getFieldName("codeFor", provider))));

      if (o != null) {
        return o;
      }
    }

    return DBPersistenceManager.cache(createBusinessObject(rs));
  }

  private Object createBusinessObject(ResultSet rs) throws Exception {
    // The row's column values are read by the ECAssociationValues_Impl constructor from the
    // current row.
    return new ECAssociationValues_Impl(dbd, rs);
  }

  private void collectResultElements(
    ResultSet
      rs,
    Node
      root,
    ConnectionProvider
      provider)
    throws Exception {

    // Nodes come from root's owner document, which for a DocumentFragment root is the document
    // that created it; each row adds one child under root.
    Document doc = root.getOwnerDocument();
    while (rs.next()) {
      Node rec = root.appendChild(doc.createElement("ecassociationvalues"));
      addBOFieldsToElement(rs, rec, provider);
    }
  }

  /**
   * Public and static, so any caller can render the current row into any element; it uses the
   * static metadata. String columns become trimmed CDATA, and numbers become text nodes, in a
   * fixed order. A column is skipped when it is null or blank after trimming. Example: codeFor "
   * X1 " gives codefor "X1", codeFor "   " gives no element, environment 0 gives environment "0".
   */
  public static void addBOFieldsToElement (
    ResultSet
      rs,
    Node
      rec,
    ConnectionProvider
      provider)
    throws Exception {

    provider.getDBMapping();
    Document doc = rec.getOwnerDocument();
    Object o = null;
    String s = null;

                                    // s is reassigned to its trimmed form inside the condition, so
                                    // the trimmed text is what gets appended.
                                    if(((s = rs.getString(pmd.getFieldName("typeFor", provider))) != null) && (( s = (s.trim())).length() > 0) )
                                    {
                                      rec.appendChild(doc.createElement("typefor")).appendChild(doc.createCDATASection(s));
                                    }
                                    
                                    if(((s = rs.getString(pmd.getFieldName("codeFor", provider))) != null) && (( s = (s.trim())).length() > 0) )
                                    {
                                      rec.appendChild(doc.createElement("codefor")).appendChild(doc.createCDATASection(s));
                                    }
                                    
                                    if(((s = rs.getString(pmd.getFieldName("typeRelate", provider))) != null) && (( s = (s.trim())).length() > 0) )
                                    {
                                      rec.appendChild(doc.createElement("typerelate")).appendChild(doc.createCDATASection(s));
                                    }
                                    
                                    if(((s = rs.getString(pmd.getFieldName("codeRelate", provider))) != null) && (( s = (s.trim())).length() > 0) )
                                    {
                                      rec.appendChild(doc.createElement("coderelate")).appendChild(doc.createCDATASection(s));
                                    }
                                    
                                    // getObject lets SQL NULL be skipped while a stored 0 still
                                    // produces "0", since String.valueOf of a non-null number is
                                    // never empty.
                                    if(((o = rs.getObject(pmd.getFieldName("environment", provider))) != null) && (( s = String.valueOf(o).trim()).length() > 0))
                                    {
                                      rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s));
                                    }
                                    
                                    if(((o = rs.getObject(pmd.getFieldName("setNumber", provider))) != null) && (( s = String.valueOf(o).trim()).length() > 0))
                                    {
                                      rec.appendChild(doc.createElement("setnumber")).appendChild(doc.createTextNode(s));
                                    }
                                    
                                    if(((o = rs.getObject(pmd.getFieldName("sequence", provider))) != null) && (( s = String.valueOf(o).trim()).length() > 0))
                                    {
                                      rec.appendChild(doc.createElement("sequence")).appendChild(doc.createTextNode(s));
                                    }
                                    
                                    if(((o = rs.getObject(pmd.getFieldName("columndefinitionRelate", provider))) != null) && (( s = String.valueOf(o).trim()).length() > 0))
                                    {
                                      rec.appendChild(doc.createElement("columndefinitionrelate")).appendChild(doc.createTextNode(s));
                                    }
                                    
                                    // timestamp appears in the XML but is not part of the key or
                                    // the cache key.
                                    if(((o = rs.getObject(pmd.getFieldName("timestamp", provider))) != null) && (( s = String.valueOf(o).trim()).length() > 0))
                                    {
                                      rec.appendChild(doc.createElement("timestamp")).appendChild(doc.createTextNode(s));
                                    }
                                    
  }

  /**
   * @return ExecutableQuery
   */
  public ExecutableQuery getExecutableQuery() {
    // The returned query is bound to this manager.
    return QueryFactory.create(this);
  }

  //-------------VEGAS related stuff-----------------

  static final String[] keys = {"environment",
"setNumber",
"sequence",
"columndefinitionRelate",
"codeRelate",
"codeFor"};

  /**
   * @return String[]
   */
  public String[] getKeyNames() {
    // Key names in the same order as the key object's fields and the WHERE bind order; the shared
    // static array itself is returned, so changing it affects every caller.
    return keys;
  }

  /**
   * Field metadata for nine attributes, listed in the same order that addBOFieldsToElement writes
   * its elements.
   */
  static final AttributeMeta[] attributes = {
    new FieldMetaImpl("typeFor", "type-for", "type-for-short", "type-for-description", "text", String.class, 1, 0, null, "", "", "", "", false, false, null, null),
    new FieldMetaImpl("codeFor", "code-for", "code-for-short", "code-for-description", "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null),
    new FieldMetaImpl("typeRelate", "type-relate", "type-relate-short", "type-relate-description", "text", String.class, 1, 0, null, "", "", "", "", false, false, null, null),
    new FieldMetaImpl("codeRelate", "code-relate", "code-relate-short", "code-relate-description", "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null),
    new FieldMetaImpl("environment", "environment", "environment-short", "environment-description", "number", Integer.TYPE, 3, 0, "0", "", "", "", "", false, false, null, null),
    new FieldMetaImpl("setNumber", "set-number", "set-number-short", "set-number-description", "number", Integer.TYPE, 3, 0, "0", "", "", "", "", false, false, null, null),
    new FieldMetaImpl("sequence", "sequence", "sequence-short", "sequence-description", "number", Integer.TYPE, 3, 0, "0", "", "", "", "", false, false, null, null),
    new FieldMetaImpl("columndefinitionRelate", "columndefinition-relate", "columndefinition-relate-short", "columndefinition-relate-description", "number", Integer.TYPE, 3, 0, "0", "", "", "", "", false, false, null, null),
    new FieldMetaImpl("timestamp", "timestamp", "timestamp-short", "timestamp-description", "number", Long.TYPE, 14, 0, "0", "false", "false", "", "", false, false, null, null)};

  /**
   * @return AttributeMeta[]
   */
  public AttributeMeta[] getAttributes() {
    // Returns the shared static array itself, not a copy.
    return attributes;
  }

  /**
   * @return Class
   */
  public Class getClassType() {
    return ECAssociationValues.class;
  }

  /**
   * @return String
   */
  public String getNameField() {
    // The name field and the description field are both codeFor.
    return "codeFor";
  }

  /**
   * @return String
   */
  public String getDescriptionField() {
    return "codeFor";
  }

  /**
   * @return String
   */
  public String getTextKey() {
    return "e-c-association-values";
  }

  /**
   * @return String
   */
  public String getTextKeyShort() {
    return "e-c-association-values-short";
  }

  /**
   * @return String
   */
  public String getTextKeyDescription() {
    return "e-c-association-values-description";
  }

  /**
   * @return AttributeMeta
   */
  public AttributeMeta getAttribute(String name) {
    // Linear search with exact, case-sensitive matching: "codeFor" finds the second entry, while
    // "codefor" or a null name gives null.
    if (attributes != null && name != null) {
      for (int i = 0; i < attributes.length; i++) {
        if (name.equals(attributes[i].getName())) {
          return attributes[i];
        }
      }
      return null;
    }

    return null;
  }
}
