/*
 * Deletes user contract rows in CONUSER whose environment and user number have no matching row in
 * USER.
 */
package nl.quarara.timeconnect.db.conversion;

import java.sql.Connection;
import java.sql.Statement;

import nl.quarara.jeelog.Log;
import nl.quarara.timeconnect.DBPropertiesHelper;

public class DeleteOrphanedUserContracts {

	public static void execute(Connection con) throws Exception {
		DBPropertiesHelper.getProperties();

		// @formatter:off
    String mysql = "DELETE FROM " + DBPropertiesHelper.getLibrary() + ".CONUSER"
                 + " WHERE NOT EXISTS ( SELECT * FROM " + DBPropertiesHelper.getLibrary() + ".USER"
                 + " WHERE CONF_ENV = USER_ENV"
                 + " AND CON_USRNUM = USER_USER)"; // @formatter:on
		Log.info(mysql);
		Statement stmt = con.createStatement();
		// A failing delete is logged and swallowed, so the caller carries on and the statement is
		// still closed.
		try {
			stmt.execute(mysql);
		} catch (Exception e) {
			Log.error(e);
		}
		stmt.close();
	}
}
