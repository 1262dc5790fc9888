/*
 * Entry point for role records, reached through ECRoleManagerFactory. It creates roles from a type
 * or a data bean and looks them up by a single int key. It also runs bulk SQL updates and deletes,
 * and returns query results as objects, a Collection or DOM nodes.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Manager interface for ECRole
 *
 */


public interface ECRoleManager
    extends Manager
{


    public ECRole create(int type)
        throws Exception;


    public ECRole create(ECRoleDataBean dataBean)
        throws Exception;


    public ECRole findOrCreate(int primaryKey)
        throws Exception;


    public int generalUpdate(String setClause, String whereClause)
        throws Exception;


    public int generalDelete(String deleteCriteria)
        throws Exception;


    public void add(ECRoleDataBean dataBean)
        throws Exception;


    /**
     * Overloads for boxed and primitive keys. The key here is a plain int, unlike the composite
     * key classes used by the set and time managers.
     */
    public ECRole findByPrimaryKey(Integer primaryKey)
        throws Exception;


    public ECRole findByPrimaryKey(int primaryKey)
        throws Exception;


    public void removeByPrimaryKey(int primaryKey)
        throws Exception;


    public ECRole getFirstObject(Query pQuery)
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
