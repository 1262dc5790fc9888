/*
 * Builds an admin screen that lists the periods of one environment in a sortable, multi-select
 * table, and blocks, unblocks or resets the status of the periods the user selects. show puts
 * together the header, the environment selector, a search panel and the table, and
 * createPeriodsViewTable stores the table in a field. blockPeriodAll and unblockPeriodAll read the
 * current selection from that field, so show must have run first. The per-row handlers act on the
 * row behind the executed ContextAction. Each handler redirects back to show when it succeeds,
 * which rebuilds the screen; when it fails, it adds the result's messages instead.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.util.ArrayList;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonRow;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.timeconnect.admin.boadapters.TweakStatusBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.boadapters.TransactionBOAdapter;
import nl.quarara.timeconnect.db.ECTransactionDataBean;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;
import nl.quarara.timeconnect.model.StatusHandler;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;
import nl.quarara.timeconnect.ui.common.BlockODBTable;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;
import nl.quarara.timeconnect.ui.common.PeriodsViewObjectDataReader;

/**
 * Displays all the periods and their status. Also actions that can be performed by the user is displayed.
 */
public class BlockPeriod extends AutoCloseAdapter {

  private static final long serialVersionUID = -4978272477192157416L;

  /**
   * Environment selector built with a RedirectAction to show; every query, property lookup and
   * block call below uses the environment it currently holds.
   */
  private EnvironmentODBRefField environment = null;
  /**
   * Stays null until createPeriodsViewTable runs, and is replaced each time show runs;
   * blockPeriodAll and unblockPeriodAll dereference it without a check.
   */
  private ODBTable table = null;

  /**
   * Parallel arrays: the column at index i gets NAMES[i] as its field, LABELS[i] as its heading
   * and SIZES[i] as its width, so all three must keep the same length (7) and order.
   */
  private static final String[] NAMES =   {"preselectValue","preselectDescription","period","year","status","status_name","blocked"};
  private static final String[] LABELS =  {"code","description","period","year","status","status_name","blocked"};
  private static final short[] SIZES =    {100,250,55,50,50,250,100};

  /**
   * Monthly layout: the same seven columns plus status2, status_name2 and blocked2, ten entries in
   * each of the three arrays.
   */
  private static final String[] NAMES_MONTHLY = {"preselectValue", "preselectDescription", "period", "year",
      "status", "status_name", "blocked", "status2", "status_name2", "blocked2"};
  private static final String[] LABELS_MONTHLY = {"code", "description", "period", "year",
      "status", "status_name", "blocked", "status2", "status_name2", "blocked2"};
  private static final short[] SIZES_MONTHLY = {100, 250, 55, 50, 50, 250, 100, 50, 250, 100};

  /**
   * Search fields for the two layouts, which leave out the status_name columns; createSearch
   * receives the names array both as fields and as the last argument.
   */
  private static final String[] NAMES2 = {"preselectValue","preselectDescription","period","year","status","blocked"};
  private static final String[] LABELS2 = {"code","description","period","year","status","blocked"};
  private static final String[] NAMES2_MONTHLY = {"preselectValue","preselectDescription","period","year","status","blocked", "status2", "blocked2"};
  private static final String[] LABELS2_MONTHLY = {"code","description","period","year","status","blocked", "status2", "blocked2"};

  /**
   * Chooses between the plain and the monthly column and search sets; it is refreshed in
   * createPeriodsViewTable before the table is built.
   */
  private boolean monthlyPeriods;
  
  /**
   * Constructor
   * @param _dataObject the data
   * @throws Exception if something went wrong 
   */
  public BlockPeriod(DataObject _dataObject) throws Exception {
    super(_dataObject);
    environment = new EnvironmentODBRefField(_dataObject, new RedirectAction(this.getClass().getName(), "show"), this);
    environment.setReadonly(false);
    // Read here for the environment selected at construction and again each time the table is
    // built; it picks the column set and is passed on to BlockODBTable.
    monthlyPeriods = TimeConnectProperties.getInstance(environment.getEnvironment()).getMonthlyPeriods();
  }

