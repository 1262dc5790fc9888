/*
 * Groups the ColumnDefinition and ColumnValue adapters into one process that starts on
 * ColumnDefinition's show method.
 */
package nl.quarara.timeconnect.adapters.admin;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.timeconnect.adapters.TCProcess;

public class ColumnDefinitionProcess extends TCProcess {

	private static final long serialVersionUID = -8579375763977980341L;

	public static final String PAGE = ColumnDefinitionProcess.class.getName();

	public static final String START_PAGE = ColumnDefinition.PAGE;
	public static final String START_ACTION = "show";

	/**
	 * @param dataObject
	 * @throws Exception
	 */
	public ColumnDefinitionProcess(DataObject dataObject) throws Exception {
		super(dataObject);
		// Both adapters share this process and the DataObject; ColumnDefinition redirects to
		// ColumnValue's show by its process adapter page name.
		addAdapter(new ColumnDefinition(this, dataObject));
		addAdapter(new ColumnValue(this, dataObject));
	}

	/**
	 * @return
	 */
	public static String getStartPage() {
		// Combines this process's page with ColumnDefinition.PAGE into the adapter name opened
		// first.
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	public String getProcessPageName() {
		return PAGE;
	}

	public String getDefaultAction() {
		return START_ACTION;
	}

	public String getShortDescription() {
		return "columns";
	}

	public String getProcessIconUrl() {
		return null;
	}

}
