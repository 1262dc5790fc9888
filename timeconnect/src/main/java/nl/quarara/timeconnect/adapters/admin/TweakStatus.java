/*
 * Builds an admin screen where a user picks an environment, a preselection, a year, a period, one
 * of three target statuses and, for split monthly periods, part A or B, then applies that status
 * through TweakStatusBOAdapter. show creates the combo boxes and the preselect field and keeps
 * them in fields that update later reads, so update only works after show has built the screen on
 * the same instance. Two inner listeners keep the choices consistent: YearListener refills the
 * period list when the year changes, and MyListener decides for the chosen period whether the A/B
 * selector is shown. The periodHasTwoParts flag set by MyListener is what lets update limit the
 * change to one part.
 */
package nl.quarara.timeconnect.adapters.admin;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.ODBQueryReferenceField;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.timeconnect.admin.boadapters.TweakStatusBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.boadapters.SetBOAdapter;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;
import nl.quarara.timeconnect.model.StatusHandler;
import nl.quarara.timeconnect.model.WeekPeriod;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;
import nl.quarara.timeconnect.ui.common.TcComboBox;
import nl.quarara.timeconnect.ui.workflow.PreselectReferenceODBField;

public class TweakStatus extends AutoCloseAdapter {

    private static final long                   serialVersionUID = -4423304569883319381L;
    /**
     * Period taken from the session when the adapter is built; its year and period number decide
     * which year and period options start out selected.
     */
    private Period                              period           = null;
    private ComboBox                            periodsBox       = null;
    private ComboBox                            yearBox          = null;
    /**
     * Target status choices, filled once in the constructor; each option's value is a status code
     * as a decimal string, which update parses back to an int.
     */
    private ComboBox                            cbStatus         = new ComboBox("type");
    private ComboBox                            weekPart         = null;
    private EventListener                       myListener       = new MyListener();
    /**
     * Read from the environment's properties in show; when false, periods are never split and
     * update always sets both parts.
     */
    private boolean                             monthlyPeriods;
    /**
     * Set by MyListener: true when the chosen period starts after the first day of the month.
     */
    private boolean                             periodHasTwoParts;
    /**
     * Which parts of the period update asks the business adapter to change; recomputed on every
     * update call.
     */
    private boolean                             doStatus1, doStatus2;
    private EnvironmentODBRefField              environment      = null;
    private ODBQueryReferenceField              preselect        = null;
    private PreselectReferenceODBField          pRef             = null;

    public TweakStatus(DataObject _dataObject) throws Exception {
        super(_dataObject);
        period = SessionHelper.getPeriod(_dataObject);
        environment = new EnvironmentODBRefField(_dataObject, new RedirectAction(TweakStatus.class.getName(), "show"), this);

        StatusHandler stsHandler = new StatusHandler(false);
        cbStatus.addOption(new Option(stsHandler.statusToDescriptionCode(StatusHandler.EDIT_STATUS), Integer.toString(StatusHandler.EDIT_STATUS)));
        cbStatus.addOption(new Option(stsHandler.statusToDescriptionCode(StatusHandler.ACCORDED_BY_MANAGER_PL), Integer.toString(StatusHandler.ACCORDED_BY_MANAGER_PL)));
        cbStatus.addOption(new Option(stsHandler.statusToDescriptionCode(StatusHandler.PROCESSED_BY_EXTERNAL), Integer.toString(StatusHandler.PROCESSED_BY_EXTERNAL)));
        cbStatus.setWidth("300");
        cbStatus.setLabel("status");
    }

    @Override
    public String getShortDescription() {
        return "set_status";
    }

    public DataObject show(DataObject object) throws Exception {
        clearScreen(true, false, true);

        object.setUIObject(new Header("set_status", "screen_name", null));
        HeaderPanel panel = new HeaderPanel();

        panel.addUIObject(environment);
        // The preselect field depends on the current environment, so it is rebuilt on every show
        // call; the environment field was given a redirect back to show.
        pRef = new PreselectReferenceODBField(environment.getEnvironment());
        preselect = pRef.createField();
        preselect.setMandatory(true);
        preselect.setLabel("preselect");
        preselect.setMaxLength(29);
        preselect.setLength(29);
        preselect.setDescriptionLength("40");
        preselect.setMultipleSelect(false);
        panel.addUIObject(preselect);

        object.addUIObject(panel);

        periodsBox = new TcComboBox("period");
        yearBox = new TcComboBox("year");
        ECUserPK usrPk = SessionHelper.getApplicationUser(object);
        fillPeriodBoxes(periodsBox, yearBox, usrPk);
        FieldGroup periodSelector = new FieldGroup();
        periodSelector.add(yearBox);
        periodSelector.add(periodsBox);
        object.addUIObject(periodSelector);

        weekPart = new ComboBox("Deel A of B");
        weekPart.addOption("A", "A");
        weekPart.addOption("B", "B");
        periodSelector.add(weekPart);

        monthlyPeriods = TimeConnectProperties.getInstance(usrPk.getEnvironment()).getMonthlyPeriods();
        // Calling the listener once by hand sets periodHasTwoParts and the part selector's
        // visibility for the preselected period before the user changes anything.
        if (monthlyPeriods) {
            periodsBox.addOnChangeListener(myListener);
            myListener.event(periodsBox, "");
        } else {
            // Without monthly periods the part selector stays hidden and update ignores
            // periodHasTwoParts.
            weekPart.setHidden(true);
        }

        FieldGroup newStatus = new FieldGroup();
        newStatus.add(cbStatus);
        object.addUIObject(newStatus);
        // Validation is enabled so mandatory fields such as preselect are checked before update
        // runs.
        Action edit = new Action("change").setAdapter(TweakStatus.class.getName()).setMethod("update").setValidationEnabled(true);
        edit.setTooltipcode("update_transactions_on_selected_periodview");
        edit.setIcon("pencil.png");
        Action close = new Action("close").setAdapter(TweakStatus.class.getName()).setMethod("bye");
        FloatBar buttons = new FloatBar();
        buttons.addAction(edit);
        buttons.addAction(close);
        object.addUIObject(buttons);
        return object;
    }

