package nl.quarara.timeconnect.workflow.boadapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodPK;
import nl.quarara.timeconnect.workflow.WorkflowData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

/**
 * The rules of the acceptance route: one log per step, the first current; an accord makes the next
 * step current; the accord of the last step accepts the period.
 */
public class WorkFlowBOAdapterTest
{
   private static GreenMail mail;

   @BeforeClass
   public static void data() throws Exception
   {
      mail = WorkflowData.create( "workflowrules" );
   }

   @AfterClass
   public static void stop()
   {
      mail.stop();
   }

   private static ECWorkflowAcceptedPeriodPK sent( int week ) throws Exception
   {
      return (ECWorkflowAcceptedPeriodPK) WorkflowData.acceptedPeriod( week ).getPrimaryKey();
   }

   @Test
   public void stepsInOrderAndTheLastStepAccepts() throws Exception
   {
      WorkflowData.sendWeek( 10 );
      assertEquals( 5, WorkflowData.status( 10 ) );
      assertEquals( "1:2 current;2:3;", WorkflowData.steps( 10 ) );

      BusinessData.check( new WorkFlowBOAdapter().accord( sent( 10 ), WorkflowData.user( WorkflowData.FIRST_MANAGER ), " " ) );
      assertEquals( "1:2 accord;2:3 current;", WorkflowData.steps( 10 ) );
      assertEquals( 5, WorkflowData.status( 10 ) );
      assertFalse( WorkflowData.acceptedPeriod( 10 ).getTotallyAccepted() );

      BusinessData.check( new WorkFlowBOAdapter().accord( sent( 10 ), WorkflowData.user( WorkflowData.SECOND_MANAGER ), " " ) );
      assertEquals( "1:2 accord;2:3 accord;", WorkflowData.steps( 10 ) );
      assertEquals( 10, WorkflowData.status( 10 ) );
      assertTrue( WorkflowData.acceptedPeriod( 10 ).getTotallyAccepted() );
   }
}
