/*
 * Serializable key pairing an environment number with a mail text type, used by ECMailtextManager
 * for key-based lookup and removal.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECMailtextPK
    implements Serializable 
{
    private int environment;
    private int type;

    public void setEnvironment(int _environment)
    {
        this.environment = _environment;
    }

    public void setType(int _type)
    {
        this.type = _type;
    }

    public int getEnvironment()
    {
        return(this.environment);
    }

    public int getType()
    {
        return(this.type);
    }

}
