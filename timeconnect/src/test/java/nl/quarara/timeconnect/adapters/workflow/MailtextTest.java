/*
 * Walks the admin mail text page of one environment step by step: it adds type 1, is refused a
 * second text of that type, cancels, changes the text on its row and deletes it. After each step
 * the page HTML or MailBOAdapter's stored text is checked. text builds the form values under the
 * page's field names.
 */
package nl.quarara.timeconnect.adapters.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.host.InProcessClient;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.workflow.boadapters.MailBOAdapter;

import org.junit.Test;

/**
 * The mail texts of an environment: created, refused a second time for the same type, changed
 * and deleted.
 */
public class MailtextTest
{
   private static Map<String, String> text( String type, String header, String body )
   {
      // The keys are the form field names, and the body goes under "e-mail".
      Map<String, String> values = new HashMap<String, String>();
      values.put( "texttype", type );
      values.put( "header_text", header );
      values.put( "e-mail", body );
      return values;
   }

   @Test
   public void textsAreCreatedOncePerTypeChangedAndDeleted() throws Exception
   {
      BusinessData.create( "mailtexts" );
      InProcessClient client = LoggedInSession.open( BusinessData.admin() );
      client.call( Mailtext.class.getName(), "show", null );
      client.use( "add", null );
      // The list shows type 1 as the text given here.
      assertTrue( client.use( "OK", text( "1", "Rejected {PERIODE}", "Dear {ROEPNAAM}" ) ).getHtml().contains( "afwijzing gebruiker" ) );
      assertEquals( "Rejected {PERIODE}", new MailBOAdapter().getText( BusinessData.ENVIRONMENT, 1 ).getHeader() );

      client.use( "add", null );
      assertTrue( client.use( "OK", text( "1", "Again", "Again" ) ).getHtml().contains( "message_type_is_already_present" ) );
      // After cancel the duplicate message must no longer be shown.
      assertFalse( client.use( "cancel", null ).getHtml().contains( "message_type_is_already_present" ) );

      // Finds the row by its text and posts "change" for it.
      LoggedInSession.useOnRow( client, "afwijzing gebruiker", "change" );
      client.use( "OK", text( "1", "Hours rejected: {PERIODE}", "Dear {ROEPNAAM}" ) );
      assertEquals( "Hours rejected: {PERIODE}", new MailBOAdapter().getText( BusinessData.ENVIRONMENT, 1 ).getHeader() );

      assertFalse( LoggedInSession.useOnRow( client, "afwijzing gebruiker", "delete" ).getHtml().contains( "afwijzing gebruiker" ) );
      // After the delete no text of type 1 is left.
      assertNull( new MailBOAdapter().getText( BusinessData.ENVIRONMENT, 1 ) );
   }
}
