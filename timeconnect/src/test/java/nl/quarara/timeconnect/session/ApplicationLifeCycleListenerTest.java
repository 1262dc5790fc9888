/*
 * Points the database at an empty store and runs the listener's contextInitialized. Then checks
 * the minimum setup: admin user and role, the role and settings counts, and environment 1. Also
 * checks that the graph was built, the ECTransaction id counter was seeded, and TCReturnedJob was
 * scheduled. After each test the Quartz scheduler the listener started is stopped.
 */
package nl.quarara.timeconnect.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;

import javax.servlet.ServletContextEvent;

import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.quartz.QuartzHelper;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.TestDatabase;
import nl.quarara.timeconnect.db.ECApplicationSettings;
import nl.quarara.timeconnect.db.ECEnvironmentManagerFactory;
import nl.quarara.timeconnect.db.ECRole;
import nl.quarara.timeconnect.db.ECRoleManagerFactory;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.graph.StartNode;
import nl.quarara.timeconnect.model.TCReturnedJob;

import org.eclipse.jetty.server.handler.ContextHandler;
import org.junit.After;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

/**
 * The start: the listener the application gives the host, run on an empty database, where the
 * first connection creates every table and the minimum setup.
 */
public class ApplicationLifeCycleListenerTest
{
   @After
   public void stopScheduler() throws Exception
   {
      // Stopping it ends the scheduler the listener started, which would otherwise keep its
      // threads and the job running after the test.
      QuartzHelper.stopScheduler();
   }

   @Test
   public void startCreatesTablesGraphAndSchedulesReturnedJob() throws Exception
   {
      TestDatabase.useEmpty( "start" );
      // ContextHandler only supplies a servlet context for the event; no server is started.
      new ApplicationLifeCycleListener().contextInitialized( new ServletContextEvent( new ContextHandler().getServletContext() ) );

      ECUser admin = ECUserManagerFactory.getInstance().findByPrimaryKey( BusinessData.admin() );
      assertEquals( "admin", admin.getLogin() );
      assertEquals( "Administrator", ECRoleManagerFactory.getInstance().findByPrimaryKey( admin.getRole().intValue() ).getDescription() );
      assertEquals( 5, QueryFactory.create( ECRole.class ).getCollection().size() );
      assertEquals( 3, QueryFactory.create( ECApplicationSettings.class, "environment = 1" ).getCollection().size() );
      assertEquals( "Automatisch gegenereerd", ECEnvironmentManagerFactory.getInstance().findByPrimaryKey( 1 ).getDescription() );

      assertNotNull( StartNode.getInstance().getRelations() );
      // Not dirty means startup already built the graph, so the first question will not rebuild
      // it.
      assertFalse( StartNode.isDirty() );

      DBConnectionPool pool = DBConnectionPool.getInstance( "tc" );
      DBConnection connection = pool.getConnection();
      try
      {
         // The AUTOID table carries the pool's prefix; for ECTransaction it must hold 1 straight
         // after setup.
         ResultSet resultSet = connection.executeQuery( "SELECT HIGHESTID FROM " + pool.getPrefix() + "AUTOID WHERE BONAME = 'ECTransaction'" );
         assertTrue( resultSet.next() );
         assertEquals( 1, resultSet.getLong( 1 ) );
      }
      finally
      {
         // Given back in finally so a failed assert does not keep a connection from the pool.
         pool.returnConnection( connection );
      }

      // In Quartz's format, "1 0 0 ? * 1-7" fires at 00:00:01 on every day of the week. It is
      // checked both in QuartzHelper's record and on the live trigger of job TCReturnedJob in
      // group DEFAULT.
      assertEquals( "1 0 0 ? * 1-7", QuartzHelper.getJob( TCReturnedJob.class.getName() ).getCron() );
      Scheduler scheduler = new StdSchedulerFactory().getScheduler();
      assertTrue( scheduler.isStarted() );
      assertEquals( TCReturnedJob.class, scheduler.getJobDetail( "TCReturnedJob", "DEFAULT" ).getJobClass() );
      assertEquals( "1 0 0 ? * 1-7", ( ( CronTrigger )scheduler.getTrigger( "TCReturnedJob", "DEFAULT" ) ).getCronExpression() );
   }
}
