package nl.quarara.timeconnect.db;

import java.util.Collection;

import nl.quarara.jsql.Query;

/**
 * Interface for the ECTransaction factory.
 */
public interface ECTransactionManager extends nl.quarara.vegas.persistence.Manager {
    /**
     * Create a new 'ECTransaction' object with the given primary key.
     * 
     * @param	environment	the primary key
     * @param	transactionNumber	the primary key
     * @return new 'ECTransaction' object
     */
    public nl.quarara.timeconnect.db.ECTransaction create(int environment, long transactionNumber) throws Exception;

    /**
     * Create a new 'ECTransaction' object with the given data bean.
     * 
     * @param aECTransactionDataBean	the data bean
     * @return new 'ECTransaction' object
     */
    public nl.quarara.timeconnect.db.ECTransaction create(nl.quarara.timeconnect.db.ECTransactionDataBean aECTransactionDataBean) throws Exception;

    /**
     * Find (if the 'ECTransaction' object is available) or (if not) create a new 'ECTransaction' object with the given primary key.
     * 
     * @param aECTransactionPK the primary key
     * @return the 'ECTransaction' object
     */
    public nl.quarara.timeconnect.db.ECTransaction findOrCreate(nl.quarara.timeconnect.db.ECTransactionPK aECTransactionPK) throws Exception;

    /**
     * Perform a SQL-style batch update on a set of 'ECTransaction'
     * objects that match the specified criteria.
     * 
     * @param pSetClause	the SET clause
     * @param pWhereClause	the WHERE clause
     * @return the number of objects updated
     */
    public int generalUpdate(String pSetClause, String pWhereClause) throws Exception;

    /**
     * Perform a SQL-style batch deletion on a set of 
     * 'ECTransaction' objects that match the specified 
     * criteria.
     * 
     * @param pWhereClause	the WHERE clause
     * @return the number of objects deleted
     */
    public int generalDelete(String pWhereClause) throws Exception;

    /**
     * Inserts a new 'ECTransaction' object with the given data bean.
     * 
     * @param aECTransactionDataBean	the data bean
     */
    public void add(nl.quarara.timeconnect.db.ECTransactionDataBean aECTransactionDataBean) throws Exception;

    /**
     * Find the 'ECTransaction' object with the given primary key.
     * 
     * @param primaryKey	the primary key
     * @return the 'ECTransaction' object
     */
    public nl.quarara.timeconnect.db.ECTransaction findByPrimaryKey(nl.quarara.timeconnect.db.ECTransactionPK primaryKey) throws Exception;

    /**
     * Remove the 'ECTransaction' object with the given primary key.
     * 
     * @param primaryKey	the primary key
     */
    public void removeByPrimaryKey(nl.quarara.timeconnect.db.ECTransactionPK primaryKey) throws Exception;

    /**
     * Get the highest value for TRANSACTION_NUMBER in ECTransaction.
     * @return the highest value for TRANSACTION_NUMBER
     */
    public long getKeyMax() throws Exception;

    /**
     * Get the first of the 'ECTransaction' objects for the 
     * Query.
     * 
     * @param pQuery the query
     * @return the first 'ECTransaction' object
     * @see Query
     */
    public nl.quarara.timeconnect.db.ECTransaction getFirstObject(nl.quarara.jsql.Query pQuery) throws Exception;

    /**
     * Get a collection containing 'ECTransaction' objects 
     * matching the Query.
     * 
     * @param pQuery the query
     * @return a collection of 'ECTransaction' objects
     * @see Query
     */
    public Collection getCollection(nl.quarara.jsql.Query pQuery) throws Exception;

    /**
     * Get a DOM Document containing 'ECTransaction' objects matching 
     * the Query.
     * 
     * @param pQuery the query
     * @return a DOM Document of 'ECTransaction' objects
     * @see Query
     */
    public org.w3c.dom.Document getDocument(nl.quarara.jsql.Query pQuery) throws Exception;

    /**
     * Get a DOM DocumentFragment containing 'ECTransaction' objects 
     * matching the Query.
     * 
     * @param pQuery the query
     * @return a DOM DocumentFragment of 'ECTransaction' objects
     * @see Query
     */
    public org.w3c.dom.DocumentFragment getDocumentFragment(nl.quarara.jsql.Query pQuery) throws Exception;

    /**
     * Get an array list containing DOM DocumentFragment and 
     * BusinessObject pairs for 'ECTransaction' objects that 
     * match the Query.
     * 
     * @param pQuery the query
     * @return an array list of BusinessObject
     *         and DOM DocumentFragment pairs
     * @see Query
     */
    public java.util.ArrayList getDocumentFragmentArrayList(nl.quarara.jsql.Query pQuery) throws Exception;

}
