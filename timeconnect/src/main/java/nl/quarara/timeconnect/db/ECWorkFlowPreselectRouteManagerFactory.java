/*
 * Static access to the ECWorkFlowPreselectRouteManager implementation. The no-argument form asks
 * for the default instance, and the other asks for one bound to the given DBData.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECWorkFlowPreselectRouteManager_Impl;

public class ECWorkFlowPreselectRouteManagerFactory {
	public static ECWorkFlowPreselectRouteManager getInstance() {
		return ECWorkFlowPreselectRouteManager_Impl.getInstance();
	}

	public static ECWorkFlowPreselectRouteManager getInstance(DBData dbd) {
		return ECWorkFlowPreselectRouteManager_Impl.getInstance(dbd);
	}
}
