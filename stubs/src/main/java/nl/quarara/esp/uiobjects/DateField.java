// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: a date shown in a field. */
public class DateField extends DateSelectionField
{
    private static final long serialVersionUID = 1L;

    public DateField(String labelText)
    {
        super(labelText);
    }
}
