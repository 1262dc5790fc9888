/*
 * Checks the refusals of the login page through a fresh in-process client of the application on an
 * empty test database. Each test fills the user and password fields, clicks login and looks for a
 * message key or text in the HTML that comes back.
 */
package nl.quarara.timeconnect.adapters;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.host.InProcessClient;
import nl.quarara.timeconnect.TestDatabase;
import nl.quarara.timeconnect.TimeConnectApplication;

import org.junit.Before;
import org.junit.Test;

/**
 * Logging in through the dispatcher: the login page refuses an empty user, an unknown login and,
 * for a known user, the licence (no IBM i is connected).
 */
public class LoginTest
{
   private InProcessClient client;

   @Before
   public void openSession() throws Exception
   {
      TestDatabase.useEmpty( "login" );
      client = new InProcessClient( new TimeConnectApplication() );
      // The session first enters the Login adapter through its main action, so that the later use
      // of "login" reaches its form.
      client.call( Login.class.getName(), "main", null );
   }

   /**
    * The password is the same in every case, so the refusal checked depends on the user value
    * alone.
    */
   private String logIn( String user ) throws Exception
   {
      Map<String, String> values = new HashMap<String, String>();
      values.put( "user", user );
      values.put( "password", "secret" );
      return client.use( "login", values ).getHtml();
   }

   @Test
   public void emptyUserIsRefused() throws Exception
   {
      assertTrue( logIn( "" ).contains( "user_empty" ) );
   }

   @Test
   public void unknownLoginIsRefused() throws Exception
   {
      assertTrue( logIn( "nobody" ).contains( "wrong_passwrd_or_login" ) );
   }

   @Test
   public void knownUserMeetsTheLicenceRefusal() throws Exception
   {
      String page = logIn( "admin" );
      // The page is passed as the assertion message, so a failure shows what came back.
      assertTrue( page, page.contains( "not connected to i-Series" ) );
   }
}
