// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.util.ODBCursor;
import nl.quarara.esp.util.Transformer;

/**
 * Stand-in for the UI host: a query table with a totals row under it, summing the columns named
 * by their numbers.
 */
public class ODBTotalTable extends ODBTable
{
    private static final long serialVersionUID = 1L;

    private final ODBQueryInfo queryInfo;
    private final int[] totals;
    private final Transformer sumTransformer;
    private String filterName;
    private String prefix;
    private boolean filterPanelReadOnly;

    public ODBTotalTable(String name, ODBQueryInfo query, String[] keys, int pageSize, int[] totals, String[] columnNames, Transformer[] transformers, Transformer sumTransformer)
    {
        super(new nl.quarara.esp.util.CommonObjectDataReader(Object.class), query, keys, pageSize);
        this.name = name;
        this.queryInfo = query;
        this.totals = totals;
        this.columnNames = columnNames;
        this.displayTransformers = transformers;
        this.sumTransformer = sumTransformer;
    }

    public ODBTotalTable(ODBCursor cursor, String name, ODBQueryInfo query, int[] totals, String[] columnNames, Transformer[] transformers, Transformer sumTransformer)
    {
        super(cursor.getReader(), cursor);
        this.name = name;
        this.queryInfo = query;
        this.totals = totals;
        this.columnNames = columnNames;
        this.displayTransformers = transformers;
        this.sumTransformer = sumTransformer;
    }

    public ODBQueryInfo getQueryInfo()
    {
        return queryInfo;
    }

    /** The sums of the total columns over the rows shown, transformed for display. */
    public List<Object> getTotals() throws Exception
    {
        List<Object> result = new ArrayList<Object>();
        if (totals == null || columnNames == null)
            return result;
        for (int column : totals)
        {
            BigDecimal sum = BigDecimal.ZERO;
            for (TableRow row : getRows())
            {
                Object value = getColumnValue(row.getObject(), columnNames[column]);
                if (value instanceof BigDecimal)
                    sum = sum.add((BigDecimal) value);
                else if (value instanceof Number)
                    sum = sum.add(new BigDecimal(value.toString()));
            }
            result.add(sumTransformer != null ? sumTransformer.transform(sum) : sum);
        }
        return result;
    }

    public String getFilterName()
    {
        return filterName;
    }

    public void setFilterName(String filterName)
    {
        this.filterName = filterName;
    }

    public void setFilterPanelReadOnly()
    {
        this.filterPanelReadOnly = true;
    }

    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }
}
