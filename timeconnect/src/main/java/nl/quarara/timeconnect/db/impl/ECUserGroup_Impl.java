/*
 * Persists one user group (description, usernumber, environment), keyed by objId, and keeps the
 * object and its table row in step. Each setter runs preSet, changes the field and then
 * autoUpdate, which saves at once, hands the object to an AtomicDBTransaction for a deferred save,
 * or waits while set(bean) applies a batch. save inserts a new row or runs an update guarded by
 * currentDBImage, the values last known to be in the database, so a row changed by someone else is
 * detected. transactionImage records the state at first contact with a transaction, and the commit
 * and rollback callbacks move the object forward to that state or back to it. The relation getters
 * query ECUser rows whose fkUserGroup equals this objId, and a per-object map can hold relations
 * that were already fetched.
 */
package nl.quarara.timeconnect.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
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
import nl.quarara.jsql.sql.DBObjectIDGenerator;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserGroup;
import nl.quarara.timeconnect.db.ECUserGroupDataBean;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Besides the group interface it is a DBTransactionListener, so an AtomicDBTransaction it
 * registers with can call commit and rollback on it.
 */
public class ECUserGroup_Impl implements ECUserGroup, BusinessObject_Impl, DBTransactionListener
{
	private static final String APPLICATION = "tc";
	/**
	 * Maps the logical attribute names to the table and column names used by a given connection
	 * provider.
	 */
	private static final PersistenceMetaData pmd = PersistenceMetaDataECUserGroup.getInstance();
	private static final AttributeAccessor generalAccessor = new AttributeAccessor();
	protected static final boolean verbose = Log.debug();
	protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	protected static final boolean autoUpdate = true;
	/**
	 * When false, addCachedRelationObject returns its argument without storing it, so
	 * getCachedRelationObject always finds nothing.
	 */
	protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
	/**
	 * When true, changes made inside an AtomicDBTransaction are queued on the transaction instead
	 * of being written at once.
	 */
	protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

	/**
	 * True once this object is queued on a transaction for a later save; save, commit, rollback
	 * and a transactional delete clear it.
	 */
	protected boolean updateDefered;
	/**
	 * While true, autoUpdate marks the object dirty but does not save, so a batch of setters ends
	 * in a single write.
	 */
	protected boolean holdUpdate;
	/**
	 * For an object that is already stored, save only issues an UPDATE when this is set.
	 */
	protected boolean dirty;
	/**
	 * Whether a row for this object is believed to exist; insert sets it before writing and resets
	 * it on any failure.
	 */
	protected boolean stored;
	protected boolean deleted;
	/**
	 * Makes preSet and autoUpdate do nothing while constructors fill the fields, so building an
	 * object never writes to the database.
	 */
	protected boolean underConstruction;
	/**
	 * Prevents registering this object with the same transaction more than once.
	 */
	protected boolean participatingInTransaction;
	/**
	 * Computed lazily; 0 means it has not been computed yet.
	 */
	protected int hashCode;
	protected transient HashMap relationalCache;
	/**
	 * Snapshot taken the first time the object is touched inside a transaction; rollback restores
	 * from it.
	 */
	private TransactionImage transactionImage;
	/**
	 * Values last read from or written to the row; update uses them as its WHERE clause.
	 */
	private DBImage currentDBImage;

	/**
	 * Selects the database whose connection provider, id generator and caches this object uses.
	 */
	protected DBData dbd;

	protected long objId;
	protected String description;
	protected int usernumber;
	protected int environment;

	/**
	 * Default constructor (should only be used by JSQL itself!)
	 */
	protected ECUserGroup_Impl() throws Exception
	{
		// Uses the default DBData of the application "tc".
		this(DBData.getDefaultDBData(APPLICATION));
	}

