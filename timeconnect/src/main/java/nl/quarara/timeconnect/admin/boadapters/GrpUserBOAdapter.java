/*
 * Manages user groups, each backed by a user record of type "G" that is created through
 * UserBOAdapter and linked by user number. Creating a group creates the backing user and then the
 * group inside one begin/commit scope. Removal is refused while any user refers to the group
 * through fkUserGroup; otherwise the backing user is deleted, then the group. Result carries the
 * backing user's key and the group's object id.
 */
package nl.quarara.timeconnect.admin.boadapters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserGroup;
import nl.quarara.timeconnect.db.ECUserGroupManager;
import nl.quarara.timeconnect.db.ECUserGroupManagerFactory;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.model.BOABase;

public class GrpUserBOAdapter extends BOABase implements Serializable {
	private static final long serialVersionUID = -425022544693608948L;
	/**
	 * Get all user groups
	 * @param environment
	 * @return
	 * @throws Exception
	 */
	public Collection getUserGroups(int environment) throws Exception {
		ExecutableQuery qry = QueryFactory.create(ECUserGroup.class,"environment=?_env");
		qry.setParameter("_env", environment);
		return qry.getCollection();
	}
	/**
	 * Create user group
	 * @param environment
	 * @param description
	 * @return
	 */
	public Result createUserGroup(int environment, String description) {
		Result result = new Result();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		
		// Only negative environments are rejected, and this happens before any transaction; 0
		// passes.
		if (environment<0) {
			throw new IllegalArgumentException("environment_not_found");
		}
		ECUserGroup grp = null;
		try {
    		boolean alreadyBegined = transaction.isActive();
    		if (!alreadyBegined) {
            	transaction.begin();
    		}
    		ECUserGroupManager manager = ECUserGroupManagerFactory.getInstance();
			/* create user */
    		UserBOAdapter boa = new UserBOAdapter();
    		// The backing user is created first; its key is then used to load that user and mark
    		// it as a group user named after the description.
    		UserBOAdapter.Result rslt = boa.create(environment);
			ECUser user = null;
			user = ECUserManagerFactory.getInstance().findByPrimaryKey(rslt.getUserPK());
			user.setType("G");
    		user.setName(description);
			
			grp = manager.create();
			grp.setEnvironment(environment);
			grp.setDescription(description);
			// The group is tied to its backing user by user number, which removeUserGrp later uses
			// to delete that user.
			grp.setUsernumber(user.getUsernumber());
			result.setOk();
			result.user = rslt.getUserPK();
			
    		if (!alreadyBegined) {
    			transaction.commit();
    		}

    		// The object id is read after the commit. If anything fails earlier, groupPK stays
    		// null, and user keeps its empty default unless it had already been assigned.
    		result.groupPK = grp.getObjId();
		} catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}
	/**
	 * Change user group
	 * @param id
	 * @param description
	 * @return
	 */
	public Result changeUserGroup(long id, String description) {
  		// A blank description throws before any work. A null description throws
  		// NullPointerException. The trimmed text is stored, so "  Staff " becomes "Staff".
  		if (description.trim().length()==0) throw new IllegalArgumentException("description_is_empty");
		Result result = new Result();
  		result.setOk();
		if (result.isOk()) {
			ECUserGroupManager manager = ECUserGroupManagerFactory.getInstance();
			DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
			try {
	    		boolean alreadyBegined = transaction.isActive();
	    		if (!alreadyBegined) {
	            	transaction.begin();
	    		}
	    		ECUserGroup aUserGroup = manager.findByPrimaryKey(id);
				aUserGroup.setDescription(description.trim());
	    		if (!alreadyBegined) {
	    			transaction.commit();
	    		}
	    		result.setOk();
			} catch (Exception e) {
				rollback(transaction, result, e);
			}
		}
		return result;
	}
	
	/**
	 * Remove user group
	 * @param pk
	 * @return
	 */
	public Result removeUserGrp(long pk) {
		Result result = new Result();
		ArrayList messages = new ArrayList();
		ECUserGroup grp = null;
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		ECUserGroupManager manager = ECUserGroupManagerFactory.getInstance();
		try {
	  		// This existence check runs before any transaction and needs only the first matching
	  		// user.
	  		ExecutableQuery qry = QueryFactory.create(ECUser.class,"fkUserGroup=?_pk",null,1);
	  		qry.setParameter("_pk", pk);
	  		Object tmpUser = qry.getFirstObject();
	  		if (tmpUser!=null) {
	  			messages.add("group_has_users");
	  		}
	  		
  			// The result is ok only when no user refers to the group; otherwise nothing is
  			// deleted.
  			result.setOk(messages.size()==0);
	  		if (result.isOk()) {
	    		boolean alreadyBegined = transaction.isActive();
	    		if (!alreadyBegined) {
	            	transaction.begin();
	    		}
	    		grp = manager.findByPrimaryKey(pk);
	    		UserBOAdapter userBO = new UserBOAdapter();
	    		// The backing user is deleted through UserBOAdapter, using the group's user number
	    		// and environment, before the group record itself.
	    		userBO.delete(grp.getUsernumber(), grp.getEnvironment());
				grp.delete();
	    		if (!alreadyBegined) {
	    			transaction.commit();
	    		}
	    		result.setOk();
	  		}
		} catch (Exception e) {
			rollback(transaction, result, e);
		}
		// The collected messages are added whether or not the deletion ran.
		result.addMessage(messages);
		return result;
	}
	/**
	 * Result of a user group operation.
	 *
	 */
	public class Result extends DefaultResult {
		private static final long serialVersionUID = -1979445459498217551L;
		/**
		 * Starts as an empty ECUserPK rather than null, so getUser never returns null.
		 */
		private ECUserPK user = new ECUserPK();
		private Long groupPK = null;
		public Long getGroupPK() {
  			return groupPK;
  		}
		public ECUserPK getUser() {
  			return user;
  		}
	}
}
