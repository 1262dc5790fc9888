/*
 * Builds and drives the user administration screens: a user list per environment, a form to add a
 * user, and a tabbed editor with user, workflow and contract tabs. Each public method takes the
 * incoming DataObject, adds UI objects or a RedirectAction to it and returns it, and the Actions
 * it creates name the next method to call. State shared across requests (selected users, the
 * edited user, the new user's key, the open contract window and the cached tables) lives in
 * fields, so the methods depend on the order in which the screens call them. The NEXT and USER
 * keys carry the follow-up method name and the target user on Actions from one step to the next.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.dataobject.HttpDataObject;
import nl.quarara.esp.helpers.InternationalisationHelper;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.CollectionReferenceField;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.ContextMenu;
import nl.quarara.esp.uiobjects.DateSelectionField;
import nl.quarara.esp.uiobjects.DecimalField;
import nl.quarara.esp.uiobjects.Dialog;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBQueryReferenceField;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.Tab;
import nl.quarara.esp.uiobjects.TabbedPanel;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.TableRowMethod;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.esp.util.Transformer;
import nl.quarara.esp.validators.impl.NumberValidator;
import nl.quarara.timeconnect.admin.boadapters.GrpUserBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.HolidayDimensionBO;
import nl.quarara.timeconnect.admin.boadapters.RoleBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserContractBO;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.bp.HolidayBP;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECRole;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserContract;
import nl.quarara.timeconnect.db.ECUserContractDataBean;
import nl.quarara.timeconnect.db.ECUserGroup;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECUserWorkflow;
import nl.quarara.timeconnect.db.ECWorkFlowRoute;
import nl.quarara.timeconnect.db.ECWorkFlowRouteManager;
import nl.quarara.timeconnect.db.ECWorkFlowRouteManagerFactory;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.queries.UserContractQuery;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.AbsentHelper;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;
import nl.quarara.timeconnect.ui.common.DecimalTransformer;
import nl.quarara.timeconnect.ui.common.ECUserDR;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;
import nl.quarara.timeconnect.ui.common.TCDateRangeValidator;
import nl.quarara.timeconnect.ui.common.UserTable;
import nl.quarara.timeconnect.ui.workflow.ManagerReferenceField;
import nl.quarara.timeconnect.ui.workflow.ManagerReferenceFieldCreator;
import nl.quarara.timeconnect.ui.workflow.PreselectReferenceODBField;
import nl.quarara.timeconnect.workflow.boadapters.PreselectRouteBOAdapter;
import nl.quarara.timeconnect.workflow.boadapters.WorkFlowBOAdapter;

/**
 * De zgn. Gebruiker adapter
 */
@SuppressWarnings("boxing")
public class User extends AutoCloseAdapter 
{
	private static final long serialVersionUID = 8877371905190459318L;
	/**
	 * When true the screens hide add and delete and make user, role, group, date, flag and
	 * norm-hour fields read-only; nothing in this class sets it.
	 */
	protected boolean manager = false;
	/**
	 * Key under which an Action stores the name of the method that addUser or changeUser redirects
	 * to after a successful save.
	 */
	private static final String NEXT = "next5555";
	/**
	 * Key under which Actions carry the user being worked on: an ECUser on the delete action, an
	 * ECUserPK on the OK and remove actions.
	 */
	public static final String USER = "userAAABBB";
	private Field login = new Field("login", "text", "LOGIN", "");
	private Field name = new Field("name", "text", "NAME", "");
	private Field password = new Field("password", "password", "PASSWORD", "");
	private DateSelectionField activeTill = new DateSelectionField("activeTill");
	private Field givenName;
	private Field email;
	private ComboBox canEditWorkflow;
	private CheckBox copyWithValue;
	private CheckBox timeForTime;
	protected CollectionReferenceField userGroup;
	private RoleField userRole;
	private ReferenceField wfRoute;
	protected EnvironmentODBRefField environment;
	private PreselectReferenceODBField pRef;
	private ODBQueryReferenceField preselect;
	private ManagerReferenceField replaceFirst;
	private ManagerReferenceField replaceSecond;
	/**
	 * Column property names of the user table; LABELS and SIZES are read position by position with
	 * this array, so all three must keep the same order and length.
	 */
	protected static final String[] NAMES = {"login", "name", "usernumber", "groupDescription", "roleDescription", "isAbsent" };
	protected static final String[] LABELS = {"login", "name", "usernr", "group", "role", "is_absent" };
	/**
	 * Search fields, matching the first five columns; "fkUserGroup" and "role" are also the keys
	 * of inputComponents, so the search panel uses the group and role lookups for those two.
	 */
	protected static final String[] FIELDS = {"login", "name", "usernumber", "fkUserGroup", "role" };
	protected static final short[] SIZES = {150, 270, 100, 150, 100, 80 };
	protected CommonTable userTable;
	protected CommonTable.SearchPanel searchPanel;
	/**
	 * Set by addUser after a successful create so the next show reloads the whole table;
	 * changeUser uses it to jump to the new login and then clears it.
	 */
	private boolean reload;
	private FieldGroup managers;
	private Action remove;
	/**
	 * Lookup fields handed to the user table for its search inputs, keyed by search field name.
	 */
	protected Map<String, CollectionReferenceField> inputComponents;
	// Action
	private Action add;
	private Action delete;
	protected Action edit;
	protected Action absent;
	protected Action returned;
	// Header
	private Header header;
	// Menu
	protected Action[] headerActions;
	protected Action[] rowActions;

	/**
	 * Selection captured by confirmDelete and read back by deleteUser when the confirm dialog
	 * answers; index 0 is the user to delete.
	 */
	private Object[] users;
	/**
	 * Key of a user just created by addUser; editUser loads that user instead of the table
	 * selection while it is set, and show clears it.
	 */
	private ECUserPK userPK;
	/**
	 * Environment for which userGroup's collection and userTable were last built; createUserTable
	 * compares it with the current environment to decide whether to rebuild.
	 */
	protected int savedEnv;
	/**
	 * User shown in the editor; the workflow and contract tabs and the contract methods all read
	 * it, so editUser must run before them.
	 */
	private ECUser user;
	private Tab tab3;
	private ODBTable contractTable;
	private static final DecimalTransformer DECIMALTRANSFORMER = new DecimalTransformer(true);
	/**
	 * Popup holding the contract add or edit form; refreshContracts closes it if present.
	 */
	private Window window;
	/**
	 * Contract picked in editContractForm and updated by editContract.
	 */
	private ECUserContract userContract;
	// Contract
	private DateSelectionField startDate;
	private DecimalField normHours;
	private DecimalField day1;
	private DecimalField day2;
	private DecimalField day3;
	private DecimalField day4;
	private DecimalField day5;
	private DecimalField day6;
	private DecimalField day7;

