/*
 * Checks whether column values are valid on a date given as a day offset within a week of a year.
 * For each supplied value whose definition is required, has a non-blank code and a value set, the
 * value's start and until dates must include that date. The preselected value is then checked as
 * well.
 */
package nl.quarara.timeconnect.boadapters;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;

/**
 * Class CheckAssociationBOAdapter
 */
public class CheckAssociationBOAdapter implements Serializable {

	private static final long serialVersionUID = 5709725257674265595L;

	public class Result extends DefaultResult {
		private static final long serialVersionUID = 2581073337342086666L;
	}

	/**
	 * 
	 * @param day
	 * @param period
	 * @param year
	 * @param preselect
	 * @param values
	 * @return
	 */
	public Result checkAssociationForDate(int day, int period, int year, ECColumnValuePK preselect, ECColumnValuePK[] values) {
		Result result = new Result();
		// Builds the date from Monday of week number period in year, plus day days. For example,
		// day 2 gives the Wednesday of that week. Week numbering follows the default locale, and
		// the time of day stays at the current time.
		Calendar cal = GregorianCalendar.getInstance();
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		cal.set(Calendar.WEEK_OF_YEAR, period);
		cal.set(Calendar.YEAR, year);
		cal.add(Calendar.DAY_OF_YEAR, day);
		try {
			result.setOk(true);
			ECColumnValue value = null;
			
			// Stops at the first value that fails; null entries are skipped.
			for (int i = 0; (i < values.length) && result.isOk(); i++) {
				if(values[i]!=null){

					ECColumnDefinitionPK definitionPK = new ECColumnDefinitionPK();
					definitionPK.setEnvironment(values[i].getEnvironment());
					definitionPK.setColumndefinition(values[i].getColumndefinition());
					
					ECColumnDefinition definition = ECColumnDefinitionManagerFactory.getInstance().findByPrimaryKey(definitionPK);
					
					// Values are looked up and checked only when all three conditions hold; other
					// values pass without a lookup.
					if (definition.getRequired() && (values[i].getCode().trim().length()!=0) && definition.getValueSet()) {
						value = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(values[i]);
						result.setOk(result.isOk() && testDate(cal.getTime(), value.getStart(), value.getUntil()));
	
					}
				}
			}
			// The preselected value is always looked up, but it is tested only if every earlier
			// value passed, because the && short-circuits.
			value = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(preselect);
			result.setOk(result.isOk() && testDate(cal.getTime(), value.getStart(), value.getUntil()));
	
			return result;
		} catch (Exception e) {
			// Any exception, such as a failed lookup, becomes a not-ok result; a null exception
			// message is dropped by addMessage.
			result.addMessage(e.getMessage());
			result.setNotOk();
			return result;
		}
	}

	/**
	 * 
	 * @param date
	 * @param start
	 * @param until
	 * @return
	 * @throws Exception
	 */
	public boolean testDate(Date date, Date start, Date until) throws Exception {

		// Both bounds are inclusive at day level, and a null bound is open. For example, with
		// until at 1 March 00:00, a date of 1 March 14:00 is not before until, but it passes
		// through testDayEqual.
		if ((start == null) && (until == null)) {
			return true;
		}
		if ((start == null) && (until != null)) {
			return date.before(until) || testDayEqual(date, until);
		}

		if ((start != null) && (until == null)) {
			return date.after(start) || testDayEqual(date, start);
		}
		return (date.after(start) || testDayEqual(date, start)) && (date.before(until) || testDayEqual(date, until));
	}
	
	/**
	 * Checks if the two dates are on the same day
	 * @param date1
	 * @param date2
	 * @return true if on the same day else false
	 */
	private boolean testDayEqual(Date date1, Date date2) throws Exception{
		// Compares year and day-of-year in the default time zone, so times of day are ignored.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date1);
		int year1=cal.get(Calendar.YEAR);
		int day1=cal.get(Calendar.DAY_OF_YEAR);
		cal.setTime(date2);
		int year2=cal.get(Calendar.YEAR);
		int day2=cal.get(Calendar.DAY_OF_YEAR);
		
		return ((year1==year2) && day1==day2)?true:false;
	}
}
