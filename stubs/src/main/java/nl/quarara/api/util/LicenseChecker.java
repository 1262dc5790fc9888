// Stand-in for the licence server client: it always refuses, and contacts nothing.
package nl.quarara.api.util;

import com.ibm.as400.access.AS400;

import java.io.Serializable;

public class LicenseChecker implements Serializable
{
   private static final long serialVersionUID = 1L;
   private static final String NO_LICENSE_FOR_MODULE = "no_license_for_module";

   /**
    * The connection to the system the licence would be read from; nothing is read from it here.
    */
   public LicenseChecker( AS400 as400 ) throws Exception
   {
   }

   /**
    * No licence server exists here, so no application or module is ever licensed.
    */
   public Result validateLicense( String application, String module ) throws Exception
   {
      return new Result( false, NO_LICENSE_FOR_MODULE, 0 );
   } // validateLicense

   public static class Result implements Serializable
   {
      private static final long serialVersionUID = 1L;
      private final boolean ok;
      private final String message;
      private final int daysBeforeExpiration;

      public Result( boolean ok, String message, int daysBeforeExpiration )
      {
         this.ok = ok;
         this.message = message;
         this.daysBeforeExpiration = daysBeforeExpiration;
      }

      public boolean isOk()
      {
         return ok;
      }

      public String getMessage()
      {
         return message;
      }

      public int getDaysBeforeExpiration()
      {
         return daysBeforeExpiration;
      }
   } // Result
} // LicenseChecker
