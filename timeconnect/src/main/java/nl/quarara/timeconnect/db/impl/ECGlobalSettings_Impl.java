/*
 * Maps one row with two string columns, identifier and value, onto an object that writes itself
 * back to the database. Each setter marks the object dirty and saves at once unless it is still
 * being built, updates are held by set(), or the save is deferred to the surrounding
 * AtomicDBTransaction. save() inserts a row not yet stored and otherwise runs an optimistic UPDATE
 * whose WHERE clause matches the last known database values kept in currentDBImage. Under a
 * transaction, the state at its start is kept in a TransactionImage that rollback() restores and
 * commit() replaces. A per-object map caches related objects and filters out deleted ones when
 * read.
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
import nl.quarara.timeconnect.db.ECGlobalSettings;
import nl.quarara.timeconnect.db.ECGlobalSettingsDataBean;

import org.w3c.dom.DOMImplementation;

public class ECGlobalSettings_Impl implements ECGlobalSettings,BusinessObject_Impl,DBTransactionListener
    {
    private static final String APPLICATION="tc";
    private static final PersistenceMetaData pmd = PersistenceMetaDataECGlobalSettings.getInstance();
    private static final AttributeAccessor generalAccessor=new AttributeAccessor();
    /**
     * Read once when the class loads, as are the other static settings below.
     */
    protected static final boolean verbose = Log.debug();
    protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation(); 
    protected static final boolean autoUpdate=true;
    protected static final boolean cacheRelations=DBConfig.getCacheObjectRelations();
    protected static final boolean deferUpdates=DBConfig.getDeferUpdates();
    /**
     * True once the enclosing transaction has taken this object for a later save; assureStorage()
     * then does not force a write.
     */
    protected boolean updateDefered;
    /**
     * holdUpdate stops autoUpdate() from saving; dirty marks unsaved changes; stored means a row
     * exists; deleted blocks further saves.
     */
    protected boolean holdUpdate,dirty,stored,deleted;
    /**
     * While true, preSet() and autoUpdate() return at once, so constructors can fill fields
     * without touching the database.
     */
    protected boolean underConstruction;
    protected boolean participatingInTransaction;
    /**
     * 0 means not computed yet; see hashCode().
     */
    protected int hashCode;
    /**
     * Maps a relation name to its cached result; transient, so it is not serialized.
     */
    protected transient HashMap relationalCache;


    /**
     * State at the start of the current transaction, taken only when the provider is an
     * AtomicDBTransaction.
     */
    private TransactionImage transactionImage;
    /**
     * Last values known to be in the database; null until a stored object is first modified or
     * saved.
     */
    private DBImage currentDBImage;

    //attributes
    protected DBData dbd;
    protected String identifier;
    protected String value;


    protected ECGlobalSettings_Impl() throws Exception
        {
        this(DBData.getDefaultDBData(APPLICATION));
        }


    protected ECGlobalSettings_Impl(DBData _dbd) throws Exception
        {
        dbd=_dbd;
        initializeTheImplementationClass();
        }


    /**
     * Leaves the object unstored: with underConstruction set, the getIdentifier() call inside
     * setIdentifier() reaches autoUpdate() and returns without saving. The first later call to
     * getIdentifier() outside construction inserts the row unless the save is deferred.
     */
    protected ECGlobalSettings_Impl(DBData _dbd,String _identifier) throws Exception
        {
        dbd=_dbd;
        initializeTheImplementationClass();
        try
            {
            underConstruction=true;
            setIdentifier(_identifier);    
            }
        finally
            {
            underConstruction=false;
            }    
        }


    protected ECGlobalSettings_Impl(DBData _dbd,ECGlobalSettingsDataBean bean) throws Exception
        {
        dbd=_dbd;
        // Compares exact class names, so even a subclass of the bean is rejected.
        if (!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECGlobalSettingsDataBean"))
            {
            throw new IllegalArgumentException("JSQL: Tried to instantiate ECGlobalSettings with "+bean.getClass().getName()+"!! Use nl.quarara.timeconnect.db.ECGlobalSettingsDataBean instead !");
            }
       initializeTheImplementationClass();
       try
            {
            underConstruction=true;
            setIdentifier(bean.getIdentifier());    
            setValue(bean.getValue());    
            }
        finally
            {
            underConstruction=false;
            }    
        }


    /**
     * The row already exists, so stored is true and no image is taken until the first change.
     */
    public ECGlobalSettings_Impl(DBData _dbd,ResultSet rs) throws Exception
        {
        dbd=_dbd;
        loadData(rs);
        stored=true;
        }


    public void loadData(ResultSet rs) throws Exception
        {
        // Resets both fields to "" first, so a column read that fails midway leaves no stale
        // value.
        initializeTheImplementationClass();
        // get the ConnectionProvider
        ConnectionProvider provider = getConnectionProvider();
        identifier = rs.getString(pmd.getFieldName("identifier",provider));
        value = rs.getString(pmd.getFieldName("value",provider));
        // Clearing the image makes the next preSet() take a fresh baseline from the values just
        // loaded.
        currentDBImage=null;          
        }


    protected ConnectionProvider getConnectionProvider() throws Exception
        {
        return DBPersistenceManager.getConnectionProvider(dbd);
        }


    // Interface methods

    // get methods
    public Object getPrimaryKey() throws Exception{
        return getIdentifier();
        }


    public String getIdentifier() throws Exception{
        // Unlike getValue(), this getter can write: an unstored object is saved first. It does so
        // through assureStorage(), even while updates are held.
        assureStorage();
        return identifier;
        }


    public String getValue() throws Exception{
        return value;
        }


    // set methods
    public void setIdentifier(String _identifier) throws Exception{
        // Null is stored as "", so setIdentifier(null) on an identifier that is already "" is a
        // no-op and leaves dirty unchanged.
        if (_identifier==null)
            _identifier="";
        if (_identifier.equals(getIdentifier()))
            {
            return;
            }
        // Must come before the assignment, so the baseline image holds the old identifier used in
        // the UPDATE's WHERE clause.
        preSet();
        this.identifier=_identifier;
        autoUpdate();            
        }


    public void setValue(String _value) throws Exception{
        if (_value==null)
            _value="";
        // getValue() does not touch storage, so an unchanged value returns here without any
        // database access.
        if (_value.equals(getValue()))
            {
            return;
            }
        preSet();
        this.value=_value;
        autoUpdate();            
        }


    // Implementation methods
    private void initializeTheImplementationClass() throws Exception{
        // initialize the String attributes
        identifier="";
        value="";
        }


    protected void updateDBImage() throws Exception
        {
        // Reused once created; only its fields are overwritten.
        if (currentDBImage==null)
            {
            currentDBImage=new DBImage();
            }
        currentDBImage.identifier=identifier;
        currentDBImage.value=value;
        // Only the first call in a transaction snapshots; later calls leave the transaction image
        // alone unless forced.
        updateTransactionImage();
        }


    private void autoUpdate() throws Exception
        {
        // Constructors fill fields through the setters; this return keeps them from saving
        // half-built objects.
        if (underConstruction)
            return;
        if (deleted)
            throw new InvalidStateException("ECGlobalSettings is deleted!");
        dirty=true;
        // Saves right away only when the transaction did not take the write for later and set() is
        // not holding updates.
        if (!(deferUpdate())&&!holdUpdate)
            {
            save();                    
            }
        }


    /**
     * Forces an unstored object to be inserted now. holdUpdate is cleared for the call and then
     * restored, so even a held set() inserts the row.
     */
    public void assureStorage() throws Exception
        {
        if (stored||updateDefered)
            return;
        boolean pre=holdUpdate;
        holdUpdate=false;
        autoUpdate();
        holdUpdate=pre;
        }


    public void delete() throws Exception
        {
        // A second delete does nothing.
        if (deleted)
            return;
        // An unstored object has no row, so it is only flagged as deleted.
        if (stored)
            {
            ConnectionProvider provider = getConnectionProvider();
            // Registers with the transaction so commit() or rollback() is called back.
            // updateDefered is cleared, since a pending deferred save would now fail on the
            // deleted object.
            if (!participatingInTransaction)
                {
                if (provider instanceof AtomicDBTransaction)
                    {
                    ((AtomicDBTransaction)provider).addListener(this);
                    participatingInTransaction=true;
                    updateDefered=false;
                    }
                }
            ((ECGlobalSettingsManager_Impl)ECGlobalSettingsManager_Impl.getInstance(dbd)).removeByPrimaryKey(getIdentifier());
            }    
        deleted=true;
        }


    public void refreshData() throws Exception
        {
        // save() throws InvalidStateException on a deleted object, so a deleted object cannot be
        // refreshed.
        save(); //store pending changes first
        relationalCache=null;
        ResultSet rs=null;
        try
            {
            rs=((ECGlobalSettingsManager_Impl)ECGlobalSettingsManager_Impl.getInstance(dbd)).getResultSet((String)getPrimaryKey());
            loadData(rs);
            }
        catch (FinderException e)
            {
            // No row for the key means another user removed it.
            throw new DeletedException("Deleted by other user");
            }
        finally
            {
            if (rs!=null)
                {
                // Failures on close are only logged, so they never hide the result or an earlier
                // exception.
                try {rs.close();} catch (Exception e) {Log.error(e.getMessage());}
                }
            }
        }    


    // General implementation methods

    public int hashCode()
        {
        // The value is built from the DB id and the identifier field, worked out once and then
        // reused. A result of exactly 0 is worked out again on each call.
        if (hashCode==0)
            {
            try{hashCode=(new String("282781439_"+dbd.getDBId()+identifier)).hashCode();}    
            catch(Exception e){throw new RuntimeException(e.getMessage());}
            }
        return hashCode;
        }
          
        
    public ECGlobalSettingsDataBean getDataBean() throws Exception
        {
        return getDataBean(null);
        }


    public ECGlobalSettingsDataBean getECGlobalSettingsDataBean() throws Exception
        {
        return getDataBean(null);
        }


    private ECGlobalSettingsDataBean getDataBean(ECGlobalSettingsDataBean bean) throws Exception
        {
        if (bean==null)
            {
            bean=new ECGlobalSettingsDataBean();
            }
        // Reads go through the getters, so copying an unstored object into a bean inserts it.
        bean.setIdentifier(getIdentifier());
        bean.setValue(getValue());
	   return bean;
        }


    public boolean equals(Object object)
        {
        try
            {
            // The instanceof test already returns false for null.
            if (object == null||!(object instanceof ECGlobalSettings_Impl))
                {
                return false;
                }
            ECGlobalSettings_Impl bo=(ECGlobalSettings_Impl)object;
            // The setters turn null into "", so this null branch applies only to identifiers set
            // some other way.
            if (bo.getIdentifier()==null)
               {
               if (this.getIdentifier()!=null)
                   {
                   return false;
                   }
               }
            else
                {
                if (!(bo.getIdentifier().equals(this.getIdentifier())))
                   {
                   return false;
                   }
                }
            // return false if the two don't stem from the same table
            if (bo.getClass()!=this.getClass())
                {
                return false;
                }
            // if they are from the same db, the dbimage is ok 
            if (bo.getDBId()==getDBId())
                {
                return true;
                }
            return false;
            }
        catch(Exception e)
            {
            throw new RuntimeException(e.getMessage());
            } 
        }


    public void update(ECGlobalSettingsDataBean bean) throws Exception
        {
        set(bean);
        }


    public void set(ECGlobalSettingsDataBean bean) throws Exception
        {
        // preSet() marks the object dirty up front, so the final autoUpdate() writes one UPDATE
        // even when both bean values equal the current ones.
        preSet();
        boolean pre=holdUpdate;
        try
            {
            // Holding updates makes the two setters share a single save at the end instead of
            // saving once each.
            holdUpdate=true;
            setIdentifier(bean.getIdentifier());
            setValue(bean.getValue());
            }
        catch (Exception e)
            {
            throw e;
            }
        finally
            {
            // Restores the caller's hold state even when a setter throws, so a nested hold is not
            // lost.
            holdUpdate=pre;    
            }
        autoUpdate();
        }


    public void save() throws Exception
        {
        if (deleted)
            {
            throw new InvalidStateException(-1,"ECGlobalSettings is deleted!");
            }
        // A stored object that is not dirty is left alone; the deferral flag is cleared either
        // way.
        if (!stored)
            insert();
        else if (dirty)
            update();
        updateDefered=false;
        }


    private void update() throws Exception
        {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc;
        if (provider instanceof AtomicDBTransaction)
            {
            // Inside a transaction the connection comes from the transaction, so the write joins
            // it.
            dbc=((AtomicDBTransaction)provider).getConnectionForUpdate(this);    
            }
        else
            {
            dbc=provider.getConnection();
            }
        // Baseline for the optimistic check. For example, with row ("rate","5") and setValue("6"),
        // the statement becomes SET identifier='rate', value='6' WHERE identifier='rate' AND
        // value='5'.
        DBImage image=currentDBImage;
        StringBuffer key=new StringBuffer("nl.quarara.timeconnect.db.ECGlobalSettings.save");
        try
            {
            PreparedStatement prep=dbc.getPreparedStatement(key.toString());
            // The statement text is built only once per connection and then found again under the
            // key.
            if (prep==null)
                {
                StringBuffer statement=new StringBuffer(512);
                //UPDATE tableName SET fieldName=?,fieldName=?WHERE fieldName=? AND fieldName=?
                statement.append(" UPDATE ");
                statement.append(provider.getPrefix());
                statement.append(pmd.getTableName(provider));
                statement.append(" SET ");
                statement.append(pmd.getFieldName("identifier",provider));
                statement.append(" = ? ");
                statement.append(", ");
                statement.append(pmd.getFieldName("value",provider));
                statement.append(" = ? ");
                
                statement.append(" WHERE ");
                statement.append(pmd.getFieldName("identifier",provider));
                statement.append(" = ? ");
                statement.append(" AND  ");
                statement.append(pmd.getFieldName("value",provider));
                statement.append(" = ? ");
                prep=dbc.getPreparedStatement(key.toString(),statement.toString());
                }

            int parmIndex=1;
            prep.setObject(parmIndex++,identifier,mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,value,mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,image.identifier,mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,image.value,mapping.getJDBCTypeFor("String"));
            int n=prep.executeUpdate();
            // No row matched the old values, so another user changed or removed it. The
            // transaction image is restored into the fields before the exception.
            if (n==0)
                {
                rollback(true);
                throw new UpdateException("ECGlobalSettings modified by other user!",this);
                }
            // The values just written become the baseline for the next update.
            updateDBImage();
            dirty=false;
            stored=true;
            if (provider instanceof AtomicDBTransaction)
                {
                if (!participatingInTransaction)
                    {
                    ((AtomicDBTransaction)provider).addListener(this);
                    participatingInTransaction=true;
                    }
                }
            }
        catch (Exception e){if(!(e instanceof JSQLException))Log.error(e.getMessage());throw e;}
        finally{provider.returnConnection(dbc);}
        }


    private void insert() throws Exception
        {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc;
        if (provider instanceof AtomicDBTransaction)
            {
            dbc=((AtomicDBTransaction)provider).getConnectionForUpdate(this);    
            }
        else
            {
            dbc=provider.getConnection();
            }
        // Set before the statement runs; the transaction image records the state before the
        // insert. Reset to false in both catch blocks when the insert fails.
        stored=true;
        try
            {
            PreparedStatement prep=dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECGlobalSettings.insert");
            if (prep==null)
                {
                StringBuffer statement=new StringBuffer(256);
                statement.append("INSERT INTO ");
                statement.append(provider.getPrefix());
                statement.append(pmd.getTableName(provider));
                statement.append(" ( ");
                statement.append(pmd.getFieldName("identifier",provider));
                statement.append(", ");
                statement.append(pmd.getFieldName("value",provider));
                statement.append(") VALUES (?,?)");
                prep=dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECGlobalSettings.insert",statement.toString());                
                }
            
            // Two placeholders in column order: identifier, then value.
            prep.setObject(1,identifier,mapping.getJDBCTypeFor("String"));
            prep.setObject(2,value,mapping.getJDBCTypeFor("String"));
            prep.executeUpdate();
            // stored is false while updateDBImage() runs, so a first transaction snapshot marks
            // the row as not yet inserted. A later rollback then sets stored back to false and
            // drops the object from the cache.
            stored=false;
            updateDBImage();
            stored=true;
            dirty=false;
            // Only a row that was actually inserted is put in the persistence manager's cache.
            DBPersistenceManager.cache(this);
            if (provider instanceof AtomicDBTransaction)
                {
                if (!participatingInTransaction)
                    {
                    ((AtomicDBTransaction)provider).addListener(this);
                    participatingInTransaction=true;
                    }
                }
            }
        catch(CreateException e)
            {
            stored=false;
            throw e;
            }    
        catch(Exception e)
            {
            stored=false;
            Log.error(e.getMessage());
            throw e;
            }    
        finally{provider.returnConnection(dbc);}
        }


    public void preSet() throws Exception
        {
        // Constructors skip the transaction check and the baseline.
        if (underConstruction)    
            return;
        validateProvider();
        // Only the first change after a load or save records the baseline. An unstored object gets
        // its image in insert() instead.
        if (currentDBImage==null)
            {
            if (stored)
                {
                updateDBImage();
                }
            }
        dirty=true;                
        }
          
    
    private void validateProvider() throws Exception
        {
        ConnectionProvider provider = getConnectionProvider();
        if (provider instanceof AtomicDBTransaction)
            {
            // Any change needs a started transaction once the provider is an AtomicDBTransaction;
            // otherwise a plain Exception is thrown.
            if (!((AtomicDBTransaction)provider).isActive())
                {
                String msg="Current transaction set but not active! Start transaction before modifying BusinessObjects!";
                throw new Exception(msg);
                }
            }    
        }


    protected void updateTransactionImage() throws Exception
        {
        updateTransactionImage(false);
        }
        
    
    protected void updateTransactionImage(boolean forse) throws Exception
        {
        ConnectionProvider provider = getConnectionProvider();
        // forse overwrites an existing snapshot; commit() passes true so the next transaction
        // starts from the committed state.
        if (transactionImage==null||forse)
            {
            if (provider instanceof AtomicDBTransaction)
                {
                if (transactionImage==null)
                    {
                    transactionImage=new TransactionImage();
                    }
                if (transactionImage.dbImage==null)
                    {
                    transactionImage.dbImage=new DBImage();
                    }
                // Reads currentDBImage without a null check; every caller sets the image first.
                transactionImage.dbImage.identifier=currentDBImage.identifier;
                transactionImage.dbImage.value=currentDBImage.value;
                transactionImage.stored=this.stored;
                transactionImage.deleted=this.deleted;         
                }    
            }    
        }


    public void rollback(boolean includeBOFields) throws Exception
        {
        if (relationalCache!=null)
            {
            relationalCache.clear();
            }
        updateDefered=false;
        // No snapshot means nothing was written under a transaction; only a delete is undone.
        if (transactionImage==null)
            {
            deleted=false;
            participatingInTransaction=false;
            return;
            }
        this.currentDBImage.identifier=transactionImage.dbImage.identifier;
        this.currentDBImage.value=transactionImage.dbImage.value;
        if (includeBOFields)
            {
            this.identifier=transactionImage.dbImage.identifier;
            this.value=transactionImage.dbImage.value;
            }
        this.stored=transactionImage.stored;
        this.deleted=transactionImage.deleted;                
        this.participatingInTransaction=false;
        // A rolled-back insert is no longer in the database, so it must not stay in the cache.
        if (!stored)
            {
            DBPersistenceManager.removeFromCache(this);    
            }
        } 


    public void commit() throws Exception
        {
        if (deleted)
            DBPersistenceManager.removeFromCache(this);    
        else
            {
            updateTransactionImage(true);
            }    
        // Cleared so that the next write in a new transaction registers this object as a listener
        // again.
        participatingInTransaction=false;
        updateDefered=false;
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
        // With deferral turned off in the configuration, every autoUpdate() saves at once.
        if (!deferUpdates) return false;
        // Registers with the transaction only once; later calls just return the flag. Without an
        // AtomicDBTransaction it stays false.
        if (!updateDefered)
            {
            ConnectionProvider provider = getConnectionProvider();
            if (provider instanceof AtomicDBTransaction)
                {
                ((AtomicDBTransaction)provider).setDeferedForUpdate(this);    
                updateDefered=true;
                }
            }    
        return updateDefered;
        }


    protected boolean isCachedRelation(String relation)
        {
        return relationalCache==null?false:relationalCache.containsKey(relation);
        }


    public Object addCachedRelationObject(String relation,Object o)
        {
        // With relation caching turned off, the object is passed through and nothing is stored.
        if (!cacheRelations) 
            {
            return o;
            }
        if (relationalCache==null)
            {
            relationalCache=new HashMap();
            }
        // Lists are fixated before they go into the cache.
        if (o instanceof ArrayListImpl)
            {
            ((ArrayListImpl)o).fixate();
            }
        relationalCache.put(relation,o);
        return o;
        }


    protected Object getCachedRelationObject(String relation)
        {
        if (relationalCache==null) return null;
        Object o=relationalCache.get(relation);
        // A cached object that has since been deleted reads as a cache miss.
        if (o instanceof BusinessObject_Impl)
            {
            return ((BusinessObject_Impl)o).isDeleted()?null:o; 
            }
        else if (o instanceof ArrayListImpl)
            {
            // Works on a base copy, so removing entries leaves the cached list untouched.
            ArrayList list=((ArrayListImpl)o).getBaseCopy();
            for (int x=0;x<list.size(); x++)
                {
                if (((BusinessObject_Impl)list.get(x)).isDeleted())
                    {
                    // x-- makes the loop look at the element that moved into this slot. For [a,
                    // deleted b, c], removing b at 1 sets x back to 0, and the next pass checks c
                    // at 1.
                    list.remove(x--);        
                    }
                }
            return list;
            }
        return o;
        }


    public void clearCachedRelation(String relation)
        {
        if (relationalCache!=null)
            {
            relationalCache.remove(relation);    
            }
        }

    /**
     * Holds the column values last read from or written to the row.
     */
    private static final class DBImage implements Serializable
        {
        private String identifier;
        private String value;
        }

    /**
     * Holds the row values and flags at the start of a transaction, for rollback().
     */
    private static final class TransactionImage implements Serializable
        {
        private DBImage dbImage;
        boolean stored;
        boolean deleted;
        }
    }
