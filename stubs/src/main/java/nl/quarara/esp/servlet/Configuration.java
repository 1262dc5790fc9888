// Stand-in for the UI host.
package nl.quarara.esp.servlet;

import java.io.Serializable;
import java.util.Locale;

/**
 * Stand-in for the UI host: the host's settings for an application: its login page, the page a
 * session starts with after login, and the languages it offers.
 */
public class Configuration implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String loginPage;
    private final String startPage;
    private final String[] languages;

    public Configuration(String loginPage, String startPage, String[] languages)
    {
        this.loginPage = loginPage;
        this.startPage = startPage;
        this.languages = languages == null ? new String[0] : languages;
    }

    public String getLoginPage()
    {
        return loginPage;
    }

    public String getStartPage()
    {
        return startPage;
    }

    /** The offered locale nearest to the one asked for (same language), else the first offered. */
    public Locale getMappedLocale(Locale asked)
    {
        if (languages.length == 0)
            return asked;
        if (asked != null)
            for (String language : languages)
                if (language.equals(asked.getLanguage()))
                    return new Locale(language);
        return new Locale(languages[0]);
    }
}
