/*
 * An Action subtype that carries one flag, next, besides what Action holds; the constructors only
 * forward to Action, and callers read or change the flag with isNext and setNext.
 */
package nl.quarara.timeconnect.ui.workflow;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.uiobjects.Action;

public class NextAction extends Action {
	
	private static final long serialVersionUID = -4346494423480730853L;
	
	/**
	 * True unless setNext(false) is called; no constructor changes it.
	 */
	private boolean next = true;

	public NextAction() {
		super();
	}

	public NextAction(String label) {
		super(label);
	}

	public NextAction(String label, Class adapter, String method) {
		super(label, adapter, method);
	}

	public NextAction(Class adapter, String method) {
		super(adapter, method);
	}

	public NextAction(Adapter adapter, String method) {
		super(adapter, method);
	}

	public NextAction(String label, Adapter adapter, String method) {
		super(label, adapter, method);
	}

	public NextAction(String label, String type) {
		super(label, type);
	}

	public NextAction(String label, String type, String name) {
		super(label, type, name);
	}

	/**
	 * Forwards label, type, name, page and action to Action unchanged.
	 */
	public NextAction(String label, String type, String name, String page,
			String action) {
		super(label, type, name, page, action);
	}

	public boolean isNext() {
		return next;
	}

	public void setNext(boolean next) {
		this.next = next;
	}
}
