/*
 * Administers environment records: listing them, creating one under the next free key, changing
 * its settings after checking the arguments, and deleting it only when nothing still refers to it.
 * Each write method joins the current thread's transaction when it is already active, and
 * otherwise begins and commits its own, so a caller with an open transaction keeps control of the
 * commit. Failures inside the transactional part are handed to the inherited rollback together
 * with the result object instead of being thrown. The argument checks in change, and a failed
 * lookup in getEnvironment, throw IllegalArgumentException instead.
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
import nl.quarara.timeconnect.db.ECApplicationSettings;
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.timeconnect.db.ECEnvironmentManager;
import nl.quarara.timeconnect.db.ECEnvironmentManagerFactory;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.model.BOABase;

public class EnvironmentBOAdapter extends BOABase implements Serializable {
	private static final long serialVersionUID = 5054566122657966783L;

	public Collection getEnvironments() throws Exception {
		ExecutableQuery qry = QueryFactory.create(ECEnvironment.class);
        // The query has no filter, so every environment is returned, and it is marked cacheable in
        // the query layer.
        qry.setCacheable(true);
		return qry.getCollection();
	}
	/**
	 * Create environment
	 * @param description
	 * @return
	 */
	public CreateResult create(String description) {
		CreateResult result = new CreateResult();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		ECEnvironmentManager manager = ECEnvironmentManagerFactory.getInstance();
		try {
			// The key is computed before the transaction starts, as the highest existing key plus
			// one: with keys 1 to 7 present, the new environment gets 8.
			int key = getNewPrimaryKey();
			// If an outer caller already opened the transaction, this method neither begins nor
			// commits it, and leaves that to the caller.
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}
			ECEnvironment environment = manager.create(key);
			environment.setDescription(description);
			// Only the numeric key is kept; CreateResult.getEnvironment loads the record again
			// from it.
			result.environment = environment.getEnvironment();
			if (!alreadyBegined) {
				transaction.commit();
			}
			result.setOk();
		} catch (Exception e) {
			// Any exception, including one from the key lookup, ends here, so the result is never
			// set ok on that path.
			rollback(transaction, result, e);
		}
		return result;
	}
	/**
	 * Change environment
	 * @param key
	 * @param description
	 * @param library
	 * @param company
	 * @param bookyear
	 * @param locale
	 * @param combiningcharacter
	 * @return
	 */
	public Result change(int key,String description,String library, int company, int bookyear, String locale,String combiningcharacter) {
  		// These checks run before any transaction, so bad input throws instead of being reported
  		// in the result. Bookyear 0 is accepted as unset, and any other value must lie in
  		// 1900..2100, so 1899 fails. Library may be empty or up to 10 characters, and if not empty
  		// it must start with a letter. Locale must have 1..8 characters. A null library or locale
  		// throws NullPointerException from length().
  		if (key<1) throw new IllegalArgumentException();
  		if (company<0) throw new IllegalArgumentException("company_is_not_valid");
  		if (bookyear!=0 && (bookyear<1900 || bookyear>2100) ) throw new IllegalArgumentException("bookyear_is_not_valid");
  		if (library.length()>10) throw new IllegalArgumentException("library_max_10_characters");
  		if (library.length()>0 && !Character.isLetter(library.charAt(0))) throw new IllegalArgumentException("first_characters_must_be_a_letter");
  		if (locale.length()==0 || locale.length()>8) throw new IllegalArgumentException("locale_not_valid");

		Result result = new Result();
		ECEnvironmentManager manager = ECEnvironmentManagerFactory.getInstance();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		try {
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}
	  		ECEnvironment environment = manager.findByPrimaryKey(key);

	  		environment.setDescription(description);
	  		// The library is stored upper-cased, so "abc" is saved as "ABC"; the letter check
	  		// above ran on the input as given.
	  		environment.setLibrary(library.toUpperCase());
	  		environment.setCompany(company);
	  		environment.setBookyear(bookyear);
	  		environment.setLocale(locale);
	  		environment.setCombiningcharacter(combiningcharacter);

	  		if (!alreadyBegined) {
				transaction.commit();
	  		}
	  		result.setOk(true);
		} catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
	}
	
	/**
	 * Delete environment
	 * @param key
	 * @return
	 */
	public DefaultResult delete(int key) {
		ArrayList errors = new ArrayList();
		DefaultResult result = new DefaultResult();
		// The result starts as not ok, so any path that does not reach setOk reports failure.
		result.setNotOk();
    
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		ECEnvironmentManager manager = ECEnvironmentManagerFactory.getInstance();
		try {
			boolean alreadyBegined = transaction.isActive();
	  		if (!alreadyBegined) {
	  			transaction.begin();
	  		}
	  		ECEnvironment environment = manager.findByPrimaryKey(key);
			
			// All four checks run, so every blocking reason is collected rather than just the
			// first one.
			Collection sets = environment.getECSetCollection(null);
			if (sets.size()>0) errors.add("_still_sets_in_environment");
			boolean error = (sets.size()>0);
			
			Collection definitions = environment.getECColumnDefintionCollection(null);
			if (definitions.size()>0) errors.add("_still_definitions_in_environment");
			error = error || (definitions.size()>0);
			
			Collection users = environment.getUsersInCollection(null);
			if (users.size()>0) errors.add("_still_users_in_environment");
			error = error || (users.size()>0);
			
			// Only existence matters here: any transaction row for this environment blocks the
			// delete.
			ExecutableQuery qry = QueryFactory.create(ECTransaction.class,"environment=?_env",null,1);
			qry.setParameter("_env", environment.getEnvironment());
			Collection transactions = qry.getCollection();
			if (transactions.size()>0) errors.add("_still_transactions_in_environment");
			error = error || (transactions.size()>0);
			
			if (!error) {
				// The settings of the environment go with it.
				for (Object settings : environment.getSettingsCollection(null)) {
					((ECApplicationSettings) settings).delete();
				}
				environment.delete();
				if (!alreadyBegined) {
			  			transaction.commit();
			  		}
				result.setOk();
			} else {
				// A refused delete rolls back only a transaction this method began; an outer
				// transaction is left to its owner.
				if (!alreadyBegined) {
		  			transaction.rollback();
				}
				// Each blocking reason adds its own key, so an environment that still has sets and
				// users returns two messages.
				result.addMessage(errors);
				result.setNotOk();
			}
		} catch (Exception e) {
			rollback(transaction, result, e);
		}
		return result;
  	}
	
	/**
	 * Result of creating an environment.
	 *
	 */
	public class CreateResult extends DefaultResult {
		private static final long serialVersionUID = -3353571316645105321L;
		/**
		 * Filled by create with the new key; it stays 0 if create failed before assigning it.
		 */
		public int environment;
		/**
		 * Looks the environment up again on each call, and passes on whatever findByPrimaryKey
		 * throws.
		 */
		public ECEnvironment getEnvironment() throws Exception {
			return ECEnvironmentManagerFactory.getInstance().findByPrimaryKey(environment);
		}
		
	}
	/**
	 * Result holding an environment.
	 *
	 */
	public class Result extends DefaultResult {
		private static final long serialVersionUID = -7386874856837939118L;
		/**
		 * Set directly only by getEnvironment(int); change never fills key or env, so there they
		 * stay 0 and null.
		 */
		private int key;
		private ECEnvironment env = null;
		public int getKey() {
  			return key;
  		}
		public ECEnvironment getEnvironment() {
  			return env;
  		}
		public void setEnvironment(ECEnvironment env) {
  			this.env = env;
  		}
		
	}
	
	/**
	 * @param key
	 * @return
	 */
	public Result getEnvironment(int key) {
  		ECEnvironment env = null;
  		try {
	  		env = ECEnvironmentManagerFactory.getInstance().findByPrimaryKey(key);
  		} catch (Exception e) {
  			// Any exception from the lookup becomes environment_not_found. A lookup that returns
  			// null without throwing yields an ok result that holds a null environment.
  			throw new IllegalArgumentException("environment_not_found");
  		}
		Result result = new Result();
		result.key = key;
		result.setEnvironment(env);
  		result.setOk();
  		return result;
  	}
	/**
	 * @return new key 
	 * @throws Exception
	 */
	private int getNewPrimaryKey() throws Exception {
		return ECEnvironmentManagerFactory.getInstance().maxKeyMax() + 1;
	}
  	
}
