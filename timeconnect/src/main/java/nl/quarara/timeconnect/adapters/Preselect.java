/*
 * Lets a user pick the preselect value (a column value code) that the session works under, then
 * sets the session's week period and menu bar and redirects onward. preselect is the entry point.
 * A pending "save_period" session attribute first diverts it to the confirmSave window, whose yes,
 * no and back actions call save, setNosave and goBack. Otherwise the user's values for the session
 * period decide the flow. Several values give a searchable table whose row action is
 * preselectValue, one value is applied at once, and none sends the user back to login, or to the
 * period view for the admin type. getCorrectWeekPeriod chooses the starting week from the
 * start_period_view setting.
 */
package nl.quarara.timeconnect.adapters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import nl.quarara.esp.adapter.ActiveProcesses;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.jeelog.Log;
import nl.quarara.timeconnect.admin.boadapters.helpers.ECColumnValueHelper;
import nl.quarara.timeconnect.boadapters.LicenseAS400BOAdapter;
import nl.quarara.timeconnect.boadapters.PreselectValuesBOAdapter;
import nl.quarara.timeconnect.boadapters.TransactionBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.StatusHandler;
import nl.quarara.timeconnect.model.WeekPeriod;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;
import nl.quarara.timeconnect.ui.common.SharedMenuBar;

public class Preselect extends AutoCloseAdapter {

	private static final long serialVersionUID = 5137116840809491079L;

	/**
	 * Adapter name used in the redirects and actions of this class, so they come back to this same
	 * adapter.
	 */
	public static final String PAGE = Preselect.class.getName();
	/**
	 * Method names bound to the confirm window's buttons; they must match the names of the save,
	 * setNosave and goBack methods below.
	 */
	public static final String SAVE = "save";
	public static final String SETNOSAVE = "setNosave";
	public static final String GOBACK = "goBack";
	 
	/**
	 * Carries only the relogin or logout action and is shown beneath the selection table.
	 */
	private FloatBar bar = new FloatBar();
	private Header header = new Header("preselect", "screen_name", null);
	private CollectionTable table = null;
	private PreselectValuesBOAdapter psvBOA = new PreselectValuesBOAdapter();
	/**
	 * Property names of ECColumnValueHelper used both as table columns and as search fields;
	 * LABELS holds their label keys, matched by position.
	 */
	private static final String NAMES[] = new String[] { "trimmedCode", "description" };
	private static final String LABELS[] = new String[] { "code", "description" };
	
	/**
	 * Keeps the adapter hidden and without task bar. Its bar offers logout when the "SingleSigOn"
	 * session attribute is present, and relogin to Login's main otherwise.
	 */
	public Preselect(DataObject object) throws Exception {
		super(object);
		showTaskBar(false);
		this.setHidden(true);
		// Set Relogin menu
		if(object.getSessionAttribute("SingleSigOn") != null){
			bar.addAction(new Action("logout", Logout.class, "logout"));
		}else{
			bar.addAction(new Action("relogin", Login.class, "main"));	
		}		
	}

	@Override
	public void pre(String action, DataObject _dataObject) throws Exception {
		// Runs before every action so the request carries the identifier of the user's
		// environment.
		_dataObject.setApplicationIdentifyingString(SessionHelper.getUserEnvironmentIdentifier(_dataObject));
	}
	
	@Override
	public String getDefaultAction() {	
		return "preselect";
	}

	@Override
	public String getShortDescription() {
		return "Preselect";
	}
	
