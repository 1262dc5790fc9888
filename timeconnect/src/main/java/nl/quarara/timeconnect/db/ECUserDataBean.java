/*
 * Serializable value holder for one user record, keyed by user number and environment. It holds
 * login, name, given name, password, type, role, an active-till date and two boolean flags.
 * Accessors pass fields through unchanged and check nothing, so a new bean carries the defaults
 * below until its setters overwrite them.
 */
package nl.quarara.timeconnect.db;

public class ECUserDataBean implements java.io.Serializable {

	protected java.lang.String login = "";
	protected java.lang.String name = "";
	protected java.lang.String password = "";
	/**
	 * Type defaults to the code U, and this class accepts any string.
	 */
	protected java.lang.String type = "U";
	protected int usernumber = 0;
	protected int environment = 0;
	/**
	 * Parsed by java.sql.Date.valueOf, so the default object is a java.sql.Date.
	 */
	protected java.util.Date activeTill = java.sql.Date.valueOf("2039-12-31");
	/**
	 * Role is the only boxed field and starts as null, so code that unboxes getRole() must handle
	 * null first.
	 */
	protected java.lang.Integer role = null;
	protected boolean copyWithValue = false;
	protected boolean timeForTime = false;
	protected java.lang.String givenName = "";

	public java.lang.String getLogin()
	{
		return login;
	}
	public java.lang.String getName()
	{
		return name;
	}
	public java.lang.String getPassword()
	{
		return password;
	}
	public java.lang.String getType()
	{
		return type;
	}
	public int getUsernumber()
	{
		return usernumber;
	}
	public int getEnvironment()
	{
		return environment;
	}
	public java.util.Date getActiveTill()
	{
		return activeTill;
	}
	public java.lang.Integer getRole()
	{
		return role;
	}
	public boolean getCopyWithValue()
	{
		return copyWithValue;
	}
	public boolean getTimeForTime()
	{
		return timeForTime;
	}
	public java.lang.String getGivenName()
	{
		return givenName;
	}
	public void setLogin(java.lang.String _login)
	{
		login = _login;
	}
	public void setName(java.lang.String _name)
	{
		name = _name;
	}
	public void setPassword(java.lang.String _password)
	{
		password = _password;
	}
	public void setType(java.lang.String _type)
	{
		type = _type;
	}
	public void setUsernumber(int _usernumber)
	{
		usernumber = _usernumber;
	}
	public void setEnvironment(int _environment)
	{
		environment = _environment;
	}
	public void setActiveTill(java.util.Date _activeTill)
	{
		activeTill = _activeTill;
	}
	public void setRole(java.lang.Integer _role)
	{
		role = _role;
	}
	public void setCopyWithValue(boolean _copyWithValue)
	{
		copyWithValue = _copyWithValue;
	}
	public void setTimeForTime(boolean _timeForTime)
	{
		timeForTime = _timeForTime;
	}
	public void setGivenName(java.lang.String _givenName)
	{
		givenName = _givenName;
	}
}
