// Stand-in for the UI host.
package nl.quarara.esp.validators;

import java.io.Serializable;

import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.vegas.input.Validator;

/**
 * Stand-in for the UI host: checks that a value is not below the value of another input (the
 * "from" of a from/to pair); numbers compare as numbers, other values as text.
 */
public class RangeValidator implements Validator, Serializable
{
    private static final long serialVersionUID = 1L;

    private final Field from;

    public RangeValidator(Field from)
    {
        this.from = from;
    }

    public void validate(String value, String label) throws Exception
    {
        String lower = from.getValue();
        if (lower == null || lower.trim().length() == 0 || value == null || value.trim().length() == 0)
            return;
        int compared;
        try
        {
            compared = Long.compare(Long.parseLong(value.trim()), Long.parseLong(lower.trim()));
        }
        catch (NumberFormatException e)
        {
            compared = value.trim().compareTo(lower.trim());
        }
        if (compared < 0)
            throw new UserErrorMessage("range_not_valid", label);
    }
}
