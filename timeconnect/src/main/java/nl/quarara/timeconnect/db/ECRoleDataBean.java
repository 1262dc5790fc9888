/*
 * Serializable snapshot of an ECRole's three values, used by ECRole.getDataBean and update and by
 * ECRoleManager.create and add.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

/**
 * DataBean implementation class for ECRole
 *
 */


public class ECRoleDataBean
    implements Serializable
{



    /**
     * The defaults are an empty description, type 0 and flag false. A bean passed on without
     * calling the setters carries those values rather than nulls.
     */
    protected String description = "";



    protected int type = 0;



    protected boolean preSelectSelectable = false;


    public String getDescription()
    {
        return description;
    }


    public int getType()
    {
        return type;
    }


    public boolean getPreSelectSelectable()
    {
        return preSelectSelectable;
    }


    public void setDescription(String _description)
    {
        this.description = _description;
    }


    public void setType(int _type)
    {
        this.type = _type;
    }


    public void setPreSelectSelectable(boolean _preSelectSelectable)
    {
        this.preSelectSelectable = _preSelectSelectable;
    }


}
