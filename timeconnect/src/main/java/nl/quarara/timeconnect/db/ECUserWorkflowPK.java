/*
 * Serializable key of user number and environment for workflow settings, with plain accessors and
 * no equals or hashCode.
 */
package nl.quarara.timeconnect.db;

public class ECUserWorkflowPK implements java.io.Serializable {

	private  int usernumber;
	private  int environment;

	public void setUsernumber(int _usernumber)
	{
		usernumber = _usernumber;
	}
	public void setEnvironment(int _environment)
	{
		environment= _environment;
	}
	public int getUsernumber()
	{
		return usernumber;
	}
	public int getEnvironment()
	{
		return environment;
	}
}
