/*
 * Active-user adapter for TimeConnect. On finish it destroys itself and redirects to the period
 * view start page. Its description is the translated "active-user" key with the first letter in
 * upper case.
 */
package nl.quarara.timeconnect.adapters;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.session.ActiveUserAdapter;
import nl.quarara.esp.uiobjects.RedirectAction;

public class TCActiveUserAdapter extends ActiveUserAdapter
{
	private static final long serialVersionUID = -1611464398289416636L;

	public TCActiveUserAdapter(DataObject dataObject) throws Exception
	{
		super(dataObject);
	}

	public DataObject finish(DataObject dataObject) throws Exception
	{
		this.destroyAdapter(dataObject);
		dataObject.addUIObject(new RedirectAction(PeriodViewProcess.getStartPage(), "show"));
		return dataObject;
	}

	public String getShortDescription() {
		return "active-user";
	} 

	public String getDescription() {
		String text = getShortDescription();
		text = translate(text);
		// E.g. a translated text "active users" becomes "Active users".
		return text.substring(0,1).toUpperCase() + text.substring(1);			 
	}
}
