/*
 * Shows a manager the hours or expenses that wait for acceptance and lets them accept, reject
 * (with an editable mail), forward or open details for one row or for a selection. init reads the
 * user's first workflow route detail to choose monthly mode (ECWorkflowAcceptedMonth rows) or
 * period mode (ECWorkflowAcceptedPeriod rows), and that flag decides the table, the row actions
 * and which business-adapter call each handler makes. The table is kept in a field across
 * requests: show builds it only when it is null, and every handler that succeeds removes the
 * processed record and calls show again. setTransactionType must run before the first show,
 * because the table query and every accept/reject call use it.
 */
package nl.quarara.timeconnect.adapters.workflow;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.CommonRow;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.ContextMenu;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.HTMLEditor;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.TableRowMethod;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.util.Transformer;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.adapters.Logout;
import nl.quarara.timeconnect.adapters.PeriodViewProcess;
import nl.quarara.timeconnect.adapters.TCProcessAwareAdapter;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetail;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedMonth;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedMonthManager;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedMonthManagerFactory;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedMonthPK;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodPK;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.BigDecimalTransformer;
import nl.quarara.timeconnect.ui.workflow.DetailRedirectAction;
import nl.quarara.timeconnect.ui.workflow.MultipleAcceptedPeriodAction;
import nl.quarara.timeconnect.ui.workflow.NextAction;
import nl.quarara.timeconnect.ui.workflow.WorkFlowAcceptedPeriodODBTable;
import nl.quarara.timeconnect.workflow.boadapters.MailBOAdapter;
import nl.quarara.timeconnect.workflow.boadapters.WorkFlowBOAdapter;
import nl.quarara.timeconnect.workflow.boadapters.WorkFlowRouteDetailBOAdapter;

public class Workflow extends TCProcessAwareAdapter
{
   /**
    * Instances are serialized with the session, as are the nested row method and transformers.
    */
   private static final long serialVersionUID = -5504610991776053438L;

   public static final String PAGE = Workflow.class.getName();
   public static final String INIT_ACTION = "initShow";
   protected static final String ACCEPTED_PERIOD = "acceptedPeriod";

   private CommonTable table = null;
   private CommonTable.SearchPanel searchPanel;
   /**
    * A single space until setTransactionType is called; only "D" switches the header to expenses.
    */
   private String transactionType = " ";

   /**
    * Replaced by the logout action in init when no period-view process is active.
    */
   private Action closeAction = new Action("close").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("bye");

   // Als we vanuit een proces worden opgestart bestaat deze niet
   private Action logout = new Action("logout", Logout.class, "logout");

   private Action accordAll = new Action("accord_all").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("accordAll");
   private Action rejectAll = new Action("reject_all").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("rejectAll");
   /**
    * Hidden in monthly mode, together with the per-row details action.
    */
   private Action detailAll = new MultipleAcceptedPeriodAction("details").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("detailAll");

   private Action details = new Action("details").setAdapter(getProcessAdapterPageName(PeriodDetailsWF.PAGE)).setMethod("show");
   private Action accord = new Action("accord").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("setAccord");
   private Action forward = new Action("forward").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("showForwardWindow");
   /**
    * Non-null while the forward window is open; showForwardWindow reuses it and closeForwardWindow
    * or forward clears it.
    */
   private Window forwardWindow;
   /**
    * Column names and widths for the forward-target table built in showForwardWindow, not for the
    * main table.
    */
   private static final String[] NAMES = {
         "name"
   };
   private static final short[] SIZES = {
      600
   };

   private Action rejectMail = new Action("reject_change_mail").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("setRejectWithChangedMail");
   /**
    * Per-row actions chosen in init; a null entry keeps the details slot empty in monthly mode and
    * is skipped when the menu is built.
    */
   private Action[] rowActions;

   private FloatBar bar = new FloatBar();
   /**
    * subject and body are fields so the text the user edits in the reject window is still there
    * when setRejectChangeMail reads it.
    */
   private Field subject = new Field().setLength(90);
   private HTMLEditor body = new HTMLEditor("e-mail");

