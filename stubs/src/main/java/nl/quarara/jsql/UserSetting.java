// Replacement for the ORM runtime: one stored user setting (user, value).
package nl.quarara.jsql;

import java.io.Serializable;

public class UserSetting implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final String user;
   private final String value;

   public UserSetting( String user, String value )
   {
      this.user = user;
      this.value = value;
   }

   public String getUser()
   {
      return user;
   }

   public String getValue()
   {
      return value;
   }
}
