/*
 * Hands out an ECWorkflowAcceptedPeriodManager by delegating to
 * ECWorkflowAcceptedPeriodManager_Impl.getInstance, with an overload that passes the caller's
 * DBData through.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECWorkflowAcceptedPeriodManager_Impl;

public class ECWorkflowAcceptedPeriodManagerFactory {
  public static ECWorkflowAcceptedPeriodManager getInstance() {
    return ECWorkflowAcceptedPeriodManager_Impl.getInstance();
  }

  public static ECWorkflowAcceptedPeriodManager getInstance(DBData dbd) {
    return ECWorkflowAcceptedPeriodManager_Impl.getInstance(dbd);
  }
}
