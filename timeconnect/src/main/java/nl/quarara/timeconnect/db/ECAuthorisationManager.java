/*
 * Persistence operations for authorisations. It creates one from key parts or from a bean, and
 * finds, finds-or-creates or removes one by ECAuthorisationPK. It also updates or deletes in bulk
 * from clause strings, and returns query results as one object, a collection or DOM XML.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

public interface ECAuthorisationManager extends Manager {
	/**
	 * The ints arrive as environment, columndefinition, usrGrpid, while ECAuthorisationPK declares
	 * usrGrpid before columndefinition. A call that swaps those two ints still compiles.
	 */
	public nl.quarara.timeconnect.db.ECAuthorisation create(int environment, int columndefinition, int usrGrpid,
			java.lang.String columnvaluecode) throws Exception;

	public nl.quarara.timeconnect.db.ECAuthorisation
			create(nl.quarara.timeconnect.db.ECAuthorisationDataBean ecAuthorisationData) throws Exception;

	public nl.quarara.timeconnect.db.ECAuthorisation findOrCreate(nl.quarara.timeconnect.db.ECAuthorisationPK pk)
			throws Exception;

	/**
	 * Unlike the key-based methods, these select records through a where string instead of an
	 * ECAuthorisationPK.
	 */
	public int generalUpdate(String set, String where) throws Exception;

	public int generalDelete(String where) throws Exception;

	public void add(nl.quarara.timeconnect.db.ECAuthorisationDataBean ecAuthorisationData) throws Exception;

	public nl.quarara.timeconnect.db.ECAuthorisation findByPrimaryKey(nl.quarara.timeconnect.db.ECAuthorisationPK pk)
			throws Exception;

	public void removeByPrimaryKey(nl.quarara.timeconnect.db.ECAuthorisationPK pk) throws Exception;

	public nl.quarara.timeconnect.db.ECAuthorisation getFirstObject(Query q) throws Exception;

	public java.util.Collection getCollection(Query q) throws Exception;

	public org.w3c.dom.Document getDocument(Query q) throws Exception;

	public org.w3c.dom.DocumentFragment getDocumentFragment(Query q) throws Exception;

	public ArrayList getDocumentFragmentArrayList(Query q) throws Exception;
}
