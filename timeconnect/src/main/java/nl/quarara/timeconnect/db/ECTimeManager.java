/*
 * Entry point for time records, reached through ECTimeManagerFactory. It creates records from the
 * four key parts or from a data bean. It finds, finds-or-creates and removes them by ECTimePK. It
 * also runs bulk SQL updates and deletes, and returns query results as objects, a Collection or
 * DOM nodes.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Manager interface for ECTime
 *
 */


public interface ECTimeManager
    extends Manager
{


    /**
     * Takes exactly the four key parts and no day values; the day values can then be set through
     * the ECTime setters or a data bean.
     */
    public ECTime create(int environment, int preselect, int year, int period)
        throws Exception;


    public ECTime create(ECTimeDataBean dataBean)
        throws Exception;


    public ECTime findOrCreate(ECTimePK primaryKey)
        throws Exception;


    public int generalUpdate(String setClause, String whereClause)
        throws Exception;


    public int generalDelete(String deleteCriteria)
        throws Exception;


    public void add(ECTimeDataBean dataBean)
        throws Exception;


    public ECTime findByPrimaryKey(ECTimePK primaryKey)
        throws Exception;


    public void removeByPrimaryKey(ECTimePK primaryKey)
        throws Exception;


    public ECTime getFirstObject(Query pQuery)
        throws Exception;


    public Collection getCollection(Query pQuery)
        throws Exception;


    public Document getDocument(Query pQuery)
        throws Exception;


    public DocumentFragment getDocumentFragment(Query pQuery)
        throws Exception;


    public ArrayList getDocumentFragmentArrayList(Query pQuery)
        throws Exception;


}
