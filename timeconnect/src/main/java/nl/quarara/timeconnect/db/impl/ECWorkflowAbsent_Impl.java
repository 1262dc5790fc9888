/*
 * Keeps one absence record (environment, user number, start and end date) in memory and maps it to
 * one database row. Setters mark the object dirty and, unless held or deferred, write through
 * save(), which inserts a new row or updates the stored one. The update finds the row by the
 * values last read or written, kept in a snapshot, so a row changed by another user is detected.
 * When the connection provider is an AtomicDBTransaction, the object registers as a listener and
 * keeps a second snapshot that commit() refreshes and rollback() restores. A per-object map caches
 * the related manager user.
 */
package nl.quarara.timeconnect.db.impl;

import java.io.Serializable;
import java.sql.Date;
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
import nl.quarara.timeconnect.db.ECWorkflowAbsent;
import nl.quarara.timeconnect.db.ECWorkflowAbsentDataBean;
import nl.quarara.timeconnect.db.ECWorkflowAbsentPK;

import org.w3c.dom.DOMImplementation;

/**
  * Implementation class for ECWorkflowAbsent: nl.quarara.timeconnect.db.ECWorkflowAbsent
  * @see nl.quarara.timeconnect.db.ECWorkflowAbsent
  * @see nl.quarara.jsql.BusinessObject_Impl
 */

public class ECWorkflowAbsent_Impl implements ECWorkflowAbsent, BusinessObject_Impl, DBTransactionListener {
	private static final String APPLICATION = "tc";
    /**
     * Supplies the table and column names per provider; every SQL statement and column read in
     * this class is built from these names.
     */
    private static final PersistenceMetaData pmd = PersistenceMetaDataECWorkflowAbsent.getInstance();
    private static final AttributeAccessor generalAccessor = new AttributeAccessor();
    protected static final boolean verbose = Log.debug();
    protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    protected static final boolean autoUpdate = true;
    protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
    /**
     * When set and a transaction is the provider, writes are handed to the transaction instead of
     * being run at once; see deferUpdate().
     */
    protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
    /**
     * True while this object is registered with the transaction as deferred; assureStorage() then
     * skips the insert, and save(), commit() and rollback() clear it.
     */
    protected boolean updateDefered;
    /**
     * Set by set(bean) so that its setters only mark the object dirty and one save runs at the
     * end.
     */
    protected boolean holdUpdate;
    protected boolean dirty;
    /**
     * True once the row exists in the database; getters insert the row first while this is false.
     */
    protected boolean stored;
    protected boolean deleted;
    /**
     * True only inside the constructors that fill attributes, so preSet() and autoUpdate() return
     * at once and nothing is written before construction ends.
     */
    protected boolean underConstruction;
    protected boolean participatingInTransaction;
    protected int hashCode;
    /**
     * Maps a relation name such as "Manager" to the object last found or set for it; a null value
     * is a cached "no related object".
     */
    protected transient HashMap relationalCache;
    /**
     * Snapshot of the database values and of stored and deleted as they were when this object
     * joined the current transaction.
     */
    private TransactionImage transactionImage;
    /**
     * Values the database row holds as far as this object knows; update() uses them in its WHERE
     * clause.
     */
    private DBImage currentDBImage;
    protected DBData dbd;
    protected int environment;
    protected int usernumber;
    protected Date start;
    protected Date until;
	protected transient ECUser transientManager;

	/**
	 * Default constructor (for overriding).
	 */

	protected ECWorkflowAbsent_Impl() throws Exception {
		// Uses the default database data for the "tc" application.
		this(DBData.getDefaultDBData(APPLICATION));
	}

	/**
	 * Constructor with only the database data (for overriding).
	 */
	protected ECWorkflowAbsent_Impl(DBData _dbd) throws Exception {
		dbd = _dbd;
		// Only fills defaults; no row is written until a getter or setter first calls
		// assureStorage().
		initializeTheImplementationClass();
	}

