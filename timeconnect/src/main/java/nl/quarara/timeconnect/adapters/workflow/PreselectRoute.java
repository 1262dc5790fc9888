/*
 * Runs the screens that link preselect column values and groups to the workflow route stored in
 * the session under "selectedRoute". An in-route screen (showPreselectsInRoute or
 * showGroupsInRoute) loads the route, the chosen environment and the first preselect column
 * definition of that environment into fields. It then lists the entries already linked, with add,
 * delete, back and close actions. The not-in-route screens and the add and delete methods reuse
 * those fields, so one of the in-route screens must have run first on this adapter. Links are
 * created and removed through PreselectRouteBOAdapter: on failure its messages are attached to the
 * page, and on success a redirect reloads a list screen.
 */
package nl.quarara.timeconnect.adapters.workflow;

import java.util.Collection;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.adapters.TCProcessAwareAdapter;
import nl.quarara.timeconnect.admin.boadapters.helpers.ECColumnValueHelper;
import nl.quarara.timeconnect.admin.boadapters.helpers.ECPreselectRouteHelper;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECGroup;
import nl.quarara.timeconnect.db.ECGroupPK;
import nl.quarara.timeconnect.db.ECWorkFlowPreselectRoute;
import nl.quarara.timeconnect.db.ECWorkFlowRoute;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;
import nl.quarara.timeconnect.workflow.boadapters.PreselectRouteBOAdapter;

public class PreselectRoute extends TCProcessAwareAdapter
{
	private static final long serialVersionUID = -1195311361161108303L;
	/**
	 * Every action builds its target from this class name through getProcessAdapterPageName, so it
	 * comes back to this adapter within the current process.
	 */
	public static final String PAGE = PreselectRoute.class.getName();
	public static final String START_ACTION = "showPreselectsInRoute";
	/**
	 * Filled from the session by the in-route screens; the not-in-route screens read its id and
	 * description again without checking the session.
	 */
	private ECWorkFlowRoute route;
	private CollectionTable tableCVal;
	private CollectionTable tableCValNIR;
	private CollectionTable tableGrp;
	private CollectionTable tableGrpNIR;
	/**
	 * Id of the first preselect column definition found for env; the not-in-route lookups and
	 * every create call use it.
	 */
	private int columnDefinitionId;
	private long routeId;
	private int env;
	/**
	 * Either "P" or "G", depending on which in-route screen ran last; showDataInRoute uses it to
	 * choose which list to reopen.
	 */
	private String preSelOrGrp;
	/**
	 * A single space that is never reassigned here and is passed as the last argument to every
	 * create and delete call.
	 */
	private String soortRoute = " ";
	private Field routeDescription = new Field("description", "text", "Description", "");
	private EnvironmentODBRefField environment = null;
	/**
	 * The not-in-route tables show columns named by LABELS but search on NAMES, so searching
	 * matches the trimmed code.
	 */
	private static final String[] NAMES = {"trimmedCode","description"};
	private static final String[] LABELS = {"code","description"};
	/**
	 * The in-route preselect table shows preselectCode but searches on trimmedPreselectCode from
	 * CVALNAMES2; both arrays share the CVALLABELS labels.
	 */
	private static final String[] CVALNAMES = {"preselectCode", "columnValueDescription", "preselectEnv"};
	private static final String[] CVALNAMES2 = {"trimmedPreselectCode", "columnValueDescription", "preselectEnv"};
	private static final String[] CVALLABELS = {"code","description", "environment"};
	private static final String[] GRPNAMES = {"preselectGrp","groupDescription", "preselectEnv"};
	private static final String[] GRPLABELS = {"code","description", "environment"};

	/**
	 * These shared add and remove actions serve only the preselect screens; the group screen
	 * builds its own local pair that points at the group methods.
	 */
	private Action add = new Action("add").setAdapter(getProcessAdapterPageName(PreselectRoute.PAGE)).setMethod("showPreselectsNotInRoute");
	private Action remove = new Action("delete").setAdapter(getProcessAdapterPageName(PreselectRoute.PAGE)).setMethod("deleteCVal");

