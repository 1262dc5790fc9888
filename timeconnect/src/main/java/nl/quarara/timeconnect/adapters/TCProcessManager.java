/*
 * Ends a process by destroying its current adapter and queueing a redirect to the start page's
 * show action, then returning the same data object so the platform renders that redirect.
 */
package nl.quarara.timeconnect.adapters;

import nl.quarara.esp.adapter.ProcessManager;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.RedirectAction;

public class TCProcessManager extends ProcessManager {
    private static final long serialVersionUID = -6315057442382774726L;
    public TCProcessManager(DataObject dataObject) throws Exception {
        super(dataObject);
    }
    public DataObject finish(DataObject dataObject) throws Exception {
        destroyAdapter(dataObject);
        dataObject.addUIObject(new RedirectAction(PeriodViewProcess.getStartPage(), "show"));
        return dataObject;
    }
}
