/*
 * Builds and handles a form for entering one new transaction row for a preselected column value
 * and period. initShow clears the remembered field values and calls show, which reloads state
 * through init and builds a header panel, a unit combo box, an expenses-processing combo box and
 * one input per current column definition, placed on a required tab and an optional tab. Changing
 * the unit calls setUnitInSession, which stores the unit label in the session and calls show
 * again; a field's search button calls selectValue, which opens a window whose rows call select to
 * fill that field. confirm takes the values collected by the shared NewRowHelper, creates the
 * transaction, records its key per unit in the session, and then either redirects or shows a
 * message. For period and preselection, process attributes take precedence over session values
 * throughout.
 */
package nl.quarara.timeconnect.adapters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.Tab;
import nl.quarara.esp.uiobjects.TabbedPanel;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.timeconnect.admin.boadapters.TimeConnectConstBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.boadapters.CurrentColumnDefinitionsBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.boadapters.TransactionBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECTransactionManagerFactory;
import nl.quarara.timeconnect.db.ECTransactionPK;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUnitEnvironment;
import nl.quarara.timeconnect.db.ECUnitEnvironmentManagerFactory;
import nl.quarara.timeconnect.db.ECUnitEnvironmentPK;
import nl.quarara.timeconnect.db.ECUnitManagerFactory;
import nl.quarara.timeconnect.graph.StartNode;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.NewRowHelper;
import nl.quarara.timeconnect.ui.periodview.ColumnDefinitionField;
import nl.quarara.timeconnect.ui.periodview.ColumnDefinitionInputField;
import nl.quarara.timeconnect.ui.periodview.ColumnDefinitionReferenceField;

public class NewRow extends TCProcessAwareAdapter {
	public static final String PAGE = NewRow.class.getName();
	/**
	 * Name of the method a caller should invoke first; it resets the remembered field values
	 * before building the form.
	 */
	public static final String START_ACTION = "initShow";
	/**
	 * Process attribute keys for the adapter and method that cancel redirects to; the method key
	 * is read only when the adapter key is set.
	 */
	public static final String RETURNCANCELTOADAPTER = "RETURNCANCELTOADAPTER";
	public static final String RETURNCANCELTOMETHOD = "RETURNCANCELTOMETHOD";
	private static final long serialVersionUID = 4675914877922285899L;
	/**
	 * Session key holding a map from unit number to the keys of transactions created by confirm,
	 * in creation order.
	 */
	public static final String TRANS_PK = "transsssPK";
	public static final String PERIOD = "PERIODDD";
	public static final String STATUS = "STRANGESTATUS";
	/**
	 * Process attribute key for the preselected column value key; init and confirm fall back to
	 * the session value when it is absent.
	 */
	public static final String PRESELECT = "preselect";
	/**
	 * Process attribute key; when set, NewRowHelper is built from it instead of the preselection,
	 * and confirm validates the row and puts the preselection key in value position 0.
	 */
	public static final String ACCORDER = "accorder";
	/**
	 * Process attribute keys naming where confirm redirects after the default confirm action
	 * succeeds.
	 */
	public static final String RETURN_METHOD = "RETURN_M";
	public static final String RETURN_ADAPTER = "RETURN_A";
	private static final String COMBOBOX_NAME = "unit";
	private static final String COMBOBOX_NAME_PROC = "verwerking";
	/**
	 * Key under which a column definition key is attached to the search and row actions, so
	 * selectValue and select know which column they serve.
	 */
	private static final String COLUMNDEFINITION_PK = "COLUMNDeFiNiTiOn^^^^&&&&";
	private CollectionTable valuesTable;
	private Header newRow = new Header("period", "screen_name", null);
	private FloatBar bar = new FloatBar();
	/**
	 * confirm and again both call the confirm method; confirm tells them apart by comparing the
	 * executed action's id with confirm's id.
	 */
	private Action confirm = new Action("add_and_back").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("confirm");
	private Action cancel = new Action("cancel").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("cancel");
	private Action again = new Action("add_and_again").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("confirm");
	private ComboBox box = null;
	private ComboBox boxProc = null;
	/**
	 * Inputs in column definition order; the same list is passed to NewRowHelper, and select
	 * searches it by field name.
	 */
	private ArrayList<Field> inputs;
	/**
	 * Field values keyed by definition name that survive rebuilds by show; only initShow replaces
	 * the map, so values typed before a unit change are copied into the rebuilt inputs.
	 */
	private HashMap<String, Field> fields;
	private ECColumnDefinition[] definitions;
	private ECColumnValuePK preSelectPk;
	private ECColumnValue preSelect;
	/**
	 * The inputs for the definitions with external names HFDPROJECT, SUBPROJECT and WERKSOORT,
	 * kept for ExpensesProcessingChangeAction; they stay as set by the last show.
	 */
	private Field hfdprj;
	private Field subprj;
	private Field wrksrt;
	private Period period;
	private Collection<?> units;
	private NewRowHelper newRowHelper;
	private static final String CODE = "code";
	private static final String DESCRIPTION = "description";
	/**
	 * Set by show and setUnitInSession; it decides whether free-dimension inputs are hidden,
	 * whether the processing box is shown, and which createTransaction arguments confirm uses.
	 */
	private boolean unitIsExpenses;

