/*
 * Returns an ECGlobalSettingsManager by delegating to ECGlobalSettingsManager_Impl.getInstance,
 * with no arguments or for a given DBData.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECGlobalSettingsManager_Impl;

public class ECGlobalSettingsManagerFactory {

    public static ECGlobalSettingsManager getInstance() {
        return ECGlobalSettingsManager_Impl.getInstance();
    }

    public static ECGlobalSettingsManager getInstance(DBData dataBaseData) {
        return ECGlobalSettingsManager_Impl.getInstance(dataBaseData);
    }
}
