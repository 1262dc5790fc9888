/*
 * Forces one status onto all time transactions of a period and preselect, then brings the workflow
 * records of that period into line. setStatus loads the transactions once through
 * TransactionBOAdapter. It then optionally rewrites the first status and/or the second status,
 * with an optional transition check and blocked flags driven by TimeConnectProperties. For
 * EDIT_STATUS, cleanWorkFlowThings deletes accepted-period records and their logs. For
 * ACCORDED_BY_MANAGER_PL or PROCESSED_BY_EXTERNAL, completeWorkFlowThings marks those records as
 * fully accepted under the admin's name. All of this runs in the thread's current transaction,
 * which is begun and committed here only if it was not already active.
 */
package nl.quarara.timeconnect.admin.boadapters;

import java.io.Serializable;
import java.sql.Time;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.boadapters.TransactionBOAdapter;
import nl.quarara.timeconnect.boadapters.WorkFlowLogBOAdapter;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECWorkFlowLog;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.StatusHandler;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

public class TweakStatusBOAdapter extends BOABase implements Serializable
{
    private static final long serialVersionUID = 3779747159246359079L;

    /**
     * Outcome object returned by setStatus; it is marked ok only when the whole operation
     * succeeds.
     */
    public class Result extends DefaultResult
    {
        private static final long serialVersionUID = -4896431977575559898L;

    }

    public class ReplaceResult extends DefaultResult
    {
        private static final long serialVersionUID = -2394388180253779504L;
    }

    /**
     * doStatus1 and doStatus2 select which status field is rewritten. checkStatus limits the
     * change so that a move to ACCORDED_BY_MANAGER_PL applies only to lines in EDIT_STATUS, and a
     * move to EDIT_STATUS applies only to lines in ACCORDED_BY_MANAGER_PL. Other target statuses
     * are applied without that check.
     */
    public Result setStatus(int environment, String preselect, Period period, int newStatus,
                            ECUserPK adminPK, boolean checkStatus, boolean doStatus1, boolean doStatus2)
    {

        Result result = new Result();
        DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
        // Recorded before the try so that commit is skipped when the caller already owns a running
        // transaction.
        boolean activeTrans = transaction.isActive();
        try
        {
            // Begin transaction, indien de trans niet al bestaat
            if (!activeTrans)
            {
                transaction.begin();
            }

            // 1: Zet de status op een subset X van de timeregels, d.m.v. de TWEAK
            // select.
            TransactionBOAdapter transBOA = new TransactionBOAdapter();
            // The collection is fetched once and walked by both passes, so both passes change the
            // same transaction objects.
            Collection transactions = transBOA.getAllTransactionsInPeriod(environment, preselect, period.getPeriodNumber(), period.getYear());
            Iterator transactionsIte = null;

            if (doStatus1)
            {
                transactionsIte = transactions.iterator();
                while (transactionsIte.hasNext())
                {
                    ECTransaction ectransaction = (ECTransaction) transactionsIte.next();
                    int status = ectransaction.getStatus();
    
                    // Example: with checkStatus true and newStatus ACCORDED_BY_MANAGER_PL, a line
                    // whose status is not EDIT_STATUS is skipped and keeps both its status and its
                    // blocked flag.
                    if ((checkStatus && status != StatusHandler.EDIT_STATUS && newStatus == StatusHandler.ACCORDED_BY_MANAGER_PL) || (checkStatus && status != StatusHandler.ACCORDED_BY_MANAGER_PL && newStatus == StatusHandler.EDIT_STATUS))
                    {
                        continue;
                    }
    
                    // Status aanpassen.
                    if (newStatus == StatusHandler.ACCORDED_BY_MANAGER_PL && TimeConnectProperties.getInstance(environment).areTransactionsBlocked())
                    {
                        ectransaction.setBlocked("J");
                    } else
                    {
                        if (newStatus == StatusHandler.EDIT_STATUS && TimeConnectProperties.getInstance(environment).areTransactionsBlocked())
                        {
                            ectransaction.setBlocked("");
                        }
                    }
                    ectransaction.setStatus(newStatus);
                }
            }
            
            if (doStatus2)
            {
                transactionsIte = transactions.iterator();
                while (transactionsIte.hasNext())
                {
                    ECTransaction ectransaction = (ECTransaction) transactionsIte.next();
                    int status = ectransaction.getStatus2();
                    
                    // Lines whose second status is 0 are always skipped, whatever checkStatus
                    // says, so lines without a second status keep it at 0.
                    if (ectransaction.getStatus2() == 0 || (checkStatus && status != StatusHandler.EDIT_STATUS && newStatus == StatusHandler.ACCORDED_BY_MANAGER_PL) || (checkStatus && status != StatusHandler.ACCORDED_BY_MANAGER_PL && newStatus == StatusHandler.EDIT_STATUS))
                    {
                        continue;
                    }
                    
                    // Status aanpassen.
                    if (newStatus == StatusHandler.ACCORDED_BY_MANAGER_PL && TimeConnectProperties.getInstance(environment).areTransactionsBlocked())
                    {
                        ectransaction.setBlocked2("J");
                    } else
                    {
                        if (newStatus == StatusHandler.EDIT_STATUS && TimeConnectProperties.getInstance(environment).areTransactionsBlocked())
                        {
                            ectransaction.setBlocked2("");
                        }
                    }
                    ectransaction.setStatus2(newStatus);
                }
            }

            // Status 2 draait de workflow terug, status 10 en 80 ronden hem af.
            if (newStatus == StatusHandler.EDIT_STATUS)
            {
                // The cleanup receives doStatus1 and doStatus2 as partA and partB. It runs even
                // when every line was skipped by the status check.
                this.cleanWorkFlowThings(environment, preselect, period, doStatus1, doStatus2);
            } else if (newStatus == StatusHandler.ACCORDED_BY_MANAGER_PL || newStatus == StatusHandler.PROCESSED_BY_EXTERNAL)
            {
                // Completion ignores the doStatus flags and covers every not-yet-accepted record
                // of the period.
                this.completeWorkFlowThings(environment, preselect, period, adminPK);
            }

            if (!activeTrans)
            {
                transaction.commit();
            }

            // Marked ok only after the own transaction, if any, has been committed.
            result.setOk();
        } catch (Exception e)
        {

            // The exception is recorded in result through rollback; result is then returned
            // without being marked ok.
            rollback(transaction, result, e);
        }
        return result;
    }

