// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: a text (code) shown on the screen. */
public class Label extends UIObject
{
    private static final long serialVersionUID = 1L;

    public Label()
    {
    }

    public Label(String label)
    {
        this.label = label;
    }
}
