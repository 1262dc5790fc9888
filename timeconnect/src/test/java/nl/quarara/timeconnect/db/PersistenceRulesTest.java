/*
 * Checks the rules of the persistence layer on an empty database named rules: queries written with
 * Java field names and paths are turned into column names; a query needs its parameters before it
 * runs; the cache gives one object per row and no deleted ones; nothing of a rolled back
 * transaction stays, and an object whose create was rolled back or failed is stored on its next
 * change; keys of two numbers are not mixed up. All tests share the one database, so each new
 * role, unit or key number is used by one test.
 */
package nl.quarara.timeconnect.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.sql.SQLException;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.exception.RemoveException;
import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.jsql.sql.QueryTranslator;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.TestDatabase;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECUser;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the generated persistence code rests on: names translated to columns, one cached
 * object per row, transactions that roll back, and missing keys.
 */
public class PersistenceRulesTest
{
   @BeforeClass
   public static void emptyDatabase()
   {
      TestDatabase.useEmpty( "rules" );
   }

   @Test
   public void filtersAndOrderingsUseJavaFieldNames() throws Exception
   {
      // login becomes USER_LOGIN and the path roleFor.type the column USER_ROLE; the parameter
      // ?_role stays in place to be bound later.
      assertEquals( "USER_LOGIN = 'login' AND USER_ROLE = ?_role",
            QueryTranslator.translateObjectQuery( "login = 'login' AND roleFor.type = ?_role",
                  PersistenceMetaDataECUser.getInstance(), DBPersistenceManager.getConnectionProvider( "tc" ) ) );

      // The third argument is the ordering, also in field names, with DESC after a field.
      ExecutableQuery query = QueryFactory.create( ECUser.class, "login = ?_login AND roleFor.type = ?_role", "environment, name DESC" );
      query.setParameter( "_login", "admin" );
      query.setParameter( "_role", 2 );
      // The admin user with role 2 is the one matching row.
      assertEquals( 1, query.getCollection().size() );

      // A free query is written in SQL form with class and field names and still takes named
      // parameters.
      FreeQuery count = QueryFactory.createFreeQuery( ECUser.class, "SELECT COUNT(*) FROM ECUser WHERE ECUser.login = ?_login" );
      count.setParameter( "_login", "admin" );
      // The count comes back as an Integer in the first column of the first row.
      assertEquals( Integer.valueOf( 1 ), count.getResultArray()[0][0] );

      // Clearing the parameters makes the next run fail, naming ?_login as lacking a value.
      query.setParameters( null );
      try
      {
         query.getCollection();
         fail( "query ran without its parameters" );
      }
      catch( JSQLException e )
      {
         assertEquals( "Query parameter ?_login has no value", e.getMessage() );
      }
   }

   @Test
   public void aUnitWhoseInsertGotNoConnectionIsInsertedByItsNextChange() throws Exception
   {
      ECUnitManager manager = ECUnitManagerFactory.getInstance();
      DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
      transaction.begin();
      // Unit 4 is created and its transaction rolled back, leaving an object with no row behind
      // it.
      ECUnit unit = manager.create( 4 );
      transaction.rollback();

      String url = System.getProperty( TestDatabase.URL_PROPERTY );
      // Dropping the pools and pointing the URL to an address no driver takes makes the next
      // connection fail.
      DBConnectionPool.disconnectAllPools();
      System.setProperty( TestDatabase.URL_PROPERTY, "jdbc:none:" );
      try
      {
         // This change tries to store the unit and fails with SQLException for want of a
         // connection.
         unit.setDescription( "Lost" );
         fail( "inserted without a connection" );
      }
      catch( SQLException e )
      {
         // expected
      }
      finally
      {
         // Restores the URL in finally, so the other tests get their database back even when an
         // assertion failed.
         System.setProperty( TestDatabase.URL_PROPERTY, url );
      }
      // With a connection again, the next change stores the unit, as the reload after a cleared
      // cache shows.
      unit.setDescription( "Kept" );
      DBPersistenceManager.clearCache();
      assertEquals( "Kept", manager.findByPrimaryKey( 4 ).getDescription() );
   }

   @Test
   public void cacheHandsOutOneObjectPerRowAndNoDeletedOnes() throws Exception
   {
      ECUser byKey = ECUserManagerFactory.getInstance().findByPrimaryKey( BusinessData.admin() );
      // A query result is the same instance as the lookup by key, one object per row.
      assertSame( byKey, ECUserManagerFactory.getInstance().getFirstObject( QueryFactory.create( "login = 'admin'" ) ) );

      ECRole role = ECRoleManagerFactory.getInstance().create( 8 );
      assertSame( role, ECRoleManagerFactory.getInstance().findByPrimaryKey( 8 ) );
      // After delete, a lookup must throw instead of returning the cached object.
      role.delete();
      try
      {
         ECRoleManagerFactory.getInstance().findByPrimaryKey( 8 );
         fail( "deleted role still found" );
      }
      catch( FinderException e )
      {
         // expected
      }
   }

