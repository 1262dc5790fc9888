/*
 * Declares one user contract record, identified by environment, user number and date. It holds
 * norm hours and seven per-day contract hours as BigDecimal, a generate String, and day and week
 * number values that can only be read. The record points back to its ECUser, and field values move
 * together through ECUserContractDataBean via getDataBean and update.
 */
package nl.quarara.timeconnect.db;

import java.math.BigDecimal;
import java.util.Date;

import nl.quarara.jsql.BusinessObject;

/**
 * Contract of a user from a given date, with its norm hours and
 * the contract hours per day of the week.
 */
public interface ECUserContract extends BusinessObject {
	/**
	 * environment and usernumber repeat the two numbers that ECUser exposes. These, along with
	 * date, have getters but no setters.
	 */
	public static final String ENVIRONMENT							= "environment";
	public static final String USERNUMBER							= "usernumber";
	public static final String DATE									= "date";
	/**
	 * Seven separate day fields numbered 1 to 7, each a BigDecimal with its own getter and setter.
	 */
	public static final String CONTRACT_HOURS_DAY1					= "contractHoursDay1";
	public static final String CONTRACT_HOURS_DAY2					= "contractHoursDay2";
	public static final String CONTRACT_HOURS_DAY3					= "contractHoursDay3";
	public static final String CONTRACT_HOURS_DAY4					= "contractHoursDay4";
	public static final String CONTRACT_HOURS_DAY5					= "contractHoursDay5";
	public static final String CONTRACT_HOURS_DAY6					= "contractHoursDay6";
	public static final String CONTRACT_HOURS_DAY7					= "contractHoursDay7";
	public static final String NORMHOURS							= "normhours";
	public static final String GENERATE								= "generate";
	/**
	 * DAY and WEEKNR name values that have getters only: getDay returns a String and getWeekNr
	 * returns an int.
	 */
	public static final String DAY 									= "day";
	public static final String WEEKNR 								= "weekNr";

	public int			getEnvironment()				throws Exception;
	public int			getUsernumber()					throws Exception;
	public Date			getDate()						throws Exception;
	/**
	 * BigDecimal keeps hour values exact, such as 7.6 hours, which a double cannot hold exactly.
	 */
	public BigDecimal	getNormhours()					throws Exception;
	public BigDecimal	getContractHoursDay1()			throws Exception;
	public BigDecimal	getContractHoursDay2()			throws Exception;
	public BigDecimal	getContractHoursDay3()			throws Exception;
	public BigDecimal	getContractHoursDay4()			throws Exception;
	public BigDecimal	getContractHoursDay5()			throws Exception;
	public BigDecimal	getContractHoursDay6()			throws Exception;
	public BigDecimal	getContractHoursDay7()			throws Exception;
	public String		getGenerate()					throws Exception;
	public String 		getDay() 						throws Exception;

	/**
	 * The owning ECUser, reached from this side; ECUser reaches its contracts through its
	 * getContracts methods.
	 */
	public ECUser getOwnedByECUserAsContracts()		throws Exception;

	public BusinessObject ownedByBusinessObject() throws Exception;
	
	public int 	getWeekNr()							throws Exception;


	
	/**
	 * Only the hours and generate can be set. The key fields, day and week number cannot.
	 */
	public void setNormhours(BigDecimal _normhours)				throws Exception;
	public void setContractHoursDay1(BigDecimal _contractHoursDay1)		throws Exception;
	public void setContractHoursDay2(BigDecimal _contractHoursDay2)		throws Exception;
	public void setContractHoursDay3(BigDecimal _contractHoursDay3)		throws Exception;
	public void setContractHoursDay4(BigDecimal _contractHoursDay4)		throws Exception;
	public void setContractHoursDay5(BigDecimal _contractHoursDay5)		throws Exception;
	public void setContractHoursDay6(BigDecimal _contractHoursDay6)		throws Exception;
	public void setContractHoursDay7(BigDecimal _contractHoursDay7)		throws Exception;
	
	public void setGenerate(String _generate)				throws Exception;
	
	/**
	 * Both getters are declared to return ECUserContractDataBean, the type that update takes.
	 */
	public ECUserContractDataBean getDataBean() throws Exception;
	public ECUserContractDataBean getECUserContractDataBean() throws Exception;

	public void delete() throws Exception;
	public void update(ECUserContractDataBean dataBean) throws Exception;

 }
