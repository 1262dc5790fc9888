/*
 * Hands out an ECWorkflowAbsentManager by delegating to ECWorkflowAbsentManager_Impl.getInstance,
 * with an overload that passes the caller's DBData through.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECWorkflowAbsentManager_Impl;

public class ECWorkflowAbsentManagerFactory {

  public static ECWorkflowAbsentManager getInstance() {
    return ECWorkflowAbsentManager_Impl.getInstance();
  }

  public static ECWorkflowAbsentManager getInstance(DBData dbd) {
    return ECWorkflowAbsentManager_Impl.getInstance(dbd);
  }
}
