/*
 * Runs the approval workflow for weekly timesheet periods of a preselect value, with all state
 * held in database records. accept creates or resets an accepted-period record and writes one log
 * per route step. accord closes a manager's current step, marks the next one current and, after
 * the last step, sets transaction statuses. reject deletes logs and the period record and resets
 * statuses, and forward hands a step to another manager. The month methods repeat these over the
 * periods PeriodHelper lists for a month, and log columns replace1 and replace2 name who must act.
 * Writing methods join the thread's active DBTransaction, or else begin and commit their own.
 */
package nl.quarara.timeconnect.workflow.boadapters;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.RoleBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserContractBO;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.boadapters.TransactionBOAdapter;
import nl.quarara.timeconnect.bp.TimeForTimeBP;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueAttributes;
import nl.quarara.timeconnect.db.ECColumnValueGroup;
import nl.quarara.timeconnect.db.ECColumnValueManager;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECGroup;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECUserWorkflow;
import nl.quarara.timeconnect.db.ECUserWorkflowManagerFactory;
import nl.quarara.timeconnect.db.ECUserWorkflowPK;
import nl.quarara.timeconnect.db.ECWorkFlowLog;
import nl.quarara.timeconnect.db.ECWorkFlowLogDataBean;
import nl.quarara.timeconnect.db.ECWorkFlowLogManager;
import nl.quarara.timeconnect.db.ECWorkFlowLogManagerFactory;
import nl.quarara.timeconnect.db.ECWorkFlowPreselectRoute;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetail;
import nl.quarara.timeconnect.db.ECWorkflowAbsent;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedMonth;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedMonthManager;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedMonthManagerFactory;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedMonthPK;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodDataBean;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodManagerFactory;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodPK;
import nl.quarara.timeconnect.db.ECWorkflowReplacer;
import nl.quarara.timeconnect.db.ECWorkflowReplacerManagerFactory;
import nl.quarara.timeconnect.db.ECWorkflowReplacerPK;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;
import nl.quarara.timeconnect.model.PeriodHelper;
import nl.quarara.timeconnect.model.StatusHandler;
import nl.quarara.timeconnect.model.WeekPeriod;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

/**
 * Holds no fields besides the serial id, so every call works only from its arguments and the
 * database; helper adapters are created per call.
 */
public class WorkFlowBOAdapter extends BOABase implements Serializable {
	private static final long serialVersionUID = -7696918762579680362L;

	/**
	 * Outcome of route lookups and workflow actions. As an inner class, each instance keeps a
	 * reference to the adapter that made it. getRouteForPreselect fills route, routeFound,
	 * routeActive and routeLookupFailed, and canChangeSheet fills canChange. The other actions use
	 * only the OK state and messages inherited from DefaultResult.
	 */
	public class Result extends DefaultResult {
		private static final long serialVersionUID = -782778260717433263L;
		/**
		 * -1 stands for no route; getRouteForPreselect sets it to the linked route or back to -1.
		 */
		private long route = -1;
		private boolean routeActive = false;
		private boolean routeFound = false;
		/**
		 * Set only when the route lookup threw. accept uses it to tell a failed lookup from a
		 * preselect that simply has no route, and skips the direct acceptance in the failed case.
		 */
		private boolean routeLookupFailed = false;
		/**
		 * Stays null unless canChangeSheet reaches a branch that assigns it.
		 */
		private String canChange;
		private ECUserPK replaceManagerFirst = new ECUserPK();
		private ECUserPK replaceManagerSecond = new ECUserPK();

		public String getCanChange() {
			return canChange;
		}

		public ECUserPK getFirstReplaceManager() {
			return replaceManagerFirst;
		}

		public ECUserPK getReplaceManagerSecond() {
			return replaceManagerSecond;
		}

		public boolean isRouteActive() {
			return routeActive;
		}

		public void setRouteActive(boolean active) {
			routeActive = active;
		}

		public boolean isRouteFound() {
			return routeFound;
		}

		public void setRouteFound(boolean found) {
			routeFound = found;
		}

		public long getRoute() {
			return route;
		}

	}

	/**
	 * Who should act for a manager. searchReplacementFor fills it taking absence into account;
	 * getReplacements fills it with the configured replacers as stored. found is false when the
	 * manager has no replacer row.
	 */
	public class ReplaceResult extends DefaultResult {
		private static final long serialVersionUID = 8914153281361858608L;
		private boolean found = false;
		private ECUserPK manager = new ECUserPK();
		private ECUserPK replaceManagerFirst = new ECUserPK();
		private ECUserPK replaceManagerSecond = new ECUserPK();

		public ECUserPK getFirstReplaceManager() {
			return replaceManagerFirst;
		}

		public ECUserPK getReplaceManagerSecond() {
			return replaceManagerSecond;
		}

		public boolean isFound() {
			return found;
		}

		public ECUserPK getManager() {
			return manager;
		}

	}

	/**
	 * Loads the accepted-period record and accords it with monthly false, so an hours accord may
	 * also accord the matching expenses record. A record that no longer exists counts as OK with
	 * nothing done; other exceptions reach the caller.
	 */
	public Result accord(ECWorkflowAcceptedPeriodPK wFDetailPK, ECUserPK managerPK, String transactionType)throws Exception {
		try {
			ECWorkflowAcceptedPeriod wFDetail = ECWorkflowAcceptedPeriodManagerFactory.getInstance().findByPrimaryKey(wFDetailPK);
			return accord(wFDetail, managerPK, transactionType, false);
		} catch (FinderException e) {
			Result result = new Result();
			result.setOk();
			return result;
		}
	}

	public Result accordMonth(ECWorkflowAcceptedMonthPK wfamPK, ECUserPK managerPK, String transactionType)throws Exception {
		try {
			// Opzoeken routedetail
			ExecutableQuery query = QueryFactory.create(ECWorkFlowRouteDetail.class, "environment" + " = " + managerPK.getEnvironment() + " AND " + "usernumber" + " = " + managerPK.getUsernumber());
			ECWorkFlowRouteDetail wfRouteDet = (ECWorkFlowRouteDetail) query.getFirstObject();
			// The first route-detail row of this manager decides whether both hours and expenses
			// records of the month are accorded, or only those of the requested type.
			boolean doBoth = wfRouteDet.getAcceptBoth();
			ECWorkflowAcceptedMonth wfam = ECWorkflowAcceptedMonthManagerFactory.getInstance().findByPrimaryKey(wfamPK);
			ECColumnValue preselect = (new ColumnValueBOAdapter()).getColumnValue(wfam.getPreselect(), wfam.getColdef(),wfam.getEnvironment());
			StringBuffer sb = null;
			String periodType;
			int year = 0;
			int period = 0;
			// Each entry is "year/period/type". With environment 3 and entries "y/12/B" and "y/13/
			// ", the filter becomes environment=3 AND preselect=?_pre AND ((year=y AND period=12
			// AND periodType='B') OR (year=y AND period=13 AND periodType='')), because the type
			// is trimmed.
			for (Iterator periods=PeriodHelper.getPeriodsForMonth(wfam.getYear(),wfam.getMonth(), preselect).iterator();periods.hasNext();) {
				String[] s = ((String)periods.next()).split("/");
				year = Integer.parseInt(s[0]);
				period = Integer.parseInt(s[1]);
				periodType = s[2].trim();
				if (sb == null) {
					sb = new StringBuffer();
					sb.append("environment="+wfam.getEnvironment()+" AND ");
					sb.append("preselect=?_pre AND (");
					sb.append("(");
					sb.append("year="+year+" AND ");
					sb.append("period="+period+" AND ");
					sb.append("periodType='"+periodType+"')");
				} else {
					sb.append(" OR (year="+year+" AND ");
					sb.append("period="+period+" AND ");
					sb.append("periodType='"+periodType+"')");
				}
			}
			// When the month has no periods the filter stays null, and the OK result is returned
			// with nothing done.
			Result result = new Result();
			result.setOk();
			if (sb != null) {
				sb.append(')');
				ExecutableQuery qry = QueryFactory.create(ECWorkflowAcceptedPeriod.class,sb.toString());
				qry.setParameter("_pre", wfam.getPreselect());
				ECWorkflowAcceptedPeriod wfap = null;
				// Stops at the first not-OK result. Each accord joins the caller's transaction if
				// one is active and otherwise commits by itself; in that second case, records
				// accorded before a failure stay accorded.
				for (Iterator records = qry.getCollection().iterator();records.hasNext() && result.isOk();) {
					wfap = (ECWorkflowAcceptedPeriod)records.next();
					if (doPeriodAccord(wfap,doBoth,transactionType)) {
						// Passes the record's own type rather than the requested one, because with
						// acceptBoth a record of the other type qualifies too. monthly true keeps
						// accord from chaining to the expenses record, which this loop reaches by
						// itself.
						result = accord(wfap,managerPK,wfap.getTransactionType(), true);
					}
				}
			}
			return result;
		} catch (FinderException e) {
			Result result = new Result();
			result.setOk();
			return result;
		}
	}

	/**
	 * Selects the records the month accord acts on. A record qualifies when it is not yet totally
	 * accepted, is of the requested type unless doBoth is set, and has at least one transaction
	 * still at ACCEPTED_BY_USER. Blank and "A" period types check status; other types check
	 * status2.
	 */
	private boolean doPeriodAccord(ECWorkflowAcceptedPeriod wfap, boolean doBoth, String transactionType) throws Exception {
		if ( ! wfap.getTotallyAccepted() && 
			 (doBoth ||	wfap.getTransactionType().equals(transactionType))) {
			 // get transactions into period
			String periodType = wfap.getPeriodType().trim();
			String filter = "environment = ?_env AND preselectValue = ?_pre AND year=?_year AND period=?_period AND (transactionType = ?_type OR transactionType = ?_type2) AND ("; 
			if ((periodType.length() == 0) || periodType.equals("A") ) {
				filter = filter + "status = ?_status)";
			} else {
				filter = filter + "status2 = ?_status)";
			}
			ExecutableQuery transQry = QueryFactory.create(ECTransaction.class,filter);
			transQry.setParameter("_env",			wfap.getEnvironment());
			transQry.setParameter("_pre",			wfap.getPreselect());
			transQry.setParameter("_year",			wfap.getYear());
			transQry.setParameter("_period",		wfap.getPeriod());
			transQry.setParameter("_type",			wfap.getTransactionType());
			// Expense type "D" also matches transactions of type "E"; other types match only
			// themselves, e.g. " " binds " " twice.
			transQry.setParameter("_type2",			wfap.getTransactionType().equals("D") ? "E" : wfap.getTransactionType());
			transQry.setParameter("_status",		StatusHandler.ACCEPTED_BY_USER);
			// This is only an existence check, so one row is enough.
			transQry.setMaxObjects(1);
			return transQry.getFirstObject() != null;
		}
		return false;
	}

