/*
 * Mutable three-int composite key (environment, setNumber, sequence) for the manager's
 * findByPrimaryKey, findOrCreate and removeByPrimaryKey. Fill it through the setters, because each
 * int field starts at 0.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECRelationColumnDefinitionPK
    implements Serializable
{

    private int environment;
    private int setNumber;
    private int sequence;


    public void setEnvironment(int _environment)
    {
        this.environment = _environment;
    }


    public void setSetNumber(int _setNumber)
    {
        this.setNumber = _setNumber;
    }


    public void setSequence(int _sequence)
    {
        this.sequence = _sequence;
    }


    public int getEnvironment()
    {
        return environment;
    }


    public int getSetNumber()
    {
        return setNumber;
    }


    public int getSequence()
    {
        return sequence;
    }

}
