// Stand-in for the UI host.
package nl.quarara.esp.servlet;

import java.util.Locale;

/**
 * Stand-in for the UI host: the locale of the user the current thread serves; the host sets it
 * from the session at the start of each request.
 */
public class ESPUserContext
{
    private static final ThreadLocal<Locale> locale = new ThreadLocal<Locale>();

    private ESPUserContext()
    {
    }

    public static Locale getLocale()
    {
        Locale found = locale.get();
        return found == null ? Locale.getDefault() : found;
    }

    public static void setLocale(Locale newLocale)
    {
        if (newLocale == null)
            locale.remove();
        else
            locale.set(newLocale);
    }
}
