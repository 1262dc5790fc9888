package nl.quarara.timeconnect.db.impl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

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
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECWorkFlowLog;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodDataBean;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodPK;
import nl.quarara.timeconnect.model.PeriodHelper;
import nl.quarara.timeconnect.model.WeekPeriod;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Persistent Implementation class of ECWorkflowAcceptedPeriod
 */

public class ECWorkflowAcceptedPeriod_Impl implements ECWorkflowAcceptedPeriod, BusinessObject_Impl, DBTransactionListener {

  private static final String APPLICATION = "tc";

  private static final PersistenceMetaData pmd = PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance();

  private static final AttributeAccessor generalAccessor = new AttributeAccessor();

  protected static final boolean verbose = Log.debug();

  protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();

  // if true all the changes to the properties persist to the database
  // directly on set(property)
  protected static final boolean autoUpdate = true;

  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();

  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

  /**
   * update is temporaly defered until transaction is executed
   */
  protected boolean updateDefered;

  /**
   * if true the save is held back while set(...) assigns several attributes
   * and is executed on return from method set(...)
   */
  protected boolean holdUpdate;

  /**
   * Object is changed but the changes are still not persistet
   */
  protected boolean dirty;

  /**
   * Object is stored in persistent state.
   * (row in db exists)
   */
  protected boolean stored;

  /**
   * Object has been removed from persistent store
   */
  protected boolean deleted;

  /**
   * Constructing an instance: no updates or property checking executed until flag is false.
   */
  protected boolean underConstruction;

  /**
   * Object participates in current transaction
   * check before adding the listener.
   */
  protected boolean participatingInTransaction;

  protected int hashCode;

  /**
   * Cache for faster access to relations of other BusinessObjects
   */
  protected transient HashMap relationalCache;

  /**
   * current values from DB at begin of transaction and
   * at begin of pessimistic locking
   */
  private TransactionImage transactionImage;
    
  /**
   * compare fields of attributes to prevent usage of conflicting data by
   * other running client
   */
  private DBImage currentDBImage;

  /**
   * DBID information for this object
   */
  protected DBData dbd;

  /**
   * State Of Attributes
   */
  protected String preselect;
  protected int usernumber;
  protected int year;
  protected int period;
  protected int environment;
  protected boolean totallyAccepted;
  protected BigDecimal norm;
  protected Integer coldef;
  protected String name;
  protected Date timestampDate;
  protected Time timestampTime;
  protected String transactionType;
  protected String periodType;


  /**
   * For Attribute
   */
  protected transient ECColumnValue transientFor;



  /**
   * Instance as no-arg construction not allowed.
   */
  protected ECWorkflowAcceptedPeriod_Impl() throws Exception {
    this(DBData.getDefaultDBData(APPLICATION));
  }

  /**
   * Instance as no-arg construction not allowed.
   *
   * @param _dbd the database metadata
   */
  protected ECWorkflowAcceptedPeriod_Impl(final DBData _dbd) throws Exception {
    this.dbd = _dbd;
    initializeTheImplementationClass();
  }

  /**
   * Minimal constructor, params properties
   * requiring a value !
   *
   * @param _dbd the database metadata
   * @param _year ECWorkflowAcceptedPeriod.year value
   * @param _period ECWorkflowAcceptedPeriod.period value
   * @param _periodType ECWorkflowAcceptedPeriod.periodType value
   * @param _preselect ECWorkflowAcceptedPeriod.preselect value
   * @param _timestampDate ECWorkflowAcceptedPeriod.timestampDate value
   * @param _timestampTime ECWorkflowAcceptedPeriod.timestampTime value
   * @param _environment ECWorkflowAcceptedPeriod.environment value
   * @param _transactionType ECWorkflowAcceptedPeriod.transactionType value
   *
   */
  protected ECWorkflowAcceptedPeriod_Impl(final DBData _dbd, int _year, int _period, String _periodType, String _preselect, java.util.Date _timestampDate, Time _timestampTime, int _environment, String _transactionType) throws Exception {
    this.dbd = _dbd;
    initializeTheImplementationClass();
    try {
      // While underConstruction is set, the setters neither check the transaction nor save. The
      // finally block clears the flag even when a setter throws.
      this.underConstruction = true;
      setYear(_year);
      setPeriod(_period);
      setPeriodType(_periodType);
      setPreselect(_preselect);
      setTimestampDate(_timestampDate);
      setTimestampTime(_timestampTime);
      setEnvironment(_environment);
      setTransactionType(_transactionType);
    }
    finally {
      this.underConstruction = false;
    }

  }

  /**
   * Construction by databean
   *
   * @param _dbd the database metadata
   * @param bean the databean used for initializing this business object.
   *             Must be an instance of ECWorkflowAcceptedPeriodDataBean
   * @throws Exception thrown when bean is not from the right type.
   */
  protected ECWorkflowAcceptedPeriod_Impl(final DBData _dbd, final ECWorkflowAcceptedPeriodDataBean bean) throws Exception {
    this.dbd = _dbd;
    // The class name must match exactly, so a subclass of the data bean is rejected.
    if (!bean.getClass().getName().equals("nl.quarara.timeconnect." +
                                          "db.ECWorkflowAcceptedPeriodDataBean")) {
      throw new IllegalArgumentException(
          "JSQL: Tried to instantiate ECWorkflowAcceptedPeriod with "
          + bean.getClass().getName()+"!!"+" Use nl.quarara.timeconnect."+
          "db.ECWorkflowAcceptedPeriodDataBean instead !");
    }
    initializeTheImplementationClass();
    try {
      this.underConstruction = true;
      setPreselect(bean.getPreselect());
      setUsernumber(bean.getUsernumber());
      setYear(bean.getYear());
      setPeriod(bean.getPeriod());
      setEnvironment(bean.getEnvironment());
      setTotallyAccepted(bean.getTotallyAccepted());
      setNorm(bean.getNorm());
      setColdef(bean.getColdef());
      setName(bean.getName());
      setTimestampDate(bean.getTimestampDate());
      setTimestampTime(bean.getTimestampTime());
      setTransactionType(bean.getTransactionType());
      setPeriodType(bean.getPeriodType());
    }
    finally {
      this.underConstruction = false;
    }
  }

  /**
   * Constructing an Object initialized by the resultset of
   * a select query.
   *
   * @param _dbd the database metadata
   * @param rs result set of select query
   * @throws Exception exception thrown from loadData
   */
  public ECWorkflowAcceptedPeriod_Impl(final DBData _dbd, final ResultSet rs) throws Exception {
    this.dbd = _dbd;
    loadData(rs);
    // Set after loading, because loadData resets the fields but not the stored flag.
    this.stored = true;
  }

  /**
   * Load the members of the instance with the data used from the resultset
   * of a select query.
   *
   * @param rs result set of select query
   * @throws Exception exception thrown from getConnectionProvider
   */
  public void loadData(final ResultSet rs)
      throws Exception {
    // Defaults are applied first, so any column not read below keeps its initial value.
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    this.preselect=rs.getString(pmd.getFieldName("preselect",provider));
    this.usernumber=rs.getInt(pmd.getFieldName("usernumber",provider));
    this.year=rs.getInt(pmd.getFieldName("year",provider));
    this.period=rs.getInt(pmd.getFieldName("period",provider));
    this.environment=rs.getInt(pmd.getFieldName("environment",provider));
    this.totallyAccepted=rs.getBoolean(pmd.getFieldName("totallyAccepted",provider));
    this.norm=rs.getBigDecimal(pmd.getFieldName("norm",provider));
    // getInt returns 0 for an SQL NULL, so wasNull is needed to keep a NULL coldef as null rather
    // than 0.
    this.coldef=new Integer(rs.getInt(pmd.getFieldName("coldef",provider)));
    if (rs.wasNull()) {
      this.coldef=null;
    }
    this.name=rs.getString(pmd.getFieldName("name",provider));
    this.timestampDate=rs.getDate(pmd.getFieldName("timestampDate",provider));
    this.timestampTime=rs.getTime(pmd.getFieldName("timestampTime",provider));
    this.transactionType=rs.getString(pmd.getFieldName("transactionType",provider));
    this.periodType=rs.getString(pmd.getFieldName("periodType",provider));
    // Clearing the image makes the next preSet snapshot the values just loaded as the new
    // optimistic-lock baseline.
    this.currentDBImage = null;
  }