	/**
	 * Both constructors do the same toolbar setup: confirm is the default action, buttons appear
	 * as confirm, again, cancel, and validation is enabled on the two confirming actions but not
	 * on cancel.
	 */
	public NewRow(DataObject dataObject) throws Exception {
		super(dataObject);
		confirm.setDefault(true);
		bar.addAction(confirm);
		bar.addAction(again);
		bar.addAction(cancel);
		confirm.setValidationEnabled(true);
		again.setValidationEnabled(true);
	}

	public NewRow(ESPProcess espProcess, DataObject dataObject) throws Exception {
		super(espProcess, dataObject);
		confirm.setDefault(true);
		bar.addAction(confirm);
		bar.addAction(again);
		bar.addAction(cancel);
		confirm.setValidationEnabled(true);
		again.setValidationEnabled(true);
	}

	/**
	 * Loads the state show depends on and runs again on every show. The preselection key and
	 * period come from process attributes, or else from the session. Units are read for the
	 * environment of the preselection key. definitions is replaced only when the column definition
	 * lookup succeeds, so after a failed lookup it keeps its previous value, which is null on the
	 * first call, and show then builds no column inputs.
	 */
	private void init(DataObject dataObject) throws Exception {
		StartNode.getInstance(SessionHelper.getEnvironment(dataObject));
		preSelectPk = (ECColumnValuePK) getProcess().getAttribute(PRESELECT);
		if (preSelectPk == null) {
			preSelectPk = SessionHelper.getPreselectedECColumnValuePK(dataObject);
		}
		preSelect = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(preSelectPk);
		period = (Period) getProcess().getAttribute(PERIOD);
		if (period == null) {
			period = SessionHelper.getPeriod(dataObject);
		}
		units = new UnitBOAdapter().getUnits(preSelectPk.getEnvironment());
		CurrentColumnDefinitionsBOAdapter.Result result = new CurrentColumnDefinitionsBOAdapter().getCurrentColumnDefinitions(preSelect.getEnvironment(),
				period, false);
		if (result.isOk()) {
			definitions = result.getDefs();
		}
	}

	@Override
	public void pre(String action, DataObject dataObject) throws Exception {
		// Runs before each action and sets the user environment identifier on the data object.
		dataObject.setApplicationIdentifyingString(SessionHelper.getUserEnvironmentIdentifier(dataObject));

	}

	public DataObject cancel(DataObject dataObject) {
		String returnToM = (String) getProcess().getAttribute(RETURNCANCELTOMETHOD);
		String returnToA = (String) getProcess().getAttribute(RETURNCANCELTOADAPTER);
		// Without a return adapter attribute the redirect goes to this page's own bye method.
		if (returnToA == null) {
			dataObject.addUIObject(new RedirectAction(NewRow.PAGE, "bye", getProcessId()));
		} else {
			dataObject.addUIObject(new RedirectAction(returnToA, returnToM, getProcessId()));
		}
		return dataObject;
	}

	@Override
	public String getShortDescription() {
		return "new_row";
	}

