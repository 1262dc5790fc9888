/*
 * Maps one database row with three key columns (environment, usernumber, date), a norm-hours
 * value, seven per-day decimal values and a text column onto a live object that writes itself
 * back. Every setter runs preSet, which checks the transaction and snapshots the row as last read,
 * then assigns and calls autoUpdate, which saves at once unless construction, a held bulk set or a
 * deferred transaction update stops it. save inserts new objects and updates stored ones
 * optimistically, matching every old column value, so a row changed elsewhere makes the update hit
 * zero rows and fail. With an AtomicDBTransaction provider the object joins the transaction as
 * listener, keeps a snapshot, and restores or refreshes it in rollback and commit. Related objects
 * are cached per relation name and filtered of deleted entries when read.
 */
package nl.quarara.timeconnect.db.impl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import nl.quarara.esp.language.TranslationHelperImpl;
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
import nl.quarara.timeconnect.admin.boadapters.TimeConnectConstBOAdapter;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserContract;
import nl.quarara.timeconnect.db.ECUserContractDataBean;
import nl.quarara.timeconnect.db.ECUserContractPK;
import nl.quarara.timeconnect.db.ECUserPK;

import org.w3c.dom.DOMImplementation;

/**
 * One instance serves as business object and as transaction listener, and is passed to the
 * transaction for deferred saves and for update connections, so its flags must stay consistent
 * across all those calls.
 */
public class ECUserContract_Impl implements ECUserContract, BusinessObject_Impl, DBTransactionListener
{
  
  /**
   * Application key passed to DBData.getDefaultDBData by the no-argument constructor.
   */
  private final static String   APPLICATION   = "tc"; //$NON-NLS-1$
  /**
   * Shared metadata that turns the attribute names used below ("environment", "date" and so on)
   * into the table and column names for a given ConnectionProvider; every SQL string and every
   * ResultSet read goes through it.
   */
  private static final PersistenceMetaData pmd           = PersistenceMetaDataECUserContract.getInstance();
  private static final AttributeAccessor   generalAccessor = new AttributeAccessor();
  
  protected static final boolean verbose       = Log.debug();
  protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate     = true;
  /**
   * Read once when the class loads; when false, addCachedRelationObject returns objects without
   * keeping them, so each relation lookup goes to the database.
   */
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  /**
   * Read once when the class loads; when true and the provider is a transaction, changes are
   * registered with the transaction instead of being saved at once.
   */
  protected static final boolean deferUpdates   = DBConfig.getDeferUpdates();
  
  /**
   * True while this object is registered with the transaction through setDeferedForUpdate; cleared
   * by save, rollback, commit, and by delete when it first joins a transaction.
   */
  protected       boolean  updateDefered;
  /**
   * While true, autoUpdate marks the object dirty but does not save; set uses it to batch several
   * setters into one write.
   */
  protected       boolean  holdUpdate;
  /**
   * Set when a field changed since the last write; save runs an UPDATE for a stored object only
   * when this is true.
   */
  protected       boolean  dirty;
  /**
   * True once a row is known to exist; while false, the next save inserts and the key getters
   * insert through assureStorage.
   */
  protected       boolean  stored;
  /**
   * Once true, autoUpdate and save throw InvalidStateException; only rollback can clear it again,
   * from the transaction snapshot.
   */
  protected       boolean  deleted;
  /**
   * Set by the value constructors so the setters skip preSet and autoUpdate and no database work
   * happens before the object is complete.
   */
  protected       boolean  underConstruction;
  /**
   * True after this object added itself as listener of the current AtomicDBTransaction; prevents
   * adding it twice and is cleared by commit and rollback.
   */
  protected       boolean  participatingInTransaction;
  /**
   * Cached hash value; 0 means not computed yet.
   */
  protected       int      hashCode;
  /**
   * Relation name to cached related object or list; emptied by refreshData and rollback.
   */
  protected       transient HashMap relationalCache;
  
  
  /**
   * Snapshot of the database image plus the stored and deleted flags, taken when the object first
   * joins a transaction; rollback restores from it and commit replaces it.
   */
  private TransactionImage transactionImage;
  
  /**
   * Column values as last read from or written to the database; update uses them in its WHERE
   * clause to detect changes made elsewhere. Null means no snapshot yet, so preSet takes one
   * before the first change of a stored object.
   */
  private DBImage currentDBImage;
  
  /**
   * Selects the database: used for the connection provider, the manager lookups and the DBId
   * compared in equals and hashed in hashCode.
   */
  protected DBData dbd;
  
  
  protected int                      environment                ;
  
  protected int                      usernumber                 ;
  
  protected java.sql.Date              date                       ;
  
  /**
   * The decimal fields default to 0.00 at scale 2 and are bound with scale 2 when written.
   */
  protected java.math.BigDecimal          normhours                  ;
  
  protected java.math.BigDecimal          contractHoursDay1          ;
  
  protected java.math.BigDecimal          contractHoursDay2          ;
  
  protected java.math.BigDecimal          contractHoursDay3          ;
  
  protected java.math.BigDecimal          contractHoursDay4          ;
  
  protected java.math.BigDecimal          contractHoursDay5          ;
  
  protected java.math.BigDecimal          contractHoursDay6          ;
  
  protected java.math.BigDecimal          contractHoursDay7          ;
  
  /**
   * setGenerate turns null into an empty string, so through the setter this field is never null.
   */
  protected String                   generate                   ;
  
  // -------------------------------------------------------
  // Constructors
  // -------------------------------------------------------
  
  
  protected ECUserContract_Impl() throws Exception
  {
    // Uses the default database data for the application key "tc".
    this( DBData.getDefaultDBData( APPLICATION ) );
  }
  
  protected ECUserContract_Impl( DBData _dbd ) throws Exception
  {
    dbd = _dbd;
    // Fills every field with its default; loadData calls the same initializer.
    initializeTheImplementationClass();
  }

  protected ECUserContract_Impl( DBData _dbd,
    int    _usernumber,
    int    _environment,
    java.util.Date    _date ) throws Exception
  {
    dbd = _dbd;

    initializeTheImplementationClass();
    try
    {
      // While underConstruction is set, preSet and autoUpdate return at once, so these setters
      // only assign; the getter inside each setter reaches assureStorage, whose autoUpdate also
      // returns early. The object stays unsaved, so the first later key getter or save inserts it.
      // A key equal to the default, such as usernumber 0, returns early and leaves the field as it
      // already is.
      underConstruction = true;
      
      setUsernumber( _usernumber );
      setEnvironment( _environment );
      setDate( _date );
      
    }
    finally
    {
      underConstruction = false;
    }
  }
  
