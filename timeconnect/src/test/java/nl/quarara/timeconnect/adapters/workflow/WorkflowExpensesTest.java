/*
 * Runs expenses acceptance in process: two managers accord an expenses week in turn, or the second
 * one rejects it. Each test then reads the stored status and checks the mail to the employee. open
 * logs a manager in and starts WorkflowProcessExpenses, and status reads the expenses transaction
 * straight from the database. Each test sends its own week, so the shared data and mailbox do not
 * mix their results.
 */
package nl.quarara.timeconnect.adapters.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import nl.quarara.esp.host.InProcessClient;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.workflow.WorkflowData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

/**
 * Accepting and rejecting expenses (WorkflowProcessExpenses, from its start page), with the
 * accept and reject mails to the employee.
 */
public class WorkflowExpensesTest
{
   private static GreenMail mail;

   @BeforeClass
   public static void data() throws Exception
   {
      mail = WorkflowData.create( "workflowexpenses" );
   }

   @AfterClass
   public static void stop()
   {
      mail.stop();
   }

   /**
    * Reads the status of the week's expenses transaction, type D, in the test year; if no row is
    * found, getFirstObject gives null and the call on it throws, so the week must have been sent
    * first.
    */
   private static int status( int week ) throws Exception
   {
      ExecutableQuery query = QueryFactory.create( ECTransaction.class, "year = ?_year AND period = ?_period AND transactionType = 'D'" );
      query.setParameter( "_year", WorkflowData.YEAR );
      query.setParameter( "_period", week );
      return ( (ECTransaction) query.getFirstObject() ).getStatus();
   }

   /**
    * Also used by PeriodDetailsWFTest to open expense details from this list.
    */
   static InProcessClient open( int manager ) throws Exception
   {
      InProcessClient client = LoggedInSession.open( WorkflowData.user( manager ) );
      client.call( WorkflowProcessExpenses.getStartPage(), WorkflowProcessExpenses.START_ACTION, null );
      return client;
   }

   @Test
   public void theLastAccordAcceptsAndMailsTheEmployee() throws Exception
   {
      WorkflowData.sendExpenses( 50 );
      LoggedInSession.useOnRow( open( WorkflowData.FIRST_MANAGER ), WorkflowTest.week( 50 ), "accord" );
      // After the first accord the status is 5; the second manager's accord takes the week off his
      // list and raises the status to 10.
      assertEquals( 5, status( 50 ) );
      assertFalse( LoggedInSession.useOnRow( open( WorkflowData.SECOND_MANAGER ), WorkflowTest.week( 50 ), "accord" ).getHtml().contains( WorkflowTest.week( 50 ) ) );
      assertEquals( 10, status( 50 ) );
      assertNotNull( WorkflowData.received( mail, "employee@example.org", "Declaratie(s) goedgekeurd: 50 / " + WorkflowData.YEAR ) );
   }

   @Test
   public void rejectMailsTheEmployeeAndUndoesTheSend() throws Exception
   {
      WorkflowData.sendExpenses( 51 );
      LoggedInSession.useOnRow( open( WorkflowData.FIRST_MANAGER ), WorkflowTest.week( 51 ), "accord" );
      InProcessClient client = open( WorkflowData.SECOND_MANAGER );
      // Reject goes through a confirm page, and its ok ends the reject.
      LoggedInSession.useOnRow( client, WorkflowTest.week( 51 ), "reject_change_mail" );
      assertFalse( client.use( "ok", null ).getHtml().contains( WorkflowTest.week( 51 ) ) );
      // Undoing the send brings the status back to 4.
      assertEquals( 4, status( 51 ) );
      assertNotNull( WorkflowData.received( mail, "employee@example.org", "Declaratie(s) afgekeurd: 51 / " + WorkflowData.YEAR ) );
   }
}
