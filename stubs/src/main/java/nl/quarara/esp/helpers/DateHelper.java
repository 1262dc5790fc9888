// Stand-in for the UI host.
package nl.quarara.esp.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Stand-in for the UI host: dates and times as text. */
public class DateHelper
{
    public static String getDDMMJJJJFormat(Date date)
    {
        return date == null ? "" : new SimpleDateFormat("dd-MM-yyyy").format(date);
    }

    public static String getDDMMYYYY(Date date)
    {
        return getDDMMJJJJFormat(date);
    }

    /** Today as dd-MM-yyyy. */
    public static String getDate()
    {
        return getDDMMJJJJFormat(new Date());
    }

    /** The time now as HH:mm:ss. */
    public static String getTime()
    {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }
}
