/*
 * Returns ECNoteManager instances by delegating both static methods to ECNoteManager_Impl, with or
 * without a DBData argument.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECNoteManager_Impl;

public class ECNoteManagerFactory
{
    public static ECNoteManager getInstance()
    {
        return ECNoteManager_Impl.getInstance();
    }

    public static ECNoteManager getInstance(DBData dbd)
    {
        return ECNoteManager_Impl.getInstance(dbd);
    }
}
