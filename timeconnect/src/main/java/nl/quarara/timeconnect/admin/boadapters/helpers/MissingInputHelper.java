/*
 * Pairs a column value with a period and a period type string, to describe missing input. The
 * start and until dates are computed by PeriodHelper from the period and type.
 */
package nl.quarara.timeconnect.admin.boadapters.helpers;

import java.io.Serializable;
import java.util.Date;

import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodHelper;

public class MissingInputHelper implements Serializable {

	private static final long serialVersionUID = 427836483873857216L;
	private ECColumnValue columnValue = null;
	private Period period = null;
	private String periodType;
	
	public MissingInputHelper(ECColumnValue columnValue, Period period, String periodType){
		this.columnValue = columnValue;
		this.period = period;
		this.periodType = periodType;
	}
	
	public ECColumnValue getColumnValue(){
		return this.columnValue;
	}
	
	public Period getPeriod(){
		return this.period;
	}
	
	public String getPeriodType(){
		return this.periodType;
	}

	/**
	 * Pads single-digit period numbers with a leading space so labels line up. For example, period
	 * 3 with type "M" gives " 3M", and period 12 gives "12M".
	 */
	public String getPeriodAndType(){
		if(period.getPeriodNumber() < 10)
			return " " + period.getPeriodNumber() + periodType;
		else
			return "" + period.getPeriodNumber() + periodType;
	}
	
	/**
	 * Recomputed on each call from the stored period and type; nothing is cached.
	 */
	public Date getStart() throws Exception{
		return PeriodHelper.getStart(period, periodType);
	}
	
	public Date getUntil() throws Exception{
		return PeriodHelper.getUntil(period, periodType);
	}
}
