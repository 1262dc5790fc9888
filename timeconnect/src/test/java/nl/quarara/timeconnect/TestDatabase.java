package nl.quarara.timeconnect;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import nl.quarara.jsql.DBConfigProperties;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

/**
 * Points application "tc" at an empty H2 database of its own under target/h2db, so each test class
 * starts from the state TCJSQLManager creates on its first connection.
 */
public final class TestDatabase
{
   public static final String URL_PROPERTY = "jsql.tc_db_url";

   private TestDatabase()
   {
   }

   /**
    * Deletes the database of that name and makes it the one of application "tc"; the next use of a
    * manager creates its tables and the minimum setup.
    */
   public static String useEmpty( String name )
   {
      String url = deleteDatabase( name );
      use( url );
      return url;
   }

   /**
    * Deletes the database of that name, in the folder and with the options of the one in use, and
    * returns its URL.
    */
   public static String deleteDatabase( String name )
   {
      String url = DBConfigProperties.getInstance().getURL( "tc" );
      int options = url.indexOf( ';' );
      String path = options < 0 ? url : url.substring( 0, options );
      String folder = path.substring( "jdbc:h2:".length(), path.lastIndexOf( '/' ) + 1 );
      for( String suffix : new String[] { ".mv.db", ".trace.db" } )
      {
         new File( folder + name + suffix ).delete();
      }
      return path.substring( 0, path.lastIndexOf( '/' ) + 1 ) + name + ( options < 0 ? "" : url.substring( options ) );
   }

   /**
    * Makes the database at the URL the one of application "tc", with no pool, cached object or
    * cached setting of the one before.
    */
   public static void use( String url )
   {
      DBConnectionPool.resetAllPools();
      DBPersistenceManager.clearCache();
      forgetSettings();
      System.setProperty( URL_PROPERTY, url );
   }

   /**
    * The settings of each environment are cached for the life of the program, and some keep an
    * earlier database's value when this one has none: the cache starts empty for a new database.
    */
   private static void forgetSettings()
   {
      try
      {
         Field pool = TimeConnectProperties.class.getDeclaredField( "propPool" );
         pool.setAccessible( true );
         ( ( Map<?, ?> )pool.get( null ) ).clear();
      }
      catch( ReflectiveOperationException e )
      {
         throw new IllegalStateException( e );
      }
   }
}
