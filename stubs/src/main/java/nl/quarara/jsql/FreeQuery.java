// Replacement for the ORM runtime: a query in SQL form written with business-object and Java field
// names (e.g. "SELECT COUNT(*) FROM ECUser WHERE ECUser.login = ?_login"), translated to tables and
// columns before it runs.
package nl.quarara.jsql;

import java.util.Collection;
import java.util.ListIterator;

import nl.quarara.jsql.sql.BusinessObjectManager;

public interface FreeQuery extends ExecutableQuery
{
   void setQuery( String query );

   /** Makes the names of another business object known to the query. */
   void addImport( Class businessObjectClass ) throws Exception;

   void addImport( BusinessObjectManager manager );

   /** Every row as an array of its column values. */
   Object[][] getResultArray() throws Exception;

   /** Every row as a bean of the class, column i set into the property named fieldNames[i]. */
   Collection getResultCollection( Class beanClass, String[] fieldNames ) throws Exception;

   Collection getCollection() throws Exception;

   Object getFirstObject() throws Exception;

   ListIterator getListIterator() throws Exception;
}
