/*
 * Fetches and counts ECAuthorisation rows for one fixed environment, user group and column
 * definition. Any caller filter is joined to that fixed filter, and the three values are bound as
 * the named parameters _env, _usr and _def.
 */
package nl.quarara.timeconnect.boadapters;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.esp.util.ODBCounterImpl;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.db.ECAuthorisation;
import nl.quarara.timeconnect.db.ECAuthorisationManager;
import nl.quarara.timeconnect.db.ECAuthorisationManagerFactory;

/**
 *         Class AuthorisationBOAdapter
 */
public class AuthorisationBOAdapter implements Serializable {

	private static final long serialVersionUID = -5428757526376657978L;


	/**
	 * This is an inner class, so it needs an enclosing AuthorisationBOAdapter instance. A single
	 * ExecutableQuery is reused and reconfigured on every fetchData call.
	 */
	public class ODBAuthorisationQuery implements ODBQuery,ODBCounter{
		private static final long serialVersionUID = -2549758236484980542L;
		
		private ECAuthorisationManager manager;
		private ODBCounter counter;
		private int user;
		private int environment;

		private int columndef;
		private ExecutableQuery query= null;
		/**
		 * The ?_env, ?_usr and ?_def placeholders are bound from the fields on every fetch and
		 * count call.
		 */
		private String sql = " environment=?_env AND usrGrpid=?_usr AND columndefinition=?_def";
		
		public ODBAuthorisationQuery( int environment, int user, int columndef) throws Exception {
			this.manager =  ECAuthorisationManagerFactory.getInstance();
			this.counter = new ODBCounterImpl(this.manager);
			this.environment=-1;
			this.environment = environment;
			this.user = user;
			this.columndef = columndef;
			this.query = QueryFactory.create(ECAuthorisation.class);
		}
		
		public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception {
			
			// A blank or whitespace-only filter is treated as absent, so only the fixed condition
			// applies.
			if (filter != null && filter.trim().length() > 0) {
				// Example: filter "code='A'" becomes the base condition followed by " AND
				// (code='A')".
				filter = sql + " AND (" + filter + ")";
			}else{
				filter = sql;
			}
			this.query.setFilter(filter);
			this.query.setOrdering(order);
			// A map passed in by the caller is modified in place: the three keys are added to it,
			// overwriting any existing values under those names.
			if (parameters == null) {
				parameters = new HashMap();
			}
			parameters.put("_env", new Integer(this.environment));
			parameters.put("_usr", new Integer(this.user));
			parameters.put("_def", new Integer(this.columndef));
			this.query.setParameters(parameters);
			this.query.setMaxObjects(maxObjects);
			return this.manager.getCollection(this.query);
		}
		
		
		/**
		 * Follows the same filter-joining and parameter rules as fetchData, but counts through the
		 * ODBCounterImpl built on the same manager instead of fetching rows.
		 */
		public long count(String filter, Map parameters) throws Exception {
			parameters = parameters == null ? new HashMap() : parameters;
			parameters.put("_env", new Integer(this.environment));
			parameters.put("_usr", new Integer(this.user));
			parameters.put("_def", new Integer(this.columndef));
			if (filter != null && filter.trim().length() > 0) {
				return this.counter.count(sql + " AND (" + filter + ")", parameters);
			} else {
				return this.counter.count(sql, parameters);
			}
		}
	}
	
}
