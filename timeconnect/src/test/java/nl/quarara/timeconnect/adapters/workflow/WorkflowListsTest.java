/*
 * Builds one fixed state in the class setup and checks three lists against it. Weeks 40 and 41 are
 * sent, the first manager accords both, the second manager accords week 41, and week 42 is sent
 * and left at its first step. The periods-to-come list, the periods-done list with its details,
 * and the employee's history all read this state. No test changes it, so they can run in any
 * order.
 */
package nl.quarara.timeconnect.adapters.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import nl.quarara.esp.host.InProcessClient;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.adapters.Preselect;
import nl.quarara.timeconnect.workflow.WorkflowData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

/**
 * The lists around the acceptance: periods still to come to a manager, periods he accepted, and
 * the history of a person's weeks.
 */
public class WorkflowListsTest
{
   private static GreenMail mail;

   @BeforeClass
   public static void data() throws Exception
   {
      mail = WorkflowData.create( "workflowlists" );
      WorkflowData.sendWeek( 40 );
      WorkflowData.sendWeek( 41 );
      // Each accord opens a fresh client because useOnRow acts on that client's last page.
      LoggedInSession.useOnRow( WorkflowTest.open( WorkflowData.FIRST_MANAGER ), WorkflowTest.week( 40 ), "accord" );
      LoggedInSession.useOnRow( WorkflowTest.open( WorkflowData.FIRST_MANAGER ), WorkflowTest.week( 41 ), "accord" );
      LoggedInSession.useOnRow( WorkflowTest.open( WorkflowData.SECOND_MANAGER ), WorkflowTest.week( 41 ), "accord" );
      WorkflowData.sendWeek( 42 );
   }

   @AfterClass
   public static void stop()
   {
      mail.stop();
   }

   @Test
   public void periodsToComeWaitForAnEarlierStep() throws Exception
   {
      InProcessClient client = LoggedInSession.open( WorkflowData.user( WorkflowData.SECOND_MANAGER ) );
      String page = client.call( WFPeriodsToCome.class.getName(), "showScreen", null ).getHtml();
      // For the second manager, week 42 still waits on the first step, held by Manager Two, so it
      // is listed as to come; weeks 40 and 41 are not listed.
      assertTrue( page.contains( WorkflowTest.week( 42 ) ) && page.contains( "Manager Two" ) );
      assertFalse( page.contains( WorkflowTest.week( 40 ) ) || page.contains( WorkflowTest.week( 41 ) ) );
   }

   @Test
   public void periodsDoneAreThoseTheManagerAccorded() throws Exception
   {
      InProcessClient client = LoggedInSession.open( WorkflowData.user( WorkflowData.FIRST_MANAGER ) );
      // The first manager accorded both weeks, but only 41 has passed its last step, so only 41 is
      // listed as done.
      String page = client.call( WFPeriodsDoneProcess.getStartPage(), WFPeriodsDoneProcess.START_ACTION, null ).getHtml();
      assertTrue( page.contains( WorkflowTest.week( 41 ) ) );
      assertFalse( page.contains( WorkflowTest.week( 40 ) ) );
      page = LoggedInSession.useOnRow( client, WorkflowTest.week( 41 ), "details" ).getHtml();
      // The details of a done week say so and show the accord button disabled.
      assertTrue( page.contains( "details_accepted_by_user_done" ) && page.contains( "data-name=\"accord\" disabled" ) );
   }

   @Test
   public void historyOfThePersonChosenAndNoneWithoutAPerson() throws Exception
   {
      InProcessClient client = LoggedInSession.open( WorkflowData.user( WorkflowData.EMPLOYEE ) );
      // The employee's menu, set up after the preselect page, holds the history.
      client.call( Preselect.class.getName(), "preselect", null );
      // show_log lists the history of the person chosen in the preselect.
      String page = client.use( "show_log", null ).getHtml();
      // One row per step of each week sent; three steps accorded.
      assertEquals( 6, page.split( "<output>route one</output>" ).length - 1 );
      // 3 = step one of week 40 plus both steps of week 41.
      assertEquals( 3, page.split( "<output>true</output>" ).length - 1 );
      // A fresh session that skipped the preselect has no person, so the log answers
      // preselect_is_not_valid.
      assertTrue( LoggedInSession.open( WorkflowData.user( WorkflowData.EMPLOYEE ) ).call( WorkFlowLog.class.getName(), "show", null ).getHtml().contains( "preselect_is_not_valid" ) );
   }
}
