// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;

/** Stand-in for the UI host: the actions offered for a table or a row. */
public class ContextMenu extends UIObject
{
    private static final long serialVersionUID = 1L;

    public void addContextMenuItem(UIObject item)
    {
        addUIObject(item);
    }

    /** The actions of the menu; with enabledOnly, only the enabled ones. */
    public ArrayList getActions(boolean enabledOnly)
    {
        ArrayList<Action> result = new ArrayList<Action>();
        for (UIObject child : children)
            if (child instanceof Action && (!enabledOnly || ((Action) child).getEnabled()))
                result.add((Action) child);
        return result;
    }
}
