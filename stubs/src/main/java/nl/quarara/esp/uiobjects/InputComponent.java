// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.event.EventListener;
import nl.quarara.vegas.input.Validator;

/**
 * Stand-in for the UI host: an object that takes input. It holds the value as text, the checks it
 * declares (mandatory, validators) and its change listeners; the host sets the value from the
 * request by name and runs the checks when the action enables validation.
 */
public abstract class InputComponent extends UIObject
{
    private static final long serialVersionUID = 1L;

    protected String value;
    protected String type;
    protected boolean mandatory;
    protected boolean discardLabel;
    protected boolean invalid;
    protected int length;
    protected int maxLength;
    protected int labelWidth;
    protected boolean noWrap;
    protected Action action;
    protected final List<Validator> validators = new ArrayList<Validator>();
    protected final List<EventListener> changeListeners = new ArrayList<EventListener>();

    public String getValue()
    {
        return value;
    }

    /** The value as the host stores it; getValue may be overridden to show it otherwise. */
    public String getValueAsString()
    {
        return value;
    }

    public void setValueAsString(String value)
    {
        this.value = value;
    }

    /** Empties the value. */
    public void setValue()
    {
        this.value = "";
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public boolean isMandatory()
    {
        return mandatory;
    }

    public void setMandatory(boolean mandatory)
    {
        this.mandatory = mandatory;
    }

    public boolean isDiscardLabel()
    {
        return discardLabel;
    }

    public void setDiscardLabel(boolean discardLabel)
    {
        this.discardLabel = discardLabel;
    }

    /** Marks the value as wrong, so the host shows it so. */
    public void setInvalidTag()
    {
        this.invalid = true;
    }

    public void removeInvalidTag()
    {
        this.invalid = false;
    }

    public boolean isInvalid()
    {
        return invalid;
    }

    public int getLength()
    {
        return length;
    }

    public InputComponent setLength(int length)
    {
        this.length = length;
        return this;
    }

    public int getMaxLength()
    {
        return maxLength;
    }

    public InputComponent setMaxLength(int maxLength)
    {
        this.maxLength = maxLength;
        return this;
    }

    public void setLabelWidth(int labelWidth)
    {
        this.labelWidth = labelWidth;
    }

    public void setNoWrap(boolean noWrap)
    {
        this.noWrap = noWrap;
    }

    public void addValidator(Validator validator)
    {
        validators.add(validator);
    }

    public void addOnChangeListener(EventListener listener)
    {
        changeListeners.add(listener);
    }

    public List<EventListener> getChangeListeners()
    {
        return changeListeners;
    }

    /** The action the host offers next to this input to run after a change. */
    public Action getAction()
    {
        return action;
    }

    public void setAction(Action action)
    {
        this.action = action;
    }

    /** The text the host shows for this input's label. */
    public String getLabelCode()
    {
        return label != null ? label : name;
    }

    /**
     * Takes a value from the request. Returns true when it differs from the value held before.
     */
    public boolean takeRequestValue(String requestValue)
    {
        String before = getValueAsString();
        setValueAsString(requestValue);
        invalid = false;
        return before == null ? requestValue != null && requestValue.length() > 0 : !before.equals(requestValue);
    }

    /** Tells the change listeners that the value changed. */
    public void fireChange() throws Exception
    {
        for (EventListener listener : new ArrayList<EventListener>(changeListeners))
            listener.event(this, "change");
    }

    /**
     * The checks the object declares: a mandatory value must be given (as on a page, blanks are a
     * value; the screens check them themselves), and every validator must accept the value. A
     * refusal throws a UserErrorMessage with the text code.
     */
    public void validate() throws Exception
    {
        String current = getValueAsString();
        if (mandatory && (current == null || current.length() == 0))
        {
            invalid = true;
            throw new UserErrorMessage("mandatory_field", getLabelCode());
        }
        if (current != null && current.length() > 0)
        {
            for (Validator validator : validators)
            {
                try
                {
                    validator.validate(current, getLabelCode());
                }
                catch (Exception e)
                {
                    invalid = true;
                    throw e;
                }
            }
        }
    }
}
