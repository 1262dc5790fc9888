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
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECColumnValueGroup;
import nl.quarara.timeconnect.db.ECGroup;
import nl.quarara.timeconnect.db.ECGroupDataBean;
import nl.quarara.timeconnect.db.ECGroupPK;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * This is the implementation class that implements the interface: ECGroup.
 */
public class ECGroup_Impl implements ECGroup, BusinessObject_Impl, DBTransactionListener {

    /**
     * This value indicates the JSQL Application to which the class belongs.
     */
    private static final String APPLICATION = "tc";
    /**
     * This variable contains the PersistenceMetaData for this class, and have
     * the same scope as the class itself.
     */
    private static final PersistenceMetaData pmd = PersistenceMetaDataECGroup.getInstance();
    private static final AttributeAccessor generalAccessor = new AttributeAccessor();

    /**
     * These settings are read once when the class loads; later configuration changes do not affect
     * them.
     */
    protected static final boolean verbose = Log.debug();
    protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    protected static final boolean autoUpdate = true;
    protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
    protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
    protected boolean updateDefered;
    protected boolean holdUpdate;
    protected boolean dirty;
    protected boolean stored;
    protected boolean deleted;
    protected boolean underConstruction;
    protected boolean participatingInTransaction;
    /**
     * 0 means the hash has not been computed yet.
     */
    protected int hashCode;
    protected transient HashMap relationalCache;
    private TransactionImage transactionImage;
    private DBImage currentDBImage;
    /**
     * This variable contains the DBData for this object. The value of this
     * variable is set at creation time.
     */
    protected DBData dbd;
    /* instance data: */
    protected String description;
    protected String code;
    protected int environment;
    protected int columndefinition;

    /**
     * Constructor using the default DBData of the JSQL Application. This
     * constructor is declared protected and should be used by subclasses only.
     */
    protected ECGroup_Impl() throws Exception {
        this(DBData.getDefaultDBData(APPLICATION));
    }

    /**
     * This constructor is declared protected and should be used by subclasses only
     * 
     * @param _dbd
     *            DBData for the class to be instantiated.
     */
    protected ECGroup_Impl(DBData _dbd) throws Exception {
        dbd = _dbd;
        initializeTheImplementationClass();
    }

