/*
 * Stores per-environment mail templates, each a subject, body and closing text keyed by
 * environment and type, and sends workflow notification mails built from them. Create, change and
 * delete join the caller's database transaction when one is active, and otherwise begin and commit
 * their own. The workflow send methods check both addresses, load the stored template or fall back
 * to a built-in one, and let caller-supplied parts override it where accepted. They then fill the
 * {TOKEN} placeholders through replaceAllTokens and pass the parts to sendMail. The SMTP host and
 * port travel through JVM-wide system properties, set by the two-argument constructor or by
 * sendLoginData, and every Session is built from those properties.
 */
package nl.quarara.timeconnect.workflow.boadapters;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECMailtext;
import nl.quarara.timeconnect.db.ECMailtextManager;
import nl.quarara.timeconnect.db.ECMailtextManagerFactory;
import nl.quarara.timeconnect.db.ECMailtextPK;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManager;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECUserWorkflow;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.util.Scrambler;

/**
 * @view workflow
 */
public class MailBOAdapter extends BOABase implements Serializable {
	private static final long serialVersionUID = -2317293921059775376L;
	
	/**
	 * Writes the SMTP host and port into the JVM-wide system properties rather than into instance
	 * state. The setting therefore applies to every mail session later built from
	 * System.getProperties() in this process, including those of other adapter instances.
	 */
	public MailBOAdapter(String smtpHost, int port) {
		Properties systemproperties = System.getProperties();
		systemproperties.put("mail.smtp.host", smtpHost);
		// The port is stored as its decimal string, for example 25 becomes "25".
		systemproperties.put("mail.smtp.port", ""+port);
		System.setProperties(systemproperties);
	}
	
	/**
	 * Leaves the mail settings as they are, so sending depends on an earlier two-argument
	 * construction or on sendLoginData having set them.
	 */
	public MailBOAdapter() {
	}


	/**
	 * @viewcontext workflow
	 */
	public Collection getTexts(int environment) throws Exception {
		// Returns the stored texts of one environment ordered by type; the environment is bound as
		// a query parameter rather than concatenated into the filter.
		ExecutableQuery qry = QueryFactory.create(ECMailtext.class);
		qry.setOrdering("type");
		String filter = "environment=?_env";
		qry.setFilter(filter);
		qry.setParameter("_env", environment);
		return qry.getCollection();
	}

	/**
	 * @viewcontext workflow
	 */
	public ECMailtext getText(int environment, int type) throws Exception {
		// Looks up the single text for an environment and type pair. The send and reject-text
		// methods treat a null result as no stored text and fall back to a built-in template or an
		// empty string.
		ExecutableQuery qry = QueryFactory.create(ECMailtext.class,"environment=?_env AND type=?_type");
		qry.setParameter("_env", environment);
		qry.setParameter("_type", type);
		return (ECMailtext) qry.getFirstObject();
	}

	/**
	 * @viewcontext workflow
	 */
	public Result create(int environment, int type, String header, String body, String close) {
 		 
		// Starts as ok and collects every failed check as a message key, so one call can report,
		// for example, both an empty description and an invalid type.
		Result result = new Result();
		result.setOk();
		
		// Rejected only when all three parts are blank after trimming; one non-blank part is
		// enough to pass.
		if (header.trim().length()==0 && body.trim().length()==0 && close.trim().length()==0) {
			result.setNotOk();
			result.addMessage("description_is_empty");
		}
		// The accepted range is the inclusive span from MAIL_REJECT_TYPE_USER to MAIL_LOGIN_DATA,
		// so these two constants must stay the lowest and highest mail types.
		if (type < ConstTimeConnect.MAIL_REJECT_TYPE_USER || type > ConstTimeConnect.MAIL_LOGIN_DATA) {
			result.setNotOk();
			result.addMessage("message_type_is_invalid");
		}
		
		// The duplicate check runs even when earlier checks failed, so its message can appear
		// alongside theirs; a failing lookup counts as not present.
		if (isAllreadySet(environment, type)) {
			result.setNotOk();
			result.addMessage("message_type_is_already_present");
		}
		else if (result.isOk()) {
			DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
			try {
				ECMailtextManager manager = ECMailtextManagerFactory.getInstance();
				// Begins, and later commits, only a transaction it opened itself; inside a
				// caller's active transaction the commit is left to the caller.
				boolean alreadyBegined = transaction.isActive();
				if (!alreadyBegined) {
					transaction.begin();
				}
				ECMailtext mailtext = manager.create(environment, type);
				mailtext.setHeader(header);
				mailtext.setBody(body);
				mailtext.setClose(close);
				result.setOk();
				if (!alreadyBegined) {
					transaction.commit();
				}
			}
			catch (Exception e) {
				// Any failure, including one thrown by commit, is handed with the result to the
				// inherited rollback helper.
				rollback(transaction, result, e);
			}
			
		}
		
		return result;
	}

