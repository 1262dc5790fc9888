/*
 * Keeps the preselect rows that tie a workflow route to either a column value code or a group
 * within one environment and column definition. The route lookups read ECWorkFlowPreselectRoute
 * rows for one route, and their helper variants wrap each row in ECPreselectRouteHelper for
 * display. The "not in route" lookups load every candidate for an environment and column
 * definition, then run one count query per candidate against preselect rows of any route, so their
 * cost grows with the number of candidates. create and delete join the caller's transaction when
 * one is active and otherwise begin and commit their own, reporting success or messages through
 * Result.
 */
package nl.quarara.timeconnect.workflow.boadapters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.admin.boadapters.helpers.ECColumnValueHelper;
import nl.quarara.timeconnect.admin.boadapters.helpers.ECPreselectRouteHelper;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECGroup;
import nl.quarara.timeconnect.db.ECWorkFlowPreselectRoute;
import nl.quarara.timeconnect.db.ECWorkFlowPreselectRouteManager;
import nl.quarara.timeconnect.db.ECWorkFlowPreselectRouteManagerFactory;
import nl.quarara.timeconnect.db.ECWorkFlowPreselectRoutePK;
import nl.quarara.timeconnect.model.BOABase;

public class PreselectRouteBOAdapter extends BOABase implements Serializable {

	private static final long serialVersionUID = -72783778066822158L;

	/**
	 * Returns only code-level rows of the route, those with a non-empty preselectCode, ordered by
	 * that code; group rows, whose code is empty, are left out.
	 */
	public Collection getColumnValuesInRoute(long routeId) throws Exception {
		ExecutableQuery qry = QueryFactory.create(ECWorkFlowPreselectRoute.class, "route=?_route AND preselectCode <>''", "preselectCode");
		qry.setParameter("_route", routeId);
		return qry.getCollection();
	}

	public Collection getColumnValuesInRouteHelpers(long routeId) throws Exception {
		List helpers = new ArrayList();
		Iterator iterator = getColumnValuesInRoute(routeId).iterator();
		while (iterator.hasNext()) {
			helpers.add(new ECPreselectRouteHelper((ECWorkFlowPreselectRoute) iterator.next()));
		}
		return helpers;
	}

	/**
	 * The count query has no route condition, so a value is dropped once any route uses it.
	 * Example: values A and B exist for env 1, def 5, and B is preselected in route 3; the counts
	 * are 0 and 1, so only A is returned, wrapped in ECColumnValueHelper.
	 */
	public Collection getColumnValuesNotInRoute(int environment, int columnDefinitionId) throws Exception {
		ExecutableQuery qry = QueryFactory.create(ECColumnValue.class, "environment=?_env AND columndefinition=?_def", "code");
		qry.setParameter("_env", environment);
		qry.setParameter("_def", columnDefinitionId);
		ArrayList columnValues = new ArrayList();
		Iterator iter = qry.getCollection().iterator();
		while (iter.hasNext()) {
			ECColumnValue colval = (ECColumnValue) iter.next();
			FreeQuery preselQry = QueryFactory.createFreeQuery(ECWorkFlowPreselectRoute.class,
					" SELECT COUNT(*) FROM ECWorkFlowPreselectRoute WHERE preselectEnv=?_environment AND preselectDef=?_columnDefinitionId AND preselectCode=?_colvalCode");
			preselQry.setParameter("_environment", environment);
			preselQry.setParameter("_columnDefinitionId", columnDefinitionId);
			preselQry.setParameter("_colvalCode", colval.getCode());
			preselQry.setMaxObjects(1);

			Object[][] counts = preselQry.getResultArray();
			// A value is kept only when the result is exactly one numeric cell holding 0; a result
			// of any other shape leaves the value out.
			if (counts.length == 1 && counts[0].length == 1 && counts[0][0] instanceof Number && ((Number) counts[0][0]).intValue() == 0) {
				columnValues.add(new ECColumnValueHelper(colval));
			}
		}
		return columnValues;
	}

	public Collection getGroupsInRoute(long routeId) throws Exception {
		// Rows with a non-empty preselectGrp, ordered by group, so code-level rows are excluded.
		ExecutableQuery qry = QueryFactory.create(ECWorkFlowPreselectRoute.class, "route=?_route AND preselectGrp<>''", "preselectGrp");
		qry.setParameter("_route", routeId);
		return qry.getCollection();
	}

	public Collection getGroupsInRouteHelpers(long routeId) throws Exception {
		List helpers = new ArrayList();
		Iterator iterator = getGroupsInRoute(routeId).iterator();
		while (iterator.hasNext()) {
			helpers.add(new ECPreselectRouteHelper((ECWorkFlowPreselectRoute) iterator.next()));
		}
		return helpers;
	}

