/*
 * A RedirectAction subtype with no state of its own; both constructors pass the page, the action
 * and the optional process id straight through.
 */
package nl.quarara.timeconnect.ui.workflow;

import nl.quarara.esp.uiobjects.RedirectAction;

public class DetailRedirectAction extends RedirectAction{

	private static final long serialVersionUID = -8544878613358859394L;

	public DetailRedirectAction(String page, String action, int processId) {
		super(page, action, processId);
	}

	public DetailRedirectAction(String page, String action) {
		super(page, action);
	}

}
