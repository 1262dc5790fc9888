/*
 * Persistence operations for users, keyed by user number and environment. They create a user from
 * key values or a data bean, find-or-create, find or remove by ECUserPK, run bulk update and
 * delete from clause strings, and return query results as objects, collections or DOM XML. Of the
 * managers here, only this one declares getKeyMax.
 */
package nl.quarara.timeconnect.db;

public interface ECUserManager extends nl.quarara.vegas.persistence.Manager {


	ECUser create						(int usernumber, int environment) throws Exception;
	ECUser create						(ECUserDataBean databeanparameter) throws Exception;
	ECUser findOrCreate					(ECUserPK primarykey) throws Exception;
	int generalUpdate					(java.lang.String setClause, java.lang.String whereClause) throws Exception;
	int generalDelete					(java.lang.String whereClause) throws Exception;
	void add							(ECUserDataBean databeanparameter) throws Exception;
	ECUser findByPrimaryKey				(ECUserPK primarykey) throws Exception;
	void removeByPrimaryKey				(ECUserPK primarykey) throws Exception;
	int getKeyMax						() throws Exception;
	ECUser getFirstObject				(nl.quarara.jsql.Query query) throws Exception;
	java.util.Collection getCollection	(nl.quarara.jsql.Query query) throws Exception;
	org.w3c.dom.Document getDocument	(nl.quarara.jsql.Query query) throws Exception;
	org.w3c.dom.DocumentFragment getDocumentFragment	(nl.quarara.jsql.Query query) throws Exception;
	java.util.ArrayList getDocumentFragmentArrayList	(nl.quarara.jsql.Query query) throws Exception;
}
