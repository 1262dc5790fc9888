/*
 * Base class for single-instance TimeConnect processes, with the task bar shown only for admins.
 * On resume it resets the application identifying string before delegating to ESPProcess. finish
 * destroys the process, and its description is the translated short description with a capitalized
 * first letter.
 */
package nl.quarara.timeconnect.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.timeconnect.session.SessionHelper;

public abstract class TCProcess extends ESPProcess
{
	private static final long serialVersionUID = -3479334882735599441L;

	public TCProcess(DataObject dataObject) throws Exception {
     super(dataObject);
     showSideBar(false);
     showTaskBar(SessionHelper.isAdmin(dataObject));
     setSingleton(true);
    }
    
	public DataObject resume(DataObject _dataObject) throws Exception 
	{
		SessionHelper.resetApplicationIdentifyingString(_dataObject);
		return super.resume(_dataObject);
	}
	 
	public DataObject finish(DataObject dataObject) throws Exception 
    {
		destroyAdapter(dataObject);
		return dataObject;
    }
	
	public String getDescription() {
	  String text = getShortDescription();		
	  // Null or empty short descriptions skip translation and capitalization, as in TCAdapter.
	  if( (text==null) || 1 > text.length()){
	   return text;
	  } else {	
	   text = translate(text);
	
	   return text.substring(0,1).toUpperCase() + text.substring(1);
	  }
	 }

    public String getProcessIconUrl() {
     return null;
	}
}
