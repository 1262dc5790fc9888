/*
 * Manages the coded values of a column definition per environment: lookup, create, change,
 * end-date change and delete, all going through ECColumnValueManager. Create and delete also call
 * AssociationBOAdapter.updateAll. Each write joins the current DBTransaction, and it begins and
 * commits that transaction only when it was not already active, so a caller can group several
 * calls into one transaction. Codes of numeric definitions are right-aligned by rightAlignValue in
 * getColumnValue and in the paged query class ODBColumnValue. Write methods catch failures of
 * their database work into the inner Result, while a null code is rejected with
 * IllegalArgumentException.
 */
package nl.quarara.timeconnect.admin.boadapters;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.esp.util.ODBCounterImpl;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueAttributes;
import nl.quarara.timeconnect.db.ECColumnValueAttributesManager;
import nl.quarara.timeconnect.db.ECColumnValueAttributesManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValueManager;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

public class ColumnValueBOAdapter extends BOABase implements Serializable {

	private static final long serialVersionUID = -3423801614013518343L;
	/**
	 * Type marker of a column definition; only definitions whose getType() equals this get their
	 * codes right-aligned.
	 */
	public final static String NUMERIEK = "N";

	/**
	 * Returns every value of one definition in one environment, ordered by environment, definition
	 * and code; an empty collection when there are none.
	 */
	public Collection getColumnValues(int columnDefinitionId, int environment) throws Exception {
		ExecutableQuery qry = QueryFactory.create(ECColumnValue.class, null, "environment, columndefinition, code");
		String filter = " environment=?_env AND columndefinition=?_def";
		qry.setFilter(filter);
		qry.setParameter("_env", environment);
		qry.setParameter("_def", columnDefinitionId);
		return qry.getCollection();
	}

	/**
	 * The code is right-aligned before the key is built, so a caller may pass an unpadded code for
	 * a numeric definition and still match the stored key.
	 */
	public ECColumnValue getColumnValue(String code, int columnDefinition, int environment) throws Exception {
		ECColumnValuePK pkV = new ECColumnValuePK();
		pkV.setCode(rightAlignValue(code, columnDefinition, environment));
		pkV.setColumndefinition(columnDefinition);
		pkV.setEnvironment(environment);
		return ECColumnValueManagerFactory.getInstance().findByPrimaryKey(pkV);
	}

	/**
	 * Loads the column definition for the id and environment and right-aligns the value only when
	 * its type is NUMERIEK; any other type returns the value unchanged. A matching definition must
	 * exist, since its type is read without a null check.
	 */
	public String rightAlignValue(String value, int columndefinition, int environment) throws Exception {
		ExecutableQuery cDefQry = QueryFactory.create(ECColumnDefinition.class, " columndefinition=?_coldef AND environment=?_env");
		cDefQry.setParameter("_coldef", columndefinition);
		cDefQry.setParameter("_env", environment);
		ECColumnDefinition colDef = (ECColumnDefinition) cDefQry.getFirstObject();
		String definitionType = colDef.getType();
		// right align
		if (NUMERIEK.equals(definitionType)) {
			value = rightAlign29(value);
		}
		return value;
	}

	/**
	 * Rewrites the first quoted literal after "code " in a filter, for example "code = '7'"
	 * becomes "code = '" plus the right-aligned 7 plus "'". The filter needs a quoted literal
	 * after that word; a filter without "code " is returned as it is.
	 */
	public String rightAlignCode(String filter, int columndefinition, int environment) throws Exception {
		int pos1 = filter.indexOf("code ");
		if (pos1 < 0) {
			return filter;
		}
		int pos2 = filter.indexOf("'", pos1);
		// pos3 is the closing quote, searched from just past the opening quote at pos2.
		int pos3 = filter.indexOf("'", pos2 + 1);
		String value = filter.substring(pos2 + 1, pos3);
		return filter.substring(0, pos2 + 1) + rightAlignValue(value, columndefinition, environment) + filter.substring(pos3);
	}

