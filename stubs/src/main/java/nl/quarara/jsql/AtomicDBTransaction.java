// Replacement for the ORM runtime: a transaction on one connection of the application's pool.
// While active it is the connection provider of its thread; objects that write through it join as
// listeners and are told about commit and rollback. After a rollback they leave the object cache.
package nl.quarara.jsql;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.exception.InvalidStateException;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.ORMapping;

public class AtomicDBTransaction implements DBTransaction, ConnectionProvider
{
   private boolean active;
   private DBConnectionPool pool;
   private DBConnection connection;
   private final Set<DBTransactionListener> listeners = new LinkedHashSet<DBTransactionListener>();
   private final Set<BusinessObject_Impl> deferred = new LinkedHashSet<BusinessObject_Impl>();

   public void begin() throws Exception
   {
      if( active )
      {
         throw new InvalidStateException( "Transaction already active" );
      }
      active = true;
   }

   public boolean isActive()
   {
      return active;
   }

   /**
    * True when the transaction serves the pool: the first pool asked for binds it. A pool that was
    * replaced since (a reset for new connection settings) is not the one bound, so a transaction left
    * open from before does not keep its thread on the old database.
    */
   boolean joins( DBConnectionPool current )
   {
      if( pool == null )
      {
         pool = current;
      }
      return pool == current;
   }

   public void addListener( DBTransactionListener listener )
   {
      listeners.add( listener );
   }

   public void setDeferedForUpdate( BusinessObject_Impl businessObject )
   {
      deferred.add( businessObject );
   }

   public DBConnection getConnectionForUpdate( BusinessObject_Impl businessObject ) throws Exception
   {
      return getConnection();
   }

   public DBConnection getConnection() throws Exception
   {
      if( !active )
      {
         throw new InvalidStateException( "Transaction not active" );
      }
      if( connection == null )
      {
         connection = pool.getTransactionConnection();
      }
      return connection;
   }

   public void returnConnection( DBConnection dbc )
   {
      // The connection stays with the transaction until it ends.
   }

   public void commit() throws Exception
   {
      if( !active )
      {
         throw new InvalidStateException( "Transaction not active" );
      }
      try
      {
         for( BusinessObject_Impl businessObject : new ArrayList<BusinessObject_Impl>( deferred ) )
         {
            businessObject.save();
         }
      }
      catch( Exception e )
      {
         rollback();
         throw e;
      }
      if( connection != null )
      {
         connection.getConnection().commit();
      }
      List<DBTransactionListener> joined = end();
      for( DBTransactionListener listener : joined )
      {
         listener.commit();
      }
   }

   public void rollback() throws Exception
   {
      if( !active )
      {
         throw new InvalidStateException( "Transaction not active" );
      }
      try
      {
         if( connection != null )
         {
            connection.getConnection().rollback();
         }
      }
      finally
      {
         List<DBTransactionListener> joined = end();
         for( DBTransactionListener listener : joined )
         {
            try
            {
               listener.rollback( true );
            }
            catch( Exception e )
            {
               Log.error( e.getMessage() );
            }
            // Later reads take the object from the database again, as the rollback left it.
            DBPersistenceManager.removeFromCache( listener );
         }
      }
   }

   private List<DBTransactionListener> end()
   {
      List<DBTransactionListener> joined = new ArrayList<DBTransactionListener>( listeners );
      listeners.clear();
      deferred.clear();
      connection = null;
      pool = null;
      active = false;
      return joined;
   }

   public DBMapping getDBMapping()
   {
      return pool.getDBMapping();
   }

   public ORMapping getORMapping()
   {
      return pool.getORMapping();
   }

   public String getPrefix()
   {
      return pool.getPrefix();
   }

   public String getApplication()
   {
      return pool.getApplication();
   }
}
