/*
 * Lists and counts holiday records for one environment and one year, for a paged view. fetchData
 * reuses the single query built in the constructor and resets its filter, parameters, row limit
 * and ordering on every call. count passes the same base condition to an ODBCounterImpl over the
 * holiday manager. Both add an optional search as "base AND (search)".
 */
package nl.quarara.timeconnect.queries;

import java.util.HashMap;

import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.esp.util.ODBCounterImpl;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.db.ECHoliday;
import nl.quarara.timeconnect.db.ECHolidayManager;
import nl.quarara.timeconnect.db.ECHolidayManagerFactory;

public class HolidayQuery implements ODBQuery, ODBCounter {
	private static final long serialVersionUID = -3574413295830382689L;
	private ExecutableQuery qry;
	private ECHolidayManager manager = ECHolidayManagerFactory.getInstance();
	private ODBCounter counter = new ODBCounterImpl(manager);
	private int env;
	private int year;
	private String sql = "environment = ?_env AND year = ?_year";

	/**
	 * The agency argument fills the _env placeholder of the base condition, and year fills _year.
	 */
	public HolidayQuery(int agency, int year) throws Exception {
		qry = QueryFactory.create(ECHoliday.class, sql, "date");
		qry.setCacheable(true);
		this.env = agency;
		this.year = year;
	}

	public java.util.Collection fetchData(String search, String order, java.util.Map parameters, int maxObjects) throws Exception {
		if (search != null && search.trim().length() > 0)
			qry.setFilter(sql + " AND (" + search + ")");
		else {
			qry.setFilter(sql);
		}
		// A caller's map is written into, not copied, so any _env or _year entry it holds is
		// replaced by this query's values. A null map is replaced by a fresh one.
		parameters = (parameters == null) ? new HashMap() : parameters;
		parameters.put("_env", "" + env);
		parameters.put("_year", "" + year);
		qry.setParameters(parameters);
		qry.setMaxObjects(maxObjects);
		qry.setOrdering(order);
		return manager.getCollection(qry);
	}

	public long count(String sqlstmt, java.util.Map parameters) throws Exception {
		parameters = (parameters == null) ? new HashMap() : parameters;
		parameters.put("_env", "" + env);
		parameters.put("_year", "" + year);
		// A blank or whitespace-only condition counts with the base condition alone.
		if (sqlstmt != null && sqlstmt.trim().length() > 0)
			return counter.count(sql + " AND (" + sqlstmt + ")", parameters);
		else
			return counter.count(sql, parameters);
	}
}
