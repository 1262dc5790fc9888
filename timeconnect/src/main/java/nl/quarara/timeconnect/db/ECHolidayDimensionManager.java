/*
 * Contract for the service that creates, finds, removes and queries ECHolidayDimension records,
 * extending the shared Manager type. Key lookups go through ECHolidayDimensionPK, while the
 * Query-based methods return the first match, a Collection, or the results as a DOM Document,
 * DocumentFragment or list of fragments.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECHolidayDimensionManager extends Manager
{

    /**
     * Takes the two key parts directly, the same values ECHolidayDimensionPK carries for
     * findOrCreate, findByPrimaryKey and removeByPrimaryKey.
     */
    public ECHolidayDimension create(int environment, int columndefinition)
        throws Exception;

    public ECHolidayDimension create(ECHolidayDimensionDataBean dataBean)
        throws Exception;

    public ECHolidayDimension findOrCreate(ECHolidayDimensionPK primaryKey)
        throws Exception;

    /**
     * The set and where clauses arrive as plain strings, so callers compose the clause text
     * themselves.
     */
    public int generalUpdate(String set, String where)
        throws Exception;

    public int generalDelete(String where)
        throws Exception;

    public void add(ECHolidayDimensionDataBean dataBean)
        throws Exception;

    public ECHolidayDimension findByPrimaryKey(ECHolidayDimensionPK primaryKey)
        throws Exception;

    public void removeByPrimaryKey(ECHolidayDimensionPK primaryKey)
        throws Exception;

    public ECHolidayDimension getFirstObject(Query query)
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
