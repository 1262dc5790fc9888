// Stand-in for the UI host.
package nl.quarara.esp.layout;

import nl.quarara.esp.uiobjects.UIObject;

/**
 * Stand-in for the UI host: objects placed in a grid by row and column; the host shows them row by
 * row.
 */
public class ESPGridLayout extends UIObject
{
    private static final long serialVersionUID = 1L;

    private short[] columnWidths;

    public void add(UIObject object, int row, int column)
    {
        add(object, row, column, 1, 1, null, null);
    }

    public void add(UIObject object, int row, int column, int rows, int columns, String anchor)
    {
        add(object, row, column, rows, columns, anchor, null);
    }

    public void add(UIObject object, int row, int column, int rows, int columns, String anchor, String fill)
    {
        addUIObject(object);
    }

    public void setColumnWidths(short[] columnWidths)
    {
        this.columnWidths = columnWidths;
    }
}
