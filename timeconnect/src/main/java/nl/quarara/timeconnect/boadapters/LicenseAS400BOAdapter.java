/*
 * Checks on an IBM i (AS/400) system whether a licence module is valid and reports the outcome as
 * a Result that can carry a warning flag. The two public methods pick the module code, "BAS" or
 * "WFL", and call the private validateLicense(module), unless the static development flag makes
 * them return ok straight away. That method stops early when the "tc" JDBC driver is not the AS400
 * driver. Otherwise it borrows a pooled connection with credentials read once at class load, asks
 * TCLicenseChecker, translates the message and gives the connection back in finally.
 */
package nl.quarara.timeconnect.boadapters;

import java.io.Serializable;

import nl.quarara.api.cmsprs.TCLicenseChecker;
import nl.quarara.api.util.LicenseChecker;
import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.jsql.DBConfig;
import nl.quarara.timeconnect.TcDBConfigProperties;
import nl.quarara.util.AS400ConnectionManager;
import nl.quarara.util.AS400Enhanced;

public class LicenseAS400BOAdapter implements Serializable
{

	private static final long serialVersionUID = -4819562573970412827L;
	/**
	 * Nothing in this class sets this flag, so the real check runs unless other code changes it.
	 */
	private static boolean development = false;
	/**
	 * These three values are read once when the class is initialised, so later changes to the
	 * configuration are not picked up.
	 */
	private static String system = TcDBConfigProperties.getSystem();
	private static String user = TcDBConfigProperties.getUser();
	private static String password = TcDBConfigProperties.getPassword();
	private static final String MODULE = "BAS";
	private static final String WORKFLOW_MODULE = "WFL";


	public Result validateLicense() throws Exception
	{
		if (development)
		{	Result result = new Result();
			result.setOk();
			return result;
		}
		return validateLicense(MODULE);
	}
	
	public Result validateWorkflowLicense() throws Exception
	{	if (development)
		{	Result result = new Result();
			result.setOk();
			return result;
		}
		return validateLicense(WORKFLOW_MODULE);
	}
	private Result validateLicense(String module) throws Exception
	{
		Result result = new Result();

		// bail out of this are we not actually using I series
		if (!DBConfig.getJDBCDriver("tc").equalsIgnoreCase("com.ibm.as400.access.AS400JDBCDriver"))
		{
			result.addMessage("not connected to i-Series");
			result.setNotOk();
			return result;
		}
		AS400Enhanced as400 = null;
		try
		{
			// The connection is taken inside the try so that the finally block returns it even
			// when the checker throws.
			as400 = AS400ConnectionManager.instance().getNonNullConnection(system, user, password);
			TCLicenseChecker checker = new TCLicenseChecker(as400);
			LicenseChecker.Result checkerResult = checker.validateLicense(module);
			result.setOk(checkerResult.isOk());
			
			// translate
			String message = checkerResult.getMessage();
			// Only this message key gets the module code appended, so it reads as the translated
			// text followed by ": WFL" or ": BAS".
			if ("no_license_for_module".equals(message))
			{	message = TranslationHelperImpl.getInstance().translate(message) + ": " + module;
			}
			int days = checkerResult.getDaysBeforeExpiration();
			// A positive day count sets the warning flag and appends the count, e.g. 14 gives the
			// translated message followed by ": 14"; zero or fewer days adds the message without a
			// count.
			if (days > 0)
			{	result.setWarning(true);
				
			
			result.addMessage(TranslationHelperImpl.getInstance().translate(message) + ": " + days);
			}
			else
			{
				result.addMessage(message);
			}
		}
		catch (Exception e)
		{
			// errors when calling the as400 ignored here
			result.addMessage(e.getMessage());
			// A failure adds only its message and does not change the ok flag, and the finally
			// block still returns the connection before this early return completes.
			return result;
		}
		finally
		{
			if (as400 != null)
			{
				AS400ConnectionManager.instance().returnConnection(as400, password);
			}
		}
		return result;
	}

	/**
	 * This is an inner class, so each Result is bound to the adapter that created it; warning
	 * starts false and is set only for a positive day count.
	 */
	public class Result extends DefaultResult
	{

		private static final long serialVersionUID = 4401233441538471805L;
		private boolean	warning = false;


		public boolean isWarning()
		{
			return warning;
		}

		public void setWarning(boolean b)
		{
			this.warning = b;

		}
	}
}
