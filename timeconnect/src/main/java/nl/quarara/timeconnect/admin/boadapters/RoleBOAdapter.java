/*
 * Reads and edits the stored role rows (ECRole) through fixed primary keys, exposing each role's
 * label and preselect-selectable flag as separate getters and setters. Static helpers classify an
 * integer role type and return matching query filter text. getDescription and
 * getPreselectSelectable map a type number onto the per-role getters, and each of those does its
 * own findByPrimaryKey lookup, so the adapter holds no role data between calls.
 */
package nl.quarara.timeconnect.admin.boadapters;

import java.io.Serializable;
import java.util.Collection;

import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECRole;
import nl.quarara.timeconnect.db.ECRoleManagerFactory;
import nl.quarara.timeconnect.model.BOABase;

/**
 * Role type numbers are the ECRole primary keys used below: 1 user, 2 admin, 3 manager, 4 project
 * leader, 5 approver.
 */
public class RoleBOAdapter extends BOABase implements Serializable{
	private static final long serialVersionUID = 2978780005854751887L;

	/**
	 * Non-static inner class, so an instance needs an enclosing adapter; pk has no setter and can
	 * only be assigned from code in this adapter.
	 */
	public class Result extends DefaultResult{
		private static final long serialVersionUID = 8085256410715731768L;
		private Integer pk;
		
		public Integer getPk() {
			return pk;
		}
		
		
	}
	/**
	 * Builds a query on ECRole with no condition added here, so the raw collection holds every
	 * role row.
	 */
	public Collection getRoles()throws Exception{
		ExecutableQuery qry = QueryFactory.create(ECRole.class);
		return qry.getCollection();
	}
	
	/**
	 * Approver (5) counts as a manager. The filter strings below must list the same numbers as
	 * these checks.
	 */
	public static boolean isManager(int type){
		// Example: type 5 (approver) is true here and matches "role=5" in getManagerFilter,
		// keeping the check and the filter in step.
		return type==ConstTimeConnect.MANAGER_TYPE||type==ConstTimeConnect.APPROVER_TYPE;
	}
	public static boolean isAdmin(int type){
		return type==ConstTimeConnect.ADMIN_TYPE;
	}
	/**
	 * Filter fragment over the role column, for use in query filters.
	 */
	public static String getManagerFilter(){
		// The numbers are literals, not ConstTimeConnect values, so changing a constant leaves
		// these filters unchanged.
		return "role=3 OR role=5";
	}
	public static String getManagerOrAdminFilter(){
		// The manager filter plus role=2; no static boolean check in this class covers this same
		// admin-or-manager set.
		return "role=2 OR role=3 OR role=5";
	}
	
