// Stand-in for the UI host.
package nl.quarara.esp.util;

import java.io.Serializable;

/** Stand-in for the UI host: reads the value of a named column from an object of a table. */
public interface ObjectDataReader extends Serializable
{
    Object getValue(Object object, String name) throws Exception;
}
