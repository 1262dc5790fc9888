// Stand-in for the UI host.
package nl.quarara.esp.layout;

import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.uiobjects.UIObject;

/**
 * Stand-in for the UI host: objects placed in a grid by row and column; the host shows them row by
 * row.
 */
public class ESPGridLayout extends UIObject
{
    private static final long serialVersionUID = 1L;

    private final Map<UIObject, int[]> places = new HashMap<UIObject, int[]>();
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
        places.put(object, new int[] { row, column });
        addUIObject(object);
    }

    /** Row and column of an object placed here. */
    public int[] getPlace(UIObject object)
    {
        return places.get(object);
    }

    public void setColumnWidths(short[] columnWidths)
    {
        this.columnWidths = columnWidths;
    }
}