  protected ECUserContract_Impl ( DBData _dbd, ECUserContractDataBean bean ) throws Exception
  {
    dbd = _dbd;
    
    // Compares the exact runtime class name, so a subclass of the data bean passes the parameter
    // type but is still rejected with IllegalArgumentException.
    if ( !bean.getClass( ).getName( ).equals( "nl.quarara.timeconnect.db.ECUserContractDataBean" ) ) //$NON-NLS-1$
      throw new IllegalArgumentException ( "JSQL: Tried to instantiate ECUserContract with " + bean.getClass( ).getName( ) + "!! Use nl.quarara.timeconnect.db.ECUserContractDataBean instead !" ); //$NON-NLS-2$

    initializeTheImplementationClass( );
    try
    {
      // Same suppression as the key constructor; null decimals from the bean become 0.00 and a
      // null text becomes an empty string through the setters.
      underConstruction = true;

      setEnvironment( bean.getEnvironment( ) );
      setUsernumber( bean.getUsernumber( ) );
      setDate( bean.getDate( ) );
      setNormhours( bean.getNormhours( ) );
      setContractHoursDay1( bean.getContractHoursDay1( ) );
      setContractHoursDay2( bean.getContractHoursDay2( ) );
      setContractHoursDay3( bean.getContractHoursDay3( ) );
      setContractHoursDay4( bean.getContractHoursDay4( ) );
      setContractHoursDay5( bean.getContractHoursDay5( ) );
      setContractHoursDay6( bean.getContractHoursDay6( ) );
      setContractHoursDay7( bean.getContractHoursDay7( ) );
      setGenerate( bean.getGenerate( ) );
    }
    finally
    {
      underConstruction = false;
    }
  }


  public ECUserContract_Impl( DBData _dbd, ResultSet rs ) throws Exception
  {
    dbd = _dbd;
    // Reads the current row of rs; the caller must already have positioned the cursor.
    loadData( rs );
    // Marks the row as existing, so later key getters do not insert it and the first save is an
    // UPDATE.
    stored = true;
  }

  public void loadData( ResultSet rs ) throws Exception
  {
    // Resets all fields to defaults before reading, so a refresh starts from the same state as a
    // new object.
    initializeTheImplementationClass();

    final ConnectionProvider provider = getConnectionProvider();

    // Per JDBC, a NULL integer column reads as 0, while NULL date, decimal or text columns leave
    // the field null.
    environment                = rs.getInt(                   pmd.getFieldName( "environment",                provider ) ); //$NON-NLS-1$
    usernumber                 = rs.getInt(                   pmd.getFieldName( "usernumber",                 provider ) ); //$NON-NLS-1$
    date                       = rs.getDate(                 pmd.getFieldName( "date",                       provider ) ); //$NON-NLS-1$
    normhours                  = rs.getBigDecimal(           pmd.getFieldName( "normhours",                  provider ) ); //$NON-NLS-1$
    contractHoursDay1          = rs.getBigDecimal(           pmd.getFieldName( "contractHoursDay1",          provider ) ); //$NON-NLS-1$
    contractHoursDay2          = rs.getBigDecimal(           pmd.getFieldName( "contractHoursDay2",          provider ) ); //$NON-NLS-1$
    contractHoursDay3          = rs.getBigDecimal(           pmd.getFieldName( "contractHoursDay3",          provider ) ); //$NON-NLS-1$
    contractHoursDay4          = rs.getBigDecimal(           pmd.getFieldName( "contractHoursDay4",          provider ) ); //$NON-NLS-1$
    contractHoursDay5          = rs.getBigDecimal(           pmd.getFieldName( "contractHoursDay5",          provider ) ); //$NON-NLS-1$
    contractHoursDay6          = rs.getBigDecimal(           pmd.getFieldName( "contractHoursDay6",          provider ) ); //$NON-NLS-1$
    contractHoursDay7          = rs.getBigDecimal(           pmd.getFieldName( "contractHoursDay7",          provider ) ); //$NON-NLS-1$
    generate                   = rs.getString(               pmd.getFieldName( "generate",                   provider ) ); //$NON-NLS-1$
    // Dropping the snapshot makes the next preSet take one from these freshly loaded values, so
    // the following update's WHERE clause matches the row just read.
    currentDBImage = null;
  }

  
  
  protected ConnectionProvider getConnectionProvider() throws Exception
  {
    // Looked up on each call; when the result is an AtomicDBTransaction, the methods below take
    // their transaction paths.
    return DBPersistenceManager.getConnectionProvider( dbd );
  }

  
  
  // -------------------------------------------------------
  // Attribute Get methods
  // -------------------------------------------------------
  
  


  public Object getPrimaryKey() throws Exception
  {
    // Built through the getters, so calling this on an unsaved object can insert the row first
    // through assureStorage.
    ECUserContractPK key = new ECUserContractPK();
      
    key.setUsernumber( getUsernumber() );
    key.setEnvironment( getEnvironment() );
    key.setDate( getDate() );
      
    return key;
  }
  

  public int getEnvironment() throws Exception 
  {
    // For an unsaved object this saves it unless a deferred transaction update is pending, so
    // merely reading a key field can cause an INSERT; on an unsaved object that was deleted it
    // throws InvalidStateException.
    assureStorage();
    return environment;
  }

  public int getUsernumber() throws Exception 
  {
    assureStorage();
    return usernumber;
  }

  public java.util.Date getDate() throws Exception 
  {
    assureStorage();
    // Returns a new java.util.Date, never a java.sql.Date, so callers cannot change the stored
    // value through the result.
    return (date == null ? null : new java.util.Date(date.getTime())); 
  }

  public java.math.BigDecimal getNormhours() throws Exception 
  {
    // Unlike the key getters, the non-key getters read the field directly and never reach
    // assureStorage.
    return normhours;
  }

  public java.math.BigDecimal getContractHoursDay1() throws Exception 
  {
    return contractHoursDay1;
  }

  public java.math.BigDecimal getContractHoursDay2() throws Exception 
  {
    return contractHoursDay2;
  }

  public java.math.BigDecimal getContractHoursDay3() throws Exception 
  {
    return contractHoursDay3;
  }

  public java.math.BigDecimal getContractHoursDay4() throws Exception 
  {
    return contractHoursDay4;
  }

  public java.math.BigDecimal getContractHoursDay5() throws Exception 
  {
    return contractHoursDay5;
  }

  public java.math.BigDecimal getContractHoursDay6() throws Exception 
  {
    return contractHoursDay6;
  }

  public java.math.BigDecimal getContractHoursDay7() throws Exception 
  {
    return contractHoursDay7;
  }

  public String getGenerate() throws Exception 
  {
    return generate;
  }

  
  // ----------------------------------------------------------
  // Relation Get methods
  // ----------------------------------------------------------
  
  
  /**
   * Owning ECUser of this contract.
   *
   * cardinality [0,1]
   */
  
