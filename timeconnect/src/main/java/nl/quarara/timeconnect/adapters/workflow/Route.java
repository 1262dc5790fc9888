/*
 * Drives the workflow route maintenance screens: a searchable list of routes with per-row context
 * menus, forms to create and rename a route, and actions to delete, activate or deactivate a
 * route, or pass it on to the details or preselection pages. Each public action method takes the
 * request's DataObject, adds UI objects (headers, field groups, button bars, messages, redirects)
 * and returns it, while persistence goes through a WorkFlowRouteBOAdapter. The instance keeps
 * state between requests: the table built by show, the shared description field, and routeId,
 * which show resets to zero and edit sets for changeRoute and deleteRoute. activate, deactivate,
 * setSelectedRoute and preselectsInRoute read the selection from the table field, so they depend
 * on show having built it.
 */
package nl.quarara.timeconnect.adapters.workflow;

import java.io.Serializable;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.ContextMenu;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.TableRowMethod;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.adapters.TCProcessAwareAdapter;
import nl.quarara.timeconnect.admin.boadapters.RoleBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECWorkFlowRoute;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetail;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.workflow.boadapters.WorkFlowRouteBOAdapter;

public class Route extends TCProcessAwareAdapter
{
	private static final long serialVersionUID = -4609014774187107802L;
	
    /**
     * Combined with getProcessAdapterPageName to point actions and redirects back at this page.
     */
    public static final String PAGE = Route.class.getName();
    public static final String START_ACTION = "show";
    

    //
    // Fields
    //
    private Field description = new Field("description", "text", "Description", "");
    
    //
    // Actions
    //
    // List of route
    private Action bye = new Action("close").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("bye");
    /**
     * Maps to show, so cancelling a form returns to the list without saving anything.
     */
    private Action cancel = new Action("cancel").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("show");
    private Action add = new Action("add").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("newRoute");
    private Action edit = new Action("change").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("edit");
    private Action delete = new Action("delete").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("deleteRoute");
    private Action details = new Action("route_details").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("setSelectedRoute");
    private Action preselects = new Action("to_accord").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("preselectsInRoute");
    private Action activate = new Action("activate").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("activate");
    private Action deactivate = new Action("deactivate").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("deactivate");
    
    /**
     * These arrays go to TableHelper.createMenu together with RouteTableRowMethod, which receives
     * the row actions per row as rA and picks out activate and deactivate by name.
     */
    private Action[] headerActions = {add}; 
    private Action[] rowActions = {edit, delete, details, preselects, activate, deactivate};  
    
    /**
     * Zero means no route is being edited; deleteRoute then falls back to the table selection.
     */
    private long routeId;
    
    // Table
    private ODBTable table = null;
    /**
     * Serves as the column list, the column names, all three search field lists, and, through its
     * first entry, the default sort column; its length must match the three column sizes set in
     * createRouteTable.
     */
    private static String [] FIELDS = {"description", "route", "active"};
    
    //
    // WorkFlow BO Adapter
    //
    private WorkFlowRouteBOAdapter workFlowRouteBOAdapter = new WorkFlowRouteBOAdapter();
        
	public Route(DataObject _dataObject) throws Exception 
	{
		super(_dataObject);
		// Runs after the superclass constructor so the icons are set on actions that already
		// exist.
		initialize();
	}

	public Route(ESPProcess process, DataObject _dataObject) throws Exception 
	{
		super(process, _dataObject);
		initialize();
	}
	
	private void initialize()
	{
        add.setIcon("add.png");
        edit.setIcon("pencil.png");
        delete.setIcon("delete.png");
        cancel.setIcon("cancel.png");
	}
	
    /**
     * Clears the application identifying string on every DataObject passed to this hook.
     */
    @Override
    public void pre(String action, DataObject _dataObject) throws Exception
    {
        // defaulting application identifying string
    	_dataObject.setApplicationIdentifyingString("");
    }
    
    //
    // *** BEGIN process aware ***
    //
    @Override
    public String getShortDescription()
    {
    	return "route";
    }
    
