// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.io.Serializable;

/** Stand-in for the UI host: one choice of a combo box, a label (text code) and a value. */
public class Option extends UIObject implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String value;

    public Option(String label, String value)
    {
        this.label = label;
        this.value = value;
        this.name = value;
    }

    public String getValue()
    {
        return value;
    }
}
