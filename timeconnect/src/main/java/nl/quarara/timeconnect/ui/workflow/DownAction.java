/*
 * An Action subtype that adds only its type; the constructor passes the label to Action.
 */
package nl.quarara.timeconnect.ui.workflow;

import nl.quarara.esp.uiobjects.Action;

public class DownAction extends Action {
	private static final long serialVersionUID = -2719511074886785132L;

	public DownAction(String label) {
        super(label);
    }
}
