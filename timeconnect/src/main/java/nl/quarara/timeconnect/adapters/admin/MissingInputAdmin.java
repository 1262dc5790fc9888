/*
 * Builds an admin screen where the user picks an environment and a from/to period range, then
 * lists active preselect values that have no accepted transactions in that range and e-mails
 * reminders for the rows the user selects. Control runs from show, which fills the period and year
 * boxes once, through a redirect to showInternal, which lays out the selection form, to
 * showNoAcceptedInput, whose OK button validates the range and fills pvTable. sendReminder and
 * selectAllRows then act on that same pvTable. The combo boxes and pvTable are instance fields
 * shared across these calls, so show must run before showInternal, and showNoAcceptedInput must
 * run before either table action.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.util.Collection;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.admin.boadapters.helpers.MissingInputHelper;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.boadapters.PreselectValuesBOAdapter;
import nl.quarara.timeconnect.boadapters.SetBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueAttributes;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECUserWorkflow;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;
import nl.quarara.timeconnect.ui.common.TcComboBox;
import nl.quarara.timeconnect.workflow.boadapters.MailBOAdapter;

public class MissingInputAdmin extends AutoCloseAdapter {
  private static final long serialVersionUID = 8782695968732758300L;
  /**
   * Method name used by the redirect in show, by the error path of showNoAcceptedInput and by the
   * back button.
   */
  private static final String SHOWINTERNAL = "showInternal";

  /**
   * Session period, read in the constructor; it sets the number of period options, the preselected
   * period and year, and the upper bound of the year list.
   */
  private Period period = null;

  private ComboBox periodsBoxFrom = null;
  private ComboBox yearBoxFrom = null;
  private ComboBox periodsBoxTo = null;
  private ComboBox yearBoxTo = null;
  /**
   * These initial boxes are replaced in show; they only stand until show has run.
   */
  private ComboBox weekPartFrom = new ComboBox("Deel A of B");
  private ComboBox weekPartTo = new ComboBox("Deel A of B");
  private EnvironmentODBRefField environment = null;
  private Field periodFrom = new Field("from_period");
  private Field periodTo = new Field("to_period");

  /**
   * Written and read only inside MyListener, and recomputed on each event.
   */
  private boolean periodHasTwoParts;
  private EventListener myListener = new MyListener();

  /**
   * Scratch week period that the listener reuses to test the day of the month on which a chosen
   * period starts.
   */
  private Period tmpPeriod = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
  /**
   * Stays null until showNoAcceptedInput runs, and sendReminder and selectAllRows both read it.
   */
  private CollectionTable pvTable = null;

  private Action close = new Action("close").setAdapter(MissingInputAdmin.class.getName()).setMethod("bye");

  /**
   * Matched by index with LABELS and with the column sizes set in showNoAcceptedInput; NAMES[0] is
   * the default sort column.
   */
  private static final String[] NAMES = {"columnValue.description", "columnValue.code", "periodAndType", "period.year", "start", "until"};
  private static final String[] LABELS = {"name", "code", "period", "year", "start", "until"};

  private Action mail = new Action("send_reminder", MissingInputAdmin.class, "sendReminder");
  private Action selectAllRows = new Action("selectAll", MissingInputAdmin.class, "selectAllRows");
  /**
   * Passed to TableHelper.createMenu as the table's header and row menus; the same actions are
   * also placed on the button bar.
   */
  private Action[] headerActions = {selectAllRows};
  private Action[] rowActions = {mail};

  public MissingInputAdmin(DataObject object) throws Exception {
    super(object);
    this.period = SessionHelper.getPeriod(object);
    // The environment field is given a redirect back to show.
    environment = new EnvironmentODBRefField(object, new RedirectAction(MissingInputAdmin.class.getName(), "show"), this);
  }

  @Override
  public String getShortDescription() {
    return "Missing_Input";
  }

  public DataObject show(DataObject object) throws Exception {
    ECUserPK usrPk = SessionHelper.getApplicationUser(object);
    // Monthly periods decide whether the A/B part boxes can appear and whether the listener is
    // attached.
    boolean monthlyPeriods = TimeConnectProperties.getInstance(usrPk.getEnvironment()).getMonthlyPeriods();

    // New boxes on every call, so options are not added twice when show runs again.
    weekPartFrom = new ComboBox("Deel A of B");
    weekPartFrom.addOption("A", "A");
    weekPartFrom.addOption("B", "B");
    weekPartTo = new ComboBox("Deel A of B");
    weekPartTo.addOption("A", "A");
    weekPartTo.addOption("B", "B");

    periodsBoxFrom = new TcComboBox("period");
    yearBoxFrom = new TcComboBox("year");
    // The from and to boxes are filled the same way, so both start on the session period and year.
    fillPeriodBoxes(periodsBoxFrom, yearBoxFrom, usrPk);
    if (monthlyPeriods) {
      periodsBoxFrom.addOnChangeListener(myListener);
    }
    else {
      weekPartFrom.setHidden(true);
    }
    periodsBoxTo = new TcComboBox("period");
    yearBoxTo = new TcComboBox("year");
    fillPeriodBoxes(periodsBoxTo, yearBoxTo, usrPk);
    if (monthlyPeriods) {
      periodsBoxTo.addOnChangeListener(myListener);
      // Calls the listener directly, first for the from box and then for the to box, so part
      // visibility and default part values match the preselected periods before the form is drawn,
      // and the final same-period check sees both sides.
      myListener.event(this.periodsBoxFrom, "");
      myListener.event(this.periodsBoxTo, "");
    }
    else {
      weekPartTo.setHidden(true);
    }

    // The layout is built by showInternal after a redirect, not here.
    object.addUIObject(new RedirectAction(this, SHOWINTERNAL));
    return object;
  }

  public DataObject showInternal(DataObject object) throws Exception {
    clearScreen(true, false, true);
    object.setUIObject(new Header("Missing_Input", "screen_name", null));

    HeaderPanel panel = new HeaderPanel();
    // Editable on the selection form; the result screen sets it back to readonly.
    environment.setReadonly(false);
    panel.addUIObject(environment);
    object.addUIObject(panel);

    FieldGroup periodSelectorFrom = new FieldGroup("from");
    periodSelectorFrom.add(yearBoxFrom);
    periodSelectorFrom.add(periodsBoxFrom);
    periodSelectorFrom.add(weekPartFrom);
    object.addUIObject(periodSelectorFrom);

    FieldGroup periodSelectorTo = new FieldGroup("to_and_including");
    periodSelectorTo.add(yearBoxTo);
    periodSelectorTo.add(periodsBoxTo);
    periodSelectorTo.add(weekPartTo);
    object.addUIObject(periodSelectorTo);

    Action searchPeriod = new Action("OK").setAdapter(MissingInputAdmin.class.getName()).setMethod("showNoAcceptedInput");
    // With validation on, the form is checked before OK calls showNoAcceptedInput.
    searchPeriod.setValidationEnabled(true);
    searchPeriod.setIcon("tick.png");

    FloatBar buttons = new FloatBar();
    buttons.addAction(searchPeriod);
    buttons.addAction(close);
    searchPeriod.setDefault(true);
    searchPeriod.setTooltipcode("search_period_for_transactions_missing_or_not_yet_accepted");
    close.setTooltipcode("return_to_periodview");
    object.addUIObject(buttons);

    return object;
  }

  public DataObject showNoAcceptedInput(DataObject object) throws Exception {
    clearScreen(true, false, true);
    object.setUIObject(new Header("showNoAcceptedInput", "screen_name", null));

    HeaderPanel panel = new HeaderPanel();
    environment.setReadonly(true);
    panel.addUIObject(environment);
    object.addUIObject(panel);

    FieldGroup fg = new FieldGroup();

    // Both ends are built as week periods from the selected box values; the values are always
    // numeric strings, because fillPeriods and fillPeriodBoxes create them with String.valueOf.
    Period startPeriod = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
    startPeriod.setPeriod(Integer.parseInt(periodsBoxFrom.getValue()), Integer.parseInt(yearBoxFrom.getValue()));
    // Display text is the period number, three spaces and the description in brackets, such as "5
    // (" + description + ")".
    periodFrom.setValue(startPeriod.getPeriodNumber() + "   (" + startPeriod.getPeriodDescription() + ")");
    periodFrom.setLength(45);
    periodFrom.setReadonly(true);
    fg.add(periodFrom);

    Period endPeriod = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
    endPeriod.setPeriod(Integer.parseInt(periodsBoxTo.getValue()), Integer.parseInt(yearBoxTo.getValue()));
    periodTo.setValue(endPeriod.getPeriodNumber() + "   (" + endPeriod.getPeriodDescription() + ")");
    periodTo.setLength(45);
    periodTo.setReadonly(true);
    fg.add(periodTo);

    // Compares the start of the from period with the end of the to period, so choosing the same
    // period on both sides passes; on error the field group is not added and control goes back to
    // the selection form.
    if (startPeriod.getStartAsSQLDate().after(endPeriod.getEndAsSQLDate())) {
      Message message = new Message("from_period_is_after_to_period");
      message.setType("error");
      object.addUIObject(message);
      object.addUIObject(new RedirectAction(MissingInputAdmin.class.getName(), SHOWINTERNAL));
      return object;
    }

    object.addUIObject(fg);
    PreselectValuesBOAdapter pvBOA = new PreselectValuesBOAdapter();

    // The part values go through unchanged; in monthly mode a period that is not split has "" as
    // its part value.
    final Collection<?> pvCol = pvBOA.getActivePreselectValuesWithoutAcceptedTransactions(environment.getEnvironment(),
      startPeriod, weekPartFrom.getValue(), endPeriod, weekPartTo.getValue());

    // Cast to a raw Collection to fit the constructor; rows are shown as MissingInputHelper
    // objects, which sendReminder casts back.
    pvTable = new CollectionTable(MissingInputHelper.class, (Collection) pvCol,
      TimeConnectProperties.getInstance(object).getDefaultTableLength());

    pvTable.setName("MissingInputAdmin");
    pvTable.setTextCodeSingleObject("transaction");
    pvTable.setTextCodeMultipleObjects("transactions");

    TableHelper.createMenu(pvTable, headerActions, rowActions);
    // No row click action: rows are chosen with multiple select and then acted on with the
    // reminder button.
    pvTable.setRowAction(null);
    pvTable.setColumnNames(NAMES);
    pvTable.setColumnLabels(LABELS);
    pvTable.setColumnSizes(new short[]{550, 150, 55, 50, 80, 80});
    pvTable.setSortable(true);
    pvTable.setSelectable(false);
    pvTable.setMultipleSelect(true);
    pvTable.orderByColumn(NAMES[0]);

    // Clears any selection from an earlier search before the page reloads with the new data.
    pvTable.undoSelections();
    pvTable.reloadPage();

    CommonTable.SearchPanel searchPanel = pvTable.createSearch(NAMES, LABELS);
    searchPanel.setCSSClass("headerPanel");
    object.addUIObject(searchPanel);

    object.addUIObject(pvTable);

    FloatBar buttons = new FloatBar();
    Action back = new Action("back", MissingInputAdmin.class, SHOWINTERNAL);
    back.setIcon("arrow_left.png");
    Action close = new Action("close", MissingInputAdmin.class, "bye");

    this.mail.setTooltipcode("send_reminder_to_selected_items");
    this.selectAllRows.setTooltipcode("select_all_items_of_the_list");

    buttons.addAction(this.mail);
    buttons.addAction(this.selectAllRows);
    buttons.addAction(back);
    buttons.addAction(close);

    object.addUIObject(buttons);

    return object;
  }

  /**
   * For each selected row it reads the TCUSER attribute of the column value, takes its numeric
   * value as a user number and loads that user in the same environment. A reminder is sent only
   * when that user's workflow has a non-empty e-mail and the logged-in manager has a workflow. Any
   * missing attribute, user, workflow or address skips the row without a message; only failed
   * sends add messages to the page.
   */
  public DataObject sendReminder(DataObject object) throws Exception {
    Object[] psValues = TableHelper.getSelectedItems(pvTable, object);

    MailBOAdapter mailBOA = new MailBOAdapter(TimeConnectProperties.getInstance(object).getEmailServer(), TimeConnectProperties
      .getInstance(object).getEmailServerPort());
    for (int i = 0; i < psValues.length; i++) {
      MissingInputHelper helper = (MissingInputHelper) psValues[i];
      if (helper != null) {
        final ECColumnValue preSelect = helper.getColumnValue();
        Period period = helper.getPeriod();

        ECUser preSelectUser = null;
        ECUserWorkflow userWorkflow = null;
        ECColumnValueAttributes attribute = preSelect.getAttributesOfObject(QueryFactory.create(
          "keyValue='" + ConstTimeConnect.TCUSER + "'"));
        if (attribute != null) {
          ECUserPK preselectUserPK = new ECUserPK();
          preselectUserPK.setEnvironment(preSelect.getEnvironment());
          // The numeric attribute value is cast to int, so any fraction is cut off.
          preselectUserPK.setUsernumber((int) attribute.getValueNum());
          // A failed lookup is ignored and leaves preSelectUser null, so the row is skipped.
          try {
            preSelectUser = ECUserManagerFactory.getInstance().findByPrimaryKey(preselectUserPK);
          }
          catch (Exception e) {
          }
          if (preSelectUser != null) {
            userWorkflow = preSelectUser.getWorkflowFor();
            final String e_mail = userWorkflow != null ? userWorkflow.getEMail() : null;
            // The manager's name and workflow e-mail go into the reminder as its sender details.
            ECUser manager = SessionHelper.getApplicationECUser(object);
            final ECUserWorkflow managerWf = manager.getWorkflowFor();
            if (managerWf != null) {
              final String e_mail_manager = managerWf.getEMail();
              if (e_mail != null && e_mail.length() > 0) {
                // The period argument is the period number followed by the helper's period type
                // text.
                MailBOAdapter.Result mresult = mailBOA.sendReminder(preSelect.getEnvironment(),
                  period.getPeriodNumber() + helper.getPeriodType(), period.getYear(), preSelect.getDescription(), e_mail, manager.getName(),
                  e_mail_manager, preSelectUser.getGivenName());
                if (mresult.isNOTOk()) {
                  DefaultResult.addMessagesToDataObject(object, mresult);
                }
              }
            }
          }
        }
      }
    }

    // Clears the selection after sending, so a later send needs a fresh selection.
    pvTable.undoSelections();
    return object;
  }

  public DataObject selectAllRows(DataObject object) {
    return TableHelper.selectAllRows(this.pvTable, object);
  }

  /**
   * Years run from the first set year up to two years past the session year. For example, if the
   * first set year is three below the session year, six years appear: three before it, the session
   * year itself, and two after. If the first set year is later than the session year, nothing is
   * preselected.
   */
  private void fillPeriodBoxes(ComboBox pBox, ComboBox yBox, ECUserPK usrPk) throws Exception {
    fillPeriods(pBox);

    SetBOAdapter setBoa = new SetBOAdapter();
    Option selected = null;
    for (int y = setBoa.getFirstSetYear(usrPk.getEnvironment()); y < period.getYear() + 3; y++) {
      Option option = new Option(String.valueOf(y), String.valueOf(y));
      yBox.addOption(option);
      if (y == period.getYear()) {
        selected = option;
      }
    }
    if (selected != null) {
      yBox.setSelectedOption(selected);
    }
  }

  /**
   * Adds options 1 through the period count, each labelled with the translated period name
   * followed by its number. The option value is the bare number, and the session period's number
   * is preselected.
   */
  private void fillPeriods(ComboBox periodsBox) {
    Option selected = null;
    int p = period.getNumberOfPeriods();
    for (int i = 1; i <= p; i++) {
      Option option = new Option(translate(period.getPeriodNameCode()) + String.valueOf(i), String.valueOf(i));
      periodsBox.addOption(option);
      if (i == period.getPeriodNumber()) {
        selected = option;
      }
    }
    if (selected != null) {
      periodsBox.setSelectedOption(selected);
    }
  }

  /**
   * Used only in monthly mode. When a chosen period starts after day 1 of a month, it counts as
   * having two parts and its A/B box is shown, defaulting to B for the from side and A for the to
   * side. When the period starts on day 1, the box is hidden and set to "".
   */
  private class MyListener implements EventListener {
    private static final long serialVersionUID = -4103599375750305544L;

    @Override
    public void event(UIObject object, String eventType) throws Exception {
      // All four boxes are read on every event, because the final check compares both ends
      // whichever box changed.
      int yearFrom = Integer.parseInt(yearBoxFrom.getValue());
      int periodFrom = Integer.parseInt(periodsBoxFrom.getValue());
      int yearTo = Integer.parseInt(yearBoxTo.getValue());
      int periodTo = Integer.parseInt(periodsBoxTo.getValue());

      if (object == periodsBoxFrom) {
        tmpPeriod.setPeriod(periodFrom, yearFrom);
        // For example, a start day of 1 gives false and hides the part box, while any later start
        // day gives true.
        periodHasTwoParts = tmpPeriod.getStartDayOfMonth() > 1;
        weekPartFrom.setHidden(!periodHasTwoParts);
        weekPartFrom.setSelectedOptionValue(periodHasTwoParts ? "B" : "");
      }
      else if (object == periodsBoxTo) {
        tmpPeriod.setPeriod(periodTo, yearTo);
        periodHasTwoParts = tmpPeriod.getStartDayOfMonth() > 1;
        weekPartTo.setHidden(!periodHasTwoParts);
        weekPartTo.setSelectedOptionValue(periodHasTwoParts ? "A" : "");
      }

      // Within a single split period, keep the from-part before the to-part
      if (weekPartFrom.getValue().equals("B") && weekPartTo.getValue().equals("A") && periodFrom == periodTo && yearFrom == yearTo) {
        weekPartFrom.setSelectedOptionValue("A");
        weekPartTo.setSelectedOptionValue("B");
      }
    }

  }

}
