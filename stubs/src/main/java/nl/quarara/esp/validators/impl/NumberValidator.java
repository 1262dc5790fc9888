// Stand-in for the UI host.
package nl.quarara.esp.validators.impl;

import java.io.Serializable;

import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.vegas.input.Validator;

/** Stand-in for the UI host: checks that a value is a whole number. */
public class NumberValidator implements Validator, Serializable
{
    private static final long serialVersionUID = 1L;

    public void validate(String value, String label) throws Exception
    {
        try
        {
            Long.parseLong(value.trim());
        }
        catch (NumberFormatException e)
        {
            throw new UserErrorMessage("not_a_number", label);
        }
    }
}
