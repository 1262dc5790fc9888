// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: the title of a screen or window (a text code). */
public class Header extends UIObject
{
    private static final long serialVersionUID = 1L;

    private String type;
    private String extra;

    public Header()
    {
        this(null, null, null);
    }

    public Header(String label, String type)
    {
        this(label, type, null);
    }

    public Header(String label, String type, String extra)
    {
        this.label = label;
        this.type = type;
        this.extra = extra;
        this.name = "header";
    }

    public String getType()
    {
        return type;
    }

    /** The text shown after the title, if any. */
    public String getExtra()
    {
        return extra;
    }
}
