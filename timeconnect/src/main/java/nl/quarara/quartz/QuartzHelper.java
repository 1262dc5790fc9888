/*
 * Keeps Quartz cron jobs in the tc application's user settings and mirrors them into the Quartz
 * scheduler. Each job is stored under JOB/QZ, keyed by its simple class name, with the value
 * "className cron". Optional parameters sit under (className, QZ) and fields under (className,
 * AC). startScheduler schedules every stored job through startJob and only then starts the
 * scheduler. addJob and removeJob change the settings and the running schedule together. A job and
 * its trigger share the simple class name in group DEFAULT.
 */
package nl.quarara.quartz;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.UserSetting;
import nl.quarara.jsql.UserSettings;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

public abstract class QuartzHelper
{
   private static final String JOB = "JOB";
   public static final String QZ = "QZ";
   public static final String AC = "AC";

   public static void startScheduler() throws Exception
   {
      // Each value must contain a space: the class name is the text before the first space and the
      // cron expression is everything after it.
      Iterator iterator = new UserSettings( "tc", "", "" ).getSettings( JOB, QZ ).iterator();
      while( iterator.hasNext() )
      {
         UserSetting userSetting = ( UserSetting )iterator.next();
         String value = userSetting.getValue();
         int index = value.indexOf( ' ' );
         String className = value.substring( 0, index );
         String cron = value.substring( index + 1 );
         startJob( className, cron );
      } // while
      // Jobs scheduled before start are held by Quartz and begin firing once the scheduler starts.
      new StdSchedulerFactory().getScheduler().start();
      Log.info( "Scheduler started" );
   } // startScheduler

   public static void stopScheduler() throws Exception
   {
      new StdSchedulerFactory().getScheduler().shutdown();
      Log.info( "Scheduler stopped" );
   } // stopScheduler()

   public static void startJob( String className, String cron ) throws Exception
   {
      // A pipe at position 0 disables the job. A later pipe cuts the expression, dropping the pipe
      // and the character before it, so "0 0 2 * * ? |note" (pipe at index 12) becomes "0 0 2 * *
      // ?".
      int index = cron.indexOf( '|' );
      if( index == 0 ) // Niet starten
      {
         return;
      } // if
      if( index > -1 ) // Negeren wat na de pipe staat...
      {
         cron = cron.substring( 0, index - 1 );
      } // if
      // The name is the text after the last dot, so "a.b.MyJob" gives "MyJob". With no dot,
      // lastIndexOf returns -1 and the whole name is used.
      String name = className.substring( className.lastIndexOf( '.' ) + 1 );
      JobDetail detail = new JobDetail( name, "DEFAULT", Class.forName( className ) );
      CronTrigger trigger = new CronTrigger( name, "DEFAULT", name, "DEFAULT", cron );
      Scheduler sched = new StdSchedulerFactory().getScheduler();
      // An existing job with the same name is deleted first, because Quartz refuses a duplicate
      // job name; this makes a new cron replace the old schedule.
      if( sched.getJobDetail( name, "DEFAULT" ) != null )
      {
         sched.deleteJob( name, "DEFAULT" );
      } // if
      sched.scheduleJob( detail, trigger );
      // Log...
      detail = sched.getJobDetail( name, "DEFAULT" );
      Log.info( detail.getJobClass().getName() );
      trigger = ( CronTrigger )sched.getTrigger( name, "DEFAULT" );
      Log.info( trigger.getCronExpression() );
   } // startJob

   public static void addJob( String className, String cron, String parameters, String fields ) throws Exception
   {
      String job = className.substring( className.lastIndexOf( '.' ) + 1 );
      UserSettings userSettings = new UserSettings( "tc", "", "" );
      userSettings.setValue( className + " " + cron, JOB, QZ, job );
      // Null or empty parameters and fields skip the write, so any value saved earlier under those
      // keys stays as it was.
      if( parameters != null && parameters.length() > 0 )
      {
         userSettings.setValue( parameters, className, QZ );
      } // if
      if( fields != null && fields.length() > 0 )
      {
         userSettings.setValue( fields, className, AC, "" );
      } // if
      startJob( className, cron );
   } // addJob

   public static QuartzJob getJob( String className ) throws Exception
   {
      UserSettings userSettings = new UserSettings( "tc", "", "" );
      String job = className.substring( className.lastIndexOf( '.' ) + 1 );
      // Returns null when no job with this simple name is stored. The cron is taken raw from the
      // stored value, including any pipe suffix.
      String value = userSettings.getValue( JOB, QZ, job );
      if( value != null && !"".equals( value ) )
      {
         String parameters = userSettings.getValue( className, QZ );
         String fields = userSettings.getValue( className, AC );
         String cron = value.substring( value.indexOf( ' ' ) + 1 );
         return new QuartzJob( className, cron, parameters, fields );
      } // if
      return null;
   } // getJob

   public static Collection<QuartzJob> getJobs() throws Exception
   {
      Collection<QuartzJob> jobs = new ArrayList<QuartzJob>();
      UserSettings userSettings = new UserSettings( "tc", "", "" );
      Iterator iterator = userSettings.getSettings( JOB, QZ ).iterator();
      while( iterator.hasNext() )
      {
         UserSetting userSetting = ( UserSetting )iterator.next();
         String value = userSetting.getValue();
         int index = value.indexOf( ' ' );
         String className = value.substring( 0, index );
         String cron = value.substring( index + 1 );
         String parameters = userSettings.getValue( className, QZ );
         String fields = userSettings.getValue( className, AC );
         jobs.add( new QuartzJob( className, cron, parameters, fields ) );
      } // while
      return jobs;
   } // getJobs

   public static void removeJob( String className ) throws Exception
   {
      String job = className.substring( className.lastIndexOf( '.' ) + 1 );
      UserSettings userSettings = new UserSettings( "tc", "", "" );
      // Clears the job entry and its parameter and field settings, then drops any scheduled
      // instance, so the job will not return at the next startScheduler.
      userSettings.remove( JOB, QZ, job );
      userSettings.remove( className, QZ );
      userSettings.remove( className, AC );
      Scheduler sched = new StdSchedulerFactory().getScheduler();
      if( sched.getJobDetail( job, "DEFAULT" ) != null )
      {
         sched.deleteJob( job, "DEFAULT" ); // Verwijder eventueel actieve Job...
      } // if
   } // removeJob
} // QuartzHelper
