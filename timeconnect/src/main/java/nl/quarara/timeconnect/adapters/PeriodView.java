/*
 * Renders and drives a per-period timesheet screen: show loads the preselected value, the period,
 * its status and contract norm hours, and builds one PeriodTable per unit inside a tabbed panel,
 * caching the tables in tableList by unit primary key. The other public methods are handler
 * methods that the framework calls through Actions bound to this adapter by method name; most of
 * them save or change shared state, clear tableList and redirect back to show, which then rebuilds
 * the tables. State carries between requests: period, editModus, the code and longDisp display
 * flags, monthStart and periodType for weeks split by a month start, and the changesAllowed flags.
 * confirmSendToManagerExternal must run before sendToManagerExternal, because it sets periodType,
 * unitHours and totals. changeNotReqColDefs fills selectRow, inputs and newRowHelper, which
 * selectValue, select and saveFreeDims then read. copyWindow creates the combo boxes that
 * copySelected and copyAll read.
 */
package nl.quarara.timeconnect.adapters;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import nl.quarara.esp.adapter.ActiveProcesses;
import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.layout.ESPGridLayoutConstraints;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.servlet.ESPUserContext;
import nl.quarara.esp.uiobjects.AbstractTable;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.CloseWindowAction;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Image;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.Tab;
import nl.quarara.esp.uiobjects.TabbedPanel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.admin.boadapters.HolidayDimensionBO;
import nl.quarara.timeconnect.admin.boadapters.TimeConnectConstBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserContractBO;
import nl.quarara.timeconnect.boadapters.CurrentColumnDefinitionsBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.boadapters.SetBOAdapter;
import nl.quarara.timeconnect.boadapters.TransactionBOAdapter;
import nl.quarara.timeconnect.bp.HolidayBP;
import nl.quarara.timeconnect.bp.TimeForTimeBP;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECColumnDefinitionSet;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.timeconnect.db.ECSet;
import nl.quarara.timeconnect.db.ECSetManagerFactory;
import nl.quarara.timeconnect.db.ECTime;
import nl.quarara.timeconnect.db.ECTimeManagerFactory;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECTransactionPK;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUnitEnvironment;
import nl.quarara.timeconnect.db.ECUnitEnvironmentManagerFactory;
import nl.quarara.timeconnect.db.ECUnitEnvironmentPK;
import nl.quarara.timeconnect.db.ECUnitManagerFactory;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;
import nl.quarara.timeconnect.model.PeriodHelper;
import nl.quarara.timeconnect.model.StatusHandler;
import nl.quarara.timeconnect.model.WeekPeriod;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.reports.ExpensesToPDF;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.NewRowHelper;
import nl.quarara.timeconnect.ui.common.PeriodTableRowHelper;
import nl.quarara.timeconnect.ui.common.TcComboBox;
import nl.quarara.timeconnect.ui.periodview.ColumnDefinitionField;
import nl.quarara.timeconnect.ui.periodview.ColumnDefinitionInputField;
import nl.quarara.timeconnect.ui.periodview.ColumnDefinitionReferenceField;
import nl.quarara.timeconnect.ui.periodview.PeriodTable;
import nl.quarara.timeconnect.workflow.boadapters.PreselectRouteBOAdapter;

public class PeriodView extends TCProcessAwareAdapter {

	private static final long serialVersionUID = 1882424468421435471L;

	/**
	 * Name given to the unit combo box in the copy window.
	 */
	private static final String COMBOBOX_NAME = "COMBOBOX_NAME";
	private static final String GRID_FILL_NONE = ESPGridLayoutConstraints.GRID_FILL_NONE;
	private static final String GRID_ANCHOR_WEST = ESPGridLayoutConstraints.GRID_ANCHOR_WEST;
    private static final String GRID_ANCHOR_EAST = ESPGridLayoutConstraints.GRID_ANCHOR_EAST;

    /**
     * Page key for this adapter; each Action passes it to getProcessAdapterPageName so that the
     * framework routes the action back to a method of this class.
     */
    public static final String PAGE = PeriodView.class.getName();
	/**
	 * Session key under which copyChange stores the primary key of the row to copy before it
	 * redirects to NewRow.
	 */
	public static final String SELECT_ROW_PK = "SELECT_ROW_PK";
	/**
	 * Session key holding the name of the active unit tab, so that show can reactivate the same
	 * tab after a redirect.
	 */
	public static final String UNIT = "UNIT&*(^&*^$";
	/**
	 * Session key whose presence mirrors editModus: editModus and show set it when edit mode
	 * starts, and it is removed when edit mode ends.
	 */
	public static final String EDIT = "EDITAABBCCC";
    /**
     * Session key checked in destroyAdapter to decide whether pending input is saved; editModus
     * clears it.
     */
    public static final String SAVE_PERIOD = "save_period";
    public static final String CLOSEWINDOW = "closeWindow";
    public static final String PRINT = "print";
    
	/**
	 * Key under which a column definition primary key is attached to the search and select actions
	 * of the column-value dialog.
	 */
	private static final String COLUMNDEFINITION_PK = "COLUMNDeFiNiTiOn^^^^&&&&";
	
	
	private static final String CODE = "code";
	private static final String DESCRIPTION = "description";

	/**
	 * True shows codes rather than descriptions. init reads it from the properties (value 'C'),
	 * toggleCodeDesciption flips it, and it is passed to every newly built PeriodTable.
	 */
	private boolean code = true;
	/**
	 * Display flag flipped by processToggle and passed to each new PeriodTable; the toggle clears
	 * the cached tables so that the flag takes effect.
	 */
	private boolean longDisp = false;
	/**
	 * Whether the tables are editable. saveForm and the navigation handlers save input only while
	 * it is true.
	 */
	private boolean editModus = true;
	/**
	 * Role flag read once in init and passed to every editPeriodAllowed check.
	 */
	private boolean hasUserRole = false;
	
	/**
	 * The period being shown. show replaces it from the session; previousPeriod, nextPeriod and
	 * changePeriods mutate it in place and write it back to the session.
	 */
	private Period period = null;
	private FloatBar buttons = new FloatBar();

    private ComboBox periodsBox = null;
    private ComboBox yearBox = null;
    private ComboBox copyPeriodsBox = null;
    private ComboBox copyYearBox = null;
    private ComboBox copyUnitBox = null;
    private ComboBox copyWithValue;

    /**
     * Each Action routes to the method of this adapter named in setMethod; the label string
     * doubles as the translation code for the button text.
     */
    private Action newRow = new Action("add").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("selectUnitToNew");
	private Action shrt = new Action("short_long").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("toggleShort");
	private Action previous = new Action("previous_period").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("previousPeriod");
	private Action select = new Action("select_period").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("selectPeriod");
	private Action next = new Action("next_period").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("nextPeriod");
	private Action edit = new Action("edit").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("editModus");
	private Action save = new Action("save").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("saveForm").setValidationEnabled(true);
	private Action delete = new Action("delete").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("deleteTransactions");
	/**
	 * Empty-label action that show attaches to periodsBox, so that changing the period box calls
	 * changePeriods.
	 */
	private Action changePeriod = new Action("").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("changePeriods");
	private Action copy = new Action("copy").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("copyWindow");
	private Action copyChange = new Action("copy_change").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("copyChange");
	private Action toggleCodeDescription = new Action("toggle_code_desc").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("toggleCodeDesciption");
	private Action changeNotReqColDefs = new Action("change_not_required_coldefs").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("changeNotReqColDefs");
	/**
	 * Shares copyWindow with copy; copyWindow tells the two apart by the executed action's
	 * language code and then targets copySelected or copyAll.
	 */
	private Action copyAll = new Action("copy_unit").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("copyWindow");
	private Action print = new Action("print").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("print");
	/**
	 * Created in init rather than here because its label depends on whether workflow is enabled.
	 */
	private Action sendThrue;
	private Action infoAction;

	/**
	 * Header menu actions for every table. The last slot is filled with sendThrue in init, because
	 * sendThrue does not exist yet when this array is built.
	 */
	private Action[] headerActions = {newRow, edit, save, copyAll, shrt, toggleCodeDescription, print, null};
	/**
	 * Row menu actions. Slot 0 is replaced in show with the InfoAction of the table being built,
	 * before TableHelper.createMenu reads the array.
	 */
	private Action[] rowActions = {   null, delete, copy, copyChange, changeNotReqColDefs};
	/**
	 * Maps each PeriodTable on screen to its array of selected ECTransaction rows, as captured by
	 * getSelectedItems when a dialog opens; later handlers read the selection from here because
	 * the dialog request no longer carries the table selections.
	 */
	private HashMap selectedItems = new HashMap();
	/**
	 * Cache of PeriodTable per unit primary key. show reuses a cached table and builds a fresh one
	 * for any missing key, so clearing this map forces new tables built with the current flags and
	 * period.
	 */
	private HashMap tableList = new HashMap();
	private TabbedPanel panel = new TabbedPanel();
    /**
     * Tab per unit primary key, kept across show calls so that the same TabbedPanel keeps its tabs
     * and only their tables are replaced.
     */
    private HashMap tabs = new HashMap();
    private TransactionBOAdapter transBOA = new TransactionBOAdapter();
	/**
	 * Contract user found for a person preselect in show. Zero skips the time-for-time handling in
	 * both send methods.
	 */
	private int userNumber;

    /**
     * Set in show when at least one ECTime row exists for the preselect's environment. When set,
     * sending anything other than part A requires every table to have zero total time.
     */
    private boolean timeEnabled = false;
    //norm contract
    private Field norm = new Field("norm", "number", null, "");
	/**
	 * Contract hours per day of the period, as returned by UserContractBO.getContractHours. Index
	 * i lines up with totals[i].
	 */
	private BigDecimal[] normHours;
	private BigDecimal totalNormHours;
	/**
	 * Totals from getTotalsForPeriod. Indexes 0 to 6 are read as per-day values and index 7 as the
	 * period total.
	 */
	private BigDecimal[] totals;
	/**
	 * Unit whose type is UNIT_TYPE_U, taken from the cached tables in confirmSendToManagerExternal
	 * and used for the hour totals and the time-for-time transaction.
	 */
	private ECUnit unitHours;
	/**
	 * -1 unless monthly periods are configured, in which case it comes from
	 * period.getStartDayOfMonth(). The code uses it as a 1-based day position within the week: day
	 * indexes below monthStart-1 form part "A", the rest form part "B", so any value above 1 means
	 * the week is split.
	 */
	private int monthStart; 
	/**
	 * Lowest transaction status for the period; minStatus2 holds the same value for the other half
	 * of a split week.
	 */
	private int minStatus; 
	private int minStatus2; 
	/**
	 * Part being sent: "" for the whole period, "A" for the days before monthStart, "B" for the
	 * days from monthStart on.
	 */
	private String periodType;

	/**
	 * Confirm-dialog checkbox that, once ticked, makes sendToManagerExternal send part A and then
	 * part B in one go. Its action reopens the confirm dialog.
	 */
	private CheckBox sendCompletePeriod = new CheckBox();
    /**
     * Set true in each show and cleared once an automatic tick of sendCompletePeriod has been
     * made, so the box is auto-ticked at most once per shown page.
     */
    private boolean autoCompletePeriod;
    /**
     * Unit description mapped to its unit number as a String; used to turn the active tab name
     * into a unit number.
     */
    private HashMap unitsByName = new HashMap(3);
    /**
     * Number of the unit whose type is UNIT_TYPE_B; comparing a unit number with it tells expense
     * units from hour units throughout this class.
     */
    private int unitB;
    /**
     * Whether hour (non-expense) units may still be changed in this period. show computes it as
     * the AND over all those units; expensesChangesAllowed holds the value for the expense unit.
     */
    boolean changesAllowed;
    boolean expensesChangesAllowed;
    
