// Stand-in for the UI host.
package nl.quarara.esp.util;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.persistence.Manager;

/**
 * Stand-in for the UI host: the screen that creates or changes one object of a manager, with an
 * input per attribute of the manager's meta data.
 */
public class DefaultEditor implements Serializable
{
    private static final long serialVersionUID = 1L;

    protected final Manager manager;
    private final Map<String, InputComponent> inputComponents = new LinkedHashMap<String, InputComponent>();
    private Panel defaultScreen;

    public DefaultEditor(Manager manager)
    {
        this.manager = manager;
        AttributeMeta[] attributes = manager.getAttributes();
        if (attributes != null)
            for (AttributeMeta attribute : attributes)
            {
                try
                {
                    InputComponent input = getNewInputComponent(attribute);
                    if (input != null)
                        inputComponents.put(attribute.getName(), input);
                }
                catch (Exception e)
                {
                    throw new IllegalStateException(e);
                }
            }
    }

    /** The input for one attribute; a text field by default. */
    protected InputComponent getNewInputComponent(AttributeMeta attributeMeta) throws Exception
    {
        return new Field(attributeMeta.getTextKey() != null ? attributeMeta.getTextKey() : attributeMeta.getName(), "text", attributeMeta.getName());
    }

    public InputComponent getInputComponent(String name)
    {
        return inputComponents.get(name);
    }

    public void setDefaultScreen(Panel defaultScreen)
    {
        this.defaultScreen = defaultScreen;
    }

    /** The screen to create an object with, as the host shows it. */
    public UIObject getCreateScreen() throws Exception
    {
        return getScreenForCreate();
    }

    /**
     * Creates the object from the create screen's inputs; an editor of a class the host may
     * create objects of gives its own.
     */
    public Object getCreatedObject(UIObject createScreen) throws Exception
    {
        throw new UnsupportedOperationException("this editor creates no objects");
    }

    protected UIObject getScreenForCreate() throws Exception
    {
        return defaultScreen;
    }

    protected UIObject getScreenForUpdate(Object object) throws Exception
    {
        return defaultScreen;
    }
}
