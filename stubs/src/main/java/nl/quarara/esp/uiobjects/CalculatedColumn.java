// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.io.Serializable;

import nl.quarara.esp.util.ObjectDataReader;

/** Stand-in for the UI host: a column a user adds to a totals table; it shows a column's value. */
public class CalculatedColumn implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String column;

    public CalculatedColumn(String column)
    {
        this.column = column;
    }

    public Object getValue(Object object, ObjectDataReader reader) throws Exception
    {
        return reader.getValue(object, column);
    }
}