	/**
	 * Constructor
	 *
	 * @param _dataObject DataObject
	 * @throws Exception Exception
	 */
	public User(DataObject _dataObject) throws Exception
	{
		// The superclass stores the DataObject; the field setup below runs once per adapter
		// instance.
		super(_dataObject);
		activeTill.addValidator(new TCDateRangeValidator());
		givenName = new Field("givenname", "text", "GIVENNAME", "");
		email = new Field("email", "text", "EMAIL", "");
		canEditWorkflow = new ComboBox("edit_workflow");
		copyWithValue = new CheckBox("copyWithValue");
		timeForTime = new CheckBox("timeForTime");
		userRole = new RoleField();
		wfRoute = new ReferenceField("route");
		environment = null;
		pRef = null;
		preselect = null;
		// Both replacement fields come from the same creator so they behave alike; their values
		// are a user number plus an environment.
		replaceFirst = new ManagerReferenceFieldCreator("replace_first").getInstance();
		replaceSecond = new ManagerReferenceFieldCreator("replace_second").getInstance();
		// USER TABLE
		userTable = null;
		searchPanel = null;
		reload = false;
		managers = new FieldGroup("manager");
		remove = new Action("remove_replace", this, "removeReplace");
		inputComponents = new HashMap<String, CollectionReferenceField>();
		add = new Action("add", this, "newUser");
		delete = new Action("delete", this, "confirmDelete");
		edit = new Action("change", this, "editUser");
		absent = new Action("absent2", this, "absent");
		returned = new Action("returned", this, "returned");
		header = new Header("users", "screen_name");
		// TAB3 - Contract
		contractTable = null;
		startDate = new DateSelectionField("startdate");
		startDate.addValidator(new TCDateRangeValidator());
		normHours = new DecimalField("norm", 6, 2, true);
		day1 = new DecimalField("_monday", 5, 2, true);
		day2 = new DecimalField("_tuesday", 5, 2, true);
		day3 = new DecimalField("_wednesday", 5, 2, true);
		day4 = new DecimalField("_thursday", 5, 2, true);
		day5 = new DecimalField("_friday", 5, 2, true);
		day6 = new DecimalField("_saturday", 5, 2, true);
		day7 = new DecimalField("_sunday", 5, 2, true);
		
		// Changing the environment in this field redirects to show, which rebuilds the user table
		// for the new environment.
		environment = new EnvironmentODBRefField(_dataObject, new RedirectAction(getClass().getName(), "show"), this);
		// The option values, not the labels, are what saveWorkflow sends as the workflow edit
		// right; the empty value is the default entry and "F" is the one forced for project
		// leaders.
		canEditWorkflow.addOption(new Option("default", ""));
		canEditWorkflow.addOption(new Option("yes_authorization_user", "T"));
		canEditWorkflow.addOption(new Option("yes_authorization_user_plus_visits", "U"));
		canEditWorkflow.addOption(new Option("yes_authorization_accorder", "A"));
		canEditWorkflow.addOption(new Option("yes_authorization_accorder_plus_visits", "B"));
		canEditWorkflow.addOption(new Option("no", "F"));
		canEditWorkflow.setWidth("300");
		// Opmaak gebruikergroep
		userGroup = new CollectionReferenceField("group", new ArrayList<String>(0), ECUserGroup.class);
		userGroup.setTableFields(new String[] {"objId", "description" });
		userGroup.setTableHeaderLabels(new String[] {"Code", "description" });
		userGroup.setValueField("objId");
		userGroup.setDescriptionField("description");
		userGroup.setTableKeys(new String[] {"objId", "description" });
		userGroup.setTableHeaderSizes(new short[] {50, 200 });
		userGroup.addValidator(new NumberValidator());
		// Roles are loaded once in the constructor and shared by every environment this instance
		// shows.
		Collection<?> roles = new RoleBOAdapter().getRoles();
		userRole.setNewCollection(roles);
		userRole.setMandatory(true);
		userRole.setLength(7);
		userGroup.setLength(7);
		inputComponents.put("fkUserGroup", userGroup);
		inputComponents.put("role", userRole);
		replaceFirst.setLength(12);
		replaceFirst.setDescriptionLength("26");
		replaceSecond.setLength(12);
		replaceSecond.setDescriptionLength("26");
		// Opmaak gebruikerscherm
		login.setMaxLength(30);
		login.setMandatory(true);
		login.setLength(30);
		name.setMaxLength(30);
		name.setLength(30);
		name.setMandatory(true);
		password.setMaxLength(20);
		password.setLength(20);
		password.setMandatory(true);
		email.setMaxLength(55);
		email.setLength(60);
		activeTill.setLength(10);
		activeTill.setMandatory(true);
		wfRoute.setLength(4);
		wfRoute.setDescriptionLength("40");
		wfRoute.setReadonly(true);                              
		// The managers group is only added to the workflow tab for managers and project leaders;
		// RoleField also hides or shows it when the role changes.
		managers.add(canEditWorkflow);
		managers.add(replaceFirst);
		managers.add(replaceSecond);
		// Both flags start false; newUser and editUser reset them from properties or the stored
		// user before showing them.
		copyWithValue.setValue(false);
		timeForTime.setValue(false);
		FloatBar manFl = new FloatBar();
		manFl.addAction(remove);
		managers.add(manFl);
		// TAB3
		startDate.setMandatory(true);
		normHours.setMandatory(true);
		normHours.setMinValue(0.0, false);
		day1.setMinValue(0.0, true);
		day1.setMaxValue(24.0, true);
		day2.setMinValue(0.0, true);
		day2.setMaxValue(24.0, true);
		day3.setMinValue(0.0, true);
		day3.setMaxValue(24.0, true);
		day4.setMinValue(0.0, true);
		day4.setMaxValue(24.0, true);
		day5.setMinValue(0.0, true);
		day5.setMaxValue(24.0, true);
		day6.setMinValue(0.0, true);
		day6.setMaxValue(24.0, true);
		day7.setMinValue(0.0, true);
		day7.setMaxValue(24.0, true);
		// Icons
		add.setIcon("add.png");
		edit.setIcon("pencil.png");
		delete.setIcon("delete.png");
		// The same action objects serve the table menus (via TableHelper.createMenu) and the
		// button bar in show.
		headerActions = new Action[] {add };
		rowActions = new Action[] {edit, delete, absent, returned };
	}

	/**
	 * Overzicht van gebruikers tonen
	 *
	 * @param object DataObject
	 * @return DataObject
	 * @throws Exception Exception
	 */
	public DataObject show(DataObject object) throws Exception 
	{
		// A reload is only possible once the table exists; the flag is cleared either way so it
		// does not trigger again later.
		if (reload && userTable != null)
			userTable.reload();
		reload = false;
		clearScreen(true, false, true);
		object.addUIObject(header);
		// Clearing the key makes a later editUser take the user from the table selection, not from
		// a user just created.
		userPK = null;
		HeaderPanel panel = new HeaderPanel();
		// The environment can only be switched on this list screen; the add and edit screens show
		// it read-only.
		environment.setReadonly(false);
		panel.addUIObject(environment);
		object.addUIObject(panel);
		createUserTable(object);
		FloatBar buttons = new FloatBar();
		Action close = new Action("close", this, "bye");
		if (!manager) 
		{
			buttons.addAction(add);
			buttons.addAction(delete);
			// Clearing USER on the shared delete action makes confirmDelete use the table
			// selection when called from here, rather than a user left on it by editUser.
			delete.putObject(USER, null);
		}
		buttons.addAction(absent);
		buttons.addAction(returned);
		buttons.addAction(close);
		object.addUIObject(buttons);
		return object;
	}

