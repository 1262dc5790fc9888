/*
 * Bundles the completed-periods list adapter and the period detail adapter into one process that
 * opens on the WFPeriodsDone page with the "show" action and names itself by this class's name.
 */
package nl.quarara.timeconnect.adapters.workflow;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.timeconnect.adapters.TCProcess;

/**
 * <b>WFPeriodsDoneProcess</b> bevat naast de Adapters ook de beschrijving/titel van de functie<br>.
 */
public class WFPeriodsDoneProcess extends TCProcess
{
	private static final long serialVersionUID = 8236417234909167461L;
	public static final String PAGE = WFPeriodsDoneProcess.class.getName();
	public static final String START_PAGE = WFPeriodsDone.PAGE;
	public static final String START_ACTION = "show";

	public WFPeriodsDoneProcess(DataObject dataObject) throws Exception
	{
		super(dataObject);
		
		// The list adapter is registered first and the detail adapter second; both receive this
		// process and the same data object passed to the constructor.
		addAdapter(new WFPeriodsDone(this, dataObject));
		addAdapter(new PeriodDetailsWF(this, dataObject));
	}

	public static String getStartPage()
	{
		// Combines this process's page name with the start adapter's page name through ESPProcess
		// to form the name the framework opens first.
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
		return "accepted_by_user_done";
	}
}
