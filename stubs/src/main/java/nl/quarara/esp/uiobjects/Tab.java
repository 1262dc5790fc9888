// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: one tab of a tabbed panel. */
public class Tab extends Panel
{
    private static final long serialVersionUID = 1L;

    public Tab(String label)
    {
        super(label);
        this.name = label;
    }
}
