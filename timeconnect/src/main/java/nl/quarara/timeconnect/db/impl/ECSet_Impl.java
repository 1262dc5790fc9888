/*
 * Represents one row of a set table keyed by environment and number, with a date and a reserve
 * string, and keeps it in step with the database through the connection provider that its DBData
 * selects. Setters first call preSet, which snapshots the last-known database values into a
 * DBImage, then autoUpdate, which saves at once unless the object is under construction, updates
 * are held, or updates are deferred to the transaction. save inserts an unsaved row; otherwise it
 * runs an UPDATE whose WHERE clause matches every old column value, so a concurrent change hits
 * zero rows and raises UpdateException. Inside an AtomicDBTransaction the object registers as a
 * listener and keeps a TransactionImage, which rollback restores and commit refreshes. Relation
 * accessors bind this row's key into a Query, delegate to the related managers, and cache some
 * results in relationalCache.
 */
package nl.quarara.timeconnect.db.impl;

import java.io.Serializable;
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
import nl.quarara.jsql.exception.UpdateException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.impl.QueryImplementation;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.timeconnect.db.ECColumnDefinitionSet;
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.timeconnect.db.ECRelationColumnDefinition;
import nl.quarara.timeconnect.db.ECSet;
import nl.quarara.timeconnect.db.ECSetDataBean;
import nl.quarara.timeconnect.db.ECSetPK;
import nl.quarara.timeconnect.db.ECTransaction;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Implements DBTransactionListener so that delete, insert and update can register this object with
 * an AtomicDBTransaction provider through addListener.
 */
public class ECSet_Impl implements ECSet, BusinessObject_Impl, DBTransactionListener {
       
    /**
     * Application name used only by the no-argument constructor to pick the default DBData.
     */
    private static final String APPLICATION =  "tc";

    /**
     * Maps the logical attribute names to the table and column names of each provider; loadData,
     * insert and update build their SQL and column lookups from it.
     */
    private static final PersistenceMetaData pmd = PersistenceMetaDataECSet.getInstance();
    
    /**
     * Writes the key attributes into child objects by attribute name in the add methods.
     */
    private static final AttributeAccessor generalAccessor = new AttributeAccessor();
    
    protected static final boolean verbose = Log.debug();

    /**
     * Builds the empty "data" documents that the document accessors return for unsaved objects.
     */
    protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();

    protected static final boolean autoUpdate = true;

    /**
     * When false, addCachedRelationObject stores nothing, so every relation lookup goes back to
     * the managers.
     */
    protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
    
    /**
     * Enables deferUpdate, which lets a transaction collect changes instead of each setter saving
     * at once.
     */
    protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

    /**
     * True once this object is registered with the transaction as deferred. save, commit, rollback
     * and a transactional delete clear it, and while it is set assureStorage does not force an
     * insert.
     */
    protected boolean updateDefered;
    
    /**
     * While true, autoUpdate marks the object dirty but does not save; set() uses it so that four
     * field changes cost one write.
     */
    protected boolean holdUpdate;
    
    /**
     * Set whenever a field is about to change; save runs an UPDATE for a stored object only while
     * this is true.
     */
    protected boolean dirty;

    /**
     * True once the row exists. insert sets it before running the statement and clears it again on
     * failure.
     */
    protected boolean stored;

    /**
     * Once set, autoUpdate and save throw InvalidStateException, and a second delete does nothing.
     */
    protected boolean deleted;

    /**
     * While true, preSet and autoUpdate return at once, so constructors can assign fields through
     * the setters without touching the database.
     */
    protected boolean underConstruction;
   
    /**
     * Ensures the listener is added only once per transaction; commit and rollback reset it.
     */
    protected boolean participatingInTransaction;

    /**
     * Cached hash value; zero means it has not been computed yet.
     */
    protected int hashCode;

    /**
     * Maps relation names such as "sets" or "ECColumnDefinitionSetCollection" to their results. It
     * is created on the first store, set to null by refreshData, cleared by rollback, and not
     * serialized.
     */
    protected transient HashMap relationalCache;

    /**
     * Column values and stored/deleted flags as first recorded within the current transaction;
     * rollback restores from here.
     */
    private TransactionImage transactionImage;

    /**
     * Column values believed to be in the database. update binds them in its WHERE clause and then
     * overwrites them with the new values after a successful write.
     */
    private DBImage currentDBImage;

    /**
     * Selects the database and connection provider and supplies the dbId used by equals and
     * hashCode.
     */
    protected DBData dbd;

    // Attributes
    protected int environment;

    // Attributes
    protected int number;

    // Attributes
    protected java.sql.Date date;

    // Attributes
    protected java.lang.String reserve;


    /**
     * Uses the default DBData of the "tc" application.
     */
    protected ECSet_Impl() throws Exception {
        this(DBData.getDefaultDBData(APPLICATION));
    }

    /**
     * Leaves the fields at their defaults and the object unsaved; nothing is written until a save,
     * a setter outside construction, or a key getter via assureStorage.
     */
    protected ECSet_Impl(DBData _dbd) throws Exception {
        dbd =_dbd;
        initializeTheImplementationClass();
    }


    /**
     * underConstruction keeps the setters from saving or snapshotting, and the finally block
     * clears it even on failure, so later setter calls write normally.
     */
    protected ECSet_Impl(DBData _dbd, 
  int _environment,
  int _number
)throws Exception {
        dbd =_dbd;
        initializeTheImplementationClass();
        try {
            underConstruction = true;
            setEnvironment(_environment);
            setNumber(_number);
        }
        finally {
            underConstruction = false;
        }
    }


