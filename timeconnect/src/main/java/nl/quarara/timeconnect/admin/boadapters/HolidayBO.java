package nl.quarara.timeconnect.admin.boadapters;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECHoliday;
import nl.quarara.timeconnect.db.ECHolidayDataBean;
import nl.quarara.timeconnect.db.ECHolidayManager;
import nl.quarara.timeconnect.db.ECHolidayManagerFactory;
import nl.quarara.timeconnect.model.BOABase;

/**
 * Static helpers only. The holiday cache is shared by all callers in the JVM and is cleared for
 * one environment and year at a time.
 */
public abstract class HolidayBO extends BOABase {
	private static final long serialVersionUID = 4712442941960913830L;

	/**
	 * Cache of holidays
	 * 	Key of map: String: Environment + Year
	 * 	Value of map: HashMap where:
	 * 		Key: date
	 * 		Value: ECHoliday
	 */
	private static Map holidays = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Creates the given feast days, unless holidays already exist for the environment and year
	 * 
	 * @param env
	 * @param year
	 * @param feastDays
	 */
	public static void create(int env, int year, Map feastDays) throws Exception{
		ECHolidayManager manager = ECHolidayManagerFactory.getInstance();
		ExecutableQuery qry = QueryFactory.create(ECHoliday.class);
		// If any holiday exists for the environment and year, the whole map is skipped; nothing is
		// merged.
		qry.setFilter("environment = " + env + " AND " + "year" + " = " + year);
		if(manager.getFirstObject(qry) != null) 
			return;
		
		for(Iterator iterator = feastDays.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Date date = (Date) entry.getKey();
			String description = (String)entry.getValue();
			// Each holiday is created with mutations false. A per-date error in the returned array
			// is ignored here.
			create(env, year, date, description, false);
		}
	}
	
	/**
	 * 
	 * @param env
	 * @param year
	 * @param date
	 * @param description
	 * @param mutations
	 * @return 
	 * 	0 = holiday
	 * 	1 = errormessage if holiday = null
	 */
	public static Object[] create(int env, int year, Date date, String description, boolean mutations)  throws Exception{
		Object[] result = new Object[2];
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The year is taken from the date in the default time zone and must equal the year
		// argument.
		if(cal.get(Calendar.YEAR) != year) {
			result[1] = "date_is_not_in_year";
			return result;
		}
		
		ECHolidayManager manager = ECHolidayManagerFactory.getInstance();
		ECHolidayDataBean bean = new ECHolidayDataBean();
		bean.setEnvironment(env);
		bean.setYear(year);
		bean.setDate(date);		
		bean.setDescription(description);
		bean.setMutations(mutations);

		try {
			result[0] = manager.create(bean);
		}catch(Exception e) { 
			result[1] = e.getMessage();
			// Messages starting with the "[SQL0803]" prefix are reported as duplicate_key. Any
			// other failure returns its raw message, which may be null.
			if(e.getMessage() != null && e.getMessage().startsWith("[SQL0803]")) {
				result[1] = "duplicate_key";
			}
			return result;			
		}
		
		// The cache is cleared only after a successful create.
		resetHolidays((ECHoliday)result[0]);

		return result;
	}
	
	/**
	 * 
	 * @param holiday
	 * @param description
	 * @param mutations
	 * @return error message, or null when successful
	 */
	public static String update(ECHoliday holiday, String description, boolean mutations) throws Exception {
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		try {
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}
			holiday.setDescription(description);
			holiday.setMutations(mutations);
			
			if (!alreadyBegined) {
				transaction.commit();
			}
		} catch (Exception e) {
			// The rollback outcome goes into a throwaway result; the caller only gets the message.
			rollback(transaction, new DefaultResult(), e);
			return e.getMessage();
		}
    
		resetHolidays(holiday);

		return null;
	}
	
	/**
	 * 
	 * @param holiday
	 * @return error message, or null when successful
	 */
	public static String delete(ECHoliday holiday) throws Exception {
		try {
			holiday.delete();
		}catch(Exception e) {
			return e.getMessage();	
		}
		resetHolidays(holiday);
		return null;
	}
	
	/**
	 * Removes the cached holidays of the environment and year of the given holiday
	 * 
	 * @param holiday
	 * @throws Exception
	 */
	public static void resetHolidays(ECHoliday holiday) throws Exception {
		Calendar cal = Calendar.getInstance();
		cal.setTime(holiday.getDate());
		// The key is the environment digits followed by the year digits, e.g. env 3 and year 2024
		// give "32024". It must match the key built in getHolidays. The year is taken from the
		// holiday's date.
		holidays.remove("" + holiday.getEnvironment() + cal.get(Calendar.YEAR));
	}
	/**
	 * Return a map containing all holidays of a certain environment and year
	 * 	Key: Date
	 * 	Value: ECHoliday
	 * 
	 * @param env
	 * @param year
	 * @return
	 */
	public static Map getHolidays(int env, int year) throws Exception {
		String key = "" + env + year;
		Map result = (Map)holidays.get(key);
		if(result != null) return result;
		Collection collection = getHolidaysCollection(env, year);
		result = new HashMap(collection.size());
		
		for(Iterator iterator = collection.iterator(); iterator.hasNext();) {
			ECHoliday holiday = (ECHoliday) iterator.next();
			result.put(holiday.getDate(), holiday);
		}
		
		// The cached map instance is returned, so a caller that modifies it changes what later
		// callers see.
		holidays.put(key, result);
		return result;
	}
	/**
	 * Return a Collection of the holidays of a certain environment and year, ordered by date
	 * 
	 * @param env
	 * @param year
	 * @return
	 */
	public static Collection getHolidaysCollection(int env, int year) throws Exception {
		ECHolidayManager manager = ECHolidayManagerFactory.getInstance();
		ExecutableQuery qry = QueryFactory.create(ECHoliday.class);
		
		qry.setFilter("environment = " + env + " AND " + "year" + " = " + year);
		qry.setOrdering("date");
		return manager.getCollection(qry);		
	}

}
