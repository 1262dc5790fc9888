/*
 * Administers column definitions per environment. It has queries that list them, look one up by
 * external name or report set membership, and create, change and delete operations that report
 * through the nested Result. Each write joins the caller's active transaction if there is one;
 * otherwise it begins and commits its own and hands any exception to rollback from the base class.
 * The detailed create first calls the bare create, which picks the next key and inserts an empty
 * row, and then fills that row's fields.
 */
package nl.quarara.timeconnect.admin.boadapters;

import java.io.Serializable;
import java.util.Collection;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionManager;
import nl.quarara.timeconnect.db.ECColumnDefinitionManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECColumnDefinitionSet;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.model.BOABase;

public class ColumnDefinitionBOAdapter extends BOABase implements Serializable {

	private static final long serialVersionUID = -7246339363463637786L;

	public Collection<?> getColumnDefinitions(int environment) throws Exception {
		ExecutableQuery qry = QueryFactory.create(ECColumnDefinition.class,
				null, "columndefinition");
		String filter = "environment=?_env";
		qry.setFilter(filter);
		qry.setParameter("_env", environment);
		return qry.getCollection();
	}

	public ECColumnDefinition getColumnDefinition(int environment,
			String externalName) throws Exception {
		ExecutableQuery qry = QueryFactory.create(ECColumnDefinition.class,
				null, "columndefinition");
		String filter = "environment=?_env AND externalName=?_externalName";
		qry.setFilter(filter);
		qry.setParameter("_env", environment);
		qry.setParameter("_externalName", externalName);
		// Only one row is fetched, so if several definitions share the external name the first one
		// returned is used. A miss should be null-checked, as getSequenceNumber does with the same
		// call.
		qry.setMaxObjects(1);
		return (ECColumnDefinition) qry.getFirstObject();
	}

	public int getSequenceNumber(int coldef) throws Exception {
		ExecutableQuery qry = QueryFactory
				.create(ECColumnDefinitionSet.class,
						"columndefinition = ?_coldef order by setNumber descending");
		qry.setParameter("_coldef", coldef);
		qry.setMaxObjects(1);
		ECColumnDefinitionSet defset = (ECColumnDefinitionSet) qry
				.getFirstObject();
		if (defset == null)
			return -1;
		return defset.getTransactionIndex();
	}

	/**
	 * These four accessors look up a definition by a fixed external name through
	 * getColumnDefinition, so they return the same as that method does on a miss.
	 */
	public ECColumnDefinition getHoofdProject(int environment) throws Exception {
		return getColumnDefinition(environment, "HFDPROJECT");
	}

	public ECColumnDefinition getSubProject(int environment) throws Exception {
		return getColumnDefinition(environment, "SUBPROJECT");
	}

	public ECColumnDefinition getWerksoort(int environment) throws Exception {
		return getColumnDefinition(environment, "WERKSOORT");
	}

	public ECColumnDefinition getPersoon(int environment) throws Exception {
		return getColumnDefinition(environment, "PERSOON");
	}

