// Stand-in for the UI host.
package nl.quarara.esp.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.quarara.esp.uiobjects.ODBQuery;

/**
 * Stand-in for the UI host: pages of a query. Each page reads the objects up to its end and keeps
 * the last pageSize; the filter, ordering and parameters are handed to the query.
 */
public class ODBCursor extends AbstractCursorManager
{
    private static final long serialVersionUID = 1L;

    protected ObjectDataReader reader;
    protected ODBQuery query;
    protected String[] keys;
    protected String filter;
    protected String order;
    protected Map parameters = new HashMap();

    public ODBCursor(ObjectDataReader reader, ODBQuery query, String[] keys, int pageSize)
    {
        super(pageSize);
        this.reader = reader;
        this.query = query;
        this.keys = keys;
    }

    public ObjectDataReader getReader()
    {
        return reader;
    }

    public void setFilter(String filter, Map parameters)
    {
        this.filter = filter;
        this.parameters = parameters == null ? new HashMap() : parameters;
        reset();
    }

    public void setOrder(String order)
    {
        this.order = order;
        reset();
    }

    protected String getOrder()
    {
        if (order != null)
            return order;
        if (keys == null || keys.length == 0)
            return null;
        StringBuilder text = new StringBuilder();
        for (String key : keys)
            text.append(text.length() > 0 ? ", " : "").append(key);
        return text.toString();
    }

    protected Collection addCollection(Object lastObject) throws Exception
    {
        int size = getPageSize() <= 0 ? 0 : (getPagesRead() + 1) * getPageSize();
        Collection all = query.fetchData(filter, getOrder(), parameters, size);
        if (all == null)
            return new ArrayList();
        List list = new ArrayList(all);
        if (size == 0)
            return getPagesRead() == 0 ? list : new ArrayList();
        int from = getPagesRead() * getPageSize();
        return from >= list.size() ? new ArrayList() : list.subList(from, Math.min(list.size(), size));
    }

    public String getInternalFilter()
    {
        return filter;
    }

    /** Moves to the first page again; the object is shown when it is on it. */
    public void setPointer(Object object)
    {
        reset();
    }
}
