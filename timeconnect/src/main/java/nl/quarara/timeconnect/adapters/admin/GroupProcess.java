/*
 * Process that registers the Group and ColumnValueGroup adapters together and starts at Group's
 * show action. This lets Group redirect to ColumnValueGroup by its process adapter page name.
 */
package nl.quarara.timeconnect.adapters.admin;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.timeconnect.adapters.TCProcess;

public class GroupProcess extends TCProcess {
	private static final long serialVersionUID = -4628714582808480111L;
	public final static String PAGE = GroupProcess.class.getName();
	public static final String START_PAGE = Group.PAGE;
	
	public static final String START_ACTION = Group.START_ACTION;
	
	public GroupProcess(DataObject dataObject) throws Exception {
		super(dataObject);
		addAdapter(new Group(this, dataObject));
		addAdapter(new ColumnValueGroup(this, dataObject));
	}

	public static String getStartPage() {
		// Combines this process's page name with Group's page to form the entry point.
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	public String getProcessPageName() {
		return PAGE;
	}

	public String getDefaultAction() {
		return START_ACTION;
	}

	@Override
	public String getShortDescription() {
		return "groups";
	}
}
