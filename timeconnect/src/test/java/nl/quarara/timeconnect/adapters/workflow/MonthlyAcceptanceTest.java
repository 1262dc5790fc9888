/*
 * Tests for monthly acceptance. The class setup picks a year, limits person 1's validity to four
 * weeks, makes the first step of the route accept per month and sends those four weeks. Each test
 * opens the first manager's workflow page, acts on a month row and then checks the steps, accepted
 * periods or mails of each week in that month. The tests share one database, so the forward test
 * hands its weeks back afterwards.
 */
package nl.quarara.timeconnect.adapters.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import nl.quarara.esp.host.InProcessClient;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedMonth;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedMonthManagerFactory;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodPK;
import nl.quarara.timeconnect.workflow.WorkflowData;
import nl.quarara.timeconnect.workflow.boadapters.WorkFlowBOAdapter;
import nl.quarara.timeconnect.workflow.boadapters.WorkFlowRouteDetailBOAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

/**
 * Monthly acceptance: the first manager's step accepts per month. Person 1 is valid from the
 * third Monday of a February that starts on a Monday until the second Sunday of the March after
 * it, so each month holds two whole weeks.
 */
public class MonthlyAcceptanceTest
{
   private static GreenMail mail;
   /**
    * A year not later than WorkflowData.YEAR, found in data.
    */
   private static int year;
   /**
    * The ISO week of 15 February. February's weeks are firstWeek and firstWeek + 1, and March's
    * are the next two.
    */
   private static int firstWeek;

   @BeforeClass
   public static void data() throws Exception
   {
      mail = WorkflowData.create( "workflowmonths" );
      // A year not a leap year whose February starts on a Monday: its weeks end with the month.
      year = WorkflowData.YEAR;
      // Steps back from WorkflowData.YEAR until 1 February is a Monday in a year that is not a
      // leap year. February then has exactly four weeks and 1 March is a Monday too.
      while( new GregorianCalendar( year, Calendar.FEBRUARY, 1 ).get( Calendar.DAY_OF_WEEK ) != Calendar.MONDAY || new GregorianCalendar().isLeapYear( year ) )
      {
         year--;
      }
      ECColumnValue person = ECColumnValueManagerFactory.getInstance().findByPrimaryKey( WorkflowData.person( 1 ) );
      // The Mondays of February fall on 1, 8 and 15, and the Sundays of March on 7 and 14, so 15
      // February to 14 March covers four whole weeks.
      person.setStart( new GregorianCalendar( year, Calendar.FEBRUARY, 15 ).getTime() );
      person.setUntil( new GregorianCalendar( year, Calendar.MARCH, 14 ).getTime() );
      BusinessData.check( new WorkFlowRouteDetailBOAdapter().updateAcceptMonth( WorkflowData.ROUTE, 1, WorkflowData.ENVIRONMENT, WorkflowData.FIRST_MANAGER ) );
      GregorianCalendar february = new GregorianCalendar( year, Calendar.FEBRUARY, 15 );
      // Monday as the first day of the week and at least four days in the first week give ISO week
      // numbers. These settings take effect before get is called.
      february.setMinimalDaysInFirstWeek( 4 );
      february.setFirstDayOfWeek( Calendar.MONDAY );
      firstWeek = february.get( Calendar.WEEK_OF_YEAR );
      for( int week = firstWeek; week < firstWeek + 4; week++ )
      {
         WorkflowData.sendWeek( year, week );
      }
   }

   @AfterClass
   public static void stop()
   {
      mail.stop();
   }

   /** The month as the month column shows it. */
   private static String month( int month )
   {
      // The full month name in the default locale, with its first letter in upper case and the
      // rest in lower case, wrapped as in the month cell. For example, "february" becomes
      // "February".
      String name = new SimpleDateFormat( "MMMMM" ).format( new GregorianCalendar( year, month, 1 ).getTime() );
      return "<output>" + name.substring( 0, 1 ).toUpperCase() + name.substring( 1 ).toLowerCase() + "</output>";
   }

   @Test
   public void accordOfTheMonthAccordsEachWeek() throws Exception
   {
      InProcessClient client = WorkflowTest.open( WorkflowData.FIRST_MANAGER );
      // After the accord, February's row must leave the page and both of its weeks must have moved
      // to the same next step.
      assertFalse( LoggedInSession.useOnRow( client, month( Calendar.FEBRUARY ), "accord" ).getHtml().contains( month( Calendar.FEBRUARY ) ) );
      assertEquals( "1:2 accord;2:3 current;", WorkflowData.steps( year, firstWeek ) );
      assertEquals( "1:2 accord;2:3 current;", WorkflowData.steps( year, firstWeek + 1 ) );
   }

   @Test
   public void theMonthsOfAManagerOfTheSameNumberInAnotherEnvironmentStayOut() throws Exception
   {
      // A totally accepted month of the same manager number in the next environment. Every month
      // listed for the first manager must still belong to ENVIRONMENT.
      ECWorkflowAcceptedMonth other = ECWorkflowAcceptedMonthManagerFactory.getInstance().create( WorkflowData.ENVIRONMENT + 1, year, 1, WorkflowData.person( 1 ).getCode() );
      other.setManagerUsernumber( WorkflowData.FIRST_MANAGER );
      other.setTotallyAccepted( true );
      for( Object month : new WorkFlowBOAdapter().getMonthsToBeAccepted( new UserBOAdapter().getUser( WorkflowData.ENVIRONMENT, WorkflowData.FIRST_MANAGER ), " " ) )
      {
         assertEquals( WorkflowData.ENVIRONMENT, ( (ECWorkflowAcceptedMonth) month ).getEnvironment() );
      }
   }

   @Test
   public void rejectOfTheMonthRejectsEachWeek() throws Exception
   {
      InProcessClient client = WorkflowTest.open( WorkflowData.FIRST_MANAGER );
      LoggedInSession.useOnRow( client, month( Calendar.MARCH ), "reject_change_mail" );
      // The confirm must remove March's row. Then each March week must lose its accepted period
      // and get a rejection mail.
      assertFalse( client.use( "ok", null ).getHtml().contains( month( Calendar.MARCH ) ) );
      for( int week = firstWeek + 2; week < firstWeek + 4; week++ )
      {
         assertNull( WorkflowData.acceptedPeriod( year, week ) );
         assertNotNull( WorkflowData.received( mail, "employee@example.org", "Uren afgekeurd: " + week + " / " + year ) );
      }
   }

   @Test
   public void forwardOfTheMonthMovesEachWeek() throws Exception
   {
      InProcessClient client = WorkflowTest.open( WorkflowData.FIRST_MANAGER );
      LoggedInSession.useOnRow( client, month( Calendar.FEBRUARY ), "forward" );
      // Choosing the third manager must remove February's row from the first manager's list.
      assertFalse( LoggedInSession.useOnRow( client, "Manager Three", "choose" ).getHtml().contains( month( Calendar.FEBRUARY ) ) );
      for( int week = firstWeek; week < firstWeek + 2; week++ )
      {
         assertEquals( "1:3 current;2:3;", WorkflowData.steps( year, week ) );
         // Given back, so the month is there for its accord (JUnit runs that test after this one).
         BusinessData.check( new WorkFlowBOAdapter().forward( (ECWorkflowAcceptedPeriodPK) WorkflowData.acceptedPeriod( year, week ).getPrimaryKey(), WorkflowData.user( WorkflowData.SECOND_MANAGER ),
            WorkflowData.user( WorkflowData.FIRST_MANAGER ) ) );
      }
   }
}
