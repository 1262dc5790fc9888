/*
 * Sets up the workflow data with its mail server, sends two weeks of hours and one week of
 * expenses for person 1, then starts the web server and reads the servlet's answer for three
 * logins. The finally block stops the web server, the scheduler and the mail server, so later
 * tests in the same JVM start clean.
 */
package nl.quarara.timeconnect.session;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import nl.quarara.esp.host.Launcher;
import nl.quarara.quartz.QuartzHelper;
import nl.quarara.timeconnect.workflow.WorkflowData;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

/**
 * The counts of periods awaiting a manager, asked of the start's web server by login: hours, then
 * expenses.
 */
public class ServiceServletTest
{
   private static String counts( int port, String login ) throws Exception
   {
      // The login goes into the query string as it is, without encoding. The whole answer is read
      // and decoded as UTF-8 before the stream closes.
      try( InputStream in = new URL( "http://127.0.0.1:" + port + "/tc2/ServiceServlet?user=" + login ).openStream() )
      {
         return new String( in.readAllBytes(), StandardCharsets.UTF_8 );
      }
   }

   @Test
   public void countsOfHoursAndExpensesAwaitingTheManager() throws Exception
   {
      GreenMail mail = WorkflowData.create( "workflowcounts" );
      Server server = null;
      try
      {
         WorkflowData.sendWeek( 5 );
         WorkflowData.sendWeek( 6 );
         WorkflowData.sendExpenses( 7 );
         // Port 0 lets the server take a free port, so the real port has to be read back from its
         // first connector.
         server = Launcher.start( 0 );
         int port = ( (ServerConnector) server.getConnectors()[0] ).getLocalPort();
         // The manager at step 1 sees two hour weeks (5, 6) and one expenses week (7). The boss at
         // step 2 sees nothing, because no week has passed step 1 yet.
         assertEquals( "2021.01/2/1", counts( port, "manager" ) );
         assertEquals( "2021.01/0/0", counts( port, "boss" ) );
         assertEquals( "2021.01/0/0", counts( port, "nobody" ) );
      }
      finally
      {
         // The server is still null when setup fails before it starts.
         if( server != null )
         {
            server.stop();
         }
         QuartzHelper.stopScheduler();
         mail.stop();
      }
   }
}
