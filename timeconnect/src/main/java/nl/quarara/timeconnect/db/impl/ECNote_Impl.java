/*
 * A persistent note row with Note, transactionnumber and environment columns, where the last two
 * form the key. Setters call preSet before changing a field and autoUpdate after it; autoUpdate
 * saves at once unless the object is under construction, held, or deferred to an
 * AtomicDBTransaction. currentDBImage holds the column values last read or written, and update()
 * matches on them to detect changes by another user. transactionImage snapshots the state at the
 * first write in a transaction, and the transaction's commit and rollback callbacks use it. The
 * key getters call assureStorage, so reading a key of an unsaved object can insert it first.
 */
package nl.quarara.timeconnect.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransactionListener;
import nl.quarara.jsql.exception.CreateException;
import nl.quarara.jsql.exception.DeletedException;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.InvalidStateException;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.exception.UpdateException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.timeconnect.db.ECNote;
import nl.quarara.timeconnect.db.ECNoteDataBean;
import nl.quarara.timeconnect.db.ECNotePK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECTransactionPK;

import org.w3c.dom.DOMImplementation;

public class ECNote_Impl implements ECNote, BusinessObject_Impl, DBTransactionListener {

  /**
   * Application name used to look up the default DBData in the no-argument constructor.
   */
  private final static String APPLICATION = "tc";

  /**
   * Supplies the provider-specific table and column names; all instances share it.
   */
  private final static PersistenceMetaData pmd = PersistenceMetaDataECNote.getInstance();

  /**
   * Used only by setTransactions to copy attributes by name from the related object.
   */
  private final static AttributeAccessor generalAccessor = new AttributeAccessor();

  protected final static boolean verbose;
  protected final static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  protected final static boolean autoUpdate = true;
  protected final static boolean cacheRelations = DBConfig.getCacheObjectRelations();

  /**
   * When true and the provider is an AtomicDBTransaction, autoUpdate registers the object for a
   * later save instead of saving now.
   */
  protected final static boolean deferUpdates = DBConfig.getDeferUpdates();

  static {
    verbose = Log.debug();
  }

  /**
   * True while registered with the transaction for a deferred save; cleared by save, commit and
   * rollback.
   */
  protected boolean updateDefered;
  /**
   * Suppresses the save in autoUpdate; set(bean) raises it while its three setters run.
   */
  protected boolean holdUpdate;
  protected boolean dirty;
  protected boolean stored;
  protected boolean deleted;
  /**
   * Makes preSet and autoUpdate return at once, so constructors can fill fields without touching
   * the database.
   */
  protected boolean underConstruction;
  protected boolean participatingInTransaction;
  protected int hashCode;
  /**
   * Maps a relation name to its related object or list; transient, so it is not serialized.
   */
  protected transient HashMap relationalCache;
  /**
   * Snapshot restored by rollback; it exists only when the provider is an AtomicDBTransaction.
   */
  private TransactionImage transactionImage;
  /**
   * Values used in the WHERE clause of update(); it is null after loadData until preSet or a save
   * creates it.
   */
  private DBImage currentDBImage;

  protected DBData dbd;
  protected String note;
  protected long transactionnumber;
  protected int environment;
  protected transient ECTransaction transientTransactions;

  protected ECNote_Impl() throws Exception {
    this(DBData.getDefaultDBData(APPLICATION));
  }

