/*
 * Drives the admin screens for the column values of one column definition within one environment.
 * It lists them in a paged table, opens forms to add or change a value, deletes the selected rows,
 * and in an authorisation process shows a selected value's related values and exports them as CSV.
 * show must run first because it builds the environment field and caches env. showInternal then
 * resolves the definition from the session attribute "selectedColumn", decides werksoort, builds
 * the units combo and builds or reuses the table. The form methods fill the shared field instances
 * that addColumnValue and changeColumnValue read back, and both end with a redirect to
 * showInternal.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.util.Date;
import java.util.Iterator;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.DateSelectionField;
import nl.quarara.esp.uiobjects.DecimalField;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.NumberField;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.adapters.TCProcessAwareAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.helpers.ECColumnValuesHelper;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECEnvironmentManagerFactory;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUnitManagerFactory;
import nl.quarara.timeconnect.graph.StartNodeHelper;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;
import nl.quarara.timeconnect.ui.common.TCDateRangeValidator;

/**
 * this adapter uses: ColumnValueBOAdapter
 */
public class ColumnValue extends TCProcessAwareAdapter {
	private static final long  									serialVersionUID 			= -1744557894375678016L;
	public static final String 									PAGE 						= ColumnValue.class.getName();
	public static final String 									SHOWINTERNAL 				= "showInternal";
	/**
	 * Session key under which edit stores the primary key of the row being changed, so a rebuilt
	 * table can position on that row.
	 */
	private static final String                                 COLVAL_EDITED               = "editedValue()'";
	/**
	 * Column definition whose values are listed; kept between calls and replaced only when the
	 * session carries a definition with another key.
	 */
	private ECColumnDefinition                                  definition;
	/**
	 * Row last chosen by edit or relations; changeColumnValue takes its environment and column
	 * definition as the key and writes the werksoort-only values onto it.
	 */
	private ECColumnValue                                       value;
	private Field                                               description;
	private Field                                               columndefinition            = new Field("columndefinition");
	private DateSelectionField                                  start                       = new DateSelectionField("start");
	private DateSelectionField                                  until                       = new DateSelectionField("until");
	private CheckBox                                            visitRegistration           = new CheckBox("visitRegistration");
	private VisitRegistrationChangeAction                       visitRegistrationChangeAction = new VisitRegistrationChangeAction();
	private ReferenceField                                      visitCode                   = new ReferenceField();
	private Window                                              listCVWindow;
	private ComboBox                                            automaticCountVisits        = new ComboBox("automatic_count_visits");
	private NumberField maxHours = new NumberField("maxHours", 0L, 2);
	private CheckBox noteMandatory = new CheckBox("noteMandatory");
	private CheckBox                                            invoicable                  = new CheckBox("invoicable");
	/**
	 * True when this definition is the one getWerksoort returns for its environment; gates the
	 * visit, hours, norm, VAT and expenses fields and the unit list used.
	 */
	private boolean                                             werksoort;
	private ComboBox                                            units;
	private Field                                               code;
	private EnvironmentODBRefField environment;
	/**
	 * Environment number cached by show; used for the unit list, the table query and the visit
	 * code checks on change.
	 */
	private int                                                          env;
	/**
	 * Built lazily by createColumnValueTable and kept across showInternal calls so add, change and
	 * delete can update it in place; show resets it to null.
	 */
	private ODBTable                                            table                       = null;
	private CommonTable.SearchPanel                             searchPanel                 = null;
	private Field                                               projectleader;
	private DecimalField                                        vatPercentage               = new DecimalField("vatPercentage", 5, 2, true);
	private CheckBox                                            expenses                    = new CheckBox("expensesTab");
	private CheckBox                                            increaseNorm                = new CheckBox("increaseNorm");
	/**
	 * Each action is routed by method name to this adapter under the page name the process gives
	 * it.
	 */
	private Action                                              bye                         = new Action("close").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("bye");
	private Action                                              cancel                      = new Action("cancel").setAdapter(getProcessAdapterPageName(PAGE)).setMethod(SHOWINTERNAL);
	private Action                                              add                         = new Action("add").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("newColumnValue");
	private Action                                              edit                        = new Action("change").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("edit");
	private Action                                              delete                      = new Action("delete").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("deleteColumnValue");
	private Action                                              relationsLeft               = new Action("authorisations-").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("relationsLeft");
	private Action                                              relationsRight              = new Action("authorisations+").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("relationsRight");
	private Action                                              createCSV                   = new Action("export").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("createCSV");
	/**
	 * Header and row menu actions chosen in initialize according to the process type.
	 */
	private Action[]                                            headerActions;
	private Action[]                                            rowActions;
	private CollectionTable                                     relationTable;

