// Stand-in for the UI host.
package nl.quarara.esp.language;

import java.text.MessageFormat;

import nl.quarara.esp.servlet.ESPUserContext;

/**
 * Stand-in for the UI host: the text of a code in the current user's language, from all bundles
 * or from the bundle of one package; a missing code gives the code.
 */
public class LanguageHelper
{
    private LanguageHelper()
    {
    }

    public static String getString(String code)
    {
        return TranslationHelperImpl.getInstance().translate(code, ESPUserContext.getLocale());
    }

    public static String getString(String bundle, String code)
    {
        String text = TranslationHelperImpl.getInstance().translate(bundle, code, ESPUserContext.getLocale());
        return text != null ? text : getString(code);
    }

    /** The text of a code with {0}, {1} ... filled by the arguments. */
    public static String getString(String code, Object[] arguments)
    {
        String text = getString(code);
        return arguments == null || !text.contains("{") ? text : MessageFormat.format(text, arguments);
    }
}
