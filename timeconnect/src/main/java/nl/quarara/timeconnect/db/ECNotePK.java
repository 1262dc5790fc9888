/*
 * Serializable key of a long transaction number and an int environment, used by ECNoteManager for
 * primary-key lookup, find-or-create and removal; both parts start at zero.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECNotePK
    implements Serializable 
{
    private long transactionnumber;
    private int environment;

    public void setTransactionnumber(long _transactionnumber)
    {
        this.transactionnumber = _transactionnumber;
    }

    public void setEnvironment(int _environment)
    {
        this.environment = _environment;
    }

    public long getTransactionnumber()
    {
        return(this.transactionnumber);
    }

    public int getEnvironment()
    {
        return(this.environment);
    }

}
