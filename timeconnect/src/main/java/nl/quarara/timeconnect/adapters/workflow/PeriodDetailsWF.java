/*
 * Shows a manager the time-sheet rows behind one workflow accepted period, or steps through a
 * selected list of them, and lets the manager accept, reject or edit those rows. show() is the
 * hub: it picks the current ECWorkflowAcceptedPeriod from the executed action, fills a read-only
 * header, builds one PeriodTable tab per qualifying unit and assembles a float bar whose actions
 * call accord, toggleEdit, saveForm, newRow and deleteRow. Those handlers redirect back to show or
 * to the workflow list, so the fields pointer, acceptedPeriodlist, edit, no_edit and tableList
 * carry state from one request to the next. Both constructors run init() first, which lays out the
 * header panel that every show() reuses.
 */
package nl.quarara.timeconnect.adapters.workflow;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.layout.ESPGridLayoutConstraints;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonRow;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.Tab;
import nl.quarara.esp.uiobjects.TabbedPanel;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.adapters.Logout;
import nl.quarara.timeconnect.adapters.NewRow;
import nl.quarara.timeconnect.adapters.PeriodViewProcess;
import nl.quarara.timeconnect.adapters.TCProcessAwareAdapter;
import nl.quarara.timeconnect.admin.boadapters.RoleBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserContractBO;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECWorkFlowRoute;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetail;
import nl.quarara.timeconnect.db.ECWorkFlowRouteManagerFactory;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodPK;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;
import nl.quarara.timeconnect.model.PeriodHelper;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.PeriodTableRowHelper;
import nl.quarara.timeconnect.ui.periodview.PeriodTable;
import nl.quarara.timeconnect.ui.workflow.DownAction;
import nl.quarara.timeconnect.ui.workflow.MultipleAcceptedPeriodAction;
import nl.quarara.timeconnect.ui.workflow.NextAction;
import nl.quarara.timeconnect.workflow.boadapters.PreselectRouteBOAdapter;
import nl.quarara.timeconnect.workflow.boadapters.WorkFlowBOAdapter;

public class PeriodDetailsWF extends TCProcessAwareAdapter
{
  private static final long serialVersionUID = 7797473432197449170L;

  public static final String PAGE = PeriodDetailsWF.class.getName();

  private static final String NEXT = "next";

  /**
   * Index into acceptedPeriodlist of the entry on screen; reset to 0 on a multiple selection,
   * moved forward by next and back by previous.
   */
  private int pointer = 0;

  /**
   * Key under which a MultipleAcceptedPeriodAction carries the list of selected accepted periods.
   */
  public static final String ALL_ACCEPTED = "AAAL_ACDEEDDPPED";

  /**
   * Key that attaches the current accepted period to the accept, add and delete actions so their
   * handlers can read it back.
   */
  public static final String DETAIL_OBJECT = "DETAILS&&&77";

  /**
   * Shows the code and description of the column value the accepted period belongs to.
   */
  private ReferenceField user = new ReferenceField("preselect", "text");

  private Field period = new Field("period", "number");

  private Field environment = new Field("environment", "number");

  /**
   * Shows the total contract hours for the period followed by their breakdown.
   */
  private Field norm = new Field("norm");

  private HeaderPanel panel = new HeaderPanel();

  /**
   * Routes back to show(); show() tells this action from the previous one by its type and moves
   * pointer accordingly.
   */
  private Action next = new NextAction("next").setAdapter(getProcessAdapterPageName(PeriodDetailsWF.PAGE)).setMethod("show");

  private Action down = new DownAction("previous").setAdapter(getProcessAdapterPageName(PeriodDetailsWF.PAGE)).setMethod("show");

  /**
   * Manager edit mode, flipped by toggleEdit and set back to false at the end of show() and after
   * saveForm, so it lasts for one rendering.
   */
  private boolean edit = false;