	public DataObject initShow(DataObject dataObject) throws Exception {
		// A fresh map here means that, on a new entry, no values from an earlier use of this
		// adapter instance are restored by show.
		fields = new HashMap<String, Field>();
		return show(dataObject);
	}

	public DataObject show(DataObject dataObject) throws Exception {
		// The whole screen is rebuilt on every call, so each show, including one triggered by a
		// unit change, produces a complete form.
		clearScreen(true, false, true);
		dataObject.addUIObject(newRow);
		init(dataObject);
		// first block :static information.
		HeaderPanel headerPanel = new HeaderPanel();
		// The label of this field is the description of the preselection's column definition,
		// looked up below by environment and column definition.
		OutputField psField = new OutputField(preSelect.getDescription() + " ( " + preSelect.getCode() + " ) ");

		OutputField year = new OutputField(period.getYear());
		year.setLabel("year");
		year.setType("text");

		OutputField prd = new OutputField(period.getPeriodNumber());
		prd.setLabel("period");
		prd.setType("text");

		ECColumnDefinitionPK coldefpk = new ECColumnDefinitionPK();
		coldefpk.setColumndefinition(preSelect.getColumndefinition());
		coldefpk.setEnvironment(preSelect.getEnvironment());
		ECColumnDefinition coldef = ECColumnDefinitionManagerFactory.getInstance().findByPrimaryKey(coldefpk);
		psField.setLabel(coldef.getDescription());

		headerPanel.addUIObject(psField);
		headerPanel.addUIObject(year);
		headerPanel.addUIObject(prd);

		// second block: unitselection
		box = new ComboBox("_unit");
		box.setName(COMBOBOX_NAME);
		// The option whose description equals the unit label stored in the session by
		// setUnitInSession is selected and becomes unit; with duplicate descriptions the last
		// match wins.
		Iterator<?> iterator = units.iterator();
		ECUnit unit = null;
		while (iterator.hasNext()) {
			ECUnit tmpUnit = (ECUnit) iterator.next();
			Option option = new Option(tmpUnit.getDescription(), String.valueOf(tmpUnit.getNr()));
			box.addOption(option);
			if (tmpUnit.getDescription().equals(dataObject.getSessionAttribute("UNIT&*(^&*^$"))) {
				box.setSelectedOption(option);
				unit = tmpUnit;
			}
		}
		// Changing the unit selection calls setUnitInSession, which rebuilds the form for the new
		// unit.
		box.add(new Action().setAdapter(getProcessAdapterPageName(PAGE)).setMethod("setUnitInSession"));
		headerPanel.addUIObject(box);
		dataObject.addUIObject(headerPanel);

		// third block fields required.
		FieldGroup required = new FieldGroup();
		required.forceBorder(false);

		FieldGroup notRequired = new FieldGroup();
		notRequired.forceBorder(false);

		boolean addNotRequired = false;

		// check if we need to fill inputs with existing values, that's only the case if we want
		// to copy a row.
		ECTransaction selectedTrn = null;
		// A row key in the session means the form copies an existing row; the attribute is removed
		// at once, so only this one show copies values from it.
		if (dataObject.getSessionAttribute("SELECT_ROW_PK") != null) {
			selectedTrn = ECTransactionManagerFactory.getInstance().findByPrimaryKey(
					(ECTransactionPK) dataObject.getSessionAttribute("SELECT_ROW_PK"));
			dataObject.removeSessionAttribute("SELECT_ROW_PK");
		}

		/**
		 * add other fields.
		 */
		/* find out if the named free fields are enabled ( open ) */
		ECUnitEnvironmentPK unitEnvPK = new ECUnitEnvironmentPK();
		unitEnvPK.setEnvironment(preSelect.getEnvironment());
		unitEnvPK.setUnitnumber(unit.getNr());
		ECUnitEnvironment unitEnv = null;
		// A RuntimeException from the lookup is treated as no unit environment: all three free
		// dimensions are then enabled and their labels come from the column definitions.
		try {
			unitEnv = ECUnitEnvironmentManagerFactory.getInstance().findByPrimaryKey(unitEnvPK);
		} catch (RuntimeException e) {
		}
		boolean doFreeDim1 = unitEnv == null ? true : unitEnv.getUseFreeDimension1();
		boolean doFreeDim2 = unitEnv == null ? true : unitEnv.getUseFreeDimension2();
		boolean doFreeDim3 = unitEnv == null ? true : unitEnv.getUseFreeDimension3();

		// Konstanten voor save of expenses ophalen
		boolean expensesEnabled = TimeConnectProperties.getInstance(dataObject).expensesEnabled();
		String expensesProcessing = TimeConnectProperties.getInstance(dataObject).getExpensesDefaultProcessing();

		// Expenses afhandelen
		unitIsExpenses = UnitBOAdapter.isExpensesUnit(unit.getNr());

		boxProc = new ComboBox("expensesProc");
		boxProc.setName(COMBOBOX_NAME_PROC);

		boxProc.addOption(new Option("expenses_charge", "D"));
		boxProc.addOption(new Option("expenses_pay", "U"));
		// The processing choice starts at the configured default only when expenses are enabled
		// and a default exists; otherwise it starts at D. The box is read-only while expenses are
		// disabled and hidden unless the unit is an expenses unit.
		boxProc.setSelectedOptionValue(expensesEnabled && expensesProcessing != null ? String.valueOf(expensesProcessing) : "D"); // Default is D
		boxProc.setReadonly(!expensesEnabled);// Default staat niet toe
		boxProc.setHidden(!unitIsExpenses);// Default hidden
		required.add(boxProc);

		if (definitions != null) {
			// Single-value autofill applies to required reference columns in definition order,
			// until the first one that does not have exactly one value.
			boolean autoFill = true;
			inputs = new ArrayList<Field>();
			// Preselection is no preselection but ACCORDER
			ECColumnValuePK accorderPk = (ECColumnValuePK) getProcess().getAttribute(ACCORDER);
			if (accorderPk == null) {
				newRowHelper = new NewRowHelper(preSelectPk, period, unit.getNr(), inputs, definitions);
			} else {
				newRowHelper = new NewRowHelper(accorderPk, period, unit.getNr(), inputs, definitions);
			}
			// Position i is the column's zero-based slot: setValues and setDescriptions map slots
			// 0 to 11 onto the transaction's code and description columns 1 to 12, and setPos
			// stores i + 1.
			for (int i = 0; i < definitions.length; i++) {
				String desc = definitions[i].getDescription();

				// For free dimensions, the unit environment's own description replaces the
				// definition's label when a unit environment was found.
				if (definitions[i].getExternalName().equals("VRIJERUB1") && unitEnv != null)
					desc = unitEnv.getDescrFreeDimension1();
				if (definitions[i].getExternalName().equals("VRIJERUB2") && unitEnv != null)
					desc = unitEnv.getDescrFreeDimension2();
				if (definitions[i].getExternalName().equals("VRIJERUB3") && unitEnv != null)
					desc = unitEnv.getDescrFreeDimension3();
				Field input;
				// Definitions with a value set get a reference field, which can be searched and
				// shows a description; the rest get a plain input.
				if (definitions[i].getValueSet()) {
					input = new ColumnDefinitionReferenceField(desc, this.newRowHelper);
				} else {
					input = new ColumnDefinitionField(desc);
				}
				input.setMandatory(definitions[i].getRequired());
				input.setName(definitions[i].getName());
				input.setHelpId("columndefinition");
				input.setLength(29);
				input.setMaxLength(29);
				// save the key of the column definition on the input field so
				// when it
				// is searched in a window we can put an object on the action
				// that
				// does the retrieving of the page.
				ECColumnDefinitionPK columnPK = new ECColumnDefinitionPK();
				columnPK.setEnvironment(definitions[i].getEnvironment());
				columnPK.setColumndefinition(definitions[i].getColumndefinition());
				// The cast requires both field classes to implement ColumnDefinitionInputField;
				// the stored key is what the search action and select use to find this column
				// again.
				ColumnDefinitionInputField cdiField = (ColumnDefinitionInputField) input;
				cdiField.setColumnPK(columnPK);
				cdiField.setPos(i + 1);

				if (input instanceof ColumnDefinitionReferenceField) {
					ColumnDefinitionReferenceField refField = (ColumnDefinitionReferenceField) input;
					refField.setDescriptionLength("40");

					// The search action carries this column's definition key to selectValue.
					Action action = new Action("asearch").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("selectValue");
					action.putObject(COLUMNDEFINITION_PK, columnPK);
					refField.addAction(action);
					if (selectedTrn != null) {
						setDescriptions(selectedTrn, i, refField);
					} else {
						// if we got a reference field and a single value is found we should put it on screen.
						if (autoFill && definitions[i].getRequired()) {
							Collection<?> values = newRowHelper.getCollection(columnPK, 2);
							if (values != null && values.size() == 1) {
								ECColumnValue columnValue = (ECColumnValue) values.iterator().next();
								refField.setValue(columnValue.getCode());
								refField.setDescription(columnValue.getDescription());
							} else {
								// not a single value found, so from this point on, we must not do a single value scan for other columns, cause
								// thats
								// stupid.
								autoFill = false;
							}
						}
					}
				}

				// In copy mode the copied code is set after the description, so a reference field
				// shows both from the copied row.
				if (selectedTrn != null) {
					setValues(selectedTrn, i, input);
				}
				// Reference fields keep the text type; other inputs become number only for numeric
				// column definitions.
				input.setType("text");// default.
				if (!(input instanceof ReferenceField)) {
					if (ConstTimeConnect.ALFA_COLDEF.equals(definitions[i].getType())) {
						input.setType("text");
					} else if (ConstTimeConnect.NUM_COLDEF.equals(definitions[i].getType())) {
						input.setType("number");
					}
				}

				// deze velden zijn van belang voor expenses.
				if (definitions[i].getExternalName().equals("HFDPROJECT")) hfdprj = input;
				if (definitions[i].getExternalName().equals("SUBPROJECT")) subprj = input;
				if (definitions[i].getExternalName().equals("WERKSOORT")) wrksrt = input;

				// Kolomdefinities met de juiste naam verbergen ingeval van Expenses of wanneer Free Fields niet genabled zijn.
				if (definitions[i].getExternalName().equals("VRIJERUB1") && (!doFreeDim1 || unitIsExpenses))
					input.setHidden(true);
				if (definitions[i].getExternalName().equals("VRIJERUB2") && (!doFreeDim2 || unitIsExpenses))
					input.setHidden(true);
				if (definitions[i].getExternalName().equals("VRIJERUB3") && (!doFreeDim3 || unitIsExpenses))
					input.setHidden(true);

				// check if we need to reset this field cause user changed
				// unit.
				if (fields.containsKey(definitions[i].getName())) {
					input.setValue(fields.get(definitions[i].getName()).getValue());
				}
				fields.put(definitions[i].getName(), input);
				inputs.add(input);

				// Required inputs always go on the required tab, even when hidden; optional inputs
				// go on the optional tab only when visible, and only then is that tab added.
				if (definitions[i].getRequired()) {
					required.add(input);
				} else {
					if (!input.isHidden()) {
						addNotRequired = true;
						notRequired.add(input);
					}
				}
			}
		}

		// Opmaak expenses veld
		Action procAction = new ExpensesProcessingChangeAction();
		procAction.execute(dataObject);
		boxProc.add(procAction);

		// Compose form
		TabbedPanel panel = new TabbedPanel();
		Tab tRequired = new Tab("_required");
		panel.add(tRequired);

		tRequired.add(required);
		if (addNotRequired) {
			Tab tNotRequired = new Tab("_not_required");
			panel.add(tNotRequired);
			tNotRequired.add(notRequired);
		}

		dataObject.addUIObject(panel);
		dataObject.addUIObject(bar);
		return dataObject;
	}

