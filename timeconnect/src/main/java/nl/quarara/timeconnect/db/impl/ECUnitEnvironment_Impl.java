/*
 * Persists one ECUnitEnvironment row, keyed by unitnumber and environment, as a business object
 * that writes itself back to the database as soon as a setter changes a value. Each setter runs
 * preSet, which snapshots the row's last known values into currentDBImage. It then assigns the
 * field and calls autoUpdate, which saves at once unless construction is in progress, set(bean) is
 * holding updates, or an AtomicDBTransaction has taken the save as deferred. save either inserts a
 * new row or issues an UPDATE whose WHERE clause matches every column of the snapshot, so a row
 * changed elsewhere updates nothing and raises UpdateException. With an AtomicDBTransaction
 * provider the object registers as listener and keeps a TransactionImage for rollback and commit,
 * while related ECEnvironment and ECUnit objects are found through their managers and kept in an
 * optional relation cache.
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
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUnitEnvironment;
import nl.quarara.timeconnect.db.ECUnitEnvironmentDataBean;
import nl.quarara.timeconnect.db.ECUnitEnvironmentPK;

import org.w3c.dom.DOMImplementation;

/**
 * Also receives commit and rollback callbacks from an AtomicDBTransaction once it has joined it
 * through addListener.
 */
public class ECUnitEnvironment_Impl implements ECUnitEnvironment, BusinessObject_Impl, DBTransactionListener {
	/**
	 * Application name that selects the default DBData in the no-argument constructor.
	 */
	private static final String APPLICATION = "tc";
	/**
	 * Maps attribute names such as "environment" to table and column names per connection
	 * provider; every SQL string and every ResultSet read goes through it.
	 */
	private static final PersistenceMetaData pmd = PersistenceMetaDataECUnitEnvironment.getInstance();
	/**
	 * Reflective accessor that setEnvironmentsIn uses to copy the key attribute from the related
	 * object.
	 */
	private static final AttributeAccessor generalAccessor = new AttributeAccessor();
	protected static final boolean verbose = Log.debug();
	protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	/**
	 * Constant true, so autoUpdate saves whenever it is not held, deferred or under construction.
	 */
	protected static final boolean autoUpdate = true;
	/**
	 * When false, addCachedRelationObject stores nothing and each relation getter goes back to its
	 * manager.
	 */
	protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
	/**
	 * When true, changes inside an AtomicDBTransaction are handed to the transaction instead of
	 * being saved at once.
	 */
	protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
	/**
	 * True after deferUpdate has registered this object with the transaction; cleared by save,
	 * commit, rollback and delete. While it is set, assureStorage does not force an insert.
	 */
	protected boolean updateDefered;
	/**
	 * Set by set(bean) so that its eight setter calls do not each save; autoUpdate then saves once
	 * at the end.
	 */
	protected boolean holdUpdate;
	/**
	 * True from the first change until an insert or update succeeds; save updates a stored row
	 * only while this is set.
	 */
	protected boolean dirty;
	/**
	 * True when a row exists for this object, either loaded from a ResultSet or written by a
	 * successful insert.
	 */
	protected boolean stored;
	protected boolean deleted;
	/**
	 * While true, preSet and autoUpdate return at once, so constructors can assign fields through
	 * the setters without touching the database.
	 */
	protected boolean underConstruction;
	/**
	 * True while registered as listener on the current AtomicDBTransaction, so addListener is
	 * called once per transaction.
	 */
	protected boolean participatingInTransaction;
	/**
	 * Maps a relation name to its cached object or list; transient, so it starts empty again after
	 * deserialisation.
	 */
	protected transient HashMap relationalCache;
	/**
	 * Values and stored/deleted flags taken at the first write or delete in a transaction;
	 * rollback restores from it.
	 */
	private TransactionImage transactionImage;
	/**
	 * Column values the row held before the pending change, used as the WHERE values in update;
	 * filled by preSet, updateDBImage or delete.
	 */
	private DBImage currentDBImage;
	/**
	 * Selects the connection provider and the managers, and supplies the database id used in
	 * hashCode and equals.
	 */
	protected DBData dbd;
	protected int environment;
	protected int unitnumber;
	protected boolean useFreeDimension1;
	protected String descrFreeDimension1;
	protected boolean useFreeDimension2;
	protected String descrFreeDimension2;
	protected boolean useFreeDimension3;
	protected String descrFreeDimension3;
	protected transient ECEnvironment transientEnvironmentsIn;

