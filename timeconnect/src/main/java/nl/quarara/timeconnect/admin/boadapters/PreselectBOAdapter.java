/*
 * Keeps authorisations that tie a user number to one code of a column definition within an
 * environment, each valid from a start to an until date. It also looks up the environment's
 * preselect column definition. authorise checks its arguments and confirms that the user, column
 * definition and column value exist, then finds or creates the authorisation and sets its dates.
 * revoke deletes an authorisation by the same key parts, and changeDates rewrites the dates of a
 * known key. Each write begins the current transaction only when none is active and commits only
 * in that case, so it joins a caller's open transaction; exceptions inside the try go to the
 * inherited rollback together with the Result.
 */
package nl.quarara.timeconnect.admin.boadapters;

import java.io.Serializable;
import java.util.Date;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECAuthorisation;
import nl.quarara.timeconnect.db.ECAuthorisationManager;
import nl.quarara.timeconnect.db.ECAuthorisationManagerFactory;
import nl.quarara.timeconnect.db.ECAuthorisationPK;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.model.BOABase;

public class PreselectBOAdapter extends BOABase implements Serializable{
	private final static long serialVersionUID = -3835354151472237373L;

	/**
	 * Returned by authorise, revoke and changeDates; the key is filled in only by a successful
	 * authorise and stays null otherwise.
	 */
	public class Result extends DefaultResult implements Serializable{
		private static final long serialVersionUID = 1704756975823225258L;

		
		private ECAuthorisationPK eCAuthorisationPK=null;

		public ECAuthorisationPK getECAuthorisationPK() {
			return eCAuthorisationPK;
		}
		
		
	}
	/**
	 * Returned by getPreselectForEnvironment; coldef stays null when no column definition matches
	 * or the query fails.
	 */
	public class ResultPr extends DefaultResult implements Serializable{
		private static final long serialVersionUID = -276299909100101852L;
		
		private ECColumnDefinition coldef=null;

		public ECColumnDefinition getColdef() {
			return coldef;
		}
		
		
	}

