// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.util.AbstractCursorManager;
import nl.quarara.esp.util.Transformer;

/**
 * Stand-in for the UI host: a table of objects shown a page at a time. Each object becomes a
 * TableRow (createTableRow); rows can be selected and carry the row actions of the context menu.
 */
public abstract class AbstractTable extends UIObject
{
    private static final long serialVersionUID = 1L;

    protected AbstractCursorManager cursor;
    protected String[] columnNames;
    protected String[] columnLabels;
    protected String[] columnTypes;
    protected String[] columnsToDisplay;
    protected String[] columnTooltipCodes;
    protected short[] columnSizes;
    protected boolean[] columnSortable;
    protected boolean[] columnNoWraps;
    protected Transformer[] displayTransformers;
    protected boolean sortable;
    protected boolean selectable = true;
    protected boolean multipleSelect;
    protected boolean hideStatusBar;
    protected Boolean ignoreContext;
    protected Action rowAction;
    protected ContextMenu contextMenu = new ContextMenu();
    protected Action[] globalActions;
    protected Action[] rowActions;
    protected TableRowMethod tableRowMethod;
    protected String textCodeSingleObject;
    protected ArrayList<TableRow> rows;
    /** Put before the table's name where its settings are stored. */
    protected String prefix = "";
    protected final TreeSet<Integer> selectedRows = new TreeSet<Integer>();

    protected AbstractTable()
    {
    }

    protected AbstractTable(AbstractCursorManager cursor)
    {
        this.cursor = cursor;
    }

    public AbstractCursorManager getCursor()
    {
        return cursor;
    }

    /** The objects of the page shown; by default the cursor's current page. */
    protected Collection getPageObjects() throws Exception
    {
        return cursor == null ? new ArrayList() : cursor.getCurrentPage();
    }

    /** The row shown for an object: by default one output per column. */
    protected TableRow createTableRow(Object object) throws Exception
    {
        // The rows of the common tables (ODBTable, CollectionTable) are CommonRows.
        TableRow row = this instanceof CommonTable ? new CommonRow(object) : new TableRow(object);
        String[] columns = getDisplayedColumns();
        if (columns != null)
            for (int i = 0; i < columns.length; i++)
            {
                Object value = getColumnValue(object, columns[i]);
                Transformer transformer = getTransformer(columns[i]);
                if (transformer != null)
                    value = transformer.transform(value);
                OutputField cell = new OutputField(value == null ? "" : String.valueOf(value));
                cell.setName(columns[i]);
                row.add(cell);
            }
        return row;
    }

    /** The value of a column of an object; tables with a data reader read it through that. */
    protected Object getColumnValue(Object object, String column) throws Exception
    {
        return nl.quarara.esp.util.ObjectValues.get(object, column);
    }

    protected Transformer getTransformer(String column)
    {
        if (displayTransformers == null || columnNames == null)
            return null;
        for (int i = 0; i < columnNames.length && i < displayTransformers.length; i++)
            if (columnNames[i].equals(column))
                return displayTransformers[i];
        return null;
    }

    protected String[] getDisplayedColumns()
    {
        return columnsToDisplay != null ? columnsToDisplay : columnNames;
    }

    protected TableHeader getTableHeader() throws Exception
    {
        TableHeader header = new TableHeader();
        String[] columns = getDisplayedColumns();
        if (columns != null)
            for (int i = 0; i < columns.length; i++)
            {
                String label = columns[i];
                if (columnNames != null && columnLabels != null)
                    for (int j = 0; j < columnNames.length && j < columnLabels.length; j++)
                        if (columnNames[j].equals(columns[i]))
                            label = columnLabels[j];
                TableHeaderField field = new TableHeaderField(label, columnSizes != null && i < columnSizes.length ? columnSizes[i] : 0);
                field.setName(columns[i]);
                header.add(field);
            }
        return header;
    }

    /** The header the host shows. */
    public TableHeader getHeader() throws Exception
    {
        return getTableHeader();
    }