	public DataObject preselect(DataObject object) throws Exception {
		// A pending period save takes precedence; setNosave clears this attribute and calls back
		// in here.
		if (ESPSessionContext.getSessionAttribute("save_period") != null) {
			return confirmSave(object);
		} else {
			ECUserPK usrPk = SessionHelper.getApplicationUser(object);
			ECUser user = ECUserManagerFactory.getInstance().findByPrimaryKey(usrPk);
			// The role type is stored in the session because setMenubar reads it back from there,
			// and it picks the redirect below when no values exist.
			int type = user.getRoleFor().getType();
			
			//Setting usertype in session
			SessionHelper.setUserType(type, object);
			
			int userEnv = user.getEnvironment();
			
			Period period = SessionHelper.getPeriod(object);
			Collection<?> preselectValues = psvBOA.getPreselectValueHelpers(period, user);
			
			// Null and an empty collection both fall through to the no-value branch.
			if ((preselectValues != null) && (preselectValues.size() != 0)) {
				if (preselectValues.size() > 1) {
					clearScreen(false, false, true);
					// Page length comes from the properties of the user's own environment.
					table = new CollectionTable(ECColumnValueHelper.class, (Collection) preselectValues, TimeConnectProperties
							.getInstance(userEnv).getDefaultTableLength());
					table.setName(PAGE);
					table.setColumnNames(NAMES);
					table.setColumnLabels(LABELS);
					table.setColumnSizes(new short[] { 300, 700 });
					table.setSortable(true);
					// Clicking a row calls preselectValue on this same adapter instance.
					table.setRowAction(new Action(this, "preselectValue"));
					table.reloadPage();
					object.addUIObject(header);
					CommonTable.SearchPanel searchPanel = table.createSearch(NAMES, LABELS, true, true,true);
     				searchPanel.setCSSClass("headerPanel");
     				object.addUIObject(searchPanel);
					object.addUIObject(table);
					object.addUIObject(bar);
					
					// Sets the inherited canClose flag to false and records in the session that
					// the list is shown; setMenubar later passes that flag to SharedMenuBar.
					canClose = false;
					SessionHelper.setShowPreselect(true, object);
				} else if (preselectValues.size() == 1) {
					// With exactly one value the user is not asked: its environment and code
					// decide the start week.
					ECColumnValueHelper eh = (ECColumnValueHelper) preselectValues.toArray()[0];
					SessionHelper.setPeriod(getCorrectWeekPeriod(eh.getECColumnValue().getEnvironment(),eh.getECColumnValue().getCode(), object), object);
					
					// remove preselect parm
					object.setSessionAttribute("preselect", "");

					// set preselect value
					SessionHelper.setPreselectedECColumnValue(((ECColumnValuePK) ((ECColumnValueHelper) preselectValues
							.toArray()[0]).getPrimaryKey()), object);

					// reset showPreselect
					SessionHelper.setShowPreselect(false, object);

					// Set Menu bar
					setMenubar(object);
					
					// go to period view, or to the individual main page when available
					RedirectAction redirectAction = new RedirectAction(PeriodViewProcess.getStartPage(), "show");
					// Probes whether the IndividualMain class can be loaded; if it can, the
					// redirect goes to its main action, and if loading throws, the period-view
					// redirect built above is kept.
					try
					{
						String individualMain = "nl.quarara.timeconnect.ui.IndividualMain";
						Class.forName(individualMain);
						redirectAction = new RedirectAction(individualMain, "main");
					}
					catch(Exception e)
					{
					
					}
					object.addUIObject(redirectAction);
				}
				return object;
			} else {
				// no preselectValue(s) found: back to login, or to period view for type 2 users
				
				if(type != ConstTimeConnect.ADMIN_TYPE) {
					RedirectAction redirectAction = new RedirectAction(Login.class.getName(), "noPreselect");
					object.addUIObject(redirectAction);
				} else {
					setMenubar(object);
					RedirectAction redirectAction = new RedirectAction(PeriodViewProcess.getStartPage(), "show");
					object.addUIObject(redirectAction);
				}
				return object;
			}
		}
	}

