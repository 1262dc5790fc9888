/*
 * Builds the same three adapters and uses the same start page as WorkflowProcess. It sets
 * transaction type "D" on the list and detail adapters, which the inline notes mark as the
 * expenses workflow. Among its texts, only the long description differs from the general
 * acceptance process.
 */
package nl.quarara.timeconnect.adapters.workflow;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.timeconnect.adapters.NewRow;
import nl.quarara.timeconnect.adapters.TCProcess;

/**
 * <b>WorkflowProcessExpenses</b> bevat naast de Adapters ook de beschrijving/titel van de functie<br>.
 */
public class WorkflowProcessExpenses extends TCProcess
{
	private static final long serialVersionUID = 8236417234909167461L;
	public static final String PAGE = WorkflowProcessExpenses.class.getName();
	public static final String START_PAGE = Workflow.PAGE;
	public static final String START_ACTION = "initShow";

	public WorkflowProcessExpenses(DataObject dataObject) throws Exception
	{
		super(dataObject);
		
		Workflow wf = new Workflow(this, dataObject);
		// The type is set on this instance before it is registered, so the registered adapter
		// already carries "D".
		wf.setTransactionType("D"); //indien D dan uitgaven workflow
		addAdapter(wf);
		PeriodDetailsWF pwf = new PeriodDetailsWF(this, dataObject);
		pwf.setTransactionType("D"); //indien D dan uitgaven workflow
		addAdapter(pwf);
		// NewRow gets no transaction type here; only the list and detail adapters are switched to
		// expenses.
		addAdapter(new NewRow(this, dataObject));
	}

	public static String getStartPage()
	{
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
		return "to_be_accepted_expenses";
	}
}
