// Stand-in for the UI host.
package nl.quarara.esp.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Stand-in for the UI host: the host's date mask and conversions with it. */
public class InternationalisationHelper
{
    /** The date mask of the host, a setting (system property esp.dateMask). */
    public static String getDateFormatMask()
    {
        return System.getProperty("esp.dateMask", "dd-MM-yyyy");
    }

    public static Date convertToDate(String text)
    {
        return convertToDateWithProperties(text);
    }

    public static String convert(Date date)
    {
        return date == null ? "" : new SimpleDateFormat(getDateFormatMask()).format(date);
    }

    /** The date a text in the mask gives; null for an empty or wrong text. */
    public static Date convertToDateWithProperties(String text)
    {
        if (text == null || text.trim().length() == 0)
            return null;
        SimpleDateFormat format = new SimpleDateFormat(getDateFormatMask());
        format.setLenient(false);
        try
        {
            return format.parse(text.trim());
        }
        catch (ParseException e)
        {
            return null;
        }
    }
}
