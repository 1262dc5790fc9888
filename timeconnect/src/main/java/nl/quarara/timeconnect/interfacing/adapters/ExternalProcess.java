/*
 * Groups the three project screens into one process. The constructor registers
 * ProjectGroupAdapter, ProjectRelationAdapter and ProjectAssociationAdapter with the caller's
 * DataObject. getStartPage gives TimeConnectStartExternalProcess the page name to redirect to.
 * destroy tears down any instance of this process or of those adapters that it finds among the
 * session's active processes.
 */
package nl.quarara.timeconnect.interfacing.adapters;

import java.util.Vector;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.timeconnect.adapters.TCProcess;

public class ExternalProcess extends TCProcess {

    private static final long serialVersionUID = -8863513698782853680L;
    public final static String PAGE = ExternalProcess.class.getName();

    /**
     * The process opens on the group screen.
     */
    public final static String START_PAGE = ProjectGroupAdapter.PAGE;
    public final static String START_ACTION = "initialShow";

    public ExternalProcess(DataObject dataObject) throws Exception {
        super(dataObject);
        addAdapter(new ProjectGroupAdapter(this, dataObject));
        addAdapter(new ProjectRelationAdapter(this, dataObject));
        addAdapter(new ProjectAssociationAdapter(this, dataObject));
    }

    public static void destroy(DataObject dataObject) {
        Adapter adapter = null;

        Vector<?> activeProcesses = dataObject.getActiveProcesses().elements();
        // The list is walked from the last index down. If destroying an entry removes it from the
        // list, the entries still to visit keep their indices.
        for (int i = activeProcesses.size() - 1; i >= 0; i--) {
            adapter = (Adapter) activeProcesses.get(i);
            if ((Object) adapter instanceof ExternalProcess
                    || adapter instanceof ProjectGroupAdapter
                    || adapter instanceof ProjectRelationAdapter
                    || adapter instanceof ProjectAssociationAdapter) {
                adapter.destroyAdapter(dataObject);
            }
        }
    }

    public static String getStartPage() {
        return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
    }

    public String getProcessPageName() {
        return PAGE;
    }

    public String getDefaultAction() {
        return START_ACTION;
    }

    @Override
    public String getShortDescription() {
        return "time-connect-settings";
    }

} // class
