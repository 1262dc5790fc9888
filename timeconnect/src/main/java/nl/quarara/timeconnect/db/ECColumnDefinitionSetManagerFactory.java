/*
 * Static entry points that forward to ECColumnDefinitionSetManager_Impl.getInstance, with or
 * without a DBData argument, and return the manager interface.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;

public class ECColumnDefinitionSetManagerFactory
{
    public static ECColumnDefinitionSetManager getInstance()
    {
        return nl.quarara.timeconnect.db.impl.ECColumnDefinitionSetManager_Impl.getInstance();
    }

    public static ECColumnDefinitionSetManager getInstance(DBData dbd)
    {
        return nl.quarara.timeconnect.db.impl.ECColumnDefinitionSetManager_Impl.getInstance(dbd);
    }

}