   /**
    * The reject-mail window, kept so setRejectChangeMail can close it.
    */
   private Window window = null;
   private boolean monthly = false;

   public static final String TOBEREMOVEDLIST = "TOBEREMOVEDLIST";

   /**
    * Search fields for period mode; FIELDS2 is the monthly variant with month instead of period
    * and without norm.
    */
   private static final String[] FIELDS =
   {
      "period", "year", "preselect", "name", "norm"
   };
   private static final String[] FIELDS2 =
   {
      "month", "year", "preselect", "name"
   };

   public Workflow(DataObject dataObject) throws Exception
   {
      super(dataObject);
      init(dataObject);
   }

   public Workflow(ESPProcess process, DataObject dataObject) throws Exception
   {
      super(process, dataObject);
      init(dataObject);
   }

   /**
    * Sets icons, tooltips and the float-bar order (details, accept all, reject all, close), then
    * fixes the mode. Monthly mode comes from the first route-detail row for this environment and
    * user number; with no row the mode is per period. Both modes add the forward action only when
    * the environment's manager-forward property is on.
    */
   private void init(DataObject dataObject) throws Exception
   {
      this.accord.setIcon("thumb_up.png");
      this.rejectMail.setIcon("thumb_down.png");
      this.accordAll.setIcon("thumb_up.png");
      this.rejectAll.setIcon("thumb_down.png");
      this.accordAll.setTooltipcode("accord_selected_items");
      this.rejectAll.setTooltipcode("reject_selected_items");
      this.detailAll.setTooltipcode("show_details_of_selected_items");
      this.closeAction.setTooltipcode("return_to_periodview");
      // Without an active period-view process there is nowhere to return to, so close becomes
      // logout.
      if (dataObject.getActiveProcesses().getClassInstance(PeriodViewProcess.class.getName()) == null)
      {
         this.closeAction = this.logout;
         this.closeAction.setTooltipcode("logout");
      }
      this.bar.addAction(this.detailAll);
      this.bar.addAction(this.accordAll);
      this.bar.addAction(this.rejectAll);
      this.bar.addAction(this.closeAction);
      final ECUser user = SessionHelper.getApplicationECUser(dataObject);

      ECWorkFlowRouteDetail wfDetail = null;

      FreeQuery qry = QueryFactory.createFreeQuery(ECWorkFlowRouteDetail.class, "SELECT ECWorkFlowRouteDetail.* FROM ECWorkFlowRouteDetail WHERE ECWorkFlowRouteDetail.environment=?_env AND ECWorkFlowRouteDetail.usernumber=?_user ");
      qry.setParameter("_env", user.getEnvironment());
      qry.setParameter("_user", user.getUsernumber());

      wfDetail = (ECWorkFlowRouteDetail) qry.getFirstObject();

      if (wfDetail != null)
         this.monthly = wfDetail.getAcceptMonth();
      else
         this.monthly = false;

      // Details are meaningful only per period, so monthly mode hides both detail actions.
      this.details.setHidden(this.monthly);
      this.detailAll.setHidden(this.monthly);
      if (this.monthly)
         if (TimeConnectProperties.getInstance(SessionHelper.getApplicationECUser(dataObject).getEnvironment()).getManagerForward())
            this.rowActions = new Action[] {null, this.accord, this.rejectMail, this.forward};
         else
            this.rowActions = new Action[] {null, this.accord, this.rejectMail};
      else if (TimeConnectProperties.getInstance(SessionHelper.getApplicationECUser(dataObject).getEnvironment()).getManagerForward())
         this.rowActions = new Action[] {this.details, this.accord, this.rejectMail, this.forward};
      else
         this.rowActions = new Action[] {this.details, this.accord, this.rejectMail};

      this.subject.setDiscardLabel(true);
      this.body.setHeight(20);
      this.body.setLength(80);
      this.body.setDiscardLabel(true);
   }

   @Override
   public void pre(final String action, final DataObject dataObject) throws Exception
   {
      // Tags the data object with the user's environment identifier before each action is
      // dispatched.
      dataObject.setApplicationIdentifyingString(SessionHelper.getUserEnvironmentIdentifier(dataObject));
   }

