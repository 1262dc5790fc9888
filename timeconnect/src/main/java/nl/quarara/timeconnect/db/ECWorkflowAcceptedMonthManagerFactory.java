/*
 * Hands out an ECWorkflowAcceptedMonthManager by delegating to
 * ECWorkflowAcceptedMonthManager_Impl.getInstance, with an overload that passes the caller's
 * DBData through.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECWorkflowAcceptedMonthManager_Impl;

public class ECWorkflowAcceptedMonthManagerFactory {

  public static ECWorkflowAcceptedMonthManager getInstance() {
    return ECWorkflowAcceptedMonthManager_Impl.getInstance();
  }

  public static ECWorkflowAcceptedMonthManager getInstance(DBData dbd) {
    return ECWorkflowAcceptedMonthManager_Impl.getInstance(dbd);
  }
}
