/*
 * Keeps one database row in step with an in-memory object keyed by person, environment and
 * transaction number, with year as a fourth column. The getters make sure the row exists, and
 * writes go through INSERT or UPDATE statements. Each setter calls preSet, changes a field and
 * then calls autoUpdate, which saves at once, hands the write to an AtomicDBTransaction for later,
 * or waits while holdUpdate is set. Two snapshots do the bookkeeping: currentDBImage holds the
 * values last written and supplies the UPDATE's WHERE clause, and transactionImage holds the state
 * at transaction start, which rollback restores and commit refreshes. Related ECTransaction
 * objects are memoized in relationalCache when relation caching is configured.
 */
package nl.quarara.timeconnect.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransactionListener;
import nl.quarara.jsql.exception.CreateException;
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
import nl.quarara.timeconnect.db.ECPersonHoliday;
import nl.quarara.timeconnect.db.ECPersonHolidayDataBean;
import nl.quarara.timeconnect.db.ECPersonHolidayPK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECTransactionPK;

import org.w3c.dom.DOMImplementation;

/**
 * After its first write or delete inside an AtomicDBTransaction the object adds itself as a
 * listener there; participatingInTransaction stops it from being added twice.
 */
public class ECPersonHoliday_Impl implements ECPersonHoliday, BusinessObject_Impl, DBTransactionListener {
    private static final long serialVersionUID = -8594173500251894871L;
    private static final PersistenceMetaData pmd = PersistenceMetaDataECPersonHoliday.getInstance();
    private static final AttributeAccessor generalAccessor = new AttributeAccessor();
    protected static final boolean verbose = nl.quarara.jeelog.Log.debug();
    protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    protected static final boolean autoUpdate = true;
    protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
    /**
     * When true, a change made under an AtomicDBTransaction is registered with setDeferedForUpdate
     * instead of being written at once.
     */
    protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
    /**
     * True while the object is registered for a deferred write. save, commit and rollback clear
     * it, and assureStorage skips its forced insert while it is set.
     */
    protected boolean updateDefered;
    /**
     * Suppresses the immediate save in autoUpdate. set() raises it so the fields of a whole bean
     * go out in one statement.
     */
    protected boolean holdUpdate;
    /**
     * Set by preSet and autoUpdate; save only issues an UPDATE for a stored object while this is
     * true.
     */
    protected boolean dirty;
    /**
     * True once the row exists in the database; insert resets it to false on failure so the next
     * save tries the INSERT again.
     */
    protected boolean stored;
    protected boolean deleted;
    /**
     * True between adding itself as a transaction listener and the next commit or rollback.
     */
    protected boolean participatingInTransaction;
    /**
     * Zero means not yet computed; see hashCode().
     */
    protected int hashCode;
    /**
     * Not serialized; stays null until the first relation is cached.
     */
    protected transient HashMap relationalCache;
    private TransactionImage transactionImage;
    /**
     * Column values as last written. The next UPDATE matches the row on these values, so it fails
     * if the row changed meanwhile.
     */
    private ECPersonHoliday_Impl.DBImage currentDBImage;
    protected DBData dbd;
    protected String person;
    protected int environment;
    protected long transactionNumber;
    protected int year;

    /**
     * Uses the default DBData registered under "tc".
     */
    protected ECPersonHoliday_Impl() throws Exception {
        this(DBData.getDefaultDBData("tc"));
    }

    protected ECPersonHoliday_Impl(DBData _dbd) throws Exception {
        this.dbd = _dbd;
        this.initializeTheImplementationClass();
    }

    /**
     * Sets only the key fields; year keeps its default of 2000 and nothing is written until a key
     * getter or save runs.
     */
    protected ECPersonHoliday_Impl(DBData _dbd, String _person, int _environment, long _transactionNumber) throws Exception {
        this.dbd = _dbd;
        this.initializeTheImplementationClass();
        this.person = _person;
        this.environment = _environment;
        this.transactionNumber = _transactionNumber;
    }

    protected ECPersonHoliday_Impl(DBData _dbd, ECPersonHolidayDataBean bean) throws Exception {
        this.dbd = _dbd;
        // Compares the exact class name, so subclasses of the bean are rejected as well.
        if(!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECPersonHolidayDataBean")) {
            throw new IllegalArgumentException("JSQL: Tried to instantiate ECPersonHoliday with " + bean.getClass().getName() + "!! Use nl.quarara.timeconnect.db.ECPersonHolidayDataBean instead !");
        } else {
            this.initializeTheImplementationClass();
            this.person = bean.getPerson();
            this.environment = bean.getEnvironment();
            this.transactionNumber = bean.getTransactionNumber();
            this.year = bean.getYear();
        }
    }

