/*
 * Opens and releases an IBM i connection for one user through AS400ConnectionManager, and
 * remembers the days until password expiry and whether a sign-on failed on an expired password.
 * login must run before getAs400 or getUserDescription return anything useful. logout hands the
 * connection back, so a later login fetches a fresh one.
 */
package nl.quarara.timeconnect.helpers;

import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.User;

import java.net.UnknownHostException;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBConfigProperties;
import nl.quarara.util.AS400ConnectionManager;
import nl.quarara.util.AS400Enhanced;

public class LoginHelper {

	public static final String AS400 = "as400";
	public static final String USER = "user";
	public static final String PASSWORD = "password";
	public static final String PASSWORD_EXPIRES = "password_expires";

	
	private String system;
	private String user;
	private String password;
	private transient AS400Enhanced as400;
	private int daysUntilExp;
	private boolean passwordExpired;
	
	public LoginHelper(String system, String user, String password) {
		this.system = system;
		this.user = user;
		this.password = password;	
	}

	/**
	 * Returns null on success and an error text otherwise; a call while a connection is already
	 * held skips all work and returns null.
	 */
	public String login() {
		
		if (Log.debug()) {
			Log.debug(this.system);
			Log.debug(this.user);
		}
			
		String message = null;
		
		try {
			
			if (this.as400 == null) {
				this.as400 = AS400ConnectionManager.instance().getNonNullConnection(this.system, this.user, this.password);
				this.daysUntilExp = as400.getDaysUntilExpiration();
				
				// Failures of these job setup commands are printed and swallowed, so login still
				// reports success once the connection exists.
				CommandCall cmd = new CommandCall(this.as400);
				try {
					cmd.run("CHGJOB INQMSGRPY(*DFT)");
					cmd.run("ADDLIBLE QGPL");
					cmd.run("ADDLIBLE " + DBConfigProperties.getInstance().getSchema("tc"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		
		} catch (UnknownHostException uhe) {
			
			message = LanguageHelper.getString("unknow_host", new Object[] {null}) + ": " + this.system ;
			
		} catch (AS400SecurityException e) {
			
			message = e.getMessage();
			// Only security return code 7 sets the expired flag; any other security failure clears
			// it.
			setPasswordExpired(7 == e.getReturnCode());
			
		} catch (Exception e) {
			
			message = e.getMessage();
			
		}
		
		return message;
	}

	public void logout() {
		if (this.as400 != null) {
			CommandCall cmd = new CommandCall(this.as400);
			try {
				cmd.run("RCLRSC LVL(*CALLER) OPTION(*NORMAL)");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Clearing the field after returning the connection makes the next login request a new
			// one instead of using the returned object.
			AS400ConnectionManager.instance().returnConnection(this.as400, this.password);
			as400 = null;
		}
	}

	public int getDaysUntilExpiration() {
		return daysUntilExp;
	}

	public AS400Enhanced getAs400() {
		return as400;
	}

	public String getUser() {
		return user;
	}
	
	/**
	 * Needs a connection from a successful login, since getAs400 returns null before login and
	 * after logout.
	 */
	public String getUserDescription()throws Exception{
		return new User(this.getAs400(),this.user).getDescription();
	}

	public void setPasswordExpired(boolean passwordExpired) {
		this.passwordExpired = passwordExpired;
	}

	public boolean isPasswordExpired() {
		return passwordExpired;
	}
}
