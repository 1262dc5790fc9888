/*
 * Checks that HolidayBP turns the holidays of a year into transactions of type F, one per week,
 * for the person linked to a user, with eight hours on each holiday's weekday and their sum as
 * total. The class setup links person 2 to the admin user and adds three 2024 holidays: 1 April in
 * week 14, and 25 and 26 December, both in week 52. A second run must not add rows, must keep the
 * week whose status was set to 10, and must book a holiday in the year its week belongs to.
 */
package nl.quarara.timeconnect.bp;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.admin.boadapters.HolidayBO;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnValueAttributesManagerFactory;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECTransactionManagerFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Holiday transactions: one per week and person linked to a user, with the contract hours of each
 * holiday; a generate again keeps what was already accepted.
 */
public class HolidayBPTest
{
   @BeforeClass
   public static void data() throws Exception
   {
      // Runs once; the holidays and the user link below are shared by all tests.
      BusinessData.create( "holiday" );
      // Person 2 is user admin, as the user screen links them.
      ECColumnValueAttributesManagerFactory.getInstance()
            .create( ConstTimeConnect.TCUSER, BusinessData.code( 2 ), BusinessData.ENVIRONMENT, BusinessData.PERSONS )
            .setValueNum( BusinessData.admin().getUsernumber() );
      for( int day : new int[] { 1, 25, 26 } )
      {
         // Month 4 for 1 April, month 12 for the December days; element 1 of the result is the
         // error message, null when the holiday was stored.
         assertEquals( null, HolidayBO.create( BusinessData.ENVIRONMENT, 2024, date( 2024, day == 1 ? 4 : 12, day ), "holiday", false )[1] );
      }
   }

   private static Date date( int year, int month, int day )
   {
      Calendar calendar = Calendar.getInstance();
      // clear drops the current time of day, so only the fields set next count.
      calendar.clear();
      // Calendar months count from 0, so month 4 is passed as 3.
      calendar.set( year, month - 1, day );
      return calendar.getTime();
   }

   /**
    * Returns the first transaction of the given week, or null if none.
    */
   private static ECTransaction week( Collection transactions, int period ) throws Exception
   {
      for( Object transaction : transactions )
      {
         if( ( ( ECTransaction )transaction ).getPeriod() == period )
         {
            return ( ECTransaction )transaction;
         }
      }
      return null;
   }

   @Test
   public void generateBooksContractHoursPerWeekAndKeepsAcceptedWeeks() throws Exception
   {
      new HolidayBP( BusinessData.ENVIRONMENT, 2024 ).createHolidayTransactions();
      // Only rows of type F count, so other transactions in the data don't change the numbers.
      Collection transactions = QueryFactory.create( ECTransaction.class, "transactionType = 'F'" ).getCollection();
      // Two rows: week 14, and week 52 holding both December days.
      assertEquals( 2, transactions.size() );
      ECTransaction easter = week( transactions, 14 );
      assertEquals( BusinessData.code( 2 ), easter.getPreselectValue() );
      // 1 April 2024 is a Monday, so its 8 hours are on day 1.
      assertEquals( 0, new BigDecimal( 8 ).compareTo( easter.getDay1() ) );
      assertEquals( 0, new BigDecimal( 8 ).compareTo( easter.getTotal() ) );
      ECTransaction christmas = week( transactions, 52 );
      // 25 and 26 December 2024 are a Wednesday and a Thursday, days 3 and 4, so the week total is
      // 8 + 8 = 16.
      assertEquals( 0, new BigDecimal( 8 ).compareTo( christmas.getDay3() ) );
      assertEquals( 0, new BigDecimal( 8 ).compareTo( christmas.getDay4() ) );
      assertEquals( 0, new BigDecimal( 16 ).compareTo( christmas.getTotal() ) );

      // Status 10 accepts the Christmas week; the second run must keep that row and its number.
      christmas.setStatus( 10 );
      long accepted = christmas.getTransactionNumber();
      new HolidayBP( BusinessData.ENVIRONMENT, 2024 ).createHolidayTransactions();
      transactions = QueryFactory.create( ECTransaction.class, "transactionType = 'F'" ).getCollection();
      assertEquals( 2, transactions.size() );
      assertEquals( accepted, week( transactions, 52 ).getTransactionNumber() );
      // Week 14 was not accepted, yet the second run leaves it there just once.
      assertEquals( 1, QueryFactory.create( ECTransaction.class, "transactionType = 'F' AND period = 14" ).getCollection().size() );
   }

   @Test
   public void generateAgainKeepsOneTransactionForAWeekInTheNextYear() throws Exception
   {
      // 31 December 2019 lies in week 1 of 2020 and is booked there, 7 January 2019 in week 2.
      assertEquals( null, HolidayBO.create( BusinessData.ENVIRONMENT, 2019, date( 2019, 1, 7 ), "holiday", false )[1] );
      assertEquals( null, HolidayBO.create( BusinessData.ENVIRONMENT, 2019, date( 2019, 12, 31 ), "holiday", false )[1] );
      try
      {
         // Two runs in a row; on the second, the week in 2020 must be matched to the row the first
         // made rather than added again.
         new HolidayBP( BusinessData.ENVIRONMENT, 2019 ).createHolidayTransactions();
         new HolidayBP( BusinessData.ENVIRONMENT, 2019 ).createHolidayTransactions();
         assertEquals( 1, QueryFactory.create( ECTransaction.class, "transactionType = 'F' AND year = 2019 AND period = 2" ).getCollection().size() );
         assertEquals( 1, QueryFactory.create( ECTransaction.class, "transactionType = 'F' AND year = 2020 AND period = 1" ).getCollection().size() );
      }
      finally
      {
         // Removes the 2019 and 2020 holiday rows so the other test's count of type F rows sees
         // only 2024.
         ECTransactionManagerFactory.getInstance().generalDelete( "transactionType = 'F' AND year < 2024" );
      }
   }

   @Test
   public void holidayOutsideItsYearIsRefused() throws Exception
   {
      // 1 January 2025 given for the year 2024 is refused with this message.
      assertEquals( "date_is_not_in_year", HolidayBO.create( BusinessData.ENVIRONMENT, 2024, date( 2025, 1, 1 ), "new year", false )[1] );
   }
}
