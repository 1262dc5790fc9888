/*
 * Serializable holder for one absence record's environment, usernumber, start and until, taken by
 * the manager's create and add and by the record's update.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECWorkflowAbsentDataBean implements Serializable {
  protected int environment = 0;
  protected int usernumber = 0;
  /**
   * start and until default to fixed dates built with java.sql.Date.valueOf, so a bean whose dates
   * are never set holds no null dates.
   */
  protected java.util.Date start = java.sql.Date.valueOf("2003-01-01");
  protected java.util.Date until = java.sql.Date.valueOf("2039-12-31");

  public int getEnvironment() {
    return this.environment;
  }

  public int getUsernumber() {
    return this.usernumber;
  }

  /**
   * The getters return the stored mutable Date itself, so a caller that changes it changes the
   * bean.
   */
  public java.util.Date getStart() {
    return this.start;
  }

  public java.util.Date getUntil() {
    return this.until;
  }

  public void setEnvironment(int _environment) {
    this.environment = _environment;
  }

  public void setUsernumber(int _usernumber) {
    this.usernumber = _usernumber;
  }

  public void setStart(java.util.Date _start) {
    this.start = _start;
  }

  public void setUntil(java.util.Date _until) {
    this.until = _until;
  }

}