	/**
	 * @param _dataObject
	 * @throws Exception
	 */
	public ColumnValue(DataObject _dataObject) throws Exception {
		super(_dataObject);
		// Both dates get the same range validator so start and until are checked together on
		// submit.
		start.addValidator(new TCDateRangeValidator());
		until.addValidator(new TCDateRangeValidator());
		automaticCountVisits.addOption(new Option("default", "")); // geen waarde
		automaticCountVisits.addOption(new Option("no", "no"));
		automaticCountVisits.addOption(new Option("yes_not_changeable", "yes_not_changeable"));
		automaticCountVisits.addOption(new Option("yes_changeable", "yes_changeable"));
		maxHours.setMinValue(0L, true);
		cancel.setIcon("cancel.png");
		add.setIcon("add.png");
		edit.setIcon("pencil.png");
		delete.setIcon("delete.png");
		// Runs after the actions and fields above are set up, because it wires them into menus and
		// change handlers.
		initialize();
	}
	
    /**
     * @param process
     * @param _dataObject
     * @throws Exception
     */
    public ColumnValue(ESPProcess process, DataObject _dataObject) throws Exception {
        // Same setup as the other constructor, for use inside a given process.
        super(process, _dataObject);
        start.addValidator(new TCDateRangeValidator());
        until.addValidator(new TCDateRangeValidator());
        automaticCountVisits.addOption(new Option("default", "")); // geen waarde
        automaticCountVisits.addOption(new Option("no", "no"));
        automaticCountVisits.addOption(new Option("yes_not_changeable", "yes_not_changeable"));
        automaticCountVisits.addOption(new Option("yes_changeable", "yes_changeable"));
        maxHours.setMinValue(0L, true);
        cancel.setIcon("cancel.png");
        add.setIcon("add.png");
        edit.setIcon("pencil.png");
        delete.setIcon("delete.png");
        initialize();
    }

    /**
     * In an authorisation process the table offers only the relation actions and CSV export is a
     * download; otherwise it offers add, edit and delete, the visit checkbox toggles its dependent
     * fields, and the visit code field opens the lookup window from listColumnValues.
     */
    private void initialize() throws Exception {
        if (getProcess() instanceof ColumnAuthorisationProcess) {
            headerActions = new Action[] {};
            rowActions = new Action[] { relationsLeft, relationsRight };
            createCSV.setIsDownloadAction(true);
        } else {
            headerActions = new Action[] { add };
            rowActions = new Action[] { edit, delete };
            visitRegistration.setAction(visitRegistrationChangeAction);
            visitCode.setLabel("visitCode");
            visitCode.setDescriptionLength("30");
            visitCode.setAction(new Action().setAdapter(getProcessAdapterPageName(PAGE)).setMethod("listColumnValues"));
        }
    }
	
	@Override
	public String getShortDescription() {
		return "Definitions";
	}

	/**
	 * triggered by: table in ColumnDefinition<br>
	 * action: show screen<br>
	 *
	 */
	public DataObject show(DataObject object) throws Exception {
		this.table = null; // table is rebuilt on the next showInternal
		// Builds a read-only environment field from the request; its value is reused by every form
		// and by addColumnValue.
		this.environment = new EnvironmentODBRefField(object, null, this);
		this.environment.setReadonly(true);
		this.env = environment.getEnvironment();
		return showInternal(object);
	}