    protected ECSet_Impl( DBData _dbd, ECSetDataBean bean) throws Exception {
    	dbd = _dbd;
    	// Only the exact ECSetDataBean class is accepted; a subclass is rejected before any field
    	// is assigned.
    	if (!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECSetDataBean")) {
    		throw new IllegalArgumentException("JSQL: Tried to instantiate ECSet with "+bean.getClass().getName()+"!! Use "+"nl.quarara.timeconnect.db.ECSetDataBean"+" instead !");
    	}
        initializeTheImplementationClass();
        try {
            underConstruction = true;
            // Null date and reserve in the bean become the 0001-01-01 and empty-string defaults
            // through the setters.
            setEnvironment(bean.getEnvironment());
            setNumber(bean.getNumber());
            setDate(bean.getDate());
            setReserve(bean.getReserve());
        }
        finally {
            underConstruction = false;
        }
    }


    /**
     * The ResultSet must already be positioned on a row. The object counts as stored and not
     * dirty, and currentDBImage stays null until the first preSet snapshots the loaded values.
     */
    public ECSet_Impl( DBData _dbd, ResultSet rs) throws Exception {
        dbd =_dbd;
        loadData(rs);
        stored = true;
    }


    public void loadData(ResultSet rs) throws Exception {
        // Resets every field to its default before reading, so no value from earlier state
        // survives a reload.
        initializeTheImplementationClass();

        ConnectionProvider provider = getConnectionProvider();
        
        environment = rs.getInt(pmd.getFieldName("environment", provider));
        number = rs.getInt(pmd.getFieldName("number", provider));
        date = rs.getDate(pmd.getFieldName("date", provider));
        reserve = rs.getString(pmd.getFieldName("reserve", provider));


        // An existing image is brought up to the values just read. Without one, the next preSet
        // takes a fresh snapshot.
        if (currentDBImage != null) {
            currentDBImage.environment = environment;
            currentDBImage.number = number;
            currentDBImage.date = date;
            currentDBImage.reserve = reserve;
        }
    }

    protected ConnectionProvider getConnectionProvider() throws Exception {
		// Resolved anew on every call, so a transaction provider in effect for this DBData applies
		// to each operation.
		return DBPersistenceManager.getConnectionProvider(dbd);
    }

    // pk Attribute
    public Object getPrimaryKey() throws Exception{
        // Built through the key getters, so calling this on an unsaved object first runs its lazy
        // insert through assureStorage.
        ECSetPK key=new ECSetPK();
        key.setEnvironment(getEnvironment());
        key.setNumber(getNumber());
        return key;
    }


    public int getEnvironment() throws Exception { 
        // On an unsaved, non-deferred object outside construction this inserts the row before the
        // key is handed out, so a key getter can write to the database.
        assureStorage();

        return environment;
    }

    public int getNumber() throws Exception { 
        // Same lazy insert as getEnvironment.
        assureStorage();

        return number;
    }

    public java.util.Date getDate() throws Exception { 
        // Returns a copy so callers cannot change the stored value; null only when the column was
        // NULL at load time, since setDate never stores null.
        return (date==null) ? null : new java.util.Date(date.getTime());
    }

    public java.lang.String getReserve() throws Exception { 
        // Unlike the key getters, this does not trigger a lazy insert.
        return reserve;
    }


    /**
     * Returns the first child whose environment and setNumber columns match this key. The caller's
     * query is cast to QueryImplementation and modified in place, receiving the parameters and
     * relation filter, so reusing it afterwards keeps this filter.
     */
    public ECColumnDefinitionSet getECColumnDefinitionSetObject(Query query) throws Exception {
        if (!stored) {
        	// Nobody can be referencing, not yet stored, return always null;
        	return null; 
        } 
        
        // The ?name placeholders are filled from the setParameter calls below with this object's
        // environment and number.
        String relationFilter = "environment = ?environment AND setNumber = ?setNumber";
                
		if (query == null) {
			query = QueryFactory.create();
		} 
        
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("setNumber", getNumber());
		queryImpl.setRelationFilter(relationFilter);
        
        return ECColumnDefinitionSetManager_Impl.getInstance(dbd).getFirstObject(query);
	}


	/**
	 * Only the unfiltered (null query) result is cached, because a caller's query can narrow the
	 * set. The cache is checked before the stored test, so a cached list is returned even for an
	 * unsaved object.
	 */
	public Collection getECColumnDefinitionSetCollection(Query query) throws Exception {
        boolean nullQuery = (query == null) ? true : false;
        if (nullQuery && isCachedRelation("ECColumnDefinitionSetCollection")) {
            return (Collection) getCachedRelationObject("ECColumnDefinitionSetCollection");
        }
        if (!stored) {
        	// Nobody can be referencing, not yet stored, return always empty collection;
        	return new ArrayList(); 
        } 
        
        String relationFilter =  "environment = ?environment AND setNumber = ?setNumber";
                
		if (query == null) {
			query = QueryFactory.create();
		} 
        
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("setNumber", getNumber());
		queryImpl.setRelationFilter(relationFilter);
        
        if (nullQuery) {
            // The fresh result is cached under the relation name; addECColumnDefinitionSet and
            // removeECColumnDefinitionSet clear that entry so the next unfiltered call reloads.
            return (Collection) addCachedRelationObject("ECColumnDefinitionSetCollection", ECColumnDefinitionSetManager_Impl.getInstance(dbd).getCollection(query));
        }
        return                 ECColumnDefinitionSetManager_Impl.getInstance(dbd).getCollection(query);
	}


	/**
	 * For an unsaved object, returns a new document with an empty root element "data" instead of
	 * querying.
	 */
	public Document getECColumnDefinitionSetDocument(Query query) throws Exception {
        if (!stored) {
        	// Nobody can be referencing, not yet stored, return always an empty document;
            return domImplementation.createDocument("", "data", null);
        } 
        
        String relationFilter = "environment = ?environment AND setNumber = ?setNumber";
                
		if (query == null) {
			query = QueryFactory.create();
		} 
        
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("setNumber", getNumber());
		queryImpl.setRelationFilter(relationFilter);
        
        return ECColumnDefinitionSetManager_Impl.getInstance(dbd).getDocument(query);
	}


