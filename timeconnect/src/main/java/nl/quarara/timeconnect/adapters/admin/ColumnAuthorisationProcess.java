/*
 * Runs the column definition process under its own page name and description. getStartPage builds
 * the adapter name from PAGE and the inherited START_PAGE.
 */
package nl.quarara.timeconnect.adapters.admin;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

public class ColumnAuthorisationProcess extends ColumnDefinitionProcess {
	private static final long serialVersionUID = -1881155632488553884L;
	
	/**
	 * The fully qualified class name, used both as the process page name and for building the
	 * start page.
	 */
	public static final String PAGE = ColumnAuthorisationProcess.class.getName();
	
	public ColumnAuthorisationProcess(DataObject dataObject) throws Exception {
		super(dataObject);
	}
	
	  public static String getStartPage() {
		    return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
		  }
	
	@Override
	  public String getProcessPageName() {
	    return PAGE;
	  }
	  
	@Override
	  public String getShortDescription() {
	    return "list_authorisations";
	  }

}
