/*
 * Checks TransactionBOAdapter on shared business data: a transaction row for a person and project
 * code pair in a week, refusal of a repeat or of a pair that doesn't belong together, refusal of a
 * copy once the project's unit changed, the total of the days, and status and blocking per week.
 * The helpers build the code pair and a week of 2024 and call createTransaction the same way each
 * time, so calls differ only in person, project and week. All tests share one data set made once
 * per class, so each test keeps to its own weeks.
 */
package nl.quarara.timeconnect.boadapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECTransactionManagerFactory;
import nl.quarara.timeconnect.model.WeekPeriod;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Transaction rows: one per period and codes, totals from the days, and the status a new row takes
 * from its period.
 */
public class TransactionBOAdapterTest
{
   /**
    * Runs once before all tests; the rows each test creates stay in the shared data for the tests
    * after it.
    */
   @BeforeClass
   public static void data() throws Exception
   {
      BusinessData.create( "transactions" );
   }

   /**
    * Key pair in the order createTransaction takes it here: the person code first, then the
    * project code.
    */
   private static ECColumnValuePK[] values( int person, int project )
   {
      return new ECColumnValuePK[] { BusinessData.value( BusinessData.PERSONS, person ), BusinessData.value( BusinessData.PROJECTS, project ) };
   }

   /**
    * Every row in this class lies in a week of 2024.
    */
   private static WeekPeriod week( int number )
   {
      WeekPeriod period = new WeekPeriod();
      period.setPeriod( number, 2024 );
      return period;
   }

   private static TransactionBOAdapter.ECTransactionResult create( int person, int project, WeekPeriod period ) throws Exception
   {
      // Only codes and week vary; the other arguments are the same on every call, so a repeat with
      // the same codes and week meets the existing row.
      return new TransactionBOAdapter().createTransaction( values( person, project ), "", "", 1, BusinessData.admin(), BusinessData.ENVIRONMENT, period, true, true );
   }

   @Test
   public void oneRowPerPeriodAndCodesOnlyForAssociatedCodes() throws Exception
   {
      TransactionBOAdapter.ECTransactionResult first = create( 1, 1, week( 10 ) );
      BusinessData.check( first );
      ECTransaction row = first.getECTransaction();
      assertEquals( 2024, row.getYear() );
      assertEquals( 10, row.getPeriod() );
      // A first row in week 10 gets status 2; the last test shows a later row copying the status
      // already on its week.
      assertEquals( 2, row.getStatus() );
      assertEquals( "persoon 1", row.getPreselectDescription() );
      assertEquals( "project 1", row.getEColumnDecription1() );

      // Same codes and week again: no second row is made, and the result carries the number of the
      // existing one.
      TransactionBOAdapter.ECTransactionResult second = create( 1, 1, week( 10 ) );
      assertTrue( second.isAllReadyThere() );
      assertEquals( "transaction_already_there", second.getFirstMessage() );
      assertEquals( first.getTransNumber(), second.getTransNumber() );
      // Week 11 with the same codes is a new row, so a row is unique per period and code pair.
      BusinessData.check( create( 1, 1, week( 11 ) ) );
      // Person 1 with project 3 is refused as a pair that isn't valid.
      assertEquals( "row_not_valid", create( 1, 3, week( 11 ) ).getFirstMessage() );
   }

   @Test
   public void refusedRowsLeaveTheCallersTransactionOpen() throws Exception
   {
      BusinessData.check( create( 1, 1, week( 40 ) ) );
      // The caller's own open transaction; the refused calls below must neither commit nor end it.
      DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
      transaction.begin();
      assertEquals( "row_not_valid", create( 1, 3, week( 40 ) ).getFirstMessage() );
      assertTrue( transaction.isActive() );
      assertEquals( "transaction_already_there", create( 1, 1, week( 40 ) ).getFirstMessage() );
      assertTrue( transaction.isActive() );
      // Rolls back so nothing of this test stays in the shared data.
      transaction.rollback();
   }

   @Test
   public void copyIsRefusedWhenItsProjectLeftTheUnit() throws Exception
   {
      TransactionBOAdapter.ECTransactionResult original = create( 1, 2, week( 30 ) );
      BusinessData.check( original );
      // Moves the project of the week 30 row from unit 1 to unit 2, so the copy meets a project
      // outside the row's unit.
      ECColumnValue project = ECColumnValueManagerFactory.getInstance().findByPrimaryKey( BusinessData.value( BusinessData.PROJECTS, 2 ) );
      project.setUnit( 2 );
      try
      {
         // Copies the week 30 row to week 31 of 2024.
         TransactionBOAdapter.ECTransactionResult copy = new TransactionBOAdapter().copyTransactionWithOrWithoutDetails( original.getECTransaction(), 1, 31, 2024, BusinessData.admin(), false );
         assertTrue( copy.isNOTOk() );
         assertEquals( "row_not_valid_wrong_unit", copy.getFirstMessage() );
      }
      finally
      {
         // Puts the project back in unit 1 even when an assertion fails, since the other tests
         // share it.
         project.setUnit( 1 );
      }
   }

   @Test
   public void totalIsTheSumOfTheDays() throws Exception
   {
      TransactionBOAdapter.ECTransactionResult result = create( 2, 1, week( 12 ) );
      BusinessData.check( result );
      // Loads the row by key and sets three days on it; the stored total is only brought up to
      // date by updateTransactionTotal.
      ECTransaction row = ECTransactionManagerFactory.getInstance().findByPrimaryKey( result.getPk() );
      row.setDay1( new BigDecimal( "8" ) );
      row.setDay3( new BigDecimal( "4.5" ) );
      row.setDay7( new BigDecimal( "1.25" ) );
      new TransactionBOAdapter().updateTransactionTotal( BusinessData.ENVIRONMENT, result.getTransNumber() );
      // 8 + 4.5 + 1.25 = 13.75; compareTo is used because equals would also compare the scale.
      assertEquals( 0, new BigDecimal( "13.75" ).compareTo( ECTransactionManagerFactory.getInstance().findByPrimaryKey( result.getPk() ).getTotal() ) );
   }

   @Test
   public void newRowTakesTheStatusOfItsPeriodAndBlockingFollowsAcceptance() throws Exception
   {
      TransactionBOAdapter.ECTransactionResult accepted = create( 2, 2, week( 20 ) );
      BusinessData.check( accepted );
      // Status 10 on the week's first row, before a second row for person 2 is added to week 20.
      accepted.getECTransaction().setStatus( 10 );
      TransactionBOAdapter.ECTransactionResult added = create( 2, 3, week( 20 ) );
      BusinessData.check( added );
      assertEquals( 10, added.getECTransaction().getStatus() );

      // Blocks week 20 of 2024 for person 2's code, which puts J in the blocked field of the
      // accepted row.
      BusinessData.check( new TransactionBOAdapter().blockTransaction( 20, 2024, BusinessData.code( 2 ), BusinessData.ENVIRONMENT, true, false ) );
      assertEquals( "J", ECTransactionManagerFactory.getInstance().findByPrimaryKey( accepted.getPk() ).getBlocked() );
      BusinessData.check( new TransactionBOAdapter().unblockTransaction( 20, 2024, BusinessData.code( 2 ), BusinessData.ENVIRONMENT, true, false ) );
      // Unblocking leaves the field blank; trim allows for spaces the stored value may hold.
      assertEquals( "", ECTransactionManagerFactory.getInstance().findByPrimaryKey( accepted.getPk() ).getBlocked().trim() );
   }
}
