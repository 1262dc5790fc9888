/*
 * Static entry points that forward to ECColumnValueAttributesManager_Impl.getInstance, with or
 * without a DBData argument, and return the manager interface.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;

public class ECColumnValueAttributesManagerFactory
{
    public static ECColumnValueAttributesManager getInstance()
    {
        return nl.quarara.timeconnect.db.impl.ECColumnValueAttributesManager_Impl.getInstance();
    }

    public static ECColumnValueAttributesManager getInstance(DBData dbd)
    {
        return nl.quarara.timeconnect.db.impl.ECColumnValueAttributesManager_Impl.getInstance(dbd);
    }

}