  public ECUser getOwnedByECUserAsContracts() throws Exception 
  {
    // A cached owner that has since been deleted comes back as null from getCachedRelationObject.
    if( isCachedRelation( "ownedByECUserAsContracts" ) ) //$NON-NLS-1$
    {
      return (ECUser) getCachedRelationObject( "ownedByECUserAsContracts" ); //$NON-NLS-1$
    }
    // The owner key takes only environment and usernumber; the contract date is not part of it.
    ECUserPK primaryKey =
      new ECUserPK();
    
    primaryKey.setEnvironment( getEnvironment() );
    primaryKey.setUsernumber( getUsernumber() );
      
    try
    {
      return (ECUser) addCachedRelationObject(
        "ownedByECUserAsContracts", //$NON-NLS-1$
        ((ECUserManager_Impl) ECUserManager_Impl.getInstance( dbd ) ).findByPrimaryKey( primaryKey ) );
    }
    catch( FinderException fe )
    {
      // Nothing is cached when the owner is missing, so the next call queries the database again.
      return null;
    }
  }
  


public BusinessObject ownedByBusinessObject() throws Exception
  {
    BusinessObject owningBusinessObject = null;
        
    // Returns the owning user, or null when none is found.
    if( ( owningBusinessObject = getOwnedByECUserAsContracts( ) ) != null )    { return owningBusinessObject; } 

    return owningBusinessObject;
  }
  

  
  // ----------------------------------------------------------
  // Attribute Set methods
  // ----------------------------------------------------------

  
  public void setEnvironment( int _environment ) throws Exception 
  {
    // The early return skips preSet, so setting an unchanged value neither checks the transaction
    // nor marks the object dirty.
    if( _environment == getEnvironment() )
    {
      return;
    }
  
    // preSet must run before the assignment so the snapshot still holds the old value for update's
    // WHERE clause.
    preSet();
    environment = _environment;
    autoUpdate();
  }
  
  public void setUsernumber( int _usernumber ) throws Exception 
  {
    if( _usernumber == getUsernumber() )
    {
      return;
    }
  
    preSet();
    usernumber = _usernumber;
    autoUpdate();
  }
  
  public void setDate( java.util.Date _date ) throws Exception 
  {
    // Null is replaced by the same default date the initializer assigns, so this setter never
    // leaves the field null.
    if(_date == null)
    {
      _date = java.sql.Date.valueOf("2003-01-01");
    }
    // Compares millisecond values against a copy from getDate, so it works whether the argument is
    // a java.util.Date or a java.sql.Date.
    if(_date.equals(getDate()))
    {
      return;
    }
  
    preSet();
    // Stores a fresh java.sql.Date built from the milliseconds, so later changes to the caller's
    // object do not reach this field.
    date = (_date == null ? null : new java.sql.Date( _date.getTime() ));
    autoUpdate();
  }


  public void setNormhours( java.math.BigDecimal _normhours ) throws Exception 
  {
    if(_normhours == null)
    {
      // Null becomes 0.00 at scale 2; the literal already has scale 2, so setScale does no
      // rounding.
      _normhours = new java.math.BigDecimal("0.00").setScale(2, 6);
    }
    // BigDecimal.equals also compares scale: with the field at 8.00, passing 8.0 counts as a
    // change, so the field is replaced and the object saved although the number is the same.
    if(_normhours.equals(getNormhours()))
    {
      return;
    }
  
    preSet();
    normhours = _normhours;
    autoUpdate();
  }

  /**
   * Same rules as setNormhours: null becomes 0.00 and equality includes scale; days 2 to 7 below
   * follow the same pattern.
   */
  public void setContractHoursDay1( java.math.BigDecimal _contractHoursDay1 ) throws Exception 
  {
    if(_contractHoursDay1 == null)
    {
      _contractHoursDay1 = new java.math.BigDecimal("0.00").setScale(2, 6);
    }
    if(_contractHoursDay1.equals(getContractHoursDay1()))
    {
      return;
    }
  
    preSet();
    contractHoursDay1 = _contractHoursDay1;
    autoUpdate();
  }

  public void setContractHoursDay2( java.math.BigDecimal _contractHoursDay2 ) throws Exception 
  {
    if(_contractHoursDay2 == null)
    {
      _contractHoursDay2 = new java.math.BigDecimal("0.00").setScale(2, 6);
    }
    if(_contractHoursDay2.equals(getContractHoursDay2()))
    {
      return;
    }
  
    preSet();
    contractHoursDay2 = _contractHoursDay2;
    autoUpdate();
  }

  public void setContractHoursDay3( java.math.BigDecimal _contractHoursDay3 ) throws Exception 
  {
    if(_contractHoursDay3 == null)
    {
      _contractHoursDay3 = new java.math.BigDecimal("0.00").setScale(2, 6);
    }
    if(_contractHoursDay3.equals(getContractHoursDay3()))
    {
      return;
    }
  
    preSet();
    contractHoursDay3 = _contractHoursDay3;
    autoUpdate();
  }

  public void setContractHoursDay4( java.math.BigDecimal _contractHoursDay4 ) throws Exception 
  {
    if(_contractHoursDay4 == null)
    {
      _contractHoursDay4 = new java.math.BigDecimal("0.00").setScale(2, 6);
    }
    if(_contractHoursDay4.equals(getContractHoursDay4()))
    {
      return;
    }
  
    preSet();
    contractHoursDay4 = _contractHoursDay4;
    autoUpdate();
  }

  public void setContractHoursDay5( java.math.BigDecimal _contractHoursDay5 ) throws Exception 
  {
    if(_contractHoursDay5 == null)
    {
      _contractHoursDay5 = new java.math.BigDecimal("0.00").setScale(2, 6);
    }
    if(_contractHoursDay5.equals(getContractHoursDay5()))
    {
      return;
    }
  
    preSet();
    contractHoursDay5 = _contractHoursDay5;
    autoUpdate();
  }

  public void setContractHoursDay6( java.math.BigDecimal _contractHoursDay6 ) throws Exception 
  {
    if(_contractHoursDay6 == null)
    {
      _contractHoursDay6 = new java.math.BigDecimal("0.00").setScale(2, 6);
    }
    if(_contractHoursDay6.equals(getContractHoursDay6()))
    {
      return;
    }
  
    preSet();
    contractHoursDay6 = _contractHoursDay6;
    autoUpdate();
  }

  public void setContractHoursDay7( java.math.BigDecimal _contractHoursDay7 ) throws Exception 
  {
    if(_contractHoursDay7 == null)
    {
      _contractHoursDay7 = new java.math.BigDecimal("0.00").setScale(2, 6);
    }
    if(_contractHoursDay7.equals(getContractHoursDay7()))
    {
      return;
    }
  
    preSet();
    contractHoursDay7 = _contractHoursDay7;
    autoUpdate();
  }

