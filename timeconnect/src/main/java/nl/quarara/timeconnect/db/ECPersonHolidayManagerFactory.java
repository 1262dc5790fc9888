/*
 * Provides ECPersonHolidayManager instances; both static methods delegate to
 * ECPersonHolidayManager_Impl.getInstance, one forwarding a given DBData.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECPersonHolidayManager_Impl;

public class ECPersonHolidayManagerFactory
{
    public static ECPersonHolidayManager getInstance()
    {
        return ECPersonHolidayManager_Impl.getInstance();
    }

    public static ECPersonHolidayManager getInstance(DBData dbd)
    {
        return ECPersonHolidayManager_Impl.getInstance(dbd);
    }
}
