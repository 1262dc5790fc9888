/*
 * Admin screens for the groups of one environment. show builds a searchable, sortable,
 * multi-select table of groups. Its actions lead to newGroup and addGroup to create a group, edit
 * and changeGroup to change its description, deleteGroup, and setSelectedGroup or
 * setSelectedGroupValues, which pass one group on to ColumnValueGroup. The input fields, the
 * environment selector and ctGroup are instance state kept between requests, so show must run
 * before the handlers that read the table selection. The column definition picker
 * (listColumnDefinitions, then setColumnDefinition) writes into the same field that the newGroup
 * form displays.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.timeconnect.adapters.TCProcessAwareAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.GroupBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.helpers.ECGroupHelper;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECGroup;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;

public class Group extends TCProcessAwareAdapter {
	private static final long serialVersionUID = 7042781776671168651L;
	public final static String PAGE = Group.class.getName();
	public static final String START_ACTION = "show";
	/**
	 * Key under which an ECGroupHelper is attached to an action; changeGroup, deleteGroup and
	 * setSelectedGroup read the group back under it.
	 */
	private static final String GROUP = "GROUP";
	// ui input objects
	private Field code = new Field("code", "text", "CODE", "");
	/**
	 * Input fields are kept as instance state, so values typed on the newGroup form survive the
	 * detour through the column definition picker and are later read by addGroup and changeGroup.
	 */
	private Field description = new Field("description", "text", "DESCRIPTION", "");
	private ReferenceField columnDefinition = new ReferenceField("columndefinition");
	/**
	 * Created in initialize because it needs the DataObject and this adapter; every query takes
	 * its environment number from it.
	 */
	private EnvironmentODBRefField environment = null;
	/**
	 * Set by show. deleteGroup and setSelectedGroupValues read the current selection from it, so
	 * it stays null until show has run.
	 */
	private CollectionTable ctGroup = null;
	// actions
	private Action bye = new Action("close").setAdapter(getProcessAdapterPageName(Group.PAGE)).setMethod("bye");
	/**
	 * Cancel reruns show, dropping whatever was entered on the form.
	 */
	private Action cancel = new Action("cancel").setAdapter(getProcessAdapterPageName(Group.PAGE)).setMethod("show");
	private Action add = new Action("add").setAdapter(getProcessAdapterPageName(Group.PAGE)).setMethod("newGroup");
	private Action edit = new Action("change").setAdapter(getProcessAdapterPageName(Group.PAGE)).setMethod("edit");
	private Action showColumnValues = new Action("edit_Column_Values").setAdapter(getProcessAdapterPageName(Group.PAGE)).setMethod("setSelectedGroupValues");
	private Action delete = new Action("delete").setAdapter(getProcessAdapterPageName(Group.PAGE)).setMethod("deleteGroup");
	/**
	 * Menu actions for the group table, filled in initialize and attached by createGroupTable.
	 */
	private Action[] headerActions;
	private Action[] rowActions;

	public Group(DataObject _dataObject) throws Exception {
		super(_dataObject);
		initialize(_dataObject);
	}

	public Group(ESPProcess process, DataObject _dataObject) throws Exception {
		super(process, _dataObject);
		initialize(_dataObject);
	}

	private void initialize(DataObject _dataObject) throws Exception {
		// Changing the environment redirects to show, which rebuilds the table for the new
		// environment.
		environment = new EnvironmentODBRefField(_dataObject, new RedirectAction(getProcessAdapterPageName(Group.PAGE), Group.START_ACTION), this);
		
		add.setIcon("add.png");
		edit.setIcon("pencil.png");
		delete.setIcon("delete.png");
		cancel.setIcon("cancel.png");
		
		rowActions = new Action[] {edit, showColumnValues, delete };
		headerActions = new Action[] { add };
	}

	@Override
	public String getShortDescription() {
		return "groups";
	}

	public DataObject show(DataObject object) throws Exception {
		clearScreen(true, false, true);

		object.addUIObject(new Header("groups", "screen_name", null));
		HeaderPanel panel = new HeaderPanel();
		// The environment can only be switched on the list screen; the form screens make it
		// read-only so a form always works in one environment.
		environment.setReadonly(false);
		panel.addUIObject(environment);
		object.addUIObject(panel);

		ctGroup = createGroupTable();
		// The first array holds helper properties and the second their labels, in the same order
		// as the table columns.
		object.addUIObject(ctGroup.createSearch(new String[] { "code", "description", "columnDefinitionDescription" }, new String[] { "code", "description", "columndefinition" },
				true, true, true));
		object.addUIObject(ctGroup);

		FloatBar buttons = new FloatBar();

		add.setValidationEnabled(true);
		Action close = new Action("close").setAdapter(getProcessAdapterPageName(Group.PAGE)).setMethod("bye");
		buttons.addAction(add);
		buttons.addAction(showColumnValues);
		buttons.addAction(delete);
		// Clears any group that edit left on the shared delete action. Without this, pressing
		// delete here with nothing selected would fall back to the last edited group; now it
		// deletes nothing.
		delete.putObject(Group.GROUP, null);
		buttons.addAction(close);
		object.addUIObject(buttons);
		return object;
	}

	private CollectionTable createGroupTable() throws Exception {
		int env = this.environment.getEnvironment();

		ArrayList groups = new ArrayList();

		// Each ECGroup is wrapped in an ECGroupHelper, which provides the
		// columnDefinitionDescription shown in the third column.
		Iterator iter = new GroupBOAdapter().getGroups(env).iterator();
		while (iter.hasNext())
			groups.add(new ECGroupHelper((ECGroup) iter.next()));

		CollectionTable table = new CollectionTable(ECGroupHelper.class, groups, TimeConnectProperties.getInstance(environment.getEnvironment()).getDefaultTableLength());
		table.setName(getClass().getName());
		table.setTextCodeSingleObject("group");
		table.setTextCodeMultipleObjects("groups");

		// Names, labels and sizes are parallel arrays; entry i of each describes column i.
		table.setColumnNames(new String[] { "code", "description", "columnDefinitionDescription" });
		table.setColumnLabels(new String[] { "code", "description", "columndefinition" });
		table.setColumnSizes(new short[] { 100, 300, 600 });

		TableHelper.createMenu(table, headerActions, rowActions);
		table.orderByColumn("code");
		table.setSortable(true);
		// Several rows may be selected. deleteGroup handles them all, but setSelectedGroupValues
		// rejects more than one.
		table.setMultipleSelectable();
		table.reloadPage();

		table.addDownloadCSVContextAction("groups");
		table.addDownloadPDFContextAction("groups");
		
		return table;
	}

	public DataObject newGroup(DataObject object) throws Exception {
		clearScreen(true, false, true);
		// Fields are cleared only when arriving through the add action. When setColumnDefinition
		// redirects back here, the typed code and description are kept and the chosen column
		// definition is shown.
		if (object.getExecutedActionObject().getLanguageCode().equals("add")) {
			code.setValue();
			description.setValue();
			columnDefinition.setValue();
			columnDefinition.setDescription("");
		}
		object.addUIObject(new Header("new_group", "screen_name", null));

		HeaderPanel panel = new HeaderPanel();
		environment.setReadonly(true);
		panel.addUIObject(environment);
		object.addUIObject(panel);

		FieldGroup fg = new FieldGroup();

		code.setMandatory(true);
		code.setReadonly(false);
		code.setMaxLength(29);
		fg.add(code);

		description.setMaxLength(35);
		description.setLength(35);
		fg.add(description);

		// Opens the listColumnDefinitions picker; its row action fills columnDefinition.
		Action select = new Action("asearch").setAdapter(getProcessAdapterPageName(Group.PAGE)).setMethod("listColumnDefinitions");
		columnDefinition.setAction(select);
		columnDefinition.setReadonly(false);
		columnDefinition.setMandatory(true);
		fg.add(columnDefinition);
		object.addUIObject(fg);

		FloatBar buttons = new FloatBar();

		// OK submits to addGroup.
		Action ok = new Action("OK").setAdapter(getProcessAdapterPageName(Group.PAGE)).setMethod("addGroup");
		ok.setDefault(true);
		ok.setValidationEnabled(true);

		ok.setIcon("tick.png");
		
		buttons.addAction(ok);
		buttons.addAction(cancel);
		buttons.addAction(bye);
		object.addUIObject(buttons);
		return object;
	}

	public DataObject addGroup(DataObject object) throws Exception {
		// Checks run in order: code present, column definition present, numeric, then existing.
		// For example " 12a " fails the numeric step with columnDefinition_is_not_a_number. Values
		// are trimmed before every check.
		if (this.code.getValue().trim().length() == 0) {
			throw new UserErrorMessage("code_is_empty");
		}
		int env = this.environment.getEnvironment();

		if (this.columnDefinition.getValue().trim().length() == 0) {
			throw new UserErrorMessage("columnDefinition_is_empty");
		}
		int cd;
		try {
			cd = Integer.parseInt(this.columnDefinition.getValue().trim());
		} catch (NumberFormatException e) {
			throw new UserErrorMessage("columnDefinition_is_not_a_number");
		}

		ECColumnDefinitionPK cdPK = new ECColumnDefinitionPK();
		cdPK.setEnvironment(env);
		cdPK.setColumndefinition(cd);
		// Any exception from the lookup is reported as columnDefinition_not_found.
		try {
			ECColumnDefinitionManagerFactory.getInstance().findByPrimaryKey(cdPK);
		} catch (Exception e) {
			throw new UserErrorMessage("columnDefinition_not_found");
		}

		GroupBOAdapter groupBO = new GroupBOAdapter();
		GroupBOAdapter.Result result = groupBO.create(env, cd, this.code.getValue().trim(), this.description.getValue().trim());

		// On failure the form stays up with the business messages; on success the list is shown
		// again.
		if (result.isNOTOk()) {
			DefaultResult.addMessagesToDataObject(object, result);
		} 
		else {
			object.addUIObject(new RedirectAction(getProcessAdapterPageName(Group.PAGE), Group.START_ACTION));
		}
		return object;
	}

	public DataObject edit(DataObject object) throws Exception {
		clearScreen(true, false, true);
		object.addUIObject(new Header("edit_group", "screen_name", null));

		// The group comes from the table row whose menu action was used.
		ECGroupHelper group = (ECGroupHelper) TableHelper.getSelectedItem(object);

		HeaderPanel panel = new HeaderPanel();
		environment.setReadonly(true);
		panel.addUIObject(environment);
		object.addUIObject(panel);

		FieldGroup fg = new FieldGroup();
		// Code and column definition are shown read-only; changeGroup sends only the description
		// as a new value and takes the rest from the stored group.
		code.setValue(group.getCode());
		code.setReadonly(true);
		fg.add(this.code);
		this.description.setValue(group.getDescription());
		this.description.setMaxLength(35);
		this.description.setLength(35);
		fg.add(this.description);
		this.columnDefinition.setValue(String.valueOf(group.getECGroup().getColumndefinition()));
		this.columnDefinition.setDescription(group.getColumnDefinitionDescription());
		this.columnDefinition.setDescriptionLength("35");
		this.columnDefinition.setReadonly(true);
		fg.add(this.columnDefinition);

		object.addUIObject(fg);

		FloatBar buttons = new FloatBar();

		Action ok = new Action("OK").setAdapter(getProcessAdapterPageName(Group.PAGE)).setMethod("changeGroup");
		// The group rides on the OK action so that changeGroup knows which record to update.
		ok.putObject(Group.GROUP, group);
		ok.setDefault(true);
		ok.setValidationEnabled(true);
		
		ok.setIcon("tick.png");

		// The shared delete action carries this group; show clears it again.
		this.delete.putObject(Group.GROUP, group);

		// This local action shadows the field. It goes to setSelectedGroup, which uses the
		// attached group rather than the table selection.
		Action showColumnValues = new Action("edit_Column_Values").setAdapter(getProcessAdapterPageName(Group.PAGE)).setMethod("setSelectedGroup");
		showColumnValues.putObject(Group.GROUP, group);

		buttons.addAction(ok);
		buttons.addAction(delete);
		buttons.addAction(showColumnValues);
		buttons.addAction(cancel);
		buttons.addAction(bye);

		object.addUIObject(buttons);

		return object;
	}

	public DataObject changeGroup(DataObject object) throws Exception {
		Action last = object.getExecutedActionObject();
		ECGroupHelper group = (ECGroupHelper) last.getObject(Group.GROUP);

		GroupBOAdapter groupBO = new GroupBOAdapter();
		// Only the description is new; the column definition, code and environment come from the
		// group stored on the action.
		GroupBOAdapter.Result result = groupBO.change(this.description.getValue().trim(), group.getECGroup().getColumndefinition(), group.getCode(), group.getEnvironment());

		if (result.isNOTOk()) {
			DefaultResult.addMessagesToDataObject(object, result);
		} else {
			object.addUIObject(new RedirectAction(getProcessAdapterPageName(Group.PAGE), Group.START_ACTION));
		}
		return object;
	}

	public DataObject deleteGroup(DataObject object) throws Exception {
		GroupBOAdapter groupBO = new GroupBOAdapter();

		// The table selection takes priority. When it is empty, the group attached to the executed
		// action (set by edit) is used; if there is none, nothing is deleted.
		Object[] groups = TableHelper.getSelectedItems(ctGroup, object);
		if (groups.length == 0) {
			Action last = object.getExecutedActionObject();
			ECGroupHelper group = (ECGroupHelper) last.getObject(Group.GROUP);
			if (group != null) {
				groups = new Object[1];
				groups[0] = group;
			}
		}
		// Each group is deleted separately. A failure only adds messages and does not stop the
		// loop, and each success adds another redirect to show.
		for (int i = 0; i < groups.length; i++) {
			ECGroupHelper group = (ECGroupHelper) groups[i];
			GroupBOAdapter.Result result = groupBO.delete(group.getECGroup().getColumndefinition(), group.getCode(), group.getEnvironment());

			if (result.isNOTOk()) {
				DefaultResult.addMessagesToDataObject(object, result);
			} else {
				object.addUIObject(new RedirectAction(getProcessAdapterPageName(Group.PAGE), Group.START_ACTION));
			}
		}
		return object;
	}

	public DataObject listColumnDefinitions(DataObject object) throws Exception {
		Window window = new Window(getProcessAdapterPageName(Group.PAGE), "newGroup");
		window.setLabel("columns");
		window.add(createColumnDefinitionTable());
		object.addUIObject(window);
		return object;
	}

	private CollectionTable createColumnDefinitionTable() throws Exception {
		int env = this.environment.getEnvironment();

		Collection columnDefinitions = new ColumnDefinitionBOAdapter().getColumnDefinitions(env);

		CollectionTable table = new CollectionTable(ECColumnDefinition.class, columnDefinitions, TimeConnectProperties.getInstance(environment.getEnvironment()).getDefaultTableLength());

		table.setColumnNames(new String[] { "name", "description" });

		// Clicking a row calls setColumnDefinition with that row's ECColumnDefinition.
		Action ok = new Action("OK").setAdapter(getProcessAdapterPageName(Group.PAGE)).setMethod("setColumnDefinition");
		table.setRowAction(ok);
		table.orderByColumn("name");
		table.setSortable(true);
		table.reloadPage();
		return table;
	}

	public DataObject setColumnDefinition(DataObject object) throws Exception {
		Action action = object.getExecutedActionObject();
		// The picked row is read from the action under a fixed key. Its numeric id is stored as
		// text, which addGroup parses back with Integer.parseInt.
		ECColumnDefinition cd = (ECColumnDefinition) action.getObject("jBJCTSTjSQL");
		if (this.columnDefinition != null) {
			this.columnDefinition.setValue(String.valueOf(cd.getColumndefinition()));
			this.columnDefinition.setDescription(cd.getDescription());
			// Returns to newGroup. The executed action is not "add", so the other form values are
			// kept.
			object.addUIObject(new RedirectAction(getProcessAdapterPageName(Group.PAGE), "newGroup"));
		}
		return object;
	}

	public DataObject setSelectedGroup(DataObject object) throws Exception {
		Action last = object.getExecutedActionObject();
		ECGroupHelper group = (ECGroupHelper) last.getObject(GROUP);
		// The group is passed to ColumnValueGroup through a DataObject attribute, under the same
		// key that setSelectedGroupValues uses.
		object.setAttribute("jBJCTSTjSQL", group);
		RedirectAction action = new RedirectAction(getProcessAdapterPageName(ColumnValueGroup.PAGE), "showColumnValuesInGroup");
		object.addUIObject(action);
		return object;
	}

	public DataObject setSelectedGroupValues(DataObject object) throws Exception {
		// Exactly one selected row is required; zero or several give an error message and no
		// redirect.
		Object[] groups = TableHelper.getSelectedItems(ctGroup, object);
		if (groups.length == 0) {
			object.addUIObject(new Message("nothing_selected", "error"));
			return object;
		}
		if (groups.length > 1) {
			object.addUIObject(new Message("multiple_selection_is_not_allowed", "error"));
			return object;
		}
		ECGroupHelper group = (ECGroupHelper) groups[0];
		if (group != null) {
			object.setAttribute("jBJCTSTjSQL", group);
			RedirectAction action = new RedirectAction(getProcessAdapterPageName(ColumnValueGroup.PAGE), "showColumnValuesInGroup");
			object.addUIObject(action);
		}
		return object;
	}

}
