// Replacement for the ORM runtime: the transaction of the current thread.
package nl.quarara.jsql;

public interface DBTransaction
{
   void begin() throws Exception;

   void commit() throws Exception;

   void rollback() throws Exception;

   boolean isActive();
}
