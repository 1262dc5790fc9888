package nl.quarara.timeconnect.db.impl;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import nl.quarara.esp.language.TranslationHelperImpl;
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
import nl.quarara.timeconnect.admin.boadapters.TimeConnectConstBOAdapter;
import nl.quarara.timeconnect.db.ECHoliday;
import nl.quarara.timeconnect.db.ECHolidayDataBean;
import nl.quarara.timeconnect.db.ECHolidayPK;

import org.w3c.dom.DOMImplementation;

/**
 * Bean implementation of the nl.quarara.timeconnect.db.ECHoliday interface. DO NOT USE the
 * constructors directly!
 */

public class ECHoliday_Impl implements ECHoliday, BusinessObject_Impl, DBTransactionListener
{
  private static final String APPLICATION = "tc";
  private static final PersistenceMetaData pmd = PersistenceMetaDataECHoliday.getInstance();

  private static final AttributeAccessor generalAccessor = new AttributeAccessor();

	private static final class DBImage implements Serializable
  {
    private int environment;
    private int year;
    private java.sql.Date date;
    private String description;
    private boolean mutations;
  }

	private static final class TransactionImage implements Serializable
  {
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }
  
  protected static final boolean verbose = Log.debug();

  protected static final DOMImplementation domImplementation = 
    DBConfig.getDOMImplementation();
  
  protected final static boolean autoUpdate = true;

  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
  
  protected boolean updateDefered;
  protected boolean holdUpdate;
  protected boolean dirty;
	protected boolean stored;
	protected boolean deleted;
	protected boolean underConstruction;
  protected boolean participatingInTransaction;
  protected int hashCode;
  protected transient HashMap relationalCache;
  private TransactionImage transactionImage;
  private DBImage currentDBImage;
  
	protected DBData dbd;	
  protected int environment;
  protected int year;
  protected java.sql.Date date;
  protected String description;
  protected boolean mutations;
  
  /**
   * Creates an object for the default database of the application. Do not call this
   * constructor directly!
   */
  protected ECHoliday_Impl() throws Exception
  {
    this(DBData.getDefaultDBData( APPLICATION));
  }

  /**
   * Creates an object with default values. Do not call this constructor directly!
   */
  protected ECHoliday_Impl(final DBData _dbd) throws Exception
  {
    this.dbd = _dbd;
    initializeTheImplementationClass();
  }
  
  /**
   * Creates an object with the given primary key values. Do not call this constructor directly!
   */
	protected ECHoliday_Impl( final DBData _dbd, final int _environment, final int _year, final java.util.Date _date) throws Exception
  {
    this.dbd = _dbd;
    initializeTheImplementationClass();
    try
    {
      // While this flag is set, preSet and autoUpdate return at once, so the setters below neither
      // need an active transaction nor write to the database.
      this.underConstruction = true;
      setEnvironment( _environment);
      setYear( _year);
      setDate( _date);
    }
    finally
    {
      this.underConstruction = false;
    }
	}
  
  /**
   * Creates an object with the values of the given ECHolidayDataBean. Do not call this
   * constructor directly!
   */
  protected ECHoliday_Impl(final DBData _dbd, final ECHolidayDataBean bean) throws Exception
  {
    this.dbd = _dbd;
    // The class name must match exactly, so a subclass of the data bean is rejected even though it
    // would pass the parameter type.
    if ( !bean.getClass().getName().equals( "nl.quarara.timeconnect.db.ECHolidayDataBean"))
    { 
      throw new IllegalArgumentException( "JSQL: Tried to instantiate ECHoliday with " + 
      bean.getClass().getName() + "!! Use nl.quarara.timeconnect.db.ECHolidayDataBean instead !");
    }

    initializeTheImplementationClass();
    try
    {
      this.underConstruction = true;
      setEnvironment( bean.getEnvironment());
      setYear( bean.getYear());
      setDate( bean.getDate());
      setDescription( bean.getDescription());
      setMutations( bean.getMutations());
    }
    finally
    {
      this.underConstruction = false;
    }
  }
        