   /**
    * Entry point that drops the cached table so show rebuilds it with fresh data.
    */
   public DataObject initShow(DataObject dataObject) throws Exception
   {
      this.table = null;
      return show(dataObject);
   }

   /**
    * Renders the screen. It first removes records that another page marked as done, then writes
    * the header, builds the table on first use or clears old selections on later calls, and
    * finally adds search panel, table and float bar in that order.
    */
   public DataObject show(DataObject dataObject) throws Exception
   {
      // Bijwerken eventueel verwijderde objecten
      ArrayList<?> list = (ArrayList<?>) getProcess().getAttribute(TOBEREMOVEDLIST);

      // The list is set on the process by other pages; this assumes an earlier show already built
      // the table. The attribute is removed afterwards so the same removals are not applied twice.
      if (list != null)
      {
         for (Iterator<?> iterator = list.iterator(); iterator.hasNext();)
         {
            this.table.removeObject(iterator.next());
         }

         this.table.reloadPage();

         getProcess().removeAttribute(TOBEREMOVEDLIST);
      }

      // Werk bovenaan alleen titel bij
      clearScreen(true, false, true);
      Header header = null;
      if ("D".equals(this.transactionType))
         header = new Header("expenses_accepted_by_user", "screen_name", null);
      else
         header = new Header("hours_accepted_by_user", "screen_name", null);

      header.setHelpId("accepted_by_user");
      dataObject.setUIObject(header);

      final ECUser user = SessionHelper.getApplicationECUser(dataObject);
      if (this.table == null)
      {
         // Monthly mode builds an in-memory CollectionTable from the months to be accepted; period
         // mode lets WorkFlowAcceptedPeriodODBTable build the table.
         if (this.monthly)
         {
            int environment = user.getEnvironment();
            Transformer TRANSFORMERMonth = new MonthTransformer();
            Transformer TRANSFORMERUnitA = new BigDecimalTransformer(UnitBOAdapter.getUnit(ConstTimeConnect.UNIT_TYPE_A).getMask(), environment);
            Transformer TRANSFORMERUnitB = new BigDecimalTransformer(UnitBOAdapter.getUnit(ConstTimeConnect.UNIT_TYPE_B).getMask(), environment);
            Transformer TRANSFORMERUnitU = new BigDecimalTransformer(UnitBOAdapter.getUnit(ConstTimeConnect.UNIT_TYPE_U).getMask(), environment);

            // Positions match NAMES: month numbers go through MonthTransformer,
            // norm/hours/hoursBillable use the unit-U mask, expenses2 the unit-A mask and expenses
            // the unit-B mask; null leaves a column as is.
            Transformer[] TRANSFORMER = {
               TRANSFORMERMonth, null, null, null, TRANSFORMERUnitU, TRANSFORMERUnitU, TRANSFORMERUnitU, null, TRANSFORMERUnitA, TRANSFORMERUnitB
            };
            String[] NAMES = {
               "month", "year", "preselect", "name", "norm", "hours", "hoursBillable", "visits", "expenses2", "expenses"
            };
            String[] LABEL = {
               "month", "year", "preselect", "name", "norm", "hours", "hoursBillable", "visits", "numbers", "expenses"
            };
            // The visits column takes its title from the environment properties rather than a
            // fixed text code.
            LABEL[7] = TimeConnectProperties.getInstance(environment).getVisitColumnTitle();

            boolean[] SORT = {
               true, true, true, true, false, false, false, false, false, false
            };
            short[] SIZES = {
               80, 50, 150, 300, 80, 80, 80, 50, 80, 80
            };

            this.table = new CollectionTable(ECWorkflowAcceptedMonth.class, new WorkFlowBOAdapter().getMonthsToBeAccepted(user, this.transactionType), TimeConnectProperties.getInstance(
               user.getEnvironment()).getDefaultTableLength());
            this.table.setTextCodeSingleObject("month");
            this.table.setTextCodeMultipleObjects("months");

            this.table.setColumnNames(NAMES);
            this.table.setColumnLabels(LABEL);
            this.table.setColumnSizes(SIZES);
            this.table.setColumnTypes(new String[] {
               "text"
            });
            this.table.setColumnSortable(SORT);
            this.table.setDisplayTransformers(TRANSFORMER);
            this.table.setSelectable(true);
            this.table.setMultipleSelect(true);

            // Sjabloon om maand op te halen
            Map<String, ComboBox> inputComponents = new HashMap<String, ComboBox>();
            MonthTransformer mt = new MonthTransformer();
            ComboBox cbMonth = new ComboBox();
            for(int i = 1; i <= 12; i++)
               cbMonth.addOption((String) mt.transform(new Integer(i)), "" + i);
            inputComponents.put("month", cbMonth);
            this.table.setInputComponents(inputComponents);

         }
         else
         {
            WorkFlowAcceptedPeriodODBTable WFDOT = new WorkFlowAcceptedPeriodODBTable(user, this.transactionType);
            WFDOT.setAdmin(SessionHelper.isAdmin(dataObject));
            WFDOT.setManager(user.getUsernumber(), user.getEnvironment());

            this.table = WFDOT.createTable();
         }

         this.table.setName(getClass().getName());

         // The row method below rebuilds each row's context menu from rowActions.
         TableHelper.createMenu(this.table, null, this.rowActions, new WorkFlowAcceptedTableRowMethod());

         // Monthly rows get no default row action, since there is no details page to open.
         if (this.monthly)
            this.table.setRowAction(null);

         // The same field list is passed for all three search arguments, FIELDS2 in monthly mode
         // and FIELDS otherwise.
         this.searchPanel = this.table.createSearch(monthly ? Workflow.FIELDS2 : Workflow.FIELDS, monthly ? Workflow.FIELDS2 : Workflow.FIELDS, monthly ? Workflow.FIELDS2 : Workflow.FIELDS);
         this.searchPanel.setCSSClass("headerPanel");
         this.table.reloadPage();
      }
      else
         this.table.undoSelections();

      dataObject.addUIObject(this.searchPanel);
      dataObject.addUIObject(this.table);
      dataObject.addUIObject(this.bar);

      return dataObject;
   }

