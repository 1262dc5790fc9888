// Stand-in for the UI host.
package nl.quarara.esp.helpers;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the UI host: the public feast days of the year of a calendar, date to text code.
 */
public class CalendarHelper
{
    public static Map getFeastDays(Calendar calendar)
    {
        int year = calendar.get(Calendar.YEAR);
        Map<Date, String> days = new TreeMap<Date, String>();
        days.put(date(year, Calendar.JANUARY, 1), "new_years_day");
        Calendar easter = easterSunday(year);
        days.put(shift(easter, -2), "good_friday");
        days.put(shift(easter, 0), "easter_sunday");
        days.put(shift(easter, 1), "easter_monday");
        days.put(date(year, Calendar.APRIL, 27), "kings_day");
        days.put(date(year, Calendar.MAY, 5), "liberation_day");
        days.put(shift(easter, 39), "ascension_day");
        days.put(shift(easter, 49), "whit_sunday");
        days.put(shift(easter, 50), "whit_monday");
        days.put(date(year, Calendar.DECEMBER, 25), "christmas_day");
        days.put(date(year, Calendar.DECEMBER, 26), "boxing_day");
        return days;
    }

    private static Date date(int year, int month, int day)
    {
        return new GregorianCalendar(year, month, day).getTime();
    }

    private static Date shift(Calendar base, int days)
    {
        Calendar copy = (Calendar) base.clone();
        copy.add(Calendar.DATE, days);
        return copy.getTime();
    }

    /** Easter Sunday of a year (Gregorian computus). */
    private static Calendar easterSunday(int year)
    {
        int a = year % 19;
        int b = year / 100;
        int c = year % 100;
        int d = b / 4;
        int e = b % 4;
        int f = (b + 8) / 25;
        int g = (b - f + 1) / 3;
        int h = (19 * a + b - d - g + 15) % 30;
        int i = c / 4;
        int k = c % 4;
        int l = (32 + 2 * e + 2 * i - h - k) % 7;
        int m = (a + 11 * h + 22 * l) / 451;
        int month = (h + l - 7 * m + 114) / 31;
        int day = ((h + l - 7 * m + 114) % 31) + 1;
        return new GregorianCalendar(year, month - 1, day);
    }
}
