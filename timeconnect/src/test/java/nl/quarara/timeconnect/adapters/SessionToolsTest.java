/*
 * Exercises the tool pages through an in-process client: each test opens its own logged-in
 * session, calls a page's entry method, presses actions on the HTML that comes back, and checks
 * the page text, the properties file on disk or the download the client holds. The database is
 * emptied once for the whole class, so the three tests share it. The logging test writes a shared
 * properties file, so it puts the old value back in a finally block. The other two tests only
 * read.
 */
package nl.quarara.timeconnect.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import nl.quarara.esp.host.InProcessClient;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.TestDatabase;
import nl.quarara.timeconnect.TimeEntryData;
import nl.quarara.util.PropertiesHelper;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tool pages: the logging properties (show, change, save, download), the active users, the
 * open processes of the session and the test PDF.
 */
public class SessionToolsTest
{
   @BeforeClass
   public static void data() throws Exception
   {
      // Runs once before all tests, so no test may count on rows or files that another test leaves
      // behind.
      TestDatabase.useEmpty( "sessiontools" );
   }

   @Test
   public void loggingPropertiesAreChangedSavedAndDownloaded() throws Exception
   {
      InProcessClient client = LoggedInSession.open( BusinessData.admin() );
      String page = client.call( PropertyAdapter.PAGE, "show", null ).getHtml();
      assertTrue( page, page.contains( "<output>root</output>" ) && page.contains( "<output>false</output>" ) );

      // Edit is pressed on the row whose output reads debug, and the edit form then takes the new
      // value under Label.Value.
      LoggedInSession.useOnRow( client, "<output>debug</output>", "Button.Edit" );
      try
      {
         page = client.use( "Button.OK", LoggedInSession.values( "Label.Value", "true" ) ).getHtml();
         assertTrue( page, page.contains( "<output>true</output>" ) );
         // Reads the property straight from the file, so a pass shows that Button.OK wrote the
         // change through and did not only show it on the page.
         assertEquals( "true", PropertiesHelper.getProperties( "jeeLog.properties" ).getProperty( "debug" ) );

         client.use( "Button.Download", null );
         assertEquals( "jeeLog.properties", client.getDownload().getFileName() );
         // The bytes are decoded as ISO-8859-1, the encoding of properties files, and the entry
         // must end in a bare newline.
         assertTrue( new String( client.getDownload().getData(), StandardCharsets.ISO_8859_1 ).contains( "debug=true\n" ) );
      }
      finally
      {
         // The restore repeats the whole path (show, edit the debug row, OK with false), so the
         // file goes back to what the first assertion expects even when an assertion in the try
         // fails.
         client.call( PropertyAdapter.PAGE, "show", null );
         LoggedInSession.useOnRow( client, "<output>debug</output>", "Button.Edit" );
         client.use( "Button.OK", LoggedInSession.values( "Label.Value", "false" ) );
      }
   }

   @Test
   public void activeUsersAndOpenProcessesOfTheSession() throws Exception
   {
      // A fresh user gives a login name that can be found on the active-users page.
      InProcessClient client = LoggedInSession.open( TimeEntryData.user( 21, "watcher", 2 ) );
      String page = client.call( TCActiveUserAdapter.class.getName(), "show", null ).getHtml();
      assertTrue( page, page.contains( "<output>watcher</output>" ) );
      client.use( "close", null );
      // Closing the tool page leaves the period view as the client's last result.
      assertEquals( PeriodView.class, client.getLast().getAdapter().getClass() );

      // Opening the change-password page first gives the session an open process for the process
      // manager to list.
      client.call( ChangePassword.class.getName(), "show", null );
      page = client.call( TCProcessManager.class.getName(), "refresh", null ).getHtml();
      assertTrue( page, page.contains( "Chg_passwrd" ) );
      client.use( "close", null );
      assertEquals( PeriodView.class, client.getLast().getAdapter().getClass() );
   }

   @Test
   public void testPdfIsDownloaded() throws Exception
   {
      InProcessClient client = LoggedInSession.open( BusinessData.admin() );
      client.call( ReportTestAdapter.class.getName(), "show", null );
      assertEquals( "about.pdf", client.getDownload().getFileName() );
      // Only checks that the PDF holds some text that can be extracted.
      assertTrue( TimeEntryData.pdfText( client.getDownload().getData() ).length() > 0 );
   }
}
