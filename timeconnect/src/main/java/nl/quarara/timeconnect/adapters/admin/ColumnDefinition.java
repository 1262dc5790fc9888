/*
 * Builds the administration screens for the column definitions of one environment: a list table, a
 * new-definition form and an edit form. Public methods, named as strings by the actions, rebuild
 * each screen into the passed DataObject. The row and bar actions route to newColumnDefinition,
 * edit, setSelectedColumnDefinition or deleteColumnDefinition. The OK buttons post to
 * addColumnDefinition or changeColumnDefinition, which write through ColumnDefinitionBOAdapter and
 * return to show. The UI fields, the table and the definition opened in edit are kept in instance
 * fields between requests, so edit must run before changeColumnDefinition.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.io.Serializable;
import java.util.Collection;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.ContextMenu;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.TableRowMethod;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.adapters.TCProcessAwareAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionManagerFactory;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;

public class ColumnDefinition extends TCProcessAwareAdapter {

	private static final long									serialVersionUID							= 6204140949241292926L;

	public static final String									PAGE										= ColumnDefinition.class.getName();

	/**
	 * Definition last opened by edit. changeColumnDefinition updates this one, and
	 * createColumnDefinitionTable moves the table cursor to its key. It stays null until edit has
	 * run.
	 */
	private ECColumnDefinition									definition;

	// content fields
	private Field												description									= new Field("description", "text", "DESCRIPTION", "");
	private Field												name										= new Field("name", "text", "NAME", "");
	private ComboBox											type										= new ComboBox("type");
	private CheckBox											required									= new CheckBox("required", true);
	private CheckBox											isPreselect									= new CheckBox("isPreselect", false);
	private CheckBox											valueSet									= new CheckBox("valueSet", true);
	private Field												length										= new Field("length", "number", "LENGHT", "");
	private Field												defaultValue								= new Field("defaultValue", "text", "DEFAULTVALUE", "");
	private ComboBox											externalname								= new ComboBox("externalname");
	private ComboBox											origin										= new ComboBox("origin");

	// UI-objects
	private CollectionTable										ctColumnDefinition							= null;
	/**
	 * Environment selector created in initialize. Its environment number drives the table query,
	 * the table page length and the create call.
	 */
	private EnvironmentODBRefField								environment									= null;

	// / BUTTONS ADAPTER
	// //////////////////////////////

	private Action												bye											= new Action("close").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("bye");
	private Action												cancel										= new Action("cancel").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("show");

	private Action												add											= new Action("add").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("newColumnDefinition");
	private Action												edit										= new Action("change").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("edit");
	/**
	 * Opens the column values page through setSelectedColumnDefinition rather than directly, so a
	 * single selection with a value set is checked first.
	 */
	private Action												showColumnValues							= new Action("edit_Column_Values").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("setSelectedColumnDefinition");
	private Action												delete										= new Action("delete").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("deleteColumnDefinition");

	/**
	 * Chosen in initialize by process type and handed to TableHelper.createMenu; rowActions also
	 * reach ColumnDefinitionTableRowMethod for each row.
	 */
	private Action[]											headerActions;
	private Action[]											rowActions;

	// //////////////////////////////
	// CONSTRUCTORS
	// //////////////////////////////

	/**
	 * @param _dataObject
	 * @throws Exception
	 */
	public ColumnDefinition(DataObject _dataObject) throws Exception {
		super(_dataObject);
		initialize(_dataObject);
	}

	/**
	 * @param _process
	 * @param _dataObject
	 * @throws Exception
	 */
	public ColumnDefinition(ESPProcess _process, DataObject _dataObject) throws Exception {
		super(_process, _dataObject);
		// initialize runs after super, so the getProcess() checks inside it see the process passed
		// here, and that process decides which action sets are used.
		initialize(_dataObject);
	}

	/**
	 * @param _dataObject
	 * @throws Exception
	 */
	private void initialize(DataObject _dataObject) throws Exception {

		// fill the UI-objects
		environment = new EnvironmentODBRefField(_dataObject, new RedirectAction(getProcessAdapterPageName(PAGE), "show"), this);

		// Name and description are limited to 35 characters and the default value to 29, while
		// length is shown two wide; the mandatory flags are enforced by actions that have
		// validation enabled.
		name.setMandatory(true);
		name.setMaxLength(35);
		name.setLength(35);
		description.setMandatory(true);
		description.setMaxLength(35);
		description.setLength(35);
		type.setMandatory(true);
		length.setMandatory(true);
		length.setLength(2);
		defaultValue.setMaxLength(29);
		defaultValue.setLength(29);

		cancel.setIcon("cancel.png");
		add.setIcon("add.png");
		edit.setIcon("pencil.png");
		delete.setIcon("delete.png");

		// The stored option values come from ConstTimeConnect; addColumnDefinition compares the
		// chosen type against "N".
		type.addOption("alfanumeric", ConstTimeConnect.ALFA_COLDEF);
		type.addOption("numeric", ConstTimeConnect.NUM_COLDEF);

		// The empty first option lets a definition have no external name, and the origin list
		// below starts the same way.
		externalname.addOption("", "");
		externalname.addOption("PERSOON", "PERSOON");
		externalname.addOption("HFDPROJECT", "HFDPROJECT");
		externalname.addOption("SUBPROJECT", "SUBPROJECT");
		externalname.addOption("WERKSOORT", "WERKSOORT");
		externalname.addOption("VRIJERUB1", "VRIJERUB1");
		externalname.addOption("VRIJERUB2", "VRIJERUB2");
		externalname.addOption("VRIJERUB3", "VRIJERUB3");
		externalname.addOption("TOESLAG", "TOESLAG");
		externalname.addOption("LOONCOMP", "LOONCOMP");
		externalname.addOption("BEWERKING", "BEWERKING");
		origin.addOption("", "");
		origin.addOption("PRS", "PRS");
		origin.addOption("TMS", "TMS");

		// In an authorisation process the table gets no header actions and each row offers only
		// column values, so definitions cannot be added, edited or deleted from here.
		if (getProcess() instanceof ColumnAuthorisationProcess) {
			headerActions = new Action[0];
			rowActions = new Action[] { showColumnValues };
		} else {
			headerActions = new Action[] { add };
			rowActions = new Action[] { edit, showColumnValues, delete };
		}

	}

	public String getShortDescription() {
		return "columns";
	}

	/*
	 * INITIAL SCREEN
	 */

	public DataObject show(DataObject object) throws Exception {
		clearScreen(true, false, true);
		String label = "columns";
		if (getProcess() instanceof ColumnAuthorisationProcess) {
			label = "list_authorisations_columns";
		}
		object.addUIObject(new Header(label, "screen_name", null));

		HeaderPanel pnl = new HeaderPanel();
		// The environment selector is editable only on this list screen; newColumnDefinition and
		// edit set it readonly.
		environment.setReadonly(false);
		pnl.addUIObject(environment);
		object.addUIObject(pnl);

		// The table is rebuilt on every show and kept in ctColumnDefinition.
		// deleteColumnDefinition and setSelectedColumnDefinition read the selection from it.
		ctColumnDefinition = createColumnDefinitionTable(environment.getEnvironment());
		object.addUIObject(ctColumnDefinition);

		FloatBar buttons = new FloatBar();
		bye.setDefault(true);

		// Outside an authorisation process the bar also offers add, show-values and delete; bye is
		// always added last and is the default action.
		if (!(getProcess() instanceof ColumnAuthorisationProcess)) {
			buttons.addAction(add);
			buttons.addAction(showColumnValues);
			buttons.addAction(delete);
		}
		buttons.addAction(bye);

		object.addUIObject(buttons);
		return object;
	}

	/**
	 * @param env
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private CollectionTable createColumnDefinitionTable(int env) throws Exception {

		// Loads every definition whose environment equals the env argument, bound through the _env
		// parameter.
		ExecutableQuery qry = QueryFactory.create(ECColumnDefinition.class, null, "environment, columndefinition");
		String filter = " environment=?_env";
		qry.setFilter(filter);
		qry.setParameter("_env", env);

		Collection<?> columnDefinitions = ECColumnDefinitionManagerFactory.getInstance().getCollection(qry);

		// The page length is read for the current environment selector rather than for env. Both
		// are the same number when the call comes from show.
		CollectionTable table = new CollectionTable(ECColumnDefinition.class, (Collection) columnDefinitions, TimeConnectProperties.getInstance(this.environment.getEnvironment())
				.getDefaultTableLength());

		// Builds the header and row menus from the action sets chosen in initialize; the row
		// method then adjusts each row's menu.
		TableHelper.createMenu(table, headerActions, rowActions, new ColumnDefinitionTableRowMethod());

		table.setName(this.getClass().getName());

		table.setTextCodeSingleObject("columndefinition");
		table.setTextCodeMultipleObjects("columndefinitions");
		table.setColumnNames(new String[] { "name", "description" });
		table.setColumnSizes(new short[] { 200, 800 });

		table.addDownloadCSVContextAction("columndefinition");
		table.addDownloadPDFContextAction("columndefinition");
		// Multiple selection lets deleteColumnDefinition remove several rows at once, while
		// setSelectedColumnDefinition rejects more than one.
		if (!(getProcess() instanceof ColumnAuthorisationProcess)) {
			table.setMultipleSelectable();
		}
		edit.setValidationEnabled(true);
		table.orderByColumn("name");

		// After an edit, positions the cursor on the edited definition's key so the list reopens
		// on that row.
		if (definition != null) {
			table.getCollectionCursor().setPointer(definition.getColumndefinition());

		}
		table.setSortable(true);
		table.reloadPage();

		return table;
	}

	/*
	 * ADD COLUMNDEFINITION
	 */

	public DataObject newColumnDefinition(DataObject object) throws Exception {
		clearScreen(true, false, true);
		object.addUIObject(new Header("newColumnDefinition", "screen_name", null));

		HeaderPanel pnl = new HeaderPanel();
		environment.setReadonly(true);
		pnl.addUIObject(environment);
		object.addUIObject(pnl);

		FieldGroup fg = new FieldGroup();

		// Every field is reset here because the same field instances may still hold values from a
		// previous edit.
		name.setReadonly(false);
		name.setValue("");
		fg.add(name);

		description.setReadonly(false);
		description.setValue("");
		fg.add(description);

		type.setReadonly(false);
		fg.add(type);

		valueSet.setReadonly(false);
		// New definitions default to having a value set, not required and not preselected.
		valueSet.setValue(true);
		fg.add(valueSet);

		length.setReadonly(false);
		length.setValue("");
		fg.add(length);

		defaultValue.setReadonly(false);
		defaultValue.setValue("");
		fg.add(defaultValue);

		required.setReadonly(false);
		required.setValue(false);
		fg.add(required);
		
		isPreselect.setReadonly(false);
		isPreselect.setValue(false);
		fg.add(isPreselect);

		externalname.setReadonly(false);
		externalname.setValueAsString("");
		fg.add(externalname);

		origin.setReadonly(false);
		origin.setValueAsString("");
		fg.add(origin);

		object.addUIObject(fg);

		FloatBar buttons = new FloatBar();

		// OK posts to addColumnDefinition with validation on, so the mandatory name, description,
		// type and length are checked before the create call.
		Action ok = new Action("OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("addColumnDefinition");
		ok.setDefault(true);
		ok.setValidationEnabled(true);
		ok.setIcon("tick.png");
		buttons.addAction(ok);
		buttons.addAction(cancel);
		buttons.addAction(bye);

		object.addUIObject(buttons);
		return object;
	}

	/*
	 * CHANGE COLUMNDEFINITION
	 */

	public DataObject edit(DataObject object) throws Exception {

		clearScreen(true, false, true);

		object.addUIObject(new Header("edit_Column", "screen_name", null));
		// The row chosen in the table is kept in definition for changeColumnDefinition and for the
		// cursor position in the next list.
		definition = (ECColumnDefinition)TableHelper.getSelectedItem(object);
		ColumnValueBOAdapter cvboa = new ColumnValueBOAdapter();
		// When this check reports ok, type, length, default value, required, external name and
		// origin are set readonly below.
		ColumnValueBOAdapter.Result valueexist = cvboa.checkColumnValues(definition.getEnvironment(), definition.getColumndefinition());
		
		HeaderPanel pnl = new HeaderPanel();
		environment.setReadonly(true);
		pnl.addUIObject(environment);

		// Name is shown readonly in the header panel, and changeColumnDefinition does not pass it,
		// so the name cannot be changed on this screen.
		name.setValue(definition.getName());
		name.setReadonly(true);
		pnl.addUIObject(name);
		object.addUIObject(pnl);

		FieldGroup fg = new FieldGroup();

		description.setValue(definition.getDescription());
		fg.add(description);

		type.setSelectedOptionValue(definition.getType());
		type.setReadonly(valueexist.isOk());
		fg.add(type);

		// Replaces the valueSet field with a new checkbox holding the stored flag; later add and
		// change calls read this new instance.
		valueSet = new CheckBox("valueSet", definition.getValueSet());
		fg.add(valueSet);

		length.setValue("" + definition.getLength());
		length.setReadonly(valueexist.isOk());
		fg.add(length);

		defaultValue.setValue(definition.getDefaultValue());
		defaultValue.setReadonly(valueexist.isOk());
		defaultValue.setMaxLength(29);
		defaultValue.setLength(29);
		fg.add(defaultValue);

		required.setValue(definition.getRequired());
		required.setReadonly(valueexist.isOk());
		fg.add(required);
		
		isPreselect.setValue(definition.getIsPreselect());
		// While locked, isPreselect stays editable only if moreThenOnePreselect is true for
		// the definition's own environment.
		isPreselect.setReadonly(valueexist.isOk() && ! new ColumnDefinitionBOAdapter().moreThenOnePreselect(definition.getEnvironment()));
		fg.add(isPreselect);

		externalname.setValueAsString(definition.getExternalName());
		externalname.setReadonly(valueexist.isOk());
		fg.add(externalname);

		origin.setValueAsString(definition.getExternalOrigin());
		origin.setReadonly(valueexist.isOk());
		fg.add(origin);

		object.addUIObject(fg);

		FloatBar buttons = new FloatBar();

		Action ok = new Action("OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("changeColumnDefinition");
		ok.setDefault(true);
		ok.setValidationEnabled(true);
		ok.setIcon("tick.png");

		buttons.addAction(ok);
		buttons.addAction(cancel);
		buttons.addAction(bye);

		object.addUIObject(buttons);
		return object;
	}

	public DataObject addColumnDefinition(DataObject object) throws Exception {
		// A definition with external name PERSOON and origin PRS or TMS must have type "N".
		// Otherwise the type field is marked invalid and a UserErrorMessage stops the create; for
		// example, PERSOON from TMS with any other type is rejected.
		if (externalname.getValue().equals("PERSOON") && origin.getValue().equals("PRS") && (!type.getValue().equals("N"))) {
			type.setInvalidTag();
			throw new UserErrorMessage("definition_type_must_be_numeric_for_PERSOON_from_PRS_or_TMS");
		}
		if (externalname.getValue().equals("PERSOON") && origin.getValue().equals("TMS") && (!type.getValue().equals("N"))) {
			type.setInvalidTag();
			throw new UserErrorMessage("definition_type_must_be_numeric_for_PERSOON_from_PRS_or_TMS");
		}
		
		
		// Length is parsed after trimming, so " 12 " gives 12, and non-numeric text throws
		// NumberFormatException. The result's messages are added before show rebuilds the list.
		nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter.Result result = new ColumnDefinitionBOAdapter().create(environment.getEnvironment(), description.getValue(), type
				.getValue(), valueSet.getValueAsBoolean(), isPreselect.getValueAsBoolean(), name.getValue(), Integer.parseInt(length.getValue().trim()), defaultValue.getValue(), required
				.getValueAsBoolean(), externalname.getValue(), origin.getValue());
		DefaultResult.addMessagesToDataObject(object, result);

		return show(object);
	}

	public DataObject changeColumnDefinition(DataObject object) throws Exception {

		// Uses the environment and key of the definition set by edit, so this works only after
		// edit. No PERSOON type check is made here, unlike in addColumnDefinition.
		nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter.Result result = new ColumnDefinitionBOAdapter().change(definition.getEnvironment(), definition.getColumndefinition(),
				description.getValue(), type.getValue(), valueSet.getValueAsBoolean(), isPreselect.getValueAsBoolean(), Integer.parseInt(length.getValue().trim()),
				defaultValue.getValue(), required.getValueAsBoolean(), externalname.getValue(), origin.getValue());
		DefaultResult.addMessagesToDataObject(object, result);

		return show(object);
	}

	public DataObject deleteColumnDefinition(DataObject object) throws Exception {
		ColumnDefinitionBOAdapter adapter = new ColumnDefinitionBOAdapter();
		// The selected rows are read from the table built by the last show.
		Object[] dfns = TableHelper.getSelectedItems(ctColumnDefinition, object);
		for (int i = 0; i < dfns.length; i++) {
			ECColumnDefinition cdf = (ECColumnDefinition)dfns[i];
			// Each selected definition is deleted on its own. A failure adds its messages and the
			// loop goes on with the rest, and successes add no message.
			nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter.Result result = adapter.delete(cdf.getEnvironment(), cdf.getColumndefinition());
			if (result.isNOTOk()) {
				DefaultResult.addMessagesToDataObject(object, result);
			}
		}
		return show(object);
	}

	public DataObject setSelectedColumnDefinition(DataObject object) throws Exception {
		Object[] dfns = TableHelper.getSelectedItems(ctColumnDefinition, object);
		// Exactly one selection is required. Zero or several selections give an error message and
		// the page is returned without redirect.
		if (dfns.length == 0) {
			object.addUIObject(new Message("nothing_selected", "error"));
		} else if (dfns.length > 1) {
			object.addUIObject(new Message("multiple_selection_is_not_allowed", "error"));
		} else {
			ECColumnDefinition def = (ECColumnDefinition)dfns[0];
			// Only a definition with a value set opens the column values page; it is passed
			// through the session attribute selectedColumn with a redirect to ColumnValue's show.
			if (def.getValueSet()) {
				object.setSessionAttribute("selectedColumn", def);
				RedirectAction action = new RedirectAction(getProcessAdapterPageName(ColumnValue.PAGE), "show");
				object.addUIObject(action);
			} else {
				object.addUIObject(new Message("_def_no_valueset"));
			}
		}
		return object;
	}

	/**
	 * Builds each row's context menu so the column values entry is enabled only when that row's
	 * definition has a value set.
	 */
	private class ColumnDefinitionTableRowMethod implements TableRowMethod, Serializable {

		private static final long	serialVersionUID	= -1970507980904742556L;

		public void postprocesCreatedRow(TableRow row, ContextAction[] rowActions) throws Exception {

			ECColumnDefinition cd = (ECColumnDefinition)row.getObject();

			ContextMenu menu = new ContextMenu();
			for (int i = 0; i < rowActions.length; i++) {
				// Null entries in rowActions are skipped.
				if (rowActions[i] != null) {
					String name = rowActions[i].getName();
					ContextAction rowAction;
					// A fresh ContextAction is made for this entry because its enabled state
					// differs per row; the shared action objects are added unchanged for the other
					// entries.
					if (name.equals(showColumnValues.getName())) {
						rowAction = new ContextAction(name);
						rowAction.setAdapter(rowActions[i].getPageid());
						rowAction.setMethod(rowActions[i].getMethod());
						rowAction.setEnabled(cd.getValueSet());
					} else {
						rowAction = rowActions[i];
					}
					menu.addContextMenuItem(rowAction);
				}
			}
			row.setContextMenu(menu);
		}

	}

}