	/**
	 * Copies a transaction's description into the reference field for slot i, so slot 0 uses
	 * description 1 and slot 3 uses description 4; slots from 12 on are left unchanged.
	 */
	private void setDescriptions(ECTransaction selectedTrn, int i, ReferenceField refField) throws Exception {
		switch (i) {
		case 0:
			refField.setDescription(selectedTrn.getEColumnDecription1());
			break;
		case 1:
			refField.setDescription(selectedTrn.getEColumnDecription2());
			break;
		case 2:
			refField.setDescription(selectedTrn.getEColumnDecription3());
			break;
		case 3:
			refField.setDescription(selectedTrn.getEColumnDecription4());
			break;
		case 4:
			refField.setDescription(selectedTrn.getEColumnDecription5());
			break;
		case 5:
			refField.setDescription(selectedTrn.getEColumnDecription6());
			break;
		case 6:
			refField.setDescription(selectedTrn.getEColumnDecription7());
			break;
		case 7:
			refField.setDescription(selectedTrn.getEColumnDecription8());
			break;
		case 8:
			refField.setDescription(selectedTrn.getEColumnDecription9());
			break;
		case 9:
			refField.setDescription(selectedTrn.getEColumnDecription10());
			break;
		case 10:
			refField.setDescription(selectedTrn.getEColumnDecription11());
			break;
		case 11:
			refField.setDescription(selectedTrn.getEColumnDecription12());
			break;
		default:
			break;

		}

	}

