/*
 * Returns an ECUnitEnvironmentManager by passing both static calls to
 * ECUnitEnvironmentManager_Impl, with or without a DBData argument.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECUnitEnvironmentManager_Impl;

public class ECUnitEnvironmentManagerFactory {
	
	public static ECUnitEnvironmentManager getInstance() {
		return ECUnitEnvironmentManager_Impl.getInstance();
	}
	
	
	public static ECUnitEnvironmentManager getInstance(DBData dbd) {
		return ECUnitEnvironmentManager_Impl.getInstance(dbd);
	}
	
	
}
