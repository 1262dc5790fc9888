// Replacement for the ORM runtime: where the generated code gets its connections, mappings and the
// schema prefix (a pool, or the active transaction).
package nl.quarara.jsql.sql;

public interface ConnectionProvider
{
   DBConnection getConnection() throws Exception;

   void returnConnection( DBConnection connection );

   DBMapping getDBMapping();

   ORMapping getORMapping();

   /** The schema followed by a dot, put before every table name. */
   String getPrefix();

   String getApplication();
}