	/**
	 * Copies a transaction's code for slot i into the input using the same mapping as
	 * setDescriptions. A code made only of spaces becomes the empty string, other codes are kept
	 * untrimmed; for example "   " becomes "" and " A1" stays " A1".
	 */
	private void setValues(ECTransaction selectedTrn, int i, Field input) throws Exception {
		switch (i) {
		case 0:
			String value = selectedTrn.getECColumnCode1();
			input.setValue(("".equals(value.trim()) ? "" : value));
			break;
		case 1:
			value = selectedTrn.getECColumnCode2();
			input.setValue(("".equals(value.trim()) ? "" : value));
			break;
		case 2:
			value = selectedTrn.getECColumnCode3();
			input.setValue(("".equals(value.trim()) ? "" : value));
			break;
		case 3:
			value = selectedTrn.getECColumnCode4();
			input.setValue(("".equals(value.trim()) ? "" : value));
			break;
		case 4:
			value = selectedTrn.getECColumnCode5();
			input.setValue(("".equals(value.trim()) ? "" : value));
			break;
		case 5:
			value = selectedTrn.getECColumnCode6();
			input.setValue(("".equals(value.trim()) ? "" : value));
			break;
		case 6:
			value = selectedTrn.getECColumnCode7();
			input.setValue(("".equals(value.trim()) ? "" : value));
			break;
		case 7:
			value = selectedTrn.getECColumnCode8();
			input.setValue(("".equals(value.trim()) ? "" : value));
			break;
		case 8:
			value = selectedTrn.getECColumnCode9();
			input.setValue(("".equals(value.trim()) ? "" : value));
			break;
		case 9:
			value = selectedTrn.getECColumnCode10();
			input.setValue(("".equals(value.trim()) ? "" : value));
			break;
		case 10:
			value = selectedTrn.getECColumnCode11();
			input.setValue(("".equals(value.trim()) ? "" : value));
			break;
		case 11:
			value = selectedTrn.getECColumnCode12();
			input.setValue(("".equals(value.trim()) ? "" : value));
			break;
		default:
			break;
		}

	}

