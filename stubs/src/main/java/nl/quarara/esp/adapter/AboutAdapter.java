// Stand-in for the UI host.
package nl.quarara.esp.adapter;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;

/**
 * Stand-in for the UI host: the About page: application name and version, the user, and the rows
 * of information the application adds, with the actions it adds.
 */
public class AboutAdapter extends Adapter
{
    private static final long serialVersionUID = 1L;

    private final List<String[]> applicationInfo = new ArrayList<String[]>();
    private final FloatBar bar = new FloatBar();

    public AboutAdapter(DataObject dataObject)
    {
        super(dataObject);
    }

    public String getDefaultAction()
    {
        return "about";
    }

    public void addAction(Action action)
    {
        bar.addAction(action);
    }

    public void addApplicationInfo(String label, String value)
    {
        applicationInfo.add(new String[] { getApplicationName(), label, value });
    }

    protected String[][] getExtraInfo()
    {
        return new String[0][];
    }

    protected String getApplicationName()
    {
        return "";
    }

    protected String getApplicationVersion()
    {
        return "";
    }

    protected String getUserDescription()
    {
        return "";
    }

    protected String getUserId()
    {
        return "";
    }

    /** The rows shown: name, version and user, the added rows, then the extra rows. */
    public List<String[]> getInfoRows()
    {
        List<String[]> rows = new ArrayList<String[]>();
        rows.add(new String[] { getApplicationName(), "version", getApplicationVersion() });
        rows.add(new String[] { getApplicationName(), "user", getUserId() + " " + getUserDescription() });
        rows.addAll(applicationInfo);
        String[][] extra = getExtraInfo();
        if (extra != null)
            for (String[] row : extra)
                rows.add(row);
        return rows;
    }

    public DataObject about(DataObject dataObject) throws Exception
    {
        clearScreen();
        dataObject.addUIObject(new Header("about", "screen_name"));
        CollectionTable table = new CollectionTable(InfoRow.class, toInfoRows(getInfoRows()), 0);
        table.setName("about");
        table.setColumnNames(new String[] { "group", "label", "value" });
        table.setColumnLabels(new String[] { "group", "label", "value" });
        table.setSelectable(false);
        dataObject.addUIObject(table);
        bar.removeAction("close");
        bar.addAction(new Action("close", this, "finish"));
        dataObject.addUIObject(bar);
        return dataObject;
    }

    static List<InfoRow> toInfoRows(List<String[]> rows)
    {
        List<InfoRow> result = new ArrayList<InfoRow>();
        for (String[] row : rows)
            result.add(new InfoRow(row));
        return result;
    }

    /** One row of information: group, label (text code) and value. */
    public static class InfoRow implements java.io.Serializable
    {
        private static final long serialVersionUID = 1L;

        private final String[] row;

        public InfoRow(String[] row)
        {
            this.row = row;
        }

        public String getGroup()
        {
            return row.length > 0 ? row[0] : null;
        }

        public String getLabel()
        {
            return row.length > 1 ? row[1] : null;
        }

        public String getValue()
        {
            return row.length > 2 ? row[2] : null;
        }
    }
}
