// Replacement for the ORM runtime: the settings in jsql_config.properties on the classpath. Keys of
// an application are prefixed with its name, e.g. "tc_db_url"; the file stays a plain file and
// setProperty rewrites it. A system property "jsql.<key>" overrides a key (tests and the start use
// it to point at another database).
package nl.quarara.jsql;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.util.PropertiesHelper;

public class DBConfigProperties
{
   public static final String FILENAME = "jsql_config.properties";

   private static DBConfigProperties instance;

   private Properties properties;

   protected DBConfigProperties( Properties properties )
   {
      this.properties = properties;
   }

   public static synchronized DBConfigProperties getInstance()
   {
      if( instance == null )
      {
         try
         {
            instance = new DBConfigProperties( PropertiesHelper.getProperties( FILENAME ) );
         }
         catch( Exception e )
         {
            throw new IllegalStateException( "Cannot read " + FILENAME + ": " + e.getMessage(), e );
         }
      }
      return instance;
   }

   /**
    * Forgets the loaded settings, so the next getInstance reads the file again.
    */
   public static synchronized void reload()
   {
      instance = null;
   }

   public String getProperty( String name )
   {
      String value = System.getProperty( "jsql." + name );
      if( value == null )
      {
         value = properties.getProperty( name );
      }
      return value == null ? null : value.trim();
   }

   public String getProperty( String application, String name )
   {
      return getProperty( application + "_" + name );
   }

   private boolean getBoolean( String application, String name, boolean defaultValue )
   {
      String value = getProperty( application, name );
      return value == null || value.length() == 0 ? defaultValue : Boolean.parseBoolean( value );
   }

   public boolean getAutoCreateTables( String application )
   {
      return getBoolean( application, "auto_create_tables", false );
   }

   public boolean getAutoAddColumns( String application )
   {
      return getBoolean( application, "auto_add_columns", false );
   }

   public boolean getAutoModifyColumns( String application )
   {
      return getBoolean( application, "auto_modify_columns", false );
   }

   public boolean getAutoDropColumns( String application )
   {
      return getBoolean( application, "auto_drop_columns", false );
   }

   public String getDBManager( String application )
   {
      return getProperty( application, "db_manager" );
   }

   public String getJDBCDriver( String application )
   {
      return getProperty( application, "db_driver" );
   }

   public String getURL( String application )
   {
      return getProperty( application, "db_url" );
   }

   public String getSchema( String application )
   {
      return getProperty( application, "db_schema" );
   }

   public String getUser( String application )
   {
      return getProperty( application, "db_user" );
   }

   public String getPassword( String application )
   {
      return getProperty( application, "db_password" );
   }

   public boolean getDeferUpdates()
   {
      return Boolean.parseBoolean( getProperty( "defer_updates" ) );
   }

   public boolean getCacheObjectRelations()
   {
      String value = getProperty( "cache_object_relations" );
      return value == null || Boolean.parseBoolean( value );
   }

   public int getCacheSize()
   {
      String value = getProperty( "cache_size" );
      return value == null || value.length() == 0 ? 20000 : Integer.parseInt( value );
   }

   /**
    * Sets "application_name" and writes the whole file back where it was found.
    */
   public synchronized void setProperty( String application, String name, String value ) throws Exception
   {
      File file = PropertiesHelper.getFile( FILENAME );
      if( file == null )
      {
         throw new IllegalStateException( FILENAME + " is not a plain file on the classpath" );
      }
      Properties onDisk = new Properties();
      URL url = file.toURI().toURL();
      try( InputStream in = url.openStream() )
      {
         onDisk.load( in );
      }
      onDisk.setProperty( application + "_" + name, value == null ? "" : value );
      try( OutputStream out = new FileOutputStream( file ) )
      {
         onDisk.store( out, null );
      }
      properties = onDisk;
      if( name.startsWith( "db_" ) )
      {
         // New connection settings: the next use opens connections with them (and prepares that
         // database), and no object of the old database stays cached.
         DBConnectionPool.resetAllPools();
         DBPersistenceManager.clearCache();
      }
   }
}