  @Override
  public String getShortDescription() {
    return "periods";
  }

  /**
   * Shows the table
   * @param object the data
   * @return the result
   * @throws Exception if something went wrong
   */
  public DataObject show(DataObject object) throws Exception {
    // Rebuild order: header first, then the environment panel, then the search panel (added inside
    // createPeriodsViewTable), then the table, then the buttons, so the search panel sits above
    // the table.
    clearScreen(true, false, true);
    object.addUIObject(new Header("view_periods", "screen_name", null));
    HeaderPanel panel = new HeaderPanel();
    panel.addUIObject(environment);
    object.addUIObject(panel);
    createPeriodsViewTable(object);
    object.addUIObject(table);
    FloatBar buttons = new FloatBar();
    // These buttons act on the rows ticked in the table, which is why the table is built with
    // multiple select.
    Action block = new Action("block", this, "blockPeriodAll");
    Action unblock = new Action("unblock", this, "unblockPeriodAll");
    Action close = new Action("close", this, "bye");
    buttons.addAction(block);
    buttons.addAction(unblock);
    buttons.addAction(close);
    object.addUIObject(buttons);
    return object;
  }

  /**
   * Creates a new Table view
   * @param object the data
   * @throws Exception if something went wrong
   */
  private void createPeriodsViewTable(DataObject object) throws Exception {
    TransactionBOAdapter transactionBOAdapter = new TransactionBOAdapter();
    monthlyPeriods = TimeConnectProperties.getInstance(environment.getEnvironment()).getMonthlyPeriods();
    // The query is an inner-class instance of TransactionBOAdapter bound to the selected
    // environment; it is also cast to ODBCounter below, so it must implement that interface or the
    // cast throws.
    ODBQuery query = transactionBOAdapter.new PeriodsViewODBReader(environment.getEnvironment());
    table = new BlockODBTable(new PeriodsViewObjectDataReader(environment.getEnvironment()), query,
        new String[] { "preselectValue", "period", "year", "status", "status2" }, TimeConnectProperties.getInstance(environment
            .getEnvironment()).getDefaultTableLength(), monthlyPeriods);
    table.setCounter((ODBCounter)query);
    table.setName(getClass().getName());
    // Column names, labels and sizes must come from the same layout, or the parallel arrays would
    // disagree in length.
    if(monthlyPeriods) {
      table.setColumnNames(NAMES_MONTHLY);
      table.setColumnLabels(LABELS_MONTHLY);
      table.setColumnSizes(SIZES_MONTHLY);
    } else {
      table.setColumnNames(NAMES);
      table.setColumnLabels(LABELS);
      table.setColumnSizes(SIZES);
    }
    // The search panel follows the same layout choice, so in monthly mode status2 and blocked2 can
    // be searched as well.
    CommonTable.SearchPanel searchPanel = monthlyPeriods
        ? table.createSearch(NAMES2_MONTHLY,LABELS2_MONTHLY,NAMES2_MONTHLY)
        : table.createSearch(NAMES2,LABELS2,NAMES2);
    object.addUIObject(searchPanel);    
    table.setSortable(true);
    table.setMultipleSelect(true);
    // The table is loaded only after columns, search, sorting and selection are set, so the first
    // load already uses the chosen layout.
    table.reload();
  }
  
  /**
   * Blocks only part A of the clicked row; part B is left as it is.
   */
  public DataObject blockPeriodA(DataObject object) throws Exception {
    return blockPeriod(object, true, false);
  }
  
  public DataObject blockPeriodB(DataObject object) throws Exception {
    return blockPeriod(object, false, true);
  }
  
