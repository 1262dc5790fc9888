/*
 * Builds the application's menu bar from the session type: the no-argument constructor gives only
 * the help menu, while the full constructor assembles change, maintenance, users, workflow,
 * report, help and logout entries. The fields menuChange, menuMaintenance, workflow, menuUsers and
 * processes are shared between the private add methods, so several methods fill one menu and only
 * one of them places it on the bar; the call order in the constructor therefore fixes the item
 * order inside each menu. The workflow menu reaches the bar only when the environment has workflow
 * enabled and licWFOk is true. An optional installation-specific class may add menus by reflection
 * before help and logout are appended.
 */
package nl.quarara.timeconnect.ui.common;

import java.lang.reflect.Method;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.servlet.ESPUserContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.ApplicationUpdateAction;
import nl.quarara.esp.uiobjects.LinkAction;
import nl.quarara.esp.uiobjects.Menu;
import nl.quarara.esp.uiobjects.MenuBar;
import nl.quarara.esp.uiobjects.MenuItem;
import nl.quarara.esp.uiobjects.Separator;
import nl.quarara.esp.uiobjects.ViewAction;
import nl.quarara.jeelog.Log;
import nl.quarara.timeconnect.adapters.About;
import nl.quarara.timeconnect.adapters.ChangePassword;
import nl.quarara.timeconnect.adapters.Login;
import nl.quarara.timeconnect.adapters.Logout;
import nl.quarara.timeconnect.adapters.Preselect;
import nl.quarara.timeconnect.adapters.TCActiveUserAdapter;
import nl.quarara.timeconnect.adapters.TCProcessManager;
import nl.quarara.timeconnect.adapters.TransactionInfoAdapter;
import nl.quarara.timeconnect.adapters.TransactionYearAdapter;
import nl.quarara.timeconnect.adapters.admin.Absent;
import nl.quarara.timeconnect.adapters.admin.Authorisation;
import nl.quarara.timeconnect.adapters.admin.BlockPeriod;
import nl.quarara.timeconnect.adapters.admin.ColumnAuthorisationProcess;
import nl.quarara.timeconnect.adapters.admin.ColumnDefinitionProcess;
import nl.quarara.timeconnect.adapters.admin.Environment;
import nl.quarara.timeconnect.adapters.admin.GlobalSettings;
import nl.quarara.timeconnect.adapters.admin.GroupProcess;
import nl.quarara.timeconnect.adapters.admin.Holiday;
import nl.quarara.timeconnect.adapters.admin.MissingInputAdmin;
import nl.quarara.timeconnect.adapters.admin.MissingInputManager;
import nl.quarara.timeconnect.adapters.admin.QuartzJobAdapter;
import nl.quarara.timeconnect.adapters.admin.RelationProcess;
import nl.quarara.timeconnect.adapters.admin.Reorganize;
import nl.quarara.timeconnect.adapters.admin.SetProcess;
import nl.quarara.timeconnect.adapters.admin.Settings;
import nl.quarara.timeconnect.adapters.admin.TweakStatus;
import nl.quarara.timeconnect.adapters.admin.UnitEnvironment;
import nl.quarara.timeconnect.adapters.admin.User;
import nl.quarara.timeconnect.adapters.admin.UserForManager;
import nl.quarara.timeconnect.adapters.admin.UserGroup;
import nl.quarara.timeconnect.adapters.workflow.Mailtext;
import nl.quarara.timeconnect.adapters.workflow.RouteProcess;
import nl.quarara.timeconnect.adapters.workflow.WFPeriodsDoneProcess;
import nl.quarara.timeconnect.adapters.workflow.WFPeriodsToCome;
import nl.quarara.timeconnect.adapters.workflow.WorkFlowLog;
import nl.quarara.timeconnect.adapters.workflow.WorkflowProcess;
import nl.quarara.timeconnect.adapters.workflow.WorkflowProcessExpenses;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

