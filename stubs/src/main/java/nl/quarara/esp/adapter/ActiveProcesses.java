// Stand-in for the UI host.
package nl.quarara.esp.adapter;

import java.io.Serializable;
import java.util.Vector;

import nl.quarara.esp.dataobject.DataObject;

/** Stand-in for the UI host: the pages and processes open in a session, in the order opened. */
public class ActiveProcesses implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Vector<Adapter> processes = new Vector<Adapter>();

    public Vector elements()
    {
        return new Vector<Adapter>(processes);
    }

    public void addActiveProcess(Adapter adapter)
    {
        if (!processes.contains(adapter))
            processes.add(adapter);
    }

    public void removeActiveProcess(Adapter adapter, DataObject dataObject)
    {
        processes.remove(adapter);
    }

    /** The open page or process of the given class, or null. */
    public Adapter getClassInstance(String className)
    {
        for (Adapter adapter : processes)
            if (adapter.getClass().getName().equals(className))
                return adapter;
        return null;
    }

    /** Ends every open page and process except the given one. */
    public void killActiveProcesses(Adapter except, DataObject dataObject)
    {
        for (Adapter adapter : new Vector<Adapter>(processes))
            if (adapter != except)
                adapter.destroyAdapter(dataObject);
    }

    public void clear(Adapter except)
    {
        processes.removeIf(adapter -> adapter != except);
    }
}