	/**
	 * User absent markeren
	 *
	 * @param object DataObject
	 * @return DataObject
	 * @throws Exception Exception
	 */
	public DataObject absent(DataObject object) throws Exception 
	{
		// AbsentHelper works on the table's selected rows; clearing the selections afterwards
		// stops the next action from picking up the same rows.
		AbsentHelper.absent(object, userTable);
		userTable.undoSelections();
		return object;
	}

	/**
	 * User weer beschikbaar markeren
	 *
	 * @param object DataObject
	 * @return DataObject
	 * @throws Exception Exception
	 */
	public DataObject returned(DataObject object) throws Exception 
	{
		// Mirrors absent: marks the selected users as available again and then drops the
		// selection.
		AbsentHelper.returned(object, userTable);
		userTable.undoSelections();
		return object;
	}

	/**
	 * Creeer gebruiker tabel
	 *
	 * @param object DataObject
	 * @throws Exception Exception
	 */
	protected void createUserTable(DataObject object) throws Exception 
	{
		// The table and the group lookup are cached per environment; a different environment
		// discards both and loads the groups again.
		int env = environment.getEnvironment();
		
		if (env != savedEnv) 
		{
			// Setting the table to null forces the block below to build a new table with a query
			// for the new environment.
			userTable = null;
			Collection<?> groups = new GrpUserBOAdapter().getUserGroups(env);
			userGroup.setNewCollection(groups);
			savedEnv = env;
		}
		
		// The table is only built on first use or after an environment change; otherwise the
		// cached table and its search panel are reused, keeping paging and sort.
		if (userTable == null) 
		{
			ODBQuery query = new UserBOAdapter().getUserODBQuery(env);
			// Rows are keyed by user number plus environment; the page length comes from the
			// environment's properties.
			userTable = new UserTable(new ECUserDR(), query, new String[] {"usernumber", "environment" }, TimeConnectProperties
					.getInstance(env).getDefaultTableLength());
			userTable.setName(this.getClass().getName());
			((ODBTable) userTable).setCounter((ODBCounter) query);
			userTable.setTextCodeSingleObject("user");
			userTable.setTextCodeMultipleObjects("users");
			// The row method rewrites each row's context menu so that absent and returned are
			// enabled according to that row's absent flag.
			TableHelper.createMenu(userTable, headerActions, rowActions, new UserTableRowMethod());
			userTable.setColumnNames(NAMES);
			userTable.setColumnLabels(LABELS);
			userTable.setColumnSizes(SIZES);
			((ODBTable)userTable).orderByColumn("login");
			userTable.setSortable(true);
			userTable.setMultipleSelect(true);
			userTable.reloadPage();
			userTable.addDownloadPDFContextAction("gebruikers");
			userTable.addDownloadCSVContextAction("gebruikers");
			// The input components must be set before the search panels are created so the group
			// and role search fields can use the lookups.
			userTable.setInputComponents(inputComponents);
			searchPanel = userTable.createSearch(FIELDS, LABELS, true, true, true);
			searchPanel = userTable.createSearchWithFilterPanel(FIELDS, LABELS, FIELDS, LABELS, true);
		}
		
		object.addUIObject(searchPanel);
		object.addUIObject(userTable);
	}

	/**
	 * Een nieuwe gebruiker toevoegen
	 *
	 * @param object DataObject
	 * @return DataObject
	 * @throws Exception Exception
	 */
	public DataObject newUser(DataObject object) throws Exception 
	{
		// The form reuses the shared field objects, so their previous values are cleared first.
		clearScreen(true, false, true);
		clearFields();
		object.addUIObject(new Header("newUser", "screen_name", null));
		HeaderPanel panel = new HeaderPanel();
		environment.setReadonly(true);
		panel.addUIObject(environment);
		object.addUIObject(panel);
		FieldGroup fg = new FieldGroup();
		fg.add(name);
		fg.add(login);
		// New users start with the environment's default password filled in.
		password.setValue(TimeConnectProperties.getInstance(environment.getEnvironment()).getDefaultPassword());
		fg.add(password);
		fg.add(userRole);
		fg.add(userGroup);
		fg.add(activeTill);
		// The copy-with-value and time-for-time checkboxes appear only when their property is
		// switched on, with the environment's default value.
		if (TimeConnectProperties.getInstance(environment.getEnvironment()).getCopyWithValue()) 
		{
			copyWithValue.setValue(TimeConnectProperties.getInstance(environment.getEnvironment()).getCopyWithValueDefaultUser());
			fg.add(copyWithValue);
		}
		if (TimeConnectProperties.getInstance(environment.getEnvironment()).timeForTimeEnabled())
		{
			timeForTime.setValue(TimeConnectProperties.getInstance(environment.getEnvironment()).timeForTimeDefault());
			fg.add(timeForTime);
		}
		FloatBar buttons = new FloatBar();
		Action ok = new Action("OK", this, "addUser");
		// With workflow on, a successful create goes on to editUser, which opens the new user on
		// the workflow and contract tabs via userPK; otherwise it goes back to the list.
		if (TimeConnectProperties.getInstance(environment.getEnvironment()).workflowEnabled())
		{
			ok.putObject(NEXT, "editUser");
		}
		else
		{
			ok.putObject(NEXT, "show");
		}
		ok.setDefault(true);
		// Validation runs before addUser, so the mandatory fields and the role's number check have
		// passed when addUser parses them.
		ok.setValidationEnabled(true);
		Action cancel = new Action("cancel", this, "show");
		cancel.setIcon("cancel.png");
		Action bye = new Action("close", this, "bye");
		buttons.addAction(ok);
		buttons.addAction(cancel);
		buttons.addAction(bye);
		fg.add(buttons);
		object.addUIObject(fg);
		return object;
	}

	/**
	 * Resets the fields the add form shows, clearing lookup descriptions as well as values so no
	 * stale role or group text remains.
	 */
	private void clearFields() 
	{
		login.setValue();
		name.setValue();
		password.setValue();
		userRole.setValue();
		userRole.setDescription("");
		userGroup.setValue();
		userGroup.setDescription("");
		activeTill.setValue();
		givenName.setValue();
	}

	/**
	 * Gebruiker toevoegen
	 *
	 * @param object DataObject
	 * @return DataObject
	 */
	public DataObject addUser(DataObject object) 
	{
		Action action = object.getExecutedActionObject();
		UserBOAdapter boa = new UserBOAdapter();
		// The role is mandatory and number-validated, so it can be parsed directly; an empty group
		// is sent as -1, for example "" gives -1 and "12" gives 12.
		int role = Integer.parseInt(userRole.getValue());
		long group = userGroup.getValue().length()>0?Long.parseLong(userGroup.getValue()):-1;
		UserBOAdapter.Result result = boa.create(environment.getEnvironment(), login.getValue(), name.getValue(), password.getValue(),
				InternationalisationHelper.convertToDate(activeTill.getValue()), role, group, copyWithValue
				.getValueAsBoolean(), timeForTime.getValueAsBoolean(), givenName.getValue(), 0, false);
		// The key is kept so that editUser, reached through NEXT, loads the user just created.
		userPK = result.getUserPK();
		if (result.isNOTOk()) 
		{
			DefaultResult.addMessagesToDataObject(object, result);
		}
		else 
		{
			// The redirect target is the method name newUser stored under NEXT: editUser or show.
			RedirectAction raction = new RedirectAction(this.getClass().getName(), (String) action.getObject(NEXT));
			object.addUIObject(raction);
			// The table is stale after a create, so the next show or changeUser reloads it fully.
			reload=true;
		}
		return object;
	}