  /**
   * Creates a stored object from the current row of the ResultSet.
   * Do not call this constructor directly!
   */
  public ECHoliday_Impl(final DBData _dbd, final ResultSet rs) throws Exception
  {
    this.dbd = _dbd;
    // loadData first resets every attribute to its default and then reads each column, under the
    // name the metadata gives for this provider.
    loadData(rs);
    this.stored = true;
  }
        
  /**
   * Set instance variables to the state contained in the ResultSet.
   */
  public void loadData( final ResultSet rs) throws Exception
  {
    initializeTheImplementationClass();
    
   
    final ConnectionProvider provider = getConnectionProvider();
      

        
        
        
        
        this.environment = ( rs.getInt( pmd.getFieldName( "environment", provider)));
        this.year = ( rs.getInt( pmd.getFieldName( "year", provider)));
        this.date = ( rs.getDate( pmd.getFieldName( "date", provider)));
        this.description = ( rs.getString( pmd.getFieldName( "description", provider)));
        this.mutations = ( rs.getBoolean( pmd.getFieldName( "mutations", provider)));
        
        
    // The database image is dropped after a load; preSet rebuilds it from the loaded values before
    // the first change.
    currentDBImage = null;
  }
  
  protected ConnectionProvider getConnectionProvider() throws Exception
  {
    return DBPersistenceManager.getConnectionProvider( dbd);

  }
  
  /**
   * Get primary key.
   */
	public Object getPrimaryKey() throws Exception
  {
    final nl.quarara.timeconnect.db.ECHolidayPK pk = new nl.quarara.timeconnect.db.ECHolidayPK();
    pk.setEnvironment( getEnvironment());
    pk.setYear( getYear());
    pk.setDate( getDate());
        return pk;
  }
    
        /**
   * Get EnvironmentCode
   */
      public int getEnvironment() throws Exception
    {
    // On a new object this may insert the row right away, unless the update is deferred or the
    // object is under construction.
    assureStorage();
      return this.environment;
    }
  
        /**
   * Get Year
   */
      public int getYear() throws Exception
    {
    assureStorage();
      return this.year;
    }
  
        /**
   * Get Date
   */
      public java.util.Date getDate() throws Exception
    {
    assureStorage();
        // Hands out a copy, so a caller changing the returned Date does not change this object.
        return date == null ? null : new java.util.Date( date.getTime());
    }
  
        /**
   * Get Description
   */
      public String getDescription() throws Exception
    {
      return this.description;
    }
  
        /**
   * Get Mutations
   */
      public boolean getMutations() throws Exception
    {
      return this.mutations;
    }
  
        /**
   * Set EnvironmentCode
   */
  public void setEnvironment( final int _environment) throws Exception
  {
    // The equality check goes through the getter, so on an unstored object it can insert the row
    // with the old values before this change is written as an update.
    if ( _environment == getEnvironment())
    {
      return;
    }
    preSet();
    this.environment = _environment;
    autoUpdate();
  }
            
        /**
   * Set Year
   */
  public void setYear( final int _year) throws Exception
  {
    if ( _year == getYear())
    {
      return;
    }
    preSet();
    this.year = _year;
    autoUpdate();
  }
            
        /**
   * Set Date
   */
  public void setDate( java.util.Date _date) throws Exception
  {
    if ( _date == null)
    {
      // A null date is stored as 0001-01-01, the same as the default, so the field never holds
      // null through this setter.
      _date = java.sql.Date.valueOf( "0001-01-01");
    }
    if ( _date.equals( getDate()))
    {
      return;
    }
    preSet();
    // Keeps its own java.sql.Date copy, so later changes to the caller's Date do not leak in.
    this.date = _date == null ? null : new java.sql.Date( _date.getTime());
    autoUpdate();
  }
            
