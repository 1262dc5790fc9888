/*
 * Serializable holder for a user group's description, user number and environment, which default
 * to an empty string and zeros. It has no objId field, so the bean does not carry the group's
 * identity.
 */
package nl.quarara.timeconnect.db;

public class ECUserGroupDataBean implements java.io.Serializable {

	protected java.lang.String description = "";
	protected int usernumber = 0;
	protected int environment = 0;

	public java.lang.String getDescription()
	{
		return description;
	}
	public int getUsernumber()
	{
		return usernumber;
	}
	public int getEnvironment()
	{
		return environment;
	}
	public void setDescription(java.lang.String _description)
	{
		description = _description;
	}
	public void setUsernumber(int _usernumber)
	{
		usernumber = _usernumber;
	}
	public void setEnvironment(int _environment)
	{
		environment = _environment;
	}
}
