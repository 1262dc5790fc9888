// Stand-in for the UI host (the ESP host and its dispatcher).
package nl.quarara.esp.host;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.vegas.suite.ApplicationAdapter;

/**
 * Stand-in for the UI host, for use in-process (tests): one ESP session driven through the same
 * dispatcher as the servlet: call an adapter and method, or use an action the last page showed,
 * with values by name; read the page or the download.
 */
public class InProcessClient
{
    private final EspHost host;
    private final HostSession session;
    private final Map<String, Object> httpAttributes = new HashMap<String, Object>();
    private DispatchResult last;

    public InProcessClient(ApplicationAdapter application)
    {
        this.host = new EspHost(application, HostSettings.newConfiguration(), HostSettings.CONTEXT_PATH + HostSettings.DISPATCHER_PATH);
        this.session = host.newSession();
        httpAttributes.put(EspServlet.SESSION, session);
        httpAttributes.put(EspServlet.CONFIGURATION, host.getConfiguration());
    }

    public HostSession getSession()
    {
        return session;
    }

    public void setSessionAttribute(String key, Object value)
    {
        session.getAttributes().put(key, value);
    }

    public Object getSessionAttribute(String key)
    {
        return session.getAttributes().get(key);
    }

    /** Calls a method of an adapter (page) with the given values. */
    public DispatchResult call(String page, String method, Map<String, String> values) throws Exception
    {
        Map<String, String[]> all = toRequest(values);
        all.put(EspHost.PAGE, new String[] { page });
        if (method != null)
            all.put(EspHost.METHOD, new String[] { method });
        return send(all);
    }

    /** Uses the action of the last page with the given name or label, with the given values. */
    public DispatchResult use(String actionName, Map<String, String> values) throws Exception
    {
        String id = findAction(actionName);
        if (id == null)
            throw new IllegalArgumentException("the last page shows no action " + actionName);
        Map<String, String[]> all = toRequest(values);
        all.put(EspHost.ACTION, new String[] { id });
        return send(all);
    }

    /**
     * Uses the action of the last page with the given id, with request values of which a name may
     * carry several (inputs of one name take them in page order).
     */
    public DispatchResult useById(String actionId, Map<String, String[]> values) throws Exception
    {
        Map<String, String[]> all = new LinkedHashMap<String, String[]>(values);
        all.put(EspHost.ACTION, new String[] { actionId });
        return send(all);
    }

    /** The id of an action of the last page by name or label, or null. */
    public String findAction(String actionName)
    {
        for (Map.Entry<String, Object> entry : session.getShownActions().entrySet())
            if (entry.getValue() instanceof Action)
            {
                Action action = (Action) entry.getValue();
                if (actionName.equals(action.getName()) || actionName.equals(action.getLabel()))
                    return entry.getKey();
            }
        return null;
    }

    public DispatchResult getLast()
    {
        return last;
    }

    public String getHtml()
    {
        return last == null ? null : last.getHtml();
    }

    public BinaryObject getDownload()
    {
        return last == null ? null : last.getDownload();
    }

    /**
     * The request values: the given ones (by name, or by id for an input of a name several share)
     * and, as a browser posts the whole form, the current value ("" when empty) of every other
     * input of the last page but the check boxes.
     */
    private Map<String, String[]> toRequest(Map<String, String> values)
    {
        Map<String, String[]> all = new LinkedHashMap<String, String[]>();
        if (values != null)
            for (Map.Entry<String, String> entry : values.entrySet())
                all.put(entry.getKey(), new String[] { entry.getValue() });
        Map<String, List<String>> shown = new LinkedHashMap<String, List<String>>();
        if (session.getShownInputs() != null)
            for (InputComponent input : session.getShownInputs())
            {
                String name = HtmlRenderer.inputName(input);
                if (input instanceof CheckBox || all.containsKey(name))
                    continue;
                if (!shown.containsKey(name))
                    shown.put(name, new ArrayList<String>());
                String value = all.containsKey(input.getId()) ? all.get(input.getId())[0] : input.getValueAsString();
                shown.get(name).add(value == null ? "" : value);
            }
        for (Map.Entry<String, List<String>> entry : shown.entrySet())
            all.put(entry.getKey(), entry.getValue().toArray(new String[entry.getValue().size()]));
        return all;
    }

    /** Sends the values of a request as they are: several values for one name (rows selected). */
    public DispatchResult send(Map<String, String[]> values) throws Exception
    {
        last = host.dispatch(session, request(values), null, values);
        return last;
    }

    /** A request of the application server, as far as the host and the application read it. */
    private HttpServletRequest request(final Map<String, String[]> values)
    {
        final ServletContext context = (ServletContext) proxy(ServletContext.class, (object, method, arguments) -> {
            switch (method.getName())
            {
                case "getRealPath":
                    String path = (String) arguments[0];
                    File classes = HostSettings.getClassesFolder();
                    if (classes != null && path.startsWith("/WEB-INF/classes"))
                        return new File(classes, path.substring("/WEB-INF/classes".length())).getPath();
                    return null;
                case "getServerInfo":
                    return "in-process host";
                case "getContextPath":
                    return HostSettings.CONTEXT_PATH;
                default:
                    return null;
            }
        });
        final HttpSession httpSession = (HttpSession) proxy(HttpSession.class, (object, method, arguments) -> {
            switch (method.getName())
            {
                case "getServletContext":
                    return context;
                case "getAttribute":
                    return httpAttributes.get(arguments[0]);
                case "setAttribute":
                    httpAttributes.put((String) arguments[0], arguments[1]);
                    return null;
                case "getId":
                    return session.getId();
                default:
                    return null;
            }
        });
        return (HttpServletRequest) proxy(HttpServletRequest.class, (object, method, arguments) -> {
            switch (method.getName())
            {
                case "getContextPath":
                    return HostSettings.CONTEXT_PATH;
                case "getSession":
                    return httpSession;
                case "getServletContext":
                    return context;
                case "getLocale":
                    return session.getLocale();
                case "getParameter":
                    String[] found = values.get(arguments[0]);
                    return found == null ? null : found[0];
                case "getParameterMap":
                    return values;
                case "getParameterNames":
                    return Collections.enumeration(values.keySet());
                case "getHeaderNames":
                case "getAttributeNames":
                    return Collections.emptyEnumeration();
                case "getRemoteAddr":
                case "getRemoteHost":
                    return "127.0.0.1";
                case "getMethod":
                    return "POST";
                default:
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == int.class ? 0 : null;
            }
        });
    }

    private static Object proxy(Class<?> type, InvocationHandler handler)
    {
        return Proxy.newProxyInstance(InProcessClient.class.getClassLoader(), new Class<?>[] { type }, (object, method, arguments) -> {
            if (method.getDeclaringClass() == Object.class)
            {
                switch (method.getName())
                {
                    case "hashCode":
                        return System.identityHashCode(object);
                    case "equals":
                        return object == arguments[0];
                    default:
                        return type.getSimpleName() + " of the in-process host";
                }
            }
            return handler.invoke(object, method, arguments);
        });
    }
}