  /**
   * Get the ConnectionProvider for this instance
   *
   * @return the connection provider loaded with the db information
   * @throws Exception exception thrown from getConnectionProvider
   */
  protected ConnectionProvider getConnectionProvider()
      throws Exception {
    return DBPersistenceManager.getConnectionProvider(this.dbd);
  }

  /**
   * Get this instances primary key.
   *
   * @return primary key object
   */
  public Object getPrimaryKey()
      throws Exception {
    // The primary key consists of year, period, periodType, preselect, timestampDate,
    // timestampTime, environment and transactionType. usernumber, totallyAccepted, norm, coldef
    // and name are not part of it.
    ECWorkflowAcceptedPeriodPK key = new ECWorkflowAcceptedPeriodPK();
    key.setYear(getYear());
    key.setPeriod(getPeriod());
    key.setPeriodType(getPeriodType());
    key.setPreselect(getPreselect());
    key.setTimestampDate(getTimestampDate());
    key.setTimestampTime(getTimestampTime());
    key.setEnvironment(getEnvironment());
    key.setTransactionType(getTransactionType());
    return key;
  }

  /**
   * Get the attribute preselect
   *
   * @return current value of preselect
   */
  public String getPreselect() throws Exception {
    // Key attribute getters call assureStorage. On a new, unstored object the first read of a key
    // field therefore inserts the row, unless the update is deferred.
    assureStorage(); //make sure all values are loaded
    return preselect;
  }

  /**
   * Get the attribute usernumber
   *
   * @return current value of usernumber
   */
  public int getUsernumber() throws Exception {
    // Non-key attributes skip assureStorage, so reading them never triggers an insert.
    return usernumber;
  }

  /**
   * Get the attribute year
   *
   * @return current value of year
   */
  public int getYear() throws Exception {
    assureStorage(); //make sure all values are loaded
    return year;
  }

  /**
   * Get the attribute period
   *
   * @return current value of period
   */
  public int getPeriod() throws Exception {
    assureStorage(); //make sure all values are loaded
    return period;
  }

  /**
   * Get the attribute environment
   *
   * @return current value of environment
   */
  public int getEnvironment() throws Exception {
    assureStorage(); //make sure all values are loaded
    return environment;
  }

  /**
   * Get the attribute totallyAccepted
   *
   * @return current value of totallyAccepted
   */
  public boolean getTotallyAccepted() throws Exception {
    return totallyAccepted;
  }

  /**
   * Get the attribute norm
   *
   * @return current value of norm
   */
  public BigDecimal getNorm() throws Exception {
    return norm;
  }

  /**
   * Get the attribute coldef
   *
   * @return current value of coldef
   */
  public Integer getColdef() throws Exception {
    return coldef;
  }

  /**
   * Get the attribute name
   *
   * @return current value of name
   */
  public String getName() throws Exception {
    return name;
  }

  /**
   * Get the attribute timestampDate
   *
   * @return current value of timestampDate
   */
  public java.util.Date getTimestampDate() throws Exception {
    assureStorage(); //make sure all values are loaded
    // A copy is returned as java.util.Date, so callers cannot change the stored value through the
    // returned object.
    return (timestampDate==null)?null:new java.util.Date(timestampDate.getTime());
  }

  /**
   * Get the attribute timestampTime
   *
   * @return current value of timestampTime
   */
  public Time getTimestampTime() throws Exception {
    assureStorage(); //make sure all values are loaded
    return timestampTime;
  }

  /**
   * Get the attribute transactionType
   *
   * @return current value of transactionType
   */
  public String getTransactionType() throws Exception {
    assureStorage(); //make sure all values are loaded
    return transactionType;
  }

  /**
   * Get the attribute periodType
   *
   * @return current value of periodType
   */
  public String getPeriodType() throws Exception {
    assureStorage(); //make sure all values are loaded
    return periodType;
  }

  /**
   * Get Relation For
   *
   * @return The EC value associated with this value..
   * @throws Exception exception thrown from the lookup of the related value.
   */
  public ECColumnValue getFor()
      throws Exception {
    // A cached null also counts as cached, so a missing relation is not looked up again until the
    // cache is cleared.
    if (this.isCachedRelation("For")) {
      return (ECColumnValue) getCachedRelationObject("For");
    }
    ECColumnValuePK primaryKey = new ECColumnValuePK();
    // optimize if primary key of relation contains multiple attributes!
    if(getEnvironment()==0) {
      return (ECColumnValue) addCachedRelationObject("For",null);
    }
    primaryKey.setEnvironment(getEnvironment());
    // optimize if primary key of relation contains multiple attributes!
    if(getColdef()==null) {
      return (ECColumnValue) addCachedRelationObject("For",null);
    }
    primaryKey.setColumndefinition(getColdef());
    // optimize if primary key of relation contains multiple attributes!
    if(getPreselect()==null) {
      return (ECColumnValue) addCachedRelationObject("For",null);
    }
    primaryKey.setCode(getPreselect());
    try {
      return (ECColumnValue) addCachedRelationObject("For",((ECColumnValueManager_Impl)
          ECColumnValueManager_Impl.getInstance(this.dbd)).findByPrimaryKey(primaryKey));
    }
    catch(FinderException fe) {
      // A lookup that finds nothing returns null without caching it, so the next call queries
      // again.
      return null;
    }
  }


  /**
   * Get Relation to ECWorkFlowLog objects referencing this ECWorkflowAcceptedPeriod object.
   *
   * @param query Query object
   * @return the ECWorkFlowLog object referencing this ECWorkflowAcceptedPeriod object.
   * @throws Exception exception thrown from ECWorkFlowLogs
   */
  public ECWorkFlowLog getECWorkFlowLogsReferencingECWorkflowAcceptedPeriodAsDoneObject(Query query)
      throws Exception {
    // An unstored object cannot be referenced by any log row, so an empty result is returned
    // without a query.
    if (! this.stored) {
      return null;
    }
    // The log side names the date and time columns whenDate and whenTime. They are bound to this
    // object's timestampDate and timestampTime.
    final String relationFilter = "year = ?year AND period = ?period AND periodType = ?periodType AND preselect = ?preselect AND whenDate = ?whenDate AND whenTime = ?whenTime AND environment = ?environment AND fKECWorkflowAcceptedPeriodDoneTransactionType = ?fKECWorkflowAcceptedPeriodDoneTransactionType";
    if(query==null) {
      query = QueryFactory.create();
    }
    // The caller's query must be a QueryImplementation. Its parameters and relation filter are
    // overwritten on that same object.
    QueryImplementation queryImpl = (QueryImplementation)query;
    queryImpl.setParameter("year",getYear());
    queryImpl.setParameter("period",getPeriod());
    queryImpl.setParameter("periodType",getPeriodType());
    queryImpl.setParameter("preselect",getPreselect());
    queryImpl.setParameter("whenDate",getTimestampDate());
    queryImpl.setParameter("whenTime",getTimestampTime());
    queryImpl.setParameter("environment",getEnvironment());
    queryImpl.setParameter("fKECWorkflowAcceptedPeriodDoneTransactionType",getTransactionType());
    queryImpl.setRelationFilter(relationFilter);
    return ECWorkFlowLogManager_Impl.getInstance(dbd).getFirstObject(query);
  }



  /**
   * Get collection of ECWorkFlowLog objects referencing this ECWorkflowAcceptedPeriod object.
   *
   * @param query Query object
   * @return the collection of ECWorkFlowLog objects referencing this ECWorkflowAcceptedPeriod object.
   * @throws Exception exception thrown from ECWorkFlowLogs
   */
  public Collection getECWorkFlowLogsReferencingECWorkflowAcceptedPeriodAsDoneCollection(Query query)
      throws Exception {
    if (! this.stored) {
      return new ArrayList();
    }
    final String relationFilter = "year = ?year AND period = ?period AND periodType = ?periodType AND preselect = ?preselect AND whenDate = ?whenDate AND whenTime = ?whenTime AND environment = ?environment AND fKECWorkflowAcceptedPeriodDoneTransactionType = ?fKECWorkflowAcceptedPeriodDoneTransactionType";
    if(query==null) {
      query = QueryFactory.create();
    }
    QueryImplementation queryImpl = (QueryImplementation)query;
    queryImpl.setParameter("year",getYear());
    queryImpl.setParameter("period",getPeriod());
    queryImpl.setParameter("periodType",getPeriodType());
    queryImpl.setParameter("preselect",getPreselect());
    queryImpl.setParameter("whenDate",getTimestampDate());
    queryImpl.setParameter("whenTime",getTimestampTime());
    queryImpl.setParameter("environment",getEnvironment());
    queryImpl.setParameter("fKECWorkflowAcceptedPeriodDoneTransactionType",getTransactionType());
    queryImpl.setRelationFilter(relationFilter);
    return ECWorkFlowLogManager_Impl.getInstance(dbd).getCollection(query);
  }

