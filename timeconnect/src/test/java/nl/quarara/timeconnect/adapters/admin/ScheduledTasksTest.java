/*
 * Tests for the scheduled tasks screen. The class setup builds the data, adds the main and sub
 * project definitions and starts the Quartz scheduler. Before each test the folder is emptied and
 * a new admin client is opened on the screen. runNow writes the CSV lines, runs the task at once
 * and checks that the input was renamed to .tmp before the page is checked. Tests that store a
 * cron task remove it in finally while the scheduler is still running.
 */
package nl.quarara.timeconnect.adapters.admin;

import static nl.quarara.timeconnect.adapters.admin.AdminPages.use;
import static nl.quarara.timeconnect.adapters.admin.AdminPages.useAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import nl.quarara.esp.host.InProcessClient;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.quartz.QuartzHelper;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.db.ECAssociationValues;
import nl.quarara.timeconnect.db.ECTime;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.export.ExportTransactionCSV;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scheduled tasks screen: each CSV import and the transaction export run at once on a file in a
 * folder, and a task stored with a cron is run by the scheduler. Each import file holds one good
 * and one bad line: the good one reaches the tables, the bad one the errors file, the input is
 * renamed to .tmp and the counts are shown.
 */
public class ScheduledTasksTest
{
   /**
    * Relative to the working directory. Inputs, error files and exports are all written here.
    */
   private static final File FOLDER = new File( "target/scheduled-tasks" );
   /**
    * Replaced in openScreen before every test.
    */
   private InProcessClient client;

   @BeforeClass
   public static void data() throws Exception
   {
      BusinessData.create( "scheduledtasks" );
      // ColValCSV needs the main and sub project definitions of the environment.
      ColumnDefinitionBOAdapter definitions = new ColumnDefinitionBOAdapter();
      BusinessData.check( definitions.create( BusinessData.ENVIRONMENT, "hoofdproject", "A", true, false, "hoofdproject", 10, "", false, "HFDPROJECT", "CMS/PRS" ) );
      BusinessData.check( definitions.create( BusinessData.ENVIRONMENT, "subproject", "A", true, false, "subproject", 10, "", false, "SUBPROJECT", "CMS/PRS" ) );
      // Started once so that the cron task can fire, and stopped after the class.
      QuartzHelper.startScheduler();
   }

   @AfterClass
   public static void stopScheduler() throws Exception
   {
      QuartzHelper.stopScheduler();
   }

   @Before
   public void openScreen() throws Exception
   {
      // listFiles gives null while the folder does not exist yet, hence the empty array. Only
      // files at the top level are deleted.
      for( File file : FOLDER.listFiles() == null ? new File[0] : FOLDER.listFiles() )
      {
         file.delete();
      }
      FOLDER.mkdirs();
      client = LoggedInSession.open( BusinessData.admin() );
      client.call( QuartzJobAdapter.class.getName(), "show", null );
   }

   /** Opens the form of a new task with the task chosen (its number in the screen's list). */
   private void newTask( int task ) throws Exception
   {
      use( client, "add" );
      // The task list has an empty name, so the chosen number is posted under the empty field
      // name.
      useAfter( client, "<select name=\"\">", "", Integer.toString( task ) );
   }

   /** Runs the task at once on the file in the folder. */
   private void chooseTask( int task, String fileName ) throws Exception
   {
      newTask( task );
      use( client, "OK", "folderName", FOLDER.getAbsolutePath(), "fileName", fileName );
   }

   private String runNow( int task, String fileName, String... lines ) throws Exception
   {
      // Lines are joined with "\n" and have no trailing newline. They are written as ISO-8859-1,
      // the same charset that errors reads them with.
      Files.write( new File( FOLDER, fileName ).toPath(), String.join( "\n", lines ).getBytes( StandardCharsets.ISO_8859_1 ) );
      chooseTask( task, fileName );
      // Every ".csv" in the name becomes ".tmp". The input must be gone and the .tmp file must be
      // present.
      assertFalse( new File( FOLDER, fileName ).exists() );
      assertTrue( new File( FOLDER, fileName.replace( ".csv", ".tmp" ) ).exists() );
      return client.getHtml();
   }

