/*
 * Builds and runs an admin screen that shows and stores system settings for one environment,
 * grouped into tabs for common options, workflow, visits, copying, expenses and invoicable
 * projects. The constructor lays out every field and option list once. show then fills them from
 * TimeConnectProperties, locks or hides features whose column definitions are missing, and hands
 * off to showInternal, which puts the header, environment selector, tabs and button bar on screen.
 * The column definitions that show loads are kept in fields and read later by save,
 * listColumnValues and the change actions, so show must run first on the same instance. Search
 * buttons go through listColumnValues, which records in the session which field asked, so that
 * setColumnValue can write the chosen code back. save checks the chosen codes, marks any failures
 * on their tab, and otherwise writes each setting through TimeConnectConstBOAdapter before
 * redirecting to bye.
 */
package nl.quarara.timeconnect.adapters.admin;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.DateSelectionField;
import nl.quarara.esp.uiobjects.DecimalField;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.NumberField;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.Tab;
import nl.quarara.esp.uiobjects.TabbedPanel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.validators.RangeValidator;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.TimeConnectConstBOAdapter;
import nl.quarara.timeconnect.boadapters.CurrentColumnDefinitionsBOAdapter;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;

/**
 * <p>Title:Settings</p>
 * <p>Description: Systeeminstellingen onderhouden.</p>
 */
public class Settings extends AutoCloseAdapter {

    private static final long serialVersionUID = -8568921819029077143L;
    
    /**
     * Method name given to the popup window in listColumnValues. It names showInternal, the
     * screen-building method that does not reload stored values.
     */
    private static final String SHOWINTERNAL = "showInternal";

    /**
     * The constructor makes the password mandatory, with length 18 and maximum length 20.
     */
    private Field defaultPassword = new Field("defaultPassword", "text");
    /**
     * The constructor makes the row count mandatory with a minimum of 5. save stores it as the
     * default table length, which listColumnValues later reads back as the page size of its popup
     * table.
     */
    private NumberField tableLength = new NumberField("tableLength", 0L, 3);
    /**
     * Bounded by TimeConnectProperties.MIN_TABLEITEM_LENGTH and MAX_TABLEITEM_LENGTH in the
     * constructor, both limits set with the same flag as the table length minimum.
     */
    private NumberField tableItemLength = new NumberField("tableItemLength", 0L, 2);
    private Field mailserver = new Field("mailserver", "text");
    /**
     * WorkflowChangeAction makes the mail port mandatory only while workflow is switched on.
     */
    private NumberField mailport = new NumberField("mailport", 5, true);
    private Tab visitTab = new Tab("visitRegistration");
    private CheckBox visitRegistration = new CheckBox("visitRegistration");
    private VisitChangeAction visitChangeAction = new VisitChangeAction();
    private Field visitColumnTitle = new Field("columnTitle");
	private ComboBox automaticCountVisit = new ComboBox("automatic_count_visits");
    /**
     * Set by getWerksoort in show and used for the visit code search and its check in save. When
     * it is null, visit registration is forced off and made read-only, so the visit code is never
     * looked up against it.
     */
    private ECColumnDefinition coldef = null;
    /**
     * coldef1, coldef2 and coldef3 are picked by name in show from the current definitions for the
     * session period: HFDPROJECT, SUBPROJECT and WERKSOORT. The feature tabs need coldef1 and
     * coldef3. coldef2 may be null, and its dimension fields are then hidden and skipped.
     */
    private ECColumnDefinition coldef1 = null;
    private ECColumnDefinition coldef2 = null;
    private ECColumnDefinition coldef3 = null;
    private ReferenceField visitCode = new ReferenceField();
    private Tab expensesTab = new Tab("expenses");
    private ReferenceField expensesDim1 = new ReferenceField();
    private ReferenceField expensesDim2 = new ReferenceField();
    private ReferenceField expensesDim3 = new ReferenceField();
    /**
     * Created by listColumnValues and closed by setColumnValue. It is kept in a field because the
     * two methods run as separate actions on the same instance.
     */
    private Window listCVWindow;
    private Tab workflowTab = new Tab("workflow");
    private CheckBox workflow = new CheckBox("workflow");
    private WorkflowChangeAction workflowChangeAction = new WorkflowChangeAction();
    private ComboBox blockPeriods = new ComboBox("block_periods");
    private ComboBox printReport = new ComboBox("print_report");
    private CheckBox monthlyPeriods = new CheckBox("monthly_periods");
    private CheckBox editable = new CheckBox("manager_edit");
    private CheckBox forward = new CheckBox("manager_forward");
    private ComboBox manDefault = new ComboBox("manager_default");
    private ComboBox startPeriodView = new ComboBox("start_period_view");
    private DecimalField workingDays = new DecimalField("numberOfWorkingDaysPerWeek", 5, 2, true);
    private DecimalField workingHours = new DecimalField("numberOfWorkingHoursPerDay", 5, 2, true);
    private ComboBox checkNormHours = new ComboBox("checkNormHours");
    /**
     * Fired when the norm-hours combo changes. show and WorkflowChangeAction also call it directly
     * after setting that combo in code.
     */
    private CheckNormHoursListener checkNormHoursListener = new CheckNormHoursListener();
    private CheckBox checkNormHoursPerDay = new CheckBox("checkNormHoursPerDay");
    private CheckBox timeForTime = new CheckBox("timeForTime");
    private CheckBox timeForTimeDefault = new CheckBox("timeForTimeDefault");
    private TimeForTimeChangeAction timeForTimeChangeAction = new TimeForTimeChangeAction();
    private ReferenceField timeForTimeDim1 = new ReferenceField();
    private ReferenceField timeForTimeDim2 = new ReferenceField();
    private ReferenceField timeForTimeDim3 = new ReferenceField();
    private CheckBox expenses = new CheckBox("expensesUsage");
    private ExpensesChangeAction expensesChangeAction = new ExpensesChangeAction();
    private ComboBox expensesProcessing = new ComboBox("expensesDeftProc");
    private ComboBox codes = new ComboBox("display_what");
    /**
     * Loaded from and saved back as the last reorganize date of the environment.
     */
    private DateSelectionField reorgDateField = new DateSelectionField("lastReorgDate");
    private NumberField additionalUserActiveDays = new NumberField("additionalUserActiveDays", 0L, 3);
    
    private ComboBox changeCredentials = new ComboBox("change_credentials"); 
    private Tab invoicableProjectsTab = new Tab("invoicableProjects");
    private CheckBox invoicableProjects = new CheckBox("invoicableProjects");
    private InvoicableProjectsChangeAction invoicableProjectsChangeAction = new InvoicableProjectsChangeAction();
    /**
     * projectTo carries a RangeValidator built on projectFrom, which the constructor adds. Both
     * fields become mandatory only while invoicable projects are on.
     */
    private ReferenceField projectFrom = new ReferenceField("projectFrom");
    private ReferenceField projectTo = new ReferenceField("projectTo");
    private CheckBox displayInPeriodReport = new CheckBox("display_in_period_report");
    private CheckBox displayInPeriodView = new CheckBox("display_in_period_view");