	/**
	 * Gebruiker wijzigen
	 *
	 * @param object DataObject
	 * @return  DataObject
	 * @throws Exception Exception
	 */
	public DataObject changeUser(DataObject object) throws Exception 
	{
		Action action = object.getExecutedActionObject();
		// The key comes from the OK action built in editUser, which stores the edited user's
		// primary key under USER.
		ECUserPK userPK = (ECUserPK) action.getObject(USER);
		UserBOAdapter boa = new UserBOAdapter();
		int role = Integer.parseInt(userRole.getValue());
		long group = userGroup.getValue().length()>0?Long.parseLong(userGroup.getValue()):-1;
		// The user's environment and number from the key identify the record; every other value is
		// taken from the shared form fields.
		UserBOAdapter.Result result = boa.change(userPK.getEnvironment(), userPK.getUsernumber(), login.getValue(), name.getValue(),
				password.getValue(), InternationalisationHelper.convertToDate(activeTill.getValue()), role, group,
				copyWithValue.getValueAsBoolean(), timeForTime.getValueAsBoolean(), givenName.getValue());
		if (result.isNOTOk()) 
		{
			DefaultResult.addMessagesToDataObject(object, result);
		}
		else 
		{
			// The redirect target stored by editUser is saveWorkflow, so the workflow tab is saved
			// after the user data.
			RedirectAction raction = new RedirectAction(this.getClass().getName(), (String) action.getObject(NEXT));
			object.addUIObject(raction);
			ECUser user = result.getUser();
			// After a create the new row is not in the table yet, so the table is reloaded with
			// the pointer on the new login; for an existing user only that row is replaced and the
			// current page redrawn.
			if (reload)
			{
				reload = false;
				userTable.setPointer("login", user.getLogin(), true);
				userTable.reload();
			}
			else
			{
				userTable.updateRow(user);
				userTable.reloadPage();
			}
		}
		return object;
	}

	/**
	 * Bevestigen beeindiging gebruiker
	 *
	 * @param object DataObject
	 * @return DataObject
	 * @throws Exception Exception
	 */
	public DataObject confirmDelete(DataObject object) throws Exception 
	{
		// Deleting works on one user; more than one selected row is refused with a message.
		users = TableHelper.getSelectedItems(userTable, object);
		if (users.length > 1) 
		{
			dataObject.addUIObject(new Message("multiple_selection_is_not_allowed"));
			return object;
		}
		else if (users.length == 0) 
		{
			// With no table selection, fall back to the user that editUser put on the delete
			// action; from the list screen that value is null and nothing happens.
			Action last = object.getExecutedActionObject();
			ECUser user = (ECUser) last.getObject(USER);
			if (user != null)
			{
				users = new Object[1];
				users[0] = user;
			}
		}
		if (users.length == 0) 
		{
			return object;
		}
		// The prompt is built from translated text and the trimmed name, for example "Delete: A.
		// Name, are you sure?" in an English locale.
		String message = object.translate("delete", object.getLocale()) + ": " + ((ECUser) users[0]).getName().trim() + ", "
			+ object.translate("are_you_sure?", object.getLocale());
		// The dialog's answer is routed to deleteUser, which relies on users still holding the
		// same selection.
		Dialog confirm = new Dialog(new Message(message, "confirm"), new Header("confirmation", null, null), new Action(
				"confirmAnswer", this, "deleteUser"));
		dataObject.addUIObject(confirm);
		return object;
	}

	/**
	 * Verwijder gebruiker
	 *
	 * @param object DataObject
	 * @return DataObject
	 * @throws Exception Exception
	 */
	public DataObject deleteUser(DataObject object) throws Exception 
	{
		String answer = object.getDialogAnswer();
		// Only an answer of "true" deletes; any other answer just returns to the list.
		if ("true".equals(answer)) 
		{
			ECUser user = (ECUser) users[0];
			UserBOAdapter userBO = new UserBOAdapter();
			UserBOAdapter.Result result = userBO.delete(user.getUsernumber(),user.getEnvironment());
			if (result.isNOTOk())
			{
				DefaultResult.addMessagesToDataObject(object, result);
			}
			else
			{
				// On success the row is removed from the cached table and the page redrawn,
				// without querying again.
				userTable.removeObject(user);
				userTable.reloadPage();
			}
		}
		// Every answer ends on the list screen.
		object.addUIObject(new RedirectAction(this.getClass().getName(), "show"));
		return object;
	}

	/**
	 * Bewerk gebruiker
	 *
	 * @param object DataObject
	 * @return DataObject
	 * @throws Exception Exception
	 */
	@SuppressWarnings("boxing")
	public DataObject editUser(DataObject object) throws Exception 
	{
		clearScreen(true, false, true);
		HeaderPanel panel = new HeaderPanel();
		environment.setReadonly(true);
		panel.addUIObject(environment);
		object.addUIObject(panel);
		boolean newUser = false;
		// Right after addUser the key is set and the stored user is loaded fresh; otherwise the
		// user is the row picked in the table. newUser records which case applies for the e-mail
		// suggestion in the workflow tab.
		if (userPK == null)
		{
			user = (ECUser) TableHelper.getSelectedItem(object);
		}
		else
		{
			user = new UserBOAdapter().getUser(userPK.getEnvironment(), userPK.getUsernumber());
			newUser = true;
		}
		Tab tab1 = new Tab("user");
		Tab tab2 = new Tab("workflow");
		tab3 = new Tab("contract");
		FieldGroup fg = new FieldGroup();
		fg.forceBorder(false);
		// The field type is reset to password each time the editor opens.
		password.setType("password");
		login.setValue(user.getLogin());
		name.setValue(user.getName().trim());
		givenName.setValue(user.getGivenName().trim());
		// An empty stored password leaves the field blank; otherwise the stored value is turned
		// back into readable form by UserBOAdapter.unscramble before it is shown.
		if (user.getPassword().length() == 0)
		{
			password.setValue();
		}
		else
		{
			password.setValue(UserBOAdapter.unscramble(user.getPassword()));
		}
		ECRole ecRole = user.getRoleFor();
		// The role lookup holds the role type as text, matching the "type" value field set up in
		// RoleField.
		userRole.setValue(ecRole.getType() + "");
		userRole.setDescription(ecRole.getDescription());
		// A user without a group gets an empty group field so no previous user's group stays
		// visible.
		ECUserGroup group = user.getInGroup();
		if (group != null)
		{
			userGroup.setValue(group.getObjId() + "");
			userGroup.setDescription(group.getDescription());
		}
		else
		{
			userGroup.setValue();
			userGroup.setDescription("");
		}
		activeTill.setValue(InternationalisationHelper.convert(user.getActiveTill()));
		object.addUIObject(new Header("changeUser", "screen_name", null));
		fg.add(name);
		fg.add(givenName);
		fg.add(login);
		fg.add(password);
		fg.add(userRole);
		fg.add(userGroup);
		fg.add(activeTill);
		// Managers see these fields but cannot change them; the password field stays editable.
		name.setReadonly(manager);
		givenName.setReadonly(manager);
		login.setReadonly(manager);                 
		userRole.setReadonly(manager);
		userGroup.setReadonly(manager);
		activeTill.setReadonly(manager);
		if (TimeConnectProperties.getInstance(environment.getEnvironment()).getCopyWithValue())
		{
			copyWithValue.setValue(user.getCopyWithValue());
			fg.add(copyWithValue);
			copyWithValue.setReadonly(manager);
		}
		if (TimeConnectProperties.getInstance(environment.getEnvironment()).timeForTimeEnabled())
		{
			timeForTime.setValue(user.getTimeForTime());
			fg.add(timeForTime);
			timeForTime.setReadonly(manager);
		}
		tab1.add(fg);
		TabbedPanel tabber = new TabbedPanel();
		tabber.add(tab1);
		Action okAll;
		// The workflow and contract tabs exist only when workflow is enabled for the environment;
		// the button label differs to show it saves all tabs.
		if (TimeConnectProperties.getInstance(environment.getEnvironment()).workflowEnabled())
		{
			tab2.add(createWorkflowScreen(object, newUser));
			tabber.add(tab2);
			// Dropping the cached contract table makes createContractScreen build one for this
			// user rather than reuse the previous user's.
			contractTable = null;
			tab3.add(createContractScreen());
			tabber.add(tab3);
			okAll = new Action("all_ok", this, "changeUser");
		}
		else
		{
			okAll = new Action("OK", this, "changeUser");
		}
		object.addUIObject(tabber);
		Action cancel = new Action("cancel", this, "show");
		// The delete action now carries this user, so confirmDelete can delete it without a table
		// selection.
		delete.putObject(USER, user);
		okAll.setValidationEnabled(true);
		// changeUser redirects to saveWorkflow after a good save; saveWorkflow itself returns to
		// the list when workflow is off or there is no preselect field.
		okAll.putObject(NEXT, "saveWorkflow");
		okAll.putObject(USER, user.getPrimaryKey());
		Action bye = new Action("close", this, "bye");
		FloatBar main = new FloatBar();
		main.addAction(okAll);
		if (!manager)
		{
			main.addAction(delete);
		}
		main.addAction(cancel);
		main.addAction(bye);
		okAll.setDefault(true);
		object.addUIObject(main);
		return object;
	}
	
