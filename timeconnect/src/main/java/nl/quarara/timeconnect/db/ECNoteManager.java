/*
 * Contract for the service managing ECNote records through the shared Manager type. Notes are
 * created from their key parts or from an ECNoteDataBean, found or removed by ECNotePK, updated or
 * deleted in bulk with string clauses, and read through a Query as one object, a Collection or DOM
 * XML.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECNoteManager extends Manager
{

    /**
     * Parameter order is transaction number first, then environment, matching the field order of
     * ECNotePK.
     */
    public ECNote create(long transactionnumber, int environment)
        throws Exception;

    public ECNote create(ECNoteDataBean dataBean)
        throws Exception;

    public ECNote findOrCreate(ECNotePK primaryKey)
        throws Exception;

    public int generalUpdate(String set, String where)
        throws Exception;

    public int generalDelete(String where)
        throws Exception;

    public void add(ECNoteDataBean dataBean)
        throws Exception;

    public ECNote findByPrimaryKey(ECNotePK primaryKey)
        throws Exception;

    public void removeByPrimaryKey(ECNotePK primaryKey)
        throws Exception;

    public ECNote getFirstObject(Query query)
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
