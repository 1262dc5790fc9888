/*
 * Declares persistence operations for route-detail rows. Rows are created, added, and found or
 * removed by ECWorkFlowRouteDetailPK. Bulk update or delete takes clause strings, and query reads
 * return one object, a Collection or DOM XML forms.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECWorkFlowRouteDetailManager extends Manager {
	/**
	 * The four arguments are only the key fields, in the key class's order with usernumber first,
	 * not the data bean's order, which starts with route.
	 */
	ECWorkFlowRouteDetail create(int usernumber, long route, int step, int environment) throws Exception;

	ECWorkFlowRouteDetail create(ECWorkFlowRouteDetailDataBean dataBean) throws Exception;

	ECWorkFlowRouteDetail findOrCreate(ECWorkFlowRouteDetailPK primaryKey) throws Exception;

	int generalUpdate(String setClause, String whereClause) throws Exception;

	int generalDelete(String whereClause) throws Exception;

	void add(ECWorkFlowRouteDetailDataBean dataBean) throws Exception;

	ECWorkFlowRouteDetail findByPrimaryKey(ECWorkFlowRouteDetailPK primaryKey) throws Exception;

	void removeByPrimaryKey(ECWorkFlowRouteDetailPK primaryKey) throws Exception;

	ECWorkFlowRouteDetail getFirstObject(Query query) throws Exception;

	Collection getCollection(Query query) throws Exception;

	Document getDocument(Query query) throws Exception;

	DocumentFragment getDocumentFragment(Query query) throws Exception;

	ArrayList getDocumentFragmentArrayList(Query query) throws Exception;
}