	/**
	 * Constructor with all attributes except generated attributes (if any).
	 */
	protected ECWorkflowAbsent_Impl(
			DBData _dbd,
			int _environment,
			int _usernumber,
			java.util.Date _start,
			java.util.Date _until) throws Exception {
		dbd = _dbd;
		initializeTheImplementationClass();
		try {
			// The setters below call getters, which call assureStorage(); with this flag set
			// autoUpdate() returns, so no row is inserted while the object is half built.
			underConstruction = true;
			setEnvironment(_environment);
			setUsernumber(_usernumber);
			setStart(_start);
			setUntil(_until);
		}
		finally {
			underConstruction = false;
		}
	}

	/**
	 * Constructor with all attributes except generated attributes (if any), using valueObject.
	 */
	protected ECWorkflowAbsent_Impl(DBData _dbd, ECWorkflowAbsentDataBean bean) throws Exception {
		dbd = _dbd;
		// Compares the exact class name, so a subclass of the data bean is rejected as well.
		if(! bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECWorkflowAbsentDataBean")) {
			throw new IllegalArgumentException("JSQL: Tried to instantiate ECWorkflowAbsent with " + bean.getClass().getName() + "!!" +
        	" Use nl.quarara.timeconnect.db.ECWorkflowAbsentDataBean instead !");
		}
		initializeTheImplementationClass();
		try {
			underConstruction = true;
			setEnvironment(bean.getEnvironment());
			setUsernumber(bean.getUsernumber());
			setStart(bean.getStart());
			setUntil(bean.getUntil());
		}
		finally {
			underConstruction = false;
		} 
	}

	/**
	 * Constructor with values from the database.
	 */

	public ECWorkflowAbsent_Impl(DBData _dbd, ResultSet rs) throws Exception {
		dbd = _dbd;
		loadData(rs);
		// Marks the row as present so getters do not insert it again; the database snapshot stays
		// null until the first change.
		stored = true;
	}


	/**
	 * Method: loadData
	 * Load data from database.
	 * @param rs 	The result set from which should be read.
	 */

	public void loadData(ResultSet rs) throws Exception {
		// Resets all fields to their defaults first, then overwrites them with the columns of the
		// current row.
		initializeTheImplementationClass();
		ConnectionProvider provider = getConnectionProvider();
		environment = rs.getInt (pmd.getFieldName("environment",provider));
		usernumber = rs.getInt (pmd.getFieldName("usernumber",provider));
		start = rs.getDate (pmd.getFieldName("start",provider));
		until = rs.getDate (pmd.getFieldName("until",provider));

		// Clearing the snapshot makes the next preSet() take a fresh one from the values just
		// read.
		currentDBImage = null;
	}

