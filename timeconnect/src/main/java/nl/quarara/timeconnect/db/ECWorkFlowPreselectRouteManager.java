/*
 * Declares the persistence operations for preselect-route records. Records are created from six
 * values or a data bean, added, and found or removed by ECWorkFlowPreselectRoutePK. Bulk update or
 * delete takes clause strings, and query reads return one object, a Collection or DOM XML forms.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECWorkFlowPreselectRouteManager extends Manager {
	/**
	 * The six arguments are all of the data bean's fields, in the same order as the key class
	 * declares them.
	 */
	ECWorkFlowPreselectRoute create(long route, String preselectCode, int preselectEnv, int preselectDef, String preselectGrp, String soortRoute) throws Exception;

	ECWorkFlowPreselectRoute create(ECWorkFlowPreselectRouteDataBean dataBean) throws Exception;

	ECWorkFlowPreselectRoute findOrCreate(ECWorkFlowPreselectRoutePK primaryKey) throws Exception;

	int generalUpdate(String setClause, String whereClause) throws Exception;

	int generalDelete(String whereClause) throws Exception;

	void add(ECWorkFlowPreselectRouteDataBean dataBean) throws Exception;

	ECWorkFlowPreselectRoute findByPrimaryKey(ECWorkFlowPreselectRoutePK primaryKey) throws Exception;

	void removeByPrimaryKey(ECWorkFlowPreselectRoutePK primaryKey) throws Exception;

	ECWorkFlowPreselectRoute getFirstObject(Query query) throws Exception;

	Collection getCollection(Query query) throws Exception;

	Document getDocument(Query query) throws Exception;

	DocumentFragment getDocumentFragment(Query query) throws Exception;

	ArrayList getDocumentFragmentArrayList(Query query) throws Exception;
}