	/**
	 * Reads the unit number from the selected option's value, recomputes unitIsExpenses and stores
	 * the option's label in the session, which show matches against unit descriptions to reselect
	 * the unit. It then rebuilds the form; the remembered field map carries typed values across.
	 */
	public DataObject setUnitInSession(DataObject dataObject) throws Exception {
		int unit = Integer.parseInt(box.getSelectedOptionValue());
		ECUnit ecUnit = ECUnitManagerFactory.getInstance().findByPrimaryKey(unit);
		unitIsExpenses = UnitBOAdapter.isExpensesUnit(ecUnit.getNr());
		boxProc.setHidden(!unitIsExpenses);
		Option option = box.getSelectedOption();
		if (option != null) {
			dataObject.setSessionAttribute("UNIT&*(^&*^$", option.getLabel());
		}
		return show(dataObject);
	}

	/**
	 * Handles a click on a row of the value window. It reads the column key and the clicked value
	 * from the action, reloads the value by its environment, column definition and code, and fills
	 * the first input whose name equals the definition name. The window is closed only when such
	 * an input is found.
	 */
	public DataObject select(DataObject dataObject) throws Exception {
		Action action = dataObject.getExecutedActionObject();
		ECColumnDefinitionPK pk = (ECColumnDefinitionPK) action.getObject(COLUMNDEFINITION_PK);
		ECColumnValue value = (ECColumnValue) action.getObject("jBJCTSTjSQL");

		ECColumnValuePK valuePK = new ECColumnValuePK();
		valuePK.setEnvironment(value.getEnvironment());
		valuePK.setColumndefinition(value.getColumndefinition());
		valuePK.setCode(value.getCode());
		value = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(
				valuePK);
		ECColumnDefinition definition = ECColumnDefinitionManagerFactory.getInstance().findByPrimaryKey(pk);
		for (int i = 0; i < inputs.size(); i++) {
			Field field = inputs.get(i);
			if (definition.getName().equals(field.getName())) {
				ReferenceField refField = (ReferenceField) field;
				refField.setValue(value.getCode());
				refField.setDescription(value.getDescription());
				closeWindow(dataObject);
				break;
			}

		}
		return dataObject;
	}

