/*
 * Binds the generic LicenseChecker to this application. The base checker is built from the login
 * helper's getAs400 value, and validateLicense checks a module code, such as MODULE_BAS or
 * MODULE_WFL, under the fixed APPLICATION identifier.
 */
package nl.quarara.timeconnect.boadapters;

import nl.quarara.api.util.LicenseChecker;
import nl.quarara.timeconnect.helpers.LoginHelper;

public class TimeConnectLicenseChecker extends LicenseChecker 
{
  private static final long serialVersionUID = -5040117054051472067L;
  /**
   * Unique identifier of the application 'TimeConnect'
   */
  public static final String APPLICATION = "TIMECON";
  public static final String MODULE_BAS = "BAS";
  public static final String MODULE_WFL = "WFL";
  public TimeConnectLicenseChecker( LoginHelper loginHelper ) throws Exception
  {
    super( loginHelper.getAs400() );
  }
  
  public Result validateLicense(String module) throws Exception 
  {
    return super.validateLicense( APPLICATION, module );
  }
  
  
}
