// Stand-in for the UI host (the ESP host and its dispatcher).
package nl.quarara.esp.host;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.adapter.ProcessAwareAdapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.dataobject.HttpDataObject;
import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.renderer.JavaScriptInstructionSet;
import nl.quarara.esp.servlet.Configuration;
import nl.quarara.esp.servlet.ESPEventListener;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.servlet.ESPUserContext;
import nl.quarara.esp.uiobjects.AbstractTable;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.ODBQueryReferenceField;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.vegas.suite.ApplicationAdapter;

/**
 * Stand-in for the UI host: the ESP dispatcher. A request names an adapter (page) and a method,
 * or an action shown on the last page. The values of the request are set by name into the inputs
 * that page showed; when the action enables validation the inputs' own checks run first. Then the
 * action runs and the adapter's method is called with a DataObject; RedirectActions it adds are
 * followed; the screen of the last adapter is rendered as HTML, or a BinaryObject is sent.
 */
public class EspHost
{
    private static final Logger LOG = Logger.getLogger(EspHost.class.getName());

    /** Request value naming the adapter (page). */
    public static final String PAGE = "_page";
    /** Request value naming the method. */
    public static final String METHOD = "_method";
    /** Request value naming an action of the last page by the id the page gave it. */
    public static final String ACTION = "_action";
    /** Request values holding the selected row numbers of a table, followed by the table's id. */
    public static final String SELECTION = "_sel_";

    private static final int MAX_REDIRECTS = 20;

    private final ApplicationAdapter application;
    private final Configuration configuration;
    private final String baseUrl;

    public EspHost(ApplicationAdapter application, Configuration configuration, String baseUrl)
    {
        this.application = application;
        this.configuration = configuration;
        this.baseUrl = baseUrl;
        ApplicationInfoAdapter.setApplication(application);
        if (application != null)
            TranslationHelperImpl.getInstance().setTextCodePaths(application.getTextCodePaths(), application.getClass().getClassLoader());
    }

    public ApplicationAdapter getApplication()
    {
        return application;
    }

    public Configuration getConfiguration()
    {
        return configuration;
    }

    public HostSession newSession()
    {
        return new HostSession(configuration);
    }

    /**
     * Serves one request of a session. request and response may be null (a call in-process);
     * values are the values of the request by name.
     */
    public DispatchResult dispatch(HostSession session, HttpServletRequest request, HttpServletResponse response, Map<String, String[]> values)
        throws Exception
    {
        synchronized (session)
        {
            ESPSessionContext.setCurrentSession(session);
            ESPUserContext.setLocale(session.getLocale());
            JavaScriptInstructionSet.takeInstructions();
            try
            {
                if (request != null && application != null)
                {
                    ESPEventListener listener = application.getESPEventListener();
                    if (listener != null)
                        listener.onInitRequest(request, response);
                }
                return serve(session, request, values == null ? new HashMap<String, String[]>() : values);
            }
            finally
            {
                ESPSessionContext.setCurrentSession(null);
                ESPUserContext.setLocale(null);
            }
        }
    }

    private DispatchResult serve(HostSession session, HttpServletRequest request, Map<String, String[]> values) throws Exception
    {
        DataObject dataObject = new HttpDataObject(session, values, request);
        Action action = null;
        String page = first(values, PAGE);
        String method = first(values, METHOD);
        String actionId = first(values, ACTION);
        if (actionId != null)
        {
            Object shown = session.getShownActions().get(actionId);
            if (shown instanceof Action)
            {
                action = (Action) shown;
                page = action.getAdapter();
                method = action.getMethod();
            }
        }
        Adapter current = session.getCurrentAdapter();
        dataObject.setAdapter(current);

        List<InputComponent> changed = setValues(session, values);
        if (action != null)
            dataObject.setExecutedActionObject(action);
        if (action != null && action.isValidationEnabled())
        {
            String refusal = validate(session, action);
            if (refusal != null)
            {
                addMessage(dataObject, current, refusal);
                return render(session, current, dataObject);
            }
        }
        try
        {
            for (InputComponent input : changed)
            {
                input.fireChange();
                if (input instanceof ODBQueryReferenceField && !((ODBQueryReferenceField) input).runSelectedValueHook(dataObject))
                {
                    String selectPage = ((ODBQueryReferenceField) input).getSelectPage();
                    if (action == null && selectPage != null && selectPage.length() > 0)
                    {
                        page = selectPage;
                        method = ((ODBQueryReferenceField) input).getSelectMethod();
                    }
                }
            }
            if (action != null && !action.execute(dataObject) && dataObject.getBinaryResult() == null)
                return finish(session, dataObject.getAdapter() != null ? dataObject.getAdapter() : current, dataObject, null);
        }
        catch (Exception e)
        {
            report(dataObject, current, e);
            return render(session, current, dataObject);
        }
        if (dataObject.getBinaryResult() != null)
            return new DispatchResult(null, dataObject.getBinaryResult(), current);
        if (page == null && method == null && !dataObject.getRedirects().isEmpty())
        {
            RedirectAction redirect = dataObject.getRedirects().remove(0);
            page = redirect.getAdapter();
            method = redirect.getMethod();
        }
        // A combo box with change listeners sends the form when it changes, without an action.
        if (page == null && method == null && (action != null || !changed.isEmpty()))
            return render(session, current, dataObject);
        if (page == null)
            page = current != null && method != null ? current.getPageName() : configuration.getLoginPage();
        return call(session, page, method, dataObject, 0);
    }

