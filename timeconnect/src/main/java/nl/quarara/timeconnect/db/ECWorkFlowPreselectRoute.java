/*
 * Represents one stored preselect-route record as a BusinessObject. It reads its six values,
 * follows or changes its link to an ECWorkFlowRoute, exports or replaces its values as an
 * ECWorkFlowPreselectRouteDataBean, and can delete the record.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.BusinessObject;

public interface ECWorkFlowPreselectRoute extends BusinessObject {
	/**
	 * Property names, one per getter, plus ROUTE_FOR for the link used by getRouteFor and
	 * setRouteFor.
	 */
	public final static String ROUTE = "route";
	public final static String PRESELECT_CODE = "preselectCode";
	public final static String PRESELECT_ENV = "preselectEnv";
	public final static String PRESELECT_DEF = "preselectDef";
	public final static String PRESELECT_GRP = "preselectGrp";
	public final static String SOORT_ROUTE = "soortRoute";
	public final static String ROUTE_FOR = "routeFor";

	long getRoute() throws Exception;

	String getPreselectCode() throws Exception;

	int getPreselectEnv() throws Exception;

	int getPreselectDef() throws Exception;

	String getPreselectGrp() throws Exception;

	String getSoortRoute() throws Exception;

	nl.quarara.timeconnect.db.ECWorkFlowRoute getRouteFor() throws Exception;

	void setRouteFor(nl.quarara.timeconnect.db.ECWorkFlowRoute routeFor) throws Exception;

	/**
	 * Both getters return the record's values as a data bean, and update takes one back.
	 */
	ECWorkFlowPreselectRouteDataBean getDataBean() throws Exception;

	ECWorkFlowPreselectRouteDataBean getECWorkFlowPreselectRouteDataBean() throws Exception;

	@Override
	void delete() throws Exception;

	void update(ECWorkFlowPreselectRouteDataBean dataBean) throws Exception;
}
