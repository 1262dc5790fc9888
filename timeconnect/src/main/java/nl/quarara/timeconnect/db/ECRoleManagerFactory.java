/*
 * Static access to an ECRoleManager, delegating both overloads to the impl class; the second
 * passes a DBData through.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECRoleManager_Impl;

public class ECRoleManagerFactory
{


    public static ECRoleManager getInstance()
    {
        return ECRoleManager_Impl.getInstance();
    }


    public static ECRoleManager getInstance(DBData dbd)
    {
        return ECRoleManager_Impl.getInstance(dbd);
    }
}
