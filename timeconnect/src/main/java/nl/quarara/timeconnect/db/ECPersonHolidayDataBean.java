/*
 * Serializable value bean carrying a person holiday's person, environment, transaction number and
 * year for exchange with ECPersonHoliday and its manager.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECPersonHolidayDataBean 
    implements Serializable
{
    /**
     * A fixed serialVersionUID keeps serialized beans readable across compatible builds of this
     * class.
     */
    private static final long serialVersionUID = 5720067681852462461L;

    protected String person = "";
    protected int environment = 0;
    protected long transactionNumber = 0;
    /**
     * Defaults to 2000 rather than zero, so a bean whose year is never set carries 2000.
     */
    protected int year = 2000;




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

    public int getYear()
    {
        return(this.year);
    }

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

    public void setYear(int _year)
    {
        this.year = _year;
    }

}