	public Result create(int environment) {
		Result result = new Result();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		ECColumnDefinitionManager manager = ECColumnDefinitionManagerFactory.getInstance();
		try {
			// The key is the current highest column definition number plus one, for example 8 when
			// coldefMax returns 7. It is read before any transaction begins.
			int key = getNewPrimaryKey();
			// Begins only when no transaction is active and commits only what it began, so an open
			// transaction of the caller stays open and commits the new row later.
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}
			ECColumnDefinition defcol = manager.create(environment, key);
			if (!alreadyBegined) {
				transaction.commit();
			}
			// Fills the pk the Result already holds, which the detailed create then uses to reload
			// the new row.
			result.pk.setColumndefinition(defcol.getColumndefinition());
			result.pk.setEnvironment(defcol.getEnvironment());
			result.setOk();
		} catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}

	public Result create(int environment, String description, String type,
			boolean valueSet, boolean isPreselect, String name, int length,
			String defaultValue, boolean required, String externalname,
			String origin) {
		Result result = null;
		result = create(environment);
		if (!result.isOk()) {
			return result;
		}
		ECColumnDefinitionManager manager = ECColumnDefinitionManagerFactory.getInstance();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		try {
			// The fields are set in a second step. Without an outer transaction, the empty row
			// from create(environment) is already committed by then, and a failure here goes to
			// rollback with the same Result.
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}
			// result already carries ok and the key from create(environment), so success needs no
			// further setOk here.
			ECColumnDefinition defcol = manager.findByPrimaryKey(result.pk);
			defcol.setDescription(description);
			defcol.setType(type);
			defcol.setValueSet(valueSet);
			defcol.setIsPreselect(isPreselect);
			defcol.setName(name);
			defcol.setLength(length);
			defcol.setDefaultValue(defaultValue);
			defcol.setRequired(required);
			defcol.setExternalName(externalname);
			defcol.setExternalOrigin(origin);

			if (!alreadyBegined) {
				transaction.commit();
			}
		} catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}

	public Result change(int environment, int columndefinition,
			String description, String type, boolean valueSet,
			boolean isPreselect, int iLength, String defaultValue,
			boolean required, String externalname, String origin) {

		// Unlike the detailed create, this leaves the name as it is; every other editable field of
		// the definition is overwritten.
		Result result = new Result();
		ECColumnDefinitionManager manager = ECColumnDefinitionManagerFactory.getInstance();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		try {
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}
			ECColumnDefinitionPK pk = new ECColumnDefinitionPK();
			pk.setColumndefinition(columndefinition);
			pk.setEnvironment(environment);
			ECColumnDefinition defcol = manager.findByPrimaryKey(pk);
			defcol.setValueSet(valueSet);
			defcol.setDescription(description);
			defcol.setType(type);
			defcol.setIsPreselect(isPreselect);
			defcol.setLength(iLength);
			defcol.setDefaultValue(defaultValue);
			defcol.setRequired(required);
			defcol.setExternalName(externalname);
			defcol.setExternalOrigin(origin);
			if (!alreadyBegined) {
				transaction.commit();
			}
			result.setOk();
			result.pk = pk;
		} catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}

	/**
	 * Failures of the queries here reach the caller as exceptions rather than going through
	 * rollback. The three checks run outside any transaction, and the first failing one sets its
	 * message and skips the rest.
	 */
	public Result delete(int environment, int columndefinition) throws Exception {
		Result result = new Result();
		ECColumnDefinitionManager manager = ECColumnDefinitionManagerFactory.getInstance();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		ExecutableQuery dsqry = QueryFactory.create(ECColumnDefinitionSet.class,
				"environment=?_env AND columndefinition=?_col");
		dsqry.setParameter("_env", environment);
		dsqry.setParameter("_col", columndefinition);
		Object dscol = dsqry.getFirstObject();
		if (dscol != null) {
			result.setNotOk();
			result.addMessage("_value_still_in_definitionset");
		} else {
			ColumnValueBOAdapter cvboa = new ColumnValueBOAdapter();
			// checkColumnValues reports ok when values exist, so ok here means the definition is
			// still in use and deletion is refused.
			ColumnValueBOAdapter.Result valueexist = cvboa.checkColumnValues(environment, columndefinition);
			if (valueexist.isOk()) {
				result.setNotOk();
				result.addMessage("_still_values_for_definition");
			} else {
				ExecutableQuery qry = QueryFactory.create(ECColumnValue.class,
						"environment=?_env AND columndefinition=?_col");
				qry.setParameter("_env", environment);
				qry.setParameter("_col", columndefinition);
				qry.setMaxObjects(1);
				// A single ECColumnValue row is enough to block deletion with
				// _still_transactions_for_definition.
				Object col = qry.getFirstObject();
				ECColumnDefinitionPK pk = new ECColumnDefinitionPK();
				pk.setColumndefinition(columndefinition);
				pk.setEnvironment(environment);
				ECColumnDefinition defcol = manager.findByPrimaryKey(pk);
				if (col == null) {
					boolean alreadyBegined = transaction.isActive();
					if (!alreadyBegined) {
						transaction.begin();
					}
					defcol.delete();
					if (!alreadyBegined) {
						transaction.commit();
					}
					result.setOk();
				} else {
					result.setNotOk();
					result.addMessage("_still_transactions_for_definition");
				}
			}
		}
		return result;
	}


	public class Result extends DefaultResult {

		private static final long serialVersionUID = 4982041960164202795L;

		/**
		 * Created eagerly so create can set its fields directly; change replaces it with the key
		 * it built.
		 */
		private ECColumnDefinitionPK pk = new ECColumnDefinitionPK();

		public ECColumnDefinitionPK getPk() {
			return pk;
		}
	}

	private int getNewPrimaryKey() throws Exception {
		return ECColumnDefinitionManagerFactory.getInstance().coldefMax() + 1;
	}


	public boolean moreThenOnePreselect(int environment) throws Exception {
		ExecutableQuery qry = QueryFactory.create(ECColumnDefinition.class,
				" environment=?_env AND isPreselect=?_true");
		qry.setParameter("_env", environment);
		// The flag is matched against the string "true". The method returns true only when two or
		// more definitions of the environment are preselect, so none or one gives false.
		qry.setParameter("_true", String.valueOf(true));

		return qry.getCollection().size() > 1;
	}

	public static ECColumnDefinition getColumnDefinition(String prsNaam,
			ECColumnDefinition[] definitions) throws Exception {

		// An absent or empty array is an error, while a non-empty array without a match returns
		// null.
		if (definitions == null || definitions.length == 0) {
			throw new IllegalArgumentException("columnDefinitions_not_found");
		}

		for (int i = 0; i < definitions.length; i++) {
			// Only the stored external name is trimmed, so prsNaam must match without surrounding
			// spaces. The first match in array order wins, and a null prsNaam throws
			// NullPointerException here.
			if (prsNaam.equals(definitions[i].getExternalName().trim())) {
				return definitions[i];
			}
		}
		return null;
	}
}
