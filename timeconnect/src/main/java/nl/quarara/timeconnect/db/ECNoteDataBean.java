/*
 * Serializable value bean carrying a note's text, transaction number and environment for exchange
 * with ECNote and ECNoteManager.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECNoteDataBean 
    implements Serializable
{

    /**
     * Starts as an empty string, and the numeric fields start at zero.
     */
    protected String note = "";
    /**
     * A long, matching ECNotePK's transaction number.
     */
    protected long transactionnumber = 0;
    protected int environment = 0;




    public String getNote()
    {
        return(this.note);
    }

    public long getTransactionnumber()
    {
        return(this.transactionnumber);
    }

    public int getEnvironment()
    {
        return(this.environment);
    }

    public void setNote(String _note)
    {
        this.note = _note;
    }

    public void setTransactionnumber(long _transactionnumber)
    {
        this.transactionnumber = _transactionnumber;
    }

    public void setEnvironment(int _environment)
    {
        this.environment = _environment;
    }

}