    /**
     * Both buttons call back into this adapter by method name: close runs bye and confirm runs
     * save. The constructor turns validation on for confirm, adds it to the bar first and makes it
     * the default action.
     */
    private Action close = new Action("close").setAdapter(Settings.class.getName()).setMethod("bye");
    private Action ok = new Action("confirm").setAdapter(Settings.class.getName()).setMethod("save");
    private FloatBar bar = new FloatBar();    
    
    private Tab copyWithValueTab = new Tab("copy");
    private CheckBox copyWithValue = new CheckBox("copyWithValue");
    private CopyWithValueChangeAction copyWithValueChangeAction = new CopyWithValueChangeAction();
    private CheckBox copyWithValueDefaultUser = new CheckBox("copyWithValueDefaultUser");
    private ComboBox defaultValueCopyWith = new ComboBox("defaultValueCopyWith");
    /**
     * Created in the constructor with a RedirectAction to show, so choosing another environment
     * reloads the whole screen for it. Every read and write in this class takes its environment
     * number from this field.
     */
    private EnvironmentODBRefField environment = null;

    /**
     * Holds all six tabs. The feature tabs are hidden or shown by the change actions, and save
     * makes one of them active when a check fails there.
     */
    private TabbedPanel tabbedPanel = new TabbedPanel();


    /**
     * Builds the layout only. Of the stored settings, only the codes choice and the expenses
     * processing default are read here; all the others are loaded by show.
     */
    public Settings(DataObject dataObject) throws Exception {
        super(dataObject);

        defaultPassword.setLength(18);
        defaultPassword.setMaxLength(20);
        defaultPassword.setMandatory(true);
        mailserver.setLength(30);
        // The allowed ranges are 0 to 7 working days per week and 0 to 24 working hours per day,
        // so for example 4.5 days and 7.6 hours pass. Whether the fields are mandatory is left to
        // WorkflowChangeAction.
        workingDays.setMinValue(0.0, true);
        workingDays.setMaxValue(7.0, true);
        workingHours.setMinValue(0.0, true);
        workingHours.setMaxValue(24.0, true);
        tableLength.setMandatory(true);
        tableLength.setMinValue(5L, true);
        tableItemLength.setMandatory(true);
        tableItemLength.setMinValue(TimeConnectProperties.MIN_TABLEITEM_LENGTH, true);
        tableItemLength.setMaxValue(TimeConnectProperties.MAX_TABLEITEM_LENGTH, true);
        visitColumnTitle.setLength(35);
        visitColumnTitle.setMaxLength(35);

        bar.addAction(ok);
        bar.addAction(close);
        ok.setValidationEnabled(true);
        ok.setDefault(true);
        ok.setIcon("tick.png");

        // The environment selector needs this adapter and the redirect target. The properties
        // instance for the chosen environment is reset before any value is read from it.
        environment = new EnvironmentODBRefField(dataObject, new RedirectAction(this.getClass().getName(), "show"), this);
        TimeConnectProperties.getInstance(environment.getEnvironment()).reset();

        // The codes option is preselected when the stored codes-or-description flag is 'C'. show
        // later selects again by getDefaultView. save keeps only the first character of the chosen
        // value, so 'C' or 'D' is stored.
        codes.addOption(new Option("codes", String.valueOf('C')),TimeConnectProperties.getInstance(dataObject).getCodesOrDescription() == 'C');
        codes.addOption(new Option("description", String.valueOf('D')));

        defaultValueCopyWith.addOption("inclusive", "I");
        defaultValueCopyWith.addOption("exclusive", "E");

        // The values D and U are single letters because save stores only the first character of
        // the choice, for example 'U' for expenses_pay.
        expensesProcessing.addOption(new Option("expenses_charge", "D"));
        expensesProcessing.addOption(new Option("expenses_pay", "U"));

        expensesProcessing.setSelectedOptionValue(TimeConnectProperties.getInstance(dataObject).getExpensesDefaultProcessing());

        // The block-periods value N, U or A is stored as is by save and selected again by show.
        blockPeriods.addOption(new Option("block_no", "N"));
        blockPeriods.addOption(new Option("block_role_user", "U"));
        blockPeriods.addOption(new Option("block_role_all", "A"));

        printReport.addOption(new Option("print_report_allways", "A"));
        printReport.addOption(new Option("print_report_after_send", "S"));

        // The none option has an empty value. The listener hides the per-day check only for that
        // empty value, and it offers time-for-time only for ED. So WL, for example, shows the
        // per-day check but hides time-for-time.
        checkNormHours.addOption(new Option("none", ""));
        checkNormHours.addOption(new Option("warning_different", "WD"));
        checkNormHours.addOption(new Option("warning_less", "WL"));
        checkNormHours.addOption(new Option("warning_more", "WM"));
        checkNormHours.addOption(new Option("error_different", "ED"));
        checkNormHours.addOption(new Option("error_less", "EL"));
        checkNormHours.addOption(new Option("error_more", "EM"));
        checkNormHours.addOnChangeListener(checkNormHoursListener);

        startPeriodView.addOption(new Option("current_week", "current_week"));
        startPeriodView.addOption(new Option("previous_week", "previous_week"));
        startPeriodView.addOption(new Option("by_system", "by_system"));
        // A blank option with an empty value lets the start period view be stored as an empty
        // string.
        startPeriodView.addOption(new Option(" ", ""));
        
        // The change-credentials values N, P and A are stored unchanged.
        changeCredentials.addOption(new Option("change_credentials_no", "N"));
        changeCredentials.addOption(new Option("change_credentials_only_password", "P"));
        changeCredentials.addOption(new Option("change_credentials_all", "A"));
        
        // These values are whole words, not letters. show sets the value with setValueAsString and
        // save reads it back with getValue.
        automaticCountVisit.addOption(new Option("automatic_count_visit_no","no"));
        automaticCountVisit.addOption(new Option("automatic_count_visit_yes","yes_not_changeable"));
        automaticCountVisit.addOption(new Option("automatic_count_visit_yes_changeable","yes_changeable"));
        
        // The manager default is one of T, U, A, B or F. save reads it with
        // getSelectedOptionValue, and only when workflow is on.
        manDefault.addOption(new Option("yes_authorization_user","T"));
        manDefault.addOption(new Option("yes_authorization_user_plus_visits","U"));
        manDefault.addOption(new Option("yes_authorization_accorder","A"));
        manDefault.addOption(new Option("yes_authorization_accorder_plus_visits", "B"));
        manDefault.addOption(new Option("no","F"));
        manDefault.setWidth("300");

        // The common tab holds two groups. The first holds the general fields. The second holds
        // the feature checkboxes, whose change actions show or hide the matching tabs further on.
        Tab mainTab = new Tab("common");
        FieldGroup fg = new FieldGroup();
        fg.forceBorder(false);
        fg.add(tableLength);
        fg.add(tableItemLength);
        fg.add(codes);
        fg.add(blockPeriods);
        fg.add(defaultPassword);
        fg.add(changeCredentials);
        fg.add(reorgDateField);
        fg.add(additionalUserActiveDays);
        fg.add(printReport);
        fg.add(startPeriodView);
        fg.add(monthlyPeriods);
        mainTab.add(fg);

        // Each feature checkbox gets its change action, so that toggling it on screen switches its
        // tab and its mandatory fields at once.
        fg = new FieldGroup("tab");
        workflow.setAction(workflowChangeAction);
        fg.add(workflow);
        visitRegistration.setAction(visitChangeAction);
        fg.add(visitRegistration);
        copyWithValue.setAction(copyWithValueChangeAction);
        fg.add(copyWithValue);
        expenses.setAction(expensesChangeAction);
        fg.add(expenses);
        fg.add(invoicableProjects);
        invoicableProjects.setAction(invoicableProjectsChangeAction);
        mainTab.add(fg);
        tabbedPanel.add(mainTab);

        // The workflow tab carries the manager, mail, working-time and norm-hours settings.
        // WorkflowChangeAction hides the whole tab while workflow is off.
        fg = new FieldGroup();
        fg.forceBorder(false);
        fg.add(editable);
        fg.add(manDefault);
        fg.add(mailserver);
        fg.add(mailport);
        fg.add(workingDays);
        fg.add(workingHours);
        fg.add(checkNormHours);
        fg.add(checkNormHoursPerDay);

        // Toggling time-for-time shows or hides its default flag and its three dimension fields
        // inside this same group.
        timeForTime.setAction(timeForTimeChangeAction);
        fg.add(timeForTime);
        fg.add(timeForTimeDefault);
        fg.add(timeForTimeDim1);
        fg.add(timeForTimeDim2);
        fg.add(timeForTimeDim3);
        workflowTab.add(fg);
        tabbedPanel.add(workflowTab);

        // The visit tab lists the column title, the visit code search field and the automatic
        // count choice.
        fg = new FieldGroup();
        fg.forceBorder(false);
        fg.add(visitColumnTitle);
        fg.add(visitCode);
		fg.add(automaticCountVisit);
        visitTab.add(fg);
        tabbedPanel.add(visitTab);

		// The copy tab holds the two settings that show loads only when copying with value is on.
		fg = new FieldGroup();
        fg.forceBorder(false);
        fg.add(copyWithValueDefaultUser);
        fg.add(defaultValueCopyWith);
        copyWithValueTab.add(fg);
        tabbedPanel.add(copyWithValueTab);

        // The expenses tab holds the processing choice and the three dimension search fields.
        // Their labels and searches are filled in by show.
        fg = new FieldGroup();
        fg.forceBorder(false);
        fg.add(expensesProcessing);
        fg.add(expensesDim1);
        fg.add(expensesDim2);
        fg.add(expensesDim3);
        expensesTab.add(fg);
        tabbedPanel.add(expensesTab);
        
        // The invoicable projects tab holds the project range and the two display flags.
        fg = new FieldGroup();
        fg.forceBorder(false);
        fg.add(projectFrom);
        fg.add(projectTo);
        fg.add(displayInPeriodReport);
        fg.add(displayInPeriodView);
        invoicableProjectsTab.add(fg);
        projectTo.addValidator(new RangeValidator(projectFrom));
        tabbedPanel.add(invoicableProjectsTab);
    }


