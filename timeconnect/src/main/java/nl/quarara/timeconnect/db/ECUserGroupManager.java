/*
 * Persistence operations for user groups, on top of the Manager interface. Groups are keyed by a
 * single long: create() takes no key, findByPrimaryKey accepts both a boxed Long and a primitive
 * long, and removeByPrimaryKey takes only the primitive. Queries return a first object, a
 * collection or DOM XML, and bulk update and delete take raw clause strings.
 */
package nl.quarara.timeconnect.db;

public interface ECUserGroupManager extends nl.quarara.vegas.persistence.Manager {


	ECUserGroup create					() throws Exception;
	ECUserGroup create					(ECUserGroupDataBean databeanparameter) throws Exception;
	int generalUpdate					(java.lang.String setClause, java.lang.String whereClause) throws Exception;
	int generalDelete					(java.lang.String whereClause) throws Exception;
	void add							(ECUserGroupDataBean databeanparameter) throws Exception;
	ECUserGroup findByPrimaryKey		(java.lang.Long primarykey) throws Exception;
	ECUserGroup findByPrimaryKey		(long primarykey) throws Exception;
	void removeByPrimaryKey				(long primarykey) throws Exception;
	ECUserGroup getFirstObject			(nl.quarara.jsql.Query query) throws Exception;
	java.util.Collection getCollection	(nl.quarara.jsql.Query query) throws Exception;
	org.w3c.dom.Document getDocument	(nl.quarara.jsql.Query query) throws Exception;
	org.w3c.dom.DocumentFragment getDocumentFragment	(nl.quarara.jsql.Query query) throws Exception;
	java.util.ArrayList getDocumentFragmentArrayList	(nl.quarara.jsql.Query query) throws Exception;
}
