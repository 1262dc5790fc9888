/*
 * Reads two version markers and checks that they agree: the application version row in the
 * JSQLVRSN table through the "tc" connection pool, and the text in data area TCNOBJLIB/TCNVERSLEV
 * through an IBM Toolbox AS400 connection. Both values are cached in static fields shared by every
 * instance for the life of the JVM. isValidTCNOBJLIBVersion fills those caches and then compares
 * the data-area text with the database version stripped of its dots. main runs the check twice to
 * show the second call served from cache.
 */
package nl.quarara.timeconnect.db.conversion;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.CharacterDataArea;
import com.ibm.as400.access.ObjectDoesNotExistException;

import java.sql.ResultSet;
import java.util.StringTokenizer;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.timeconnect.TcDBConfigProperties;

public class VersionHelper {

	private static final String VERSION_DATA_TABLE = "JSQLVRSN";
	private static final String VERSION_COLUMN = "VERSION_NUMBER";
	private static final String TYPE_COLUMN = "VERSION_TYPE";
	private static final String APPLICATION_VERSION = "APPLICATION_VERSION";

	private static final String TCNOBJLIB = "TCNOBJLIB";
	private static final String TCNVERSLEV = "TCNVERSLEV";

	/**
	 * null means not read yet. A missing version row leaves dbVersion null, so the query runs
	 * again on the next call.
	 */
	private static String dbVersion = null;
	/**
	 * Holds "" once the data area is known to be missing, which isValidTCNOBJLIBVersion treats as
	 * nothing to compare.
	 */
	private static String libVersion = null;

	/**
	 * Retrieve the current application version stored in the database.
	 *
	 * @return current DB application version.
	 * @throws Exception
	 */
	public String getDBApplicationVersion() throws Exception {

		if (dbVersion != null) {
			return dbVersion;
		}

		DBConnectionPool pool = DBConnectionPool.getInstance("tc");
		DBConnection con = pool.getConnection();

		try {
			String prefix = pool.getPrefix();
	
			ResultSet rs = con.executeQuery("SELECT " + VERSION_COLUMN + " FROM " + prefix + VERSION_DATA_TABLE + " WHERE " + TYPE_COLUMN + " = '"+ APPLICATION_VERSION + "'");		
			// Only the first matching row is used.
			if (rs.next()) {
				dbVersion = rs.getString(1);
			}
		} finally {
			pool.returnConnection(con);
		}
		
		Log.info("dbVersion: " + dbVersion);
		return dbVersion;
	}

	/**
	 * Retrieve the version stored in data area TCNOBJLIB/TCNVERSLEV.
	 *
	 * @return the library version, or an empty string if the data area does not exist.
	 * @throws Exception
	 */
	public String getTCNOBJLIBVersion() throws Exception {

		if (libVersion != null) {
			return libVersion;
		}

		String system = TcDBConfigProperties.getSystem();
		String databaseUser = TcDBConfigProperties.getUser();
		String databasePassword = TcDBConfigProperties.getPassword();		
		// The connection uses the system, user and password from TcDBConfigProperties, and its
		// services are disconnected in the finally block whether or not the read succeeds.
		AS400 as400 = new AS400(system, databaseUser, databasePassword); 

		try {
			libVersion = new CharacterDataArea(as400, "/QSYS.LIB/" + TCNOBJLIB + ".LIB/" + TCNVERSLEV + ".DTAARA").read().trim();
		} catch(ObjectDoesNotExistException e) {
			libVersion = "";
			Log.warn("DTAARA " + TCNOBJLIB + "/" + TCNVERSLEV + " does not exist");
		} finally {
			as400.disconnectAllServices();
		}
		
		Log.info("libVersion: " + libVersion);
		return libVersion;
	}

	public boolean isValidTCNOBJLIBVersion() throws Exception {

		// The return values are not used; both calls fill the static fields read below.
		getTCNOBJLIBVersion();

		if ("".equals(libVersion)) {
			// No library version available: nothing to compare
			return true;
		}

		getDBApplicationVersion();

		if (dbVersion == null) {
			return false;
		}

		String unDottedDBVersion = "";
		// Dots are dropped by joining the tokens, e.g. "2021.01" becomes "202101", and that must
		// equal the data-area text exactly.
		StringTokenizer st = new StringTokenizer(dbVersion, ".");
		while (st.hasMoreElements()) {
			unDottedDBVersion =  unDottedDBVersion+ st.nextToken();
		}
		Log.info("unDottedDBVersion: " + unDottedDBVersion);

		return libVersion.equals(unDottedDBVersion);
	}

	public static void main(String[] args) throws Exception {		
		System.out.println(new VersionHelper().isValidTCNOBJLIBVersion());
		// Second run is from cache:
		System.out.println(new VersionHelper().isValidTCNOBJLIBVersion());
		System.exit(0);
	}
}