    public DataObject update(DataObject object) throws Exception {
        // This local period shadows the field; it is set from the period and year boxes, and
        // parseInt throws if either box has no numeric value.
        Period period = SessionHelper.getPeriod(object);
        period.setPeriod(Integer.parseInt(periodsBox.getValue()), Integer.parseInt(yearBox.getValue()));

        // A monthly period that starts mid-month is split in part A and part B
        if (monthlyPeriods && periodHasTwoParts) {
            // Example: a split period with part B chosen gives doStatus1 false and doStatus2 true,
            // so only the B part is changed.
            doStatus1 = weekPart.getSelectedOptionValue().equals("A");
            doStatus2 = weekPart.getSelectedOptionValue().equals("B");
        } else {
            doStatus1 = true;
            doStatus2 = true;
        }

        ECUserPK usrPk = SessionHelper.getApplicationUser(object);
        TweakStatusBOAdapter tweakBOA = new TweakStatusBOAdapter();
        // The status code is parsed back from the chosen option's value; environment and
        // preselection come from the header fields built in show.
        TweakStatusBOAdapter.Result result = tweakBOA.setStatus(environment.getEnvironment(),
                                                                preselect.getValue(),
                                                                period,
                                                                Integer.parseInt(cbStatus.getSelectedOptionValue()),
                                                                usrPk,
                                                                false,
                                                                doStatus1,
                                                                doStatus2);
        // On failure the result's messages are added to the current screen; on success only a
        // completion message is added, with no redirect.
        if (result.isNOTOk()) {
            DefaultResult.addMessagesToDataObject(object, result);
        } else {
            object.addUIObject(new Message("completed_successfully"));
        }

        return object;
    }

    /**
     * Hooks YearListener to the year box so choosing another year refills the period box, then
     * fills the years.
     */
    private void fillPeriodBoxes(ComboBox pBox, ComboBox yBox, ECUserPK usrPk) throws Exception {
        YearListener yearListener = new YearListener(pBox);
        yBox.addOnChangeListener(yearListener);
        SetBOAdapter setBoa = new SetBOAdapter();
        Option option, selected = null;
        // For a first set year Y0 and a session year Y the options run from Y0 through Y+2, and Y
        // is selected when it lies in that range.
        for (int y = setBoa.getFirstSetYear(usrPk.getEnvironment()); y < period.getYear() + 3; y++) {
            option = new Option(String.valueOf(y), String.valueOf(y));
            yBox.addOption(option);
            if (y == period.getYear()) {
                selected = option;
            }
        }
        if (selected != null) {
            yBox.setSelectedOption(selected);
        }
        // A freshly built period box has no options, so the listener is run once by hand to fill
        // it for the selected year.
        if (pBox.getUIObjects(Option.class, false).isEmpty()) {
            yearListener.event(yBox, null);
        }

    }

    private class YearListener implements EventListener {

        private static final long   serialVersionUID = -3537184460809234481L;
        private ComboBox periodsBox;

        public YearListener(ComboBox periodsBox) {
            this.periodsBox = periodsBox;
        }

        @Override
        public void event(UIObject object, String eventType) throws Exception {
            int year = Integer.parseInt(((ComboBox) object).getValue());

            // Old options are removed first, otherwise each year change would append another list.
            periodsBox.removeUIObjects(Option.class, false);

            // Period 1 of the chosen year is set only to learn how many periods that year has and
            // the name code for the labels.
            WeekPeriod weekPeriod = new WeekPeriod();
            weekPeriod.setPeriod(1, year);

            Option option, selected = null;
            int p = weekPeriod.getNumberOfPeriods();
            for (int i = 1; i <= p; i++) {
                // The label is the translated period name followed by the number; the value is the
                // bare number, which update and MyListener parse.
                option = new Option(translate(weekPeriod.getPeriodNameCode()) + String.valueOf(i), String.valueOf(i));
                periodsBox.addOption(option);
                // Matches the session period's number, so period 3 stays selected when switching
                // years as long as the new year has at least 3 periods; otherwise nothing is
                // selected.
                if (i == period.getPeriodNumber()) {
                    selected = option;
                }
            }
            if (selected != null) {
                periodsBox.setSelectedOption(selected);
            }
        }

    }

    /**
     * Decides whether the chosen period is split into parts A and B and shows the part selector
     * only then.
     */
    private class MyListener implements EventListener {

        private static final long serialVersionUID = -4103599375750305544L;
        private Period             tmpPeriod        = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);

        @Override
        public void event(UIObject object, String eventType) throws Exception {

            // Reads both boxes directly instead of the event source, so the result is the same
            // whichever box triggered it.
            int year = Integer.parseInt(yearBox.getValue());
            int period = Integer.parseInt(periodsBox.getValue());
            tmpPeriod.setPeriod(period, year);
            // A period starting on day 1 has one part; any later start day, such as the 15th,
            // marks it as split.
            periodHasTwoParts = tmpPeriod.getStartDayOfMonth() > 1;
            weekPart.setHidden(!periodHasTwoParts);
        }
    }

}
