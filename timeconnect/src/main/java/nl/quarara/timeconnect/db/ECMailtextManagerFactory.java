/*
 * Provides ECMailtextManager instances; both static methods delegate to
 * ECMailtextManager_Impl.getInstance, one forwarding a given DBData.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECMailtextManager_Impl;

public class ECMailtextManagerFactory
{
    public static ECMailtextManager getInstance()
    {
        return ECMailtextManager_Impl.getInstance();
    }

    public static ECMailtextManager getInstance(DBData dbd)
    {
        return ECMailtextManager_Impl.getInstance(dbd);
    }
}
