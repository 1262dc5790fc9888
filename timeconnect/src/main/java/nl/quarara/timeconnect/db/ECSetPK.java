/*
 * Mutable two-part key of environment and number for ECSetManager lookups; both ints stay at 0
 * until their setters run.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECSetPK
    implements Serializable
{

    private int environment;
    private int number;


    public void setEnvironment(int _environment)
    {
        this.environment = _environment;
    }


    public void setNumber(int _number)
    {
        this.number = _number;
    }


    public int getEnvironment()
    {
        return environment;
    }


    public int getNumber()
    {
        return number;
    }

}
