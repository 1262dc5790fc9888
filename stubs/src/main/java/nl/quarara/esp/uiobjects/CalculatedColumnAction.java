// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.dataobject.DataObject;

/** Stand-in for the UI host: the button to add a calculated column; the host offers none. */
public class CalculatedColumnAction extends Action
{
    private static final long serialVersionUID = 1L;

    public CalculatedColumnAction(ODBTotalTable table, boolean open)
    {
        super("calculated_column");
        setHidden(true);
    }

    public boolean execute(DataObject dataObject) throws Exception
    {
        return false;
    }
}
