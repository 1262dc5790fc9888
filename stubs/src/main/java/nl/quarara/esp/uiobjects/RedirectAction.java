// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.adapter.Adapter;

/**
 * Stand-in for the UI host: an instruction, added to a result, to call another adapter and method
 * right away; the host follows it.
 */
public class RedirectAction extends Action
{
    private static final long serialVersionUID = 1L;

    public RedirectAction(String page, String method)
    {
        super(null, null, null, page, method);
    }

    public RedirectAction(String page, String method, int delay)
    {
        this(page, method);
    }

    public RedirectAction(String page, String method, String processId)
    {
        this(page, method);
    }

    public RedirectAction(Adapter adapter, String method)
    {
        super(null, adapter, method);
    }
}
