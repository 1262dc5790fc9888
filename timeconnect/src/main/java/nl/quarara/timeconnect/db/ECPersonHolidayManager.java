/*
 * Contract for the service managing ECPersonHoliday records through the shared Manager type.
 * Records are created from person, environment and transaction number or from an
 * ECPersonHolidayDataBean, found or removed by ECPersonHolidayPK, changed in bulk with string set
 * and where clauses, and read through a Query as one object, a Collection or DOM XML.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECPersonHolidayManager extends Manager
{

    /**
     * Takes no year, since year is not among the key parts passed here.
     */
    public ECPersonHoliday create(String person, int environment, long transactionNumber)
        throws Exception;

    public ECPersonHoliday create(ECPersonHolidayDataBean dataBean)
        throws Exception;

    public ECPersonHoliday findOrCreate(ECPersonHolidayPK primaryKey)
        throws Exception;

    public int generalUpdate(String set, String where)
        throws Exception;

    public int generalDelete(String where)
        throws Exception;

    public void add(ECPersonHolidayDataBean dataBean)
        throws Exception;

    public ECPersonHoliday findByPrimaryKey(ECPersonHolidayPK primaryKey)
        throws Exception;

    public void removeByPrimaryKey(ECPersonHolidayPK primaryKey)
        throws Exception;

    public ECPersonHoliday getFirstObject(Query query)
        throws Exception;

    public Collection getCollection(Query query)
        throws Exception;

    public Document getDocument(Query query)
        throws Exception;

    public DocumentFragment getDocumentFragment(Query query)
        throws Exception;

    public ArrayList getDocumentFragmentArrayList(Query query)
        throws Exception;
}
