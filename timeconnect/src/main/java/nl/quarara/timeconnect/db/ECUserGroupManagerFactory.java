/*
 * Static entry point for ECUserGroupManager instances; both overloads delegate to
 * ECUserGroupManager_Impl.getInstance, and the second passes DBData through.
 */
package nl.quarara.timeconnect.db;

public class ECUserGroupManagerFactory 
{
		public static ECUserGroupManager getInstance() 
		{
			return nl.quarara.timeconnect.db.impl.ECUserGroupManager_Impl.getInstance();
		}
		public static ECUserGroupManager getInstance(nl.quarara.jsql.DBData dbd) 
		{
			return nl.quarara.timeconnect.db.impl.ECUserGroupManager_Impl.getInstance(dbd);
		}
}
