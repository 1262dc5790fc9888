/*
 * Provides the administration operations for user records: creating, changing and deleting users,
 * and looking them up. It also handles their workflow e-mail data, preselect links, manager
 * replacements and absence periods, and builds paged query objects for user lists. Each writing
 * method joins the current DBTransaction if one is active; otherwise it begins and commits its
 * own, and it hands failures to the inherited rollback helper along with the Result it returns.
 * Validation works by adding message keys to the inner Result, whose addMessage also marks it not
 * ok. Every password this class writes first goes through scramble.
 */
package nl.quarara.timeconnect.admin.boadapters;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.esp.util.ODBCounterImpl;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.UserSettings;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueAttributes;
import nl.quarara.timeconnect.db.ECColumnValueAttributesManager;
import nl.quarara.timeconnect.db.ECColumnValueAttributesManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValueAttributesPK;
import nl.quarara.timeconnect.db.ECColumnValueManager;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECRole;
import nl.quarara.timeconnect.db.ECRoleManager;
import nl.quarara.timeconnect.db.ECRoleManagerFactory;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserDataBean;
import nl.quarara.timeconnect.db.ECUserGroup;
import nl.quarara.timeconnect.db.ECUserGroupManager;
import nl.quarara.timeconnect.db.ECUserGroupManagerFactory;
import nl.quarara.timeconnect.db.ECUserManager;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECUserWorkflow;
import nl.quarara.timeconnect.db.ECUserWorkflowDataBean;
import nl.quarara.timeconnect.db.ECUserWorkflowManager;
import nl.quarara.timeconnect.db.ECUserWorkflowManagerFactory;
import nl.quarara.timeconnect.db.ECUserWorkflowPK;
import nl.quarara.timeconnect.db.ECWorkFlowPreselectRoute;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetail;
import nl.quarara.timeconnect.db.ECWorkflowAbsent;
import nl.quarara.timeconnect.db.ECWorkflowAbsentManager;
import nl.quarara.timeconnect.db.ECWorkflowAbsentManagerFactory;
import nl.quarara.timeconnect.db.ECWorkflowAbsentPK;
import nl.quarara.timeconnect.db.ECWorkflowReplacer;
import nl.quarara.timeconnect.db.ECWorkflowReplacerDataBean;
import nl.quarara.timeconnect.db.ECWorkflowReplacerManager;
import nl.quarara.timeconnect.db.ECWorkflowReplacerManagerFactory;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.workflow.boadapters.MailBOAdapter;
import nl.quarara.timeconnect.workflow.boadapters.WorkFlowBOAdapter;
import nl.quarara.util.Scrambler;

/**
 * Stateless apart from what BOABase holds, so callers may create a fresh instance per operation,
 * as userAbsent does.
 */
public class UserBOAdapter extends BOABase implements Serializable {

	private static final long serialVersionUID = 1126646453563960596L;
	
	/**
	 * Returns a query object fixed to one environment that lists only rows of type U, with a
	 * caller filter and ordering applied on top.
	 */
	public ODBQuery getUserODBQuery (int environment)
		throws Exception{
	
			// Local class combining row fetching and counting over the same base condition, so a
			// paging component can ask for both the total and one page.
			class UserODBQuery implements ODBQuery, ODBCounter {

				private static final long serialVersionUID = 5592503419288268541L;
				private int environment;
				/**
				 * Base condition every fetch and count starts from; the placeholders are bound on
				 * each call rather than being concatenated into the text.
				 */
				private String sql = "environment=?_env AND type=?_type";
				/**
				 * Built once in the constructor and reused, so each fetchData call overwrites its
				 * filter, ordering, parameters and limit.
				 */
				private ExecutableQuery qry = null;
				private ECUserManager manager=null;
				private ODBCounter counter=null;
				public UserODBQuery() throws Exception{
					manager= ECUserManagerFactory.getInstance();
					counter = new ODBCounterImpl(manager);
					qry = QueryFactory.create(ECUser.class, sql, "login");
					qry.setCacheable(true);
				}
				public void setEnvironment(int environment) {
					this.environment = environment;
				}
				@SuppressWarnings("rawtypes")
				public Collection fetchData(String filter, String order,
						Map parameters, int maxObjects) throws Exception {
					// A non-blank caller filter is wrapped in parentheses before the AND, so an OR
					// inside it cannot escape the environment and type restriction; e.g. "name='A'
					// OR name='B'" becomes "... AND (name='A' OR name='B')".
					if(filter!=null && filter.trim().length()>0)
						qry.setFilter(sql + " AND (" + filter + ")");
					else
						qry.setFilter(sql);
					qry.setOrdering(order);
					// A null map is replaced so setParameters always receives a map; the fixed
					// placeholders are bound afterwards so they win over caller entries with the
					// same names.
					if(parameters==null){
						parameters = new HashMap();
					}
					qry.setParameters(parameters);
					qry.setParameter("_env", environment);
					qry.setParameter("_type","U");
					qry.setMaxObjects(maxObjects);
					return manager.getCollection(qry);
				}
				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				public long count(String filter, Map parameters) throws Exception {
					// Unlike fetchData, this writes _env and _type directly into the map passed
					// in, so the caller's map keeps those entries after the call.
					parameters = (parameters==null)? new HashMap():parameters;
					parameters.put("_env", environment);	
					parameters.put("_type","U");
					if(filter!=null && filter.trim().length()>0)
						return counter.count(sql + " AND (" + filter + ")", parameters);
					else
						return counter.count(sql, parameters);
				}
				
			}
			UserODBQuery aQry = new UserODBQuery();
			aQry.setEnvironment(environment);
			return aQry;
		}

