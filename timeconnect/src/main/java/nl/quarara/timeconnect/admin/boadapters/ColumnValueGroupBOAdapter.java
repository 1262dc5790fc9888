/*
 * Manages group membership of a column definition's values, one ECColumnValueGroup row per
 * environment, definition, code and group code. allInGroup and create add rows through
 * internalCreate, which reuses an existing row instead of duplicating it, and delete removes rows.
 * After each batch, AssociationBOAdapter.updateGroup is called with the rows involved (null for
 * allInGroup), with true for additions and false for removals. All three writes join the current
 * DBTransaction and commit only one they began themselves; failures go through the inherited
 * rollback into the inner Result.
 */
package nl.quarara.timeconnect.admin.boadapters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.admin.boadapters.helpers.ECColumnValueGroupHelper;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueGroup;
import nl.quarara.timeconnect.db.ECColumnValueGroupManager;
import nl.quarara.timeconnect.db.ECColumnValueGroupManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValueGroupPK;
import nl.quarara.timeconnect.model.BOABase;

public class ColumnValueGroupBOAdapter extends BOABase implements Serializable {

	private static final long serialVersionUID = -7437480437722638080L;

	public Result allInGroup(int columnDefinitionId, String grpCode, int env) {
		Result result = new Result();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		try {
			// Fetches every value of the definition in the environment, not just those outside the
			// group; internalCreate keeps values that are already members from being inserted
			// twice.
			Collection<?> colNIG = new ColumnValueGroupBOAdapter().getColumnValuesNotInGroup(columnDefinitionId, env);
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}
			Object[] newvalues = colNIG.toArray();
			for (int i = 0; i < newvalues.length; i++) {
				ECColumnValue columnValue = (ECColumnValue) newvalues[i];
				internalCreate(columnDefinitionId, columnValue.getCode(), grpCode, env);
			}
			AssociationBOAdapter assBO = new AssociationBOAdapter();
			// Passes null instead of a list of rows, unlike create and delete.
			assBO.updateGroup(env, columnDefinitionId, grpCode, null, true);
			result.setOk();
			if (!alreadyBegined) {
				transaction.commit();
			}
		}
		catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}

	public Collection<?> getColumnValuesInGroup(int columnDefinitionId, String grpCode, int environment) throws Exception {
		// Members of one group, ordered by code; an empty collection when the group has none.
		ExecutableQuery qry = QueryFactory.create(ECColumnValueGroup.class, null, "code");
		String filter = "environment=?_env AND grpcode=?_grpcode AND columndefinitionid=?_columndefinitionid";
		qry.setFilter(filter);
		qry.setParameter("_env", environment);
		qry.setParameter("_grpcode", grpCode);
		qry.setParameter("_columndefinitionid", columnDefinitionId);
		return qry.getCollection();
	}

	/**
	 * Wraps each group row in an ECColumnValueGroupHelper and keeps the code order of
	 * getColumnValuesInGroup.
	 */
	public Collection<ECColumnValueGroupHelper> getColumnValuesGroupHelpers(int columnDefinitionId, String grpCode, int environment) throws Exception {
		List<ECColumnValueGroupHelper> helpers = new ArrayList<ECColumnValueGroupHelper>();
		Iterator<?> iterator = getColumnValuesInGroup(columnDefinitionId, grpCode, environment).iterator();
		while (iterator.hasNext()) {
			helpers.add(new ECColumnValueGroupHelper((ECColumnValueGroup) iterator.next()));
		}
		return helpers;
	}

	/**
	 * Despite its name, this returns every value of the definition in the environment, ordered by
	 * environment, definition and code, with no group condition.
	 */
	public Collection<?> getColumnValuesNotInGroup(int columnDefinitionId, int environment) throws Exception {
		ExecutableQuery qry = QueryFactory.create(ECColumnValue.class, null, "environment, columndefinition, code");
		String filter = " environment=?_env AND columndefinition=?_def";
		qry.setFilter(filter);
		qry.setParameter("_env", environment);
		qry.setParameter("_def", columnDefinitionId);
		return qry.getCollection();
	}

	/**
	 * Returns null instead of throwing when no membership row exists for the key.
	 */
	public ECColumnValueGroup findByPK(int columnDefinitionId, String code, String grpCode, int environment) throws Exception {
		ECColumnValueGroupManager manager = ECColumnValueGroupManagerFactory.getInstance();
		ECColumnValueGroupPK cvgPK = new ECColumnValueGroupPK();
        cvgPK.setColumndefinitionid(columnDefinitionId);
        cvgPK.setEnvironment(environment);
        cvgPK.setCode(code);
        cvgPK.setGrpcode(grpCode);
		try {
			return manager.findByPrimaryKey(cvgPK);
		}
		catch (FinderException fe) {
			return null;
		}
	}

	public Result create(int columnDefinitionId, String[] codes, String grpCode, int environment) {
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		Result result = new Result();
		try {
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}
			ArrayList codeList = new ArrayList();
			for (int i = 0; i < codes.length; i++) {
				// Existing memberships are returned as they are, so repeating a code or re-adding
				// a member adds no second row; the list therefore holds both reused and new rows.
				codeList.add(internalCreate(columnDefinitionId, codes[i], grpCode, environment));
			}
			AssociationBOAdapter assBO = new AssociationBOAdapter();
			assBO.updateGroup(environment, columnDefinitionId, grpCode, codeList, true);
			result.setOk();
			if (!alreadyBegined) {
				transaction.commit();
			}
		}
		catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}

	/**
	 * Find-or-create: a FinderException from the key lookup is the signal to create the row.
	 */
	private ECColumnValueGroup internalCreate(int columnDefinitionId, String code, String grpCode, int environment) throws Exception {
		ECColumnValueGroupManager manager = ECColumnValueGroupManagerFactory.getInstance();
		ECColumnValueGroupPK pk = new ECColumnValueGroupPK();
		pk.setEnvironment(environment);
		pk.setColumndefinitionid(columnDefinitionId);
		pk.setCode(code);
		pk.setGrpcode(grpCode);
		ECColumnValueGroup columnValueGroup;
		try {
			columnValueGroup = manager.findByPrimaryKey(pk);
		}
		catch (FinderException e) {
			columnValueGroup = manager.create(environment, columnDefinitionId, code, grpCode);
		}
		return columnValueGroup;
	}

	public Result delete(int columnDefinitionId, String[] codes, String grpCode, int environment) {
		Result result = new Result();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		ECColumnValueGroupManager manager = ECColumnValueGroupManagerFactory.getInstance();
		try {
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}
			ArrayList codeList = new ArrayList();
			for (int i = 0; i < codes.length; i++) {
				ECColumnValueGroupPK cvgPK = new ECColumnValueGroupPK();
				cvgPK.setColumndefinitionid(columnDefinitionId);
				cvgPK.setEnvironment(environment);
				cvgPK.setCode(codes[i]);
				cvgPK.setGrpcode(grpCode);
				// Every code must already be a member; a missing one throws, and the catch rolls
				// back what this call began.
				ECColumnValueGroup columnValueGroup = manager.findByPrimaryKey(cvgPK);
				columnValueGroup.delete();
				// The deleted entity is still collected so updateGroup receives the removed rows.
				codeList.add(columnValueGroup);
			}
			AssociationBOAdapter assBO = new AssociationBOAdapter();
			assBO.updateGroup(environment, columnDefinitionId, grpCode, codeList, false);
			result.setOk();
			if (!alreadyBegined) {
				transaction.commit();
			}
		}
		catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}

	public class Result extends DefaultResult {

		private static final long serialVersionUID = 1975169220122506328L;

	}

}
