// Stand-in for the UI host.
package nl.quarara.esp.session;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.adapter.AboutAdapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;

/** Stand-in for the UI host: the page listing the logged-in users. */
public class ActiveUserAdapter extends Adapter
{
    private static final long serialVersionUID = 1L;

    public ActiveUserAdapter(DataObject dataObject)
    {
        super(dataObject);
    }

    public String getDefaultAction()
    {
        return "show";
    }

    public DataObject show(DataObject dataObject) throws Exception
    {
        clearScreen();
        dataObject.addUIObject(new Header("esp-label-active-users", "screen_name"));
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] user : ActiveUsers.getUsers())
            rows.add(new String[] { "", user[0], user[1] });
        CollectionTable table = new CollectionTable(AboutAdapter.InfoRow.class, new ArrayList<Object>(toRows(rows)), 0);
        table.setColumnNames(new String[] { "label", "value" });
        table.setColumnLabels(new String[] { "login", "name" });
        table.setSelectable(false);
        dataObject.addUIObject(table);
        FloatBar bar = new FloatBar();
        bar.addAction(new Action("close", this, "finish"));
        dataObject.addUIObject(bar);
        return dataObject;
    }

    private static List<AboutAdapter.InfoRow> toRows(List<String[]> rows)
    {
        List<AboutAdapter.InfoRow> result = new ArrayList<AboutAdapter.InfoRow>();
        for (String[] row : rows)
            result.add(new AboutAdapter.InfoRow(row));
        return result;
    }
}
