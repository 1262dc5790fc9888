// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: the panel of inputs at the top of a screen. */
public class HeaderPanel extends Panel
{
    private static final long serialVersionUID = 1L;

    public HeaderPanel()
    {
    }

    public HeaderPanel(String label)
    {
        super(label);
    }
}
