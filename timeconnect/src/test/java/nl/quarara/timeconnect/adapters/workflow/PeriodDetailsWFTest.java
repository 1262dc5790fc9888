/*
 * Drives the hours acceptance pages in process as a manager and checks the details page of sent
 * weeks. It covers paging with next and previous, accord and reject from the details, the details
 * of an expenses week, and editing hours once the settings allow it. useInBar reads the last page
 * held by the InProcessClient, finds a float bar button by its data-name, ticks rows by week
 * number and posts. Each call therefore depends on the page left by the call before it.
 */
package nl.quarara.timeconnect.adapters.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.quarara.esp.host.EspHost;
import nl.quarara.esp.host.InProcessClient;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.admin.boadapters.TimeConnectConstBOAdapter;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.workflow.WorkflowData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

public class PeriodDetailsWFTest
{
   /**
    * Mail server returned by WorkflowData.create and shared by all tests; each test sends its own
    * week numbers, so the weeks and mails of one test do not meet those of another.
    */
   private static GreenMail mail;

   @BeforeClass
   public static void data() throws Exception
   {
      mail = WorkflowData.create( "workflowdetails" );
   }

   @AfterClass
   public static void stop()
   {
      mail.stop();
   }

   /** Uses the action of the float bar of the last page, with the rows of the weeks selected. */
   static String useInBar( InProcessClient client, String actionName, int... weeks ) throws Exception
   {
      String html = client.getHtml();
      // Cutting the page at the float bar keeps the action search below from matching a same-named
      // button earlier in the page; with no float bar, indexOf gives -1 and substring throws.
      String bar = html.substring( html.indexOf( "<fieldset class=\"floatbar\">" ) );
      // Buttons carry the action key in value and the readable name in data-name; the name is
      // quoted so any regex characters in it match literally, and a failed find makes group throw
      // IllegalStateException.
      Matcher action = Pattern.compile( "value=\"([^\"]+)\" data-name=\"" + Pattern.quote( actionName ) + "\"" ).matcher( bar );
      action.find();
      Map<String, String[]> values = new HashMap<String, String[]>();
      values.put( EspHost.ACTION, new String[] { action.group( 1 ) } );
      String[] rows = new String[weeks.length];
      String name = null;
      for( int i = 0; i < weeks.length; i++ )
      {
         // A row is found by its selection checkbox followed directly by the week cell, so week 30
         // matches ...></td><td><output>30</output>; group 1 is the checkbox name and group 2 its
         // value.
         Matcher row = Pattern.compile( "name=\"(_sel_[^\"]+)\" value=\"([^\"]+)\"></td><td><output>" + weeks[i] + "</output>" ).matcher( html );
         row.find();
         name = row.group( 1 );
         rows[i] = row.group( 2 );
      }
      // Only the name of the last matched row is kept, so all values go out under that one name;
      // with no weeks given, only the action is posted, as in the next, previous and reject calls.
      if( name != null )
      {
         values.put( name, rows );
      }
      return client.send( values ).getHtml();
   }

   @Test
   public void aSelectionGoesNextAndPreviousAndIsAccordedAndRejectedFromTheDetails() throws Exception
   {
      WorkflowData.sendWeek( 30 );
      WorkflowData.sendWeek( 31 );
      InProcessClient client = WorkflowTest.open( WorkflowData.FIRST_MANAGER );
      // Weeks 30 and 31 are both selected, and the details open on the first of them.
      String page = useInBar( client, "details", 30, 31 );
      assertTrue( page, page.contains( "(30)" ) && page.contains( "<legend>Uren</legend>" ) && page.contains( "project 1" ) );
      // next and previous page through the selection made by the details call and need no
      // selection of their own.
      assertTrue( useInBar( client, "next" ).contains( "(31)" ) );
      assertTrue( useInBar( client, "previous" ).contains( "(30)" ) );

      // According week 30 from the details moves the page on to week 31, the one left.
      assertTrue( useInBar( client, "accord" ).contains( "(31)" ) );
      // Step 1 of week 30 is accorded and step 2 is now current, so the week waits for the next
      // manager.
      assertEquals( "1:2 accord;2:3 current;", WorkflowData.steps( 30 ) );

      // Reject acts on the week still shown, 31, and leads to a confirm page whose ok ends it.
      useInBar( client, "reject" );
      assertFalse( client.use( "ok", null ).getHtml().contains( WorkflowTest.week( 31 ) ) );
      assertNull( WorkflowData.acceptedPeriod( 31 ) );
      assertNotNull( WorkflowData.received( mail, "employee@example.org", "Uren afgekeurd: 31 / " + WorkflowData.YEAR ) );
   }

   @Test
   public void theManagerSeesTheDetailsOfAWeekWithExpenses() throws Exception
   {
      WorkflowData.sendExpenses( 33 );
      // The expenses list comes from WorkflowExpensesTest.open; the amount on its details shows
      // with a decimal comma.
      String page = LoggedInSession.useOnRow( WorkflowExpensesTest.open( WorkflowData.FIRST_MANAGER ), WorkflowTest.week( 33 ), "details" ).getHtml();
      assertTrue( page, page.contains( "(33)" ) && page.contains( "<legend>Declaraties</legend>" ) && page.contains( "<output>12,5</output>" ) );
   }

   @Test
   public void theManagerEditsTheWeekWhenTheSettingsAllowIt() throws Exception
   {
      WorkflowData.sendWeek( 32 );
      InProcessClient client = WorkflowTest.open( WorkflowData.FIRST_MANAGER );
      // With the default settings, the details page offers no edit button.
      assertFalse( LoggedInSession.useOnRow( client, WorkflowTest.week( 32 ), "details" ).getHtml().contains( "data-name=\"edit\"" ) );

      // The settings are stored first; reset then drops the cached properties so that the client
      // opened after it sees manager edit switched on.
      TimeConnectConstBOAdapter settings = new TimeConnectConstBOAdapter( WorkflowData.ENVIRONMENT );
      settings.setManagerEdit( true, WorkflowData.ENVIRONMENT );
      settings.setManagerDefault( "U", WorkflowData.ENVIRONMENT );
      TimeConnectProperties.getInstance( WorkflowData.ENVIRONMENT ).reset();
      client = WorkflowTest.open( WorkflowData.FIRST_MANAGER );
      LoggedInSession.useOnRow( client, WorkflowTest.week( 32 ), "details" );
      // The edit page shows the day fields filled with the week's hours, one of them holding 8.
      assertTrue( useInBar( client, "edit" ).contains( "value=\"8\" maxlength" ) );
      // The day fields of the row have no name of their own: the values go to them in page order.
      Map<String, String[]> days = new HashMap<String, String[]>();
      // Seven values, one per day: 6 and 2 on the first two days, the rest empty.
      days.put( "", new String[] { "6", "2", "", "", "", "", "" } );
      days.put( EspHost.ACTION, new String[] { client.findAction( "save" ) } );
      client.send( days );
      // compareTo is used because BigDecimal equals would also compare scale; 6 plus 2 gives the
      // total of 8, and the second day holds 2.
      assertEquals( 0, new BigDecimal( "8" ).compareTo( WorkflowData.transaction( 32 ).getTotal() ) );
      assertEquals( 0, new BigDecimal( "2" ).compareTo( WorkflowData.transaction( 32 ).getDay2() ) );
   }
}