  /**
   * Tables built by the last show(), keyed by unit primary key; saveForm reads them, toggleEdit
   * empties the map.
   */
  private HashMap<Object, PeriodTable> tableList = new HashMap<Object, PeriodTable>(0);

  /**
   * Empty when a single period is shown; a non-empty list switches show() into stepping mode with
   * next and previous buttons.
   */
  private ArrayList<?> acceptedPeriodlist = new ArrayList<Object>(0);

  private Period tmpPeriod = null;

  private ECWorkflowAcceptedPeriod acceptedPeriod = null;
  
  /**
   * Read-only mode; once set to true no method here sets it back to false.
   */
  private boolean no_edit = false;
  
  /**
   * Passed unchanged to the workflow accept and reject calls; starts as a single space.
   */
  private String transactionType = " ";
  
  /**
   * Periods accepted or rejected in this session, published to the process as TOBEREMOVEDLIST
   * after each success.
   */
  private ArrayList<ECWorkflowAcceptedPeriod> toBeRemovedList = new ArrayList<ECWorkflowAcceptedPeriod>(0);

  public PeriodDetailsWF(DataObject _dataObject) throws Exception
  {
    super(_dataObject);
    init();
  }

  public PeriodDetailsWF(ESPProcess process, DataObject _dataObject) throws Exception
  {
    super(process, _dataObject);
    init();
  }

  /**
   * Makes the four header fields read-only, sizes them, places them on a four-column grid and adds
   * the grid to the header panel once.
   */
  private void init() throws Exception
  {
    showSideBar(false);
    user.setReadonly(true);
    period.setReadonly(true);
    environment.setReadonly(true);
    norm.setReadonly(true);
    user.setLength(30);
    user.setDescriptionLength("35");
    period.setLength(30);
    environment.setLength(10);
    norm.setLength(30);
    ESPGridLayout gl = new ESPGridLayout();
    gl.setColumnWidths(new short[]
    { 200, 0, 200, 0 });
    gl.add(user, 0, 0, 1, 2, ESPGridLayoutConstraints.GRID_FILL_NONE, ESPGridLayoutConstraints.GRID_ANCHOR_WEST);
    gl.add(norm, 1, 0, 1, 2, ESPGridLayoutConstraints.GRID_FILL_NONE, ESPGridLayoutConstraints.GRID_ANCHOR_WEST);
    gl.add(period, 2, 0, 1, 2, ESPGridLayoutConstraints.GRID_FILL_NONE, ESPGridLayoutConstraints.GRID_ANCHOR_WEST);
    gl.add(environment, 2, 2, 1, 2, ESPGridLayoutConstraints.GRID_FILL_NONE, ESPGridLayoutConstraints.GRID_ANCHOR_EAST);
    panel.addUIObject(gl);
  }

  @Override
  public void pre(String action, DataObject _dataObject) throws Exception
  {
    // Sets the application identifying string from the user's environment before every action on
    // this adapter.
    _dataObject.setApplicationIdentifyingString(SessionHelper.getUserEnvironmentIdentifier(_dataObject));
  }
  
  public void setTransactionType(String tt) throws Exception
  {
    this.transactionType = tt;
  }
  
  /**
   * Forces read-only mode and switches edit off, then renders through show().
   */
  public DataObject showScreenNoEdit(DataObject object) throws Exception
  {
    no_edit = true;
    edit = false;
    return show(object);
  }

