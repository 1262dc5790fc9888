// Stand-in for the UI host.
package nl.quarara.esp.adapter;

import java.util.Vector;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Label;

/** Stand-in for the UI host: the page listing the open processes of the session. */
public class ProcessManager extends Adapter
{
    private static final long serialVersionUID = 1L;

    public ProcessManager(DataObject dataObject)
    {
        super(dataObject);
    }

    public String getDefaultAction()
    {
        return "refresh";
    }

    public DataObject refresh(DataObject dataObject) throws Exception
    {
        clearScreen();
        dataObject.addUIObject(new Header("esp-processes", "screen_name"));
        FieldGroup group = new FieldGroup();
        Vector open = dataObject.getActiveProcesses().elements();
        for (Object element : open)
        {
            Adapter adapter = (Adapter) element;
            if (adapter == this)
                continue;
            group.add(new Label(adapter.getDescription()));
        }
        FloatBar bar = new FloatBar();
        bar.addAction(new Action("close", this, "finish"));
        group.add(bar);
        dataObject.addUIObject(group);
        return dataObject;
    }
}
