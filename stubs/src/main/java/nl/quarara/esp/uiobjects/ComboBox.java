// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the UI host: a choice among options. Its value is the value of the selected
 * option; actions added to it are offered to run after a change.
 */
public class ComboBox extends Field
{
    private static final long serialVersionUID = 1L;

    private final List<Action> changeActions = new ArrayList<Action>();
    private int sortThreshold;

    public ComboBox()
    {
        this(null);
    }

    public ComboBox(String labelText)
    {
        super(labelText, "combobox");
        // Nothing is chosen until the first option comes.
        value = null;
    }

    public ComboBox(String labelText, Option[] options)
    {
        this(labelText);
        if (options != null)
            for (Option option : options)
                addOption(option);
    }

    /** Adds an option; the first one is the value while no option is chosen (an empty value). */
    public void addOption(Option option)
    {
        boolean chosen = value != null && value.length() > 0 || getOptionByValue(value) != null;
        addUIObject(option);
        if (!chosen)
            value = option.getValue();
    }

    public void addOption(Option option, boolean selected)
    {
        addOption(option);
        if (selected)
            value = option.getValue();
    }

    public Option getOptionByValue(String value)
    {
        for (Option option : getOptions())
            if (option.getValue() != null && option.getValue().equals(value))
                return option;
        return null;
    }

    public void addOption(String label, String value)
    {
        addOption(new Option(label, value));
    }

    public List<Option> getOptions()
    {
        return getUIObjects(Option.class, false);
    }

    public void add(Action action)
    {
        changeActions.add(action);
    }

    public List<Action> getChangeActions()
    {
        return changeActions;
    }

    public Option getSelectedOption()
    {
        for (Option option : getOptions())
            if (option.getValue() != null && option.getValue().equals(value))
                return option;
        return null;
    }

    public String getSelectedOptionValue()
    {
        return value;
    }

    public void setSelectedOption(Option option)
    {
        this.value = option == null ? null : option.getValue();
    }

    public void setSelectedOptionValue(String value)
    {
        this.value = value;
    }

    /** Selects the option with the given label. */
    public void setSelectedOptionName(String label)
    {
        for (Option option : getOptions())
            if (label != null && label.equals(option.getLabel()))
            {
                this.value = option.getValue();
                return;
            }
        this.value = null;
    }

    public void setSortThreshold(int sortThreshold)
    {
        this.sortThreshold = sortThreshold;
    }
}