    /**
     * Reads the columns under the names the metadata maps for this provider. stored is set so no
     * INSERT follows, and currentDBImage stays null until preSet builds it from these values.
     */
    public ECPersonHoliday_Impl(DBData _dbd, ResultSet rs) throws Exception {
        this.dbd = _dbd;
        this.initializeTheImplementationClass();
        ConnectionProvider cp = this.getConnectionProvider();
        this.person = rs.getString(pmd.getFieldName("person", cp));
        this.environment = rs.getInt(pmd.getFieldName("environment", cp));
        this.transactionNumber = rs.getLong(pmd.getFieldName("transactionNumber", cp));
        this.year = rs.getInt(pmd.getFieldName("year", cp));
        this.stored = true;
    }

    protected ConnectionProvider getConnectionProvider() throws Exception {
        return DBPersistenceManager.getConnectionProvider(this.dbd);
    }

    /**
     * Goes through the getters, so asking for the key of an unsaved object first inserts it unless
     * the write is deferred.
     */
    public Object getPrimaryKey() throws Exception {
        ECPersonHolidayPK pk = new ECPersonHolidayPK();
        pk.setPerson(this.getPerson());
        pk.setEnvironment(this.getEnvironment());
        pk.setTransactionNumber(this.getTransactionNumber());
        return pk;
    }

    public String getPerson() throws Exception {
        // Reading a key field of a new object inserts the row first, so the key the caller sees is
        // one that exists in the database.
        this.assureStorage();
        return this.person;
    }

    public int getEnvironment() throws Exception {
        this.assureStorage();
        return this.environment;
    }

    public long getTransactionNumber() throws Exception {
        this.assureStorage();
        return this.transactionNumber;
    }

    /**
     * Unlike the key getters this does not call assureStorage, because year is not part of the
     * key.
     */
    public int getYear() throws Exception {
        return this.year;
    }

    /**
     * Looks up the transaction by environment and transaction number. A FinderException gives
     * null, and in that case nothing is cached. A found object is cached only when cacheRelations
     * is on, and a cached object that has since been deleted is reported as null.
     */
    public ECTransaction getTransaction() throws Exception {
        if(this.isCachedRelation("transaction")) {
            return (ECTransaction)this.getCachedRelationObject("transaction");
        } else {
            ECTransactionPK pk = new ECTransactionPK();
            pk.setEnvironment(this.getEnvironment());
            pk.setTransactionNumber(this.getTransactionNumber());

            try {
                return (ECTransaction)this.addCachedRelationObject("transaction", ((ECTransactionManager_Impl)ECTransactionManager_Impl.getInstance(this.dbd)).findByPrimaryKey(pk));
            } catch (FinderException fe) {
                return null;
            }
        }
    }

    public void setPerson(String _person) throws Exception {
        // Null is stored as the empty string, the same value the fields start with.
        if(_person == null) {
            _person = "";
        }

        // An unchanged value leaves the object untouched: no dirty flag and no write. The
        // getPerson call may itself insert an unsaved object.
        if(!_person.equals(this.getPerson())) {
            this.preSet();
            this.person = _person;
            this.autoUpdate();
        }
    }

    public void setEnvironment(int _environment) throws Exception {
        if(_environment != this.getEnvironment()) {
            this.preSet();
            this.environment = _environment;
            this.autoUpdate();
        }
    }

    public void setTransactionNumber(long _transactionNumber) throws Exception {
        if(_transactionNumber != this.getTransactionNumber()) {
            this.preSet();
            this.transactionNumber = _transactionNumber;
            this.autoUpdate();
        }
    }

    public void setYear(int _year) throws Exception {
        if(_year != this.getYear()) {
            this.preSet();
            this.year = _year;
            this.autoUpdate();
        }
    }

    private void initializeTheImplementationClass() throws Exception {
        // Defaults for a new object: empty person, zero numbers and year 2000.
        this.person = "";
        this.environment = 0;
        this.transactionNumber = 0L;
        this.year = 2000;
    }