  public void setGenerate( String _generate ) throws Exception 
  {
    // After setGenerate(null), getGenerate returns an empty string, not null.
    if(_generate == null)
    {
      _generate = "";
    }
    if(_generate.equals(getGenerate()))
    {
      return;
    }
  
    preSet();
    generate = _generate;
    autoUpdate();
  }

      
  
  

  
  // ------------------------------------------------------------------------
  // Private Field initialisations ( with optional default values )
  // ------------------------------------------------------------------------
  private void initializeTheImplementationClass() throws Exception
  {
        
    // Defaults shared by every constructor and by loadData; the fixed date matches the one setDate
    // uses for null.
    environment                = 0 ;
      
    usernumber                 = 0 ;
        
    date                       = java.sql.Date.valueOf("2003-01-01");
        
    normhours                  = new java.math.BigDecimal("0.00").setScale(2, 6) ;
      
    contractHoursDay1          = new java.math.BigDecimal("0.00").setScale(2, 6) ;
      
    contractHoursDay2          = new java.math.BigDecimal("0.00").setScale(2, 6) ;
      
    contractHoursDay3          = new java.math.BigDecimal("0.00").setScale(2, 6) ;
      
    contractHoursDay4          = new java.math.BigDecimal("0.00").setScale(2, 6) ;
      
    contractHoursDay5          = new java.math.BigDecimal("0.00").setScale(2, 6) ;
      
    contractHoursDay6          = new java.math.BigDecimal("0.00").setScale(2, 6) ;
      
    contractHoursDay7          = new java.math.BigDecimal("0.00").setScale(2, 6) ;
      
    generate                   = "" ;
      
  }
  
  
  // ------------------------------------------------------------------------
  // Additional methods
  // ------------------------------------------------------------------------
  protected void updateDBImage() throws Exception
  {
    // The image object is reused; transactionImage holds its own separate DBImage, so this copy
    // does not change the transaction snapshot.
    if( currentDBImage == null )
    {
      currentDBImage = new DBImage();
    }
  
    currentDBImage.environment                = environment                ;
    currentDBImage.usernumber                 = usernumber                 ;
    currentDBImage.date                       = date                       ;
    currentDBImage.normhours                  = normhours                  ;
    currentDBImage.contractHoursDay1          = contractHoursDay1          ;
    currentDBImage.contractHoursDay2          = contractHoursDay2          ;
    currentDBImage.contractHoursDay3          = contractHoursDay3          ;
    currentDBImage.contractHoursDay4          = contractHoursDay4          ;
    currentDBImage.contractHoursDay5          = contractHoursDay5          ;
    currentDBImage.contractHoursDay6          = contractHoursDay6          ;
    currentDBImage.contractHoursDay7          = contractHoursDay7          ;
    currentDBImage.generate                   = generate                   ;
    // Creates the transaction snapshot from this image only when none exists yet and the provider
    // is transactional; an existing snapshot is kept.
    updateTransactionImage();

  }
  
  
  
  private void autoUpdate() throws Exception
  {
    // Lets the constructors fill fields through the setters without saving.
    if (underConstruction) return;
    
    if ( deleted )
    {
      throw new InvalidStateException ( "ECUserContract is deleted!"  ); //$NON-NLS-1$
    }
      
    // dirty is set before the save decision, so a held or deferred change is still written by a
    // later save.
    dirty = true;
    // deferUpdate runs first, so a deferred object registers with the transaction even when
    // holdUpdate is also set.
    if ( !deferUpdate()
        && !holdUpdate ) save();
  }
  
  public void assureStorage() throws Exception
  {
    // Skipped for stored objects and for objects already waiting in a deferred transaction update.
    // holdUpdate is cleared only for this call and then restored, so a bulk set in progress does
    // not stop the insert.
    if ( !stored && !updateDefered )
    {
      boolean pre = holdUpdate;
      holdUpdate = false;
      autoUpdate();
      holdUpdate = pre;
    }
  }
  
  
  public void delete() throws Exception
  {
    // Deleting twice is a no-op.
    if ( deleted )
      return;
      
    // An object never stored is only flagged as deleted; no SQL runs.
    if ( stored )
    {
      ConnectionProvider provider = getConnectionProvider();
      // Joins the transaction before the delete so commit and rollback are called for this object,
      // and clears the deferred flag.
      if ( !participatingInTransaction
           && provider instanceof AtomicDBTransaction )
      {
        ( (AtomicDBTransaction) provider ).addListener( this );
        participatingInTransaction = true;
        updateDefered = false;
      }
      // Makes sure both images exist so a rollback can restore the values and the stored,
      // not-deleted state.
      if ( currentDBImage == null )
      {
        updateDBImage();
      }
      updateTransactionImage();
      
      // stored is true here, so the getters building the key do not trigger an insert.
      ECUserContractPK key = new ECUserContractPK();
      
      key.setUsernumber( getUsernumber() );
      key.setEnvironment( getEnvironment() );
      key.setDate( getDate() );
      
      ( ( ECUserContractManager_Impl ) ECUserContractManager_Impl.getInstance( dbd ) ).removeByPrimaryKey( key );
    }

    // Set only after the row removal, so if removeByPrimaryKey throws, the object is not marked
    // deleted.
    deleted = true;
  }
  
  public void refreshData () throws Exception
  {
    // Writes pending changes first; otherwise loadData would overwrite them with the database
    // values.
    save();

    // Drops cached relations so they are looked up again after the reload.
    relationalCache = null;
    ResultSet rs = null;
    try
    {
      // stored is true after the save, so getPrimaryKey reads the keys without inserting.
      rs  =  ( (ECUserContractManager_Impl) ECUserContractManager_Impl.getInstance( dbd ) ).getResultSet( ( ECUserContractPK ) getPrimaryKey() ) ;
      loadData( rs );
    }
    catch ( FinderException e )
    {
      // A missing row surfaces as DeletedException.
      throw new DeletedException ( "Deleted by other user" );
    }
    finally
    {
      // A close failure is logged, not thrown, so it does not hide the outcome of the load.
      if( rs != null )
      try
      {
        rs.close();
      }
      catch( Exception e )
      {
        Log.error( e.getMessage() );
      }
    }
  }
  
  


