/*
 * Groups the RelationColumnDefinition and Association adapters in one process that starts on
 * RelationColumnDefinition's show. A relation chosen on the first screen is stored in this
 * process, where Association can read it.
 */
package nl.quarara.timeconnect.adapters.admin;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.timeconnect.adapters.TCProcess;

public class RelationProcess extends TCProcess
{
	private static final long serialVersionUID = 7059635032097033781L;
	
	public static final String PAGE = RelationProcess.class.getName();
	public static final String START_PAGE = RelationColumnDefinition.PAGE;
	public static final String START_ACTION = "show";

	public RelationProcess(DataObject dataObject) throws Exception
	{
		super(dataObject);
		
		addAdapter(new RelationColumnDefinition(this, dataObject));
		addAdapter(new Association(this, dataObject));
	}

	/**
	 * Combines this process's page name with RelationColumnDefinition's page name to form the
	 * entry page.
	 */
	public static String getStartPage() {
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
    public String getShortDescription() {
        return "relations";
    }
}