    /**
     * Alle workflowdata zoals de WorkFLowAccepted tabellen en de Logs worden
     * asse binaas gewist
     *
     * @param environment
     * @param preselect
     * @param period
     * @param partA
     * @param partB
     * @throws Exception
     */
    private void cleanWorkFlowThings(int environment, String preselect, Period period, boolean partA, boolean partB)
            throws Exception
    {
        // Opruimen van alle Accept Records
        ExecutableQuery qry = QueryFactory
                .create(ECWorkflowAcceptedPeriod.class,
                        " (environment=?_env AND preselect=?_preselect AND year=?_logYear AND period=?_logPeriod) ");
        // Parameters are bound by name to the ?_ placeholders in the filter above.
        qry.setParameter("_env", environment);
        qry.setParameter("_preselect", preselect);
        qry.setParameter("_logYear", period.getYear());
        qry.setParameter("_logPeriod", period.getPeriodNumber());
        WorkFlowLogBOAdapter wfLog = new WorkFlowLogBOAdapter();

        Iterator wfAPIte = qry.getCollection().iterator();
        while (wfAPIte.hasNext())
        {
            ECWorkflowAcceptedPeriod wfAccPerrecord = (ECWorkflowAcceptedPeriod) wfAPIte
                    .next();
            // Trimmed so that padded values still match. An empty type is always deleted. "A"
            // survives when partA is false, and "B" survives when partB is false. Any other
            // non-empty type is always deleted.
            String periodType = wfAccPerrecord.getPeriodType().trim();
            // Records van een soort (A of B) die niet wordt teruggedraaid blijven staan.
            if (periodType.length() > 0 && ((periodType.equals("A") && !partA) || (periodType.equals("B") && !partB)))
            {
                continue;
            } else
            {
                // De Accepted moet nu weg
                Date logDate = wfAccPerrecord.getTimestampDate();
                // The record's timestamp date and time are the key used to find the workflow log
                // entries that belong to this acceptance.
                Time logTime = wfAccPerrecord.getTimestampTime();

                // delete achterhaalde onjuiste wfaccept logdata
                Iterator wfLogIte = wfLog.getTimeSheetWFLogdata(environment,
                        preselect, period.getYear(), period.getPeriodNumber(), logDate, logTime)
                        .iterator();
                while (wfLogIte.hasNext())
                {
                    ECWorkFlowLog wfLogRecord = (ECWorkFlowLog) wfLogIte.next();
                    // Each matching log entry is deleted first, and then the acceptance record
                    // itself.
                    wfLogRecord.delete();
                }

                wfAccPerrecord.delete();
            }
        }
    }

