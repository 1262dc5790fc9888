/*
 * Declares data access for environment records, keyed by a single int rather than a key class.
 * Records are created from that number or from a data bean, found, found-or-created and removed by
 * number, changed in bulk with raw clause strings, and read through a Query as one object, a
 * Collection or DOM XML forms.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECEnvironmentManager extends Manager {

    /**
     * Only the environment number is given, so every other field is left for later setters or
     * update.
     */
    ECEnvironment create(int environment ) throws Exception;

    ECEnvironment create(ECEnvironmentDataBean dataBean) throws Exception;

    ECEnvironment findOrCreate(int environment) throws Exception;

     int generalUpdate(String set, String where) throws Exception;

     int generalDelete(String where) throws Exception;

    void add(ECEnvironmentDataBean dataBean) throws Exception;

    /**
     * Two lookup overloads exist, one taking a boxed Integer and one a primitive int for the same
     * key.
     */
    public ECEnvironment findByPrimaryKey(Integer pk) throws Exception;

    public ECEnvironment findByPrimaryKey(int environment) throws Exception;

    public void removeByPrimaryKey(int environment) throws Exception;

    /**
     * Takes no arguments and returns an int over the environment key space.
     */
    int maxKeyMax() throws Exception;

    ECEnvironment getFirstObject(Query query) throws Exception;

    Collection getCollection(Query conditions) throws Exception ;

    Document getDocument(Query conditions) throws Exception;

    DocumentFragment getDocumentFragment(Query conditions) throws Exception;

    ArrayList getDocumentFragmentArrayList(Query conditions) throws Exception;

}
