/*
 * Contract for the service managing ECHoliday records on top of the shared Manager type. Records
 * are created from their key parts or from an ECHolidayDataBean, located or removed by
 * ECHolidayPK, and read through a Query as a first object, a Collection or DOM XML forms.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECHolidayManager extends Manager
{

    /**
     * Takes java.util.Date for the date key part, the same type ECHolidayPK stores.
     */
    public ECHoliday create(int environment, int year, Date date)
        throws Exception;

    public ECHoliday create(ECHolidayDataBean dataBean)
        throws Exception;

    public ECHoliday findOrCreate(ECHolidayPK primaryKey)
        throws Exception;

    public int generalUpdate(String set, String where)
        throws Exception;

    public int generalDelete(String where)
        throws Exception;

    public void add(ECHolidayDataBean dataBean)
        throws Exception;

    public ECHoliday findByPrimaryKey(ECHolidayPK primaryKey)
        throws Exception;

    public void removeByPrimaryKey(ECHolidayPK primaryKey)
        throws Exception;

    public ECHoliday getFirstObject(Query query)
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
