/*
 * Static access to the association-values manager: both getInstance overloads delegate to
 * ECAssociationValuesManager_Impl.getInstance, with or without the given DBData.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;

public class ECAssociationValuesManagerFactory {
	public static ECAssociationValuesManager getInstance() {
		return (nl.quarara.timeconnect.db.impl.ECAssociationValuesManager_Impl.getInstance());
	}

	public static ECAssociationValuesManager getInstance(DBData dbd) {
		return (nl.quarara.timeconnect.db.impl.ECAssociationValuesManager_Impl.getInstance(dbd));
	}
}