    /**
     * Transaction chosen in changeNotReqColDefs, whose column codes and descriptions saveFreeDims
     * and the update helpers overwrite.
     */
    private ECTransaction selectRow;
	private ECColumnDefinition[] definitions;
	private NewRowHelper newRowHelper;
	/**
	 * Every input built by changeNotReqColDefs, including required and hidden ones; select
	 * searches it by column-definition name.
	 */
	private ArrayList inputs;
	private boolean unitIsExpenses;
	private CollectionTable valuesTable;
	private Window selRefValWindow;

	
	/***************************/
	/* con- and destructor(s)  */
	/***************************/

	/**
	 * Constructor PeriodView
	 * @param dataObject
	 */
	public PeriodView(DataObject dataObject) throws Exception {
		super(dataObject);
		
		buttons.addAction(newRow);
		buttons.addAction(edit);
		buttons.addAction(save);
		buttons.addAction(delete);
		buttons.addAction(copy);
		buttons.addAction(copyAll);
		print.setIsDownloadAction(true);
		buttons.addAction(print);
		
		newRow.setTooltipcode("add_new_row");
		newRow.setIcon("add.png");
		edit.setTooltipcode("edit_this_periodview");
		save.setTooltipcode("save_input");
		save.setIcon("disk.png");
		delete.setTooltipcode("delete_selected_row(s)");
		delete.setIcon("delete.png");
		copy.setTooltipcode("copy_selected_row(s)");
		copy.setIcon("page_white_copy.png");
		copyAll.setTooltipcode("copy_all_rows_of_this_unit");
		copyAll.setIcon("page_white_copy.png");
		copyChange.setTooltipcode("copy_change_selected_row(s)");
		shrt.setTooltipcode("show_required_columns_or_all_columns");
		toggleCodeDescription.setTooltipcode("show_codes_or_descriptions_on_periodview");
		print.setTooltipcode("print_this_periodview");
		print.setIcon("printer.png");
		previous.setTooltipcode("show_previous_period");
		next.setTooltipcode("show_next_period");
		select.setTooltipcode("period_selection");		
		sendCompletePeriod.setAction(new Action().setAdapter(getProcessAdapterPageName(PAGE)).setMethod("confirmSendToManagerExternal"));
		

		// init must follow the setup above because it appends sendThrue to buttons and to the last
		// headerActions slot.
		init(dataObject);
	}

	/**
	 * Constructor PeriodView
	 * @param process
	 * @param dataObject
	 */
	public PeriodView(ESPProcess process, DataObject dataObject) throws Exception {
		// Same setup as the single-argument constructor, for an adapter that belongs to a running
		// ESP process.
		super(process, dataObject);
		buttons.addAction(newRow);
		buttons.addAction(edit);
		buttons.addAction(save);
		buttons.addAction(delete);
		buttons.addAction(copy);
		buttons.addAction(copyAll);
		print.setIsDownloadAction(true);
		buttons.addAction(print);
		
		newRow.setTooltipcode("add_new_row");
		newRow.setIcon("add.png");
		edit.setTooltipcode("edit_this_periodview");
		save.setTooltipcode("save_input");
		save.setIcon("disk.png");
		delete.setTooltipcode("delete_selected_row(s)");
		delete.setIcon("delete.png");
		copy.setTooltipcode("copy_selected_row(s)");
		copy.setIcon("page_white_copy.png");
		copyAll.setTooltipcode("copy_all_rows_of_this_unit");
		copyAll.setIcon("page_white_copy.png");
		copyChange.setTooltipcode("copy_change_selected_row(s)");
		shrt.setTooltipcode("show_required_columns_or_all_columns");
		toggleCodeDescription.setTooltipcode("show_codes_or_descriptions_on_periodview");
		print.setTooltipcode("print_this_periodview");
		print.setIcon("printer.png");
		previous.setTooltipcode("show_previous_period");
		next.setTooltipcode("show_next_period");
		select.setTooltipcode("period_selection");
		
		sendCompletePeriod.setAction(new Action().setAdapter(getProcessAdapterPageName(PAGE)).setMethod("confirmSendToManagerExternal"));
		init(dataObject);

	}

	/**
	 * Reads the starting period and display mode from the session and properties, then creates the
	 * send action with a label that depends on whether workflow is enabled.
	 */
	private void init(DataObject dataObject) throws Exception { 
    	//the period here is the period asked for with the select table or the current period
        period = SessionHelper.getPeriod(dataObject);
        TimeConnectProperties.getInstance(dataObject).getLineTableLength();
        showSideBar(false);
        // Codes are shown when the configured codes-or-description property is 'C'; any other
        // value starts with descriptions.
        code = (TimeConnectProperties.getInstance(dataObject).getCodesOrDescription() == 'C' );
        sendThrue = new Action(TimeConnectProperties.getInstance(dataObject).workflowEnabled() ? "send_to_manager" : "send_to_external").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("confirmSendToManagerExternal").setValidationEnabled(true).setIcon("bullet_go.png");
        sendThrue.setTooltipcode("send_thru_this_periodview_to_your_manager_or_external_application");
        sendThrue.setImportant(true);
        buttons.addAction(sendThrue);
        headerActions[headerActions.length-1] = sendThrue;
        // The role is read once here and reused by every editPeriodAllowed check for this adapter
        // instance.
        hasUserRole = SessionHelper.isUser(dataObject);
    }
	
    
    /**
     * Sets the application identifying string from the session's user environment for every action
     * method, whatever actionMethod holds.
     */
    public void pre(String actionMethod, DataObject data) throws Exception {
		data.setApplicationIdentifyingString(SessionHelper.getUserEnvironmentIdentifier(data));
    }

    public String getShortDescription() {
    	return "transactions";
    }
    
	/**
	 * Saves the cached tables through PeriodTableRowHelper only in edit mode and returns the data
	 * object the helper gives back, which may be a different instance; in read-only mode the input
	 * is returned unchanged.
	 */
	public DataObject saveForm(DataObject dataObject)  throws Exception {
		if (editModus) {
			PeriodTableRowHelper helper = new PeriodTableRowHelper(true);
			dataObject = helper.saveForm(dataObject, tableList, getProcessAdapterPageName(PAGE), "show", SessionHelper.getApplicationUser(dataObject), true, false, true);
		}
		return dataObject;
	}

	/**
	 * Saves first so that typed values survive the table rebuild, then drops the save messages,
	 * flips code and clears the cache so show builds tables with the new display.
	 */
	public DataObject toggleCodeDesciption(DataObject dataObject) throws Exception {
		saveForm(dataObject);
		dataObject.removeMessages();
        code = !code;
    	tableList.clear();
		RedirectAction action = new RedirectAction(getProcessAdapterPageName(PAGE), "show");
		dataObject.addUIObject(action);
		return dataObject;
	}

	public DataObject closeWindow(DataObject dataObject) throws Exception {
        // Closes the first Window found on the screen. If the screen holds no window, next()
        // throws NoSuchElementException.
        new CloseWindowAction((Window) dataObject.getScreen().getUIObjects(Window.class, false).iterator().next()).execute(dataObject);
		return dataObject;
	}
	
