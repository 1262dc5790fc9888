/*
 * Adapts transaction rows (ECTransactionDataBean) for a periods table: it reports each column's
 * value type and produces each cell, adding translated status names and yes/no blocked flags on
 * top of what the base reader gives. Columns whose key ends in "2" belong to a period's second
 * part; for those, getValue loads the row's period and year into a shared period object to decide
 * whether the period is split. The monthly-periods setting is read once from the environment's
 * properties at construction. tmpPeriod and periodHasTwoParts are instance fields rewritten on
 * each such call, so concurrent calls on one reader share them.
 */
package nl.quarara.timeconnect.ui.common;

import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.timeconnect.db.ECTransactionDataBean;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;
import nl.quarara.timeconnect.model.StatusHandler;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

public class PeriodsViewObjectDataReader
  extends CommonObjectDataReader
{
  /**
   * Built in the constructor with the environment's workflow flag; turns a status code into a
   * short description code that is then translated.
   */
  private StatusHandler status = null;
  /**
   * Scratch object reused on every second-part lookup; only its start day of month is read.
   */
  private Period tmpPeriod = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
  private boolean monthlyPeriods;
  /**
   * Holds the result of the latest second-part check and is only meaningful within that getValue
   * call.
   */
  private boolean periodHasTwoParts;
  
  private static final long serialVersionUID = 1987547536547L;
  public static final String  STATUSNAME = "status_name";
  public static final String  STATUSNAME2 = "status_name2";
  
//--------------------//
// Constructors       //
//--------------------//

  public PeriodsViewObjectDataReader (int environment) throws Exception
  {
    super(ECTransactionDataBean.class);
    status = new StatusHandler(TimeConnectProperties.getInstance(environment).workflowEnabled());
    monthlyPeriods = TimeConnectProperties.getInstance(environment).getMonthlyPeriods();
  }
  
//--------------------//
// Public Methods     //
//--------------------//
  
  public Class getType (String key) throws Exception
  {
    // These computed columns report their own types, so the base reader is never asked about them.
    if (key.equals(STATUSNAME) || key.equals(STATUSNAME2))
    {
      return String.class;
    }
    if (key.equals("blocked") || key.equals("blocked2"))
    {
      return Boolean.class;
    }
    
    Class c = super.getType(key);
    
    // A primitive int property is reported as its wrapper, e.g. int.class becomes Integer.class;
    // every other type passes through unchanged.
    if (c.equals(int.class))
    {
      return Integer.class;
    }
    return c;
  }
  
  
  public Object getValue (Object o, String key) throws Exception
  {
    // Anything that is not a transaction bean, including null, yields null for every key.
    if (o != null && o instanceof ECTransactionDataBean)
    {
      ECTransactionDataBean etdb = (ECTransactionDataBean) o;
      // second-part columns stay empty for monthly periods that are not split
      if(key.endsWith("2"))
      {
        tmpPeriod.setPeriod(etdb.getPeriod(), etdb.getYear());
        // A start day of 1 counts as an unsplit period; any later start day, e.g. 16, marks a
        // period with a second part.
        periodHasTwoParts = (tmpPeriod.getStartDayOfMonth() > 1);
      
        if(monthlyPeriods && !periodHasTwoParts)
        {
          // This check runs before the key-specific branches, so status_name2 also returns an
          // empty string here and the Boolean and Integer columns blocked2 and status2 return null.
          if (key.equals("blocked2") || key.equals("status2"))
          {
            return null;
          }
          return "";
        }
      }
      if (key.equals(STATUSNAME))
      {
        return TranslationHelperImpl.getInstance().translate(status.statusToDescriptionCodeShort(etdb.getStatus()));
      }
      if (key.equals(STATUSNAME2))
      {
        return TranslationHelperImpl.getInstance().translate(status.statusToDescriptionCodeShort(etdb.getStatus2()));
      }
      if (key.equals("blocked"))
      {
        // Only the exact value "J" gives true; any other stored value gives false.
        return etdb.getBlocked().equals("J");
      }
      if (key.equals("blocked2"))
      {
        return etdb.getBlocked2().equals("J");
      }
      // Every other key, and second-part keys of split or non-monthly periods, falls through to
      // the base reader.
      return super.getValue(o, key);
    }
    return null;
  }
}
