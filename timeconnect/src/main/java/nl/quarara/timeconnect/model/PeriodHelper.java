package nl.quarara.timeconnect.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import nl.quarara.esp.helpers.InternationalisationHelper;
import nl.quarara.timeconnect.db.ECColumnValue;

/**
 * Helper class to encapsulate the calculations regarding the current dates in combination with a
 * selected period
 */
public abstract class PeriodHelper {

   /**
    * Returns the start date in the current period, taking the PERIODTYPE into account I.e. if half a
    * month is selected, the first day of the selected month is returned, otherwise the regular start
    * date for the period
    * 
    * @param period    the period as it is in progress
    * @param periodType the indicator for the period type (@see{ecColumnValue#PERIODTYPE})
    */
   @SuppressWarnings("boxing")
   public static Date getStart(Period period, String periodType) {
      // Only type "B", the part of a split week in the month where it ends, moves the start. It
      // moves to the 1st of that month, so a week ending on the 4th starts on the 1st.
      if (!"B".equals(periodType)) //$NON-NLS-1$
         return period.getStart();
      Calendar cal = Calendar.getInstance();
      cal.setTime(period.getEnd());
      cal.set(Calendar.DAY_OF_MONTH, 1);
      return cal.getTime();
   }

   /**
    * returns the end date in the current period, taking the PERIODTYPE into account I.e. if half a month
    * is selected, the last day of the selected month is returned, otherwise the regular end date for the
    * period
    * 
    * @param period    the period as it is in progress
    * @param periodType the indicator for the period type (@see{ecColumnValue#PERIODTYPE})
    */
   @SuppressWarnings("boxing")
   public static Date getUntil(Period period, String periodType) {
      // Only type "A", the part of a split week in the month where it starts, moves the end. It
      // moves to the last day of that month: the day before the 1st of the month holding the end
      // date.
      if (!"A".equals(periodType)) //$NON-NLS-1$
         return period.getEnd();
      Calendar cal = Calendar.getInstance();
      cal.setTime(period.getEnd());
      cal.set(Calendar.DAY_OF_MONTH, 1);
      // add() carries into month and year, so going back from the 1st of January gives the 31st of
      // December of the year before.
      cal.add(Calendar.DAY_OF_YEAR, -1);
      return cal.getTime();
   }

   /**
    * Returns an description for the current period, taking the PERIODTYPE into account I.e. DateFrom -
    * DateUntil dates
    * 
    * @param period    the period as it is in progress
    * @param periodType the indicator for the period type (@see{ecColumnValue#PERIODTYPE})
    */
   public static String getDescription(Period period, String periodType) {
      // SimpleDateFormat holds mutable state, so a new one is created on each call.
      SimpleDateFormat format = new SimpleDateFormat(InternationalisationHelper.getDateFormatMask());
      return format.format(getStart(period, periodType)) + " - " //$NON-NLS-1$
            + format.format(getUntil(period, periodType));
   }

   /**
    * Returns the calendar month number in effect for the specified period, year combination. I.e. for
    * period type B the month of the period's end date, otherwise the month of its start date
    * 
    * @param year   the year of the period
    * @param period the period number
    * @param periodType the period type (@see{ecColumnValue#PERIODTYPE})
    * @return the calendar month number in effect for the specified period, year combination.
    */
   public static int getMonthNumber(int year, int period, String periodType) {
      WeekPeriod weekPeriod = new WeekPeriod();
      weekPeriod.setPeriod(period, year);
      Date date = null;
      if ("B".equals(periodType)) //$NON-NLS-1$
         date = weekPeriod.getEnd();
      else
         date = weekPeriod.getStart();
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      // Calendar.MONTH is zero-based.
      return cal.get(Calendar.MONTH) + 1;
   }

   /**
    * returns a list of periods with data for the month specified by year, monthnumber. Takes into account
    * the period of the preselect, to get the method to return only those periods that are within the
    * period of this datatype
    * 
    * @param year       the selected year
    * @param monthNumber the selected month
    * @param preselect   the valuecolumn to base the datatype on
    * @return an arraylist with keys for periods in this month
    * @throws Exception
    */
   public static ArrayList getPeriodsForMonth(int year, int monthNumber, ECColumnValue preselect)
         throws Exception //
   {
      Calendar cal = Calendar.getInstance();
      // clear() zeroes the time fields, so both bounds fall at midnight, and the end bound is the
      // start of the month's last day.
      cal.clear();
      cal.set(Calendar.YEAR, year);
      cal.set(Calendar.MONTH, monthNumber - 1);
      cal.set(Calendar.DAY_OF_MONTH, 1);
      Date startDateMonth = cal.getTime();
      // This gives 28 to 31, depending on the month and on leap years.
      cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
      Date endDateMonth = cal.getTime();
      return getPeriodsForDateFromTo(startDateMonth, endDateMonth, preselect);
   }

