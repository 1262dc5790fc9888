// Stand-in for the UI host.
package nl.quarara.esp.session;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.host.HostSession;

/** Stand-in for the UI host: the users logged in, per session. */
public class ActiveUsers
{
    private static final Map<HostSession, String[]> users = new LinkedHashMap<HostSession, String[]>();

    private ActiveUsers()
    {
    }

    public static synchronized void addUser(String login, String name, DataObject dataObject)
    {
        users.put(dataObject.getSession(), new String[] { login, name });
    }

    public static synchronized void removeUser(DataObject dataObject)
    {
        users.remove(dataObject.getSession());
    }

    /** The sessions with a logged-in user. */
    public static synchronized List<HostSession> getSessions(DataObject dataObject)
    {
        return new ArrayList<HostSession>(users.keySet());
    }

    /** Login and name of each logged-in user. */
    public static synchronized List<String[]> getUsers()
    {
        return new ArrayList<String[]>(users.values());
    }

    public static synchronized void setAllLoginsBlocked(boolean blocked)
    {
    }
}
