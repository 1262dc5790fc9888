/*
 * Keeps one database row, keyed by usernumber and environment, in step with an object whose
 * setters write changes back through save, either at once or later when a transactional provider
 * defers them. Each setter normalises null, returns early on an unchanged value, calls preSet to
 * snapshot the last known row into a DBImage, and then autoUpdate marks the object dirty and saves
 * unless construction, holdUpdate or deferral stops it. save inserts an unstored object or runs an
 * optimistic UPDATE whose WHERE clause matches every column against that snapshot. With an
 * AtomicDBTransaction provider the object registers as a listener and keeps a TransactionImage
 * that rollback and commit use. The owning ECUser is fetched through its manager and can be kept
 * in a per-instance relation cache.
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
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECUserWorkflow;
import nl.quarara.timeconnect.db.ECUserWorkflowDataBean;
import nl.quarara.timeconnect.db.ECUserWorkflowPK;

import org.w3c.dom.DOMImplementation;

/**
 * <!-- begin-user-doc -->
 * The Class for a ECUserWorkflow.
 * <!-- end-user-doc -->
 */
public class ECUserWorkflow_Impl
  implements ECUserWorkflow,
    BusinessObject_Impl,
    DBTransactionListener
 {

  /**
   * Application name that the no-argument constructor passes to DBData.getDefaultDBData.
   */
  private static final String APPLICATION = "tc";
  /**
   * Resolves the logical column and table names to provider-specific names for loadData, insert
   * and update.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataECUserWorkflow.getInstance();
  @SuppressWarnings("unused")
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();

  /**
   * Read once at class load, so changing the configuration later does not affect loaded instances.
   */
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

  /**
   * True once deferUpdate has registered this object with the transaction through
   * setDeferedForUpdate. While it is set, assureStorage does not force a save.
   */
  protected boolean updateDefered;

  /**
   * When true, autoUpdate marks the object dirty but does not save. set(bean) uses it to collapse
   * five setter saves into one.
   */
  protected boolean holdUpdate;
  protected boolean dirty;
  protected boolean stored;
  protected boolean deleted;
  /**
   * Makes preSet and autoUpdate return at once, so constructors can assign fields without
   * validating the provider or writing to the database.
   */
  protected boolean underConstruction;
  /**
   * Ensures addListener is called only once per transaction. commit and rollback reset it.
   */
  protected boolean participatingInTransaction;
  /**
   * Zero means not computed yet.
   */
  protected int hashCode;
  /**
   * Keyed by relation name, for example "ownedByECUserAsWorkflowFor". It is transient, so it is
   * not serialized.
   */
  protected transient HashMap relationalCache;

  /**
   * Snapshot taken at the first image update within a transaction. It stays null unless the
   * provider is an AtomicDBTransaction.
   */
  private TransactionImage transactionImage;
  /**
   * Last values known to be in the row. update matches against them in its WHERE clause, so it
   * must hold the pre-change values when update runs.
   */
  private DBImage currentDBImage;

  /* The DBData instance associated with this instance */
  protected DBData dbd;

  /* Fields */

  protected String eMail;
  protected BigDecimal normhours;
  protected int usernumber;
  protected int environment;
  protected String changeWFPeriod;

/**
 * <!-- begin-user-doc -->
 * Construction of an empty ECUserWorkflow.
 * <!-- end-user-doc -->
 */
protected ECUserWorkflow_Impl()
  throws Exception {
  this(DBData.getDefaultDBData(APPLICATION));
}
/**
 * <!-- begin-user-doc -->
 * Construction of an empty ECUserWorkflow based on another DBData instance.
 * <!-- end-user-doc -->
 */
protected ECUserWorkflow_Impl(DBData _dbd)
  throws Exception {
  dbd = _dbd;
  // Fills in the defaults that the setters' null handling also produces.
  initializeTheImplementationClass();
}
/**
 * <!-- begin-user-doc -->
 * Construction of a ECUserWorkflow with values.
 * <!-- end-user-doc -->
 */
protected ECUserWorkflow_Impl(DBData _dbd, int _usernumber, int _environment)
  throws Exception {
  dbd = _dbd;

  initializeTheImplementationClass();
  try {
    // Needed because setUsernumber calls getUsernumber, which calls assureStorage on this unstored
    // object; autoUpdate then returns early only because this flag is set.
    underConstruction = true;

    setUsernumber(_usernumber);
    setEnvironment(_environment);

  } finally {
    // Cleared in finally so that later setter calls persist. The object stays unstored until its
    // first save.
    underConstruction = false;
  }
}

/**
 * <!-- begin-user-doc -->
 * Construction of a ECUserWorkflow from a DataBean.
 * <!-- end-user-doc -->
 */
protected ECUserWorkflow_Impl(DBData _dbd, ECUserWorkflowDataBean bean)
  throws Exception {
  dbd = _dbd;
  // Compares exact class names, so subclasses of the bean are rejected as well.
  if (!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECUserWorkflowDataBean"))
    throw new IllegalArgumentException("JSQL: Tried to instantiate ECUserWorkflow with " + bean.getClass().getName() + "!! Use nl.quarara.timeconnect.db.ECUserWorkflowDataBean instead !");

  initializeTheImplementationClass();
  try {
    underConstruction = true;

    setEMail(bean.getEMail());
    setNormhours(bean.getNormhours());
    setUsernumber(bean.getUsernumber());
    setEnvironment(bean.getEnvironment());
    setChangeWFPeriod(bean.getChangeWFPeriod());

  } finally {
    underConstruction = false;
  }
}

/**
 * <!-- begin-user-doc -->
 * Construction of a ECUserWorkflow from a JDBC ResultSet.
 * <!-- end-user-doc -->
 */
public ECUserWorkflow_Impl(DBData _dbd, ResultSet rs)
  throws Exception {
  // The row is known to exist, so stored is set after loading and no insert follows.
  dbd = _dbd;

  loadData(rs);
  stored = true;
}
public void loadData(ResultSet rs)
  throws Exception {

  // Resets every field to its default before the columns are read over it.
  initializeTheImplementationClass();
  ConnectionProvider provider = getConnectionProvider();

  // A SQL NULL from getString or getBigDecimal is kept as null here; only the setters replace null
  // with a default.
  eMail = rs.getString(pmd.getFieldName("e_mail", provider));
  normhours = rs.getBigDecimal(pmd.getFieldName("normhours", provider));
  usernumber = rs.getInt(pmd.getFieldName("usernumber", provider));
  environment = rs.getInt(pmd.getFieldName("environment", provider));
  changeWFPeriod = rs.getString(pmd.getFieldName("changeWFPeriod", provider));

  // Cleared so that the next preSet snapshots these freshly loaded values as the row state; while
  // a transaction image exists, the row image is refreshed in place instead.
  if (transactionImage == null)
    currentDBImage = null;
  else
    updateDBImage();

}
protected ConnectionProvider getConnectionProvider()
  throws Exception {

  // Looked up on each call rather than kept, so every instanceof AtomicDBTransaction check sees
  // the provider returned at that moment.
  return DBPersistenceManager.getConnectionProvider(dbd);
}
/**
 * <!-- begin-user-doc -->
 * Returns the primary key of this ECUserWorkflow.
 * <!-- end-user-doc -->
 */
public Object getPrimaryKey()
  throws Exception {

  // Goes through the getters, so asking an unsaved object for its key can insert it through
  // assureStorage.
  ECUserWorkflowPK key = new ECUserWorkflowPK();
  key.setUsernumber(getUsernumber());
  key.setEnvironment(getEnvironment());
  return key;
}
// PrimaryKey

/**
 * <!-- begin-user-doc -->
 * Returns the property value for eMail for this ECUserWorkflow.
 * <!-- end-user-doc -->
 */
public String getEMail()
  throws Exception {
  return eMail;
}

/**
 * <!-- begin-user-doc -->
 * Returns the property value for normhours for this ECUserWorkflow.
 * <!-- end-user-doc -->
 */
public BigDecimal getNormhours()
  throws Exception {
  return normhours;
}

/**
 * <!-- begin-user-doc -->
 * Returns the property value for usernumber for this ECUserWorkflow.
 * <!-- end-user-doc -->
 */
public int getUsernumber()
  throws Exception {

  // For an object that is not stored and not deferred, this forces save and so an insert before
  // the key is exposed. With deferUpdates on and a transactional provider, it only registers the
  // object for deferral.
  assureStorage();

  return usernumber;
}

/**
 * <!-- begin-user-doc -->
 * Returns the property value for environment for this ECUserWorkflow.
 * <!-- end-user-doc -->
 */
public int getEnvironment()
  throws Exception {

  assureStorage();

  return environment;
}

/**
 * <!-- begin-user-doc -->
 * Returns the property value for changeWFPeriod for this ECUserWorkflow.
 * <!-- end-user-doc -->
 */
public String getChangeWFPeriod()
  throws Exception {
  return changeWFPeriod;
}
/**
 * <!-- begin-user-doc -->
 * Returns the ECUser owning this ECUserWorkflow.
 * <!-- end-user-doc -->
 */
public ECUser getOwnedByECUserAsWorkflowFor()
  throws Exception {

  // getCachedRelationObject returns null when the cached owner has since been deleted.
  if (isCachedRelation("ownedByECUserAsWorkflowFor"))
     return (ECUser) getCachedRelationObject("ownedByECUserAsWorkflowFor");

  // The owner is found under the same usernumber and environment that make up this object's own
  // key.
  ECUserPK primaryKey = new ECUserPK();
  primaryKey.setEnvironment(getEnvironment());
  primaryKey.setUsernumber(getUsernumber());

  try {
    // Only a found owner is cached. After a FinderException nothing is stored, so each later call
    // repeats the lookup.
    return (ECUser)addCachedRelationObject("ownedByECUserAsWorkflowFor", ((ECUserManager_Impl)ECUserManager_Impl.getInstance(dbd)).findByPrimaryKey(primaryKey));
  } catch (FinderException fe) { // No need to throw an exception for no relation existence
    return null;
  }
}
// getOwnedByECUserAsWorkflowFor

/**
 * <!-- begin-user-doc -->
 * Returns the owning object in a relation where this class is part of.
 * <!-- end-user-doc -->
 */
public BusinessObject ownedByBusinessObject()
  throws Exception {

  BusinessObject owningBusinessObject=null;
  if ((owningBusinessObject = this.getOwnedByECUserAsWorkflowFor()) != null)
    return owningBusinessObject;
  return owningBusinessObject;
}
// ownedByBusinessObject

/**
 * <!-- begin-user-doc -->
 * Sets the property value for eMail for this ECUserWorkflow.
 * <!-- end-user-doc -->
 */
public void setEMail(String _eMail)
  throws Exception {

  // Null becomes "", so null and empty are treated alike and null is never kept.
  if (_eMail == null)
    _eMail = "";

  // An unchanged value returns before preSet, so the object is neither marked dirty nor saved.
  if (_eMail.equals(getEMail()))
    return;

  preSet();
  eMail = _eMail;

  autoUpdate();
}

/**
 * <!-- begin-user-doc -->
 * Sets the property value for normhours for this ECUserWorkflow.
 * <!-- end-user-doc -->
 */
public void setNormhours(BigDecimal _normhours)
  throws Exception {

  // Null becomes 0.00 with scale 2; 6 is BigDecimal's half-even rounding constant.
  if (_normhours == null)
    _normhours = new BigDecimal("0.00").setScale(2, 6);

  // BigDecimal.equals also compares scale, so 8.0 and 8.00 count as different and trigger a save.
  if (_normhours.equals(getNormhours()))
    return;

  preSet();
  normhours = _normhours;

  autoUpdate();
}
/**
 * <!-- begin-user-doc -->
 * Sets the property value for usernumber for this ECUserWorkflow.
 * <!-- end-user-doc -->
 */
public void setUsernumber(int _usernumber)
  throws Exception {

  // On an unsaved object, getUsernumber first inserts the row under the old key. The new key is
  // then written by an UPDATE that matches the old values.
  if (_usernumber == getUsernumber())
    return;

  // preSet runs before the assignment so that the image still holds the old key that the UPDATE's
  // WHERE clause must match.
  preSet();
  usernumber = _usernumber;

  autoUpdate();

}

/**
 * <!-- begin-user-doc -->
 * Sets the property value for environment for this ECUserWorkflow.
 * <!-- end-user-doc -->
 */
public void setEnvironment(int _environment)
  throws Exception {

  if (_environment == getEnvironment())
    return;

  preSet();
  environment = _environment;

  autoUpdate();

}

/**
 * <!-- begin-user-doc -->
 * Sets the property value for changeWFPeriod for this ECUserWorkflow.
 * <!-- end-user-doc -->
 */
public void setChangeWFPeriod(String _changeWFPeriod)
  throws Exception {

  // Null becomes a single space, the same as the field's initial default.
  if (_changeWFPeriod == null)
    _changeWFPeriod = " ";

  if (_changeWFPeriod.equals(getChangeWFPeriod()))
    return;

  preSet();
  changeWFPeriod = _changeWFPeriod;

  autoUpdate();
}



private void initializeTheImplementationClass()
  throws Exception {

  eMail = "";
  normhours = new BigDecimal("0.00").setScale(2, 6);
  usernumber = 0;
  environment = 0;
  changeWFPeriod = " ";
}
/* Fill the DBImage class */
protected void updateDBImage() throws Exception {
  // Created lazily on the first snapshot.
  if (currentDBImage == null)
     currentDBImage = new DBImage();

  currentDBImage.eMail = eMail;
  currentDBImage.normhours = normhours;
  currentDBImage.usernumber = usernumber;
  currentDBImage.environment = environment;
  currentDBImage.changeWFPeriod = changeWFPeriod;

  // Copies into the transaction image only when none exists yet, so that image keeps the state
  // from before the first change in the transaction.
  updateTransactionImage();
}

/* Marks this object dirty and saves it, unless updates are deferred or held */
private void autoUpdate() throws Exception {
  if (underConstruction) return;

  // Reached from a setter after delete, so changes to a deleted object fail instead of being
  // written.
  if (deleted)
     throw new InvalidStateException("ECUserWorkflow is deleted!");

  dirty = true;
  if (deferUpdate() || holdUpdate) return; // updates are deferred to the next save() we will participate in the next transaction

  // The save runs only when construction, deferral and holdUpdate all let it through.
  save();
}
/** 
 * Forced save if object has not been saved yet.
 * This prevents a persistent object from having transient relations to be
 * modified without the object itself previously saved.
 */
public void assureStorage() throws Exception {
  // Forces a save even while holdUpdate is set and restores the previous value afterwards.
  // autoUpdate also sets dirty and may still defer instead of saving.
  if (! stored && !updateDefered) {
    boolean pre = holdUpdate;
    holdUpdate = false;
    autoUpdate();
    holdUpdate = pre;
  }
}

/**
 * <!-- begin-user-doc -->
 * Deletes this ECUserWorkflow from persistent storage.
 * <!-- end-user-doc -->
 */
public void delete()
  throws Exception {

  // A repeated delete does nothing.
  if (deleted)
    return;

  // An object that was never stored is only flagged as deleted, and no SQL runs.
  if (stored)
  {
    ConnectionProvider provider = getConnectionProvider();
    if (!participatingInTransaction && provider instanceof AtomicDBTransaction)
    {
      ((AtomicDBTransaction) provider).addListener(this);
      participatingInTransaction = true;
      updateDefered = false;
    }


    // Snapshots the row before removal. The transaction image then records stored=true and
    // deleted=false, so rollback can undo the delete.
    if (currentDBImage == null) updateDBImage();
    updateTransactionImage();
    ECUserWorkflowPK key = new ECUserWorkflowPK();
    key.setUsernumber(getUsernumber());
    key.setEnvironment(getEnvironment());
  
    ((ECUserWorkflowManager_Impl)ECUserWorkflowManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
  }
  // Set only after removeByPrimaryKey returns, so a failing removal leaves the object not deleted.
  deleted = true;
}
// delete


/**
 * <!-- begin-user-doc -->
 * Saves pending modifications and reloads this ECUserWorkflow data from persistent storage.
 * Throws DeletedException when this object is no longer found.
 * <!-- end-user-doc -->
 */
public void refreshData()
  throws Exception {

  // Throws InvalidStateException on a deleted object before any reload is attempted.
  save(); // flush modifications
  // Dropped so that the owner relation is fetched again after the reload.
  relationalCache = null;
  ResultSet rs = null;
  try {
    rs = ((ECUserWorkflowManager_Impl)ECUserWorkflowManager_Impl.getInstance(dbd)).getResultSet((ECUserWorkflowPK) getPrimaryKey());
    loadData(rs);
  } catch (FinderException e) {
    // A missing row is reported as DeletedException.
    throw new DeletedException("Deleted by other user");
  } finally {
    // A failure to close the result set is logged and not rethrown, so it does not hide the
    // outcome of the reload.
    if (rs != null) {
       try {
         rs.close();
       } catch (Exception e) {
         Log.error(e.getMessage());
       }
    }
  }
}

/**
 * <!-- begin-user-doc -->
 * Gets a hashCode based on the primary key value.
 * <!-- end-user-doc -->
 */
public int hashCode() {

  // Computed once and cached; a result of 0 is recomputed on each call, and changing the key
  // fields later does not change the cached value. dbId 1, usernumber 12 and environment 3
  // hash "-2074348285_112_3".
  if (hashCode == 0) {
    try {
      hashCode = new String("-2074348285_"
        + dbd.getDBId()
        + usernumber
        + "_" + environment
        ).hashCode();
    } catch (Exception e) {
      // hashCode cannot declare checked exceptions, so the failure is wrapped.
      throw new RuntimeException(e.getMessage());
    }
  }
  return hashCode;
}
// hashCode()

/**
 * <!-- begin-user-doc -->
 * Returns a DataBean with all ECUserWorkflow data.
 * <!-- end-user-doc -->
 */
public ECUserWorkflowDataBean getDataBean()
  throws Exception {

  return getDataBean(null);
}
/**
 * <!-- begin-user-doc -->
 * Returns a DataBean with all ECUserWorkflow data.
 * <!-- end-user-doc -->
 */
public ECUserWorkflowDataBean getECUserWorkflowDataBean()
  throws Exception {

  return getDataBean(null);
}
/**
 * Fills the given bean, or a new one when it is null; both public callers pass null. The key
 * getters can insert an unsaved object.
 */
private ECUserWorkflowDataBean getDataBean( ECUserWorkflowDataBean bean)
  throws Exception {

  if (bean == null)
    bean = new ECUserWorkflowDataBean();

  bean.setEMail(getEMail());
  bean.setNormhours(getNormhours());
  bean.setUsernumber(getUsernumber());
  bean.setEnvironment(getEnvironment());
  bean.setChangeWFPeriod(getChangeWFPeriod());

  return bean;
}


/**
 * <!-- begin-user-doc -->
 * Compares primary key, class and DBId.
 * <!-- end-user-doc -->
 */

public boolean equals(Object object)
{
  try
  {
    if (object == null || !(object instanceof ECUserWorkflow_Impl))
      return false;

    ECUserWorkflow_Impl bo = (ECUserWorkflow_Impl) object;

    // The key getters call assureStorage on both objects, so comparing unsaved objects can insert
    // them.
    if ( bo.getUsernumber() != this.getUsernumber() )
      return false;

    if ( bo.getEnvironment() != this.getEnvironment() )
      return false;

    // Checked after the key, so two different classes that share a key still compare unequal.
    if (object.getClass() != this.getClass())
      return false;

    
    // Compare DBId
    if (bo.getDBId() == this.getDBId()) // Within application
  	  return true;

  	// Equal keys in different databases are different objects.
  	return false;
  }
  catch (Exception e)
  {
    throw new RuntimeException(e.getMessage());
  }
}

public void update(ECUserWorkflowDataBean bean)
  throws Exception {
  set(bean);
}

public void set(ECUserWorkflowDataBean bean)
  throws Exception {

  // Runs once before holdUpdate is raised, validating the transaction and snapshotting the image
  // before any field changes.
  preSet();
  boolean pre = holdUpdate; // be gentle to previous state
  try {
    // Each setter now only marks the object dirty. On an unsaved object, getUsernumber inside
    // setUsernumber still clears holdUpdate briefly through assureStorage and can insert mid-set.
    holdUpdate = true; // do not update the relation individually

    setEMail(bean.getEMail());
    setNormhours(bean.getNormhours());
    setUsernumber(bean.getUsernumber());
    setEnvironment(bean.getEnvironment());
    setChangeWFPeriod(bean.getChangeWFPeriod());
  } catch (Exception e) {
    throw e;
  } finally {
    // Restores the caller's holdUpdate value even if a setter throws.
    holdUpdate = pre;
  }
  autoUpdate(); // set 'dirty' flag for a single transaction;
                // that may commit only at a later time
}
/*  Make objects persistent with calculated queries */
public void save()
  throws Exception {

  // A deleted object cannot be saved.
  if (deleted) {
    throw new InvalidStateException(-1, "ECUserWorkflow is deleted!");
  }
  // An unstored object is inserted, a dirty stored one is updated, and a clean stored one causes
  // no SQL but still has its deferral cleared.
  if (!stored) {
    insert();
  } else if (dirty) {
    update();
  }
  updateDefered = false;
}

private void update()
  throws Exception {

  ConnectionProvider provider = getConnectionProvider();
  DBMapping mapping = provider.getDBMapping();

  DBConnection dbc;
  // Inside a transaction the connection comes from getConnectionForUpdate(this), tying the write
  // to that transaction.
  if (provider instanceof AtomicDBTransaction)
  {
     dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
  }
  else
  {
    dbc = provider.getConnection();
  }
  // Holds the pre-change values recorded by preSet. These become the WHERE arguments.
  DBImage image = currentDBImage;

  // Name under which the connection caches the prepared statement, so the SQL is built only on the
  // first use per connection.
  StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECUserWorkflow.save");
  try {
    PreparedStatement prep = dbc.getPreparedStatement(key.toString());
    if (prep == null)
    {
      // Optimistic lock: changing e_mail from "a" to "b" gives SET e_mail='b', ... WHERE
      // e_mail='a' AND the other four columns equal their image values.
      prep = dbc.getPreparedStatement(key.toString(),
         " UPDATE " + provider.getPrefix() + pmd.getTableName(provider) +
        " SET " +  pmd.getFieldName("e_mail", provider) +
         " = ? , " + pmd.getFieldName("normhours", provider) +
         " = ? , " + pmd.getFieldName("usernumber", provider) +
         " = ? , " + pmd.getFieldName("environment", provider) +
         " = ? , " + pmd.getFieldName("changeWFPeriod", provider) +
         " = ?  WHERE "+pmd.getFieldName("e_mail", provider) +
         " = ?  AND  " + pmd.getFieldName("normhours", provider) +
         " = ?  AND  " + pmd.getFieldName("usernumber", provider) +
         " = ?  AND  " + pmd.getFieldName("environment", provider) +
         " = ?  AND  " + pmd.getFieldName("changeWFPeriod", provider) +
         " = ? ")
;
    }

    // SET parameters come first, in column order, followed by the five WHERE parameters.
    int parmIndex = 1;
      prep.setObject( parmIndex++, eMail, mapping.getJDBCTypeFor("String"));
      // Scale 2 matches the scale the setter defaults use.
      prep.setObject( parmIndex++, normhours, mapping.getJDBCTypeFor("BigDecimal"), 2 );
      prep.setObject( parmIndex++, new Integer(usernumber), mapping.getJDBCTypeFor("int"));
      prep.setObject( parmIndex++, new Integer(environment), mapping.getJDBCTypeFor("int"));
      prep.setObject( parmIndex++, changeWFPeriod, mapping.getJDBCTypeFor("String"));

      // WHERE arguments are taken from the image, not from the current fields.
      prep.setObject( parmIndex++, image.eMail, mapping.getJDBCTypeFor("String"));
      prep.setObject( parmIndex++, image.normhours, mapping.getJDBCTypeFor("BigDecimal"), 2);
      prep.setObject( parmIndex++, new Integer(image.usernumber), mapping.getJDBCTypeFor("int"));
      prep.setObject( parmIndex++, new Integer(image.environment), mapping.getJDBCTypeFor("int"));
      prep.setObject( parmIndex++, image.changeWFPeriod, mapping.getJDBCTypeFor("String"));
      int n = prep.executeUpdate();
      // Zero rows means the row was changed or removed since the image was taken. rollback(true)
      // restores fields and flags from the transaction image, if one exists, before the exception
      // is thrown.
      if (n == 0) {
        rollback(true);
        throw new UpdateException( "ECUserWorkflow modified by other user!", this);
      }
    // The image moves to the newly written values so that the next update matches them.
    updateDBImage();
    dirty = false;
    stored = true;
    // The object joins the transaction only after its first successful write.
    if (provider instanceof AtomicDBTransaction && !participatingInTransaction)
    {
      ((AtomicDBTransaction) provider).addListener(this);
      participatingInTransaction = true;
    }
  } catch (Exception e) {
    // JSQLException types are rethrown without logging; other exceptions are logged first.
    if (!(e instanceof JSQLException))
      Log.error(e.getMessage());
    throw e;
  } finally {
    // The connection is returned on every path, including failure.
    provider.returnConnection(dbc);
  }
}

private void insert( )
  throws Exception {

  ConnectionProvider provider = getConnectionProvider();
  DBMapping mapping = provider.getDBMapping();

    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
    {
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    }
    else
    {
      dbc = provider.getConnection();
    }
    stored = true; // prevents re-entrance
    try {
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECUserWorkflow.insert");
      if (prep == null)
      {
        prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECUserWorkflow.insert", "INSERT INTO " +
         provider.getPrefix() + pmd.getTableName(provider) +
        " ( " +  pmd.getFieldName("e_mail", provider) +
         ", " + pmd.getFieldName("normhours", provider) +
         ", " + pmd.getFieldName("usernumber", provider) +
         ", " + pmd.getFieldName("environment", provider) +
         ", " + pmd.getFieldName("changeWFPeriod", provider) +
         ") VALUES (?,?,?,?,?)");
      }
      // Parameter order follows the column list in the INSERT.
      prep.setObject( 1, eMail, mapping.getJDBCTypeFor("String"));
      prep.setObject( 2, normhours, mapping.getJDBCTypeFor("BigDecimal"), 2 );
      prep.setObject( 3, new Integer(usernumber), mapping.getJDBCTypeFor("int"));
      prep.setObject( 4, new Integer(environment), mapping.getJDBCTypeFor("int"));
      prep.setObject( 5, changeWFPeriod, mapping.getJDBCTypeFor("String"));
      prep.executeUpdate();
      // Made false for a moment so that a transaction image created now records stored=false.
      // rollback then resets stored and removes the object from the cache, as if the insert never
      // happened.
      stored = false;
      updateDBImage();
      stored = true;
      dirty = false;
      // Added to the persistence cache only after a successful insert.
      DBPersistenceManager.cache( this);
      if (provider instanceof AtomicDBTransaction && !participatingInTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    } catch(CreateException e) {
      // Undoes the early stored flag so a later save tries the insert again.
      stored = false;
      throw e;
    } catch(Exception e) {
      stored = false;
      Log.error(e.getMessage());
      throw(e);
    } finally {
      provider.returnConnection(dbc);
    }
}


public void preSet()
  throws Exception {

  if (underConstruction)
    return;

  // Throws when the current transaction exists but is not active.
  validateProvider();

  // Only stored objects get a snapshot, since an unsaved object has no row to match.
  if (currentDBImage == null && stored)
     updateDBImage();

  dirty = true;
}
private void validateProvider()
  throws Exception
{
  ConnectionProvider provider = getConnectionProvider();
  if (provider instanceof AtomicDBTransaction && !((AtomicDBTransaction) provider).isActive())
  {  
    throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
  }
}

protected void updateTransactionImage()
  throws Exception {
  updateTransactionImage(false);
}

/**
 * forse recopies the current image even when a transaction image already exists. commit uses this
 * to move the rollback baseline to the committed state.
 */
protected void updateTransactionImage(boolean forse)
  throws Exception {

  ConnectionProvider provider = getConnectionProvider();
  if ( (transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
  {
    if (transactionImage == null)
      transactionImage = new TransactionImage();

    if (transactionImage.dbImage == null) {
      transactionImage.dbImage = new DBImage();
    }
    // Needs currentDBImage to be non-null.
    transactionImage.dbImage.eMail =  currentDBImage.eMail;
    transactionImage.dbImage.normhours =  currentDBImage.normhours;
    transactionImage.dbImage.usernumber =  currentDBImage.usernumber;
    transactionImage.dbImage.environment =  currentDBImage.environment;
    transactionImage.dbImage.changeWFPeriod =  currentDBImage.changeWFPeriod;
    transactionImage.stored = stored;
    transactionImage.deleted = deleted;

  }
}

public void rollback(boolean includeBOFields)
  throws Exception {

  // Cached relations may reflect rolled-back state, so they are dropped.
  if (relationalCache != null)
    relationalCache.clear();

  updateDefered = false;
  // when image is null there was no change to roll back to
  if (transactionImage == null)
     return;

  // The image returns to the transaction-start values so that the next optimistic update matches
  // the row as it was restored.
  currentDBImage.eMail = transactionImage.dbImage.eMail;
  currentDBImage.normhours = transactionImage.dbImage.normhours;
  currentDBImage.usernumber = transactionImage.dbImage.usernumber;
  currentDBImage.environment = transactionImage.dbImage.environment;
  currentDBImage.changeWFPeriod = transactionImage.dbImage.changeWFPeriod;

  // True only from update's failed path here; otherwise the object keeps its in-memory field
  // values.
  if (includeBOFields) {
    this.eMail =  transactionImage.dbImage.eMail;
    this.normhours =  transactionImage.dbImage.normhours;
    this.usernumber =  transactionImage.dbImage.usernumber;
    this.environment =  transactionImage.dbImage.environment;
    this.changeWFPeriod =  transactionImage.dbImage.changeWFPeriod;
  }

  stored = transactionImage.stored;
  deleted = transactionImage.deleted;
  participatingInTransaction = false;

  if (!stored)
  {
    // An object that was unsaved at transaction start is taken out of the persistence cache.
    DBPersistenceManager.removeFromCache(this);
  }
}

public void commit()
  throws Exception {

  if (deleted)
     DBPersistenceManager.removeFromCache(this);
  else
     updateTransactionImage(true);
  participatingInTransaction = false;
  updateDefered = false;
}

/**
 * State at the first snapshot in a transaction: the row values plus the stored and deleted flags
 * that rollback restores.
 */
private static final class TransactionImage implements Serializable {
  private DBImage dbImage;
  boolean stored;
  boolean deleted;
}

/**
 * Copy of the five column values that one row held at a point in time.
 */
private static final class DBImage implements Serializable {
  private String eMail;
  private BigDecimal normhours;
  private int usernumber;
  private int environment;
  private String changeWFPeriod;
}

/**
 * <!-- begin-user-doc -->
 * Implementations for JSQL-BO
 * <!-- end-user-doc -->
 */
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
 * Defers only when deferUpdates is configured and the provider is an AtomicDBTransaction;
 * registration happens once until the flag is cleared.
 */
protected boolean deferUpdate() throws Exception {
	if (!deferUpdates)
		return false;
	if (!updateDefered) {
		ConnectionProvider cp = getConnectionProvider();
		if (cp instanceof AtomicDBTransaction)
		{
		  ((AtomicDBTransaction) cp).setDeferedForUpdate(this);
		  updateDefered = true;
		}
	}
	return updateDefered;
}
protected boolean isCachedRelation(String relation) {
	return relationalCache == null ? false : relationalCache.containsKey(relation); 
}
public Object addCachedRelationObject(String relation, Object object) {
	// With caching off the object is returned but not stored, so isCachedRelation stays false and
	// every call repeats the lookup.
	if (!cacheRelations) return object;
	if (relationalCache == null) {
		relationalCache = new HashMap();
	}
	// Lists are fixated before they are cached.
	if (object instanceof ArrayListImpl) {
	  ((ArrayListImpl)object).fixate();
	}
	relationalCache.put(relation, object);
	return object;
}
protected Object getCachedRelationObject(String relation) {
	if (relationalCache == null) return null;
	Object o = relationalCache.get(relation);
	// A cached object that has been deleted since it was cached reads as null.
	if (o instanceof BusinessObject_Impl) 
		return ((BusinessObject_Impl)o).isDeleted() ? null : o;
	else if (o instanceof ArrayListImpl) {
	  // Returns a base copy without deleted entries, so the cached list itself is not changed.
	  ArrayList l = ((ArrayListImpl)o).getBaseCopy();
	  for (int x = 0; x < l.size(); x++) {
	    // x-- keeps the index on the next element after a removal. For [a, b (deleted), c], b is
	    // removed at x=1, x goes back to 0, then to 1, and c is checked.
	    if (((BusinessObject_Impl)l.get(x)).isDeleted())
	      l.remove(x--);
	  }
	  return l;
	}
	return o;
}
public void clearCachedRelation(String relation) {
	if (relationalCache != null)
	   relationalCache.remove(relation);
}
}
