/*
 * Business operations on ECSet records, each limited to one environment: finding the set for a
 * reporting period, listing sets, finding the year of the earliest set, and creating, re-dating
 * and deleting sets. The write methods first validate and collect message keys in a Result:
 * checkDate looks for a duplicate date, checkTransactions for linked ECTransaction rows, and
 * findByPK for existence. They touch data only after all checks pass. They begin and commit the
 * current DBTransaction themselves only when none is active, so a caller's open transaction is
 * joined rather than committed. Any exception goes to rollback together with the Result.
 */
package nl.quarara.timeconnect.boadapters;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionSetBOAdapter;
import nl.quarara.timeconnect.db.ECColumnDefinitionSet;
import nl.quarara.timeconnect.db.ECSet;
import nl.quarara.timeconnect.db.ECSetManager;
import nl.quarara.timeconnect.db.ECSetManagerFactory;
import nl.quarara.timeconnect.db.ECSetPK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.model.Period;

/**
 * This class should provide all necessary funtions to use set(s).
 * The functions are all business logic functions.
 */
public class SetBOAdapter 
extends BOABase
implements Serializable

{
  private static final long serialVersionUID = -3372923928438491787L;

  public Result getCurrentSet( Period reportingPeriod, int environment )
  {
    Result result = new Result();
    try
    {      
      // The set date is derived from the end of the reporting period; a null answer means no set
      // applies, which is reported as not ok with a null pk.
      Date setDate = ECSetManagerFactory.getInstance().MaxOfDate( reportingPeriod.getEndAsSQLDate(), environment );
      if( setDate == null )
      {
        result.setNotOk();
        result.pk = null;
        return result;
      }
      
      // The set is then fetched by that exact date; checkDate keeps dates unique within an
      // environment, so at most one match is expected and only one is requested.
      ExecutableQuery qry = QueryFactory.create( ECSet.class, " date = ?_pdate AND environment=?_env");
      qry.setParameter( "_pdate", setDate );
      qry.setParameter( "_env", environment );
      qry.setMaxObjects(1);
      qry.setCacheable( true );
      // If no row is found, set is null and the next lines throw, which the catch below turns into
      // a not-ok result.
      ECSet set = (ECSet)qry.getFirstObject();
      
      // Callers receive only a key built from the set's environment and number, not the entity.
      ECSetPK pk = new ECSetPK();
      pk.setEnvironment( set.getEnvironment() );
      pk.setNumber( set.getNumber() );
      
      result.setOk();
      result.pk = pk;
    }
    catch( Exception e )
    {
      result.setNotOk();
      result.pk = null;
      return result;
    }
    
    return result;
  }
  
 
  public Collection getSets( int environment ) throws Exception
  {
    // Sets are returned ordered by number.
    ExecutableQuery qry = QueryFactory.create( ECSet.class, "environment=?_env", "number" );
    qry.setParameter( "_env", environment );
    return qry.getCollection();
  }
 
  public int getFirstSetYear( int environment ) throws Exception
  {
    FreeQuery qry = QueryFactory.createFreeQuery( ECSet.class, "SELECT MIN( ECSet.date ) FROM ECSet WHERE  ECSet.environment=?_env ");
    qry.setParameter( "_env", environment );
    qry.setCacheable( true );
    // SQL MIN over no rows yields null rather than a Date, so an environment without sets falls
    // back to 2004; otherwise the calendar year of the earliest set date is returned.
    Object[][] object = qry.getResultArray();
    if(object[0][0] instanceof Date)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime((Date)object[0][0]);
      return cal.get(Calendar.YEAR); 
    }
    else
    	return 2004; //fixed fallback year if no set is found.
  }
  
  
  /**
   * Creates a set with the next free number and the given date, then a column definition set for
   * it using preselectColDefNr; a date already used in the environment stops creation with
   * "duplicate_date_found".
   */
  public Result create(int environment, Date date, int preselectColDefNr )
  {
    DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
    Result result = new Result();

    try
    {
      String message = checkDate( environment, date );
      if( message != null )
      {
        result.setNotOk();
        result.addMessage( message );
      }
      else
      {
        
        ECSetManager manager = ECSetManagerFactory.getInstance();
         
        // When no transaction is active, two transactions run: the set is committed first, and a
        // new one is begun for the column definition set, which refers to the set's number. Inside
        // a caller's transaction both steps share that transaction.
        boolean alreadyBegined = transaction.isActive();
        if( alreadyBegined == false )
        {
          transaction.begin();
        }
        
        // The number is one above the environment's current maximum; for example, a highest number
        // of 7 gives 8.
        ECSet set = manager.create( environment, getNewPrimaryKey( environment ) );
        set.setDate( date );        
      
        if( alreadyBegined == false )
        {
          transaction.commit();
          transaction.begin();
        }
        
        ColumnDefinitionSetBOAdapter cdsBO = new ColumnDefinitionSetBOAdapter();
        cdsBO.create( 0, preselectColDefNr, set.getNumber(), environment );
        
        if( alreadyBegined == false )
        {
          transaction.commit();
        }
        
        result.setOk();
      }
    }
    catch( Exception e )
    {
      // Exceptions from validation or from either step are passed to rollback along with the
      // result.
      rollback( transaction, result, e );
    }
    return result;
  }
 
  /**
   * Moves a set to a new date. This is refused when transactions reference the set, when the set
   * does not exist, or when the new date is already taken.
   */
  public Result change( Date date, int number, int environment )
  {
    Result result = new Result();
    DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
    
    try
    {
      // The result starts ok and each failed check sets it not ok, so every applicable message is
      // collected instead of stopping at the first.
      result.setOk();
      String message = checkTransactions( number, environment );
      if( message != null )
      {
        result.setNotOk();
        result.addMessage( message );
      }
      
      ECSet set = findByPK( number, environment);
      if( set == null )
      {
        result.setNotOk();
        result.addMessage( "set_not_found");
      }
      else if( date.equals(set.getDate()) == false )
      {
        message = checkDate( environment, date );
        if( message != null )
        {
          result.setNotOk();
          result.addMessage( message );
        }
      }
      
      // Passing the checks implies set is non-null, so the update below never meets a missing set.
      if(result.isOk() )
      {
        boolean alreadyBegined = transaction.isActive();
        if( alreadyBegined == false )
        {
          transaction.begin();
        }
        
        set.setDate( date );

        if( alreadyBegined == false )
        {
        transaction.commit();
        }
      }
    }
    catch( Exception e )
    {
      rollback( transaction, result, e );
    }
    return result;
  }
 
  
  
  /**
   * Deletes a set only when it exists and no ECTransaction references it, removing its column
   * definition sets before the set itself within one transaction.
   */
  public Result delete( int number, int environment )
  {
    Result result = new Result();
    DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
    
    try
    {
      result.setOk();
      String message = checkTransactions( number, environment );
      if( message != null )
      {
        result.setNotOk();
        result.addMessage( message );
      }
      
      ECSet set = findByPK( number, environment);
      if( set == null )
      {
        result.setNotOk();
        result.addMessage( "set_not_found");
      }
      
      if( result.isOk() )
      {
        boolean alreadyBegined = transaction.isActive();
        if( alreadyBegined == false ) transaction.begin();
        
        // The ECColumnDefinitionSet rows for this environment and set number are deleted first, so
        // none is left referring to a removed set.
        ExecutableQuery qry = QueryFactory.create( ECColumnDefinitionSet.class, null, null );
        String filter = "environment=?_env AND setNumber=?_number";
        qry.setFilter( filter );
        qry.setParameter( "_env", environment );
        qry.setParameter( "_number", number );
        Iterator iter = qry.getCollection().iterator();
        while( iter.hasNext() )
        {
          ECColumnDefinitionSet cds = (ECColumnDefinitionSet)iter.next();
          cds.delete();
        }
        
        set.delete();
        
        if( alreadyBegined == false ) transaction.commit();
      }
      
    }
    catch( Exception e )
    {
      rollback( transaction, result, e );
    }
    return result;
  }
  
  private int getNewPrimaryKey( int environment ) throws Exception
  {
    return ECSetManagerFactory.getInstance().getKeyMax( environment ) + 1;
  }
  
  
  /**
   * Returns the message key "duplicate_date_found" when any set in the environment already has
   * this date, otherwise null.
   */
  private String checkDate( int environment, Date date ) throws Exception
  {
    ExecutableQuery qry = QueryFactory.create( ECSet.class, null, null );
    String filter = "environment=?_env AND date=?_date";
    qry.setFilter( filter );
    qry.setParameter( "_env", environment );
    qry.setParameter( "_date", date );
    
    if( qry.getFirstObject() != null )
    {
      return "duplicate_date_found";
    }
    
    return null;
  }

  
