/*
 * Returns an ECColumnValueManager by delegating to ECColumnValueManager_Impl.getInstance, with no
 * arguments or for a given DBData.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECColumnValueManager_Impl;

public class ECColumnValueManagerFactory {

    public static ECColumnValueManager getInstance() {
        return ECColumnValueManager_Impl.getInstance();
    }

    public static ECColumnValueManager getInstance(DBData dataBaseData) {
        return ECColumnValueManager_Impl.getInstance(dataBaseData);
    }
}
