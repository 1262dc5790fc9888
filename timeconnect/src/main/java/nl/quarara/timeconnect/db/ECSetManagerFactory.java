/*
 * Static access to an ECSetManager; both overloads delegate to the impl class, and the second also
 * passes a DBData.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECSetManager_Impl;

public class ECSetManagerFactory
{


    public static ECSetManager getInstance()
    {
        return ECSetManager_Impl.getInstance();
    }


    public static ECSetManager getInstance(DBData dbd)
    {
        return ECSetManager_Impl.getInstance(dbd);
    }
}