	/*
	 * Functions for tab2 (workflow)
	 */

	@SuppressWarnings("boxing")                                                             
	private FieldGroup createWorkflowScreen(DataObject object, boolean newUser) throws Exception 
	{
		// The preselect field belongs to the user's environment; createField may return null, and
		// later code checks for that.
		pRef = new PreselectReferenceODBField(user.getEnvironment());
		preselect = pRef.createField();
		if (preselect != null)
		{
			preselect.setSelectableOnly(true);
		}
		ECUserWorkflow wf = user.getWorkflowFor();
		String serverName = "";
		// A server name is only found for HTTP requests; with any other DataObject it stays empty
		// and no e-mail suffix is suggested.
		if (object instanceof HttpDataObject)
		{
			HttpDataObject htObject = (HttpDataObject) object;
			try
			{
				// The host name comes from a reverse lookup of the local address; if that throws,
				// the host name of the incoming request is used.
				serverName = InetAddress.getByName(InetAddress.getLocalHost().getHostAddress()).getHostName();
			}
			catch (Exception e)
			{
				serverName = htObject.getRequest().getServerName();                 
			}                                                                          
		}               
		String emailBase = "";
		// Only the last two dot-separated parts of the host name are kept, each preceded by a dot.
		// For "a.b.c" there are 3 tokens: i=0 is skipped, i=1 gives ".b", i=2 gives ".b.c".
		StringTokenizer tokenz = new StringTokenizer(serverName, ".");
		int max = tokenz.countTokens();
		for (int i = 0; i < max; i++)
		{
			if (i >= max - 2)
			{
				if (i != max) emailBase += ".";
				emailBase += tokenz.nextToken();
			}
			else
			{
				tokenz.nextToken();
			}
		}                                                                     
		// Dropping the leading dot and adding "@" turns ".b.c" into "@b.c"; a host name with no
		// parts gives an empty suffix.
		emailBase = emailBase.length() > 0 ? "@" + emailBase.substring(1) : "";
		email.setValue("");
		if (wf != null)
		{
			email.setValue(wf.getEMail().trim());
			// The stored workflow fills e-mail and the edit right; without a workflow record the
			// right falls back to the empty default option.
			canEditWorkflow.setSelectedOptionValue(wf.getChangeWFPeriod().trim());
		}
		else
		{
			canEditWorkflow.setSelectedOptionValue("");
		}
		if ((emailBase.length() > 0) && (email.getValue().trim().length() == 0) && newUser)
		{
			email.setValue(user.getName().replace(' ', '.') + emailBase);
		}
		// Fills the preselect and route fields from the user's stored preselects and sets the
		// edit-right rule for project leaders.
		setWorkflowValue(user, object);
		// Layout                                                                           
		FieldGroup fg = new FieldGroup();
		fg.forceBorder(false);
		fg.add(name);
		fg.add(email);
		fg.add(preselect);
		fg.add(wfRoute);
		// The remove action carries the user's key and is handled by removeReplace.
		remove.putObject(USER, user.getPrimaryKey());               
		remove.putObject(NEXT, "changeWorkflow");
		// Replacement managers only apply to managers and project leaders, so other users'
		// workflow tab leaves out that group.
		if (RoleBOAdapter.isManagerOrProjectLeader(user.getRoleFor().getType())) 
		{
			setManagerValues(user, object);
			fg.add(managers);           
		}
		return fg;
	}

	/**
	 * Manager en vervanging ontkoppelen
	 *
	 * @param object DataObject
	 * @return DataObject
	 * @throws Exception Exception
	 */
	public DataObject removeReplace(DataObject object) throws Exception 
	{
		Action action = object.getExecutedActionObject();
		ECUserPK user = (ECUserPK) action.getObject(USER);
		WorkFlowBOAdapter wfBoa = new WorkFlowBOAdapter();
		// Replacements are removed for the user key on the action; a failure only adds messages.
		WorkFlowBOAdapter.Result result = wfBoa.removeReplacementsFor(user);
		if (result.isNOTOk())
		{
			DefaultResult.addMessagesToDataObject(object, result);
		}
		// The user is read again so the replacement fields show what is stored now, whether or not
		// the removal succeeded.
		ECUser ecUser = new UserBOAdapter().getUser(user.getEnvironment(), user.getUsernumber());
		setManagerValues(ecUser, object);
		return object;
	}
	
