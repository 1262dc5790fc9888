// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the UI host: the base of every screen object. It holds the name, the label (text)
 * code, the flags the screens set and the child objects, so the host can render and fill them.
 */
public abstract class UIObject implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static int lastId = 0;

    private final String id = "u" + nextId();
    protected String name;
    protected String label;
    protected boolean hidden;
    protected boolean readonly;
    protected String helpId;
    protected String width;
    protected String height;
    protected UIObject parent;
    protected final ArrayList<UIObject> children = new ArrayList<UIObject>();

    private static synchronized int nextId()
    {
        return ++lastId;
    }

    /** The id the host uses for this object in a page. */
    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    public boolean isReadonly()
    {
        return readonly;
    }

    public void setReadonly(boolean readonly)
    {
        this.readonly = readonly;
    }

    public void setHelpId(String helpId)
    {
        this.helpId = helpId;
    }

    public void setTooltip(String tooltip)
    {
    }

    public void setTooltipcode(String tooltipCode)
    {
    }

    public void setWidth(int width)
    {
        this.width = String.valueOf(width);
    }

    public UIObject setWidth(String width)
    {
        this.width = width;
        return this;
    }

    public void setHeight(int height)
    {
        this.height = String.valueOf(height);
    }

    public UIObject setHeight(String height)
    {
        this.height = height;
        return this;
    }

    public UIObject getParent()
    {
        return parent;
    }

    /** Marks the object as changed; the host renders the whole screen on each request. */
    public void setModified()
    {
    }

    public void addUIObject(UIObject object)
    {
        if (object == null)
            return;
        if (object.parent != null && object.parent != this)
            object.parent.children.remove(object);
        object.parent = this;
        if (!children.contains(object))
            children.add(object);
    }

    public List<UIObject> getChildren()
    {
        return children;
    }

    public void removeUIObject(UIObject object, boolean recursive)
    {
        if (children.remove(object))
        {
            object.parent = null;
            return;
        }
        if (recursive)
            for (UIObject child : children)
                child.removeUIObject(object, true);
    }

    public void removeUIObjects(Class type, boolean recursive)
    {
        for (Iterator<UIObject> i = children.iterator(); i.hasNext();)
        {
            UIObject child = i.next();
            if (type.isInstance(child))
            {
                child.parent = null;
                i.remove();
            }
            else if (recursive)
                child.removeUIObjects(type, true);
        }
    }

    public void removeAllChildUIObjects()
    {
        for (UIObject child : children)
            child.parent = null;
        children.clear();
    }

    /** The objects of the given type below this one; with recursive, at every depth. */
    public ArrayList getUIObjects(Class type, boolean recursive)
    {
        ArrayList<UIObject> result = new ArrayList<UIObject>();
        for (UIObject child : children)
        {
            if (type == null || type.isInstance(child))
                result.add(child);
            if (recursive)
                result.addAll(child.getUIObjects(type, true));
        }
        return result;
    }

    /** The objects with the given name below this one; with recursive, at every depth. */
    public ArrayList getUIObjects(String name, boolean recursive)
    {
        ArrayList<UIObject> result = new ArrayList<UIObject>();
        for (UIObject child : children)
        {
            if (name == null || name.equals(child.getName()))
                result.add(child);
            if (recursive)
                result.addAll(child.getUIObjects(name, true));
        }
        return result;
    }

    public UIObject getFirstUIObject(String name, Class type, boolean recursive)
    {
        for (UIObject child : children)
        {
            if ((name == null || name.equals(child.getName())) && (type == null || type.isInstance(child)))
                return child;
            if (recursive)
            {
                UIObject found = child.getFirstUIObject(name, type, true);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
