/*
 * Covers two actions on period view rows. The first is the info window, whose textarea note is
 * saved by transaction number and emptied again. The second is sending the period: with workflow
 * on, a person in no route is refused and the status stays 2; with workflow off, a confirmation
 * moves the row to status 10. Workflow is a shared setting, so the send test sets it as needed and
 * the class ends by turning it on again.
 */
package nl.quarara.timeconnect.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import nl.quarara.esp.host.InProcessClient;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.TimeEntryData;
import nl.quarara.timeconnect.boadapters.NoteBOAdapter;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The info window of a timesheet row keeps a note and clears it; sending the period advances the
 * statuses of its rows, and with workflow on a person without a route cannot send.
 */
public class PeriodViewNoteAndSendTest
{
   @BeforeClass
   public static void data() throws Exception
   {
      TimeEntryData.create( "periodviewnote" );
   }

   /** Workflow on again, read into the shared settings (a missing setting keeps the last one read). */
   @AfterClass
   public static void workflowOn() throws Exception
   {
      BusinessData.workflow( true );
      TimeConnectProperties.getInstance( BusinessData.ENVIRONMENT ).workflowEnabled();
   }

   /**
    * Opens the info window of the project 1 row and extracts the textarea's text with a regex. The
    * (?s) flag lets .* span lines, and an empty textarea yields "".
    */
   private static String note( InProcessClient client ) throws Exception
   {
      String page = LoggedInSession.useOnRow( client, "project 1", "info" ).getHtml();
      assertTrue( page, page.contains( "<textarea" ) );
      return page.replaceAll( "(?s).*<textarea name=\"[^\"]*\">([^<]*)</textarea>.*", "$1" );
   }

   @Test
   public void noteIsKeptAndCleared() throws Exception
   {
      InProcessClient client = TimeEntryData.timesheet( 1, 20 );
      TimeEntryData.addRow( client, 1, 1 );
      assertEquals( "", note( client ) );
      // The textarea's field name is read from the page rather than fixed, then used as the key to
      // fill.
      String area = client.getHtml().replaceAll( "(?s).*<textarea name=\"([^\"]*)\".*", "$1" );
      client.use( "_save", LoggedInSession.values( area, "dentist at nine" ) );
      // Person 1 has only this row in this class, so index 0 is the row just added.
      long transaction = TimeEntryData.transactions( 1 ).get( 0 ).getTransactionNumber();
      assertEquals( "dentist at nine", new NoteBOAdapter().getNote( BusinessData.ENVIRONMENT, transaction ).getNote() );

      assertEquals( "dentist at nine", note( client ) );
      // After _clear, reopening the window shows an empty textarea again.
      client.use( "_clear", null );
      assertEquals( "", note( client ) );
   }

   @Test
   public void sendingAdvancesTheStatusesAndNeedsARouteWithWorkflow() throws Exception
   {
      InProcessClient client = TimeEntryData.timesheet( 2, 21 );
      TimeEntryData.addRow( client, 2, 1 );
      List<String> days = LoggedInSession.rowInputs( client, "project 2" );
      // Enters 4 hours in the first day input of the row, so the total checked after sending is 4.
      client.use( "save", LoggedInSession.values( days.get( 0 ), "4" ) );

      BusinessData.workflow( true );
      String page = client.use( "send_to_manager", null ).getHtml();
      assertTrue( page, page.contains( "U bent niet opgenomen in een route en kunt geen uren verzenden" ) );
      assertEquals( 2, TimeEntryData.transactions( 2 ).get( 0 ).getStatus() );

      BusinessData.workflow( false );
      // A new session opens the same week after workflow is turned off.
      client = TimeEntryData.timesheet( 2, 21 );
      assertTrue( client.use( "send_to_external", null ).getHtml().contains( "are_you_sure" ) );
      page = client.use( "yes", null ).getHtml();
      assertTrue( page, page.contains( "PeriodSend" ) );
      // After sending, the send_to_external button is rendered disabled.
      assertTrue( page, page.contains( "project 2" ) && page.contains( "data-name=\"send_to_external\" disabled" ) );
      ECTransaction sent = TimeEntryData.transactions( 2 ).get( 0 );
      assertEquals( 10, sent.getStatus() );
      // compareTo ignores scale, so 4 and 4.00 count as equal, whereas BigDecimal.equals would
      // not.
      assertEquals( 0, new java.math.BigDecimal( "4" ).compareTo( sent.getTotal() ) );
   }
}
