/*
 * Static access to the settings manager: both getInstance overloads delegate to
 * ECApplicationSettingsManager_Impl.getInstance, one with no arguments and one passing the given
 * DBData.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;

public class ECApplicationSettingsManagerFactory {
	public static ECApplicationSettingsManager getInstance() {
		return (nl.quarara.timeconnect.db.impl.ECApplicationSettingsManager_Impl.getInstance());
	}

	public static ECApplicationSettingsManager getInstance(DBData dbd) {
		return (nl.quarara.timeconnect.db.impl.ECApplicationSettingsManager_Impl.getInstance(dbd));
	}
}
