/*
 * Contract for a mail text record whose key parts are environment and type, as ECMailtextPK shows,
 * with writable header, close and body strings and a linked ECEnvironment reached through getEnv
 * and setEnv. Bulk changes go through update with an ECMailtextDataBean, and getDataBean returns
 * the current values.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.BusinessObject;

public interface ECMailtext extends BusinessObject 
{

    public static final String CLOSE = "close";
    public static final String ENV = "env";
    public static final String ENVIRONMENT = "environment";
    public static final String HEADER = "header";
    public static final String TYPE = "type";






    public int getEnvironment()
        throws Exception;

    public String getHeader()
        throws Exception;

    public String getClose()
        throws Exception;

    /**
     * Body has no name constant among those above, unlike header and close.
     */
    public String getBody()
        throws Exception;

    public int getType()
        throws Exception;

    public nl.quarara.timeconnect.db.ECEnvironment getEnv()
        throws Exception;

    public void setHeader(String header)
        throws Exception;

    public void setClose(String close)
        throws Exception;

    public void setBody(String body)
        throws Exception;

    public void setEnv(nl.quarara.timeconnect.db.ECEnvironment env)
        throws Exception;

    public ECMailtextDataBean getDataBean()
        throws Exception;

    public ECMailtextDataBean getECMailtextDataBean()
        throws Exception;

    public void delete()
        throws Exception;

    public void update(ECMailtextDataBean dataBean)
        throws Exception;

}
