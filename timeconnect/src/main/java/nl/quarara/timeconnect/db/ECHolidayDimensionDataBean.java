/*
 * Serializable value bean carrying a holiday dimension's environment, column definition and code,
 * exchanged with ECHolidayDimension and its manager.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECHolidayDimensionDataBean 
    implements Serializable
{

    protected int environment = 0;
    protected int columndefinition = 0;
    /**
     * Starts as an empty string rather than null; the int fields start at zero.
     */
    protected String code = "";




    public int getEnvironment()
    {
        return(this.environment);
    }

    public int getColumndefinition()
    {
        return(this.columndefinition);
    }

    public String getCode()
    {
        return(this.code);
    }

    public void setEnvironment(int _environment)
    {
        this.environment = _environment;
    }

    public void setColumndefinition(int _columndefinition)
    {
        this.columndefinition = _columndefinition;
    }

    public void setCode(String _code)
    {
        this.code = _code;
    }

}
