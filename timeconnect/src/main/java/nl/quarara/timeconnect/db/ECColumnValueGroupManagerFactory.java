/*
 * Static access point that returns an ECColumnValueGroupManager by delegating to
 * ECColumnValueGroupManager_Impl.getInstance, either with no arguments or for a given DBData.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECColumnValueGroupManager_Impl;

public class ECColumnValueGroupManagerFactory {

    public static ECColumnValueGroupManager getInstance() {
        return ECColumnValueGroupManager_Impl.getInstance();
    }

    public static ECColumnValueGroupManager getInstance(DBData dataBaseData) {
        return ECColumnValueGroupManager_Impl.getInstance(dataBaseData);
    }
}
