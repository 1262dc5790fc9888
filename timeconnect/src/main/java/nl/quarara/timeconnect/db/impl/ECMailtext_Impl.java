/*
 * Keeps one mail text row, keyed by environment and type, with a header, a closing text and a body
 * that is held as a Java-serialized String in a byte array. Every setter runs preSet, which
 * snapshots the last known database values into currentDBImage, and then autoUpdate, which marks
 * the object dirty and saves it at once unless construction is running, updates are held, or the
 * save is deferred to an AtomicDBTransaction. save inserts an unstored object and runs an
 * optimistic UPDATE for a stored, dirty one. That UPDATE matches the row by its old snapshot.
 * Under an AtomicDBTransaction the object registers as a listener and keeps a TransactionImage, so
 * rollback and commit can restore or advance the saved state. Related objects such as the
 * environment are memoised per instance in relationalCache.
 */
package nl.quarara.timeconnect.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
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
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.timeconnect.db.ECMailtext;
import nl.quarara.timeconnect.db.ECMailtextDataBean;
import nl.quarara.timeconnect.db.ECMailtextPK;

import org.w3c.dom.DOMImplementation;

/**
 * JSQLLabel: object implementation class for: ECMailtext
 */
public class ECMailtext_Impl implements ECMailtext, nl.quarara.jsql.BusinessObject_Impl, nl.quarara.jsql.DBTransactionListener
{
	/**
	 * Application name passed to DBData.getDefaultDBData by the no-argument constructor.
	 */
	private static final String APPLICATION = "tc";

	/**
	 * Maps logical attribute names to the table and column names of a provider; every SQL string
	 * and the ResultSet load build their names through it.
	 */
	private static final PersistenceMetaData pmd = nl.quarara.timeconnect.db.impl.PersistenceMetaDataECMailtext.getInstance();
	/**
	 * Used by setEnv to copy the "environment" attribute by name from the related object into this
	 * one.
	 */
	private static final AttributeAccessor generalAccessor = new AttributeAccessor();// used by relation setter!
	protected static final boolean verbose = Log.debug();

	protected static final DOMImplementation domImplementation = nl.quarara.jsql.DBConfig.getDOMImplementation();
	protected static final boolean autoUpdate = true;
	/**
	 * When false, addCachedRelationObject stores nothing, so getEnv runs a fresh lookup on each
	 * call.
	 */
	protected static final boolean cacheRelations = nl.quarara.jsql.DBConfig.getCacheObjectRelations();
	/**
	 * When false, deferUpdate always returns false, so each change is written immediately.
	 */
	protected static final boolean deferUpdates = nl.quarara.jsql.DBConfig.getDeferUpdates();

	/**
	 * updateDefered is true while this object is registered with the transaction for a later save;
	 * save, commit, rollback and a transactional delete clear it. holdUpdate lets set(bean) batch
	 * several setters into one save.
	 */
	protected boolean updateDefered, holdUpdate;


    /**
     * Set by preSet and autoUpdate, and cleared after a successful insert or update; save issues
     * no UPDATE while it is false.
     */
    protected boolean dirty;
    /**
     * True once the row exists in the database, whether it was inserted here or loaded from a
     * ResultSet; getters use it to decide whether to insert first.
     */
    protected boolean stored; 
    protected boolean deleted; 
    /**
     * While true, preSet and autoUpdate return at once, so the constructors can fill fields
     * without writing anything.
     */
    protected boolean underConstruction;
	/**
	 * Ensures addListener is called only once per transaction; commit and rollback reset it.
	 */
	protected boolean participatingInTransaction;

        protected int hashCode;
	/**
	 * Keyed by relation name, for example "Env". A stored null counts as cached.
	 */
	protected transient HashMap relationalCache;

	/**
	 * Snapshot of the database values and the stored and deleted flags, taken the first time this
	 * object is touched in a transaction and refreshed by commit; rollback restores from it.
	 */
	private TransactionImage transactionImage;
	/**
	 * Column values as this object last wrote or read them. A null value means no snapshot has
	 * been taken yet. update uses it as its WHERE clause.
	 */
	private DBImage currentDBImage;

	protected DBData dbd;	// must be set before any persistency is used


	protected int environment; 
	protected String header; 
	protected String close; 
	/**
	 * Holds the serialized bytes of a String, not the text itself; getBody and setBody convert in
	 * both directions.
	 */
	protected byte[] body; 
	protected int type; 

