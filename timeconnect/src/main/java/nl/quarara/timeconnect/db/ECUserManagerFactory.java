/*
 * Static entry point for ECUserManager instances, delegating to ECUserManager_Impl.getInstance
 * with or without DBData.
 */
package nl.quarara.timeconnect.db;

public class ECUserManagerFactory 
{
		public static ECUserManager getInstance() 
		{
			return nl.quarara.timeconnect.db.impl.ECUserManager_Impl.getInstance();
		}
		public static ECUserManager getInstance(nl.quarara.jsql.DBData dbd) 
		{
			return nl.quarara.timeconnect.db.impl.ECUserManager_Impl.getInstance(dbd);
		}
}