	/**
	 * Row action of the table. The chosen row's code is checked again in the user's environment.
	 * On success the other active processes are ended, the value and its start week are stored,
	 * the menu bar is built and the user is redirected. On failure a message is shown and the
	 * table stays.
	 */
	public DataObject preselectValue(DataObject object) throws Exception {
		ECUserPK pk = SessionHelper.getApplicationUser(object);
		
		ECColumnValueHelper colval = (ECColumnValueHelper) object.getExecutedActionObject().getObject("jBJCTSTjSQL");
		// look up the full preselect value by its code
		PreselectValuesBOAdapter.Result result = new PreselectValuesBOAdapter().isStringAValidPreselectValue(colval.getCode(), pk.getEnvironment());
		if (result.isOk()) {			
			
			object.getActiveProcesses().killActiveProcesses(this, object);
			
			SessionHelper.setPreselectedECColumnValue(result.getPk(), object);
			SessionHelper.setPeriod(getCorrectWeekPeriod(pk.getEnvironment(), result.getPk().getCode(), object), object);

			setMenubar(object);
			
			// remove preselect parm
			object.setSessionAttribute("preselect", "");

			// leave this page, or go to the individual main page when available
			RedirectAction redirectAction = new RedirectAction(PAGE, "bye");
			try
			{
				String individualMain = "nl.quarara.timeconnect.ui.IndividualMain";
				Class.forName(individualMain);
				redirectAction = new RedirectAction(individualMain, "main");
			}
			catch(Exception e)
			{
			
			}
			object.addUIObject(redirectAction);
		} else {
			object.addUIObject(new Message("preselect_is_not_valid"));
		}
		return object;
	}
	
	/*
	 * use configuration setting start_period_view to determine which week period is valid,
	 * or
	 * use old logic
	 */
	private Period getCorrectWeekPeriod(int env, String code, DataObject object) throws Exception {
		
		// Reads start_period_view for the given environment: current_week, previous_week or
		// by_system, and any other value keeps the session period.
		if(TimeConnectProperties.getInstance(env).getStartPeriodView().equals("current_week")) {
			return new WeekPeriod();
		} else if (TimeConnectProperties.getInstance(env).getStartPeriodView().equals("previous_week")) {
			// Starts one week back. If that week has no editable transactions it tries the current
			// week, and if that has none either it returns to the previous week. E.g. current week
			// 10 gives 9, and gives 10 only when 9 has none and 10 has some.
			WeekPeriod p = new WeekPeriod();
			p.periodDown();
			if (!new TransactionBOAdapter().editableTransactionsInPeriod(env, code, p, false)) {
				p.periodUp();
				if (!new TransactionBOAdapter().editableTransactionsInPeriod(env, code, p, false)) {
					p.periodDown();
				}
			}
			return p;
		} else if (TimeConnectProperties.getInstance(env).getStartPeriodView().equals("by_system")) {
			WeekPeriod p = new WeekPeriod();
			int savPeriod = 0;
			int savYear = 0;
			Date curDate = p.getStart();
			boolean periodsNotSendExist = false;

			// Each transaction with a status below ACCEPTED_BY_USER moves p to its period and sets
			// the flag. The first one at or above it ends the loop, and if nothing was moved
			// before, p becomes the week after that transaction.
			ArrayList<?> latestTrans = new TransactionBOAdapter().getLastestTransactions(env, code);
			for (Iterator<?> iter = latestTrans.iterator(); iter.hasNext();) {
				ECTransaction transaction = (ECTransaction) iter.next();
				if (transaction.getStatus() < StatusHandler.ACCEPTED_BY_USER) {
					savPeriod = transaction.getPeriod();
					savYear = transaction.getYear();
					p.setPeriod(savPeriod, savYear);
					periodsNotSendExist = true;
				} else {
					if ((savPeriod != 0) || (savYear != 0)) {
					} else {
						p.setPeriod(transaction.getPeriod(), transaction.getYear());
						p.periodUp();
					}
					break;
				}
			}
			// E.g. with current week 20, an unaccepted week 18 followed by an accepted week 17
			// gives week 18. A first transaction in accepted week 17 gives week 18 with the flag
			// unset, so the current week is returned.
			if (p.getStart().before(curDate)) {
				if (periodsNotSendExist) {
					// some transaction(s) exist, last transaction year/period = p
					return p;
				} else {
					// only sent transaction(s) exists, current week
					return new WeekPeriod();
				}
			} else {
				// No transactions at all for this person, current week period
				return new WeekPeriod();
			}
		} else {
			// default old logic
			return SessionHelper.getPeriod(object);			
		}
	}
	
