// Replacement for the ORM runtime: prepares the database of an application on the first connection
// of a process. The configured subclass (jsql_config.properties "<application>_db_manager", by
// default CustomDBManagerImpl when present) decides: skipConversion, preConvert, then missing
// tables and columns are created from its metadata, postConvert, finalize, and the new version is
// stored in the JSQLVRSN table (the row of type APPLICATION_VERSION, where the application's own
// code reads it).
package nl.quarara.jsql.sql;

import java.lang.reflect.Constructor;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBConfigProperties;

public abstract class DBManager
{
   private static final String DEFAULT_MANAGER = "nl.quarara.jsql.sql.CustomDBManagerImpl";
   private static final String VERSION_TABLE = "JSQLVRSN";
   private static final String VERSION_TYPE = "APPLICATION_VERSION";

   private DBConnectionPool pool;

   /**
    * The metadata of every table the application needs.
    */
   public abstract PersistenceMetaData[] getPersistenceMetaDataArray();

   /**
    * Runs the configured manager of the pool's application, if any.
    */
   static void manage( DBConnectionPool pool ) throws Exception
   {
      String className = DBConfigProperties.getInstance().getDBManager( pool.getApplication() );
      Class<?> managerClass;
      if( className == null || className.length() == 0 )
      {
         try
         {
            managerClass = Class.forName( DEFAULT_MANAGER );
         }
         catch( ClassNotFoundException e )
         {
            return;
         }
      }
      else
      {
         managerClass = Class.forName( className );
      }
      Constructor<?> constructor = managerClass.getDeclaredConstructor();
      constructor.setAccessible( true );
      ( ( DBManager )constructor.newInstance() ).run( pool );
   }

   private void run( DBConnectionPool connectionPool ) throws Exception
   {
      this.pool = connectionPool;
      createSchema();
      if( skipConversion( pool ) )
      {
         Log.info( "Database of " + pool.getApplication() + " is up to date" );
         return;
      }
      preConvert( pool );
      updateTables();
      postConvert( pool );
      finalize( pool );
      storeVersion( getNewDataBaseVersion() );
      Log.info( "Database of " + pool.getApplication() + " prepared, version " + getNewDataBaseVersion() );
   }

   /**
    * True when the database needs no conversion: by default when its stored version equals the new
    * one.
    */
   protected boolean skipConversion( DBConnectionPool connectionPool ) throws Exception
   {
      String current = getCurrentDataBaseVersion();
      return current != null && current.equals( getNewDataBaseVersion() );
   }

   protected void preConvert( DBConnectionPool connectionPool ) throws Exception
   {
   }

   protected void postConvert( DBConnectionPool connectionPool ) throws Exception
   {
   }

   protected void finalize( DBConnectionPool connectionPool ) throws Exception
   {
   }

   /**
    * The version stored once the conversion is done.
    */
   protected String getNewDataBaseVersion()
   {
      return "1";
   }

   /**
    * The version stored by the last conversion, or null for a new database.
    */
   protected String getCurrentDataBaseVersion() throws Exception
   {
      return readVersion();
   }

   /**
    * The version of the application the data was last converted for, or null on a new database.
    */
   protected String getDBApplicationVersion() throws Exception
   {
      return readVersion();
   }

   /**
    * The columns the table has in the database, or null when it does not exist.
    */
   protected TableDefinition getTableDefinition( String table ) throws Exception
   {
      DBConnection connection = pool.getConnection();
      DatabaseMetaData meta = connection.getConnection().getMetaData();
      TableDefinition definition = null;
      try( ResultSet rs = meta.getColumns( null, schemaPattern(), table.toUpperCase(), null ) )
      {
         while( rs.next() )
         {
            if( definition == null )
            {
               definition = new TableDefinition( table.toUpperCase() );
            }
            definition.addColumn( rs.getString( "COLUMN_NAME" ), rs.getString( "TYPE_NAME" ) );
         }
      }
      return definition;
   }

   private String schemaPattern()
   {
      String schema = pool.getSchema();
      return schema == null || schema.length() == 0 ? null : schema.toUpperCase();
   }

   private void createSchema() throws Exception
   {
      String schema = pool.getSchema();
      if( schema == null || schema.length() == 0 || !DBConfigProperties.getInstance().getAutoCreateTables( pool.getApplication() ) )
      {
         return;
      }
      try( ResultSet rs = pool.getConnection().getConnection().getMetaData().getSchemas( null, schema.toUpperCase() ) )
      {
         if( rs.next() )
         {
            return;
         }
      }
      pool.executeUpdate( "CREATE SCHEMA " + schema );
   }

   private boolean tableExists( String table ) throws Exception
   {
      DatabaseMetaData meta = pool.getConnection().getConnection().getMetaData();
      try( ResultSet rs = meta.getTables( null, schemaPattern(), table.toUpperCase(), null ) )
      {
         return rs.next();
      }
   }

