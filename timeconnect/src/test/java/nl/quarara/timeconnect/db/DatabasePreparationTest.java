/*
 * Checks the preparation of an empty database on its first use; each test switches to a fresh
 * named database through TestDatabase.useEmpty. One test starts with a transaction, one with four
 * threads released at once, and one switches database twice while a transaction stays open.
 * Lookups of a role and of the admin user show whether the setup and the work reached the database
 * in use.
 */
package nl.quarara.timeconnect.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.TestDatabase;

import org.junit.Test;

/**
 * The first use of a database prepares it (tables, minimum setup) once, whatever comes first: a
 * transaction, or several threads at once; and a new database is the one used even by a thread
 * whose transaction was left open on the one before.
 */
public class DatabasePreparationTest
{
   @Test
   public void transactionAsTheFirstUseKeepsTheSetupAndItsWork() throws Exception
   {
      // The first use of this database is inside a transaction, so the preparation runs while it
      // is open.
      TestDatabase.useEmpty( "firsttransaction" );
      DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
      transaction.begin();
      // Role 7 is made inside the transaction; after the commit and a cleared cache it must come
      // from the database.
      ECRoleManagerFactory.getInstance().create( 7 ).setDescription( "Seventh" );
      transaction.commit();

      // Clearing the cache makes the next reads go to the database instead of returning the
      // objects just made.
      DBPersistenceManager.clearCache();
      assertEquals( "Seventh", ECRoleManagerFactory.getInstance().findByPrimaryKey( 7 ).getDescription() );
      // The admin user comes from the minimum setup, so the preparation was kept along with the
      // committed role.
      assertEquals( "admin", ECUserManagerFactory.getInstance().findByPrimaryKey( BusinessData.admin() ).getLogin() );
   }

   @Test
   public void threadsArrivingDuringThePreparationWaitForIt() throws Exception
   {
      TestDatabase.useEmpty( "firstthreads" );
      // The latch holds the four tasks until all are submitted, so their first database use comes
      // close together.
      final CountDownLatch start = new CountDownLatch( 1 );
      ExecutorService threads = Executors.newFixedThreadPool( 4 );
      try
      {
         List<Future<String>> logins = new ArrayList<Future<String>>();
         for( int thread = 0; thread < 4; thread++ )
         {
            logins.add( threads.submit( new Callable<String>()
            {
               public String call() throws Exception
               {
                  start.await();
                  return ECUserManagerFactory.getInstance().findByPrimaryKey( BusinessData.admin() ).getLogin();
               }
            } ) );
         }
         start.countDown();
         for( Future<String> login : logins )
         {
            // get waits for each task and rethrows its failure, so a thread that read an
            // unprepared database fails the test.
            assertEquals( "admin", login.get() );
         }
      }
      finally
      {
         threads.shutdown();
      }
   }

   @Test
   public void transactionLeftOpenDoesNotKeepItsThreadOnAnEarlierDatabase() throws Exception
   {
      TestDatabase.useEmpty( "leftopen1" );
      // Asks for the tc provider on the first database, once before and once inside the open
      // transaction.
      DBPersistenceManager.getConnectionProvider( "tc" );
      DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
      transaction.begin();
      try
      {
         DBPersistenceManager.getConnectionProvider( "tc" );
         TestDatabase.useEmpty( "leftopen2" );
         DBConnectionPool.getInstance( "tc" );
         // Role 7 is made on leftopen2 while the transaction begun on leftopen1 is still open.
         ECRoleManagerFactory.getInstance().create( 7 );
         TestDatabase.useEmpty( "leftopen3" );
         // On leftopen3 role 7 must be missing; the FinderException below is the passing path.
         ECRoleManagerFactory.getInstance().findByPrimaryKey( 7 );
         fail( "role 7 of an earlier database found" );
      }
      catch( FinderException e )
      {
         // expected: the database in use has no role 7
      }
      finally
      {
         // Rollback ends the open transaction so the thread doesn't carry it into later tests.
         transaction.rollback();
      }
   }
}
