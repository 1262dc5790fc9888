/*
 * Drives hours acceptance in process on a route of two manager steps: accord, reject with mails,
 * the details call with nothing selected, and forwarding. open logs a manager in and starts
 * WorkflowProcess, and week builds the cell that marks a week's row on a page; the other workflow
 * tests use both helpers too. The tests look for that cell on pages and check the stored status,
 * accepted period and steps through WorkflowData. Mails land in the GreenMail server from the
 * class setup.
 */
package nl.quarara.timeconnect.adapters.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;

import nl.quarara.esp.host.InProcessClient;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodPK;
import nl.quarara.timeconnect.workflow.WorkflowData;
import nl.quarara.timeconnect.workflow.boadapters.WorkFlowBOAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

/**
 * Accepting and rejecting hours (WorkflowProcess, from its start page): a sent week is listed for
 * the manager of the current step, accord moves it on, reject mails and undoes the send, a week
 * can be forwarded to another manager.
 */
public class WorkflowTest
{
   private static GreenMail mail;

   @BeforeClass
   public static void data() throws Exception
   {
      mail = WorkflowData.create( "workflowhours" );
   }

   @AfterClass
   public static void stop()
   {
      mail.stop();
   }

   /** The list of hours to accept of the manager. */
   static InProcessClient open( int manager ) throws Exception
   {
      InProcessClient client = LoggedInSession.open( WorkflowData.user( manager ) );
      client.call( WorkflowProcess.getStartPage(), WorkflowProcess.START_ACTION, null );
      return client;
   }

   static String week( int number )
   {
      // Matching the whole output cell keeps week 2 from matching 20 or 42 in other cells.
      return "<output>" + number + "</output>";
   }

   @Test
   public void accordMovesTheWeekToTheNextStepAndTheLastStepAcceptsIt() throws Exception
   {
      WorkflowData.sendWeek( 20 );
      InProcessClient first = open( WorkflowData.FIRST_MANAGER );
      // A sent week shows only for the manager of the current step, not for the second manager
      // yet.
      assertTrue( first.getHtml().contains( week( 20 ) ) );
      assertFalse( open( WorkflowData.SECOND_MANAGER ).getHtml().contains( week( 20 ) ) );

      // Accord takes the row off the first manager's list and leaves the week at status 5.
      assertFalse( LoggedInSession.useOnRow( first, week( 20 ), "accord" ).getHtml().contains( week( 20 ) ) );
      assertEquals( 5, WorkflowData.status( 20 ) );
      InProcessClient second = open( WorkflowData.SECOND_MANAGER );
      assertFalse( LoggedInSession.useOnRow( second, week( 20 ), "accord" ).getHtml().contains( week( 20 ) ) );
      // The second accord, at the last step, gives status 10 and marks the period totally
      // accepted.
      assertEquals( 10, WorkflowData.status( 20 ) );
      assertTrue( WorkflowData.acceptedPeriod( 20 ).getTotallyAccepted() );
   }

   @Test
   public void rejectMailsTheEmployeeAndTheManagerWhoAccordedAndUndoesTheSend() throws Exception
   {
      WorkflowData.sendWeek( 21 );
      // The first step is accorded through the adapter with a one-space remark instead of through
      // a page, so the second manager can reject at step 2.
      BusinessData.check( new WorkFlowBOAdapter().accord( (ECWorkflowAcceptedPeriodPK) WorkflowData.acceptedPeriod( 21 ).getPrimaryKey(), WorkflowData.user( WorkflowData.FIRST_MANAGER ), " " ) );
      InProcessClient client = open( WorkflowData.SECOND_MANAGER );
      // reject_change_mail leads to a confirm page; ok ends the reject.
      LoggedInSession.useOnRow( client, week( 21 ), "reject_change_mail" );
      assertFalse( client.use( "ok", null ).getHtml().contains( week( 21 ) ) );

      // The reject sets status 4, removes the accepted period, and mails both the employee and the
      // manager who had accorded; the body names the rejecting manager, Manager Three.
      assertEquals( 4, WorkflowData.status( 21 ) );
      assertNull( WorkflowData.acceptedPeriod( 21 ) );
      MimeMessage employee = WorkflowData.received( mail, "employee@example.org", "Uren afgekeurd: 21 / " + WorkflowData.YEAR );
      assertTrue( GreenMailUtil.getBody( employee ).contains( "Uw manager Manager Three heeft de uren van periode 21 / " + WorkflowData.YEAR + " afgekeurd." ) );
      assertNotNull( WorkflowData.received( mail, "manager@example.org", "Uren afgekeurd: 21 / " + WorkflowData.YEAR ) );
   }

   @Test
   public void detailsOfNothingSelected() throws Exception
   {
      // detailAll with nothing selected answers nothing_selected instead of showing details.
      assertTrue( open( WorkflowData.FIRST_MANAGER ).call( WorkflowProcess.getStartPage(), "detailAll", null ).getHtml().contains( "nothing_selected" ) );
   }

   @Test
   public void forwardMovesTheWeekToTheChosenManager() throws Exception
   {
      WorkflowData.sendWeek( 22 );
      InProcessClient client = open( WorkflowData.FIRST_MANAGER );
      // forward opens a list of managers marked forward_to; choose on Manager Three sends the week
      // to him and takes it off the first manager's list.
      assertTrue( LoggedInSession.useOnRow( client, week( 22 ), "forward" ).getHtml().contains( "forward_to" ) );
      assertFalse( LoggedInSession.useOnRow( client, "Manager Three", "choose" ).getHtml().contains( week( 22 ) ) );

      InProcessClient chosen = open( WorkflowData.SECOND_MANAGER );
      assertTrue( chosen.getHtml().contains( week( 22 ) ) );
      LoggedInSession.useOnRow( chosen, week( 22 ), "accord" );
      // The chosen manager's accord counts for step 1, so step 2 is current; the text reads 1:3
      // accord where a week that was not forwarded reads 1:2.
      assertEquals( "1:3 accord;2:3 current;", WorkflowData.steps( 22 ) );
   }
}
