// Replacement for the ORM runtime: identifies the database of an application; managers and
// business objects are kept per DBData.
package nl.quarara.jsql;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DBData implements Serializable
{
   private static final long serialVersionUID = 1L;

   private static final Map<String, DBData> defaults = new HashMap<String, DBData>();

   private final String application;
   private final int dbId;

   private DBData( String application, int dbId )
   {
      this.application = application;
      this.dbId = dbId;
   }

   public static synchronized DBData getDefaultDBData( String application )
   {
      DBData data = defaults.get( application );
      if( data == null )
      {
         data = new DBData( application, defaults.size() + 1 );
         defaults.put( application, data );
      }
      return data;
   }

   public String getApplication()
   {
      return application;
   }

   public int getDBId()
   {
      return dbId;
   }

   public String getDriver()
   {
      return DBConfig.getJDBCDriver( application );
   }

   public String getURL()
   {
      return DBConfig.getURL( application );
   }

   public String getSchema()
   {
      return DBConfig.getSchema( application );
   }

   public String getUser()
   {
      return DBConfig.getUser( application );
   }

   public String toString()
   {
      return application + "#" + dbId;
   }
}
