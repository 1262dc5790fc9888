package nl.quarara.timeconnect.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.util.NameValuePair;

/**
 * Base of the code lists shown in the screens: the value of each pair is a text code, translated
 * for the user's locale.
 */
public abstract class EnumHelper {

   /**
    * Returns a new list with the same names, each value replaced by its translation.
    */
   protected static List<NameValuePair> translate(List<NameValuePair> list) {
      List<NameValuePair> translated = new ArrayList<NameValuePair>(list.size());
      for (Iterator<NameValuePair> iterator = list.iterator(); iterator.hasNext();) {
         NameValuePair pair = iterator.next();
         translated.add(new NameValuePair(pair.getName(), TranslationHelperImpl.getInstance().translate(pair.getValue())));
      }
      return translated;
   }

   /**
    * A combo box with one option per pair (the value as label, the name as value); with
    * emptyOption, an empty option comes first so that no choice is made.
    */
   public static ComboBox createComboBox(String label, List<NameValuePair> list, boolean emptyOption) {
      ComboBox comboBox = new ComboBox(label);
      if (emptyOption) {
         comboBox.addOption(new Option("", ""));
      }
      for (Iterator<NameValuePair> iterator = list.iterator(); iterator.hasNext();) {
         NameValuePair pair = iterator.next();
         comboBox.addOption(new Option(pair.getValue(), pair.getName()));
      }
      return comboBox;
   }
}
