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
import nl.quarara.timeconnect.db.ECTime;
import nl.quarara.timeconnect.db.ECTimeDataBean;
import nl.quarara.timeconnect.db.ECTimePK;

import org.w3c.dom.DOMImplementation;

public class ECTime_Impl implements ECTime, BusinessObject_Impl, DBTransactionListener
{
  private static final String APPLICATION = "tc";
  private static final PersistenceMetaData pmd = PersistenceMetaDataECTime.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();

  protected static final boolean verbose = Log.debug();

  protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();

  // Automatically store changes after each set
  protected static final boolean autoUpdate = true;
  // Cache the relational Objects once received.
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();

  /**
   * Defer updates during transactions
   */
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
  protected boolean updateDefered;

  // Whether or not to hold any database update during changing
  // more than one property of this ECTime. (Must be set manually)
  protected boolean holdUpdate;
  // Whether or not this ECTime has uncommitted changes
  protected boolean dirty;
  // Wether or not This object has been persisted to the database
  protected boolean stored;
  // Whether or not this ECTime is deleted
  protected boolean deleted;
  // Flag indication if the class is busy initializing..
  protected boolean underConstruction;
  // Flag indicating wheter this ECTime is a part of an active transaction
  protected boolean participatingInTransaction;

  // cached Hashcode for ECTime
  protected int hashCode;

  // the Cache with related objects (only used if cacheRelations is true).
  protected transient HashMap relationalCache;

  private TransactionImage transactionImage; // Image of the data the last time the bean was stored in the database.
  private DBImage currentDBImage; // Image of the data the bean is about to store in the database.

  // DBData for this bean
  protected DBData dbd;

  // Properties of the ECTime
  protected int environment;
  protected int preselect;
  protected int year;
  protected int period;
  protected BigDecimal day1;
  protected BigDecimal day2;
  protected BigDecimal day3;
  protected BigDecimal day4;
  protected BigDecimal day5;
  protected BigDecimal day6;
  protected BigDecimal day7;

  /**
   * Constructor: ECTime_Impl 
   * 
   */
  protected ECTime_Impl() throws Exception
  {
    this(DBData.getDefaultDBData(APPLICATION));
  }

  /**
   * Constructor: ECTime_Impl 
   * 
   * @param _dbd 
   */
  protected ECTime_Impl(DBData _dbd) throws Exception
  {
    dbd = _dbd;
    initializeTheImplementationClass();
  }

  /**
   * Constructor: ECTime_Impl 
   * 
   * @param _dbd 
   * @param _environment 
   * @param _preselect 
   * @param _year 
   * @param _period 
   */
  protected ECTime_Impl(DBData _dbd, int _environment, int _preselect, int _year, int _period) throws Exception
  {
    dbd = _dbd;
    initializeTheImplementationClass();
    try
    {
      underConstruction = true;
      setEnvironment(_environment);
      setPreselect(_preselect);
      setYear(_year);
      setPeriod(_period);
    }
    finally
    {
      underConstruction = false;
    }
  }

