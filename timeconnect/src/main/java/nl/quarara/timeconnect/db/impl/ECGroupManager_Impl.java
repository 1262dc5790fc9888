/*
 * Stores, finds and deletes ECGroup rows keyed by environment, column definition and code, with
 * one manager kept per DBData in a shared static table. Single-key reads try the
 * DBPersistenceManager cache first, then run a prepared SELECT and turn the row into an
 * ECGroup_Impl that goes into the cache. Deletes run a prepared DELETE and then evict the cached
 * object. Query-based reads pass a numeric mode to QueryImplementation.execute and cast what comes
 * back. Column and table names always come from the persistence metadata for the current
 * connection provider, and each connection taken here is returned in a finally block.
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
import nl.quarara.timeconnect.db.ECColumnValueGroupManagerFactory;
import nl.quarara.timeconnect.db.ECGroup;
import nl.quarara.timeconnect.db.ECGroupDataBean;
import nl.quarara.timeconnect.db.ECGroupManager;
import nl.quarara.timeconnect.db.ECGroupPK;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.CollectionRelationMetaImpl;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ECGroupManager_Impl extends BusinessObjectManager implements ECGroupManager {
  private final static String APPLICATION = "tc";
  private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  private static AttributeAccessor generalAccessor = new AttributeAccessor();
  private static boolean verbose = Log.debug();
  /**
   * Shared metadata that maps attribute names such as "environment" to the real table and column
   * names for a given provider.
   */
  private static PersistenceMetaData pmd = PersistenceMetaDataECGroup.getInstance();
  /**
   * Holds one manager per DBData and is filled lazily by getInstance; nothing in this class ever
   * removes an entry.
   */
  private static Hashtable instances = new Hashtable();
  private DBData dbd;

  /**
   * Private, so the only way to get instances is through getInstance, which reuses them per
   * DBData.
   */
  private ECGroupManager_Impl(DBData dbData) {
    super();
    dbd = dbData;
  }

  /**
   * Uses the default DBData registered for application "tc".
   */
  public static ECGroupManager getInstance() {
    return getInstance(DBData.getDefaultDBData(APPLICATION));
  }

  /**
   * A null DBData is rejected at once. Otherwise the same DBData, as matched by its equals and
   * hashCode in the Hashtable, always gets back the same manager.
   */
  public static ECGroupManager getInstance(DBData dbd) {
    if (dbd == null) {
      throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
    }
    ECGroupManager_Impl inst = (ECGroupManager_Impl) instances.get(dbd);
    if (inst == null) {
      inst = new ECGroupManager_Impl(dbd);
      instances.put(dbd, inst);
    }
    return inst;
  }

  public DBData getDBData() {
    return dbd;
  }

  @Override
  public ECGroup create(ECGroupDataBean bean) throws Exception {
    // Wraps the bean in a new ECGroup_Impl bound to this manager's DBData and calls assureStorage
    // on it before handing it back.
    ECGroup_Impl impl = new ECGroup_Impl(dbd, bean);
    impl.assureStorage();
    return impl;
  }

  @Override
  public ECGroup create(int _environment, int _columndefinition, String _code) throws Exception {
    ECGroup_Impl obj = new ECGroup_Impl(dbd, _environment, _columndefinition, _code);
    obj.assureStorage();
    return obj;
  }

  /**
   * Reads the three key columns from the row the result set is currently on, so the caller must
   * have advanced it with next() first.
   */
  private ECGroupPK getPK(ResultSet rs) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    ECGroupPK inst = new ECGroupPK();
    inst.setEnvironment(rs.getInt(pmd.getFieldName("environment", provider)));
    inst.setColumndefinition(rs.getInt(pmd.getFieldName("columndefinition", provider)));
    inst.setCode(rs.getString(pmd.getFieldName("code", provider)));
    return inst;
  }

  @Override
  public ECGroup findOrCreate(ECGroupPK key) throws Exception {
    ECGroup obj;
    try {
      obj = findByPrimaryKey(key);
    } catch (FinderException e) {
      obj = create(key.getEnvironment(), key.getColumndefinition(), key.getCode());
    }
    return obj;
  }

  @Override
  public void add(ECGroupDataBean inst) throws Exception {
    ECGroup_Impl impl = new ECGroup_Impl(dbd, inst);
    impl.assureStorage();
  }

  @Override
  public void removeByPrimaryKey(ECGroupPK key) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    ECGroup cachedObject = getCachedObjectByPrimaryKey(key);
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction) {
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
    } else {
      dbc = provider.getConnection();
    }
    // The statement is kept on the connection under this key; a null from the one-argument lookup
    // means it has not been prepared on this connection yet, so the SQL is built once and stored.
    String pskey = "nl.quarara.timeconnect.db.ECGroup.removeByPrimaryKey";
    PreparedStatement prep = null;
    try {
      prep = dbc.getPreparedStatement(pskey);
      if (prep == null) {
        prep = dbc.getPreparedStatement(pskey, " DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("environment", provider) + "=? AND " + pmd.getFieldName("columndefinition", provider) + "=? AND " + pmd.getFieldName("code", provider) + "=?");
      }
      // Parameter positions 1 to 3 must follow the order of the WHERE clause: environment,
      // columndefinition, code.
      prep.setInt(1, key.getEnvironment());
      prep.setInt(2, key.getColumndefinition());
      prep.setString(3, key.getCode());
      int x = prep.executeUpdate();
      if (x == 0) {
        throw new RemoveException("Key not found");
      }
      if (cachedObject != null) {
        DBPersistenceManager.removeFromCache(cachedObject);
      }
    } catch (SQLException e) {
      // JSQLException is an SQLException subtype; only other SQL errors are logged here, and both
      // kinds are rethrown.
      if (!(e instanceof JSQLException)) Log.error(e.getMessage());
      throw e;
    } finally {
      provider.returnConnection(dbc);
    }
  }

  @Override
  public ECGroup findByPrimaryKey(ECGroupPK key) throws Exception {
    ECGroup eCGroup = getCachedObjectByPrimaryKey(key);
    if (eCGroup != null) {
      return eCGroup;
    }
    ResultSet rs = null;
    try {
      rs = getResultSet(key);
      return (ECGroup) getBusinessObject(rs);
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception e) {
          Log.error(e.getMessage());
        }
    }
  }

  /**
   * The returned ResultSet is already advanced onto the first matching row, so callers read it
   * without calling next(). When no row matches, the set is closed and FinderException is thrown.
   */
  public ResultSet getResultSet(ECGroupPK key) throws Exception {
    ResultSet rs = null;
    String pskey = "nl.quarara.timeconnect.db.ECGroup.findByPrimaryKey1";
    ECGroupPK inst = null;
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();
    PreparedStatement prep = null;
    try {
      prep = dbc.getPreparedStatement(pskey);
      if (prep == null) {
        prep = dbc.getPreparedStatement(pskey, " SELECT *  FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + pmd.getFieldName("environment", provider) + "=? AND " + pmd.getFieldName("columndefinition", provider) + "=? AND " + pmd.getFieldName("code", provider) + "=?");
      }
      prep.setInt(1, key.getEnvironment());
      prep.setInt(2, key.getColumndefinition());
      prep.setString(3, key.getCode());
      prep.executeQuery();
      rs = prep.getResultSet();
      if (!rs.next()) {
        try {
          rs.close();
        } catch (Exception ex) {
          Log.error(ex.getMessage());
        }
        throw new FinderException("Key not found");
      }
    } catch (SQLException e) {
      if (!(e instanceof JSQLException)) Log.error(e.getMessage());
      throw e;
    } finally {
      provider.returnConnection(dbc);
    }
    return rs;
  }

  public ECGroup getCachedObjectByPrimaryKey(ECGroupPK key) throws Exception {
    // Without a cache this returns null, which makes findByPrimaryKey go to the database.
    Cache cache = DBPersistenceManager.getCache();
    if (cache == null) {
      return null;
    }
    // This key format must stay identical to the one built in getBusinessObject. The parts are
    // separated by underscores: environment 1, columndefinition 23 and code "X" append "1_23_X"
    // after the DBId.
    Object o = cache.get(new String("510324806_" + dbd.getDBId() + key.getEnvironment() + "_" + key.getColumndefinition() + "_" + key.getCode()));
    return (ECGroup) o;
  }

  public ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  public PersistenceMetaData getPersistenceMetaData() {
    return pmd;
  }

  @Override
  public int generalUpdate(String setClause, String whereClause) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();
    try {
      String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider);
      return dbc.executeUpdate(update);
    } catch (SQLException e) {
      Log.error(e.getMessage());
      throw e;
    } finally {
      provider.returnConnection(dbc);
    }
  }

  @Override
  public int generalDelete(String whereClause) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();
    try {
      String delete = "DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
      return dbc.executeUpdate(delete);
    } catch (SQLException e) {
      Log.error(e.getMessage());
      throw e;
    } finally {
      provider.returnConnection(dbc);
    }
  }

  @Override
  public ECGroup getFirstObject(Query query) throws Exception {
    if (query == null) query = QueryFactory.create();
    int prevMax = query.getMaxObjects();
    query.setMaxObjects(1);
    try {
      return (ECGroup) ((QueryImplementation) query).execute(this, (short) 0);
    } catch (Exception e) {
      throw e;
    } finally {
      query.setMaxObjects(prevMax);
    }
  }

  @Override
  public Collection getCollection(Query query) throws Exception {
    if (query == null) query = QueryFactory.create(this, null, null, 1000);
    QueryImplementation queryImpl = (QueryImplementation) query;
    return (Collection) queryImpl.execute(this, (short) -1);
  }

  public ListIterator getListIterator(Query query) throws Exception {
    if (query == null) query = QueryFactory.create(this, null, null, 1000);
    QueryImplementation queryImpl = (QueryImplementation) query;
    return (ListIterator) queryImpl.execute(this, (short) -2);
  }

  @Override
  public Document getDocument(Query query) throws Exception {
    if (query == null) query = QueryFactory.create(this, null, null, 1000);
    QueryImplementation queryImpl = (QueryImplementation) query;
    return (Document) queryImpl.execute(this, (short) -3);
  }

  @Override
  public DocumentFragment getDocumentFragment(Query query) throws Exception {
    if (query == null) query = QueryFactory.create(this, null, null, 1000);
    QueryImplementation queryImpl = (QueryImplementation) query;
    return (DocumentFragment) queryImpl.execute(this, (short) -4);
  }

  @Override
  public ArrayList getDocumentFragmentArrayList(Query query) throws Exception {
    if (query == null) query = QueryFactory.create(this, null, null, 1000);
    QueryImplementation queryImpl = (QueryImplementation) query;
    return (ArrayList) queryImpl.execute(this, (short) -5);
  }

  /**
   * Reads from the current position to the end of the result set, sending each row through
   * getBusinessObject so that cached instances are reused instead of duplicated.
   */
  protected Collection getCollection(ResultSet rs) throws Exception {
    ArrayListImpl impl = new ArrayListImpl();
    while (rs.next()) {
      impl.add(getBusinessObject(rs));
    }
    return impl;
  }

  /**
   * Produces a document whose root element is "data", with one "ecgroup" child per row.
   */
  protected Document getDocument(ResultSet resultSet) throws Exception {
    Document document = domImplementation.createDocument("", "data", null);
    Element root = document.getDocumentElement();
    collectResultElements(resultSet, root, getConnectionProvider());
    return document;
  }

  /**
   * Same rows as getDocument but without a root element; the fragment belongs to a fresh document
   * that is not returned.
   */
  protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception {
    Document document = domImplementation.createDocument("", "data", null);
    DocumentFragment documentFragment = document.createDocumentFragment();
    collectResultElements(resultSet, documentFragment, getConnectionProvider());
    return documentFragment;
  }

  /**
   * Each row becomes its own fragment holding one "ecgroup" element; all fragments share a single
   * owner document.
   */
  protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    Document document = domImplementation.createDocument("", "data", null);
    ArrayListImpl impl = new ArrayListImpl();
    while (resultSet.next()) {
      DocumentFragment documentFragment = document.createDocumentFragment();
      Node rec = documentFragment.appendChild(document.createElement("ecgroup"));
      addBOFieldsToElement(resultSet, rec, provider);
      impl.add(documentFragment);
    }
    return impl;
  }

  /**
   * The pointer is set to 0 after filling so iteration starts at the first object.
   */
  protected ListIterator getListIterator(ResultSet rs) throws Exception {
    ListIteratorImpl impl = new ListIteratorImpl();
    while (rs.next()) {
      impl.add(getBusinessObject(rs));
    }
    impl.pointer = 0;
    return impl;
  }

  /**
   * Builds the same cache key as getCachedObjectByPrimaryKey, but from column values read with
   * getObject. An Integer 23 concatenates to "23", the same digits an int would give. On a miss, a
   * new ECGroup_Impl is built from the row and passed through DBPersistenceManager.cache, whose
   * return value is what the caller gets.
   */
  protected Object getBusinessObject(ResultSet rs) throws Exception {
    Cache cache = DBPersistenceManager.getCache();
    if (cache != null) {
      ConnectionProvider provider = getConnectionProvider();
      Object o = cache.get(new String("510324806_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("environment", provider)) + "_" + rs.getObject(pmd.getFieldName("columndefinition", provider)) + "_" + rs.getObject(pmd.getFieldName("code", provider))));
      if (o != null) return o;
    }
    return DBPersistenceManager.cache(createBusinessObject(rs));
  }

  private Object createBusinessObject(ResultSet rs) throws Exception {
    return new ECGroup_Impl(dbd, rs);
  }

  private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception {
    Document doc = root.getOwnerDocument();
    while (rs.next()) {
      Node rec = root.appendChild(doc.createElement("ecgroup"));
      addBOFieldsToElement(rs, rec, provider);
    }
  }

  /**
   * Writes fields in the order description, code, environment, columndefinition, and skips any
   * that are null or blank after trimming. Strings go into CDATA and numbers into text nodes. For
   * example, code "  AB " becomes a code element holding CDATA "AB"; a description of "   " adds
   * nothing; environment 0 still adds "0".
   */
  public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception {
    provider.getDBMapping();
    Document doc = rec.getOwnerDocument();
    Object o = null;
    String s = null;
    if ((s = rs.getString(pmd.getFieldName("description", provider))) != null) {
      s = s.trim();
      if (s.length() > 0) {
        Node el = rec.appendChild(doc.createElement("description"));
        el.appendChild(doc.createCDATASection(s));
      }
    }
    if ((s = rs.getString(pmd.getFieldName("code", provider))) != null) {
      s = s.trim();
      if (s.length() > 0) {
        Node el = rec.appendChild(doc.createElement("code"));
        el.appendChild(doc.createCDATASection(s));
      }
    }
    if ((o = rs.getObject(pmd.getFieldName("environment", provider))) != null) {
      s = String.valueOf(o).trim();
      if (s.length() > 0) {
        Node el = rec.appendChild(doc.createElement("environment"));
        el.appendChild(doc.createTextNode(s));
      }
    }
    if ((o = rs.getObject(pmd.getFieldName("columndefinition", provider))) != null) {
      s = String.valueOf(o).trim();
      if (s.length() > 0) {
        Node el = rec.appendChild(doc.createElement("columndefinition"));
        el.appendChild(doc.createTextNode(s));
      }
    }
  }

  public ExecutableQuery getExecutableQuery() {
    return QueryFactory.create(this);
  }

  /**
   * Key names in the same order as the primary key parts and the statement placeholders.
   */
  final static String[] keys = new String[] { "environment", "columndefinition", "code" };

  public String[] getKeyNames() {
    return keys;
  }

  /**
   * Four field descriptions plus a collection relation "groupValues" served by
   * ECColumnValueGroupManagerFactory. The array is built at class load, so that factory's
   * getInstance runs when this class initializes.
   */
  final static AttributeMeta[] attributes = new AttributeMeta[] { new FieldMetaImpl("description", "description", "description-short", "description-description", "text", java.lang.String.class, 35, 0, null, "false", "false", "", "", false, false, null, null), new FieldMetaImpl("code", "code", "code-short", "code-description", "text", java.lang.String.class, 15, 0, null, "false", "false", "", "", false, false, null, null), new FieldMetaImpl("environment", "environment", "environment-short", "environment-description", "number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null), new FieldMetaImpl("columndefinition", "columndefinition", "columndefinition-short", "columndefinition-description", "number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null), new CollectionRelationMetaImpl("groupValues", "group-values", "group-values-short", "group-values-description", ECColumnValueGroupManagerFactory.getInstance(), true) };

  public AttributeMeta[] getAttributes() {
    return attributes;
  }

  public Class getClassType() {
    return ECGroup.class;
  }

  /**
   * The "code" column serves as the display name; "description" serves as the description field.
   */
  public String getNameField() {
    return "code";
  }

  public String getDescriptionField() {
    return "description";
  }

  public String getTextKey() {
    return "e-c-group";
  }

  public String getTextKeyShort() {
    return "e-c-group-short";
  }

  public String getTextKeyDescription() {
    return "e-c-group-description";
  }

  /**
   * Linear search by exact name that returns the first match. A null name, or one that matches
   * nothing, gives null; "groupValues" finds the relation entry.
   */
  public AttributeMeta getAttribute(String name) {
    if (attributes == null || name == null) return null;
    for (int i = 0; i < attributes.length; i++) {
      if (name.equals(attributes[i].getName())) return attributes[i];
    }
    return null;
  }
}
