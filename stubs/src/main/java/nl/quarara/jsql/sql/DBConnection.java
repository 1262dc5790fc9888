// Replacement for the ORM runtime: one JDBC connection with its cache of prepared statements,
// keyed by the names the generated code gives them.
package nl.quarara.jsql.sql;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.util.HashMap;
import java.util.Map;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBPersistenceManager;

public class DBConnection
{
   private final Connection connection;
   private final Map<String, PreparedStatement> statements = new HashMap<String, PreparedStatement>();
   private boolean closed;

   public DBConnection( Connection connection )
   {
      this.connection = connection;
   }

   public Connection getConnection()
   {
      return connection;
   }

   /**
    * The statement prepared earlier under the key, or null.
    */
   public PreparedStatement getPreparedStatement( String key ) throws SQLException
   {
      PreparedStatement statement = statements.get( key );
      if( statement != null && statement.isClosed() )
      {
         statements.remove( key );
         return null;
      }
      return statement;
   }

   /**
    * Prepares the SQL and keeps it under the key.
    */
   public PreparedStatement getPreparedStatement( String key, String sql ) throws SQLException
   {
      if( Log.debug() )
      {
         Log.debug( sql );
      }
      PreparedStatement old = statements.remove( key );
      if( old != null )
      {
         old.close();
      }
      PreparedStatement statement = wholeSeconds( connection.prepareStatement( sql ) );
      statements.put( key, statement );
      return statement;
   }

   /**
    * DB2 keeps a TIME to the second and its driver drops the fraction of a bound time, where H2
    * would round it on insert and compare it in a WHERE. This statement drops it as DB2 does.
    */
   private static PreparedStatement wholeSeconds( final PreparedStatement statement )
   {
      return ( PreparedStatement )Proxy.newProxyInstance( DBConnection.class.getClassLoader(), new Class<?>[] { PreparedStatement.class },
            ( proxy, method, arguments ) -> {
               if( arguments != null && arguments.length > 1 && arguments[ 1 ] instanceof Time )
               {
                  arguments[ 1 ] = wholeSeconds( ( Time )arguments[ 1 ] );
               }
               try
               {
                  return method.invoke( statement, arguments );
               }
               catch( InvocationTargetException e )
               {
                  throw e.getCause();
               }
            } );
   }

   /** The time without its fraction of a second, as a DB2 TIME holds it. */
   public static Time wholeSeconds( Time time )
   {
      return new Time( Math.floorDiv( time.getTime(), 1000L ) * 1000L );
   }

   /**
    * Prepares the SQL and keeps it under the key; a positive maxRows limits its rows.
    */
   public PreparedStatement getPreparedStatement( String key, String sql, int maxRows ) throws SQLException
   {
      PreparedStatement statement = getPreparedStatement( key, sql );
      if( maxRows > 0 )
      {
         statement.setMaxRows( maxRows );
      }
      return statement;
   }

   public int executeUpdate( String sql ) throws SQLException
   {
      if( Log.debug() )
      {
         Log.debug( sql );
      }
      try( Statement statement = connection.createStatement() )
      {
         return statement.executeUpdate( sql );
      }
      finally
      {
         // An UPDATE or DELETE of many rows (generalUpdate, generalDelete) passes by the loaded
         // objects: later reads take them from the database again.
         DBPersistenceManager.clearCache();
      }
   }

   /**
    * Runs the query; its statement closes with the result set.
    */
   public ResultSet executeQuery( String sql ) throws SQLException
   {
      if( Log.debug() )
      {
         Log.debug( sql );
      }
      Statement statement = connection.createStatement();
      statement.closeOnCompletion();
      return statement.executeQuery( sql );
   }

   public boolean isClosed()
   {
      if( closed )
      {
         return true;
      }
      try
      {
         return connection.isClosed();
      }
      catch( SQLException e )
      {
         return true;
      }
   }

   public void close()
   {
      closed = true;
      for( PreparedStatement statement : statements.values() )
      {
         try
         {
            statement.close();
         }
         catch( SQLException e )
         {
            Log.debug( e.getMessage() );
         }
      }
      statements.clear();
      try
      {
         connection.close();
      }
      catch( SQLException e )
      {
         Log.debug( e.getMessage() );
      }
   }
}
