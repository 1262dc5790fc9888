/*
 * Checks rules of the transaction and user adapters directly, without pages. A period with its
 * only row at status 10 refuses edits of hours but still allows expenses, and a new row takes its
 * period's status. A row whose work type does not belong to its unit is refused, and
 * changePasswordAndLogin refuses a login already in use and an empty password. row builds one
 * transaction for person 1 from a project, work type and unit number. Each test uses its own week
 * or user numbers.
 */
package nl.quarara.timeconnect.boadapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.TimeEntryData;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.model.Period;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules behind the timesheet's refusals: a period with accepted rows only takes no edits or
 * copies, a work type of another unit makes no row, and a login or password is changed only when
 * free and not empty.
 */
public class TimeEntryRulesTest
{
   private static final String PERSON = BusinessData.code( 1 );

   @BeforeClass
   public static void data() throws Exception
   {
      TimeEntryData.create( "timeentryrules" );
   }

   /**
    * The codes are person 1, then the project and work type by number; expense units get type D
    * and the flag after the period off, other units a space and the flag on.
    */
   private static TransactionBOAdapter.ECTransactionResult row( int project, int workType, int unit, Period period ) throws Exception
   {
      ECColumnValuePK[] codes = { BusinessData.value( TimeEntryData.PERSONS, 1 ), BusinessData.value( TimeEntryData.PROJECTS, project ),
            BusinessData.value( TimeEntryData.WORK_TYPES, workType ) };
      String type = UnitBOAdapter.isExpensesUnit( unit ) ? "D" : " ";
      return new TransactionBOAdapter().createTransaction( codes, type, "", unit, BusinessData.admin(), BusinessData.ENVIRONMENT, period,
            !UnitBOAdapter.isExpensesUnit( unit ), true );
   }

   @Test
   public void aPeriodWithOnlyAcceptedRowsTakesNoEdits() throws Exception
   {
      Period period = TimeEntryData.week( 40 );
      TransactionBOAdapter transactions = new TransactionBOAdapter();
      // A period without rows may be edited.
      assertTrue( transactions.editPeriodAllowed( BusinessData.ENVIRONMENT, PERSON, period, false, false, false ) );

      TransactionBOAdapter.ECTransactionResult accepted = row( 1, 1, 1, period );
      BusinessData.check( accepted );
      // With its only row set to 10, the period refuses edits, but asking with the first flag set,
      // for expenses, still passes.
      accepted.getECTransaction().setStatus( 10 );
      assertFalse( transactions.editPeriodAllowed( BusinessData.ENVIRONMENT, PERSON, period, false, false, false ) );
      assertTrue( "expenses are apart", transactions.editPeriodAllowed( BusinessData.ENVIRONMENT, PERSON, period, true, false, false ) );

      TransactionBOAdapter.ECTransactionResult open = row( 2, 1, 1, period );
      BusinessData.check( open );
      // The second row copies the period's 10; setting it to 2 opens the period again and makes 2
      // the lowest status over its rows.
      assertEquals( "a new row takes the status of its period", 10, open.getECTransaction().getStatus() );
      open.getECTransaction().setStatus( 2 );
      assertTrue( transactions.editPeriodAllowed( BusinessData.ENVIRONMENT, PERSON, period, false, false, false ) );
      assertEquals( 2, TransactionBOAdapter.getMinimumStatusTransactions( BusinessData.ENVIRONMENT, PERSON, period, false ) );
   }

   @Test
   public void aWorkTypeOfAnotherUnitMakesNoRow() throws Exception
   {
      Period period = TimeEntryData.week( 41 );
      // Unit 2 with work type 1 and unit 1 with work type 3 are both refused, while work type 3
      // with unit 2 makes a row.
      assertEquals( "row_not_valid_wrong_unit", row( 1, 1, 2, period ).getFirstMessage() );
      assertEquals( "row_not_valid_wrong_unit", row( 1, 3, 1, period ).getFirstMessage() );
      BusinessData.check( row( 1, 3, 2, period ) );
   }

   @Test
   public void loginAndPasswordAreChangedOnlyWhenFreeAndNotEmpty() throws Exception
   {
      ECUserPK user = TimeEntryData.user( 31, "rules", 1 );
      TimeEntryData.user( 32, "occupied", 1 );
      UserBOAdapter users = new UserBOAdapter();
      // occupied is already user 32's login, so user 31 cannot take it, and an empty new password
      // is refused with _passwrd_to_short.
      assertEquals( "login_in_use", users.changePasswordAndLogin( "rules", "occupied", "new", 31, BusinessData.ENVIRONMENT ).getFirstMessage() );
      assertEquals( "_passwrd_to_short", users.changePasswordAndLogin( "rules", "rules", "", 31, BusinessData.ENVIRONMENT ).getFirstMessage() );
      BusinessData.check( users.changePasswordAndLogin( "rules", "rules", "new", 31, BusinessData.ENVIRONMENT ) );
      // The stored password is scrambled; unscramble gives back new.
      assertEquals( "new", UserBOAdapter.unscramble( users.getUser( BusinessData.ENVIRONMENT, user.getUsernumber() ).getPassword() ) );
   }
}
