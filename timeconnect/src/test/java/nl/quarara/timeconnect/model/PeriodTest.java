/*
 * Checks WeekPeriod dates around a year end, the A and B parts of a week that spans two months,
 * and the weeks listed for a month, all with dates built by date(). Weeks run Monday to Sunday:
 * week 1 of 2025 runs from Monday 30 December 2024 to Sunday 5 January 2025.
 */
package nl.quarara.timeconnect.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * Week periods, the parts of a week split over two months, and the weeks of a month.
 */
public class PeriodTest
{
   private static Date date( int year, int month, int day )
   {
      Calendar calendar = Calendar.getInstance();
      // clear() sets every field to zero first, including the time, so these dates equal the
      // midnight starts of periods; the month is turned into Calendar's zero-based month.
      calendar.clear();
      calendar.set( year, month - 1, day );
      return calendar.getTime();
   }

   private static WeekPeriod week( int number, int year )
   {
      WeekPeriod period = new WeekPeriod();
      period.setPeriod( number, year );
      return period;
   }

   @Test
   public void weekOneStartingInDecemberBelongsToTheNextYear()
   {
      // The week starts in December 2024, yet its year is 2025 and its month is 1.
      WeekPeriod period = week( 1, 2025 );
      assertEquals( date( 2024, 12, 30 ), period.getStart() );
      assertEquals( date( 2025, 1, 5 ), period.getEnd() );
      assertEquals( 2025, period.getYear() );
      assertEquals( 1, period.getMonth() );
      assertEquals( 7, period.getNumberOfDaysInPeriod() );

      // Going down from week 1 crosses into week 52 of 2024; going up twice passes week 1 again
      // and lands on 2.
      period.periodDown();
      assertEquals( 52, period.getPeriodNumber() );
      assertEquals( 2024, period.getYear() );
      period.periodUp();
      period.periodUp();
      assertEquals( 2, period.getPeriodNumber() );
   }

   @Test
   public void weekOverTwoMonthsSplitsIntoPartsAAndB()
   {
      // Monday 26 February to Sunday 3 March 2024, a leap year.
      WeekPeriod period = week( 9, 2024 );
      // Friday 1 March is day 5 of the week, counting Monday as 1. Week 10 lies wholly in March,
      // so it gives -1.
      assertEquals( 5, period.getStartDayOfMonth() );
      assertEquals( -1, week( 10, 2024 ).getStartDayOfMonth() );
      assertEquals( date( 2024, 2, 26 ), PeriodHelper.getStart( period, "A" ) );
      assertEquals( date( 2024, 2, 29 ), PeriodHelper.getUntil( period, "A" ) );
      assertEquals( date( 2024, 3, 1 ), PeriodHelper.getStart( period, "B" ) );
      assertEquals( date( 2024, 3, 3 ), PeriodHelper.getUntil( period, "B" ) );
      assertEquals( 2, PeriodHelper.getMonthNumber( 2024, 9, "A" ) );
      assertEquals( 3, PeriodHelper.getMonthNumber( 2024, 9, "B" ) );
   }

   @Test
   public void monthHoldsItsWeeksWithTheSplitOnesTyped()
   {
      // Each entry is year/week/part, with a blank part for a whole week. March starts in part B
      // of week 9, and February ends in part A of the same week.
      assertEquals( Arrays.asList( "2024/9/B", "2024/10/ ", "2024/11/ ", "2024/12/ ", "2024/13/ " ),
            PeriodHelper.getPeriodsForDateFromTo( date( 2024, 3, 1 ), date( 2024, 3, 31 ) ) );
      assertEquals( Arrays.asList( "2024/5/B", "2024/6/ ", "2024/7/ ", "2024/8/ ", "2024/9/A" ),
            PeriodHelper.getPeriodsForDateFromTo( date( 2024, 2, 1 ), date( 2024, 2, 29 ) ) );

      // The month period's start and end weeks agree with the list above: 9 to 13.
      MonthPeriod month = new MonthPeriod( 2024, 3 );
      assertEquals( 31, month.getDays() );
      assertEquals( 9, month.getStartPeriod().getPeriodNumber() );
      assertEquals( 13, month.getEndPeriod().getPeriodNumber() );
   }
}
