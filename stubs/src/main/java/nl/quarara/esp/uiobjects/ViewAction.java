// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: the menu action that changes the host's view settings; it does nothing here. */
public class ViewAction extends Action
{
    private static final long serialVersionUID = 1L;

    public ViewAction()
    {
        super("esp-view");
    }
}
