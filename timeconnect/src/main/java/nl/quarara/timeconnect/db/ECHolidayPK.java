/*
 * Serializable three-part key of environment, year and date that ECHolidayManager uses for lookup,
 * find-or-create and removal.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;
import java.util.Date;

public class ECHolidayPK
    implements Serializable 
{
    private int environment;
    private int year;
    /**
     * Null until setDate is called, unlike the data bean's date, which starts with a parsed
     * default.
     */
    private Date date;

    public void setEnvironment(int _environment)
    {
        this.environment = _environment;
    }

    public void setYear(int _year)
    {
        this.year = _year;
    }

    public void setDate(Date _date)
    {
        this.date = _date;
    }

    public int getEnvironment()
    {
        return(this.environment);
    }

    public int getYear()
    {
        return(this.year);
    }

    public Date getDate()
    {
        return(this.date);
    }

}
