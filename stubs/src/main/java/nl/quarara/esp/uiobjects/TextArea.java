// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: a multi-line text input. */
public class TextArea extends Field
{
    private static final long serialVersionUID = 1L;

    public TextArea()
    {
        this(null);
    }

    public TextArea(String labelText)
    {
        super(labelText, "textarea");
    }

    public TextArea(String labelText, String fieldMetaName)
    {
        super(labelText, "textarea", fieldMetaName);
    }
}