		/**
		 * Query object over ECUser restricted only by environment; unlike UserODBQuery it applies
		 * no type condition, so it returns rows of every type in that environment.
		 */
		public class ODBUserGroupQuery  implements ODBQuery, ODBCounter {
	
			private static final long serialVersionUID = 2412476501258387101L;
			private ODBCounter counter;
			/**
			 * Set by the constructor; the -1 default only holds before construction completes.
			 */
			private int environment=-1;
			private ExecutableQuery query=null;
			private ECUserManager manager =null;
			public ODBUserGroupQuery(int environment) throws Exception{
				super();
				manager = ECUserManagerFactory.getInstance();
				counter = new ODBCounterImpl(manager);
				this.environment = environment;
				query = QueryFactory.create(ECUser.class); 
			}
			@SuppressWarnings("unchecked")
			public Collection fetchData(String filter, String order,
					@SuppressWarnings("rawtypes") Map parameters, int maxObjects)
					throws Exception {
				// The caller filter is parenthesized and ANDed with the environment condition; a
				// blank or null filter leaves the environment condition alone.
				if(filter!=null && filter.trim().length()>0)
					filter = "(" + filter + ") AND environment=?_env"; 
				else
					filter = " environment=?_env";
					query.setFilter(filter);
					query.setOrdering(order);
					if(parameters==null){
						parameters = new HashMap();
					}
					// The environment is put into the caller's map, so a map passed in is
					// modified.
					parameters.put("_env", environment);
					query.setParameters(parameters);
					query.setMaxObjects(maxObjects);
					return manager.getCollection(query);

			}
			@SuppressWarnings("unchecked")
			@Override
			public long count(String filter, @SuppressWarnings("rawtypes") Map parameters) throws Exception {
				// Same filter rule as fetchData, counted through ODBCounterImpl on the user
				// manager.
				parameters = (parameters==null)? new HashMap():parameters;
				parameters.put("_env", environment);
				if(filter!=null && filter.trim().length()>0)
					return counter.count("(" + filter + ") AND environment=?_env", parameters);
				else
					return counter.count(" environment=?_env", parameters);

			}
		};