	/**
	 * Reports whether a text exists for the environment and type, and backs the duplicate check in
	 * create.
	 */
	public boolean isAllreadySet(int environment, int type) {
		try {
			ExecutableQuery qry = QueryFactory.create(ECMailtext.class, "environment=?_env AND type=?_type");
			qry.setParameter("_env", environment);
			qry.setParameter("_type", type);
			// Only existence matters, so at most one row is fetched.
			qry.setMaxObjects(1);
			Object foundOne = qry.getFirstObject();
			return foundOne!=null;
		} 
		catch (Exception e) {
			// a failing lookup counts as not set
		}
		return false;
	}
	
	/**
	 * @viewcontext workflow
	 */
	public Result change(int environment, int type, String header, String body, String close) {
	   
		// Overwrites all three parts with the given values, blanks included; unlike create, no
		// content or type check is made here.
		Result result = new Result();
		result.setOk();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		ECMailtextManager manager = ECMailtextManagerFactory.getInstance();
		try {
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}
			ECMailtextPK mailtextPK = new ECMailtextPK();
			mailtextPK.setEnvironment(environment);
			mailtextPK.setType(type);
			// The text comes from findOrCreate, and mailtext_not_found is added only when that
			// call returns null.
			ECMailtext mailtext = manager.findOrCreate(mailtextPK);
			if(mailtext!=null){
				mailtext.setHeader(header);
				mailtext.setBody(body);
				mailtext.setClose(close);
			}else {
				result.addMessage("mailtext_not_found");
				result.setNotOk();				
			}
			// The commit still runs when the result is not ok, because the not-found branch throws
			// nothing.
			if (!alreadyBegined) {
				transaction.commit();
			}
			
		}
		catch (Exception e) {
			rollback(transaction, result, e);
		}
		
