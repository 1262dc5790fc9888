/*
 * Manages which column definitions belong to a numbered set within an environment; each membership
 * row has a transaction index giving its position in the set. Lookups go through findByPK, which
 * turns a missing row into null, to split definitions into those in and out of a set. Creating a
 * membership puts a preselect definition at index 0 and any other after the set's current highest
 * index. Deleting one moves later indices down by one. The three-argument create and delete refuse
 * changes when SetBOAdapter.checkTransactions reports a message for the set.
 */
package nl.quarara.timeconnect.admin.boadapters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.boadapters.SetBOAdapter;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECColumnDefinitionSet;
import nl.quarara.timeconnect.db.ECColumnDefinitionSetManager;
import nl.quarara.timeconnect.db.ECColumnDefinitionSetManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinitionSetPK;
import nl.quarara.timeconnect.model.BOABase;

public class ColumnDefinitionSetBOAdapter extends BOABase implements Serializable {

    private static final long serialVersionUID = -1384789426497406441L;


	public Collection<?> getColumnDefinitionsInSet(int number, int environment) throws Exception {

		ExecutableQuery qry = QueryFactory.create(ECColumnDefinitionSet.class,
				"environment = ?_env AND setNumber = ?_number",
				"environment,columndefinition");
		qry.setParameter("_env", environment);
		qry.setParameter("_number", number);

		Collection<?> col = qry.getCollection();
		return col;
	}


	public Collection<ECColumnDefinition> getColumnDefinitionsNotInSet(int number, int environment) throws Exception {
		ExecutableQuery qry = QueryFactory.create(ECColumnDefinition.class,
				null, "environment, columndefinition");

		String filter = "environment=?_env";

		qry.setFilter(filter);
		qry.setParameter("_env", environment);
		ArrayList<ECColumnDefinition> columnDefinitions = new ArrayList<ECColumnDefinition>();
		Iterator<?> iter = qry.getCollection().iterator();
		while(iter.hasNext()) {
			ECColumnDefinition cd = (ECColumnDefinition) iter.next();
			// There is one primary-key lookup per definition. For definitions 1, 2 and 3 with only
			// 2 in set 4, the result holds 1 and 3 in query order.
			if (findByPK(cd.getColumndefinition(), number, environment) == null) {
				columnDefinitions.add(cd);
			}
		}
		return columnDefinitions;
	}

	public ECColumnDefinitionSet findByPK(int columnDefinitionId, int number, int environment) throws Exception {
		ECColumnDefinitionSetManager manager = ECColumnDefinitionSetManagerFactory.getInstance();
		ECColumnDefinitionSetPK cdsPK = new ECColumnDefinitionSetPK();
		cdsPK.setColumndefinition(columnDefinitionId);
		cdsPK.setEnvironment(environment);
		cdsPK.setSetNumber(number);
		try {
			return manager.findByPrimaryKey(cdsPK);
		} catch (FinderException fe) {
			return null;
		}
	}

	public int getNextInSet(int columnDefinitionId, int number, int environment) throws Exception {

		int i = columnDefinitionId;

		// Probes consecutive ids from columnDefinitionId + 1, skipping those whose linked
		// definition has no value set, and stops at the first missing id. With members 3, 4 and 6,
		// and 4 without a value set, starting at 3 checks 4, then finds 5 missing and returns -1,
		// never reaching 6.
		ECColumnDefinitionSet cds = findByPK(++i, number, environment);
		while (cds != null && !cds.getColumndefinitionset().getValueSet()) {
			cds = findByPK(++i, number, environment);
		}
		return cds != null ? cds.getColumndefinition() : -1;
	}