    //
    // *** BEGIN action show ***
    //
    public DataObject show(DataObject object) throws Exception 
    {
    	// Resetting here means a delete from the list's row menu uses the selected row, not a
    	// route left over from an earlier edit.
    	this.routeId = 0;
    	clearScreen(true, false, true);
	    // Fill client part
    	object.setUIObject(new Header("route", "screen_name", null));
	    // createRouteTable adds the search panel to the object itself, so it is placed ahead of
	    // the table added on the next line.
	    createRouteTable(object);
	    object.addUIObject(table);
        // Action Bar
   	    FloatBar buttons = new FloatBar();
   	    buttons.addAction(add);
   	 	buttons.addAction(details);
   	 	buttons.addAction(preselects);
   	 	buttons.addAction(activate);
   	 	buttons.addAction(deactivate);
   	    buttons.addAction(bye);
   	    object.addUIObject(buttons);
	    // Done
   	    return object;
    }
    //
    // *** END action show ***
    //
    
	//
    // *** BEGIN action activate ***
    //
	public DataObject activate(DataObject object) throws Exception 
    {
		// Check the selected object (must be one)
		Object[] routes = TableHelper.getSelectedItems(table, object);
		// Returns without a redirect so the error message stays visible on the current list.
		if (routes.length == 0)
		{	
			object.addUIObject(new Message("nothing_selected", "error"));
	        return object;
	      }
		else
		{
			// Only the first selected item is used; the table is single-selectable.
			ECWorkFlowRoute route = (ECWorkFlowRoute) routes[0];
			// The steps are fetched ordered by step, so the last array element is the final step
			// checked below.
			Object[] details = route.getDetailsForCollection(QueryFactory.create(ECWorkFlowRouteDetail.class, null, "step")).toArray();
			if (details.length <= 0) 
			{
				object.addUIObject(new Message("no_steps"));
			}
			else
			{
				// A failed check throws out of activate, so neither the activation nor the
				// redirect back to show happens.
				validateForActivation(route, details);
				ECWorkFlowRouteDetail rDetail = (ECWorkFlowRouteDetail) details[details.length-1];
				// For a route with steps 1, 2 and 3, step 3's type must be a manager role or
				// activation is refused with no_manager_as_last.
				if (RoleBOAdapter.isManager(rDetail.getType()))
				{
					this.routeId = route.getRoute();
					WorkFlowRouteBOAdapter.Result result = workFlowRouteBOAdapter.activate(this.routeId);
					if (result.isNOTOk())
						DefaultResult.addMessagesToDataObject(object, result);
				}
				else
				{
					object.addUIObject(new Message("no_manager_as_last"));
				}
			}
		}
		// Show self again ( clear screen )
		object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));

        return object;
    }
	
	/**
	 * Each flag is ORed over all steps, so the rule holds across the route as a whole: step 1
	 * accepting only hours and step 2 only expenses passes. Hours are checked first, so a route
	 * lacking both reports the hours message.
	 */
	public void validateForActivation(ECWorkFlowRoute route, Object[] details) throws Exception
	{
		boolean hasAcceptHrs = false;
		boolean hasAcceptExp = false;
		ECWorkFlowRouteDetail rDetail = null;
		for (int i = 0; i < details.length; i++)
		{
			rDetail = (ECWorkFlowRouteDetail) details[i];
			hasAcceptHrs |= rDetail.getAcceptHours();
			hasAcceptExp |= rDetail.getAcceptExpenses();
		}
		if (!hasAcceptHrs)
			throw new Exception(translate("no_steps_for_hours") + " '" + route.getDescription().trim() + "'");
		if (!hasAcceptExp)
			throw new Exception(translate("no_steps_for_expenses") + " '" + route.getDescription().trim() + "'");
	}
	//
    // *** END action activate ***
    //
	
	//
    // *** BEGIN action deactivate ***
    //
	public DataObject deactivate(DataObject object) throws Exception 
    {
		// Check the selected object (must be one)
		Object[] routes = TableHelper.getSelectedItems(table, object);
		// Same empty-selection handling as activate; deactivate itself does no step checks.
		if (routes.length == 0)
		{	
			object.addUIObject(new Message("nothing_selected", "error"));
	        return object;
	      }
		else
		{
			ECWorkFlowRoute route = (ECWorkFlowRoute) routes[0];
			this.routeId = route.getRoute();
			WorkFlowRouteBOAdapter.Result result = workFlowRouteBOAdapter.deactivate(this.routeId);
			if (result.isNOTOk())
				DefaultResult.addMessagesToDataObject(object, result);
		}
		// Show self again ( clear screen )
		object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));

        return object;
    }
    //
    // *** END action deactivate ***
    //
	
    private void createRouteTable(DataObject object) throws Exception
    {
        // The same query object is cast to ODBCounter further down, so it must implement that
        // interface or the cast throws ClassCastException.
        ODBQuery query = workFlowRouteBOAdapter.getRouteODBQuery();
        table = new ODBTable(workFlowRouteBOAdapter.getRouteDataReader(), query, FIELDS, TimeConnectProperties.getInstance(object).getDefaultTableLength());
        // Installs the header and row actions, with RouteTableRowMethod adjusting each row's menu
        // to the route's active state.
        TableHelper.createMenu(table, this.headerActions, this.rowActions, new RouteTableRowMethod());
        table.setName(this.getClass().getName());
        table.setTextCodeSingleObject("route");
        table.setTextCodeMultipleObjects("routes");
        table.setCounter((ODBCounter) query);
        table.setColumnNames( FIELDS );
        table.setColumnSizes(new short[]{800, 100, 100});
        // Single selection is why the action methods only ever read routes[0].
        table.setSingleSelectable();
        CommonTable.SearchPanel searchPanel = table.createSearch(FIELDS, FIELDS, FIELDS); 
        searchPanel.setCSSClass("headerPanel");
        object.addUIObject(searchPanel);
        table.orderByColumn(FIELDS[0]); 
        table.setSortable(true);   
        // Loads the rows once paging, search, sorting and column settings are all in place.
        table.reloadPage();
    }
    
    //
    // *** BEGIN action addRoute ***
    //
    public DataObject newRoute(DataObject object) throws Exception
    {
    	// description is a shared field, so its value is emptied below in case edit filled it
    	// earlier.
    	clearScreen(true, false, true);
		object.addUIObject(new Header("new_route", "screen_name", null));
        // Add the fields
	    FieldGroup fg = new FieldGroup();
        // Limits input to 35 characters and marks it required for the validating OK action.
        description.setMaxLength(35).setLength(35);
        description.setMandatory(true);
        description.setValue("");
        fg.add(description);
        object.addUIObject(fg);
        // Add actions
        FloatBar buttons = new FloatBar();
        Action ok = new Action("OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("addRoute");
        ok.setDefault(true);
        ok.setIcon("tick.png");
        ok.setValidationEnabled(true);
        buttons.addAction(ok);
        buttons.addAction(cancel);
        object.addUIObject(buttons);
    	return object;
    }
    
    public DataObject addRoute(DataObject object)
    {
    	// Reads the shared description field's value; on failure no redirect is added, so the
    	// messages appear over the form.
    	WorkFlowRouteBOAdapter.Result result = workFlowRouteBOAdapter.create(description.getValue());
    	if (result.isNOTOk())
    		DefaultResult.addMessagesToDataObject(object, result);
    	else
    		object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
    	return object;
    }
    //
    // *** END action addRoute ***
    //
    
    //
    // *** BEGIN action edit ***
    //
    public DataObject edit(DataObject object) throws Exception
    {
        //
        // Get the (updateable) object
        //
    	ECWorkFlowRoute route = (ECWorkFlowRoute)TableHelper.getSelectedItem(object);
        // Remembered so changeRoute and the delete button on this form act on this route.
        this.routeId = route.getRoute();
        
        clearScreen(true, false, true);
        // Add route info
        object.addUIObject(new Header("edit_route", "screen_name", null));             
        // Add the fields
	    FieldGroup fg = new FieldGroup();
        // Prefills the form with the current description before the length and mandatory settings
        // are applied.
        description.setValue(route.getDescription());
        description.setMaxLength(35).setLength(35);
        description.setMandatory(true);
        fg.add(description);
        object.addUIObject(fg);
        // Add buttons
        FloatBar buttons = new FloatBar();
        Action ok = new Action("OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("changeRoute");
        ok.setDefault(true);
        ok.setValidationEnabled(true);
        ok.setIcon("tick.png");
        buttons.addAction(ok);
        // Reached from this form, deleteRoute finds routeId set and deletes the edited route
        // directly.
        buttons.addAction(delete);
        buttons.addAction(cancel);
        buttons.addAction(bye);
    	object.addUIObject(buttons);
    	return object;
    }
    
    public DataObject changeRoute(DataObject object) throws Exception
    {
    	// Relies on routeId from the preceding edit; if show ran in between it is back to zero.
    	WorkFlowRouteBOAdapter.Result result = workFlowRouteBOAdapter.change(this.routeId, description.getValue());
    	if (result.isNOTOk())
    		DefaultResult.addMessagesToDataObject(object, result);
    	else
    		object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
    	return object;
    }
    //
    // *** END action edit ***
    //    
    
    //
    // *** BEGIN action delete ***
    //
    public DataObject deleteRoute(DataObject object) throws Exception
    {
    	// Nonzero means the call came from the edit form; zero means the list, so the selected row
    	// supplies the id.
    	long id = this.routeId;
    	if (id == 0)
    	{
    		ECWorkFlowRoute route = (ECWorkFlowRoute)TableHelper.getSelectedItem(object);
    		id = route.getRoute();
    	}
    	WorkFlowRouteBOAdapter.Result result = workFlowRouteBOAdapter.delete(id);
    	if (result.isNOTOk())
    		DefaultResult.addMessagesToDataObject(object, result);
    	else
    		object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
    	return object;
    }
    //
    // *** END action delete ***
    //
    
    //
    // *** BEGIN action setSelectedRoute ***
    //
    public DataObject setSelectedRoute(DataObject object) throws Exception 
    {
		// Check the selected object (must be one)
		Object[] routes = TableHelper.getSelectedItems(table, object);
		if (routes.length == 0)
		{	
			object.addUIObject(new Message("nothing_selected", "error"));
	        return object;
		}

		// The chosen route travels to the details page under the session key selectedRoute, the
		// same key preselectsInRoute uses.
		object.setSessionAttribute("selectedRoute", routes[0]);
		object.addUIObject(new RedirectAction(getProcessAdapterPageName(RouteDetails.PAGE), "show"));
        return object;
    }
    //
    // *** END action setSelectedRoute ***
    //    
    
    //
    // *** BEGIN action preselectsInRoute ***
    //
    public DataObject preselectsInRoute(DataObject object) throws Exception 
    {
		// Check the selected object (must be one)
		Object[] routes = TableHelper.getSelectedItems(table, object);
		if (routes.length == 0)
		{	
			object.addUIObject(new Message("nothing_selected", "error"));
	        return object;
		}

		object.setSessionAttribute("selectedRoute", routes[0]);
		// Hands over to the preselection page's showPreselectsInRoute method, which is expected to
		// read the selectedRoute session attribute.
		object.addUIObject(new RedirectAction(getProcessAdapterPageName(PreselectRoute.PAGE), "showPreselectsInRoute"));
        return object;
    }
    //
    // *** END action preselectsInRoute ***
    //
    
    private class RouteTableRowMethod implements TableRowMethod, Serializable
    {
		private static final long serialVersionUID = 3793311561130054546L;

		/**
		 * Builds a fresh context menu for each row; activate and deactivate are copied into new
		 * ContextAction objects so the per-row enabled flag is not written onto the shared rA
		 * entries.
		 */
		public void postprocesCreatedRow(TableRow row, ContextAction[] rA) throws Exception
		{
			// Get the route of the row
			ECWorkFlowRoute route = (ECWorkFlowRoute) row.getObject();
			// Only the value J counts as active; any other value, null included, is treated as
			// inactive.
			boolean active = "J".equals(route.getActive());

			ContextMenu menu = new ContextMenu();

			ContextAction rowAction;
			for (int i = 0; i < rA.length; i++)
			{
				// Null entries in rA are skipped and leave no menu item.
				if (rA[i] != null)
				{
					String name = rA[i].getName();
					if (name.equals(activate.getName())) // activate
					{
						rowAction = new ContextAction(name);
						rowAction.setAdapter(rA[i].getPageid());
						rowAction.setMethod(rA[i].getMethod());
						// For an active route (J) activate is disabled and deactivate enabled; for
						// any other value the two are reversed.
						rowAction.setEnabled(!active);
					}
					else
						if (name.equals(deactivate.getName())) // deactivate
						{
							rowAction = new ContextAction(name);
							rowAction.setAdapter(rA[i].getPageid());
							rowAction.setMethod(rA[i].getMethod());
							rowAction.setEnabled(active);
						}
						else
							rowAction = rA[i];
					menu.addContextMenuItem(rowAction);
				}
			}
			row.setContextMenu(menu);
		}
    }
}