	/**
	 * Creates a user row after validating lengths and login uniqueness; userNr 0 asks for a
	 * generated number, any other value is used as given.
	 */
	public Result create(int environment,
			String login, 
			String name, 
			String password, 
			Date activeTill,
			int role,
			long group, 
			boolean copyWithValue,
			boolean timeForTime,
			String givenName,
			int userNr,
			boolean doubleLoginAllowed) {
		
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		Result result = new Result();	
		result.setOk();
		
		// Login must be 1 to 30 characters and name under 31; each failing rule adds its own key,
		// so several messages can come back together.
		if(login.length() <= 0)
			result.addMessage("_login_to_short");		
		if(login.length() >= 31)
			result.addMessage("_login_to_long");		
		if(name.length() >= 31)
			result.addMessage("_name_to_long");
		if(password.length()<=0)
			result.addMessage("_passwrd_to_short");
		// The length limit applies to the scrambled form, so the allowed plain length depends on
		// Scrambler; a scrambled value of 21 or more characters is rejected.
		String scrambledPassword = scramble(password);
		if(scrambledPassword.length() >= 21)
			result.addMessage("_passwrd_to_long");	
		
		try{				
			// Returning before the transaction starts means a validation failure never opens or
			// rolls back anything.
			if (!result.isOk()) {
				return result;
			}
			int key = 0;
			// With a current maximum of 41, a zero userNr produces 42.
			if (userNr == 0) {
				key = getNewPrimaryKey();
			} else {
				key = userNr;
			}			

			// Records whether an outer transaction is already running so this method only commits
			// or rolls back a transaction it began itself.
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}
			// getUsersWithLogin has no environment condition, so a login used in any environment
			// blocks creation unless doubleLoginAllowed is set.
			if ((getUsersWithLogin(login).size()!=0) && !doubleLoginAllowed)
			{
				result.setNotOk();
				result.addMessage("login_in_use");
				if (!alreadyBegined) {
					transaction.rollback();
				}
			}
			else
			{
				ECUserManager manager=ECUserManagerFactory.getInstance();
				ECUserDataBean bean = new ECUserDataBean();
				bean.setUsernumber(key);
				bean.setName(name);
				bean.setPassword(scrambledPassword);
				bean.setRole(new Integer(role));
				bean.setActiveTill(activeTill);
				bean.setLogin(login);
				bean.setEnvironment(environment);
				bean.setType("U");
				bean.setCopyWithValue(copyWithValue);
				bean.setTimeForTime(timeForTime);
				bean.setGivenName(givenName);
				ECUser user = manager.create(bean);
				ECUserGroup ecGroup = null;
				
				// A group id of zero or below leaves the new user without a group.
				if(group>0){
					try {
						ECUserGroupManager gmanager=ECUserGroupManagerFactory.getInstance();
						ecGroup = gmanager.findByPrimaryKey(group);
					} catch (Exception e) {
						result.setNotOk();
						result.addMessage("group_not_valid");
						
					}
				}
				if(ecGroup!=null){
					user.setInGroup(ecGroup);
				}
				
				// The stored key is handed back so the caller can address the new user.
				result.userPK = (ECUserPK)user.getPrimaryKey();
				if (!alreadyBegined) {
					transaction.commit();
				}
				result.setOk();	
			}		
		} catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}
	/**
	 * Creates a bare user row in the environment with a generated number and the role constant
	 * USER_TYPE, leaving login, name and password unset.
	 */
	public Result create(int environment)
	{
		Result result = new Result();	

		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();	

		ECUserManager manager = ECUserManagerFactory.getInstance();
		
		try
		{	
			int key = getNewPrimaryKey();

			boolean alreadyBegined = transaction.isActive();
			if(!alreadyBegined){transaction.begin();}			
			
			ECUserDataBean bean = new ECUserDataBean();
			bean.setUsernumber(key);
			bean.setRole(new Integer(ConstTimeConnect.USER_TYPE));
			bean.setEnvironment(environment);
			ECUser user = manager.create(bean);
			result.setOk();
			// Result's constructor always creates a userPK, so these setters never hit null.
			result.getUserPK().setEnvironment(user.getEnvironment());
			result.getUserPK().setUsernumber(user.getUsernumber());
			user=null;
			if(!alreadyBegined){transaction.commit();}			
		}
		catch(Exception e){
			rollback(transaction, result, e);
		}
		return result;
	}

	/**
	 * Deletes a user and its dependent workflow rows, but refuses when the user is missing or any
	 * ECTransaction row references it.
	 */
	public Result delete(int key, int environment)
	{
		Result result = new Result();	

		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();	

		ECUserManager manager = ECUserManagerFactory.getInstance();
		
		try
		{	
			boolean alreadyBegined = transaction.isActive();
			if(!alreadyBegined){transaction.begin();}

			ECUser user=null;
			ECUserPK userPK = new ECUserPK();
			userPK.setEnvironment(environment);
			userPK.setUsernumber(key);
			// If the finder throws instead of returning null, the catch below handles it and
			// user_not_found is not added.
			user = manager.findByPrimaryKey(userPK);			
			
			if (user == null) {
				result.setNotOk();
				result.addMessage("user_not_found");	
			} else {
				// Only existence matters, so the query is limited to one row.
				ExecutableQuery qry = QueryFactory.create(ECTransaction.class, "fkUserNumber=?_user AND fkUserEnvironment=?_env");
				qry.setMaxObjects(1);
				qry.setParameter("_user", user.getUsernumber());
				qry.setParameter("_env", user.getEnvironment());
				Object trans = qry.getFirstObject();
				if (trans != null) {
					result.setNotOk();
					result.addMessage("transactions_found");	
				} else {
					// Dependent rows go first: absence periods, replacer rows where this user is
					// the manager, and the workflow record. Then the settings under "tc" for the
					// login are removed, and finally the user row.
					ECWorkflowAbsentManager amManager = ECWorkflowAbsentManagerFactory.getInstance();
					StringBuilder filter = new StringBuilder("environment = ").append(environment).append(" AND ").append("usernumber").append(" = ").append(key);
					amManager.generalDelete(filter.toString());
					
					ECWorkflowReplacerManager wrManager = ECWorkflowReplacerManagerFactory.getInstance();
					filter = new StringBuilder("managerUsernumber = ").append(key).append(" AND ").append("managerEnvironment").append(" = ").append(environment);
					wrManager.generalDelete(filter.toString());
					
					ECUserWorkflowManager uManager = ECUserWorkflowManagerFactory.getInstance();
					filter = new StringBuilder("usernumber = ").append(key).append(" AND ").append("environment").append(" = ").append(environment);
					uManager.generalDelete(filter.toString());
					new UserSettings("tc", user.getLogin()).remove(true);
					user.delete();
					result.setOk();	
				}
			}

			// The commit also runs on the not-found and transactions-found paths, where nothing
			// was changed.
			if(!alreadyBegined){transaction.commit();}			
		}
		catch(Exception e){
			rollback(transaction, result, e);
		}
		return result;
	}

	/**
	 * Updates login, name, password, validity, group and role of an existing user after the same
	 * length checks as create; the workflow-related parameters are not written here.
	 */
	public Result change(String login,
			String name, 
			String password, 
			Date activeTill, 
			long group, 
			int role,
			int key,
			int environment,
			String email,
			int norm,
			ECColumnValuePK preselectCode,
			Boolean canChangeWorkflow, 
			ECUserPK managerFirstReplace, 
			ECUserPK managerSecondReplace, 
			boolean copyWithValue,
			String givenName
			) {
		
		Result result = new Result();
		result.setOk();
		
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();	

		ECUserManager manager = ECUserManagerFactory.getInstance();

		if(login.length() <= 0)
			result.addMessage("_login_to_short");		
		if(login.length() >= 31)
			result.addMessage("_login_to_long");		
		if(name.length() >= 31)
			result.addMessage("_name_to_long");
		if(password.length()<=0)
			result.addMessage("_passwrd_to_short");
		String scrambledPassword = scramble(password);
		if(scrambledPassword.length() >= 21)
			result.addMessage("_passwrd_to_long");	
		
		// Nothing is opened when validation fails, so the transaction is untouched in that case.
		if(result.isOk()){
			try
			{	
				boolean alreadyBegined = transaction.isActive();
				if(!alreadyBegined){transaction.begin();}

				ECUser user=null;
				ECUserPK userPK = new ECUserPK();
				userPK.setEnvironment(environment);
				userPK.setUsernumber(key);
				user = manager.findByPrimaryKey(userPK);
				
				// Group and role lookups only add messages; the user fields below are written only
				// if neither added one. Note that changeRoleForUser may already have assigned the
				// role by then.
				if(isLoginOk(login, user)){
					ECUserGroup userGroup = getGroupForUser(group, environment, result);
					changeRoleForUser(role, result, user);

					if(result.isOk()){
						user.setLogin(login);
						user.setName(name);
						// A null activeTill is replaced by a fixed far-future date; Calendar
						// months are zero-based, so 11 is the last month of the year, and the time
						// of day stays that of the current moment.
						if(activeTill==null){
							Calendar cal = Calendar.getInstance();
							cal.set(2039, 11, 31);
							activeTill = cal.getTime();
						}
						user.setActiveTill(activeTill);
						user.setPassword(scrambledPassword);
						user.setInGroup(userGroup);
						user.setCopyWithValue(copyWithValue);
						user.setGivenName(givenName);
						if(TimeConnectProperties.getInstance(environment).workflowEnabled()){
						}
					}
				}else{
					// The commit below still runs, with the result marked not ok by this message.
					result.addMessage("login_in_use");
				}
				if(!alreadyBegined){transaction.commit();}			
			}
			catch(Exception e){
				rollback(transaction, result, e);
			}
		}
		return result;
	}

	/**
	 * Matches the address case-insensitively by upper-casing both the column and the parameter; a
	 * null address throws before any query.
	 */
	@SuppressWarnings("unchecked")
	public static Collection getUserForEmailAddress(String emailAddress) throws Exception{
		ExecutableQuery qry = QueryFactory.create(ECUserWorkflow.class, "UPPER(eMail) = ?_email ");
		qry.setParameter("_email", emailAddress.toUpperCase());
		return qry.getCollection();
	}
	
	/**
	 * Stores workflow data for one user: e-mail and change flag, preselect links, and, for
	 * managers or project leaders, the one or two users who replace them.
	 */
	public Result changeWorkflowThings(
			int environment, String email, ECColumnValuePK[] preselectCode, String canChangeWorkflow,
			ECUserPK managerFirstReplace, ECUserPK managerSecondReplace, ECUserPK userPK){
		
		Result result = new Result();	

		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();	
		boolean alreadyBegined = transaction.isActive();
		try {
			if (!alreadyBegined) {
				transaction.begin();
			}
			// Both helpers run before the role check, so e-mail and preselect links are saved for
			// every role.
			changeOrCreateWorkflowUser(email, canChangeWorkflow, userPK);
			connectToPreselectValue(environment, preselectCode, userPK);
			result.setOk();
				// The role type is read from the stored user, not from any parameter.
				if(RoleBOAdapter.isManagerOrProjectLeader(getUser(userPK.getEnvironment(), userPK.getUsernumber()).getRoleFor().getType())){
					ExecutableQuery qryReplace = QueryFactory.create(ECWorkflowReplacer.class,"managerUsernumber = ?_manager AND managerEnvironment = ?_env");
					qryReplace.setParameter("_manager", userPK.getUsernumber());
					qryReplace.setParameter("_env", userPK.getEnvironment());
					qryReplace.setMaxObjects(1);
					Object isThere = qryReplace.getFirstObject();
					// No replacer row and no first replacement means nothing is stored; a second
					// replacement without a first is ignored.
					if(isThere==null && managerFirstReplace!=null){
						// The returned Result replaces the local one; on a missing replacement its
						// message marks it not ok and nothing is created.
						result = areManagersThere(managerFirstReplace, managerSecondReplace, result);
						if(result.isOk()){
							ECWorkflowReplacerDataBean bean = new ECWorkflowReplacerDataBean();
							bean.setManagerEnvironment(userPK.getEnvironment());
							bean.setManagerUsernumber(userPK.getUsernumber());
							bean.setVv1Environment(managerFirstReplace.getEnvironment());
							bean.setVv1Usernumber(managerFirstReplace.getUsernumber());
							if(managerSecondReplace!=null){
								bean.setVv2Environment(managerSecondReplace.getEnvironment());
								bean.setVv2Usernumber(managerSecondReplace.getUsernumber());
							}
							else{
								// -1 is written in both fields when no second replacement is
								// given.
								bean.setVv2Environment(-1);
								bean.setVv2Usernumber(-1);
							}
							ECWorkflowReplacerManagerFactory.getInstance().create(bean);
						}
					}
					else if(isThere!=null){
						ECWorkflowReplacer replacer = (ECWorkflowReplacer)isThere;
						if(managerFirstReplace!=null){
							result = areManagersThere(managerFirstReplace, managerSecondReplace, result);
							if(result.isOk()){
								replacer.setVv1Environment(managerFirstReplace.getEnvironment());
								replacer.setVv1Usernumber(managerFirstReplace.getUsernumber());
								if(managerSecondReplace!=null){
									replacer.setVv2Environment(managerSecondReplace.getEnvironment());
									replacer.setVv2Usernumber(managerSecondReplace.getUsernumber());
								}
								else{
									replacer.setVv2Environment(-1);
									replacer.setVv2Usernumber(-1);
								}
							}
						}
						else{
							replacer.delete();
						}
					}
				}
			if (!alreadyBegined) {
				transaction.commit();
			}
		} catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;

	}
	
	/**
	 * Checks that the replacement users exist, treating a FinderException as not found; other
	 * exceptions propagate. The second is only checked when a first is given, and the passed
	 * Result is reset to ok and returned.
	 */
	private Result areManagersThere(
			ECUserPK managerFirstReplace, ECUserPK managerSecondReplace, Result result) throws Exception {
		ECUserManager userManager = ECUserManagerFactory.getInstance();
		result.setOk();
		if (managerFirstReplace != null) {
			try {
				userManager
						.findByPrimaryKey(managerFirstReplace);
			} catch (FinderException e1) {
				result.setNotOk();
				result.addMessage("first_replacement_not_found");
				return result;

			}
			if (managerSecondReplace != null) {
				try {
					userManager
							.findByPrimaryKey(managerSecondReplace);
				} catch (FinderException e1) {
					result.setNotOk();
					result.addMessage("second_replacement_not_found");
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * Rewrites this user's preselect links: all TCUSER attribute rows whose valueNum is the user
	 * number in the environment are deleted, then one is found or created per non-empty code.
	 */
	private void connectToPreselectValue(int environment,
			ECColumnValuePK[] preselectCode, ECUserPK user) {
		try {
			ECColumnValueAttributesManager manager = 
				ECColumnValueAttributesManagerFactory.getInstance();
			StringBuilder filter = new StringBuilder("keyValue='")
				.append(ConstTimeConnect.TCUSER)
				.append("' AND ")
				.append("valueNum")
				.append("='").append(user.getUsernumber()).append("'")
				.append(" AND environment=").append(environment);
			manager.generalDelete(filter.toString());

			// A null array skips the loop, so the call then only removes existing links.
			for(int i=0;(preselectCode!=null &&i<preselectCode.length);i++){
				// Entries with an empty code are skipped; a null code in an entry would throw
				// here.
				if(preselectCode[i].getCode().length()>0){
					ECColumnValueAttributesPK attr = new ECColumnValueAttributesPK();
					attr.setCode(preselectCode[i].getCode());
					attr.setEnvironment(environment);
					attr.setColdef(preselectCode[i].getColumndefinition());
					attr.setKeyValue(ConstTimeConnect.TCUSER);
					ECColumnValueAttributes eCcvattr = 
						ECColumnValueAttributesManagerFactory.getInstance().findOrCreate(attr);
					eCcvattr.setValueNum(user.getUsernumber());
				}
			}
		} catch (Exception e) {
			// Wrapping the checked exception lets it reach the catch in changeWorkflowThings,
			// which rolls back.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Finds or creates the workflow record keyed by the user's environment and number, then sets
	 * its e-mail and change flag.
	 */
	private void changeOrCreateWorkflowUser(String email, String canChangeWorkflow, ECUserPK user)
		throws Exception {
		ECUserWorkflowPK eCUserWFPK = new ECUserWorkflowPK();
		eCUserWFPK.setEnvironment(user.getEnvironment());
		eCUserWFPK.setUsernumber(user.getUsernumber());
		ECUserWorkflow eCUserWF = 
			ECUserWorkflowManagerFactory.getInstance().findOrCreate(eCUserWFPK);
		eCUserWF.setEMail(email);
		eCUserWF.setChangeWFPeriod(canChangeWorkflow);
	}
	/**
	 * Group 0 means no group and returns null without a lookup; a group that is missing or from
	 * another environment adds a message, so the caller sees a not-ok result.
	 */
	private ECUserGroup getGroupForUser(long group, int environment, Result result) throws Exception {

		ECUserGroup userGroup =  null;
		
		if (group != 0) {
			ECUserGroupManager userGroupMgr = ECUserGroupManagerFactory.getInstance();
			userGroup = userGroupMgr.findByPrimaryKey(group);
			
			if (userGroup == null) {
				result.addMessage("userGroup_not_found");
			} else if (userGroup.getEnvironment() != environment) {
				result.addMessage("userGroup_has_different_environment");
			}
		}
		
		return userGroup;
	}

	/**
	 * Role 0 keeps the user's current role; otherwise the lookup result is assigned even when it
	 * is null, and role_not_found marks the result not ok.
	 */
	private void changeRoleForUser(int role, Result result, ECUser user)
			throws Exception {
		ECRole userRole = user.getRoleFor();
		
		if(role!=0){
		ECRoleManager userRoleMgr = ECRoleManagerFactory.getInstance();
		userRole = userRoleMgr.findByPrimaryKey(role);
			
		if (userRole == null) {
			result.addMessage("role_not_found");
		}
			user.setRoleFor(userRole);
		}
	}

	/**
	 * Returns true when the login is unchanged after trimming both sides, so a user can keep their
	 * own login.
	 */
	@SuppressWarnings("rawtypes")
	private boolean isLoginOk(String login, ECUser user) throws Exception {
		boolean loginOk = true;
		
		if(!user.getLogin().trim().equals(login.trim()))
		{
			// The count has no environment condition, so a login held by any user in any
			// environment makes the new login unavailable.
			FreeQuery qry = QueryFactory.createFreeQuery(ECUser.class, "SELECT COUNT(*) FROM ECUser WHERE ECUser.login=?_login");
			qry.setParameter("_login", login);
			Object[][] result = qry.getResultArray();
			// An empty result array leaves loginOk true.
			if (result.length > 0 && result[0].length > 0) {
				Integer intje = (Integer)result[0][0];
				loginOk = intje.intValue() == 0; 
			}
		}
		return loginOk;
	}

	/**
	 * Sets a new scrambled password and login for one user; old is the user's current login, which
	 * may be kept without triggering login_in_use.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Result changePasswordAndLogin(
			String old,
			String login, 
			String password, 
			int key,
			int environment)
	{
		Result result = new Result();	

		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();	

		ECUserManager manager = ECUserManagerFactory.getInstance();

		ArrayList messages = new ArrayList();
		
		try
		{ 
			// An exception from this lookup is swallowed, so validation then continues without the
			// uniqueness check.
			Collection others = getUsersWithLogin(login);
			if(others.size()>0 && !old.equals(login))
				messages.add("login_in_use");
		} catch (Exception e) {
		}
		if(password.length()<=0)
			messages.add("_passwrd_to_short");
		String scrambledPassword = scramble(password);
		if(scrambledPassword.length() >= 21)
			messages.add("_passwrd_to_long");	
		
		// Messages are gathered in a separate list so they can be attached after the update, when
		// the result is final.
		result.setOk(messages.size() == 0);
		
		if (result.isOk()) {
			try
			{
				boolean alreadyBegined = transaction.isActive();
				if(!alreadyBegined){
					transaction.begin();
				}
				ECUserPK userPK = new ECUserPK();
				userPK.setEnvironment(environment);
				userPK.setUsernumber(key);
				ECUser user = manager.findByPrimaryKey(userPK);
				user.setPassword(scrambledPassword);
				user.setLogin(login);
				if(!alreadyBegined)
					transaction.commit();
			}
			catch(Exception e){
				rollback(transaction, result, e);
			}
		}
		// Combines the outcome of the update with the validation list, so the result is ok only
		// when both passed.
		result.setOk(result.isOk() && messages.size() == 0);
		result.addMessage(messages);
		return result;
	}

	/**
	 * Result type for every operation here; it carries the affected key, the user from change, and
	 * the absence flag from isUserAbsent.
	 */
	public class Result extends DefaultResult {
		
		private static final long serialVersionUID = 8066735152894986992L;
		private ECUserPK userPK;
		/**
		 * True by default; only isUserAbsent sets it, to false first and then to whether a period
		 * was found.
		 */
		private boolean found=true;
		private ECUser user;
		
		public Result() {
			userPK = new ECUserPK();
		}

		public ECUserPK getUserPK()
		{
			return userPK;
		}		
		
		public ECUser getUser(){
			return user;
		}
		
		public boolean isFound(){
			return found;
		}
		
		/**
		 * Any message added through this overload marks the result not ok, which is why validation
		 * code only adds messages and checks isOk afterwards.
		 */
		@Override
		public void addMessage(String message)
		{
			super.addMessage(message);
			setNotOk();
		}
	}

	/**
	 * Takes the current maximum key plus one; two callers reading the same maximum before either
	 * inserts would get the same number.
	 */
	private int getNewPrimaryKey() throws Exception
	{
		return ECUserManagerFactory.getInstance().getKeyMax() + 1;
	}

	/**
	 * Trims before scrambling, so leading and trailing spaces are not part of the stored password;
	 * a null argument throws.
	 */
	public static String scramble(String shakeString)
	{
		return Scrambler.scramble (shakeString.trim());

	}

	public static String unscramble(String shakedString)
	{
		return Scrambler.unscramble (shakedString.trim());
	}

	/**
	 * Matches the trimmed login exactly in every environment.
	 */
	@SuppressWarnings("rawtypes")
	public Collection getUsersWithLogin(String loginname) throws Exception
	{
		ExecutableQuery qry = QueryFactory.create(ECUser.class,"login=?_login");
		qry.setParameter("_login",loginname.trim());
		return qry.getCollection();
	}

	/**
	 * Looks up by the full key; callers such as userAbsent rely on the exception for a missing
	 * user.
	 */
	public ECUser getUser(int environment, int usernumber) throws Exception
	{
		ECUserPK pk = new ECUserPK();
		pk.setEnvironment(environment);
		pk.setUsernumber(usernumber);

		ECUserManager manager = ECUserManagerFactory.getInstance();
		return manager.findByPrimaryKey(pk);
	}
	
	/**
	 * Uses only the number, so with the same number in several environments it returns whichever
	 * row the query yields first, or null.
	 */
	public ECUser getUser(int usernumber) throws Exception
	{
		ExecutableQuery qry = QueryFactory.create(ECUser.class,"usernumber = ?_usernum");
		qry.setParameter("_usernum", usernumber);
		return (ECUser)qry.getFirstObject();
	}
	
	/**
	 * Creates a workflow record with e-mail and norm hours; an existing record with the same key
	 * surfaces as an exception handled by the rollback helper.
	 */
	public Result createWorkflowUser(String email, BigDecimal norm, int usernumber, int environment)
	{
		Result result = new Result();
		ECUserWorkflowDataBean bean = new ECUserWorkflowDataBean();
		bean.setEMail(email);
		bean.setEnvironment(environment);
		bean.setNormhours(norm);
		bean.setUsernumber(usernumber);
		
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();	
		boolean alreadyBegined;
		try {
			alreadyBegined = transaction.isActive();
			if(!alreadyBegined){
				transaction.begin();
			}
			ECUserWorkflowManagerFactory.getInstance().create(bean);
			result.setOk();
			if(!alreadyBegined){
				transaction.commit();
			}
		} catch (Exception e) {
			rollback(transaction, result, e);
		}
		
		return result;
	}

	/**
	 * Records an absence period for a user and informs the workflow layer; a null until means
	 * open-ended.
	 */
	public Result userAbsent(ECUserPK userPK, Date start, Date until) {
		Result result = new Result();

		// With until given, start must not be null and must not be after it; equal dates are
		// accepted.
		if (until != null && start.after(until)) {
			result.setNotOk();
			result.addMessage("start_date_is_after_end_date");
			return result;
		}

		ECWorkflowAbsentPK pk = new ECWorkflowAbsentPK();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		boolean alreadyBegined = transaction.isActive();
		try {
			if (!alreadyBegined) {
				transaction.begin();
			}
			UserBOAdapter userBOA;
			// The existence check goes through the exception path only; the returned user is not
			// used.
			try {
				userBOA = new UserBOAdapter();
				userBOA.getUser(userPK.getEnvironment(), userPK.getUsernumber());
			} catch (Exception e) {
				result.setNotOk();
				result.addMessage("user_not_found");	
				if (!alreadyBegined) {
					transaction.rollback();
				}
				return result;
			}
			// Open-ended absences are stored with a fixed far-future end date, keeping the current
			// time of day.
			if (until == null) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, 2039);
				cal.set(Calendar.DAY_OF_MONTH, 31);
				cal.set(Calendar.MONTH, Calendar.DECEMBER);
				until = cal.getTime();
			}
			pk.setEnvironment(userPK.getEnvironment());
			pk.setUsernumber(userPK.getUsernumber());
			pk.setStart(start);
			pk.setUntil(until);
			// findOrCreate keyed on user, start and until, so recording the same period twice
			// yields one row.
			ECWorkflowAbsentManagerFactory.getInstance().findOrCreate(pk);
			WorkFlowBOAdapter wfBOA = new WorkFlowBOAdapter();
			wfBOA.managerAbsent(userPK);
			if (!alreadyBegined) {
				transaction.commit();
			}
			result.setOk();
		} catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}
	
	/**
	 * found is true when at least one absence period for the user contains forDate, with both ends
	 * inclusive: a period whose until equals forDate still counts.
	 */
	public Result isUserAbsent(ECUserPK userPK, Date forDate) {
		Result result = new Result();
		result.found = false;
		
		try {
			FreeQuery qry = QueryFactory.createFreeQuery(ECWorkflowAbsent.class, "SELECT COUNT(*) FROM ECWorkflowAbsent " +
																				 "WHERE ECWorkflowAbsent.usernumber = ?_manager AND ECWorkflowAbsent.environment = ?_env " +
																				 "AND ECWorkflowAbsent.start <= ?_date AND ECWorkflowAbsent.until >= ?_date ");
			qry.setParameter("_manager", userPK.getUsernumber());
			qry.setParameter("_env", userPK.getEnvironment());
			qry.setParameter("_date", forDate);
			Object[][] array = qry.getResultArray();
			if (array.length > 0 && array[0].length > 0) {
				// The count is read as the first column of the first row; no rows leaves found
				// false.
				Integer intje = (Integer)array[0][0];
				result.found = intje.intValue() > 0;
			}
			result.setOk();
	} catch (Exception e) {
		result.setNotOk();
		result.addMessage(e.getMessage());
		result.found = false;
	}
		
		
	return result;
	}
	
	/**
	 * Lets the workflow layer handle a returning manager and commits only if it reports success,
	 * rolling back otherwise, in both cases only when this method began the transaction.
	 */
	public Result userReturned(ECUserPK userPK, Date forDate) {
		Result result = new Result();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		boolean alreadyBegined;
		try {
			alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}
			WorkFlowBOAdapter wfBOA = new WorkFlowBOAdapter();
			WorkFlowBOAdapter.Result wfResult = wfBOA.managerReturned(userPK, forDate);
			if (!alreadyBegined && wfResult.isOk()) {
				transaction.commit();
			}else if (!alreadyBegined) {
				transaction.rollback();
			}
			result.setOk(wfResult.isOk());
			
		} catch (Exception e) {
			result.setNotOk();
			result.addMessage(e.getMessage());
		}
		return result;
	}

	/**
	 * Writes all main fields of the user at the given key, creating the row through findOrCreate
	 * if it does not exist, and returns the user in the result.
	 */
	public Result change(int environment, 
			int usernumber, 
			String login,
			String name, 
			String password, 
			Date activeTill, 
			int role, 
			long group,
			boolean copyWithValue,
			boolean timeForTime,
			String givenName) {
		
		Result result = new Result();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		boolean alreadyBegined = transaction.isActive();
		try {
			if (!alreadyBegined) {
				transaction.begin();
			}
			result.setOk();
			ECUserPK pk = new ECUserPK();
			pk.setEnvironment(environment);
			pk.setUsernumber(usernumber);
			ECRoleManager roleMgr = ECRoleManagerFactory.getInstance();
			// The role is looked up unconditionally, so role 0 is looked up like any other id.
			ECRole ecRole = roleMgr.findByPrimaryKey(role);
			ECUserGroup ecGroup = null;
			// A failing group lookup marks the result not ok; the user is then not touched and a
			// transaction begun here is rolled back.
			if(group>0){
				try {
					ECUserGroupManager groupMgr = ECUserGroupManagerFactory.getInstance();
					ecGroup = groupMgr.findByPrimaryKey(group);
				} catch (Exception e) {
					result.setNotOk();
					result.addMessage("group_not_valid");
					
				}
				
			}
			if(result.isOk()){
				ECUserManager manager = ECUserManagerFactory.getInstance();
				// isLoginOk reads the login of this row, so a newly created row must have a login
				// for the comparison to work.
				ECUser user = manager.findOrCreate(pk);
				boolean loginOk = isLoginOk(login, user);
				if(loginOk){
					user.setLogin(login);
					user.setActiveTill(activeTill);
					user.setCopyWithValue(copyWithValue);
					user.setTimeForTime(timeForTime);
					user.setName(name);
					user.setPassword(scramble(password));
					user.setRoleFor(ecRole);
					user.setGivenName(givenName);
					if(ecGroup!=null){
						user.setInGroup(ecGroup);
					}
					
				}else{
					result.setNotOk();
					result.addMessage("login_in_use");
				}
				// Committed even when the login was taken; in that case no field was changed by
				// this call.
				if (!alreadyBegined) {
					transaction.commit();
				}
				result.user = user;
			} else if (!alreadyBegined) {
				transaction.rollback();
			}
		} catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}

	/**
	 * E-mails each manager on the route of a preselect value about a user's absence reason, for
	 * every user linked to that value.
	 */
	public Result sendMailtoManagers(ECColumnValuePK preselect, String reason) throws Exception {
		Result result = new Result();
		
		// A null preselect means nothing to notify and counts as success.
		if(preselect==null){
			result.setOk();
			return result;
		}
		
		WorkFlowBOAdapter workFlowBOAdapter = new WorkFlowBOAdapter();
		WorkFlowBOAdapter.Result wresult = workFlowBOAdapter.getRouteForPreselect(preselect);

		// Built before the route check from the properties of the preselect's environment, so it
		// is created even when no mail is sent.
		MailBOAdapter mailBOAdapter = 
			new MailBOAdapter(
					TimeConnectProperties.getInstance(preselect.getEnvironment()).getEmailServer(), 
					TimeConnectProperties.getInstance(preselect.getEnvironment()).getEmailServerPort());
		if(wresult.isRouteFound() && wresult.isRouteActive()){
			ECColumnValueManager valueMgr = ECColumnValueManagerFactory.getInstance();
			ECColumnValue prselct = valueMgr.findByPrimaryKey(preselect);
			// The linked users are the value's attribute rows whose keyValue is TCUSER, each
			// holding a user number in valueNum.
			@SuppressWarnings("unchecked")
			Collection<ECColumnValueAttributes> colAttributes = 
				prselct.getAttributesOfCollection(QueryFactory.create("keyValue='" + ConstTimeConnect.TCUSER + "'"));
			Iterator<ECColumnValueAttributes> attributes = colAttributes.iterator();
			while(attributes.hasNext()){
				ECColumnValueAttributes attribute = attributes.next();
				ECUserPK preselectUserPK = new ECUserPK();
				preselectUserPK.setEnvironment(preselect.getEnvironment());
				// The number is narrowed to int and combined with the preselect's environment to
				// form the user key.
				preselectUserPK.setUsernumber((int)attribute.getValueNum());
				ECUserManager userManager = ECUserManagerFactory.getInstance();
				ECUser user = userManager.findByPrimaryKey(preselectUserPK);
				// The same route details are queried once per linked user; the query is marked
				// cacheable.
				ExecutableQuery qry = QueryFactory.create(ECWorkFlowRouteDetail.class, "route=?_route");
				qry.setCacheable(true);
				qry.setParameter("_route", wresult.getRoute());
				@SuppressWarnings("unchecked")
				Collection<ECWorkFlowRouteDetail> routeElements = qry.getCollection();
				Iterator<ECWorkFlowRouteDetail> routeIte = routeElements.iterator();
				while(routeIte.hasNext()){
					ECWorkFlowRouteDetail route = routeIte.next();
					ECUserPK managerpk = new ECUserPK();
					managerpk.setEnvironment(route.getEnvironment());
					managerpk.setUsernumber(route.getUsernumber());
					ECUser manager = userManager.findByPrimaryKey(managerpk);
					ECUserWorkflow userWF = user.getWorkflowFor();
					ECUserWorkflow managerWF = manager.getWorkflowFor(); 
					// Mail goes out only when both sides have a workflow record and a non-blank
					// e-mail; other pairs are skipped silently.
					if(userWF!=null && managerWF!=null){
						if(userWF.getEMail().trim().length()>0 && managerWF.getEMail().trim().length()>0){
							mailBOAdapter.sendAbsentReasonToManager(preselect.getEnvironment(), user.getName(), userWF.getEMail(), manager.getName(), managerWF.getEMail(), reason);
						}
					}
				}
			}
			result.setOk();
		}else{
			// Returned when the route is missing or inactive, without sending anything.
			result.setNotOk();
			result.addMessage("no_route");
		}
		
		return result;
		
	}
	
	/**
	 * Returns the users in env linked through TCUSER attributes to a preselect code whose route,
	 * in the same environment, has a detail row naming userNumber as manager.
	 */
	@SuppressWarnings("unchecked")
	public static Collection getUsersForManager(int env, int userNumber) throws Exception{
		StringBuilder query = new StringBuilder();
		// Three nested IN subqueries go from route details to preselect routes, then to attribute
		// rows, then to user numbers; each level is restricted to the same _env.
		query.append("SELECT * FROM ");
			query.append(" ECUser");
		query.append(" WHERE ");
			query.append("environment=?_env");
			query.append(" AND ");
			query.append("usernumber");
			query.append(" IN (");
				query.append(" SELECT ");
					query.append(ECColumnValueAttributes.class.getSimpleName()).append(".").append("valueNum");
				query.append(" FROM ");
					query.append(ECColumnValueAttributes.class.getSimpleName());
				query.append(" WHERE ");
					query.append(ECColumnValueAttributes.class.getSimpleName()).append(".environment=?_env");
				query.append(" AND ");
					query.append(ECColumnValueAttributes.class.getSimpleName()).append(".keyValue='").append(ConstTimeConnect.TCUSER).append("'");
				query.append(" AND ");
					query.append(ECColumnValueAttributes.class.getSimpleName()).append(".").append("code");
				query.append(" IN ");
				query.append("(SELECT ");
					query.append(ECWorkFlowPreselectRoute.class.getSimpleName()).append(".").append("preselectCode");
				query.append(" FROM ");
					query.append(ECWorkFlowPreselectRoute.class.getSimpleName());
				query.append(" WHERE ");
					query.append(ECWorkFlowPreselectRoute.class.getSimpleName()).append(".").append("preselectEnv").append("=?_env");
				query.append(" AND ");
					query.append(ECWorkFlowPreselectRoute.class.getSimpleName()).append(".").append("route");
				query.append(" IN ");
				query.append("(SELECT ");
					query.append("route").append(" FROM ").append(ECWorkFlowRouteDetail.class.getSimpleName());
				query.append(" WHERE ");
				query.append(ECWorkFlowRouteDetail.class.getSimpleName()).append(".").append("environment").append("=?_env");
				query.append(" AND ");
					query.append(ECWorkFlowRouteDetail.class.getSimpleName()).append(".").append("usernumber").append("=?_user )");
				query.append(" )");	
			query.append(" )");
			
			
		// The extra imports let the free query resolve the other entity names used in the
		// subqueries.
		FreeQuery qry = QueryFactory.createFreeQuery(ECUser.class, query.toString());
		qry.addImport(ECColumnValueAttributes.class);
		qry.addImport(ECWorkFlowPreselectRoute.class);
		qry.addImport(ECWorkFlowRouteDetail.class);
		qry.setParameter("_env", env);
		qry.setParameter("_user",userNumber);
		return qry.getCollection();
	}
}
