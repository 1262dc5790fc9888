/*
 * Maps one row of a workflow preselect-route table to an object whose six fields together form its
 * primary key. It loads the row from a ResultSet and inserts, updates and deletes it through the
 * JSQL persistence layer. Each field setter runs preSet, changes the field, then autoUpdate, which
 * either saves at once or, under a transaction with deferred updates, leaves the save to the
 * transaction. Getters call assureStorage, so reading an unsaved object can insert it first. Two
 * snapshots drive concurrency and rollback: currentDBImage holds the values last written or read
 * and supplies the WHERE clause of an update, while transactionImage holds the state at
 * transaction start and is restored by rollback.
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
import nl.quarara.timeconnect.db.ECWorkFlowPreselectRoute;
import nl.quarara.timeconnect.db.ECWorkFlowPreselectRouteDataBean;
import nl.quarara.timeconnect.db.ECWorkFlowPreselectRoutePK;
import nl.quarara.timeconnect.db.ECWorkFlowRoute;

import org.w3c.dom.DOMImplementation;

/** 
 * This class is the implementation class for BusinessObject ECWorkFlowPreselectRoute.
 * ECWorkFlowPreselectRoute BusinessObjects can be created using one of the 
 * constructors or by a specific ECWorkFlowPreselectRouteManager.
 * The BusinessObjects are connected to the database using JSQL.
 * 
 */
public class ECWorkFlowPreselectRoute_Impl implements ECWorkFlowPreselectRoute, BusinessObject_Impl, DBTransactionListener
{

  //constants
  private static final String           APPLICATION        = "tc";
  /**
   * Supplies the table name and the per-provider column names used by loadData and by every SQL
   * statement built below.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataECWorkFlowPreselectRoute.getInstance();
  /**
   * Shared by all instances; setRouteFor uses it to copy the route attribute from a related object
   * into this one.
   */
  private static final AttributeAccessor generalAccessor   = new AttributeAccessor();
  protected static final boolean        verbose            = Log.debug();
  protected static final DOMImplementation
                                        domImplementation  = DBConfig.getDOMImplementation();
  protected final static boolean            autoUpdate         = true;
  /**
   * When false, addCachedRelationObject stores nothing, so getRouteFor queries the database on
   * every call.
   */
  protected final static boolean            cacheRelations     = DBConfig.getCacheObjectRelations();
  /**
   * When true and the provider is an AtomicDBTransaction, deferUpdate registers the object with
   * the transaction instead of letting autoUpdate save at each change.
   */
  protected final static boolean            deferUpdates       = DBConfig.getDeferUpdates();

  //protected state variables
  protected boolean                     updateDefered;
  
  /**
   * When <code>true</code>, <code>autoUpdate()</code> does not call
   * <code>save()</code>.
   */
  protected boolean holdUpdate;

  /**
   * Indicates that a field (including relations) has been changed since
   * loading it from the database.
   */
  protected boolean                     dirty;

  /**
   * Indicates that an instance of this class given by the fields of this class
   * is present in the database.
   */
  protected boolean                     stored;

  /**
   * Indicates whether this is deleted or not.
   */
  protected boolean                     deleted;

  /**
   * If <code>true</code> the business object is still under construction
   * within a constructor. Since all field/relation setters call
   * <code>autoUpdate()</code> which calls <code>save()</code> it would call
   * save() at every setter during construction which is unwanted.
   */
  protected boolean                     underConstruction;

  /**
   * Indicates that this object is registered as listener with the current
   * transaction.
   */
  protected boolean participatingInTransaction;

  /**
   * Cached hashCode for this BusinessObject. This value is calculated once
   * from the database id and all attributes.
   */
  protected int                         hashCode;
  
  /**
   * Maps a relation name to its related object or list; transient, so it is null again after
   * deserialization. refreshData drops it and rollback clears it.
   */
  protected transient HashMap relationalCache;
  
  
  //private variables
  private TransactionImage transactionImage;

  /**
   * Column values as last written to or read from the database. Null until preSet, delete or a
   * save captures them, and reset to null by loadData; update binds these as the old key in its
   * WHERE clause.
   */
  private DBImage currentDBImage;

  
  //fields
  protected               DBData              dbd;
  /**
   * The six fields from route to soortRoute together make up the key: getPrimaryKey, delete and
   * the UPDATE WHERE clause each use all of them.
   */
  protected               long                route;
  /**
   * The string fields are kept non-null by initialization and by the setters, which turn null into
   * an empty string.
   */
  protected               String              preselectCode;
  protected               int                 preselectEnv;
  protected               int                 preselectDef;
  protected               String              preselectGrp;
  protected               String              soortRoute;
  
  //relations
  protected transient ECWorkFlowRoute         transientRouteFor;
  
  /**
   * Uses the default DBData of application "tc".
   */
  protected ECWorkFlowPreselectRoute_Impl() throws Exception
  {
    this(DBData.getDefaultDBData(APPLICATION));
  }

