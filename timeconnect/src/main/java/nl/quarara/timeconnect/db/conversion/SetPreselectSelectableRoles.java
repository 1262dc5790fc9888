/*
 * Sets the preselect-selectable flag on the manager and admin roles, each only when its role
 * record is found.
 */
package nl.quarara.timeconnect.db.conversion;

import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECRole;
import nl.quarara.timeconnect.db.ECRoleManagerFactory;

public class SetPreselectSelectableRoles {

  public static void main(String[] args) throws Exception {
    execute();
  }

  public static void execute() throws Exception {
    ECRole role = ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.MANAGER_TYPE);
    if(role != null) {
      role.setPreSelectSelectable(true);
    }

    // Each role is checked on its own, so a missing manager role does not stop the admin update.
    role = ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.ADMIN_TYPE);
    if(role != null) {
      role.setPreSelectSelectable(true);
    }

  }

}
