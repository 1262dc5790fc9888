/*
 * Static access point for ECWorkflowReplacerManager instances. It delegates to
 * ECWorkflowReplacerManager_Impl, either without arguments or for a given DBData.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECWorkflowReplacerManager_Impl;

public class ECWorkflowReplacerManagerFactory {
	public static ECWorkflowReplacerManager getInstance() {
		return ECWorkflowReplacerManager_Impl.getInstance();
	}
	public static ECWorkflowReplacerManager getInstance(DBData dbd) {
		return ECWorkflowReplacerManager_Impl.getInstance(dbd);
	}

}
