// Replacement for the ORM runtime: No row found for a key.
package nl.quarara.jsql.exception;

public class FinderException extends JSQLException
{
   private static final long serialVersionUID = 1L;

   public FinderException( String message )
   {
      super( message );
   }
}
