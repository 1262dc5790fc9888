/*
 * Builds a query for the column values of one column definition whose validity overlaps a date
 * range. fetchData joins that fixed condition with the caller's filter and merges the fixed
 * parameters into the caller's map before running it.
 */
package nl.quarara.timeconnect.model;

import java.sql.Date;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.db.ECColumnValue;

public class ODBECColumnValuesQuery implements ODBQuery {
	private static final long serialVersionUID = 3165425096668179239L;
	private ExecutableQuery query;
	private HashMap param = new HashMap();

	public ODBECColumnValuesQuery(long objId, Date start, Date end) throws Exception {
		query = QueryFactory.create(ECColumnValue.class);
		param.put("_def", new Long(objId));
		param.put("_start", start);
		param.put("_end", end);
	}

	public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception {
		// Overlap test: a value valid from day 1 to 10 matches the range 5 to 15, since 1 <= 15
		// and 10 >= 5.
		if (filter == null) {
			// The caller's filter is added with AND, in its own parentheses.
			query
					.setFilter("fKECColumnDefinitionECColumnDefinitionObjId=?_def AND ( startdate<=?_end AND enddate>=?_start ) ");
		} else {
			query
					.setFilter("fKECColumnDefinitionECColumnDefinitionObjId=?_def AND ( startdate<=?_end AND enddate>=?_start )"
							+ " AND (" + filter + ")");
		}
		query.setOrdering(order);
		if (parameters == null) {
			// With no caller parameters, this instance's own map is passed directly.
			parameters = param;
		} else {
			// Writes into the caller's map. The keys _def, _start and _end replace any caller
			// values of the same name.
			parameters.putAll(param);
		}
		query.setParameters(parameters);
		query.setMaxObjects(maxObjects);
		return query.getCollection();
	}
}