    /**
     * Copies the fields into currentDBImage after a successful write. The nested call creates
     * transactionImage only the first time, so it keeps the first state known in the transaction.
     */
    protected void updateDBImage() throws Exception {
        if(this.currentDBImage == null) {
            this.currentDBImage = new ECPersonHoliday_Impl.DBImage();
        }

        this.currentDBImage.person = this.person;
        this.currentDBImage.environment = this.environment;
        this.currentDBImage.transactionNumber = this.transactionNumber;
        this.currentDBImage.year = this.year;
        this.updateTransactionImage();
    }

    /**
     * deferUpdate() is always evaluated because it comes first in the condition, so the object can
     * register for a deferred write even while holdUpdate is set.
     */
    private void autoUpdate() throws Exception {
        if(this.deleted) {
            throw new InvalidStateException("ECPersonHoliday is deleted!");
        } else {
            this.dirty = true;
            if(!this.deferUpdate() && !this.holdUpdate) {
                this.save();
            }

        }
    }

    /**
     * Clears holdUpdate for the duration of the call so an unsaved object is written even inside
     * set(), then puts the old value back.
     */
    public void assureStorage() throws Exception {
        if(!this.stored && !this.updateDefered) {
            boolean pre = this.holdUpdate;
            this.holdUpdate = false;
            this.autoUpdate();
            this.holdUpdate = pre;
        }

    }

    /**
     * Only a stored row is removed from the database; an unsaved object is just flagged. Adding
     * itself as a listener first lets a rollback clear the deleted flag again.
     */
    public void delete() throws Exception {
        if(!this.deleted) {
            if(this.stored) {
                ConnectionProvider cp = this.getConnectionProvider();
                if(!this.participatingInTransaction && cp instanceof AtomicDBTransaction) {
                    ((AtomicDBTransaction)cp).addListener(this);
                    this.participatingInTransaction = true;
                    this.updateDefered = false;
                }

                ECPersonHolidayPK pk = new ECPersonHolidayPK();
                pk.setPerson(this.getPerson());
                pk.setEnvironment(this.getEnvironment());
                pk.setTransactionNumber(this.getTransactionNumber());
                ((ECPersonHolidayManager_Impl)ECPersonHolidayManager_Impl.getInstance(this.dbd)).removeByPrimaryKey(pk);
            }

            this.deleted = true;
        }
    }

