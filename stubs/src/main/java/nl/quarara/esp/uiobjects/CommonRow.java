// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: a row of a common table. */
public class CommonRow extends TableRow
{
    private static final long serialVersionUID = 1L;

    public CommonRow(Object object)
    {
        super(object);
    }
}