	private Action[] headerActions = new Action[] {add};
	private Action[] rowActions = new Action[] {remove};
	/**
	 * Row menu action of the values-not-in-route table; it adds the single row it was invoked on
	 * through addValue.
	 */
	private Action addCValNIR = new Action("add").setAdapter(getProcessAdapterPageName(PreselectRoute.PAGE)).setMethod("addValue");
	/**
	 * Leaves this adapter and returns to the show screen of the Route adapter; the not-in-route
	 * screens use a local back action instead.
	 */
	private Action back = new Action("back").setAdapter(getProcessAdapterPageName(Route.PAGE)).setMethod("show");
	private Action bye 	= new Action("close").setAdapter(getProcessAdapterPageName(PreselectRoute.PAGE)).setMethod("bye");

	public PreselectRoute(DataObject _dataObject) throws Exception
	{
		super(_dataObject);
		initialize();
	}

	public PreselectRoute(ESPProcess process, DataObject _dataObject) throws Exception
	{
		super(process, _dataObject);
		initialize();
	}
	/**
	 * Both constructors call this method, and it only sets icons on the shared add, remove and
	 * back actions.
	 */
	private void initialize()
	{
		add.setIcon("add.png");
		remove.setIcon("delete.png");
		back.setIcon("arrow_left.png");
	}
	
	@Override
	public String getShortDescription() 
	{
		return "Preselect-Route";
	}

	public DataObject showPreselectsInRoute(DataObject object) throws Exception
	{
		clearScreen(true, false,true);
		object.addUIObject(new Header("preselect_column_values_in_route","screen_name",null));
		preSelOrGrp = "P";
		// The route must be in the session under "selectedRoute" before this screen is called.
		route = (ECWorkFlowRoute)object.getSessionAttribute("selectedRoute");
		
		HeaderPanel panel = new HeaderPanel();
		routeId = route.getRoute();
		routeDescription.setValue(route.getDescription());
		routeDescription.setLength(45);
		routeDescription.setReadonly(true);
		panel.addUIObject(routeDescription);

		// The environment selector gets a redirect back to this same screen, and env is read from
		// it right after, so the list and the column definition follow the environment it
		// currently holds.
		environment = new EnvironmentODBRefField(object, new RedirectAction(getProcessAdapterPageName(PreselectRoute.PAGE),"showPreselectsInRoute"), this);
		env = environment.getEnvironment();
		environment.setReadonly(false);
		panel.addUIObject(environment);
		object.addUIObject(panel);
		
		// Picks the column definition of env whose isPreselect matches the string "true". Only the
		// first match is kept, even if several exist.
		ExecutableQuery cDefQry = QueryFactory.create(ECColumnDefinition.class, " environment=?_env AND isPreselect=?_true");
		cDefQry.setParameter("_env", env);
		cDefQry.setParameter("_true", String.valueOf(true));
		ECColumnDefinition colDef = (ECColumnDefinition)cDefQry.getFirstObject();
		columnDefinitionId = colDef.getColumndefinition();
		createColumnValuesInRouteTable(object);

		object.addUIObject(tableCVal);
		FloatBar buttons = new FloatBar();
		buttons.addAction(add);
		buttons.addAction(remove);
		buttons.addAction(back);
		buttons.addAction(bye);
		object.addUIObject(buttons);
		return object;
	}

	@SuppressWarnings("unchecked")
	private void createColumnValuesInRouteTable(DataObject object) throws Exception
	{
		// Linked entries are fetched by route id alone; the environment only supplies the default
		// page length.
		Collection<?> columnValues = new PreselectRouteBOAdapter().getColumnValuesInRouteHelpers(routeId);
		tableCVal = new CollectionTable(ECPreselectRouteHelper.class, (Collection<ECPreselectRouteHelper>)columnValues, TimeConnectProperties.getInstance(environment.getEnvironment()).getDefaultTableLength());
		tableCVal.setName("ColumnValuesInRoute");
		TableHelper.createMenu(tableCVal, headerActions, rowActions);
		tableCVal.setRowAction(null);
		tableCVal.setColumnNames(CVALNAMES);
		tableCVal.setColumnLabels(CVALLABELS);
		// Widths follow CVALNAMES by position: 0 for the code, 400 for the description and 100 for
		// the environment.
		tableCVal.setColumnSizes(new short[] { 0, 400, 100});
		// The search panel is added to the page before the table, which showPreselectsInRoute adds
		// afterwards.
		object.addUIObject(tableCVal.createSearch(CVALNAMES2, CVALLABELS));
		tableCVal.orderByColumn(CVALNAMES[0]);
		tableCVal.setSortable(true);
		tableCVal.setMultipleSelectable();
		// Reloads the first page only after the ordering, sorting and selection settings are in
		// place.
		tableCVal.reloadPage();

	}