	/**
	 * Gets the connection provider, this can be the transaction or the dbd
	 */
	protected ConnectionProvider getConnectionProvider() throws Exception {
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	/**
	 * Method: getPrimaryKey
	 * @return the primary key
	 */

	public Object getPrimaryKey() throws Exception {
		// The key is all four attributes, so changing any attribute changes which row the object
		// stands for.
		ECWorkflowAbsentPK key = new ECWorkflowAbsentPK();
		key.setEnvironment(getEnvironment());
		key.setUsernumber(getUsernumber());
		key.setStart(getStart());
		key.setUntil(getUntil());
		return key;
	}

	public int getEnvironment() throws Exception {
		// Inserts the row first if it is not stored yet and no deferred write is pending.
		assureStorage();
		return environment;
	}
	public int getUsernumber() throws Exception {
		assureStorage();
		return usernumber;
	}
	public java.util.Date getStart() throws Exception {
		assureStorage();
		// Returns a copy, so callers cannot change the stored date.
		return start == null ? null : new java.util.Date(start.getTime());
	}
	public java.util.Date getUntil() throws Exception {
		assureStorage();
		return until == null ? null : new java.util.Date(until.getTime());
	}


	/**
	 * Looks up the manager user by this record's environment and user number; a zero in either
	 * means no manager, and that null is cached.
	 */
	public ECUser getManager() throws Exception {
		if (isCachedRelation("Manager"))
			return (ECUser)getCachedRelationObject("Manager");

		ECUserPK primaryKey = new ECUserPK();
		if (getEnvironment() == (java.lang.Integer) 0)
			return (ECUser) addCachedRelationObject("Manager",null);
		primaryKey.setEnvironment(getEnvironment());
		if (getUsernumber() == (java.lang.Integer) 0)
			return (ECUser) addCachedRelationObject("Manager",null);
		primaryKey.setUsernumber(getUsernumber());

		try {
			// A found user is cached; a FinderException returns null without caching, so the next
			// call searches again.
			return  (ECUser) addCachedRelationObject("Manager",((ECUserManager_Impl)ECUserManager_Impl.getInstance(dbd)).findByPrimaryKey(primaryKey));

		} catch (FinderException fe) {
			return null;
		}
	}

	public void setEnvironment(int _environment) throws Exception {
		// Setting the same value writes nothing and leaves the object clean.
		if(_environment == getEnvironment()) {
			return;
		}
		// Takes the database snapshot before the field changes, so a later update still finds the
		// row by its old value.
		preSet();
		environment = _environment;
		autoUpdate();
	}
	public void setUsernumber(int _usernumber) throws Exception {
		if(_usernumber == getUsernumber()) {
			return;
		}
		preSet();
		usernumber = _usernumber;
		autoUpdate();
	}
	public void setStart(java.util.Date _start) throws Exception {
		// A null start becomes the same fixed default date that initializeTheImplementationClass()
		// uses.
		if(_start == null) {
			_start = Date.valueOf("2003-01-01");}
		if(_start.equals(getStart())) {
			return;
		}
		preSet();
		// Stores a java.sql.Date copy of the given date, so the caller's object is not shared.
		start = _start == null ? null : new Date(_start.getTime());
		autoUpdate();
	}
	public void setUntil(java.util.Date _until) throws Exception {
		// A null end becomes the same fixed default date that initializeTheImplementationClass()
		// uses.
		if(_until == null) {
			_until = Date.valueOf("2039-12-31");}
		if(_until.equals(getUntil())) {
			return;
		}
		preSet();
		until = _until == null ? null : new Date(_until.getTime());
		autoUpdate();
	}

	/**
	 * Sets the relation Manager, copying environment and usernumber from object
	 * you can only set single relations, no collections
	 * 
 	 * @param object 			the object to which the reference should be set
	 */

	public void setManager(ECUser object) throws Exception {
		// Copies environment and user number from the given user through the attribute accessor,
		// then writes and caches the user as the Manager relation.
		transientManager = object;
		preSet();
		if(object != null) {
			((BusinessObject)object).assureStorage(); 
			generalAccessor.setAttribute(this,"environment",generalAccessor.getObjectAttribute(object,"environment"));
			generalAccessor.setAttribute(this,"usernumber",generalAccessor.getObjectAttribute(object,"usernumber"));
		}
		autoUpdate();
		addCachedRelationObject("Manager",object);
	}

	private void initializeTheImplementationClass() throws Exception {
		environment = 0;
		usernumber = 0;
		start = Date.valueOf("2003-01-01");
		until = Date.valueOf("2039-12-31");
	}

	/**
	 * Copies the current field values into the database snapshot and, on first use in a
	 * transaction, into the transaction snapshot too.
	 */
	protected void updateDBImage() throws Exception {
		if(currentDBImage == null) {
			currentDBImage = new DBImage();
		} 
		currentDBImage.environment = environment;
		currentDBImage.usernumber = usernumber;
		currentDBImage.start = start;
		currentDBImage.until = until;
		updateTransactionImage();
	}

	@SuppressWarnings("unused")
	private void autoUpdate() throws Exception {
		// Changes made during construction only fill fields; the row is written later.
		if(underConstruction) {
			return;
		}
		if(deleted) {
			throw(new InvalidStateException("ECWorkflowAbsent is deleted!"));
		}
		
		dirty = true;

		// Writes now unless the write was handed to the transaction or set(bean) holds it; in both
		// cases dirty stays true.
		if (!deferUpdate() && ! holdUpdate) {
			save();
		}
	}

	/**
	 * Clears holdUpdate for the call, so a new row is inserted even while set(bean) is running,
	 * then puts the old value back.
	 */
	public void assureStorage() throws Exception {
		if (!stored && !updateDefered) {
			boolean pre = holdUpdate;
			holdUpdate = false;
			autoUpdate();
			holdUpdate = pre;
		}
	}

	/**
	 * Deletes the data object from the database.
	 */

	public void delete() throws Exception {
		if(deleted) {
			return;
		}
		if(stored) {
			ConnectionProvider provider = getConnectionProvider();
			// Joins the transaction before removing the row, so rollback() can restore stored and
			// deleted from the snapshot taken here.
			if(!participatingInTransaction
				&& (provider instanceof AtomicDBTransaction)) {
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
				updateDefered = false;
				if(currentDBImage == null) {
					updateDBImage();
				}
				else {
					updateTransactionImage();
				}
			}

			// Builds the key from the current values; the row is removed through the manager
			// class.
			ECWorkflowAbsentPK key = new ECWorkflowAbsentPK();
			key.setEnvironment(getEnvironment());
			key.setUsernumber(getUsernumber());
			key.setStart(getStart());
			key.setUntil(getUntil());
			((ECWorkflowAbsentManager_Impl)ECWorkflowAbsentManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
		}
		// An unstored object is only flagged; later saves and setters then throw
		// InvalidStateException.
		deleted = true;
	}

	public void refreshData() throws Exception {
		// Pending changes are written first, so the reload below finds the row by its current key.
		save();
		relationalCache = null;
		ResultSet rs = null;
		try {
			rs =((ECWorkflowAbsentManager_Impl)ECWorkflowAbsentManager_Impl.getInstance(dbd))
			.getResultSet((ECWorkflowAbsentPK)getPrimaryKey());
			loadData(rs);
		} catch (FinderException e) {
			// No row for the current key means another user deleted it.
			throw new DeletedException("Deleted by other user");
		} finally{
			if(rs != null){
				try{
					rs.close();
				}catch(Exception e){
					Log.error(e.getMessage());
				}
			}
		}
	}

	public int hashCode() {
		// Computed once from the database id and the four key values; zero means not yet computed,
		// so the value is based on the fields at the first call.
		if (hashCode != 0) {
			return hashCode;
		}
		try {
			hashCode = new String(-811617807 + "_" + dbd.getDBId() + environment+"_"+usernumber+"_"+start+"_"+until).hashCode();      
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		return hashCode;
	}

	public ECWorkflowAbsentDataBean getDataBean() throws Exception {
		return getDataBean((ECWorkflowAbsentDataBean) null);
	}

	public ECWorkflowAbsentDataBean getECWorkflowAbsentDataBean() throws Exception {
		return getDataBean((ECWorkflowAbsentDataBean) null);
	}

	/**
	 * Fills the given bean, or a new one when null, through the getters, which may insert the row
	 * first.
	 */
	private ECWorkflowAbsentDataBean getDataBean(ECWorkflowAbsentDataBean bean) throws Exception {
		if (bean == null) {
			bean = new ECWorkflowAbsentDataBean();
		}
		bean.setEnvironment(getEnvironment());
		bean.setUsernumber(getUsernumber());
		bean.setStart(getStart());
		bean.setUntil(getUntil());
		return bean;
	}

	public boolean equals(Object object) {
		try {
			if(object == null
			|| !(object instanceof ECWorkflowAbsent_Impl)) {
				return false;
			}
			ECWorkflowAbsent_Impl bo = (ECWorkflowAbsent_Impl)object;
			if(bo.getEnvironment() != getEnvironment()) {
				return false;				
			}
			if(bo.getUsernumber() != getUsernumber()) {
				return false;				
			}
			if (bo.getStart() == null) {
				if (getStart() != null) {
					return false;					
				}
			}
			else if (!bo.getStart().equals(getStart())) {
				return false;
			}
			if (bo.getUntil() == null) {
				if (getUntil() != null) {
					return false;					
				}
			}
			else if (!bo.getUntil().equals(getUntil())) {
				return false;
			}
			if (bo.getClass() != this.getClass()) {
				return false;				
			}
			if(bo.getDBId() == getDBId()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} 
	}

	public void update(ECWorkflowAbsentDataBean bean) throws Exception {
		set(bean);
	}

	/**
	 * Applies all four bean values but writes at most once, through the autoUpdate() call after
	 * holdUpdate is restored.
	 */
	public void set(ECWorkflowAbsentDataBean bean) throws Exception {
		preSet();
		boolean pre = holdUpdate;
		try {
			holdUpdate = true;
			setEnvironment(bean.getEnvironment());
			setUsernumber(bean.getUsernumber());
			setStart(bean.getStart());
			setUntil(bean.getUntil());
		}
		catch (Exception e) {
			// The finally block restores holdUpdate even when a setter throws, so a failed call
			// does not leave writes held.
			throw e;
		}
		finally {
			holdUpdate = pre;
		}
		autoUpdate();
	}

	/**
	 * Inserts an unstored object; a stored one runs an UPDATE only when dirty, so saving a clean
	 * object does nothing.
	 */
	public void save() throws Exception {
		if(deleted) {
			throw(new InvalidStateException(-1, "ECWorkflowAbsent is deleted!"));
		}
		if(!stored) {
			insert();
		}
		else if(dirty) {
			update();
		}
	 	updateDefered = false;
	}

	private void update() throws Exception {

		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();

		DBConnection dbc;
		if(provider instanceof AtomicDBTransaction) {
			// Inside a transaction the connection comes from the transaction, so the update is
			// part of it.
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
		}
		else {
			dbc = provider.getConnection();
		}

		DBImage image = currentDBImage;

		// The prepared statement is kept on the connection under this key and built only the first
		// time.
		StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECWorkflowAbsent.save");

		try {
			PreparedStatement prep = dbc.getPreparedStatement(key.toString());
			if(prep == null) {
				prep = dbc.getPreparedStatement(key.toString(),
				" UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " 
				+ pmd.getFieldName("environment",provider) + " = ? , "
				+ pmd.getFieldName("usernumber",provider) + " = ? , "
				+ pmd.getFieldName("start",provider) + " = ? , "
				+ pmd.getFieldName("until",provider) + " = ? "
				+
				" WHERE "
				+ pmd.getFieldName("environment",provider) + " = ? " 
				+ " AND  " + pmd.getFieldName("usernumber",provider) + " = ? " 
				+ " AND  " + pmd.getFieldName("start",provider) + " = ? " 
				+ " AND  " + pmd.getFieldName("until",provider) + " = ? "
				
				);
			}

			// Parameters 1 to 4 are the new values; 5 to 8 are the snapshot values that find the
			// old row. Changing the user number from 7 to 9 sets 9 where the row still holds 7.
			int parmIndex = 1;
			prep.setObject(parmIndex++,new Integer(environment),mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++,new Integer(usernumber),mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++,start,mapping.getJDBCTypeFor("Date"));
			prep.setObject(parmIndex++,until,mapping.getJDBCTypeFor("Date"));
			prep.setObject(parmIndex++, new Integer(image.environment),mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(image.usernumber),mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, image.start,mapping.getJDBCTypeFor("Date"));
			prep.setObject(parmIndex++, image.until,mapping.getJDBCTypeFor("Date"));
			int n = prep.executeUpdate();
			// No row matched, so the row no longer holds the snapshot values; fields and snapshot
			// are reset from the transaction snapshot before the error is thrown.
			if(n == 0) {
				rollback(true);
				throw(new UpdateException("ECWorkflowAbsent modified by other user!" , this));
			}
			// The new values become the snapshot, so the next update matches the row as now
			// written.
			updateDBImage();
			dirty = false;
			stored = true;
			if(provider instanceof AtomicDBTransaction
			&& !participatingInTransaction) {
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
			}
		} catch (Exception e) {
			// JSQL exceptions are passed on unlogged; other errors are logged first.
			if(!(e instanceof JSQLException)) {
				Log.error(e.getMessage());
			}
			throw e;
		} finally {
			// The connection is given back whether the update succeeded or failed.
			provider.returnConnection(dbc);
		}
	}

	private void insert() throws Exception {

		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();

		DBConnection dbc;
		if(provider instanceof AtomicDBTransaction) {
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
		}
		else {
			dbc = provider.getConnection();
		}
		// Marked stored before the INSERT runs; both catch blocks reset it on failure.
		stored = true;
		try {
			PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECWorkflowAbsent.insert");
			if(prep == null) {
				prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECWorkflowAbsent.insert",
				"INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) + " ( " 
				+ pmd.getFieldName("environment",provider)
				+ ", " + pmd.getFieldName("usernumber",provider)
				+ ", " + pmd.getFieldName("start",provider)
				+ ", " + pmd.getFieldName("until",provider)
				+") VALUES (?,?,?,?)");
			}
			prep.setObject(1, new Integer(environment),mapping.getJDBCTypeFor("int"));
			prep.setObject(2, new Integer(usernumber),mapping.getJDBCTypeFor("int"));
			prep.setObject(3, start,mapping.getJDBCTypeFor("Date"));
			prep.setObject(4, until,mapping.getJDBCTypeFor("Date"));
			prep.executeUpdate();
			// Cleared for the snapshot call, so a transaction snapshot records the object as not
			// yet stored and a rollback removes it from the cache.
			stored = false;
			updateDBImage();
			stored = true;
			dirty = false;
			// After a successful insert the object is put in the persistence manager's cache.
			DBPersistenceManager.cache((ECWorkflowAbsent)this);

			if(provider instanceof AtomicDBTransaction
			&& !participatingInTransaction) {
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
			}
		}
		catch (CreateException e) {
			stored = false;
			throw e;
		}
		catch (Exception e) {
			stored = false;
			Log.error(e.getMessage());
			throw e;
		}
		finally {
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Called before every change: checks that a set transaction is active and, for a stored row,
	 * takes the first snapshot of the database values.
	 */
	public void preSet() throws Exception {
		if (underConstruction)
			return;

		validateProvider();

		// Only the first change after a load or save takes the snapshot; later changes keep the
		// values the row still holds.
		if(currentDBImage == null
		&& stored) {
			updateDBImage();
		}
		dirty = true;
	}

	private void validateProvider() throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		// A transaction that is set but not active stops any change before a field is touched.
		if(provider instanceof AtomicDBTransaction
		&& !((AtomicDBTransaction) provider).isActive())
			throw(new Exception("Current transaction set but not active!"
			+ " Start transaction before modifying BusinessObjects!"));
	}

	protected void updateTransactionImage() throws Exception {
		updateTransactionImage(false);
	}

	/**
	 * Without forse the transaction snapshot is taken once, when the object first joins a
	 * transaction; commit() forces it to the committed values. It reads currentDBImage, so that
	 * must be set first.
	 */
	protected void updateTransactionImage(boolean forse) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		if((transactionImage == null || forse)
			&& (provider instanceof AtomicDBTransaction)) {
			if(transactionImage == null) {
				transactionImage = new TransactionImage();
			}
			if(transactionImage.dbImage == null) {
				transactionImage.dbImage = new DBImage();
			}
			transactionImage.dbImage.environment = currentDBImage.environment;
			transactionImage.dbImage.usernumber = currentDBImage.usernumber;
			transactionImage.dbImage.start = currentDBImage.start;
			transactionImage.dbImage.until = currentDBImage.until;
			transactionImage.stored = stored;
			transactionImage.deleted = deleted;
		}
	}

	// DBTransactionListener Implementation

	public void rollback(boolean includeBOFields) throws Exception {
		// The relation cache is cleared even when there is no snapshot to restore.
		if (relationalCache != null) {
			relationalCache.clear();
		}
	 	updateDefered = false;
		if(transactionImage == null)
		 return;
		currentDBImage.environment = transactionImage.dbImage.environment;
		currentDBImage.usernumber = transactionImage.dbImage.usernumber;
		currentDBImage.start = transactionImage.dbImage.start;
		currentDBImage.until = transactionImage.dbImage.until;

		// With includeBOFields the fields go back to the snapshot values too; without it only the
		// database snapshot is reset and the fields keep their changes.
		if(includeBOFields) {
			environment = transactionImage.dbImage.environment;
			usernumber = transactionImage.dbImage.usernumber;
			start = transactionImage.dbImage.start;
			until = transactionImage.dbImage.until;
		}

		stored = transactionImage.stored;
		deleted = transactionImage.deleted;
		participatingInTransaction = false;
		// A row that did not exist at the snapshot is taken out of the persistence manager's
		// cache.
		if(!stored) {
			DBPersistenceManager.removeFromCache((ECWorkflowAbsent)this);
		}
	}

	public void commit() throws Exception {
		// A deleted object leaves the cache; otherwise the committed values become the new
		// transaction snapshot.
		if(deleted) {
			DBPersistenceManager.removeFromCache((ECWorkflowAbsent)this);
		}
		else {
			updateTransactionImage(true);
		}
		participatingInTransaction = false;
		updateDefered = false;
	}

	// ======== Some dbobject specific methods ========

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

	protected boolean deferUpdate() throws Exception {
		// Deferral applies only when the configuration enables it and the provider is a
		// transaction; the object registers with the transaction once and stays deferred until
		// save(), commit() or rollback() clears the flag.
		if (!deferUpdates)
			return false;
		if (!updateDefered) {
			ConnectionProvider provider = getConnectionProvider();
			if (provider instanceof AtomicDBTransaction) {
				((AtomicDBTransaction) provider).setDeferedForUpdate(this);
				updateDefered = true;
			}
		}
	 	return updateDefered;
	}

	protected boolean isCachedRelation(String relation) {
		return relationalCache == null ? false : relationalCache.containsKey(relation);
	}

	/**
	 * With relation caching off nothing is stored and the object is returned unchanged.
	 */
	public Object addCachedRelationObject(String relation,Object object) {
		if (!cacheRelations) {

			return object;
		}
		if (relationalCache == null) {
			relationalCache = new HashMap();
		}
		//cannot modify collections: modifications would not be cached right 
		if (object instanceof ArrayListImpl) {
			((ArrayListImpl) object).fixate();
		}
		relationalCache.put(relation,object);

		return object;
	}

	protected Object getCachedRelationObject(String relation) {
		if (relationalCache == null) {

			return null;
		}

		Object o = relationalCache.get(relation);

		// A cached object that has since been deleted is returned as null.
		if (o instanceof BusinessObject_Impl) {
			return ((BusinessObject_Impl)o).isDeleted() ? null : o;
		}
		else if (o instanceof ArrayListImpl) {
			// Returns a copy of the list without deleted objects; x-- makes the next loop step
			// check the element moved into the removed position.
			ArrayList list = ((ArrayListImpl)o).getBaseCopy();
			for (int x = 0; x < list.size(); x++) {
				if (((BusinessObject_Impl)list.get(x)).isDeleted()) {
					list.remove(x--);
				}
			}
			return list;
		}
		return o;
	}

	public void clearCachedRelation(String relation) {
		if (relationalCache != null) {
			relationalCache.remove(relation);
		}
	}


	// =======================Definition of inner classes===============================

	private final static class DBImage implements Serializable {
		private int environment;
		private int usernumber;
		private Date start;
		private Date until;
	}

	/**
	 * Holds the database snapshot with the stored and deleted flags at the start of a transaction,
	 * for rollback().
	 */
	private final static class TransactionImage implements Serializable {
		private DBImage dbImage;
		boolean stored;
		boolean deleted;
	}

}
