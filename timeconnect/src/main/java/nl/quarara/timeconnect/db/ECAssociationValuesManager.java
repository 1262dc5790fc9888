/*
 * Persistence operations for association values. It creates a value from key parts or from a bean,
 * and finds, finds-or-creates or removes one by ECAssociationValuesPK. It also updates or deletes
 * in bulk from clause strings, and returns query results as one object, a collection or DOM XML.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

public interface ECAssociationValuesManager extends Manager {
	/**
	 * This create takes typeRelate but not codeFor, while ECAssociationValuesPK holds codeFor but
	 * not typeRelate. The arguments therefore do not match the key field for field.
	 */
	public nl.quarara.timeconnect.db.ECAssociationValues create(int environment, int setNumber, int sequence,
			int columndefinitionRelate, java.lang.String typeRelate, java.lang.String codeRelate) throws Exception;

	public nl.quarara.timeconnect.db.ECAssociationValues
			create(nl.quarara.timeconnect.db.ECAssociationValuesDataBean ecAssociationValuesData) throws Exception;

	public nl.quarara.timeconnect.db.ECAssociationValues findOrCreate(nl.quarara.timeconnect.db.ECAssociationValuesPK pk)
			throws Exception;

	/**
	 * Unlike the key-based methods, these pick records through a where string instead of an
	 * ECAssociationValuesPK.
	 */
	public int generalUpdate(String set, String where) throws Exception;

	public int generalDelete(String where) throws Exception;

	public void add(nl.quarara.timeconnect.db.ECAssociationValuesDataBean ecAssociationValuesData) throws Exception;

	public nl.quarara.timeconnect.db.ECAssociationValues findByPrimaryKey(nl.quarara.timeconnect.db.ECAssociationValuesPK pk)
			throws Exception;

	public void removeByPrimaryKey(nl.quarara.timeconnect.db.ECAssociationValuesPK pk) throws Exception;

	public nl.quarara.timeconnect.db.ECAssociationValues getFirstObject(Query q) throws Exception;

	public java.util.Collection getCollection(Query q) throws Exception;

	public org.w3c.dom.Document getDocument(Query q) throws Exception;

	public org.w3c.dom.DocumentFragment getDocumentFragment(Query q) throws Exception;

	public ArrayList getDocumentFragmentArrayList(Query q) throws Exception;
}