    /**
     * Built from a fixed prefix, the database id and the key fields. With database id 3, person
     * "ab", environment 1 and transaction number 42, the hashed string is "1319955978_3ab_1_42".
     * The value is cached on first use, so later key changes do not alter it. Fields are read
     * directly, so no insert is triggered.
     */
    public int hashCode() {
        if(this.hashCode == 0) {
            try {
                this.hashCode = (new String("1319955978_" + this.dbd.getDBId() + this.person + "_" + this.environment + "_" + this.transactionNumber)).hashCode();
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
        }

        return this.hashCode;
    }

    public ECPersonHolidayDataBean getDataBean() throws Exception {
        return this.getDataBean((ECPersonHolidayDataBean)null);
    }

    public ECPersonHolidayDataBean getECPersonHolidayDataBean() throws Exception {
        return this.getDataBean((ECPersonHolidayDataBean)null);
    }

    /**
     * Fills the given bean, or a new one when null. Reading the key getters can insert an unsaved
     * object.
     */
    private ECPersonHolidayDataBean getDataBean(ECPersonHolidayDataBean bean) throws Exception {
        if(bean == null) {
            bean = new ECPersonHolidayDataBean();
        }

        bean.setPerson(this.getPerson());
        bean.setEnvironment(this.getEnvironment());
        bean.setTransactionNumber(this.getTransactionNumber());
        bean.setYear(this.getYear());
        return bean;
    }

    /**
     * Equal when the key fields, the exact class and the database id match; year is ignored. The
     * getters can insert either object, and their checked exceptions are rethrown as
     * RuntimeException.
     */
    public boolean equals(Object object) {
        try {
            if(object == null) {
                return false;
            } else if(!(object instanceof ECPersonHoliday_Impl)) {
                return false;
            } else {
                ECPersonHoliday_Impl bo = (ECPersonHoliday_Impl)object;
                return !bo.getPerson().equals(this.getPerson())?false:(bo.getEnvironment() != this.getEnvironment()?false:(bo.getTransactionNumber() != this.getTransactionNumber()?false:(bo.getClass() != this.getClass()?false:bo.getDBId() == this.getDBId())));
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public void update(ECPersonHolidayDataBean bean) throws Exception {
        this.set(bean);
    }

    /**
     * preSet runs first so an inactive transaction is refused and the old image is taken before
     * any field changes. With holdUpdate raised each setter only marks the object dirty. The
     * finally block restores the caller's hold state, and the single autoUpdate afterwards writes
     * all the changes at once.
     */
    public void set(ECPersonHolidayDataBean bean) throws Exception {
        this.preSet();
        boolean pre = this.holdUpdate;

        try {
            this.holdUpdate = true;
            this.setPerson(bean.getPerson());
            this.setEnvironment(bean.getEnvironment());
            this.setTransactionNumber(bean.getTransactionNumber());
            this.setYear(bean.getYear());
        } catch (Exception e) {
            throw e;
        } finally {
            this.holdUpdate = pre;
        }

        this.autoUpdate();
    }

    /**
     * A new object is inserted; a stored one is updated only when dirty. updateDefered is cleared
     * in every non-deleted case.
     */
    public void save() throws Exception {
        if(this.deleted) {
            throw new InvalidStateException(-1, "ECPersonHoliday is deleted!");
        } else {
            if(!this.stored) {
                this.insert();
            } else if(this.dirty) {
                this.update();
            }

            this.updateDefered = false;
        }
    }

    /**
     * Matches the row on all four previous column values. The prepared statement is cached on the
     * connection under the key, so the SQL is built only on first use.
     */
    private void update() throws Exception {
        ConnectionProvider cp = this.getConnectionProvider();
        DBMapping mapping = cp.getDBMapping();
        DBConnection dbc;
        if(cp instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction)cp).getConnectionForUpdate(this);
        } else {
            dbc = cp.getConnection();
        }

        // preSet builds this image for a stored object before any field changes, so it holds the
        // values currently in the row.
        ECPersonHoliday_Impl.DBImage image = this.currentDBImage;
        StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECPersonHoliday.save");

        try {
            PreparedStatement prep = dbc.getPreparedStatement(key.toString());
            if(prep == null) {
                prep = dbc.getPreparedStatement(key.toString(), " UPDATE " + cp.getPrefix() + pmd.getTableName(cp) + " SET " + pmd.getFieldName("person", cp) + " = ? , " + pmd.getFieldName("environment", cp) + " = ? , " + pmd.getFieldName("transactionNumber", cp) + " = ? , " + pmd.getFieldName("year", cp) + " = ?  WHERE " + pmd.getFieldName("person", cp) + " = ?  AND  " + pmd.getFieldName("environment", cp) + " = ?  AND  " + pmd.getFieldName("transactionNumber", cp) + " = ?  AND  " + pmd.getFieldName("year", cp) + " = ? ");
            }

            // Parameters 1 to 4 carry the new values for SET, and 5 to 8 carry the old values from
            // the image for WHERE.
            int parmIndex = 1;
            prep.setObject(parmIndex++, this.person, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Integer(this.environment), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new Long(this.transactionNumber), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, new Integer(this.year), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, image.person, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Integer(image.environment), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new Long(image.transactionNumber), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, new Integer(image.year), mapping.getJDBCTypeFor("int"));
            int n = prep.executeUpdate();
            // No row matched, meaning the row was changed or removed elsewhere. The fields are
            // restored from the transaction image before the exception is thrown.
            if(n == 0) {
                this.rollback(true);
                throw new UpdateException("ECPersonHoliday modified by other user!", this);
            }

            // After a successful update the image moves to the new values, so the next UPDATE
            // matches on them.
            this.updateDBImage();
            this.dirty = false;
            this.stored = true;
            if(cp instanceof AtomicDBTransaction && !this.participatingInTransaction) {
                ((AtomicDBTransaction)cp).addListener(this);
                this.participatingInTransaction = true;
            }
        } catch (Exception e) {
            // JSQLExceptions are passed on without logging; any other failure is logged and then
            // rethrown.
            if(!(e instanceof JSQLException)) {
                nl.quarara.jeelog.Log.error(e.getMessage());
            }

            throw e;
        } finally {
            // The connection is returned on success and on failure alike.
            cp.returnConnection(dbc);
        }

    }

    private void insert() throws Exception {
        ConnectionProvider cp = this.getConnectionProvider();
        DBMapping mapping = cp.getDBMapping();
        DBConnection dbc;
        if(cp instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction)cp).getConnectionForUpdate(this);
        } else {
            dbc = cp.getConnection();
        }

        // stored stays false on failure: both catch blocks reset it, so the next save attempts the
        // INSERT again.
        this.stored = true;
        try {
            PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECPersonHoliday.insert");
            if(prep == null) {
                prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECPersonHoliday.insert", "INSERT INTO " + cp.getPrefix() + pmd.getTableName(cp) + " ( " + pmd.getFieldName("person", cp) + ", " + pmd.getFieldName("environment", cp) + ", " + pmd.getFieldName("transactionNumber", cp) + ", " + pmd.getFieldName("year", cp) + ") VALUES (?,?,?,?)");
            }

            prep.setObject(1, this.person, mapping.getJDBCTypeFor("String"));
            prep.setObject(2, new Integer(this.environment), mapping.getJDBCTypeFor("int"));
            prep.setObject(3, new Long(this.transactionNumber), mapping.getJDBCTypeFor("long"));
            prep.setObject(4, new Integer(this.year), mapping.getJDBCTypeFor("int"));
            prep.executeUpdate();
            // stored is briefly false so a transaction image created here records the object as
            // not yet stored. A rollback then removes it from the persistence cache.
            this.stored = false;
            this.updateDBImage();
            this.stored = true;
            this.dirty = false;
            // The object enters the persistence cache only after its INSERT has succeeded.
            DBPersistenceManager.cache(this);
            if(cp instanceof AtomicDBTransaction && !this.participatingInTransaction) {
                ((AtomicDBTransaction)cp).addListener(this);
                this.participatingInTransaction = true;
            }
        } catch (CreateException e) {
            this.stored = false;
            throw e;
        } catch (Exception e) {
            this.stored = false;
            nl.quarara.jeelog.Log.error(e.getMessage());
            throw e;
        } finally {
            cp.returnConnection(dbc);
        }

    }

