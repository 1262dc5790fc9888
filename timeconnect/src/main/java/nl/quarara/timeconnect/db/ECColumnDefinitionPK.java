/*
 * Holds the two int parts of an ECColumnDefinition key. Both start at 0, and because equals is not
 * overridden, two keys with equal values are still unequal.
 */
package nl.quarara.timeconnect.db;

public class ECColumnDefinitionPK implements java.io.Serializable
{
    private int environment;
    private int columndefinition;

    public void setEnvironment(int _environment)
    {
        environment = _environment;
    }

    public void setColumndefinition(int _columndefinition)
    {
        columndefinition = _columndefinition;
    }

    public int getEnvironment()
    {
        return environment;
    }

    public int getColumndefinition()
    {
        return columndefinition;
    }

}