  /**
   * Get Document of all the ECWorkFlowLog objects referencing this ECWorkflowAcceptedPeriod object.
   *
   * @param query Query object
   * @return the Document containing XML source of the ECWorkFlowLog objects referencing this ECWorkflowAcceptedPeriod object.
   * @throws Exception exception thrown from ECWorkFlowLogs
   */
  public Document getECWorkFlowLogsReferencingECWorkflowAcceptedPeriodAsDoneDocument(Query query)
      throws Exception {
    if (! this.stored) {
      return domImplementation.createDocument("", "data", null);
    }
    final String relationFilter = "year = ?year AND period = ?period AND periodType = ?periodType AND preselect = ?preselect AND whenDate = ?whenDate AND whenTime = ?whenTime AND environment = ?environment AND fKECWorkflowAcceptedPeriodDoneTransactionType = ?fKECWorkflowAcceptedPeriodDoneTransactionType";
    if(query==null) {
      query = QueryFactory.create();
    }
    QueryImplementation queryImpl = (QueryImplementation)query;
    queryImpl.setParameter("year",getYear());
    queryImpl.setParameter("period",getPeriod());
    queryImpl.setParameter("periodType",getPeriodType());
    queryImpl.setParameter("preselect",getPreselect());
    queryImpl.setParameter("whenDate",getTimestampDate());
    queryImpl.setParameter("whenTime",getTimestampTime());
    queryImpl.setParameter("environment",getEnvironment());
    queryImpl.setParameter("fKECWorkflowAcceptedPeriodDoneTransactionType",getTransactionType());
    queryImpl.setRelationFilter(relationFilter);
    return ECWorkFlowLogManager_Impl.getInstance(dbd).getDocument(query);
  }

  /**
   * Get DocumentFragment of all the ECWorkFlowLog objects referencing this ECWorkflowAcceptedPeriod object.
   *
   * @param query Query object
   * @return the DocumentFragment containing XML source of the ECWorkFlowLog objects referencing this ECWorkflowAcceptedPeriod object.
   * @throws Exception exception thrown from ECWorkFlowLogs
   */
  public DocumentFragment getECWorkFlowLogsReferencingECWorkflowAcceptedPeriodAsDoneDocumentFragment(Query query)
      throws Exception {
    if (! this.stored) {
      return domImplementation.createDocument("", "data", null).createDocumentFragment();
    }
    final String relationFilter = "year = ?year AND period = ?period AND periodType = ?periodType AND preselect = ?preselect AND whenDate = ?whenDate AND whenTime = ?whenTime AND environment = ?environment AND fKECWorkflowAcceptedPeriodDoneTransactionType = ?fKECWorkflowAcceptedPeriodDoneTransactionType";
    if(query==null) {
      query = QueryFactory.create();
    }
    QueryImplementation queryImpl = (QueryImplementation)query;
    queryImpl.setParameter("year",getYear());
    queryImpl.setParameter("period",getPeriod());
    queryImpl.setParameter("periodType",getPeriodType());
    queryImpl.setParameter("preselect",getPreselect());
    queryImpl.setParameter("whenDate",getTimestampDate());
    queryImpl.setParameter("whenTime",getTimestampTime());
    queryImpl.setParameter("environment",getEnvironment());
    queryImpl.setParameter("fKECWorkflowAcceptedPeriodDoneTransactionType",getTransactionType());
    queryImpl.setRelationFilter(relationFilter);
    return ECWorkFlowLogManager_Impl.getInstance(dbd).getDocumentFragment(query);
  }

  /**
   * Get DocumentFragmentArrayList of all the ECWorkFlowLog objects referencing this ECWorkflowAcceptedPeriod object.
   *
   * @param query Query object
   * @return the DocumentFragmentArrayList containing XML source of the ECWorkFlowLog objects referencing this ECWorkflowAcceptedPeriod object.
   * @throws Exception exception thrown from ECWorkFlowLogs
   */
  public ArrayList getECWorkFlowLogsReferencingECWorkflowAcceptedPeriodAsDoneDocumentFragmentArrayList(Query query)
      throws Exception {
    if (! this.stored) {
      return new ArrayList();
    }
    final String relationFilter = "year = ?year AND period = ?period AND periodType = ?periodType AND preselect = ?preselect AND whenDate = ?whenDate AND whenTime = ?whenTime AND environment = ?environment AND fKECWorkflowAcceptedPeriodDoneTransactionType = ?fKECWorkflowAcceptedPeriodDoneTransactionType";
    if(query==null) {
      query = QueryFactory.create();
    }
    QueryImplementation queryImpl = (QueryImplementation)query;
    queryImpl.setParameter("year",getYear());
    queryImpl.setParameter("period",getPeriod());
    queryImpl.setParameter("periodType",getPeriodType());
    queryImpl.setParameter("preselect",getPreselect());
    queryImpl.setParameter("whenDate",getTimestampDate());
    queryImpl.setParameter("whenTime",getTimestampTime());
    queryImpl.setParameter("environment",getEnvironment());
    queryImpl.setParameter("fKECWorkflowAcceptedPeriodDoneTransactionType",getTransactionType());
    queryImpl.setRelationFilter(relationFilter);
    return ECWorkFlowLogManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
  }


  /**
   * Get All BusinessObjects having a relation to this BusinessObject.
   * Does a collect on the results of all different relations.
   *
   * @return Collection containing BusinessObjects which refer to this BusinessObject
   * @throws Exception Passes through any exceptions from the used Managers.
   */
  public Collection referencedByBusinessObjects()
      throws Exception {
    ArrayList list = new ArrayList();
    // Only the done-relation of ECWorkFlowLog refers to this type, so its collection is the whole
    // result.
    list.addAll(getECWorkFlowLogsReferencingECWorkflowAcceptedPeriodAsDoneCollection(null));    
    return list;
  }

  /**
   * Set the ECWorkflowAcceptedPeriod.preselect attribute.
   * When not connected to a database : 
   * set attribute and put transaction in dirty state
   * When connected with a database : 
   * update object state to datastore
   * When the records has changed update object attributes, throw UpdateException.
   * Update the contents of this table row with this objects state.
   *
   * @param _preselect new value for attribute preselect
   * @throws Exception exception thrown from updateDBImage or insert.
   */
  public void setPreselect(String _preselect)
      throws Exception {
    // Null is stored as "", so preselect never becomes null through this setter. The same rule
    // applies to name, transactionType and periodType.
    if(_preselect==null) { _preselect="";}
    if (_preselect.equals(getPreselect())){
      return;
    }
    preSet();
    this.preselect = _preselect;
    autoUpdate();
  }

  /**
   * Set the ECWorkflowAcceptedPeriod.usernumber attribute.
   * When not connected to a database : 
   * set attribute and put transaction in dirty state
   * When connected with a database : 
   * update object state to datastore
   * When the records has changed update object attributes, throw UpdateException.
   * Update the contents of this table row with this objects state.
   *
   * @param _usernumber new value for attribute usernumber
   * @throws Exception exception thrown from updateDBImage or insert.
   */
  public void setUsernumber(int _usernumber)
      throws Exception {
    if (_usernumber==getUsernumber()) {
      return;
    }
    preSet();
    this.usernumber = _usernumber;
    autoUpdate();
  }

  /**
   * Set the ECWorkflowAcceptedPeriod.year attribute.
   * When not connected to a database : 
   * set attribute and put transaction in dirty state
   * When connected with a database : 
   * update object state to datastore
   * When the records has changed update object attributes, throw UpdateException.
   * Update the contents of this table row with this objects state.
   *
   * @param _year new value for attribute year
   * @throws Exception exception thrown from updateDBImage or insert.
   */
  public void setYear(int _year)
      throws Exception {
    if (_year==getYear()) {
      return;
    }
    preSet();
    this.year = _year;
    autoUpdate();
  }

