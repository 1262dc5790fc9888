// Replacement for the ORM runtime: an update that found its row changed by someone else.
package nl.quarara.jsql.exception;

public class UpdateException extends JSQLException
{
   private static final long serialVersionUID = 1L;

   private final transient Object businessObject;

   public UpdateException( String message, Object businessObject )
   {
      super( message );
      this.businessObject = businessObject;
   }

   public Object getBusinessObject()
   {
      return businessObject;
   }
}
