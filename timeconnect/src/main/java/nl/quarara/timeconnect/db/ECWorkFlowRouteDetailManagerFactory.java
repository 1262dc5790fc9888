/*
 * Static access to the ECWorkFlowRouteDetailManager implementation, giving either the default
 * instance or one bound to the given DBData.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECWorkFlowRouteDetailManager_Impl;

public class ECWorkFlowRouteDetailManagerFactory {
	public static ECWorkFlowRouteDetailManager getInstance() {
		return ECWorkFlowRouteDetailManager_Impl.getInstance();
	}

	public static ECWorkFlowRouteDetailManager getInstance(DBData dbd) {
		return ECWorkFlowRouteDetailManager_Impl.getInstance(dbd);
	}
}
