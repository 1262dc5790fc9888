/*
 * Reads and writes the jsql_config.properties file found on the class path, and caches the tc_
 * database settings in static fields. getPropertyList and savePropertyList treat the file as
 * name/value pairs. getBytes produces the text that is written back, and can optionally point an
 * as400 URL at localhost. getProperties must run before the static getters, which return null
 * until then.
 */
package nl.quarara.timeconnect;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;

import nl.quarara.jeelog.Log;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.exceptions.TcException;
import nl.quarara.util.NameValuePair;
import nl.quarara.util.PropertiesHelper;

public abstract class DBPropertiesHelper
{
   /**
    * Set only by getProperties and shared by all callers.
    */
   private static String system;
   private static String library;
   private static String databaseUser;
   private static String databasePassword;
   private static String dataBaseUrl;
   public static final String FILENAME = "jsql_config.properties";

   public static List<NameValuePair> getPropertyList() throws Exception
   {
      List<NameValuePair> list = new ArrayList<>();
      FileInputStream fis = null;
      try
      {
         URL url = DBPropertiesHelper.class.getClassLoader().getResource( FILENAME );
         // The class path resource URL is decoded with the platform file encoding, so escapes such
         // as %20 become a usable file path.
         fis = new FileInputStream( URLDecoder.decode( url.getFile(), System.getProperty( "file.encoding" ) ) );
         Properties properties = new Properties();
         properties.load( fis );
         // Entries follow the Properties hash order, not the order of lines in the file.
         list = new ArrayList<>( properties.size() );
         for( final Map.Entry<?, ?> entry : properties.entrySet() )
         {
            list.add( new NameValuePair( ( String )entry.getKey(), ( String )entry.getValue() ) );
         } // for
         return list;
      }
      catch( Exception e )
      {
         // Any failure, including a missing resource, is rethrown as a TcException carrying only
         // the original message.
         throw new TcException( e.getMessage() );
      }
      finally
      {
         if( fis != null )
         {
            fis.close();
         }
      } // try
   } // getPropertyList

   public static String savePropertyList( final List<?> properties ) throws Exception
   {
      String message = null;
      FileOutputStream fos = null;
      try
      {
         URL url = DBPropertiesHelper.class.getClassLoader().getResource( FILENAME );
         // Overwrites the whole file with only the given pairs, so comments and any keys missing
         // from the list are lost.
         fos = new FileOutputStream( URLDecoder.decode( url.getFile(), System.getProperty( "file.encoding" ) ) );
         fos.write( getBytes( properties, false ) );
      }
      catch( Exception e )
      {
         // Write failures are returned as a message instead of being thrown; null means the file
         // was written.
         message = e.getMessage();
      }
      finally
      {
         if( fos != null )
         {
            fos.close();
         }
      } // try
      return message;
   } // savePropertyList

   public static byte[] getBytes( final List<?> properties, final boolean localhost ) throws Exception
   {
      StringBuffer sb = new StringBuffer();
      // Same content as sb, but with passwords masked for logging
      StringBuffer logSb = new StringBuffer();
      Iterator<?> iterator = properties.iterator();
      while( iterator.hasNext() )
      {
         NameValuePair pair = ( NameValuePair )iterator.next();
         String name = pair.getName();
         String value = pair.getValue();
         sb.append( name );
         sb.append( '=' );
         // Only the db_url entry is rewritten, and only when localhost is true. For example,
         // "jdbc:as400:SYS1;naming=system" becomes "jdbc:as400:localhost;naming=system".
         String system = "db_url".equals( name ) && localhost ? getSystem( value ) : null;
         if( system != null && !"localhost".equals( system ) )
         {
            sb.append( replaceSystemByLocalhost( value ) );
         }
         else
         {
            sb.append( value );
         } // if
         sb.append( ConstTimeConnect.EOL );
         logSb.append( name ).append( '=' );
         // Any name containing "password", in any letter case, has its value logged as ****.
         logSb.append( name != null && name.toLowerCase().contains( "password" ) ? "****" : value );
         logSb.append( ConstTimeConnect.EOL );
      } // while
      if( Log.debug() )
      {
         Log.debug( logSb.toString() );
      } // if
      // The bytes use the platform default charset.
      return sb.toString().getBytes();
   } // getBytes

   public static void getProperties() throws Exception
   {
      Properties properties = PropertiesHelper.getProperties( FILENAME );
      // tc_db_url must be present, because getSystem dereferences the URL and would throw
      // NullPointerException on null.
      dataBaseUrl = properties.getProperty( "tc_db_url", null );
      system = getSystem( dataBaseUrl );
      databaseUser = properties.getProperty( "tc_db_user", null );
      databasePassword = properties.getProperty( "tc_db_password", null );
      library = properties.getProperty( "tc_db_schema", null );
   } // getProperties

   private static String getSystem( String url ) throws ServletException
   {
      // The system is the text after "as400:" up to the next semicolon or the end. For
      // "jdbc:as400:SYS1;libraries=X", begin is 5, the start is 11 and the end is 15, giving
      // "SYS1". Returns null for a URL without "as400:".
      int begin = url.indexOf( "as400:" );
      if( begin > -1 )
      {
         int end = url.indexOf( ";", begin );
         if( end == -1 )
         {
            end = url.length();
         } // if
         return url.substring( begin + 6, end );
      }
      else
      {
         return null;
      } // if
   } // getSystem

   private static String replaceSystemByLocalhost( String url ) throws ServletException
   {
      int begin = url.indexOf( "as400:" );
      if( begin > -1 )
      {
         int end = url.indexOf( ";", begin );
         if( end == -1 )
         {
            end = url.length();
         } // if
         // Keeps everything before "as400:" and everything from the semicolon on, swapping only
         // the system name.
         return url.substring( 0, begin ) + "as400:localhost" + url.substring( end );
      }
      else
      {
         return null;
      } // if
   } // replaceSystemByLocalhost

   public static String getLibrary()
   {
      return library;
   } // getLibrary

   public static String getSystem()
   {
      return system;
   } // getSystem

   public static String getDatabaseUser()
   {
      return databaseUser;
   } // getDatabaseUser

   public static String getDatabasePassword()
   {
      return databasePassword;
   } // getDatabasePassword

   public static String getDataBaseUrl()
   {
      return dataBaseUrl;
   } // getDataBaseUrl
} // DBPropertiesHelper
