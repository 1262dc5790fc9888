/*
 * Static entry point that hands out ECRelationColumnDefinitionManager instances by delegating to
 * the impl class, so callers depend only on the interface.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECRelationColumnDefinitionManager_Impl;

public class ECRelationColumnDefinitionManagerFactory
{


    public static ECRelationColumnDefinitionManager getInstance()
    {
        return ECRelationColumnDefinitionManager_Impl.getInstance();
    }


    public static ECRelationColumnDefinitionManager getInstance(DBData dbd)
    {
        return ECRelationColumnDefinitionManager_Impl.getInstance(dbd);
    }
}
