/*
 * Week-based Period that forwards the generic period calls to the week methods of its superclass,
 * so the period number is the week number and the name code is week.
 */
package nl.quarara.timeconnect.model;

import java.util.Calendar;
import java.util.Date;

public class WeekPeriod extends Period {

   private static final long serialVersionUID = -6141860242470638847L;

   public WeekPeriod() {
      super();
   }

   public WeekPeriod(Date start, Date end) {
      super(start, end);
   }
   
   public WeekPeriod (int weeknr) {
      super(weeknr);
   }

   @Override
   public int getPeriodNumber() {
      return getWeekNr();
   }
   
   @Override
   public int getNumberOfPeriods() {
      return getNumberOfWeeks();
   } 

   @Override
   public void setPeriod(int period, int year) {
      setWeeknr(period, year);
   }

   @Override
   public String getPeriodNameCode() {
      return "week"; //$NON-NLS-1$
   }

   @Override
   public String getPeriodDescription() {
      return getWeekDescription();
   }
   
   /**
    * @return -1 if the week lies within one month, otherwise the weekday (monday = 1, sunday = 7) of the
    *         first day of the month in which the week ends
    */
   @Override
   public int getStartDayOfMonth() {
      // Reuses the object's cal field, so this call changes its time. For a week crossing into a
      // month that begins on a Sunday, DAY_OF_WEEK is 1 and the result is 7; a month beginning on
      // a Wednesday gives 4 - 1 = 3.
      cal.setTime(getStart());
      int month = cal.get(Calendar.MONTH);
      cal.setTime(getEnd());
      if (cal.get(Calendar.MONTH) == month) {
         return -1;
      }
      cal.set(Calendar.DAY_OF_MONTH, 1);
      int day = cal.get(Calendar.DAY_OF_WEEK);
      if (day == Calendar.SUNDAY) {
         return 7;
      }
      else {
         return day - 1;
      }
   }

}
