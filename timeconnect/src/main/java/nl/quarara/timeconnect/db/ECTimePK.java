/*
 * Mutable four-part key of environment, preselect, year and period for ECTimeManager lookups,
 * matching ECTime's read-only key getters.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECTimePK
    implements Serializable
{

    /**
     * All four start at 0, unlike ECTimeDataBean, whose year defaults to 2000. A key left unset
     * therefore has year 0, while a fresh data bean has year 2000.
     */
    private int environment;
    private int preselect;
    private int year;
    private int period;


    public void setEnvironment(int _environment)
    {
        this.environment = _environment;
    }


    public void setPreselect(int _preselect)
    {
        this.preselect = _preselect;
    }


    public void setYear(int _year)
    {
        this.year = _year;
    }


    public void setPeriod(int _period)
    {
        this.period = _period;
    }


    public int getEnvironment()
    {
        return environment;
    }


    public int getPreselect()
    {
        return preselect;
    }


    public int getYear()
    {
        return year;
    }


    public int getPeriod()
    {
        return period;
    }

}
