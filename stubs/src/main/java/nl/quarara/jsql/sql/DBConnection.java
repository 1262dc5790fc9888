// Replacement for the ORM runtime: one JDBC connection with its cache of prepared statements,
// keyed by the names the generated code gives them.
package nl.quarara.jsql.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import nl.quarara.jeelog.Log;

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
      PreparedStatement statement = connection.prepareStatement( sql );
      statements.put( key, statement );
      return statement;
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
