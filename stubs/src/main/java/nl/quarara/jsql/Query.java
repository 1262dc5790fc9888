// Replacement for the ORM runtime: a query on business objects: filter and ordering in Java field
// names, ?name parameters, a maximum number of objects.
package nl.quarara.jsql;

import java.util.Map;

public interface Query
{
   void setFilter( String filter );

   String getFilter();

   void setOrdering( String ordering );

   void setParameter( String name, Object value );

   void setParameters( Map parameters );

   Map getParameters();

   /** At most this many objects; 0 or less means no limit. */
   void setMaxObjects( int maxObjects );

   int getMaxObjects();

   /** Whether the statement is kept prepared on the connection for the next run. */
   void setCacheable( boolean cacheable );
}
