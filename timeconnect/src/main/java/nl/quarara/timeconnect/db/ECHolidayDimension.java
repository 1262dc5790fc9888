/*
 * Contract for a holiday dimension record whose key parts are environment and column definition,
 * matching ECHolidayDimensionPK, with code as its only writable value. update applies a whole
 * ECHolidayDimensionDataBean and getDataBean returns the values as one.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.BusinessObject;

public interface ECHolidayDimension extends BusinessObject 
{

    public static final String CODE = "code";
    public static final String COLUMNDEFINITION = "columndefinition";
    public static final String ENVIRONMENT = "environment";






    public int getEnvironment()
        throws Exception;

    public int getColumndefinition()
        throws Exception;

    public String getCode()
        throws Exception;

    public void setCode(String code)
        throws Exception;

    public ECHolidayDimensionDataBean getDataBean()
        throws Exception;

    public ECHolidayDimensionDataBean getECHolidayDimensionDataBean()
        throws Exception;

    public void delete()
        throws Exception;

    public void update(ECHolidayDimensionDataBean dataBean)
        throws Exception;

}
