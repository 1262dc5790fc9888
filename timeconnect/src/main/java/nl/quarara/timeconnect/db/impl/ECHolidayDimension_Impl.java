/*
 * Maps one database row with two int key columns (environment, columndefinition) and a code string
 * to a business object that writes itself back. Setters call preSet, which snapshots the stored
 * values, then autoUpdate, which saves at once unless saving is held (set) or deferred to an
 * AtomicDBTransaction; save then chooses insert or update. Updates are optimistic: the WHERE
 * clause matches the last known database image, and zero affected rows roll the object back. Under
 * a transaction provider the object registers as a listener and keeps a transaction image that
 * rollback restores and commit refreshes.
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
import nl.quarara.timeconnect.db.ECHolidayDimension;
import nl.quarara.timeconnect.db.ECHolidayDimensionDataBean;
import nl.quarara.timeconnect.db.ECHolidayDimensionPK;

import org.w3c.dom.DOMImplementation;

public class ECHolidayDimension_Impl implements ECHolidayDimension, BusinessObject_Impl, DBTransactionListener
{
	private static final java.lang.String APPLICATION = "tc";

	/**
	 * Metadata that turns logical field names into table and column names for the current
	 * provider; every SQL string and result-set read goes through it.
	 */
	private static final PersistenceMetaData pmd;
	private static final AttributeAccessor generalAccessor;

	static
	{
		pmd = PersistenceMetaDataECHolidayDimension.getInstance();
		generalAccessor = new AttributeAccessor();
	}

	protected static final boolean verbose = Log.debug();
	protected static final DOMImplementation domImplementation;

	static
	{
		domImplementation = DBConfig.getDOMImplementation();
	}
	protected static final boolean autoUpdate = true;
	protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
	protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
	/**
	 * True once this object has been handed to the transaction for a later save; autoUpdate then
	 * skips saving, and save, commit and rollback clear it.
	 */
	protected boolean updateDefered;
	/**
	 * While true, setters mark the object dirty but do not save; set() uses it to write several
	 * fields with a single save.
	 */
	protected boolean holdUpdate;
	protected boolean dirty;
	/**
	 * True when the row exists in the database, which makes save issue an UPDATE instead of an
	 * INSERT.
	 */
	protected boolean stored;
	protected boolean deleted;
	/**
	 * While true, autoUpdate and preSet do nothing, so constructors can fill fields without
	 * touching the database.
	 */
	protected boolean underConstruction;
	protected boolean participatingInTransaction;
	/**
	 * Zero means not yet computed; hashCode() fills it on first use.
	 */
	protected int hashCode;
	protected transient HashMap relationalCache;
	/**
	 * Values and stored/deleted flags as they were when the object first took part in the
	 * transaction; rollback restores from it and commit overwrites it.
	 */
	private TransactionImage transactionImage;
	/**
	 * Values last known to be in the database; update() puts them in its WHERE clause, and a null
	 * image is rebuilt by preSet or delete before it is needed.
	 */
	private DBImage currentDBImage;

	protected DBData dbd;

	protected int environment;
	protected int columndefinition;
	protected String code;

	/**
	 * Builds an unstored object with default fields for the "tc" application's default database;
	 * no setter runs, so nothing is written until a getter or setter triggers storage.
	 */
	protected ECHolidayDimension_Impl() throws java.lang.Exception
	{
		this(DBData.getDefaultDBData(APPLICATION));
	}

	protected ECHolidayDimension_Impl(DBData _dbd) throws java.lang.Exception
	{
		dbd = _dbd;
		initializeTheImplementationClass();
	}

	/**
	 * Setters run with underConstruction set, so their getter calls reach assureStorage and
	 * autoUpdate without inserting a row.
	 */
	protected ECHolidayDimension_Impl(DBData _dbd, int _environment, int _columndefinition)
			throws java.lang.Exception
	{
		dbd = _dbd;
		initializeTheImplementationClass();
		try
		{
			underConstruction = true;
			this.setEnvironment(_environment);
			this.setColumndefinition(_columndefinition);
		}
		finally
		{
			underConstruction = false;
		}
	}

	protected ECHolidayDimension_Impl(DBData _dbd, ECHolidayDimensionDataBean bean) throws java.lang.Exception
	{
		dbd = _dbd;
		// Compares the exact class name, so a subclass of the data bean is rejected as well.
		if (!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECHolidayDimensionDataBean"))
			throw new IllegalArgumentException("JSQL: Tried to instantiate ECHolidayDimension with "
					+ bean.getClass().getName()
					+ "!! Use nl.quarara.timeconnect.db.ECHolidayDimensionDataBean instead !");
		initializeTheImplementationClass();
		try
		{
			underConstruction = true;
			this.setEnvironment(bean.getEnvironment());
			this.setColumndefinition(bean.getColumndefinition());
			this.setCode(bean.getCode());
		}
		finally
		{
			underConstruction = false;
		}
	}

	// Builds an already stored object from the current row of a result set
	public ECHolidayDimension_Impl(DBData _dbd, ResultSet rs) throws java.lang.Exception
	{
		dbd = _dbd;
		loadData(rs);
		stored = true;
	}

	/**
	 * Resets every field to its default before reading the columns, and drops the database image
	 * so the next preSet snapshots the values just loaded.
	 */
	public void loadData(ResultSet rs) throws java.lang.Exception
	{
		initializeTheImplementationClass();
		ConnectionProvider provider = getConnectionProvider();
		environment = rs.getInt(pmd.getFieldName("environment", provider));
		columndefinition = rs.getInt(pmd.getFieldName("columndefinition", provider));
		code = rs.getString(pmd.getFieldName("code", provider));
		currentDBImage = null;
	}

	protected ConnectionProvider getConnectionProvider() throws java.lang.Exception
	{
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	/**
	 * Builds the key through the getters, so asking an unstored object for its key can insert it
	 * first.
	 */
	public Object getPrimaryKey() throws java.lang.Exception
	{
		ECHolidayDimensionPK key = new ECHolidayDimensionPK();
		key.setEnvironment(getEnvironment());
		key.setColumndefinition(getColumndefinition());
		return key;
	}

	/**
	 * Through assureStorage, reading this key from an object that is neither stored nor deferred
	 * triggers autoUpdate, which inserts the row unless the object is under construction, held, or
	 * deferred.
	 */
	public int getEnvironment() throws java.lang.Exception
	{
		assureStorage();
		return environment;
	}

	public int getColumndefinition() throws java.lang.Exception
	{
		assureStorage();
		return columndefinition;
	}

	/**
	 * Unlike the key getters, this does not call assureStorage.
	 */
	public java.lang.String getCode() throws java.lang.Exception
	{
		return code;
	}

	public void setEnvironment(int _environment) throws java.lang.Exception
	{
		// Equal values return before preSet, so an unchanged value neither marks the object dirty
		// nor saves.
		if (_environment == getEnvironment()) return;
		preSet();
		environment = _environment;
		autoUpdate();
	}

	public void setColumndefinition(int _columndefinition) throws java.lang.Exception
	{
		if (_columndefinition == getColumndefinition()) return;
		preSet();
		columndefinition = _columndefinition;
		autoUpdate();
	}

	public void setCode(java.lang.String _code) throws java.lang.Exception
	{
		// Null is stored as an empty string, so setCode(null) on a fresh object is a no-op because
		// the default code is already "".
		if (_code == null) _code = "";
		if (_code.equals(getCode())) return;
		preSet();
		code = _code;
		autoUpdate();
	}

	private void initializeTheImplementationClass() throws java.lang.Exception
	{
		environment = 0;
		columndefinition = 0;
		code = "";
	}

	/**
	 * Copies the live fields into the database image and, the first time under a transaction, into
	 * the transaction image as well.
	 */
	protected void updateDBImage() throws java.lang.Exception
	{
		if (currentDBImage == null) currentDBImage = new DBImage();
		currentDBImage.environment = environment;
		currentDBImage.columndefinition = columndefinition;
		currentDBImage.code = code;
		this.updateTransactionImage();
	}

	private void autoUpdate() throws java.lang.Exception
	{
		// Constructors land here through the setters; returning early keeps them from marking the
		// object dirty or saving.
		if (underConstruction)
			return;
		if (deleted) throw new InvalidStateException("ECHolidayDimension is deleted!");
		dirty = true;
		// The save happens unless deferUpdate hands the object to the transaction or a caller such
		// as set() holds updates.
		if (!deferUpdate() && !holdUpdate) this.save();
	}

	/**
	 * For an object that is neither stored nor deferred, clears holdUpdate for a moment so
	 * autoUpdate will save even inside set(), then restores the caller's setting.
	 */
	public void assureStorage() throws java.lang.Exception
	{
		if (stored || updateDefered)
			return;
		boolean pre = holdUpdate;
		holdUpdate = false;
		autoUpdate();
		holdUpdate = pre;
	}

	public void delete() throws java.lang.Exception
	{
		// Deleting twice is a no-op; an unstored object is only flagged, since it has no row.
		if (deleted) return;
		if (stored)
		{
			ConnectionProvider provider = getConnectionProvider();
			if (!(participatingInTransaction) && (provider instanceof AtomicDBTransaction))
			{
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
				updateDefered = false;
			}
			// Takes a snapshot before the row is removed so that a rollback can restore the stored
			// state and values.
			if (currentDBImage == null) updateDBImage();
			updateTransactionImage();
			ECHolidayDimensionPK key = new ECHolidayDimensionPK();
			key.setEnvironment(getEnvironment());
			key.setColumndefinition(getColumndefinition());
			((ECHolidayDimensionManager_Impl) ECHolidayDimensionManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
		}
		// From here on save and every setter that changes a value throw InvalidStateException.
		deleted = true;
	}

	public void refreshData() throws java.lang.Exception
	{
		// Pending changes are written first, so an unstored object is inserted before it is
		// reloaded by key.
		save();
		relationalCache = null;
		ResultSet rs = null;
		try
		{
			rs = ((ECHolidayDimensionManager_Impl) ECHolidayDimensionManager_Impl.getInstance(dbd))
					.getResultSet((ECHolidayDimensionPK) getPrimaryKey());
			this.loadData(rs);
		}
		catch (FinderException e)
		{
			// A FinderException means the row is no longer found by this key, which is reported as
			// deletion by another user.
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
					// A failure to close the result set is only logged so it cannot hide the load
					// result.
					Log.error(e.getMessage());
				}
			}
		}
	}

	public int hashCode()
	{
		if (hashCode == 0)
		{
			try
			{
				// An underscore separates environment and columndefinition. For dbId 3, environment
				// 12 and columndefinition 5 the string is "-60015673_312_5". The result is computed
				// once and then kept, and is recomputed only if it was 0.
				hashCode = new String(
						"-60015673" + "_" + dbd.getDBId() + this.environment + "_" + this.columndefinition).hashCode();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e.getMessage());
			}
		}
		return hashCode;
	}

	public ECHolidayDimensionDataBean getDataBean() throws java.lang.Exception
	{
		return getDataBean(null);
	}

	public ECHolidayDimensionDataBean getECHolidayDimensionDataBean() throws java.lang.Exception
	{
		return getDataBean(null);
	}

	/**
	 * Fills the given bean or a new one; both public variants pass null, and reading the keys
	 * through getters can trigger storage.
	 */
	private ECHolidayDimensionDataBean getDataBean(ECHolidayDimensionDataBean bean) throws java.lang.Exception
	{
		if (bean == null)
		{
			bean = new ECHolidayDimensionDataBean();
		}
		bean.setEnvironment(this.getEnvironment());
		bean.setColumndefinition(this.getColumndefinition());
		bean.setCode(this.getCode());
		return bean;
	}

	/**
	 * Equality uses the two key fields, the exact class and the database id, leaving code out;
	 * this agrees with hashCode, which uses the same key fields and id.
	 */
	public boolean equals(Object object)
	{
		try
		{
			if (object == null) return false;
			if (!(object instanceof ECHolidayDimension_Impl)) return false;
			ECHolidayDimension_Impl bo = (ECHolidayDimension_Impl) object;
			if (bo.getEnvironment() != this.getEnvironment())
				return false;
			if (bo.getColumndefinition() != this.getColumndefinition())
				return false;
			if (bo.getClass() != this.getClass()) return false;
			if (bo.getDBId() == this.getDBId()) return true;
			return false;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}

	public void update(ECHolidayDimensionDataBean bean) throws java.lang.Exception
	{
		set(bean);
	}

	/**
	 * Example: a bean that changes all three fields gives one save instead of three, because each
	 * setter only marks the object dirty while holdUpdate is true, and the single autoUpdate at
	 * the end does the write.
	 */
	public void set(ECHolidayDimensionDataBean bean) throws java.lang.Exception
	{
		preSet();
		boolean pre = this.holdUpdate;
		try
		{
			holdUpdate = true;
			setEnvironment(bean.getEnvironment());
			setColumndefinition(bean.getColumndefinition());
			setCode(bean.getCode());
		}
		catch (Exception e)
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
	 * Not stored leads to insert; stored and dirty leads to update; stored and clean writes
	 * nothing. In every successful case the deferred flag is cleared.
	 */
	public void save() throws java.lang.Exception
	{
		if (deleted) throw new InvalidStateException(-1, "ECHolidayDimension is deleted!");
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

	/**
	 * The prepared statement is cached on the connection under a fixed key, so the SQL text is
	 * built only the first time.
	 */
	private void update() throws java.lang.Exception
	{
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
		// Old values come from the image, not from the fields, so the WHERE clause matches the row
		// as it was last read or written.
		DBImage image = currentDBImage;
		StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECHolidayDimension.save");
		try
		{
			PreparedStatement prep = dbc.getPreparedStatement(key.toString());
			if (prep == null)
			{
				prep = dbc
						.getPreparedStatement(
								key.toString(),
								" UPDATE "
										+ provider.getPrefix()
										+ pmd.getTableName(provider)
										+ " SET "
										+ pmd.getFieldName("environment", provider)
										+ " = ? , "
										+ pmd.getFieldName("columndefinition", provider)
										+ " = ? , "
										+ pmd.getFieldName("code", provider)
										+ " = ?  WHERE "
										+ pmd.getFieldName("environment", provider)
										+ " = ?  AND  "
										+ pmd.getFieldName("columndefinition", provider)
										+ " = ?  AND  " + pmd.getFieldName("code", provider) + " = ? ");
			}
			// Parameters 1 to 3 carry the new values for SET and 4 to 6 the image values for
			// WHERE. Example: a row (1, 2, "A") changed to code "B" gives SET 1, 2, "B" WHERE 1,
			// 2, "A"; if someone else has already changed the code to "C", no row matches.
			int parmIndex = 1;
			prep.setObject(
					parmIndex++,
					new Integer(environment),
					mapping.getJDBCTypeFor("int"));
			prep.setObject(
					parmIndex++,
					new Integer(columndefinition),
					mapping.getJDBCTypeFor("int"));
			prep.setObject(
					parmIndex++,
					code,
					mapping.getJDBCTypeFor("String"));
			prep.setObject(
					parmIndex++,
					new Integer(image.environment),
					mapping.getJDBCTypeFor("int"));
			prep.setObject(
					parmIndex++,
					new Integer(image.columndefinition),
					mapping.getJDBCTypeFor("int"));
			prep.setObject(
					parmIndex++,
					image.code,
					mapping.getJDBCTypeFor("String"));
			int n = prep.executeUpdate();
			if (n == 0)
			{
				// Some other user modified the data.
				// Rollback the changes we have made to the business object.
				rollback(true);
				throw new UpdateException("ECHolidayDimension modified by other user!", this);
			}
			// The new values become the image that the next update will match against.
			updateDBImage();
			dirty = false;
			stored = true;
			if ((provider instanceof AtomicDBTransaction) && (!participatingInTransaction))
			{
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
			}
		}
		catch (Exception e)
		{
			// JSQL exceptions such as UpdateException pass through unlogged; any other failure is
			// logged and rethrown.
			if (!(e instanceof JSQLException)) Log.error(e.getMessage());
			throw e;
		}
		finally
		{
			// The connection is returned on both success and failure.
			provider.returnConnection(dbc);
		}
	}

	private void insert() throws java.lang.Exception
	{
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
		// Set before the insert runs; it is cleared around updateDBImage so that the transaction
		// image records the object as not yet stored. Both catch blocks reset it to false on any failure.
		stored = true;
		try
		{
			PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECHolidayDimension.insert");
			if (prep == null)
			{
				prep = dbc
						.getPreparedStatement(
								"nl.quarara.timeconnect.db.ECHolidayDimension.insert",
								"INSERT INTO "
										+ provider.getPrefix()
										+ pmd.getTableName(provider)
										+ " ( "
										+ pmd.getFieldName("environment", provider)
										+ ", "
										+ pmd.getFieldName("columndefinition", provider)
										+ ", "
										+ pmd.getFieldName("code", provider) + ") VALUES (?,?,?)");
			}
			prep.setObject(
					1,
					new Integer(environment),
					mapping.getJDBCTypeFor("int"));
			prep.setObject(
					2,
					new Integer(columndefinition),
					mapping.getJDBCTypeFor("int"));
			prep.setObject(
					3,
					code,
					mapping.getJDBCTypeFor("String"));
			// The row count is not checked here; a failing insert arrives as an exception and
			// lands in a catch block.
			prep.executeUpdate();
			stored = false;
			updateDBImage();
			stored = true;
			dirty = false;
			// Only a successful insert puts the object into the persistence manager's cache.
			DBPersistenceManager.cache(this);
			if ((provider instanceof AtomicDBTransaction) && (!participatingInTransaction))
			{
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
			}
		}
		catch (CreateException e)
		{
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
	 * Must run before a field changes: on the first change of a stored object it records the
	 * database values still held in the fields, which update() later needs for its WHERE clause.
	 */
	public void preSet() throws java.lang.Exception
	{
		if (underConstruction) return;
		validateProvider();
		if (currentDBImage == null && stored)
		{
			this.updateDBImage();
		}
		dirty = true;
	}

	/**
	 * Changes are refused while a transaction provider is set but not active.
	 */
	private void validateProvider() throws java.lang.Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		if (provider instanceof AtomicDBTransaction)
		{
			if (!((AtomicDBTransaction) provider).isActive())
			{
				throw new Exception("Current transaction set but not active!" + " Start transaction before modifying BusinessObjects!");
			}
		}
	}

	protected void updateTransactionImage() throws java.lang.Exception
	{
		updateTransactionImage(false);
	}

	/**
	 * Without forse the transaction image is only taken once, so it keeps the state from first
	 * participation; forse is used by commit to move it forward. Requires currentDBImage to be
	 * set.
	 */
	protected void updateTransactionImage(boolean forse) throws java.lang.Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		if ((transactionImage == null || forse) && (provider instanceof AtomicDBTransaction))
		{
			if (transactionImage == null) transactionImage = new TransactionImage();
			if (transactionImage.dbImage == null) transactionImage.dbImage = new DBImage();
			transactionImage.dbImage.environment = currentDBImage.environment;
			transactionImage.dbImage.columndefinition = currentDBImage.columndefinition;
			transactionImage.dbImage.code = currentDBImage.code;
			transactionImage.stored = this.stored;
			transactionImage.deleted = this.deleted;
		}
	}

	/**
	 * Clears the relation cache and the deferred flag even when there is no transaction image to
	 * restore.
	 */
	public void rollback(boolean includeBOFields) throws java.lang.Exception
	{
		if (this.relationalCache != null)
		{
			relationalCache.clear();
		}
		updateDefered = false;
		if (transactionImage == null) return;
		currentDBImage.environment = transactionImage.dbImage.environment;
		currentDBImage.columndefinition = transactionImage.dbImage.columndefinition;
		currentDBImage.code = transactionImage.dbImage.code;
		// With false only the database image returns to the transaction state, and the field
		// values stay as they are.
		if (includeBOFields)
		{
			environment = transactionImage.dbImage.environment;
			columndefinition = transactionImage.dbImage.columndefinition;
			code = transactionImage.dbImage.code;
		}
		this.stored = transactionImage.stored;
		this.deleted = transactionImage.deleted;
		this.participatingInTransaction = false;
		// An object that was not stored at the snapshot leaves the persistence cache, since its
		// insert is being undone.
		if (!stored)
		{
			DBPersistenceManager.removeFromCache(this);
		}
	}

	public void commit() throws java.lang.Exception
	{
		// A deleted object leaves the cache; any other object has its transaction image forced to
		// the committed values so a later rollback goes back only to this point.
		if (deleted)
			DBPersistenceManager.removeFromCache(this);
		else
			this.updateTransactionImage(true);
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
	 * Deferring needs both the configuration flag and a transaction provider; the object registers
	 * with the transaction only once, and later calls just report true until the flag is cleared.
	 */
	protected boolean deferUpdate() throws java.lang.Exception
	{
		if (!deferUpdates) return false;
		if (!this.updateDefered)
		{
			ConnectionProvider provider = getConnectionProvider();
			if (provider instanceof AtomicDBTransaction)
			{
				((AtomicDBTransaction) provider).setDeferedForUpdate(this);
				updateDefered = true;
			}
		}
		return this.updateDefered;
	}

	protected boolean isCachedRelation(String relation)
	{
		return relationalCache == null ? false : relationalCache.containsKey(relation);
	}

	public Object addCachedRelationObject(String relation, Object object)
	{
		// With relation caching off, the object is returned but not stored.
		if (!cacheRelations) return object;
		if (relationalCache == null) relationalCache = new HashMap();
		if (object instanceof ArrayListImpl)
		{
			((ArrayListImpl) object).fixate();
		}
		relationalCache.put(relation, object);
		return object;
	}

	protected Object getCachedRelationObject(String relation)
	{
		if (relationalCache == null) return null;
		Object o = relationalCache.get(relation);
		if (o instanceof BusinessObject_Impl)
		{
			return ((BusinessObject_Impl) o).isDeleted() ? null : o;
		}
		else if (o instanceof ArrayListImpl)
		{
			ArrayList list = ((ArrayListImpl) o).getBaseCopy();
			// Works on a copy of the list; stepping x back after a removal keeps the next element
			// from being skipped. Example: [A, B deleted, C] removes B at x=1, drops x to 0, and
			// the loop then checks C at x=1.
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

	/**
	 * Holds the three column values as last known in the database; used for WHERE matching and
	 * rollback.
	 */
	private static final class DBImage implements Serializable
	{
		private int environment;
		private int columndefinition;
		private java.lang.String code;
	}

	/**
	 * Holds the database image together with the stored and deleted flags that rollback puts back.
	 */
	private static final class TransactionImage implements Serializable
	{
		private DBImage dbImage;
		boolean stored;
		boolean deleted;
	}
}
