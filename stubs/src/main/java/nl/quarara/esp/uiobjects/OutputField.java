// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: a text shown read-only; the host sets no request value into it. */
public class OutputField extends Field
{
    private static final long serialVersionUID = 1L;

    public OutputField(String value)
    {
        super(null, "output");
        this.value = value;
        this.readonly = true;
    }

    /** Shows the number (NewRow shows the year and period number so). */
    public OutputField(int value)
    {
        this(String.valueOf(value));
    }

    public boolean takeRequestValue(String requestValue)
    {
        return false;
    }

    public void validate()
    {
    }
}
