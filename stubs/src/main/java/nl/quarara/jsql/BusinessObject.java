// Replacement for the ORM runtime: what every persistent business object offers.
package nl.quarara.jsql;

public interface BusinessObject
{
   /** Inserts the object when it is not stored yet. */
   void assureStorage() throws Exception;

   Object getPrimaryKey() throws Exception;

   /** Writes pending changes and reads the row again. */
   void refreshData() throws Exception;

   int getDBId();

   void delete() throws Exception;

   /** Prepares the object for a change of its fields (inside an active transaction, if any). */
   void preSet() throws Exception;
}