  /**
   * Leaves stored false, so unless updates are deferred the first getter call inserts a row
   * holding the default values.
   */
  protected ECWorkFlowPreselectRoute_Impl(DBData _dbd) throws Exception
  {
    dbd = _dbd;

    // initialize all fields that represent abstract nonprimitive members.
    initializeTheImplementationClass();
  }

  /**
   * Creates a new ECWorkFlowPreselectRoute_Impl with the given field values.
   * The object is not stored during construction.
   *
   * @param _route property of ECWorkFlowPreselectRoute
   * @param _preselectCode property of ECWorkFlowPreselectRoute
   * @param _preselectEnv property of ECWorkFlowPreselectRoute
   * @param _preselectDef property of ECWorkFlowPreselectRoute
   * @param _preselectGrp property of ECWorkFlowPreselectRoute
   * @param _soortRoute property of ECWorkFlowPreselectRoute
   * 
   */
  protected ECWorkFlowPreselectRoute_Impl(DBData _dbd, long _route, 
      String _preselectCode, int _preselectEnv, int _preselectDef, 
      String _preselectGrp, String _soortRoute) throws Exception
  {
    dbd = _dbd;
  
    // initialize all fields that represent abstract nonprimitive members.
    initializeTheImplementationClass();
    
    try
    {
      // The setters compare against getters, which call assureStorage. With this flag set,
      // autoUpdate and preSet return at once, so nothing is inserted and no image is taken while
      // the fields are filled.
      underConstruction = true;

      this.setRoute(_route);
      this.setPreselectCode(_preselectCode);
      this.setPreselectEnv(_preselectEnv);
      this.setPreselectDef(_preselectDef);
      this.setPreselectGrp(_preselectGrp);
      this.setSoortRoute(_soortRoute);
    }
    finally
    {
      // Cleared in finally so a failing setter does not leave the object permanently unable to
      // save.
      underConstruction = false;
    }
  }
  
