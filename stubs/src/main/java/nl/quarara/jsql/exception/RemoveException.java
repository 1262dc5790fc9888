// Replacement for the ORM runtime: No row removed for a key.
package nl.quarara.jsql.exception;

public class RemoveException extends JSQLException
{
   private static final long serialVersionUID = 1L;

   public RemoveException( String message )
   {
      super( message );
   }
}
