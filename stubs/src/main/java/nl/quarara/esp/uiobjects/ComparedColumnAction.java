// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.dataobject.DataObject;

/** Stand-in for the UI host: the button to add a compared column; the host offers none. */
public class ComparedColumnAction extends Action
{
    private static final long serialVersionUID = 1L;

    public ComparedColumnAction(ODBTotalTable table, String[] keyNames, String[] keyLabels, boolean open)
    {
        super("compared_column");
        setHidden(true);
    }

    public boolean execute(DataObject dataObject) throws Exception
    {
        return false;
    }
}
