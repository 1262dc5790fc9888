// Stand-in for the UI host.
package nl.quarara.vegas.suite;

import javax.servlet.ServletContextListener;

import nl.quarara.esp.servlet.ESPEventListener;

/**
 * Stand-in for the UI host: what an application tells its host: its text bundles, its request
 * event listener, its servlet context listener and the rows of its application information.
 */
public abstract class ApplicationAdapter
{
    /** The text bundles as a semicolon-separated list of base names. */
    public String getTextCodePaths()
    {
        return null;
    }

    public ESPEventListener getESPEventListener()
    {
        return null;
    }

    public ServletContextListener getServletContextListener()
    {
        return null;
    }

    /** Rows of group, label and value. */
    public String[][] getApplicationInfo()
    {
        return new String[0][];
    }
}
