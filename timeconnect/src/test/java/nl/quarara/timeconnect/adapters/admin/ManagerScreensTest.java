/*
 * Tests for the manager pages, run through in-process logged-in clients against workflow data that
 * is built once for the class. In that data week 20 of person 1 has been sent, and the mails go to
 * the GreenMail server that WorkflowData.create returns. Each test opens a page with open and then
 * posts its form actions through AdminPages.use. It then checks either the returned HTML or the
 * tables through QueryFactory. All tests share one database and one mail server, so tests that
 * need their own weeks or absences create them first.
 */
package nl.quarara.timeconnect.adapters.admin;

import static nl.quarara.timeconnect.adapters.admin.AdminPages.use;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import nl.quarara.esp.dataobject.HttpDataObject;
import nl.quarara.esp.host.HostSession;
import nl.quarara.esp.host.InProcessClient;
import nl.quarara.esp.session.ActiveUsers;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.quartz.QuartzHelper;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.boadapters.ManagerListBOAdapter;
import nl.quarara.timeconnect.bp.ReorganizeBP;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECWorkFlowLog;
import nl.quarara.timeconnect.db.ECWorkflowAbsent;
import nl.quarara.timeconnect.db.ECWorkflowAbsentManagerFactory;
import nl.quarara.timeconnect.model.TCReturnedJob;
import nl.quarara.timeconnect.workflow.WorkflowData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

/**
 * The screens of managers and their absences on the workflow data (week 20 of person 1 sent to
 * manager 2), with the reminder mail going to a GreenMail server on loopback; and the daily absence
 * job.
 */
public class ManagerScreensTest
{
   /**
    * The year as text, because form values are posted as strings and row markup is matched on the
    * same text.
    */
   private static final String YEAR = Integer.toString( WorkflowData.YEAR );
   /**
    * Set in data and stopped in stopMail. The reminder test counts messages before and after, so
    * mails left over from other tests do not affect it.
    */
   private static GreenMail mail;

   @BeforeClass
   public static void data() throws Exception
   {
      // Builds this class's workflow data under its own name and returns the mail server that will
      // receive its mails.
      mail = WorkflowData.create( "managerscreens" );
      // Week 20 waits with the first manager from here on. The missing input test and
      // replacement(20) both depend on it.
      WorkflowData.sendWeek( 20 );
   }

   @AfterClass
   public static void stopMail()
   {
      mail.stop();
   }

   /**
    * Logs in as the workflow user with the given number, then calls the page's method by class
    * name with no data. This leaves the client on that page, so later use calls post to its form.
    */
   private static InProcessClient open( int user, Class page, String method ) throws Exception
   {
      InProcessClient client = LoggedInSession.open( WorkflowData.user( user ) );
      client.call( page.getName(), method, null );
      return client;
   }

   /**
    * Midnight today in the default time zone, shifted by the given number of days. For example,
    * day(-1) is yesterday at 00:00 and day(5) is five days ahead at 00:00, so absence ranges
    * always fall on whole days.
    */
   private static Date day( int days )
   {
      Calendar calendar = Calendar.getInstance();
      calendar.set( Calendar.HOUR_OF_DAY, 0 );
      calendar.set( Calendar.MINUTE, 0 );
      calendar.set( Calendar.SECOND, 0 );
      calendar.set( Calendar.MILLISECOND, 0 );
      calendar.add( Calendar.DAY_OF_YEAR, days );
      return calendar.getTime();
   }

   private static int replacement( int week ) throws Exception
   {
      // Takes the first log row of the week that has not been accorded and returns its replacement
      // username. If no such row exists, the null cast makes the call throw NullPointerException.
      return ( ( ECWorkFlowLog )QueryFactory.create( ECWorkFlowLog.class, "period = " + week + " AND accord = 'false'" ).getFirstObject() ).getReplace1Username();
   }

   @Test
   public void managerSeesTheUsersOfHisRoute() throws Exception
   {
      String page = open( WorkflowData.FIRST_MANAGER, UserForManager.class, "show" ).getHtml();
      assertTrue( page, page.contains( "<output>employee</output>" ) );
   }

   @Test
   public void managersOfTheEnvironmentAreListed() throws Exception
   {
      String numbers = "";
      // Joins the user numbers in the order the adapter returns them. With the two managers of the
      // data this gives "first;second;", so the check also fixes the order.
      for( Object manager : new ManagerListBOAdapter().getManagersAsCollection( WorkflowData.ENVIRONMENT ) )
      {
         numbers += ( ( ECUser )manager ).getUsernumber() + ";";
      }
      assertEquals( WorkflowData.FIRST_MANAGER + ";" + WorkflowData.SECOND_MANAGER + ";", numbers );
   }

