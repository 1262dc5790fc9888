/*
 * Maps one database row, whose four attributes (environment, columndefinitionid, grpcode, code)
 * together form its primary key, to a persistent object built on the jsql framework. Each setter
 * calls preSet, assigns the field and then autoUpdate, which saves at once unless the object is
 * under construction, held or deferred; save then chooses insert or update. The update matches the
 * row by the values in currentDBImage, the last values known to be in the database, so a changed
 * key field rewrites that same row. When the connection provider is an AtomicDBTransaction, the
 * object registers as a listener and keeps a TransactionImage, which rollback restores and commit
 * refreshes. The owning ECColumnValue and ECGroup are looked up through their managers and may be
 * kept in a per-object relation cache.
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
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueGroup;
import nl.quarara.timeconnect.db.ECColumnValueGroupDataBean;
import nl.quarara.timeconnect.db.ECColumnValueGroupPK;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECGroup;
import nl.quarara.timeconnect.db.ECGroupPK;

import org.w3c.dom.DOMImplementation;

/**
 * Implements DBTransactionListener so that a transactional provider can call commit and rollback
 * on this object once it has registered with addListener.
 */
public class ECColumnValueGroup_Impl implements ECColumnValueGroup, BusinessObject_Impl, DBTransactionListener
{


    private static final String APPLICATION = "tc";
    /**
     * Metadata that maps the logical attribute names to the table and column names for a given
     * provider; loadData, insert and update all build their SQL from it.
     */
    private static final PersistenceMetaData pmd = PersistenceMetaDataECColumnValueGroup.getInstance();
    private static final AttributeAccessor generalAccessor = new AttributeAccessor();
    protected static final boolean verbose = Log.debug();
    protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    /**
     * Always true here, so every effective setter call leads to a save unless deferUpdate or
     * holdUpdate stops it.
     */
    protected static final boolean autoUpdate = true;
    /**
     * When false, addCachedRelationObject stores nothing, so each getOwningColValue and
     * getOwningGroup call runs a new lookup.
     */
    protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
    protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

    // Administrative fields
    protected boolean updateDefered;
    /**
     * Set by set(bean) so the four setters inside it do not each save; assureStorage clears it for
     * a moment to force a pending insert.
     */
    protected boolean holdUpdate;
    /**
     * Set by preSet and autoUpdate and cleared after a successful insert or update; save runs
     * update only while it is true.
     */
    protected boolean dirty;
    /**
     * True once the row has been inserted or loaded from a ResultSet; it decides between insert
     * and update and whether preSet takes a snapshot.
     */
    protected boolean stored;
    protected boolean deleted;
    /**
     * While true, preSet and autoUpdate return at once, so constructors can fill the fields
     * through the setters without touching the database.
     */
    protected boolean underConstruction;
    /**
     * Keeps the object from being added as a transaction listener more than once; commit and
     * rollback clear it.
     */
    protected boolean participatingInTransaction;
    /**
     * Cached result of hashCode; 0 means not yet computed.
     */
    protected int hashCode;
    /**
     * Maps relation names to looked-up objects; transient, so it is left out of Java
     * serialization.
     */
    protected transient HashMap relationalCache;
    /**
     * Snapshot of the database values and the stored and deleted flags, taken at the first write
     * in a transaction and restored by rollback.
     */
    private TransactionImage transactionImage;
    /**
     * Values last written to or read from the row; update uses them in its WHERE clause. loadData
     * sets it to null and preSet fills it again before the first change.
     */
    private DBImage currentDBImage;

    // Data fields
    protected DBData dbd;

    // Attributes

    protected int environment;

    protected int columndefinitionid;

    protected String grpcode;

    protected String code;


    ////////////////////////////////////////////////////////////////////////////////////////////////
    //// constructors
    ////////////////////////////////////////////////////////////////////////////////////////////////

    // Use ECColumnValueGroup create(...) on manager instead!

    protected ECColumnValueGroup_Impl() throws Exception {
        this(DBData.getDefaultDBData("tc"));
    }

    // Use ECColumnValueGroup.create(...) on Manager

    protected ECColumnValueGroup_Impl(DBData _dbd) throws Exception {
        dbd = _dbd;
        // Puts the fields to 0 and empty strings, so getters called before any setter return those
        // defaults.
        initializeTheImplementationClass();
    }

