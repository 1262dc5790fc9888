// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: a chart of a totals table over one field; the host draws none. */
public class AutoChartAction extends Action
{
    private static final long serialVersionUID = 1L;

    protected String xField;
    protected final ODBTotalTable table;

    public AutoChartAction(String title, ODBTotalTable table, ODBQueryInfo queryInfo, String xField, Action details, String[] columnNames, String[] columnLabels)
    {
        super(title);
        this.table = table;
        this.xField = xField;
        if (details != null)
        {
            this.adapter = details.getAdapter();
            this.method = details.getMethod();
        }
    }
}