    public void refreshData() throws Exception {
    }

    /**
     * Refuses changes while the provider is an AtomicDBTransaction that is not active. A stored
     * object loaded from a ResultSet gets its image here, before the first change, so the UPDATE's
     * WHERE clause uses the values it was loaded with.
     */
    public void preSet() throws Exception {
        ConnectionProvider cp = this.getConnectionProvider();
        if(cp instanceof AtomicDBTransaction && !((AtomicDBTransaction)cp).isActive()) {
            throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
        } else {
            if(this.currentDBImage == null && this.stored) {
                this.updateDBImage();
            }

            this.dirty = true;
        }
    }

    protected void updateTransactionImage() throws Exception {
        this.updateTransactionImage(false);
    }

    /**
     * Does nothing unless the provider is an AtomicDBTransaction. Without forse only the first
     * call fills the snapshot, which fixes the state at the start of the transaction; commit
     * forces a refresh so the next transaction starts from the committed values.
     */
    protected void updateTransactionImage(boolean forse) throws Exception {
        ConnectionProvider cp = this.getConnectionProvider();
        if((this.transactionImage == null || forse) && cp instanceof AtomicDBTransaction) {
            if(this.transactionImage == null) {
                this.transactionImage = new ECPersonHoliday_Impl.TransactionImage();
            }

            if(this.transactionImage.dbImage == null) {
                this.transactionImage.dbImage = new ECPersonHoliday_Impl.DBImage();
            }

            this.transactionImage.dbImage.person = this.currentDBImage.person;
            this.transactionImage.dbImage.environment = this.currentDBImage.environment;
            this.transactionImage.dbImage.transactionNumber = this.currentDBImage.transactionNumber;
            this.transactionImage.dbImage.year = this.currentDBImage.year;
            this.transactionImage.stored = this.stored;
            this.transactionImage.deleted = this.deleted;
        }

    }