        /**
   * Set Description
   */
  public void setDescription( String _description) throws Exception
  {
    if ( _description == null)
    {
      // A null description is stored as an empty string, matching the default.
      _description = "";
    }
    if ( _description.equals( getDescription()))
    {
      return;
    }
    preSet();
    this.description = _description;
    autoUpdate();
  }
            
        /**
   * Set Mutations
   */
  public void setMutations( final boolean _mutations) throws Exception
  {
    if ( _mutations == getMutations())
    {
      return;
    }
    preSet();
    this.mutations = _mutations;
    autoUpdate();
  }
            /**
   * Sets all attributes to their default values.
   */
  private void initializeTheImplementationClass() throws Exception
  {
     

        this.environment = 0;
        this.year = 0;
        this.date = java.sql.Date.valueOf( "0001-01-01");
        this.description = "";
        this.mutations = false;
  }  
      
  protected void updateDBImage() throws Exception
  {
    if ( this.currentDBImage == null)
    {
      this.currentDBImage = new DBImage();
    }
    

        this.currentDBImage.environment = this.environment;
        this.currentDBImage.year = this.year;
        this.currentDBImage.date = this.date;
        this.currentDBImage.description = this.description;
        this.currentDBImage.mutations = this.mutations;
        
        updateTransactionImage();
  }
  
  private void autoUpdate() throws Exception
  {
    // Constructors set attributes under this flag, so building an object never writes to the
    // database.
    if ( underConstruction) return;

    if ( this.deleted)
    {
      throw new InvalidStateException( "ECHoliday is deleted!");
    }
    this.dirty = true;
    // Writes at once unless the write is deferred to the transaction or held by set(bean), which
    // saves once at the end.
    if ( !deferUpdate() && !this.holdUpdate)
    {
      save();
    }
  }
  
  /**
   * Makes sure a new object is stored, unless its update has been deferred.
   */
  public void assureStorage() throws Exception
  {
    if ( this.stored || this.updateDefered)
    {
      return;
    }
    // The hold flag is cleared only for this call so a pending insert is not suppressed, and is
    // then restored.
    final boolean pre = this.holdUpdate;
    this.holdUpdate = false;
    autoUpdate();
    this.holdUpdate = pre;
  }
  
  /**
   * Deletes this object. If it is stored, it is removed from the database by primary key
   * through the ECHolidayManager.
   */
  public void delete() throws Exception
  {
    if ( deleted)
    {
      return;
    }
    // An unstored object is only flagged as deleted; a stored one joins the transaction first so a
    // rollback can restore it.
    if ( this.stored)
    {
      final ConnectionProvider provider = getConnectionProvider();
      if ( !participatingInTransaction && provider instanceof AtomicDBTransaction)
      {
        (( AtomicDBTransaction) provider).addListener( this);
        participatingInTransaction = true;
        updateDefered = false;
      }
      final nl.quarara.timeconnect.db.ECHolidayPK pk = new nl.quarara.timeconnect.db.ECHolidayPK();
      pk.setEnvironment( getEnvironment());
      pk.setYear( getYear());
      pk.setDate( getDate());
      (( nl.quarara.timeconnect.db.impl.ECHolidayManager_Impl)
       nl.quarara.timeconnect.db.impl.ECHolidayManager_Impl.getInstance( dbd)).removeByPrimaryKey( pk);
    }
    // From here on autoUpdate and save throw InvalidStateException, and a second delete does
    // nothing.
    deleted = true;
  } 

  /**
   * Refresh this object with data from database. Makes sure that any pending changes are written
   * to the database first.
   */
	public void refreshData() throws Exception
  {
    // Pending changes are written first, or the reload would overwrite them.
    save();
    relationalCache = null;
    ResultSet rs = null;
    try
    {
      rs = (( ECHolidayManager_Impl) 
        ECHolidayManager_Impl.getInstance(dbd)).getResultSet((ECHolidayPK)getPrimaryKey());
      loadData(rs);
    }  
    catch ( FinderException e) 
    {
      // No row for the primary key means another user removed it.
      throw new DeletedException("Deleted by other user");
    }
    finally
    {
      if (rs!= null)
      {
        try
        {
          rs.close();
        }
        catch ( final Exception e)
        {
          Log.error( e.getMessage());
        }
      }
    }
  }
  
