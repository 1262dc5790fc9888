/*
 * Key object for one monthly acceptance summary, holding environment, year, month and preselect,
 * the same values the manager's four-argument create takes, and passed to findOrCreate,
 * findByPrimaryKey and removeByPrimaryKey.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECWorkflowAcceptedMonthPK implements Serializable {
  private int environment;
  private int year;
  private int month;
  /**
   * preselect starts out null here, while the data bean's field starts as an empty string.
   */
  private String preselect;

  public void setEnvironment(int _environment) {
    this.environment = _environment;
  }

  public void setYear(int _year) {
    this.year = _year;
  }

  public void setMonth(int _month) {
    this.month = _month;
  }

  public void setPreselect(String _preselect) {
    this.preselect = _preselect;
  }

  public int getEnvironment() {
    return this.environment;
  }

  public int getYear() {
    return this.year;
  }

  public int getMonth() {
    return this.month;
  }

  public String getPreselect() {
    return this.preselect;
  }
}