   /**
    * Setter voor TransActionType (Zie {@link ConstTimeConnect})
    * 
    * @param tt
    * @throws Exception
    */
   public void setTransactionType(String tt) throws Exception
   {
      this.transactionType = tt;
   }

   /**
    * Zet gegevens op Accord en werk UI bij.
    * 
    * @param dataObject
    * @throws Exception
    */
   public DataObject setAccord(DataObject dataObject) throws Exception
   {
      // The selected record is an ECWorkflowAcceptedMonth in monthly mode and an
      // ECWorkflowAcceptedPeriod otherwise, matching how show built the table.
      Object record = TableHelper.getSelectedItem((dataObject));

      WorkFlowBOAdapter boa = new WorkFlowBOAdapter();
      WorkFlowBOAdapter.Result result = null;

      if (this.monthly)
         result = boa.accordMonth((ECWorkflowAcceptedMonthPK) ((ECWorkflowAcceptedMonth) record).getPrimaryKey(), SessionHelper.getApplicationUser(dataObject), this.transactionType);
      else
         result = boa.accord((ECWorkflowAcceptedPeriodPK) ((ECWorkflowAcceptedPeriod) record).getPrimaryKey(), SessionHelper.getApplicationUser(dataObject), this.transactionType);

      // Messages are shown whether or not the accept succeeded; the row leaves the table only when
      // the result is ok.
      DefaultResult.addMessagesToDataObject(dataObject, result);
      if (result.isOk())
      {
         this.table.removeObject(record);
         this.table.reloadPage();
      }
      return show(dataObject);
   }

