/*
 * Shows a list of timesheet periods built by WorkFlowPeriodDoneODBTable for the session user's
 * number and environment, with a search panel and a row action that opens PeriodDetailsWF through
 * showScreenNoEdit. The table and search panel are created on the first show and kept in fields,
 * so later shows reuse them. pre sets the identifying string to the user's environment before each
 * action.
 */
package nl.quarara.timeconnect.adapters.workflow;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.timeconnect.adapters.TCProcessAwareAdapter;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.workflow.WorkFlowPeriodDoneODBTable;

public class WFPeriodsDone extends TCProcessAwareAdapter
{
private static final long serialVersionUID = -3711392286963511159L;
/**
 * Key of a process attribute; show stores an empty value under it each time it runs.
 */
public static final String RETURNTO = "returnTo)))))";
public static final String PAGE = WFPeriodsDone.class.getName();

private ODBTable table = null;
private CommonTable.SearchPanel searchPanel = null;

/**
 * Opens the selected period in the PeriodDetailsWF adapter of the same process.
 */
private Action details = new Action("details").setAdapter(getProcessAdapterPageName(PeriodDetailsWF.PAGE)).setMethod("showScreenNoEdit");

private Action[] rowActions = new Action[]
{ 
	details
};

/**
 * Used at once as the search field names, labels and third argument of createSearch.
 */
private static final String[] NAMES =
{
	"period", 
	"year", 
	"start", 
	"until", 
	"preselect", 
	"name"
};

/**
 * @param _dataObject
 * @throws Exception
 */
public WFPeriodsDone(DataObject _dataObject) throws Exception
{
	super(_dataObject);
}

/**
 * @param process
 * @param _dataObject
 * @throws Exception
 */
public WFPeriodsDone(ESPProcess process, DataObject _dataObject) throws Exception
{
	super(process, _dataObject);
}

@Override
public void pre(String action, DataObject _dataObject) throws Exception 
{
	_dataObject.setApplicationIdentifyingString(SessionHelper.getUserEnvironmentIdentifier(_dataObject));
}


/**
 * @param object
 * @return DataObject with the timesheet periods
 * @throws Exception
 */
public DataObject show(DataObject object) throws Exception
{
	this.clearScreen(true, false, true);

	object.setUIObject(new Header("accepted_by_user_done", "screen_name", null));

	// Built once per adapter instance, so the user and environment filter is fixed by the first
	// show and is not rebuilt if the session user changes.
	if (table == null)
	{
		WorkFlowPeriodDoneODBTable wft = new WorkFlowPeriodDoneODBTable();
		wft.setManager(SessionHelper.getApplicationECUser(object).getUsernumber(), SessionHelper.getApplicationECUser(object).getEnvironment());
		table = wft.createTable(SessionHelper.getApplicationECUser(object).getEnvironment());
		table.setName(this.getClass().getName());

		TableHelper.createMenu(table, null, rowActions); //Use the rowActions
		table.reloadPage();

		// create searchpanel
		searchPanel = table.createSearch(NAMES, NAMES, NAMES);
		searchPanel.setCSSClass("headerPanel");
	}

	object.addUIObject(searchPanel);
	object.addUIObject(table);

	FloatBar fb = new FloatBar();
	fb.addAction(new Action("close").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("bye"));
	object.addUIObject(fb);
	
	// Clears the return target every time this list is shown.
	this.getProcess().setAttribute(RETURNTO, "");

	return object;
}


public String getShortDescription()
{
	return "accepted_by_user_done";
}
}
