/*
 * Static access to an ECTimeManager; both overloads delegate to the impl class, and the second
 * also passes a DBData.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECTimeManager_Impl;

public class ECTimeManagerFactory
{


    public static ECTimeManager getInstance()
    {
        return ECTimeManager_Impl.getInstance();
    }


    public static ECTimeManager getInstance(DBData dbd)
    {
        return ECTimeManager_Impl.getInstance(dbd);
    }
}
