/*
 * Declares a stored user with login and name fields, the role and user group it belongs to, and a
 * single workflow. It also has collections of authorisations and contracts, plus read-only views
 * of the transactions, work-flow logs, replacers and absences that point at the user. Each to-many
 * relation is read through a Query in five result forms, and authorisations and contracts can also
 * be added or removed one at a time or as a Collection. Field values move together through
 * ECUserDataBean via getDataBean and update, and every method may throw Exception.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.Query;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * User is involved in the activity to work with business
 * objects. The authorisation per user is necessary because a user
 * has to know what actions he/she can execute for a certain
 * activity.
 */
public interface ECUser extends BusinessObject {
	/**
	 * USERNUMBER and ENVIRONMENT name the two numbers that have getters but no setters here.
	 * ECUserContract repeats the same pair.
	 */
	public static final String USERNUMBER							= "usernumber";
	public static final String USERS								= "users";
	/**
	 * Names of relations in which other records point at this user. The three work-flow log names
	 * differ only in which column refers to the user: ByManager, ByReplace1Manager or
	 * ByReplace2Manager.
	 */
	public static final String EC_TRANSACTIONS_REFERENCING_EC_USER_AS_EC_USER = "eCTransactionsReferencingECUserAsECUser";
	public static final String EC_WORK_FLOW_LOGS_REFERENCING_EC_USER_AS_BY_MANAGER = "eCWorkFlowLogsReferencingECUserAsByManager";
	public static final String EC_WORK_FLOW_LOGS_REFERENCING_EC_USER_AS_BY_REPLACE1_MANAGER = "eCWorkFlowLogsReferencingECUserAsByReplace1Manager";
	public static final String EC_WORK_FLOW_LOGS_REFERENCING_EC_USER_AS_BY_REPLACE2_MANAGER = "eCWorkFlowLogsReferencingECUserAsByReplace2Manager";
	public static final String EC_WORKFLOW_REPLACERS_REFERENCING_EC_USER_AS_MANAGER = "eCWorkflowReplacersReferencingECUserAsManager";
	public static final String EC_WORKFLOW_ABSENTS_REFERENCING_EC_USER_AS_MANAGER = "eCWorkflowAbsentsReferencingECUserAsManager";
	public static final String ENVIRONMENT						= "environment";
	/**
	 * Property names spelled like the accessors that use them, such as ROLE_FOR for getRoleFor and
	 * IS_AUTHORIZED_FOR for the getIsAuthorizedFor methods.
	 */
	public static final String GIVEN_NAME						= "givenName";
	public static final String ROLE_FOR							= "roleFor";
	public static final String IN_GROUP							= "inGroup";
	public static final String IS_AUTHORIZED_FOR				= "isAuthorizedFor";
	public static final String NAME								= "name";
	public static final String TIME_FOR_TIME					= "timeForTime";
	public static final String CONTRACTS						= "contracts";
	public static final String TYPE								= "type";
	public static final String LOGIN							= "login";
	public static final String PASSWORD							= "password";
	public static final String WORKFLOW_FOR						= "workflowFor";
	public static final String ROLE								= "role";
	public static final String ACTIVE_TILL						= "activeTill";
	public static final String COPY_WITH_VALUE					= "copyWithValue";
	/**
	 * FK_USER_GROUP matches getFkUserGroup, which gives the group link as a Long alongside the
	 * ECUserGroup object from getInGroup.
	 */
	public static final String FK_USER_GROUP					= "fkUserGroup";
	
	/**
	 * Plain field getters. usernumber and environment have no setter on this interface.
	 */
	public String 		getLogin()					throws Exception;
	public String 		getName()					throws Exception;
	public String		getPassword()				throws Exception;
	public String		getType()					throws Exception;
	public int			getUsernumber()				throws Exception;
	public int			getEnvironment()			throws Exception;
	public Date			getActiveTill()				throws Exception;
	/**
	 * The role is an Integer, so it may be null, and it has no setter. The only role setter here
	 * is setRoleFor, which takes the ECRole object that getRoleFor returns.
	 */
	public Integer		getRole()					throws Exception;
	public boolean 		getCopyWithValue()			throws Exception;
	public boolean 		getTimeForTime()			throws Exception;
	public String		getGivenName()				throws Exception;

