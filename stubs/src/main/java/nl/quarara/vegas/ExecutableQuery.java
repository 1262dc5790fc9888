// Replacement for the UI framework's view of a query it can run itself: filter and ordering in
// Java field names, named ?parameters, and the result as business objects.
package nl.quarara.vegas;

import java.util.Collection;
import java.util.Map;

public interface ExecutableQuery
{
   void setFilter( String filter );

   String getFilter();

   void setOrdering( String ordering );

   void setParameter( String name, Object value );

   void setParameters( Map parameters );

   void setMaxObjects( int maxObjects );

   int getMaxObjects();

   Collection getCollection() throws Exception;

   Object getFirstObject() throws Exception;

   long count() throws Exception;
}
