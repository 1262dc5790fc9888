// Stand-in for the UI host.
package nl.quarara.esp.adapter;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.uiobjects.MenuBar;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Screen;
import nl.quarara.esp.uiobjects.UIObject;

/**
 * Stand-in for the UI host: a page of the application. The host makes one per session (by class
 * name), calls its methods by name with a DataObject, and shows its screen. pre and post run
 * around every method the host calls.
 */
public abstract class Adapter implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final AtomicInteger lastId = new AtomicInteger();

    protected DataObject dataObject;
    private final String espProcessId = "p" + lastId.incrementAndGet();
    private final Screen screen = new Screen();
    private boolean hidden;
    private boolean sideBarShown = true;
    private boolean taskBarShown = true;
    private boolean destroyed;

    public Adapter(DataObject dataObject)
    {
        this.dataObject = dataObject;
    }

    /** The name the host knows this page by (its class name; in a process, process and class). */
    public String getPageName()
    {
        return getClass().getName();
    }

    public Screen getScreen()
    {
        return screen;
    }

    /** Called by the host before each request, so dataObject is the one of that request. */
    public void setDataObject(DataObject dataObject)
    {
        this.dataObject = dataObject;
    }

    public String getDefaultAction()
    {
        return "main";
    }

    public void pre(String action, DataObject dataObject) throws Exception
    {
    }

    public void post(String action, DataObject dataObject) throws Exception
    {
    }

    public DataObject resume(DataObject dataObject) throws Exception
    {
        return dataObject;
    }

    public DataObject finish(DataObject dataObject) throws Exception
    {
        destroyAdapter(dataObject);
        return dataObject;
    }

    public String getShortDescription()
    {
        return getClass().getSimpleName();
    }

    public String getDescription()
    {
        return getShortDescription();
    }

    public String getProcessIconUrl()
    {
        return null;
    }

    protected String getHelpApplicationName()
    {
        return null;
    }

    public String getESPProcessId()
    {
        return espProcessId;
    }

    /** True for the page the session starts with after login. */
    public boolean isMain(DataObject dataObject)
    {
        return getClass().getName().equals(dataObject.getConfiguration().getStartPage());
    }

    public String translate(String code)
    {
        return TranslationHelperImpl.getInstance().translate(code);
    }

    /**
     * Empties the screen of this page (the menu bar of the session stays); the messages of the
     * request stay, as the host drops them only once the page is shown.
     */
    public void clearScreen()
    {
        List messages = screen.getUIObjects(Message.class, false);
        screen.removeAllChildUIObjects();
        for (Object message : messages)
            screen.addUIObject((UIObject) message);
    }

    public void clearScreen(boolean a, boolean b)
    {
        clearScreen();
    }

    public void clearScreen(boolean a, boolean b, boolean c)
    {
        clearScreen();
    }

    /** Ends this page: the host forgets it, so the next use makes a new one. */
    public void destroyAdapter(DataObject dataObject)
    {
        destroyed = true;
        if (dataObject != null)
        {
            dataObject.getSession().getAdapters().values().remove(this);
            dataObject.getActiveProcesses().removeActiveProcess(this, dataObject);
        }
    }

    public boolean isDestroyed()
    {
        return destroyed;
    }

    /** Ends every other page and process of the session. */
    public void killOtherProcesses()
    {
        if (dataObject != null)
            dataObject.getSession().clearAdapters(this);
    }

    public void setMenuBar(DataObject dataObject, MenuBar menuBar)
    {
        dataObject.getSession().setMenuBar(menuBar);
    }

    public void logonCompleted()
    {
        if (dataObject != null)
            dataObject.getSession().setLoggedOn(true);
    }

    public void logoffCompleted()
    {
        if (dataObject != null)
        {
            dataObject.getSession().setLoggedOn(false);
            dataObject.getSession().setMenuBar(null);
        }
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    public void setSingleton(boolean singleton)
    {
    }

    public void showSideBar(boolean show)
    {
        sideBarShown = show;
    }

    public void showTaskBar(boolean show)
    {
        taskBarShown = show;
    }
}
