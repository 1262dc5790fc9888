/*
 * Serializable two-part user key, environment and user number, with plain accessors and no equals
 * or hashCode of its own.
 */
package nl.quarara.timeconnect.db;

public class ECUserPK implements java.io.Serializable {

	private  int environment;
	private  int usernumber;

	public void setEnvironment(int _environment)
	{
		environment = _environment;
	}
	public void setUsernumber(int _usernumber)
	{
		usernumber= _usernumber;
	}
	public int getEnvironment()
	{
		return environment;
	}
	public int getUsernumber()
	{
		return usernumber;
	}
}
