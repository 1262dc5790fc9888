// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: the menu action that updates the host's application; it does nothing here. */
public class ApplicationUpdateAction extends Action
{
    private static final long serialVersionUID = 1L;

    public ApplicationUpdateAction()
    {
        super("esp-application-update");
    }
}
