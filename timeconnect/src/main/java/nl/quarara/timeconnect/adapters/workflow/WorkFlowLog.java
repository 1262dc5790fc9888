/*
 * Shows the workflow history for the session's preselected column value, starting two years back.
 * show resolves the preselect key from the session and reads log rows through
 * WorkFlowLogBOAdapter. It lists them in a sortable, searchable table below a read-only field
 * holding the preselect's description. Without a preselect key only a message is shown, and the
 * close button is added in both cases. The fields sPreselect, sEnv, sColval and sessionPeriod are
 * filled by show and stay on the adapter between calls.
 */
package nl.quarara.timeconnect.adapters.workflow;

import java.util.Collection;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.timeconnect.boadapters.WorkFlowLogBOAdapter;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;
import nl.quarara.timeconnect.workflow.boadapters.WorkFlowLogDataReader;

public class WorkFlowLog extends AutoCloseAdapter
{
	private static final long serialVersionUID = -8578439083287836813L;
	/**
	 * Stays null until show runs with a valid preselect key.
	 */
	private ECColumnValue sPreselect;
	/**
	 * Reused display field; each show with a preselect overwrites its value with the current
	 * description.
	 */
	private Field preselect = new Field("preselect", "text", "Preselect", "");
    private int sEnv =0;
    private String sColval ="";
    private Period sessionPeriod= null;

    /**
     * Property names read per row through WorkFlowLogDataReader. They are matched by position with
     * LABELS and with the nine column sizes set in show, so all three keep the same order.
     */
    private static final String NAMES[] = 
		{"year","periodAndType","start","until","routeDescription","step","user","transactionType","accord"};
			
	private static final String LABELS[] = 
	{"year","period","start","until","route","step","manager","type","accord"};
	
	public WorkFlowLog(DataObject _dataObject) throws Exception
	{
		super(_dataObject);
	}

	@Override
	public String getShortDescription()
	{
		return "WorkFlowHistory";
	}
	
	@Override
	public void pre(String action, DataObject _dataObject) throws Exception
	{
		_dataObject.setApplicationIdentifyingString(SessionHelper.getUserEnvironmentIdentifier(_dataObject));
		
	}

	public DataObject show(DataObject object) throws Exception
	{
		clearScreen(true, false, true);
		object.setUIObject(new Header("WorkFlowHistory", "screen_name", null));
		// The environment is read from the adapter's own dataObject, not from the object argument.
		ECEnvironment sEnvironment = SessionHelper.getEnvironment(dataObject);
		ECColumnValuePK preSelectPk = SessionHelper.getPreselectedECColumnValuePK(object);
		if(preSelectPk!=null)
		{
			sPreselect = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(preSelectPk);
			sEnv = sEnvironment.getEnvironment();
			sColval = sPreselect.getCode();
			
			sessionPeriod = SessionHelper.getPeriod(object);
			int currentYear = sessionPeriod.getYear();
			int currentPeriodNumber = sessionPeriod.getPeriodNumber();
			// log van de afgelopen twee jaar
			int fromYear = currentYear -2;
			int fromPeriodNumber = currentPeriodNumber;
			
			HeaderPanel panel = new HeaderPanel();
			preselect.setValue(sPreselect.getDescription());
			preselect.setLength(45);
			preselect.setReadonly(true);
			
			panel.addUIObject(preselect);
			object.addUIObject(panel);

			WorkFlowLogBOAdapter pvBOA = new WorkFlowLogBOAdapter();
			// Log rows are selected by environment number and preselect code, starting from the
			// computed year and period.
			Collection<?> logCol = pvBOA.getWorkFlowLogdata(sEnv,sColval,fromYear,fromPeriodNumber);

			// The page length comes from the application properties for this data object.
			CollectionTable logTable = new CollectionTable(new WorkFlowLogDataReader(), logCol, 
					TimeConnectProperties.getInstance(object).getDefaultTableLength());
			logTable.setName(getClass().getName());
			logTable.setColumnNames(NAMES);
	        logTable.setColumnLabels(LABELS);
			logTable.setColumnSizes(new short[] {70,70,80,80,200,50,250,70,70});
			logTable.setSortable(true);
			// The first page is loaded only after names, labels, sizes and sorting are set on the
			// table.
			logTable.reloadPage();
 			
			CommonTable.SearchPanel searchPanel = logTable.createSearch(NAMES, LABELS);
			searchPanel.setCSSClass("headerPanel");
			object.addUIObject(searchPanel);
			object.addUIObject(logTable);
		}
		else
		{
			// This branch runs when the session holds no preselect key; no table or search panel
			// is added.
			object.addUIObject(new Message("preselect_is_not_valid"));
		}
		
		FloatBar buttons = new FloatBar();
		// The close action names its adapter by class name and method, unlike WFPeriodsToCome,
		// which passes the adapter instance.
		Action close = new Action("close").setAdapter(WorkFlowLog.class.getName()).setMethod("bye");
		buttons.addAction(close);
		object.addUIObject(buttons);
		
		return object;
	}
}
