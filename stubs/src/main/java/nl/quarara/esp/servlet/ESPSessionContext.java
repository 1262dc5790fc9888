// Stand-in for the UI host.
package nl.quarara.esp.servlet;

import nl.quarara.esp.host.HostSession;
import nl.quarara.vegas.SettingsStore;

/** Stand-in for the UI host: the session of the request the current thread serves. */
public class ESPSessionContext
{
    private static final ThreadLocal<HostSession> current = new ThreadLocal<HostSession>();

    private ESPSessionContext()
    {
    }

    /** Set by the host for the length of a request. */
    public static void setCurrentSession(HostSession session)
    {
        if (session == null)
            current.remove();
        else
            current.set(session);
    }

    private static HostSession session()
    {
        HostSession session = current.get();
        if (session == null)
            throw new IllegalStateException("no ESP session for this thread");
        return session;
    }

    public static Object getSessionAttribute(String key)
    {
        return session().getAttributes().get(key);
    }

    public static void setSessionAttribute(String key, Object value)
    {
        if (value == null)
            session().getAttributes().remove(key);
        else
            session().getAttributes().put(key, value);
    }

    public static SettingsStore getSettingsStore()
    {
        return session().getSettingsStore();
    }

    public static void setSettingStore(SettingsStore store)
    {
        session().setSettingsStore(store);
    }
}
