package nl.quarara.timeconnect.bp;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.HolidayBO;
import nl.quarara.timeconnect.admin.boadapters.HolidayDimensionBO;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserContractBO;
import nl.quarara.timeconnect.boadapters.CurrentColumnDefinitionsBOAdapter;
import nl.quarara.timeconnect.boadapters.TransactionBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueAttributes;
import nl.quarara.timeconnect.db.ECColumnValueAttributesManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECHoliday;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECTransactionDataBean;
import nl.quarara.timeconnect.db.ECTransactionManagerFactory;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserContract;
import nl.quarara.timeconnect.db.ECUserContractDataBean;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.StatusHandler;
import nl.quarara.timeconnect.model.WeekPeriod;

/**
 * This class contains business code for creating holiday transactions.
 */
public class HolidayBP implements Serializable {
	/**
	 * Serial version ID.
	 */
	private static final long serialVersionUID = 7886255112828112997L;
	private int env;
	private int year;
	/** Collection of holidays of the year */
	private Collection holidays;
	/** Calendar which points to the actual current holiday which is processed */
	private Calendar cal = Calendar.getInstance(new Locale("nl"));
	/**
	 * Number of the unit of type U, looked up once and used for every created transaction.
	 */
	private int unit;
	private TransactionBOAdapter transBOA = new TransactionBOAdapter();
	/**
	 * Week-year of the holiday currently processed. It can be year - 1 or year + 1 near the year
	 * boundary.
	 */
	private int calYear;
	/**
	 * Column-definition number (as string) to column value code, used to prefill the transactions.
	 */
	private Map dimensions;
	/** Set with existing transaction combinations 'yearweeknr+person' */
	private Set existingTransactions;
	/**
	 * Kept across runs on the same object, so weeks created earlier are reused as templates.
	 */
	private Map transactions = new HashMap(); // year period -> transaction
	private static BigDecimal ZERO = new BigDecimal(0.0);
	/** Week number of the holiday which is currently processed */
	private int weekNr;

