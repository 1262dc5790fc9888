// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.util.DefaultEditor;

/**
 * Stand-in for the UI host: a table of a class's objects with the editor that changes them. Its
 * "new" button shows the editor's create screen in the panel; OK there has the editor create the
 * object and shows the reloaded table again, cancel shows the table.
 */
public class MaintenancePanel extends Panel
{
    private static final long serialVersionUID = 1L;

    private final Class objectClass;
    private final DefaultEditor editor;
    private final ODBTable table;
    private final FloatBar tableBar = new FloatBar();
    private final FloatBar createBar = new FloatBar();
    private UIObject createScreen;
    private boolean useWindows;

    public MaintenancePanel(Class objectClass, String textKeySingle, String textKeyMultiple, ODBTable table, DefaultEditor editor, Object extra)
    {
        this.objectClass = objectClass;
        this.editor = editor;
        this.table = table;
        this.label = textKeyMultiple;
        add(table);
        tableBar.addAction(new Action("new")
        {
            private static final long serialVersionUID = 1L;

            public boolean execute(DataObject dataObject) throws Exception
            {
                showCreateScreen();
                return true;
            }
        });
        add(tableBar);
        createBar.addAction(new Action("OK")
        {
            private static final long serialVersionUID = 1L;

            public boolean execute(DataObject dataObject) throws Exception
            {
                editor.getCreatedObject(createScreen);
                showTable();
                return true;
            }
        });
        createBar.addAction(new Action("cancel")
        {
            private static final long serialVersionUID = 1L;

            public boolean execute(DataObject dataObject) throws Exception
            {
                showTable();
                return true;
            }
        });
    }

    private void showCreateScreen() throws Exception
    {
        createScreen = editor.getCreateScreen();
        removeUIObject(table, false);
        removeUIObject(tableBar, false);
        add(createScreen);
        add(createBar);
    }

    private void showTable() throws Exception
    {
        removeUIObject(createScreen, false);
        removeUIObject(createBar, false);
        table.reload();
        add(table);
        add(tableBar);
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
