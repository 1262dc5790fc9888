/*
 * Static entry points that forward to ECColumnDefinitionManager_Impl.getInstance, with or without
 * a DBData argument, and return the manager interface.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;

public class ECColumnDefinitionManagerFactory
{
    public static ECColumnDefinitionManager getInstance()
    {
        return nl.quarara.timeconnect.db.impl.ECColumnDefinitionManager_Impl.getInstance();
    }

    public static ECColumnDefinitionManager getInstance(DBData dbd)
    {
        return nl.quarara.timeconnect.db.impl.ECColumnDefinitionManager_Impl.getInstance(dbd);
    }

}
