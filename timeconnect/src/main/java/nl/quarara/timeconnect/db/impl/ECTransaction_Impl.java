/*
 * Maps one row of a transaction table onto an object that writes its own changes back to the
 * database. Objects are filled by loadData or by the constructors. Each setter gives null a
 * default, skips an unchanged value, calls preSet to snapshot the database state, assigns the
 * field and calls autoUpdate, which saves through insert or an optimistic update unless updates
 * are held or deferred. currentDBImage holds the values last known to be in the row and feeds the
 * WHERE clause, while transactionImage keeps the start-of-transaction state that rollback restores
 * and commit advances. Related units, sets, users and notes come from their managers.
 */
package nl.quarara.timeconnect.db.impl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransactionListener;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.CreateException;
import nl.quarara.jsql.exception.DeletedException;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.InvalidStateException;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.exception.UpdateException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.impl.QueryImplementation;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.timeconnect.db.ECNote;
import nl.quarara.timeconnect.db.ECSet;
import nl.quarara.timeconnect.db.ECSetPK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECTransactionDataBean;
import nl.quarara.timeconnect.db.ECTransactionPK;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.WeekPeriod;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Serves as the ECTransaction business object and as a BusinessObject_Impl whose isDeleted the
 * relation cache consults. It is also a DBTransactionListener that adds itself to an
 * AtomicDBTransaction on its first successful insert or update, or on a delete; commit and
 * rollback below then bring its snapshots in line with how that transaction ended.
 */
public class ECTransaction_Impl implements ECTransaction, BusinessObject_Impl, DBTransactionListener {
   /**
    * Application name the no-argument constructor passes to DBData.getDefaultDBData to pick the
    * default database settings.
    */
   private static final String APPLICATION = "tc";
   /**
    * Shared naming for all instances: getFieldName maps each Java field name to the column name
    * for the given provider, so the same SQL-building code serves whichever provider dbd resolves
    * to.
    */
   private static final PersistenceMetaData pmd = PersistenceMetaDataECTransaction.getInstance();
   /**
    * Used by setECUnit, setECSet and setECUser to read key attributes from the related object and
    * to write this object's foreign key attributes, both by attribute name.
    */
   private static final AttributeAccessor generalAccessor = new AttributeAccessor();

   protected static final boolean verbose = Log.debug();
   /**
    * Only used to build empty documents and fragments when notes are requested for an object that
    * has not been stored.
    */
   protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();

   /**
    * autoUpdate is set to true. This is necessary in order to perform updates.
    */
   protected static final boolean autoUpdate = true;
   /**
    * When false, addCachedRelationObject returns its argument without storing it and the cache map
    * is never created, so every relation getter asks its manager again on each call.
    */
   protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
   /**
    * Read once from DBConfig. When true and the provider is an AtomicDBTransaction, autoUpdate
    * hands the object to the transaction for a later save instead of saving right away; see
    * deferUpdate.
    */
   protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

   /**
    * True once this object is registered with the transaction for a later save. While true,
    * assureStorage does nothing and deferUpdate does not register again; save, commit, rollback
    * and a delete of a stored object clear it.
    */
   protected boolean updateDefered;
   /**
    * When true, autoUpdate marks the object dirty but does not save. holdUpdates sets it,
    * set(bean) sets it for the length of the copy, and assureStorage clears it for one call.
    */
   protected boolean holdUpdate;

   /**
    * Set by preSet and autoUpdate. save runs the UPDATE for a stored object only while this is
    * true, and both insert and update clear it after a successful statement.
    */
   protected boolean dirty;
   /**
    * True once the row exists as far as this object knows: after loading from a ResultSet or after
    * a successful insert. It chooses between insert and update in save, and decides whether delete
    * and the note getters go to the database at all.
    */
   protected boolean stored;
   /**
    * Once true, autoUpdate and save throw InvalidStateException and delete returns at once.
    * rollback can set it back from the transaction image.
    */
   protected boolean deleted;
   /**
    * While true, preSet and autoUpdate return immediately. This lets the constructors call the
    * public setters, for their null defaults and comparisons, without taking snapshots, checking
    * the provider or writing to the database.
    */
   protected boolean underConstruction;
   /**
    * Keeps this object from being added to the AtomicDBTransaction's listeners more than once.
    * commit and rollback reset it, so the first write in the next transaction registers again.
    */
   protected boolean participatingInTransaction;

   /**
    * Cached result of hashCode(); 0 means it has not been computed yet.
    */
   protected int hashCode;
   /**
    * Maps a relation name ("ECUnit", "ECSet" or "ECUser") to the related object or to null. It is
    * created lazily, is transient and so not serialised, is cleared by rollback and is dropped
    * entirely by refreshData.
    */
   protected transient HashMap relationalCache;

   /**
    * Copy of currentDBImage, plus the stored and deleted flags, taken the first time the database
    * image is built inside an atomic transaction and refreshed by commit. rollback restores from
    * it; it stays null with a non-transactional provider.
    */
   private TransactionImage transactionImage;
   /**
    * Column values this object believes the database row holds; update binds them in its WHERE
    * clause. It is null until first needed, and loadData resets it to null.
    */
   private DBImage currentDBImage;

   /**
    * Selects the database and connection provider this object belongs to. getDBId, equals and
    * hashCode use its id.
    */
   protected DBData dbd;
   protected long transactionNumber;
   protected int status;
   protected BigDecimal total;
   protected String eCColumnCode1;
   protected String eColumnDecription1;
   protected String eCColumnCode2;
   protected String eColumnDecription2;
   protected String eCColumnCode3;
   protected String eColumnDecription3;
   protected String eCColumnCode4;
   protected String eColumnDecription4;
   protected String eCColumnCode5;
   protected String eColumnDecription5;
   protected String eCColumnCode6;
   protected String eColumnDecription6;
   protected String eCColumnCode7;
   protected String eColumnDecription7;
   protected String eCColumnCode8;
   protected String eColumnDecription8;
   protected String eCColumnCode9;
   protected String eColumnDecription9;
   protected String eCColumnCode10;
   protected String eColumnDecription10;
   protected String eCColumnCode11;
   protected String eColumnDecription11;
   protected String eCColumnCode12;
   protected String eColumnDecription12;
   protected Date startdate;
   protected Date lastMutation;
   protected String preselectValue;
   protected int processRunNumber;
   protected int environment;
   protected int period;
   protected int year;
   protected Integer unit;
   protected Integer fkSetEnvironment;
   protected Integer fkSetNumber;
   protected Integer fkUserEnvironment;
   protected Integer fkUserNumber;
   protected int projectleader;
   protected String blocked;
   protected BigDecimal day1;
   protected BigDecimal day2;
   protected BigDecimal day3;
   protected BigDecimal day4;
   protected BigDecimal day5;
   protected BigDecimal day6;
   protected BigDecimal day7;
   protected String preselectDescription;
   protected String eCColumnCodeVisit;
   protected String eColumnDecriptionVisit;
   protected int eColumnReplace;
   protected BigDecimal visit;
   protected String transactionType;
   protected String expensesType;
   protected boolean normIncreasing;
   protected boolean timeForTime;
   protected int status2;
   protected String blocked2;
   protected BigDecimal visit2;

   /**
    * Hold the objects last passed to setECUnit, setECSet and setECUser; they are transient. The
    * relation getters read the relation cache, not these fields.
    */
   protected transient ECUnit transientECUnit;
   protected transient ECSet transientECSet;
   protected transient ECUser transientECUser;
   /**
    * Result of the last getTotalForYear(int) call, returned by the no-argument overload. It is
    * null until that method has run.
    */
   private BigDecimal totalYear;

   // ===========================================================
   // Constructors
   // ===========================================================
   protected ECTransaction_Impl() throws Exception {
      this(DBData.getDefaultDBData(APPLICATION));
   }

   protected ECTransaction_Impl(DBData _dbd) throws Exception {
      dbd = _dbd;
      // Every column field gets its default. The new object is neither stored nor dirty, so
      // nothing reaches the database until a setter, assureStorage or save runs outside
      // construction.
      initializeTheImplementationClass();
   }

   protected ECTransaction_Impl(DBData _dbd, int _environment, long _transactionNumber) throws Exception {
      dbd = _dbd;
      initializeTheImplementationClass();
      try {
         // Setting the two key fields under construction matters. setEnvironment compares through
         // getEnvironment, which calls assureStorage, and the autoUpdate it reaches returns at
         // once, so no row is inserted while the key is only half set.
         underConstruction = true;

        setEnvironment(_environment);

        setTransactionNumber(_transactionNumber);

      } finally {
         // Reset in finally so that an exception from a setter does not leave the object with
         // preSet and autoUpdate switched off for good.
         underConstruction = false;
      }
   }

   protected ECTransaction_Impl(DBData _dbd, ECTransactionDataBean bean) throws Exception {
      dbd = _dbd;
      // The runtime class name is compared exactly, so a subclass of ECTransactionDataBean is
      // rejected just like an unrelated bean type.
      if (!bean.getClass()
               .getName()
               .equals("nl.quarara.timeconnect.db.ECTransactionDataBean"))
      {
         throw new IllegalArgumentException("JSQL: Tried to instantiate ECTransaction with " + bean.getClass()
                                                                                                    .getName() + "!! Use nl.quarara.timeconnect.db.ECTransactionDataBean instead !");
      }

      initializeTheImplementationClass();
      try {
         // After the defaults, each bean value goes through its public setter, so a null in the
         // bean gets the same default a later setter call would give. Under construction those
         // setters only assign.
         underConstruction = true;

        setTransactionNumber(bean.getTransactionNumber());

        setStatus(bean.getStatus());

        setTotal(bean.getTotal());

        setECColumnCode1(bean.getECColumnCode1());

        setEColumnDecription1(bean.getEColumnDecription1());

        setECColumnCode2(bean.getECColumnCode2());

        setEColumnDecription2(bean.getEColumnDecription2());

        setECColumnCode3(bean.getECColumnCode3());

        setEColumnDecription3(bean.getEColumnDecription3());

        setECColumnCode4(bean.getECColumnCode4());

        setEColumnDecription4(bean.getEColumnDecription4());

        setECColumnCode5(bean.getECColumnCode5());

        setEColumnDecription5(bean.getEColumnDecription5());

        setECColumnCode6(bean.getECColumnCode6());

        setEColumnDecription6(bean.getEColumnDecription6());

        setECColumnCode7(bean.getECColumnCode7());

        setEColumnDecription7(bean.getEColumnDecription7());

        setECColumnCode8(bean.getECColumnCode8());

        setEColumnDecription8(bean.getEColumnDecription8());

        setECColumnCode9(bean.getECColumnCode9());

        setEColumnDecription9(bean.getEColumnDecription9());

        setECColumnCode10(bean.getECColumnCode10());

        setEColumnDecription10(bean.getEColumnDecription10());

        setECColumnCode11(bean.getECColumnCode11());

        setEColumnDecription11(bean.getEColumnDecription11());

        setECColumnCode12(bean.getECColumnCode12());

        setEColumnDecription12(bean.getEColumnDecription12());

        setStartdate(bean.getStartdate());

        setLastMutation(bean.getLastMutation());

        setPreselectValue(bean.getPreselectValue());

        setProcessRunNumber(bean.getProcessRunNumber());

        setEnvironment(bean.getEnvironment());

        setPeriod(bean.getPeriod());

        setYear(bean.getYear());

        setProjectleader(bean.getProjectleader());

        setBlocked(bean.getBlocked());

        setDay1(bean.getDay1());

        setDay2(bean.getDay2());

        setDay3(bean.getDay3());

        setDay4(bean.getDay4());

        setDay5(bean.getDay5());

        setDay6(bean.getDay6());

        setDay7(bean.getDay7());

        setPreselectDescription(bean.getPreselectDescription());

        setECColumnCodeVisit(bean.getECColumnCodeVisit());

        setEColumnDecriptionVisit(bean.getEColumnDecriptionVisit());

        setEColumnReplace(bean.getEColumnReplace());

        setVisit(bean.getVisit());

        setTransactionType(bean.getTransactionType());

        setExpensesType(bean.getExpensesType());

        setNormIncreasing(bean.getNormIncreasing());

        setTimeForTime(bean.getTimeForTime());

        setStatus2(bean.getStatus2());

        setBlocked2(bean.getBlocked2());

        setVisit2(bean.getVisit2());

      } finally {
         underConstruction = false;
      }
   }

   public ECTransaction_Impl(DBData _dbd, ResultSet rs) throws Exception {
      dbd = _dbd;
      loadData(rs);
      // Set after loadData so the object counts as an existing row. Its first change therefore
      // goes through update, and preSet builds the WHERE image from these loaded values.
      stored = true;
   }

