/*
 * Represents one stored row that links a column definition to a set within an environment, keyed
 * by environment, setNumber and columndefinition, and keeps it in step with the database. Setters
 * record the last persisted values in a DB image through preSet, then autoUpdate either writes the
 * row at once or leaves it to a deferred or held save. save inserts a new row or runs an
 * optimistic UPDATE whose WHERE clause matches the previous image. Inside an AtomicDBTransaction
 * the object registers as a listener, keeps a transaction image, and restores or refreshes that
 * image when the transaction calls rollback or commit. Relation getters find the owning column
 * definition and set, and query relation column definitions that point back at this row.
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
import nl.quarara.jsql.BusinessObject;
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
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECColumnDefinitionSet;
import nl.quarara.timeconnect.db.ECColumnDefinitionSetDataBean;
import nl.quarara.timeconnect.db.ECColumnDefinitionSetPK;
import nl.quarara.timeconnect.db.ECRelationColumnDefinition;
import nl.quarara.timeconnect.db.ECSet;
import nl.quarara.timeconnect.db.ECSetPK;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Acts as a DBTransactionListener, so an AtomicDBTransaction can call commit or rollback on it
 * after it has written through that transaction.
 */
public class ECColumnDefinitionSet_Impl implements ECColumnDefinitionSet, BusinessObject_Impl, DBTransactionListener {
	private static final String APPLICATION = "tc";
	/**
	 * Maps logical field names such as "environment" to the table and column names of the current
	 * ConnectionProvider; every SQL statement and every ResultSet read goes through it.
	 */
	private static final PersistenceMetaData pmd = PersistenceMetaDataECColumnDefinitionSet.getInstance();
	private static final AttributeAccessor generalAccessor = new AttributeAccessor();
	protected static final boolean verbose = Log.debug();
	protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	/**
	 * Being true, every change made outside construction is saved at once, unless it is held by
	 * set() or deferred by deferUpdate().
	 */
	protected static final boolean autoUpdate = true;
	/**
	 * Both flags are read once, when the class loads, so later configuration changes have no
	 * effect on them.
	 */
	protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
	protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
	/**
	 * True after this object has registered with the transaction as deferred for update; later
	 * changes then skip saving until save, commit or rollback clears it.
	 */
	protected boolean updateDefered;
	/**
	 * True while set() applies a whole bean, so that the individual setters mark the object dirty
	 * without saving it each time.
	 */
	protected boolean holdUpdate;
	/**
	 * Marks changes not yet written; save() runs an UPDATE on a stored row only when this is true.
	 */
	protected boolean dirty;
	/**
	 * True once the row exists in the database; it decides between insert and update and makes key
	 * getters skip assureStorage.
	 */
	protected boolean stored;
	protected boolean deleted;
	protected boolean underConstruction; // set whilst a constructor fills the fields
	/**
	 * Prevents registering with the same AtomicDBTransaction more than once; commit and rollback
	 * clear it.
	 */
	protected boolean participatingInTransaction;
	/**
	 * Zero means not yet computed; see hashCode().
	 */
	protected int hashCode;
	/**
	 * Transient, so a deserialized object starts with null here, which isCachedRelation and
	 * getCachedRelationObject treat as an empty cache.
	 */
	protected transient HashMap relationalCache;
	// images for rollback
	private TransactionImage transactionImage;
	/**
	 * Holds the column values as last written to or read from the database; update() uses them in
	 * its WHERE clause, and transactionImage keeps the copy taken at the start of the transaction.
	 */
	private DBImage currentDBImage;
	// DataBase Data
	protected DBData dbd;
	// Value Object Fields
	protected int transactionIndex;
	protected int lastTransactionIndex;
	/**
	 * environment, setNumber and columndefinition together form the primary key used by
	 * getPrimaryKey, delete, equals and hashCode.
	 */
	protected int environment;
	protected int setNumber;
	protected int columndefinition;

	protected ECColumnDefinitionSet_Impl() throws Exception {
		this(DBData.getDefaultDBData(APPLICATION));
	}// end ECColumnDefinitionSet_Impl//

	/**
	 * All fields start at zero and the object is neither stored nor dirty, so unless updates are
	 * deferred the first key getter or setter inserts this zero row through assureStorage: a later
	 * setEnvironment(5) first inserts zeros and then updates environment to 5.
	 */
	protected ECColumnDefinitionSet_Impl(DBData _dbd) throws Exception {
		dbd = _dbd;
		initializeTheImplementationClass();
	}// end ECColumnDefinitionSet_Impl

	protected ECColumnDefinitionSet_Impl(DBData _dbd, int _environment, int _setNumber, int _columndefinition) throws Exception {
		dbd = _dbd;
		initializeTheImplementationClass();
		// set fields
		try {
			// With this flag set, preSet and autoUpdate return at once, so no image is taken and
			// nothing is saved while the fields are filled. An argument of 0 leaves the field
			// unchanged, because it already holds 0.
			underConstruction = true;
			// DataMember Settings from service parameter
			setEnvironment(_environment);
			setSetNumber(_setNumber);
			setColumndefinition(_columndefinition);
		} finally {
			underConstruction = false;
		}
	}// end ECColumnDefinitionSet_Impl

