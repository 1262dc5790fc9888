/*
 * Checks ReorganizeBP on three transactions of person 2 with project 1 in 2024, weeks 10 and 30 at
 * status 80 and week 5 at status 2, and a project 4 valid from 2000 to the end of 2020. A run up
 * to week 20 first only writes its report; a second run deletes. Only the week 10 row is at status
 * 80 within the period, and project 4 goes as expired; both runs list it in the report.
 */
package nl.quarara.timeconnect.bp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.boadapters.TransactionBOAdapter;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.model.WeekPeriod;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reorganise: processed transactions up to the period and expired unused column values go, the
 * report lists them; a report-only run deletes nothing.
 */
public class ReorganizeBPTest
{
   /**
    * Both runs write the report here, and execute returns its absolute path.
    */
   private static final File REPORT = new File( "target/reorganize-report.txt" );

   @BeforeClass
   public static void data() throws Exception
   {
      BusinessData.create( "reorganize" );
      Calendar calendar = Calendar.getInstance();
      calendar.set( 2000, Calendar.JANUARY, 1 );
      java.util.Date start = calendar.getTime();
      calendar.set( 2020, Calendar.DECEMBER, 31 );
      // Project 4 is valid from 2000 to 31 December 2020, so it has expired, and no transaction
      // uses it.
      BusinessData.check( new ColumnValueBOAdapter().create( BusinessData.ENVIRONMENT, BusinessData.PROJECTS, BusinessData.code( 4 ), "project 4",
            start, calendar.getTime(), false, 1 ) );
      transaction( 10, 80 );
      transaction( 30, 80 );
      transaction( 5, 2 );
   }

   private static void transaction( int week, int status ) throws Exception
   {
      WeekPeriod period = new WeekPeriod();
      period.setPeriod( week, 2024 );
      TransactionBOAdapter.ECTransactionResult result = new TransactionBOAdapter().createTransaction(
            new ECColumnValuePK[] { BusinessData.value( BusinessData.PERSONS, 2 ), BusinessData.value( BusinessData.PROJECTS, 1 ) }, "", "", 1,
            BusinessData.admin(), BusinessData.ENVIRONMENT, period, true, true );
      BusinessData.check( result );
      // Sets the status on the returned row after creating it; 80 on weeks 10 and 30, 2 on week 5.
      result.getECTransaction().setStatus( status );
   }

   private static String run( boolean reportOnly ) throws Exception
   {
      // Numbered key=value parameters split by semicolons: 2024 and 20 are the year and week the
      // run reaches, 7 names the report file and 8 says whether to report only.
      return new ReorganizeBP().execute( "1=1;2=2024;3=20;4=" + System.currentTimeMillis() + ";5=true;6=false;7=" + REPORT.getPath() + ";8=" + reportOnly );
   }

   private static int transactions() throws Exception
   {
      return QueryFactory.create( ECTransaction.class ).getCollection().size();
   }

   private static int expiredProjects() throws Exception
   {
      return QueryFactory.create( ECColumnValue.class, "description = 'project 4'" ).getCollection().size();
   }

   @Test
   public void reportOnlyThenDeleteProcessedTransactionsAndExpiredValues() throws Exception
   {
      // The report-only run lists project 4 yet deletes no transaction or column value.
      assertEquals( REPORT.getAbsolutePath(), run( true ) );
      assertTrue( new String( Files.readAllBytes( REPORT.toPath() ) ).contains( "project 4" ) );
      assertEquals( 3, transactions() );
      assertEquals( 1, expiredProjects() );

      run( false );
      // Week 10 is gone; week 30 lies past week 20 and week 5 has status 2, so both stay.
      assertEquals( 0, QueryFactory.create( ECTransaction.class, "period = 10" ).getCollection().size() );
      assertEquals( 2, transactions() );
      assertEquals( 0, expiredProjects() );
      assertTrue( new String( Files.readAllBytes( REPORT.toPath() ) ).contains( "project 4" ) );
   }
}
