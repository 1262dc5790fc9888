/*
 * Uses the workflow data of its own database, and each test sends its own week (10 to 13) so that
 * rounds never overlap. A route's logs are read as "step:user[ current][ accord];". After a send
 * the hours have status 5, after the last accord 10, and after a reject 4. Rows stored directly
 * are placed in 2001, away from the weeks sent this year, and are removed afterwards.
 */
package nl.quarara.timeconnect.workflow.boadapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.Collection;
import java.util.Date;

import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodDataBean;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodManagerFactory;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodPK;
import nl.quarara.timeconnect.workflow.WorkflowData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

/**
 * The rules of the acceptance route: one log per step, the first current; an accord makes the next
 * step current; the accord of the last step accepts the period; a reject undoes the round;
 * replacements act for an absent manager.
 */
public class WorkFlowBOAdapterTest
{
   private static GreenMail mail;

   @BeforeClass
   public static void data() throws Exception
   {
      // Also starts the mail server that the managers' mails go to; it is stopped after all tests.
      mail = WorkflowData.create( "workflowrules" );
   }

   @AfterClass
   public static void stop()
   {
      mail.stop();
   }

   /**
    * Takes the key of the week's accepted-period row for hours, which accord and reject need. This
    * throws a NullPointerException when the week has no row.
    */
   private static ECWorkflowAcceptedPeriodPK sent( int week ) throws Exception
   {
      return (ECWorkflowAcceptedPeriodPK) WorkflowData.acceptedPeriod( week ).getPrimaryKey();
   }

   /** Stores an accepted-period row of person 1 for the user and the week of 2001, a year apart from the weeks sent. */
   private static ECWorkflowAcceptedPeriodPK stored( int usernumber, int week, boolean totallyAccepted ) throws Exception
   {
      // Fills every field of the row. Both timestamps are set to the epoch, since their value does
      // not matter here.
      ECWorkflowAcceptedPeriodDataBean bean = new ECWorkflowAcceptedPeriodDataBean();
      bean.setUsernumber( usernumber );
      bean.setEnvironment( WorkflowData.ENVIRONMENT );
      bean.setYear( 2001 );
      bean.setPeriod( week );
      bean.setPreselect( BusinessData.code( 1 ) );
      bean.setColdef( Integer.valueOf( BusinessData.PERSONS ) );
      bean.setName( "stored" );
      bean.setNorm( BigDecimal.ZERO );
      bean.setTransactionType( " " );
      bean.setPeriodType( " " );
      bean.setTimestampDate( new Date( 0 ) );
      bean.setTimestampTime( new Time( 0 ) );
      bean.setTotallyAccepted( totallyAccepted );
      // The key is returned so the test can remove the row afterwards.
      return (ECWorkflowAcceptedPeriodPK) ECWorkflowAcceptedPeriodManagerFactory.getInstance().create( bean ).getPrimaryKey();
   }

   @Test
   public void stepsInOrderAndTheLastStepAccepts() throws Exception
   {
      WorkflowData.sendWeek( 10 );
      // After a send, step 1 for manager 2 is current and step 2 for manager 3 waits.
      assertEquals( 5, WorkflowData.status( 10 ) );
      assertEquals( "1:2 current;2:3;", WorkflowData.steps( 10 ) );

      // " " marks the hours type, as in the accepted-period lookup.
      BusinessData.check( new WorkFlowBOAdapter().accord( sent( 10 ), WorkflowData.user( WorkflowData.FIRST_MANAGER ), " " ) );
      assertEquals( "1:2 accord;2:3 current;", WorkflowData.steps( 10 ) );
      assertEquals( 5, WorkflowData.status( 10 ) );
      // The accord at step 1 only moves the current step along; the period is not yet accepted.
      assertFalse( WorkflowData.acceptedPeriod( 10 ).getTotallyAccepted() );

      BusinessData.check( new WorkFlowBOAdapter().accord( sent( 10 ), WorkflowData.user( WorkflowData.SECOND_MANAGER ), " " ) );
      assertEquals( "1:2 accord;2:3 accord;", WorkflowData.steps( 10 ) );
      // The accord at the last step sets the hours to 10 and marks the row totally accepted.
      assertEquals( 10, WorkflowData.status( 10 ) );
      assertTrue( WorkflowData.acceptedPeriod( 10 ).getTotallyAccepted() );
   }

