/*
 * Serializable value holder for one contract-hours record, keyed by user number, environment and
 * date. It carries norm hours, seven per-day contract hour amounts and a generate string. Getters
 * return the stored field objects themselves, and setters store the argument as given, with no
 * validation, copying or rescaling. A new bean therefore starts from the defaults below and is
 * filled in field by field. The same three key fields appear in ECUserContractPK and in
 * ECUserContractManager.create(usernumber, environment, date).
 */
package nl.quarara.timeconnect.db;

public class ECUserContractDataBean implements java.io.Serializable {

	protected int environment = 0;
	protected int usernumber = 0;
	/**
	 * java.sql.Date.valueOf parses yyyy-mm-dd, so the default object is a java.sql.Date, a
	 * subclass of java.util.Date; getDate() returns that subclass until setDate replaces it.
	 */
	protected java.util.Date date = java.sql.Date.valueOf("2003-01-01");
	/**
	 * "0.00" already has scale 2, so setScale changes nothing and the rounding mode is never used;
	 * each hour field starts as zero with two decimals. The setters do not rescale, so a value
	 * passed as new BigDecimal("7.5") keeps scale 1.
	 */
	protected java.math.BigDecimal normhours = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
	/**
	 * Days are numbered 1 to 7 with one field each, and all of them are initialised like
	 * normhours.
	 */
	protected java.math.BigDecimal contractHoursDay1 = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
	protected java.math.BigDecimal contractHoursDay2 = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
	protected java.math.BigDecimal contractHoursDay3 = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
	protected java.math.BigDecimal contractHoursDay4 = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
	protected java.math.BigDecimal contractHoursDay5 = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
	protected java.math.BigDecimal contractHoursDay6 = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
	protected java.math.BigDecimal contractHoursDay7 = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);
	protected java.lang.String generate = "";

	public int getEnvironment()
	{
		return environment;
	}
	public int getUsernumber()
	{
		return usernumber;
	}
	public java.util.Date getDate()
	{
		return date;
	}
	public java.math.BigDecimal getNormhours()
	{
		return normhours;
	}
	public java.math.BigDecimal getContractHoursDay1()
	{
		return contractHoursDay1;
	}
	public java.math.BigDecimal getContractHoursDay2()
	{
		return contractHoursDay2;
	}
	public java.math.BigDecimal getContractHoursDay3()
	{
		return contractHoursDay3;
	}
	public java.math.BigDecimal getContractHoursDay4()
	{
		return contractHoursDay4;
	}
	public java.math.BigDecimal getContractHoursDay5()
	{
		return contractHoursDay5;
	}
	public java.math.BigDecimal getContractHoursDay6()
	{
		return contractHoursDay6;
	}
	public java.math.BigDecimal getContractHoursDay7()
	{
		return contractHoursDay7;
	}
	public java.lang.String getGenerate()
	{
		return generate;
	}
	public void setEnvironment(int _environment)
	{
		environment = _environment;
	}
	public void setUsernumber(int _usernumber)
	{
		usernumber = _usernumber;
	}
	/**
	 * A null argument is stored as is, and getDate() then returns null.
	 */
	public void setDate(java.util.Date _date)
	{
		date = _date;
	}
	public void setNormhours(java.math.BigDecimal _normhours)
	{
		normhours = _normhours;
	}
	public void setContractHoursDay1(java.math.BigDecimal _contractHoursDay1)
	{
		contractHoursDay1 = _contractHoursDay1;
	}
	public void setContractHoursDay2(java.math.BigDecimal _contractHoursDay2)
	{
		contractHoursDay2 = _contractHoursDay2;
	}
	public void setContractHoursDay3(java.math.BigDecimal _contractHoursDay3)
	{
		contractHoursDay3 = _contractHoursDay3;
	}
	public void setContractHoursDay4(java.math.BigDecimal _contractHoursDay4)
	{
		contractHoursDay4 = _contractHoursDay4;
	}
	public void setContractHoursDay5(java.math.BigDecimal _contractHoursDay5)
	{
		contractHoursDay5 = _contractHoursDay5;
	}
	public void setContractHoursDay6(java.math.BigDecimal _contractHoursDay6)
	{
		contractHoursDay6 = _contractHoursDay6;
	}
	public void setContractHoursDay7(java.math.BigDecimal _contractHoursDay7)
	{
		contractHoursDay7 = _contractHoursDay7;
	}
	public void setGenerate(java.lang.String _generate)
	{
		generate = _generate;
	}
}