    /**
     * Builds a new, unsaved object; the row is inserted later, on the first save or on the first
     * getter call made outside construction.
     */
    protected ECColumnValueGroup_Impl(DBData _dbd, int _environment, int _columndefinitionid, String _code, String _grpcode) throws Exception {
        dbd = _dbd;
        initializeTheImplementationClass();

        try {
            // Without this flag each setter's getter call would reach assureStorage and insert a
            // row that still holds the default values.
            underConstruction = true;

            // Use set for REFERENCE attributes
            setEnvironment(_environment);
            setColumndefinitionid(_columndefinitionid);
            setCode(_code);
            setGrpcode(_grpcode);
        } finally {
            // Reset in finally so that a failing setter does not leave the object stuck in
            // construction mode, where changes would never be saved.
            underConstruction = false;
        }
    }

    protected ECColumnValueGroup_Impl(DBData _dbd, ECColumnValueGroupDataBean bean) throws Exception {
        super();
        dbd = _dbd;

        // Compares the exact class name, so a subclass of the data bean is rejected as well.
        if (!(bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECColumnValueGroupDataBean")))
            throw new IllegalArgumentException("JSQL: Tried to instantiate ECColumnValueGroup with " + bean.getClass().getName() + "!! Use nl.quarara.timeconnect.db.ECColumnValueGroupDataBean instead !");

        initializeTheImplementationClass();

        try {
            underConstruction = true;

            // Use set for REFERENCE attributes
            setEnvironment(bean.getEnvironment());
            setColumndefinitionid(bean.getColumndefinitionid());
            setGrpcode(bean.getGrpcode());
            setCode(bean.getCode());
        } finally {
            underConstruction = false;
        }
    }

    /**
     * Builds the object from the current row of the ResultSet; stored is set so that the first
     * change is written by update, not insert.
     */
    public ECColumnValueGroup_Impl(DBData _dbd, ResultSet rs) throws Exception {
        super();
        dbd = _dbd;
        loadData(rs);
        stored = true;
    }

    /**
     * Resets the defaults, then reads each column by its mapped name. A SQL NULL string stays null
     * here, unlike values passed through setCode or setGrpcode.
     */
    public void loadData(ResultSet rs) throws Exception {
        initializeTheImplementationClass();
        ConnectionProvider provider = getConnectionProvider();
        environment = rs.getInt(pmd.getFieldName("environment", provider));
        columndefinitionid = rs.getInt(pmd.getFieldName("columndefinitionid", provider));
        grpcode = rs.getString(pmd.getFieldName("grpcode", provider));
        code = rs.getString(pmd.getFieldName("code", provider));
        // Dropping the image lets the next preSet take the freshly loaded values as the key for
        // update's WHERE clause.
        currentDBImage = null;
    }

    protected ConnectionProvider getConnectionProvider() throws Exception {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    /**
     * All four attributes form the key; the getters run assureStorage, so asking a new object for
     * its key inserts it first.
     */
    public Object getPrimaryKey() throws Exception {
        ECColumnValueGroupPK key = new ECColumnValueGroupPK();
        key.setEnvironment(getEnvironment());
        key.setColumndefinitionid(getColumndefinitionid());
        key.setCode(getCode());
        key.setGrpcode(getGrpcode());
        return key;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Accessor & mutator methods for attributes of ECColumnValueGroup
    //////////////////////////////////////////////////////////////////////////////////


    public int getEnvironment() throws Exception {
        // Reading any attribute of an unsaved object, outside construction, forces its insert.
        assureStorage();
        return environment;
    }

    public int getColumndefinitionid() throws Exception {
        assureStorage();
        return columndefinitionid;
    }

    public String getGrpcode() throws Exception {
        assureStorage();
        return grpcode;
    }

    public String getCode() throws Exception {
        assureStorage();
        return code;
    }


    //////////////////////////////////////////////////////////////////////////////////
    // Accessor & mutator methods for relations of ECColumnValueGroup
    //////////////////////////////////////////////////////////////////////////////////


    public ECColumnValue getOwningColValue() throws Exception {
        // A cached relation is returned even when getCachedRelationObject turns it into null
        // because the object was deleted.
        if (isCachedRelation("owningColValue"))
            return (ECColumnValue) getCachedRelationObject("owningColValue");

        // The ECColumnValue key is built from environment, columndefinitionid and this object's
        // code.
        ECColumnValuePK primaryKey = new ECColumnValuePK();
        primaryKey.setEnvironment(getEnvironment());
        primaryKey.setColumndefinition(getColumndefinitionid());
        primaryKey.setCode(getCode());

        try {
            return (ECColumnValue) addCachedRelationObject("owningColValue",
                    ((ECColumnValueManager_Impl) ECColumnValueManager_Impl.getInstance(dbd)).findByPrimaryKey(primaryKey));
        } catch (FinderException fe) {
            return null;
        }
    }

    /**
     * Works like getOwningColValue, but the ECGroup key uses grpcode as its code.
     */
    public ECGroup getOwningGroup() throws Exception {
        if (isCachedRelation("owningGroup"))
            return (ECGroup) getCachedRelationObject("owningGroup");

        ECGroupPK primaryKey = new ECGroupPK();
        primaryKey.setEnvironment(getEnvironment());
        primaryKey.setColumndefinition(getColumndefinitionid());
        primaryKey.setCode(getGrpcode());

        try {
            return (ECGroup) addCachedRelationObject("owningGroup",
                    ((ECGroupManager_Impl) ECGroupManager_Impl.getInstance(dbd)).findByPrimaryKey(primaryKey));
        } catch (FinderException fe) {
            return null;
        }
    }


    /**
     * Tries the owning ECColumnValue first and falls back to the owning ECGroup; it returns null
     * when neither is found.
     */
    public BusinessObject ownedByBusinessObject() throws Exception {
        BusinessObject owningBusinessObject = null;

        if ((owningBusinessObject = getOwningColValue()) != null) return owningBusinessObject;


        if ((owningBusinessObject = getOwningGroup()) != null) return owningBusinessObject;

        return owningBusinessObject;
    }


    //////////////////////////////////////////////////////////////////////////////////
    // Reference mutator methods for attributes of ECColumnValueGroup
    //////////////////////////////////////////////////////////////////////////////////

    public void setEnvironment(int _environment) throws Exception
    {

        // An unchanged value returns before preSet, so the object is neither marked dirty nor
        // saved; the getter call can still insert a new object.
        if (_environment == getEnvironment())
            return;

        // preSet runs before the assignment so that currentDBImage keeps the old key values that
        // update will match on.
        preSet();
        environment = _environment;
        autoUpdate();
    }

    public void setColumndefinitionid(int _columndefinitionid) throws Exception
    {

        if (_columndefinitionid == getColumndefinitionid())
            return;

        preSet();
        columndefinitionid = _columndefinitionid;
        autoUpdate();
    }

    public void setGrpcode(String _grpcode) throws Exception
    {

        // Null becomes an empty string, so a value set through this setter is never null and
        // equals can be called on it safely.
        if (_grpcode == null)
            _grpcode = "";
        if (_grpcode.equals(getGrpcode()))
            return;

        preSet();
        grpcode = _grpcode;
        autoUpdate();
    }

    public void setCode(String _code) throws Exception
    {

        // Same null handling as setGrpcode.
        if (_code == null)
            _code = "";
        if (_code.equals(getCode()))
            return;

        preSet();
        code = _code;
        autoUpdate();
    }

    private void initializeTheImplementationClass() throws Exception {

        environment = 0;
        columndefinitionid = 0;
        grpcode = "";
        code = "";
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //// helper methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    protected void updateDBImage() throws Exception {
        // Copies the current fields into the image, so after a write the image matches the row;
        // updateTransactionImage then takes a snapshot only if none exists yet.
        if (currentDBImage == null) {
            currentDBImage = new DBImage();
        }

        currentDBImage.environment = environment;
        currentDBImage.columndefinitionid = columndefinitionid;
        currentDBImage.grpcode = grpcode;
        currentDBImage.code = code;
        updateTransactionImage();
    }

    private void autoUpdate() throws Exception {

        // Constructors change fields without marking the object dirty or saving it.
        if (underConstruction)
            return;

        // A deleted object rejects every later change.
        if (deleted) throw new InvalidStateException("ECColumnValueGroup is deleted!");

        dirty = true;
        // deferUpdate is checked before holdUpdate and may register this object with the
        // transaction as a side effect.
        if (autoUpdate && !deferUpdate() && !holdUpdate)
            save();
    }

    public void assureStorage() throws Exception {
        // Deferred objects are skipped, because the transaction will save them later.
        if (!stored && !updateDefered) {
            // Force the pending insert even while updates are on hold
            boolean pre = holdUpdate;
            holdUpdate = false;
            autoUpdate();
            holdUpdate = pre;
        }
    }

    public void delete() throws Exception
    {
        // Calling delete a second time does nothing.
        if (deleted) return;
        if (stored) {
            ConnectionProvider provider = getConnectionProvider();
            // Takes a snapshot while stored is still true and deleted still false, so a rollback
            // can bring the object back; the object then registers with the transaction.
            if (!participatingInTransaction && provider instanceof AtomicDBTransaction && autoUpdate) {
                if (currentDBImage == null) updateDBImage(); else updateTransactionImage();
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
                updateDefered = false;
            }

            // The key comes from the current field values, which the getters return.
            ECColumnValueGroupPK key = new ECColumnValueGroupPK();
            key.setEnvironment(getEnvironment());
            key.setColumndefinitionid(getColumndefinitionid());
            key.setCode(getCode());
            key.setGrpcode(getGrpcode());
            ((ECColumnValueGroupManager_Impl) ECColumnValueGroupManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
        }
        // Set even for an object that was never stored, so later setters and save throw
        // InvalidStateException.
        deleted = true;
    }

    /**
     * Saves pending changes, then reloads the data fields from the database
     * and clears the cached relations.
     */
    public void refreshData() throws Exception {
        // Saves first so that pending changes are not lost and the stored row matches the key used
        // for the reload.
        this.save();
        // clear cache (relations are invalidated)
        relationalCache = null;
        ResultSet rs = null;
        try {
            rs = ((ECColumnValueGroupManager_Impl) ECColumnValueGroupManager_Impl.getInstance(dbd)).getResultSet((ECColumnValueGroupPK) this.getPrimaryKey());
            loadData(rs);
        } catch (FinderException e) {
            // No row for the key means it was removed, which is reported as DeletedException.
            throw new DeletedException("Deleted by other user");
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    // A failure to close the ResultSet is only logged, so it does not hide the
                    // result of the reload.
                    Log.error(e.getMessage());
                }
            }
        }
    }

    //////////////////////////////////////////////////
    //Utility
    //////////////////////////////////////////////////

    public int hashCode() {

        // The hash is computed once from the key fields and kept even if the key changes later. A
        // result of 0 is recomputed on every call. Example: DB id 3, environment 1,
        // columndefinitionid 20, code "A" and grpcode "B" hash the string "-638016675_31_20_A_B".
        if (hashCode == 0)
            try {
                hashCode = new String("-638016675_" + dbd.getDBId() + environment + "_" + columndefinitionid + "_" + code + "_" + grpcode).hashCode();
            } catch (Exception e) {
                // hashCode cannot throw checked exceptions, so a failure of getDBId is wrapped.
                throw new RuntimeException(e.getMessage());
            }
        return hashCode;
    }

    /**
     * Returns a new bean; the getters may first insert an unsaved object.
     */
    public ECColumnValueGroupDataBean getDataBean() throws Exception {
        return getDataBean(null);
    }

    public ECColumnValueGroupDataBean getECColumnValueGroupDataBean() throws Exception {
        return getDataBean(null);
    }

    /**
     * Fills the given bean, or a new one when null is passed, from the getters.
     */
    private ECColumnValueGroupDataBean getDataBean(ECColumnValueGroupDataBean bean) throws Exception {
        if (bean == null) bean = new ECColumnValueGroupDataBean();

        bean.setEnvironment(getEnvironment());
        bean.setColumndefinitionid(getColumndefinitionid());
        bean.setGrpcode(getGrpcode());
        bean.setCode(getCode());
        return bean;
    }

    public boolean equals(Object object) {
        try {
            // Compares the four key attributes, then the exact class, then the database id; any
            // difference, including a different database id, gives false.
            if (object == null || !(object instanceof ECColumnValueGroup_Impl)) return false;

            ECColumnValueGroup_Impl bo = (ECColumnValueGroup_Impl) object;
            if (bo.getEnvironment() != this.getEnvironment()) return false;

            if (bo.getColumndefinitionid() != this.getColumndefinitionid()) return false;

            if (bo.getCode() == null) {
                if (this.getCode() != null) return false;
            } else {
                if (!bo.getCode().equals(this.getCode())) return false;
            }

            if (bo.getGrpcode() == null) {
                if (this.getGrpcode() != null) return false;
            } else {
                if (!bo.getGrpcode().equals(this.getGrpcode())) return false;
            }

            if (bo.getClass() != this.getClass()) return false;

            if (bo.getDBId() == this.getDBId()) return true;
        } catch (Exception e) {
            // equals cannot throw checked exceptions, so a getter failure is wrapped.
            throw new RuntimeException(e.getMessage());
        }

        return false;
    }

    /**
     * Same as set(bean).
     */
    public void update(ECColumnValueGroupDataBean bean) throws Exception {
        set(bean);
    }


    /**
     * Copies all four attributes from the bean and writes them with at most one save.
     */
    public void set(ECColumnValueGroupDataBean bean) throws Exception
    {
        // A single preSet captures the old key once, before any field changes.
        preSet();
        boolean pre = holdUpdate;

        try {
            // Holding updates keeps each setter's autoUpdate from saving a half-changed key.
            holdUpdate = true;

            setEnvironment(bean.getEnvironment());
            setColumndefinitionid(bean.getColumndefinitionid());
            setGrpcode(bean.getGrpcode());
            setCode(bean.getCode());
        } catch (Exception e) {
            throw e;
        } finally {
            // The earlier hold state comes back even if a setter fails, so a caller's own hold is
            // kept.
            holdUpdate = pre;
        }
        // One autoUpdate saves the combined change, unless it is deferred or a caller still holds
        // updates.
        autoUpdate();
    }


    public void save() throws Exception {

        // Saving a deleted object is an error, not a silent no-op.
        if (deleted) throw new InvalidStateException(-1, "ECColumnValueGroup is deleted!");

        if (!stored)
            insert();
        else {
            // A stored object that has no changes causes no SQL.
            if (dirty)
                update();
        }
        // Cleared so that the next change can register for deferral again.
        updateDefered = false;
    }

    private void update() throws Exception
    {
        // Updates the row matched by the values in currentDBImage and sets it to the current field
        // values.
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();

        DBConnection dbc;
        // Within a transaction the connection comes from the transaction for this object;
        // otherwise from the provider's pool.
        if (provider instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
        } else
            dbc = provider.getConnection();

        DBImage image = currentDBImage;
        StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECColumnValueGroup.save");
        PreparedStatement prep;
        try {
            // The statement is cached per connection under this key and built only on the first
            // use.
            prep = dbc.getPreparedStatement(key.toString());
            if (prep == null) {
                prep = dbc.getPreparedStatement(key.toString(), " UPDATE " + provider.getPrefix() + pmd.getTableName(provider).toString() +
                        " SET " + pmd.getFieldName("environment", provider).toString() + " = ? , " + pmd.getFieldName("columndefinitionid", provider).toString() +
                        " = ? , " + pmd.getFieldName("grpcode", provider).toString() + " = ? , " + pmd.getFieldName("code", provider).toString() +
                        " = ?  WHERE " + pmd.getFieldName("environment", provider).toString() + " = ?  AND  " + pmd.getFieldName("columndefinitionid", provider).toString() +
                        " = ?  AND  " + pmd.getFieldName("grpcode", provider).toString() + " = ?  AND  " + pmd.getFieldName("code", provider).toString() +
                        " = ? ");
            }

            // Parameters 1 to 4 carry the new values for SET, and 5 to 8 the image values for
            // WHERE. For example, changing code from "A" to "B" sets code to "B" where code is
            // "A".
            int parmIndex = 1;

            prep.setObject(parmIndex++, new Integer(environment), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new Integer(columndefinitionid), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, grpcode, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, code, mapping.getJDBCTypeFor("String"));

            prep.setObject(parmIndex++, new Integer(image.environment), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new Integer(image.columndefinitionid), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, image.grpcode, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.code, mapping.getJDBCTypeFor("String"));
            int n = prep.executeUpdate();
            // Zero rows means no row held the old values any more; rollback(true) restores fields
            // and image from the transaction snapshot before the exception is thrown.
            if (n == 0) {
                rollback(true);
                throw new UpdateException("ECColumnValueGroup modified by other user!", this);
            }
            // The image now holds the new values, so a following update matches the rewritten row.
            updateDBImage();
            dirty = false;
            stored = true;
            if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
            }
        } catch (Exception e) {
            // JSQLException is rethrown without logging here; other failures are logged, then
            // rethrown.
            if (!(e instanceof JSQLException))
                Log.error(e.getMessage());
            throw e;
        } finally {
            // The connection is returned on success and on failure alike.
            provider.returnConnection(dbc);
        }
    }

    private void insert() throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();

        DBConnection dbc;
        if (provider instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
        } else
            dbc = provider.getConnection();

        // Set before the write so that the snapshot taken by updateDBImage is built with it; both
        // catch blocks reset it when the insert fails.
        stored = true;
        PreparedStatement prep;
        try {
            // Cached per connection under a fixed key, like the update statement.
            prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECColumnValueGroup.insert");
            if (prep == null) {
                prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECColumnValueGroup.insert", "INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider).toString() +
                        " ( " + pmd.getFieldName("environment", provider).toString() + ", " + pmd.getFieldName("columndefinitionid", provider).toString() +
                        ", " + pmd.getFieldName("grpcode", provider).toString() + ", " + pmd.getFieldName("code", provider).toString() + ")" +
                        " VALUES (?,?,?,?)");
            }

            prep.setObject(1, new Integer(environment), mapping.getJDBCTypeFor("int"));
            prep.setObject(2, new Integer(columndefinitionid), mapping.getJDBCTypeFor("int"));
            prep.setObject(3, grpcode, mapping.getJDBCTypeFor("String"));
            prep.setObject(4, code, mapping.getJDBCTypeFor("String"));

            prep.executeUpdate();
            updateDBImage();
            // Before this insert the object had no row, so a rollback must leave it not stored.
            if (transactionImage != null && !participatingInTransaction) transactionImage.stored = false;
            dirty = false;
            // Registers the new object with the persistence manager's cache; rollback removes it
            // again when the object ends up not stored.
            DBPersistenceManager.cache(this);
            if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
            }
        } catch (CreateException e) {
            // CreateException is passed on without logging; any other failure is logged first.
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
     * Make sure this is called before setting any field.
     * Checks that a set transaction is active and, for a stored object
     * without an image, updates the image (see updateDBImage() )
     * before setting fields.
     */
    public void preSet() throws Exception {
        if (underConstruction) return;

        // Checked first, so no flag or image changes when the transaction is not active.
        validateProvider();
        // Only a stored object without an image gets a snapshot, which keeps the row's current key
        // for update's WHERE clause.
        if (currentDBImage == null && stored) updateDBImage();
        dirty = true;
    }


    /**
     * Only a transactional provider that is not active fails; other providers always pass.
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
     * Does nothing for a provider that is not an AtomicDBTransaction. Without force, only the
     * first call fills the snapshot, so it keeps the state from the start of the transaction. It
     * reads currentDBImage, which callers set first.
     */
    protected void updateTransactionImage(boolean forse) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction) {
            if (transactionImage == null) transactionImage = new TransactionImage();
            if (transactionImage.dbImage == null) transactionImage.dbImage = new DBImage();
            transactionImage.dbImage.environment = currentDBImage.environment;
            transactionImage.dbImage.columndefinitionid = currentDBImage.columndefinitionid;
            transactionImage.dbImage.grpcode = currentDBImage.grpcode;
            transactionImage.dbImage.code = currentDBImage.code;
            transactionImage.stored = stored;
            transactionImage.deleted = deleted;
        }
    }

    /**
     * Restores the image, the flags and, when asked, the attribute fields from the transaction
     * snapshot.
     */
    public void rollback(boolean includeBOFields) throws Exception {
        // Cached relations may point at rolled-back state, so they are dropped.
        if (relationalCache != null)
            relationalCache.clear();

        updateDefered = false;
        // Without a snapshot there is nothing to restore; only the relation cache and the deferral
        // flag are reset.
        if (transactionImage == null) return;
        currentDBImage.environment = transactionImage.dbImage.environment;
        currentDBImage.columndefinitionid = transactionImage.dbImage.columndefinitionid;
        currentDBImage.grpcode = transactionImage.dbImage.grpcode;
        currentDBImage.code = transactionImage.dbImage.code;

        // update passes true after a failed write so the fields return to the values of the last
        // snapshot.
        if (includeBOFields) {
            environment = transactionImage.dbImage.environment;
            columndefinitionid = transactionImage.dbImage.columndefinitionid;
            grpcode = transactionImage.dbImage.grpcode;
            code = transactionImage.dbImage.code;
        }

        stored = transactionImage.stored;
        deleted = transactionImage.deleted;
        participatingInTransaction = false;
        // An object first inserted in the rolled-back transaction has a snapshot with stored false
        // (set in insert), so it leaves the cache and a later save inserts it again.
        if (!stored) DBPersistenceManager.removeFromCache(this);
    }

    /**
     * A deleted object leaves the persistence cache; any other object gets a forced snapshot, so
     * the next transaction starts from the committed values.
     */
    public void commit() throws Exception {
        if (deleted) DBPersistenceManager.removeFromCache(this);
        else updateTransactionImage(true);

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
     * Defers only when the deferUpdates setting is on and the provider is an AtomicDBTransaction;
     * other providers save at once.
     */
    protected boolean deferUpdate() throws Exception {

        if (!deferUpdates || !autoUpdate) return false;

        // The first deferred change registers the object with the transaction; later changes
        // return true without registering again.
        if (!updateDefered) {
            ConnectionProvider provider = getConnectionProvider();
            if (provider instanceof AtomicDBTransaction) {
                ((AtomicDBTransaction) provider).setDeferedForUpdate(this);
                updateDefered = true;
            }
        }
        return updateDefered;
    }

    ///*****************************************************************************************
    // * Caching support
    // *****************************************************************************************

    protected boolean isCachedRelation(String relation) {
        // The key can be present while getCachedRelationObject still returns null for a deleted
        // object.
        return relationalCache == null ? false : relationalCache.containsKey(relation);
    }

    /**
     * Returns the object it was given so callers can wrap a lookup in it; ArrayListImpl values are
     * fixated before they are stored.
     */
    public Object addCachedRelationObject(String relation, Object object) {
        if (!cacheRelations) return object;

        if (relationalCache == null) relationalCache = new HashMap();
        if (object instanceof ArrayListImpl) ((ArrayListImpl) object).fixate();
        relationalCache.put(relation, object);
        return object;
    }

    protected Object getCachedRelationObject(String relation) {
        if (relationalCache == null) return null;
        Object o = relationalCache.get(relation);

        // A cached business object that has since been deleted reads as null.
        if (o instanceof BusinessObject_Impl)
            return ((BusinessObject_Impl) o).isDeleted() ? null : o;

        if (o instanceof ArrayListImpl) {
            // Works on a base copy, so removing deleted entries leaves the cached list unchanged.
            ArrayList list = ((ArrayListImpl) o).getBaseCopy();
            for (int x = 0; x < list.size(); x++) {
                if (((BusinessObject_Impl) list.get(x)).isDeleted())
                    list.remove(x--);
            }
            return list;
        }
        return o;
    }

    /**
     * Drops one relation so that the next access looks it up again.
     */
    public void clearCachedRelation(String relation) {
        if (relationalCache != null) {
            relationalCache.remove(relation);
        }
    }

    /**
     * Holds the four attribute values last synchronized with the row.
     */
    private static final class DBImage implements Serializable {
        private int environment;
        private int columndefinitionid;
        private String grpcode;
        private String code;
    }

    /**
     * Snapshot restored by rollback: the database image plus the stored and deleted flags.
     */
    private static final class TransactionImage implements Serializable {
        private DBImage dbImage;
        boolean stored;
        boolean deleted;
    }
}
