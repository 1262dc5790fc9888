/*
 * Represents one workflow route record: a route number with a description and an active flag. A
 * route owns a set of ECWorkFlowRouteDetail rows and is referenced by ECWorkFlowPreselectRoute
 * rows. Each of these two relations is read through five query-driven variants, returning the
 * first match, a Collection, a DOM Document, a DocumentFragment or an ArrayList. Only description,
 * active and the detail set can be changed here, because route has only a getter.
 */
package nl.quarara.timeconnect.db;

import java.util.Collection;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.Query;

public interface ECWorkFlowRoute extends BusinessObject {
	public final static String ROUTE = "route";
	public final static String DESCRIPTION = "description";
	public final static String ACTIVE = "active";
	/**
	 * DETAILS_FOR names the owned detail set, and the long constant names the preselect routes
	 * whose getRouteFor points back at this route.
	 */
	public final static String DETAILS_FOR = "detailsFor";
	public final static String EC_WORK_FLOW_PRESELECT_ROUTES_REFERENCING_EC_WORK_FLOW_ROUTE_AS_ROUTE_FOR = "eCWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteFor";

	long getRoute() throws Exception;

	String getDescription() throws Exception;

	String getActive() throws Exception;

	nl.quarara.timeconnect.db.ECWorkFlowRouteDetail getDetailsForObject(Query query) throws Exception;

	Collection getDetailsForCollection(Query query) throws Exception;

	org.w3c.dom.Document getDetailsForDocument(Query query) throws Exception;

	org.w3c.dom.DocumentFragment getDetailsForDocumentFragment(Query query) throws Exception;

	java.util.ArrayList getDetailsForDocumentFragmentArrayList(Query query) throws Exception;

	nl.quarara.timeconnect.db.ECWorkFlowPreselectRoute getECWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteForObject(Query query) throws Exception;

	java.util.Collection getECWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteForCollection(Query query) throws Exception;

	org.w3c.dom.Document getECWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteForDocument(Query query)
			throws Exception;

	org.w3c.dom.DocumentFragment getECWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteForDocumentFragment(
			Query query) throws Exception;

	java.util.ArrayList getECWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteForDocumentFragmentArrayList(
			Query query) throws Exception;

	/**
	 * Returns the objects that refer to this route as one Collection, with no Query to narrow it.
	 */
	java.util.Collection referencedByBusinessObjects() throws Exception;

	void setDescription(String description) throws Exception;

	void setActive(String active) throws Exception;

	/**
	 * Detail rows can be added or removed one at a time or as a Collection.
	 */
	void addDetailsFor(java.util.Collection details) throws Exception;

	void addDetailsFor(nl.quarara.timeconnect.db.ECWorkFlowRouteDetail detail) throws Exception;

	void removeDetailsFor(java.util.Collection details) throws Exception;

	void removeDetailsFor(nl.quarara.timeconnect.db.ECWorkFlowRouteDetail detail) throws Exception;

	ECWorkFlowRouteDataBean getDataBean() throws Exception;

	ECWorkFlowRouteDataBean getECWorkFlowRouteDataBean() throws Exception;

	@Override
	void delete() throws Exception;

	void update(ECWorkFlowRouteDataBean dataBean) throws Exception;
}