	public DataObject showGroupsInRoute(DataObject object) throws Exception
	{
		clearScreen(true, false,true);
		object.addUIObject(new Header("groups_in_route","screen_name",null));
		preSelOrGrp = "G";
		route = (ECWorkFlowRoute)object.getSessionAttribute("selectedRoute");
		
		HeaderPanel panel = new HeaderPanel();
		routeId = route.getRoute();
		routeDescription.setValue(route.getDescription());
		routeDescription.setLength(45);
		routeDescription.setReadonly(true);
		panel.addUIObject(routeDescription);

		environment = new EnvironmentODBRefField(object, new RedirectAction(getProcessAdapterPageName(PreselectRoute.PAGE),"showGroupsInRoute"), this);
		environment.setReadonly(false);
		env = environment.getEnvironment();
		panel.addUIObject(environment);
		object.addUIObject(panel);
		
		ExecutableQuery cDefQry = QueryFactory.create(ECColumnDefinition.class, " environment=?_env AND isPreselect=?_true");
		cDefQry.setParameter("_env", env);
		cDefQry.setParameter("_true", String.valueOf(true));
		ECColumnDefinition colDef = (ECColumnDefinition)cDefQry.getFirstObject();
		columnDefinitionId = colDef.getColumndefinition();
		createGroupsInRouteTable(object);

		object.addUIObject(tableGrp);
		FloatBar buttons = new FloatBar();
		// These locals shadow the shared add and remove fields, so this screen's buttons go to
		// showGroupsNotInRoute and deleteGrp.
		Action add = new Action("add").setAdapter(getProcessAdapterPageName(PreselectRoute.PAGE)).setMethod("showGroupsNotInRoute");
		Action remove = new Action("delete").setAdapter(getProcessAdapterPageName(PreselectRoute.PAGE)).setMethod("deleteGrp");
		buttons.addAction(add);
		buttons.addAction(remove);
		buttons.addAction(back);
		buttons.addAction(bye);
		object.addUIObject(buttons);
		return object;
	}

	@SuppressWarnings("unchecked")
	private void createGroupsInRouteTable(DataObject object) throws Exception
	{
		Collection<?> groupValues = new PreselectRouteBOAdapter().getGroupsInRouteHelpers(routeId);
		tableGrp = new CollectionTable(ECPreselectRouteHelper.class, (Collection<ECPreselectRouteHelper>)groupValues, TimeConnectProperties.getInstance(environment.getEnvironment()).getDefaultTableLength());
		tableGrp.setName("GroupsInRoute");
		tableGrp.setColumnNames(GRPNAMES);
		tableGrp.setColumnLabels(GRPLABELS);
		// Unlike the preselect table, no header or row menu is built for this one, so adding and
		// deleting go only through the float bar.
		object.addUIObject(tableGrp.createSearch(GRPNAMES, GRPLABELS));
		tableGrp.setColumnSizes(new short[] { 0, 400, 100});
		tableGrp.orderByColumn(GRPNAMES[0]);
		tableGrp.setSortable(true);
		tableGrp.setMultipleSelectable();
		tableGrp.reloadPage();

	}

	public DataObject deleteCVal(DataObject object) throws Exception
	{		
		// Each selected row is deleted with its own call, and each success adds another redirect.
		// For example, two successful rows add two redirects to showPreselectsInRoute, while a
		// failed row adds only its messages.
		Object[] colvalues = TableHelper.getSelectedItems(tableCVal,object);
		for (int i=0; i<colvalues.length; i++)
		{
			ECPreselectRouteHelper prHelper = (ECPreselectRouteHelper)colvalues[i];
			ECWorkFlowPreselectRoute wfpr = prHelper.getECPreselectRoute();
			PreselectRouteBOAdapter wfprBO = new PreselectRouteBOAdapter();
			// Route, environment and definition come from the stored link, not from the fields.
			// The group argument is an empty string and the code is the preselect code.
			PreselectRouteBOAdapter.Result result = wfprBO.delete(wfpr.getRoute(), wfpr.getPreselectEnv(), wfpr.getPreselectDef(), wfpr.getPreselectCode(), "", soortRoute);
			if (result.isNOTOk())
				DefaultResult.addMessagesToDataObject(object, result);
			else
				object.addUIObject(new RedirectAction(getProcessAdapterPageName(PreselectRoute.PAGE), "showPreselectsInRoute"));
		}
		return object;
	}

