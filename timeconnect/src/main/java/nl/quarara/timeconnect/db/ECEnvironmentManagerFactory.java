/*
 * Returns an ECEnvironmentManager by delegating to ECEnvironmentManager_Impl.getInstance, with no
 * arguments or for a given DBData.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECEnvironmentManager_Impl;

public class ECEnvironmentManagerFactory {

    public static ECEnvironmentManager getInstance() {
        return ECEnvironmentManager_Impl.getInstance();
    }

    public static ECEnvironmentManager getInstance(DBData dataBaseData) {
        return ECEnvironmentManager_Impl.getInstance(dataBaseData);
    }
}
