/*
 * Base for business-object adapters. begin and commit join an already active transaction rather
 * than nesting one, so only the object that started a transaction commits it. rollback marks a
 * DefaultResult as failed, turns the exception into a message and rolls back any active
 * transaction. There are also static helpers for right-aligning text and joining filter terms.
 */
package nl.quarara.timeconnect.model;

import java.io.Serializable;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.timeconnect.boadapters.DefaultResult;

public abstract class BOABase implements Serializable {
	private static final long serialVersionUID = 6987512619690670843L;
	
	private transient DBTransaction dbtransaction;
	private boolean alreadyBegined;	// already in a current transaction OR subtransaction: 
									// don't commit (at the end of begin-commit block) if true! 
	
	public static String rightAlign29( String s ) {
		// Pads the trimmed text with leading spaces to width 29. For example, "abc" becomes 26
		// spaces plus "abc". Text longer than 29 characters after trimming makes substring throw.
		return "                              ".substring(0, 29 - s.trim().length() ) + s.trim();
	}
	
	
	/**
	 * Database messages starting with these prefixes become the message keys "duplicate_key" and
	 * "data_truncation". Any other exception adds its localized message.
	 */
	private static void investigate( Exception e,DefaultResult defaultResult ) {
		if ( e.getMessage() != null && e.getMessage().startsWith( "[SQL0803]" ) ) {
			defaultResult.addMessage( "duplicate_key" );
		} else if ( e.getMessage() != null && e.getMessage().startsWith( "Data truncation" ) ) {
			defaultResult.addMessage( "data_truncation" );
		} else {
			defaultResult.addMessage( e.getLocalizedMessage() );
		}
	}
	
	
	
	
	/**
	 * Must run before commit or rollback, since it sets the transaction they use. The field is
	 * transient, so it is null after deserialization until begin runs again.
	 */
	public void begin() throws Exception {
		dbtransaction = DBPersistenceManager.getCurrentTransaction();
		alreadyBegined = dbtransaction.isActive();
		if ( !alreadyBegined ) {
			dbtransaction.begin();
		}
	}
	
	
	/**
	 * When begin joined an active transaction, the commit is left to whoever started it.
	 */
	public void commit() throws Exception {
		if ( !alreadyBegined ) {
			dbtransaction.commit();
		}
	}
		
	
	public void rollback( Exception e ) throws Exception {
		rollback( dbtransaction, new DefaultResult(), e );
	}
	
	
	/**
	 * A failed rollback is logged and rethrown as a RuntimeException. Otherwise the outcome is
	 * carried only in defaultResult.
	 */
	public static void rollback( DBTransaction dbtransaction,DefaultResult defaultResult, 
	                             Exception e ) {
		defaultResult.setNotOk();
		if ( e != null ) { 
			investigate( e,defaultResult ); 
		}
		if ( dbtransaction != null && dbtransaction.isActive() ) {
			try {
				dbtransaction.rollback();
			} catch ( Exception e1 ) {
				e1.printStackTrace();
				Log.error( "Severe problem: rollback failed" );
				throw new RuntimeException( e1.getMessage() );
			}
		}
	}
	
	
	/**
	 * For example, ("a=1", "b=2") gives "a=1 AND b=2", (null, "b=2") gives "b=2", and a null or
	 * empty term returns oldFilter unchanged.
	 */
	public static String addFilterTerm(String oldFilter, String term) throws Exception {
		String filter = null;
		if (term != null && term.length() != 0)
		{
			if (oldFilter != null)
				filter = oldFilter + " AND " + term;
			else
				filter = term;
		}
		else
			filter = oldFilter;
		return filter;
	}

}
