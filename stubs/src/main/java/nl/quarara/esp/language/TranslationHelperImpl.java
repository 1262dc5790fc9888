// Stand-in for the UI host.
package nl.quarara.esp.language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import nl.quarara.esp.servlet.ESPUserContext;

/**
 * Stand-in for the UI host: translates text codes through the application's text bundles (the
 * base names the application names, e.g. "nl/quarara/timeconnect/language/Texts"). A code that no
 * bundle holds is shown as the code itself.
 */
public class TranslationHelperImpl
{
    private static final TranslationHelperImpl instance = new TranslationHelperImpl();

    private final List<String> bundleNames = new ArrayList<String>();
    private ClassLoader classLoader;

    public static TranslationHelperImpl getInstance()
    {
        return instance;
    }

    /** Sets the bundles from a semicolon-separated list of base names, and the loader to read them. */
    public synchronized void setTextCodePaths(String paths, ClassLoader loader)
    {
        bundleNames.clear();
        if (paths != null)
            for (String path : paths.split(";"))
                if (path.trim().length() > 0)
                    bundleNames.add(path.trim().replace('.', '/'));
        this.classLoader = loader;
    }

    public String translate(String code)
    {
        return translate(code, ESPUserContext.getLocale());
    }

    /** The text of a code with {0} filled by the argument; a text without {0} gets it appended. */
    public String translate(String code, String argument, boolean escape)
    {
        String text = translate(code);
        return text.contains("{0}") ? java.text.MessageFormat.format(text, argument) : text + " " + argument;
    }

    public String translate(String code, Locale locale)
    {
        if (code == null)
            return null;
        List<String> names;
        synchronized (this)
        {
            names = new ArrayList<String>(bundleNames);
        }
        for (String name : names)
        {
            String text = translate(name, code, locale);
            if (text != null)
                return text;
        }
        return code;
    }

    /** The text of a code in one bundle (base name, or package of the bundle "Texts"), or null. */
    public String translate(String bundle, String code, Locale locale)
    {
        String name = bundle.replace('.', '/');
        if (!name.endsWith("/Texts") && !name.equals("Texts") && !bundleNames.contains(name))
            name = name + "/Texts";
        try
        {
            ResourceBundle resources = ResourceBundle.getBundle(name, locale == null ? Locale.getDefault() : locale, loader());
            return resources.containsKey(code) ? resources.getString(code) : null;
        }
        catch (MissingResourceException e)
        {
            return null;
        }
    }

    private ClassLoader loader()
    {
        if (classLoader != null)
            return classLoader;
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : TranslationHelperImpl.class.getClassLoader();
    }
}
