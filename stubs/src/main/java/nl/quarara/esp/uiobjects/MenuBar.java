// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: the menu bar shown above every screen of a session. */
public class MenuBar extends UIObject
{
    private static final long serialVersionUID = 1L;

    public MenuBar()
    {
        name = "menu-bar";
    }

    public void addMenu(Menu menu)
    {
        addUIObject(menu);
    }

    public void addAction(Action action)
    {
        addUIObject(action);
    }
}