	protected ECColumnDefinitionSet_Impl(DBData _dbd, ECColumnDefinitionSetDataBean _bean) throws Exception {
		dbd = _dbd;
		// check on valueObject Type
		if (!_bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECColumnDefinitionSetDataBean")) {
			throw new IllegalArgumentException("JSQL: Tried to instantiate ECColumnDefinitionSet with " + _bean.getClass().getName() + "!! Use nl.quarara.timeconnect.db.ECColumnDefinitionSetDataBean instead !");
		}
		initializeTheImplementationClass();
		// set fields
		try {
			underConstruction = true;
			// Dataset Settings from valueObject
			setTransactionIndex(_bean.getTransactionIndex());
			setLastTransactionIndex(_bean.getLastTransactionIndex());
			setEnvironment(_bean.getEnvironment());
			setSetNumber(_bean.getSetNumber());
			setColumndefinition(_bean.getColumndefinition());
		} finally {
			underConstruction = false;
		}
	}// end ECColumnDefinitionSet_Impl

	/**
	 * Marking the object stored means key getters never trigger an insert; currentDBImage stays
	 * null until the first preSet copies the loaded values into it.
	 */
	public ECColumnDefinitionSet_Impl(DBData _dbd, ResultSet rs) throws Exception {
		dbd = _dbd;
		loadData(rs);
		stored = true;
	}// end ECColumnDefinitionSet_Impl

	public void loadData(ResultSet rs) throws Exception {
		// Zeroes every field first, so a column that reads as SQL NULL ends up as 0, which is also
		// what getInt returns for NULL.
		initializeTheImplementationClass();
		ConnectionProvider cp = getConnectionProvider();
		transactionIndex = rs.getInt(pmd.getFieldName("transactionIndex", cp));
		lastTransactionIndex = rs.getInt(pmd.getFieldName("lastTransactionIndex", cp));
		environment = rs.getInt(pmd.getFieldName("environment", cp));
		setNumber = rs.getInt(pmd.getFieldName("setNumber", cp));
		columndefinition = rs.getInt(pmd.getFieldName("columndefinition", cp));
		// clear transaction images
		currentDBImage = null;
	}// end loadData//

	protected ConnectionProvider getConnectionProvider() throws Exception {
		return DBPersistenceManager.getConnectionProvider(dbd);
	}// end getConnectionProvider

	/**
	 * Builds the key through the key getters, so on an unstored object the call can insert the row
	 * first.
	 */
	public Object getPrimaryKey() throws Exception {
		ECColumnDefinitionSetPK pk = new ECColumnDefinitionSetPK();
		pk.setEnvironment(getEnvironment());
		pk.setSetNumber(getSetNumber());
		pk.setColumndefinition(getColumndefinition());
		return pk;
	}// end getPrimaryKey

	/**
	 * Unlike the key getters, this one and getLastTransactionIndex do not call assureStorage, so
	 * reading them never writes to the database.
	 */
	public int getTransactionIndex() throws Exception {
		return transactionIndex;
	}// end getTransactionIndex

	public int getLastTransactionIndex() throws Exception {
		return lastTransactionIndex;
	}// end getLastTransactionIndex

	public int getEnvironment() throws Exception {
		// Forces an unstored object into the database before the key is read, so the returned key
		// belongs to an existing row unless updates are deferred.
		assureStorage();
		return environment;
	}// end getEnvironment

	public int getSetNumber() throws Exception {
		assureStorage();
		return setNumber;
	}// end getSetNumber

	public int getColumndefinition() throws Exception {
		assureStorage();
		return columndefinition;
	}// end getColumndefinition

	public ECColumnDefinition getColumndefinitionset() throws Exception {
		// A relation once cached is answered from the cache, even when getCachedRelationObject
		// yields null because the cached object was deleted.
		if (isCachedRelation("columndefinitionset"))
			return (ECColumnDefinition) getCachedRelationObject("columndefinitionset");
		ECColumnDefinitionPK pk = new ECColumnDefinitionPK();
		pk.setEnvironment(getEnvironment());
		// The column definition is looked up by environment and columndefinition only; setNumber
		// plays no part in this key.
		pk.setColumndefinition(getColumndefinition());
		try {
			return (ECColumnDefinition) addCachedRelationObject("columndefinitionset", ((ECColumnDefinitionManager_Impl) ECColumnDefinitionManager_Impl.getInstance(dbd)).findByPrimaryKey(pk));
		} catch (FinderException _fex) {
			return null;
		}// end try-catch
	}// end getColumndefinitionset

	public ECSet getECSet() throws Exception {
		if (isCachedRelation("eCSet"))
			return (ECSet) getCachedRelationObject("eCSet");
		ECSetPK pk = new ECSetPK();
		pk.setEnvironment(getEnvironment());
		pk.setNumber(getSetNumber());
		try {
			return (ECSet) addCachedRelationObject("eCSet", ((ECSetManager_Impl) ECSetManager_Impl.getInstance(dbd)).findByPrimaryKey(pk));
		} catch (FinderException _fex) {
			return null;
		}// end try-catch
	}// end getECSet

	/**
	 * The column definition is tried before the set; null is returned only when neither can be
	 * found.
	 */
	public BusinessObject ownedByBusinessObject() throws Exception {
		BusinessObject owner = null;
		if ((owner = getColumndefinitionset()) != null)
			return owner;
		if ((owner = getECSet()) != null)
			return owner;
		return owner;
	}// end ownedByBusinessObject

