/*
 * Persistence operations for contract records, on top of the Manager interface. They create a
 * record from the three key values or from a data bean, find or remove one by ECUserContractPK,
 * find-or-create, run bulk update and delete from raw clause strings, and return query results as
 * one object, a collection or DOM XML. Every method is declared to throw Exception.
 */
package nl.quarara.timeconnect.db;

public interface ECUserContractManager extends nl.quarara.vegas.persistence.Manager {


	ECUserContract create				(int usernumber, int environment, java.util.Date date) throws Exception;
	ECUserContract create				(ECUserContractDataBean databeanparameter) throws Exception;
	ECUserContract findOrCreate			(ECUserContractPK primarykey) throws Exception;
	int generalUpdate					(java.lang.String setClause, java.lang.String whereClause) throws Exception;
	int generalDelete					(java.lang.String whereClause) throws Exception;
	void add							(ECUserContractDataBean databeanparameter) throws Exception;
	ECUserContract findByPrimaryKey		(ECUserContractPK primarykey) throws Exception;
	void removeByPrimaryKey				(ECUserContractPK primarykey) throws Exception;
	ECUserContract getFirstObject		(nl.quarara.jsql.Query query) throws Exception;
	java.util.Collection getCollection	(nl.quarara.jsql.Query query) throws Exception;
	org.w3c.dom.Document getDocument	(nl.quarara.jsql.Query query) throws Exception;
	org.w3c.dom.DocumentFragment getDocumentFragment	(nl.quarara.jsql.Query query) throws Exception;
	java.util.ArrayList getDocumentFragmentArrayList	(nl.quarara.jsql.Query query) throws Exception;
}
