/*
 * Hands out an ECWorkFlowRouteManager by delegating to ECWorkFlowRouteManager_Impl.getInstance,
 * with an overload that passes the caller's DBData through.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.impl.ECWorkFlowRouteManager_Impl;

public class ECWorkFlowRouteManagerFactory {
  public static ECWorkFlowRouteManager getInstance() {
    return (ECWorkFlowRouteManager_Impl.getInstance());
  }

  public static ECWorkFlowRouteManager getInstance(DBData dbd) {
    return (ECWorkFlowRouteManager_Impl.getInstance(dbd));
  }
}