	/**
	 * Written only by setEnv.
	 */
	protected transient ECEnvironment transientEnv;


    protected ECMailtext_Impl()
           throws Exception
    {
        this(DBData.getDefaultDBData(APPLICATION));
	}

    protected ECMailtext_Impl(final DBData _dbd)
           throws Exception
    {
        dbd = _dbd;
        initializeTheImplementationClass();
    }

    /**
     * Setters run with underConstruction set, so nothing is saved here. The object stays unstored
     * until save is called or the first getEnvironment or getType call runs assureStorage, which
     * inserts it.
     */
    protected ECMailtext_Impl( final DBData          _dbd,
                                 final int _environment,
                                 final int _type )
              throws Exception
    {
        dbd = _dbd;

        initializeTheImplementationClass();

        try
        {
            underConstruction = true;

            setEnvironment( _environment );
            setType( _type );
        }
        finally { underConstruction = false; }
    }

    protected ECMailtext_Impl( final DBData  _dbd,
                                 final ECMailtextDataBean obj)
           throws Exception
    {
        dbd = _dbd;

		// The exact class name is compared, so subclasses of the data bean are rejected as well.
		if ( !obj.getClass().getName().equals("nl.quarara.timeconnect.db.ECMailtextDataBean") )
		{
			throw new IllegalArgumentException("JSQL: Tried to instantiate ECMailtext with " + obj.getClass().getName() + "!! Use nl.quarara.timeconnect.db.ECMailtextDataBean instead !");
		}

		initializeTheImplementationClass();

		try
		{
	        underConstruction = true;

			setEnvironment( obj.getEnvironment() );
			setHeader( obj.getHeader() );
			setClose( obj.getClose() );
			setBody( obj.getBody() );
			setType( obj.getType() );
		}
		finally { underConstruction = false; }
    }

    /**
     * The ResultSet must already be positioned on a row. Setting stored afterwards stops the
     * getters from inserting the loaded row again.
     */
    public ECMailtext_Impl( final DBData    _dbd,
                                 final ResultSet rs )
           throws Exception
    {
        dbd = _dbd;

        loadData(rs);	
        stored = true;
    }

	/**
	 * Fields are first reset to their defaults and then read by mapped column name. The body bytes
	 * are taken raw. Clearing currentDBImage makes the next preSet snapshot these freshly loaded
	 * values.
	 */
	public void loadData(ResultSet rs) throws Exception
	{
		initializeTheImplementationClass();

        ConnectionProvider provider = getConnectionProvider();
		environment = rs.getInt(pmd.getFieldName("environment",provider)); 
		header = rs.getString(pmd.getFieldName("header",provider)); 
		close = rs.getString(pmd.getFieldName("close",provider)); 
		body = rs.getBytes(pmd.getFieldName("body",provider)); 
		type = rs.getInt(pmd.getFieldName("type",provider)); 
		currentDBImage = null;
	}
	
