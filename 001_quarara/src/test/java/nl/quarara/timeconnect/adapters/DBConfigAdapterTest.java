package nl.quarara.timeconnect.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.host.InProcessClient;
import nl.quarara.timeconnect.TcDBConfigProperties;
import nl.quarara.timeconnect.TestDatabase;
import nl.quarara.timeconnect.TimeConnectApplication;

import org.junit.Test;

/**
 * The database settings are tried on the IBM i before they are stored: a system name that does not
 * resolve is reported and nothing is written.
 */
public class DBConfigAdapterTest
{
   @Test
   public void unknownSystemIsReportedAndNotStored() throws Exception
   {
      TestDatabase.useEmpty( "dbconfig" );
      String url = TcDBConfigProperties.getURL();
      InProcessClient client = new InProcessClient( new TimeConnectApplication() );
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
}