   @Test
   public void rejectByTheLastStepUndoesTheRoundAndASendStartsANewOne() throws Exception
   {
      WorkflowData.sendWeek( 11 );
      BusinessData.check( new WorkFlowBOAdapter().accord( sent( 11 ), WorkflowData.user( WorkflowData.FIRST_MANAGER ), " " ) );
      // A reject by manager 3 after manager 1 has agreed.
      BusinessData.check( new WorkFlowBOAdapter().reject( sent( 11 ), WorkflowData.user( WorkflowData.SECOND_MANAGER ), " ", "", "", "" ) );
      // The reject deletes the logs and the accepted-period row and puts the hours at status 4.
      assertEquals( "", WorkflowData.steps( 11 ) );
      assertEquals( 4, WorkflowData.status( 11 ) );
      assertNull( WorkflowData.acceptedPeriod( 11 ) );

      // Sending again without booking new hours starts a fresh round from step 1. WorkflowData
      // waits for a new second so that this round differs from the last.
      WorkflowData.send( 11 );
      assertEquals( "1:2 current;2:3;", WorkflowData.steps( 11 ) );
      assertEquals( 5, WorkflowData.status( 11 ) );
   }

   @Test
   public void anAbsentManagerIsReplacedUntilHeReturns() throws Exception
   {
      // 24 × 60 × 60 × 1000 = 86,400,000 ms, so the absence runs from yesterday to tomorrow and
      // covers now.
      long day = 24L * 60 * 60 * 1000;
      Date now = new Date();
      WorkflowData.sendWeek( 12 );
      BusinessData.check( new UserBOAdapter().userAbsent( WorkflowData.user( WorkflowData.FIRST_MANAGER ), new Date( now.getTime() - day ), new Date( now.getTime() + day ) ) );
      assertTrue( new WorkFlowRouteDetailBOAdapter().isAbsent( WorkflowData.FIRST_MANAGER, WorkflowData.ENVIRONMENT ) );
      // His replacement, manager 3, now acts for him on the open step and on a week sent meanwhile.
      assertEquals( "1:3 current;2:3;", WorkflowData.steps( 12 ) );
      // A week sent during the absence goes to manager 3 at step 1 from the start.
      WorkflowData.sendWeek( 13 );
      assertEquals( "1:3 current;2:3;", WorkflowData.steps( 13 ) );

      // On his return, both open rounds move back to manager 2 at step 1.
      BusinessData.check( new WorkFlowBOAdapter().managerReturned( WorkflowData.user( WorkflowData.FIRST_MANAGER ), now ) );
      assertFalse( new WorkFlowRouteDetailBOAdapter().isAbsent( WorkflowData.FIRST_MANAGER, WorkflowData.ENVIRONMENT ) );
      assertEquals( "1:2 current;2:3;", WorkflowData.steps( 12 ) );
      assertEquals( "1:2 current;2:3;", WorkflowData.steps( 13 ) );
   }

   @Test
   public void theAcceptedPeriodsAreTheTotallyAcceptedOnesOfTheUserInTheEnvironment() throws Exception
   {
      // Stores three rows: user 7 week 1 accepted, user 7 week 2 not accepted, and user 8 week 3
      // accepted. Only week 1 matches both the user and the accepted state.
      ECWorkflowAcceptedPeriodPK[] keys = { stored( 7, 1, true ), stored( 7, 2, false ), stored( 8, 3, true ) };
      try
      {
         Collection<?> accepted = new WorkFlowBOAdapter().getAcceptedPeriodCollection( 7, WorkflowData.ENVIRONMENT );
         assertEquals( 1, accepted.size() );
         assertEquals( 1, ( (ECWorkflowAcceptedPeriod) accepted.iterator().next() ).getPeriod() );
      }
      finally
      {
         // The rows are removed even when an assertion fails, so they do not stay in the shared
         // database.
         for( ECWorkflowAcceptedPeriodPK key : keys )
         {
            ECWorkflowAcceptedPeriodManagerFactory.getInstance().removeByPrimaryKey( key );
         }
      }
   }
}