   public void loadData(ResultSet rs) throws Exception {
      // Defaults are assigned first. Then each column is read, by the name pmd gives for the
      // current provider, from the row the result set is positioned on.
      initializeTheImplementationClass();

      ConnectionProvider provider = getConnectionProvider();

      // Primitive reads turn SQL NULL into 0 or false, while getString, getBigDecimal and getDate
      // return null. Those object fields can therefore be null after loading, even though the
      // setters themselves never store null.
      transactionNumber = rs.getLong(pmd.getFieldName("transactionNumber", provider));

      status = rs.getInt(pmd.getFieldName("status", provider));

      total = rs.getBigDecimal(pmd.getFieldName("total", provider));

      eCColumnCode1 = rs.getString(pmd.getFieldName("eCColumnCode1", provider));

      eColumnDecription1 = rs.getString(pmd.getFieldName("eColumnDecription1", provider));

      eCColumnCode2 = rs.getString(pmd.getFieldName("eCColumnCode2", provider));

      eColumnDecription2 = rs.getString(pmd.getFieldName("eColumnDecription2", provider));

      eCColumnCode3 = rs.getString(pmd.getFieldName("eCColumnCode3", provider));

      eColumnDecription3 = rs.getString(pmd.getFieldName("eColumnDecription3", provider));

      eCColumnCode4 = rs.getString(pmd.getFieldName("eCColumnCode4", provider));

      eColumnDecription4 = rs.getString(pmd.getFieldName("eColumnDecription4", provider));

      eCColumnCode5 = rs.getString(pmd.getFieldName("eCColumnCode5", provider));

      eColumnDecription5 = rs.getString(pmd.getFieldName("eColumnDecription5", provider));

      eCColumnCode6 = rs.getString(pmd.getFieldName("eCColumnCode6", provider));

      eColumnDecription6 = rs.getString(pmd.getFieldName("eColumnDecription6", provider));

      eCColumnCode7 = rs.getString(pmd.getFieldName("eCColumnCode7", provider));

      eColumnDecription7 = rs.getString(pmd.getFieldName("eColumnDecription7", provider));

      eCColumnCode8 = rs.getString(pmd.getFieldName("eCColumnCode8", provider));

      eColumnDecription8 = rs.getString(pmd.getFieldName("eColumnDecription8", provider));

      eCColumnCode9 = rs.getString(pmd.getFieldName("eCColumnCode9", provider));

      eColumnDecription9 = rs.getString(pmd.getFieldName("eColumnDecription9", provider));

      eCColumnCode10 = rs.getString(pmd.getFieldName("eCColumnCode10", provider));

      eColumnDecription10 = rs.getString(pmd.getFieldName("eColumnDecription10", provider));

      eCColumnCode11 = rs.getString(pmd.getFieldName("eCColumnCode11", provider));

      eColumnDecription11 = rs.getString(pmd.getFieldName("eColumnDecription11", provider));

      eCColumnCode12 = rs.getString(pmd.getFieldName("eCColumnCode12", provider));

      eColumnDecription12 = rs.getString(pmd.getFieldName("eColumnDecription12", provider));

      startdate = rs.getDate(pmd.getFieldName("startdate", provider));

      lastMutation = rs.getDate(pmd.getFieldName("lastMutation", provider));

      preselectValue = rs.getString(pmd.getFieldName("preselectValue", provider));

      processRunNumber = rs.getInt(pmd.getFieldName("processRunNumber", provider));

      environment = rs.getInt(pmd.getFieldName("environment", provider));

      period = rs.getInt(pmd.getFieldName("period", provider));

      year = rs.getInt(pmd.getFieldName("year", provider));

      // getInt cannot return null, so wasNull, checked straight after that same read, is what
      // turns a NULL column back into a null Integer. No other column may be read in between.
      // Example: for a NULL unit, getInt gives 0, wasNull is true and unit ends up null.
      unit = new Integer(rs.getInt(pmd.getFieldName("unit", provider)));

      if (rs.wasNull()) {
         unit = null;
      }

      fkSetEnvironment = new Integer(rs.getInt(pmd.getFieldName("fkSetEnvironment", provider)));

      if (rs.wasNull()) {
         fkSetEnvironment = null;
      }

      fkSetNumber = new Integer(rs.getInt(pmd.getFieldName("fkSetNumber", provider)));

      if (rs.wasNull()) {
         fkSetNumber = null;
      }

      fkUserEnvironment = new Integer(rs.getInt(pmd.getFieldName("fkUserEnvironment", provider)));

      if (rs.wasNull()) {
         fkUserEnvironment = null;
      }

      fkUserNumber = new Integer(rs.getInt(pmd.getFieldName("fkUserNumber", provider)));

      if (rs.wasNull()) {
         fkUserNumber = null;
      }

      projectleader = rs.getInt(pmd.getFieldName("projectleader", provider));

      blocked = rs.getString(pmd.getFieldName("blocked", provider));

      day1 = rs.getBigDecimal(pmd.getFieldName("day1", provider));

      day2 = rs.getBigDecimal(pmd.getFieldName("day2", provider));

      day3 = rs.getBigDecimal(pmd.getFieldName("day3", provider));

      day4 = rs.getBigDecimal(pmd.getFieldName("day4", provider));

      day5 = rs.getBigDecimal(pmd.getFieldName("day5", provider));

      day6 = rs.getBigDecimal(pmd.getFieldName("day6", provider));

      day7 = rs.getBigDecimal(pmd.getFieldName("day7", provider));

      preselectDescription = rs.getString(pmd.getFieldName("preselectDescription", provider));

      eCColumnCodeVisit = rs.getString(pmd.getFieldName("eCColumnCodeVisit", provider));

      eColumnDecriptionVisit = rs.getString(pmd.getFieldName("eColumnDecriptionVisit", provider));

      eColumnReplace = rs.getInt(pmd.getFieldName("eColumnReplace", provider));

      visit = rs.getBigDecimal(pmd.getFieldName("visit", provider));

      transactionType = rs.getString(pmd.getFieldName("transactionType", provider));

      expensesType = rs.getString(pmd.getFieldName("expensesType", provider));

      normIncreasing = rs.getBoolean(pmd.getFieldName("normIncreasing", provider));

      timeForTime = rs.getBoolean(pmd.getFieldName("timeForTime", provider));

      status2 = rs.getInt(pmd.getFieldName("status2", provider));

      blocked2 = rs.getString(pmd.getFieldName("blocked2", provider));

      visit2 = rs.getBigDecimal(pmd.getFieldName("visit2", provider));

      // Dropping the old image makes the next preSet take a fresh snapshot of the values just
      // loaded, so the following update's WHERE clause matches the row as it was read.
      currentDBImage = null;

   }

   /**
    * Looked up from dbd on every call, so whether the provider is an AtomicDBTransaction is
    * decided anew at each preSet, save, delete and snapshot, not once per object.
    */
   protected ConnectionProvider getConnectionProvider() throws Exception {
      return DBPersistenceManager.getConnectionProvider(dbd);
   }

   // ===========================================================
   // General getters & setters
   // ===========================================================

   /**
    * Gets the primarykey of ECTransaction
    *
    * @return Object
    */
   public Object getPrimaryKey() throws Exception {
      // Both key getters call assureStorage, so asking an unsaved object for its primary key can
      // insert its row first.
      ECTransactionPK key = new ECTransactionPK();

      key.setEnvironment(getEnvironment());
      key.setTransactionNumber(getTransactionNumber());

      return key;
   }

   public long getTransactionNumber() throws Exception {
      // Reading the transaction number of an unsaved, non-deferred object saves it first, through
      // the insert path, unless the object is under construction. equals, getPrimaryKey,
      // getDataBean, the setters' own comparison and the note getters all pass through here.
      assureStorage();
      return transactionNumber;
   }

   public int getStatus() throws Exception {
      return status;
   }

   public BigDecimal getTotal() throws Exception {
      return total;
   }

   public String getECColumnCode1() throws Exception {
      return eCColumnCode1;
   }

   public String getEColumnDecription1() throws Exception {
      return eColumnDecription1;
   }

   public String getECColumnCode2() throws Exception {
      return eCColumnCode2;
   }

   public String getEColumnDecription2() throws Exception {
      return eColumnDecription2;
   }

   public String getECColumnCode3() throws Exception {
      return eCColumnCode3;
   }

   public String getEColumnDecription3() throws Exception {
      return eColumnDecription3;
   }

   public String getECColumnCode4() throws Exception {
      return eCColumnCode4;
   }

   public String getEColumnDecription4() throws Exception {
      return eColumnDecription4;
   }

   public String getECColumnCode5() throws Exception {
      return eCColumnCode5;
   }

   public String getEColumnDecription5() throws Exception {
      return eColumnDecription5;
   }

   public String getECColumnCode6() throws Exception {
      return eCColumnCode6;
   }

   public String getEColumnDecription6() throws Exception {
      return eColumnDecription6;
   }

   public String getECColumnCode7() throws Exception {
      return eCColumnCode7;
   }

   public String getEColumnDecription7() throws Exception {
      return eColumnDecription7;
   }

   public String getECColumnCode8() throws Exception {
      return eCColumnCode8;
   }

   public String getEColumnDecription8() throws Exception {
      return eColumnDecription8;
   }

   public String getECColumnCode9() throws Exception {
      return eCColumnCode9;
   }

   public String getEColumnDecription9() throws Exception {
      return eColumnDecription9;
   }

   public String getECColumnCode10() throws Exception {
      return eCColumnCode10;
   }

   public String getEColumnDecription10() throws Exception {
      return eColumnDecription10;
   }

   public String getECColumnCode11() throws Exception {
      return eCColumnCode11;
   }

   public String getEColumnDecription11() throws Exception {
      return eColumnDecription11;
   }

   public String getECColumnCode12() throws Exception {
      return eCColumnCode12;
   }

   public String getEColumnDecription12() throws Exception {
      return eColumnDecription12;
   }

   public java.util.Date getStartdate() throws Exception {
      // Returns a new java.util.Date with the same millisecond value, so changing the returned
      // object does not change the field or the database image.
      return (startdate == null ? null : new java.util.Date(startdate.getTime()));
   }

   public java.util.Date getLastMutation() throws Exception {
      return (lastMutation == null ? null : new java.util.Date(lastMutation.getTime()));
   }

   public String getPreselectValue() throws Exception {
      return preselectValue;
   }

   public int getProcessRunNumber() throws Exception {
      return processRunNumber;
   }

   public int getEnvironment() throws Exception {
      // Same storage rule as getTransactionNumber, because environment is the other half of the
      // primary key.
      assureStorage();
      return environment;
   }

   public int getPeriod() throws Exception {
      return period;
   }

   public int getYear() throws Exception {
      return year;
   }

   public Integer getUnit() throws Exception {
      return unit;
   }

   public Integer getFkSetEnvironment() throws Exception {
      return fkSetEnvironment;
   }

   public Integer getFkSetNumber() throws Exception {
      return fkSetNumber;
   }

   public Integer getFkUserEnvironment() throws Exception {
      return fkUserEnvironment;
   }

   public Integer getFkUserNumber() throws Exception {
      return fkUserNumber;
   }

   public int getProjectleader() throws Exception {
      return projectleader;
   }

   public String getBlocked() throws Exception {
      return blocked;
   }

   public BigDecimal getDay1() throws Exception {
      return day1;
   }

   public BigDecimal getDay2() throws Exception {
      return day2;
   }

   public BigDecimal getDay3() throws Exception {
      return day3;
   }

   public BigDecimal getDay4() throws Exception {
      return day4;
   }

   public BigDecimal getDay5() throws Exception {
      return day5;
   }

   public BigDecimal getDay6() throws Exception {
      return day6;
   }

   public BigDecimal getDay7() throws Exception {
      return day7;
   }

   public String getPreselectDescription() throws Exception {
      return preselectDescription;
   }

   public String getECColumnCodeVisit() throws Exception {
      return eCColumnCodeVisit;
   }

   public String getEColumnDecriptionVisit() throws Exception {
      return eColumnDecriptionVisit;
   }

   public int getEColumnReplace() throws Exception {
      return eColumnReplace;
   }

   public BigDecimal getVisit() throws Exception {
      return visit;
   }

   public String getTransactionType() throws Exception {
      return transactionType;
   }

   public String getExpensesType() throws Exception {
      return expensesType;
   }

   public boolean getNormIncreasing() throws Exception {
      return normIncreasing;
   }

   public boolean getTimeForTime() throws Exception {
      return timeForTime;
   }

   public int getStatus2() throws Exception {
      return status2;
   }

   public String getBlocked2() throws Exception {
      return blocked2;
   }

   public BigDecimal getVisit2() throws Exception {
      return visit2;
   }

   // ===========================================================
   // Attribute getters & setters
   // ===========================================================

   public ECUnit getECUnit() throws Exception {
      // A cached entry counts even when its value is null, since isCachedRelation tests for the
      // key. A cached unit that has been deleted since comes back as null from
      // getCachedRelationObject.
      if (isCachedRelation("ECUnit")) {
         return (ECUnit)getCachedRelationObject("ECUnit");
      }

      // No unit number means there is no related unit. The null is cached so later calls skip the
      // manager.
      if (getUnit() == null) {
         return (ECUnit)addCachedRelationObject("ECUnit", null);
      }

      try {
         // Looks the unit up by the unit number and caches what it finds. A FinderException
         // returns null without caching anything, so the next call asks the manager again.
         return (ECUnit)addCachedRelationObject("ECUnit", ((ECUnitManager_Impl)ECUnitManager_Impl.getInstance(dbd)).findByPrimaryKey(getUnit()));
      } catch (FinderException fe) {
         return null;
      }
   }

   public ECSet getECSet() throws Exception {
      if (isCachedRelation("ECSet")) {
         return (ECSet)getCachedRelationObject("ECSet");
      }

      // The set's key needs both foreign key parts, and a null in either one makes the relation
      // absent, with null cached. Example: fkSetEnvironment 3 with fkSetNumber null returns null
      // without a lookup.
      ECSetPK primaryKey = new ECSetPK();

      if (getFkSetEnvironment() == null) {
         return (ECSet)addCachedRelationObject("ECSet", null);
      }

      primaryKey.setEnvironment(getFkSetEnvironment());

      if (getFkSetNumber() == null) {
         return (ECSet)addCachedRelationObject("ECSet", null);
      }

      primaryKey.setNumber(getFkSetNumber());

      try {
         return (ECSet)addCachedRelationObject("ECSet", ((ECSetManager_Impl)ECSetManager_Impl.getInstance(dbd)).findByPrimaryKey(primaryKey));
      } catch (FinderException fe) {
         return null;
      }
   }

   public ECUser getECUser() throws Exception {
      if (isCachedRelation("ECUser")) {
         return (ECUser)getCachedRelationObject("ECUser");
      }

      // Same pattern as getECSet; the user number fills the second key part through setUsernumber.
      ECUserPK primaryKey = new ECUserPK();

      if (getFkUserEnvironment() == null) {
         return (ECUser)addCachedRelationObject("ECUser", null);
      }

      primaryKey.setEnvironment(getFkUserEnvironment());

      if (getFkUserNumber() == null) {
         return (ECUser)addCachedRelationObject("ECUser", null);
      }

      primaryKey.setUsernumber(getFkUserNumber());

      try {
         return (ECUser)addCachedRelationObject("ECUser", ((ECUserManager_Impl)ECUserManager_Impl.getInstance(dbd)).findByPrimaryKey(primaryKey));
      } catch (FinderException fe) {
         return null;
      }
   }

   // ===========================================================
   // Reference getters
   // ===========================================================

   public ECNote getECNotesReferencingECTransactionAsTransactionsObject(Query query) throws Exception {
      // An unsaved object has no row, so no note can refer to it; null is returned without running
      // a query.
      if (!stored) {
         return null;
      }

      String relationFilter = "environment = ?environment AND transactionnumber = ?transactionnumber";

      // The caller's query is filled in place. Its environment and transactionnumber parameters
      // and its relation filter are overwritten, so a Query object reused for another transaction
      // picks up that transaction's key.
      if (query == null) {
         query = QueryFactory.create();
      }

      // The cast needs a query built by the library's QueryFactory; any other Query implementation
      // fails here with ClassCastException.
      QueryImplementation queryImpl = (QueryImplementation)query;

      // Both getters call assureStorage, which returns straight away here because stored is
      // already true.
      queryImpl.setParameter("environment", getEnvironment());
      queryImpl.setParameter("transactionnumber", getTransactionNumber());
      queryImpl.setRelationFilter("environment = ?environment AND transactionnumber = ?transactionnumber");

      // Only the first object the note manager returns for the filtered query is handed back.
      return ECNoteManager_Impl.getInstance(dbd).getFirstObject(query);
   }

   public Collection getECNotesReferencingECTransactionAsTransactionsCollection(Query query) throws Exception {
      if (!stored) {
         // A new empty list comes back for an unsaved object, so callers can iterate the result
         // without a null check.
         return new ArrayList();
      }

      String relationFilter = "environment = ?environment AND transactionnumber = ?transactionnumber";

      if (query == null) {
         query = QueryFactory.create();
      }

      QueryImplementation queryImpl = (QueryImplementation)query;

      queryImpl.setParameter("environment", getEnvironment());
      queryImpl.setParameter("transactionnumber", getTransactionNumber());
      queryImpl.setRelationFilter("environment = ?environment AND transactionnumber = ?transactionnumber");

      return ECNoteManager_Impl.getInstance(dbd).getCollection(query);
   }

   public Document getECNotesReferencingECTransactionAsTransactionsDocument(Query query) throws Exception {
      if (!stored) {
         // Without a stored row, a new document with an empty root element named data is returned
         // and no query runs.
         return domImplementation.createDocument("", "data", null);
      }

      String relationFilter = "environment = ?environment AND transactionnumber = ?transactionnumber";

      if (query == null) {
         query = QueryFactory.create();
      }

      QueryImplementation queryImpl = (QueryImplementation)query;

      queryImpl.setParameter("environment", getEnvironment());
      queryImpl.setParameter("transactionnumber", getTransactionNumber());
      queryImpl.setRelationFilter("environment = ?environment AND transactionnumber = ?transactionnumber");

      return ECNoteManager_Impl.getInstance(dbd).getDocument(query);
   }

   public DocumentFragment getECNotesReferencingECTransactionAsTransactionsDocumentFragment(Query query)
      throws Exception
   {
      if (!stored) {
         // The empty fragment belongs to a freshly built document with a root element named data.
         return domImplementation.createDocument("", "data", null).createDocumentFragment();
      }

      String relationFilter = "environment = ?environment AND transactionnumber = ?transactionnumber";

      if (query == null) {
         query = QueryFactory.create();
      }

      QueryImplementation queryImpl = (QueryImplementation)query;

      queryImpl.setParameter("environment", getEnvironment());
      queryImpl.setParameter("transactionnumber", getTransactionNumber());
      queryImpl.setRelationFilter("environment = ?environment AND transactionnumber = ?transactionnumber");

      return ECNoteManager_Impl.getInstance(dbd).getDocumentFragment(query);
   }

