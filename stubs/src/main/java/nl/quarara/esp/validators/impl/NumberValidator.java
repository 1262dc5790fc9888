package nl.quarara.esp.validators.impl;

import java.io.Serializable;

// Stand-in for the UI host: NumberValidator
public class NumberValidator implements nl.quarara.vegas.input.Validator, Serializable
{
}
