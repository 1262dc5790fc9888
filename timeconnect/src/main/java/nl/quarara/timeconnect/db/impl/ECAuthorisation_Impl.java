/*
 * Holds one authorisation row, keyed by environment, user/group id, column definition and column
 * value code, with start and until dates, and writes its changes to the database. Each setter
 * first calls preSet, which checks for an active transaction, snapshots the stored values and
 * marks the object dirty. It then calls autoUpdate, which writes through save (insert or update),
 * defers the write to an AtomicDBTransaction, or holds it. currentDBImage keeps the values last
 * known in the database and forms the UPDATE's WHERE clause. transactionImage keeps the state at
 * the first write of a transaction, and rollback restores it. Related column value and user
 * objects are found through their managers and kept in relationalCache.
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
import nl.quarara.timeconnect.db.ECAuthorisation;
import nl.quarara.timeconnect.db.ECAuthorisationDataBean;
import nl.quarara.timeconnect.db.ECAuthorisationPK;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserPK;

import org.w3c.dom.DOMImplementation;

public class ECAuthorisation_Impl implements ECAuthorisation, BusinessObject_Impl, DBTransactionListener {

	/**
	 * Selects the default DBData in the no-argument constructor.
	 */
	private static final String APPLICATION = "tc";
	/**
	 * Maps logical field names such as "usr_grpid" to the table and column names of the current
	 * provider.
	 */
	private static final PersistenceMetaData pmd = PersistenceMetaDataECAuthorisation.getInstance();
	private static final AttributeAccessor generalAccessor = new AttributeAccessor();
	protected static final boolean verbose = Log.debug();
	protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	/**
	 * The flags below are read once when the class loads; deferUpdates decides whether autoUpdate
	 * hands writes to the transaction, and cacheRelations decides whether found relations are
	 * kept.
	 */
	protected static final boolean autoUpdate = true;
	protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
	protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
	/**
	 * Set once this object is registered with the transaction through setDeferedForUpdate; save,
	 * commit, rollback and delete clear it, so the next change registers again.
	 */
	protected boolean updateDefered;
	/**
	 * While true, autoUpdate marks changes dirty but does not save, letting set() apply several
	 * fields in one write.
	 */
	protected boolean holdUpdate;
	protected boolean dirty;
	/**
	 * True once the row is known to exist in the database; while false, assureStorage tries to
	 * insert it.
	 */
	protected boolean stored;
	protected boolean deleted;
	/**
	 * Makes preSet and autoUpdate return at once, so constructors can assign fields without
	 * database access or a transaction.
	 */
	protected boolean underConstruction;
	/**
	 * Guards against adding this object as a transaction listener more than once.
	 */
	protected boolean participatingInTransaction;
	protected int hashCode;
	/**
	 * Maps a relation name ("value" or "authorized") to the object found for it; transient, so it
	 * is not serialized with the object.
	 */
	protected transient HashMap relationalCache;
	/**
	 * Snapshot of database values and flags at the first write in a transaction; rollback copies
	 * it back.
	 */
	private TransactionImage transactionImage;
	/**
	 * Null until the object is first modified after loading, or first written; update uses these
	 * values to find the row.
	 */
	private DBImage currentDBImage;

	protected DBData dbd;
	protected int environment;
	protected int columndefinition;
	protected String columnvaluecode;
	protected int usrGrpid;
	protected Date start;
	protected Date until;

	/**
	 * Uses the default database settings for the "tc" application.
	 */
	protected ECAuthorisation_Impl() throws Exception {
		this(DBData.getDefaultDBData(APPLICATION));
	}

	protected ECAuthorisation_Impl(DBData _dbd) throws Exception {
		dbd = _dbd;
		initializeTheImplementationClass();
	}

	protected ECAuthorisation_Impl(DBData _dbd,
	                               int _environment,
	                               int _usrGrpid,
	                               int _columndefinition,
	                               String _columnvaluecode) throws Exception {

		dbd = _dbd;
		initializeTheImplementationClass();

		// Each setter compares against a getter that calls assureStorage, but autoUpdate returns
		// early while underConstruction is set, so nothing is written here; the row is inserted
		// later, on the first key getter call or save.
		try {
			underConstruction = true;
			setEnvironment(_environment);
			setUsrGrpid(_usrGrpid);
			setColumndefinition(_columndefinition);
			setColumnvaluecode(_columnvaluecode);
		} finally {
			underConstruction = false;
		}
	}

	protected ECAuthorisation_Impl(DBData _dbd, ECAuthorisationDataBean bean) throws Exception {

		dbd = _dbd;
		// Compares the exact class name, so subclasses of the data bean are rejected too.
		if (!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECAuthorisationDataBean"))
			throw new IllegalArgumentException(
					"JSQL: Tried to instantiate ECAuthorisation with "
							+ bean.getClass().getName()
							+ "!! Use nl.quarara.timeconnect.db.ECAuthorisationDataBean instead !");
		initializeTheImplementationClass();
		try {
			underConstruction = true;
			setEnvironment(bean.getEnvironment());
			setColumndefinition(bean.getColumndefinition());
			setColumnvaluecode(bean.getColumnvaluecode());
			setUsrGrpid(bean.getUsrGrpid());
			setStart(bean.getStart());
			setUntil(bean.getUntil());
		} finally {
			underConstruction = false;
		}
	}

	public ECAuthorisation_Impl(DBData _dbd, ResultSet rs) throws Exception {
		// Values come straight from the row, so the object counts as stored and no insert follows;
		// currentDBImage stays null until the first change.
		dbd = _dbd;
		loadData(rs);
		stored = true;
	}

	public void loadData(ResultSet rs) throws Exception {
		// Fields are reset to their defaults before the columns are read.
		initializeTheImplementationClass();
		ConnectionProvider provider = getConnectionProvider();
		environment = rs.getInt(pmd.getFieldName("environment", provider));
		columndefinition = rs.getInt(pmd.getFieldName("columndefinition", provider));
		columnvaluecode = rs.getString(pmd.getFieldName("columnvaluecode", provider));
		usrGrpid = rs.getInt(pmd.getFieldName("usr_grpid", provider));
		start = rs.getDate(pmd.getFieldName("start", provider));
		// Column names are resolved through the metadata for this provider, so tables with
		// different naming map to the same fields.
		until = rs.getDate(pmd.getFieldName("until", provider));

		// An existing image is refreshed so that it matches the values just loaded.
		if (currentDBImage != null) {
			updateDBImage();
		}
	}

	protected ConnectionProvider getConnectionProvider() throws Exception {
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	/**
	 * Built through the getters, so an unsaved object that is not deferred is inserted before its
	 * key is returned.
	 */
	@Override
	public Object getPrimaryKey() throws Exception {
		ECAuthorisationPK key = new ECAuthorisationPK();
		key.setEnvironment(getEnvironment());
		key.setUsrGrpid(getUsrGrpid());
		key.setColumndefinition(getColumndefinition());
		key.setColumnvaluecode(getColumnvaluecode());
		return key;
	}

	/**
	 * Each key getter calls assureStorage, so reading a key field of a new object can insert its
	 * row.
	 */
	public int getEnvironment() throws Exception {
		assureStorage();
		return environment;
	}

	public int getColumndefinition() throws Exception {
		assureStorage();
		return columndefinition;
	}

	public String getColumnvaluecode() throws Exception {
		assureStorage();
		return columnvaluecode;
	}

	public int getUsrGrpid() throws Exception {
		assureStorage();
		return usrGrpid;
	}

	/**
	 * Returns a fresh java.util.Date, so changing the result does not change this object; start
	 * and until do not call assureStorage.
	 */
	public java.util.Date getStart() throws Exception {
		return start == null ? null : new java.util.Date(start.getTime());
	}

	public java.util.Date getUntil() throws Exception {
		return until == null ? null : new java.util.Date(until.getTime());
	}

	/**
	 * The column value is found by environment, column definition and code. A FinderException
	 * returns null without caching it, so the lookup is repeated on the next call. A cached but
	 * deleted object is returned as null without a new lookup.
	 */
	@Override
	public ECColumnValue getValue() throws Exception {
		if (isCachedRelation("value")) {
			return (ECColumnValue) getCachedRelationObject("value");
		} else {
			ECColumnValuePK primaryKey = new ECColumnValuePK();
			primaryKey.setEnvironment(getEnvironment());
			primaryKey.setColumndefinition(getColumndefinition());
			primaryKey.setCode(getColumnvaluecode());
			try {
				return (ECColumnValue)
						addCachedRelationObject(
								"value",
								((ECColumnValueManager_Impl)
										ECColumnValueManager_Impl.getInstance(dbd))
										.findByPrimaryKey(primaryKey));
			} catch (FinderException fe) {
				return null;
			}
		}
	}

	/**
	 * The user is found by environment, with usrGrpid used as the user number.
	 */
	@Override
	public ECUser getAuthorized() throws Exception {
		if (isCachedRelation("authorized")) {
			return (ECUser) getCachedRelationObject("authorized");
		} else {
			ECUserPK primaryKey = new ECUserPK();
			primaryKey.setEnvironment(getEnvironment());
			primaryKey.setUsernumber(getUsrGrpid());
			try {
				return (ECUser)
						addCachedRelationObject(
								"authorized",
								((ECUserManager_Impl)
										ECUserManager_Impl.getInstance(dbd))
										.findByPrimaryKey(primaryKey));
			} catch (FinderException fe) {
				return null;
			}
		}
	}

	/**
	 * Returns the column value if found, otherwise the user, otherwise null.
	 */
	public BusinessObject ownedByBusinessObject() throws Exception {
		BusinessObject owningBusinessObject = null;
		if ((owningBusinessObject = getValue()) != null) {
			return owningBusinessObject;
		}

		if ((owningBusinessObject = getAuthorized()) != null) {
			return owningBusinessObject;
		}

		return owningBusinessObject;
	}

	/**
	 * An equal value returns before preSet, so no-op sets neither mark the object dirty nor write.
	 */
	public void setEnvironment(int _environment) throws Exception {
		if (_environment == getEnvironment()) {
			return;
		}
		preSet();
		environment = _environment;
		autoUpdate();
	}

	public void setColumndefinition(int _columndefinition) throws Exception {
		if (_columndefinition == getColumndefinition()) {
			return;
		}
		preSet();
		columndefinition = _columndefinition;
		autoUpdate();
	}

	public void setColumnvaluecode(String _columnvaluecode) throws Exception {
		// Null is stored as an empty string, so the field and its column are not null after a set.
		if (_columnvaluecode == null) {
			_columnvaluecode = "";
		}
		if (_columnvaluecode.equals(getColumnvaluecode())) {
			return;
		}
		preSet();
		columnvaluecode = _columnvaluecode;
		autoUpdate();
	}

	public void setUsrGrpid(int _usrGrpid) throws Exception {
		if (_usrGrpid == getUsrGrpid()) {
			return;
		}
		preSet();
		usrGrpid = _usrGrpid;
		autoUpdate();
	}

	public void setStart(java.util.Date _start) throws Exception {
		// Null becomes 0001-01-01, the same as the initial default, so null and the default are
		// stored alike; equal millisecond values return early.
		if (_start == null) {
			_start = Date.valueOf("0001-01-01");
		}
		if (_start.equals(getStart())) {
			return;
		}
		preSet();
		// Kept as a java.sql.Date copy for the JDBC parameters.
		start = _start == null ? null : new Date(_start.getTime());
		autoUpdate();
	}

	public void setUntil(java.util.Date _until) throws Exception {
		if (_until == null) {
			_until = Date.valueOf("0001-01-01");
		}
		if (_until.equals(getUntil())) {
			return;
		}
		preSet();
		until = _until == null ? null : new Date(_until.getTime());
		autoUpdate();
	}

	/**
	 * Defaults: zero for the ints, an empty code and 0001-01-01 (local midnight, via Date.valueOf)
	 * for both dates.
	 */
	private void initializeTheImplementationClass() throws Exception {
		environment = 0;
		columndefinition = 0;
		columnvaluecode = "";
		usrGrpid = 0;
		start = Date.valueOf("0001-01-01");
		until = Date.valueOf("0001-01-01");

	}

	/**
	 * Copies the current fields into currentDBImage, creating it if needed; updateTransactionImage
	 * then snapshots it only when no transaction image exists yet.
	 */
	protected void updateDBImage() throws Exception {
		if (currentDBImage == null) {
			currentDBImage = new DBImage();
		}

		currentDBImage.environment = environment;
		currentDBImage.columndefinition = columndefinition;
		currentDBImage.columnvaluecode = columnvaluecode;
		currentDBImage.usrGrpid = usrGrpid;
		currentDBImage.start = start;
		currentDBImage.until = until;

		updateTransactionImage();
	}

	/**
	 * Order matters: constructors are skipped first, then a deleted object is rejected, then the
	 * change is marked dirty before it is deferred, held or saved.
	 */
	private void autoUpdate() throws Exception {
		if (underConstruction) {
			return;
		}

		if (deleted) {
			throw new InvalidStateException("ECAuthorisation is deleted!");
		}

		dirty = true;
		if (!deferUpdate()) {
			if (!holdUpdate) {
				save();
			}
		}
	}

	/**
	 * Clears holdUpdate for the call so an unsaved object is inserted even while set() is holding
	 * updates, then restores the earlier value.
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
	 * A second call returns at once. An object never stored is only marked deleted, without a
	 * database call. A stored one is registered with the transaction so commit or rollback reach
	 * it, then removed by its key through the manager.
	 */
	public void delete() throws Exception {
		if (deleted) {
			return;
		}

		if (stored) {
			ConnectionProvider provider = getConnectionProvider();
			if (!participatingInTransaction) {
				if (provider instanceof AtomicDBTransaction) {
					((AtomicDBTransaction) provider).addListener(this);
					participatingInTransaction = true;
					updateDefered = false;
				}
			}

			ECAuthorisationPK key = new ECAuthorisationPK();
			key.setEnvironment(getEnvironment());
			key.setUsrGrpid(getUsrGrpid());
			key.setColumndefinition(getColumndefinition());
			key.setColumnvaluecode(getColumnvaluecode());

			((ECAuthorisationManager_Impl)
					ECAuthorisationManager_Impl.getInstance(dbd))
					.removeByPrimaryKey(key);
		}
		deleted = true;
	}

	/**
	 * Pending changes are saved first so the key used for the reload matches the database. The
	 * relation cache is dropped so relations are looked up again. A missing row becomes
	 * DeletedException.
	 */
	public void refreshData() throws Exception {
		save();
		relationalCache = null;
		ResultSet rs = null;
		try {
			rs =
					((ECAuthorisationManager_Impl)
							ECAuthorisationManager_Impl.getInstance(dbd))
							.getResultSet(
									(ECAuthorisationPK)
											getPrimaryKey());
			loadData(rs);
		} catch (FinderException e) {
			throw new DeletedException("Deleted by other user");
		} finally {
			// The result set is closed in every case; a failure to close is only logged.
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					Log.error(e.getMessage());
				}
			}
		}
	}

	/**
	 * Computed once and then kept, so later changes to key fields do not change it. A result of 0
	 * is recomputed on every call. An underscore separates the key fields: with DB id 1,
	 * environment 2, user/group 30, column definition 4 and code "A", the string is
	 * "-232048921_12_30_4_A".
	 */
	public int hashCode() {
		if (hashCode == 0) {
			try {
				hashCode =
						(new String(
								"-232048921_"
										+ dbd.getDBId()
										+ environment
										+ "_" + usrGrpid
										+ "_" + columndefinition
										+ "_" + columnvaluecode)).hashCode();
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage());
			}
		}
		return hashCode;
	}

	public ECAuthorisationDataBean getDataBean() throws Exception {
		return getDataBean(null);
	}

	public ECAuthorisationDataBean getECAuthorisationDataBean() throws Exception {
		return getDataBean(null);
	}

	/**
	 * Fills the given bean, or a new one when null; the key getters may insert an unsaved object
	 * first.
	 */
	private ECAuthorisationDataBean getDataBean(ECAuthorisationDataBean bean) throws Exception {
		if (bean == null) {
			bean = new ECAuthorisationDataBean();
		}

		bean.setEnvironment(getEnvironment());
		bean.setColumndefinition(getColumndefinition());
		bean.setColumnvaluecode(getColumnvaluecode());
		bean.setUsrGrpid(getUsrGrpid());
		bean.setStart(getStart());
		bean.setUntil(getUntil());
		return bean;
	}

	/**
	 * Compares the four key fields through their getters, then the exact class, then the database
	 * id; start and until are not compared, which matches the fields hashCode uses. Checked
	 * exceptions are rethrown as RuntimeException with only their message.
	 */
	public boolean equals(Object object) {
		try {

			if (object == null || !(object instanceof ECAuthorisation_Impl)) {
				return false;
			}

			ECAuthorisation_Impl bo = (ECAuthorisation_Impl) object;

			if (bo.getEnvironment() != getEnvironment()) {
				return false;
			}

			if (bo.getUsrGrpid() != getUsrGrpid()) {
				return false;
			}

			if (bo.getColumndefinition() != getColumndefinition()) {
				return false;
			}

			// The code can still be null when the row was loaded with a null column, since
			// loadData bypasses the setter.
			if (bo.getColumnvaluecode() == null) {
				if (getColumnvaluecode() != null) {
					return false;
				}
			} else if (!bo.getColumnvaluecode().equals(getColumnvaluecode())) {
				return false;
			}

			if (bo.getClass() != this.getClass()) {
				return false;
			}

			if (bo.getDBId() == getDBId()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public void update(ECAuthorisationDataBean bean) throws Exception {
		set(bean);
	}

	/**
	 * preSet runs once before the held setters, so the transaction check and snapshot happen
	 * before any field changes. Because preSet marks the object dirty, the final autoUpdate writes
	 * even when the bean matches the current values, unless the caller was already holding
	 * updates.
	 */
	public void set(ECAuthorisationDataBean bean) throws Exception {
		preSet();
		boolean pre = holdUpdate;

		try {
			holdUpdate = true;
			setEnvironment(bean.getEnvironment());
			setColumndefinition(bean.getColumndefinition());
			setColumnvaluecode(bean.getColumnvaluecode());
			setUsrGrpid(bean.getUsrGrpid());
			setStart(bean.getStart());
			setUntil(bean.getUntil());
		} catch (Exception e) {
			// holdUpdate is restored in finally whether or not a setter fails.
			throw e;
		} finally {
			holdUpdate = pre;
		}
		autoUpdate();
	}

	/**
	 * Inserts an unsaved object, updates a stored one only when dirty, and clears updateDefered so
	 * later changes register with the transaction again.
	 */
	public void save() throws Exception {
		if (deleted) {
			throw new InvalidStateException(-1, "ECAuthorisation is deleted!");
		}

		if (!stored) {
			insert();
		} else if (dirty) {
			update();
		}
		updateDefered = false;
	}

	/**
	 * Inside a transaction the connection comes from the transaction for this object, so the write
	 * joins it.
	 */
	private void update() throws Exception {

		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction) {
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
		} else {
			dbc = provider.getConnection();
		}

		// For a stored object preSet has filled currentDBImage before the fields changed, so it
		// holds the old row values.
		DBImage image = currentDBImage;
		StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECAuthorisation.save");
		try {
			// The statement is cached on the connection under this key and built only on first
			// use.
			PreparedStatement prep = dbc.getPreparedStatement(key.toString());
			if (prep == null) {
				prep =
						dbc.getPreparedStatement(
								key.toString(),
								" UPDATE "
										+ provider.getPrefix()
										+ pmd.getTableName(provider)
										+ " SET "
										+ pmd.getFieldName("environment", provider)
										+ " = ? ,"
										+ " "
										+ pmd.getFieldName("columndefinition", provider)
										+ " = ? ,"
										+ " "
										+ pmd.getFieldName("columnvaluecode", provider)
										+ " = ? ,"
										+ " "
										+ pmd.getFieldName("usr_grpid", provider)
										+ " = ? ,"
										+ " "
										+ pmd.getFieldName("start", provider)
										+ " = ? ,"
										+ " "
										+ pmd.getFieldName("until", provider)
										+ " = ? "
										+ " WHERE "
										+ pmd.getFieldName("environment", provider)
										+ " = ? "
										+ " AND  "
										+ pmd.getFieldName("columndefinition", provider)
										+ " = ? "
										+ " AND  "
										+ pmd.getFieldName("columnvaluecode", provider)
										+ " = ? "
										+ " AND  "
										+ pmd.getFieldName("usr_grpid", provider)
										+ " = ? "
										+ " AND  "
										+ pmd.getFieldName("start", provider)
										+ " = ? "
										+ " AND  "
										+ pmd.getFieldName("until", provider)
										+ " = ? ");
			}
			// Parameters 1 to 6 are the new values; 7 to 12 are the old values from the image,
			// matching the WHERE clause.
			int parmIndex = 1;
			prep.setObject(parmIndex++, new Integer(environment), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(columndefinition), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, columnvaluecode, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(usrGrpid), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, start, mapping.getJDBCTypeFor("Date"));
			prep.setObject(parmIndex++, until, mapping.getJDBCTypeFor("Date"));
			prep.setObject(parmIndex++, new Integer(image.environment), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(image.columndefinition), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, image.columnvaluecode, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(image.usrGrpid), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, image.start, mapping.getJDBCTypeFor("Date"));
			prep.setObject(parmIndex++, image.until, mapping.getJDBCTypeFor("Date"));

			// Zero rows means the row no longer matches the old values, for example because
			// another session changed until. rollback(true) restores the fields from the
			// transaction image before UpdateException is thrown.
			int n = prep.executeUpdate();
			if (n == 0) {
				rollback(true);
				throw new UpdateException("ECAuthorisation modified by other user!", this);
			}
			// The image now holds the written values, so the next update's WHERE clause matches
			// this row.
			updateDBImage();
			dirty = false;
			stored = true;

			// Registered once so the transaction calls commit or rollback on this object.
			if (provider instanceof AtomicDBTransaction) {
				if (!participatingInTransaction) {
					((AtomicDBTransaction) provider).addListener(this);
					participatingInTransaction = true;
				}
			}

		} catch (Exception e) {
			// JSQL exceptions are rethrown without logging; others are logged first.
			if (!(e instanceof JSQLException)) {
				Log.error(e.getMessage());
			}
			throw e;
		} finally {
			// The connection is returned whether the update succeeds or fails.
			provider.returnConnection(dbc);
		}
	}

	private void insert() throws Exception {

		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction) {
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
		} else {
			dbc = provider.getConnection();
		}

		// Marked stored while the insert runs; each catch block resets it to false on failure.
		stored = true;
		try {
			PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECAuthorisation.insert");
			if (prep == null) {
				prep =
						dbc.getPreparedStatement(
								"nl.quarara.timeconnect.db.ECAuthorisation.insert",
								"INSERT INTO "
										+ provider.getPrefix()
										+ pmd.getTableName(provider)
										+ " ( "
										+ pmd.getFieldName("environment", provider)
										+ ", "
										+ pmd.getFieldName("columndefinition", provider)
										+ ", "
										+ pmd.getFieldName("columnvaluecode", provider)
										+ ", "
										+ pmd.getFieldName("usr_grpid", provider)
										+ ", "
										+ pmd.getFieldName("start", provider)
										+ ", "
										+ pmd.getFieldName("until", provider)
										+ ")"
										+ " VALUES (?,?,?,?,?,?)");
			}
			prep.setObject(1, new Integer(environment), mapping.getJDBCTypeFor("int"));
			prep.setObject(2, new Integer(columndefinition), mapping.getJDBCTypeFor("int"));
			prep.setObject(3, columnvaluecode, mapping.getJDBCTypeFor("String"));
			prep.setObject(4, new Integer(usrGrpid), mapping.getJDBCTypeFor("int"));
			prep.setObject(5, start, mapping.getJDBCTypeFor("Date"));
			prep.setObject(6, until, mapping.getJDBCTypeFor("Date"));

			prep.executeUpdate();
			// stored is false while the image is taken, so the transaction image records the
			// object as not yet stored, and a rollback removes it from the cache again.
			stored = false;
			updateDBImage();
			stored = true;
			dirty = false;
			// Puts the new object into the persistence cache.
			DBPersistenceManager.cache(this);

			if (provider instanceof AtomicDBTransaction) {
				if (!participatingInTransaction) {
					((AtomicDBTransaction) provider).addListener(this);
					participatingInTransaction = true;
				}
			}

		} catch (CreateException e) {
			stored = false;
			throw e;
		} catch (Exception e) {
			stored = false;
			Log.error(e.getMessage());
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Must run before a field is assigned. For a stored object it takes the image on the first
	 * change, so the image holds the old values the update needs. It throws when the transaction
	 * is set but not active.
	 */
	public void preSet() throws Exception {

		if (underConstruction) {
			return;
		}

		validateProvider();

		if (currentDBImage == null) {
			if (stored) {
				updateDBImage();
			}
		}
		dirty = true;
	}

	private void validateProvider() throws Exception {
		// Check for active transaction!
		ConnectionProvider provider = getConnectionProvider();

		if (provider instanceof AtomicDBTransaction) {
			if (!((AtomicDBTransaction) provider).isActive()) {
				throw new Exception(
						"Current transaction set but not active! Start transaction before modifying BusinessObjects!");
			}
		}
	}

	protected void updateTransactionImage() throws Exception {
		updateTransactionImage(false);
	}

	/**
	 * Snapshots only when no image exists or forse is true (as commit passes), and only for an
	 * AtomicDBTransaction provider. It reads currentDBImage, so that image must already exist.
	 */
	protected void updateTransactionImage(boolean forse) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction) {
			if (transactionImage == null) {
				transactionImage = new TransactionImage();
			}

			if (transactionImage.dbImage == null) {
				transactionImage.dbImage = new DBImage();
			}

			transactionImage.dbImage.environment = currentDBImage.environment;
			transactionImage.dbImage.columndefinition = currentDBImage.columndefinition;
			transactionImage.dbImage.columnvaluecode = currentDBImage.columnvaluecode;
			transactionImage.dbImage.usrGrpid = currentDBImage.usrGrpid;
			transactionImage.dbImage.start = currentDBImage.start;
			transactionImage.dbImage.until = currentDBImage.until;

			transactionImage.stored = stored;
			transactionImage.deleted = deleted;

		}
	}

	/**
	 * Clears the relation cache and the deferred flag. Without a transaction image it only
	 * undeletes the object. Otherwise it restores the database image and the stored and deleted
	 * flags, and the fields too when includeBOFields is true. An object not stored at the snapshot
	 * leaves the persistence cache.
	 */
	public void rollback(boolean includeBOFields) throws Exception {

		if (relationalCache != null) {
			relationalCache.clear();
		}
		updateDefered = false;
		if (transactionImage == null) {
			deleted = false;
			participatingInTransaction = false;
			return;
		}

		currentDBImage.environment = transactionImage.dbImage.environment;
		currentDBImage.columndefinition = transactionImage.dbImage.columndefinition;
		currentDBImage.columnvaluecode = transactionImage.dbImage.columnvaluecode;
		currentDBImage.usrGrpid = transactionImage.dbImage.usrGrpid;
		currentDBImage.start = transactionImage.dbImage.start;
		currentDBImage.until = transactionImage.dbImage.until;

		if (includeBOFields) {
			environment = transactionImage.dbImage.environment;
			columndefinition = transactionImage.dbImage.columndefinition;
			columnvaluecode = transactionImage.dbImage.columnvaluecode;
			usrGrpid = transactionImage.dbImage.usrGrpid;
			start = transactionImage.dbImage.start;
			until = transactionImage.dbImage.until;

		}

		stored = transactionImage.stored;
		deleted = transactionImage.deleted;

		participatingInTransaction = false;

		if (!stored) {
			DBPersistenceManager.removeFromCache(this);
		}

	}

	/**
	 * A deleted object leaves the cache; otherwise the transaction image is forced to the
	 * committed state, so a later rollback returns to it.
	 */
	public void commit() throws Exception {

		if (deleted) {
			DBPersistenceManager.removeFromCache(this);
		} else {
			updateTransactionImage(true);
		}

		participatingInTransaction = false;
		updateDefered = false;
	}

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

	/**
	 * Defers only when configured and the provider is an AtomicDBTransaction, registering with it
	 * once; with any other provider it returns false and autoUpdate saves at once.
	 */
	protected boolean deferUpdate() throws Exception {
		// If we don't want to defer at all then don't
		if (!deferUpdates) {
			return false;
		}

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
	 * With relation caching off, the object is returned without being stored. Lists are fixated
	 * before they are kept. The argument is returned so callers can cache and return in one
	 * expression.
	 */
	public Object addCachedRelationObject(String relation, Object object) {

		if (!cacheRelations)
			return object;

		if (relationalCache == null) {
			relationalCache = new HashMap();
		}

		if (object instanceof ArrayListImpl) {
			((ArrayListImpl) object).fixate();
		}

		relationalCache.put(relation, object);
		return object;
	}

	/**
	 * A deleted single object reads as null. A list returns a copy without deleted entries: for
	 * [A, deleted B, C], B is removed at index 1 and x-- makes the loop check C at the same index.
	 */
	protected Object getCachedRelationObject(String relation) {
		if (relationalCache == null) {
			return null;
		}

		Object o = relationalCache.get(relation);
		if (o instanceof BusinessObject_Impl) {
			return ((BusinessObject_Impl) o).isDeleted() ? null : o;
		} else if (o instanceof ArrayListImpl) {
			ArrayList list = ((ArrayListImpl) o).getBaseCopy();
			for (int x = 0; x < list.size(); x++) {
				if (((BusinessObject_Impl) list.get(x)).isDeleted()) {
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

	/**
	 * Column values as they stand in the database, used to find the row on update.
	 */
	private final static class DBImage implements Serializable {
		private int environment;
		private int columndefinition;
		private String columnvaluecode;
		private int usrGrpid;
		private Date start;
		private Date until;

	}

	/**
	 * State at the first write of a transaction: the database image plus the stored and deleted
	 * flags.
	 */
	private final static class TransactionImage implements Serializable {
		private DBImage dbImage;
		boolean stored;
		boolean deleted;

	}

	/**
	 * Looks the column value up through the factory rather than the relation cache on every call,
	 * returning null when it is not found.
	 */
	@Override
	public String getColumnvalueDescription() throws Exception {
		ECColumnValuePK cvPk = new ECColumnValuePK();
		cvPk.setColumndefinition(getColumndefinition());
		cvPk.setCode(getColumnvaluecode());
		cvPk.setEnvironment(getEnvironment());
		ECColumnValue columnValue = null;
		try {
			columnValue = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(cvPk);
		} catch (FinderException fe) {
			return null;
		}
		return columnValue.getDescription();
	}
}
