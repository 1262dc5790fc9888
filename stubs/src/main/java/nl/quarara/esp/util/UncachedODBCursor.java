// Stand-in for the UI host.
package nl.quarara.esp.util;

import nl.quarara.esp.uiobjects.ODBQuery;

/** Stand-in for the UI host: a query cursor that reads its pages again on every use. */
public class UncachedODBCursor extends ODBCursor
{
    private static final long serialVersionUID = 1L;

    public UncachedODBCursor(ObjectDataReader reader, ODBQuery query, String[] keys, int pageSize)
    {
        super(reader, query, keys, pageSize);
    }
}