	/**
	 * The caller's Query, or a fresh one when it is null, is changed in place: the three
	 * parameters and the relation filter are set on it, so it must be a QueryImplementation.
	 */
	public ECRelationColumnDefinition getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1Object(Query q) throws Exception {
		// An unstored row cannot be referenced yet, so the query is skipped.
		if (!stored)
			return null;
		// Each ?name placeholder is bound by setParameter below; the relation column
		// eCColumnDefSet1 is matched against this row's columndefinition.
		final String filter = "environment = ?environment AND setNumber = ?setNumber AND eCColumnDefSet1 = ?eCColumnDefSet1";
		if (q == null)
			q = QueryFactory.create();
		QueryImplementation qi = (QueryImplementation) q;
		qi.setParameter("environment", getEnvironment());
		qi.setParameter("setNumber", getSetNumber());
		qi.setParameter("eCColumnDefSet1", getColumndefinition());
		qi.setRelationFilter(filter);
		// Returns only the first matching relation column definition; the Collection variant
		// returns them all.
		return ECRelationColumnDefinitionManager_Impl.getInstance(dbd).getFirstObject(q);
	}

	public Collection getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1Collection(Query q) throws Exception {
		// When unstored this returns an empty list rather than null, unlike the Object variant.
		if (!stored)
			return new ArrayList();
		final String filter = "environment = ?environment AND setNumber = ?setNumber AND eCColumnDefSet1 = ?eCColumnDefSet1";
		if (q == null)
			q = QueryFactory.create();
		QueryImplementation qi = (QueryImplementation) q;
		qi.setParameter("environment", getEnvironment());
		qi.setParameter("setNumber", getSetNumber());
		qi.setParameter("eCColumnDefSet1", getColumndefinition());
		qi.setRelationFilter(filter);
		return ECRelationColumnDefinitionManager_Impl.getInstance(dbd).getCollection(q);
	}

	public Document getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1Document(Query q) throws Exception {
		// An unstored row gives an empty document whose root element is "data".
		if (!stored)
			return domImplementation.createDocument("", "data", null);
		final String filter = "environment = ?environment AND setNumber = ?setNumber AND eCColumnDefSet1 = ?eCColumnDefSet1";
		if (q == null)
			q = QueryFactory.create();
		QueryImplementation qi = (QueryImplementation) q;
		qi.setParameter("environment", getEnvironment());
		qi.setParameter("setNumber", getSetNumber());
		qi.setParameter("eCColumnDefSet1", getColumndefinition());
		qi.setRelationFilter(filter);
		return ECRelationColumnDefinitionManager_Impl.getInstance(dbd).getDocument(q);
	}

	public DocumentFragment getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1DocumentFragment(Query q) throws Exception {
		// The empty fragment comes from a new "data" document, so it has no children.
		if (!stored)
			return domImplementation.createDocument("", "data", null).createDocumentFragment();
		final String filter = "environment = ?environment AND setNumber = ?setNumber AND eCColumnDefSet1 = ?eCColumnDefSet1";
		if (q == null)
			q = QueryFactory.create();
		QueryImplementation qi = (QueryImplementation) q;
		qi.setParameter("environment", getEnvironment());
		qi.setParameter("setNumber", getSetNumber());
		qi.setParameter("eCColumnDefSet1", getColumndefinition());
		qi.setRelationFilter(filter);
		return ECRelationColumnDefinitionManager_Impl.getInstance(dbd).getDocumentFragment(q);
	}

	public ArrayList getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1DocumentFragmentArrayList(Query q) throws Exception {
		if (!stored)
			return new ArrayList();
		final String filter = "environment = ?environment AND setNumber = ?setNumber AND eCColumnDefSet1 = ?eCColumnDefSet1";
		if (q == null)
			q = QueryFactory.create();
		QueryImplementation qi = (QueryImplementation) q;
		qi.setParameter("environment", getEnvironment());
		qi.setParameter("setNumber", getSetNumber());
		qi.setParameter("eCColumnDefSet1", getColumndefinition());
		qi.setRelationFilter(filter);
		return ECRelationColumnDefinitionManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(q);
	}

	/**
	 * Same as the Set1 variants, but matches through the eCColumnDefSet2 column; the four methods
	 * below follow the same pattern.
	 */
	public ECRelationColumnDefinition getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2Object(Query q) throws Exception {
		if (!stored)
			return null;
		final String filter = "environment = ?environment AND setNumber = ?setNumber AND eCColumnDefSet2 = ?eCColumnDefSet2";
		if (q == null)
			q = QueryFactory.create();
		QueryImplementation qi = (QueryImplementation) q;
		qi.setParameter("environment", getEnvironment());
		qi.setParameter("setNumber", getSetNumber());
		qi.setParameter("eCColumnDefSet2", getColumndefinition());
		qi.setRelationFilter(filter);
		return ECRelationColumnDefinitionManager_Impl.getInstance(dbd).getFirstObject(q);
	}

	public Collection getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2Collection(Query q) throws Exception {
		if (!stored)
			return new ArrayList();
		final String filter = "environment = ?environment AND setNumber = ?setNumber AND eCColumnDefSet2 = ?eCColumnDefSet2";
		if (q == null)
			q = QueryFactory.create();
		QueryImplementation qi = (QueryImplementation) q;
		qi.setParameter("environment", getEnvironment());
		qi.setParameter("setNumber", getSetNumber());
		qi.setParameter("eCColumnDefSet2", getColumndefinition());
		qi.setRelationFilter(filter);
		return ECRelationColumnDefinitionManager_Impl.getInstance(dbd).getCollection(q);
	}

