/*
 * Base class for single-instance TimeConnect adapters. It hides the side bar, and shows the task
 * bar only when SessionHelper.isUser is false. Before each action it sets the request's
 * identifying string from the environment identifier. Its default action is "show", and finish
 * destroys the adapter.
 */
package nl.quarara.timeconnect.adapters;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.timeconnect.session.SessionHelper;

public abstract class TCAdapter extends Adapter
{
	private static final long serialVersionUID = -9212567914400469162L;

	public static final String SHOW = "show";

 public TCAdapter(DataObject _dataObject) throws Exception {
  super(_dataObject);
  showSideBar(false);
  showTaskBar(!SessionHelper.isUser(_dataObject));
  setSingleton(true); 
 }

 public void pre(String action, DataObject _dataObject) throws Exception {
  _dataObject.setApplicationIdentifyingString(SessionHelper.getEnvironmentIdentifier(_dataObject));
 }

 public DataObject finish(DataObject dataObject) throws Exception {
  destroyAdapter(dataObject);
  return dataObject;
 }
 
 public String getDefaultAction() {
  return SHOW;
 }

 public String getDescription() {
  String text = getShortDescription();		
  // A null or empty short description is returned unchanged, which keeps substring(0,1) from
  // running on an empty string.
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
 
 protected String getHelpApplicationName() {
  return "TimeConnect"; 
 }
}