		return result;
	}

	/**
	 * @viewcontext workflow
	 */
	public Result delete(int environment, int type) {
		 
		// Reports ok only when the lookup succeeded and the type passes the check below; any
		// exception leaves the outcome to the rollback helper.
		Result result = new Result();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		ECMailtextManager manager = ECMailtextManagerFactory.getInstance();
		try {
			boolean alreadyBegined = transaction.isActive();
			if (!alreadyBegined) {
				transaction.begin();
			}
			ECMailtextPK mailtextPK = new ECMailtextPK();
			mailtextPK.setEnvironment(environment);
			mailtextPK.setType(type);
			// The lookup happens before the type is checked, so a query is issued even for a type
			// that will be refused.
			ECMailtext mailtext = manager.findByPrimaryKey(mailtextPK);
			result.setOk();
			// Types below 1 get messagetype_not_found and nothing is deleted; the transaction is
			// still committed when this method opened it.
			if (type<1) {
				result.addMessage("messagetype_not_found");
				result.setNotOk();				
			}
			if (result.isOk()) {
				mailtext.delete();
			}
			if (!alreadyBegined) {
				transaction.commit();
			}
			
		}
		catch (Exception e) {
			rollback(transaction, result, e);
		}
		 
		return result;
	}

	/**
	 * @viewcontext workflow
	 */
	public String getRejectMailTextHeader(int environment, String transactionType) throws Exception {
		// A transaction type of exactly one space selects the user reject text; any other value,
		// the empty string included, selects the expense reject text. With no stored text the
		// header is the empty string.
		ECMailtext text = null;
		if(transactionType.equals(" ")){			
			text = getText(environment, ConstTimeConnect.MAIL_REJECT_TYPE_USER);
		}else{
			text = getText(environment, ConstTimeConnect.MAIL_EXPENSE_REJECT);		
		}
		
		return text==null?"":text.getHeader();
	}
	/**
	 * @viewcontext workflow
	 */
	public String getRejectMailTextBody(int environment, String transactionType) throws Exception {
		// Uses the same single-space selection as the header method and returns the body part, or
		// the empty string when nothing is stored.
		ECMailtext text = null;
		if(transactionType.equals(" ")){
			 text = getText(environment, ConstTimeConnect.MAIL_REJECT_TYPE_USER);
		}else{
			text = getText(environment, ConstTimeConnect.MAIL_EXPENSE_REJECT);		
		}
		
		return text==null?"":text.getBody();
	}
	/**
	 * @viewcontext workflow
	 */
	public String getRejectMailTextClose(int environment, String transactionType) throws Exception {
		// Uses the same single-space selection and returns the closing part, or the empty string
		// when nothing is stored.
		ECMailtext text = null;
		if(transactionType.equals(" ")){
			 text = getText(environment, ConstTimeConnect.MAIL_REJECT_TYPE_USER);
		}else{
			text = getText(environment, ConstTimeConnect.MAIL_EXPENSE_REJECT);		
		}
		
		return text==null?"":text.getClose();
	}

	/**
	 * @viewcontext workflow
	 */
	public Result sendAcceptToUser(int environment, String period, int year, String toUser, String toUser_e_Mail,String fromManager, String fromManager_e_Mail, String aSubject, String aBody, String aClose,String transactionType,String givenName) {
		// Only blank addresses are caught here; a malformed address surfaces later as an
		// InternetAddress exception, which the catch below turns into a message.
		Result result = new Result();
		result.setOk();
		
		validateMailAddresses(toUser_e_Mail, fromManager_e_Mail, result);
	    if (result.isNOTOk()){
	    	return result;
	    }

	    // Get session
	    Session session = Session.getDefaultInstance(System.getProperties(), null);

	      try {
	    	  ECMailtext text = null;
	    	  String header = "";
	    	  String body   = "";
	    	  String close  = "";
	    	  // The expense accept text and its built-in fallback are loaded only for a type other
	    	  // than a single space. For a single space the three parts stay empty unless the
	    	  // caller passes them.
	    	  if(!transactionType.equals(" ")){
	    		 text = getText(environment, ConstTimeConnect.MAIL_EXPENSE_ACCEPT);
	    		 header = "Declaratie(s) goedgekeurd: {PERIODE} / {JAAR}";
	        	 body   = "Beste {USER},\n\n\rUw manager {MANAGER} heeft de declaratie(s) van periode {PERIODE} / {JAAR} goedgekeurd.\n\r";
	        	 close  = "\n\n\n\n\rMet vriendelijke groet,\n\n\n\n\rTimeConnect" ;		
	    	  }
	    	  if(text!=null){
	    		  header = text.getHeader();
	    		  body   = text.getBody();
	    		  close  = text.getClose();
	    	  } 
	    	  // Each non-empty caller part replaces its counterpart on its own, so a given subject
	    	  // with an empty body keeps the template body.
	    	  if(aSubject.length()>0){
	    		  header = aSubject;
	    	  }
	    	  if(aBody.length()>0){
	    		  body = aBody;
	    	  }
	    	  if(aClose.length()>0){
	    		  close = aClose;
	    	  }	    	  		  
	    	  // Tokens are filled after overriding, so caller text may also use the {TOKEN}
	    	  // placeholders; the login code and password tokens become empty here.
	    	  header = replaceAllTokens(period,year,header,toUser,fromManager,"","",givenName);
	    	  body   = replaceAllTokens(period,year,body,toUser,fromManager,"","",givenName);
	    	  close  = replaceAllTokens(period,year,close,toUser,fromManager,"","",givenName);
	    	  
	    	  sendMail(toUser_e_Mail, fromManager_e_Mail, session, header, body, close);
	    } 
	    catch(Exception e) {
	        // Send failures are returned as the exception message in the result instead of being
	        // thrown.
	        result.setNotOk();
	        result.addMessage(e.getMessage());
	    }
	    
		return result;

	}

	/**
	 * @viewcontext workflow
	 */
	public Result sendRejectToUser(int environment, String period, int year, String toUser, String toUser_e_Mail,String fromManager, String fromManager_e_Mail, String aSubject, String aBody, String aClose,String transactionType,String givenName) {
		// Follows the same validate, template, override, fill and send steps as sendAcceptToUser.
		Result result = new Result();
		result.setOk();
		validateMailAddresses(toUser_e_Mail, fromManager_e_Mail, result);
	    if (result.isNOTOk()){
	    	return result;
	    }

	    // Get session
	    Session session = Session.getDefaultInstance(System.getProperties(), null);

	      try {
	    	  ECMailtext text = null;
	    	  String header = "";
	    	  String body   = "";
	    	  String close  = "";
	    	  // A single-space type selects the hours reject text and its built-in template, and
	    	  // any other value the expense reject ones. A stored text replaces all three built-in
	    	  // parts.
	    	  if(transactionType.equals(" ")){
	    		  text = getText(environment, ConstTimeConnect.MAIL_REJECT_TYPE_USER);
	    		  header = "Uren afgekeurd: {PERIODE} / {JAAR}";
	        	  body   = "Beste {USER},\n\n\rUw manager {MANAGER} heeft de uren van periode {PERIODE} / {JAAR} afgekeurd.\n\rU zult deze opnieuw ter acceptering moeten aanbieden.";
	        	  close  = "\n\n\n\n\rMet vriendelijke groet,\n\n\n\n\rTimeConnect" ;	    		  
	    	  }else{
	    		  text = getText(environment, ConstTimeConnect.MAIL_EXPENSE_REJECT);
	    		  header = "Declaratie(s) afgekeurd: {PERIODE} / {JAAR}";
	        	  body   = "Beste {USER},\n\n\rUw manager {MANAGER} heeft de declaratie(s) van periode {PERIODE} / {JAAR} afgekeurd.\n\rU zult deze opnieuw ter acceptering moeten aanbieden.";
	        	  close  = "\n\n\n\n\rMet vriendelijke groet,\n\n\n\n\rTimeConnect" ;	    		  
	    	  }
  	    	  if(text!=null){
	    		  header = text.getHeader();
	    		  body   = text.getBody();
	    		  close  = text.getClose();
	    	  } 
	    	  if(aSubject.length()>0){
	    		  header = aSubject;
	    	  }
	    	  if(aBody.length()>0){
	    		  body = aBody;
	    	  }
	    	  if(aClose.length()>0){
	    		  close = aClose;
	    	  }	    	  	    		  
	    	  header = replaceAllTokens(period,year,header,toUser,fromManager,"","",givenName);
	    	  body   = replaceAllTokens(period,year,body,toUser,fromManager,"","",givenName);
	    	  close  = replaceAllTokens(period,year,close,toUser,fromManager,"","",givenName);

	      sendMail(toUser_e_Mail, fromManager_e_Mail, session, header, body, close);
	        } 
	      catch(Exception e) {
	        result.setNotOk();
	        result.addMessage(e.getMessage());
	      }
	    
		return result;

	}

	/**
	 * @viewcontext workflow
	 */
	public Result sendRejectToManager(int environment, String period, int year, String toUser, String toUser_e_Mail,String fromManager, String fromManager_e_Mail) {
		// No caller override is accepted here; either the stored manager reject text or the
		// built-in one is used as it is.
		Result result = new Result();
		result.setOk();
		
		validateMailAddresses(toUser_e_Mail, fromManager_e_Mail, result);
	    if (result.isNOTOk()){
	    	return result;
	    }

	    // Get session
	    Session session = Session.getDefaultInstance(System.getProperties(), null);

	      try  {
	    	  ECMailtext text = getText(environment, ConstTimeConnect.MAIL_REJECT_TYPE_MANAGER);
	    	  String header = "Uren afgekeurd: {PERIODE} / {JAAR}";
	    	  String body   = "Beste Collega,\n\n\rIk, {MANAGER}, heb de uren geschreven door {USER} in periode {PERIODE} / {JAAR} afgekeurd.\n\r";
	    	  String close  = "\n\n\n\n\rMet vriendelijke groet,\n\n\n\n\r{MANAGER}" ;
	    	  if(text!=null){
	    		  header = text.getHeader();
	    		  body   = text.getBody();
	    		  close  = text.getClose();
	    	  }  
	    	  // ROEPNAAM is filled with the empty string, since no given name is passed in.
	    	  header = replaceAllTokens(period,year,header,toUser,fromManager,"","","");
	    	  body   = replaceAllTokens(period,year,body,toUser,fromManager,"","","");
	    	  close  = replaceAllTokens(period,year,close,toUser,fromManager,"","","");
	      // The mail goes to toUser_e_Mail from the manager's address, whichever role the
	      // recipient actually has.
	      sendMail(toUser_e_Mail, fromManager_e_Mail, session, header, body, close);
	        } 
	      catch(Exception e) {
	        result.setNotOk();
	        result.addMessage(e.getMessage());
	      }
	    
		return result;

	}

	/**
	 * @viewcontext workflow
	 */
	public Result sendAbsentReasonToManager(int environment, String user, String user_e_Mail,String toManager, String toManager_e_Mail, String reason) {
		Result result = new Result();
		result.setOk();
		
		// The manager address sits in the from slot of the check, so a missing manager address is
		// reported as missing_from_email; a null one becomes the empty string only for this check.
		validateMailAddresses(user_e_Mail, toManager_e_Mail == null ? "" : toManager_e_Mail, result);
	    if (result.isNOTOk()){
	    	return result;
	    }

	    // Get session
	    Session session = Session.getDefaultInstance(System.getProperties(), null);

	      try  {
	    	  ECMailtext text = getText(environment, ConstTimeConnect.MAIL_ABSENT_MANAGER);
	    	  String header = "Afwezig";
	    	  // The reason is appended after the body and before token replacement, so any {TOKEN}
	    	  // inside the reason is replaced as well.
	    	  String body   = "Beste Collega,\n\n\rIk, {USER}, ben afwezig vanwege: " + reason + " \n\r";
	    	  String close  = "\n\n\n\n\rMet vriendelijke groet,\n\n\n\n\r{USER}" ;
	    	  if(text!=null){
	    		  header = text.getHeader();
	    		  // With a stored text the reason is appended directly after its body, so any
	    		  // spacing must come from the stored body.
	    		  body   = text.getBody() + reason + " \n\r";
	    		  close  = text.getClose();
	    	  } 	    		  
	    	  // Period and year are fixed at the empty string and 0, so a {JAAR} token here
	    	  // becomes "0".
	    	  header = replaceAllTokens("",0,header,user,toManager,"","","");
	    	  body   = replaceAllTokens("",0,body,user,toManager,"","","");
	    	  close  = replaceAllTokens("",0,close,user,toManager,"","","");
	        
	      // Sender and recipient are swapped relative to the check above: the manager receives the
	      // mail from the user's address.
	      sendMail(toManager_e_Mail, user_e_Mail, session, header, body, close);
	        } 
	      catch(Exception e) {
	        result.setNotOk();
	        result.addMessage(e.getMessage());
	      }
	    
		return result;

	}
	
	/**
	 * @viewcontext workflow
	 */
	public Result sendReminder(int environment, String period, int year, String preSelect, String toUser_e_Mail, String fromManager, String fromManager_e_Mail,String givenName ){
		Result result = new Result();
		result.setOk();
		validateMailAddresses(toUser_e_Mail, fromManager_e_Mail, result);
	    if (result.isNOTOk()){
	    	return result;
	    }

	    // Get session
	    Session session = Session.getDefaultInstance(System.getProperties(), null);

	      try  {
	    	  ECMailtext text = getText(environment, ConstTimeConnect.MAIL_REMINDER_TYPE_USER);
	    	  String header = "TimeConnect Herinnering: {PERIODE} / {JAAR}";
	    	  String body   = "Beste {USER},\n\n\rVoor {USER} in periode {PERIODE} / {JAAR} ontbreekt nog invoer in TimeConnect,of uw invoer is nog niet verzonden\n\rWilt u dit periodeoverzicht op korte termijn invullen en verzenden?";
	    	  String close  = "\n\n\n\n\rMet vriendelijke groet,\n\n\n\n\rTimeConnect" ;
	    	  if(text!=null){
	    		  header = text.getHeader();
	    		  body   = text.getBody();
	    		  close  = text.getClose();
	    	  }  
	    	  // preSelect, not a user-name parameter, fills every {USER} token, including both
	    	  // occurrences in the built-in body.
	    	  header = replaceAllTokens(period,year,header,preSelect,fromManager,"","",givenName);
	    	  body   = replaceAllTokens(period,year,body,preSelect,fromManager,"","",givenName);
	    	  close  = replaceAllTokens(period,year,close,preSelect,fromManager,"","",givenName);
	          
	      sendMail(toUser_e_Mail, fromManager_e_Mail, session, header, body, close);
	        } 
	      catch(Exception e) {
	        result.setNotOk();
	        result.addMessage(e.getMessage());
	      }
	    
		return result;	
	}
	
	/**
	 * Mails the login codes and passwords of all still-active accounts found for an address. The
	 * template environment comes from the first account found, active or not, while the SMTP
	 * settings and names come from the first active one. Throws UserMessageException when no
	 * account exists or none is active, and throws other failures instead of returning a Result.
	 */
	public void sendLoginData(String toUser_e_Mail) throws Exception {  
		int env = 0;
		Collection col = UserBOAdapter.getUserForEmailAddress(toUser_e_Mail);
		if (col.isEmpty()) {
			throw new UserMessageException("no_active_user_found_with_emailaddress");
		} else {
			env = ((ECUserWorkflow) col.toArray()[0]).getEnvironment();
		}		
		// first stays true until an active account is seen; it gates the one-time SMTP and name
		// setup and the final no-active-user check.
		boolean first = true;
		String loginCode = "";
		String password = "";
		String userName = "";
		String userGivenName = "";
		String managerName = "";
		// Holds the current moment, so an account whose active-till lies before now is skipped,
		// while one ending later today still counts.
		Date today = new Date(System.currentTimeMillis());
		ECUser user = null;
		ECUserPK userPK = new ECUserPK();
		ECUserWorkflow userWF = null;
		ECUserManager userMgr = ECUserManagerFactory.getInstance();
		Iterator users = col.iterator();
		while (users.hasNext()) {
			userWF = (ECUserWorkflow) users.next();
			userPK.setEnvironment(userWF.getEnvironment());
			userPK.setUsernumber(userWF.getUsernumber());
			user = userMgr.findByPrimaryKey(userPK);
			if (user.getActiveTill().before(today)) {
				continue;
			}
			// Separators are added only after the first entry, so two active accounts with logins
			// a and b give "a; b", and the passwords line up in the same order.
			if (loginCode.length() > 0) { 
				loginCode += "; ";
				password += "; ";
			}
			loginCode += user.getLogin();
			// Passwords are stored scrambled and are unscrambled here for the WACHTWOORD token.
			password += Scrambler.unscramble(user.getPassword());
			if (first) {
				// The SMTP settings of the first active account's environment go into the JVM-wide
				// system properties, just as the two-argument constructor writes them.
				TimeConnectProperties tcProps = TimeConnectProperties.getInstance(user.getEnvironment());
				String smtpHost = tcProps.getEmailServer();
				int port = tcProps.getEmailServerPort();
				Properties systemproperties = System.getProperties();
				systemproperties.put("mail.smtp.host", smtpHost);
				systemproperties.put("mail.smtp.port", ""+port);
				System.setProperties(systemproperties);
				
				userName = user.getName();
				userGivenName = user.getGivenName();
				first = false;
			}
		}
		if (first) {
			throw new UserMessageException("no_active_user_found_with_emailaddress");
		}
		Session session = Session.getDefaultInstance(System.getProperties(), null);
		ECMailtext text = getText(env, ConstTimeConnect.MAIL_LOGIN_DATA);
		String header = "Aanmeldgegevens";
		String body = "Geachte medewerker,\n\n\rBijgaand sturen wij u uw persoonlijke toegangscode voor Time Connect\n\n\rUw gebruikers-ID is     : {AANMELDCODE}\n" 
									+ "Uw wachtwoord is        : {WACHTWOORD}\n";
		String close = "\n\n\n\n\rMet vriendelijke groet,\n\n\n\n\rTimeConnect";
		if (text != null) {
			header = text.getHeader();
			body = text.getBody();
			close = text.getClose();
		}
		// managerName is never assigned, so any {MANAGER} token becomes empty.
		header = replaceAllTokens("", 0, header, userName, managerName, loginCode, password,userGivenName);
		body = replaceAllTokens("", 0, body, userName, managerName, loginCode, password,userGivenName);
		close = replaceAllTokens("", 0, close, userName, managerName, loginCode, password, userGivenName);
		// Builds the message as sendMail does, but with a fixed sender address instead of one
		// supplied by the caller.
		Message mailMessage = new MimeMessage(session);
		mailMessage.setSubject(header);
		String content  = body;
		if (close.trim().length()> 0) {
		 content = body + "\n\r" + close;
		}
		mailMessage.setContent(content, "text/html");
		Address toAddress = new InternetAddress(toUser_e_Mail);
		Address fromAddress = new InternetAddress("no-reply@sender.example");
		mailMessage.addRecipient(Message.RecipientType.TO, toAddress);
		mailMessage.addFrom(new Address[] { fromAddress });
		mailMessage.setSentDate(new Date());
	    
	    Transport.send(mailMessage);

	}
	
	/**
	 * Flags each blank address separately, so both messages can be added. Only failures are
	 * recorded, so the caller must set the result to ok beforehand.
	 */
	private void validateMailAddresses(String toUser_e_Mail,String fromManager_e_Mail,Result result) {
		if (toUser_e_Mail.trim().length()==0){
			result.setNotOk();
			result.addMessage("missing_to_email");
		}
		if (fromManager_e_Mail.trim().length()==0){
			result.setNotOk();
			result.addMessage("missing_from_email");
		}
	}
	/**
	 * Joins body and close with a line break only when the close has non-blank text. It sets the
	 * whole as HTML content with the current send time, then sends it through the static Transport
	 * using the session's SMTP properties.
	 */
	private void sendMail(String toUser_e_Mail,String fromManager_e_Mail, Session session,String header,String body,String close) throws MessagingException,
			AddressException {
		Message mailMessage = new MimeMessage(session);
		mailMessage.setSubject(header);
		String content  = body;
		if (close.trim().length()> 0) {
		 content = body + "\n\r" + close;
		}
		mailMessage.setContent(content, "text/html");
		Address toAddress = new InternetAddress(toUser_e_Mail);
		Address fromAddress = new InternetAddress(fromManager_e_Mail);
		mailMessage.addRecipient(Message.RecipientType.TO, toAddress);
		mailMessage.addFrom(new Address[] { fromAddress });
		mailMessage.setSentDate(new Date());
		Transport.send(mailMessage);
	}
	
	/**
	 * A non-static inner class, so every Result holds a reference to the adapter that created it;
	 * it adds nothing to DefaultResult beyond its own serial version.
	 */
	public class Result extends DefaultResult {
		private static final long serialVersionUID = -1622345808088373156L;
	}
	/**
	 * Replaces the placeholders in a fixed order, so a value inserted for an earlier token is
	 * itself replaced by a later step; a manager name containing {USER}, for example, gets the
	 * user value. Period and year are turned into strings by concatenation, so a null period gives
	 * "null".
	 */
	private String replaceAllTokens(String period, int year, String text,String user,String manager,String loginCode, String password,String givenname) {
		 text = replaceToken("PERIODE",text,""+period);
		 text = replaceToken("JAAR",text,""+year);
		 text = replaceToken("MANAGER",text,manager);
		 text = replaceToken("USER",text,user);
		 text = replaceToken("AANMELDCODE",text,loginCode);
		 text = replaceToken("WACHTWOORD",text,password);
		 text = replaceToken("ROEPNAAM",text,givenname);
		 return text;
	}
	/**
	 * Wraps the name in braces and replaces every occurrence, the leftmost first, with
	 * case-sensitive matching. For example, PERIODE in "P{PERIODE}-{PERIODE}" with "3" gives
	 * "P3-3", and a text without the token comes back unchanged.
	 */
	private String replaceToken(String token,String in,String by) {
		token = "{"+token+"}";
		while (in.indexOf(token)>-1) {
			in = in.substring(0,in.indexOf(token))+by+in.substring(in.indexOf(token)+token.length(),in.length());
		}
		return in;
	}
}
