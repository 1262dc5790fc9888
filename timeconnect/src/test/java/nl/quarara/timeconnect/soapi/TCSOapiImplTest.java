/*
 * Builds one business database for all tests: logins jan, kees and piet, person 3 starting this
 * Wednesday, and user klaas. Each test logs in through the SOAP implementation to get a session
 * key, passes that key to every later call, and logs off at the end. The tests depend only on the
 * data from the class setup, not on each other's order.
 */
package nl.quarara.timeconnect.soapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the SOAP facade rests on: who may log in, moving the week, the days a preselect value
 * allows and an accepted week keeping its amounts.
 */
public class TCSOapiImplTest
{
   /**
    * JUnit 4 makes a new instance for each test method. Sessions are reached by key, not by this
    * field.
    */
   private final TCSOapi_impl impl = new TCSOapi_impl();

   @BeforeClass
   public static void data() throws Exception
   {
      BusinessData.create( "soapi" );
      BusinessData.createLogin( "jan", "geheim", 999, 1 );
      BusinessData.createLogin( "kees", "geheim", 997, 2 );
      // Person 3 starts on the Wednesday of this week, reckoned as the day check reckons it.
      Period period = PeriodFactory.getPeriod( PeriodFactory.WEEKPERIOD );
      // From today, the calendar moves to the Monday of the current week period's week and year,
      // then two days on to Wednesday, at hour 0. Minutes and seconds stay as they were.
      Calendar wednesday = GregorianCalendar.getInstance();
      wednesday.set( Calendar.DAY_OF_WEEK, Calendar.MONDAY );
      wednesday.set( Calendar.WEEK_OF_YEAR, period.getPeriodNumber() );
      wednesday.set( Calendar.YEAR, period.getYear() );
      wednesday.add( Calendar.DAY_OF_YEAR, 2 );
      wednesday.set( Calendar.HOUR_OF_DAY, 0 );
      Calendar until = Calendar.getInstance();
      // The end date of 31 December 2039 covers every period the tests use.
      until.set( 2039, Calendar.DECEMBER, 31 );
      // Person 3 is valid only from that Wednesday, which the allowed-days test relies on.
      BusinessData.check( new ColumnValueBOAdapter().create( BusinessData.ENVIRONMENT, BusinessData.PERSONS, BusinessData.code( 3 ), "persoon 3",
            wednesday.getTime(), until.getTime(), false, 1 ) );
      BusinessData.createLogin( "piet", "geheim", 998, 3 );
      // Klaas gets a user without a person linked the way createLogin links one, so his login must
      // fail.
      BusinessData.check( new UserBOAdapter().create( BusinessData.ENVIRONMENT, "klaas", "klaas", "geheim", until.getTime(), 1, 0, false, false, "klaas", 996,
            false ) );
   }

   /** Logs in and picks the first project of the list. */
   private String loginWithProject( String login ) throws Exception
   {
      // Index "0" picks the first possible value, "project 1", as the current column.
      String key = impl.login( login, "geheim" );
      assertNotNull( key );
      assertEquals( "project 1", impl.getPossibleValues( key )[0] );
      impl.setCurrent( key, "0" );
      return key;
   }

   @Test
   public void loginNeedsItsPasswordAndAPreselectValue() throws Exception
   {
      // A wrong password, an unknown login and a user with no person each give null, not an
      // exception.
      assertNull( impl.login( "jan", "fout" ) );
      assertNull( impl.login( "niemand", "geheim" ) );
      assertNull( "klaas may enter hours for no person", impl.login( "klaas", "geheim" ) );
      String key = impl.login( "jan", "geheim" );
      assertNotNull( key );
      assertNotNull( impl.getClientHandler( key ) );
      impl.logoff( key );
      // After logoff the key no longer leads to a client handler.
      assertNull( impl.getClientHandler( key ) );
   }

   @Test
   public void periodMovesChangeTheWeekAndStartTheColumnsAgain() throws Exception
   {
      String key = loginWithProject( "jan" );
      // The description is empty before any move. After a period move it reads "project", because
      // the columns start again.
      assertEquals( "", impl.getCurrentDescription( key ) );
      Period next = PeriodFactory.getPeriod( PeriodFactory.WEEKPERIOD );
      next.periodUp();
      impl.nextPeriod( key );
      // The period getters return strings, so the expected numbers are turned into strings.
      assertEquals( "" + next.getPeriodNumber(), impl.periodWeek( key ) );
      assertEquals( "" + next.getYear(), impl.periodYear( key ) );
      assertEquals( "project", impl.getCurrentDescription( key ) );

      Period previous = PeriodFactory.getPeriod( PeriodFactory.WEEKPERIOD );
      previous.periodDown();
      // Two steps back from next week land one week before the current week.
      impl.previousPeriod( key );
      impl.previousPeriod( key );
      assertEquals( "" + previous.getPeriodNumber(), impl.periodWeek( key ) );
      assertEquals( "" + previous.getYear(), impl.periodYear( key ) );
      impl.logoff( key );
   }

   @Test
   public void allowedDaysFollowTheDatesOfThePreselectValue() throws Exception
   {
      String key = impl.login( "piet", "geheim" );
      // There are seven flags, one per day from Monday. Monday and Tuesday are false because
      // person 3 only starts two days after Monday.
      assertArrayEquals( new boolean[] { false, false, true, true, true, true, true }, impl.allowedDaysInCurrentPeriod( key ) );
      impl.logoff( key );
   }

   @Test
   public void anAcceptedWeekKeepsItsAmounts() throws Exception
   {
      String key = loginWithProject( "kees" );
      // Enters 8+8+8+8+4 = 36 hours from Monday to Friday, with the weekend at 0.
      impl.newValuesForCurrent( key, new String[] { "8", "8", "8", "8", "4", "0", "0" } );
      assertFalse( impl.isPeriodAccepted( key ) );
      impl.accept( key );
      assertTrue( impl.isPeriodAccepted( key ) );
      // Once the week is accepted, new values are ignored and the stored 36 hours stay.
      impl.newValuesForCurrent( key, new String[] { "1", "1", "1", "1", "1", "1", "1" } );
      assertArrayEquals( new String[] { "8", "8", "8", "8", "4", "0", "0" }, impl.getCurrentValues( key ) );
      impl.logoff( key );
   }
}
