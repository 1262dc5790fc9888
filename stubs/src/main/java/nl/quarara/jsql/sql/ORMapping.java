// Replacement for the ORM runtime: maps business-object and field names to table and column
// names. Names come from the metadata's defaults; "orm.<Object>" and "orm.<Object>.<field>" in
// jsql_config.properties may override them.
package nl.quarara.jsql.sql;

import nl.quarara.jsql.DBConfigProperties;

public class ORMapping
{
   private final String application;

   public ORMapping( String application )
   {
      this.application = application;
   }

   public String getTableName( String objectName, String defaultName )
   {
      String mapped = objectName == null ? null
            : DBConfigProperties.getInstance().getProperty( application, "orm." + objectName );
      return mapped != null && mapped.length() > 0 ? mapped : defaultName;
   }

   public String getTableFieldName( String fieldName, String objectName, String defaultName )
   {
      if( fieldName == null )
      {
         return defaultName;
      }
      String mapped = DBConfigProperties.getInstance().getProperty( application, "orm." + objectName + "." + fieldName );
      return mapped != null && mapped.length() > 0 ? mapped : defaultName;
   }
}