    /** The rows of the page shown, built (buildTable) on first use after a (re)load. */
    public ArrayList<TableRow> getRows() throws Exception
    {
        if (rows == null)
            buildTable();
        return rows;
    }

    /** Builds the header and then the rows of the page now, one per object of the page. */
    protected void buildTable() throws Exception
    {
        getTableHeader();
        rows = new ArrayList<TableRow>();
        try
        {
            ArrayList<TableRow> built = rows;
            Collection objects = getPageObjects();
            if (objects != null)
                for (Iterator i = objects.iterator(); i.hasNext();)
                {
                    Object object = i.next();
                    TableRow row = createTableRow(object);
                    if (row == null)
                        continue;
                    // The row holds the object it shows, also when createTableRow did not give it.
                    if (row.getObject() == null)
                        row.setObject(object);
                    row.setTable(this);
                    if (rowActions != null && row.getContextMenu() == null)
                    {
                        ContextMenu menu = new ContextMenu();
                        ContextAction[] actions = ContextAction.copies(rowActions, row);
                        if (tableRowMethod != null)
                            tableRowMethod.postprocesCreatedRow(row, actions);
                        if (row.getContextMenu() != null)
                            bindToRow(row.getContextMenu(), row);
                        else
                        {
                            for (ContextAction action : actions)
                                menu.addContextMenuItem(action);
                            row.setContextMenu(menu);
                        }
                    }
                    else if (tableRowMethod != null)
                        tableRowMethod.postprocesCreatedRow(row, new ContextAction[0]);
                    built.add(row);
                }
        }
        catch (Exception e)
        {
            rows = null;
            throw e;
        }
    }

    /** A row the host shows below the rows of the page (a totals row), or null. */
    public TableRow getTableRowAsLast() throws Exception
    {
        return null;
    }

    /** A menu the screen gave a row itself: its actions act on that row. */
    private static void bindToRow(ContextMenu menu, TableRow row)
    {
        for (Object action : menu.getActions(false))
            if (action instanceof ContextAction && ((ContextAction) action).getContextedUIObject() == null)
            {
                ((ContextAction) action).setContextedUIObject(row);
                ((ContextAction) action).putObject(TableRow.ROW_OBJECT, row.getObject());
            }
    }