    /**
     * Create constructor for BusinessObjects, sets the primary key fields.
     */
    protected ECGroup_Impl(DBData _dbd, int _environment, int _columndefinition, String _code) throws Exception {
        dbd = _dbd;
        initializeTheImplementationClass();
        try {
            // While this flag is set, preSet and autoUpdate do nothing, so setting the key fields
            // neither validates the transaction nor saves the object. The object stays unstored
            // until it is saved or a key getter runs.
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
     * Protected constructor that initializes the object with the values of the
     * given ECGroupDataBean.
     */
    protected ECGroup_Impl(DBData _dbd, ECGroupDataBean bean) throws Exception {
        dbd = _dbd;
        // The class name must match exactly, so subclasses of the bean are rejected.
        if (!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECGroupDataBean")) {
            throw new IllegalArgumentException("JSQL: Tried to instantiate ECGroup with " + bean.getClass().getName() + "!! Use nl.quarara.timeconnect.db.ECGroupDataBean instead !");
        }
        initializeTheImplementationClass();
        try {
            underConstruction = true;
            setDescription(bean.getDescription());
            setCode(bean.getCode());
            setEnvironment(bean.getEnvironment());
            setColumndefinition(bean.getColumndefinition());
        }
        finally {
            underConstruction = false;
        }
    }

    /**
     * This constructor should be used by JSQL Manager objects only. It loads
     * the data from the result set and marks the object as stored.
     */
    public ECGroup_Impl(DBData _dbd, ResultSet rs) throws Exception {
        dbd = _dbd;
        loadData(rs);
        // The object is marked stored only after loading succeeded. It joins no transaction until
        // it is changed.
        stored = true;
    }

    /**
     * loadData using DBMapping
     */
    public void loadData(ResultSet rs) throws Exception {
        // Fields are first reset to their defaults and then overwritten from the row. Column names
        // come from the provider's mapping.
        initializeTheImplementationClass();
        ConnectionProvider provider = getConnectionProvider();
        description = (rs.getString(pmd.getFieldName("description", provider)));
        code = (rs.getString(pmd.getFieldName("code", provider)));
        environment = (rs.getInt(pmd.getFieldName("environment", provider)));
        columndefinition = (rs.getInt(pmd.getFieldName("columndefinition", provider)));
        // The image is cleared so the next preSet takes its snapshot from the freshly loaded
        // values.
        currentDBImage = null;
    }

    /**
     * Returns the connection provider for the DBData of this object.
     */
    protected ConnectionProvider getConnectionProvider() throws Exception {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    /**
     * @see nl.quarara.jsql.BusinessObject#getPrimaryKey
     */
    public Object getPrimaryKey() throws Exception {
        ECGroupPK key = new ECGroupPK();
        key.setEnvironment(getEnvironment());
        key.setColumndefinition(getColumndefinition());
        key.setCode(getCode());
        return key;
    }

    /**
     * getter for field: description
     */
    public String getDescription() throws Exception {
        // Unlike the key getters, this does not call assureStorage, so setDescription can compare
        // values without causing an insert.
        return description;
    }

    /**
     * getter for field: code
     */
    public String getCode() throws Exception {
        // Reading a key field of an object that is not stored inserts it first, unless its update
        // is deferred or the object is under construction.
        assureStorage();
        return code;
    }

    /**
     * getter for field: environment
     */
    public int getEnvironment() throws Exception {
        assureStorage();
        return environment;
    }

    /**
     * getter for field: columndefinition
     */
    public int getColumndefinition() throws Exception {
        assureStorage();
        return columndefinition;
    }

    /**
     * getter for relation: GroupValues(1:1).
     */
    public ECColumnValueGroup getGroupValuesObject(Query query) throws Exception {
        // An unstored group has no rows to find, so it returns null without querying.
        if (!stored) {
            return null;
        }
        // In the child table the key columns are named columndefinitionid and grpcode. They are
        // bound to this object's columndefinition and code.
        String relationFilter = "environment = ?environment AND columndefinitionid = ?columndefinitionid AND grpcode = ?grpcode";
        if (query == null) {
            query = QueryFactory.create();
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        queryImpl.setParameter("environment", getEnvironment());
        queryImpl.setParameter("columndefinitionid", getColumndefinition());
        queryImpl.setParameter("grpcode", getCode());
        queryImpl.setRelationFilter(relationFilter);
        return (ECColumnValueGroupManager_Impl.getInstance(dbd)).getFirstObject(query);
    }

    /**
     * getter for relation: GroupValues(1:N).
     */
    public Collection getGroupValuesCollection(Query query) throws Exception {
        boolean nullQuery = query == null;
        // The cache is used only when no query is given; a caller's query may add its own filter
        // or ordering.
        if (nullQuery && isCachedRelation("GroupValuesCollection")) {
            return (Collection) getCachedRelationObject("GroupValuesCollection");
        }
        // For an unstored group the empty list is returned without being cached.
        if (!stored) {
            return new ArrayList();
        }
        String relationFilter = "environment = ?environment AND columndefinitionid = ?columndefinitionid AND grpcode = ?grpcode";
        if (query == null) {
            query = QueryFactory.create();
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        queryImpl.setParameter("environment", getEnvironment());
        queryImpl.setParameter("columndefinitionid", getColumndefinition());
        queryImpl.setParameter("grpcode", getCode());
        queryImpl.setRelationFilter(relationFilter);
        if (nullQuery) {
            // Only the unfiltered result is cached; addCachedRelationObject fixates it when it is
            // an ArrayListImpl.
            return (Collection) addCachedRelationObject("GroupValuesCollection", (ECColumnValueGroupManager_Impl.getInstance(dbd)).getCollection(query));
        }
        else {
            return (ECColumnValueGroupManager_Impl.getInstance(dbd)).getCollection(query);
        }
    }

    /**
     * getter for relation: GroupValues(1:N).
     */
    public Document getGroupValuesDocument(Query query) throws Exception {
        if (!stored) {
            // An unstored group yields an empty document whose root element is "data".
            return domImplementation.createDocument("", "data", null);
        }
        String relationFilter = "environment = ?environment AND columndefinitionid = ?columndefinitionid AND grpcode = ?grpcode";
        if (query == null) {
            query = QueryFactory.create();
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        queryImpl.setParameter("environment", getEnvironment());
        queryImpl.setParameter("columndefinitionid", getColumndefinition());
        queryImpl.setParameter("grpcode", getCode());
        queryImpl.setRelationFilter(relationFilter);
        return (ECColumnValueGroupManager_Impl.getInstance(dbd)).getDocument(query);
    }

    /**
     * getter for relation: GroupValues(1:N).
     */
    public DocumentFragment getGroupValuesDocumentFragment(Query query) throws Exception {
        if (!stored) {
            return domImplementation.createDocument("", "data", null).createDocumentFragment();
        }
        String relationFilter = "environment = ?environment AND columndefinitionid = ?columndefinitionid AND grpcode = ?grpcode";
        if (query == null) {
            query = QueryFactory.create();
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        queryImpl.setParameter("environment", getEnvironment());
        queryImpl.setParameter("columndefinitionid", getColumndefinition());
        queryImpl.setParameter("grpcode", getCode());
        queryImpl.setRelationFilter(relationFilter);
        return (ECColumnValueGroupManager_Impl.getInstance(dbd)).getDocumentFragment(query);
    }

    /**
     * getter for relation: GroupValues(1:N).
     */
    public ArrayList getGroupValuesDocumentFragmentArrayList(Query query) throws Exception {
        if (!stored) {
            return new ArrayList();
        }
        String relationFilter = "environment = ?environment AND columndefinitionid = ?columndefinitionid AND grpcode = ?grpcode";
        if (query == null) {
            query = QueryFactory.create();
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        queryImpl.setParameter("environment", getEnvironment());
        queryImpl.setParameter("columndefinitionid", getColumndefinition());
        queryImpl.setParameter("grpcode", getCode());
        queryImpl.setRelationFilter(relationFilter);
        return (ECColumnValueGroupManager_Impl.getInstance(dbd)).getDocumentFragmentArrayList(query);
    }

    /**
     * getter for relation: groupsFor(1:1).
     */
    public ECColumnDefinition getGroupsFor() throws Exception {
        if (this.isCachedRelation("groupsFor")) {
            return (ECColumnDefinition) getCachedRelationObject("groupsFor");
        }
        // create primarykey object ...
        ECColumnDefinitionPK primaryKey = new ECColumnDefinitionPK();
        primaryKey.setEnvironment(getEnvironment());
        primaryKey.setColumndefinition(getColumndefinition());
        try {
            // When no definition exists the result is null and nothing is cached, so the lookup
            // runs again on the next call.
            return (ECColumnDefinition) addCachedRelationObject("groupsFor", ((ECColumnDefinitionManager_Impl) ECColumnDefinitionManager_Impl.getInstance(dbd)).findByPrimaryKey(primaryKey));
        }
        catch (FinderException fe) {
            return null;
        }
    }

    /**
     * Get the BusinessObject that owns this BusinessObject
     */
    public BusinessObject ownedByBusinessObject() throws Exception {
        BusinessObject owningBusinessObject = null;
        if ((owningBusinessObject = this.getGroupsFor()) != null) {
            return owningBusinessObject;
        }
        return owningBusinessObject;
    }

    /**
     * Setter for datamember: description
     */
    public void setDescription(String _description) throws Exception {
        // Null is stored as an empty string, so description never becomes null through this
        // setter.
        if (_description == null)
            _description = "";
        // An unchanged value returns before preSet, so it never marks the object dirty or triggers
        // a save.
        if (_description.equals(getDescription()))
            return;
        // preSet must run before the assignment so the DB image captures the old values that the
        // update's WHERE clause needs.
        preSet();
        description = _description;
        autoUpdate();
    }

    /**
     * Setter for datamember: code
     */
    public void setCode(String _code) throws Exception {
        if (_code == null)
            _code = "";
        if (_code.equals(getCode()))
            return;
        preSet();
        code = _code;
        autoUpdate();
    }

    /**
     * Setter for datamember: environment
     */
    public void setEnvironment(int _environment) throws Exception {
        // An unchanged value returns early, with no dirty flag and no save.
        if (_environment == getEnvironment())
            return;
        preSet();
        environment = _environment;
        autoUpdate();
    }

    /**
     * Setter for datamember: columndefinition
     */
    public void setColumndefinition(int _columndefinition) throws Exception {
        if (_columndefinition == getColumndefinition())
            return;
        preSet();
        columndefinition = _columndefinition;
        autoUpdate();
    }

    /**
     * Adds a collection of ECColumnValueGroup objects to the relation: GroupValues
     */
    public void addGroupValues(Collection collection) throws Exception {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            addGroupValues((ECColumnValueGroup) it.next());
        }
    }

    /**
     * Adds an ECColumnValueGroup object to the relation: GroupValues
     */
    public void addGroupValues(ECColumnValueGroup object) throws Exception {
        if (object != null) {
            // check if the BusinessObject that we try to add can be added
            if (!((PersistenceMetaDataECColumnValueGroup) PersistenceMetaDataECColumnValueGroup.getInstance()).isPersistable(object)) {
                throw new Exception("Tried to attach to a ECGroup an ECColumnValueGroup that is not valid implementation class!!");
            }
            // refuse a BO that already has an owner
            if (generalAccessor.getObjectAttribute(object, "code") != null || generalAccessor.getObjectAttribute(object, "grpcode") != null) {
                throw new Exception("Tried to attach to a ECGroup a ECColumnValueGroup that is allready owned (by a ECGroup");
            }
            // 'new' owner of the BO, put my primarykey values in the object
            assureStorage();
            ((BusinessObject) object).preSet();
            // The child takes this group's full key as its foreign key. It is then saved at once
            // and remembers this group as owningGroup.
            generalAccessor.setAttribute(object, "environment", getEnvironment());
            generalAccessor.setAttribute(object, "columndefinitionid", getColumndefinition());
            generalAccessor.setAttribute(object, "grpcode", getCode());
            ((BusinessObject_Impl) object).save();
            // add 'owner' object the relation cache
            ((BusinessObject_Impl) object).addCachedRelationObject("owningGroup", this);
        }
        // clear the current object cache relations that are changed by calling
        // this method
        clearCachedRelation("GroupValuesCollection");
    }

    /**
     * Removes a collection of ECColumnValueGroup objects from the relation: GroupValues.
     */
    public void removeGroupValues(Collection collection) throws Exception {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            removeGroupValues((ECColumnValueGroup) it.next());
        }
    }

    /**
     * Removes an ECColumnValueGroup object from the relation: GroupValues.
     */
    public void removeGroupValues(ECColumnValueGroup object) throws Exception {
        // Removing a child deletes its row; it is not merely detached.
        if (object != null) {
            ((BusinessObject) object).delete();
            clearCachedRelation("GroupValuesCollection");
            // clear the old BusinessObject its owning relation cache
            ((BusinessObject_Impl) object).clearCachedRelation("owningGroup");
        }
    }

    /**
     * Initializes the bean to a default state
     */
    private void initializeTheImplementationClass() throws Exception {
        description = "";
        code = "";
        environment = 0;
        columndefinition = 0;
    }

    /**
     * This method copies the current object its values to the currentDBImage
     */
    protected void updateDBImage() throws Exception {
        if (currentDBImage == null)
            currentDBImage = new DBImage();
        currentDBImage.description = description;
        currentDBImage.code = code;
        currentDBImage.environment = environment;
        currentDBImage.columndefinition = columndefinition;
        updateTransactionImage();
    }

    /**
     * Marks the object dirty after a change and saves it, unless it is under
     * construction or the update is deferred or held.
     */
    private void autoUpdate() throws Exception {
        // Setters called during construction only assign values.
        if (underConstruction)
            return;
        // A change to a deleted object is refused.
        if (deleted) {
            throw new InvalidStateException("ECGroup is deleted!");
        }
        dirty = true;
        // The object saves immediately only when the update is not deferred to a transaction and
        // not held by set(bean).
        if (!deferUpdate() && (autoUpdate && (!holdUpdate))) {
            save();
        }
    }

    /**
     * This method will assure the storage of this object. If the object has not
     * been stored before and its update is not deferred, it does so.
     */
    public void assureStorage() throws Exception {
        // Nothing happens once the object is stored or while a transaction has deferred its
        // update.
        if (!stored && !updateDefered) {
            // holdUpdate is cleared for the duration of the call so the insert happens even inside
            // set(bean), then it is restored.
            boolean pre = holdUpdate;
            holdUpdate = false;
            autoUpdate();
            holdUpdate = pre;
            return;
        }
    }

    /**
     * @see nl.quarara.jsql.BusinessObject#delete
     */
    public void delete() throws Exception {
        // A repeated delete is a no-op.
        if (deleted)
            return;
        if (stored) {
            ConnectionProvider provider = getConnectionProvider();
            // The object joins the transaction so a rollback can restore the deleted flag. Any
            // deferred update is dropped.
            if (!participatingInTransaction && provider instanceof AtomicDBTransaction) {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
                updateDefered = false; // no need to update a record that is supposed to be deleted...
            }
            // set attribute values in primary key
            ECGroupPK key = new ECGroupPK();
            key.setEnvironment(getEnvironment());
            key.setColumndefinition(getColumndefinition());
            key.setCode(getCode());
            // call delete on manager class
            ((ECGroupManager_Impl) ECGroupManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
        }
        // The flag is set even when no row existed, so every later save or change throws
        // InvalidStateException.
        deleted = true;
    }

    /**
     * @see nl.quarara.jsql.BusinessObject#refreshData
     */
    public void refreshData() throws Exception {
        // Pending changes are written before reloading; otherwise loadData would overwrite them.
        save();
        // Cached relations are dropped because they may no longer match the reloaded data.
        relationalCache = null;
        ResultSet rs = null;
        try {
            rs = ((ECGroupManager_Impl) ECGroupManager_Impl.getInstance(dbd)).getResultSet((ECGroupPK) getPrimaryKey());
            loadData(rs);
        }
        catch (FinderException e) {
            // The row is gone, so this is reported as a deletion by someone else.
            throw new DeletedException("Deleted by other user");
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception e) {
                    Log.error(e.getMessage());
                }
            }
        }
    }

    /**
     * The hashcode is based on the DB id and the primary key fields. It is
     * only calculated once after which it will not be changed again.
     */
    public int hashCode() {
        // The hash is computed on the first call and kept. Key changes made after that do not
        // alter it, and a computed value of 0 is recomputed on every call.
        if (hashCode == 0) {
            try {
                // Underscores separate the key values. Example: DB id 1, environment 2,
                // columndefinition 30, code "A" hash the string "510324806_12_30_A".
                hashCode = new String("510324806" + "_" + dbd.getDBId() + environment + "_" + columndefinition + "_" + code).hashCode();
            }
            catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
        }
        return hashCode;
    }

    /**
     * Returns a ECGroupDataBean The ECGroupDataBean is used to transport the
     * object its data to and from the BussinessObject.
     */
    public ECGroupDataBean getDataBean() throws Exception {
        return getDataBean(null);
    }

    /**
     * Returns a ECGroupDataBean The ECGroupDataBean is used to transport the
     * object its data to and from the BussinessObject.
     */
    public ECGroupDataBean getECGroupDataBean() throws Exception {
        return getDataBean(null);
    }

    /**
     * Returns a ECGroupDataBean The ECGroupDataBean is used to transport the
     * object its data to and from the BussinessObject.
     */
    private ECGroupDataBean getDataBean(ECGroupDataBean bean) throws Exception {
        if (bean == null)
            bean = new ECGroupDataBean();
        bean.setDescription(getDescription());
        bean.setCode(getCode());
        bean.setEnvironment(getEnvironment());
        bean.setColumndefinition(getColumndefinition());
        return bean;
    }

    /**
     * This method tests for equality. Two objects are the same if they have
     * the same primary key values, class and DB id.
     */
    public boolean equals(Object object) {
        try {
            if (object == null || !(object instanceof ECGroup_Impl)) {
                return false;
            }
            ECGroup_Impl bo = (ECGroup_Impl) object;
            if (bo.getEnvironment() != getEnvironment())
                return false;
            if (bo.getColumndefinition() != getColumndefinition())
                return false;
            if (bo.getCode() == null) {
                if (getCode() != null)
                    return false;
            }
            else if (!bo.getCode().equals(getCode()))
                return false;
            // The class must match exactly, so a subclass instance with the same key is never
            // equal.
            if (object.getClass() != this.getClass())
                return false;
            // same id but dbid differs so not the same object (loaded from different dbs)
            if (bo.getDBId() != this.getDBId()) {
                return false;
            }
            return true;
        }
        catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Sets the ECGroup to match the values as in the ECGroupDataBean DataBean
     */
    public void update(ECGroupDataBean bean) throws Exception {
        set(bean);
    }

    /**
     * Sets the ECGroup to match the values as in the ECGroupDataBean DataBean
     */
    public void set(ECGroupDataBean bean) throws Exception {
        // preSet runs once up front, so the DB image holds the values from before any field in the
        // bean is applied.
        preSet();
        boolean pre = holdUpdate;
        try {
            // While held, each setter only marks the object dirty, giving one save for all four
            // fields instead of four.
            holdUpdate = true;
            this.setDescription(bean.getDescription());
            this.setCode(bean.getCode());
            this.setEnvironment(bean.getEnvironment());
            this.setColumndefinition(bean.getColumndefinition());
        }
        catch (Exception e) {
            throw e;
        }
        finally {
            // The previous hold state is restored even when a setter fails, so nested callers keep
            // their own hold.
            holdUpdate = pre;
        }
        // The single save for the whole bean happens here, subject to the same deferral rules as a
        // single setter.
        autoUpdate();
    }

    /**
     * Stores this ECGroup to persistent storage.
     */
    public void save() throws Exception {
        if (deleted) {
            throw new InvalidStateException(-1, "ECGroup is deleted!");
        }
        // An unstored object is inserted. A stored one is updated only when dirty, so saving an
        // unchanged object costs no statement.
        if (!stored) {
            insert();
        }
        else {
            if (dirty) {
                update();
            }
        }
        // Any deferral registered with the transaction is settled by this save.
        updateDefered = false;
    }

    /**
     * update ECGroup in the database. This is the real database update code that is called when save() is invoked.
     * This method first checks if there is a cached prepared statement available that has an update statement for this 
     * class in it. If so this prepared statement is retrieved from the cache otherwise one is created and then cached 
     * for later use. The record is only updated if it still matches the current DB image.
     */
    private void update() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc;
        if (provider instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
        }
        else {
            dbc = provider.getConnection();
        }
        // This is only non-null when preSet has taken a snapshot, which it does for a stored
        // object before its first change.
        ECGroup_Impl.DBImage image = currentDBImage;
        StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECGroup.save");
        try {
            PreparedStatement prep = dbc.getPreparedStatement(key.toString());
            if (prep == null) {
                // Optimistic locking: the WHERE clause matches on all four values last known to be
                // in the database (currentDBImage), not on the key alone. A row that anyone else
                // has changed or deleted therefore matches nothing.
                prep = dbc.getPreparedStatement(key.toString(), " UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + pmd.getFieldName("description", provider) + " = ? , " + pmd.getFieldName("code", provider) + " = ? , " + pmd.getFieldName("environment", provider) + " = ? , " + pmd.getFieldName("columndefinition", provider) + " = ?  WHERE " + pmd.getFieldName("description", provider) + " = ?  AND  " + pmd.getFieldName("code", provider) + " = ?  AND  " + pmd.getFieldName("environment", provider) + " = ?  AND  " + pmd.getFieldName("columndefinition", provider) + " = ? ");
            }
            // The bind order must follow the SQL text: the four new values fill the SET list, then
            // the four image values fill the WHERE list. Example: changing description from "a" to
            // "b" on environment 1, columndefinition 7, code "X" binds b, X, 1, 7, a, X, 1, 7.
            int parmIndex = 1;
            prep.setObject(parmIndex++, description, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, code, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Integer(environment), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new Integer(columndefinition), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, image.description, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.code, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Integer(image.environment), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new Integer(image.columndefinition), mapping.getJDBCTypeFor("int"));
            int n = prep.executeUpdate();
            // No row matched, so the database no longer holds the image values. rollback(true)
            // restores the fields and the image from the transaction image before the exception is
            // raised.
            if (n == 0) {
                rollback(true);
                throw new UpdateException("ECGroup modified by other user!", this);
            }
            // After a successful update the image equals the fields, so the next update matches
            // this row again.
            updateDBImage();
            dirty = false;
            stored = true;
            // The listener is registered only once per transaction, so commit or rollback reaches
            // this object exactly once.
            if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
            }
        }
        catch (Exception e) {
            if (!(e instanceof JSQLException)) {
                Log.error(e.getMessage());
            }
            throw e;
        }
        finally {
            provider.returnConnection(dbc);
        }
    }

    /**
     * insert ECGroup into the database. This is the real database insert code that is called when save() is invoked.
     * This method first checks if there is a cached prepared statement available that has an insert statement for this 
     * class in it. If so this prepared statement is retrieved from the cache otherwise one is created and then cached 
     * for later use.
     */
    private void insert() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc;
        if (provider instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
        }
        else {
            dbc = provider.getConnection();
        }
        // The object is marked stored before the statement runs, so getters called meanwhile make
        // assureStorage do nothing rather than start a second insert. Both catch blocks reset the
        // flag if the insert fails.
        stored = true;
        try {
            PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECGroup.insert");
            if (prep == null) {
                prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECGroup.insert",
                "INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) + " ( " + pmd.getFieldName("description", provider) + ", " + pmd.getFieldName("code", provider) + ", " + pmd.getFieldName("environment", provider) + ", " + pmd.getFieldName("columndefinition", provider) + // field list
                ") VALUES (?,?,?,?)"); // value list
            }
            prep.setObject(1, description, mapping.getJDBCTypeFor("String"));
            prep.setObject(2, code, mapping.getJDBCTypeFor("String"));
            prep.setObject(3, new Integer(environment), mapping.getJDBCTypeFor("int"));
            prep.setObject(4, new Integer(columndefinition), mapping.getJDBCTypeFor("int"));
            prep.executeUpdate();
            stored = false;
            updateDBImage();
            stored = true;
            dirty = false;
            // add this object to the cache
            DBPersistenceManager.cache(this);
            // The listener is registered only once per transaction, so commit or rollback reaches
            // this object exactly once.
            if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
            }
        }
        catch (CreateException e) {
            // A CreateException is rethrown without logging; any other failure is logged first.
            stored = false;
            throw e;
        }
        catch (Exception e) {
            stored = false;
            Log.error(e.getMessage());
            throw e;
        }
        finally {
            provider.returnConnection(dbc);
        }
    }

    /**
     * @see nl.quarara.jsql.BusinessObject#preSet
     */
    public void preSet() throws Exception {
        // While the object is under construction there is no transaction check and no snapshot.
        if (underConstruction) {
            return;
        }
        validateProvider();
        // The snapshot is taken only once and only for a stored object. It holds the database
        // values that update() matches against.
        if (currentDBImage == null && stored) {
            updateDBImage();
        }
        dirty = true;
    }

    /**
     * Throws an exception if a transaction is set but not active.
     */
    private void validateProvider() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        if (provider instanceof AtomicDBTransaction) {
            // Modifying an object while an inactive transaction is set fails before any field
            // changes.
            if (!((AtomicDBTransaction) provider).isActive()) {
                throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
            }
        }
    }

    /**
     * @see nl.quarara.jsql.BusinessObject#updateTransactionImage
     */
    protected void updateTransactionImage() throws Exception {
        updateTransactionImage(false);
    }

    /**
     * updates the transactionImage when the forse flag is given or the
     * transaction object is null.
     */
    protected void updateTransactionImage(boolean forse) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        // Without the force flag the image is written only once, at the first write in a
        // transaction. commit forces a refresh to the committed state.
        if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction) {
            if (transactionImage == null)
                transactionImage = new TransactionImage();
            if (transactionImage.dbImage == null)
                transactionImage.dbImage = new DBImage();
            // currentDBImage is set by updateDBImage just before this call.
            transactionImage.dbImage.description = currentDBImage.description;
            transactionImage.dbImage.code = currentDBImage.code;
            transactionImage.dbImage.environment = currentDBImage.environment;
            transactionImage.dbImage.columndefinition = currentDBImage.columndefinition;
            transactionImage.stored = stored;
            transactionImage.deleted = deleted;
        }
    }