  /**
   * Hashcode based on the database id and the primary key values.
   * @return the hashcode of this object.
   */
  public int hashCode()
  {
    // Zero means not yet computed. The value is kept, so later changes to environment, year or
    // date do not change it.
    if ( hashCode == 0)
    {
			try
      {
        // The DB id and environment are joined with no separator: dbId 1 with environment 23
        // and dbId 12 with environment 3 give the same text, so equal hashes do not imply
        // equal objects. Underscores separate environment, year and date.
        hashCode = new String(
          "1594346591_"+
          dbd.getDBId()+
          environment+"_"+
          year+"_"+
          date
        ).hashCode();
      }
      catch ( final Exception e)
      {
        throw new RuntimeException( e.getMessage());
      }
    }
    return hashCode;
  }
  
  /**
   * Returns a data bean containing the data for this business object.
   * @return a data bean containing the data for this business object.
   * @throws Exception in case of a framework (roughly JSQLException) or application exception.
   */
  public ECHolidayDataBean getDataBean() throws Exception
  {
    return getDataBean(null);
  }
  
      	    
  /**
   * Returns a ECHolidayDataBean containing the data for this business object.
   * @return a ECHolidayDataBean containing the data for this business object.
   * @throws Exception in case of a framework (roughly JSQLException) or application exception.
   */
  public ECHolidayDataBean getECHolidayDataBean() throws Exception
  {
    return getDataBean(null);
  }
  
  /**
   * Returns a ECHolidayDataBean containing the data for this business object. If the input parameter
   * bean is not null, the data is inserted into this object before it is returned. If bean is null,
   * a new one is instantiated.
   * 
   * @see nl.quarara.timeconnect.db.ECHolidayDataBean
   */
  private ECHolidayDataBean getDataBean( ECHolidayDataBean bean) throws Exception
  {
    if ( bean == null)
    {
      bean = new ECHolidayDataBean();
    }
			 
    bean.setEnvironment( getEnvironment());
    bean.setYear( getYear());
    bean.setDate( getDate());
    bean.setDescription( getDescription());
    bean.setMutations( getMutations());
    return bean;
  }
  
  /**
   *	Returns true if this object equals object and it is a ECHoliday_Impl 
   * with the same primary key, of the same type and from the same database; 
   *	false otherwise.
   *	Note the use of 'instanceof'.  This method will also return false 
	 * if object is null
	 * or if it is another implementation than the interface.
   */
  public boolean equals( Object object)
  {
    try
    {
      if ( object == null || !(object instanceof ECHoliday_Impl))
      {
        return false;
      }
      final ECHoliday_Impl bo = ( ECHoliday_Impl) object;
			 
      // Only the key fields, the class and the database id are compared; description and mutations
      // are ignored.
      if ( bo.getEnvironment() != getEnvironment()) return false;
      if ( bo.getYear() != getYear()) return false;
      if ( bo.getDate() == null)
      {
        if ( getDate() != null) return false;
      }
      else
      {
        if ( !bo.getDate().equals( getDate())) return false;
      }
      if ( bo.getClass() != getClass())
      {
        return false;
      }
			if ( bo.getDBId() == getDBId())
      {
        return true;
      }
      return false;
    }
    catch ( final Exception e)
		{
      throw new RuntimeException( e.getMessage());
		}
  }
    
  /**
   * Update business object with values from THE ECHoliday.
   * Does not do anything to the input argument or any related values.
   */
	public void update( final ECHolidayDataBean bean) throws Exception
  {
    set( bean);
  }
    
