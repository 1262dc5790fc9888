// Stand-in for the UI host.
package nl.quarara.esp.adapter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import nl.quarara.esp.dataobject.DataObject;

/**
 * Stand-in for the UI host: a process: a group of pages (ProcessAwareAdapters) that share state.
 * A page of a process is named "process class|page class".
 */
public abstract class ESPProcess extends Adapter
{
    private static final long serialVersionUID = 1L;

    /** Separates the process and the page in a process page name. */
    public static final String SEPARATOR = "|";

    private final Map<String, ProcessAwareAdapter> adapters = new LinkedHashMap<String, ProcessAwareAdapter>();
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public ESPProcess(DataObject dataObject)
    {
        super(dataObject);
    }

    /** A value the pages of the process share. */
    public Object getAttribute(String key)
    {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value)
    {
        attributes.put(key, value);
    }

    public void removeAttribute(String key)
    {
        attributes.remove(key);
    }

    public static String getProcessAdapterName(String processPage, String adapterPage)
    {
        return processPage + SEPARATOR + adapterPage;
    }

    public String getProcessPageName()
    {
        return getClass().getName();
    }

    public String getPageName()
    {
        return getProcessPageName();
    }

    public void addAdapter(ProcessAwareAdapter adapter)
    {
        adapters.put(adapter.getClass().getName(), adapter);
    }

    /** The page of this process with the given class name, or null. */
    public ProcessAwareAdapter getAdapter(String className)
    {
        ProcessAwareAdapter adapter = adapters.get(className);
        if (adapter == null)
            for (ProcessAwareAdapter candidate : adapters.values())
                if (candidate.getClass().getName().equals(className))
                    return candidate;
        return adapter;
    }

    public Map<String, ProcessAwareAdapter> getAdapters()
    {
        return adapters;
    }

    public String getDefaultAction()
    {
        return "show";
    }
}
