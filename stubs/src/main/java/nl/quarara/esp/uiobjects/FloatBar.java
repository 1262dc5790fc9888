// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.Iterator;

/** Stand-in for the UI host: a bar of buttons. */
public class FloatBar extends Panel
{
    private static final long serialVersionUID = 1L;

    public FloatBar()
    {
    }

    public FloatBar(String name)
    {
        this.name = name;
    }

    /** An action may stand in several bars (e.g. of a create and a change screen). */
    public void addAction(Action action)
    {
        if (action != null && action.getParent() != null && action.getParent() != this)
        {
            if (!children.contains(action))
                children.add(action);
            return;
        }
        addUIObject(action);
    }

    /** Removes the actions with the given name. */
    public void removeAction(String name)
    {
        for (Iterator<UIObject> i = children.iterator(); i.hasNext();)
        {
            UIObject child = i.next();
            if (child instanceof Action && name != null && name.equals(child.getName()))
                i.remove();
        }
    }

    public ArrayList getActions()
    {
        return getUIObjects(Action.class, false);
    }
}