	protected ConnectionProvider getConnectionProvider() throws Exception
	{
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	/**
	 * Built through the getters, so calling it on an unstored object can insert that object first.
	 */
	public Object getPrimaryKey()
           throws Exception
    {
        final ECMailtextPK pk = new ECMailtextPK();
        pk.setEnvironment(getEnvironment());
        pk.setType(getType());
        return pk;
    }

	/**
	 * assureStorage may insert an unstored object before the value is returned; getHeader,
	 * getClose and getBody have no such step.
	 */
	public int getEnvironment()
           throws Exception
    {
    	assureStorage();
        return environment;
    }

    public String getHeader()
           throws Exception
    {

    	return header;

    }

    public String getClose()
           throws Exception
    {

    	return close;

    }

    /**
     * Deserializes one object from the byte array and casts it to String. A null or empty array
     * gives null, and bytes that hold no serialized String throw.
     */
    public String getBody()
           throws Exception
    {
	java.lang.String obj=null;

    		if ((body != null) && (body.length > 0)) 
    		{
				java.io.ByteArrayInputStream bis = new
				java.io.ByteArrayInputStream(body); 
				
				java.io.ObjectInputStream in = new
				java.io.ObjectInputStream(bis);  
			
				obj = (java.lang.String)in.readObject();

				in.close();
		}
    	return obj;

    }

	public int getType()
           throws Exception
    {
    	assureStorage();
        return type;
    }

    /**
     * The cache is checked first. An environment of 0 is treated as having no relation, and null
     * is cached for it. Otherwise the environment is looked up by key through
     * ECEnvironmentManager_Impl. A FinderException returns null and leaves the cache untouched, so
     * the next call tries again.
     */
    public ECEnvironment getEnv() throws Exception
    {
    	if ( isCachedRelation("Env") )
    	{
    		return (ECEnvironment)getCachedRelationObject("Env");
    	}

    	if ( getEnvironment() == 0 ) 
    	{
    		return (ECEnvironment)addCachedRelationObject("Env",null);
    	}
		
		try 
		{
			return (ECEnvironment)addCachedRelationObject("Env", ((nl.quarara.timeconnect.db.impl.ECEnvironmentManager_Impl)nl.quarara.timeconnect.db.impl.ECEnvironmentManager_Impl.getInstance(dbd)).findByPrimaryKey(getEnvironment()));
		} 
		catch (FinderException fe) 
		{
			return null;
		}
    }

	/**
	 * An equal value returns before preSet, so the object is not marked dirty and no save happens.
	 */
	public void setEnvironment( final int _environment )
	      	throws Exception
	{
		if (  _environment == getEnvironment() )
		{
			return ;
		}
		preSet();
        environment = _environment;	

        autoUpdate();
	}
 
                                                      

	public void setHeader( String _header )
	      	throws Exception
	{
		// Null is stored as "", so setting null on a header that is already "" does nothing.
		if ( _header == null ) 
		{
			_header = "";
		}
		if ( _header.equals(getHeader()) )
		{
			return ;
		}
		preSet();
        header = _header;	

        autoUpdate();
	}
 
                                                      

	public void setClose( String _close )
	      	throws Exception
	{
		if ( _close == null ) 
		{
			_close = "";
		}
		if ( _close.equals(getClose()) )
		{
			return ;
		}
		preSet();
        close = _close;	

        autoUpdate();
	}
 
                                                      

	public void setBody( java.lang.String _body )
	      	throws Exception
	{
		// Compares the new value with the deserialized current body, so an equal text causes no
		// write even though its serialized bytes are rebuilt.
		if ( (_body==null)? (getBody()==null) : _body.equals(getBody()) ) 
		{
			return ;
		}
		preSet();
        if ( _body == null ) 
        {
            body = null;
        }
        else
        {
			java.io.ByteArrayOutputStream bos = new
  			java.io.ByteArrayOutputStream(); 
  		
			java.io.ObjectOutputStream out = new
			java.io.ObjectOutputStream(bos); 
  		
			// The serialized form produced here is what insert and update bind, and what update
			// compares in its WHERE clause.
			out.writeObject(_body); 
			out.flush();
			out.close();

       		body = bos.toByteArray();
		}
        autoUpdate();
	}
 
                                                      

	public void setType( final int _type )
	      	throws Exception
	{
		if (  _type == getType() )
		{
			return ;
		}
		preSet();
        type = _type;	

        autoUpdate();
	}
 
                                                      


	/**
	 * A non-null object is first made sure to be stored, and then its environment key is copied
	 * into this object. A null object leaves the environment field unchanged, but null is still
	 * cached as "Env". preSet runs before the copy, so the snapshot holds the old key.
	 */
	public void setEnv(final ECEnvironment object) 
		throws Exception 
	{
		transientEnv = object;
		preSet();
		if (object != null) 
		{
			((nl.quarara.jsql.BusinessObject)object).assureStorage();
			generalAccessor.setAttribute(this,"environment",generalAccessor.getObjectAttribute(object,"environment"));
		}
		autoUpdate();
		addCachedRelationObject("Env", object);
	}

    private void initializeTheImplementationClass()
           throws Exception
    {
                environment = 0; 
		header = ""; 
		close = ""; 
		type = 0; 
    }
    
	/**
	 * Copies the current fields into the snapshot; the body array is shared by reference. The
	 * following updateTransactionImage acts only if no transaction image exists yet.
	 */
	protected void updateDBImage()
           throws Exception
    {
        if ( currentDBImage == null ) 
        {
        	currentDBImage = new DBImage();
        }
 
        currentDBImage.environment = environment;
        currentDBImage.header = header;
        currentDBImage.close = close;
        currentDBImage.body = body;
        currentDBImage.type = type;

		 updateTransactionImage();
	}

    
	/**
	 * The order of checks matters: during construction nothing happens, a deleted object throws,
	 * and otherwise the object is marked dirty. Because deferUpdate is evaluated first, it
	 * registers the object with the transaction even while holdUpdate is set.
	 */
	private void autoUpdate()
           throws Exception
    {
    	if ( underConstruction ) 
    	{
    		return;
    	}
    	if ( deleted ) 
    	{
    		throw new InvalidStateException("ECMailtext is deleted!");
    	}
		dirty = true;
    	if ( !deferUpdate() && !holdUpdate) 
    	{
			save();
		}
	}

	/**
	 * Inserts a never-saved object unless a deferred save is already pending. holdUpdate is
	 * briefly forced off so that a batch in progress cannot suppress the insert, and then put
	 * back.
	 */
	public void assureStorage() throws Exception
	{
        if ( !stored && !updateDefered ) 
        {
			boolean pre = holdUpdate;
			holdUpdate = false;
			autoUpdate();
			holdUpdate = pre;
			return;		
        }
	}                

    /**
     * Calling it twice does nothing. A stored object first joins the transaction and snapshots
     * itself while deleted is still false, so rollback can undo the delete. It then removes the
     * row by key. An unstored object is only flagged. Afterwards setters and save throw
     * InvalidStateException.
     */
    public void delete()
           throws Exception
    {
        if ( deleted ) 
        {
        	return;
        }

        if ( stored )
        {               
	        ConnectionProvider provider = getConnectionProvider();
			if ( !participatingInTransaction && provider instanceof AtomicDBTransaction )
			{
				((AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction = true;
				updateDefered = false;
				if ( currentDBImage == null )
				{
					updateDBImage();
				}
				updateTransactionImage();
			}

	        ECMailtextPK  tmpPK  = new ECMailtextPK();
	        tmpPK.setEnvironment(getEnvironment());
	        tmpPK.setType(getType());
	    
	        ((nl.quarara.timeconnect.db.impl.ECMailtextManager_Impl)nl.quarara.timeconnect.db.impl.ECMailtextManager_Impl.getInstance(dbd)).removeByPrimaryKey(tmpPK);
	    }

        deleted = true;
    }
    
	public void refreshData()
           throws Exception
    {
	    // Pending changes are written first so the reload does not discard them; a conflicting
	    // UPDATE throws here.
	    save(); // throws UpdateException
		relationalCache = null;
		ResultSet rs = null;
		try
		{
        	rs = ((nl.quarara.timeconnect.db.impl.ECMailtextManager_Impl)nl.quarara.timeconnect.db.impl.ECMailtextManager_Impl.getInstance(dbd)).getResultSet((ECMailtextPK)getPrimaryKey());
        	loadData(rs);
		}
		catch(FinderException e)
		{
			// No row for the key means the row is gone from the database.
			throw new DeletedException("Deleted by other user");
		}
		finally
		{
			if (rs != null)
			{
				// An error while closing is only logged, so it never hides the outcome of the
				// reload.
				try {rs.close();} catch (Exception e) {Log.error(e.getMessage());}
			}		
		}
	}

    public int hashCode()
    {
        if (hashCode == 0)
        {
	        try
    	    {
	            // Computed once from the DB id and the key values, then reused. Reads the fields
	            // directly, so unlike equals it never triggers an insert. Example: DB id 3,
	            // environment 12, type 4 hashes the string "-1613532099_312_4". A result of 0 is
	            // recomputed on every call.
	            hashCode = ( new String( "-1613532099_" + dbd.getDBId() + environment + "_" + type )).hashCode();
	        }
    	    catch (Exception e) { throw new RuntimeException(e.getMessage()); }
        }
        return hashCode;
    }

    
	/** 
     * Returns an instance of a ECMailtextDataBean containing the current state of this ECMailtext.
     *
     * @return ECMailtextDataBean 
     * @throws Exception
     */
    public ECMailtextDataBean getDataBean() throws Exception
    {
	    	// Both public variants return a newly created bean.
	    	return getDataBean(null);
    }
    	
	/** 
     * Returns an instance of a ECMailtextDataBean containing the current state of this ECMailtext.
     *
     * @return ECMailtextDataBean 
     * @throws Exception
     */
    public ECMailtextDataBean getECMailtextDataBean() throws Exception
    {
	    	return getDataBean(null);
    }
    	
	/** 
     * Returns an instance of a ECMailtextDataBean containing the current state of this ECMailtext.
     *
     * @return ECMailtextDataBean 
     * @throws Exception
     */
    private ECMailtextDataBean getDataBean(ECMailtextDataBean obj) throws Exception
    {
		// Fills the given bean, or a new one if none is given. The key getters may insert an
		// unstored object first, and the body comes out as a deserialized String.
		if (obj == null) 
    	{
	    	obj = new ECMailtextDataBean();
    	}

		obj.setEnvironment(getEnvironment());
		obj.setHeader(getHeader());
		obj.setClose(getClose());
		obj.setBody(getBody());
		obj.setType(getType());

    	return obj;
    }

    /**
     * Two instances are equal when environment, type, exact class and DB id all match; header,
     * close and body are ignored. Checked exceptions from the getters are rethrown wrapped in a
     * RuntimeException.
     */
    public boolean equals(Object object) 
    {
    	try
    	{
	    	if ( object == null) 
    	    {
        		return false;
	    	}
   			if ( !(object instanceof ECMailtext_Impl)) 
	    	{
        		return false;
	    	}
	    	
	    	ECMailtext_Impl bo = (ECMailtext_Impl)object;
	    	if ( bo.getEnvironment() != getEnvironment() ) 
    	    {
        		return false;
	    	}

	    	if ( bo.getType() != getType() ) 
    	    {
        		return false;
	    	}

	    	if ( bo.getClass() != this.getClass() ) 
    	    {
        		return false;
	    	}
	    	
			if (bo.getDBId() != getDBId() ) 
	    	{
					return false;
	    	}
	    	return true;
    	}
    	catch (Exception e) { throw new RuntimeException(e.getMessage()); }
    }


	/** 
     * Please note only the setters updateable through a ECMailtextDataBean instance are updated when you call this method !
     *
     * @see #set(ECMailtextDataBean)
     */
	public void update(ECMailtextDataBean obj) throws Exception
	{
		set(obj);
	}
	
	
	/** 
     * Please note only the setters updateable through a ECMailtextDataBean instance are updated when you call this method !
     */
	public void set(ECMailtextDataBean obj) throws Exception
	{
		// Runs preSet once, then sets holdUpdate so that each setter only marks the object dirty.
		// The previous holdUpdate value is put back in finally, even if a setter fails, and a
		// single autoUpdate then saves everything. For example, a changed header and a changed
		// close are written in one UPDATE instead of two.
		preSet();
		boolean pre = holdUpdate;
		try 
		{
			holdUpdate = true;
			setEnvironment(obj.getEnvironment());
			setHeader(obj.getHeader());
			setClose(obj.getClose());
			setBody(obj.getBody());
			setType(obj.getType());
		}
		catch( Exception e)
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
     *	Performs the database insert for this Objectpart or the update
     *  when the Objectpart is changed.
     */
	public void save() throws Exception
	{
	    if ( deleted ) 
	    {
	        throw new InvalidStateException(-1,"ECMailtext is deleted!");
	    }

		// A stored object that is not dirty causes no SQL at all.
		if ( !stored ) 
	    {
	        insert();
	    }
	    else
	    {
		    if ( dirty ) 
		    {
		        update();
		    }
	    }
		// Cleared so that the next change registers again for deferred saving.
		updateDefered = false;
	}


    /**
     * Optimistic update: the row is changed only if it still holds the values in currentDBImage,
     * which preSet or insert must already have set. The statement cache key ends in 0 or 1
     * depending on whether the old body is null, because the SQL then uses "IS NULL" or "= ?".
     * This gives 9 or 10 bound parameters.
     */
    private void update() throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
	
        DBConnection dbc;

		// A transaction supplies a connection tied to this object; otherwise a pooled connection
		// is used. In both cases the connection is returned in finally.
		if ( provider instanceof AtomicDBTransaction ) 
		{
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		}
		else 
		{
        	dbc = provider.getConnection();
        }
	
		DBImage image = currentDBImage;
		StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECMailtext.save");
		key.append( (image.body==null)?"0":"1" );

		try
		{
	        PreparedStatement prep = dbc.getPreparedStatement(key.toString());
		
	        if (prep == null)
	        {
	        	prep = dbc.getPreparedStatement
	         			(
	         				key.toString()
							,
							" UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " +
		        pmd.getFieldName("environment",provider) + " = ? , " +
		        pmd.getFieldName("header",provider) + " = ? , " +
		        pmd.getFieldName("close",provider) + " = ? , " +
		        pmd.getFieldName("body",provider) + " = ? , " +
		        pmd.getFieldName("type",provider) + " = ?  WHERE " +
		        pmd.getFieldName("environment",provider) + " = ?  AND  " +
		        pmd.getFieldName("header",provider) + " = ?  AND  " +
		        pmd.getFieldName("close",provider) + " = ?  AND  " +
		        pmd.getFieldName("body",provider) + ((image.body==null)? " IS NULL" : " = ?") + " AND  " +
		        pmd.getFieldName("type",provider) + " = ? "
						);
	        }
	    	int parmIndex = 1;
	        	prep.setObject(parmIndex++,new Integer(environment),mapping.getJDBCTypeFor("int"));
	
			prep.setObject(parmIndex++,header,mapping.getJDBCTypeFor("String"));
	
			prep.setObject(parmIndex++,close,mapping.getJDBCTypeFor("String"));
	
			if ( body == null )
			{
									prep.setNull(parmIndex++,mapping.getJDBCTypeFor("byte[]"));
			}
			else
			{
				prep.setObject(parmIndex++,body,mapping.getJDBCTypeFor("byte[]"));
			}
	
	        	prep.setObject(parmIndex++,new Integer(type),mapping.getJDBCTypeFor("int"));
	
	 		// WHERE  (OLD Image)   		
	        	prep.setObject(parmIndex++,new Integer(image.environment),mapping.getJDBCTypeFor("int"));
	
			prep.setObject(parmIndex++,image.header,mapping.getJDBCTypeFor("String"));
	
			prep.setObject(parmIndex++,image.close,mapping.getJDBCTypeFor("String"));
	
			// With a null old body, the WHERE clause has no placeholder for it, so no parameter is
			// bound here.
			if ( image.body != null )
			{
				prep.setObject(parmIndex++,image.body,mapping.getJDBCTypeFor("byte[]"));
			}
	
	        	prep.setObject(parmIndex++,new Integer(image.type),mapping.getJDBCTypeFor("int"));
	
			int n = prep.executeUpdate();
	
			// Zero rows means the row was changed or removed elsewhere since the snapshot.
			// rollback(true) restores both the fields and the snapshot from the transaction image
			// before the exception is thrown.
			if ( n == 0 )
			{
				rollback(true);
				throw new UpdateException("ECMailtext modified by other user!",this);
			}
 	
 			// The values just written become the new snapshot, so the next update matches against
 			// them.
 			updateDBImage();
			dirty = false;
			stored = true;
	
	  	    if ( provider instanceof AtomicDBTransaction && !participatingInTransaction )
	        {
				((AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction = true;
	        }
	    }
	    catch ( Exception e )
	    {
			// JSQLException is rethrown without logging; every other exception is logged and then
			// rethrown.
			if ( !(e instanceof JSQLException) )
	        {
	            Log.error( e.getMessage() );
	        }
	        throw e;
	    }
	    finally
	    {
	        provider.returnConnection(dbc);
	    }
}


    /**
     * Binds the five current values in column order and executes one INSERT through a statement
     * cached under a fixed key. On any failure stored is reset to false.
     */
    private void insert() throws Exception
    {
		ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();

		DBConnection dbc;

		if ( provider instanceof AtomicDBTransaction ) 
		{
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		}
		else 
		{
			dbc = provider.getConnection();
		}

		stored = true;
		try
		{
	    	PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECMailtext.insert");
	    	
	        if (prep == null)
	        {
	        	prep = dbc.getPreparedStatement
	         			(
	         				"nl.quarara.timeconnect.db.ECMailtext.insert"
							,
							"INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) + " ( " +
								pmd.getFieldName("environment",provider) + ", " +
								pmd.getFieldName("header",provider) + ", " +
								pmd.getFieldName("close",provider) + ", " +
								pmd.getFieldName("body",provider) + ", " +
								pmd.getFieldName("type",provider) +
								") VALUES (?,?,?,?,?)"
						);
	        }
	
	        prep.setObject(1,new Integer(environment),mapping.getJDBCTypeFor("int"));
	
			prep.setObject(2,header,mapping.getJDBCTypeFor("String"));
	
			prep.setObject(3,close,mapping.getJDBCTypeFor("String"));
	
			if ( body == null )
			{
									prep.setNull(4,mapping.getJDBCTypeFor("byte[]"));
			}
			else
			{
				prep.setObject(4,body,mapping.getJDBCTypeFor("byte[]"));
			}
												
	        prep.setObject(5,new Integer(type),mapping.getJDBCTypeFor("int"));

	        prep.executeUpdate();
	
	        // stored is briefly false so the transaction image records the row as not yet stored.
	        // A rollback then returns the object to unstored and removes it from the cache.
	        stored = false;
	        updateDBImage();
	        stored = true;
			dirty = false;
	
			// Only a successfully inserted object is put in the persistence cache.
			DBPersistenceManager.cache(this);
	
	    	if ( provider instanceof AtomicDBTransaction && !participatingInTransaction )
	        {
				((AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction = true;
	        }
		}
	    catch ( CreateException e )
	    {
            stored = false;
	        throw e;
	    }
	    catch ( Exception e )
	    {
	        /*
	         * DB access error
	         */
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
	 *	predefine routine for any set method that marks the dirty 
	 *	state of this object
	 */
	public void preSet()
           throws Exception
    {
        // Does nothing during construction. Otherwise it checks that any transaction is active.
        // For a stored object without a snapshot, it takes one before the first change, so that
        // update's WHERE clause sees the values from before the change.
        if (underConstruction) {
            return;
        }

        validateProvider();

	        if ( currentDBImage == null && stored ) 
	        {
	            updateDBImage();
	        }
	        
	        dirty = true;
	}

    /**
     * An AtomicDBTransaction provider that is not active causes an exception, so no changes are
     * made outside a started transaction.
     */
    private void validateProvider()
           throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        
        if ( provider instanceof AtomicDBTransaction 
        && !((AtomicDBTransaction)provider).isActive() )
        {
            throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
        }
    }

	/**
	 * Without forcing, only an empty image is filled, so the first snapshot taken in a transaction
	 * stays put.
	 */
	protected void updateTransactionImage()
		  throws Exception
	{
		updateTransactionImage(false);
	}

	/**
	 * Acts only for an AtomicDBTransaction provider and copies from currentDBImage, so that
	 * snapshot must already exist. Forcing, as commit does, overwrites the image with the current
	 * state.
	 */
	protected void updateTransactionImage( boolean forse )
			  throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		if (  ( transactionImage == null || forse ) && provider instanceof AtomicDBTransaction ) 
	    {
	        if ( transactionImage == null ) 
	        {
	            transactionImage = new TransactionImage();
	        }
	
	        if ( transactionImage.dbImage == null ) 
	        {
	        	transactionImage.dbImage = new DBImage();
	        }
	
	        transactionImage.dbImage.environment = currentDBImage.environment;
	        transactionImage.dbImage.header = currentDBImage.header;
	        transactionImage.dbImage.close = currentDBImage.close;
	        transactionImage.dbImage.body = currentDBImage.body;
	        transactionImage.dbImage.type = currentDBImage.type;
	
	        transactionImage.stored = stored;
	        transactionImage.deleted = deleted;
	    }
	}


    /**
     * Contract for Transaction implementations 
     * used by the JSQL Transaction wrappers.
     *                                         
     */
	public void rollback( boolean includeBOFields )
           throws Exception
    {
		// Always clears the relation cache and the deferral flag. The rest happens only when a
		// transaction image exists.
		if ( relationalCache != null )
		{
			relationalCache.clear();
		}
        updateDefered = false;

		if ( transactionImage == null ) 
        {
        	return;
        }

	    // undo all dirty marked post transactional changes made to this object
        currentDBImage.environment = transactionImage.dbImage.environment;
        currentDBImage.header = transactionImage.dbImage.header;
        currentDBImage.close = transactionImage.dbImage.close;
        currentDBImage.body = transactionImage.dbImage.body;
        currentDBImage.type = transactionImage.dbImage.type;

		// update passes true after a conflict, so the in-memory fields also go back to the
		// transaction's starting values. With false, only the snapshot and the flags are reset.
		if ( includeBOFields ) 
		{
			environment = transactionImage.dbImage.environment;
			header = transactionImage.dbImage.header;
			close = transactionImage.dbImage.close;
			body = transactionImage.dbImage.body;
			type = transactionImage.dbImage.type;
		}

        stored = transactionImage.stored;
        deleted = transactionImage.deleted;
		participatingInTransaction = false;

		// An object that was not yet stored when the transaction began is removed from the
		// persistence cache.
		if ( !stored ) 
		{
			DBPersistenceManager.removeFromCache(this);
		}
    }
    
    /**
     * A deleted object leaves the persistence cache. Otherwise the transaction image is forced to
     * the current snapshot, so a later rollback returns to the committed state.
     */
    public void commit()
           throws Exception
    {
    	if ( deleted )
    	{
    		DBPersistenceManager.removeFromCache(this);
    	}
    	else
    	{
        	if ( currentDBImage == null )
        	{
        		updateDBImage();
        	}
        	updateTransactionImage(true);
        }
        participatingInTransaction = false;
		updateDefered = false;
    }
    





            //--- MANAGER HELP METHODS 

	public PersistenceMetaData getPersistenceMetaData(){ return pmd; } 
	
	public boolean isDeleted() { return deleted; }

	public int getDBId() { return dbd.getDBId(); }

	public DBData getDBData(){ return dbd; } 
	
	/**
	 * Defers only when the configuration allows it and the provider is an AtomicDBTransaction.
	 * Registration with setDeferedForUpdate happens once, and the method keeps returning true
	 * until save, commit or rollback clears the flag.
	 */
	protected boolean deferUpdate() throws Exception
	{
		if ( !deferUpdates ) 
		{
			return false;
		}
	
		if ( !updateDefered ) 
		{
			ConnectionProvider p = getConnectionProvider();
			if ( p instanceof AtomicDBTransaction )
			{
				((AtomicDBTransaction)p).setDeferedForUpdate(this);
				updateDefered = true;
			}
		}
		return updateDefered;
	}

	protected boolean isCachedRelation(String relation)
	{
		return ( relationalCache == null )? false : relationalCache.containsKey(relation);
	}

	public Object addCachedRelationObject(String relation, Object object)
	{
		// With caching disabled the object is handed back unstored, so callers can always return
		// the result of this call directly.
		if ( !cacheRelations) 
		{
			return object;
		}

		if ( relationalCache == null) 
		{
			relationalCache = new HashMap();
		}

		// A relation list is fixated before it is cached.
		if ( object instanceof ArrayListImpl) 
		{
			((ArrayListImpl)object).fixate();
		}
		
		relationalCache.put(relation, object);
		
		return object;
	}

	protected Object getCachedRelationObject(String relation)
	{
		if ( relationalCache == null ) 
		{
			return null;
		}
		Object o = relationalCache.get(relation);
		
		// Deleted related objects are hidden and reported as null.
		if ( o instanceof BusinessObject_Impl) 
		{
			return (((BusinessObject_Impl)o).isDeleted())? null : o;
		}
		// A list relation yields a copy with its deleted members dropped. The x-- keeps the index
		// in step after a removal: for [a, deleted b, c], b is removed at index 1 and c, which
		// moved to index 1, is still checked.
		if ( o instanceof ArrayListImpl) 
		{
			ArrayList list = ((ArrayListImpl)o).getBaseCopy();
			for(int x=0; x<list.size(); x++) 
			{
				if ( ((BusinessObject_Impl)list.get(x)).isDeleted() ) 
				{
					list.remove(x--);	
				}
			}
			return list;
		}
		return o;
	}

	/**
	 * This will make sure this object's relation (e.g. this.getParent()) is loaded again when called next time.
	 */
	public void clearCachedRelation(String relation)
	{
		if (relationalCache == null) 
		{
			return;
		}
		relationalCache.remove(relation);
	}
    
    
/**
 * Transaction-start state: the column snapshot plus the stored and deleted flags that rollback
 * restores.
 */
private static final class TransactionImage implements Serializable
 {
 	 private DBImage dbImage;
 	 boolean stored, deleted;
 }


/**
 * Column values as the database holds them; used for rollback and for the WHERE clause of the
 * optimistic update.
 */
private static final class DBImage implements Serializable
 {
 	private int environment; 
	private String header; 
	private String close; 
	private byte[] body; 
	private int type; 
}

}
