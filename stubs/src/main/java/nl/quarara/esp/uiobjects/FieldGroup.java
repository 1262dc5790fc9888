// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: a titled group of inputs and buttons. */
public class FieldGroup extends Panel
{
    private static final long serialVersionUID = 1L;

    public FieldGroup()
    {
    }

    public FieldGroup(String label)
    {
        super(label);
    }
}