   private List<String> errors( String fileName ) throws Exception
   {
      // Reads any file in the folder, including the export output.
      return Files.readAllLines( new File( FOLDER, fileName ).toPath(), StandardCharsets.ISO_8859_1 );
   }

   private static int count( Class type, String filter ) throws Exception
   {
      // Counts every row that matches the filter; the export test passes null as the filter.
      return QueryFactory.create( type, filter ).getCollection().size();
   }

   @Test
   public void colValImportAddsAColumnValue() throws Exception
   {
      // A header, one good line and one line with the unknown field type NOSUCH. The error file
      // must hold two lines, and the second must end with the reason.
      String page = runNow( 1, "ColVal.csv", "environment;source;fieldtype;mainproject;value;description;startdate;enddate;unit;emailaddress;projectleader;vatpercentage;normhours;nickname",
            "1;;PROJECT;;4;project 4;01-01-2024;31-12-2030;;;;;;", "1;;NOSUCH;;5;project 5;;;;;;;;" );
      assertTrue( page, page.contains( "Verwerkt: 2 aantal ok: 1 aantal fout: 1" ) );
      assertEquals( "project 4", new ColumnValueBOAdapter().getColumnValue( BusinessData.code( 4 ), BusinessData.PROJECTS, BusinessData.ENVIRONMENT ).getDescription() );
      List<String> errors = errors( "ColValErrors.csv" );
      assertEquals( 2, errors.size() );
      assertTrue( errors.get( 1 ), errors.get( 1 ).endsWith( ";coldef bestaat niet;" ) );
   }

   @Test
   public void transactionImportAddsATransaction() throws Exception
   {
      // The second line has dim1 9 and is refused. The total is 8 plus 4,5 with a decimal comma,
      // which gives 12.5. stripTrailingZeros makes the comparison independent of the scale.
      String page = runNow( 2, "Transaction.csv", "environment;user;period;year;preselect;dim1;day1;day2;day3;day4;day5;day6;day7",
            "1;100000000;10;2024;2;1;8;4,5;;;;;", "1;100000000;10;2024;2;9;8;;;;;;" );
      assertTrue( errors( "TransactionErrors.csv" ).toString(), page.contains( "lines processed: 2. lines OK: 1" ) );
      ECTransaction transaction = ( ECTransaction )QueryFactory.create( ECTransaction.class, "year = 2024 AND period = 10" ).getFirstObject();
      assertEquals( "12.5", transaction.getTotal().stripTrailingZeros().toPlainString() );
      assertEquals( BusinessData.code( 1 ), transaction.getECColumnCode1() );
      assertTrue( errors( "TransactionErrors.csv" ).get( 0 ).endsWith( ";row_not_valid;" ) );
   }

   @Test
   public void transactionImportTakesAFileWithoutSomeDays() throws Exception
   {
      // The header ends at day5, and the line still counts as OK.
      String page = runNow( 2, "Transaction.csv", "environment;user;period;year;preselect;dim1;day1;day2;day3;day4;day5",
            "1;100000000;11;2024;2;1;8;8;8;8;8" );
      assertTrue( errors( "TransactionErrors.csv" ).toString(), page.contains( "lines processed: 1. lines OK: 1" ) );
   }

   @Test
   public void associationImportAssociatesValues() throws Exception
   {
      // Lines without a header, so the first line of the error file is the bad one, which relates
      // to code 9.
      String page = runNow( 3, "Association.csv", ";V;1;V;3;1;1;1", ";V;1;V;9;1;1;1" );
      assertTrue( page, page.contains( "lines processed: 2. lines OK: 1" ) );
      assertEquals( 1, count( ECAssociationValues.class, "codeFor = '" + BusinessData.code( 1 ) + "' AND codeRelate = '" + BusinessData.code( 3 ) + "'" ) );
      assertTrue( errors( "AssociationErrors.csv" ).get( 0 ).endsWith( ";columnValueRel_not_found;" ) );
   }

   @Test
   public void timeImportStoresTheWeek() throws Exception
   {
      // The second line uses preselect 9, which does not exist.
      String page = runNow( 4, "Time.csv", "1;1;2024;12;8;8;8;8;8;0;0", "1;9;2024;12;8;8;8;8;8;0;0" );
      assertTrue( page, page.contains( "lines processed: 2. lines OK: 1" ) );
      assertEquals( 1, count( ECTime.class, "preselect = 1 AND year = 2024 AND period = 12" ) );
      assertTrue( errors( "TimeErrors.csv" ).get( 0 ).endsWith( ";preselect_not_found;" ) );
   }