  protected ECWorkFlowPreselectRoute_Impl(DBData _dbd, ECWorkFlowPreselectRouteDataBean bean) throws Exception
  {
    dbd = _dbd;
    // Compares the exact class name, so even a subclass of the data bean is rejected with
    // IllegalArgumentException.
    if (!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECWorkFlowPreselectRouteDataBean"))
    {
      throw new java.lang.IllegalArgumentException("JSQL: Tried to instantiate ECWorkFlowPreselectRoute with "+bean.getClass().getName()+"!! Use nl.quarara.timeconnect.db.ECWorkFlowPreselectRouteDataBean instead !");
    }

    // initialize all fields that represent abstract nonprimitive members.
    initializeTheImplementationClass();
    
    try
    {
      underConstruction = true;

      this.setRoute(bean.getRoute());
      this.setPreselectCode(bean.getPreselectCode());
      this.setPreselectEnv(bean.getPreselectEnv());
      this.setPreselectDef(bean.getPreselectDef());
      this.setPreselectGrp(bean.getPreselectGrp());
      this.setSoortRoute(bean.getSoortRoute());
    }
    finally
    {
      underConstruction = false;
    }
  }

  /**
   * For rows read from the database: marking them stored keeps the getters from inserting, and no
   * image is taken until the first change.
   */
  public ECWorkFlowPreselectRoute_Impl(DBData _dbd, ResultSet rs) throws Exception
  {
    dbd = _dbd;
    loadData(rs);
    stored = true;
  }

  public void loadData(ResultSet rs)  throws Exception
  {
    // Resets every field to its default before reading, so no value from an earlier load survives
    // a reload.
    initializeTheImplementationClass();
    ConnectionProvider provider= this.getConnectionProvider();
    // Column names come from the metadata for the current provider, so the same code reads the
    // table wherever its column names differ per database.
    route = rs.getLong(pmd.getFieldName("route",provider));
    preselectCode = rs.getString(pmd.getFieldName("preselectCode",provider));
    preselectEnv = rs.getInt(pmd.getFieldName("preselectEnv",provider));
    preselectDef = rs.getInt(pmd.getFieldName("preselectDef",provider));
    preselectGrp = rs.getString(pmd.getFieldName("preselectGrp",provider));
    soortRoute = rs.getString(pmd.getFieldName("soortRoute",provider));
    // Dropping the image makes the next preSet snapshot these freshly loaded values as the old
    // key.
    currentDBImage=null;
  }

  protected ConnectionProvider getConnectionProvider()throws Exception
  {
    // Every database access in this class goes through this lookup; instanceof checks on the
    // result decide whether transaction handling applies.
    return DBPersistenceManager.getConnectionProvider(dbd);
  }
  
  public Object getPrimaryKey()  throws Exception
  {
    // Built through the getters, so an object that is not yet stored is inserted before its key is
    // returned, unless updates are deferred.
    ECWorkFlowPreselectRoutePK primaryKey = new ECWorkFlowPreselectRoutePK();
    primaryKey.setRoute(this.getRoute());
    primaryKey.setPreselectCode(this.getPreselectCode());
    primaryKey.setPreselectEnv(this.getPreselectEnv());
    primaryKey.setPreselectDef(this.getPreselectDef());
    primaryKey.setPreselectGrp(this.getPreselectGrp());
    primaryKey.setSoortRoute(this.getSoortRoute());

    return primaryKey;
  }

  public long getRoute() throws Exception
  {
    // Inserts the object first when it has never been stored and no deferred save is pending, so
    // reading a fresh object can create its row.
    assureStorage();
    return route;
  }

  public String getPreselectCode() throws Exception
  {
    assureStorage();
    return preselectCode;
  }

  public int getPreselectEnv() throws Exception
  {
    assureStorage();
    return preselectEnv;
  }

  public int getPreselectDef() throws Exception
  {
    assureStorage();
    return preselectDef;
  }

  public String getPreselectGrp() throws Exception
  {
    assureStorage();
    return preselectGrp;
  }

  public String getSoortRoute() throws Exception
  {
    assureStorage();
    return soortRoute;
  }

  public ECWorkFlowRoute getRouteFor() throws Exception
  {
    // A cached entry counts even when its value is null, so with caching on a missing relation is
    // looked up only once.
    if (this.isCachedRelation("RouteFor"))
    {
      return (ECWorkFlowRoute)this.getCachedRelationObject("RouteFor");
    }
    else
    {
      // A route of 0 is treated as having no related route: null is cached and no query runs.
      if (this.getRoute()== 0)
      {
        return (ECWorkFlowRoute)this.addCachedRelationObject("RouteFor", null);
      }

      try
      {
        // Looks up the related route by this object's route value through the route manager for
        // the same DBData, and caches the result.
        return (ECWorkFlowRoute)this.addCachedRelationObject("RouteFor", ((ECWorkFlowRouteManager_Impl)ECWorkFlowRouteManager_Impl.getInstance(dbd)).findByPrimaryKey(getRoute()));
      }
      catch (FinderException fe)
      {
        // A route that is not found yields null without caching it, so the next call queries
        // again.
        return null;
      }
    }
  }

  public void setRoute(long _route) throws Exception
  {
    // An unchanged value returns early, so it neither marks the object dirty nor triggers a save.
    if (_route == getRoute()) return;
    preSet();
    route = _route;
    autoUpdate();
  }

  public void setPreselectCode(String _preselectCode) throws Exception
  {
    // Null becomes an empty string, so equals cannot fail and the column receives "" rather than
    // NULL; passing null while the code is already "" changes nothing.
    if (_preselectCode == null) _preselectCode = "";
    if (_preselectCode.equals(this.getPreselectCode())) return;
    preSet();
    preselectCode = _preselectCode;
    autoUpdate();
  }

  public void setPreselectEnv(int _preselectEnv) throws Exception
  {
    if (_preselectEnv == this.getPreselectEnv()) return;
    preSet();
    preselectEnv = _preselectEnv;
    autoUpdate();
  }

  public void setPreselectDef(int _preselectDef) throws Exception
  {
    if (_preselectDef == this.getPreselectDef()) return;
    preSet();
    preselectDef = _preselectDef;
    autoUpdate();
  }

  public void setPreselectGrp(String _preselectGrp) throws Exception
  {
    // Same null-to-empty rule as the other string setters.
    if (_preselectGrp == null) _preselectGrp = "";
    if (_preselectGrp.equals(this.getPreselectGrp())) return;
    preSet();
    preselectGrp = _preselectGrp;
    autoUpdate();
  }

  public void setSoortRoute(String _soortRoute) throws Exception
  {
    // Same null-to-empty rule as the other string setters.
    if (_soortRoute == null) _soortRoute = "";
    if (_soortRoute.equals(this.getSoortRoute())) return;
    preSet();
    soortRoute = _soortRoute;
    autoUpdate();
  }

  public void setRouteFor(ECWorkFlowRoute object) throws Exception
  {
    
    // Remembered even when null.
    transientRouteFor = object;
    preSet();

    // With null, the route field keeps its value; only the cached relation becomes null.
    if ( object != null)
    {
      ((BusinessObject)object).assureStorage();
      // The related route is stored first so its route value exists, then copied into this
      // object's route. Because preSet has already captured the old image, the next update still
      // finds the row by its former key.
      generalAccessor.setAttribute(this, "route", generalAccessor.getObjectAttribute(object, "route"));
    }
    
    // Saves or defers the change before caching the object, so an exception from the save leaves
    // the cache as it was.
    autoUpdate();
    this.addCachedRelationObject("RouteFor", object);
  }

  /**
   * Gives each field the value a new row starts with: zero numbers and empty strings.
   */
  private void initializeTheImplementationClass() throws Exception
  {
    this.route=0;
    this.preselectCode="";
    this.preselectEnv=0;
    this.preselectDef=0;
    this.preselectGrp="";
    this.soortRoute="";
  }

  protected void updateDBImage() throws Exception
  {
    // Created once and reused by later calls.
    if (currentDBImage == null) currentDBImage = new DBImage();
    currentDBImage.route = this.route;
    currentDBImage.preselectCode = this.preselectCode;
    currentDBImage.preselectEnv = this.preselectEnv;
    currentDBImage.preselectDef = this.preselectDef;
    currentDBImage.preselectGrp = this.preselectGrp;
    currentDBImage.soortRoute = this.soortRoute;
    // Only the first snapshot in a transaction is kept; later calls leave the transaction image
    // unchanged.
    updateTransactionImage();
  }

  private void autoUpdate() throws Exception
  {
    // During construction, setters change fields only.
    if (underConstruction) return;
    if (deleted) throw new InvalidStateException("ECWorkFlowPreselectRoute is deleted!");
    // Marked dirty before the save decision, so a held or deferred change is still written by a
    // later save.
    dirty = true;
    // holdUpdate lets set() batch several setters into a single save; deferUpdate leaves the save
    // to the transaction.
    if (!deferUpdate() && !holdUpdate) save();
  }

  /**
  * Stores the object if it has not been stored yet and no update is
  * deferred, so that it exists in the database before it is used.
  */
  public void assureStorage() throws Exception
  {
    // A deferred object is treated as stored here because the transaction is responsible for
    // writing it.
    if (stored || updateDefered) return;

    // holdUpdate is cleared only for this call so the insert happens even inside set(), then the
    // caller's value is restored.
    boolean pre = holdUpdate;
    holdUpdate = false;
    autoUpdate();
    holdUpdate = pre;
  }

  /**
   * Removes this object from the database if it is stored and marks it as
   * deleted. Does nothing if the object is already deleted.
   */
  public void delete() throws Exception
  {
    if (this.deleted) return;
    if (stored)
    {

      ConnectionProvider provider= this.getConnectionProvider();

      // Joins the transaction before deleting so that a rollback can restore stored and deleted;
      // the deferred flag is cleared because the row is now being removed.
      if (!participatingInTransaction && provider instanceof AtomicDBTransaction)
      {
        // to roll back to the current DBImage's
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
        this.updateDefered = false;
      }

      // Ensures an image exists, since updateTransactionImage copies from it; the snapshot then
      // records the object as stored for a later rollback.
      if (currentDBImage == null) updateDBImage();
      updateTransactionImage();
      // The key is built from the current field values, so any key fields changed since the last
      // save are part of the key used to remove the row.
      ECWorkFlowPreselectRoutePK key = new ECWorkFlowPreselectRoutePK();
      key.setRoute(this.getRoute());
      key.setPreselectCode(this.getPreselectCode());
      key.setPreselectEnv(this.getPreselectEnv());
      key.setPreselectDef(this.getPreselectDef());
      key.setPreselectGrp(this.getPreselectGrp());
      key.setSoortRoute(this.getSoortRoute());

      ((ECWorkFlowPreselectRouteManager_Impl)ECWorkFlowPreselectRouteManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
    }
    // Set even when nothing was stored; from then on autoUpdate and save throw
    // InvalidStateException.
    deleted = true;
  }

  public void refreshData()throws Exception
  {
    // Pending changes are written first, so the reload can find the row under the current key
    // values.
    save();
    // Cached relations are dropped so they are looked up again against the reloaded values.
    relationalCache = null;
    ResultSet rs = null;
    try
    {
      rs = ((ECWorkFlowPreselectRouteManager_Impl)ECWorkFlowPreselectRouteManager_Impl.getInstance(dbd)).getResultSet((ECWorkFlowPreselectRoutePK)this.getPrimaryKey());
      this.loadData(rs);
    }
    catch (FinderException e)
    {
      // No row under the key means it was removed elsewhere.
      throw new DeletedException("Deleted by other user");
    }
    finally
    {
      if (rs != null)
      {
        // Errors on close are logged, not thrown, so they cannot replace the outcome of the
        // reload.
        try{rs.close();}catch (Exception e){Log.error(e.getMessage());}
      }
    }
  }

  /**
   * Calculate and cache or return cached HashCode for the Object.
   *
   * @return Returns a hash code value for the object. The hash code is
   * dependent on the database id and all non relational attributes within
   * the BusinessObject
   */
  public int hashCode()
  {
    // Zero marks "not computed yet"; a computed hash that happens to be zero is recomputed on each
    // call.
    if (hashCode == 0)
    {
      try
      {
        // Hashes a string made of a constant prefix, the database id and all six field values
        // joined by underscores.
        hashCode = new String("-212207870" + "_" +
            this.getDBId() + route  + "_" + preselectCode  + "_" + preselectEnv  + "_" + preselectDef  + "_" + preselectGrp  + "_" + soortRoute ).hashCode();
      }
      catch (Exception e)
      {
        // Any exception is rethrown as a RuntimeException that keeps only its message.
        throw new RuntimeException(e.getMessage());
      }
    }

    return hashCode;
  }

  public ECWorkFlowPreselectRouteDataBean getDataBean() throws Exception 
  {
    // Both public accessors return a freshly filled bean.
    return getDataBean(null);
  }
  
  public ECWorkFlowPreselectRouteDataBean getECWorkFlowPreselectRouteDataBean() throws Exception 
  {
    return getDataBean(null);
  }

  private ECWorkFlowPreselectRouteDataBean getDataBean(ECWorkFlowPreselectRouteDataBean bean) throws Exception 
  {
    // Creates a bean when none is passed; the getters may insert an unsaved object before its
    // values are copied.
    if (bean == null) bean = new ECWorkFlowPreselectRouteDataBean();
    bean.setRoute(getRoute()); 
    bean.setPreselectCode(getPreselectCode()); 
    bean.setPreselectEnv(getPreselectEnv()); 
    bean.setPreselectDef(getPreselectDef()); 
    bean.setPreselectGrp(getPreselectGrp()); 
    bean.setSoortRoute(getSoortRoute()); 
    return bean;
  }

  /**
   * Compares all the primitive attributes, the class and the database id of
   * two business objects.
   *
   * @param object Object This can be any Object
   * @return Returns true if <code>object</code> has the same class,
   * attribute values and database id as this object
   */
  public boolean equals(Object object)
  {
    try
    {
      // Compares the six fields through the getters, which may insert either object if it is
      // unsaved, then the class and the database id. For example, two objects with equal values
      // from databases with ids 1 and 2 are not equal.
      if (object == null) return false;
      if (!(object instanceof ECWorkFlowPreselectRoute_Impl)) return false;
      ECWorkFlowPreselectRoute_Impl bo = (ECWorkFlowPreselectRoute_Impl)object;
      if (bo.getRoute() != this.getRoute()) return false;
      if (bo.getPreselectCode() == null)
        {
          if (this.getPreselectCode() != null) return false;
        }
        else
        {
          if (!bo.getPreselectCode().equals(this.getPreselectCode())) return false;
        }
      if (bo.getPreselectEnv() != this.getPreselectEnv()) return false;
      if (bo.getPreselectDef() != this.getPreselectDef()) return false;
      if (bo.getPreselectGrp() == null)
        {
          if (this.getPreselectGrp() != null) return false;
        }
        else
        {
          if (!bo.getPreselectGrp().equals(this.getPreselectGrp())) return false;
        }
      if (bo.getSoortRoute() == null)
        {
          if (this.getSoortRoute() != null) return false;
        }
        else
        {
          if (!bo.getSoortRoute().equals(this.getSoortRoute())) return false;
        }
      // An instance of a subclass passes the instanceof check above but fails here.
      if (bo.getClass() != this.getClass()) return false;
      if (bo.getDBId() == this.getDBId() )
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
      // Wrapped unchecked because equals cannot declare checked exceptions; only the message is
      // kept.
      throw new RuntimeException(e.getMessage());
    }
  }

  /**
   * Delegates to set.
   */
  public void update(ECWorkFlowPreselectRouteDataBean bean) throws Exception  
  {
    set(bean);
  }

  public void set(ECWorkFlowPreselectRouteDataBean bean) throws Exception 
  {
    // Runs once before the batch, so an inactive transaction fails before any field changes, and
    // the image is taken from the old values.
    preSet();
    boolean pre = this.holdUpdate;
    try
    {
      // With the hold on, each setter marks the object dirty but skips its own save; the single
      // autoUpdate below then writes all changes in one statement.
      holdUpdate = true;
      this.setRoute(bean.getRoute());
      this.setPreselectCode(bean.getPreselectCode());
      this.setPreselectEnv(bean.getPreselectEnv());
      this.setPreselectDef(bean.getPreselectDef());
      this.setPreselectGrp(bean.getPreselectGrp());
      this.setSoortRoute(bean.getSoortRoute());
    }
    catch (Exception e)
    {
      throw e;
    }
    finally
    {
      // Restores the caller's value rather than false, so an outer hold stays in effect.
      holdUpdate = pre;
    }
    // Runs even when every value was equal, so set always marks the object dirty and saves once
    // unless a hold or deferral is in place.
    autoUpdate();
  }

  public void save() throws Exception
  {
    // Inserts when never stored, otherwise updates only when dirty. In both cases the deferred
    // flag is cleared, so the next change registers with the transaction again.
    if (deleted) throw new InvalidStateException(-1, "ECWorkFlowPreselectRoute is deleted!");
    if (!stored)
    {
      insert();
    }
    else
    {
      if (dirty) update();
    }
    updateDefered = false;
  }

  private void update()  throws Exception
  {
    // Fetches the provider on every save; its mapping supplies the JDBC type bound for each Java
    // type name.
    ConnectionProvider provider    = this.getConnectionProvider();
    DBMapping          mapping     = provider.getDBMapping();
    DBConnection       dbc         = null;
    if (provider instanceof AtomicDBTransaction)
    {
      // Under a transaction, the connection comes from the transaction with this object passed
      // along; otherwise it comes from the provider. Either way it is handed back in finally.
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    }
    else
    {
      dbc = provider.getConnection();
    }
    // The old values for the WHERE clause; preSet takes this image before the first change of a
    // stored object.
    DBImage image = currentDBImage;

    StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECWorkFlowPreselectRoute.save");

    try
    {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if (prep == null)
      {
        // The statement is cached on the connection under a fixed key, so it is built only when
        // that connection has none. All six columns are set and all six old values are matched, so
        // changing a key field moves the row to its new key.
        prep = dbc.getPreparedStatement(key.toString(), " UPDATE "
          + provider.getPrefix() + pmd.getTableName(provider)
          + " SET " +pmd.getFieldName("route", provider) + " = ? "+", "
          +pmd.getFieldName("preselectCode", provider) + " = ? "+", "
          +pmd.getFieldName("preselectEnv", provider) + " = ? "+", "
          +pmd.getFieldName("preselectDef", provider) + " = ? "+", "
          +pmd.getFieldName("preselectGrp", provider) + " = ? "+", "
          +pmd.getFieldName("soortRoute", provider) + " = ? "+
          " WHERE " + pmd.getFieldName("route", provider) + " = ? "+
          " AND  "+ pmd.getFieldName("preselectCode", provider) + " = ? "+
          " AND  "+ pmd.getFieldName("preselectEnv", provider) + " = ? "+
          " AND  "+ pmd.getFieldName("preselectDef", provider) + " = ? "+
          " AND  "+ pmd.getFieldName("preselectGrp", provider) + " = ? "+
          " AND  "+ pmd.getFieldName("soortRoute", provider) + " = ? ");
      }
      int parmIndex = 1;
      // Parameters 1 to 6 bind the new field values; parameters 7 to 12 bind the old image in the
      // same column order.
      prep.setObject(parmIndex++, new Long(route), mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++, preselectCode, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(preselectEnv), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(preselectDef), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, preselectGrp, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, soortRoute, mapping.getJDBCTypeFor("String"));
      
      prep.setObject(parmIndex++, new Long(image.route), mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++, image.preselectCode, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(image.preselectEnv), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(image.preselectDef), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, image.preselectGrp, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.soortRoute, mapping.getJDBCTypeFor("String"));
      
      int n = prep.executeUpdate();

      // Zero rows means no row still holds the old values; for example, if another session changed
      // preselectEnv from 1 to 2, a WHERE clause still matching 1 finds nothing. The fields are
      // rolled back to the transaction snapshot before the exception.
      if (n == 0)
      {
        rollback(true);
        throw new UpdateException("ECWorkFlowPreselectRoute modified by other user!", this);
      }

      // The written values become the old key for the next update.
      this.updateDBImage();
  
      dirty = false;
      stored = true;

      // Registers with the transaction only once, so commit or rollback reaches this object.
      if (provider instanceof AtomicDBTransaction && !participatingInTransaction)
      {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch (Exception e)
    {
      // JSQL exceptions pass through unlogged; any other exception is logged and then rethrown.
      if (!(e instanceof JSQLException))
      {
        Log.error(e.getMessage());
      }
      throw e;
    }
    finally
    {
      // The connection is returned on both success and failure.
      provider.returnConnection(dbc);
    }
  }

  private void insert()  throws Exception 
  {
    ConnectionProvider provider    = this.getConnectionProvider();
    DBMapping          mapping     = provider.getDBMapping();

    DBConnection dbc = null;
    if (provider instanceof AtomicDBTransaction)
    {
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    }
    else
    {
      dbc = provider.getConnection();
    }
    // Marked stored before the statement runs; both catch blocks set it back to false on failure.
    stored = true;

    try
    {
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECWorkFlowPreselectRoute.insert");
      if (prep == null)
      {        prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECWorkFlowPreselectRoute.insert","INSERT INTO "+provider.getPrefix()+pmd.getTableName(provider)+" ( " +
    pmd.getFieldName("route", provider) +", "+
    pmd.getFieldName("preselectCode", provider) +", "+
    pmd.getFieldName("preselectEnv", provider) +", "+
    pmd.getFieldName("preselectDef", provider) +", "+
    pmd.getFieldName("preselectGrp", provider) +", "+
    pmd.getFieldName("soortRoute", provider) +
  ") VALUES (?,?,?,?,?,?)");
      }
      prep.setObject(1, new Long(route), mapping.getJDBCTypeFor("long"));
      prep.setObject(2, preselectCode, mapping.getJDBCTypeFor("String"));
      prep.setObject(3, new Integer(preselectEnv), mapping.getJDBCTypeFor("int"));
      prep.setObject(4, new Integer(preselectDef), mapping.getJDBCTypeFor("int"));
      prep.setObject(5, preselectGrp, mapping.getJDBCTypeFor("String"));
      prep.setObject(6, soortRoute, mapping.getJDBCTypeFor("String"));
      
      prep.executeUpdate();
      
      // stored is briefly false so that the first transaction snapshot records the object as not
      // yet stored. A rollback then resets stored to false and removes the object from the
      // persistence cache.
      stored = false;
      this.updateDBImage();
      stored = true;

      dirty = false;
      // Added to the persistence manager's cache only after the insert succeeded.
      DBPersistenceManager.cache(this);
      if (provider instanceof AtomicDBTransaction && !participatingInTransaction)
      {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch (CreateException e)
    {
      // A CreateException is rethrown without logging; other exceptions below are logged first.
      stored = false;
      throw e;
    }
    catch (Exception e)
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
   * Is invoked at the start of every <code>set(&lt;field&gt;)</code> method.
   * @throws Exception  - when a transaction is set but not active.
   */
  public void preSet() throws Exception
  {
     // Setters called during construction skip the transaction check and the snapshot.
     if (underConstruction) return;

     validateProvider();
     
     // Only a stored object needs an old image. It is taken once, before the first change, so it
     // keeps the database values rather than intermediate ones.
     if (currentDBImage == null && stored)
     {
       // gather states for rollback purposes
       this.updateDBImage();
     }
      dirty = true;
  }

  /**
   * Throws when the provider is an AtomicDBTransaction that is not active; with any other
   * provider, changes are allowed.
   */
  private void validateProvider() throws Exception
  {
    ConnectionProvider provider= this.getConnectionProvider();
    if (provider instanceof AtomicDBTransaction && !((AtomicDBTransaction)provider).isActive())
    {
      throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
    }
  }

  protected void updateTransactionImage()throws Exception
  {
     // The normal path: the snapshot is taken only when none exists yet.
     updateTransactionImage(false);
  }
   /**
    * With forse true (used by commit), the snapshot is overwritten with the current image. Without
    * an AtomicDBTransaction, no snapshot is kept at all. Callers must have set currentDBImage
    * first, because its values are copied.
    */
   protected void updateTransactionImage(boolean forse)throws Exception
   {
      ConnectionProvider provider= this.getConnectionProvider();

      if ((transactionImage == null||forse) && provider instanceof AtomicDBTransaction)
      {
          if (transactionImage == null) transactionImage = new TransactionImage();
          if (transactionImage.dbImage == null) transactionImage.dbImage = new DBImage();
          transactionImage.dbImage.route=currentDBImage.route;
          transactionImage.dbImage.preselectCode=currentDBImage.preselectCode;
          transactionImage.dbImage.preselectEnv=currentDBImage.preselectEnv;
          transactionImage.dbImage.preselectDef=currentDBImage.preselectDef;
          transactionImage.dbImage.preselectGrp=currentDBImage.preselectGrp;
          transactionImage.dbImage.soortRoute=currentDBImage.soortRoute;
          // stored and deleted are recorded with the values so rollback can restore them as well.
          transactionImage.stored=stored;
          transactionImage.deleted=deleted;
      }
  }

  public void rollback(boolean includeBOFields)  throws Exception
  {
    // clear local cache
    if (relationalCache != null) relationalCache.clear();
    // Cleared because the transaction that held the deferred save has ended.
    updateDefered = false;

    // Without a snapshot, only the relation cache and the deferred flag are reset.
    if (transactionImage == null) return;

    // switch back to the state image taken at transaction start.

    currentDBImage.route=transactionImage.dbImage.route;
    // Resetting the image means the next update matches the row as it stands after the rollback.
    currentDBImage.preselectCode=transactionImage.dbImage.preselectCode;
    currentDBImage.preselectEnv=transactionImage.dbImage.preselectEnv;
    currentDBImage.preselectDef=transactionImage.dbImage.preselectDef;
    currentDBImage.preselectGrp=transactionImage.dbImage.preselectGrp;
    currentDBImage.soortRoute=transactionImage.dbImage.soortRoute;
    // Business Object fields are only reset when requested
    if (includeBOFields)
    {
      // Fields are reset too when requested, as update does after a failed statement.
      this.route=transactionImage.dbImage.route;
      this.preselectCode=transactionImage.dbImage.preselectCode;
      this.preselectEnv=transactionImage.dbImage.preselectEnv;
      this.preselectDef=transactionImage.dbImage.preselectDef;
      this.preselectGrp=transactionImage.dbImage.preselectGrp;
      this.soortRoute=transactionImage.dbImage.soortRoute;
    }

    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    // Leaves the transaction, so the next save registers with a transaction again.
    this.participatingInTransaction = false;

    // An object first inserted in the rolled-back transaction no longer has a row, so it is
    // dropped from the persistence cache.
    if (!stored)
    {
      DBPersistenceManager.removeFromCache(this);
    }
  }
  /**
   * Is invoked when the transaction this object participates in is committed.
   */
  public void commit() throws Exception
  {
    // A deleted object leaves the cache. Otherwise the snapshot is forced to the committed state,
    // so a later rollback returns there.
    if (deleted)
    {
     DBPersistenceManager.removeFromCache(this);
    }
    else
    {
      updateTransactionImage(true);
    }
   participatingInTransaction = false;
   // The transaction that held any deferred save is finished.
   updateDefered = false;
  }

  //exchange methods
  /**
   * ECWorkFlowPreselectRoute implementation of the method that returns the PersistenceMetaData
   * that belongs to this BusinessObject.
   */
  public PersistenceMetaData getPersistenceMetaData()
  {
    return pmd;
  }

  /**
   * Returns <code>true</code> if this BusinessObject is deleted.<br>
   *
   * @return <code>true</code> if the object is deleted.
   */
  public boolean isDeleted()
  {
    return deleted;
  }

    /**
   * The database id for the persistent object that this BusinessObject represents
   * Indicates the database that this persistent records is in.
   *
   * @return int  id of the database
   */
  public int getDBId()
  {
    // Used by equals and hashCode, so objects from different databases stay distinct.
    return dbd.getDBId();
  }

  /**
  * Returns the DBdata object for this BusinessObject
  */
  public DBData getDBData()
  {
    return dbd;
  }

/**
   * Determines whether updates to this object are deferred until the
   * current transaction is committed.
   * @return <code>boolean</code> - true if the update is defered.
   */
  protected boolean deferUpdate()throws Exception
  {
    // With deferral switched off in the configuration, autoUpdate always saves immediately.
    if (!deferUpdates) return false;
    // Registers with the transaction only once. Without an AtomicDBTransaction, the flag stays
    // false and autoUpdate saves at once.
    if (!updateDefered)
    {
      ConnectionProvider provider= this.getConnectionProvider();
      if (provider instanceof AtomicDBTransaction)
      {
        ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
        updateDefered = true;
      }
    }
    return updateDefered;
  }

  protected boolean isCachedRelation(String relation)
  {
    // True for an entry that is present even if its value is null.
    return (relationalCache == null ? false : relationalCache.containsKey(relation));
  }

  public Object addCachedRelationObject(String relation, Object object)
  {
    // Returns the object unchanged when caching is off, so callers can wrap a lookup in this call
    // either way.
    if (!cacheRelations) return object;
    if (relationalCache == null) relationalCache = new HashMap();

    // Lists are fixated before they are cached.
    if (object instanceof ArrayListImpl) ((ArrayListImpl)object).fixate();

    relationalCache.put(relation, object);
    return object;
  }

  protected Object getCachedRelationObject(String relation)
  {
    if (relationalCache == null) return null;
    Object o = relationalCache.get(relation);

    // a deleted BusinessObject is returned as null
    if (o instanceof BusinessObject_Impl)
    {
       // A deleted related object is reported as null, while its cache entry stays in place.
       return ((BusinessObject_Impl)o).isDeleted() ? null : o;
    }
    else // return a copy of the list without deleted objects
    if (o instanceof ArrayListImpl)
    {
      ArrayList list = ((ArrayListImpl)o).getBaseCopy();
      for (int x = 0; x < list.size(); x++)
      {
        // x is stepped back after a removal so that the shifted element is checked too; for
        // example, in [a, deletedB, c], removing at index 1 makes c the next element examined at
        // index 1.
        if (((BusinessObject_Impl)list.get(x)).isDeleted()) list.remove(x--);
      }
      return list;
    }
    else
    {
      return o;
    }
  }

  public void clearCachedRelation(String relation)
  {
    // The next lookup of this relation queries again.
    if (relationalCache != null) relationalCache.remove(relation);
  }

  /**
   * Holds the six column values last written or read; update uses it as the old key.
   */
  private static final class DBImage implements Serializable
  {
    private long route;
    private String preselectCode;
    private int preselectEnv;
    private int preselectDef;
    private String preselectGrp;
    private String soortRoute;
  }

  /**
   * State at transaction start: the column values plus the stored and deleted flags that rollback
   * restores.
   */
  private static final class TransactionImage implements Serializable
  {
    private DBImage dbImage; //Place holder object for the transaction image.
    boolean stored;
    boolean deleted;
  }
}
