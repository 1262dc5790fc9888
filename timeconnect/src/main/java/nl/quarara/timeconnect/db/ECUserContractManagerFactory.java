/*
 * Static entry point for ECUserContractManager instances; both overloads delegate to
 * ECUserContractManager_Impl.getInstance, and the second passes its DBData argument through
 * unchanged.
 */
package nl.quarara.timeconnect.db;

public class ECUserContractManagerFactory 
{
		public static ECUserContractManager getInstance() 
		{
			return nl.quarara.timeconnect.db.impl.ECUserContractManager_Impl.getInstance();
		}
		public static ECUserContractManager getInstance(nl.quarara.jsql.DBData dbd) 
		{
			return nl.quarara.timeconnect.db.impl.ECUserContractManager_Impl.getInstance(dbd);
		}
}
