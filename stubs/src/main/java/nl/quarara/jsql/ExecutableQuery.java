// Replacement for the ORM runtime: a query that knows its business object and runs itself.
package nl.quarara.jsql;

import java.util.Collection;
import java.util.ListIterator;

public interface ExecutableQuery extends Query, nl.quarara.vegas.ExecutableQuery
{
   Collection getCollection() throws Exception;

   Object getFirstObject() throws Exception;

   ListIterator getListIterator() throws Exception;

   long count() throws Exception;
}