   /**
    * Opens the reject window with a prefilled mail. The record comes from the clicked row when the
    * action is a context action, or from the action's ACCEPTED_PERIOD object otherwise, and is
    * passed on to the ok action so setRejectChangeMail can reject it.
    */
   public DataObject setRejectWithChangedMail(DataObject dataObject) throws Exception
   {
      Object record = null;
      Action action = null;

      if (dataObject.getExecutedActionObject() instanceof ContextAction)
      {
         ContextAction aAction = (ContextAction) dataObject.getExecutedActionObject();
         CommonRow row = (CommonRow) aAction.getContextedUIObject();

         record = row.getObject();

         action = aAction;
      }
      else
      {
         action = dataObject.getExecutedActionObject();
         record = action.getObject(ACCEPTED_PERIOD);
      }

      Action ok;

      // The ok action stays a NextAction when the window was opened by one, so that action type
      // carries through to the confirm step.
      if (!(action instanceof NextAction))
         ok = new Action("ok").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("setRejectChangeMail");
      else
         ok = new NextAction("ok").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("setRejectChangeMail");

      ok.putObject(ACCEPTED_PERIOD, record);

      Action back = new Action("back").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("show");

      FloatBar bar = new FloatBar();

      bar.addAction(ok);
      bar.addAction(back);

      FieldGroup fg1 = new FieldGroup("header_text");
      fg1.add(this.subject);

      FieldGroup fg2 = new FieldGroup("body_text");
      fg2.setLabel("body_text");
      fg2.add(this.body);

      FieldGroup fg3 = new FieldGroup();
      fg3.add(bar);

      this.window = new Window();
      this.window.setLabel("Mailtext");

      MailBOAdapter MBOA = new MailBOAdapter();
      // Mail texts are looked up for the record's own environment and the current transaction
      // type.
      int environment = this.monthly ? ((ECWorkflowAcceptedMonth) record).getEnvironment() : ((ECWorkflowAcceptedPeriod) record).getEnvironment();
      this.subject.setValueAsString(MBOA.getRejectMailTextHeader(environment, this.transactionType));
      String body = MBOA.getRejectMailTextBody(environment, this.transactionType);
      String close = MBOA.getRejectMailTextClose(environment, this.transactionType);
      // The closing text is appended after a line break only when it is not blank, so a blank
      // closing adds nothing.
      if (close.trim().length() > 0)
         body = body + "\n\r" + close;
      this.body.setValueAsString(body);

      Panel fg = new Panel();
      fg.setForceBorder(false);

      fg.addUIObject(fg1);
      fg.addUIObject(fg2);
      fg.addUIObject(fg3);
      this.window.add(fg);
      dataObject.addUIObject(this.window);
      return dataObject;
   }

   /**
    * Confirms the reject for the record stored on the ok action, sending the edited subject and
    * body with an empty third text. The window is closed before the messages are added and before
    * show renders again.
    */
   public DataObject setRejectChangeMail(DataObject dataObject) throws Exception
   {
      Action action = dataObject.getExecutedActionObject();
      Object record = action.getObject(ACCEPTED_PERIOD);

      WorkFlowBOAdapter boa = new WorkFlowBOAdapter();

      WorkFlowBOAdapter.Result result = null;

      if (this.monthly)
         result =
            boa.rejectMonth((ECWorkflowAcceptedMonthPK) ((ECWorkflowAcceptedMonth) record).getPrimaryKey(), SessionHelper.getApplicationUser(dataObject), this.transactionType, this.subject.getValue(),
               this.body.getValue(), "");
      else
         result =
            boa.reject((ECWorkflowAcceptedPeriodPK) ((ECWorkflowAcceptedPeriod) record).getPrimaryKey(), SessionHelper.getApplicationUser(dataObject), this.transactionType, this.subject.getValue(),
               this.body.getValue(), "");

      this.window.closeWindow(dataObject);
      DefaultResult.addMessagesToDataObject(dataObject, result);

      if (result.isOk())
      {
         this.table.removeObject(record);
         this.table.reloadPage();
      }
      return show(dataObject);
   }

