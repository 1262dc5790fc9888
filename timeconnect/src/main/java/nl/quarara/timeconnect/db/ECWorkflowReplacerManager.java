/*
 * Persistence contract for ECWorkflowReplacer objects. It creates them from the two manager
 * numbers or from a data bean, and finds, finds-or-creates or removes them by
 * ECWorkflowReplacerPK. It also runs raw update and delete strings and turns a jsql Query into one
 * object, a Collection, or DOM XML in three forms.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.DocumentFragment;

public interface ECWorkflowReplacerManager extends nl.quarara.vegas.persistence.Manager {
	public nl.quarara.timeconnect.db.ECWorkflowReplacer create(int managerEnvironment,int managerUsernumber) throws Exception;
	public nl.quarara.timeconnect.db.ECWorkflowReplacer create(ECWorkflowReplacerDataBean dbdlec) throws Exception;
	public nl.quarara.timeconnect.db.ECWorkflowReplacer findOrCreate(ECWorkflowReplacerPK pk) throws Exception;
	/**
	 * Both general methods take the statement as a plain String and return an int.
	 */
	public int generalUpdate(String query, String columnName) throws Exception;	
	public int generalDelete(String query) throws Exception;
	/**
	 * Takes the same data bean as the second create but returns nothing, so the caller gets no
	 * object back.
	 */
	public void add(nl.quarara.timeconnect.db.ECWorkflowReplacerDataBean dbdlec) throws Exception;
	public nl.quarara.timeconnect.db.ECWorkflowReplacer findByPrimaryKey(ECWorkflowReplacerPK pk) throws Exception;
	public void removeByPrimaryKey(ECWorkflowReplacerPK pk) throws Exception;
	public nl.quarara.timeconnect.db.ECWorkflowReplacer getFirstObject(nl.quarara.jsql.Query query) throws Exception;
	public Collection getCollection(nl.quarara.jsql.Query query)  throws Exception;
	public org.w3c.dom.Document getDocument(nl.quarara.jsql.Query query)  throws Exception;
	public DocumentFragment getDocumentFragment(nl.quarara.jsql.Query query)  throws Exception;
	/**
	 * Returns a raw ArrayList, so the element type is not fixed by this signature.
	 */
	public ArrayList getDocumentFragmentArrayList(nl.quarara.jsql.Query query)  throws Exception;
}