	/**
	 * If the active tab is the expense unit, the period's expenses are returned as a PDF download
	 * named after the translated word "expenses". Any other unit is passed as the process
	 * attribute "unit" to the transaction report page.
	 */
	public DataObject print(DataObject dataObject) throws Exception {
		ECEnvironment environment = SessionHelper.getEnvironment(dataObject);
		ECColumnValuePK preselectPK = SessionHelper.getPreselectedECColumnValuePK(dataObject);
		// The active tab name is mapped through unitsByName to a unit number, so this relies on
		// show having filled unitsByName with the same descriptions used as tab names.
		if (unitB == Integer.parseInt((String)unitsByName.get(panel.getActiveTabName()))) {
			int year = period.getYear();
			int per = period.getPeriodNumber();
			ExpensesToPDF periodToPDF = new ExpensesToPDF(environment, preselectPK, per, year);
			byte pdf[] = periodToPDF.createPdf().toByteArray();
			BinaryObject bobj = new BinaryObject(pdf, "application/pdf", dataObject);
			bobj.openSaveAsDialog(dataObject.translate("expenses", dataObject.getLocale())+".pdf" );
			return bobj;
		} else {
	        RedirectAction action = new RedirectAction(getProcessAdapterPageName(TransactionReportAdapter.PAGE), "show");
	        getProcess().setAttribute("unit", (String)unitsByName.get(panel.getActiveTabName()));
	        dataObject.addUIObject(action);
		}
	    return dataObject;
	}
	/**
	 * Checks the period before sending and then opens the confirm dialog; its "yes" button calls
	 * sendToManagerExternal. Blocking errors are added as messages and the method returns without
	 * a dialog, while W-type norm differences only add a warning inside the dialog.
	 */
	public DataObject confirmSendToManagerExternal(DataObject dataObject) throws Exception {
		ECColumnValuePK preselectPK = SessionHelper.getPreselectedECColumnValuePK(dataObject);
		Iterator it;

		// With workflow enabled, a preselect without a route cannot send, so the method stops here
		// with a message.
		if (TimeConnectProperties.getInstance(preselectPK.getEnvironment()).workflowEnabled()) {
			long routeId = new PreselectRouteBOAdapter().getRouteForPreselect(preselectPK.getEnvironment(), preselectPK.getColumndefinition(), preselectPK.getCode());
			if (routeId == 0) {
				dataObject.addUIObject(new Message("U bent niet opgenomen in een route en kunt geen uren verzenden"));
				return dataObject;
			}
		}

		// Picks the first table whose unit type is U, in HashMap iteration order; unitHours keeps
		// its old value if no such table is cached.
		it = tableList.keySet().iterator();
		while (it.hasNext()) {
			PeriodTable table = (PeriodTable) tableList.get(it.next());
			if (ConstTimeConnect.UNIT_TYPE_U.equals(table.getUnit().getType())) {
				unitHours = table.getUnit();
				break;
			}
		}

		// Split weeks only: if the first status query is below ACCEPTED_BY_USER, part "A" is
		// offered. The complete-period box is locked off when the other half is already accepted,
		// or auto-ticked when autoConfirm finds nothing to review. If the first query is at or
		// above ACCEPTED_BY_USER, only part "B" remains.
		periodType = "";
		if (monthStart > 1) {
			minStatus = TransactionBOAdapter.getMinimumStatusTransactions(preselectPK.getEnvironment(), preselectPK.getCode(), period, false);
			if (minStatus < StatusHandler.ACCEPTED_BY_USER) {
				periodType = "A";
				minStatus2 = TransactionBOAdapter.getMinimumStatusTransactions(preselectPK.getEnvironment(), preselectPK.getCode(), period, true);
				if (minStatus2 >= StatusHandler.ACCEPTED_BY_USER) {
					sendCompletePeriod.setValue(false);
					sendCompletePeriod.setReadonly(true);
				} else if (autoCompletePeriod && autoConfirm(preselectPK, periodType)) {
					sendCompletePeriod.setValue(true);
					autoCompletePeriod = false;
				} 
			} else {
				periodType = "B";
			}

			// Even when part A itself needed no auto-tick, the box is ticked when part B would
			// auto-confirm, so one send covers both parts.
			if (periodType == "A" && autoCompletePeriod && autoConfirm(preselectPK, "B")) {
				sendCompletePeriod.setValue(true);
				autoCompletePeriod = false;
			}
		}
		
		// A ticked box means the whole period is checked below, so the working type becomes "".
		// The periodType field stays "A" for sendToManagerExternal.
		String tmpPeriodType = periodType;
		if (sendCompletePeriod.isChecked()) {
			tmpPeriodType = "";
		}

		// With time registration enabled, every unit table must have zero total time unless only
		// part A is being sent.
		if (timeEnabled) {
			if (!"A".equals(tmpPeriodType)) {
                it = tableList.keySet().iterator();
                while (it.hasNext()) {
                    PeriodTable table = (PeriodTable) tableList.get(it.next());
                    if (!table.isTotalTimeZero()) {
                    	dataObject.addUIObject(new Message("time_is_not_zero"));
                    	return dataObject;
                    }
                }
			}
		}
		
        PeriodTableRowHelper helper = new PeriodTableRowHelper(false);
        helper.validateNoteMandatory(tableList);
        helper.validateForm(tableList);
		// visitCorrected records whether the helper adjusted visit rows; it only adds a notice to
		// the result. The save afterwards runs outside edit mode, with all three trailing flags
		// false.
		boolean visitCorrected = helper.correctVisits(tableList, tmpPeriodType, false);

		dataObject = helper.saveForm(dataObject, tableList, getProcessAdapterPageName(PAGE), "show", SessionHelper.getApplicationUser(dataObject), false, false, false);

		String warning = null;
		String message = null;

		// norm hours are only known for a person preselect with contract hours
        if (totalNormHours!=null) {
			// The property value is a two-letter code: W* codes give a warning shown in the
			// dialog, E* codes give a blocking message, and the second letter picks D (differs), L
			// (less) or M (more). An empty value skips every check.
			String checkNormHours = TimeConnectProperties.getInstance(preselectPK.getEnvironment()).getCheckNormHours();
			if (checkNormHours.length()>0) {
					double normValue = totalNormHours.doubleValue();
					if (totalNormHours.doubleValue()>0) {
						// Period totals for the hour unit; totals[7] is the whole-period figure
						// used when no part is selected.
						totals = transBOA.getTotalsForPeriod(preselectPK.getEnvironment(), preselectPK.getCode(), period, unitHours.getNr(), true, null, false);
						double totalHours = totals[7].doubleValue();
						
						// For a single part, norm and actual hours are limited to that part's
						// days. Example: with monthStart 4, part A sums totals[0..2] and part B
						// sums totals[3..6].
						if (tmpPeriodType.trim().length()>0) {
							normValue = UserContractBO.totalizeContractHours(normHours, period, !"A".equals(tmpPeriodType)).doubleValue(); 							
							BigDecimal result = new BigDecimal("0");
							for (int i=0; i<7; i++) {
								if ("A".equals(periodType) && i == monthStart-1)
									break;
								if ("B".equals(tmpPeriodType) && i < monthStart-1)
									continue;
								result = result.add(totals[i]);
							}
							totalHours = result.doubleValue();
						}
						
	                    // With time-for-time enabled and a known user, only a compensation warning
	                    // is possible, and only for users flagged time-for-time whose total
	                    // differs from the norm; the W/E codes are not applied.
	                    if (TimeConnectProperties.getInstance(preselectPK.getEnvironment()).timeForTimeEnabled() && userNumber!=0) {
				            ECUser user = new UserBOAdapter().getUser(userNumber);
				            if (user.getTimeForTime() && (totalHours!=normValue)) {
				                warning = formatCompensatedWarning(normValue-totalHours);
				            }
	                    } else {
	                    	warning = getWarning(checkNormHours, normValue,totalHours);
	                    	if (warning == null) {
	                    		message = getMessage(checkNormHours, normValue, totalHours);
	                    		// The per-day check runs only when the whole-period check passed.
	                    		// It walks the days from period.getStart(), skips part B's leading
	                    		// days, treats a missing norm as 0 and stops at the first day that
	                    		// fails.
	                    		if (message == null && TimeConnectProperties.getInstance(preselectPK.getEnvironment()).checkNormHoursPerDay()) {
	                    				Calendar cal = Calendar.getInstance();
	                    				cal.setTime(period.getStart());
	                    				for (int i = 0; i<normHours.length; i++) {
	                    					if ("B".equals(tmpPeriodType) && i < monthStart-1) {
	                    						cal.add(Calendar.DAY_OF_YEAR, 1);
	                    						continue;
	                    					}
	                    					if (normHours[i]==null) {
	                    						normHours[i] = new BigDecimal(0);
	                    					}
	                    					normValue = normHours[i].doubleValue();
	                    					// The first failing day yields, for example with norm
	                    					// 8, total 6 and code "EL", the weekday name, the
	                    					// translated "total_is_less_then_norm" text and "(8)".
	                    					warning = getWarning(checkNormHours, normValue,totals[i].doubleValue());
	                    					if (warning != null) {
	                    					    warning = formatMessage(warning, normValue, cal);
	                    					    break;
	                    					}
	                    		    		message = getMessage(checkNormHours, normValue, totals[i].doubleValue());
	                    		    		if (message != null) {
	                    		    			message = formatMessage(message, normValue, cal);
	                    		    			break;
	                    		    		}

	                    		    		// Part A ends at index monthStart-2, so the walk stops
	                    		    		// there.
	                    		    		if ("A".equals(tmpPeriodType) && i == monthStart-2)
	                    		    			break;
	                    					cal.add(Calendar.DAY_OF_YEAR, 1);
	                    				}
	                    		}
	                    	}
	                    }
					}
			}
		}

		// A blocking message ends the check, and the visit notice is repeated because no dialog
		// will show it.
		if (message != null) {
			dataObject.addUIObject(new Message(message));
			if (visitCorrected) {
				dataObject.addUIObject( new Message("visit_corrected"));
			}
			return dataObject;
		}
		
		// Existing windows are removed so that only one confirm dialog is open.
		dataObject.getScreen().removeUIObjects(Window.class, false);
		Window confirm = new Window();
		String label = translate("send_to_external");
		if (tmpPeriodType.trim().length()>0) {
			label += " " +PeriodHelper.getDescription(period, tmpPeriodType);
		}
		
		confirm.setLabel(label);
		confirm.setTop("22%");
		confirm.setWidth(400);
		FieldGroup fg = new FieldGroup();
		fg.forceBorder(false);
        ESPGridLayout gl = new ESPGridLayout();
        gl.setColumnWidths(new short[] {180, 0});
    	// Grid rows start at 4. The checkbox row appears only for part A and pushes the question
    	// two rows down, and an empty label three rows below the question pads the grid.
    	int row = 4; 
        if ("A".equals(periodType)) {
	    	gl.add(new Label("sendCompletePeriod"), row, 0);
	    	gl.add(sendCompletePeriod, row, 1);
	    	row += 2;
        }
        gl.add(new Label("are_you_sure"), row, 0);
        gl.add(new Label(""), row+3, 0);
        
        fg.add(gl);
		FloatBar bar = new FloatBar();
		Action yes = new Action("yes").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("sendToManagerExternal").setDefault(true);
		Action no = new Action("no").setAdapter(getProcessAdapterPageName(PAGE)).setMethod(CLOSEWINDOW);
		bar.addAction(yes);
		bar.addAction(no);
        fg.add(bar);
        confirm.add(fg);
        if (visitCorrected) {
        	confirm.add(new Message("visit_corrected"));
        }
        if (warning != null) {
        	confirm.add(new Message(warning));
        }
		dataObject.addUIObject(confirm);
		return dataObject;
	}
	
	/**
	 * Returns true when no relevant transaction type in the given part needs attention. It gathers
	 * " " (hours) for A/U units when changesAllowed is set and "D" (expenses) for A/B units when
	 * expensesChangesAllowed is set, then drops each type whose values are all zero. If neither
	 * flag is set, the list stays empty and the result is true.
	 */
	private boolean autoConfirm(ECColumnValuePK preselectPK, String periodType) throws Exception {
        ArrayList arr = new ArrayList(2);
        BigDecimal maxAbsU = new BigDecimal(0);
        BigDecimal maxAbsA = new BigDecimal(0);
        BigDecimal maxAbsExpensesD = new BigDecimal(0);
        BigDecimal maxAbsExpensesE = new BigDecimal(0);

        TransactionBOAdapter tboa = new TransactionBOAdapter();
        // Runs through every unit from UnitBOAdapter().getUnits() and keeps one max-abs value per
        // unit type and transaction type; if several units share a type, the last one wins.
        Iterator it = new UnitBOAdapter().getUnits().iterator();
        while (it.hasNext()) {
        	ECUnit ecUnit = (ECUnit)it.next();
        	if (ConstTimeConnect.UNIT_TYPE_A.equals(ecUnit.getType())) {
        		if (changesAllowed) {
        			String transactionType = " ";
        			maxAbsA = tboa.getMaxAbsForPeriod(preselectPK.getEnvironment(), preselectPK.getCode(), period, periodType, ecUnit, transactionType);
        			if (!arr.contains(transactionType)) {
                		arr.add(transactionType);
        			}
        		}
                if (expensesChangesAllowed) {
                	String transactionType = "D";
            		maxAbsExpensesE = tboa.getMaxAbsForPeriod(preselectPK.getEnvironment(), preselectPK.getCode(), period, periodType, ecUnit, transactionType);
        			if (!arr.contains(transactionType)) {
                		arr.add(transactionType);
        			}
                }
        	} else if (ConstTimeConnect.UNIT_TYPE_B.equals(ecUnit.getType())) {
        		if (expensesChangesAllowed) {
        			String transactionType = "D";
            		maxAbsExpensesD = tboa.getMaxAbsForPeriod(preselectPK.getEnvironment(), preselectPK.getCode(), period, periodType, ecUnit, transactionType);
        			if (!arr.contains(transactionType)) {
                		arr.add(transactionType);
        			}
        		}
        	} else if (ConstTimeConnect.UNIT_TYPE_U.equals(ecUnit.getType())) {
        		if (changesAllowed) {
        			String transactionType = " ";
        			maxAbsU = tboa.getMaxAbsForPeriod(preselectPK.getEnvironment(), preselectPK.getCode(), period, periodType, ecUnit, transactionType);
        			if (!arr.contains(transactionType)) {
                		arr.add(transactionType);
        			}
        		}
        	}
        }
        
        it = arr.iterator();
        while (it.hasNext()) {
        	String transactionType = ((String)it.next());
        	// Expenses count as settled when both expense max-abs values are 0.
        	if (transactionType.equals("D")) {
              	if ((maxAbsExpensesD.doubleValue() == 0) && (maxAbsExpensesE.doubleValue() == 0)) {
        			it.remove();
              	}
        	}else if ((maxAbsU.doubleValue() == 0) && (maxAbsA.doubleValue() == 0)) {
        		if (normHours == null) {
        			it.remove();
        		} else {
        			BigDecimal totalNormHours = UserContractBO.totalizeContractHours(normHours, period, "B".equals(periodType));
	                if (totalNormHours.doubleValue()==0) {
	        			it.remove();
	                } else {
	        			BigDecimal totalU = transBOA.getTotalForPeriod(preselectPK.getEnvironment(), preselectPK.getCode(), period, periodType, unitHours, " ", false);
	                	if (totalNormHours.doubleValue()==totalU.doubleValue()) {
	        				it.remove();
	        			} 
	        		}
        		}
        	}
        }
        return arr.size() == 0;
	}
	
    /**
     * Maps a W* code to a translation key when the comparison fails and returns null otherwise.
     * Comparisons use exact double equality, so 7.99 against a norm of 8 fails under "WD". E*
     * codes and unknown codes return null.
     */
    private String getWarning(String checkNormHours, double normValue,double totalValue) throws Exception {
	   		if ("WD".equals(checkNormHours)) {
   				if (totalValue!=normValue) {
   					return "total_is_not_norm";
   	   			}
	   		}
	   		else if ("WL".equals(checkNormHours)) {
	   			if (totalValue<normValue) {
	   				return "total_is_less_then_norm";
	   	   		}
	   		}
	   		else if ("WM".equals(checkNormHours)) {
	   			if (totalValue>normValue) {
	   				return "total_is_more_then_norm";
	   	   		}
	   		}
	   		return null;
    }
     