/////////////////////////////////////////////////////////////////////////////////////////
//  UTILITY FUNCTIONS
/////////////////////////////////////////////////////////////////////////////////////////
  
  /**
   * Finds the ECSet with the given number and environment.
   * 
   * @param number The number of the set that should be found.
   * @param environment The environment where the set should be located.
   * @return The ECSet that can be found or null if it can not be found.
   * @throws Exception
   */
  public ECSet findByPK(int number, int environment) throws Exception
  {
    ECSetPK setPK = new ECSetPK();
    setPK.setEnvironment(environment);
    setPK.setNumber(number);

    // Only FinderException is turned into null; any other failure from the manager reaches the
    // caller.
    try
    {
      ECSetManager manager = ECSetManagerFactory.getInstance();
      return manager.findByPrimaryKey( setPK ); 
    }
    catch( FinderException fe )
    {
      return null;
    }
  }
  
  /**
   * Only existence matters, so at most one transaction row is fetched; the parameter named _user
   * carries the set number.
   */
  public String checkTransactions( int number, int environment ) throws Exception
  {
    ExecutableQuery qry = QueryFactory.create( ECTransaction.class, "fkSetNumber=?_user AND fkSetEnvironment=?_env" );
    qry.setMaxObjects(1);
    qry.setParameter( "_user", number );
    qry.setParameter( "_env", environment );
    Object trans = qry.getFirstObject();
    if( trans != null )
    {
      return "transactions_found";
    }

    return null;
  }

  /**
   * Adds the pk field, which only getCurrentSet fills; the other methods leave it null.
   */
  public class Result extends DefaultResult
  {
    private static final long serialVersionUID = 4228076248424833615L;
    public ECSetPK pk = null;

    public ECSetPK getPk()
    {
      return pk;
    }
  }
  
}
