/*
 * Manager picker that also remembers the chosen user's environment: when a selection runs, the
 * hook copies it from the selected ECUser and then runs the normal selection handling.
 */
package nl.quarara.timeconnect.ui.workflow;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBQueryReferenceField;
import nl.quarara.timeconnect.db.ECUser;

public class ManagerReferenceField extends ODBQueryReferenceField {
	private static final long serialVersionUID = -3067379132733229145L;
	/**
	 * Stays -1 until a selection yields an ECUser, and is left unchanged when reading that user's
	 * environment throws.
	 */
	private int environment = -1;

	public ManagerReferenceField(String label ,ODBQuery reader) {
		super(label, reader);
	}

	public int getEnvironment() {
		return environment;
	}

	public void setEnvironment(int environment) {
		this.environment = environment;
	}
	
	protected boolean selectedValueExecuteHook(DataObject object) throws Exception {
		Action executed = object.getExecutedActionObject();
		Object obj = executed.getObject("jBJCTSTjSQL");
		if (obj instanceof ECUser) {
			ECUser manager = (ECUser)obj;
			try { 
				environment = manager.getEnvironment();
			}
			catch (Exception e) {}
		}
		return super.selectedValueExecuteHook(object);
	}
	
	/**
	 * Throws NumberFormatException when the value is not a whole number, for example when it is
	 * empty.
	 */
	public int getValueAsInteger() {
		return Integer.parseInt(getValue());
	}
}