    /**
     * E* counterpart of getWarning. A non-null result blocks sending in
     * confirmSendToManagerExternal.
     */
    private String getMessage(String checkNormHours, double normValue, double totalValue) throws Exception {
		    if ("ED".equals(checkNormHours)) {
	   			if (totalValue!=normValue) {
	   				return "total_is_not_norm";
	   	   		}
	   		} else if ("EL".equals(checkNormHours)) {
	   			if (totalValue<normValue) {
	   				return "total_is_less_then_norm";
	   	   		}
	   		} else if ("EM".equals(checkNormHours)) {
	   			if (totalValue>normValue) {
	   				return "total_is_more_then_norm";
	   	   		}
	   		}
	   		return null;
    }

    
    
    /**
     * Prefixes the translated weekday of cal to the translated message and appends the norm
     * formatted with the user's locale and pattern ##0.##, so 7.5 shows as 7.5 and 8.0 as 8.
     */
    private String formatMessage(String message, double normValue, Calendar cal) throws Exception {
	    DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance(ESPUserContext.getLocale());
	    decimalFormat.applyPattern("##0.##");

    	return TranslationHelperImpl.getInstance().translate(TimeConnectConstBOAdapter.convertCalendar_DayToTCName(cal.get(Calendar.DAY_OF_WEEK), false))+": " + TranslationHelperImpl.getInstance().translate(message)+ " (" + decimalFormat.format(normValue)+")";
    }

    /**
     * Uses the absolute difference and the singular key only when it is exactly 1. Example: -1.5
     * becomes 1.5 with the plural key "compensatedPlural".
     */
    private String formatCompensatedWarning(double difference) throws Exception {
	    DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance(ESPUserContext.getLocale());
	    decimalFormat.applyPattern("##0.##");
	    String message = "compensatedPlural";
	    if (difference<0) {
	        difference *= -1;
	    } 
	    if (difference==1) {
	        message = "compensated";
	    }
    	return TranslationHelperImpl.getInstance().translate(message, decimalFormat.format(difference),false);
	}

	/**
	 * Sends the current periodType part. Visits are corrected with the final flag true and the
	 * form is saved only if something changed. Edit mode ends unless part A was sent, since part B
	 * may still be filled in.
	 */
	public DataObject sendToManagerExternal(DataObject dataObject) throws Exception {
		PeriodTableRowHelper helper = new PeriodTableRowHelper(false);
		if (helper.correctVisits(tableList, periodType, true))
			dataObject = helper.saveForm(dataObject, tableList, getProcessAdapterPageName(PAGE), "show", SessionHelper.getApplicationUser(dataObject), false, false, false);
		if (!"A".equals(periodType)) {
	        dataObject.removeSessionAttribute(EDIT);
	        editModus = false;
		}
		
		ECColumnValuePK preselectPK = SessionHelper.getPreselectedECColumnValuePK(dataObject);

        // Time-for-time bookings are created before the send, using normHours and totals as set by
        // the preceding confirmSendToManagerExternal call.
        if (TimeConnectProperties.getInstance(preselectPK.getEnvironment()).timeForTimeEnabled() && userNumber!=0 && totalNormHours!=null && totalNormHours.doubleValue()>0) {
            ECUser user = new UserBOAdapter().getUser(userNumber);
        	if (user.getTimeForTime()) {
        		TimeForTimeBP.createTimeForTimeTransaction(SessionHelper.getApplicationECUser(dataObject).getUsernumber(), preselectPK, period, unitHours.getNr(), normHours, totalNormHours, totals, periodType);
        	}
        }
		TransactionBOAdapter.ECTransactionResult result = transBOA.sendThruToManagerExternal(preselectPK, period, periodType, changesAllowed, expensesChangesAllowed);
		// A failed result shows only its messages. On success, any result messages are shown
		// together with "PeriodSend" or the description of the part that was sent.
		if (result.isNOTOk()) {
            DefaultResult.addMessagesToDataObject(dataObject, result);
		} else {
			if (result.areThereMessages()) {
	            DefaultResult.addMessagesToDataObject(dataObject, result);
			}
			String message = "PeriodSend";
			if (periodType.trim().length()>0) {
				message = PeriodHelper.getDescription(period, periodType) + " " + translate("isSend");
			} 
		    dataObject.addUIObject(new Message(message));
		}

		// When the complete-period box was ticked, the first pass sent part A. The box is reset
		// and the method calls itself once for part B, which stops the recursion, after a pause of
		// ten 100 ms sleeps.
		if (sendCompletePeriod.isChecked()) {
			sendCompletePeriod.setValue(false);
			periodType = "B";
			Log.debug("start sleeping 1000 ms");
			for (int i=0; i<10; i++) {
				Thread.sleep(100);
			}
			Log.debug("end sleeping 1000 ms");
			return sendToManagerExternal(dataObject);
	        }
		
    	// Clearing the cache makes show rebuild the tables with the new statuses.
    	tableList.clear();
		RedirectAction action = new RedirectAction(getProcessAdapterPageName(PAGE), "show");
		dataObject.addUIObject(action);
		return dataObject;
	}
	

	/**
	 * Refuses a new row when the active tab's unit type is locked for this period. Otherwise it
	 * requires a current set for the period, stores the tab and the return and cancel targets in
	 * the process, and redirects to NewRow.initShow, which comes back to show.
	 */
	public DataObject selectUnitToNew(DataObject dataObject) throws Exception {
		String unitName = panel.getActiveTabName();
		boolean expenses = unitB == Integer.parseInt((String)unitsByName.get(unitName));
		if ((expenses && !expensesChangesAllowed) || (!expenses && !changesAllowed)) {
			dataObject.addUIObject(new Message("period_contains_accepted_transactions"));
    		return dataObject;
    	}

		
		SetBOAdapter setBOA = new SetBOAdapter();
		ECColumnValuePK preselectPK = SessionHelper.getPreselectedECColumnValuePK(dataObject);
		SetBOAdapter.Result setResult = setBOA.getCurrentSet(period, preselectPK.getEnvironment());
		if (setResult.isOk()) {
			dataObject.setSessionAttribute(UNIT, unitName);
			getProcess().setAttribute("RETURN_A", getProcessAdapterPageName(PAGE));
			getProcess().setAttribute("RETURN_M", "show");
			getProcess().setAttribute("RETURNCANCELTOADAPTER", getProcessAdapterPageName(PAGE));
			getProcess().setAttribute("RETURNCANCELTOMETHOD", "show");
			RedirectAction action = new RedirectAction(getProcessAdapterPageName(NewRow.PAGE), "initShow");
			dataObject.addUIObject(action);
		} else {
			dataObject.addUIObject(new Message("no_set_found_for_this_period"));
		}
		return dataObject;
	}
	
    
	/**
	 * Captures the table selections first, because the window request no longer carries them. It
	 * then builds the copy target dialog; its Ok calls copySelected when the executed action's
	 * language code is "copy", otherwise copyAll.
	 */
	public DataObject copyWindow(DataObject dataObject) throws Exception {
		getSelectedItems(dataObject);
		Window window = new Window();
		window.setLabel("copy_to");
		FieldGroup fg = new FieldGroup();
		fg.forceBorder(false);
		FloatBar bar = new FloatBar();
		Action last = dataObject.getExecutedActionObject();
		Action copy = new Action("Ok").setAdapter(getProcessAdapterPageName(PAGE)).setMethod(last.getLanguageCode().equals("copy")?"copySelected":"copyAll");
        copy.setIcon("tick.png");
        copy.setDefault(true);
		Action back = new Action("back").setAdapter(getProcessAdapterPageName(PAGE)).setMethod(CLOSEWINDOW);
		back.setIcon("arrow_left.png");
		bar.addAction(copy);
		bar.addAction(back);
		
		ArrayList units = new ArrayList(ECUnitManagerFactory.getInstance().getCollection(null));
        copyUnitBox = new ComboBox("_unit");
    	copyUnitBox.setName(COMBOBOX_NAME);

    	// Preselects the unit whose description equals the active tab name; if none matches, the
    	// combo box keeps its default option.
    	Option selected = null;
    	for (int i=0; i<units.size(); i++) {
    		ECUnit unit = (ECUnit) units.get(i);
    		Option option = new Option(unit.getDescription(), String.valueOf(unit.getNr()));
    		copyUnitBox.addOption(option);
    		if (unit.getDescription().equals(panel.getActiveTabName())) {
    			selected = option;
        	}
    	}

    	if (selected != null) {
    	    copyUnitBox.setSelectedOption(selected);
    	}
        
        
        copyPeriodsBox = new TcComboBox("period");
    	copyYearBox = new TcComboBox("year");
    	// Defaults to "E", which copySelected and copyAll read as copying without values. The box
    	// is shown, with the configured default, only when both the environment property and the
    	// user allow copying with values.
    	copyWithValue = new ComboBox("copyWithValue");
		copyWithValue.addOption("inclusive", "I");
		copyWithValue.addOption("exclusive", "E");
    	copyWithValue.setSelectedOptionValue("E");
	
		ECColumnValuePK preselectPK = SessionHelper.getPreselectedECColumnValuePK(dataObject);
		fillPeriodBoxes(copyPeriodsBox, copyYearBox, preselectPK.getEnvironment());
    	if (!last.getLabel().equals("copy_selected")) {
    		fg.add(copyUnitBox);
    	}
		fg.add(copyPeriodsBox);
		fg.add(copyYearBox);
		if (TimeConnectProperties.getInstance(SessionHelper.getPreselectedECColumnValuePK(dataObject).getEnvironment()).getCopyWithValue() && SessionHelper.getApplicationECUser(dataObject).getCopyWithValue()) {
	    	copyWithValue.setSelectedOptionValue(TimeConnectProperties.getInstance(SessionHelper.getPreselectedECColumnValuePK(dataObject).getEnvironment()).getDefaultValueCopyWith());
	    	fg.add(copyWithValue);
		}
		fg.add(bar);
		window.add(fg);
		dataObject.addUIObject(window);
		return dataObject;
	}