public class SharedMenuBar
  extends MenuBar
{
//--------------------//
// Class variables    //
//--------------------//
  
  private static final long serialVersionUID = 3823984060727550796L;
  /**
   * Gets the password and preselect items; addChangeMenu puts it on the bar only when it received
   * at least one of them.
   */
  private Menu menuChange = new Menu("change-session");
  /**
   * Filled first by addAdminThings1 on the admin path and then by addManagerThings1, which is the
   * only method that adds it to the bar.
   */
  private Menu menuMaintenance = new Menu("maintenance");
  /**
   * Filled by addPLThings, addManagerThings2, addAdminThings2 and addAdminThings3, but only the
   * first two add it to the bar, and only under the workflow and licence check.
   */
  private Menu workflow = new Menu("workflow");
  /**
   * Receives items from the admin, manager and approver paths; either addUserManagerThings(true)
   * or addAdminThings2 adds it to the bar.
   */
  private Menu menuUsers = new Menu("users");
  /**
   * A single Action instance: manager, project-leader and approver sessions get it as a top-level
   * action, while admins get it inside the control menu with its icon replaced.
   */
  private Action processes = new Action("esp-processes", TCProcessManager.class, "refresh");
	
//--------------------//
// Constructors       //
//--------------------//

/**
 * Menu that is shown in Public Area
 */
  public SharedMenuBar()
  {
  	addHelp();
  }


/**
 * Menu that depends on session type
 * @param sessionType 		0 Init		1 Employee 	2 Admin		3 Manager	4 Production leader	5 administrative
 */
  public SharedMenuBar(int environment, int sessionType, boolean withPreselect, boolean licWFOk, DataObject object )
    throws Exception
  {
  	// Icons are set on the shared menus before any of them is filled or added.
  	menuChange.setIcon("pencil_go.png");
  	menuUsers.setIcon("user.png");
  	menuMaintenance.setIcon("map_edit.png");
  	workflow.setIcon("arrow_switch.png");
    processes.setIcon("application_edit.png");

	  // The change menu comes first for every session type, including types that no switch case
	  // matches.
	  addChangeMenu(environment, sessionType, withPreselect);
    // A type matching no case, or USER_TYPE with workflow disabled, gets no role menus: only
    // change, report, individual, help and logout entries.
    switch (sessionType)
    {
      case ConstTimeConnect.USER_TYPE:
        if(TimeConnectProperties.getInstance(environment).workflowEnabled())
        {
          addUserWFThings();
        }
        break;
      // Order matters here: addAdminThings1 puts admin-only items into the maintenance menu before
      // addManagerThings1 appends the shared ones and adds it, and passing ADMIN_TYPE to
      // addManagerThings2 selects the admin missing-input item.
      case ConstTimeConnect.ADMIN_TYPE:
        addAdminThings1();
        addManagerThings1(sessionType);
        addAdminThings2( licWFOk);
        addManagerThings2(environment,  licWFOk, sessionType);
        addAdminThings3();
        break;
      // The manager's users menu starts with the UserForManager list, then
      // addUserManagerThings(true) appends the absent item and adds the menu.
      case ConstTimeConnect.MANAGER_TYPE:
      {
        addManagerThings1(sessionType);
        addManagerThings2(environment,  licWFOk, sessionType);
        menuUsers.addMenuItem(new MenuItem(new Action("users", UserForManager.class, "show").setIcon("user.png")));
        addUserManagerThings( true);
        addAction(processes);
        break;
      }
      // The groups item is skipped inside addManagerThings1 for this type, and addPLThings gives a
      // workflow menu without missing-input or route items.
      case ConstTimeConnect.PROJECTLEADER_TYPE:
      {
        addManagerThings1(sessionType);
        addPLThings(environment, licWFOk);
        addAction(processes);
        break;
      }
      // Approvers get no maintenance menu, and addManagerThings2 leaves the route item out for
      // them.
      case ConstTimeConnect.APPROVER_TYPE:
      {
        addManagerThings2(environment,  licWFOk, sessionType);
        addUserManagerThings( true);
        addAction(processes);
        break;
      }
    }
    // The report menu, with its two transaction overviews, is added for every session type after
    // the role menus.
    Menu report = new Menu("report");
    report.setIcon("report.png");
    report.addMenuItem(new Action("transactions").setAdapter(TransactionInfoAdapter.PAGE).setMethod("show")
        .setIcon("report.png"));
    report.addMenuItem(new Action("transactionsForYear").setAdapter(TransactionYearAdapter.PAGE).setMethod("show")
        .setIcon("report.png"));    
    addMenu(report);

    // The installation-specific menu, if any, is placed after the report menu and before help and
    // logout.
    addIndividualMenu(sessionType);
    addHelp();
    // A session carrying the "SingleSigOn" attribute gets a logout action on Logout; any other
    // session gets a relogin action leading to the Login main page, with the same icon.
    if (object.getSessionAttribute("SingleSigOn") != null)
    {
    	addAction(new Action("logout", Logout.class, "logout").setIcon("door_out.png"));
    }
    else
    {
    	addAction(new Action("relogin", Login.class, "main").setIcon("door_out.png"));
    }
  }


  private void addUserManagerThings(boolean showmenu)
  {
    // The absent item is always appended; showmenu only decides whether this call also adds
    // menuUsers, and admins pass false because addAdminThings2 appends more items and adds the
    // menu itself.
    menuUsers.addMenuItem(new MenuItem(new Action("absent", Absent.class, "showScreen")));
    if(showmenu)
    {
      addMenu(menuUsers);
    }
  }


  private void addPLThings(int environment, boolean licWFOk)
    throws Exception
  {
    // The same first four workflow items as addManagerThings2 plus the log, but no missing-input
    // or route entries.
    workflow.addMenuItem(new MenuItem(new Action("to_be_accepted").setAdapter(WorkflowProcess.getStartPage()).setMethod("initShow")
        .setIcon("thumb_up.png")));
    workflow.addMenuItem(new MenuItem(new Action("to_be_accepted_expenses").setAdapter(WorkflowProcessExpenses.getStartPage()).setMethod("initShow")
        .setIcon("thumb_up.png")));
    workflow.addMenuItem(new MenuItem(new Action("accord_to_come", WFPeriodsToCome.class, "showScreen")));
    workflow.addMenuItem(new MenuItem(new Action("accord_done").setAdapter(WFPeriodsDoneProcess.getStartPage()).setMethod("show")));
    workflow.addMenuItem(new MenuItem(new Action("show_log", WorkFlowLog.class, "show").setIcon("thumb_up_grey.png")));
    // The items above are appended even when this check fails; the workflow menu then simply never
    // reaches the bar.
    if (TimeConnectProperties.getInstance(environment).workflowEnabled() && licWFOk)
    addMenu(workflow);
  }


  /**
   * Type 4 is excluded from the groups item.
   */
  private void addManagerThings1(int sessionType)
  {
    // not for production leader
    if (sessionType != ConstTimeConnect.PROJECTLEADER_TYPE)
    {
      menuMaintenance.addMenuItem(new MenuItem(new Action("groups").setAdapter(GroupProcess.getStartPage()).setMethod("show")));
    }
    menuMaintenance.addMenuItem(new MenuItem(new Action("relations").setAdapter(RelationProcess.getStartPage()).setMethod("show")
        .setIcon("vcard.png")));
    menuMaintenance.addMenuItem(new MenuItem(new Action("list_authorisations").setAdapter(ColumnAuthorisationProcess.getStartPage())
        .setMethod("show").setIcon("report_key.png")));
    addMenu(menuMaintenance);
  }


  /**
   * Fills the workflow menu: managers and approvers get the MissingInputManager item, admins the
   * MissingInputAdmin item, any other type neither, and every type but approver gets the route
   * item.
   */
  private void addManagerThings2(int environment, boolean licWFOk, int sessionType)
    throws Exception
  {
    workflow.addMenuItem(new MenuItem(new Action("to_be_accepted").setAdapter(WorkflowProcess.getStartPage()).setMethod("initShow")
        .setIcon("thumb_up.png")));
    workflow.addMenuItem(new MenuItem(new Action("to_be_accepted_expenses").setAdapter(WorkflowProcessExpenses.getStartPage()).setMethod("initShow")
        .setIcon("thumb_up.png")));
    workflow.addMenuItem(new MenuItem(new Action("accord_to_come", WFPeriodsToCome.class, "showScreen")));
    workflow.addMenuItem(new MenuItem(new Action("accord_done").setAdapter(WFPeriodsDoneProcess.getStartPage()).setMethod("show")));
    if((sessionType == ConstTimeConnect.MANAGER_TYPE ) || (sessionType == ConstTimeConnect.APPROVER_TYPE) )
    {
    workflow.addMenuItem(new MenuItem(new Action("Missing_Input", MissingInputManager.class, "show").setIcon("clock_error.png")));
    new Action("Missing_Input", MissingInputManager.class, "show");
    } 
    else
    {
    	if(sessionType == ConstTimeConnect.ADMIN_TYPE)
    	{
        workflow.addMenuItem(new MenuItem(new Action("Missing_Input", MissingInputAdmin.class, "show").setIcon("clock_error.png")));
    	}
    }
    workflow.addMenuItem(new MenuItem(new Action("show_log", WorkFlowLog.class, "show").setIcon("thumb_up_grey.png")));
    if (sessionType != ConstTimeConnect.APPROVER_TYPE)
    {
    workflow.addMenuItem(new MenuItem(new Action("WorkFlowRoute").setAdapter(RouteProcess.getStartPage()).setMethod("show")
        .setIcon("arrow_join.png")));
    }
    if(TimeConnectProperties.getInstance(environment).workflowEnabled() && licWFOk)
    {
    addMenu(workflow);
    }
  }


  private void addChangeMenu(int environment, int sessionType, boolean withPreselect)
    throws Exception
  {
    boolean actionsAdded = false;
    // Admins always get the password item; other types get it only when the change-credentials
    // property is anything other than "N".
    if (ConstTimeConnect.ADMIN_TYPE == sessionType
        || !TimeConnectProperties.getInstance(environment).getChangeCredentials().equals("N"))
    {
      menuChange.addMenuItem(new Action("chg_passwrd", ChangePassword.class, "show").setIcon("lock_edit.png"));
      actionsAdded = true;
    }

    if (withPreselect)
    {
      Action preselect = new Action("preselect", Preselect.class, "preselect").setIcon("door_in.png");
      menuChange.addMenuItem(new MenuItem(preselect));
      actionsAdded = true;
    }
    // Keeps an empty menu off the bar, e.g. a non-admin session with change-credentials "N" and no
    // preselect gets no change menu.
    if(actionsAdded)
    {
      addMenu(menuChange);
    }
  }


  /**
   * Workflow users get only the log, as a top-level action rather than inside the workflow menu.
   */
  private void addUserWFThings()
  {
    addAction(new Action("show_log", WorkFlowLog.class, "show").setIcon("thumb_up_grey.png"));
  }


  /**
   * The application menu is added here, but the maintenance items are only appended; that menu is
   * placed on the bar by addManagerThings1, which the admin path calls next.
   */
  private void addAdminThings1()
  {
    Menu menuEnvironment = new Menu("application");
    menuEnvironment.setIcon("application.png");
    menuEnvironment.addMenuItem(new MenuItem(new Action("environment", Environment.class, "show").setIcon("application.png")));
    menuEnvironment.addMenuItem(new MenuItem(new Action("globalsettings", GlobalSettings.class, "show").setIcon("cog.png")));
    menuEnvironment.addMenuItem(new Separator());
    menuEnvironment.addMenuItem(new MenuItem(new Action("scheduled_tasks", QuartzJobAdapter.class, "show")
        .setIcon("calendar_view_week.png")));
    addMenu(menuEnvironment);
    menuMaintenance.addMenuItem(new MenuItem(new Action("columns").setAdapter(ColumnDefinitionProcess.getStartPage()).setMethod("show")
        .setIcon("text_columns.png")));
    menuMaintenance.addMenuItem(new MenuItem(new Action("sets").setAdapter(SetProcess.getStartPage()).setMethod("show")));
    menuMaintenance.addMenuItem(new MenuItem(new Action("settings", Settings.class, "show").setIcon("cog.png")));
    menuMaintenance.addMenuItem(new MenuItem(new Action("connecting_units", UnitEnvironment.class, "show").setIcon("links.png")));
    menuMaintenance.addMenuItem(new MenuItem(new Action("holidays", Holiday.class, "show").setIcon("calendar.png")));
  }


  private void addAdminThings2(boolean licWFOk)
  {
    menuUsers.addMenuItem(new MenuItem(new Action("users", User.class, "show").setIcon("user.png")));
    // Passes false so the absent item lands between users and usergroups without adding menuUsers
    // twice.
    addUserManagerThings( false);
    menuUsers.addMenuItem(new MenuItem(new Action("usergroups", UserGroup.class, "show").setIcon("group.png")));
    menuUsers.addMenuItem(new MenuItem(new Action("authorisation", Authorisation.class, "show").setIcon("group_key.png")));
    // when no workflow license was bought the missing input should be shown in the workflow menu for 
    // the administrator (NO initshow())
    if(!licWFOk)
    {
      workflow.addMenuItem(new MenuItem(new Action("Missing_Input").setAdapter(MissingInputAdmin.class.getName()).setMethod("show")));
      new Action("Missing_Input", MissingInputAdmin.class, "show");
    }
    // The users menu is added only after all four admin items, so it reaches the bar complete.
    addMenu(menuUsers);
  }


  private void addAdminThings3()
  {
    Menu adminMenu = new Menu("control");
    adminMenu.setIcon("cog.png");
    adminMenu.addMenuItem(new MenuItem(new Action("set_status", TweakStatus.class, "show").setIcon("date_edit.png")));
    adminMenu.addMenuItem(new MenuItem(new Action("view_periods", BlockPeriod.class, "show").setIcon("page_white_text.png")));
    // setIcon changes the shared processes action, so it shows the calendar icon here instead of
    // the one set in the constructor.
    adminMenu.addMenuItem(new MenuItem(processes.setIcon("calendar_view_month.png")));
    adminMenu.addMenuItem(new Action("esp-label-active-users", null, "activeUsers", TCActiveUserAdapter.class.getName(), "show").setIcon("group_gear.png"));
    adminMenu.addMenuItem(new MenuItem(new Action("reorganize", Reorganize.class, "show").setIcon("database_delete.png")));
    adminMenu.addMenuItem(new ApplicationUpdateAction().setIcon("application_edit.png"));
    addMenu(adminMenu);
    // In the admin path this runs after addManagerThings2, so Mailtext ends up as the last
    // workflow item.
    workflow.addMenuItem(new MenuItem(new Action("Mailtext", Mailtext.class, "show").setIcon("email_edit.png")));
  }


  private void addHelp()
  {
  	Menu menuHelp = new Menu("help");
  	menuHelp.setIcon("information.png");

  	MenuItem menuItem = new MenuItem("help");
		// The help link is a relative path built from the user's locale, e.g. locale "en" gives
		// "help/en/TimeConnect/index.html".
		String url = "help/" + ESPUserContext.getLocale() + "/TimeConnect/index.html";
		Action help = new LinkAction("help", url).setIcon("help.png");
  	menuItem.addAction(help);
  	menuHelp.addMenuItem(menuItem);
  	menuHelp.addMenuItem(new ViewAction().setIcon("images.png"));

  	// The variable is reused for a new item; the help item is already in the menu, so reassigning
  	// it does not affect it.
  	menuItem = new MenuItem("about", "text");
		Action about = new Action("about", "text", "ABOUT", About.class.getName(), "about").setIcon("information.png");
  	menuItem.addAction(about);
  	menuHelp.addMenuItem(menuItem);

  	addMenu(menuHelp);
  }


//--------------------//
// Private Methods    //
//--------------------//
  private void addIndividualMenu(int sessionType)
  {
    // optional installation-specific menu, looked up by reflection
    try
    {
      // The looked-up method must be addMenu(MenuBar, int), and receives this bar and the session
      // type.
      Class[] argTypes = new Class[] { MenuBar.class, int.class };
      Object[] methodData = new Object[] { this, new Integer(sessionType) };
      Class c = Class.forName("nl.quarara.timeconnect.ui.IndividualMenu");
      Method m = c.getMethod("addMenu", argTypes);
      // The Class object is passed as receiver, which reflection ignores when addMenu is static.
      m.invoke(c, methodData);

    }
    catch (Exception e)
    {
      // Any failure, whether the class is absent, the method is not found or addMenu throws, ends
      // here: it is logged at debug level and the bar keeps whatever was already added.
      Log.debug("No individual menu found");
    }

  }

}   //end of class SharedMenuBar
