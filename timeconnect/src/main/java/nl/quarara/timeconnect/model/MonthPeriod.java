/*
 * Models a month as the run of Monday-to-Sunday week periods covering it, from the week holding
 * the 1st to the week holding the last day. getFilter walks those weeks to build an OR of period
 * and year terms. As a side effect it fills periodDay and periodIndex, which stay empty until it
 * is called. Month names come from the language bundle, and createComboBox offers all twelve.
 */
package nl.quarara.timeconnect.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.jeelog.Log;
import nl.quarara.esp.language.LanguageHelper;

public class MonthPeriod implements Serializable
{
	private static final long serialVersionUID = 533786177127871039L;
	private int month;
	private int year;
	/**
	 * The weekday of the 1st, counted 1 for Monday up to 7 for Sunday.
	 */
	private int startDay;
	private WeekPeriod startPeriod;
	private WeekPeriod endPeriod;
	
	private int days;
	/**
	 * Keyed by period number as a string. The value is the weekday the month starts on within that
	 * week: startDay for the first week, "1" for all later weeks.
	 */
	private HashMap periodDay = new HashMap();
	/**
	 * Keyed by period number; the value is the 0-based day of the month on which that week's part
	 * of the month begins.
	 */
	private HashMap periodIndex = new HashMap();

	
	
	public MonthPeriod(int year, int month)
	{
		this.month = month;
		this.year = year;
		
		Calendar cal = Calendar.getInstance();
		
		// Calendar months are 0-based, so month must be given 1 to 12.
		cal.set(Calendar.MONTH,month-1);
		cal.set(Calendar.YEAR,year);
		cal.set(Calendar.DAY_OF_MONTH,1);

		// Calendar counts Sunday as 1, so the shift back to Monday is 6 days for Sunday and day-2
		// otherwise. For example, a 1st on a Wednesday (4) gives startDay 3 and moves back 2 days.
		int day = cal.get(Calendar.DAY_OF_WEEK);
				
		if (day == 1)
		{
			startDay = 7;
			cal.add(Calendar.DAY_OF_YEAR, -6);
		}
		else
		{
			startDay = day-1;
			cal.add(Calendar.DAY_OF_YEAR, 2-day);
		}
		Date start = cal.getTime();
		cal.add(Calendar.DAY_OF_YEAR, 6);
		Date end = cal.getTime();
		startPeriod = new WeekPeriod(start, end);
		Log.debug("startPeriod: "+startPeriod.getPeriodNumber());
		Log.debug("startYear: "+startPeriod.getYear());

		// Month and year are set again before the last day is looked up and set.
		cal.set(Calendar.MONTH,month-1);
		cal.set(Calendar.YEAR,year);
		days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, days);
		Log.debug("days: "+days);
		
		// Uses the same shift back to Monday, now for the week holding the last day.
		day = cal.get(Calendar.DAY_OF_WEEK);
		if (day == 1)
		{
			cal.add(Calendar.DAY_OF_YEAR, -6);
		}
		else
		{
			cal.add(Calendar.DAY_OF_YEAR, 2-day);
		}
		start = cal.getTime();
		cal.add(Calendar.DAY_OF_YEAR, 6);
		end = cal.getTime();
		endPeriod = new WeekPeriod(start, end);
		Log.debug("endPeriod: "+endPeriod.getPeriodNumber());
		Log.debug("endYear: "+endPeriod.getYear());
	}

	public int getMonth()
	{
		return month;
	}
	
	public int getYear()
	{
		return year;
	}

	public WeekPeriod getStartPeriod()
	{
		// The caller gets a new object, so changing it leaves this month's start week untouched.
		WeekPeriod result = new WeekPeriod();
		result.setWeeknr(startPeriod.getWeekNr(), startPeriod.getYear());
		return result;
	}

	public WeekPeriod getEndPeriod()
	{
		WeekPeriod result = new WeekPeriod();
		result.setWeeknr(endPeriod.getWeekNr(), endPeriod.getYear());
		return result;
	}
	
	public int getDays()
	{
		return days;
	}
	
	public String getDescription()
	{
		String description = null;
		switch (month)
		{
			case 1: description = "jan"; break;
			case 2: description = "feb"; break;
			case 3: description = "mar"; break;
			case 4: description = "apr"; break;
			case 5: description = "may"; break;
			case 6: description = "jun"; break;
			case 7: description = "jul"; break;
			case 8: description = "aug"; break;
			case 9: description = "sep"; break;
			case 10: description = "oct"; break;
			case 11: description = "nov"; break;
			case 12: description = "dec"; break;
			default: break;
		}
		return LanguageHelper.getString("nl.quarara.timeconnect.language", description);
	}
	
	public static ComboBox createComboBox() throws Exception {
		// A throwaway instance; only its month field is changed, to produce each localized name.
		MonthPeriod monthPeriod = new MonthPeriod(0, 0);
		Option[] options ;
		options = new Option[12];
		for (int i=0; i<12; i++) {
			monthPeriod.month = i+1;
			// Label is the localized month name, value is the month number, "1" to "12".
			options[i] = new Option(monthPeriod.getDescription(),""+monthPeriod.month);
		}
		return new ComboBox("month", options);
	}
	
	public String getFilter()
	{
		// A separate period is walked with periodUp, so startPeriod itself is not moved.
		WeekPeriod period = new WeekPeriod();
		period.setPeriod(startPeriod.getPeriodNumber(), startPeriod.getYear());
		String filter = "( ( period = "+period.getPeriodNumber()+" AND " +
				"year = "+period.getYear()+" )";
		periodDay.put(""+period.getPeriodNumber(),""+startDay);
		periodIndex.put(""+period.getPeriodNumber(), "0");

		// The second week starts at day index 8-startDay. For a 1st on a Wednesday (startDay 3),
		// index 5 falls on the following Monday, and each later week adds 7.
		int index = (8 - startDay);
		period.periodUp();
		
		while (true)
		{
			periodDay.put(""+period.getPeriodNumber(),"1");
			periodIndex.put(""+period.getPeriodNumber(), "" + index);
			filter += " OR ( period = "+period.getPeriodNumber()+" AND " +
					"year = "+period.getYear()+" )";
			// The loop stops only when the walk reaches endPeriod's number and year.
			if (period.getPeriodNumber() == endPeriod.getPeriodNumber() &&
				period.getYear() == endPeriod.getYear())
			{
				break;
			}
			else
			{
				period.periodUp();
				index += 7;
			}
		}
		filter += " ) ";
		Log.debug(filter);
		return filter;
	}
	
	
	public HashMap getPeriodDay()
	{
		return periodDay;
	}

	
	public HashMap getPeriodIndex()
	{
		return periodIndex;
	}
}