	public DataObject closeWindow(DataObject dataObject) {

		// The search for windows is recursive, and only the first window found is closed; with no
		// window on screen, nothing happens.
		ArrayList<?> list = (ArrayList<?>) dataObject.getScreen().getUIObjects(Window.class, true);
		if (list.size() > 0) {
			Window win = (Window) list.get(0);
			win.closeWindow(dataObject);
		}

		return dataObject;
	}

	/**
	 * Opens a window listing the helper's values for one column, ordered by code, with a search on
	 * description and code. Each row's action calls select with the same column key, and closing
	 * the window calls closeWindow.
	 */
	public DataObject selectValue(DataObject dataObject) throws Exception {
		Action action = dataObject.getExecutedActionObject();
		ECColumnDefinitionPK columnPK = (ECColumnDefinitionPK) action.getObject(COLUMNDEFINITION_PK);
		ECColumnDefinition columnDefinition = ECColumnDefinitionManagerFactory.getInstance().findByPrimaryKey(
				columnPK);
		Window window = new Window(getProcessAdapterPageName(PAGE), "closeWindow");
		window.setLabel(columnDefinition.getDescription());

		Collection<?> values = newRowHelper.getCollection(columnPK, 0);
		valuesTable = new CollectionTable(ECColumnValue.class, (Collection) values, Integer.MAX_VALUE);
		valuesTable.setName(getClass().getName());
		valuesTable.setColumnNames(new String[] { CODE, DESCRIPTION });
		// The code column gets size 0 and the description column 400.
		valuesTable.setColumnSizes(new short[] { 0, 400 });

		Action selectAction = new Action().setAdapter(getProcessAdapterPageName(PAGE)).setMethod("select");
		selectAction.putObject(COLUMNDEFINITION_PK, columnPK);

		valuesTable.setRowAction(selectAction);
		valuesTable.orderByColumn(CODE);
		valuesTable.reloadPage();
		valuesTable.setHeight(300);
		if (valuesTable != null) {
			window.add(valuesTable.createSearch(new String[] { DESCRIPTION, CODE }, true, true, true));
			window.add(valuesTable);
		}
		dataObject.addUIObject(window);

		return dataObject;
	}

