/*
 * Groups the Set and ColumnDefinitionSet adapters, both built on the process's data object, into
 * one process. The process starts on Set's page with the show action. getStartPage asks ESPProcess
 * for the adapter name formed from this process's page name and that start page.
 */
package nl.quarara.timeconnect.adapters.admin;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.timeconnect.adapters.TCProcess;

public class SetProcess extends TCProcess
{
	private static final long serialVersionUID = -7534198507072330179L;
	
	public static final String PAGE = SetProcess.class.getName();
	public static final String START_PAGE = Set.PAGE;
	public static final String START_ACTION = "show";

	public SetProcess(DataObject _dataObject) throws Exception
	{
		super(_dataObject);
		addAdapter(new Set(this, _dataObject));
		addAdapter(new ColumnDefinitionSet(this, _dataObject));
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
		return "sets";
	}
}
