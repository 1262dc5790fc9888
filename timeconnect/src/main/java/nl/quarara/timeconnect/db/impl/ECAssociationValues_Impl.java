/*
 * Persists one row of an association-values table as a live object whose nine column fields map to
 * columns named by the metadata in pmd. Each setter snapshots the row's last known database
 * values, assigns the field and then saves at once, unless the transaction defers the save or a
 * bulk set holds it. save inserts a new row, or runs an UPDATE whose WHERE clause matches every
 * column against that snapshot, so a row changed by someone else updates zero rows and raises
 * UpdateException. When the connection provider is an AtomicDBTransaction, the object registers as
 * a listener, keeps a transaction image and restores it in rollback or refreshes it in commit.
 * Getters for the six key columns call assureStorage, so reading a key of an unsaved object can
 * insert its row.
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
import nl.quarara.timeconnect.db.ECAssociationValues;
import nl.quarara.timeconnect.db.ECAssociationValuesDataBean;
import nl.quarara.timeconnect.db.ECAssociationValuesPK;
import nl.quarara.timeconnect.db.ECRelationColumnDefinition;
import nl.quarara.timeconnect.db.ECRelationColumnDefinitionPK;

import org.w3c.dom.DOMImplementation;

public class ECAssociationValues_Impl  implements ECAssociationValues, BusinessObject_Impl, DBTransactionListener
{
	

//----------------------------------------------------------
// JSQL Framework internal field, debug flag etc.

	private static final String                    APPLICATION                 = "tc";
	/**
	 * Supplies the table name and provider-specific column names used by loadData, insert and
	 * update.
	 */
	private static final PersistenceMetaData       pmd                         = PersistenceMetaDataECAssociationValues.getInstance();
	private static final AttributeAccessor         generalAccessor             = new AttributeAccessor();
	protected static final boolean                 verbose                     = Log.debug();
	protected static final DOMImplementation       domImplementation           = DBConfig.getDOMImplementation();
	protected static final boolean                 autoUpdate                  = true;
	/**
	 * When false, addCachedRelationObject returns its argument without storing it, so relation
	 * lookups query again on every call.
	 */
	protected final static  boolean                cacheRelations              = DBConfig.getCacheObjectRelations();
	/**
	 * Enables deferUpdate; even then a save is deferred only when the provider is an
	 * AtomicDBTransaction.
	 */
	protected final static  boolean                deferUpdates                = DBConfig.getDeferUpdates();
	/**
	 * Set once this object is registered with the transaction for a later save; assureStorage then
	 * skips its forced insert, and save, commit and rollback clear it.
	 */
	protected               boolean                updateDefered;
	/**
	 * While true, autoUpdate marks the object dirty but does not save; set(bean) raises it so that
	 * many field changes lead to one save.
	 */
	protected               boolean                holdUpdate;
	protected               boolean                dirty;
	protected               boolean                stored;
	protected               boolean                deleted;
	/**
	 * Makes preSet and autoUpdate return at once, so constructors can call setters, and through
	 * them the getters' assureStorage, without touching the database.
	 */
	protected               boolean                underConstruction;
	/**
	 * Guards against adding this object as a transaction listener more than once; commit and
	 * rollback clear it.
	 */
	protected               boolean                participatingInTransaction;


//----------------------------------------------------------
// Internal field

	protected               int                    hashCode;
	/**
	 * Maps a relation name to the object last fetched for it; cleared by rollback and refreshData
	 * so that stale relations are fetched again.
	 */
	protected transient     HashMap                relationalCache;
	/**
	 * Snapshot of the database image plus the stored and deleted flags. It is taken when the first
	 * DB image is built inside a transaction and refreshed by commit, and rollback restores it.
	 */
	private                 TransactionImage       transactionImage;

	/**
	 * Column values as last read or written, used as the WHERE values of update. loadData sets it
	 * to null, and preSet rebuilds it before the first change of a stored object.
	 */
	private                 DBImage                currentDBImage;

    protected DBData                   dbd;

//----------------------------------------------------------
// Database fields

    protected String                   typeFor;
    protected String                   codeFor;
    protected String                   typeRelate;
    protected String                   codeRelate;
    protected int                      environment;
    protected int                      setNumber;
    protected int                      sequence;
    protected int                      columndefinitionRelate;
    protected long                     timestamp;


