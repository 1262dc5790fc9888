/*
 * Builds and caches, per user locale, the list of status codes 2, 4, 5, 10 and 80, each paired
 * with its short description code from a workflow-mode StatusHandler after translate has run on
 * it. getValue looks a code up in that list.
 */
package nl.quarara.timeconnect.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.esp.servlet.ESPUserContext;
import nl.quarara.util.NameValuePair;

public abstract class StatusEnum extends EnumHelper {
   private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

   /**
    * Synchronized so that each locale's list is built once; later calls return the same cached
    * list object.
    */
   public synchronized static List<NameValuePair> getCollection() {
      String locale = ESPUserContext.getLocale().toString();
      List<NameValuePair> list = map.get(locale);
      if (list != null) {
         return list;
      }
      list = new ArrayList<NameValuePair>();

      StatusHandler statusHandler = new StatusHandler(true);
      list.add(new NameValuePair("2", statusHandler.statusToDescriptionCodeShort(StatusHandler.EDIT_STATUS)));
      list.add(new NameValuePair("4", statusHandler.statusToDescriptionCodeShort(StatusHandler.REJECTED_BY_MANAGER_PL)));
      list.add(new NameValuePair("5", statusHandler.statusToDescriptionCodeShort(StatusHandler.ACCEPTED_BY_USER)));
      list.add(new NameValuePair("10", statusHandler.statusToDescriptionCodeShort(StatusHandler.ACCORDED_BY_MANAGER_PL)));
      list.add(new NameValuePair("80", statusHandler.statusToDescriptionCodeShort(StatusHandler.PROCESSED_BY_EXTERNAL)));
      list = translate(list);
      map.put(locale, list);
      return list;
   }

   public static String getValue(int code) {
      for (Iterator<NameValuePair> iterator = getCollection().iterator(); iterator.hasNext();) {
         NameValuePair pair = iterator.next();
         // Compares the name against the code's decimal string, so a code not in the list, such as
         // 3, falls through and yields null.
         if (pair.getName().equals("" + code)) {
            return pair.getValue();
         }

      }
      return null;
   }
}