	public DataObject confirm(DataObject dataObject) throws Exception {
		TransactionBOAdapter boa = new TransactionBOAdapter();
		TransactionBOAdapter.Result trsResult = null;
		// Unit 1 is used when no unit option is selected.
		int unitPK = 1;

		// get period.
		Period period = (Period) getProcess().getAttribute(PERIOD);
		if (period == null) {
			period = SessionHelper.getPeriod(dataObject);
		}
		// get preselect.
		ECColumnValuePK preSelectPk = (ECColumnValuePK) getProcess().getAttribute(PRESELECT);
		if (preSelectPk == null) {
			preSelectPk = SessionHelper.getPreselectedECColumnValuePK(dataObject);
		}
		if (box != null) {
			unitPK = (box.getSelectedOptionValue() != null ? Integer.parseInt(box.getSelectedOptionValue()) : 1);
			// The values are taken from NewRowHelper, which was given the inputs list when show
			// built the form.
			ECColumnValuePK[] values = newRowHelper.getValues();
			ECColumnValuePK  accorderPk = (ECColumnValuePK)getProcess().getAttribute(ACCORDER);
			
			if (accorderPk != null) {//accorder attribute is set so we are in authorizing row mode.
				// In authorizing mode an invalid row stops here with an error message, and no
				// transaction is created.
				if ( ! boa.checkIfValid(values, preSelectPk.getEnvironment(), period) ){
					dataObject.addUIObject(new Message("row_not_valid", "error"));
					return dataObject;
				}				
				//overwrite
				values[0] = preSelectPk;
				
			}
			// Expenses units pass D and the selected processing code and false for the argument
			// before last; other units pass " ", "" and true. The last argument is true only
			// outside authorizing mode.
			if (!unitIsExpenses) {
				trsResult = boa.createTransaction(values, " ", "", unitPK, SessionHelper.getApplicationUser(dataObject), preSelectPk
						.getEnvironment(), period, true, accorderPk ==  null);
			} else {
				trsResult = boa.createTransaction(values, "D", boxProc.getSelectedOptionValue(), unitPK, SessionHelper
						.getApplicationUser(dataObject), preSelectPk.getEnvironment(), period, false, accorderPk ==  null);
			}
			if (!trsResult.isOk()) {
				DefaultResult.addMessagesToDataObject(dataObject, trsResult);
			}
		}
		// On success the new key is appended to the session map under its unit number; for
		// example, two rows added for unit 3 give unit 3 a list of two keys. The confirm action
		// then redirects to the return adapter and method and removes the session PERIOD
		// attribute, while add-and-again keeps the form and shows a message.
		if (trsResult.isOk()) {
			Action action = dataObject.getExecutedActionObject();
			SessionHelper.setRowAdded(true, dataObject);

			ECTransactionPK transPK = trsResult.getPk();
			HashMap<Integer, Vector<ECTransactionPK>> newTrans = (HashMap) dataObject.getSessionAttribute(TRANS_PK);
			if (newTrans == null) {
				newTrans = new HashMap<Integer, Vector<ECTransactionPK>>();
			}
			Vector<ECTransactionPK> transjes = (Vector) newTrans.get(new Integer(unitPK));
			if (transjes == null) {
				transjes = new Vector<ECTransactionPK>();
				newTrans.put(new Integer(unitPK), transjes);
			}
			transjes.add(transPK);
			dataObject.setSessionAttribute(TRANS_PK, newTrans);
			if (action.getId().equals(confirm.getId())) {
				String returnAdapter = (String) getProcess().getAttribute(RETURN_ADAPTER);
				String returnMethode = (String) getProcess().getAttribute(RETURN_METHOD);

				dataObject.addUIObject(new RedirectAction(returnAdapter, returnMethode, getProcessId()));
				dataObject.removeSessionAttribute(PERIOD);
			} else {
				dataObject.addUIObject(new Message("row_added"));
			}
		}
		return dataObject;
	}

	/**
	 * Bij een expenses-unit met verwerking betalen (U) worden HoofdProject en SubProject gevuld met de expenses-dimensies en readonly
	 * gemaakt; werksoort wordt alleen gevuld. Bij doorbelasten (D) worden HoofdProject en SubProject weer wijzigbaar.
	 */
	private class ExpensesProcessingChangeAction extends Action {
		private static final long serialVersionUID = 6765510445463165952L;

		@Override
		public boolean execute(DataObject dataObject) throws Exception {
			if (!unitIsExpenses) return true;
			boolean pay = boxProc.getSelectedOptionValue().equals("U");
			if (pay) {
				int env = SessionHelper.getEnvironment(dataObject).getEnvironment();
				TimeConnectConstBOAdapter boa = new TimeConnectConstBOAdapter(env);
				if (hfdprj != null) {
					hfdprj.setValue(boa.getExpensesDim1());
					hfdprj.setReadonly(true);
				}
				if (subprj != null) {
					subprj.setValue(boa.getExpensesDim2());
					subprj.setReadonly(true);
				}
				if (wrksrt != null) wrksrt.setValue(boa.getExpensesDim3()); //Werksoort wordt wel gevuld maar niet readonly gemaakt
			} else { //charging
				if (hfdprj != null) {
					hfdprj.setReadonly(false);
				}
				if (subprj != null) {
					subprj.setReadonly(false);
				}
			}
			return true;
		}
	}
}
