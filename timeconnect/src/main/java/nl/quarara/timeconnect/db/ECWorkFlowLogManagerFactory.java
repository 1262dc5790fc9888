/*
 * Static entry point that hands out the ECWorkFlowLogManager implementation, either the default
 * one or one built for a given DBData.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECWorkFlowLogManager_Impl;

public class ECWorkFlowLogManagerFactory {
	public static ECWorkFlowLogManager getInstance() {
		return ECWorkFlowLogManager_Impl.getInstance();
	}

	public static ECWorkFlowLogManager getInstance(DBData dbd) {
		return ECWorkFlowLogManager_Impl.getInstance(dbd);
	}
}
