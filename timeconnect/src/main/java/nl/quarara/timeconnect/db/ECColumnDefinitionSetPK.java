/*
 * Holds the three int parts of an ECColumnDefinitionSet key, each starting at 0. Equality is the
 * identity inherited from Object, so two keys with the same values count as different keys for
 * equals and hashCode.
 */
package nl.quarara.timeconnect.db;

public class ECColumnDefinitionSetPK implements java.io.Serializable
{
    private int environment;
    private int setNumber;
    private int columndefinition;

    public void setEnvironment(int _environment)
    {
        environment = _environment;
    }

    public void setSetNumber(int _setNumber)
    {
        setNumber = _setNumber;
    }

    public void setColumndefinition(int _columndefinition)
    {
        columndefinition = _columndefinition;
    }

    public int getEnvironment()
    {
        return environment;
    }

    public int getSetNumber()
    {
        return setNumber;
    }

    public int getColumndefinition()
    {
        return columndefinition;
    }

}