  /**
   * It is important to note that set is shallow ie it only affects values of this ECHoliday,
   * not any object (bean) related values such as FKs.
   */
	public void set( final ECHolidayDataBean bean) throws Exception
  {            
    // Called before any setter so the database image holds the values from before this batch of
    // changes.
    preSet();
    final boolean pre = holdUpdate;
    try
    {
      // Each setter only marks the object dirty while held; the single autoUpdate after the
      // finally block writes all changes at once.
      this.holdUpdate = true;
		 
      setEnvironment( bean.getEnvironment());
      setYear( bean.getYear());
      setDate( bean.getDate());
      setDescription( bean.getDescription());
      setMutations( bean.getMutations());
    }
    catch (final Exception e)
    {
      throw e;
    }
    finally
    {
      this.holdUpdate = pre;
    }
		autoUpdate();
	}
    
  /**
   * If the state of this object is not stored a database INSERT is performed, otherwise a
   * database UPDATE if the object is dirty.
   * 
   * @see insert
   * @see update
   */
	public void save() throws Exception
  {        
    if ( this.deleted)
    {
      throw new InvalidStateException( -1, "ECHoliday is deleted!");
    }
    if ( !this.stored)
    {
      insert();
    }
    else
    {
      if ( this.dirty)
      {
        update();
      }
    }
    updateDefered = false;
  }

