package nl.quarara.esp.validators;

import java.io.Serializable;

// Stand-in for the UI host: RangeValidator
public class RangeValidator implements nl.quarara.vegas.input.Validator, Serializable
{
}
