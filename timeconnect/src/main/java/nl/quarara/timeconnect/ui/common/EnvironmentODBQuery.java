/*
 * Fetches ECEnvironment records for lookups and tables, creating its query on the first fetch and
 * reusing it afterwards.
 */
package nl.quarara.timeconnect.ui.common;

import java.util.Collection;
import java.util.Map;

import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.db.ECEnvironment;

/**
 * Maak query voor ECEnvironment
 */
public class EnvironmentODBQuery implements ODBQuery {
	private static final long serialVersionUID = -6887253089406871182L;

	private ExecutableQuery qry = null;

	public EnvironmentODBQuery() {
		super();
	}

	/** (non-Javadoc)
	 * @see nl.quarara.esp.uiobjects.ODBQuery#fetchData(java.lang.String, java.lang.String, java.util.Map, int)
	 */
	public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception {
		// The query is built on the first fetch only, then kept for later calls.
		if(qry == null) {
			qry = QueryFactory.create(ECEnvironment.class);
		}
		// A null filter leaves the filter of the previous fetch in place, because the same query
		// object is reused.
		if (filter != null) qry.setFilter(filter);
		qry.setOrdering(order);
		qry.setMaxObjects(maxObjects);
		qry.setParameters(parameters);
		return qry.getCollection();
	}

}