  /**
   * Flush this object to the database through a JDBC PreparedStatement. The row is matched on
   * the values last known to be in the database. Gets the connection from the ConnectionProvider
   * and returns it afterwards.
   * 
   * @throws UpdateException if the row was modified by another user.
   */
  private void update() throws Exception
  {        
    final ConnectionProvider provider = getConnectionProvider();
    final DBMapping mapping = provider.getDBMapping();
		DBConnection	dbc = null;
    if ( provider instanceof AtomicDBTransaction)
    {
      dbc = (( AtomicDBTransaction)provider).getConnectionForUpdate( this);
    }
    else
    {
			dbc = provider.getConnection();
    }    		
    final DBImage image = this.currentDBImage;
    // The key caches the prepared statement per connection, so the SQL text is built only the
    // first time.
    final StringBuffer key = new StringBuffer( "nl.quarara.timeconnect.db.ECHoliday.save");
    try
    {
      PreparedStatement prep = dbc.getPreparedStatement( key.toString());
      if ( prep == null)
      {
        prep = 
				 dbc.getPreparedStatement
         (
           key.toString(),
					 " UPDATE "+provider.getPrefix()+pmd.getTableName( provider) + " SET " +
  
					 pmd.getFieldName( "environment", provider) + " = " + "?" + " , " +
					 pmd.getFieldName( "year", provider) + " = " + "?" + " , " +
					 pmd.getFieldName( "date", provider) + " = " + "?" + " , " +
					 pmd.getFieldName( "description", provider) + " = " + "?" + " , " +
					 pmd.getFieldName( "mutations", provider) + " = " + "?" + " " +
					" WHERE " +
  
					 pmd.getFieldName( "environment", provider) + " = " + "? " + 
					" AND "+" " +
					 pmd.getFieldName( "year", provider) + " = " + "? " + 
					" AND "+" " +
					 pmd.getFieldName( "date", provider) + " = " + "? " + 
					" AND "+" " +
					 pmd.getFieldName( "description", provider) + " = " + "? " + 
					" AND "+" " +
					 pmd.getFieldName( "mutations", provider) + " = " + "? " + 
          ""          
        );
      }
      // The first five parameters are the new values for SET, the next five the last known
      // database values for WHERE; the order must match the placeholders.
      int parmIndex = 1;

      
    
			prep.setObject( parmIndex++, new Integer ( environment), mapping.getJDBCTypeFor( "int"));
      prep.setObject( parmIndex++, new Integer ( year), mapping.getJDBCTypeFor( "int"));
      prep.setObject( parmIndex++, date, mapping.getJDBCTypeFor( "Date"));
      prep.setObject( parmIndex++, description, mapping.getJDBCTypeFor( "String"));
      prep.setObject( parmIndex++, new Boolean ( mutations), mapping.getJDBCTypeFor( "boolean"));
    	// Matching on every old column value makes the update fail when another user changed the
    	// row since it was read.
    	prep.setObject( parmIndex++, new Integer ( image.environment), mapping.getJDBCTypeFor( "int"));
      prep.setObject( parmIndex++, new Integer ( image.year), mapping.getJDBCTypeFor( "int"));
      prep.setObject( parmIndex++, image.date , mapping.getJDBCTypeFor( "Date"));
      prep.setObject( parmIndex++, image.description , mapping.getJDBCTypeFor( "String"));
      prep.setObject( parmIndex++, new Boolean ( image.mutations), mapping.getJDBCTypeFor( "boolean"));

      
      
			
      final int n = prep.executeUpdate();
      // No matched row means the row changed underneath; state is rolled back to the transaction
      // image before the error is raised.
      if ( n == 0)
      {
        rollback( true);
        throw new UpdateException("ECHoliday modified by other user!", this);  
      }
			 
      // The image now holds the written values, so the next update matches the row as it is now.
      updateDBImage();
      dirty = false;
      this.stored =  true;
			// Registers once per transaction so commit or rollback is called back; the flag stops
			// a second registration.
			if ( provider instanceof AtomicDBTransaction && !participatingInTransaction)
      {
        (( AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch ( final Exception e)
    {
			 // Framework exceptions are passed on without logging; others are logged before being
			 // rethrown.
			 if ( !(e instanceof JSQLException)) Log.error( e.getMessage());
      throw e;
    }
    finally
    {
			// The connection is returned whether or not the statement succeeded.
			provider.returnConnection( dbc);
    }
  }

  /**
   * Inserts this object into the database and adds it to the cache.
  */
  private void insert() throws Exception
  {        
    final ConnectionProvider provider = getConnectionProvider();
		final DBMapping mapping = provider.getDBMapping();
		DBConnection	dbc = null;
		if ( provider instanceof AtomicDBTransaction)
    {
      dbc = (( AtomicDBTransaction)provider).getConnectionForUpdate( this);
    }
    else
    {
			dbc = provider.getConnection();
    }    		
    // The stored flag is set before the insert and cleared again in both catch blocks if it fails.
    this.stored = true;
    try
    {
        PreparedStatement prep = dbc.getPreparedStatement( "nl.quarara.timeconnect.db.ECHoliday.insert");
        if ( prep == null)
        {
          prep =
            dbc.getPreparedStatement
            (
              "nl.quarara.timeconnect.db.ECHoliday.insert",
						  "INSERT INTO "+provider.getPrefix()+
						  pmd.getTableName( provider)+" ( "+
            
							  pmd.getFieldName( "environment", provider)+", "+
							  pmd.getFieldName( "year", provider)+", "+
							  pmd.getFieldName( "date", provider)+", "+
							  pmd.getFieldName( "description", provider)+", "+
							  pmd.getFieldName( "mutations", provider)+
              ") VALUES (?,?,?,?,?)"
            );
        } 
 			  prep.setObject( 1, new Integer ( environment), mapping.getJDBCTypeFor( "int"));
			  prep.setObject( 2, new Integer ( year), mapping.getJDBCTypeFor( "int"));
			  prep.setObject( 3, date , mapping.getJDBCTypeFor( "Date"));
			  prep.setObject( 4, description , mapping.getJDBCTypeFor( "String"));
			  prep.setObject( 5, new Boolean ( mutations), mapping.getJDBCTypeFor( "boolean"));
			 
			 
			 	
			  prep.executeUpdate();
        // The transaction image records the state from before this insert, so a rollback leaves
        // the object unstored.
        this.stored = false;
        updateDBImage();
        this.stored = true;
        this.dirty = false;
        // The object enters the cache only after the insert succeeded.
        DBPersistenceManager.cache(this);
				if ( provider instanceof AtomicDBTransaction && !participatingInTransaction)
        {
          (( AtomicDBTransaction) provider).addListener(this);
          participatingInTransaction = true;
        }
     }
    catch ( final CreateException e)
    {
      this.stored = false;
      throw e;
    }
    catch ( final Exception e)
    {
      this.stored = false;
      Log.error( e.getMessage());
      throw e;
    }
    finally
    {
  		provider.returnConnection( dbc);
    }
  }
  
  /**
   * Called before an attribute is changed: checks the transaction, keeps the database image of
   * a stored object and marks the object dirty.
   */
  public void preSet() throws Exception
  {
    if ( underConstruction) return;
    validateProvider();
    // The image is taken once, before the first change, so it keeps the database values and not
    // partly changed ones.
    if ( currentDBImage == null && stored)
    {
      updateDBImage();
    }
    this.dirty = true;
  }
  
  private void validateProvider() throws Exception
  {
    final ConnectionProvider provider = getConnectionProvider();
    if ( provider instanceof AtomicDBTransaction)
    {
      final AtomicDBTransaction tx = (( AtomicDBTransaction) provider);
      if ( !tx.isActive())
      {
        // Inside a transaction provider, changes are only allowed while that transaction is
        // active.
        throw new Exception( "Current transaction set but not active! Start transaction before "+
          "modifying BusinessObjects!");
      }
    } 
  }
  
  protected void updateTransactionImage() throws Exception
  {
    updateTransactionImage( false);
  }
  
  protected void updateTransactionImage( boolean forse) throws Exception
  {
    final ConnectionProvider provider = getConnectionProvider();
    // A transaction image is kept only inside an AtomicDBTransaction. It is taken once, at the
    // first database write, and replaced only when forced at commit, so it holds the state a
    // rollback returns to.
    if ( ( transactionImage == null || forse) && provider instanceof AtomicDBTransaction )
    {
      if ( transactionImage == null)
      {
        this.transactionImage = new TransactionImage();
      }
      if ( this.transactionImage.dbImage == null)
      {
        this.transactionImage.dbImage = new DBImage();
      }
    
      this.transactionImage.dbImage.environment = this.currentDBImage.environment;
      this.transactionImage.dbImage.year = this.currentDBImage.year;
      this.transactionImage.dbImage.date = this.currentDBImage.date;
      this.transactionImage.dbImage.description = this.currentDBImage.description;
      this.transactionImage.dbImage.mutations = this.currentDBImage.mutations;
        
      this.transactionImage.stored = this.stored;
      this.transactionImage.deleted = this.deleted;
    }
  }
  
  public void rollback( final boolean includeBOFields) throws Exception
  {
    if ( this.relationalCache != null)
    {
      this.relationalCache.clear();
    }
    this.updateDefered = false;
		// Without a transaction image only a delete is undone.
		if ( transactionImage == null)
		{
		  this.deleted = false;
		  this.participatingInTransaction = false;
		  return;
		}
		
    
    this.currentDBImage.environment = this.transactionImage.dbImage.environment;
    this.currentDBImage.year = this.transactionImage.dbImage.year;
    this.currentDBImage.date = this.transactionImage.dbImage.date;
    this.currentDBImage.description = this.transactionImage.dbImage.description;
    this.currentDBImage.mutations = this.transactionImage.dbImage.mutations;
    
    // Without this flag only the database image is restored and the attribute values keep their
    // changes.
    if ( includeBOFields)
    {
         
    this.environment = this.transactionImage.dbImage.environment;
    this.year = this.transactionImage.dbImage.year;
    this.date = this.transactionImage.dbImage.date;
    this.description = this.transactionImage.dbImage.description;
    this.mutations = this.transactionImage.dbImage.mutations;
    }
    
    this.stored = this.transactionImage.stored; 
    this.deleted = this.transactionImage.deleted;
 		this.participatingInTransaction = false;
    // An object that was not stored before the transaction is taken out of the cache again.
    if ( !this.stored)
    {
      DBPersistenceManager.removeFromCache( this);
    }
  }
  
  public void commit() throws Exception
  {
		// A deleted object leaves the cache; otherwise the current state becomes the new baseline
		// for a later rollback.
		if ( this.deleted)
    {
      DBPersistenceManager.removeFromCache( this);
    }
    else
    {
			updateTransactionImage( true);
    }
    this.participatingInTransaction = false;
    this.updateDefered = false;
  }

	public nl.quarara.jsql.sql.PersistenceMetaData getPersistenceMetaData()
  {
    return pmd;
  }

  public boolean isDeleted()
  {
    return deleted;
  }
  
  public int getDBId()
  {
    return this.dbd.getDBId();
  }

  public DBData getDBData()
  {
    return this.dbd;
  }

  protected boolean deferUpdate() throws Exception
  {
    // Outside an AtomicDBTransaction nothing is deferred and the caller saves at once.
    if ( !deferUpdates)
    {
      return false;
    }
    // Registers with the transaction only once; later calls just report the flag.
    if ( !updateDefered)
    {
      final ConnectionProvider provider = getConnectionProvider();
      if ( provider instanceof AtomicDBTransaction)
      {
        (( AtomicDBTransaction) provider).setDeferedForUpdate(this);
        updateDefered = true; 
      }
    }
    return updateDefered;
  }

  
  protected boolean isCachedRelation( final String relation)
  {
    return ( relationalCache == null ? false : relationalCache.containsKey( relation));
  }
  
  public Object addCachedRelationObject( final String relation, final Object object)
  {
    // With relation caching switched off the object is returned without being stored.
    if ( !cacheRelations) return object;

    if ( relationalCache == null)
    {
      relationalCache = new HashMap();
    }
    if ( object instanceof ArrayListImpl)
    {
      (( ArrayListImpl)object).fixate();
    }
    relationalCache.put( relation, object);
    return object;
  }
  
  protected Object getCachedRelationObject( final String relation)
  {
    if ( relationalCache == null) return null;
    final Object o = relationalCache.get( relation);
    if ( o instanceof BusinessObject_Impl)
    {
      return (( BusinessObject_Impl)o).isDeleted() ? null : o;
    }
    if ( o instanceof ArrayListImpl)
    {
      // Works on a copy so the cached list keeps its deleted entries while the caller gets a
      // filtered one.
      final ArrayList list = (( ArrayListImpl)o).getBaseCopy();
      for ( int x=0; x<list.size(); x++)
      {
        if ( (( BusinessObject_Impl) list.get( x)).isDeleted())
        {
          // Steps back one index so the element moved into the removed slot is also checked.
          list.remove( x--);
        }
      }
      return list;
    }
    return o;
  }
  
  public void clearCachedRelation( final String relation)
  {
    if ( relationalCache != null)
    {
      relationalCache.remove( relation);
    }
  }
  
			

  /**
   * Returns the translated name of the weekday of the holiday.
   */
	public String getDay() throws Exception
	{
		// Uses the default time zone and locale of the JVM.
		final Calendar cal = Calendar.getInstance();
		cal.setTime(getDate());
		return TranslationHelperImpl.getInstance().translate(TimeConnectConstBOAdapter.convertCalendar_DayToTCName(cal.get(Calendar.DAY_OF_WEEK),false));		
	}

	/**
   * Returns the week number of the holiday.
   */
	public int getWeekNr() throws Exception
	{
		final Calendar cal = Calendar.getInstance();
		cal.setTime(getDate());
		// The week number follows the default locale's first day of the week and minimal days in
		// the first week, so it can differ between locales.
		return cal.get(Calendar.WEEK_OF_YEAR);		
	}
}
