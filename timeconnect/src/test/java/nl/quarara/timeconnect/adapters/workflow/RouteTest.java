/*
 * Checks the route admin pages in process as the admin user. It covers creating, renaming,
 * activating, deactivating and deleting routes, building steps of managers, project leaders,
 * dynamic and user type with their flags, and assigning persons to a route. open logs in and
 * starts RouteProcess, and every later call acts on the client's last page, so each one must
 * follow the page that holds the button it uses. Routes created directly through
 * WorkFlowRouteBOAdapter show up in the list opened after them. The tests rely on route one from
 * the data set having steps and person 1.
 */
package nl.quarara.timeconnect.adapters.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.host.InProcessClient;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECWorkFlowRoute;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetail;
import nl.quarara.timeconnect.workflow.WorkflowData;
import nl.quarara.timeconnect.workflow.boadapters.PreselectRouteBOAdapter;
import nl.quarara.timeconnect.workflow.boadapters.WorkFlowRouteBOAdapter;
import nl.quarara.timeconnect.workflow.boadapters.WorkFlowRouteDetailBOAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

/**
 * The routes (RouteProcess, from its start page), their steps and the persons in them, kept by an
 * admin.
 */
public class RouteTest
{
   /**
    * Mail server from WorkflowData.create, kept only so it can be stopped after the class.
    */
   private static GreenMail mail;

   @BeforeClass
   public static void data() throws Exception
   {
      mail = WorkflowData.create( "workflowroutes" );
   }

   @AfterClass
   public static void stop()
   {
      mail.stop();
   }

   /**
    * Logs in as admin and calls the start action of RouteProcess, so the client's page is the
    * route list.
    */
   private static InProcessClient open() throws Exception
   {
      InProcessClient client = LoggedInSession.open( BusinessData.admin() );
      client.call( RouteProcess.getStartPage(), RouteProcess.START_ACTION, null );
      return client;
   }

   /**
    * Form values for the add and change pages, which fill only the Description field.
    */
   private static Map<String, String> description( String text )
   {
      Map<String, String> values = new HashMap<String, String>();
      values.put( "Description", text );
      return values;
   }

   /**
    * Reads a route's active flag from the database, J or N, without going through a page.
    */
   private static String active( long route ) throws Exception
   {
      return new WorkFlowRouteBOAdapter().getRoute( route ).getActive();
   }

   @Test
   public void routesAreCreatedChangedActivatedDeactivatedAndDeleted() throws Exception
   {
      InProcessClient client = open();
      // add opens an empty form; OK with a description saves the route and returns to the list.
      client.use( "add", null );
      assertTrue( client.use( "OK", description( "route two" ) ).getHtml().contains( "<output>route two</output>" ) );
      LoggedInSession.useOnRow( client, "route two", "change" );
      String page = client.use( "OK", description( "route deux" ) ).getHtml();
      assertTrue( page.contains( "<output>route deux</output>" ) && !page.contains( "route two" ) );
      // Activating a route with no steps is refused with no_steps and leaves it inactive; the
      // route just added is read back by key 2.
      assertTrue( LoggedInSession.useOnRow( client, "route deux", "activate" ).getHtml().contains( "no_steps" ) );
      assertEquals( "N", active( 2 ) );

      // route one can be switched off and on again: the flag goes to N, then back to J.
      LoggedInSession.useOnRow( client, "route one", "deactivate" );
      assertEquals( "N", active( WorkflowData.ROUTE ) );
      LoggedInSession.useOnRow( client, "route one", "activate" );
      assertEquals( "J", active( WorkflowData.ROUTE ) );

      // A route without steps is deleted and leaves the list, but route one, which has steps, is
      // refused with route_has_routedetails.
      assertFalse( LoggedInSession.useOnRow( client, "route deux", "delete" ).getHtml().contains( "route deux" ) );
      assertTrue( LoggedInSession.useOnRow( client, "route one", "delete" ).getHtml().contains( "route_has_routedetails" ) );
   }

