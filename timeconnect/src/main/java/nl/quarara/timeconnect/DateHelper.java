package nl.quarara.timeconnect;

import java.util.Calendar;
import java.util.Date;

import nl.quarara.timeconnect.model.WeekPeriod;

/**
 * The host's date helper (texts of dates and times) with the week period of a date.
 */
public class DateHelper extends nl.quarara.esp.helpers.DateHelper
{
   /**
    * The week, Monday to Sunday, that holds the given date.
    */
   public static WeekPeriod getWeekPeriod(Date date)
   {
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      int daysAfterMonday = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
      cal.add(Calendar.DAY_OF_YEAR, -daysAfterMonday);
      Date monday = cal.getTime();
      cal.add(Calendar.DAY_OF_YEAR, 6);
      return new WeekPeriod(monday, cal.getTime());
   }
}
