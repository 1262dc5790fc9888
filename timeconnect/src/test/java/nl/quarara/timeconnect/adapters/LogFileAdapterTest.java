/*
 * Drives the log file screen end to end through an in-process client logged in as the admin. The
 * test writes a directory and a one-line file under the log root. The screen must then list the
 * directory, open it to show the file, download the file's exact bytes, and delete the file after
 * an OK confirmation. Because the screen removes only the file, the test deletes the emptied
 * directory itself at the end.
 */
package nl.quarara.timeconnect.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import nl.quarara.esp.host.InProcessClient;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.LogFileHelper;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.TestDatabase;

import org.junit.Test;

/**
 * The log file screen lists the log root, opens a directory, downloads a file and deletes it.
 */
public class LogFileAdapterTest
{
   @Test
   public void listOpenDownloadAndDelete() throws Exception
   {
      TestDatabase.useEmpty( "logfiles" );
      File directory = new File( LogFileHelper.getLogRoot(), "logfile-test" );
      // The result of mkdirs is not checked, so a directory that already exists is simply reused.
      directory.mkdirs();
      File file = new File( directory, "server-test.log" );
      Files.write( file.toPath(), "started\n".getBytes( StandardCharsets.UTF_8 ) );
      InProcessClient client = LoggedInSession.open( BusinessData.admin() );

      assertTrue( client.call( LogFileAdapter.PAGE, "show", null ).getHtml().contains( "logfile-test" ) );
      String page = LoggedInSession.useOnRow( client, "logfile-test", "Button.Open" ).getHtml();
      assertTrue( page, page.contains( "server-test.log" ) );

      LoggedInSession.useOnRow( client, "server-test.log", "Button.Download" );
      // The downloaded bytes, decoded as UTF-8, must equal what was written above, newline
      // included.
      assertEquals( "started\n", new String( client.getDownload().getData(), StandardCharsets.UTF_8 ) );

      client.call( LogFileAdapter.PAGE, "show", null );
      // Delete on the selected row first opens a confirmation that names the file, and the file is
      // not yet removed.
      assertTrue( client.use( "Button.Delete", LoggedInSession.selectRow( client, "server-test.log" ) ).getHtml().contains( "server-test.log" ) );
      // OK confirms the deletion, after which the file is gone from disk and from the page.
      client.use( "Button.OK", null );
      assertFalse( file.exists() );
      assertFalse( client.getHtml().contains( "server-test.log" ) );
      // File.delete only removes an empty directory, which holds here because the screen already
      // removed the file.
      directory.delete();
   }
}
