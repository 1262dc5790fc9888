// Stand-in for the UI host (the ESP host and its dispatcher).
package nl.quarara.esp.host;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.adapter.AboutAdapter;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.vegas.suite.ApplicationAdapter;

/**
 * Stand-in for the UI host: the host's application information page: the rows the application
 * gives (ApplicationAdapter.getApplicationInfo), group, label and value.
 */
public class ApplicationInfoAdapter extends Adapter
{
    private static final long serialVersionUID = 1L;

    private static ApplicationAdapter application;

    public ApplicationInfoAdapter(DataObject dataObject)
    {
        super(dataObject);
    }

    /** Set by the host: the application whose information is shown. */
    static void setApplication(ApplicationAdapter adapter)
    {
        application = adapter;
    }

    public String getDefaultAction()
    {
        return "show";
    }

    public String getShortDescription()
    {
        return "application_info";
    }

    public DataObject show(DataObject dataObject) throws Exception
    {
        clearScreen();
        dataObject.addUIObject(new Header("application_info", "screen_name"));
        List<AboutAdapter.InfoRow> rows = new ArrayList<AboutAdapter.InfoRow>();
        if (application != null)
            for (String[] row : application.getApplicationInfo())
                rows.add(new AboutAdapter.InfoRow(row));
        CollectionTable table = new CollectionTable(AboutAdapter.InfoRow.class, rows, 0);
        table.setName("application_info");
        table.setColumnNames(new String[] { "group", "label", "value" });
        table.setColumnLabels(new String[] { "group", "label", "value" });
        table.setSelectable(false);
        dataObject.addUIObject(table);
        return dataObject;
    }
}
