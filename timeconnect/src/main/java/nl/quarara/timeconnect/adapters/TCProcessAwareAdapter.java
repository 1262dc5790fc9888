package nl.quarara.timeconnect.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.adapter.ProcessAwareAdapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.timeconnect.interfacing.AdapterCloseHandler;
import nl.quarara.timeconnect.session.SessionHelper;

/**
 * Base for timeConnect adapters. Every instance hides the side bar, runs as a singleton and uses
 * "show" as its default action.
 */
public abstract class TCProcessAwareAdapter extends ProcessAwareAdapter {
    private static final long serialVersionUID = 1958126755653259543L;
    public static final String 			START_ACTION 	= "show";
    public static final String 			BYE 	= "bye";
    protected boolean canClose = false;

    /**
     * Instantiates a new timeConnect timesheet process aware adapter.
     * @param process the timesheet process
     * @param _dataObject the data object
     * @throws Exception the exception
     */
    public TCProcessAwareAdapter(ESPProcess process, DataObject _dataObject) throws Exception {
        super(process, _dataObject);
        initialize(_dataObject);
    }
    public TCProcessAwareAdapter(DataObject _dataObject) throws Exception {
        super(_dataObject);
        initialize(_dataObject);
    }

    /**
     * Initializes the timeconnect process aware adapter.
     * @param _dataObject the data object
     * @throws Exception the exception
     */
    private void initialize(DataObject _dataObject) throws Exception {
        showSideBar(false);
        // The task bar is hidden only when the session belongs to a user.
        showTaskBar(!SessionHelper.isUser(_dataObject)); //show eSP-taskbar but not for users
        setSingleton(true);
    }

    @Override
    public void pre(String action, DataObject _dataObject) throws Exception {
        // pre and resume both reset the identifying string before delegating, so the reset happens
        // whether the adapter is entered by an action or resumed.
        SessionHelper.resetApplicationIdentifyingString(_dataObject);
        super.pre(action, _dataObject);
    }

    @Override
    public DataObject resume(DataObject _dataObject) throws Exception {
        SessionHelper.resetApplicationIdentifyingString(_dataObject);
        return super.resume(_dataObject);
    }

    /**
     * A close handler in the session takes over closing completely. Without one, the adapter is
     * destroyed and the user is redirected.
     */
    public DataObject bye(DataObject object) throws Exception {
        AdapterCloseHandler closeHandler = SessionHelper.getAdapterCloseHandler(object);
        if (closeHandler != null) {
            closeHandler.close(this, object);
        } else {
            getProcess().destroyAdapter(object);
            RedirectAction action = new RedirectAction(PeriodViewProcess.getStartPage(), "show");
            try {
                // If this class can be loaded, the redirect goes to its "main" action. Any
                // exception from the lookup keeps the start page redirect.
                String individualMain = "nl.quarara.timeconnect.ui.IndividualMain";
                Class.forName(individualMain);
                action = new RedirectAction(individualMain, "main");
            } catch (Exception e) { //fall back to the start page
            }
            object.addUIObject(action);
        }
        return object;
    }

    public String getDefaultAction() {
        return START_ACTION;
    }
    /** 
     * When getDescription is not overridden by a descending class, this will result in 
     * the capitalized value of shortDescription as a default description.
     */
    public String getDescription() {
        // A null short description returns null, and an empty one returns unchanged and
        // untranslated. Otherwise the text is translated and its first character upper-cased.
        String string = getShortDescription();
        if (string != null) {
            if (string.length() >= 1) {
                string = translate(string);
                return string.substring(0, 1).toUpperCase() + string.substring(1);
            }
        }
        return string;
    }
    public String getProcessIconUrl() {
        return null;
    }
}
