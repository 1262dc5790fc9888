/*
 * Declares the store for units, keyed by a plain int. Units are created from a number or a bean,
 * then found, found-or-created or removed by that int. They can be updated or deleted in bulk by
 * clause strings, and query results come in five forms.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Data access object interface for ECUnit persistence. 
 */

public interface ECUnitManager extends Manager {

	public ECUnit create(int _nr) throws Exception;
	public ECUnit create(ECUnitDataBean dataBean) throws Exception;

	public ECUnit findOrCreate(int key) throws Exception;

	public int generalUpdate(String setClause,String whereClause) throws Exception;
	public int generalDelete(String whereClause) throws Exception;

	public void add(ECUnitDataBean dataBean) throws Exception;

	/**
	 * The lookup accepts the key either boxed or as a primitive, but removeByPrimaryKey and
	 * findOrCreate take only the primitive.
	 */
	public ECUnit findByPrimaryKey( Integer key ) throws Exception;
	public ECUnit findByPrimaryKey( int key ) throws Exception;
	public void removeByPrimaryKey(int key) throws Exception;

	// Collection retrieval methods
	public ECUnit getFirstObject(Query query) throws Exception ;
	public Collection getCollection(Query query) throws Exception;
	public Document getDocument(Query query) throws Exception;
	public DocumentFragment getDocumentFragment(Query query) throws Exception;
	public ArrayList getDocumentFragmentArrayList(Query query) throws Exception;

}
