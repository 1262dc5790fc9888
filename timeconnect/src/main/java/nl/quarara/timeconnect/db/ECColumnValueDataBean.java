/*
 * Serializable value holder for the twelve scalar properties of a column value, each with a plain
 * getter and setter and a non-null default. Setters store what they are given, null included, and
 * getters return the stored object itself.
 */
package nl.quarara.timeconnect.db;

import java.math.BigDecimal;

public class ECColumnValueDataBean implements java.io.Serializable
{
    protected String description = "";
    /**
     * Both dates default to a java.sql.Date parsed from a fixed literal and stored in a
     * java.util.Date field, its superclass; each bean gets its own instance because the
     * initializer runs for every object.
     */
    protected java.util.Date start = java.sql.Date.valueOf("2003-01-01");
    protected java.util.Date until = java.sql.Date.valueOf("2003-01-01");
    protected String code = "";
    protected int environment = 0;
    protected int columndefinition = 0;
    protected int unit = 0;
    protected int projectleader = 0;
    protected long timestamp = 0;
    protected boolean visitRegistration = false;
    protected boolean expenses = false;
    /**
     * "0.00" already has scale 2, so setScale neither rounds nor changes the value, and its
     * rounding-mode argument never comes into play; the default is zero and prints as 0.00.
     */
    protected java.math.BigDecimal vatpercentage = new BigDecimal("0.00").setScale(2, 6);

    public ECColumnValueDataBean()
    {
        super();
    }

    /* --- getter methods ----------------------------------------------------------*/

    public String getDescription()
    {
        return description;
    }

    /**
     * Date is mutable and the field itself is returned, so changing the returned object changes
     * this bean's start.
     */
    public java.util.Date getStart()
    {
        return start;
    }

    public java.util.Date getUntil()
    {
        return until;
    }

    public String getCode()
    {
        return code;
    }

    public int getEnvironment()
    {
        return environment;
    }

    public int getColumndefinition()
    {
        return columndefinition;
    }

    public int getUnit()
    {
        return unit;
    }

    public int getProjectleader()
    {
        return projectleader;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public boolean getVisitRegistration()
    {
        return visitRegistration;
    }

    public boolean getExpenses()
    {
        return expenses;
    }

    public java.math.BigDecimal getVatpercentage()
    {
        return vatpercentage;
    }

    /* --- setter methods ----------------------------------------------------------*/

    public void setDescription(String _description)
    {
        description = _description;
    }

    public void setStart(java.util.Date _start)
    {
        start = _start;
    }

    public void setUntil(java.util.Date _until)
    {
        until = _until;
    }

    public void setCode(String _code)
    {
        code = _code;
    }

    public void setEnvironment(int _environment)
    {
        environment = _environment;
    }

    public void setColumndefinition(int _columndefinition)
    {
        columndefinition = _columndefinition;
    }

    public void setUnit(int _unit)
    {
        unit = _unit;
    }

    public void setProjectleader(int _projectleader)
    {
        projectleader = _projectleader;
    }

    public void setTimestamp(long _timestamp)
    {
        timestamp = _timestamp;
    }

    public void setVisitRegistration(boolean _visitRegistration)
    {
        visitRegistration = _visitRegistration;
    }

    public void setExpenses(boolean _expenses)
    {
        expenses = _expenses;
    }

    /**
     * The value is stored as passed, so its scale is whatever the caller gave, not necessarily the
     * scale of 2 that the default has.
     */
    public void setVatpercentage(java.math.BigDecimal _vatpercentage)
    {
        vatpercentage = _vatpercentage;
    }

}
