// Stand-in for the UI host (the ESP host and its dispatcher).
package nl.quarara.esp.host;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import nl.quarara.esp.adapter.ActiveProcesses;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.servlet.Configuration;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.MenuBar;
import nl.quarara.vegas.SettingsStore;

/**
 * Stand-in for the UI host: one ESP session (one HTTP session): its attributes, the adapters and
 * processes made in it, the menu bar, the settings store and what the last page showed.
 */
public class HostSession implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final AtomicInteger lastId = new AtomicInteger();

    private final String id = "s" + lastId.incrementAndGet();
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private final Map<String, Adapter> adapters = new LinkedHashMap<String, Adapter>();
    private final ActiveProcesses activeProcesses = new ActiveProcesses();
    private final Configuration configuration;
    private MenuBar menuBar;
    private SettingsStore settingsStore;
    private Locale locale = Locale.getDefault();
    private String applicationIdentifyingString;
    private Adapter currentAdapter;
    /** The inputs the last page offered, in page order, with the name each had there. */
    private List<InputComponent> shownInputs;
    /** The actions the last page offered, by the id the page gave them. */
    private Map<String, Object> shownActions = new HashMap<String, Object>();

    public HostSession(Configuration configuration)
    {
        this.configuration = configuration;
    }

    public String getId()
    {
        return id;
    }

    public Map<String, Object> getAttributes()
    {
        return attributes;
    }

    public Map<String, Adapter> getAdapters()
    {
        return adapters;
    }

    public ActiveProcesses getActiveProcesses()
    {
        return activeProcesses;
    }

    public Configuration getConfiguration()
    {
        return configuration;
    }

    public MenuBar getMenuBar()
    {
        return menuBar;
    }

    public void setMenuBar(MenuBar menuBar)
    {
        this.menuBar = menuBar;
    }

    public SettingsStore getSettingsStore()
    {
        return settingsStore;
    }

    public void setSettingsStore(SettingsStore settingsStore)
    {
        this.settingsStore = settingsStore;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public void setLocale(Locale locale)
    {
        if (locale != null)
            this.locale = locale;
    }

    public String getApplicationIdentifyingString()
    {
        return applicationIdentifyingString;
    }

    public void setApplicationIdentifyingString(String applicationIdentifyingString)
    {
        this.applicationIdentifyingString = applicationIdentifyingString;
    }

    public Adapter getCurrentAdapter()
    {
        return currentAdapter;
    }

    public void setCurrentAdapter(Adapter currentAdapter)
    {
        this.currentAdapter = currentAdapter;
    }

    public List<InputComponent> getShownInputs()
    {
        return shownInputs;
    }

    public void setShownInputs(List<InputComponent> shownInputs)
    {
        this.shownInputs = shownInputs;
    }

    public Map<String, Object> getShownActions()
    {
        return shownActions;
    }

    public void setShownActions(Map<String, Object> shownActions)
    {
        this.shownActions = shownActions;
    }

    public void setLoggedOn(boolean loggedOn)
    {
    }

    /** Forgets the adapters, processes and menu bar, as at a new login or logoff. */
    public void clearAdapters(Adapter except)
    {
        adapters.values().removeIf(adapter -> adapter != except);
        activeProcesses.clear(except);
        menuBar = null;
    }
}
