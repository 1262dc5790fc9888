package nl.quarara.timeconnect.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import nl.quarara.esp.helpers.InternationalisationHelper;

public abstract class Period implements Serializable {
	private static final long serialVersionUID = 3691911646116703368L;

	private Date start;

	private Date end;

	private int numberOfDaysInPeriod = -1;

	/**
	 * Week numbers and the first day of the week follow the "nl" locale. Every getter moves this
	 * shared calendar.
	 */
	protected Calendar cal = Calendar.getInstance( new Locale( "nl" ) );

	/**
	 * Defaults to Monday through Sunday of the current week.
	 */
	public Period() {
		// default to current week
		cal = setToMidnight( cal );
		start = getStartDate( cal.getTime() );
		cal.setTime( start );
		cal.add( Calendar.DAY_OF_YEAR,6 );
		numberOfDaysInPeriod = 7;
		end = cal.getTime();
	}

	public Period(Date start,Date end) {
		validate( start,end );
		cal.setTime( start );
		cal = setToMidnight( cal );
		this.start = cal.getTime();
		cal.setTime( end );
		cal = setToMidnight( cal );
		this.end = cal.getTime();
	}

	/**
	 * Uses the current year.
	 */
	public Period( int weeknr ) {
		setWeeknr( weeknr,cal.get( Calendar.YEAR ) );
	}

	/**
	 * Returns the year number of the period, even if part of another year than
	 * the calendarday. A first week starting in December belongs to the next
	 * year; a week above 50 starting in January belongs to the previous year.
	 * 
	 * @return the year number.
	 */
	public int getYear() {
		cal.setTime( start );
		int year = cal.get( Calendar.YEAR );
		if ( cal.get( Calendar.MONTH ) == Calendar.DECEMBER
				&& cal.get( Calendar.WEEK_OF_YEAR ) == 1 ) {
			year++;
		} else if ( cal.get( Calendar.MONTH ) == Calendar.JANUARY
				&& cal.get( Calendar.WEEK_OF_YEAR ) > 50 ) {
			year--;
		}
		return year;
	}

	/**
	 * Returns the month associated with the period. 1 for January, 12 for
	 * December. <br>
	 * Exception: when the first week of a year starts in December, 1 is
	 * returned. And vice versa: if a week above 50 starts in January, 12 is
	 * returned.
	 * 
	 * @return the month associated with the period.
	 */
	public int getMonth() {
		cal.setTime( start );
		int month = cal.get( Calendar.MONTH );
		if ( month == Calendar.DECEMBER
				&& cal.get( Calendar.WEEK_OF_YEAR ) == 1 ) {
			month = Calendar.JANUARY;
		} else if ( month == Calendar.JANUARY
				&& cal.get( Calendar.WEEK_OF_YEAR ) > 50 ) {
			month = Calendar.DECEMBER;
		}
		return month + 1;
	}

	/**
	 * weeknr must be at least 1. The start moves to that week's Monday and the end to the
	 * following Sunday.
	 */
	protected void setWeeknr( int weeknr,int year ) {
		if ( weeknr < 1 ) {
			throw new IllegalArgumentException( "Weeknr > 1" );
		}
		cal.set( Calendar.WEEK_OF_YEAR,weeknr );
		cal.set( Calendar.YEAR,year );
		cal.setTime( getStartDate( cal.getTime() ) );
		cal = setToMidnight( cal );
		start = cal.getTime();
		cal.add( Calendar.DAY_OF_YEAR,6 );
		end = cal.getTime();
	}

	protected int getWeekNr() {
		cal.setTime( start );
		cal = setToMidnight( cal );
		return cal.get( Calendar.WEEK_OF_YEAR );
	}

	public void validate( Date start,Date end ) {
		if ( start == null )
			throw new IllegalArgumentException( "start_date_can_not_be_null" );
		if ( end == null )
			throw new IllegalArgumentException( "end_date_can_not_be_null" );
		if ( start.after( end ) )
			throw new IllegalArgumentException( "start_date_is_after_end_date" );
	}

	public Date getEnd() {
		return end;
	}