   /**
    * Accepts every selected record one at a time, adding each result's messages and removing only
    * the rows that succeeded, so a partial failure leaves the failed rows in place. An empty
    * selection just re-renders.
    */
   public DataObject accordAll(DataObject dataObject) throws Exception
   {
      ArrayList<?> selectObj = this.table.getSelectedObjects();
      Iterator<?> selectIt = selectObj.iterator();
      Object record = null;
      WorkFlowBOAdapter boa = new WorkFlowBOAdapter();
      WorkFlowBOAdapter.Result result = null;
      while (selectIt.hasNext())
      {
         record = selectIt.next();
         if (this.monthly)
            result = boa.accordMonth((ECWorkflowAcceptedMonthPK) ((ECWorkflowAcceptedMonth) record).getPrimaryKey(), SessionHelper.getApplicationUser(dataObject), this.transactionType);
         else
            result = boa.accord((ECWorkflowAcceptedPeriodPK) ((ECWorkflowAcceptedPeriod) record).getPrimaryKey(), SessionHelper.getApplicationUser(dataObject), this.transactionType);

         DefaultResult.addMessagesToDataObject(dataObject, result);
         if (result.isOk())
         {
            this.table.removeObject(record);
            this.table.reloadPage();
         }
      }

      return show(dataObject);
   }

   /**
    * Same loop as accordAll but rejects, passing empty subject, body and third text, so no edited
    * mail text is used.
    */
   public DataObject rejectAll(DataObject dataObject) throws Exception
   {
      ArrayList<?> selectObj = this.table.getSelectedObjects();
      Iterator<?> selectIt = selectObj.iterator();
      Object record = null;
      WorkFlowBOAdapter boa = new WorkFlowBOAdapter();
      WorkFlowBOAdapter.Result result = null;
      while (selectIt.hasNext())
      {
         record = selectIt.next();
         if (this.monthly)
            result = boa.rejectMonth((ECWorkflowAcceptedMonthPK) ((ECWorkflowAcceptedMonth) record).getPrimaryKey(), SessionHelper.getApplicationUser(dataObject), this.transactionType, "", "", "");
         else
            result = boa.reject((ECWorkflowAcceptedPeriodPK) ((ECWorkflowAcceptedPeriod) record).getPrimaryKey(), SessionHelper.getApplicationUser(dataObject), this.transactionType, "", "", "");

         DefaultResult.addMessagesToDataObject(dataObject, result);
         if (result.isOk())
         {
            this.table.removeObject(record);
            this.table.reloadPage();
         }
      }
      return show(dataObject);

   }

   /**
    * Stores the whole selection on the executed action under a fixed key and adds a redirect
    * action to the period-details page's show method; with nothing selected only an error message
    * is added.
    */
   public DataObject detailAll(DataObject dataObject) throws Exception
   {
      ArrayList<?> selectObj = this.table.getSelectedObjects();
      if (selectObj.size() == 0)
      {
         dataObject.addUIObject(new Message("nothing_selected", "error"));
         return dataObject;
      }
      DetailRedirectAction action = new DetailRedirectAction(getProcessAdapterPageName(PeriodDetailsWF.PAGE), "show");
      Action old = dataObject.getExecutedActionObject();
      old.putObject("AAAL_ACDEEDDPPED", selectObj);
      dataObject.addUIObject(action);
      return dataObject;
   }

   /**
    * Callback given to the forward window's constructor; clearing the field makes the next
    * showForwardWindow build a fresh window.
    */
   public DataObject closeForwardWindow(DataObject dataObject) throws Exception
   {
      this.forwardWindow = null;
      return dataObject;
   }