  /**
   * Expects the executed action to be a ContextAction, and a cast error is thrown if it is not.
   * When the action is not on a CommonRow, nothing is changed and the object comes back as it was.
   * The row's ECTransactionDataBean supplies the period, year and preselect value that identify
   * what gets blocked.
   */
  private DataObject blockPeriod(DataObject object, boolean partA, boolean partB) throws Exception {
    TransactionBOAdapter transactionBOAdapter = new TransactionBOAdapter();
    ContextAction action = (ContextAction) object.getExecutedActionObject();    
    if (action.getContextedUIObject() instanceof CommonRow) {
      CommonRow row = (CommonRow) action.getContextedUIObject();
      ECTransactionDataBean transaction = (ECTransactionDataBean) row.getObject();
      TransactionBOAdapter.Result result = transactionBOAdapter.blockTransaction(
          transaction.getPeriod(), 
          transaction.getYear(), 
          transaction.getPreselectValue(), 
          environment.getEnvironment(),
          partA, 
          partB);      
      if (result.isNOTOk()) {
        DefaultResult.addMessagesToDataObject(object, result);
      } else {
        object.addUIObject(new RedirectAction(this, "show"));
      }
    }
    return object;
  }

  /**
   * Blocks both parts of every selected row, in selection order, and stops at the first failure:
   * with three rows selected and the second failing, the first stays blocked, the second's
   * messages are shown, the third is not tried and no redirect is added. With nothing selected the
   * loop does not run, ok stays true and the screen is redisplayed.
   */
  public DataObject blockPeriodAll(DataObject object) throws Exception {
    TransactionBOAdapter transactionBOAdapter = new TransactionBOAdapter();
    ArrayList<?> all = table.getSelectedObjects();
    boolean ok = true;
    for (int i = 0; i < all.size() && ok; i++) {
      ECTransactionDataBean transaction = (ECTransactionDataBean) all.get(i);
      TransactionBOAdapter.Result result = transactionBOAdapter.blockTransaction(
          transaction.getPeriod(), 
          transaction.getYear(), 
          transaction.getPreselectValue(), 
          environment.getEnvironment(),
          true, // A
          true // B
          );
      if (result.isNOTOk()) {
        DefaultResult.addMessagesToDataObject(object, result);
      }
      // Once ok turns false, the loop condition ends the iteration; rows already changed are not
      // rolled back.
      ok &= result.isOk();
    }
    // The redirect is added only when every row succeeded, so any error messages stay on screen.
    if (ok) {
      object.addUIObject(new RedirectAction(this, "show"));
    }
    return object;
  }

  /**
   * Mirror of blockPeriodAll using unblockTransaction, with the same stop-at-first-failure and
   * redirect-only-if-all-ok rules.
   */
  public DataObject unblockPeriodAll(DataObject object) throws Exception {
    TransactionBOAdapter transactionBOAdapter = new TransactionBOAdapter();
    ArrayList<?> all = table.getSelectedObjects();
    boolean ok = true;
    for (int i = 0; i < all.size() && ok; i++) {
      ECTransactionDataBean transaction = (ECTransactionDataBean) all.get(i);
      TransactionBOAdapter.Result result = transactionBOAdapter.unblockTransaction(
          transaction.getPeriod(), 
          transaction.getYear(), 
          transaction.getPreselectValue(), 
          environment.getEnvironment(),
          true, // A
          true // B
          );
      if (result.isNOTOk()) {
        DefaultResult.addMessagesToDataObject(object, result);
      }
      ok &= result.isOk();
    }
    if (ok) {
      object.addUIObject(new RedirectAction(this, "show"));
    }
    return object;
  }

  public DataObject unblockPeriodA(DataObject object) throws Exception {
    return unblockPeriod(object, true, false);
  }

  public DataObject unblockPeriodB(DataObject object) throws Exception {
    return unblockPeriod(object, false, true);
  }

