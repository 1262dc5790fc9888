// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/** Stand-in for the UI host: one row of a table: the object and the cells shown for it. */
public class TableRow extends UIObject implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** The key under which a row action carries the row's object (the key the screens read). */
    public static final String ROW_OBJECT = "jBJCTSTjSQL";

    private Object object;
    private ContextMenu contextMenu;
    private boolean selectable = true;
    private boolean selected;
    private HashMap attributes = new HashMap();
    private AbstractTable table;

    public TableRow()
    {
    }

    public TableRow(Object object)
    {
        this.object = object;
    }

    public Object getObject()
    {
        return object;
    }

    public void setObject(Object object)
    {
        this.object = object;
    }

    public void add(UIObject cell)
    {
        addUIObject(cell);
    }

    public List getUIObjects()
    {
        return getChildren();
    }

    public ContextMenu getContextMenu()
    {
        return contextMenu;
    }

    public void setContextMenu(ContextMenu contextMenu)
    {
        this.contextMenu = contextMenu;
    }

    public boolean isSelectable()
    {
        return selectable;
    }

    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public HashMap getAttributes()
    {
        return attributes;
    }

    public void setAttributes(HashMap attributes)
    {
        this.attributes = attributes;
    }

    public AbstractTable getTable()
    {
        return table;
    }

    void setTable(AbstractTable table)
    {
        this.table = table;
    }
}
