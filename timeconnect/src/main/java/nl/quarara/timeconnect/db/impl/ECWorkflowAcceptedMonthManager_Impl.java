/*
 * Stores and loads accepted-month workflow records keyed by environment, year, month and
 * preselect. It creates them, finds them in a shared cache or with a SELECT, deletes them, and
 * runs bulk updates and deletes. It also turns result sets into business objects, lists, iterators
 * or DOM nodes. One manager is kept per DBData in a static table and obtained through getInstance.
 * The methods that run SQL first ask the connection provider for its DB mapping, borrow a
 * connection, build statements from the table and column names the metadata gives for that
 * provider, and hand the connection back in a finally block.
 */
package nl.quarara.timeconnect.db.impl;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ListIterator;

import nl.quarara.jsql.Cache;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.impl.ListIteratorImpl;
import nl.quarara.jsql.impl.QueryImplementation;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedMonth;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedMonthDataBean;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedMonthManager;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedMonthPK;

/**
 * Managers are bound to one DBData, whose id goes into every cache key built here and which is
 * passed to every record object created.
 */
public class ECWorkflowAcceptedMonthManager_Impl extends nl.quarara.jsql.sql.BusinessObjectManager implements ECWorkflowAcceptedMonthManager
{ 
        /**
         * Application name used by the no-argument getInstance to look up the default DBData.
         */
        private final static String APPLICATION = "tc";
	/**
	 * Shared DOM factory from which every document built by the XML result methods is created.
	 */
	private static org.w3c.dom.DOMImplementation domImplementation = nl.quarara.jsql.DBConfig.getDOMImplementation();
	private static nl.quarara.jsql.sql.AttributeAccessor generalAccessor = new nl.quarara.jsql.sql.AttributeAccessor();
	private static boolean verbose = nl.quarara.jeelog.Log.debug();
	/**
	 * Metadata shared by all managers; it turns attribute names such as "year" into the table and
	 * column names that apply to a given connection provider.
	 */
	private static nl.quarara.jsql.sql.PersistenceMetaData pmd = PersistenceMetaDataECWorkflowAcceptedMonth.getInstance();
	/**
	 * Maps each DBData to its single manager so repeated getInstance calls for the same DBData
	 * return the same object.
	 */
	private static java.util.Hashtable instances = new java.util.Hashtable();
	private nl.quarara.jsql.DBData dbd;
	/**
	 * Private so that managers are only made through getInstance and end up registered in the
	 * instances table.
	 */
	private ECWorkflowAcceptedMonthManager_Impl(nl.quarara.jsql.DBData dbd)
	{
	  this.dbd = dbd;
	}
	/**
	 * Shortcut for the manager of the default database of the "tc" application.
	 */
	public static ECWorkflowAcceptedMonthManager getInstance()
	{
		return getInstance(nl.quarara.jsql.DBData.getDefaultDBData(APPLICATION));
	}
	/**
	 * Returns the registered manager for this DBData, creating and registering one on first use; a
	 * null DBData is refused with IllegalArgumentException. Lookup uses the DBData's equals and
	 * hashCode.
	 */
	public static ECWorkflowAcceptedMonthManager getInstance(nl.quarara.jsql.DBData dbd)
	{
		if(dbd == null)
			throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
		ECWorkflowAcceptedMonthManager_Impl inst = (ECWorkflowAcceptedMonthManager_Impl)instances.get(dbd);
	  if (inst == null)
	  { inst = new ECWorkflowAcceptedMonthManager_Impl(dbd); instances.put(dbd, inst); }
	  return inst;
	}
	public nl.quarara.jsql.DBData getDBData()
	{
		return dbd;
	}
	@Override
	public ECWorkflowAcceptedMonth create(ECWorkflowAcceptedMonthDataBean bean) throws Exception
	{
		ECWorkflowAcceptedMonth_Impl impl = new ECWorkflowAcceptedMonth_Impl(dbd, bean);
		impl.assureStorage();
		return (ECWorkflowAcceptedMonth) impl;
	}
	@Override
	public ECWorkflowAcceptedMonth create(int environment, int year, int month, String preselect) throws Exception
	{
		ECWorkflowAcceptedMonth_Impl obj = new ECWorkflowAcceptedMonth_Impl(this.dbd, environment, year, month, preselect);
		obj.assureStorage();
		return obj;
	}
	private nl.quarara.timeconnect.db.ECWorkflowAcceptedMonthPK getPK(java.sql.ResultSet rs) throws Exception
	{
		nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider(); 
		provider.getDBMapping();
		nl.quarara.timeconnect.db.ECWorkflowAcceptedMonthPK inst = new nl.quarara.timeconnect.db.ECWorkflowAcceptedMonthPK();
		inst.setEnvironment(rs.getInt(pmd.getFieldName("environment", provider)));
		inst.setYear(rs.getInt(pmd.getFieldName("year", provider)));
		inst.setMonth(rs.getInt(pmd.getFieldName("month", provider)));
		inst.setPreselect(rs.getString(pmd.getFieldName("preselect", provider)));
		return inst;
	}
	@Override
	public ECWorkflowAcceptedMonth findOrCreate(ECWorkflowAcceptedMonthPK key) throws Exception
	{
		ECWorkflowAcceptedMonth obj;
		try
		{
			obj = findByPrimaryKey(key);
		}
		catch (nl.quarara.jsql.exception.FinderException e)
		{
			obj = create(key.getEnvironment(), key.getYear(), key.getMonth(), key.getPreselect());
		}
		return obj;
	}
	@Override
	public void add(ECWorkflowAcceptedMonthDataBean inst) throws Exception
	{
		ECWorkflowAcceptedMonth_Impl impl = new ECWorkflowAcceptedMonth_Impl(dbd, inst);
		impl.assureStorage();
	}
  @Override
	public void removeByPrimaryKey(ECWorkflowAcceptedMonthPK key) throws Exception
	{
		nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		ECWorkflowAcceptedMonth cachedObject = getCachedObjectByPrimaryKey(key);
		nl.quarara.jsql.sql.DBConnection dbc;
		if (provider instanceof nl.quarara.jsql.AtomicDBTransaction)
		  dbc = ((nl.quarara.jsql.AtomicDBTransaction)provider).getConnectionForUpdate((nl.quarara.jsql.BusinessObject_Impl)cachedObject);
		else
		  dbc = (nl.quarara.jsql.sql.DBConnection) provider.getConnection();
		// Name under which the prepared DELETE is kept on the connection; the SQL is built and
		// prepared only when the connection has none stored under this name.
		String pskey = "nl.quarara.timeconnect.db.ECWorkflowAcceptedMonth.removeByPrimaryKey";
		try
		{
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null)
				prep = dbc.getPreparedStatement(pskey, " DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + 
					" WHERE " +
					pmd.getFieldName("environment", provider) + "=?" +
					" AND " + pmd.getFieldName("year", provider) + "=?" +
					" AND " + pmd.getFieldName("month", provider) + "=?" +
					" AND " + pmd.getFieldName("preselect", provider) + "=?");
			// Bind order follows the WHERE clause; for example, key (3, 2024, 7, "A") binds 3,
			// 2024, 7 and "A" to parameters one to four.
			prep.setInt(1, key.getEnvironment()); 
			prep.setInt(2, key.getYear()); 
			prep.setInt(3, key.getMonth()); 
			prep.setString(4, key.getPreselect());
			int x = prep.executeUpdate();
			if (x == 0)
			  throw new nl.quarara.jsql.exception.RemoveException("Key not found");
			if (cachedObject != null)
				nl.quarara.jsql.DBPersistenceManager.removeFromCache(cachedObject);
		}
		catch (SQLException e)
		{ if (!(e instanceof nl.quarara.jsql.exception.JSQLException)) nl.quarara.jeelog.Log.error(e.getMessage()); throw e; }
		finally
		{
			provider.returnConnection(dbc);
		}
	}
  @Override
	public ECWorkflowAcceptedMonth findByPrimaryKey(ECWorkflowAcceptedMonthPK key) throws Exception
	{
		ECWorkflowAcceptedMonth eCWorkflowAcceptedMonth = getCachedObjectByPrimaryKey(key);
		if (eCWorkflowAcceptedMonth != null) return eCWorkflowAcceptedMonth;
		ResultSet rs = null;
		try
		{
			rs = getResultSet(key);
			return (ECWorkflowAcceptedMonth)getBusinessObject(rs);
		}
		finally
		{
			if (rs != null)
				try { rs.close(); } catch(Exception e) { nl.quarara.jeelog.Log.error(e.getMessage()); }
		}

	}
	/**
	 * Returns a result set already moved onto the matching row, so callers read it without calling
	 * next first and must close it. The connection goes back to the provider in the finally block,
	 * on success as well as on failure.
	 */
	public java.sql.ResultSet getResultSet(ECWorkflowAcceptedMonthPK key) throws Exception
	{
		ResultSet rs = null;
		String pskey = "nl.quarara.timeconnect.db.ECWorkflowAcceptedMonth.findByPrimaryKey1";
		Object inst = null;
		nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		nl.quarara.jsql.sql.DBConnection dbc = (nl.quarara.jsql.sql.DBConnection) provider.getConnection();
		try
		{
			PreparedStatement prep = dbc.getPreparedStatement(pskey);
			if (prep == null)
				prep = dbc.getPreparedStatement(pskey, " SELECT *" + 
					" FROM " + provider.getPrefix() + pmd.getTableName(provider) +  
					" WHERE " +
					pmd.getFieldName("environment", provider) + "=?" +
					" AND " + pmd.getFieldName("year", provider) + "=?" +
					" AND " + pmd.getFieldName("month", provider) + "=?" +
					" AND " + pmd.getFieldName("preselect", provider) + "=?");
			prep.setInt(1, key.getEnvironment()); 
			prep.setInt(2, key.getYear()); 
			prep.setInt(3, key.getMonth()); 
			prep.setString(4, key.getPreselect());
			prep.executeQuery();
			rs = prep.getResultSet();
			// No row: the set is closed before FinderException is thrown, so the caller receives
			// no result set to close.
			if (rs.next() == false)
			{
				try { rs.close(); } catch(Exception e) { nl.quarara.jeelog.Log.error(e.getMessage()); }
				throw new nl.quarara.jsql.exception.FinderException("Key not found");
			}
			return rs;
		}
		catch (SQLException e)
		{ if (!(e instanceof nl.quarara.jsql.exception.JSQLException)) nl.quarara.jeelog.Log.error(e.getMessage()); throw e; }
		finally
		{
			provider.returnConnection(dbc);
		}

	}
	/**
	 * Returns null both when no cache is configured and when nothing is cached under the key; the
	 * caller then has to read the database.
	 */
	public ECWorkflowAcceptedMonth getCachedObjectByPrimaryKey(ECWorkflowAcceptedMonthPK key) throws Exception
	{
		Cache cache = nl.quarara.jsql.DBPersistenceManager.getCache();
		if (cache == null) return null;
		// The key is the shared prefix, the DBData id, then environment, year, month and
		// preselect, an underscore between two of them. For example, environment 3, year 2024,
		// month 7 and preselect "A" give the prefix, the id, then "3_2024_7_A". It must be built
		// exactly like the key in getBusinessObject, or lookups will miss objects cached from query
		// results.
		Object o = cache.get(new String("442299745_" + dbd.getDBId() + key.getEnvironment() + "_" + key.getYear() + "_" + key.getMonth() + "_" + key.getPreselect()));
	    return (ECWorkflowAcceptedMonth) o;
	}
	/**
	 * Provider is looked up for this manager's DBData on each call rather than stored.
	 */
	public nl.quarara.jsql.sql.ConnectionProvider getConnectionProvider() throws Exception
	{
		return nl.quarara.jsql.DBPersistenceManager.getConnectionProvider(dbd);
	}
	public nl.quarara.jsql.sql.PersistenceMetaData getPersistenceMetaData()
	{
		return pmd;
	}
  @Override
	public int generalUpdate(String setClause, String whereClause) throws Exception
	{
		nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		nl.quarara.jsql.sql.DBConnection dbc = (nl.quarara.jsql.sql.DBConnection) provider.getConnection();
		try
		{
			String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + 
				nl.quarara.jsql.sql.QueryTranslator.translateObjectQuery(setClause + " WHERE "  + whereClause, pmd, provider);
			return dbc.executeUpdate(update);
		}
		catch (SQLException e)
		{ nl.quarara.jeelog.Log.error(e.getMessage()); throw e; }
		finally
		{
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Like generalUpdate: only the where clause is translated, and the count of deleted rows is
	 * returned. Rows are removed directly, with no cache eviction here.
	 */
	public int generalDelete(String whereClause) throws Exception
	{
		nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
		provider.getDBMapping();
		nl.quarara.jsql.sql.DBConnection dbc = (nl.quarara.jsql.sql.DBConnection) provider.getConnection();
		try
		{
			String delete = "DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + 
				nl.quarara.jsql.sql.QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
			return dbc.executeUpdate(delete);
		}
		catch (SQLException e)
		{ nl.quarara.jeelog.Log.error(e.getMessage()); throw e; }
		finally
		{
			provider.returnConnection(dbc);
		}
	}
	@Override
	public ECWorkflowAcceptedMonth getFirstObject(Query query) throws Exception
	{
	  if (query == null)
			query = QueryFactory.create();
	  int prevMax = query.getMaxObjects();
	  query.setMaxObjects(1);
		try { return (ECWorkflowAcceptedMonth) ((QueryImplementation)query).execute(this, (short) 0);  }
		catch (Exception e) { throw e; }
		finally { query.setMaxObjects(prevMax); }
	}
	@Override
	public java.util.Collection getCollection(Query query) throws Exception
	{
	  if (query == null)
	  	query = QueryFactory.create(this,null,null,1000);
	  QueryImplementation queryImpl = (QueryImplementation)query;
		return (java.util.Collection) queryImpl.execute(this, (short) -1);  
	}
	
	/**
	 * Mode -2, cast to ListIterator.
	 */
	public ListIterator getListIterator(Query query) throws Exception
	{
	  if (query == null)
	  	query = QueryFactory.create(this,null,null,1000);
	  QueryImplementation queryImpl = (QueryImplementation)query;
		return (ListIterator) queryImpl.execute(this, (short) -2);  
	}
	@Override
	public org.w3c.dom.Document getDocument(Query query) throws Exception
	{
	  if (query == null)
	  	query = QueryFactory.create(this,null,null,1000);
	  QueryImplementation queryImpl = (QueryImplementation)query;
		return (org.w3c.dom.Document) queryImpl.execute(this, (short) -3);  
	}
	@Override
	public org.w3c.dom.DocumentFragment getDocumentFragment(Query query) throws Exception
	{
	  if (query == null)
	  	query = QueryFactory.create(this,null,null,1000);
	  QueryImplementation queryImpl = (QueryImplementation)query;
		return (org.w3c.dom.DocumentFragment) queryImpl.execute(this, (short) -4);  
	}
	@Override
	public java.util.ArrayList getDocumentFragmentArrayList(Query query) throws Exception
	{
	  if (query == null)
	  	query = QueryFactory.create(this,null,null,1000);
	  QueryImplementation queryImpl = (QueryImplementation)query;
		return (java.util.ArrayList) queryImpl.execute(this, (short) -5);  
	}
	
	/**
	 * Reads from the current position to the end, so the set must sit before the first wanted row.
	 * Each row goes through getBusinessObject, so records already cached are reused instead of
	 * rebuilt.
	 */
	protected java.util.Collection getCollection(java.sql.ResultSet rs) throws Exception
	{
		java.util.ArrayList impl = new nl.quarara.jsql.impl.ArrayListImpl();
		while (rs.next())
			impl.add(getBusinessObject(rs));
		return impl;
	}
	
	/**
	 * Produces a document whose root element is "data", with one "ecworkflowacceptedmonth" child
	 * per row; an empty set gives a bare root.
	 */
	protected org.w3c.dom.Document getDocument(java.sql.ResultSet resultSet) throws Exception
	{
		org.w3c.dom.Document document = domImplementation.createDocument("", "data", null);
		org.w3c.dom.Element root = document.getDocumentElement();
		collectResultElements(resultSet, root, getConnectionProvider());
		return document;
	}
	
	/**
	 * The fragment is owned by a new document with a "data" root, but the row elements are added
	 * to the fragment, not to that root.
	 */
	protected org.w3c.dom.DocumentFragment getDocumentFragment(java.sql.ResultSet resultSet) throws Exception
	{
		org.w3c.dom.Document document = domImplementation.createDocument("", "data", null);
		org.w3c.dom.DocumentFragment documentFragment = document.createDocumentFragment();
		collectResultElements(resultSet, documentFragment, getConnectionProvider());
		return documentFragment;
	}
	
	/**
	 * All fragments come from one shared document, each holding one row element; the list has one
	 * entry per row, in row order.
	 */
	protected java.util.ArrayList getDocumentFragmentArrayList(java.sql.ResultSet resultSet) throws Exception
	{
		nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider(); 
		org.w3c.dom.Document document = domImplementation.createDocument("", "data", null);
		java.util.ArrayList impl = new nl.quarara.jsql.impl.ArrayListImpl();
		while (resultSet.next())
		{
			org.w3c.dom.DocumentFragment documentFragment = document.createDocumentFragment();
			org.w3c.dom.Node rec = documentFragment.appendChild(document.createElement("ecworkflowacceptedmonth"));
			addBOFieldsToElement(resultSet, rec, provider);
			impl.add(documentFragment);
		}
		return impl;
	}
	/**
	 * Fills the iterator with one business object per row, cached ones included. Because add on a
	 * list iterator leaves the cursor after each inserted element, pointer is set back to 0 once
	 * filling ends.
	 */
	protected ListIterator getListIterator(ResultSet rs) throws Exception
	{
		ListIteratorImpl impl = new ListIteratorImpl();
		while (rs.next())
			((ListIterator)impl).add(getBusinessObject(rs));
		impl.pointer = 0;
		return (ListIterator)impl;
	}
	/**
	 * The cache key is built from the row's raw column values, read with getObject, so their
	 * string forms must match the ints and string used in getCachedObjectByPrimaryKey. When no
	 * cache exists or the key misses, a new object is built from the row. The value returned by
	 * DBPersistenceManager.cache is what callers get, not necessarily the new object.
	 */
	protected Object getBusinessObject(ResultSet rs) throws Exception
	{
	  Cache cache = nl.quarara.jsql.DBPersistenceManager.getCache();
	  if (cache != null)
	  {
	  	nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider(); 
		  Object o = cache.get(new String("442299745_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("environment", provider)) + "_" + rs.getObject(pmd.getFieldName("year", provider)) + "_" + rs.getObject(pmd.getFieldName("month", provider)) + "_" + rs.getObject(pmd.getFieldName("preselect", provider))));
		  if (o != null) return o;
	  }
		return nl.quarara.jsql.DBPersistenceManager.cache(createBusinessObject(rs));
	}
	/**
	 * The record object reads its fields from the current row of the set.
	 */
	private Object createBusinessObject(ResultSet rs) throws Exception
	{
	  return (ECWorkflowAcceptedMonth)new ECWorkflowAcceptedMonth_Impl(dbd, rs);
	}
	/**
	 * Appends one "ecworkflowacceptedmonth" element under the given node for each remaining row,
	 * using the node's owner document to create elements.
	 */
	private void collectResultElements(java.sql.ResultSet rs, org.w3c.dom.Node root, nl.quarara.jsql.sql.ConnectionProvider provider) throws Exception
	{ 
		org.w3c.dom.Document doc = root.getOwnerDocument();
		while (rs.next())
		{
			org.w3c.dom.Node rec = root.appendChild(doc.createElement("ecworkflowacceptedmonth"));
			addBOFieldsToElement(rs, rec, provider);
		}
	}
	/**
	 * Adds one child element per column whose value is non-null and non-blank after trimming; null
	 * or blank columns produce no element at all. Element names are the lower-cased attribute
	 * names, so hoursBillable becomes "hoursbillable".
	 */
	public static void addBOFieldsToElement(java.sql.ResultSet rs, org.w3c.dom.Node rec, nl.quarara.jsql.sql.ConnectionProvider provider) throws Exception
	{
		provider.getDBMapping(); // ensure DBMapping
		org.w3c.dom.Document doc = rec.getOwnerDocument();
		Object o = null; String s = null;
		  if ((o = rs.getObject(pmd.getFieldName("environment", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) rec.appendChild(doc.createElement("environment")).appendChild(doc.createTextNode(s));
				   if ((o = rs.getObject(pmd.getFieldName("year", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) rec.appendChild(doc.createElement("year")).appendChild(doc.createTextNode(s));
				   if ((o = rs.getObject(pmd.getFieldName("month", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) rec.appendChild(doc.createElement("month")).appendChild(doc.createTextNode(s));
				   // Text columns (preselect and name) are written as CDATA sections; number,
				   // decimal and boolean columns are written as plain text nodes.
				   if ((s = rs.getString(pmd.getFieldName("preselect", provider))) != null && (s = s.trim()).length() > 0) rec.appendChild(doc.createElement("preselect")).appendChild(doc.createCDATASection(s));
				   if ((s = rs.getString(pmd.getFieldName("name", provider))) != null && (s = s.trim()).length() > 0) rec.appendChild(doc.createElement("name")).appendChild(doc.createCDATASection(s));
				   if ((o = rs.getObject(pmd.getFieldName("coldef", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) rec.appendChild(doc.createElement("coldef")).appendChild(doc.createTextNode(s));
				   // Decimals are read with getBigDecimal and printed with its toString, so a
				   // stored 12.50 appears as "12.50".
				   if ((o = rs.getBigDecimal(pmd.getFieldName("norm", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) rec.appendChild(doc.createElement("norm")).appendChild(doc.createTextNode(s));
				   if ((o = rs.getBigDecimal(pmd.getFieldName("hours", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) rec.appendChild(doc.createElement("hours")).appendChild(doc.createTextNode(s));
				   if ((o = rs.getBigDecimal(pmd.getFieldName("hoursBillable", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) rec.appendChild(doc.createElement("hoursbillable")).appendChild(doc.createTextNode(s));
				   if ((o = rs.getBigDecimal(pmd.getFieldName("expenses", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) rec.appendChild(doc.createElement("expenses")).appendChild(doc.createTextNode(s));
				   if ((o = rs.getBigDecimal(pmd.getFieldName("expenses2", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) rec.appendChild(doc.createElement("expenses2")).appendChild(doc.createTextNode(s));
				   if ((o = rs.getObject(pmd.getFieldName("visits", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) rec.appendChild(doc.createElement("visits")).appendChild(doc.createTextNode(s));
				   if ((o = rs.getObject(pmd.getFieldName("totallyAccepted", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) rec.appendChild(doc.createElement("totallyaccepted")).appendChild(doc.createTextNode(s));
				   if ((o = rs.getObject(pmd.getFieldName("hasNotAcceptedData", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) rec.appendChild(doc.createElement("hasnotaccepteddata")).appendChild(doc.createTextNode(s));
				   if ((o = rs.getObject(pmd.getFieldName("managerUsernumber", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) rec.appendChild(doc.createElement("managerusernumber")).appendChild(doc.createTextNode(s));
	}
	
	/**
	 * Returns a new query bound to this manager.
	 */
	public nl.quarara.vegas.ExecutableQuery getExecutableQuery()
	{
	  return QueryFactory.create(this);
	}
	
	/**
	 * Key attribute names, in the same order as the SQL parameters and the cache key parts.
	 */
	final static String[] keys = {"environment","year","month","preselect"};
	public String[] getKeyNames()
	{
		return keys;
	}
	
	/**
	 * One metadata entry per column, in the same order as addBOFieldsToElement; getAttribute
	 * searches this array.
	 */
	final static nl.quarara.vegas.meta.AttributeMeta[] attributes = {
		new nl.quarara.vegas.meta.impl.FieldMetaImpl("environment", "environment", "environment-short", "environment-description", "number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null), 
				new nl.quarara.vegas.meta.impl.FieldMetaImpl("year", "year", "year-short", "year-description", "number", int.class, 4, 0, "0", "false", "false", "", "", false, false, null, null), 
				new nl.quarara.vegas.meta.impl.FieldMetaImpl("month", "month", "month-short", "month-description", "number", int.class, 2, 0, "0", "false", "false", "", "", false, false, null, null), 
				new nl.quarara.vegas.meta.impl.FieldMetaImpl("preselect", "preselect", "preselect-short", "preselect-description", "text", String.class, 29, 0, null, "false", "false", "", "", false, false, null, null), 
				new nl.quarara.vegas.meta.impl.FieldMetaImpl("name", "name", "name-short", "name-description", "text", String.class, 50, 0, null, "false", "false", "", "", false, false, null, null), 
				new nl.quarara.vegas.meta.impl.FieldMetaImpl("coldef", "coldef", "coldef-short", "coldef-description", "number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null), 
				new nl.quarara.vegas.meta.impl.FieldMetaImpl("norm", "norm", "norm-short", "norm-description", "decimal", BigDecimal.class, 15, 2, "0.00", "false", "false", "", "", false, false, null, null), 
				new nl.quarara.vegas.meta.impl.FieldMetaImpl("hours", "hours", "hours-short", "hours-description", "decimal", BigDecimal.class, 15, 2, "0.00", "false", "false", "", "", false, false, null, null), 
				new nl.quarara.vegas.meta.impl.FieldMetaImpl("hoursBillable", "hours-billable", "hours-billable-short", "hours-billable-description", "decimal", BigDecimal.class, 15, 2, "0.00", "false", "false", "", "", false, false, null, null), 
				new nl.quarara.vegas.meta.impl.FieldMetaImpl("expenses", "expenses", "expenses-short", "expenses-description", "decimal", BigDecimal.class, 15, 2, "0.00", "false", "false", "", "", false, false, null, null), 
				new nl.quarara.vegas.meta.impl.FieldMetaImpl("expenses2", "expenses2", "expenses2-short", "expenses2-description", "decimal", BigDecimal.class, 15, 2, "0.00", "false", "false", "", "", false, false, null, null), 
				new nl.quarara.vegas.meta.impl.FieldMetaImpl("visits", "visits", "visits-short", "visits-description", "number", int.class, 3, 0, "0", "false", "false", "", "", false, false, null, null), 
				new nl.quarara.vegas.meta.impl.FieldMetaImpl("totallyAccepted", "totally-accepted", "totally-accepted-short", "totally-accepted-description", "boolean", boolean.class, 0, 0, "false", "false", "false", "", "", false, false, null, null), 
				new nl.quarara.vegas.meta.impl.FieldMetaImpl("hasNotAcceptedData", "has-not-accepted-data", "has-not-accepted-data-short", "has-not-accepted-data-description", "boolean", boolean.class, 0, 0, "false", "false", "false", "", "", false, false, null, null), 
				new nl.quarara.vegas.meta.impl.FieldMetaImpl("managerUsernumber", "manager-usernumber", "manager-usernumber-short", "manager-usernumber-description", "number", int.class, 9, 0, "0", "false", "false", "", "", false, false, null, null)};
	/**
	 * Hands out the shared static array itself, so changes to it affect every manager.
	 */
	public nl.quarara.vegas.meta.AttributeMeta[] getAttributes()
	{
		return attributes;
	}
	public Class getClassType()
	{
		return ECWorkflowAcceptedMonth.class;
	}
	/**
	 * Name and description both use the "name" attribute.
	 */
	public String getNameField()
	{
		return "name";
	}
	public String getDescriptionField()
	{
		return "name";
	}
	/**
	 * Text keys for the record type as a whole: full, short and description forms.
	 */
	public String getTextKey()
	{
		return "e-c-workflow-accepted-month";
	}
	public String getTextKeyShort()
	{
		return "e-c-workflow-accepted-month-short";
	}
	public String getTextKeyDescription()
	{
		return "e-c-workflow-accepted-month-description";
	}
	/**
	 * Linear search comparing with String.equals, so case matters. A null name, or no entry whose
	 * getName equals it, returns null.
	 */
	public nl.quarara.vegas.meta.AttributeMeta getAttribute(String name)
	{
		if (attributes == null || name == null)
			return null;
		for (int i=0; i<attributes.length; i++)
			if (name.equals(attributes[i].getName()))
				return attributes[i];
		return null;
	}
}
