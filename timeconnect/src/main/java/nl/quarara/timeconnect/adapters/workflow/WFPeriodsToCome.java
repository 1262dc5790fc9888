/*
 * Shows the logged-in user a searchable table of workflow periods still to come, with a close
 * button. The pre hook stamps the data object with the user's environment identifier before each
 * action. showScreen then clears the screen, adds a header and builds the table from the user's
 * number and environment. It places a search panel above the table, and showScreen is the default
 * action.
 */
package nl.quarara.timeconnect.adapters.workflow;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;
import nl.quarara.timeconnect.ui.workflow.WorkFlowPeriodToComeODBTable;

public class WFPeriodsToCome extends AutoCloseAdapter
{

	private static final long serialVersionUID = 9214535682690230733L;

	/**
	 * Search columns for the table. The same array is passed as all three arguments of
	 * createSearch, so names and labels are identical.
	 */
	private static final String NAMES[] = 
		{"period","year","start","until","preselect","name","Manager"};
			

	public WFPeriodsToCome(DataObject _dataObject) throws Exception
	{
		super(_dataObject);
	}

	@Override
	public String getShortDescription()
	{
		return "accepted_by_user_to_come";
	}

	@Override
	public void pre(String action, DataObject _dataObject) throws Exception
	{
		_dataObject.setApplicationIdentifyingString(SessionHelper.getUserEnvironmentIdentifier(_dataObject));
	}

	public DataObject showScreen(DataObject object) throws Exception
	{
		clearScreen(true, false, true);
		object.setUIObject(new Header("accepted_by_user_to_come", "screen_name", null));
		
		WorkFlowPeriodToComeODBTable wft = new WorkFlowPeriodToComeODBTable();
		// The manager is set on the table builder before createTable is called. Both calls take
		// the number and environment from the application user in the session.
		wft.setManager(SessionHelper.getApplicationECUser(object)
				.getUsernumber(),SessionHelper.getApplicationECUser(object).getEnvironment());
		ODBTable table = wft.createTable(SessionHelper.getApplicationECUser(object).getEnvironment());
		table.setName("WFPeriodsToCome");
		
		CommonTable.SearchPanel searchPanel = table.createSearch(NAMES,NAMES,NAMES);
		searchPanel.setCSSClass("headerPanel");
		object.addUIObject(searchPanel);
		object.addUIObject(table);
		
		FloatBar fb = new FloatBar();
		// The close button is bound to this adapter instance and calls its "bye" method.
		fb.addAction(new Action("close", this, "bye"));
		object.addUIObject(fb);
		
		return object;
	}

	@Override
	public String getDefaultAction()
	{
		return "showScreen";
	}
}
