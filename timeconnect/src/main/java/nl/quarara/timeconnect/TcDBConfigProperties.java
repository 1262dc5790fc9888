/*
 * Gives static access to the DBConfigProperties singleton for the tc application. Every getter and
 * setter passes the fixed application name, so callers never supply it. getSystem derives the host
 * from the configured URL instead of reading a separate property.
 */
package nl.quarara.timeconnect;

import nl.quarara.jsql.DBConfigProperties;

public abstract class TcDBConfigProperties
{
   private static String application = "tc";

   /**
    * The four auto getters return the DBConfigProperties flags for creating tables and adding,
    * modifying or dropping columns for this application.
    */
   public static boolean getAutoCreateTables()
   {
      return DBConfigProperties.getInstance().getAutoCreateTables( application );
   } // getAutoCreateTables
   
   public static boolean getAutoAddColumns()
   {
      return DBConfigProperties.getInstance().getAutoAddColumns( application );
   } // getAutoAddColumns
   
   public static boolean getAutoModifyColumns()
   {
      return DBConfigProperties.getInstance().getAutoModifyColumns( application );
   } // getAutoModifyColumns
   
   public static boolean getAutoDropColumns()
   {
      return DBConfigProperties.getInstance().getAutoDropColumns( application );
   } // getAutoDropColumns
   
   public static String getDBManager()
   {
      return DBConfigProperties.getInstance().getDBManager( application );
   } // getDBManager

   public static String getJDBCDriver()
   {
      return DBConfigProperties.getInstance().getJDBCDriver( application );
   } // getJDBCDriver

   public static String getURL()
   {
      return DBConfigProperties.getInstance().getURL( application );
   } // getURL

   public static String getSchema()
   {
      return DBConfigProperties.getInstance().getSchema( application );
   } // getSchema

   public static String getUser()
   {
      return DBConfigProperties.getInstance().getUser( application );
   } // getUser

   public static String getPassword()
   {
      return DBConfigProperties.getInstance().getPassword( application );
   } // getPassword

   /**
    * Returns the text after "as400:" up to the next ';' or the end, so "jdbc:as400:SYS1" gives
    * "SYS1". Returns null when the URL lacks "as400:", and a null URL throws NullPointerException.
    */
   public static String getSystem()
   {
      String url = getURL();
      int begin = url.indexOf( "as400:" );
      if( begin > -1 )
      {
         int end = url.indexOf( ';', begin );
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

   /**
    * The setters store values under the keys db_url, db_schema, db_user and db_password, each
    * scoped to the tc application.
    */
   public static void setURL( String url ) throws Exception
   {
      DBConfigProperties.getInstance().setProperty( application, "db_url", url );
   } // setURL

   public static void setSchema( String schema ) throws Exception
   {
      DBConfigProperties.getInstance().setProperty( application, "db_schema", schema );
   } // setSchema

   public static void setUser( String user ) throws Exception
   {
      DBConfigProperties.getInstance().setProperty( application, "db_user", user );
   } // setUser

   public static void setPassword( String password ) throws Exception
   {
      DBConfigProperties.getInstance().setProperty( application, "db_password", password );
   } // setPassword
} // TcDBConfigProperties
