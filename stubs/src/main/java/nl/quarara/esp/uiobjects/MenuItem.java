// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: an item of a menu, holding its actions. */
public class MenuItem extends UIObject
{
    private static final long serialVersionUID = 1L;

    public MenuItem(Action action)
    {
        addUIObject(action);
    }

    public MenuItem(String label)
    {
        this.label = label;
    }

    public MenuItem(String label, String type)
    {
        this.label = label;
    }

    public void addAction(Action action)
    {
        addUIObject(action);
    }
}
