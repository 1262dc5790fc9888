// Stand-in for the UI host.
package nl.quarara.esp.helpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.AbstractTable;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.TableRowMethod;

/**
 * Stand-in for the UI host: the table actions (for the table, and per row) and the objects a user
 * selected in a table or used a row action on.
 */
public class TableHelper
{
    public static void createMenu(AbstractTable table, Action[] globalActions, Action[] rowActions)
    {
        table.setMenu(globalActions, rowActions, null);
    }

    public static void createMenu(AbstractTable table, Action[] globalActions, Action[] rowActions, TableRowMethod method)
    {
        table.setMenu(globalActions, rowActions, method);
    }

    /** The object of the row on which the executed row action was used, or null. */
    public static Object getSelectedItem(DataObject dataObject)
    {
        return AbstractTable.getRowObject(dataObject);
    }

    /** The selected objects of a table; without a selection, the row the row action was used on. */
    public static Object[] getSelectedItems(AbstractTable table, DataObject dataObject) throws Exception
    {
        List<Object> selected = table.getSelectedObjectList();
        if (selected.isEmpty())
        {
            Action action = dataObject.getExecutedActionObject();
            if (action instanceof nl.quarara.esp.uiobjects.ContextAction)
            {
                Object row = ((nl.quarara.esp.uiobjects.ContextAction) action).getContextedUIObject();
                if (row instanceof TableRow && ((TableRow) row).getTable() == table)
                    selected.add(((TableRow) row).getObject());
            }
        }
        return selected.toArray();
    }

    public static Collection getSelectedItemsCollection(AbstractTable table, DataObject dataObject) throws Exception
    {
        List<Object> list = new ArrayList<Object>();
        for (Object object : getSelectedItems(table, dataObject))
            list.add(object);
        return list;
    }

    public static DataObject selectAllRows(AbstractTable table, DataObject dataObject)
    {
        return selectAllRows(table, dataObject, true);
    }

    /** Selects (or deselects) every row of the page shown. */
    public static DataObject selectAllRows(AbstractTable table, DataObject dataObject, boolean select)
    {
        try
        {
            if (select)
                table.selectAll();
            else
                table.undoSelections();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
        return dataObject;
    }

    /** The rows of a table as CSV text. */
    public static String createCSV(CollectionTable table, DataObject dataObject) throws Exception
    {
        return new String(table.getCSV(true, true, true, false), "UTF-8");
    }
}
