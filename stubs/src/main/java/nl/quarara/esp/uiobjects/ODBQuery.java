// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the UI host: the source of the objects of a table or reference input. The filter
 * and ordering are in Java field names; parameters fill the named ?markers of the filter.
 */
public interface ODBQuery extends Serializable
{
    Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception;
}