	/**
	 * getRoleFor and getInGroup each return one related object and each has a setter below, unlike
	 * the Query-based to-many relations.
	 */
	public ECRole		getRoleFor()				throws Exception;

	public ECUserGroup getInGroup()					throws Exception;

	
	/**
	 * Authorisations of this user. One Query gives a typed object, a Collection, a DOM Document, a
	 * DocumentFragment or an ArrayList.
	 */
	public ECAuthorisation getIsAuthorizedForObject(Query query) throws Exception;
	public Collection getIsAuthorizedForCollection(Query query) throws Exception;
	public Document getIsAuthorizedForDocument(Query query) throws Exception;
	public DocumentFragment getIsAuthorizedForDocumentFragment(Query query) throws Exception;
	public ArrayList getIsAuthorizedForDocumentFragmentArrayList(Query query) throws Exception;
	
	/**
	 * Contracts of this user. Each ECUserContract points back here through
	 * getOwnedByECUserAsContracts.
	 */
	public ECUserContract getContractsObject(Query query) throws Exception;
	public Collection getContractsCollection(Query query) throws Exception;
	public Document getContractsDocument(Query query) throws Exception;
	public DocumentFragment getContractsDocumentFragment(Query query) throws Exception;
	public ArrayList getContractsDocumentFragmentArrayList(Query query) throws Exception;
	
	/**
	 * The only single relation that can be cleared: setWorkflowFor replaces it and
	 * removeWorkflowFor drops it.
	 */
	public ECUserWorkflow getWorkflowFor()				throws Exception;

	public BusinessObject ownedByBusinessObject() throws Exception;

	/**
	 * The read-only side of relations held by other records. This interface has no add or remove
	 * methods for transactions, work-flow logs, replacers or absences.
	 */
	public ECTransaction getECTransactionsReferencingECUserAsECUserObject(Query query) throws Exception;
	public Collection getECTransactionsReferencingECUserAsECUserCollection(Query query) throws Exception;
	public Document getECTransactionsReferencingECUserAsECUserDocument(Query query) throws Exception;
	public DocumentFragment getECTransactionsReferencingECUserAsECUserDocumentFragment(Query query) throws Exception;
	public ArrayList getECTransactionsReferencingECUserAsECUserDocumentFragmentArrayList(Query query) throws Exception;
	
	/**
	 * Work-flow logs in which this user is the manager. The next two groups select the logs that
	 * name the user as Replace1 or Replace2 manager.
	 */
	public ECWorkFlowLog getECWorkFlowLogsReferencingECUserAsByManagerObject(Query query) throws Exception;
	public Collection getECWorkFlowLogsReferencingECUserAsByManagerCollection(Query query) throws Exception;
	public Document getECWorkFlowLogsReferencingECUserAsByManagerDocument(Query query) throws Exception;
	public DocumentFragment getECWorkFlowLogsReferencingECUserAsByManagerDocumentFragment(Query query) throws Exception;
	public ArrayList getECWorkFlowLogsReferencingECUserAsByManagerDocumentFragmentArrayList(Query query) throws Exception;
	
	public ECWorkFlowLog getECWorkFlowLogsReferencingECUserAsByReplace1ManagerObject(Query query) throws Exception;
	public Collection getECWorkFlowLogsReferencingECUserAsByReplace1ManagerCollection(Query query) throws Exception;
	public Document getECWorkFlowLogsReferencingECUserAsByReplace1ManagerDocument(Query query) throws Exception;
	public DocumentFragment getECWorkFlowLogsReferencingECUserAsByReplace1ManagerDocumentFragment(Query query) throws Exception;
	public ArrayList getECWorkFlowLogsReferencingECUserAsByReplace1ManagerDocumentFragmentArrayList(Query query) throws Exception;
	
	public ECWorkFlowLog getECWorkFlowLogsReferencingECUserAsByReplace2ManagerObject(Query query) throws Exception;
	public Collection getECWorkFlowLogsReferencingECUserAsByReplace2ManagerCollection(Query query) throws Exception;
	public Document getECWorkFlowLogsReferencingECUserAsByReplace2ManagerDocument(Query query) throws Exception;
	public DocumentFragment getECWorkFlowLogsReferencingECUserAsByReplace2ManagerDocumentFragment(Query query) throws Exception;
	public ArrayList getECWorkFlowLogsReferencingECUserAsByReplace2ManagerDocumentFragmentArrayList(Query query) throws Exception;
	