	protected ECUnitEnvironment_Impl() throws Exception {
		this(DBData.getDefaultDBData(APPLICATION));
	}

	protected ECUnitEnvironment_Impl(DBData _dbd) throws Exception {
		dbd = _dbd;
		initializeTheImplementationClass();
	}

	/**
	 * The setters compare against the zeroed fields from initializeTheImplementationClass, so a
	 * key of 0 leaves the field unchanged. underConstruction keeps them from saving, so the object
	 * stays unstored until its first save.
	 */
	protected ECUnitEnvironment_Impl(DBData _dbd, int _unitnumber, int _environment) throws Exception {
		dbd = _dbd;
		initializeTheImplementationClass();
		try {
			this.underConstruction = true;
			setUnitnumber(_unitnumber);
			setEnvironment(_environment);

		} finally {
			underConstruction = false;
		}
	}

	protected ECUnitEnvironment_Impl(DBData _dbd, ECUnitEnvironmentDataBean bean) throws Exception {
		dbd = _dbd;
		// Only this exact bean class is accepted; a subclass of ECUnitEnvironmentDataBean fails
		// this name comparison and is rejected.
		if (!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECUnitEnvironmentDataBean")) {
			throw new IllegalArgumentException("JSQL: Tried to instantiate ECUnitEnvironment with " + bean.getClass().getName() + "!! Use nl.quarara.timeconnect.db.ECUnitEnvironmentDataBean instead !");
		}
		initializeTheImplementationClass();

		try {
			this.underConstruction = true;

			setEnvironment(bean.getEnvironment());
			setUnitnumber(bean.getUnitnumber());
			setUseFreeDimension1(bean.getUseFreeDimension1());
			setDescrFreeDimension1(bean.getDescrFreeDimension1());
			setUseFreeDimension2(bean.getUseFreeDimension2());
			setDescrFreeDimension2(bean.getDescrFreeDimension2());
			setUseFreeDimension3(bean.getUseFreeDimension3());
			setDescrFreeDimension3(bean.getDescrFreeDimension3());
		} finally {
			underConstruction = false;
		}
	}

	/**
	 * Builds the object for an existing row: the fields come from the ResultSet's current row and
	 * stored is set, so the first setter snapshots these loaded values.
	 */
	public ECUnitEnvironment_Impl(DBData _dbd, ResultSet rs) throws Exception {
		dbd = _dbd;
		loadData(rs);
		stored = true;
	}

	/**
	 * Resets the fields to their defaults, then reads the current row using column names from pmd
	 * for this provider. currentDBImage is dropped so that the next preSet takes a fresh snapshot
	 * of the reloaded values.
	 */
	public void loadData(ResultSet rs) throws Exception {
		initializeTheImplementationClass();
		ConnectionProvider provider = getConnectionProvider();
		environment = rs.getInt(pmd.getFieldName("environment", provider));
		unitnumber = rs.getInt(pmd.getFieldName("unitnumber", provider));
		useFreeDimension1 = rs.getBoolean(pmd.getFieldName("useFreeDimension1", provider));
		descrFreeDimension1 = rs.getString(pmd.getFieldName("descrFreeDimension1", provider));
		useFreeDimension2 = rs.getBoolean(pmd.getFieldName("useFreeDimension2", provider));
		descrFreeDimension2 = rs.getString(pmd.getFieldName("descrFreeDimension2", provider));
		useFreeDimension3 = rs.getBoolean(pmd.getFieldName("useFreeDimension3", provider));
		descrFreeDimension3 = rs.getString(pmd.getFieldName("descrFreeDimension3", provider));
		currentDBImage = null;
	}

