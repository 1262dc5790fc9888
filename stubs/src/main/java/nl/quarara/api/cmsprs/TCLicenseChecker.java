// Stand-in for the licence server client of the application: it always refuses.
package nl.quarara.api.cmsprs;

import com.ibm.as400.access.AS400;

import nl.quarara.api.util.LicenseChecker;

public class TCLicenseChecker extends LicenseChecker
{
   private static final long serialVersionUID = 1L;
   public static final String APPLICATION = "TIMECON";

   public TCLicenseChecker( AS400 as400 ) throws Exception
   {
      super( as400 );
   }

   public Result validateLicense( String module ) throws Exception
   {
      return validateLicense( APPLICATION, module );
   } // validateLicense
} // TCLicenseChecker
