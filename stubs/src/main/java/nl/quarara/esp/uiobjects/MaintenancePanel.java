// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.util.DefaultEditor;

/** Stand-in for the UI host: a table of a class's objects with the editor that changes them. */
public class MaintenancePanel extends Panel
{
    private static final long serialVersionUID = 1L;

    private final Class objectClass;
    private final DefaultEditor editor;
    private boolean useWindows;

    public MaintenancePanel(Class objectClass, String textKeySingle, String textKeyMultiple, ODBTable table, DefaultEditor editor, Object extra)
    {
        this.objectClass = objectClass;
        this.editor = editor;
        this.label = textKeyMultiple;
        add(table);
    }

    public void setHeaderForMainScreen(Header header)
    {
        children.add(0, header);
        header.parent = this;
    }

    public void setUseWindows(boolean useWindows)
    {
        this.useWindows = useWindows;
    }
}
