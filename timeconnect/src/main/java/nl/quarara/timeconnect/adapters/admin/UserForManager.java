/*
 * Manager variant of the user admin screen: it lists only the users returned by getUsersForManager
 * for the session's application user, offers edit, absent and returned row actions and no header
 * actions, and reuses its table and search panel until the environment changes.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.util.Collection;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.timeconnect.admin.boadapters.GrpUserBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.ECUserDR;

public class UserForManager extends User 
{
	private static final long serialVersionUID = -5512686976768852259L;

	public UserForManager(DataObject _dataObject) throws Exception 
	{
		super(_dataObject);
		super.manager = true;
		this.headerActions = null;
		this.rowActions = new Action[] {edit, absent, returned}; 
	}
	
	@Override
	protected void createUserTable(DataObject object) throws Exception 
	{
		int env = environment.getEnvironment();
		// An environment switch discards the cached table and reloads the user group choices, so
		// the block below rebuilds the list for the new environment.
		if (env != savedEnv) 
		{
  		userTable = null;
  		Collection<?> groups = new GrpUserBOAdapter().getUserGroups(env);
  		userGroup.setNewCollection(groups);
  		savedEnv = env;
		}
		
		if (userTable == null) 
		{
			// Passing the application user's number limits the rows to that manager's users; the
			// search panel is built from this table and is reused along with it.
			userTable = new CollectionTable(new ECUserDR(), UserBOAdapter.getUsersForManager(env, SessionHelper.getApplicationUser(object).getUsernumber()), TimeConnectProperties.getInstance(env).getDefaultTableLength());
			userTable.setName(getClass().getName());
			TableHelper.createMenu(userTable, null, rowActions, new UserTableRowMethod());
			userTable.setColumnNames(NAMES);
			userTable.setColumnLabels(LABELS);
			userTable.setColumnSizes(SIZES);
			userTable.addDownloadCSVContextAction("users");
			userTable.addDownloadPDFContextAction("users");
			((CollectionTable) userTable).orderByColumn("login");
			userTable.setSortable(true);
			userTable.setMultipleSelect(true);
			userTable.reloadPage();
			userTable.setInputComponents(inputComponents);
			searchPanel = userTable.createSearch(FIELDS, LABELS);
		}
		object.addUIObject(searchPanel);
		object.addUIObject(userTable);
	}	
	

}