   @Test
   public void rolledBackTransactionLeavesNoTrace() throws Exception
   {
      // Starts from an empty cache so role 2 is loaded fresh inside the transaction.
      DBPersistenceManager.clearCache();
      ECRoleManager manager = ECRoleManagerFactory.getInstance();
      DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
      transaction.begin();
      ECRole administrator = manager.findByPrimaryKey( 2 );
      administrator.setDescription( "Changed" );
      manager.create( 9 );
      transaction.rollback();

      // Rollback undoes the change on the object already handed out, not only in the database.
      assertEquals( "Administrator", administrator.getDescription() );
      DBPersistenceManager.clearCache();
      assertEquals( "Administrator", manager.findByPrimaryKey( 2 ).getDescription() );
      try
      {
         manager.findByPrimaryKey( 9 );
         fail( "role of a rolled back transaction found" );
      }
      catch( FinderException e )
      {
         // expected
      }

      // The same transaction object begins again after its rollback, and this commit is kept.
      transaction.begin();
      manager.findByPrimaryKey( 2 ).setDescription( "Administrators" );
      transaction.commit();
      DBPersistenceManager.clearCache();
      assertEquals( "Administrators", manager.findByPrimaryKey( 2 ).getDescription() );
   }

   @Test
   public void aRoleOfARolledBackCreateIsStoredByItsNextChange() throws Exception
   {
      ECRoleManager manager = ECRoleManagerFactory.getInstance();
      DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
      transaction.begin();
      // Role 7 is created and rolled back; the object kept in role is then changed outside any
      // transaction.
      ECRole role = manager.create( 7 );
      transaction.rollback();

      role.setDescription( "Again" );
      DBPersistenceManager.clearCache();
      // That change stored the role with its description, so the row is found after a cleared
      // cache.
      assertEquals( "Again", manager.findByPrimaryKey( 7 ).getDescription() );
   }

   @Test
   public void aRoleOfARolledBackDeleteCanStillBeChanged() throws Exception
   {
      ECRoleManager manager = ECRoleManagerFactory.getInstance();
      // Role 6 is made and reloaded first, so the delete below has an existing row to remove.
      manager.create( 6 );
      DBPersistenceManager.clearCache();
      ECRole role = manager.findByPrimaryKey( 6 );
      DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
      transaction.begin();
      role.delete();
      transaction.rollback();

      // Changing the object after the rolled back delete updates the row, which still exists.
      role.setDescription( "Kept" );
      DBPersistenceManager.clearCache();
      assertEquals( "Kept", manager.findByPrimaryKey( 6 ).getDescription() );
   }

   @Test
   public void transactionsOfTwoEnvironmentsAreFoundByTheirOwnKeys() throws Exception
   {
      ECTransactionManager manager = ECTransactionManagerFactory.getInstance();
      // Environment 1 with number 23 and environment 12 with number 3: joined as digits both read
      // 123, so each key must find its own row.
      manager.create( 1, 23 );
      manager.create( 12, 3 );
      ECTransactionPK key = new ECTransactionPK();
      key.setEnvironment( 1 );
      key.setTransactionNumber( 23 );
      assertEquals( 1, manager.findByPrimaryKey( key ).getEnvironment() );
   }

   @Test
   public void setsWhoseKeyDigitsRunTogetherAreFoundByTheirOwnKeys() throws Exception
   {
      // Environment 11 is created so that set 11, 5 has an environment.
      ECEnvironmentManagerFactory.getInstance().create( 11 );
      ECSetManager manager = ECSetManagerFactory.getInstance();
      // Sets 1, 15 and 11, 5 both read 115 as joined digits; each lookup must give back its own
      // environment.
      manager.create( 1, 15 );
      manager.create( 11, 5 );
      ECSetPK key = new ECSetPK();
      key.setEnvironment( 1 );
      key.setNumber( 15 );
      assertEquals( 1, manager.findByPrimaryKey( key ).getEnvironment() );
      key.setEnvironment( 11 );
      key.setNumber( 5 );
      assertEquals( 11, manager.findByPrimaryKey( key ).getEnvironment() );
   }

   /**
    * Passes only if removeByPrimaryKey of role 99 throws RemoveException, which is reached after
    * the find of user 5 throws FinderException.
    */
   @Test( expected = RemoveException.class )
   public void missingKeysAreReported() throws Exception
   {
      ECUserPK key = BusinessData.admin();
      // Turns the key returned by admin() into user number 5, which the database does not hold.
      key.setUsernumber( 5 );
      try
      {
         ECUserManagerFactory.getInstance().findByPrimaryKey( key );
         fail( "user 5 found" );
      }
      catch( FinderException e )
      {
         ECRoleManagerFactory.getInstance().removeByPrimaryKey( 99 );
      }
   }
}
