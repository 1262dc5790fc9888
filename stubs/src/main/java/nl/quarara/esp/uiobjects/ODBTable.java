// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.esp.util.ODBCursor;
import nl.quarara.esp.util.ObjectDataReader;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.persistence.Manager;

/**
 * Stand-in for the UI host: a table of the objects of a query, read a page at a time through an
 * ODBCursor. The search panel's values become a filter on the query (Java field names).
 */
public class ODBTable extends CommonTable
{
    private static final long serialVersionUID = 1L;

    protected ODBCursor odbCursor;
    private String externalFilter;
    private Map externalParameters;

    public ODBTable(Class objectClass, ODBQuery query, String[] keys, int pageSize)
    {
        this(new CommonObjectDataReader(objectClass), query, keys, pageSize);
        this.objectClass = objectClass;
    }

    public ODBTable(ObjectDataReader reader, ODBQuery query, String[] keys, int pageSize)
    {
        super(reader);
        this.odbCursor = new ODBCursor(reader, query, keys, pageSize);
        this.cursor = odbCursor;
    }

    public ODBTable(Manager manager, int pageSize)
    {
        this(manager, new CommonObjectDataReader(manager.getClassType()), pageSize);
    }

    public ODBTable(Manager manager, ObjectDataReader reader, int pageSize)
    {
        this(reader, new ManagerQuery(manager), manager.getKeyNames(), pageSize);
        this.objectClass = manager.getClassType();
    }

    public ODBTable(ObjectDataReader reader, ODBCursor cursor)
    {
        super(reader);
        this.odbCursor = cursor;
        this.cursor = cursor;
    }

    /** The query of a manager as the source of a table. */
    private static class ManagerQuery implements ODBQuery
    {
        private static final long serialVersionUID = 1L;

        private final Manager manager;

        ManagerQuery(Manager manager)
        {
            this.manager = manager;
        }

        public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception
        {
            ExecutableQuery query = manager.getExecutableQuery();
            if (filter != null)
                query.setFilter(filter);
            if (order != null)
                query.setOrdering(order);
            if (parameters != null)
                query.setParameters(parameters);
            query.setMaxObjects(maxObjects);
            return query.getCollection();
        }
    }

    public ODBCursor getCursor()
    {
        return odbCursor;
    }

    public ODBCursor getODBCursor()
    {
        return odbCursor;
    }

    public void setCounter(ODBCounter counter)
    {
    }

    public void setFilter(String filter, Map parameters)
    {
        // A parameter of the map may stand in the filter by its bare name (_env) as well as ?_env.
        if (filter != null && parameters != null)
            for (Object name : parameters.keySet())
                filter = filter.replaceAll("(?<![?\\w])" + Pattern.quote(String.valueOf(name)) + "(?!\\w)", "?" + name);
        this.externalFilter = filter;
        this.externalParameters = parameters;
        applyFilter();
    }

    private void applyFilter()
    {
        StringBuilder filter = new StringBuilder(externalFilter == null ? "" : externalFilter);
        Map parameters = externalParameters == null ? new HashMap() : new HashMap(externalParameters);
        int i = 0;
        for (Map.Entry<String, String> entry : searchValues.entrySet())
        {
            if (entry.getValue() == null || entry.getValue().trim().length() == 0)
                continue;
            String parameter = "_esp" + i++;
            if (filter.length() > 0)
                filter.append(" AND ");
            filter.append(entry.getKey()).append(" LIKE ?").append(parameter);
            parameters.put(parameter, "%" + entry.getValue().trim() + "%");
        }
        odbCursor.setFilter(filter.length() == 0 ? null : filter.toString(), parameters);
        rows = null;
    }

    public void setSearchValues(Map<String, String> values) throws Exception
    {
        searchValues.clear();
        searchValues.putAll(values);
        applyFilter();
    }

    protected boolean matchesSearch(Object object)
    {
        return true;
    }

    protected java.util.Collection getPageObjects() throws Exception
    {
        return odbCursor == null ? new ArrayList() : odbCursor.getCurrentPage();
    }

    public void orderByColumn(String column) throws Exception
    {
        descending = column != null && column.equals(orderColumn) && !descending;
        orderColumn = column;
        odbCursor.setOrder(column == null ? null : column + (descending ? " DESC" : ""));
        rows = null;
    }

    public void orderBySelectionField() throws Exception
    {
        reload();
    }

    public void reload() throws Exception
    {
        odbCursor.reset();
        super.reload();
    }

    public void reloadPage() throws Exception
    {
        odbCursor.reset();
        super.reloadPage();
    }

    public void setObjectPointer(Object object)
    {
        odbCursor.setPointer(object);
        rows = null;
    }

    public void setLastPage() throws Exception
    {
        while (odbCursor.hasNextPage())
        {
            Collection before = odbCursor.getCurrentPage();
            odbCursor.nextPage();
            if (odbCursor.getCurrentPage() == before)
                break;
        }
        rows = null;
    }

    /** An action that offers the search on the given columns above the table. */
    public Action createFilterAction(String[] names, int size)
    {
        return new FilterAction(createSearch(names));
    }

    public Action createFilterAction(String[] names, String[] labels)
    {
        return new FilterAction(createSearch(names, labels));
    }

    /** Puts its search panel on the screen. */
    private static class FilterAction extends Action
    {
        private static final long serialVersionUID = 1L;

        private final SearchPanel panel;

        FilterAction(SearchPanel panel)
        {
            super("filter");
            this.panel = panel;
        }

        public boolean execute(nl.quarara.esp.dataobject.DataObject dataObject)
        {
            dataObject.addUIObject(panel);
            return false;
        }
    }

    /** The action of a column title; by default ordering by that column. */
    protected Action getTableHeaderFieldAction(String valueId)
    {
        return null;
    }

    public Iterator iterator() throws Exception
    {
        return getRows().iterator();
    }
}
