// Stand-in for the UI host.
package nl.quarara.esp.dataobject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.Cookie;

import nl.quarara.esp.adapter.ActiveProcesses;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.host.HostSession;
import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.servlet.Configuration;
import nl.quarara.esp.servlet.ESPUserContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Dialog;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.MenuBar;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.Screen;
import nl.quarara.esp.uiobjects.UIObject;

/**
 * Stand-in for the UI host: what an adapter method gets and returns for one request: the session,
 * the values of the request, the action that was used, and the screen the adapter fills.
 * RedirectActions added to it are kept for the host to follow.
 */
public class DataObject implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final HostSession session;
    private final Map<String, String[]> values;
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private final List<RedirectAction> redirects = new ArrayList<RedirectAction>();
    private Cookie[] cookies = new Cookie[0];
    private Action executedAction;
    private Adapter adapter;
    private BinaryObject binaryResult;

    public DataObject(HostSession session, Map<String, String[]> values)
    {
        this.session = session;
        this.values = values == null ? new HashMap<String, String[]>() : values;
    }

    /** A result that shares the session and request of another one (binary results). */
    protected DataObject(DataObject other)
    {
        this.session = other.session;
        this.values = other.values;
        this.cookies = other.cookies;
        this.executedAction = other.executedAction;
        this.adapter = other.adapter;
        this.attributes.putAll(other.attributes);
    }

    public HostSession getSession()
    {
        return session;
    }

    public Object getSessionAttribute(String key)
    {
        return session.getAttributes().get(key);
    }

    public void setSessionAttribute(String key, Object value)
    {
        if (value == null)
            session.getAttributes().remove(key);
        else
            session.getAttributes().put(key, value);
    }

    public void removeSessionAttribute(String key)
    {
        session.getAttributes().remove(key);
    }

    /** An attribute of this request; it lives while the host follows redirects. */
    public Object getAttribute(String key)
    {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value)
    {
        attributes.put(key, value);
    }

    /** A value of the request by name, or null. */
    public String getString(String name)
    {
        String[] found = values.get(name);
        return found == null || found.length == 0 ? null : found[0];
    }

    public Map<String, String[]> getValues()
    {
        return values;
    }

    public Cookie getCookieFromClient(String name)
    {
        if (cookies != null)
            for (Cookie cookie : cookies)
                if (cookie.getName().equals(name))
                    return cookie;
        return null;
    }

    public void setCookies(Cookie[] cookies)
    {
        this.cookies = cookies == null ? new Cookie[0] : cookies;
    }

    /** The locale of the user for this request. */
    public Locale getLocale()
    {
        return ESPUserContext.getLocale();
    }

    public String translate(String code, Locale locale)
    {
        return TranslationHelperImpl.getInstance().translate(code, locale);
    }

    public Configuration getConfiguration()
    {
        return session.getConfiguration();
    }

    public ActiveProcesses getActiveProcesses()
    {
        return session.getActiveProcesses();
    }

    public void setApplicationIdentifyingString(String text)
    {
        session.setApplicationIdentifyingString(text);
    }

    public Action getExecutedActionObject()
    {
        return executedAction;
    }

    public void setExecutedActionObject(Action action)
    {
        this.executedAction = action;
    }

    /** "true" (yes) or "false" (no) when the action used was an answer of a Dialog, else null. */
    public String getDialogAnswer()
    {
        return executedAction == null ? null : (String) executedAction.getObject(Dialog.ANSWER);
    }

    public Adapter getAdapter()
    {
        return adapter;
    }

    public void setAdapter(Adapter adapter)
    {
        this.adapter = adapter;
    }

    /** The screen of the adapter being called. */
    public Screen getScreen()
    {
        return adapter == null ? null : adapter.getScreen();
    }

    /**
     * Adds an object to the screen. A RedirectAction is kept for the host to follow; a MenuBar
     * becomes the menu bar of the session.
     */
    public void addUIObject(UIObject object)
    {
        if (object instanceof RedirectAction)
            redirects.add((RedirectAction) object);
        else if (object instanceof MenuBar)
            session.setMenuBar((MenuBar) object);
        else if (getScreen() != null)
            getScreen().addUIObject(object);
    }

    /** Puts a header on the screen in place of the one there. */
    public void setUIObject(Header header)
    {
        if (getScreen() != null)
        {
            getScreen().removeUIObjects(Header.class, false);
            getScreen().getChildren().add(0, header);
            getScreen().adopt(header);
        }
    }

    public void clearScreen()
    {
        if (getScreen() != null)
            getScreen().removeAllChildUIObjects();
    }

    public void removeMessages()
    {
        if (getScreen() != null)
            getScreen().removeUIObjects(Message.class, true);
    }

    public List<RedirectAction> getRedirects()
    {
        return redirects;
    }

    public BinaryObject getBinaryResult()
    {
        return binaryResult;
    }

    public void setBinaryResult(BinaryObject binaryResult)
    {
        this.binaryResult = binaryResult;
    }
}
