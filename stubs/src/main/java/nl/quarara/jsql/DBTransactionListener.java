// Replacement for the ORM runtime: an object told about the end of the transaction it joined.
package nl.quarara.jsql;

public interface DBTransactionListener
{
   void commit() throws Exception;

   /** Restores the state of the start of the transaction; with includeBOFields also the fields. */
   void rollback( boolean includeBOFields ) throws Exception;
}
