/*
 * Lets an administrator run a reorganize either immediately or as a daily scheduled job, for one
 * or more environments, a test date and a report file name. The constructor builds the input
 * widgets once; show lays them out, confirm validates them and asks for confirmation, and submit
 * either schedules or runs the work. validateInput fills the instance state (environments, year,
 * period, testDate, fileName) that getJobParameters turns into a single parameter string. The
 * order show, confirm, submit therefore matters: submit reads state that only confirm sets.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.layout.ESPGridLayoutConstraints;
import nl.quarara.esp.session.ActiveUsers;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.DateSelectionField;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.quartz.QuartzHelper;
import nl.quarara.timeconnect.DateHelper;
import nl.quarara.timeconnect.bp.ReorganizeBP;
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.timeconnect.model.WeekPeriod;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;

public class Reorganize extends AutoCloseAdapter
{
	/**
	 * Adapter name used by every action and redirect here to route requests back into this class;
	 * SHOW names the method that redraws the input screen.
	 */
	public static final String PAGE = Reorganize.class.getName();
	
	public static final String SHOW = "show";
	
	private static final long serialVersionUID = -4978272477192157416L;
	private EnvironmentODBRefField environmentField = null;
	private DateSelectionField testDateField = new DateSelectionField("testDate");
	private Field fileNameField = new Field("fileName");
	/**
	 * Filled by validateInput from the chosen date, together with fileName, year and period, and
	 * only read when getJobParameters builds the job string.
	 */
	private Date testDate = null;
	private CheckBox inclColVal = new CheckBox("inclColVal");
	private CheckBox inclUsers = new CheckBox("inclUsers");
	private CheckBox reportOnly = new CheckBox("reportOnly");
	/**
	 * When ticked, submit schedules a recurring job instead of running at once, and ChangeAction
	 * reveals delayedGroup with the hour and minute pickers.
	 */
	private CheckBox delayed = new CheckBox("Label.Delayed");
	private FieldGroup delayedGroup = new FieldGroup();
	private ComboBox delayedHours = new ComboBox("Label.Hours");
	private ComboBox delayedMinutes = new ComboBox(""); 
	
	/**
	 * Set by validateInput and walked once by getJobParameters; an iterator cannot be rewound, so
	 * a second call without a new validation writes no environments.
	 */
	private Iterator<Object> environments;
	private String fileName;
	private int year;
	private int period;

	/**
	 * @param _dataObject
	 * @throws Exception
	 */
	public Reorganize(DataObject _dataObject) throws Exception
	{
		super(_dataObject);
		init(_dataObject);
	}

	private void init(DataObject _dataObject) throws Exception
	{
		fileNameField.setValue("ReorganizeReport.txt");
		environmentField = new EnvironmentODBRefField(_dataObject,
				new RedirectAction(PAGE, SHOW), this);
		environmentField.getTable();
		// Starts with the session's environment preselected; with multiple select the user may add
		// more, and validateInput falls back to this single selection when no multiple selection
		// is made.
		environmentField.setSelectedObject(SessionHelper
				.getEnvironment(_dataObject));
		environmentField.setMultipleSelect(true);
		environmentField.setReadonly(false);
		
		// Each hour 0 to 23 is added with a two-digit first argument and a plain second one, so 7
		// gives "07" and "7"; the minute loop below does the same for 0 to 59.
		for (int i = 0; i < 24; i++)
		{
			if (String.valueOf(i).length() == 1)
			{
				delayedHours.addOption("0" + String.valueOf(i), String.valueOf(i));
			}
			else
			{
				delayedHours.addOption(String.valueOf(i), String.valueOf(i));
			}

		}
		for (int i = 0; i < 60; i++)
		{
			if (String.valueOf(i).length() == 1)
			{
				delayedMinutes.addOption("0" + String.valueOf(i), String.valueOf(i));
			}
			else
			{
				delayedMinutes.addOption(String.valueOf(i), String.valueOf(i));
			}
		}
		
		delayedHours.setWidth("44");
		delayedMinutes.setWidth("44");
		delayed.setAction(new ChangeAction());
		// The delay pickers start hidden and are shown only while the delayed check box is ticked,
		// via ChangeAction.
		delayedGroup.setHidden(true);
		
		ESPGridLayout grid = new ESPGridLayout();
		grid.add(delayedHours,0,3,1,2, ESPGridLayoutConstraints.GRID_FILL_NONE,ESPGridLayoutConstraints.GRID_ANCHOR_CENTER);
		grid.add(delayedMinutes,0,5,1,1, ESPGridLayoutConstraints.GRID_FILL_NONE,ESPGridLayoutConstraints.GRID_ANCHOR_CENTER);
		delayedGroup.add(grid);
	}
	
	/**
	 * @param object
	 * @return
	 * @throws Exception
	 */
	public DataObject show(DataObject object) throws Exception
	{
		// Rebuilds the whole input screen from the same widget instances, so values entered
		// earlier survive a return from the confirmation window.
		this.clearScreen(true, false, true);
		object.addUIObject(new Header("reorganize", "screen_name", null));
		HeaderPanel panel = new HeaderPanel();
		panel.addUIObject(environmentField);
		object.addUIObject(panel);
		// Inputfields
		FieldGroup fg = new FieldGroup();
		fg.add(testDateField);
		fg.add(inclColVal);
		fg.add(inclUsers);
		fg.add(fileNameField);
		fg.add(reportOnly);
		fg.add(delayed);
		object.addUIObject(fg);
		object.addUIObject(delayedGroup);
		// Buttons
		FloatBar buttons = new FloatBar();
		// OK goes to confirm rather than straight to submit, so input is always validated before
		// the confirmation is offered.
		buttons.addAction(new Action("OK").setAdapter(PAGE).setMethod("confirm"));
		buttons.addAction(new Action("back").setAdapter(PAGE).setMethod("bye").setDefault(true));
		object.addUIObject(buttons);
		return object;
	}

	public DataObject confirm(DataObject object) throws Exception{
		// Throws UserMessageException on an invalid date or file name, so the confirmation window
		// only appears for valid input; it also stores the values submit will serialise.
		validateInput();
		Window confirm = new Window(PAGE, SHOW);
		confirm.setLabel("reorganize");
		FieldGroup fg = new FieldGroup();
		ESPGridLayout gl = new ESPGridLayout();
		gl.add(new Label("are_you_sure"),4,1);
		gl.add(new Label(""),7,1);  //row skip
		fg.add(gl);
		
		FloatBar bar = new FloatBar();
		Action yes = new Action("yes").setAdapter(PAGE).setMethod("submit").setDefault(true);
		// Answering no redraws the input screen and runs nothing.
		Action no = new Action("no").setAdapter(PAGE).setMethod(Reorganize.SHOW);
		bar.addAction(yes);
		bar.addAction(no);
		fg.add(bar);
		confirm.add(fg);
		object.addUIObject(confirm);
		return object;
	}
	/**
	 * @param object
	 * @return
	 * @throws Exception
	 */
	public DataObject submit(DataObject object) throws Exception
	{
		if (delayed.getValueAsBoolean())
		{
			// Quartz cron fields are seconds, minutes, hours, day of month, month and day of week;
			// hour 2 and minute 30 give "0 30 2 ? * 1-7", firing at 02:30 on every day of the
			// week.
			String cron = "0 " + delayedMinutes.getValue() + " " + delayedHours.getValue() + " ? * 1-7";
		
			//Remove existing schedule
			QuartzHelper.removeJob(ReorganizeBP.CLASSNAME);
			
			//Init schedule
			QuartzHelper.addJob(ReorganizeBP.CLASSNAME, 
							 	cron, 
							 	getJobParameters(), "");

			object.addUIObject(new Message(LanguageHelper.getString("nl.quarara.timeconnect.ui.common", "task_scheduled_at") + " " +  delayedHours.getValue() + ":" + delayedMinutes.getSelectedOption().getLabel(),"confirm"));		
		}
		else
		{
	        // The immediate run is refused whenever more than one session is active, with the
	        // message key shown to the user.
	        if (ActiveUsers.getSessions(object).size() > 1)
			{
	        	throw new UserMessageException("_function_halted_users_active");
			}
	        else
	        {
	        	ReorganizeBP bp = new ReorganizeBP();
				// The immediate run receives exactly the same parameter string a scheduled job
				// would, and returns the path of the report, which is shown in the message.
				String printerFilePath = bp.execute(getJobParameters());
				String msg = LanguageHelper.getString("nl.quarara.timeconnect.ui.common", "reorganize_successful");
				msg = msg + " (" + LanguageHelper.getString("nl.quarara.timeconnect.ui.common", "reportLocatedIn") + " " + printerFilePath + ")";
				object.addUIObject(new Message(msg, "confirm"));
	        }
		}
		// Both paths end with a redirect to bye once the message has been added.
		object.addUIObject(new RedirectAction(PAGE, "bye"));
		return object;
	}

	/**
	 * Builds numbered key=value pairs separated by ";", each environment followed by "@", so two
	 * environments give "1=a@b@;2=year;3=period;4=millis;5=bool;6=bool;7=fileName;8=bool;".
	 */
	private String getJobParameters() throws Exception
	{
		StringBuffer sb = new StringBuffer();

		sb.append(1);
		sb.append("=");
		while (environments.hasNext())
		{
			sb.append(((ECEnvironment) environments.next()).getEnvironment());
			sb.append("@");
		}
		sb.append(";");
		sb.append(2);
		sb.append("=");
		sb.append(year);
		sb.append(";");
		sb.append(3);
		sb.append("=");
		sb.append(period);
		sb.append(";");
		sb.append(4);
		sb.append("=");
		// The test date goes in as epoch milliseconds, set by validateInput.
		sb.append(testDate.getTime());
		sb.append(";");
		sb.append(5);
		sb.append("=");
		sb.append(inclColVal.getValueAsBoolean());
		sb.append(";");
		sb.append(6);
		sb.append("=");
		sb.append(inclUsers.getValueAsBoolean());
		sb.append(";");
		sb.append(7);
		sb.append("=");
		sb.append(fileName);
		sb.append(";");
		sb.append(8);
		sb.append("=");
		sb.append(reportOnly.getValueAsBoolean());
		sb.append(";");

		return sb.toString();
	}

	/**
	 * Checks the date and file name first, then derives the week period and the environment list;
	 * the state it assigns at the end is what getJobParameters reads.
	 */
	private void validateInput() throws Exception
	{
		if (testDateField.getValueAsDate() == null)
		{
			testDateField.setInvalidTag();
			throw new UserMessageException("date_not_valid");
		}
		this.fileName = fileNameField.getValue();
		try
		{
			File f = new File(fileName);
			// A null name makes the File constructor throw, which the catch reports as an invalid
			// file name.
			f.getClass();
		}
		catch (Exception e)
		{
			throw new UserMessageException("_filename_not_valid");
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(testDateField.getValueAsDate());
		WeekPeriod weekPeriod = DateHelper.getWeekPeriod(cal.getTime());
		// A Sunday keeps its own week period; any other weekday steps back one period through
		// periodDown.
		if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
		{
			weekPeriod.periodDown();
		}
 		// An empty or absent multiple selection falls back to a one-element list holding the
 		// single selected environment.
 		List<Object> env = environmentField.getSelectedObjects();
		if (env == null || env.size() == 0)
		{
			env = new ArrayList<Object>();
			env.add(environmentField.getSelectedObject());
		}
		environments = env.iterator();

		testDate = new Date(cal.getTimeInMillis());
		year = weekPeriod.getYear();
		period = weekPeriod.getPeriodNumber();

	}

	@Override
	public String getShortDescription()
	{
		return "reorganize";
	}

	/**
	 * Runs when the delayed check box changes and keeps the visibility of the hour and minute
	 * pickers in step with its value.
	 */
	private class ChangeAction extends Action
	{
		private static final long serialVersionUID = -6270953585179328789L;
		@Override
		public boolean execute(DataObject _dataObject) throws Exception 
		{
			delayedGroup.setHidden(!delayed.getValueAsBoolean());
			return true;
		}
	}
}
