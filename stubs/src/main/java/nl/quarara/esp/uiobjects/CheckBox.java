// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: a check box; its value is "true" or "false". */
public class CheckBox extends Field
{
    private static final long serialVersionUID = 1L;

    public CheckBox()
    {
        this(null, false);
    }

    public CheckBox(String labelText)
    {
        this(labelText, false);
    }

    public CheckBox(String labelText, boolean checked)
    {
        super(labelText, "checkbox");
        setValue(checked);
    }

    public CheckBox(boolean checked)
    {
        this(null, checked);
    }

    public void setValue(boolean checked)
    {
        this.value = String.valueOf(checked);
    }

    public void setValue(Boolean checked)
    {
        setValue(checked != null && checked.booleanValue());
    }

    public boolean getValueAsBoolean()
    {
        return "true".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value);
    }

    public boolean isChecked()
    {
        return getValueAsBoolean();
    }

    /** A box is never empty, so a mandatory box passes. */
    public void validate() throws Exception
    {
    }
}