    /**
     * Loads every setting for the selected environment into the fields, then applies which
     * features are available and visible, and renders through showInternal. Later steps override
     * earlier ones: the person check near the end can switch off time-for-time and expenses that
     * the project block has just loaded.
     */
    public DataObject show(DataObject dataObject) throws Exception {

        // The environment number is read once and used for every properties lookup and every
        // column definition query below.
        int env = environment.getEnvironment(); 
        tableLength.setValue(String.valueOf(TimeConnectProperties.getInstance(env).getDefaultTableLength()));
        tableItemLength.setValue(String.valueOf(TimeConnectProperties.getInstance(env).getLineTableLength()));
        codes.setSelectedOptionValue(String.valueOf(TimeConnectProperties.getInstance(env).getDefaultView()));
        blockPeriods.setSelectedOptionValue(TimeConnectProperties.getInstance(env).getBlockPeriods());
        monthlyPeriods.setValue(TimeConnectProperties.getInstance(env).getMonthlyPeriods());
        defaultPassword.setValue(TimeConnectProperties.getInstance(env).getDefaultPassword());
        changeCredentials.setSelectedOptionValue(TimeConnectProperties.getInstance(env).getChangeCredentials());
        reorgDateField.setValue(TimeConnectProperties.getInstance(env).getLastReorganizeDate());
        additionalUserActiveDays.setValue(TimeConnectProperties.getInstance(env).getAdditionalUserActiveDays());
        printReport.setSelectedOptionValue(TimeConnectProperties.getInstance(env).getPrintReport());
        startPeriodView.setSelectedOptionValue(TimeConnectProperties.getInstance(env).getStartPeriodView());

        // The copy tab's visibility follows the stored flag. Its two sub-settings are read only
        // when copying with value is on; otherwise the fields keep their earlier state.
        copyWithValue.setValue(TimeConnectProperties.getInstance(env).getCopyWithValue());
        copyWithValueChangeAction.execute(dataObject);
        if (copyWithValue.getValueAsBoolean()) {
            copyWithValueDefaultUser.setValue(TimeConnectProperties.getInstance(env).getCopyWithValueDefaultUser());
            defaultValueCopyWith.setSelectedOptionValue(TimeConnectProperties.getInstance(env).getDefaultValueCopyWith());
        }

        // The visit feature depends on its own WERKSOORT lookup, separate from coldef3, which is
        // taken from the period's current definitions further down.
        ColumnDefinitionBOAdapter coldefBOA = new ColumnDefinitionBOAdapter();
        coldef = coldefBOA.getWerksoort(env);
        if (coldef == null) {
            visitRegistration.setValue(false);
            visitRegistration.setReadonly(true);
        } else {
            visitRegistration.setReadonly(false);
            visitRegistration.setValue(TimeConnectProperties.getInstance(env).getVisitRegistration());
            // The search field takes the definition's name as its label. Its action name
            // selectVisitCode tells listColumnValues to list values of coldef and tells
            // setColumnValue to fill visitCode.
            visitCode.setLabel(coldef.getName());
            visitCode.setHelpId("columndefinition3");
            visitCode.setDescriptionLength("30");
            visitCode.setAction(new Action("asearch", "text", "selectVisitCode").setAdapter(Settings.class.getName()).setMethod("listColumnValues"));
            if (visitRegistration.getValueAsBoolean()) {
                visitColumnTitle.setValue(TimeConnectProperties.getInstance(env).getVisitColumnTitle());
                automaticCountVisit.setValueAsString(TimeConnectProperties.getInstance(env).getAutomaticCountVisits());
                String code = TimeConnectProperties.getInstance(env).getVisitCode();
                visitCode.setValue(code);
                // The description is cleared before the lookup, so a stored code that no longer
                // exists shows an empty description. The FinderException is swallowed and the code
                // itself stays in the field for save to reject.
                visitCode.setDescription("");
                try {
                    ColumnValueBOAdapter boa = new ColumnValueBOAdapter();
                    ECColumnValue colval = boa.getColumnValue(code, coldef.getColumndefinition(), env);
                    visitCode.setDescription(colval.getDescription());
                } catch (FinderException e) {
                    //do nothing
                }
            }
        }
        // Runs after the checkbox value is final, including the forced-off case, so the visit tab
        // and its mandatory fields match it.
        visitChangeAction.execute(dataObject);

        // The period comes from the session through the adapter's own dataObject field, not the
        // argument. The current column definitions are fetched for that period.
        Period period = SessionHelper.getPeriod(this.dataObject);
        CurrentColumnDefinitionsBOAdapter.Result result = new CurrentColumnDefinitionsBOAdapter().getCurrentColumnDefinitions(env, period, true);
        ECColumnDefinition[] definitions = result.getDefs();
        ColumnValueBOAdapter boa = new ColumnValueBOAdapter();
        // The lookups go by definition name in the fetched array. A name not found leaves its
        // field null, which decides the branches below.
        coldef1 = ColumnDefinitionBOAdapter.getColumnDefinition("HFDPROJECT", definitions);
        coldef2 = ColumnDefinitionBOAdapter.getColumnDefinition("SUBPROJECT", definitions);
        coldef3 = ColumnDefinitionBOAdapter.getColumnDefinition("WERKSOORT", definitions);
        // Workflow, expenses and invoicable projects all need both a HFDPROJECT and a WERKSOORT
        // definition. SUBPROJECT is optional.
        if (coldef1 != null && coldef3 != null) {
            workflow.setReadonly(false);
            expenses.setReadonly(false);
            invoicableProjects.setReadonly(false);
            workflow.setValue(TimeConnectProperties.getInstance(env).workflowEnabled());
            expenses.setValue(TimeConnectProperties.getInstance(env).expensesEnabled());
            // monthlyPeriods was already loaded at the start of show. In the else branch it keeps
            // that value but becomes read-only.
            monthlyPeriods.setValue(TimeConnectProperties.getInstance(env).getMonthlyPeriods());
            invoicableProjects.setValue(TimeConnectProperties.getInstance(env).getInvoicableProjects());
            ECColumnValue colval = null;
            // Each dimension field gets the definition's name as its label, a help id for its
            // dimension number and a search action. For example, selectDim1 makes listColumnValues
            // list coldef1 values, and setColumnValue then fills expensesDim1.
            expensesDim1.setLabel(coldef1.getName());
            expensesDim1.setHelpId("columndefinition1");
            expensesDim1.setDescriptionLength("30");
            expensesDim1.setAction(new Action("asearch", "text", "selectDim1").setAdapter(Settings.class.getName()).setMethod("listColumnValues"));
            // Stored codes are loaded only while the feature is on. A missing code leaves the
            // description unchanged and the code in place.
            if (expenses.getValueAsBoolean()) {
                String code = TimeConnectProperties.getInstance(env).getExpensesDim1();
                expensesDim1.setValue(code);
                try {
                    colval = boa.getColumnValue(code, coldef1.getColumndefinition(), env);
                    expensesDim1.setDescription(colval.getDescription());
                } catch (FinderException e) {
                    //do nothing
                }
            }
            // With no SUBPROJECT definition, the second dimension stays hidden.
            // ExpensesChangeAction then also keeps it from being mandatory, and save skips its
            // check.
            if (coldef2 == null) {
                expensesDim2.setHidden(true);
            } else {
                expensesDim2.setHidden(false);
                expensesDim2.setLabel(coldef2.getName());
                expensesDim2.setHelpId("columndefinition2");
                expensesDim2.setDescriptionLength("30");
                expensesDim2.setAction(new Action("asearch", "text", "selectDim2").setAdapter(Settings.class.getName()).setMethod("listColumnValues"));
                if (expenses.getValueAsBoolean()) {
                    String code = TimeConnectProperties.getInstance(env).getExpensesDim2();
                    expensesDim2.setValue(code);
                    try {
                        colval = boa.getColumnValue(code, coldef2.getColumndefinition(), env);
                        expensesDim2.setDescription(colval.getDescription());
                    } catch (FinderException e) {
                        //do nothing
                    }
                }
            }
            expensesDim3.setLabel(coldef3.getName());
            expensesDim3.setHelpId("columndefinition3");
            expensesDim3.setDescriptionLength("30");
            expensesDim3.setAction(new Action("asearch", "text", "selectDim3").setAdapter(Settings.class.getName()).setMethod("listColumnValues"));
            if (expenses.getValueAsBoolean()) {
                String code = TimeConnectProperties.getInstance(env).getExpensesDim3();
                expensesDim3.setValue(code);
                try {
                    colval = boa.getColumnValue(code, coldef3.getColumndefinition(), env);
                    expensesDim3.setDescription(colval.getDescription());
                } catch (FinderException e) {
                    //do nothing
                }
            }
            // The time-for-time flags are loaded here unconditionally. The person check below and
            // the norm-hours listener may still force time-for-time off.
            timeForTime.setValue(TimeConnectProperties.getInstance(env).timeForTimeEnabled());
            timeForTimeDefault.setValue(TimeConnectProperties.getInstance(env).timeForTimeDefault());
            timeForTimeDim1.setLabel(coldef1.getName());
            timeForTimeDim1.setHelpId("columndefinition1");
            timeForTimeDim1.setDescriptionLength("30");
            timeForTimeDim1.setAction(new Action("asearch", "text", "selectTFTDim1").setAdapter(Settings.class.getName()).setMethod("listColumnValues"));
            if (timeForTime.getValueAsBoolean()) {
                String code = TimeConnectProperties.getInstance(env).getTimeForTimeDim1();
                timeForTimeDim1.setValue(code);
                try {
                    colval = boa.getColumnValue(code, coldef1.getColumndefinition(), env);
                    timeForTimeDim1.setDescription(colval.getDescription());
                } catch (FinderException e) {
                    //do nothing
                }
            }
            // Both project bounds search and check against coldef1 (HFDPROJECT). Unlike the
            // dimension fields, they get no label or help id here.
            projectFrom.setDescriptionLength("30");
            projectFrom.setAction(new Action("asearch", "text", "selectProjectFrom").setAdapter(Settings.class.getName()).setMethod("listColumnValues"));
            if (invoicableProjects.getValueAsBoolean()) {
                String code = TimeConnectProperties.getInstance(env).getProjectFrom();
                projectFrom.setValue(code);
                try {
                    colval = boa.getColumnValue(code, coldef1.getColumndefinition(), env);
                    projectFrom.setDescription(colval.getDescription());
                } catch (FinderException e) {
                    //do nothing
                }
            }
            projectTo.setDescriptionLength("30");
            projectTo.setAction(new Action("asearch", "text", "selectProjectTo").setAdapter(Settings.class.getName()).setMethod("listColumnValues"));
            // projectTo gets its stored code separately from projectFrom, and each code is looked
            // up on its own.
            if (invoicableProjects.getValueAsBoolean()) {
                String code = TimeConnectProperties.getInstance(env).getProjectTo();
                projectTo.setValue(code);
                try {
                    colval = boa.getColumnValue(code, coldef1.getColumndefinition(), env);
                    projectTo.setDescription(colval.getDescription());
                } catch (FinderException e) {
                    //do nothing
                }
            }
            // The two display flags are loaded whether or not invoicable projects are on. save
            // stores them as false when the feature is off.
            displayInPeriodReport.setValue(TimeConnectProperties.getInstance(env).getDisplayInPeriodReport());
            displayInPeriodView.setValue(TimeConnectProperties.getInstance(env).getDisplayInPeriodView());
            // The same optional-SUBPROJECT rule as for expenses: hide the time-for-time second
            // dimension when it has no definition.
            if (coldef2 == null) {
                timeForTimeDim2.setHidden(true);
            } else {
                timeForTimeDim2.setHidden(false);
                timeForTimeDim2.setLabel(coldef2.getName());
                timeForTimeDim2.setHelpId("columndefinition2");
                timeForTimeDim2.setDescriptionLength("30");
                timeForTimeDim2.setAction(new Action("asearch", "text", "selectTFTDim2").setAdapter(Settings.class.getName()).setMethod("listColumnValues"));
                if (timeForTime.getValueAsBoolean()) {
                    String code = TimeConnectProperties.getInstance(env).getTimeForTimeDim2();
                    timeForTimeDim2.setValue(code);
                    try {
                        colval = boa.getColumnValue(code, coldef2.getColumndefinition(), env);
                        timeForTimeDim2.setDescription(colval.getDescription());
                    } catch (FinderException e) {
                        //do nothing
                    }
                }
            }
            timeForTimeDim3.setLabel(coldef3.getName());
            timeForTimeDim3.setHelpId("columndefinition3");
            timeForTimeDim3.setDescriptionLength("30");
            timeForTimeDim3.setAction(new Action("asearch", "text", "selectTFTDim3").setAdapter(Settings.class.getName()).setMethod("listColumnValues"));
            if (timeForTime.getValueAsBoolean()) {
                String code = TimeConnectProperties.getInstance(env).getTimeForTimeDim3();
                timeForTimeDim3.setValue(code);
                try {
                    colval = boa.getColumnValue(code, coldef3.getColumndefinition(), env);
                    timeForTimeDim3.setDescription(colval.getDescription());
                } catch (FinderException e) {
                    //do nothing
                }
            }
        } else {
            // Without HFDPROJECT or WERKSOORT, the three feature checkboxes are forced off and
            // locked, so their change actions below hide the tabs.
            workflow.setValue(false);
            workflow.setReadonly(true);
            expenses.setValue(false);
            expenses.setReadonly(true);
            invoicableProjects.setValue(false);
            invoicableProjects.setReadonly(true);
            monthlyPeriods.setReadonly(true);
        }
        // Time-for-time and expenses also need a person column definition that is marked
        // preselect. A missing definition counts the same as one that is not preselect.
        ECColumnDefinition person = new ColumnDefinitionBOAdapter().getPersoon(env);
        boolean personIsPreselect = person != null && person.getIsPreselect();
        if (!personIsPreselect) {
            timeForTime.setValue(false);
            timeForTime.setReadonly(true);
            expenses.setValue(false);
            expenses.setReadonly(true);
        }
        // The change actions run only now, after every checkbox value, including the person
        // override, is final. When workflow is off, workflowChangeAction clears the norm-hours
        // check and fires the listener, which switches time-for-time off. timeForTimeChangeAction
        // then sets the time-for-time fields to match.
        workflowChangeAction.execute(dataObject);
        timeForTimeChangeAction.execute(dataObject);
        expensesChangeAction.execute(dataObject);
        invoicableProjectsChangeAction.execute(dataObject);
        // The manager, mail and working-time settings are loaded only when workflow is on, because
        // their tab is hidden otherwise.
        if (workflow.getValueAsBoolean()) {
            editable.setValue(TimeConnectProperties.getInstance(env).getManagerEdit());
            manDefault.setSelectedOptionValue(TimeConnectProperties.getInstance(env).getManagerEditDefault());
            forward.setValue(TimeConnectProperties.getInstance(env).getManagerForward());
            mailserver.setValue(TimeConnectProperties.getInstance(env).getEmailServer());
            mailport.setValue(TimeConnectProperties.getInstance(env).getEmailServerPort());
            workingDays.setValue(TimeConnectProperties.getInstance(env).getWorkingDays());
            workingHours.setValue(TimeConnectProperties.getInstance(env).getWorkingHours());
            checkNormHours.setSelectedOptionValue(TimeConnectProperties.getInstance(env).getCheckNormHours());
            // Without a preselect person column, the norm-hours check is forced to none, whatever
            // value is stored.
            if (!personIsPreselect) {
                checkNormHours.setSelectedOptionValue("");
            }
            // Called directly with a null string, so time-for-time and the per-day check follow
            // the value just selected, for example hidden and off for none.
            checkNormHoursListener.event(checkNormHours, null);
            checkNormHoursPerDay.setValue(TimeConnectProperties.getInstance(env).checkNormHoursPerDay());
        }
        return showInternal(dataObject);
    }