	protected ConnectionProvider getConnectionProvider() throws Exception {
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	/**
	 * A new key object is built on each call; the key getters may first store an unsaved object
	 * through assureStorage.
	 */
	public Object getPrimaryKey() throws Exception {
		ECUnitEnvironmentPK key = new ECUnitEnvironmentPK();
		key.setUnitnumber(getUnitnumber());
		key.setEnvironment(getEnvironment());
		return key;
	}

	/**
	 * The key getters call assureStorage, so reading a key of an unstored object outside
	 * construction may insert the row first, unless the transaction defers the save.
	 */
	public int getEnvironment() throws Exception {
		assureStorage();
		return environment;
	}

	public int getUnitnumber() throws Exception {
		assureStorage();
		return unitnumber;
	}

	/**
	 * The non-key getters return the field directly and never trigger a save.
	 */
	public boolean getUseFreeDimension1() throws Exception {
		return useFreeDimension1;
	}

	public String getDescrFreeDimension1() throws Exception {
		return descrFreeDimension1;
	}

	public boolean getUseFreeDimension2() throws Exception {
		return useFreeDimension2;
	}

	public String getDescrFreeDimension2() throws Exception {
		return descrFreeDimension2;
	}

	public boolean getUseFreeDimension3() throws Exception {
		return useFreeDimension3;
	}

	public String getDescrFreeDimension3() throws Exception {
		return descrFreeDimension3;
	}

	/**
	 * Looks up the environment whose key equals this object's environment field. An environment of
	 * 0 caches and returns null; a FinderException returns null without caching, so the next call
	 * looks it up again.
	 */
	public ECEnvironment getEnvironmentsIn() throws Exception {
		if (isCachedRelation("EnvironmentsIn")) {
			return (ECEnvironment) getCachedRelationObject("EnvironmentsIn");
		}

		if (getEnvironment() == 0) {
			return (ECEnvironment) addCachedRelationObject("EnvironmentsIn", (ECEnvironment) null);
		} else
			try {
				return (ECEnvironment) addCachedRelationObject("EnvironmentsIn", ((ECEnvironmentManager_Impl) ECEnvironmentManager_Impl.getInstance(dbd)).findByPrimaryKey(getEnvironment()));
			} catch (FinderException fe) {
				return (ECEnvironment) null;
			}
	}

	/**
	 * Works like getEnvironmentsIn but finds the owning ECUnit by unitnumber; a unitnumber of 0
	 * returns null without adding anything to the cache.
	 */
	public ECUnit getOwnedByECUnitAsEnvironments() throws Exception {
		if (isCachedRelation("ownedByECUnitAsEnvironments")) {
			return (ECUnit) getCachedRelationObject("ownedByECUnitAsEnvironments");
		}

		if (getUnitnumber() == 0) {
			return (ECUnit) null;
		} else
			try {
				return (ECUnit) addCachedRelationObject("ownedByECUnitAsEnvironments", ((ECUnitManager_Impl) ECUnitManager_Impl.getInstance(dbd)).findByPrimaryKey(getUnitnumber()));
			} catch (FinderException fe) {
				return (ECUnit) null;
			}
	}

	/**
	 * Returns the owning ECUnit, or null when there is none.
	 */
	public BusinessObject ownedByBusinessObject() throws Exception {
		BusinessObject owningBusinessObject = null;
		if ((owningBusinessObject = getOwnedByECUnitAsEnvironments()) != null) {
			return owningBusinessObject;
		}

		return owningBusinessObject;
	}

	/**
	 * An unchanged value returns before preSet, so setting the same value never marks the object
	 * dirty or saves. Otherwise preSet snapshots the old row values before the assignment, which
	 * update needs for its WHERE clause.
	 */
	public void setEnvironment(int _environment) throws Exception {
		if (_environment == getEnvironment())
			return;
		preSet();
		environment = _environment;
		autoUpdate();
	}

	public void setUnitnumber(int _unitnumber) throws Exception {
		if (_unitnumber == getUnitnumber())
			return;
		preSet();
		unitnumber = _unitnumber;
		autoUpdate();
	}

	public void setUseFreeDimension1(boolean _useFreeDimension1) throws Exception {
		if (_useFreeDimension1 == getUseFreeDimension1())
			return;
		preSet();
		useFreeDimension1 = _useFreeDimension1;
		autoUpdate();
	}

	/**
	 * A null argument becomes "" before the comparison, so null and "" are treated alike and this
	 * setter never assigns null.
	 */
	public void setDescrFreeDimension1(String _descrFreeDimension1) throws Exception {
		if (_descrFreeDimension1 == null)
			_descrFreeDimension1 = "";
		if (_descrFreeDimension1.equals(getDescrFreeDimension1()))
			return;
		preSet();
		descrFreeDimension1 = _descrFreeDimension1;
		autoUpdate();
	}

	public void setUseFreeDimension2(boolean _useFreeDimension2) throws Exception {
		if (_useFreeDimension2 == getUseFreeDimension2())
			return;
		preSet();
		useFreeDimension2 = _useFreeDimension2;
		autoUpdate();
	}

	public void setDescrFreeDimension2(String _descrFreeDimension2) throws Exception {
		if (_descrFreeDimension2 == null)
			_descrFreeDimension2 = "";
		if (_descrFreeDimension2.equals(getDescrFreeDimension2()))
			return;
		preSet();
		descrFreeDimension2 = _descrFreeDimension2;
		autoUpdate();
	}

	public void setUseFreeDimension3(boolean _useFreeDimension3) throws Exception {
		if (_useFreeDimension3 == getUseFreeDimension3())
			return;
		preSet();
		useFreeDimension3 = _useFreeDimension3;
		autoUpdate();
	}

	public void setDescrFreeDimension3(String _descrFreeDimension3) throws Exception {
		if (_descrFreeDimension3 == null)
			_descrFreeDimension3 = "";
		if (_descrFreeDimension3.equals(getDescrFreeDimension3()))
			return;
		preSet();
		descrFreeDimension3 = _descrFreeDimension3;
		autoUpdate();
	}

	/**
	 * Copies the related environment's key into this object's environment field through
	 * generalAccessor, after assureStorage on the related object has given it a row. A null
	 * argument leaves environment unchanged but still marks the object dirty, may save, and caches
	 * null for the relation.
	 */
	public void setEnvironmentsIn(ECEnvironment object) throws Exception {
		{
			transientEnvironmentsIn = object;
			{
				preSet();
				if (object != null) {
					((BusinessObject) object).assureStorage();
					generalAccessor.setAttribute(this, "environment", generalAccessor.getObjectAttribute(object, "environment"));
				}
			}
			autoUpdate();
			// Cached after autoUpdate, so while caching is on getEnvironmentsIn returns this
			// object without a lookup.
			addCachedRelationObject("EnvironmentsIn", object);
		}
	}

	/**
	 * Sets zero keys, false flags and empty descriptions; loadData also calls this before it reads
	 * the row.
	 */
	private void initializeTheImplementationClass() throws Exception {
		environment = 0;
		unitnumber = 0;
		useFreeDimension1 = false;
		descrFreeDimension1 = "";
		useFreeDimension2 = false;
		descrFreeDimension2 = "";
		useFreeDimension3 = false;
		descrFreeDimension3 = "";
	}

	/**
	 * Copies the current fields into currentDBImage, creating it on first use. It then lets
	 * updateTransactionImage take its first snapshot if none exists yet.
	 */
	protected void updateDBImage() throws Exception {
		if (currentDBImage == null)
			currentDBImage = new DBImage();
		currentDBImage.environment = environment;
		currentDBImage.unitnumber = unitnumber;
		currentDBImage.useFreeDimension1 = useFreeDimension1;
		currentDBImage.descrFreeDimension1 = descrFreeDimension1;
		currentDBImage.useFreeDimension2 = useFreeDimension2;
		currentDBImage.descrFreeDimension2 = descrFreeDimension2;
		currentDBImage.useFreeDimension3 = useFreeDimension3;
		currentDBImage.descrFreeDimension3 = descrFreeDimension3;
		updateTransactionImage();
	}

	/**
	 * Every change leads here. It does nothing during construction and throws for a deleted
	 * object; otherwise it marks the object dirty and saves, unless the save is deferred or held.
	 */
	private void autoUpdate() throws Exception {
		if (underConstruction)
			return;
		if (deleted)
			throw new InvalidStateException("ECUnitEnvironment is deleted!");
		dirty = true;
		// deferUpdate is evaluated before holdUpdate is checked, so inside set(bean) the object
		// can still be registered as deferred.
		if (autoUpdate && !deferUpdate() && !holdUpdate) {
			save();
		}
	}

	/**
	 * Makes sure an unstored object has a row before its key is used. holdUpdate is cleared for
	 * the call and restored afterwards, so even inside set(bean) an unstored object is inserted.
	 * Stored or deferred objects return at once.
	 */
	public void assureStorage() throws Exception {
		if (stored || updateDefered)
			return;
		boolean pre = holdUpdate;
		holdUpdate = false;
		autoUpdate();
		holdUpdate = pre;
	}

	/**
	 * For a stored object: joins the transaction, makes sure both images exist, then removes the
	 * row by key through the manager. An unstored object is only flagged deleted, and a second
	 * call returns at once.
	 */
	public void delete() throws Exception {
		if (deleted)
			return;
		if (stored) {
			ConnectionProvider provider = getConnectionProvider();
			if (!participatingInTransaction && provider instanceof AtomicDBTransaction) {
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
				updateDefered = false;
			}
			// The snapshot must exist before the row is removed, and deleted must still be false
			// when it is taken, so that rollback can bring the object back.
			if (currentDBImage == null) updateDBImage();
			updateTransactionImage();
			ECUnitEnvironmentPK key = new ECUnitEnvironmentPK();
			key.setUnitnumber(getUnitnumber());
			key.setEnvironment(getEnvironment());
			((ECUnitEnvironmentManager_Impl) ECUnitEnvironmentManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
		}
		deleted = true;
	}

	/**
	 * Writes any pending changes first, then drops the cached relations and reloads all fields
	 * from the row. A FinderException from the lookup becomes a DeletedException. The ResultSet is
	 * closed in every case, and a failure to close is only logged.
	 */
	public void refreshData() throws Exception {
		save();
		relationalCache = null;
		ResultSet rs = null;
		try {
			rs = ((ECUnitEnvironmentManager_Impl) ECUnitEnvironmentManager_Impl.getInstance(dbd)).getResultSet((ECUnitEnvironmentPK) getPrimaryKey());
			loadData(rs);
		} catch (FinderException e) {
			throw new DeletedException("Deleted by other user");
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
					Log.error(e.getMessage());
				}
		}
	}

	protected int hashCode;

	/**
	 * Computed once from the database id and the key fields read directly, so no insert is
	 * triggered. An underscore separates the keys: unit 1 with environment 23 gives "…1_23". A
	 * result of 0 is recomputed on every call.
	 */
	public int hashCode() {
		if (hashCode == 0) {
			try {
				hashCode = new String("-1106685194_" + dbd.getDBId() + unitnumber + "_" + environment).hashCode();
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage());
			}
		}
		return hashCode;
	}