	public DataObject deleteGrp(DataObject object) throws Exception
	{
		// Same pattern as deleteCVal, but the code argument is empty and the link's group code is
		// passed instead.
		Object[] groups = TableHelper.getSelectedItems(tableGrp,object);
		for (int i=0; i<groups.length; i++)
		{
			ECPreselectRouteHelper prHelper = (ECPreselectRouteHelper)groups[i];
			ECWorkFlowPreselectRoute wfpr = prHelper.getECPreselectRoute();
			PreselectRouteBOAdapter wfprBO = new PreselectRouteBOAdapter();
			PreselectRouteBOAdapter.Result result = wfprBO.delete(wfpr.getRoute(), wfpr.getPreselectEnv(), wfpr.getPreselectDef(), "", wfpr.getPreselectGrp(), soortRoute);
			if (result.isNOTOk())
				DefaultResult.addMessagesToDataObject(object, result);
			else
				object.addUIObject(new RedirectAction(getProcessAdapterPageName(PreselectRoute.PAGE), "showGroupsInRoute"));
		}
		return object;
	}

	public DataObject showPreselectsNotInRoute(DataObject object) throws Exception
	{
		clearScreen(true, false,true);
		object.addUIObject(new Header("preselect_column_values_not_in_route","screen_name",null));
		HeaderPanel panel = new HeaderPanel();
		// Depends on route and environment set by showPreselectsInRoute. The environment is made
		// read-only so the list matches the env that columnDefinitionId was loaded for.
		routeId = route.getRoute();
		routeDescription.setValue(route.getDescription());
		routeDescription.setLength(45);
		routeDescription.setReadonly(true);
		panel.addUIObject(routeDescription);	
		environment.setReadonly(true);
		panel.addUIObject(environment);
		object.addUIObject(panel);

		createColumnValuesNotInRouteTable(object);
		object.addUIObject(tableCValNIR);
		FloatBar buttons = new FloatBar();
		Action addValues = new Action("add").setAdapter(getProcessAdapterPageName(PreselectRoute.PAGE)).setMethod("addValues");
		// This local back returns to the in-route list, not to the Route adapter like the shared
		// back action.
		Action back = new Action("back").setAdapter(getProcessAdapterPageName(PreselectRoute.PAGE)).setMethod("showPreselectsInRoute");
		buttons.addAction(addValues);
		buttons.addAction(back);
		buttons.addAction(bye);
		object.addUIObject(buttons);
		return object;
	}

	@SuppressWarnings("unchecked")
	private void createColumnValuesNotInRouteTable(DataObject object) throws Exception
	{
		// Candidate values are looked up for the env and columnDefinitionId saved by the last
		// in-route screen.
		Collection<?> columnValuesNotInRoute = new PreselectRouteBOAdapter().getColumnValuesNotInRoute(env,columnDefinitionId);
		tableCValNIR = new CollectionTable(ECColumnValueHelper.class,(Collection<ECColumnValueHelper>)columnValuesNotInRoute, TimeConnectProperties.getInstance(environment.getEnvironment()).getDefaultTableLength());
		tableCValNIR.setName("ColumnValuesNotInRoute");
		// No header actions are given; each row gets a menu holding addCValNIR, which adds just
		// that row.
		TableHelper.createMenu(tableCValNIR, null, new Action[] {addCValNIR});
		tableCValNIR.setColumnNames(LABELS);
		tableCValNIR.setColumnSizes(new short [] {0, 500});
		object.addUIObject(tableCValNIR.createSearch(NAMES, LABELS));
		// Orders by "code", the displayed column name, while the search runs on trimmedCode.
		tableCValNIR.orderByColumn(LABELS[0]);
		tableCValNIR.setSortable(true);
		tableCValNIR.setMultipleSelectable();
		tableCValNIR.reloadPage();
	}

