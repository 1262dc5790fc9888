// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: one column title of a table; its action, if any, orders by it. */
public class TableHeaderField extends UIObject
{
    private static final long serialVersionUID = 1L;

    private Action action;
    private String cssClass;

    public TableHeaderField(String label, int size)
    {
        this.label = label;
        this.width = String.valueOf(size);
    }

    public Action getAction()
    {
        return action;
    }

    /** The action's button shows this column's label. */
    public void setAction(Action action)
    {
        this.action = action;
        action.setLabel(label);
    }

    public void setCSSClass(String cssClass)
    {
        this.cssClass = cssClass;
    }
}
