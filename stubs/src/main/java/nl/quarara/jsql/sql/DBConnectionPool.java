// Replacement for the ORM runtime: the connections of one application, opened from the settings in
// jsql_config.properties. Each thread keeps its own connection (with its statement cache) for
// plain work and a second one for transactions. The first use of a pool runs the application's
// DBManager once; other threads wait until it is done.
package nl.quarara.jsql.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBConfigProperties;

public class DBConnectionPool implements ConnectionProvider
{
   private static final Map<String, DBConnectionPool> pools = new HashMap<String, DBConnectionPool>();

   private final String application;
   private final DBMapping dbMapping = new DBMapping();
   private final ORMapping orMapping;
   private final ThreadLocal<DBConnection> plainConnections = new ThreadLocal<DBConnection>();
   private final ThreadLocal<DBConnection> transactionConnections = new ThreadLocal<DBConnection>();
   private final List<DBConnection> open = new ArrayList<DBConnection>();
   private boolean managed;

   private DBConnectionPool( String application )
   {
      this.application = application;
      this.orMapping = new ORMapping( application );
   }

   /**
    * The pool of the application. Its first use runs the configured DBManager, which converts the
    * database and creates missing tables; other threads wait here until it is done, while the
    * manager's own calls (same thread) pass.
    */
   public static DBConnectionPool getInstance( String application ) throws Exception
   {
      DBConnectionPool pool;
      synchronized( pools )
      {
         pool = pools.get( application );
         if( pool == null )
         {
            pool = new DBConnectionPool( application );
            pools.put( application, pool );
         }
      }
      synchronized( pool )
      {
         if( !pool.managed )
         {
            pool.managed = true;
            try
            {
               DBManager.manage( pool );
            }
            catch( Exception e )
            {
               pool.managed = false;
               throw e;
            }
         }
      }
      return pool;
   }

   /**
    * True while the current thread runs the DBManager of this pool.
    */
   public boolean isBeingManaged()
   {
      return Thread.holdsLock( this );
   }

   /**
    * Closes the connections of every pool; they are opened again when needed.
    */
   public static void disconnectAllPools()
   {
      List<DBConnectionPool> all;
      synchronized( pools )
      {
         all = new ArrayList<DBConnectionPool>( pools.values() );
      }
      for( DBConnectionPool pool : all )
      {
         pool.disconnectAll();
      }
   }

   /**
    * Closes every pool and forgets it, so the next use starts afresh with a new pool whose DBManager
    * runs again (for a new database).
    */
   public static void resetAllPools()
   {
      disconnectAllPools();
      synchronized( pools )
      {
         pools.clear();
      }
   }

   public String getApplication()
   {
      return application;
   }

   public DBConnection getConnection() throws Exception
   {
      DBConnection connection = plainConnections.get();
      if( connection == null || connection.isClosed() )
      {
         connection = open( true );
         plainConnections.set( connection );
      }
      return connection;
   }

   /**
    * The thread's connection for transactions (no auto-commit).
    */
   public DBConnection getTransactionConnection() throws Exception
   {
      DBConnection connection = transactionConnections.get();
      if( connection == null || connection.isClosed() )
      {
         connection = open( false );
         transactionConnections.set( connection );
      }
      return connection;
   }

   public void returnConnection( DBConnection connection )
   {
      // The connection stays with its thread.
   }

   private DBConnection open( boolean autoCommit ) throws Exception
   {
      DBConfigProperties config = DBConfigProperties.getInstance();
      String driver = config.getJDBCDriver( application );
      if( driver != null && driver.length() > 0 )
      {
         Class.forName( driver );
      }
      String url = config.getURL( application );
      if( url == null || url.length() == 0 )
      {
         throw new SQLException( "No database URL set for application " + application );
      }
      Connection connection = DriverManager.getConnection( url, nullToEmpty( config.getUser( application ) ),
            nullToEmpty( config.getPassword( application ) ) );
      connection.setAutoCommit( autoCommit );
      DBConnection dbConnection = new DBConnection( connection );
      synchronized( open )
      {
         open.add( dbConnection );
      }
      return dbConnection;
   }

   private static String nullToEmpty( String value )
   {
      return value == null ? "" : value;
   }

   public void disconnectAll()
   {
      List<DBConnection> all;
      synchronized( open )
      {
         all = new ArrayList<DBConnection>( open );
         open.clear();
      }
      for( DBConnection connection : all )
      {
         connection.close();
      }
   }

   public int executeUpdate( String sql ) throws Exception
   {
      return getConnection().executeUpdate( sql );
   }

   public ResultSet executeQuery( String sql ) throws Exception
   {
      return getConnection().executeQuery( sql );
   }

   public DBMapping getDBMapping()
   {
      return dbMapping;
   }

   public ORMapping getORMapping()
   {
      return orMapping;
   }

   public String getSchema()
   {
      return DBConfigProperties.getInstance().getSchema( application );
   }

   public String getPrefix()
   {
      String schema = getSchema();
      return schema == null || schema.length() == 0 ? "" : schema + ".";
   }

   public String toString()
   {
      return "DBConnectionPool " + application;
   }

}
