/*
 * Key object for one absence record, holding the environment, usernumber, start and until values
 * that the four-argument create takes, and passed to findOrCreate, findByPrimaryKey and
 * removeByPrimaryKey.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECWorkflowAbsentPK implements Serializable {
  private int environment;
  private int usernumber;
  /**
   * Unlike the fields of the data bean, these dates start out null until their setters run.
   */
  private java.util.Date start;
  private java.util.Date until;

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

  public int getEnvironment() {
    return this.environment;
  }

  public int getUsernumber() {
    return this.usernumber;
  }

  public java.util.Date getStart() {
    return this.start;
  }

  public java.util.Date getUntil() {
    return this.until;
  }
}