   public ArrayList getECNotesReferencingECTransactionAsTransactionsDocumentFragmentArrayList(Query query)
      throws Exception
   {
      if (!stored) {
         // Same empty-list answer as the collection variant when nothing is stored.
         return new ArrayList();
      }

      String relationFilter = "environment = ?environment AND transactionnumber = ?transactionnumber";

      if (query == null) {
         query = QueryFactory.create();
      }

      QueryImplementation queryImpl = (QueryImplementation)query;

      queryImpl.setParameter("environment", getEnvironment());
      queryImpl.setParameter("transactionnumber", getTransactionNumber());
      queryImpl.setRelationFilter("environment = ?environment AND transactionnumber = ?transactionnumber");

      return ECNoteManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
   }

   public Collection referencedByBusinessObjects() throws Exception {
      ArrayList list = new ArrayList();

      // The list holds the notes whose environment and transaction number match this object. With
      // a null query no further condition is added, and an unsaved object yields an empty list.
      list.addAll(getECNotesReferencingECTransactionAsTransactionsCollection(null));

      return list;
   }

   public void setTransactionNumber(long _transactionNumber) throws Exception {
      // getTransactionNumber calls assureStorage, so outside construction an unsaved object is
      // first inserted with its old number. The new number then goes out through an update whose
      // WHERE clause still names the old one.
      if (_transactionNumber == getTransactionNumber()) {
         return;
      }

      // preSet must run before the assignment. When no image exists yet it snapshots the unchanged
      // values into currentDBImage, and those are the values the update's WHERE clause matches.
      preSet();

      transactionNumber = _transactionNumber;

      autoUpdate();
   }

   public void setStatus(int _status) throws Exception {
      if (_status == getStatus()) {
         return;
      }

      preSet();

      status = _status;

      autoUpdate();
   }

   public void setTotal(BigDecimal _total) throws Exception {
      if (_total == null) {
         // A null total becomes 0.00 at scale 2, the same value initializeTheImplementationClass
         // assigns.
         _total = (new BigDecimal("0.00")).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      }

      // BigDecimal.equals also compares scale. Passing 1.5 while the field holds 1.50 therefore
      // counts as a change and triggers a write, although compareTo would call the two equal.
      if (_total.equals(getTotal())) {
         return;
      }

      preSet();

      total = _total;

      autoUpdate();
   }

   public void setECColumnCode1(String _eCColumnCode1) throws Exception {
      if (_eCColumnCode1 == null) {
         // Null is stored as the empty string, so these string columns never get null from a
         // setter, and clearing a value means writing "".
         _eCColumnCode1 = "";
      }

      // Returning here skips preSet and autoUpdate entirely, so setting the current value neither
      // marks the object dirty nor writes anything.
      if (_eCColumnCode1.equals(getECColumnCode1())) {
         return;
      }

      preSet();

      eCColumnCode1 = _eCColumnCode1;

      autoUpdate();
   }

   public void setEColumnDecription1(String _eColumnDecription1) throws Exception {
      if (_eColumnDecription1 == null) {
         _eColumnDecription1 = "";
      }

      if (_eColumnDecription1.equals(getEColumnDecription1())) {
         return;
      }

      preSet();

      eColumnDecription1 = _eColumnDecription1;

      autoUpdate();
   }

   public void setECColumnCode2(String _eCColumnCode2) throws Exception {
      if (_eCColumnCode2 == null) {
         _eCColumnCode2 = "";
      }

      if (_eCColumnCode2.equals(getECColumnCode2())) {
         return;
      }

      preSet();

      eCColumnCode2 = _eCColumnCode2;

      autoUpdate();
   }

   public void setEColumnDecription2(String _eColumnDecription2) throws Exception {
      if (_eColumnDecription2 == null) {
         _eColumnDecription2 = "";
      }

      if (_eColumnDecription2.equals(getEColumnDecription2())) {
         return;
      }

      preSet();

      eColumnDecription2 = _eColumnDecription2;

      autoUpdate();
   }

   public void setECColumnCode3(String _eCColumnCode3) throws Exception {
      if (_eCColumnCode3 == null) {
         _eCColumnCode3 = "";
      }

      if (_eCColumnCode3.equals(getECColumnCode3())) {
         return;
      }

      preSet();

      eCColumnCode3 = _eCColumnCode3;

      autoUpdate();
   }

   public void setEColumnDecription3(String _eColumnDecription3) throws Exception {
      if (_eColumnDecription3 == null) {
         _eColumnDecription3 = "";
      }

      if (_eColumnDecription3.equals(getEColumnDecription3())) {
         return;
      }

      preSet();

      eColumnDecription3 = _eColumnDecription3;

      autoUpdate();
   }

   public void setECColumnCode4(String _eCColumnCode4) throws Exception {
      if (_eCColumnCode4 == null) {
         _eCColumnCode4 = "";
      }

      if (_eCColumnCode4.equals(getECColumnCode4())) {
         return;
      }

      preSet();

      eCColumnCode4 = _eCColumnCode4;

      autoUpdate();
   }

   public void setEColumnDecription4(String _eColumnDecription4) throws Exception {
      if (_eColumnDecription4 == null) {
         _eColumnDecription4 = "";
      }

      if (_eColumnDecription4.equals(getEColumnDecription4())) {
         return;
      }

      preSet();

      eColumnDecription4 = _eColumnDecription4;

      autoUpdate();
   }

   public void setECColumnCode5(String _eCColumnCode5) throws Exception {
      if (_eCColumnCode5 == null) {
         _eCColumnCode5 = "";
      }

      if (_eCColumnCode5.equals(getECColumnCode5())) {
         return;
      }

      preSet();

      eCColumnCode5 = _eCColumnCode5;

      autoUpdate();
   }

   public void setEColumnDecription5(String _eColumnDecription5) throws Exception {
      if (_eColumnDecription5 == null) {
         _eColumnDecription5 = "";
      }

      if (_eColumnDecription5.equals(getEColumnDecription5())) {
         return;
      }

      preSet();

      eColumnDecription5 = _eColumnDecription5;

      autoUpdate();
   }

   public void setECColumnCode6(String _eCColumnCode6) throws Exception {
      if (_eCColumnCode6 == null) {
         _eCColumnCode6 = "";
      }

      if (_eCColumnCode6.equals(getECColumnCode6())) {
         return;
      }

      preSet();

      eCColumnCode6 = _eCColumnCode6;

      autoUpdate();
   }

   public void setEColumnDecription6(String _eColumnDecription6) throws Exception {
      if (_eColumnDecription6 == null) {
         _eColumnDecription6 = "";
      }

      if (_eColumnDecription6.equals(getEColumnDecription6())) {
         return;
      }

      preSet();

      eColumnDecription6 = _eColumnDecription6;

      autoUpdate();
   }

   public void setECColumnCode7(String _eCColumnCode7) throws Exception {
      if (_eCColumnCode7 == null) {
         _eCColumnCode7 = "";
      }

      if (_eCColumnCode7.equals(getECColumnCode7())) {
         return;
      }

      preSet();

      eCColumnCode7 = _eCColumnCode7;

      autoUpdate();
   }

   public void setEColumnDecription7(String _eColumnDecription7) throws Exception {
      if (_eColumnDecription7 == null) {
         _eColumnDecription7 = "";
      }

      if (_eColumnDecription7.equals(getEColumnDecription7())) {
         return;
      }

      preSet();

      eColumnDecription7 = _eColumnDecription7;

      autoUpdate();
   }

   public void setECColumnCode8(String _eCColumnCode8) throws Exception {
      if (_eCColumnCode8 == null) {
         _eCColumnCode8 = "";
      }

      if (_eCColumnCode8.equals(getECColumnCode8())) {
         return;
      }

      preSet();

      eCColumnCode8 = _eCColumnCode8;

      autoUpdate();
   }

   public void setEColumnDecription8(String _eColumnDecription8) throws Exception {
      if (_eColumnDecription8 == null) {
         _eColumnDecription8 = "";
      }

      if (_eColumnDecription8.equals(getEColumnDecription8())) {
         return;
      }

      preSet();

      eColumnDecription8 = _eColumnDecription8;

      autoUpdate();
   }

   public void setECColumnCode9(String _eCColumnCode9) throws Exception {
      if (_eCColumnCode9 == null) {
         _eCColumnCode9 = "";
      }

      if (_eCColumnCode9.equals(getECColumnCode9())) {
         return;
      }

      preSet();

      eCColumnCode9 = _eCColumnCode9;

      autoUpdate();
   }

   public void setEColumnDecription9(String _eColumnDecription9) throws Exception {
      if (_eColumnDecription9 == null) {
         _eColumnDecription9 = "";
      }

      if (_eColumnDecription9.equals(getEColumnDecription9())) {
         return;
      }

      preSet();

      eColumnDecription9 = _eColumnDecription9;

      autoUpdate();
   }

   public void setECColumnCode10(String _eCColumnCode10) throws Exception {
      if (_eCColumnCode10 == null) {
         _eCColumnCode10 = "";
      }

      if (_eCColumnCode10.equals(getECColumnCode10())) {
         return;
      }

      preSet();

      eCColumnCode10 = _eCColumnCode10;

      autoUpdate();
   }

   public void setEColumnDecription10(String _eColumnDecription10) throws Exception {
      if (_eColumnDecription10 == null) {
         _eColumnDecription10 = "";
      }

      if (_eColumnDecription10.equals(getEColumnDecription10())) {
         return;
      }

      preSet();

      eColumnDecription10 = _eColumnDecription10;

      autoUpdate();
   }

   public void setECColumnCode11(String _eCColumnCode11) throws Exception {
      if (_eCColumnCode11 == null) {
         _eCColumnCode11 = "";
      }

      if (_eCColumnCode11.equals(getECColumnCode11())) {
         return;
      }

      preSet();

      eCColumnCode11 = _eCColumnCode11;

      autoUpdate();
   }

   public void setEColumnDecription11(String _eColumnDecription11) throws Exception {
      if (_eColumnDecription11 == null) {
         _eColumnDecription11 = "";
      }

      if (_eColumnDecription11.equals(getEColumnDecription11())) {
         return;
      }

      preSet();

      eColumnDecription11 = _eColumnDecription11;

      autoUpdate();
   }

   public void setECColumnCode12(String _eCColumnCode12) throws Exception {
      if (_eCColumnCode12 == null) {
         _eCColumnCode12 = "";
      }

      if (_eCColumnCode12.equals(getECColumnCode12())) {
         return;
      }

      preSet();

      eCColumnCode12 = _eCColumnCode12;

      autoUpdate();
   }

   public void setEColumnDecription12(String _eColumnDecription12) throws Exception {
      if (_eColumnDecription12 == null) {
         _eColumnDecription12 = "";
      }

      if (_eColumnDecription12.equals(getEColumnDecription12())) {
         return;
      }

      preSet();

      eColumnDecription12 = _eColumnDecription12;

      autoUpdate();
   }

   public void setStartdate(java.util.Date _startdate) throws Exception {
      if (_startdate == null) {
         // A null date becomes the fixed default date that initializeTheImplementationClass also
         // assigns.
         _startdate = Date.valueOf("2003-01-01");
      }

      // java.util.Date.equals compares millisecond values, so a date on the same day but at
      // another time of day counts as a change.
      if (_startdate.equals(getStartdate())) {
         return;
      }

      preSet();

      // A new java.sql.Date is built from the millisecond value, so the caller's date object is
      // not kept; its time of day is carried over unchanged.
      startdate = (_startdate == null ? null : new Date(_startdate.getTime()));

      autoUpdate();
   }

   public void setLastMutation(java.util.Date _lastMutation) throws Exception {
      if (_lastMutation == null) {
         _lastMutation = Date.valueOf("2003-01-01");
      }

      if (_lastMutation.equals(getLastMutation())) {
         return;
      }

      preSet();

      lastMutation = (_lastMutation == null ? null : new Date(_lastMutation.getTime()));

      autoUpdate();
   }

   public void setPreselectValue(String _preselectValue) throws Exception {
      if (_preselectValue == null) {
         _preselectValue = "";
      }

      if (_preselectValue.equals(getPreselectValue())) {
         return;
      }

      preSet();

      preselectValue = _preselectValue;

      autoUpdate();
   }

   public void setProcessRunNumber(int _processRunNumber) throws Exception {
      if (_processRunNumber == getProcessRunNumber()) {
         return;
      }

      preSet();

      processRunNumber = _processRunNumber;

      autoUpdate();
   }

   public void setEnvironment(int _environment) throws Exception {
      // Environment is part of the primary key. The update after this setter still finds the row
      // by the old environment held in the image, and a hashCode already computed keeps its old
      // value.
      if (_environment == getEnvironment()) {
         return;
      }

      preSet();

      environment = _environment;

      autoUpdate();
   }

   public void setPeriod(int _period) throws Exception {
      if (_period == getPeriod()) {
         return;
      }

      preSet();

      period = _period;

      autoUpdate();
   }

   public void setYear(int _year) throws Exception {
      // Together with period, this selects the week onto which getTotalForYear lays the fields
      // day1 to day7.
      if (_year == getYear()) {
         return;
      }

      preSet();

      year = _year;

      autoUpdate();
   }

   public void setUnit(Integer _unit) throws Exception {
      // Null-aware comparison: two nulls count as equal, and a non-null value is compared with
      // Integer.equals. Null is a real value for this column, not replaced by a default, and it is
      // written as SQL NULL.
      if ((_unit == null)
            ? (getUnit() == null)
            : _unit.equals(getUnit()))
      {
         return;
      }

      preSet();

      // The cached ECUnit entry is left as it is, so getECUnit keeps returning the object cached
      // earlier until clearCachedRelation("ECUnit") or a rollback clears it. setECUnit sets the
      // key and the cache together.
      unit = _unit;

      autoUpdate();
   }

   public void setFkSetEnvironment(Integer _fkSetEnvironment) throws Exception {
      if ((_fkSetEnvironment == null)
            ? (getFkSetEnvironment() == null)
            : _fkSetEnvironment.equals(getFkSetEnvironment()))
      {
         return;
      }

      preSet();

      // Changing only this half of the set key leaves the other half as it was, and getECSet finds
      // a set only when both halves are non-null.
      fkSetEnvironment = _fkSetEnvironment;

      autoUpdate();
   }

   public void setFkSetNumber(Integer _fkSetNumber) throws Exception {
      if ((_fkSetNumber == null)
            ? (getFkSetNumber() == null)
            : _fkSetNumber.equals(getFkSetNumber()))
      {
         return;
      }

      preSet();

      fkSetNumber = _fkSetNumber;

      autoUpdate();
   }

   public void setFkUserEnvironment(Integer _fkUserEnvironment) throws Exception {
      if ((_fkUserEnvironment == null)
            ? (getFkUserEnvironment() == null)
            : _fkUserEnvironment.equals(getFkUserEnvironment()))
      {
         return;
      }

      preSet();

      fkUserEnvironment = _fkUserEnvironment;

      autoUpdate();
   }

   public void setFkUserNumber(Integer _fkUserNumber) throws Exception {
      if ((_fkUserNumber == null)
            ? (getFkUserNumber() == null)
            : _fkUserNumber.equals(getFkUserNumber()))
      {
         return;
      }

      preSet();

      fkUserNumber = _fkUserNumber;

      autoUpdate();
   }

   public void setProjectleader(int _projectleader) throws Exception {
      if (_projectleader == getProjectleader()) {
         return;
      }

      preSet();

      projectleader = _projectleader;

      autoUpdate();
   }

   public void setBlocked(String _blocked) throws Exception {
      if (_blocked == null) {
         _blocked = "";
      }

      if (_blocked.equals(getBlocked())) {
         return;
      }

      preSet();

      blocked = _blocked;

      autoUpdate();
   }

