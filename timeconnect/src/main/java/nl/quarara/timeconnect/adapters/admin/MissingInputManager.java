/*
 * Admin screen where a manager picks a from/to period range, sees active preselect values that
 * have no accepted transactions in that range, and mails reminders to the users linked to chosen
 * rows. show builds the period selectors and redirects to showInternal, which lays them out. The
 * OK action runs showNoAcceptedInput, which checks the range and builds pvTable. sendReminder and
 * selectAllRows then work on that table, so they depend on showNoAcceptedInput having run first.
 * The selectors and table live in fields between requests. In monthly-period mode MyListener shows
 * or hides the A/B week-part boxes and picks their values.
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
import nl.quarara.timeconnect.ui.common.TcComboBox;
import nl.quarara.timeconnect.workflow.boadapters.MailBOAdapter;

public class MissingInputManager extends AutoCloseAdapter
{
	private static final long serialVersionUID = -2677030787590268648L;
	private static final String SHOWINTERNAL = "showInternal";
	/**
	 * Session period read in the constructor; its number and year become the default selections
	 * and set the upper bound of the year list.
	 */
	private Period period = null;
	
	private ComboBox periodsBoxFrom = null;
	private ComboBox	yearBoxFrom = null;
	private ComboBox periodsBoxTo = null;
	private ComboBox	yearBoxTo = null;
	/**
	 * Replaced by new boxes in show, so these initial instances only matter before show runs.
	 */
	private ComboBox weekPartFrom = new ComboBox("Deel A of B"); 
	private ComboBox weekPartTo = new ComboBox("Deel A of B"); 
	private Field periodFrom = new Field("from_period");
	private Field periodTo = new Field("to_period");
	/**
	 * Shared scratch flag that each listener event overwrites; it holds no state from one event to
	 * the next.
	 */
	private boolean periodHasTwoParts;
	private EventListener myListener = new MyListener();
	private Period tmpPeriod = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
	/**
	 * Stays null until showNoAcceptedInput runs; sendReminder and selectAllRows use it without a
	 * null check.
	 */
	private CollectionTable pvTable = null;
		
	private Action close = new Action("close").setAdapter(MissingInputManager.class.getName()).setMethod("bye");
	
	/**
	 * Parallel to LABELS: index i names the property and label of table column i. The seven-entry
	 * size array in showNoAcceptedInput must keep the same length.
	 */
	private final static String[] NAMES = { "columnValue.description","columnValue.code","columnValue.environment","periodAndType","period.year", "start", "until"};
	private final static String[] LABELS = { "name", "code", "environment", "period", "year", "start", "until" };
			
	private Action selectAll = new Action("selectAll",MissingInputManager.class,"selectAllRows");
	private Action mail = new Action("send_reminder",MissingInputManager.class,"sendReminder");
	private Action headerActions[] = { selectAll };
	private Action rowActions[] = { mail };
	
	public MissingInputManager(DataObject _dataObject) throws Exception
	{
		super(_dataObject);
		period = SessionHelper.getPeriod(_dataObject);
	}

	public String getShortDescription() 
	{
		return "Missing_Input";
	}

	public DataObject show(DataObject object) throws Exception
	{
		ECUserPK usrPk= SessionHelper.getApplicationUser(object);
		// Monthly periods are the only case where the week-part A/B boxes can become visible.
		boolean monthlyPeriods = TimeConnectProperties.getInstance(usrPk.getEnvironment()).getMonthlyPeriods();		 
		
		// New boxes on every call start with exactly the A and B options, whatever earlier calls
		// added.
		weekPartFrom = new ComboBox("Deel A of B");
		weekPartFrom.addOption("A","A");
		weekPartFrom.addOption("B","B");
		weekPartTo = new ComboBox("Deel A of B");
		weekPartTo.addOption("A","A");
		weekPartTo.addOption("B","B");
		
		periodsBoxFrom = new TcComboBox("period");
		yearBoxFrom = new TcComboBox("year");
		fillPeriodBoxes(periodsBoxFrom,yearBoxFrom,usrPk);
		
		if (monthlyPeriods)
		  	periodsBoxFrom.addOnChangeListener(myListener);
		else
			weekPartFrom.setHidden(true);
		
		periodsBoxTo = new TcComboBox("period");
		yearBoxTo = new TcComboBox("year");
		fillPeriodBoxes(periodsBoxTo,yearBoxTo,usrPk);
		
		if (monthlyPeriods)
		{
			periodsBoxTo.addOnChangeListener(myListener);
		    // The listener reads all four period and year boxes, so it can only be run after both
		    // the from and to boxes exist. It is called directly here to set the initial
		    // visibility and values of the week-part boxes.
		    myListener.event(periodsBoxFrom, "");
		    myListener.event(periodsBoxTo, "");
		}
		else
			weekPartTo.setHidden(true);
		
		// show only prepares state; the redirect hands rendering to showInternal, which the back
		// action also targets.
		object.addUIObject(new RedirectAction(this,SHOWINTERNAL));
		return object; 
	}
	
	public DataObject showInternal(DataObject object) throws Exception
	{
		clearScreen(true, false, true);
		object.setUIObject(new Header("Missing_Input", "screen_name",null));
    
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
                  	    
		// Validation runs before showNoAcceptedInput is invoked.
		Action searchPeriod = new Action("OK").setAdapter(MissingInputManager.class.getName()).setMethod("showNoAcceptedInput");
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
	
	public DataObject showNoAcceptedInput(DataObject object) throws Exception
	{
		clearScreen(true, false, true);
		object.setUIObject(new Header("showNoAcceptedInput", "screen_name", null));
		
		HeaderPanel panel = new HeaderPanel();
		// Both ends are built as week periods from the selected number and year, whatever the
		// monthly setting.
		Period startPeriod = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
		// Option values are the plain numbers from fillPeriods and fillPeriodBoxes, so parseInt
		// gets digits here.
		startPeriod.setPeriod(Integer.parseInt(periodsBoxFrom.getValue()), Integer.parseInt(yearBoxFrom.getValue())); 
		periodFrom.setValue(startPeriod.getPeriodNumber() + "   (" + startPeriod.getPeriodDescription() + ")");
		periodFrom.setLength(45);
		periodFrom.setReadonly(true);
		panel.addUIObject(periodFrom);
		
		Period endPeriod = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
		endPeriod.setPeriod(Integer.parseInt(periodsBoxTo.getValue()), Integer.parseInt(yearBoxTo.getValue())); 
		periodTo.setValue(endPeriod.getPeriodNumber() + "   (" + endPeriod.getPeriodDescription() + ")");
		periodTo.setLength(45);
		periodTo.setReadonly(true);
		panel.addUIObject(periodTo);

		
		// The start of the from period is compared with the end of the to period, so a one-period
		// range passes. For example, from 10/2024 to 9/2024 fails: week 10 starts after week 9
		// ends. The error message then shows and the user returns to the selectors with the
		// current choices kept.
		if(startPeriod.getStartAsSQLDate().after(endPeriod.getEndAsSQLDate()) )
		{
			Message message = new Message("from_period_is_after_to_period");
			message.setType("error");
			object.addUIObject(message);
			object.addUIObject(new RedirectAction(MissingInputManager.class.getName(), SHOWINTERNAL));
			return object;
		}
		
		object.addUIObject(panel);
		ECUserPK manager = SessionHelper.getApplicationUser(object);
			
		PreselectValuesBOAdapter pvBOA = new PreselectValuesBOAdapter();
		// The week-part values narrow the first and last period when a period is split into A and
		// B halves.
		Collection<?> pvCol = pvBOA.getActivePreselectValuesWithoutAcceptedTransactions(manager, startPeriod, weekPartFrom.getValue(),endPeriod, weekPartTo.getValue());

		pvTable = new CollectionTable(MissingInputHelper.class, (Collection) pvCol,TimeConnectProperties.getInstance(object).getDefaultTableLength());
		pvTable.setName("MissingInputManager");
		pvTable.setTextCodeSingleObject("transaction");
		pvTable.setTextCodeMultipleObjects("transactions");
		TableHelper.createMenu(pvTable, headerActions, rowActions);
		// Clearing the row action leaves selection checkboxes and the menu actions as the only row
		// interaction.
		pvTable.setRowAction(null);
		pvTable.setColumnNames(NAMES);
		pvTable.setColumnLabels(LABELS);
		// One width per column in NAMES order: name, code, environment, period, year, start,
		// until.
		pvTable.setColumnSizes(new short[]{550,150,70,55,50,80,80});
		pvTable.setSortable(true);		
		pvTable.setSelectable(true);
		pvTable.setMultipleSelect(true);
		pvTable.orderByColumn(NAMES[0]);
		pvTable.undoSelections();
		pvTable.reloadPage();
		
		CommonTable.SearchPanel searchPanel = pvTable.createSearch(NAMES, LABELS);
	    searchPanel.setCSSClass("headerPanel");
	    object.addUIObject(searchPanel);
		object.addUIObject(pvTable);
			
		FloatBar buttons = new FloatBar();
		Action back = new Action("back",MissingInputManager.class,SHOWINTERNAL);
		back.setIcon("arrow_left.png");
		// This local close shadows the field; the field instance is used in showInternal.
		Action close = new Action("close",MissingInputManager.class,"bye");
		mail.setTooltipcode("send_reminder_to_selected_items");
		selectAll.setTooltipcode("select_all_items_of_the_list");
		
		buttons.addAction(mail);
		buttons.addAction(selectAll);
		buttons.addAction(back);
		buttons.addAction(close);
		
		object.addUIObject(buttons);
		return object;
	}
	
	public DataObject sendReminder(DataObject object)throws Exception
	{
		// Each selected item is a MissingInputHelper row; null entries are skipped below.
		Object psValues[] = TableHelper.getSelectedItems(pvTable, object);
	    // One mail adapter, built from the configured server and port, serves every reminder in
	    // this loop.
	    MailBOAdapter mailBOA = new MailBOAdapter(TimeConnectProperties.getInstance(object).getEmailServer(),TimeConnectProperties.getInstance(object).getEmailServerPort());
		for (int i=0;i<psValues.length;i++)
		{
			MissingInputHelper helper = (MissingInputHelper)psValues[i];
			if (helper != null)
			{
			    ECColumnValue preSelect = helper.getColumnValue();
			    Period period = helper.getPeriod();
			    // Ophalen gekoppelde gebruiker
			    ECUser preSelectUser = null;
			    ECUserWorkflow userWorkflow = null;
			    // The linked user number is stored as the numeric value of the attribute whose
			    // keyValue equals TCUSER.
			    ECColumnValueAttributes attribute = preSelect.getAttributesOfObject(QueryFactory.create("keyValue='" + ConstTimeConnect.TCUSER + "'"));
				if (attribute != null)
				{
					ECUserPK preselectUserPK = new ECUserPK();
					preselectUserPK.setEnvironment(preSelect.getEnvironment());
					// The numeric value is cast to int, so any fractional part is dropped.
					preselectUserPK.setUsernumber((int)attribute.getValueNum());
					try 
					{
						// A failed lookup leaves preSelectUser null, so the row is skipped with no
						// message.
						preSelectUser = ECUserManagerFactory.getInstance().findByPrimaryKey(preselectUserPK);
					}
			        catch (Exception e)
			        {
			        }
			        if (preSelectUser != null)
			        {
			    	   userWorkflow = preSelectUser.getWorkflowFor();
			    	   String e_mail = userWorkflow != null ? userWorkflow.getEMail() : null;				
					   ECUser manager = SessionHelper.getApplicationECUser(object);
					   ECUserWorkflow managerWf = manager.getWorkflowFor();
					   // A mail goes out only when the manager has a workflow and the linked user
					   // has a non-empty e-mail address; other rows are skipped silently.
					   if (managerWf != null)
					   {							
						  String e_mail_manager = managerWf.getEMail();
						  if ((e_mail != null) && ( e_mail.length() > 0))
						  {
							 // The period text is the period number followed by the helper's
							 // period type.
							 MailBOAdapter.Result mresult = mailBOA.sendReminder(preSelect.getEnvironment(), period.getPeriodNumber() + helper.getPeriodType(), period.getYear(), preSelect.getDescription(), e_mail, manager.getName(), e_mail_manager, preSelectUser.getGivenName());
							 if (mresult.isNOTOk())
							 {
								// Failures are added as messages and the loop carries on with the
								// remaining rows.
								DefaultResult.addMessagesToDataObject(object, mresult);
							 }
           			      }
					    }
				    }
		        }
			}
		}
		// Selections are cleared after sending so a later click does not resend to the same rows.
		pvTable.undoSelections();
		return object;
	}
	
	public DataObject selectAllRows(DataObject object)
	{
		return TableHelper.selectAllRows(pvTable, object);
	}
	
	private void fillPeriodBoxes(ComboBox pBox, ComboBox yBox,ECUserPK usrPk)throws Exception
	{
		fillPeriods(pBox);
		
		SetBOAdapter setBoa = new SetBOAdapter();
		Option selected = null;
		// Years run from the first set year up to the session year plus two. For example, first
		// set year 2019 and session year 2024 give 2019 to 2026 with 2024 selected. If the first
		// set year is later than that bound, the box stays empty and nothing is selected.
		for (int y = setBoa.getFirstSetYear(usrPk.getEnvironment());y < period.getYear() + 3;y++)
		{
			Option option = new Option(String.valueOf(y),String.valueOf(y));
			yBox.addOption(option);
			if (y == period.getYear())
				selected = option;
		}
		if (selected != null)
			yBox.setSelectedOption(selected);
	}
	
	private void fillPeriods(ComboBox periodsBox)
	{
		Option selected = null;
		// One option per period number from 1 to the period count; the label is the translated
		// period name code plus the number, and the value is the number alone.
		int p = period.getNumberOfPeriods();
		for (int i = 1;i <= p;i++)
		{
			Option option = new Option(translate(period.getPeriodNameCode()) + String.valueOf(i),String.valueOf(i));
			periodsBox.addOption(option);
			if (i == period.getPeriodNumber())
				selected = option;
		}
		if (selected != null)
			periodsBox.setSelectedOption(selected);
	}
	
	/**
	 * Runs on period-box changes and on the direct calls in show; it keeps the week-part boxes in
	 * line with the chosen periods.
	 */
	private class MyListener implements EventListener
	{
		private static final long serialVersionUID = -4103599375750305544L;

		public void event(UIObject object, String eventType) throws Exception
        {
			int yearFrom = Integer.parseInt(yearBoxFrom.getValue());
	    	int periodFrom = Integer.parseInt(periodsBoxFrom.getValue());
	    	int yearTo = Integer.parseInt(yearBoxTo.getValue());
	    	int periodTo = Integer.parseInt(periodsBoxTo.getValue());
	    	if (object == periodsBoxFrom)
	    	{
	    	   tmpPeriod.setPeriod(periodFrom, yearFrom);
	    	   // A period that starts after the first day of the month counts as two parts. The
	    	   // from side then defaults to part B and the to side to part A, or to "" when there
	    	   // is no split.
	    	   periodHasTwoParts = tmpPeriod.getStartDayOfMonth() > 1;
	    	   weekPartFrom.setHidden(!periodHasTwoParts);
	   			
	           weekPartFrom.setSelectedOptionValue(periodHasTwoParts ? "B" : "");	    		
	    	}
	    	else if (object == periodsBoxTo)
	    	{
	    		tmpPeriod.setPeriod(periodTo, yearTo);
	    	    periodHasTwoParts = tmpPeriod.getStartDayOfMonth() > 1;
	    	    weekPartTo.setHidden(!periodHasTwoParts);
	    	    weekPartTo.setSelectedOptionValue(periodHasTwoParts ? "A" : "");
	    	}
	    	// When both ends fall on the same period and year and the range would run from B back
	    	// to A, the parts are swapped to A through B. For example, from 5/2024 B to 5/2024 A
	    	// becomes A to B, which covers the whole period.
	    	if ((weekPartFrom.getValue().equals("B") && (weekPartTo.getValue().equals("A"))) && (periodFrom == periodTo) && (yearFrom == yearTo))
	    	{
	    		weekPartFrom.setSelectedOptionValue("A");
	    		weekPartTo.setSelectedOptionValue("B");
	    	}
        }
	}
	
}
