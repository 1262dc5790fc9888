/*
 * Contract for one time record as a business object, keyed by environment, preselect, year and
 * period, and carrying seven BigDecimal values day1 through day7. Only the seven day values have
 * setters. The key parts are read-only here and come from ECTimeManager.create or ECTimePK. Values
 * travel out and back through ECTimeDataBean via getDataBean and update, and delete removes the
 * record.
 */
package nl.quarara.timeconnect.db;

import java.math.BigDecimal;

import nl.quarara.jsql.BusinessObject;

public interface ECTime
    extends BusinessObject
{


    /**
     * Attribute names as strings, each the lower-camel form of its getter; for example DAY1 is
     * "day1" for getDay1.
     */
    public static final String DAY1 = "day1";
    public static final String DAY2 = "day2";
    public static final String DAY3 = "day3";
    public static final String DAY4 = "day4";
    public static final String DAY5 = "day5";
    public static final String DAY6 = "day6";
    public static final String DAY7 = "day7";
    public static final String ENVIRONMENT = "environment";
    public static final String PERIOD = "period";
    public static final String PRESELECT = "preselect";
    public static final String YEAR = "year";


    public int getEnvironment()
        throws Exception;


    public int getPreselect()
        throws Exception;


    public int getYear()
        throws Exception;


    public int getPeriod()
        throws Exception;


    /**
     * BigDecimal rather than double, so a value like 0.10 keeps its exact decimal form; the data
     * bean's defaults use scale 2.
     */
    public BigDecimal getDay1()
        throws Exception;


    public BigDecimal getDay2()
        throws Exception;


    public BigDecimal getDay3()
        throws Exception;


    public BigDecimal getDay4()
        throws Exception;


    public BigDecimal getDay5()
        throws Exception;


    public BigDecimal getDay6()
        throws Exception;


    public BigDecimal getDay7()
        throws Exception;


    public void setDay1(BigDecimal day1)
        throws Exception;


    public void setDay2(BigDecimal day2)
        throws Exception;


    public void setDay3(BigDecimal day3)
        throws Exception;


    public void setDay4(BigDecimal day4)
        throws Exception;


    public void setDay5(BigDecimal day5)
        throws Exception;


    public void setDay6(BigDecimal day6)
        throws Exception;


    public void setDay7(BigDecimal day7)
        throws Exception;


    public ECTimeDataBean getDataBean()
        throws Exception;


    public ECTimeDataBean getECTimeDataBean()
        throws Exception;


    public void delete()
        throws Exception;


    public void update(ECTimeDataBean ecTimeDataBean)
        throws Exception;


}
