package nl.quarara.timeconnect.admin.boadapters;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.esp.servlet.ESPUserContext;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueAttributes;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserContract;
import nl.quarara.timeconnect.db.ECUserContractDataBean;
import nl.quarara.timeconnect.db.ECUserContractManager;
import nl.quarara.timeconnect.db.ECUserContractManagerFactory;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodHelper;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

/**
 * Static operations on user contracts. Day 1 through day 7 run Monday through Sunday, and the same
 * order is used for index 0..6 of the contract hour arrays.
 */
public abstract class UserContractBO extends BOABase {
	private static final long serialVersionUID = 1L;
	private static final BigDecimal ZERO = new BigDecimal("0");

	// ===========================================================================

	/**
	 * Creates an instance of ECUserContract.
	 * 
	 * @param env
	 *            the environment.
	 * @param usernumber
	 *            identification for the user.
	 * @param date
	 *            the start date of the contract.
	 * @param normhours
	 *            the total norm hours.
	 * @param day1
	 *            - day7 norm hours.
	 * @return The created object and a error message if present.
	 * @throws Exception
	 *             when an error occurs.
	 */
	public static Object[] create(final int env, final int usernumber, final Date date, final BigDecimal normhours, final BigDecimal day1, final BigDecimal day2, final BigDecimal day3, final BigDecimal day4,
			final BigDecimal day5, final BigDecimal day6, final BigDecimal day7) throws Exception {
		// Slot 0 holds the created contract and slot 1 holds a message key or exception text. When
		// validation fails, slot 0 stays null.
		Object[] result = new Object[2];
		final ECUserContractManager manager = ECUserContractManagerFactory.getInstance();
		final ECUserContractDataBean bean = new ECUserContractDataBean();
		bean.setEnvironment(env);
		bean.setUsernumber(usernumber);
		bean.setDate(date);
		bean.setNormhours(normhours);
		// Missing days count as zero so that validateNorm can sum all seven.
		bean.setContractHoursDay1(checkDayNull(day1));
		bean.setContractHoursDay2(checkDayNull(day2));
		bean.setContractHoursDay3(checkDayNull(day3));
		bean.setContractHoursDay4(checkDayNull(day4));
		bean.setContractHoursDay5(checkDayNull(day5));
		bean.setContractHoursDay6(checkDayNull(day6));
		bean.setContractHoursDay7(checkDayNull(day7));
		
		
		String message = validateNorm(bean);
		if (message != null){
			result[1] = message;
			return result;
		}
			

		try {
			result[0] = manager.create(bean);
		} catch (Exception e) {
			result[1] = e.getMessage();
			// An exception whose message starts with [SQL0803] is reported as the duplicate_key
			// message key. Any other message is passed on as is.
			if (e.getMessage() != null && e.getMessage().startsWith("[SQL0803]")){
				result[1] = "duplicate_key";
			}
		}
		return result;
	}
	
	private static BigDecimal checkDayNull(BigDecimal big){
		if (big == null){
			return BigDecimal.ZERO;
		}
		else{
			return big;
		}
	}
	
	private static String validateNorm(ECUserContractDataBean bean){	
		BigDecimal sum = BigDecimal.ZERO;
		sum = sum.add(bean.getContractHoursDay1());
		sum = sum.add(bean.getContractHoursDay2());
		sum = sum.add(bean.getContractHoursDay3());
		sum = sum.add(bean.getContractHoursDay4());
		sum = sum.add(bean.getContractHoursDay5());
		sum = sum.add(bean.getContractHoursDay6());
		sum = sum.add(bean.getContractHoursDay7());
		
		// compareTo ignores scale, so a day sum of 8.0 matches a norm of 8.00. Every day value and
		// normhours must be non-null here.
		if (sum.compareTo(bean.getNormhours()) != 0)
			return "sum_of_contractHours_does_not_equal_norm";
		return null;
	}

	// ===========================================================================