    /**
     * Redraws the screen from the current field state without reading stored settings.
     * setColumnValue redirects here, so edits not yet saved survive a popup selection, whereas
     * show would reload every field from the stored properties.
     */
    public DataObject showInternal(DataObject dataObject) throws Exception {
        clearScreen(true, false, true);
        dataObject.setUIObject(new Header("settings", "screen_name", null));
        // The environment selector gets its own group above the tabs, followed by the tabs and the
        // button bar.
        FieldGroup fg0 = new FieldGroup(); 
        fg0.add(environment);
        dataObject.addUIObject(fg0);
        dataObject.addUIObject(tabbedPanel);
        dataObject.addUIObject(bar);
        return dataObject;
    }


    /**
     * Checks that every code chosen for an enabled feature exists, then writes all settings for
     * the environment and redirects to bye. On any failed check it returns the same screen and
     * writes nothing.
     */
    public DataObject save(DataObject dataObject) throws Exception {
        // Set only by the first failing lookup, so the tab of the first error becomes active,
        // while every failing field still gets its invalid tag and its own message.
        boolean error = false;
        int env = environment.getEnvironment();
        TimeConnectConstBOAdapter boa = new TimeConnectConstBOAdapter(env);
        ColumnValueBOAdapter cvboa = new ColumnValueBOAdapter();
        // Each check looks the code up against its column definition. A FinderException means the
        // code does not exist for that definition in this environment.
        if (visitRegistration.getValueAsBoolean()) {
            try {
                cvboa.getColumnValue(visitCode.getValue(), coldef.getColumndefinition(), env);
            } catch (FinderException fe) {
                if (!error) {
                    tabbedPanel.setActiveTab(visitTab);
                    error = true;
                }
                visitCode.setInvalidTag();
                dataObject.addUIObject(new Message("columnValue_not_found"));
            }
        }
        if (expenses.getValueAsBoolean()) {
            try {
                cvboa.getColumnValue(expensesDim1.getValue(), coldef1.getColumndefinition(), env);
            } catch (FinderException fe) {
                if (!error) {
                    tabbedPanel.setActiveTab(expensesTab);
                    error = true;
                }
                expensesDim1.setInvalidTag();
                dataObject.addUIObject(new Message("columnValue_not_found"));
            }
            // The second dimension is checked only when a SUBPROJECT definition exists, matching
            // its hidden, non-mandatory state.
            if (coldef2 != null) {
                try {
                    cvboa.getColumnValue(expensesDim2.getValue(), coldef2.getColumndefinition(), env);
                } catch (FinderException fe) {
                    if (!error) {
                        tabbedPanel.setActiveTab(expensesTab);
                        error = true;
                    }
                    expensesDim2.setInvalidTag();
                    dataObject.addUIObject(new Message("columnValue_not_found"));
                }
            }
            try {
                cvboa.getColumnValue(expensesDim3.getValue(), coldef3.getColumndefinition(), env);
            } catch (FinderException fe) {
                if (!error) {
                    tabbedPanel.setActiveTab(expensesTab);
                    error = true;
                }
                expensesDim3.setInvalidTag();
                dataObject.addUIObject(new Message("columnValue_not_found"));
            }
        }
        // The flag is read once and reused for both the check and the write below.
        boolean invoicableProjectsEnabled = invoicableProjects.getValueAsBoolean();
        // The invoicable-projects flag is written only after the error check, together with the
        // other settings.
        if (invoicableProjectsEnabled) {
            try {
                cvboa.getColumnValue(projectFrom.getValue(), coldef1.getColumndefinition(), env);
            } catch (FinderException fe) {
                if (!error) {
                    tabbedPanel.setActiveTab(invoicableProjectsTab);
                    error = true;
                }
                projectFrom.setInvalidTag();
                dataObject.addUIObject(new Message("columnValue_not_found"));
            }
            try {
                cvboa.getColumnValue(projectTo.getValue(), coldef1.getColumndefinition(), env);
            } catch (FinderException fe) {
                if (!error) {
                    tabbedPanel.setActiveTab(invoicableProjectsTab);
                    error = true;
                }
                projectTo.setInvalidTag();
                dataObject.addUIObject(new Message("columnValue_not_found"));
            }
        }
        // An early return here keeps the stored settings untouched. The screen comes back with its
        // messages and invalid tags.
        if (error) {
            return dataObject;
        }
        boa.setInvoicableProjects(invoicableProjectsEnabled, env);
        boa.setDefaultTableLength(tableLength.getIntValue(), env);
        boa.setDefaultTableItemLength(tableItemLength.getIntValue(), env);
        // The first character of the codes choice is stored, 'C' or 'D'.
        boa.setDefaultView(codes.getValue().charAt(0), env);
        boa.setWorkflowEnabled(workflow.getValueAsBoolean(), env);
        boa.setCheckNormHours(checkNormHours.getValue(), env);
        boa.setCheckNormHoursPerDay(checkNormHoursPerDay.getValueAsBoolean(), env);
        // Working days and hours are written only while workflow is on. When it is off, the
        // earlier stored values remain.
        if (workflow.getValueAsBoolean()) {
            boa.setWorkingDays(workingDays.getDoubleValue(), env);
            boa.setWorkingHours(workingHours.getDoubleValue(), env);
        }
        boolean visitEnabled = visitRegistration.getValueAsBoolean();
        boa.setVisitRegistration(visitEnabled, env);
        // The visit details are written only when visits are on. Switching visits off keeps the
        // old title, code and count setting stored.
        if (visitEnabled) {
            boa.setVisitColumnTitle(visitColumnTitle.getValue(), env);
            boa.setVisitCode(visitCode.getValue(), env);
			boa.setAutomaticCountVisits(automaticCountVisit.getValue(), env);
        }
        boa.setBlockPeriods(blockPeriods.getValue(), env);
        boa.setMonthlyPeriods(monthlyPeriods.getValueAsBoolean(), env);
        boa.setChangeCredentials(changeCredentials.getValue(), env);
        boa.setLastReorganizeDate(reorgDateField.getValueAsDate(), env);
        boa.setDefaultPassword(defaultPassword.getValue(), env);
        boa.setAdditionalUserActiveDays(additionalUserActiveDays.getIntValue(), env);
        boa.setPrintReport(printReport.getValue(), env);
        boa.setStartPeriodView(startPeriodView.getValue(), env);
        boolean expensesEnabled = expenses.getValueAsBoolean();
        // When expenses are off, the processing default is stored as 'D' whatever the combo shows.
        // When they are on, the first character of the choice is used, for example 'U' for
        // expenses_pay.
        char expensesDefaultProc = expensesEnabled ? expensesProcessing.getValue().charAt(0) : 'D';
        boa.setExpensesEnabled(expensesEnabled, env);
        boa.setExpensesDefaultProc(expensesDefaultProc, env);
        // The three expense dimensions are written only when expenses are on. A hidden second
        // dimension writes whatever its field holds.
        if (expensesEnabled) {
            boa.setExpensesDim1(expensesDim1.getValue(), env);
            boa.setExpensesDim2(expensesDim2.getValue(), env);
            boa.setExpensesDim3(expensesDim3.getValue(), env);
        }
        // Unlike the other features, turning invoicable projects off clears the stored bounds to
        // empty strings and both display flags to false.
        if (invoicableProjects.getValueAsBoolean()) {
            boa.setProjectFrom(projectFrom.getValue(), env);
            boa.setProjectTo(projectTo.getValue(), env);
            boa.setDisplayInMonthReport(displayInPeriodReport.getValueAsBoolean(), env);
            boa.setDisplayInPeriodView(displayInPeriodView.getValueAsBoolean(), env);
        } else {
            boa.setProjectFrom("", env);
            boa.setProjectTo("", env);
            boa.setDisplayInMonthReport(false, env);
            boa.setDisplayInPeriodView(false, env);
        }
        boolean timeForTimeEnabled = timeForTime.getValueAsBoolean();
        boa.setTimeForTimeEnabled(timeForTimeEnabled, env);
        // The time-for-time default and dimensions are written only when time-for-time is on.
        // Otherwise the earlier stored values remain.
        if (timeForTimeEnabled) {
            boa.setTimeForTimeDefault(timeForTimeDefault.getValueAsBoolean(), env);
            boa.setTimeForTimeDim1(timeForTimeDim1.getValue(), env);
            boa.setTimeForTimeDim2(timeForTimeDim2.getValue(), env);
            boa.setTimeForTimeDim3(timeForTimeDim3.getValue(), env);
        }
        // The mail server is trimmed before storing. Like the manager settings, it is written only
        // while workflow is on.
        if (workflow.getValueAsBoolean()) {
            boa.setMailServer(mailserver.getValue().trim(), env);
            boa.setMailPort(mailport.getIntValue(), env);
            boa.setManagerEdit(editable.getValueAsBoolean(), env);
            boa.setManagerForward(forward.getValueAsBoolean(), env);
            boa.setManagerDefault(manDefault.getSelectedOptionValue(), env);
        }
        // The copy sub-settings are written only when copying with value is on.
        boa.setCopyWithValue(copyWithValue.getValueAsBoolean(), env);
        if (copyWithValue.getValueAsBoolean()) {
            boa.setCopyWithValueDefaultUser(copyWithValueDefaultUser.getValueAsBoolean(), env);
            boa.setDefaultValueCopyWith(defaultValueCopyWith.getValue(), env);
        }
        // The properties instance for this environment is reset after the last write, and the
        // screen then redirects to bye.
        TimeConnectProperties.getInstance(env).reset();
        RedirectAction action = new RedirectAction(Settings.class.getName(), "bye");
        dataObject.addUIObject(action);
        return dataObject;
    }