	/**
	 * Constructor.
	 * 
	 * @param env
	 * @param year
	 * @throws Exception
	 */
	public HolidayBP(int env, int year) throws Exception {
		this.env = env;
		this.year = year;
		this.holidays = HolidayBO.getHolidaysCollection(env, year);
		unit = UnitBOAdapter.getUnit(ConstTimeConnect.UNIT_TYPE_U).getNr();
	}
	/**
	 * Creates holiday transactions for all persons.
	 * 
	 * @throws Exception
	 */
	public void createHolidayTransactions() throws Exception {
		// Only transactions with status 2 and status2 at most 2 are deleted. The rest are loaded
		// next as existing and are never recreated.
		deleteHolidayTransactions(env, year);
		existingTransactions = getHolidayTransactions(env, year);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, 0);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// Early January days in week 52 or 53 are booked under the previous year, late December
		// days in week 1 under the next (see createTransaction), so that year's holiday
		// transactions must also count as existing.
		if(cal.get(Calendar.WEEK_OF_YEAR) > 50) {
			existingTransactions.addAll(getHolidayTransactions(env, year - 1));
		}
		cal.set(Calendar.MONTH, 11);
		cal.set(Calendar.DAY_OF_MONTH, 31);
		if(cal.get(Calendar.WEEK_OF_YEAR) == 1) {
			existingTransactions.addAll(getHolidayTransactions(env, year + 1));
		}
		dimensions = HolidayDimensionBO.getHolidayDimensions(env);
		ECColumnDefinition columnDefinition = new ColumnDefinitionBOAdapter().getPersoon(env);
		try {
			// All persons are written in one transaction. Any failure rolls everything back and is
			// rethrown.
			transBOA.begin();
			ExecutableQuery qry = QueryFactory.create(ECColumnValue.class);
			qry.setFilter("environment = " + env + " AND " + "columndefinition" + " = " + columnDefinition.getColumndefinition());
			Iterator iterator = ECColumnValueManagerFactory.getInstance().getCollection(qry).iterator();
			while (iterator.hasNext()) {
				ECColumnValue person = (ECColumnValue) iterator.next();
				createHolidayTransactions(person);
			}
			transBOA.commit();
		} catch (Exception e) {
			transBOA.rollback(e);
			throw e;
		}
	}
	/**
	 * Creates holiday transactions for specific usernumber.
	 * 
	 * @param usernumber
	 * @throws Exception
	 */
	public void createHolidayTransactions(int usernumber) throws Exception {
		ECColumnDefinition personCD = new ColumnDefinitionBOAdapter().getPersoon(env);
		boolean personIsPreselect = personCD != null && personCD.getIsPreselect();
		// Per-user creation only works when the person column definition is the preselect column.
		if (!personIsPreselect) {
			Log.debug("person is not the preselect");
			return;
		}
		ECColumnValue person = getPerson(usernumber, env);
		if (person == null) {
			Log.debug("person not found for: " + usernumber);
			return;
		}
		deleteHolidayTransactions(person.getCode(), env, year);
		// Loads keys for all persons of the year. The person code in each key keeps them apart.
		existingTransactions = getHolidayTransactions(env, year);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, 0);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		if(cal.get(Calendar.WEEK_OF_YEAR) > 50) {
			existingTransactions.addAll(getHolidayTransactions(env, year - 1));
		}
		cal.set(Calendar.MONTH, 11);
		cal.set(Calendar.DAY_OF_MONTH, 31);
		if(cal.get(Calendar.WEEK_OF_YEAR) == 1) {
			existingTransactions.addAll(getHolidayTransactions(env, year + 1));
		}
		dimensions = HolidayDimensionBO.getHolidayDimensions(env);
		try {
			transBOA.begin();
			createHolidayTransactions(person);
			transBOA.commit();
		} catch (Exception e) {
			transBOA.rollback(e);
			throw e;
		}
	}
	/**
	 * Retrieves the corresponding ECColumnValue (person) object for specified user
	 * number.
	 * 
	 * @param usernumber
	 * @param env
	 * @return <code>ECColumnValue</code>
	 * @throws Exception
	 */
	private static ECColumnValue getPerson(int usernumber, int env) throws Exception {
		ExecutableQuery qry = QueryFactory.create(ECColumnValueAttributes.class);
		qry.setFilter("environment = " + env + " AND " + "keyValue" + "='" + ConstTimeConnect.TCUSER + "' AND " + "valueNum" + " = "
				+ usernumber);
		// Only the first matching attribute is used. Null when no person is linked to the user
		// number.
		ECColumnValueAttributes attribute = ECColumnValueAttributesManagerFactory.getInstance().getFirstObject(qry);
		if (attribute == null) {
			return null;
		} else {
			return attribute.getOwnedByECColumnValueAsAttributesOf();
		}
	}
	/**
	 * Creates all holiday transactions for specified ECColumnValue (person) object.
	 * 
	 * @param person
	 * @throws Exception
	 */
	private void createHolidayTransactions(ECColumnValue person) throws Exception {
		Log.debug("createHolidayTransactions for: " + person.getCode());
		ECColumnValueAttributes attribute = person.getAttributesOfObject(QueryFactory.create("keyValue" + "='" + ConstTimeConnect.TCUSER + "'"));
		// Persons without a user attribute get no holiday transactions.
		if (attribute == null) {
			Log.debug("attribute not found for: " + person.getCode());
			return;
		}
		ECUserPK userPK = new ECUserPK();
		// The user number is stored as a numeric attribute and is truncated to int here.
		userPK.setUsernumber((int) attribute.getValueNum());
		userPK.setEnvironment(person.getEnvironment());
		ECUser user;
		try {
			// A person without a matching user is skipped instead of aborting the whole run.
			user = ECUserManagerFactory.getInstance().findByPrimaryKey(userPK);
		} catch (FinderException fex) {
			Log.debug("user not found for: " + person.getCode());
			return;
		}
		Log.debug(user.getLogin());
		// Reset for each person so their first holiday always starts a new transaction lookup.
		this.weekNr = 0;
		ECTransaction transaction = null;
		Collection userContracts = UserContractBO.getUserConstracts(env, user.getUsernumber());
		Iterator iterator = holidays.iterator();
		while (iterator.hasNext()) {
			ECHoliday holiday = (ECHoliday) iterator.next();
			Log.debug("holiday: " + holiday.getDate());
			if (holiday.getDate().before(person.getStart())) {
				// Skip holidays before the start date, later holidays may still apply
				Log.debug("person start date is too soon: " + person.getStart());
				continue;
			}
			if (holiday.getDate().after(person.getUntil())) {
				Log.debug("person until date is expired: " + person.getUntil());
				// Stopping here assumes the holidays are in ascending date order.
				break;
			}
			ECUserContract theUserContract = null;
			//Get the correct contract based on holiday.getDate();
			Iterator iterator2 = userContracts.iterator();
			while (iterator2.hasNext()) {
				ECUserContract userContract = (ECUserContract) iterator2.next();
				// Picks the latest contract dated on or before the holiday. A contract dated on
				// the holiday itself counts.
				if (userContract.getDate().after(holiday.getDate())) {
					continue;
				} else {
					if (theUserContract == null || userContract.getDate().after(theUserContract.getDate())) {
						theUserContract = userContract;
						Log.debug("contract: " + theUserContract.getDate());
					}
				}
			}
			ECUserContractDataBean userContractDataBean;
			if (theUserContract == null) {
				// With no contract in effect yet, the environment's default contract hours are
				// used.
				userContractDataBean = UserContractBO.getUserContractDataBean(env);
			} else {
				userContractDataBean = theUserContract.getECUserContractDataBean();
			}
			cal.setTime(holiday.getDate());
			// Calendar.MONDAY maps to day 1 and SUNDAY to day 7, following the contract's day
			// fields.
			switch(cal.get(Calendar.DAY_OF_WEEK)) {
				case Calendar.SUNDAY: {
					BigDecimal hours = userContractDataBean.getContractHoursDay7();
					// Days with zero contract hours create no transaction.
					if (hours.doubleValue() != 0) {
						transaction = createTransaction(person, user, transaction);
						// Null means a transaction for this week and person already exists, so
						// these hours are not booked.
						if (transaction != null) {
							transaction.setDay7((hours));
							// The day field is set, but the total accumulates over all holidays of
							// the same week.
							transaction.setTotal(transaction.getTotal().add(hours));
						}
					}
					break;
				}
				case Calendar.MONDAY: {
					BigDecimal hours = userContractDataBean.getContractHoursDay1();
					if (hours.doubleValue() != 0) {
						transaction = createTransaction(person, user, transaction);
						if (transaction != null) {
							transaction.setDay1((hours));
							transaction.setTotal(transaction.getTotal().add(hours));
						}
					}
					break;
				}
				case Calendar.TUESDAY: {
					BigDecimal hours = userContractDataBean.getContractHoursDay2();
					if (hours.doubleValue() != 0) {
						transaction = createTransaction(person, user, transaction);
						if (transaction != null) {
							transaction.setDay2((hours));
							transaction.setTotal(transaction.getTotal().add(hours));
						}
					}
					break;
				}
				case Calendar.WEDNESDAY: {
					BigDecimal hours = userContractDataBean.getContractHoursDay3();
					if (hours.doubleValue() != 0) {
						transaction = createTransaction(person, user, transaction);
						if (transaction != null) {
							transaction.setDay3((hours));
							transaction.setTotal(transaction.getTotal().add(hours));
						}
					}
					break;
				}
				case Calendar.THURSDAY: {
					BigDecimal hours = userContractDataBean.getContractHoursDay4();
					if (hours.doubleValue() != 0) {
						transaction = createTransaction(person, user, transaction);
						if (transaction != null) {
							transaction.setDay4((hours));
							transaction.setTotal(transaction.getTotal().add(hours));
						}
					}
					break;
				}
				case Calendar.FRIDAY: {
					BigDecimal hours = userContractDataBean.getContractHoursDay5();
					if (hours.doubleValue() != 0) {
						transaction = createTransaction(person, user, transaction);
						if (transaction != null) {
							transaction.setDay5((hours));
							transaction.setTotal(transaction.getTotal().add(hours));
						}
					}
					break;
				}
				case Calendar.SATURDAY: {
					BigDecimal hours = userContractDataBean.getContractHoursDay6();
					if (hours.doubleValue() != 0) {
						transaction = createTransaction(person, user, transaction);
						if (transaction != null) {
							transaction.setDay6((hours));
							transaction.setTotal(transaction.getTotal().add(hours));
						}
					}
					break;
				}
			}
		}
	}
	/**
	 * Creates holiday transaction for specified ECColumnValue (person) object and
	 * user.
	 * <p>
	 * If transaction already exists for specific year and week number nothing is
	 * created.
	 * <p>
	 * Holiday transactions for all users in the same week have the same period. A
	 * cache is added so that second user will use the already created transaction.
	 * 
	 * @param person
	 * @param user
	 * @param transaction
	 * @return <code>ECTransaction</code>
	 * @throws Exception
	 */
	private ECTransaction createTransaction(ECColumnValue person, ECUser user, ECTransaction transaction) throws Exception {
		// Several holidays in one week share one transaction. A null returned earlier for this
		// week stays null, so the whole week is skipped.
		if (weekNr == cal.get(Calendar.WEEK_OF_YEAR)) {
			// Transaction (week) has already been processed 
			// (possibly correctly or possible already existed)
			Log.debug("same week: " + weekNr);
			return transaction;
		}
		weekNr = cal.get(Calendar.WEEK_OF_YEAR);
		Period period = new WeekPeriod(weekNr);
		// calYear is the year the week belongs to, which can differ from the holiday's calendar
		// year at the year boundary.
		calYear = year;
		if (cal.get(Calendar.MONTH) == 0 && cal.get(Calendar.WEEK_OF_YEAR) > 50) {
			// First days of January, week can already be 52 or 53
			calYear = year - 1;
		}
		if (cal.get(Calendar.MONTH) == 11 && cal.get(Calendar.WEEK_OF_YEAR) == 1) {
			// Last days of December, week is already in first week of next year
			calYear = year + 1;
		}
		period.setPeriod(weekNr, calYear);
		// Check if transaction already exists (for year+period+person combination)
		if (existingTransactions.contains("" + calYear + ' ' + weekNr + ' ' + person.getCode())) {
			// Transaction already exists
			Log.debug("found transaction for: " + calYear + ' ' + weekNr); // e.g. 2008 1
			return null;
		}
		Log.debug("createTransaction for: " + calYear + ' ' + weekNr); // e.g. 2008 1
		// Cache key is "calYear weekNr". It is shared by all persons and kept for the life of this
		// object, so the set of the first transaction in a week is reused for every later person
		// in that week.
		ECTransaction tmpTransaction = (ECTransaction) transactions.get("" + calYear + ' ' + weekNr); // E.g. 2008 1
		if (tmpTransaction == null) {
			// Dimension values are only determined for the first person creating the week's
			// transaction.
			ECColumnValuePK[] values = getValues(env, person.getCode(), period);
			// Type "F" is what createFilter selects as a holiday transaction.
			TransactionBOAdapter.ECTransactionResult trsResult = transBOA.createTransaction(values, "F", "", unit, (ECUserPK) user.getPrimaryKey(), env,
					period, false, false);
			transaction = trsResult.getECTransaction();
			transactions.put("" + calYear + ' ' + weekNr, transaction); // E.g. 2008 1
			Log.debug("transaction created: " + transaction.getTransactionNumber());
		} else {
			// Use transaction that is already created
			ECTransactionDataBean bean = tmpTransaction.getECTransactionDataBean();
			// The cached bean carries the first person's hours. Days and total are reset so that
			// only this person's holiday hours are added afterwards.
			bean.setDay1(ZERO);
			bean.setDay2(ZERO);
			bean.setDay3(ZERO);
			bean.setDay4(ZERO);
			bean.setDay5(ZERO);
			bean.setDay6(ZERO);
			bean.setDay7(ZERO);
			bean.setTotal(ZERO);
			transaction = TransactionBOAdapter.createTransaction(bean);
			// Set and unit come from the first transaction. Only preselect value, description and
			// user are specific to this person.
			transaction.setECSet(tmpTransaction.getECSet());
			transaction.setECUnit(tmpTransaction.getECUnit());
			transaction.setPreselectValue(person.getCode());
			transaction.setPreselectDescription(person.getDescription());
			transaction.setECUser(user);
			Log.debug("transaction created from bean: " + transaction.getTransactionNumber());
		}
		return transaction;
	}
	/**
	 * Retrieves the current column definitions and gets the values for those
	 * definitions. The {@link #dimensions} are used: a key contains the column
	 * definition number, a value contains the column value for that column
	 * definition. The values are used to prefill the cube data records.
	 * 
	 * @param env
	 * @param person
	 * @param period
	 * @return <code>ECColumnValuePK</code>
	 * @throws Exception
	 */
	private ECColumnValuePK[] getValues(int env, String person, Period period) throws Exception {
		// Column definitions are those current for the given period, so they can differ per week.
		CurrentColumnDefinitionsBOAdapter.Result result = new CurrentColumnDefinitionsBOAdapter().getCurrentColumnDefinitions(env, period, true);
		ECColumnDefinition[] columnDefinitions = result.getDefs();
		ECColumnValuePK[] values = new ECColumnValuePK[columnDefinitions.length];
		for (int i = 0; i < columnDefinitions.length; i++) {
			ECColumnDefinition columnDefinition = columnDefinitions[i];
			values[i] = new ECColumnValuePK();
			values[i].setEnvironment(env);
			values[i].setColumndefinition(columnDefinition.getColumndefinition());
			// The person column gets the person's code. Every other column takes its value from
			// the holiday dimensions, or an empty code when none is configured.
			if ("PERSOON".equals(columnDefinition.getExternalName())) {
				values[i].setCode(person);
			} else {
				// Dimension keys are column-definition numbers as strings.
				String code = (String) dimensions.get("" + columnDefinition.getColumndefinition());
				if (code == null) {
					code = "";
				}
				values[i].setCode(code);
			}
		}
		return values;
	}
	/**
	 * Returns if specified year has holiday transactions.
	 * 
	 * @param env
	 * @param year
	 * @return <code>boolean</code>
	 * @throws Exception
	 */
	public static boolean hasHolidayTransactions(int env, int year) throws Exception {
		ExecutableQuery qry = QueryFactory.create(ECTransaction.class);
		qry.setFilter(createFilter(env, year));
		return ECTransactionManagerFactory.getInstance().getFirstObject(qry) != null;
	}
	private static String createFilter(int env, int year) throws Exception {
		// Holiday transactions are those of type 'F' for the environment and year.
		return "environment = " + env + " AND " + "year" + " = " + year + " AND " + "transactionType" + " = '" + "F" + "'";
	}
	/**
	 * Gets existing transactions for specified year.
	 * 
	 * @param env
	 * @param year
	 * @return <code>Set</code> containing year, period & preselectvalue (person).
	 * @throws Exception
	 */
	public static Set getHolidayTransactions(int env, int year) throws Exception {
		Set result = new HashSet();
		ExecutableQuery qry = QueryFactory.create(ECTransaction.class);
		qry.setFilter(createFilter(env, year));
		Iterator iterator = ECTransactionManagerFactory.getInstance().getCollection(qry).iterator();
		while (iterator.hasNext()) {
			ECTransaction transaction = (ECTransaction) iterator.next();
			result.add("" + transaction.getYear() + ' ' + transaction.getPeriod() + ' ' + transaction.getPreselectValue());
		}
		return result;
	}
	/**
	 * Deletes holiday transactions with status 2 and status2 at most 2 for
	 * specified year.
	 * 
	 * @param env
	 * @param year
	 * @throws Exception
	 */
	public static void deleteHolidayTransactions(int env, int year) throws Exception {
		String filter = createFilter(env, year) + " AND " + "status" + " = " + StatusHandler.EDIT_STATUS + " AND "
				+ "status2" + " <= " + StatusHandler.EDIT_STATUS;
		ECTransactionManagerFactory.getInstance().generalDelete(filter);
	}
	/**
	 * Returns if holiday transactions exist for specified user number and year.
	 * 
	 * @param usernumber
	 * @param env
	 * @param year
	 * @return <code>boolean</code>
	 * @throws Exception
	 */
	public static boolean hasHolidayTransactions(int usernumber, int env, int year) throws Exception {
		ECColumnValue person = getPerson(usernumber, env);
		// An unknown user number is reported as having no holiday transactions.
		if (person == null) {
			return false;
		}
		ExecutableQuery qry = QueryFactory.create(ECTransaction.class);
		qry.setFilter(createFilter(env, year) + " AND " + "preselectValue" + " = '" + person.getCode() + "'");
		return ECTransactionManagerFactory.getInstance().getFirstObject(qry) != null;
	}
	/**
	 * Gets existing transactions for specified person & year.
	 * 
	 * @param person
	 * @param env
	 * @param year
	 * @return <code>Set</code> containing period & preselectvalue (person)
	 * @throws Exception
	 */
	public static Set getHolidayTransactions(String person, int env, int year) throws Exception {
		Set result = new HashSet();
		ExecutableQuery qry = QueryFactory.create(ECTransaction.class);
		qry.setFilter(createFilter(env, year) + " AND " + "preselectValue" + " = '" + person + "'");
		Iterator iterator = ECTransactionManagerFactory.getInstance().getCollection(qry).iterator();
		while (iterator.hasNext()) {
			ECTransaction transaction = (ECTransaction) iterator.next();
			// These keys carry no year, so they do not match the keys built by
			// getHolidayTransactions(int, int).
			result.add(transaction.getPeriod() + 32 + transaction.getPreselectValue());
		}
		return result;
	}
	/**
	 * Deletes holiday transactions with status 2 and status2 at most 2 for
	 * specified person & year
	 * 
	 * @param person
	 * @param env
	 * @param year
	 * @throws Exception
	 */
	public static void deleteHolidayTransactions(String person, int env, int year) throws Exception {
		String filter = createFilter(env, year) + " AND " + "preselectValue" + " = '" + person + "' AND " + "status" + " = "
				+ StatusHandler.EDIT_STATUS + " AND " + "status2" + " <= " + StatusHandler.EDIT_STATUS;
		try {
			// An SQLException from the delete is swallowed. Transactions that remain are then seen
			// as existing and are not recreated.
			ECTransactionManagerFactory.getInstance().generalDelete(filter);
		} catch (SQLException e) {
			// A failed delete is ignored
		}
	}
}
