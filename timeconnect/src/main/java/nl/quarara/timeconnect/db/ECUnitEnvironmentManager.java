/*
 * Declares the store for unit-environment records. Records are created from two numbers or from a
 * bean, then found, found-or-created or removed by composite key. They can be updated or deleted
 * in bulk by clause strings, and query results come in five forms.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Data access object interface for ECUnitEnvironment persistence. 
 */

public interface ECUnitEnvironmentManager extends Manager {

	/**
	 * Arguments run environment first, then unit number, which is the reverse of the field order
	 * in ECUnitEnvironmentPK.
	 */
	public ECUnitEnvironment create(int _environment, int _unitnumber) throws Exception;
	public ECUnitEnvironment create(ECUnitEnvironmentDataBean dataBean) throws Exception;

	public ECUnitEnvironment findOrCreate(ECUnitEnvironmentPK key) throws Exception;

	/**
	 * The clauses are passed as raw text, so the caller builds them.
	 */
	public int generalUpdate(String setClause,String whereClause) throws Exception;
	public int generalDelete(String whereClause) throws Exception;

	public void add(ECUnitEnvironmentDataBean dataBean) throws Exception;

	public ECUnitEnvironment findByPrimaryKey( ECUnitEnvironmentPK key ) throws Exception;
	public void removeByPrimaryKey(ECUnitEnvironmentPK key) throws Exception;

	// Collection retrieval methods
	public ECUnitEnvironment getFirstObject(Query query) throws Exception ;
	public Collection getCollection(Query query) throws Exception;
	public Document getDocument(Query query) throws Exception;
	public DocumentFragment getDocumentFragment(Query query) throws Exception;
	public ArrayList getDocumentFragmentArrayList(Query query) throws Exception;

}