    /**
     * Cached relations are cleared because they may point at objects that were rolled back too.
     */
    public void rollback(boolean includeBOFields) throws Exception {
        if(this.relationalCache != null) {
            this.relationalCache.clear();
        }

        this.updateDefered = false;
        // Without a transaction image the object only took part through a delete, which is undone.
        if(this.transactionImage == null) {
            this.deleted = false;
            this.participatingInTransaction = false;
        } else {
            // The image goes back to the transaction-start values. When includeBOFields is set the
            // visible fields follow as well, which is what update() asks for after a lost update.
            this.currentDBImage.person = this.transactionImage.dbImage.person;
            this.currentDBImage.environment = this.transactionImage.dbImage.environment;
            this.currentDBImage.transactionNumber = this.transactionImage.dbImage.transactionNumber;
            this.currentDBImage.year = this.transactionImage.dbImage.year;
            if(includeBOFields) {
                this.person = this.transactionImage.dbImage.person;
                this.environment = this.transactionImage.dbImage.environment;
                this.transactionNumber = this.transactionImage.dbImage.transactionNumber;
                this.year = this.transactionImage.dbImage.year;
            }

            this.stored = this.transactionImage.stored;
            this.deleted = this.transactionImage.deleted;
            this.participatingInTransaction = false;
            // An object inserted during the transaction was not stored at its start, so it is
            // removed from the persistence cache.
            if(!this.stored) {
                DBPersistenceManager.removeFromCache(this);
            }

        }
    }

    /**
     * A deleted object leaves the persistence cache; otherwise the transaction snapshot is
     * refreshed to the committed state.
     */
    public void commit() throws Exception {
        if(this.deleted) {
            DBPersistenceManager.removeFromCache(this);
        } else {
            this.updateTransactionImage(true);
        }

        this.participatingInTransaction = false;
        this.updateDefered = false;
    }

    public PersistenceMetaData getPersistenceMetaData() {
        return pmd;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public int getDBId() {
        return this.dbd.getDBId();
    }

    public DBData getDBData() {
        return this.dbd;
    }

    /**
     * Returns false when deferral is switched off in the configuration or the provider is not an
     * AtomicDBTransaction, so save runs at once. Otherwise the object registers with the
     * transaction only once and reports true.
     */
    protected boolean deferUpdate() throws Exception {
        if(!deferUpdates) {
            return false;
        } else {
            if(!this.updateDefered) {
                ConnectionProvider cp = this.getConnectionProvider();
                if(cp instanceof AtomicDBTransaction) {
                    ((AtomicDBTransaction)cp).setDeferedForUpdate(this);
                    this.updateDefered = true;
                }
            }

            return this.updateDefered;
        }
    }

    protected boolean isCachedRelation(String relation) {
        return this.relationalCache == null?false:this.relationalCache.containsKey(relation);
    }

    /**
     * When relation caching is off the object is returned without being stored. An ArrayListImpl
     * is fixated before it is cached.
     */
    public Object addCachedRelationObject(String relation, Object object) {
        if(!cacheRelations) {
            return object;
        } else {
            if(this.relationalCache == null) {
                this.relationalCache = new HashMap();
            }

            if(object instanceof ArrayListImpl) {
                ((ArrayListImpl)object).fixate();
            }

            this.relationalCache.put(relation, object);
            return object;
        }
    }

    /**
     * Deleted objects are hidden from the caller. For a list, a base copy is filtered, and x is
     * decremented after each removal so the next element is not skipped. For example, with [a, b
     * deleted, c], b is removed at index 1, x drops back to 0 and then rises to 1, so c is
     * checked.
     */
    protected Object getCachedRelationObject(String relation) {
        if(this.relationalCache == null) {
            return null;
        } else {
            Object o = this.relationalCache.get(relation);
            if(o instanceof BusinessObject_Impl) {
                return ((BusinessObject_Impl)o).isDeleted()?null:o;
            } else if(o instanceof ArrayListImpl) {
                ArrayList list = ((ArrayListImpl)o).getBaseCopy();

                for(int x = 0; x < list.size(); ++x) {
                    if(((BusinessObject_Impl)list.get(x)).isDeleted()) {
                        list.remove(x--);
                    }
                }

                return list;
            } else {
                return o;
            }
        }
    }

    public void clearCachedRelation(String relation) {
        if(this.relationalCache != null) {
            this.relationalCache.remove(relation);
        }

    }

    /**
     * State captured at the start of the current transaction: column values plus the stored and
     * deleted flags.
     */
    private static final class TransactionImage implements Serializable {
        private static final long serialVersionUID = -7882709622129854074L;
        private ECPersonHoliday_Impl.DBImage dbImage;
        boolean stored;
        boolean deleted;

        private TransactionImage() {
        }
    }

    /**
     * The four column values as held in the database at a given moment.
     */
    private static final class DBImage implements Serializable {
        private static final long serialVersionUID = 6579095176679445948L;
        private String person;
        private int environment;
        private long transactionNumber;
        private int year;

        private DBImage() {
        }
    }
}
