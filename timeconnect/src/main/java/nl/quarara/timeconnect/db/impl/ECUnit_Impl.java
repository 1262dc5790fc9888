/*
 * Represents one unit row with five columns (mask, type, description, shrtDescription, nr), keyed
 * by nr, and keeps it in step with the database. Each setter normalizes its value, calls preSet to
 * snapshot the old column values into currentDBImage, and then autoUpdate. autoUpdate saves at
 * once unless the object is under construction, held by set(bean), or deferred to a transaction;
 * save then inserts or updates. Updates use optimistic matching: the WHERE clause compares every
 * column with currentDBImage, and zero affected rows counts as a concurrent change. With an
 * AtomicDBTransaction provider, the object registers as a listener, and transactionImage records
 * its state at transaction start so that rollback and commit can restore or rebase it. The
 * relation getters filter environment and transaction queries by nr and pass them to manager
 * singletons; only the unfiltered environments collection is cached in relationalCache.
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
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUnitDataBean;
import nl.quarara.timeconnect.db.ECUnitEnvironment;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Serves as the business object, the implementation hook used by related objects, and the
 * transaction listener whose commit and rollback the transaction calls back.
 */
public class ECUnit_Impl implements ECUnit, BusinessObject_Impl, DBTransactionListener {

    /**
     * Application key the no-argument constructor uses to look up the default DBData.
     */
    private static final String                        APPLICATION        = "tc";
    /**
     * Maps logical field names to the table and column names for a given connection provider;
     * every SQL statement and ResultSet read goes through it.
     */
    private static final PersistenceMetaData           pmd                = PersistenceMetaDataECUnit.getInstance();
    /**
     * Used by addEnvironments to set the foreign-key attribute on a child object by name.
     */
    private static final AttributeAccessor             generalAccessor    = new AttributeAccessor();
    protected static final boolean                     verbose            = Log.debug();
    protected static final DOMImplementation           domImplementation  = DBConfig.getDOMImplementation();
    /**
     * Always true, so autoUpdate saves on every change unless deferred or held.
     */
    protected static final boolean                     autoUpdate         = true;
    protected static final boolean                     cacheRelations     = DBConfig.getCacheObjectRelations();
    protected static final boolean                     deferUpdates       = DBConfig.getDeferUpdates();

    /**
     * True once the object has registered itself with the transaction as deferred; save, commit,
     * rollback and delete reset it.
     */
    protected boolean                                  updateDefered;
    /**
     * Set by set(bean) so that the five setters trigger one save at the end instead of one each.
     */
    protected boolean                                  holdUpdate;
    protected boolean                                  dirty;
    /**
     * True when the row exists in the database; insert also sets it before executing and resets it
     * on failure.
     */
    protected boolean                                  stored;
    protected boolean                                  deleted;
    /**
     * While true, preSet and autoUpdate return at once, so constructors can populate fields
     * without touching the database.
     */
    protected boolean                                  underConstruction;
    protected boolean                                  participatingInTransaction;
    /**
     * Lazily computed hash; 0 means not computed yet.
     */
    protected int                                      hashCode;
    /**
     * Transient, so cached relations are not serialized with the object.
     */
    protected transient HashMap                        relationalCache;

    /**
     * Snapshot of the database image and the stored and deleted flags taken when this object first
     * changes inside a transaction; rollback restores from it.
     */
    private TransactionImage                           transactionImage;
    /**
     * Column values last known to be in the database; update uses them as the WHERE clause. Null
     * until a change or a write creates it.
     */
    private DBImage                                    currentDBImage;
    protected DBData                                   dbd;
    protected String                                   mask;
    protected String                                   type;
    protected String                                   description;
    protected String                                   shrtDescription;
    protected int                                      nr;
 
    /**
     * Plain copy of the five column values, with no behavior of its own.
     */
    private static final class DBImage implements Serializable {
        private String mask;
        private String type;
        private String description;
        private String shrtDescription;
        private int nr;
    }

    /**
     * Pairs a DBImage with the stored and deleted flags so that rollback can restore the full
     * persistence state.
     */
    private static final class TransactionImage implements Serializable {
        private DBImage dbImage;
        boolean stored;
        boolean deleted;
    }

    /**
     *		Default constructor
     */
    protected ECUnit_Impl() throws Exception {
        // Uses the default DBData registered for the application key.
        this(DBData.getDefaultDBData(APPLICATION));
    }

