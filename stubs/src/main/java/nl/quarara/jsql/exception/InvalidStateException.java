// Replacement for the ORM runtime: an object used in a state that does not allow it (deleted).
package nl.quarara.jsql.exception;

public class InvalidStateException extends JSQLException
{
   private static final long serialVersionUID = 1L;

   public InvalidStateException( String message )
   {
      super( message );
   }

   public InvalidStateException( int code, String message )
   {
      super( code, message );
   }
}
