/*
 * Business-object interface for a user group with a long objId, a description, a user number and
 * an environment. The string constants name its properties, including the reverse relation
 * eCUsersReferencingECUserGroupAsInGroup. That relation is read through five query methods that
 * return a single ECUser, a collection, a DOM Document, a DocumentFragment or a list of fragments.
 * objId has a getter but no setter, unlike the other three fields. getDataBean and update exchange
 * state through ECUserGroupDataBean, and every method is declared to throw Exception.
 */
package nl.quarara.timeconnect.db;

public interface ECUserGroup extends nl.quarara.jsql.BusinessObject
{


	public static final String DESCRIPTION = "description";
	public static final String EC_USERS_REFERENCING_EC_USER_GROUP_AS_IN_GROUP = "eCUsersReferencingECUserGroupAsInGroup";
	public static final String ENVIRONMENT = "environment";
	public static final String OBJ_ID = "objId";
	public static final String USERNUMBER = "usernumber";


	long getObjId() throws Exception;
	java.lang.String getDescription() throws Exception;
	int getUsernumber() throws Exception;
	int getEnvironment() throws Exception;
	nl.quarara.timeconnect.db.ECUser getECUsersReferencingECUserGroupAsInGroupObject(nl.quarara.jsql.Query query) throws Exception;
	java.util.Collection getECUsersReferencingECUserGroupAsInGroupCollection(nl.quarara.jsql.Query query) throws Exception;
	org.w3c.dom.Document getECUsersReferencingECUserGroupAsInGroupDocument(nl.quarara.jsql.Query query) throws Exception;
	org.w3c.dom.DocumentFragment getECUsersReferencingECUserGroupAsInGroupDocumentFragment(nl.quarara.jsql.Query query) throws Exception;
	java.util.ArrayList getECUsersReferencingECUserGroupAsInGroupDocumentFragmentArrayList(nl.quarara.jsql.Query query) throws Exception;
	java.util.Collection referencedByBusinessObjects() throws Exception;
	void setDescription(java.lang.String description) throws Exception;
	void setUsernumber(int usernumber) throws Exception;
	void setEnvironment(int environment) throws Exception;
	nl.quarara.timeconnect.db.ECUserGroupDataBean getDataBean() throws Exception;
	nl.quarara.timeconnect.db.ECUserGroupDataBean getECUserGroupDataBean() throws Exception;
	void delete() throws Exception;
	void update(ECUserGroupDataBean databeanparameter) throws Exception;
}
