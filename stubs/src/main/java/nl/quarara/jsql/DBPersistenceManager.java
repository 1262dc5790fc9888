// Replacement for the ORM runtime: hands out the connection provider of an application (the
// thread's active transaction, else the application's pool), the object cache and the thread's
// transaction.
package nl.quarara.jsql;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnectionPool;

public final class DBPersistenceManager
{
   private static final ThreadLocal<AtomicDBTransaction> transactions = new ThreadLocal<AtomicDBTransaction>();

   private static Cache cache;
   private static boolean cacheRead;

   private DBPersistenceManager()
   {
   }

   public static ConnectionProvider getConnectionProvider( DBData dbd ) throws Exception
   {
      return getConnectionProvider( dbd.getApplication() );
   }

   /**
    * The thread's active transaction, else the pool. The pool comes first: on the database's first
    * use its DBManager prepares it on the pool's own connections, outside any transaction, before a
    * transaction takes its connection.
    */
   public static ConnectionProvider getConnectionProvider( String application ) throws Exception
   {
      DBConnectionPool pool = DBConnectionPool.getInstance( application );
      AtomicDBTransaction transaction = transactions.get();
      if( transaction != null && transaction.isActive() && !pool.isBeingManaged() && transaction.joins( pool ) )
      {
         return transaction;
      }
      return pool;
   }

   /**
    * The transaction of the current thread; it is active between begin and commit or rollback.
    */
   public static DBTransaction getCurrentTransaction()
   {
      AtomicDBTransaction transaction = transactions.get();
      if( transaction == null )
      {
         transaction = new AtomicDBTransaction();
         transactions.set( transaction );
      }
      return transaction;
   }

   /**
    * The object cache, or null when "cache_size" is 0.
    */
   public static synchronized Cache getCache()
   {
      if( !cacheRead )
      {
         int size = DBConfigProperties.getInstance().getCacheSize();
         cache = size > 0 ? new Cache( size ) : null;
         cacheRead = true;
      }
      return cache;
   }

   /**
    * Puts the object in the cache and returns it.
    */
   public static Object cache( Object businessObject )
   {
      Cache current = getCache();
      if( current != null && businessObject != null )
      {
         current.put( businessObject );
      }
      return businessObject;
   }

   public static void removeFromCache( Object businessObject )
   {
      Cache current = getCache();
      if( current != null && businessObject != null )
      {
         current.remove( businessObject );
      }
   }

   /**
    * Empties the cache, e.g. after the database was changed outside the objects.
    */
   public static void clearCache()
   {
      Cache current = getCache();
      if( current != null )
      {
         current.clear();
      }
   }
}
