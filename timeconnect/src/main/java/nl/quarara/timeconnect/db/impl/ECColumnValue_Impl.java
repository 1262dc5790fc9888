/*
 * Represents one persisted column value row, identified by environment, column definition and
 * code, and keeps it in step with its database table. An instance starts from defaults, from a
 * data bean or from a ResultSet row. Each setter normalises its input, skips unchanged values,
 * calls preSet to capture the loaded database image and then autoUpdate, which saves at once
 * unless the object is under construction, deferred or held. save inserts a new row or runs an
 * optimistic UPDATE whose WHERE matches every column against the captured image. Under an
 * AtomicDBTransaction the object registers as a listener, and commit and rollback move values
 * between the DB image and a transaction image. Relation getters bind this row's key into queries
 * on related managers, and the setValue/getValue methods keep keyed attributes in a separate
 * attributes table.
 */
package nl.quarara.timeconnect.db.impl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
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
import nl.quarara.jsql.exception.RemoveException;
import nl.quarara.jsql.exception.UpdateException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.impl.QueryImplementation;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.timeconnect.db.ECAuthorisation;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueAttributes;
import nl.quarara.timeconnect.db.ECColumnValueAttributesManager;
import nl.quarara.timeconnect.db.ECColumnValueAttributesManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValueAttributesPK;
import nl.quarara.timeconnect.db.ECColumnValueDataBean;
import nl.quarara.timeconnect.db.ECColumnValueGroup;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public class ECColumnValue_Impl implements ECColumnValue, BusinessObject_Impl, DBTransactionListener {

	/**
	 * Application name handed to DBData.getDefaultDBData by the no-argument constructor.
	 */
	private static final String APPLICATION = "tc";
	/**
	 * Maps logical attribute names to table and column names for a given provider; loadData,
	 * insert and update build all their SQL and reads through it.
	 */
	private static final PersistenceMetaData pmd = PersistenceMetaDataECColumnValue.getInstance();	
	/**
	 * Reads and writes attributes on related objects by name, so the add methods can stamp this
	 * row's key onto children without typed setters.
	 */
	private static final AttributeAccessor generalAccessor = new AttributeAccessor(); 
	
	
	protected static final boolean verbose = Log.debug();
	protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	protected static final boolean autoUpdate = true;	
	/**
	 * When false, addCachedRelationObject stores nothing and every relation call queries the
	 * database again.
	 */
	protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
	/**
	 * When true and the provider is an AtomicDBTransaction, autoUpdate hands the object to the
	 * transaction instead of saving it at once.
	 */
	protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
	/**
	 * Set once the object is registered with the transaction for a later save; save, commit,
	 * rollback and delete clear it, and assureStorage does nothing while it is set.
	 */
	protected boolean updateDefered;
	/**
	 * Set by set(bean) so each individual setter only marks the object dirty; the single
	 * autoUpdate at the end then saves once.
	 */
	protected boolean holdUpdate;
	
	/**
	 * Set by preSet and autoUpdate; cleared only after a successful insert or update.
	 */
	protected boolean dirty;
	/**
	 * True once a row exists for this object; decides between insert and update in save and makes
	 * relation getters return empty results while false.
	 */
	protected boolean stored;
	protected boolean deleted;
	/**
	 * While true, preSet and autoUpdate return at once, so constructors can run the normal setters
	 * without touching the database.
	 */
	protected boolean underConstruction;
	/**
	 * Guards registration as a transaction listener so addListener is called at most once per
	 * transaction.
	 */
	protected boolean participatingInTransaction;
	
	/**
	 * Cached result of hashCode; 0 means not yet computed.
	 */
	protected int hashCode;
	/**
	 * Relation results keyed by relation name; rollback clears it and refreshData discards it.
	 */
	protected transient HashMap relationalCache;
	/**
	 * Values and stored/deleted flags as at the start of the current transaction, restored by
	 * rollback and refreshed by commit.
	 */
	private TransactionImage transactionImage;
	/**
	 * Column values as last known to be in the database; update uses them in its WHERE clause.
	 */
	private DBImage currentDBImage;
	
	/**
	 * Selects the connection provider and supplies the database id used by hashCode and equals.
	 */
	protected DBData dbd;
	

	protected String description;
	protected Date start;
	protected Date until;
	protected String code;
	protected int environment;
	protected int columndefinition;
	protected int unit;
	protected int projectleader;
	protected long timestamp;
	protected boolean visitRegistration;
	protected boolean expenses;
	protected BigDecimal vatpercentage;
	

	
	/**
	 * Protected default constructor
	 */
		
	protected ECColumnValue_Impl() throws Exception {
		// Binds the object to the default database data for the application name.
		this(DBData.getDefaultDBData(APPLICATION));
	}
	
	/**
	 * Leaves the object unstored with default values; the first later call to a key getter goes
	 * through assureStorage and may insert the row.
	 */
	protected ECColumnValue_Impl(DBData _dbd)  throws Exception {
		dbd = _dbd;
		initializeTheImplementationClass();
	}
	
	/**
	 * Sets the three key fields under underConstruction, so the setters' comparisons through the
	 * key getters and their preSet/autoUpdate calls do not insert or mark anything; the object is
	 * still unstored afterwards.
	 */
	protected ECColumnValue_Impl(DBData _dbd, int _environment, int _columndefinition, String _code) throws Exception {
		dbd = _dbd;
		initializeTheImplementationClass();
		try {
			underConstruction = true;
			setEnvironment(_environment);
			setColumndefinition(_columndefinition);
			setCode(_code);
		}
		finally {
			underConstruction = false;
		}
	}
	

	/**
	 * The check compares the exact class name, so a subclass of ECColumnValueDataBean is rejected
	 * with IllegalArgumentException.
	 */
	protected ECColumnValue_Impl(DBData _dbd, ECColumnValueDataBean bean) throws Exception {
		dbd = _dbd;
		if (!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECColumnValueDataBean"))
		throw new IllegalArgumentException("JSQL: Tried to instantiate ECColumnValue with " + bean.getClass().getName() + "!! Use nl.quarara.timeconnect.db.ECColumnValueDataBean instead !");
		
		// Defaults are set first so each setter below compares against a defined value; null bean
		// values are then normalised by the setters, for example a null description becomes "" and
		// a null VAT percentage becomes 0.00.
		initializeTheImplementationClass();
		try {
			underConstruction = true;
			
			setDescription( bean.getDescription() );
			setStart( bean.getStart() );
			setUntil( bean.getUntil() );
			setCode( bean.getCode() );
			setEnvironment( bean.getEnvironment() );
			setColumndefinition( bean.getColumndefinition() );
			setUnit( bean.getUnit() );
			setProjectleader( bean.getProjectleader() );
			setTimestamp( bean.getTimestamp() );
			setVisitRegistration( bean.getVisitRegistration() );
			setExpenses( bean.getExpenses() );
			setVatpercentage( bean.getVatpercentage() );
		
		}
		finally {
			underConstruction = false;
		}
	}
	
	/**
	 * Builds an already stored object from the caller's current row; no DB image exists yet, so
	 * preSet captures one at the first modification.
	 */
	public ECColumnValue_Impl(DBData _dbd, ResultSet rs) throws Exception {
		dbd = _dbd;
		loadData(rs);
		stored = true;
	}
	

	
	/**
	 * Reads the row the ResultSet currently points at and does not move the cursor, so the caller
	 * must position it first.
	 */
	public void loadData(ResultSet rs) throws Exception {
		
		// Resets every field to its default before the reads, so nothing from the previous state
		// survives a reload.
		initializeTheImplementationClass();
		
		// Column names depend on the provider, so each read resolves the provider-specific field
		// name through pmd.
		ConnectionProvider provider = getConnectionProvider();
		
		description = rs.getString(pmd.getFieldName("description",provider));
		start = rs.getDate(pmd.getFieldName("start",provider));
		until = rs.getDate(pmd.getFieldName("until",provider));
		code = rs.getString(pmd.getFieldName("code",provider));
		environment = rs.getInt(pmd.getFieldName("environment",provider));
		columndefinition = rs.getInt(pmd.getFieldName("columndefinition",provider));
		unit = rs.getInt(pmd.getFieldName("unit",provider));
		projectleader = rs.getInt(pmd.getFieldName("projectleader",provider));
		timestamp = rs.getLong(pmd.getFieldName("timestamp",provider));
		visitRegistration = rs.getBoolean(pmd.getFieldName("visitRegistration",provider));
		expenses = rs.getBoolean(pmd.getFieldName("expenses",provider));
		vatpercentage = rs.getBigDecimal(pmd.getFieldName("vatpercentage",provider));
		
		// Refreshing an existing image makes the optimistic update compare against the freshly loaded values.
		if (currentDBImage != null)
		updateDBImage();
		 
	}
	

	/**
	 * Resolved anew on every call from dbd, so a transaction set on the database data changes how
	 * later saves, deletes and preSet calls behave.
	 */
	protected ConnectionProvider getConnectionProvider() throws Exception {
		return DBPersistenceManager.getConnectionProvider(dbd);
	}
	
	/**
	 * Built through the key getters, which call assureStorage, so asking an unstored object for
	 * its key can insert its row first.
	 */
	public Object getPrimaryKey() throws Exception {
		ECColumnValuePK key = new ECColumnValuePK();	
		key.setEnvironment(getEnvironment());
		key.setColumndefinition(getColumndefinition());
		key.setCode(getCode());
		return key;
	}
	

	public String getDescription() throws Exception {
		
		return description;
			
	}

	/**
	 * Returns a new java.util.Date with the same milliseconds, so a caller changing the returned
	 * date does not change the field; null stays null.
	 */
	public java.util.Date getStart() throws Exception {
		
		return start == null ? null : new java.util.Date(start.getTime());
			
	}

	/**
	 * Returns a copy in the same way as getStart.
	 */
	public java.util.Date getUntil() throws Exception {
		
		return until == null ? null : new java.util.Date(until.getTime());
			
	}

	/**
	 * The three key getters call assureStorage, so reading a key on an unstored object may insert
	 * it (unless updates are deferred or the object is under construction); the other getters only
	 * return the field.
	 */
	public String getCode() throws Exception {
		assureStorage();
		
		return code;
			
	}

	public int getEnvironment() throws Exception {
		assureStorage();
		
		return environment;
			
	}

	public int getColumndefinition() throws Exception {
		assureStorage();
		
		return columndefinition;
			
	}

	public int getUnit() throws Exception {
		
		return unit;
			
	}

	public int getProjectleader() throws Exception {
		
		return projectleader;
			
	}

	public long getTimestamp() throws Exception {
		
		return timestamp;
			
	}

	public boolean getVisitRegistration() throws Exception {
		
		return visitRegistration;
			
	}

	public boolean getExpenses() throws Exception {
		
		return expenses;
			
	}

	public BigDecimal getVatpercentage() throws Exception {
		
		return vatpercentage;
			
	}


	//----- GET OBJECT RELATION -----//
	public ECColumnValueGroup getECColumnValueGroupObject(Query query) throws Exception {

			// An unstored object has no row that others could reference, so it returns null
			// without querying.
			if (!stored)
			return null;
			

			// The related table names its column-definition column columndefinitionid; the ?names
			// are filled by setParameter below.
			String relationFilter = "environment = ?environment AND columndefinitionid = ?columndefinitionid AND code = ?code"; 
			
			// A caller's query is used directly, so its parameters and relation filter are
			// overwritten by this call.
			if (query == null)
			query = QueryFactory.create();

			QueryImplementation queryImpl = (QueryImplementation) query;

			queryImpl.setParameter("environment", getEnvironment());
			queryImpl.setParameter("columndefinitionid", getColumndefinition());
			queryImpl.setParameter("code", getCode());
			

			queryImpl.setRelationFilter(relationFilter);
			// Only the first matching group is returned, even when several rows match.
			return ECColumnValueGroupManager_Impl.getInstance(dbd).getFirstObject(query);

	}
	//-------------------------------//


	//----- GET COLLECTION RELATION WITH CACHE -----//
	public Collection getECColumnValueGroupCollection(Query query) throws Exception {
		
			// Only the result for a null query is cached, under a fixed name; a caller-supplied
			// query always gets a fresh result.
			boolean nullQuery = query == null;
			// The cache is consulted before the stored check, so a cached list is returned even
			// for an object whose state has since changed.
			if (nullQuery && isCachedRelation("ECColumnValueGroupCollection"))
			return (Collection) getCachedRelationObject("ECColumnValueGroupCollection");


			// Returns a fresh empty list, not cached, while the object has no row.
			if (!stored)
			return new ArrayList();
			
			String relationFilter = "environment = ?environment AND columndefinitionid = ?columndefinitionid AND code = ?code"; 
			
			if (query == null)
			query = QueryFactory.create();

			QueryImplementation queryImpl = (QueryImplementation) query;

			queryImpl.setParameter("environment", getEnvironment());
			queryImpl.setParameter("columndefinitionid", getColumndefinition());
			queryImpl.setParameter("code", getCode());
			

			queryImpl.setRelationFilter(relationFilter);

			// addCachedRelationObject returns the collection it was given, so the cached and
			// returned objects are the same.
			if (nullQuery)
			return (Collection) addCachedRelationObject("ECColumnValueGroupCollection", ECColumnValueGroupManager_Impl.getInstance(dbd).getCollection(query)); 
			else 
			return ECColumnValueGroupManager_Impl.getInstance(dbd).getCollection(query); 
			
	}
	//----------------------------------------//


	//----- GET DOCUMENT RELATION -----//
	public Document getECColumnValueGroupDocument(Query query) throws Exception {
		
			// An unstored object yields an empty document with a root element named data.
			if (!stored) 
			return domImplementation.createDocument("", "data", null);
			
			String relationFilter = "environment = ?environment AND columndefinitionid = ?columndefinitionid AND code = ?code"; 
			
			if (query == null)
			query = QueryFactory.create();

			QueryImplementation queryImpl = (QueryImplementation) query;

			queryImpl.setParameter("environment", getEnvironment());
			queryImpl.setParameter("columndefinitionid", getColumndefinition());
			queryImpl.setParameter("code", getCode());
			

			queryImpl.setRelationFilter(relationFilter);

			return ECColumnValueGroupManager_Impl.getInstance(dbd).getDocument(query);

	}

	public DocumentFragment getECColumnValueGroupDocumentFragment(Query query) throws Exception {
			
			// The fragment belongs to a new empty document, since nothing can be loaded.
			if (!stored) 
			return domImplementation.createDocument("", "data", null).createDocumentFragment();
			
			
			String relationFilter = "environment = ?environment AND columndefinitionid = ?columndefinitionid AND code = ?code"; 
			
			if (query == null)
			query = QueryFactory.create();

			QueryImplementation queryImpl = (QueryImplementation) query;

			queryImpl.setParameter("environment", getEnvironment());
			queryImpl.setParameter("columndefinitionid", getColumndefinition());
			queryImpl.setParameter("code", getCode());
			

			queryImpl.setRelationFilter(relationFilter);


			return ECColumnValueGroupManager_Impl.getInstance(dbd).getDocumentFragment(query);
	}

	public ArrayList getECColumnValueGroupDocumentFragmentArrayList(Query query) throws Exception{

			// An empty list stands for no fragments while unstored.
			if (!stored) 
			return new ArrayList();
			
			String relationFilter = "environment = ?environment AND columndefinitionid = ?columndefinitionid AND code = ?code"; 
			
			if (query == null)
			query = QueryFactory.create();

			QueryImplementation queryImpl = (QueryImplementation) query;

			queryImpl.setParameter("environment", getEnvironment());
			queryImpl.setParameter("columndefinitionid", getColumndefinition());
			queryImpl.setParameter("code", getCode());
			

			queryImpl.setRelationFilter(relationFilter);

			return ECColumnValueGroupManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
	}
	//----------------------------//


	//----- GET OBJECT RELATION -----//
	public ECAuthorisation getECAuthorisationObject(Query query) throws Exception {

			if (!stored)
			return null;
			

			// In the authorisation table this row's code is matched against columnvaluecode.
			String relationFilter = "environment = ?environment AND columndefinition = ?columndefinition AND columnvaluecode = ?columnvaluecode"; 
			
			if (query == null)
			query = QueryFactory.create();

			QueryImplementation queryImpl = (QueryImplementation) query;

			queryImpl.setParameter("environment", getEnvironment());
			queryImpl.setParameter("columndefinition", getColumndefinition());
			queryImpl.setParameter("columnvaluecode", getCode());
			

			queryImpl.setRelationFilter(relationFilter);
			// Only the first matching authorisation is returned.
			return ECAuthorisationManager_Impl.getInstance(dbd).getFirstObject(query);

	}
	//-------------------------------//


	//----- GET COLLECTION RELATION WITH CACHE -----//
	public Collection getECAuthorisationCollection(Query query) throws Exception {
		
			// Caches only the null-query result, under ECAuthorisationCollection, in the same way
			// as the group collection.
			boolean nullQuery = query == null;
			if (nullQuery && isCachedRelation("ECAuthorisationCollection"))
			return (Collection) getCachedRelationObject("ECAuthorisationCollection");


			// An unstored object has no authorisations; a new empty list is returned uncached.
			if (!stored)
			return new ArrayList();
			
			String relationFilter = "environment = ?environment AND columndefinition = ?columndefinition AND columnvaluecode = ?columnvaluecode"; 
			
			if (query == null)
			query = QueryFactory.create();

			QueryImplementation queryImpl = (QueryImplementation) query;

			queryImpl.setParameter("environment", getEnvironment());
			queryImpl.setParameter("columndefinition", getColumndefinition());
			queryImpl.setParameter("columnvaluecode", getCode());
			

			queryImpl.setRelationFilter(relationFilter);

			if (nullQuery)
			return (Collection) addCachedRelationObject("ECAuthorisationCollection", ECAuthorisationManager_Impl.getInstance(dbd).getCollection(query)); 
			else 
			return ECAuthorisationManager_Impl.getInstance(dbd).getCollection(query); 
			
	}
	//----------------------------------------//


	//----- GET DOCUMENT RELATION -----//
	public Document getECAuthorisationDocument(Query query) throws Exception {
		
			// Empty data document while unstored.
			if (!stored) 
			return domImplementation.createDocument("", "data", null);
			
			String relationFilter = "environment = ?environment AND columndefinition = ?columndefinition AND columnvaluecode = ?columnvaluecode"; 
			
			if (query == null)
			query = QueryFactory.create();

			QueryImplementation queryImpl = (QueryImplementation) query;

			queryImpl.setParameter("environment", getEnvironment());
			queryImpl.setParameter("columndefinition", getColumndefinition());
			queryImpl.setParameter("columnvaluecode", getCode());
			

			queryImpl.setRelationFilter(relationFilter);

			return ECAuthorisationManager_Impl.getInstance(dbd).getDocument(query);

	}

	public DocumentFragment getECAuthorisationDocumentFragment(Query query) throws Exception {
			
			// Empty fragment from a new document while unstored.
			if (!stored) 
			return domImplementation.createDocument("", "data", null).createDocumentFragment();
			
			
			String relationFilter = "environment = ?environment AND columndefinition = ?columndefinition AND columnvaluecode = ?columnvaluecode"; 
			
			if (query == null)
			query = QueryFactory.create();

			QueryImplementation queryImpl = (QueryImplementation) query;

			queryImpl.setParameter("environment", getEnvironment());
			queryImpl.setParameter("columndefinition", getColumndefinition());
			queryImpl.setParameter("columnvaluecode", getCode());
			

			queryImpl.setRelationFilter(relationFilter);


			return ECAuthorisationManager_Impl.getInstance(dbd).getDocumentFragment(query);
	}

	public ArrayList getECAuthorisationDocumentFragmentArrayList(Query query) throws Exception{

			// Empty list while unstored.
			if (!stored) 
			return new ArrayList();
			
			String relationFilter = "environment = ?environment AND columndefinition = ?columndefinition AND columnvaluecode = ?columnvaluecode"; 
			
			if (query == null)
			query = QueryFactory.create();

			QueryImplementation queryImpl = (QueryImplementation) query;

			queryImpl.setParameter("environment", getEnvironment());
			queryImpl.setParameter("columndefinition", getColumndefinition());
			queryImpl.setParameter("columnvaluecode", getCode());
			

			queryImpl.setRelationFilter(relationFilter);

			return ECAuthorisationManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
	}
	//----------------------------//


	//----- GET OBJECT RELATION -----//
	public ECColumnValueAttributes getAttributesOfObject(Query query) throws Exception {

			if (!stored)
			return null;
			

			// The attributes table names the column definition coldef.
			String relationFilter = "environment = ?environment AND coldef = ?coldef AND code = ?code"; 
			
			if (query == null)
			query = QueryFactory.create();

			QueryImplementation queryImpl = (QueryImplementation) query;

			queryImpl.setParameter("environment", getEnvironment());
			queryImpl.setParameter("coldef", getColumndefinition());
			queryImpl.setParameter("code", getCode());
			

			queryImpl.setRelationFilter(relationFilter);
			// Returns the first attribute row of this column value, if any.
			return ECColumnValueAttributesManager_Impl.getInstance(dbd).getFirstObject(query);

	}
	//-------------------------------//


	//----- GET COLLECTION RELATION WITH CACHE -----//
	public Collection getAttributesOfCollection(Query query) throws Exception {
		
			// Only the null-query result is cached, under AttributesOfCollection.
			boolean nullQuery = query == null;
			if (nullQuery && isCachedRelation("AttributesOfCollection"))
			return (Collection) getCachedRelationObject("AttributesOfCollection");


			// No attribute rows can exist for an unstored object.
			if (!stored)
			return new ArrayList();
			
			String relationFilter = "environment = ?environment AND coldef = ?coldef AND code = ?code"; 
			
			if (query == null)
			query = QueryFactory.create();

			QueryImplementation queryImpl = (QueryImplementation) query;

			queryImpl.setParameter("environment", getEnvironment());
			queryImpl.setParameter("coldef", getColumndefinition());
			queryImpl.setParameter("code", getCode());
			

			queryImpl.setRelationFilter(relationFilter);

			if (nullQuery)
			return (Collection) addCachedRelationObject("AttributesOfCollection", ECColumnValueAttributesManager_Impl.getInstance(dbd).getCollection(query)); 
			else 
			return ECColumnValueAttributesManager_Impl.getInstance(dbd).getCollection(query); 
			
	}
	//----------------------------------------//


	//----- GET DOCUMENT RELATION -----//
	public Document getAttributesOfDocument(Query query) throws Exception {
		
			// Empty data document while unstored.
			if (!stored) 
			return domImplementation.createDocument("", "data", null);
			
			String relationFilter = "environment = ?environment AND coldef = ?coldef AND code = ?code"; 
			
			if (query == null)
			query = QueryFactory.create();

			QueryImplementation queryImpl = (QueryImplementation) query;

			queryImpl.setParameter("environment", getEnvironment());
			queryImpl.setParameter("coldef", getColumndefinition());
			queryImpl.setParameter("code", getCode());
			

			queryImpl.setRelationFilter(relationFilter);

			return ECColumnValueAttributesManager_Impl.getInstance(dbd).getDocument(query);

	}

	public DocumentFragment getAttributesOfDocumentFragment(Query query) throws Exception {
			
			// Empty fragment while unstored.
			if (!stored) 
			return domImplementation.createDocument("", "data", null).createDocumentFragment();
			
			
			String relationFilter = "environment = ?environment AND coldef = ?coldef AND code = ?code"; 
			
			if (query == null)
			query = QueryFactory.create();

			QueryImplementation queryImpl = (QueryImplementation) query;

			queryImpl.setParameter("environment", getEnvironment());
			queryImpl.setParameter("coldef", getColumndefinition());
			queryImpl.setParameter("code", getCode());
			

			queryImpl.setRelationFilter(relationFilter);


			return ECColumnValueAttributesManager_Impl.getInstance(dbd).getDocumentFragment(query);
	}

	public ArrayList getAttributesOfDocumentFragmentArrayList(Query query) throws Exception{

			// Empty list while unstored.
			if (!stored) 
			return new ArrayList();
			
			String relationFilter = "environment = ?environment AND coldef = ?coldef AND code = ?code"; 
			
			if (query == null)
			query = QueryFactory.create();

			QueryImplementation queryImpl = (QueryImplementation) query;

			queryImpl.setParameter("environment", getEnvironment());
			queryImpl.setParameter("coldef", getColumndefinition());
			queryImpl.setParameter("code", getCode());
			

			queryImpl.setRelationFilter(relationFilter);

			return ECColumnValueAttributesManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
	}
	//----------------------------//

	
	public ECColumnDefinition getColumnvalues() throws Exception {

		// The owning column definition is looked up once and then served from the cache; a cached
		// definition that has since been deleted comes back as null without a new lookup.
		if (isCachedRelation("columnvalues"))
		return    (ECColumnDefinition) getCachedRelationObject("columnvalues");

			// The owner is found by environment and column definition only; the code is not part
			// of its key.
			ECColumnDefinitionPK primaryKey = new ECColumnDefinitionPK();
			primaryKey.setEnvironment(getEnvironment());
			primaryKey.setColumndefinition(getColumndefinition());
			

			try {
				return (ECColumnDefinition) addCachedRelationObject("columnvalues", ((ECColumnDefinitionManager_Impl) ECColumnDefinitionManager_Impl.getInstance(dbd)).findByPrimaryKey(primaryKey));
			} catch (FinderException fe) {
				return null;
			}

	}

	/**
	 * Reports the owning column definition, or null when it cannot be found.
	 */
	public BusinessObject ownedByBusinessObject() throws Exception {
	BusinessObject owningBusinessObject = null;
	
		if ((owningBusinessObject = getColumnvalues()) != null)
		return owningBusinessObject;
	
	return owningBusinessObject;
	}


	//----- GET OBJECT RELATION -----//
	public ECWorkflowAcceptedPeriod getECWorkflowAcceptedPeriodsReferencingECColumnValueAsForObject(Query query) throws Exception {

			if (!stored)
			return null;
			

			// Workflow accepted periods refer to this row through their preselect column, which is
			// matched against the code.
			String relationFilter = "environment = ?environment AND coldef = ?coldef AND preselect = ?preselect"; 
			
			if (query == null)
			query = QueryFactory.create();

			QueryImplementation queryImpl = (QueryImplementation) query;

			queryImpl.setParameter("environment", getEnvironment());
			queryImpl.setParameter("coldef", getColumndefinition());
			queryImpl.setParameter("preselect", getCode());
			

			queryImpl.setRelationFilter(relationFilter);
			// Only the first matching period is returned.
			return ECWorkflowAcceptedPeriodManager_Impl.getInstance(dbd).getFirstObject(query);

	}
	//-------------------------------//


	//----- GET COLLECTION RELATION WITHOUT CACHE -----//
	public Collection getECWorkflowAcceptedPeriodsReferencingECColumnValueAsForCollection(Query query) throws Exception{
		// Unlike the other collection relations this one is never cached, so each call queries
		// again.
		if (!stored)
		return new ArrayList();
		

		String relationFilter = "environment = ?environment AND coldef = ?coldef AND preselect = ?preselect"; 
		
		if (query == null)
		query = QueryFactory.create();

		QueryImplementation queryImpl = (QueryImplementation) query;

		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("coldef", getColumndefinition());
		queryImpl.setParameter("preselect", getCode());
		

		queryImpl.setRelationFilter(relationFilter);
		return ECWorkflowAcceptedPeriodManager_Impl.getInstance(dbd).getCollection(query);
	}
	//-------------------------------------------//



	//----- GET DOCUMENT RELATION -----//
	public Document getECWorkflowAcceptedPeriodsReferencingECColumnValueAsForDocument(Query query) throws Exception {
		
			// Empty data document while unstored.
			if (!stored) 
			return domImplementation.createDocument("", "data", null);
			
			String relationFilter = "environment = ?environment AND coldef = ?coldef AND preselect = ?preselect"; 
			
			if (query == null)
			query = QueryFactory.create();

			QueryImplementation queryImpl = (QueryImplementation) query;

			queryImpl.setParameter("environment", getEnvironment());
			queryImpl.setParameter("coldef", getColumndefinition());
			queryImpl.setParameter("preselect", getCode());
			

			queryImpl.setRelationFilter(relationFilter);

			return ECWorkflowAcceptedPeriodManager_Impl.getInstance(dbd).getDocument(query);

	}

		public DocumentFragment getECWorkflowAcceptedPeriodsReferencingECColumnValueAsForDocumentFragment(Query query) throws Exception {
			
			// Empty fragment while unstored.
			if (!stored) 
			return domImplementation.createDocument("", "data", null).createDocumentFragment();
			
			
			String relationFilter = "environment = ?environment AND coldef = ?coldef AND preselect = ?preselect"; 
			
			if (query == null)
			query = QueryFactory.create();

			QueryImplementation queryImpl = (QueryImplementation) query;

			queryImpl.setParameter("environment", getEnvironment());
			queryImpl.setParameter("coldef", getColumndefinition());
			queryImpl.setParameter("preselect", getCode());
			

			queryImpl.setRelationFilter(relationFilter);


			return ECWorkflowAcceptedPeriodManager_Impl.getInstance(dbd).getDocumentFragment(query);
	}

	public ArrayList getECWorkflowAcceptedPeriodsReferencingECColumnValueAsForDocumentFragmentArrayList(Query query) throws Exception{

			// Empty list while unstored.
			if (!stored) 
			return new ArrayList();
			
			String relationFilter = "environment = ?environment AND coldef = ?coldef AND preselect = ?preselect"; 
			
			if (query == null)
			query = QueryFactory.create();

			QueryImplementation queryImpl = (QueryImplementation) query;

			queryImpl.setParameter("environment", getEnvironment());
			queryImpl.setParameter("coldef", getColumndefinition());
			queryImpl.setParameter("preselect", getCode());
			

			queryImpl.setRelationFilter(relationFilter);

			return ECWorkflowAcceptedPeriodManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
	}
	//----------------------------//

	
	public Collection referencedByBusinessObjects() throws Exception {
	// Only workflow accepted periods are gathered as referencing objects; the list is empty for an
	// unstored object.
	ArrayList list = new ArrayList();
	
			list.addAll(getECWorkflowAcceptedPeriodsReferencingECColumnValueAsForCollection(null));
		
	return list;
	}


	public void setDescription(String _description) throws Exception {
		// A null description is stored as "" so the field never holds null through this setter.
		if (_description == null)
		_description = "";
		

		// An equal value returns before preSet, so it neither marks the object dirty nor saves.
		if (_description.equals(getDescription()))
		return;
		

		// preSet runs before the assignment so the DB image still holds the old value for the
		// optimistic update.
		preSet();
		description = _description;
		autoUpdate();
	}

	
	public void setStart( java.util.Date _start) throws Exception {
		
		// A null start becomes the same fixed default date that initializeTheImplementationClass
		// uses.
		if (_start == null)
		_start = Date.valueOf("2003-01-01");
		
		
		// Dates compare by milliseconds, so a java.sql.Date and a java.util.Date with the same
		// instant count as equal and nothing changes.
		if (_start.equals(getStart()))
		return;
		
		
		preSet();
		
		// Stores a new java.sql.Date of the same milliseconds, so later changes to the caller's
		// date do not reach the field.
		start = _start == null ? null : new Date(_start.getTime());
		
		autoUpdate();
	}

	
	public void setUntil( java.util.Date _until) throws Exception {
		
		// A null end date becomes the same fixed default as start.
		if (_until == null)
		_until = Date.valueOf("2003-01-01");
		
		
		if (_until.equals(getUntil()))
		return;
		
		
		preSet();
		
		until = _until == null ? null : new Date(_until.getTime());
		
		autoUpdate();
	}

	
	public void setCode(String _code) throws Exception {
		
		// A null code becomes "".
		if (_code == null)
		_code = "";
		
		
		// getCode calls assureStorage, so on an unstored object this comparison may insert the row
		// with the values set so far.
		if (_code.equals(getCode()))
		return;
		
		
		// On a stored row the UPDATE sets the new code while its WHERE matches the old code from
		// the DB image, so the key changes in place.
		preSet();
		code = _code;
		autoUpdate();
	}

	public void setEnvironment(int _environment) throws Exception {
		// The comparison reads through getEnvironment, which can trigger assureStorage.
		if (_environment == getEnvironment())
		return;
		
		preSet();
		environment = _environment;
		autoUpdate();
	}

	public void setColumndefinition(int _columndefinition) throws Exception {
		// Same storage side effect as setEnvironment through getColumndefinition.
		if (_columndefinition == getColumndefinition())
		return;
		
		preSet();
		columndefinition = _columndefinition;
		autoUpdate();
	}

	public void setUnit(int _unit) throws Exception {
		
		if (_unit == getUnit())
		return;
		
		preSet();
		
		unit = _unit;
		
		autoUpdate();
	}

	public void setProjectleader(int _projectleader) throws Exception {
		
		if (_projectleader == getProjectleader())
		return;
		
		preSet();
		
		projectleader = _projectleader;
		
		autoUpdate();
	}

	public void setTimestamp(long _timestamp) throws Exception {
		
		if (_timestamp == getTimestamp())
		return;
		
		preSet();
		
		timestamp = _timestamp;
		
		autoUpdate();
	}

	public void setVisitRegistration(boolean _visitRegistration) throws Exception {
		
		if (_visitRegistration == getVisitRegistration())
		return;
		
		preSet();
		
		visitRegistration = _visitRegistration;
		
		autoUpdate();
	}

	public void setExpenses(boolean _expenses) throws Exception {
		
		if (_expenses == getExpenses())
		return;
		
		preSet();
		
		expenses = _expenses;
		
		autoUpdate();
	}

	public void setVatpercentage( BigDecimal _vatpercentage) throws Exception {
		
		// A null VAT percentage becomes 0.00 with scale 2, matching the default.
		if (_vatpercentage == null)
		_vatpercentage = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);

		// BigDecimal.equals also compares scale, so setting 0.0 when 0.00 is held counts as a
		// change and causes a save.
		if (_vatpercentage.equals(getVatpercentage()))
		return;
		
		
		preSet();
		vatpercentage = _vatpercentage;
		autoUpdate();
	}

	
	public void addECColumnValueGroup(Collection collection) throws Exception {
		// Each element is cast and attached in turn; an exception stops the loop with the earlier
		// elements already attached and saved.
		Iterator it = collection.iterator();
		while (it.hasNext())
		addECColumnValueGroup( (ECColumnValueGroup) it.next() );		
	}
	
	public void addECColumnValueGroup(ECColumnValueGroup object) throws Exception {
		if (object != null) {
			// Objects whose class the group metadata does not accept are refused before anything
			// is written.
			if (!PersistenceMetaDataECColumnValueGroup.getInstance().isPersistable(object))
			throw new Exception("Tried to attach to a ECColumnValue an ECColumnValueGroup that is not valid implementation class!!");
			
			// A group that already carries a code or grpcode counts as owned and is refused.
			if (generalAccessor.getObjectAttribute(object,"code") != null  || generalAccessor.getObjectAttribute(object,"grpcode") != null )
			throw new Exception("Tried to attach to a ECColumnValue a ECColumnValueGroup that is allready owned (by a ECGroup");
			
			// Makes sure this row exists before the child is saved with a reference to it.
			assureStorage();
			((BusinessObject)object).preSet();
			
			// Copies this row's key into the child's reference columns, then saves the child and
			// caches this object as its owner.
			generalAccessor.setAttribute(object,"environment",getEnvironment());
			generalAccessor.setAttribute(object,"columndefinitionid",getColumndefinition());
			generalAccessor.setAttribute(object,"code",getCode());
			
			
			((BusinessObject_Impl)object).save();
			((BusinessObject_Impl)object).addCachedRelationObject("owningColValue",this);
			
		}
		
		// The cached collection is dropped even when the object was null, so the next null-query
		// call reloads it.
		clearCachedRelation("ECColumnValueGroupCollection");
		
	}
	
	
	public void addECAuthorisation(Collection collection) throws Exception {
		// Attaches each element in order; an exception stops the loop after the earlier ones are
		// saved.
		Iterator it = collection.iterator();
		while (it.hasNext())
		addECAuthorisation( (ECAuthorisation) it.next() );		
	}
	
	public void addECAuthorisation(ECAuthorisation object) throws Exception {
		if (object != null) {
			// Only persistable authorisation implementations are accepted.
			if (!PersistenceMetaDataECAuthorisation.getInstance().isPersistable(object))
			throw new Exception("Tried to attach to a ECColumnValue an ECAuthorisation that is not valid implementation class!!");
			
			// An authorisation that already has a columnvaluecode counts as owned and is refused.
			if (generalAccessor.getObjectAttribute(object,"columnvaluecode") != null )
			throw new Exception("Tried to attach to a ECColumnValue a ECAuthorisation that is allready owned (by a ECUser");
			
			// This row is stored first, then the child is stamped with environment, column
			// definition and code and saved.
			assureStorage();
			((BusinessObject)object).preSet();
			
			generalAccessor.setAttribute(object,"environment",getEnvironment());
			generalAccessor.setAttribute(object,"columndefinition",getColumndefinition());
			generalAccessor.setAttribute(object,"columnvaluecode",getCode());
			
			
			((BusinessObject_Impl)object).save();
			((BusinessObject_Impl)object).addCachedRelationObject("value",this);
			
		}
		
		// Forces the next null-query authorisation collection call to reload.
		clearCachedRelation("ECAuthorisationCollection");
		
	}
	
	
	public void addAttributesOf(Collection collection) throws Exception {
		// Attaches each element in turn, stopping at the first exception.
		Iterator it = collection.iterator();
		while (it.hasNext())
		addAttributesOf( (ECColumnValueAttributes) it.next() );		
	}
	
	public void addAttributesOf(ECColumnValueAttributes object) throws Exception {
		if (object != null) {
			// Only persistable attribute implementations are accepted.
			if (!PersistenceMetaDataECColumnValueAttributes.getInstance().isPersistable(object))
			throw new Exception("Tried to attach to a ECColumnValue an ECColumnValueAttributes that is not valid implementation class!!");
			
			// An attribute row that already has a code counts as owned.
			if (generalAccessor.getObjectAttribute(object,"code") != null )
			throw new Exception("Tried to attach to a ECColumnValue a ECColumnValueAttributes that is allready owned (by a ECColumnValue");
			
			// The owner row is stored before the child is keyed to it and saved.
			assureStorage();
			((BusinessObject)object).preSet();
			
			generalAccessor.setAttribute(object,"environment",getEnvironment());
			generalAccessor.setAttribute(object,"coldef",getColumndefinition());
			generalAccessor.setAttribute(object,"code",getCode());
			
			
			((BusinessObject_Impl)object).save();
			((BusinessObject_Impl)object).addCachedRelationObject("ownedByECColumnValueAsAttributesOf",this);
			
		}
		
		// Forces the next null-query attribute collection call to reload.
		clearCachedRelation("AttributesOfCollection");
		
	}
	
	
	public void removeECColumnValueGroup(Collection collection) throws Exception {
		// Removes each element in turn; an exception leaves the earlier ones already deleted.
		Iterator it = collection.iterator();
		while (it.hasNext())
		removeECColumnValueGroup( (ECColumnValueGroup) it.next() );		
	}
	
	public void removeECColumnValueGroup(ECColumnValueGroup object) throws Exception {
		// Removal deletes the child row itself, then drops this object's cached collection and the
		// child's cached owner.
		if (object != null) {
			((BusinessObject)object).delete();
			clearCachedRelation("ECColumnValueGroupCollection");
			((BusinessObject_Impl)object).clearCachedRelation("owningColValue");
		}
		
	}
	
	
	public void removeECAuthorisation(Collection collection) throws Exception {
		// Removes each element in turn.
		Iterator it = collection.iterator();
		while (it.hasNext())
		removeECAuthorisation( (ECAuthorisation) it.next() );		
	}
	
	public void removeECAuthorisation(ECAuthorisation object) throws Exception {
		// Deletes the authorisation and clears both sides of the cached relation.
		if (object != null) {
			((BusinessObject)object).delete();
			clearCachedRelation("ECAuthorisationCollection");
			((BusinessObject_Impl)object).clearCachedRelation("value");
		}
		
	}
	
	
	public void removeAttributesOf(Collection collection) throws Exception {
		// Removes each element in turn.
		Iterator it = collection.iterator();
		while (it.hasNext())
		removeAttributesOf( (ECColumnValueAttributes) it.next() );		
	}
	
	public void removeAttributesOf(ECColumnValueAttributes object) throws Exception {
		// Deletes the attribute row and clears both sides of the cached relation.
		if (object != null) {
			((BusinessObject)object).delete();
			clearCachedRelation("AttributesOfCollection");
			((BusinessObject_Impl)object).clearCachedRelation("ownedByECColumnValueAsAttributesOf");
		}
		
	}
	
	
	/**
	 * Defaults match what the setters substitute for null, so an untouched object and one given
	 * nulls hold the same values.
	 */
	private void initializeTheImplementationClass() throws Exception {
		
		description = "";
		start = Date.valueOf("2003-01-01");
		until = Date.valueOf("2003-01-01");
		code = "";
		environment = 0;
		columndefinition = 0;
		unit = 0;
		projectleader = 0;
		timestamp = 0L;
		visitRegistration = false;
		expenses = false;
		// Scale 2 matches the scale passed to setObject for this column in insert and update.
		vatpercentage = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);
		
	}
	
	
    /**
     * Copies the current field values into the DB image, creating it on first use, and then lets
     * the transaction image take its first snapshot.
     */
    protected void updateDBImage() throws Exception {
        if (currentDBImage == null)
        currentDBImage = new DBImage();

		currentDBImage.description = description;
		currentDBImage.start = start;
		currentDBImage.until = until;
		currentDBImage.code = code;
		currentDBImage.environment = environment;
		currentDBImage.columndefinition = columndefinition;
		currentDBImage.unit = unit;
		currentDBImage.projectleader = projectleader;
		currentDBImage.timestamp = timestamp;
		currentDBImage.visitRegistration = visitRegistration;
		currentDBImage.expenses = expenses;
		currentDBImage.vatpercentage = vatpercentage;

		// updateTransactionImage only fills the transaction image when it is still empty, so later
		// saves in the same transaction leave the start-of-transaction snapshot alone.
		updateTransactionImage();
    }
	
	
	private void autoUpdate() throws Exception {
		// Constructors set fields without marking dirty or saving.
		if (underConstruction)
		return;

		// Changing a deleted object throws InvalidStateException.
		if (deleted)
		throw new InvalidStateException("ECColumnValue is deleted!");
		
        dirty = true;
        // deferUpdate is asked first and may register the object with the transaction as a side
        // effect; only when nothing defers or holds the update is the row saved now.
        if (!deferUpdate() && !holdUpdate)
        save();
	}
	 
	
	public void assureStorage() throws Exception {
        // Skipped once the row exists or a deferred save is pending.
        if (!stored && !updateDefered) {
            boolean pre = holdUpdate;
            // holdUpdate is cleared so the row is written even inside set(bean); the previous
            // value is put back afterwards.
            holdUpdate = false;
            autoUpdate();
            holdUpdate = pre;
        }
	}
	
	public void delete() throws Exception {
        // A second delete does nothing.
        if (deleted)
        return;
        

		if (stored) {
			// For a stored row the object joins the transaction before the delete, so a rollback
			// can restore its deleted flag.
			ConnectionProvider provider = getConnectionProvider();
	        if (!participatingInTransaction && provider instanceof AtomicDBTransaction) {
	            ((AtomicDBTransaction)provider).addListener(this);
	            participatingInTransaction = true;
				updateDefered = false;
	        }
	        
			// The row is removed by its current key through the manager.
			ECColumnValuePK key = new ECColumnValuePK();
			key.setEnvironment(getEnvironment());
			key.setColumndefinition(getColumndefinition());
			key.setCode(getCode());

			((ECColumnValueManager_Impl) ECColumnValueManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);

		}
		// An unstored object is only flagged as deleted; no database call is made.
		deleted = true;

	}

	
	 
	 public void refreshData() throws Exception {
	 	// Pending changes are written first, so a deleted object throws InvalidStateException
	 	// here.
	 	save();
        // Relation results may be stale after a reload and are discarded.
        relationalCache = null;	 	
        ResultSet rs = null;
        try {
		// Reloads the row by key; loadData also refreshes the DB image when one exists.
		rs = ((ECColumnValueManager_Impl) ECColumnValueManager_Impl.getInstance(dbd)).getResultSet((ECColumnValuePK) getPrimaryKey());
		loadData(rs);		
        }
        catch (FinderException e) {
        	// obviously this object has been deleted by another user
        	throw new DeletedException("Deleted by other user");
        }
        finally {
        	// The result set is always closed; a failure to close is logged and not thrown.
        	if (rs != null)
        	try {rs.close();}catch(Exception e) {Log.error(e.getMessage());}
        }
	 }
	
	public int hashCode() {
	    // The fields are read directly, not through the getters, so hashing never triggers
	    // storage.
	    if (hashCode == 0) {
	        try {
	            // The hash is computed on first use and kept, even if key fields change
	            // afterwards. A computed value of 0 is recomputed on every call. Underscores
	            // separate the key values.
	            hashCode = new String( "-1441088446_"+dbd.getDBId()+environment+"_"+columndefinition+"_"+code ).hashCode();
	        }
	        catch (Exception e) {
	            // Exceptions are rethrown as RuntimeException carrying only the message, since
	            // hashCode cannot declare checked exceptions.
	            throw new RuntimeException(e.getMessage());
	        }
	    }
	    return hashCode;
	}

	public ECColumnValueDataBean getDataBean() throws Exception {
		// Delegates to the private builder with a new bean.
		return getDataBean(null);
	}
	
	public ECColumnValueDataBean getECColumnValueDataBean() throws Exception {
		// Same result as getDataBean().
		return getDataBean(null);
	}

	private ECColumnValueDataBean getDataBean(ECColumnValueDataBean bean) throws Exception {
		// Builds a new bean when none is given.
		if (bean == null)
		bean = new ECColumnValueDataBean();
		
		bean.setDescription(getDescription());
		bean.setStart(getStart());
		bean.setUntil(getUntil());
		// The key getters call assureStorage, so taking a bean of an unstored object may insert
		// its row.
		bean.setCode(getCode());
		bean.setEnvironment(getEnvironment());
		bean.setColumndefinition(getColumndefinition());
		bean.setUnit(getUnit());
		bean.setProjectleader(getProjectleader());
		bean.setTimestamp(getTimestamp());
		bean.setVisitRegistration(getVisitRegistration());
		bean.setExpenses(getExpenses());
		bean.setVatpercentage(getVatpercentage());
		return bean;
	}

	
	public boolean equals(Object object) {
	    try {
	        // Different classes, including null, are never equal.
	        if (object == null || !(object instanceof ECColumnValue_Impl))
	        return false;
	        
	        ECColumnValue_Impl bo = (ECColumnValue_Impl) object;
	
			// Key fields are read through the getters of both objects, so comparing can store
			// either of them.
			if (bo.getEnvironment() != getEnvironment())
			return false;

	
			if (bo.getColumndefinition() != getColumndefinition())
			return false;

	
			// A null code equals only a null code; otherwise the codes are compared with equals.
			if (bo.getCode() == null) {
				if (getCode() != null)
				return false;
			} else
	        if (!bo.getCode().equals(getCode()))
	        return false;

					
	        // Requires the exact same runtime class, so a subclass instance with the same key is
	        // not equal.
	        if (bo.getClass() != this.getClass())
	        return false;
	        
	        
	        // Objects with the same key from different databases differ.
	        if (bo.getDBId() == this.getDBId())
	        return true;
	        else
	        return false;
	
	    }
	    catch (Exception e) {
	        // Checked exceptions from the getters surface as RuntimeException.
	        throw new RuntimeException(e.getMessage());
	    }
	}
	
	
	/**
	 * Same as set(bean).
	 */
	public void update(ECColumnValueDataBean bean) throws Exception {
		set(bean);
	}

	
	public void set(ECColumnValueDataBean bean) throws Exception {
		// preSet runs first so an inactive transaction is reported before any field changes and
		// the old values are captured.
		preSet();
		final boolean pre = holdUpdate;
		try {
			// With holdUpdate set each setter only marks dirty, except that key setters reach
			// assureStorage, which can still insert an unstored row partway through.
			holdUpdate = true;
			setDescription(bean.getDescription());
			setStart(bean.getStart());
			setUntil(bean.getUntil());
			setCode(bean.getCode());
			setEnvironment(bean.getEnvironment());
			setColumndefinition(bean.getColumndefinition());
			setUnit(bean.getUnit());
			setProjectleader(bean.getProjectleader());
			setTimestamp(bean.getTimestamp());
			setVisitRegistration(bean.getVisitRegistration());
			setExpenses(bean.getExpenses());
			setVatpercentage(bean.getVatpercentage());
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			// The previous hold state is restored even when a setter throws.
			holdUpdate = pre;
		}
		// One save covers all the fields set above.
		autoUpdate();
	}
	
	public void save() throws Exception {
        // Saving a deleted object throws.
        if (deleted)
        throw new InvalidStateException(-1,"ECColumnValue is deleted!");

        // Unstored objects are inserted, stored dirty ones updated, and stored clean ones are left
        // alone.
        if (!stored)
        insert();
        else if (dirty)
        update();

        // Cleared after any successful save, so a later change can defer again.
        updateDefered = false;
	}
	
	
	/**
	 * Optimistic update: the row is updated only if every column still equals the DB image; zero
	 * affected rows means someone else changed or removed it.
	 */
	private void update() throws Exception {
		ConnectionProvider provider = getConnectionProvider();
	    DBMapping mapping = provider.getDBMapping();

		DBConnection dbc;
		// Inside a transaction the connection comes from the transaction for this object,
		// otherwise from the provider's pool.
		if (provider instanceof AtomicDBTransaction)
		dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		else
		dbc = provider.getConnection();
		
		// The image is the WHERE side; it holds the values captured by preSet, not the edited
		// fields.
		DBImage image = currentDBImage;
		StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECColumnValue.save");
		try {

			// Prepared statements are cached on the connection under a fixed key, so the SQL text
			// is built only when this connection has none yet.
			PreparedStatement prep = dbc.getPreparedStatement( key.toString() );			
			if (prep == null) {
			prep = dbc.getPreparedStatement(key.toString(), " UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + pmd.getFieldName("description",provider) + " = ?" + " , " + pmd.getFieldName("start",provider) + " = ?" + " , " + pmd.getFieldName("until",provider) + " = ?" + " , " + pmd.getFieldName("code",provider) + " = ?" + " , " + pmd.getFieldName("environment",provider) + " = ?" + " , " + pmd.getFieldName("columndefinition",provider) + " = ?" + " , " + pmd.getFieldName("unit",provider) + " = ?" + " , " + pmd.getFieldName("projectleader",provider) + " = ?" + " , " + pmd.getFieldName("timestamp",provider) + " = ?" + " , " + pmd.getFieldName("visitRegistration",provider) + " = ?" + " , " + pmd.getFieldName("expenses",provider) + " = ?" + " , " + pmd.getFieldName("vatpercentage",provider) + " = ? "  + " WHERE " + pmd.getFieldName("description",provider) + " = ? " + " AND  " + pmd.getFieldName("start",provider) + " = ? " + " AND  " + pmd.getFieldName("until",provider) + " = ? " + " AND  " + pmd.getFieldName("code",provider) + " = ? " + " AND  " + pmd.getFieldName("environment",provider) + " = ? " + " AND  " + pmd.getFieldName("columndefinition",provider) + " = ? " + " AND  " + pmd.getFieldName("unit",provider) + " = ? " + " AND  " + pmd.getFieldName("projectleader",provider) + " = ? " + " AND  " + pmd.getFieldName("timestamp",provider) + " = ? " + " AND  " + pmd.getFieldName("visitRegistration",provider) + " = ? " + " AND  " + pmd.getFieldName("expenses",provider) + " = ? " + " AND  " + pmd.getFieldName("vatpercentage",provider) + " = ? " );
			}
			
			// Parameters 1 to 12 are the new values in SET order; 13 to 24 are the image values in
			// WHERE order, and both orders must match the SQL text.
			int parmIndex = 1;
			
			prep.setObject(parmIndex++, description    ,mapping.getJDBCTypeFor("String"));
			
			prep.setObject(parmIndex++, start    ,mapping.getJDBCTypeFor("Date"));
			
			prep.setObject(parmIndex++, until    ,mapping.getJDBCTypeFor("Date"));
			
			prep.setObject(parmIndex++, code    ,mapping.getJDBCTypeFor("String"));
			
			prep.setObject(parmIndex++, new Integer(environment)    ,mapping.getJDBCTypeFor("int"));
			
			prep.setObject(parmIndex++, new Integer(columndefinition)    ,mapping.getJDBCTypeFor("int"));
			
			prep.setObject(parmIndex++, new Integer(unit)    ,mapping.getJDBCTypeFor("int"));
			
			prep.setObject(parmIndex++, new Integer(projectleader)    ,mapping.getJDBCTypeFor("int"));
			
			prep.setObject(parmIndex++, new Long(timestamp)    ,mapping.getJDBCTypeFor("long"));
			
			prep.setObject(parmIndex++, new Boolean(visitRegistration)    ,mapping.getJDBCTypeFor("boolean"));
			
			prep.setObject(parmIndex++, new Boolean(expenses)    ,mapping.getJDBCTypeFor("boolean"));
			
			// The trailing 2 is the scale used when binding the VAT percentage.
			prep.setObject(parmIndex++, vatpercentage    ,mapping.getJDBCTypeFor("BigDecimal"), 2);
			
			prep.setObject(parmIndex++, image.description ,mapping.getJDBCTypeFor("String"));
			
			prep.setObject(parmIndex++, image.start ,mapping.getJDBCTypeFor("Date"));
			
			prep.setObject(parmIndex++, image.until ,mapping.getJDBCTypeFor("Date"));
			
			prep.setObject(parmIndex++, image.code ,mapping.getJDBCTypeFor("String"));
			
			prep.setObject(parmIndex++, new Integer(image.environment) ,mapping.getJDBCTypeFor("int"));
			
			prep.setObject(parmIndex++, new Integer(image.columndefinition) ,mapping.getJDBCTypeFor("int"));
			
			prep.setObject(parmIndex++, new Integer(image.unit) ,mapping.getJDBCTypeFor("int"));
			
			prep.setObject(parmIndex++, new Integer(image.projectleader) ,mapping.getJDBCTypeFor("int"));
			
			prep.setObject(parmIndex++, new Long(image.timestamp) ,mapping.getJDBCTypeFor("long"));
			
			prep.setObject(parmIndex++, new Boolean(image.visitRegistration) ,mapping.getJDBCTypeFor("boolean"));
			
			prep.setObject(parmIndex++, new Boolean(image.expenses) ,mapping.getJDBCTypeFor("boolean"));
			
			prep.setObject(parmIndex++, image.vatpercentage ,mapping.getJDBCTypeFor("BigDecimal"), 2);
			
        		
    		int n = prep.executeUpdate();
    		if (n == 0) {
				// rollback(true) puts the fields back to the transaction snapshot before
				// UpdateException is thrown.
				rollback(true);
				throw new UpdateException("ECColumnValue modified by other user!", this);
    		}
    		else {
    			// The written values become the new DB image so the next update matches this row.
    			updateDBImage();
	    		dirty = false;
	    		stored = true;
				// A successful update joins the transaction once so commit or rollback reach this
				// object.
				if (provider instanceof AtomicDBTransaction &&!participatingInTransaction) {
					((AtomicDBTransaction)provider).addListener(this);
					participatingInTransaction = true;
				}        
    		}

		}
		catch (Exception e) {
			// JSQL exceptions such as UpdateException are rethrown without logging; others are
			// logged first.
			if (!(e instanceof JSQLException))
			Log.error(e.getMessage());
			throw e;
		}
		finally {
			// The connection is returned on every path.
			provider.returnConnection(dbc);
		}
	}
	
	private void insert() throws Exception {
		ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction)
		dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		else
		dbc = provider.getConnection();
		
		// stored is already true while the insert runs, so any assureStorage reached meanwhile
		// does not start a second insert.
		stored = true;
		try {

			// The insert statement is cached on the connection under its own key.
			PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECColumnValue.insert");			
			if (prep == null) {
				prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECColumnValue.insert","INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) + " ( " + pmd.getFieldName("description",provider) + ", " + pmd.getFieldName("start",provider) + ", " + pmd.getFieldName("until",provider) + ", " + pmd.getFieldName("code",provider) + ", " + pmd.getFieldName("environment",provider) + ", " + pmd.getFieldName("columndefinition",provider) + ", " + pmd.getFieldName("unit",provider) + ", " + pmd.getFieldName("projectleader",provider) + ", " + pmd.getFieldName("timestamp",provider) + ", " + pmd.getFieldName("visitRegistration",provider) + ", " + pmd.getFieldName("expenses",provider) + ", " + pmd.getFieldName("vatpercentage",provider) + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?)" );
			}
			
			prep.setObject(1, description,mapping.getJDBCTypeFor("String"));
			
			prep.setObject(2, start,mapping.getJDBCTypeFor("Date"));
			
			prep.setObject(3, until,mapping.getJDBCTypeFor("Date"));
			
			prep.setObject(4, code,mapping.getJDBCTypeFor("String"));
			
			prep.setObject(5, new Integer(environment),mapping.getJDBCTypeFor("int"));
			
			prep.setObject(6, new Integer(columndefinition),mapping.getJDBCTypeFor("int"));
			
			prep.setObject(7, new Integer(unit),mapping.getJDBCTypeFor("int"));
			
			prep.setObject(8, new Integer(projectleader),mapping.getJDBCTypeFor("int"));
			
			prep.setObject(9, new Long(timestamp),mapping.getJDBCTypeFor("long"));
			
			prep.setObject(10, new Boolean(visitRegistration),mapping.getJDBCTypeFor("boolean"));
			
			prep.setObject(11, new Boolean(expenses),mapping.getJDBCTypeFor("boolean"));
			
			// VAT percentage is bound with scale 2, as in update.
			prep.setObject(12, vatpercentage,mapping.getJDBCTypeFor("BigDecimal"), 2);
			
				
			prep.executeUpdate();

			// stored is briefly false so the first transaction snapshot records the object as
			// unstored; a rollback then sets stored back to false and removes it from the cache,
			// and the next save inserts again.
			stored = false;
			updateDBImage();
			stored = true;
			dirty = false;
			// The new object is registered with the persistence manager's cache.
			DBPersistenceManager.cache(this);
			// Joins the transaction once so commit and rollback reach this object.
			if (provider instanceof AtomicDBTransaction&&!participatingInTransaction) {
				((AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction = true;
			}
			
		}
		catch (CreateException e) {
			// A failed insert leaves the object unstored so a later save retries the insert.
			stored = false;
			throw e;
		}
		catch (Exception e) {
			// Other failures are logged, then the object is marked unstored and the exception
			// rethrown.
			stored = false;
			Log.error(e.getMessage());
			throw e;
		}
		finally {
			// The connection is returned on every path.
			provider.returnConnection(dbc);
		}
	}

	
	public void preSet() throws Exception {
	    // Constructors skip validation and image capture.
	    if (underConstruction)
	    return;

	    // Throws before anything changes if the provider is a transaction that has not been
	    // started.
	    validateProvider();
	    
	    // The DB image is captured once, at the first modification of a stored object. The
	    // optimistic WHERE in update() then compares against the values as loaded, not the edited
	    // ones. loadData refreshes an existing image, so after a refresh the WHERE uses the new
	    // values.
	    if (currentDBImage == null && stored)
	    updateDBImage();
	    
        // dirty is set even if the caller then assigns nothing.
        dirty = true;
	}
	
	
	private void validateProvider() throws Exception {
		// Without an AtomicDBTransaction provider nothing is checked.
		ConnectionProvider provider = getConnectionProvider();	    
	    if (provider instanceof AtomicDBTransaction && !((AtomicDBTransaction)provider).isActive())
		throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
	}
	
	protected void updateTransactionImage() throws Exception {
		// Takes the snapshot only if none exists yet.
		updateTransactionImage(false);
	}
	
	
	/**
	 * Reads currentDBImage, so it must run after updateDBImage has created it; with forse true the
	 * snapshot is overwritten, as commit does.
	 */
	protected void updateTransactionImage(boolean forse) throws Exception {

		ConnectionProvider provider = getConnectionProvider();
		
	    // Without an AtomicDBTransaction provider no transaction image is kept.
	    if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction) {
	        if (transactionImage == null)
	        transactionImage = new TransactionImage();
	        
	        if (transactionImage.dbImage == null)
	            transactionImage.dbImage = new DBImage();

			transactionImage.dbImage.description = currentDBImage.description;
			transactionImage.dbImage.start = currentDBImage.start;
			transactionImage.dbImage.until = currentDBImage.until;
			transactionImage.dbImage.code = currentDBImage.code;
			transactionImage.dbImage.environment = currentDBImage.environment;
			transactionImage.dbImage.columndefinition = currentDBImage.columndefinition;
			transactionImage.dbImage.unit = currentDBImage.unit;
			transactionImage.dbImage.projectleader = currentDBImage.projectleader;
			transactionImage.dbImage.timestamp = currentDBImage.timestamp;
			transactionImage.dbImage.visitRegistration = currentDBImage.visitRegistration;
			transactionImage.dbImage.expenses = currentDBImage.expenses;
			transactionImage.dbImage.vatpercentage = currentDBImage.vatpercentage;

	        
	        // The stored and deleted flags are kept with the values so rollback can restore the
	        // object's life-cycle state.
	        transactionImage.stored = stored;
	        transactionImage.deleted = deleted;
			
	    }
	}
	
	
	public void rollback(boolean includeBOFields) throws Exception {
	
        // Relation results from the abandoned transaction are discarded.
        if (relationalCache != null)
        relationalCache.clear();
	    
        updateDefered = false;
        
	    // With no snapshot only the deleted and transaction flags are reset; field values are left
	    // as they are.
	    if (transactionImage == null) {
	        deleted = false;
	        participatingInTransaction = false;
	        return;
	    }
	    
		// The DB image returns to the snapshot so the next optimistic update matches the row as it
		// was before the transaction.
		currentDBImage.description = transactionImage.dbImage.description;
		currentDBImage.start = transactionImage.dbImage.start;
		currentDBImage.until = transactionImage.dbImage.until;
		currentDBImage.code = transactionImage.dbImage.code;
		currentDBImage.environment = transactionImage.dbImage.environment;
		currentDBImage.columndefinition = transactionImage.dbImage.columndefinition;
		currentDBImage.unit = transactionImage.dbImage.unit;
		currentDBImage.projectleader = transactionImage.dbImage.projectleader;
		currentDBImage.timestamp = transactionImage.dbImage.timestamp;
		currentDBImage.visitRegistration = transactionImage.dbImage.visitRegistration;
		currentDBImage.expenses = transactionImage.dbImage.expenses;
		currentDBImage.vatpercentage = transactionImage.dbImage.vatpercentage;

	     
	  // With includeBOFields false the edited fields are kept, so only the WHERE values go back.
	  if (includeBOFields) {
			description = transactionImage.dbImage.description;
			start = transactionImage.dbImage.start;
			until = transactionImage.dbImage.until;
			code = transactionImage.dbImage.code;
			environment = transactionImage.dbImage.environment;
			columndefinition = transactionImage.dbImage.columndefinition;
			unit = transactionImage.dbImage.unit;
			projectleader = transactionImage.dbImage.projectleader;
			timestamp = transactionImage.dbImage.timestamp;
			visitRegistration = transactionImage.dbImage.visitRegistration;
			expenses = transactionImage.dbImage.expenses;
			vatpercentage = transactionImage.dbImage.vatpercentage;

	  }	
	    
	    stored = transactionImage.stored;
	    deleted = transactionImage.deleted;
	    
	    participatingInTransaction = false;
	    
	    // An object whose insert is rolled back leaves the persistence manager's cache.
	    if (!stored)
	    DBPersistenceManager.removeFromCache(this);
		
	}	
	
	public void commit() throws Exception {
	    
	    if (deleted)
	    DBPersistenceManager.removeFromCache(this);
		else
		updateTransactionImage(true);
	    // After commit the object is out of the transaction and may register again in the next
	    // one.
	    participatingInTransaction = false;
	    updateDefered = false;
	}

	
	public PersistenceMetaData getPersistenceMetaData() {
		// Returns the shared metadata instance.
		return pmd;
	}
	
	
	public boolean isDeleted() {
		return deleted;
	}
	
	
	/**
	 * Delegates to the database data; equals and hashCode depend on this id.
	 */
	public int getDBId() {
		
		return dbd.getDBId();
	}
	
	
	public DBData getDBData() {
		return dbd;
	}
	

    protected boolean deferUpdate() throws Exception {
        // With deferral switched off in the configuration, autoUpdate always saves immediately.
        if (!deferUpdates)
        return false;

        // Registers with the transaction only once; later calls just report the flag.
        if (!updateDefered) {
	        ConnectionProvider provider = getConnectionProvider();
	        // Without an AtomicDBTransaction provider nothing is deferred and false is returned.
	        if (provider instanceof AtomicDBTransaction) {
	            ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
	            updateDefered = true;
	        }
        }
        return updateDefered;
    }
    
    
    protected boolean isCachedRelation(String relation) {
        // Uses containsKey, so a relation cached with a null value still counts as cached.
        return relationalCache == null ? false : relationalCache.containsKey(relation);
    }
    
    public Object addCachedRelationObject(String relation, Object object) {
        // With relation caching off the object is returned without being stored.
        if (!cacheRelations)
        return object;
        
        if (relationalCache == null)
        relationalCache = new HashMap();
        
        // Lists of type ArrayListImpl are fixated before being cached.
        if (object instanceof ArrayListImpl)
        ((ArrayListImpl) object).fixate();

        relationalCache.put(relation,object);
        return object;
    }
    
    
    /**
     * Deleted business objects are hidden: a cached deleted object comes back as null and deleted
     * list members are left out.
     */
    protected Object getCachedRelationObject(String relation) {
        if (relationalCache == null)
        return null;
        Object o = relationalCache.get(relation);
        if (o instanceof BusinessObject_Impl)
        return ((BusinessObject_Impl)o).isDeleted() ? null : o;
        else if (o instanceof ArrayListImpl) {

	        // Works on a base copy, so the cached list itself is not changed.
	        ArrayList list = ((ArrayListImpl) o).getBaseCopy();
            for (int x = 0; x < list.size(); x++)
                if (((BusinessObject_Impl)list.get(x)).isDeleted())
                list.remove(x--);
                // Only the if belongs to the loop; this return runs after the loop has finished.
                return  list;
        }
        else
        return o;
 
    }
    
    public void clearCachedRelation(String relation) {
        // Removing a missing relation is harmless.
        if (relationalCache != null)
        relationalCache.remove(relation);
    }
    

    /**
     * Holds the column values as last read from or written to the database; update's WHERE and the
     * transaction snapshot are both built from it.
     */
    private static final class DBImage implements Serializable {
private String description;
private Date start;
private Date until;
private String code;
private int environment;
private int columndefinition;
private int unit;
private int projectleader;
private long timestamp;
private boolean visitRegistration;
private boolean expenses;
private BigDecimal vatpercentage;

    }

	
    /**
     * Snapshot taken at the first DB image of a transaction and refreshed on commit; rollback
     * copies it back.
     */
    private static final class TransactionImage implements Serializable  {
        private DBImage dbImage;
        boolean stored;
        boolean deleted;
    }
    

    @Override
	public void setValue( String key, long value ) throws Exception {
    	// The attributes manager comes from its factory, not from this object's dbd.
    	ECColumnValueAttributesManager manager = ECColumnValueAttributesManagerFactory.getInstance();
    	
    	// The attribute key combines this row's key fields with the given key string.
    	ECColumnValueAttributesPK attrPK = createPK( key );
    	// when value is 0, just delete the entry
    	if ( value == 0 ) {
    		try {
    			manager.removeByPrimaryKey( attrPK );
    		}
    		catch ( RemoveException e ) {
    		}
    	}
    	else {
    		// Any other value creates the entry if needed and sets its numeric value.
    		ECColumnValueAttributes attr = manager.findOrCreate( attrPK );
    		attr.setValueNum( value );
    	}
	}

	@Override
	public long getValueNum( String key ) throws Exception {
    	// A missing entry reads as 0, the same value setValue uses to remove it.
    	try {
    		ECColumnValueAttributes attr = ECColumnValueAttributesManagerFactory.getInstance().findByPrimaryKey( createPK( key ) );
    		return attr.getValueNum();
    	}
    	catch ( FinderException fe ) {
    		return 0;
    	}
	}
    
    @Override
	public void setValue( String key, String value ) throws Exception {
    	ECColumnValueAttributesManager manager = ECColumnValueAttributesManagerFactory.getInstance();
    	
    	ECColumnValueAttributesPK attrPK = createPK( key );
    	// Values are trimmed before use, so "  x " is stored as "x"; null or blank text removes
    	// the entry.
    	if ( value != null && value.trim().length() != 0 ) {
    		ECColumnValueAttributes attr = manager.findOrCreate( attrPK );
    		attr.setValueString( value.trim() );
    	}
    	else {
    		try {
    			// Removing an entry that does not exist is ignored.
    			manager.removeByPrimaryKey( attrPK );
    		}
    		catch ( RemoveException e ) {
    		}
    	}
	}
    
	@Override
	public String getValueString( String key ) throws Exception {
    	try {
    		// A missing entry reads as "", matching the removal of blank values in setValue.
    		ECColumnValueAttributes attr = ECColumnValueAttributesManagerFactory.getInstance().findByPrimaryKey( createPK( key ) );
    		return attr.getValueString();
    	}
    	catch ( FinderException fe ) {
    		return "";
    	}
	}
    
	/**
	 * Uses the fields directly, not the key getters, so attribute access never triggers
	 * assureStorage or an insert.
	 */
	private ECColumnValueAttributesPK createPK( String key ) throws Exception {
		ECColumnValueAttributesPK attrPK = new ECColumnValueAttributesPK();
		attrPK.setEnvironment( environment );
		attrPK.setColdef( columndefinition );
		attrPK.setCode( code );
		attrPK.setKeyValue( key );

		return attrPK;
	}
}