  protected ECNote_Impl(DBData _dbd) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
  }

  /**
   * The key setters run under underConstruction, so nothing is written here; the note stays "".
   * Passing 0 for both keys leaves the fields unchanged because the setters return early.
   */
  protected ECNote_Impl(DBData _dbd, long _transactionnumber, int _environment) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();

    try {
      underConstruction = true;

      setTransactionnumber(_transactionnumber);

      setEnvironment(_environment);
    }
    finally {
      underConstruction = false;
    }

  }

  protected ECNote_Impl(DBData _dbd, ECNoteDataBean bean) throws Exception {
    dbd = _dbd;
    // The exact class name is required, so a subclass of the bean is rejected.
    if (!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECNoteDataBean"))
      throw new IllegalArgumentException("JSQL: Tried to instantiate ECNote with " + bean.getClass().getName() + "!! Use nl.quarara.timeconnect.db.ECNoteDataBean instead !");
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setNote(bean.getNote());
      setTransactionnumber(bean.getTransactionnumber());
      setEnvironment(bean.getEnvironment());
    }
    finally {
      underConstruction = false;
    }
  }

  /**
   * Constructor for creating non-new ECNote instances
   */
  public ECNote_Impl(DBData _dbd, ResultSet rs) throws Exception {
    // The ResultSet must already be positioned on a row; setting stored marks the object as an
    // existing row, so later saves run update() and not insert().
    dbd = _dbd;
    loadData(rs);
    stored = true;
  }

  public void loadData(ResultSet rs) throws Exception {
    // Fields are reset first, so any column that is absent from the row keeps the default value.
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();

    note = rs.getString(pmd.getFieldName("Note", provider));
    transactionnumber = rs.getLong(pmd.getFieldName("transactionnumber", provider));
    environment = rs.getInt(pmd.getFieldName("environment", provider));

    // Dropping the image makes the next preSet capture the freshly loaded values as the WHERE
    // values.
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  /**
   * The getters may insert an unsaved object before the key is built.
   */
  public Object getPrimaryKey() throws Exception {
    ECNotePK key = new ECNotePK();
    key.setTransactionnumber(getTransactionnumber());
    key.setEnvironment(getEnvironment());
    return key;
  }

  /**
   * Getter for the Note attribute.
   */
  public String getNote() throws Exception {
    // Unlike the key getters, this getter does not call assureStorage.
    return note;
  }

  /**
   * Getter for the transactionnumber attribute.
   */
  public long getTransactionnumber() throws Exception {
    assureStorage();
    return transactionnumber;
  }

  /**
   * Getter for the environment attribute.
   */
  public int getEnvironment() throws Exception {
    assureStorage();
    return environment;
  }

  /**
   * Getter for the Transactions relation attribute.
   */
  public ECTransaction getTransactions() throws Exception {
    // A cached null is returned as null, and a cached deleted object reads as null too. When
    // relation caching is off, each call repeats the lookup.
    if (isCachedRelation("Transactions")) return (ECTransaction) getCachedRelationObject("Transactions");

    ECTransactionPK primaryKey = new ECTransactionPK();

    // A zero environment or transactionnumber means there is no related transaction; null is
    // cached for it. With environment 3 and number 42, the lookup uses the key (3, 42).
    if (getEnvironment() == 0)
      return (ECTransaction) addCachedRelationObject("Transactions", null);
    primaryKey.setEnvironment(getEnvironment());

    if (getTransactionnumber() == 0)
      return (ECTransaction) addCachedRelationObject("Transactions", null);
    primaryKey.setTransactionNumber(getTransactionnumber());

    try {
      return (ECTransaction) addCachedRelationObject("Transactions",
           ((ECTransactionManager_Impl) ECTransactionManager_Impl.getInstance(dbd)).findByPrimaryKey(primaryKey)
      );
    } catch (FinderException fe) {
      // A missing row returns null and is not cached, so the next call searches again.
      return null;
    }
  }

  /**
   * Setter for the Note attribute.
   */
  public void setNote(String _note) throws Exception {
    // Null is stored as "", so setNote(null) on an empty note does nothing.
    if (_note == null) _note = "";
    if (_note.equals(getNote())) return;
    preSet();
    note = _note;
    autoUpdate();
  }

  public void setTransactionnumber(long _transactionnumber) throws Exception {
    // The comparison calls the getter, which may insert the object first. A key change is written
    // by update(), which matches the row on the old key held in the image.
    if (_transactionnumber == getTransactionnumber()) return;
    preSet();

    transactionnumber = _transactionnumber;
    autoUpdate();
  }

  public void setEnvironment(int _environment) throws Exception {
    if (_environment == getEnvironment()) return;
    preSet();

    environment = _environment;
    autoUpdate();
  }

  /**
   * Setter for the Transactions relation attribute.
   */
  public void setTransactions(ECTransaction object) throws Exception {
    // preSet runs after the field assignment, so the transaction check can fail after
    // transientTransactions has changed.
    transientTransactions = object;
    preSet();
    if (object != null) {
      ((BusinessObject) object).assureStorage();
      generalAccessor.setAttribute(this, "environment", generalAccessor.getObjectAttribute(object, "environment"));
      generalAccessor.setAttribute(this, "transactionnumber", generalAccessor.getObjectAttribute(object, "transactionNumber"));
    }
    // With a null object the key stays unchanged but the object is still marked dirty and saved.
    autoUpdate();

    addCachedRelationObject("Transactions", object);
  }

  /**
   * Sets the defaults "", 0 and 0 that constructors and loadData start from.
   */
  private void initializeTheImplementationClass() throws Exception {
    note = "";
    transactionnumber = 0;
    environment = 0;
  }

  protected void updateDBImage() throws Exception {

    if (currentDBImage == null) currentDBImage = new DBImage();

    currentDBImage.note = note;
    currentDBImage.transactionnumber = transactionnumber;
    currentDBImage.environment = environment;
    // The transaction image is taken only on the first write of a transaction, so it keeps the
    // pre-transaction state.
    updateTransactionImage();
  }

  private void autoUpdate() throws Exception {
    // Order matters: deferUpdate runs before holdUpdate is tested, so a held change is still
    // registered for deferral.
    if (underConstruction) return;

    if (deleted) throw new InvalidStateException("ECNote is deleted!");

    dirty = true;
    if (!deferUpdate()) if (!holdUpdate) if (autoUpdate) save();
  }

  public void assureStorage() throws Exception {
    // holdUpdate is lowered only for this call, so an unsaved object is inserted even inside
    // set(bean). A deferred or under-construction object stays unsaved.
    if (!stored && !updateDefered) {
      boolean pre = holdUpdate;
      holdUpdate = false;
      autoUpdate();
      holdUpdate = pre;
    }
  }

  public void delete() throws Exception {
    if(deleted) return;

    // An object that was never stored is only flagged as deleted; no SQL is run.
    if (stored) {
      ConnectionProvider provider = getConnectionProvider();
      // Registering as a listener makes the transaction call commit or rollback on this object
      // later.
      if (!participatingInTransaction && provider instanceof AtomicDBTransaction) {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
        updateDefered = false;
      }

      ECNotePK key = new ECNotePK();
      key.setTransactionnumber(getTransactionnumber());
      key.setEnvironment(getEnvironment());
      ((ECNoteManager_Impl) ECNoteManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
    }

    deleted = true;
  }

  public void refreshData() throws Exception {
    // Pending changes are saved first, and save throws if the object is deleted.
    save();
    relationalCache = null;
    ResultSet rs = null;
    try {
      rs = ((ECNoteManager_Impl) ECNoteManager_Impl.getInstance(dbd)).getResultSet((ECNotePK) getPrimaryKey());
      // A missing row turns into DeletedException; an error when closing the result set is only
      // logged.
      loadData(rs);
    }
    catch (FinderException e) {
      throw new DeletedException("Deleted by other user");
    }
    finally {

      try {
        if (rs != null) rs.close();
      } catch (Exception e) {
        Log.error(e.getMessage());
      }
    }

  }

  public int hashCode() {
    if (hashCode == 0) {
      try {
        // The hash is computed once and kept, so later key changes do not alter it; a result of 0
        // is recomputed on each call. Example: DB id 1, transactionnumber 42, environment 3 hash
        // the string "-953163445_142_3".
        hashCode = new String("-953163445_" + dbd.getDBId() + transactionnumber + "_" + environment).hashCode();
      } catch (Exception e) {
        // Checked exceptions from the DB id lookup are rethrown unchecked because hashCode cannot
        // declare them.
        throw new RuntimeException(e.getMessage());
      }
    }
    return hashCode;
  }

  /**
   * Returns the ECNoteDataBean formed from this ECNote instance.
   *
   * @return the ECNoteDataBean formed from this ECNote instance.
   */
  public ECNoteDataBean getDataBean() throws Exception {
    // Each call returns a new bean; the key getters may insert an unsaved object.
    return getDataBean(null);
  }

  /**
   * Returns the ECNoteDataBean formed from this ECNote instance.
   *
   * @return the ECNoteDataBean formed from this ECNote instance.
   */
  public ECNoteDataBean getECNoteDataBean() throws Exception {
    return getDataBean(null);
  }

  private ECNoteDataBean getDataBean(ECNoteDataBean bean) throws Exception {
    // Fills the given bean, or a new one when null is passed.
    if (bean == null) bean = new ECNoteDataBean();

    bean.setNote(getNote());
    bean.setTransactionnumber(getTransactionnumber());
    bean.setEnvironment(getEnvironment());
    return bean;
  }

  /**
   * ECNote equality means that both primary keys are equal.
   */
  public boolean equals(Object object) {
    // Keys are compared first, then class, then DB id. The getters may insert either object, and
    // their failures become RuntimeExceptions.
    try {
      if (object == null) return false;
      if (!(object instanceof ECNote_Impl)) return false;
      ECNote_Impl bo = (ECNote_Impl) object;

      if (bo.getTransactionnumber() != (long) getTransactionnumber()) return false;

      if (bo.getEnvironment() != (int) getEnvironment()) return false;

      if (bo.getClass() != this.getClass()) return false;

      if (bo.getDBId() == getDBId()) return true;

    } catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
    return false;
  }

  /**
   * Updates this ECNote.
   */
  public void update(ECNoteDataBean bean) throws Exception {
    set(bean);
  }

  /**
   * Updates this ECNote.
   */
  public void set(ECNoteDataBean bean) throws Exception {
    // preSet runs once, and holdUpdate keeps the three setters from saving one at a time. The old
    // value is restored in finally, so an outer hold is kept; the single autoUpdate at the end
    // then writes all changes.
    preSet();

    boolean pre = holdUpdate;
    try {
      holdUpdate = true;
      setNote(bean.getNote());
      setTransactionnumber(bean.getTransactionnumber());
      setEnvironment(bean.getEnvironment());
    } catch (Exception e) {
      throw e;
    } finally {
      holdUpdate = pre;
    }
    autoUpdate();
  }

  /**
   * Saves the ECNote to persistent storage.
   */
  public void save() throws Exception {

    if (deleted) throw new InvalidStateException(-1, "ECNote is deleted!");

    // A stored object that is not dirty is not written at all.
    if (!stored) {
      insert();
    } else {
      if (dirty) update();
    }
    updateDefered = false;
  }

  /**
   * Updates the ECNote to persistent storage
   *
   * @exception java.sql.SQLException
   * @exception nl.quarara.jsql.exception.JSQLException
   */
  private void update() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    DBImage image = currentDBImage;
    // The prepared statement is cached on the connection under this key and built only on the
    // first use.
    StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECNote.save");
    try {
      PreparedStatement prep = (PreparedStatement) dbc.getPreparedStatement(key.toString());
      if (prep == null) {
        prep = (PreparedStatement) dbc.getPreparedStatement(key.toString(),
            " UPDATE "+provider.getPrefix()+ pmd.getTableName(provider)+ " SET "+pmd.getFieldName("Note", provider)+ " = ? , " +
                      pmd.getFieldName("transactionnumber", provider)+ " = ? , " +
                      pmd.getFieldName("environment", provider)+ " = ?  WHERE " +
                      pmd.getFieldName("Note", provider)+ " = ?  AND  " +
                      pmd.getFieldName("transactionnumber", provider)+ " = ?  AND  " +
                      pmd.getFieldName("environment", provider)+ " = ? "
        );
      }
      // The three new values are bound first and then the three image values, matching the SET and
      // WHERE placeholders in order.
      int parmIndex = 1;
      prep.setObject(parmIndex++, note, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Long(transactionnumber), mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++, new Integer(environment), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, image.note, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Long(image.transactionnumber), mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++, new Integer(image.environment), mapping.getJDBCTypeFor("int"));
      int n = prep.executeUpdate();
      if (n == 0) {
        // rollback(true) restores the fields from the transaction image before the exception is
        // raised.
        rollback(true);
        throw new UpdateException("ECNote modified by other user!", this);
      }
      // The image now holds the values just written, so the next update matches on them.
      updateDBImage();
      dirty = false;
      stored = true;
      if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    } catch (Exception e) {
      if (!(e instanceof JSQLException)) Log.error(e.getMessage());
      throw e;
    } finally {
      // The connection is returned whether the update succeeds or fails.
      provider.returnConnection(dbc);
    }
  }

  /**
   * Inserts the ECNote to persistent storage.
   *
   * @exception java.sql.SQLException,
   * @exception nl.quarara.jsql.exception.JSQLException
   */
  private void insert() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    // Marked stored before the statement runs, so getters reached during the insert (they call
    // assureStorage) do not start a second insert. The catch blocks reset it on failure.
    stored = true;
    DBConnection dbc;
    try {
      if (provider instanceof AtomicDBTransaction)
        dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
      else
        dbc = provider.getConnection();
    } catch (Exception e) {
      stored = false;
      throw e;
    }
    try {
      PreparedStatement prep = (PreparedStatement) dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECNote.insert");
      if (prep == null) {
        prep = (PreparedStatement) dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECNote.insert",
              "INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) +
                    " ( " + pmd.getFieldName("Note", provider)+ ", " + pmd.getFieldName("transactionnumber", provider)+ ", " + pmd.getFieldName("environment", provider)+ ") VALUES (?,?,?)"
        );
      }
      prep.setObject(1, note, mapping.getJDBCTypeFor("String"));
      prep.setObject(2, new Long(transactionnumber), mapping.getJDBCTypeFor("long"));
      prep.setObject(3, new Integer(environment), mapping.getJDBCTypeFor("int"));
      prep.executeUpdate();
      // stored is briefly false while the image is taken, so the transaction image records the
      // object as new. A rollback then marks it unstored and removes it from the cache.
      stored = false;
      updateDBImage();
      stored = true;
      dirty = false;
      // Only inserted objects are added to the persistence cache here.
      DBPersistenceManager.cache(this);
      if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    } catch(CreateException e) {

      // A CreateException is rethrown without logging; other exceptions are logged first.
      stored = false;
      throw e;
    } catch(Exception e) {

      stored = false;
      Log.error(e.getMessage());
      throw e;
    } finally {
      provider.returnConnection(dbc);
    }
  }

  public void preSet() throws Exception {
    // preSet must run before a field changes: for a stored object without an image, it captures
    // the values still in the database for the WHERE clause.
    if (underConstruction) return;
    validateProvider();
    if (currentDBImage == null && stored) updateDBImage();
    dirty = true;
  }

  private void validateProvider() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    // Changes are refused while a transaction provider is set but not active.
    if (provider instanceof AtomicDBTransaction && !((AtomicDBTransaction) provider).isActive())
      throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
  }

  protected void updateTransactionImage() throws Exception {
    updateTransactionImage(false);
  }

  /**
   * Only acts with an AtomicDBTransaction provider. Without forse it takes the snapshot once;
   * commit forces a refresh. currentDBImage must already exist.
   */
  protected void updateTransactionImage(boolean forse) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction) {
      if (transactionImage == null) transactionImage = new TransactionImage();
      if (transactionImage.dbImage == null) transactionImage.dbImage = new DBImage();
      transactionImage.dbImage.note = currentDBImage.note;
      transactionImage.dbImage.transactionnumber = currentDBImage.transactionnumber;
      transactionImage.dbImage.environment = currentDBImage.environment;
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

  public void rollback(boolean includeBOFields) throws Exception {

    // Cached relations may refer to rolled-back state, so they are dropped.
    if (relationalCache != null) relationalCache.clear();

    updateDefered = false;

    // Without a transaction image the object only took part through a delete, which is undone.
    if (transactionImage == null) {
      deleted = false;
      participatingInTransaction = false;
      return;
    }

    // The WHERE values return to the snapshot. includeBOFields also restores the visible fields,
    // as after a failed update.
    currentDBImage.note = transactionImage.dbImage.note;
    currentDBImage.transactionnumber = transactionImage.dbImage.transactionnumber;
    currentDBImage.environment = transactionImage.dbImage.environment;

    if (includeBOFields) {
      note = transactionImage.dbImage.note;
      transactionnumber = transactionImage.dbImage.transactionnumber;
      environment = transactionImage.dbImage.environment;
    }
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;
    // An object that was new at the snapshot leaves the cache, since its row is gone.
    if (!stored) DBPersistenceManager.removeFromCache(this);
  }

  public void commit() throws Exception {

    // A committed delete leaves the cache; otherwise the snapshot is replaced so a later rollback
    // returns to this committed state.
    if (deleted) {
      DBPersistenceManager.removeFromCache(this);
    } else {
      updateTransactionImage(true);
    }
    participatingInTransaction = false;
    updateDefered = false;
  }

  public PersistenceMetaData getPersistenceMetaData() {
    return pmd;
  }

  public boolean isDeleted() {
    return deleted;
  }

  public int getDBId() {
    return dbd.getDBId();
  }

  public DBData getDBData() {
    return dbd;
  }

  protected boolean deferUpdate() throws Exception {
    // Registers only once per deferral. Without an AtomicDBTransaction it returns false, so
    // autoUpdate saves at once.
    if (!deferUpdates) return false;

    if (!updateDefered) {
      ConnectionProvider provider = getConnectionProvider();

      if (provider instanceof AtomicDBTransaction) {
        ((AtomicDBTransaction) provider).setDeferedForUpdate(this);
        updateDefered = true;
      }
    }
    return updateDefered;
  }

  protected boolean isCachedRelation(String relation) {
    return relationalCache == null ? false : relationalCache.containsKey(relation);
  }

  public Object addCachedRelationObject(String relation, Object object) {
    // With relation caching off nothing is stored and the object is simply returned, which lets
    // getters wrap their result in this call.
    if (!cacheRelations) return object;

    if (relationalCache == null) relationalCache = new HashMap();
    // Lists are fixated before they are cached.
    if (object instanceof ArrayListImpl) ((ArrayListImpl) object).fixate();
    relationalCache.put(relation, object);
    return object;
  }

  protected Object getCachedRelationObject(String relation) {

    if (relationalCache == null) {
      return null;
    }

    Object o = relationalCache.get(relation);

    // A cached object deleted since caching reads as null.
    if (o instanceof BusinessObject_Impl) {
      return (((BusinessObject_Impl) o).isDeleted() ? null : o);
    }
    else {
      if (o instanceof ArrayListImpl) {

        // Works on a copy, so the cached list keeps its deleted entries.
        ArrayList list = ((ArrayListImpl) o).getBaseCopy();
        for (int x = 0; x < list.size(); x++) {
           // x-- offsets the shift after a removal: for [a deleted, b], a goes, x becomes 0 again,
           // and b is checked.
           if (((BusinessObject_Impl) list.get(x)).isDeleted()) list.remove(x--);
         }
         return list;
      }
      else {
        return o;
      }
    }

  }

  public void clearCachedRelation(String relation) {
    if (relationalCache != null) relationalCache.remove(relation);
  }

  /**
   * Column values as last written or read, used for WHERE matching and in snapshots.
   */
  private static final class DBImage implements Serializable {
    private String note;
    private long transactionnumber;
    private int environment;
  }
  /**
   * State at the snapshot: the column values and the stored and deleted flags that rollback
   * restores.
   */
  private static final class TransactionImage implements Serializable {
    private DBImage dbImage;
    boolean stored;
    boolean deleted;

  }
}
