package nl.quarara.timeconnect;

import static org.junit.Assert.assertTrue;

import nl.quarara.esp.host.ApplicationInfoAdapter;
import nl.quarara.esp.host.InProcessClient;

import org.junit.Test;

/**
 * The host's application information page shows the rows the application gives: its version, the
 * JDBC driver of the settings, and the TCNOBJLIB row with its own problem text (no IBM i is set).
 */
public class ApplicationInfoTest
{
   @Test
   public void showsTheApplicationRows() throws Exception
   {
      TestDatabase.useEmpty( "info" );
      InProcessClient client = new InProcessClient( new TimeConnectApplication() );
      String page = client.call( ApplicationInfoAdapter.class.getName(), "show", null ).getHtml();
      assertTrue( page, page.contains( "<td><output>version</output></td><td><output>2021.01</output></td>" ) );
      assertTrue( page, page.contains( "org.h2.Driver, version: " ) );
      assertTrue( page, page.matches( "(?s).*version_TCNOBJLIB</output></td><td><output>\\? PROBLEM ==&gt; .*" ) );
      assertTrue( page, page.contains( "JDBC Compliant" ) );
   }
}