	/**
	 * Updates an instance of ECUserContract.
	 * 
	 * @param userContract
	 *            the ECUserContract.
	 * @param date
	 *            the start date of the contract.
	 * @param normhours
	 *            the total norm hours.
	 * @param day1
	 *            - day7 norm hours.
	 * @return A error message if an error occurred, otherwise <code>null</code>.
	 * @throws Exception
	 *             when an error occurs.
	 */
	public static String update(final ECUserContract userContract, final Date date, final BigDecimal normhours, final double day1, final double day2, final double day3, final double day4, final double day5,
			final double day6, final double day7) throws Exception {
		final ECUserContractDataBean bean = userContract.getECUserContractDataBean();
		bean.setDate(date);
		bean.setNormhours(normhours);
		// Building from the string form keeps the decimal as written, so 7.5 becomes 7.5 rather
		// than its binary expansion. A value of 8 becomes 8.0.
		bean.setContractHoursDay1(new BigDecimal("" + day1));
		bean.setContractHoursDay2(new BigDecimal("" + day2));
		bean.setContractHoursDay3(new BigDecimal("" + day3));
		bean.setContractHoursDay4(new BigDecimal("" + day4));
		bean.setContractHoursDay5(new BigDecimal("" + day5));
		bean.setContractHoursDay6(new BigDecimal("" + day6));
		bean.setContractHoursDay7(new BigDecimal("" + day7));
		
		String message = validateNorm(bean);
		if (message != null)
			return message;

		try {
			userContract.update(bean);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().startsWith("[SQL0803]")){
				return "duplicate_key";
			}else{
				return e.getMessage();
			}
		}
		return null;
	}

	// ===========================================================================

	/**
	 * Removes an existing ECUserContract.
	 * 
	 * @param userContract
	 *            the ECUserContract.
	 * @return A error message if an error occurred, otherwise <code>null</code>.
	 * @throws Exception
	 *             when an error occurs.
	 */
	public static String delete(final ECUserContract userContract) throws Exception {
		String sql = "environment = ?_env AND usernumber = ?_usernumber";
		ExecutableQuery qry = QueryFactory.create(ECUserContract.class, sql);
		qry.setCacheable(true);
		HashMap parameters = new HashMap();
		parameters.put("_env", "" + userContract.getEnvironment());
		parameters.put("_usernumber", "" + userContract.getUsernumber());
		qry.setParameters(parameters);
		// A user keeps at least one contract: the delete is refused when exactly one contract
		// exists for the user.
		if (ECUserContractManagerFactory.getInstance().getCollection(qry).size() == 1) {
			return "last_contract_cannot_be_deleted";
		} else {
			try {
				userContract.delete();
			} catch (Exception e) {
				return e.getMessage();
			}
			return null;
		}
	}

	// ===========================================================================

	/**
	 * Retrieves the last ECUserContract of the given user.
	 * 
	 * @param environment
	 *            the environment in which the user is administrated.
	 * @param usernumber
	 *            uniqe identification of the user.
	 * @return the last ECUserContract of the user, or a default contract if the user has none.
	 * @throws Exception
	 *             when an error occurs.
	 */
	public static ECUserContractDataBean getLastUserConstract(final int environment, final int usernumber) throws Exception {
		String sql = "environment = ?_env AND usernumber = ?_usernumber";
		// Sorted newest first, so the first row is the latest contract.
		ExecutableQuery qry = QueryFactory.create(ECUserContract.class, sql, "date descending");
		qry.setCacheable(true);
		HashMap parameters = new HashMap();
		parameters.put("_env", "" + environment);
		parameters.put("_usernumber", "" + usernumber);
		qry.setParameters(parameters);
		ECUserContract userContract = ECUserContractManagerFactory.getInstance().getFirstObject(qry);
		if (userContract != null) {
			return userContract.getECUserContractDataBean();
		} else {
			return getUserContractDataBean(environment);
		}
	}

	// ===========================================================================

	/**
	 * Builds a default contract from the working days and working hours of the environment.
	 * 
	 * @param environment the environment for which the TimeConnectProperties are retrieved.
	 * @return the default contract.
	 * @throws Exception
	 *             when an error occurs.
	 */	
	public static ECUserContractDataBean getUserContractDataBean(final int environment) throws Exception {
		// Only normhours and the seven days are filled. The default bean carries no environment,
		// user number or date.
		ECUserContractDataBean contract = new ECUserContractDataBean();
		double workingDays = TimeConnectProperties.getInstance(environment).getWorkingDays();
		double workingHours =  TimeConnectProperties.getInstance(environment).getWorkingHours();
		// Both factors come from their string forms, so 5 days of 8 hours gives 5.0 × 8.0 = 40.00.
		contract.setNormhours(new BigDecimal("" + workingDays).multiply(new BigDecimal("" + workingHours)));
		fillDays(contract, workingDays, workingHours);
		return contract;
	}
	
	/**
	 * Zeroes all seven days first, so days that are not reached stay 0 rather than keeping old
	 * values. Expects normhours to be set already.
	 */
	public static void fillDays(ECUserContractDataBean contract, double workingDays, double workingHours) {
		contract.setContractHoursDay1(ZERO);
		contract.setContractHoursDay2(ZERO);
		contract.setContractHoursDay3(ZERO);
		contract.setContractHoursDay4(ZERO);
		contract.setContractHoursDay5(ZERO);
		contract.setContractHoursDay6(ZERO);
		contract.setContractHoursDay7(ZERO);
		BigDecimal remainder = contract.getNormhours();
		BigDecimal day = new BigDecimal("" + workingHours);

		// Each weekday from Monday gets workingHours until the norm is used up, and only the first
		// workingDays days are eligible. For example, with 4.5 days of 8 hours the norm is 36:
		// Monday to Thursday get 8 each, and Friday gets the remaining 4 because 4.5 > 4. The
		// remainder is reduced for every day even when that day is not eligible, so hours beyond
		// the last eligible day are dropped.
		if(remainder.doubleValue() > 0){// monday
			if(workingDays > 0){
				if(remainder.compareTo(day) > 0){
					contract.setContractHoursDay1(day);
				}else{
					contract.setContractHoursDay1(remainder);
				}
			}
		}
		

		remainder = remainder.subtract(day);
		if(remainder.doubleValue() > 0){// tuesday
			if(workingDays > 1){
				if(remainder.compareTo(day) > 0){
					contract.setContractHoursDay2(day);
				}else{
					contract.setContractHoursDay2(remainder);
				}
			}
		}
		

		remainder = remainder.subtract(day);
		if(remainder.doubleValue() > 0){// wednesday
			if(workingDays > 2){
				if(remainder.compareTo(day) > 0){
					contract.setContractHoursDay3(day);
				}else{
					contract.setContractHoursDay3(remainder);
				}
			}
		}
		

		remainder = remainder.subtract(day);
		if(remainder.doubleValue() > 0){// thursday
			if(workingDays > 3){
				if(remainder.compareTo(day) > 0){
					contract.setContractHoursDay4(day);
				}else{
					contract.setContractHoursDay4(remainder);
				}
			}
		}
		
		remainder = remainder.subtract(day);
		if(remainder.doubleValue() > 0){// friday
			if(workingDays > 4){
				if(remainder.compareTo(day) > 0){
					contract.setContractHoursDay5(day);
				}else{
					contract.setContractHoursDay5(remainder);
				}
			}
		}
		
		remainder = remainder.subtract(day);
		if(remainder.doubleValue() > 0){// saturday
			if(workingDays > 5){
				if(remainder.compareTo(day) > 0){
					contract.setContractHoursDay6(day);
				}else{
					contract.setContractHoursDay6(remainder);
				}
			}
		}
		

		remainder = remainder.subtract(day);
		if(remainder.doubleValue() > 0){// sunday
			if(workingDays > 6){
				if(remainder.compareTo(day) > 0){
					contract.setContractHoursDay7(day);
				}else{
					contract.setContractHoursDay7(remainder);
				}
			}
		}
		
		
	}

	// ===========================================================================

	/**
	 * Retrieves all the ECUserContracts of the given user.
	 * 
	 * @param environment
	 *            the environment in which the user is administrated.
	 * @param usernumber
	 *            uniqe identification of the user.
	 * @return all ECUserContracts of the user.
	 * @throws Exception
	 *             when an error occurs.
	 */
	public static Collection getUserConstracts(final int environment, final int usernumber) throws Exception {
		String sql = "environment = ?_env AND usernumber = ?_usernumber";
		ExecutableQuery qry = QueryFactory.create(ECUserContract.class, sql, "date descending");
		qry.setCacheable(true);
		HashMap parameters = new HashMap();
		parameters.put("_env", "" + environment);
		parameters.put("_usernumber", "" + usernumber);
		qry.setParameters(parameters);
		return ECUserContractManagerFactory.getInstance().getCollection(qry);
	}

	// ===========================================================================

	/**
	 * Checks all user contracts of specified user for a generate.
	 * 
	 * @param environment
	 *            - in which the administrator is working
	 * @param usernumber
	 *            - contains only digits
	 * @return <b>true</b> contract with generate present, <b>false</b> generate not present.
	 * @throws Exception
	 *             when exceptions occurs.
	 */
	public static boolean generate(final int environment, final int usernumber) throws Exception {
		// True when any contract of the user has a non-blank generate flag.
		String sql = "environment = ?_env AND usernumber = ?_usernumber AND generate <> ' '";
		ExecutableQuery qry = QueryFactory.create(ECUserContract.class, sql);
		qry.setCacheable(true);
		HashMap parameters = new HashMap();
		parameters.put("_env", "" + environment);
		parameters.put("_usernumber", "" + usernumber);
		qry.setParameters(parameters);
		return ECUserContractManagerFactory.getInstance().getFirstObject(qry) != null;
	}

	/**
	 * Clear all contracts generate of a specified user.
	 * 
	 * @param environment
	 *            - in which the administrator is working
	 * @param usernumber
	 *            - contains only digits
	 * @throws Exception
	 *             when exceptions occurs.
	 */
	public static void clearGenerate(final int environment, final int usernumber) throws Exception {
		// Resets the flag to blank only on rows where it is set. The environment and user number
		// are ints placed directly into the condition.
		ECUserContractManagerFactory.getInstance().generalUpdate("generate= ' '",
				"environment" + " = " + environment + " AND " + "usernumber" + " = " + usernumber + " AND " + "generate" + " <> ' '");
	}

	// ===========================================================================

	/**
	 * Find the user on which information needs to be retrieved. In case the preselect refers to a user, that user is used.
	 * 
	 * @param preselect
	 *            the ECColumnValue holding the preselect.
	 * @param usernumber
	 *            the selected user.
	 * @return The usernumber on which the data has to be procesed.
	 * @throws Exception
	 *             for pk errors
	 */
	public static int findUserForPreselect(final ECColumnValue preselect, int usernumber) throws Exception {
		ECUser preselectUser = null;
		// The user comes from the preselect's TCUSER attribute, whose numeric value is cast to
		// int. A failed lookup leaves the given user number in place.
		ECColumnValueAttributes attribute = preselect.getAttributesOfObject(QueryFactory.create("keyValue='" + ConstTimeConnect.TCUSER + "'"));
		if (attribute != null) {
			ECUserPK preselectUserPK = new ECUserPK();
			preselectUserPK.setUsernumber((int) attribute.getValueNum());
			preselectUserPK.setEnvironment(preselect.getEnvironment());
			try {
				preselectUser = ECUserManagerFactory.getInstance().findByPrimaryKey(preselectUserPK);
			} catch (Exception e) {
				// ignore
			}
		}
		if (preselectUser != null && usernumber != preselectUser.getUsernumber()) {
			usernumber = preselectUser.getUsernumber();
		}
		return usernumber;
	}

	// ===========================================================================

	/**
	 * Retrieves the contract hours for working on the given preselected day.
	 * 
	 * @param preselect
	 *            The ECColumnValue object holding the preselect.
	 * @param usernumber
	 *            The usernumber or Id of the user.
	 * @param period
	 *            The period under observation.
	 * @return {@link Object}[]: {@link BigDecimal}[7]: array of contract hour values for each day of the week starting with Monday, {@link Boolean}: indicating existence of a contract, <b> True</b> if a
	 *         contract was found, if no contract was found the array contains the default contract hours.
	 * @throws Exception
	 *             when exceptions occurs.
	 */
	public static Object[] getContractHours(final ECColumnValue preselect, final int usernumber, final Period period) throws Exception {
		// The valid days come from the preselect, and the user may be replaced by the preselect's
		// own user.
		final boolean[] validDay = PeriodHelper.getValidDaysFor(preselect, period);
		return getContractHours(preselect.getEnvironment(), findUserForPreselect(preselect, usernumber), period, validDay);
	}

	/**
	 * Retrieves the contract hours for specified user and period
	 * 
	 * @param environment
	 *            - in which the administrator is working
	 * @param usernumber
	 *            - contains only digits
	 * @param period
	 *            - containing start and end date.
	 * @param validDay
	 *            - array of booleans representing valid days of normal workweek
	 * @return {@link Object}[]: {@link BigDecimal}[7]: array of contract hour values for each day of the week starting with Monday, {@link Boolean}: indicating existence of a contract, <b> True</b> if a
	 *         contract was found, if no contract was found the array contains the default contract hours.
	 * @throws Exception
	 *             when exceptions occurs.
	 */
	public static Object[] getContractHours(final int environment, final int usernumber, final Period period, final boolean[] validDay) throws Exception {
		final Object[] result = new Object[2];
		final BigDecimal[] contractHours = new BigDecimal[7];
		final Collection userContracts = getUserConstracts(environment, usernumber);
		// Without any contract, the environment default fills the days and FALSE marks that no
		// contract was found.
		if (userContracts.size() == 0) {
			ECUserContractDataBean userContractDataBean = getUserContractDataBean(environment);
			contractHours[0] = validDay[0] ? userContractDataBean.getContractHoursDay1() : null;
			contractHours[1] = validDay[1] ? userContractDataBean.getContractHoursDay2() : null;
			contractHours[2] = validDay[2] ? userContractDataBean.getContractHoursDay3() : null;
			contractHours[3] = validDay[3] ? userContractDataBean.getContractHoursDay4() : null;
			contractHours[4] = validDay[4] ? userContractDataBean.getContractHoursDay5() : null;
			contractHours[5] = validDay[5] ? userContractDataBean.getContractHoursDay6() : null;
			contractHours[6] = validDay[6] ? userContractDataBean.getContractHoursDay7() : null;
			result[0] = contractHours;
			result[1] = Boolean.FALSE;
			return result;
		} else {
			final Calendar cal = Calendar.getInstance();
			Date endDate = period.getEnd();
			ECUserContract userContract = null;
			// Contracts arrive newest first. Each one that starts inside the period fills the days
			// from its start date up to endDate, and endDate then moves back so older contracts
			// only fill earlier days. The first contract starting on or before the period start
			// fills the rest and ends the walk. Contracts starting after the period are skipped.
			// If every contract starts after the period, all seven slots stay null but TRUE is
			// still returned.
			for (final Iterator iter = userContracts.iterator(); iter.hasNext();) {
				userContract = (ECUserContract) iter.next();
				Date startDate = userContract.getDate();
				if (startDate.after(period.getEnd())) { // in toekomst
					continue;
				} else if (!startDate.after(period.getStart())) { // in verleden
					startDate = period.getStart();
					fillDays(contractHours, userContract, cal, startDate, endDate, validDay);
					break;
				} else {
					fillDays(contractHours, userContract, cal, startDate, endDate, validDay);
					// The next, older contract must stop one day before this one begins. For a
					// start on Thursday, endDate becomes Wednesday.
					cal.setTime(startDate);
					cal.add(Calendar.DAY_OF_YEAR, -1);
					endDate = cal.getTime();
				}
			}
		}
		result[0] = contractHours;
		result[1] = Boolean.TRUE;
		return result;
	}
	
	public static BigDecimal calculateNorm(final int environment, String preselect, Date startDate, Date endDate) throws Exception{
		// preselect must hold a user number, because parsing fails on anything else. When the user
		// has no contract, the environment default is used.
		ECUserContractDataBean bean = getLastUserConstract(environment, Integer.parseInt(preselect.trim()));
		BigDecimal norm = new BigDecimal(0.0);
		
		final BigDecimal[] contractHours = new BigDecimal[7];
		contractHours[0]= bean.getContractHoursDay1();
		contractHours[1] = bean.getContractHoursDay2();
		contractHours[2] = bean.getContractHoursDay3();
		contractHours[3] = bean.getContractHoursDay4();
		contractHours[4] = bean.getContractHoursDay5();
		contractHours[5] = bean.getContractHoursDay6();
		contractHours[6] = bean.getContractHoursDay7();
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		// index 0 is Monday, Sunday maps to 6
		int i = cal.get(Calendar.DAY_OF_WEEK) - 2;
		i = (i<0)? 6 :i;
		// Both ends are counted. The calendar keeps startDate's time of day when it compares
		// against endDate. A start after the end yields 0.
		while(cal.getTime().compareTo(endDate) <= 0){
			norm = norm.add(contractHours[i]);
			i = (++i > 6) ? 0 : i;
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		return norm;
	}

	// ===========================================================================

	private static void fillDays(final BigDecimal[] result, final ECUserContract userContract, final Calendar cal, final Date startDate, final Date endDate, final boolean[] validDay) throws Exception {
		// Steps one day at a time and sets only the weekday slots in the range. Days the caller
		// marks as invalid are set to null. This moves the shared calendar, which the caller
		// reuses afterwards.
		cal.setTime(startDate);
		while (!cal.getTime().after(endDate)) {
			switch (cal.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.MONDAY:
				result[0] = validDay[0] ? userContract.getContractHoursDay1() : null;
				break;
			case Calendar.TUESDAY:
				result[1] = validDay[1] ? userContract.getContractHoursDay2() : null;
				break;
			case Calendar.WEDNESDAY:
				result[2] = validDay[2] ? userContract.getContractHoursDay3() : null;
				break;
			case Calendar.THURSDAY:
				result[3] = validDay[3] ? userContract.getContractHoursDay4() : null;
				break;
			case Calendar.FRIDAY:
				result[4] = validDay[4] ? userContract.getContractHoursDay5() : null;
				break;
			case Calendar.SATURDAY:
				result[5] = validDay[5] ? userContract.getContractHoursDay6() : null;
				break;
			case Calendar.SUNDAY:
				result[6] = validDay[6] ? userContract.getContractHoursDay7() : null;
				break;
			}
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
	}


	/**
	 * Calculates total contract hours for given array of contract hours.
	 * @param contractHours
	 *            {@link BigDecimal}[7]: array of contract hour values for each day of the week starting with Monday
	 * @return total value of all contract hours.
	 */
	public static BigDecimal totalizeContractHours(final BigDecimal[] contractHours) throws Exception {
		BigDecimal totalContractHours = new BigDecimal(0);
		for (int i = 0; i < contractHours.length; i++) {
			// Null days are those marked as invalid and add nothing.
			if (contractHours[i] != null) {
				totalContractHours = totalContractHours.add(contractHours[i]);
			}
		}
		return totalContractHours;
	}
	
	/**
	 * Calculates total contract hours of the first or second part of the month for given array of contract hours.
	 * The month part is determined by the given period startDayOfMonth
	 * 
	 * @param contractHours
	 *            {@link BigDecimal}[7]: array of contract hour values for each day of the week starting with Monday
	 * @param period
	 *            the period providing the start day of the month.
	 * @param secondPart
	 *            True second part of the month, false: first part of the month
	 * @return total value of the first of second part of the month or null.
	 */	
	public static BigDecimal totalizeContractHours(final BigDecimal[] contractHours, Period period, boolean secondPart) throws Exception {
		int monthStart = period.getStartDayOfMonth();

		// When the month starts on day 1 or earlier, the whole week belongs to the first part and
		// there is no second part.
		if (monthStart<=1){
			if (secondPart)
				return null;
			else
				return totalizeContractHours(contractHours);
		}
		if (secondPart) {
			// The second part runs from index monthStart-1 up to Sunday, and the first part covers
			// the indices before it. For monthStart 4, the first part is Monday to Wednesday and
			// the second is Thursday to Sunday. monthStart must stay within 1..7 to index the
			// 7-day array.
			BigDecimal totalContractHours = contractHours[monthStart-1];
			if (totalContractHours == null)
				totalContractHours = new BigDecimal(0);
			for (int i = monthStart; i < contractHours.length; i++) {
				if (contractHours[i] != null) {
					totalContractHours = totalContractHours.add(contractHours[i]);
				}
			}
			return totalContractHours;
		} else {
			BigDecimal totalContractHours = new BigDecimal(0);
			for (int i = 0; i < (monthStart-1); i++) {
				if (contractHours[i] != null) {
					totalContractHours = totalContractHours.add(contractHours[i]);
				}
			}
			return totalContractHours;
		}
	}
	
	public static String formatTotalContractHours(final BigDecimal totalContractHours) throws Exception {
		final DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance(ESPUserContext.getLocale());
		// At most two decimals with no trailing zeros, so 8 shows as 8 and 7.5 as 7.5. The decimal
		// separator follows the user's locale.
		decimalFormat.applyPattern(UserContractBO.PATTERN);
		return decimalFormat.format(totalContractHours.doubleValue());
	}
	
	// ===========================================================================

	public static String toString(final BigDecimal[] contractHours) throws Exception {
		final DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance(ESPUserContext.getLocale());
		decimalFormat.applyPattern(UserContractBO.PATTERN);
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < contractHours.length; i++) {
			// Null days print as 0. Every value is preceded by a space, so the result starts with
			// one.
			if (contractHours[i] == null) {
				buf.append(" " + decimalFormat.format(0));
			} else {
				buf.append(" " + decimalFormat.format(contractHours[i].doubleValue()));
			}
		}
		return buf.toString();
	}

	// ===========================================================================

	public static final String PATTERN = "##0.##";
}
