/*
 * Declares a stored unit with its own fields (mask, type, description, shrtDescription and nr) and
 * two relations read through a Query. The first relation is the unit's per-environment
 * ECUnitEnvironment records, which can be added and removed. The second is the ECTransaction
 * records that point at the unit, which can only be read. Each relation comes in five result
 * forms, field values move together through ECUnitDataBean via getDataBean and update, and every
 * method may throw Exception.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.Query;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * A unit is an organization and the business information concerning
 * a unit can depend on the environment the unit exists in.
 * The only thing that belong of an unit is its mask, type, 
 * description, shrtDescription and its nr.
 * All the rest of the information belong to an environment and a
 * unit.
 */
public interface ECUnit extends BusinessObject {
	/**
	 * Property names, spelled like the accessors they name, such as MASK for getMask and
	 * ENVIRONMENTS for the getEnvironments methods.
	 */
	public static final String ENVIRONMENTS						= "environments";
	public static final String EC_TRANSACTIONS_REFERENCING_EC_UNIT_AS_EC_UNIT = "eCTransactionsReferencingECUnitAsECUnit";
	public static final String MASK								= "mask";
	public static final String TYPE								= "type";
	public static final String DESCRIPTION						= "description";
	public static final String SHRT_DESCRIPTION					= "shrtDescription";
	public static final String NR								= "nr";

	public String 		getMask()					throws Exception;
	public String 		getType()					throws Exception;
	public String 		getDescription()			throws Exception;
	public String 		getShrtDescription()		throws Exception;
	/**
	 * nr has no setter on this interface; its value matches the int that ECUnitManager.create(int
	 * _nr) takes.
	 */
	public int 			getNr()						throws Exception;

	/**
	 * One Query gives five result forms: a typed object, a Collection, a DOM Document, a
	 * DocumentFragment or an ArrayList. Callers pick the form without changing the query.
	 */
	public ECUnitEnvironment getEnvironmentsObject(Query query) throws Exception;
	public Collection getEnvironmentsCollection(Query query) throws Exception;
	public Document getEnvironmentsDocument(Query query) throws Exception;
	public DocumentFragment getEnvironmentsDocumentFragment(Query query) throws Exception;
	public ArrayList getEnvironmentsDocumentFragmentArrayList(Query query) throws Exception;
	
	/**
	 * Transactions that point at this unit. Unlike environments, this interface has no add or
	 * remove methods for them.
	 */
	public ECTransaction getECTransactionsReferencingECUnitAsECUnitObject(Query query) throws Exception;
	public Collection getECTransactionsReferencingECUnitAsECUnitCollection(Query query) throws Exception;
	public Document getECTransactionsReferencingECUnitAsECUnitDocument(Query query) throws Exception;
	public DocumentFragment getECTransactionsReferencingECUnitAsECUnitDocumentFragment(Query query) throws Exception;
	public ArrayList getECTransactionsReferencingECUnitAsECUnitDocumentFragmentArrayList(Query query) throws Exception;
	
	public Collection referencedByBusinessObjects() throws Exception;

	public void setMask(String _mask)	throws Exception;
	public void setType(String _type)	throws Exception;
	public void setDescription(String _description)	throws Exception;
	public void setShrtDescription(String _shrtDescription)	throws Exception;

	/**
	 * Both kinds of relation edit take either one ECUnitEnvironment or a whole Collection of them.
	 */
	public void addEnvironments(Collection c)					throws Exception;
	public void addEnvironments(ECUnitEnvironment obj)			throws Exception;
	public void removeEnvironments(Collection c)				throws Exception;
	public void removeEnvironments(ECUnitEnvironment obj)		throws Exception;

	/**
	 * Both getters are declared to return ECUnitDataBean, the same type that update accepts. That
	 * bean also carries nr, which this interface cannot set.
	 */
	public ECUnitDataBean getDataBean() throws Exception;
	public ECUnitDataBean getECUnitDataBean() throws Exception;

	public void delete() throws Exception;
	public void update(ECUnitDataBean dataBean) throws Exception;

 }
