// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/**
 * Stand-in for the UI host: an action of a context menu. The host gives each table row its own
 * copy, which knows the row (getContextedUIObject).
 */
public class ContextAction extends Action
{
    private static final long serialVersionUID = 1L;

    private UIObject contextedUIObject;
    private Action original;

    public ContextAction(String label)
    {
        super(label);
    }

    public ContextAction(String label, Class adapter, String method)
    {
        super(label, adapter, method);
    }

    public UIObject getContextedUIObject()
    {
        return contextedUIObject;
    }

    public void setContextedUIObject(UIObject contextedUIObject)
    {
        this.contextedUIObject = contextedUIObject;
    }

    /** A copy does what the action it was made from does (a screen's own action class). */
    public boolean execute(nl.quarara.esp.dataobject.DataObject dataObject) throws Exception
    {
        return original != null ? original.execute(dataObject) : super.execute(dataObject);
    }

    /** Copies of the actions for one row. */
    static ContextAction[] copies(Action[] actions, TableRow row)
    {
        java.util.List<ContextAction> list = new java.util.ArrayList<ContextAction>();
        for (Action action : actions)
        {
            if (action == null)
                continue;
            ContextAction copy = new ContextAction(action.getLabel());
            action.copyInto(copy);
            copy.original = action;
            copy.contextedUIObject = row;
            copy.putObject(TableRow.ROW_OBJECT, row.getObject());
            list.add(copy);
        }
        return list.toArray(new ContextAction[list.size()]);
    }
}
