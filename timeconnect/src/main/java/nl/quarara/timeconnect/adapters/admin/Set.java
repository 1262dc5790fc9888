/*
 * Manages dated sets per environment: an overview table, screens to add and edit a set's date,
 * deletion, and a jump to the set's column definitions. Every action is routed through
 * getProcessAdapterPageName(PAGE), so it can work inside a process. The selected set's key is kept
 * in pk, which edit fills and changeSet, deleteSet and setSelectedSet read. It is also stored in
 * the session under SETPK for the column definition screen. Changes go through SetBOAdapter; a
 * failing result shows its messages, and a successful one redirects back to show.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.util.Collection;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.DateSelectionField;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.timeconnect.adapters.TCProcessAwareAdapter;
import nl.quarara.timeconnect.admin.boadapters.PreselectBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.boadapters.SetBOAdapter;
import nl.quarara.timeconnect.db.ECSet;
import nl.quarara.timeconnect.db.ECSetPK;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;
import nl.quarara.timeconnect.ui.common.TCDateRangeValidator;

/**
 * Adapter for sets.
 * 
 * Produces overviews with all the sets and their handling.<br>
 */
public class Set extends TCProcessAwareAdapter
{
	private static final long serialVersionUID = -112608817305325097L;

	public static final String PAGE = Set.class.getName();

	public static final String SETPK = "SETPK";

	/**
	 * Key of the set currently being worked on, shared between edit and the changes, deletions and
	 * column navigation that follow it.
	 */
	private ECSetPK pk = new ECSetPK();
	private DateSelectionField date = new DateSelectionField("date");
	private EnvironmentODBRefField environment = null;

	/**
	 * The field actions are built here with the process-aware page name, so their routing is fixed
	 * when the adapter is created.
	 */
	private Action bye = new Action("close").setAdapter(getProcessAdapterPageName(Set.PAGE)).setMethod("bye");
	private Action cancel = new Action("cancel").setAdapter(getProcessAdapterPageName(Set.PAGE)).setMethod("show");
	private Action newSet;
	private Action edit = new Action("change").setAdapter(getProcessAdapterPageName(Set.PAGE)).setMethod("edit");
	private Action columns = new Action("columns").setAdapter(getProcessAdapterPageName(Set.PAGE)).setMethod("setSelectedSet");
	private Action delete = new Action("delete").setAdapter(getProcessAdapterPageName(Set.PAGE)).setMethod("deleteSet");

	private Action[] headerActions;
	/**
	 * Offered on each table row through TableHelper.createMenu, while headerActions holds only the
	 * add action for the table header.
	 */
	private Action[] rowActions =
	{ edit, columns, delete };

	public Set(DataObject _dataObject) throws Exception
	{
		super(_dataObject);
		// Both constructors add the same date range validator before initialize, so the date is
		// checked the same way however the adapter is created.
		date.addValidator(new TCDateRangeValidator());
		initialize(_dataObject);
	}
	
	public Set(ESPProcess process, DataObject _dataObject) throws Exception
	{
		super(process, _dataObject);
		date.addValidator(new TCDateRangeValidator());
		initialize(_dataObject);
	}

	private void initialize(DataObject _dataObject) throws Exception
	{
		environment = new EnvironmentODBRefField(_dataObject, new RedirectAction(getProcessAdapterPageName(PAGE),
				"show"), this);
		newSet = new Action("add").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("newSet");

		edit.setIcon("pencil.png");
		delete.setIcon("delete.png");

		headerActions = new Action[]
		{ newSet };
	}

	@Override
	public String getShortDescription()
	{
		return "sets";
	}

	/**
	 * Shows the overview of all sets.
	 * 
	 * @param object
	 *            the dataobject containing the information passed between action and adapter
	 * @return a dataobject with the information passed between the adapter and the JSP
	 * @throws Exception
	 */
	public DataObject show(DataObject object) throws Exception
	{
		clearScreen(true, false, true);
		object.addUIObject(new Header("sets", "screen_name", null));

		// Clears any date left from an earlier add or edit before the overview is shown.
		date.setValue("");

		HeaderPanel panel = new HeaderPanel();
		environment.setReadonly(false);
		panel.addUIObject(environment);
		object.addUIObject(panel);

		CollectionTable table = createSetsTable();
		object.addUIObject(table);

		// Add the navigation menu
		FloatBar buttons = new FloatBar();
		Action newSet = new Action("add").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("newSet");
		newSet.setValidationEnabled(true);
		newSet.setIcon("add.png");
		Action close = new Action("close").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("bye");
		close.setIcon("");
		close.setDefault(true);

		buttons.addAction(newSet);
		buttons.addAction(close);

		object.addUIObject(buttons);

		return object;
	}

	/**
	 * create a sorted table with all sets.
	 * 
	 * @return the table
	 * @throws Exception
	 */
	private CollectionTable createSetsTable() throws Exception
	{
		// The header environment drives both which sets are listed and the page length of the
		// table.
		int env = environment.getEnvironment();
		Collection<?> sets = new SetBOAdapter().getSets(env);
		CollectionTable table = new CollectionTable(ECSet.class, (Collection) sets, TimeConnectProperties.getInstance(
				environment.getEnvironment()).getDefaultTableLength());
		table.setName(this.getClass().getName());
		table.setTextCodeSingleObject("set");
		table.setTextCodeMultipleObjects("sets");
		TableHelper.createMenu(table, headerActions, rowActions);
		
		table.setColumnNames(new String[]
		{ "number", "date" });
		table.setColumnLabels(new String[]
		{ "set", "date" });
		// Order by setNumber by default.
		table.orderByColumn("number");
		table.addDownloadCSVContextAction("sets");
		table.addDownloadPDFContextAction("sets");
		table.setSortable(true);
		table.reloadPage();
		
		return table;
	}

