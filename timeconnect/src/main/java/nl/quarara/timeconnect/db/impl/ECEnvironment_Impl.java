/*
 * Maps one row of an environment table onto a persistent object whose eight columns are held in
 * fields, with the environment column as primary key. Setters mark the object dirty and usually
 * write at once through save(). save() either inserts a new row or runs an UPDATE whose WHERE
 * clause compares every column with the last image read from or written to the database. When the
 * connection provider is an AtomicDBTransaction, the object registers itself as a listener and
 * keeps a second image from the start of the transaction, which rollback() and commit() use to
 * restore or advance its state. Relation getters query the managers of related tables filtered on
 * this environment number and cache unfiltered collections per relation name. The add and remove
 * methods save or delete the related objects directly.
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
import nl.quarara.timeconnect.db.ECApplicationSettings;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.timeconnect.db.ECEnvironmentDataBean;
import nl.quarara.timeconnect.db.ECMailtext;
import nl.quarara.timeconnect.db.ECSet;
import nl.quarara.timeconnect.db.ECUnitEnvironment;
import nl.quarara.timeconnect.db.ECUser;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Implements DBTransactionListener so it can be handed to an AtomicDBTransaction through
 * addListener, which insert, update and delete do once per transaction under the
 * participatingInTransaction guard.
 */
public class ECEnvironment_Impl implements ECEnvironment, BusinessObject_Impl , DBTransactionListener
{
	/**
	 * Application key the no-argument constructor passes to DBData.getDefaultDBData to pick the
	 * default database.
	 */
	private static final String APPLICATION = "tc";
	/**
	 * Maps logical field names to provider-specific column and table names; loadData, insert and
	 * update all resolve their SQL names through it.
	 */
	private static final PersistenceMetaData pmd = PersistenceMetaDataECEnvironment.getInstance();
	/**
	 * Writes the "environment" attribute of child objects by name in the add methods, so no typed
	 * setter on the child is needed.
	 */
	private static final AttributeAccessor generalAccessor = new AttributeAccessor ();
	protected static final boolean verbose = Log.debug();
	protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	
	
	protected static final boolean autoUpdate = true;
	/**
	 * When false, addCachedRelationObject stores nothing, so every null-query collection getter
	 * queries the database again.
	 */
	protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
	/**
	 * Switches deferUpdate on; with it off, every change outside set(bean) is saved immediately.
	 */
	protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
	/**
	 * True once this object has been handed to the transaction through setDeferedForUpdate;
	 * cleared by save, commit, rollback and the transaction registration in delete.
	 */
	protected boolean updateDefered;
	/**
	 * While true, autoUpdate only marks the object dirty; set(bean) uses it to collapse several
	 * field changes into one save.
	 */
	protected boolean holdUpdate;
	/**
	 * Set by preSet and autoUpdate, cleared after a successful insert or update; save() skips the
	 * UPDATE when it is false.
	 */
	protected boolean dirty;
	/**
	 * True when the row is taken to exist in the database; the relation getters return empty
	 * results and save() inserts while it is false.
	 */
	protected boolean stored;
	protected boolean deleted;
	/**
	 * Makes preSet and autoUpdate return at once, so the constructors can fill fields without
	 * touching the database or the transaction.
	 */
	protected boolean underConstruction;
	/**
	 * Guards against adding this object to the same transaction's listener list more than once;
	 * reset by commit and rollback.
	 */
	protected boolean participatingInTransaction;
	/**
	 * Memoised hash; 0 means not yet computed.
	 */
	protected int hashCode;
	/**
	 * Relation name to cached result; transient, so it is not serialised with the object and is
	 * rebuilt on demand.
	 */
	protected transient HashMap relationalCache;
	/**
	 * Database values at the point this object first wrote inside the current transaction;
	 * rollback restores from it.
	 */
	private TransactionImage transactionImage;
	/**
	 * Values last known to be in the database, used as the WHERE clause of the UPDATE; null until
	 * the first change after a load, or until the first write.
	 */
	private DBImage currentDBImage;
	
	/**
	 * Selects the database; used for the connection provider, the managers, the hash and equality.
	 */
	protected DBData dbd;
	protected int environment;
	protected String description;
	protected String library;
	protected int bookyear;
	protected int company;
	protected String locale;
	protected String combiningcharacter;
	protected long timestamp;

	/** creates an empty object
	 * @throws Exception
	 */
	protected ECEnvironment_Impl() throws Exception
	{
		// Uses the default DBData for APPLICATION; the new object is not stored, so a later
		// getEnvironment call can insert it.
		this (DBData.getDefaultDBData (APPLICATION));
	}

	/** creates an empty object
	 * @throws Exception
	 */
	protected ECEnvironment_Impl(DBData _dbd) throws Exception
	{
		dbd = _dbd;
		// Fills the defaults only; stored, dirty and the images stay unset until a setter or
		// getEnvironment runs.
		initializeTheImplementationClass();
	}

	/** creates an ECEnvironment_Impl with a primaryKey
	 * @throws Exception
	 */
	protected ECEnvironment_Impl(DBData _dbd,int _environment ) throws Exception
	{
		dbd = _dbd;
		initializeTheImplementationClass();
		try
		{
			// With underConstruction set, setEnvironment just assigns; its getEnvironment call
			// reaches assureStorage, whose autoUpdate returns early, so nothing is inserted here.
			underConstruction = true;
			setEnvironment(_environment);
		}
		finally
		{
			// Cleared in finally so a failing setter cannot leave the object permanently ignoring
			// changes.
			underConstruction = false;
		}
	}