	/**
	 * Opens a window to edit the non-required column values of the first selected row in the
	 * active tab. Tables are looked up on the screen by the active tab's index, so their screen
	 * order must match the tab order, and at least one row must be selected.
	 */
	public DataObject changeNotReqColDefs(DataObject dataObject) throws Exception {
		
		getSelectedItems(dataObject);
		Window window = new Window();
		window.setLabel("change_not_required_coldefs");
		FieldGroup fg = new FieldGroup();
		
	    ArrayList tables = dataObject.getScreen().getUIObjects(PeriodTable.class, true);
		int activeTab = panel.getActiveTabNumber();
	    PeriodTable table = (PeriodTable) tables.get(activeTab);
		Object[] selected = (Object[]) selectedItems.get(table);
		selectRow = (ECTransaction) selected[0];

        ECUnitEnvironmentPK unitEnvPK = new ECUnitEnvironmentPK();
        unitEnvPK.setEnvironment(selectRow.getEnvironment());
        unitEnvPK.setUnitnumber(selectRow.getECUnit().getNr());
        ECUnitEnvironment unitEnv = null;
        // A lookup failure is turned into the user message "unit_not_available". A null result
        // leaves all three free dimensions enabled.
        try {
			unitEnv = ECUnitEnvironmentManagerFactory.getInstance().findByPrimaryKey(unitEnvPK);
        } catch (Exception e) {
        	throw new UserErrorMessage ("unit_not_available");
		}
        boolean doFreeDim1 = (unitEnv == null)?true:unitEnv.getUseFreeDimension1();
        boolean doFreeDim2 = (unitEnv == null)?true:unitEnv.getUseFreeDimension2();
        boolean doFreeDim3 = (unitEnv == null)?true:unitEnv.getUseFreeDimension3();

	    unitIsExpenses = UnitBOAdapter.isExpensesUnit(selectRow.getECUnit().getNr()); 
        // Column definitions come from the set that is current for the period. If the lookup is
        // not ok, definitions keeps its previous value, and when it is null the window holds only
        // the buttons.
        CurrentColumnDefinitionsBOAdapter.Result result = new CurrentColumnDefinitionsBOAdapter().getCurrentColumnDefinitions(selectRow.getEnvironment(), period, false);
	    if (result.isOk()) {
	    	definitions = result.getDefs();
	    }
	
	    if (definitions != null) {
		    boolean autoFill = true;

		    inputs = new ArrayList();
			ECColumnValuePK preselectPK = SessionHelper.getPreselectedECColumnValuePK(dataObject);
			newRowHelper = new NewRowHelper(preselectPK, period, unitEnvPK.getUnitnumber(), inputs, definitions);
			
	    	// Builds one input per definition, labelled with the free-dimension description for
	    	// VRIJERUB1-3. Every input goes into inputs, but only non-required, visible ones are
	    	// added to the window.
	    	for (int i = 0; i <definitions.length; i++) {
	    		String desc = definitions [i].getDescription();
	    		if (unitEnv != null && definitions [i].getExternalName().equals("VRIJERUB1"))
	    			desc = unitEnv.getDescrFreeDimension1();
	    		if (unitEnv != null && definitions [i].getExternalName().equals("VRIJERUB2"))
	    			desc = unitEnv.getDescrFreeDimension2();
	    		if (unitEnv != null && definitions [i].getExternalName().equals("VRIJERUB3"))
	    			desc = unitEnv.getDescrFreeDimension3();
				// Value-set definitions get a reference field with a search button (selectValue)
				// that carries the column PK; the others get a plain field.
				Field input = (definitions [i].getValueSet()) ? new ColumnDefinitionReferenceField(desc, newRowHelper): new ColumnDefinitionField(desc);
	    		input.setMandatory(definitions [i].getRequired());
	    		input.setName(definitions [i].getName());
	    		input.setHelpId("columndefinition");
	    		input.setLength(29);
	    		input.setMaxLength(29);
	    		ECColumnDefinitionPK columnPK = new ECColumnDefinitionPK();
				columnPK.setEnvironment(definitions[i].getEnvironment());
				columnPK.setColumndefinition(definitions[i].getColumndefinition());
	    		((ColumnDefinitionInputField)input).setColumnPK(columnPK);
	    		((ColumnDefinitionInputField)input).setPos(i + 1);
    			if (input instanceof ColumnDefinitionReferenceField) {
    				ColumnDefinitionReferenceField refField = (ColumnDefinitionReferenceField)input;
    				refField.setDescriptionLength("40");

    				Action action = new Action("asearch").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("selectValue");
    				action.putObject(COLUMNDEFINITION_PK, columnPK);
    	    		refField.addAction(action);

                    // Reference fields take their description from selectRow. Without a row,
                    // required fields are auto-filled while each has exactly one possible value;
                    // the first one without a single value stops auto-fill for the rest.
                    if (selectRow != null) {
	    		    	setDescriptions(selectRow, i, refField);
	    		    } else if (autoFill && definitions[i].getRequired()) {
	    		    	Collection values = newRowHelper.getCollection(columnPK, 2);
	    		    	if (values != null && values.size() == 1) {
	    		    		ECColumnValue columnValue = (ECColumnValue) values.iterator().next();
		    	    		refField.setValue(columnValue.getCode());
		    	    		refField.setDescription(columnValue.getDescription());
	    		    	} else {
	    		    		autoFill = false;
	    		    		
	    		    	}
    	    		}
    			}
    			
    		    if (selectRow != null) {
	    		    setValues(selectRow, i, input);
    		    }

                // Plain fields become numeric only for NUM_COLDEF definitions, and reference
                // fields stay text.
                input.setType("text");
    			if (! (input instanceof ReferenceField)) {
    				if (ConstTimeConnect.ALFA_COLDEF.equals(definitions[i].getType())) {
    					input.setType("text");
    				}
    				else if (ConstTimeConnect.NUM_COLDEF.equals(definitions[i].getType())) {
    					input.setType("number");
    				}
    			}
    		
				// Free dimensions are hidden when the unit environment disables them or the unit
				// is an expense unit.
				if (definitions [i].getExternalName().equals("VRIJERUB1") && (!doFreeDim1 || unitIsExpenses)) {
					input.setHidden(true);
				}	
				if (definitions [i].getExternalName().equals("VRIJERUB2") && (!doFreeDim2 || unitIsExpenses)) {
					input.setHidden(true);
				}	
				if (definitions [i].getExternalName().equals("VRIJERUB3") && (!doFreeDim3 || unitIsExpenses)) {
					input.setHidden(true);
				}	
	    		inputs.add(input);
				if (!definitions [i].getRequired() && !input.isHidden()) fg.add(input);

	    	}
	    }

		FloatBar bar = new FloatBar();
		Action copy = new Action("Ok").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("saveFreeDims");
        copy.setIcon("tick.png");
        copy.setDefault(true);
		Action back = new Action("back").setAdapter(getProcessAdapterPageName(PAGE)).setMethod(CLOSEWINDOW);
		back.setIcon("arrow_left.png");
		bar.addAction(copy);
		bar.addAction(back);
		fg.add(bar);
		window.add(fg);
		dataObject.addUIObject(window);
		return dataObject;
	}
			
	/**
	 * Copies the window's values onto selectRow. Each field is matched to the current set's
	 * column-definition entry, whose transactionIndex picks the column 1 to 12. Plain fields write
	 * their value as both code and description; reference fields write their code and description
	 * separately.
	 */
	public DataObject saveFreeDims(DataObject dataObject) throws Exception {
		ArrayList list1 = dataObject.getScreen().getUIObjects(ColumnDefinitionField.class, true);
		Iterator iter = null;
		
		// Uses the period stored in the session, not the period field, to find the current set.
		SetBOAdapter.Result setResult = new SetBOAdapter().getCurrentSet(SessionHelper.getPeriod(dataObject), selectRow.getEnvironment());
        ECSet set = ECSetManagerFactory.getInstance().findByPrimaryKey(setResult.pk);
        Iterator iterSet = null;
        Collection colDefSet = set.getECColumnDefinitionSetCollection(null);
		iter = list1.iterator();
		while (iter.hasNext()) {
			ColumnDefinitionField fld = (ColumnDefinitionField)iter.next();
			iterSet = colDefSet.iterator();
            while (iterSet.hasNext()) {
            	ECColumnDefinitionSet defSet = (ECColumnDefinitionSet)iterSet.next();
            	if (defSet.getColumndefinition() == fld.getColumnPK().getColumndefinition()) {
            		updateTransactionCode(defSet.getTransactionIndex(), fld.getValue());
            		updateTransactionDesc(defSet.getTransactionIndex(), fld.getValue());
            	}
            }			
		}
		ArrayList list2 = dataObject.getScreen().getUIObjects(ColumnDefinitionReferenceField.class, true);
		iter = list2.iterator();
		while (iter.hasNext()) {
			ColumnDefinitionReferenceField fld = (ColumnDefinitionReferenceField)iter.next();
			iterSet = colDefSet.iterator();
            while (iterSet.hasNext()) {
            	ECColumnDefinitionSet defSet = (ECColumnDefinitionSet)iterSet.next();
            	if (defSet.getColumndefinition() == fld.getColumnPK().getColumndefinition()) {
            		updateTransactionCode(defSet.getTransactionIndex(), fld.getValue());
            		updateTransactionDesc(defSet.getTransactionIndex(), fld.getDescription());
            	}
            }			
		}
		dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
		return dataObject;
	}
	
	/**
	 * Writes value into code column transactionIndex of selectRow. Only indexes 1 to 12 are
	 * handled; any other index changes nothing.
	 */
	private void updateTransactionCode(int transactionIndex, String value) throws Exception {
	       switch (transactionIndex) {
	       case 1:
	    	   selectRow.setECColumnCode1(value);
	           break;
	       case 2:
	    	   selectRow.setECColumnCode2(value);
	           break;
	       case 3:
	    	   selectRow.setECColumnCode3(value);
	           break;
	       case 4:
	    	   selectRow.setECColumnCode4(value);
	           break;
	       case 5:
	    	   selectRow.setECColumnCode5(value);
	           break;
	       case 6:
	    	   selectRow.setECColumnCode6(value);
	           break;
	       case 7:
	    	   selectRow.setECColumnCode7(value);
	           break;
	       case 8:
	    	   selectRow.setECColumnCode8(value);
	           break;
	       case 9:
	    	   selectRow.setECColumnCode9(value);
	           break;
	       case 10:
	    	   selectRow.setECColumnCode10(value);
	           break;
	       case 11:
	    	   selectRow.setECColumnCode11(value);
	           break;
	       case 12:
	    	   selectRow.setECColumnCode12(value);
	           break;
	       }
	}
	
	/**
	 * Description counterpart of updateTransactionCode, over the same indexes 1 to 12.
	 */
	private void updateTransactionDesc(int transactionIndex, String value) throws Exception {
	       switch (transactionIndex) {
	       case 1:
	    	   selectRow.setEColumnDecription1(value);
	           break;
	       case 2:
	    	   selectRow.setEColumnDecription2(value);
	           break;
	       case 3:
	    	   selectRow.setEColumnDecription3(value);
	           break;
	       case 4:
	    	   selectRow.setEColumnDecription4(value);
	           break;
	       case 5:
	    	   selectRow.setEColumnDecription5(value);
	           break;
	       case 6:
	    	   selectRow.setEColumnDecription6(value);
	           break;
	       case 7:
	    	   selectRow.setEColumnDecription7(value);
	           break;
	       case 8:
	    	   selectRow.setEColumnDecription8(value);
	           break;
	       case 9:
	    	   selectRow.setEColumnDecription9(value);
	           break;
	       case 10:
	    	   selectRow.setEColumnDecription10(value);
	           break;
	       case 11:
	    	   selectRow.setEColumnDecription11(value);
	           break;
	       case 12:
	    	   selectRow.setEColumnDecription12(value);
	           break;
	       }
	}
	
	/**
	 * Reads description i+1 of the transaction; for example i = 0 reads column 1. Positions beyond
	 * 11 set nothing.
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
		}
	}
	
	/**
	 * Loads code column i+1 into the input, turning a code that holds only blanks into an empty
	 * string so the field shows as empty.
	 */
	private void setValues(ECTransaction selectedTrn, int i, Field input) throws Exception {
		String value;
		switch (i) {
		   case 0:
				value = selectedTrn.getECColumnCode1();
	   	    	 input.setValue("".equals(value.trim())?"":value);
	             break;
			   case 1:
				value = selectedTrn.getECColumnCode2();
		   	    	 input.setValue("".equals(value.trim())?"":value);
		             break;
			   case 2:
				value = selectedTrn.getECColumnCode3();
		   	    	 input.setValue("".equals(value.trim())?"":value);
		             break;
			   case 3:
				value = selectedTrn.getECColumnCode4();
		   	    	 input.setValue("".equals(value.trim())?"":value);
		             break;
			   case 4:
				value = selectedTrn.getECColumnCode5();
		   	    	 input.setValue("".equals(value.trim())?"":value);
		             break;
			   case 5:
				value = selectedTrn.getECColumnCode6();
		   	    	 input.setValue("".equals(value.trim())?"":value);
		             break;
			   case 6:
				value = selectedTrn.getECColumnCode7();
		   	    	 input.setValue("".equals(value.trim())?"":value);
		             break;
			   case 7:
				value = selectedTrn.getECColumnCode8();
		   	    	 input.setValue("".equals(value.trim())?"":value);
		             break;
			   case 8:
				value = selectedTrn.getECColumnCode9();
		   	    	 input.setValue("".equals(value.trim())?"":value);
		             break;
			   case 9:
				value = selectedTrn.getECColumnCode10();
		   	    	 input.setValue("".equals(value.trim())?"":value);
		             break;
			   case 10:
				value = selectedTrn.getECColumnCode11();
		   	    	 input.setValue("".equals(value.trim())?"":value);
		             break;
			   case 11:
				value = selectedTrn.getECColumnCode12();
		   	    	 input.setValue("".equals(value.trim())?"":value);
		             break;
		}
	}
	