	/**
	 * Sla werkstroom gegevens op
	 *
	 * @param object DataObject
	 * @return DataObject
	 * @throws Exception Exception
	 */
	@SuppressWarnings("unchecked")
	public DataObject saveWorkflow(DataObject object) throws Exception 
	{
		// With no preselect field or workflow switched off there is nothing to save, so go
		// straight back to the list.
		if (preselect == null || !TimeConnectProperties.getInstance(environment.getEnvironment()).workflowEnabled()) 
		{
			RedirectAction raction = new RedirectAction(this.getClass().getName(), "show");
			object.addUIObject(raction);
			return object;
		}
		Action action = object.getExecutedActionObject();
		// The key is the one editUser put on the OK action, forwarded through changeUser's
		// redirect.
		ECUserPK user = (ECUserPK) action.getObject(USER);
		Collection col = new ArrayList();
		try 
		{
			// If the selected objects cannot be read, the empty list created above is used.
			col = preselect.getSelectedObjects();
		}
		catch (Exception e)
		{
			// Objecten niet beschikbaar.
		}
		ECColumnValuePK[] preselectPK = null;
		// A multi-select result is turned into an array of keys; otherwise the single selected
		// object is used, and with neither selected the keys stay null.
		if (col.size() > 0)
		{
			preselectPK = new ECColumnValuePK[col.size()];
			Iterator<ECColumnValue> ite = col.iterator();
			int i = 0;
			while (ite.hasNext())
			{
				ECColumnValue colval = ite.next();
				preselectPK[i] = (ECColumnValuePK) colval.getPrimaryKey();
				i++;
			}
		}
		else
		{
			ECColumnValue colval = (ECColumnValue) preselect.getSelectedObject();
			if (colval != null)
			{
				preselectPK = new ECColumnValuePK[1];
				preselectPK[0] = (ECColumnValuePK) colval.getPrimaryKey();
			}
		}
		ECUserPK replacerFirst = null;
		try 
		{
			// An empty replacement field means no replacement; a value that is not a number also
			// leaves the key null.
			if (replaceFirst.getValue().length() > 0) 
			{
				replacerFirst = new ECUserPK();
				replacerFirst.setUsernumber(replaceFirst.getValueAsInteger());
				replacerFirst.setEnvironment(replaceFirst.getEnvironment());
			}
		} 
		catch (NumberFormatException e) 
		{
			replacerFirst = null;
		}
		ECUserPK replacerSecond = null;
		try 
		{
			if (replaceSecond.getValue().length() > 0) 
			{
				replacerSecond = new ECUserPK();
				replacerSecond.setUsernumber(replaceSecond.getValueAsInteger());
				replacerSecond.setEnvironment(replaceSecond.getEnvironment());
			}
		}
		catch (NumberFormatException e)
		{
			replacerSecond = null;
		}
		UserBOAdapter boa = new UserBOAdapter();
		// The edit right is sent as the selected option value, for example "F" for "no".
		UserBOAdapter.Result result = boa.changeWorkflowThings(user.getEnvironment(), email.getValue(), preselectPK, canEditWorkflow
				.getSelectedOptionValue(), replacerFirst, replacerSecond, user);
		// On success return to the list; on failure the messages appear and the editor stays open.
		if (result.isNOTOk()) 
		{
			DefaultResult.addMessagesToDataObject(object, result);
		}
		else 
		{
			RedirectAction raction = new RedirectAction(this.getClass().getName(), "show");
			object.addUIObject(raction);
		}
		return object;
	}

	private void setManagerValues(ECUser user, DataObject object) throws Exception 
	{
		// Refreshes preselect and route too, and reuses the adapter it returns to read the
		// replacements.
		WorkFlowBOAdapter wfBoa = setWorkflowValue(user, object);
		WorkFlowBOAdapter.ReplaceResult replaceResult = wfBoa.getReplacements((ECUserPK) user.getPrimaryKey());
		if (replaceResult.isFound())
		{
			try
			{
				// Each replacement is looked up in its own try, so a failed lookup clears only
				// that field, not the other one.
				ECUser replace1 = ECUserManagerFactory.getInstance().findByPrimaryKey(replaceResult.getFirstReplaceManager());
				replaceFirst.setDescription(replace1.getName());
				replaceFirst.setValue(replaceResult.getFirstReplaceManager().getUsernumber() + "");
				replaceFirst.setEnvironment(replaceResult.getFirstReplaceManager().getEnvironment());
			} 
			catch (Exception e)
			{
				replaceFirst.setValue();
				replaceFirst.setDescription("");
			}
			try 
			{
				ECUser replace2 = ECUserManagerFactory.getInstance().findByPrimaryKey(replaceResult.getReplaceManagerSecond());
				replaceSecond.setDescription(replace2.getName());
				replaceSecond.setValue(replaceResult.getReplaceManagerSecond().getUsernumber() + "");
				replaceSecond.setEnvironment(replaceResult.getReplaceManagerSecond().getEnvironment());
			} 
			catch (Exception e)
			{
				replaceSecond.setValue();
				replaceSecond.setDescription("");
			}
		}
		else
		{
			// With no replacements stored both fields are cleared, values and descriptions.
			replaceFirst.setValue();
			replaceSecond.setValue();
			replaceFirst.setDescription("");
			replaceSecond.setDescription("");

		}
	}

	private WorkFlowBOAdapter setWorkflowValue(ECUser user, DataObject object) throws Exception 
	{
		WorkFlowBOAdapter wfBoa = new WorkFlowBOAdapter();
		// Reads the preselect keys linked to the user; isOk means at least one was found.
		WorkFlowBOAdapter.PreConnectedResult result = wfBoa.getPreselectConnectedToUsernumber(user.getUsernumber(), user.getEnvironment());
		if (result.isOk()) 
		{
			// User has preselects
			ECColumnValue preS = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(result.getPk()[0]);
			ECColumnValue[] selectedValues = new ECColumnValue[result.getPk().length];
			for (int i = 0; i < result.getPk().length; i++)
			{
				ECColumnValue pre = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(result.getPk()[i]);
				selectedValues[i] = pre;
			}
			// One preselect shows its code in the field; several show a translated "multiple
			// selected" text, and all of them are kept as the selected objects.
			if (selectedValues.length == 1)
			{
				preselect.setSelectedObject(selectedValues[0]);
				preselect.setValue(selectedValues[0].getCode().trim());
			}
			else 
			{
				preselect.setDescription(object.translate("multiple_selected", object.getLocale()));
			}
			preselect.setSelectedObjects(selectedValues);
			PreselectRouteBOAdapter wfPsBoa = new PreselectRouteBOAdapter();
			final long routeId = wfPsBoa.getRouteForPreselect(preS.getEnvironment(), preS.getColumndefinition(), preS.getCode());
			// A route id of 0 means no route is linked, so the route field keeps its current
			// value.
			if (routeId != 0L)
			{
				ECWorkFlowRouteManager manager = ECWorkFlowRouteManagerFactory.getInstance();
				ECWorkFlowRoute route = manager.findByPrimaryKey(routeId);
				if (route != null) 
				{
					wfRoute.setValue(route.getRoute() + "");
					wfRoute.setDescription(route.getDescription());
					wfRoute.setDescriptionLength("40");
				}
			}
		}
		else 
		{
			/**
			 * The User has no selected preselect.
			 */
			if (preselect != null) 
			{
				preselect.setValue();
				preselect.setDescription("");
			}
			wfRoute.setValue();
			wfRoute.setDescription("");
		}
		if (preselect != null)
		{
			preselect.setMaxLength(29);
			preselect.setLength(30);
			preselect.setDescriptionLength("40");
		}
		// Project leaders cannot change the edit right, and it is set to "F"; RoleField applies
		// the same rule when a role is picked on the form.
		canEditWorkflow.setReadonly(RoleBOAdapter.isProjectLeader(user.getRole()));
		if (RoleBOAdapter.isProjectLeader(user.getRole()))
		{
			canEditWorkflow.setSelectedOptionValue("F");
		}
		return wfBoa;
	}

