// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.util.List;

/** Stand-in for the UI host: tabs of which one is shown; the host shows them one after another. */
public class TabbedPanel extends UIObject
{
    private static final long serialVersionUID = 1L;

    private Tab activeTab;

    public void add(Tab tab)
    {
        addUIObject(tab);
        if (activeTab == null)
            activeTab = tab;
    }

    public List<Tab> getTabs()
    {
        return getUIObjects(Tab.class, false);
    }

    public Tab getActiveTab()
    {
        return activeTab;
    }

    public void setActiveTab(Tab tab)
    {
        this.activeTab = tab;
    }

    public void setActiveTabByName(String name)
    {
        for (Tab tab : getTabs())
            if (tab.getName() != null && tab.getName().equals(name))
                activeTab = tab;
    }

    public String getActiveTabName()
    {
        return activeTab == null ? null : activeTab.getName();
    }

    public int getActiveTabNumber()
    {
        return activeTab == null ? -1 : getTabs().indexOf(activeTab);
    }
}
