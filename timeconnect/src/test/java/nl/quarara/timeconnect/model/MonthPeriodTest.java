package nl.quarara.timeconnect.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The weeks a month report reads: the filter over the weeks of the month, and per week the first
 * day (of the week) that lies in the month and its day index from the 1st, also over a year end.
 */
public class MonthPeriodTest
{
   @Test
   public void decemberOfAYearWithFiftyThreeWeeks()
   {
      MonthPeriod december = new MonthPeriod( 2026, 12 );
      assertEquals( "( ( period = 49 AND year = 2026 ) OR ( period = 50 AND year = 2026 ) OR ( period = 51 AND year = 2026 )"
            + " OR ( period = 52 AND year = 2026 ) OR ( period = 53 AND year = 2026 ) ) ", december.getFilter() );
      assertEquals( "2", december.getPeriodDay().get( "49" ) );
      assertEquals( "1", december.getPeriodDay().get( "50" ) );
      assertEquals( "0", december.getPeriodIndex().get( "49" ) );
      assertEquals( "6", december.getPeriodIndex().get( "50" ) );
      assertEquals( "27", december.getPeriodIndex().get( "53" ) );
   }

   @Test
   public void januaryStartingInTheLastWeekOfTheYearBefore()
   {
      MonthPeriod january = new MonthPeriod( 2027, 1 );
      assertEquals( 53, january.getStartPeriod().getPeriodNumber() );
      assertEquals( 2026, january.getStartPeriod().getYear() );
      assertEquals( "( ( period = 53 AND year = 2026 ) OR ( period = 1 AND year = 2027 ) OR ( period = 2 AND year = 2027 )"
            + " OR ( period = 3 AND year = 2027 ) OR ( period = 4 AND year = 2027 ) ) ", january.getFilter() );
      assertEquals( "5", january.getPeriodDay().get( "53" ) );
      assertEquals( "3", january.getPeriodIndex().get( "1" ) );
      assertEquals( 31, january.getDays() );
   }
}
