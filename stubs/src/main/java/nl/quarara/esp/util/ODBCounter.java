// Stand-in for the UI host.
package nl.quarara.esp.util;

import java.io.Serializable;
import java.util.Map;

/** Stand-in for the UI host: counts the objects of a table's query. */
public interface ODBCounter extends Serializable
{
    long count(String filter, Map parameters) throws Exception;
}
