// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: rows of from/to inputs the user fills as a filter. */
public class FilterTable extends UIObject
{
    private static final long serialVersionUID = 1L;

    private final String[] descriptions;

    public FilterTable(String[] descriptions, boolean a, boolean b, boolean c, int width)
    {
        this.descriptions = descriptions;
        this.width = String.valueOf(width);
    }

    public void addRow(int row, UIObject from, UIObject to)
    {
        addUIObject(from);
        addUIObject(to);
    }

    public void reload()
    {
    }
}