	/**
	 * triggered by: table in ColumnDefinition<br>
	 * action: show screen<br>
	 *
	 */
	public DataObject showInternal(DataObject object) throws Exception {
		clearScreen(true, false, true);
		String label = "edit_Column_Values";
		if (getProcess() instanceof ColumnAuthorisationProcess)
			label = "list_authorisations_columnvalues";
		object.addUIObject(new Header(label, "screen_name", null));
		// On the first call the definition comes from the session; afterwards it is replaced only
		// if the session holds one with a different column definition or environment, so a
		// redirect without the attribute keeps the current one.
		if (definition == null) {
			definition = (ECColumnDefinition) object.getSessionAttribute("selectedColumn");
		} else {
			ECColumnDefinition defTmp = (ECColumnDefinition) object.getSessionAttribute("selectedColumn");
			if (defTmp != null) {
				if (defTmp.getColumndefinition() != definition.getColumndefinition() || defTmp.getEnvironment() != definition.getEnvironment()) {
					definition = defTmp;
				}
			}
		}
		// Example: if getWerksoort returns a definition with the same column definition number as
		// the current one, werksoort becomes true; a null result or another number makes it false.
		ColumnDefinitionBOAdapter coldefBOA = new ColumnDefinitionBOAdapter();
		ECColumnDefinition coldef = coldefBOA.getWerksoort(definition.getEnvironment());
		if (coldef != null && coldef.getColumndefinition() == definition.getColumndefinition()) {
			werksoort = true;
		} else {
			werksoort = false;
		}
		units = new ComboBox("unit");
		Iterator<?> unitsIt;
		// Werksoort definitions can use units from all environments; other definitions only units
		// of the cached environment.
		if (werksoort) {
			unitsIt = new UnitBOAdapter().getUnits().iterator();
		} else {
			unitsIt = new UnitBOAdapter().getUnits(env).iterator();
		}
		while (unitsIt.hasNext()) {
			ECUnit unit = (ECUnit) unitsIt.next();
			// Option value is the unit number as text, which UnitChangeAction and the create and
			// change calls parse back to an int.
			units.addOption(new Option(unit.getDescription(), "" + unit.getNr()));
		}
		// Extra option "-1" stands for valid for all units and is the default selection in the new
		// form.
		units.addOption(new Option(object.translate("valid_for_all", object.getLocale()), "-1"));
		HeaderPanel pnl = new HeaderPanel();
		pnl.addUIObject(environment);
		columndefinition.setValue(definition.getDescription());
		columndefinition.setLabel("columndefinition");
		columndefinition.setLength(40);
		columndefinition.setReadonly(true);
		pnl.addUIObject(columndefinition);
		object.addUIObject(pnl);
		// Reuses the existing table unless show has reset it.
		createColumnValueTable(object, env);
		FloatBar buttons = new FloatBar();
		add.setValidationEnabled(true);
		// Back returns to the column definition screen.
		Action back = new Action("back").setAdapter(getProcessAdapterPageName(ColumnDefinition.PAGE)).setMethod("show");
		back.setIcon("arrow_left.png");
		if (getProcess() instanceof ColumnAuthorisationProcess) {
			buttons.addAction(relationsLeft);
			buttons.addAction(relationsRight);
		} else {
			buttons.addAction(add);
			buttons.addAction(delete);
		}
		buttons.addAction(back);
		buttons.addAction(bye);
		object.addUIObject(buttons);
		// Removed so a later redirect keeps the current definition unless another call puts a new
		// one in the session.
		object.removeSessionAttribute("selectedColumn");
		return object;
	}

	private void createColumnValueTable(DataObject object, int env) throws Exception {
		// Only built when absent, so paging, sorting and the row pointer survive the redirects
		// back to showInternal.
		if (table == null) {
			// The query is an inner class of ColumnValueBOAdapter scoped to this environment and
			// column definition; it also serves as the row counter below.
			ODBQuery query = (new ColumnValueBOAdapter()).new ODBColumnValue(env, definition.getColumndefinition());
			// Rows are keyed by environment, column definition and code; page length comes from
			// the environment's properties.
			table = new ODBTable(ECColumnValue.class, query, new String[] {"environment", "columndefinition", "code" }, TimeConnectProperties.getInstance(env).getDefaultTableLength());
			table.setName(getClass().getName());
			TableHelper.createMenu(table, headerActions, rowActions);
			String[] names = new String[] { "code", "description", "start", "until" };
			table.setTextCodeSingleObject("columnvalue");
			table.setTextCodeMultipleObjects("columnvalues");
			table.setColumnNames(names);
			table.setColumnSizes(new short[] { 100, 700, 100, 100 });
			table.addDownloadCSVContextAction("column_values");
			table.addDownloadPDFContextAction("column_values");
			table.setCounter((ODBCounter) query);
			// Authorisation views allow a single selection without a row action, since relations
			// use only the first selected row; other views allow multiple rows for bulk delete.
			if (getProcess() instanceof ColumnAuthorisationProcess) {
				table.setSelectable(true);
				table.setRowAction(null);
			} else {
				table.setMultipleSelectable();
			}
			table.orderByColumn("code");
			if (definition != null) {
				table.getCursor().setPointer(definition.getColumndefinition());
			}
			table.setSortable(true);
			// Search, display and column names all use the same four columns.
			searchPanel = table.createSearch(names, names, names, true, true, true);
			// Only read while the table is rebuilt; the key is cleared after use so the pointer is
			// set once.
			ECColumnValuePK colvalPK = (ECColumnValuePK) object.getSessionAttribute(COLVAL_EDITED);
			if (colvalPK != null) {
				ECColumnValue value = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(colvalPK);
				table.setObjectPointer(value);
				object.setSessionAttribute(COLVAL_EDITED, null);
			}
			table.reloadPage();
		}
		// Earlier selections are dropped each time the list is shown, so delete and relations act
		// only on rows chosen afterwards.
		table.undoSelections();
		object.addUIObject(searchPanel);
		object.addUIObject(table);
	}

