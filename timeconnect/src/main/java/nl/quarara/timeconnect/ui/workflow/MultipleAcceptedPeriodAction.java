/*
 * An Action subtype that adds no state or behaviour; every constructor hands its arguments
 * unchanged to the matching Action constructor, so only the type itself sets it apart from a plain
 * Action.
 */
package nl.quarara.timeconnect.ui.workflow;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.uiobjects.Action;

public class MultipleAcceptedPeriodAction extends Action {

	private static final long serialVersionUID = 7799610971354311956L;

	/**
	 * Leaves all settings to Action's no-argument constructor.
	 */
	public MultipleAcceptedPeriodAction() {}

	public MultipleAcceptedPeriodAction(String label) {
		super(label);
	}

	public MultipleAcceptedPeriodAction(String label, Class adapter, String method) {
		super(label, adapter, method);
	}

	public MultipleAcceptedPeriodAction(Class adapter, String method) {
		super(adapter, method);
	}

	public MultipleAcceptedPeriodAction(Adapter adapter, String method) {
		super(adapter, method);
	}

	public MultipleAcceptedPeriodAction(String label, Adapter adapter, String method) {
		super(label, adapter, method);
	}

	public MultipleAcceptedPeriodAction(String label, String type) {
		super(label, type);
	}

	public MultipleAcceptedPeriodAction(String label, String type, String name) {
		super(label, type, name);
	}

	/**
	 * Passes label, type, name, page and action through in that order.
	 */
	public MultipleAcceptedPeriodAction(String label, String type, String name, String page,String action) {
		super(label, type, name, page, action);
	}	
}