	public Result create(int environment, int columndefinition, String code, String description, Date start, Date until, boolean visitRegistration,
			int unit) {
		Result result = new Result();
		// start must be non-null whenever until is given; an open end date (null until) skips the
		// check.
		if (until != null && start.after(until)) {
			result.setNotOk();
			result.addMessage("start_date_is_after_end_date");
			return result;
		}
		if (code == null) {
			throw new IllegalArgumentException("code_not_null");
		}
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		try {
			// The duplicate check compares the code exactly as passed, without right-alignment,
			// against the same environment and definition.
			ExecutableQuery qry = QueryFactory.create(ECColumnValue.class, "environment=?_env AND columndefinition=?_col AND code=?_cde");
			qry.setParameter("_env", environment);
			qry.setParameter("_col", columndefinition);
			qry.setParameter("_cde", code);
			qry.setMaxObjects(1);
			Object foundOne = qry.getFirstObject();
			if (foundOne != null) {
				result.setNotOk();
				result.addMessage("duplicate_key_for_code");
			}
			else {
				ECColumnValueManager manager = ECColumnValueManagerFactory.getInstance();
				// Remembers whether a caller's transaction was already running, so this method
				// commits only a transaction it began itself.
				boolean alreadyBegined = transaction.isActive();
				if (!alreadyBegined) {
					transaction.begin();
				}
				ECColumnValue value = manager.create(environment, columndefinition, code);
				value.setDescription(description);
				value.setStart(start);
				value.setUntil(until);
				value.setVisitRegistration(visitRegistration);
				value.setUnit(unit);
				AssociationBOAdapter assBO = new AssociationBOAdapter();
				// Runs after the new value is created and inside the same transaction, so a
				// failure there also reaches the rollback in the catch.
				assBO.updateAll(environment, columndefinition, true);
				if (!alreadyBegined) {
					transaction.commit();
				}
				result.setOk();
				// Key fields are copied from the stored entity, so getPk reflects what was saved
				// and not the raw arguments.
				result.pk.setCode(value.getCode());
				result.pk.setEnvironment(value.getEnvironment());
				result.pk.setColumndefinition(value.getColumndefinition());
				result.value = value;
			}
		}
		catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}

	public Result delete(int environment, int columndefinition, String code) throws Exception {
		Result result = new Result();
		if (code == null) {
			throw new IllegalArgumentException("code_not_null");
		}
		// Bij visitRegistration mag de bezoekcode van de werksoort niet verwijderd worden
		if (TimeConnectProperties.getInstance(environment).getVisitRegistration()) {
			if (code.equals(TimeConnectProperties.getInstance(environment).getVisitCode())) {
				ColumnDefinitionBOAdapter coldefBOA = new ColumnDefinitionBOAdapter();
				ECColumnDefinition coldef = coldefBOA.getWerksoort(environment);
				if (coldef != null && coldef.getColumndefinition() == columndefinition) {
					result.setNotOk();
					result.addMessage("code_visitRegistration");
					return result;
				}
			}
		}
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		// Starts as true so that a failure before the transaction is begun never rolls back a
		// caller's transaction in the catch.
		boolean alreadyBegined = true;
		try {
			// kijk of waarde voorkomt in transactie
			ExecutableQuery qry = QueryFactory.create(ECTransaction.class,
					"( eCColumnCode1=?_c1 OR eCColumnCode2=?_c1 OR eCColumnCode3=?_c1 OR eCColumnCode4=?_c1 OR eCColumnCode5=?_c1 OR eCColumnCode6=?_c1 "
							+ "OR eCColumnCode7=?_c1 OR eCColumnCode8=?_c1 OR eCColumnCode9=?_c1 OR eCColumnCode10=?_c1 OR eCColumnCode11=?_c1 OR "
							+ "eCColumnCode12=?_c1 ) ");
			qry.setParameter("_c1", String.valueOf(code));
			qry.setMaxObjects(1);
			Object tr = qry.getFirstObject();
			if (tr != null) {
				result.setNotOk();
				result.addMessage("_value_used_in_transaction");
			}
			else {
				ECColumnValueManager manager = ECColumnValueManagerFactory.getInstance();
				ECColumnValuePK vpk = new ECColumnValuePK();
				vpk.setColumndefinition(columndefinition);
				vpk.setEnvironment(environment);
				vpk.setCode(code);
				alreadyBegined = transaction.isActive();
				if (!alreadyBegined) {
					transaction.begin();
				}
				AssociationBOAdapter assBO = new AssociationBOAdapter();
				// updateAll is called with false before the row is removed and with true after it,
				// all within the one transaction.
				assBO.updateAll(environment, columndefinition, false);
				// findByPrimaryKey uses the code as passed, not right-aligned, and a missing row
				// sends control to the catch.
				ECColumnValue aValue = manager.findByPrimaryKey(vpk);
				aValue.delete();
				assBO.updateAll(environment, columndefinition, true);
				if (!alreadyBegined) {
					transaction.commit();
				}
				result.setOk();
			}
		}
		catch (Exception e) {
			// Failures end up in the result as the exception message; a transaction begun here
			// is rolled back.
			if (!alreadyBegined && transaction.isActive()) {
				transaction.rollback();
			}
			e.printStackTrace();
			result.setNotOk();
			result.addMessage(e.getMessage());
		}
		return result;
	}

