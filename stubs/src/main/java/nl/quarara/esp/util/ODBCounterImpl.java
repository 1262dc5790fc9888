// Stand-in for the UI host.
package nl.quarara.esp.util;

import java.util.Map;

import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.persistence.Manager;

/** Stand-in for the UI host: counts the objects of a manager's query with the table's filter. */
public class ODBCounterImpl implements ODBCounter
{
    private static final long serialVersionUID = 1L;

    private final Manager manager;

    public ODBCounterImpl(Manager manager)
    {
        this.manager = manager;
    }

    public long count(String filter, Map parameters) throws Exception
    {
        ExecutableQuery query = manager.getExecutableQuery();
        if (filter != null)
            query.setFilter(filter);
        if (parameters != null)
            query.setParameters(parameters);
        return query.count();
    }
}
