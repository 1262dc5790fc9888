/*
 * Rewrites stored automaticCountVisits values from 'false' and 'true' to 'no' and 'yes'.
 */
package nl.quarara.timeconnect.db.conversion;

import nl.quarara.timeconnect.db.ECColumnValueAttributesManagerFactory;

public class ConvertCountAutomaticVisits {
  
  public static void main(String[] args) throws Exception {
    execute();
  }
  
  public static void execute() throws Exception {
    // Neither new value matches either filter, so the order of the two updates does not matter and
    // a rerun changes nothing.
    ECColumnValueAttributesManagerFactory.getInstance().generalUpdate("valueString= 'no'", "keyValue='automaticCountVisits' AND valueString= 'false'");
    ECColumnValueAttributesManagerFactory.getInstance().generalUpdate("valueString= 'yes'", "keyValue='automaticCountVisits' AND valueString= 'true'");
  }
}