	/**
	 * Both bean getters return a fresh bean filled through the getters.
	 */
	public ECUnitEnvironmentDataBean getDataBean() throws Exception {
		return getDataBean(null);
	}

	public ECUnitEnvironmentDataBean getECUnitEnvironmentDataBean() throws Exception {
		return getDataBean(null);
	}

	/**
	 * Fills the given bean, or a new one when null; the key getters may trigger assureStorage.
	 */
	private ECUnitEnvironmentDataBean getDataBean(ECUnitEnvironmentDataBean bean) throws Exception {
		if (bean == null)
			bean = new ECUnitEnvironmentDataBean();
		bean.setEnvironment(getEnvironment());
		bean.setUnitnumber(getUnitnumber());
		bean.setUseFreeDimension1(getUseFreeDimension1());
		bean.setDescrFreeDimension1(getDescrFreeDimension1());
		bean.setUseFreeDimension2(getUseFreeDimension2());
		bean.setDescrFreeDimension2(getDescrFreeDimension2());
		bean.setUseFreeDimension3(getUseFreeDimension3());
		bean.setDescrFreeDimension3(getDescrFreeDimension3());
		return bean;
	}

	/**
	 * Equal when both are the same runtime class with the same unitnumber, environment and
	 * database id. The key getters may save an unstored object, and any exception is wrapped in a
	 * RuntimeException.
	 */
	public boolean equals(Object object) {
		try {
			if (object == null)
				return false;
			if (!(object instanceof ECUnitEnvironment_Impl))
				return false;
			ECUnitEnvironment_Impl bo = (ECUnitEnvironment_Impl) object;
			if (bo.getUnitnumber() != getUnitnumber())
				return false;
			if (bo.getEnvironment() != getEnvironment())
				return false;
			if (bo.getClass() != this.getClass())
				return false;
			if (bo.getDBId() == getDBId())
				return true;
			return false;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public void update(ECUnitEnvironmentDataBean bean) throws Exception {
		set(bean);
	}

	/**
	 * preSet runs first, so the snapshot holds the values from before any field of the bean is
	 * applied.
	 */
	public void set(ECUnitEnvironmentDataBean bean) throws Exception {
		preSet(); // Makes current DBImage
		boolean pre = holdUpdate;

		try {
			holdUpdate = true; // Hold off update

			setEnvironment(bean.getEnvironment());
			setUnitnumber(bean.getUnitnumber());
			setUseFreeDimension1(bean.getUseFreeDimension1());
			setDescrFreeDimension1(bean.getDescrFreeDimension1());
			setUseFreeDimension2(bean.getUseFreeDimension2());
			setDescrFreeDimension2(bean.getDescrFreeDimension2());
			setUseFreeDimension3(bean.getUseFreeDimension3());
			setDescrFreeDimension3(bean.getDescrFreeDimension3());
		} catch (Exception e) {
			throw e;
		} finally {
			// Restored even when a setter throws, so a failure does not leave later changes held.
			holdUpdate = pre;

		}

		// One save covers all changed fields; for example, a bean that changes two descriptions
		// yields one UPDATE, not two. preSet has already set dirty, so a stored object is updated
		// even when the bean matched every field.
		autoUpdate(); // Updates if necessary
	}

	/**
	 * Inserts when no row exists and updates a stored row only when dirty; in both cases
	 * updateDefered is cleared afterwards.
	 */
	public void save() throws Exception {
		if (deleted)
			throw new InvalidStateException(-1, "ECUnitEnvironment is deleted!");
		if (!stored)
			insert();
		else if (dirty)
			update();
		updateDefered = false;

	}

	/**
	 * SET takes the eight current fields and WHERE takes the eight values of currentDBImage,
	 * sixteen parameters in that order. The statement is prepared once per connection under a
	 * fixed key and then reused.
	 */
	private void update() throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction)
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
		else
			dbc = provider.getConnection();
		// Holds the values the row had before the change; preSet fills it for a stored object
		// before the first field changes.
		DBImage image = currentDBImage;
		StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECUnitEnvironment.save");
		try {
			PreparedStatement prep = dbc.getPreparedStatement(key.toString());
			if (prep == null) {
				prep = dbc.getPreparedStatement(key.toString(),

						" UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + pmd.getFieldName("environment", provider) + " = ? , " + pmd.getFieldName("unitnumber", provider) + " = ? , " + pmd.getFieldName("useFreeDimension1", provider) + " = ? , " + pmd.getFieldName("descrFreeDimension1", provider) + " = ? , " + pmd.getFieldName("useFreeDimension2", provider) + " = ? , " + pmd.getFieldName("descrFreeDimension2", provider) + " = ? , " + pmd.getFieldName("useFreeDimension3", provider) + " = ? , " + pmd.getFieldName("descrFreeDimension3", provider) + " = ?  WHERE " + pmd.getFieldName("environment", provider) + " = ?  AND  " + pmd.getFieldName("unitnumber", provider) + " = ?  AND  " + pmd.getFieldName("useFreeDimension1", provider) + " = ?  AND  " + pmd.getFieldName("descrFreeDimension1", provider) + " = ?  AND  " + pmd.getFieldName("useFreeDimension2", provider) + " = ?  AND  " + pmd.getFieldName("descrFreeDimension2", provider) + " = ?  AND  " + pmd.getFieldName("useFreeDimension3", provider) + " = ?  AND  " + pmd.getFieldName("descrFreeDimension3", provider) + " = ? ");
			}
			int parmIndex = 1;
			prep.setObject(parmIndex++, new Integer(environment), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(unitnumber), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Boolean(useFreeDimension1), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, descrFreeDimension1, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Boolean(useFreeDimension2), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, descrFreeDimension2, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Boolean(useFreeDimension3), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, descrFreeDimension3, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(image.environment), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(image.unitnumber), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Boolean(image.useFreeDimension1), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, image.descrFreeDimension1, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Boolean(image.useFreeDimension2), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, image.descrFreeDimension2, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Boolean(image.useFreeDimension3), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, image.descrFreeDimension3, mapping.getJDBCTypeFor("String"));
			// Zero rows means some column no longer matches the snapshot, for example because
			// another writer changed descrFreeDimension1 after it was read. The object and its
			// fields are rolled back and the conflict is reported.
			int n = prep.executeUpdate();
			if (n == 0) {
				rollback(true);
				throw new UpdateException("ECUnitEnvironment modified by other user!", this);
			}
			// The new values become the snapshot for the next update.
			updateDBImage();
			dirty = false;
			stored = true;

			// Joins the transaction after the first successful write, so its commit and rollback
			// reach this object.
			if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
			}
		} catch (Exception e) {
			// JSQL exceptions such as the UpdateException above are rethrown without being logged.
			if (!(e instanceof JSQLException)) {
				Log.error(e.getMessage());
			}
			throw e;
		} finally {
			// The connection is returned whether or not the update succeeded.
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Writes all eight columns as a new row. stored is set before the statement runs and reset to
	 * false on any exception, so a failed insert leaves the object unstored.
	 */
	private void insert() throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction)
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
		else
			dbc = provider.getConnection();
		stored = true;
		try {
			PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECUnitEnvironment.insert");
			if (prep == null) {
				prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECUnitEnvironment.insert", "INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) + " ( " + pmd.getFieldName("environment", provider) + ", " + pmd.getFieldName("unitnumber", provider) + ", " + pmd.getFieldName("useFreeDimension1", provider) + ", " + pmd.getFieldName("descrFreeDimension1", provider) + ", " + pmd.getFieldName("useFreeDimension2", provider) + ", " + pmd.getFieldName("descrFreeDimension2", provider) + ", " + pmd.getFieldName("useFreeDimension3", provider) + ", " + pmd.getFieldName("descrFreeDimension3", provider) + ") VALUES (?,?,?,?,?,?,?,?)");
			}
			prep.setObject(1, new Integer(environment), mapping.getJDBCTypeFor("int"));
			prep.setObject(2, new Integer(unitnumber), mapping.getJDBCTypeFor("int"));
			prep.setObject(3, new Boolean(useFreeDimension1), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(4, descrFreeDimension1, mapping.getJDBCTypeFor("String"));
			prep.setObject(5, new Boolean(useFreeDimension2), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(6, descrFreeDimension2, mapping.getJDBCTypeFor("String"));
			prep.setObject(7, new Boolean(useFreeDimension3), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(8, descrFreeDimension3, mapping.getJDBCTypeFor("String"));
			prep.executeUpdate();
			// The transaction image must record the state before this insert.
			stored = false;
			updateDBImage();
			stored = true;
			dirty = false;
			// Registers the newly stored object with DBPersistenceManager. rollback removes it
			// again when its transaction image says the object was not stored.
			DBPersistenceManager.cache(this);
			if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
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
	 * Runs before each field change: it checks that the transaction is active, snapshots a stored
	 * row once, and marks the object dirty. During construction it does nothing.
	 */
	public void preSet() throws Exception // Updates currentDBImage
	{
		if (underConstruction)
			return;
		validateProvider();
		// A snapshot is taken only when none exists, so several changes before one save keep the
		// oldest values, which are still the ones in the row.
		if (currentDBImage == null && stored) {
			updateDBImage();
		}
		dirty = true;
	}

	/**
	 * Changes are refused when the provider is an AtomicDBTransaction that is not active.
	 */
	private void validateProvider() throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		if (provider instanceof AtomicDBTransaction) {
			if (!((AtomicDBTransaction) provider).isActive())
				throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
		}
	}

	protected void updateTransactionImage() throws Exception {
		updateTransactionImage(false);
	}

	/**
	 * Without forse the snapshot is taken only once, at the first write or delete in the
	 * transaction; commit forces it forward to the committed state. Nothing is kept unless the
	 * provider is an AtomicDBTransaction.
	 */
	protected void updateTransactionImage(boolean forse) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction) {
			if (transactionImage == null)
				transactionImage = new TransactionImage();
			if (transactionImage.dbImage == null)
				transactionImage.dbImage = new DBImage();
			transactionImage.dbImage.environment = currentDBImage.environment;
			transactionImage.dbImage.unitnumber = currentDBImage.unitnumber;
			transactionImage.dbImage.useFreeDimension1 = currentDBImage.useFreeDimension1;
			transactionImage.dbImage.descrFreeDimension1 = currentDBImage.descrFreeDimension1;
			transactionImage.dbImage.useFreeDimension2 = currentDBImage.useFreeDimension2;
			transactionImage.dbImage.descrFreeDimension2 = currentDBImage.descrFreeDimension2;
			transactionImage.dbImage.useFreeDimension3 = currentDBImage.useFreeDimension3;
			transactionImage.dbImage.descrFreeDimension3 = currentDBImage.descrFreeDimension3;
			transactionImage.stored = stored;
			transactionImage.deleted = deleted;

		}
	}