   /**
    * returns a list of periods for a time range, without looking at a value column
    * 
    * @param dateFrom
    * @param dateTo
    * @return an arraylist with keys for periods in this time range
    */
   public static ArrayList getPeriodsForDateFromTo(Date dateFrom, Date dateTo) {
      // Keys have the form "year/periodNumber/type", where the type is "A", "B" or a single space.
      Calendar cal = Calendar.getInstance();
      cal.setTime(dateFrom);
      int year = cal.get(Calendar.YEAR);
      WeekPeriod period = new WeekPeriod();
      // Week 1 can start after the first days of January, so the search starts one week earlier.
      // It then steps forward to the first week that ends on or after dateFrom.
      period.setPeriod(1, year);
      period.periodDown();
      while (period.getEnd().before(dateFrom)) {
         period.periodUp();
      }

      ArrayList periods = new ArrayList();
      Date startDate = period.getStart();
      Date endDate = period.getEnd();
      // The loop ends at the first week that starts after dateTo.
      while (startDate.compareTo(dateTo) <= 0) {
         String periodType;
         // getStartDayOfMonth is -1 unless the week crosses a month, so only month-crossing weeks
         // are split. "A" is tested first, so a week that overruns both ends is typed "A".
         if (endDate.after(dateTo) && period.getStartDayOfMonth() > 1) {
            periodType = "A"; //$NON-NLS-1$
         }
         else if (startDate.before(dateFrom) && period.getStartDayOfMonth() > 1) {
            periodType = "B"; //$NON-NLS-1$
         }
         else {
            periodType = " ";
         }
         String periodKey = period.getYear() + "/" + period.getPeriodNumber() + "/" + periodType; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         periods.add(periodKey);
         period.periodUp();
         startDate = period.getStart();
         endDate = period.getEnd();
      }
      return periods;
   }

   /**
    * Returns a list of periods for a time range as it is valid for a given column.
    * 
    * The column will have a start and until date, if for any reason a preselection cannot be made for this
    * column, this has to be handled externally
    * 
    * @param dateFrom
    * @param dateTo
    * @param preselect a valuecolumn to selecte valid periods for
    * @return an arraylist with keys for periods in this time range
    * @throws Exception
    */
   @SuppressWarnings("boxing")
   public static ArrayList getPeriodsForDateFromTo(Date dateFrom, Date dateTo, ECColumnValue preselect)
         throws Exception //
   {
      // Narrows the range to the column's own validity. Here preselect's start and until must be
      // non-null.
      if (dateFrom.before(preselect.getStart())) {
         dateFrom = preselect.getStart();
      }
      if (dateTo.after(preselect.getUntil())) {
         dateTo = preselect.getUntil();
      }
      return getPeriodsForDateFromTo(dateFrom, dateTo);
   }

   /**
    * Calculates a list of validdays for the period start, period end range as it has been preselected for
    * the valuecolumn of which the supplied preselect is an instance
    * 
    * If either the period or the preselect is null, unselectable days are returned
    * 
    * @param preselect
    * @param period
    * @return a number of 7 boolean variables (equal to the number of days of a week) set to 'true' if the
    *         day within the current week (period) is within the period for whicht the valuecolumn is valid.
    * @throws Exception
    */
   public static boolean[] getValidDaysFor(ECColumnValue preselect, Period period) throws Exception {
      // All seven entries stay false when either argument is null.
      boolean[] doDay = new boolean[7];
      if (preselect == null || period == null) {
         return doDay;
      }
      Calendar tmpCal = Calendar.getInstance();

      Date preStart = preselect.getStart();
      // A missing start or until counts as open-ended and is replaced by a fixed far boundary.
      if (preStart == null) {
         tmpCal.set(Calendar.YEAR, 1999);
         tmpCal.set(Calendar.MONTH, 0);
         tmpCal.set(Calendar.DAY_OF_MONTH, 1);
         preStart = tmpCal.getTime();
      }
      Date preEnd = preselect.getUntil();
      if (preEnd == null) {
         tmpCal.set(Calendar.YEAR, 2039);
         tmpCal.set(Calendar.MONTH, 11);
         tmpCal.set(Calendar.DAY_OF_MONTH, 31);
         preEnd = tmpCal.getTime();
      }
      Date d = null;
      tmpCal.setTime(period.getStart());
      // Index 0 is the period's first day. Both preselect bounds are inclusive.
      for (int i = 0; i < 7; i++) {
         d = tmpCal.getTime();
         doDay[i] = d.compareTo(preStart) >= 0 && d.compareTo(preEnd) <= 0;
         tmpCal.add(Calendar.DAY_OF_YEAR, 1);
      }
      return doDay;
   }

}
