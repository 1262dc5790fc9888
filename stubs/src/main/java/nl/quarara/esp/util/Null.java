// Stand-in for the UI host.
package nl.quarara.esp.util;

import java.io.Serializable;

/** Stand-in for the UI host: marks an empty value. */
public class Null implements Serializable
{
    private static final long serialVersionUID = 1L;
}
