/*
 * Supplies DBManager with the persistence metadata array held by PersistenceMetaDataSet.
 */
package nl.quarara.jsql.sql;

import nl.quarara.timeconnect.db.PersistenceMetaDataSet;

final class CustomDBManagerImpl extends DBManager
{

    public PersistenceMetaData[] getPersistenceMetaDataArray()
    {
        // Hands back whatever array PersistenceMetaDataSet returns, unchanged by this method.
        return PersistenceMetaDataSet.getArray();
    }
    
}
