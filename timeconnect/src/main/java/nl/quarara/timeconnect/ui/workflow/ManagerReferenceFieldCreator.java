/*
 * Builds one ManagerReferenceField that lists active users with the manager role. The inner Query
 * reader shares the creator's query object: the first fetch creates it, and later fetches reuse it
 * while resetting filter, order, parameters and limit each time. The constructor configures the
 * field, and getInstance returns that same field on every call.
 */
package nl.quarara.timeconnect.ui.workflow;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.adapters.workflow.Route;
import nl.quarara.timeconnect.admin.boadapters.RoleBOAdapter;
import nl.quarara.timeconnect.db.ECUser;

public class ManagerReferenceFieldCreator implements Serializable {
	private static final long serialVersionUID = -3256684737305871798L;
	/**
	 * Created by the first fetchData and reused by every later one.
	 */
	private ExecutableQuery qry = null;
	private Query odbQuery = new Query();
	private ManagerReferenceField result = null;

	// reader for users with the manager role
	public class Query implements ODBQuery {
		private static final long serialVersionUID = 5431834842850007674L;
		/**
		 * Base filter: activeTill lies after the current time and the user matches the
		 * manager-role filter.
		 */
		private String filt = "activeTill > ?_active AND ( " + RoleBOAdapter.getManagerFilter()+ " )";

	
		public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception {
			if (qry == null) {
				qry = QueryFactory.create(ECUser.class, filt);
				qry.setCacheable(true);
				qry.setOrdering("usernumber");
			}
			if (filter != null && filter.trim().length() > 0) {
				// A caller filter f becomes "base AND (f)"; a null or blank filter leaves the base
				// alone.
				qry.setFilter(filt + " AND (" + filter + ")");
			}
			else {
				qry.setFilter(filt);
			}
			// Replaces the usernumber ordering set when the query was created.
			qry.setOrdering(order);
			qry.setParameters(parameters);
			// Set after the caller's parameters are applied, with the current time of each fetch.
			qry.setParameter("_active", new Date());
			qry.setMaxObjects(maxObjects);
			return qry.getCollection();
		}
	}
	
	protected String getSelectActionMethod() {
		return "refreshTable";
	}
	
	protected String getSelectActionPage() {
		return Route.class.getName();
	}
	
	protected boolean selectedValueExecuteHook() {
		return false;
	}
	
	public ManagerReferenceFieldCreator(String label) {
		init(label);
	}
	
	private void init(String label) {
		result = new ManagerReferenceField(label, odbQuery);

		result.setTableFields(new String[] { "usernumber", "name" });
		result.setSearchFields(new String[] { "usernumber", "name" });
		result.setValueField("usernumber");
		result.setDescriptionField("name");
		result.setTableKeys(new String[] { "usernumber", "name" });
		result.setLength(6);

		// Widths follow the two table fields in order: usernumber gets 130 and name gets 400.
		result.setTableHeaderSizes(new short[] { 130, 400 });
		result.setDescriptionLength("37");

		result.setSelectableOnly(true);
		result.setSelectLabel("asearch");

	}
	
	public ManagerReferenceField getInstance() {
		return result;
	}
}