   @Test
   public void aRefusedDeleteLeavesTheNextDeleteToTheRouteChosen() throws Exception
   {
      // route four is created directly, so the list holds a second route that can be deleted.
      BusinessData.check( new WorkFlowRouteBOAdapter().create( "route four" ) );
      InProcessClient client = open();
      // The refused delete must not carry over: the delete that follows on route four has to
      // remove route four itself.
      assertTrue( LoggedInSession.useOnRow( client, "route one", "delete" ).getHtml().contains( "route_has_routedetails" ) );
      assertFalse( LoggedInSession.useOnRow( client, "route four", "delete" ).getHtml().contains( "route four" ) );
   }

   /** The cells of the first row of the last page holding the text, joined by "|". */
   private static String row( InProcessClient client, String text )
   {
      for( String row : client.getHtml().split( "<tr>" ) )
      {
         if( row.contains( text ) )
         {
            // Buttons are dropped, each td, output or input tag becomes a bar, and runs of bars
            // collapse to one. For example, <td><output>1</output></td> becomes ||1|| and then
            // |1|. A matched row with no </tr> makes indexOf -1, and substring throws.
            return row.substring( 0, row.indexOf( "</tr>" ) ).replaceAll( "<button[^>]*>[^<]*</button>\\s*", "" ).replaceAll( "</?(td|output|input)[^>]*>", "|" ).replaceAll( "\\|+", "|" ).trim();
         }
      }
      // null when no row holds the text, so the assertEquals that follows fails with null as the
      // actual value.
      return null;
   }

   @Test
   public void stepsOfManagersProjectLeadersAndDynamicWithTheirFlags() throws Exception
   {
      BusinessData.check( new WorkFlowRouteBOAdapter().create( "route three" ) );
      // leader is a user created to fill the project leader step.
      BusinessData.check( new UserBOAdapter().create( WorkflowData.ENVIRONMENT, "leader", "Project Leader", "secret", null, 4, 0, false, false, "Pim", 4, false ) );
      InProcessClient client = open();
      // route_details opens the steps page of route three, which starts without steps.
      LoggedInSession.useOnRow( client, "route three", "route_details" );
      // Each add_new_step_ call opens a new step of that kind. The rows asserted below show
      // Manager Two and Manager Three in step 1, the project leader in step 2 and dynamic in step
      // 3.
      client.use( "add_new_step_managers", null );
      LoggedInSession.useOnRow( client, "Manager Two", "add" );
      LoggedInSession.useOnRow( client, "Manager Two", "add_to_Step" );
      LoggedInSession.useOnRow( client, "Manager Three", "add" );
      client.use( "add_new_step_projectleaders", null );
      LoggedInSession.useOnRow( client, "Project Leader", "add" );
      client.use( "add_new_step_dynamic", null );
      // The last four cells are flags. The hours, expenses and both actions change the first
      // three, as the assertions that follow show.
      assertEquals( "|1|Manager|Manager Two|2|1|true|false|false|false|", row( client, "Manager Two" ) );
      assertEquals( "|1|Manager|Manager Three|3|1|true|false|false|false|", row( client, "Manager Three" ) );
      assertEquals( "|2|Projectleader|Project Leader|4|1|true|false|false|false|", row( client, "Project Leader" ) );
      // The text is the whole output cell, so only the dynamic row matches and not a row that
      // merely has the word in it.
      assertEquals( "|3|dynamic|dynamic|0|0|true|false|false|false|", row( client, "<output>dynamic</output>" ) );

      // hours turns the first flag off and expenses turns the second on.
      LoggedInSession.useOnRow( client, "Manager Two", "hours" );
      LoggedInSession.useOnRow( client, "Manager Two", "expenses" );
      assertEquals( "|1|Manager|Manager Two|2|1|false|true|false|false|", row( client, "Manager Two" ) );
      // Both switches hours and expenses on as well.
      LoggedInSession.useOnRow( client, "Manager Two", "both" );
      assertEquals( "|1|Manager|Manager Two|2|1|true|true|true|false|", row( client, "Manager Two" ) );
      // Deleting the project leader removes his row from the steps page.
      assertFalse( LoggedInSession.useOnRow( client, "Project Leader", "delete" ).getHtml().contains( "Project Leader" ) );
   }

