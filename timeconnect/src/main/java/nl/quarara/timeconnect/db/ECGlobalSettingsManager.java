/*
 * Declares data access for ECGlobalSettings records, which are keyed by a plain String identifier.
 * Records are created or found-or-created from that identifier or from a data bean, found and
 * removed by it, changed in bulk with raw clause strings, and read through a Query as one object,
 * a Collection or DOM XML forms.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECGlobalSettingsManager extends Manager {

    /**
     * Only the identifier is supplied, so the value stays whatever the implementation sets until
     * setValue or update.
     */
    ECGlobalSettings create(String identifier ) throws Exception;

    ECGlobalSettings create(ECGlobalSettingsDataBean dataBean) throws Exception;

    ECGlobalSettings findOrCreate(String identifier) throws Exception;

     int generalUpdate(String set, String where) throws Exception;

     int generalDelete(String where) throws Exception;

    void add(ECGlobalSettingsDataBean dataBean) throws Exception;

    /**
     * Takes the identifier string as the key, the same string passed to create and
     * removeByPrimaryKey.
     */
    public ECGlobalSettings findByPrimaryKey(String pk) throws Exception;

    public void removeByPrimaryKey(String identifier) throws Exception;

    ECGlobalSettings getFirstObject(Query query) throws Exception;

    Collection getCollection(Query conditions) throws Exception ;

    Document getDocument(Query conditions) throws Exception;

    DocumentFragment getDocumentFragment(Query conditions) throws Exception;

    ArrayList getDocumentFragmentArrayList(Query conditions) throws Exception;

}
