/*
 * Declares the persistence operations for workflow log records on top of Manager: create, find,
 * remove, and bulk update or delete. It also has query reads that return the first match, a
 * Collection, or DOM XML forms.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

public interface ECWorkFlowLogManager extends Manager {
	/**
	 * The eight arguments are the ECWorkFlowLogPK fields, so the other data-bean values cannot be
	 * passed through this overload.
	 */
	ECWorkFlowLog create(java.util.Date whenDate, java.sql.Time whenTime, long route, int step, int normalManagerUsername, int normalManagerEnvironment, String transactionType, String periodType)
			throws Exception;

	ECWorkFlowLog create(ECWorkFlowLogDataBean dataBean) throws Exception;

	ECWorkFlowLog findOrCreate(ECWorkFlowLogPK primaryKey) throws Exception;

	int generalUpdate(String setClause, String whereClause) throws Exception;

	int generalDelete(String whereClause) throws Exception;

	void add(ECWorkFlowLogDataBean dataBean) throws Exception;

	ECWorkFlowLog findByPrimaryKey(ECWorkFlowLogPK primaryKey) throws Exception;

	void removeByPrimaryKey(ECWorkFlowLogPK primaryKey) throws Exception;

	ECWorkFlowLog getFirstObject(Query query) throws Exception;

	java.util.Collection getCollection(Query query) throws Exception;

	org.w3c.dom.Document getDocument(Query query) throws Exception;

	org.w3c.dom.DocumentFragment getDocumentFragment(Query query) throws Exception;

	java.util.ArrayList getDocumentFragmentArrayList(Query query) throws Exception;
}