	/** creates an ECEnvironment_Impl with a DataBean
	 * @throws Exception
	 */
	protected ECEnvironment_Impl(DBData _dbd, ECEnvironmentDataBean bean) throws Exception
	{
		dbd = _dbd;
		// Compares the exact class name, so even a subclass of ECEnvironmentDataBean is rejected.
		if(!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECEnvironmentDataBean"))
		{
			throw new IllegalArgumentException("JSQL: Tried to instantiate ECEnvironment with "+bean.getClass().getName()+"!! Use nl.quarara.timeconnect.db.ECEnvironmentDataBean instead !");
		}
		initializeTheImplementationClass();
		try
		{
			// The eight setters run only as assignments here, but still normalise null strings (""
			// for most, "nl" for locale) and skip unchanged values.
			underConstruction = true;
			setEnvironment(bean.getEnvironment());
			setDescription(bean.getDescription());
			setLibrary(bean.getLibrary());
			setBookyear(bean.getBookyear());
			setCompany(bean.getCompany());
			setLocale(bean.getLocale());
			setCombiningcharacter(bean.getCombiningcharacter());
			setTimestamp(bean.getTimestamp());
		}
		finally
		{
			underConstruction = false;
		}
	}

	/** populates the Implementation with data from a ResultSet
	 * @throws Exception
	 */
	public ECEnvironment_Impl(DBData _dbd,ResultSet rs) throws Exception
	{
		dbd = _dbd;
		// loadData runs before stored is set, so the row values replace the defaults without
		// passing through any setter.
		loadData(rs);
		// The object now mirrors an existing row; currentDBImage stays null, so the first preSet
		// takes the loaded values as the image to compare against.
		stored = true;
	}

	/** popullates the Implementation with data from a ResultSet
	 * @throws Exception
	 */
	public void loadData(ResultSet rs) throws Exception
	{
		// Resets every field to its default first, so the object is fully overwritten even when
		// this instance is being reloaded by refreshData.
		initializeTheImplementationClass();
		final ConnectionProvider provider = getConnectionProvider();
		// Each column is read by the provider-specific name from pmd rather than by position, so
		// the SELECT may return the columns in any order.
		environment = rs.getInt(pmd.getFieldName("environment",provider));
		description = rs.getString(pmd.getFieldName("description",provider));
		library = rs.getString(pmd.getFieldName("library",provider));
		bookyear = rs.getInt(pmd.getFieldName("bookyear",provider));
		company = rs.getInt(pmd.getFieldName("company",provider));
		locale = rs.getString(pmd.getFieldName("locale",provider));
		combiningcharacter = rs.getString(pmd.getFieldName("combiningcharacter",provider));
		timestamp = rs.getLong(pmd.getFieldName("timestamp",provider));
		// Dropping the image makes the next preSet snapshot exactly these freshly read values
		// before any change.
		currentDBImage = null;
	}

	protected ConnectionProvider getConnectionProvider() throws Exception
	{
		// The provider is looked up from dbd on every call, so the object follows whatever
		// provider, transactional or not, DBPersistenceManager currently returns.
		return DBPersistenceManager.getConnectionProvider (dbd);
	}

	/** returns the primaryKey for the Persistable
	 * @throws Exception
	 */
	public Object getPrimaryKey() throws Exception
	{
		// Goes through getEnvironment, so asking a new object for its key can insert it first.
		return new Integer(getEnvironment());
	}

	/** get the environment field
	 * @throws Exception
	 */
	public int getEnvironment() throws Exception
	{
		// For an object that is neither stored nor deferred, assureStorage runs a save, so reading
		// the key of a new object inserts the row with its current field values.
		assureStorage();
		return environment;
	}

	/** get the description field
	 * @throws Exception
	 */
	public String getDescription() throws Exception
	{
		return description;
	}

	/** get the library field
	 * @throws Exception
	 */
	public String getLibrary() throws Exception
	{
		return library;
	}

	/** get the bookyear field
	 * @throws Exception
	 */
	public int getBookyear() throws Exception
	{
		return bookyear;
	}

	/** get the company field
	 * @throws Exception
	 */
	public int getCompany() throws Exception
	{
		return company;
	}

	/** get the locale field
	 * @throws Exception
	 */
	public String getLocale() throws Exception
	{
		return locale;
	}

	/** get the combiningcharacter field
	 * @throws Exception
	 */
	public String getCombiningcharacter() throws Exception
	{
		return combiningcharacter;
	}

	/** get the timestamp field
	 * @throws Exception
	 */
	public long getTimestamp() throws Exception
	{
		return timestamp;
	}

	/** returns a BusinessObject
	 * @throws Exception
	 */
	public nl.quarara.timeconnect.db.ECColumnDefinition getECColumnDefintionObject(final Query query) throws Exception
	{
		// The single-object relation getters never query while the object is unstored; they return
		// null instead.
		if (! stored ) return null;
		// The ?environment placeholder is bound to this object's key on the next line, so the
		// related manager only returns rows carrying this environment number.
		final String relationFilter = "environment = ?environment";
		// A caller's query is reused, not copied: it is given this parameter and relation filter
		// as a side effect.
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		// getFirstObject returns only one of the matching column definitions; the Collection
		// variant returns all of them.
		return ECColumnDefinitionManager_Impl.getInstance(dbd).getFirstObject(q);
	}

	/** get the a collection of all BusinessObjects
	 * @throws Exception
	 */
	public Collection getECColumnDefintionCollection(final Query query) throws Exception
	{
		// Only calls without a query use the cache, because a caller's query may narrow or order
		// the result differently.
		final boolean nullQuery = (query == null);
		// The cache check comes before the stored check, so a cached result is returned even when
		// stored has since been reset by a rollback, because rollback clears the cache first.
		if (nullQuery && isCachedRelation("ECColumnDefintionCollection"))
		{
			// Comes back through getCachedRelationObject, which filters out related objects that
			// have been deleted since caching.
			return (Collection)getCachedRelationObject("ECColumnDefintionCollection");
		}
		// A fresh empty list is returned each time and is not cached.
		if (! stored ) return new ArrayList();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		if (nullQuery)
		{
			// addCachedRelationObject returns its argument, so the loaded collection is cached and
			// returned in one step; with cacheRelations off it is only returned.
			return (Collection) addCachedRelationObject("ECColumnDefintionCollection",ECColumnDefinitionManager_Impl.getInstance(dbd).getCollection(q));
		}
		// Filtered queries bypass the cache completely, neither reading nor filling it.
		return ECColumnDefinitionManager_Impl.getInstance(dbd).getCollection(q);
	}

	/** get the a XML document of all BusinessObjects
	 * @throws Exception
	 */
	public org.w3c.dom.Document getECColumnDefintionDocument(final Query query) throws Exception
	{
		// An unstored object yields an empty document whose root element is "data", built by the
		// configured DOMImplementation.
		if (! stored ) return domImplementation.createDocument("","data",null);
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		// The manager builds the document from the same filtered query the collection getter uses.
		return ECColumnDefinitionManager_Impl.getInstance(dbd).getDocument(q);

	}

	/** get the a XML documentFragment of all BusinessObjects
	 * @throws Exception
	 */
	public DocumentFragment getECColumnDefintionDocumentFragment(final Query query) throws Exception
	{
		// The empty fragment belongs to a throwaway empty document.
		if (! stored ) return domImplementation.createDocument("","data",null).createDocumentFragment();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECColumnDefinitionManager_Impl.getInstance(dbd).getDocumentFragment(q);
	}

	/** get the a XML dom facade
	 * @throws Exception
	 */
	public ArrayList getECColumnDefintionDocumentFragmentArrayList(final Query query) throws Exception
	{
		// Empty list for an unstored object; otherwise the manager's fragment list for the
		// filtered rows.
		if (! stored ) return new ArrayList();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECColumnDefinitionManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(q);
	}

	/** returns a BusinessObject
	 * @throws Exception
	 */
	public nl.quarara.timeconnect.db.ECUser getUsersInObject(final Query query) throws Exception
	{
		if (! stored ) return null;
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECUserManager_Impl.getInstance(dbd).getFirstObject(q);
	}

	/** get the a collection of all BusinessObjects
	 * @throws Exception
	 */
	public Collection getUsersInCollection(final Query query) throws Exception
	{
		// Same pattern as the column-definition collection, cached under "UsersInCollection" and
		// loaded from ECUserManager_Impl.
		final boolean nullQuery = (query == null);
		if (nullQuery && isCachedRelation("UsersInCollection"))
		{
			return (Collection)getCachedRelationObject("UsersInCollection");
		}
		if (! stored ) return new ArrayList();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		if (nullQuery)
		{
			return (Collection) addCachedRelationObject("UsersInCollection",ECUserManager_Impl.getInstance(dbd).getCollection(q));
		}
		return ECUserManager_Impl.getInstance(dbd).getCollection(q);
	}

	/** get the a XML document of all BusinessObjects
	 * @throws Exception
	 */
	public org.w3c.dom.Document getUsersInDocument(final Query query) throws Exception
	{
		if (! stored ) return domImplementation.createDocument("","data",null);
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECUserManager_Impl.getInstance(dbd).getDocument(q);

	}

	/** get the a XML documentFragment of all BusinessObjects
	 * @throws Exception
	 */
	public DocumentFragment getUsersInDocumentFragment(final Query query) throws Exception
	{
		if (! stored ) return domImplementation.createDocument("","data",null).createDocumentFragment();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECUserManager_Impl.getInstance(dbd).getDocumentFragment(q);
	}

	/** get the a XML dom facade
	 * @throws Exception
	 */
	public ArrayList getUsersInDocumentFragmentArrayList(final Query query) throws Exception
	{
		if (! stored ) return new ArrayList();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECUserManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(q);
	}

	/** returns a BusinessObject
	 * @throws Exception
	 */
	public nl.quarara.timeconnect.db.ECSet getECSetObject(final Query query) throws Exception
	{
		if (! stored ) return null;
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECSetManager_Impl.getInstance(dbd).getFirstObject(q);
	}

	/** get the a collection of all BusinessObjects
	 * @throws Exception
	 */
	public Collection getECSetCollection(final Query query) throws Exception
	{
		// Same pattern again, cached under "ECSetCollection" and loaded from ECSetManager_Impl.
		final boolean nullQuery = (query == null);
		if (nullQuery && isCachedRelation("ECSetCollection"))
		{
			return (Collection)getCachedRelationObject("ECSetCollection");
		}
		if (! stored ) return new ArrayList();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		if (nullQuery)
		{
			return (Collection) addCachedRelationObject("ECSetCollection",ECSetManager_Impl.getInstance(dbd).getCollection(q));
		}
		return ECSetManager_Impl.getInstance(dbd).getCollection(q);
	}

	/** get the a XML document of all BusinessObjects
	 * @throws Exception
	 */
	public org.w3c.dom.Document getECSetDocument(final Query query) throws Exception
	{
		if (! stored ) return domImplementation.createDocument("","data",null);
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECSetManager_Impl.getInstance(dbd).getDocument(q);

	}

	/** get the a XML documentFragment of all BusinessObjects
	 * @throws Exception
	 */
	public DocumentFragment getECSetDocumentFragment(final Query query) throws Exception
	{
		if (! stored ) return domImplementation.createDocument("","data",null).createDocumentFragment();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECSetManager_Impl.getInstance(dbd).getDocumentFragment(q);
	}

	/** get the a XML dom facade
	 * @throws Exception
	 */
	public ArrayList getECSetDocumentFragmentArrayList(final Query query) throws Exception
	{
		if (! stored ) return new ArrayList();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECSetManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(q);
	}

	/** returns a BusinessObject
	 * @throws Exception
	 */
	public nl.quarara.timeconnect.db.ECApplicationSettings getSettingsObject(final Query query) throws Exception
	{
		if (! stored ) return null;
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECApplicationSettingsManager_Impl.getInstance(dbd).getFirstObject(q);
	}

	/** get the a collection of all BusinessObjects
	 * @throws Exception
	 */
	public Collection getSettingsCollection(final Query query) throws Exception
	{
		// Cached under "SettingsCollection"; rows come from ECApplicationSettingsManager_Impl.
		final boolean nullQuery = (query == null);
		if (nullQuery && isCachedRelation("SettingsCollection"))
		{
			return (Collection)getCachedRelationObject("SettingsCollection");
		}
		if (! stored ) return new ArrayList();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		if (nullQuery)
		{
			return (Collection) addCachedRelationObject("SettingsCollection",ECApplicationSettingsManager_Impl.getInstance(dbd).getCollection(q));
		}
		return ECApplicationSettingsManager_Impl.getInstance(dbd).getCollection(q);
	}

	/** get the a XML document of all BusinessObjects
	 * @throws Exception
	 */
	public org.w3c.dom.Document getSettingsDocument(final Query query) throws Exception
	{
		if (! stored ) return domImplementation.createDocument("","data",null);
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECApplicationSettingsManager_Impl.getInstance(dbd).getDocument(q);

	}

	/** get the a XML documentFragment of all BusinessObjects
	 * @throws Exception
	 */
	public DocumentFragment getSettingsDocumentFragment(final Query query) throws Exception
	{
		if (! stored ) return domImplementation.createDocument("","data",null).createDocumentFragment();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECApplicationSettingsManager_Impl.getInstance(dbd).getDocumentFragment(q);
	}

	/** get the a XML dom facade
	 * @throws Exception
	 */
	public ArrayList getSettingsDocumentFragmentArrayList(final Query query) throws Exception
	{
		if (! stored ) return new ArrayList();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECApplicationSettingsManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(q);
	}

	/** returns a BusinessObject
	 * @throws Exception
	 */
	public nl.quarara.timeconnect.db.ECApplicationSettings getECUserGroupsObject(final Query query) throws Exception
	{
		// Reads ECApplicationSettingsManager_Impl with the same filter as getSettingsObject, so
		// for the same query it returns the same row as that getter.
		if (! stored ) return null;
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECApplicationSettingsManager_Impl.getInstance(dbd).getFirstObject(q);
	}

	/** get the a collection of all BusinessObjects
	 * @throws Exception
	 */
	public Collection getECUserGroupsCollection(final Query query) throws Exception
	{
		// Loads from the same manager and filter as getSettingsCollection but caches under its own
		// key, "ECUserGroupsCollection", so the two caches are filled and cleared independently.
		final boolean nullQuery = (query == null);
		if (nullQuery && isCachedRelation("ECUserGroupsCollection"))
		{
			return (Collection)getCachedRelationObject("ECUserGroupsCollection");
		}
		if (! stored ) return new ArrayList();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		if (nullQuery)
		{
			return (Collection) addCachedRelationObject("ECUserGroupsCollection",ECApplicationSettingsManager_Impl.getInstance(dbd).getCollection(q));
		}
		return ECApplicationSettingsManager_Impl.getInstance(dbd).getCollection(q);
	}

	/** get the a XML document of all BusinessObjects
	 * @throws Exception
	 */
	public org.w3c.dom.Document getECUserGroupsDocument(final Query query) throws Exception
	{
		if (! stored ) return domImplementation.createDocument("","data",null);
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECApplicationSettingsManager_Impl.getInstance(dbd).getDocument(q);

	}

	/** get the a XML documentFragment of all BusinessObjects
	 * @throws Exception
	 */
	public DocumentFragment getECUserGroupsDocumentFragment(final Query query) throws Exception
	{
		if (! stored ) return domImplementation.createDocument("","data",null).createDocumentFragment();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECApplicationSettingsManager_Impl.getInstance(dbd).getDocumentFragment(q);
	}

	/** get the a XML dom facade
	 * @throws Exception
	 */
	public ArrayList getECUserGroupsDocumentFragmentArrayList(final Query query) throws Exception
	{
		if (! stored ) return new ArrayList();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECApplicationSettingsManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(q);
	}

	/** returns a BusinessObject
	 * @throws Exception
	 */
	public nl.quarara.timeconnect.db.ECMailtext getECMailtextsReferencingECEnvironmentAsEnvObject(final Query query) throws Exception
	{
		if (! stored ) return null;
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECMailtextManager_Impl.getInstance(dbd).getFirstObject(q);
	}

	/** get the a collection of all BusinessObjects
	 * @throws Exception
	 */
	public Collection getECMailtextsReferencingECEnvironmentAsEnvCollection(final Query query) throws Exception
	{
		// Unlike the relations above, this collection is never cached; every call queries
		// ECMailtextManager_Impl.
		if (! stored ) return new ArrayList();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECMailtextManager_Impl.getInstance(dbd).getCollection(q);
	}

	/** get the a XML document of all BusinessObjects
	 * @throws Exception
	 */
	public org.w3c.dom.Document getECMailtextsReferencingECEnvironmentAsEnvDocument(final Query query) throws Exception
	{
		if (! stored ) return domImplementation.createDocument("","data",null);
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECMailtextManager_Impl.getInstance(dbd).getDocument(q);

	}

	/** get the a XML documentFragment of all BusinessObjects
	 * @throws Exception
	 */
	public DocumentFragment getECMailtextsReferencingECEnvironmentAsEnvDocumentFragment(final Query query) throws Exception
	{
		if (! stored ) return domImplementation.createDocument("","data",null).createDocumentFragment();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECMailtextManager_Impl.getInstance(dbd).getDocumentFragment(q);
	}

	/** get the a XML dom facade
	 * @throws Exception
	 */
	public ArrayList getECMailtextsReferencingECEnvironmentAsEnvDocumentFragmentArrayList(final Query query) throws Exception
	{
		if (! stored ) return new ArrayList();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECMailtextManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(q);
	}

	/** returns a BusinessObject
	 * @throws Exception
	 */
	public nl.quarara.timeconnect.db.ECUnitEnvironment getECUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsInObject(final Query query) throws Exception
	{
		if (! stored ) return null;
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECUnitEnvironmentManager_Impl.getInstance(dbd).getFirstObject(q);
	}

	/** get the a collection of all BusinessObjects
	 * @throws Exception
	 */
	public Collection getECUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsInCollection(final Query query) throws Exception
	{
		// Also uncached; each call queries ECUnitEnvironmentManager_Impl.
		if (! stored ) return new ArrayList();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECUnitEnvironmentManager_Impl.getInstance(dbd).getCollection(q);
	}

	/** get the a XML document of all BusinessObjects
	 * @throws Exception
	 */
	public org.w3c.dom.Document getECUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsInDocument(final Query query) throws Exception
	{
		if (! stored ) return domImplementation.createDocument("","data",null);
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECUnitEnvironmentManager_Impl.getInstance(dbd).getDocument(q);

	}

	/** get the a XML documentFragment of all BusinessObjects
	 * @throws Exception
	 */
	public DocumentFragment getECUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsInDocumentFragment(final Query query) throws Exception
	{
		if (! stored ) return domImplementation.createDocument("","data",null).createDocumentFragment();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECUnitEnvironmentManager_Impl.getInstance(dbd).getDocumentFragment(q);
	}

	/** get the a XML dom facade
	 * @throws Exception
	 */
	public ArrayList getECUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsInDocumentFragmentArrayList(final Query query) throws Exception
	{
		if (! stored ) return new ArrayList();
		final String relationFilter = "environment = ?environment";
		Query q = query == null ? QueryFactory.create() : query;
		((QueryImplementation)q).setParameter("environment",getEnvironment());
		((QueryImplementation)q).setRelationFilter(relationFilter);
		return ECUnitEnvironmentManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(q);
	}

	/**
	 * Collects only the mail texts and unit environments pointing at this environment; both lists
	 * are fetched unfiltered and uncached.
	 */
	public Collection referencedByBusinessObjects() throws Exception
	{
		// For an unstored object both getters return empty lists, so the result is empty.
		final ArrayList list = new ArrayList();
		list.addAll(getECMailtextsReferencingECEnvironmentAsEnvCollection(null));
		list.addAll(getECUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsInCollection(null));
		return list;
	}

	/** set the environment field
	 * @throws Exception
	 */
	public void setEnvironment(final int _environment) throws Exception
	{
		// For an unstored object outside a constructor, getEnvironment first inserts the row under
		// the old key, and the change below is then written as an UPDATE.
		if (_environment == getEnvironment()) return;
		preSet();
		environment = _environment;
		autoUpdate();
	}

	/** set the description field
	 * @throws Exception
	 */
	public void setDescription(String _description) throws Exception
	{
		// Null becomes "", so the string fields never hold null after a setter call.
		if (_description == null) _description = "";
		// Equal values return before preSet, so an unchanged value marks nothing dirty and writes
		// nothing.
		if (_description.equals(getDescription())) return;
		// preSet runs before the assignment so that the database image, if it is taken now, holds
		// the value from before this change.
		preSet();
		description = _description;
		autoUpdate();
	}

	/** set the library field
	 * @throws Exception
	 */
	public void setLibrary(String _library) throws Exception
	{
		if (_library == null) _library = "";
		if (_library.equals(getLibrary())) return;
		preSet();
		library = _library;
		autoUpdate();
	}

	/** set the bookyear field
	 * @throws Exception
	 */
	public void setBookyear(final int _bookyear) throws Exception
	{
		// Unchanged values return without touching the dirty flag or the database.
		if (_bookyear == getBookyear()) return;
		preSet();
		bookyear = _bookyear;
		autoUpdate();
	}

	/** set the company field
	 * @throws Exception
	 */
	public void setCompany(final int _company) throws Exception
	{
		if (_company == getCompany()) return;
		preSet();
		company = _company;
		autoUpdate();
	}

	/** set the locale field
	 * @throws Exception
	 */
	public void setLocale(String _locale) throws Exception
	{
		// Null becomes "nl", the same default initializeTheImplementationClass uses.
		if (_locale == null) _locale = "nl";
		if (_locale.equals(getLocale())) return;
		preSet();
		locale = _locale;
		autoUpdate();
	}

	/** set the combiningcharacter field
	 * @throws Exception
	 */
	public void setCombiningcharacter(String _combiningcharacter) throws Exception
	{
		if (_combiningcharacter == null) _combiningcharacter = "";
		if (_combiningcharacter.equals(getCombiningcharacter())) return;
		preSet();
		combiningcharacter = _combiningcharacter;
		autoUpdate();
	}

	/** set the timestamp field
	 * @throws Exception
	 */
	public void setTimestamp(final long _timestamp) throws Exception
	{
		// Stored as given; nothing in this class sets the timestamp on its own during save.
		if (_timestamp == getTimestamp()) return;
		preSet();
		timestamp = _timestamp;
		autoUpdate();
	}

	/** put an object on 1-M relation BusinessObjects
	 * @throws Exception
	 */
	public void addECColumnDefintion(final Collection collection) throws Exception
	{
		// Elements are cast one by one; a wrong element type throws ClassCastException after the
		// earlier elements have already been saved.
		final Iterator it = collection.iterator();
		while (it.hasNext())
		{
			addECColumnDefintion((ECColumnDefinition)it.next());
		}
	}

	/** put an object on 1-M relation BusinessObjects
	 * @throws Exception
	 */
	public void addECColumnDefintion(final ECColumnDefinition object) throws Exception
	{
		// A null object is skipped, but the cached collection is still cleared below.
		if(object != null)
		{
			// Rejects objects whose class the column-definition metadata does not accept as
			// persistable.
			if (! PersistenceMetaDataECColumnDefinition.getInstance().isPersistable (object)) throw new Exception ("Tried to attach to a ECEnvironment an ECColumnDefinition that is not valid implementation class!!");
			// This row is stored first so that it exists before the child is saved.
			assureStorage ();
			((BusinessObject)object).preSet();
			// The key is written into the child by attribute name, and the child is then saved, so
			// the relation is kept on the child's row.
			generalAccessor.setAttribute(object,"environment",getEnvironment());
			((BusinessObject_Impl)object).save();
			((BusinessObject_Impl)object).addCachedRelationObject("ownedByECEnvironmentAsECColumnDefintion", this);
		}
		// Dropping the cached list makes the next null-query getECColumnDefintionCollection reload
		// it, including the new child.
		clearCachedRelation("ECColumnDefintionCollection");
	}

	/** put an object on 1-M relation UsersIn
	 * @throws Exception
	 */
	public void addUsersIn(final Collection collection) throws Exception
	{
		final Iterator it = collection.iterator();
		while (it.hasNext())
		{
			addUsersIn((ECUser)it.next());
		}
	}

	/** put an object on 1-M relation UsersIn
	 * @throws Exception
	 */
	public void addUsersIn(final ECUser object) throws Exception
	{
		if(object != null)
		{
			// Same steps as addECColumnDefintion, but no back-reference is cached on the user.
			if (! PersistenceMetaDataECUser.getInstance().isPersistable (object)) throw new Exception ("Tried to attach to a ECEnvironment an ECUser that is not valid implementation class!!");
			assureStorage ();
			((BusinessObject)object).preSet();
			generalAccessor.setAttribute(object,"environment",getEnvironment());
			((BusinessObject_Impl)object).save();
		}
		clearCachedRelation("UsersInCollection");
	}

	/** put an object on 1-M relation Sets
	 * @throws Exception
	 */
	public void addECSet(final Collection collection) throws Exception
	{
		final Iterator it = collection.iterator();
		while (it.hasNext())
		{
			addECSet((ECSet)it.next());
		}
	}

	/** put an object on 1-M relation Sets
	 * @throws Exception
	 */
	public void addECSet(final ECSet object) throws Exception
	{
		if(object != null)
		{
			// Validates, stores this row, writes the key into the set and saves it; the set then
			// caches this environment under "sets".
			if (! PersistenceMetaDataECSet.getInstance().isPersistable (object)) throw new Exception ("Tried to attach to a ECEnvironment an ECSet that is not valid implementation class!!");
			assureStorage ();
			((BusinessObject)object).preSet();
			generalAccessor.setAttribute(object,"environment",getEnvironment());
			((BusinessObject_Impl)object).save();
			((BusinessObject_Impl)object).addCachedRelationObject("sets", this);
		}
		clearCachedRelation("ECSetCollection");
	}

	/** put an object on 1-M relation Settings
	 * @throws Exception
	 */
	public void addSettings(final Collection collection) throws Exception
	{
		final Iterator it = collection.iterator();
		while (it.hasNext())
		{
			addSettings((ECApplicationSettings)it.next());
		}
	}

	/** put an object on 1-M relation Settings
	 * @throws Exception
	 */
	public void addSettings(final ECApplicationSettings object) throws Exception
	{
		if(object != null)
		{
			// Same steps for settings objects, without a back-reference on the child.
			if (! PersistenceMetaDataECApplicationSettings.getInstance().isPersistable (object)) throw new Exception ("Tried to attach to a ECEnvironment an ECApplicationSettings that is not valid implementation class!!");
			assureStorage ();
			((BusinessObject)object).preSet();
			generalAccessor.setAttribute(object,"environment",getEnvironment());
			((BusinessObject_Impl)object).save();
		}
		clearCachedRelation("SettingsCollection");
	}

	/** put an object on 1-M relation ECUserGroups
	 * @throws Exception
	 */
	public void addECUserGroups(final Collection collection) throws Exception
	{
		final Iterator it = collection.iterator();
		while (it.hasNext())
		{
			addECUserGroups((ECApplicationSettings)it.next());
		}
	}

	/** put an object on 1-M relation ECUserGroups
	 * @throws Exception
	 */
	public void addECUserGroups(final ECApplicationSettings object) throws Exception
	{
		if(object != null)
		{
			// Uses the application-settings metadata and manager like addSettings, but caches this
			// environment on the child under "groupsFor" and clears a different collection cache.
			if (! PersistenceMetaDataECApplicationSettings.getInstance().isPersistable (object)) throw new Exception ("Tried to attach to a ECEnvironment an ECApplicationSettings that is not valid implementation class!!");
			assureStorage ();
			((BusinessObject)object).preSet();
			generalAccessor.setAttribute(object,"environment",getEnvironment());
			((BusinessObject_Impl)object).save();
			((BusinessObject_Impl)object).addCachedRelationObject("groupsFor", this);
		}
		clearCachedRelation("ECUserGroupsCollection");
	}

	/** remove an object on 1-M relation BusinessObjects
	 * @throws Exception
	 */
	public void removeECColumnDefintion(final Collection collection) throws Exception
	{
		// Each element is cast and removed in turn; a wrong type stops the loop after earlier
		// elements were already deleted.
		final Iterator it = collection.iterator();
		while (it.hasNext())
		{
			removeECColumnDefintion((ECColumnDefinition)it.next());
		}
	}

	/** remove an object on 1-M relation BusinessObjects
	 * @throws Exception
	 */
	public void removeECColumnDefintion(final ECColumnDefinition object) throws Exception
	{
		// Removing deletes the child row rather than detaching it, then drops both this side's
		// cached list and the child's back-reference.
		if(object != null)
		{
			((BusinessObject)object).delete();
			clearCachedRelation("ECColumnDefintionCollection");
			((BusinessObject_Impl)object).clearCachedRelation("ownedByECEnvironmentAsECColumnDefintion");
		}
	}

	/** remove an object on 1-M relation UsersIn
	 * @throws Exception
	 */
	public void removeUsersIn(final Collection collection) throws Exception
	{
		final Iterator it = collection.iterator();
		while (it.hasNext())
		{
			removeUsersIn((ECUser)it.next());
		}
	}

	/** remove an object on 1-M relation UsersIn
	 * @throws Exception
	 */
	public void removeUsersIn(final ECUser object) throws Exception
	{
		// Deletes the user; only this side's cache needs clearing, since no back-reference was
		// cached on add.
		if(object != null)
		{
			((BusinessObject)object).delete();
			clearCachedRelation("UsersInCollection");
		}
	}

	/** remove an object on 1-M relation Sets
	 * @throws Exception
	 */
	public void removeECSet(final Collection collection) throws Exception
	{
		final Iterator it = collection.iterator();
		while (it.hasNext())
		{
			removeECSet((ECSet)it.next());
		}
	}

	/** remove an object on 1-M relation Sets
	 * @throws Exception
	 */
	public void removeECSet(final ECSet object) throws Exception
	{
		// Deletes the set and clears the "sets" back-reference cached by addECSet.
		if(object != null)
		{
			((BusinessObject)object).delete();
			clearCachedRelation("ECSetCollection");
			((BusinessObject_Impl)object).clearCachedRelation("sets");
		}
	}

	/** remove an object on 1-M relation Settings
	 * @throws Exception
	 */
	public void removeSettings(final Collection collection) throws Exception
	{
		final Iterator it = collection.iterator();
		while (it.hasNext())
		{
			removeSettings((ECApplicationSettings)it.next());
		}
	}

	/** remove an object on 1-M relation Settings
	 * @throws Exception
	 */
	public void removeSettings(final ECApplicationSettings object) throws Exception
	{
		// Deletes the settings object and clears only the settings cache; the
		// "ECUserGroupsCollection" cache is left as it is.
		if(object != null)
		{
			((BusinessObject)object).delete();
			clearCachedRelation("SettingsCollection");
		}
	}

	/** remove an object on 1-M relation ECUserGroups
	 * @throws Exception
	 */
	public void removeECUserGroups(final Collection collection) throws Exception
	{
		final Iterator it = collection.iterator();
		while (it.hasNext())
		{
			removeECUserGroups((ECApplicationSettings)it.next());
		}
	}

	/** remove an object on 1-M relation ECUserGroups
	 * @throws Exception
	 */
	public void removeECUserGroups(final ECApplicationSettings object) throws Exception
	{
		// Deletes the object and clears the user-groups cache and the "groupsFor" back-reference.
		if(object != null)
		{
			((BusinessObject)object).delete();
			clearCachedRelation("ECUserGroupsCollection");
			((BusinessObject_Impl)object).clearCachedRelation("groupsFor");
		}
	}

	private void initializeTheImplementationClass() throws Exception
	{
		// Defaults: numbers 0, strings "", locale "nl"; these match what the setters store for
		// null input.
		environment = 0;
		description = "";
		library = "";
		bookyear = 0;
		company = 0;
		locale = "nl";
		combiningcharacter = "";
		timestamp = 0l;
	}

	protected void updateDBImage() throws Exception
	{
		// The image is created lazily and then overwritten in full, so it always holds one
		// consistent set of eight values.
		if(currentDBImage == null)
		{
			currentDBImage = new DBImage();
		}
		currentDBImage.environment = environment;
		currentDBImage.description = description;
		currentDBImage.library = library;
		currentDBImage.bookyear = bookyear;
		currentDBImage.company = company;
		currentDBImage.locale = locale;
		currentDBImage.combiningcharacter = combiningcharacter;
		currentDBImage.timestamp = timestamp;
		// The transaction image is only written the first time (or when commit forces it), so it
		// keeps the state from before this object's first write in the transaction.
		updateTransactionImage();
	}

	private void autoUpdate() throws Exception
	{
		// Constructors fill fields through the setters; returning here keeps them from saving or
		// throwing.
		if (underConstruction) return;
		// Changing a deleted object fails rather than re-inserting or updating it.
		if (deleted)
		{
			throw new InvalidStateException("ECEnvironment is deleted!");
		}
		dirty = true;
		// deferUpdate() is evaluated before holdUpdate, so the object is registered with the
		// transaction even while updates are held.
		if(!deferUpdate() && !holdUpdate)
		{
			save();
		}
	}

	public void assureStorage() throws Exception
	{
		// Only an object that is not in the database and not already queued with the transaction
		// is forced to storage.
		if (!stored && !updateDefered)
		{
			// holdUpdate is cleared for this one call and then restored, so storage happens even
			// in the middle of set(bean).
			final boolean pre = holdUpdate;
			holdUpdate = false;
			autoUpdate();
			holdUpdate = pre;
			return;
		}
	}

	/** delete this persistent object from the backend store
	 * @throws Exception
	 */
	public void delete() throws Exception
	{
		// Deleting twice is a no-op.
		if (deleted)
		{
			return;
		}
		// An object that was never stored is only flagged as deleted; no SQL runs.
		if(stored)
		{
			ConnectionProvider provider = getConnectionProvider();
			// Registering with the transaction lets rollback() clear the deleted flag again if the
			// transaction fails.
			if (! participatingInTransaction && provider instanceof AtomicDBTransaction )
			{
				((AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction = true;
				updateDefered = false;
			}
			((ECEnvironmentManager_Impl)ECEnvironmentManager_Impl.getInstance(dbd)).removeByPrimaryKey(getEnvironment());
		}
		// Set after the delete call, so if removeByPrimaryKey throws, the object is not marked
		// deleted.
		deleted = true;
	}

	/** refresh with data from backing store
	 * @throws Exception
	 */
	public void refreshData() throws Exception
	{
		// Pending changes are written before reloading; a deleted object throws
		// InvalidStateException here.
		save();
		// The relation cache is dropped so that relations are re-read along with the row.
		relationalCache = null;
		ResultSet rs = null;
		try
		{
			// The manager fetches the row positioned for loadData by this object's key.
			rs = ((ECEnvironmentManager_Impl)ECEnvironmentManager_Impl.getInstance(dbd)).getResultSet((Integer)getPrimaryKey());
			loadData(rs);
		}
		catch (FinderException e)
		{
			// A missing row is reported as DeletedException, so callers can tell a vanished row
			// from other lookup failures.
			throw new DeletedException("Deleted by other user");
		}
		finally
		{
			// The result set is closed in every case; a failure to close is only logged so it does
			// not mask the original outcome.
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (Exception e)
				{
					Log.error(e.getMessage());
				}
			}
		}
	}

	/** method to return hashcode of this object
	 */
	public int hashCode()
	{
		// Computed once and memoised; a changed environment afterwards does not change the hash.
		if (hashCode == 0)
		{
			try
			{
				// Reads the environment field directly, not through getEnvironment, so hashing
				// never triggers storage; for example, a DBId of 3 and an environment of 12 hash
				// the string "-683378022_312".
				hashCode = new String(-683378022 + "_" + dbd.getDBId() + environment).hashCode();
			}
			catch (Exception e)
			{
				// hashCode cannot throw checked exceptions, so failures from getDBId are rethrown
				// unchecked with the message only.
				throw new RuntimeException(e.getMessage());
			}
		}
		return hashCode;
	}

	/** get the data bean filled with values
	 * @throws Exception
	 */
	public ECEnvironmentDataBean getDataBean() throws Exception
	{
		// Both public bean getters delegate to the private overload with a new bean.
		return getDataBean(null);
	}

	/** get the data bean filled with values
	 * @throws Exception
	 */
	public ECEnvironmentDataBean getECEnvironmentDataBean() throws Exception
	{
		return getDataBean(null);
	}

	private ECEnvironmentDataBean getDataBean(ECEnvironmentDataBean bean) throws Exception
	{
		if (bean == null)
		{
			bean = new ECEnvironmentDataBean();
		}
		// Uses getEnvironment, so an unstored object may be inserted while its bean is built.
		bean.setEnvironment(getEnvironment());
		bean.setDescription(getDescription());
		bean.setLibrary(getLibrary());
		bean.setBookyear(getBookyear());
		bean.setCompany(getCompany());
		bean.setLocale(getLocale());
		bean.setCombiningcharacter(getCombiningcharacter());
		bean.setTimestamp(getTimestamp());
		return bean;
	}

	/** equals
	 */
	public boolean equals(final Object object)
	{
		try
		{
			// The instanceof check runs first; the exact class comparison below also rejects
			// subclasses.
			if(object == null || !(object instanceof ECEnvironment_Impl)) return false;
			final ECEnvironment_Impl bo = (ECEnvironment_Impl)object;
			// Both getEnvironment calls may insert unstored objects before they are compared.
			if(bo.getEnvironment() != getEnvironment()) return false;
			if(bo.getClass() != this.getClass()) return false;
			// Objects with the same key match only when they come from the same database.
			if(bo.getDBId() == getDBId())
			{
				return true;
			}
			return false;
		}
		catch (Exception e)
		{
			// equals cannot throw checked exceptions, so they are wrapped as RuntimeException.
			throw new RuntimeException(e.getMessage());
		}
	}

	/** update with data from ECEnvironmentDataBean
	 * @throws Exception
	 */
	public void update(ECEnvironmentDataBean bean) throws Exception
	{
		set(bean);
	}

	/** update with data from ECEnvironmentDataBean
	 * @throws Exception
	 */
	public void set(ECEnvironmentDataBean bean) throws Exception
	{
		// preSet runs once up front, checking the transaction and taking the database image before
		// any field changes.
		preSet();
		boolean pre = holdUpdate;
		try
		{
			// With updates held, each setter below only assigns and marks the object dirty instead
			// of saving.
			holdUpdate = true;
			setEnvironment(bean.getEnvironment());
			setDescription(bean.getDescription());
			setLibrary(bean.getLibrary());
			setBookyear(bean.getBookyear());
			setCompany(bean.getCompany());
			setLocale(bean.getLocale());
			setCombiningcharacter(bean.getCombiningcharacter());
			setTimestamp(bean.getTimestamp());
		}
		catch(Exception e)
		{
			// Rethrown unchanged; the catch block only exists alongside the finally that restores
			// holdUpdate.
			throw e;
		}
		finally
		{
			// The previous value is restored rather than set to false, so a hold set by an outer
			// caller survives.
			holdUpdate = pre;
		}
		// A single save covers every change; for example, a bean that differs in description and
		// locale produces one UPDATE instead of two.
		autoUpdate();
	}

	/** save this persistent object to backend store
	 * @throws Exception
	 */
	public void save() throws Exception
	{
		// Saving a deleted object is an error, not a re-insert.
		if (deleted)
		{
			throw new InvalidStateException(-1, "ECEnvironment is deleted!");
		}
		// Not stored means INSERT; stored and dirty means UPDATE; stored and clean runs no SQL at
		// all.
		if (!stored)
		{
			insert();
		}
		else if (dirty)
		{
			update();
		}
		// Any deferral is settled once the object has been saved.
		updateDefered = false;
	}

	private void update() throws Exception
	{
		final ConnectionProvider provider = getConnectionProvider();
		final DBMapping mapping = provider.getDBMapping();
		DBConnection dbc;
		// Inside a transaction the connection comes from the transaction, so the UPDATE joins it.
		if (provider instanceof AtomicDBTransaction){
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		} else {
			dbc = provider.getConnection();
		}
		// The image holds the values the database had before these changes; they form the WHERE
		// clause.
		final DBImage image = currentDBImage;
		// Key under which the connection caches this prepared UPDATE.
		final StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECEnvironment.save");
		try
		{
			// A cached statement is reused; it is only built and registered on the first update
			// through this connection.
			PreparedStatement prep = dbc.getPreparedStatement (key.toString());
			if(prep == null)
			{
				prep = dbc.getPreparedStatement(key.toString(), " UPDATE " + provider.getPrefix() + pmd.getTableName(provider) +

							" SET " +
							pmd.getFieldName("environment",provider) + " = ? , " +
							pmd.getFieldName("description",provider) + " = ? , " +
							pmd.getFieldName("library",provider) + " = ? , " +
							pmd.getFieldName("bookyear",provider) + " = ? , " +
							pmd.getFieldName("company",provider) + " = ? , " +
							pmd.getFieldName("locale",provider) + " = ? , " +
							pmd.getFieldName("combiningcharacter",provider) + " = ? , " +
							pmd.getFieldName("timestamp",provider) + " = ? " + 

							" WHERE " +
							pmd.getFieldName("environment",provider) + " = ?  AND  " +
							pmd.getFieldName("description",provider) + " = ?  AND  " +
							pmd.getFieldName("library",provider) + " = ?  AND  " +
							pmd.getFieldName("bookyear",provider) + " = ?  AND  " +
							pmd.getFieldName("company",provider) + " = ?  AND  " +
							pmd.getFieldName("locale",provider) + " = ?  AND  " +
							pmd.getFieldName("combiningcharacter",provider) + " = ?  AND  " +
							pmd.getFieldName("timestamp",provider) + " = ? ");
			}
			// Parameters 1-8 are the new values in SET order and 9-16 the old image values in
			// WHERE order; both lists must keep the column order of the SQL above.
			int parmIndex = 1;
			prep.setObject(parmIndex++ , new Integer(environment) , mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++ , description , mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++ , library , mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++ , new Integer(bookyear) , mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++ , new Integer(company) , mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++ , locale , mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++ , combiningcharacter , mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++ , new Long(timestamp) , mapping.getJDBCTypeFor("long"));
			prep.setObject(parmIndex++ , new Integer(image.environment) , mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++ , image.description , mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++ , image.library , mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++ , new Integer(image.bookyear) , mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++ , new Integer(image.company) , mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++ , image.locale , mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++ , image.combiningcharacter , mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++ , new Long(image.timestamp) , mapping.getJDBCTypeFor("long"));
			// Zero rows means no row still matched all old values, because another writer changed
			// or deleted it.
			int n = prep.executeUpdate();
			if (n == 0)
			{
				// rollback(true) resets fields, image and flags to the transaction image before
				// the conflict is reported.
				rollback(true);
				throw new UpdateException("ECEnvironment modified by other user!", this);
			}
			// The values just written become the image for the next update's WHERE clause.
			updateDBImage();
			dirty = false;
			stored = true;
			// Only a successful write registers the object with the transaction.
			if (provider instanceof AtomicDBTransaction && ! participatingInTransaction )
			{
				((AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction = true;
			}
		}
		catch (Exception e)
		{
			// JSQLExceptions such as UpdateException pass through unlogged; any other exception is
			// logged and then rethrown.
			if (! (e instanceof JSQLException)) Log.error(e.getMessage());
			throw e;
		}
		finally
		{
			// The connection goes back to the provider whether the update succeeded or failed.
			provider.returnConnection(dbc);
		}
	}

	private void insert() throws Exception
	{
		final ConnectionProvider provider = getConnectionProvider();
		final DBMapping mapping = provider.getDBMapping();
		DBConnection dbc;
		// Inside a transaction the INSERT uses the transaction's connection.
		if (provider instanceof AtomicDBTransaction) {
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		} else {
			dbc = provider.getConnection();
		}
		// Marked stored before the INSERT; both catch blocks reset it to false if the insert
		// fails.
		stored = true;
		try
		{
			// Cached per connection under its own key, separate from the UPDATE statement.
			PreparedStatement prep = dbc.getPreparedStatement ("nl.quarara.timeconnect.db.ECEnvironment.insert");
			if(prep == null)
			{
				prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECEnvironment.insert", "INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) + " ( " +

							pmd.getFieldName("environment",provider) + ", " +
							pmd.getFieldName("description",provider) + ", " +
							pmd.getFieldName("library",provider) + ", " +
							pmd.getFieldName("bookyear",provider) + ", " +
							pmd.getFieldName("company",provider) + ", " +
							pmd.getFieldName("locale",provider) + ", " +
							pmd.getFieldName("combiningcharacter",provider) + ", " +
							pmd.getFieldName("timestamp",provider) + ") "+
					"VALUES (?,?,?,?,?,?,?,?)");
			}
			// The eight values are bound in the same column order as the INSERT list.
			prep.setObject(1 , new Integer(environment) , mapping.getJDBCTypeFor("int"));
			prep.setObject(2 , description , mapping.getJDBCTypeFor("String"));
			prep.setObject(3 , library , mapping.getJDBCTypeFor("String"));
			prep.setObject(4 , new Integer(bookyear) , mapping.getJDBCTypeFor("int"));
			prep.setObject(5 , new Integer(company) , mapping.getJDBCTypeFor("int"));
			prep.setObject(6 , locale , mapping.getJDBCTypeFor("String"));
			prep.setObject(7 , combiningcharacter , mapping.getJDBCTypeFor("String"));
			prep.setObject(8 , new Long(timestamp) , mapping.getJDBCTypeFor("long"));
			prep.executeUpdate();
			// stored is briefly false so that updateTransactionImage records the object as not
			// stored before the transaction, which makes rollback() unstore it and remove it from
			// the cache.
			stored = false;
			// The inserted values become the database image for the first later UPDATE.
			updateDBImage();
			stored = true;
			dirty = false;
			// The new object is put in the persistence manager's cache; rollback or commit of a
			// delete removes it again.
			DBPersistenceManager.cache(this);
			if (provider instanceof AtomicDBTransaction && ! participatingInTransaction )
			{
				((AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction = true;
			}
		}
		catch (CreateException e)
		{
			// CreateException is rethrown without logging; other failures are logged below.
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

	public void preSet() throws Exception
	{
		// Constructors bypass the transaction check and the snapshot.
		if (underConstruction) return;
		// Changing an object while its transactional provider is inactive throws before any field
		// is touched.
		validateProvider();
		// Only the first change after a load takes the snapshot; later changes keep comparing
		// against the same database values.
		if (currentDBImage == null && stored)
		{
			updateDBImage();
		}
		dirty = true;
	}

	private void validateProvider() throws Exception
	{
		final ConnectionProvider provider = getConnectionProvider();
		// Only a transactional provider is checked; a plain provider always passes.
		if (  (provider instanceof AtomicDBTransaction) && ! ((AtomicDBTransaction)provider).isActive() )
		{
			throw new Exception ("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
		}
	}

	protected void updateTransactionImage() throws Exception
	{
		updateTransactionImage(false);
	}

	protected void updateTransactionImage(final boolean forse) throws Exception
	{
		final ConnectionProvider provider = getConnectionProvider();
		// Outside a transaction no transaction image is ever made, so rollback takes its early
		// return path.
		if((transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
		{
			if (transactionImage == null)
			{
				transactionImage = new TransactionImage();
			}
			if (transactionImage.dbImage == null)
			{
				transactionImage.dbImage = new DBImage();
			}
			// Copies from currentDBImage, which callers have just filled, so that value is never
			// null here.
			transactionImage.dbImage.environment = currentDBImage.environment;
			transactionImage.dbImage.description = currentDBImage.description;
			transactionImage.dbImage.library = currentDBImage.library;
			transactionImage.dbImage.bookyear = currentDBImage.bookyear;
			transactionImage.dbImage.company = currentDBImage.company;
			transactionImage.dbImage.locale = currentDBImage.locale;
			transactionImage.dbImage.combiningcharacter = currentDBImage.combiningcharacter;
			transactionImage.dbImage.timestamp = currentDBImage.timestamp;
			// After an insert this records false, because insert sets stored to false around
			// updateDBImage.
			transactionImage.stored = stored;
			transactionImage.deleted = deleted;
		}
	}

	/** rollback
	 * @throws Exception
	 */
	public void rollback(final boolean includeBOFields) throws Exception
	{
		// The relation cache may hold results read inside the failed transaction, so it is
		// emptied.
		if (relationalCache != null)
		{
			relationalCache.clear();
		}
		updateDefered = false;
		// Without a transaction image the object only took part through a delete, which is undone.
		if (transactionImage == null)
		{
			deleted = false;
			participatingInTransaction = false;
			return;
		}
		// A transaction image exists only after updateDBImage ran, so currentDBImage is set
		// whenever this point is reached.
		currentDBImage.environment = transactionImage.dbImage.environment;
		currentDBImage.description = transactionImage.dbImage.description;
		currentDBImage.library = transactionImage.dbImage.library;
		currentDBImage.bookyear = transactionImage.dbImage.bookyear;
		currentDBImage.company = transactionImage.dbImage.company;
		currentDBImage.locale = transactionImage.dbImage.locale;
		currentDBImage.combiningcharacter = transactionImage.dbImage.combiningcharacter;
		currentDBImage.timestamp = transactionImage.dbImage.timestamp;
		// When true, the live field values are also reset; update passes true after a conflict so
		// the object shows the pre-transaction row again.
		if (includeBOFields)
		{
			environment = transactionImage.dbImage.environment;
			description = transactionImage.dbImage.description;
			library = transactionImage.dbImage.library;
			bookyear = transactionImage.dbImage.bookyear;
			company = transactionImage.dbImage.company;
			locale = transactionImage.dbImage.locale;
			combiningcharacter = transactionImage.dbImage.combiningcharacter;
			timestamp = transactionImage.dbImage.timestamp;
		}
		stored = transactionImage.stored;
		deleted = transactionImage.deleted;
		participatingInTransaction = false;
		// An object inserted inside the transaction goes back to unstored and leaves the
		// persistence cache.
		if (! stored)
		{
			DBPersistenceManager.removeFromCache(this);
		}
	}

	/** commit
	 * @throws Exception
	 */
	public void commit() throws Exception
	{
		// A committed delete removes the object from the persistence cache for good.
		if (deleted)
		{
			DBPersistenceManager.removeFromCache(this);
		}
		else
		{
			// Forcing the snapshot moves the rollback point to the state just committed, for the
			// next transaction.
			updateTransactionImage(true);
		}
		participatingInTransaction = false;
		updateDefered = false;
	}

	/** get persistence metadata
	 */
	public PersistenceMetaData getPersistenceMetaData()
	{
		return pmd;
	}

	/** is deleted.
	 */
	public boolean isDeleted()
	{
		return deleted;
	}

	/** getDBId
	 */
	public int getDBId()
	{
		return dbd.getDBId();
	}

	/** getDBData
	 */
	public DBData getDBData()
	{
		return dbd;
	}

	protected boolean deferUpdate() throws Exception
	{
		// With deferral disabled by configuration, changes are saved immediately.
		if(!deferUpdates) return false;
		if(!updateDefered)
		{
			ConnectionProvider provider = getConnectionProvider();
			// Only a transactional provider can hold a deferred update; with any other provider
			// this returns false and autoUpdate saves at once.
			if (provider instanceof AtomicDBTransaction)
			{
				((AtomicDBTransaction)provider).setDeferedForUpdate(this);
				updateDefered = true;
			}
		}
		return updateDefered;
	}

	/**
	 * Check if the relation is present in the cache
	 */
	protected boolean isCachedRelation(final String relation)
	{
		// No cache map yet means nothing is cached.
		return relationalCache == null ? false : relationalCache.containsKey(relation);
	}

	public Object addCachedRelationObject(final String relation,final Object object)
	{
		// With relation caching disabled the object is passed straight back and nothing is stored.
		if (!cacheRelations) return object;
		if(relationalCache == null)
		{
			relationalCache = new HashMap();
		}
		// ArrayListImpl results are fixated before they are kept; getCachedRelationObject later
		// reads them through getBaseCopy.
		if(object instanceof nl.quarara.jsql.impl.ArrayListImpl)
		{
			((nl.quarara.jsql.impl.ArrayListImpl)object).fixate();
		}
		relationalCache.put(relation,object);
		return object;
	}

	protected Object getCachedRelationObject(final String relation)
	{
		if(relationalCache == null)
		{
			return null;
		}
		Object o = relationalCache.get(relation);
		// A single cached related object that has since been deleted counts as absent.
		if(o instanceof nl.quarara.jsql.BusinessObject_Impl)
		{
			return ((nl.quarara.jsql.BusinessObject_Impl)o).isDeleted() ? null : o;
		}
		if(o instanceof nl.quarara.jsql.impl.ArrayListImpl)
		{
			// Deleted members are removed from the list returned by getBaseCopy, and that list is
			// what the caller receives.
			ArrayList list = ((nl.quarara.jsql.impl.ArrayListImpl)o).getBaseCopy();
			for(int x = 0;x < list.size();x++)
			{
				if(((nl.quarara.jsql.BusinessObject_Impl)list.get(x)).isDeleted())
				{
					// The index steps back after a removal so that the shifted element is checked:
					// for [a(deleted), b], a is removed at x=0, x drops to -1 and returns to 0 for
					// b.
					list.remove(x--);
				}
			}
			return list;
		}
		// Any other cached value is returned unchanged.
		return o;
	}

	public void clearCachedRelation(final String relation)
	{
		if(relationalCache == null)
		{
			return;
		}
		// Removing a relation that was never cached is harmless.
		relationalCache.remove(relation);
	}
	/**
	 * Holds one copy of the eight column values; used both as the last known database state and
	 * inside TransactionImage.
	 */
	private final static class DBImage implements Serializable
	{
		private int environment;
		private String description;
		private String library;
		private int bookyear;
		private int company;
		private String locale;
		private String combiningcharacter;
		private long timestamp;

	}
	/**
	 * State captured at the first write in a transaction: the column values plus the stored and
	 * deleted flags that rollback restores.
	 */
	private final static class TransactionImage implements Serializable
	{
		private DBImage dbImage;
		boolean stored;
		boolean deleted;

	}
}