    /**
     * @see nl.quarara.jsql.BusinessObject#rollback
     */
    public void rollback(boolean includeBOFields) throws Exception {
        // Cached relations are always discarded, even when there is nothing to restore.
        if (relationalCache != null)
            relationalCache.clear();
        updateDefered = false;
        // Without a transaction image the object never wrote inside a transaction, so only a
        // delete inside it is undone.
        if (transactionImage == null) {
            deleted = false;
            participatingInTransaction = false;
            return;
        }
        currentDBImage.description = transactionImage.dbImage.description;
        currentDBImage.code = transactionImage.dbImage.code;
        currentDBImage.environment = transactionImage.dbImage.environment;
        currentDBImage.columndefinition = transactionImage.dbImage.columndefinition;
        // Fields are restored only on request; otherwise only the DB image reverts, so the next
        // update matches the restored row.
        if (includeBOFields) {
            description = transactionImage.dbImage.description;
            code = transactionImage.dbImage.code;
            environment = transactionImage.dbImage.environment;
            columndefinition = transactionImage.dbImage.columndefinition;
        }
        stored = transactionImage.stored;
        deleted = transactionImage.deleted;
        participatingInTransaction = false;
        // An insert that was undone leaves no row, so the object is removed from the persistence
        // cache.
        if (!stored) {
            DBPersistenceManager.removeFromCache(this);
        }
    }

