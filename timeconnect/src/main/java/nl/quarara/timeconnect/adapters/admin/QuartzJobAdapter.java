/*
 * Provides an admin screen that lists the scheduled Quartz jobs in a table and lets the user
 * schedule, reschedule or delete them, or run one of the CSV import or export tasks straight away.
 * The combo box value is an index into the parallel JOBS, CLASSNAMES and FILENAMES arrays, and
 * every action reads that index. State is carried between requests in fields of this adapter, so
 * calls must come in order. createForm or editForm must run before create or edit. confirmDelete
 * must run before delete, and fieldSelect before getFields.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.lang.reflect.Method;
import java.util.ArrayList;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.AggregationWindow;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.CronSimpleSchedulePanel;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.jeelog.Log;
import nl.quarara.quartz.QuartzHelper;
import nl.quarara.quartz.QuartzJob;
import nl.quarara.timeconnect.export.ExportTransactionCSV;
import nl.quarara.timeconnect.inport.AssociationCSV;
import nl.quarara.timeconnect.inport.ColValCSV;
import nl.quarara.timeconnect.inport.ImportCSVHelper;
import nl.quarara.timeconnect.inport.TimeCSV;
import nl.quarara.timeconnect.inport.TransactionCSV;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;
import nl.quarara.vegas.SettingsStore;

public class QuartzJobAdapter extends AutoCloseAdapter {
	private static final long serialVersionUID = 841843174185573512L;
	public static final String PAGE = QuartzJobAdapter.class.getName();
	/**
	 * Index 0 is the empty "no task" choice, and index 5 is the export task, the only one that
	 * takes a field selection.
	 */
	private static final String[] JOBS = {"", "ColValCSV", "TransactionCSV", "AssociationCSV", "TimeCSV", "ExportTransactionCSV"};
	private static final String[]CLASSNAMES = {"", ColValCSV.CLASSNAME, TransactionCSV.CLASSNAME, AssociationCSV.CLASSNAME, TimeCSV.CLASSNAME, ExportTransactionCSV.CLASSNAME};	
	private static final String[]FILENAMES = {"", "ColVal.csv", "Transaction.csv", "Association.csv", "Time.csv", "ExportTransaction.csv"};
	/**
	 * Offered as both the field keys and the labels of the field-selection window; the two arrays
	 * list the same names in the same order.
	 */
	public static final String[] FIELDNAMES = {"environment", "user", "unit", "period", "year", "preselect", 
		"dim1", "dim2", "dim3", "dim4", "dim5", "dim6", 
		"dim7", "dim8", "dim9", "dim10", "dim11", "dim12", 
		"day1", "day2", "day3", "day4", "day5", "day6", "day7",
		"visit", "visit2", "status", "status2", "date"};
	public static final String[] FIELDLABELS = {"environment", "user", "unit", "period", "year", "preselect", 
		"dim1", "dim2", "dim3", "dim4", "dim5", "dim6", 
		"dim7", "dim8", "dim9", "dim10", "dim11", "dim12", 
		"day1", "day2", "day3", "day4", "day5", "day6", "day7",
		"visit", "visit2", "status", "status2", "date"};
	/**
	 * Each bar holds the buttons of one screen: the list, the create form, the edit form and the
	 * delete confirmation.
	 */
	private FloatBar fbShow   = new FloatBar();
	private FloatBar fbCreate = new FloatBar();
	private FloatBar fbEdit   = new FloatBar();
	private FloatBar fbDelete = new FloatBar();
	private Action[] rowActions;
	private Action[] headerActions;
	/**
	 * Built lazily by show and set back to null by refresh, so the next show reads the job list
	 * again.
	 */
	private CollectionTable table = null;
	private CommonTable.SearchPanel searchPanel;
	private static final String[] NAMES = {"translatedName", "parameters"};
	private static final String[] LABELS = {"name",  "parameters"};
	private static final short[] SIZES = {200, 200, 600};
    private Panel header = new HeaderPanel();
    private Field className = new Field("class");
    private Field name = new Field("job");
    private Field cron = new Field("cron");
    private Field parameters = new Field("parameters");
    /**
     * Set by editForm and used by edit to point the table at the edited job; the loop in
     * createConfirmationTable also overwrites it.
     */
    private QuartzJob job;	
    private Object[] jobs;
	private AggregationWindow fieldSelectWindow;
	private FieldGroup group = new FieldGroup();
	private ComboBox jobChoice;
	private Field fileName = new Field("fileName");
	private Field folderName = new Field("folderName");
	private CheckBox scheduled = new CheckBox("Scheduled");
	private CronSimpleSchedulePanel schedulePanel;
	private Action indexChangeAction;
	private Action fieldSelect;
	/**
	 * Settings-store users that fieldSelect swaps out and getFields puts back.
	 */
	private String[] saveUsers;
	/**
	 * Field selection read back by getFields and passed to addJob or to the export's execute;
	 * createForm resets it to empty.
	 */
	private String fields;
	
	/**
	 * Brings the form in line with the chosen task: it hides everything for index 0, and otherwise
	 * loads either the existing schedule or the defaults.
	 */
	private class IndexChangeAction extends Action {	
		private static final long serialVersionUID = -8426471496594009849L;

		@Override
		public boolean execute(DataObject dataObject) throws Exception {
			int i = Integer.parseInt(jobChoice.getValue());
			if(i == 0) {
				fileName.setHidden(true);
				folderName.setHidden(true);
				scheduled.setHidden(true);
				schedulePanel.setHidden(true);
				fieldSelect.setHidden(true);
			} else {
				// Whether a scheduled job already exists for this class decides the Scheduled
				// checkbox and whether the schedule panel is shown.
				QuartzJob job = QuartzHelper.getJob(CLASSNAMES[i]);
				fileName.setHidden(false);
				folderName.setHidden(false);
				if(i == 5) {
					fieldSelect.setHidden(false);
				} else {
					fieldSelect.setHidden(true);
				}
				scheduled.setValue(job != null);
				scheduled.setHidden(false);
				schedulePanel.setHidden(job==null);
				if(job!=null) {
					String parms = job.getParameters();
					// createOrEdit stores parameters as folder + '/' + file, so they are split at
					// the last slash: "in/ColVal.csv" gives folder "in" and file "ColVal.csv".
					int pos = parms.lastIndexOf('/');
					fileName.setValue(parms.substring(pos+1));
					folderName.setValue(parms.substring(0, pos));
					schedulePanel.setCronString(dataObject, job.getCron());
				} else {
					// With no schedule, the form falls back to the task's default file name and an
					// empty cron string.
					folderName.setValue("");
					fileName.setValue(FILENAMES[i]);
					schedulePanel.setCronString(dataObject, "");
				}
			}
			return true;
		}
		
	}
	
	/**
	 * Shows the schedule panel only while the Scheduled checkbox is ticked.
	 */
	private class ScheduledChangeAction extends Action {

		private static final long serialVersionUID = 7352624591814736059L;

		@Override
		public boolean execute(DataObject object) throws Exception {
			schedulePanel.setHidden(!scheduled.getValueAsBoolean());
			return true;
		}		
		
	}

	/**
	 * Builds every widget once; the screens reuse them, so the forms reset their values instead of
	 * creating new ones.
	 */
	public QuartzJobAdapter(DataObject dataObject) throws Exception {
		super(dataObject);
		super.showTaskBar(dataObject.getConfiguration().getLoginPage() != null);
		Action refresh = new Action("Button.Refresh",this,"refresh").setIcon("arrow_refresh.png");
		Action add = new Action("add",this,"createForm").setIcon("add.png");
		Action confirmDelete = new Action("Button.Delete",this,"confirmDelete").setIcon("delete.png");
		fbShow.addAction(refresh);
		fbShow.addAction(add);
		fbShow.addAction(confirmDelete);
		// The close button, like the task bar, appears only when the configuration has a login
		// page.
		if(dataObject.getConfiguration().getLoginPage() != null) {
			fbShow.addAction(new Action("close",this,"bye"));
		}
		// confirmDelete is shared between the row menu and the list's float bar.
		rowActions = new Action[] {new Action("change",this,"editForm"), confirmDelete};
		headerActions = new Action[] { refresh, add };
		className.setLength(100);
		className.setMandatory(true);
		name.setReadonly(true);
		header.addUIObject(name);
		cron.setMandatory(true);
		cron.setLength(100);
		parameters.setLength(100);
		//create buttons
		Action createOk = new Action("OK",this,"create").setIcon("tick.png");
		createOk.setDefault(true);
		fbCreate.addAction(createOk);
		fbCreate.addAction(new Action("back", this, "show").setIcon("arrow_left.png"));
		// The field-select button sits on both the create and the edit bar; IndexChangeAction
		// shows it only for the export task.
		fieldSelect = new Action("field_select", this, "fieldSelect");
		fbCreate.addAction(fieldSelect);
		Action editOk = new Action("OK",this,"edit").setIcon("tick.png");
		editOk.setDefault(true);
		fbEdit.addAction(editOk);
		fbEdit.addAction(new Action("back", this, "show").setIcon("arrow_left.png"));
		fbEdit.addAction(fieldSelect);
		fbDelete.addAction(new Action("OK",this,"delete").setIcon("tick.png"));
		fbDelete.addAction(new Action("back", this, "show").setIcon("arrow_left.png"));
		// Option i has the label JOBS[i] and the value i as a string, which is what every parseInt
		// of jobChoice.getValue() relies on.
		Option[] options = new Option[JOBS.length];
		for(int i=0; i<JOBS.length; i++) {
			options[i] = new Option(JOBS[i], "" + i);
		}
		jobChoice = new ComboBox("", options);
		jobChoice.setWidth("350");
		jobChoice.setLabel("choose_task");
		indexChangeAction = new IndexChangeAction();
		jobChoice.add(indexChangeAction);
		group.add(jobChoice);
		fileName.setHidden(true);
		group.add(fileName);
		folderName.setHidden(true);
		group.add(folderName);
		scheduled.setHidden(true);
		scheduled.setAction(new ScheduledChangeAction());
		// The schedule panel is not put in the group; the forms add it to the page separately,
		// after the group.
		schedulePanel = new CronSimpleSchedulePanel(dataObject);
		schedulePanel.setHidden(true);
		group.add(scheduled);
	}

	/**
	 * Show task page
	 */
	public DataObject show(DataObject dataObject) throws Exception {
		// A cached table keeps its rows and only has its selections cleared.
		clearScreen(true,false,true);
		dataObject.addUIObject(new Header(getShortDescription(),"screen_name"));
		if(table==null) {
			createTable(dataObject);
		} else {
			table.undoSelections();
		}
		dataObject.addUIObject(table);
		dataObject.addUIObject(fbShow);
		return dataObject;
	}
	
	 /**
	  * Create table
	  * @param dataObject
	  * @throws Exception
	  */
	private void createTable(DataObject dataObject) throws Exception {
		// The rows are the jobs QuartzHelper.getJobs returns when the table is built; later
		// changes show up only after refresh.
		table = new CollectionTable(QuartzJob.class, QuartzHelper.getJobs(), 12);
		table.setName(PAGE);
		table.setIgnoreContext(Boolean.TRUE);
		table.setColumnNames(NAMES);
		table.setColumnLabels(LABELS);
		table.orderByColumn(NAMES[0]);
		table.setColumnSizes(SIZES);
		table.setSortable(true);
		table.setMultipleSelectable();
		TableHelper.createMenu(table, headerActions,rowActions);
		searchPanel = table.createSearch(NAMES, LABELS, true, true, true);			
		searchPanel.setCSSClass("headerpanel");
		dataObject.addUIObject(searchPanel);
		table.reload();
	}
		
	public DataObject refresh(DataObject dataObject) throws Exception {
		// Dropping the cached table forces show to rebuild it from the current job list.
		table = null;
		return show(dataObject);
	}

	public DataObject createForm(DataObject dataObject) throws Exception {
		clearScreen(true,false,true);
		// Clearing fields stops a field selection from an earlier form from carrying over.
		fields = "";
		dataObject.addUIObject(new Header("create_job","screen_name"));
		jobChoice.setSelectedOptionName("");
		fileName.setHidden(true);
		folderName.setHidden(true);
		dataObject.addUIObject(group);
		dataObject.addUIObject(schedulePanel);
		dataObject.addUIObject(fbCreate);
		// Running the change action directly makes the form match the reset combo value.
		indexChangeAction.execute(dataObject);
		return dataObject;
	}

	public DataObject create(DataObject dataObject) throws Exception {
		return createOrEdit(dataObject);
	}
	
	/**
	 * When Scheduled is ticked, the cron is validated and the job is registered. Otherwise any
	 * schedule is removed and the task runs once now.
	 */
	public DataObject createOrEdit(DataObject dataObject) throws Exception {		
		String pathToFile = folderName.getValue() + '/' + fileName.getValue();
		int i = Integer.parseInt(jobChoice.getValue());
		if(scheduled.isChecked()) {
			String cron[] = schedulePanel.getCronString();
			// cron[0] holds an error key to translate when the input is invalid; otherwise cron[1]
			// is the cron expression.
			if(cron[0] != null) {
				dataObject.addUIObject(new Message(translate(cron[0]),"error"));
				return dataObject;
			} else {
				// The class's job is removed before it is added again, so saving replaces that
				// class's schedule rather than keeping the old one alongside it.
				QuartzHelper.removeJob(CLASSNAMES[i]);
				QuartzHelper.addJob(CLASSNAMES[i], cron[1], pathToFile, fields);
			}
		} else {
			QuartzHelper.removeJob(CLASSNAMES[i]);
			// The export task writes its file, so only the import tasks need the file to exist
			// already.
			if(i!=5 && !ImportCSVHelper.fileExists(pathToFile)) {
				dataObject.addUIObject(new Message("file_not_found", "error"));
				fileName.setInvalidTag();
				return show(dataObject);			
			} else {
				Class[] argTypes;
				Object[] methodData;
				if(i==5) {
					argTypes = new Class[] {String.class, String.class};
					methodData = new Object[] {pathToFile, fields};
				} else {
					argTypes = new Class[] {String.class};
					methodData = new Object[] {pathToFile};
				}
				// The method is looked up by name and argument types: execute(String) for imports
				// and execute(String, String) for the export.
				Method method = Class.forName(CLASSNAMES[i]).getMethod("execute", argTypes);
				// A null target means execute must be static; any non-null result is shown to the
				// user as a message.
				Object obj = method.invoke(null, methodData);
				if(obj != null) {
					dataObject.addUIObject(new Message(obj.toString()));
				}
			}
		}
		return refresh(dataObject);
	}
	
	public DataObject editForm(DataObject dataObject) throws Exception {	
		// A TCReturnedJob is not editable; the request returns the page unchanged.
		job = (QuartzJob)TableHelper.getSelectedItem(dataObject);
		if ("TCReturnedJob".equals(job.getName())) {
			return dataObject;
		}
		clearScreen(true,false,true);
		dataObject.addUIObject(new Header("change_job","screen_name"));
		// Picks the combo option whose name equals the job's name, so the change action below
		// reads that index.
		jobChoice.setSelectedOptionName(job.getName());
		dataObject.addUIObject(group);
		dataObject.addUIObject(schedulePanel);
		dataObject.addUIObject(fbEdit);
		indexChangeAction.execute(dataObject);
		return dataObject;
	}
	
	public DataObject edit(DataObject dataObject) throws Exception {
		DataObject result = createOrEdit(dataObject);
		// After saving, the table pointer is moved back to the edited job, matched on its name.
		table.setPointer("name", job, true);
		return result;
	}
		
	public DataObject confirmDelete(DataObject dataObject) throws Exception {
		// The selection is kept in jobs so that delete, a later request, knows what to remove.
		jobs = TableHelper.getSelectedItems(table, dataObject);
		clearScreen(true,false,true);
		dataObject.addUIObject(new Header("delete_jobs","screen_name"));
		CollectionTable coll = createConfirmationTable(dataObject);
		// A null table means a TCReturnedJob was among the selection; the user goes back to the
		// list with an alert.
		if(coll==null) {
			return show(dataObject);
		}	
		dataObject.addUIObject(coll);
		dataObject.addUIObject(fbDelete);
		return dataObject;
	}
	
	private CollectionTable createConfirmationTable(DataObject dataObject) throws Exception {
		// The whole selection is refused if any class name contains TCReturnedJob; otherwise it is
		// shown in a plain table with no menus or search.
		ArrayList<Object> list = new ArrayList<Object>(jobs.length);
		for(int i=0; i<jobs.length; i++) {
			job = (QuartzJob)jobs[i];
			if(job.getClassName().contains("TCReturnedJob")) {
				dataObject.addUIObject(new Message("job mag niet verwijderd worden", "alert"));
				return null;
			} else {
				list.add(jobs[i]);
			}
		}
		CollectionTable table = new CollectionTable(QuartzJob.class, list, 12);
		table.setName(PAGE);
		table.setIgnoreContext(Boolean.TRUE);
		table.setColumnNames(NAMES);
		table.setColumnLabels(LABELS);
		table.orderByColumn(NAMES[0]);
		table.setColumnSizes(SIZES);
		table.setSortable(true);
		table.reload();
		return table;
	}

	public DataObject delete(DataObject dataObject) throws Exception {		
		// Removes each job captured by confirmDelete, by class name.
		for(int i=0; i<jobs.length; i++) {
			QuartzJob job = (QuartzJob)jobs[i];
			QuartzHelper.removeJob(job.getClassName());
		}
		return refresh(dataObject);
	}
	
	/**
	 * Swaps the store's users for a single empty user while the window is open, so its selection
	 * is stored under that user; getFields puts the saved users back.
	 */
	public DataObject fieldSelect(DataObject dataObject) throws Exception {
		int i = Integer.parseInt(jobChoice.getValue());
		SettingsStore store = ESPSessionContext.getSettingsStore();
		saveUsers = store.getUsers();
		store.setUsers(new String[] {""});
		ESPSessionContext.setSettingStore(store);
		
		// The window names this page and "getFields" as the method to call back when the selection
		// is confirmed.
		fieldSelectWindow = new AggregationWindow(CLASSNAMES[i], "", FIELDNAMES, PAGE, "getFields", FIELDNAMES, FIELDLABELS); 
		fieldSelectWindow.setWidth(0);
		fieldSelectWindow.setHeight(0);
		fieldSelectWindow.getLevels();
		fieldSelectWindow.setLabel("selecteer velden");
		dataObject.addUIObject(fieldSelectWindow);
		return dataObject;
	}
	
	public DataObject getFields(DataObject dataObject) throws Exception {
		SettingsStore store = ESPSessionContext.getSettingsStore();
		int i = Integer.parseInt(jobChoice.getValue());
		// Reads the selection stored under the task's class name and key "AC", with an empty
		// string as the default.
		fields =  store.getValue(CLASSNAMES[i], "AC", "");
		Log.debug(fields);
		// Restores the users fieldSelect saved, so getFields must follow a fieldSelect on the same
		// adapter.
		store.setUsers(saveUsers);
		return dataObject;
	}
	
	@Override
	public String getDescription() {
		return translate("scheduled_tasks");
	}

	@Override
	public String getShortDescription() {
		// Returns the untranslated key, which show uses as the page header.
		return "scheduled_tasks";
	}
	


}
