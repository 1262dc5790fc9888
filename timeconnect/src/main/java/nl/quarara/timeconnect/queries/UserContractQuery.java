/*
 * Lists and counts the contract records of one user in one environment. fetchData resets the
 * filter, parameters, row limit and ordering on the single query made in the constructor. count
 * widens the same base condition with an optional extra condition, as "base AND (extra)", and
 * passes it to an ODBCounterImpl over the contract manager.
 */
package nl.quarara.timeconnect.queries;

import java.util.HashMap;

import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.esp.util.ODBCounterImpl;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.db.ECUserContract;
import nl.quarara.timeconnect.db.ECUserContractManager;
import nl.quarara.timeconnect.db.ECUserContractManagerFactory;

public class UserContractQuery implements ODBQuery, ODBCounter {
	private static final long serialVersionUID = 9021084612634401721L;
	private ExecutableQuery qry;
	private ECUserContractManager manager = ECUserContractManagerFactory.getInstance();
	private ODBCounter counter = new ODBCounterImpl(manager);
	private int env;
	private int usernumber;
	private String sql = "environment = ?_env AND usernumber = ?_usernumber";

	/**
	 * The agency argument fills the _env placeholder, and usernumber fills _usernumber.
	 */
	public UserContractQuery(int agency, int usernumber) throws Exception {
		qry = QueryFactory.create(ECUserContract.class, sql, "date");
		qry.setCacheable(true);
		this.env = agency;
		this.usernumber = usernumber;
	}

	public java.util.Collection fetchData(String search, String order, java.util.Map parameters, int maxObjects) throws Exception {
		if (search != null && search.trim().length() > 0)
			qry.setFilter(sql + " AND (" + search + ")");
		else {
			qry.setFilter(sql);
		}
		// A given caller's map is written into, and its _env and _usernumber entries are replaced,
		// so the base condition always restricts to this query's environment and user.
		parameters = (parameters == null) ? new HashMap() : parameters;
		parameters.put("_env", "" + env);
		parameters.put("_usernumber", "" + usernumber);
		qry.setParameters(parameters);
		qry.setMaxObjects(maxObjects);
		qry.setOrdering(order);
		return manager.getCollection(qry);
	}

	public long count(String sqlstmt, java.util.Map parameters) throws Exception {
		parameters = (parameters == null) ? new HashMap() : parameters;
		parameters.put("_env", "" + env);
		parameters.put("_usernumber", "" + usernumber);
		// A blank or whitespace-only condition counts with the base condition alone.
		if (sqlstmt != null && sqlstmt.trim().length() > 0)
			return counter.count(sql + " AND (" + sqlstmt + ")", parameters);
		else
			return counter.count(sql, parameters);
	}
}