	/**
	 * The empty fragment comes from a throwaway "data" document.
	 */
	public DocumentFragment getECColumnDefinitionSetDocumentFragment(Query query) throws Exception {
        if (!stored) {
        	// Nobody can be referencing, not yet stored, return always an empty fragment;
            return domImplementation.createDocument("", "data", null).createDocumentFragment();
        } 
        
        String relationFilter = "environment = ?environment AND setNumber = ?setNumber";
                
		if (query == null) {
			query = QueryFactory.create();
		} 
        
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("setNumber", getNumber());
		queryImpl.setRelationFilter(relationFilter);
        
        return ECColumnDefinitionSetManager_Impl.getInstance(dbd).getDocumentFragment(query);
	}


	/**
	 * Returns one list entry per matching child as produced by the manager, or an empty list when
	 * unsaved.
	 */
	public ArrayList getECColumnDefinitionSetDocumentFragmentArrayList(Query query) throws Exception {
        if (!stored) {
        	// Nobody can be referencing, not yet stored, return always empty collection;
        	return new ArrayList(); 
        } 
        
        String relationFilter = "environment = ?environment AND setNumber = ?setNumber";
                
		if (query == null) {
			query = QueryFactory.create();
		} 
        
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("setNumber", getNumber());
		queryImpl.setRelationFilter(relationFilter);
        
        return ECColumnDefinitionSetManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
	}


	/**
	 * Same key binding as the column definition set accessors, but against the relation column
	 * definition manager.
	 */
	public ECRelationColumnDefinition getECRelationColumnDefinitionObject(Query query) throws Exception {
        if (!stored) {
        	// Nobody can be referencing, not yet stored, return always null;
        	return null; 
        } 
        
        String relationFilter = "environment = ?environment AND setNumber = ?setNumber";
                
		if (query == null) {
			query = QueryFactory.create();
		} 
        
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("setNumber", getNumber());
		queryImpl.setRelationFilter(relationFilter);
        
        return ECRelationColumnDefinitionManager_Impl.getInstance(dbd).getFirstObject(query);
	}


	/**
	 * Caches the unfiltered result under "ECRelationColumnDefinitionCollection", the key that the
	 * add and remove methods for this relation clear.
	 */
	public Collection getECRelationColumnDefinitionCollection(Query query) throws Exception {
        boolean nullQuery = (query == null) ? true : false;
        if (nullQuery && isCachedRelation("ECRelationColumnDefinitionCollection")) {
            return (Collection) getCachedRelationObject("ECRelationColumnDefinitionCollection");
        }
        if (!stored) {
        	// Nobody can be referencing, not yet stored, return always empty collection;
        	return new ArrayList(); 
        } 
        
        String relationFilter =  "environment = ?environment AND setNumber = ?setNumber";
                
		if (query == null) {
			query = QueryFactory.create();
		} 
        
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("setNumber", getNumber());
		queryImpl.setRelationFilter(relationFilter);
        
        if (nullQuery) {
            // Stores the fresh unfiltered result so repeated calls without a query skip the
            // manager.
            return (Collection) addCachedRelationObject("ECRelationColumnDefinitionCollection", ECRelationColumnDefinitionManager_Impl.getInstance(dbd).getCollection(query));
        }
        return                 ECRelationColumnDefinitionManager_Impl.getInstance(dbd).getCollection(query);
	}


	/**
	 * Empty "data" document for unsaved objects; otherwise the manager's document for the matching
	 * relation column definitions.
	 */
	public Document getECRelationColumnDefinitionDocument(Query query) throws Exception {
        if (!stored) {
        	// Nobody can be referencing, not yet stored, return always an empty document;
            return domImplementation.createDocument("", "data", null);
        } 
        
        String relationFilter = "environment = ?environment AND setNumber = ?setNumber";
                
		if (query == null) {
			query = QueryFactory.create();
		} 
        
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("setNumber", getNumber());
		queryImpl.setRelationFilter(relationFilter);
        
        return ECRelationColumnDefinitionManager_Impl.getInstance(dbd).getDocument(query);
	}


	/**
	 * Empty fragment when unsaved, as with the column definition set accessor.
	 */
	public DocumentFragment getECRelationColumnDefinitionDocumentFragment(Query query) throws Exception {
        if (!stored) {
        	// Nobody can be referencing, not yet stored, return always an empty fragment;
            return domImplementation.createDocument("", "data", null).createDocumentFragment();
        } 
        
        String relationFilter = "environment = ?environment AND setNumber = ?setNumber";
                
		if (query == null) {
			query = QueryFactory.create();
		} 
        
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("setNumber", getNumber());
		queryImpl.setRelationFilter(relationFilter);
        
        return ECRelationColumnDefinitionManager_Impl.getInstance(dbd).getDocumentFragment(query);
	}


	/**
	 * Empty list when unsaved; otherwise one entry per matching relation column definition.
	 */
	public ArrayList getECRelationColumnDefinitionDocumentFragmentArrayList(Query query) throws Exception {
        if (!stored) {
        	// Nobody can be referencing, not yet stored, return always empty collection;
        	return new ArrayList(); 
        } 
        
        String relationFilter = "environment = ?environment AND setNumber = ?setNumber";
                
		if (query == null) {
			query = QueryFactory.create();
		} 
        
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("setNumber", getNumber());
		queryImpl.setRelationFilter(relationFilter);
        
        return ECRelationColumnDefinitionManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
	}


