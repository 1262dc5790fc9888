/*
 * Tests the database settings screens, each test on an empty database named "settings" with a new
 * in-process client. A test first opens a screen with call and then presses its buttons with use,
 * sending the values under the screen's label names. It checks the outcome through message keys in
 * the returned HTML or through the stored URL and the downloaded file.
 */
package nl.quarara.timeconnect.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.host.InProcessClient;
import nl.quarara.timeconnect.TcDBConfigProperties;
import nl.quarara.timeconnect.TestDatabase;
import nl.quarara.timeconnect.TimeConnectApplication;

import org.junit.Before;
import org.junit.Test;

/**
 * The database settings screens (the login's first-run form and DBConfigAdapter): the sign-on
 * test refuses an unknown host and stores nothing, an empty mandatory
 * input is refused before the screen's method runs, and the settings file is offered as a
 * download.
 */
public class DatabaseSettingsTest
{
   private InProcessClient client;

   @Before
   public void openSession() throws Exception
   {
      TestDatabase.useEmpty( "settings" );
      client = new InProcessClient( new TimeConnectApplication() );
   }

   @Test
   public void unknownHostIsReported() throws Exception
   {
      String page = client.call( Login.class.getName(), "initShowProperties", null ).getHtml();
      assertTrue( page, page.contains( "Title.DBConfig" ) );
      Map<String, String> values = new HashMap<String, String>();
      // The .invalid domain is reserved and never resolves, so the sign-on test fails on the host.
      values.put( "Label.System", "no-such-host.invalid" );
      values.put( "login", "QUSER" );
      values.put( "password", "secret" );
      values.put( "Label.Library", "TCLIB" );
      page = client.use( "Button.OK", values ).getHtml();
      assertTrue( page, page.contains( "unknow_host: no-such-host.invalid" ) );
   }

   @Test
   public void unknownSystemOfTheSettingsScreenIsReportedAndNotStored() throws Exception
   {
      // The URL is read before the attempt, so comparing it afterwards shows that the failed
      // attempt stored nothing.
      String url = TcDBConfigProperties.getURL();
      client.call( DBConfigAdapter.class.getName(), "show", null );
      Map<String, String> values = new HashMap<String, String>();
      values.put( "Label.System", "nosuchhost.invalid" );
      values.put( "Label.User", "TC" );
      values.put( "Label.Password", "tc" );
      values.put( "Label.Library", "TC" );
      String page = client.use( "Button.OK", values ).getHtml();

      assertTrue( page, page.contains( ": nosuchhost.invalid" ) );
      assertEquals( url, TcDBConfigProperties.getURL() );
   }

   @Test
   public void emptyMandatoryInputIsRefused() throws Exception
   {
      client.call( DBConfigAdapter.class.getName(), "show", null );
      Map<String, String> values = new HashMap<String, String>();
      values.put( "Label.System", "no-such-host.invalid" );
      values.put( "Label.User", "QUSER" );
      values.put( "Label.Password", "secret" );
      values.put( "Label.Library", "" );
      String page = client.use( "Button.OK", values ).getHtml();
      assertTrue( page, page.contains( "mandatory_field: Label.Library" ) );
      // Without the unknown-host message the sign-on was never tried, so the empty library was
      // refused first.
      assertTrue( page, !page.contains( "unknow_host" ) );
   }

   @Test
   public void settingsFileIsDownloaded() throws Exception
   {
      client.call( DBConfigAdapter.class.getName(), "show", null );
      BinaryObject download = client.use( "Button.Download", null ).getDownload();
      assertEquals( "jsql_config.properties", download.getFileName() );
      // The file is decoded as ISO-8859-1, the encoding of Java properties files.
      assertTrue( new String( download.getData(), "ISO-8859-1" ).contains( "tc_db_driver=org.h2.Driver" ) );
   }
}
