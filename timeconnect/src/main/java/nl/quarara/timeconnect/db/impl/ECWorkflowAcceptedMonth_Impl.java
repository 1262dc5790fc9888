/*
 * Maps one row of a table keyed by environment, year, month and preselect to a business object
 * that writes itself to the database as its fields change. Each setter runs preSet, assigns the
 * value, then calls autoUpdate, which calls save unless updates are held or deferred. save inserts
 * a new row or runs an optimistic UPDATE whose WHERE clause matches every column against
 * currentDBImage. With an AtomicDBTransaction provider the object joins the transaction as a
 * listener and keeps transactionImage as the baseline that rollback restores and commit refreshes.
 * Key getters call assureStorage, so reading a key of an unsaved object can insert it.
 */
package nl.quarara.timeconnect.db.impl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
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
import nl.quarara.timeconnect.db.ECWorkflowAcceptedMonth;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedMonthDataBean;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedMonthPK;

import org.w3c.dom.DOMImplementation;

/**
 * Persistence state rests on three flags: stored (a row exists), dirty (set by preSet and
 * autoUpdate, cleared after a successful write) and deleted (later changes and saves throw).
 * updateDefered and holdUpdate decide whether a change is written at once.
 */
public class ECWorkflowAcceptedMonth_Impl implements ECWorkflowAcceptedMonth, BusinessObject_Impl, DBTransactionListener {
  private final static String APPLICATION = "tc";
  /**
   * Table and column names are looked up here for each connection provider rather than written
   * into the SQL text.
   */
  private final static PersistenceMetaData pmd = PersistenceMetaDataECWorkflowAcceptedMonth.getInstance();
  private final static AttributeAccessor generalAccessor = new AttributeAccessor();

  protected static final boolean verbose = Log.debug();
  protected static final org.w3c.dom.DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  protected final static boolean autoUpdate = true;  
  /**
   * When false, addCachedRelationObject returns its argument without storing it, so
   * isCachedRelation stays false.
   */
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  /**
   * When true, deferUpdate registers the object with an AtomicDBTransaction instead of saving on
   * each change.
   */
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
  /**
   * True once the object is registered as deferred with the transaction; it also stops
   * assureStorage from inserting. save, rollback and commit clear it.
   */
  protected boolean updateDefered;


  /**
   * Set by set(bean) so the individual setters only mark the object dirty and one save runs at the
   * end; assureStorage lifts it for the length of its own call.
   */
  protected boolean holdUpdate;
  /**
   * save issues an UPDATE for a stored object only while this is true.
   */
  protected boolean dirty;
  /**
   * Set by the ResultSet constructor and after a successful insert, and restored from
   * transactionImage on rollback.
   */
  protected boolean stored;
  protected boolean deleted;
  /**
   * Suppresses preSet and autoUpdate while constructors copy initial values, so building an object
   * never touches the database.
   */
  protected boolean underConstruction;
  /**
   * True while registered as a listener with the current AtomicDBTransaction; it prevents adding
   * the listener twice and is cleared by commit and rollback.
   */
  protected boolean participatingInTransaction;
  /**
   * Zero means not yet computed; hashCode fills it on the first call.
   */
  protected int hashCode;
  
  /**
   * Maps relation names to cached related objects or lists; refreshData and rollback clear it, and
   * being transient it is skipped by Java serialization.
   */
  protected transient HashMap relationalCache;
  
  /**
   * Baseline captured at the first image update inside a transaction and refreshed on commit;
   * rollback copies it back into currentDBImage and, if asked, into the fields.
   */
  private TransactionImage transactionImage;
  /**
   * Values last known to be in the table. preSet fills it before the first change to a stored
   * object, and update uses it in its WHERE clause to detect concurrent changes. loadData sets it
   * back to null.
   */
  private DBImage         currentDBImage;

  // Table fields
  protected DBData dbd;
  protected int environment;
  protected int year;
  protected int month;
  protected String preselect;
  protected String name;
  protected int coldef;
  protected BigDecimal norm;
  protected BigDecimal hours;
  protected BigDecimal hoursBillable;
  protected BigDecimal expenses;
  protected BigDecimal expenses2;
  protected int visits;
  protected boolean totallyAccepted;
  protected boolean hasNotAcceptedData;
  protected int managerUsernumber;
  
  /**
   * Uses the default DBData of the "tc" application; fields start at their zero defaults and no
   * row exists yet.
   */
  protected ECWorkflowAcceptedMonth_Impl() throws java.lang.Exception {
    this(DBData.getDefaultDBData(APPLICATION));
  }
  
