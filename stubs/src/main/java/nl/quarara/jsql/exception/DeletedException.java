// Replacement for the ORM runtime: The row of an object is gone.
package nl.quarara.jsql.exception;

public class DeletedException extends JSQLException
{
   private static final long serialVersionUID = 1L;

   public DeletedException( String message )
   {
      super( message );
   }
}