  public int hashCode()
  {
    // Computed once from the key fields present at that moment and then kept, so a later key
    // change does not change the hash. A computed value of 0 is recomputed on every call. The
    // parts after the DBId are separated by underscores: usernumber 12 with environment 3 gives
    // "12_3_" and then the date.
    if( hashCode == 0 )
    {
      try
      {
        // Reads the fields directly rather than through the getters, so hashing an unsaved object
        // does not insert it.
        hashCode = new String( "1618292310_" //$NON-NLS-1$
          + dbd.getDBId()
          + usernumber
          + "_" + environment
          + "_" + date
        ).hashCode();
      }
      catch( Exception e )
      {
        throw new RuntimeException( e.getMessage() );
      }
    }
    
    return hashCode;
  }


  
  /**
   * Same result as getECUserContractDataBean: a new bean filled from the current values.
   */
  public ECUserContractDataBean getDataBean() throws Exception
  {
    return getDataBean( null );
  }
  
  public ECUserContractDataBean getECUserContractDataBean() throws Exception
  {
    return getDataBean( null );
  }
  
  
  /**
   * Fills the given bean, or a new one when null; the key getters may insert an unsaved object
   * first.
   */
  private ECUserContractDataBean getDataBean ( ECUserContractDataBean bean ) throws Exception
  {
    if( bean == null )
    {
      bean = new ECUserContractDataBean();
    }
    bean.setEnvironment( getEnvironment( ) );
    bean.setUsernumber( getUsernumber( ) );
    bean.setDate( getDate( ) );
    bean.setNormhours( getNormhours( ) );
    bean.setContractHoursDay1( getContractHoursDay1( ) );
    bean.setContractHoursDay2( getContractHoursDay2( ) );
    bean.setContractHoursDay3( getContractHoursDay3( ) );
    bean.setContractHoursDay4( getContractHoursDay4( ) );
    bean.setContractHoursDay5( getContractHoursDay5( ) );
    bean.setContractHoursDay6( getContractHoursDay6( ) );
    bean.setContractHoursDay7( getContractHoursDay7( ) );
    bean.setGenerate( getGenerate( ) );
    return bean;
  }
  
  
  public boolean equals( Object object )
  {
    // Equality needs matching key values, the exact same class and the same DBId; any getter
    // failure is rethrown as RuntimeException, and the key getters may insert either object if it
    // is unsaved.
    try
    {
      if ( object == null || !( object instanceof ECUserContract_Impl ) )
        return false;
            
      ECUserContract_Impl bo = (ECUserContract_Impl) object;
            
      if ( bo.getUsernumber() != getUsernumber())
        return false;
      
      if ( bo.getEnvironment() != getEnvironment())
        return false;
      
      // Dates are compared by milliseconds on the copies from getDate; two null dates count as
      // equal.
      if ( bo.getDate() == null )
      {
        if ( getDate() != null )
          return false;
      }
      else if ( !bo.getDate().equals(getDate()))
        return false;
            
      if ( bo.getClass() != this.getClass() )
        return false;
            
      // The same key and class in a different database compares as unequal.
      if ( bo.getDBId() == this.getDBId() )
        return true;
    }
    catch( Exception e )
    {
      throw new RuntimeException( e.getMessage() );
    }
    
    return false;
  }
  
  /**
   * Same as set.
   */
  public void update( ECUserContractDataBean bean ) throws Exception
  {
    set(bean);
  }
  
  public void set( ECUserContractDataBean bean ) throws Exception
  {
    // preSet marks the object dirty here, so the closing autoUpdate saves even when no setter
    // changed anything.
    preSet();
    boolean pre = holdUpdate;
    try
    {
      // Keeps each setter from saving on its own: changing three day values gives one UPDATE
      // instead of three. For an unsaved object the key getters inside the setters still insert
      // through assureStorage.
      holdUpdate = true;
      setEnvironment( bean.getEnvironment( ) );
      setUsernumber( bean.getUsernumber( ) );
      setDate( bean.getDate( ) );
      setNormhours( bean.getNormhours( ) );
      setContractHoursDay1( bean.getContractHoursDay1( ) );
      setContractHoursDay2( bean.getContractHoursDay2( ) );
      setContractHoursDay3( bean.getContractHoursDay3( ) );
      setContractHoursDay4( bean.getContractHoursDay4( ) );
      setContractHoursDay5( bean.getContractHoursDay5( ) );
      setContractHoursDay6( bean.getContractHoursDay6( ) );
      setContractHoursDay7( bean.getContractHoursDay7( ) );
      setGenerate( bean.getGenerate( ) );
    }
    catch( Exception e )
    {
      throw e;
    }
    finally
    {
      // Restores the caller's value whether or not a setter threw.
      holdUpdate = pre;
    }
    // Runs after holdUpdate is restored, so a caller that had set holdUpdate itself still
    // suppresses this save.
    autoUpdate();
  }
  
  public void save() throws Exception
  {
    if ( deleted )
      throw new InvalidStateException ( -1 , "ECUserContract is deleted!"  ); //$NON-NLS-1$

     // A new object is inserted; a stored one is updated only when dirty, so two saves in a row
     // run at most one UPDATE.
     if ( !stored )
      insert();
    else
    {
      if ( dirty )
        update();
    }

    // Clearing the flag lets the next change register with the transaction again through
    // deferUpdate.
    updateDefered = false;
  }
  
