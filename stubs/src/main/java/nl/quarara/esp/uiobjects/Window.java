// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.dataobject.DataObject;

/**
 * Stand-in for the UI host: a window opened on top of the screen. It stays on the screen until
 * it is closed.
 */
public class Window extends Panel
{
    private static final long serialVersionUID = 1L;

    private String top;

    public Window()
    {
    }

    public Window(String adapter, String method)
    {
    }

    public Window(nl.quarara.esp.adapter.Adapter adapter, String method)
    {
        this(adapter.getPageName(), method);
    }

    public void setTop(String top)
    {
        this.top = top;
    }

    /** Takes the window off the screen it is on. */
    public void closeWindow(DataObject dataObject)
    {
        if (parent != null)
            parent.removeUIObject(this, false);
        if (dataObject != null && dataObject.getScreen() != null)
            dataObject.getScreen().removeUIObject(this, true);
    }
}
