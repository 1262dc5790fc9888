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
import nl.quarara.timeconnect.db.ECAuthorisation;
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.timeconnect.db.ECRole;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserContract;
import nl.quarara.timeconnect.db.ECUserDataBean;
import nl.quarara.timeconnect.db.ECUserGroup;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECUserWorkflow;
import nl.quarara.timeconnect.db.ECWorkFlowLog;
import nl.quarara.timeconnect.db.ECWorkflowAbsent;
import nl.quarara.timeconnect.db.ECWorkflowReplacer;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public class ECUser_Impl implements ECUser,BusinessObject_Impl,DBTransactionListener {
	private static final String APPLICATION = "tc";
	private static final PersistenceMetaData pmd = PersistenceMetaDataECUser.getInstance();
	private static final AttributeAccessor generalAccessor = new AttributeAccessor();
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
	protected int hashCode;
	protected transient HashMap relationalCache;

	private TransactionImage transactionImage;
	private DBImage currentDBImage;
	
	protected DBData dbd;

	protected String login;
	protected String name;
	protected String password;
	protected String type;
	protected int usernumber;
	protected int environment;
	protected Date activeTill;
	protected Long fkUserGroup;
	protected Integer role;
	protected boolean copyWithValue;
	protected boolean timeForTime;
	protected String givenName;
	protected transient ECRole transientRoleFor;
	protected transient ECUserGroup transientInGroup;

	/**
	 * Constructor.
	 */
	protected ECUser_Impl() throws Exception {
		this(DBData.getDefaultDBData(APPLICATION));
	}
    
	/**
	 * Constructor.
	 */
	protected ECUser_Impl(DBData _dbd) throws Exception {
		dbd = _dbd;
		initializeTheImplementationClass();
	}
	/**
	 * Constructor.
	 */

	protected ECUser_Impl(DBData _dbd, int _environment, int _usernumber) throws Exception {
		dbd = _dbd;
		initializeTheImplementationClass();
		try {
			underConstruction = true;
			setEnvironment(_environment);
			setUsernumber(_usernumber);
		}
		finally {
			underConstruction = false;
		}
	}
	

	/**
	 * Constructor.
	 */
	protected ECUser_Impl(DBData _dbd, ECUserDataBean bean ) throws Exception {
		dbd = _dbd;
		if ( !bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECUserDataBean") ) throw new IllegalArgumentException("JSQL: Tried to instantiate ECUser with "+bean.getClass().getName()+"!! Use nl.quarara.timeconnect.db.ECUserDataBean instead !");
		initializeTheImplementationClass();
		try {
			underConstruction = true;
			setLogin(bean.getLogin());
			setName(bean.getName());
			setPassword(bean.getPassword());
			setType(bean.getType());
			setUsernumber(bean.getUsernumber());
			setEnvironment(bean.getEnvironment());
			setActiveTill(bean.getActiveTill());
			setRole(bean.getRole());
			setCopyWithValue(bean.getCopyWithValue());
			setTimeForTime(bean.getTimeForTime());
			setGivenName(bean.getGivenName());
		}
		finally {
			underConstruction = false;
		}
	}

	/**
	 * Constructor.
	 */
	public ECUser_Impl(DBData _dbd, ResultSet rs) throws Exception {
		dbd = _dbd;
		loadData(rs);
		stored = true;
	}
	/**
	 * loadData.
	 */
	public void loadData(ResultSet rs) throws Exception { 
		initializeTheImplementationClass();
		ConnectionProvider provider = getConnectionProvider();
		login = rs.getString(pmd.getFieldName("login",provider));
		name = rs.getString(pmd.getFieldName("name",provider));
		password = rs.getString(pmd.getFieldName("password",provider));
		type = rs.getString(pmd.getFieldName("type",provider));
		usernumber = rs.getInt(pmd.getFieldName("usernumber",provider));
		environment = rs.getInt(pmd.getFieldName("environment",provider));
		activeTill = rs.getDate(pmd.getFieldName("activeTill",provider));
		fkUserGroup = new Long(rs.getLong(pmd.getFieldName("fkUserGroup",provider)));
		if ( rs.wasNull() ) fkUserGroup = null;
		role = new Integer(rs.getInt(pmd.getFieldName("role",provider)));
		if ( rs.wasNull() ) role = null;
		copyWithValue = rs.getBoolean(pmd.getFieldName("copyWithValue",provider));
		timeForTime = rs.getBoolean(pmd.getFieldName("timeForTime",provider));
		givenName = rs.getString(pmd.getFieldName("givenName",provider));
		currentDBImage = null;
	}

	/**
	 * getConnectionProvider.
	 */
	protected ConnectionProvider getConnectionProvider() throws Exception  {
		return DBPersistenceManager.getConnectionProvider(dbd);
	}
	/**
	 * Returns the primary key of this entity object.
	 */
	public Object getPrimaryKey() throws Exception {
		ECUserPK key = new ECUserPK(); 
		key.setEnvironment(getEnvironment());
		key.setUsernumber(getUsernumber());
		return key;
	}

	/**
	 * Return the value of the attribute login.
	 *
	 * @return the value of the attribute login.
	 */
	public String getLogin() throws Exception { 
	    return login;
	}

	/**
	 * Return the value of the attribute name.
	 *
	 * @return the value of the attribute name.
	 */
	public String getName() throws Exception { 
	    return name;
	}

	/**
	 * Return the value of the attribute password.
	 *
	 * @return the value of the attribute password.
	 */
	public String getPassword() throws Exception { 
	    return password;
	}

	/**
	 * Return the value of the attribute type.
	 *
	 * @return the value of the attribute type.
	 */
	public String getType() throws Exception { 
	    return type;
	}

	/**
	 * Return the value of the attribute usernumber.
	 *
	 * @return the value of the attribute usernumber.
	 */
	public int getUsernumber() throws Exception { 
		assureStorage();
	    return usernumber;
	}

	/**
	 * Return the value of the attribute environment.
	 *
	 * @return the value of the attribute environment.
	 */
	public int getEnvironment() throws Exception { 
		assureStorage();
	    return environment;
	}

	/**
	 * Return the value of the attribute activeTill.
	 *
	 * @return the value of the attribute activeTill.
	 */
	public java.util.Date getActiveTill() throws Exception { 
		return activeTill==null?null:new java.util.Date(activeTill.getTime());
	}

	/**
	 * Return the value of the attribute fkUserGroup.
	 *
	 * @return the value of the attribute fkUserGroup.
	 */
	public Long getFkUserGroup() throws Exception { 
	    return fkUserGroup;
	}

	/**
	 * Return the value of the attribute role.
	 *
	 * @return the value of the attribute role.
	 */
	public Integer getRole() throws Exception { 
	    return role;
	}

	/**
	 * Return the value of the attribute copyWithValue.
	 *
	 * @return the value of the attribute copyWithValue.
	 */
	public boolean getCopyWithValue() throws Exception { 
	    return copyWithValue;
	}

	/**
	 * Return the value of the attribute timeForTime.
	 *
	 * @return the value of the attribute timeForTime.
	 */
	public boolean getTimeForTime() throws Exception { 
	    return timeForTime;
	}

	/**
	 * Return the value of the attribute givenName.
	 *
	 * @return the value of the attribute givenName.
	 */
	public String getGivenName() throws Exception { 
	    return givenName;
	}

	/**
	 * Returns a RoleFor object that is related to this object.
	 */
	public ECRole getRoleFor() throws Exception {
		if ( isCachedRelation("RoleFor")) { 
			return (ECRole)getCachedRelationObject("RoleFor");
		}

		if (getRole() == null) {
			return (ECRole)addCachedRelationObject("RoleFor", null);
		}
		try{
			return (ECRole)addCachedRelationObject("RoleFor", ((ECRoleManager_Impl)ECRoleManager_Impl.getInstance(dbd)).findByPrimaryKey(getRole()));
		} catch (FinderException fe) {
			return null;
		}
	}

	/**
	 * Returns a InGroup object that is related to this object.
	 */
	public ECUserGroup getInGroup() throws Exception {
		if ( isCachedRelation("InGroup")) { 
			return (ECUserGroup)getCachedRelationObject("InGroup");
		}

		if (getFkUserGroup() == null) {
			return (ECUserGroup)addCachedRelationObject("InGroup", null);
		}
		try{
			return (ECUserGroup)addCachedRelationObject("InGroup", ((ECUserGroupManager_Impl)ECUserGroupManager_Impl.getInstance(dbd)).findByPrimaryKey(getFkUserGroup()));
		} catch (FinderException fe) {
			return null;
		}
	}

	/**
	 * Returns a WorkflowFor object that is owned by this object.
	 */
	public ECUserWorkflow getWorkflowFor() throws Exception {

		if ( isCachedRelation("WorkflowFor")) { 
			return (ECUserWorkflow)getCachedRelationObject("WorkflowFor");
		}

		if ( !stored ) return null;
		
		Collection col = ((ECUserWorkflowManager_Impl)ECUserWorkflowManager_Impl.getInstance(dbd)).getOwnedWorkflowFor(this);
		if ( col.isEmpty() ) return(ECUserWorkflow)addCachedRelationObject("WorkflowFor",null);
		if ( col.size() == 1 ) return(ECUserWorkflow)addCachedRelationObject("WorkflowFor",col.toArray()[0]);
		throw new Exception("Corrupted database: one to one owning relation WorkflowFor from ECUser to ECUserWorkflow has multiplicity one to many in database!!");
	}

	/**
	 * Returns a IsAuthorizedForObject object that is owned by this object.
	 */
	public ECAuthorisation getIsAuthorizedForObject(Query query) throws Exception {
		
		if ( !stored ) return null;
		String relationFilter = "environment = ?environment AND usrGrpid = ?usrGrpid";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("usrGrpid", getUsernumber());
		queryImpl.setRelationFilter("environment = ?environment AND usrGrpid = ?usrGrpid");
		return ECAuthorisationManager_Impl.getInstance(dbd).getFirstObject(query);
	}

	/**
	 * Returns a IsAuthorizedForCollection objects that is owned by this object.
	 */
	public Collection getIsAuthorizedForCollection(Query query) throws Exception {
		boolean nullQuery = query == null;
		if ( nullQuery && isCachedRelation("IsAuthorizedForCollection")) { 
			return (Collection)getCachedRelationObject("IsAuthorizedForCollection");
		}

		if ( !stored ) return new ArrayList();
		String relationFilter = "environment = ?environment AND usrGrpid = ?usrGrpid";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("usrGrpid", getUsernumber());
		queryImpl.setRelationFilter("environment = ?environment AND usrGrpid = ?usrGrpid");
		if ( nullQuery) return (Collection)addCachedRelationObject("IsAuthorizedForCollection",ECAuthorisationManager_Impl.getInstance(dbd).getCollection(query));
		return ECAuthorisationManager_Impl.getInstance(dbd).getCollection(query);
	}

	/**
	 * Returns the IsAuthorizedFor related object for this object in the form of an DOM Document.
	 */
	public Document getIsAuthorizedForDocument(Query query) throws Exception {

		if ( !stored ) return domImplementation.createDocument("", "data", null);
		String relationFilter = "environment = ?environment AND usrGrpid = ?usrGrpid";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("usrGrpid", getUsernumber());
		queryImpl.setRelationFilter("environment = ?environment AND usrGrpid = ?usrGrpid");
		return ECAuthorisationManager_Impl.getInstance(dbd).getDocument(query);
	}

	/**
	 * Returns the IsAuthorizedFor related objects for this object in the form of a DOM Document Fragment.
	 */
	public DocumentFragment getIsAuthorizedForDocumentFragment(Query query) throws Exception {

		if ( !stored ) return domImplementation.createDocument("", "data", null).createDocumentFragment();
		String relationFilter = "environment = ?environment AND usrGrpid = ?usrGrpid";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("usrGrpid", getUsernumber());
		queryImpl.setRelationFilter("environment = ?environment AND usrGrpid = ?usrGrpid");
		return ECAuthorisationManager_Impl.getInstance(dbd).getDocumentFragment(query);
	}
	

	/**
	 * Returns the IsAuthorizedFor related objects for this object in the form of an ArrayList of
	 * DOM Document Fragments.
	 */
	public ArrayList getIsAuthorizedForDocumentFragmentArrayList(Query query) throws Exception {

		if ( !stored ) return new ArrayList();
		String relationFilter = "environment = ?environment AND usrGrpid = ?usrGrpid";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("usrGrpid", getUsernumber());
		queryImpl.setRelationFilter("environment = ?environment AND usrGrpid = ?usrGrpid");
		return ECAuthorisationManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
	}
	

	/**
	 * Returns a ContractsObject object that is owned by this object.
	 */
	public ECUserContract getContractsObject(Query query) throws Exception {
		
		if ( !stored ) return null;
		String relationFilter = "environment = ?environment AND usernumber = ?usernumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("usernumber", getUsernumber());
		queryImpl.setRelationFilter("environment = ?environment AND usernumber = ?usernumber");
		return ECUserContractManager_Impl.getInstance(dbd).getFirstObject(query);
	}

	/**
	 * Returns a ContractsCollection objects that is owned by this object.
	 */
	public Collection getContractsCollection(Query query) throws Exception {
		boolean nullQuery = query == null;
		if ( nullQuery && isCachedRelation("ContractsCollection")) { 
			return (Collection)getCachedRelationObject("ContractsCollection");
		}

		if ( !stored ) return new ArrayList();
		String relationFilter = "environment = ?environment AND usernumber = ?usernumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("usernumber", getUsernumber());
		queryImpl.setRelationFilter("environment = ?environment AND usernumber = ?usernumber");
		if ( nullQuery) return (Collection)addCachedRelationObject("ContractsCollection",ECUserContractManager_Impl.getInstance(dbd).getCollection(query));
		return ECUserContractManager_Impl.getInstance(dbd).getCollection(query);
	}

	/**
	 * Returns the Contracts related object for this object in the form of an DOM Document.
	 */
	public Document getContractsDocument(Query query) throws Exception {

		if ( !stored ) return domImplementation.createDocument("", "data", null);
		String relationFilter = "environment = ?environment AND usernumber = ?usernumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("usernumber", getUsernumber());
		queryImpl.setRelationFilter("environment = ?environment AND usernumber = ?usernumber");
		return ECUserContractManager_Impl.getInstance(dbd).getDocument(query);
	}

	/**
	 * Returns the Contracts related objects for this object in the form of a DOM Document Fragment.
	 */
	public DocumentFragment getContractsDocumentFragment(Query query) throws Exception {

		if ( !stored ) return domImplementation.createDocument("", "data", null).createDocumentFragment();
		String relationFilter = "environment = ?environment AND usernumber = ?usernumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("usernumber", getUsernumber());
		queryImpl.setRelationFilter("environment = ?environment AND usernumber = ?usernumber");
		return ECUserContractManager_Impl.getInstance(dbd).getDocumentFragment(query);
	}
	

	/**
	 * Returns the Contracts related objects for this object in the form of an ArrayList of
	 * DOM Document Fragments.
	 */
	public ArrayList getContractsDocumentFragmentArrayList(Query query) throws Exception {

		if ( !stored ) return new ArrayList();
		String relationFilter = "environment = ?environment AND usernumber = ?usernumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("usernumber", getUsernumber());
		queryImpl.setRelationFilter("environment = ?environment AND usernumber = ?usernumber");
		return ECUserContractManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
	}
	

	/**
	 * Returns a Users object that is related to this object.
	 */
	public ECEnvironment getUsers() throws Exception {
		if ( isCachedRelation("users")) { 
			return (ECEnvironment)getCachedRelationObject("users");
		}

		if (getEnvironment() == 0) {
			return null;
		}
		try{
			return (ECEnvironment)addCachedRelationObject("users", ((ECEnvironmentManager_Impl)ECEnvironmentManager_Impl.getInstance(dbd)).findByPrimaryKey(getEnvironment()));
		} catch (FinderException fe) {
			return null;
		}
	}

	/**
	 * Returns the owner of this (entity) object, if any.
	 */
	public BusinessObject ownedByBusinessObject() throws Exception {
		BusinessObject owningBusinessObject = null;
		if ( (owningBusinessObject = getUsers()) != null ) return owningBusinessObject;
		return owningBusinessObject;
	}
	
	/**
	 * Returns a ECTransactionAsECUser object that is owned by this object.
	 */
	public ECTransaction getECTransactionsReferencingECUserAsECUserObject(Query query) throws Exception {
		
		if ( !stored ) return null;
		String relationFilter = "fkUserEnvironment = ?fkUserEnvironment AND fkUserNumber = ?fkUserNumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("fkUserEnvironment", getEnvironment());
		queryImpl.setParameter("fkUserNumber", getUsernumber());
		queryImpl.setRelationFilter("fkUserEnvironment = ?fkUserEnvironment AND fkUserNumber = ?fkUserNumber");
		return ECTransactionManager_Impl.getInstance(dbd).getFirstObject(query);
	}

	/**
	 * Returns a ECTransactionAsECUser objects that is owned by this object.
	 */
	public Collection getECTransactionsReferencingECUserAsECUserCollection(Query query) throws Exception {
		
		if ( !stored ) return new ArrayList();
		String relationFilter = "fkUserEnvironment = ?fkUserEnvironment AND fkUserNumber = ?fkUserNumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("fkUserEnvironment", getEnvironment());
		queryImpl.setParameter("fkUserNumber", getUsernumber());
		queryImpl.setRelationFilter("fkUserEnvironment = ?fkUserEnvironment AND fkUserNumber = ?fkUserNumber");
		return ECTransactionManager_Impl.getInstance(dbd).getCollection(query);
	}

	/**
	 * Returns the ECTransactionsReferencingECUserAsECUser related object for this object in the form of an DOM Document.
	 */
	public Document getECTransactionsReferencingECUserAsECUserDocument(Query query) throws Exception {

		if ( !stored ) return domImplementation.createDocument("", "data", null);
		String relationFilter = "fkUserEnvironment = ?fkUserEnvironment AND fkUserNumber = ?fkUserNumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("fkUserEnvironment", getEnvironment());
		queryImpl.setParameter("fkUserNumber", getUsernumber());
		queryImpl.setRelationFilter("fkUserEnvironment = ?fkUserEnvironment AND fkUserNumber = ?fkUserNumber");
		return ECTransactionManager_Impl.getInstance(dbd).getDocument(query);
	}

	/**
	 * Returns the ECTransactionsReferencingECUserAsECUser related objects for this object in the form of a DOM Document Fragment.
	 */
	public DocumentFragment getECTransactionsReferencingECUserAsECUserDocumentFragment(Query query) throws Exception {

		if ( !stored ) return domImplementation.createDocument("", "data", null).createDocumentFragment();
		String relationFilter = "fkUserEnvironment = ?fkUserEnvironment AND fkUserNumber = ?fkUserNumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("fkUserEnvironment", getEnvironment());
		queryImpl.setParameter("fkUserNumber", getUsernumber());
		queryImpl.setRelationFilter("fkUserEnvironment = ?fkUserEnvironment AND fkUserNumber = ?fkUserNumber");
		return ECTransactionManager_Impl.getInstance(dbd).getDocumentFragment(query);
	}
	

	/**
	 * Returns the ECTransactionsReferencingECUserAsECUser related objects for this object in the form of an ArrayList of
	 * DOM Document Fragments.
	 */
	public ArrayList getECTransactionsReferencingECUserAsECUserDocumentFragmentArrayList(Query query) throws Exception {

		if ( !stored ) return new ArrayList();
		String relationFilter = "fkUserEnvironment = ?fkUserEnvironment AND fkUserNumber = ?fkUserNumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("fkUserEnvironment", getEnvironment());
		queryImpl.setParameter("fkUserNumber", getUsernumber());
		queryImpl.setRelationFilter("fkUserEnvironment = ?fkUserEnvironment AND fkUserNumber = ?fkUserNumber");
		return ECTransactionManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
	}
	
	/**
	 * Returns a ECWorkFlowLogAsByManager object that is owned by this object.
	 */
	public ECWorkFlowLog getECWorkFlowLogsReferencingECUserAsByManagerObject(Query query) throws Exception {
		
		if ( !stored ) return null;
		String relationFilter = "byEnvironment = ?byEnvironment AND byUsernumber = ?byUsernumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("byEnvironment", getEnvironment());
		queryImpl.setParameter("byUsernumber", getUsernumber());
		queryImpl.setRelationFilter("byEnvironment = ?byEnvironment AND byUsernumber = ?byUsernumber");
		return ECWorkFlowLogManager_Impl.getInstance(dbd).getFirstObject(query);
	}

	/**
	 * Returns a ECWorkFlowLogAsByManager objects that is owned by this object.
	 */
	public Collection getECWorkFlowLogsReferencingECUserAsByManagerCollection(Query query) throws Exception {
		
		if ( !stored ) return new ArrayList();
		String relationFilter = "byEnvironment = ?byEnvironment AND byUsernumber = ?byUsernumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("byEnvironment", getEnvironment());
		queryImpl.setParameter("byUsernumber", getUsernumber());
		queryImpl.setRelationFilter("byEnvironment = ?byEnvironment AND byUsernumber = ?byUsernumber");
		return ECWorkFlowLogManager_Impl.getInstance(dbd).getCollection(query);
	}

	/**
	 * Returns the ECWorkFlowLogsReferencingECUserAsByManager related object for this object in the form of an DOM Document.
	 */
	public Document getECWorkFlowLogsReferencingECUserAsByManagerDocument(Query query) throws Exception {

		if ( !stored ) return domImplementation.createDocument("", "data", null);
		String relationFilter = "byEnvironment = ?byEnvironment AND byUsernumber = ?byUsernumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("byEnvironment", getEnvironment());
		queryImpl.setParameter("byUsernumber", getUsernumber());
		queryImpl.setRelationFilter("byEnvironment = ?byEnvironment AND byUsernumber = ?byUsernumber");
		return ECWorkFlowLogManager_Impl.getInstance(dbd).getDocument(query);
	}

	/**
	 * Returns the ECWorkFlowLogsReferencingECUserAsByManager related objects for this object in the form of a DOM Document Fragment.
	 */
	public DocumentFragment getECWorkFlowLogsReferencingECUserAsByManagerDocumentFragment(Query query) throws Exception {

		if ( !stored ) return domImplementation.createDocument("", "data", null).createDocumentFragment();
		String relationFilter = "byEnvironment = ?byEnvironment AND byUsernumber = ?byUsernumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("byEnvironment", getEnvironment());
		queryImpl.setParameter("byUsernumber", getUsernumber());
		queryImpl.setRelationFilter("byEnvironment = ?byEnvironment AND byUsernumber = ?byUsernumber");
		return ECWorkFlowLogManager_Impl.getInstance(dbd).getDocumentFragment(query);
	}
	

	/**
	 * Returns the ECWorkFlowLogsReferencingECUserAsByManager related objects for this object in the form of an ArrayList of
	 * DOM Document Fragments.
	 */
	public ArrayList getECWorkFlowLogsReferencingECUserAsByManagerDocumentFragmentArrayList(Query query) throws Exception {

		if ( !stored ) return new ArrayList();
		String relationFilter = "byEnvironment = ?byEnvironment AND byUsernumber = ?byUsernumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("byEnvironment", getEnvironment());
		queryImpl.setParameter("byUsernumber", getUsernumber());
		queryImpl.setRelationFilter("byEnvironment = ?byEnvironment AND byUsernumber = ?byUsernumber");
		return ECWorkFlowLogManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
	}
	
	/**
	 * Returns a ECWorkFlowLogAsByReplace1Manager object that is owned by this object.
	 */
	public ECWorkFlowLog getECWorkFlowLogsReferencingECUserAsByReplace1ManagerObject(Query query) throws Exception {
		
		if ( !stored ) return null;
		String relationFilter = "replace1Environment = ?replace1Environment AND replace1Username = ?replace1Username";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("replace1Environment", getEnvironment());
		queryImpl.setParameter("replace1Username", getUsernumber());
		queryImpl.setRelationFilter("replace1Environment = ?replace1Environment AND replace1Username = ?replace1Username");
		return ECWorkFlowLogManager_Impl.getInstance(dbd).getFirstObject(query);
	}

	/**
	 * Returns a ECWorkFlowLogAsByReplace1Manager objects that is owned by this object.
	 */
	public Collection getECWorkFlowLogsReferencingECUserAsByReplace1ManagerCollection(Query query) throws Exception {
		
		if ( !stored ) return new ArrayList();
		String relationFilter = "replace1Environment = ?replace1Environment AND replace1Username = ?replace1Username";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("replace1Environment", getEnvironment());
		queryImpl.setParameter("replace1Username", getUsernumber());
		queryImpl.setRelationFilter("replace1Environment = ?replace1Environment AND replace1Username = ?replace1Username");
		return ECWorkFlowLogManager_Impl.getInstance(dbd).getCollection(query);
	}

	/**
	 * Returns the ECWorkFlowLogsReferencingECUserAsByReplace1Manager related object for this object in the form of an DOM Document.
	 */
	public Document getECWorkFlowLogsReferencingECUserAsByReplace1ManagerDocument(Query query) throws Exception {

		if ( !stored ) return domImplementation.createDocument("", "data", null);
		String relationFilter = "replace1Environment = ?replace1Environment AND replace1Username = ?replace1Username";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("replace1Environment", getEnvironment());
		queryImpl.setParameter("replace1Username", getUsernumber());
		queryImpl.setRelationFilter("replace1Environment = ?replace1Environment AND replace1Username = ?replace1Username");
		return ECWorkFlowLogManager_Impl.getInstance(dbd).getDocument(query);
	}

	/**
	 * Returns the ECWorkFlowLogsReferencingECUserAsByReplace1Manager related objects for this object in the form of a DOM Document Fragment.
	 */
	public DocumentFragment getECWorkFlowLogsReferencingECUserAsByReplace1ManagerDocumentFragment(Query query) throws Exception {

		if ( !stored ) return domImplementation.createDocument("", "data", null).createDocumentFragment();
		String relationFilter = "replace1Environment = ?replace1Environment AND replace1Username = ?replace1Username";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("replace1Environment", getEnvironment());
		queryImpl.setParameter("replace1Username", getUsernumber());
		queryImpl.setRelationFilter("replace1Environment = ?replace1Environment AND replace1Username = ?replace1Username");
		return ECWorkFlowLogManager_Impl.getInstance(dbd).getDocumentFragment(query);
	}
	

	/**
	 * Returns the ECWorkFlowLogsReferencingECUserAsByReplace1Manager related objects for this object in the form of an ArrayList of
	 * DOM Document Fragments.
	 */
	public ArrayList getECWorkFlowLogsReferencingECUserAsByReplace1ManagerDocumentFragmentArrayList(Query query) throws Exception {

		if ( !stored ) return new ArrayList();
		String relationFilter = "replace1Environment = ?replace1Environment AND replace1Username = ?replace1Username";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("replace1Environment", getEnvironment());
		queryImpl.setParameter("replace1Username", getUsernumber());
		queryImpl.setRelationFilter("replace1Environment = ?replace1Environment AND replace1Username = ?replace1Username");
		return ECWorkFlowLogManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
	}
	
	/**
	 * Returns a ECWorkFlowLogAsByReplace2Manager object that is owned by this object.
	 */
	public ECWorkFlowLog getECWorkFlowLogsReferencingECUserAsByReplace2ManagerObject(Query query) throws Exception {
		
		if ( !stored ) return null;
		String relationFilter = "replace2Environment = ?replace2Environment AND replace2Username = ?replace2Username";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("replace2Environment", getEnvironment());
		queryImpl.setParameter("replace2Username", getUsernumber());
		queryImpl.setRelationFilter("replace2Environment = ?replace2Environment AND replace2Username = ?replace2Username");
		return ECWorkFlowLogManager_Impl.getInstance(dbd).getFirstObject(query);
	}

	/**
	 * Returns a ECWorkFlowLogAsByReplace2Manager objects that is owned by this object.
	 */
	public Collection getECWorkFlowLogsReferencingECUserAsByReplace2ManagerCollection(Query query) throws Exception {
		
		if ( !stored ) return new ArrayList();
		String relationFilter = "replace2Environment = ?replace2Environment AND replace2Username = ?replace2Username";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("replace2Environment", getEnvironment());
		queryImpl.setParameter("replace2Username", getUsernumber());
		queryImpl.setRelationFilter("replace2Environment = ?replace2Environment AND replace2Username = ?replace2Username");
		return ECWorkFlowLogManager_Impl.getInstance(dbd).getCollection(query);
	}

	/**
	 * Returns the ECWorkFlowLogsReferencingECUserAsByReplace2Manager related object for this object in the form of an DOM Document.
	 */
	public Document getECWorkFlowLogsReferencingECUserAsByReplace2ManagerDocument(Query query) throws Exception {

		if ( !stored ) return domImplementation.createDocument("", "data", null);
		String relationFilter = "replace2Environment = ?replace2Environment AND replace2Username = ?replace2Username";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("replace2Environment", getEnvironment());
		queryImpl.setParameter("replace2Username", getUsernumber());
		queryImpl.setRelationFilter("replace2Environment = ?replace2Environment AND replace2Username = ?replace2Username");
		return ECWorkFlowLogManager_Impl.getInstance(dbd).getDocument(query);
	}

	/**
	 * Returns the ECWorkFlowLogsReferencingECUserAsByReplace2Manager related objects for this object in the form of a DOM Document Fragment.
	 */
	public DocumentFragment getECWorkFlowLogsReferencingECUserAsByReplace2ManagerDocumentFragment(Query query) throws Exception {

		if ( !stored ) return domImplementation.createDocument("", "data", null).createDocumentFragment();
		String relationFilter = "replace2Environment = ?replace2Environment AND replace2Username = ?replace2Username";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("replace2Environment", getEnvironment());
		queryImpl.setParameter("replace2Username", getUsernumber());
		queryImpl.setRelationFilter("replace2Environment = ?replace2Environment AND replace2Username = ?replace2Username");
		return ECWorkFlowLogManager_Impl.getInstance(dbd).getDocumentFragment(query);
	}
	

	/**
	 * Returns the ECWorkFlowLogsReferencingECUserAsByReplace2Manager related objects for this object in the form of an ArrayList of
	 * DOM Document Fragments.
	 */
	public ArrayList getECWorkFlowLogsReferencingECUserAsByReplace2ManagerDocumentFragmentArrayList(Query query) throws Exception {

		if ( !stored ) return new ArrayList();
		String relationFilter = "replace2Environment = ?replace2Environment AND replace2Username = ?replace2Username";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("replace2Environment", getEnvironment());
		queryImpl.setParameter("replace2Username", getUsernumber());
		queryImpl.setRelationFilter("replace2Environment = ?replace2Environment AND replace2Username = ?replace2Username");
		return ECWorkFlowLogManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
	}
	
	/**
	 * Returns a ECWorkflowReplacerAsManager object that is owned by this object.
	 */
	public ECWorkflowReplacer getECWorkflowReplacersReferencingECUserAsManagerObject(Query query) throws Exception {
		
		if ( !stored ) return null;
		String relationFilter = "managerEnvironment = ?managerEnvironment AND managerUsernumber = ?managerUsernumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("managerEnvironment", getEnvironment());
		queryImpl.setParameter("managerUsernumber", getUsernumber());
		queryImpl.setRelationFilter("managerEnvironment = ?managerEnvironment AND managerUsernumber = ?managerUsernumber");
		return ECWorkflowReplacerManager_Impl.getInstance(dbd).getFirstObject(query);
	}

	/**
	 * Returns a ECWorkflowReplacerAsManager objects that is owned by this object.
	 */
	public Collection getECWorkflowReplacersReferencingECUserAsManagerCollection(Query query) throws Exception {
		
		if ( !stored ) return new ArrayList();
		String relationFilter = "managerEnvironment = ?managerEnvironment AND managerUsernumber = ?managerUsernumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("managerEnvironment", getEnvironment());
		queryImpl.setParameter("managerUsernumber", getUsernumber());
		queryImpl.setRelationFilter("managerEnvironment = ?managerEnvironment AND managerUsernumber = ?managerUsernumber");
		return ECWorkflowReplacerManager_Impl.getInstance(dbd).getCollection(query);
	}

	/**
	 * Returns the ECWorkflowReplacersReferencingECUserAsManager related object for this object in the form of an DOM Document.
	 */
	public Document getECWorkflowReplacersReferencingECUserAsManagerDocument(Query query) throws Exception {

		if ( !stored ) return domImplementation.createDocument("", "data", null);
		String relationFilter = "managerEnvironment = ?managerEnvironment AND managerUsernumber = ?managerUsernumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("managerEnvironment", getEnvironment());
		queryImpl.setParameter("managerUsernumber", getUsernumber());
		queryImpl.setRelationFilter("managerEnvironment = ?managerEnvironment AND managerUsernumber = ?managerUsernumber");
		return ECWorkflowReplacerManager_Impl.getInstance(dbd).getDocument(query);
	}

	/**
	 * Returns the ECWorkflowReplacersReferencingECUserAsManager related objects for this object in the form of a DOM Document Fragment.
	 */
	public DocumentFragment getECWorkflowReplacersReferencingECUserAsManagerDocumentFragment(Query query) throws Exception {

		if ( !stored ) return domImplementation.createDocument("", "data", null).createDocumentFragment();
		String relationFilter = "managerEnvironment = ?managerEnvironment AND managerUsernumber = ?managerUsernumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("managerEnvironment", getEnvironment());
		queryImpl.setParameter("managerUsernumber", getUsernumber());
		queryImpl.setRelationFilter("managerEnvironment = ?managerEnvironment AND managerUsernumber = ?managerUsernumber");
		return ECWorkflowReplacerManager_Impl.getInstance(dbd).getDocumentFragment(query);
	}
	

	/**
	 * Returns the ECWorkflowReplacersReferencingECUserAsManager related objects for this object in the form of an ArrayList of
	 * DOM Document Fragments.
	 */
	public ArrayList getECWorkflowReplacersReferencingECUserAsManagerDocumentFragmentArrayList(Query query) throws Exception {

		if ( !stored ) return new ArrayList();
		String relationFilter = "managerEnvironment = ?managerEnvironment AND managerUsernumber = ?managerUsernumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("managerEnvironment", getEnvironment());
		queryImpl.setParameter("managerUsernumber", getUsernumber());
		queryImpl.setRelationFilter("managerEnvironment = ?managerEnvironment AND managerUsernumber = ?managerUsernumber");
		return ECWorkflowReplacerManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
	}
	
	/**
	 * Returns a ECWorkflowAbsentAsManager object that is owned by this object.
	 */
	public ECWorkflowAbsent getECWorkflowAbsentsReferencingECUserAsManagerObject(Query query) throws Exception {
		
		if ( !stored ) return null;
		String relationFilter = "environment = ?environment AND usernumber = ?usernumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("usernumber", getUsernumber());
		queryImpl.setRelationFilter("environment = ?environment AND usernumber = ?usernumber");
		return ECWorkflowAbsentManager_Impl.getInstance(dbd).getFirstObject(query);
	}

	/**
	 * Returns a ECWorkflowAbsentAsManager objects that is owned by this object.
	 */
	public Collection getECWorkflowAbsentsReferencingECUserAsManagerCollection(Query query) throws Exception {
		
		if ( !stored ) return new ArrayList();
		String relationFilter = "environment = ?environment AND usernumber = ?usernumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("usernumber", getUsernumber());
		queryImpl.setRelationFilter("environment = ?environment AND usernumber = ?usernumber");
		return ECWorkflowAbsentManager_Impl.getInstance(dbd).getCollection(query);
	}

	/**
	 * Returns the ECWorkflowAbsentsReferencingECUserAsManager related object for this object in the form of an DOM Document.
	 */
	public Document getECWorkflowAbsentsReferencingECUserAsManagerDocument(Query query) throws Exception {

		if ( !stored ) return domImplementation.createDocument("", "data", null);
		String relationFilter = "environment = ?environment AND usernumber = ?usernumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("usernumber", getUsernumber());
		queryImpl.setRelationFilter("environment = ?environment AND usernumber = ?usernumber");
		return ECWorkflowAbsentManager_Impl.getInstance(dbd).getDocument(query);
	}

	/**
	 * Returns the ECWorkflowAbsentsReferencingECUserAsManager related objects for this object in the form of a DOM Document Fragment.
	 */
	public DocumentFragment getECWorkflowAbsentsReferencingECUserAsManagerDocumentFragment(Query query) throws Exception {

		if ( !stored ) return domImplementation.createDocument("", "data", null).createDocumentFragment();
		String relationFilter = "environment = ?environment AND usernumber = ?usernumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("usernumber", getUsernumber());
		queryImpl.setRelationFilter("environment = ?environment AND usernumber = ?usernumber");
		return ECWorkflowAbsentManager_Impl.getInstance(dbd).getDocumentFragment(query);
	}
	

	/**
	 * Returns the ECWorkflowAbsentsReferencingECUserAsManager related objects for this object in the form of an ArrayList of
	 * DOM Document Fragments.
	 */
	public ArrayList getECWorkflowAbsentsReferencingECUserAsManagerDocumentFragmentArrayList(Query query) throws Exception {

		if ( !stored ) return new ArrayList();
		String relationFilter = "environment = ?environment AND usernumber = ?usernumber";
		if ( query == null ) query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation)query;
		queryImpl.setParameter("environment", getEnvironment());
		queryImpl.setParameter("usernumber", getUsernumber());
		queryImpl.setRelationFilter("environment = ?environment AND usernumber = ?usernumber");
		return ECWorkflowAbsentManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
	}
	

	/**
	 * Returns a a Collection of objects that are related to this object.
	 */
	public Collection referencedByBusinessObjects() throws Exception {
		ArrayList list = new ArrayList();
		list.addAll(getECTransactionsReferencingECUserAsECUserCollection(null));
		list.addAll(getECWorkFlowLogsReferencingECUserAsByManagerCollection(null));
		list.addAll(getECWorkFlowLogsReferencingECUserAsByReplace1ManagerCollection(null));
		list.addAll(getECWorkFlowLogsReferencingECUserAsByReplace2ManagerCollection(null));
		list.addAll(getECWorkflowReplacersReferencingECUserAsManagerCollection(null));
		list.addAll(getECWorkflowAbsentsReferencingECUserAsManagerCollection(null));
		return list;
	}

	/**
	 * Assign a value to the attribute {@link ECUser#getLogin login}.
	 *
	 * @param _login The new value of the attribute.
	 */
	public void setLogin(String _login) throws Exception { 
		if ( _login == null ) _login = "";
		if ( _login.equals(getLogin()) ) return;
		preSet();
		login = _login;
		autoUpdate(); 
	}

	/**
	 * Assign a value to the attribute {@link ECUser#getName name}.
	 *
	 * @param _name The new value of the attribute.
	 */
	public void setName(String _name) throws Exception { 
		if ( _name == null ) _name = "";
		if ( _name.equals(getName()) ) return;
		preSet();
		name = _name;
		autoUpdate(); 
	}

	/**
	 * Assign a value to the attribute {@link ECUser#getPassword password}.
	 *
	 * @param _password The new value of the attribute.
	 */
	public void setPassword(String _password) throws Exception { 
		if ( _password == null ) _password = "";
		if ( _password.equals(getPassword()) ) return;
		preSet();
		password = _password;
		autoUpdate(); 
	}

	/**
	 * Assign a value to the attribute {@link ECUser#getType type}.
	 *
	 * @param _type The new value of the attribute.
	 */
	public void setType(String _type) throws Exception { 
		if ( _type == null ) _type = "U";
		if ( _type.equals(getType()) ) return;
		preSet();
		type = _type;
		autoUpdate(); 
	}

	/**
	 * Assign a value to the attribute {@link ECUser#getUsernumber usernumber}.
	 *
	 * @param _usernumber The new value of the attribute.
	 */
	public void setUsernumber(int _usernumber) throws Exception { 
		if ( _usernumber == getUsernumber() ) return;
		preSet();
		usernumber = _usernumber;
		autoUpdate(); 
	}

	/**
	 * Assign a value to the attribute {@link ECUser#getEnvironment environment}.
	 *
	 * @param _environment The new value of the attribute.
	 */
	public void setEnvironment(int _environment) throws Exception { 
		if ( _environment == getEnvironment() ) return;
		preSet();
		environment = _environment;
		autoUpdate(); 
	}

	/**
	 * Assign a value to the attribute {@link ECUser#getActiveTill activeTill}.
	 *
	 * @param _activeTill The new value of the attribute.
	 */
	public void setActiveTill(java.util.Date _activeTill) throws Exception { 
		if ( _activeTill == null ) _activeTill = Date.valueOf("2039-12-31");
		if ( _activeTill.equals(getActiveTill()) ) return;
		preSet();
		activeTill = _activeTill==null?null:new Date(_activeTill.getTime());
		autoUpdate(); 
	}

	/**
	 * Assign a value to the attribute {@link ECUser#getFkUserGroup fkUserGroup}.
	 *
	 * @param _fkUserGroup The new value of the attribute.
	 */
	public void setFkUserGroup(Long _fkUserGroup) throws Exception { 
		if ( _fkUserGroup==null?getFkUserGroup()==null:_fkUserGroup.equals(getFkUserGroup()) ) return;
		preSet();
		fkUserGroup = _fkUserGroup;
		autoUpdate(); 
	}

	/**
	 * Assign a value to the attribute {@link ECUser#getRole role}.
	 *
	 * @param _role The new value of the attribute.
	 */
	public void setRole(Integer _role) throws Exception { 
		if ( _role == null ) _role = null;
		if ( _role==null?getRole()==null:_role.equals(getRole()) ) return;
		preSet();
		role = _role;
		autoUpdate(); 
	}

	/**
	 * Assign a value to the attribute {@link ECUser#getCopyWithValue copyWithValue}.
	 *
	 * @param _copyWithValue The new value of the attribute.
	 */
	public void setCopyWithValue(boolean _copyWithValue) throws Exception { 
		if ( _copyWithValue == getCopyWithValue() ) return;
		preSet();
		copyWithValue = _copyWithValue;
		autoUpdate(); 
	}

	/**
	 * Assign a value to the attribute {@link ECUser#getTimeForTime timeForTime}.
	 *
	 * @param _timeForTime The new value of the attribute.
	 */
	public void setTimeForTime(boolean _timeForTime) throws Exception { 
		if ( _timeForTime == getTimeForTime() ) return;
		preSet();
		timeForTime = _timeForTime;
		autoUpdate(); 
	}

	/**
	 * Assign a value to the attribute {@link ECUser#getGivenName givenName}.
	 *
	 * @param _givenName The new value of the attribute.
	 */
	public void setGivenName(String _givenName) throws Exception { 
		if ( _givenName == null ) _givenName = "";
		if ( _givenName.equals(getGivenName()) ) return;
		preSet();
		givenName = _givenName;
		autoUpdate(); 
	}


	/**
	 * Set a RoleFor to this object.
	 */
	public void setRoleFor(ECRole object) throws Exception {
		transientRoleFor = object;
		preSet();
		if (object == null) {
			generalAccessor.setAttribute(this, "role", null);
		} else {
			((BusinessObject)object).assureStorage();
			generalAccessor.setAttribute(this, "role", generalAccessor.getObjectAttribute(object, "type"));
		}
		autoUpdate();
		addCachedRelationObject("RoleFor", object); 
	}
	
	/**
	 * Set a InGroup to this object.
	 */
	public void setInGroup(ECUserGroup object) throws Exception {
		transientInGroup = object;
		preSet();
		if (object == null) {
			generalAccessor.setAttribute(this, "fkUserGroup", null);
		} else {
			((BusinessObject)object).assureStorage();
			generalAccessor.setAttribute(this, "fkUserGroup", generalAccessor.getObjectAttribute(object, "objId"));
		}
		autoUpdate();
		addCachedRelationObject("InGroup", object); 
	}
	
	/**
	 * Add a collection of IsAuthorizedFor objects that must be owned by this object.
	 */
	public void addIsAuthorizedFor(Collection collection) throws Exception {
		Iterator it = collection.iterator();
		while(it.hasNext()) addIsAuthorizedFor((ECAuthorisation)it.next());
	}
	
	/**
	 * Add a IsAuthorizedFor object that must be owned by this object.
	 */
	public void addIsAuthorizedFor(ECAuthorisation object) throws Exception {
		if ( object != null ) {
			if ( !PersistenceMetaDataECAuthorisation.getInstance().isPersistable(object) ) throw new Exception("Tried to attach to a ECUser an ECAuthorisation that is not valid implementation class!!");
			if ( generalAccessor.getObjectAttribute(object, "columnvaluecode") != null ) throw new Exception("Tried to attach to a ECUser a ECAuthorisation that is allready owned (by a ECUser");
			assureStorage();		
			((BusinessObject)object).preSet();
			generalAccessor.setAttribute(object, "environment",getEnvironment());
			generalAccessor.setAttribute(object, "usrGrpid",getUsernumber());
			((BusinessObject_Impl)object).save();
			((BusinessObject_Impl)object).addCachedRelationObject("authorized", this);
		}
		clearCachedRelation("IsAuthorizedForCollection");
	}

	/**
	 * Add a collection of Contracts objects that must be owned by this object.
	 */
	public void addContracts(Collection collection) throws Exception {
		Iterator it = collection.iterator();
		while(it.hasNext()) addContracts((ECUserContract)it.next());
	}
	
	/**
	 * Add a Contracts object that must be owned by this object.
	 */
	public void addContracts(ECUserContract object) throws Exception {
		if ( object != null ) {
			if ( !PersistenceMetaDataECUserContract.getInstance().isPersistable(object) ) throw new Exception("Tried to attach to a ECUser an ECUserContract that is not valid implementation class!!");
			assureStorage();		
			((BusinessObject)object).preSet();
			generalAccessor.setAttribute(object, "environment",getEnvironment());
			generalAccessor.setAttribute(object, "usernumber",getUsernumber());
			((BusinessObject_Impl)object).save();
			((BusinessObject_Impl)object).addCachedRelationObject("ownedByECUserAsContracts", this);
		}
		clearCachedRelation("ContractsCollection");
	}

	/**
	 * Set the WorkflowFor object owned by this object; a previously owned one is deleted.
	 */
	public void setWorkflowFor(ECUserWorkflow object) throws Exception {
		ECUserWorkflow old = getWorkflowFor();
		if ( object == null && old == null || object != null && object.equals(old) ) return;
		if ( old != null ) {
			((BusinessObject_Impl)old).addCachedRelationObject("ownedByECUserAsWorkflowFor",null);			
			old.delete();
			clearCachedRelation("WorkflowFor");
		}
		if ( object != null ) {
			if ( !PersistenceMetaDataECUserWorkflow.getInstance().isPersistable(object) ) throw new Exception("Tried to attach to a ECUser an ECUserWorkflow that is not valid implementation class!!");
			assureStorage();		
			((BusinessObject)object).preSet();
			generalAccessor.setAttribute(object, "environment",getEnvironment());
			generalAccessor.setAttribute(object, "usernumber",getUsernumber());
			((BusinessObject_Impl)object).save();
			((BusinessObject_Impl)object).addCachedRelationObject("ownedByECUserAsWorkflowFor", this);
		}
		addCachedRelationObject("WorkflowFor", object);
	}

	/**
	 * Remove a collection of IsAuthorizedFor objects that must be owned by this object.
	 */
	public void removeIsAuthorizedFor(Collection collection) throws Exception {
		Iterator it = collection.iterator();
		while(it.hasNext()) removeIsAuthorizedFor((ECAuthorisation)it.next());
	}
	
	/**
	 * Remove an IsAuthorizedFor object that must be owned by this object.
	 */
	public void removeIsAuthorizedFor(ECAuthorisation object) throws Exception {
		if ( object != null ) {
			((BusinessObject)object).delete();
			clearCachedRelation("IsAuthorizedForCollection");
			((BusinessObject_Impl)object).clearCachedRelation("authorized");
		}
	}

	/**
	 * Remove a collection of Contracts objects that must be owned by this object.
	 */
	public void removeContracts(Collection collection) throws Exception {
		Iterator it = collection.iterator();
		while(it.hasNext()) removeContracts((ECUserContract)it.next());
	}
	
	/**
	 * Remove a Contracts object that must be owned by this object.
	 */
	public void removeContracts(ECUserContract object) throws Exception {
		if ( object != null ) {
			((BusinessObject)object).delete();
			clearCachedRelation("ContractsCollection");
			((BusinessObject_Impl)object).clearCachedRelation("ownedByECUserAsContracts");
		}
	}

	/**
	 * Remove an WorkflowFor object that must be owned by this object.
	 */
	public void removeWorkflowFor() throws Exception {
		ECUserWorkflow old = getWorkflowFor();
		if ( old != null ) {
			((BusinessObject_Impl)old).addCachedRelationObject("ownedByECUserAsWorkflowFor",null);			
			old.delete();
			addCachedRelationObject("WorkflowFor", null);
		}
	}

	/**
	 * Initialize instance variables.
	 */
	private void initializeTheImplementationClass() throws Exception {
		login = "";
		name = "";
		password = "";
		type = "U";
		usernumber = 0;
		environment = 0;
		activeTill = Date.valueOf("2039-12-31");
		role = null;
		copyWithValue = false;
		timeForTime = false;
		givenName = "";
	}

	protected void updateDBImage() throws Exception {
		if ( currentDBImage == null ) {
			currentDBImage = new DBImage();
		}
		currentDBImage.login = login;
		currentDBImage.name = name;
		currentDBImage.password = password;
		currentDBImage.type = type;
		currentDBImage.usernumber = usernumber;
		currentDBImage.environment = environment;
		currentDBImage.activeTill = activeTill;
		currentDBImage.fkUserGroup = fkUserGroup;
		currentDBImage.role = role;
		currentDBImage.copyWithValue = copyWithValue;
		currentDBImage.timeForTime = timeForTime;
		currentDBImage.givenName = givenName;
		updateTransactionImage();
	}

	private void autoUpdate() throws Exception {
		if ( underConstruction ) return;
		// A deleted object may never be modified
		if ( deleted ) throw new InvalidStateException("ECUser is deleted!");
		dirty = true;
		if ( !deferUpdate() && autoUpdate && !holdUpdate ) save();
	}

	public void assureStorage() throws Exception {
		if ( !stored && !updateDefered) {
			boolean pre = holdUpdate;
			holdUpdate = false;
			autoUpdate();
			holdUpdate = pre;
			return;
		}
	}

	/* (non-Javadoc)
	 *	@see nl.quarara.jsql.BusinessObject#delete()
	 */
	public void delete() throws Exception {
		if ( deleted ) return;
		if ( stored ) {
			// Only objects that are in this persistence layers DB can be removed thru this entity object.
		
			ConnectionProvider provider = getConnectionProvider();
			if ( !participatingInTransaction && provider instanceof AtomicDBTransaction ) {
				((AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction = true;
				updateDefered = false;
			}
			if (currentDBImage == null) updateDBImage();
			updateTransactionImage();
			ECUserPK key = new ECUserPK(); 
			key.setEnvironment(getEnvironment());
			key.setUsernumber(getUsernumber());
			((ECUserManager_Impl)ECUserManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
		}
		deleted = true;
	}

	/**
	 * Refresh the data in this entity object by fetching it from the database.
	 * The update method, loadData, is called.
	 */
	public void refreshData() throws Exception {
		save();
		
		relationalCache = null;
		ResultSet rs = null;
		try {
			rs = ((ECUserManager_Impl)ECUserManager_Impl.getInstance(dbd)).getResultSet((ECUserPK)getPrimaryKey());
			loadData(rs);
		}
		catch ( FinderException e) {
			throw new DeletedException("Deleted by other user");
		}
		finally {
			if ( rs != null ) {
				try {
					rs.close();
				}
				catch ( Exception e ) {
					Log.error(e.getMessage());
				}
			}
		}
	}

	/**
	 * Returns a hashcode based on the primary key.
	 */
	public int hashCode() {
		if ( hashCode == 0 ) {
			try {
				hashCode = new String("-952951516_"+dbd.getDBId()+environment+"_"+usernumber).hashCode();
			}
			catch ( Exception e ) {
				throw new RuntimeException(e.getMessage());
			}
		}
		return hashCode;
	}

	/**
	 * Returns a new data bean filled with the values of this entity object.
	 */
	public ECUserDataBean getDataBean() throws Exception {
		return getDataBean(null);
	}

	/**
	 * Returns a new data bean filled with the values of this entity object.
	 */
	public ECUserDataBean getECUserDataBean() throws Exception {
		return getDataBean(null);
	}

	/**
	 * Fills a data bean with the values of this entity object.
	 * A new data bean is instantiated if none is given.
	 */
	private ECUserDataBean getDataBean(ECUserDataBean bean) throws Exception {
		if ( bean == null ) bean = new ECUserDataBean();
		bean.setLogin(getLogin());
		bean.setName(getName());
		bean.setPassword(getPassword());
		bean.setType(getType());
		bean.setUsernumber(getUsernumber());
		bean.setEnvironment(getEnvironment());
		bean.setActiveTill(getActiveTill());
		bean.setRole(getRole());
		bean.setCopyWithValue(getCopyWithValue());
		bean.setTimeForTime(getTimeForTime());
		bean.setGivenName(getGivenName());
		return bean;
	}

	/**
	 * Returns true if a given object is equal to this object.
	 */
	public boolean equals(Object object) {
		try {
			if ( object == null || !(object instanceof ECUser_Impl) ) return false;
			ECUser_Impl bo = (ECUser_Impl)object;
			if ( bo.getEnvironment() != getEnvironment() ) return false;
			if ( bo.getUsernumber() != getUsernumber() ) return false;
			if (bo.getClass() != getClass()) return false; 
			if (bo.getDBId() != getDBId()) return false;
			return true;
		}
		catch ( Exception e ) {
			throw new RuntimeException(e.getMessage());
		}
	}


	/**
	 * Update the values of this entity object to the values obtained
	 * from a data bean.
	 */
	public void update(ECUserDataBean bean) throws Exception {
		set(bean);
	}

	/**
	 * Update the values of this entity object to the values obtained
	 * from a data bean.
	 */
	public void set(ECUserDataBean bean) throws Exception {
		preSet();
		boolean pre = holdUpdate;
		try {
			holdUpdate = true;
			setLogin(bean.getLogin());
			setName(bean.getName());
			setPassword(bean.getPassword());
			setType(bean.getType());
			setUsernumber(bean.getUsernumber());
			setEnvironment(bean.getEnvironment());
			setActiveTill(bean.getActiveTill());
			setRole(bean.getRole());
			setCopyWithValue(bean.getCopyWithValue());
			setTimeForTime(bean.getTimeForTime());
			setGivenName(bean.getGivenName());
		}
		catch ( Exception e ) {
			throw e;
		}
		finally {
			holdUpdate = pre;
		}
		autoUpdate();
	}		

	/**
	 * Save the state of this entity object in the database.
	 * If the record is new, an insert statement will be
	 * excecuted otherwise an update statement is used.
	 */
	public void save() throws Exception {
		if ( deleted ) throw new InvalidStateException(-1, "ECUser is deleted!");
		if ( !stored ) insert();
		else if ( dirty ) update();
		updateDefered = false;
	}

	/**
	 * Update this entity object in the database.
	 * Not to be called directly by apllicationprogramm.
	 */
	private void update() throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		DBConnection dbc;
		if ( provider instanceof AtomicDBTransaction ) {
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		}
		else {
			dbc = provider.getConnection();
		}
		DBImage image = currentDBImage;
		StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECUser.save");
		key.append((image.fkUserGroup==null?"0":"1"));
		key.append((image.role==null?"0":"1"));
		try {
			PreparedStatement prep = dbc.getPreparedStatement(key.toString());
			if ( prep == null ) prep = dbc.getPreparedStatement(key.toString(),
				" UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " +
				pmd.getFieldName("login",provider) + " = ? , " + 
				pmd.getFieldName("name",provider) + " = ? , " + 
				pmd.getFieldName("password",provider) + " = ? , " + 
				pmd.getFieldName("type",provider) + " = ? , " + 
				pmd.getFieldName("usernumber",provider) + " = ? , " + 
				pmd.getFieldName("environment",provider) + " = ? , " + 
				pmd.getFieldName("activeTill",provider) + " = ? , " + 
				pmd.getFieldName("fkUserGroup",provider) + " = ? , " + 
				pmd.getFieldName("role",provider) + " = ? , " + 
				pmd.getFieldName("copyWithValue",provider) + " = ? , " + 
				pmd.getFieldName("timeForTime",provider) + " = ? , " + 
				pmd.getFieldName("givenName",provider) + " = ?  WHERE " +
				pmd.getFieldName("login",provider) + " = ?  AND  " +
				pmd.getFieldName("name",provider) + " = ?  AND  " +
				pmd.getFieldName("password",provider) + " = ?  AND  " +
				pmd.getFieldName("type",provider) + " = ?  AND  " +
				pmd.getFieldName("usernumber",provider) + " = ?  AND  " +
				pmd.getFieldName("environment",provider) + " = ?  AND  " +
				pmd.getFieldName("activeTill",provider) + " = ?  AND  " +
				pmd.getFieldName("fkUserGroup",provider) + (image.fkUserGroup==null?" IS NULL":" = ?") + " AND  " +
				pmd.getFieldName("role",provider) + (image.role==null?" IS NULL":" = ? ") + " AND  " +
				pmd.getFieldName("copyWithValue",provider) + " = ?  AND  " +
				pmd.getFieldName("timeForTime",provider) + " = ?  AND  " +
				pmd.getFieldName("givenName",provider) + " = ? ");
			int n, parmIndex = 1;
			prep.setObject(parmIndex++, login, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, name, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, password, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, type, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(usernumber), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(environment), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, activeTill, mapping.getJDBCTypeFor("Date"));
			if ( fkUserGroup == null ) prep.setNull( parmIndex++, mapping.getJDBCTypeFor("Long"));
			else prep.setObject(parmIndex++, fkUserGroup, mapping.getJDBCTypeFor("Long"));
			prep.setObject(parmIndex++, role, mapping.getJDBCTypeFor("Integer"));
			prep.setObject(parmIndex++, new Boolean(copyWithValue), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Boolean(timeForTime), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, givenName, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.login, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.name, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.password, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.type, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(image.usernumber), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(image.environment), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, image.activeTill, mapping.getJDBCTypeFor("Date"));
			if ( image.fkUserGroup != null ) prep.setObject(parmIndex++, image.fkUserGroup, mapping.getJDBCTypeFor("Long"));
			if ( image.role != null ) prep.setObject(parmIndex++, image.role, mapping.getJDBCTypeFor("Integer"));
			prep.setObject(parmIndex++, new Boolean(image.copyWithValue), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Boolean(image.timeForTime), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, image.givenName, mapping.getJDBCTypeFor("String"));
			n = prep.executeUpdate();
			if ( n == 0 ) {
				rollback(true);
				throw new UpdateException("ECUser modified by other user!",this);
			}
			updateDBImage();
			dirty = false;
			stored = true;
			if ( provider instanceof AtomicDBTransaction && !participatingInTransaction ) {
				((AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction = true;
			}
		}
		catch ( Exception e ) {
			if ( !(e instanceof JSQLException) ) Log.error(e.getMessage());
			throw e;
		}
		finally {
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Insert this entity object as a separate record into the database.
	 * Not to be called directly by application program.
	 */
	private void insert() throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		DBConnection dbc;
		if ( provider instanceof AtomicDBTransaction ) {
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		}
		else {
			dbc = provider.getConnection();
		}
		stored = true; // prevents the loop of an autoUpdate == true and save invoke in autoUpdate
		try {
			PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECUser.insert");
			if ( prep == null ) prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECUser.insert", 
			"INSERT INTO " + 
			provider.getPrefix() + pmd.getTableName(provider) + " ( " +
			pmd.getFieldName("login",provider) + ", " +
			pmd.getFieldName("name",provider) + ", " +
			pmd.getFieldName("password",provider) + ", " +
			pmd.getFieldName("type",provider) + ", " +
			pmd.getFieldName("usernumber",provider) + ", " +
			pmd.getFieldName("environment",provider) + ", " +
			pmd.getFieldName("activeTill",provider) + ", " +
			pmd.getFieldName("fkUserGroup",provider) + ", " +
			pmd.getFieldName("role",provider) + ", " +
			pmd.getFieldName("copyWithValue",provider) + ", " +
			pmd.getFieldName("timeForTime",provider) + ", " +
			pmd.getFieldName("givenName",provider) + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");
			prep.setObject(1, login, mapping.getJDBCTypeFor("String"));
			prep.setObject(2, name, mapping.getJDBCTypeFor("String"));
			prep.setObject(3, password, mapping.getJDBCTypeFor("String"));
			prep.setObject(4, type, mapping.getJDBCTypeFor("String"));
			prep.setObject(5, new Integer(usernumber), mapping.getJDBCTypeFor("int"));
			prep.setObject(6, new Integer(environment), mapping.getJDBCTypeFor("int"));
			prep.setObject(7, activeTill, mapping.getJDBCTypeFor("Date"));
			if ( fkUserGroup == null ) prep.setNull( 8, mapping.getJDBCTypeFor("Long"));
			else prep.setObject(8, fkUserGroup, mapping.getJDBCTypeFor("Long"));
			prep.setObject(9, role, mapping.getJDBCTypeFor("Integer"));
			prep.setObject(10, new Boolean(copyWithValue), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(11, new Boolean(timeForTime), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(12, givenName, mapping.getJDBCTypeFor("String"));
			prep.executeUpdate();
			stored = false;
			updateDBImage();
			stored = true;
			dirty = false;
			DBPersistenceManager.cache(this);
			if ( provider instanceof AtomicDBTransaction && !participatingInTransaction ) {
				((AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction = true;
			}
		}
		catch ( CreateException e ) {
			stored = false;
			throw e;
		}
		catch ( Exception e ) {
			// In case of any db failure the insert has to be reset!!
			stored = false;
			Log.error(e.getMessage());
			throw e;
		}
		finally {
			provider.returnConnection(dbc);
		}
	}
	/**
	 * Taking actions to be performed before changing the entity.
	 * This method is called implicitly by the set<i>attribute</i>
	 * method of the entity.
	 */
	public void preSet() throws Exception {
		if ( underConstruction ) return;
		validateProvider();
		// if a before image of an objects row is not yet created, it can be created now.
		if ( currentDBImage == null && stored ) updateDBImage();
		dirty = true;
	}
	
	/**
	 * Validate that a active persistence provider exist.
	 */	
	private void validateProvider() throws Exception {
		// Only in case of an active persistence context objects may be created or modified.	
		ConnectionProvider provider = getConnectionProvider();
		if ( provider instanceof AtomicDBTransaction && !((AtomicDBTransaction)provider).isActive() ) throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
	}
	
	/**
	 * Create the rollback image if it does not exist yet.
	 */
	protected void updateTransactionImage() throws Exception {
		updateTransactionImage(false);
	}
	
	/**
	 * Update the rollback image when in transaction context.
	 */
	protected void updateTransactionImage(boolean forse) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		if ( (transactionImage == null || forse) && provider instanceof AtomicDBTransaction ) {
			if ( transactionImage == null ) {
				transactionImage = new TransactionImage();
			}
			if ( transactionImage.dbImage == null ) {
				transactionImage.dbImage = new DBImage(); 
			}
			transactionImage.dbImage.login = currentDBImage.login;
			transactionImage.dbImage.name = currentDBImage.name;
			transactionImage.dbImage.password = currentDBImage.password;
			transactionImage.dbImage.type = currentDBImage.type;
			transactionImage.dbImage.usernumber = currentDBImage.usernumber;
			transactionImage.dbImage.environment = currentDBImage.environment;
			transactionImage.dbImage.activeTill = currentDBImage.activeTill;
			transactionImage.dbImage.fkUserGroup = currentDBImage.fkUserGroup;
			transactionImage.dbImage.role = currentDBImage.role;
			transactionImage.dbImage.copyWithValue = currentDBImage.copyWithValue;
			transactionImage.dbImage.timeForTime = currentDBImage.timeForTime;
			transactionImage.dbImage.givenName = currentDBImage.givenName;
			transactionImage.stored = stored;
			transactionImage.deleted = deleted;
		}
	}
	/**
	 * Rolls back the state of the BusinessObject to the state it had
	 * when an active transaction context started.
	 */
	public void rollback(boolean includeBOFields) throws Exception {
		// reset the cached relational data.
		if ( relationalCache != null ) relationalCache.clear();
		updateDefered = false;
		if ( transactionImage == null ) return;
		currentDBImage.login = transactionImage.dbImage.login;
		currentDBImage.name = transactionImage.dbImage.name;
		currentDBImage.password = transactionImage.dbImage.password;
		currentDBImage.type = transactionImage.dbImage.type;
		currentDBImage.usernumber = transactionImage.dbImage.usernumber;
		currentDBImage.environment = transactionImage.dbImage.environment;
		currentDBImage.activeTill = transactionImage.dbImage.activeTill;
		currentDBImage.fkUserGroup = transactionImage.dbImage.fkUserGroup;
		currentDBImage.role = transactionImage.dbImage.role;
		currentDBImage.copyWithValue = transactionImage.dbImage.copyWithValue;
		currentDBImage.timeForTime = transactionImage.dbImage.timeForTime;
		currentDBImage.givenName = transactionImage.dbImage.givenName;
		if ( includeBOFields ) {
			login = transactionImage.dbImage.login;
			name = transactionImage.dbImage.name;
			password = transactionImage.dbImage.password;
			type = transactionImage.dbImage.type;
			usernumber = transactionImage.dbImage.usernumber;
			environment = transactionImage.dbImage.environment;
			activeTill = transactionImage.dbImage.activeTill;
			fkUserGroup = transactionImage.dbImage.fkUserGroup;
			role = transactionImage.dbImage.role;
			copyWithValue = transactionImage.dbImage.copyWithValue;
			timeForTime = transactionImage.dbImage.timeForTime;
			givenName = transactionImage.dbImage.givenName;
		}
		stored = transactionImage.stored;
		deleted = transactionImage.deleted;
		participatingInTransaction = false;
		// Now if this object was not stored at the start of the transaction context
		// it has to be removed from the persistence layer!!
		if ( !stored ) DBPersistenceManager.removeFromCache(this);
	}

	/**
	 * Creates a new state after commiting
	 * the current transaction.
	 */
	public void commit() throws Exception {
		// Removal from cache is now triggered.
		if ( deleted ) DBPersistenceManager.removeFromCache(this);
		// A new rollback image must now be saved for future use.
		else updateTransactionImage(true);
		participatingInTransaction = false;
		updateDefered = false;
	}
	/**
	 * Returns the PersistenceMetaData object attached to the implementation.
	 */
	public PersistenceMetaData getPersistenceMetaData() {
		return pmd;
	}

	/**
	 * Returns true if this business object is deleted.
	 * @return deleted.
	 */
	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * Return the DataBaseId
	 */
	public int getDBId() {
		return dbd.getDBId();
	}
   
	/**
	 * Return the DBData object that was used to instantiate
	 * this object.
	 */
	public DBData getDBData() {
		return dbd;
	}

	protected boolean deferUpdate() throws Exception {
		if ( !deferUpdates ) return false;
		if ( !updateDefered ) {
			ConnectionProvider provider = getConnectionProvider();
			if ( provider instanceof AtomicDBTransaction ) {
				((AtomicDBTransaction)provider).setDeferedForUpdate(this);
				updateDefered = true;
			}
		}
		return updateDefered;
	}

	protected boolean isCachedRelation(String relation) {
		return relationalCache == null?false:relationalCache.containsKey(relation);
	}

	public Object addCachedRelationObject(String relation, Object object) {
		if ( !cacheRelations ) return object;
		if ( relationalCache == null ) relationalCache = new HashMap();
		if ( object instanceof ArrayListImpl ) ((ArrayListImpl)object).fixate();
		relationalCache.put(relation,object);
		return object;
	}

	protected Object getCachedRelationObject(String relation) {
		if ( relationalCache == null ) return null;
		Object o = relationalCache.get(relation);
		if ( o instanceof BusinessObject_Impl ) return ((BusinessObject_Impl)o).isDeleted()?null:o;
		else if ( o instanceof ArrayListImpl ) {
			ArrayList list = ((ArrayListImpl)o).getBaseCopy();
			for ( int x=0;x<list.size();x++) {
				if ( ((BusinessObject_Impl)list.get(x)).isDeleted() ) list.remove(x--);
			}
			return list;
		}
		else return o;
	}

	public void clearCachedRelation(String relation) {
		if (relationalCache != null) relationalCache.remove(relation);
	}

	private static final class DBImage implements Serializable {
		private String login;
		private String name;
		private String password;
		private String type;
		private int usernumber;
		private int environment;
		private Date activeTill;
		private Long fkUserGroup;
		private Integer role;
		private boolean copyWithValue;
		private boolean timeForTime;
		private String givenName;
	}
	
	private static final class TransactionImage implements Serializable {
		private DBImage dbImage;
		boolean stored;
		boolean deleted;
	}
}