	/**
	 * Constructor with given DBData; assigns a new objId unless a subclass is being constructed
	 */
	protected ECUserGroup_Impl(DBData _dbd) throws Exception
	{
		this.dbd = (_dbd);
		initializeTheImplementationClass();
		try
		{
			underConstruction = true;
			// Only an exact ECUserGroup_Impl draws a new id here; a subclass instance keeps objId
			// at 0 from initializeTheImplementationClass.
			if (this.getClass() == ECUserGroup_Impl.class) // If we are constructing a class that extends this class we should NOT
															// get a new object id
				objId = DBObjectIDGenerator
						.getNewID("nl.quarara.timeconnect.db.ECUserGroup", getConnectionProvider());
		}
		finally
		{
			underConstruction = false;
		}
	}

	/**
	 * Constructor with given DataBean (should only be used by JSQL itself!)
	 */
	protected ECUserGroup_Impl(DBData _dbd, ECUserGroupDataBean bean) throws Exception
	{
		dbd = _dbd;
		// The bean's class name must match exactly, so a subclass of the data bean is rejected
		// too.
		if (!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECUserGroupDataBean"))
		{
			throw new IllegalArgumentException("JSQL: Tried to instantiate ECUserGroup with " +
					bean.getClass().getName() +
					"!! Use nl.quarara.timeconnect.db.ECUserGroupDataBean instead !");
		}
		initializeTheImplementationClass();
		// The id is drawn before underConstruction is set; the setters below then run with the
		// flag on, so nothing is marked dirty or saved and the object stays unstored until it is
		// first saved.
		if (this.getClass() == ECUserGroup_Impl.class) // If we are constructing a class that extends this class we should NOT
														// get a new object id
			objId = DBObjectIDGenerator.getNewID("nl.quarara.timeconnect.db.ECUserGroup", getConnectionProvider());
		try
		{
			underConstruction = true;
			setDescription(bean.getDescription());
			setUsernumber(bean.getUsernumber());
			setEnvironment(bean.getEnvironment());
		}
		finally
		{
			underConstruction = false;
		}
	}

	/**
	 * ResultSet constructor (should only be used by JSQL itself!)
	 */
	public ECUserGroup_Impl(DBData _dbd, ResultSet rs) throws Exception
	{
		this.dbd = (_dbd);
		// currentDBImage is still null after this; the first preSet takes these loaded values as
		// the locking baseline.
		loadData(rs);
		stored = true;
	}

	/**
	 * Load the data from the DB resultSet (should only be used by JSQL itself!)
	 */
	public void loadData(ResultSet rs) throws Exception
	{
		// Resets the fields to their defaults; each one is then overwritten from the current row.
		initializeTheImplementationClass();
		ConnectionProvider provider = getConnectionProvider();
		// Column names are looked up per provider, so the same object reads from differently named
		// tables.
		objId = rs.getLong(pmd.getFieldName("objId", provider));
		description = rs.getString(pmd.getFieldName("description", provider));
		usernumber = rs.getInt(pmd.getFieldName("usernumber", provider));
		environment = rs.getInt(pmd.getFieldName("environment", provider));
		// An existing image takes these reloaded values as the locking baseline.
		if (currentDBImage != null)
		{
			currentDBImage.objId = objId;
			currentDBImage.description = description;
			currentDBImage.usernumber = usernumber;
			currentDBImage.environment = environment;
		}
	}

	protected ConnectionProvider getConnectionProvider() throws Exception
	{
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	public Object getPrimaryKey() throws Exception
	{
		// Goes through getObjId, so asking for the key of a new object first stores it, unless its
		// save is deferred.
		return new Long(getObjId());
	}

	/**
	 * Get method for long attribute objId
	 */
	public long getObjId() throws Exception
	{
		// Reading the id of an unstored object triggers an insert, so the id handed out normally
		// belongs to a row that exists.
		assureStorage();
		return objId;
	}

	/**
	 * Get method for String attribute description
	 */
	public String getDescription() throws Exception
	{
		return description;
	}

	/**
	 * Get method for int attribute usernumber
	 */
	public int getUsernumber() throws Exception
	{
		return usernumber;
	}

	/**
	 * Get method for int attribute environment
	 */
	public int getEnvironment() throws Exception
	{
		return environment;
	}

	@Override
	public ECUser getECUsersReferencingECUserGroupAsInGroupObject(Query query) throws Exception
	{
		// An unstored group cannot be referenced yet, so no query is run and null is returned.
		if (!stored) return null;
		// The ?fkUserGroup placeholder is bound by setParameter below; note that the caller's
		// query object is changed by this call.
		String relationFilter = "fkUserGroup = ?fkUserGroup";
		if (query == null)
		{
			query = QueryFactory.create();
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("fkUserGroup", getObjId());
		queryImpl.setRelationFilter(relationFilter);
		// Returns the first user the manager finds for the query, so the query's own ordering
		// decides which one that is.
		return ECUserManager_Impl.getInstance(dbd).getFirstObject(query);
	}

	public Collection getECUsersReferencingECUserGroupAsInGroupCollection(Query query) throws Exception
	{
		// Unstored: an empty list without a database round trip.
		if (!stored) return new ArrayList<>();
		String relationFilter = "fkUserGroup = ?fkUserGroup";
		if (query == null)
		{
			query = QueryFactory.create();
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("fkUserGroup", getObjId());
		queryImpl.setRelationFilter(relationFilter);
		return ECUserManager_Impl.getInstance(dbd).getCollection(query);
	}

	public Document getECUsersReferencingECUserGroupAsInGroupDocument(Query query) throws Exception
	{
		// Unstored: an empty document with only a "data" root element.
		if (!stored) return domImplementation.createDocument("", "data", null);
		String relationFilter = "fkUserGroup = ?fkUserGroup";
		if (query == null)
		{
			query = QueryFactory.create();
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("fkUserGroup", getObjId());
		queryImpl.setRelationFilter(relationFilter);
		return ECUserManager_Impl.getInstance(dbd).getDocument(query);
	}

	public DocumentFragment getECUsersReferencingECUserGroupAsInGroupDocumentFragment(Query query) throws Exception
	{
		// Unstored: an empty fragment taken from a new, empty document.
		if (!stored) return domImplementation.createDocument("", "data", null).createDocumentFragment();
		String relationFilter = "fkUserGroup = ?fkUserGroup";
		if (query == null)
		{
			query = QueryFactory.create();
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("fkUserGroup", getObjId());
		queryImpl.setRelationFilter(relationFilter);
		return ECUserManager_Impl.getInstance(dbd).getDocumentFragment(query);
	}

	/**
	 * Returns a DOM docfragment nodelist that could contain Documentfragments.
	 */
	public ArrayList getECUsersReferencingECUserGroupAsInGroupDocumentFragmentArrayList(Query query) throws Exception
	{
		// Same filter as the other relation getters, but the manager returns a list of fragments.
		if (!stored) return new ArrayList<>();
		String relationFilter = "fkUserGroup = ?fkUserGroup";
		if (query == null)
		{
			query = QueryFactory.create();
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("fkUserGroup", getObjId());
		queryImpl.setRelationFilter(relationFilter);
		return ECUserManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
	}

	/****************************
	 * The "referencedByBusinessObjects()" collects all business objects that reference this group.
	 ****************************/

	public Collection referencedByBusinessObjects() throws Exception
	{
		// A new list is filled, so changes the caller makes to it do not reach the manager's
		// collection.
		ArrayList list = new ArrayList();
		list.addAll(getECUsersReferencingECUserGroupAsInGroupCollection(null));
		return list;
	}

	// Set method for String attribute description
	public void setDescription(String _description) throws Exception
	{
		// Null is stored as an empty string, so clearing the description is the same as setting it
		// to "".
		if (_description == null)
		{
			_description = "";
		}
		// An unchanged value returns early: the object is not marked dirty and nothing is saved.
		if (_description.equals(getDescription())) return;
		// preSet runs before the assignment so that a missing image captures the old value as the
		// locking baseline.
		preSet();
		description = _description;
		autoUpdate();
	}

	// Set method for int attribute usernumber
	public void setUsernumber(int _usernumber) throws Exception
	{
		if (_usernumber == getUsernumber()) return;
		preSet();
		usernumber = _usernumber;
		autoUpdate();
	}

	// Set method for int attribute environment
	public void setEnvironment(int _environment) throws Exception
	{
		if (_environment == getEnvironment()) return;
		preSet();
		environment = _environment;
		autoUpdate();
	}

	private void initializeTheImplementationClass() throws Exception
	{
		objId = 0;
		description = "";
		usernumber = 0;
		environment = 0;
	}

	/**
	 * Makes the current fields the new database baseline and, on the first contact with a
	 * transaction, also seeds the transaction image from it.
	 */
	protected void updateDBImage() throws Exception
	{
		if (currentDBImage == null)
		{
			currentDBImage = new DBImage();
		}
		currentDBImage.objId = objId;
		currentDBImage.description = description;
		currentDBImage.usernumber = usernumber;
		currentDBImage.environment = environment;
		updateTransactionImage();
	}

	private void autoUpdate() throws Exception
	{
		// Constructors fill fields through the setters; this return keeps them from saving.
		if (underConstruction) return;
		if (deleted) throw new InvalidStateException("ECUserGroup is deleted!");
		dirty = true;
		// Saves at once only when the transaction did not take the update for deferral and
		// set(bean) is not batching.
		if (!deferUpdate() && !holdUpdate)
		{
			save();
		}
	}
	// Persistence methods

	public void assureStorage() throws Exception
	{
		// Only acts for an unstored object that is not yet queued. holdUpdate is cleared for the
		// call and then restored, so an insert happens even inside set(bean); with deferral on it
		// is queued instead.
		if (!stored && !updateDefered)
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
		if (deleted) return;
		// An unstored object has no row, so it is only flagged as deleted.
		if (stored)
		{
			ConnectionProvider provider = getConnectionProvider();
			// Joins the transaction before removing the row, so a rollback can restore stored and
			// deleted from the transaction image.
			if (!participatingInTransaction
					&& provider instanceof AtomicDBTransaction)
			{
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
				updateDefered = false;
			}
			// The transaction image is copied from currentDBImage, so one must exist before the
			// snapshot.
			if (currentDBImage == null) updateDBImage();
			updateTransactionImage();
			((ECUserGroupManager_Impl) ECUserGroupManager_Impl
					.getInstance(dbd)).removeByPrimaryKey(getObjId());
		}
		// Set only after removeByPrimaryKey returns; if the removal throws, the object still
		// counts as not deleted.
		deleted = true;
	}

	public void refreshData() throws Exception
	{
		// Writes pending changes first; an update conflict surfaces here as UpdateException before
		// anything is reloaded.
		save();
		relationalCache = null;// Clear any cached relations to force them to be re-retrieved
		ResultSet rs = null;
		try
		{
			rs = ((ECUserGroupManager_Impl) ECUserGroupManager_Impl
					.getInstance(dbd)).getResultSet((Long)getPrimaryKey());
			// loadData also overwrites currentDBImage when it exists, so the reloaded row becomes
			// the locking baseline.
			loadData(rs);
		}
		catch (FinderException e)
		{
			// A missing row means another user deleted it, reported as DeletedException.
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
				catch (Exception e)
				{
					// A failure to close is only logged, so it never hides the result of the
					// reload.
					Log.error(e.getMessage());
				}
			}
		}
	}

	public int hashCode()
	{
		// Reads the objId field directly, so hashing never triggers an insert; once computed the
		// value is kept even if objId later changes.
		if (hashCode == 0)
		{
			try
			{
				// Built from a class-specific prefix, the DB id and the objId
				hashCode = (new String("2126741435_" + dbd.getDBId() + objId)).hashCode();
			}
			catch (Exception e)
			{
				// hashCode cannot throw checked exceptions, so failures are rethrown unchecked.
				throw new RuntimeException(e.getMessage());
			}
		}
		return hashCode;
	}

	public ECUserGroupDataBean getDataBean() throws Exception
	{
		return getDataBean(null);
	}

	public ECUserGroupDataBean getECUserGroupDataBean() throws Exception
	{
		return getDataBean(null);
	}

	private ECUserGroupDataBean getDataBean(ECUserGroupDataBean bean) throws Exception
	{
		// Only description, usernumber and environment are copied; objId is not part of the bean.
		if (bean == null) bean = new ECUserGroupDataBean();
		bean.setDescription(getDescription());
		bean.setUsernumber(getUsernumber());
		bean.setEnvironment(getEnvironment());
		return bean;
	}

	public boolean equals(Object object)
	{
		try
		{
			// Equality needs the same objId, the exact same class and the same database id;
			// getObjId may insert an unstored object on either side.
			if (object == null || !(object instanceof ECUserGroup_Impl)) return false;
			ECUserGroup_Impl bo = (ECUserGroup_Impl) object;
			if (bo.getObjId() != getObjId()) return false;
			if (bo.getClass() != this.getClass()) return false;// Different classes (descendants)
			if (bo.getDBId() == getDBId()) return true;
			else return false;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}

	public void update(ECUserGroupDataBean bean) throws Exception
	{
		set(bean);
	}

	/**
	 * preSet runs once up front, marking the object dirty, so the final autoUpdate saves even when
	 * no field changed.
	 */
	public void set(ECUserGroupDataBean bean) throws Exception
	{
		preSet();
		boolean pre = holdUpdate;
		try
		{
			// Each setter below only marks the object dirty; the earlier holdUpdate value is
			// restored in the finally block.
			holdUpdate = true;
			setDescription(bean.getDescription());
			setUsernumber(bean.getUsernumber());
			setEnvironment(bean.getEnvironment());
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			holdUpdate = pre;
		}
		// A single write covers all three fields.
		autoUpdate();
	}

	public void save() throws Exception
	{
		// Saving a deleted object is an error, not a no-op.
		if (deleted) throw new InvalidStateException(-1, "ECUserGroup is deleted!");
		if (!stored)
		{
			insert();
		}
		else if (dirty)
		{
			update();
		}
		// Once written, the object no longer counts as queued on the transaction.
		updateDefered = false;
	}

	private void update() throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		DBConnection dbc;
		// Inside an atomic transaction the connection comes from the transaction, so the write
		// joins its commit or rollback.
		if (provider instanceof AtomicDBTransaction)
		{
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
		}
		else dbc = provider.getConnection();
		DBImage image = currentDBImage;
		// Key for a prepared statement cached on the connection; the SQL is only built when no
		// statement is cached under this key.
		StringBuffer key = new StringBuffer(
				"nl.quarara.timeconnect.db.ECUserGroup.save");
		try
		{
			PreparedStatement prep = dbc.getPreparedStatement(key.toString());
			if (prep == null)
			{
				// Optimistic lock: the WHERE clause matches all four old values. If another user
				// changed description from "A" to "B", WHERE description = 'A' matches no row and
				// the update count is 0.
				prep = dbc.getPreparedStatement(
						key.toString(),
						" UPDATE " +
								provider.getPrefix() +
								pmd.getTableName(provider) +
								" SET " +
								pmd.getFieldName("objId", provider) +
								" = ? , " +
								pmd.getFieldName("description", provider) +
								" = ? , " +
								pmd.getFieldName("usernumber", provider) +
								" = ? , " +
								pmd.getFieldName("environment", provider) +
								" = ?  WHERE " +
								pmd.getFieldName("objId", provider) +
								" = ?  AND  " +
								pmd.getFieldName("description", provider) +
								" = ?  AND  " +
								pmd.getFieldName("usernumber", provider) +
								" = ?  AND  " +
								pmd.getFieldName("environment", provider) +
								" = ? "
				);
			}
			int parmIndex = 1;
			prep.setObject(parmIndex++, new Long(objId), mapping
					.getJDBCTypeFor("long"));
			prep.setObject(parmIndex++, description, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(usernumber), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(environment), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Long(image.objId), mapping
					.getJDBCTypeFor("long"));// Use oldvalue primarykey in case it is changed
			prep.setObject(parmIndex++, image.description, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(image.usernumber), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(image.environment), mapping
					.getJDBCTypeFor("int"));
			int n = prep.executeUpdate();
			// Zero rows means the row changed or disappeared; the object's fields are restored
			// from the transaction image before the error is raised.
			if (n == 0)
			{
				rollback(true);
				throw new UpdateException("ECUserGroup modified by other user!", this);
			}
			// After a successful write the new values become the baseline for the next update.
			updateDBImage();
			dirty = false;
			stored = true;
			// Registers for commit and rollback callbacks the first time it writes in this
			// transaction.
			if (provider instanceof AtomicDBTransaction && !participatingInTransaction)
			{
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
			}
		}
		catch (Exception e)
		{
			// JSQL exceptions such as UpdateException are rethrown without logging; other
			// exceptions are logged first.
			if (!(e instanceof JSQLException)) Log.error(e.getMessage());
			throw e;
		}
		finally
		{
			// The connection is returned on success and on failure.
			provider.returnConnection(dbc);
		}
	}

	private void insert() throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction)
		{
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
		}
		else dbc = provider.getConnection();
		// stored is set before the write and reset by both catch blocks if the insert fails.
		stored = true;
		try
		{
			PreparedStatement prep = dbc
					.getPreparedStatement("nl.quarara.timeconnect.db.ECUserGroup.insert");
			if (prep == null)
			{
				prep = dbc.getPreparedStatement(
						"nl.quarara.timeconnect.db.ECUserGroup.insert",
						"INSERT INTO " +
								provider.getPrefix() +
								pmd.getTableName(provider) +
								" ( " +
								pmd.getFieldName("objId", provider) +
								", " +
								pmd.getFieldName("description", provider) +
								", " +
								pmd.getFieldName("usernumber", provider) +
								", " +
								pmd.getFieldName("environment", provider) +
								") VALUES (?,?,?,?)"
				);
			}

			prep.setObject(1, new Long(objId), mapping.getJDBCTypeFor("long"));// #1
			prep.setObject(2, description, mapping.getJDBCTypeFor("String"));// #2
			prep.setObject(3, new Integer(usernumber), mapping
					.getJDBCTypeFor("int"));// #3
			prep.setObject(4, new Integer(environment), mapping
					.getJDBCTypeFor("int"));// #4
			prep.executeUpdate();
			// stored is false while the images are built, so a first-time transaction image
			// records the object as unstored and a rollback later removes it from the cache.
			stored = false;
			updateDBImage();
			stored = true;
			dirty = false;

			// Only a successfully inserted object is put in the persistence manager's cache.
			DBPersistenceManager.cache(this);
			if (provider instanceof AtomicDBTransaction && !participatingInTransaction)
			{
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
			}
		}
		catch (CreateException e)
		{
			// CreateException is rethrown without logging; other exceptions are logged.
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
	 * Runs before every field change: it rejects changes made while a transaction exists but is
	 * not active, and snapshots a stored object's values before the first change.
	 */
	public void preSet() throws Exception
	{
		if (underConstruction) return;
		validateProvider();
		if (currentDBImage == null && stored)
		{
			updateDBImage();
		}
		dirty = true;
	}

	private void validateProvider() throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		if (provider instanceof AtomicDBTransaction
				&& !((AtomicDBTransaction) provider).isActive())
		{
			throw new Exception(
					"Current transaction set but not active! Start transaction before modifying BusinessObjects!");
		}
	}

	protected void updateTransactionImage() throws Exception
	{
		updateTransactionImage(false);
	}

	/**
	 * Only acts under an AtomicDBTransaction; without forse it fills the image once per
	 * transaction, with forse it overwrites it. Callers must have set currentDBImage first,
	 * because it is read without a null check.
	 */
	protected void updateTransactionImage(boolean forse) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		if ((transactionImage == null || forse)
				&& provider instanceof AtomicDBTransaction)
		{
			if (transactionImage == null)
			{
				transactionImage = new TransactionImage();
			}
			if (transactionImage.dbImage == null)
			{
				transactionImage.dbImage = new DBImage();
			}
			transactionImage.dbImage.objId = currentDBImage.objId;
			transactionImage.dbImage.description = currentDBImage.description;
			transactionImage.dbImage.usernumber = currentDBImage.usernumber;
			transactionImage.dbImage.environment = currentDBImage.environment;
			transactionImage.stored = stored;
			transactionImage.deleted = deleted;
		}
	}

	/**
	 * The relation cache and the deferred flag are always reset; with no transaction image nothing
	 * else is restored. With includeBOFields the fields are restored too, as update does on a
	 * conflict.
	 */
	public void rollback(boolean includeBOFields) throws Exception
	{
		if (relationalCache != null)
			relationalCache.clear();
		updateDefered = false;
		if (transactionImage == null) return;
		currentDBImage.objId = transactionImage.dbImage.objId;
		currentDBImage.description = transactionImage.dbImage.description;
		currentDBImage.usernumber = transactionImage.dbImage.usernumber;
		currentDBImage.environment = transactionImage.dbImage.environment;
		if (includeBOFields)
		{
			objId = transactionImage.dbImage.objId;
			description = transactionImage.dbImage.description;
			usernumber = transactionImage.dbImage.usernumber;
			environment = transactionImage.dbImage.environment;
		}
		stored = transactionImage.stored;
		deleted = transactionImage.deleted;
		participatingInTransaction = false;
		// An object that was not stored at the start of the transaction is dropped from the cache.
		if (!stored)
			DBPersistenceManager.removeFromCache(this);
	}

	//DBTransactionlistener implementation
	public void commit() throws Exception
	{
		// A committed deletion leaves the cache; otherwise the committed values become the new
		// rollback point.
		if (deleted)
		{
			DBPersistenceManager.removeFromCache(this);
		}
		else
		{
			updateTransactionImage(true);// Store the committed state in the transaction image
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
		return this.deleted;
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
		// With global deferral off, every change saves at once.
		if (!deferUpdates)
			return false;
		if (!updateDefered)
		{
			ConnectionProvider provider = getConnectionProvider();
			// Registers with the transaction only once; without an atomic transaction nothing is
			// queued and autoUpdate saves immediately.
			if (provider instanceof AtomicDBTransaction)
			{
				((AtomicDBTransaction) provider).setDeferedForUpdate(this);
				updateDefered = true;
			}
		}
		return updateDefered;
	}

	protected boolean isCachedRelation(String relation)
	{
		return (relationalCache == null ? false : relationalCache
				.containsKey(relation));
	}

	public Object addCachedRelationObject(String relation, Object object)
	{
		if (!cacheRelations)
			return object;
		if (relationalCache == null)
			relationalCache = new HashMap();
		if (object instanceof ArrayListImpl)
		{
			((ArrayListImpl) object).fixate();
		}
		relationalCache.put(relation, object);
		return object;
	}

	protected Object getCachedRelationObject(String relation)
	{
		if (relationalCache == null)
			return null;
		Object o = relationalCache.get(relation);
		// A cached single object that has since been deleted reads as null.
		if (o instanceof BusinessObject_Impl)
		{
			return (((BusinessObject_Impl) o).isDeleted() ? null : o);
		}
		else if (o instanceof ArrayListImpl)
		{
			// A list is returned as a copy of its base list with deleted entries dropped; x--
			// keeps the index on the slot that just shifted down, so for [deleted a, b] the loop
			// removes a at 0 and then checks b at 0.
			ArrayList list = ((ArrayListImpl) o).getBaseCopy();
			for (int x = 0; x < list.size(); x++)
			{
				if (((BusinessObject_Impl) list.get(x)).isDeleted())
					list.remove(x--);
			}
			return list;
		}
		return o;
	}

	public void clearCachedRelation(String relation)
	{
		if (relationalCache != null)
			relationalCache.remove(relation);
	}

	// Internal DBImage
	private final static class DBImage implements Serializable
	{
		/**
		 * The row's values as last read or written.
		 */
		private long objId;
		private String description;
		private int usernumber;
		private int environment;
	}

	// Internal TransactionImage
	private final static class TransactionImage implements Serializable
	{
		/**
		 * dbImage holds the field values from the start of the transaction; stored and deleted are
		 * the flags at that moment.
		 */
		private DBImage dbImage;
		boolean stored;
		boolean deleted;
	}
}