  /**
   * Chooses the current accepted period from the executed action, remembers it in the process,
   * then rebuilds the header, the unit tabs and the float bar from it.
   */
  public DataObject show(DataObject object) throws Exception
  {
    clearScreen(true, false, true);
    // Any executed action that carries an object under "NO" switches to read-only mode, which also
    // changes the screen heading.
    if(object.getExecutedActionObject().getObject("NO") != null)
    {
      no_edit = true;
    }
    if(no_edit == true)
    {
      object.setUIObject(new Header("details_accepted_by_user_done", "screen_name", null));
    }
    else
    {
      object.setUIObject(new Header("details_accepted_by_user", "screen_name", null));
    }
    // A row context action shows that row's period on its own; if the contexted object is not a
    // CommonRow the previously shown period is kept.
    if(object.getExecutedActionObject() instanceof ContextAction)
    {
      ContextAction action = (ContextAction) object.getExecutedActionObject();
      if(action.getContextedUIObject() instanceof CommonRow)
      {
        acceptedPeriod = (ECWorkflowAcceptedPeriod) ((CommonRow) action.getContextedUIObject()).getObject();
      }
      acceptedPeriodlist = new ArrayList<Object>(0);
    }
    else if(object.getExecutedActionObject() instanceof MultipleAcceptedPeriodAction)
    {
      MultipleAcceptedPeriodAction action = (MultipleAcceptedPeriodAction) object.getExecutedActionObject();
      // Starts at the first selected period; an empty list would fail in get(0).
      acceptedPeriodlist = (ArrayList<?>) action.getObject(ALL_ACCEPTED);
      pointer = 0;
      acceptedPeriod = (ECWorkflowAcceptedPeriod) acceptedPeriodlist.get(pointer);
    }
    else if(object.getExecutedActionObject() instanceof NextAction || object.getExecutedActionObject() instanceof PeriodTable.FAction)
    {
      // Defaults to advancing; NextAction and FAction can opt out through isNext, as the edit,
      // save, add and delete actions do in list mode so the same period is shown again.
      boolean ok = true;
      if(object.getExecutedActionObject() instanceof NextAction)
        ok = ((NextAction) object.getExecutedActionObject()).isNext();
      if(object.getExecutedActionObject() instanceof PeriodTable.FAction)
        ok = ((PeriodTable.FAction) object.getExecutedActionObject()).isNext();
      if(ok && acceptedPeriodlist.size() > 0)
      {
        // Wraps to the start, e.g. with 3 entries pointer 2 becomes (2 + 1) % 3 = 0.
        pointer = (pointer + 1) % acceptedPeriodlist.size();
        acceptedPeriod = (ECWorkflowAcceptedPeriod) acceptedPeriodlist.get(pointer);
      }
    }
    else if(object.getExecutedActionObject() instanceof DownAction)
    {
      if(acceptedPeriodlist.size() > 0)
      {
        // step back, wrapping around to the last entry
        pointer = (pointer - 1) % acceptedPeriodlist.size();
        // Java's remainder keeps the sign, so pointer 0 with 3 entries gives -1, which is replaced
        // by the last index 2.
        if(pointer < 0)
        {
          pointer = acceptedPeriodlist.size() - 1;
        }
        acceptedPeriod = (ECWorkflowAcceptedPeriod) acceptedPeriodlist.get(pointer);
      }
    }
    else
    {
      // Any other action is expected to carry the period under this key and shows it on its own.
      Action action = object.getExecutedActionObject();
      acceptedPeriod = (ECWorkflowAcceptedPeriod) action.getObject("jBJCTSTjSQL");
      acceptedPeriodlist = new ArrayList<Object>(0);
    }
    // Storing the period in the process lets a later show() whose action carries none, such as a
    // redirect, fall back to the last one shown.
    if(acceptedPeriod != null)
    {
      getProcess().setAttribute("accPeriod", acceptedPeriod);
    }
    else
    {
      acceptedPeriod = (ECWorkflowAcceptedPeriod) getProcess().getAttribute("accPeriod");
    }
    next.setEnabled(acceptedPeriodlist.size() > 0);
    // Builds a week-type period from the stored period number and then positions it on that period
    // and year.
    tmpPeriod = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD, acceptedPeriod.getPeriod());
    tmpPeriod.setPeriod(acceptedPeriod.getPeriod(), acceptedPeriod.getYear());
    ECUserPK usrPK = new ECUserPK();
    usrPK.setEnvironment(acceptedPeriod.getEnvironment());
    usrPK.setUsernumber(acceptedPeriod.getUsernumber());
    ECColumnValue preselect = acceptedPeriod.getFor();
    // Publishes the column value key for other screens; accorder is removed here and only set
    // again below when the manager's change rights allow it.
    getProcess().setAttribute("preselect", preselect.getPrimaryKey());
    getProcess().removeAttribute("accorder");
    user.setValue(preselect.getCode());
    user.setDescription(preselect.getDescription());
    period.setValue(PeriodHelper.getDescription(tmpPeriod, acceptedPeriod.getPeriodType()) + " (" + tmpPeriod.getPeriodNumber() + acceptedPeriod.getPeriodType() + ")");
    environment.setValue("" + preselect.getEnvironment());
    // The first element of the contract-hours result is cast to the hours array; the norm field
    // shows their total and then their listing.
    BigDecimal[] normHours = (BigDecimal[]) UserContractBO.getContractHours(preselect, 0, tmpPeriod)[0];
    norm.setValue(UserContractBO.formatTotalContractHours(UserContractBO.totalizeContractHours(normHours)) + " (" + UserContractBO.toString(normHours) + ")");
    object.addUIObject(panel);
    UnitBOAdapter unitBOAdapter = new UnitBOAdapter();
    Iterator<?> units = unitBOAdapter.getUnits(preselect.getEnvironment()).iterator();
    boolean editable = false;
    boolean visitEditable = false;
    ECUserPK manager = SessionHelper.getApplicationUser(object);
    WorkFlowBOAdapter wfBOA = new WorkFlowBOAdapter();
    // Rights are checked only when not read-only: code "F" leaves the tables read-only, "U" or "B"
    // also allows visit edits, and "A" or "B" stores the preselected column value key as accorder.
    if(no_edit == false)
    {
      WorkFlowBOAdapter.Result result = wfBOA.canChangeSheet(manager);
      if(result.isNOTOk())
      {
        DefaultResult.addMessagesToDataObject(object, result);
      }
      else
      {
        editable = !"F".equals(result.getCanChange());
        if("U".equals(result.getCanChange()) || "B".equals(result.getCanChange()))
          visitEditable = true;
        if("A".equals(result.getCanChange()) || "B".equals(result.getCanChange()))
        {
          getProcess().setAttribute("accorder", SessionHelper.getPreselectedECColumnValuePK(object));
        }
      }
    }
    // This local tabbed panel shadows the header panel field; the header was already added above.
    TabbedPanel panel = new TabbedPanel();
    // Numbers tabs of units without a description, giving labels _unit0, _unit1 and so on.
    int i = 0;
    int pl = 0;
    // Project leaders pass their own user number to each table; all other roles pass 0.
    if(RoleBOAdapter.isProjectLeader(SessionHelper.getApplicationECUser(object).getRole()))
    {
      pl = SessionHelper.getApplicationECUser(object).getUsernumber();
    }
    boolean both = getBoth(preselect, SessionHelper.getApplicationECUser(object));
    while(units.hasNext())
    {
      ECUnit ecUnit = (ECUnit) units.next();
      // unless both are accepted, hours periods skip expense units and expense periods skip the others
      if((both || !acceptedPeriod.getTransactionType().equals(" ") || !UnitBOAdapter.isExpensesUnit(ecUnit.getNr())) && (both || !acceptedPeriod.getTransactionType().equals("D") || UnitBOAdapter.isExpensesUnit(ecUnit.getNr())))
      {
        String label = ecUnit.getDescription().length() > 0 ? ecUnit.getDescription() : "_unit" + (i++);
        Tab tab = new Tab(label);
        DecimalFormat dFormat = (DecimalFormat) DecimalFormat.getInstance(SessionHelper.getLocale(dataObject));
        PeriodTable table = new PeriodTable((ECColumnValuePK) preselect.getPrimaryKey(), usrPK, (Integer) ecUnit.getPrimaryKey(), tmpPeriod, editable, edit, TimeConnectProperties.getInstance(object).getCodesOrDescription() == 'C', TimeConnectProperties.getInstance(object).workflowEnabled(), getProcessAdapterPageName(PeriodDetailsWF.PAGE), "show", pl, dFormat, visitEditable);
        table.setName("PeriodDetailsWF" + preselect.getEnvironment() + ';' + ecUnit.getNr());
        table.setPeriodType(acceptedPeriod.getPeriodType());
        table.setNextAction(acceptedPeriodlist.size() > 0);
        table.setEditObject(no_edit);
        table.setManagerEdit(edit);
        table.setMultipleSelect(true);
        table.setSortable(false);
        // Every built table is registered for saveForm, but only a table with rows gets a tab on
        // screen.
        tableList.put(ecUnit.getPrimaryKey(), table);
        table.reloadPage();
        if(table.getRows().size() > 0)
        {
          tab.add(table);
          panel.add(tab);
        }
      }
    }
    object.addUIObject(panel);
    FloatBar fb = new FloatBar();
    // Close calls bye on this adapter, but becomes a logout when no PeriodViewProcess is active.
    Action back = new Action("close").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("bye");
    if(object.getActiveProcesses().getClassInstance(PeriodViewProcess.class.getName()) == null)
    {
      back = new Action("logout", Logout.class, "logout");
    }
    Action list;

