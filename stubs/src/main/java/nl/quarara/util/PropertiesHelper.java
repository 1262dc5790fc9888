// Replacement for the utility that reads and rewrites properties files found on the classpath.
package nl.quarara.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public final class PropertiesHelper
{
   private PropertiesHelper()
   {
   }

   /**
    * Loads the named properties file from the classpath; a missing file gives empty properties.
    */
   public static Properties getProperties( String fileName ) throws Exception
   {
      Properties properties = new Properties();
      URL url = getResource( fileName );
      if( url != null )
      {
         try( InputStream in = url.openStream() )
         {
            properties.load( in );
         }
      }
      return properties;
   }

   /**
    * The properties of the file as pairs, sorted by name.
    */
   public static List<NameValuePair> getPropertyList( String fileName ) throws Exception
   {
      Map<String, String> sorted = new TreeMap<String, String>();
      for( Map.Entry<Object, Object> entry : getProperties( fileName ).entrySet() )
      {
         sorted.put( ( String )entry.getKey(), ( String )entry.getValue() );
      }
      List<NameValuePair> list = new ArrayList<NameValuePair>();
      for( Map.Entry<String, String> entry : sorted.entrySet() )
      {
         list.add( new NameValuePair( entry.getKey(), entry.getValue() ) );
      }
      return list;
   }

   /**
    * Rewrites the file on the classpath from the pairs; returns null on success, else the message.
    */
   public static String savePropertyList( List<?> properties, String fileName )
   {
      try
      {
         File file = getFile( fileName );
         if( file == null )
         {
            return fileName + " not found";
         }
         try( OutputStream out = new FileOutputStream( file ) )
         {
            out.write( getBytes( properties ) );
         }
         return null;
      }
      catch( Exception e )
      {
         return e.getMessage();
      }
   }

   /**
    * The pairs as the text of a properties file, one "name=value" line each.
    */
   public static byte[] getBytes( List<?> properties ) throws Exception
   {
      StringBuilder sb = new StringBuilder();
      Iterator<?> iterator = properties.iterator();
      while( iterator.hasNext() )
      {
         NameValuePair pair = ( NameValuePair )iterator.next();
         sb.append( pair.getName() ).append( '=' ).append( pair.getValue() == null ? "" : pair.getValue() ).append( '\n' );
      }
      return sb.toString().getBytes( StandardCharsets.ISO_8859_1 );
   }

   /**
    * The plain file behind a classpath resource, or null when it is not a file.
    */
   public static File getFile( String fileName ) throws Exception
   {
      URL url = getResource( fileName );
      if( url == null || !"file".equals( url.getProtocol() ) )
      {
         return null;
      }
      return new File( URLDecoder.decode( url.getFile(), "UTF-8" ) );
   }

   private static URL getResource( String fileName )
   {
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      URL url = loader == null ? null : loader.getResource( fileName );
      if( url == null )
      {
         url = PropertiesHelper.class.getClassLoader().getResource( fileName );
      }
      return url;
   }

   static Properties load( File file ) throws Exception
   {
      Properties properties = new Properties();
      try( InputStream in = new FileInputStream( file ) )
      {
         properties.load( in );
      }
      return properties;
   }
}