	@SuppressWarnings("boxing")
	private FieldGroup createContractScreen() throws Exception 
	{
		FieldGroup fg = new FieldGroup();
		fg.forceBorder(false);
		FieldGroup fg2 = new FieldGroup();
		fg2.add(name);
		fg.add(fg2);
		// New action objects are built on every call; a cached table keeps the menu it was built
		// with.
		Action create = new Action("add", this, "createContractForm");
		Action edit = new Action("change", this, "editContractForm");
		Action confirmDelete = new Action("delete", this, "deleteContract");
		Action[] headerActions = {create };
		Action[] rowActions = {edit, confirmDelete };
		// A cached table is only cleared of its selection; callers set contractTable to null when
		// rows have changed or a different user is shown.
		if (contractTable == null) 
		{
			createContractTable(headerActions, rowActions);
		} 
		else
		{
			contractTable.undoSelections();
		}
		fg.add(contractTable);
		FloatBar fb = new FloatBar();
		fb.addAction(create);
		fb.addAction(confirmDelete);
		fg.add(fb);
		return fg;
	}

	private void createContractTable(Action[] headerActions, Action[] rowActions) throws Exception 
	{
		int env = user.getEnvironment();
		// The query selects the contracts of the edited user, so user must be set before this
		// runs.
		ODBQuery query = new UserContractQuery(env, user.getUsernumber());
		contractTable = new ODBTable(ECUserContract.class, query, new String[] {"date" }, TimeConnectProperties.getInstance(env)
				.getDefaultTableLength());
		contractTable.setName("ECUserContract");
		contractTable.setCounter((ODBCounter) query);
		// The table ignores the screen context, which keeps it separate from the user table's
		// context handling.
		contractTable.setIgnoreContext(Boolean.TRUE);
		contractTable.setColumnNames(new String[] {"date", "day", "weekNr", "normhours", "contractHoursDay1", "contractHoursDay2",
				"contractHoursDay3", "contractHoursDay4", "contractHoursDay5", "contractHoursDay6", "contractHoursDay7" });
		contractTable.setColumnLabels(new String[] {"startdate", "day", "week", "norm", "_mond", "_tued", "_wedd", "_thud", "_frid",
				"_satd", "_sund" });
		// One entry per column: the first three columns are shown as they are, the norm and seven
		// day columns go through the decimal transformer.
		contractTable.setDisplayTransformers(new Transformer[] {null, null, null, DECIMALTRANSFORMER, DECIMALTRANSFORMER,
				DECIMALTRANSFORMER, DECIMALTRANSFORMER, DECIMALTRANSFORMER, DECIMALTRANSFORMER, DECIMALTRANSFORMER,
				DECIMALTRANSFORMER });
		contractTable.setColumnSizes(new short[] {90, 60, 60, 50, 50, 50, 50, 50, 50, 50, 50 });
		contractTable.orderByColumn("date");
		// Newest start date first; single selection suits the edit and delete actions, which act
		// on one contract.
		contractTable.setDescending(true);
		contractTable.setSortable(true);
		contractTable.setSingleSelect(true);
		TableHelper.createMenu(contractTable, headerActions, rowActions);
		contractTable.reload();
	}

	/**
	 * Reload contract SCreen
	 *
	 * @param object DataObject
	 * @return DataObject
	 * @throws Exception Exception
	 */
	public DataObject refreshContracts(DataObject object) throws Exception 
	{
		// Messages are cleared and the popup closed before the contract tab is rebuilt.
		object.removeMessages();
		if (window != null)
		{
			window.closeWindow(object);
		}
		// Only field groups are removed from the tab before the new contract screen is added, so
		// the tab does not show two copies.
		tab3.removeUIObjects(FieldGroup.class, true);
		tab3.add(createContractScreen());
		return object;
	}

	/**
	 * Create contract form
	 *
	 * @param object DataObject
	 * @return DataObject
	 * @throws Exception Exception
	 */
	public DataObject createContractForm(DataObject object) throws Exception 
	{
		object.removeMessages();
		// A new popup is made for each form; refreshContracts closes the one stored in window.
		window = new Window();
		window.setTop("22%");
		window.setLabel("newContract");
		object.addUIObject(window);
		FieldGroup fg = new FieldGroup();
		fg.forceBorder(false);
		startDate.setValue();
		fg.add(startDate);
		// The hours are filled in from the user's last contract, so a new contract starts as a
		// copy with an empty start date.
		ECUserContractDataBean bean = UserContractBO.getLastUserConstract(user.getEnvironment(), user.getUsernumber());
		normHours.setValue(bean.getNormhours());
		fg.add(normHours);
		normHours.setReadonly(manager);
		FieldGroup fg2 = new FieldGroup("contractHours");
		day1.setValue(bean.getContractHoursDay1());
		day2.setValue(bean.getContractHoursDay2());
		day3.setValue(bean.getContractHoursDay3());
		day4.setValue(bean.getContractHoursDay4());
		day5.setValue(bean.getContractHoursDay5());
		day6.setValue(bean.getContractHoursDay6());
		day7.setValue(bean.getContractHoursDay7());
		
		fg2.add(day1);
		fg2.add(day2);
		fg2.add(day3);
		fg2.add(day4);
		fg2.add(day5);
		fg2.add(day6);
		fg2.add(day7);
		fg.add(fg2);
		FloatBar fb = new FloatBar();
		Action createOK = new Action("OK", this, "createContract");
		createOK.setValidationEnabled(true);
		createOK.setDefault(true);
		fb.addAction(createOK);
		// Cancel reuses refreshContracts, which closes the popup and rebuilds the tab.
		fb.addAction(new Action("cancel", this, "refreshContracts"));
		fg.add(fb);
		window.add(fg);
		return object;
	}

	/**
	 * Create user contract
	 *
	 * @param object DataObject
	 * @return DataObject
	 * @throws Exception Exception
	 */
	public DataObject createContract(DataObject object) throws Exception 
	{
		// Index 1 of the result holds an error message, or null on success.
		Object[] result = UserContractBO.create(user.getEnvironment(), user.getUsernumber(), startDate.getValueAsDate(), normHours
				.getBigDecimal(), day1.getBigDecimal(), day2.getBigDecimal(), day3.getBigDecimal(), day4.getBigDecimal(), day5
				.getBigDecimal(), day6.getBigDecimal(), day7.getBigDecimal());
		String message = (String) result[1];
		if (message != null) 
		{
			// On error the message goes into the popup and the form stays open.
			window.add(new Message(message, "error"));
			return object;
		}
		// Holiday transactions are rebuilt for the session year after the contract change; the
		// table is then dropped so refreshContracts rebuilds it with the new row.
		generate(object);
		contractTable = null;
		return refreshContracts(object);
	}

