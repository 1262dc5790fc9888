package nl.quarara.timeconnect.boadapters;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;

import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.sql.BusinessObjectManager;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinitionSetManagerFactory;
import nl.quarara.timeconnect.db.ECEnvironmentManagerFactory;
import nl.quarara.timeconnect.db.ECSetManagerFactory;
import nl.quarara.timeconnect.model.Period;

public class CurrentColumnDefinitionsBOAdapter implements Serializable {

	private static final long serialVersionUID = -5078790579908875189L;

	public class Result extends DefaultResult {
		private static final long serialVersionUID = -3868411385044823409L;
		private ECColumnDefinition[] defs = null;

		public ECColumnDefinition[] getDefs() {
			return defs;
		}
	}

	static HashMap ColumnDefinitionCache = new HashMap(10);

	/**
	 * Get column definitions of the current set for a given environment and period.
	 * 
	 * @param environment
	 * @param period
	 * @param preselect
	 */
	public Result getCurrentColumnDefinitions(int environment, Period period, boolean preselect) {
		Result result = null;
		// Any exception, whether from finding the set or from running the query, becomes a not-ok
		// result with its message instead of being thrown.
		try {
			SetBOAdapter setBOA = new SetBOAdapter();
			SetBOAdapter.Result setResult = setBOA.getCurrentSet(period, environment);
			result = this.getCurrentColumnDefinitions(environment, period, preselect, setResult);
		} catch (Exception e) {
			result = new Result();
			result.setOk(false);
			result.defs = null;
			result.addMessage(e.getLocalizedMessage());
		}
		return result;
	}

	/**
	 * Get column definitions of the current set for a given environment.<BR>
	 * 
	 * @param environment
	 * @param period
	 * @param preselect <BR>
	 *            In the general case (preselct =false) for the set number
	 *            assigned to the set from result object, the columndefinitions
	 *            of are returned for which transationindex is larger than 0. In
	 *            the preselect case (preselct =true) for the set number
	 *            assigned to the set from result object, the columndefinitions
	 *            of are returned for which transationindex is larger than -1.
	 * @param setResult the setResult retrieved from SetBOAdapter.getCurrentSet(period). 
	 * @return Result
	 */
	public Result getCurrentColumnDefinitions(int environment, Period period, boolean preselect, SetBOAdapter.Result setResult) throws Exception {

		// A null period is rejected before anything else.
		if (period == null) {
			throw new IllegalArgumentException("Period is needed can't be undefined (=null)");
		}
		Result result = new Result();
		if (setResult.isOk()) {
			// Preselect includes transaction index 0, otherwise only positive indexes are
			// included. Example: indexes 0, 1 and 2 give all three with preselect, otherwise only
			// 1 and 2.
			String prS = preselect ? ">=" : ">";
			FreeQuery qry = QueryFactory
					.createFreeQuery(
									ECColumnDefinition.class,
							("SELECT ECColumnDefinition.*, ").concat(
									"ECColumnDefinitionSet.transactionIndex FROM ECColumnDefinition ").concat(
									"INNER JOIN ECColumnDefinitionSet ON ( ").concat(
											"ECColumnDefinitionSet.environment = ?_env ").concat(
									"\t\tAND ECColumnDefinitionSet.columndefinition = ECColumnDefinition.columndefinition").concat(
									"\t\tAND ECColumnDefinitionSet.transactionIndex").concat(prS).concat("0 ").concat(
									" AND ECColumnDefinitionSet.").concat("setNumber").concat(" = ?_set ) ").concat(
											" ORDER BY ECColumnDefinitionSet.transactionIndex"));
			// At most 13 definitions are returned, lowest transaction index first.
			qry.setMaxObjects(13);
			// The managers of the related business objects are registered with the query.
			qry.addImport((BusinessObjectManager) ECColumnDefinitionManagerFactory.getInstance());
			qry.addImport((BusinessObjectManager) ECColumnDefinitionSetManagerFactory.getInstance());
			qry.addImport((BusinessObjectManager) ECEnvironmentManagerFactory.getInstance());
			qry.addImport((BusinessObjectManager) ECSetManagerFactory.getInstance());
			qry.setParameter("_env", environment);
			qry.setParameter("_set", setResult.getPk().getNumber());
			// Repeated calls with the same environment and set may be answered from the query
			// cache.
			qry.setCacheable(true);
			Collection definitions = qry.getCollection();
			ECColumnDefinition eColumnDefinition[] = new ECColumnDefinition[definitions.size()];
			result.defs = (ECColumnDefinition[]) qry.getCollection().toArray(eColumnDefinition);
			result.setOk(true);
		} else {
			// Without a current set, the result is not ok, defs is null and the message is "No
			// set".
			result.setOk(false);
			result.defs = null;
			result.addMessage("No set");
		}
		return result;
	}
}