   @Test
   public void missingInputIsListedAndTheManagerMailsAReminder() throws Exception
   {
      InProcessClient client = open( WorkflowData.FIRST_MANAGER, MissingInputManager.class, "show" );
      // Two year and period pairs give the range from week 20 to week 21.
      String page = use( client, "OK", "year", YEAR, "period", "20", "year", YEAR, "period", "21" );
      // Week 20 is sent but not accepted; week 21 has no hours at all.
      assertTrue( page, page.contains( "<output>persoon 1</output>" ) && page.contains( "<output>21</output>" ) );
      // Only messages that arrive after this count are checked, so mails[before] is the first mail
      // sent by the reminder.
      int before = mail.getReceivedMessages().length;
      use( client, "selectAll" );
      use( client, "send_reminder" );
      MimeMessage[] mails = mail.getReceivedMessages();
      assertTrue( mails.length > before );
      assertEquals( "employee@example.org", mails[before].getAllRecipients()[0].toString() );
   }

   @Test
   public void missingInputRefusesARangeBackwards() throws Exception
   {
      InProcessClient client = open( WorkflowData.FIRST_MANAGER, MissingInputAdmin.class, "show" );
      // The same pairs in reverse order, 21 to 20, must be refused with the message key.
      String page = use( client, "OK", "year", YEAR, "period", "21", "year", YEAR, "period", "20" );
      assertTrue( page, page.contains( "from_period_is_after_to_period" ) );
   }

   @Test
   public void absenceIsAddedAndEndedAndOneEndingBeforeItStartsRefused() throws Exception
   {
      InProcessClient client = open( WorkflowData.FIRST_MANAGER, Absent.class, "showScreen" );
      use( client, "add" );
      // The end date is a month before the start date, so no absence may be stored.
      String page = use( client, "OK", "user", Integer.toString( WorkflowData.SECOND_MANAGER ), "start", "01-03-2039", "until", "01-02-2039" );
      assertTrue( page, page.contains( "start_date_is_after_end_date" ) );
      page = use( client, "OK", "user", Integer.toString( WorkflowData.SECOND_MANAGER ), "start", "01-03-2039", "until", "10-03-2039" );
      // This check is loose: any page that contains the year passes.
      assertTrue( page, page.contains( "01-03-2039" ) || page.contains( "2039" ) );
      assertEquals( 1, QueryFactory.create( ECWorkflowAbsent.class, "usernumber = " + WorkflowData.SECOND_MANAGER ).getCollection().size() );
      // The absence row is found by the name shown in it, and its first field and value are posted
      // with "returned" to end that absence.
      Map.Entry<String, String> row = LoggedInSession.selectRow( client, "Manager Three" ).entrySet().iterator().next();
      use( client, "returned", row.getKey(), row.getValue() );
      assertEquals( 0, QueryFactory.create( ECWorkflowAbsent.class, "usernumber = " + WorkflowData.SECOND_MANAGER ).getCollection().size() );
   }

   @Test
   public void absenceJobHandsTheWeekToTheReplacementAndBack() throws Exception
   {
      // An absence of the first manager from today to five days ahead. The job run with a null
      // context must hand week 20's open log row to the second manager.
      ECWorkflowAbsent absent = ECWorkflowAbsentManagerFactory.getInstance().create( WorkflowData.ENVIRONMENT, WorkflowData.FIRST_MANAGER, day( 0 ), day( 5 ) );
      new TCReturnedJob().execute( null );
      assertEquals( WorkflowData.SECOND_MANAGER, replacement( 20 ) );
      // A day later the absence has ended.
      absent.delete();
      // This absence ended yesterday, so the second run must remove it and take the week away from
      // the second manager.
      ECWorkflowAbsentManagerFactory.getInstance().create( WorkflowData.ENVIRONMENT, WorkflowData.FIRST_MANAGER, day( -3 ), day( -1 ) );
      new TCReturnedJob().execute( null );
      assertEquals( 0, QueryFactory.create( ECWorkflowAbsent.class, "usernumber = " + WorkflowData.FIRST_MANAGER ).getCollection().size() );
      assertFalse( WorkflowData.SECOND_MANAGER == replacement( 20 ) );
   }