	public DataObject showGroupsNotInRoute(DataObject object) throws Exception
	{
		clearScreen(true, false,true);
		object.addUIObject(new Header("groups_not_in_route","screen_name",null));
		HeaderPanel panel = new HeaderPanel();
		routeId = route.getRoute();
		routeDescription.setValue(route.getDescription());
		routeDescription.setLength(45);
		routeDescription.setReadonly(true);
		panel.addUIObject(routeDescription);	

		environment.setReadonly(true);
		panel.addUIObject(environment);
		object.addUIObject(panel);

		createGroupsNotInRouteTable(object);
		object.addUIObject(tableGrpNIR);
		FloatBar buttons = new FloatBar();
		Action addGroups = new Action("add").setAdapter(getProcessAdapterPageName(PreselectRoute.PAGE)).setMethod("addGroups");
		Action back = new Action("back").setAdapter(getProcessAdapterPageName(PreselectRoute.PAGE)).setMethod("showGroupsInRoute");
		buttons.addAction(addGroups);
		buttons.addAction(back);
		buttons.addAction(bye);
		object.addUIObject(buttons);
		return object;
	}

	@SuppressWarnings("unchecked")
	private void createGroupsNotInRouteTable(DataObject object) throws Exception
	{
		// Groups not yet linked are found for the same env and column definition as the values
		// screen.
		Collection<?> groupsNotInRoute = new PreselectRouteBOAdapter().getGroupsNotInRoute(env,columnDefinitionId);
		tableGrpNIR = new CollectionTable(ECGroup.class,(Collection<ECGroup>)groupsNotInRoute, TimeConnectProperties.getInstance(environment.getEnvironment()).getDefaultTableLength());
		tableGrpNIR.setName("GroupsNotInRoute");
		tableGrpNIR.setColumnNames(LABELS);
		tableGrpNIR.setColumnSizes(new short [] {0, 500});
		// Only one array is passed here, so the group search uses the display names "code" and
		// "description".
		object.addUIObject(tableGrpNIR.createSearch(LABELS));
		// A row click runs addGroup for that row, while addGroups handles the multiple selection
		// from the float bar.
		Action add = new Action("add").setAdapter(getProcessAdapterPageName(PreselectRoute.PAGE)).setMethod("addGroup");
		tableGrpNIR.setRowAction(add);
		tableGrpNIR.orderByColumn(LABELS[0]);
		tableGrpNIR.setSortable(true);
		tableGrpNIR.setMultipleSelectable();
		tableGrpNIR.reloadPage();
	}

	public DataObject addValue(DataObject object) throws Exception
	{
		// Reads the single row the action was invoked on, unlike addValues, which reads the
		// table's whole selection.
		ECColumnValue columnValue = ((ECColumnValueHelper) TableHelper.getSelectedItem(object)).getECColumnValue();
		String code=null;
		ECColumnValuePK colPK = new ECColumnValuePK();
		// Any exception while reading code, definition or environment, including a missing row
		// object, becomes the user error "columnValue_not_found".
		try
		{
			code = columnValue.getCode();
			colPK.setCode(code);
			colPK.setColumndefinition(columnValue.getColumndefinition());
			colPK.setEnvironment(columnValue.getEnvironment());
		}
		catch ( Exception e ) 
		{
			throw new UserErrorMessage("columnValue_not_found");
		}
		PreselectRouteBOAdapter  cvgBO = new PreselectRouteBOAdapter();
		// Links the value to the current route with the code filled in and an empty group
		// argument, using env and columnDefinitionId saved by the in-route screen.
		PreselectRouteBOAdapter.Result result = cvgBO.create(routeId, env,  columnDefinitionId, code, "", soortRoute);
		if (result.isNOTOk())
			DefaultResult.addMessagesToDataObject(object, result);
		else{
			// After a success, an action that ran as a ContextAction reopens the not-in-route list
			// so more values can be added; any other action returns to the in-route list.
			if (object.getExecutedActionObject() instanceof ContextAction)
				object.addUIObject(new RedirectAction(getProcessAdapterPageName(PreselectRoute.PAGE), "showPreselectsNotInRoute"));
			else
				object.addUIObject(new RedirectAction(getProcessAdapterPageName(PreselectRoute.PAGE), "showPreselectsInRoute"));
		}
		return object;
	}
	