	public int getNumberOfDaysInPeriod() {
		int days = this.numberOfDaysInPeriod;
		if ( this.numberOfDaysInPeriod < 0 ) {
			cal.setTime( start );
			int startday = cal.get( Calendar.DAY_OF_YEAR );
			cal.setTime( end );
			int endday = cal.get( Calendar.DAY_OF_YEAR );
			cal.setTime( start );
			// inclusive of both start and end day
			days = endday - startday + 1;
			if ( days < 0 ) {
				days += cal.getActualMaximum( Calendar.DAY_OF_YEAR );
			}
			// Cached; setStart and setEnd reset it to -1 so it is computed again.
			this.numberOfDaysInPeriod = days;
		}
		return days;
	}

	public Date getStart() {
		return start;
	}

	private void setEnd( Date date ) {
		numberOfDaysInPeriod = -1;
		cal.setTime( date );
		cal = setToMidnight( cal );
		end = cal.getTime();
	}

	private void setStart( Date date ) {
		numberOfDaysInPeriod = -1;
		cal.setTime( date );
		cal = setToMidnight( cal );
		start = cal.getTime();
	}

	/**
	 * Sets the start and end date of the period.
	 */
	public void setStartAndEnd( Date start,Date end ) {
		validate( start,end );
		this.numberOfDaysInPeriod = -1;
		setEnd( end );
		setStart( start );
	}

	/**
	 * Returns the first day of the week at 00:00 time.
	 * 
	 * @return the startdate of the week.
	 */
	private Date getStartDate( Date start ) {
		cal.setTime( start );
		cal = setToMidnight( cal );
		// hier ook de localeId niet gebruiken, en de first day of week
		int day = Calendar.MONDAY;
		int now = cal.get( Calendar.DAY_OF_WEEK );
		// Example: a Wednesday (4) gives d = -(4-2) = -2. Sunday is 1 in Calendar, so it is
		// handled apart as -6.
		int d = -1 * ( now - day );
		if ( now == Calendar.SUNDAY ) {
			d = -6;
		}
		cal.add( Calendar.DAY_OF_YEAR,d );
		cal = setToMidnight( cal );
		return cal.getTime();
	}

	/**
	 * Moves to 23:59:59.999 of the day before and then adds 1 ms, which lands on 00:00:00.000 of
	 * the original day.
	 */
	private Calendar setToMidnight( Calendar cal ) {
		cal.add( Calendar.DAY_OF_YEAR,-1 );
		cal.set( Calendar.MINUTE,59 );
		cal.set( Calendar.MILLISECOND,999 );
		cal.set( Calendar.SECOND,59 );
		cal.set( Calendar.HOUR_OF_DAY,23 );
		cal.add( Calendar.MILLISECOND,1 );
		return cal;
	}

	/**
	 * The dates will be moved up with the number of days in the period.
	 */
	public void periodUp() {
		// Both dates move by the period's own length, so a 7-day week moves exactly one week.
		start = move( getNumberOfDaysInPeriod(),start );
		end = move( getNumberOfDaysInPeriod(),end );
	}

	/**
	 * The dates will be moved down with the number of days in the period.
	 */
	public void periodDown() {
		int neg = -1 * getNumberOfDaysInPeriod();
		start = move( neg,start );
		end = move( neg,end );
	}

	private Date move( int howMany,Date which ) {
		cal.setTime( which );
		cal.add( Calendar.DAY_OF_YEAR,howMany );
		return cal.getTime();
	}

	public java.sql.Date getStartAsSQLDate() {
		return new java.sql.Date( start.getTime() );
	}

	public java.sql.Date getEndAsSQLDate() {
		return new java.sql.Date( end.getTime() );
	}

	public boolean equals( Period period ) {
	    if(period == null){
	    	return false;
	    }
		return start.equals( period.getStart() ) && end.equals( period.getEnd() );
	}

	protected int getNumberOfWeeks() {
		// Returns 52 or 53, depending on the period's year.
		cal.set( Calendar.YEAR,getYear() );
		return cal.getActualMaximum( Calendar.WEEK_OF_YEAR );
	}

	abstract public int getNumberOfPeriods();
	
	abstract public void setPeriod( int periodNumber,int year );

	abstract public String getPeriodDescription();

	/**
	 * Returns the start and end date of the period, formatted with the date format mask.
	 */
	protected String getWeekDescription() {
		SimpleDateFormat format = new SimpleDateFormat( InternationalisationHelper.getDateFormatMask() );
		return format.format( start ) + " - " + format.format( end );
	}
	
	abstract public String getPeriodNameCode();

	abstract public int getStartDayOfMonth();

	abstract public int getPeriodNumber();
	
}