   @Test
   public void statusIsSetAndTheAcceptedPeriodBlocked() throws Exception
   {
      // The year shown first, as a change of year fills the period box anew.
      WorkflowData.sendWeek( 11 );
      InProcessClient client = open( WorkflowData.FIRST_MANAGER, TweakStatus.class, "show" );
      // Sets type 10 for week 11 of the current year; the stored transaction must then carry
      // status 10.
      String page = use( client, "change", "connected_to", BusinessData.code( 1 ), "year", YEAR, "period", "11", "type", "10" );
      assertTrue( page, page.contains( "completed_successfully" ) );
      assertEquals( 10, week( WorkflowData.YEAR, 11 ).getStatus() );

      // The period cell followed by the year cell, so the selected row is week 11 of this year and
      // not week 11 of another year.
      String row = "<output>11</output></td><td><output>" + YEAR + "</output>";
      client.call( BlockPeriod.class.getName(), "show", null );
      Map.Entry<String, String> selected = LoggedInSession.selectRow( client, row ).entrySet().iterator().next();
      use( client, "block", selected.getKey(), selected.getValue() );
      assertEquals( "J", week( WorkflowData.YEAR, 11 ).getBlocked() );
      // The row is selected again because the page is re-rendered after the block. The unblock
      // check trims the flag so that a blank value counts as cleared.
      selected = LoggedInSession.selectRow( client, row ).entrySet().iterator().next();
      use( client, "unblock", selected.getKey(), selected.getValue() );
      assertEquals( "", week( WorkflowData.YEAR, 11 ).getBlocked().trim() );
   }

   private static ECTransaction week( int year, int number ) throws Exception
   {
      // Returns the first transaction of that year and period, or null when there is none; the
      // reorganisation test uses null to prove a deletion.
      return ( ECTransaction )QueryFactory.create( ECTransaction.class, "year = " + year + " AND period = " + number ).getFirstObject();
   }

   @Test
   public void processedWeeksAreReorganisedAwayAfterAReport() throws Exception
   {
      // Week 10 of the year before, given status 80. A report-only run must keep it and a full run
      // must remove it.
      WorkflowData.sendWeek( WorkflowData.YEAR - 1, 10 );
      week( WorkflowData.YEAR - 1, 10 ).setStatus( 80 );
      // An immediate run waits until nobody else is working.
      InProcessClient client = open( WorkflowData.FIRST_MANAGER, Reorganize.class, "show" );
      // Wraps this client's session with empty parameters only to ask ActiveUsers for the
      // sessions. Every other session is then removed so the immediate run can proceed.
      HttpDataObject self = new HttpDataObject( client.getSession(), new HashMap<String, String[]>(), null );
      for( HostSession other : ActiveUsers.getSessions( self ) )
      {
         if( other != client.getSession() )
         {
            ActiveUsers.removeUser( new HttpDataObject( other, new HashMap<String, String[]>(), null ) );
         }
      }
      // An empty date is refused with date_not_valid before anything runs.
      String page = use( client, "OK", "testDate", "" );
      assertTrue( page, page.contains( "date_not_valid" ) );
      File report = new File( "target/reorganize-report.txt" );
      // Deleting the report first means exists() later proves that this run wrote it.
      report.delete();
      use( client, "OK", "testDate", "01-01-" + WorkflowData.YEAR, "fileName", report.getPath(), "reportOnly", "0" );
      // The page's form goes with the answer.
      use( client, "yes", "testDate", "01-01-" + WorkflowData.YEAR, "fileName", report.getPath(), "reportOnly", "0" );
      assertTrue( report.exists() );
      assertEquals( 80, week( WorkflowData.YEAR - 1, 10 ).getStatus() );
      // The page is reopened and posted without reportOnly, and after "yes" the week must be gone.
      client.call( Reorganize.class.getName(), "show", null );
      use( client, "OK", "testDate", "01-01-" + WorkflowData.YEAR, "fileName", report.getPath() );
      use( client, "yes" );
      assertEquals( null, week( WorkflowData.YEAR - 1, 10 ) );
   }

   @Test
   public void reorganisationIsScheduled() throws Exception
   {
      InProcessClient client = open( WorkflowData.FIRST_MANAGER, Reorganize.class, "show" );
      // Sets Label.Delayed to "0" on the field that follows its name attribute. It is posted again
      // with OK and with the answer so that it stays chosen.
      AdminPages.useAfter( client, "name=\"Label.Delayed\"", "Label.Delayed", "0" );
      use( client, "OK", "testDate", "01-01-" + WorkflowData.YEAR, "Label.Delayed", "0" );
      String page = use( client, "yes", "Label.Delayed", "0" );
      try
      {
         assertTrue( page, page.contains( "task_scheduled_at" ) || QuartzHelper.getJob( ReorganizeBP.CLASSNAME ) != null );
         // The stored job's parameters must hold "8=false;". The finally block removes the job so
         // the scheduler keeps no task from this test.
         assertTrue( QuartzHelper.getJob( ReorganizeBP.CLASSNAME ).getParameters().contains( "8=false;" ) );
      }
      finally
      {
         QuartzHelper.removeJob( ReorganizeBP.CLASSNAME );
      }
   }
}
