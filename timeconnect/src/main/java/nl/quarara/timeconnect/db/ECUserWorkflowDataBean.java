/*
 * Serializable holder for a user's workflow fields. Accessors store and return the values
 * unchanged, and normhours starts as zero with scale 2, since "0.00" already has two decimals.
 */
package nl.quarara.timeconnect.db;

public class ECUserWorkflowDataBean implements java.io.Serializable {

	protected java.lang.String eMail = "";
	protected java.math.BigDecimal normhours = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
	protected int usernumber = 0;
	protected int environment = 0;
	/**
	 * changeWFPeriod defaults to a single space, not to an empty string as eMail does, so a new
	 * bean never holds an empty value here.
	 */
	protected java.lang.String changeWFPeriod = " ";

	public java.lang.String getEMail()
	{
		return eMail;
	}
	public java.math.BigDecimal getNormhours()
	{
		return normhours;
	}
	public int getUsernumber()
	{
		return usernumber;
	}
	public int getEnvironment()
	{
		return environment;
	}
	public java.lang.String getChangeWFPeriod()
	{
		return changeWFPeriod;
	}
	public void setEMail(java.lang.String _eMail)
	{
		eMail = _eMail;
	}
	public void setNormhours(java.math.BigDecimal _normhours)
	{
		normhours = _normhours;
	}
	public void setUsernumber(int _usernumber)
	{
		usernumber = _usernumber;
	}
	public void setEnvironment(int _environment)
	{
		environment = _environment;
	}
	public void setChangeWFPeriod(java.lang.String _changeWFPeriod)
	{
		changeWFPeriod = _changeWFPeriod;
	}
}
