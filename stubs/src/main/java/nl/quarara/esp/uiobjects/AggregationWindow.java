// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.vegas.SettingsStore;

/**
 * Stand-in for the UI host: a window to choose, in order, the fields to total by (levels). The
 * choice is a list of check boxes; its OK button leads to the adapter and method given.
 */
public class AggregationWindow extends Window
{
    private static final long serialVersionUID = 1L;

    private final String[] fieldNames;
    private final String[] fieldLabels;
    private final List<CheckBox> boxes = new ArrayList<CheckBox>();

    public AggregationWindow(String name, String filterName, String[] keyLabels, String page, String method, String[] fieldNames, String[] fieldLabels)
    {
        super(page, method);
        this.name = name;
        this.fieldNames = fieldNames == null ? new String[0] : fieldNames;
        this.fieldLabels = fieldLabels;
        FieldGroup group = new FieldGroup();
        for (int i = 0; i < this.fieldNames.length; i++)
        {
            CheckBox box = new CheckBox(fieldLabels != null && i < fieldLabels.length ? fieldLabels[i] : this.fieldNames[i]);
            box.setName(name + "." + this.fieldNames[i]);
            boxes.add(box);
            group.add(box);
        }
        FloatBar bar = new FloatBar();
        bar.addAction(new Action("OK")
        {
            private static final long serialVersionUID = 1L;

            public boolean execute(DataObject dataObject) throws Exception
            {
                storeDimensions();
                closeWindow(dataObject);
                return true;
            }
        }.setAdapter(page).setMethod(method));
        group.add(bar);
        add(group);
    }

    /** The labels of the fields chosen. */
    public ArrayList<String> getLevels()
    {
        ArrayList<String> levels = new ArrayList<String>();
        for (int i = 0; i < boxes.size(); i++)
            if (boxes.get(i).getValueAsBoolean())
                levels.add(fieldLabels != null && i < fieldLabels.length ? fieldLabels[i] : fieldNames[i]);
        return levels;
    }

    /**
     * Keeps the names of the fields chosen, separated by ';', in the session's settings store
     * under the window's name and "AC", where the page that opened the window reads them.
     */
    private void storeDimensions() throws Exception
    {
        SettingsStore store = ESPSessionContext.getSettingsStore();
        if (store != null)
            store.setValue(String.join(";", getDimensions()), name, "AC", "");
    }

    /** The names of the fields chosen. */
    public ArrayList<String> getDimensions()
    {
        ArrayList<String> dimensions = new ArrayList<String>();
        for (int i = 0; i < boxes.size(); i++)
            if (boxes.get(i).getValueAsBoolean())
                dimensions.add(fieldNames[i]);
        return dimensions;
    }
}
