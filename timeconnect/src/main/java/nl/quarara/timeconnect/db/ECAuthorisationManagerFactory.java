/*
 * Static access to the authorisation manager: both getInstance overloads delegate to
 * ECAuthorisationManager_Impl.getInstance, with or without the given DBData.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;

public class ECAuthorisationManagerFactory {
	public static ECAuthorisationManager getInstance() {
		return (nl.quarara.timeconnect.db.impl.ECAuthorisationManager_Impl.getInstance());
	}

	public static ECAuthorisationManager getInstance(DBData dbd) {
		return (nl.quarara.timeconnect.db.impl.ECAuthorisationManager_Impl.getInstance(dbd));
	}
}