    /**
     * De workflow Accep en Log records bijwerken, maar niet verwijderen.
     *
     * @param environment
     * @param preselect
     * @param periode
     * @param adminPK
     * @throws Exception
     */
    private void completeWorkFlowThings(int environment, String preselect, Period periode, ECUserPK adminPK)
            throws Exception
    {
        // De accepted recors krijgen een vinkje in complete.
        // De uiteindelijke accepterende persoon wordt ingevuld.
        // De logs bij de transacties krijgen ook een vinkje in de kolom Accord.
        ExecutableQuery qry = QueryFactory
                .create(ECWorkflowAcceptedPeriod.class,
                        " (environment=?_env AND preselect=?_preselect AND year=?_logYear AND period=?_logPeriod AND totallyAccepted=?_isFalse) ");
        // Matches records of this environment, preselect, year and period that are not yet fully
        // accepted.
        qry.setParameter("_env", environment);
        qry.setParameter("_preselect", preselect);
        qry.setParameter("_logYear", periode.getYear());
        qry.setParameter("_logPeriod", periode.getPeriodNumber());
        // Compared as the string "false", so records that are already fully accepted are never
        // touched again.
        qry.setParameter("_isFalse", Boolean.toString(false));
        WorkFlowLogBOAdapter wfLog = new WorkFlowLogBOAdapter();
        // De user die de action uitvoert
        UserBOAdapter userBOa = new UserBOAdapter();
        // The admin is looked up by the environment stored in adminPK, which may differ from the
        // environment argument.
        ECUser adminUser = userBOa.getUser(adminPK.getEnvironment(), adminPK.getUsernumber());
        // The name is read once and written into every record this call completes.
        String currentUserName = adminUser.getName();

        Iterator wfAPIte = qry.getCollection().iterator();
        while (wfAPIte.hasNext())
        {
            ECWorkflowAcceptedPeriod wfAccPerrecord = (ECWorkflowAcceptedPeriod) wfAPIte
                    .next();
            Date logDate = wfAccPerrecord.getTimestampDate();
            Time logTime = wfAccPerrecord.getTimestampTime();

            // Marks the record fully accepted and stores the admin's name. The timestamp read
            // above still identifies its log entries.
            wfAccPerrecord.setTotallyAccepted(true);
            wfAccPerrecord.setName(currentUserName);
            // bijbehorende logdata als akkoord markeren
            Iterator wfLogIte = wfLog.getTimeSheetWFLogdata(environment, preselect,
                            periode.getYear(), periode.getPeriodNumber(), logDate, logTime).iterator();
            while (wfLogIte.hasNext())
            {
                ECWorkFlowLog wfLogRecord = (ECWorkFlowLog) wfLogIte.next();
                // Each matching log entry is marked as agreed, with the admin user recorded as the
                // manager through setByReplace2Manager.
                wfLogRecord.setAccord(true);
                wfLogRecord.setByReplace2Manager(adminUser);
            }
        }
    }
}
