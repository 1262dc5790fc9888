/*
 * Contract for a note record whose key parts are transaction number and environment, as ECNotePK
 * shows, with a writable note text and a link to its ECTransaction through getTransactions and
 * setTransactions. update takes a whole ECNoteDataBean and getDataBean returns one.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.BusinessObject;

public interface ECNote extends BusinessObject 
{

    public static final String ENVIRONMENT = "environment";
    public static final String NOTE = "note";
    public static final String TRANSACTIONNUMBER = "transactionnumber";
    public static final String TRANSACTIONS = "transactions";






    public String getNote()
        throws Exception;

    /**
     * Returns a long, matching the long key part in ECNotePK.
     */
    public long getTransactionnumber()
        throws Exception;

    public int getEnvironment()
        throws Exception;

    public nl.quarara.timeconnect.db.ECTransaction getTransactions()
        throws Exception;

    public void setNote(String note)
        throws Exception;

    public void setTransactions(ECTransaction transactions)
        throws Exception;

    public ECNoteDataBean getDataBean()
        throws Exception;

    public ECNoteDataBean getECNoteDataBean()
        throws Exception;

    public void delete()
        throws Exception;

    public void update(ECNoteDataBean dataBean)
        throws Exception;

}