   @Test
   public void timeImportTakesNoAmountsFromThePreviousLine() throws Exception
   {
      // The second line only has an amount for day 1. Week 15 must not take day 2's 8 from the
      // line before.
      runNow( 4, "Time.csv", "1;1;2024;14;8;8;8;8;8;0;0", "1;1;2024;15;4" );
      assertEquals( 0, count( ECTime.class, "preselect = 1 AND year = 2024 AND period = 15 AND day2 <> 0" ) );
   }

   @Test
   public void missingFileIsReported() throws Exception
   {
      // No file is written, so chooseTask is used instead of runNow, which would expect a rename.
      chooseTask( 2, "Transaction.csv" );
      assertTrue( client.getHtml(), client.getHtml().contains( "file_not_found" ) );
   }

   @Test
   public void exportWritesTheChosenFields() throws Exception
   {
      newTask( 5 );
      use( client, "field_select" );
      // Posts year and period as "0" after the field window, and the header must then be
      // "period;year".
      useAfter( client, "class=\"window\"", ExportTransactionCSV.CLASSNAME + ".year", "0", ExportTransactionCSV.CLASSNAME + ".period", "0" );
      use( client, "OK", "folderName", FOLDER.getAbsolutePath(), "fileName", "ExportTransaction.csv" );
      int transactions = count( ECTransaction.class, null );
      assertTrue( client.getHtml(), client.getHtml().contains( "lines written: " + transactions ) );
      List<String> lines = errors( "ExportTransaction.csv" );
      assertEquals( "period;year", lines.get( 0 ) );
      // One header line plus one line for each transaction in the table.
      assertEquals( transactions + 1, lines.size() );
   }

   @Test
   public void scheduledExportWritesTheTransactions() throws Exception
   {
      File export = new File( FOLDER, "ExportTransaction.csv" );
      newTask( 5 );
      useAfter( client, "name=\"Scheduled\"", "Scheduled", "0" );
      // "* * * * * ?" fires every second, so the export is written soon after the task is saved.
      use( client, "OK", "folderName", FOLDER.getAbsolutePath(), "fileName", export.getName(), "Scheduled", "0", "cronExpression", "* * * * * ?" );
      try
      {
         assertTrue( client.getHtml(), client.getHtml().contains( "ExportTransactionCSV" ) );
         // Waits up to 50 times 100 ms for the file, then 200 ms more so that the write can
         // finish. If the file never appears, readAllLines throws.
         for( int wait = 0; wait < 50 && !export.exists(); wait++ )
         {
            Thread.sleep( 100 );
         }
         Thread.sleep( 200 );
         List<String> lines = errors( export.getName() );
         // No field selection is posted here, and the header must be all of FIELDNAMES joined with
         // ";".
         assertEquals( String.join( ";", QuartzJobAdapter.FIELDNAMES ), lines.get( 0 ) );
      }
      finally
      {
         QuartzHelper.removeJob( ExportTransactionCSV.CLASSNAME );
      }
   }

   @Test
   public void aWrongCronKeepsTheScheduledTask() throws Exception
   {
      newTask( 5 );
      useAfter( client, "name=\"Scheduled\"", "Scheduled", "0" );
      // First a valid daily task is stored, then a second save with a three-field cron must be
      // refused and leave the first cron unchanged.
      use( client, "OK", "folderName", FOLDER.getAbsolutePath(), "fileName", "ExportTransaction.csv", "Scheduled", "0", "cronExpression", "0 0 3 * * ?" );
      try
      {
         newTask( 5 );
         String page = use( client, "OK", "folderName", FOLDER.getAbsolutePath(), "fileName", "ExportTransaction.csv", "Scheduled", "0", "cronExpression", "0 0 3" );
         assertTrue( page, page.contains( "cron_not_valid" ) );
         assertEquals( "0 0 3 * * ?", QuartzHelper.getJob( ExportTransactionCSV.CLASSNAME ).getCron() );
      }
      finally
      {
         QuartzHelper.removeJob( ExportTransactionCSV.CLASSNAME );
      }
   }
}