	/**
	 * Checks before the try are thrown straight to the caller: every id must be 1 or more, code
	 * and both dates non-null, and until not before start. Equal dates pass because
	 * until.before(start) is false when start equals until.
	 */
	public Result authorise(int environment, int user, int columndefinitionid, String code,Date start,Date until){
		if (user < 1){
			throw new IllegalArgumentException("user_key_not_valid");
		}
		if (environment < 1){
			throw new IllegalArgumentException("environment_not_valid");
		}
		if (columndefinitionid < 1){
			throw new IllegalArgumentException("coldef_not_valid");
		}
		if (code == null){
			throw new IllegalArgumentException("eccolumnvalue_not_valid");
		}
		if(until==null||start==null){
			throw new IllegalArgumentException("dates_not_null");
		}
		if(until.before(start)){
			throw new IllegalArgumentException("dates_not_valid");
		}
		Result result = new Result();

		ECUserPK userPK = new ECUserPK();
		userPK.setEnvironment(environment);
		userPK.setUsernumber(user);
		ECColumnDefinitionPK columnPK = new ECColumnDefinitionPK();
		columnPK.setColumndefinition(columndefinitionid);
		columnPK.setEnvironment(environment);
		ECColumnValuePK valuePK = new ECColumnValuePK();
		valuePK.setCode(code);
		valuePK.setColumndefinition(columndefinitionid);
		valuePK.setEnvironment(environment);
		
		ECUser ecUser = null;
		ECColumnDefinition column = null;
		ECColumnValue value = null;
		// The transaction is fetched before the lookups, but it is begun only after all three
		// entities are found.
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		try{
			ecUser = ECUserManagerFactory.getInstance().findByPrimaryKey(userPK);
			// These throws happen inside the try, so a missing user, definition or value does not
			// reach the caller as an exception; it is caught and reported through rollback and the
			// Result.
			if(ecUser == null){
				throw new IllegalArgumentException("user_key_not_valid");
			}
			column = ECColumnDefinitionManagerFactory.getInstance().findByPrimaryKey(columnPK);
			if(column == null){
				throw new IllegalArgumentException("coldef_not_valid");
			}
			value = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(valuePK);
			if(value == null){
				throw new IllegalArgumentException("eccolumnvalue_not_valid");
			}
				ECAuthorisationManager manager = ECAuthorisationManagerFactory.getInstance();
				// When a caller already has an active transaction, nothing is begun or committed
				// here, and the commit is left to that caller.
				boolean alreadyBegined = transaction.isActive();
				if(!alreadyBegined){
					transaction.begin();
				}
				
		// The key combines the same environment, column definition, code and user number as the
		// lookups above. findOrCreate makes a repeated call for the same key overwrite the dates
		// instead of adding a second authorisation.
		ECAuthorisationPK authorisationPK = new ECAuthorisationPK();
		authorisationPK.setColumndefinition(columndefinitionid);
		authorisationPK.setColumnvaluecode(code);
		authorisationPK.setEnvironment(environment);
		authorisationPK.setUsrGrpid(user);
		ECAuthorisation authManager = manager.findOrCreate(authorisationPK);
		authManager.setStart(start);
		authManager.setUntil(until);
					if(!alreadyBegined){
						transaction.commit();
					}
					result.setOk();
					// The key is stored only after the commit step, so a failed call leaves it
					// null.
					result.eCAuthorisationPK=authorisationPK;
		}catch(Exception e){
			rollback(transaction, result, e);
		}
		return result;
	}
	/**
	 * Uses the same argument checks as authorise, without dates. Existence is not checked
	 * beforehand, so any exception from the lookup or the delete ends in rollback and a Result
	 * that is not ok.
	 */
	public Result revoke(int environment, int user, int columndefinitionid, String code){
		if (user < 1){
			throw new IllegalArgumentException("user_key_not_valid");
		}
		if (environment < 1){
			throw new IllegalArgumentException("environment_not_valid");
		}
		if (columndefinitionid < 1){
			throw new IllegalArgumentException("coldef_not_valid");
		}
		if (code == null){
			throw new IllegalArgumentException("eccolumnvalue_not_valid");
		}
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		Result result = new Result();
		ECAuthorisationManager manager = ECAuthorisationManagerFactory.getInstance();
		
		ECAuthorisationPK authorisationPK = new ECAuthorisationPK();
		authorisationPK.setColumndefinition(columndefinitionid);
		authorisationPK.setColumnvaluecode(code);
		authorisationPK.setEnvironment(environment);
		authorisationPK.setUsrGrpid(user);
		try{
			boolean alreadyBegined = transaction.isActive();
			if(!alreadyBegined){
				transaction.begin();
			}
			ECAuthorisation authorisation = manager.findByPrimaryKey(authorisationPK);
			authorisation.delete();
			if(!alreadyBegined){
				transaction.commit();
			}
			result.setOk();
		}catch(Exception e){
			rollback(transaction, result, e);
		}
		return result;
	}
	
	/**
	 * Only null arguments are rejected here; start and until are stored in whatever order they are
	 * given.
	 */
	public Result changeDates(ECAuthorisationPK pk,Date start,Date until){
		if(pk==null){
			throw new IllegalArgumentException("pk_not_null");
		}
		if(start==null){
			throw new IllegalArgumentException("start_not_null");
		}
		if(until==null){
			throw new IllegalArgumentException("until_not_null");
		}
		Result result = new Result();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		try{
			ECAuthorisationManager manager = ECAuthorisationManagerFactory.getInstance();
			boolean alreadyBegined = transaction.isActive();
			if(!alreadyBegined){
				transaction.begin();
			}
			ECAuthorisation ecAuthorisation = manager.findByPrimaryKey(pk);
			ecAuthorisation.setStart(start);
			ecAuthorisation.setUntil(until);
			if(!alreadyBegined){
				transaction.commit();
			}
			result.setOk();
		}catch(Exception e){
			rollback(transaction, result, e);
		}
		return result;
		
	}
	/**
	 * Returns the first column definition of the environment whose isPreselect flag matches, or
	 * null if there is none. No transaction is opened, so a failure only marks the Result not ok
	 * and records the exception message.
	 */
	public ResultPr getPreselectForEnvironment(int env){
		ResultPr result= new ResultPr();
		try{
			ExecutableQuery qry = QueryFactory.create(ECColumnDefinition.class,"environment = ?_env AND isPreselect=?_pre");
			qry.setParameter("_env", env);
			// The flag is bound as the string "true", not as a boolean value.
			qry.setParameter("_pre", Boolean.toString(true));
			qry.setCacheable(true);
			ECColumnDefinition coldef = (ECColumnDefinition) qry.getFirstObject();
			result.coldef=coldef;
			result.setOk();
		}catch(Exception e1){
			result.setNotOk();
			result.addMessage(e1.getMessage());
		}
		return result;
	}
	
}
