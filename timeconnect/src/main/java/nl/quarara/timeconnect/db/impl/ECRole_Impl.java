/*
 * Keeps one ECRole row (description, the key type and preSelectSelectable) in memory and writes it
 * to its table through cached JDBC prepared statements. Setters go through preSet, which records
 * the last known database values in a DBImage, and then autoUpdate, which saves at once or, when
 * deferred updates are configured under an AtomicDBTransaction provider, registers the object for
 * a later save. save inserts an unstored object and runs an optimistic update for a dirty stored
 * one. Under an AtomicDBTransaction the object registers as a listener, and a TransactionImage
 * holds the state that rollback restores and commit refreshes. Related ECUser rows are found by
 * filtering on role equal to this object's type.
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
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.timeconnect.db.ECRoleDataBean;

import org.w3c.dom.DOMImplementation;

public class ECRole_Impl implements nl.quarara.timeconnect.db.ECRole, BusinessObject_Impl, DBTransactionListener
{
	/**
	 * Passed to DBData.getDefaultDBData by the no-argument constructor to pick the default
	 * database.
	 */
	private static final String APPLICATION = "tc";
	private static final PersistenceMetaData pmd = PersistenceMetaDataECRole.getInstance();
	private static final AttributeAccessor generalAccessor = new AttributeAccessor();

	/**
	 * These settings are read once when the class loads, so a later change in DBConfig has no
	 * effect on existing instances.
	 */
	protected static final boolean verbose = Log.debug();
	protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	protected static final boolean autoUpdate = true;
	protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
	protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
	
	// state flags
	protected boolean updateDefered;
	/**
	 * While true, autoUpdate marks the object dirty but does not save; set uses this to write
	 * three setters with one statement.
	 */
	protected boolean holdUpdate;
	/**
	 * Set by preSet and autoUpdate and cleared after a successful insert or update; save issues an
	 * update only while it is true.
	 */
	protected boolean dirty;
	/**
	 * True once the row is known to exist; it makes save choose update over insert, and while it
	 * is false the relation getters return empty results without querying.
	 */
	protected boolean stored;
	protected boolean deleted;
	/**
	 * True inside the constructors, so the setters they call skip preSet and autoUpdate and
	 * nothing is written yet.
	 */
	protected boolean underConstruction;
	/**
	 * Keeps the object from being added as a transaction listener more than once; commit and
	 * rollback clear it.
	 */
	protected boolean participatingInTransaction;

	/**
	 * Zero means not yet computed; the first hashCode call fills it.
	 */
	protected int hashCode;
	protected transient HashMap relationalCache;
	/**
	 * Values and flags at the start of the current transaction; built only when the provider is an
	 * AtomicDBTransaction.
	 */
	private TransactionImage transactionImage;
	/**
	 * Values last known to be in the database; update uses them as its WHERE clause. Null until
	 * the first preSet on a stored object or the first write.
	 */
	private DBImage currentDBImage;
	protected DBData dbd;

	protected ECRole_Impl() throws Exception
	{
		this(DBData.getDefaultDBData(APPLICATION));
	}

	protected ECRole_Impl(DBData _dbd) throws Exception
	{
		dbd = _dbd;
		initializeTheImplementationClass();
	}

	/**
	 * setType runs under underConstruction, so the key is set without any save; the row is
	 * inserted later, at the latest by the first getType call.
	 */
	protected ECRole_Impl(DBData _dbd, int _type /* PK */) throws Exception
	{
		dbd = _dbd;
		initializeTheImplementationClass();
		try
		{
			underConstruction = true;
			setType(_type);
		}
		finally
		{
			underConstruction = false;
		}
	}

	protected ECRole_Impl(DBData _dbd, ECRoleDataBean bean) throws Exception
	{
		dbd = _dbd;
		// The class name must match exactly, so a subclass of ECRoleDataBean is rejected.
		if (!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECRoleDataBean"))
		{
			throw new IllegalArgumentException("JSQL: Tried to instantiate ECRole with " + bean.getClass().getName() + "!! Use nl.quarara.timeconnect.db.ECRoleDataBean instead !");
		}
		initializeTheImplementationClass();
		try
		{
			underConstruction = true;
			setDescription(bean.getDescription());
			setType(bean.getType());
			setPreSelectSelectable(bean.getPreSelectSelectable());
		}
		finally
		{
			underConstruction = false;
		}
	}

	/**
	 * Built from a row already in the database, so it starts stored and clean; the cursor must
	 * already be on the row.
	 */
	public ECRole_Impl(DBData _dbd, ResultSet rs) throws Exception
	{
		dbd = _dbd;
		loadData(rs);
		stored = true;
	}
	
	/**
	 * Resets the fields to defaults, then reads each column under the name the metadata maps for
	 * this provider. Clearing currentDBImage makes the next preSet snapshot the reloaded values.
	 */
	public void loadData(ResultSet rs) throws Exception
	{
		initializeTheImplementationClass();
		ConnectionProvider provider = getConnectionProvider();
		description = rs.getString(pmd.getFieldName("description", provider));
		type = rs.getInt(pmd.getFieldName("type", provider));
		preSelectSelectable = rs.getBoolean(pmd.getFieldName("preSelectSelectable", provider));
		currentDBImage = null;
	}
	
	protected ConnectionProvider getConnectionProvider() throws Exception
	{
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	/**
	 * Goes through getType, so asking an unstored object for its key inserts it first.
	 */
	public Object getPrimaryKey() throws Exception
	{
		return new java.lang.Integer(getType());
	}

	protected java.lang.String description;
	protected int type;
	protected boolean preSelectSelectable;

	public java.lang.String getDescription() throws Exception
	{
		return description;
	}

	public int getType() throws Exception
	{
		// assureStorage inserts an unstored object here unless a save is already deferred, so a
		// key handed out always belongs to a row that was written.
		assureStorage();
		return type;
	}

	public boolean getPreSelectSelectable() throws Exception
	{
		return preSelectSelectable;
	}

	/**
	 * Binds the role parameter to this type and sets the relation filter on the caller's query, or
	 * on a new one when null, then returns the first matching ECUser. The caller's query object is
	 * changed by this call.
	 */
	public nl.quarara.timeconnect.db.ECUser getECUsersReferencingECRoleAsRoleForObject(nl.quarara.jsql.Query query) throws Exception
	{
		if (!stored)
		{
			return null;
		}

		final String relationFilter = "role = ?role";

		if (query == null)
		{
			query = QueryFactory.create();
		}

		QueryImplementation queryImpl = (QueryImplementation) query;

		queryImpl.setParameter("role", getType());
		queryImpl.setRelationFilter(relationFilter);

		return nl.quarara.timeconnect.db.impl.ECUserManager_Impl.getInstance(dbd).getFirstObject(query);
	}

	/**
	 * Same filter as above; an unstored role yields an empty list.
	 */
	public java.util.Collection getECUsersReferencingECRoleAsRoleForCollection(nl.quarara.jsql.Query query) throws Exception
	{
		if (!stored)
		{
			return new java.util.ArrayList();
		}

		final String relationFilter = "role = ?role";

		if (query == null)
		{
			query = QueryFactory.create();
		}

		QueryImplementation queryImpl = (QueryImplementation) query;

		queryImpl.setParameter("role", getType());
		queryImpl.setRelationFilter(relationFilter);

		return nl.quarara.timeconnect.db.impl.ECUserManager_Impl.getInstance(dbd).getCollection(query);
	}

	/**
	 * An unstored role yields a new empty document whose root element is data.
	 */
	public org.w3c.dom.Document getECUsersReferencingECRoleAsRoleForDocument(nl.quarara.jsql.Query query) throws Exception
	{
		if (!stored)
		{
			return domImplementation.createDocument("", "data", null);
		}

		final String relationFilter = "role = ?role";

		if (query == null)
		{
			query = QueryFactory.create();
		}

		QueryImplementation queryImpl = (QueryImplementation) query;

		queryImpl.setParameter("role", getType());
		queryImpl.setRelationFilter(relationFilter);

		return nl.quarara.timeconnect.db.impl.ECUserManager_Impl.getInstance(dbd).getDocument(query);
	}

	/**
	 * An unstored role yields an empty fragment of a new data document.
	 */
	public org.w3c.dom.DocumentFragment getECUsersReferencingECRoleAsRoleForDocumentFragment(nl.quarara.jsql.Query query) throws Exception
	{
		if (!stored)
		{
			return domImplementation.createDocument("", "data", null).createDocumentFragment();
		}

		final String relationFilter = "role = ?role";

		if (query == null)
		{
			query = QueryFactory.create();
		}

		QueryImplementation queryImpl = (QueryImplementation) query;

		queryImpl.setParameter("role", getType());
		queryImpl.setRelationFilter(relationFilter);

		return nl.quarara.timeconnect.db.impl.ECUserManager_Impl.getInstance(dbd).getDocumentFragment(query);
	}

	/**
	 * Same filter; the manager returns one fragment per matching user.
	 */
	public java.util.ArrayList getECUsersReferencingECRoleAsRoleForDocumentFragmentArrayList(nl.quarara.jsql.Query query) throws Exception
	{
		if (!stored)
		{
			return new java.util.ArrayList();
		}

		final String relationFilter = "role = ?role";

		if (query == null)
		{
			query = QueryFactory.create();
		}

		QueryImplementation queryImpl = (QueryImplementation) query;

		queryImpl.setParameter("role", getType());
		queryImpl.setRelationFilter(relationFilter);

		return nl.quarara.timeconnect.db.impl.ECUserManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
	}

	/**
	 * Only ECUser rows reference a role, so this is every referrer; the result is a new list the
	 * caller may change.
	 */
	public Collection referencedByBusinessObjects() throws Exception
	{
		ArrayList list = new ArrayList();
		list.addAll(getECUsersReferencingECRoleAsRoleForCollection(null));
		return list;
	}

	/**
	 * A null description is stored as an empty string, so the field never holds null through this
	 * setter. An unchanged value returns before preSet, so nothing is marked dirty or saved.
	 */
	public void setDescription(java.lang.String _description) throws Exception
	{
		if (_description == null)
			_description = "";
		if (_description.equals(getDescription()))
			return;
		preSet();
		description = _description;
		autoUpdate();
	}

	public void setType(int _type) throws Exception
	{
		// getType may insert an unstored object before the comparison is made.
		if (_type == getType())
			return;
		preSet();
		type = _type;
		autoUpdate();
	}

	public void setPreSelectSelectable(boolean _preSelectSelectable) throws Exception
	{
		if (_preSelectSelectable == getPreSelectSelectable())
			return;
		preSet();
		preSelectSelectable = _preSelectSelectable;
		autoUpdate();
	}

	/**
	 * Called before each load so fields not read from the row keep known defaults.
	 */
	private void initializeTheImplementationClass() throws Exception
	{
		description = "";
		type = 0;
		preSelectSelectable = false;
	}

	/**
	 * Makes the current fields the known database values, then lets updateTransactionImage take
	 * its first snapshot for the transaction.
	 */
	protected void updateDBImage() throws Exception
	{
		if (currentDBImage == null)
		{
			currentDBImage = new DBImage();
		}
		currentDBImage.description = description;
		currentDBImage.type = type;
		currentDBImage.preSelectSelectable = preSelectSelectable;
		updateTransactionImage();
	}

	/**
	 * The deleted check comes before dirty is set, so changing a deleted role throws without
	 * touching its state.
	 */
	private void autoUpdate() throws Exception
	{
		if (underConstruction)
		{
			return;
		}
		else if (deleted)
		{
			throw new InvalidStateException("ECRole is deleted!");
		}
		dirty = true;
		// deferUpdate runs first, so the object is registered for a deferred save even while
		// holdUpdate is set.
		if (!deferUpdate() && !holdUpdate)
		{
			save();
		}
	}

	/**
	 * holdUpdate is cleared for this call and then restored, so the insert happens even in the
	 * middle of set.
	 */
	public void assureStorage() throws Exception
	{
		if (!stored && !updateDefered)
		{
			final boolean pre = holdUpdate;
			holdUpdate = false;
			autoUpdate();
			holdUpdate = pre;
		}
	}

	/**
	 * An unstored role is only flagged deleted, with no database call.
	 */
	public void delete() throws Exception
	{
		if (deleted)
		{
			return;
		}
		if (stored)
		{
			ConnectionProvider provider = getConnectionProvider();
			// Registers before the delete so that a transaction rollback can clear the deleted
			// flag again.
			if (!participatingInTransaction && provider instanceof AtomicDBTransaction)
			{
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
				updateDefered = false;
			}
			((nl.quarara.timeconnect.db.impl.ECRoleManager_Impl)nl.quarara.timeconnect.db.impl.ECRoleManager_Impl.getInstance(dbd)).removeByPrimaryKey(getType());
		}
		deleted = true;
	}

	/**
	 * Pending changes are saved before reloading so they are not lost, and cached relations are
	 * dropped because they may be stale.
	 */
	public void refreshData() throws Exception
	{
		save();
		relationalCache = null;
		ResultSet rs = null;
		try
		{
			rs = ((nl.quarara.timeconnect.db.impl.ECRoleManager_Impl)nl.quarara.timeconnect.db.impl.ECRoleManager_Impl.getInstance(dbd)).getResultSet((Integer) getPrimaryKey());
			loadData(rs);
		}
		catch (FinderException e)
		{
			// The manager throws FinderException when no row has this key, which here means
			// another user removed it.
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
					// A failure while closing is logged and not rethrown, so it cannot hide the
					// result or exception of the load.
					Log.error(e.getMessage());
				}
			}
		}
	}

	/**
	 * Hashes a string of a fixed prefix, the database id and type. The result is cached on the
	 * first call, so a later change of type leaves the hash unchanged.
	 */
	public int hashCode()
	{
		if (hashCode == 0)
		{
			try
			{
				hashCode = new String("-953044529_" + dbd.getDBId() + type).hashCode();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e.getMessage());
			}
		}
		return hashCode;
	}

	public nl.quarara.timeconnect.db.ECRoleDataBean getDataBean() throws Exception
	{
		return getDataBean(null);
	}
	public nl.quarara.timeconnect.db.ECRoleDataBean getECRoleDataBean() throws Exception
	{
		return getDataBean(null);
	}

	/**
	 * Copies the three values into a new bean; the getType call may insert an unstored object
	 * first.
	 */
	private nl.quarara.timeconnect.db.ECRoleDataBean getDataBean(nl.quarara.timeconnect.db.ECRoleDataBean bean) throws Exception
	{
		if (bean == null)
		{
			bean = new nl.quarara.timeconnect.db.ECRoleDataBean();
		}

		bean.setDescription(getDescription());
		bean.setType(getType());
		bean.setPreSelectSelectable(getPreSelectSelectable());
		return bean;
	}

	/**
	 * Two roles are equal only with the same type, the exact same class and the same database id;
	 * an exception thrown by a getter is wrapped in a RuntimeException.
	 */
	public boolean equals(final Object object)
	{
		try
		{
			if (object == null)
			{
				return false;
			}
			else if (!(object instanceof ECRole_Impl))
			{
				return false;
			}

			ECRole_Impl bo = (ECRole_Impl) object;

			if (bo.getType() != getType()) return false;
			if (bo.getClass() != this.getClass()) return false;

			if (bo.getDBId() == this.getDBId())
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
			throw new RuntimeException(e.getMessage());
		}
	}

	public void update(nl.quarara.timeconnect.db.ECRoleDataBean bean) throws Exception
	{
		set(bean);
	}

	public void set(nl.quarara.timeconnect.db.ECRoleDataBean bean) throws Exception
	{
		// preSet comes first so the database image holds the values from before any of the three
		// setters.
		preSet();

		boolean pre = holdUpdate;
		try
		{
			// Each setter marks the object dirty without saving; finally restores the previous
			// holdUpdate even when a setter throws.
			holdUpdate = true;
			setDescription(bean.getDescription());
			setType(bean.getType());
			setPreSelectSelectable(bean.getPreSelectSelectable());
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			holdUpdate = pre;
		}

		// One save covers all changes: a bean differing in all three fields gives one UPDATE, not
		// three.
		autoUpdate();
	}

	/**
	 * Unstored objects are inserted, stored dirty objects updated, and clean stored objects are
	 * left alone; in every case the deferred flag is cleared.
	 */
	public void save() throws Exception
	{
		if (deleted)
		{
			throw new InvalidStateException(-1, "ECRole is deleted!");
		}
		if (!stored)
		{
			insert();
		}
		else if (dirty)
		{
			update();
		}
		updateDefered = false;
	}

	/**
	 * Optimistic update: the WHERE clause matches the values last known in the database. If
	 * another user changed description from "A" to "B", WHERE description = 'A' matches no row and
	 * this update fails.
	 */
	private void update() throws Exception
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

		DBImage image = currentDBImage;
		StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECRole.save");

		try
		{
			// The statement is cached on the connection under this key and built only the first
			// time.
			PreparedStatement prep = dbc.getPreparedStatement(key.toString());
			if (prep == null)
			{
				prep = dbc.getPreparedStatement(
					key.toString(),
					" UPDATE "
						+ provider.getPrefix()
						+ pmd.getTableName(provider)
						+ " SET "
						+ pmd.getFieldName("description", provider)
						+ " = ? , "
						+ pmd.getFieldName("type", provider)
						+ " = ? , "
						+ pmd.getFieldName("preSelectSelectable", provider)
						+ " = ?  WHERE "
						+ pmd.getFieldName("description", provider)
						+ " = ?  AND  "
						+ pmd.getFieldName("type", provider)
						+ " = ?  AND  "
						+ pmd.getFieldName("preSelectSelectable", provider)
						+ " = ? ");
			}
			// The first three parameters are the new values for SET and the last three the old
			// image values for WHERE, in the order of the placeholders.
			int parmIndex = 1;
			prep.setObject(parmIndex++, description, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new java.lang.Integer(type), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new java.lang.Boolean(preSelectSelectable), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, image.description, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new java.lang.Integer(image.type), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new java.lang.Boolean(image.preSelectSelectable), mapping.getJDBCTypeFor("boolean"));

			int n = prep.executeUpdate();
			if (n == 0)
			{
				// Zero rows means the row changed or vanished, so the fields are reverted to the
				// start-of-transaction values before the exception.
				rollback(true);
				throw new UpdateException("ECRole modified by other user!", this);
			}
			// The image now holds the written values, so the next update's WHERE clause matches
			// the row.
			updateDBImage();
			dirty = false;
			stored = true;

			if (provider instanceof AtomicDBTransaction && !participatingInTransaction)
			{
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
			}
		}
		catch (Exception e)
		{
			// JSQLException subclasses such as UpdateException are thrown without logging; any
			// other exception is logged, and all are rethrown.
			if (!(e instanceof JSQLException))
			{
				Log.error(e.getMessage());
			}
			throw e;
		}
		finally
		{
			// The connection goes back to the provider whether the update succeeds or fails.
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
		else
		{
			dbc = provider.getConnection();
		}

		// stored is already true while the statement runs and is set back to false if it fails.
		stored = true;
		try
		{
			PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECRole.insert");
			if (prep == null)
			{
				prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECRole.insert",
						"INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider)
						+ " ( " + pmd.getFieldName("description", provider)
						+ ", " + pmd.getFieldName("type", provider)
						+ ", " + pmd.getFieldName("preSelectSelectable", provider)
						+ ") VALUES (?,?,?)"
				);
			}
			prep.setObject(1, description, mapping.getJDBCTypeFor("String"));
			prep.setObject(2, new java.lang.Integer(type), mapping.getJDBCTypeFor("int"));
			prep.setObject(3, new java.lang.Boolean(preSelectSelectable), mapping.getJDBCTypeFor("boolean"));

			prep.executeUpdate();
			// The transaction image records the object as unstored, as it was before this insert.
			stored = false;
			updateDBImage();
			stored = true;
			dirty = false;

			// Only a successfully inserted object is added to the persistence cache.
			DBPersistenceManager.cache(this);
			if (provider instanceof AtomicDBTransaction && !participatingInTransaction)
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
	 * Skipped during construction. For a stored object the database image is taken only when none
	 * exists, so it keeps the values from before the first change.
	 */
	public void preSet() throws Exception
	{
		if (underConstruction)
		{
			return;
		}
		validateProvider();
		if (currentDBImage == null && stored)
		{
			updateDBImage();
		}
		dirty = true;
	}

	/**
	 * Throws when an AtomicDBTransaction is the provider but it has not been started, so no change
	 * is made outside an active transaction.
	 */
	private void validateProvider() throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		if (provider instanceof AtomicDBTransaction && !((AtomicDBTransaction) provider).isActive())
		{
			throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
		}
	}

	protected void updateTransactionImage() throws Exception
	{
		updateTransactionImage(false);
	}

	/**
	 * Does nothing without an AtomicDBTransaction provider. Without forse only the first snapshot
	 * in a transaction is kept; commit passes true so the committed state becomes the new
	 * baseline. currentDBImage must already be set.
	 */
	protected void updateTransactionImage(boolean forse) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
		{
			if (transactionImage == null)
			{
				transactionImage = new TransactionImage();
			}
			if (transactionImage.dbImage == null)
			{
				transactionImage.dbImage = new DBImage();
			}
			transactionImage.dbImage.description = currentDBImage.description;
			transactionImage.dbImage.type = currentDBImage.type;
			transactionImage.dbImage.preSelectSelectable = currentDBImage.preSelectSelectable;
			transactionImage.stored = stored;
			transactionImage.deleted = deleted;
		}
	}

	/**
	 * With no transaction image, only a delete is undone. includeBOFields
	 * also reverts the visible field values. An object that was unstored at transaction start is
	 * dropped from the persistence cache.
	 */
	public void rollback(boolean includeBOFields) throws Exception
	{
		// Cached relation objects are dropped on every rollback.
		if (relationalCache != null)
		{
			relationalCache.clear();
		}
		updateDefered = false;
		if (transactionImage == null)
		{
			deleted = false;
			participatingInTransaction = false;
			return;
		}
		// The database image goes back to the start-of-transaction values, so a later update's
		// WHERE clause matches the row as it stands after the rollback.
		currentDBImage.description = transactionImage.dbImage.description;
		currentDBImage.type = transactionImage.dbImage.type;
		currentDBImage.preSelectSelectable = transactionImage.dbImage.preSelectSelectable;

		if (includeBOFields)
		{
			description = transactionImage.dbImage.description;
			type = transactionImage.dbImage.type;
			preSelectSelectable = transactionImage.dbImage.preSelectSelectable;
		}
		stored = transactionImage.stored;
		deleted = transactionImage.deleted;
		participatingInTransaction = false;

		if (!stored)
		{
			DBPersistenceManager.removeFromCache(this);
		}
	}

	/**
	 * A deleted role leaves the persistence cache; otherwise the committed values become the
	 * baseline for the next transaction. The flags are reset so the object can join a new
	 * transaction.
	 */
	public void commit() throws Exception
	{
		if (deleted)
		{
			DBPersistenceManager.removeFromCache(this);
		}
		else
		{
			updateTransactionImage(true);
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

	/**
	 * Returns false when deferred updates are off or the provider is no AtomicDBTransaction, which
	 * makes autoUpdate save at once; otherwise the object is registered with the transaction once.
	 */
	protected boolean deferUpdate() throws Exception
	{
		if (!deferUpdates)
		{
			return false;
		}
		if (!updateDefered)
		{
			ConnectionProvider provider = getConnectionProvider();
			if (provider instanceof AtomicDBTransaction)
			{
				((AtomicDBTransaction) provider).setDeferedForUpdate(this);
				updateDefered = true;
			}
		}
		return updateDefered;
	}

	/**
	 * A relation cached with a null value still counts as cached.
	 */
	protected boolean isCachedRelation(String relation)
	{
		return relationalCache == null ? false : relationalCache.containsKey(relation);
	}

	/**
	 * With relation caching off nothing is stored, but the object is still returned so callers can
	 * use the result directly. An ArrayListImpl is fixated before it is stored.
	 */
	public Object addCachedRelationObject(String relation, Object object)
	{
		if (!cacheRelations)
		{
			return object;
		}

		if (relationalCache == null)
		{
			relationalCache = new HashMap();
		}

		if (object instanceof ArrayListImpl)
		{
			((ArrayListImpl)object).fixate();
		}
		
		relationalCache.put(relation, object);

		return object;
	}

	/**
	 * Deleted business objects are hidden: a single one becomes null, and a list is returned as a
	 * copy without its deleted entries.
	 */
	protected Object getCachedRelationObject(String relation)
	{
		if (relationalCache == null)
		{
			return null;
		}

		Object o = relationalCache.get(relation);

		if (o instanceof BusinessObject_Impl)
		{
			return ((BusinessObject_Impl) o).isDeleted() ? null : o;
		}
		else if (o instanceof ArrayListImpl)
		{
			ArrayList list = ((ArrayListImpl) o).getBaseCopy();
			for (int x = 0; x < list.size(); x++)
			{
				if (((BusinessObject_Impl) list.get(x)).isDeleted())
				{
					// x-- keeps the index on the element that moved into the removed slot: for [a,
					// deleted b, c], b is removed at index 1 and c is checked next at index 1.
					list.remove(x--);
				}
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
		if (relationalCache != null)
		{
			relationalCache.remove(relation);
		}
	}

	/**
	 * The column values last known to be in the database.
	 */
	private final static class DBImage implements Serializable
	{
		private java.lang.String description;
		private int type;
		private boolean preSelectSelectable;
	}
	
	/**
	 * The database values and stored and deleted flags that rollback restores.
	 */
	private final static class TransactionImage implements Serializable
	{
		private DBImage dbImage;
		boolean stored;
		boolean deleted;
	}
}