	public static boolean isProjectLeader(int type){
		return type==ConstTimeConnect.PROJECTLEADER_TYPE;
	}
	public static String getProjectLeaderFilter(){
		return "role=4";
	}
	public static boolean isManagerOrProjectLeader(int type){
		// Example: type 4 fails isManager but passes isProjectLeader, so the result is true; type
		// 5 is true through isManager.
		return isManager(type)||isProjectLeader(type);
	}
	/**
	 * Each getter reads one stored role row by its fixed key.
	 */
	public String getAdminName() throws Exception{
		// Each call fetches the row again, so reading a label and its flag costs two lookups of
		// the same key.
		return ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.ADMIN_TYPE).getDescription();
	}
	public String getProjectleader() throws Exception{
		return ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.PROJECTLEADER_TYPE).getDescription();
	}
	public String getManager()throws Exception{
		return ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.MANAGER_TYPE).getDescription();
	}
	
	public String getUser() throws Exception{
		return ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.USER_TYPE).getDescription();
	}
	
	public String getApprover() throws Exception{
		return ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.APPROVER_TYPE).getDescription();
	}
	public boolean getAdminPreselectSelectable() throws Exception{
		return ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.ADMIN_TYPE).getPreSelectSelectable();
	}
	public boolean getProjectleaderPreselectSelectable()throws Exception{
		return ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.PROJECTLEADER_TYPE).getPreSelectSelectable();
	}
	public boolean getManagerPreselectSelectable() throws Exception{
		return ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.MANAGER_TYPE).getPreSelectSelectable();
	}
	
	public boolean getUserPreselectSelectable() throws Exception{
		return ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.USER_TYPE).getPreSelectSelectable();
	}
	
	public boolean getApproverPreselectSelectable()throws Exception{
		return ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.APPROVER_TYPE).getPreSelectSelectable();
	}
	
	/**
	 * Setters change the role entity in place and start no transaction of their own.
	 */
	public void setAdminName(String admin) throws Exception{
		// Writes the new label onto the entity returned by the lookup; the value is not checked
		// for null or length.
		ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.ADMIN_TYPE).setDescription(admin);
	}
	public void setProjectleader(String pl) throws Exception{
		ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.PROJECTLEADER_TYPE).setDescription(pl);
	}
	public void setManager(String man)throws Exception{
		ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.MANAGER_TYPE).setDescription(man);
	}
	
	public void setUser(String user) throws Exception{
		ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.USER_TYPE).setDescription(user);
	}
	
	public void setApprover(String approver)throws Exception{
		ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.APPROVER_TYPE).setDescription(approver);
	}
	public void setAdminPreselectSelectable(boolean admin) throws Exception{
		ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.ADMIN_TYPE).setPreSelectSelectable(admin);
	}
	public void setProjectleaderPreselectSelectable(boolean pl)throws Exception{
		ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.PROJECTLEADER_TYPE).setPreSelectSelectable(pl);
	}

	public void setManagerPreselectSelectable(boolean man) throws Exception{
		ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.MANAGER_TYPE).setPreSelectSelectable(man);
	}
	
	public void setUserPreselectSelectable(boolean user) throws Exception{
		ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.USER_TYPE).setPreSelectSelectable(user);
	}
	
	public void setApproverPreselectSelectable(boolean approver) throws Exception{
		ECRoleManagerFactory.getInstance().findByPrimaryKey(ConstTimeConnect.APPROVER_TYPE).setPreSelectSelectable(approver);
	}
	/**
	 * 99 is not a stored role and gets the translated "dynamic" label. Any unknown type gives an
	 * empty string.
	 */
	public String getDescription(int type) throws Exception{
		// Switch case labels must be compile-time constants, so the ConstTimeConnect role numbers
		// are constant ints.
		switch(type){
			case ConstTimeConnect.USER_TYPE:
				return getUser();
			case ConstTimeConnect.ADMIN_TYPE:
				return getAdminName();
			case ConstTimeConnect.MANAGER_TYPE:
				return getManager();
			case ConstTimeConnect.PROJECTLEADER_TYPE:
				return getProjectleader();
			case ConstTimeConnect.APPROVER_TYPE:
				return getApprover();
			// This case reads no role row, since the type has no stored entity.
			case ConstTimeConnect.DYNAMIC_ROUTE_STEP:
				return TranslationHelperImpl.getInstance().translate("dynamic");
			default:	
		}
		// Reached only through the default branch, as every listed case returns.
		return "";
	}
	/**
	 * Unknown types are never preselect-selectable.
	 */
	public boolean getPreselectSelectable(int type) throws Exception{
		// The dynamic route step type has no case here, so it falls to the default and gets false,
		// unlike getDescription, which gives it a label.
		switch(type){
			case ConstTimeConnect.USER_TYPE:
				return getUserPreselectSelectable();
			case ConstTimeConnect.ADMIN_TYPE:
				return getAdminPreselectSelectable();
			case ConstTimeConnect.MANAGER_TYPE:
				return getManagerPreselectSelectable();
			case ConstTimeConnect.PROJECTLEADER_TYPE:
				return getProjectleaderPreselectSelectable();
			case ConstTimeConnect.APPROVER_TYPE:
				return getApproverPreselectSelectable();
			default:	
		}
		// Example: type 99 or 0 both end here with false.
		return false;
	}

}
