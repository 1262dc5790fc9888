// Stand-in for the IBM i sign-on service: a jt400 AS400 as the connection manager hands it out.
package nl.quarara.util;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;

import java.io.IOException;

public class AS400Enhanced extends AS400
{
   private static final long serialVersionUID = 1L;
   private final String password;

   /**
    * No sign-on happens here; jt400 signs on with these values at the first service it needs.
    * Values that are null stay unset, so jt400 reports the missing property itself.
    */
   public AS400Enhanced( String system, String user, String password ) throws Exception
   {
      super();
      setGuiAvailable( false );
      if( system != null )
      {
         setSystemName( system );
      } // if
      if( user != null )
      {
         setUserId( user );
      } // if
      if( password != null )
      {
         setPassword( password.toCharArray() );
      } // if
      this.password = password;
   }

   /**
    * Signs on when not yet signed on.
    */
   public int getDaysUntilExpiration() throws AS400SecurityException, IOException
   {
      return getPasswordExpirationDays();
   } // getDaysUntilExpiration

   boolean hasPassword( String password )
   {
      return this.password == null ? password == null : this.password.equals( password );
   } // hasPassword
} // AS400Enhanced
