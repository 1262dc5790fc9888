// Replacement for the utility name/value pair used for property lists.
package nl.quarara.util;

import java.io.Serializable;

public class NameValuePair implements Serializable
{
   private static final long serialVersionUID = 1L;

   /** Names of the two columns when a list of pairs is shown as a table. */
   public static final String[] NAMES = { "name", "value" };

   private String name;
   private String value;

   public NameValuePair()
   {
   }

   public NameValuePair( String name, String value )
   {
      this.name = name;
      this.value = value;
   }

   public String getName()
   {
      return name;
   }

   public void setName( String name )
   {
      this.name = name;
   }

   public String getValue()
   {
      return value;
   }

   public void setValue( String value )
   {
      this.value = value;
   }

   public String toString()
   {
      return name + "=" + value;
   }
}