	/**
	 * triggered by: table in ColumnValue<br>
	 * action: open screen for a new column_value<br>
	 *
	 */
	public DataObject newColumnValue(DataObject object) throws Exception {
		clearScreen(true, false, true);
		object.addUIObject(new Header("new_Column_Value", "screen_name", null));
		HeaderPanel pnl = new HeaderPanel();
		pnl.addUIObject(environment);
		pnl.addUIObject(columndefinition);
		object.addUIObject(pnl);
		FieldGroup fg = new FieldGroup();
		// The code field may have been replaced by a read-only one from edit or addFieldGroup, so
		// it is made editable and emptied again.
		if (code == null) {
			code = new Field("code", "text", "CODE", "");
			code.setMandatory(true);
		}
		code.setReadonly(false);
		code.setMandatory(true);
		code.setLength(29);
		code.setMaxLength(29);
		code.setValue("");
		fg.add(code);
		if (description == null) {
			description = new Field("description", "text", "DESCRIPTION", "");
		}
		description.setMaxLength(35);
		description.setLength(35);
		description.setValue("");
		fg.add(description);
		start.setMandatory(true);
		start.setValue(new Date());
		fg.add(start);
		until.setMandatory(true);
		until.setValue(new Date());
		fg.add(until);
		// Unticking the checkbox and running the toggle hides and clears visit code and automatic
		// count, so leftover values from an earlier edit do not reach addColumnValue.
		visitRegistration.setValue(false); // init
		visitRegistrationChangeAction.execute(object);
		maxHours.setValue(0L);
		noteMandatory.setValue(false);
		// The visit, hours, note and invoicable fields are only shown for werksoort definitions;
		// otherwise they keep the reset values.
		if (werksoort) {
			fg.add(visitRegistration);
			fg.add(visitCode);
			fg.add(automaticCountVisits);
			fg.add(maxHours);
			fg.add(noteMandatory);
			invoicable.setReadonly(true);
			fg.add(invoicable);
		}
		units.setSelectedOptionValue(String.valueOf(-1));
		fg.add(units);
		object.addUIObject(fg);
		FloatBar buttons = new FloatBar();
		// OK submits to addColumnValue after field validation.
		Action ok = new Action("OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("addColumnValue");
		ok.setValidationEnabled(true);
		ok.setDefault(true);
		ok.setIcon("tick.png");
		buttons.addAction(ok);
		buttons.addAction(cancel);
		buttons.addAction(bye);
		object.addUIObject(buttons);
		return object;
	}

	/**
	 * triggered by: table in ColumnValue<br>
	 * action: open screen with fields of an existing (= selected) column_value <br>
	 *
	 */
	public DataObject edit(DataObject object) throws Exception {
		clearScreen(true, false, true);
		object.addUIObject(new Header("change_Column_Value", "screen_name", null));
		// Takes the row chosen in the table.
		value = (ECColumnValue) TableHelper.getSelectedItem(object);
		// The key is stored in the session so a rebuilt table can return to this row.
		ECColumnValuePK colvalPK = new ECColumnValuePK();
		colvalPK.setEnvironment(value.getEnvironment());
		colvalPK.setColumndefinition(value.getColumndefinition());
		colvalPK.setCode(value.getCode());
		object.setSessionAttribute(COLVAL_EDITED, colvalPK);
		HeaderPanel pnl = new HeaderPanel();
		pnl.addUIObject(environment);
		pnl.addUIObject(columndefinition);
		// Code is part of the key, so it is shown read-only and cannot be changed.
		code = new Field("code", "text", "CODE", value.getCode());
		code.setMandatory(true);
		code.setReadonly(true);
		code.setLength(29);
		pnl.addUIObject(code);
		object.addUIObject(pnl);
		FieldGroup fg = new FieldGroup();
		description = new Field("description", "text", "DESCRIPTION", value.getDescription().trim());
		description.setMaxLength(35);
		description.setLength(35);
		fg.add(description);
		start.setValue(value.getStart());
		start.setMandatory(true);
		fg.add(start);
		until.setValue(value.getUntil());
		until.setMandatory(true);
		fg.add(until);
		if (werksoort) {
			visitRegistration.setValue(value.getVisitRegistration());
			fg.add(visitRegistration);
			// If a visit code is stored, its description is looked up under the same column
			// definition; a missing value just leaves the description blank.
			String cv = value.getValueString("visitCode");
			visitCode.setValue(cv);
			visitCode.setDescription("");
			if (cv.length() > 0) {
				try {
					ColumnValueBOAdapter boa = new ColumnValueBOAdapter();
					ECColumnValue colval = boa.getColumnValue(cv, definition.getColumndefinition(), env);
					visitCode.setDescription(colval.getDescription());
				} catch (FinderException e) {
					// noop, not an error
				}
			}
			fg.add(visitCode);
			automaticCountVisits.setSelectedOptionValue(value.getValueString("automaticCountVisits"));
			fg.add(automaticCountVisits);
			// Runs after the checkbox is set; when visit registration is off it also clears the
			// visit code and automatic count just loaded.
			visitRegistrationChangeAction.execute(object);
			maxHours.setValue(value.getValueNum("maxHours"));
			fg.add(maxHours);
			noteMandatory.setValue(Boolean.valueOf(value.getValueString("noteMandatory")));
			fg.add(noteMandatory);
			invoicable.setValue(Boolean.valueOf(value.getValueString("invoicable")));
			invoicable.setReadonly(true);
			fg.add(invoicable);
		} else {
			visitRegistration.setValue(false);
		}
		String pl = "";
		// A project leader of 0 means none and leaves the name empty; otherwise the name is looked
		// up in the environment from the environment field.
		if (value.getProjectleader() != 0) {
			UserBOAdapter userBOAdapter = new UserBOAdapter();
			pl = userBOAdapter.getUser(Integer.parseInt(environment.getValue()), value.getProjectleader()).getName();
		}
		projectleader = new Field("projectleader", "text", "PL", pl);
		projectleader.setMaxLength(35);
		projectleader.setLength(35);
		projectleader.setReadonly(true);
		fg.add(projectleader);
		long pk;
		pk = value.getUnit();
		// Example: unit 7 selects option "7"; unit -1 or lower selects the "valid for all" option
		// "-1".
		if (pk > -1) {
			units.setSelectedOptionValue(String.valueOf(pk).trim());
		} else {
			units.setSelectedOptionValue(String.valueOf(-1));
		}
		fg.add(units);
		if (werksoort) {
			// For werksoort definitions, changing the unit shows the field that fits the unit
			// type; it is also run once at the end of this branch to set the initial visibility.
			UnitChangeAction unitChangeAction = new UnitChangeAction();
			units.add(unitChangeAction);
			increaseNorm.setValue(Boolean.valueOf(value.getValueString("increaseNorm")));
			fg.add(increaseNorm);
			// VAT percentage is bounded by 0 and 100.
			vatPercentage.setMinValue(0.0, true);
			vatPercentage.setMaxValue(100.0, false);
			vatPercentage.setValue(value.getVatpercentage());
			fg.add(vatPercentage);
			expenses.setValue(value.getExpenses());
			fg.add(expenses);
			unitChangeAction.execute(object);
		} else {
			// Non-werksoort values are reset so changeColumnValue passes false, false and "0" for
			// these fields.
			increaseNorm.setValue(false);
			expenses.setValue(false);
			vatPercentage.setValue("0");
		}
		object.addUIObject(fg);
		FloatBar buttons = new FloatBar();
		// OK submits to changeColumnValue after field validation.
		Action ok = new Action("OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("changeColumnValue");
		ok.setValidationEnabled(true);
		ok.setDefault(true);
		ok.setIcon("tick.png");
		buttons.addAction(ok);
		buttons.addAction(cancel);
		buttons.addAction(bye);
		object.addUIObject(buttons);
		return object;
	}

	/**
	 * triggered by: screen 'new column_value'<br>
	 * action: add a new column_value<br>
	 *
	 */
	public DataObject addColumnValue(DataObject object) throws Exception {
		// Local env shadows the field and is parsed from the environment field; a non-numeric
		// value or an unknown environment ends in an IllegalArgumentException with a message key.
		int env;
		try {
			env = Integer.parseInt(environment.getValue().trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("environment_is_not_a_number");
		}
		try {
			ECEnvironmentManagerFactory.getInstance().findByPrimaryKey(env);
		} catch (Exception e) {
			throw new IllegalArgumentException("environment_not_found");
		}
		// A value may not name itself as visit code; example: code "A1" and visit code "A1 " match
		// after trimming and are rejected with the field marked invalid.
		if (visitCode.getValue().trim().equals(code.getValue().trim())) {
			visitCode.setInvalidTag();
			object.addUIObject(new Message("code_visitRegistration"));
			return object;
		}
		ColumnValueBOAdapter columnvalueBO = new ColumnValueBOAdapter();
		// A non-empty visit code must exist under the same column definition and environment,
		// otherwise the form is returned with a message.
		if (visitCode.getValue().trim().length() > 0) {
			try {
				columnvalueBO.getColumnValue(visitCode.getValue().trim(), definition.getColumndefinition(), env);
			} catch (FinderException fe) {
				visitCode.setInvalidTag();
				object.addUIObject(new Message("columnValue_not_found"));
				return object;
			}
		}

		String currentColumnValue = code.getValue();
		// The code is passed through rightAlignValue for this column definition and environment
		// and written back, so the create call and the field use the same text.
		currentColumnValue = columnvalueBO.rightAlignValue(currentColumnValue, definition.getColumndefinition(), env);
		code.setValue(currentColumnValue);

		ColumnValueBOAdapter.Result result = columnvalueBO.create(
				env,
				definition.getColumndefinition(),
				code.getValue(),
				description.getValue(),
				start.getValueAsDate(),
				until.getValueAsDate(),
				visitRegistration.getValueAsBoolean(),
				Integer.parseInt(units.getValue()));
		// On failure the messages are shown and the form stays open.
		if (result.isNOTOk()) {
			DefaultResult.addMessagesToDataObject(object, result);
		} else {
			if (werksoort) {
				// Werksoort-only values are set on the created value through setValue after create
				// succeeds.
				ECColumnValue value = result.getValue();
				value.setValue("automaticCountVisits", automaticCountVisits.getSelectedOptionValue());
				value.setValue("visitCode", visitCode.getValue().trim());
				value.setValue("maxHours", maxHours.getLongValue());
				value.setValue("noteMandatory", "" + noteMandatory.getValueAsBoolean());
			}
			// The definition is put back in the session so showInternal keeps it; the table
			// pointer moves to the new row before reload.
			object.setSessionAttribute("selectedColumn", definition);
			object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "showInternal"));
			table.setObjectPointer(result.getValue());
			table.reload();
		}
		return object;
	}

	/**
	 * triggered by: screen 'edit column_value'<br>
	 * action: change an existing column_value in the database<br>
	 *
	 */
	public DataObject changeColumnValue(DataObject object) throws Exception {
		// Same visit code checks as in addColumnValue, but against the environment cached by show.
		if (visitCode.getValue().trim().equals(code.getValue().trim())) {
			visitCode.setInvalidTag();
			object.addUIObject(new Message("code_visitRegistration"));
			return object;
		}
		ColumnValueBOAdapter valueBO = new ColumnValueBOAdapter();
		if (visitCode.getValue().trim().length() > 0) {
			try {
				valueBO.getColumnValue(visitCode.getValue().trim(), definition.getColumndefinition(), env);
			} catch (FinderException fe) {
				visitCode.setInvalidTag();
				object.addUIObject(new Message("columnValue_not_found"));
				return object;
			}
		}

		// Key fields come from the row chosen in edit; code is read from its read-only field.
		ColumnValueBOAdapter.Result result = valueBO.change(value.getEnvironment(), value.getColumndefinition(), code.getValue(), description.getValue(), start.getValueAsDate(),
				until.getValueAsDate(), visitRegistration.getValueAsBoolean(), Integer.parseInt(units.getValue()), expenses.getValueAsBoolean(),
				vatPercentage.getBigDecimal());
		if (result.isNOTOk()) {
			DefaultResult.addMessagesToDataObject(object, result);
		} else {
			// Werksoort-only values are written onto the edited row after a successful change.
			if (werksoort) {
				value.setValue("visitCode", visitCode.getValue().trim());
				value.setValue("automaticCountVisits", automaticCountVisits.getSelectedOptionValue());
				value.setValue("maxHours", maxHours.getLongValue());
				value.setValue("noteMandatory", "" + noteMandatory.getValueAsBoolean());
				value.setValue("increaseNorm", "" + increaseNorm.getValueAsBoolean());
			}
			object.setAttribute("selectedColumn", definition);
			// The changed row replaces the old one in the reused table before the redirect
			// rebuilds the screen.
			table.updateRow(result.getValue());
			table.reloadPage();
			object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "showInternal"));
		}
		return object;
	}

	/**
	 * triggered by: table in column_value<br>
	 * action: delete the selected objects; if a delete action is not
	 * succesful, then processing stops, otherwise the object will be removed from the list<br>
	 *
	 */
	public DataObject deleteColumnValue(DataObject object) throws Exception {
		// Deletes row by row; the first failure shows its messages and stops. Example: with three
		// rows selected and the second failing, the first is deleted and removed from the table,
		// the other two stay and no redirect follows.
		Object[] colvalues = TableHelper.getSelectedItems(table, object);
		for (int i = 0; i < colvalues.length; i++) {
			ECColumnValue cvl = (ECColumnValue) colvalues[i];
			ColumnValueBOAdapter boa = new ColumnValueBOAdapter();
			ColumnValueBOAdapter.Result result = boa.delete(cvl.getEnvironment(), cvl.getColumndefinition(), cvl.getCode());
			if (result.isNOTOk()) {
				DefaultResult.addMessagesToDataObject(object, result);
				return object;
			}
			table.removeObject(cvl);
		}
		object.setAttribute("selectedColumn", definition);
		object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "showInternal"));
		table.reloadPage();
		return object;
	}

	/**
	 * Show relations to the left
	 */
	public DataObject relationsLeft(DataObject object) throws Exception {
		return relations(object, true);
	}

	/**
	 * Show relations to the right
	 */
	public DataObject relationsRight(DataObject object) throws Exception {
		return relations(object, false);
	}

	/**
	 * Shows direct relations, based on selected item in ColumnValue table
	 */
	private DataObject relations(DataObject object, boolean left) throws Exception {
		// Clears the screen and builds the relations view for the first selected row.
		clearScreen(true, false, true);
		object.addUIObject(new Header("list_authorisations", "screen_name", null));
		Object[] objects = TableHelper.getSelectedItems(table, object);
		// With no row selected the user gets the "nothing_selected" message instead of a screen.
		if (objects.length == 0) {
			throw new UserMessageException("nothing_selected");
		}
		value = (ECColumnValue) objects[0];
		addFieldGroup(object, value);
		// Related values are those left or right of the value within the session period, as
		// StartNodeHelper returns them.
		Period period = SessionHelper.getPeriod(object);
		StartNodeHelper helper = new StartNodeHelper();
		// Page length follows the properties of the definition's environment.
		relationTable = new CollectionTable(ECColumnValuesHelper.class, helper.getRelatedValues(value, period, left), TimeConnectProperties.getInstance(definition
				.getEnvironment()).getDefaultTableLength());
		relationTable.setTextCodeSingleObject("columnvalue");
		relationTable.setTextCodeMultipleObjects("columnvalues");
		// Labels, names, sizes and wrap flags are read from the helper after the query; with no
		// labels neither the table nor the export button is shown.
		String[] labels = helper.getLabels();
		if (labels.length > 0) {
			TableHelper.createMenu(relationTable, new Action[] { createCSV }, null);
			relationTable.setColumnLabels(labels);
			String[] names = helper.getNames();
			relationTable.setColumnNames(names);
			relationTable.setColumnSizes(helper.getSizes());
			relationTable.setColumnNoWraps(helper.getNoWraps());
			// Sorted by the first returned column.
			relationTable.orderByColumn(names[0]);
			relationTable.setSortable(true);
			// Local search panel; the field of the same name stays bound to the main table.
			CommonTable.SearchPanel searchPanel = relationTable.createSearch(names, labels, names, true, true, true);
			object.addUIObject(searchPanel);
			relationTable.reloadPage();
			object.addUIObject(relationTable);
		}
		FloatBar buttons = new FloatBar();
		if (labels.length > 0) {
			buttons.addAction(createCSV);
		}
		buttons.addAction(cancel);
		buttons.addAction(bye);
		object.addUIObject(buttons);
		return object;
	}

	/**
	 * Shows code and description of the chosen value read-only; it replaces the shared code and
	 * description fields, which newColumnValue later resets.
	 */
	private void addFieldGroup(DataObject object, ECColumnValue value) throws Exception {
		FieldGroup fg = new FieldGroup();
		fg.add(environment);
		fg.add(columndefinition);
		code = new Field("code", "text", "CODE", value.getCode());
		code.setMandatory(true);
		code.setReadonly(true);
		code.setLength(29);
		fg.add(code);
		description = new Field("description", "text", "DESCRIPTION", value.getDescription());
		description.setMaxLength(35);
		description.setLength(35);
		description.setReadonly(true);
		fg.add(description);
		object.addUIObject(fg);
	}

	/**
	 * triggered by: create csv action<br>
	 * action: create the csv file<br>
	 *
	 */
	public DataObject createCSV(DataObject object) throws Exception {
		// Exports the relation table built by the last relations call; relations must run first or
		// there is no table to export.
		BinaryObject bobj = new BinaryObject(TableHelper.createCSV(relationTable, object).getBytes(), "application/vnd.ms-excel", object);
		bobj.openSaveAsDialog("Authorisation.csv");
		return bobj;
	}

	/**
	 * triggered by: visitCode button in screen new column <br>
	 * action: show the current column value database table<br>
	 *
	 */
	public DataObject listColumnValues(DataObject object) throws Exception {
		// Opens a lookup window listing the values of the same column definition in this
		// environment; choosing a row calls setColumnValue.
		listCVWindow = new Window();
		listCVWindow.setLabel(definition.getDescription());
		String[] LABELS = new String[] { "code", "description" };
		short[] SIZES = new short[] { 100, 500 };
		// Local table so the main list and its pointer are left untouched.
		ODBTable table = new ODBTable(ECColumnValue.class, (new ColumnValueBOAdapter()).new ODBColumnValue(environment.getEnvironment(), definition
				.getColumndefinition()), new String[] { "environment", "columndefinition", "code" }, TimeConnectProperties.getInstance(environment.getEnvironment())
				.getDefaultTableLength());
		table.setTextCodeSingleObject("columnvalue");
		table.setTextCodeMultipleObjects("columnvalues");
		table.setColumnNames(LABELS);
		table.setName("ColumnValue.listColumnValues");
		Action next = new Action("choose").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("setColumnValue");
		TableHelper.createMenu(table, null, new Action[] { next });
		CommonTable.SearchPanel searchPanel = table.createSearch(LABELS, LABELS, true, true, true);
		listCVWindow.add(searchPanel);
		table.setColumnSizes(SIZES);
		table.setSortable(true);
		table.reloadPage();
		listCVWindow.add(table);
		object.addUIObject(listCVWindow);
		return object;
	}

	/**
	 * triggered by: chose button in ColumnValues table<br>
	 * action: set the selected value as visitCode value<br>
	 *
	 */
	public DataObject setColumnValue(DataObject object) throws Exception {
		// Needs listColumnValues first, since it closes the window that call stored.
		ECColumnValue value = (ECColumnValue) TableHelper.getSelectedItem(object);
		// Copies the trimmed code and its description into the visit code field.
		visitCode.setValue(value.getCode().trim());
		visitCode.setDescription(value.getDescription());
		listCVWindow.closeWindow(object);
		return object;
	}

	/**
	 * Shows visit code and automatic count only while visit registration is ticked, and clears
	 * both when it is not, so hidden fields carry no value into add or change.
	 */
	private class VisitRegistrationChangeAction extends Action {
		private static final long serialVersionUID = 1460707641876879533L;

		@Override
		public boolean execute(DataObject dataObject) throws Exception {
			automaticCountVisits.setHidden(!visitRegistration.getValueAsBoolean());
			visitCode.setHidden(!visitRegistration.getValueAsBoolean());
			if (!visitRegistration.getValueAsBoolean()) {
				// when field not visible, then also cleanup the fields
				automaticCountVisits.setValueAsString("");
				visitCode.setValue();
				visitCode.setDescription("");
			}
			return true;
		}
	}

	/**
	 * For werksoort definitions, option "-1" shows VAT and expenses and hides increase norm; any
	 * other unit is looked up and only the field for its type is shown: U for increase norm, B for
	 * VAT, A for expenses. Non-werksoort definitions hide all three.
	 */
	private class UnitChangeAction extends Action {
		private static final long	serialVersionUID	= -5107033730491015513L;

		@Override
		public boolean execute(DataObject dataObject) throws Exception {
			if (werksoort) {
				// Every option value is numeric text, so parsing succeeds for the options built in
				// showInternal.
				int unit = Integer.parseInt(units.getSelectedOptionValue());
				if (unit == -1) {
					vatPercentage.setHidden(false);
					expenses.setHidden(false);
					increaseNorm.setHidden(true);
					return true;
				}
				String unitType = ECUnitManagerFactory.getInstance().findByPrimaryKey(unit).getType();
				increaseNorm.setHidden(!unitType.equals(ConstTimeConnect.UNIT_TYPE_U));
				vatPercentage.setHidden(!unitType.equals(ConstTimeConnect.UNIT_TYPE_B));
				expenses.setHidden(!unitType.equals(ConstTimeConnect.UNIT_TYPE_A));
				return true;
			}
			vatPercentage.setHidden(true);
			expenses.setHidden(true);
			increaseNorm.setHidden(true);
			return true;
		}
	}
}
