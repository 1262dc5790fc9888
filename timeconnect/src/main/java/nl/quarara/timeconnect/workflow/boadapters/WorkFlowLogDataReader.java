/*
 * Supplies display values for ECWorkFlowLog rows by column key, for a generic object-data reader.
 * Most keys read a field directly, while "user" and "routeDescription" each call another adapter
 * to load the related user or route on every call, and getType reports the value class per column.
 */
package nl.quarara.timeconnect.workflow.boadapters;

import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.util.ObjectDataReader;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECWorkFlowLog;
import nl.quarara.timeconnect.db.ECWorkFlowRoute;

public class WorkFlowLogDataReader implements ObjectDataReader {

	private static final long serialVersionUID = -2748357081930421562L;

	private ECWorkFlowLog wfLog = null;

	public ECWorkFlowLog getECWorkFlowLog() throws Exception {
		return wfLog;
	}

	/**
	 * Any object that is not an ECWorkFlowLog, and any key not listed, yields an empty string
	 * rather than null. "user" looks up the user by the log's replace2 environment and username
	 * and returns its name.
	 */
	public Object getValue(final Object object, final String column) throws Exception {
		if (object instanceof ECWorkFlowLog) {
			ECWorkFlowLog wfLog = (ECWorkFlowLog) object;
			if (column.equals("user")) {
				UserBOAdapter userBOA = new UserBOAdapter();
				ECUser wfManager = userBOA.getUser(wfLog.getReplace2Environment().intValue(), wfLog.getReplace2Username().intValue());
				return wfManager.getName();
			} else if (column.equals("year")) {
				return wfLog.getYear();
			} else if (column.equals("period")) {
				return wfLog.getPeriod();
			} else if (column.equals("periodType")) {
				return wfLog.getPeriodType();
			} else if (column.equals("periodAndType")) {
				return wfLog.getPeriodAndType();
			} else if (column.equals("start")) {
				return wfLog.getStart();
			} else if (column.equals("until")) {
				return wfLog.getUntil();
			} else if (column.equals("route")) {
				long lgRoute = wfLog.getRoute();
				return new Long(lgRoute);
			} else if (column.equals("routeDescription")) {
				long lgRoute = wfLog.getRoute();
				WorkFlowRouteBOAdapter wfRouteBOA = new WorkFlowRouteBOAdapter();
				ECWorkFlowRoute route = wfRouteBOA.getRoute(lgRoute);
				return route.getDescription();
			} else if (column.equals("step")) {
				int lgStep = wfLog.getStep();
				return new Integer(lgStep);
			} else if (column.equals("accord")) {
				return wfLog.getAccord();
			} else if (column.equals("transactionType")) {
				// Only type "D" gets a label, the translation of "expenses.short"; every other
				// type shows as empty.
				if (wfLog.getTransactionType().equals("D")) {
					return TranslationHelperImpl.getInstance().translate("expenses.short");
				} else {
					return "";
				}
			}
		}
		return "";
	}

	/**
	 * Only "accord" is declared Boolean; every other key is reported as String.
	 */
	public Class getType(String column) throws Exception {
		if (column.equals("accord")) {
			return Boolean.class;
		} else {
			return String.class;
		}
	}
}