    @Override
    public String getShortDescription() {
        return "settings";
    }


    /**
     * Opens a popup listing the values of the column definition that matches the clicked search
     * button. The button's action name is stored in the session so setColumnValue knows which
     * field to fill.
     */
    public DataObject listColumnValues(DataObject dataObject) throws Exception {
        listCVWindow = new Window(Settings.class.getName(), SHOWINTERNAL);
        String s = dataObject.getExecutedActionObject().getName();
        // setColumnValue runs as a separate action and reads this session key back to pick its
        // target field.
        dataObject.setSessionAttribute("SELECTION_KEY", s);
        ECColumnDefinition tmpDef = null;
        // The action name must be one of the nine set up by show. The three dimension-1 and
        // project searches share coldef1, and each dimension-2 or dimension-3 search uses coldef2
        // or coldef3.
        if (s.equals("selectVisitCode")) {
            tmpDef = coldef;
        } else if (s.equals("selectDim1")) {
            tmpDef = coldef1;
        } else if (s.equals("selectDim2")) {
            tmpDef = coldef2;
        } else if (s.equals("selectDim3")) {
            tmpDef = coldef3;
        } else if (s.equals("selectTFTDim1")) {
            tmpDef = coldef1;
        } else if (s.equals("selectTFTDim2")) {
            tmpDef = coldef2;
        } else if (s.equals("selectTFTDim3")) {
            tmpDef = coldef3;
        } else if (s.equals("selectProjectFrom")) {
            tmpDef = coldef1;
        } else if (s.equals("selectProjectTo")) {
            tmpDef = coldef1;
        }
        // The window title is the definition's description.
        listCVWindow.setLabel(tmpDef.getDescription());
        final String[] LABELS = {"code", "description"};
        final short[] SIZES = {100, 500};
        // The table pages through ECColumnValue rows of the chosen definition in the current
        // environment. It is keyed by environment, columndefinition and code, with the stored
        // default table length as the page size.
        ODBTable table = new ODBTable(ECColumnValue.class, (new ColumnValueBOAdapter()).new ODBColumnValue(environment.getEnvironment(), tmpDef.getColumndefinition()), new String[]{"environment", "columndefinition", "code"}, TimeConnectProperties.getInstance(environment.getEnvironment()).getDefaultTableLength());
        table.setColumnNames(LABELS);
        table.setName(this.getClass().getName());
        // The choose menu entry calls setColumnValue with the selected row.
        Action next = new Action("choose").setAdapter(Settings.class.getName()).setMethod("setColumnValue");
        TableHelper.createMenu(table, null, new Action[]{next});
        // The search panel uses the same two labels as the table columns and is added above the
        // table.
        CommonTable.SearchPanel searchPanel = table.createSearch(LABELS);
        listCVWindow.add(searchPanel);
        table.setColumnSizes(SIZES);
        table.setSortable(true);
        // reloadPage fills the table before the window is added to the response.
        table.reloadPage();
        listCVWindow.add(table);
        dataObject.addUIObject(listCVWindow);
        return dataObject;
    }


