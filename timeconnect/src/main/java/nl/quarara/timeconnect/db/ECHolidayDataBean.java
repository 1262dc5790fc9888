/*
 * Serializable value bean holding one holiday's fields with plain getters and setters; it is the
 * type ECHoliday.getDataBean returns and that ECHoliday.update and ECHolidayManager.create accept.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;
import java.sql.Date;

public class ECHolidayDataBean 
    implements Serializable
{

    protected int environment = 0;
    protected int year = 0;
    /**
     * java.sql.Date.valueOf parses the literal into a date stored in this java.util.Date field, so
     * a freshly built bean starts with a non-null date.
     */
    protected java.util.Date date = Date.valueOf("0001-01-01");
    /**
     * Starts as an empty string rather than null; the numeric fields start at zero and mutations
     * at false.
     */
    protected String description = "";
    protected boolean mutations = false;




    public int getEnvironment()
    {
        return(this.environment);
    }

    public int getYear()
    {
        return(this.year);
    }

    public java.util.Date getDate()
    {
        return(this.date);
    }

    public String getDescription()
    {
        return(this.description);
    }

    public boolean getMutations()
    {
        return(this.mutations);
    }

    public void setEnvironment(int _environment)
    {
        this.environment = _environment;
    }

    public void setYear(int _year)
    {
        this.year = _year;
    }

    public void setDate(java.util.Date _date)
    {
        this.date = _date;
    }

    public void setDescription(String _description)
    {
        this.description = _description;
    }

    public void setMutations(boolean _mutations)
    {
        this.mutations = _mutations;
    }

}
