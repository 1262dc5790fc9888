// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;

/**
 * Stand-in for the UI host: a button or link. It names the adapter (page) and the method the host
 * calls when it is used, and carries objects for that call. The host first runs execute(); when
 * that returns true and a method is named, the method is called.
 */
public class Action extends UIObject
{
    private static final long serialVersionUID = 1L;

    protected String type;
    protected String adapter;
    protected String method;
    protected String icon;
    protected boolean validationEnabled;
    protected boolean enabled = true;
    protected boolean important;
    protected final Map<String, Object> objects = new HashMap<String, Object>();

    public Action()
    {
    }

    public Action(String label)
    {
        this.label = label;
        this.name = label;
    }

    public Action(String label, String type)
    {
        this(label);
        this.type = type;
    }

    public Action(String label, String type, String name)
    {
        this(label, type);
        if (name != null)
            this.name = name;
    }

    public Action(String label, String type, String name, String page, String action)
    {
        this(label, type, name);
        this.adapter = page;
        this.method = action;
    }

    public Action(String label, Adapter adapter, String method)
    {
        this(label);
        this.adapter = adapter == null ? null : adapter.getPageName();
        this.method = method;
    }

    public Action(String label, Class adapter, String method)
    {
        this(label);
        this.adapter = adapter == null ? null : adapter.getName();
        this.method = method;
    }

    public Action(Adapter adapter, String method)
    {
        this(null, adapter, method);
    }

    public Action(Class adapter, String method)
    {
        this(null, adapter, method);
    }

    /** Runs before the named method; returning false stops the host from calling it. */
    public boolean execute(DataObject dataObject) throws Exception
    {
        return true;
    }

    public String getLanguageCode()
    {
        return label;
    }

    public String getAdapter()
    {
        return adapter;
    }

    public String getPageid()
    {
        return adapter;
    }

    public Action setAdapter(String adapter)
    {
        this.adapter = adapter;
        return this;
    }

    public String getMethod()
    {
        return method;
    }

    public Action setMethod(String method)
    {
        this.method = method;
        return this;
    }

    public String getIcon()
    {
        return icon;
    }

    public Action setIcon(String icon)
    {
        this.icon = icon;
        return this;
    }

    public Action setDefault(boolean defaultAction)
    {
        return this;
    }

    public boolean isValidationEnabled()
    {
        return validationEnabled;
    }

    public Action setValidationEnabled(boolean validationEnabled)
    {
        this.validationEnabled = validationEnabled;
        return this;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public Action setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        return this;
    }

    public void setDisabled(boolean disabled)
    {
        this.enabled = !disabled;
    }

    public void setImportant(boolean important)
    {
        this.important = important;
    }

    public void setIsDownloadAction(boolean downloadAction)
    {
    }

    public void putObject(String key, Object object)
    {
        objects.put(key, object);
    }

    public Object getObject(String key)
    {
        return objects.get(key);
    }

    /** Copies the carried objects into another action (the host's copy for one row). */
    protected void copyInto(Action other)
    {
        other.label = label;
        other.name = name;
        other.type = type;
        other.adapter = adapter;
        other.method = method;
        other.icon = icon;
        other.validationEnabled = validationEnabled;
        other.enabled = enabled;
        other.hidden = hidden;
        other.objects.putAll(objects);
    }
}
