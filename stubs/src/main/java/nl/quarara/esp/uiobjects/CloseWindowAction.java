// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.dataobject.DataObject;

/** Stand-in for the UI host: closes a window of the screen. */
public class CloseWindowAction extends Action
{
    private static final long serialVersionUID = 1L;

    private final Window window;

    public CloseWindowAction(Window window)
    {
        super("close");
        this.window = window;
    }

    public boolean execute(DataObject dataObject) throws Exception
    {
        window.closeWindow(dataObject);
        return false;
    }
}
