/*
 * Static entry points that other applications call to check the TimeConnect license, ask for a
 * user's role and register an AdapterCloseHandler with SessionHelper. Each role check looks up the
 * ECUser whose login matches the given name and compares its numeric role with the admin and
 * manager constants.
 */
package nl.quarara.timeconnect.interfacing;

import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.boadapters.LicenseAS400BOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.session.SessionHelper;

public class TimeConnectApplicationInterface {
	
	public static boolean hasLicenseForTimeconect() throws Exception {
		LicenseAS400BOAdapter boAdapterLicense = new LicenseAS400BOAdapter();
		return boAdapterLicense.validateLicense().isOk();
	}

	public static boolean isInAdminRole(String user) throws Exception {
		return getRole(user) == ConstTimeConnect.ADMIN_TYPE;
	}

	public static boolean isInManagerRole(String user) throws Exception {
		return getRole(user) == ConstTimeConnect.MANAGER_TYPE;
	}
	
	public static boolean isInAdminOrManagerRole(String user) throws Exception {
		// The user is looked up once, and its role is compared against both constants.
		int role = getRole(user);
		return role == ConstTimeConnect.ADMIN_TYPE || role == ConstTimeConnect.MANAGER_TYPE;
	}
	
	public static int getRole(String user) throws Exception {
		ECUser ecUser = getECUser(user);
		// A login with no matching user yields -1 instead of throwing.
		return ecUser == null ? -1 : ecUser.getRole().intValue();
	}

	public static ECUser getECUser(String user) throws Exception {
		if (user == null || user.trim().length() == 0) return null;
	    // A null or blank login returns null without a query. Single quotes are doubled before the
	    // name goes into the filter, so O'Brien becomes login='O''Brien'. Only the first matching
	    // user is returned.
	    return ECUserManagerFactory.getInstance().getFirstObject(QueryFactory.create("login='"+user.replace("'", "''")+"'"));
	}

	/**
	 * Zie Javadoc bij AdapterCloseHandler over register implementatie hiervan.
	 *
	 */
	public static void setAdapterCloseHandler(AdapterCloseHandler adapterCloseHandler) {
		SessionHelper.setAdapterCloseHandler(adapterCloseHandler);
	}
	
} //class