    /**
     *		Constructor with DBData as parameter
     */
    protected ECUnit_Impl(DBData _dbd) throws Exception {
        // Leaves all fields at their defaults with stored false; nothing is written until a setter
        // or getNr triggers autoUpdate.
        dbd = _dbd;
        initializeTheImplementationClass();
    }

	/**
	 * Builds an unsaved object with a given key. setNr calls getNr, which calls assureStorage, but
	 * underConstruction makes autoUpdate return early, so no insert happens here.
	 */
	protected ECUnit_Impl(DBData _dbd, int _nr) throws Exception {
        dbd = _dbd;
        initializeTheImplementationClass();
        try {
            underConstruction = true;
            setNr(_nr);
        } finally {
            // Reset in finally so that later setter calls save normally even if setNr threw.
            underConstruction = false;
        }

	}

	protected ECUnit_Impl(DBData _dbd, ECUnitDataBean bean) throws Exception {
        dbd = _dbd;
        // Compares the exact class name, so a subclass of ECUnitDataBean is rejected as well.
        if (!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECUnitDataBean")) {
            throw new IllegalArgumentException("JSQL: Tried to instantiate ECUnit with " + bean.getClass().getName() + "!! Use nl.quarara.timeconnect.db.ECUnitDataBean instead !");
        }
        initializeTheImplementationClass();
        try {
            underConstruction = true;
            // Runs under underConstruction, so null strings become "", unchanged values are
            // skipped, and no SQL runs.
            setMask(bean.getMask());
            setType(bean.getType());
            setDescription(bean.getDescription());
            setShrtDescription(bean.getShrtDescription());
            setNr(bean.getNr());
        } finally {
            underConstruction = false;
        }

	}

    /**
     *		Constructor with ResultSet as parameter
     */
    public ECUnit_Impl(DBData _dbd, ResultSet rs) throws Exception {
        // The row came from the database, so the object starts out stored and clean.
        this.dbd = _dbd;
        loadData(rs);
        stored = true;
    }

	/**
	 * Resets defaults, then reads each column by its mapped name for this provider. The caller
	 * must already have positioned the ResultSet on the row.
	 */
	public void loadData(ResultSet rs) throws Exception {
        initializeTheImplementationClass();

        ConnectionProvider provider = getConnectionProvider();
		mask = rs.getString(pmd.getFieldName("mask",provider));
		type = rs.getString(pmd.getFieldName("type",provider));
		description = rs.getString(pmd.getFieldName("description",provider));
		shrtDescription = rs.getString(pmd.getFieldName("shrtDescription",provider));
		nr = rs.getInt(pmd.getFieldName("nr",provider));

        // preSet will therefore take a fresh snapshot from these loaded values before the next
        // change.
        currentDBImage = null; // force behavior that db image is created on next(autoupdate)
	}

