/*
 * Serializable two-part key, environment plus column definition, used by ECHolidayDimensionManager
 * for findByPrimaryKey, findOrCreate and removeByPrimaryKey; both parts start at zero until set.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECHolidayDimensionPK
    implements Serializable 
{
    private int environment;
    private int columndefinition;

    public void setEnvironment(int _environment)
    {
        this.environment = _environment;
    }

    public void setColumndefinition(int _columndefinition)
    {
        this.columndefinition = _columndefinition;
    }

    public int getEnvironment()
    {
        return(this.environment);
    }

    public int getColumndefinition()
    {
        return(this.columndefinition);
    }

}
