/*
 * Hands out ECTransactionManager objects by passing both static calls to
 * ECTransactionManager_Impl, either with no argument or with a given DBData.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECTransactionManager_Impl;

public class ECTransactionManagerFactory {
	
	public static ECTransactionManager getInstance() {
		return ECTransactionManager_Impl.getInstance();
	}
	
	
	public static ECTransactionManager getInstance(DBData dbd) {
		return ECTransactionManager_Impl.getInstance(dbd);
	}
	
	
}