  /**
   * Set the ECWorkflowAcceptedPeriod.period attribute.
   * When not connected to a database : 
   * set attribute and put transaction in dirty state
   * When connected with a database : 
   * update object state to datastore
   * When the records has changed update object attributes, throw UpdateException.
   * Update the contents of this table row with this objects state.
   *
   * @param _period new value for attribute period
   * @throws Exception exception thrown from updateDBImage or insert.
   */
  public void setPeriod(int _period)
      throws Exception {
    if (_period==getPeriod()) {
      return;
    }
    preSet();
    this.period = _period;
    autoUpdate();
  }

  /**
   * Set the ECWorkflowAcceptedPeriod.environment attribute.
   * When not connected to a database : 
   * set attribute and put transaction in dirty state
   * When connected with a database : 
   * update object state to datastore
   * When the records has changed update object attributes, throw UpdateException.
   * Update the contents of this table row with this objects state.
   *
   * @param _environment new value for attribute environment
   * @throws Exception exception thrown from updateDBImage or insert.
   */
  public void setEnvironment(int _environment)
      throws Exception {
    if (_environment==getEnvironment()) {
      return;
    }
    preSet();
    this.environment = _environment;
    autoUpdate();
  }

  /**
   * Set the ECWorkflowAcceptedPeriod.totallyAccepted attribute.
   * When not connected to a database : 
   * set attribute and put transaction in dirty state
   * When connected with a database : 
   * update object state to datastore
   * When the records has changed update object attributes, throw UpdateException.
   * Update the contents of this table row with this objects state.
   *
   * @param _totallyAccepted new value for attribute totallyAccepted
   * @throws Exception exception thrown from updateDBImage or insert.
   */
  public void setTotallyAccepted(boolean _totallyAccepted)
      throws Exception {
    if (_totallyAccepted==getTotallyAccepted()) {
      return;
    }
    preSet();
    this.totallyAccepted = _totallyAccepted;
    autoUpdate();
  }

