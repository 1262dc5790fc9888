/*
 * Drives the screens for editing the steps of one workflow route. show reads the route chosen in
 * the session, lists its steps with a search panel and context menus, and the bar and row actions
 * post back to methods here. Those methods call the route detail business adapter and, on success,
 * redirect back to show. Adding a user goes through a second screen that lists managers or project
 * leaders; the fields routeId, step and newStep carry that choice between requests, so show, which
 * also sets route, must run before the add screens or action methods. Most editing actions are
 * disabled while the route is marked active.
 */
package nl.quarara.timeconnect.adapters.workflow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.ContextMenu;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.TableRowMethod;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.adapters.TCProcessAwareAdapter;
import nl.quarara.timeconnect.admin.boadapters.RoleBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.helpers.ECRouteDetailHelper;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECWorkFlowRoute;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetail;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetailManagerFactory;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.workflow.boadapters.WorkFlowRouteDetailBOAdapter;

public class RouteDetails extends TCProcessAwareAdapter
{
private static final long serialVersionUID = -6198561061801262804L;
public static final String PAGE = RouteDetails.class.getName();
public static final String START_ACTION = "show";
/**
 * Set only by show from the session attribute "selectedRoute"; showManagers, showProjectLeaders,
 * createDetailsTable and the row menu read it, so calling them before show would dereference null.
 */
private ECWorkFlowRoute route;
/**
 * Filled from the session attribute "selectedRouteDetail" by the add screens, and only while it is
 * still null, so a value once loaded is kept for later calls.
 */
private ECWorkFlowRouteDetail routeDetails;
/**
 * Steps table built by the latest show; delete, the accept updates and setSelectedRouteDetail read
 * the user's selection from it.
 */
private CollectionTable table;
private CollectionTable table2;
/**
 * routeId, step and newStep together decide where addManagerOrPL puts the chosen user: show sets
 * newStep to true, and setSelectedRouteDetail sets it false and copies the selected row's route
 * and step.
 */
private long routeId;
private int step;
private boolean newStep = false;
//fields
private Field description = new Field("description", "text", "Description", "");
//table
private static String[] NAMES	= { "step", "type", "username", "usernumber", "environment", "acceptHours", "acceptExpenses", "acceptBoth", "acceptMonth" };
/**
 * LABELS, TYPES and SIZES run parallel to NAMES, so index i of each array describes the same
 * column. For example, index 5 is acceptHours, labelled hours, shown as a boolean 70 wide. All
 * four arrays must keep nine entries in the same order.
 */
private static String[] LABELS	= { "step", "type", "username", "usernr", "environment", "hours", "expenses", "both", "month"};
private static String[] TYPES	= { "text", "text", "text", "text", "text", "boolean", "boolean", "boolean", "boolean"};
private static short[] SIZES	= { 50, 100, 300, 100, 100, 70, 70, 70, 70};

//actions
private Action close 	= new Action("close").setAdapter(this.getProcessAdapterPageName(PAGE)).setMethod("bye");
private Action cancel 	= new Action("cancel").setAdapter(this.getProcessAdapterPageName(PAGE)).setMethod("show");
private Action addStep	= new Action("add_new_step_managers").setAdapter(this.getProcessAdapterPageName(PAGE)).setMethod("showManagers");
private Action addStepPL = new Action("add_new_step_projectleaders").setAdapter(this.getProcessAdapterPageName(PAGE)).setMethod("showProjectLeaders");
private Action addStepDyn = new Action("add_new_step_dynamic").setAdapter(this.getProcessAdapterPageName(PAGE)).setMethod("addDynamicStep");
/**
 * Header menu of the steps table, offering the three ways to add a new step.
 */
private Action headerActions[] = new Action[]{addStep, addStepPL, addStepDyn};
private Action addMgr = new Action("add_to_Step").setAdapter(this.getProcessAdapterPageName(PAGE)).setMethod("setSelectedRouteDetail");
private Action remove = new Action("delete").setAdapter(this.getProcessAdapterPageName(PAGE)).setMethod("delete");
private Action acceptHrs = new Action("hours").setAdapter(this.getProcessAdapterPageName(PAGE)).setMethod("updateAcceptHrs");
private Action acceptExp = new Action("expenses").setAdapter(this.getProcessAdapterPageName(PAGE)).setMethod("updateAcceptExp");
private Action acceptBoth = new Action("both").setAdapter(this.getProcessAdapterPageName(PAGE)).setMethod("updateAcceptBoth");
private Action acceptMonth = new Action("month").setAdapter(this.getProcessAdapterPageName(PAGE)).setMethod("updateAcceptMonth");
/**
 * Row context actions; RouteDetailTableRowMethod rebuilds addMgr and acceptMonth per row and
 * passes the others through unchanged.
 */
private Action rowActions[] = new Action[]{addMgr, acceptHrs, acceptExp, acceptBoth, acceptMonth, remove};


//manager
private static String[] MGRNAMES	= { "name", "usernumber", "environment" };
/**
 * Parallel to MGRNAMES; the column sizes set in getTable follow the same order.
 */
private static String[] MGRLABELS	= { "name", "usernr", "environment" };
/**
 * Row action of the manager or project leader list, handled by addManagerOrPL with the clicked
 * user.
 */
private Action addManager = new Action("add").setAdapter(this.getProcessAdapterPageName(PAGE)).setMethod("addManagerOrPL");
private Action managerActions[] = new Action[]{addManager};

/**
 * One business adapter instance serves every create, update and delete on this page.
 */
private WorkFlowRouteDetailBOAdapter wfrdBO = new WorkFlowRouteDetailBOAdapter();





/**
 * @param _dataObject
 * @throws Exception
 */
public RouteDetails(DataObject _dataObject) throws Exception
{
	super(_dataObject);
	this.initialize();
}

/**
 * @param process
 * @param _dataObject
 * @throws Exception
 */
public RouteDetails(ESPProcess process, DataObject _dataObject) throws Exception
{
	super(process, _dataObject);
	this.initialize();
}

private void initialize()
{
	this.cancel.setIcon("cancel.png");
}

@Override
public void pre(String action, DataObject _dataObject) throws Exception
{
	// Runs before each action and sets the application identifying string to empty.
	_dataObject.setApplicationIdentifyingString("");
}

public String getShortDescription()
{
	return "route_details";
}

/**
 * Action showManagers
 *
 * @param object
 * @return DataObject with the route details
 * @throws Exception
 */
public DataObject showManagers(DataObject object) throws Exception
{
	this.clearScreen(true, false, true);
	object.addUIObject(new Header("add_manager_to_route", "screen_name", null));
	//*** load the selected route detail from the session
	if (routeDetails == null)
		routeDetails = (ECWorkFlowRouteDetail)object.getSessionAttribute("selectedRouteDetail");

	HeaderPanel panel = new HeaderPanel();
	// route is set only by show, so this screen works only when reached after show; the
	// description is shown read-only.
	description.setValue(route.getDescription());
	description.setLength(45);
	description.setReadonly(true);
	panel.addUIObject(description);
	object.addUIObject(panel);

	// createManagersTable puts the list's search panel on the page before this line adds the table
	// itself.
	table2 = this.createManagersTable(object);
	object.addUIObject(table2);

	FloatBar buttons = new FloatBar();
	// cancel returns to show without saving anything.
	buttons.addAction(cancel);
	buttons.addAction(close);
	object.addUIObject(buttons);

	return object;
}

/**
 * Action showProjectLeaders
 *
 * @param object
 * @return DataObject with the project leaders of the route
 * @throws Exception
 */
public DataObject showProjectLeaders(DataObject object) throws Exception
{
	this.clearScreen(true, false, true);
	object.addUIObject(new Header("add_projectleader_to_route", "screen_name", null));
	//*** load the selected route detail from the session
	if (routeDetails == null)
		routeDetails = (ECWorkFlowRouteDetail)object.getSessionAttribute("selectedRouteDetail");

	HeaderPanel panel = new HeaderPanel();
	description.setValue(route.getDescription());
	description.setLength(45);
	description.setReadonly(true);
	panel.addUIObject(description);
	object.addUIObject(panel);

	// Unlike the manager list, the project leader list gets no search panel.
	table2 = this.createPLTable(object);
	object.addUIObject(table2);

	FloatBar buttons = new FloatBar();
	buttons.addAction(cancel);
	buttons.addAction(close);
	object.addUIObject(buttons);

	return object;
}

/**
 * creates and returns the table with the possible managers that may be managed by current user.
 *
 * @param object DataObject
 * @return CollectionTable
 * @throws Exception
 */
private CollectionTable createManagersTable(DataObject object) throws Exception
{
	// Users are ordered by environment and then name, and the role filter keeps only managers or
	// admins.
	ExecutableQuery qry = QueryFactory.create(ECUser.class, null, "environment, name");
	qry.setFilter(RoleBOAdapter.getManagerOrAdminFilter());
	CollectionTable managers = this.getTable(object, qry);
	managers.setName("Manager");
	object.addUIObject(managers.createSearch(MGRNAMES, MGRLABELS));
	managers.reloadPage();
	return managers;
}

/**
 * creates and returns the table with the users selected by the given query.
 *
 * @param object DataObject
 * @param qry ExecutableQuery
 * @return CollectionTable
 * @throws Exception
 */
private CollectionTable getTable(DataObject object, ExecutableQuery qry) throws Exception
{
	// Loads every matching user at once. The table pages them by the default table length taken
	// from the properties for this DataObject.
	Collection<?> man = ECUserManagerFactory.getInstance().getCollection(qry);
	CollectionTable managers = new CollectionTable(ECUser.class, man, TimeConnectProperties.getInstance(object).getDefaultTableLength());
	managers.setTextCodeSingleObject("user");
	managers.setTextCodeMultipleObjects("users");
	managers.setColumnNames(MGRNAMES);
	managers.setColumnLabels(MGRLABELS);
	// Three widths, one for each entry in MGRNAMES, in the same order.
	managers.setColumnSizes(new short[]{300,100,100});
	TableHelper.createMenu(managers, null, this.managerActions);
	managers.setSelectable(false);
	return managers;
}

/**
 * creates and returns the table with the possible project leaders that may be managed by current user.
 *
 * @param object DataObject
 * @return CollectionTable
 * @throws Exception
 */
private CollectionTable createPLTable(DataObject object) throws Exception
{
	ExecutableQuery qry = QueryFactory.create(ECUser.class, null, "environment, name");
	qry.setFilter(RoleBOAdapter.getProjectLeaderFilter());
	CollectionTable managers = this.getTable(object, qry);
	managers.setName("ProjectLeader");
	managers.reloadPage();
	return managers;
}

/**
 * add user as project leader or manager to the selected route step.
 *
 * @param object DataObject
 * @return DataObject
 * @throws Exception
 */
public DataObject addManagerOrPL(DataObject object) throws Exception
{
	// The user comes from the row whose add action was clicked; its environment and user number
	// identify it in the new detail.
	ECUser manager 	= (ECUser)TableHelper.getSelectedItem(object);
	int newEnv		= manager.getEnvironment();
	int newManager 	= manager.getUsernumber();

	// When newStep is true (set by show), the user starts a new step, passed to create as step 0.
	// When it is false, setSelectedRouteDetail chose an existing step; for example, step 2 adds
	// this user to step 2.
	if (this.newStep)
	{
		WorkFlowRouteDetailBOAdapter.Result result = wfrdBO.create(routeId, 0, newEnv, newManager);
		// On failure the messages stay on this screen; on success the redirect to show rebuilds
		// the steps table and sets newStep back to true.
		if(result.isNOTOk())
			DefaultResult.addMessagesToDataObject(object, result);
		else
			object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
	}
	else
	{
		WorkFlowRouteDetailBOAdapter.Result result = wfrdBO.create(routeId, step, newEnv, newManager);
		if(result.isNOTOk())
			DefaultResult.addMessagesToDataObject(object, result);
		else
			object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
	}
	return object;
}

/**
 * @param object
 * @return DataObject with the route details
 * @throws Exception
 */
public DataObject delete(DataObject object) throws Exception
{
	// Each selected row is deleted by its key of route, step, environment and user number. A
	// failure adds messages for that row and the loop goes on with the rest; an empty selection
	// does nothing.
	Object[] details = TableHelper.getSelectedItems(table, object);

	for (int i = 0; i < details.length; i++)
	{
		ECWorkFlowRouteDetail det = ((ECRouteDetailHelper)details[i]).getECRouteDetail();

		WorkFlowRouteDetailBOAdapter.Result result = wfrdBO.delete(det.getRoute(), det.getStep(), det.getEnvironment(), det.getUsernumber());
		if(result.isNOTOk())
			DefaultResult.addMessagesToDataObject(object, result);
		else
			object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
	}

	return object;
}

/**
 * @param object
 * @return
 * @throws Exception
 */
public DataObject updateAcceptHrs(DataObject object) throws Exception
{
	// Same loop as delete, passing each selected row's key to updateAcceptHours.
	Object[] details = TableHelper.getSelectedItems(table, object);

	for (int i = 0; i < details.length; i++)
	{
		ECWorkFlowRouteDetail det = ((ECRouteDetailHelper)details[i]).getECRouteDetail();

		WorkFlowRouteDetailBOAdapter.Result result = wfrdBO.updateAcceptHours(det.getRoute(), det.getStep(), det.getEnvironment(), det.getUsernumber());
		if(result.isNOTOk())
			DefaultResult.addMessagesToDataObject(object, result);
		else
			object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
	}

	return object;
}

/**
 * @param object
 * @return
 * @throws Exception
 */
public DataObject updateAcceptExp(DataObject object) throws Exception
{
	// Same loop as delete, passing each selected row's key to updateAcceptExpenses.
	Object[] details = TableHelper.getSelectedItems(table, object);

	for (int i = 0; i < details.length; i++)
	{
		ECWorkFlowRouteDetail det = ((ECRouteDetailHelper)details[i]).getECRouteDetail();

		WorkFlowRouteDetailBOAdapter.Result result = wfrdBO.updateAcceptExpenses(det.getRoute(), det.getStep(), det.getEnvironment(), det.getUsernumber());
		if(result.isNOTOk())
			DefaultResult.addMessagesToDataObject(object, result);
		else
			object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
	}

	return object;
}

/**
 * @param object
 * @return
 * @throws Exception
 */
public DataObject updateAcceptBoth(DataObject object) throws Exception
{
	// Same loop as delete, passing each selected row's key to updateAcceptBoth.
	Object[] details = TableHelper.getSelectedItems(table, object);

	for (int i = 0; i < details.length; i++)
	{
		ECWorkFlowRouteDetail det = ((ECRouteDetailHelper)details[i]).getECRouteDetail();

		WorkFlowRouteDetailBOAdapter.Result result = wfrdBO.updateAcceptBoth(det.getRoute(), det.getStep(), det.getEnvironment(), det.getUsernumber());
		if(result.isNOTOk())
			DefaultResult.addMessagesToDataObject(object, result);
		else
			object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
	}

	return object;
}

/**
 * @param object
 * @return
 * @throws Exception
 */
public DataObject updateAcceptMonth(DataObject object) throws Exception
{
	// Same loop as delete, passing each selected row's key to updateAcceptMonth.
	Object[] details = TableHelper.getSelectedItems(table, object);

	for (int i = 0; i < details.length; i++)
	{
		ECWorkFlowRouteDetail det = ((ECRouteDetailHelper)details[i]).getECRouteDetail();

		WorkFlowRouteDetailBOAdapter.Result result = wfrdBO.updateAcceptMonth(det.getRoute(), det.getStep(), det.getEnvironment(), det.getUsernumber());
		if(result.isNOTOk())
			DefaultResult.addMessagesToDataObject(object, result);
		else
			object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
	}

	return object;
}

/**
 * @param object
 * @return DataObject with the route details
 * @throws Exception
 */
public DataObject show(DataObject object) throws Exception
{
	this.clearScreen(true, false, true);
	object.addUIObject(new Header("route_details", "screen_name", null));

	// Reads the route from the session attribute "selectedRoute"; if it is missing, route is null
	// and the next line throws.
	route = (ECWorkFlowRoute)object.getSessionAttribute("selectedRoute");
	this.routeId = route.getRoute();

	HeaderPanel panel = new HeaderPanel();
	description.setValue(route.getDescription());
	description.setLength(45);
	description.setReadonly(true);
	panel.addUIObject(description);
	object.addUIObject(panel);

	//only allow changes while the route is not active
	addStep.setEnabled(!route.getActive().equals("J"));
	addStepPL.setEnabled(!route.getActive().equals("J"));
	addStepDyn.setEnabled(!route.getActive().equals("J"));
	addMgr.setEnabled(!route.getActive().equals("J"));
	remove.setEnabled(!route.getActive().equals("J"));
	acceptHrs.setEnabled(!route.getActive().equals("J"));
	acceptExp.setEnabled(!route.getActive().equals("J"));
	// acceptMonth is not set here; its enabled state is decided per row in
	// RouteDetailTableRowMethod.
	acceptBoth.setEnabled(!route.getActive().equals("J"));

	// Rebuilt from the database on every show, so it reflects the changes the other actions made
	// before redirecting here.
	table = this.createDetailsTable(object);
	object.addUIObject(table);

	// Resets add mode, so a header add action creates a new step until setSelectedRouteDetail
	// picks an existing one.
	this.newStep = true;

	FloatBar buttons = new FloatBar();
	// back opens the show action of the Route adapter in the same process.
	Action back = new Action("back").setAdapter(this.getProcessAdapterPageName(Route.PAGE)).setMethod("show");
	back.setIcon("arrow_left.png");
	buttons.addAction(addStep);
	buttons.addAction(addStepPL);
	buttons.addAction(addStepDyn);
	buttons.addAction(addMgr);
	buttons.addAction(remove);
	buttons.addAction(back);
	buttons.addAction(close);
	object.addUIObject(buttons);

	return object;
}

/**
 * creates and returns the table with the route details
 *
 * @param object DataObject
 * @return CollectionTable
 * @throws Exception
 */
private CollectionTable createDetailsTable(DataObject object) throws Exception
{
	// Only the current route's steps, ordered by step number, with the route id bound to the named
	// parameter _routeId.
	ExecutableQuery qry = QueryFactory.create(ECWorkFlowRouteDetail.class, null, "step");
	String filter = " route=?_routeId";
	qry.setFilter(filter);
	qry.setParameter("_routeId", route.getRoute());

	Collection<?> det = ECWorkFlowRouteDetailManagerFactory.getInstance().getCollection(qry);
	// Each detail is wrapped in an ECRouteDetailHelper, which the row menu and all selection
	// handlers cast back to.
	ArrayList<ECRouteDetailHelper> managersList = new ArrayList<ECRouteDetailHelper>();
	Iterator<?> iter = det.iterator();
	while (iter.hasNext())
	{
		managersList.add(new ECRouteDetailHelper((ECWorkFlowRouteDetail)iter.next()));
	}

	CollectionTable table = new CollectionTable(ECRouteDetailHelper.class, managersList, TimeConnectProperties.getInstance(object).getDefaultTableLength());

	table.setName(this.getClass().getName());
	table.setTextCodeSingleObject("step");
	table.setTextCodeMultipleObjects("steps");
	// The row method adjusts each row's context menu after it is created.
	TableHelper.createMenu(table, headerActions, rowActions,  new RouteDetailTableRowMethod());
	table.setColumnNames(NAMES);
	table.setColumnLabels(LABELS);
	table.setColumnTypes(TYPES);
	table.setColumnSizes(SIZES);
	table.orderByColumn(NAMES[0]);
	table.setSortable(true);
	// Multiple selection lets delete and the accept updates act on several steps in one call.
	table.setMultipleSelectable();

	object.addUIObject(table.createSearch(NAMES, LABELS));
	table.reloadPage();
	return table;
}

/**
 * @param object
 * @return DataObject
 * @throws Exception
 */
public DataObject setSelectedRouteDetail(DataObject object) throws Exception
{
	// When several rows are selected, only the first is used.
	Object[] details = TableHelper.getSelectedItems(table, object);

	if (details.length > 0)
	{
		ECWorkFlowRouteDetail routeDet = ((ECRouteDetailHelper)details[0]).getECRouteDetail();

		this.routeId = routeDet.getRoute();
		this.step = routeDet.getStep();
		this.newStep = false;

		RedirectAction addManagertoRoute = null;
		// A dynamic step only redirects back to show. Project leader types go to the project
		// leader list, and every other type goes to the manager list.
		if (routeDet.getType() == ConstTimeConnect.DYNAMIC_ROUTE_STEP)
		{
			addManagertoRoute = new RedirectAction(this.getProcessAdapterPageName(PAGE), "show");
		}
		else if (RoleBOAdapter.isProjectLeader(routeDet.getType()))
		{
			addManagertoRoute = new RedirectAction(this.getProcessAdapterPageName(PAGE), "showProjectLeaders");
		}
		else
		{
			addManagertoRoute = new RedirectAction(this.getProcessAdapterPageName(PAGE), "showManagers");
		}
		object.addUIObject(addManagertoRoute);
	}
	return object;
}

/**
 * @param object
 * @return DataObject
 */
public DataObject addDynamicStep(DataObject object)
{
	// Adds a dynamic step to the route held in routeId, which show set.
	WorkFlowRouteDetailBOAdapter.Result result = wfrdBO.createDynamic(routeId);
	if(result.isNOTOk())
		DefaultResult.addMessagesToDataObject(object, result);
	else
		object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));

	return object;
}