   /**
    * Builds the forward window once: it lists the route details returned for the user's number,
    * keeping only the first detail for each user name. The choose action is bound to the row
    * selected when the window opened, so the later forward call acts on that record.
    */
   public DataObject showForwardWindow(DataObject dataObject) throws Exception
   {
      if (this.forwardWindow == null)
      {
         this.forwardWindow = new Window(getProcessAdapterPageName(PAGE), "closeForwardWindow");
         this.forwardWindow.setLabel("forward_to");
         ECUser user = SessionHelper.getApplicationECUser(dataObject);
         Set<String> names = new HashSet<String>();

         Collection<?> details = new WorkFlowRouteDetailBOAdapter().getWorkFlowRouteDetails(user.getUsernumber());
         ArrayList<WorkFlowRouteDetailExtended> list = new ArrayList<WorkFlowRouteDetailExtended>(details.size());
         WorkFlowRouteDetailExtended detail;
         for (Iterator<?> iterator = details.iterator(); iterator.hasNext();)
         {
            detail = new WorkFlowRouteDetailExtended((ECWorkFlowRouteDetail) iterator.next());
            // Names are compared exactly; two details whose users share a name collapse into the
            // first one.
            if (!names.contains(detail.getName()))
            {
               names.add(detail.getName());
               list.add(detail);
            }
         }

         CollectionTable table = new CollectionTable(WorkFlowRouteDetailExtended.class, list, TimeConnectProperties.getInstance(user.getEnvironment()).getDefaultTableLength());
         table.setColumnNames(NAMES);
         Action next = new Action("choose").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("forward");
         // The choice carries the period the forward window was opened for.
         next.putObject(ACCEPTED_PERIOD, TableHelper.getSelectedItem(dataObject));
         TableHelper.createMenu(table, null, new Action[] {
            next
         });
         CommonTable.SearchPanel searchPanel = table.createSearch(NAMES, NAMES, true, true, true);
         this.forwardWindow.add(searchPanel);

         table.setColumnSizes(SIZES);
         table.setSortable(true);
         table.orderByColumn(NAMES[0]);
         table.reloadPage();

         this.forwardWindow.add(table);

         dataObject.addUIObject(this.forwardWindow);
      }
      return dataObject;
   }

   /**
    * The record comes from the choose action, while the target comes from the row selected in the
    * forward table; its environment and user number become the new manager's key. Only the monthly
    * call receives the transaction type.
    */
   public DataObject forward(DataObject dataObject) throws Exception
   {
      Object record = dataObject.getExecutedActionObject().getObject(ACCEPTED_PERIOD);
      ECWorkFlowRouteDetail detail = ((WorkFlowRouteDetailExtended) TableHelper.getSelectedItem(dataObject)).getWorkFlowRouteDetail();
      ECUserPK manager = new ECUserPK();
      manager.setEnvironment(detail.getEnvironment());
      manager.setUsernumber(detail.getUsernumber());
      WorkFlowBOAdapter.Result result = this.monthly
         ? new WorkFlowBOAdapter().forwardMonth((ECWorkflowAcceptedMonthPK) ((ECWorkflowAcceptedMonth) record).getPrimaryKey(), SessionHelper.getApplicationUser(dataObject), manager, this.transactionType)
         : new WorkFlowBOAdapter().forward((ECWorkflowAcceptedPeriodPK) ((ECWorkflowAcceptedPeriod) record).getPrimaryKey(), SessionHelper.getApplicationUser(dataObject), manager);
      // The window is closed and the field cleared before rendering, so a later forward opens a
      // new window with the current selection.
      this.forwardWindow.closeWindow(dataObject);
      this.forwardWindow = null;
      DefaultResult.addMessagesToDataObject(dataObject, result);
      if (result.isOk())
      {
         this.table.removeObject(record);
         this.table.reloadPage();
      }
      return show(dataObject);
   }

   /**
    * Pairs a route detail with its user's name so the forward table can show and sort by name. The
    * name is looked up once in the constructor, one user lookup per detail.
    */
   public class WorkFlowRouteDetailExtended implements Serializable
   {

      private static final long serialVersionUID = -4197996167814543450L;
      private ECWorkFlowRouteDetail detail;
      private String name;

      public WorkFlowRouteDetailExtended(ECWorkFlowRouteDetail detail) throws Exception
      {
         this.detail = detail;
         ECUserPK userPK = new ECUserPK();
         userPK.setUsernumber(detail.getUsernumber());
         userPK.setEnvironment(detail.getEnvironment());
         ECUser user = ECUserManagerFactory.getInstance().findByPrimaryKey(userPK);
         this.name = user.getName();
      }

      public ECWorkFlowRouteDetail getWorkFlowRouteDetail() throws Exception
      {
         return this.detail;
      }