	/**
	 * Changes only the end date, with no check against the start date, and returns the updated
	 * entity in Result.value.
	 */
	public Result changeEndDate(int environment, int columndefinition, String code, Date until) {
		Result result = new Result();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		if (code == null) {
			throw new IllegalArgumentException("code_not_null");
		}
		ECColumnValueManager manager = ECColumnValueManagerFactory.getInstance();
		ECColumnValuePK vpk = new ECColumnValuePK();
		vpk.setColumndefinition(columndefinition);
		vpk.setEnvironment(environment);
		vpk.setCode(code);
		try {
			// Looked up before the transaction begins, so a missing key fails without a
			// transaction having been begun here.
			ECColumnValue aValue = manager.findByPrimaryKey(vpk);
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}
			aValue.setUntil(until);
			if (!alreadyBegined) {
				transaction.commit();
			}
			result.setOk();
			result.value = aValue;
		}
		catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}

	/**
	 * Overwrites every editable field, including expenses and VAT percentage, which create does
	 * not set; it does not touch code or key fields.
	 */
	public Result change(int environment, int columndefinition, String code, String description, Date start, Date until, boolean visitRegistration, int unit,
			boolean expenses, BigDecimal vatpercentage) {
		Result result = new Result();
		if (until != null && start.after(until)) {
			result.setNotOk();
			result.addMessage("start_date_is_after_end_date");
			return result;
		}
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		if (code == null) {
			throw new IllegalArgumentException("code_not_null");
		}
		ECColumnValueManager manager = ECColumnValueManagerFactory.getInstance();
		ECColumnValuePK vpk = new ECColumnValuePK();
		vpk.setColumndefinition(columndefinition);
		vpk.setEnvironment(environment);
		vpk.setCode(code);
		try {
			ECColumnValue aValue = manager.findByPrimaryKey(vpk);
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}
			aValue.setDescription(description);
			aValue.setStart(start);
			aValue.setUntil(until);
			aValue.setVisitRegistration(visitRegistration);
			aValue.setUnit(unit);
			aValue.setExpenses(expenses);
			aValue.setVatpercentage(vatpercentage);
			if (!alreadyBegined) {
				transaction.commit();
			}
			result.setOk();
			result.value = aValue;
		}
		catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}

	/**
	 * Result is ok only when at least one value exists for the definition in the environment; it
	 * stays not ok when there are none or when the query fails.
	 */
	public Result checkColumnValues(int environment, int columndefinition) {
		Result result = new Result();
		result.setNotOk();
		try {
			ExecutableQuery qry = QueryFactory.create(ECColumnValue.class, "environment=?_env AND columndefinition=?_col");
			qry.setParameter("_env", environment);
			qry.setParameter("_col", columndefinition);
			qry.setMaxObjects(1);
			Object foundOne = qry.getFirstObject();
			if (foundOne != null) {
				result.setOk();
				result.addMessage("duplicate_key_for_code");
			}
		}
		catch (Exception e) {
			result.setNotOk();
			result.addMessage(e.getMessage());
		}
		return result;
	}

	/**
	 * Outcome of the write methods; pk starts as an empty key and only create fills it, while
	 * value is set by create, change and changeEndDate.
	 */
	public class Result extends DefaultResult {

		private static final long serialVersionUID = -6566156816974743843L;

		private ECColumnValuePK pk = new ECColumnValuePK();
		private ECColumnValue value;

		public ECColumnValuePK getPk() {
			return this.pk;
		}

		public ECColumnValue getValue() {
			return this.value;
		}

	}

	/**
	 * Paged query source for a definition's values, giving fetchData and count the same base
	 * filter on environment and definition, plus the unit condition when one is set.
	 */
	public class ODBColumnValue implements ODBQuery, ODBCounter {

		private static final long serialVersionUID = 7380544774298338432L;

		private ExecutableQuery qry;
		private int environment;
		private int koldefinition;
		private int unit;
		private String sql = "environment = ?_env AND columndefinition = ?_def";
		private ECColumnValueManager manager = ECColumnValueManagerFactory.getInstance();
		/**
		 * Counting goes through ODBCounterImpl on the same manager, with the base filter passed in
		 * as text.
		 */
		private ODBCounter counter = new ODBCounterImpl(manager);

		public ODBColumnValue(int environment, int koldefinition) throws Exception {
			this(environment, koldefinition, 0);
		}

		public ODBColumnValue(int environment, int koldefinition, int unit) throws Exception {
			// A unit of 0 means no unit filter; otherwise values with unit -1 match every unit.
			// For example, unit 3 selects values whose unit is -1 or 3.
			if (unit != 0) {
				sql = sql + " AND ( " + "unit" + " = -1 OR " + "unit" + " = ?_unit ) ";
			}
			qry = QueryFactory.create(ECColumnValue.class, sql, "environment, columndefinition, code");
			qry.setCacheable(true);
			this.environment = environment;
			this.koldefinition = koldefinition;
			this.unit = unit;
		}

		public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception {
			if (filter != null && filter.trim().length() > 0) {
				// The caller's filter is wrapped in parentheses and ANDed after the base filter,
				// so an OR inside it cannot widen the environment and definition scope; its code
				// literal is right-aligned first.
				qry.setFilter(sql + " AND (" + rightAlignCode(filter, koldefinition, environment) + ")");
			}
			else {
				qry.setFilter(sql);
			}
			// A supplied map is filled in place, so the caller's map gains the _env, _def and,
			// when set, _unit entries as strings.
			parameters = parameters == null ? new HashMap() : parameters;
			parameters.put("_env", "" + environment);
			parameters.put("_def", "" + koldefinition);
			if (unit != 0) {
				parameters.put("_unit", "" + unit);
			}
			qry.setParameters(parameters);
			qry.setMaxObjects(maxObjects);
			qry.setOrdering(order);
			return manager.getCollection(qry);
		}

		@Override
		public long count(String filter, Map parameters) throws Exception {
			parameters = parameters == null ? new HashMap() : parameters;
			parameters.put("_env", "" + environment);
			parameters.put("_def", "" + koldefinition);
			if (unit != 0) {
				parameters.put("_unit", "" + unit);
			}
			// As in fetchData, a blank filter counts as no filter here.
			if (filter != null && filter.trim().length() > 0) {
				return counter.count(sql + " AND (" + rightAlignCode(filter, koldefinition, environment) + ")", parameters);
			}
			return counter.count(sql, parameters);
		}

	}

	/**
	 * Filters attribute rows on environment, definition and key, and on code being one of the
	 * given codes, using the IN list built by fillInClause.
	 */
	public Collection getECColumnValueAttributes(int environment, int columnDefinitionId, String key, Object[] codes) throws Exception {
		ECColumnValueAttributesManager manager = ECColumnValueAttributesManagerFactory.getInstance();
		ExecutableQuery qry = QueryFactory.create(ECColumnValueAttributes.class);
		String filter = "environment = ?_env AND coldef = ?_def AND keyValue = ?_key AND code";
		filter = fillInClause(codes, filter);
		qry.setFilter(filter);
		qry.setParameter("_env", environment);
		qry.setParameter("_def", columnDefinitionId);
		qry.setParameter("_key", key);
		return manager.getCollection(qry);

	}

	/**
	 * Appends an IN list of quoted codes to the filter, for example codes {"A", "O'B"} give "...
	 * code IN ('A','O''B')". codes must hold at least one element and every element must be a
	 * String.
	 */
	public static String fillInClause(Object[] codes, String filter) throws Exception {
		filter = filter + " IN ('" + escapeQuotes((String) codes[0]) + "'";
		for (int i = 1; i < codes.length; i++) {
			filter = filter + ",'" + escapeQuotes((String) codes[i]) + "'";
		}
		filter = filter + ")";
		return filter;
	}

	// doubles single quotes so a code cannot break out of its string literal
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
