/*
 * Returns ECHolidayManager instances by delegating both static methods to ECHolidayManager_Impl,
 * with or without a DBData argument.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECHolidayManager_Impl;

public class ECHolidayManagerFactory
{
    public static ECHolidayManager getInstance()
    {
        return ECHolidayManager_Impl.getInstance();
    }

    public static ECHolidayManager getInstance(DBData dbd)
    {
        return ECHolidayManager_Impl.getInstance(dbd);
    }
}
