/*
 * Contract for the service managing ECMailtext records through the shared Manager type. Records
 * are created from environment and type or from an ECMailtextDataBean, looked up or removed by
 * ECMailtextPK, changed in bulk through string set and where clauses, and queried into a first
 * object, a Collection or DOM XML output.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECMailtextManager extends Manager
{

    /**
     * Takes exactly the two parts that ECMailtextPK holds.
     */
    public ECMailtext create(int environment, int type)
        throws Exception;

    public ECMailtext create(ECMailtextDataBean dataBean)
        throws Exception;

    public ECMailtext findOrCreate(ECMailtextPK primaryKey)
        throws Exception;

    public int generalUpdate(String set, String where)
        throws Exception;

    public int generalDelete(String where)
        throws Exception;

    public void add(ECMailtextDataBean dataBean)
        throws Exception;

    public ECMailtext findByPrimaryKey(ECMailtextPK primaryKey)
        throws Exception;

    public void removeByPrimaryKey(ECMailtextPK primaryKey)
        throws Exception;

    public ECMailtext getFirstObject(Query query)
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
