/*
 * Manages workflow routes: listing through RouteODBQuery, display through RouteDataReader, and
 * create, change, delete, activate and deactivate. The active flag is stored as the text "J" or
 * "N"; the query rewrites boolean-style filter values into those quoted letters, and the reader
 * turns the letter back into a Boolean. Each write method joins the caller's active transaction or
 * begins and commits its own, and passes any exception to rollback together with the Result it
 * returns. New routes always start inactive.
 */
package nl.quarara.timeconnect.workflow.boadapters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.esp.util.ODBCounterImpl;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECWorkFlowPreselectRoute;
import nl.quarara.timeconnect.db.ECWorkFlowRoute;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetail;
import nl.quarara.timeconnect.db.ECWorkFlowRouteManager;
import nl.quarara.timeconnect.db.ECWorkFlowRouteManagerFactory;
import nl.quarara.timeconnect.model.BOABase;

public class WorkFlowRouteBOAdapter extends BOABase implements Serializable {

	private static final long serialVersionUID = 453813444571648409L;

	/**
	 * The constructor builds one manager, counter and query per instance; a failure to create the
	 * query is only printed, leaving query null.
	 */
	public ODBQuery getRouteODBQuery() {
		class RouteODBQuery implements ODBQuery, ODBCounter {

			private static final long serialVersionUID = 7309769571869830964L;

			private ExecutableQuery query = null;
			private ECWorkFlowRouteManager manager = null;
			private ODBCounter counter = null;

			RouteODBQuery() {
				manager = ECWorkFlowRouteManagerFactory.getInstance();
				counter = new ODBCounterImpl(manager);
				try {
					query = QueryFactory.create(ECWorkFlowRoute.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			/**
			 * The same query object is re-filtered, re-ordered and re-limited on each call; the
			 * parameters map is not passed on.
			 */
			public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception {
				query.setFilter(replaceActive(filter));
				query.setOrdering(order);
				query.setMaxObjects(maxObjects);
				return manager.getCollection(query);
			}

			/**
			 * A null or blank filter is counted as an empty filter, so all routes are counted.
			 */
			public long count(String filter, Map parameters) throws Exception {
				if (filter != null && filter.trim().length() > 0) {
					return counter.count(replaceActive(filter), parameters);
				} else {
					return counter.count("", parameters);
				}
			}

			/**
			 * Rewrites the value after the first "active" into a quoted letter. Bare N and J are
			 * both quoted before the true/false cases, and each true/false case returns at once.
			 * Examples: "active = N" becomes "active = 'N'"; "active = true" misses "'true'",
			 * matches "true" and becomes "active = 'J'"; "active = 'false'" keeps its quotes and
			 * becomes "active = 'N'". A filter without "active" is returned unchanged.
			 */
			private String replaceActive(String filter) throws Exception {
				if (filter == null) {
					return filter;
				}
				int pos1 = filter.indexOf("active");
				if (pos1 >= 0) {
					int pos2 = indexOfBareValue(filter, "N", pos1);
					if (pos2 > 0) {
						filter = filter.substring(0, pos2) + "'" + "N" + "'" + filter.substring(pos2 + 1);
					}
					pos2 = indexOfBareValue(filter, "J", pos1);
					if (pos2 > 0) {
						filter = filter.substring(0, pos2) + "'" + "J" + "'" + filter.substring(pos2 + 1);
					}
					pos2 = filter.indexOf("'true'", pos1);
					if (pos2 > 0) {
						return filter.substring(0, pos2 + 1) + "J" + filter.substring(pos2 + 5);
					}
					pos2 = filter.indexOf("true", pos1);
					if (pos2 > 0) {
						return filter.substring(0, pos2) + "'" + "J" + "'" + filter.substring(pos2 + 4);
					}
					pos2 = filter.indexOf("'false'", pos1);
					if (pos2 > 0) {
						return filter.substring(0, pos2 + 1) + "N" + filter.substring(pos2 + 6);
					}
					pos2 = filter.indexOf("false", pos1);
					if (pos2 > 0) {
						return filter.substring(0, pos2) + "'" + "N" + "'" + filter.substring(pos2 + 5);
					}
				}
				return filter;
			}

			/**
			 * Position of an unquoted single letter that directly follows "active" and its
			 * operator, or -1.
			 */
			private int indexOfBareValue(String filter, String letter, int from) {
				// lookingAt anchors at from, so only the "active" found by indexOf is checked. The
				// gap class excludes quotes, so an already quoted 'N' does not match. For "active
				// = N" from 0 the match ends at 10, giving index 9.
				Matcher m = Pattern.compile("active[^\\w']*" + letter + "(?![\\w'])").matcher(filter);
				m.region(from, filter.length());
				return m.lookingAt() ? m.end() - 1 : -1;
			}
		}
		;
		return new RouteODBQuery();
	}

	/**
	 * Only "active" is handled here; every other key falls through to the generic reader for
	 * ECWorkFlowRoute.
	 */
	public CommonObjectDataReader getRouteDataReader() {
		class RouteDataReader extends CommonObjectDataReader {

			private static final long serialVersionUID = 1151757518074853946L;

			protected RouteDataReader() {
				super(ECWorkFlowRoute.class);
			}

			public Class getType(String key) throws Exception {
				if (key.equals("active")) {
					return Boolean.class;
				} else {
					return super.getType(key);
				}
			}

			public Object getValue(Object object, String key) throws Exception {
				if (key.equals("active") && object instanceof ECWorkFlowRoute) {
					ECWorkFlowRoute route = (ECWorkFlowRoute) object;
					// Only the stored letter "J" gives true; "N" and any other text give false.
					return route.getActive().equals("J");
				} else {
					return super.getValue(object, key);
				}
			}
		}
		;
		return new RouteDataReader();
	}

	public ECWorkFlowRoute getRoute(final long routeId) throws Exception {
		ECWorkFlowRouteManager manager = ECWorkFlowRouteManagerFactory.getInstance();
		return manager.findByPrimaryKey(routeId);
	}

	/**
	 * The new id is the highest existing route plus one, or 1 when the table is empty. Example:
	 * highest route 7 gives route 8. The route is created inactive, and the id is not returned in
	 * the result.
	 */
	public Result create(final String description) {
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		Result result = new Result();
		try {
			ECWorkFlowRouteManager manager = ECWorkFlowRouteManagerFactory.getInstance();
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}
			// Generate routeId.
			FreeQuery keyqry = QueryFactory.createFreeQuery(ECWorkFlowRoute.class, "SELECT MAX( ECWorkFlowRoute.route ) FROM ECWorkFlowRoute  ");

			keyqry.setMaxObjects(1);
			long routeId = 1;
			Object[][] array = (Object[][]) keyqry.getResultArray();
			// MAX over an empty table yields a single null cell, which keeps the default of 1.
			if (array[0][0] != null) {
				routeId = ((Number) array[0][0]).intValue() + 1;
			}
			ECWorkFlowRoute route = manager.create(routeId);
			route.setDescription(description);
			route.setActive("N");
			result.setOk();

			if (!alreadyBegined) {
				transaction.commit();
			}
		} catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}

	/**
	 * messages starts empty and nothing adds to it, so result begins ok and the update runs. A
	 * null lookup sets route_not_found; the transaction is still committed when owned.
	 */
	public Result change(long routeId, String description) {
		Result result = new Result();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		ECWorkFlowRouteManager manager = ECWorkFlowRouteManagerFactory.getInstance();

		// Make a collection of messages if any
		ArrayList messages = new ArrayList();

		result.setOk(messages.size() == 0);
		if (result.isOk()) {
			try {
				boolean alreadyBegined = transaction.isActive();
				if (!alreadyBegined) {
					transaction.begin();
				}

				ECWorkFlowRoute route = manager.findByPrimaryKey(routeId);
				if (route == null) {
					result.addMessage("route_not_found");
					result.setNotOk();
				} else {
					route.setDescription(description);
				}
				if (!alreadyBegined) {
					transaction.commit();
				}
			} catch (Exception e) {
				rollback(transaction, result, e);
			}
		}
		result.addMessage(messages);
		return result;
	}

	/**
	 * The checks run in order: the route exists, it has no route details, and no preselect row
	 * uses it. The first failing check sets its message and the later checks are skipped; the
	 * route is deleted only when all pass. An owned transaction is committed either way.
	 */
	public Result delete(long routeId) {
		Result result = new Result();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		ECWorkFlowRouteManager manager = ECWorkFlowRouteManagerFactory.getInstance();
		try {
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}

			ECWorkFlowRoute route = manager.findByPrimaryKey(routeId);
			result.setOk();
			if (route == null) {
				result.addMessage("route_not_found");
				result.setNotOk();
			}

			if (result.isOk()) {
				ExecutableQuery qry = QueryFactory.create(ECWorkFlowRouteDetail.class, "route=?_routeId");
				qry.setMaxObjects(1);
				qry.setParameter("_routeId", routeId);
				Object detail = qry.getFirstObject();
				if (detail != null) {
					result.addMessage("route_has_routedetails");
					result.setNotOk();
				}
			}

			if (result.isOk()) {
				ExecutableQuery qry = QueryFactory.create(ECWorkFlowPreselectRoute.class, "route=?_routeId");
				qry.setMaxObjects(1);
				qry.setParameter("_routeId", routeId);
				Object preselect = qry.getFirstObject();
				if (preselect != null) {
					result.addMessage("route_used_by_preselects");
					result.setNotOk();
				}
			}

			if (result.isOk()) {
				route.delete();
			}
			if (!alreadyBegined) {
				transaction.commit();
			}
		} catch (Exception e) {
			rollback(transaction, result, e);
		}

		return result;
	}

	public class Result extends DefaultResult {
		private static final long serialVersionUID = 8542031555396259104L;
	}

	/**
	 * There is no null check: a missing route makes setActive throw a NullPointerException, which
	 * the catch passes to rollback.
	 */
	public Result activate(long routeId) {
		Result result = new Result();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		ECWorkFlowRouteManager manager = ECWorkFlowRouteManagerFactory.getInstance();
		try {
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}

			ECWorkFlowRoute route = manager.findByPrimaryKey(routeId);
			route.setActive("J");
			result.setOk();
			if (!alreadyBegined) {
				transaction.commit();
			}
		} catch (Exception e) {
			rollback(transaction, result, e);
		}

		return result;

	}

	/**
	 * Mirror of activate: it stores "N", and a missing route likewise ends in rollback.
	 */
	public Result deactivate(long routeId) {
		Result result = new Result();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		ECWorkFlowRouteManager manager = ECWorkFlowRouteManagerFactory.getInstance();
		try {
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}
			ECWorkFlowRoute route = manager.findByPrimaryKey(routeId);
			route.setActive("N");
			result.setOk();
			if (!alreadyBegined) {
				transaction.commit();
			}
		} catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}

}