   @Test
   public void aStepOfAnEmployeeShowsTheUserRole() throws Exception
   {
      BusinessData.check( new WorkFlowRouteBOAdapter().create( "route five" ) );
      long route = ( ( ECWorkFlowRoute )QueryFactory.create( ECWorkFlowRoute.class, "description = 'route five'" ).getFirstObject() ).getRoute();
      // A step created directly for the employee lists with the type User.
      BusinessData.check( new WorkFlowRouteDetailBOAdapter().create( route, 0, WorkflowData.ENVIRONMENT, WorkflowData.EMPLOYEE ) );
      InProcessClient client = open();
      LoggedInSession.useOnRow( client, "route five", "route_details" );
      assertEquals( "|1|User|Employee One|1|1|true|false|false|false|", row( client, "Employee One" ) );
   }

   @Test
   public void aStepChangedWithItsOwnKeyStaysTheOnlyStepAndKeepsItsType() throws Exception
   {
      BusinessData.check( new WorkFlowRouteBOAdapter().create( "route six" ) );
      long route = ( ( ECWorkFlowRoute )QueryFactory.create( ECWorkFlowRoute.class, "description = 'route six'" ).getFirstObject() ).getRoute();
      WorkFlowRouteDetailBOAdapter details = new WorkFlowRouteDetailBOAdapter();
      BusinessData.check( details.create( route, 0, WorkflowData.ENVIRONMENT, WorkflowData.EMPLOYEE ) );
      // change with key 1, the step just created, must update that step in place rather than add a
      // second one.
      BusinessData.check( details.change( route, 1, WorkflowData.ENVIRONMENT, WorkflowData.EMPLOYEE ) );
      // The steps are read straight from the route record, not from a page.
      Collection<?> steps = new WorkFlowRouteBOAdapter().getRoute( route ).getDetailsForCollection( QueryFactory.create() );
      assertEquals( 1, steps.size() );
      assertEquals( ConstTimeConnect.USER_TYPE, ( ( ECWorkFlowRouteDetail )steps.iterator().next() ).getType() );
   }

   @Test
   public void personsAreAddedToARouteAndDeleted() throws Exception
   {
      InProcessClient client = open();
      // to_accord lists the persons of route one; persoon 1 comes from the data.
      String page = LoggedInSession.useOnRow( client, "route one", "to_accord" ).getHtml();
      assertTrue( page.contains( "persoon 1" ) && !page.contains( "persoon 2" ) );
      // add lists the candidates, which include persoon 2.
      assertTrue( client.use( "add", null ).getHtml().contains( "persoon 2" ) );
      // Adding persoon 2 takes it off the candidate list.
      assertFalse( LoggedInSession.useOnRow( client, "persoon 2", "add" ).getHtml().contains( "persoon 2" ) );
      assertTrue( client.use( "back", null ).getHtml().contains( "persoon 2" ) );
      // The preselect lookup for persoon 2's code gives route one, and after the delete it gives
      // 0.
      assertEquals( WorkflowData.ROUTE, new PreselectRouteBOAdapter().getRouteForPreselect( WorkflowData.ENVIRONMENT, BusinessData.PERSONS, BusinessData.code( 2 ) ) );

      page = LoggedInSession.useOnRow( client, "persoon 2", "delete" ).getHtml();
      assertTrue( page.contains( "persoon 1" ) && !page.contains( "persoon 2" ) );
      assertEquals( 0, new PreselectRouteBOAdapter().getRouteForPreselect( WorkflowData.ENVIRONMENT, BusinessData.PERSONS, BusinessData.code( 2 ) ) );
   }
}