  /**
   * The object starts unstored; it is inserted on the first save, including one triggered by a key
   * getter.
   */
  protected ECWorkflowAcceptedMonth_Impl(DBData _dbd) throws java.lang.Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
  }
    
  /**
   * Constructor with attributes
   * @param _dbd
   * @param _environment
   * @param _year
   * @param _month
   * @param _preselect
   * @throws java.lang.Exception
   */
  protected ECWorkflowAcceptedMonth_Impl(DBData _dbd,int _environment,int _year,int _month,String _preselect) throws java.lang.Exception {
    // Fields are reset before underConstruction is set, so the setters below only assign; the row
    // is not written until save or a key getter runs.
    dbd = _dbd;
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setEnvironment(_environment);
      setYear(_year);
      setMonth(_month);
      setPreselect(_preselect);
    } finally {
      underConstruction = false;
    }
  }

  /**
   * Copies every field from the bean without touching the database; null strings and decimals in
   * the bean become "" and 0.00 through the setters.
   */
  protected ECWorkflowAcceptedMonth_Impl(DBData _dbd,ECWorkflowAcceptedMonthDataBean bean) throws Exception {
    dbd = _dbd;
    // The class name must match exactly, so even a subclass of the data bean is rejected with
    // IllegalArgumentException.
    if (!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECWorkflowAcceptedMonthDataBean")) {
      throw new IllegalArgumentException("JSQL: Tried to instantiate ECWorkflowAcceptedMonth with " + bean.getClass().getName() + "!! Use nl.quarara.timeconnect.db.ECWorkflowAcceptedMonthDataBean instead !");
    }
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      this.setEnvironment(bean.getEnvironment());
      this.setYear(bean.getYear());
      this.setMonth(bean.getMonth());
      this.setPreselect(bean.getPreselect());
      this.setName(bean.getName());
      this.setColdef(bean.getColdef());
      this.setNorm(bean.getNorm());
      this.setHours(bean.getHours());
      this.setHoursBillable(bean.getHoursBillable());
      this.setExpenses(bean.getExpenses());
      this.setExpenses2(bean.getExpenses2());
      this.setVisits(bean.getVisits());
      this.setTotallyAccepted(bean.getTotallyAccepted());
      this.setHasNotAcceptedData(bean.getHasNotAcceptedData());
      this.setManagerUsernumber(bean.getManagerUsernumber());
    } finally {
      underConstruction = false;
    }
  }
  
  /**
   * @param _dbd
   * @param rs
   * @throws java.lang.Exception
   */
  public ECWorkflowAcceptedMonth_Impl(DBData _dbd, ResultSet rs) throws java.lang.Exception {
    // Builds an object for an existing row: loadData reads the current ResultSet row, and stored
    // is set afterwards so no insert follows.
    dbd = _dbd;
    loadData(rs);
    stored = true;
  }

  /**
   * @param rs
   * @throws java.lang.Exception
   */
  public void loadData(ResultSet rs) throws java.lang.Exception {
    // Every field is reset first, then each column is read by the name pmd gives for this
    // provider. Values are assigned directly, bypassing the setters, so a SQL NULL in a string or
    // decimal column stays null, while int and boolean columns read as 0 or false under JDBC
    // rules.
    initializeTheImplementationClass();
    
    ConnectionProvider provider = getConnectionProvider();
    
    environment = rs.getInt(pmd.getFieldName( "environment", provider));
    year = rs.getInt(pmd.getFieldName( "year", provider));
    month = rs.getInt(pmd.getFieldName( "month", provider));
    preselect = rs.getString(pmd.getFieldName( "preselect", provider));
    name = rs.getString(pmd.getFieldName( "name", provider));
    coldef = rs.getInt(pmd.getFieldName( "coldef", provider));
    norm = rs.getBigDecimal(pmd.getFieldName( "norm", provider));
    hours = rs.getBigDecimal(pmd.getFieldName( "hours", provider));
    hoursBillable = rs.getBigDecimal(pmd.getFieldName( "hoursBillable", provider));
    expenses = rs.getBigDecimal(pmd.getFieldName( "expenses", provider));
    expenses2 = rs.getBigDecimal(pmd.getFieldName( "expenses2", provider));
    visits = rs.getInt(pmd.getFieldName( "visits", provider));
    totallyAccepted = rs.getBoolean(pmd.getFieldName( "totallyAccepted", provider));
    hasNotAcceptedData = rs.getBoolean(pmd.getFieldName( "hasNotAcceptedData", provider));
    managerUsernumber = rs.getInt(pmd.getFieldName( "managerUsernumber", provider));

    // With the image dropped, the next preSet snapshots these freshly loaded values as the
    // database state.
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  /**
   * Built through the key getters, so calling this on an unsaved object can insert its row first.
   */
  public Object getPrimaryKey() throws Exception {
    ECWorkflowAcceptedMonthPK key = new ECWorkflowAcceptedMonthPK();
    key.setEnvironment( getEnvironment());
    key.setYear( getYear());
    key.setMonth( getMonth());
    key.setPreselect( getPreselect());
    return key;
  }

  // Interface : ECWorkflowAcceptedMonth
  public int getEnvironment() throws Exception {
    // For an object that is neither stored nor deferred this saves it before returning; while
    // underConstruction is set, autoUpdate returns without saving.
    assureStorage();
    return environment;
  }

  public int getYear() throws Exception {
    assureStorage();
    return year;
  }

  public int getMonth() throws Exception {
    assureStorage();
    return month;
  }

  public String getPreselect() throws Exception {
    assureStorage();
    return preselect;
  }

  /**
   * Non-key getters return the field directly and never trigger storage.
   */
  public String getName() throws Exception {
    return name;
  }

  public int getColdef() throws Exception {
    return coldef;
  }

  public BigDecimal getNorm() throws Exception {
    return norm;
  }

  public BigDecimal getHours() throws Exception {
    return hours;
  }

  public BigDecimal getHoursBillable() throws Exception {
    return hoursBillable;
  }

  public BigDecimal getExpenses() throws Exception {
    return expenses;
  }

  public BigDecimal getExpenses2() throws Exception {
    return expenses2;
  }

  public int getVisits() throws Exception {
    return visits;
  }

  public boolean getTotallyAccepted() throws Exception {
    return totallyAccepted;
  }

  public boolean getHasNotAcceptedData() throws Exception {
    return hasNotAcceptedData;
  }

  public int getManagerUsernumber() throws Exception {
    return managerUsernumber;
  }

  public void setEnvironment(int _environment) throws Exception {
    // An equal value returns early, so no preSet, dirty mark or save happens. The getter call
    // itself runs assureStorage, which may insert an unsaved object before the new value is
    // assigned.
    if( _environment == getEnvironment()) { return; }
    preSet();
    environment = _environment;

    autoUpdate();

  }

  public void setYear(int _year) throws Exception {
    if( _year == getYear()) { return; }
    preSet();
    year = _year;

    autoUpdate();

  }

  public void setMonth(int _month) throws Exception {
    if( _month == getMonth()) { return; }
    preSet();
    month = _month;

    autoUpdate();

  }

  public void setPreselect(String _preselect) throws Exception {
    // Null becomes the empty string, so setting null over "" is a no-op and this setter never
    // stores null.
    if( _preselect == null) { _preselect = ""; }
    // Compared with equals, so equal text held in a different String instance is not treated as a
    // change.
    if( _preselect.equals( getPreselect())) { return; }
    preSet();
    preselect = _preselect;

    autoUpdate();

  }

  public void setName(String _name) throws Exception {
    if( _name == null) { _name = ""; }
    if( _name.equals( getName())) { return; }
    preSet();
    name = _name;

    autoUpdate();

  }

  public void setColdef(int _coldef) throws Exception {
    if( _coldef == getColdef()) { return; }
    preSet();
    coldef = _coldef;

    autoUpdate();

  }

  public void setNorm(BigDecimal _norm) throws Exception {
    // Null becomes 0.00 with scale 2. BigDecimal.equals compares scale too, so setting 1.5 while
    // 1.50 is held counts as a change and triggers a save.
    if( _norm == null ) { _norm = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);
  }
    if( _norm.equals( getNorm())) { return; }
    preSet();
    norm = _norm;

    autoUpdate();

  }

  public void setHours(BigDecimal _hours) throws Exception {
    if( _hours == null ) { _hours = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);
  }
    if( _hours.equals( getHours())) { return; }
    preSet();
    hours = _hours;

    autoUpdate();

  }

  public void setHoursBillable(BigDecimal _hoursBillable) throws Exception {
    if( _hoursBillable == null ) { _hoursBillable = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);
  }
    if( _hoursBillable.equals( getHoursBillable())) { return; }
    preSet();
    hoursBillable = _hoursBillable;

    autoUpdate();

  }

  public void setExpenses(BigDecimal _expenses) throws Exception {
    if( _expenses == null ) { _expenses = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);
  }
    if( _expenses.equals( getExpenses())) { return; }
    preSet();
    expenses = _expenses;

    autoUpdate();

  }

  public void setExpenses2(BigDecimal _expenses2) throws Exception {
    if( _expenses2 == null ) { _expenses2 = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);
  }
    if( _expenses2.equals( getExpenses2())) { return; }
    preSet();
    expenses2 = _expenses2;

    autoUpdate();

  }

  public void setVisits(int _visits) throws Exception {
    if( _visits == getVisits()) { return; }
    preSet();
    visits = _visits;

    autoUpdate();

  }

  public void setTotallyAccepted(boolean _totallyAccepted) throws Exception {
    if( _totallyAccepted == getTotallyAccepted()) { return; }
    preSet();
    totallyAccepted = _totallyAccepted;

    autoUpdate();

  }

  public void setHasNotAcceptedData(boolean _hasNotAcceptedData) throws Exception {
    if( _hasNotAcceptedData == getHasNotAcceptedData()) { return; }
    preSet();
    hasNotAcceptedData = _hasNotAcceptedData;

    autoUpdate();

  }

  public void setManagerUsernumber(int _managerUsernumber) throws Exception {
    if( _managerUsernumber == getManagerUsernumber()) { return; }
    preSet();
    managerUsernumber = _managerUsernumber;

    autoUpdate();

  }
  
  /**
   * Defaults every field takes before construction or loading: zero, false, empty strings and
   * decimals of 0.00 at scale 2.
   */
  private void initializeTheImplementationClass() throws Exception {
    // Initialize table fields
    environment = 0;
    year = 0;
    month = 0;
    preselect = "";
    name = "";
    coldef = 0;
    norm = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);
    hours = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);
    hoursBillable = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);
    expenses = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);
    expenses2 = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);
    visits = 0;
    totallyAccepted = false;
    hasNotAcceptedData = false;
    managerUsernumber = 0;

  }
  
  /**
   * To be called if the current values must be stored.
   */
  protected void updateDBImage() throws Exception {
    // Copies the current fields into currentDBImage, creating it on first use; called by preSet
    // before the first change and after each successful write.
    if (currentDBImage == null) {
      currentDBImage = new DBImage();
    }
    currentDBImage.environment = environment;
    currentDBImage.year = year;
    currentDBImage.month = month;
    currentDBImage.preselect = preselect;
    currentDBImage.name = name;
    currentDBImage.coldef = coldef;
    currentDBImage.norm = norm;
    currentDBImage.hours = hours;
    currentDBImage.hoursBillable = hoursBillable;
    currentDBImage.expenses = expenses;
    currentDBImage.expenses2 = expenses2;
    currentDBImage.visits = visits;
    currentDBImage.totallyAccepted = totallyAccepted;
    currentDBImage.hasNotAcceptedData = hasNotAcceptedData;
    currentDBImage.managerUsernumber = managerUsernumber;
    
    // Not forced, so an existing transactionImage keeps the values from the start of the
    // transaction.
    updateTransactionImage();
  }
  
  /**
   * Shared write path for every setter: throws InvalidStateException after delete, otherwise marks
   * the object dirty and saves unless deferUpdate registered it with the transaction or holdUpdate
   * is set.
   */
  private void autoUpdate() throws java.lang.Exception {
    if (underConstruction) return;
    if (deleted) throw new InvalidStateException("ECWorkflowAcceptedMonth is deleted!");
    dirty = true;
    // deferUpdate runs first and may register the object as deferred even when holdUpdate would
    // have skipped the save anyway.
    if (!deferUpdate() && !holdUpdate) {
        save();
    }
  }

  /**
   * Called by every key getter. For a new object it forces an immediate save, which inserts the
   * row, even inside set(bean), by clearing holdUpdate for this call and restoring it afterwards.
   * Deferred objects are left to the transaction.
   */
  public void assureStorage() throws Exception {
    if (!stored && !updateDefered) {
      boolean pre = holdUpdate;
      holdUpdate = false;
      autoUpdate();
      holdUpdate = pre;
    }
  }

  /**
   * Remove the ECWorkflowAcceptedMonth business object.
   * 
   * @throws java.lang.Exception containing the Exception that occurred.
   */
  public void delete() throws java.lang.Exception {
    // A repeated delete is a no-op, and an object that was never stored is only flagged; no SQL
    // runs for it.
    if( deleted) { return; }
    if (stored) {
      ConnectionProvider provider = getConnectionProvider();
      // Joins the transaction as a listener before the images are captured, so a rollback can
      // restore the stored and deleted flags.
      if (!participatingInTransaction) {
        if (provider instanceof AtomicDBTransaction) {
          ((AtomicDBTransaction)provider).addListener(this);
          participatingInTransaction = true;
          updateDefered = false;
        }
      }
      // A stored object that was never modified has no image yet; it is filled from the fields so
      // updateTransactionImage has values to copy.
      if (currentDBImage == null) updateDBImage();
      updateTransactionImage();
      // The key getters here run assureStorage, which does nothing because the object is stored.
      ECWorkflowAcceptedMonthPK key = new ECWorkflowAcceptedMonthPK();
      key.setEnvironment( getEnvironment());
      key.setYear( getYear());
      key.setMonth( getMonth());
      key.setPreselect( getPreselect());
      ((ECWorkflowAcceptedMonthManager_Impl)ECWorkflowAcceptedMonthManager_Impl.getInstance( dbd)).removeByPrimaryKey( key);
    }
    // Set even when no row existed; afterwards any real change or save throws
    // InvalidStateException.
    deleted = true;
  }

  /**
   * To be called if the ResultSet has been modified after the ECWorkflowAcceptedMonth
   * object was instantiated (i.e. after the DB changed). Only data is reloaded
   * 
   * @throws java.lang.Exception containing the Exception that occurred.
   */
  public void refreshData() throws java.lang.Exception {
    // Pending changes are written first: an unsaved object is inserted, and a deleted one makes
    // save throw.
    save();
    // Related objects cached before the reload may no longer match it, so the cache is dropped.
    relationalCache=null;

    ResultSet rs = null;
    try {
      rs = ((ECWorkflowAcceptedMonthManager_Impl)ECWorkflowAcceptedMonthManager_Impl.getInstance( dbd)).getResultSet( (ECWorkflowAcceptedMonthPK)getPrimaryKey());
      // getResultSet looks the row up by the current key; loadData then overwrites every field and
      // clears currentDBImage.
      loadData(rs);
    } catch (FinderException e) {
      // A row that can no longer be found by its key is reported as DeletedException.
      throw new DeletedException("Deleted by other user");
    } finally {
      if( rs != null) {
        try {
          rs.close();
        } catch( Exception e) {
          Log.error( e.getMessage());
        }
      }
    }
  }

  /**
   * @return the hashcode, computed from the String:
   *         "442299745_" + DB id + environment + year + month + preselect
   */
  public int hashCode() {
    // Reads fields directly, not through getters, so hashing never triggers a save. Zero is the
    // not-computed marker, so a string hash of exactly 0 is recomputed on every call.
    if( hashCode == 0) {
      try {
        // An underscore separates the key fields: environment 1, year 2024, month 7 and
        // preselect "A" give "1_2024_7_A" after the DB id.
        hashCode = new String( "442299745_" + dbd.getDBId() +
environment + "_" + year + "_" + month + "_" + preselect).hashCode();
      } catch( Exception e) {
        // hashCode cannot declare a checked exception, so it is wrapped and only the message is
        // kept.
        throw new RuntimeException( e.getMessage());
      }
    }
    return hashCode;
  }

  /**
   * @return the DataBean
   */
  public ECWorkflowAcceptedMonthDataBean getDataBean() throws java.lang.Exception {
    return getDataBean(null);
  }

  public ECWorkflowAcceptedMonthDataBean getECWorkflowAcceptedMonthDataBean() throws Exception {
    return getDataBean(null);
  }
    
  /**
   * Fills the given bean, or a new one when null, from the getters; the key getters may insert an
   * unsaved object first.
   */
  private ECWorkflowAcceptedMonthDataBean getDataBean(ECWorkflowAcceptedMonthDataBean bean) throws java.lang.Exception {
    if (bean == null) {
      bean = new ECWorkflowAcceptedMonthDataBean();
    }

    bean.setEnvironment(getEnvironment());
    bean.setYear(getYear());
    bean.setMonth(getMonth());
    bean.setPreselect(getPreselect());
    bean.setName(getName());
    bean.setColdef(getColdef());
    bean.setNorm(getNorm());
    bean.setHours(getHours());
    bean.setHoursBillable(getHoursBillable());
    bean.setExpenses(getExpenses());
    bean.setExpenses2(getExpenses2());
    bean.setVisits(getVisits());
    bean.setTotallyAccepted(getTotallyAccepted());
    bean.setHasNotAcceptedData(getHasNotAcceptedData());
    bean.setManagerUsernumber(getManagerUsernumber());
    return bean;
  }
  
  /**
  * @param object  
  * @return boolean true if completely equal.
  */
  public boolean equals(Object object) {
    try {
      if (object == null) return false;
      if (!(object instanceof ECWorkflowAcceptedMonth_Impl)) {
        return false;
      }
      ECWorkflowAcceptedMonth_Impl bo = (ECWorkflowAcceptedMonth_Impl)object;
      // Key getters run assureStorage on both objects, so comparing can insert rows for unsaved
      // objects.
      if (bo.getEnvironment() != this.getEnvironment()) { return false; }
      if (bo.getYear() != this.getYear()) { return false; }
      if (bo.getMonth() != this.getMonth()) { return false; }
      if (bo.getPreselect() == null) {
        if (this.getPreselect() != null) {
           return false;
        }
      } else if (!bo.getPreselect().equals(this.getPreselect())) {
          return false;
      }
      // Equal keys are not enough: the runtime class and the database id must also match, so the
      // same key in two databases gives two unequal objects.
      if (bo.getClass() != this.getClass()) {return false;}
      if (bo.getDBId() == this.getDBId()) { return true; }
      return false;
    } catch (Exception e) {
      throw new RuntimeException( e.getMessage());
    }
 }  
   
     public void update(ECWorkflowAcceptedMonthDataBean bean) throws java.lang.Exception {
       set(bean);
   }
   
   /**
    * Applies a whole bean as one change: preSet checks the transaction and snapshots the image,
    * holdUpdate makes each setter only mark the object dirty, and the single autoUpdate at the end
    * saves once.
    */
   public void set(ECWorkflowAcceptedMonthDataBean bean) throws java.lang.Exception {
     preSet();
     boolean pre = holdUpdate;
     try {
       holdUpdate = true;
       
       setEnvironment(bean.getEnvironment());
       setYear(bean.getYear());
       setMonth(bean.getMonth());
       setPreselect(bean.getPreselect());
       setName(bean.getName());
       setColdef(bean.getColdef());
       setNorm(bean.getNorm());
       setHours(bean.getHours());
       setHoursBillable(bean.getHoursBillable());
       setExpenses(bean.getExpenses());
       setExpenses2(bean.getExpenses2());
       setVisits(bean.getVisits());
       setTotallyAccepted(bean.getTotallyAccepted());
       setHasNotAcceptedData(bean.getHasNotAcceptedData());
       setManagerUsernumber(bean.getManagerUsernumber());
     } catch ( java.lang.Exception e) {
       throw e;
     } finally {
       // reset the flag to original state
       holdUpdate = pre;
     }
     // Runs after holdUpdate is restored, so the combined change is saved unless the caller itself
     // holds updates or the transaction defers them.
     autoUpdate();
   }
   
  /**
   * A new object is inserted and a stored, dirty one updated; a stored object with no changes
   * causes no SQL.
   */
  public void save() throws java.lang.Exception {
    if (deleted) {
      throw new InvalidStateException(-1, "ECWorkflowAcceptedMonth is deleted!");
    }
    if (!stored) {
      insert();
    } else {
      if (dirty) {
        update();
      }
    }
    // Cleared whenever save completes, so a later change can register the object as deferred
    // again.
    updateDefered = false;
  }

  /**
   * Optimistic update: every column is set to its current value, and the WHERE clause requires
   * every column to still hold its currentDBImage value.
   */
  private void update() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    // Inside a transaction the connection comes from the transaction so the write belongs to it;
    // either way the connection is handed back to the provider in finally.
    if (provider instanceof AtomicDBTransaction) {
      dbc= ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    } else {
      dbc = provider.getConnection();
    }
    
    DBImage image = currentDBImage;

    // Statement cache key: when the connection holds no statement under it the call returns null,
    // and the two-argument call prepares one from the SQL.
    StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECWorkflowAcceptedMonth.save");
    try {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());

      if (prep == null) {
        prep = dbc.getPreparedStatement( key.toString(),
          " UPDATE " + provider.getPrefix() + pmd.getTableName( provider) + " SET "
          + pmd.getFieldName( "environment", provider) + " = ? , "
          + pmd.getFieldName( "year", provider) + " = ? , "
          + pmd.getFieldName( "month", provider) + " = ? , "
          + pmd.getFieldName( "preselect", provider) + " = ? , "
          + pmd.getFieldName( "name", provider) + " = ? , "
          + pmd.getFieldName( "coldef", provider) + " = ? , "
          + pmd.getFieldName( "norm", provider) + " = ? , "
          + pmd.getFieldName( "hours", provider) + " = ? , "
          + pmd.getFieldName( "hoursBillable", provider) + " = ? , "
          + pmd.getFieldName( "expenses", provider) + " = ? , "
          + pmd.getFieldName( "expenses2", provider) + " = ? , "
          + pmd.getFieldName( "visits", provider) + " = ? , "
          + pmd.getFieldName( "totallyAccepted", provider) + " = ? , "
          + pmd.getFieldName( "hasNotAcceptedData", provider) + " = ? , "
          + pmd.getFieldName( "managerUsernumber", provider) + " = ?  WHERE "
          + pmd.getFieldName( "environment", provider) + " = ?  AND  "
          + pmd.getFieldName( "year", provider) + " = ?  AND  "
          + pmd.getFieldName( "month", provider) + " = ?  AND  "
          + pmd.getFieldName( "preselect", provider) + " = ?  AND  "
          + pmd.getFieldName( "name", provider) + " = ?  AND  "
          + pmd.getFieldName( "coldef", provider) + " = ?  AND  "
          + pmd.getFieldName( "norm", provider) + " = ?  AND  "
          + pmd.getFieldName( "hours", provider) + " = ?  AND  "
          + pmd.getFieldName( "hoursBillable", provider) + " = ?  AND  "
          + pmd.getFieldName( "expenses", provider) + " = ?  AND  "
          + pmd.getFieldName( "expenses2", provider) + " = ?  AND  "
          + pmd.getFieldName( "visits", provider) + " = ?  AND  "
          + pmd.getFieldName( "totallyAccepted", provider) + " = ?  AND  "
          + pmd.getFieldName( "hasNotAcceptedData", provider) + " = ?  AND  "
          + pmd.getFieldName( "managerUsernumber", provider) + " = ? "
        );
      }

      // Parameters 1 to 15 bind the new values in column order and 16 to 30 bind the old values
      // from image in the same order; decimals are bound with scale 2.
      int parmIndex = 1;
        prep.setObject( parmIndex++, new Integer(environment), mapping.getJDBCTypeFor("int"));
        prep.setObject( parmIndex++, new Integer(year), mapping.getJDBCTypeFor("int"));
        prep.setObject( parmIndex++, new Integer(month), mapping.getJDBCTypeFor("int"));
        prep.setObject( parmIndex++, preselect, mapping.getJDBCTypeFor("String"));
        prep.setObject( parmIndex++, name, mapping.getJDBCTypeFor("String"));
        prep.setObject( parmIndex++, new Integer(coldef), mapping.getJDBCTypeFor("int"));
        prep.setObject( parmIndex++, norm, mapping.getJDBCTypeFor("BigDecimal"), 2);
        prep.setObject( parmIndex++, hours, mapping.getJDBCTypeFor("BigDecimal"), 2);
        prep.setObject( parmIndex++, hoursBillable, mapping.getJDBCTypeFor("BigDecimal"), 2);
        prep.setObject( parmIndex++, expenses, mapping.getJDBCTypeFor("BigDecimal"), 2);
        prep.setObject( parmIndex++, expenses2, mapping.getJDBCTypeFor("BigDecimal"), 2);
        prep.setObject( parmIndex++, new Integer(visits), mapping.getJDBCTypeFor("int"));
        prep.setObject( parmIndex++, new Boolean(totallyAccepted), mapping.getJDBCTypeFor("boolean"));
        prep.setObject( parmIndex++, new Boolean(hasNotAcceptedData), mapping.getJDBCTypeFor("boolean"));
        prep.setObject( parmIndex++, new Integer(managerUsernumber), mapping.getJDBCTypeFor("int"));
        prep.setObject( parmIndex++, new Integer(image.environment), mapping.getJDBCTypeFor("int"));
        prep.setObject( parmIndex++, new Integer(image.year), mapping.getJDBCTypeFor("int"));
        prep.setObject( parmIndex++, new Integer(image.month), mapping.getJDBCTypeFor("int"));
        prep.setObject( parmIndex++, image.preselect, mapping.getJDBCTypeFor("String"));
        prep.setObject( parmIndex++, image.name, mapping.getJDBCTypeFor("String"));
        prep.setObject( parmIndex++, new Integer(image.coldef), mapping.getJDBCTypeFor("int"));
        prep.setObject( parmIndex++, image.norm, mapping.getJDBCTypeFor("BigDecimal"), 2);
        prep.setObject( parmIndex++, image.hours, mapping.getJDBCTypeFor("BigDecimal"), 2);
        prep.setObject( parmIndex++, image.hoursBillable, mapping.getJDBCTypeFor("BigDecimal"), 2);
        prep.setObject( parmIndex++, image.expenses, mapping.getJDBCTypeFor("BigDecimal"), 2);
        prep.setObject( parmIndex++, image.expenses2, mapping.getJDBCTypeFor("BigDecimal"), 2);
        prep.setObject( parmIndex++, new Integer(image.visits), mapping.getJDBCTypeFor("int"));
        prep.setObject( parmIndex++, new Boolean(image.totallyAccepted), mapping.getJDBCTypeFor("boolean"));
        prep.setObject( parmIndex++, new Boolean(image.hasNotAcceptedData), mapping.getJDBCTypeFor("boolean"));
        prep.setObject( parmIndex++, new Integer(image.managerUsernumber), mapping.getJDBCTypeFor("int"));
      
      int n = prep.executeUpdate();
      // Zero rows means the row no longer matches currentDBImage, so another writer changed or
      // removed it. rollback(true) restores fields and images to the transaction baseline before
      // the exception is thrown.
      if( n == 0) {
        rollback(true); // Concurrency: someone changed the object
        throw new UpdateException("ECWorkflowAcceptedMonth modified by other user!", this);
      }
      // The written values become the baseline that the next UPDATE matches against.
      updateDBImage();      
      dirty = false;
      stored = true;
      // Registers after the first successful write so commit and rollback reach this object.
      if (provider instanceof AtomicDBTransaction) {
        if (!participatingInTransaction) {
          ((AtomicDBTransaction)provider).addListener(this);
          participatingInTransaction = true;
        }
      }
    } catch( Exception e) {
      // JSQL exceptions are rethrown without logging; any other failure is logged and rethrown.
      if( !(e instanceof JSQLException)) {
        Log.error( e.getMessage());
      }
      throw e;
    } finally {
      provider.returnConnection(dbc);
    }
  }

  /**
   * Inserts all fifteen columns. stored is true while the statement runs and is reset to false on
   * any exception.
   */
  private void insert() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();


    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction) {
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    } else {
      dbc = provider.getConnection();
    }
    try {
      stored = true;
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECWorkflowAcceptedMonth.insert");

      if (prep == null) {
        prep = dbc.getPreparedStatement( "nl.quarara.timeconnect.db.ECWorkflowAcceptedMonth.insert",
            "INSERT INTO " + provider.getPrefix() + pmd.getTableName( provider) + " ( "
            + pmd.getFieldName( "environment", provider) + ", "
            + pmd.getFieldName( "year", provider) + ", "
            + pmd.getFieldName( "month", provider) + ", "
            + pmd.getFieldName( "preselect", provider) + ", "
            + pmd.getFieldName( "name", provider) + ", "
            + pmd.getFieldName( "coldef", provider) + ", "
            + pmd.getFieldName( "norm", provider) + ", "
            + pmd.getFieldName( "hours", provider) + ", "
            + pmd.getFieldName( "hoursBillable", provider) + ", "
            + pmd.getFieldName( "expenses", provider) + ", "
            + pmd.getFieldName( "expenses2", provider) + ", "
            + pmd.getFieldName( "visits", provider) + ", "
            + pmd.getFieldName( "totallyAccepted", provider) + ", "
            + pmd.getFieldName( "hasNotAcceptedData", provider) + ", "
            + pmd.getFieldName( "managerUsernumber", provider) + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        );
      }

      prep.setObject( 1, new Integer(environment), mapping.getJDBCTypeFor("int"));
      prep.setObject( 2, new Integer(year), mapping.getJDBCTypeFor("int"));
      prep.setObject( 3, new Integer(month), mapping.getJDBCTypeFor("int"));
      prep.setObject( 4, preselect, mapping.getJDBCTypeFor("String"));
      prep.setObject( 5, name, mapping.getJDBCTypeFor("String"));
      prep.setObject( 6, new Integer(coldef), mapping.getJDBCTypeFor("int"));
      prep.setObject( 7, norm, mapping.getJDBCTypeFor("BigDecimal"), 2);
      prep.setObject( 8, hours, mapping.getJDBCTypeFor("BigDecimal"), 2);
      prep.setObject( 9, hoursBillable, mapping.getJDBCTypeFor("BigDecimal"), 2);
      prep.setObject( 10, expenses, mapping.getJDBCTypeFor("BigDecimal"), 2);
      prep.setObject( 11, expenses2, mapping.getJDBCTypeFor("BigDecimal"), 2);
      prep.setObject( 12, new Integer(visits), mapping.getJDBCTypeFor("int"));
      prep.setObject( 13, new Boolean(totallyAccepted), mapping.getJDBCTypeFor("boolean"));
      prep.setObject( 14, new Boolean(hasNotAcceptedData), mapping.getJDBCTypeFor("boolean"));
      prep.setObject( 15, new Integer(managerUsernumber), mapping.getJDBCTypeFor("int"));
      prep.executeUpdate();
      // stored is briefly false so that, when no transaction image exists yet, updateDBImage
      // records the baseline as unstored; a rollback of this transaction then marks the object
      // unstored and removes it from the cache.
      stored = false;
      updateDBImage();
      stored = true;
      dirty = false;
      // The new object is added to the persistence manager cache; rollback removes it again if the
      // insert is undone.
      DBPersistenceManager.cache(this);
      
      if (provider instanceof AtomicDBTransaction) {
        if (!participatingInTransaction){
          ((AtomicDBTransaction)provider).addListener(this);
          participatingInTransaction = true;
        }
      }
    } catch( CreateException e) {
      // A CreateException is rethrown without logging; other failures are logged first.
      stored = false;
      throw e;
    } catch( Exception e) {
      stored = false;
      Log.error( e.getMessage());
      throw e;
    } finally {
      provider.returnConnection(dbc);
    }
  }
  //--------------------------------------------
  // Sets client transactionally active and calls updateDBImage() if not updated before.
  //--------------------------------------------
  /**
   * To be called automatically before a set-method is executed. Checks if the connection provider is still connected to the transaction
   */
  public void preSet() throws Exception {
    // Skipped during construction. Outside an active AtomicDBTransaction it throws; for a stored
    // object the first change snapshots the database values before any field is overwritten.
    if (underConstruction) return;
    validateProvider();
    // Must run before the setter assigns, otherwise the WHERE clause in update would compare
    // against the new values and match no row.
    if (currentDBImage == null && stored) {
      updateDBImage();
    }
    dirty = true;
  }
  
  /**
   * Only AtomicDBTransaction providers are checked; any other provider passes.
   */
  private void validateProvider() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if (provider instanceof AtomicDBTransaction) {
      if (!((AtomicDBTransaction)provider).isActive()) {
        throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
      }
    }
  }

  protected void updateTransactionImage() throws Exception {
    updateTransactionImage(false);
  }
  
  /**
   * Copies currentDBImage into transactionImage only for AtomicDBTransaction providers, and only
   * the first time unless forse is true; currentDBImage must be non-null when a copy happens.
   */
  protected void updateTransactionImage(boolean forse) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if (transactionImage == null || forse) {
      if (provider instanceof AtomicDBTransaction) {
        if (transactionImage == null) {
          transactionImage = new TransactionImage();
        }
        if (transactionImage.dbImage == null) {
          transactionImage.dbImage = new DBImage();
        }
        transactionImage.dbImage.environment=currentDBImage.environment;
        transactionImage.dbImage.year=currentDBImage.year;
        transactionImage.dbImage.month=currentDBImage.month;
        transactionImage.dbImage.preselect=currentDBImage.preselect;
        transactionImage.dbImage.name=currentDBImage.name;
        transactionImage.dbImage.coldef=currentDBImage.coldef;
        transactionImage.dbImage.norm=currentDBImage.norm;
        transactionImage.dbImage.hours=currentDBImage.hours;
        transactionImage.dbImage.hoursBillable=currentDBImage.hoursBillable;
        transactionImage.dbImage.expenses=currentDBImage.expenses;
        transactionImage.dbImage.expenses2=currentDBImage.expenses2;
        transactionImage.dbImage.visits=currentDBImage.visits;
        transactionImage.dbImage.totallyAccepted=currentDBImage.totallyAccepted;
        transactionImage.dbImage.hasNotAcceptedData=currentDBImage.hasNotAcceptedData;
        transactionImage.dbImage.managerUsernumber=currentDBImage.managerUsernumber;
        
        // Saving the flags with the image lets rollback undo an insert or a delete.
        transactionImage.stored = stored;
        transactionImage.deleted = deleted;
      }
    }
  }
  
  /**
   * Restores currentDBImage and the stored and deleted flags from transactionImage; with
   * includeBOFields the fields as well. Without a transaction image only the relation cache and
   * the deferred flag are reset.
   */
  public void rollback(boolean includeBOFields) throws java.lang.Exception {
    if (relationalCache!=null){relationalCache.clear();}
    updateDefered=false;
    if (transactionImage == null) {
      return;
    }
    if (currentDBImage == null) {
      currentDBImage = new DBImage();
    }
    currentDBImage.environment=transactionImage.dbImage.environment;
    currentDBImage.year=transactionImage.dbImage.year;
    currentDBImage.month=transactionImage.dbImage.month;
    currentDBImage.preselect=transactionImage.dbImage.preselect;
    currentDBImage.name=transactionImage.dbImage.name;
    currentDBImage.coldef=transactionImage.dbImage.coldef;
    currentDBImage.norm=transactionImage.dbImage.norm;
    currentDBImage.hours=transactionImage.dbImage.hours;
    currentDBImage.hoursBillable=transactionImage.dbImage.hoursBillable;
    currentDBImage.expenses=transactionImage.dbImage.expenses;
    currentDBImage.expenses2=transactionImage.dbImage.expenses2;
    currentDBImage.visits=transactionImage.dbImage.visits;
    currentDBImage.totallyAccepted=transactionImage.dbImage.totallyAccepted;
    currentDBImage.hasNotAcceptedData=transactionImage.dbImage.hasNotAcceptedData;
    currentDBImage.managerUsernumber=transactionImage.dbImage.managerUsernumber;
    
    // update passes true, so after a concurrency failure the fields return to the baseline; with
    // false only the images and flags change.
    if (includeBOFields) {
      environment=transactionImage.dbImage.environment;
      year=transactionImage.dbImage.year;
      month=transactionImage.dbImage.month;
      preselect=transactionImage.dbImage.preselect;
      name=transactionImage.dbImage.name;
      coldef=transactionImage.dbImage.coldef;
      norm=transactionImage.dbImage.norm;
      hours=transactionImage.dbImage.hours;
      hoursBillable=transactionImage.dbImage.hoursBillable;
      expenses=transactionImage.dbImage.expenses;
      expenses2=transactionImage.dbImage.expenses2;
      visits=transactionImage.dbImage.visits;
      totallyAccepted=transactionImage.dbImage.totallyAccepted;
      hasNotAcceptedData=transactionImage.dbImage.hasNotAcceptedData;
      managerUsernumber=transactionImage.dbImage.managerUsernumber;
    }
    stored=transactionImage.stored;
    deleted=transactionImage.deleted;
    participatingInTransaction=false;
    // An object that was unstored at the transaction baseline is dropped from the persistence
    // cache.
    if (!stored) {
      DBPersistenceManager.removeFromCache(this);
    }
  }
  
  /**
   * A deleted object leaves the cache; otherwise the committed values become the baseline for the
   * next transaction.
   */
  public void commit() throws Exception {
    if (deleted) {
      DBPersistenceManager.removeFromCache(this);
    } else {
      // Forced, so the existing transaction image is overwritten rather than kept.
      updateTransactionImage(true);
    }
    participatingInTransaction=false;
    updateDefered=false;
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
  /**
   * Returns false when deferring is off. Otherwise the first call registers with an
   * AtomicDBTransaction and sets updateDefered; with any other provider nothing is registered and
   * false comes back, so the change is saved at once.
   */
  protected boolean deferUpdate() throws Exception {
    if (!deferUpdates) return false;
    if (!updateDefered) {
      ConnectionProvider provider = getConnectionProvider();
      if (provider instanceof AtomicDBTransaction) {
        ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
        updateDefered = true;
      }
    }
    return updateDefered;
  }
  
  /**
   * True even when the cached entry is null.
   */
  protected boolean isCachedRelation(String relation) {
    return (relationalCache==null) ? false : relationalCache.containsKey(relation);
  }
  /**
   * ArrayListImpl values have fixate called before caching; the argument is returned so a caller
   * can cache and use a value in one expression.
   */
  public Object addCachedRelationObject(String relation, Object object) {
    if (!cacheRelations) {
      return object;
    }
    if (relationalCache==null) {
      relationalCache=new HashMap<>();
    }
    if (object instanceof ArrayListImpl) {
      ArrayListImpl base = (ArrayListImpl)object;
      base.fixate();
    }
    relationalCache.put(relation,object);
    return object;
  }
  
  protected Object getCachedRelationObject(String relation) {
    if (relationalCache==null) {return null;}
    Object o = relationalCache.get(relation);
    // A cached single object that has been deleted reads as null rather than as a hit.
    if ( o instanceof BusinessObject_Impl) {
      return ((BusinessObject_Impl)o).isDeleted() ? null : o;
    }
    if (o instanceof ArrayListImpl) {
      // Deleted entries are removed from the list returned by getBaseCopy. Example: for [A, B, C]
      // with B deleted, x=1 removes B, x-- makes it 0, the loop raises it to 1, and C, now at
      // index 1, is checked.
      ArrayList list = ((ArrayListImpl)o).getBaseCopy();
      for (int x = 0; x < list.size(); x++) {
        if (((BusinessObject_Impl)list.get(x)).isDeleted()) {
          list.remove(x--);
        }
      }
      return list;
    }
    // Values of any other type are returned as cached.
    return o;
  }
  
  /**
   * After removal the next lookup returns null and isCachedRelation returns false.
   */
  public void clearCachedRelation(String relation) {
    if (relationalCache!=null) {
      relationalCache.remove(relation);
    }
  }
  
  // Inner classes
  private static final class DBImage implements Serializable  {
    // Copy of the table fields
    private int environment;
    private int year;
    private int month;
    private String preselect;
    private String name;
    private int coldef;
    private BigDecimal norm;
    private BigDecimal hours;
    private BigDecimal hoursBillable;
    private BigDecimal expenses;
    private BigDecimal expenses2;
    private int visits;
    private boolean totallyAccepted;
    private boolean hasNotAcceptedData;
    private int managerUsernumber;
  }
  
  /**
   * Pairs the baseline DBImage with the stored and deleted flags so rollback can return the object
   * to its state at that baseline.
   */
  private static final class TransactionImage implements Serializable {
    private DBImage dbImage;
    // Other
    boolean stored;
    boolean deleted;
  }
}
