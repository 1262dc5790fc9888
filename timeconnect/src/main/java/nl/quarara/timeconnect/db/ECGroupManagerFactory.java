/*
 * Hands out ECGroupManager instances by delegating both static methods to ECGroupManager_Impl,
 * with or without a DBData argument.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECGroupManager_Impl;

public class ECGroupManagerFactory
{
    public static ECGroupManager getInstance()
    {
        return ECGroupManager_Impl.getInstance();
    }

    public static ECGroupManager getInstance(DBData dbd)
    {
        return ECGroupManager_Impl.getInstance(dbd);
    }
}
