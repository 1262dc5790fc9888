/*
 * Serializable three-part key of person, environment and transaction number that
 * ECPersonHolidayManager uses for lookup, find-or-create and removal.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECPersonHolidayPK
    implements Serializable 
{
    /**
     * A fixed serialVersionUID keeps the serialized form stable while the fields stay compatible.
     */
    private static final long serialVersionUID = -2248192723622379049L;

    /**
     * Null until setPerson is called; the numeric parts start at zero.
     */
    private String person;
    private int environment;
    private long transactionNumber;

    public void setPerson(String _person)
    {
        this.person = _person;
    }

    public void setEnvironment(int _environment)
    {
        this.environment = _environment;
    }

    public void setTransactionNumber(long _transactionNumber)
    {
        this.transactionNumber = _transactionNumber;
    }

    public String getPerson()
    {
        return(this.person);
    }

    public int getEnvironment()
    {
        return(this.environment);
    }

    public long getTransactionNumber()
    {
        return(this.transactionNumber);
    }

}