	/**
	 * Works like getColumnValuesNotInRoute, but matches on preselectGrp and returns the ECGroup
	 * objects themselves, without a helper wrapper.
	 */
	public Collection getGroupsNotInRoute(int environment, int columnDefinitionId) throws Exception {
		ExecutableQuery qry = QueryFactory.create(ECGroup.class, "environment=?_env AND columndefinition=?_def", "code");
		qry.setParameter("_env", environment);
		qry.setParameter("_def", columnDefinitionId);
		ArrayList columnValues = new ArrayList();
		Iterator iter = qry.getCollection().iterator();
		while (iter.hasNext()) {
			ECGroup grpval = (ECGroup) iter.next();
			FreeQuery preselQry = QueryFactory.createFreeQuery(ECWorkFlowPreselectRoute.class,
					" SELECT COUNT(*) FROM ECWorkFlowPreselectRoute WHERE preselectEnv=?_environment AND preselectDef=?_columnDefinitionId AND preselectGrp=?_groupCode");
			preselQry.setParameter("_environment", environment);
			preselQry.setParameter("_columnDefinitionId", columnDefinitionId);
			preselQry.setParameter("_groupCode", grpval.getCode());
			preselQry.setMaxObjects(1);

			Object[][] counts = preselQry.getResultArray();
			if (counts.length == 1 && counts[0].length == 1 && counts[0][0] instanceof Number && ((Number) counts[0][0]).intValue() == 0) {
				columnValues.add(grpval);
			}
		}
		return columnValues;
	}

	/**
	 * All six key parts must match, including soortRoute. A FinderException becomes null, while
	 * any other exception reaches the caller.
	 */
	public ECWorkFlowPreselectRoute findByPK(long routeId, int environment, int columnDefinitionId, String code, String groupId, String soortRoute) throws Exception {
		ECWorkFlowPreselectRouteManager manager = ECWorkFlowPreselectRouteManagerFactory.getInstance();

		ECWorkFlowPreselectRoutePK wfprPK = new ECWorkFlowPreselectRoutePK();
		wfprPK.setRoute(routeId);
		wfprPK.setPreselectDef(columnDefinitionId);
		wfprPK.setPreselectEnv(environment);
		wfprPK.setPreselectCode(code);
		wfprPK.setPreselectGrp(groupId);
		wfprPK.setSoortRoute(soortRoute);
		try {
			return manager.findByPrimaryKey(wfprPK);
		} catch (FinderException fe) {
			return null;
		}
	}

	/**
	 * Only rows with an empty preselectGrp count as a code preselect. The first row's route is
	 * returned, or 0 when no row matches; no ordering is given, so with several matches the
	 * database decides which route comes first.
	 */
	public long getRouteForPreselect(int env, int colDef, String code) throws Exception {
		FreeQuery getPreselQry = QueryFactory.createFreeQuery(ECWorkFlowPreselectRoute.class,
				" SELECT * FROM ECWorkFlowPreselectRoute WHERE preselectEnv=?_environment AND preselectDef=?_columnDefinitionId AND preselectCode=?_preselectCode AND preselectGrp= '' ");
		getPreselQry.setParameter("_environment", env);
		getPreselQry.setParameter("_columnDefinitionId", colDef);
		getPreselQry.setParameter("_preselectCode", code);
		getPreselQry.setMaxObjects(1);
		long routeId = 0;
		ECWorkFlowPreselectRoute thisRoute = (ECWorkFlowPreselectRoute) getPreselQry.getFirstObject();
		if (thisRoute != null) {
			routeId = thisRoute.getRoute();
		}
		return routeId;
	}

	/**
	 * alreadyBegined records whether a caller owns the transaction; in that case this method
	 * neither begins nor commits it, leaving the commit to that caller. Any exception from begin,
	 * create or commit is handed to rollback together with result.
	 */
	public Result create(long routeId, int environment, int columnDefinitionId, String code, String groupId, String soortRoute) {
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		Result result = new Result();
		ECWorkFlowPreselectRouteManager manager = ECWorkFlowPreselectRouteManagerFactory.getInstance();
		try {
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}

			manager.create(routeId, code, environment, columnDefinitionId, groupId, soortRoute);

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
	 * A missing row is not an exception: result becomes not ok with columnValueInRoute_not_found,
	 * and a transaction this method began is still committed, with nothing changed.
	 */
	public Result delete(long routeId, int environment, int columnDefinitionId, String code, String groupId, String soortRoute) {
		Result result = new Result();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		ECWorkFlowPreselectRouteManager manager = ECWorkFlowPreselectRouteManagerFactory.getInstance();
		try {
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}

			nl.quarara.timeconnect.db.ECWorkFlowPreselectRoutePK wfprPK = new nl.quarara.timeconnect.db.ECWorkFlowPreselectRoutePK();
			wfprPK.setRoute(routeId);
			wfprPK.setPreselectDef(columnDefinitionId);
			wfprPK.setPreselectEnv(environment);
			wfprPK.setPreselectCode(code);
			wfprPK.setPreselectGrp(groupId);
			wfprPK.setSoortRoute(soortRoute);

			ECWorkFlowPreselectRoute columnValueInRoute = null;
			try {
				columnValueInRoute = manager.findByPrimaryKey(wfprPK);
			} catch (FinderException fe) {
				columnValueInRoute = null;
			}
			if (columnValueInRoute == null) {
				result.setNotOk();
				result.addMessage("columnValueInRoute_not_found");
			} else {
				columnValueInRoute.delete();
				result.setOk();
			}
			if (!alreadyBegined) {
				transaction.commit();
			}
		} catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}

	/**
	 * Inner, non-static class, so each instance is tied to an adapter instance; it adds no members
	 * to DefaultResult.
	 */
	public class Result extends DefaultResult {

		private static final long serialVersionUID = 1999123723698915113L;

	}
}