  private void update() throws Exception
  {
    final ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    final DBConnection dbc;
    
    if( provider instanceof AtomicDBTransaction )
    {
      // In a transaction the connection comes from the transaction for this object, so the UPDATE
      // belongs to it.
      dbc = ( (AtomicDBTransaction) provider ).getConnectionForUpdate( this );
    }
    else
    {
      dbc = provider.getConnection();
    }
    
    // The WHERE values come from the snapshot of the row as last read or written, not from the
    // current fields.
    DBImage image = currentDBImage;
    // Key under which the connection keeps the prepared statement; the SQL text is built only when
    // this connection does not have it yet.
    final StringBuffer key = new StringBuffer ( "nl.quarara.timeconnect.db.ECUserContract.save" ); //$NON-NLS-1$
    
    try
    {
      PreparedStatement prep = dbc.getPreparedStatement ( key.toString() );
      if ( prep == null )
      {
        // Sets all twelve columns and matches the row on all twelve old values, so any column
        // changed elsewhere since the snapshot makes the statement match no row.
        prep = dbc.getPreparedStatement (
            key.toString(),
            
            " UPDATE " + provider.getPrefix() + pmd.getTableName( provider ) + " SET "  //$NON-NLS-1$//$NON-NLS-2$
                + pmd.getFieldName( "environment", provider ) + " = ? , " //$NON-NLS-1$ 
                + pmd.getFieldName( "usernumber", provider ) + " = ? , " //$NON-NLS-1$ 
                + pmd.getFieldName( "date", provider ) + " = ? , " //$NON-NLS-1$ 
                + pmd.getFieldName( "normhours", provider ) + " = ? , " //$NON-NLS-1$ 
                + pmd.getFieldName( "contractHoursDay1", provider ) + " = ? , " //$NON-NLS-1$ 
                + pmd.getFieldName( "contractHoursDay2", provider ) + " = ? , " //$NON-NLS-1$ 
                + pmd.getFieldName( "contractHoursDay3", provider ) + " = ? , " //$NON-NLS-1$ 
                + pmd.getFieldName( "contractHoursDay4", provider ) + " = ? , " //$NON-NLS-1$ 
                + pmd.getFieldName( "contractHoursDay5", provider ) + " = ? , " //$NON-NLS-1$ 
                + pmd.getFieldName( "contractHoursDay6", provider ) + " = ? , " //$NON-NLS-1$ 
                + pmd.getFieldName( "contractHoursDay7", provider ) + " = ? , " //$NON-NLS-1$ 
                + pmd.getFieldName( "generate", provider ) + " = ? " //$NON-NLS-1$ 

  +  " WHERE " //$NON-NLS-1$
          + pmd.getFieldName( "environment", provider ) + " = ? "  //$NON-NLS-1$ 
           + " AND "  //$NON-NLS-1$
         + pmd.getFieldName( "usernumber", provider ) + " = ? "  //$NON-NLS-1$ 
           + " AND " + pmd.getFieldName( "date", provider ) + " = ? " //$NON-NLS-1$ 
           + " AND " + pmd.getFieldName( "normhours", provider ) + " = ? " //$NON-NLS-1$ 
           + " AND " + pmd.getFieldName( "contractHoursDay1", provider ) + " = ? " //$NON-NLS-1$ 
           + " AND " + pmd.getFieldName( "contractHoursDay2", provider ) + " = ? " //$NON-NLS-1$ 
           + " AND " + pmd.getFieldName( "contractHoursDay3", provider ) + " = ? " //$NON-NLS-1$ 
           + " AND " + pmd.getFieldName( "contractHoursDay4", provider ) + " = ? " //$NON-NLS-1$ 
           + " AND " + pmd.getFieldName( "contractHoursDay5", provider ) + " = ? " //$NON-NLS-1$ 
           + " AND " + pmd.getFieldName( "contractHoursDay6", provider ) + " = ? " //$NON-NLS-1$ 
           + " AND " + pmd.getFieldName( "contractHoursDay7", provider ) + " = ? " //$NON-NLS-1$ 
           + " AND " + pmd.getFieldName( "generate", provider ) + " = ? " //$NON-NLS-1$ 

        );
      }
      // Parameters 1 to 12 carry the new values and 13 to 24 the snapshot values, each in the
      // column order of the SQL text; reordering either side breaks the statement.
      int parmIndex = 1;

      prep.setObject( parmIndex++, new Integer(environment)                , mapping.getJDBCTypeFor( "int" ) ); //$NON-NLS-1$
      prep.setObject( parmIndex++, new Integer(usernumber)                 , mapping.getJDBCTypeFor( "int" ) ); //$NON-NLS-1$
      prep.setObject( parmIndex++, date                       , mapping.getJDBCTypeFor( "Date" ) ); //$NON-NLS-1$
      // Decimals are bound with scale 2, matching the defaults.
      prep.setObject( parmIndex++, normhours                  , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( parmIndex++, contractHoursDay1          , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( parmIndex++, contractHoursDay2          , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( parmIndex++, contractHoursDay3          , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( parmIndex++, contractHoursDay4          , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( parmIndex++, contractHoursDay5          , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( parmIndex++, contractHoursDay6          , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( parmIndex++, contractHoursDay7          , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( parmIndex++, generate                   , mapping.getJDBCTypeFor( "String" ) ); //$NON-NLS-1$

      
      prep.setObject( parmIndex++, new Integer(image.environment)                , mapping.getJDBCTypeFor( "int" ) ); //$NON-NLS-1$
      prep.setObject( parmIndex++, new Integer(image.usernumber)                 , mapping.getJDBCTypeFor( "int" ) ); //$NON-NLS-1$
      prep.setObject( parmIndex++, image.date                       , mapping.getJDBCTypeFor( "Date" ) ); //$NON-NLS-1$
      prep.setObject( parmIndex++, image.normhours                  , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( parmIndex++, image.contractHoursDay1          , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( parmIndex++, image.contractHoursDay2          , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( parmIndex++, image.contractHoursDay3          , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( parmIndex++, image.contractHoursDay4          , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( parmIndex++, image.contractHoursDay5          , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( parmIndex++, image.contractHoursDay6          , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( parmIndex++, image.contractHoursDay7          , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( parmIndex++, image.generate                   , mapping.getJDBCTypeFor( "String" ) ); //$NON-NLS-1$
      
      // n is the number of rows the statement changed; 0 means the row no longer holds the
      // snapshot values.
      int n = prep.executeUpdate();
      if ( n == 0 )
      {
        // When a transaction snapshot exists, both the image and the fields go back to it before
        // the conflict is reported.
        rollback ( true );
        throw new UpdateException ( "ECUserContract modified by other user!" , this); //$NON-NLS-1$
      }

      // The values just written become the snapshot for the next update's WHERE clause.
      updateDBImage();
      dirty = false;
      stored = true;
      // Joining after a successful write lets commit or rollback reach this object.
      if( provider instanceof AtomicDBTransaction && !participatingInTransaction )
      {
        ( (AtomicDBTransaction) provider ).addListener( this );
        participatingInTransaction = true;
      }
    }
    catch( Exception e )
    {
      // JSQL exceptions are rethrown without logging; any other failure is logged and rethrown.
      if ( !( e instanceof JSQLException ) )
      {
        Log.error( e.getMessage() );
      }
      throw e;
    }
    finally
    {
      // The connection is returned on success and on failure alike.
      provider.returnConnection( dbc );
    }
  }
  
  private void insert() throws Exception
  {
    final ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    
    final DBConnection dbc;
    if( provider instanceof AtomicDBTransaction )
    {
      dbc = ( (AtomicDBTransaction) provider ).getConnectionForUpdate( this );
    }
    else
    {
      dbc = provider.getConnection();
    }
    // Set before the insert so a call back into assureStorage during it does not start a second
    // insert; both catch blocks reset it to false.
    stored = true;
    
    try
    {
      // Looked up by key on this connection first; the INSERT text is prepared only when missing.
      PreparedStatement prep = dbc.getPreparedStatement( "nl.quarara.timeconnect.db.ECUserContract.insert" ); //$NON-NLS-1$
      if ( prep == null )
      {
        prep = dbc.getPreparedStatement (
          "nl.quarara.timeconnect.db.ECUserContract.insert", //$NON-NLS-1$
          "INSERT INTO " + provider.getPrefix() + pmd.getTableName( provider ) + " ( " //$NON-NLS-1$ //$NON-NLS-2$
            + pmd.getFieldName( "environment",                provider  ) + ", " //$NON-NLS-1$
            + pmd.getFieldName( "usernumber",                 provider  ) + ", " //$NON-NLS-1$
            + pmd.getFieldName( "date",                       provider  ) + ", " //$NON-NLS-1$
            + pmd.getFieldName( "normhours",                  provider  ) + ", " //$NON-NLS-1$
            + pmd.getFieldName( "contractHoursDay1",          provider  ) + ", " //$NON-NLS-1$
            + pmd.getFieldName( "contractHoursDay2",          provider  ) + ", " //$NON-NLS-1$
            + pmd.getFieldName( "contractHoursDay3",          provider  ) + ", " //$NON-NLS-1$
            + pmd.getFieldName( "contractHoursDay4",          provider  ) + ", " //$NON-NLS-1$
            + pmd.getFieldName( "contractHoursDay5",          provider  ) + ", " //$NON-NLS-1$
            + pmd.getFieldName( "contractHoursDay6",          provider  ) + ", " //$NON-NLS-1$
            + pmd.getFieldName( "contractHoursDay7",          provider  ) + ", " //$NON-NLS-1$
            + pmd.getFieldName( "generate",                   provider  ) + ")" //$NON-NLS-1$
          + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?)" //$NON-NLS-1$
        );
      }

      // Positions follow the column list order of the INSERT text.
      prep.setObject( 1, new Integer(environment)                 , mapping.getJDBCTypeFor( "int" ) ); //$NON-NLS-1$
      prep.setObject( 2, new Integer(usernumber)                  , mapping.getJDBCTypeFor( "int" ) ); //$NON-NLS-1$
      prep.setObject( 3, date                        , mapping.getJDBCTypeFor( "Date" ) ); //$NON-NLS-1$
      prep.setObject( 4, normhours                   , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( 5, contractHoursDay1           , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( 6, contractHoursDay2           , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( 7, contractHoursDay3           , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( 8, contractHoursDay4           , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( 9, contractHoursDay5           , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( 10, contractHoursDay6           , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( 11, contractHoursDay7           , mapping.getJDBCTypeFor( "BigDecimal" ), 2 ); //$NON-NLS-1$
      prep.setObject( 12, generate                    , mapping.getJDBCTypeFor( "String" ) ); //$NON-NLS-1$

      prep.executeUpdate();
     
      // stored is false while the image is taken, so a transaction snapshot first created here
      // records the object as unsaved; a later rollback then resets it to unsaved and removes it
      // from the persistence cache.
      stored = false;
      updateDBImage();
      stored = true;
      dirty = false;
      // Enters the persistence manager's cache only after the row exists.
      DBPersistenceManager.cache( this );
      if( provider instanceof AtomicDBTransaction && !participatingInTransaction )
      {
        ( (AtomicDBTransaction) provider ).addListener( this );
        participatingInTransaction = true;
      }
    }
    catch( CreateException e )
    {
      // CreateException is rethrown without logging; other failures below are logged first.
      stored = false;
      throw e;
    }
    catch( Exception e )
    {
      stored = false;
      Log.error( e.getMessage() );
      throw e;
    }
    finally
    {
      provider.returnConnection( dbc );
    }
  }

  
  

  

  public void preSet() throws Exception
  {
    // Construction skips all checks and bookkeeping.
    if( underConstruction )
    {
      return;
    }
    
    // Refuses changes when the provider is a transaction that has not been started.
    validateProvider();
    
    // Takes the first snapshot of a stored object before any field changes; an unsaved object gets
    // its snapshot from insert instead.
    if (currentDBImage == null && stored)
    { 
      updateDBImage();
    }
    dirty = true;
  }
  
  private void validateProvider() throws Exception
  {
    ConnectionProvider provider  = getConnectionProvider();

    // Providers that are not an AtomicDBTransaction pass without any check.
    if ( provider instanceof AtomicDBTransaction
    && !( ( AtomicDBTransaction ) provider ).isActive() )
    {
      throw new Exception ( "Current transaction set but not active! Start transaction before modifying BusinessObjects!"); //$NON-NLS-1$
    }
  }
  
  protected void updateTransactionImage() throws Exception
  {
    updateTransactionImage( false );
  }
  
  protected void updateTransactionImage( boolean forse ) throws Exception
  {
    ConnectionProvider provider  = getConnectionProvider();
    
    // Only transactional providers keep a snapshot. Without forse an existing snapshot stays,
    // holding the state from when the object first joined; commit passes true to move it to the
    // committed state. currentDBImage must be set whenever this copies.
    if ( ( transactionImage == null
      || forse ) 
      && 
     provider instanceof AtomicDBTransaction )
    {
      if ( transactionImage == null ) 
         transactionImage = new TransactionImage();
     
      if ( transactionImage.dbImage == null ) 
         transactionImage.dbImage = new DBImage();

      transactionImage.dbImage.environment                = currentDBImage.environment                ;
      transactionImage.dbImage.usernumber                 = currentDBImage.usernumber                 ;
      transactionImage.dbImage.date                       = currentDBImage.date                       ;
      transactionImage.dbImage.normhours                  = currentDBImage.normhours                  ;
      transactionImage.dbImage.contractHoursDay1          = currentDBImage.contractHoursDay1          ;
      transactionImage.dbImage.contractHoursDay2          = currentDBImage.contractHoursDay2          ;
      transactionImage.dbImage.contractHoursDay3          = currentDBImage.contractHoursDay3          ;
      transactionImage.dbImage.contractHoursDay4          = currentDBImage.contractHoursDay4          ;
      transactionImage.dbImage.contractHoursDay5          = currentDBImage.contractHoursDay5          ;
      transactionImage.dbImage.contractHoursDay6          = currentDBImage.contractHoursDay6          ;
      transactionImage.dbImage.contractHoursDay7          = currentDBImage.contractHoursDay7          ;
      transactionImage.dbImage.generate                   = currentDBImage.generate                   ;
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }
  
  public void rollback( boolean includeBOFields  ) throws Exception 
  {
    // Cached relations and the deferred flag are cleared even when there is no snapshot to
    // restore.
    if ( relationalCache != null ) relationalCache.clear();
    updateDefered = false;
    if ( transactionImage == null ) return;
     
    // Restores the image used by update's WHERE clause; the fields themselves are restored only
    // when includeBOFields is true.
    currentDBImage.environment                = transactionImage.dbImage.environment                ;
    currentDBImage.usernumber                 = transactionImage.dbImage.usernumber                 ;
    currentDBImage.date                       = transactionImage.dbImage.date                       ;
    currentDBImage.normhours                  = transactionImage.dbImage.normhours                  ;
    currentDBImage.contractHoursDay1          = transactionImage.dbImage.contractHoursDay1          ;
    currentDBImage.contractHoursDay2          = transactionImage.dbImage.contractHoursDay2          ;
    currentDBImage.contractHoursDay3          = transactionImage.dbImage.contractHoursDay3          ;
    currentDBImage.contractHoursDay4          = transactionImage.dbImage.contractHoursDay4          ;
    currentDBImage.contractHoursDay5          = transactionImage.dbImage.contractHoursDay5          ;
    currentDBImage.contractHoursDay6          = transactionImage.dbImage.contractHoursDay6          ;
    currentDBImage.contractHoursDay7          = transactionImage.dbImage.contractHoursDay7          ;
    currentDBImage.generate                   = transactionImage.dbImage.generate                   ;
    
    if ( includeBOFields )
    {
      environment                = transactionImage.dbImage.environment                ;
      usernumber                 = transactionImage.dbImage.usernumber                 ;
      date                       = transactionImage.dbImage.date                       ;
      normhours                  = transactionImage.dbImage.normhours                  ;
      contractHoursDay1          = transactionImage.dbImage.contractHoursDay1          ;
      contractHoursDay2          = transactionImage.dbImage.contractHoursDay2          ;
      contractHoursDay3          = transactionImage.dbImage.contractHoursDay3          ;
      contractHoursDay4          = transactionImage.dbImage.contractHoursDay4          ;
      contractHoursDay5          = transactionImage.dbImage.contractHoursDay5          ;
      contractHoursDay6          = transactionImage.dbImage.contractHoursDay6          ;
      contractHoursDay7          = transactionImage.dbImage.contractHoursDay7          ;
      generate                   = transactionImage.dbImage.generate                   ;
    }
    // The stored and deleted flags return to the snapshot, so an object deleted in this
    // transaction becomes usable again.
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    // The object must rejoin through a later write or delete to be notified again.
    participatingInTransaction = false;
    if( ! stored )
    {
      // An object the snapshot records as unsaved is removed from the persistence cache.
      DBPersistenceManager.removeFromCache( this );
    }
  }
  
  public void commit() throws Exception 
  {
    // A deleted object leaves the persistence cache; otherwise the forced snapshot makes the
    // committed values the point a later rollback returns to.
    if( deleted )
    {
      DBPersistenceManager.removeFromCache( this );
    }
    else
    {
      if ( currentDBImage == null )
      {
        updateDBImage();
      }
      updateTransactionImage( true );
    }
    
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
  
  
  protected boolean deferUpdate() throws Exception
  {
    // Deferral applies only when configured and only for a transactional provider.
    if ( !deferUpdates ) return false;
    
    // Registers with the transaction once; later calls return the flag without registering again,
    // and a true result makes autoUpdate skip the save.
    if ( !updateDefered )
    {
      ConnectionProvider provider  =  getConnectionProvider();
      if( provider instanceof AtomicDBTransaction )
      {
        ( (AtomicDBTransaction) provider ).setDeferedForUpdate( this );
        updateDefered = true;
      }
    }

    return updateDefered;
  }
  
  
  protected boolean isCachedRelation ( String relation ) 
  {
    // Checks key presence only, so a cached entry counts even when its object was since deleted;
    // getCachedRelationObject filters those.
    return ( relationalCache == null ) ? false : relationalCache.containsKey ( relation );
  }
  
  

  public Object addCachedRelationObject( String relation, Object object )
  {
    // With caching off the object is returned without being kept.
    if( ! cacheRelations )
    {
      return object;
    }
   
    if ( relationalCache == null ) relationalCache = new HashMap();
    
    if ( object instanceof ArrayListImpl )
    {
      ( (ArrayListImpl) object ).fixate();
    }
    relationalCache.put ( relation, object );
    return object;
  }
  
  

  protected Object getCachedRelationObject( String relation )
  {
    if( relationalCache == null )
    {
      return null;
    }

    Object o = relationalCache.get( relation );
    // A deleted single object comes back as null.
    if ( o instanceof BusinessObject_Impl )
    {
      return ( ( (BusinessObject_Impl) o ).isDeleted() ) ? null : o;
    }
    else if ( o instanceof ArrayListImpl )
    {
      // Lists come back as a copy from getBaseCopy with deleted entries removed; other values are
      // returned as stored.
      ArrayList l = ( (ArrayListImpl) o ).getBaseCopy();
      int i = 0;
      BusinessObject_Impl bo;
      while ( i < l.size() )
      {
        bo = (BusinessObject_Impl) l.get( i );
        // The decrement cancels the following increment after a removal: for a deleted a followed
        // by b, a is removed at index 0 and the next check is b, now at index 0.
        if( bo.isDeleted() ) l.remove( i-- );
        i++;
      }
      return l;
    }
    else
    {
      return o;
    }
  }
  

  public void clearCachedRelation( String relation )
  {
    // Forces the next lookup of this relation to query again.
    if ( relationalCache != null ) relationalCache.remove( relation );
  }
  
  
  /**
   * Plain holder of the twelve column values; copying between images copies references.
   */
  private static final class DBImage implements Serializable
  {
    private int                      environment                ; 
    private int                      usernumber                 ; 
    private java.sql.Date              date                       ; 
    private java.math.BigDecimal          normhours                  ; 
    private java.math.BigDecimal          contractHoursDay1          ; 
    private java.math.BigDecimal          contractHoursDay2          ; 
    private java.math.BigDecimal          contractHoursDay3          ; 
    private java.math.BigDecimal          contractHoursDay4          ; 
    private java.math.BigDecimal          contractHoursDay5          ; 
    private java.math.BigDecimal          contractHoursDay6          ; 
    private java.math.BigDecimal          contractHoursDay7          ; 
    private String                   generate                   ; 
  }


  /**
   * Pairs the snapshot values with the stored and deleted flags so rollback can restore the
   * object's whole persistence state.
   */
  private static final class TransactionImage implements Serializable
  {
    private DBImage dbImage;
    boolean         stored;
    boolean         deleted;
  }
  
  

  public String getDay() throws Exception {
    // Weekday of the date in the default time zone, where Calendar numbers Sunday as 1 through
    // Saturday as 7, turned into a name by TimeConnectConstBOAdapter and then translated; getDate
    // may insert an unsaved object first.
    Calendar cal = Calendar.getInstance();
    cal.setTime(getDate());
    return TranslationHelperImpl.getInstance().translate(TimeConnectConstBOAdapter.convertCalendar_DayToTCName(cal.get(Calendar.DAY_OF_WEEK), false));
    
  }
 public int getWeekNr() throws Exception {
    Calendar cal = Calendar.getInstance();
    cal.setTime(getDate());
    // WEEK_OF_YEAR depends on the default locale's first day of week and minimal days in the first
    // week, so one date can give different numbers under different locales.
    return cal.get(Calendar.WEEK_OF_YEAR);
    
  }
}
