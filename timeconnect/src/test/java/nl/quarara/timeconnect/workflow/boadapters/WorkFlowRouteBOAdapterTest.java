/*
 * Sets up shared data once, creates two routes, activates the second and filters the route query
 * by activity. It then attaches a route detail and a person preselect, so deleting either route is
 * refused until the preselect is removed.
 */
package nl.quarara.timeconnect.workflow.boadapters;

import static org.junit.Assert.assertEquals;

import java.util.Collection;

import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.db.ECWorkFlowRoute;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Routes: numbered one up from the highest, inactive when new, found by their activity, and not
 * deleted while steps or persons use them.
 */
public class WorkFlowRouteBOAdapterTest
{
   private static final int ADMIN = 100000000;

   @BeforeClass
   public static void data() throws Exception
   {
      BusinessData.create( "routes" );
   }

   private static String descriptions( String filter ) throws Exception
   {
      String descriptions = "";
      // Runs the route query with the given filter and joins each description with a trailing
      // semicolon, so two routes give "a;b;" and none gives an empty string.
      Collection<?> routes = new WorkFlowRouteBOAdapter().getRouteODBQuery().fetchData( filter, "route", null, 0 );
      for( Object route : routes )
      {
         descriptions += ( (ECWorkFlowRoute) route ).getDescription() + ";";
      }
      return descriptions;
   }

   @Test
   public void routesAreFoundByActivityAndKeptWhileUsed() throws Exception
   {
      WorkFlowRouteBOAdapter routes = new WorkFlowRouteBOAdapter();
      BusinessData.check( routes.create( "first" ) );
      BusinessData.check( routes.create( "second" ) );
      // Route 2 is the second one created and is still inactive.
      assertEquals( "N", routes.getRoute( 2 ).getActive() );
      BusinessData.check( routes.activate( 2 ) );
      assertEquals( "second;", descriptions( "active = true" ) );
      // The filter takes both a boolean literal and a quoted string.
      assertEquals( "first;", descriptions( "active = 'false'" ) );

      BusinessData.check( new WorkFlowRouteDetailBOAdapter().create( 1, 0, BusinessData.ENVIRONMENT, ADMIN ) );
      assertEquals( "route_has_routedetails", routes.delete( 1 ).getFirstMessage() );
      PreselectRouteBOAdapter persons = new PreselectRouteBOAdapter();
      BusinessData.check( persons.create( 2, BusinessData.ENVIRONMENT, BusinessData.PERSONS, BusinessData.code( 1 ), "", " " ) );
      assertEquals( "route_used_by_preselects", routes.delete( 2 ).getFirstMessage() );
      // Removing the preselect with its creation arguments lets route 2 be deleted.
      BusinessData.check( persons.delete( 2, BusinessData.ENVIRONMENT, BusinessData.PERSONS, BusinessData.code( 1 ), "", " " ) );
      BusinessData.check( routes.delete( 2 ) );
      // A null filter returns every remaining route, now only the first.
      assertEquals( "first;", descriptions( null ) );
   }
}
