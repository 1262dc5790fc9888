/*
 * Builds route 1 ("direct"), which has one step for user ADMIN, is linked straight to person 1 and
 * is active. Route 2 ("group") is linked to group TEAM, which holds person 2, and is left
 * inactive. The send helper books 8 hours on Monday of a 2024 week as the admin and sends that
 * week. The status helper then reads back the status of the resulting transaction.
 */
package nl.quarara.timeconnect.workflow.boadapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueGroupBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.GroupBOAdapter;
import nl.quarara.timeconnect.boadapters.TransactionBOAdapter;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.model.WeekPeriod;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The route of a person: linked directly or through a group of persons; without one, a sent week
 * is accepted at once; with an inactive one it is not sent.
 */
public class PreselectRouteBOAdapterTest
{
   /**
    * This is the user number of the single step of route 1.
    */
   private static final int ADMIN = 100000000;

   @BeforeClass
   public static void data() throws Exception
   {
      BusinessData.create( "personroutes" );
      WorkFlowRouteBOAdapter routes = new WorkFlowRouteBOAdapter();
      WorkFlowRouteDetailBOAdapter steps = new WorkFlowRouteDetailBOAdapter();
      PreselectRouteBOAdapter persons = new PreselectRouteBOAdapter();
      BusinessData.check( routes.create( "direct" ) );
      BusinessData.check( steps.create( 1, 0, BusinessData.ENVIRONMENT, ADMIN ) );
      BusinessData.check( persons.create( 1, BusinessData.ENVIRONMENT, BusinessData.PERSONS, BusinessData.code( 1 ), "", " " ) );
      BusinessData.check( routes.activate( 1 ) );
      BusinessData.check( routes.create( "group" ) );
      BusinessData.check( new GroupBOAdapter().create( BusinessData.ENVIRONMENT, BusinessData.PERSONS, "TEAM", "team" ) );
      // Person 2's code becomes the only member of group TEAM.
      BusinessData.check( new ColumnValueGroupBOAdapter().create( BusinessData.PERSONS, new String[] { BusinessData.code( 2 ) }, "TEAM", BusinessData.ENVIRONMENT ) );
      // The link uses an empty value with group TEAM, so person 2 reaches route 2 only through the
      // group.
      BusinessData.check( persons.create( 2, BusinessData.ENVIRONMENT, BusinessData.PERSONS, "", "TEAM", " " ) );
   }

   private static TransactionBOAdapter.ECTransactionResult send( int person, int week ) throws Exception
   {
      WeekPeriod period = new WeekPeriod();
      period.setPeriod( week, 2024 );
      TransactionBOAdapter transactions = new TransactionBOAdapter();
      TransactionBOAdapter.ECTransactionResult created = transactions.createTransaction( new ECColumnValuePK[] { BusinessData.value( BusinessData.PERSONS, person ), BusinessData.value( BusinessData.PROJECTS, 1 ) }, " ", "", 1,
         BusinessData.admin(), BusinessData.ENVIRONMENT, period, true, true );
      BusinessData.check( created );
      created.getECTransaction().setDay1( new BigDecimal( "8" ) );
      transactions.updateTransactionTotal( BusinessData.ENVIRONMENT, created.getTransNumber() );
      return transactions.sendThruToManagerExternal( BusinessData.value( BusinessData.PERSONS, person ), period, "", true, true );
   }

   @Test
   public void aPersonsRouteIsLinkedDirectlyOrThroughItsGroup() throws Exception
   {
      // The workflow adapter also follows the group link, so for person 2 it reports route 2 as
      // found but not active.
      WorkFlowBOAdapter.Result direct = new WorkFlowBOAdapter().getRouteForPreselect( BusinessData.value( BusinessData.PERSONS, 1 ) );
      assertTrue( direct.isRouteFound() && direct.isRouteActive() );
      assertEquals( 1, direct.getRoute() );
      WorkFlowBOAdapter.Result group = new WorkFlowBOAdapter().getRouteForPreselect( BusinessData.value( BusinessData.PERSONS, 2 ) );
      assertTrue( group.isRouteFound() && !group.isRouteActive() );
      assertEquals( 2, group.getRoute() );

      PreselectRouteBOAdapter persons = new PreselectRouteBOAdapter();
      // Looking up the route by code gives 0 for person 2, because a link through a group is not
      // found there.
      assertEquals( 1, persons.getRouteForPreselect( BusinessData.ENVIRONMENT, BusinessData.PERSONS, BusinessData.code( 1 ) ) );
      assertEquals( 0, persons.getRouteForPreselect( BusinessData.ENVIRONMENT, BusinessData.PERSONS, BusinessData.code( 2 ) ) );
      assertEquals( 1, persons.getColumnValuesNotInRoute( BusinessData.ENVIRONMENT, BusinessData.PERSONS ).size() );
      // Route 2 has exactly one group, and every group of persons is in some route.
      assertEquals( 1, persons.getGroupsInRoute( 2 ).size() );
      assertEquals( 0, persons.getGroupsNotInRoute( BusinessData.ENVIRONMENT, BusinessData.PERSONS ).size() );
   }

   @Test
   public void withoutARouteTheWeekIsAcceptedAtOnceAndAnInactiveRouteRefusesIt() throws Exception
   {
      // Person 1's link is removed so that the week has no route, then restored so route 1 is as
      // it was for the other test.
      BusinessData.check( new PreselectRouteBOAdapter().delete( 1, BusinessData.ENVIRONMENT, BusinessData.PERSONS, BusinessData.code( 1 ), "", " " ) );
      TransactionBOAdapter.ECTransactionResult sent = send( 1, 30 );
      BusinessData.check( sent );
      // With no route the week is accepted at once, which gives status 10, the same status the
      // workflow tests reach after the last accord.
      assertEquals( 10, status( 1, 30 ) );
      BusinessData.check( new PreselectRouteBOAdapter().create( 1, BusinessData.ENVIRONMENT, BusinessData.PERSONS, BusinessData.code( 1 ), "", " " ) );

      // Sending through the inactive route 2 is refused, and the week keeps status 2 instead of
      // the 5 a week gets when sent into an active route.
      assertEquals( "route_not_active", send( 2, 31 ).getFirstMessage() );
      assertEquals( 2, status( 2, 31 ) );
   }

   /**
    * Returns the status of the first transaction the person has in the 2024 week, or -1 when there
    * is none.
    */
   private static int status( int person, int week ) throws Exception
   {
      for( Object transaction : new TransactionBOAdapter().getAllTransactionsInPeriod( BusinessData.ENVIRONMENT, BusinessData.code( person ), week, 2024 ) )
      {
         return ( (ECTransaction) transaction ).getStatus();
      }
      return -1;
   }
}
