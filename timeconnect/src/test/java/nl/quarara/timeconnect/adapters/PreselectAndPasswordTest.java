/*
 * Checks the preselect page shown after login and the password window. The admin is offered
 * persons 1 and 2, and picking one opens the PeriodView for that person. A user without values is
 * sent back to the Login adapter with an error key. The password window refuses unequal passwords
 * and a login held by another user. On success it stores the new login and the scrambled password,
 * which the test reads back through UserBOAdapter.
 */
package nl.quarara.timeconnect.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import nl.quarara.esp.host.InProcessClient;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.TimeEntryData;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Choosing the preselect value after the login, and changing the password and login.
 */
public class PreselectAndPasswordTest
{
   @BeforeClass
   public static void data() throws Exception
   {
      TimeEntryData.create( "preselect" );
   }

   @Test
   public void twoValuesAreOfferedAndThePickedOneOpensTheTimesheet() throws Exception
   {
      InProcessClient client = LoggedInSession.open( BusinessData.admin() );
      String page = client.call( Preselect.PAGE, "preselect", null ).getHtml();
      assertTrue( page, page.contains( "persoon 1" ) && page.contains( "persoon 2" ) );

      page = LoggedInSession.useOnRow( client, "persoon 2", "open" ).getHtml();
      // getLast().getAdapter() tells which adapter produced the last page.
      assertEquals( PeriodView.class, client.getLast().getAdapter().getClass() );
      assertTrue( page, page.contains( "value=\"persoon 2 ( 2 )\"" ) && page.contains( "data-name=\"chg_passwrd\"" ) );
   }

   @Test
   public void aUserWithoutValuesIsSentBackToTheLogin() throws Exception
   {
      InProcessClient client = LoggedInSession.open( TimeEntryData.user( 11, "novalues", 1 ) );
      String page = client.call( Preselect.PAGE, "preselect", null ).getHtml();
      // Being sent back means the last page comes from Login rather than from the preselect page.
      assertEquals( Login.class, client.getLast().getAdapter().getClass() );
      assertTrue( page, page.contains( "preselect_is_not_valid" ) );
   }

   @Test
   public void passwordAndLoginAreChanged() throws Exception
   {
      ECUserPK user = TimeEntryData.user( 12, "changer", 2 );
      // User 13 holds the login "taken", so switching user 12 to it must be refused.
      TimeEntryData.user( 13, "taken", 1 );
      InProcessClient client = LoggedInSession.open( user );
      assertTrue( client.call( ChangePassword.class.getName(), "show", null ).getHtml().contains( "value=\"changer\"" ) );

      // Unequal passwords are refused even without a login field in the request.
      String page = client.use( "ok", LoggedInSession.values( "new_passwd", "first", "new_passwd_again", "other" ) ).getHtml();
      assertTrue( page, page.contains( "passwrd_not_equal" ) );
      page = client.use( "ok", LoggedInSession.values( "login", "taken", "new_passwd", "first", "new_passwd_again", "first" ) ).getHtml();
      assertTrue( page, page.contains( "login_in_use" ) );

      client.use( "ok", LoggedInSession.values( "login", "changed", "new_passwd", "first", "new_passwd_again", "first" ) );
      // The first user found with the login "changed" is number 12, so the change reached the
      // logged-in user's record.
      ECUser changed = ( ECUser )new UserBOAdapter().getUsersWithLogin( "changed" ).iterator().next();
      assertEquals( 12, changed.getUsernumber() );
      // The password is stored scrambled; unscramble must give back the new value "first".
      assertEquals( "first", UserBOAdapter.unscramble( ECUserManagerFactory.getInstance().findByPrimaryKey( user ).getPassword() ) );
   }
}
