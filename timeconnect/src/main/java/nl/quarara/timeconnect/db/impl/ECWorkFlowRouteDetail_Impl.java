/*
 * Holds one workflow route detail row: four key columns (route, step, usernumber, environment), a
 * type and four accept flags, written to the database with prepared INSERT and UPDATE statements.
 * Each setter first calls preSet, which copies the last known database values into a DBImage, then
 * assigns the field and calls autoUpdate. autoUpdate saves at once, unless the save is deferred to
 * an AtomicDBTransaction or held while set(bean) copies a whole bean. UPDATE matches every column
 * of that image, so a row changed elsewhere updates nothing and raises UpdateException. Under a
 * transaction the object registers as a listener, and commit and rollback move state to and from a
 * TransactionImage.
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
import nl.quarara.timeconnect.db.ECWorkFlowRoute;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetail;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetailDataBean;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetailPK;

import org.w3c.dom.DOMImplementation;

/**
 * Implements the transaction listener contract so an AtomicDBTransaction can call commit and
 * rollback on this object once it has registered through addListener.
 */
public  class ECWorkFlowRouteDetail_Impl implements ECWorkFlowRouteDetail ,BusinessObject_Impl ,DBTransactionListener {
	private final static String APPLICATION= "tc";

	/**
	 * Maps attribute names such as "route" to table and column names for a given connection
	 * provider; every SQL-building and loading method goes through it.
	 */
	private  static final PersistenceMetaData pmd = PersistenceMetaDataECWorkFlowRouteDetail.getInstance();
	private static final AttributeAccessor generalAccessor= new AttributeAccessor();

	protected static final boolean verbose = Log.debug();
	protected static final DOMImplementation domImplementation= DBConfig.getDOMImplementation();
	protected static final boolean autoUpdate = true;
	/**
	 * When false, addCachedRelationObject stores nothing, so getRouteOf runs a fresh lookup on
	 * every call.
	 */
	protected static final boolean cacheRelations  = DBConfig.getCacheObjectRelations();
	/**
	 * When true and the provider is a transaction, autoUpdate hands the object to the transaction
	 * instead of saving it at once.
	 */
	protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

	/**
	 * Set once the object is registered with the transaction by deferUpdate; cleared by save,
	 * commit, rollback and by delete when it joins a transaction; while set, assureStorage does
	 * nothing.
	 */
	protected boolean updateDefered;
	/**
	 * Suppresses the save in autoUpdate; set(bean) raises it so nine field changes lead to a
	 * single write.
	 */
	protected boolean holdUpdate;
	/**
	 * True when fields hold values not yet written; save uses it to skip UPDATE for a clean stored
	 * object.
	 */
	protected boolean dirty;
	/**
	 * Whether the row exists in the database; save chooses INSERT when false and UPDATE when true.
	 */
	protected boolean stored;
	protected boolean deleted;
	/**
	 * While true, preSet and autoUpdate return at once, so constructors can fill fields without
	 * touching the database.
	 */
	protected boolean underConstruction;
	/**
	 * Guards against registering with the same transaction twice through addListener.
	 */
	protected boolean participatingInTransaction;
	protected int hashCode;
	/**
	 * Maps a relation name such as "routeOf" to the related object or list; refreshData drops it
	 * and rollback empties it.
	 */
	protected transient HashMap relationalCache;

	/**
	 * Object holding non transactional data to be used in the event of an rollback in a transaction
	 */
	private TransactionImage transactionImage;

	/**
	 * Object holding the current DBImage
	 */
	private DBImage currentDBImage;


	/**
	 * Identifies the database; supplies the connection provider and the id compared in equals and
	 * mixed into hashCode.
	 */
	protected DBData dbd;

	/**
	 * These first four fields form the primary key used by getPrimaryKey, delete and equals.
	 */
	protected long    route;
	protected int     step;
	protected int     usernumber;
	protected int     environment;
	protected int     type;
	protected boolean acceptHours;
	protected boolean acceptExpenses;
	protected boolean acceptBoth;
	protected boolean acceptMonth;

	/**
	 * Constructor using the default database data of the application
	 *
	 */
	protected ECWorkFlowRouteDetail_Impl() throws Exception {
		// Uses the default database data registered for the application "tc".
		this(DBData.getDefaultDBData(APPLICATION));
	}
	/**
	 * Constructor for the given database data
	 *
	 */
	protected ECWorkFlowRouteDetail_Impl(DBData _dbd) throws Exception {
		this.dbd = _dbd;
		// Sets type 3, acceptHours true and the other flags and usernumber to their defaults;
		// route, step and environment keep Java's default of 0.
		initializeTheImplementationClass();
	}

