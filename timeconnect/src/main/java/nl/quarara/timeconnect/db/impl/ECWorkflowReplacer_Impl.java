/*
 * Maps one row of a six-integer table to an object keyed by the manager environment and user
 * number, and keeps the row in step with the object's fields. Each setter calls preSet, which
 * checks for an active transaction and snapshots the stored values into currentDBImage, then
 * autoUpdate, which marks the object dirty and saves unless updates are held or deferred. save
 * inserts the row the first time; after that it issues an UPDATE whose WHERE clause must match all
 * six old values, so a row changed elsewhere raises UpdateException. Under an AtomicDBTransaction
 * the object registers as a listener and keeps a TransactionImage, which rollback copies back and
 * commit refreshes. getManager turns the key fields into an ECUser and caches the result by
 * relation name.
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
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECWorkflowReplacer;
import nl.quarara.timeconnect.db.ECWorkflowReplacerDataBean;
import nl.quarara.timeconnect.db.ECWorkflowReplacerPK;

import org.w3c.dom.DOMImplementation;

public class ECWorkflowReplacer_Impl implements ECWorkflowReplacer, BusinessObject_Impl, DBTransactionListener
{
  private static final String APPLICATION = "tc";
  /**
   * Supplies the table and column names for each provider; every SQL statement and every ResultSet
   * read goes through it.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataECWorkflowReplacer.getInstance();
  /**
   * Used by setManager to copy attributes by name between business objects.
   */
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  /**
   * When false, addCachedRelationObject stores nothing, so getManager looks the manager up on
   * every call.
   */
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  /**
   * When false, deferUpdate never defers, and each change is saved at once unless holdUpdate is
   * set.
   */
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
  /**
   * Set once the object is registered with the transaction through setDeferedForUpdate. save,
   * commit, rollback and a stored delete clear it, and assureStorage does nothing while it is set.
   */
  protected boolean updateDefered;
  /**
   * While true, autoUpdate marks the object dirty but does not save; set uses it to turn six
   * setter calls into one save.
   */
  protected boolean holdUpdate;
  protected boolean dirty;
  protected boolean stored;
  protected boolean deleted;
  /**
   * While true, preSet and autoUpdate return at once, so constructors can fill fields without
   * touching the database.
   */
  protected boolean underConstruction;
  /**
   * Keeps the object from being added to the same transaction's listeners more than once.
   */
  protected boolean participatingInTransaction;
  protected int hashCode;
  /**
   * Maps relation name to object. It is null until something is cached and is transient, so it is
   * not serialized.
   */
  protected transient HashMap relationalCache;
  /**
   * Holds the values and the stored and deleted flags from when the object joined the transaction;
   * rollback restores them. It is only filled when the provider is an AtomicDBTransaction.
   */
  private TransactionImage transactionImage;
  /**
   * Holds the values the row is believed to have in the database, which the UPDATE's WHERE clause
   * uses. It is null after loadData until preSet or a save rebuilds it.
   */
  private DBImage currentDBImage;
  protected DBData dbd;
  protected int managerEnvironment;
  protected int managerUsernumber;
  protected int vv1Environment;
  protected int vv1Usernumber;
  protected int vv2Environment;
  protected int vv2Usernumber;
  /**
   * Holds the last object passed to setManager.
   */
  protected transient ECUser transientManager;

  /**
   * Uses the default DBData registered for APPLICATION.
   */
  protected ECWorkflowReplacer_Impl() throws Exception
  {
    this(DBData.getDefaultDBData(APPLICATION));
  }

  protected ECWorkflowReplacer_Impl(DBData _dbd) throws Exception
  {
    dbd = _dbd;
    initializeTheImplementationClass();
  }

  /**
   * underConstruction matters here because each setter's equality test calls
   * getManagerEnvironment, whose assureStorage would otherwise insert an all-zero row. The object
   * stays unstored until its first save.
   */
  protected ECWorkflowReplacer_Impl(DBData _dbd, int _managerEnvironment, int _managerUsernumber) throws Exception
  {
    dbd = _dbd;
    initializeTheImplementationClass();

    try
    {
    	underConstruction = true;

      setManagerEnvironment(_managerEnvironment);
      setManagerUsernumber(_managerUsernumber);
    }
    finally
    {
    	underConstruction = false;
    }

  }

  /**
   * The exact class-name test rejects subclasses of the bean with IllegalArgumentException. The
   * six setters then only fill fields, with no save.
   */
  protected ECWorkflowReplacer_Impl(DBData _dbd, ECWorkflowReplacerDataBean bean) throws Exception
  {
    dbd = _dbd;

    if(!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECWorkflowReplacerDataBean")) {
      throw new IllegalArgumentException("JSQL: Tried to instantiate ECWorkflowReplacer with " + bean.getClass().getName() + "!! Use nl.quarara.timeconnect.db.ECWorkflowReplacerDataBean instead !");
    }

    this.initializeTheImplementationClass();

    try
    {
    	underConstruction = true;

      setManagerEnvironment(bean.getManagerEnvironment());
      setManagerUsernumber(bean.getManagerUsernumber());
      setVv1Environment(bean.getVv1Environment());
      setVv1Usernumber(bean.getVv1Usernumber());
      setVv2Environment(bean.getVv2Environment());
      setVv2Usernumber(bean.getVv2Usernumber());
    }
    finally
    {
    	underConstruction = false;
    }

  }

  /**
   * Builds the object from the current row of an open ResultSet, so it counts as stored and no
   * insert follows.
   */
  public ECWorkflowReplacer_Impl(DBData _dbd, ResultSet rs) throws Exception
  {
    dbd = _dbd;
    loadData(rs);

    stored = true;
  }

	/**
	 * Resets all fields to zero, then reads each column by the name pmd gives for this provider.
	 * Clearing currentDBImage makes the next preSet snapshot these loaded values before any
	 * change. The ResultSet is not closed here.
	 */
	public void loadData(ResultSet rs) throws Exception
  {
    this.initializeTheImplementationClass();

    ConnectionProvider provider = getConnectionProvider();

    managerEnvironment = rs.getInt(pmd.getFieldName("managerEnvironment", provider));
    managerUsernumber = rs.getInt(pmd.getFieldName("managerUsernumber", provider));
    vv1Environment = rs.getInt(pmd.getFieldName("vv1Environment", provider));
    vv1Usernumber = rs.getInt(pmd.getFieldName("vv1Usernumber", provider));
    vv2Environment = rs.getInt(pmd.getFieldName("vv2Environment", provider));
    vv2Usernumber = rs.getInt(pmd.getFieldName("vv2Usernumber", provider));

    currentDBImage = null;
	}

  protected ConnectionProvider getConnectionProvider() throws Exception
  {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  /**
   * Reads the key through the getters, so an unstored object may be inserted first through
   * assureStorage.
   */
  public Object getPrimaryKey() throws Exception
  {
    ECWorkflowReplacerPK key = new ECWorkflowReplacerPK();
    key.setManagerEnvironment(getManagerEnvironment());
    key.setManagerUsernumber(getManagerUsernumber());


    return key;
  }

  /**
   * Reading either key field of an unstored object forces a save, unless it is already deferred,
   * so the key matches a real row. On an object that was deleted before it was stored, this throws
   * InvalidStateException from autoUpdate.
   */
  public int getManagerEnvironment() throws Exception
  {
  	assureStorage();

    return managerEnvironment;
  }

  public int getManagerUsernumber() throws Exception
  {
  	assureStorage();

    return managerUsernumber;
  }

  /**
   * The vv getters do not call assureStorage, so reading them never triggers a save.
   */
  public int getVv1Environment() throws Exception
  {
    return vv1Environment;
  }

  public int getVv1Usernumber() throws Exception
  {
    return vv1Usernumber;
  }

  public int getVv2Environment() throws Exception
  {
    return vv2Environment;
  }

  public int getVv2Usernumber() throws Exception
  {
    return vv2Usernumber;
  }

  /**
   * containsKey is used, so a cached null counts as a hit. A cached manager that has since been
   * deleted reads as null. A zero in either key field means no manager, and null is cached:
   * environment 3 with user number 0 yields null. A FinderException yields null without caching,
   * so the next call searches again.
   */
  public ECUser getManager() throws Exception
  {
    if ( isCachedRelation ("Manager") ) {
      return (ECUser) getCachedRelationObject ("Manager");
    }

    ECUserPK primaryKey = new ECUserPK();

    if ( getManagerEnvironment() == 0 ) {
      return (ECUser) addCachedRelationObject ("Manager", null);
    }
    primaryKey.setEnvironment( getManagerEnvironment() );

    if ( getManagerUsernumber() == 0 ) {
      return (ECUser) addCachedRelationObject ("Manager", null);
    }
    primaryKey.setUsernumber( getManagerUsernumber() );

    try {
      return (ECUser) addCachedRelationObject ("Manager", ((ECUserManager_Impl) ECUserManager_Impl.getInstance(dbd)).findByPrimaryKey(primaryKey));
    }
    catch (FinderException fe)
    {
      return null;
    }
  }

  /**
   * Setting the current value returns before preSet, so nothing becomes dirty and no active
   * transaction is required. preSet runs before the assignment so that currentDBImage still holds
   * the old value.
   */
  public void setManagerEnvironment (int _managerEnvironment) throws Exception
  {
    if(_managerEnvironment == getManagerEnvironment())
      return;

    preSet();

    managerEnvironment = _managerEnvironment;

    autoUpdate();
  }

  public void setManagerUsernumber (int _managerUsernumber) throws Exception
  {
    if(_managerUsernumber == getManagerUsernumber())
      return;

    preSet();

    managerUsernumber = _managerUsernumber;

    autoUpdate();
  }

  /**
   * Same pattern as the key setters, but the equality test reads the field without assureStorage.
   */
  public void setVv1Environment (int _vv1Environment) throws Exception
  {
    if(_vv1Environment == getVv1Environment())
      return;

    preSet();

    vv1Environment = _vv1Environment;

    autoUpdate();
  }

  public void setVv1Usernumber (int _vv1Usernumber) throws Exception
  {
    if(_vv1Usernumber == getVv1Usernumber())
      return;

    preSet();

    vv1Usernumber = _vv1Usernumber;

    autoUpdate();
  }

  public void setVv2Environment (int _vv2Environment) throws Exception
  {
    if(_vv2Environment == getVv2Environment())
      return;

    preSet();

    vv2Environment = _vv2Environment;

    autoUpdate();
  }

  public void setVv2Usernumber (int _vv2Usernumber) throws Exception
  {
    if(_vv2Usernumber == getVv2Usernumber())
      return;

    preSet();

    vv2Usernumber = _vv2Usernumber;

    autoUpdate();
  }

  /**
   * The given user is stored first so its environment and user number exist before being copied
   * into this object's key fields by attribute name. With null, the key fields keep their values,
   * but when relations are cached the cached null makes getManager return null until the cache is
   * cleared or refreshed.
   */
  public void setManager (ECUser object) throws Exception
  {
    transientManager = object;
    preSet();
    if( object != null )
    {
      ((BusinessObject)object).assureStorage();
      generalAccessor.setAttribute(this, "managerEnvironment", generalAccessor.getObjectAttribute(object, "environment"));
      generalAccessor.setAttribute(this, "managerUsernumber", generalAccessor.getObjectAttribute(object, "usernumber"));
    }
    autoUpdate();
    addCachedRelationObject("Manager", object);
  }

  /**
   * Zero is the "no value" marker that getManager checks for.
   */
  private void initializeTheImplementationClass() throws Exception
  {
    managerEnvironment = 0;
    managerUsernumber = 0;
    vv1Environment = 0;
    vv1Usernumber = 0;
    vv2Environment = 0;
    vv2Usernumber = 0;
  }

  /**
   * Copies the fields into currentDBImage. The transaction image is then set only if none exists
   * yet, so it keeps the state from the first snapshot.
   */
  protected void updateDBImage() throws Exception
  {
    if(currentDBImage == null)
      currentDBImage = new DBImage();

    currentDBImage.managerEnvironment = managerEnvironment;
    currentDBImage.managerUsernumber = managerUsernumber;
    currentDBImage.vv1Environment = vv1Environment;
    currentDBImage.vv1Usernumber = vv1Usernumber;
    currentDBImage.vv2Environment = vv2Environment;
    currentDBImage.vv2Usernumber = vv2Usernumber;

    updateTransactionImage();
  }

  /**
   * deferUpdate is evaluated before holdUpdate, so the object registers with the transaction even
   * while updates are held. A deleted object throws, so it cannot be written again.
   */
  private void autoUpdate() throws Exception
  {
  	if(underConstruction)
  		return;

    if(deleted)
      throw new InvalidStateException("ECWorkflowReplacer is deleted!");

    dirty = true;
    if(!deferUpdate() && !holdUpdate)
      save();
  }

  /**
   * holdUpdate is cleared for the duration so that set's batching cannot stop the insert, and its
   * old value is restored afterwards. Nothing happens when the save is already deferred.
   */
  public void assureStorage() throws Exception
  {
  	if(!stored && ! updateDefered)
  	{
  		boolean pre = holdUpdate;
  		holdUpdate = false;
  		autoUpdate();
  		holdUpdate = pre;
  	}
  }


  /**
   * A second call does nothing. An unstored object is only marked deleted, with no SQL. For a
   * stored one, the images are taken while deleted is still false, so a rollback restores the
   * object as a live, stored row. The row is then removed through the manager by key.
   */
  public void delete() throws Exception
  {
    if(deleted)
      return;

    if(stored)
    {
      ConnectionProvider provider = this.getConnectionProvider();
      if(!participatingInTransaction && provider instanceof AtomicDBTransaction)
      {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
        updateDefered = false;
      }

      if (currentDBImage == null) updateDBImage();
      updateTransactionImage();
      ECWorkflowReplacerPK key = new ECWorkflowReplacerPK();
      key.setManagerEnvironment(getManagerEnvironment());
      key.setManagerUsernumber(getManagerUsernumber());
      ((ECWorkflowReplacerManager_Impl) ECWorkflowReplacerManager_Impl.getInstance(dbd)).removeByPrimaryKey(key );
    }

    deleted = true;
  }

  /**
   * Pending changes are saved first, so a conflicting edit surfaces as UpdateException before the
   * reload. The relation cache is dropped and the fields are reloaded by key. A missing row
   * becomes DeletedException, and an error while closing the ResultSet is only logged.
   */
  public void refreshData() throws Exception
  {
    save();
    relationalCache = null;

    ResultSet rs = null;
    try
    {
      rs = ((ECWorkflowReplacerManager_Impl) ECWorkflowReplacerManager_Impl.getInstance(dbd)).getResultSet ((ECWorkflowReplacerPK) getPrimaryKey());
      loadData(rs);
    }
    catch( FinderException e )
    {
      throw new DeletedException ( "Deleted by other user" );
    }
    finally
    {
      if(rs != null)
      try
      {
      	rs.close();
      }
      catch ( Exception e )
      {
        Log.error(e.getMessage());
      }
    }

  }

  public int hashCode()
  {
    // Computed once from the database id and the two key fields, then kept, so changing the key
    // afterwards does not change the hash. An underscore separates the two key fields: db id 1,
    // environment 2 and user number 34 give "-429939466_12_34". A result of 0 is recomputed on
    // every call.
    if(hashCode == 0)
    {
      try
      {
        hashCode = new String("-429939466_" + dbd.getDBId() + managerEnvironment + "_" + managerUsernumber ).hashCode();
      }
      catch(Exception e)
      {
        throw new RuntimeException(e.getMessage());
      }
    }

    return hashCode;
  }

  public ECWorkflowReplacerDataBean getDataBean() throws Exception
  {
    return getDataBean(null);
  }

  public ECWorkflowReplacerDataBean getECWorkflowReplacerDataBean () throws Exception
  {
    return getDataBean(null);
  }

  /**
   * Fills a new bean through the getters, so an unstored object may be inserted by the key
   * getters.
   */
  private ECWorkflowReplacerDataBean getDataBean(ECWorkflowReplacerDataBean bean) throws Exception
  {
    if(bean == null)
      bean = new ECWorkflowReplacerDataBean();

    bean.setManagerEnvironment(getManagerEnvironment());
    bean.setManagerUsernumber(getManagerUsernumber());
    bean.setVv1Environment(getVv1Environment());
    bean.setVv1Usernumber(getVv1Usernumber());
    bean.setVv2Environment(getVv2Environment());
    bean.setVv2Usernumber(getVv2Usernumber());

    return bean;
  }

  /**
   * Equal means the same class, the same two key values and the same database id. The vv fields
   * are ignored. Reading the keys may insert unstored objects, and any exception is rethrown
   * unchecked.
   */
  public boolean equals(Object object)
  {
    try
    {
      if(object == null ||  ! (object instanceof ECWorkflowReplacer_Impl) )
        return false;

      ECWorkflowReplacer_Impl bo = (ECWorkflowReplacer_Impl) object;

      if( bo.getManagerEnvironment() != getManagerEnvironment() )
        return false;

      if( bo.getManagerUsernumber() != getManagerUsernumber() )
        return false;

      if(bo.getClass() != this.getClass())
        return false;

      if (bo.getDBId() == getDBId())
        return true;
    }
    catch( Exception e )
    {
      throw new RuntimeException(e.getMessage());
    }



    return false;
  }

  public void update (ECWorkflowReplacerDataBean bean) throws Exception
  {
    this.set(bean);
  }

  /**
   * preSet runs first so that currentDBImage reflects the state before any field changes.
   * holdUpdate is restored in finally even if a setter fails, and the final autoUpdate saves once.
   * Because preSet and autoUpdate always mark the object dirty, a stored object runs one UPDATE
   * even when the bean matches exactly.
   */
  public void set (ECWorkflowReplacerDataBean bean) throws Exception
  {
    preSet();

    boolean pre = holdUpdate;
    try
    {
      holdUpdate = true;

      setManagerEnvironment(bean.getManagerEnvironment());
      setManagerUsernumber(bean.getManagerUsernumber());
      setVv1Environment(bean.getVv1Environment());
      setVv1Usernumber(bean.getVv1Usernumber());
      setVv2Environment(bean.getVv2Environment());
      setVv2Usernumber(bean.getVv2Usernumber());

    }
    catch(Exception e)
    {
      throw e;

    }
    finally
    {
      holdUpdate = pre;
    }
    autoUpdate();
  }

  /**
   * An unstored object is inserted and a dirty one updated; a clean stored one writes nothing.
   */
  public void save() throws Exception
  {
    if(deleted)
      throw new InvalidStateException(-1,"ECWorkflowReplacer is deleted!");


    if(!stored)
      insert();
    else if(dirty)
      update();

    updateDefered = false;
  }

  /**
   * Optimistic update: SET takes the current fields, and WHERE takes all six values from
   * currentDBImage. The prepared statement is cached on the connection under this key, so the SQL
   * text is built only on first use.
   */
  private void update() throws Exception
  {
    ConnectionProvider provider = this.getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;

    if(provider instanceof AtomicDBTransaction)
    {
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    }
    else
      dbc = provider.getConnection();

    int n;
    DBImage image = currentDBImage;
    StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECWorkflowReplacer.save");

    try
    {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if(prep == null)
      {
        prep = dbc.getPreparedStatement(key.toString(), " UPDATE "+ provider.getPrefix() + pmd.getTableName(provider) +" SET "
             +pmd.getFieldName("managerEnvironment", provider) + " = ? , "
             +pmd.getFieldName("managerUsernumber", provider) + " = ? , "
             +pmd.getFieldName("vv1Environment", provider) + " = ? , "
             +pmd.getFieldName("vv1Usernumber", provider) + " = ? , "
             +pmd.getFieldName("vv2Environment", provider) + " = ? , "
             +pmd.getFieldName("vv2Usernumber", provider) + " = ?  WHERE "
             +pmd.getFieldName("managerEnvironment", provider) + " = ?  AND  "
             +pmd.getFieldName("managerUsernumber", provider) + " = ?  AND  "
             +pmd.getFieldName("vv1Environment", provider) + " = ?  AND  "
             +pmd.getFieldName("vv1Usernumber", provider) + " = ?  AND  "
             +pmd.getFieldName("vv2Environment", provider) + " = ?  AND  "
             +pmd.getFieldName("vv2Usernumber", provider) + " = ? ");
      }

      int parmIndex = 1;
      prep.setObject(parmIndex++,  new Integer(managerEnvironment), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,  new Integer(managerUsernumber), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,  new Integer(vv1Environment), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,  new Integer(vv1Usernumber), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,  new Integer(vv2Environment), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,  new Integer(vv2Usernumber), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,  new Integer(image.managerEnvironment), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,  new Integer(image.managerUsernumber), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,  new Integer(image.vv1Environment), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,  new Integer(image.vv1Usernumber), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,  new Integer(image.vv2Environment), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,  new Integer(image.vv2Usernumber), mapping.getJDBCTypeFor("int"));

      // Zero rows means no row still holds the old values. rollback(true) then resets the fields
      // from the transaction image; without an AtomicDBTransaction there is no image, so the new
      // values stay.
      n = prep.executeUpdate();

      if(n == 0)
      {
        this.rollback(true);
        throw new UpdateException("ECWorkflowReplacer modified by other user!", this);
      }


      // After success, currentDBImage matches the row, so the next update's WHERE clause finds it.
      updateDBImage();
      dirty = false;
      stored = true;

      if(provider instanceof AtomicDBTransaction && !participatingInTransaction)
      {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
      }

    }
    catch(Exception e)
    {
      // Library exceptions are rethrown without logging; others are logged first.
      if(!(e instanceof JSQLException))
        Log.error(e.getMessage());
      throw e;
    }
    finally
    {
      // The connection goes back to the provider on every path, including failure.
      provider.returnConnection(dbc);
    }
  }

  private void insert() throws Exception
  {
    ConnectionProvider provider = this.getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();

    DBConnection dbc;
    if(provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    // stored is set before the INSERT so the key getters' assureStorage does not start a second
    // insert while this one runs. It is cleared while updateDBImage runs so the transaction image
    // records the row as not yet stored. Any failure below resets it to false.
    stored = true;

    try
    {
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECWorkflowReplacer.insert");
      if(prep == null)
      {
        prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECWorkflowReplacer.insert", "INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) + " ( "
                   + pmd.getFieldName("managerEnvironment", provider) + ", "
                   + pmd.getFieldName("managerUsernumber", provider) + ", "
                   + pmd.getFieldName("vv1Environment", provider) + ", "
                   + pmd.getFieldName("vv1Usernumber", provider) + ", "
                   + pmd.getFieldName("vv2Environment", provider) + ", "
                   + pmd.getFieldName("vv2Usernumber", provider) + ") VALUES (?,?,?,?,?,?)");
      }

      prep.setObject(1,  new Integer(managerEnvironment), mapping.getJDBCTypeFor("int"));
      prep.setObject(2,  new Integer(managerUsernumber), mapping.getJDBCTypeFor("int"));
      prep.setObject(3,  new Integer(vv1Environment), mapping.getJDBCTypeFor("int"));
      prep.setObject(4,  new Integer(vv1Usernumber), mapping.getJDBCTypeFor("int"));
      prep.setObject(5,  new Integer(vv2Environment), mapping.getJDBCTypeFor("int"));
      prep.setObject(6,  new Integer(vv2Usernumber), mapping.getJDBCTypeFor("int"));

      // A duplicate key surfaces here as an exception, and the catch blocks below reset stored to
      // false.
      prep.executeUpdate();


      // With stored false at snapshot time, a later rollback sets stored back to false and removes
      // the object from the cache.
      stored = false;
      updateDBImage();
      stored = true;
      dirty = false;
      // The object is only added to the persistence manager's cache after a successful insert.
      DBPersistenceManager.cache(this);

      if(provider instanceof AtomicDBTransaction && !participatingInTransaction)
      {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
      }

    }
    catch (CreateException e)
    {
      // CreateException is rethrown without logging; other failures are logged.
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
  }

  /**
   * Under construction nothing is checked. A stored object gets its first snapshot here, before
   * the field changes. An unstored object needs none, because insert uses only the fields.
   */
  public void preSet() throws Exception
  {
  	if(underConstruction)
  		return;

    validateProvider();

    if(currentDBImage == null && stored)
        updateDBImage();

    dirty = true;
  }

  /**
   * When the provider is a transaction, it must be active before any change, or a plain Exception
   * is thrown.
   */
  private void validateProvider() throws Exception
  {
    ConnectionProvider provider = this.getConnectionProvider();

    if(provider instanceof AtomicDBTransaction)
      if(!((AtomicDBTransaction)provider).isActive())
        throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
  }

  protected void updateTransactionImage() throws Exception
  {
    this.updateTransactionImage(false);
  }

  /**
   * Works only with an AtomicDBTransaction. Without the force flag, only the first call fills the
   * image, so it keeps the state at the start of the transaction; commit forces it to take the
   * committed state as the new baseline.
   */
  protected void updateTransactionImage(boolean forse) throws Exception
  {
    ConnectionProvider provider = this.getConnectionProvider();
    if((transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
    {
      if(transactionImage == null)
        transactionImage = new TransactionImage();

      if(transactionImage.dbImage == null)
        transactionImage.dbImage = new DBImage();

      transactionImage.dbImage.managerEnvironment = currentDBImage.managerEnvironment;
      transactionImage.dbImage.managerUsernumber = currentDBImage.managerUsernumber;
      transactionImage.dbImage.vv1Environment = currentDBImage.vv1Environment;
      transactionImage.dbImage.vv1Usernumber = currentDBImage.vv1Usernumber;
      transactionImage.dbImage.vv2Environment = currentDBImage.vv2Environment;
      transactionImage.dbImage.vv2Usernumber = currentDBImage.vv2Usernumber;

      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

  /**
   * The relation cache is cleared even without a transaction image. currentDBImage is always
   * restored, but the fields only when includeBOFields is true. An object that was not stored
   * before the transaction is removed from the cache.
   */
  public void rollback(boolean includeBOFields)  throws Exception
  {
    if(relationalCache != null)
      relationalCache.clear();

    updateDefered = false;

    if(transactionImage == null)
      return;

		currentDBImage.managerEnvironment = transactionImage.dbImage.managerEnvironment;
		currentDBImage.managerUsernumber = transactionImage.dbImage.managerUsernumber;
		currentDBImage.vv1Environment = transactionImage.dbImage.vv1Environment;
		currentDBImage.vv1Usernumber = transactionImage.dbImage.vv1Usernumber;
		currentDBImage.vv2Environment = transactionImage.dbImage.vv2Environment;
		currentDBImage.vv2Usernumber = transactionImage.dbImage.vv2Usernumber;

    if(includeBOFields)
    {
      managerEnvironment = transactionImage.dbImage.managerEnvironment;
      managerUsernumber = transactionImage.dbImage.managerUsernumber;
      vv1Environment = transactionImage.dbImage.vv1Environment;
      vv1Usernumber = transactionImage.dbImage.vv1Usernumber;
      vv2Environment = transactionImage.dbImage.vv2Environment;
      vv2Usernumber = transactionImage.dbImage.vv2Usernumber;

    }

    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;

    if(!stored)
      DBPersistenceManager.removeFromCache(this);
  }

  /**
   * A deleted object leaves the cache; otherwise the current image becomes the baseline. Clearing
   * participation makes the next change register with the transaction again.
   */
  public void commit() throws Exception
  {
    if(this.deleted)
        DBPersistenceManager.removeFromCache(this);
    else
      updateTransactionImage(true);
    participatingInTransaction = false;
    updateDefered = false;
  }

  public PersistenceMetaData getPersistenceMetaData()
  {
    return pmd;
  }

  public boolean isDeleted()
  {
    return deleted;
  }

  public int getDBId()
  {
    return dbd.getDBId();
  }

  public DBData getDBData()
  {
    return dbd;
  }

  /**
   * Defers only when DBConfig allows it and the provider is a transaction. The first call
   * registers the object and later calls just report true, meaning save is left to the
   * transaction.
   */
  protected boolean deferUpdate() throws Exception
  {
  	if (!deferUpdates)
  		return false;

    if (!updateDefered)
    {
      ConnectionProvider provider = this.getConnectionProvider();
      if (provider instanceof AtomicDBTransaction)
      {
        ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
        updateDefered = true;
      }
    }
    return updateDefered;
  }
  
  protected boolean isCachedRelation (String relation) {
    return (relationalCache == null ? false : relationalCache.containsKey (relation));
  }
  
  /**
   * Returns the object it was given, so callers can cache and return in one expression. Lists are
   * fixated before storing.
   */
  public Object addCachedRelationObject (String relation, Object object) {
    if (!cacheRelations)
      return object;
    if (relationalCache == null)
      relationalCache = new HashMap();
    if (object instanceof ArrayListImpl) {
      ((ArrayListImpl) object).fixate();
    }
    relationalCache.put (relation, object);
    return object;
  }

  /**
   * Deleted objects read as null. A cached list is returned as a copy without its deleted entries:
   * for [a, deleted b, c], b is removed at x = 1, x drops back to 0 and moves to 1, so c is still
   * checked.
   */
  protected Object getCachedRelationObject (String relation) {
    if (relationalCache == null)
      return null;
    Object o = relationalCache.get (relation);
    if (o instanceof BusinessObject_Impl) {
      return ((BusinessObject_Impl) o).isDeleted() ? null : o;
    }
    if (o instanceof ArrayListImpl) {
      ArrayList list = ((ArrayListImpl) o).getBaseCopy();
      for (int x = 0; x < list.size(); x++) {
        if (((BusinessObject_Impl) list.get(x)).isDeleted()) {
          list.remove(x--);
        }
      }
      return list;
    }
    return o;
  }
  
  public void clearCachedRelation (String relation) {
    if (relationalCache != null)
      relationalCache.remove (relation);
  }

  /**
   * Six values as last read from or written to the row.
   */
  private static final class DBImage implements Serializable
  {
    private int managerEnvironment;
    private int managerUsernumber;
    private int vv1Environment;
    private int vv1Usernumber;
    private int vv2Environment;
    private int vv2Usernumber;
  }

  /**
   * Row values plus the stored and deleted flags at the start of the transaction, which rollback
   * restores.
   */
  private static final class TransactionImage implements Serializable
  {
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }


}
