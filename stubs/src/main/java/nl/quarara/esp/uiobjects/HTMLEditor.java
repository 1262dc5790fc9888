// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: an input for formatted (HTML) text, shown as a plain text area. */
public class HTMLEditor extends TextArea
{
    private static final long serialVersionUID = 1L;

    public HTMLEditor(String labelText)
    {
        super(labelText);
    }
}
