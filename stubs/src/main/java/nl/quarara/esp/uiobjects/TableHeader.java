// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: the header row of a table. */
public class TableHeader extends UIObject
{
    private static final long serialVersionUID = 1L;

    public void add(TableHeaderField field)
    {
        addUIObject(field);
    }
}