    /**
     * The provider may be an AtomicDBTransaction, which changes connection handling, registration
     * and snapshotting throughout this class.
     */
    protected ConnectionProvider getConnectionProvider() throws Exception {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    /**
     * Wraps nr; through getNr, this may insert an unsaved object first.
     */
    public Object getPrimaryKey() throws Exception {
        return new Integer(getNr());
    }

	/* Field getters: */


		public String getMask() throws Exception{
	return mask;
		}
		public String getType() throws Exception{
	return type;
		}
		public String getDescription() throws Exception{
	return description;
		}
		public String getShrtDescription() throws Exception{
	return shrtDescription;
		}
		public int getNr() throws Exception{
	// Reading the key of an unsaved object inserts it first, unless the save is deferred or the
	// object is under construction, so the returned nr is backed by a row.
	assureStorage();
	return nr;
		}

	/* Relation getters: */

		public ECUnitEnvironment getEnvironmentsObject(Query query) throws Exception {

			// An unsaved unit cannot be referenced yet, so no query is run.
			if (!stored) {
				 return null;
			}
		    String relationFilter = "unitnumber = ?unitnumber";
            // A caller-supplied query is modified in place: the nr parameter and the relation
            // filter are set on it before it is passed on.
            if (query == null) {
                query = QueryFactory.create();
            }
            QueryImplementation queryImpl = (QueryImplementation) query;

            queryImpl.setParameter("unitnumber",getNr());
   			queryImpl.setRelationFilter("unitnumber = ?unitnumber");
            // Returns only the first matching environment from the manager.
            return ECUnitEnvironmentManager_Impl.getInstance(dbd).getFirstObject(query);
		}
		public Collection getEnvironmentsCollection(Query query) throws Exception {

			// Only calls without a query are cached, because a custom query may select a different
			// subset.
			boolean nullQuery = query == null;
			if (nullQuery && isCachedRelation("EnvironmentsCollection")) {
				// getCachedRelationObject returns a copy with deleted entries filtered out.
				return (Collection)getCachedRelationObject("EnvironmentsCollection");
			}

			if (!stored) {
				 return new ArrayList();
			}
		    String relationFilter = "unitnumber = ?unitnumber";
            if (query == null) {
                query = QueryFactory.create();
            }
            QueryImplementation queryImpl = (QueryImplementation) query;

            queryImpl.setParameter("unitnumber",getNr());
   			queryImpl.setRelationFilter("unitnumber = ?unitnumber");

			if (nullQuery) {
				// addCachedRelationObject returns the same collection, after fixating it, so the
				// caller receives what was cached; when caching is off nothing is stored.
				return (Collection)addCachedRelationObject("EnvironmentsCollection", ECUnitEnvironmentManager_Impl.getInstance(dbd).getCollection(query));
			}

            return ECUnitEnvironmentManager_Impl.getInstance(dbd).getCollection(query);
		}
		public Document getEnvironmentsDocument(Query query) throws Exception {

			if (!stored) {
				 // An empty document with root element "data" stands for "no related rows" for an
				 // unsaved unit.
				 return domImplementation.createDocument("", "data", null);
			}
		    String relationFilter = "unitnumber = ?unitnumber";
            if (query == null) {
                query = QueryFactory.create();
            }
            QueryImplementation queryImpl = (QueryImplementation) query;

            queryImpl.setParameter("unitnumber",getNr());
   			queryImpl.setRelationFilter("unitnumber = ?unitnumber");
            return ECUnitEnvironmentManager_Impl.getInstance(dbd).getDocument(query);
		}
		public DocumentFragment getEnvironmentsDocumentFragment(Query query) throws Exception {

			if (!stored) {
				 // Returns an empty fragment from a fresh "data" document.
				 return domImplementation.createDocument("", "data", null).createDocumentFragment();
			}
		    String relationFilter = "unitnumber = ?unitnumber";
            if (query == null) {
                query = QueryFactory.create();
            }
            QueryImplementation queryImpl = (QueryImplementation) query;

            queryImpl.setParameter("unitnumber",getNr());
   			queryImpl.setRelationFilter("unitnumber = ?unitnumber");
            return ECUnitEnvironmentManager_Impl.getInstance(dbd).getDocumentFragment(query);
		}
		public ArrayList getEnvironmentsDocumentFragmentArrayList(Query query) throws Exception {

			if (!stored) {
				 return new ArrayList();
			}
		    String relationFilter = "unitnumber = ?unitnumber";
            if (query == null) {
                query = QueryFactory.create();
            }
            QueryImplementation queryImpl = (QueryImplementation) query;

            queryImpl.setParameter("unitnumber",getNr());
   			queryImpl.setRelationFilter("unitnumber = ?unitnumber");
            return ECUnitEnvironmentManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
		}
		/**
		 * Same pattern as the environment getters, but filtered on the transaction's unit column.
		 */
		public ECTransaction getECTransactionsReferencingECUnitAsECUnitObject(Query query) throws Exception {

			if (!stored) {
				 return null;
			}
		    String relationFilter = "unit = ?unit";
            if (query == null) {
                query = QueryFactory.create();
            }
            QueryImplementation queryImpl = (QueryImplementation) query;

            queryImpl.setParameter("unit",getNr());
   			queryImpl.setRelationFilter("unit = ?unit");
            return ECTransactionManager_Impl.getInstance(dbd).getFirstObject(query);
		}
		public Collection getECTransactionsReferencingECUnitAsECUnitCollection(Query query) throws Exception {

			if (!stored) {
				 return new ArrayList();
			}
		    String relationFilter = "unit = ?unit";
            if (query == null) {
                query = QueryFactory.create();
            }
            QueryImplementation queryImpl = (QueryImplementation) query;

            queryImpl.setParameter("unit",getNr());
   			queryImpl.setRelationFilter("unit = ?unit");
            return ECTransactionManager_Impl.getInstance(dbd).getCollection(query);
		}
		public Document getECTransactionsReferencingECUnitAsECUnitDocument(Query query) throws Exception {

			if (!stored) {
				 return domImplementation.createDocument("", "data", null);
			}
		    String relationFilter = "unit = ?unit";
            if (query == null) {
                query = QueryFactory.create();
            }
            QueryImplementation queryImpl = (QueryImplementation) query;

            queryImpl.setParameter("unit",getNr());
   			queryImpl.setRelationFilter("unit = ?unit");
            return ECTransactionManager_Impl.getInstance(dbd).getDocument(query);
		}
		public DocumentFragment getECTransactionsReferencingECUnitAsECUnitDocumentFragment(Query query) throws Exception {

			if (!stored) {
				 return domImplementation.createDocument("", "data", null).createDocumentFragment();
			}
		    String relationFilter = "unit = ?unit";
            if (query == null) {
                query = QueryFactory.create();
            }
            QueryImplementation queryImpl = (QueryImplementation) query;

            queryImpl.setParameter("unit",getNr());
   			queryImpl.setRelationFilter("unit = ?unit");
            return ECTransactionManager_Impl.getInstance(dbd).getDocumentFragment(query);
		}
		public ArrayList getECTransactionsReferencingECUnitAsECUnitDocumentFragmentArrayList(Query query) throws Exception {

			if (!stored) {
				 return new ArrayList();
			}
		    String relationFilter = "unit = ?unit";
            if (query == null) {
                query = QueryFactory.create();
            }
            QueryImplementation queryImpl = (QueryImplementation) query;

            queryImpl.setParameter("unit",getNr());
   			queryImpl.setRelationFilter("unit = ?unit");
            return ECTransactionManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
		}

    /**
     * Collects the transactions that point at this unit; environments are not included.
     */
    public java.util.Collection referencedByBusinessObjects() throws Exception {
    	ArrayList list = new ArrayList();
        list.addAll(getECTransactionsReferencingECUnitAsECUnitCollection(null));
        return list;
    }

	/* Field setters: */


		public void setMask(String _mask) throws Exception {
			// Null becomes "", so setters never store null; an unchanged value returns before
			// preSet, leaving dirty unset and issuing no SQL.
			if (_mask == null) {
				_mask = "";
			}
			if (_mask.equals(getMask()))
				 return;
			// preSet must run before the assignment so that the database image captures the old
			// value for the update's WHERE clause.
			preSet();
			mask = _mask;
			autoUpdate();
		}
		public void setType(String _type) throws Exception {
			if (_type == null) {
				_type = "";
			}
			if (_type.equals(getType()))
				 return;
			preSet();
			type = _type;
			autoUpdate();
		}
		public void setDescription(String _description) throws Exception {
			if (_description == null) {
				_description = "";
			}
			if (_description.equals(getDescription()))
				 return;
			preSet();
			description = _description;
			autoUpdate();
		}
		public void setShrtDescription(String _shrtDescription) throws Exception {
			if (_shrtDescription == null) {
				_shrtDescription = "";
			}
			if (_shrtDescription.equals(getShrtDescription()))
				 return;
			preSet();
			shrtDescription = _shrtDescription;
			autoUpdate();
		}
		public void setNr(int _nr) throws Exception {
			// getNr may insert an unsaved object before the comparison, so changing the key of a
			// new object can produce an insert followed by an update.
			if (_nr == getNr())
				 return;
			preSet();
			nr = _nr;
			autoUpdate();
		}

		/**
		 * Attaches each element in iteration order; elements must be ECUnitEnvironment or the cast
		 * fails.
		 */
		public void addEnvironments(java.util.Collection collection) throws Exception {
			Iterator it = collection.iterator();
			while (it.hasNext()) {
				addEnvironments((ECUnitEnvironment)it.next());
			}
		}

		public void addEnvironments(ECUnitEnvironment object) throws Exception {
			if (object != null) {
				// Rejects objects whose class is not a persistable implementation before any
				// change is made.
				if (!PersistenceMetaDataECUnitEnvironment.getInstance().isPersistable(object)) {
					throw new Exception("Tried to attach to a ECUnit an ECUnitEnvironment that is not valid implementation class!!");
				}
				// Ensures this unit has a row, so the nr written into the child refers to a saved
				// unit.
				assureStorage();
				((BusinessObject)object).preSet();
				// Sets the child's unitnumber to this nr and saves the child at once, then caches
				// this unit as the child's owner.
				generalAccessor.setAttribute(object,"unitnumber",this.getNr());
				((BusinessObject_Impl)object).save();
				((BusinessObject_Impl)object).addCachedRelationObject("ownedByECUnitAsEnvironments", this);
			}
			// Runs even for a null argument, so the next unfiltered collection call queries again.
			clearCachedRelation("EnvironmentsCollection");
		}
		public void removeEnvironments(Collection collection) throws Exception {
			Iterator it = collection.iterator();
			while (it.hasNext()) {
				removeEnvironments((ECUnitEnvironment)it.next());
			}
		}

		/**
		 * Detaching deletes the child row rather than clearing its reference, then drops the
		 * cached relation on both sides.
		 */
		public void removeEnvironments(ECUnitEnvironment object) throws Exception {
			if (object != null) {
				((BusinessObject)object).delete();
				clearCachedRelation("EnvironmentsCollection");
				((BusinessObject_Impl)object).clearCachedRelation("ownedByECUnitAsEnvironments");
			}
		}

 	/**
 	 * Default values for a new or reloaded object.
 	 */
 	private void initializeTheImplementationClass() throws Exception {

			mask = "";
			type = "";
			description = "";
			shrtDescription = "";
			nr = 0;
	}

    /**
     * Copies the live fields into the database image, then lets updateTransactionImage take the
     * transaction-start snapshot if none exists yet.
     */
    protected void updateDBImage() throws Exception {
        if (currentDBImage == null) {
            currentDBImage = new DBImage();
        }

        currentDBImage.mask = mask;
        currentDBImage.type = type;
        currentDBImage.description = description;
        currentDBImage.shrtDescription = shrtDescription;
        currentDBImage.nr = nr;
        updateTransactionImage();
    }

	/**
	 * Called after each field change. It marks the object dirty, rejects changes to deleted
	 * objects, and decides whether to save now.
	 */
	private void autoUpdate() throws Exception {
        if (underConstruction)
            return;

        if (deleted) {
            throw new InvalidStateException("ECUnit is deleted!");
        }

		dirty = true;
		// deferUpdate is evaluated first and may register the object with the transaction;
		// holdUpdate then suppresses the save during set(bean).
		if (autoUpdate && !deferUpdate() && !holdUpdate) {
			save();
		}
	}

	/**
	 * Forces an insert for unsaved objects. holdUpdate is cleared temporarily so the insert
	 * happens even inside set(bean), then restored.
	 */
	public void assureStorage() throws Exception {
            if(!stored && !updateDefered) {
                boolean pre = holdUpdate;
                holdUpdate = false;
                autoUpdate();
                holdUpdate = pre;
            }
	}

    /**
     * For a stored object it joins the transaction, snapshots state and removes the row through
     * the manager; an unsaved object is only flagged. deleted is set last, so a failure in the
     * removal leaves the object undeleted.
     */
    public void delete() throws Exception {
        if (deleted) {
            return;
        }
        if (stored) {

            ConnectionProvider provider = getConnectionProvider();

            if (!participatingInTransaction && provider instanceof AtomicDBTransaction) {
                ((AtomicDBTransaction)provider).addListener(this);
                participatingInTransaction = true;
                updateDefered = false;
            }

            // Ensures a database image exists so that the transaction snapshot can copy the
            // pre-delete values.
            if (currentDBImage == null) updateDBImage();
            updateTransactionImage();
            ((ECUnitManager_Impl)ECUnitManager_Impl.getInstance(dbd)).removeByPrimaryKey(getNr());
        }   
        deleted = true;
    }


	/**
	 * Saves pending changes first so they are not overwritten by the reload, drops cached
	 * relations, then reloads the row by primary key.
	 */
	public void refreshData() throws Exception {
		save();
        relationalCache = null;
        ResultSet rs = null;
		try {
			rs = ((ECUnitManager_Impl)ECUnitManager_Impl.getInstance(dbd)).getResultSet((Integer)getPrimaryKey());
			loadData(rs);
		} catch (FinderException e) {
			// A missing row is reported as DeletedException.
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

	/* Object overrides: */


	public int hashCode() {
		// Built from a fixed prefix, the database id and nr joined as text: dbId 3 and nr 12 give
		// "-952956195_312". It is cached after the first call, and it reads the nr field directly,
		// so no insert is triggered.
		if (hashCode == 0) {
            try {
			    hashCode = new String("-952956195_"+dbd.getDBId() + nr).hashCode();
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
		}
		return hashCode;
	}

	public ECUnitDataBean getDataBean() throws Exception {
		return getDataBean(null);
	}
    
    
    public ECUnitDataBean getECUnitDataBean() throws Exception {
        return getDataBean(null);
    }
    
	/**
	 * Copies every field into a new bean; getNr may insert an unsaved object.
	 */
	private ECUnitDataBean getDataBean(ECUnitDataBean bean) throws Exception {
		if ( bean == null ) {
			bean = new ECUnitDataBean();
		}
 	
        bean.setMask(getMask());
        bean.setType(getType());
        bean.setDescription(getDescription());
        bean.setShrtDescription(getShrtDescription());
        bean.setNr(getNr());
 
		return bean;
	}

	/**
	 * Equal when nr, exact runtime class and database id all match. getNr on either side may
	 * insert an unsaved object, and any exception is rethrown unchecked.
	 */
	public boolean equals(Object object) {
        try {
            if (object == null) {
                return false;
            }
            if (!(object instanceof ECUnit_Impl)) {
                return false;
            }
            ECUnit_Impl bo = (ECUnit_Impl) object;
				if(bo.getNr() != this.getNr()) {
    		return false;
			}
			if( bo.getClass() != this.getClass()) {
				return false;
			}
            if (bo.getDBId() == this.getDBId()) {
                return true;
            } else {
                return false;
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
	}


    public void update(ECUnitDataBean bean) throws Exception {
        set(bean);
    }

	/**
	 * Applies all bean fields with saves suppressed, restores the previous holdUpdate even on
	 * failure, and then performs a single autoUpdate, so one save covers every change.
	 */
	public void set(ECUnitDataBean bean) throws Exception {
 		preSet();
        boolean pre = holdUpdate;
        try {
            holdUpdate = true;
    		setMask(bean.getMask());
            setType(bean.getType());
            setDescription(bean.getDescription());
            setShrtDescription(bean.getShrtDescription());
            setNr(bean.getNr());
		} catch (Exception e) {
		    throw e;
		} finally {
			holdUpdate = pre;
		}
		autoUpdate();
	}

	/* Broker public methods: */

	public void save() throws Exception {
        
        // Inserts when no row exists, updates when stored and dirty, and does nothing for a clean
        // stored object; a deleted object throws.
        if (deleted) {
            throw new InvalidStateException(-1, "ECUnit is deleted!");
        }

		if(!stored) {
			insert();
		} else if (dirty) {
			update();
		}
        updateDefered = false;
	}

	/**
	 * Writes the live fields over the row whose columns still equal currentDBImage.
	 */
	private void update() throws Exception {
		ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc;
        // Inside a transaction the connection comes from the transaction, so the statement joins
        // it; otherwise a pooled connection is used.
        if (provider instanceof AtomicDBTransaction ) {
            dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
        } else {
            dbc = provider.getConnection();
        }
		DBImage image = currentDBImage;
		StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECUnit.save");

		try {
			// Prepared statements are cached on the connection under a key; the SQL text is built
			// only when none is cached yet.
			PreparedStatement prep = dbc.getPreparedStatement(key.toString());
			if (prep == null) {
			    prep = dbc.getPreparedStatement(key.toString() ,
				    ""
					    + " UPDATE " +  provider.getPrefix() + pmd.getTableName(provider)
					    + " SET "
                        + (pmd.getFieldName("mask",provider) + " = ? , ")
                        + (pmd.getFieldName("type",provider) + " = ? , ")
                        + (pmd.getFieldName("description",provider) + " = ? , ")
                        + (pmd.getFieldName("shrtDescription",provider) + " = ? , ")
                        + (pmd.getFieldName("nr",provider) + " = ? ")
                    + " WHERE "
                        + (pmd.getFieldName("mask",provider) + " = ? " + " AND ")
                        + (pmd.getFieldName("type",provider) + " = ? " + " AND ")
                        + (pmd.getFieldName("description",provider) + " = ? " + " AND ")
                        + (pmd.getFieldName("shrtDescription",provider) + " = ? " + " AND ")
                        + (pmd.getFieldName("nr",provider) + " = ? ")
				    );
            }
            // Parameter order must match the SQL: the five new values for SET, then the five image
            // values for WHERE.
            int parmIndex = 1;
		  	prep.setObject(parmIndex++, mask, mapping.getJDBCTypeFor("String"));
		  	prep.setObject(parmIndex++, type, mapping.getJDBCTypeFor("String"));
		  	prep.setObject(parmIndex++, description, mapping.getJDBCTypeFor("String"));
		  	prep.setObject(parmIndex++, shrtDescription, mapping.getJDBCTypeFor("String"));
		  	prep.setObject(parmIndex++, new Integer(nr), mapping.getJDBCTypeFor("int"));
		  	prep.setObject(parmIndex++, image.mask, mapping.getJDBCTypeFor("String"));
		  	prep.setObject(parmIndex++, image.type, mapping.getJDBCTypeFor("String"));
		  	prep.setObject(parmIndex++, image.description, mapping.getJDBCTypeFor("String"));
		  	prep.setObject(parmIndex++, image.shrtDescription, mapping.getJDBCTypeFor("String"));
		  	prep.setObject(parmIndex++, new Integer(image.nr), mapping.getJDBCTypeFor("int"));
			int n = prep.executeUpdate();
			// Zero rows means the row changed or vanished since the image was taken;
			// rollback(true) restores fields to the transaction snapshot before the exception is
			// thrown.
			if (n == 0) {
                rollback(true); // clear those cached fields and do a full rollback...
				throw new UpdateException("ECUnit modified by other user!", this);
			}
            // After a successful write, the new values become the image for the next update's
            // WHERE clause.
            updateDBImage();
			dirty = false;
			stored = true;
            // Registers on the first write so that the transaction's commit or rollback reaches
            // this object.
            if(provider instanceof AtomicDBTransaction && !participatingInTransaction) {
                ((AtomicDBTransaction)provider).addListener(this);
                participatingInTransaction = true;
            }
		} catch (Exception e) {
            if(!(e instanceof JSQLException)) {
                Log.error(e.getMessage());
            }
			throw e;
		} finally {
			// The connection is returned whether the update succeeded or failed.
			provider.returnConnection(dbc);
		}
	}

	private void insert() throws Exception {
		ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc; 
        if (provider instanceof AtomicDBTransaction ) {
            dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
        } else {
            dbc = provider.getConnection();
        }
		// Marked stored before the statement runs; both catch blocks reset it to false if the
		// insert fails.
		stored = true;

		try {
		    PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECUnit.insert");
		    if (prep == null) {
			    prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECUnit.insert",
                "INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) + " ( "
                   + pmd.getFieldName("mask",provider) + ", "
                   + pmd.getFieldName("type",provider) + ", "
                   + pmd.getFieldName("description",provider) + ", "
                   + pmd.getFieldName("shrtDescription",provider) + ", "
                   + pmd.getFieldName("nr",provider) + ")" +
                " VALUES (?,?,?,?,?)"
			    );
            }
            prep.setObject(1, mask, mapping.getJDBCTypeFor("String"));
            prep.setObject(2, type, mapping.getJDBCTypeFor("String"));
            prep.setObject(3, description, mapping.getJDBCTypeFor("String"));
            prep.setObject(4, shrtDescription, mapping.getJDBCTypeFor("String"));
            prep.setObject(5, new Integer(nr), mapping.getJDBCTypeFor("int"));
			prep.executeUpdate();
            // stored is briefly false so the transaction snapshot records that the row did not
            // exist before this transaction; rollback then marks it unstored and removes it from
            // the cache.
            stored = false;
            updateDBImage();
            stored = true;
			dirty = false;
			// Only successfully inserted objects are added to the persistence cache.
			DBPersistenceManager.cache(this);
            if(provider instanceof AtomicDBTransaction && !participatingInTransaction) {
                ((AtomicDBTransaction)provider).addListener(this);
                participatingInTransaction = true;
            }
        } catch (CreateException e) {
			// CreateException is rethrown without logging; other failures are logged first.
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
	 * Called before any field change; skipped during construction. It requires an active
	 * transaction if one is set, and snapshots the database image once per stored object so the
	 * update's WHERE clause uses the pre-change values.
	 */
	public void preSet() throws Exception {
        if (underConstruction) {
            return;
        }
        validateProvider();
        if (currentDBImage == null && stored) {
            updateDBImage();
        }
		dirty = true;
	}

    /**
     * Throws when the provider is a transaction that has not been started.
     */
    private void validateProvider() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        if (provider instanceof AtomicDBTransaction) {
            if (!((AtomicDBTransaction)provider).isActive()) {
                throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
            }
        }
    }

    protected void updateTransactionImage() throws Exception {
        updateTransactionImage(false);
    }

    /**
     * Takes the snapshot only the first time per transaction unless forced by commit, and only
     * when the provider is an AtomicDBTransaction.
     */
    protected void updateTransactionImage(boolean forse) throws Exception {
        ConnectionProvider provider = getConnectionProvider();

        if ( (transactionImage == null || forse) && (provider instanceof AtomicDBTransaction) ) {
            if (transactionImage == null) {
                transactionImage = new TransactionImage();
            }

            if (transactionImage.dbImage == null) {
                transactionImage.dbImage = new DBImage();
            }

            // Copies from the database image rather than the live fields, so unsaved edits never
            // enter the snapshot.
            transactionImage.dbImage.mask = currentDBImage.mask;
            transactionImage.dbImage.type = currentDBImage.type;
            transactionImage.dbImage.description = currentDBImage.description;
            transactionImage.dbImage.shrtDescription = currentDBImage.shrtDescription;
            transactionImage.dbImage.nr = currentDBImage.nr;

            transactionImage.stored = stored;
            transactionImage.deleted = deleted;
        }
    }

    /**
     * Called by the transaction and by a failed update. It clears cached relations and the
     * deferred flag, then restores the database image and, when requested, the live fields from
     * the snapshot.
     */
    public void rollback(boolean includeBOFields) throws Exception {
        if (relationalCache != null) {
            relationalCache.clear();
        }
        updateDefered = false;

        // No snapshot means the object never changed in this transaction, so there is nothing to
        // restore.
        if (transactionImage == null) {
            return;
        }

        // Rollback the image used  by the database and equal updateDBImage intentions:
        currentDBImage.mask = transactionImage.dbImage.mask;
        currentDBImage.type = transactionImage.dbImage.type;
        currentDBImage.description = transactionImage.dbImage.description;
        currentDBImage.shrtDescription = transactionImage.dbImage.shrtDescription;
        currentDBImage.nr = transactionImage.dbImage.nr;

        if (includeBOFields) {
            // Rollback all the live businessobject object fields:
            mask = transactionImage.dbImage.mask;
            type = transactionImage.dbImage.type;
            description = transactionImage.dbImage.description;
            shrtDescription = transactionImage.dbImage.shrtDescription;
            nr = transactionImage.dbImage.nr;
        }

        // Rollback field used to determine the stored state of the object
        stored = transactionImage.stored;

        // Restores deleted, so a delete made inside the rolled-back transaction is undone on the
        // object as well.
        deleted = transactionImage.deleted;
        participatingInTransaction = false;

        // An object whose row was created in this transaction is evicted from the persistence
        // cache.
        if (!stored) {
            DBPersistenceManager.removeFromCache(this);
        }
    }

    /**
     * Deleted objects leave the cache; others get a forced snapshot so the committed state becomes
     * the baseline for the next transaction.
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
        return this.dbd;
    }

	/**
	 * When deferral is enabled and a transaction is active, it registers the object with the
	 * transaction once and reports true, so autoUpdate skips the immediate save; without a
	 * transaction it returns false and the save happens at once.
	 */
	protected boolean deferUpdate() throws Exception {
        if (!deferUpdates) {
            return false;
        }
		if (!updateDefered) {
            ConnectionProvider provider = getConnectionProvider();
            if(provider instanceof AtomicDBTransaction) {
	            ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
        		updateDefered = true;
            }
        }
        return updateDefered;
	}

	protected boolean isCachedRelation(String relation) {
		return (relationalCache == null ? false : relationalCache.containsKey(relation));
	}
	/**
	 * When caching is off the object is returned and nothing is stored; an ArrayListImpl is
	 * fixated before it is cached.
	 */
	public Object addCachedRelationObject(String relation, Object object) {
        if (!cacheRelations) {
            return object;
        }
    	if (relationalCache == null) {
    		relationalCache = new HashMap();
    	}
        if (object instanceof ArrayListImpl) {
        	((ArrayListImpl)object).fixate();
        }
		relationalCache.put(relation, object);
		return object;
	}

	/**
	 * Filters out deleted objects. A deleted single object yields null, and a list yields a copy
	 * without deleted entries. With [a, b(deleted), c], removing b at x=1 steps x back to 0, so c,
	 * shifted to 1, is still checked.
	 */
	protected Object getCachedRelationObject(String relation) {
		if (relationalCache == null) {
			return null;
		}
		Object o = relationalCache.get(relation);
		if (o instanceof BusinessObject_Impl) {
			return (((BusinessObject_Impl)o).isDeleted() ? null : o);
		} else if (o instanceof ArrayListImpl) {
			ArrayList list = ((ArrayListImpl)o).getBaseCopy();
			for (int x = 0; x < list.size(); x++) {
				if(((BusinessObject_Impl)list.get(x)).isDeleted()) {
					list.remove(x--);
				}
			}
			return list;
		} else {
			return o;
		}
	}

	/**
	 * Removing a relation that is absent, or clearing an empty cache, is a no-op.
	 */
	public void clearCachedRelation(String relation) {
		if (relationalCache != null) {
			relationalCache.remove(relation);
		}
	}

}
