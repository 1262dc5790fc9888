// Stand-in for the UI host.
package nl.quarara.esp.adapter;

import nl.quarara.esp.dataobject.DataObject;

/** Stand-in for the UI host: a page that may belong to a process. */
public abstract class ProcessAwareAdapter extends Adapter
{
    private static final long serialVersionUID = 1L;

    private final ESPProcess process;

    public ProcessAwareAdapter(DataObject dataObject)
    {
        this(null, dataObject);
    }

    public ProcessAwareAdapter(ESPProcess process, DataObject dataObject)
    {
        super(dataObject);
        this.process = process;
    }

    public ESPProcess getProcess()
    {
        return process;
    }

    public String getProcessId()
    {
        return process == null ? getESPProcessId() : process.getESPProcessId();
    }

    /** The name of a page of the same process (or the page itself without a process). */
    public String getProcessAdapterPageName(String page)
    {
        return process == null ? page : ESPProcess.getProcessAdapterName(process.getProcessPageName(), page);
    }

    public String getPageName()
    {
        return getProcessAdapterPageName(getClass().getName());
    }
}
