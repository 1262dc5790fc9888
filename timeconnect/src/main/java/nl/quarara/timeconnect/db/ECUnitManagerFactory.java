/*
 * Returns an ECUnitManager by passing both static calls to ECUnitManager_Impl, with or without a
 * DBData argument.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECUnitManager_Impl;

public class ECUnitManagerFactory {
	
	public static ECUnitManager getInstance() {
		return ECUnitManager_Impl.getInstance();
	}
	
	
	public static ECUnitManager getInstance(DBData dbd) {
		return ECUnitManager_Impl.getInstance(dbd);
	}
	
	
}