	/**
	 * Builds a window that says the session period is not saved and asks whether to save it. Its
	 * yes (default), no and back buttons call save, setNosave and goBack on this adapter.
	 */
	public DataObject confirmSave(DataObject object) throws Exception {
		Window confirm = new Window(PAGE, GOBACK);
		confirm.setLabel("save");
		FieldGroup fg = new FieldGroup();
		
		ESPGridLayout gl = new ESPGridLayout();
		
		Period period = SessionHelper.getPeriod(object);
		
		Label label = new Label(period.getPeriodNameCode()+ " " + period.getPeriodNumber()+ " " + object.translate("not_saved", object.getLocale()));
		label.setHelpId(null);
		gl.add(label, 4,1);
		Label label2 = new Label(period.getPeriodNameCode() + " "	+ object.translate("save?", object.getLocale()));
		label2.setHelpId(null);
		gl.add(label2, 5,1);
		gl.add(new Label(""), 8,1);
		fg.add(gl);

		// Local bar, separate from the bar field, so the relogin or logout action is not shown on
		// this window.
		FloatBar bar = new FloatBar();
		Action yes = new Action("yes").setAdapter(PAGE).setMethod(SAVE).setDefault(true);
		Action no = new Action("no").setAdapter(PAGE).setMethod(SETNOSAVE);
		Action back = new Action("back").setAdapter(PAGE).setMethod(GOBACK);
		bar.addAction(yes);
		bar.addAction(no);
		bar.addAction(back);
		fg.add(bar);
		confirm.add(fg);
		object.addUIObject(confirm);
		return object;
	}

	/**
	 * Ends the active processes, then redirects to this adapter's default action, which runs
	 * preselect again.
	 */
	public DataObject save(DataObject object) throws Exception {
		// close the active processes and show this page again
		object.getActiveProcesses().killActiveProcesses(this, object);
		RedirectAction action = new RedirectAction(PAGE, this.getDefaultAction());
		object.addUIObject(action);
		return object;
	}

	public DataObject setNosave(DataObject object) throws Exception {
		// Clearing the flag makes the following preselect call skip the confirm window.
		ESPSessionContext.setSessionAttribute("save_period", null);
		
		return preselect(object);
	}

	public DataObject goBack(DataObject object) throws Exception {
		object.addUIObject(new RedirectAction(PeriodViewProcess.getStartPage(), "show"));
		return object;
	}
	
	/**
	 * Removes this adapter from the active processes, then builds the shared menu bar from the
	 * user's environment, session user type, show-preselect flag and workflow license. If any of
	 * that throws, the exception is logged and no menu bar is set.
	 */
	private void setMenubar(DataObject object) throws Exception {
		ActiveProcesses ap = object.getActiveProcesses();
		ap.removeActiveProcess(this, object);
		SharedMenuBar sharedMenuBar = null;
		boolean licWFOk = false;
		try
		{			
			ECUserPK pk = SessionHelper.getApplicationUser(object);
			int type = SessionHelper.getUserType(object);
			
			licWFOk = this.checkWorkflowLicense(object);
			
			sharedMenuBar = new SharedMenuBar(pk.getEnvironment(), type, SessionHelper.getShowPreselect(object), licWFOk, object);
		}
		catch(Exception e)
		{
			Log.debug(e.getMessage());
			e.printStackTrace();
		}

		if (sharedMenuBar != null)
		{
			object.addUIObject(sharedMenuBar);
			super.setMenuBar(object, sharedMenuBar);
		}
	}

	/**
	 * Executes the bo-adapter for workflow-licensevalidation
	 * 
	 * @param object
	 * @return true when there is no application user or the license is valid or only gives a warning, false otherwise
	 * @throws Exception
	 */
	private boolean checkWorkflowLicense(DataObject object) throws Exception {
		ECUser ecUser = SessionHelper.getApplicationECUser(object);
		if (ecUser == null)
			return true;

		LicenseAS400BOAdapter.Result licAS400result = new LicenseAS400BOAdapter().validateWorkflowLicense();
		if (!licAS400result.isOk() && !licAS400result.isWarning())
			return false;
		return true;
	}


}
