/*
 * Runs as a Quartz job in two passes over ECWorkflowAbsent records. Records whose start equals
 * today's date are reported to WorkFlowBOAdapter.managerAbsent; then records whose until equals
 * yesterday's date are deleted and reported to managerReturned. Each record gets its own begin and
 * commit on the shared current transaction, rolled back when the adapter's result is not OK. Any
 * exception rolls back the open transaction and ends the job with JobExecutionException.
 */
package nl.quarara.timeconnect.model;

import java.io.Serializable;
import java.sql.Date;
import java.util.Calendar;
import java.util.Iterator;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECWorkflowAbsent;
import nl.quarara.timeconnect.workflow.boadapters.WorkFlowBOAdapter;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Scheduled job that marks managers whose absence starts today as absent and removes the absences that
 * ended yesterday, marking those managers as returned
 */
public class TCReturnedJob extends BOABase implements Job, Serializable {
   private static final long serialVersionUID = -8377570100446074764L;

   /**
    * Processes the absences starting today and ending yesterday, each in its own transaction
    * 
    * @throws JobExecutionException
    */
   @Override
   public void execute(JobExecutionContext context) throws JobExecutionException {
      Log.debug("Started scheduled job Returned Managers");
      Calendar calendar = Calendar.getInstance();
      Date date = new Date(calendar.getTime().getTime());
      DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
      WorkFlowBOAdapter wfBOA = new WorkFlowBOAdapter();
      try {
         ExecutableQuery qry = QueryFactory.create(ECWorkflowAbsent.class, "start = ?_date"); //$NON-NLS-1$
         qry.setParameter("_date", date);
         for (Iterator ite = qry.getCollection().iterator(); ite.hasNext();) {
            transaction.begin();
            ECWorkflowAbsent absent = (ECWorkflowAbsent) ite.next();
            ECUserPK managerPK = new ECUserPK();
            managerPK.setEnvironment(absent.getEnvironment());
            managerPK.setUsernumber(absent.getUsernumber());
            WorkFlowBOAdapter.Result result = wfBOA.managerAbsent(managerPK);
            // A NOT-OK result logs its first message and rolls back this record only; the loop
            // continues with the next record.
            if (result.isNOTOk()) {
               Log.error("********Schedule error************");
               Log.error(result.getFirstMessage());
               transaction.rollback();
            }
            else {
               transaction.commit();
            }
         }
         // The calendar still holds the job's start time, so stepping it back one day gives
         // yesterday: a run on the 15th looks for absences until the 14th. That same date is also
         // passed to managerReturned.
         calendar.add(Calendar.DAY_OF_YEAR, -1);
         date = new Date(calendar.getTime().getTime());
         qry = QueryFactory.create(ECWorkflowAbsent.class, "until = ?_date"); //$NON-NLS-1$
         qry.setParameter("_date", date);
         for (Iterator ite = qry.getCollection().iterator(); ite.hasNext();) {
            transaction.begin();
            ECWorkflowAbsent absent = (ECWorkflowAbsent) ite.next();
            ECUserPK managerPK = new ECUserPK();
            managerPK.setEnvironment(absent.getEnvironment());
            managerPK.setUsernumber(absent.getUsernumber());
            // The delete runs after this record's begin, so it ends with the same commit or
            // rollback as the managerReturned call.
            absent.delete();
            WorkFlowBOAdapter.Result result = wfBOA.managerReturned(managerPK, date);
            if (result.isNOTOk()) {
               Log.error("********Schedule error************");
               Log.error(result.getFirstMessage());
               transaction.rollback();
            }
            else {
               transaction.commit();
            }
         }
      }
      catch (Exception e) {
         // An exception ends both passes at the failing record, leaving the remaining records
         // unprocessed.
         rollback(transaction, new DefaultResult(), e);
         throw new JobExecutionException(e);
      }
   }
}
