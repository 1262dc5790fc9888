// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: a menu of the menu bar; its items are actions, menu items or separators. */
public class Menu extends UIObject
{
    private static final long serialVersionUID = 1L;

    private String icon;

    public Menu(String label)
    {
        this.label = label;
        this.name = label;
    }

    public void addMenuItem(UIObject item)
    {
        addUIObject(item);
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }
}
