/*
 * Static access point for ECHolidayDimensionManager; both methods delegate to
 * ECHolidayDimensionManager_Impl.getInstance, one passing along a given DBData.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECHolidayDimensionManager_Impl;

public class ECHolidayDimensionManagerFactory
{
    public static ECHolidayDimensionManager getInstance()
    {
        return ECHolidayDimensionManager_Impl.getInstance();
    }

    public static ECHolidayDimensionManager getInstance(DBData dbd)
    {
        return ECHolidayDimensionManager_Impl.getInstance(dbd);
    }
}