	/**
	 * Replacer and absence records that name this user as manager, each offered in the same five
	 * result forms.
	 */
	public ECWorkflowReplacer getECWorkflowReplacersReferencingECUserAsManagerObject(Query query) throws Exception;
	public Collection getECWorkflowReplacersReferencingECUserAsManagerCollection(Query query) throws Exception;
	public Document getECWorkflowReplacersReferencingECUserAsManagerDocument(Query query) throws Exception;
	public DocumentFragment getECWorkflowReplacersReferencingECUserAsManagerDocumentFragment(Query query) throws Exception;
	public ArrayList getECWorkflowReplacersReferencingECUserAsManagerDocumentFragmentArrayList(Query query) throws Exception;
	
	public ECWorkflowAbsent getECWorkflowAbsentsReferencingECUserAsManagerObject(Query query) throws Exception;
	public Collection getECWorkflowAbsentsReferencingECUserAsManagerCollection(Query query) throws Exception;
	public Document getECWorkflowAbsentsReferencingECUserAsManagerDocument(Query query) throws Exception;
	public DocumentFragment getECWorkflowAbsentsReferencingECUserAsManagerDocumentFragment(Query query) throws Exception;
	public ArrayList getECWorkflowAbsentsReferencingECUserAsManagerDocumentFragmentArrayList(Query query) throws Exception;
	


	public Collection referencedByBusinessObjects() throws Exception;

	/**
	 * Setters for the plain fields. None exists for usernumber, environment, role or fkUserGroup.
	 */
	public void setLogin(String _login) 						throws Exception;
	public void setName(String _name) 							throws Exception;
	public void setPassword(String _password) 					throws Exception;
	public void setType(String _type) 							throws Exception;
	public void setActiveTill(Date _activeTill) 				throws Exception;
	public void setCopyWithValue(boolean _copyWithValue)		throws Exception;
	public void setTimeForTime(boolean _timeForTime)			throws Exception;
	public void setGivenName(String _givenName)					throws Exception;

	/**
	 * Relation setters take the related object itself, not its number.
	 */
	public void setRoleFor(ECRole or)	throws Exception;

	

	public void setInGroup(ECUserGroup ogc) throws Exception;

	public void setWorkflowFor(ECUserWorkflow workflow) throws Exception;

	
	/**
	 * addIsAuthorizedFor(collection)
	 * add a collection to the array within the user instance
	 * @param an instance of the collection class
	 * @exception Exception
	 */
	public void addIsAuthorizedFor(Collection c)					throws Exception;
	/**
	 * addIsAuthorizedFor(authorisations)
	 * add a authorisation to the array within the user instance
	 * @param an instance of authorisation
	 * @exception Exception
	 */
	public void addIsAuthorizedFor(ECAuthorisation obj)			throws Exception;
	/**
	 * addContracts(collection)
	 * add a collection to the array within the user instance
	 * @param an instance of the collection class
	 * @exception Exception
	 */
	public void addContracts(Collection c)							throws Exception;
	/**
	 * addContracts(contract)
	 * add a contract to the array within the user instance
	 * @param an instance of userContract
	 * @exception Exception
	 */
	public void addContracts(ECUserContract obj)					throws Exception;

	/**
	 * The removals mirror the add methods and take either one object or a Collection.
	 */
	public void removeIsAuthorizedFor(Collection c)				throws Exception;
	public void removeIsAuthorizedFor(ECAuthorisation obj)		throws Exception;
	public void removeContracts(Collection c)					throws Exception;
	public void removeContracts(ECUserContract obj)				throws Exception;
	public void removeWorkflowFor()	throws Exception;

	/**
	 * Both getters are declared to return ECUserDataBean, the type that update accepts.
	 */
	public ECUserDataBean getDataBean() throws Exception;
	public ECUserDataBean getECUserDataBean() throws Exception;

	public void delete() throws Exception;
	public void update(ECUserDataBean dataBean) throws Exception;



	/**
	 * A boxed Long, so the value may be null, unlike the primitive numbers above.
	 */
	public Long getFkUserGroup()					throws Exception;


 }