    /**
     * @see nl.quarara.jsql.BusinessObject#commit
     */
    public void commit() throws Exception {
        // A committed delete removes the object from the cache. Any other commit makes the current
        // DB image the new rollback point.
        if (deleted) {
            DBPersistenceManager.removeFromCache(this);
        }
        else {
            updateTransactionImage(true); // make a copy of the current state
        }
        this.participatingInTransaction = false;
        updateDefered = false;
    }

    /**
     * @see nl.quarara.jsql.BusinessObject#getPersistenceMetaData
     */
    public PersistenceMetaData getPersistenceMetaData() {
        return pmd;
    }

    /**
     * @see nl.quarara.jsql.BusinessObject#isDeleted
     */
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * @see nl.quarara.jsql.BusinessObject#getDBId
     */
    public int getDBId() {
        return dbd.getDBId();
    }

    /**
     * @see nl.quarara.jsql.BusinessObject#getDBData
     */
    public DBData getDBData() {
        return dbd;
    }

    /**
     * This method is called after changes are made to an object. The main
     * purpose of this method is to decide if we want to update the changes
     * directly or if we want to defer the update for a while.
     */
    protected boolean deferUpdate() throws Exception {
        // When deferral is off in the configuration, every change is saved at once.
        if (!deferUpdates) {
            return false;
        }
        // Registration with the transaction happens once; later changes reuse the pending
        // deferral.
        if (!updateDefered) {
            ConnectionProvider provider = getConnectionProvider();
            // is the provider a DBTransaction?
            if (provider instanceof AtomicDBTransaction) {
                ((AtomicDBTransaction) provider).setDeferedForUpdate(this);
                updateDefered = true;
            }
        }
        return updateDefered;
    }