    public void addUIObject(TableRow row)
    {
        try
        {
            getRows().add(row);
            row.setTable(this);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets the built rows, so they are built again from the data. */
    public void reload() throws Exception
    {
        rows = null;
        selectedRows.clear();
    }

    public void reloadPage() throws Exception
    {
        rows = null;
    }

    /** Drops the rows and the pages read, so they are read and built again when shown. */
    public void clear()
    {
        rows = null;
        if (cursor != null)
            cursor.clear();
    }

    /** Forgets the column choice stored for this table. */
    public void restoreDefaultTableSettings() throws Exception
    {
        rows = null;
    }

    /** Keeps the column choice of this table; the host keeps it for the session only. */
    public void saveCurrentTableSettings() throws Exception
    {
    }

    /** The selected rows. */
    public ArrayList getSelectedRows() throws Exception
    {
        ArrayList<TableRow> result = new ArrayList<TableRow>();
        for (TableRow row : getRows())
            if (row.isSelected())
                result.add(row);
        return result;
    }

    public ContextMenu getContextMenu()
    {
        return contextMenu;
    }

    public Action getRowAction()
    {
        return rowAction;
    }

    public void setRowAction(Action rowAction)
    {
        this.rowAction = rowAction;
    }

    public void setMenu(Action[] globalActions, Action[] rowActions, TableRowMethod tableRowMethod)
    {
        // The actions of an earlier menu go; others the table was given (downloads) stay.
        if (this.globalActions != null)
            for (Action action : this.globalActions)
                if (action != null)
                    contextMenu.removeUIObject(action, false);
        this.globalActions = globalActions;
        this.rowActions = rowActions;
        this.tableRowMethod = tableRowMethod;
        if (globalActions != null)
            for (Action action : globalActions)
                if (action != null)
                    contextMenu.addContextMenuItem(action);
        rows = null;
    }

    public boolean isSelectable()
    {
        return selectable;
    }

    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }

    public boolean isMultipleSelect()
    {
        return multipleSelect;
    }

    public void setMultipleSelect(boolean multipleSelect)
    {
        this.multipleSelect = multipleSelect;
    }

    public void setMultipleSelectable()
    {
        this.selectable = true;
        this.multipleSelect = true;
    }

    public void setSingleSelect(boolean singleSelect)
    {
        this.multipleSelect = !singleSelect;
    }

    public void setSingleSelectable()
    {
        this.selectable = true;
        this.multipleSelect = false;
    }

    /** Sets the selection from the row numbers the request names. */
    public void setSelectedRows(Collection<Integer> rowNumbers) throws Exception
    {
        selectedRows.clear();
        List<TableRow> list = getRows();
        for (int i = 0; i < list.size(); i++)
            list.get(i).setSelected(false);
        for (Integer number : rowNumbers)
            if (number >= 0 && number < list.size())
            {
                selectedRows.add(number);
                list.get(number).setSelected(true);
            }
    }

    /** The objects of the selected rows. */
    public List<Object> getSelectedObjectList() throws Exception
    {
        List<Object> result = new ArrayList<Object>();
        for (TableRow row : getRows())
            if (row.isSelected())
                result.add(row.getObject());
        return result;
    }

    public void selectAll() throws Exception
    {
        for (TableRow row : getRows())
            row.setSelected(true);
    }

    public void undoSelections() throws Exception
    {
        selectedRows.clear();
        if (rows != null)
            for (TableRow row : rows)
                row.setSelected(false);
    }

    public void setColumnNames(String[] columnNames)
    {
        this.columnNames = columnNames;
    }

    public String[] getColumnNames()
    {
        return columnNames;
    }

    public void setColumnLabels(String[] columnLabels)
    {
        this.columnLabels = columnLabels;
    }

    public void setColumnSizes(short[] columnSizes)
    {
        this.columnSizes = columnSizes;
    }

    public void setColumnTypes(String[] columnTypes)
    {
        this.columnTypes = columnTypes;
    }

    public void setColumnsToDisplay(String[] columnsToDisplay)
    {
        this.columnsToDisplay = columnsToDisplay;
    }

    public String[] getColumnsToDisplay()
    {
        return columnsToDisplay;
    }

    public void setColumnTooltipCodes(String[] columnTooltipCodes)
    {
        this.columnTooltipCodes = columnTooltipCodes;
    }

    public void setColumnSortable(boolean[] columnSortable)
    {
        this.columnSortable = columnSortable;
    }

    public void setColumnNoWraps(boolean[] columnNoWraps)
    {
        this.columnNoWraps = columnNoWraps;
    }

    public void setDisplayTransformers(Transformer[] displayTransformers)
    {
        this.displayTransformers = displayTransformers;
    }

    public void setSortable(boolean sortable)
    {
        this.sortable = sortable;
    }

    public void setHideStatusBar(boolean hideStatusBar)
    {
        this.hideStatusBar = hideStatusBar;
    }

    public void setIgnoreContext(Boolean ignoreContext)
    {
        this.ignoreContext = ignoreContext;
    }

    public void setInputComponents(Map inputComponents)
    {
    }

    public void setTextCodeSingleObject(String textCodeSingleObject)
    {
        this.textCodeSingleObject = textCodeSingleObject;
    }

    public void setTextCodeMultipleObjects(String textCodeMultipleObjects)
    {
    }

    /** The row a row action of this table was run on, read from the executed action. */
    public static Object getRowObject(DataObject object)
    {
        Action action = object.getExecutedActionObject();
        if (action instanceof ContextAction && ((ContextAction) action).getContextedUIObject() instanceof TableRow)
            return ((TableRow) ((ContextAction) action).getContextedUIObject()).getObject();
        return action == null ? null : action.getObject(TableRow.ROW_OBJECT);
    }
}