  /**
   * Set the ECWorkflowAcceptedPeriod.norm attribute.
   * When not connected to a database : 
   * set attribute and put transaction in dirty state
   * When connected with a database : 
   * update object state to datastore
   * When the records has changed update object attributes, throw UpdateException.
   * Update the contents of this table row with this objects state.
   *
   * @param _norm new value for attribute norm
   * @throws Exception exception thrown from updateDBImage or insert.
   */
  public void setNorm(BigDecimal _norm)
      throws Exception {
    // A null norm becomes 0.00 with scale 2, the same default as initializeTheImplementationClass.
    if(_norm==null) { _norm=new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);}
    // BigDecimal.equals also compares scale. Setting 1.0 when norm holds 1.00 counts as a change
    // and triggers a write, and the stored value is then bound with scale 2.
    if (_norm.equals(getNorm())){
      return;
    }
    preSet();
    this.norm = _norm;
    autoUpdate();
  }

  /**
   * Set the ECWorkflowAcceptedPeriod.coldef attribute.
   * When not connected to a database : 
   * set attribute and put transaction in dirty state
   * When connected with a database : 
   * update object state to datastore
   * When the records has changed update object attributes, throw UpdateException.
   * Update the contents of this table row with this objects state.
   *
   * @param _coldef new value for attribute coldef
   * @throws Exception exception thrown from updateDBImage or insert.
   */
  public void setColdef(Integer _coldef)
      throws Exception {
    if(_coldef==null) { _coldef=null;}
    if (_coldef==null ? getColdef()==null : _coldef.equals(getColdef())){
      return;
    }
    preSet();
    this.coldef = _coldef;
    autoUpdate();
  }

  /**
   * Set the ECWorkflowAcceptedPeriod.name attribute.
   * When not connected to a database : 
   * set attribute and put transaction in dirty state
   * When connected with a database : 
   * update object state to datastore
   * When the records has changed update object attributes, throw UpdateException.
   * Update the contents of this table row with this objects state.
   *
   * @param _name new value for attribute name
   * @throws Exception exception thrown from updateDBImage or insert.
   */
  public void setName(String _name)
      throws Exception {
    if(_name==null) { _name="";}
    if (_name.equals(getName())){
      return;
    }
    preSet();
    this.name = _name;
    autoUpdate();
  }

  /**
   * Set the ECWorkflowAcceptedPeriod.timestampDate attribute.
   * When not connected to a database : 
   * set attribute and put transaction in dirty state
   * When connected with a database : 
   * update object state to datastore
   * When the records has changed update object attributes, throw UpdateException.
   * Update the contents of this table row with this objects state.
   *
   * @param _timestampDate new value for attribute timestampDate
   * @throws Exception exception thrown from updateDBImage or insert.
   */
  public void setTimestampDate(java.util.Date _timestampDate)
      throws Exception {
    // A null date becomes 0001-01-01, matching the default in initializeTheImplementationClass.
    if(_timestampDate==null) { _timestampDate=Date.valueOf("0001-01-01");}
    if (_timestampDate.equals(getTimestampDate())){
      return;
    }
    preSet();
    // The value is copied into a new java.sql.Date, so later changes to the caller's Date object
    // do not alter this attribute.
    this.timestampDate = (_timestampDate==null)?null:new Date(_timestampDate.getTime());
    autoUpdate();
  }

  /**
   * Set the ECWorkflowAcceptedPeriod.timestampTime attribute.
   * When not connected to a database : 
   * set attribute and put transaction in dirty state
   * When connected with a database : 
   * update object state to datastore
   * When the records has changed update object attributes, throw UpdateException.
   * Update the contents of this table row with this objects state.
   *
   * @param _timestampTime new value for attribute timestampTime
   * @throws Exception exception thrown from updateDBImage or insert.
   */
  public void setTimestampTime(Time _timestampTime)
      throws Exception {
    // A null time becomes 00:00:00, matching the constructor default.
    if(_timestampTime==null) { _timestampTime=Time.valueOf("00:00:00");}
    if (_timestampTime.equals(getTimestampTime())){
      return;
    }
    preSet();
    this.timestampTime = _timestampTime;
    autoUpdate();
  }

  /**
   * Set the ECWorkflowAcceptedPeriod.transactionType attribute.
   * When not connected to a database : 
   * set attribute and put transaction in dirty state
   * When connected with a database : 
   * update object state to datastore
   * When the records has changed update object attributes, throw UpdateException.
   * Update the contents of this table row with this objects state.
   *
   * @param _transactionType new value for attribute transactionType
   * @throws Exception exception thrown from updateDBImage or insert.
   */
  public void setTransactionType(String _transactionType)
      throws Exception {
    if(_transactionType==null) { _transactionType="";}
    if (_transactionType.equals(getTransactionType())){
      return;
    }
    preSet();
    this.transactionType = _transactionType;
    autoUpdate();
  }

  /**
   * Set the ECWorkflowAcceptedPeriod.periodType attribute.
   * When not connected to a database : 
   * set attribute and put transaction in dirty state
   * When connected with a database : 
   * update object state to datastore
   * When the records has changed update object attributes, throw UpdateException.
   * Update the contents of this table row with this objects state.
   *
   * @param _periodType new value for attribute periodType
   * @throws Exception exception thrown from updateDBImage or insert.
   */
  public void setPeriodType(String _periodType)
      throws Exception {
    if(_periodType==null) { _periodType="";}
    if (_periodType.equals(getPeriodType())){
      return;
    }
    preSet();
    this.periodType = _periodType;
    autoUpdate();
  }

  /**
   * Connect object to a ECColumnValue.
   * When the ECColumnValue is null the coldef attribute is cleared,
   * otherwise environment, coldef and preselect are copied from its
   * environment, columndefinition and code attributes.
   *
   * @param object ECColumnValue to connect or disconnect
   * @throws Exception exception thrown from setAttribute or autoUpdate.
   */
  public void setFor(ECColumnValue object)
      throws Exception {
    // transientFor keeps the object passed in even when relation caching is off.
    transientFor = object;
    preSet();
    // A null argument only clears coldef. environment and preselect keep their values, because
    // they are also part of this object's primary key.
    if(object==null) {
      generalAccessor.setAttribute(this,"coldef", null); //utility function for setting BO attwith null
    }
    else {
      ((BusinessObject)object).assureStorage();
      // The key attributes are assigned through the accessor between a single preSet and a single
      // autoUpdate, so the three changes are saved together.
      generalAccessor.setAttribute(this,"environment",generalAccessor.getObjectAttribute(object,"environment"));
      generalAccessor.setAttribute(this,"coldef",generalAccessor.getObjectAttribute(object,"columndefinition"));
      generalAccessor.setAttribute(this,"preselect",generalAccessor.getObjectAttribute(object,"code"));
    }
    autoUpdate();
    addCachedRelationObject("For",object);
  }


  /**
   * Set the default values for this bean when they are not null.
   *
   * @throws Exception Passes through any exceptions.
   */
  private void initializeTheImplementationClass()
      throws Exception {
    this.preselect = "";
    this.usernumber = 0;
    this.year = 0;
    this.period = 0;
    this.environment = 0;
    this.totallyAccepted = false;
    this.norm = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);
    this.coldef = null;
    this.name = "";
    this.timestampDate = Date.valueOf("0001-01-01");
    this.timestampTime = Time.valueOf("00:00:00");
    this.transactionType = "";
    this.periodType = "";
  }

  /**
   * update currentDBImage from the current attribute values
   * and refresh the transactionImage.
   */
  protected void updateDBImage()
      throws Exception {
    if (currentDBImage==null) {
      currentDBImage = new DBImage();
    }
    currentDBImage.preselect = preselect;
    currentDBImage.usernumber = usernumber;
    currentDBImage.year = year;
    currentDBImage.period = period;
    currentDBImage.environment = environment;
    currentDBImage.totallyAccepted = totallyAccepted;
    currentDBImage.norm = norm;
    currentDBImage.coldef = coldef;
    currentDBImage.name = name;
    currentDBImage.timestampDate = timestampDate;
    currentDBImage.timestampTime = timestampTime;
    currentDBImage.transactionType = transactionType;
    currentDBImage.periodType = periodType;
    updateTransactionImage();
  }

  private void autoUpdate()
      throws Exception {
    // The return comes before dirty is set, so values assigned in a constructor are not marked as
    // changes.
    if (underConstruction) {
      return;
    }
    // After delete, every setter and save fails with InvalidStateException.
    if (deleted) {
      throw new InvalidStateException("ECWorkflowAcceptedPeriod is deleted!");
    }
    this.dirty = true;
    // Deferral is checked first. A queued object is not saved here even when holdUpdate is false.
    // Otherwise the save runs at once unless set(bean) is batching the assignments.
    if (!deferUpdate()) {
      if (!holdUpdate) {
        save();
      }
    }
  }

  /**
   * make sure data is loaded
   */
  public void assureStorage()
      throws Exception {
    // Any call to this method on an object that is neither stored nor queued for a deferred update
    // runs autoUpdate, which inserts the row. holdUpdate is cleared for that call so the insert
    // also happens inside set(bean), and it is restored afterwards. While underConstruction is
    // set, autoUpdate returns at once, so the constructors never reach the database.
    if (!stored && ! updateDefered) {
      boolean pre=holdUpdate;
      holdUpdate=false;
      autoUpdate();
      holdUpdate=pre;

    }
  }

  /**
   * fast delete flag object deleted and make sure
   * the physical delete is executed direct or
   * when the next commit is executed.
   */
  public void delete()
      throws Exception {
    if (deleted) {
      return;
    }
    // An unstored object has no row, so it is only flagged.
    if(this.stored) {
      ConnectionProvider provider = getConnectionProvider();
      // The object is registered with the transaction so that commit or rollback reaches it. A
      // rollback then restores deleted from the transaction image.
      if(! this.participatingInTransaction && (provider instanceof AtomicDBTransaction)) {
        ( (AtomicDBTransaction) provider).addListener(this);
        this.participatingInTransaction = true;
        updateDefered = false;
      }
      if (currentDBImage == null) updateDBImage();
      updateTransactionImage();
      // The key is built from the current values. Any key change not yet saved would target a
      // different row.
      ECWorkflowAcceptedPeriodPK key = new ECWorkflowAcceptedPeriodPK();
      key.setYear(getYear());
      key.setPeriod(getPeriod());
      key.setPeriodType(getPeriodType());
      key.setPreselect(getPreselect());
      key.setTimestampDate(getTimestampDate());
      key.setTimestampTime(getTimestampTime());
      key.setEnvironment(getEnvironment());
      key.setTransactionType(getTransactionType());
      ( (ECWorkflowAcceptedPeriodManager_Impl) ECWorkflowAcceptedPeriodManager_Impl.
       getInstance(this.dbd)).removeByPrimaryKey(key);
    }
    // The flag is set even when no row existed, so later saves and setters fail.
    this.deleted = true;
  }

  /**
   * Force refresh from database
   */
  @SuppressWarnings("unchecked")
  public void refreshData()
      throws Exception {
    // Pending changes are written first, which inserts an unstored object, so the reload below
    // finds the row by its current key.
    save();
    relationalCache = null;
    java.sql.ResultSet rs = null;
    try {
      rs = ((ECWorkflowAcceptedPeriodManager_Impl) ECWorkflowAcceptedPeriodManager_Impl.
              getInstance(this.dbd)).
          getResultSet((ECWorkflowAcceptedPeriodPK) this.getPrimaryKey());
      loadData(rs);
    }
    catch (FinderException e) {
      // A missing row during reload means another client removed it.
      throw new DeletedException("Deleted by other user");
    }
    finally {
      // Failures while closing are only logged, so they do not hide the result of the reload.
      if(rs!=null) { try {rs.close();}catch(Exception e){Log.error(e.getMessage());}}
    }
  }

  /**
   * Object hashCode
   *
   * @return the unique hashcode for this instance
   */
  public int hashCode() {
    // The hash is computed once and cached. It is built from the raw key fields as they are at the
    // first call, so a later change to a key field does not change it. A computed value of 0 is
    // recomputed on every call.
    if (this.hashCode == 0) {
      try {
        // Underscores separate the key values. Raw fields are used, so this method never
        // triggers assureStorage.
        this.hashCode = (new String( "903151360_"+dbd.getDBId()+year+"_"+period+"_"+periodType+"_"+preselect+"_"+timestampDate+"_"+timestampTime+"_"+environment+"_"+transactionType)).hashCode();
      }
      catch(Exception e) {
        throw new RuntimeException(e.getMessage());
      }
    }
    return this.hashCode;
  }

  /**
   * Get DataBean object associated with this object.
   *
   * @return A ECWorkflowAcceptedPeriodDataBean containing the data of this BusinessObject
   * @throws Exception Passes through any exceptions.
   */
  public ECWorkflowAcceptedPeriodDataBean getDataBean()
      throws Exception {
    return getDataBean(null);
  }

  /**
   * Get a DataBean object of specialisation ECWorkflowAcceptedPeriodDataBean associated with this object.
   *
   * @return A ECWorkflowAcceptedPeriodDataBean containing the data of this BusinessObject
   * @throws Exception Passes through any exceptions.
   */
  public ECWorkflowAcceptedPeriodDataBean getECWorkflowAcceptedPeriodDataBean()
      throws Exception {
    return getDataBean(null);
  }

  /**
   * Get a DataBean object associated with this object.
   * When bean is null a new bean is constructed else this bean is filled.
   *
   * @param bean The bean to be filled
   * @return A ECWorkflowAcceptedPeriodDataBean containing the data of this BusinessObject
   * @throws Exception Passes through any exceptions.
   */
  private ECWorkflowAcceptedPeriodDataBean getDataBean(ECWorkflowAcceptedPeriodDataBean bean)
      throws Exception {
    if (bean==null) {
      bean = new ECWorkflowAcceptedPeriodDataBean();
    }
    bean.setPreselect(getPreselect());
    bean.setUsernumber(getUsernumber());
    bean.setYear(getYear());
    bean.setPeriod(getPeriod());
    bean.setEnvironment(getEnvironment());
    bean.setTotallyAccepted(getTotallyAccepted());
    bean.setNorm(getNorm());
    bean.setColdef(getColdef());
    bean.setName(getName());
    bean.setTimestampDate(getTimestampDate());
    bean.setTimestampTime(getTimestampTime());
    bean.setTransactionType(getTransactionType());
    bean.setPeriodType(getPeriodType());
    return bean;
  }

  /**
   * compare two persistent classes based on their primary key
   *
   * @param object the object to be tested of a should the same.
   * @return true is objects are treated equal.
   */
  public boolean equals(Object object) {
    try {
      // Equality covers the eight primary key attributes, the runtime class and the database id.
      // usernumber, norm, coldef, name and totallyAccepted are ignored. The getters used here can
      // insert an unstored object as a side effect.
      if (object==null||!(object instanceof ECWorkflowAcceptedPeriod_Impl)) {
        return false;
      }
      ECWorkflowAcceptedPeriod_Impl bo = (ECWorkflowAcceptedPeriod_Impl)object;
      if (bo.getYear() !=getYear()) { return false; }
      if (bo.getPeriod() !=getPeriod()) { return false; }
      if (bo.getPeriodType()==null)  {
        if (getPeriodType()!=null) { return false; }
      }
      else if(!bo.getPeriodType().equals(getPeriodType())) { return false; }
      if (bo.getPreselect()==null)  {
        if (getPreselect()!=null) { return false; }
      }
      else if(!bo.getPreselect().equals(getPreselect())) { return false; }
      if (bo.getTimestampDate()==null)  {
        if (getTimestampDate()!=null) { return false; }
      }
      else if(!bo.getTimestampDate().equals(getTimestampDate())) { return false; }
      if (bo.getTimestampTime()==null)  {
        if (getTimestampTime()!=null) { return false; }
      }
      else if(!bo.getTimestampTime().equals(getTimestampTime())) { return false; }
      if (bo.getEnvironment() !=getEnvironment()) { return false; }
      if (bo.getTransactionType()==null)  {
        if (getTransactionType()!=null) { return false; }
      }
      else if(!bo.getTransactionType().equals(getTransactionType())) { return false; }
      if (bo.getClass()!=this.getClass()) {
        return false;
      }
      if (bo.getDBId()==getDBId()) { return true; }
      return false;
    }
    catch(Exception e) {
      // The checked exceptions from the getters are rethrown as RuntimeException, because equals
      // cannot declare them.
      throw new RuntimeException(e.getMessage());
    }
  }

  /**
   * update this instance, throw exception when it doesnt exist
   *
   * @param bean The databean containing new data.
   * @throws Exception Passes through any exceptions.
   */
  public void update(final ECWorkflowAcceptedPeriodDataBean bean)
      throws Exception {
    set(bean);
  }

  /**
   * Modify the members of this instance with the attributes of the bean.
   * Semantics is same as set(property, value) for all the properties of this
   * business object
   *
   * @param bean bean of type ECWorkflowAcceptedPeriodDataBean
   * @throws Exception thrown when an update or insert of this instance fails.
   */
  public void set(final ECWorkflowAcceptedPeriodDataBean bean)
      throws Exception {
    // preSet runs once before the batch, so the DB image holds the values from before all of the
    // bean's changes.
    preSet();
    final boolean pre = holdUpdate;
    try {
      // While holdUpdate is set, each setter only marks the object dirty. The single save happens
      // in the autoUpdate call after the finally block. Key getters can still insert an unstored
      // object through assureStorage.
      holdUpdate = true;
      setPreselect(bean.getPreselect());
      setUsernumber(bean.getUsernumber());
      setYear(bean.getYear());
      setPeriod(bean.getPeriod());
      setEnvironment(bean.getEnvironment());
      setTotallyAccepted(bean.getTotallyAccepted());
      setNorm(bean.getNorm());
      setColdef(bean.getColdef());
      setName(bean.getName());
      setTimestampDate(bean.getTimestampDate());
      setTimestampTime(bean.getTimestampTime());
      setTransactionType(bean.getTransactionType());
      setPeriodType(bean.getPeriodType());
    }
    catch (final Exception e) {
      throw e;
    }
    finally {
      holdUpdate = pre;
    }
    // This runs only when every setter succeeded. If a setter throws, the exception propagates
    // with holdUpdate restored and nothing is saved.
    autoUpdate();
  }

  /**
   * Make sure the BusinessObject is persisted (in DB).
   * Update or insert
   *
   * @throws Exception exception thrown from update or insert.
   */
  public void save()
      throws Exception {
    if (this.deleted) {
      throw new InvalidStateException(-1,"ECWorkflowAcceptedPeriod is deleted!");
    }
    // An unstored object is always inserted, even when it is not dirty. An update runs only for a
    // stored, dirty object.
    if (! this.stored) {
      insert();
    }
    else if (this.dirty) {
      update();
    }
    // Cleared after the write, so a later change can be queued again.
    this.updateDefered = false;
  }

  /**
   * stmt for update definition
   */
  @SuppressWarnings("unchecked")
  private void update()
      throws Exception {
    final ConnectionProvider provider = getConnectionProvider();
    final DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction) {
      // Inside a transaction, the connection comes from the transaction so the update joins it. It
      // is handed back in the finally block in both cases.
      dbc = ( (AtomicDBTransaction) provider).getConnectionForUpdate(this);
    }
    else {
      dbc = provider.getConnection();
    }
    // The WHERE parameters come from currentDBImage, which preSet captured before the first
    // change. They must not come from the fields, because those already hold the new values.
    DBImage image = this.currentDBImage;
    final StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod.save");
    try {
      // The statement is prepared once per connection under this key and reused. Its text is built
      // only on the first call.
      PreparedStatement prep=dbc.getPreparedStatement(key.toString());
      if(prep==null) {
        prep=dbc.getPreparedStatement(key.toString(),
             " UPDATE "+provider.getPrefix()+pmd.getTableName(provider)+" SET "+
             pmd.getFieldName("preselect",provider)+" = ? , "+
             pmd.getFieldName("usernumber",provider)+" = ? , "+
             pmd.getFieldName("year",provider)+" = ? , "+
             pmd.getFieldName("period",provider)+" = ? , "+
             pmd.getFieldName("environment",provider)+" = ? , "+
             pmd.getFieldName("totallyAccepted",provider)+" = ? , "+
             pmd.getFieldName("norm",provider)+" = ? , "+
             pmd.getFieldName("coldef",provider)+" = ? , "+
             pmd.getFieldName("name",provider)+" = ? , "+
             pmd.getFieldName("timestampDate",provider)+" = ? , "+
             pmd.getFieldName("timestampTime",provider)+" = ? , "+
             pmd.getFieldName("transactionType",provider)+" = ? , "+
             pmd.getFieldName("periodType",provider)+" = ?  WHERE "+
             pmd.getFieldName("preselect",provider)+" = ?  AND  "+
             pmd.getFieldName("usernumber",provider)+" = ?  AND  "+
             pmd.getFieldName("year",provider)+" = ?  AND  "+
             pmd.getFieldName("period",provider)+" = ?  AND  "+
             pmd.getFieldName("environment",provider)+" = ?  AND  "+
             pmd.getFieldName("totallyAccepted",provider)+" = ?  AND  "+
             pmd.getFieldName("norm",provider)+" = ?  AND  "+
             pmd.getFieldName("coldef",provider)+" = ?  AND  "+
             pmd.getFieldName("name",provider)+" = ?  AND  "+
             pmd.getFieldName("timestampDate",provider)+" = ?  AND  "+
             pmd.getFieldName("timestampTime",provider)+" = ?  AND  "+
             pmd.getFieldName("transactionType",provider)+" = ?  AND  "+
             pmd.getFieldName("periodType",provider)+" = ? ");
      }
      // Parameters 1 to 13 are the new values in SET order, and 14 to 26 are the old values in
      // WHERE order. Both lists must follow the column order of the statement text exactly.
      int parmIndex = 1;
      prep.setObject(parmIndex++,this.preselect,mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++,new Integer(this.usernumber),mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,new Integer(this.year),mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,new Integer(this.period),mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,new Integer(this.environment),mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,new Boolean(this.totallyAccepted),mapping.getJDBCTypeFor("boolean"));
      // norm is bound with scale 2, matching its default scale.
      prep.setObject(parmIndex++,this.norm,mapping.getJDBCTypeFor("BigDecimal"),2);
      prep.setObject(parmIndex++,this.coldef,mapping.getJDBCTypeFor("Integer"));
      prep.setObject(parmIndex++,this.name,mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++,this.timestampDate,mapping.getJDBCTypeFor("Date"));
      prep.setObject(parmIndex++,this.timestampTime,mapping.getJDBCTypeFor("Time"));
      prep.setObject(parmIndex++,this.transactionType,mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++,this.periodType,mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++,image.preselect,mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++,new Integer(image.usernumber),mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,new Integer(image.year),mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,new Integer(image.period),mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,new Integer(image.environment),mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,new Boolean(image.totallyAccepted),mapping.getJDBCTypeFor("boolean"));
      prep.setObject(parmIndex++,image.norm,mapping.getJDBCTypeFor("BigDecimal"),2);
      prep.setObject(parmIndex++,image.coldef,mapping.getJDBCTypeFor("Integer"));
      prep.setObject(parmIndex++,image.name,mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++,image.timestampDate,mapping.getJDBCTypeFor("Date"));
      prep.setObject(parmIndex++,image.timestampTime,mapping.getJDBCTypeFor("Time"));
      prep.setObject(parmIndex++,image.transactionType,mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++,image.periodType,mapping.getJDBCTypeFor("String"));
      // Optimistic concurrency check. The WHERE clause matches every column against the values
      // last read or written, so zero affected rows means another client changed or removed the
      // row since then. rollback(true) then resets both the image and this object's fields to the
      // transaction snapshot before the UpdateException is thrown.
      final int n = prep.executeUpdate();
      if (n == 0) {
        rollback(true);
        throw new UpdateException("ECWorkflowAcceptedPeriod modified by other user!",this);
      }
      updateDBImage();
      this.dirty = false;
      this.stored = true;
      // After the first successful write, the object registers with the transaction once, so
      // commit and rollback reach it.
      if(provider instanceof AtomicDBTransaction && !this.participatingInTransaction) {
        ((AtomicDBTransaction) provider).addListener(this);
        this.participatingInTransaction = true;
      }
    }
    catch (Exception e) {
      // JSQL exceptions such as UpdateException are only rethrown. All other exceptions are logged
      // first.
      if(! (e instanceof JSQLException)) {
       Log.error(e.getMessage());
      }
      throw e;
    }
    finally {
      provider.returnConnection(dbc);
    }
  }

  /**
   * insert
   */
  @SuppressWarnings("unchecked")
  private void insert()
      throws Exception {
    final ConnectionProvider provider = getConnectionProvider();
    final DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction) {
      dbc = ( (AtomicDBTransaction) provider).getConnectionForUpdate(this);
    }
    else {
      dbc = provider.getConnection();
    }
    // stored is set before the statement runs. Both catch blocks reset it to false, so a failed
    // insert leaves the object unstored.
    this.stored = true;
    try {
      PreparedStatement prep=dbc.getPreparedStatement("nl.quarara.timeconnect.db"+
            ".ECWorkflowAcceptedPeriod.insert");
      if(prep==null) {
        prep=dbc.getPreparedStatement("nl.quarara.timeconnect.db."+
            "ECWorkflowAcceptedPeriod.insert",
            "INSERT INTO "+provider.getPrefix()+pmd.getTableName(provider)+
            " ( "+
            pmd.getFieldName("preselect",provider)+", "+
            pmd.getFieldName("usernumber",provider)+", "+
            pmd.getFieldName("year",provider)+", "+
            pmd.getFieldName("period",provider)+", "+
            pmd.getFieldName("environment",provider)+", "+
            pmd.getFieldName("totallyAccepted",provider)+", "+
            pmd.getFieldName("norm",provider)+", "+
            pmd.getFieldName("coldef",provider)+", "+
            pmd.getFieldName("name",provider)+", "+
            pmd.getFieldName("timestampDate",provider)+", "+
            pmd.getFieldName("timestampTime",provider)+", "+
            pmd.getFieldName("transactionType",provider)+", "+
            pmd.getFieldName("periodType",provider)+
            ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)");
      }
      prep.setObject(1,this.preselect,mapping.getJDBCTypeFor("String"));
      prep.setObject(2,new Integer(this.usernumber),mapping.getJDBCTypeFor("int"));
      prep.setObject(3,new Integer(this.year),mapping.getJDBCTypeFor("int"));
      prep.setObject(4,new Integer(this.period),mapping.getJDBCTypeFor("int"));
      prep.setObject(5,new Integer(this.environment),mapping.getJDBCTypeFor("int"));
      prep.setObject(6,new Boolean(this.totallyAccepted),mapping.getJDBCTypeFor("boolean"));
      prep.setObject(7,this.norm,mapping.getJDBCTypeFor("BigDecimal"),2);
      prep.setObject(8,this.coldef,mapping.getJDBCTypeFor("Integer"));
      prep.setObject(9,this.name,mapping.getJDBCTypeFor("String"));
      prep.setObject(10,this.timestampDate,mapping.getJDBCTypeFor("Date"));
      prep.setObject(11,this.timestampTime,mapping.getJDBCTypeFor("Time"));
      prep.setObject(12,this.transactionType,mapping.getJDBCTypeFor("String"));
      prep.setObject(13,this.periodType,mapping.getJDBCTypeFor("String"));
      prep.executeUpdate();
      this.stored = false;
      updateDBImage();
      this.stored = true;
      this.dirty = false;
      // Only a successful insert enters the persistence cache.
      DBPersistenceManager.cache(this);
      if(provider instanceof AtomicDBTransaction && !this.participatingInTransaction) {
        ((AtomicDBTransaction) provider).addListener(this);
        this.participatingInTransaction = true;
      }
    }
    catch (CreateException e) {
      this.stored = false;
      throw e;
    }
    catch (Exception e) {
      this.stored = false;
      Log.error(e.getMessage());
      throw e;
    }
    finally {
      provider.returnConnection(dbc);
    }
  }

  /**
   * set state change to dirty
   */
  public void preSet()
      throws Exception {
    if (underConstruction) {
      return;
    }
    // Every change outside construction requires an active transaction when the provider is an
    // AtomicDBTransaction. Otherwise an Exception is thrown before any field is touched.
    validateProvider();
    // The DB image is captured before the setter assigns the new value. It is captured only when
    // none exists yet, so several changes before a save all compare against the same original row.
    // loadData clears the image so that the next change snapshots the freshly loaded values.
    if (this.currentDBImage == null && this.stored) {
      updateDBImage();
    }
    this.dirty = true;
  }

  /**
   * When a transaction is set explicitly, make sure it is active.
   */
  private void validateProvider()
      throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if (provider instanceof AtomicDBTransaction &&
        ! ( (AtomicDBTransaction) provider).isActive()) {
      throw new Exception("Current transaction set but not active! "
                          + "Start transaction before modifying BusinessObjects!");
    }
  }

  /**
   * save current values when dbimage updated for possible rollback.
   */
  protected void updateTransactionImage()
      throws Exception {
    updateTransactionImage(false);
  }

  /**
   * save current values when dbimage updated for possible rollback.
   *
   * @param forse when true the dbImage is copied even if a transactionImage already exists
   */
  protected void updateTransactionImage(boolean forse)
      throws Exception {
    final ConnectionProvider provider = getConnectionProvider();
    // A snapshot is taken only for an AtomicDBTransaction provider. Without forse, only the first
    // snapshot is kept, so the image reflects the state at the start of the transaction, not after
    // each save.
    if ( (transactionImage == null || forse) &&
        provider instanceof AtomicDBTransaction) {
      if (transactionImage == null) {
        transactionImage = new TransactionImage();
      }
      if (transactionImage.dbImage == null) {
        transactionImage.dbImage = new DBImage();
      }
      transactionImage.dbImage.preselect = currentDBImage.preselect;
      transactionImage.dbImage.usernumber = currentDBImage.usernumber;
      transactionImage.dbImage.year = currentDBImage.year;
      transactionImage.dbImage.period = currentDBImage.period;
      transactionImage.dbImage.environment = currentDBImage.environment;
      transactionImage.dbImage.totallyAccepted = currentDBImage.totallyAccepted;
      transactionImage.dbImage.norm = currentDBImage.norm;
      transactionImage.dbImage.coldef = currentDBImage.coldef;
      transactionImage.dbImage.name = currentDBImage.name;
      transactionImage.dbImage.timestampDate = currentDBImage.timestampDate;
      transactionImage.dbImage.timestampTime = currentDBImage.timestampTime;
      transactionImage.dbImage.transactionType = currentDBImage.transactionType;
      transactionImage.dbImage.periodType = currentDBImage.periodType;
      transactionImage.stored = this.stored;
      transactionImage.deleted = this.deleted;
    }
  }

  /**
   * Restore the state saved in the transactionImage after a failed
   * or explicitly rolled back transaction.
   *
   * @param includeBOfields when true the object state is also reset
   */
  public void rollback(final boolean includeBOfields)
      throws Exception {
    if(this.relationalCache != null) {
      this.relationalCache.clear();
    }
    this.updateDefered = false;
    // An object that never wrote within a transaction has no snapshot, so only the relation cache
    // and the deferral flag are reset.
    if (this.transactionImage==null) {
      return;
    }
    this.currentDBImage.preselect = this.transactionImage.dbImage.preselect;
    this.currentDBImage.usernumber = this.transactionImage.dbImage.usernumber;
    this.currentDBImage.year = this.transactionImage.dbImage.year;
    this.currentDBImage.period = this.transactionImage.dbImage.period;
    this.currentDBImage.environment = this.transactionImage.dbImage.environment;
    this.currentDBImage.totallyAccepted = this.transactionImage.dbImage.totallyAccepted;
    this.currentDBImage.norm = this.transactionImage.dbImage.norm;
    this.currentDBImage.coldef = this.transactionImage.dbImage.coldef;
    this.currentDBImage.name = this.transactionImage.dbImage.name;
    this.currentDBImage.timestampDate = this.transactionImage.dbImage.timestampDate;
    this.currentDBImage.timestampTime = this.transactionImage.dbImage.timestampTime;
    this.currentDBImage.transactionType = this.transactionImage.dbImage.transactionType;
    this.currentDBImage.periodType = this.transactionImage.dbImage.periodType;
    // With false, only the lock image is restored and the object keeps its unsaved values. With
    // true, the fields are reset too, as after a failed optimistic update.
    if (includeBOfields) {
      this.preselect = this.transactionImage.dbImage.preselect;
      this.usernumber = this.transactionImage.dbImage.usernumber;
      this.year = this.transactionImage.dbImage.year;
      this.period = this.transactionImage.dbImage.period;
      this.environment = this.transactionImage.dbImage.environment;
      this.totallyAccepted = this.transactionImage.dbImage.totallyAccepted;
      this.norm = this.transactionImage.dbImage.norm;
      this.coldef = this.transactionImage.dbImage.coldef;
      this.name = this.transactionImage.dbImage.name;
      this.timestampDate = this.transactionImage.dbImage.timestampDate;
      this.timestampTime = this.transactionImage.dbImage.timestampTime;
      this.transactionType = this.transactionImage.dbImage.transactionType;
      this.periodType = this.transactionImage.dbImage.periodType;
    }
    this.stored = this.transactionImage.stored;
    this.deleted = this.transactionImage.deleted;
    this.participatingInTransaction = false;
    // An object that was not stored before the transaction is dropped from the persistence cache,
    // because its insert is being undone.
    if (!this.stored) {
      DBPersistenceManager.removeFromCache(this);
    }
  }

  /**
   * Transaction committed: a deleted object is removed from the cache,
   * otherwise the current DBImage is saved for a later rollback.
   */
  public void commit()
      throws Exception {
    if (this.deleted) {
      DBPersistenceManager.removeFromCache(this);
    }
    else {
      // After a commit, the committed values become the new baseline for a later rollback.
      updateTransactionImage(true);
    }
    this.participatingInTransaction = false;
    this.updateDefered = false;
  }

  public PersistenceMetaData getPersistenceMetaData() {
    return pmd;
  }

  public boolean isDeleted() {
    return this.deleted;
  }

  public int getDBId() {
    return this.dbd.getDBId();
  }

  public DBData getDBData() {
    return this.dbd;
  }

  /**
   * put update of this instance on a queue,
   * when not already in this queue and make sure
   * a commit will be called.
   *
   * @return true when succesful added to the updateQueue
   */
  protected boolean deferUpdate()
      throws Exception {
    // Deferral happens only when DBConfig enables it and the provider is an AtomicDBTransaction.
    // The object is registered with setDeferedForUpdate once, and updateDefered is cleared again
    // by save, commit and rollback.
    if (! deferUpdates) {
      return false;
    }
    if (! updateDefered ) {
      ConnectionProvider provider = getConnectionProvider();
      if(provider instanceof AtomicDBTransaction) {
        ((AtomicDBTransaction) provider).setDeferedForUpdate( (BusinessObject_Impl) this);
        updateDefered = true;
      }
    }
    return updateDefered;
  }

  /**
   * Check if there is a cached relation
   * Only relations representing one BO can be cached.
   *
   * @param relation The relation cache to check.
   * @return true if there is a cached object available, false otherwise.
   */
  protected boolean isCachedRelation(final String relation) {
    return relationalCache == null ? false : relationalCache.containsKey(relation);
  }

  /**
   * Cache relation. Add object to relation cache.
   *
   * @param relation the relation used as the key
   * @param object the object to put in the cache
   * @return the object
   */
  @SuppressWarnings("unchecked")
  public Object addCachedRelationObject(final String relation, final Object object) {
    // With relation caching disabled, the object is passed through and nothing is stored.
    if (! cacheRelations) {
      return object;
    }
    if ( relationalCache == null) {
      relationalCache = new HashMap();
    }
    // Lists are fixated before being cached.
    if (object instanceof ArrayListImpl) {
      ( (ArrayListImpl) object).fixate();
    }
    relationalCache.put(relation, object);
    return object;
  }

  /**
   * Get the cached relation. When the relationalCache is null or
   * the relation doesnt exists NULL is returned
   *
   * @param relation The relation cache to use.
   * @return the cached object, null if it doesn't exist.
   */
  @SuppressWarnings("unchecked")
  protected Object getCachedRelationObject(final String relation) {
    if (relationalCache == null) {
      return null;
    }
    final Object o = relationalCache.get(relation);
    if (o instanceof BusinessObject_Impl) {
      // A cached object that has since been deleted is reported as absent.
      return ( (BusinessObject_Impl) o).isDeleted() ? null : o;
    }
    if (o instanceof ArrayListImpl) {
      // Deleted entries are removed from a copy, so the cached list itself is not changed.
      final ArrayList list = ( (ArrayListImpl) o).getBaseCopy();
      for (int x = 0; x < list.size(); x++) {
        if ( ( (BusinessObject_Impl) list.get(x)).isDeleted()) {
          // The index is stepped back after a removal so the element that moves into this slot is
          // not skipped.
          list.remove(x--);
        }
      }
      return list;
    }
    return o;
  }

  /**
   * Clear a cached relation
   *
   * @param relation relation to clear from cache
   */
  public void clearCachedRelation(final String relation) {
    if ( relationalCache != null) {
      relationalCache.remove(relation);
    }
  }


  /**
   * Column values as last read from or written to the row. They serve as the WHERE values of the
   * optimistic update.
   */
  private static final class DBImage implements Serializable {
    private String preselect;
    private int usernumber;
    private int year;
    private int period;
    private int environment;
    private boolean totallyAccepted;
    private BigDecimal norm;
    private Integer coldef;
    private String name;
    private Date timestampDate;
    private Time timestampTime;
    private String transactionType;
    private String periodType;
  }

  /**
   * Snapshot of the row values and of the stored and deleted flags, used to restore state on
   * rollback.
   */
  private static final class TransactionImage implements Serializable {
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }

	@Override
	public java.util.Date getStart() throws Exception {
		// The raw year and period fields are read directly, without assureStorage, while
		// periodType goes through its getter.
		WeekPeriod weekPeriod = new WeekPeriod();
		weekPeriod.setPeriod(this.period, this.year);
		return PeriodHelper.getStart(weekPeriod, this.getPeriodType());
	}

	@Override
	public java.util.Date getUntil() throws Exception {
		WeekPeriod weekPeriod = new WeekPeriod();
		weekPeriod.setPeriod(this.period, this.year);
		return PeriodHelper.getUntil(weekPeriod, this.getPeriodType());
	}
}