	/**
	 * plaatst de kolom in de set op de opgegeven transactie-index.
	 */
	public Result create(int index, int columnDefinitionId, int number, int environment) {
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		Result result = new Result();
		ECColumnDefinitionSetManager manager = ECColumnDefinitionSetManagerFactory.getInstance();
		try {
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}

			// Unlike the three-argument create, this runs no checkTransactions test and stores the
			// caller's index as given.
			ECColumnDefinitionSet cds = manager.create(environment, number, columnDefinitionId);
			cds.setTransactionIndex(index);
			result.setOk();
			if (!alreadyBegined) {
				transaction.commit();
			}
		} catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}

	public Result create(int columnDefinitionId, int number, int environment) {
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		Result result = new Result();
		ECColumnDefinitionSetManager manager = ECColumnDefinitionSetManagerFactory.getInstance();
		try {

			// Starts as ok so that only a non-null message from checkTransactions marks the result
			// failed.
			result.setOk();
			SetBOAdapter setBO = new SetBOAdapter();
			String message = setBO.checkTransactions(number, environment);
			if (message != null) {
				result.setNotOk();
				result.addMessage(message);
			}
			if (result.isOk()) {
				boolean alreadyBegined = transaction.isActive();
				if (!alreadyBegined) {
					transaction.begin();
				}
				ECColumnDefinitionSet cds = manager.create(environment, number, columnDefinitionId);

				ECColumnDefinitionPK coldefPK = new ECColumnDefinitionPK();
				coldefPK.setColumndefinition(columnDefinitionId);
				coldefPK.setEnvironment(environment);
				ECColumnDefinition coldef = ECColumnDefinitionManagerFactory
						.getInstance().findByPrimaryKey(coldefPK);
				// A preselect definition takes index 0; any other gets the highest index plus one,
				// for example 3 when indices 0 to 2 are taken.
				if (coldef.getIsPreselect()) {
					cds.setTransactionIndex(0);
				} else {
					cds.setTransactionIndex(getNewIndex(number, environment));
				}
				result.setOk();
				if (!alreadyBegined) {
					transaction.commit();
				}
			}
		} catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}

	/**
	 * Any failure reading the maximum is rethrown as an unchecked exception.
	 */
	private int getNewIndex(int number, int environment) {
		try {
			return ECColumnDefinitionSetManagerFactory.getInstance().getIndexMax(number, environment) + 1;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public Result delete(int columnDefinitionId, int number, int environment) {
		Result result = new Result();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		ECColumnDefinitionSetManager manager = ECColumnDefinitionSetManagerFactory.getInstance();
		try {
			// A failed check does not stop the later ones, so several messages can accumulate
			// before the result is returned; only an exception ends the checks early.
			result.setOk();

			// controleer of er relatie
			// kolommen ingesteld zijn in de huidige set:
			if (new RelationColumnDefinitionBOAdapter().hasRelationColumnDefinition(columnDefinitionId, environment, number)) {
				result.setNotOk();
				result.addMessage("relation_found");
			}

			SetBOAdapter setBO = new SetBOAdapter();
			String message = setBO.checkTransactions(number, environment);
			if (message != null) {
				result.setNotOk();
				result.addMessage(message);
			}

			ECColumnDefinitionSetPK cdsPK = new ECColumnDefinitionSetPK();
			cdsPK.setColumndefinition(columnDefinitionId);
			cdsPK.setEnvironment(environment);
			cdsPK.setSetNumber(number);
			ECColumnDefinitionSet columnDefinitionSet = manager.findByPrimaryKey(cdsPK);

			if (columnDefinitionSet == null) {
				result.setNotOk();
				result.addMessage("columnDefinitionSet_not_found");
			} else if (columnDefinitionSet.getTransactionIndex() == 0) {
				result.setNotOk();
				result.addMessage("preselect_not_valid");
			}

			if (result.isOk()) {
				boolean alreadyBegined = transaction.isActive();
				if (!alreadyBegined) {
					transaction.begin();
				}

				// Later members move up one position. Deleting index 2 from 1, 2, 3 and 4 turns 3
				// into 2 and 4 into 3, and each keeps its old index in lastTransactionIndex.
				ExecutableQuery qry = QueryFactory
						.create(ECColumnDefinitionSet.class,
								"environment=?_env AND setNumber=?_set AND transactionIndex>?_ind");
				qry.setParameter("_env", columnDefinitionSet.getEnvironment());
				qry.setParameter("_def", columnDefinitionSet.getColumndefinition());
				qry.setParameter("_set", columnDefinitionSet.getSetNumber());
				qry.setParameter("_ind", columnDefinitionSet.getTransactionIndex());

				Object[] all = qry.getCollection().toArray();
				for (int i = 0; i < all.length; i++) {
					ECColumnDefinitionSet colSet = (ECColumnDefinitionSet) all[i];
					colSet.setLastTransactionIndex(colSet.getTransactionIndex());
					colSet.setTransactionIndex(colSet.getTransactionIndex() - 1);
				}

				// The row is removed after the shift and in the same transaction, so no gap is
				// left at the deleted position when it commits.
				columnDefinitionSet.delete();
				if (!alreadyBegined) {
					transaction.commit();
				}
			}
		} catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}


	public class Result extends DefaultResult {

        private static final long serialVersionUID = -2201966725010733275L;

	}
}