    /**
     * Writes the chosen row's code and description into the field that opened the popup, closes
     * the popup and redraws the main screen.
     */
    public DataObject setColumnValue(DataObject dataObject) throws Exception {
        ECColumnValue value = (ECColumnValue)TableHelper.getSelectedItem(dataObject);
        // This is the action name that listColumnValues stored. Each name maps to exactly one
        // field.
        String s = (String)dataObject.getSessionAttribute("SELECTION_KEY");
        if (s.equals("selectVisitCode")) {
            // The code is trimmed before it is stored, so padded codes from the table match the
            // lookups that save performs.
            visitCode.setValue(value.getCode().trim());
            visitCode.setDescription(value.getDescription());
        } else if (s.equals("selectDim1")) {
            expensesDim1.setValue(value.getCode().trim());
            expensesDim1.setDescription(value.getDescription());
        } else if (s.equals("selectDim2")) {
            expensesDim2.setValue(value.getCode().trim());
            expensesDim2.setDescription(value.getDescription());
        } else if (s.equals("selectDim3")) {
            expensesDim3.setValue(value.getCode().trim());
            expensesDim3.setDescription(value.getDescription());
        } else if (s.equals("selectTFTDim1")) {
            timeForTimeDim1.setValue(value.getCode().trim());
            timeForTimeDim1.setDescription(value.getDescription());
        } else if (s.equals("selectTFTDim2")) {
            timeForTimeDim2.setValue(value.getCode().trim());
            timeForTimeDim2.setDescription(value.getDescription());
        } else if (s.equals("selectTFTDim3")) {
            timeForTimeDim3.setValue(value.getCode().trim());
            timeForTimeDim3.setDescription(value.getDescription());
        } else if (s.equals("selectProjectFrom")) {
            projectFrom.setValue(value.getCode().trim());
            projectFrom.setDescription(value.getDescription());
        } else if (s.equals("selectProjectTo")) {
            projectTo.setValue(value.getCode().trim());
            projectTo.setDescription(value.getDescription());
        }
        // Closes the popup kept from listColumnValues, then redirects to showInternal rather than
        // show, so other unsaved edits stay in place.
        listCVWindow.closeWindow(dataObject);
        dataObject.addUIObject(new RedirectAction(Settings.class.getName(), "showInternal"));
        return dataObject;
    }


