/*
 * Serializable value holder for one set's key parts and data, used by ECSet and by ECSetManager
 * create and add.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;
import java.sql.Date;

/**
 * DataBean implementation class for ECSet
 *
 */


public class ECSetDataBean
    implements Serializable
{



    protected int environment = 0;



    protected int number = 0;



    /**
     * Because java.sql.Date is imported, the field type spells out java.util.Date. The default
     * parses the ISO string into a java.sql.Date, and the getter returns this mutable object
     * itself.
     */
    protected java.util.Date date = Date.valueOf("0001-01-01");



    protected String reserve = "";


    public int getEnvironment()
    {
        return environment;
    }


    public int getNumber()
    {
        return number;
    }


    public java.util.Date getDate()
    {
        return date;
    }


    public String getReserve()
    {
        return reserve;
    }


    public void setEnvironment(int _environment)
    {
        this.environment = _environment;
    }


    public void setNumber(int _number)
    {
        this.number = _number;
    }


    public void setDate(java.util.Date _date)
    {
        this.date = _date;
    }


    public void setReserve(String _reserve)
    {
        this.reserve = _reserve;
    }


}
