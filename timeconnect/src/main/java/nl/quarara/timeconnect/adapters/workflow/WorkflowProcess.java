/*
 * Groups the acceptance list adapter, the period detail adapter and a new-row adapter into one
 * process. The process opens on the Workflow page with the "initShow" action and describes itself
 * as "accepted_by_user" and "to_be_accepted".
 */
package nl.quarara.timeconnect.adapters.workflow;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.timeconnect.adapters.NewRow;
import nl.quarara.timeconnect.adapters.TCProcess;

/**
 * <b>WorkflowProcess</b> bevat naast de Adapters ook de beschrijving/titel van de functie<br>.
 */
public class WorkflowProcess extends TCProcess
{
	private static final long serialVersionUID = 8236417234909167461L;
	public static final String PAGE = WorkflowProcess.class.getName();
	public static final String START_PAGE = Workflow.PAGE;
	public static final String START_ACTION = "initShow";

	public WorkflowProcess(DataObject dataObject) throws Exception
	{
		super(dataObject);
		
		// Adapters are registered in the order list, detail, new row, each with this process and
		// the shared data object.
		addAdapter(new Workflow(this, dataObject));
		addAdapter(new PeriodDetailsWF(this, dataObject));
		addAdapter(new NewRow(this, dataObject));
	}

	public static String getStartPage()
	{
		// The page and start adapter names are combined into the name the framework opens first.
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	public String getProcessPageName()
	{
		return PAGE;
	}

	public String getDefaultAction()
	{
		return START_ACTION;
	}

	@Override
	public String getShortDescription()
	{
		return "accepted_by_user";
	}

	@Override
	public String getDescription()
	{
		return "to_be_accepted"; 
	}
}