    /**
     * Makes the workflow tab and its required fields follow the workflow checkbox. It runs both
     * from the checkbox and from show.
     */
    private class WorkflowChangeAction extends Action {

        private static final long serialVersionUID = 962174907642988685L;

        public boolean execute(DataObject dataObject) throws Exception {
            boolean workflowEnabled = workflow.getValueAsBoolean();
            workflowTab.setHidden(!workflowEnabled);
            mailserver.setMandatory(workflowEnabled);
            mailport.setMandatory(workflowEnabled);
            // The mail port, working days and working hours get their minimum of 0 with a flag
            // that is the inverse of the workflow state.
            mailport.setMinValue(0L, !workflowEnabled);
            workingDays.setMandatory(workflowEnabled);
            workingDays.setMinValue(0.0, !workflowEnabled);
            workingHours.setMandatory(workflowEnabled);
            workingHours.setMinValue(0.0, !workflowEnabled);
            // When workflow is off, the norm-hours check is set to none and the listener is fired,
            // which also switches time-for-time off and hides the per-day check.
            if (!workflowEnabled) {
                checkNormHours.setSelectedOptionValue("");
                checkNormHoursListener.event(checkNormHours, null);
            }
            return(true);
        }

    }

    
    /**
     * Hides the invoicable projects tab while the feature is off, and requires both project bounds
     * only while it is on.
     */
    private class InvoicableProjectsChangeAction extends Action {

