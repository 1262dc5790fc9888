/*
 * Serializable key holder for a group, made of an environment number, a column definition number
 * and a code, filled through setters and read back through getters.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECGroupPK
    implements Serializable 
{
    private int environment;
    private int columndefinition;
    /**
     * Stays null until setCode is called, while the two int parts start at zero.
     */
    private String code;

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

}
