package nl.quarara.timeconnect.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import nl.quarara.esp.host.DispatchResult;
import nl.quarara.esp.host.InProcessClient;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.TestDatabase;
import nl.quarara.timeconnect.db.ECUserPK;

import org.junit.Before;
import org.junit.Test;

/**
 * Behind the login: the Preselect page of an administrator without preselect values installs the
 * menu bar and redirects to the period view (the host follows the RedirectAction); relogin from
 * the menu returns to the login page and ends the pages opened before.
 */
public class ReloginTest
{
   private InProcessClient client;

   @Before
   public void logOn() throws Exception
   {
      TestDatabase.useEmpty( "relogin" );
      ECUserPK admin = new ECUserPK();
      admin.setEnvironment( 1 );
      admin.setUsernumber( 100000000 );
      client = LoggedInSession.open( admin );
   }

   @Test
   public void preselectRedirectsToThePeriodView() throws Exception
   {
      DispatchResult result = client.call( Preselect.class.getName(), "preselect", null );
      assertEquals( PeriodView.class, result.getAdapter().getClass() );
      assertTrue( result.getHtml(), !result.getHtml().contains( "class=\"message error\"" ) );
      assertNotNull( client.getSession().getMenuBar() );
   }

   @Test
   public void reloginFromTheMenuShowsTheLoginPage() throws Exception
   {
      client.call( Preselect.class.getName(), "preselect", null );
      String page = client.use( "relogin", null ).getHtml();
      assertTrue( page, page.contains( "<h1>loginpage</h1>" ) );
      assertNull( client.getSession().getMenuBar() );
      assertEquals( "[" + Login.class.getName() + "]", client.getSession().getAdapters().keySet().toString() );
   }
}