/**
 * The table calls this for each created row to build its menu. As an inner class it reads the
 * outer route and the names of addMgr and acceptMonth.
 */
private class RouteDetailTableRowMethod implements TableRowMethod, Serializable
{
	private static final long serialVersionUID = 7231975021852779274L;

	/**
	 * Builds the context menu of a route detail row: adding a manager is disabled for
	 * dynamic steps, the month action is only enabled when monthly periods and
	 * invoicable projects are both switched on.
	 * <br>
	 * See also nl.quarara.esp.helpers.TableHelper which contains a method called createMenu.
	 *
	 * @param row
	 * @param rowActions An array of actions that must be added to the row
	 * @throws Exception
	 */
	public void postprocesCreatedRow(TableRow row, ContextAction[] rowActions) throws Exception
	{
		ECRouteDetailHelper detail = (ECRouteDetailHelper)row.getObject();

		boolean dynamic = detail.isDynamic();

		ContextMenu menu = new ContextMenu();
		for (int i = 0; i < rowActions.length; i++)
		{
			// Null entries in the action array are skipped.
			if (rowActions[i] != null)
			{
				String name = rowActions[i].getName();
				ContextAction rowAction;
				// Actions are matched by name, and a new ContextAction is built per row so its
				// enabled state does not change the shared addMgr. For example, a dynamic step on
				// an inactive route gets it disabled.
				if (name.equals(addMgr.getName()))
				{
					rowAction = new ContextAction(name);
					rowAction.setAdapter(rowActions[i].getPageid());
					rowAction.setMethod(rowActions[i].getMethod());
					rowAction.setEnabled(!dynamic && !route.getActive().equals("J"));
				}
				else if (name.equals(acceptMonth.getName()))
				{
					rowAction = new ContextAction(name);
					rowAction.setAdapter(rowActions[i].getPageid());
					rowAction.setMethod(rowActions[i].getMethod());
					// Properties are read for the detail's own environment, so rows from different
					// environments can differ.
					TimeConnectProperties properties = TimeConnectProperties.getInstance(detail.getEnvironment());
					rowAction.setEnabled(properties.getMonthlyPeriods() && properties.getInvoicableProjects());
				}
				else
				{
					// Other actions are shared instances whose enabled state show sets for the
					// whole table.
					rowAction = rowActions[i];
				}

				menu.addContextMenuItem(rowAction);
			}
		}
		row.setContextMenu(menu);
	}
}

}