    /** Calls a method of an adapter, follows its redirects and renders the result. */
    private DispatchResult call(HostSession session, String page, String method, DataObject dataObject, int depth) throws Exception
    {
        Adapter adapter;
        try
        {
            adapter = findAdapter(session, page, dataObject);
        }
        catch (Exception e)
        {
            Adapter current = session.getCurrentAdapter();
            report(dataObject, current, e);
            return render(session, current, dataObject);
        }
        Object result = null;
        dataObject.setAdapter(adapter);
        adapter.setDataObject(dataObject);
        String name = method == null || method.length() == 0 ? adapter.getDefaultAction() : method;
        try
        {
            Method target = adapter.getClass().getMethod(name, DataObject.class);
            adapter.pre(name, dataObject);
            result = target.invoke(adapter, dataObject);
            adapter.post(name, dataObject);
        }
        catch (Exception e)
        {
            report(dataObject, adapter, e);
        }
        if (result instanceof BinaryObject)
            return new DispatchResult(null, (BinaryObject) result, adapter);
        if (dataObject.getBinaryResult() != null)
            return new DispatchResult(null, dataObject.getBinaryResult(), adapter);
        return finish(session, adapter, dataObject, depth);
    }

    private DispatchResult finish(HostSession session, Adapter adapter, DataObject dataObject, Integer depth) throws Exception
    {
        if (!dataObject.getRedirects().isEmpty())
        {
            RedirectAction redirect = dataObject.getRedirects().remove(0);
            dataObject.getRedirects().clear();
            int next = depth == null ? 1 : depth + 1;
            if (next > MAX_REDIRECTS)
                throw new IllegalStateException("too many redirects, last to " + redirect.getAdapter());
            // The page redirected to still sees the action that was used: it may carry objects
            // for that page (a multiple selection, a next or previous step).
            if (dataObject.getExecutedActionObject() == null)
                dataObject.setExecutedActionObject(redirect);
            return call(session, redirect.getAdapter() == null ? adapter.getPageName() : redirect.getAdapter(), redirect.getMethod(), dataObject, next);
        }
        return render(session, adapter, dataObject);
    }

    private DispatchResult render(HostSession session, Adapter adapter, DataObject dataObject) throws Exception
    {
        if (adapter != null && adapter.isDestroyed() && adapter.getScreen().getChildren().isEmpty())
            adapter = null;
        session.setCurrentAdapter(adapter);
        HtmlRenderer renderer = new HtmlRenderer(baseUrl);
        String html = renderer.render(session, adapter, dataObject);
        session.setShownInputs(renderer.getInputs());
        session.setShownActions(renderer.getActions());
        if (adapter != null)
            adapter.getScreen().removeUIObjects(Message.class, true);
        return new DispatchResult(html, null, adapter);
    }