	/**
	 * Copies the snapshot into currentDBImage and, when includeBOFields is true, into the fields
	 * too, then restores the stored and deleted flags. Cached relations and the deferred flag are
	 * cleared even when no snapshot exists. An object that was unstored when the snapshot was
	 * taken is dropped from the persistence cache.
	 */
	public void rollback(boolean includeBOFields) throws Exception {
		if (relationalCache != null)
			relationalCache.clear();
		updateDefered = false;
		if (transactionImage == null)
			return;
		currentDBImage.environment = transactionImage.dbImage.environment;
		currentDBImage.unitnumber = transactionImage.dbImage.unitnumber;
		currentDBImage.useFreeDimension1 = transactionImage.dbImage.useFreeDimension1;
		currentDBImage.descrFreeDimension1 = transactionImage.dbImage.descrFreeDimension1;
		currentDBImage.useFreeDimension2 = transactionImage.dbImage.useFreeDimension2;
		currentDBImage.descrFreeDimension2 = transactionImage.dbImage.descrFreeDimension2;
		currentDBImage.useFreeDimension3 = transactionImage.dbImage.useFreeDimension3;
		currentDBImage.descrFreeDimension3 = transactionImage.dbImage.descrFreeDimension3;

		if (includeBOFields) {
			environment = transactionImage.dbImage.environment;
			unitnumber = transactionImage.dbImage.unitnumber;
			useFreeDimension1 = transactionImage.dbImage.useFreeDimension1;
			descrFreeDimension1 = transactionImage.dbImage.descrFreeDimension1;
			useFreeDimension2 = transactionImage.dbImage.useFreeDimension2;
			descrFreeDimension2 = transactionImage.dbImage.descrFreeDimension2;
			useFreeDimension3 = transactionImage.dbImage.useFreeDimension3;
			descrFreeDimension3 = transactionImage.dbImage.descrFreeDimension3;
		}

		stored = transactionImage.stored;
		deleted = transactionImage.deleted;
		participatingInTransaction = false;
		if (!stored)
			DBPersistenceManager.removeFromCache(this);
	}