	public DataObject addValues(DataObject object) throws Exception
	{
		// Uses the selected objects of the table built by the last showPreselectsNotInRoute call.
		Object[] newvalues = tableCValNIR.getSelectedObjects().toArray();
		boolean failed = false;
		// A value whose fields cannot be read stops the loop with a user error, and values handled
		// before it have already been passed to create. For example, with three selected rows
		// where only the second create fails, its messages are added, the third is still created
		// and no redirect is added.
		for (int i=0;i<newvalues.length;i++)
		{
			ECColumnValue columnValue = ((ECColumnValueHelper) newvalues[i]).getECColumnValue();
			String code=null;
			ECColumnValuePK colPK = new ECColumnValuePK();
			try
			{
				code = columnValue.getCode();
				colPK.setCode(code);
				colPK.setColumndefinition(columnValue.getColumndefinition());
				colPK.setEnvironment(columnValue.getEnvironment());
			}
			catch ( Exception e )
			{
				throw new UserErrorMessage("columnValue_not_found");
			}
			PreselectRouteBOAdapter wfprBO = new PreselectRouteBOAdapter();
			// Every selected value is passed to create, and the page returns to the in-route list
			// only when all of them succeed.
			PreselectRouteBOAdapter.Result result = wfprBO.create(routeId, env, columnDefinitionId, code, "", soortRoute);
			if (result.isNOTOk())
			{
				DefaultResult.addMessagesToDataObject(object, result);
				failed = true;
			}
		}
		// With no failures the page returns to the in-route list; otherwise the current page stays
		// so the collected messages show.
		if (!failed)
			object.addUIObject(new RedirectAction(getProcessAdapterPageName(PreselectRoute.PAGE), "showPreselectsInRoute"));
		return object;
	}

	public DataObject addGroup(DataObject object) throws Exception
	{
		Action action = object.getExecutedActionObject();
		// The group row comes from the executed row action's object stored under that key.
		ECGroup groupValue = (ECGroup)action.getObject("jBJCTSTjSQL");
		String codeGrp=null;
		ECGroupPK grpPK = new ECGroupPK();
		try
		{
			codeGrp = groupValue.getCode();
			grpPK.setCode(codeGrp);
			grpPK.setColumndefinition(groupValue.getColumndefinition());
			grpPK.setEnvironment(groupValue.getEnvironment());
		}
		catch ( Exception e ) 
		{
			// Any exception while reading the group's fields becomes the user error
			// "groupValue_not_found".
			throw new UserErrorMessage("groupValue_not_found");
		}
		PreselectRouteBOAdapter  cvgBO = new PreselectRouteBOAdapter();
		// For groups the code argument is empty and the group code is passed.
		PreselectRouteBOAdapter.Result result = cvgBO.create(routeId, env,  columnDefinitionId, "", codeGrp, soortRoute);
		if (result.isNOTOk())
			DefaultResult.addMessagesToDataObject(object, result);
		else
			object.addUIObject(new RedirectAction(getProcessAdapterPageName(PreselectRoute.PAGE), "showGroupsInRoute"));
		return object;
	}

	public DataObject addGroups(DataObject object) throws Exception
	{
		// Same flow as addValues: each selected group is created separately, and a redirect is
		// added only when no create failed.
		Object[] newvalues = tableGrpNIR.getSelectedObjects().toArray();
		boolean failed = false;
		for (int i=0;i<newvalues.length;i++)
		{
			ECGroup groupValue = ((ECGroup)newvalues[i]);
			String codeGrp=null;
			ECGroupPK grpPK = new ECGroupPK();
			try
			{
				codeGrp = groupValue.getCode();
				grpPK.setCode(codeGrp);
				grpPK.setColumndefinition(groupValue.getColumndefinition());
				grpPK.setEnvironment(groupValue.getEnvironment());
			}
			catch ( Exception e )
			{
				throw new UserErrorMessage("groupValue_not_found");
			}
			PreselectRouteBOAdapter wfprBO = new PreselectRouteBOAdapter();
			PreselectRouteBOAdapter.Result result = wfprBO.create(routeId, env, columnDefinitionId, "", codeGrp, soortRoute);
			if (result.isNOTOk())
			{
				DefaultResult.addMessagesToDataObject(object, result);
				failed = true;
			}
		}
		if (!failed)
			object.addUIObject(new RedirectAction(getProcessAdapterPageName(PreselectRoute.PAGE), "showGroupsInRoute"));
		return object;
	}
	
	public DataObject showDataInRoute(DataObject object) throws Exception
	{
		// Any value other than "G", including null before any in-route screen has run, leads to
		// the preselect list.
		if ("G".equals(preSelOrGrp))
			object.addUIObject(new RedirectAction(getProcessAdapterPageName(PreselectRoute.PAGE), "showGroupsInRoute"));
		else
			object.addUIObject(new RedirectAction(getProcessAdapterPageName(PreselectRoute.PAGE), "showPreselectsInRoute"));
		return object;
	}
}