	/**
	 * Accords the given workflow for the given manager.
	 *
	 * @param wFDetail
	 * @param managerPK
	 * @param transactionType
	 * @param monthly
	 */
	private Result accord(ECWorkflowAcceptedPeriod wFDetail, ECUserPK managerPK, String transactionType, boolean monthly)throws Exception {
		// Private worker for the accord methods. Anything that throws, including finding no open
		// log for this manager, ends in the catch, which hands the result to rollback.
		Result result = new Result();
		boolean acceptBoth = false;
		// When the current transaction is already active, the caller owns it and this method
		// neither begins nor commits it. Otherwise it begins here, then commits at the end or
		// rolls back in the catch.
		DBTransaction trans = DBPersistenceManager.getCurrentTransaction();
		boolean activeTrans = trans.isActive();
		try {
			if (!activeTrans) {
				trans.begin();
			}
			ECUser manager = ECUserManagerFactory.getInstance().findByPrimaryKey(managerPK);
			// The record's period number is read as a week period; this Period is reused for the
			// status changes and the mails.
			Period tmpPeriod = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD) ;
			tmpPeriod.setPeriod(wFDetail.getPeriod(),wFDetail.getYear());
			ECColumnValuePK preselectPK = new ECColumnValuePK();
			preselectPK.setCode(wFDetail.getPreselect());
			preselectPK.setColumndefinition(wFDetail.getColdef());
			preselectPK.setEnvironment(wFDetail.getEnvironment());
			// An admin accords every open log of the submission at once and accepts the period,
			// whatever step is current.
			if (manager.getRoleFor().getType() == ConstTimeConnect.ADMIN_TYPE) {
				// get all details
				FreeQuery logQry = QueryFactory.createFreeQuery(ECWorkFlowLog.class,
														  "SELECT ECWorkFlowLog.* FROM ECWorkFlowLog " +
														  "WHERE ECWorkFlowLog.period"+"=?_period AND " +
														  "ECWorkFlowLog.year"+"=?_year AND " +
														  "ECWorkFlowLog.whenDate"+"=?_tsD AND " +
														  "ECWorkFlowLog.whenTime"+"=?_tsT AND " +
														  "ECWorkFlowLog.accord='" + Boolean.FALSE.toString() + "' AND " +
														  "ECWorkFlowLog.environment"+"=?_environment AND " +
														  "ECWorkFlowLog.preselect"+"=?_preselect AND " +
														  "ECWorkFlowLog.transactionType"+"=?_transactionType AND " +
														  "periodType"+" = ?_periodType");
				// Logs are matched to this submission by whenDate and whenTime, which
				// createWFLogBean copies from the accepted period's timestamp. Transaction type
				// and period type narrow the match further.
				logQry.addImport(ECWorkFlowLog.class);
				logQry.setParameter("_preselect", wFDetail.getPreselect());
				logQry.setParameter("_year", wFDetail.getYear());
				logQry.setParameter("_period", wFDetail.getPeriod());
				logQry.setParameter("_environment", wFDetail.getEnvironment());
				logQry.setParameter("_tsD", wFDetail.getTimestampDate());
				logQry.setParameter("_tsT", wFDetail.getTimestampTime().toString());
				logQry.setParameter("_transactionType", transactionType);
				logQry.setParameter("_periodType", wFDetail.getPeriodType());
				Collection logs = logQry.getCollection();
				Iterator logsIte = logs.iterator();
				while (logsIte.hasNext()) {
					ECWorkFlowLog logDetails = (ECWorkFlowLog)logsIte.next();
					logDetails.setAccord(true);
					// Each log records the admin as its second replacement user.
					logDetails.setByReplace2Manager(manager);
					// Only an hours accord (type " ") can pick up acceptBoth, so the expenses
					// cascade further down never starts from an expenses accord.
					if (transactionType.equals(" ") && logDetails.getAcceptBoth()) {
						acceptBoth = true;
					}
				}
				//Accept the period always
				wFDetail.setTotallyAccepted(true);
				//Change the status of the transaction to accepted by the admin/manager
				this.changeStatTransAndBlock(wFDetail.getEnvironment(), wFDetail.getPreselect(), tmpPeriod, 10, transactionType,wFDetail.getPeriodType(), false);
				// The call above writes status 10 to status, or to status2 for period type "B", of
				// every active transaction of the week. Only an expenses accord ("D") sends the
				// user a mail.
				if (transactionType.equals("D")) {
					sendAcceptMailToUser(tmpPeriod, wFDetail.getPeriodType(), preselectPK, managerPK,  transactionType);
				}
			} else {
				// get detail
				FreeQuery logQry = QueryFactory.createFreeQuery(ECWorkFlowLog.class,
														  "SELECT ECWorkFlowLog.* FROM ECWorkFlowLog " +
														  "WHERE ECWorkFlowLog.period"+"=?_period AND " +
														  "ECWorkFlowLog.year"+"=?_year AND " +
														  "ECWorkFlowLog.whenDate"+"=?_tsD AND " +
														  "ECWorkFlowLog.whenTime"+"=?_tsT AND " +
														  "ECWorkFlowLog.transactionType"+"=?_transactionType AND " +
														  "ECWorkFlowLog.accord='" + Boolean.FALSE.toString() + "' AND " +
														  "ECWorkFlowLog."+"environment"+"=?_environment AND " +
														  "ECWorkFlowLog."+"preselect"+"=?_preselect AND " +
														  "replace2Username"+"=?_manager AND " +
														  "replace2Environment"+"=?_manEnv AND " +
														  "periodType"+" = ?_periodType " +
														  "ORDER BY "+"step");
				// A non-admin acts only on logs where he is the second replacement, that is, the
				// user the log expects to act. ORDER BY step makes getFirstObject return the
				// lowest open step.
				logQry.addImport(ECWorkFlowLog.class);

				// parameters toevoegen
				logQry.setParameter("_preselect", wFDetail.getPreselect());
				logQry.setParameter("_year", wFDetail.getYear());
				logQry.setParameter("_period", wFDetail.getPeriod());
				logQry.setParameter("_environment", wFDetail.getEnvironment());
				logQry.setParameter("_tsD", wFDetail.getTimestampDate());
				logQry.setParameter("_tsT", wFDetail.getTimestampTime().toString());
				logQry.setParameter("_transactionType", transactionType);
				logQry.setParameter("_manager", managerPK.getUsernumber());
				logQry.setParameter("_manEnv", managerPK.getEnvironment());
				logQry.setParameter("_periodType", wFDetail.getPeriodType());

				// get Workflow
				ECWorkFlowLog logDetails = (ECWorkFlowLog)logQry.getFirstObject();
				// Marks this log accorded and no longer current; the next step is made current
				// below.
				logDetails.setAccord(true);
				logDetails.setCurrentStep(false);

				if (transactionType.equals(" ") && logDetails.getAcceptBoth()) {
					acceptBoth = true;
				}
				boolean nextStep = true;
				// A project-leader step can hold several logs that are current together, one per
				// leader. While any log of the submission whose second replacement is in the
				// manager's environment is still current, the step is unfinished and no next step
				// is activated.
				if (logDetails.getProjectLeaderStep()) {
					logQry = QueryFactory.createFreeQuery(ECWorkFlowLog.class,
					 "SELECT ECWorkFlowLog.* FROM ECWorkFlowLog " +
					"WHERE ECWorkFlowLog.period"+"=?_period AND " +
					"ECWorkFlowLog.year"+"=?_year AND " +
					"ECWorkFlowLog.whenDate"+"=?_tsD AND " +
					"ECWorkFlowLog.whenTime"+"=?_tsT AND " +
					"ECWorkFlowLog.transactionType"+"=?_transactionType AND " +
					"ECWorkFlowLog."+"environment"+"=?_environment AND " +
					"ECWorkFlowLog."+"preselect"+"=?_preselect AND " +
					"replace2Environment"+"=?_manEnv AND " +
					"periodType"+" = ?_periodType AND " +
					"ECWorkFlowLog."+"currentStep"+"='" + Boolean.TRUE.toString() + "' " +
					"ORDER BY "+"step");
					logQry.addImport(ECWorkFlowLog.class);
					// parameters toevoegen
					logQry.setParameter("_preselect", wFDetail.getPreselect());
					logQry.setParameter("_year", wFDetail.getYear());
					logQry.setParameter("_period", wFDetail.getPeriod());
					logQry.setParameter("_environment", wFDetail.getEnvironment());
					logQry.setParameter("_tsD", wFDetail.getTimestampDate());
					logQry.setParameter("_tsT", wFDetail.getTimestampTime().toString());
					logQry.setParameter("_transactionType", transactionType);
					logQry.setParameter("_manEnv", managerPK.getEnvironment());
					logQry.setParameter("_periodType", wFDetail.getPeriodType());
					if ((ECWorkFlowLog)logQry.getFirstObject() != null) {
						nextStep = false;
					}
				}

				// The next step is the lowest step above this one with the same route, submission
				// timestamp, transaction type and period type.
				if (nextStep) {
					// get next Workflow
					logQry = QueryFactory.createFreeQuery(ECWorkFlowLog.class,
					 " SELECT ECWorkFlowLog.* FROM ECWorkFlowLog " +
					" WHERE route=?_route " +
					" AND step>?_step AND whenDate=?_date " +
					" AND whenTime=?_time  AND transactionType=?_transactionType AND periodType = ?_periodType " +
					" ORDER BY step");

					// parameters toevoegen
					logQry.setParameter("_route", logDetails.getRoute());
					// Step and timestamp come from the log just accorded, which keeps the query
					// within the same submission.
					logQry.setParameter("_step", logDetails.getStep());
					logQry.setParameter("_date", logDetails.getWhenDate());
					logQry.setParameter("_time", logDetails.getWhenTime().toString());
					logQry.setParameter("_transactionType", transactionType);
					logQry.setParameter("_periodType", wFDetail.getPeriodType());

					logDetails =(ECWorkFlowLog)logQry.getFirstObject();

					if (logDetails != null){
						// For a project-leader step, all its logs of the submission are marked
						// current at once, so every leader involved can act in parallel.
						logDetails.setCurrentStep(true);
						if (logDetails.getProjectLeaderStep()) {
							logQry = QueryFactory.createFreeQuery(ECWorkFlowLog.class,
							"SELECT ECWorkFlowLog.* FROM ECWorkFlowLog " +
							"WHERE ECWorkFlowLog.period"+"=?_period AND " +
							"ECWorkFlowLog.year"+"=?_year AND " +
							"ECWorkFlowLog.whenDate"+"=?_tsD AND " +
							"ECWorkFlowLog.whenTime"+"=?_tsT AND " +
							"ECWorkFlowLog.transactionType"+"=?_transactionType AND " +
							"ECWorkFlowLog."+"environment"+"=?_environment AND " +
							"ECWorkFlowLog."+"preselect"+"=?_preselect AND " +
							"replace2Environment"+"=?_manEnv AND " +
							"periodType"+" = ?_periodType AND " +
							"ECWorkFlowLog.projectLeaderStep='" + Boolean.TRUE.toString() + "' " +
							"ORDER BY "+"step");
							logQry.addImport(ECWorkFlowLog.class);
							// parameters toevoegen
							logQry.setParameter("_preselect", wFDetail.getPreselect());
							logQry.setParameter("_year", wFDetail.getYear());
							logQry.setParameter("_period", wFDetail.getPeriod());
							logQry.setParameter("_environment", wFDetail.getEnvironment());
							logQry.setParameter("_tsD", wFDetail.getTimestampDate());
							logQry.setParameter("_tsT", wFDetail.getTimestampTime().toString());
							logQry.setParameter("_transactionType", transactionType);
							logQry.setParameter("_manEnv", managerPK.getEnvironment());
							logQry.setParameter("_periodType", wFDetail.getPeriodType());
							Iterator iterator = logQry.getCollection().iterator();
							while (iterator.hasNext()) {
								logDetails = (ECWorkFlowLog)iterator.next();
								logDetails.setCurrentStep(true);
							}
						}

					} else {
						// de laatste
						//Opzoeken van de geaccepteerde periode
						ECWorkflowAcceptedPeriodPK wfapPK = new ECWorkflowAcceptedPeriodPK();
						// No further step means this was the last one. The accepted-period record
						// is reloaded by its full key, including the record's own transaction
						// type, and marked totally accepted.
						wfapPK.setEnvironment(wFDetail.getEnvironment());
						wfapPK.setPreselect(wFDetail.getPreselect());
						wfapPK.setYear(wFDetail.getYear());
						wfapPK.setPeriod(wFDetail.getPeriod());
						wfapPK.setPeriodType(wFDetail.getPeriodType());
						wfapPK.setTimestampDate(wFDetail.getTimestampDate());
						wfapPK.setTimestampTime(wFDetail.getTimestampTime());
						wfapPK.setTransactionType(wFDetail.getTransactionType());
						ECWorkflowAcceptedPeriod detailUser = ECWorkflowAcceptedPeriodManagerFactory.getInstance().findByPrimaryKey(wfapPK);
						detailUser.setTotallyAccepted(true);
						//Change the status of the transaction
						this.changeStatTransAndBlock(wFDetail.getEnvironment(), wFDetail.getPreselect(), tmpPeriod, 10, transactionType, wFDetail.getPeriodType(), false);
						// These are the same closing actions as in the admin branch: status 10 for
						// the week's transactions and, for expenses, an acceptance mail.
						if (transactionType.equals("D")) {
							sendAcceptMailToUser(tmpPeriod, detailUser.getPeriodType(), preselectPK, managerPK,  transactionType);
						}
					}
				}
			}

			// When an hours step carries acceptBoth, the expenses record of the same period is
			// accorded too, unless this is a month run. The nested call finds the transaction
			// active, so it does not commit. Its type "D" cannot set acceptBoth again, so the
			// chain stops after one level.
			if (acceptBoth && !monthly) {
				wFDetail = findAcceptedPeriodForExpenses(wFDetail);
				if (wFDetail != null) {
					if (!wFDetail.getTotallyAccepted()) {
						result = accord(wFDetail, managerPK, "D", monthly);
						if (result.isNOTOk()) {
							// Rolls back only when this call began the transaction; a joined
							// transaction is left to the caller.
							if (!activeTrans) {
								trans.rollback();
							}
							return result;
						}
					}
				}
			}

			if (!activeTrans) {
				trans.commit();
			}
			// Reached only after the commit, or after joining a caller's transaction.
			result.setOk();
		} catch (Exception e) {
			rollback(trans, result, e);
		}
		return result;
	}

	/**
	 * Changes the status of the transactions of the given project leader (or of the
	 * absent project leader he replaces).
	 *
	 * @param environment
	 * @param psCode
	 * @param tmpPeriod
	 * @param status
	 * @param transactionType
	 * @param periodType
	 * @param processed
	 * @param manager
	 * @throws Exception
	 */
	private void changeStatTransAndBlockForProjectLeader(int environment, String psCode, Period tmpPeriod, int status, String transactionType, String periodType, boolean processed, ECUser manager)
			throws Exception {
		// Used by reject for a user who is neither admin nor route manager. Only transactions
		// whose project leader is this user, or whose leader is absent and replaced by him, get
		// the new status; all other transactions of the week are left as they are.
		Collection transactions = new TransactionBOAdapter().getActiveTransactionsInPeriod(environment, psCode, tmpPeriod.getPeriodNumber(), tmpPeriod.getYear(), transactionType, ("B".equals(periodType)), processed);
		WorkFlowRouteDetailBOAdapter detailBO = new WorkFlowRouteDetailBOAdapter();
		for (Iterator transactionsIte = transactions.iterator(); transactionsIte.hasNext();) {

			ECTransaction transaction = (ECTransaction)transactionsIte.next();
			// Period type "B" writes status2 and blocked2; other types write status and blocked.
			if ("B".equals(periodType) && (transaction.getProjectleader() == manager.getUsernumber())) {
					transaction.setStatus2(status);
					// A transaction is blocked with "J" only when the new status is
					// ACCORDED_BY_MANAGER_PL and the environment's properties ask for blocking.
					if (status == StatusHandler.ACCORDED_BY_MANAGER_PL && TimeConnectProperties.getInstance(environment).areTransactionsBlocked() ) {
							transaction.setBlocked2("J");
					}
			} else if ((transaction.getProjectleader() == manager.getUsernumber())) {
					transaction.setStatus(status);
					if (status == StatusHandler.ACCORDED_BY_MANAGER_PL && TimeConnectProperties.getInstance(environment).areTransactionsBlocked()) {
						transaction.setBlocked("J");
					}
			} else if (detailBO.isAbsent(transaction.getProjectleader(), transaction.getEnvironment()) && detailBO.getReplacer(transaction.getProjectleader(), transaction.getEnvironment()) == manager.getUsernumber()) {
				if ("B".equals(periodType)) {
					transaction.setStatus2(status);
					if (status == StatusHandler.ACCORDED_BY_MANAGER_PL && TimeConnectProperties.getInstance(environment).areTransactionsBlocked()) {
						transaction.setBlocked2("J");
					}
				} else {
					transaction.setStatus(status);
					if (status == StatusHandler.ACCORDED_BY_MANAGER_PL && TimeConnectProperties.getInstance(environment).areTransactionsBlocked()) {
						transaction.setBlocked("J");
					}
				}
			}
		}
	}

	/**
	 * Writes the status to every active transaction of the preselect in the week. It uses status
	 * and blocked, or status2 and blocked2 for period type "B", and passes processed through to
	 * the lookup.
	 */
	private void changeStatTransAndBlock(int environment, String psCode, Period tmpPeriod, int status, String transactionType, String periodType, boolean processed)
			throws Exception {
		Collection transactions = new TransactionBOAdapter().getActiveTransactionsInPeriod(environment, psCode, tmpPeriod.getPeriodNumber(), tmpPeriod.getYear(), transactionType, "B".equals(periodType), processed);
		for (Iterator transactionsIte = transactions.iterator(); transactionsIte.hasNext();) {
			ECTransaction transaction = (ECTransaction)transactionsIte.next();
			if ("B".equals(periodType)) {
					transaction.setStatus2(status);
					if (status == StatusHandler.ACCORDED_BY_MANAGER_PL && TimeConnectProperties.getInstance(environment).areTransactionsBlocked()) {
							transaction.setBlocked2("J");
					}
			} else {
					transaction.setStatus(status);
					if (status == StatusHandler.ACCORDED_BY_MANAGER_PL && TimeConnectProperties.getInstance(environment).areTransactionsBlocked()) {
						transaction.setBlocked("J");
					}
			}
		}
	}
	/**
	 * Finds the expenses ("D") record with the same environment, preselect, year, period and
	 * period type, whatever its timestamp. Callers treat a null return as no such record.
	 */
	private ECWorkflowAcceptedPeriod findAcceptedPeriodForExpenses(ECWorkflowAcceptedPeriod wfAcceptedPeriod) throws Exception {
		ExecutableQuery qry = QueryFactory.create(ECWorkflowAcceptedPeriod.class);
		qry.setFilter("environment" + " = " + wfAcceptedPeriod.getEnvironment() + " AND " +
				"preselect" + " = ?_pre AND " +
				"year" + " = " + wfAcceptedPeriod.getYear() + " AND " +
				"period" + " = " + wfAcceptedPeriod.getPeriod() + " AND " +
				"periodType" + " = ?_periodType AND " +
				"transactionType" + " = '" + "D" + "'");
		// Preselect and period type go in as parameters, while the numeric fields are concatenated
		// into the filter text.
		qry.setParameter("_pre", wfAcceptedPeriod.getPreselect());
		qry.setParameter("_periodType", wfAcceptedPeriod.getPeriodType());

		return ECWorkflowAcceptedPeriodManagerFactory.getInstance().getFirstObject(qry);
	}

	/**
	 * Submits a week for approval: find the route, check the week has transactions, then for each
	 * transaction type create or reset the accepted-period record and write one log per qualifying
	 * route step. An inactive route only adds a message. With no route and a successful lookup,
	 * the transactions are accepted directly. Exceptions become a not-OK result carrying the
	 * exception message.
	 */
	public Result accept(Period period, ECColumnValuePK preselectPK, boolean changesAllowed, boolean expensesChangesAllowed, String periodType) {
		// get route for the preselect
		Result result = getRouteForPreselect(preselectPK);
		// transactionType stays null and is passed unchanged to both transaction lookups in this
		// method.
		String transactionType = null;
		try {
			TransactionBOAdapter transBOA = new TransactionBOAdapter();
			ArrayList transactions = transBOA.getActiveTransactionsInPeriod(preselectPK.getEnvironment(), preselectPK.getCode(), period.getPeriodNumber(), period.getYear(), transactionType, ("B".equals(periodType)), false);
			// An empty week marks the result not OK with the key no_transactions_in_period, so the
			// active-route branch below is skipped.
			if (transactions.size() == 0) {
				result.setNotOk();
				result.addMessage("no_transactions_in_period");
			}
			if (result.isOk() && result.isRouteActive()) {
				ExecutableQuery qry = QueryFactory.create(ECWorkFlowRouteDetail.class, "route=?_route");
				// Route steps are read once, ordered by step, and the query may be cached; the
				// same collection is walked for every transaction type.
				qry.setCacheable(true);
				qry.setParameter("_route",result.route);
				qry.setOrdering("step");
				Collection routeElements = qry.getCollection();

				ECColumnValue preselect = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(preselectPK);
				// Users are linked to the preselect through TCUSER attributes whose numeric value
				// is a user number.
				Collection colAttributes = preselect.getAttributesOfCollection(QueryFactory.create("keyValue='" + ConstTimeConnect.TCUSER + "'"));
				Iterator attributes = colAttributes.iterator();
				int usernumber = 0;
			while (attributes.hasNext()) {
					ECColumnValueAttributes attribute = (ECColumnValueAttributes)attributes.next();
					ECUserPK preselectUserPK = new ECUserPK();
					preselectUserPK.setEnvironment(preselectPK.getEnvironment());
					preselectUserPK.setUsernumber((int)attribute.getValueNum());
					ECUser preselectUser = null;
					try {
						preselectUser = ECUserManagerFactory.getInstance().findByPrimaryKey(preselectUserPK);
					} catch (Exception e) {
					}
					// The user number is kept only when exactly one user is linked and that user
					// is found. With two linked users it stays 0, so a new record carries user
					// number 0 and its norm is computed for 0.
					if (preselectUser != null && colAttributes.size() < 2) {
						usernumber = preselectUser.getUsernumber();
					}
				}


				// Bepaal welke transactietypes geaccordeerd moeten worden
				Object[] types = getTransTypes(preselectPK.getEnvironment(), preselectPK.getCode(), period, periodType, changesAllowed, expensesChangesAllowed);
				// types holds " " (hours) and/or "D" (expenses), as chosen by getTransTypes.
				String type = "";

				for (int tt=0;tt<types.length; tt++) {
					type = (String)types[tt];
					// Haal transacties op, voor deze periode
					if (hasAccordableTransactions(preselectPK, period, type)) {
						// Indien bestaat haal WFAP-rec op anders nieuw recoord op 1
						// transactievoorkomen
						ExecutableQuery wfapQry = QueryFactory.create(ECWorkflowAcceptedPeriod.class, "year=?_year AND period=?_period AND environment = ?_env AND preselect = ?_pre AND transactionType = ?_type AND periodType = ?_periodType");
						wfapQry.setParameter("_year", period.getYear());
						wfapQry.setParameter("_period", period.getPeriodNumber());
						wfapQry.setParameter("_env", preselectPK.getEnvironment());
						wfapQry.setParameter("_pre", preselectPK.getCode());
						wfapQry.setParameter("_type", type);
						wfapQry.setParameter("_periodType", periodType);

						ECWorkflowAcceptedPeriod acceptP = (ECWorkflowAcceptedPeriod)wfapQry.getFirstObject();

						if (acceptP != null) {
							// Resubmission: the record is reopened by clearing totallyAccepted.
							acceptP.setTotallyAccepted(false);

						} else {
							ECWorkflowAcceptedPeriodDataBean acceptPeriodBean = new ECWorkflowAcceptedPeriodDataBean();
							acceptPeriodBean.setYear(period.getYear());
							acceptPeriodBean.setPeriod(period.getPeriodNumber());
							// A new record is stamped with the current date and time.
							// createWFLogBean copies this stamp into whenDate and whenTime of
							// every log, which is how accord and reject find those logs.
							acceptPeriodBean.setTimestampDate(new Date());
							acceptPeriodBean.setTimestampTime(new Time(new Date().getTime()));
							acceptPeriodBean.setPreselect(preselectPK.getCode());
							acceptPeriodBean.setEnvironment(preselectPK.getEnvironment());
							acceptPeriodBean.setColdef(new Integer(preselectPK.getColumndefinition()));
							acceptPeriodBean.setName(preselect.getDescription());
							acceptPeriodBean.setTotallyAccepted(false);
							acceptPeriodBean.setUsernumber(usernumber);

							// Contract hours count only on the days the preselect is valid in the
							// week. A blank period type totals the whole week; "A" or "B" totals
							// only that part of it.
							boolean[] validDay = PeriodHelper.getValidDaysFor(preselect,period);
							BigDecimal[] normHours = (BigDecimal[])UserContractBO.getContractHours(preselect.getEnvironment(),usernumber,period,validDay)[0];
							BigDecimal totalNormHours;
							if (periodType.trim().length() == 0) {
								totalNormHours = UserContractBO.totalizeContractHours(normHours);
							} else {
								totalNormHours = UserContractBO.totalizeContractHours(normHours,period,("B".equals(periodType)));
							}
							acceptPeriodBean.setNorm(totalNormHours);
							acceptPeriodBean.setTransactionType(type);
							acceptPeriodBean.setPeriodType(periodType);
							acceptP =  ECWorkflowAcceptedPeriodManagerFactory.getInstance().create(acceptPeriodBean);
						}

						/* Voor de periode maak voor alle managers uit de route-detail records
						   met het logging adapter details aan
						*/
						int deManager = (new WorkFlowRouteDetailBOAdapter()).getManager(result.getRoute(),preselectPK.getEnvironment());

						// Only the first log written is current, and each log written afterwards
						// clears the flag. Dynamic steps are always written as current
						// project-leader steps.
						boolean currentStep = true;
						for (Iterator routeIte = routeElements.iterator(); routeIte.hasNext();) {
							ECWorkFlowRouteDetail route = (ECWorkFlowRouteDetail)routeIte.next();
							ECUserPK manager = new ECUserPK();
							manager.setEnvironment(route.getEnvironment());
							manager.setUsernumber(route.getUsernumber());

							// Manager steps always get a log. Project-leader steps get one only
							// when that leader has transactions in the worksheet, and dynamic
							// steps get one log per project leader found in the week's
							// transactions.
							if (RoleBOAdapter.isManager(route.getType())) {
								createWFLogBean(period, preselectPK, acceptP, route, manager, false, periodType, currentStep, false, false);
								currentStep = false;
							} else if (RoleBOAdapter.isProjectLeader(route.getType()) && isInWorksheet(period, preselectPK,route.getUsernumber())) {
								createWFLogBean(period, preselectPK, acceptP, route, manager, false, periodType, currentStep, false, false);
								currentStep = false;
							} else if (route.getType() == ConstTimeConnect.DYNAMIC_ROUTE_STEP) {
								// Each row identifies one project leader for getUser.
								Number[][] users = (transBOA.projectleaderTransactions(period, preselectPK));
								UserBOAdapter userBOA = new UserBOAdapter();
								for (int i = 0;i < users.length;i++) {
									ECUser pjl = userBOA.getUser(users[i][1].intValue(), users[i][0].intValue());
									int projectLeider = new WorkFlowRouteDetailBOAdapter().getReplacer(pjl.getUsernumber(),pjl.getEnvironment());
									// A leader whose replacer equals the route manager gets no
									// log, so that manager does not receive the same period twice.
									if (deManager != projectLeider) {
										createWFLogBean(period, preselectPK, acceptP, route, (ECUserPK)pjl.getPrimaryKey(), true, periodType, true, true, false);
										currentStep = false;
									}
								}
							}
						}
					}
				}
				// Reached only on the active-route branch.
				result.setOk();
			} else if (result.isRouteFound() && !result.isRouteActive()) {
				result.addMessage("route_is_not_active");
			} else if (!result.routeLookupFailed) {
				// No route found: accept the transactions directly
				changeStatTransAndBlock(preselectPK.getEnvironment(), preselectPK.getCode(),period, 10, transactionType, periodType, false);
				// The direct acceptance writes status 10 to the week's active transactions.
				result.setOk();
			}
		} catch (Exception e) {
			// Any exception, including one from getTransTypes or createWFLogBean, becomes a not-OK
			// result carrying the exception's message; this method performs no rollback of its
			// own.
			result.setNotOk();
			result.addMessage(e.getMessage());
		}
		return result;
	}

	/**
	 * True when at least one transaction of the week is at ACCEPTED_BY_USER in status or status2;
	 * type "D" also counts "E" transactions. accept uses it to skip types with nothing to approve.
	 */
	public boolean hasAccordableTransactions(ECColumnValuePK preselectPK, Period period, String transactionType) throws Exception {
		ExecutableQuery transQry = QueryFactory.create(ECTransaction.class, "environment = ?_env AND preselectValue = ?_pre AND year=?_year AND period=?_period AND (transactionType = ?_type OR transactionType = ?_type2) AND (status = ?_status OR status2 = ?_status )");
		transQry.setParameter("_env",		preselectPK.getEnvironment());
		transQry.setParameter("_pre",		preselectPK.getCode());
		transQry.setParameter("_year",		period.getYear());
		transQry.setParameter("_period",	period.getPeriodNumber());
		transQry.setParameter("_type",		transactionType);
		transQry.setParameter("_type2",		transactionType.equals("D") ? "E" : transactionType);
		transQry.setParameter("_status",	StatusHandler.ACCEPTED_BY_USER);
		transQry.setMaxObjects(1);
		return transQry.getFirstObject() != null;
	}

	/**
	 * Mails each user linked to the preselect that the manager accepted the period. A linked user
	 * who cannot be found is skipped. A mail goes out only when both the user and the manager have
	 * a non-empty e-mail in their workflow settings, and the mail result is not checked.
	 */
	public void sendAcceptMailToUser(Period period,String periodType, ECColumnValuePK preselectPK, ECUserPK managerPK,  String transactionType) throws Exception {
		ECUser manager = ECUserManagerFactory.getInstance().findByPrimaryKey(managerPK);
		MailBOAdapter mailBOA = new MailBOAdapter(TimeConnectProperties.getInstance(managerPK.getEnvironment()).getEmailServer(),TimeConnectProperties.getInstance(managerPK.getEnvironment()).getEmailServerPort());
		ECColumnValue preselect = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(preselectPK);
		Iterator attributes = preselect.getAttributesOfCollection(QueryFactory.create("keyValue='" + ConstTimeConnect.TCUSER + "'")).iterator();
		while (attributes.hasNext()) {
			ECColumnValueAttributes attribute = (ECColumnValueAttributes)attributes.next();
			ECUserPK preselectUserPK = new ECUserPK();
			preselectUserPK.setUsernumber((int)attribute.getValueNum());
			preselectUserPK.setEnvironment(preselect.getEnvironment());
			ECUser preselectUser = null;
			try {
				preselectUser = ECUserManagerFactory.getInstance().findByPrimaryKey(preselectUserPK);
			} catch (Exception e) {
			}
			if (preselectUser != null) {
				ECUserWorkflow ecUserWorkflow = preselectUser.getWorkflowFor();
				ECUserWorkflow managerWorkflow = manager.getWorkflowFor();
				String e_mail = ecUserWorkflow == null ? "" : ecUserWorkflow.getEMail();
				String manager_e_mail = managerWorkflow == null ? "" : managerWorkflow.getEMail();

				if (e_mail != null && e_mail.length() > 0 && manager_e_mail != null && manager_e_mail.length() > 0) {
					// The period label is the period number followed by the type, e.g. 12 and "B"
					// give "12B".
					mailBOA.sendAcceptToUser(manager.getEnvironment(),period.getPeriodNumber()+periodType, period.getYear(), preselectUser.getName(), e_mail, manager.getName(), manager_e_mail, "", "", "", transactionType, preselectUser.getGivenName());
				}
			}
		}
	}
	/**
	 * Returns the transaction types for the given period
	 * @param env
	 * @param preselect
	 * @param period
	 * @param periodType
	 * @param changesAllowed
	 * @param expensesChangesAllowed
	 * @return the transaction types
	 * @throws Exception
	 */
	private Object[] getTransTypes(int env, String preselect, Period period, String periodType, boolean changesAllowed, boolean expensesChangesAllowed) throws Exception {
		// Returns the transaction types to open a workflow for. " " is returned when
		// changesAllowed is set and the environment has a unit of type A or U; "D" when
		// expensesChangesAllowed is set and it has a unit of type A or B. contains keeps each type
		// once. As side effects, expenses with nothing to approve get status 80 and are dropped,
		// and the time-for-time transaction may be marked processed.
		ArrayList arr = new ArrayList(2);
		BigDecimal maxAbsU = BigDecimal.valueOf(0);
		BigDecimal maxAbsA = BigDecimal.valueOf(0);
		BigDecimal maxAbsExpensesD = BigDecimal.valueOf(0);
		BigDecimal maxAbsExpensesE = BigDecimal.valueOf(0);
		ECUnit ecUnit = null;
		ECUnit ecUnitA = UnitBOAdapter.getUnit(ConstTimeConnect.UNIT_TYPE_A);
		TransactionBOAdapter tboa = new TransactionBOAdapter();
		for (Iterator ecUnits = new UnitBOAdapter().getUnits(env).iterator(); ecUnits.hasNext(); ) {
			ecUnit = (ECUnit)ecUnits.next();
			if (ConstTimeConnect.UNIT_TYPE_A.equals(ecUnit.getType())) {
				if (changesAllowed) {
					String transactionType = " ";
					maxAbsA = tboa.getMaxAbsForPeriod(env,preselect, period, periodType, ecUnit,transactionType);
					if (!arr.contains(transactionType)) {
						arr.add(transactionType);
					}
				}
				if (expensesChangesAllowed) {
					String transactionType = "D";
					// Under unit type A, maxAbsExpensesE takes the "D" figure; under unit type B
					// it is overwritten below with the "E" figure for unit A. Whichever of these
					// units getUnits returns last decides the value used.
					maxAbsExpensesE = tboa.getMaxAbsForPeriod(env,preselect, period, periodType, ecUnit,transactionType);
					if (!arr.contains(transactionType)) {
						arr.add(transactionType);
					}
				}
			} else if (ConstTimeConnect.UNIT_TYPE_B.equals(ecUnit.getType())) {
				if (expensesChangesAllowed) {
					String transactionType = "D";
					maxAbsExpensesD = tboa.getMaxAbsForPeriod(env,preselect, period, periodType, ecUnit,transactionType);
					if (!arr.contains(transactionType)) {
						arr.add(transactionType);
					}
					maxAbsExpensesE = tboa.getMaxAbsForPeriod(env,preselect, period, periodType, ecUnitA,"E");
				}
			} else if (ConstTimeConnect.UNIT_TYPE_U.equals(ecUnit.getType())) {
				if (changesAllowed) {
					String transactionType = " ";
					maxAbsU = tboa.getMaxAbsForPeriod(env,preselect, period, periodType, ecUnit,transactionType);
					if (!arr.contains(transactionType)) {
						arr.add(transactionType);
					}
				}
			}
		}
		for (Iterator iterator = arr.iterator();iterator.hasNext();) {
			String transactionType = (String)iterator.next();
			if (transactionType.equals("D")) {
				// Expenses are dropped only when both maxima are zero. Their transactions then get
				// status 80, and the type is removed through the iterator, which allows removal
				// from the list during iteration.
				if (maxAbsExpensesD.doubleValue() == 0 && maxAbsExpensesE.doubleValue() == 0) {
					changeStatTransAndBlock(env, preselect, period, 80, transactionType, periodType, false);
					iterator.remove();
				}
			} else {
				// indien timefortime dan 80 indien bruto = 0
				if ("B".equals(periodType) && TimeConnectProperties.getInstance(env).timeForTimeEnabled()) {
					ECTransaction transaction = TimeForTimeBP.getTimeForTimeTransaction(env,preselect,period.getPeriodNumber(),period.getYear());
					if (transaction != null && tboa.getTotalForPeriodType(transaction,period,"A").doubleValue() == 0) {
						transaction.setStatus(StatusHandler.PROCESSED_BY_EXTERNAL);
					}
				}
			}
		}
		return arr.toArray();
	}

	/**
	 * Creates the WFLogBean with the given data
	 * @param period
	 * @param preselectPK
	 * @param acceptP
	 * @param route
	 * @param manager
	 * @param dynamic
	 * @param periodType
	 * @param currentStep
	 * @param projectLeaderStep
	 * @param accord
	 * @throws Exception
	 */
	private void createWFLogBean(Period period, ECColumnValuePK preselectPK, ECWorkflowAcceptedPeriod acceptP, ECWorkFlowRouteDetail route, ECUserPK manager, boolean dynamic, String periodType, boolean currentStep, boolean projectLeaderStep, boolean accord) throws Exception {
		// Writes or refreshes the log of one route step for one accepted period. Replacements are
		// resolved as of now, so when the step user is absent, the log expects a present replacer
		// to act.
		ReplaceResult rResult = searchReplacementFor(manager, new Date());
		String transactionType = acceptP.getTransactionType();
		// Hours records get a log only from steps that accept hours, and expenses records only
		// from steps that accept expenses; any other type gets none.
		if ((transactionType.equals(" ") && route.getAcceptHours()) || (transactionType.equals("D") && route.getAcceptExpenses())) {
			// An existing log with the same preselect, normal manager, route, period, year,
			// transaction type and period type means a resubmission; the step is not part of the
			// match.
			FreeQuery qry = QueryFactory.createFreeQuery(ECWorkFlowLog.class, "SELECT * FROM ECWorkFlowLog WHERE preselect = ?_preselect AND normalManagerEnvironment = ?_normManEnv AND normalManagerUsername = ?_normMan AND route = ?_route AND period = ?_wPeriod AND year  = ?_wYear  AND transactionType = ?_transactionType AND periodType = ?_periodType ");
			qry.setParameter("_preselect", acceptP.getPreselect());
			qry.setParameter("_normManEnv",rResult.manager.getEnvironment());
			qry.setParameter("_normMan",rResult.manager.getUsernumber());
			qry.setParameter("_route",route.getRoute());
			qry.setParameter("_wPeriod",acceptP.getPeriod());
			qry.setParameter("_wYear",acceptP.getYear());
			qry.setParameter("_transactionType",acceptP.getTransactionType());
			qry.setParameter("_periodType",acceptP.getPeriodType());
			Collection logs = qry.getCollection();
			if (logs.size() == 0) {
				ECWorkFlowLogDataBean logBean = new ECWorkFlowLogDataBean();
				logBean.setRoute(route.getRoute());
				logBean.setStep(route.getStep());
				logBean.setWhenDate(acceptP.getTimestampDate());
				logBean.setWhenTime(acceptP.getTimestampTime());
				// The normal manager is the user passed in, since searchReplacementFor always
				// returns the requested manager in that field.
				logBean.setNormalManagerEnvironment(rResult.manager.getEnvironment());
				logBean.setNormalManagerUsername(rResult.manager.getUsernumber());
				logBean.setAccord(false);
				logBean.setAcceptBoth(route.getAcceptBoth());
				// Dynamic logs record the project leader as actor; route logs record the step user
				// from the route detail.
				if (dynamic) {
					logBean.setByEnvironment(new Integer(rResult.manager.getEnvironment()));
					logBean.setByUsernumber(new Integer(rResult.manager.getUsernumber()));
				} else {
					logBean.setByEnvironment(new Integer(route.getEnvironment()));
					logBean.setByUsernumber(new Integer(route.getUsernumber()));
				}
				logBean.setPreselect(preselectPK.getCode());
				logBean.setColumndefinition(preselectPK.getColumndefinition());
				logBean.setEnvironment(new Integer(preselectPK.getEnvironment()));
				logBean.setYear(new Integer(period.getYear()));
				logBean.setPeriod(new Integer(period.getPeriodNumber()));
				logBean.setPeriodType(periodType);
				logBean.setReplace1Environment(new Integer(rResult.replaceManagerFirst.getEnvironment()));
				logBean.setReplace1Username(new Integer(rResult.replaceManagerFirst.getUsernumber()));
				logBean.setReplace2Environment(new Integer(rResult.replaceManagerSecond.getEnvironment()));
				logBean.setReplace2Username(new Integer(rResult.replaceManagerSecond.getUsernumber()));
				logBean.setTransactionType(transactionType);
				logBean.setCurrentStep(currentStep);
				logBean.setProjectLeaderStep(projectLeaderStep);
				ECWorkFlowLogManagerFactory.getInstance().create(logBean);
			} else {
				Iterator iter = logs.iterator();
				while (iter.hasNext()) {
					ECWorkFlowLog wfLog = (ECWorkFlowLog)iter.next();
					ECWorkFlowLogDataBean bean = wfLog.getECWorkFlowLogDataBean();
					// An update failure on one log is passed on to the caller.
					try {
						// Refreshed logs take the new submission timestamp so accord and reject
						// can find them again; their replacement columns stay as they were.
						bean.setWhenDate(acceptP.getTimestampDate());
						bean.setWhenTime(acceptP.getTimestampTime());
						bean.setAcceptBoth(route.getAcceptBoth());
						// Project-leader logs keep their current and accord flags. Other logs take
						// the values passed in, and accept always passes accord false, so those
						// logs reopen.
						if (!projectLeaderStep) {
							bean.setCurrentStep(currentStep);
							bean.setAccord(accord);
						}
						bean.setProjectLeaderStep(projectLeaderStep);
						wfLog.update(bean);
					} catch (Exception e) {
						throw e;
					}
				}

			}
		}
	}

	/**
	 * True when the project leader has transactions in this week for the preselect.
	 */
	private boolean isInWorksheet(Period period, ECColumnValuePK preselectPK, int projectleader) throws Exception {
		TransactionBOAdapter transactionBOAdapter = new TransactionBOAdapter();
		return transactionBOAdapter.areThrereProjectleaderTransactions(period,preselectPK,projectleader);
	}

	/**
	 * The preselect code, or one of its groups, should be linked to a route to accord.
	 * And the route should be active.
	 *
	 * @param preselectPK
	 */
	public Result getRouteForPreselect(ECColumnValuePK preselectPK) {
		// A route linked to the preselect code itself wins. Otherwise the preselect's groups are
		// tried in collection order, and the first group with a route is used.
		Result result = new Result();
		try {
			// haal route op voor preselectie-waarde
			ExecutableQuery qry = QueryFactory.create(ECWorkFlowPreselectRoute.class, "preselectCode=?_preCod AND preselectDef=?_preDef AND preselectEnv=?_preEnv ");
			qry.setParameter("_preCod", preselectPK.getCode());
			qry.setParameter("_preDef", preselectPK.getColumndefinition());
			qry.setParameter("_preEnv", preselectPK.getEnvironment());
			qry.setCacheable(true);

			ECWorkFlowPreselectRoute route = (ECWorkFlowPreselectRoute)qry.getFirstObject();
			if (route == null) {
				// Haal groepen op waar de preselectie in voor kan komen

				ECColumnValue preselect = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(preselectPK);
				Collection vgc = preselect.getECColumnValueGroupCollection(null);
				Iterator itVgc = vgc.iterator();

				// The loop ends at the first group that has a route.
				while ((itVgc.hasNext()) && (route == null) ) {
					ECColumnValueGroup cvGroup = (ECColumnValueGroup)itVgc.next();
					ECGroup group = cvGroup.getOwningGroup();
					qry = QueryFactory.create(ECWorkFlowPreselectRoute.class, "preselectGrp=?_preGrp AND preselectDef=?_preDef AND preselectEnv=?_preEnv ");
					qry.setParameter("_preGrp", group.getCode());
					qry.setParameter("_preDef", preselectPK.getColumndefinition());
					qry.setParameter("_preEnv", preselectPK.getEnvironment());
					qry.setCacheable(true);
					route = (ECWorkFlowPreselectRoute)qry.getFirstObject();
				}
			}
			if (route != null) {
				// A route counts as active only when its active flag equals "J".
				result.setRouteActive(route.getRouteFor().getActive().equals("J"));
				result.setRouteFound(true);
				result.route = route.getRoute();
				result.setOk();
			} else {
				// No route gives a not-OK result with routeFound false; accept tells this apart
				// from a failed lookup through routeLookupFailed.
				result.setNotOk();
				result.setRouteActive(false);
				result.setRouteFound(false);
				result.route = -1L; // no route
			}
		} catch (Exception e) {
			result.routeLookupFailed = true;
			result.setNotOk();
			result.addMessage(e.getMessage());
		}
		return result;
	}

	/**
	 * Rejects the given workflow for the given manager.
	 *
	 * @param wfAcceptedPeriodPK
	 * @param managerPK
	 */
	public Result reject(ECWorkflowAcceptedPeriodPK wfAcceptedPeriodPK, ECUserPK managerPK, String transactionType,
	String subject, String body, String close) throws Exception {
		// Works like accord for one period: a record that no longer exists counts as OK with
		// nothing done, and monthly false lets an hours reject also reject the expenses record.
		try {
			ECWorkflowAcceptedPeriod wfAcceptedPeriod = ECWorkflowAcceptedPeriodManagerFactory.getInstance().findByPrimaryKey(wfAcceptedPeriodPK);
			return reject(wfAcceptedPeriod,managerPK,transactionType,subject, body, close, false);
		} catch (FinderException e) {
			Result result = new Result();
			result.setOk();
			return result;
		}
	}

	public Result rejectMonth(ECWorkflowAcceptedMonthPK wfamPK, ECUserPK managerPK, String transactionType,
	String subject, String body, String close) throws Exception {
		try {
			// Opzoeken routedetail
			ExecutableQuery query = QueryFactory.create(ECWorkFlowRouteDetail.class, "environment" + " = " + managerPK.getEnvironment() + " AND " + "usernumber" + " = " + managerPK.getUsernumber());
			ECWorkFlowRouteDetail wfRouteDet = (ECWorkFlowRouteDetail) query.getFirstObject();
			// As in accordMonth, the manager's first route-detail row decides whether both types
			// are rejected.
			boolean doBoth = wfRouteDet.getAcceptBoth();
			ECWorkflowAcceptedMonth wfam = ECWorkflowAcceptedMonthManagerFactory.getInstance().findByPrimaryKey(wfamPK);
			ECColumnValue preselect = (new ColumnValueBOAdapter()).getColumnValue(wfam.getPreselect(), wfam.getColdef(), wfam.getEnvironment());
			String periodType;

			StringBuffer sb = null;
			// The filter is built exactly as in accordMonth, with one OR group per period of the
			// month.
			for (Iterator periods=PeriodHelper.getPeriodsForMonth(wfam.getYear(),wfam.getMonth(), preselect).iterator();periods.hasNext();) {
				String[] s = ((String)periods.next()).split("/");
				int year = Integer.parseInt(s[0]);
				int period = Integer.parseInt(s[1]);
				periodType = s[2].trim();
				if (sb == null) {
					sb = new StringBuffer();
					sb.append("environment="+wfam.getEnvironment()+" AND ");
					sb.append("preselect=?_pre AND (");
					sb.append("(");
					sb.append("year="+year+" AND ");
					sb.append("period="+period+" AND ");
					sb.append("periodType='"+periodType+"')");
				} else {
					sb.append(" OR (year="+year+" AND ");
					sb.append("period="+period+" AND ");
					sb.append("periodType='"+periodType+"')");
				}
			}
			Result result = new Result();
			result.setOk();
			if (sb != null) {
				sb.append(')');
				ExecutableQuery qry = QueryFactory.create(ECWorkflowAcceptedPeriod.class,sb.toString());
				qry.setParameter("_pre", wfam.getPreselect());
				ECWorkflowAcceptedPeriod wfap = null;
				for (Iterator records = qry.getCollection().iterator();records.hasNext() && result.isOk();) {
					wfap = (ECWorkflowAcceptedPeriod)records.next();
					// Rejection stops at the first failure; records are rejected with their own
					// transaction type and monthly true.
					if (doPeriodReject(wfap,doBoth,transactionType)) {
						result = reject(wfap,managerPK,wfap.getTransactionType(),subject, body, close, true);
					}
				}
			}
			return result;
		} catch (FinderException e) {
			Result result = new Result();
			result.setOk();
			return result;
		}
	}

	/**
	 * Unlike doPeriodAccord, this ignores totallyAccepted. A record may be rejected while the
	 * minimum status TransactionBOAdapter reports for the week is below PROCESSED_BY_EXTERNAL.
	 * That status is read from status for blank and "A" types and from status2 otherwise.
	 */
	private boolean doPeriodReject(ECWorkflowAcceptedPeriod wfap, boolean doBoth, String transactionType) throws Exception {
		if (doBoth || wfap.getTransactionType().equals(transactionType)) {
			Period period = new WeekPeriod();
			period.setPeriod(wfap.getPeriod(),wfap.getYear());
			String periodType = wfap.getPeriodType().trim();
			if ((periodType.length() == 0) || periodType.equals("A") ) {
				return TransactionBOAdapter.getMinimumStatusTransactions(wfap.getEnvironment(), wfap.getPreselect(), period, false) < StatusHandler.PROCESSED_BY_EXTERNAL;
			} else {
				return TransactionBOAdapter.getMinimumStatusTransactions(wfap.getEnvironment(), wfap.getPreselect(), period, true) < StatusHandler.PROCESSED_BY_EXTERNAL;
			}
		}
		return false;
	}

	/**
	 * Rejects the given workflow for the given manager.
	 *
	 * @param wfAcceptedPeriod
	 * @param managerPK
	 */
	public Result reject(ECWorkflowAcceptedPeriod wfAcceptedPeriod, ECUserPK managerPK, String transactionType, String subject, String body, String close, boolean monthly) {
		// Rejects one submission: mails the linked users, deletes logs according to the rejecter's
		// role, and sets status 4 on the week's transactions. It then deletes the accepted-period
		// record, resets the second part of a split week, updates time-for-time, and may reject
		// the expenses record too. All of it runs in one transaction, joined or begun here.
		Result result = new Result();
		boolean rejectBoth = false;
		DBTransaction trans = DBPersistenceManager.getCurrentTransaction();
		boolean activeTrans = trans.isActive();
		try {
			if (!activeTrans) {
				trans.begin();
			}
			// Reads all logs of the submission, whatever user they expect, matched by timestamp,
			// period, preselect and types.
			ExecutableQuery logQry = QueryFactory.create(ECWorkFlowLog.class, "whenDate=?_tdd AND whenTime=?_tdt AND period=?_period AND year=?_year AND preselect=?_preselect AND transactionType=?_transactionType AND periodType = ?_periodType");
			logQry.setParameter("_tdd",wfAcceptedPeriod.getTimestampDate());
			logQry.setParameter("_tdt",wfAcceptedPeriod.getTimestampTime().toString());
			logQry.setParameter("_period",wfAcceptedPeriod.getPeriod());
			logQry.setParameter("_year",wfAcceptedPeriod.getYear());
			logQry.setParameter("_preselect",wfAcceptedPeriod.getPreselect());
			logQry.setParameter("_transactionType",wfAcceptedPeriod.getTransactionType());
			logQry.setParameter("_periodType",wfAcceptedPeriod.getPeriodType());
			logQry.setCacheable(true);
			Collection logs = logQry.getCollection();
			Iterator logsIte = logs.iterator();
			ECUser manager = ECUserManagerFactory.getInstance().findByPrimaryKey(managerPK);
			ECColumnValuePK eCColvalPK = new ECColumnValuePK();
			eCColvalPK.setCode(wfAcceptedPeriod.getPreselect());
			eCColvalPK.setColumndefinition(wfAcceptedPeriod.getColdef());
			eCColvalPK.setEnvironment(wfAcceptedPeriod.getEnvironment());
			ECColumnValue preselect = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(eCColvalPK);
			MailBOAdapter mailBOA = new MailBOAdapter(TimeConnectProperties.getInstance(managerPK.getEnvironment()).getEmailServer(),TimeConnectProperties.getInstance(managerPK.getEnvironment()).getEmailServerPort());
			// Each user linked to the preselect through TCUSER receives the reject mail with the
			// given subject, body and closing text, when both that user and the rejecter have an
			// e-mail.
			Iterator attributes = preselect.getAttributesOfCollection(QueryFactory.create("keyValue='" + ConstTimeConnect.TCUSER + "'")).iterator();
			while (attributes.hasNext()) {
				ECColumnValueAttributes attribute = (ECColumnValueAttributes)attributes.next();
				ECUserPK preselectUserPK = new ECUserPK();
				preselectUserPK.setUsernumber((int)attribute.getValueNum());
				preselectUserPK.setEnvironment(preselect.getEnvironment());
				ECUser preselectUser = null;
				try {
					preselectUser = ECUserManagerFactory.getInstance().findByPrimaryKey(preselectUserPK);
				} catch (Exception e) {
				}
				if (preselectUser != null) {
					ECUserWorkflow ecUserWorkflow = preselectUser.getWorkflowFor();
					ECUserWorkflow managerWorkflow = manager.getWorkflowFor();
					String e_mail = ecUserWorkflow == null ? "" : ecUserWorkflow.getEMail();
					String manager_e_mail = managerWorkflow == null ? "" : managerWorkflow.getEMail();

					if (e_mail != null && e_mail.length() > 0 && manager_e_mail != null && manager_e_mail.length() > 0) {
						MailBOAdapter.Result mresult = mailBOA.sendRejectToUser(manager.getEnvironment(),wfAcceptedPeriod.getPeriod()+wfAcceptedPeriod.getPeriodType(), wfAcceptedPeriod.getYear(), preselect.getDescription(), e_mail, manager.getName(), manager_e_mail,subject,body,close,transactionType,preselectUser.getGivenName());
						// A failed mail adds its messages and marks the result not OK, but
						// processing goes on. On success the setOk at the end still runs, so those
						// messages come back with an OK result.
						if (mresult.isNOTOk()) {
							result.addMessage(mresult.getMessagesCollection());
							result.setNotOk();
						}
					}
				}
			}

			ECUserPK userPK;
			// Holds the route manager of the last log seen. With no logs it stays 0, which steers
			// the status branch below.
			int deManager = 0;// De Manager
			boolean managerMailed = true;
			WorkFlowRouteDetailBOAdapter detailBO = new WorkFlowRouteDetailBOAdapter();

			while (logsIte.hasNext()) {

				ECWorkFlowLog log = (ECWorkFlowLog)logsIte.next();

				// Haal de normale manager op
				deManager = detailBO.getManager(log.getRoute(), log.getEnvironment());
				// The normal manager is taken from the log's route, not from the log's
				// normalManager columns.
				userPK = new ECUserPK();
				userPK.setUsernumber(deManager);
				userPK.setEnvironment(preselect.getEnvironment());
				searchReplacementFor(userPK, new Date());

				// Als er al een keer geaccord is moet er een mail naar worden gestuurd
				if (log.getAccord() && manager.getUsernumber() == deManager) {
					ECUser accorder = log.getByManager();
					ECUserWorkflow accorderWF = accorder.getWorkflowFor();
					ECUserWorkflow managerWF = manager.getWorkflowFor();
					if (accorderWF != null && managerWF != null) {
						String e_mail = accorderWF.getEMail();
						String manager_e_mail = managerWF.getEMail();
						MailBOAdapter.Result mresult = mailBOA.sendRejectToManager(manager.getEnvironment(),wfAcceptedPeriod.getPeriod()+wfAcceptedPeriod.getPeriodType(), wfAcceptedPeriod.getYear(), preselect.getDescription(), e_mail, manager.getName(), manager_e_mail);
						managerMailed = managerMailed && mresult.isOk();
					}
				}
				// An hours reject picks up acceptBoth from any log of the submission, which later
				// cascades to the expenses record.
				if (transactionType.equals(" ") && log.getAcceptBoth()) {
					rejectBoth = true;
				}
				// The route manager and admins delete every log of the submission. A
				// project-leader log is deleted only by the user it is assigned to: the first of
				// by, replace1 and replace2 who is not absent must be the rejecter. Other logs are
				// kept.
				if (manager.getUsernumber() == deManager) {
					// Als de gebruiker de normale manager is
					// De log kan gewist worden
					log.delete();
				} else if (RoleBOAdapter.isAdmin(manager.getRole())) {
					log.delete();
				} else if (log.getProjectLeaderStep()) {
					// Als de gebruiker dien periode geaccord heeft,
					// en deze periode is een individuele stap
					// dan moet alleen zijn eigen geaccordeerde periode weggehaald worden
					if (!detailBO.isAbsent(log.getByUsernumber(), log.getEnvironment())) {
						if (manager.getUsernumber() == log.getByUsernumber().intValue()) {
							// de manageruser
							log.delete();
						}
					} else  if (!detailBO.isAbsent(log.getReplace1Username(), log.getEnvironment())) {
						if (manager.getUsernumber() == log.getReplace1Username().intValue()) {
							// De vervangende manager
							log.delete();
						}
					} else if (!detailBO.isAbsent(log.getReplace2Username(), log.getEnvironment())) {
						if (manager.getUsernumber() == log.getReplace2Username().intValue()) {
							// de vervangende manager
							log.delete();
						}
					}
				}
			}

			if (!managerMailed) {
				result.addMessage("manager_not_emailed");
			}

			Period tmpPeriod = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
			tmpPeriod.setPeriod(wfAcceptedPeriod.getPeriod(),wfAcceptedPeriod.getYear());

			// Admins and the route manager set status 4 on all of the week's transactions. Anyone
			// else changes only the transactions of his own projects or of the absent leaders he
			// replaces.
			if (RoleBOAdapter.isAdmin(manager.getRole())) {
				changeStatTransAndBlock(wfAcceptedPeriod.getEnvironment(), wfAcceptedPeriod.getPreselect(),tmpPeriod, 4, transactionType, wfAcceptedPeriod.getPeriodType(), false);
			} else if (manager.getUsernumber() != deManager) {
				changeStatTransAndBlockForProjectLeader(wfAcceptedPeriod.getEnvironment(),
											wfAcceptedPeriod.getPreselect(),
											tmpPeriod, 4, transactionType,
											wfAcceptedPeriod.getPeriodType(),
											false,manager);
			} else {
				changeStatTransAndBlock(wfAcceptedPeriod.getEnvironment(), wfAcceptedPeriod.getPreselect(),tmpPeriod, 4, transactionType, wfAcceptedPeriod.getPeriodType(), false);
			}

			// Verwijder de geaccepteerde periode
			wfAcceptedPeriod.delete();

			//*** reset status voor second periode
			if ("A".equals(wfAcceptedPeriod.getPeriodType())) {
				// Rejecting the "A" part of a split week also resets the "B" part through
				// resetStatusForSecondPeriod.
				resetStatusForSecondPeriod(wfAcceptedPeriod.getEnvironment(), preselect.getCode(),tmpPeriod,transactionType);
			}
			if (transactionType.equals(" ") && TimeConnectProperties.getInstance(wfAcceptedPeriod.getEnvironment()).timeForTimeEnabled()) {
				// Hours rejections recompute the time-for-time transaction when that feature is on
				// for the environment.
				TimeForTimeBP.updateTimeForTimeTransaction(wfAcceptedPeriod.getEnvironment(),preselect.getCode(),tmpPeriod,wfAcceptedPeriod.getPeriodType());
			}
			// Cascades to the expenses record as accord does. The nested reject joins the
			// transaction and replaces this result with its own.
			if (rejectBoth && !monthly) {
				wfAcceptedPeriod = findAcceptedPeriodForExpenses(wfAcceptedPeriod);
				if (wfAcceptedPeriod != null) {
					result = reject(wfAcceptedPeriod, managerPK, "D", subject, body, close, monthly);
					if (result.isNOTOk()) {
						if (!activeTrans) {
							trans.rollback();
						}
						return result;
					}
				}
			}
			if (!activeTrans) {
				trans.commit();
			}
			result.setOk();
		} catch (Exception e) {
				rollback(trans, result, e);
		}
		return result;
	}

	/**
	 * Resets the "B" part of the week to status 4 for the transactions the lookup returns with
	 * processed true. This happens only when that part's maxima are zero: both expense maxima for
	 * "D", or the unit U and unit A maxima otherwise.
	 */
	private void resetStatusForSecondPeriod(int env, String preselect, Period period,String transactionType) throws Exception {
		String periodType = "B";
		BigDecimal maxAbsU = BigDecimal.valueOf(0);
		BigDecimal maxAbsA = BigDecimal.valueOf(0);
		BigDecimal maxAbsExpensesD = BigDecimal.valueOf(0);
		BigDecimal maxAbsExpensesE = BigDecimal.valueOf(0);
		TransactionBOAdapter tboa = new TransactionBOAdapter();
		for (Iterator ecUnits = new UnitBOAdapter().getUnits().iterator(); ecUnits.hasNext(); ) {
			ECUnit ecUnit = (ECUnit)ecUnits.next();
			if (ConstTimeConnect.UNIT_TYPE_A.equals(ecUnit.getType())) {
				maxAbsA = tboa.getMaxAbsForPeriod(env,preselect, period, periodType, ecUnit,transactionType);
				maxAbsExpensesE = tboa.getMaxAbsForPeriod(env,preselect, period, periodType, ecUnit,"D");
			}
			if (ConstTimeConnect.UNIT_TYPE_B.equals(ecUnit.getType())) {
				maxAbsExpensesD = tboa.getMaxAbsForPeriod(env,preselect, period, periodType, ecUnit,transactionType);
			}
			if (ConstTimeConnect.UNIT_TYPE_U.equals(ecUnit.getType())) {
				maxAbsU = tboa.getMaxAbsForPeriod(env,preselect, period, periodType, ecUnit,transactionType);
			}
		}
		if (transactionType.equals("D")) {
			if (maxAbsExpensesD.doubleValue() == 0 && maxAbsExpensesE.doubleValue() == 0) {
				changeStatTransAndBlock(env, preselect, period, 4, transactionType, periodType, true);
			}
		} else if (maxAbsU.doubleValue() == 0 && maxAbsA.doubleValue() == 0) {
			changeStatTransAndBlock(env, preselect, period, 4, transactionType, periodType, true);
		}

	}


	/**
	 * Forwards the period to another manager: the open, current log of this manager names that
	 * manager as second replacement, the person expected to act, so the period moves to his list.
	 */
	public Result forward(ECWorkflowAcceptedPeriodPK wfAcceptedPeriodPK, ECUserPK managerPK, ECUserPK toManagerPK) {
		// Moves only the open, current logs where this manager is the second replacement. The
		// target user is loaded first, so an unknown target fails the call before any log changes.
		Result result = new Result();
		DBTransaction trans = DBPersistenceManager.getCurrentTransaction();
		boolean activeTrans = trans.isActive();
		try {
			if (!activeTrans) {
				trans.begin();
			}
			ExecutableQuery logQry = QueryFactory.create(ECWorkFlowLog.class, "whenDate=?_tdd AND whenTime=?_tdt AND period=?_period AND year=?_year AND preselect=?_preselect AND transactionType=?_transactionType AND periodType = ?_periodType AND accord = ?_false AND currentStep = ?_true AND replace2Username = ?_manager AND replace2Environment = ?_manEnv");
			logQry.setParameter("_tdd",wfAcceptedPeriodPK.getTimestampDate());
			logQry.setParameter("_tdt",wfAcceptedPeriodPK.getTimestampTime().toString());
			logQry.setParameter("_period",wfAcceptedPeriodPK.getPeriod());
			logQry.setParameter("_year",wfAcceptedPeriodPK.getYear());
			logQry.setParameter("_preselect",wfAcceptedPeriodPK.getPreselect());
			logQry.setParameter("_transactionType",wfAcceptedPeriodPK.getTransactionType());
			logQry.setParameter("_periodType",wfAcceptedPeriodPK.getPeriodType());
			logQry.setParameter("_false", Boolean.toString(false));
			logQry.setParameter("_true", Boolean.toString(true));
			logQry.setParameter("_manager", managerPK.getUsernumber());
			logQry.setParameter("_manEnv", managerPK.getEnvironment());
			ECUser toManager = ECUserManagerFactory.getInstance().findByPrimaryKey(toManagerPK);
			for (Iterator logs = logQry.getCollection().iterator(); logs.hasNext();) {
				((ECWorkFlowLog)logs.next()).setByReplace2Manager(toManager);
			}
			if (!activeTrans) {
				trans.commit();
			}
			result.setOk();
		} catch (Exception e) {
			rollback(trans, result, e);
		}
		return result;
	}

	/**
	 * Forwards each period record of the month, of the wanted type (any type when acceptBoth is
	 * set), as accordMonth reaches them, stopping at the first failure.
	 */
	public Result forwardMonth(ECWorkflowAcceptedMonthPK wfamPK, ECUserPK managerPK, ECUserPK toManagerPK, String transactionType) throws Exception {
		// Unlike accordMonth, no FinderException is caught here, so a missing month record reaches
		// the caller.
		ExecutableQuery query = QueryFactory.create(ECWorkFlowRouteDetail.class, "environment = ?_env AND usernumber = ?_manager");
		query.setParameter("_env", managerPK.getEnvironment());
		query.setParameter("_manager", managerPK.getUsernumber());
		boolean doBoth = ((ECWorkFlowRouteDetail) query.getFirstObject()).getAcceptBoth();
		ECWorkflowAcceptedMonth wfam = ECWorkflowAcceptedMonthManagerFactory.getInstance().findByPrimaryKey(wfamPK);
		ECColumnValue preselect = (new ColumnValueBOAdapter()).getColumnValue(wfam.getPreselect(), wfam.getColdef(), wfam.getEnvironment());
		Result result = new Result();
		result.setOk();
		// Runs one query per period of the month; both loops stop at the first not-OK result from
		// forward.
		for (Iterator periods = PeriodHelper.getPeriodsForMonth(wfam.getYear(), wfam.getMonth(), preselect).iterator(); periods.hasNext() && result.isOk();) {
			String[] s = ((String)periods.next()).split("/");
			ExecutableQuery qry = QueryFactory.create(ECWorkflowAcceptedPeriod.class, "environment = ?_env AND preselect = ?_pre AND year = ?_year AND period = ?_period AND periodType = ?_periodType");
			qry.setParameter("_env", wfam.getEnvironment());
			qry.setParameter("_pre", wfam.getPreselect());
			qry.setParameter("_year", Integer.parseInt(s[0]));
			qry.setParameter("_period", Integer.parseInt(s[1]));
			qry.setParameter("_periodType", s[2].trim());
			for (Iterator records = qry.getCollection().iterator(); records.hasNext() && result.isOk();) {
				ECWorkflowAcceptedPeriod wfap = (ECWorkflowAcceptedPeriod)records.next();
				if (doBoth || wfap.getTransactionType().equals(transactionType)) {
					result = forward((ECWorkflowAcceptedPeriodPK) wfap.getPrimaryKey(), managerPK, toManagerPK);
				}
			}
		}
		return result;
	}

	/**
	 * Check if the log is already accepted
	 *
	 * @param manager
	 * @param periodPK
	 */
	public boolean alreadyAccepted(ECUserPK manager, ECWorkflowAcceptedPeriodPK periodPK) {
		// True when no log of the submission expects this manager as second replacement, or when
		// his log is already accorded. False when his log is still open or the lookup throws.
		try {
			ExecutableQuery qry = QueryFactory.create(ECWorkFlowLog.class,"year=?_year AND period=?_period AND periodType = ?_periodType AND replace2Username = ?_manager AND replace2Environment = ?_env AND preselect = ?_pre AND whenDate = ?_date AND whenTime = ?_time AND transactionType = ?_transactionType");

			qry.setParameter("_year", periodPK.getYear());
			qry.setParameter("_period", periodPK.getPeriod());
			qry.setParameter("_periodType", periodPK.getPeriodType());
			qry.setParameter("_manager", manager.getUsernumber());
			qry.setParameter("_env", manager.getEnvironment());
			qry.setParameter("_pre", periodPK.getPreselect());
			qry.setParameter("_date", periodPK.getTimestampDate());
			qry.setParameter("_time", periodPK.getTimestampTime().toString());
			qry.setParameter("_transactionType", periodPK.getTransactionType());
			ECWorkFlowLog log = (ECWorkFlowLog)qry.getFirstObject();
			if (log == null) return true;
			return log.getAccord();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns the periods of the given user that are fully accepted; the boolean is compared as
	 * the string "true".
	 */
	public Collection getAcceptedPeriodCollection(int usernumber, int environment) throws Exception {
		ExecutableQuery qry = QueryFactory.create(ECWorkflowAcceptedPeriod.class,"environment=?_env AND usernumber=?_usernumber AND totallyAccepted=?_true");
		qry.setParameter("_env", environment);
		qry.setParameter("_usernumber", usernumber);
		qry.setParameter("_true", Boolean.toString(true));
		return qry.getCollection();
	}

	/**
	 * Adds the found preselect keys to Result; pk stays null until
	 * getPreselectConnectedToUsernumber sets it.
	 */
	public class PreConnectedResult extends Result {
		private static final long serialVersionUID = 6689809761503135564L;
		private ECColumnValuePK[] pk = null;

		public PreConnectedResult() {
			super();
		}

		public ECColumnValuePK[] getPk() {
			return pk;
		}

	}

	/**
	 * Finds every preselect value whose TCUSER attribute holds this user number. With no match the
	 * result is not OK and carries an empty array rather than null.
	 */
	public PreConnectedResult getPreselectConnectedToUsernumber(int usernumber, int environment) throws Exception {
		PreConnectedResult result = new PreConnectedResult();
		ExecutableQuery qry = QueryFactory.create(ECColumnValueAttributes.class,"keyValue='"+ConstTimeConnect.TCUSER+"' " + "AND "+"valueNum"+" = ?_number AND "+"environment"+" = ?_environment");
		qry.setParameter("_number", usernumber);
		qry.setParameter("_environment", environment);
		Collection values = qry.getCollection();
		result.pk = new ECColumnValuePK[values.size()];
		if (values.size() == 0) {
			result.setNotOk();
			return result;
		}
		Iterator ite = values.iterator();
		int i = 0;
		while (ite.hasNext()) {
			ECColumnValueAttributes atrr = (ECColumnValueAttributes)ite.next();
			ECColumnValuePK pk = new ECColumnValuePK();
			pk.setCode(atrr.getCode());
			pk.setColumndefinition(atrr.getColdef());
			pk.setEnvironment(atrr.getEnvironment());
			result.pk[i] = pk;
			i++;
		}
		result.setOk();
		return result;
	}

	/**
	 * Tells whether a manager may change a period sheet, as a flag string in canChange. When the
	 * environment disallows manager edits the answer is "F". For a manager it is his own workflow
	 * setting, or the environment default when that setting is blank; for other roles canChange
	 * stays null. Errors make the result not OK.
	 */
	public Result canChangeSheet(ECUserPK usrPK) throws Exception {
		Result result = new Result();
		result.setOk();

		if (!TimeConnectProperties.getInstance(usrPK.getEnvironment()).getManagerEdit()) {
			result.canChange = "F";
			return result;
		}
		try {
			ECUserWorkflowPK pk = new ECUserWorkflowPK();
			pk.setEnvironment(usrPK.getEnvironment());
			pk.setUsernumber(usrPK.getUsernumber());

			ECUser user = ECUserManagerFactory.getInstance().findByPrimaryKey(usrPK);
			if (RoleBOAdapter.isManager(user.getRole())) {
				// findOrCreate makes a workflow row when the manager has none, so this read may
				// also write.
				ECUserWorkflow wf = ECUserWorkflowManagerFactory.getInstance().findOrCreate(pk);

				String cc = wf.getChangeWFPeriod().trim();
				if (cc.equals("")) {
					result.canChange = TimeConnectProperties.getInstance(usrPK.getEnvironment()).getManagerEditDefault();
				} else {
					result.canChange = cc;
				}
			}
		} catch (Exception e) {
			result.setNotOk();
			result.addMessage(e.getMessage());
		}
		return result;
	}

	/**
	 * Returns who should act for a manager on the given date. With no replacer row, all three keys
	 * are the manager himself and found is false. When the manager is absent, the first replacer
	 * acts, and if he is absent too, the second replacer becomes replaceManagerSecond. Example:
	 * manager and first replacer absent, second replacer present, gives first vv1 and second vv2.
	 */
	public ReplaceResult searchReplacementFor(ECUserPK manager, Date now) {
		ReplaceResult result = new ReplaceResult();
		result.setOk();
		result.found = true;
		// These fields point at the caller's own key object; no copy is made.
		result.manager = manager;
		result.replaceManagerFirst = manager;
		result.replaceManagerSecond = manager;

		ECWorkflowReplacerPK pk3 = new ECWorkflowReplacerPK();
		pk3.setManagerEnvironment(manager.getEnvironment());
		pk3.setManagerUsernumber(manager.getUsernumber());
		ECWorkflowReplacer replacements = null;

		try {
			replacements = ECWorkflowReplacerManagerFactory.getInstance().findByPrimaryKey(pk3);
		} catch (Exception e) {
			result.found = false;
		}
		try {
			if (result.isFound()) {
				UserBOAdapter uBOA = new UserBOAdapter();
				boolean managerAbsent = uBOA.isUserAbsent(manager, now).isFound();
				ECUserPK vv1PK = new ECUserPK();
				vv1PK.setEnvironment(replacements.getVv1Environment());
				vv1PK.setUsernumber(replacements.getVv1Usernumber());
				try {
					// When loading the first replacer throws a RuntimeException, the manager is
					// treated as present and keeps the work.
					ECUserManagerFactory.getInstance().findByPrimaryKey(vv1PK);
				} catch (RuntimeException e) {
					managerAbsent = false;
				}
				ECUserPK vv2PK = new ECUserPK();
				vv2PK.setEnvironment(replacements.getVv2Environment());
				vv2PK.setUsernumber(replacements.getVv2Usernumber());

				boolean vv1Absent = uBOA.isUserAbsent(vv1PK, now).isFound();

				// When the second replacer cannot be found, the first replacer's absence is
				// ignored and he stays as second replacement.
				try {
					ECUserManagerFactory.getInstance().findByPrimaryKey(vv2PK);
				} catch (FinderException e) {
					vv1Absent = false;
				}

				if (managerAbsent) {
					result.replaceManagerFirst = vv1PK;
					result.replaceManagerSecond = vv1PK;
					if (vv1Absent) {
						result.replaceManagerSecond = vv2PK;
					}
				}
			}
		} catch (Exception e) {
			result.setNotOk();
			result.addMessage(e.getMessage());
		}
		return result;
	}

	// ToDo: Kijk of de gefaalde Workflows opnieuw moeten gebeurden
	public Result managerAbsent(ECUserPK manager) {
		// Moves open work away from an absent manager in two steps inside one transaction. First,
		// open logs where he is the first replacement get their replacements recomputed. Then
		// every open log he normally handles gets his current replacements in one statement.
		Result result = new Result();
		result.setOk();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		boolean alreadyBegined = transaction.isActive();
		try {

			if (!alreadyBegined) {
				transaction.begin();
			}

			ECWorkFlowLogManager wfManager = ECWorkFlowLogManagerFactory.getInstance();
			// vervang de manager voor alle onrompleten workflows van deze manager
			ExecutableQuery qry = QueryFactory.create(ECWorkFlowLog.class,"replace1Username = ?_man AND replace1Environment = ?_env AND accord = ?_false");
			qry.setParameter("_man", manager.getUsernumber());
			qry.setParameter("_env", manager.getEnvironment());
			qry.setParameter("_false",Boolean.toString(false));

			// set the logs of this manager to the absent managers replacements
			for (Iterator ite = qry.getCollection().iterator();ite.hasNext();) {
				ECWorkFlowLog log = (ECWorkFlowLog)ite.next();
				ECUserPK normal = new ECUserPK();
				normal.setUsernumber(log.getNormalManagerUsername());
				normal.setEnvironment(log.getNormalManagerEnvironment());
				// The new replacements are based on each log's normal manager, not on the absent
				// user.
				ReplaceResult rResult = searchReplacementFor(normal,new Date());

				ECUser replace1 =  ECUserManagerFactory.getInstance().findByPrimaryKey(rResult.getFirstReplaceManager());
				searchReplacementFor(normal,new Date());
				ECUser replace2 =  ECUserManagerFactory.getInstance().findByPrimaryKey(rResult.getReplaceManagerSecond());
				log.setByReplace1Manager(replace1);
				log.setByReplace2Manager(replace2);
			}
			ReplaceResult rResult = searchReplacementFor(manager,new Date());
			// Values are concatenated into the update text; accord = 'false' limits the update to
			// open logs.
			wfManager.generalUpdate(
				"replace1Environment = " +
				rResult.getFirstReplaceManager().getEnvironment() +
				" , " +
				"replace1Username" +
				" = " +
				rResult.getFirstReplaceManager().getUsernumber() +
				" , " +
				"replace2Environment" +
				" = " +
				rResult.getReplaceManagerSecond().getEnvironment() +
				" , " +
				"replace2Username" +
				" = " +
				rResult.getReplaceManagerSecond().getUsernumber() +
				" ",
				"normalManagerEnvironment = " +
				manager.getEnvironment() +
				" AND " +
				"normalManagerUsername" +
				" = " +
				manager.getUsernumber() +
				" AND " +
				"accord" +
				" = 'false' "
				);
			if (!alreadyBegined) {
				transaction.commit();
			}
		} catch (Exception e) {
			// A joined transaction is left to its caller to end, as TCReturnedJob does.
			rollback(alreadyBegined ? null : transaction, result, e);
		}
		return result;
	}

	/**
	 * Reverses managerAbsent for a returning manager. It deletes the absence row covering forDate
	 * (the first match, if any), then hands the open logs back to him.
	 */
	public Result managerReturned(ECUserPK manager, Date forDate) {
		Result result = new Result();
		result.setOk();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		boolean alreadyBegined = transaction.isActive();
		try {
			if (!alreadyBegined) {
				transaction.begin();
			}
			ExecutableQuery qry = QueryFactory.create(ECWorkflowAbsent.class,"start <= ?_date AND until >= ?_date AND usernumber = ?_man AND environment = ?_env");
			qry.setParameter("_date",forDate);
			qry.setParameter("_man",manager.getUsernumber());
			qry.setParameter("_env",manager.getEnvironment());
			ECWorkflowAbsent absent = (ECWorkflowAbsent)qry.getFirstObject();
			if (absent != null) {
				absent.delete();
			}

			//*** now set all logs from this runt as it was before...
			ECWorkFlowLogManager wfManager = ECWorkFlowLogManagerFactory.getInstance();

			// First, open logs where he is first replacement name him again as second replacement,
			// the one expected to act.
			wfManager.generalUpdate(
				"replace2Environment = " +
				manager.getEnvironment() +
				" , " +
				"replace2Username" +
				" = " +
				manager.getUsernumber() + " ",
				"replace1Environment = " +
				manager.getEnvironment() +
				" AND " +
				"replace1Username" +
				" = " +
				manager.getUsernumber() +
				" AND " +
				"accord" +
				" = 'false' "
				);

			// Then every open log he normally handles names him as both replacements.
			wfManager.generalUpdate(
				"replace1Environment = " +
				manager.getEnvironment() +
				" , " +
				"replace1Username" +
				" = " +
				manager.getUsernumber() +
				" , " +
				"replace2Environment" +
				" = " +
				manager.getEnvironment() +
				" , " +
				"replace2Username" +
				" = " +
				manager.getUsernumber() +
				" ",
				"normalManagerEnvironment = " +
				manager.getEnvironment() +
				" AND " +
				"normalManagerUsername" +
				" = " +
				manager.getUsernumber() +
				" AND " +
				"accord" +
				" = 'false' "
				);
			if (!alreadyBegined) {
				transaction.commit();
			}

		} catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}

	/**
	 * Returns the configured replacers as stored, without checking absence. All keys are -1 when
	 * no replacer row exists. When the row exists, manager is the caller's key object itself and
	 * the replacers are copied into fresh keys.
	 */
	public ReplaceResult getReplacements(ECUserPK manager) {
		ReplaceResult result = new ReplaceResult();
		result.setOk();
		result.found = true;
		result.manager.setEnvironment(-1);
		result.manager.setUsernumber(-1);
		result.replaceManagerFirst.setEnvironment(-1);
		result.replaceManagerFirst.setUsernumber(-1);
		result.replaceManagerSecond.setEnvironment(-1);
		result.replaceManagerSecond.setUsernumber(-1);

		ECWorkflowReplacerPK pk = new ECWorkflowReplacerPK();
		pk.setManagerEnvironment(manager.getEnvironment());
		pk.setManagerUsernumber(manager.getUsernumber());
		ECWorkflowReplacer replacements = null;

		try {
			replacements = ECWorkflowReplacerManagerFactory.getInstance().findByPrimaryKey(pk);
		} catch (Exception e) {
			result.found = false;
		}
		try {

			if (result.isFound()) {
				result.manager = manager;
				result.replaceManagerFirst.setEnvironment(replacements.getVv1Environment());
				result.replaceManagerFirst.setUsernumber(replacements.getVv1Usernumber());
				result.replaceManagerSecond.setEnvironment(replacements.getVv2Environment());
				result.replaceManagerSecond.setUsernumber(replacements.getVv2Usernumber());
			}
		} catch (Exception e) {
			result.setNotOk();
			result.addMessage(e.getMessage());
		}
		return result;
	}

	/**
	 * Deletes the manager's replacer row. A missing row or a failed delete is ignored, so the
	 * result is OK unless the transaction itself fails.
	 */
	public Result removeReplacementsFor(ECUserPK user) {
		Result result = new Result();
		result.setOk();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		boolean alreadyBegined = transaction.isActive();

		try {
			if (!alreadyBegined) {
				transaction.begin();
			}
			ECWorkflowReplacerPK pk = new ECWorkflowReplacerPK();
			pk.setManagerEnvironment(user.getEnvironment());
			pk.setManagerUsernumber(user.getUsernumber());
			try {
				ECWorkflowReplacer replace = ECWorkflowReplacerManagerFactory.getInstance().findByPrimaryKey(pk);
				replace.delete();
			} catch (Exception e) {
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
	 * Rebuilds a manager's month summaries and returns the fully accepted ones. All his month
	 * records are deleted first. Then each open, current log at his route step creates a month
	 * record when none exists yet, filled by completeRecord. Without a route-detail row, the
	 * method returns an empty list after the delete.
	 */
	public Collection getMonthsToBeAccepted(ECUser user, String transactionType) throws Exception {
		int environment = user.getEnvironment();
		int userNumber = user.getUsernumber();

		ColumnDefinitionBOAdapter coldefBoa = new ColumnDefinitionBOAdapter();
		int coldefHoofdProject = coldefBoa.getHoofdProject(user.getEnvironment()).getColumndefinition();
		// The sequence number minus one turns the main-project column into a 0-based index into
		// the twelve codes of getTransactionCodes.
		coldefHoofdProject = coldefBoa.getSequenceNumber(coldefHoofdProject)-1;
		Calendar cal = Calendar.getInstance();
		boolean invoicableProjects = TimeConnectProperties.getInstance(environment).getInvoicableProjects();
		String projectFrom = TimeConnectProperties.getInstance(environment).getProjectFrom();
		String projectTo = TimeConnectProperties.getInstance(environment).getProjectTo();

		ECColumnValueManager colvalMgr = ECColumnValueManagerFactory.getInstance();
		ECColumnValuePK colvalPK = new ECColumnValuePK();
		ECColumnValue colval = null;

		ECWorkFlowLog wflog = null;
		ECWorkflowAcceptedMonth wfam = null;
		ECWorkflowAcceptedMonthPK wfamPK = new ECWorkflowAcceptedMonthPK();
		ECWorkflowAcceptedMonthManager wfamMgr = ECWorkflowAcceptedMonthManagerFactory.getInstance();

		wfamMgr.generalDelete("environment="+environment+" AND managerUsernumber = "+userNumber);

		ExecutableQuery query = QueryFactory.create(ECWorkFlowRouteDetail.class, "environment" + " = " + environment + " AND " + "usernumber" + " = " + userNumber);
		ECWorkFlowRouteDetail wfRouteDet = (ECWorkFlowRouteDetail) query.getFirstObject();
		if (wfRouteDet == null) {
			return new ArrayList();
		}
		boolean doBoth = wfRouteDet.getAcceptBoth();
		// Without acceptBoth, only logs of the requested transaction type are taken.
		String filter = "environment="+environment+" AND route"+"="+wfRouteDet.getRoute()+" AND "+"step"+"="+wfRouteDet.getStep()+" AND accord="+Boolean.FALSE+" AND currentStep="+Boolean.TRUE;
		if (!doBoth) {
			filter = filter + " AND transactionType=?_transactionType";
		}
		query = QueryFactory.create(ECWorkFlowLog.class, filter);
		if (!doBoth) {
			query.setParameter("_transactionType", transactionType);
		}
		// Sorting by year, period and preselect keeps logs of the same month and preselect
		// together. The first creates the record and the rest find it.
		query.setOrdering("year, period, preselect");
		for (Iterator wflogs=query.getCollection().iterator();wflogs.hasNext();) {
			wflog = (ECWorkFlowLog)wflogs.next();

			int year = wflog.getYear();
			int period = wflog.getPeriod();
			int month = PeriodHelper.getMonthNumber(year,period,wflog.getPeriodType());
			String preselect = wflog.getPreselect();

			wfamPK.setEnvironment(environment);
			wfamPK.setYear(year);
			wfamPK.setMonth(month);
			wfamPK.setPreselect(preselect);
			// A month record already created during this run is not filled again.
			try {
					wfam = wfamMgr.findByPrimaryKey(wfamPK);
			} catch (FinderException e) {
				// Nieuw record voor deze maand, begrensd door de geldigheid van de preselectie
				cal.clear();
				// Sets the bounds of the log's month; e.g. month 2 in a leap year runs from day 1
				// to day 29 through getActualMaximum.
				cal.set(Calendar.YEAR,year);
				cal.set(Calendar.MONTH,month-1);
				cal.set(Calendar.DAY_OF_MONTH,1);
				Date startDate = cal.getTime();
				cal.set(Calendar.DAY_OF_MONTH,cal.getActualMaximum(Calendar.DAY_OF_MONTH));
				Date endDate = cal.getTime();
				int coldef = wflog.getColumndefinition();

				colvalPK.setEnvironment(environment);
				colvalPK.setColumndefinition(coldef);
				colvalPK.setCode(preselect);
				colval = colvalMgr.findByPrimaryKey(colvalPK);
				// The bounds are narrowed to the preselect's validity: a preselect starting on day
				// 10 moves startDate to day 10. A start on or before the first day leaves it
				// unchanged, since after and before are strict.
				if (colval.getStart().after(startDate) && colval.getStart().before(endDate)) {
					startDate = colval.getStart();
				}
				if (colval.getUntil().after(startDate) && colval.getUntil().before(endDate)) {
					endDate = colval.getUntil();
				}
				wfam = wfamMgr.create(environment,year,month,preselect);
				wfam.setManagerUsernumber(userNumber);
				wfam.setColdef(coldef);
				wfam.setName(colval.getDescription());
				wfam.setNorm(UserContractBO.calculateNorm(environment,preselect,startDate,endDate));
				wfam = completeRecord(wfam,startDate,endDate,coldefHoofdProject,invoicableProjects,projectFrom,projectTo,environment, userNumber);
			}
		}

		query = QueryFactory.create(ECWorkflowAcceptedMonth.class, "environment=="+environment+" AND managerUsernumber=="+userNumber+" AND totallyAccepted"+"=="+Boolean.TRUE);
		query.setOrdering("year, month, preselect");

		return query.getCollection();
	}

	/**
	 * Sums a month's hours, expenses and visits into the record. totallyAccepted is set only when
	 * every period passes: no open non-current log for this manager, at least one transaction per
	 * period, and every transaction at ACCEPTED_BY_USER or higher. Summing stops at the first
	 * failure, so a failed month holds partial totals.
	 */
	private ECWorkflowAcceptedMonth completeRecord(ECWorkflowAcceptedMonth wfam, Date startDate, Date endDate, int coldefHoofdProject, boolean invoicableProjects, String projectFrom, String projectTo, int managerEnvironment, int managerUsernumber) throws Exception {
		String transactionType;

		// Year and period are rebound for every period, while environment and preselect stay
		// fixed.
		ExecutableQuery qry = QueryFactory.create(ECTransaction.class, "environment = ?_env AND preselectValue = ?_prslect AND year = ?_year AND period = ?_per ");
		qry.setParameter("_env",wfam.getEnvironment());
		qry.setParameter("_prslect",wfam.getPreselect());

		int unitA = UnitBOAdapter.getUnit(ConstTimeConnect.UNIT_TYPE_A).getNr();
		Period period = new WeekPeriod();
		Iterator transactions;
		ECTransaction transaction;
		int monthStart;
		String periodType;
		BigDecimal amount, ZERO = BigDecimal.valueOf(0.0);
		BigDecimal[] amt = new BigDecimal[7];
		// lijst van alle nummer van de perioden
		boolean valid;
		ArrayList per = PeriodHelper.getPeriodsForDateFromTo(startDate,endDate);

		valid = validatePeriods(wfam.getEnvironment(),wfam.getPreselect(),per, managerEnvironment, managerUsernumber);

		String[] p;
		for (Iterator periods=per.iterator();periods.hasNext() && valid;) {
			p = ((String)periods.next()).split("/");
			period.setPeriod(Integer.parseInt(p[1]),Integer.parseInt(p[0]));

			periodType = p[2].trim();
			monthStart = period.getStartDayOfMonth();
			qry.setParameter("_year",period.getYear());
			qry.setParameter("_per",period.getPeriodNumber());
			transactions = qry.getCollection().iterator();
			valid = transactions.hasNext();
			while (transactions.hasNext() && valid) {
				transaction = (ECTransaction) transactions.next();
				// For a week split over two months (non-blank type, monthStart above 1), only the
				// days of that part count: with monthStart 4, "A" sums day1 to day3 and "B" sums
				// day4 to day7. Whole weeks use the transaction total.
				if (periodType.length() != 0 && monthStart > 1) {
					amount = ZERO;
					amt[0] = transaction.getDay1();
					amt[1] = transaction.getDay2();
					amt[2] = transaction.getDay3();
					amt[3] = transaction.getDay4();
					amt[4] = transaction.getDay5();
					amt[5] = transaction.getDay6();
					amt[6] = transaction.getDay7();

					if (periodType.equals("A") ) {
						if (transaction.getStatus() < StatusHandler.ACCEPTED_BY_USER) {
							valid = false;
							// continue leaves the inner loop since valid is now false, and valid
							// also ends the outer loop.
							continue;
						}
						for (int i=0;i < (monthStart - 1);i++) {
							amount = amount.add(amt[i]);
						}
					} else {
						if (transaction.getStatus2() < StatusHandler.ACCEPTED_BY_USER) {
							valid = false;
							continue;
						}
						for (int i=(monthStart - 1);i < 7;i++) {
							amount = amount.add(amt[i]);
						}
					}
				} else {

					if (transaction.getStatus() < StatusHandler.ACCEPTED_BY_USER) {
						valid = false;
						continue;
					}
					amount = transaction.getTotal();
				}
				transactionType = transaction.getTransactionType();
				// Hours transactions on unit A go to expenses2. Other hours go to hours, and also
				// to hoursBillable when billing is on, the work type is invoicable and the main
				// project code lies between projectFrom and projectTo as strings.
				if (" ".equals(transactionType)) {
					if (transaction.getECUnit().getNr() == unitA) {
						wfam.setExpenses2(wfam.getExpenses2().add(amount));
					} else {
						wfam.setHours(wfam.getHours().add(amount));
						String hoofdProject = calcInvoiceableProjectsTotal(transaction);
						if (invoicableProjects && hoofdProject.compareTo(projectFrom) >= 0 && hoofdProject.compareTo(projectTo) <= 0 && isWerkSoortInvoicable(transaction)) {
							wfam.setHoursBillable(wfam.getHoursBillable().add(amount));
						}
					}
				} else if ("D".equals(transactionType)) {
					// Expense type "D" goes to expenses on a "D" transaction and to expenses2 on
					// an "E" transaction; other expense types go the opposite way. Type "F" adds
					// nothing.
					if ("D".equals(transaction.getExpensesType())) {
						wfam.setExpenses(wfam.getExpenses().add(amount));
					} else {
						wfam.setExpenses2(wfam.getExpenses2().add(amount));
					}
				} else if ("E".equals(transactionType)) {
					if ("D".equals(transaction.getExpensesType())) {
						wfam.setExpenses2(wfam.getExpenses2().add(amount));
					} else {
						wfam.setExpenses(wfam.getExpenses().add(amount));
					}
				} else if ("F".equals(transactionType)) {
				}
				// Whole weeks count both visit fields; "A" parts count visit and "B" parts visit2.
				if (periodType.length() == 0) {
					wfam.setVisits(wfam.getVisits()+transaction.getVisit().intValue());
					wfam.setVisits(wfam.getVisits()+transaction.getVisit2().intValue());
				} else if ( periodType.equals("A") ) {
					wfam.setVisits(wfam.getVisits()+transaction.getVisit().intValue());
				} else {
					wfam.setVisits(wfam.getVisits()+transaction.getVisit2().intValue());
				}
			}
		}
		wfam.setTotallyAccepted(valid);
		return wfam;
	}
	/**
	 * Returns the transaction's code in the main-project column; e.g. a column with sequence
	 * number 3 gives ECColumnCode3.
	 */
	private String calcInvoiceableProjectsTotal(ECTransaction transaction) throws Exception {
		ColumnDefinitionBOAdapter coldefBoa = new ColumnDefinitionBOAdapter();
		int coldefHoofdProject = coldefBoa.getHoofdProject(transaction.getEnvironment()).getColumndefinition();
		coldefHoofdProject = coldefBoa.getSequenceNumber(coldefHoofdProject)-1;
		String[] s = getTransactionCodes(transaction);
		return s[coldefHoofdProject];
	}
	/**
	 * Reads the transaction's work-type code and loads that column value. Its "invoicable" string
	 * is parsed with Boolean.parseBoolean, so only "true" in any letter case counts and null gives
	 * false.
	 */
	private boolean isWerkSoortInvoicable(ECTransaction transaction) throws Exception {
		ColumnDefinitionBOAdapter coldefBoa = new ColumnDefinitionBOAdapter();
		int coldefWerksoort = coldefBoa.getWerksoort(transaction.getEnvironment()).getColumndefinition();
		int indexColdefWerksoort = coldefBoa.getSequenceNumber(coldefWerksoort)-1;
		ECColumnValuePK colValPK = new ECColumnValuePK();
		String[] s = getTransactionCodes(transaction);

		colValPK.setEnvironment(transaction.getEnvironment());
		colValPK.setColumndefinition(coldefWerksoort);
		colValPK.setCode(s[indexColdefWerksoort]);

		ECColumnValue value = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(colValPK);
		return Boolean.parseBoolean(value.getValueString("invoicable"));
	}
	/**
	 * Returns the twelve column codes, trimmed and indexed from 0, so code N sits at N-1.
	 */
	private String[] getTransactionCodes(ECTransaction transaction) throws Exception {
		String[] s = new String[12];
		s[0] = transaction.getECColumnCode1().trim();
		s[1] = transaction.getECColumnCode2().trim();
		s[2] = transaction.getECColumnCode3().trim();
		s[3] = transaction.getECColumnCode4().trim();
		s[4] = transaction.getECColumnCode5().trim();
		s[5] = transaction.getECColumnCode6().trim();
		s[6] = transaction.getECColumnCode7().trim();
		s[7] = transaction.getECColumnCode8().trim();
		s[8] = transaction.getECColumnCode9().trim();
		s[9] = transaction.getECColumnCode10().trim();
		s[10] = transaction.getECColumnCode11().trim();
		s[11] = transaction.getECColumnCode12().trim();
		return s;
	}
	/**
	 * True when no listed period has a log that is open, not current and expects this manager as
	 * second replacement, that is, a step of his not yet reached. Example: periods "y/12/A" and
	 * "y/13/B" give ((year = y AND period = 12 AND periodType = 'A') OR (year = y AND period = 13
	 * AND periodType = 'B') ) followed by the fixed conditions.
	 */
	private boolean validatePeriods(int env, String presel, ArrayList periods, int managerEnv, int managerNbr) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("environment = ?_env AND ");
		sb.append("preselect = ?_presel AND ");
		for (int i=0;i < periods.size();i++) {
			String[] p = ((String)periods.get(i)).split("/");
			sb.append(i == 0 ? "((" : "OR (");
			sb.append("year = "+p[0]+" AND ");
			sb.append("period = "+p[1]+" AND ");
			sb.append("periodType = '"+p[2]+"') ");
		}
		sb.append(") AND ");
		sb.append("accord = '"+Boolean.FALSE+"' AND ");
		sb.append("currentStep = '"+Boolean.FALSE+"' AND ");
		sb.append("replace2Environment = ?_byEnv AND ");
		sb.append("replace2Username = ?_byMgr ");

		ExecutableQuery qry = QueryFactory.create(ECWorkFlowLog.class,sb.toString());
		qry.setParameter("_env",env);
		qry.setParameter("_presel",presel);
		qry.setParameter("_byEnv",managerEnv);
		qry.setParameter("_byMgr",managerNbr);
		qry.setMaxObjects(1);
		return qry.getFirstObject() == null;
	}
}