	/**
	 * Default Constructor, sets values for all key fields
	 */
	protected ECWorkFlowRouteDetail_Impl(DBData _dbd,int _usernumber, long _route, int _step, int _environment) throws Exception {
		this.dbd = _dbd;

 		initializeTheImplementationClass();

		try {


			// With this flag up, the setters below only assign fields; nothing is written until a
			// later save or until a key getter runs assureStorage.
			this.underConstruction=true;



			this.setUsernumber(_usernumber);
			this.setRoute(_route);
			this.setStep(_step);
			this.setEnvironment(_environment);


		}finally {
			this.underConstruction=false;
		}
	}

	/**
	 * Constructor initializing the object from a data bean
	 */
	protected ECWorkFlowRouteDetail_Impl(DBData _dbd,ECWorkFlowRouteDetailDataBean bean) throws Exception {
		this.dbd = _dbd;
		// Compares the exact class name, so a subclass of the data bean is rejected as well as any
		// other type.
		if(!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECWorkFlowRouteDetailDataBean"))
            throw new IllegalArgumentException("JSQL: Tried to instantiate ECWorkFlowRouteDetail with "+bean.getClass().getName()+"!! Use nl.quarara.timeconnect.db.ECWorkFlowRouteDetailDataBean instead !");

		initializeTheImplementationClass();

		try{


			this.underConstruction=true;

			this.setRoute(bean.getRoute());
			this.setStep(bean.getStep());
			this.setUsernumber(bean.getUsernumber());
			this.setEnvironment(bean.getEnvironment());
			this.setType(bean.getType());
			this.setAcceptHours(bean.getAcceptHours());
			this.setAcceptExpenses(bean.getAcceptExpenses());
			this.setAcceptBoth(bean.getAcceptBoth());
			this.setAcceptMonth(bean.getAcceptMonth());

		} finally{
			this.underConstruction=false;
		}

	}

	/**
	 * Constructor loading the object from a result set
	 *
	 */
	public ECWorkFlowRouteDetail_Impl(DBData _dbd,ResultSet rs) throws Exception{
		// The caller must already have positioned the result set on a row; loadData reads the
		// current row without moving it.
		this.dbd= _dbd;
		loadData(rs);
		// Marking the object stored makes later changes go through UPDATE rather than INSERT.
		stored = true;
	}

	public void loadData(ResultSet rs) throws Exception {

		// Every field set here to a default is then overwritten from the row.
		initializeTheImplementationClass();

		ConnectionProvider provider = getConnectionProvider();
		this.route = rs.getLong(pmd.getFieldName("route",provider));
		this.step = rs.getInt(pmd.getFieldName("step",provider));
		this.usernumber = rs.getInt(pmd.getFieldName("usernumber",provider));
		this.environment = rs.getInt(pmd.getFieldName("environment",provider));
		this.type = rs.getInt(pmd.getFieldName("type",provider));
		this.acceptHours = rs.getBoolean(pmd.getFieldName("acceptHours",provider));
		this.acceptExpenses = rs.getBoolean(pmd.getFieldName("acceptExpenses",provider));
		this.acceptBoth = rs.getBoolean(pmd.getFieldName("acceptBoth",provider));
		this.acceptMonth = rs.getBoolean(pmd.getFieldName("acceptMonth",provider));

		// Dropping the image makes the next preSet take a fresh snapshot of these loaded values as
		// the database baseline.
		currentDBImage = null;
	}


	protected ConnectionProvider getConnectionProvider() throws Exception {
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	/**
	 * Returns the Primary Key object that references this derived object
	 */
	public Object getPrimaryKey() throws Exception{
		// Builds a new key on each call through the key getters, so on an unsaved object this can
		// trigger the insert in assureStorage.
		ECWorkFlowRouteDetailPK key = new ECWorkFlowRouteDetailPK();
		key.setUsernumber(getUsernumber());
		key.setRoute(getRoute());
		key.setStep(getStep());
		key.setEnvironment(getEnvironment());

		return key;
	}



	public long getRoute() throws Exception {

		// On an object that is neither stored nor deferred, this runs autoUpdate, so reading a key
		// can insert the row.
		assureStorage();
		return route;

	}

	public int getStep() throws Exception {

		assureStorage();
		return step;

	}

	public int getUsernumber() throws Exception {

		assureStorage();
		return usernumber;

	}

	public int getEnvironment() throws Exception {

		assureStorage();
		return environment;

	}



	public int getType() throws Exception {

		// Unlike the key getters, the non-key getters return the field without calling
		// assureStorage.
		return type;

	}



	public boolean getAcceptHours() throws Exception {

		return acceptHours;

	}



	public boolean getAcceptExpenses() throws Exception {

		return acceptExpenses;

	}



	public boolean getAcceptBoth() throws Exception {

		return acceptBoth;

	}



	public boolean getAcceptMonth() throws Exception {

		return acceptMonth;

	}




	/**
	 * Returns the related ECWorkFlowRoute
	 */
	public ECWorkFlowRoute getRouteOf() throws Exception{

		// A cached entry whose object was deleted comes back as null from getCachedRelationObject.
		if(isCachedRelation("routeOf"))
			return (ECWorkFlowRoute )getCachedRelationObject("routeOf");

     	// A route of 0 means no related route; null is returned without a lookup and nothing is
     	// cached.
     	if(this.getRoute()==0l) return null;
        try{
			return ( ECWorkFlowRoute )addCachedRelationObject("routeOf",((ECWorkFlowRouteManager_Impl)ECWorkFlowRouteManager_Impl.getInstance(dbd)).findByPrimaryKey(this.getRoute()));
		}catch (FinderException fe) {
            // A route that cannot be found yields null and is not cached, so the next call
            // searches again.
            return null;
		}
	}




	/**
	 * Returns the owning ECWorkFlowRoute
	 */
	public BusinessObject ownedByBusinessObject() throws Exception{
		BusinessObject owningBusinessObject=null;
		// Returns the route found by getRouteOf, or null when there is none.
		if((owningBusinessObject= this.getRouteOf())!=null)
			return owningBusinessObject;
		return owningBusinessObject;
	}




	public void setRoute(long _route) throws Exception {

		// An unchanged value returns here, so neither preSet nor a save happens; the comparison
		// itself goes through the getter and assureStorage.
		if(_route == getRoute()) return;

		// preSet must run before the assignment so the image still holds the old key, which the
		// UPDATE's WHERE clause needs to find the row.
		preSet();

		this.route = _route;
		autoUpdate();


	}

	public void setStep(int _step) throws Exception {

		if(_step == getStep()) return;

		preSet();

		this.step = _step;
		autoUpdate();


	}

	public void setUsernumber(int _usernumber) throws Exception {

		if(_usernumber == getUsernumber()) return;

		preSet();

		this.usernumber = _usernumber;
		autoUpdate();


	}

	public void setEnvironment(int _environment) throws Exception {

		if(_environment == getEnvironment()) return;

		preSet();

		this.environment = _environment;
		autoUpdate();


	}



	public void setType(int _type) throws Exception {

		// getType does not call assureStorage, so the non-key setters never insert through the
		// comparison.
		if(_type == getType()) return;

		preSet();

		this.type = _type;
		autoUpdate();


	}



	public void setAcceptHours(boolean _acceptHours) throws Exception {

		if(_acceptHours == getAcceptHours()) return;

		preSet();

		this.acceptHours = _acceptHours;
		autoUpdate();


	}



	public void setAcceptExpenses(boolean _acceptExpenses) throws Exception {

		if(_acceptExpenses == getAcceptExpenses()) return;

		preSet();

		this.acceptExpenses = _acceptExpenses;
		autoUpdate();


	}



	public void setAcceptBoth(boolean _acceptBoth) throws Exception {

		if(_acceptBoth == getAcceptBoth()) return;

		preSet();

		this.acceptBoth = _acceptBoth;
		autoUpdate();


	}



	public void setAcceptMonth(boolean _acceptMonth) throws Exception {

		if(_acceptMonth == getAcceptMonth()) return;

		preSet();

		this.acceptMonth = _acceptMonth;
		autoUpdate();


	}

	/**
	 * Sets the implementation class default values
     */
	private void initializeTheImplementationClass() throws Exception{
		// Default values for a new object; loadData also calls this but then overwrites every
		// field.
		usernumber= 0;
		type= 3;
		acceptHours= true;
		acceptExpenses= false;
		acceptBoth= false;
		acceptMonth= false;
 	}

	protected void updateDBImage() throws Exception{
		// Created lazily: a new or freshly loaded object has no image until preSet, delete, insert
		// or update asks for one.
		if(currentDBImage==null){
			currentDBImage= new DBImage();
		}

		currentDBImage.route= this.route;
		currentDBImage.step= this.step;
		currentDBImage.usernumber= this.usernumber;
		currentDBImage.environment= this.environment;
		currentDBImage.type= this.type;
		currentDBImage.acceptHours= this.acceptHours;
		currentDBImage.acceptExpenses= this.acceptExpenses;
		currentDBImage.acceptBoth= this.acceptBoth;
		currentDBImage.acceptMonth= this.acceptMonth;
		// Only the first call per object, or a forced one from commit, fills the transaction
		// image, so it keeps the state from before the transaction's changes.
		updateTransactionImage();

	}

	private void autoUpdate() throws Exception{
		// Constructors fill fields without any database work.
		if(underConstruction)return;

		if(deleted)throw new InvalidStateException("ECWorkFlowRouteDetail is deleted!");
        dirty= true;
		// Saves immediately unless deferUpdate registered the object with the transaction or a
		// bulk set holds the write.
		if(!deferUpdate()&&!holdUpdate)save();
	}

	public void assureStorage() throws Exception {
		// A stored or deferred object needs nothing; otherwise the pending new object is written
		// now.
		if(stored || updateDefered) return;
		//Object not yet stored , check to see if we have to do an update
		boolean pre=holdUpdate;
		// holdUpdate is cleared for this call and restored afterwards, so even inside set(bean) an
		// unsaved object is inserted on its first key read.
		holdUpdate=false;
		autoUpdate();
		holdUpdate=pre;
	}


	/**
	 * Deletes the database record of this ECWorkFlowRouteDetail object
     */
	public void delete() throws Exception{
		// A second delete is ignored; an unsaved object is only flagged deleted, with no SQL.
		if(deleted)return;

		if(stored){
			ConnectionProvider provider = getConnectionProvider();

			// Joining the transaction here lets a rollback restore the deleted flag and stored
			// state.
			if(!participatingInTransaction&&(provider instanceof AtomicDBTransaction)){
				((AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction= true;
				updateDefered = false;
			}

            // The images must exist before removal so rollback has the pre-delete values to
            // restore.
            if (currentDBImage == null) updateDBImage();
            updateTransactionImage();
            ECWorkFlowRouteDetailPK key = new ECWorkFlowRouteDetailPK();
            key.setUsernumber(getUsernumber());
            key.setRoute(getRoute());
            key.setStep(getStep());
            key.setEnvironment(getEnvironment());
			((ECWorkFlowRouteDetailManager_Impl)ECWorkFlowRouteDetailManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
		}
        deleted=true;
	}


	public void refreshData() throws Exception {
		// Writes pending changes first; on a deleted object save throws InvalidStateException
		// before any reload.
		save();
		relationalCache= null;
		ResultSet rs=null;
		try{

			rs = ((ECWorkFlowRouteDetailManager_Impl)ECWorkFlowRouteDetailManager_Impl.getInstance(dbd)).getResultSet((ECWorkFlowRouteDetailPK)getPrimaryKey());
			loadData(rs);
		}catch(FinderException e){
			// A missing row means it was removed by another session, reported as DeletedException.
			throw new DeletedException("Deleted by other user");
		}finally {
			if(rs!= null)
				try{ rs.close(); }catch(Exception ee){Log.error(ee.getMessage());}
		}

	}



    public int hashCode(){
		// Computed once and then kept, so it does not follow later key changes. A result of 0 is
		// recomputed on every call. Fields are read directly, without assureStorage. Example: dbId
		// 1, usernumber 5, route 12, step 3 and environment 0 give "-423397342_15_12_3_0".
		if(hashCode == 0){
			try{
				hashCode = (new String("-423397342_"+ dbd.getDBId()+usernumber+"_"+route+"_"+step+"_"+environment)).hashCode();
			}catch(Exception e){
				throw new RuntimeException(e.getMessage());
			}
		}
		return hashCode;
	}

	public ECWorkFlowRouteDetailDataBean getDataBean() throws Exception {
		// Each call returns a new bean filled through the getters, so it can trigger the insert in
		// assureStorage.
		return getDataBean(null);
	}

	public ECWorkFlowRouteDetailDataBean getECWorkFlowRouteDetailDataBean() throws Exception {
		return getDataBean(null);
	}

	private ECWorkFlowRouteDetailDataBean getDataBean(ECWorkFlowRouteDetailDataBean bean) throws Exception {

		if(bean== null)
			bean= new  ECWorkFlowRouteDetailDataBean();

		bean.setRoute(getRoute());
		bean.setStep(getStep());
		bean.setUsernumber(getUsernumber());
		bean.setEnvironment(getEnvironment());
		bean.setType(getType());
		bean.setAcceptHours(getAcceptHours());
		bean.setAcceptExpenses(getAcceptExpenses());
		bean.setAcceptBoth(getAcceptBoth());
		bean.setAcceptMonth(getAcceptMonth());
		return bean;
	}



	/**
	 * Compares against another ECWorkFlowRouteDetail_Impl object to see if the objects are equal.
	 *
	 * @param object	Object to compare with
	 * @return boolean	Result of the compare , true if equal , false if not
	 */
	public boolean equals(Object object){
		try{
			// Equality uses the four key fields, the exact class and the database id; non-key
			// fields do not take part.
			if(object == null ||!(object instanceof ECWorkFlowRouteDetail_Impl))return false;
			ECWorkFlowRouteDetail_Impl bo = (ECWorkFlowRouteDetail_Impl)object;

			if(bo.getUsernumber() != getUsernumber()) return false;
			if(bo.getRoute() != getRoute()) return false;
			if(bo.getStep() != getStep()) return false;
			if(bo.getEnvironment() != getEnvironment()) return false;
			// The exact class check excludes subclasses, which instanceof above would still
			// accept.
			if((Object)bo.getClass() != (Object)this.getClass()) return false;
			if(bo.getDBId()== getDBId()) return true;
	        return false;

		}catch(Exception e){
			// Getter failures, including a failed insert from assureStorage, surface as
			// RuntimeException because equals cannot throw checked exceptions.
			throw new RuntimeException(e.getMessage());
		}
	}

	public void update(ECWorkFlowRouteDetailDataBean bean) throws Exception {

		set(bean);
	}

	public void set(ECWorkFlowRouteDetailDataBean bean) throws Exception {

		// Called once for the whole bean; since it marks the object dirty, the final autoUpdate
		// writes even when no field changed.
		preSet();
		boolean pre= holdUpdate;

		try{
			// Holds the save in each setter so all fields are written together below.
			holdUpdate = true;
			this.setRoute(bean.getRoute());
			this.setStep(bean.getStep());
			this.setUsernumber(bean.getUsernumber());
			this.setEnvironment(bean.getEnvironment());
			this.setType(bean.getType());
			this.setAcceptHours(bean.getAcceptHours());
			this.setAcceptExpenses(bean.getAcceptExpenses());
			this.setAcceptBoth(bean.getAcceptBoth());
			this.setAcceptMonth(bean.getAcceptMonth());
									
		}catch(Exception e){
			throw e;
		}finally{
			// The caller's previous hold is restored even when a setter fails, so nested holds
			// keep working.
			holdUpdate= pre;
		}
        // If an outer caller still holds updates, this call also writes nothing.
        autoUpdate();
	}

	/**
	 * Method called from save or autoUpdate mechanism, the approved calling
	 * mechanism is through save ! Performs the actual sql storage of updates
	 * to the objects data
	 *
	 */
	public void save() throws Exception {

		// Stored and clean objects fall through with no SQL; every successful path clears the
		// deferral.
		if(deleted)throw new InvalidStateException(-1,"ECWorkFlowRouteDetail is deleted!");
		if(!stored){
			insert();
		}else if(dirty){
			update();
		}
        updateDefered=false;
	}

	private void update( ) throws Exception{
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping= provider.getDBMapping();

		DBConnection dbc;
		if(provider instanceof AtomicDBTransaction){
			// Inside a transaction the transaction supplies the connection, tied to this object.
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		}else{
			dbc = provider.getConnection();
		}

		// The image holds the values last known to be in the database; preSet guarantees it exists
		// before the first change to a stored object.
		DBImage image= currentDBImage;

	    //Update the ECWorkFlowRouteDetail instance in the database
	    StringBuffer key= new StringBuffer( "nl.quarara.timeconnect.db.ECWorkFlowRouteDetail.save" );

		try{
			// The statement is cached on the connection under this key and built only the first
			// time.
			PreparedStatement prep = dbc.getPreparedStatement(key.toString());
			if(prep == null){
				prep= dbc.getPreparedStatement(key.toString(),
				" UPDATE "+provider.getPrefix()+pmd.getTableName(provider)+" SET "+
				pmd.getFieldName("route",provider)+" = ? , "+				
				pmd.getFieldName("step",provider)+" = ? , "+				
				pmd.getFieldName("usernumber",provider)+" = ? , "+				
				pmd.getFieldName("environment",provider)+" = ? , "+				
				pmd.getFieldName("type",provider)+" = ? , "+				
				pmd.getFieldName("acceptHours",provider)+" = ? , "+				
				pmd.getFieldName("acceptExpenses",provider)+" = ? , "+				
				pmd.getFieldName("acceptBoth",provider)+" = ? , "+				
				pmd.getFieldName("acceptMonth",provider)+" = ?  WHERE "+
				pmd.getFieldName("route",provider)+" = ?  AND  "+				
				pmd.getFieldName("step",provider)+" = ?  AND  "+				
				pmd.getFieldName("usernumber",provider)+" = ?  AND  "+				
				pmd.getFieldName("environment",provider)+" = ?  AND  "+				
				pmd.getFieldName("type",provider)+" = ?  AND  "+				
				pmd.getFieldName("acceptHours",provider)+" = ?  AND  "+				
				pmd.getFieldName("acceptExpenses",provider)+" = ?  AND  "+				
				pmd.getFieldName("acceptBoth",provider)+" = ?  AND  "+				
				pmd.getFieldName("acceptMonth",provider)+" = ? ");
			}
			int parmIndex= 1;

			// Parameters 1 to 9 are the new values for SET; parameters 10 to 18 below are the old
			// image values for WHERE.
			prep.setObject(parmIndex++,new Long(route),mapping.getJDBCTypeFor("long"));
			prep.setObject(parmIndex++,new Integer(step),mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++,new Integer(usernumber),mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++,new Integer(environment),mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++,new Integer(type),mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++,new Boolean(acceptHours),mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++,new Boolean(acceptExpenses),mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++,new Boolean(acceptBoth),mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++,new Boolean(acceptMonth),mapping.getJDBCTypeFor("boolean"));

			prep.setObject(parmIndex++,new Long(image.route),mapping.getJDBCTypeFor("long"));
			prep.setObject(parmIndex++,new Integer(image.step),mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++,new Integer(image.usernumber),mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++,new Integer(image.environment),mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++,new Integer(image.type),mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++,new Boolean(image.acceptHours),mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++,new Boolean(image.acceptExpenses),mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++,new Boolean(image.acceptBoth),mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++,new Boolean(image.acceptMonth),mapping.getJDBCTypeFor("boolean"));

			int n = prep.executeUpdate();
            // Zero rows means no row still holds the old image values, so the in-memory fields are
            // reset from the transaction image before the error.
            if(n==0){ //in the case of an optimistic transaction
                rollback(true);
                
                throw new UpdateException("ECWorkFlowRouteDetail modified by other user!",this);
			}

			//Successful Update
			updateDBImage();
			dirty= false;
			stored= true;
			if((provider instanceof AtomicDBTransaction)&&!participatingInTransaction){
				((AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction= true;
			}
		}catch(Exception e){
			if(!(e instanceof JSQLException))Log.error(e.getMessage());
			throw e;
		}finally{
			// The connection goes back to the provider on success and on failure.
			provider.returnConnection(dbc);
		}

	}

	private void insert( ) throws Exception{
		ConnectionProvider provider= getConnectionProvider();
		DBMapping mapping= provider.getDBMapping();
		DBConnection dbc;
		if(provider instanceof AtomicDBTransaction){
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		}else{
			dbc = provider.getConnection();
		}
		// stored is raised before the statement runs and reset on any failure below, so a failed
		// insert is retried as an insert on the next save.
		stored= true;

		try{
			PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECWorkFlowRouteDetail.insert");
			if(prep == null){
				prep= dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECWorkFlowRouteDetail.insert", "INSERT INTO "
				+ provider.getPrefix() + pmd.getTableName(provider)+ " ( "
				+ pmd.getFieldName("route",provider)+ ", "
				+ pmd.getFieldName("step",provider)+ ", "
				+ pmd.getFieldName("usernumber",provider)+ ", "
				+ pmd.getFieldName("environment",provider)+ ", "
				+ pmd.getFieldName("type",provider)+ ", "
				+ pmd.getFieldName("acceptHours",provider)+ ", "
				+ pmd.getFieldName("acceptExpenses",provider)+ ", "
				+ pmd.getFieldName("acceptBoth",provider)+ ", "
				+ pmd.getFieldName("acceptMonth",provider)
				+") VALUES (?,?,?,?,?,?,?,?,?)");
			}
			
		prep.setObject(1,new Long(route),mapping.getJDBCTypeFor("long"));
		prep.setObject(2,new Integer(step),mapping.getJDBCTypeFor("int"));
		prep.setObject(3,new Integer(usernumber),mapping.getJDBCTypeFor("int"));
		prep.setObject(4,new Integer(environment),mapping.getJDBCTypeFor("int"));
		prep.setObject(5,new Integer(type),mapping.getJDBCTypeFor("int"));
		prep.setObject(6,new Boolean(acceptHours),mapping.getJDBCTypeFor("boolean"));
		prep.setObject(7,new Boolean(acceptExpenses),mapping.getJDBCTypeFor("boolean"));
		prep.setObject(8,new Boolean(acceptBoth),mapping.getJDBCTypeFor("boolean"));
		prep.setObject(9,new Boolean(acceptMonth),mapping.getJDBCTypeFor("boolean"));

			prep.executeUpdate();
			// The image is taken with stored false, so a first transaction image records the
			// object as unsaved and rollback removes it from the cache.
			stored= false;
			updateDBImage();
			stored= true;
			dirty= false;

			// Only a successful insert adds the object to the persistence manager's cache.
			DBPersistenceManager.cache(this);

			if((provider instanceof AtomicDBTransaction)&&!participatingInTransaction){

				((AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction= true;
			}
		}catch(CreateException e){
			//Ok Database Create Exception , no changes affected
			stored= false;
			throw e;
		}catch(Exception e){
			stored= false;
			Log.error(e.getMessage());
			throw e;
		}finally{
			provider.returnConnection(dbc);
		}
	}

	/** Called before the data of this object is modified. Validates the
		connection provider, records the current database image of a stored
		object if none is present yet, and marks the object dirty.
	*/
	public void preSet() throws Exception {
		if(underConstruction)return; //nothing to do during construction
		validateProvider();
		// The snapshot is taken only once, before the first change, so it keeps the database
		// values; an unsaved object gets none because insert needs no WHERE clause.
		if(currentDBImage==null){
			if(stored){
				updateDBImage();
			}
		}
		dirty= true;
	}

	private void validateProvider() throws Exception{
		ConnectionProvider provider= getConnectionProvider();
		// A transaction provider that is not active refuses any change to the object.
		if(provider instanceof AtomicDBTransaction&&!((AtomicDBTransaction)provider).isActive()){
			throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
		}
	}

	protected void updateTransactionImage() throws Exception{
		updateTransactionImage(false);
	}

	protected void updateTransactionImage(boolean forse)throws Exception{
		ConnectionProvider provider= getConnectionProvider();
		// Without force, only the first snapshot is kept; under a non-transaction provider nothing
		// is recorded, and rollback then has nothing to restore.
		if((transactionImage==null||forse)&&(provider instanceof AtomicDBTransaction)){
			if(transactionImage==null){
				transactionImage= new TransactionImage();
			}
			if(transactionImage.dbImage==null){
				transactionImage.dbImage= new DBImage();
			}
			transactionImage.dbImage.route= currentDBImage.route;
			transactionImage.dbImage.step= currentDBImage.step;
			transactionImage.dbImage.usernumber= currentDBImage.usernumber;
			transactionImage.dbImage.environment= currentDBImage.environment;
			transactionImage.dbImage.type= currentDBImage.type;
			transactionImage.dbImage.acceptHours= currentDBImage.acceptHours;
			transactionImage.dbImage.acceptExpenses= currentDBImage.acceptExpenses;
			transactionImage.dbImage.acceptBoth= currentDBImage.acceptBoth;
			transactionImage.dbImage.acceptMonth= currentDBImage.acceptMonth;
			transactionImage.stored= stored ;
			transactionImage.deleted= deleted;
		}
	}

	/**
	 * Performs a rollback of this business object, to the state its had on last commit
	 */
	public void rollback(boolean includeBOFields)  throws Exception{
		// The relation cache and deferral are reset even when there is no transaction image to
		// restore.
		if(relationalCache!=null)relationalCache.clear();
		updateDefered= false;
		if(transactionImage==null){
			return;
		}
		currentDBImage.route= transactionImage.dbImage.route;
		currentDBImage.step= transactionImage.dbImage.step;
		currentDBImage.usernumber= transactionImage.dbImage.usernumber;
		currentDBImage.environment= transactionImage.dbImage.environment;
		currentDBImage.type= transactionImage.dbImage.type;
		currentDBImage.acceptHours= transactionImage.dbImage.acceptHours;
		currentDBImage.acceptExpenses= transactionImage.dbImage.acceptExpenses;
		currentDBImage.acceptBoth= transactionImage.dbImage.acceptBoth;
		currentDBImage.acceptMonth= transactionImage.dbImage.acceptMonth;
		// With false only the database image is restored; with true the visible fields go back as
		// well, as update does after a conflict.
		if(includeBOFields){
			this.route= transactionImage.dbImage.route;
			this.step= transactionImage.dbImage.step;
			this.usernumber= transactionImage.dbImage.usernumber;
			this.environment= transactionImage.dbImage.environment;
			this.type= transactionImage.dbImage.type;
			this.acceptHours= transactionImage.dbImage.acceptHours;
			this.acceptExpenses= transactionImage.dbImage.acceptExpenses;
			this.acceptBoth= transactionImage.dbImage.acceptBoth;
			this.acceptMonth= transactionImage.dbImage.acceptMonth;
		}
		// dirty is left unchanged; only stored and deleted come back from the image.
		stored = transactionImage.stored;
		deleted= transactionImage.deleted;
		participatingInTransaction= false;
		if(!stored){
			// An object first inserted in the rolled-back transaction no longer exists, so it
			// leaves the cache.
			DBPersistenceManager.removeFromCache(this); //cleanup
		}
	}

/**
 * Invoked when a transaction is committed
 */
	public void commit()  throws Exception{
		if(deleted){
			DBPersistenceManager.removeFromCache(this); //cleanup
		}else{
			// Forcing the snapshot makes the committed values the baseline for the next
			// transaction.
			updateTransactionImage(true);
		}
		participatingInTransaction= false;
		updateDefered= false;
	}


    public PersistenceMetaData getPersistenceMetaData(){
		return pmd;
    }

	public boolean isDeleted(){
		return deleted;
	 }

	public int getDBId(){
		return dbd.getDBId();
	}

	public DBData getDBData(){
		return this.dbd;
	}

	protected boolean deferUpdate() throws Exception{
		// Returns false without a transaction provider, so autoUpdate then saves at once.
		if(!deferUpdates)return false;
		if(!updateDefered){
			ConnectionProvider provider= getConnectionProvider();
			if(provider instanceof AtomicDBTransaction){
				((AtomicDBTransaction)provider).setDeferedForUpdate(this);
				updateDefered= true;
			}
		}
		return updateDefered;
	}


	/**
	 * Determine if the relation has been cached for the business object
	 */
	protected boolean isCachedRelation(String relation){
		// True for a cached entry even when getCachedRelationObject would return null for a
		// deleted object.
		return relationalCache==null?false:relationalCache.containsKey(relation);
	}

	/**
	 * Add an object to the cache. Example of such relation would be
	 * addCachedRelationObject('myRel',myRelation)
	 */
	public Object addCachedRelationObject(String relation,Object object){
		// Always returns the given object, so callers can cache and return in one expression as
		// getRouteOf does.
		if(!cacheRelations)return object;
		if(relationalCache==null)relationalCache= new HashMap();
		// Lists are fixated before being cached.
		if(object instanceof ArrayListImpl) ((ArrayListImpl)object).fixate();
		relationalCache.put(relation,object);
		return object;
	}

	/**
	 * Retrieve object from the cache, will return null if relation has not been cached
	 */
	protected Object getCachedRelationObject(String relation){
		if(relationalCache==null)return null;
		Object o= relationalCache.get(relation);
		if(o instanceof BusinessObject_Impl){
			return (((BusinessObject_Impl)o).isDeleted()?null:o);
		}else if(o instanceof ArrayListImpl){
			// Works on a base copy so deleted entries are dropped from the result without changing
			// the cached list.
			ArrayList list= ((ArrayListImpl)o).getBaseCopy();
			for(int x=0;x<list.size();x++){
				if(((BusinessObject_Impl)list.get(x)).isDeleted()){
					// Stepping x back keeps the next element from being skipped: for [a, b
					// deleted, c], b is removed at 1 and c is checked at 1 next.
					list.remove(x--);
				}
			}
			return list;
		}
		return o;
	}

	/**
	 * Clear the cache for this business object
	 */
	public void clearCachedRelation(String relation){
		if(relationalCache!=null)relationalCache.remove(relation);
	}


	/**
	 * Last values known to be in the database; update uses them in its WHERE clause and rollback
	 * restores into it.
	 */
	private static final class DBImage implements Serializable{
		private long route;
		private int step;
		private int usernumber;
		private int environment;
		private int type;
		private boolean acceptHours;
		private boolean acceptExpenses;
		private boolean acceptBoth;
		private boolean acceptMonth;
	}

	/**
	 * State at the start of the transaction or at the last commit, including the stored and
	 * deleted flags, restored by rollback.
	 */
	private static final class TransactionImage implements Serializable{
	  	private DBImage dbImage;
	  	boolean stored;
	  	boolean deleted;
	}

}
