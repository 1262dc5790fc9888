// Replacement for the ORM runtime: base of the persistence exceptions.
package nl.quarara.jsql.exception;

import java.sql.SQLException;

public class JSQLException extends SQLException
{
   private static final long serialVersionUID = 1L;

   private final int code;

   public JSQLException( String message )
   {
      this( -1, message );
   }

   public JSQLException( int code, String message )
   {
      super( message );
      this.code = code;
   }

   public int getCode()
   {
      return code;
   }
}
