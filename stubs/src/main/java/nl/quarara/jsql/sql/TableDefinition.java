// Replacement for the ORM runtime: the columns a table has in the database, read from the JDBC
// metadata.
package nl.quarara.jsql.sql;

import java.util.LinkedHashMap;
import java.util.Map;

public class TableDefinition
{
   private final String tableName;
   private final Map<String, String> columnDefinitions = new LinkedHashMap<String, String>();

   public TableDefinition( String tableName )
   {
      this.tableName = tableName;
   }

   public String getTableName()
   {
      return tableName;
   }

   /** Column name (upper case) to its SQL type name. */
   public Map getColumnDefinitions()
   {
      return columnDefinitions;
   }

   void addColumn( String name, String type )
   {
      columnDefinitions.put( name.toUpperCase(), type );
   }
}
