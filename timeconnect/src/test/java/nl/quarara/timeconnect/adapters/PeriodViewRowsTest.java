/*
 * Tests the row actions of person 2's timesheet, each test in its own week so its rows never mix
 * with another's in the shared class data. Each test opens a timesheet with one project 1 and work
 * type 1 row, acts through the client, then checks the stored transactions. rows() filters those
 * transactions to one week, and projects() turns them into a string such as "[1, 2]" for compact
 * comparison.
 */
package nl.quarara.timeconnect.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.host.InProcessClient;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.TimeEntryData;
import nl.quarara.timeconnect.boadapters.TransactionBOAdapter;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.model.Period;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Row actions of the timesheet: copy and change, copy rows (selected or all) to another period,
 * change the optional columns, delete; a target period with accepted transactions is refused.
 */
public class PeriodViewRowsTest
{
   @BeforeClass
   public static void data() throws Exception
   {
      TimeEntryData.create( "periodviewrows" );
   }

   /** The timesheet of person 2 in a week of this year with one row, project 1 and work type 1. */
   private static InProcessClient timesheetWithOneRow( int week ) throws Exception
   {
      InProcessClient client = TimeEntryData.timesheet( 2, week );
      TimeEntryData.addRow( client, 1, 1 );
      return client;
   }

   /** The person's rows of a week of this year, oldest first. */
   private static List<ECTransaction> rows( int week ) throws Exception
   {
      List<ECTransaction> rows = new ArrayList<ECTransaction>();
      for( ECTransaction row : TimeEntryData.transactions( 2 ) )
      {
         // A row must match both the year and the period number of the week, since the same week
         // number recurs in other years.
         if( row.getYear() == TimeEntryData.week( week ).getYear() && row.getPeriod() == week )
         {
            rows.add( row );
         }
      }
      return rows;
   }

   @Test
   public void copyAndChangeMakesANewRowFromTheChosenOne() throws Exception
   {
      InProcessClient client = timesheetWithOneRow( 1 );
      String page = LoggedInSession.useOnRow( client, "project 1", "copy_change" ).getHtml();
      // The copy window opens with the chosen row's project code already filled in.
      assertTrue( page, page.contains( "value=\"" + BusinessData.code( 1 ) + "\"" ) );
      // Only the work type is sent and the project stays as copied, so the new row is project 1
      // with work type 2.
      client.use( "add_and_back", LoggedInSession.values( "werksoort", "2" ) );

      List<ECTransaction> rows = rows( 1 );
      assertEquals( 2, rows.size() );
      assertEquals( BusinessData.code( 1 ), rows.get( 1 ).getECColumnCode1() );
      assertEquals( BusinessData.code( 2 ), rows.get( 1 ).getECColumnCode2() );
   }

   @Test
   public void selectedRowsOrAllRowsAreCopiedToAnotherPeriod() throws Exception
   {
      InProcessClient client = timesheetWithOneRow( 2 );
      TimeEntryData.addRow( client, 2, 2 );
      // copy takes only the selected row, so week 3 gets project 2. copy_unit then copies every
      // row of the week, so week 4 gets projects 1 and 2.
      client.use( "copy", LoggedInSession.selectRow( client, "project 2" ) );
      client.use( "Ok", LoggedInSession.values( "period", "3" ) );
      client.use( "copy_unit", null );
      client.use( "Ok", LoggedInSession.values( "period", "4" ) );

      assertEquals( "[2]", projects( rows( 3 ) ) );
      assertEquals( "[1, 2]", projects( rows( 4 ) ) );
   }

   @Test
   public void copyToAPeriodWithAcceptedTransactionsIsRefused() throws Exception
   {
      InProcessClient client = timesheetWithOneRow( 5 );
      Period target = TimeEntryData.week( 6 );
      // Builds a transaction directly in week 6 for person 2, project 3 and work type 1, without
      // going through the screens.
      ECColumnValuePK[] codes = { BusinessData.value( TimeEntryData.PERSONS, 2 ), BusinessData.value( TimeEntryData.PROJECTS, 3 ),
            BusinessData.value( TimeEntryData.WORK_TYPES, 1 ) };
      TransactionBOAdapter.ECTransactionResult accepted = new TransactionBOAdapter().createTransaction( codes, " ", "", 1, BusinessData.admin(),
            BusinessData.ENVIRONMENT, target, true, true );
      BusinessData.check( accepted );
      // Status 10 is set on the created transaction, the status the send test sees after sending.
      accepted.getECTransaction().setStatus( 10 );

      client.use( "copy", LoggedInSession.selectRow( client, "project 1" ) );
      String page = client.use( "Ok", LoggedInSession.values( "period", "6" ) ).getHtml();
      assertTrue( page, page.contains( "new_period_contains_accepted_transactions" ) );
      // Week 6 still holds only that one transaction, so nothing was copied into it.
      assertEquals( 1, rows( 6 ).size() );
   }

   @Test
   public void optionalColumnsOfARowAreChanged() throws Exception
   {
      InProcessClient client = timesheetWithOneRow( 7 );
      String page = LoggedInSession.useOnRow( client, "project 1", "change_not_required_coldefs" ).getHtml();
      // This window offers the optional opmerking column but not the required main project field
      // marked with "*".
      assertTrue( page, page.contains( "opmerking" ) && !page.contains( "hoofdproject *" ) );
      client.use( "Ok", LoggedInSession.values( "opmerking", "lunch" ) );

      // The opmerking value is stored in the third column code of the row.
      assertEquals( "lunch", rows( 7 ).get( 0 ).getECColumnCode3() );
   }

   @Test
   public void selectedRowsAreDeleted() throws Exception
   {
      InProcessClient client = timesheetWithOneRow( 8 );
      TimeEntryData.addRow( client, 2, 2 );
      // The row marked project 1 is selected and deleted, which leaves only project 2, both on the
      // page and in storage.
      String page = client.use( "delete", LoggedInSession.selectRow( client, "project 1" ) ).getHtml();

      assertFalse( page, page.contains( "project 1" ) );
      assertEquals( "[2]", projects( rows( 8 ) ) );
   }

   /** The project numbers of the rows. */
   private static String projects( List<ECTransaction> rows ) throws Exception
   {
      List<String> projects = new ArrayList<String>();
      for( ECTransaction row : rows )
      {
         // Stored codes are padded (the page shows " 1" with leading spaces), so trim leaves the
         // bare number.
         projects.add( row.getECColumnCode1().trim() );
      }
      return projects.toString();
   }
}
