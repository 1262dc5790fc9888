// Stand-in for the UI host (the ESP host and its dispatcher).
package nl.quarara.esp.host;

import java.io.File;
import java.net.URL;

import nl.quarara.esp.servlet.Configuration;
import nl.quarara.vegas.suite.ApplicationAdapter;

/**
 * Stand-in for the UI host: the host's settings, from system properties: esp.application (the
 * ApplicationAdapter class), esp.loginPage, esp.startPage (the page after login), esp.languages,
 * esp.port and esp.contextPath.
 */
public final class HostSettings
{
    public static final String APPLICATION = System.getProperty("esp.application", "nl.quarara.timeconnect.TimeConnectApplication");
    public static final String LOGIN_PAGE = System.getProperty("esp.loginPage", "nl.quarara.timeconnect.adapters.Login");
    public static final String START_PAGE = System.getProperty("esp.startPage", "nl.quarara.timeconnect.adapters.Preselect");
    public static final String LANGUAGES = System.getProperty("esp.languages", "nl,en");
    public static final String CONTEXT_PATH = System.getProperty("esp.contextPath", "/tc2");
    /** The path of the dispatcher servlet within the context. */
    public static final String DISPATCHER_PATH = "/esp";

    private HostSettings()
    {
    }

    public static int getPort()
    {
        return Integer.parseInt(System.getProperty("esp.port", "8080"));
    }

    public static Configuration newConfiguration()
    {
        return new Configuration(LOGIN_PAGE, START_PAGE, LANGUAGES.split(","));
    }

    /** Makes the application the host serves, by class name, as a host does. */
    public static ApplicationAdapter loadApplication() throws Exception
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return (ApplicationAdapter) Class.forName(APPLICATION, true, loader).getDeclaredConstructor().newInstance();
    }

    /**
     * The folder the application's settings file (jsql_config.properties) is read from, which is
     * the application's /WEB-INF/classes; null when it is not a folder.
     */
    public static File getClassesFolder()
    {
        URL url = Thread.currentThread().getContextClassLoader().getResource("jsql_config.properties");
        if (url == null || !"file".equals(url.getProtocol()))
            return null;
        try
        {
            return new File(url.toURI()).getParentFile();
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