	/**
	 * Lists every value of the column definition, using newRowHelper lookup mode 0, in one
	 * unlimited page ordered by code, with a search on description and code. Clicking a row calls
	 * select with the same column PK attached.
	 */
	public DataObject selectValue(DataObject dataObject) throws Exception {
		Action action = dataObject.getExecutedActionObject();
		ECColumnDefinitionPK columnPK = (ECColumnDefinitionPK) action.getObject(COLUMNDEFINITION_PK);
		ECColumnDefinition columnDefinition = ECColumnDefinitionManagerFactory.getInstance().findByPrimaryKey(columnPK);
		
		selRefValWindow = new Window(getProcessAdapterPageName(PAGE), CLOSEWINDOW);
		selRefValWindow.setLabel(columnDefinition.getDescription());
	
		Collection values = newRowHelper.getCollection(columnPK, 0);
		valuesTable = new CollectionTable(ECColumnValue.class, values, Integer.MAX_VALUE);
		valuesTable.setName(getClass().getName());
		valuesTable.setColumnNames(new String[] {CODE, DESCRIPTION});
		valuesTable.setColumnSizes(new short[] {0, 400});
		Action selectAction = new Action().setAdapter(getProcessAdapterPageName(PAGE)).setMethod("select");
		selectAction.putObject(COLUMNDEFINITION_PK, columnPK);
		valuesTable.setRowAction(selectAction);
		valuesTable.orderByColumn(CODE);
		valuesTable.reloadPage();
		valuesTable.setHeight(300);

		if (valuesTable != null) {
			selRefValWindow.add(valuesTable.createSearch(new String[] {DESCRIPTION, CODE}, true, true, true));
			selRefValWindow.add(valuesTable);
		}
		dataObject.addUIObject(selRefValWindow);
		return dataObject;
	}

	/**
	 * Needs the dialog state from changeNotReqColDefs (inputs) and selectValue (selRefValWindow).
	 * The clicked row comes from the action object, and its value is reloaded by primary key
	 * before it is copied into the matching input.
	 */
	public DataObject select(DataObject dataObject) throws Exception {
		Action action = dataObject.getExecutedActionObject();
		ECColumnDefinitionPK pk = (ECColumnDefinitionPK) action.getObject(COLUMNDEFINITION_PK);
		ECColumnValue value = (ECColumnValue)action.getObject("jBJCTSTjSQL");
		ECColumnValuePK valuePK = new ECColumnValuePK();
		valuePK.setEnvironment(value.getEnvironment());
		valuePK.setColumndefinition(value.getColumndefinition());
		valuePK.setCode(value.getCode());
		
		value = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(valuePK);
		ECColumnDefinition definition = ECColumnDefinitionManagerFactory.getInstance().findByPrimaryKey(pk);
		
		for (int i = 0; i < inputs.size(); i++) {
			Field field = (Field)inputs.get(i);
			// Inputs are matched by the column definition's name, which changeNotReqColDefs used
			// as the field name.
			if (! definition.getName().equals(field.getName())) continue;
			ReferenceField refField = (ReferenceField) field;
			refField.setValue(value.getCode());
			refField.setDescription(value.getDescription());
			selRefValWindow.closeWindow(dataObject);
			break;
		}
		return dataObject;
	}

	/**
	 * Replaces selectedItems with the current selection of every PeriodTable on the screen,
	 * including tables with nothing selected, which get an empty array from TableHelper.
	 */
	private void getSelectedItems(DataObject dataObject) throws Exception {
		selectedItems.clear();
	    ArrayList tables = dataObject.getScreen().getUIObjects(PeriodTable.class, true);
	    for (int i = 0; i < tables.size(); i++) {
	    	PeriodTable table = (PeriodTable) tables.get(i);
	    	selectedItems.put(table,TableHelper.getSelectedItems(table, dataObject));
	    }
	}
	 
	/**
	 * Saves pending input in edit mode, then shows the year and period boxes built by the last
	 * show; Ok calls changePeriods.
	 */
	public DataObject selectPeriod(DataObject dataObject)  throws Exception {
    	if (editModus) {
			PeriodTableRowHelper helper = new PeriodTableRowHelper();
			dataObject = helper.saveForm(dataObject, tableList, getProcessAdapterPageName(PAGE), "show", SessionHelper.getApplicationUser(dataObject), false, false, true);
    	}
		
		Window window = new Window();
		FieldGroup fg = new FieldGroup();
		fg.forceBorder(false);
		fg.add(yearBox);
		fg.add(periodsBox);
		FloatBar bar = new FloatBar();
		window.setLabel("period_selection");
		Action changePeriod = new Action("Ok").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("changePeriods");
		Action back = new Action("back").setAdapter(getProcessAdapterPageName(PAGE)).setMethod(CLOSEWINDOW);
		bar.addAction(changePeriod);
		bar.addAction(back);
        copyPeriodsBox = new TcComboBox("period");
    	copyYearBox = new TcComboBox("year");
		
		ECColumnValuePK preselectPK = SessionHelper.getPreselectedECColumnValuePK(dataObject);
		fillPeriodBoxes(copyPeriodsBox, copyYearBox, preselectPK.getEnvironment());
		window.add(fg);
		fg.add(bar);
		dataObject.addUIObject(window);
		return dataObject;

	}
	
    /**
     * Adds year options from the environment's first set year through the period's year plus 2. It
     * preselects the year of the following period, which is the next year when the current period
     * is the last one, and fills the period box through a YearListener.
     */
    private void fillPeriodBoxes(ComboBox pBox, ComboBox yBox, int environment) throws Exception {
    	YearListener yearListener = new YearListener(pBox);
		yBox.addOnChangeListener(yearListener);
		SetBOAdapter setBoa = new SetBOAdapter();
		
		Option selected = null;
		for(int y = setBoa.getFirstSetYear(environment); y < period.getYear() + 3; y++) {
			Option option = new Option(String.valueOf(y), String.valueOf(y));
			yBox.addOption(option);
			if(y == period.getYear()+(period.getPeriodNumber() + 1 > period.getNumberOfPeriods() ? 1 : 0)) {
				selected = option;
			}
		}      
		if (selected != null) {
			yBox.setSelectedOption(selected);
		}
		// The listener fills the period box only on a change, so when the box is still empty it is
		// called once here for the preselected year.
		if (pBox.getUIObjects(Option.class, false).isEmpty()) {
			yearListener.event(yBox, null);
		}

    }
    
	/**
	 * Refills its period box whenever the year changes. The number of periods comes from a
	 * WeekPeriod set to period 1 of the chosen year.
	 */
	private class YearListener implements EventListener  {
		private static final long serialVersionUID = 9173154886446293726L;
		private ComboBox periodsBox;

		public YearListener(ComboBox periodsBox) {
			this.periodsBox = periodsBox;
		}
		
