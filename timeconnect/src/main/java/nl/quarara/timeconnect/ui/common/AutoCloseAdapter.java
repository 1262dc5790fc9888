/*
 * Base for adapters that can end themselves. A bye call marks the adapter as closable and either
 * hands it to the session's close handler or redirects to the start page. The final post method
 * then destroys the adapter once the current request has been handled.
 */
package nl.quarara.timeconnect.ui.common;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.timeconnect.adapters.PeriodViewProcess;
import nl.quarara.timeconnect.adapters.TCAdapter;
import nl.quarara.timeconnect.interfacing.AdapterCloseHandler;
import nl.quarara.timeconnect.session.SessionHelper;

public abstract class AutoCloseAdapter extends TCAdapter
{
	private static final long serialVersionUID = 1L;
	/**
	 * Set to true only by bye; post checks it after each request.
	 */
	protected boolean canClose = false;
	public static final String BYE = "bye";

	public AutoCloseAdapter(DataObject _dataObject) throws Exception {
		super(_dataObject);
		canClose = false;
	}

	/**
	 * Leaves this adapter; it is destroyed after the current post has been handled.
	 */
	public DataObject bye(DataObject dataObject) throws Exception {
		canClose = true;

		AdapterCloseHandler closeHandlerHandler = SessionHelper.getAdapterCloseHandler(dataObject);
		if (closeHandlerHandler != null) {
			closeHandlerHandler.close(this, dataObject);
		} else {
			// back to start page
			RedirectAction action = new RedirectAction(PeriodViewProcess.getStartPage(), "show");
			dataObject.addUIObject(action);
		}
		return dataObject;
	}
	
	/**
	 * Final so subclasses cannot skip the destroy step; destruction comes after super.post so that
	 * the bye method itself runs first.
	 */
	public final void post(String method, DataObject dataObject) throws Exception {
		super.post(method, dataObject);
		if (canClose) {	
			// Finish this adapter
			destroyAdapter(dataObject);
		}
	}
}
