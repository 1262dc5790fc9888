/*
 * Persistence operations for workflow settings, keyed by user number and environment through
 * ECUserWorkflowPK. They create settings from key values or a bean, find-or-create, find or remove
 * by key, run bulk update and delete from clause strings, and return query results as objects,
 * collections or DOM XML.
 */
package nl.quarara.timeconnect.db;

public interface ECUserWorkflowManager extends nl.quarara.vegas.persistence.Manager {


	ECUserWorkflow create				(int usernumber, int environment) throws Exception;
	ECUserWorkflow create				(ECUserWorkflowDataBean databeanparameter) throws Exception;
	ECUserWorkflow findOrCreate			(ECUserWorkflowPK primarykey) throws Exception;
	int generalUpdate					(java.lang.String setClause, java.lang.String whereClause) throws Exception;
	int generalDelete					(java.lang.String whereClause) throws Exception;
	void add							(ECUserWorkflowDataBean databeanparameter) throws Exception;
	ECUserWorkflow findByPrimaryKey		(ECUserWorkflowPK primarykey) throws Exception;
	void removeByPrimaryKey				(ECUserWorkflowPK primarykey) throws Exception;
	ECUserWorkflow getFirstObject		(nl.quarara.jsql.Query query) throws Exception;
	java.util.Collection getCollection	(nl.quarara.jsql.Query query) throws Exception;
	org.w3c.dom.Document getDocument	(nl.quarara.jsql.Query query) throws Exception;
	org.w3c.dom.DocumentFragment getDocumentFragment	(nl.quarara.jsql.Query query) throws Exception;
	java.util.ArrayList getDocumentFragmentArrayList	(nl.quarara.jsql.Query query) throws Exception;
}