   public void setDay1(BigDecimal _day1) throws Exception {
      if (_day1 == null) {
         // A missing day value becomes 0.00 at scale 2, so after any setter call these day fields
         // are not null.
         _day1 = (new BigDecimal("0.00")).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      }

      if (_day1.equals(getDay1())) {
         return;
      }

      preSet();

      day1 = _day1;

      autoUpdate();
   }

   public void setDay2(BigDecimal _day2) throws Exception {
      if (_day2 == null) {
         _day2 = (new BigDecimal("0.00")).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      }

      if (_day2.equals(getDay2())) {
         return;
      }

      preSet();

      day2 = _day2;

      autoUpdate();
   }

   public void setDay3(BigDecimal _day3) throws Exception {
      if (_day3 == null) {
         _day3 = (new BigDecimal("0.00")).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      }

      if (_day3.equals(getDay3())) {
         return;
      }

      preSet();

      day3 = _day3;

      autoUpdate();
   }

   public void setDay4(BigDecimal _day4) throws Exception {
      if (_day4 == null) {
         _day4 = (new BigDecimal("0.00")).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      }

      if (_day4.equals(getDay4())) {
         return;
      }

      preSet();

      day4 = _day4;

      autoUpdate();
   }

   public void setDay5(BigDecimal _day5) throws Exception {
      if (_day5 == null) {
         _day5 = (new BigDecimal("0.00")).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      }

      if (_day5.equals(getDay5())) {
         return;
      }

      preSet();

      day5 = _day5;

      autoUpdate();
   }

   public void setDay6(BigDecimal _day6) throws Exception {
      if (_day6 == null) {
         _day6 = (new BigDecimal("0.00")).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      }

      if (_day6.equals(getDay6())) {
         return;
      }

      preSet();

      day6 = _day6;

      autoUpdate();
   }

   public void setDay7(BigDecimal _day7) throws Exception {
      if (_day7 == null) {
         _day7 = (new BigDecimal("0.00")).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      }

      if (_day7.equals(getDay7())) {
         return;
      }

      preSet();

      day7 = _day7;

      autoUpdate();
   }

   public void setPreselectDescription(String _preselectDescription) throws Exception {
      if (_preselectDescription == null) {
         _preselectDescription = "";
      }

      if (_preselectDescription.equals(getPreselectDescription())) {
         return;
      }

      preSet();

      preselectDescription = _preselectDescription;

      autoUpdate();
   }

   public void setECColumnCodeVisit(String _eCColumnCodeVisit) throws Exception {
      if (_eCColumnCodeVisit == null) {
         _eCColumnCodeVisit = "";
      }

      if (_eCColumnCodeVisit.equals(getECColumnCodeVisit())) {
         return;
      }

      preSet();

      eCColumnCodeVisit = _eCColumnCodeVisit;

      autoUpdate();
   }

   public void setEColumnDecriptionVisit(String _eColumnDecriptionVisit) throws Exception {
      if (_eColumnDecriptionVisit == null) {
         _eColumnDecriptionVisit = "";
      }

      if (_eColumnDecriptionVisit.equals(getEColumnDecriptionVisit())) {
         return;
      }

      preSet();

      eColumnDecriptionVisit = _eColumnDecriptionVisit;

      autoUpdate();
   }

   public void setEColumnReplace(int _eColumnReplace) throws Exception {
      if (_eColumnReplace == getEColumnReplace()) {
         return;
      }

      preSet();

      eColumnReplace = _eColumnReplace;

      autoUpdate();
   }

   public void setVisit(BigDecimal _visit) throws Exception {
      if (_visit == null) {
         _visit = (new BigDecimal("0.00")).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      }

      if (_visit.equals(getVisit())) {
         return;
      }

      preSet();

      visit = _visit;

      autoUpdate();
   }

   public void setTransactionType(String _transactionType) throws Exception {
      if (_transactionType == null) {
         _transactionType = "";
      }

      if (_transactionType.equals(getTransactionType())) {
         return;
      }

      preSet();

      transactionType = _transactionType;

      autoUpdate();
   }

   public void setExpensesType(String _expensesType) throws Exception {
      if (_expensesType == null) {
         _expensesType = "";
      }

      if (_expensesType.equals(getExpensesType())) {
         return;
      }

      preSet();

      expensesType = _expensesType;

      autoUpdate();
   }

   public void setNormIncreasing(boolean _normIncreasing) throws Exception {
      // Boolean fields have no null case; only an actual change goes through preSet and
      // autoUpdate.
      if (_normIncreasing == getNormIncreasing()) {
         return;
      }

      preSet();

      normIncreasing = _normIncreasing;

      autoUpdate();
   }

   public void setTimeForTime(boolean _timeForTime) throws Exception {
      if (_timeForTime == getTimeForTime()) {
         return;
      }

      preSet();

      timeForTime = _timeForTime;

      autoUpdate();
   }

   public void setStatus2(int _status2) throws Exception {
      if (_status2 == getStatus2()) {
         return;
      }

      preSet();

      status2 = _status2;

      autoUpdate();
   }

   public void setBlocked2(String _blocked2) throws Exception {
      if (_blocked2 == null) {
         _blocked2 = "";
      }

      if (_blocked2.equals(getBlocked2())) {
         return;
      }

      preSet();

      blocked2 = _blocked2;

      autoUpdate();
   }

   public void setVisit2(BigDecimal _visit2) throws Exception {
      if (_visit2 == null) {
         _visit2 = (new BigDecimal("0.00")).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      }

      if (_visit2.equals(getVisit2())) {
         return;
      }

      preSet();

      visit2 = _visit2;

      autoUpdate();
   }

   public void setECUnit(ECUnit object) throws Exception {
      // Unlike the plain setters there is no equality check, so even passing the current unit runs
      // preSet and autoUpdate and marks the object dirty.
      transientECUnit = object;

      preSet();

      if (object == null) {
         generalAccessor.setAttribute(this, "unit", null);
      } else {
         ((BusinessObject)object).assureStorage();

         // The unit is saved first through assureStorage, so its nr attribute holds its stored
         // key, and that value is then copied into this object's unit attribute by name.
         generalAccessor.setAttribute(this, "unit", generalAccessor.getObjectAttribute(object, "nr"));
      }

      autoUpdate();

      // The object is cached only after autoUpdate returns, so getECUnit hands it back without a
      // lookup. Passing null caches null and clears the key.
      addCachedRelationObject("ECUnit", object);
   }

   public void setECSet(ECSet object) throws Exception {
      transientECSet = object;

      preSet();

      if (object == null) {
         // Clearing the relation nulls both key parts. The update then writes NULL to both
         // columns, and later updates match them with IS NULL.
         generalAccessor.setAttribute(this, "fkSetEnvironment", null);
         generalAccessor.setAttribute(this, "fkSetNumber", null);
      } else {
         ((BusinessObject)object).assureStorage();

         // Both halves of the set key are taken from the ECSet's environment and number
         // attributes, which getECSet later puts back into an ECSetPK to look the set up.
         generalAccessor.setAttribute(this, "fkSetEnvironment",
                                      generalAccessor.getObjectAttribute(object, "environment"));
         generalAccessor.setAttribute(this, "fkSetNumber", generalAccessor.getObjectAttribute(object, "number"));
      }

      autoUpdate();

      addCachedRelationObject("ECSet", object);
   }

   public void setECUser(ECUser object) throws Exception {
      transientECUser = object;

      preSet();

      if (object == null) {
         generalAccessor.setAttribute(this, "fkUserEnvironment", null);
         generalAccessor.setAttribute(this, "fkUserNumber", null);
      } else {
         ((BusinessObject)object).assureStorage();

         generalAccessor.setAttribute(this, "fkUserEnvironment",
                                      generalAccessor.getObjectAttribute(object, "environment"));
         // The second key part comes from the usernumber attribute, matching the setUsernumber
         // call in getECUser.
         generalAccessor.setAttribute(this, "fkUserNumber", generalAccessor.getObjectAttribute(object, "usernumber"));
      }

      autoUpdate();

      addCachedRelationObject("ECUser", object);
   }

   // ===========================================================
   // Implementation specific methods
   // ===========================================================

   private void initializeTheImplementationClass() throws Exception {
      // status starts at 2 and year at a fixed default. The unit and the four foreign key Integers
      // are not assigned here, so a new object starts with them null and loadData reads them
      // itself.
      transactionNumber = 0L;
      status = 2;

      // The BigDecimal defaults carry scale 2, the same scale the setters use for null and the
      // scale passed when binding. A default and a setter-supplied zero therefore compare equal.
      total = (new BigDecimal("0.00")).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      eCColumnCode1 = "";
      eColumnDecription1 = "";
      eCColumnCode2 = "";
      eColumnDecription2 = "";
      eCColumnCode3 = "";
      eColumnDecription3 = "";
      eCColumnCode4 = "";
      eColumnDecription4 = "";
      eCColumnCode5 = "";
      eColumnDecription5 = "";
      eCColumnCode6 = "";
      eColumnDecription6 = "";
      eCColumnCode7 = "";
      eColumnDecription7 = "";
      eCColumnCode8 = "";
      eColumnDecription8 = "";
      eCColumnCode9 = "";
      eColumnDecription9 = "";
      eCColumnCode10 = "";
      eColumnDecription10 = "";
      eCColumnCode11 = "";
      eColumnDecription11 = "";
      eCColumnCode12 = "";
      eColumnDecription12 = "";
      // Both dates start at the fixed default date that the date setters also use for null.
      startdate = Date.valueOf("2003-01-01");
      lastMutation = Date.valueOf("2003-01-01");
      preselectValue = "";
      processRunNumber = 0;
      environment = 0;
      period = 0;
      year = 2000;

      projectleader = 0;
      blocked = "";
      day1 = (new BigDecimal("0.00")).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      day2 = (new BigDecimal("0.00")).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      day3 = (new BigDecimal("0.00")).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      day4 = (new BigDecimal("0.00")).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      day5 = (new BigDecimal("0.00")).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      day6 = (new BigDecimal("0.00")).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      day7 = (new BigDecimal("0.00")).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      preselectDescription = "";
      eCColumnCodeVisit = "";
      eColumnDecriptionVisit = "";
      eColumnReplace = 0;
      visit = (new BigDecimal("0.00")).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      transactionType = "";
      expensesType = "";
      normIncreasing = false;
      timeForTime = false;
      status2 = 0;
      blocked2 = "";
      visit2 = (new BigDecimal("0.00")).setScale(2, BigDecimal.ROUND_HALF_EVEN);

   }

   protected void updateDBImage() throws Exception {
      // Once created, the image object is reused and its fields are overwritten with the current
      // values. After an insert or update it describes the row exactly as just written.
      if (currentDBImage == null) {
         currentDBImage = new DBImage();
      }

      currentDBImage.transactionNumber = transactionNumber;

      currentDBImage.status = status;

      currentDBImage.total = total;

      currentDBImage.eCColumnCode1 = eCColumnCode1;

      currentDBImage.eColumnDecription1 = eColumnDecription1;

      currentDBImage.eCColumnCode2 = eCColumnCode2;

      currentDBImage.eColumnDecription2 = eColumnDecription2;

      currentDBImage.eCColumnCode3 = eCColumnCode3;

      currentDBImage.eColumnDecription3 = eColumnDecription3;

      currentDBImage.eCColumnCode4 = eCColumnCode4;

      currentDBImage.eColumnDecription4 = eColumnDecription4;

      currentDBImage.eCColumnCode5 = eCColumnCode5;

      currentDBImage.eColumnDecription5 = eColumnDecription5;

      currentDBImage.eCColumnCode6 = eCColumnCode6;

      currentDBImage.eColumnDecription6 = eColumnDecription6;

      currentDBImage.eCColumnCode7 = eCColumnCode7;

      currentDBImage.eColumnDecription7 = eColumnDecription7;

      currentDBImage.eCColumnCode8 = eCColumnCode8;

      currentDBImage.eColumnDecription8 = eColumnDecription8;

      currentDBImage.eCColumnCode9 = eCColumnCode9;

      currentDBImage.eColumnDecription9 = eColumnDecription9;

      currentDBImage.eCColumnCode10 = eCColumnCode10;

      currentDBImage.eColumnDecription10 = eColumnDecription10;

      currentDBImage.eCColumnCode11 = eCColumnCode11;

      currentDBImage.eColumnDecription11 = eColumnDecription11;

      currentDBImage.eCColumnCode12 = eCColumnCode12;

      currentDBImage.eColumnDecription12 = eColumnDecription12;

      currentDBImage.startdate = startdate;

      currentDBImage.lastMutation = lastMutation;

      currentDBImage.preselectValue = preselectValue;

      currentDBImage.processRunNumber = processRunNumber;

      currentDBImage.environment = environment;

      currentDBImage.period = period;

      currentDBImage.year = year;

      currentDBImage.unit = unit;

      currentDBImage.fkSetEnvironment = fkSetEnvironment;

      currentDBImage.fkSetNumber = fkSetNumber;

      currentDBImage.fkUserEnvironment = fkUserEnvironment;

      currentDBImage.fkUserNumber = fkUserNumber;

      currentDBImage.projectleader = projectleader;

      currentDBImage.blocked = blocked;

      currentDBImage.day1 = day1;

      currentDBImage.day2 = day2;

      currentDBImage.day3 = day3;

      currentDBImage.day4 = day4;

      currentDBImage.day5 = day5;

      currentDBImage.day6 = day6;

      currentDBImage.day7 = day7;

      currentDBImage.preselectDescription = preselectDescription;

      currentDBImage.eCColumnCodeVisit = eCColumnCodeVisit;

      currentDBImage.eColumnDecriptionVisit = eColumnDecriptionVisit;

      currentDBImage.eColumnReplace = eColumnReplace;

      currentDBImage.visit = visit;

      currentDBImage.transactionType = transactionType;

      currentDBImage.expensesType = expensesType;

      currentDBImage.normIncreasing = normIncreasing;

      currentDBImage.timeForTime = timeForTime;

      currentDBImage.status2 = status2;

      currentDBImage.blocked2 = blocked2;

      currentDBImage.visit2 = visit2;

      // The transaction snapshot copies this image, but only the first time in a transaction or
      // when commit forces it. Later calls leave the start-of-transaction state as it is.
      updateTransactionImage();

   }

   private void autoUpdate() throws Exception {
      // During construction only assignments happen: no dirty flag and no save.
      if (underConstruction) {
         return;
      }

      // Changing a deleted object fails here, after the calling setter has already assigned the
      // new value to its field.
      if (deleted) {
         throw new InvalidStateException("ECTransaction is deleted!");
      }

      dirty = true;

      // A deferred update takes priority. With deferred updates on and an atomic transaction, the
      // object is only registered for later; otherwise it is saved at once unless holdUpdates is
      // active.
      if (!deferUpdate()) {
         if (autoUpdate && !holdUpdate) {
            save();
         }
      }
   }

   public void assureStorage() throws Exception {
      // Only an unsaved object not already queued for a deferred save is affected. holdUpdate is
      // cleared for this one call so a held object is still inserted when its key is read, then
      // restored. With deferred updates configured, autoUpdate may only register the object with
      // the transaction.
      if (!stored && !updateDefered) {
         boolean pre = holdUpdate;
         holdUpdate = false;
         autoUpdate();
         holdUpdate = pre;
         return;
      }
   }

