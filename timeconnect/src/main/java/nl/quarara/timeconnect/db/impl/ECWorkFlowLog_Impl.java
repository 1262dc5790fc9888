/*
 * Keeps one database row of workflow log data as a live object whose 24 column values are held in
 * fields and written back through JDBC whenever a setter changes them. Objects come from a
 * primary-key or data-bean constructor (not yet stored, inserted on first key access) or from a
 * ResultSet (already stored). Each effective setter runs preSet, assigns, then autoUpdate, which
 * either saves at once or leaves the write to a surrounding AtomicDBTransaction. A DBImage
 * snapshot holds the values last known to be in the database and supplies the WHERE clause of
 * updates. A TransactionImage copy of that snapshot lets rollback restore the object when the
 * transaction fails.
 */
package nl.quarara.timeconnect.db.impl;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.exception.DeletedException;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECWorkFlowLogPK;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod;
import nl.quarara.timeconnect.model.PeriodHelper;
import nl.quarara.timeconnect.model.WeekPeriod;

import org.w3c.dom.DOMImplementation;

public class ECWorkFlowLog_Impl
        implements
            nl.quarara.timeconnect.db.ECWorkFlowLog,
            BusinessObject_Impl,
            nl.quarara.jsql.DBTransactionListener
{

    // Implementation flags
    private static final String APPLICATION                                                          = "tc";
    /**
     * Shared metadata that turns logical attribute names such as "by_usernumber" into the table
     * and column names for a given ConnectionProvider; every SQL string and ResultSet read goes
     * through it.
     */
    private static final PersistenceMetaData pmd                                                     = PersistenceMetaDataECWorkFlowLog.getInstance();
    /**
     * One accessor shared by all instances; the relation setters use it to read key attributes
     * from the related object and write them into this one by name.
     */
    private static final AttributeAccessor generalAccessor                                           = new AttributeAccessor();
    protected static final boolean verbose                                                         = Log.debug();
    protected static final DOMImplementation domImplementation                                     = DBConfig.getDOMImplementation();
    /**
     * Constant true, so once the construction, deferral and hold checks in autoUpdate pass, a
     * change always ends in save().
     */
    protected static final boolean autoUpdate                                                        = true;
    /**
     * When false, addCachedRelationObject stores nothing, so each relation getter queries the
     * manager again on every call.
     */
    protected static final boolean cacheRelations                                                    = DBConfig.getCacheObjectRelations();
    /**
     * Global switch read by deferUpdate; when off, changes are saved immediately even inside an
     * AtomicDBTransaction.
     */
    protected static final boolean deferUpdates                                                      = DBConfig.getDeferUpdates();
    /**
     * True once this object has been registered with the transaction through setDeferedForUpdate;
     * save, rollback and commit clear it, and assureStorage will not insert while it is set.
     */
    protected boolean updateDefered;
    /**
     * While true, autoUpdate marks the object dirty but does not save; set(bean) raises it so many
     * attribute changes end in a single write.
     */
    protected boolean holdUpdate;
    /**
     * Set by preSet and autoUpdate on any change and cleared after a successful insert or update;
     * save only runs an UPDATE on a stored object when this is true.
     */
    protected boolean dirty;
    /**
     * True when a row for this object exists in the database, as far as this object knows; it
     * picks insert or update in save and decides whether delete issues SQL.
     */
    protected boolean stored;
    protected boolean deleted;
    /**
     * Raised by the constructors while they apply initial values so that preSet and autoUpdate
     * return early and no validation or SQL happens mid-construction.
     */
    protected boolean underConstruction;
    /**
     * True after this object has added itself as a listener to the current AtomicDBTransaction, so
     * it is not added twice; commit and rollback reset it.
     */
    protected boolean participatingInTransaction;
    /**
     * Zero means not yet computed; hashCode fills it once and then keeps that value even if key
     * attributes change later.
     */
    protected int hashCode;                                                                    // Cached value
    protected transient HashMap relationalCache;                                                        // Cached relations info is stored in here
    /**
     * Copy of the database snapshot and the stored/deleted flags taken when this object first
     * joins a transaction, or refreshed at commit; rollback restores from it.
     */
    private TransactionImage transactionImage;                                                       // transaction backup
    /**
     * Column values as last read from or written to the database; null until preSet or a write
     * fills it, and loadData resets it to null.
     */
    private DBImage currentDBImage;

    // Object attributes
    protected DBData dbd;
    protected Date whenDate;
    protected java.sql.Time whenTime;
    protected boolean accord;
    protected int step;
    protected long route;
    protected Integer byUsernumber;
    protected Integer byEnvironment;
    protected int normalManagerUsername;
    protected int normalManagerEnvironment;
    protected String preselect;
    protected int columndefinition;
    protected Integer environment;
    protected Integer year;
    protected Integer period;
    protected Integer replace1Environment;
    protected Integer replace1Username;
    protected Integer replace2Environment;
    protected Integer replace2Username;
    protected String transactionType;
    protected String periodType;
    protected boolean acceptBoth;
    protected boolean currentStep;
    protected boolean projectLeaderStep;
    /**
     * Extra column that is part of the key of the Done relation; only setDone and the setter of
     * the same name change it, and it is not copied to or from the data bean.
     */
    protected String fKECWorkflowAcceptedPeriodDoneTransactionType;
    /**
     * The four transient relation fields are written only by the relation setters; the relation
     * getters read relationalCache instead.
     */
    protected transient nl.quarara.timeconnect.db.ECUser transientByManager;
    protected transient ECWorkflowAcceptedPeriod transientDone;
    protected transient nl.quarara.timeconnect.db.ECUser transientByReplace1Manager;
    protected transient nl.quarara.timeconnect.db.ECUser transientByReplace2Manager;
    //  Constructors

    protected ECWorkFlowLog_Impl() throws Exception
    {
        // Uses the default DBData for the "tc" application and leaves all attributes at their
        // initial defaults; nothing is written until a setter or key getter triggers a save.
        this(DBData.getDefaultDBData(APPLICATION));
    }

    /**
     * Sets only the defaults; the object is not stored and has no DB image yet.
     */
    protected ECWorkFlowLog_Impl(DBData _dbd) throws Exception
    {
        // Save the dbd to be able to reference the datasource
        // the object belongs to
        dbd = _dbd;
        // Initialize all attributes of this
        initializeTheImplementationClass();
    }

    /**
     * Builds a new, not yet stored object from the eight key values; the row is inserted later,
     * the first time a key getter calls assureStorage or a setter saves.
     */
    protected ECWorkFlowLog_Impl(DBData _dbd, java.util.Date    _whenDate, // PK attribute
                                 Time     _whenTime, // PK attribute
                                 long     _route, // PK attribute
                                 int _step,      // PK attribute
                                 int _normalManagerUsername, // PK attribute
                                 int _normalManagerEnvironment, // PK attribute
                                 String   _transactionType, // PK attribute
                                 String   _periodType) throws Exception // PK attribute
    {
        // Save the dbd to be able to reference the datasource
        // the object belongs to
        dbd = _dbd;
        // Initialize all attributes of this
        initializeTheImplementationClass();
        // Setters compare against getters that call assureStorage and then call preSet and
        // autoUpdate, and underConstruction makes all of those return early, so no insert or
        // transaction check happens here; the finally block lowers the flag even when a setter
        // throws.
        try
        {
            // Supress the update methods until we are done
            // with all the instance attributes
            underConstruction = true;

            // Instance attributes
            setWhenDate(_whenDate);
            setWhenTime(_whenTime);
            setRoute(_route);
            setStep(_step);
            setNormalManagerUsername(_normalManagerUsername);
            setNormalManagerEnvironment(_normalManagerEnvironment);
            setTransactionType(_transactionType);
            setPeriodType(_periodType);
            // Enable automatic update again
        }
        finally
        {
            underConstruction = false;
        }

    }

    /**
     * Copies all 23 bean attributes into a new unstored object under the same construction guard
     * as the key constructor.
     */
    protected ECWorkFlowLog_Impl(DBData _dbd, nl.quarara.timeconnect.db.ECWorkFlowLogDataBean bean) throws Exception
    {
        // Save the dbd to be able to reference the datasource
        // the object belongs to
        dbd = _dbd;
        // Compares the exact class name, so a subclass of the data bean is rejected as well as an
        // unrelated type.
        if (!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECWorkFlowLogDataBean"))
        {
            throw new IllegalArgumentException("JSQL: Tried to instantiate " + "ECWorkFlowLog" + " with " + bean.getClass().getName() + "!! Use " + "nl.quarara.timeconnect.db.ECWorkFlowLogDataBean" + " instead !");
        }
        // Initialize all attributes of this
        initializeTheImplementationClass();
        try
        {
            // Supress the update methods until we are done
            // with all the instance attributes
            underConstruction = true;

            setWhenDate(bean.getWhenDate());
            setWhenTime(bean.getWhenTime());
            setAccord(bean.getAccord());
            setStep(bean.getStep());
            setRoute(bean.getRoute());
            setByUsernumber(bean.getByUsernumber());
            setByEnvironment(bean.getByEnvironment());
            setNormalManagerUsername(bean.getNormalManagerUsername());
            setNormalManagerEnvironment(bean.getNormalManagerEnvironment());
            setPreselect(bean.getPreselect());
            setColumndefinition(bean.getColumndefinition());
            setEnvironment(bean.getEnvironment());
            setYear(bean.getYear());
            setPeriod(bean.getPeriod());
            setReplace1Environment(bean.getReplace1Environment());
            setReplace1Username(bean.getReplace1Username());
            setReplace2Environment(bean.getReplace2Environment());
            setReplace2Username(bean.getReplace2Username());
            setTransactionType(bean.getTransactionType());
            setPeriodType(bean.getPeriodType());
            setAcceptBoth(bean.getAcceptBoth());
            setCurrentStep(bean.getCurrentStep());
            setProjectLeaderStep(bean.getProjectLeaderStep());
            // Enable automatic update again
        }
        finally
        {
            underConstruction = false;
        }
    }

    /**
     * Wraps the current row of an open ResultSet; stored is set after loading because the row
     * already exists, and the DB image stays null until the first change snapshots it.
     */
    public ECWorkFlowLog_Impl(DBData _dbd, ResultSet rs) throws Exception
    {
        // Save the dbd to be able to reference the datasource
        // the object belongs to
        dbd = _dbd;
        // ResultSet Constructor
        loadData(rs);
        stored = true;
    }
    // Generic data loading into this

    @SuppressWarnings("deprecation")
    public void loadData(ResultSet rs) throws Exception
    {
        // Initialize all attributes of this
        initializeTheImplementationClass();
        ConnectionProvider provider = getConnectionProvider();
        whenDate = rs.getDate(pmd.getFieldName("whenDate", provider));
        whenTime = rs.getTime(pmd.getFieldName("whenTime", provider));
        accord = rs.getBoolean(pmd.getFieldName("accord", provider));
        step = rs.getInt(pmd.getFieldName("step", provider));
        route = rs.getLong(pmd.getFieldName("route", provider));
        // getInt returns 0 for SQL NULL, so each nullable Integer column is read as a boxed int
        // and then replaced by null when wasNull reports that the column was NULL; for example a
        // NULL by_usernumber ends as null, not 0.
        byUsernumber = new Integer(rs.getInt(pmd.getFieldName("by_usernumber", provider)));
        if (rs.wasNull())
        {
            byUsernumber = null;
        }
        byEnvironment = new Integer(rs.getInt(pmd.getFieldName("by_environment", provider)));
        if (rs.wasNull())
        {
            byEnvironment = null;
        }
        // Primitive columns take JDBC's default for NULL (0 or false), and String columns keep a
        // NULL as null rather than the empty string the setters use.
        normalManagerUsername = rs.getInt(pmd.getFieldName("normal_manager_username", provider));
        normalManagerEnvironment = rs.getInt(pmd.getFieldName("normal_manager_environment", provider));
        preselect = rs.getString(pmd.getFieldName("preselect", provider));
        columndefinition = rs.getInt(pmd.getFieldName("columndefinition", provider));
        environment = new Integer(rs.getInt(pmd.getFieldName("environment", provider)));
        if (rs.wasNull())
        {
            environment = null;
        }
        year = new Integer(rs.getInt(pmd.getFieldName("year", provider)));
        if (rs.wasNull())
        {
            year = null;
        }
        period = new Integer(rs.getInt(pmd.getFieldName("period", provider)));
        if (rs.wasNull())
        {
            period = null;
        }
        replace1Environment = new Integer(rs.getInt(pmd.getFieldName("replace1Environment", provider)));
        if (rs.wasNull())
        {
            replace1Environment = null;
        }
        replace1Username = new Integer(rs.getInt(pmd.getFieldName("replace1Username", provider)));
        if (rs.wasNull())
        {
            replace1Username = null;
        }
        replace2Environment = new Integer(rs.getInt(pmd.getFieldName("replace2Environment", provider)));
        if (rs.wasNull())
        {
            replace2Environment = null;
        }
        replace2Username = new Integer(rs.getInt(pmd.getFieldName("replace2Username", provider)));
        if (rs.wasNull())
        {
            replace2Username = null;
        }
        transactionType = rs.getString(pmd.getFieldName("transactionType", provider));
        periodType = rs.getString(pmd.getFieldName("periodType", provider));
        acceptBoth = rs.getBoolean(pmd.getFieldName("acceptBoth", provider));
        currentStep = rs.getBoolean(pmd.getFieldName("currentStep", provider));
        projectLeaderStep = rs.getBoolean(pmd.getFieldName("projectLeaderStep", provider));
        fKECWorkflowAcceptedPeriodDoneTransactionType = rs.getString(pmd.getFieldName("FK_ECWorkflowAcceptedPeriod_Done_transactionType", provider));
        // Dropping the snapshot makes the next preSet copy these freshly loaded values as the
        // baseline for the following UPDATE.
        currentDBImage = null;
    }

    protected ConnectionProvider getConnectionProvider() throws Exception
    {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }
    // PUBLIC SECTION

    /****************** Primary Key relation **********************/
    public Object getPrimaryKey() throws Exception
    {
        // Each getter used here calls assureStorage, so asking an unstored object for its key can
        // insert its row first.
        ECWorkFlowLogPK key = new ECWorkFlowLogPK();
        key.setWhenDate(getWhenDate());
        key.setWhenTime(getWhenTime());
        key.setRoute(getRoute());
        key.setStep(getStep());
        key.setNormalManagerUsername(getNormalManagerUsername());
        key.setNormalManagerEnvironment(getNormalManagerEnvironment());
        key.setTransactionType(getTransactionType());
        key.setPeriodType(getPeriodType());
        return key;
    }

    // Getters of simple attributes
    @SuppressWarnings("deprecation")
    public java.util.Date getWhenDate() throws Exception
    {
        assureStorage();
        // Returns a new java.util.Date so the caller cannot change the stored java.sql.Date;
        // whenTime below is returned as the held object.
        return (whenDate==null)?null:new java.util.Date(whenDate.getTime());
    }

    public java.sql.Time getWhenTime() throws Exception
    {
        assureStorage();
        return whenTime;
    }

    public boolean getAccord() throws Exception
    {
        return accord;  // Primitive types are passed by value
    }

    public int getStep() throws Exception
    {
        assureStorage();
        return step;  // Primitive types are passed by value
    }

    public long getRoute() throws Exception
    {
        assureStorage();
        return route;  // Primitive types are passed by value
    }

    public Integer getByUsernumber() throws Exception
    {
        return byUsernumber;
    }

    public Integer getByEnvironment() throws Exception
    {
        return byEnvironment;
    }

    public int getNormalManagerUsername() throws Exception
    {
        assureStorage();
        return normalManagerUsername;  // Primitive types are passed by value
    }

    public int getNormalManagerEnvironment() throws Exception
    {
        assureStorage();
        return normalManagerEnvironment;  // Primitive types are passed by value
    }

    public String getPreselect() throws Exception
    {
        return preselect;
    }

    public int getColumndefinition() throws Exception
    {
        return columndefinition;  // Primitive types are passed by value
    }

    public Integer getEnvironment() throws Exception
    {
        return environment;
    }

    public Integer getYear() throws Exception
    {
        return year;
    }

    public Integer getPeriod() throws Exception
    {
        return period;
    }

    public Integer getReplace1Environment() throws Exception
    {
        return replace1Environment;
    }

    public Integer getReplace1Username() throws Exception
    {
        return replace1Username;
    }

    public Integer getReplace2Environment() throws Exception
    {
        return replace2Environment;
    }

    public Integer getReplace2Username() throws Exception
    {
        return replace2Username;
    }

    public String getTransactionType() throws Exception
    {
        assureStorage();
        return transactionType;
    }

    public String getPeriodType() throws Exception
    {
        assureStorage();
        return periodType;
    }

    public boolean getAcceptBoth() throws Exception
    {
        return acceptBoth;  // Primitive types are passed by value
    }

    public boolean getCurrentStep() throws Exception
    {
        return currentStep;  // Primitive types are passed by value
    }

    public boolean getProjectLeaderStep() throws Exception
    {
        return projectLeaderStep;  // Primitive types are passed by value
    }

    public String getFKECWorkflowAcceptedPeriodDoneTransactionType() throws Exception
    {
        return fKECWorkflowAcceptedPeriodDoneTransactionType;
    }

    //  Foreign getters
    public nl.quarara.timeconnect.db.ECUser getByManager() throws Exception
    {
        if (isCachedRelation("ByManager"))
        {
            return (nl.quarara.timeconnect.db.ECUser)getCachedRelationObject("ByManager");
        }
        ECUserPK primaryKey = new ECUserPK();
        // Composite key relation construction
        if( getByEnvironment() == null )
        {
            return (nl.quarara.timeconnect.db.ECUser) addCachedRelationObject("ByManager", null);
        }
        primaryKey.setEnvironment( ( getByEnvironment() ) );
        // Composite key relation construction
        if( getByUsernumber() == null )
        {
            return (nl.quarara.timeconnect.db.ECUser) addCachedRelationObject("ByManager", null);
        }
        primaryKey.setUsernumber( ( getByUsernumber() ) );
        try
        {
            // The found user is cached under "ByManager"; a FinderException returns null without
            // caching, so the next call searches again.
            return (nl.quarara.timeconnect.db.ECUser) addCachedRelationObject("ByManager",((ECUserManager_Impl)ECUserManager_Impl.getInstance(dbd)).findByPrimaryKey(primaryKey));
        }
        catch (FinderException fe)
        {
            return null;
        }
    }

    /**
     * Builds an eight-part key for the accepted-period row from year, period, periodType,
     * preselect, whenDate, whenTime, environment and the FK transaction type; the log's own
     * whenDate and whenTime act as that row's timestamp pair.
     */
    public ECWorkflowAcceptedPeriod getDone() throws Exception
    {
        if (isCachedRelation("Done"))
        {
            return (ECWorkflowAcceptedPeriod)getCachedRelationObject("Done");
        }
        nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodPK primaryKey = new nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodPK();
        // Composite key relation construction
        if( getYear() == null )
        {
            return (nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod) addCachedRelationObject("Done", null);
        }
        primaryKey.setYear( ( getYear() ) );
        // Composite key relation construction
        if( getPeriod() == null )
        {
            return (nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod) addCachedRelationObject("Done", null);
        }
        primaryKey.setPeriod( ( getPeriod() ) );
        // Composite key relation construction
        if( getPeriodType() == null )
        {
            return (nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod) addCachedRelationObject("Done", null);
        }
        primaryKey.setPeriodType( ( getPeriodType() ) );
        // Composite key relation construction
        if( getPreselect() == null )
        {
            return (nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod) addCachedRelationObject("Done", null);
        }
        primaryKey.setPreselect( ( getPreselect() ) );
        // Composite key relation construction
        if( getWhenDate() == null )
        {
            return (nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod) addCachedRelationObject("Done", null);
        }
        primaryKey.setTimestampDate( ( getWhenDate() ) );
        // Composite key relation construction
        if( getWhenTime() == null )
        {
            return (nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod) addCachedRelationObject("Done", null);
        }
        primaryKey.setTimestampTime( ( getWhenTime() ) );
        // Composite key relation construction
        if( getEnvironment() == null )
        {
            return (nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod) addCachedRelationObject("Done", null);
        }
        primaryKey.setEnvironment( ( getEnvironment() ) );
        // Composite key relation construction
        if( getFKECWorkflowAcceptedPeriodDoneTransactionType() == null )
        {
            return (nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod) addCachedRelationObject("Done", null);
        }
        primaryKey.setTransactionType( ( getFKECWorkflowAcceptedPeriodDoneTransactionType() ) );
        try
        {
            // The manager instance is per DBData, so the lookup runs against the same data source
            // as this object.
            return (nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod) addCachedRelationObject("Done",((ECWorkflowAcceptedPeriodManager_Impl)ECWorkflowAcceptedPeriodManager_Impl.getInstance(dbd)).findByPrimaryKey(primaryKey));
        }
        catch (FinderException fe)
        {
            return null;
        }
    }

    /**
     * Same pattern as getByManager but uses the first replacement pair (replace1Environment,
     * replace1Username) and its own cache entry.
     */
    public nl.quarara.timeconnect.db.ECUser getByReplace1Manager() throws Exception
    {
        if (isCachedRelation("ByReplace1Manager"))
        {
            return (nl.quarara.timeconnect.db.ECUser)getCachedRelationObject("ByReplace1Manager");
        }
        ECUserPK primaryKey = new ECUserPK();
        // Composite key relation construction
        if( getReplace1Environment() == null )
        {
            return (nl.quarara.timeconnect.db.ECUser) addCachedRelationObject("ByReplace1Manager", null);
        }
        primaryKey.setEnvironment( ( getReplace1Environment() ) );
        // Composite key relation construction
        if( getReplace1Username() == null )
        {
            return (nl.quarara.timeconnect.db.ECUser) addCachedRelationObject("ByReplace1Manager", null);
        }
        primaryKey.setUsernumber( ( getReplace1Username() ) );
        try
        {
            return (nl.quarara.timeconnect.db.ECUser) addCachedRelationObject("ByReplace1Manager",((ECUserManager_Impl)ECUserManager_Impl.getInstance(dbd)).findByPrimaryKey(primaryKey));
        }
        catch (FinderException fe)
        {
            return null;
        }
    }

    /**
     * Same pattern for the second replacement pair, cached under "ByReplace2Manager".
     */
    public nl.quarara.timeconnect.db.ECUser getByReplace2Manager() throws Exception
    {
        if (isCachedRelation("ByReplace2Manager"))
        {
            return (nl.quarara.timeconnect.db.ECUser)getCachedRelationObject("ByReplace2Manager");
        }
        ECUserPK primaryKey = new ECUserPK();
        // Composite key relation construction
        if( getReplace2Environment() == null )
        {
            return (nl.quarara.timeconnect.db.ECUser) addCachedRelationObject("ByReplace2Manager", null);
        }
        primaryKey.setEnvironment( ( getReplace2Environment() ) );
        // Composite key relation construction
        if( getReplace2Username() == null )
        {
            return (nl.quarara.timeconnect.db.ECUser) addCachedRelationObject("ByReplace2Manager", null);
        }
        primaryKey.setUsernumber( ( getReplace2Username() ) );
        try
        {
            return (nl.quarara.timeconnect.db.ECUser) addCachedRelationObject("ByReplace2Manager",((ECUserManager_Impl)ECUserManager_Impl.getInstance(dbd)).findByPrimaryKey(primaryKey));
        }
        catch (FinderException fe)
        {
            return null;
        }
    }

    // Setters
    public void setWhenDate(java.util.Date _whenDate) throws Exception
    {
        // A null date becomes 2000-01-01, the same default initializeTheImplementationClass uses,
        // so whenDate is never null after a setter call.
        if (_whenDate == null)
        {
            _whenDate = java.sql.Date.valueOf("2000-01-01");
        }
        // Because getWhenDate calls assureStorage, calling this on an unstored object outside
        // construction can insert the row with its current values before comparing; an equal value
        // then returns without marking the object dirty.
        if (_whenDate.equals(getWhenDate()))
        {
            return;
        }
        preSet();
        // Stores a new java.sql.Date built from the millisecond value, so later changes to the
        // caller's Date do not reach this object.
        whenDate = (_whenDate==null)?null:new Date(_whenDate.getTime());
        autoUpdate();
    }

    public void setWhenTime(Time _whenTime) throws Exception
    {
        // A null time becomes midnight, matching the initial default.
        if (_whenTime == null)
        {
            _whenTime = java.sql.Time.valueOf("00:00:00");
        }
        if (_whenTime.equals(getWhenTime()))
        {
            return;
        }
        preSet();
        whenTime = _whenTime;
        autoUpdate();
    }

    public void setAccord(boolean _accord) throws Exception
    {
        // Every setter follows this shape: return early when the value is unchanged, so no dirty
        // flag or save happens; otherwise preSet snapshots the database state and checks the
        // transaction, the field is assigned, and autoUpdate may save.
        if (_accord==getAccord())
        {
            return;
        }
        preSet();
        accord = _accord;
        autoUpdate();
    }

    public void setStep(int _step) throws Exception
    {
        if (_step==getStep())
        {
            return;
        }
        preSet();
        step = _step;
        autoUpdate();
    }

    public void setRoute(long _route) throws Exception
    {
        if (_route==getRoute())
        {
            return;
        }
        preSet();
        route = _route;
        autoUpdate();
    }

    public void setByUsernumber(Integer _byUsernumber) throws Exception
    {
        if (_byUsernumber == null)
        {
            _byUsernumber = null;
        }
        // Null-safe comparison: null equals null, otherwise Integer.equals, so setting the same
        // boxed value twice writes nothing.
        if (_byUsernumber == null ? (getByUsernumber() == null) : (_byUsernumber.equals(getByUsernumber())))
        {
            return;
        }
        preSet();
        byUsernumber = _byUsernumber;
        autoUpdate();
    }

    public void setByEnvironment(Integer _byEnvironment) throws Exception
    {
        if (_byEnvironment == null)
        {
            _byEnvironment = null;
        }
        if (_byEnvironment == null ? (getByEnvironment() == null) : (_byEnvironment.equals(getByEnvironment())))
        {
            return;
        }
        preSet();
        byEnvironment = _byEnvironment;
        autoUpdate();
    }

    public void setNormalManagerUsername(int _normalManagerUsername) throws Exception
    {
        if (_normalManagerUsername==getNormalManagerUsername())
        {
            return;
        }
        preSet();
        normalManagerUsername = _normalManagerUsername;
        autoUpdate();
    }

    public void setNormalManagerEnvironment(int _normalManagerEnvironment) throws Exception
    {
        if (_normalManagerEnvironment==getNormalManagerEnvironment())
        {
            return;
        }
        preSet();
        normalManagerEnvironment = _normalManagerEnvironment;
        autoUpdate();
    }

    public void setPreselect(String _preselect) throws Exception
    {
        if (_preselect == null)
        {
            // preselect, transactionType and periodType store "" instead of null, so these setters
            // never leave the field null.
            _preselect = "";
        }
        if (_preselect.equals(getPreselect()))
        {
            return;
        }
        preSet();
        preselect = _preselect;
        autoUpdate();
    }

    public void setColumndefinition(int _columndefinition) throws Exception
    {
        if (_columndefinition==getColumndefinition())
        {
            return;
        }
        preSet();
        columndefinition = _columndefinition;
        autoUpdate();
    }

    public void setEnvironment(Integer _environment) throws Exception
    {
        // environment, year and period accept null and keep it; update and insert bind their NULLs
        // with setNull, and the update WHERE clause switches to IS NULL for them.
        if (_environment == null ? (getEnvironment() == null) : (_environment.equals(getEnvironment())))
        {
            return;
        }
        preSet();
        environment = _environment;
        autoUpdate();
    }

    public void setYear(Integer _year) throws Exception
    {
        if (_year == null ? (getYear() == null) : (_year.equals(getYear())))
        {
            return;
        }
        preSet();
        year = _year;
        autoUpdate();
    }

    public void setPeriod(Integer _period) throws Exception
    {
        if (_period == null ? (getPeriod() == null) : (_period.equals(getPeriod())))
        {
            return;
        }
        preSet();
        period = _period;
        autoUpdate();
    }

    public void setReplace1Environment(Integer _replace1Environment) throws Exception
    {
        if (_replace1Environment == null)
        {
            _replace1Environment = null;
        }
        if (_replace1Environment == null ? (getReplace1Environment() == null) : (_replace1Environment.equals(getReplace1Environment())))
        {
            return;
        }
        preSet();
        replace1Environment = _replace1Environment;
        autoUpdate();
    }

    public void setReplace1Username(Integer _replace1Username) throws Exception
    {
        if (_replace1Username == null)
        {
            _replace1Username = null;
        }
        if (_replace1Username == null ? (getReplace1Username() == null) : (_replace1Username.equals(getReplace1Username())))
        {
            return;
        }
        preSet();
        replace1Username = _replace1Username;
        autoUpdate();
    }

    public void setReplace2Environment(Integer _replace2Environment) throws Exception
    {
        if (_replace2Environment == null)
        {
            _replace2Environment = null;
        }
        if (_replace2Environment == null ? (getReplace2Environment() == null) : (_replace2Environment.equals(getReplace2Environment())))
        {
            return;
        }
        preSet();
        replace2Environment = _replace2Environment;
        autoUpdate();
    }

    public void setReplace2Username(Integer _replace2Username) throws Exception
    {
        if (_replace2Username == null)
        {
            _replace2Username = null;
        }
        if (_replace2Username == null ? (getReplace2Username() == null) : (_replace2Username.equals(getReplace2Username())))
        {
            return;
        }
        preSet();
        replace2Username = _replace2Username;
        autoUpdate();
    }

    public void setTransactionType(String _transactionType) throws Exception
    {
        if (_transactionType == null)
        {
            _transactionType = "";
        }
        if (_transactionType.equals(getTransactionType()))
        {
            return;
        }
        preSet();
        transactionType = _transactionType;
        autoUpdate();
    }

    public void setPeriodType(String _periodType) throws Exception
    {
        if (_periodType == null)
        {
            _periodType = "";
        }
        if (_periodType.equals(getPeriodType()))
        {
            return;
        }
        preSet();
        periodType = _periodType;
        autoUpdate();
    }

    public void setAcceptBoth(boolean _acceptBoth) throws Exception
    {
        if (_acceptBoth==getAcceptBoth())
        {
            return;
        }
        preSet();
        acceptBoth = _acceptBoth;
        autoUpdate();
    }

    public void setCurrentStep(boolean _currentStep) throws Exception
    {
        if (_currentStep==getCurrentStep())
        {
            return;
        }
        preSet();
        currentStep = _currentStep;
        autoUpdate();
    }

    public void setProjectLeaderStep(boolean _projectLeaderStep) throws Exception
    {
        if (_projectLeaderStep==getProjectLeaderStep())
        {
            return;
        }
        preSet();
        projectLeaderStep = _projectLeaderStep;
        autoUpdate();
    }

    public void setFKECWorkflowAcceptedPeriodDoneTransactionType(String _fKECWorkflowAcceptedPeriodDoneTransactionType) throws Exception
    {
        // The FK transaction type keeps null as given; like environment, year and period it gets
        // IS NULL handling in update.
        if (_fKECWorkflowAcceptedPeriodDoneTransactionType == null ? (getFKECWorkflowAcceptedPeriodDoneTransactionType() == null) : (_fKECWorkflowAcceptedPeriodDoneTransactionType.equals(getFKECWorkflowAcceptedPeriodDoneTransactionType())))
        {
            return;
        }
        preSet();
        fKECWorkflowAcceptedPeriodDoneTransactionType = _fKECWorkflowAcceptedPeriodDoneTransactionType;
        autoUpdate();
    }

    /*****************************************
      *  Foreign & reverse Foreign relations  *
      ****************************************/
    public void setByManager(nl.quarara.timeconnect.db.ECUser object) throws Exception
    {
        transientByManager = object;
        preSet();

        if (object == null)
        {
            // The accessor writes the attributes by name, so these writes bypass the typed
            // setters; preSet before and autoUpdate after carry the dirty marking and the save.
            generalAccessor.setAttribute(this,"byEnvironment", null);
            generalAccessor.setAttribute(this,"byUsernumber", null);
        }
        else
        {
            ((BusinessObject) object).assureStorage();
            generalAccessor.setAttribute(this,"byEnvironment", generalAccessor.getObjectAttribute(object, "environment"));
            generalAccessor.setAttribute(this,"byUsernumber", generalAccessor.getObjectAttribute(object, "usernumber"));
        }
        autoUpdate();
        addCachedRelationObject("ByManager", object);
    }

    /**
     * A non-null period copies eight of its attributes, including periodType, whenDate and
     * whenTime, which are also part of this log's own key; after the next save the row's key can
     * differ from before.
     */
    public void setDone(ECWorkflowAcceptedPeriod object) throws Exception
    {
        transientDone = object;
        preSet();

        if (object == null)
        {
            // Passing null clears year, period, preselect, environment and the FK transaction
            // type; periodType, whenDate and whenTime keep their current values.
            generalAccessor.setAttribute(this,"year", null);
            generalAccessor.setAttribute(this,"period", null);
            generalAccessor.setAttribute(this,"preselect", null);
            generalAccessor.setAttribute(this,"environment", null);
            generalAccessor.setAttribute(this,"fKECWorkflowAcceptedPeriodDoneTransactionType", null);
        }
        else
        {
            ((BusinessObject) object).assureStorage();
            generalAccessor.setAttribute(this,"year", generalAccessor.getObjectAttribute(object, "year"));
            generalAccessor.setAttribute(this,"period", generalAccessor.getObjectAttribute(object, "period"));
            generalAccessor.setAttribute(this,"periodType", generalAccessor.getObjectAttribute(object, "periodType"));
            generalAccessor.setAttribute(this,"preselect", generalAccessor.getObjectAttribute(object, "preselect"));
            generalAccessor.setAttribute(this,"whenDate", generalAccessor.getObjectAttribute(object, "timestampDate"));
            generalAccessor.setAttribute(this,"whenTime", generalAccessor.getObjectAttribute(object, "timestampTime"));
            generalAccessor.setAttribute(this,"environment", generalAccessor.getObjectAttribute(object, "environment"));
            generalAccessor.setAttribute(this,"fKECWorkflowAcceptedPeriodDoneTransactionType", generalAccessor.getObjectAttribute(object, "transactionType"));
        }
        autoUpdate();
        addCachedRelationObject("Done", object);
    }

    /**
     * Copies the user's environment and usernumber into the first replacement pair, or clears the
     * pair for null, then caches the user under "ByReplace1Manager".
     */
    public void setByReplace1Manager(nl.quarara.timeconnect.db.ECUser object) throws Exception
    {
        transientByReplace1Manager = object;
        preSet();

        if (object == null)
        {
            generalAccessor.setAttribute(this,"replace1Environment", null);
            generalAccessor.setAttribute(this,"replace1Username", null);
        }
        else
        {
            ((BusinessObject) object).assureStorage();
            generalAccessor.setAttribute(this,"replace1Environment", generalAccessor.getObjectAttribute(object, "environment"));
            generalAccessor.setAttribute(this,"replace1Username", generalAccessor.getObjectAttribute(object, "usernumber"));
        }
        autoUpdate();
        addCachedRelationObject("ByReplace1Manager", object);
    }

    /**
     * Same as setByReplace1Manager for the second replacement pair.
     */
    public void setByReplace2Manager(nl.quarara.timeconnect.db.ECUser object) throws Exception
    {
        transientByReplace2Manager = object;
        preSet();

        if (object == null)
        {
            generalAccessor.setAttribute(this,"replace2Environment", null);
            generalAccessor.setAttribute(this,"replace2Username", null);
        }
        else
        {
            ((BusinessObject) object).assureStorage();
            generalAccessor.setAttribute(this,"replace2Environment", generalAccessor.getObjectAttribute(object, "environment"));
            generalAccessor.setAttribute(this,"replace2Username", generalAccessor.getObjectAttribute(object, "usernumber"));
        }
        autoUpdate();
        addCachedRelationObject("ByReplace2Manager", object);
    }

    ///////////////// Implementation objects methods /////////////////////
    ///////////////////   + Public Implementation       //////////////////

    private void initializeTheImplementationClass() throws Exception
    {
        // Defaults shared by every constructor and by loadData; the two normalManager values,
        // columndefinition, environment, year, period and the FK column are not reset here and
        // keep their previous values (zero or null for a new object).
        whenDate = java.sql.Date.valueOf("2000-01-01");
        whenTime = java.sql.Time.valueOf("00:00:00");
        accord = false;
        step = 0;
        route = 0;
        byUsernumber = null;
        byEnvironment = null;
        preselect = "";
        replace1Environment = null;
        replace1Username = null;
        replace2Environment = null;
        replace2Username = null;
        transactionType = "";
        periodType = "";
        acceptBoth = false;
        currentStep = false;
        projectLeaderStep = false;
    }

    /**
     * Copies the live fields into the DB image so it matches what was just written or is about to
     * be changed, then creates the transaction image if this is the first snapshot under an
     * AtomicDBTransaction.
     */
    protected void updateDBImage() throws Exception
    {
        if (currentDBImage == null)
        {
            currentDBImage = new DBImage();
        }
        currentDBImage.whenDate = whenDate;
        currentDBImage.whenTime = whenTime;
        currentDBImage.accord = accord;
        currentDBImage.step = step;
        currentDBImage.route = route;
        currentDBImage.byUsernumber = byUsernumber;
        currentDBImage.byEnvironment = byEnvironment;
        currentDBImage.normalManagerUsername = normalManagerUsername;
        currentDBImage.normalManagerEnvironment = normalManagerEnvironment;
        currentDBImage.preselect = preselect;
        currentDBImage.columndefinition = columndefinition;
        currentDBImage.environment = environment;
        currentDBImage.year = year;
        currentDBImage.period = period;
        currentDBImage.replace1Environment = replace1Environment;
        currentDBImage.replace1Username = replace1Username;
        currentDBImage.replace2Environment = replace2Environment;
        currentDBImage.replace2Username = replace2Username;
        currentDBImage.transactionType = transactionType;
        currentDBImage.periodType = periodType;
        currentDBImage.acceptBoth = acceptBoth;
        currentDBImage.currentStep = currentStep;
        currentDBImage.projectLeaderStep = projectLeaderStep;
        currentDBImage.fKECWorkflowAcceptedPeriodDoneTransactionType = fKECWorkflowAcceptedPeriodDoneTransactionType;
        updateTransactionImage();
    }

    /**
     * Call order matters: construction returns first, a deleted object throws, then the object is
     * marked dirty. deferUpdate runs before the hold check, so registration with the transaction
     * happens even during set(bean); only when not deferred and not held does save run.
     */
    private void autoUpdate() throws Exception
    {
        if (underConstruction)
        {
            //    Return from here since we are still constructing or re-instantiating this object
            return;
        }
        
        if (deleted)
        {
            throw new nl.quarara.jsql.exception.InvalidStateException("ECWorkFlowLog is deleted!");            
        }
        dirty = true;
        if (!deferUpdate())
        {
            if (!holdUpdate)
            {
                if (autoUpdate)
                {
                    save();
                }
            }
        }
    }

    /**
     * Forces a pending insert for an unstored, non-deferred object by lifting holdUpdate around
     * autoUpdate; the previous hold value is restored, so set(bean) still batches its remaining
     * changes.
     */
    public void assureStorage() throws Exception
    {
        // Does nothing once stored or deferred, so the key getters that call it cost one flag test
        // after the first save.
        if (!stored && !updateDefered)
        {
            boolean pre = holdUpdate;
            holdUpdate = false;
            autoUpdate();
            holdUpdate=pre;
        }
    }

    /**
     * For a stored row it joins the transaction, makes sure both images exist so rollback can undo
     * the delete, and removes the row by its eight-part key through the manager; an unstored
     * object only gets the deleted flag. Calling it twice returns at once.
     */
    public void delete() throws Exception
    {
        if (deleted) return;
        if (stored)
        {
            ConnectionProvider provider = getConnectionProvider();

            if (!participatingInTransaction && provider instanceof AtomicDBTransaction)
            {
                ((AtomicDBTransaction)provider).addListener(this);
                participatingInTransaction = true;
                // Joining the transaction here clears the deferral flag, so a later save is no
                // longer skipped by deferred-update handling.
                updateDefered = false;
            }
            if (currentDBImage == null) updateDBImage();
            updateTransactionImage();
            ECWorkFlowLogPK key = new ECWorkFlowLogPK();
            key.setWhenDate(getWhenDate());
            key.setWhenTime(getWhenTime());
            key.setRoute(getRoute());
            key.setStep(getStep());
            key.setNormalManagerUsername(getNormalManagerUsername());
            key.setNormalManagerEnvironment(getNormalManagerEnvironment());
            key.setTransactionType(getTransactionType());
            key.setPeriodType(getPeriodType());
            ((ECWorkFlowLogManager_Impl)ECWorkFlowLogManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
        }
        // From now on every setter and save throws InvalidStateException, and
        // getCachedRelationObject in other objects treats this one as gone.
        deleted = true;
    }

    /**
     * save runs first so pending changes reach the database (and a deleted object throws), then
     * the relation cache is dropped and all attributes are reloaded from the row found by the
     * current key.
     */
    public void refreshData() throws Exception
    {
        save();
        relationalCache = null;
        ResultSet rs = null;
        try
        {
            // get new data from the db
            rs = ((ECWorkFlowLogManager_Impl)ECWorkFlowLogManager_Impl.getInstance(dbd)).getResultSet((ECWorkFlowLogPK)getPrimaryKey());
            // reload the instance with data
            loadData(rs);
        }
        catch (FinderException e)
        {
            // A missing row is reported as DeletedException, since the row was present when this
            // object was loaded or saved.
            throw new DeletedException("Deleted by other user");
        }
        finally
        {
            // close the resultset properly
            if (rs != null)
            {
                // A failure while closing is logged and swallowed so it does not hide an exception
                // from the load.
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

    /**
     * Hashes the DB id and the eight key attributes; the result is cached, so an object used as a
     * map key keeps the same bucket after its key fields change.
     */
    public int hashCode()
    {
        if (hashCode == 0)
        {
            try
            {
                // Example: DB id 1 with date 2000-01-01, time 00:00:00, route 5 and step 2 hashes
                // a string that begins "-1514887316_12000-01-01_00:00:00_5_2_". Underscores
                // separate the key values.
                hashCode = new String("-1514887316" + "_" + dbd.getDBId() + whenDate + "_" + whenTime + "_" + route + "_" + step + "_" + normalManagerUsername + "_" + normalManagerEnvironment + "_" + transactionType + "_" + periodType).hashCode();
            }
            catch (Exception e)
            {
                // Checked exceptions are wrapped because hashCode cannot declare them.
                throw new RuntimeException(e.getMessage());
            }
        }
        return hashCode;
    }

    public nl.quarara.timeconnect.db.ECWorkFlowLogDataBean getDataBean() throws Exception
    {
        return getDataBean((nl.quarara.timeconnect.db.ECWorkFlowLogDataBean)null);
    }

    public nl.quarara.timeconnect.db.ECWorkFlowLogDataBean getECWorkFlowLogDataBean() throws Exception
    {
        return getDataBean((nl.quarara.timeconnect.db.ECWorkFlowLogDataBean)null);
    }

    /**
     * Fills a supplied bean or a new one with the 23 attributes the bean carries; the values come
     * through the getters, so an unstored object may be inserted first.
     */
    private nl.quarara.timeconnect.db.ECWorkFlowLogDataBean getDataBean(nl.quarara.timeconnect.db.ECWorkFlowLogDataBean bean) throws Exception
    {
        if (bean == null)
        {
            bean = new nl.quarara.timeconnect.db.ECWorkFlowLogDataBean();
        }
        bean.setWhenDate(getWhenDate());
        bean.setWhenTime(getWhenTime());
        bean.setAccord(getAccord());
        bean.setStep(getStep());
        bean.setRoute(getRoute());
        bean.setByUsernumber(getByUsernumber());
        bean.setByEnvironment(getByEnvironment());
        bean.setNormalManagerUsername(getNormalManagerUsername());
        bean.setNormalManagerEnvironment(getNormalManagerEnvironment());
        bean.setPreselect(getPreselect());
        bean.setColumndefinition(getColumndefinition());
        bean.setEnvironment(getEnvironment());
        bean.setYear(getYear());
        bean.setPeriod(getPeriod());
        bean.setReplace1Environment(getReplace1Environment());
        bean.setReplace1Username(getReplace1Username());
        bean.setReplace2Environment(getReplace2Environment());
        bean.setReplace2Username(getReplace2Username());
        bean.setTransactionType(getTransactionType());
        bean.setPeriodType(getPeriodType());
        bean.setAcceptBoth(getAcceptBoth());
        bean.setCurrentStep(getCurrentStep());
        bean.setProjectLeaderStep(getProjectLeaderStep());
        return bean;
    }

    /**
      * Compare two objects with persitent identities
      * @return true if the objects have the same persistent identity, false otherwise.
      */
    public boolean equals(Object object)
    {
        try
        {
            if (object == null || !(object instanceof ECWorkFlowLog_Impl))
            {
                return false;
            }
            ECWorkFlowLog_Impl bo = (ECWorkFlowLog_Impl)object;
            // Each object-valued key part is compared null-safely; the getters can insert an
            // unstored object as a side effect.
            if (bo.getWhenDate() == null)
            {
                if (getWhenDate() != null)
                {
                    return false;
                }
            }
            else
            {
                if (!bo.getWhenDate().equals(getWhenDate()))
                {
                    return false;
                }
            }
            if (bo.getWhenTime() == null)
            {
                if (getWhenTime() != null)
                {
                    return false;
                }
            }
            else
            {
                if (!bo.getWhenTime().equals(getWhenTime()))
                {
                    return false;
                }
            }
            if (bo.getRoute() != getRoute()) return false;
            if (bo.getStep() != getStep()) return false;
            if (bo.getNormalManagerUsername() != getNormalManagerUsername()) return false;
            if (bo.getNormalManagerEnvironment() != getNormalManagerEnvironment()) return false;
            if (bo.getTransactionType() == null)
            {
                if (getTransactionType() != null)
                {
                    return false;
                }
            }
            else
            {
                if (!bo.getTransactionType().equals(getTransactionType()))
                {
                    return false;
                }
            }
            if (bo.getPeriodType() == null)
            {
                if (getPeriodType() != null)
                {
                    return false;
                }
            }
            else
            {
                if (!bo.getPeriodType().equals(getPeriodType()))
                {
                    return false;
                }
            }
            if(bo.getClass() != this.getClass())
            {
                return false;
            }
            if (bo.getDBId() == getDBId())
            {
                return true;
            }
        }
        catch (Exception e)
        {
            // Getter exceptions are rethrown unchecked because equals cannot declare them.
            throw new RuntimeException(e.getMessage());
        }
        return false;
    }

    public void update(nl.quarara.timeconnect.db.ECWorkFlowLogDataBean bean) throws Exception
    {
        set(bean);
    }

    /**
     * preSet validates the transaction and snapshots the DB image before anything changes.
     * holdUpdate keeps each setter from saving on its own, and the previous hold value is restored
     * in finally so nested callers keep their own hold. The closing autoUpdate then saves the
     * whole bean in one write; if a setter throws, no batched save happens.
     */
    public void set(nl.quarara.timeconnect.db.ECWorkFlowLogDataBean bean) throws Exception
    {
        preSet();
        boolean pre = holdUpdate;
        try
        {
            holdUpdate = true;
            setWhenDate(bean.getWhenDate());
            setWhenTime(bean.getWhenTime());
            setAccord(bean.getAccord());
            setStep(bean.getStep());
            setRoute(bean.getRoute());
            setByUsernumber(bean.getByUsernumber());
            setByEnvironment(bean.getByEnvironment());
            setNormalManagerUsername(bean.getNormalManagerUsername());
            setNormalManagerEnvironment(bean.getNormalManagerEnvironment());
            setPreselect(bean.getPreselect());
            setColumndefinition(bean.getColumndefinition());
            setEnvironment(bean.getEnvironment());
            setYear(bean.getYear());
            setPeriod(bean.getPeriod());
            setReplace1Environment(bean.getReplace1Environment());
            setReplace1Username(bean.getReplace1Username());
            setReplace2Environment(bean.getReplace2Environment());
            setReplace2Username(bean.getReplace2Username());
            setTransactionType(bean.getTransactionType());
            setPeriodType(bean.getPeriodType());
            setAcceptBoth(bean.getAcceptBoth());
            setCurrentStep(bean.getCurrentStep());
            setProjectLeaderStep(bean.getProjectLeaderStep());
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            holdUpdate = pre;
        }
        autoUpdate();
    }

    /**
     * Insert for a new object, update only when stored and dirty, nothing when stored and clean;
     * the deferral flag is cleared in every path that does not throw, since the pending change has
     * now been written.
     */
    public void save() throws Exception
    {
        if (deleted)
        {
            throw new nl.quarara.jsql.exception.InvalidStateException(-1, "ECWorkFlowLog is deleted!");
        }
        if (!stored)
        {
            insert();
        }
        else
        {
            if (dirty)
            {
                update();
            }
        }
        updateDefered = false;
    }

    /**
     * Precondition: currentDBImage is set, which preSet guarantees for a stored object before its
     * first change. The SET part writes all 24 live fields and the WHERE part requires every
     * column to still hold the snapshot value, so a row changed elsewhere matches nothing.
     */
    private void update() throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc;
        if (provider instanceof AtomicDBTransaction)
        {
            // Inside an AtomicDBTransaction the connection comes from the transaction so the write
            // joins it; the connection is handed back in finally either way.
            dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
        }
        else
        {
            dbc = provider.getConnection();
        }
        DBImage image = currentDBImage;
        // The statement key encodes which nullable columns are compared with IS NULL
        StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECWorkFlowLog.save");
        // Example: environment set, year null, period set and FK null produce the key suffix
        // "1010", and that key caches a statement with year IS NULL and FK IS NULL in its WHERE
        // clause. At most 16 statement variants exist.
        key.append(image.environment == null ? "0" : "1");
        key.append(image.year == null ? "0" : "1");
        key.append(image.period == null ? "0" : "1");
        key.append(image.fKECWorkflowAcceptedPeriodDoneTransactionType == null ? "0" : "1");
        try
        {
            PreparedStatement prep = dbc.getPreparedStatement(key.toString());
            if (prep == null)
            {
                prep = dbc.getPreparedStatement(key.toString(),"" + " UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET "  + pmd.getFieldName("whenDate", provider) + " = ? , " + pmd.getFieldName("whenTime", provider) + " = ? , " + pmd.getFieldName("accord", provider) + " = ? , " + pmd.getFieldName("step", provider) + " = ? , " + pmd.getFieldName("route", provider) + " = ? , " + pmd.getFieldName("by_usernumber", provider) + " = ? , " + pmd.getFieldName("by_environment", provider) + " = ? , " + pmd.getFieldName("normal_manager_username", provider) + " = ? , " + pmd.getFieldName("normal_manager_environment", provider) + " = ? , " + pmd.getFieldName("preselect", provider) + " = ? , " + pmd.getFieldName("columndefinition", provider) + " = ? , " + pmd.getFieldName("environment", provider) + " = ? , " + pmd.getFieldName("year", provider) + " = ? , " + pmd.getFieldName("period", provider) + " = ? , " + pmd.getFieldName("replace1Environment", provider) + " = ? , " + pmd.getFieldName("replace1Username", provider) + " = ? , " + pmd.getFieldName("replace2Environment", provider) + " = ? , " + pmd.getFieldName("replace2Username", provider) + " = ? , " + pmd.getFieldName("transactionType", provider) + " = ? , " + pmd.getFieldName("periodType", provider) + " = ? , " + pmd.getFieldName("acceptBoth", provider) + " = ? , " + pmd.getFieldName("currentStep", provider) + " = ? , " + pmd.getFieldName("projectLeaderStep", provider) + " = ? , " + pmd.getFieldName("FK_ECWorkflowAcceptedPeriod_Done_transactionType", provider) + " = ? " + " WHERE " + pmd.getFieldName("whenDate", provider) + " = ? " + " AND " +  pmd.getFieldName("whenTime", provider) + " = ? " + " AND " +  pmd.getFieldName("accord", provider) + " = ? " + " AND " +  pmd.getFieldName("step", provider) + " = ? " + " AND " +  pmd.getFieldName("route", provider) + " = ? " + " AND " +  pmd.getFieldName("by_usernumber", provider) + " = ? " + " AND " +  pmd.getFieldName("by_environment", provider) + " = ? " + " AND " +  pmd.getFieldName("normal_manager_username", provider) + " = ? " + " AND " +  pmd.getFieldName("normal_manager_environment", provider) + " = ? " + " AND " +  pmd.getFieldName("preselect", provider) + " = ? " + " AND " +  pmd.getFieldName("columndefinition", provider) + " = ? " + " AND " +  pmd.getFieldName("environment", provider) + (image.environment == null ? " IS NULL" : " = ?") + " AND " +  pmd.getFieldName("year", provider) + (image.year == null ? " IS NULL" : " = ?") + " AND " +  pmd.getFieldName("period", provider) + (image.period == null ? " IS NULL" : " = ?") + " AND " +  pmd.getFieldName("replace1Environment", provider) + " = ? " + " AND " +  pmd.getFieldName("replace1Username", provider) + " = ? " + " AND " +  pmd.getFieldName("replace2Environment", provider) + " = ? " + " AND " +  pmd.getFieldName("replace2Username", provider) + " = ? " + " AND " +  pmd.getFieldName("transactionType", provider) + " = ? " + " AND " +  pmd.getFieldName("periodType", provider) + " = ? " + " AND " +  pmd.getFieldName("acceptBoth", provider) + " = ? " + " AND " +  pmd.getFieldName("currentStep", provider) + " = ? " + " AND " +  pmd.getFieldName("projectLeaderStep", provider) + " = ? " + " AND " +  pmd.getFieldName("FK_ECWorkflowAcceptedPeriod_Done_transactionType", provider) + (image.fKECWorkflowAcceptedPeriodDoneTransactionType == null ? " IS NULL" : " = ?") + "");
            }
            int parmIndex;
            // The first 24 placeholders are the new values; the WHERE placeholders follow, 24
            // minus one for each of the four nullable columns that are null in the image, for
            // example 47 when only year is null.
            parmIndex = 1;
            // New values
            prep.setObject(parmIndex++, whenDate, mapping.getJDBCTypeFor("Date"));
            prep.setObject(parmIndex++, whenTime, mapping.getJDBCTypeFor("Time"));
            prep.setObject(parmIndex++, new Boolean(accord), mapping.getJDBCTypeFor("boolean"));
            prep.setObject(parmIndex++, new Integer(step), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new Long(route), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, byUsernumber, mapping.getJDBCTypeFor("Integer"));
            prep.setObject(parmIndex++, byEnvironment, mapping.getJDBCTypeFor("Integer"));
            prep.setObject(parmIndex++, new Integer(normalManagerUsername), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new Integer(normalManagerEnvironment), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, preselect, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Integer(columndefinition), mapping.getJDBCTypeFor("int"));
            // In the SET part null is bound with setNull; in the WHERE part below the placeholder
            // is left out, because the SQL already says IS NULL.
            if (environment == null)
            {
                prep.setNull(parmIndex++, mapping.getJDBCTypeFor("Integer"));
            }
            else
            {
                prep.setObject(parmIndex++, environment, mapping.getJDBCTypeFor("Integer"));
            }
            if (year == null)
            {
                prep.setNull(parmIndex++, mapping.getJDBCTypeFor("Integer"));
            }
            else
            {
                prep.setObject(parmIndex++, year, mapping.getJDBCTypeFor("Integer"));
            }
            if (period == null)
            {
                prep.setNull(parmIndex++, mapping.getJDBCTypeFor("Integer"));
            }
            else
            {
                prep.setObject(parmIndex++, period, mapping.getJDBCTypeFor("Integer"));
            }
            prep.setObject(parmIndex++, replace1Environment, mapping.getJDBCTypeFor("Integer"));
            prep.setObject(parmIndex++, replace1Username, mapping.getJDBCTypeFor("Integer"));
            prep.setObject(parmIndex++, replace2Environment, mapping.getJDBCTypeFor("Integer"));
            prep.setObject(parmIndex++, replace2Username, mapping.getJDBCTypeFor("Integer"));
            prep.setObject(parmIndex++, transactionType, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, periodType, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Boolean(acceptBoth), mapping.getJDBCTypeFor("boolean"));
            prep.setObject(parmIndex++, new Boolean(currentStep), mapping.getJDBCTypeFor("boolean"));
            prep.setObject(parmIndex++, new Boolean(projectLeaderStep), mapping.getJDBCTypeFor("boolean"));
            if (fKECWorkflowAcceptedPeriodDoneTransactionType == null)
            {
                prep.setNull(parmIndex++, mapping.getJDBCTypeFor("String"));
            }
            else
            {
                prep.setObject(parmIndex++, fKECWorkflowAcceptedPeriodDoneTransactionType, mapping.getJDBCTypeFor("String"));
            }
            // Where clause values
            prep.setObject(parmIndex++, image.whenDate, mapping.getJDBCTypeFor("Date"));
            prep.setObject(parmIndex++, image.whenTime, mapping.getJDBCTypeFor("Time"));
            prep.setObject(parmIndex++, new Boolean(image.accord), mapping.getJDBCTypeFor("boolean"));
            prep.setObject(parmIndex++, new Integer(image.step), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new Long(image.route), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, image.byUsernumber, mapping.getJDBCTypeFor("Integer"));
            prep.setObject(parmIndex++, image.byEnvironment, mapping.getJDBCTypeFor("Integer"));
            prep.setObject(parmIndex++, new Integer(image.normalManagerUsername), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new Integer(image.normalManagerEnvironment), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, image.preselect, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Integer(image.columndefinition), mapping.getJDBCTypeFor("int"));
            // The skipped binds must match the IS NULL choices made when the statement text was
            // built from the same image, otherwise the placeholder count would not match.
            if (image.environment != null)
            {
                prep.setObject(parmIndex++, image.environment, mapping.getJDBCTypeFor("Integer"));
            }
            if (image.year != null)
            {
                prep.setObject(parmIndex++, image.year, mapping.getJDBCTypeFor("Integer"));
            }
            if (image.period != null)
            {
                prep.setObject(parmIndex++, image.period, mapping.getJDBCTypeFor("Integer"));
            }
            prep.setObject(parmIndex++, image.replace1Environment, mapping.getJDBCTypeFor("Integer"));
            prep.setObject(parmIndex++, image.replace1Username, mapping.getJDBCTypeFor("Integer"));
            prep.setObject(parmIndex++, image.replace2Environment, mapping.getJDBCTypeFor("Integer"));
            prep.setObject(parmIndex++, image.replace2Username, mapping.getJDBCTypeFor("Integer"));
            prep.setObject(parmIndex++, image.transactionType, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.periodType, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Boolean(image.acceptBoth), mapping.getJDBCTypeFor("boolean"));
            prep.setObject(parmIndex++, new Boolean(image.currentStep), mapping.getJDBCTypeFor("boolean"));
            prep.setObject(parmIndex++, new Boolean(image.projectLeaderStep), mapping.getJDBCTypeFor("boolean"));
            if (image.fKECWorkflowAcceptedPeriodDoneTransactionType != null)
            {
                prep.setObject(parmIndex++, image.fKECWorkflowAcceptedPeriodDoneTransactionType, mapping.getJDBCTypeFor("String"));
            }
            // Zero rows means the row was deleted or changed by someone else since the snapshot;
            // rollback(true) puts fields and image back to the transaction start before
            // UpdateException is raised.
            int n = prep.executeUpdate();
            if (n == 0)
            {
                rollback(true);
                throw new nl.quarara.jsql.exception.UpdateException("ECWorkFlowLog modified by other user!",this);
            }
            // The new values become the baseline, so the next update's WHERE clause matches the
            // row just written.
            updateDBImage();
            dirty = false;
            stored = true;
            if (provider instanceof AtomicDBTransaction && !participatingInTransaction)
            {
                ((AtomicDBTransaction)provider).addListener(this);
                participatingInTransaction = true;
            }
        }
        catch (Exception e)
        {
            // JSQL exceptions are passed on without logging; other failures are logged and
            // rethrown.
            if (!(e instanceof JSQLException))
            {
                Log.error(e.getMessage());
            }
            throw e;
        }
        finally
        {
            provider.returnConnection(dbc);
        }
    }

    private void insert() throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc;
        if (provider instanceof AtomicDBTransaction)
        {
            dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
        }
        else
        {
            dbc = provider.getConnection();
        }
        // stored is raised before the statement runs. Both catch blocks lower it again on failure.
        stored = true;
        try
        {
            // The INSERT text is built once per connection under a fixed key and reused; its 24
            // placeholders follow the same column order as the UPDATE.
            PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECWorkFlowLog.insert");
            if (prep == null)
            {
                prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECWorkFlowLog.insert","INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) + " ( " +  pmd.getFieldName("whenDate", provider) + ", " +  pmd.getFieldName("whenTime", provider) + ", " +  pmd.getFieldName("accord", provider) + ", " +  pmd.getFieldName("step", provider) + ", " +  pmd.getFieldName("route", provider) + ", " +  pmd.getFieldName("by_usernumber", provider) + ", " +  pmd.getFieldName("by_environment", provider) + ", " +  pmd.getFieldName("normal_manager_username", provider) + ", " +  pmd.getFieldName("normal_manager_environment", provider) + ", " +  pmd.getFieldName("preselect", provider) + ", " +  pmd.getFieldName("columndefinition", provider) + ", " +  pmd.getFieldName("environment", provider) + ", " +  pmd.getFieldName("year", provider) + ", " +  pmd.getFieldName("period", provider) + ", " +  pmd.getFieldName("replace1Environment", provider) + ", " +  pmd.getFieldName("replace1Username", provider) + ", " +  pmd.getFieldName("replace2Environment", provider) + ", " +  pmd.getFieldName("replace2Username", provider) + ", " +  pmd.getFieldName("transactionType", provider) + ", " +  pmd.getFieldName("periodType", provider) + ", " +  pmd.getFieldName("acceptBoth", provider) + ", " +  pmd.getFieldName("currentStep", provider) + ", " +  pmd.getFieldName("projectLeaderStep", provider) + ", " +  pmd.getFieldName("FK_ECWorkflowAcceptedPeriod_Done_transactionType", provider) + ")" + " VALUES (" + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" + ")");
            }
            prep.setObject(1, whenDate, mapping.getJDBCTypeFor("Date"));
            prep.setObject(2, whenTime, mapping.getJDBCTypeFor("Time"));
            prep.setObject(3, new Boolean(accord), mapping.getJDBCTypeFor("boolean"));
            prep.setObject(4, new Integer(step), mapping.getJDBCTypeFor("int"));
            prep.setObject(5, new Long(route), mapping.getJDBCTypeFor("long"));
            prep.setObject(6, byUsernumber, mapping.getJDBCTypeFor("Integer"));
            prep.setObject(7, byEnvironment, mapping.getJDBCTypeFor("Integer"));
            prep.setObject(8, new Integer(normalManagerUsername), mapping.getJDBCTypeFor("int"));
            prep.setObject(9, new Integer(normalManagerEnvironment), mapping.getJDBCTypeFor("int"));
            prep.setObject(10, preselect, mapping.getJDBCTypeFor("String"));
            prep.setObject(11, new Integer(columndefinition), mapping.getJDBCTypeFor("int"));
            if (environment == null)
            {
                prep.setNull(12, mapping.getJDBCTypeFor("Integer"));
            }
            else
            {
                prep.setObject(12, environment, mapping.getJDBCTypeFor("Integer"));
            }
            if (year == null)
            {
                prep.setNull(13, mapping.getJDBCTypeFor("Integer"));
            }
            else
            {
                prep.setObject(13, year, mapping.getJDBCTypeFor("Integer"));
            }
            if (period == null)
            {
                prep.setNull(14, mapping.getJDBCTypeFor("Integer"));
            }
            else
            {
                prep.setObject(14, period, mapping.getJDBCTypeFor("Integer"));
            }
            prep.setObject(15, replace1Environment, mapping.getJDBCTypeFor("Integer"));
            prep.setObject(16, replace1Username, mapping.getJDBCTypeFor("Integer"));
            prep.setObject(17, replace2Environment, mapping.getJDBCTypeFor("Integer"));
            prep.setObject(18, replace2Username, mapping.getJDBCTypeFor("Integer"));
            prep.setObject(19, transactionType, mapping.getJDBCTypeFor("String"));
            prep.setObject(20, periodType, mapping.getJDBCTypeFor("String"));
            prep.setObject(21, new Boolean(acceptBoth), mapping.getJDBCTypeFor("boolean"));
            prep.setObject(22, new Boolean(currentStep), mapping.getJDBCTypeFor("boolean"));
            prep.setObject(23, new Boolean(projectLeaderStep), mapping.getJDBCTypeFor("boolean"));
            if (fKECWorkflowAcceptedPeriodDoneTransactionType == null)
            {
                prep.setNull(24, mapping.getJDBCTypeFor("String"));
            }
            else
            {
                prep.setObject(24, fKECWorkflowAcceptedPeriodDoneTransactionType, mapping.getJDBCTypeFor("String"));
            }
            prep.executeUpdate();
            // stored is lowered while the snapshot is taken because updateDBImage records stored
            // in the transaction image; a rollback of this transaction then sees the object as
            // unstored and drops it from the persistence cache.
            stored = false;
            updateDBImage();
            stored = true;
            dirty = false;
            // Registers the new object with the persistence manager's cache only after the row
            // exists.
            DBPersistenceManager.cache(this);
            // if we can participate in the transaction make sure we do
            if (provider instanceof AtomicDBTransaction && !participatingInTransaction)
            {
                ((AtomicDBTransaction)provider).addListener(this);
                participatingInTransaction = true;
            }
        }
        catch (nl.quarara.jsql.exception.CreateException e)
        {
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

    /**
     * Called before every effective change; it checks that the transaction is active, takes the
     * database snapshot the first time a stored object is changed, and marks the object dirty.
     */
    public void preSet() throws Exception
    {
        if (underConstruction)
        {
            //    Return from here since we are still constructing or re-instantiating this object
            return;
        }
        validateProvider();
        // The snapshot must be taken before the field changes; taken afterwards it would hold the
        // new value and the UPDATE WHERE clause would not find the row.
        if (currentDBImage == null && stored)
        {
            updateDBImage();
        }
        dirty = true;
    }

    /**
     * Changing an object while its provider is an inactive AtomicDBTransaction throws here, before
     * any field is touched.
     */
    private void validateProvider() throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        if (provider instanceof AtomicDBTransaction)
        {
            if (!((AtomicDBTransaction)provider).isActive())
            {
                throw new Exception("Current transaction set but not active! Start transaction before " + "modifying BusinessObjects!");
            }
        }
    }

    protected void updateTransactionImage() throws Exception
    {
        updateTransactionImage(false);
    }

    /**
     * Only under an AtomicDBTransaction, and only the first time unless forced; reads
     * currentDBImage, so that snapshot must exist. The forced call from commit moves the restore
     * point to the committed state.
     */
    protected void updateTransactionImage(boolean forse) throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        if ((transactionImage == null || forse) && (provider instanceof AtomicDBTransaction))
        {
            if (transactionImage == null)
            {
                transactionImage = new TransactionImage();
            }
            if (transactionImage.dbImage == null)
            {
                transactionImage.dbImage = new DBImage();
            }
            transactionImage.dbImage.whenDate = currentDBImage.whenDate;
            transactionImage.dbImage.whenTime = currentDBImage.whenTime;
            transactionImage.dbImage.accord = currentDBImage.accord;
            transactionImage.dbImage.step = currentDBImage.step;
            transactionImage.dbImage.route = currentDBImage.route;
            transactionImage.dbImage.byUsernumber = currentDBImage.byUsernumber;
            transactionImage.dbImage.byEnvironment = currentDBImage.byEnvironment;
            transactionImage.dbImage.normalManagerUsername = currentDBImage.normalManagerUsername;
            transactionImage.dbImage.normalManagerEnvironment = currentDBImage.normalManagerEnvironment;
            transactionImage.dbImage.preselect = currentDBImage.preselect;
            transactionImage.dbImage.columndefinition = currentDBImage.columndefinition;
            transactionImage.dbImage.environment = currentDBImage.environment;
            transactionImage.dbImage.year = currentDBImage.year;
            transactionImage.dbImage.period = currentDBImage.period;
            transactionImage.dbImage.replace1Environment = currentDBImage.replace1Environment;
            transactionImage.dbImage.replace1Username = currentDBImage.replace1Username;
            transactionImage.dbImage.replace2Environment = currentDBImage.replace2Environment;
            transactionImage.dbImage.replace2Username = currentDBImage.replace2Username;
            transactionImage.dbImage.transactionType = currentDBImage.transactionType;
            transactionImage.dbImage.periodType = currentDBImage.periodType;
            transactionImage.dbImage.acceptBoth = currentDBImage.acceptBoth;
            transactionImage.dbImage.currentStep = currentDBImage.currentStep;
            transactionImage.dbImage.projectLeaderStep = currentDBImage.projectLeaderStep;
            transactionImage.dbImage.fKECWorkflowAcceptedPeriodDoneTransactionType = currentDBImage.fKECWorkflowAcceptedPeriodDoneTransactionType;
            transactionImage.stored = stored;
            transactionImage.deleted = deleted;
        }
    }

    /**
      * Rollback this object should only be called by the implementation code or the transaction classes !!
      */
    public void rollback(boolean includeBOFields) throws Exception
    {
        // If update occured during transaction, visible to this objet before rollback attempt
        // remove it from any cache.
        // and relation store, we do not know if the update was the cause of the rollback.
        // The relations will recache when they reload.
        if (relationalCache != null)
        {
            relationalCache.clear();
        }
        updateDefered = false;
        // Without a transaction image there is no restore point, so only the cache and deferral
        // flag are reset.
        if (transactionImage == null)
        {
            return;
        }

        // The DB image always goes back to the transaction-start values so the next UPDATE matches
        // what the database holds after rollback; the live fields go back only when
        // includeBOFields is true, as after a failed update.
        currentDBImage.whenDate = transactionImage.dbImage.whenDate;
        currentDBImage.whenTime = transactionImage.dbImage.whenTime;
        currentDBImage.accord = transactionImage.dbImage.accord;
        currentDBImage.step = transactionImage.dbImage.step;
        currentDBImage.route = transactionImage.dbImage.route;
        currentDBImage.byUsernumber = transactionImage.dbImage.byUsernumber;
        currentDBImage.byEnvironment = transactionImage.dbImage.byEnvironment;
        currentDBImage.normalManagerUsername = transactionImage.dbImage.normalManagerUsername;
        currentDBImage.normalManagerEnvironment = transactionImage.dbImage.normalManagerEnvironment;
        currentDBImage.preselect = transactionImage.dbImage.preselect;
        currentDBImage.columndefinition = transactionImage.dbImage.columndefinition;
        currentDBImage.environment = transactionImage.dbImage.environment;
        currentDBImage.year = transactionImage.dbImage.year;
        currentDBImage.period = transactionImage.dbImage.period;
        currentDBImage.replace1Environment = transactionImage.dbImage.replace1Environment;
        currentDBImage.replace1Username = transactionImage.dbImage.replace1Username;
        currentDBImage.replace2Environment = transactionImage.dbImage.replace2Environment;
        currentDBImage.replace2Username = transactionImage.dbImage.replace2Username;
        currentDBImage.transactionType = transactionImage.dbImage.transactionType;
        currentDBImage.periodType = transactionImage.dbImage.periodType;
        currentDBImage.acceptBoth = transactionImage.dbImage.acceptBoth;
        currentDBImage.currentStep = transactionImage.dbImage.currentStep;
        currentDBImage.projectLeaderStep = transactionImage.dbImage.projectLeaderStep;
        currentDBImage.fKECWorkflowAcceptedPeriodDoneTransactionType = transactionImage.dbImage.fKECWorkflowAcceptedPeriodDoneTransactionType;

        if (includeBOFields)
        {
            whenDate = transactionImage.dbImage.whenDate;
            whenTime = transactionImage.dbImage.whenTime;
            accord = transactionImage.dbImage.accord;
            step = transactionImage.dbImage.step;
            route = transactionImage.dbImage.route;
            byUsernumber = transactionImage.dbImage.byUsernumber;
            byEnvironment = transactionImage.dbImage.byEnvironment;
            normalManagerUsername = transactionImage.dbImage.normalManagerUsername;
            normalManagerEnvironment = transactionImage.dbImage.normalManagerEnvironment;
            preselect = transactionImage.dbImage.preselect;
            columndefinition = transactionImage.dbImage.columndefinition;
            environment = transactionImage.dbImage.environment;
            year = transactionImage.dbImage.year;
            period = transactionImage.dbImage.period;
            replace1Environment = transactionImage.dbImage.replace1Environment;
            replace1Username = transactionImage.dbImage.replace1Username;
            replace2Environment = transactionImage.dbImage.replace2Environment;
            replace2Username = transactionImage.dbImage.replace2Username;
            transactionType = transactionImage.dbImage.transactionType;
            periodType = transactionImage.dbImage.periodType;
            acceptBoth = transactionImage.dbImage.acceptBoth;
            currentStep = transactionImage.dbImage.currentStep;
            projectLeaderStep = transactionImage.dbImage.projectLeaderStep;
            fKECWorkflowAcceptedPeriodDoneTransactionType = transactionImage.dbImage.fKECWorkflowAcceptedPeriodDoneTransactionType;
        }

        stored = transactionImage.stored;
        deleted = transactionImage.deleted;
        participatingInTransaction = false;
        // An object whose insert is undone by the rollback is taken out of the persistence cache.
        if (!stored)
        {
            DBPersistenceManager.removeFromCache(this);
        }
    }

    /**
     * A deleted object leaves the persistence cache; otherwise the transaction image is forced to
     * the committed values. Either way the object is free to join the next transaction.
     */
    public void commit() throws Exception
    {
        if (deleted)
        {
            DBPersistenceManager.removeFromCache(this);
        }
        else
        {
            updateTransactionImage(true);
        }
        participatingInTransaction = false;
        updateDefered = false;
    }

    public PersistenceMetaData getPersistenceMetaData()
    {
        return pmd;
    }

    public boolean isDeleted()
    {
        return deleted;
    }

    public int getDBId()
    {
        return dbd.getDBId();
    }

    public DBData getDBData()
    {
        return dbd;
    }

    /**
     * Returns false when deferral is off globally or the provider is not an AtomicDBTransaction;
     * otherwise it registers this object with the transaction once and reports true, so autoUpdate
     * skips the immediate save.
     */
    protected boolean deferUpdate() throws Exception
    {
        if (!deferUpdates)
        {
            return false;
        }

        if (!updateDefered)
        {
            ConnectionProvider provider = getConnectionProvider();
            if (provider instanceof AtomicDBTransaction)
            {
                ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
                updateDefered = true;
            }
        }
        return updateDefered;
    }

    protected boolean isCachedRelation(String relation)
    {
        return relationalCache == null ? false : relationalCache.containsKey(relation);
    }

    /**
     * Stores the object, including a null result, under the relation name; returns the object
     * unchanged so callers can return the call's result directly. A null entry counts as cached,
     * since isCachedRelation tests the key, not the value.
     */
    public Object addCachedRelationObject(String relation, Object object)
    {
        if (!cacheRelations)
        {
            return object;
        }

        if (relationalCache == null)
        {
            relationalCache = new HashMap<>();
        }
        //  When we get a ArrayListImpl it is used in slaveObjectCache of CachedPreparedStatements.
        //  It has the cached slave objects so they should not be changed!
        if (object instanceof ArrayListImpl)
        {
            ((ArrayListImpl)object).fixate();
        }
        relationalCache.put(relation, object);
        return object;
    }

    /**
     * Filters out deleted objects: a deleted single object reads as null, and for a list a copy is
     * returned without its deleted members. Example: for [a, deleted b, c], removing at index 1
     * and stepping x back makes the loop check c at index 1 next.
     */
    protected Object getCachedRelationObject(String relation)
    {
        if (relationalCache == null)
        {
            return null;
        }
        Object o = relationalCache.get(relation);
        if (o instanceof BusinessObject_Impl)
        {
            return ((BusinessObject_Impl)o).isDeleted() ? null : o;
        }
        else if (o instanceof ArrayListImpl)
        {
            ArrayList list = ((ArrayListImpl)o).getBaseCopy();

           for (int x=0 ; x<list.size(); x++)
           {
                if (((BusinessObject_Impl)list.get(x)).isDeleted())
                {
                    list.remove(x--);
                }
           }

           return list;
        }
        return o;
    }

    /**
     * Removes one cached relation so the next getter call queries the manager again.
     */
    public void clearCachedRelation(String relation)
    {
        if (relationalCache != null)
        {
            relationalCache.remove(relation);
        }
    }
    // DBImage class
    private static final class DBImage implements java.io.Serializable
    {

        private Date whenDate;
        private java.sql.Time whenTime;
        private boolean accord;
        private int step;
        private long route;
        private Integer byUsernumber;
        private Integer byEnvironment;
        private int normalManagerUsername;
        private int normalManagerEnvironment;
        private String preselect;
        private int columndefinition;
        private Integer environment;
        private Integer year;
        private Integer period;
        private Integer replace1Environment;
        private Integer replace1Username;
        private Integer replace2Environment;
        private Integer replace2Username;
        private String transactionType;
        private String periodType;
        private boolean acceptBoth;
        private boolean currentStep;
        private boolean projectLeaderStep;
        private String fKECWorkflowAcceptedPeriodDoneTransactionType;
    }

    /**
     * Restore point for rollback: a DB image plus the stored and deleted flags as they were at
     * transaction start or last commit.
     */
    private static final class TransactionImage implements java.io.Serializable
    {

        private DBImage dbImage;
        boolean stored;
        boolean deleted;
    }

    /**
     * Pads one-digit periods with a leading space so the text lines up; for example period 5 with
     * periodType P gives " 5P" and period 12 gives "12P".
     */
    public java.lang.String getPeriodAndType() throws Exception
    {
        if(period < 10)
        {
            return " " + period + periodType;
        }
         return "" + period + periodType;
    }

    /**
     * Builds a WeekPeriod from period and year and lets PeriodHelper work out the first date of
     * that period for this periodType.
     */
    public java.util.Date getStart() throws Exception
    {
        WeekPeriod weekPeriod = new WeekPeriod();
        weekPeriod.setPeriod(period,year);
        return  PeriodHelper.getStart(weekPeriod,periodType);
    }

    /**
     * Same as getStart but asks PeriodHelper for the last date of the period.
     */
    public java.util.Date getUntil() throws Exception
    {
       WeekPeriod weekPeriod = new WeekPeriod();
        weekPeriod.setPeriod(period,year);
        return  PeriodHelper.getUntil(weekPeriod,periodType);
    }
}