//----------------------------------------------------------
// Constructors

	protected ECAssociationValues_Impl() throws Exception
	{
		// Uses the default DBData of the "tc" application.
		this(DBData.getDefaultDBData(APPLICATION));
	}

	protected ECAssociationValues_Impl(DBData  _dbd) throws Exception
	{
		dbd = _dbd;
		initializeTheImplementationClass();
	}


	/**
	 * Sets only the six key columns. typeFor stays null and typeRelate and timestamp keep their
	 * reset values, and the object is not stored until a later save.
	 */
	protected ECAssociationValues_Impl (DBData  _dbd, int _environment, int _setNumber, int _sequence, int _columndefinitionRelate, String _codeRelate, String _codeFor) throws Exception
	{
		this.dbd = _dbd;
		initializeTheImplementationClass();
		try
		{
			// Setters call key getters, and those call assureStorage; with this flag raised, the
			// autoUpdate it reaches returns without inserting.
			underConstruction = true;
			setEnvironment(_environment);
			setSetNumber(_setNumber);
			setSequence(_sequence);
			setColumndefinitionRelate(_columndefinitionRelate);
			setCodeRelate(_codeRelate);
			setCodeFor(_codeFor);
		}
		finally
		{
			underConstruction = false;
		}
	}


	/**
	 * Copies every column from the bean while underConstruction suppresses saves, so the new
	 * object stays unsaved and not dirty.
	 */
	protected ECAssociationValues_Impl (DBData  _dbd, ECAssociationValuesDataBean bean) throws Exception
	{
		dbd = _dbd;
		// The exact class name is compared, so a subclass of the data bean is rejected as well.
		if( !bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECAssociationValuesDataBean"))
		{
			throw new java.lang.IllegalArgumentException("JSQL: Tried to instantiate ECAssociationValues with "+
			                                     bean.getClass().getName()+"!! Use nl.quarara.timeconnect.db.ECAssociationValuesDataBean instead !");
		}
		initializeTheImplementationClass();
		try
		{
			underConstruction = true;
			setTypeFor(bean.getTypeFor());
			setCodeFor(bean.getCodeFor());
			setTypeRelate(bean.getTypeRelate());
			setCodeRelate(bean.getCodeRelate());
			setEnvironment(bean.getEnvironment());
			setSetNumber(bean.getSetNumber());
			setSequence(bean.getSequence());
			setColumndefinitionRelate(bean.getColumndefinitionRelate());
			setTimestamp(bean.getTimestamp());
		}
		finally
		{
			underConstruction = false;
		}
	}


	/**
	 * Builds an object for an existing row: the columns come from the current row of rs and stored
	 * is raised without any setter or insert.
	 */
	public ECAssociationValues_Impl (DBData  _dbd, ResultSet rs) throws Exception
	{
		dbd = _dbd;
		loadData(rs);
		stored = true;
	}


//----------------------------------------------------------
// Set/get methods
//	
	
	
	public void loadData(ResultSet rs) throws Exception
	{
		// Resets the fields first, then reads each column by the name the metadata gives for this
		// provider.
		initializeTheImplementationClass(); 

		ConnectionProvider provider = getConnectionProvider();
		typeFor = rs.getString(pmd.getFieldName("typeFor", provider));
		codeFor = rs.getString(pmd.getFieldName("codeFor", provider));
		typeRelate = rs.getString(pmd.getFieldName("typeRelate", provider));
		codeRelate = rs.getString(pmd.getFieldName("codeRelate", provider));
		environment = rs.getInt(pmd.getFieldName("environment", provider));
		setNumber = rs.getInt(pmd.getFieldName("setNumber", provider));
		sequence = rs.getInt(pmd.getFieldName("sequence", provider));
		columndefinitionRelate = rs.getInt(pmd.getFieldName("columndefinitionRelate", provider));
		timestamp = rs.getLong(pmd.getFieldName("timestamp", provider));
		// Dropping the image makes the next preSet snapshot the freshly loaded values as the WHERE
		// baseline.
		currentDBImage = null;
	}


	protected ConnectionProvider getConnectionProvider() throws Exception
	{
		return (DBPersistenceManager.getConnectionProvider(dbd));
	}


//==========================================================	
// BusinessObject_Impl methods

	    
	public Object getPrimaryKey() throws Exception
	{
		// Only the six key columns form the key; typeFor, typeRelate and timestamp are left out.
		// The getters may insert an unsaved object first.
		ECAssociationValuesPK key = new ECAssociationValuesPK();
		key.setEnvironment(getEnvironment());

		key.setSetNumber(getSetNumber());

		key.setSequence(getSequence());

		key.setColumndefinitionRelate(getColumndefinitionRelate());

		key.setCodeRelate(getCodeRelate());

		key.setCodeFor(getCodeFor());

	    return(key);
	}


	/**
	 * Unlike the key getters, this getter does not call assureStorage, and neither do
	 * getTypeRelate and getTimestamp.
	 */
	public String getTypeFor() throws Exception
	{
		return(typeFor);
	}

	/**
	 * The key getters make sure a row exists before a key value is handed out, which can run an
	 * insert.
	 */
	public String getCodeFor() throws Exception
	{
        assureStorage();
		return(codeFor);
	}

	public String getTypeRelate() throws Exception
	{
		return(typeRelate);
	}

	public String getCodeRelate() throws Exception
	{
        assureStorage();
		return(codeRelate);
	}

	public int getEnvironment() throws Exception
	{
        assureStorage();
		return(environment);
	}

	public int getSetNumber() throws Exception
	{
        assureStorage();
		return(setNumber);
	}

	public int getSequence() throws Exception
	{
        assureStorage();
		return(sequence);
	}

	public int getColumndefinitionRelate() throws Exception
	{
        assureStorage();
		return(columndefinitionRelate);
	}

	public long getTimestamp() throws Exception
	{
		return(timestamp);
	}


    /**
     * Finds the column definition that owns this row by environment, setNumber and sequence, and
     * caches it under the relation name.
     */
    public ECRelationColumnDefinition getOwnedByECRelationColumnDefinitionAsAssociations() throws Exception
	{
		// A cached owner that has since been deleted comes back from getCachedRelationObject as
		// null, not as a new lookup.
		if(isCachedRelation("ownedByECRelationColumnDefinitionAsAssociations"))
		{
			return( (ECRelationColumnDefinition) getCachedRelationObject("ownedByECRelationColumnDefinitionAsAssociations"));
	    }
		ECRelationColumnDefinitionPK    key = new ECRelationColumnDefinitionPK();
		key.setEnvironment(getEnvironment());
						
		key.setSetNumber(getSetNumber());
						
		key.setSequence(getSequence());

		try
		{
			return( (ECRelationColumnDefinition) addCachedRelationObject(
			"ownedByECRelationColumnDefinitionAsAssociations",
			((ECRelationColumnDefinitionManager_Impl)ECRelationColumnDefinitionManager_Impl.getInstance(dbd)).
			    findByPrimaryKey(key)));
        }
        catch(FinderException fe)
		{
            // A missing owner is returned as null and is not cached, so the next call searches
            // again.
            return(null);
        }
	}


	// BusinessObject_Impl methods
	// 
	public BusinessObject ownedByBusinessObject() throws Exception
	{
		BusinessObject owningBusinessObject = null;
		// Both paths return the owning column definition, which is null when none is found.
		if(( owningBusinessObject = getOwnedByECRelationColumnDefinitionAsAssociations()) != null)
		{
			return( owningBusinessObject );
		}

		return( owningBusinessObject );
	}


//==========================================================


	public void setTypeFor(String _typeFor) throws Exception
	{
        // typeFor may be null and is compared null-safely; the other string setters turn null into
        // "" first.
        if(_typeFor == null ? getTypeFor() == null : _typeFor.equals(getTypeFor()))
			return;
		preSet();
		this.typeFor = _typeFor; 
		autoUpdate(); 
	}

	public void setCodeFor(String _codeFor) throws Exception
	{
		// Normalising null to "" keeps the NOT-NULL-style binding in insert and update, which only
		// special-case typeFor.
		if(_codeFor == null)
			_codeFor = "";
		if(_codeFor.equals(getCodeFor()))
			return;
		preSet();
		this.codeFor = _codeFor; 
		autoUpdate(); 
	}

	public void setTypeRelate(String _typeRelate) throws Exception
	{
		if(_typeRelate == null)
			_typeRelate = "";
		if(_typeRelate.equals(getTypeRelate()))
			return;
		preSet();
		this.typeRelate = _typeRelate; 
		autoUpdate(); 
	}

	public void setCodeRelate(String _codeRelate) throws Exception
	{
		if(_codeRelate == null)
			_codeRelate = "";
		if(_codeRelate.equals(getCodeRelate()))
			return;
		preSet();
		this.codeRelate = _codeRelate; 
		autoUpdate(); 
	}

	/**
	 * The int setters compare against the getter, which may insert an unsaved object before the
	 * new value is assigned, so the change is then saved as an UPDATE.
	 */
	public void setEnvironment(int _environment) throws Exception
	{
		if(_environment == getEnvironment())
			return;
		preSet();
		this.environment = _environment; 
		autoUpdate(); 
	}

	public void setSetNumber(int _setNumber) throws Exception
	{
		if(_setNumber == getSetNumber())
			return;
		preSet();
		this.setNumber = _setNumber; 
		autoUpdate(); 
	}

	public void setSequence(int _sequence) throws Exception
	{
		if(_sequence == getSequence())
			return;
		preSet();
		this.sequence = _sequence; 
		autoUpdate(); 
	}

	public void setColumndefinitionRelate(int _columndefinitionRelate) throws Exception
	{
		if(_columndefinitionRelate == getColumndefinitionRelate())
			return;
		preSet();
		this.columndefinitionRelate = _columndefinitionRelate; 
		autoUpdate(); 
	}

	public void setTimestamp(long _timestamp) throws Exception
	{
		if(_timestamp == getTimestamp())
			return;
		preSet();
		this.timestamp = _timestamp; 
		autoUpdate(); 
	}


//----------------------------------------------------------	
// Generated methods

	private void initializeTheImplementationClass() throws Exception{

//----------------------------------------------------------
// Initialize the database fields 

		codeFor = "";

		// typeFor is not reset here, so a new object starts with typeFor null, the one column
		// insert and update bind as SQL NULL.
		typeRelate = "";

		codeRelate = "";

		environment = 0;

		setNumber = 0;

		sequence = 0;

		columndefinitionRelate = 0;

		timestamp = 0;
		
	}


	/**
	 * Records the field values as the database now holds them, after a successful insert or
	 * update, or before the first change of a stored object.
	 */
	protected void updateDBImage() throws Exception
	{
		if(currentDBImage == null)
		currentDBImage = new DBImage();


		currentDBImage.typeFor = typeFor;
		currentDBImage.codeFor = codeFor;
		currentDBImage.typeRelate = typeRelate;
		currentDBImage.codeRelate = codeRelate;
		currentDBImage.environment = environment;
		currentDBImage.setNumber = setNumber;
		currentDBImage.sequence = sequence;
		currentDBImage.columndefinitionRelate = columndefinitionRelate;
		currentDBImage.timestamp = timestamp;

		// Without a forced flag this only captures a transaction image when none exists yet, so
		// the image keeps the state from the start of the transaction.
		updateTransactionImage();
	}


//----------------------------------------------------------
// Methods performing bookkeeping and update/delete etc.

    private void autoUpdate() throws Exception
    {
		// Constructors assign through setters; skipping here keeps them from saving half-built
		// objects.
		if(underConstruction) return;

		if(deleted)
		{
	    	throw new InvalidStateException("ECAssociationValues is deleted!");
		}
		dirty = true;
	    // deferUpdate runs first, so with deferred updates on the object is registered with the
	    // transaction even while holdUpdate is raised. Example: with no deferral, three single
	    // setter calls issue three statements, while set(bean) issues one.
	    if(!deferUpdate() && !holdUpdate)
		{
	        save();
        }
    }


	public void assureStorage() throws Exception
	{
		// Stored or deferred objects already have, or will get, their row, so nothing is forced.
		if(stored || updateDefered) return;

		// holdUpdate is dropped for the duration so that the insert happens even inside set(bean),
		// then restored.
		boolean pre = holdUpdate;
		holdUpdate = false;
		autoUpdate();
		holdUpdate = pre;
	}


    public void delete() throws Exception
	{
		// A second delete does nothing.
		if(deleted)
		{
	    	return;
		}

		// An unsaved object has no row, so it is only flagged as deleted.
		if(stored)
		{
	    	ConnectionProvider provider = getConnectionProvider();
	    	// Registering before the removal lets the transaction roll the delete back. No
	    	// transaction image is taken here, so rollback then just clears deleted.
	    	if(!participatingInTransaction && provider instanceof AtomicDBTransaction)
			{
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
				updateDefered = false;
			}

			// The key is built from the current field values; stored is true, so these getters do
			// not insert.
			ECAssociationValuesPK key = new ECAssociationValuesPK();
			key.setEnvironment(getEnvironment());

			key.setSetNumber(getSetNumber());

			key.setSequence(getSequence());

			key.setColumndefinitionRelate(getColumndefinitionRelate());

			key.setCodeRelate(getCodeRelate());

			key.setCodeFor(getCodeFor());

	    	((ECAssociationValuesManager_Impl)ECAssociationValuesManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
			
		}

		// Once deleted, autoUpdate and save throw InvalidStateException for this object.
		deleted = true;
	}


	public void refreshData() throws Exception
	{

		// Pending changes are written first, so a deleted object makes refreshData throw before
		// any read.
		save();
        // Relations are dropped so they are fetched again against the reloaded values.
        relationalCache = null;
		ResultSet rs = null;

		try
		{

			// The row is looked up by this object's current key, which is only valid if the key
			// columns were not changed elsewhere.
			rs = ((ECAssociationValuesManager_Impl)ECAssociationValuesManager_Impl.getInstance(dbd)).
				getResultSet((ECAssociationValuesPK)getPrimaryKey());
			loadData(rs);
		}
		catch(FinderException e)
		{
			// A missing row is reported as deleted by another user, and the fields keep their old
			// values.
			throw new DeletedException("Deleted by other user");
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch(Exception e)
				{
					Log.error(e.getMessage());
				}
			}
		}		    	
	}


//----------------------------------------------------------
// Overridden java.lang.Object methods

public int hashCode(){
  // 0 means not yet computed. The key is read from the fields directly, so no insert is triggered.
  // Example: dbId 5, keys 1,2,3,4, codes "A","B" gives the string "1278789706_51_2_3_4_A_B".
  if(hashCode==0){
    try
    {
        hashCode = new String("1278789706"+"_"+dbd.getDBId()+
          environment+"_"+
          setNumber+"_"+
          sequence+"_"+
          columndefinitionRelate+"_"+
          codeRelate+"_"+
          codeFor).hashCode();
    }catch(Exception e){
        throw new RuntimeException(e.getMessage());
    }
  }
  return hashCode;
}


//----------------------------------------------------------
// Other methods


	public ECAssociationValuesDataBean getDataBean() throws Exception
	{
		// Each key getter used to fill the bean may insert an unsaved object first.
		return getDataBean(null);
	}


	public ECAssociationValuesDataBean getECAssociationValuesDataBean() throws Exception
	{
	    return getDataBean(null);
	}
	

   /**
    * Fills the given bean, or a new one when null, from the getters, field by field.
    */
   private ECAssociationValuesDataBean getDataBean(ECAssociationValuesDataBean bean) throws Exception
   {
        if(bean == null)
	        bean = new ECAssociationValuesDataBean();

	    bean.setTypeFor(getTypeFor());
	    bean.setCodeFor(getCodeFor());
	    bean.setTypeRelate(getTypeRelate());
	    bean.setCodeRelate(getCodeRelate());
	    bean.setEnvironment(getEnvironment());
	    bean.setSetNumber(getSetNumber());
	    bean.setSequence(getSequence());
	    bean.setColumndefinitionRelate(getColumndefinitionRelate());
	    bean.setTimestamp(getTimestamp());
		return(bean);
    }


	/**
	 * Equality matches hashCode: the six key columns, the exact class and the database id.
	 * typeFor, typeRelate and timestamp are not compared.
	 */
	public boolean equals(Object object)
	{
	    try
		{
			// The key getters below call assureStorage on both objects, so comparing unsaved
			// objects can insert them.
			if(object == null || !(object instanceof ECAssociationValues_Impl))
				return(false);


			ECAssociationValues_Impl   bo = (ECAssociationValues_Impl) object;

			// Int key parts are compared first; the string parts follow with null-safe checks.
			if(bo.getEnvironment() != this.getEnvironment() )
				return(false);

			if(bo.getSetNumber() != this.getSetNumber() )
				return(false);

			if(bo.getSequence() != this.getSequence() )
				return(false);

			if(bo.getColumndefinitionRelate() != this.getColumndefinitionRelate() )
				return(false);

			if(bo.getCodeRelate() == null)
			{
				if(this.getCodeRelate() != null )
				return(false);
			}
			else
			{
				if(!bo.getCodeRelate().equals(this.getCodeRelate()) )
				return(false);
			}
		
			if(bo.getCodeFor() == null)
			{
				if(this.getCodeFor() != null )
				return(false);
			}
			else
			{
				if(!bo.getCodeFor().equals(this.getCodeFor()) )
				return(false);
			}
		

			// Checked after the key fields, so a subclass with equal keys is still unequal.
			if(bo.getClass() != this.getClass())
				return(false);

			// The same key in a different database is a different row.
			if(bo.getDBId() == this.getDBId())
				return(true);
		}
		catch(Exception e)
		{
			// Getter failures, including a failed insert, surface as unchecked exceptions.
			throw new RuntimeException(e.getMessage());
		}
		return(false);
	}


	public void update(ECAssociationValuesDataBean bean) throws Exception
	{
		set(bean);
	}


	public void set(ECAssociationValuesDataBean bean) throws Exception
	{
		// preSet runs once up front to validate the transaction and snapshot the DB image before
		// any field changes.
		preSet();
		boolean pre = holdUpdate;

		try
		{
			// Held saves let the nine setters only mark the object dirty, with one save at the
			// end.
			holdUpdate = true;

	    	setTypeFor(bean.getTypeFor());
	    	setCodeFor(bean.getCodeFor());
	    	setTypeRelate(bean.getTypeRelate());
	    	setCodeRelate(bean.getCodeRelate());
	    	setEnvironment(bean.getEnvironment());
	    	setSetNumber(bean.getSetNumber());
	    	setSequence(bean.getSequence());
	    	setColumndefinitionRelate(bean.getColumndefinitionRelate());
	    	setTimestamp(bean.getTimestamp());
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			// The earlier value is restored even if a setter throws, so an enclosing hold is kept.
			holdUpdate = pre;
		}
		
		// One save covers every field the setters changed; if nothing changed, save still inserts
		// an unsaved object.
		autoUpdate();
	}


	 public void save() throws Exception
	 {
		// The -1 code distinguishes this throw from the one in autoUpdate.
		if(deleted)
		{
		    throw new InvalidStateException(-1,"ECAssociationValues is deleted!");
		}

		// Unsaved objects are inserted. Stored objects are updated only when dirty, so a clean
		// stored object causes no statement.
		if(!stored)
		{
		    insert();
		}

		else if(dirty)
		{
	  		update();
		}
		// A save done now makes any pending deferred save unnecessary.
		updateDefered = false;
	}


	 private void update() throws Exception
     {
		// The provider is taken from this object's DBData, so the transaction in use at save time
		// decides the connection.
		ConnectionProvider provider = getConnectionProvider();
        DBMapping          mapping  = provider.getDBMapping();
        DBConnection       dbc;

		if(provider instanceof AtomicDBTransaction)
		{
			// In a transaction the connection comes from getConnectionForUpdate, with this object
			// as the argument.
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		}
		else
		{
			dbc = provider.getConnection();
	    }
	
	    DBImage            image = currentDBImage;

        StringBuffer     key = new StringBuffer( "nl.quarara.timeconnect.db.ECAssociationValues.save" );

	// A null typeFor needs an "IS NULL" condition, so it gets its own statement
	key.append(image.typeFor == null ? "0"  : "1");

		
        try
		{
			// Statements are cached by key on the connection and built only on a miss; the key
			// suffix keeps the IS NULL and = ? forms apart.
			PreparedStatement     prep = dbc.getPreparedStatement(key.toString());
	
			if(prep == null)
			{
	    		prep = dbc.getPreparedStatement  (key.toString(),
		          	    	" UPDATE "+provider.getPrefix()+pmd.getTableName(provider)+" SET "
			               			+ pmd.getFieldName("typeFor",provider)+" = ? , "		
			               			+ pmd.getFieldName("codeFor",provider)+" = ? , "		
			               			+ pmd.getFieldName("typeRelate",provider)+" = ? , "		
			               			+ pmd.getFieldName("codeRelate",provider)+" = ? , "		
			               			+ pmd.getFieldName("environment",provider)+" = ? , "		
			               			+ pmd.getFieldName("setNumber",provider)+" = ? , "		
			               			+ pmd.getFieldName("sequence",provider)+" = ? , "		
			               			+ pmd.getFieldName("columndefinitionRelate",provider)+" = ? , "		
			               			+ pmd.getFieldName("timestamp",provider)+" = ? "						
               				  + " WHERE "
			               			+ pmd.getFieldName("typeFor",provider) + (image.typeFor == null ? " IS NULL" : " = ?") + " AND  "		
			               			+ pmd.getFieldName("codeFor",provider) + " = ? " + " AND  "		
			               			+ pmd.getFieldName("typeRelate",provider) + " = ? " + " AND  "		
			               			+ pmd.getFieldName("codeRelate",provider) + " = ? " + " AND  "		
			               			+ pmd.getFieldName("environment",provider) + " = ? " + " AND  "		
			               			+ pmd.getFieldName("setNumber",provider) + " = ? " + " AND  "		
			               			+ pmd.getFieldName("sequence",provider) + " = ? " + " AND  "		
			               			+ pmd.getFieldName("columndefinitionRelate",provider) + " = ? " + " AND  "		
			               			+ pmd.getFieldName("timestamp",provider) + " = ? "		
			               );
			}
			// SET values come from the current fields and WHERE values from the DB image. Example:
			// with image.typeFor not null there are 9 SET and 9 WHERE parameters, 18 in all; with
			// it null, the IS NULL form binds only 17.
			int    parmIndex = 1;

	    	
	     if(typeFor == null)
		 {
			prep.setNull(parmIndex++, mapping.getJDBCTypeFor("String"));
		 }
		 else
		 {
		  	prep.setObject(parmIndex++, typeFor, mapping.getJDBCTypeFor("String"));
		 }
			prep.setObject(parmIndex++, codeFor, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, typeRelate, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, codeRelate, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(environment), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(setNumber), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(sequence), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(columndefinitionRelate), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Long(timestamp), mapping.getJDBCTypeFor("long"));
            
	    	// The parameter order must follow the WHERE clause: typeFor is bound only when the SQL
	    	// used "= ?".
	    	if(image.typeFor != null)
				prep.setObject(parmIndex++, image.typeFor, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.codeFor, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.typeRelate, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.codeRelate, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(image.environment), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(image.setNumber), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(image.sequence), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(image.columndefinitionRelate), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Long(image.timestamp), mapping.getJDBCTypeFor("long"));
	
			// The WHERE clause compares every column, timestamp included, with the last known
			// values.
			int n = prep.executeUpdate();
	
			// Zero rows means the row changed or vanished since the image was taken; the fields
			// are rolled back to the transaction image before the error.
			if(n == 0)
			{
	   			rollback(true);
	    		throw new UpdateException("ECAssociationValues modified by other user!", this);
			}
			// The just-written values become the new WHERE baseline for the next update.
			updateDBImage();
			dirty = false;
            stored = true;
            if(provider instanceof AtomicDBTransaction && !participatingInTransaction)
			{
		    	((AtomicDBTransaction) provider).addListener(this);
		    	participatingInTransaction = true;
			}
		}
		catch(Exception e)
	    {
            // Framework exceptions are rethrown without logging; others are logged once and
            // rethrown.
            if( !(e instanceof JSQLException))
			{
	       		Log.error(e.getMessage());
			}
			throw e;
	    }
		finally
		{
	    	// The connection is handed back on success and on failure alike.
	    	provider.returnConnection(dbc);
	    }
	}


	private void insert() throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
        DBMapping          mapping  = provider.getDBMapping();
        DBConnection       dbc;

		if(provider instanceof AtomicDBTransaction)
		{
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		}
		else
		{
			dbc = provider.getConnection();
		}
	
        // stored is set before the insert so that the object reads as stored while it is inserted;
        // the transaction image taken by updateDBImage records it as not yet stored. Both catch
        // blocks set it back to false.
        stored = true;
		try
	    {

			// The insert statement is cached on the connection under a fixed key and built on
			// first use.
			PreparedStatement  prep = dbc.getPreparedStatement ("nl.quarara.timeconnect.db.ECAssociationValues.insert");
	
			if(prep == null)
	    	{
				prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECAssociationValues.insert", 
				    "INSERT INTO "+provider.getPrefix()+pmd.getTableName(provider)+" ( "
			               			+pmd.getFieldName("typeFor",provider)+", "			               			+pmd.getFieldName("codeFor",provider)+", "			               			+pmd.getFieldName("typeRelate",provider)+", "			               			+pmd.getFieldName("codeRelate",provider)+", "			               			+pmd.getFieldName("environment",provider)+", "			               			+pmd.getFieldName("setNumber",provider)+", "			               			+pmd.getFieldName("sequence",provider)+", "			               			+pmd.getFieldName("columndefinitionRelate",provider)+", "			               			+pmd.getFieldName("timestamp",provider)+") VALUES (?,?,?,?,?,?,?,?,?)");
	    	}
	     if(typeFor == null)
		 {
			prep.setNull(1, mapping.getJDBCTypeFor("String"));
	     }
		 else
		 {
		  	prep.setObject(1, typeFor, mapping.getJDBCTypeFor("String"));
		 }
			prep.setObject(2, codeFor, mapping.getJDBCTypeFor("String"));
			prep.setObject(3, typeRelate, mapping.getJDBCTypeFor("String"));
			prep.setObject(4, codeRelate, mapping.getJDBCTypeFor("String"));
			prep.setObject(5, new Integer(environment), mapping.getJDBCTypeFor("int"));
			prep.setObject(6, new Integer(setNumber), mapping.getJDBCTypeFor("int"));
			prep.setObject(7, new Integer(sequence), mapping.getJDBCTypeFor("int"));
			prep.setObject(8, new Integer(columndefinitionRelate), mapping.getJDBCTypeFor("int"));
			prep.setObject(9, new Long(timestamp), mapping.getJDBCTypeFor("long"));
			prep.executeUpdate();
			stored = false;
			updateDBImage();
			stored = true;
            dirty = false;
			// The new object enters the persistence manager's cache only after its row exists.
			DBPersistenceManager.cache(this);
			if(provider instanceof AtomicDBTransaction && !participatingInTransaction)
			{
		    	((AtomicDBTransaction) provider).addListener(this);
		    	participatingInTransaction = true;
			}
		}
		catch(CreateException e)
		{
			// A CreateException is passed on without logging; other failures are logged. Both undo
			// stored so a later save tries the insert again.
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


	public void preSet() throws Exception
	{
		// Setters called from constructors skip validation and snapshotting.
		if(underConstruction) return;

		// Changing an object while its transaction is inactive throws before any field is touched.
		validateProvider();
		// The snapshot must be taken before the field is assigned, so the update's WHERE clause
		// still holds the old value; unsaved objects need none, as they are inserted.
		if(currentDBImage == null && stored)
		{
			updateDBImage();
		}
		dirty = true;
	}


	private void validateProvider() throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
	    // A provider that is not an AtomicDBTransaction needs no check.
	    if(provider instanceof AtomicDBTransaction && !((AtomicDBTransaction) provider).isActive() )
		{
	    	throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
	    }
	}


	protected void updateTransactionImage() throws Exception
    {
        updateTransactionImage(false);
    }


	protected void updateTransactionImage(boolean forse) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();

		// Outside an AtomicDBTransaction no image is kept. Without forse, only the first call
		// captures, which preserves the start-of-transaction state.
		if( (transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
		{
			if(transactionImage == null)
			{
				transactionImage = new TransactionImage();
			}
			
			if(transactionImage.dbImage == null)
			{
				transactionImage.dbImage = new DBImage();
			}

			
			transactionImage.dbImage.typeFor = currentDBImage.typeFor;
			transactionImage.dbImage.codeFor = currentDBImage.codeFor;
			transactionImage.dbImage.typeRelate = currentDBImage.typeRelate;
			transactionImage.dbImage.codeRelate = currentDBImage.codeRelate;
			transactionImage.dbImage.environment = currentDBImage.environment;
			transactionImage.dbImage.setNumber = currentDBImage.setNumber;
			transactionImage.dbImage.sequence = currentDBImage.sequence;
			transactionImage.dbImage.columndefinitionRelate = currentDBImage.columndefinitionRelate;
			transactionImage.dbImage.timestamp = currentDBImage.timestamp;

			
			// The flags are stored with the values so rollback can tell whether the row existed or
			// was deleted at that point.
			transactionImage.stored = stored;
			transactionImage.deleted = deleted;
		}
	}


	/**
	 * The database image is always reset. The fields are reset only with includeBOFields. Without
	 * a transaction image the object only took part through a delete, which the rollback undoes.
	 * An object that was not stored is dropped from the cache.
	 */
	public void rollback(boolean includeBOFields) throws Exception
	{

		// Relations fetched during the transaction may no longer hold, so they are dropped.
		if(relationalCache != null) relationalCache.clear();

		updateDefered = false;
		// Without an image the object only took part through delete, so undoing the delete flag is
		// enough.
		if(transactionImage == null)
		{
			deleted = false;
			participatingInTransaction = false;
			return;
		}
		
		// The DB image returns to the transaction start, so the next update's WHERE matches the
		// row as the rolled-back database holds it.
		currentDBImage.typeFor = transactionImage.dbImage.typeFor;
		currentDBImage.codeFor = transactionImage.dbImage.codeFor;
		currentDBImage.typeRelate = transactionImage.dbImage.typeRelate;
		currentDBImage.codeRelate = transactionImage.dbImage.codeRelate;
		currentDBImage.environment = transactionImage.dbImage.environment;
		currentDBImage.setNumber = transactionImage.dbImage.setNumber;
		currentDBImage.sequence = transactionImage.dbImage.sequence;
		currentDBImage.columndefinitionRelate = transactionImage.dbImage.columndefinitionRelate;
		currentDBImage.timestamp = transactionImage.dbImage.timestamp;

	    // update passes true after a conflict, so the fields also return to the transaction start;
	    // with false, field edits survive, and the dirty flag is left unchanged in both cases.
	    if(includeBOFields)
		{
			typeFor = transactionImage.dbImage.typeFor;
			codeFor = transactionImage.dbImage.codeFor;
			typeRelate = transactionImage.dbImage.typeRelate;
			codeRelate = transactionImage.dbImage.codeRelate;
			environment = transactionImage.dbImage.environment;
			setNumber = transactionImage.dbImage.setNumber;
			sequence = transactionImage.dbImage.sequence;
			columndefinitionRelate = transactionImage.dbImage.columndefinitionRelate;
			timestamp = transactionImage.dbImage.timestamp;

			}
		stored = transactionImage.stored;
		deleted = transactionImage.deleted;
		participatingInTransaction = false;
		
		// An object whose insert was undone has no row, so it is removed from the persistence
		// manager's cache.
		if(!stored)
		{
			DBPersistenceManager.removeFromCache(this);
		}
	}


    public void commit() throws Exception
	{
		// A committed delete takes the object out of the cache; otherwise its current state
		// becomes the new rollback point.
		if(deleted)
	    {
    		DBPersistenceManager.removeFromCache(this);
	    }
		else
		{
			// Forcing replaces the start-of-transaction image with the committed values.
			updateTransactionImage(true);
		}
		participatingInTransaction = false;
		updateDefered = false;
	}


	public PersistenceMetaData getPersistenceMetaData()
	{
		return(pmd);
	}


	public boolean isDeleted()
	{
		return deleted;
	}


    public int getDBId()
	{
		return(dbd.getDBId());
	}


	public DBData getDBData()
	{
		return(dbd);
	}


	protected boolean deferUpdate() throws Exception
	{
		// With deferred updates off, autoUpdate saves at once.
		if(!deferUpdates) return false;

		if(!updateDefered)
		{
			ConnectionProvider provider = getConnectionProvider();
        	// Deferral needs an AtomicDBTransaction; without one this returns false and the save
        	// happens now.
        	if(provider instanceof AtomicDBTransaction )
			{
	    		((AtomicDBTransaction)provider).setDeferedForUpdate(this);
				updateDefered = true;
			}
		}
		// Registration happens once; later calls just report that the save is already deferred.
		return(updateDefered);
	}


    protected boolean isCachedRelation(String relation)
	{
		return(relationalCache == null ? false : relationalCache.containsKey(relation) );
	}


	public Object addCachedRelationObject(String relation, Object object)
	{
		// With relation caching off the lookup result is passed through unchanged.
		if(!cacheRelations)return(object);

		if(relationalCache == null)
		{
	   		relationalCache = new HashMap();
		}
		// Cached lists are fixated; getCachedRelationObject hands out the list from getBaseCopy.
		if(object instanceof ArrayListImpl)
		{
			((ArrayListImpl)object).fixate(); // No manipulations.
		}
		relationalCache.put(relation, object);
		return(object);
	}


    protected Object getCachedRelationObject(String relation)
	{

		if(relationalCache == null)
		{
	    	return(null);
		}

		Object o = relationalCache.get(relation);
		// A cached business object that was deleted reads as null.
		if(o instanceof BusinessObject_Impl)
		{
			return(((BusinessObject_Impl)o).isDeleted()? null : o) ;
		}
		else if(o instanceof ArrayListImpl)
		{
			// Deleted members are removed from the list returned by getBaseCopy, and that list is
			// returned rather than the ArrayListImpl.
			ArrayList list = ((ArrayListImpl) o).getBaseCopy();
			// x-- after a removal re-checks the same index. Example: for [a, b deleted, c], x=1
			// removes b, x becomes 0 then 1, and c is checked next.
			for(int x=0; x < list.size(); x++)
			{
				if(((BusinessObject_Impl)list.get(x)).isDeleted())
				{
					list.remove(x--);
				}
			}
			return(list);
		}
		return(o);
	}


	/**
	 * Clears a specific cached relation object
	 */
	public void clearCachedRelation(String relation)
	{
	    // Does nothing when no relation was ever cached.
	    if(relationalCache != null)
	    {
        	relationalCache.remove(relation);
	    }
    }


	/**
	 * Holds the column values as the database is believed to hold them; update uses them as the
	 * WHERE values.
	 */
	private final static class DBImage  implements Serializable
	{

    private String                   typeFor;
    private String                   codeFor;
    private String                   typeRelate;
    private String                   codeRelate;
    private int                      environment;
    private int                      setNumber;
    private int                      sequence;
    private int                      columndefinitionRelate;
    private long                     timestamp;
	}


	/**
	 * Rollback point for a transaction: the DB image together with the stored and deleted flags
	 * from the same moment.
	 */
	private final static class TransactionImage implements Serializable
	{
		private DBImage      dbImage;
		        boolean      stored;
		        boolean      deleted;
	}

  	}