	/**
	 * Edit contract form
	 *
	 * @param object DataObject
	 * @return DataObject
	 * @throws Exception Exception
	 */
	public DataObject editContractForm(DataObject object) throws Exception
	{
		// The contract comes from the selected table row; editContract later updates that same
		// object.
		userContract = (ECUserContract) TableHelper.getSelectedItem(object);
		object.removeMessages();
		window = new Window();
		window.setTop("22%");
		window.setLabel("changeContract");
		object.addUIObject(window);
		FieldGroup fg = new FieldGroup();
		fg.forceBorder(false);
		startDate.setValue(userContract.getDate());
		fg.add(startDate);
		normHours.setValue(userContract.getNormhours());
		fg.add(normHours);
		normHours.setReadonly(manager);
		FieldGroup fg2 = new FieldGroup("contractHours");
		day1.setValue(userContract.getContractHoursDay1());
		day2.setValue(userContract.getContractHoursDay2());
		day3.setValue(userContract.getContractHoursDay3());
		day4.setValue(userContract.getContractHoursDay4());
		day5.setValue(userContract.getContractHoursDay5());
		day6.setValue(userContract.getContractHoursDay6());
		day7.setValue(userContract.getContractHoursDay7());
		fg2.add(day1);
		fg2.add(day2);
		fg2.add(day3);
		fg2.add(day4);
		fg2.add(day5);
		fg2.add(day6);
		fg2.add(day7);
		fg.add(fg2);
		FloatBar fb = new FloatBar();
		Action createOK = new Action("OK", this, "editContract");
		createOK.setValidationEnabled(true);
		createOK.setDefault(true);
		fb.addAction(createOK);
		fb.addAction(new Action("cancel", this, "refreshContracts"));
		fg.add(fb);
		window.add(fg);
		return object;
	}

	/**
	 * Edit user-contract
	 *
	 * @param object DataObject
	 * @return DataObject
	 * @throws Exception Exception
	 */
	public DataObject editContract(DataObject object) throws Exception 
	{
		// Norm hours are passed as a BigDecimal and the day hours as doubles; a non-null return is
		// an error message.
		String message = UserContractBO.update(userContract, startDate.getValueAsDate(),normHours.getBigDecimal(), day1.getDoubleValue(),
				day2.getDoubleValue(), day3.getDoubleValue(), day4.getDoubleValue(), day5.getDoubleValue(), day6.getDoubleValue(),
				day7.getDoubleValue());
		if (message != null) 
		{
			window.add(new Message(message, "error"));
			return object;
		}
		generate(object);
		// Here the existing table is reloaded rather than rebuilt, so refreshContracts keeps the
		// same table.
		contractTable.reload();
		return refreshContracts(object);
	}

	/**
	 * Delete user contract
	 *
	 * @param object DataObject
	 * @return DataObject
	 * @throws Exception Exception
	 */
	public DataObject deleteContract(DataObject object) throws Exception 
	{
		// Nothing happens when no contract is selected; the table allows at most one selection.
		Object[] selected = TableHelper.getSelectedItems(contractTable, object);
		if (selected.length == 0)
		{
			return object;
		}
		ECUserContract userContract = (ECUserContract) selected[0];
		String message = UserContractBO.delete(userContract);
		if (message != null) 
		{
			// A delete error goes to the main screen, as there is no popup here.
			object.addUIObject(new Message(message, "error"));
			return object;
		}
		generate(object);
		// After a delete the table is dropped and rebuilt, then holidays already regenerated match
		// the remaining contracts.
		contractTable = null;
		return refreshContracts(object);
	}

	/**
	 * Generate holiday transactions for the year of the current session period
	 *
	 * @param object DataObject
	 * @return DataObject
	 * @throws Exception Exception
	 */
	public DataObject generate(DataObject object) throws Exception
	{
		// Environments without holiday dimensions get no holiday transactions.
		if (!HolidayDimensionBO.hasHolidayDimensions(environment.getEnvironment())) 
		{
			return object;
		}
		// The year comes from the session's period, and only the edited user's transactions are
		// created.
		Period period = SessionHelper.getPeriod(object);
		new HolidayBP(environment.getEnvironment(), period.getYear()).createHolidayTransactions(user.getUsernumber());
		return object;
	}

	/**
	 * Omschrijving van koprij van de adapter
	 *
	 * @see nl.quarara.timeconnect.ui.common.AutoCloseAdapter#getShortDescription()
	 *
	 * @return String
	 */
	@Override
	public String getShortDescription() 
	{
		// Text code for this adapter's short description.
		return "user";
	}

	/**
	 * Role lookup used on the user forms; its value is the role type number and its description
	 * the role text.
	 */
	private class RoleField extends CollectionReferenceField 
	{
		private static final long serialVersionUID = 6496438687456908519L;

		public RoleField() 
		{
			super("role", "text", new ArrayList<String>(), ECRole.class);
			setDescriptionField("description");
			setValueField("type");
			setTableFields(new String[] {"type", "description" });
			setTableHeaderSizes(new short[] {50, 150 });
			// Only roles from the list can be picked, and the value must be a number.
			setSelectableOnly(true);
			setMandatory(true);
			addValidator(new NumberValidator());
		}

		/**
		 * Runs after a role is picked on the form: the managers group shows only for manager or
		 * project leader types, and a project leader gets the edit right fixed at "F" and
		 * read-only; it returns true in every case.
		 */
		protected boolean selectedValueExecuteHook(DataObject object) 
		{
			int type = Integer.parseInt(userRole.getValue());
			managers.setHidden(!RoleBOAdapter.isManagerOrProjectLeader(type));
			canEditWorkflow.setReadonly(RoleBOAdapter.isProjectLeader(type));
			if (RoleBOAdapter.isProjectLeader(type))
			{
				canEditWorkflow.setSelectedOptionValue("F");
			}
			return true;
		}
	}

	/**
	 * TableRowMethod voor het filteren van de context menu items voor rijen in de gebruikers tabel.
	 */
	protected class UserTableRowMethod implements TableRowMethod, Serializable 
	{
		private static final long serialVersionUID = -8735935043841786676L;

		/**
		 * Builds each row's context menu from the table's row actions, with absent and returned
		 * enabled depending on whether that row's user is already absent.
		 */
		public void postprocesCreatedRow(TableRow row, ContextAction[] rowActions) throws Exception 
		{
			ContextMenu menu = new ContextMenu();
			boolean value = isAbsent(row);
			for (int i = 0; i < rowActions.length; i++)
			{
				if (rowActions[i] != null)
				{
					ContextAction rowAction;
					String name = rowActions[i].getName();
					// The shared absent and returned actions are replaced by per-row copies, so
					// enabling one row does not change the others; absent is enabled only when the
					// user is not absent.
					if (name.equals(absent.getName()))
					{
						rowAction = new ContextAction(name);
						rowAction.setAdapter(rowActions[i].getPageid());
						rowAction.setMethod(rowActions[i].getMethod());
						rowAction.setEnabled(!value);
					}
					else if (name.equals(returned.getName())) 
					{
						rowAction = new ContextAction(name);
						rowAction.setAdapter(rowActions[i].getPageid());
						rowAction.setMethod(rowActions[i].getMethod());
						rowAction.setEnabled(value);
					}
					else 
					{
						// Every other row action is added unchanged and shared between all rows;
						// null entries are skipped.
						rowAction = rowActions[i];
					}
					menu.addContextMenuItem(rowAction);
				}
			}
			row.setContextMenu(menu);
		}

		@SuppressWarnings("boxing")                                                             
		private boolean isAbsent(TableRow row) throws Exception 
		{
			// The first field of type "boolean" in the row is taken as the absent flag; a row
			// without such a field counts as not absent.
			for (Iterator<?> iterator = row.getUIObjects().iterator(); iterator.hasNext();) 
			{
				Object object = iterator.next();
				if (object instanceof Field) 
				{
					if (((Field) object).getType() == "boolean")
					{
						// The flag is true when the field's text is exactly "true".
						return ((Field) object).getValue().equals("" + true);
					}
				}
			}
			return false;
		}
	}
}
