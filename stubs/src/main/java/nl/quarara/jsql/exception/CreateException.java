// Replacement for the ORM runtime: A row could not be created.
package nl.quarara.jsql.exception;

public class CreateException extends JSQLException
{
   private static final long serialVersionUID = 1L;

   public CreateException( String message )
   {
      super( message );
   }
}