    // The back button returns to the done-periods list when this process attribute is set,
    // otherwise to the workflow list.
    if(getProcess().getAttribute("returnTo)))))") != null)
    {
      list = new Action("back").setAdapter(getProcessAdapterPageName(WFPeriodsDone.PAGE)).setMethod("show");
    }
    else
    {
      list = new Action("back").setAdapter(getProcessAdapterPageName(Workflow.PAGE)).setMethod("show");
    }
    // Accept and reject are disabled once the manager has already accepted this period.
    boolean accEnabled = !wfBOA.alreadyAccepted(manager, (ECWorkflowAcceptedPeriodPK) acceptedPeriod.getPrimaryKey());
    Action accord = null;
    Action rejectEmail = null;
    // A plain accept action makes accord() redirect to the workflow list; the NextAction variant
    // in list mode makes it redirect back to show() instead.
    if(acceptedPeriodlist.size() == 0)
    {
      accord = new Action("accord").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("accord");
      rejectEmail = new Action("reject").setAdapter(getProcessAdapterPageName(Workflow.PAGE)).setMethod("setRejectWithChangedMail");
    }
    else
    {
      accord = new NextAction("accord").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("accord");
      rejectEmail = new NextAction("reject").setAdapter(getProcessAdapterPageName(Workflow.PAGE)).setMethod("setRejectWithChangedMail");
    }
    accord.setEnabled(accEnabled);
    rejectEmail.setEnabled(accEnabled);
    // The reject handler on the workflow adapter reads the period under this key.
    rejectEmail.putObject("acceptedPeriod", acceptedPeriod);
    fb.addAction(accord);
    fb.addAction(rejectEmail);
    if(acceptedPeriodlist.size() > 0)
    {
      fb.addAction(down);
      fb.addAction(next);
    }
    // Edit controls appear only when the change rights allow it; save is enabled only in edit mode
    // and the edit toggle only outside it.
    if(editable)
    {
      Action aedit = null;
      Action save = null;
      Action newRow = null;
      Action delete = null;
      if(acceptedPeriodlist.size() == 0)
      {
        aedit = new Action("edit").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("toggleEdit");
        save = new Action("save").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("saveForm");
        newRow = new Action("add").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("newRow");
        delete = new Action("delete").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("deleteRow");
      }
      else
      {
        // setNext(false) makes the return to show() keep the current period instead of advancing
        // to the next one.
        aedit = new NextAction("edit").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("toggleEdit");
        ((NextAction) aedit).setNext(false);
        save = new NextAction("save").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("saveForm");
        ((NextAction) save).setNext(false);
        newRow = new NextAction("add").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("newRow");
        ((NextAction) newRow).setNext(false);
        delete = new NextAction("delete").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("deleteRow");
        ((NextAction) delete).setNext(false);
      }
      // Delete and add carry the period so newRow can rebuild its period before redirecting.
      delete.putObject(DETAIL_OBJECT, acceptedPeriod);
      newRow.putObject(DETAIL_OBJECT, acceptedPeriod);
      save.setEnabled(edit);
      aedit.setEnabled(!edit);
      fb.addAction(aedit);
      fb.addAction(save);
      fb.addAction(newRow);
      fb.addAction(delete);
    }
    // The tables already received the edit flag, so resetting it here ends edit mode after this
    // rendering.
    edit = false;
    fb.addAction(list);
    fb.addAction(back);
    object.addUIObject(fb);
    if(acceptedPeriod != null)
    {
      accord.putObject(DETAIL_OBJECT, acceptedPeriod);
    }
    return object;
  }
  
  /** Returns whether the route step of the given user accepts both hours and expenses. */
  public boolean getBoth(ECColumnValue preS, ECUser user) throws Exception
  {
    // Looks up the route for the column value's environment, column definition and code; 0 means
    // no route and yields false.
    long routeId = (new PreselectRouteBOAdapter()).getRouteForPreselect(preS.getEnvironment(), preS.getColumndefinition(), preS.getCode());
    if(routeId != 0)
    {
      ECWorkFlowRoute route = ECWorkFlowRouteManagerFactory.getInstance().findByPrimaryKey(Long.valueOf(routeId));
      if(route != null)
      {
        ECWorkFlowRouteDetail detail = null;
        // Steps are ordered by step, and the first step assigned to the given user's number
        // decides; no matching step yields false.
        Object details[] = route.getDetailsForCollection(QueryFactory.create(ECWorkFlowRouteDetail.class, null, "step")).toArray();
        if(details.length > 0)
        {
          for(int i = 0; i < details.length; i++)
          {
            detail = (ECWorkFlowRouteDetail) details[i];
            if((detail.getUsernumber()) == user.getUsernumber())
            {
              return detail.getAcceptBoth();
            }
          }
        }
      }
    }
    return false;
  }

  public DataObject deleteRow(DataObject object) throws Exception
  {
    // The helper deletes the selected rows and sends the user back to show().
    PeriodTableRowHelper helper = new PeriodTableRowHelper();
    object = helper.deleteRows(object, getProcessAdapterPageName(PeriodDetailsWF.PAGE), "show");
    return object;
  }

  /**
   * Hands off to the NewRow screen with the period of the attached accepted period and return
   * targets that bring save and cancel back to show().
   */
  public DataObject newRow(DataObject object) throws Exception
  {
    Action action = object.getExecutedActionObject();
    ECWorkflowAcceptedPeriod details = (ECWorkflowAcceptedPeriod) action.getObject(DETAIL_OBJECT);
    Period tmpPeriod = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD, details.getPeriod());
    tmpPeriod.setPeriod(details.getPeriod(), details.getYear());
    // NewRow reads these process attributes, so they must be set before the redirect is added.
    getProcess().setAttribute("PERIODDD", tmpPeriod);
    getProcess().setAttribute("RETURNCANCELTOADAPTER", getProcessAdapterPageName(PeriodDetailsWF.PAGE));
    getProcess().setAttribute("RETURNCANCELTOMETHOD", "show");
    getProcess().setAttribute("RETURN_A", getProcessAdapterPageName(PeriodDetailsWF.PAGE));
    getProcess().setAttribute("RETURN_M", "show");
    RedirectAction raction = new RedirectAction(getProcessAdapterPageName(NewRow.PAGE), "initShow");
    object.addUIObject(raction);
    return object;
  }

  /**
   * Flips edit mode and redirects to show(), which rebuilds every table with the new flag; the
   * stale tables are dropped first.
   */
  public DataObject toggleEdit(DataObject object) throws Exception
  {
    edit = !edit;
    RedirectAction action = new RedirectAction(getProcessAdapterPageName(PeriodDetailsWF.PAGE), "show");
    object.addUIObject(action);
    tableList.clear();
    return object;
  }

  /**
   * Saves the rows of all tables from the last show() for the logged-in user, then leaves edit
   * mode.
   */
  public DataObject saveForm(DataObject _dataObject) throws Exception
  {
    PeriodTableRowHelper helper = new PeriodTableRowHelper();
    _dataObject = helper.saveForm(_dataObject, tableList, getProcessAdapterPageName(PeriodDetailsWF.PAGE), "show", SessionHelper.getApplicationUser(_dataObject), true, true, true);
    edit = false;
    return _dataObject;
  }
  
  /**
   * Accepts the attached period for the logged-in user with the stored transaction type.
   */
  public DataObject accord(DataObject _dataObject) throws Exception
  {
    Action action = _dataObject.getExecutedActionObject();
    ECWorkflowAcceptedPeriod details = (ECWorkflowAcceptedPeriod) action.getObject(PeriodDetailsWF.DETAIL_OBJECT);
    Period tmpPeriod = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD, details.getPeriod());
    tmpPeriod.setPeriod(details.getPeriod(), details.getYear());
    ECWorkflowAcceptedPeriodPK pk = (ECWorkflowAcceptedPeriodPK) details.getPrimaryKey();
    WorkFlowBOAdapter boa = new WorkFlowBOAdapter();
    WorkFlowBOAdapter.Result result = boa.accord(pk, SessionHelper.getApplicationUser(_dataObject), transactionType);
    // On success the period joins the removal list; a NextAction returns to show() for the next
    // period, a plain action returns to the workflow list, and on failure the result's messages
    // are shown instead.
    if(result.isOk())
    {
      toBeRemovedList.add(details);
      getProcess().setAttribute("TOBEREMOVEDLIST", toBeRemovedList);
      RedirectAction raction = null;
      if(action instanceof NextAction)
      {
        raction = new RedirectAction(getProcessAdapterPageName(PeriodDetailsWF.PAGE), "show");
      }
      else
      {
        raction = new RedirectAction(getProcessAdapterPageName(Workflow.PAGE), "show");
      }
      _dataObject.addUIObject(raction);
    }
    else
    {
      DefaultResult.addMessagesToDataObject(_dataObject, result);
    }
    return _dataObject;
  }
  
  /**
   * Rejects the attached period with empty texts for the three trailing arguments, then follows
   * the same success and failure paths as accord().
   */
  public DataObject reject(DataObject _dataObject) throws Exception
  {
    Action action = _dataObject.getExecutedActionObject();
    ECWorkflowAcceptedPeriod details = (ECWorkflowAcceptedPeriod) action.getObject(PeriodDetailsWF.DETAIL_OBJECT);
    WorkFlowBOAdapter boa = new WorkFlowBOAdapter();
    WorkFlowBOAdapter.Result result = boa.reject((ECWorkflowAcceptedPeriodPK) details.getPrimaryKey(), SessionHelper.getApplicationUser(_dataObject), transactionType, "", "", "");
    if(result.isOk())
    {
      toBeRemovedList.add(details);
      getProcess().setAttribute("TOBEREMOVEDLIST", toBeRemovedList);
      RedirectAction raction = null;
      if(action instanceof NextAction)
      {
        raction = new RedirectAction(getProcessAdapterPageName(PeriodDetailsWF.PAGE), "show");
      }
      else
      {
        raction = new RedirectAction(getProcessAdapterPageName(Workflow.PAGE), "show");
      }
      _dataObject.addUIObject(raction);
    }
    else
    {
      DefaultResult.addMessagesToDataObject(_dataObject, result);
    }
    return _dataObject;
  }

  @Override
  public String getShortDescription()
  {
    // Short description this adapter reports.
    return "details";
  }

}
