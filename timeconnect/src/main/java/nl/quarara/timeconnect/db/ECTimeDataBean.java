/*
 * Serializable value holder for one time record: four int key parts matching ECTimePK, plus seven
 * BigDecimal day values. It is used by ECTime.getDataBean and update and by ECTimeManager create
 * and add.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * DataBean implementation class for ECTime
 *
 */


public class ECTimeDataBean
    implements Serializable
{



    protected int environment = 0;



    protected int preselect = 0;



    /**
     * Defaults differ by field: year starts at 2000, while environment, preselect and period start
     * at 0. A bean used without setters therefore names year 2000, period 0.
     */
    protected int year = 2000;



    protected int period = 0;



    /**
     * Rounding mode 6 is BigDecimal.ROUND_HALF_EVEN. Since "0.00" already has scale 2, setScale
     * rounds nothing, and the default is zero with two decimals, which prints as 0.00 rather than
     * 0.
     */
    protected BigDecimal day1 =  new BigDecimal("0.00").setScale( 2, 6);



    protected BigDecimal day2 =  new BigDecimal("0.00").setScale( 2, 6);



    protected BigDecimal day3 =  new BigDecimal("0.00").setScale( 2, 6);



    protected BigDecimal day4 =  new BigDecimal("0.00").setScale( 2, 6);



    protected BigDecimal day5 =  new BigDecimal("0.00").setScale( 2, 6);



    protected BigDecimal day6 =  new BigDecimal("0.00").setScale( 2, 6);



    protected BigDecimal day7 =  new BigDecimal("0.00").setScale( 2, 6);


    public int getEnvironment()
    {
        return environment;
    }


    public int getPreselect()
    {
        return preselect;
    }


    public int getYear()
    {
        return year;
    }


    public int getPeriod()
    {
        return period;
    }


    public BigDecimal getDay1()
    {
        return day1;
    }


    public BigDecimal getDay2()
    {
        return day2;
    }


    public BigDecimal getDay3()
    {
        return day3;
    }


    public BigDecimal getDay4()
    {
        return day4;
    }


    public BigDecimal getDay5()
    {
        return day5;
    }


    public BigDecimal getDay6()
    {
        return day6;
    }


    public BigDecimal getDay7()
    {
        return day7;
    }


    public void setEnvironment(int _environment)
    {
        this.environment = _environment;
    }


    public void setPreselect(int _preselect)
    {
        this.preselect = _preselect;
    }


    public void setYear(int _year)
    {
        this.year = _year;
    }


    public void setPeriod(int _period)
    {
        this.period = _period;
    }


    /**
     * The setters store the given value as is, without setScale, so new BigDecimal("7.5") keeps
     * scale 1, and null is accepted.
     */
    public void setDay1(BigDecimal _day1)
    {
        this.day1 = _day1;
    }


    public void setDay2(BigDecimal _day2)
    {
        this.day2 = _day2;
    }


    public void setDay3(BigDecimal _day3)
    {
        this.day3 = _day3;
    }


    public void setDay4(BigDecimal _day4)
    {
        this.day4 = _day4;
    }


    public void setDay5(BigDecimal _day5)
    {
        this.day5 = _day5;
    }


    public void setDay6(BigDecimal _day6)
    {
        this.day6 = _day6;
    }


    public void setDay7(BigDecimal _day7)
    {
        this.day7 = _day7;
    }


}