    /**
     * Is there a relation in the cache
     */
    protected boolean isCachedRelation(String relation) {
        // False when nothing has been cached yet.
        return relationalCache == null ? false : relationalCache.containsKey(relation);
    }

    /**
     * Add relation to cache
     */
    public Object addCachedRelationObject(String relation, Object object) {
        // When relation caching is off, nothing is stored and the object is returned as is.
        if (!cacheRelations) // if we dont want to cache return the object only
            return object;
        if (relationalCache == null) {
            relationalCache = new HashMap();
        }
        // A list is fixated before it is cached.
        if (object instanceof ArrayListImpl) {
            ((ArrayListImpl) object).fixate();
        }
        relationalCache.put(relation, object);
        return object;
    }

    /**
     * Return a cached relation object from the cache
     */
    protected Object getCachedRelationObject(String relation) {
        if (relationalCache == null) {
            return null;
        }
        // cleanup deleted BOs from the resultset
        Object o = relationalCache.get(relation);
        // A cached object that has since been deleted is reported as null.
        if (o instanceof BusinessObject_Impl) {
            return ((BusinessObject_Impl) o).isDeleted() ? null : o;
        }
        if (o instanceof ArrayListImpl) {
            // The caller receives a copy with deleted objects removed; the cached list itself is
            // left unchanged.
            ArrayList list = ((ArrayListImpl) o).getBaseCopy();
            for (int x = 0; x < list.size(); x++) {
                if (((BusinessObject_Impl) list.get(x)).isDeleted()) {
                    // The index steps back after a removal so the element that shifted into this
                    // slot is checked too.
                    list.remove(x--);
                }
            }
            return list;
        }
        return o;
    }

    /**
     * Remove a cached relation object from the cache. Call this method if the
     * relation objects change. Dont call it if the objects in the relation are
     * being modified.
     */
    public void clearCachedRelation(String relation) {
        if (relationalCache != null) {
            relationalCache.remove(relation);
        }
    }

    /**
     * Values last known to be in the database row. They serve as the WHERE values of the
     * optimistic update.
     */
    private static final class DBImage implements Serializable {

        private String description;
        private String code;
        private int environment;
        private int columndefinition;
    }

    /**
     * State at the start of the transaction, or at the last commit, used to restore the object on
     * rollback.
     */
    private static final class TransactionImage implements Serializable {

        private ECGroup_Impl.DBImage dbImage;
        boolean stored;
        boolean deleted;
    }
}
