// Replacement for the jeeLog logging facade: writes timestamped lines to standard error and, when
// the system property "jeelog.root" (else "root" in jeeLog.properties on the classpath) names a
// folder, to jeelog.log in that folder.
package nl.quarara.jeelog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public final class Log
{
   private static final Properties settings = loadSettings();

   private static boolean debugEnabled = Boolean.getBoolean( "jeelog.debug" )
         || Boolean.parseBoolean( settings.getProperty( "debug" ) );

   private Log()
   {
   }

   public static boolean debug()
   {
      return debugEnabled;
   }

   public static String getLogRoot()
   {
      return System.getProperty( "jeelog.root", settings.getProperty( "root" ) );
   }

   private static Properties loadSettings()
   {
      Properties properties = new Properties();
      try( InputStream in = Log.class.getClassLoader().getResourceAsStream( "jeeLog.properties" ) )
      {
         if( in != null )
         {
            properties.load( in );
         }
      }
      catch( IOException e )
      {
         System.err.println( "jeeLog.properties not readable: " + e.getMessage() );
      }
      return properties;
   }

   public static void debug( Object message )
   {
      if( debugEnabled )
      {
         write( "DEBUG", message );
      }
   }

   public static void info( Object message )
   {
      write( "INFO", message );
   }

   public static void warn( Object message )
   {
      write( "WARN", message );
   }

   public static void error( Object message )
   {
      write( "ERROR", message );
   }

   private static synchronized void write( String level, Object message )
   {
      String text = message instanceof Throwable ? stackTrace( ( Throwable )message ) : String.valueOf( message );
      String line = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS" ).format( new Date() ) + " " + level + " ["
            + Thread.currentThread().getName() + "] " + text;
      System.err.println( line );
      String root = getLogRoot();
      if( root != null && root.length() > 0 )
      {
         new File( root ).mkdirs();
         try( PrintWriter writer = new PrintWriter( new FileWriter( root + "/jeelog.log", true ) ) )
         {
            writer.println( line );
         }
         catch( IOException e )
         {
            System.err.println( "Log file not writable: " + e.getMessage() );
         }
      }
   }

   private static String stackTrace( Throwable throwable )
   {
      StringWriter writer = new StringWriter();
      throwable.printStackTrace( new PrintWriter( writer ) );
      return writer.toString();
   }
}
