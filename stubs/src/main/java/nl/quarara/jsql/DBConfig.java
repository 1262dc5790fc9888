// Replacement for the ORM runtime: static access to the settings of jsql_config.properties.
package nl.quarara.jsql;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMImplementation;

public final class DBConfig
{
   private static DOMImplementation domImplementation;

   private DBConfig()
   {
   }

   public static synchronized DOMImplementation getDOMImplementation()
   {
      if( domImplementation == null )
      {
         try
         {
            domImplementation = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().getDOMImplementation();
         }
         catch( Exception e )
         {
            throw new IllegalStateException( e.getMessage(), e );
         }
      }
      return domImplementation;
   }

   public static boolean getDeferUpdates()
   {
      return DBConfigProperties.getInstance().getDeferUpdates();
   }

   public static boolean getCacheObjectRelations()
   {
      return DBConfigProperties.getInstance().getCacheObjectRelations();
   }

   public static String getSchema( String application )
   {
      return DBConfigProperties.getInstance().getSchema( application );
   }

   public static String getJDBCDriver( String application )
   {
      return DBConfigProperties.getInstance().getJDBCDriver( application );
   }

   public static String getURL( String application )
   {
      return DBConfigProperties.getInstance().getURL( application );
   }

   public static String getUser( String application )
   {
      return DBConfigProperties.getInstance().getUser( application );
   }

   public static String getPassword( String application )
   {
      return DBConfigProperties.getInstance().getPassword( application );
   }
}
