/*
 * Serializable composite key for a contract record: user number, environment and date. It defines
 * no equals or hashCode, so two keys with equal fields are still different objects under equals.
 */
package nl.quarara.timeconnect.db;

public class ECUserContractPK implements java.io.Serializable {

	private  int usernumber;
	private  int environment;
	private java.util.Date date;

	public void setUsernumber(int _usernumber)
	{
		usernumber = _usernumber;
	}
	public void setEnvironment(int _environment)
	{
		environment= _environment;
	}
	public void setDate(java.util.Date _date)
	{
		date= _date;
	}
	public int getUsernumber()
	{
		return usernumber;
	}
	public int getEnvironment()
	{
		return environment;
	}
	public java.util.Date getDate()
	{
		return date;
	}
}