   /**
    * Creates the missing tables (with primary keys, indexes and, once all tables exist, foreign
    * keys) and adds missing columns, as the settings allow.
    */
   private void updateTables() throws Exception
   {
      DBConfigProperties config = DBConfigProperties.getInstance();
      boolean create = config.getAutoCreateTables( pool.getApplication() );
      boolean addColumns = config.getAutoAddColumns( pool.getApplication() );
      List<String> foreignKeys = new ArrayList<String>();
      for( PersistenceMetaData pmd : getPersistenceMetaDataArray() )
      {
         if( pmd == null || !pmd.definesTable() )
         {
            continue;
         }
         String table = pmd.getTableName( pool );
         if( !tableExists( table ) )
         {
            if( create )
            {
               createTable( pmd, table, foreignKeys );
            }
         }
         else if( addColumns && pmd instanceof ExtendedPersistenceMetaData )
         {
            addMissingColumns( ( ExtendedPersistenceMetaData )pmd, table );
         }
      }
      for( String statement : foreignKeys )
      {
         execute( statement );
      }
   }

   private void createTable( PersistenceMetaData pmd, String table, List<String> foreignKeys ) throws Exception
   {
      Log.info( "Creating table " + pool.getPrefix() + table );
      pool.executeUpdate( pmd.getTableDefinition( pool ) );
      if( !( pmd instanceof ExtendedPersistenceMetaData ) )
      {
         return;
      }
      ExtendedPersistenceMetaData extended = ( ExtendedPersistenceMetaData )pmd;
      String alter = "ALTER TABLE " + pool.getPrefix() + table + " ADD ";
      Map constraints = extended.getConstraintDefinitions( pool );
      for( Iterator iterator = constraints.values().iterator(); iterator.hasNext(); )
      {
         String clause = ( String )iterator.next();
         if( clause.toUpperCase().contains( "FOREIGN KEY" ) )
         {
            foreignKeys.add( alter + clause.trim() );
         }
         else
         {
            execute( alter + clause.trim() );
         }
      }
      for( Iterator iterator = extended.getIndexDefinitions( pool ).values().iterator(); iterator.hasNext(); )
      {
         String index = ( ( String )iterator.next() ).trim();
         execute( index.toUpperCase().startsWith( "CREATE" ) ? index : "CREATE " + index );
      }
      Map associative = extended.getAssociativeTableDefinitions( pool );
      for( Iterator iterator = associative.entrySet().iterator(); iterator.hasNext(); )
      {
         Map.Entry entry = ( Map.Entry )iterator.next();
         if( !tableExists( String.valueOf( entry.getKey() ) ) )
         {
            execute( ( String )entry.getValue() );
         }
      }
   }

   private void addMissingColumns( ExtendedPersistenceMetaData pmd, String table ) throws Exception
   {
      TableDefinition existing = getTableDefinition( table );
      String[][] columns = pmd.getColumnDefinitions( pool );
      for( String[] column : columns )
      {
         if( existing != null && !existing.getColumnDefinitions().containsKey( column[0].toUpperCase() ) )
         {
            Log.info( "Adding column " + column[0] + " to " + pool.getPrefix() + table );
            execute( "ALTER TABLE " + pool.getPrefix() + table + " ADD COLUMN " + column[0] + " " + column[1]
                  + ( column[2] != null && column[2].length() > 0 ? " DEFAULT " + column[2] : "" )
                  + ( column[3] != null ? column[3] : "" ) );
         }
      }
   }

   /**
    * Runs a statement of the table set-up; a failure is logged and the set-up goes on.
    */
   private void execute( String statement )
   {
      try
      {
         pool.executeUpdate( statement );
      }
      catch( Exception e )
      {
         Log.warn( "Statement failed: " + statement + ": " + e.getMessage() );
      }
   }

   private String readVersion() throws Exception
   {
      if( !tableExists( VERSION_TABLE ) )
      {
         return null;
      }
      DBConnection connection = pool.getConnection();
      try( PreparedStatement select = connection.getConnection().prepareStatement(
            "SELECT VERSION_NUMBER FROM " + pool.getPrefix() + VERSION_TABLE + " WHERE VERSION_TYPE = ?" ) )
      {
         select.setString( 1, VERSION_TYPE );
         try( ResultSet rs = select.executeQuery() )
         {
            return rs.next() ? rs.getString( 1 ).trim() : null;
         }
      }
   }

   private void storeVersion( String version ) throws Exception
   {
      if( version == null )
      {
         return;
      }
      if( !tableExists( VERSION_TABLE ) )
      {
         pool.executeUpdate( "CREATE TABLE " + pool.getPrefix() + VERSION_TABLE
               + " (VERSION_TYPE VARCHAR(30) NOT NULL PRIMARY KEY, VERSION_NUMBER VARCHAR(30) NOT NULL)" );
      }
      DBConnection connection = pool.getConnection();
      try( PreparedStatement update = connection.getConnection().prepareStatement(
            "UPDATE " + pool.getPrefix() + VERSION_TABLE + " SET VERSION_NUMBER = ? WHERE VERSION_TYPE = ?" ) )
      {
         update.setString( 1, version );
         update.setString( 2, VERSION_TYPE );
         if( update.executeUpdate() > 0 )
         {
            return;
         }
      }
      try( PreparedStatement insert = connection.getConnection().prepareStatement(
            "INSERT INTO " + pool.getPrefix() + VERSION_TABLE + " (VERSION_TYPE, VERSION_NUMBER) VALUES (?, ?)" ) )
      {
         insert.setString( 1, VERSION_TYPE );
         insert.setString( 2, version );
         insert.executeUpdate();
      }
   }
}
