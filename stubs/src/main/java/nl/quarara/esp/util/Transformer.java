// Stand-in for the UI host.
package nl.quarara.esp.util;

import java.io.Serializable;

/** Stand-in for the UI host: turns a column value into what a table shows. */
public interface Transformer extends Serializable
{
    Object transform(Object object);
}
