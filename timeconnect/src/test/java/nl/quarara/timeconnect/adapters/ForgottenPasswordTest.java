/*
 * Tests the forgotten-password form against a GreenMail SMTP server on loopback, started on a free
 * port before each test and stopped after it. Setup empties the "password" database, stores the
 * mail host and port for environment 1, gives the admin user an address, turns emailLogin on and
 * resets the cached settings of environments 1 and 0 so that they are read again. Setup then opens
 * the login page and its forgotten-password form, so each test only sends an address and checks
 * the page and the received mails.
 */
package nl.quarara.timeconnect.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Collections;

import javax.mail.internet.MimeMessage;

import nl.quarara.esp.host.InProcessClient;
import nl.quarara.timeconnect.TestDatabase;
import nl.quarara.timeconnect.TimeConnectApplication;
import nl.quarara.timeconnect.db.ECApplicationSettingsManagerFactory;
import nl.quarara.timeconnect.db.ECGlobalSettingsManagerFactory;
import nl.quarara.timeconnect.db.ECUserWorkflowManagerFactory;
import nl.quarara.timeconnect.db.ECUserWorkflowPK;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The forgotten-password form, opened with the login page's forgottenPassword button and the login
 * fields left empty, mails the login data of the user with that address through the SMTP host and
 * port of the settings (a GreenMail server on loopback); a malformed or unknown address is refused.
 */
public class ForgottenPasswordTest
{
   private GreenMail mailServer;
   private InProcessClient client;

   @Before
   public void setUp() throws Exception
   {
      int port;
      // Port 0 makes the system pick a free port, and the socket closes so that GreenMail can bind
      // that port.
      try( ServerSocket socket = new ServerSocket( 0 ) )
      {
         port = socket.getLocalPort();
      }
      mailServer = new GreenMail( new ServerSetup( port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP ) );
      mailServer.start();

      // The database is emptied before the settings are written, so that they land in this
      // database.
      TestDatabase.useEmpty( "password" );
      ECApplicationSettingsManagerFactory.getInstance().create( 1, "EMAIL-HOST" ).setValue( "127.0.0.1" );
      ECApplicationSettingsManagerFactory.getInstance().create( 1, "EMAIL_SER_PORT&(*&*(" ).setValue( String.valueOf( port ) );
      // Resetting environment 1 rereads the host and port just stored instead of cached values.
      TimeConnectProperties.getInstance( 1 ).reset();
      // The same user key as BusinessData.admin(); its workflow record holds the address that the
      // request sends.
      ECUserWorkflowPK admin = new ECUserWorkflowPK();
      admin.setEnvironment( 1 );
      admin.setUsernumber( 100000000 );
      ECUserWorkflowManagerFactory.getInstance().findOrCreate( admin ).setEMail( "admin@example.test" );
      ECGlobalSettingsManagerFactory.getInstance().findOrCreate( "emailLogin" ).setValue( "true" );
      // The global setting lives under environment 0, so that environment's cached settings are
      // reset too.
      TimeConnectProperties.getInstance( 0 ).reset();

      client = new InProcessClient( new TimeConnectApplication() );
      client.call( Login.class.getName(), "main", null );
      // forgottenPassword is pressed with no values, leaving the login fields empty.
      client.use( "forgottenPassword", null );
   }

   @After
   public void stopMailServer()
   {
      mailServer.stop();
   }

   private String request( String address ) throws Exception
   {
      // The address is sent as the form's "email" field.
      return client.use( "requestPassword", Collections.singletonMap( "email", address ) ).getHtml();
   }

   @Test
   public void knownAddressGetsTheLoginData() throws Exception
   {
      String page = request( "admin@example.test" );
      assertTrue( page, page.contains( "passWordSend" ) );
      MimeMessage[] mails = mailServer.getReceivedMessages();
      assertEquals( 1, mails.length );
      assertEquals( "admin@example.test", mails[0].getAllRecipients()[0].toString() );
      // The body must contain the login "admin" of the user with that address.
      assertTrue( GreenMailUtil.getBody( mails[0] ).contains( "admin" ) );
   }

   @Test
   public void malformedAddressIsRefused() throws Exception
   {
      assertTrue( request( "abc" ).contains( "invalidEmailAddress" ) );
      // A refused address sends no mail.
      assertEquals( 0, mailServer.getReceivedMessages().length );
   }

   @Test
   public void unknownAddressIsRefused() throws Exception
   {
      assertTrue( request( "someone@example.test" ).contains( "no_active_user_found_with_emailaddress" ) );
   }
}
