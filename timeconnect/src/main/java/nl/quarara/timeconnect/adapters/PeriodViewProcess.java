/*
 * Groups the period view, new-row and transaction report adapters in one process that starts on
 * the PeriodView page with the "show" action. getStartPage gives the qualified name of that start
 * adapter, which Logout uses with START_ACTION to send the user back.
 */
package nl.quarara.timeconnect.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

public class PeriodViewProcess extends TCProcess
{
	private static final long serialVersionUID = 8236417234909167461L;

	public static final String PAGE = PeriodViewProcess.class.getName();

	public static final String START_PAGE = PeriodView.PAGE;
	public static final String START_ACTION = "show";

	public PeriodViewProcess(DataObject dataObject) throws Exception
	{
		super(dataObject);

		addAdapter(new PeriodView(this, dataObject));
		addAdapter(new NewRow(this, dataObject));
		addAdapter(new TransactionReportAdapter(this, dataObject));
	}

	public static String getStartPage()
	{
		// Combines this process's class name with the PeriodView page name into the adapter name
		// that a redirect can target.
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

	public String getShortDescription()
	{
		return "transactions";
	}
}