        private static final long serialVersionUID = -2954111386729594484L;

        public boolean execute(DataObject dataObject) throws Exception {
            boolean enabled = invoicableProjects.getValueAsBoolean();
            invoicableProjectsTab.setHidden(!enabled);
            projectFrom.setMandatory(enabled);
            projectTo.setMandatory(enabled);
            return(true);
        }

    }

    
    /**
     * Keeps the time-for-time and per-day check visibility in line with the chosen norm-hours
     * check.
     */
    private class CheckNormHoursListener implements EventListener {

        private static final long serialVersionUID = -8241496142961208972L;

        /**
         * Both arguments are ignored and checkNormHours is read directly. The dataObject passed on
         * below is the enclosing adapter's field, since this method receives none.
         */
        public void event(UIObject uiObject, String string) throws Exception {
            // Time-for-time is offered only with "ED" (error_different); any other choice hides it
            // and clears its value.
            boolean errorDifferent = "ED".equals(checkNormHours.getSelectedOptionValue());
            timeForTime.setHidden(!errorDifferent);
            if (!errorDifferent) {
                timeForTime.setValue(false);
            }
            // Runs after the value may have been cleared, so the time-for-time sub-fields hide
            // with it.
            timeForTimeChangeAction.execute(dataObject);
            // An empty value means none. For example, EM shows the per-day check, while none hides
            // it.
            checkNormHoursPerDay.setHidden(checkNormHours.getSelectedOptionValue().length() == 0);
        }

    }


    /**
     * Shows and requires the time-for-time default and dimension fields only while time-for-time
     * is on.
     */
    private class TimeForTimeChangeAction extends Action {

        private static final long serialVersionUID = -4984991582496687971L;

        public boolean execute(DataObject dataObject) throws Exception {
            boolean timeForTimeEnabled = timeForTime.getValueAsBoolean();
            timeForTimeDefault.setHidden(!timeForTimeEnabled);
            timeForTimeDim1.setHidden(!timeForTimeEnabled);
            timeForTimeDim1.setMandatory(timeForTimeEnabled);
            // Without a SUBPROJECT definition the second dimension is left alone, so it stays
            // hidden as show set it and is never mandatory.
            if (coldef2 != null) {
                timeForTimeDim2.setHidden(!timeForTimeEnabled);
                timeForTimeDim2.setMandatory(timeForTimeEnabled);
            }
            timeForTimeDim3.setHidden(!timeForTimeEnabled);
            timeForTimeDim3.setMandatory(timeForTimeEnabled);
            return(true);
        }

    }


    /**
     * Shows the visit tab, and requires the column title and visit code, only while visit
     * registration is on.
     */
    private class VisitChangeAction extends Action {

        private static final long serialVersionUID = -8512111848307383737L;

        public boolean execute(DataObject dataObject) throws Exception {
            boolean visitEnabled = visitRegistration.getValueAsBoolean();
            visitTab.setHidden(!visitEnabled);
            visitColumnTitle.setMandatory(visitEnabled);
            visitCode.setMandatory(visitEnabled);
            return(true);
        }

    }


    /**
     * Only toggles the copy tab. The copy sub-settings carry no mandatory rules.
     */
    private class CopyWithValueChangeAction extends Action {

        private static final long serialVersionUID = -7586546383726763309L;

        public boolean execute(DataObject dataObject) throws Exception {
            boolean copyWithValueEnabled = copyWithValue.getValueAsBoolean();
            copyWithValueTab.setHidden(!copyWithValueEnabled);
            return(true);
        }

    }


    /**
     * Hides the expenses tab and processing choice while expenses are off, and sets which
     * dimensions are required.
     */
    private class ExpensesChangeAction extends Action {

        private static final long serialVersionUID = -5107033730491015513L;

        public boolean execute(DataObject dataObject) throws Exception {
            boolean expensesEnabled = expenses.getValueAsBoolean();
            expensesTab.setHidden(!expensesEnabled);
            expensesProcessing.setHidden(!expensesEnabled);
            expensesDim1.setMandatory(expensesEnabled);
            // The second dimension is required only when a SUBPROJECT definition exists, because
            // show hides it otherwise.
            expensesDim2.setMandatory(expensesEnabled && coldef2 != null);
            expensesDim3.setMandatory(expensesEnabled);
            return(true);
        }

    }

}
