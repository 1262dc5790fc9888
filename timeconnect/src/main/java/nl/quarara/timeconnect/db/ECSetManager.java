/*
 * Entry point for set records, reached through ECSetManagerFactory. It creates sets from
 * environment and number or from a data bean. It finds, finds-or-creates and removes them by
 * ECSetPK. It also runs bulk SQL updates and deletes, and returns query results as objects, a
 * Collection or DOM nodes.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Manager interface for ECSet
 *
 */


public interface ECSetManager
    extends Manager
{


    public ECSet create(int environment, int number)
        throws Exception;


    public ECSet create(ECSetDataBean dataBean)
        throws Exception;


    public ECSet findOrCreate(ECSetPK primaryKey)
        throws Exception;


    public int generalUpdate(String setClause, String whereClause)
        throws Exception;


    public int generalDelete(String deleteCriteria)
        throws Exception;


    public void add(ECSetDataBean dataBean)
        throws Exception;


    public ECSet findByPrimaryKey(ECSetPK primaryKey)
        throws Exception;


    public void removeByPrimaryKey(ECSetPK primaryKey)
        throws Exception;


    /**
     * MaxOfDate and getKeyMax both take an environment, the same first key part that ECSetPK and
     * create(environment, number) use.
     */
    public Date MaxOfDate(Date date, int environment)
        throws Exception;


    public int getKeyMax(int environment)
        throws Exception;


    public ECSet getFirstObject(Query pQuery)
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
