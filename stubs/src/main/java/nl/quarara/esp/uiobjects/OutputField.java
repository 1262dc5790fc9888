package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: a text shown read-only. */
public class OutputField extends UIObject
{
    private static final long serialVersionUID = 1L;

    private String value;
    private String type;
    private boolean noWrap;
    private boolean discardLabel;

    public OutputField(String value)
    {
        this.value = value;
    }

    public OutputField(int length)
    {
        this.value = "";
        this.width = String.valueOf(length);
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setNoWrap(boolean noWrap)
    {
        this.noWrap = noWrap;
    }

    public void setDiscardLabel(boolean discardLabel)
    {
        this.discardLabel = discardLabel;
    }
}