	public Document getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2Document(Query q) throws Exception {
		if (!stored)
			return domImplementation.createDocument("", "data", null);
		final String filter = "environment = ?environment AND setNumber = ?setNumber AND eCColumnDefSet2 = ?eCColumnDefSet2";
		if (q == null)
			q = QueryFactory.create();
		QueryImplementation qi = (QueryImplementation) q;
		qi.setParameter("environment", getEnvironment());
		qi.setParameter("setNumber", getSetNumber());
		qi.setParameter("eCColumnDefSet2", getColumndefinition());
		qi.setRelationFilter(filter);
		return ECRelationColumnDefinitionManager_Impl.getInstance(dbd).getDocument(q);
	}

	public DocumentFragment getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2DocumentFragment(Query q) throws Exception {
		if (!stored)
			return domImplementation.createDocument("", "data", null).createDocumentFragment();
		final String filter = "environment = ?environment AND setNumber = ?setNumber AND eCColumnDefSet2 = ?eCColumnDefSet2";
		if (q == null)
			q = QueryFactory.create();
		QueryImplementation qi = (QueryImplementation) q;
		qi.setParameter("environment", getEnvironment());
		qi.setParameter("setNumber", getSetNumber());
		qi.setParameter("eCColumnDefSet2", getColumndefinition());
		qi.setRelationFilter(filter);
		return ECRelationColumnDefinitionManager_Impl.getInstance(dbd).getDocumentFragment(q);
	}

	public ArrayList getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2DocumentFragmentArrayList(Query q) throws Exception {
		if (!stored)
			return new ArrayList();
		final String filter = "environment = ?environment AND setNumber = ?setNumber AND eCColumnDefSet2 = ?eCColumnDefSet2";
		if (q == null)
			q = QueryFactory.create();
		QueryImplementation qi = (QueryImplementation) q;
		qi.setParameter("environment", getEnvironment());
		qi.setParameter("setNumber", getSetNumber());
		qi.setParameter("eCColumnDefSet2", getColumndefinition());
		qi.setRelationFilter(filter);
		return ECRelationColumnDefinitionManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(q);
	}

	public Collection referencedByBusinessObjects() throws Exception {
		ArrayList al = new ArrayList();
		// The two lists are joined without removing duplicates, so a relation row that points at
		// this row through both columns appears twice.
		al.addAll(getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet1Collection(null));
		al.addAll(getECRelationColumnDefinitionsReferencingECColumnDefinitionSetAsColumnDefinitionSet2Collection(null));
		return al;
	}

	// MUTATORS

	public void setTransactionIndex(int _transactionIndex) throws Exception {
		// Returning early on an equal value keeps the object clean and avoids a needless save.
		if (_transactionIndex == getTransactionIndex())
			return;
		// preSet must run before the assignment so that, on a stored object, the DB image captures
		// the old value for the UPDATE's WHERE clause.
		preSet();
		transactionIndex = _transactionIndex;
		autoUpdate();
	}// end setTransactionIndex

	public void setLastTransactionIndex(int _lastTransactionIndex) throws Exception {
		if (_lastTransactionIndex == getLastTransactionIndex())
			return;
		preSet();
		lastTransactionIndex = _lastTransactionIndex;
		autoUpdate();
	}// end setLastTransactionIndex

	public void setEnvironment(int _environment) throws Exception {
		// getEnvironment may insert an unstored object before the comparison; the same holds for
		// the other key setters.
		if (_environment == getEnvironment())
			return;
		preSet();
		// On a stored row the next UPDATE writes the new key value while matching the old one from
		// the image; the cached hashCode keeps the old key.
		environment = _environment;
		autoUpdate();
	}// end setEnvironment

	public void setSetNumber(int _setNumber) throws Exception {
		if (_setNumber == getSetNumber())
			return;
		preSet();
		setNumber = _setNumber;
		autoUpdate();
	}// end setSetNumber

	public void setColumndefinition(int _columndefinition) throws Exception {
		if (_columndefinition == getColumndefinition())
			return;
		preSet();
		columndefinition = _columndefinition;
		autoUpdate();
	}// end setColumndefinition

	// FUNCTIONS

	// reset all fields
	private void initializeTheImplementationClass() throws Exception {
		// Zero is the starting value of every field; constructors and loadData rely on it.
		transactionIndex = 0;
		lastTransactionIndex = 0;
		environment = 0;
		setNumber = 0;
		columndefinition = 0;
	}// end initializeTheImplementationClass

	// utility method to keep dbImage fields insynch with service fields
	protected void updateDBImage() throws Exception {
		// Created lazily on the first save or change of a stored row, then reused.
		if (currentDBImage == null)
			currentDBImage = new DBImage();
		// copy service fields to image
		currentDBImage.transactionIndex = transactionIndex;
		currentDBImage.lastTransactionIndex = lastTransactionIndex;
		currentDBImage.environment = environment;
		currentDBImage.setNumber = setNumber;
		currentDBImage.columndefinition = columndefinition;
		// In a transaction this records the first image as the rollback baseline; later calls
		// leave that baseline untouched.
		updateTransactionImage();
	}// end updateDBImage