  /**
   * Constructor: ECTime_Impl 
   *  
   * @param _dbd 
   * @param bean 
   */
  protected ECTime_Impl(DBData _dbd, ECTimeDataBean bean) throws Exception
  {
    dbd = _dbd;
    // The exact class name is compared, so a subclass of ECTimeDataBean is rejected too.
    if ( !bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECTimeDataBean"))
    {
      throw new IllegalArgumentException("JSQL: Tried to instantiate ECTime with "+ bean.getClass().getName()+"!! Use nl.quarara.timeconnect.db.ECTimeDataBean instead !");
    }
    initializeTheImplementationClass();
    try
    {
      underConstruction = true;
      setEnvironment(bean.getEnvironment());
      setPreselect(bean.getPreselect());
      setYear(bean.getYear());
      setPeriod(bean.getPeriod());
      setDay1(bean.getDay1());
      setDay2(bean.getDay2());
      setDay3(bean.getDay3());
      setDay4(bean.getDay4());
      setDay5(bean.getDay5());
      setDay6(bean.getDay6());
      setDay7(bean.getDay7());
    }
    finally
    {
      underConstruction = false;
    }
  }

  /**
   * Constructor: ECTime_Impl 
   * 
   * @param _dbd 
   * @param rs 
   */
  public ECTime_Impl(DBData _dbd, ResultSet rs) throws Exception
  {
    dbd = _dbd;
    // loadData resets defaults before reading. The object is marked stored only after every column
    // was read.
    loadData(rs);
    stored = true;
  }

  /**
   * Method: loadData 
   * 
   * @param rs 
   */
  public void loadData(ResultSet rs) throws Exception
  {
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();

    environment = rs.getInt(pmd.getFieldName("environment", provider));
    preselect = rs.getInt(pmd.getFieldName("preselect", provider));
    year = rs.getInt(pmd.getFieldName("year", provider));
    period = rs.getInt(pmd.getFieldName("period", provider));
    // A SQL NULL gives a null day here. Unlike the setters, no 0.00 is substituted.
    day1 = rs.getBigDecimal(pmd.getFieldName("day1", provider));
    day2 = rs.getBigDecimal(pmd.getFieldName("day2", provider));
    day3 = rs.getBigDecimal(pmd.getFieldName("day3", provider));
    day4 = rs.getBigDecimal(pmd.getFieldName("day4", provider));
    day5 = rs.getBigDecimal(pmd.getFieldName("day5", provider));
    day6 = rs.getBigDecimal(pmd.getFieldName("day6", provider));
    day7 = rs.getBigDecimal(pmd.getFieldName("day7", provider));

    // Dropping the image makes the next preSet snapshot these freshly loaded values.
    currentDBImage = null; // clear db image - new attributes have been loaded
  }

  /**
   * Method: getConnectionProvider 
   * 
   * This method returns the ConnectionProvider (AtomicDBTransaction or DBData).
   */
  protected ConnectionProvider getConnectionProvider() throws Exception
  {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  /**
   * Method: getPrimaryKey 
   * 
   * This method returns the primary key. The returned object can, together 
   * with ECTimeManager, be used to find this ECTime.
   */
  public Object getPrimaryKey() throws Exception
  {
    ECTimePK key = new ECTimePK();
    key.setEnvironment(getEnvironment());
    key.setPreselect(getPreselect());
    key.setYear(getYear());
    key.setPeriod(getPeriod());
    return key;
  }

  /**
   * Method: getEnvironment 
   * 
   */
  public int getEnvironment() throws Exception
  {
    // Reading a key field of an object not yet stored first inserts it, unless an update is
    // deferred or the object is under construction.
    assureStorage();
    return environment;
  }

  /**
   * Method: getPreselect 
   * 
   */
  public int getPreselect() throws Exception
  {
    assureStorage();
    return preselect;
  }

  /**
   * Method: getYear 
   * 
   */
  public int getYear() throws Exception
  {
    assureStorage();
    return year;
  }

  /**
   * Method: getPeriod 
   * 
   */
  public int getPeriod() throws Exception
  {
    assureStorage();
    return period;
  }

  /**
   * Method: getDay1 
   * 
   */
  public BigDecimal getDay1() throws Exception
  {
    return day1;
  }

  /**
   * Method: getDay2 
   * 
   */
  public BigDecimal getDay2() throws Exception
  {
    return day2;
  }

  /**
   * Method: getDay3 
   * 
   */
  public BigDecimal getDay3() throws Exception
  {
    return day3;
  }

  /**
   * Method: getDay4 
   * 
   */
  public BigDecimal getDay4() throws Exception
  {
    return day4;
  }

  /**
   * Method: getDay5 
   * 
   */
  public BigDecimal getDay5() throws Exception
  {
    return day5;
  }

  /**
   * Method: getDay6 
   * 
   */
  public BigDecimal getDay6() throws Exception
  {
    return day6;
  }

  /**
   * Method: getDay7 
   * 
   */
  public BigDecimal getDay7() throws Exception
  {
    return day7;
  }

  /**
   * Method: setEnvironment !!SETTER FOR A PRIMARY KEY MEMBER!!
   * 
   * @param _environment 
   */
  public void setEnvironment(int _environment) throws Exception
  {
    // getEnvironment() runs assureStorage, so setting a key on an unstored object can insert the
    // old key before the change. In the constructors, underConstruction makes that a no-op.
    if (_environment == getEnvironment())
      return;
    preSet();
    environment = _environment;
    autoUpdate();
  }

  /**
   * Method: setPreselect !!SETTER FOR A PRIMARY KEY MEMBER!!
   * 
   * @param _preselect 
   */
  public void setPreselect(int _preselect) throws Exception
  {
    if (_preselect == getPreselect())
      return;
    preSet();
    preselect = _preselect;
    autoUpdate();
  }

  /**
   * Method: setYear !!SETTER FOR A PRIMARY KEY MEMBER!!
   * 
   * @param _year 
   */
  public void setYear(int _year) throws Exception
  {
    if (_year == getYear())
      return;
    preSet();
    year = _year;
    autoUpdate();
  }

  /**
   * Method: setPeriod !!SETTER FOR A PRIMARY KEY MEMBER!!
   * 
   * @param _period 
   */
  public void setPeriod(int _period) throws Exception
  {
    if (_period == getPeriod())
      return;
    preSet();
    period = _period;
    autoUpdate();
  }

  /**
   * Method: setDay1 
   * 
   * @param _day1 
   */
  public void setDay1(BigDecimal _day1) throws Exception
  {
    // Null is stored as 0.00 with scale 2. BigDecimal.equals also compares scale, so 1.5 against a
    // stored 1.50 counts as a change and triggers a write.
    if ( _day1 == null )
      _day1 = new BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
    if ( _day1.equals(getDay1()) )
      return;
    preSet();
    day1 = _day1;
    autoUpdate();
  }

  /**
   * Method: setDay2 
   * 
   * @param _day2 
   */
  public void setDay2(BigDecimal _day2) throws Exception
  {
    if ( _day2 == null )
      _day2 = new BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
    if ( _day2.equals(getDay2()) )
      return;
    preSet();
    day2 = _day2;
    autoUpdate();
  }

  /**
   * Method: setDay3 
   * 
   * @param _day3 
   */
  public void setDay3(BigDecimal _day3) throws Exception
  {
    if ( _day3 == null )
      _day3 = new BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
    if ( _day3.equals(getDay3()) )
      return;
    preSet();
    day3 = _day3;
    autoUpdate();
  }

  /**
   * Method: setDay4 
   * 
   * @param _day4 
   */
  public void setDay4(BigDecimal _day4) throws Exception
  {
    if ( _day4 == null )
      _day4 = new BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
    if ( _day4.equals(getDay4()) )
      return;
    preSet();
    day4 = _day4;
    autoUpdate();
  }

  /**
   * Method: setDay5 
   * 
   * @param _day5 
   */
  public void setDay5(BigDecimal _day5) throws Exception
  {
    if ( _day5 == null )
      _day5 = new BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
    if ( _day5.equals(getDay5()) )
      return;
    preSet();
    day5 = _day5;
    autoUpdate();
  }

  /**
   * Method: setDay6 
   * 
   * @param _day6 
   */
  public void setDay6(BigDecimal _day6) throws Exception
  {
    if ( _day6 == null )
      _day6 = new BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
    if ( _day6.equals(getDay6()) )
      return;
    preSet();
    day6 = _day6;
    autoUpdate();
  }

  /**
   * Method: setDay7 
   * 
   * @param _day7 
   */
  public void setDay7(BigDecimal _day7) throws Exception
  {
    if ( _day7 == null )
      _day7 = new BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
    if ( _day7.equals(getDay7()) )
      return;
    preSet();
    day7 = _day7;
    autoUpdate();
  }

  /**
  * Method: initializeTheImplementationClass
  *
  * Initializes the needed attributes with there null-values or default values.
  */
  private void initializeTheImplementationClass() throws Exception
  {
    environment = 0;
    preselect = 0;
    // year defaults to 2000; the other keys to 0 and each day to 0.00 with scale 2.
    year = 2000;
    period = 0;
    day1 = new BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
    day2 = new BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
    day3 = new BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
    day4 = new BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
    day5 = new BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
    day6 = new BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
    day7 = new BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
  } // initializeTheImplementationClass()

  /**
  * Method: updateDBImage 
  * Updates the DBImage with the current values of the bean.
  */
  protected void updateDBImage() throws Exception
  {
    if(currentDBImage == null)
      currentDBImage = new DBImage();
    currentDBImage.environment = environment;
    currentDBImage.preselect = preselect;
    currentDBImage.year = year;
    currentDBImage.period = period;
    currentDBImage.day1 = day1;
    currentDBImage.day2 = day2;
    currentDBImage.day3 = day3;
    currentDBImage.day4 = day4;
    currentDBImage.day5 = day5;
    currentDBImage.day6 = day6;
    currentDBImage.day7 = day7;
    updateTransactionImage();
  } // updateDBImage()

  /**
   * Method: autoUpdate 
   * 
   * This method stores the changes and is called by almost any post-creation 
   * set-method. 
   * 
   * Note that this method checks the alteration of properties. 
   * See 'holdUpdate' and 'autoUpdate' variables.
   */
  private void autoUpdate() throws Exception
  {
    // During construction, setters only fill fields; nothing is checked or written.
    if ( underConstruction )
      return;

    if (deleted)
    {
      // The object is already deleted.
      throw new InvalidStateException("ECTime is deleted!");
    }

    dirty = true;

    // When updates are deferred inside a transaction, the transaction takes over the save.
    // Otherwise the object is saved at once unless holdUpdate is set.
    if ( !deferUpdate() )
      if ( autoUpdate && ! holdUpdate)
        save();
  } // autoUpdate()

  /**
   * Method: assureStorage 
   * 
   * This method stores the object if it has not been stored yet.
   */
  public void assureStorage() throws Exception
  {
    // holdUpdate is cleared just for this call so the pending insert is not held back. It is then
    // put back.
    if (! stored && ! updateDefered)
    {
      boolean pre = holdUpdate;
      holdUpdate=false;
      autoUpdate();// try to store...
      holdUpdate=pre;
    }
  }

  /**
   * Method: delete 
   * 
   * This method deletes this ECTime from the database. Your object is destroyed but can still be accessed.
   */
  public void delete() throws Exception
  {
    if (deleted)
      return;

    if (stored)
    {
      ConnectionProvider provider = getConnectionProvider();
      // The object joins the transaction as a listener before the row is removed so commit or
      // rollback reach it. updateDefered is cleared because the delete replaces any pending
      // update.
      if ( (!participatingInTransaction) && provider instanceof AtomicDBTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
        updateDefered = false;
      }
      if (currentDBImage == null) updateDBImage();
      updateTransactionImage();
      // the object has been stored to the database, delete it from there.
      ECTimePK key = new ECTimePK();
      key.setEnvironment(getEnvironment());
      key.setPreselect(getPreselect());
      key.setYear(getYear());
      key.setPeriod(getPeriod());
      ((ECTimeManager_Impl)ECTimeManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
    }

    // An object never stored is only flagged. Afterwards save() and autoUpdate() throw, while
    // getters still return the old values.
    deleted = true;
  } // delete()

  /**
   * Method: refreshData 
   * 
   * This method reloads the ECTime from the database, thereby losing
   * any changes to this ECTime.
   */
  public void refreshData() throws Exception
  {
    // Pending changes are written first because autoUpdate may have been held or deferred.
    save(); // auto update can be OFF so make sure the to commit has been done!!
    relationalCache = null; // Clear the cache of Relational Objects

    ResultSet rs = null;

    try
    {
      rs = ((ECTimeManager_Impl)ECTimeManager_Impl.getInstance(dbd)).getResultSet((ECTimePK)getPrimaryKey());
      loadData(rs);
    }
    catch (FinderException e)
    {
      // A missing row on reload is reported as deleted by another user.
      throw new DeletedException("Deleted by other user");
    }
    finally
    {
      if(rs != null)
        try{rs.close();} catch(Exception e){ Log.error(e.getMessage()); }
    }
  } // refreshData()

  /**
   * Method: hashCode 
   * 
   */
  public int hashCode()
  {
    // Zero means not yet computed. The value is fixed from the key fields at first use, so
    // changing a key afterwards does not change the hash. A string hashing to 0 is recomputed on
    // every call.
    if (hashCode == 0)
    {
      try
      {
        // An underscore separates the key fields, e.g. dbId 1, environment 2, preselect 3,
        // year 2000, period 4 gives the prefix followed by "12_3_2000_4".
        hashCode = (new String("-952990682_"+dbd.getDBId()+environment+"_"+preselect+"_"+year+"_"+period)).hashCode();
      }
      catch (Exception e)
      {
        throw new RuntimeException(e.getMessage());
      }
    }
    return hashCode;
  }

  /**
   * Method: getDataBean 
   * 
   */
  public ECTimeDataBean getDataBean() throws Exception
  {
    return getDataBean(null);
  } // getDataBean()

  /**
   * Method: getECTimeDataBean 
   *  
   */
  public ECTimeDataBean getECTimeDataBean() throws Exception
  {
    return getDataBean(null);
  } // getECTimeDataBean()

  /**
   * Method: getDataBean 
   *  
   * @param bean 
   */
  private ECTimeDataBean getDataBean(ECTimeDataBean bean) throws Exception
  {
    if (bean == null)
      bean = new ECTimeDataBean();

    bean.setEnvironment(getEnvironment());
    bean.setPreselect(getPreselect());
    bean.setYear(getYear());
    bean.setPeriod(getPeriod());
    bean.setDay1(getDay1());
    bean.setDay2(getDay2());
    bean.setDay3(getDay3());
    bean.setDay4(getDay4());
    bean.setDay5(getDay5());
    bean.setDay6(getDay6());
    bean.setDay7(getDay7());

    return bean;
  } // getDataBean()

  /**
   * Method: equals 
   * 
   * @param object 
   */
  public boolean equals(Object object)
  {
    try
    {
      if (object == null)
        return false;
      if (! (object instanceof ECTime_Impl))
        return false;
      ECTime_Impl bo = (ECTime_Impl) object;
      // Equality uses only the four key fields, the exact class and the database id; the day
      // values are ignored. The getters may store an unsaved object.
      if (bo.getEnvironment() != this.getEnvironment()) return false;
      if (bo.getPreselect() != this.getPreselect()) return false;
      if (bo.getYear() != this.getYear()) return false;
      if (bo.getPeriod() != this.getPeriod()) return false;

      // check if classes are the same
      if (bo.getClass() != this.getClass())
        return false;

      if (bo.getDBId() == this.getDBId())
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    catch (Exception e)
    {
      // Checked exceptions from the getters become RuntimeException because equals cannot declare
      // them.
      throw new RuntimeException(e.getMessage());
    } // catch
  }  // equals()

  /**
   * Method: update 
   *  
   * @param bean 
   */
  public void update(ECTimeDataBean bean) throws Exception
  {
    set(bean);
  } // update()

  /**
   * Method: set 
   *  
   * @param bean 
   */
  public void set(ECTimeDataBean bean) throws Exception
  {
    // preSet() runs once up front so the transaction check and pre-change image happen before any
    // field moves. The setters' own preSet calls then find the image already taken.
    preSet();
    boolean pre = holdUpdate;
    try
    {
      // holdUpdate suppresses a save per setter so all eleven values go out in one statement at
      // the closing autoUpdate. assureStorage in the key getters still overrides it for an
      // unstored object.
      holdUpdate = true;
      this.setEnvironment(bean.getEnvironment());
      this.setPreselect(bean.getPreselect());
      this.setYear(bean.getYear());
      this.setPeriod(bean.getPeriod());
      this.setDay1(bean.getDay1());
      this.setDay2(bean.getDay2());
      this.setDay3(bean.getDay3());
      this.setDay4(bean.getDay4());
      this.setDay5(bean.getDay5());
      this.setDay6(bean.getDay6());
      this.setDay7(bean.getDay7());
    }
    catch (Exception e)
    {
      throw e;
    }
    finally
    {
      // The caller's holdUpdate is restored even when a setter throws.
      holdUpdate = pre;
    }
    autoUpdate();
  } // set()

  /**
   * Method: save 
   * 
   * This method stores the changes made since last updating.
   */
  public void save() throws Exception
  {
    if (deleted)
      throw new InvalidStateException(-1, "ECTime is deleted!");
    // A new object is inserted whether or not it is dirty. A stored object is written only when
    // dirty.
    if (!stored)
    {
      insert();
    }
    else
    {
      if (dirty)
        update();
    }
    // Any deferred request is settled once the object has been written.
    updateDefered = false;
  } // save()

  /**
   * Method: update 
   * 
   */
  private void update() throws Exception
  {
    boolean n = false;
    DBConnection dbc = null;
    int parmIndex = 0;
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    // Inside an AtomicDBTransaction, the transaction's connection is used so the write joins that
    // transaction.
    if (provider instanceof AtomicDBTransaction)
    {
      dbc = ( (AtomicDBTransaction) provider).getConnectionForUpdate(this);
    }
    else
    {
      dbc = provider.getConnection();
    }
    // update() relies on currentDBImage being set; preSet() fills it for a stored object before
    // the first change.
    DBImage image = currentDBImage;
    StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECTime.save");

    try
    {
      // The statement is cached on the connection under a fixed key and built only on the first
      // miss.
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      // not a hit....
      if (prep == null)
      {
        StringBuffer sb = new StringBuffer();
        sb.append(" UPDATE ");
        sb.append(provider.getPrefix());
        sb.append(pmd.getTableName(provider));
        sb.append(" SET ");
        sb.append(pmd.getFieldName("environment", provider));
        sb.append(" = ? , ");
        sb.append(pmd.getFieldName("preselect", provider));
        sb.append(" = ? , ");
        sb.append(pmd.getFieldName("year", provider));
        sb.append(" = ? , ");
        sb.append(pmd.getFieldName("period", provider));
        sb.append(" = ? , ");
        sb.append(pmd.getFieldName("day1", provider));
        sb.append(" = ? , ");
        sb.append(pmd.getFieldName("day2", provider));
        sb.append(" = ? , ");
        sb.append(pmd.getFieldName("day3", provider));
        sb.append(" = ? , ");
        sb.append(pmd.getFieldName("day4", provider));
        sb.append(" = ? , ");
        sb.append(pmd.getFieldName("day5", provider));
        sb.append(" = ? , ");
        sb.append(pmd.getFieldName("day6", provider));
        sb.append(" = ? , ");
        sb.append(pmd.getFieldName("day7", provider));
        sb.append(" = ? ");
        // The WHERE clause matches every column against the image last written, not just the key,
        // so the update only succeeds if nobody changed the row since. Its placeholder order must
        // stay in step with the second block of setObject calls below.
        sb.append(" WHERE ");
        sb.append(pmd.getFieldName("environment", provider));
        sb.append(" = ? ");
        sb.append(" AND  ");
        sb.append(pmd.getFieldName("preselect", provider));
        sb.append(" = ? ");
        sb.append(" AND  ");
        sb.append(pmd.getFieldName("year", provider));
        sb.append(" = ? ");
        sb.append(" AND  ");
        sb.append(pmd.getFieldName("period", provider));
        sb.append(" = ? ");
        sb.append(" AND  ");
        sb.append(pmd.getFieldName("day1", provider));
        sb.append(" = ? ");
        sb.append(" AND  ");
        sb.append(pmd.getFieldName("day2", provider));
        sb.append(" = ? ");
        sb.append(" AND  ");
        sb.append(pmd.getFieldName("day3", provider));
        sb.append(" = ? ");
        sb.append(" AND  ");
        sb.append(pmd.getFieldName("day4", provider));
        sb.append(" = ? ");
        sb.append(" AND  ");
        sb.append(pmd.getFieldName("day5", provider));
        sb.append(" = ? ");
        sb.append(" AND  ");
        sb.append(pmd.getFieldName("day6", provider));
        sb.append(" = ? ");
        sb.append(" AND  ");
        sb.append(pmd.getFieldName("day7", provider));
        sb.append(" = ? ");
        prep = dbc.getPreparedStatement(key.toString(), sb.toString());
      } // if
    parmIndex = 1;
    prep.setObject(parmIndex++, new Integer(environment), mapping.getJDBCTypeFor("int"));
    prep.setObject(parmIndex++, new Integer(preselect), mapping.getJDBCTypeFor("int"));
    prep.setObject(parmIndex++, new Integer(year), mapping.getJDBCTypeFor("int"));
    prep.setObject(parmIndex++, new Integer(period), mapping.getJDBCTypeFor("int"));
    prep.setObject(parmIndex++, day1, mapping.getJDBCTypeFor("BigDecimal"), 2);
    prep.setObject(parmIndex++, day2, mapping.getJDBCTypeFor("BigDecimal"), 2);
    prep.setObject(parmIndex++, day3, mapping.getJDBCTypeFor("BigDecimal"), 2);
    prep.setObject(parmIndex++, day4, mapping.getJDBCTypeFor("BigDecimal"), 2);
    prep.setObject(parmIndex++, day5, mapping.getJDBCTypeFor("BigDecimal"), 2);
    prep.setObject(parmIndex++, day6, mapping.getJDBCTypeFor("BigDecimal"), 2);
    prep.setObject(parmIndex++, day7, mapping.getJDBCTypeFor("BigDecimal"), 2);
    // Parameters 12 to 22 bind the previous image in the same column order as the WHERE clause.
    // Parameters 1 to 11 above bind the new values in SET order. Both lists must change together
    // with the SQL.
    prep.setObject(parmIndex++, new Integer(image.environment), mapping.getJDBCTypeFor("int"));prep.setObject(parmIndex++, new Integer(image.preselect), mapping.getJDBCTypeFor("int"));prep.setObject(parmIndex++, new Integer(image.year), mapping.getJDBCTypeFor("int"));prep.setObject(parmIndex++, new Integer(image.period), mapping.getJDBCTypeFor("int"));prep.setObject(parmIndex++, image.day1, mapping.getJDBCTypeFor("BigDecimal"), 2);prep.setObject(parmIndex++, image.day2, mapping.getJDBCTypeFor("BigDecimal"), 2);prep.setObject(parmIndex++, image.day3, mapping.getJDBCTypeFor("BigDecimal"), 2);prep.setObject(parmIndex++, image.day4, mapping.getJDBCTypeFor("BigDecimal"), 2);prep.setObject(parmIndex++, image.day5, mapping.getJDBCTypeFor("BigDecimal"), 2);prep.setObject(parmIndex++, image.day6, mapping.getJDBCTypeFor("BigDecimal"), 2);prep.setObject(parmIndex++, image.day7, mapping.getJDBCTypeFor("BigDecimal"), 2);

      n = (prep.executeUpdate() != 0);
      // Zero rows means the row no longer matches the stored image. The fields are rolled back to
      // the transaction image before the exception is thrown.
      if(!n)
      {
        // no row matched the last known image: restore it and report a concurrent change
        rollback(true);
        throw new UpdateException("ECTime modified by other user!", this);
      }
      updateDBImage();// update the diff-fields referred to DBImage
      dirty = false;
      stored = true;
      // A stored object joins the transaction as a listener once, so commit and rollback reach it.
      if ( (provider instanceof AtomicDBTransaction) && (participatingInTransaction == false))
      {
        ((AtomicDBTransaction) provider).addListener((DBTransactionListener) this);
        participatingInTransaction = true;
      }
    }
    catch (Exception e)
    {
      if (!(e instanceof JSQLException))
      {
        Log.error(e.getMessage());
      }
      throw e;
    }
    finally
    {
      provider.returnConnection(dbc);
    }
  } // update()

  /**
   * Method: insert 
   * 
   */
  private void insert() throws Exception
  {
    DBConnection dbc = null;
    int creationIndex = 0;
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();

    if (provider instanceof AtomicDBTransaction)
    {
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    }
    else
    {
      dbc = provider.getConnection();
    }
    // stored is set before the statement runs so that a key getter reached while inserting sees
    // the object as stored and does not re-enter insert through assureStorage. Both catch blocks
    // reset it on failure.
    stored = true;

    try
    {
        PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECTime.insert");
        if (prep == null)
        {
        StringBuffer sb = new StringBuffer();
        sb.append("INSERT INTO ");
        sb.append(provider.getPrefix());
        sb.append(pmd.getTableName(provider));
        sb.append(" ( ");
        sb.append(pmd.getFieldName("environment", provider));
        sb.append(", ");
        sb.append(pmd.getFieldName("preselect", provider));
        sb.append(", ");
        sb.append(pmd.getFieldName("year", provider));
        sb.append(", ");
        sb.append(pmd.getFieldName("period", provider));
        sb.append(", ");
        sb.append(pmd.getFieldName("day1", provider));
        sb.append(", ");
        sb.append(pmd.getFieldName("day2", provider));
        sb.append(", ");
        sb.append(pmd.getFieldName("day3", provider));
        sb.append(", ");
        sb.append(pmd.getFieldName("day4", provider));
        sb.append(", ");
        sb.append(pmd.getFieldName("day5", provider));
        sb.append(", ");
        sb.append(pmd.getFieldName("day6", provider));
        sb.append(", ");
        sb.append(pmd.getFieldName("day7", provider));
        sb.append(") VALUES (?,?,?,?,?,?,?,?,?,?,?)");
      prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECTime.insert",sb.toString());
      }//if
    creationIndex = 1;
    prep.setObject(creationIndex++, new Integer(environment), mapping.getJDBCTypeFor("int"));
    prep.setObject(creationIndex++, new Integer(preselect), mapping.getJDBCTypeFor("int"));
    prep.setObject(creationIndex++, new Integer(year), mapping.getJDBCTypeFor("int"));
    prep.setObject(creationIndex++, new Integer(period), mapping.getJDBCTypeFor("int"));
    prep.setObject(creationIndex++, day1, mapping.getJDBCTypeFor("BigDecimal"), 2);
    prep.setObject(creationIndex++, day2, mapping.getJDBCTypeFor("BigDecimal"), 2);
    prep.setObject(creationIndex++, day3, mapping.getJDBCTypeFor("BigDecimal"), 2);
    prep.setObject(creationIndex++, day4, mapping.getJDBCTypeFor("BigDecimal"), 2);
    prep.setObject(creationIndex++, day5, mapping.getJDBCTypeFor("BigDecimal"), 2);
    prep.setObject(creationIndex++, day6, mapping.getJDBCTypeFor("BigDecimal"), 2);
    prep.setObject(creationIndex++, day7, mapping.getJDBCTypeFor("BigDecimal"), 2);
    prep.executeUpdate();
    stored = false;
    updateDBImage();// update the diff-fields referred to DBImage & txnImage
    stored = true;
    dirty = false;// clean!
    // The object is registered in the persistence cache only after the row exists.
    DBPersistenceManager.cache(this);
    if ( (provider instanceof AtomicDBTransaction) && (participatingInTransaction == false))
    {
      ((AtomicDBTransaction) provider).addListener((DBTransactionListener)this);
      participatingInTransaction = true;
    }
  }
  catch(CreateException e)
  {
    stored = false;
    throw e;
  }
  catch(Exception e)
  {
    stored = false;
    Log.error(e.getMessage());
    throw e;
  }
  finally
  {
    provider.returnConnection(dbc);
  }
} // insert()


  /**
   * Method: preSet 
   * 
   * There are 2 reasons for this method:
   * 1. When making a set or update of this object, you must first ensure 
   * that the current image of this bean has been stored 'current'.
   * This is necessary for later 'rollback' or 'commit' to work.
   * 'dirty' is simply set true, to note that there's data pending!
   * 
   * 2. Do we have AtomicDBTransaction? Is the AtomicDBTransaction
   * 'active', started? 
   */
   public void preSet() throws Exception
   {
     if ( underConstruction )
       return;
     validateProvider(); // 2.
     // The first change to a stored object snapshots the values as last written; update() later
     // uses that snapshot in its WHERE clause.
     if ( ( currentDBImage == null ) && stored )
     {
       updateDBImage(); // 1.
     }

     dirty = true;
   } // preSet()

  /**
  * Method: validateProvider
  *
  * Makes sure you don't call a set/update on a transactionobject when
  * the transaction isn't active.
  */
  private void validateProvider() throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    // Inside an inactive transaction every setter fails here, before any field changes.
    if (provider instanceof AtomicDBTransaction && ! ( (AtomicDBTransaction) provider).isActive() )
    {
      throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
    }
  }

  /**
   * Method: updateTransactionImage 
   * 	 
   * Creates the TransactionImage of the fields if none exists yet.
   */
  protected void updateTransactionImage() throws Exception
  {
    updateTransactionImage(false);
  } // updateTransactionImage()

  /**
   * Method: updateTransactionImage 
   * 
   * This method updates an AtomicTransactionImage containing the last
   * committed data. If there is no AtomicDBTransaction in use, the
   * method will do nothing. This method is called whenever a
   * the bean is saved to the database, and when the object
   * is commited.
   */
  protected void updateTransactionImage(boolean forse) throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    // Without force, the image is captured only once. Later saves in the same transaction leave it
    // alone, so rollback returns to the state before the first save rather than the latest one.
    // Only commit passes force to move it forward.
    if ( (transactionImage == null || forse)
         && (provider instanceof AtomicDBTransaction))
    {
      if (transactionImage == null)
        transactionImage = new TransactionImage();
      if (transactionImage.dbImage == null)
        transactionImage.dbImage = new DBImage();
      transactionImage.dbImage.environment = currentDBImage.environment;
      transactionImage.dbImage.preselect = currentDBImage.preselect;
      transactionImage.dbImage.year = currentDBImage.year;
      transactionImage.dbImage.period = currentDBImage.period;
      transactionImage.dbImage.day1 = currentDBImage.day1;
      transactionImage.dbImage.day2 = currentDBImage.day2;
      transactionImage.dbImage.day3 = currentDBImage.day3;
      transactionImage.dbImage.day4 = currentDBImage.day4;
      transactionImage.dbImage.day5 = currentDBImage.day5;
      transactionImage.dbImage.day6 = currentDBImage.day6;
      transactionImage.dbImage.day7 = currentDBImage.day7;
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  } // updateTransactionImage()

  /**
   * Method: rollback 
   * 
   */
  public void rollback(boolean includeBOFields) throws Exception
  {
    if(relationalCache != null) // Clear the cache of Related Objects
      relationalCache.clear();
    updateDefered = false;

    // An object never saved under an AtomicDBTransaction has no transaction image, so rollback
    // only clears the relation cache and the deferral flag.
    if(transactionImage == null)
      return;

    if(currentDBImage == null)
      currentDBImage = new DBImage();
    currentDBImage.environment = transactionImage.dbImage.environment;
    currentDBImage.preselect = transactionImage.dbImage.preselect;
    currentDBImage.year = transactionImage.dbImage.year;
    currentDBImage.period = transactionImage.dbImage.period;
    currentDBImage.day1 = transactionImage.dbImage.day1;
    currentDBImage.day2 = transactionImage.dbImage.day2;
    currentDBImage.day3 = transactionImage.dbImage.day3;
    currentDBImage.day4 = transactionImage.dbImage.day4;
    currentDBImage.day5 = transactionImage.dbImage.day5;
    currentDBImage.day6 = transactionImage.dbImage.day6;
    currentDBImage.day7 = transactionImage.dbImage.day7;

    // With false, only the comparison image is restored and the bean keeps its in-memory values.
    // update() passes true so the fields match the restored image again.
    if (includeBOFields)
    {
      environment = transactionImage.dbImage.environment;
      preselect = transactionImage.dbImage.preselect;
      year = transactionImage.dbImage.year;
      period = transactionImage.dbImage.period;
      day1 = transactionImage.dbImage.day1;
      day2 = transactionImage.dbImage.day2;
      day3 = transactionImage.dbImage.day3;
      day4 = transactionImage.dbImage.day4;
      day5 = transactionImage.dbImage.day5;
      day6 = transactionImage.dbImage.day6;
      day7 = transactionImage.dbImage.day7;
    } // if

    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;
    // A rollback to a never-stored state takes the object out of the persistence cache, matching
    // insert(), which added it.
    if (! stored)
    {
      DBPersistenceManager.removeFromCache(this);
    }
  } // rollback()

  /**
   * Method: commit 
   * 
   */
  public void commit() throws Exception
  {
    // A deleted object leaves the persistence cache once the delete is committed.
    if (deleted)
    {
      DBPersistenceManager.removeFromCache(this);
    }
    else
    {
      // Forcing the image to the current values makes the committed state the new rollback target.
      updateTransactionImage(true);
    }

    participatingInTransaction = false;
    updateDefered = false;
  } // commit()

  /**
   * Method: getPersistenceMetaData 
   * 
   */
  public PersistenceMetaData getPersistenceMetaData()
  {
    return pmd;
  } // getPersistenceMetaData()

  /**
   * Method: isDeleted 
   * 
   */
  public boolean isDeleted()
  {
    return deleted;
  } // isDeleted()


  /**
   * Method: getDBId 
   * 
   */
  public int getDBId()
  {
    return dbd.getDBId();
  } // getDBId()

  /**
   * Method: getDBData 
   * 
   * This method returns the DBData object related to this BO bean.
   */
  public DBData getDBData()
  {
    return dbd;
  } // getDBData()

  /**
   * Method: deferUpdate 
   * 
   * This method checks if the provider is a transaction and posts the request.
   */
  protected boolean deferUpdate() throws Exception
  {
    if (deferUpdates)
    {
      // Once deferred, the object stays registered until save, commit or rollback clears
      // updateDefered. Further changes return true without asking the transaction again.
      if (!updateDefered)
      {
        ConnectionProvider provider = getConnectionProvider();
        if (provider instanceof AtomicDBTransaction)
        {
          ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
          updateDefered = true;
        }
      }

    }
    return updateDefered;
    }

  /**
    * Method: isCachedRelation 
    * 
    * This method returns whether or not the relation allready exists.
    * @param relation Name of the relation to check for.
    */
  protected boolean isCachedRelation(String relation)
  {
    return relationalCache == null ? false : relationalCache.containsKey(relation);
  } // isCachedRelation()

  /**
   * Method: addCachedRelationObject 
   * 
   * This method stores the object in the relation cache under the given relation name.
   * @param relation 
   * @param object 
   */
  public Object addCachedRelationObject(String relation, Object object)
  {
    // With relation caching off, the object is returned without storing it.
    if(!cacheRelations)
      return object;
    if (relationalCache == null)
      relationalCache = new HashMap();
    // A list is fixated before it is shared through the cache.
    if (object instanceof ArrayListImpl)
      ( (ArrayListImpl) object).fixate();
    relationalCache.put(relation, object);
    return object;
  } // addCachedRelationObject()

  /**
   * Method: getCachedRelationObject 
   * 
   * @param relation 
   */
  protected Object getCachedRelationObject(String relation)
  {
    if (relationalCache == null)
      return null;

    Object o = relationalCache.get(relation);
    if (o instanceof BusinessObject_Impl)
    {
      // A related object deleted since caching is reported as absent.
      return ((BusinessObject_Impl) o).isDeleted() ? null : o;
    }
    else if (o instanceof ArrayListImpl)
    {
      // The base copy is filtered so the cached list keeps deleted entries. x-- keeps the element
      // that slides into the removed slot from being skipped.
      ArrayList list = ( (ArrayListImpl) o).getBaseCopy();
      for (int x = 0; x < list.size(); x++)
        if ( ((BusinessObject_Impl) list.get(x)).isDeleted() )
          list.remove(x--);
      return list;
    }
    return o;
  } // getCachedRelationObject()

  /**
   * Method: clearCachedRelation 
   * 
   * This method removes the cached relation object from the cache.
   */
  public void clearCachedRelation(String relation)
  {
    if(relationalCache != null)
      relationalCache.remove(relation);
  }

  /**
  * DBImage
  */
  private static final class DBImage implements Serializable
  {
    private int environment;
    private int preselect;
    private int year;
    private int period;
    private BigDecimal day1;
    private BigDecimal day2;
    private BigDecimal day3;
    private BigDecimal day4;
    private BigDecimal day5;
    private BigDecimal day6;
    private BigDecimal day7;
  }

  /**
    * TransactionImage
    */
  private static final class TransactionImage implements Serializable
  {
      private DBImage dbImage;
      boolean stored;
      boolean deleted;
  } // innerclass TransactionImage

}
