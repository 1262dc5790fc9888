package nl.quarara.timeconnect.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.host.DispatchResult;
import nl.quarara.esp.host.InProcessClient;
import nl.quarara.timeconnect.TestDatabase;
import nl.quarara.timeconnect.TimeConnectApplication;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.model.PeriodFactory;
import nl.quarara.timeconnect.session.SessionHelper;

import org.junit.Before;
import org.junit.Test;

/**
 * Behind the login (the session set up as Login.isValidUser does after the licence check): a
 * RedirectAction is followed to the page it names, and relogin leads back to the login page and
 * ends the pages opened before.
 */
public class ReloginTest
{
   private InProcessClient client;

   @Before
   public void logOn() throws Exception
   {
      TestDatabase.useEmpty( "relogin" );
      client = new InProcessClient( new TimeConnectApplication() );
      DataObject session = client.newDataObject();
      ECUserPK admin = new ECUserPK();
      admin.setEnvironment( 1 );
      admin.setUsernumber( 100000000 );
      SessionHelper.setApplicationUser( admin, session );
      SessionHelper.setPeriod( PeriodFactory.getPeriod( 0 ), session );
      SessionHelper.setEnvironment( 1, session );
      SessionHelper.setUserType( 2, session );
   }

   @Test
   public void redirectIsFollowed() throws Exception
   {
      DispatchResult result = client.call( Logout.class.getName(), Logout.GOBACK, null );
      assertEquals( PeriodView.class, result.getAdapter().getClass() );
      assertTrue( result.getHtml(), !result.getHtml().contains( "class=\"message error\"" ) );
   }

   @Test
   public void reloginShowsTheLoginPage() throws Exception
   {
      client.call( Logout.class.getName(), Logout.GOBACK, null );
      String page = client.call( Login.class.getName(), "main", null ).getHtml();
      assertTrue( page, page.contains( "<h1>loginpage</h1>" ) );
      assertEquals( "[" + Login.class.getName() + "]", client.getSession().getAdapters().keySet().toString() );
   }
}