	// possibly call save method
	private void autoUpdate() throws Exception {
		// Setters called by a constructor neither dirty nor save the object.
		if (underConstruction)
			return;
		// A deleted object refuses every further change, including the implicit save triggered by
		// assureStorage.
		if (deleted)
			throw new InvalidStateException("ECColumnDefinitionSet is deleted!");
		dirty = true;
		// deferUpdate is evaluated before holdUpdate, so even a held change can register the
		// object as deferred with the transaction.
		if (autoUpdate && !deferUpdate() && !holdUpdate)
			save();
	}// end autoUpdate//

	public void assureStorage() throws Exception {
		if (stored || updateDefered)
			return;
		// holdUpdate is cleared for the call so that a key getter used inside set() still stores a
		// new row, then it is restored.
		boolean pre = holdUpdate;
		holdUpdate = false;
		// On an object deleted before it was stored this throws InvalidStateException, because
		// autoUpdate rejects deleted objects.
		autoUpdate();
		holdUpdate = pre;
	}// end assureStorage//

	public void delete() throws Exception {
		if (deleted)
			return;
		// A row that was never stored is only flagged deleted; no SQL runs.
		if (stored) {
			ConnectionProvider cp = getConnectionProvider();
			// Registering before the removal lets the transaction roll the delete back through
			// rollback(), which restores the deleted flag from the transaction image.
			if (!participatingInTransaction && cp instanceof AtomicDBTransaction) {
				((AtomicDBTransaction) cp).addListener(this);
				participatingInTransaction = true;
				updateDefered = false;
			}
			ECColumnDefinitionSetPK pk = new ECColumnDefinitionSetPK();
			pk.setEnvironment(getEnvironment());
			pk.setSetNumber(getSetNumber());
			pk.setColumndefinition(getColumndefinition());
			((ECColumnDefinitionSetManager_Impl) ECColumnDefinitionSetManager_Impl.getInstance(dbd)).removeByPrimaryKey(pk);
		}
		// Set only after the removal succeeds; if removeByPrimaryKey throws, the object stays
		// usable.
		deleted = true;
	}// end delete//

