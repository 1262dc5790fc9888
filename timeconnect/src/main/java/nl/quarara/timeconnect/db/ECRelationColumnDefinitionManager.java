package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Manager interface for ECRelationColumnDefinition
 *
 */


public interface ECRelationColumnDefinitionManager extends Manager{


	/**
	 * creates ECRelationColumnDefinition in database and creates database representation of ecRelationColumnDefinition
	 */
	nl.quarara.timeconnect.db.ECRelationColumnDefinition create(int environment, int setNumber, int sequence) throws Exception;

	/**
	 * creates ECRelationColumnDefinition in database and creates database representation of ecRelationColumnDefinition
	 */
	nl.quarara.timeconnect.db.ECRelationColumnDefinition create(int environment, int setNumber, int sequence, Integer eCColumnDefSet2, Integer eCColumnDefSet1) throws Exception;

	/**
	 * creates ECRelationColumnDefinition in database and creates database representation of ecRelationColumnDefinition
	 */
	nl.quarara.timeconnect.db.ECRelationColumnDefinition create(nl.quarara.timeconnect.db.ECRelationColumnDefinitionDataBean dataBean) throws Exception;

	/**
	 * find or creates ECRelationColumnDefinition in database and creates database representation of ecRelationColumnDefinition
	 */
	nl.quarara.timeconnect.db.ECRelationColumnDefinition findOrCreate(nl.quarara.timeconnect.db.ECRelationColumnDefinitionPK primaryKey) throws Exception;

	/**
	 * fire an SQL-update to the database.
	 *
	 * @return int Number of affected rows (updated rows)
	 */
	public int generalUpdate(String sqlSetClause, String sqlWhereClause) throws Exception;

	/**
	 * fire an SQL-delete to the database.
	 *
	 * @return int  affected deleted rows
	 */
	public int generalDelete(String sqlDeleteCriteria) throws Exception;

    /**
     * Add an record to the database. The keys have to be initialized in the dataBean.
     */
    public void add(nl.quarara.timeconnect.db.ECRelationColumnDefinitionDataBean dataBean) throws Exception;
    

	/**
	 * returns ECRelationColumnDefinition according to primaryKey of ecRelationColumnDefinition
	 */
	nl.quarara.timeconnect.db.ECRelationColumnDefinition findByPrimaryKey(nl.quarara.timeconnect.db.ECRelationColumnDefinitionPK primaryKey) throws Exception;


	/**
	 * removes ECRelationColumnDefinition according to primaryKey of ecRelationColumnDefinition
	 */
	void removeByPrimaryKey(nl.quarara.timeconnect.db.ECRelationColumnDefinitionPK primaryKey) throws Exception;

	/**
	 * Unlike ECSetManager.getKeyMax(environment), this takes no environment or setNumber argument.
	 * The key it relates to is the three-int ECRelationColumnDefinitionPK, whose fields all start
	 * at 0. The three-int create overload has no parameter for either Integer reference.
	 * create(ECRelationColumnDefinitionDataBean) carries them, and in that bean both default to
	 * null.
	 */
	int getSequenceMax() throws Exception;

	/**
	 * returns first ECRelationColumnDefinition according to a query
	 */
	public nl.quarara.timeconnect.db.ECRelationColumnDefinition getFirstObject(Query query) throws Exception;

	/**
	 * returns collection of ECRelationColumnDefinition according to a query
	 */
	public Collection getCollection(Query query) throws Exception;

	/**
	 * returns a Document object according to a query
	 */
	public Document getDocument(Query query) throws Exception;

	/**
	 * returns a DocumentFragment object according to a query
	 */
	public DocumentFragment getDocumentFragment(Query query) throws Exception;

	/**
	 * returns a  collection of DocumentFragment objects according to a query
	 */
	public ArrayList getDocumentFragmentArrayList(Query query) throws Exception;


}