		public void event(UIObject uiObject, String eventType) throws Exception {
			int year = Integer.parseInt(((ComboBox) uiObject).getValue());
			periodsBox.removeUIObjects(Option.class, false);
			WeekPeriod weekPeriod = new WeekPeriod();
			weekPeriod.setPeriod(1, year);
			Option selected = null;
			int p = weekPeriod.getNumberOfPeriods();
			for (int i = 1; i <= p; i++) {
				Option option = new Option(	translate(weekPeriod.getPeriodNameCode()) + String.valueOf(i), String.valueOf(i));
				periodsBox.addOption(option);
				// Preselects the period after the current one. When the current period is the
				// last, no option matches and none is selected explicitly.
				if (i == period.getPeriodNumber() + 1) {
					selected = option;
				}
			}
			if (selected != null) {
				periodsBox.setSelectedOption(selected);
			}
		}
	}

	
	/**
	 * Copies every row captured by copyWindow to the chosen unit, week period and year inside one
	 * transaction. Each row's failure messages are collected, but the loop continues and still
	 * commits, and the page is redirected to show only when everything succeeded.
	 */
	public DataObject copySelected(DataObject dataObject) throws Exception {
		dataObject.setSessionAttribute(UNIT, panel.getActiveTabName());
	    ArrayList tables = dataObject.getScreen().getUIObjects(PeriodTable.class, true);
	    int newUnit = Integer.parseInt(copyUnitBox.getValue());
	    int newPeriod = Integer.parseInt(copyPeriodsBox.getValue());
	    int newYear = Integer.parseInt(copyYearBox.getValue());
	    
		ECColumnValuePK preselectPK = SessionHelper.getPreselectedECColumnValuePK(dataObject);
	    
		Period copyToPeriod = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
		copyToPeriod.setPeriod(newPeriod, newYear);

		// The target must be editable for the unit kind; for a split week, the second part is also
		// tried when the first is refused.
		boolean copyAllowed = transBOA.editPeriodAllowed(preselectPK.getEnvironment(), preselectPK.getCode(), copyToPeriod, newUnit == unitB, false, hasUserRole);
	    if (!copyAllowed && monthStart > 1) {
	    	copyAllowed = transBOA.editPeriodAllowed(preselectPK.getEnvironment(), preselectPK.getCode(), copyToPeriod, newUnit == unitB, true, hasUserRole);
	    } 
		if (!copyAllowed) {
			dataObject.addUIObject(new Message("new_period_contains_accepted_transactions"));
	    	return dataObject;
	    }
		boolean ok = true;
	
		try {
			transBOA.begin();
	    	for (int i=0; i<tables.size(); i++) {
	    		PeriodTable table = (PeriodTable) tables.get(i);
	        	Object[] selected = (Object[]) selectedItems.get(table);
	        	for (int j=0; j<selected.length; j++) {
	        		ECTransaction selectRow = (ECTransaction) selected[j];
	        		TransactionBOAdapter.ECTransactionResult result = transBOA.copyTransactionWithOrWithoutDetails(selectRow, newUnit, newPeriod, newYear, SessionHelper.getApplicationUser(dataObject), copyWithValue.getValue().equals("I"));
	        		if (result.isNOTOk()) {
		                DefaultResult.addMessagesToDataObject(dataObject, result);
		                ok = false;
	        		}
	        	}
	        	table.undoSelections();
	    	}
	    	transBOA.commit();
		}catch (Exception e) {
	    	transBOA.rollback(e);
	    	dataObject.addUIObject(new Message(e.getMessage()));
	    	ok = false;
		}
		if (ok) {
			dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
		}
		return dataObject;
	}
	
	
	/**
	 * Sends the first selected row of the active unit's cached table to NewRow.initShow for
	 * copying with changes. Without a selection nothing is redirected; the return targets are
	 * still set for each unit inspected.
	 */
	public DataObject copyChange(DataObject dataObject) throws Exception {
		String unitName = panel.getActiveTabName();
		boolean expenses = unitB == Integer.parseInt((String)unitsByName.get(unitName));
		if ((expenses && !expensesChangesAllowed) || (!expenses && !changesAllowed)) {
			dataObject.addUIObject(new Message("new_period_contains_accepted_transactions"));
    		return dataObject;
    	}

    	new PeriodTableRowHelper().validateForm(tableList);

		UnitBOAdapter unitBOAdapter = new UnitBOAdapter();
		Iterator units = unitBOAdapter.getUnits(SessionHelper.getPreselectedECColumnValuePK(dataObject).getEnvironment()).iterator();
	
		boolean ready = false;
		while (units.hasNext() && !ready) {
			ECUnit unit = (ECUnit) units.next();
			if (unit.getDescription().equals(unitName) && tableList.containsKey(unit.getPrimaryKey())) {
				AbstractTable table = (AbstractTable)tableList.get(unit.getPrimaryKey());
				Object[] selected = TableHelper.getSelectedItems(table, dataObject);
				if (selected.length > 0) {
					ECTransaction selectRow = (ECTransaction) selected[0];
					dataObject.setSessionAttribute(SELECT_ROW_PK, selectRow.getPrimaryKey());
					dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(NewRow.PAGE), "initShow"));
					ready = true;
					table.undoSelections();
					}
				}
			getProcess().setAttribute("RETURN_A", getProcessAdapterPageName(PAGE));
			getProcess().setAttribute("RETURN_M", "show");
			getProcess().setAttribute("RETURNCANCELTOADAPTER", getProcessAdapterPageName(PAGE));
			getProcess().setAttribute("RETURNCANCELTOMETHOD", "show");
		}
	    return dataObject;
	}

	/**
	 * Copies every row of the source period to the chosen unit and period after the same
	 * editability checks as copySelected. Any message returned by copyAll is shown, and the page
	 * always redirects to show.
	 */
	public DataObject copyAll(DataObject dataObject) throws Exception {
		dataObject.setSessionAttribute(UNIT, panel.getActiveTabName());
	    int newUnit = Integer.parseInt(copyUnitBox.getValue());
	    int newPeriod = Integer.parseInt(copyPeriodsBox.getValue());
	    int newYear = Integer.parseInt(copyYearBox.getValue());
	    
		ECColumnValuePK preselectPK = SessionHelper.getPreselectedECColumnValuePK(dataObject);
	    
		Period copyToPeriod = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
		copyToPeriod.setPeriod(newPeriod, newYear);

		boolean copyAllowed = transBOA.editPeriodAllowed(preselectPK.getEnvironment(), preselectPK.getCode(), copyToPeriod, newUnit == unitB, false, hasUserRole);
	    if (!copyAllowed && monthStart > 1) {
	    	copyAllowed = transBOA.editPeriodAllowed(preselectPK.getEnvironment(), preselectPK.getCode(), copyToPeriod, newUnit == unitB, true, hasUserRole);
	    } 
		if (!copyAllowed) {
			dataObject.addUIObject(new Message("new_period_contains_accepted_transactions"));
	    	return dataObject;
	    }

        String message = transBOA.copyAll(period, Integer.parseInt(copyPeriodsBox.getValue()), Integer.parseInt(copyUnitBox.getValue()), Integer.parseInt(copyYearBox.getValue()), (copyWithValue.getValue().equals("I")), SessionHelper.getPreselectedECColumnValuePK(dataObject), SessionHelper.getApplicationECUser(dataObject));
        if (message != null) {
        	dataObject.addUIObject(new Message(message));
        }
		dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
		return dataObject;
	}
	
	/**
	 * Builds the whole screen. Session flags decide which cached tables are dropped, each unit's
	 * table is reused or rebuilt, and the edit and copy permissions are set from the transaction
	 * statuses. All database work runs in one transaction that is rolled back and rethrown on
	 * failure.
	 */
	public DataObject show(DataObject dataObject) throws Exception {
		// Each show allows one automatic tick of the complete-period box in the next confirm.
		sendCompletePeriod.setValue(false);
        autoCompletePeriod = true;
	    period = SessionHelper.getPeriod();  // real period we are IN and handling
		// The expiry warning is shown once and then removed from the session.
		String warning = (String)dataObject.getSessionAttribute("EXPIRE_WARNING");
		if (warning != null) {
			dataObject.addUIObject(new Message(warning));
			dataObject.setSessionAttribute("EXPIRE_WARNING", null);
		}
		try {
			transBOA.begin();
		ECColumnValuePK preselectPK = SessionHelper.getPreselectedECColumnValuePK(dataObject);
		// A "preselect" session attribute causes all tables to be rebuilt, and the attribute is
		// then consumed.
		if (dataObject.getSessionAttribute("preselect") != null) {
			tableList.clear();
			dataObject.removeSessionAttribute("preselect");
		}
		
		// After a row is added the page switches to edit mode. Tables are dropped only when coming
		// from read-only, because the edit flag is fixed when a table is built.
		if (SessionHelper.getRowAdded(dataObject)) {
			if (!editModus) {
				tableList.clear();
			}
			dataObject.setSessionAttribute(EDIT, "");
			editModus = true;
			SessionHelper.setRowAdded(false, dataObject);
		}
		if (SessionHelper.getNoteAdded(dataObject)) {
			tableList.clear();
			SessionHelper.setNoteAdded(false, dataObject);
		}

		// Provisional state; it is refined below once the send permissions are known.
		save.setEnabled(editModus);
	    
		clearScreen(true, false, true);
		
		
		if (editModus) {
			edit.setLabel("read_only");
			edit.setTooltipcode("cancel_edit_of_this_periodview");
		}
		else {
			edit.setLabel("edit");
			edit.setTooltipcode("edit_this_periodview");
		}
		
		// Without a preselect only a logo is shown, and this adapter removes itself from the
		// active processes.
		if (preselectPK == null) {
			Image logo = new Image("image");
			logo.setSource("Time_Connect_Logo.jpg");
			logo.setAlignment("center");
			logo.setHeight("450");
			logo.setWidth("400");
			dataObject.addUIObject(logo);

			ActiveProcesses ap = dataObject.getActiveProcesses();
			ap.removeActiveProcess(this, dataObject);

		} else {
			ECUserPK usrPk = SessionHelper.getApplicationUser(dataObject);
			
		    ECColumnValue preselect = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(preselectPK);
		    
		    ExecutableQuery query = QueryFactory.create(ECTime.class);
			query.setFilter("environment = "+preselect.getEnvironment());
			timeEnabled = ECTimeManagerFactory.getInstance().getFirstObject(query)!=null;
			
			ECColumnDefinitionPK columnPreSelectPK = new ECColumnDefinitionPK();
			columnPreSelectPK.setColumndefinition(preselect.getColumndefinition());
			columnPreSelectPK.setEnvironment(preselect.getEnvironment());
			ECColumnDefinition preselectCol = ECColumnDefinitionManagerFactory.getInstance().findByPrimaryKey(columnPreSelectPK);
			
			// Shown as "description ( code )" with both parts trimmed.
			Field preselectOutput = new Field(preselectCol.getDescription(), "text");
			preselectOutput.setValue(preselect.getDescription().trim() + " ( "+preselect.getCode().trim()+" )");
			preselectOutput.setLength(60);
			preselectOutput.setReadonly(true);
			preselectOutput.setHelpId("Persoon");
		    
	    	
			periodsBox = new TcComboBox("period");
		    yearBox = new TcComboBox("year");

	    	Label periodText = new Label();
			periodText.setLabel("period");
		    
			// Clicking the period reference field opens the period selection dialog through the
			// select action.
			ReferenceField currentPeriod = new ReferenceField("", "text");
			currentPeriod.setValue(period.getPeriodNameCode() + " " + period.getPeriodNumber());
			currentPeriod.setLength(12);
			currentPeriod.setSelectableOnly(true);   
			currentPeriod.setDiscardLabel(true);   
			currentPeriod.showDescription(false);   

			currentPeriod.setAction(select);
	    	
			Field current = new Field("", "text");
			current.setValue(period.getPeriodDescription());
			current.setLength(25);
	    	current.setReadonly(true);
			
	    	Field status = new Field("", "text");
			status.setLength(40);
			status.setReadonly(true);
			
			monthStart = -1;
			if (TimeConnectProperties.getInstance(preselectPK.getEnvironment()).getMonthlyPeriods()) {
				monthStart = period.getStartDayOfMonth();
			}
			// For a split week whose first status is past EDIT_STATUS, the lower status of the two
			// parts is shown. Example: parts at ACCEPTED_BY_USER and EDIT_STATUS show the edit
			// status.
			minStatus = TransactionBOAdapter.getMinimumStatusTransactions(preselectPK.getEnvironment(), preselectPK.getCode(), period, false);
			if (minStatus > StatusHandler.EDIT_STATUS && monthStart > 1) {
				minStatus2 = TransactionBOAdapter.getMinimumStatusTransactions(preselectPK.getEnvironment(), preselectPK.getCode(), period, true);
				if (minStatus2 < minStatus) {
					minStatus = minStatus2;
				}
			}
			StatusHandler statusHandler = new StatusHandler(TimeConnectProperties.getInstance(preselectPK.getEnvironment()).workflowEnabled());
			status.setValue(translate(statusHandler.statusToDescriptionCode(minStatus)));
			status.pack();
			
			// Row actions stay usable below ACCEPTED_BY_USER, or when the status is exactly
			// PROCESSED_BY_EXTERNAL.
			boolean enabled = (minStatus<StatusHandler.ACCEPTED_BY_USER || minStatus==StatusHandler.PROCESSED_BY_EXTERNAL);
			newRow.setEnabled(enabled);		
			edit.setEnabled(enabled);		
			copyChange.setEnabled(enabled);
			delete.setEnabled(enabled);

			// For a split week, accepted stays true only if both parts have accepted transactions,
			// and editable becomes true if either part is editable.
			boolean accepted = transBOA.acceptedTransactionsInPeriod(preselectPK.getEnvironment(), preselectPK.getCode(), period, false);
		    if (accepted && monthStart > 1) {
		    	accepted = transBOA.acceptedTransactionsInPeriod(preselectPK.getEnvironment(), preselectPK.getCode(), period, true);
		    }
	
		    boolean editable = transBOA.editableTransactionsInPeriod(preselectPK.getEnvironment(), preselectPK.getCode(), period, false);
		    if (!editable && monthStart > 1) {
			    editable = transBOA.editableTransactionsInPeriod(preselectPK.getEnvironment(), preselectPK.getCode(), period, true);
		    }
		    
		    // Sending is possible unless the period is accepted with nothing editable, and saving
		    // also requires edit mode.
		    sendThrue.setEnabled(!accepted || editable);
		    save.setEnabled(sendThrue.getEnabled() && editModus); 
		    save.setDefault(sendThrue.getEnabled() && editModus); 
		    
			periodsBox.add(changePeriod);
			fillPeriodBoxes(periodsBox, yearBox, preselectPK.getEnvironment());

			// Row 0 holds the preselect across five columns and the status in column 5. Row 1
			// holds the period label, the navigation, and the norm when it is known.
			ESPGridLayout periodGrid = new ESPGridLayout();
			periodGrid.setColumnWidths(new short[] {0, 60, 100, 100, 60, 100});
	    	periodGrid.add(preselectOutput, 0, 0, 1, 5, GRID_FILL_NONE, GRID_ANCHOR_WEST);
	    	periodGrid.add(status, 0, 5, 1, 1, GRID_FILL_NONE, GRID_ANCHOR_WEST);
	    	periodGrid.add(periodText, 1, 0, 1, 1, GRID_FILL_NONE, GRID_ANCHOR_WEST);
	    	periodGrid.add(previous, 1, 1, 1, 1, GRID_FILL_NONE, GRID_ANCHOR_WEST);
	    	periodGrid.add(currentPeriod, 1, 2, 1, 1, GRID_FILL_NONE, GRID_ANCHOR_WEST);
	    	periodGrid.add(current, 1, 3, 1, 1, GRID_FILL_NONE, GRID_ANCHOR_WEST);
	    	periodGrid.add(next, 1, 4, 1, 1, GRID_FILL_NONE, GRID_ANCHOR_EAST);
	
			
			totalNormHours=null;
			//contract hours are only determined for a person preselect when workflow is enabled
	    	if ("PERSOON".equals(preselectCol.getExternalName()) && TimeConnectProperties.getInstance(preselect.getEnvironment()).workflowEnabled()) {
	        	userNumber = UserContractBO.findUserForPreselect(preselect, usrPk.getUsernumber());
    			//first we generate the hours if the generate property on user was set
	            if (UserContractBO.generate(preselect.getEnvironment(), userNumber)) {
            		if (HolidayDimensionBO.hasHolidayDimensions(preselect.getEnvironment())) {
            			new HolidayBP(preselect.getEnvironment(), period.getYear()).createHolidayTransactions(userNumber);
            		}
	        		UserContractBO.clearGenerate(preselect.getEnvironment(), userNumber);
	            }
				boolean[] validDay= PeriodHelper.getValidDaysFor(preselect, period);
	        	Object[] result = UserContractBO.getContractHours(preselect.getEnvironment(), userNumber, period,validDay);
	        	// result[0] holds the per-day hours, and result[1] decides whether the total is
	        	// displayed in the norm field.
	        	normHours = (BigDecimal[])result[0];
	        	totalNormHours = UserContractBO.totalizeContractHours(normHours);
	        	if ((Boolean) result[1]) {
	    	    	norm.setValue(UserContractBO.formatTotalContractHours(totalNormHours));
	        	}
				norm.setLength(8);
				norm.setReadonly(true);
				norm.setTooltip(UserContractBO.toString(normHours));
		    	periodGrid.add(norm, 1, 5, 1, 1, GRID_FILL_NONE, GRID_ANCHOR_EAST);
	    	}
		    
	    	HeaderPanel headerPanel = new HeaderPanel();
	    	headerPanel.addUIObject(periodGrid);
		    dataObject.addUIObject(headerPanel);

		    Tab activeTab = null;
			// Both flags start true for each show. Non-expense units AND their permission into
			// changesAllowed, while the expense unit sets expensesChangesAllowed directly.
			changesAllowed = true;
			expensesChangesAllowed = true;
		    boolean createTables = true;
		    PeriodTable table = null;

            UnitBOAdapter unitBOAdapter = new UnitBOAdapter();
			Iterator units = unitBOAdapter.getUnits(SessionHelper.getPreselectedECColumnValuePK(dataObject).getEnvironment()).iterator();
		
			int i=0;
			ECUnit aUnit;
			while (units.hasNext()) {
				aUnit = (ECUnit) units.next();
				unitsByName.put(aUnit.getDescription(), ""+aUnit.getNr());
				boolean expenses = aUnit.getType().equals(ConstTimeConnect.UNIT_TYPE_B);
		    	boolean editPeriodAllowed = transBOA.editPeriodAllowed(preselectPK.getEnvironment(), preselectPK.getCode(), period, expenses, false, hasUserRole);
			    if (!editPeriodAllowed && monthStart > 1) {
			    	editPeriodAllowed = transBOA.editPeriodAllowed(preselectPK.getEnvironment(), preselectPK.getCode(), period, expenses, true, hasUserRole);
			    } 
			    if (expenses) {
			    	unitB = aUnit.getNr();
			    	expensesChangesAllowed = editPeriodAllowed;
			    } else if (changesAllowed) {
			    	changesAllowed = editPeriodAllowed;
			    }

			    Integer lng = (Integer) aUnit.getPrimaryKey();
				// Tabs persist across requests. A new tab is named after the unit, or "_unit" plus
				// a counter when the description is empty, and only a tab created in this call
				// becomes the default active tab.
				Tab tab = (Tab) tabs.get(lng);
				if (tab == null) {
					tab = new Tab(aUnit.getDescription().length()>0? aUnit.getDescription() : "_unit"+ i++);
					if (activeTab == null) {
						activeTab = tab;
					}
					tabs.put(lng, tab);
					panel.add(tab);
				}
				else {
					tab.removeUIObjects(PeriodTable.class, false);
				}
				
			    // True means a cached table exists and is reused. Rows created elsewhere, listed
			    // per unit in the "transsssPK" session map, are appended to it.
			    createTables = (tableList.containsKey(lng));
				if (createTables)   {
		    		table = (PeriodTable) tableList.get(lng);
		    		
		    		Vector newTransForUnit;
		    		HashMap newtransactions =  (HashMap) dataObject.getSessionAttribute("transsssPK");
		    		if (newtransactions!= null && newtransactions.containsKey(lng)) {
		    			newTransForUnit =  (Vector) newtransactions.get(lng);
		    			for (int j=0; j<newTransForUnit.size(); j++) {
		    				table.addTransactionsToTable((ECTransactionPK)  newTransForUnit.get(j));
		    			}
		    		}
				}
				else {
					// A new table takes the current display flags and is named from the
					// environment and unit number. The code/description toggle is disabled when
					// the table has stored user settings.
					DecimalFormat dFormat = (DecimalFormat)DecimalFormat.getInstance(SessionHelper.getLocale(this.dataObject));
					table = new PeriodTable(preselectPK, usrPk, (Integer)aUnit.getPrimaryKey(), period, longDisp, editModus, code, TimeConnectProperties.getInstance(dataObject).workflowEnabled(), getProcessAdapterPageName(PAGE), "show", 0, dFormat);
					table.setName("PeriodView"+preselectPK.getEnvironment()+';'+aUnit.getNr());
					table.setMultipleSelect(true);
					table.setTimeEnabled(timeEnabled);
					table.setHeight(308);
					if (table.existUserSettings()) {
						toggleCodeDescription.setDisabled(true);
					} else {
						toggleCodeDescription.setDisabled(false);
					}
					// The row menu needs this table's own info action, so the shared rowActions
					// slot is set before the menu is created.
					infoAction = table.new InfoAction();
					rowActions[0] = infoAction;
			    	TableHelper.createMenu(table, headerActions, rowActions);
			    	
			    	table.setPeriodView(this);
					tableList.put(aUnit.getPrimaryKey(), table);
				}
				// Every table, cached or new, reloads its rows on each show.
				table.reloadPage();
				tab.add(table);

			}
			
			
			dataObject.removeSessionAttribute("transsssPK");
			// The tab remembered in the session wins; otherwise the first newly created tab
			// becomes active.
			String tabn = (String)dataObject.getSessionAttribute(UNIT);
			if (tabn != null) {
				panel.setActiveTabByName(tabn);
			} else {
				panel.setActiveTab(activeTab);
			}
			
			dataObject.addUIObject(panel);
			if (accepted && !editable) {
				dataObject.addUIObject(new Header("period_accepted_by", "screen_name", null));
			} else {
				dataObject.addUIObject(new Header("period", "screen_name", null));
			}
			dataObject.addUIObject(buttons);
			// Stores the resulting active tab so that the next show reopens it.
			dataObject.setSessionAttribute(UNIT, panel.getActiveTabName());
	    }
		transBOA.commit();
		} catch (Exception e) {
			transBOA.rollback(e);
			throw e;
		}
		return dataObject;
	}

	/**
	 * Applies the year and period chosen in the selection dialog to the shared period and the
	 * session, then drops the tables. Input was already saved by selectPeriod.
	 */
	public DataObject changePeriods(DataObject dataObject) {
		int pr = Integer.parseInt(periodsBox.getValue());
		int yr = Integer.parseInt(yearBox.getValue());
		period.setPeriod(pr, yr);
		SessionHelper.setPeriod(period, dataObject);
		dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
		tableList.clear();
		return dataObject;
	}
	
	/**
	 * Saves, drops the save messages and flips the display mode; show then rebuilds the tables.
	 */
	public DataObject toggleShort(DataObject dataObject) throws Exception {
		saveForm(dataObject);
		dataObject.removeMessages();
        processToggle();
		dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
		return dataObject;
	}

    private void processToggle() {
		longDisp = !longDisp;
    	tableList.clear();
	}

	/**
	 * Saves in edit mode, steps the period back, remembers the active tab and drops the tables so
	 * that show loads the new period.
	 */
	public DataObject previousPeriod(DataObject dataObject) throws Exception {
    	if (editModus) {
			PeriodTableRowHelper helper = new PeriodTableRowHelper();
			dataObject = helper.saveForm(dataObject, tableList, getProcessAdapterPageName(PAGE), "show", SessionHelper.getApplicationUser(dataObject), true, false, true);
    	}

		period.periodDown();
		dataObject.setSessionAttribute(UNIT, panel.getActiveTabName());
		SessionHelper.setPeriod(period, dataObject);
		dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
		tableList.clear();
		return dataObject;
	}

	/**
	 * Mirror of previousPeriod that steps the period forward.
	 */
	public DataObject nextPeriod(DataObject dataObject) throws Exception {
    	if (editModus) {
			PeriodTableRowHelper helper = new PeriodTableRowHelper();
			dataObject = helper.saveForm(dataObject, tableList, getProcessAdapterPageName(PAGE), "show", SessionHelper.getApplicationUser(dataObject), true, false, true);
    	}

		period.periodUp();
		dataObject.setSessionAttribute(UNIT, panel.getActiveTabName());
		SessionHelper.setPeriod(period, dataObject);
		dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
		tableList.clear();
		return dataObject;
	}
	
	/**
	 * Flips edit mode and keeps the EDIT session attribute in step with it. It clears SAVE_PERIOD
	 * so that destroyAdapter does not save, then rebuilds the tables with the new mode.
	 */
	public DataObject editModus(DataObject dataObject) {
		editModus = !editModus;
		if (dataObject.getSessionAttribute(EDIT) == null) {
			dataObject.setSessionAttribute(EDIT, "");
		}
		else {
			dataObject.setSessionAttribute(EDIT, null);
		}
		dataObject.setSessionAttribute(UNIT, panel.getActiveTabName());
		ESPSessionContext.setSessionAttribute(SAVE_PERIOD, null);
		tableList.clear();
		dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "show"));
		return dataObject;
	}
	
	/**
	 * Refuses the whole delete if any table with a selection belongs to a unit type that is locked
	 * for this period. Otherwise it saves pending input first and lets PeriodTableRowHelper delete
	 * the selected rows and redirect to show.
	 */
	public DataObject deleteTransactions(DataObject dataObject) throws Exception {
	    ArrayList tables = dataObject.getScreen().getUIObjects(PeriodTable.class, true);
	    for (int i=0; i<tables.size(); i++) {
	    	PeriodTable table = (PeriodTable) tables.get(i);
			Object[] selected = TableHelper.getSelectedItems(table, dataObject);
			if (selected.length > 0) {
				boolean expenses = unitB == table.getUnit().getNr();
				if ((expenses && !expensesChangesAllowed) || (!expenses && !changesAllowed)) {
					dataObject.addUIObject(new Message("period_contains_accepted_transactions"));
					return dataObject;
				}
			}
	    }
		saveForm(dataObject);
		dataObject.removeMessages();
		PeriodTableRowHelper helper = new PeriodTableRowHelper();
		helper.deleteRows(dataObject, getProcessAdapterPageName(PAGE), "show");
		tableList.clear();
		return dataObject;
	}
	
    /**
     * Saves pending input when SAVE_PERIOD is set. Exceptions from that save, and runtime
     * exceptions from the parent's destroy, are caught so that destroying the adapter does not
     * fail.
     */
    public void destroyAdapter(DataObject dataObject) {
		if (ESPSessionContext.getSessionAttribute(SAVE_PERIOD) != null) {
			try {
				PeriodTableRowHelper helper = new PeriodTableRowHelper(true);
				helper.saveForm(dataObject, tableList, getProcessAdapterPageName(PAGE), "show", SessionHelper.getApplicationUser(dataObject), false, false, false);
			} catch (Exception e) {
			}
        }
    	try {
    		super.destroyAdapter(this.dataObject);
    	} catch (RuntimeException e) {
    	}
    }

	
}