  /**
   * Same flow as blockPeriod but calls unblockTransaction, so only the part whose flag is true is
   * unblocked.
   */
  private DataObject unblockPeriod(DataObject object, boolean partA, boolean partB) throws Exception {
    TransactionBOAdapter transactionBOAdapter = new TransactionBOAdapter();
    ContextAction action = (ContextAction) object.getExecutedActionObject();    
    if (action.getContextedUIObject() instanceof CommonRow) {
      CommonRow row = (CommonRow) action.getContextedUIObject();
      ECTransactionDataBean transaction = (ECTransactionDataBean) row.getObject();
      TransactionBOAdapter.Result result = transactionBOAdapter.unblockTransaction(
          transaction.getPeriod(), 
          transaction.getYear(), 
          transaction.getPreselectValue(), 
          environment.getEnvironment(),
          partA, 
          partB);      
      if (result.isNOTOk()) {
        DefaultResult.addMessagesToDataObject(object, result);
      } else {
        object.addUIObject(new RedirectAction(this, "show"));
      }
    }
    return object;
  }
  
  public DataObject periodToStat2A(DataObject object) throws Exception {
    return periodToStat2(object, true, false);
  }
  
  public DataObject periodToStat2B(DataObject object) throws Exception {
    return periodToStat2(object, false, true);
  }
  
  /**
   * Sets the clicked row's period back to StatusHandler.EDIT_STATUS for the chosen part, passing
   * no user.
   */
  private DataObject periodToStat2(DataObject object, boolean partA, boolean partB) {
    ContextAction action = (ContextAction) object.getExecutedActionObject();    
    if (action.getContextedUIObject() instanceof CommonRow) {
      CommonRow row = (CommonRow) action.getContextedUIObject();
      ECTransactionDataBean transaction = (ECTransactionDataBean) row.getObject();

      TweakStatusBOAdapter tweakBOA = new TweakStatusBOAdapter();
      // A week Period carries the row's period number and year to setStatus.
      Period tmp = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
      tmp.setPeriod(transaction.getPeriod(), transaction.getYear());
      TweakStatusBOAdapter.Result result = tweakBOA.setStatus(environment.getEnvironment(), transaction.getPreselectValue(), 
          tmp, StatusHandler.EDIT_STATUS, null, true, partA, partB);
      if (result.isNOTOk()) {
        DefaultResult.addMessagesToDataObject(object, result);
      } else {
        object.addUIObject(new RedirectAction(this, "show"));
      }
    }
    return object;
  }
  
  public DataObject periodToStat10A(DataObject object) throws Exception {
    return periodToStat10(object, true, false);
  }
  
  public DataObject periodToStat10B(DataObject object) throws Exception {
    return periodToStat10(object, false, true);
  }
  
  /**
   * Sets the clicked row's period to StatusHandler.ACCORDED_BY_MANAGER_PL for the chosen part.
   */
  private DataObject periodToStat10(DataObject object, boolean partA, boolean partB) {
    ContextAction action = (ContextAction) object.getExecutedActionObject();
    if (action.getContextedUIObject() instanceof CommonRow) {
      CommonRow row = (CommonRow) action.getContextedUIObject();
      ECTransactionDataBean transaction = (ECTransactionDataBean) row.getObject();

      TweakStatusBOAdapter tweakBOA = new TweakStatusBOAdapter();
      Period tmp = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
      tmp.setPeriod(transaction.getPeriod(), transaction.getYear());
      
      // Unlike periodToStat2, this passes the logged-in application user taken from the session to
      // setStatus.
      ECUserPK adminPK = SessionHelper.getApplicationUser(object);
      TweakStatusBOAdapter.Result result = tweakBOA.setStatus(environment.getEnvironment(), transaction.getPreselectValue(), 
          tmp, StatusHandler.ACCORDED_BY_MANAGER_PL, adminPK, true, partA, partB);
      if (result.isNOTOk()) {
        DefaultResult.addMessagesToDataObject(object, result);
      } else {
        object.addUIObject(new RedirectAction(this, "show"));
      }
    }
    return object;
  }

}
