/*
 * Contract for a per-person holiday record whose key parts are person, environment and transaction
 * number, as ECPersonHolidayPK shows, with year as its only writable field and a link to an
 * ECTransaction through getTransaction. update takes a whole ECPersonHolidayDataBean and
 * getDataBean returns one.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.BusinessObject;

public interface ECPersonHoliday extends BusinessObject 
{

    public static final String ENVIRONMENT = "environment";
    public static final String PERSON = "person";
    public static final String TRANSACTION = "transaction";
    public static final String TRANSACTION_NUMBER = "transactionNumber";
    public static final String YEAR = "year";






    public String getPerson()
        throws Exception;

    public int getEnvironment()
        throws Exception;

    public long getTransactionNumber()
        throws Exception;

    /**
     * Year is not among the key parts, so setYear changes a record without touching its key.
     */
    public int getYear()
        throws Exception;

    public nl.quarara.timeconnect.db.ECTransaction getTransaction()
        throws Exception;

    public void setYear(int year)
        throws Exception;

    public ECPersonHolidayDataBean getDataBean()
        throws Exception;

    public ECPersonHolidayDataBean getECPersonHolidayDataBean()
        throws Exception;

    public void delete()
        throws Exception;

    public void update(ECPersonHolidayDataBean dataBean)
        throws Exception;

}
