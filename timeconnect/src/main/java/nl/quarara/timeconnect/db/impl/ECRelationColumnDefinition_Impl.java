/*
 * Maps one row of a relation-column-definition table, keyed by environment, set number and
 * sequence, with two nullable references to column definition sets. Setters call preSet, which
 * checks the transaction and snapshots the stored values into a DB image. They then call
 * autoUpdate, which either registers a deferred update with an AtomicDBTransaction or saves at
 * once through insert or update. The UPDATE matches its row on the DB image, so a row changed by
 * someone else updates nothing and is reported. A transaction image taken at the first snapshot
 * lets rollback restore state, while commit makes the current values the new baseline. Relation
 * getters find related objects through manager singletons and keep them in a per-object relation
 * cache when caching is configured.
 */
package nl.quarara.timeconnect.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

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
import nl.quarara.jsql.sql.PersistenceMetaData;

import org.w3c.dom.DOMImplementation;

/**
 * The object registers itself as a listener on an AtomicDBTransaction in insert, update and
 * delete, and commit and rollback then refresh or restore its state from the transaction image.
 */
public class ECRelationColumnDefinition_Impl
	implements nl.quarara.timeconnect.db.ECRelationColumnDefinition, nl.quarara.jsql.BusinessObject_Impl,
	DBTransactionListener {
	/**
	 * Application name passed to DBData.getDefaultDBData by the no-argument constructor.
	 */
	private static final String APPLICATION = "tc";
	/**
	 * Shared by all instances; it maps attribute names such as "setNumber" to the table and column
	 * names of the current provider when SQL is built or rows are read.
	 */
	private static final PersistenceMetaData pmd = PersistenceMetaDataECRelationColumnDefinition.getInstance();
	/**
	 * Reads and writes attributes by name; the relation setters and addAssociations use it to copy
	 * key fields between objects.
	 */
	private static final AttributeAccessor generalAccessor = new AttributeAccessor();
	protected static final boolean verbose = Log.debug();
	protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	/**
	 * Because this is true, autoUpdate saves at once unless the update is held or deferred.
	 */
	protected static final boolean autoUpdate = true;
	/**
	 * When false, addCachedRelationObject stores nothing, so every relation getter queries again.
	 */
	protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
	/**
	 * When true and the provider is an AtomicDBTransaction, changes are registered with the
	 * transaction instead of being saved immediately.
	 */
	protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
	/**
	 * Set once the object is registered with the transaction for a later save. save, delete,
	 * commit and rollback clear it, and assureStorage treats it like stored.
	 */
	protected boolean updateDefered;
	/**
	 * While true, autoUpdate marks the object dirty but does not save; set(bean) uses it to group
	 * several field changes into one save.
	 */
	protected boolean holdUpdate;
	protected boolean dirty;
	protected boolean stored;
	protected boolean deleted;
	/**
	 * While true, preSet and autoUpdate return at once, so constructors can assign fields without
	 * validating the provider or writing to the database.
	 */
	protected boolean underConstruction;
	protected boolean participatingInTransaction;
	/**
	 * Memoized hash; 0 means it has not been computed yet.
	 */
	protected int hashCode;
	/**
	 * Relation name to cached related object or collection. A key holding null still counts as
	 * cached; refreshData drops the whole map.
	 */
	protected transient HashMap relationalCache;
	/**
	 * Snapshot taken at the first DB image update within a transaction; rollback restores from it.
	 */
	private TransactionImage transactionImage;
	/**
	 * Values last written to or read from the database, used in the WHERE clause of update. It is
	 * reset to null by loadData so that the next preSet snapshots the freshly loaded values.
	 */
	private DBImage currentDBImage;
	protected DBData dbd;
	protected int environment;
	protected int setNumber;
	/**
	 * Nullable column definition number of the second referenced set; loadData stores null for a
	 * NULL column.
	 */
	protected Integer eCColumnDefSet2;
	protected int sequence;
	/**
	 * Nullable column definition number of the first referenced set.
	 */
	protected Integer eCColumnDefSet1;
	protected transient nl.quarara.timeconnect.db.ECColumnDefinitionSet transientColumnDefinitionSet1;
	protected transient nl.quarara.timeconnect.db.ECColumnDefinitionSet transientColumnDefinitionSet2;

	/**
	 * Uses the default DBData of the "tc" application; all fields keep their defaults until set.
	 */
	protected ECRelationColumnDefinition_Impl() throws java.lang.Exception {
		this(DBData.getDefaultDBData(APPLICATION));
	}

	/**
	 * The new object is not stored; its first getter call or save inserts it.
	 */
	protected ECRelationColumnDefinition_Impl(DBData _dbd) throws java.lang.Exception {
		dbd = _dbd;
		initializeTheImplementationClass();
	}

	/**
	 * Setters call the key getters, and those call assureStorage, but autoUpdate returns early
	 * while underConstruction is true, so nothing is inserted here. The finally clears the flag
	 * even when a setter throws.
	 */
	protected ECRelationColumnDefinition_Impl(DBData _dbd, int _environment, int _setNumber, int _sequence)
		throws java.lang.Exception {
		dbd = _dbd;
		initializeTheImplementationClass();
		try {
			underConstruction = true;
			setEnvironment(_environment);
			setSetNumber(_setNumber);
			setSequence(_sequence);
		} finally {
			underConstruction = false;
		}
	}
	// constructor that takes a bean
	protected ECRelationColumnDefinition_Impl(DBData _dbd, nl.quarara.timeconnect.db.ECRelationColumnDefinitionDataBean bean)
		throws java.lang.Exception {
		dbd = _dbd;
		// Compares the exact class name, so a subclass of the data bean is rejected too.
		if (!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECRelationColumnDefinitionDataBean")) {
			throw new IllegalArgumentException(
				"JSQL: Tried to instantiate ECRelationColumnDefinition with "
					+ bean.getClass().getName()
					+ "!! Use nl.quarara.timeconnect.db.ECRelationColumnDefinitionDataBean instead !");
		}
		initializeTheImplementationClass();
		try {
			underConstruction = true;
			setEnvironment(bean.getEnvironment());
			setSetNumber(bean.getSetNumber());
			setECColumnDefSet2(bean.getECColumnDefSet2());
			setSequence(bean.getSequence());
			setECColumnDefSet1(bean.getECColumnDefSet1());
		} finally {
			underConstruction = false;
		}
	}

	/**
	 * Builds the object from the current row of rs without going through the setters, so it starts
	 * stored and not dirty.
	 */
	public ECRelationColumnDefinition_Impl(DBData _dbd, java.sql.ResultSet rs) throws java.lang.Exception {
		dbd = _dbd;
		loadData(rs);
		stored = true;
	}

	/**
	 * Resets the fields, then reads each column by its mapped name from the row rs is positioned
	 * on.
	 */
	public void loadData(java.sql.ResultSet rs) throws java.lang.Exception {
		initializeTheImplementationClass();
		ConnectionProvider provider = getConnectionProvider();
		environment = rs.getInt(pmd.getFieldName("environment", provider));
		setNumber = rs.getInt(pmd.getFieldName("setNumber", provider));
		// getInt yields 0 for SQL NULL; the wasNull check that follows turns that back into null,
		// so 0 and NULL stay distinct for the nullable references.
		eCColumnDefSet2 = new Integer(rs.getInt(pmd.getFieldName("eCColumnDefSet2", provider)));
		if (rs.wasNull())
			eCColumnDefSet2 = null;

		sequence = rs.getInt(pmd.getFieldName("sequence", provider));
		eCColumnDefSet1 = new Integer(rs.getInt(pmd.getFieldName("eCColumnDefSet1", provider)));
		if (rs.wasNull())
			eCColumnDefSet1 = null;

		// Dropping the image makes the next preSet snapshot the values just loaded, so a later
		// UPDATE matches the row as read.
		currentDBImage = null;
	}

	/**
	 * Same as the key constructor, but it also assigns both set references without triggering any
	 * save.
	 */
	protected ECRelationColumnDefinition_Impl(
		DBData _dbd,
		int _environment,
		int _setNumber,
		int _sequence,
		Integer _eCColumnDefSet1,
		Integer _eCColumnDefSet2)
		throws java.lang.Exception {
		dbd = _dbd;
		initializeTheImplementationClass();
		try {
			underConstruction = true;
			setEnvironment(_environment);
			setSetNumber(_setNumber);
			setSequence(_sequence);
			setECColumnDefSet1(_eCColumnDefSet1);
			setECColumnDefSet2(_eCColumnDefSet2);
		} finally {
			underConstruction = false;
		}
	}

	/**
	 * Resolved on every call from dbd; it is an AtomicDBTransaction when a transaction is current,
	 * and that decides how connections, deferral and listeners behave.
	 */
	protected ConnectionProvider getConnectionProvider() throws java.lang.Exception {
		return DBPersistenceManager.getConnectionProvider(dbd);
	}
	/**
	 * Builds a new key object on each call from the three key getters, which may insert an
	 * unstored object through assureStorage.
	 */
	public Object getPrimaryKey() throws java.lang.Exception {
		nl.quarara.timeconnect.db.ECRelationColumnDefinitionPK key =
			new nl.quarara.timeconnect.db.ECRelationColumnDefinitionPK();
		key.setEnvironment(getEnvironment());
		key.setSetNumber(getSetNumber());
		key.setSequence(getSequence());
		return key;
	}

	/**
	 * assureStorage runs first, so reading a key field of an unstored object may insert it, unless
	 * it is under construction or its update is deferred.
	 */
	public int getEnvironment() throws java.lang.Exception {
		assureStorage();
		return environment;
	}
	public int getSetNumber() throws java.lang.Exception {
		assureStorage();
		return setNumber;
	}
	/**
	 * Unlike the key getters, this getter does not call assureStorage.
	 */
	public Integer getECColumnDefSet2() throws java.lang.Exception {
		return eCColumnDefSet2;
	}
	public int getSequence() throws java.lang.Exception {
		assureStorage();
		return sequence;
	}
	public Integer getECColumnDefSet1() throws java.lang.Exception {
		return eCColumnDefSet1;
	}
	/**
	 * Builds the set key from environment, set number and eCColumnDefSet1. Example: environment 3,
	 * set number 7 and eCColumnDefSet1 12 look up set (3, 7, 12). A zero environment or set
	 * number, or a null reference, caches null as the answer. A FinderException returns null
	 * without caching, so the next call looks again.
	 */
	public nl.quarara.timeconnect.db.ECColumnDefinitionSet getColumnDefinitionSet1() throws java.lang.Exception {
		if (isCachedRelation("ColumnDefinitionSet1"))
			return (nl.quarara.timeconnect.db.ECColumnDefinitionSet) getCachedRelationObject("ColumnDefinitionSet1");
		nl.quarara.timeconnect.db.ECColumnDefinitionSetPK primaryKey =
			new nl.quarara.timeconnect.db.ECColumnDefinitionSetPK();
		if (getEnvironment() == 0) {
			return (nl.quarara.timeconnect.db.ECColumnDefinitionSet) addCachedRelationObject("ColumnDefinitionSet1", null);
		}
		primaryKey.setEnvironment(getEnvironment());
		if (getSetNumber() == 0) {
			return (nl.quarara.timeconnect.db.ECColumnDefinitionSet) addCachedRelationObject("ColumnDefinitionSet1", null);
		}
		primaryKey.setSetNumber(getSetNumber());
		if (getECColumnDefSet1() == null) {
			return (nl.quarara.timeconnect.db.ECColumnDefinitionSet) addCachedRelationObject("ColumnDefinitionSet1", null);
		}
		primaryKey.setColumndefinition(getECColumnDefSet1());
		try {
			return (nl.quarara.timeconnect.db.ECColumnDefinitionSet) addCachedRelationObject(
				"ColumnDefinitionSet1",
				((nl.quarara.timeconnect.db.impl.ECColumnDefinitionSetManager_Impl) nl
					.quarara
					.timeconnect
					.db
					.impl
					.ECColumnDefinitionSetManager_Impl
					.getInstance(dbd))
					.findByPrimaryKey(primaryKey));
		} catch (FinderException fe) {
			return null;
		}
	}
	/**
	 * Same lookup as getColumnDefinitionSet1, but it uses eCColumnDefSet2 and its own cache key.
	 */
	public nl.quarara.timeconnect.db.ECColumnDefinitionSet getColumnDefinitionSet2() throws java.lang.Exception {
		if (isCachedRelation("ColumnDefinitionSet2"))
			return (nl.quarara.timeconnect.db.ECColumnDefinitionSet) getCachedRelationObject("ColumnDefinitionSet2");
		nl.quarara.timeconnect.db.ECColumnDefinitionSetPK primaryKey =
			new nl.quarara.timeconnect.db.ECColumnDefinitionSetPK();
		if (getEnvironment() == 0) {
			return (nl.quarara.timeconnect.db.ECColumnDefinitionSet) addCachedRelationObject("ColumnDefinitionSet2", null);
		}
		primaryKey.setEnvironment(getEnvironment());
		if (getSetNumber() == 0) {
			return (nl.quarara.timeconnect.db.ECColumnDefinitionSet) addCachedRelationObject("ColumnDefinitionSet2", null);
		}
		primaryKey.setSetNumber(getSetNumber());
		if (getECColumnDefSet2() == null) {
			return (nl.quarara.timeconnect.db.ECColumnDefinitionSet) addCachedRelationObject("ColumnDefinitionSet2", null);
		}
		primaryKey.setColumndefinition(getECColumnDefSet2());
		try {
			return (nl.quarara.timeconnect.db.ECColumnDefinitionSet) addCachedRelationObject(
				"ColumnDefinitionSet2",
				((nl.quarara.timeconnect.db.impl.ECColumnDefinitionSetManager_Impl) nl
					.quarara
					.timeconnect
					.db
					.impl
					.ECColumnDefinitionSetManager_Impl
					.getInstance(dbd))
					.findByPrimaryKey(primaryKey));
		} catch (FinderException fe) {
			return null;
		}
	}
	/**
	 * Returns the first association row whose environment, set number and sequence equal this
	 * object's. The caller's query is modified in place: its parameters and relation filter are
	 * overwritten.
	 */
	public nl.quarara.timeconnect.db.ECAssociationValues getAssociationsObject(Query query)
		throws java.lang.Exception {
		// An unstored object has no row that associations could reference.
		if (!stored)
			return null;
		String relationFilter =
			"environment = ?environment AND setNumber = ?setNumber AND sequence = ?sequence";
		if (query == null)
			query = QueryFactory.create();
		// The cast requires a Query produced by QueryFactory or another QueryImplementation.
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("setNumber", getSetNumber());
		queryImpl.setParameter("sequence", getSequence());
		queryImpl.setRelationFilter(
			"environment = ?environment AND setNumber = ?setNumber AND sequence = ?sequence");
		return nl
			.quarara
			.timeconnect
			.db
			.impl
			.ECAssociationValuesManager_Impl
			.getInstance(dbd)
			.getFirstObject(query);
	}
	/**
	 * Only the no-query result is cached, because a caller's query may narrow the result. An
	 * unstored object gets a fresh empty list, which is not cached.
	 */
	public Collection getAssociationsCollection(Query query) throws java.lang.Exception {
		boolean nullQuery = query == null;
		if (nullQuery && isCachedRelation("AssociationsCollection"))
			return (Collection) getCachedRelationObject("AssociationsCollection");
		if (!stored)
			return new ArrayList();
		String relationFilter =
			"environment = ?environment AND setNumber = ?setNumber AND sequence = ?sequence";
		if (query == null)
			query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("setNumber", getSetNumber());
		queryImpl.setParameter("sequence", getSequence());
		queryImpl.setRelationFilter(
			"environment = ?environment AND setNumber = ?setNumber AND sequence = ?sequence");
		if (nullQuery)
			return (Collection) addCachedRelationObject(
				"AssociationsCollection",
				nl
					.quarara
					.timeconnect
					.db
					.impl
					.ECAssociationValuesManager_Impl
					.getInstance(dbd)
					.getCollection(query));
		return nl
			.quarara
			.timeconnect
			.db
			.impl
			.ECAssociationValuesManager_Impl
			.getInstance(dbd)
			.getCollection(query);
	}
	/**
	 * For an unstored object this returns an empty document whose root element is "data", instead
	 * of querying.
	 */
	public org.w3c.dom.Document getAssociationsDocument(Query query) throws java.lang.Exception {
		if (!stored)
			return domImplementation.createDocument("", "data", null);
		String relationFilter =
			"environment = ?environment AND setNumber = ?setNumber AND sequence = ?sequence";
		if (query == null)
			query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("setNumber", getSetNumber());
		queryImpl.setParameter("sequence", getSequence());
		queryImpl.setRelationFilter(
			"environment = ?environment AND setNumber = ?setNumber AND sequence = ?sequence");
		return nl
			.quarara
			.timeconnect
			.db
			.impl
			.ECAssociationValuesManager_Impl
			.getInstance(dbd)
			.getDocument(query);
	}
	/**
	 * For an unstored object this returns an empty fragment of a new "data" document.
	 */
	public org.w3c.dom.DocumentFragment getAssociationsDocumentFragment(Query query)
		throws java.lang.Exception {
		if (!stored)
			return domImplementation.createDocument("", "data", null).createDocumentFragment();
		String relationFilter =
			"environment = ?environment AND setNumber = ?setNumber AND sequence = ?sequence";
		if (query == null)
			query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("setNumber", getSetNumber());
		queryImpl.setParameter("sequence", getSequence());
		queryImpl.setRelationFilter(
			"environment = ?environment AND setNumber = ?setNumber AND sequence = ?sequence");
		return nl
			.quarara
			.timeconnect
			.db
			.impl
			.ECAssociationValuesManager_Impl
			.getInstance(dbd)
			.getDocumentFragment(query);
	}
	/**
	 * For an unstored object this returns an empty list.
	 */
	public ArrayList getAssociationsDocumentFragmentArrayList(Query query) throws java.lang.Exception {
		if (!stored)
			return new ArrayList();
		String relationFilter =
			"environment = ?environment AND setNumber = ?setNumber AND sequence = ?sequence";
		if (query == null)
			query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("setNumber", getSetNumber());
		queryImpl.setParameter("sequence", getSequence());
		queryImpl.setRelationFilter(
			"environment = ?environment AND setNumber = ?setNumber AND sequence = ?sequence");
		return nl
			.quarara
			.timeconnect
			.db
			.impl
			.ECAssociationValuesManager_Impl
			.getInstance(dbd)
			.getDocumentFragmentArrayList(query);
	}
	/**
	 * Looks up the owning set by environment and set number and caches it. If the set is not
	 * found, it returns null without caching.
	 */
	public nl.quarara.timeconnect.db.ECSet getRelations() throws java.lang.Exception {
		if (isCachedRelation("relations"))
			return (nl.quarara.timeconnect.db.ECSet) getCachedRelationObject("relations");
		nl.quarara.timeconnect.db.ECSetPK primaryKey = new nl.quarara.timeconnect.db.ECSetPK();
		primaryKey.setEnvironment(getEnvironment());
		primaryKey.setNumber(getSetNumber());
		try {
			return (nl.quarara.timeconnect.db.ECSet) addCachedRelationObject(
				"relations",
				((nl.quarara.timeconnect.db.impl.ECSetManager_Impl) nl
					.quarara
					.timeconnect
					.db
					.impl
					.ECSetManager_Impl
					.getInstance(dbd))
					.findByPrimaryKey(primaryKey));
		} catch (FinderException fe) {
			return null;
		}
	}

	/**
	 * The owner is the set from getRelations; null when that set cannot be found.
	 */
	public nl.quarara.jsql.BusinessObject ownedByBusinessObject() throws java.lang.Exception {
		nl.quarara.jsql.BusinessObject owningBusinessObject = null;
		if ((owningBusinessObject = getRelations()) != null)
			return owningBusinessObject;

		return owningBusinessObject;
	}
	/**
	 * Equal values return before preSet, so they neither mark the object dirty nor save it. The
	 * comparison calls getEnvironment, which may insert an unstored object first.
	 */
	public void setEnvironment(int _environment) throws java.lang.Exception {
		if (_environment != getEnvironment()) {
			preSet();
			environment = _environment;
			autoUpdate();
		}
	}
	public void setSetNumber(int _setNumber) throws java.lang.Exception {
		if (_setNumber != getSetNumber()) {
			preSet();
			setNumber = _setNumber;
			autoUpdate();
		}
	}
	/**
	 * Null-safe comparison: two nulls, or equal Integers, count as no change and return before
	 * preSet.
	 */
	public void setECColumnDefSet2(Integer _eCColumnDefSet2) throws java.lang.Exception {
		if (_eCColumnDefSet2 == null)
			_eCColumnDefSet2 = null;
		if (_eCColumnDefSet2 == null ? getECColumnDefSet2() == null : _eCColumnDefSet2.equals(getECColumnDefSet2())) {
			return;
		}
		preSet();
		eCColumnDefSet2 = _eCColumnDefSet2;
		autoUpdate();
	}
	public void setSequence(int _sequence) throws java.lang.Exception {
		if (_sequence != getSequence()) {
			preSet();
			sequence = _sequence;
			autoUpdate();
		}
	}
	public void setECColumnDefSet1(Integer _eCColumnDefSet1) throws java.lang.Exception {
		if (_eCColumnDefSet1 == null)
			_eCColumnDefSet1 = null;
		if (_eCColumnDefSet1 == null ? getECColumnDefSet1() == null : _eCColumnDefSet1.equals(getECColumnDefSet1())) {
			return;
		}
		preSet();
		eCColumnDefSet1 = _eCColumnDefSet1;
		autoUpdate();
	}
	/**
	 * Marks the object dirty, then copies environment, set number and columndefinition from the
	 * given set. This object's own key fields therefore follow the set's. The set gets
	 * assureStorage first so its key values exist in the database. null clears only
	 * eCColumnDefSet1. One autoUpdate follows, and the object is cached as this relation.
	 */
	public void setColumnDefinitionSet1(nl.quarara.timeconnect.db.ECColumnDefinitionSet object)
		throws java.lang.Exception {
		transientColumnDefinitionSet1 = object;
		preSet();
		if (object == null) {
			generalAccessor.setAttribute(this, "eCColumnDefSet1", null);
		} else {
			((nl.quarara.jsql.BusinessObject) object).assureStorage();
			generalAccessor.setAttribute(
				this,
				"environment",
				generalAccessor.getObjectAttribute(object, "environment"));
			generalAccessor.setAttribute(
				this,
				"setNumber",
				generalAccessor.getObjectAttribute(object, "setNumber"));
			generalAccessor.setAttribute(
				this,
				"eCColumnDefSet1",
				generalAccessor.getObjectAttribute(object, "columndefinition"));
		}
		autoUpdate();
		addCachedRelationObject("ColumnDefinitionSet1", object);
	}
	/**
	 * Mirrors setColumnDefinitionSet1 for eCColumnDefSet2, so it also rewrites environment and set
	 * number from the given set.
	 */
	public void setColumnDefinitionSet2(nl.quarara.timeconnect.db.ECColumnDefinitionSet object)
		throws java.lang.Exception {
		transientColumnDefinitionSet2 = object;
		preSet();
		if (object == null) {
			generalAccessor.setAttribute(this, "eCColumnDefSet2", null);
		} else {
			((nl.quarara.jsql.BusinessObject) object).assureStorage();
			generalAccessor.setAttribute(
				this,
				"environment",
				generalAccessor.getObjectAttribute(object, "environment"));
			generalAccessor.setAttribute(
				this,
				"setNumber",
				generalAccessor.getObjectAttribute(object, "setNumber"));
			generalAccessor.setAttribute(
				this,
				"eCColumnDefSet2",
				generalAccessor.getObjectAttribute(object, "columndefinition"));
		}
		autoUpdate();
		addCachedRelationObject("ColumnDefinitionSet2", object);
	}
	/**
	 * Each element must be an ECAssociationValues, or the cast throws a ClassCastException.
	 */
	public void addAssociations(Collection collection) throws java.lang.Exception {
		for (Iterator it = collection.iterator(); it.hasNext();)
			addAssociations((nl.quarara.timeconnect.db.ECAssociationValues) it.next());
	}
	/**
	 * This object is stored first so its key exists. The child is then marked for change, given
	 * this object's three key fields and saved. It caches this object as its owner. The no-query
	 * collection cache is cleared even when object is null.
	 */
	public void addAssociations(nl.quarara.timeconnect.db.ECAssociationValues object)
		throws java.lang.Exception {
		if (object != null) {
			if (!nl
				.quarara
				.timeconnect
				.db
				.impl
				.PersistenceMetaDataECAssociationValues
				.getInstance()
				.isPersistable(object)) {
				throw new java.lang.Exception(
					"Tried to attach to a ECRelationColumnDefinition an ECAssociationValues that is not valid implementation class!!");
			}
			assureStorage();
			((nl.quarara.jsql.BusinessObject) object).preSet();
			generalAccessor.setAttribute(object, "environment", getEnvironment());
			generalAccessor.setAttribute(object, "setNumber", getSetNumber());
			generalAccessor.setAttribute(object, "sequence", getSequence());
			((nl.quarara.jsql.BusinessObject_Impl) object).save();
			((nl.quarara.jsql.BusinessObject_Impl) object).addCachedRelationObject(
				"ownedByECRelationColumnDefinitionAsAssociations",
				this);
		}
		clearCachedRelation("AssociationsCollection");
	}
	/**
	 * Each element must be an ECAssociationValues, or the cast throws a ClassCastException.
	 */
	public void removeAssociations(Collection collection) throws java.lang.Exception {
		for (Iterator it = collection.iterator(); it.hasNext();)
			removeAssociations((nl.quarara.timeconnect.db.ECAssociationValues) it.next());
	}
	/**
	 * Removing deletes the association row itself rather than detaching it, then drops both cached
	 * sides of the relation.
	 */
	public void removeAssociations(nl.quarara.timeconnect.db.ECAssociationValues object)
		throws java.lang.Exception {
		if (object != null) {
			((nl.quarara.jsql.BusinessObject) object).delete();
			clearCachedRelation("AssociationsCollection");
			((nl.quarara.jsql.BusinessObject_Impl) object).clearCachedRelation(
				"ownedByECRelationColumnDefinitionAsAssociations");
		}
	}

	/**
	 * Resets every field to its default; constructors and loadData call it before assigning
	 * values.
	 */
	private void initializeTheImplementationClass() throws java.lang.Exception {
		environment = 0;
		setNumber = 0;
		eCColumnDefSet2 = null;
		sequence = 0;
		eCColumnDefSet1 = null;
	}
	/**
	 * Creates the image once and overwrites its values with the current fields. The transaction
	 * image is only taken on the first call in a transaction.
	 */
	protected void updateDBImage() throws java.lang.Exception {
		if (currentDBImage == null)
			currentDBImage = new DBImage();
		currentDBImage.environment = environment;
		currentDBImage.setNumber = setNumber;
		currentDBImage.eCColumnDefSet2 = eCColumnDefSet2;
		currentDBImage.sequence = sequence;
		currentDBImage.eCColumnDefSet1 = eCColumnDefSet1;
		updateTransactionImage();
	}
	/**
	 * Order matters: construction returns quietly, a deleted object throws, then the object is
	 * marked dirty. A deferred update skips the save. Otherwise it saves unless holdUpdate is set.
	 */
	private void autoUpdate() throws java.lang.Exception {
		if (underConstruction)
			return;
		if (deleted)
			throw new InvalidStateException("ECRelationColumnDefinition is deleted!");
		dirty = true;
		if (!deferUpdate())
			if (autoUpdate && !holdUpdate)
				save();
	}
	/**
	 * An unstored, undeferred object is saved now, even inside set(bean), because holdUpdate is
	 * cleared for the call and then put back. With deferral active, autoUpdate only registers the
	 * object, so it may still be unstored afterward.
	 */
	public void assureStorage() throws java.lang.Exception {
		if (stored || updateDefered)
			return;
		boolean pre = holdUpdate;
		holdUpdate = false;
		autoUpdate();
		holdUpdate = pre;
	}
	/**
	 * An unstored object is only flagged deleted. A stored one joins the transaction as a listener
	 * and has its row removed by key. deleted is set only after the removal, so a failed removal
	 * leaves the flag false.
	 */
	public void delete() throws java.lang.Exception {
		if (deleted)
			return;
		if (stored) {
			ConnectionProvider provider = getConnectionProvider();
			if (!participatingInTransaction) {
				if (provider instanceof AtomicDBTransaction) {
					((AtomicDBTransaction) provider).addListener(this);
					participatingInTransaction = true;
					updateDefered = false;
				}
			}
			nl.quarara.timeconnect.db.ECRelationColumnDefinitionPK key =
				new nl.quarara.timeconnect.db.ECRelationColumnDefinitionPK();
			key.setEnvironment(getEnvironment());
			key.setSetNumber(getSetNumber());
			key.setSequence(getSequence());
			((nl.quarara.timeconnect.db.impl.ECRelationColumnDefinitionManager_Impl) nl
				.quarara
				.timeconnect
				.db
				.impl
				.ECRelationColumnDefinitionManager_Impl
				.getInstance(dbd))
				.removeByPrimaryKey(key);
		}
		deleted = true;
	}
	/**
	 * Pending changes are saved before the row is read back, so the reload reflects them. Relation
	 * caches are dropped. If the row is gone, a DeletedException is thrown. The result set is
	 * closed in every case, and a close failure is only logged.
	 */
	public void refreshData() throws java.lang.Exception {
		save();
		relationalCache = null;
		ResultSet rs = null;
		try {
			rs = ((nl.quarara.timeconnect.db.impl.ECRelationColumnDefinitionManager_Impl) nl
				.quarara
				.timeconnect
				.db
				.impl
				.ECRelationColumnDefinitionManager_Impl
				.getInstance(dbd))
				.getResultSet((nl.quarara.timeconnect.db.ECRelationColumnDefinitionPK) getPrimaryKey());
			loadData(rs);
		} catch (FinderException e) {
			throw new DeletedException("Deleted by other user");
		} finally {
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
	 * Computed once from the DB id and the three key fields, then kept even if those fields change
	 * later. Example: DB id 1, environment 3, set number 7 and sequence 2 give "407241278_13_7_2".
	 * A failure from dbd is rethrown unchecked because hashCode cannot declare exceptions.
	 */
	public int hashCode() {
		if (hashCode == 0) {
			try {
				hashCode =
					new String("407241278_" + dbd.getDBId() + environment + "_" + setNumber + "_" + sequence)
						.hashCode();
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage());
			}
		}
		return hashCode;
	}
	/**
	 * Delegates to the private getDataBean with no bean, so a new bean is filled.
	 */
	public nl.quarara.timeconnect.db.ECRelationColumnDefinitionDataBean getDataBean()
		throws java.lang.Exception {
		return getDataBean(null);
	}

	/**
	 * Same result as getDataBean().
	 */
	public nl.quarara.timeconnect.db.ECRelationColumnDefinitionDataBean getECRelationColumnDefinitionDataBean()
		throws java.lang.Exception {
		return getDataBean(null);
	}

	/**
	 * Fills the given bean, or a new one, from the getters. The key getters may insert an unstored
	 * object.
	 */
	private nl.quarara.timeconnect.db.ECRelationColumnDefinitionDataBean getDataBean(
		nl.quarara.timeconnect.db.ECRelationColumnDefinitionDataBean bean)
		throws java.lang.Exception {
		if (bean == null) {
			bean = new nl.quarara.timeconnect.db.ECRelationColumnDefinitionDataBean();
		}
		bean.setEnvironment(getEnvironment());
		bean.setSetNumber(getSetNumber());
		bean.setECColumnDefSet2(getECColumnDefSet2());
		bean.setSequence(getSequence());
		bean.setECColumnDefSet1(getECColumnDefSet1());
		return bean;
	}

	/**
	 * Two objects are equal when environment, set number, sequence, exact class and DB id all
	 * match. The getters may save an unstored object. Any exception is rethrown unchecked.
	 */
	public boolean equals(Object object) {
		try {
			if (object == null || !(object instanceof nl.quarara.timeconnect.db.impl.ECRelationColumnDefinition_Impl))
				return false;
			nl.quarara.timeconnect.db.impl.ECRelationColumnDefinition_Impl bo =
				(nl.quarara.timeconnect.db.impl.ECRelationColumnDefinition_Impl) object;
			if (bo.getEnvironment() != getEnvironment())
				return false;
			if (bo.getSetNumber() != getSetNumber())
				return false;
			if (bo.getSequence() != getSequence())
				return false;
			if (bo.getClass() != this.getClass()) {
				return false;
			}
			// zou nu dezelfde dbdataID's moeten hebben
			if (bo.getDBId() == this.getDBId()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Same as set(bean).
	 */
	public void update(nl.quarara.timeconnect.db.ECRelationColumnDefinitionDataBean bean)
		throws java.lang.Exception {
		set(bean);
	}

	/**
	 * Each setter marks the object dirty without saving while holdUpdate is true. A single
	 * autoUpdate then saves all changes at once. The finally restores the earlier hold value, so
	 * an outer hold stays in force.
	 */
	public void set(nl.quarara.timeconnect.db.ECRelationColumnDefinitionDataBean bean)
		throws java.lang.Exception {
		preSet();
		boolean pre = holdUpdate;
		try {
			holdUpdate = true;
			setEnvironment(bean.getEnvironment());
			setSetNumber(bean.getSetNumber());
			setECColumnDefSet2(bean.getECColumnDefSet2());
			setSequence(bean.getSequence());
			setECColumnDefSet1(bean.getECColumnDefSet1());
		} catch (Exception e) {
			throw e;
		} finally {
			holdUpdate = pre;
		}
		autoUpdate();
	}
	/**
	 * A deleted object throws. An unstored one is inserted, and a stored dirty one is updated. A
	 * stored clean one causes no SQL. A deferred update is cleared after any save that does not
	 * throw.
	 */
	public void save() throws java.lang.Exception {
		if (deleted)
			throw new InvalidStateException(
				-1,
				"ECRelationColumnDefinition is deleted!");
		if (!stored) {
			insert();
		} else if (dirty)
			update();
		updateDefered = false;
	}

	/**
	 * Inside a transaction the connection comes from getConnectionForUpdate; otherwise a plain
	 * connection from the provider is used.
	 */
	private void update() throws java.lang.Exception {
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		DBConnection dbc;
		if ((provider instanceof AtomicDBTransaction)) {
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
		} else {
			dbc = provider.getConnection();
		}
		// The image holds the values last stored, and the WHERE clause matches on them, so a row
		// that someone else changed or removed is not updated.
		DBImage image = currentDBImage;
		StringBuffer key =
			new StringBuffer("nl.quarara.timeconnect.db.ECRelationColumnDefinition.save");

		try {
			int parmIndex;
			// The statement is cached on the connection under this key and built from the mapped
			// names only the first time.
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
							+ " = ? , "
							+ pmd.getFieldName("setNumber", provider)
							+ " = ? , "
							+ pmd.getFieldName("eCColumnDefSet2", provider)
							+ " = ? , "
							+ pmd.getFieldName("sequence", provider)
							+ " = ? , "
							+ pmd.getFieldName("eCColumnDefSet1", provider)
							+ " = ?  WHERE "
							+ pmd.getFieldName("environment", provider)
							+ " = ?  AND  "
							+ pmd.getFieldName("setNumber", provider)
							+ " = ?  AND  "
							+ pmd.getFieldName("eCColumnDefSet2", provider)
							+ " = ?  AND  "
							+ pmd.getFieldName("sequence", provider)
							+ " = ?  AND  "
							+ pmd.getFieldName("eCColumnDefSet1", provider)
							+ " = ? ");
			}

			// Ten parameters, in placeholder order: the five new values for SET, then the five
			// image values for WHERE.
			parmIndex = 1;
			prep.setObject(parmIndex++, new Integer(environment), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(setNumber), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, eCColumnDefSet2, mapping.getJDBCTypeFor("Integer"));
			prep.setObject(parmIndex++, new Integer(sequence), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, eCColumnDefSet1, mapping.getJDBCTypeFor("Integer"));
			/* where */
			prep.setObject(parmIndex++, new Integer(image.environment), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(image.setNumber), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, image.eCColumnDefSet2, mapping.getJDBCTypeFor("Integer"));
			prep.setObject(parmIndex++, new Integer(image.sequence), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, image.eCColumnDefSet1, mapping.getJDBCTypeFor("Integer"));

			int n = prep.executeUpdate();
			// No row matched, so the object is rolled back to its transaction image, fields
			// included, before the exception is raised.
			if (n == 0) {
				rollback(true);
				throw new UpdateException("ECRelationColumnDefinition modified by other user!", this);
			}
			// The image becomes the values just written, so the next UPDATE matches this row.
			updateDBImage();
			dirty = false;
			stored = true;
			// The object registers as a transaction listener only once per transaction.
			if ((provider instanceof AtomicDBTransaction)) {
				if (!participatingInTransaction) {
					((AtomicDBTransaction) provider).addListener(this);
					participatingInTransaction = true;
				}
			}
		} catch (Exception e) {
			// JSQLException subclasses are rethrown without logging; other exceptions are logged
			// first.
			if (!(e instanceof JSQLException))
				Log.error(e.getMessage());
			throw e;
		} finally {
			// The connection is returned whether or not the update succeeded.
			provider.returnConnection(dbc);
		}
	}

	private void insert() throws java.lang.Exception {

		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();

		DBConnection dbc;

		// Inside a transaction the connection comes from getConnectionForUpdate; otherwise a plain
		// connection from the provider is used.
		if ((provider instanceof AtomicDBTransaction)) {
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
		} else {
			dbc = provider.getConnection();
		}
		// stored is true while the insert runs, and each catch resets it to false when the insert
		// fails.
		stored = true;
		try {
			PreparedStatement prep =
				dbc.getPreparedStatement(
					"nl.quarara.timeconnect.db.ECRelationColumnDefinition.insert");
			// The statement is cached on the connection under the insert key and built only the
			// first time.
			if (prep == null) {
				prep =
					dbc.getPreparedStatement(
						"nl.quarara.timeconnect.db.ECRelationColumnDefinition.insert",
						"INSERT INTO "
							+ provider.getPrefix()
							+ pmd.getTableName(provider)
							+ " ( "
							+ pmd.getFieldName("environment", provider)
							+ ", "
							+ pmd.getFieldName("setNumber", provider)
							+ ", "
							+ pmd.getFieldName("eCColumnDefSet2", provider)
							+ ", "
							+ pmd.getFieldName("sequence", provider)
							+ ", "
							+ pmd.getFieldName("eCColumnDefSet1", provider)
							+ ") VALUES (?,?,?,?,?)");
			}

			prep.setObject(1, new Integer(environment), mapping.getJDBCTypeFor("int"));
			prep.setObject(2, new Integer(setNumber), mapping.getJDBCTypeFor("int"));
			prep.setObject(3, eCColumnDefSet2, mapping.getJDBCTypeFor("Integer"));
			prep.setObject(4, new Integer(sequence), mapping.getJDBCTypeFor("int"));
			prep.setObject(5, eCColumnDefSet1, mapping.getJDBCTypeFor("Integer"));
			prep.executeUpdate();

			// Clearing stored while the images are taken records stored=false in a new transaction
			// image. Rolling back the transaction therefore makes the object unstored again and
			// removes it from the persistence cache.
			stored = false;
			updateDBImage();
			stored = true;
			dirty = false;
			// Registers the newly inserted object with the persistence manager's cache.
			DBPersistenceManager.cache(this);
			if ((provider instanceof AtomicDBTransaction)) {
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
	 * On the first change after a load or save, this snapshots the current values, which are still
	 * the stored ones, into the DB image. The UPDATE's WHERE then uses them. An unstored object
	 * has no row, so it takes no snapshot.
	 */
	public void preSet() throws java.lang.Exception {
		if (underConstruction)
			return;
		validateProvider();
		if (currentDBImage == null && stored)
			updateDBImage();
		dirty = true;
	}
	/**
	 * Throws when a transaction provider is current but not active; with any other provider it
	 * does nothing.
	 */
	private void validateProvider() throws java.lang.Exception {
		ConnectionProvider provider = getConnectionProvider();
		if ((provider instanceof AtomicDBTransaction)) {
			if (!((AtomicDBTransaction) provider).isActive()) {
				throw new java.lang.Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
			}
		}
	}
	protected void updateTransactionImage() throws java.lang.Exception {
		updateTransactionImage(false);
	}
	/**
	 * Unforced, it copies only once per transaction, keeping the values from the first change. It
	 * does nothing outside an AtomicDBTransaction. commit forces the copy to set a new baseline.
	 */
	protected void updateTransactionImage(boolean forse) throws java.lang.Exception {
		ConnectionProvider provider = getConnectionProvider();
		if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction) {
			if (transactionImage == null)
				transactionImage = new TransactionImage();
			if (transactionImage.dbImage == null)
				transactionImage.dbImage = new DBImage();
			transactionImage.dbImage.environment = currentDBImage.environment;
			transactionImage.dbImage.setNumber = currentDBImage.setNumber;
			transactionImage.dbImage.eCColumnDefSet2 = currentDBImage.eCColumnDefSet2;
			transactionImage.dbImage.sequence = currentDBImage.sequence;
			transactionImage.dbImage.eCColumnDefSet1 = currentDBImage.eCColumnDefSet1;
			transactionImage.stored = stored;
			transactionImage.deleted = deleted;
		}
	}
	/**
	 * The relation cache is cleared first. With no transaction image, only a delete is undone.
	 * Otherwise the image is restored, and with includeBOFields the fields too. An object that
	 * ends up unstored leaves the persistence cache.
	 */
	public void rollback(boolean includeBOFields) throws java.lang.Exception {
		if (relationalCache != null)
			relationalCache.clear();

		// Clearing the deferral means a later change registers with the next transaction again.
		updateDefered = false;
		if (transactionImage == null) {
			if (stored)
				deleted = false;
			// The next change then registers the object as a listener again.
			participatingInTransaction = false;
			return;
		}
		// The DB image is restored so that the next UPDATE matches the row as the database holds
		// it after the rollback.
		currentDBImage.environment = transactionImage.dbImage.environment;
		currentDBImage.setNumber = transactionImage.dbImage.setNumber;
		currentDBImage.eCColumnDefSet2 = transactionImage.dbImage.eCColumnDefSet2;
		currentDBImage.sequence = transactionImage.dbImage.sequence;
		currentDBImage.eCColumnDefSet1 = transactionImage.dbImage.eCColumnDefSet1;
		// With includeBOFields false, edits made in memory survive, but they are compared against
		// the restored image.
		if (includeBOFields) {
			environment = transactionImage.dbImage.environment;
			setNumber = transactionImage.dbImage.setNumber;
			eCColumnDefSet2 = transactionImage.dbImage.eCColumnDefSet2;
			sequence = transactionImage.dbImage.sequence;
			eCColumnDefSet1 = transactionImage.dbImage.eCColumnDefSet1;
		}
		stored = transactionImage.stored;
		deleted = transactionImage.deleted;
		participatingInTransaction = false;
		// An object that was new in the rolled-back transaction leaves the persistence cache.
		if (!stored)
			DBPersistenceManager.removeFromCache(this);
	}
	/**
	 * A deleted object leaves the persistence cache. Any other object takes a forced snapshot, so
	 * a later rollback returns to the committed values.
	 */
	public void commit() throws java.lang.Exception {
		if (deleted)
			DBPersistenceManager.removeFromCache(this);
		else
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
	 * Returns false when deferral is off or there is no AtomicDBTransaction, and autoUpdate then
	 * saves at once. Otherwise it registers with the transaction once and keeps returning true
	 * until the flag is cleared.
	 */
	protected boolean deferUpdate() throws java.lang.Exception {
		if (!deferUpdates)
			return false;
		if (!updateDefered) {
			ConnectionProvider provider = getConnectionProvider();
			if ((provider instanceof AtomicDBTransaction)) {
				((AtomicDBTransaction) provider).setDeferedForUpdate(this);
				updateDefered = true;
			}
		}
		return updateDefered;
	}

	/**
	 * Uses containsKey, so a relation cached as null counts as cached and is not looked up again.
	 */
	protected boolean isCachedRelation(String relation) {
		return (relationalCache == null ? false : relationalCache.containsKey(relation));
	}
	/**
	 * Returns the object unchanged either way, so callers can wrap a lookup in this call.
	 * ArrayListImpl results are fixated before they are stored.
	 */
	public Object addCachedRelationObject(String relation, Object object) {
		if (!cacheRelations)
			return object;
		if (relationalCache == null)
			relationalCache = new HashMap();
		if (object instanceof ArrayListImpl)
			((ArrayListImpl) object).fixate();
		relationalCache.put(relation, object);
		return object;
	}
	/**
	 * A cached object that has been deleted reads as null. A cached ArrayListImpl returns a copy
	 * with deleted entries removed. Example: for [a, b(deleted), c], x=1 removes b, x-- sets x to
	 * 0 and the loop moves on to 1, so c is still checked.
	 */
	protected Object getCachedRelationObject(String relation) {
		if (relationalCache == null)
			return null;
		Object o = relationalCache.get(relation);
		if (o instanceof BusinessObject_Impl)
			return (((BusinessObject_Impl) o).isDeleted() ? null : o);
		if (o instanceof ArrayListImpl) {
			ArrayList list = ((ArrayListImpl) o).getBaseCopy();
			for (int x = 0; x < list.size(); x++)
				if (((BusinessObject_Impl) list.get(x)).isDeleted())
					list.remove(x--);
			return list;
		}
		return o;
	}

	/**
	 * Removing the key forces the next getter to query again.
	 */
	public void clearCachedRelation(String relation) {
		if (relationalCache != null)
			relationalCache.remove(relation);
	}

	/**
	 * Column values as last stored in or read from the database.
	 */
	private static final class DBImage implements Serializable {
		private int environment;
		private int setNumber;
		private Integer eCColumnDefSet2;
		private int sequence;
		private Integer eCColumnDefSet1;
	}

	/**
	 * State at the start of a transaction: the column values plus the stored and deleted flags
	 * that rollback restores.
	 */
	private static final class TransactionImage implements Serializable {
		private DBImage dbImage;
		boolean stored;
		boolean deleted;
	}
}
