/*
 * The private field is never assigned in this class, so getFixVersion always returns null.
 */
package nl.quarara.timeconnect;

public abstract class FixVersion
{
   private static String fixVersion = null;

   public static String getFixVersion()
   {
      return fixVersion;
   } // getFixVersion

} // FixVersion