    /**
     * Returns the parent environment found by this set's environment value and caches it under
     * "sets". An environment of 0 is treated as having no parent, and a FinderException yields
     * null without caching, so a missing parent is looked up again next time.
     */
    public ECEnvironment getSets() throws Exception {
        if (isCachedRelation("sets")) return (ECEnvironment) getCachedRelationObject("sets");

        // getEnvironment can run the lazy insert of an unsaved object here.
        if (getEnvironment()==0) {
            return null;
        }

        try {
            return (ECEnvironment) addCachedRelationObject("sets", ((ECEnvironmentManager_Impl)ECEnvironmentManager_Impl.getInstance(dbd)).findByPrimaryKey(getEnvironment()));
        } catch (FinderException fe) {
            return null;
        }
    }


    /**
     * The owner is the environment from getSets, or null when there is none.
     */
    public BusinessObject ownedByBusinessObject() throws Exception {
        BusinessObject owningBusinessObject = null;
        if   ((owningBusinessObject = getSets()) != null) return owningBusinessObject;
        return owningBusinessObject;
    }

    /**
     * Transactions point at a set through fkSetEnvironment and fkSetNumber, so those columns are
     * bound to this key instead of environment and setNumber.
     */
    public ECTransaction getECTransactionsReferencingECSetAsECSetObject(Query query) throws Exception {
        if (!stored) {
        	// Nobody can be referencing, not yet stored, return always null;
        	return null; 
        } 
        
        String relationFilter = "fkSetEnvironment = ?fkSetEnvironment AND fkSetNumber = ?fkSetNumber";
                
		if (query == null) {
			query = QueryFactory.create();
		} 
        
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("fkSetEnvironment", getEnvironment());
		queryImpl.setParameter("fkSetNumber", getNumber());
		queryImpl.setRelationFilter(relationFilter);
        
        return ECTransactionManager_Impl.getInstance(dbd).getFirstObject(query);
	}


	/**
	 * Not cached, unlike the child collections, so every call queries the transaction manager.
	 */
	public Collection getECTransactionsReferencingECSetAsECSetCollection(Query query) throws Exception { 
        if (!stored) {
        	// Nobody can be referencing, not yet stored, return always empty collection;
        	return new ArrayList(); 
        } 
        
        String relationFilter = "fkSetEnvironment = ?fkSetEnvironment AND fkSetNumber = ?fkSetNumber";
                
		if (query == null) {
			query = QueryFactory.create();
		} 
        
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("fkSetEnvironment", getEnvironment());
		queryImpl.setParameter("fkSetNumber", getNumber());
		queryImpl.setRelationFilter(relationFilter);
        
        return ECTransactionManager_Impl.getInstance(dbd).getCollection(query);
	}


	/**
	 * Empty "data" document for unsaved objects; otherwise the manager's document for the
	 * referencing transactions.
	 */
	public Document getECTransactionsReferencingECSetAsECSetDocument(Query query) throws Exception {
        if (!stored) {
        	// Nobody can be referencing, not yet stored, return always an empty document;
            return domImplementation.createDocument("", "data", null);
        } 
        
        String relationFilter = "fkSetEnvironment = ?fkSetEnvironment AND fkSetNumber = ?fkSetNumber";
                
		if (query == null) {
			query = QueryFactory.create();
		} 
        
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("fkSetEnvironment", getEnvironment());
		queryImpl.setParameter("fkSetNumber", getNumber());
		queryImpl.setRelationFilter(relationFilter);
        
        return ECTransactionManager_Impl.getInstance(dbd).getDocument(query);
	}


	/**
	 * Empty fragment when unsaved; otherwise the manager's fragment for the referencing
	 * transactions.
	 */
	public DocumentFragment getECTransactionsReferencingECSetAsECSetDocumentFragment(Query query) throws Exception {
        if (!stored) {
        	// Nobody can be referencing, not yet stored, return always an empty fragment;
            return domImplementation.createDocument("", "data", null).createDocumentFragment();
        } 
        
        String relationFilter = "fkSetEnvironment = ?fkSetEnvironment AND fkSetNumber = ?fkSetNumber";
                
		if (query == null) {
			query = QueryFactory.create();
		} 
        
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("fkSetEnvironment", getEnvironment());
		queryImpl.setParameter("fkSetNumber", getNumber());
		queryImpl.setRelationFilter(relationFilter);
        
        return ECTransactionManager_Impl.getInstance(dbd).getDocumentFragment(query);
	}


	/**
	 * Empty list when unsaved; otherwise one entry per referencing transaction.
	 */
	public ArrayList getECTransactionsReferencingECSetAsECSetDocumentFragmentArrayList(Query query) throws Exception {
        if (!stored) {
        	// Nobody can be referencing, not yet stored, return always empty collection;
        	return new ArrayList(); 
        } 
        
        String relationFilter = "fkSetEnvironment = ?fkSetEnvironment AND fkSetNumber = ?fkSetNumber";
                
		if (query == null) {
			query = QueryFactory.create();
		} 
        
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("fkSetEnvironment", getEnvironment());
		queryImpl.setParameter("fkSetNumber", getNumber());
		queryImpl.setRelationFilter(relationFilter);
        
        return ECTransactionManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
	}


	/**
	 * Only referencing transactions are counted; the result is a new list, so changing it does not
	 * affect the manager's collection.
	 */
	public java.util.Collection referencedByBusinessObjects() throws Exception { 
		java.util.ArrayList list = new java.util.ArrayList();
		list.addAll(getECTransactionsReferencingECSetAsECSetCollection(null));
		return list;
	}


    public void setEnvironment( int _environment) throws Exception {
    	// An equal value returns early without marking the object dirty. On an unsaved object
    	// outside construction, the getEnvironment call here runs the lazy insert first (unless
    	// deferred), so the row is written with the old key and then updated. The cached hashCode
    	// does not follow a key change.
    	if (_environment==getEnvironment()) return;
        preSet();
        environment = _environment;
        autoUpdate();
    }

