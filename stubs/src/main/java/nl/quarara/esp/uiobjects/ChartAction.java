// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.dataobject.DataObject;

/**
 * Stand-in for the UI host: the chart button of a totals table. The host draws no charts; the
 * action leads to its details action.
 */
public class ChartAction extends Action
{
    private static final long serialVersionUID = 1L;

    /** The key of the where clause a chart detail hands on. */
    public static final String WHERE_CLAUSE = "esp_chart_where";

    public ChartAction(ODBTotalTable table, String[] columnNames, String[] columnLabels, ODBQueryInfo query, Action details, boolean open)
    {
        super("chart");
        if (details != null)
        {
            this.adapter = details.getAdapter();
            this.method = details.getMethod();
        }
    }

    /** The where clause of the chart part chosen, or null. */
    public static String getWhereClause(DataObject dataObject)
    {
        Action action = dataObject.getExecutedActionObject();
        return action == null ? null : (String) action.getObject(WHERE_CLAUSE);
    }
}
