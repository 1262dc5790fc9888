/*
 * Represents one detail row of a workflow route, keyed by route, step, usernumber and environment,
 * with a type number and four accept flags. The key values are read-only through this interface,
 * while type and the flags have setters. getRouteOf and ownedByBusinessObject lead back to the
 * owner, and update takes a whole ECWorkFlowRouteDetailDataBean.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.BusinessObject;

public interface ECWorkFlowRouteDetail extends BusinessObject {
	/**
	 * Property names for each stored value, plus ROUTE_OF for the link back to the owning
	 * ECWorkFlowRoute.
	 */
	public final static String USERNUMBER = "usernumber";
	public final static String STEP = "step";
	public final static String ENVIRONMENT = "environment";
	public final static String ROUTE = "route";
	public final static String TYPE = "type";
	public final static String ACCEPT_HOURS = "acceptHours";
	public final static String ACCEPT_EXPENSES = "acceptExpenses";
	public final static String ACCEPT_BOTH = "acceptBoth";
	public final static String ACCEPT_MONTH = "acceptMonth";
	public final static String ROUTE_OF = "routeOf";

	long getRoute() throws Exception;

	int getStep() throws Exception;

	int getUsernumber() throws Exception;

	int getEnvironment() throws Exception;

	int getType() throws Exception;

	boolean getAcceptHours() throws Exception;

	boolean getAcceptExpenses() throws Exception;

	boolean getAcceptBoth() throws Exception;

	boolean getAcceptMonth() throws Exception;

	nl.quarara.timeconnect.db.ECWorkFlowRoute getRouteOf() throws Exception;

	nl.quarara.jsql.BusinessObject ownedByBusinessObject() throws Exception;

	void setType(int type) throws Exception;

	void setAcceptHours(boolean acceptHours) throws Exception;

	void setAcceptExpenses(boolean acceptExpenses) throws Exception;

	void setAcceptBoth(boolean acceptBoth) throws Exception;

	void setAcceptMonth(boolean acceptMonth) throws Exception;

	ECWorkFlowRouteDetailDataBean getDataBean() throws Exception;

	ECWorkFlowRouteDetailDataBean getECWorkFlowRouteDetailDataBean() throws Exception;

	@Override
	void delete() throws Exception;

	void update(ECWorkFlowRouteDetailDataBean dataBean) throws Exception;
}
