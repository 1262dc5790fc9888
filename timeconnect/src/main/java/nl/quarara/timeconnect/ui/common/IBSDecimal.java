/*
 * Converts between BigDecimal amounts and display text: the shorter format overloads default to
 * two decimals and no zero suppression, and format renders with the current user's locale; create
 * parses text and rounds it half-up to a fixed scale.
 */
package nl.quarara.timeconnect.ui.common;

import java.math.BigDecimal;
import java.text.NumberFormat;

import nl.quarara.esp.servlet.ESPUserContext;

public abstract class IBSDecimal
{
   public static final int DECIMALS = 2;

   public static String format(BigDecimal in)
   {
      return format(in, DECIMALS);
   }

   public static String format(BigDecimal in, boolean suppressZero)
   {
      return format(in, DECIMALS, suppressZero);
   }


   public static String format(BigDecimal in, int decimals)
   {
      return format(in, decimals, false);
   }

   /**
    * @param suppressZero set to true to return "" when 0
    */
   public static String format(BigDecimal in, int decimals, boolean suppressZero)
   {
      if (in == null)
      {
         return "";
      }

      // Compared as a double, so 0, 0.00 and negative zero are all suppressed.
      if (suppressZero && in.doubleValue() == 0)
      {
         return "";
      }

      NumberFormat numberformat = NumberFormat.getInstance(ESPUserContext.getLocale());
      numberformat.setMinimumFractionDigits(decimals);
      numberformat.setMaximumFractionDigits(decimals);

      return numberformat.format(in.doubleValue());
   }

   public static BigDecimal create(String in)
   {
      return create(in, DECIMALS);
   }

   public static BigDecimal create(String in, int decimals)
   {
      // Rounding works on the exact decimal text, so "1.005" becomes 1.01 at two decimals;
      // non-numeric or null input makes the BigDecimal constructor throw.
      return new BigDecimal(in).setScale(decimals, BigDecimal.ROUND_HALF_UP);
   }
}