    public void setNumber( int _number) throws Exception {
    	// Same lazy-insert and early-return behaviour as setEnvironment.
    	if (_number==getNumber()) return;
        preSet();
        number = _number;
        autoUpdate();
    }

    public void setDate( java.util.Date _date) throws Exception {
    	// Null is stored as the 0001-01-01 default, so null and that default compare equal and
    	// date is never null after a setter.
    	if (_date==null) _date=java.sql.Date.valueOf("0001-01-01");
    	if (_date.equals(getDate())) return;
        preSet();
        // Copied into a new java.sql.Date so later changes to the caller's object do not reach
        // this field.
        date =  (_date==null) ? null : new Date(_date.getTime());
        autoUpdate();
    }

    public void setReserve( java.lang.String _reserve) throws Exception {
    	// Null becomes the empty string, matching the default from
    	// initializeTheImplementationClass.
    	if (_reserve==null) _reserve="";
    	if (_reserve.equals(getReserve())) return;
        preSet();
        reserve = _reserve;
        autoUpdate();
    }


    public void addECColumnDefinitionSet(Collection collection) throws Exception {
        // Each element is processed and saved in turn, so a failure part-way leaves the earlier
        // elements attached; a non-ECColumnDefinitionSet element raises ClassCastException.
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            addECColumnDefinitionSet( (ECColumnDefinitionSet) it.next());
        }
    }


    /**
     * Makes sure this set is stored, then snapshots the child with preSet, copies this key into
     * its environment and setNumber, saves it, and caches this set on the child as "eCSet". The
     * collection cache is cleared even for a null argument.
     */
    public void addECColumnDefinitionSet(ECColumnDefinitionSet object) throws Exception {
        if (object != null) {
			if (!PersistenceMetaDataECColumnDefinitionSet.getInstance().isPersistable(object)) {
				throw new Exception("Tried to attach to a ECSet an ECColumnDefinitionSet that is not valid implementation class!!");
        	}

            // The set row must exist before children point at it, so the lazy insert runs here.
            assureStorage();
            ((BusinessObject) object).preSet();
            generalAccessor.setAttribute(object, "environment", getEnvironment());
            generalAccessor.setAttribute(object, "setNumber", getNumber());
            ((BusinessObject_Impl) object).save();
            ((BusinessObject_Impl) object).addCachedRelationObject("eCSet", this);
        }
        clearCachedRelation("ECColumnDefinitionSetCollection");            
    }


    /**
     * Processes elements one by one like the column definition set variant; earlier elements stay
     * attached if a later one fails.
     */
    public void addECRelationColumnDefinition(Collection collection) throws Exception {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            addECRelationColumnDefinition( (ECRelationColumnDefinition) it.next());
        }
    }


    /**
     * Same steps as addECColumnDefinitionSet; the child caches this set under "relations".
     */
    public void addECRelationColumnDefinition(ECRelationColumnDefinition object) throws Exception {
        if (object != null) {
			if (!PersistenceMetaDataECRelationColumnDefinition.getInstance().isPersistable(object)) {
				throw new Exception("Tried to attach to a ECSet an ECRelationColumnDefinition that is not valid implementation class!!");
        	}

            assureStorage();
            ((BusinessObject) object).preSet();
            generalAccessor.setAttribute(object, "environment", getEnvironment());
            generalAccessor.setAttribute(object, "setNumber", getNumber());
            ((BusinessObject_Impl) object).save();
            ((BusinessObject_Impl) object).addCachedRelationObject("relations", this);
        }
        clearCachedRelation("ECRelationColumnDefinitionCollection");            
    }


    /**
     * Deletes each element in turn; a failure leaves the earlier elements already deleted.
     */
    public void removeECColumnDefinitionSet(Collection collection) throws Exception {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            removeECColumnDefinitionSet( (ECColumnDefinitionSet) it.next());
        }
    }


    /**
     * Removal deletes the child row rather than detaching it, then drops the cached collection
     * here and the child's cached back-reference.
     */
    public void removeECColumnDefinitionSet(ECColumnDefinitionSet object) throws Exception {
        if (object != null) {
            ((BusinessObject) object).delete();
            clearCachedRelation("ECColumnDefinitionSetCollection");
            ((BusinessObject_Impl) object).clearCachedRelation("eCSet");
        }
    }


    /**
     * Deletes each element in turn, stopping at the first failure.
     */
    public void removeECRelationColumnDefinition(Collection collection) throws Exception {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            removeECRelationColumnDefinition( (ECRelationColumnDefinition) it.next());
        }
    }


    /**
     * Deletes the child row and clears both cache sides, as removeECColumnDefinitionSet does.
     */
    public void removeECRelationColumnDefinition(ECRelationColumnDefinition object) throws Exception {
        if (object != null) {
            ((BusinessObject) object).delete();
            clearCachedRelation("ECRelationColumnDefinitionCollection");
            ((BusinessObject_Impl) object).clearCachedRelation("relations");
        }
    }


    /**
     * Defaults: zero keys, the 0001-01-01 date sentinel and an empty reserve; loadData relies on
     * this reset too.
     */
    private void initializeTheImplementationClass() throws Exception {
        environment = 0;

        number = 0;

        date=java.sql.Date.valueOf("0001-01-01");

        reserve="";

     }


    /**
     * Called after each successful write so the image matches the row. The image is created on
     * first use, and the transaction image is recorded only if none exists yet.
     */
    protected void updateDBImage() throws Exception {
        if (currentDBImage == null) currentDBImage = new DBImage();
        
        currentDBImage.environment = environment;
        currentDBImage.number = number;
        currentDBImage.date = date;
        currentDBImage.reserve = reserve;

        
        updateTransactionImage();
    }


    /**
     * Marks the object dirty and saves unless updates are deferred or held. Deleted objects throw,
     * except during construction, which returns before any check.
     */
    private void autoUpdate() throws Exception {
        if (underConstruction) {
            return;
        }
        if (deleted) {
            throw new InvalidStateException("ECSet is deleted!");
        }
        dirty = true;
        // deferUpdate is evaluated first, so it registers the object with the transaction as
        // deferred even while holdUpdate is set.
        if (!deferUpdate() && !holdUpdate) {
            save();    
        }
    }

    
    // lazy save for not yet stored objects
    public void assureStorage() throws Exception {
    	// Forces an insert of an unsaved, non-deferred object even inside set(), by clearing
    	// holdUpdate for the call and then restoring its previous value.
    	if (!stored && !updateDefered) {
    		boolean pre = holdUpdate;
    		holdUpdate = false; 
    		autoUpdate();
    		holdUpdate = pre;    		
    	}
    }

    /**
     * Deleting an unsaved object only sets the flag. A stored object joins the transaction, makes
     * sure both images exist so rollback can revive it, and removes its row by primary key. A
     * repeated call returns at once.
     */
    public void delete()  throws Exception {
        
        if (deleted) {
            return;
        }
        
                
        if (stored) {
            ConnectionProvider provider = getConnectionProvider();
            if (!participatingInTransaction && (provider instanceof AtomicDBTransaction)) {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
                // The delete runs now, so any deferred registration no longer applies.
                updateDefered = false;
            }
            if (currentDBImage == null) updateDBImage();
            updateTransactionImage();
            ECSetPK key=new ECSetPK();
            key.setEnvironment(getEnvironment());
            key.setNumber(getNumber());
            ((ECSetManager_Impl)ECSetManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
        }
    
        // Set whether or not a row was removed, so later saves throw.
        deleted = true;

    }
    
    public void refreshData() throws Exception {
        // Writes pending changes first so the reload does not discard them; this throws
        // InvalidStateException for a deleted object.
        save(); // make sure we are up to date

        relationalCache = null; 

        ResultSet rs = null;
        try {
           // A FinderException here means the row no longer exists and is reported as
           // DeletedException.
           rs = ((ECSetManager_Impl)ECSetManager_Impl.getInstance(dbd)).getResultSet((ECSetPK)getPrimaryKey());
           loadData(rs);
        } catch (FinderException e) {
            throw new  DeletedException("Deleted by other user");
        } finally {
            if (rs!=null) { 
                // A failure to close is logged, not thrown, so it cannot hide the outcome of the
                // reload.
                try { rs.close(); } catch (Exception e) { Log.error(e.getMessage()); }
            }
        }
    }

    public int hashCode() {
        // Computed once and kept. Key changes after the first call are not reflected. Zero acts as
        // "not yet computed", so a real hash of 0 is recomputed each time. An underscore separates
        // environment and number: dbId 1, environment 2, number 3 give "1216183273_12_3".
        if (hashCode == 0) {
            try {
            	hashCode = new String ("1216183273_" + dbd.getDBId() + environment + "_" + number).hashCode();
            } catch  (Exception e) {
            	// hashCode cannot throw checked exceptions, so a failure from getDBId is rethrown
            	// unchecked with only its message.
            	throw new RuntimeException(e.getMessage());
            }
        }
        
        return hashCode;
    }


    public ECSetDataBean getDataBean() throws Exception {
        // Same result as getECSetDataBean; both fill a new bean.
        return getDataBean(null);
    }

    public ECSetDataBean getECSetDataBean() throws Exception {
        return getDataBean(null);
    }

    /**
     * Fills the bean through the getters, so an unsaved object is inserted by the key getters, and
     * the bean receives a copy of the date.
     */
    private ECSetDataBean getDataBean(ECSetDataBean bean) throws Exception {
        if (bean == null) bean = new ECSetDataBean();
        
        bean.setEnvironment(getEnvironment());
        bean.setNumber(getNumber());
        bean.setDate(getDate());
        bean.setReserve(getReserve());

        return bean;
    }


    /**
     * Equal when both are ECSet_Impl with the same key, the same runtime class and the same dbId.
     * The key getters can run lazy inserts on either object, and any exception is rethrown
     * unchecked.
     */
    public boolean equals(Object object)  {
        try { 

        if (object == null || !(object instanceof ECSet_Impl))  return false; 
        
        ECSet_Impl bo = (ECSet_Impl) object;   
        
        // Primary Key Attribute
        if (bo.getEnvironment() != getEnvironment()) return false;
        // Primary Key Attribute
        if (bo.getNumber() != getNumber()) return false;
        
        // A subclass instance never equals a base instance, even with the same key.
        if (bo.getClass() != this.getClass()) return false;            

        if (bo.getDBId() == this.getDBId()) return true;            
        
        return false;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
       }    
    }
    
    public void update(ECSetDataBean bean) throws Exception {
        set(bean);
    }

    /**
     * Applies all four fields with holdUpdate set, so the setters only assign, then restores the
     * previous holdUpdate and saves once. Because preSet marks the object dirty, a stored object
     * issues an UPDATE even when no value changed.
     */
    public void set(ECSetDataBean bean) throws Exception{
        preSet();
        boolean pre = holdUpdate;
        try {
            holdUpdate = true;
            setEnvironment(bean.getEnvironment());
        	setNumber(bean.getNumber());
        	setDate(bean.getDate());
        	setReserve(bean.getReserve());
        } catch (Exception e) {
            // Rethrown unchanged; the finally block still restores holdUpdate.
            throw e;
        } finally {
            holdUpdate = pre;
        }
        autoUpdate();
    }
    
    /**
     * Inserts an unsaved row, updates a dirty stored row, and otherwise writes nothing; in every
     * non-throwing case the deferral flag is cleared.
     */
    public void save() throws Exception {
        if (deleted) {
            throw new InvalidStateException(-1, "ECSet is deleted!");
        }
        if (!stored) { 
            insert();
        } else if (dirty) {
            update();                
        }
        updateDefered = false;
    }
    
    /**
     * Uses the transaction's update connection when one applies. The statement sets the four new
     * values where the row still has the four old values from currentDBImage, which preSet must
     * have snapshotted before the fields changed.
     */
    private void update() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping   = provider.getDBMapping();
        DBConnection dbc;
        
        if (provider instanceof AtomicDBTransaction) {
            dbc= ((AtomicDBTransaction) provider).getConnectionForUpdate(this);   
        } else {
            dbc = provider.getConnection();
        }
        DBImage image = currentDBImage;
        // Name under which the prepared UPDATE is kept on the connection.
        StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECSet.save");
        
        try {
            // The statement is looked up by name and built only when the connection has none yet.
            PreparedStatement prep = dbc.getPreparedStatement(key.toString());
            
            if (prep == null) {
                prep = dbc.getPreparedStatement(key.toString(),
                    " UPDATE "+
                    provider.getPrefix()+
                    pmd.getTableName(provider)+
                    " SET "+
                    pmd.getFieldName("environment", provider)+
                    " = ? , "+
                    
                    pmd.getFieldName("number", provider)+
                    " = ? , "+
                    
                    pmd.getFieldName("date", provider)+
                    " = ? , "+
                    
                    pmd.getFieldName("reserve", provider)+
                    " = ? "+
                    		
                    " WHERE "+
                    pmd.getFieldName("environment", provider)+
                    " = ? " +
                    " AND  " +
                    
                    pmd.getFieldName("number", provider)+
                    " = ? " +
                    " AND  " +
                    
                    pmd.getFieldName("date", provider)+
                    " = ? " +
                    " AND  " +
                    
                    pmd.getFieldName("reserve", provider)+
                    " = ? ");
                    
            }
            
            // Parameters 1-4 carry the new values for SET, parameters 5-8 the old image values for
            // WHERE, in the same column order.
            int parmIndex = 1;
            prep.setObject(parmIndex++,new Integer(environment), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++,new Integer(number), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++,date, mapping.getJDBCTypeFor("Date"));
            prep.setObject(parmIndex++,reserve, mapping.getJDBCTypeFor("String"));
     

            // Old values matched in full: if another session changed reserve from "" to "x", WHERE
            // reserve = "" matches nothing and n is 0.
            prep.setObject(parmIndex++,new Integer(image.environment), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++,new Integer(image.number), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++,image.date, mapping.getJDBCTypeFor("Date"));
            prep.setObject(parmIndex++,image.reserve, mapping.getJDBCTypeFor("String"));
        
            int n = prep.executeUpdate();

            // Zero rows means the row changed or vanished. Fields and image go back to the
            // transaction image (when one exists) before UpdateException is raised.
            if (n==0) {
                rollback(true);
                throw new UpdateException("ECSet modified by other user!", this);
            }
            
            // The new values become the baseline for the next optimistic comparison.
            updateDBImage();
            
            dirty = false;
            stored = true;
            // The object joins the transaction after its first write so commit and rollback reach
            // it.
            if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
            }
            
        } catch (Exception e) {
            // Only errors that are not JSQLException are logged; all are rethrown.
            if (!(e instanceof  JSQLException) ) Log.error(e.getMessage());
            throw e;
        } finally {
            // The connection is returned on success and failure alike.
            provider.returnConnection(dbc);
        }
    }
    
    /**
     * Writes all four columns as a new row, then records the image, registers the object with
     * DBPersistenceManager and joins the transaction.
     */
    private void insert() throws Exception  {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping   = provider.getDBMapping();
        DBConnection dbc;
        
        if (provider instanceof AtomicDBTransaction) {
            dbc= ((AtomicDBTransaction) provider).getConnectionForUpdate(this);   
        } else {
            dbc = provider.getConnection();
        }
        // Marked stored before the statement runs; both catch blocks reset it, so a failed insert
        // leaves the object unsaved and a later save retries the insert.
        stored = true;
        
        try {
            PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECSet.insert");
            
            if (prep == null) {
                prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECSet.insert",
                 "INSERT INTO "+provider.getPrefix()+pmd.getTableName(provider)+" ( "+
                pmd.getFieldName("environment", provider)+", "+
                pmd.getFieldName("number", provider)+", "+
                pmd.getFieldName("date", provider)+", "+
                pmd.getFieldName("reserve", provider)+") "+
                "VALUES (?,?,?,?)");
            }
       
            prep.setObject(1,new Integer(environment), mapping.getJDBCTypeFor("int"));
            prep.setObject(2,new Integer(number), mapping.getJDBCTypeFor("int"));
            prep.setObject(3,date, mapping.getJDBCTypeFor("Date"));
            prep.setObject(4,reserve, mapping.getJDBCTypeFor("String"));
            prep.executeUpdate();

            // stored is briefly false while the image is taken, so a transaction image recorded
            // now says "not stored" and a rollback returns the object to unsaved and removes it
            // from the cache.
            stored = false;
            updateDBImage();
            stored = true;
                        
            dirty = false;
            
                      
            // Registered only after the row has been written and the image taken.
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
     * Must run before a field changes: on the first change of a stored object it captures the old
     * values into the image, which later form the WHERE clause. It also fails when a transaction
     * is set but inactive, and marks the object dirty.
     */
    public void preSet() throws Exception {
        if (underConstruction) return;
        validateProvider();
        // Unsaved objects get their image at insert time instead.
        if (currentDBImage==null && stored) {
            updateDBImage();
        }
        dirty = true;      
    }
    
    /**
     * Providers that are not AtomicDBTransaction always pass; a transactional one must be active.
     */
    private void validateProvider()  throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        if (provider instanceof AtomicDBTransaction && !((AtomicDBTransaction) provider).isActive()) {
            throw  new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
        } 
    }
    
    protected void updateTransactionImage() throws Exception {
        updateTransactionImage(false);
    }
    
    /**
     * Records only when no image exists yet or forse is true, and only under an
     * AtomicDBTransaction, so repeated writes keep the first snapshot. It copies currentDBImage,
     * which must be non-null, plus the stored and deleted flags.
     */
    protected void updateTransactionImage(boolean forse) throws Exception {
        ConnectionProvider provider = getConnectionProvider();

        if ((transactionImage == null || forse) && (provider instanceof AtomicDBTransaction)) {
            if (transactionImage == null) transactionImage = new TransactionImage();
            
            if (transactionImage.dbImage == null) {
                transactionImage.dbImage = new DBImage();
            }
            
            transactionImage.dbImage.environment = currentDBImage.environment;
            transactionImage.dbImage.number = currentDBImage.number;
            transactionImage.dbImage.date = currentDBImage.date;
            transactionImage.dbImage.reserve = currentDBImage.reserve;
 
        
            transactionImage.stored = stored;
            transactionImage.deleted = deleted;
        }
    }
    
    
    /**
     * Clears cached relations and the deferral flag in every case. Without a transaction image
     * nothing else changes; otherwise the image, the flags and optionally the fields return to the
     * snapshot, the object leaves the transaction, and an object that was unsaved at snapshot time
     * is dropped from the cache.
     */
    public void rollback(boolean includeBOFields) throws Exception {
        if (relationalCache != null) relationalCache.clear();
        
        updateDefered = false;
        if (transactionImage==null) {
            return;
        }
        currentDBImage.environment = transactionImage.dbImage.environment;
        currentDBImage.number = transactionImage.dbImage.number;
        currentDBImage.date = transactionImage.dbImage.date;
        currentDBImage.reserve = transactionImage.dbImage.reserve;
        
        // With false, the in-memory edits survive while the image reverts; update's conflict path
        // passes true.
        if (includeBOFields) {
            environment = transactionImage.dbImage.environment;
            number = transactionImage.dbImage.number;
            date = transactionImage.dbImage.date;
            reserve = transactionImage.dbImage.reserve;
        }
        
        stored = transactionImage.stored;
        deleted = transactionImage.deleted;
        participatingInTransaction  = false;
        
        if (!stored) {
            DBPersistenceManager.removeFromCache(this);
        }
    }
    
    /**
     * A deleted object is dropped from the cache; otherwise the transaction image is forced to the
     * committed state, so a later rollback returns here rather than to an older snapshot.
     */
    public void commit() throws Exception {
        if (deleted) {
            DBPersistenceManager.removeFromCache(this);
        } else {
            updateTransactionImage(true);
        }
        
        participatingInTransaction  = false; 
        updateDefered = false;
    }
    
    
	public PersistenceMetaData getPersistenceMetaData() {
	    return pmd;
	}

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Used by equals and hashCode, so objects from different databases with the same key are never
     * equal.
     */
    public int getDBId() {
        return dbd.getDBId();
    }

    public DBData getDBData() {
        return dbd;
    }

	/**
	 * Returns false when deferral is off or the provider is not transactional. Otherwise it
	 * registers once with setDeferedForUpdate and returns true until save, commit or rollback
	 * clears the flag.
	 */
	protected boolean deferUpdate()  throws Exception  {
        if (!deferUpdates) {
            return false;
        }
        if (!updateDefered) {
            ConnectionProvider provider = getConnectionProvider();
            if (!(provider instanceof AtomicDBTransaction)) {
                return false;
            }
            ((AtomicDBTransaction) provider).setDeferedForUpdate(this);
            updateDefered = true;
        }
        return updateDefered;
    }

    protected boolean isCachedRelation(String relation) {
        return (relationalCache == null) ? false :(relationalCache.containsKey(relation));
    }
    
    /**
     * Returns the object so callers can cache and return in one expression; an ArrayListImpl is
     * fixated before being stored. The add methods call this on child objects to seed their
     * back-reference.
     */
    public Object addCachedRelationObject(String relation, Object object) {
    	if (!cacheRelations) return object;
    	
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
     * Filters deleted objects on the way out: a deleted single object yields null, and a list
     * yields a copy without its deleted entries, leaving the cached list itself unchanged.
     */
    protected Object getCachedRelationObject(String relation) {
        if (relationalCache == null) {
            return null;
        }
        Object o = relationalCache.get(relation);
        if (o instanceof BusinessObject_Impl) {
            return (((BusinessObject_Impl)o).isDeleted()) ? null : o;
        }

        // A cached list of three with the second deleted returns a new list of two.
        if (o instanceof ArrayListImpl) {
            ArrayList list = ((ArrayListImpl) o).getBaseCopy();
        
            for (int x=0; x<list.size(); x++) {
                 if (((BusinessObject_Impl)list.get(x)).isDeleted()) {
                     // Decrementing x makes the loop re-check the entry that shifted into the
                     // removed slot.
                     list.remove(x--);
                 }     
             }
            return list;
        }
        return o;
    }
    
    /**
     * Public so the remove methods can clear the back-reference held by a child.
     */
    public void clearCachedRelation(String relation) {
        if (relationalCache!=null) relationalCache.remove(relation);
       
    }

 
    /**
     * Last-known database values for the four columns, one field per column.
     */
    private static final class DBImage implements Serializable {
       
        private int environment;
        private int number;
        private java.sql.Date date;
        private java.lang.String reserve;

    }
    
    /**
     * Snapshot taken under a transaction: the column values plus whether the row existed and was
     * deleted at that point.
     */
    private static final class TransactionImage implements Serializable {
        private DBImage dbImage;
        boolean stored;
        boolean deleted;
    }
 

}
