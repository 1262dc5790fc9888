/*
 * Marks the current route step in the workflow log: entries are grouped by date, time, preselect,
 * transaction type and period type, and in each group the first entry without accord, in step
 * order, gets setCurrentStep(true).
 */
package nl.quarara.timeconnect.db.conversion;

import java.util.Iterator;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.db.ECWorkFlowLog;

public class SetCurrentRouteStep {

	public static void main(String[] args) throws Exception {
		execute();
		System.exit(0);
	}

	public static void execute() throws Exception {
		ExecutableQuery logQuery = QueryFactory
				.create(ECWorkFlowLog.class);
		logQuery.setOrdering("whenDate, whenTime, preselect, transactionType, periodType, step");

		ECWorkFlowLog previousWorkFlowLog = null;
		String previousKey=null;

		for (Iterator it = logQuery.getCollection().iterator(); it.hasNext();) {
			ECWorkFlowLog workFlowLog = (ECWorkFlowLog) it.next();
			String key = workFlowLog.getWhenDate()+";"+workFlowLog.getWhenTime()+";"+workFlowLog.getPreselect()+";"+workFlowLog.getTransactionType()+";"+workFlowLog.getPeriodType();
			if (previousKey==null) {
				previousKey=key;
				previousWorkFlowLog = workFlowLog;
			}
			// On a key change the held entry of the finished group is marked; a group whose
			// entries all have accord gets no mark.
			if (!key.equals(previousKey)) {
				if (!previousWorkFlowLog.getAccord()) {
					previousWorkFlowLog.setCurrentStep(true);
					Log.debug(previousKey);
					Log.debug(previousWorkFlowLog.getPeriod()+"");
					Log.debug(previousWorkFlowLog.getStep()+"");
				}
				previousKey=key;
				previousWorkFlowLog = workFlowLog;
			} else if (!workFlowLog.getAccord() && previousWorkFlowLog.getAccord()) {
				previousWorkFlowLog = workFlowLog;
			}
		}
		// The last group has no following key change, so it is handled here; the null check covers
		// an empty log.
		if (previousWorkFlowLog!=null && !previousWorkFlowLog.getAccord()) {
			previousWorkFlowLog.setCurrentStep(true);
			Log.debug(previousKey);
			Log.debug(previousWorkFlowLog.getPeriod()+"");
			Log.debug(previousWorkFlowLog.getStep()+"");
		}
	}

}