	public DataObject newSet(DataObject object) throws Exception
	{
		clearScreen(true, false, true);
		object.addUIObject(new Header("new_set", "screen_name",null));

		HeaderPanel panel = new HeaderPanel();
		// The environment is read-only here, so the new set is created in the environment shown in
		// the header.
		environment.setReadonly(true);
		panel.addUIObject(environment);
		object.addUIObject(panel);

		FieldGroup fg = new FieldGroup();
		date.setValue("");
		date.setMandatory(true);
		fg.add(date);
		object.addUIObject(fg);

		FloatBar buttons = new FloatBar();
		Action ok = new Action("OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("addSet");
		ok.setDefault(true);
		ok.setIcon("tick.png");
		ok.setValidationEnabled(true);
		buttons.addAction(ok);
		buttons.addAction(cancel);
		buttons.addAction(bye);

		object.addUIObject(buttons);

		return object;
	}

	/**
	 * Creates a set with the date as defined the date selectionfield.
	 * 
	 * @param object
	 * @return dataobject
	 * @throws Exception
	 */
	public DataObject addSet(DataObject object) throws Exception
	{
		int env = environment.getEnvironment();

		PreselectBOAdapter preselectBOAdapter = new PreselectBOAdapter();
		// A new set takes its columns from the environment's preselect column definition, which is
		// passed to create along with the chosen date.
		PreselectBOAdapter.ResultPr preresult = preselectBOAdapter.getPreselectForEnvironment(env);

		SetBOAdapter setBO = new SetBOAdapter();
		SetBOAdapter.Result result = setBO.create(env, date.getValueAsDate(), preresult.getColdef()
				.getColumndefinition());

		// On failure the messages are shown and the add screen stays as it is; only a successful
		// create returns to the overview.
		if (result.isNOTOk())
		{
			DefaultResult.addMessagesToDataObject(object, result);
		}
		else
		{
			object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
		}
		return object;
	}

	public DataObject edit(DataObject object) throws Exception
	{
		clearScreen(true, false, true);
		
		// Stores the row's key in pk and in the session, so changeSet, the columns button and the
		// delete button on this screen all act on the same set.
		ECSet set = (ECSet) TableHelper.getSelectedItem(object);
		pk.setEnvironment(set.getEnvironment());
		pk.setNumber(set.getNumber());
		object.setSessionAttribute(SETPK, pk);

		object.addUIObject(new Header("edit_set", "screen_name", null));

		HeaderPanel panel = new HeaderPanel();
		environment.setReadonly(true);
		panel.addUIObject(environment);
		object.addUIObject(panel);

		FieldGroup fg = new FieldGroup();
		date.setValue(set.getDate());
		date.setMandatory(true);
		fg.add(date);
		object.addUIObject(fg);

		FloatBar buttons = new FloatBar();
		Action ok = new Action("OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("changeSet");
		ok.setDefault(true);
		ok.setValidationEnabled(true);
		ok.setIcon("tick.png");
		buttons.addAction(ok);
		buttons.addAction(columns);
		buttons.addAction(delete);
		delete.setIcon("delete.png");
		buttons.addAction(cancel);
		cancel.setIcon("cancel.png");
		buttons.addAction(bye);

		object.addUIObject(buttons);

		return object;
	}

	public DataObject changeSet(DataObject object) throws Exception
	{
		SetBOAdapter setBO = new SetBOAdapter();
		// Relies on pk filled by edit; only the date is changed, identified by number and
		// environment.
		SetBOAdapter.Result result = setBO.change(date.getValueAsDate(), pk.getNumber(), pk.getEnvironment());

		if (result.isNOTOk())
		{
			DefaultResult.addMessagesToDataObject(object, result);
		}
		else
		{
			object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
		}
		return object;
	}

	public DataObject deleteSet(DataObject object) throws Exception
	{
		// Called from a table row the selection gives the key; called from the edit screen there
		// may be no selection, and pk keeps the key that edit set.
		ECSet set = (ECSet) TableHelper.getSelectedItem(object);
		if (set != null)
		{
			pk.setEnvironment(set.getEnvironment());
			pk.setNumber(set.getNumber());
		}

		SetBOAdapter setBO = new SetBOAdapter();
		SetBOAdapter.Result result = setBO.delete(pk.getNumber(), pk.getEnvironment());

		if (result.isNOTOk())
		{
			DefaultResult.addMessagesToDataObject(object, result);
		}
		else
		{
			object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
		}
		return object;
	}

	public DataObject setSelectedSet(DataObject object) throws Exception
	{
		ECSet set = (ECSet) TableHelper.getSelectedItem(object);
		if (set != null)
		{
			pk.setEnvironment(set.getEnvironment());
			pk.setNumber(set.getNumber());
		}
		// ColumnDefinitionSet reads the key from the session under SETPK, so it must be stored
		// before the redirect.
		object.setSessionAttribute(SETPK, pk);

		RedirectAction reaction = new RedirectAction(getProcessAdapterPageName(ColumnDefinitionSet.PAGE),
				"showColumnDefinitionsInSet");
		object.addUIObject(reaction);
		return object;
	}
}