      public String getName() throws Exception
      {
         return this.name;
      }
   }

   @Override
   public String getShortDescription()
   {
      return "accepted_by_user";
   }

   /**
    * Output van row-methodes, verbergen van bepaalde acties
    */

   private class WorkFlowAcceptedTableRowMethod implements TableRowMethod, Serializable
   {
      private static final long serialVersionUID = 4500785175931925293L;

      public void postprocesCreatedRow(TableRow row, ContextAction[] rowActions) throws Exception
      {
         // A period row reads getTotallyAccepted from ECWorkflowAcceptedPeriod; any other row is
         // cast to ECWorkflowAcceptedMonth.
         boolean totallyAccepted = (row.getObject() instanceof ECWorkflowAcceptedPeriod) ? ((ECWorkflowAcceptedPeriod) row.getObject()).getTotallyAccepted() : ((ECWorkflowAcceptedMonth) row.getObject())
            .getTotallyAccepted();

         ContextMenu menu = new ContextMenu();
         for(int i = 0; i < rowActions.length; i++)
         {
            if (rowActions[i] != null)
            {
               String name = rowActions[i].getName();
               ContextAction rowAction;
               if (name.equals(Workflow.this.accord.getName()))
               {
                  rowAction = new ContextAction(name);
                  rowAction.setAdapter(rowActions[i].getPageid());
                  rowAction.setMethod(rowActions[i].getMethod());
                  rowAction.setEnabled(!totallyAccepted); // Nu kan ook een deel van de periode worden
                  // geaccordeerd
                  rowAction.setEnabled(true); // Altijd vrijlaten
                  rowAction.setIcon(rowActions[i].getIcon());
               }
               else
                  rowAction = rowActions[i];
               menu.addContextMenuItem(rowAction);
            }
         }

         row.setContextMenu(menu);
      }
   }

   /**
    * In monthly mode, deletes the month rows whose environment and managerUsernumber equal the
    * current user's before the normal close. Any exception is caught and ignored so that super.bye
    * always runs.
    */
   @Override
   public DataObject bye(DataObject dataObject) throws Exception
   {
      try
      {
         if (monthly)
         {
            ECUser user = SessionHelper.getApplicationECUser(dataObject);

            ECWorkflowAcceptedMonthManager wfamMgr = ECWorkflowAcceptedMonthManagerFactory.getInstance();

            wfamMgr.generalDelete("environment" + "=" + user.getEnvironment() + " AND " + "managerUsernumber" + " = " + user.getUsernumber());
         }
      }
      catch (Exception e)
      {}

      return super.bye(dataObject);
   }

   /**
    * Turns a month number 1..12 into a capitalized full month name in the default locale. It keeps
    * a Calendar fixed at day 1 of the year 2000 and changes only the month.
    */
   private class MonthTransformer implements Transformer
   {
      private static final long serialVersionUID = 1L;
      private Calendar cal;
      private SimpleDateFormat sdf;
      private String monthname;
      {
         // The instance initializer runs before the constructor body, so cal and sdf already exist
         // when the constructor sets year and day.
         this.cal = Calendar.getInstance();
         this.sdf = new SimpleDateFormat("MMMMM");
      }

      private MonthTransformer()
      {
         this.cal.set(Calendar.YEAR, 2000);
         // Day 1 keeps a lenient Calendar from rolling over: with day 31 left from today, setting
         // February would move the date into March.
         this.cal.set(Calendar.DAY_OF_MONTH, 1);
      }

      @Override
      public Object transform(Object object)
      {
         // Calendar months start at 0, so input 1 becomes January; the input must be an Integer or
         // the cast fails.
         this.cal.set(Calendar.MONTH, ((Integer) object).intValue() - 1);

         this.monthname = this.sdf.format(this.cal.getTime());
         // Upper-cases the first letter and lower-cases the rest, e.g. "maart" becomes "Maart".
         return this.monthname.substring(0, 1).toUpperCase() + this.monthname.substring(1).toLowerCase();
      }
   }
}