    /** The adapter of the session for a page name; made (and kept) on first use. */
    Adapter findAdapter(HostSession session, String page, DataObject dataObject) throws Exception
    {
        int separator = page.indexOf(ESPProcess.SEPARATOR);
        if (separator > 0)
        {
            String processName = page.substring(0, separator);
            String adapterName = page.substring(separator + 1);
            Adapter process = findAdapter(session, processName, dataObject);
            if (!(process instanceof ESPProcess))
                throw new IllegalArgumentException(processName + " is not a process");
            ProcessAwareAdapter adapter = ((ESPProcess) process).getAdapter(adapterName);
            if (adapter == null)
                throw new IllegalArgumentException(adapterName + " is not a page of " + processName);
            return adapter;
        }
        Adapter adapter = session.getAdapters().get(page);
        if (adapter != null && !adapter.isDestroyed())
            return adapter;
        Class<?> type = Class.forName(page, true, classLoader());
        for (Adapter candidate : new ArrayList<Adapter>(session.getAdapters().values()))
            if (type.isInstance(candidate) && !candidate.isDestroyed())
                return candidate;
        if (!Adapter.class.isAssignableFrom(type))
            throw new IllegalArgumentException(page + " is not an adapter");
        Constructor<?> constructor = type.getConstructor(DataObject.class);
        try
        {
            adapter = (Adapter) constructor.newInstance(dataObject);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
        session.getAdapters().put(page, adapter);
        session.getActiveProcesses().addActiveProcess(adapter);
        return adapter;
    }

    private ClassLoader classLoader()
    {
        if (application != null)
            return application.getClass().getClassLoader();
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : EspHost.class.getClassLoader();
    }

    /**
     * Sets the request values into the inputs the last page showed, by id or by name (several
     * inputs of one name take the values in page order); a check box the request does not name is
     * off, and so is a table row.
     * Returns the inputs whose value changed.
     */
    private List<InputComponent> setValues(HostSession session, Map<String, String[]> values) throws Exception
    {
        List<InputComponent> changed = new ArrayList<InputComponent>();
        List<InputComponent> inputs = session.getShownInputs();
        if (inputs == null)
            return changed;
        Map<String, Integer> used = new HashMap<String, Integer>();
        for (InputComponent input : inputs)
        {
            String name = HtmlRenderer.inputName(input);
            String[] given = values.get(name);
            String[] byId = values.get(input.getId());
            int index = used.containsKey(name) ? used.get(name) : 0;
            used.put(name, index + 1);
            String value;
            if (input instanceof CheckBox)
                value = String.valueOf(given != null && contains(given, String.valueOf(index)));
            else if (byId != null)
                value = byId[0];
            else if (given == null)
                continue;
            else
                value = index < given.length ? given[index] : null;
            if (value != null && input.takeRequestValue(value))
                changed.add(input);
        }
        for (AbstractTable table : HtmlRenderer.shownTables(session))
        {
            String[] rows = values.get(SELECTION + table.getId());
            if (rows == null)
                rows = new String[0];
            List<Integer> numbers = new ArrayList<Integer>();
            for (String row : rows)
                numbers.add(Integer.valueOf(row));
            table.setSelectedRows(numbers);
        }
        return changed;
    }

    private static boolean contains(String[] values, String wanted)
    {
        for (String value : values)
            if (wanted.equals(value) || "on".equals(value) || "true".equals(value))
                return true;
        return false;
    }

    /**
     * Runs the checks of the inputs the last page showed (of an action in a window, those of that
     * window); returns the first refusal's text.
     */
    private String validate(HostSession session, Action action)
    {
        List<InputComponent> inputs = session.getShownInputs();
        if (inputs == null)
            return null;
        String refusal = null;
        Window window = windowOf(action);
        for (InputComponent input : inputs)
        {
            if (window != null && windowOf(input) != window)
                continue;
            try
            {
                input.validate();
            }
            catch (Exception e)
            {
                if (refusal == null)
                    refusal = messageOf(e, input);
            }
        }
        return refusal;
    }

    /** The window an object lies in, or null. */
    private static Window windowOf(UIObject object)
    {
        while (object != null && !(object instanceof Window))
            object = object.getParent();
        return (Window) object;
    }

    private static String messageOf(Exception e, InputComponent input)
    {
        String text = TranslationHelperImpl.getInstance().translate(e.getMessage());
        if (e instanceof UserMessageException && ((UserMessageException) e).getArguments() != null)
            for (Object argument : ((UserMessageException) e).getArguments())
                text += ": " + TranslationHelperImpl.getInstance().translate(String.valueOf(argument));
        return text;
    }

    private void report(DataObject dataObject, Adapter adapter, Exception e)
    {
        Throwable cause = e;
        while (cause instanceof InvocationTargetException && cause.getCause() != null)
            cause = cause.getCause();
        if (cause instanceof UserMessageException)
            addMessage(dataObject, adapter, cause.getMessage());
        else
        {
            LOG.log(Level.WARNING, "request failed", cause);
            addMessage(dataObject, adapter, cause.getClass().getSimpleName() + ": " + cause.getMessage());
        }
    }

    private void addMessage(DataObject dataObject, Adapter adapter, String text)
    {
        Message message = new Message(text, "error");
        if (adapter != null)
            adapter.getScreen().addUIObject(message);
        else
            dataObject.setAttribute(HtmlRenderer.LOOSE_MESSAGE, message);
        dataObject.setAttribute(HtmlRenderer.LAST_ERROR, text);
    }

    private static String first(Map<String, String[]> values, String name)
    {
        String[] found = values.get(name);
        return found == null || found.length == 0 || found[0].length() == 0 ? null : found[0];
    }
}
