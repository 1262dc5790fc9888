/*
 * Static entry point for ECUserWorkflowManager instances; both overloads delegate to
 * ECUserWorkflowManager_Impl.getInstance, and the second passes DBData through.
 */
package nl.quarara.timeconnect.db;

public class ECUserWorkflowManagerFactory 
{
		public static ECUserWorkflowManager getInstance() 
		{
			return nl.quarara.timeconnect.db.impl.ECUserWorkflowManager_Impl.getInstance();
		}
		public static ECUserWorkflowManager getInstance(nl.quarara.jsql.DBData dbd) 
		{
			return nl.quarara.timeconnect.db.impl.ECUserWorkflowManager_Impl.getInstance(dbd);
		}
}
