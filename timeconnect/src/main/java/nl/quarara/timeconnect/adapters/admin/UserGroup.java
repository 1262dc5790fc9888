/*
 * Lists the user groups of the chosen environment in a sortable, searchable, multi-select table,
 * and lets the user add, rename or delete groups through GrpUserBOAdapter. Each Action names this
 * class and a method as plain strings, so the screens chain through show, edit, addNewGroup,
 * addGroup, changeUserGroup and deleteGroup. State lives on the instance between calls: show
 * builds tableGroups, which deleteGroup reads, and edit stores groupPK, which changeUserGroup
 * writes to. On success each change method adds a redirect to show, which rebuilds the list; on
 * failure it adds the result's messages to the DataObject instead.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.util.Collection;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.timeconnect.admin.boadapters.GrpUserBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECUserGroup;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;

public class UserGroup extends AutoCloseAdapter
{
	private static final long serialVersionUID = -3888289942993127303L;
	private Field               code		= new Field("code", "text");
	private Field               description		= new Field("description", "text");
	private FloatBar			barLst			= new FloatBar();
	/**
	 * Stays null until show builds it, so deleteGroup depends on show having run first.
	 */
	private CollectionTable 	tableGroups		= null;
	/**
	 * Object id of the group last opened in edit; changeUserGroup saves the new description under
	 * this id.
	 */
	private long				groupPK;
	private EnvironmentODBRefField environment	= null;
	/**
	 * The method names are plain strings, so renaming addNewGroup, edit, bye or deleteGroup must
	 * be matched here.
	 */
	private Action			addGrp			= new Action("add").setAdapter(UserGroup.class.getName()).setMethod("addNewGroup");
	private Action          edit	        = new Action("change").setAdapter(UserGroup.class.getName()).setMethod("edit");
	private Action          close			= new Action("close").setAdapter(UserGroup.class.getName()).setMethod("bye");
	private Action          delete			= new Action("delete").setAdapter(UserGroup.class.getName()).setMethod("deleteGroup");
	/**
	 * NAMES and LABELS are parallel, so column objId is shown as code. The same pair builds the
	 * search form, and show's column sizes {100, 450} follow the same order.
	 */
	private static String [] NAMES          = new String [] {"objId", "description"};
	private static String[]  LABELS  		= new String [] {"code", "description"};
	/**
	 * Passed to TableHelper.createMenu: add goes in the table header, and edit and delete go on
	 * each row.
	 */
	private Action[]         headerActions	= new Action [] {addGrp};
	private Action[]         rowActions		= new Action [] {edit, delete};

	public UserGroup(DataObject _dataObject) throws Exception
	{
		super(_dataObject);
		// The field is handed a redirect to show, the method that reloads the groups for
		// environment.getEnvironment().
		environment = new EnvironmentODBRefField(_dataObject, new RedirectAction(UserGroup.class.getName(), "show"), this);
		edit.setIcon("pencil.png");
		description.setMaxLength(20).setLength(20);
		description.setMandatory(true);
		addGrp.setValidationEnabled(true);
		addGrp.setIcon("add.png");
		delete.setIcon("delete.png");
		// The bottom bar has add, delete and close; edit is reached only from a row.
		barLst.addAction(addGrp);
		barLst.addAction(delete);
		barLst.addAction(close);
	}

	public DataObject show (DataObject object) throws Exception
	{
		clearScreen(true, false, true);
		object.addUIObject(new Header("usergroups", "screen_name", null));
		HeaderPanel panel = new HeaderPanel();
		// Editable on the list so the user can switch environment; edit makes it read-only.
		environment.setReadonly(false);
		panel.addUIObject(environment);
		object.addUIObject(panel);
		// Reloaded on every show, so the redirect after a change displays the current groups.
		Collection<?> groups = new GrpUserBOAdapter(). getUserGroups(environment.getEnvironment());
		tableGroups = new CollectionTable(ECUserGroup.class, (Collection) groups, TimeConnectProperties.getInstance(object).getDefaultTableLength());
		tableGroups.setName(this.getClass().getName());
		tableGroups.setTextCodeSingleObject("group");
		tableGroups.setTextCodeMultipleObjects("groups");
		TableHelper.createMenu(tableGroups, 
								headerActions, 
								rowActions); 
		tableGroups.setSortable(true);
		// Multiple selection lets deleteGroup remove several groups in one call.
		tableGroups.setMultipleSelectable();
		tableGroups.setColumnNames(NAMES);
		tableGroups.setColumnLabels(LABELS);
		tableGroups.setColumnSizes(new short[]{100, 450});
		tableGroups.addDownloadCSVContextAction("usergroups");
		tableGroups.addDownloadPDFContextAction("usergroups");		
		object.addUIObject(tableGroups.createSearch(NAMES, LABELS));
		// Clicking a row opens edit, the same method as the row's change action.
		tableGroups.setRowAction(edit);
		tableGroups.reloadPage();
		object.addUIObject(tableGroups);
		object.addUIObject(barLst);
		return object;
	}

	public DataObject edit (DataObject object) throws Exception
	{	
		ECUserGroup userGroup = (ECUserGroup)TableHelper.getSelectedItem(object);
		// Kept on the instance because changeUserGroup runs in a later request and has no
		// selection of its own.
		groupPK = userGroup.getObjId();
		clearScreen(true, false, true);
		object.addUIObject(new Header("edit_group", "screen_name", null));
		HeaderPanel panel = new HeaderPanel();
		environment.setReadonly(true);
		panel.addUIObject(environment);
		object.addUIObject(panel);
		// group definition
		FieldGroup fg = new FieldGroup();
		// The read-only code field shows the object id as text, e.g. objId 42 is shown as "42".
		code.setValue(String.valueOf(groupPK));
		code.setReadonly(true);
		code.setLength(10);
		fg.add(code);
		description.setValue(userGroup.getDescription());
		description.setMaxLength(20).setLength(20);
		description.setMandatory(true);
		fg.add(description);
		object.addUIObject(fg);
		// buttons
		FloatBar buttons	= new FloatBar();
		// With validation enabled, the mandatory description must be filled before changeUserGroup
		// runs.
		Action ok	= new Action("OK").
				setAdapter(UserGroup.class.getName()).
				setMethod("changeUserGroup");
		ok.setDefault(true);
		ok.setValidationEnabled(true);
		ok.setIcon("tick.png");
		// Cancel goes back to show without saving.
		Action cancel	= new Action("cancel").
				setAdapter(UserGroup.class.getName()).
				setMethod("show");
		cancel.setIcon("cancel.png");
		Action close	= new Action("close").
				setAdapter(UserGroup.class.getName()).
				setMethod("bye");
		buttons.addAction(ok);
		buttons.addAction(cancel);
		buttons.addAction(close);
		object.addUIObject(buttons);
		return object;
	}

	public DataObject deleteGroup (DataObject object) throws Exception
	{
		GrpUserBOAdapter boa = new GrpUserBOAdapter();
		// Each selected group is removed in turn. A failure adds its messages and the loop goes
		// on, and each success adds its own redirect, so three successful deletes add three
		// redirects.
		Object [] grps = TableHelper.getSelectedItems(tableGroups, object);
		for (int i = 0; i < grps.length; i++)
		{
			ECUserGroup grp = (ECUserGroup)grps[i];
			GrpUserBOAdapter.Result result = boa.removeUserGrp(grp.getObjId());
			if (result.isNOTOk())
			{
				DefaultResult.addMessagesToDataObject(object, result);
			}
			else
			{
				object.addUIObject(new RedirectAction(UserGroup.class.getName(), "show"));
			}
		}	
		return object;
	}

	public DataObject addNewGroup (DataObject object)
	{
		// The window is tied to show, and its fields reuse the instance's description Field, which
		// addGroup reads.
		Window window		= new Window(this, "show");
		FieldGroup grp		= new FieldGroup();
		Action cancel		= new Action("cancel").setMethod ("show").setAdapter(UserGroup.class.getName());
		cancel.setIcon("cancel.png");
		Action ok			= new Action("ok").setMethod("addGroup").setAdapter(UserGroup.class.getName());
		ok.setDefault(true);
		ok.setValidationEnabled(true);
		ok.setIcon("tick.png");
		FloatBar bar		= new FloatBar();
		bar.addAction(ok);
		bar.addAction(cancel);
		// This is the same Field that edit fills, so the value last set there is cleared first.
		description.setValue("");
		grp.add(description);
		description.setMaxLength(20).setLength(20);
		grp.add(bar);
		window.setLabel("new_usergroup");
		window.add(grp);
		object.addUIObject(window);
		return object;
	}

	public DataObject addGroup (DataObject object)
	{
		GrpUserBOAdapter boa = new GrpUserBOAdapter();
		// The new group is created in whichever environment is selected when OK is pressed.
		GrpUserBOAdapter.Result result = boa.createUserGroup(environment.getEnvironment(), description.getValue());
		if (result.isNOTOk())
			DefaultResult.addMessagesToDataObject(object, result);
		else
			object.addUIObject(new RedirectAction(UserGroup.class.getName(), "show"));
		return object;
	}

	public DataObject changeUserGroup(DataObject object)
	{
		GrpUserBOAdapter userGrpBO = new GrpUserBOAdapter();
		// Unlike addGroup, this trims the value, so " Sales " is saved as "Sales".
		GrpUserBOAdapter.Result result = userGrpBO.changeUserGroup(groupPK, description.getValue().trim());
		if (result.isNOTOk())
			DefaultResult.addMessagesToDataObject(object, result);
		else
			object.addUIObject(new RedirectAction(UserGroup.class.getName(), "show"));
		return object;
	}

	@Override
	public String getShortDescription()
	{
		return "usergroups";
	}
}