	public void refreshData() throws Exception {
		// Pending changes are written before reloading, so they are not lost; a deleted object
		// makes save throw here.
		save();
		// Cached relations may refer to rows that changed, so they are dropped and looked up again
		// on demand.
		relationalCache = null; // reset cached relations
		ResultSet rs = null;
		try {
			rs = ((ECColumnDefinitionSetManager_Impl) ECColumnDefinitionSetManager_Impl.getInstance(dbd)).getResultSet((ECColumnDefinitionSetPK) getPrimaryKey());
			loadData(rs);
		} catch (FinderException e) {
			// A missing row means another session removed it, reported as DeletedException.
			throw new DeletedException("Deleted by other user");
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception se) {
					// A failure to close is only logged, so it cannot hide the outcome of the
					// reload.
					Log.error(se.getMessage());
				}
			} // end finally
		} // end try-catch
	}// end refreshData

	/**
	 * Cached after the first nonzero result, so later changes to the key fields do not change it.
	 * An underscore separates the key values: environment 1, setNumber 23, columndefinition 4 give
	 * "1_23_4".
	 */
	public int hashCode() {
		if (hashCode == 0) {
			try {
				// Includes the DBId, so the same key in different databases gives different
				// hashes; checked exceptions are wrapped because hashCode cannot declare them.
				hashCode = new String(1469608928 + "_" + dbd.getDBId() + String.valueOf(environment) + "_" + String.valueOf(setNumber) + "_" + String.valueOf(columndefinition)).hashCode();
			} catch (Exception ex) {
				throw new RuntimeException(ex.getMessage());
			}// end try-catch
		}// end if
		return hashCode;
	}// end hashCode

	// VALUE OBJECT FETCH METHODS

	public ECColumnDefinitionSetDataBean getDataBean() throws Exception {
		// Both public variants pass null, so each call returns a new bean; the key getters may
		// insert an unstored row first.
		return getDataBean(null);
	}// end getDataBean

	public ECColumnDefinitionSetDataBean getECColumnDefinitionSetDataBean() throws Exception {
		return getDataBean(null);
	}// end getECColumnDefinitionSetDataBean

	private ECColumnDefinitionSetDataBean getDataBean(ECColumnDefinitionSetDataBean _vo) throws Exception {
		if (_vo == null)
			_vo = new ECColumnDefinitionSetDataBean();
		_vo.setTransactionIndex(getTransactionIndex());
		_vo.setLastTransactionIndex(getLastTransactionIndex());
		_vo.setEnvironment(getEnvironment());
		_vo.setSetNumber(getSetNumber());
		_vo.setColumndefinition(getColumndefinition());
		return _vo;
	}// end getDataBean

	// OBJECT COMPARISON
	//
	// Same data in all primary key fields
	// Same class
	// Same DBData Id
	//
	public boolean equals(Object o) {
		try {
			// catch null for efficiency
			if (o == null || !(o instanceof ECColumnDefinitionSet_Impl))
				return false;
			// check on primary key fields
			ECColumnDefinitionSet_Impl other = (ECColumnDefinitionSet_Impl) o;
			// Comparing through the getters can insert either object if it is unstored; the key is
			// checked before the class and the database id.
			if (other.getEnvironment() != getEnvironment())
				return false; // primary key field - integer
			if (other.getSetNumber() != getSetNumber())
				return false; // primary key field - integer
			if (other.getColumndefinition() != getColumndefinition())
				return false; // primary key field - integer
			if (other.getClass() != this.getClass())
				return false;
			if (other.getDBId() == getDBId()) {
				return true;
			}
			return false;
		} catch (Exception ex) {
			// equals cannot throw checked exceptions, so any failure, such as a failed insert, is
			// wrapped.
			throw new RuntimeException(ex.getMessage());
		}// end try-catch
	}// end equals

	public void update(ECColumnDefinitionSetDataBean _vo) throws Exception {
		set(_vo);
	}

	public void set(ECColumnDefinitionSetDataBean _vo) throws Exception {
		// One preSet for the whole bean takes the DB image before any field changes.
		preSet();
		boolean pre = holdUpdate;
		try {
			// With holdUpdate set, the five setters only mark the object dirty, so the row is
			// written once by the autoUpdate below instead of up to five times.
			holdUpdate = true;
			setTransactionIndex(_vo.getTransactionIndex());
			setLastTransactionIndex(_vo.getLastTransactionIndex());
			setEnvironment(_vo.getEnvironment());
			setSetNumber(_vo.getSetNumber());
			setColumndefinition(_vo.getColumndefinition());
		} catch (Exception e) {
			throw e;
		} finally {
			// Restoring the previous value rather than false keeps nested holds intact.
			holdUpdate = pre;
		}
		// Runs even when no field changed, because preSet has already marked the object dirty, so
		// a set with identical values still saves a stored row.
		autoUpdate();
	}// end set

	// PERSISTENCE

	public void save() throws Exception {
		// Saving a deleted object is an error, not a no-op.
		if (deleted)
			throw new InvalidStateException(-1, "ECColumnDefinitionSet is deleted!");
		if (!stored) {
			insert();
		} else {
			// A stored but clean object needs no UPDATE.
			if (dirty)
				update();
		} // end if //
		// After an explicit save, later changes may register as deferred again.
		updateDefered = false;
	}// end save

	private void update() throws Exception {
		ConnectionProvider cp = getConnectionProvider();
		DBMapping mapping = cp.getDBMapping();
		DBConnection dbc = null;
		// Inside a transaction the connection comes from the transaction, so the UPDATE becomes
		// part of it.
		if (cp instanceof AtomicDBTransaction)
			dbc = ((AtomicDBTransaction) cp).getConnectionForUpdate(this);
		else
			dbc = cp.getConnection();
		DBImage image = currentDBImage;
		// The same string is the cache key for the prepared statement on this connection, so the
		// SQL is built only on the first use.
		StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECColumnDefinitionSet.save");
		try {
			PreparedStatement ps = dbc.getPreparedStatement(key.toString());
			// if not in cache, prepare statement
			if (ps == null)
				ps = dbc.getPreparedStatement(key.toString(), " UPDATE " + cp.getPrefix() + pmd.getTableName(cp) + " SET " + pmd.getFieldName("transactionIndex", cp) + " = ? , " + pmd.getFieldName("lastTransactionIndex", cp) + " = ? , " + pmd.getFieldName("environment", cp) + " = ? , " + pmd.getFieldName("setNumber", cp) + " = ? , " + pmd.getFieldName("columndefinition", cp) + " = ?  WHERE " + pmd.getFieldName("transactionIndex", cp) + " = ?  AND  " + pmd.getFieldName("lastTransactionIndex", cp) + " = ?  AND  " + pmd.getFieldName("environment", cp) + " = ?  AND  " + pmd.getFieldName("setNumber", cp) + " = ?  AND  " + pmd.getFieldName("columndefinition", cp) + " = ? ");
			// Parameters 1 to 5 are the new values and 6 to 10 the image values, in the same
			// column order as the SQL.
			int parmIndex = 1;
			// FIELDS
			ps.setObject(parmIndex++, new Integer(transactionIndex), mapping.getJDBCTypeFor("int"));
			ps.setObject(parmIndex++, new Integer(lastTransactionIndex), mapping.getJDBCTypeFor("int"));
			ps.setObject(parmIndex++, new Integer(environment), mapping.getJDBCTypeFor("int"));
			ps.setObject(parmIndex++, new Integer(setNumber), mapping.getJDBCTypeFor("int"));
			ps.setObject(parmIndex++, new Integer(columndefinition), mapping.getJDBCTypeFor("int"));
			// where
			ps.setObject(parmIndex++, new Integer(image.transactionIndex), mapping.getJDBCTypeFor("int"));
			ps.setObject(parmIndex++, new Integer(image.lastTransactionIndex), mapping.getJDBCTypeFor("int"));
			ps.setObject(parmIndex++, new Integer(image.environment), mapping.getJDBCTypeFor("int"));
			ps.setObject(parmIndex++, new Integer(image.setNumber), mapping.getJDBCTypeFor("int"));
			ps.setObject(parmIndex++, new Integer(image.columndefinition), mapping.getJDBCTypeFor("int"));
			int n = ps.executeUpdate();
			// Zero rows means the row changed or vanished underneath us; rollback(true) restores
			// the fields from the transaction image before the error is raised.
			if (n == 0) {
				rollback(true);
				throw new UpdateException("ECColumnDefinitionSet modified by other user!", this);
			}
			// reflect in dbImage that data is copied
			updateDBImage();
			dirty = false;// all changes saved
			stored = true;

			// Registers only after a successful write, so commit and rollback reach objects that
			// changed in the transaction.
			if (cp instanceof AtomicDBTransaction && !participatingInTransaction) {
				((AtomicDBTransaction) cp).addListener(this);
				participatingInTransaction = true;
			}
		} // end try //
		catch (Exception e) {
			// JSQL exceptions are rethrown without logging; others are logged and rethrown.
			if (!(e instanceof JSQLException))
				Log.error(e.getMessage());
			throw e;
		} finally {
			// The connection goes back to the provider on every path, success or failure.
			cp.returnConnection(dbc);
		}
	}// end update//

	private void insert() throws Exception {
		ConnectionProvider cp = getConnectionProvider();
		DBMapping mapping = cp.getDBMapping();
		DBConnection dbc = null;
		if (cp instanceof AtomicDBTransaction)
			dbc = ((AtomicDBTransaction) cp).getConnectionForUpdate(this);
		else
			dbc = cp.getConnection();
		// stored is set before the statement runs; updateDBImage, through updateTransactionImage,
		// records the row as not yet stored. Every failure path sets it back to false.
		stored = true;
		try {
			PreparedStatement ps = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECColumnDefinitionSet.insert");
			if (ps == null)
				ps = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECColumnDefinitionSet.insert", "INSERT INTO " + cp.getPrefix() + pmd.getTableName(cp) + " ( " + pmd.getFieldName("transactionIndex", cp) + ", " + pmd.getFieldName("lastTransactionIndex", cp) + ", " + pmd.getFieldName("environment", cp) + ", " + pmd.getFieldName("setNumber", cp) + ", " + pmd.getFieldName("columndefinition", cp) + ") VALUES (?,?,?,?,?)");
			// FIELDS
			ps.setObject(1, new Integer(transactionIndex), mapping.getJDBCTypeFor("int"));
			ps.setObject(2, new Integer(lastTransactionIndex), mapping.getJDBCTypeFor("int"));
			ps.setObject(3, new Integer(environment), mapping.getJDBCTypeFor("int"));
			ps.setObject(4, new Integer(setNumber), mapping.getJDBCTypeFor("int"));
			ps.setObject(5, new Integer(columndefinition), mapping.getJDBCTypeFor("int"));
			ps.executeUpdate();
			// reflect in dbImage that data is stored
			stored = false;
			updateDBImage();
			stored = true;
			dirty = false;// all changes saved
			// cache on successful insert
			DBPersistenceManager.cache(this);
			if (cp instanceof AtomicDBTransaction && !participatingInTransaction) {
				((AtomicDBTransaction) cp).addListener(this);
				participatingInTransaction = true;
			}
		} // end try //
		catch (CreateException e) {
			// A CreateException is rethrown without logging; any other failure is logged first.
			stored = false;
			throw e;
		} catch (Exception e) {
			stored = false;
			Log.error(e.getMessage());
			throw e;
		} finally {
			cp.returnConnection(dbc);
		}

	}// end insert

	// ROLLBACK RELATED METHODS AND HANDLERS

	public void preSet() throws Exception {
		// no image updates during construction
		if (underConstruction)
			return;
		// Checked before anything changes, so an inactive transaction rejects the change with
		// every field left intact.
		validateProvider(); // validate current transaction state
		// Only the first change after a load or save takes the image; later changes keep it, so
		// the WHERE clause still matches the database row.
		if (currentDBImage == null && stored)
			updateDBImage();
		// mark object as dirty
		dirty = true;
	}// end preSet

	// validates whether set objects can be modified within the current transaction
	private void validateProvider() throws Exception {
		ConnectionProvider cp = getConnectionProvider();
		// A provider that is not an AtomicDBTransaction is never rejected here.
		if (cp instanceof AtomicDBTransaction && !((AtomicDBTransaction) cp).isActive())
			throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
	}// end validateProvider

	// copies the database image into the transaction image used for rollback
	protected void updateTransactionImage() throws Exception {
		updateTransactionImage(false);
	}// end updateTransactionImage

	protected void updateTransactionImage(boolean forse) throws Exception {
		ConnectionProvider cp = getConnectionProvider();
		// Without force, the image is taken once per transaction; commit passes true to make the
		// committed state the new baseline.
		if ((transactionImage == null || forse) && cp instanceof AtomicDBTransaction) {
			if (transactionImage == null)
				transactionImage = new TransactionImage();
			// Reuses an existing dbImage instead of allocating a new one on each forced refresh.
			if (transactionImage.dbImage == null)
				transactionImage.dbImage = new DBImage();
			transactionImage.dbImage.transactionIndex = currentDBImage.transactionIndex;
			transactionImage.dbImage.lastTransactionIndex = currentDBImage.lastTransactionIndex;
			transactionImage.dbImage.environment = currentDBImage.environment;
			transactionImage.dbImage.setNumber = currentDBImage.setNumber;
			transactionImage.dbImage.columndefinition = currentDBImage.columndefinition;
			// The flags are stored with the values so that rollback restores whether the row
			// existed and whether it was deleted.
			transactionImage.stored = stored;
			transactionImage.deleted = deleted;
		} // end if
	}// end updateTransactionImage

	/**
	 * Cached relations and the deferred flag are cleared first; without a transaction image
	 * only a delete is undone. The DB image always returns to the transaction image.
	 * includeBOFields true also resets the field values, while false leaves the local edits in
	 * place.
	 */
	public void rollback(boolean includeBOFields) throws Exception {
		if (relationalCache != null)
			relationalCache.clear(); // clear the cache
		updateDefered = false;// if updated is defered, don't do now
		// With no transaction image this object never wrote inside a transaction, so only the
		// delete flag and participation are reset.
		if (transactionImage == null) {
			deleted = false;
			participatingInTransaction = false;
			return;
		}
		currentDBImage.transactionIndex = transactionImage.dbImage.transactionIndex;
		currentDBImage.lastTransactionIndex = transactionImage.dbImage.lastTransactionIndex;
		currentDBImage.environment = transactionImage.dbImage.environment;
		currentDBImage.setNumber = transactionImage.dbImage.setNumber;
		currentDBImage.columndefinition = transactionImage.dbImage.columndefinition;
		if (includeBOFields) {
			transactionIndex = transactionImage.dbImage.transactionIndex;
			lastTransactionIndex = transactionImage.dbImage.lastTransactionIndex;
			environment = transactionImage.dbImage.environment;
			setNumber = transactionImage.dbImage.setNumber;
			columndefinition = transactionImage.dbImage.columndefinition;
		} // end if //
		// A row inserted in the rolled-back transaction returns to not stored, so the next save
		// inserts it again.
		stored = transactionImage.stored;
		deleted = transactionImage.deleted;
		participatingInTransaction = false; // no longer in participation
		// if not stored then this business object is not present in database so it must not be in the cache
		if (!stored)
			DBPersistenceManager.removeFromCache(this);
	}// end rollback

	public void commit() throws Exception {
		// A committed delete removes the object from the persistence cache; any other commit
		// refreshes the rollback baseline from the current image.
		if (deleted)
			DBPersistenceManager.removeFromCache(this);
		else
			updateTransactionImage(true);
		participatingInTransaction = false; // no longer in participation
		// The object may defer its updates again in a later transaction.
		updateDefered = false;
	}// end commit

	public PersistenceMetaData getPersistenceMetaData() {
		return pmd;
	}// end getPersistenceMetaData

	public boolean isDeleted() {
		return deleted;
	}

	public int getDBId() {
		return dbd.getDBId();
	}// end getDBId

	public DBData getDBData() {
		return dbd;
	}

	// return true if update is to be defered
	protected boolean deferUpdate() throws Exception {
		// Deferral is off in the configuration, so every change saves immediately.
		if (!deferUpdates)
			return
					false;
		// Registers with the transaction only once; outside an AtomicDBTransaction the flag stays
		// false and the change is saved at once.
		if (!updateDefered) {
			ConnectionProvider cp = getConnectionProvider();
			if (cp instanceof AtomicDBTransaction) {
				((AtomicDBTransaction) cp).setDeferedForUpdate(this);
				updateDefered = true;
			}
		}
		return updateDefered;
	}// end deferUpdate//

	// Object Cache Methods//

	// return true if relation is cached
	protected boolean isCachedRelation(String relation) {
		// Tests for the key, so a relation cached with a deleted object still counts as cached.
		return relationalCache == null ? false : relationalCache.containsKey(relation);
	}// end isCachedRelation

	// cache the object in its relation
	public Object addCachedRelationObject(String relation, Object bo) {
		// With relation caching off, the object passes through unchanged and nothing is stored.
		if (!cacheRelations)
			return bo;
		if (relationalCache == null)
			relationalCache = new HashMap();
		// fixate an arraylistimpl in the case user sets mutations on the gets of the objects
		if (bo instanceof ArrayListImpl)
			((ArrayListImpl) bo).fixate();
		// Replaces any earlier object cached under the same relation name.
		relationalCache.put(relation, bo);
		return bo;
	}// end addCachedRelationObject

	// get a cached relation object
	protected Object getCachedRelationObject(String relation) {
		if (relationalCache == null)
			return null;
		Object o = relationalCache.get(relation);
		// A cached object deleted since then reads as null, so callers do not see it.
		if (o instanceof BusinessObject_Impl) {
			// if deleted, return null
			return ((BusinessObject_Impl) o).isDeleted() ? null : o;
		} // end if
		else
		if (o instanceof ArrayListImpl) {
			// Works on a copy, so dropping deleted entries leaves the cached list intact.
			ArrayList al = ((ArrayListImpl) o).getBaseCopy();
			// check on deleted objects
			for (int x = 0; x < al.size(); x++) {
				if (((BusinessObject_Impl) al.get(x)).isDeleted()) {
					// Decrementing x keeps the scan on the element that moved into the removed
					// slot: for [a, b deleted, c], b is removed at 1 and x goes back to 0, so c at
					// 1 is checked next.
					al.remove(x--);
				}
			}
			return al;
		}
		return o;
	}// end getCachedRelationObject

	/**
	 * Forces the next relation getter to look the related object up again.
	 */
	public void clearCachedRelation(String relation) {
		if (relationalCache != null) {
			relationalCache.remove(relation);
		}

	}// end clearCachedRelation//

	// image of row in database
	private static final class DBImage implements Serializable {
		/**
		 * Last persisted values of the five columns; update() matches them in its WHERE clause.
		 */
		private int transactionIndex;
		private int lastTransactionIndex;
		private int environment;
		private int setNumber;
		private int columndefinition;
	}// end DBImage//

	// images of transactions to be used for rollback
	private static final class TransactionImage implements Serializable {
		/**
		 * The DB image at the start of the transaction, copied from currentDBImage, and restored
		 * by rollback.
		 */
		private DBImage dbImage;
		/**
		 * Whether the row existed and whether it was deleted when the image was taken; rollback
		 * copies both back.
		 */
		boolean stored;
		boolean deleted;
	}// end TransactionImage//

}// end ECColumnDefinitionSet_Impl