   public void delete() throws Exception {
      if (deleted) {
         return;
      }

      // Only a stored object sends a DELETE. An unsaved one is just marked deleted, after which
      // setters and save throw.
      if (stored) {
         ConnectionProvider provider = getConnectionProvider();

         // Inside an atomic transaction the object is added as a listener before the delete, so
         // that transaction's commit or rollback reaches it, and a pending deferred save is
         // cancelled.
         if (!participatingInTransaction && (provider instanceof AtomicDBTransaction)) {
            ((AtomicDBTransaction)provider).addListener(this);

            participatingInTransaction = true;
            updateDefered = false;
         }

         // A snapshot is made before removal, so a transaction image taken here records the
         // pre-delete state, with deleted still false, for rollback.
         if (currentDBImage == null) updateDBImage();
         updateTransactionImage();
         ECTransactionPK key = new ECTransactionPK();

         key.setEnvironment(getEnvironment());
         key.setTransactionNumber(getTransactionNumber());

         ((ECTransactionManager_Impl)ECTransactionManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
      }

      // Set even when no row was deleted; from now on the object refuses further changes.
      deleted = true;
   }

   /**
    * Saves pending changes and then reloads the object's fields from the persistent store.
    * A DeletedException is thrown if the object no longer exists there.
    *
    * @throws Exception
    */
   public void refreshData() throws Exception {
      // Pending changes are written first. On a deleted object this throws InvalidStateException
      // before anything is read.
      save();

      // The relation cache is dropped so that related objects are looked up again against the
      // reloaded keys.
      relationalCache = null;

      ResultSet rs = null;

      try {
         // The reload goes through loadData, which also clears currentDBImage, so the next change
         // snapshots the freshly read values. A FinderException becomes DeletedException.
         rs = ((ECTransactionManager_Impl)ECTransactionManager_Impl.getInstance(dbd)).getResultSet((ECTransactionPK)getPrimaryKey());
         loadData(rs);
      } catch (FinderException e) {
         throw new DeletedException("Deleted by other user");
      } finally {
         // Errors while closing are only logged, so they do not replace a successful load or the
         // DeletedException.
         if (rs != null) {
            try {
               rs.close();
            } catch (Exception e) {
               Log.error(e.getMessage());
            }
         }
      }
   }

   public int hashCode() {
      // Computed once from the fields themselves, not the getters, so it never triggers
      // assureStorage. It stays fixed afterwards even if environment or transactionNumber change.
      // A string that hashes to 0 is recomputed on each call.
      if (hashCode == 0) {
         try {
            // The database id and environment, then an underscore and the transaction number:
            // the key text ECTransactionManager_Impl looks the object up by.
            hashCode = (new String("1543773029_" + dbd.getDBId() + environment + "_" +
                                   transactionNumber)).hashCode();
         } catch (Exception e) {
            // hashCode cannot declare checked exceptions, so a failure while reading dbd is
            // rethrown unchecked, with only its message kept.
            throw new RuntimeException(e.getMessage());
         }
      }

      return hashCode;
   }

   public ECTransactionDataBean getDataBean() throws Exception {
      return getDataBean(null);
   }

   public ECTransactionDataBean getECTransactionDataBean() throws Exception {
      return getDataBean(null);
   }

   private ECTransactionDataBean getDataBean(ECTransactionDataBean bean) throws Exception {
      // A bean can be passed in to be filled, but both public overloads pass null, so each call
      // returns a new bean.
      if (bean == null) {
         bean = new ECTransactionDataBean();
      }

      // getTransactionNumber and getEnvironment call assureStorage here, so taking a bean from an
      // unsaved object can insert its row first.
      bean.setTransactionNumber(getTransactionNumber());
      bean.setStatus(getStatus());
      bean.setTotal(getTotal());
      bean.setECColumnCode1(getECColumnCode1());
      bean.setEColumnDecription1(getEColumnDecription1());
      bean.setECColumnCode2(getECColumnCode2());
      bean.setEColumnDecription2(getEColumnDecription2());
      bean.setECColumnCode3(getECColumnCode3());
      bean.setEColumnDecription3(getEColumnDecription3());
      bean.setECColumnCode4(getECColumnCode4());
      bean.setEColumnDecription4(getEColumnDecription4());
      bean.setECColumnCode5(getECColumnCode5());
      bean.setEColumnDecription5(getEColumnDecription5());
      bean.setECColumnCode6(getECColumnCode6());
      bean.setEColumnDecription6(getEColumnDecription6());
      bean.setECColumnCode7(getECColumnCode7());
      bean.setEColumnDecription7(getEColumnDecription7());
      bean.setECColumnCode8(getECColumnCode8());
      bean.setEColumnDecription8(getEColumnDecription8());
      bean.setECColumnCode9(getECColumnCode9());
      bean.setEColumnDecription9(getEColumnDecription9());
      bean.setECColumnCode10(getECColumnCode10());
      bean.setEColumnDecription10(getEColumnDecription10());
      bean.setECColumnCode11(getECColumnCode11());
      bean.setEColumnDecription11(getEColumnDecription11());
      bean.setECColumnCode12(getECColumnCode12());
      bean.setEColumnDecription12(getEColumnDecription12());
      bean.setStartdate(getStartdate());
      bean.setLastMutation(getLastMutation());
      bean.setPreselectValue(getPreselectValue());
      bean.setProcessRunNumber(getProcessRunNumber());
      bean.setEnvironment(getEnvironment());
      bean.setPeriod(getPeriod());
      bean.setYear(getYear());

      bean.setProjectleader(getProjectleader());
      bean.setBlocked(getBlocked());
      bean.setDay1(getDay1());
      bean.setDay2(getDay2());
      bean.setDay3(getDay3());
      bean.setDay4(getDay4());
      bean.setDay5(getDay5());
      bean.setDay6(getDay6());
      bean.setDay7(getDay7());
      bean.setPreselectDescription(getPreselectDescription());
      bean.setECColumnCodeVisit(getECColumnCodeVisit());
      bean.setEColumnDecriptionVisit(getEColumnDecriptionVisit());
      bean.setEColumnReplace(getEColumnReplace());
      bean.setVisit(getVisit());
      bean.setTransactionType(getTransactionType());
      bean.setExpensesType(getExpensesType());
      bean.setNormIncreasing(getNormIncreasing());
      bean.setTimeForTime(getTimeForTime());
      bean.setStatus2(getStatus2());
      bean.setBlocked2(getBlocked2());
      bean.setVisit2(getVisit2());

      return bean;
   }

   public boolean equals(Object object) {
      try {
         // instanceof accepts subclasses; the getClass comparison further down is what requires
         // both objects to have the same class.
         if ((object == null) || !(object instanceof ECTransaction_Impl)) {
            return false;
         }

         ECTransaction_Impl bo = (ECTransaction_Impl)object;

         // The key getters call assureStorage on both objects, so comparing unsaved objects can
         // insert them. Equality depends on environment, transaction number, class and database
         // id, never on the other columns.
         if (!(bo.getEnvironment() == getEnvironment())) {
            return false;
         }

         if (!(bo.getTransactionNumber() ==
                  getTransactionNumber()))
         {
            return false;
         }

         if (bo.getClass() != getClass()) {
            return false;
         }

         if (bo.getDBId() == getDBId()) {
            return true;
         }

         return false;
      } catch (Exception e) {
         // equals cannot throw checked exceptions, so a storage failure becomes a RuntimeException
         // carrying only the message.
         throw new RuntimeException(e.getMessage());
      }
   }

   public void update(ECTransactionDataBean bean) throws Exception {
      set(bean);
   }

   public void set(ECTransactionDataBean bean) throws Exception {
      // preSet runs once up front, so the database image is taken from the values before any field
      // changes.
      preSet();

      boolean pre = holdUpdate;

      try {
         // With holdUpdate on, each setter only assigns and marks the object dirty; nothing is
         // written while the bean is being copied.
         holdUpdate = true;

         // setTransactionNumber compares through getTransactionNumber, whose assureStorage ignores
         // holdUpdate. An unsaved object is therefore still inserted here, with its old values,
         // before the rest of the bean is copied.
         setTransactionNumber(bean.getTransactionNumber());

         setStatus(bean.getStatus());

         setTotal(bean.getTotal());

         setECColumnCode1(bean.getECColumnCode1());

         setEColumnDecription1(bean.getEColumnDecription1());

         setECColumnCode2(bean.getECColumnCode2());

         setEColumnDecription2(bean.getEColumnDecription2());

         setECColumnCode3(bean.getECColumnCode3());

         setEColumnDecription3(bean.getEColumnDecription3());

         setECColumnCode4(bean.getECColumnCode4());

         setEColumnDecription4(bean.getEColumnDecription4());

         setECColumnCode5(bean.getECColumnCode5());

         setEColumnDecription5(bean.getEColumnDecription5());

         setECColumnCode6(bean.getECColumnCode6());

         setEColumnDecription6(bean.getEColumnDecription6());

         setECColumnCode7(bean.getECColumnCode7());

         setEColumnDecription7(bean.getEColumnDecription7());

         setECColumnCode8(bean.getECColumnCode8());

         setEColumnDecription8(bean.getEColumnDecription8());

         setECColumnCode9(bean.getECColumnCode9());

         setEColumnDecription9(bean.getEColumnDecription9());

         setECColumnCode10(bean.getECColumnCode10());

         setEColumnDecription10(bean.getEColumnDecription10());

         setECColumnCode11(bean.getECColumnCode11());

         setEColumnDecription11(bean.getEColumnDecription11());

         setECColumnCode12(bean.getECColumnCode12());

         setEColumnDecription12(bean.getEColumnDecription12());

         setStartdate(bean.getStartdate());

         setLastMutation(bean.getLastMutation());

         setPreselectValue(bean.getPreselectValue());

         setProcessRunNumber(bean.getProcessRunNumber());

         setEnvironment(bean.getEnvironment());

         setPeriod(bean.getPeriod());

         setYear(bean.getYear());

         setProjectleader(bean.getProjectleader());

         setBlocked(bean.getBlocked());

         setDay1(bean.getDay1());

         setDay2(bean.getDay2());

         setDay3(bean.getDay3());

         setDay4(bean.getDay4());

         setDay5(bean.getDay5());

         setDay6(bean.getDay6());

         setDay7(bean.getDay7());

         setPreselectDescription(bean.getPreselectDescription());

         setECColumnCodeVisit(bean.getECColumnCodeVisit());

         setEColumnDecriptionVisit(bean.getEColumnDecriptionVisit());

         setEColumnReplace(bean.getEColumnReplace());

         setVisit(bean.getVisit());

         setTransactionType(bean.getTransactionType());

         setExpensesType(bean.getExpensesType());

         setNormIncreasing(bean.getNormIncreasing());

         setTimeForTime(bean.getTimeForTime());

         setStatus2(bean.getStatus2());

         setBlocked2(bean.getBlocked2());

         setVisit2(bean.getVisit2());

      } catch (Exception e) {
         throw e;
      } finally {
         // The previous hold state is restored even on failure; when a setter threw, the final
         // save below is skipped.
         holdUpdate = pre;
      }

      // One save for all changes. If the caller had held updates before, holdUpdate is true again
      // here, and this call only marks the object dirty.
      autoUpdate();
   }

   public void save() throws Exception {
      if (deleted) {
         throw new InvalidStateException(-1, "ECTransaction is deleted!");
      }

      // An unsaved object is always inserted. A stored one is updated only when dirty, so save
      // with no changes writes nothing.
      if (!stored) {
         insert();
      } else if (dirty) {
         update();
      }

      // Any queued deferred save is treated as done once this call returns normally.
      updateDefered = false;
   }

   /**
    * Writes the changed fields to the database. The WHERE clause matches on the last known
    * database image, so a concurrent modification results in an UpdateException.
    *
    * @throws Exception
    */
   private void update() throws Exception {
      ConnectionProvider provider = getConnectionProvider();
      DBMapping mapping = provider.getDBMapping();
      DBConnection dbc;

      // Inside an atomic transaction the connection comes from the transaction for this object;
      // otherwise it comes from the provider. In both cases it goes back to the provider in the
      // finally block.
      if (provider instanceof AtomicDBTransaction) {
         dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
      } else {
         dbc = provider.getConnection();
      }

      // The image supplies the WHERE values. When none exists yet, the current field values are
      // copied in, and the WHERE clause then matches the new values.
      if (currentDBImage == null) {
         updateDBImage();
      }

      DBImage image = currentDBImage;
      // The statement text depends on which of the five nullable keys are null in the image, since
      // those use IS NULL instead of = ?. Each combination gets its own cache key. Example: unit
      // null and the other four set gives the suffix 01111, one of 32 possible statements.
      StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECTransaction.save");
      key.append((image.unit == null) ? "0"
                                      : "1");
      key.append((image.fkSetEnvironment == null) ? "0"
                                                  : "1");
      key.append((image.fkSetNumber == null) ? "0"
                                             : "1");
      key.append((image.fkUserEnvironment == null) ? "0"
                                                   : "1");
      key.append((image.fkUserNumber == null) ? "0"
                                              : "1");

      try {
         // The statement is fetched from the connection by key, and its text is built only when
         // the connection returns none for that key.
         PreparedStatement prep = dbc.getPreparedStatement(key.toString());

         if (prep == null) {
            // SET lists all 60 columns with the current field values. WHERE compares every column
            // with the image, so the update matches no row if any column changed in the database
            // since the image was taken.
            prep = dbc.getPreparedStatement(key.toString(),
                                            " UPDATE " +
                                            provider.getPrefix() +
                                            pmd.getTableName(provider) +
                                            " SET " +
                                            pmd.getFieldName("transactionNumber", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("status", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("total", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eCColumnCode1", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eColumnDecription1", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eCColumnCode2", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eColumnDecription2", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eCColumnCode3", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eColumnDecription3", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eCColumnCode4", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eColumnDecription4", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eCColumnCode5", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eColumnDecription5", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eCColumnCode6", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eColumnDecription6", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eCColumnCode7", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eColumnDecription7", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eCColumnCode8", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eColumnDecription8", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eCColumnCode9", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eColumnDecription9", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eCColumnCode10", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eColumnDecription10", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eCColumnCode11", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eColumnDecription11", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eCColumnCode12", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eColumnDecription12", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("startdate", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("lastMutation", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("preselectValue", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("processRunNumber", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("environment", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("period", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("year", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("unit", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("fkSetEnvironment", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("fkSetNumber", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("fkUserEnvironment", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("fkUserNumber", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("projectleader", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("blocked", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("day1", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("day2", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("day3", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("day4", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("day5", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("day6", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("day7", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("preselectDescription", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eCColumnCodeVisit", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eColumnDecriptionVisit", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("eColumnReplace", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("visit", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("transactionType", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("expensesType", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("normIncreasing", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("timeForTime", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("status2", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("blocked2", provider) +
                                            " = ? , " +
                                            pmd.getFieldName("visit2", provider) +
                                            " = ?  WHERE " +
                                            pmd.getFieldName("transactionNumber", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("status", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("total", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eCColumnCode1", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eColumnDecription1", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eCColumnCode2", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eColumnDecription2", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eCColumnCode3", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eColumnDecription3", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eCColumnCode4", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eColumnDecription4", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eCColumnCode5", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eColumnDecription5", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eCColumnCode6", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eColumnDecription6", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eCColumnCode7", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eColumnDecription7", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eCColumnCode8", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eColumnDecription8", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eCColumnCode9", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eColumnDecription9", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eCColumnCode10", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eColumnDecription10", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eCColumnCode11", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eColumnDecription11", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eCColumnCode12", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eColumnDecription12", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("startdate", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("lastMutation", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("preselectValue", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("processRunNumber", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("environment", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("period", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("year", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("unit", provider) +
                                            ((image.unit == null) ? " IS NULL"
                                                                  : " = ?") +
                                            " AND  " +
                                            pmd.getFieldName("fkSetEnvironment", provider) +
                                            ((image.fkSetEnvironment == null) ? " IS NULL"
                                                                              : " = ?") +
                                            " AND  " +
                                            pmd.getFieldName("fkSetNumber", provider) +
                                            ((image.fkSetNumber == null) ? " IS NULL"
                                                                         : " = ?") +
                                            " AND  " +
                                            pmd.getFieldName("fkUserEnvironment", provider) +
                                            ((image.fkUserEnvironment == null) ? " IS NULL"
                                                                               : " = ?") +
                                            " AND  " +
                                            pmd.getFieldName("fkUserNumber", provider) +
                                            ((image.fkUserNumber == null) ? " IS NULL"
                                                                          : " = ?") +
                                            " AND  " +
                                            pmd.getFieldName("projectleader", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("blocked", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("day1", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("day2", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("day3", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("day4", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("day5", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("day6", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("day7", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("preselectDescription", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eCColumnCodeVisit", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eColumnDecriptionVisit", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("eColumnReplace", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("visit", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("transactionType", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("expensesType", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("normIncreasing", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("timeForTime", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("status2", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("blocked2", provider) +
                                            " = ?  AND  " +
                                            pmd.getFieldName("visit2", provider) +
                                            " = ? ");
         }

         // Binding order must follow the statement text exactly: first the 60 SET values, then the
         // WHERE values in the same column order.
         int parmIndex = 1;

         prep.setObject(parmIndex++, new Long(transactionNumber),
                        mapping.getJDBCTypeFor(long.class.getName()));
         prep.setObject(parmIndex++, new Integer(status), mapping.getJDBCTypeFor(int.class.getName()));
         // The trailing 2 is passed as the scale for decimal columns, matching the scale-2
         // defaults the setters use.
         prep.setObject(parmIndex++, total, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(parmIndex++, eCColumnCode1, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eColumnDecription1, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eCColumnCode2, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eColumnDecription2, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eCColumnCode3, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eColumnDecription3, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eCColumnCode4, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eColumnDecription4, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eCColumnCode5, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eColumnDecription5, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eCColumnCode6, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eColumnDecription6, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eCColumnCode7, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eColumnDecription7, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eCColumnCode8, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eColumnDecription8, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eCColumnCode9, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eColumnDecription9, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eCColumnCode10, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eColumnDecription10, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eCColumnCode11, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eColumnDecription11, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eCColumnCode12, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eColumnDecription12, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, startdate, mapping.getJDBCTypeFor("Date"));
         prep.setObject(parmIndex++, lastMutation, mapping.getJDBCTypeFor("Date"));
         prep.setObject(parmIndex++, preselectValue, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, new Integer(processRunNumber), mapping.getJDBCTypeFor(int.class.getName()));
         prep.setObject(parmIndex++, new Integer(environment), mapping.getJDBCTypeFor(int.class.getName()));
         prep.setObject(parmIndex++, new Integer(period), mapping.getJDBCTypeFor(int.class.getName()));
         prep.setObject(parmIndex++, new Integer(year), mapping.getJDBCTypeFor(int.class.getName()));

         // In the SET part the five nullable keys are always bound, with setNull when the current
         // value is null, so this part always has 60 parameters.
         if (unit == null) {
            prep.setNull(parmIndex++, mapping.getJDBCTypeFor("Integer"));
         } else {
            prep.setObject(parmIndex++, unit, mapping.getJDBCTypeFor("Integer"));
         }

         if (fkSetEnvironment == null) {
            prep.setNull(parmIndex++, mapping.getJDBCTypeFor("Integer"));
         } else {
            prep.setObject(parmIndex++, fkSetEnvironment, mapping.getJDBCTypeFor("Integer"));
         }

         if (fkSetNumber == null) {
            prep.setNull(parmIndex++, mapping.getJDBCTypeFor("Integer"));
         } else {
            prep.setObject(parmIndex++, fkSetNumber, mapping.getJDBCTypeFor("Integer"));
         }

         if (fkUserEnvironment == null) {
            prep.setNull(parmIndex++, mapping.getJDBCTypeFor("Integer"));
         } else {
            prep.setObject(parmIndex++, fkUserEnvironment, mapping.getJDBCTypeFor("Integer"));
         }

         if (fkUserNumber == null) {
            prep.setNull(parmIndex++, mapping.getJDBCTypeFor("Integer"));
         } else {
            prep.setObject(parmIndex++, fkUserNumber, mapping.getJDBCTypeFor("Integer"));
         }

         prep.setObject(parmIndex++, new Integer(projectleader),
                        mapping.getJDBCTypeFor(int.class.getName()));
         prep.setObject(parmIndex++, blocked, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, day1, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(parmIndex++, day2, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(parmIndex++, day3, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(parmIndex++, day4, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(parmIndex++, day5, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(parmIndex++, day6, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(parmIndex++, day7, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(parmIndex++, preselectDescription,
                        mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eCColumnCodeVisit, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, eColumnDecriptionVisit, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, new Integer(eColumnReplace),
                        mapping.getJDBCTypeFor(int.class.getName()));
         prep.setObject(parmIndex++, visit, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(parmIndex++, transactionType, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, expensesType, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, new Boolean(normIncreasing),
                        mapping.getJDBCTypeFor(boolean.class.getName()));
         prep.setObject(parmIndex++, new Boolean(timeForTime),
                        mapping.getJDBCTypeFor(boolean.class.getName()));
         prep.setObject(parmIndex++, new Integer(status2),
                        mapping.getJDBCTypeFor(int.class.getName()));
         prep.setObject(parmIndex++, blocked2, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, visit2, mapping.getJDBCTypeFor("BigDecimal"), 2);
         // From here on the bound values come from the image, not from the fields.
         prep.setObject(parmIndex++, new Long(image.transactionNumber),
                        mapping.getJDBCTypeFor(long.class.getName()));
         prep.setObject(parmIndex++, new Integer(image.status),
                        mapping.getJDBCTypeFor(int.class.getName()));
         prep.setObject(parmIndex++, image.total, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(parmIndex++, image.eCColumnCode1, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eColumnDecription1,
                        mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eCColumnCode2, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eColumnDecription2,
                        mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eCColumnCode3, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eColumnDecription3,
                        mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eCColumnCode4, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eColumnDecription4,
                        mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eCColumnCode5, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eColumnDecription5,
                        mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eCColumnCode6, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eColumnDecription6,
                        mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eCColumnCode7, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eColumnDecription7,
                        mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eCColumnCode8, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eColumnDecription8,
                        mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eCColumnCode9, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eColumnDecription9,
                        mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eCColumnCode10, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eColumnDecription10,
                        mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eCColumnCode11, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eColumnDecription11,
                        mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eCColumnCode12, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eColumnDecription12,
                        mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.startdate, mapping.getJDBCTypeFor("Date"));
         prep.setObject(parmIndex++, image.lastMutation, mapping.getJDBCTypeFor("Date"));
         prep.setObject(parmIndex++, image.preselectValue,
                        mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, new Integer(image.processRunNumber),
                        mapping.getJDBCTypeFor(int.class.getName()));
         prep.setObject(parmIndex++, new Integer(image.environment),
                        mapping.getJDBCTypeFor(int.class.getName()));
         prep.setObject(parmIndex++, new Integer(image.period),
                        mapping.getJDBCTypeFor(int.class.getName()));
         prep.setObject(parmIndex++, new Integer(image.year),
                        mapping.getJDBCTypeFor(int.class.getName()));

         // In WHERE, a key that is null in the image was written as IS NULL and has no
         // placeholder, so it is skipped here. The total is 115 parameters plus one per non-null
         // key; for example 117 when only unit and fkSetNumber are set.
         if (image.unit != null) {
            prep.setObject(parmIndex++, image.unit, mapping.getJDBCTypeFor("Integer"));
         }

         if (image.fkSetEnvironment != null) {
            prep.setObject(parmIndex++, image.fkSetEnvironment,
                           mapping.getJDBCTypeFor("Integer"));
         }

         if (image.fkSetNumber != null) {
            prep.setObject(parmIndex++, image.fkSetNumber,
                           mapping.getJDBCTypeFor("Integer"));
         }

         if (image.fkUserEnvironment != null) {
            prep.setObject(parmIndex++, image.fkUserEnvironment,
                           mapping.getJDBCTypeFor("Integer"));
         }

         if (image.fkUserNumber != null) {
            prep.setObject(parmIndex++, image.fkUserNumber,
                           mapping.getJDBCTypeFor("Integer"));
         }

         prep.setObject(parmIndex++, new Integer(image.projectleader),
                        mapping.getJDBCTypeFor(int.class.getName()));
         prep.setObject(parmIndex++, image.blocked, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.day1, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(parmIndex++, image.day2, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(parmIndex++, image.day3, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(parmIndex++, image.day4, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(parmIndex++, image.day5, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(parmIndex++, image.day6, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(parmIndex++, image.day7, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(parmIndex++, image.preselectDescription,
                        mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eCColumnCodeVisit,
                        mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.eColumnDecriptionVisit,
                        mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, new Integer(image.eColumnReplace),
                        mapping.getJDBCTypeFor(int.class.getName()));
         prep.setObject(parmIndex++, image.visit, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(parmIndex++, image.transactionType,
                        mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.expensesType, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, new Boolean(image.normIncreasing),
                        mapping.getJDBCTypeFor(boolean.class.getName()));
         prep.setObject(parmIndex++, new Boolean(image.timeForTime),
                        mapping.getJDBCTypeFor(boolean.class.getName()));
         prep.setObject(parmIndex++, new Integer(image.status2),
                        mapping.getJDBCTypeFor(int.class.getName()));
         prep.setObject(parmIndex++, image.blocked2, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.visit2, mapping.getJDBCTypeFor("BigDecimal"), 2);

         // executeUpdate returns the number of rows changed; zero means no row matched the image.
         int n = prep.executeUpdate();

         if (n == 0) {
            // The fields go back to their transaction-start values before the exception is thrown,
            // so the caller's pending changes are discarded. Without an atomic transaction there
            // is no transaction image, and only the relation cache and the deferred flag are
            // reset.
            rollback(true);
            throw new UpdateException("ECTransaction modified by other user!", this);
         }

         // The image now takes the values just written, so the next update matches the row as it
         // is now.
         updateDBImage();

         dirty = false;
         stored = true;

         // The first successful write in an atomic transaction adds the object as a listener;
         // participatingInTransaction prevents a second registration.
         if ((provider instanceof AtomicDBTransaction) && !participatingInTransaction) {
            ((AtomicDBTransaction)provider).addListener(this);
            participatingInTransaction = true;
         }
      } catch (Exception e) {
         // JSQLException subclasses pass through without logging; any other exception is logged
         // and then rethrown unchanged.
         if (!(e instanceof JSQLException)) {
            Log.error(e.getMessage());
         }

         throw e;
      } finally {
         // The connection is returned whether the statement succeeded or not.
         provider.returnConnection(dbc);
      }
   }

   /**
    * Inserts this object as a new row in the database.
    *
    * @throws Exception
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

      // Marked as stored before the statement runs; reset to false if the insert fails.
      stored = true;

      try {
         // A single statement covers every case, because null keys are bound with setNull and need
         // no different text. It is fetched from the connection under a fixed key and built only
         // when missing.
         PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECTransaction.insert");

         if (prep == null) {
            prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECTransaction.insert",
                                            "INSERT INTO " +
                                            provider.getPrefix() +
                                            pmd.getTableName(provider) +
                                            " ( " +
                                            pmd.getFieldName("transactionNumber", provider) +
                                            ", " +
                                            pmd.getFieldName("status", provider) +
                                            ", " +
                                            pmd.getFieldName("total", provider) +
                                            ", " +
                                            pmd.getFieldName("eCColumnCode1", provider) +
                                            ", " +
                                            pmd.getFieldName("eColumnDecription1", provider) +
                                            ", " +
                                            pmd.getFieldName("eCColumnCode2", provider) +
                                            ", " +
                                            pmd.getFieldName("eColumnDecription2", provider) +
                                            ", " +
                                            pmd.getFieldName("eCColumnCode3", provider) +
                                            ", " +
                                            pmd.getFieldName("eColumnDecription3", provider) +
                                            ", " +
                                            pmd.getFieldName("eCColumnCode4", provider) +
                                            ", " +
                                            pmd.getFieldName("eColumnDecription4", provider) +
                                            ", " +
                                            pmd.getFieldName("eCColumnCode5", provider) +
                                            ", " +
                                            pmd.getFieldName("eColumnDecription5", provider) +
                                            ", " +
                                            pmd.getFieldName("eCColumnCode6", provider) +
                                            ", " +
                                            pmd.getFieldName("eColumnDecription6", provider) +
                                            ", " +
                                            pmd.getFieldName("eCColumnCode7", provider) +
                                            ", " +
                                            pmd.getFieldName("eColumnDecription7", provider) +
                                            ", " +
                                            pmd.getFieldName("eCColumnCode8", provider) +
                                            ", " +
                                            pmd.getFieldName("eColumnDecription8", provider) +
                                            ", " +
                                            pmd.getFieldName("eCColumnCode9", provider) +
                                            ", " +
                                            pmd.getFieldName("eColumnDecription9", provider) +
                                            ", " +
                                            pmd.getFieldName("eCColumnCode10", provider) +
                                            ", " +
                                            pmd.getFieldName("eColumnDecription10", provider) +
                                            ", " +
                                            pmd.getFieldName("eCColumnCode11", provider) +
                                            ", " +
                                            pmd.getFieldName("eColumnDecription11", provider) +
                                            ", " +
                                            pmd.getFieldName("eCColumnCode12", provider) +
                                            ", " +
                                            pmd.getFieldName("eColumnDecription12", provider) +
                                            ", " +
                                            pmd.getFieldName("startdate", provider) +
                                            ", " +
                                            pmd.getFieldName("lastMutation", provider) +
                                            ", " +
                                            pmd.getFieldName("preselectValue", provider) +
                                            ", " +
                                            pmd.getFieldName("processRunNumber", provider) +
                                            ", " +
                                            pmd.getFieldName("environment", provider) +
                                            ", " +
                                            pmd.getFieldName("period", provider) +
                                            ", " +
                                            pmd.getFieldName("year", provider) +
                                            ", " +
                                            pmd.getFieldName("unit", provider) +
                                            ", " +
                                            pmd.getFieldName("fkSetEnvironment", provider) +
                                            ", " +
                                            pmd.getFieldName("fkSetNumber", provider) +
                                            ", " +
                                            pmd.getFieldName("fkUserEnvironment", provider) +
                                            ", " +
                                            pmd.getFieldName("fkUserNumber", provider) +
                                            ", " +
                                            pmd.getFieldName("projectleader", provider) +
                                            ", " +
                                            pmd.getFieldName("blocked", provider) +
                                            ", " +
                                            pmd.getFieldName("day1", provider) +
                                            ", " +
                                            pmd.getFieldName("day2", provider) +
                                            ", " +
                                            pmd.getFieldName("day3", provider) +
                                            ", " +
                                            pmd.getFieldName("day4", provider) +
                                            ", " +
                                            pmd.getFieldName("day5", provider) +
                                            ", " +
                                            pmd.getFieldName("day6", provider) +
                                            ", " +
                                            pmd.getFieldName("day7", provider) +
                                            ", " +
                                            pmd.getFieldName("preselectDescription", provider) +
                                            ", " +
                                            pmd.getFieldName("eCColumnCodeVisit", provider) +
                                            ", " +
                                            pmd.getFieldName("eColumnDecriptionVisit", provider) +
                                            ", " +
                                            pmd.getFieldName("eColumnReplace", provider) +
                                            ", " +
                                            pmd.getFieldName("visit", provider) +
                                            ", " +
                                            pmd.getFieldName("transactionType", provider) +
                                            ", " +
                                            pmd.getFieldName("expensesType", provider) +
                                            ", " +
                                            pmd.getFieldName("normIncreasing", provider) +
                                            ", " +
                                            pmd.getFieldName("timeForTime", provider) +
                                            ", " +
                                            pmd.getFieldName("status2", provider) +
                                            ", " +
                                            pmd.getFieldName("blocked2", provider) +
                                            ", " +
                                            pmd.getFieldName("visit2", provider) +
                                            ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
         }

         // Parameter numbers 1 to 60 follow the column order in the INSERT text; adding a column
         // means renumbering everything from its position onwards.
         prep.setObject(1, new Long(transactionNumber), mapping.getJDBCTypeFor(long.class.getName()));
         prep.setObject(2, new Integer(status), mapping.getJDBCTypeFor(int.class.getName()));
         prep.setObject(3, total, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(4, eCColumnCode1, mapping.getJDBCTypeFor("String"));
         prep.setObject(5, eColumnDecription1, mapping.getJDBCTypeFor("String"));
         prep.setObject(6, eCColumnCode2, mapping.getJDBCTypeFor("String"));
         prep.setObject(7, eColumnDecription2, mapping.getJDBCTypeFor("String"));
         prep.setObject(8, eCColumnCode3, mapping.getJDBCTypeFor("String"));
         prep.setObject(9, eColumnDecription3, mapping.getJDBCTypeFor("String"));
         prep.setObject(10, eCColumnCode4, mapping.getJDBCTypeFor("String"));
         prep.setObject(11, eColumnDecription4, mapping.getJDBCTypeFor("String"));
         prep.setObject(12, eCColumnCode5, mapping.getJDBCTypeFor("String"));
         prep.setObject(13, eColumnDecription5, mapping.getJDBCTypeFor("String"));
         prep.setObject(14, eCColumnCode6, mapping.getJDBCTypeFor("String"));
         prep.setObject(15, eColumnDecription6, mapping.getJDBCTypeFor("String"));
         prep.setObject(16, eCColumnCode7, mapping.getJDBCTypeFor("String"));
         prep.setObject(17, eColumnDecription7, mapping.getJDBCTypeFor("String"));
         prep.setObject(18, eCColumnCode8, mapping.getJDBCTypeFor("String"));
         prep.setObject(19, eColumnDecription8, mapping.getJDBCTypeFor("String"));
         prep.setObject(20, eCColumnCode9, mapping.getJDBCTypeFor("String"));
         prep.setObject(21, eColumnDecription9, mapping.getJDBCTypeFor("String"));
         prep.setObject(22, eCColumnCode10, mapping.getJDBCTypeFor("String"));
         prep.setObject(23, eColumnDecription10, mapping.getJDBCTypeFor("String"));
         prep.setObject(24, eCColumnCode11, mapping.getJDBCTypeFor("String"));
         prep.setObject(25, eColumnDecription11, mapping.getJDBCTypeFor("String"));
         prep.setObject(26, eCColumnCode12, mapping.getJDBCTypeFor("String"));
         prep.setObject(27, eColumnDecription12, mapping.getJDBCTypeFor("String"));
         prep.setObject(28, startdate, mapping.getJDBCTypeFor("Date"));
         prep.setObject(29, lastMutation, mapping.getJDBCTypeFor("Date"));
         prep.setObject(30, preselectValue, mapping.getJDBCTypeFor("String"));
         prep.setObject(31, new Integer(processRunNumber), mapping.getJDBCTypeFor(int.class.getName()));
         prep.setObject(32, new Integer(environment), mapping.getJDBCTypeFor(int.class.getName()));
         prep.setObject(33, new Integer(period), mapping.getJDBCTypeFor(int.class.getName()));
         prep.setObject(34, new Integer(year), mapping.getJDBCTypeFor(int.class.getName()));

         // These five keys are bound with setNull when null; every other field is passed to
         // setObject as it is.
         if (unit == null) {
            prep.setNull(35, mapping.getJDBCTypeFor("Integer"));
         } else {
            prep.setObject(35, unit, mapping.getJDBCTypeFor("Integer"));
         }

         if (fkSetEnvironment == null) {
            prep.setNull(36, mapping.getJDBCTypeFor("Integer"));
         } else {
            prep.setObject(36, fkSetEnvironment,
                           mapping.getJDBCTypeFor("Integer"));
         }

         if (fkSetNumber == null) {
            prep.setNull(37, mapping.getJDBCTypeFor("Integer"));
         } else {
            prep.setObject(37, fkSetNumber, mapping.getJDBCTypeFor("Integer"));
         }

         if (fkUserEnvironment == null) {
            prep.setNull(38, mapping.getJDBCTypeFor("Integer"));
         } else {
            prep.setObject(38, fkUserEnvironment,
                           mapping.getJDBCTypeFor("Integer"));
         }

         if (fkUserNumber == null) {
            prep.setNull(39, mapping.getJDBCTypeFor("Integer"));
         } else {
            prep.setObject(39, fkUserNumber, mapping.getJDBCTypeFor("Integer"));
         }

         prep.setObject(40, new Integer(projectleader), mapping.getJDBCTypeFor(int.class.getName()));
         prep.setObject(41, blocked, mapping.getJDBCTypeFor("String"));
         prep.setObject(42, day1, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(43, day2, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(44, day3, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(45, day4, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(46, day5, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(47, day6, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(48, day7, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(49, preselectDescription, mapping.getJDBCTypeFor("String"));
         prep.setObject(50, eCColumnCodeVisit, mapping.getJDBCTypeFor("String"));
         prep.setObject(51, eColumnDecriptionVisit, mapping.getJDBCTypeFor("String"));
         prep.setObject(52, new Integer(eColumnReplace), mapping.getJDBCTypeFor(int.class.getName()));
         prep.setObject(53, visit, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.setObject(54, transactionType, mapping.getJDBCTypeFor("String"));
         prep.setObject(55, expensesType, mapping.getJDBCTypeFor("String"));
         prep.setObject(56, new Boolean(normIncreasing),
                        mapping.getJDBCTypeFor(boolean.class.getName()));
         prep.setObject(57, new Boolean(timeForTime), mapping.getJDBCTypeFor(boolean.class.getName()));
         prep.setObject(58, new Integer(status2), mapping.getJDBCTypeFor(int.class.getName()));
         prep.setObject(59, blocked2, mapping.getJDBCTypeFor("String"));
         prep.setObject(60, visit2, mapping.getJDBCTypeFor("BigDecimal"), 2);
         prep.executeUpdate();

         // When no transaction snapshot exists yet, this call also takes one, and that snapshot
         // records the object as not yet stored.
         stored = false;
         updateDBImage();
         stored = true;

         // The object is now clean and its image matches the inserted row, so the next setter runs
         // an update against it.
         dirty = false;

         // The object enters the persistence cache only after a successful insert; rollback
         // removes it again if the transaction image says it was not stored.
         DBPersistenceManager.cache(this);

         if ((provider instanceof AtomicDBTransaction) && !participatingInTransaction) {
            ((AtomicDBTransaction)provider).addListener(this);
            participatingInTransaction = true;
         }
      } catch (CreateException e) {
         // Both failure paths reset stored, so the next save tries the insert again; a
         // CreateException is rethrown without logging.
         stored = false;

         throw e;
      } catch (Exception e) {
         stored = false;

         Log.error(e.getMessage());

         throw e;
      } finally {
         provider.returnConnection(dbc);
      }
   }

   public void preSet() throws Exception {
      // Constructors skip this step, so they neither check the provider nor take snapshots.
      if (underConstruction) {
         return;
      }

      // Throws before any field changes when the provider is an atomic transaction that has not
      // been started; a provider that is not an AtomicDBTransaction passes.
      validateProvider();

      // An unsaved object gets no image here; insert creates its image after the row is written.
      if ((currentDBImage == null) && stored) {
         updateDBImage();
      }

      // Marking dirty here as well as in autoUpdate means that an object whose updates are held is
      // still known to need saving.
      dirty = true;
   }

   private void validateProvider() throws Exception {
      ConnectionProvider provider = getConnectionProvider();

      if ((provider instanceof AtomicDBTransaction) && !((AtomicDBTransaction)provider).isActive()) {
         throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
      }
   }

   protected void updateTransactionImage() throws Exception {
      updateTransactionImage(false);
   }

   /**
    * if enabled forces the update of the transaction Image.
    *
    * @param  forse  forces the update even if a transaction image already exists
    * @throws  Exception
    */
   protected void updateTransactionImage(boolean forse) throws Exception {
      // Acts only for an AtomicDBTransaction provider. Without one no transaction image is ever
      // created, and rollback returns without restoring anything.
      ConnectionProvider provider = getConnectionProvider();

      // Without forse the snapshot is taken once, keeping the state at the start of the
      // transaction; commit passes true to move it to the committed state.
      if (((transactionImage == null) || forse)
            && (provider instanceof AtomicDBTransaction))
      {
         if (transactionImage == null) {
            transactionImage = new TransactionImage();
         }

         if (transactionImage.dbImage == null) {
            transactionImage.dbImage = new DBImage();
         }

         // Copies from currentDBImage, so that image must already exist; updateDBImage and delete
         // create it before calling.
         transactionImage.dbImage.transactionNumber = currentDBImage.transactionNumber;
         transactionImage.dbImage.status = currentDBImage.status;
         transactionImage.dbImage.total = currentDBImage.total;
         transactionImage.dbImage.eCColumnCode1 = currentDBImage.eCColumnCode1;
         transactionImage.dbImage.eColumnDecription1 = currentDBImage.eColumnDecription1;
         transactionImage.dbImage.eCColumnCode2 = currentDBImage.eCColumnCode2;
         transactionImage.dbImage.eColumnDecription2 = currentDBImage.eColumnDecription2;
         transactionImage.dbImage.eCColumnCode3 = currentDBImage.eCColumnCode3;
         transactionImage.dbImage.eColumnDecription3 = currentDBImage.eColumnDecription3;
         transactionImage.dbImage.eCColumnCode4 = currentDBImage.eCColumnCode4;
         transactionImage.dbImage.eColumnDecription4 = currentDBImage.eColumnDecription4;
         transactionImage.dbImage.eCColumnCode5 = currentDBImage.eCColumnCode5;
         transactionImage.dbImage.eColumnDecription5 = currentDBImage.eColumnDecription5;
         transactionImage.dbImage.eCColumnCode6 = currentDBImage.eCColumnCode6;
         transactionImage.dbImage.eColumnDecription6 = currentDBImage.eColumnDecription6;
         transactionImage.dbImage.eCColumnCode7 = currentDBImage.eCColumnCode7;
         transactionImage.dbImage.eColumnDecription7 = currentDBImage.eColumnDecription7;
         transactionImage.dbImage.eCColumnCode8 = currentDBImage.eCColumnCode8;
         transactionImage.dbImage.eColumnDecription8 = currentDBImage.eColumnDecription8;
         transactionImage.dbImage.eCColumnCode9 = currentDBImage.eCColumnCode9;
         transactionImage.dbImage.eColumnDecription9 = currentDBImage.eColumnDecription9;
         transactionImage.dbImage.eCColumnCode10 = currentDBImage.eCColumnCode10;
         transactionImage.dbImage.eColumnDecription10 = currentDBImage.eColumnDecription10;
         transactionImage.dbImage.eCColumnCode11 = currentDBImage.eCColumnCode11;
         transactionImage.dbImage.eColumnDecription11 = currentDBImage.eColumnDecription11;
         transactionImage.dbImage.eCColumnCode12 = currentDBImage.eCColumnCode12;
         transactionImage.dbImage.eColumnDecription12 = currentDBImage.eColumnDecription12;
         transactionImage.dbImage.startdate = currentDBImage.startdate;
         transactionImage.dbImage.lastMutation = currentDBImage.lastMutation;
         transactionImage.dbImage.preselectValue = currentDBImage.preselectValue;
         transactionImage.dbImage.processRunNumber = currentDBImage.processRunNumber;
         transactionImage.dbImage.environment = currentDBImage.environment;
         transactionImage.dbImage.period = currentDBImage.period;
         transactionImage.dbImage.year = currentDBImage.year;
         transactionImage.dbImage.unit = currentDBImage.unit;
         transactionImage.dbImage.fkSetEnvironment = currentDBImage.fkSetEnvironment;
         transactionImage.dbImage.fkSetNumber = currentDBImage.fkSetNumber;
         transactionImage.dbImage.fkUserEnvironment = currentDBImage.fkUserEnvironment;
         transactionImage.dbImage.fkUserNumber = currentDBImage.fkUserNumber;
         transactionImage.dbImage.projectleader = currentDBImage.projectleader;
         transactionImage.dbImage.blocked = currentDBImage.blocked;
         transactionImage.dbImage.day1 = currentDBImage.day1;
         transactionImage.dbImage.day2 = currentDBImage.day2;
         transactionImage.dbImage.day3 = currentDBImage.day3;
         transactionImage.dbImage.day4 = currentDBImage.day4;
         transactionImage.dbImage.day5 = currentDBImage.day5;
         transactionImage.dbImage.day6 = currentDBImage.day6;
         transactionImage.dbImage.day7 = currentDBImage.day7;
         transactionImage.dbImage.preselectDescription = currentDBImage.preselectDescription;
         transactionImage.dbImage.eCColumnCodeVisit = currentDBImage.eCColumnCodeVisit;
         transactionImage.dbImage.eColumnDecriptionVisit = currentDBImage.eColumnDecriptionVisit;
         transactionImage.dbImage.eColumnReplace = currentDBImage.eColumnReplace;
         transactionImage.dbImage.visit = currentDBImage.visit;
         transactionImage.dbImage.transactionType = currentDBImage.transactionType;
         transactionImage.dbImage.expensesType = currentDBImage.expensesType;
         transactionImage.dbImage.normIncreasing = currentDBImage.normIncreasing;
         transactionImage.dbImage.timeForTime = currentDBImage.timeForTime;
         transactionImage.dbImage.status2 = currentDBImage.status2;
         transactionImage.dbImage.blocked2 = currentDBImage.blocked2;
         transactionImage.dbImage.visit2 = currentDBImage.visit2;
         // The stored and deleted flags are kept next to the values so rollback can undo an insert
         // or a delete as well as field changes.
         transactionImage.stored = stored;
         transactionImage.deleted = deleted;
      }
   }

   public void rollback(boolean includeBOFields) throws Exception {
      // Cached relations may point at keys being undone, so they are dropped first.
      if (relationalCache != null) {
         relationalCache.clear();
      }

      updateDefered = false;

      // Nothing is restored when no snapshot was taken, as with a non-transactional provider.
      if (transactionImage == null) {
         return;
      }

      // The database image goes back to the transaction-start values, so a later update matches
      // the row as it stands once the database work of this transaction is undone.
      currentDBImage.transactionNumber = transactionImage.dbImage.transactionNumber;
      currentDBImage.status = transactionImage.dbImage.status;
      currentDBImage.total = transactionImage.dbImage.total;
      currentDBImage.eCColumnCode1 = transactionImage.dbImage.eCColumnCode1;
      currentDBImage.eColumnDecription1 = transactionImage.dbImage.eColumnDecription1;
      currentDBImage.eCColumnCode2 = transactionImage.dbImage.eCColumnCode2;
      currentDBImage.eColumnDecription2 = transactionImage.dbImage.eColumnDecription2;
      currentDBImage.eCColumnCode3 = transactionImage.dbImage.eCColumnCode3;
      currentDBImage.eColumnDecription3 = transactionImage.dbImage.eColumnDecription3;
      currentDBImage.eCColumnCode4 = transactionImage.dbImage.eCColumnCode4;
      currentDBImage.eColumnDecription4 = transactionImage.dbImage.eColumnDecription4;
      currentDBImage.eCColumnCode5 = transactionImage.dbImage.eCColumnCode5;
      currentDBImage.eColumnDecription5 = transactionImage.dbImage.eColumnDecription5;
      currentDBImage.eCColumnCode6 = transactionImage.dbImage.eCColumnCode6;
      currentDBImage.eColumnDecription6 = transactionImage.dbImage.eColumnDecription6;
      currentDBImage.eCColumnCode7 = transactionImage.dbImage.eCColumnCode7;
      currentDBImage.eColumnDecription7 = transactionImage.dbImage.eColumnDecription7;
      currentDBImage.eCColumnCode8 = transactionImage.dbImage.eCColumnCode8;
      currentDBImage.eColumnDecription8 = transactionImage.dbImage.eColumnDecription8;
      currentDBImage.eCColumnCode9 = transactionImage.dbImage.eCColumnCode9;
      currentDBImage.eColumnDecription9 = transactionImage.dbImage.eColumnDecription9;
      currentDBImage.eCColumnCode10 = transactionImage.dbImage.eCColumnCode10;
      currentDBImage.eColumnDecription10 = transactionImage.dbImage.eColumnDecription10;
      currentDBImage.eCColumnCode11 = transactionImage.dbImage.eCColumnCode11;
      currentDBImage.eColumnDecription11 = transactionImage.dbImage.eColumnDecription11;
      currentDBImage.eCColumnCode12 = transactionImage.dbImage.eCColumnCode12;
      currentDBImage.eColumnDecription12 = transactionImage.dbImage.eColumnDecription12;
      currentDBImage.startdate = transactionImage.dbImage.startdate;
      currentDBImage.lastMutation = transactionImage.dbImage.lastMutation;
      currentDBImage.preselectValue = transactionImage.dbImage.preselectValue;
      currentDBImage.processRunNumber = transactionImage.dbImage.processRunNumber;
      currentDBImage.environment = transactionImage.dbImage.environment;
      currentDBImage.period = transactionImage.dbImage.period;
      currentDBImage.year = transactionImage.dbImage.year;
      currentDBImage.unit = transactionImage.dbImage.unit;
      currentDBImage.fkSetEnvironment = transactionImage.dbImage.fkSetEnvironment;
      currentDBImage.fkSetNumber = transactionImage.dbImage.fkSetNumber;
      currentDBImage.fkUserEnvironment = transactionImage.dbImage.fkUserEnvironment;
      currentDBImage.fkUserNumber = transactionImage.dbImage.fkUserNumber;
      currentDBImage.projectleader = transactionImage.dbImage.projectleader;
      currentDBImage.blocked = transactionImage.dbImage.blocked;
      currentDBImage.day1 = transactionImage.dbImage.day1;
      currentDBImage.day2 = transactionImage.dbImage.day2;
      currentDBImage.day3 = transactionImage.dbImage.day3;
      currentDBImage.day4 = transactionImage.dbImage.day4;
      currentDBImage.day5 = transactionImage.dbImage.day5;
      currentDBImage.day6 = transactionImage.dbImage.day6;
      currentDBImage.day7 = transactionImage.dbImage.day7;
      currentDBImage.preselectDescription = transactionImage.dbImage.preselectDescription;
      currentDBImage.eCColumnCodeVisit = transactionImage.dbImage.eCColumnCodeVisit;
      currentDBImage.eColumnDecriptionVisit = transactionImage.dbImage.eColumnDecriptionVisit;
      currentDBImage.eColumnReplace = transactionImage.dbImage.eColumnReplace;
      currentDBImage.visit = transactionImage.dbImage.visit;
      currentDBImage.transactionType = transactionImage.dbImage.transactionType;
      currentDBImage.expensesType = transactionImage.dbImage.expensesType;
      currentDBImage.normIncreasing = transactionImage.dbImage.normIncreasing;
      currentDBImage.timeForTime = transactionImage.dbImage.timeForTime;
      currentDBImage.status2 = transactionImage.dbImage.status2;
      currentDBImage.blocked2 = transactionImage.dbImage.blocked2;
      currentDBImage.visit2 = transactionImage.dbImage.visit2;

      // With includeBOFields false only the image is reset and the fields keep their unsaved
      // values; update passes true after its optimistic check fails.
      if (includeBOFields) {
         transactionNumber = transactionImage.dbImage.transactionNumber;
         status = transactionImage.dbImage.status;
         total = transactionImage.dbImage.total;
         eCColumnCode1 = transactionImage.dbImage.eCColumnCode1;
         eColumnDecription1 = transactionImage.dbImage.eColumnDecription1;
         eCColumnCode2 = transactionImage.dbImage.eCColumnCode2;
         eColumnDecription2 = transactionImage.dbImage.eColumnDecription2;
         eCColumnCode3 = transactionImage.dbImage.eCColumnCode3;
         eColumnDecription3 = transactionImage.dbImage.eColumnDecription3;
         eCColumnCode4 = transactionImage.dbImage.eCColumnCode4;
         eColumnDecription4 = transactionImage.dbImage.eColumnDecription4;
         eCColumnCode5 = transactionImage.dbImage.eCColumnCode5;
         eColumnDecription5 = transactionImage.dbImage.eColumnDecription5;
         eCColumnCode6 = transactionImage.dbImage.eCColumnCode6;
         eColumnDecription6 = transactionImage.dbImage.eColumnDecription6;
         eCColumnCode7 = transactionImage.dbImage.eCColumnCode7;
         eColumnDecription7 = transactionImage.dbImage.eColumnDecription7;
         eCColumnCode8 = transactionImage.dbImage.eCColumnCode8;
         eColumnDecription8 = transactionImage.dbImage.eColumnDecription8;
         eCColumnCode9 = transactionImage.dbImage.eCColumnCode9;
         eColumnDecription9 = transactionImage.dbImage.eColumnDecription9;
         eCColumnCode10 = transactionImage.dbImage.eCColumnCode10;
         eColumnDecription10 = transactionImage.dbImage.eColumnDecription10;
         eCColumnCode11 = transactionImage.dbImage.eCColumnCode11;
         eColumnDecription11 = transactionImage.dbImage.eColumnDecription11;
         eCColumnCode12 = transactionImage.dbImage.eCColumnCode12;
         eColumnDecription12 = transactionImage.dbImage.eColumnDecription12;
         startdate = transactionImage.dbImage.startdate;
         lastMutation = transactionImage.dbImage.lastMutation;
         preselectValue = transactionImage.dbImage.preselectValue;
         processRunNumber = transactionImage.dbImage.processRunNumber;
         environment = transactionImage.dbImage.environment;
         period = transactionImage.dbImage.period;
         year = transactionImage.dbImage.year;
         unit = transactionImage.dbImage.unit;
         fkSetEnvironment = transactionImage.dbImage.fkSetEnvironment;
         fkSetNumber = transactionImage.dbImage.fkSetNumber;
         fkUserEnvironment = transactionImage.dbImage.fkUserEnvironment;
         fkUserNumber = transactionImage.dbImage.fkUserNumber;
         projectleader = transactionImage.dbImage.projectleader;
         blocked = transactionImage.dbImage.blocked;
         day1 = transactionImage.dbImage.day1;
         day2 = transactionImage.dbImage.day2;
         day3 = transactionImage.dbImage.day3;
         day4 = transactionImage.dbImage.day4;
         day5 = transactionImage.dbImage.day5;
         day6 = transactionImage.dbImage.day6;
         day7 = transactionImage.dbImage.day7;
         preselectDescription = transactionImage.dbImage.preselectDescription;
         eCColumnCodeVisit = transactionImage.dbImage.eCColumnCodeVisit;
         eColumnDecriptionVisit = transactionImage.dbImage.eColumnDecriptionVisit;
         eColumnReplace = transactionImage.dbImage.eColumnReplace;
         visit = transactionImage.dbImage.visit;
         transactionType = transactionImage.dbImage.transactionType;
         expensesType = transactionImage.dbImage.expensesType;
         normIncreasing = transactionImage.dbImage.normIncreasing;
         timeForTime = transactionImage.dbImage.timeForTime;
         status2 = transactionImage.dbImage.status2;
         blocked2 = transactionImage.dbImage.blocked2;
         visit2 = transactionImage.dbImage.visit2;
      }

      // Example: an object inserted in this transaction had stored false in its snapshot, so it
      // becomes unsaved again and leaves the persistence cache, and its next save inserts it anew.
      stored = transactionImage.stored;
      deleted = transactionImage.deleted;
      // The next write in a new transaction adds the listener again.
      participatingInTransaction = false;

      if (!stored) {
         DBPersistenceManager.removeFromCache(this);
      }
   }

   public void commit() throws Exception {
      // A deleted object leaves the persistence cache. Any other object moves its transaction
      // snapshot to the committed values, so a later rollback falls back to those.
      if (deleted) {
         DBPersistenceManager.removeFromCache(this);
      } else {
         updateTransactionImage(true);
      }

      // Listener registration and the deferred state end with the transaction.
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

   /**
    * Returns whether the update is deferred. When deferred updates are configured and an
    * atomic transaction is active, this object is registered with it for a later update.
    */
   protected boolean deferUpdate() throws Exception {
      // With deferred updates switched off this is always false, and autoUpdate saves straight
      // away.
      if (!deferUpdates) {
         return false;
      } else if (!updateDefered) {
         // A non-atomic provider leaves updateDefered false, so the object is saved immediately
         // even when deferred updates are configured.
         ConnectionProvider provider = getConnectionProvider();

         if (provider instanceof AtomicDBTransaction) {
            ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
            updateDefered = true;
         }
      }

      // Once registered, later changes in the same transaction return true without registering
      // again.
      return updateDefered;
   }

   protected boolean isCachedRelation(String relation) {
      // Uses containsKey, so a cached null counts as a relation already known to be absent.
      return (relationalCache == null) ? false
                                       : relationalCache.containsKey(relation);
   }

   public Object addCachedRelationObject(String relation, Object object) {
      // The object is returned in every case, so callers can cache and return in a single
      // expression.
      if (!cacheRelations) {
         return object;
      }

      if (relationalCache == null) {
         relationalCache = new HashMap();
      }

      // ArrayListImpl results have fixate called on them before they are stored in the cache.
      if (object instanceof ArrayListImpl) {
         ((ArrayListImpl)object).fixate();
      }

      relationalCache.put(relation, object);

      return object;
   }

   protected Object getCachedRelationObject(String relation) {
      if (relationalCache == null) {
         return null;
      }

      Object o = relationalCache.get(relation);

      // A cached object deleted since it was cached reads as null, while its entry stays in the
      // cache.
      if (o instanceof BusinessObject_Impl) {
         return ((BusinessObject_Impl)o).isDeleted() ? null
                                                     : o;
      } else if (o instanceof ArrayListImpl) {
         // Deleted entries are removed from the list returned by getBaseCopy, and that list is
         // what the caller receives.
         ArrayList list = ((ArrayListImpl)o).getBaseCopy();

         for (int x = 0; x < list.size(); x++) {
            if (((BusinessObject_Impl)list.get(x)).isDeleted()) {
               // x-- makes the loop look at the same index again after a removal. Example: for
               // [deleted A, B], x 0 removes A, x drops to -1, rises to 0 and B is checked.
               list.remove(x--);
            }
         }

         return list;
      }

      return o;
   }

   public void clearCachedRelation(String relation) {
      // Removing an entry forces the next relation getter to ask its manager again.
      if (relationalCache != null) {
         relationalCache.remove(relation);
      }
   }

   /**
    * One field per column, the same set the outer class holds. It serves both as the current
    * database image and inside the transaction image.
    */
   private final static class DBImage implements Serializable {
      private long transactionNumber;
      private int status;
      private BigDecimal total;
      private String eCColumnCode1;
      private String eColumnDecription1;
      private String eCColumnCode2;
      private String eColumnDecription2;
      private String eCColumnCode3;
      private String eColumnDecription3;
      private String eCColumnCode4;
      private String eColumnDecription4;
      private String eCColumnCode5;
      private String eColumnDecription5;
      private String eCColumnCode6;
      private String eColumnDecription6;
      private String eCColumnCode7;
      private String eColumnDecription7;
      private String eCColumnCode8;
      private String eColumnDecription8;
      private String eCColumnCode9;
      private String eColumnDecription9;
      private String eCColumnCode10;
      private String eColumnDecription10;
      private String eCColumnCode11;
      private String eColumnDecription11;
      private String eCColumnCode12;
      private String eColumnDecription12;
      private Date startdate;
      private Date lastMutation;
      private String preselectValue;
      private int processRunNumber;
      private int environment;
      private int period;
      private int year;
      private Integer unit;
      private Integer fkSetEnvironment;
      private Integer fkSetNumber;
      private Integer fkUserEnvironment;
      private Integer fkUserNumber;
      private int projectleader;
      private String blocked;
      private BigDecimal day1;
      private BigDecimal day2;
      private BigDecimal day3;
      private BigDecimal day4;
      private BigDecimal day5;
      private BigDecimal day6;
      private BigDecimal day7;
      private String preselectDescription;
      private String eCColumnCodeVisit;
      private String eColumnDecriptionVisit;
      private int eColumnReplace;
      private BigDecimal visit;
      private String transactionType;
      private String expensesType;
      private boolean normIncreasing;
      private boolean timeForTime;
      private int status2;
      private String blocked2;
      private BigDecimal visit2;
   }

   /**
    * Start-of-transaction state: the database image plus whether the object was stored and deleted
    * at that point.
    */
   private final static class TransactionImage implements Serializable {
      private DBImage dbImage;
      boolean stored;
      boolean deleted;
   }

   /**
    * Turns autoUpdate off.
    * Setter methods then no longer write to the database until releaseUpdates() is called.
    */
   public void holdUpdates() {
      // While held, changes still mark the object dirty and, with deferred updates configured, can
      // still register it with the transaction, since autoUpdate checks for deferral before it
      // checks holdUpdate.
      holdUpdate = true;
   }

   /**
    * To be used as a trailer statement to holdUpdates().
    * Reenables autoUpdate for this object and saves it to the database,
    * unless the update is deferred.
    *
    * @throws  Exception
    */
   public void releaseUpdates() throws Exception {
      // autoUpdate marks the object dirty even if no setter ran, so a stored object is updated
      // here unless the save is deferred; a deleted object throws.
      holdUpdate = false;
      autoUpdate();
   }

   /**
    * Returns the total for the given year based on the day1 - day7 fields. Day1 is always set to the first day of
    * the period. The given year just sets the years to be calculated. Only days of given year are added.
    *
    * @param  theYear
    * @return the summed hours of the days that fall in the given year
    */
   public BigDecimal getTotalForYear(int theYear) {
      // Starts from an unscaled zero; adding scale-2 day values gives a scale-2 result as soon as
      // at least one day counts.
      BigDecimal result = new BigDecimal("0");
      Calendar cal = Calendar.getInstance(new Locale("nl"));
      Period thePeriod = new WeekPeriod();
      // The week number in period, within year, sets the start date: day1 is mapped to that date
      // and each following field to the next day.
      thePeriod.setPeriod(period, year);
      cal.setTime(thePeriod.getStart());   // start date period
      for (int i = 1; i < 8; i++) {
         // Only the calendar year of each day is checked. Example: if the week starts three days
         // before theYear begins, days 1 to 3 fall in the previous year and are skipped, so the
         // result is day4 + day5 + day6 + day7.
         if (cal.get(Calendar.YEAR) == theYear) {
            switch (i) {
               case 1:
                  result = result.add(day1);
                  break;
               case 2:
                  result = result.add(day2);
                  break;
               case 3:
                  result = result.add(day3);
                  break;
               case 4:
                  result = result.add(day4);
                  break;
               case 5:
                  result = result.add(day5);
                  break;
               case 6:
                  result = result.add(day6);
                  break;
               case 7:
                  result = result.add(day7);
                  break;
            }
         }
         cal.add(Calendar.DATE, 1);
      }
      // Kept so getTotalForYear() can return it later without recomputing; it reflects the year
      // asked for last.
      totalYear = result;
      return result;
   }

   public BigDecimal getTotalForYear() {
      // Null until the int overload has run at least once on this object.
      return totalYear;
   }

}
