package nl.quarara.quartz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import nl.quarara.timeconnect.TestDatabase;
import nl.quarara.timeconnect.export.ExportTransactionCSV;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Scheduled tasks as the settings keep them and the scheduler runs them: a task is stored with its
 * cron, file and fields and scheduled under its simple class name; a pipe in the cron cuts it or,
 * first, keeps the task from being scheduled.
 */
public class QuartzHelperTest
{
   private static final String NAME = "ExportTransactionCSV";

   @BeforeClass
   public static void database()
   {
      TestDatabase.useEmpty( "quartzhelper" );
   }

   @After
   public void removeTask() throws Exception
   {
      QuartzHelper.removeJob( ExportTransactionCSV.CLASSNAME );
   }

   private static CronTrigger trigger() throws Exception
   {
      return ( CronTrigger )new StdSchedulerFactory().getScheduler().getTrigger( NAME, Scheduler.DEFAULT_GROUP );
   }

   @Test
   public void taskIsStoredScheduledAndRemoved() throws Exception
   {
      QuartzHelper.addJob( ExportTransactionCSV.CLASSNAME, "0 0 2 * * ?", "/tmp/Export.csv", "year;period" );
      QuartzJob job = QuartzHelper.getJob( ExportTransactionCSV.CLASSNAME );
      assertEquals( "0 0 2 * * ?", job.getCron() );
      assertEquals( "/tmp/Export.csv", job.getParameters() );
      assertEquals( "year;period", job.getFields() );
      assertEquals( 1, QuartzHelper.getJobs().size() );
      assertEquals( "0 0 2 * * ?", trigger().getCronExpression() );
      QuartzHelper.removeJob( ExportTransactionCSV.CLASSNAME );
      assertNull( QuartzHelper.getJob( ExportTransactionCSV.CLASSNAME ) );
      assertNull( trigger() );
   }

   @Test
   public void pipeCutsTheCronOrKeepsTheTaskUnscheduled() throws Exception
   {
      QuartzHelper.startJob( ExportTransactionCSV.CLASSNAME, "0 30 1 * * ? |weekends too" );
      assertEquals( "0 30 1 * * ?", trigger().getCronExpression() );
      QuartzHelper.removeJob( ExportTransactionCSV.CLASSNAME );
      QuartzHelper.startJob( ExportTransactionCSV.CLASSNAME, "|0 30 1 * * ?" );
      assertNull( trigger() );
   }
}
