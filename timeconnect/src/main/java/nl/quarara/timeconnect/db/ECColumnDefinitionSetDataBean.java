/*
 * Serializable value holder for the five int properties of a column definition set entry, with one
 * plain getter and one setter per field. It has no key logic or checks, so any int, including a
 * negative one, is stored as given.
 */
package nl.quarara.timeconnect.db;

public class ECColumnDefinitionSetDataBean implements java.io.Serializable
{
    /**
     * Every field starts at 0, so a bean built with the no-argument constructor and left unset
     * carries zero for all key parts and both transaction indexes.
     */
    protected int transactionIndex = 0;
    protected int lastTransactionIndex = 0;
    protected int environment = 0;
    protected int setNumber = 0;
    protected int columndefinition = 0;

    public ECColumnDefinitionSetDataBean()
    {
        super();
    }

    /* --- getter methods ----------------------------------------------------------*/

    public int getTransactionIndex()
    {
        return transactionIndex;
    }

    public int getLastTransactionIndex()
    {
        return lastTransactionIndex;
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

    /* --- setter methods ----------------------------------------------------------*/

    public void setTransactionIndex(int _transactionIndex)
    {
        transactionIndex = _transactionIndex;
    }

    public void setLastTransactionIndex(int _lastTransactionIndex)
    {
        lastTransactionIndex = _lastTransactionIndex;
    }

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

}
