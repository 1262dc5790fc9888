/*
 * Contract for a holiday record whose key parts are environment, year and date, the same three
 * values ECHolidayPK holds and ECHolidayManager.create takes. Only description and mutations have
 * setters here, so the other values are read-only through this interface. The string constants
 * name its properties. Changes can be made one field at a time or all at once through update with
 * an ECHolidayDataBean, and getDataBean hands the current values back as such a bean.
 */
package nl.quarara.timeconnect.db;

import java.util.Date;

import nl.quarara.jsql.BusinessObject;

public interface ECHoliday extends BusinessObject 
{

    public static final String DATE = "date";
    public static final String DESCRIPTION = "description";
    public static final String ENVIRONMENT = "environment";
    public static final String MUTATIONS = "mutations";
    public static final String YEAR = "year";
    public static final String DAY = "day";
    public static final String WEEKNR = "weekNr";






    public int getEnvironment()
        throws Exception;

    public int getYear()
        throws Exception;

    public Date getDate()
        throws Exception;

    public String getDescription()
        throws Exception;

    public boolean getMutations()
        throws Exception;

    public void setDescription(String description)
        throws Exception;

    public void setMutations(boolean mutations)
        throws Exception;

    public ECHolidayDataBean getDataBean()
        throws Exception;

    public ECHolidayDataBean getECHolidayDataBean()
        throws Exception;

    public void delete()
        throws Exception;

    public void update(ECHolidayDataBean dataBean)
        throws Exception;

    public String getDay()
            throws Exception;
        
    public int getWeekNr()
            throws Exception;

}