	/**
	 * A deleted object leaves the persistence cache; any other object takes its current state as
	 * the new rollback snapshot. Either way it leaves the transaction, so its next write registers
	 * it again.
	 */
	public void commit() throws Exception {
		if (deleted) {
			DBPersistenceManager.removeFromCache(this);
		} else
			updateTransactionImage(true);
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
	 * Returns false when deferral is off in DBConfig or the provider is not an
	 * AtomicDBTransaction, so autoUpdate saves at once. Inside a transaction the object is handed
	 * over once and stays deferred until save, commit or rollback clears the flag.
	 */
	protected boolean deferUpdate() throws Exception {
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

	/**
	 * A cached null still counts as present, so getEnvironmentsIn returns it without a lookup.
	 */
	protected boolean isCachedRelation(String relation) {
		return relationalCache == null ? false : relationalCache.containsKey(relation);
	}

	/**
	 * Returns its argument so callers can cache and return in one expression; lists are fixated
	 * before they are stored.
	 */
	public Object addCachedRelationObject(String relation, Object object) {
		if (!cacheRelations)
			return object;
		if (relationalCache == null)
			relationalCache = new HashMap();
		if (object instanceof ArrayListImpl)
			((ArrayListImpl) object).fixate();
		relationalCache.put(relation, object);
		return (object);
	}

	/**
	 * Hides deleted objects: a deleted single object reads as null, and a list comes back as a
	 * copy without its deleted entries. The index steps back after each removal so the shifted
	 * entry is checked; for example, [a, deleted b, c] removes b at index 1 and then checks c,
	 * which is now at index 1.
	 */
	protected Object getCachedRelationObject(String relation) {
		if (relationalCache == null)
			return null;
		Object o = relationalCache.get(relation);
		if (o instanceof BusinessObject_Impl) {
			return ((BusinessObject_Impl) o).isDeleted() ? null : o;
		} else if (o instanceof ArrayListImpl) {
			ArrayList list = ((ArrayListImpl) o).getBaseCopy();
			for (int x = 0; x < list.size(); x++) {
				if (((BusinessObject_Impl) list.get(x)).isDeleted())
					list.remove(x--);
			}
			return list;
		} else
			return o;
	}

	public void clearCachedRelation(String relation) {
		if (relationalCache != null)
			relationalCache.remove(relation);
	}

	/**
	 * Column values as last known in the row; its fields change only through updateDBImage and
	 * rollback.
	 */
	private static final class DBImage implements Serializable {
		private int environment;
		private int unitnumber;
		private boolean useFreeDimension1;
		private String descrFreeDimension1;
		private boolean useFreeDimension2;
		private String descrFreeDimension2;
		private boolean useFreeDimension3;
		private String descrFreeDimension3;
	}

	/**
	 * Rollback snapshot holding the row values and whether the object was stored or deleted when
	 * it was taken.
	 */
	private final static class TransactionImage implements Serializable {
		private DBImage dbImage;
		boolean stored;
		boolean deleted;
	}
}
