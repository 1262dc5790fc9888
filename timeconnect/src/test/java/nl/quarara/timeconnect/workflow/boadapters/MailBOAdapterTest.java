/*
 * Starts one SMTP test server on loopback for all tests and points the mail adapter at its host
 * and port. Each test either sends through the adapter and waits for the server's total message
 * count to reach a number, or checks the refusal in the adapter's result. The newest received
 * message is the one that gets inspected.
 */
package nl.quarara.timeconnect.workflow.boadapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.mail.internet.MimeMessage;

import nl.quarara.timeconnect.BusinessData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Mails to the SMTP server given: the stored text of the type over the default, a subject given
 * over both, the tokens replaced, and no mail without both addresses.
 */
public class MailBOAdapterTest
{
   private static GreenMail mail;
   private static MailBOAdapter mails;

   @BeforeClass
   public static void data() throws Exception
   {
      BusinessData.create( "mails" );
      // Port 0 lets the server take a free port. The adapter is then given the port it actually
      // bound.
      mail = new GreenMail( new ServerSetup( 0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP ) );
      mail.start();
      mails = new MailBOAdapter( "127.0.0.1", mail.getSmtp().getPort() );
   }

   @AfterClass
   public static void stop()
   {
      mail.stop();
   }

   /**
    * This expects at least one received message and fails with an index error when there is none.
    * It is called only after a successful wait.
    */
   private static MimeMessage last()
   {
      MimeMessage[] received = mail.getReceivedMessages();
      return received[received.length - 1];
   }

   @Test
   public void theStoredTextWithItsTokensReplacedAndAGivenSubjectOverIt() throws Exception
   {
      // Stores subject, body and closing text for mail type 1. In the sent mail, {PERIODE} becomes
      // 12A, {JAAR} becomes 2024, {USER} becomes Jan Jansen, {ROEPNAAM} becomes Jan and {MANAGER}
      // becomes Piet.
      BusinessData.check( mails.create( BusinessData.ENVIRONMENT, 1, "Uren {PERIODE}/{JAAR} van {USER}", "Beste {ROEPNAAM}, {MANAGER} keurde {PERIODE} af.", "Groet, {MANAGER}" ) );
      BusinessData.check( mails.sendRejectToUser( BusinessData.ENVIRONMENT, "12A", 2024, "Jan Jansen", "jan@example.org", "Piet", "piet@example.org", "", "", "", " ", "Jan" ) );
      // The wait uses a timeout in milliseconds and the server's total count of received messages.
      assertTrue( mail.waitForIncomingEmail( 2000, 1 ) );
      assertEquals( "Uren 12A/2024 van Jan Jansen", last().getSubject() );
      assertEquals( "jan@example.org", last().getAllRecipients()[0].toString() );
      assertEquals( "piet@example.org", last().getFrom()[0].toString() );
      String body = GreenMailUtil.getBody( last() );
      // Trailing whitespace is trimmed so that the closing text can end the body whatever line
      // breaks follow it.
      assertTrue( body, body.startsWith( "Beste Jan, Piet keurde 12A af." ) && body.trim().endsWith( "Groet, Piet" ) );

      // A non-empty subject argument overrides the stored subject, and its {PERIODE} token is
      // still replaced, giving "Week 13 terug".
      BusinessData.check( mails.sendRejectToUser( BusinessData.ENVIRONMENT, "13", 2024, "Jan Jansen", "jan@example.org", "Piet", "piet@example.org", "Week {PERIODE} terug", "", "", " ", "Jan" ) );
      assertTrue( mail.waitForIncomingEmail( 2000, 2 ) );
      assertEquals( "Week 13 terug", last().getSubject() );
      // Expenses take their own type (6), here still the default.
      BusinessData.check( mails.sendRejectToUser( BusinessData.ENVIRONMENT, "14", 2024, "Jan Jansen", "jan@example.org", "Piet", "piet@example.org", "", "", "", "D", "Jan" ) );
      assertTrue( mail.waitForIncomingEmail( 2000, 3 ) );
      assertEquals( "Declaratie(s) afgekeurd: 14 / 2024", last().getSubject() );
   }

   @Test
   public void aRefusedTextIsNotStoredAndEveryTypeInUseIsTaken() throws Exception
   {
      // A blank body and an empty subject are refused with a message and nothing is stored, so
      // reading type 2 gives null.
      assertEquals( "description_is_empty", mails.create( BusinessData.ENVIRONMENT, 2, "", " ", "" ).getFirstMessage() );
      assertNull( mails.getText( BusinessData.ENVIRONMENT, 2 ) );
      // Type 7 is accepted with its own token in the body.
      BusinessData.check( mails.create( BusinessData.ENVIRONMENT, 7, "Aanmelding", "{AANMELDCODE}", "" ) );
   }

   @Test
   public void theStoredAbsentTextIsFollowedByTheReason() throws Exception
   {
      int before = mail.getReceivedMessages().length;
      // The body ends in ": " because the reason "griep" is appended straight after the replaced
      // text.
      BusinessData.check( mails.create( BusinessData.ENVIRONMENT, 4, "Afwezig", "{MANAGER}, {USER} is afwezig: ", "" ) );
      BusinessData.check( mails.sendAbsentReasonToManager( BusinessData.ENVIRONMENT, "Jan", "jan@example.org", "Piet", "piet@example.org", "griep" ) );
      assertTrue( mail.waitForIncomingEmail( 2000, before + 1 ) );
      String body = GreenMailUtil.getBody( last() );
      assertTrue( body, body.startsWith( "Piet, Jan is afwezig: griep" ) );
   }

   @Test
   public void noMailWithoutBothAddresses() throws Exception
   {
      int before = mail.getReceivedMessages().length;
      // The recipient address is blank and the sender address is empty. Both count as missing and
      // are reported in that order.
      MailBOAdapter.Result result = mails.sendAcceptToUser( BusinessData.ENVIRONMENT, "12", 2024, "Jan", " ", "Piet", "", "", "", "", "D", "Jan" );
      assertTrue( result.isNOTOk() );
      assertEquals( Arrays.asList( "missing_to_email", "missing_from_email" ), Arrays.asList( result.getAllMessages() ) );
      // The unchanged count shows that nothing reached the server.
      assertEquals( before, mail.getReceivedMessages().length );
   }
}
