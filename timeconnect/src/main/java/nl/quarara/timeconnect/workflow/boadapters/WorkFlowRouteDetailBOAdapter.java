/*
 * Manages the rows that make up the steps of a workflow route, through the persistence layer:
 * creating steps at a given or at the next free step number, changing and deleting them, toggling
 * their acceptance flags, and finding the user on a route's highest step. Each writing method
 * joins the current thread transaction if it is already active; otherwise it begins its own and
 * commits it. On any exception it passes the transaction and its Result to rollback. Results
 * report ok or not ok plus message keys such as "routestep_not_found". getStepKey serves both
 * create methods, and getManager chains into isAbsent and getReplacer to swap in a stand-by user.
 */
package nl.quarara.timeconnect.workflow.boadapters;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetail;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetailDataBean;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetailManager;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetailManagerFactory;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetailPK;
import nl.quarara.timeconnect.model.BOABase;

public class WorkFlowRouteDetailBOAdapter extends BOABase implements Serializable
{
  private static final long serialVersionUID = 2119714260866602791L;

  /**
   * Returns every route detail row whose usernumber differs from the given one, so the caller's
   * own rows are left out.
   */
  public Collection getWorkFlowRouteDetails( int userNumber ) throws Exception
  {
    ExecutableQuery qry = QueryFactory.create( ECWorkFlowRouteDetail.class, null, "usernumber" );
    String filter = "usernumber <> ?_userNumber";
    qry.setFilter( filter );
    qry.setParameter( "_userNumber", userNumber );
    return qry.getCollection();
  }

  /**
   * Adds one route step for a user. A step of 0 means "append after the current highest step of
   * the route"; any other value is stored as given. The user is looked up first so that their role
   * can be copied into the step's type. If that lookup yields null, the getRole call throws and
   * the catch rolls the work back.
   */
  public Result create( long route, int step, int environment, int userNumber )
  {
    DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
    Result result = new Result();

    try
    {
      // Remembers whether a caller already opened the transaction; only a transaction begun here
      // is committed here, otherwise the outer caller keeps ownership of the commit.
      boolean alreadyBegined = transaction.isActive();
      if( !alreadyBegined )
      {
        transaction.begin();
      }

      int newStep = getStepKey( route, step );

      ECUser user = null;
      ECUserPK userPK = new ECUserPK();
      userPK.setEnvironment( environment );
      userPK.setUsernumber( userNumber );
      user = ECUserManagerFactory.getInstance().findByPrimaryKey( userPK );

      ECWorkFlowRouteDetailDataBean detailsBean = new ECWorkFlowRouteDetailDataBean();
      detailsBean.setRoute( route );
      detailsBean.setStep( newStep );
      detailsBean.setEnvironment( environment );
      detailsBean.setUsernumber( userNumber );
      // The step type mirrors the user's role at creation time; later role changes do not update
      // it.
      detailsBean.setType( user.getRole() );
      ECWorkFlowRouteDetailManagerFactory.getInstance().create( detailsBean );

      result.setOk();

      if( !alreadyBegined )
      {
        transaction.commit();
      }
    }
    catch( Exception e )
    {
      rollback( transaction, result, e );
    }

    return result;
  }

  /**
   * Appends a step with no environment or user set, typed as a dynamic route step. It always takes
   * the next free step number because it passes step 0 to getStepKey.
   */
  public Result createDynamic( long route )
  {
    DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
    Result result = new Result();

    try
    {
      boolean alreadyBegined = transaction.isActive();
      if( !alreadyBegined )
      {
        transaction.begin();
      }

      int newStep = getStepKey( route, 0 );

      ECWorkFlowRouteDetailDataBean detailsBean = new ECWorkFlowRouteDetailDataBean();
      detailsBean.setRoute( route );
      detailsBean.setStep( newStep );
      detailsBean.setType( ConstTimeConnect.DYNAMIC_ROUTE_STEP );
      ECWorkFlowRouteDetailManagerFactory.getInstance().create( detailsBean );

      result.setOk();

      if( !alreadyBegined )
      {
        transaction.commit();
      }
    }
    catch( Exception e )
    {
      rollback( transaction, result, e );
    }

    return result;
  }

  /** Returns the given step, or for step 0 the next free step number of the route. */
  private int getStepKey( long route, int step ) throws Exception
  {
    // Starts at 1 so that a route with no steps yet gets step 1. MAX over zero rows returns a
    // single row holding null, so the null check below keeps the 1. Example: existing steps 1, 2
    // and 3 give MAX 3 and a new step 4.
    int newStep = 1;
    if( step == 0 )
    {
      StringBuilder strBuild = new StringBuilder();
      
      strBuild.append( "SELECT MAX( ECWorkFlowRouteDetail.step ) FROM ECWorkFlowRouteDetail " );
      // The query filters on route only, not environment, so step numbers are counted across all
      // environments of the route.
      strBuild.append( " WHERE  ECWorkFlowRouteDetail.route =?_routeId  " );

      FreeQuery keyqry = QueryFactory.createFreeQuery( ECWorkFlowRouteDetail.class, strBuild.toString() );
      keyqry.setParameter( "_routeId", route );
      keyqry.setMaxObjects( 1 );
      Object[][] array = keyqry.getResultArray();

      if( array[0][0] != null )
      {
        // Goes through Number rather than a concrete type because the numeric class the driver
        // returns for MAX may vary.
        newStep = ( (Number)array[0][0] ).intValue() + 1;
      }
    }
    else
    {
      newStep = step;
    }
    return newStep;
  }

  /**
   * Looks the step up by its full key (route, step, environment, user) and writes its bean back
   * through update. If no row matches, the result becomes not ok with "routestep_not_found" and
   * nothing is written.
   */
  public Result change( long route, int step, int environment, int userNumber )
  {
    Result result = new Result();
    DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
    ECWorkFlowRouteDetailManager manager = ECWorkFlowRouteDetailManagerFactory.getInstance();

    ArrayList messages = new ArrayList();
    result.setOk( messages.size() == 0 );

    if( result.isOk() )
    {
      try
      {
        ECWorkFlowRouteDetail workFlowRouteDetail = null;

        boolean alreadyBegined = transaction.isActive();
        if( !alreadyBegined )
        {
          transaction.begin();
        }

        ECWorkFlowRouteDetailPK rdetPK = new ECWorkFlowRouteDetailPK();
        rdetPK.setRoute( route );
        rdetPK.setStep( step );
        rdetPK.setEnvironment( environment );
        rdetPK.setUsernumber( userNumber );

        workFlowRouteDetail = manager.findByPrimaryKey( rdetPK );

        if( workFlowRouteDetail == null )
        {
          result.addMessage( "routestep_not_found" );
          result.setNotOk();
        }
        else
        {
          ECWorkFlowRouteDetailDataBean detailsBean = workFlowRouteDetail.getDataBean();
          detailsBean.setRoute( route );
          detailsBean.setStep( step );
          detailsBean.setEnvironment( environment );
          detailsBean.setUsernumber( userNumber );
          workFlowRouteDetail.update( detailsBean );

        }

        // The commit also runs in the not-found branch, so a transaction begun here is closed
        // whether or not a row was found.
        if( !alreadyBegined )
        {
          transaction.commit();
        }

      }
      catch( Exception e )
      {
        rollback( transaction, result, e );
      }
    }
    result.addMessage( messages );

    return result;
  }

  /**
   * Deletes the step with the given full key. A missing row is reported as "routestep_not_found"
   * instead of an exception, and delete is only called after the null check.
   */
  public Result delete( long route, int step, int environment, int userNumber )
  {
    Result result = new Result();
    DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
    ECWorkFlowRouteDetailManager manager = ECWorkFlowRouteDetailManagerFactory.getInstance();

    try
    {
      ECWorkFlowRouteDetail workFlowRouteDetail = null;

      boolean alreadyBegined = transaction.isActive();
      if( !alreadyBegined )
      {
        transaction.begin();
      }

      ECWorkFlowRouteDetailPK rdetPK = new ECWorkFlowRouteDetailPK();
      rdetPK.setRoute( route );
      rdetPK.setStep( step );
      rdetPK.setEnvironment( environment );
      rdetPK.setUsernumber( userNumber );

      workFlowRouteDetail = manager.findByPrimaryKey( rdetPK );

      result.setOk();
      if( workFlowRouteDetail == null )
      {
        result.addMessage( "routestep_not_found" );
        result.setNotOk();
      }

      if( result.isOk() )
      {
        workFlowRouteDetail.delete();
      }

      if( !alreadyBegined )
      {
        transaction.commit();
      }

    }
    catch( Exception e )
    {
      rollback( transaction, result, e );
    }

    return result;
  }

  /**
   * Flips the accept-hours flag of one step: true becomes false and false becomes true. Calling it
   * twice restores the original value.
   */
  public Result updateAcceptHours( long route, int step, int environment, int userNumber )
  {
    Result result = new Result();
    DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
    ECWorkFlowRouteDetailManager manager = ECWorkFlowRouteDetailManagerFactory.getInstance();

    try
    {
      ECWorkFlowRouteDetail workFlowRouteDetail = null;

      boolean alreadyBegined = transaction.isActive();
      if( !alreadyBegined )
      {
        transaction.begin();
      }

      ECWorkFlowRouteDetailPK rdetPK = new ECWorkFlowRouteDetailPK();
      rdetPK.setRoute( route );
      rdetPK.setStep( step );
      rdetPK.setEnvironment( environment );
      rdetPK.setUsernumber( userNumber );

      workFlowRouteDetail = manager.findByPrimaryKey( rdetPK );

      result.setOk();
      if( workFlowRouteDetail == null )
      {
        result.addMessage( "routestep_not_found" );
        result.setNotOk();
      }

      if( result.isOk() )
      {
        workFlowRouteDetail.setAcceptHours( !workFlowRouteDetail.getAcceptHours() );
      }

      if( !alreadyBegined )
      {
        transaction.commit();
      }
    }
    catch( Exception e )
    {
      rollback( transaction, result, e );
    }

    return result;
  }

  /**
   * Flips the accept-expenses flag of one step in the same way; a missing row gives
   * "routestep_not_found".
   */
  public Result updateAcceptExpenses( long route, int step, int environment, int userNumber )
  {
    Result result = new Result();
    DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
    ECWorkFlowRouteDetailManager manager = ECWorkFlowRouteDetailManagerFactory.getInstance();

    try
    {
      ECWorkFlowRouteDetail workFlowRouteDetail = null;

      boolean alreadyBegined = transaction.isActive();
      if( !alreadyBegined )
      {
        transaction.begin();
      }

      ECWorkFlowRouteDetailPK rdetPK = new ECWorkFlowRouteDetailPK();
      rdetPK.setRoute( route );
      rdetPK.setStep( step );
      rdetPK.setEnvironment( environment );
      rdetPK.setUsernumber( userNumber );

      workFlowRouteDetail = manager.findByPrimaryKey( rdetPK );

      result.setOk();
      if( workFlowRouteDetail == null )
      {
        result.addMessage( "routestep_not_found" );
        result.setNotOk();
      }

      if( result.isOk() )
      {
        workFlowRouteDetail.setAcceptExpenses( !workFlowRouteDetail.getAcceptExpenses() );
      }

      if( !alreadyBegined )
      {
        transaction.commit();
      }
    }
    catch( Exception e )
    {
      rollback( transaction, result, e );
    }

    return result;
  }

  /**
   * Flips the accept-both flag. Turning it on also forces hours and expenses to true. Turning it
   * off leaves them as they were. Example: hours false, expenses true, both false gives all three
   * true; calling again gives both false while hours and expenses stay true.
   */
  public Result updateAcceptBoth( long route, int step, int environment, int userNumber )
  {
    Result result = new Result();
    DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
    ECWorkFlowRouteDetailManager manager = ECWorkFlowRouteDetailManagerFactory.getInstance();

    try
    {
      ECWorkFlowRouteDetail workFlowRouteDetail = null;

      boolean alreadyBegined = transaction.isActive();
      if( !alreadyBegined )
      {
        transaction.begin();
      }

      ECWorkFlowRouteDetailPK rdetPK = new ECWorkFlowRouteDetailPK();
      rdetPK.setRoute( route );
      rdetPK.setStep( step );
      rdetPK.setEnvironment( environment );
      rdetPK.setUsernumber( userNumber );

      workFlowRouteDetail = manager.findByPrimaryKey( rdetPK );

      result.setOk();
      if( workFlowRouteDetail == null )
      {
        result.addMessage( "routestep_not_found" );
        result.setNotOk();
      }

      if( result.isOk() )
      {
        workFlowRouteDetail.setAcceptBoth( !workFlowRouteDetail.getAcceptBoth() );

        if( workFlowRouteDetail.getAcceptBoth() )
        {
          workFlowRouteDetail.setAcceptHours( true );
          workFlowRouteDetail.setAcceptExpenses( true );
        }
      }

      if( !alreadyBegined )
      {
        transaction.commit();
      }
    }
    catch( Exception e )
    {
      rollback( transaction, result, e );
    }

    return result;
  }
  
  /**
   * Flips the accept-month flag. Turning it on sets hours, expenses and both to true as well.
   * Turning it off changes none of the other three.
   */
  public Result updateAcceptMonth( long route, int step, int environment, int userNumber )
  {
    Result result = new Result();
    DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
    ECWorkFlowRouteDetailManager manager = ECWorkFlowRouteDetailManagerFactory.getInstance();

    try
    {
      ECWorkFlowRouteDetail workFlowRouteDetail = null;

      boolean alreadyBegined = transaction.isActive();
      if( !alreadyBegined )
      {
        transaction.begin();
      }

      ECWorkFlowRouteDetailPK rdetPK = new ECWorkFlowRouteDetailPK();
      rdetPK.setRoute( route );
      rdetPK.setStep( step );
      rdetPK.setEnvironment( environment );
      rdetPK.setUsernumber( userNumber );

      workFlowRouteDetail = manager.findByPrimaryKey( rdetPK );

      result.setOk();
      if( workFlowRouteDetail == null )
      {
        result.addMessage( "routestep_not_found" );
        result.setNotOk();
      }

      if( result.isOk() )
      {
        workFlowRouteDetail.setAcceptMonth( !workFlowRouteDetail.getAcceptMonth() );

        if( workFlowRouteDetail.getAcceptMonth() )
        {
          workFlowRouteDetail.setAcceptHours( true );
          workFlowRouteDetail.setAcceptExpenses( true );
          workFlowRouteDetail.setAcceptBoth( true );
        }
      }

      if( !alreadyBegined )
      {
        transaction.commit();
      }
    }
    catch( Exception e )
    {
      rollback( transaction, result, e );
    }

    return result;
  }


  /**
   * Returns the user number on the highest step of the route within one environment. If that user
   * is absent today, a replacer is returned instead. It returns 0 when the route has no step in
   * that environment.
   */
  public int getManager( long route, int environment ) throws Exception
  {
    StringBuilder sb = new StringBuilder();

    sb.append( "SELECT usernumber FROM ECWorkFlowRouteDetail " );
    sb.append( "WHERE  ECWorkFlowRouteDetail.route =?_routeId " );
    sb.append( "AND  ECWorkFlowRouteDetail.environment =?_env " );
    sb.append( "AND step = " );

    // Unlike getStepKey, this subquery is also restricted to the environment, so the highest step
    // is taken per environment. Example: steps 1 and 2 in environment 5 and step 3 in environment
    // 6 give step 2 for environment 5.
    sb.append( "(SELECT MAX( ECWorkFlowRouteDetail.step ) FROM ECWorkFlowRouteDetail " );
    sb.append( " WHERE  ECWorkFlowRouteDetail.route =?_routeId " );

    sb.append( "AND  ECWorkFlowRouteDetail.environment =?_env )" );

    FreeQuery keyqry = QueryFactory.createFreeQuery( ECWorkFlowRouteDetail.class, sb.toString() );

    keyqry.setParameter( "_routeId", route );
    keyqry.setParameter( "_env", environment );
    keyqry.setMaxObjects( 1 );

    Object[][] array = keyqry.getResultArray();
    
    // Checks the row count before reading the cell, so an empty result or a null usernumber falls
    // through to 0.
    if( array.length > 0 && array[0][0] != null ) 
    {
      // Casts to BigDecimal, unlike the Number cast in getStepKey, so this relies on the driver
      // returning that class for the usernumber column.
      int user = ( (BigDecimal)array[0][0] ).intValue();
      if(isAbsent(user, environment))
      {
        user = getReplacer( user, environment);
      }
      return user;
    }
    else
    {
      return 0;
    }
  }
  
  /**
   * Asks the user adapter whether the user has an absence on the current date; a found result
   * counts as absent.
   */
  public boolean isAbsent(int user, int environment) throws Exception
  {
    ECUserPK userPK = new ECUserPK();
    userPK.setEnvironment( environment );
    userPK.setUsernumber( user );
    
    UserBOAdapter userBoa = new UserBOAdapter();
    UserBOAdapter.Result result = userBoa.isUserAbsent(userPK, new Date());

    return result.isFound();    
  }

  public int getReplacer(int user, int environment) throws Exception
  {
    ECUserPK userPK = new ECUserPK();
    userPK.setEnvironment( environment );
    userPK.setUsernumber( user );
    
    WorkFlowBOAdapter boa = new WorkFlowBOAdapter();
    WorkFlowBOAdapter.ReplaceResult result = boa.searchReplacementFor(userPK, new Date());
    
    if ( ! isAbsent(result.getFirstReplaceManager().getUsernumber(), environment) )
    {
      return result.getFirstReplaceManager().getUsernumber();
    }
    else if (! isAbsent(result.getReplaceManagerSecond().getUsernumber(),environment) )
    {
      return result.getReplaceManagerSecond().getUsernumber();
    }
    
    return user;
  }
  
  /**
   * Result type of this adapter. The ok state, messages and found flag all come from
   * DefaultResult.
   */
  public class Result extends DefaultResult
  {
    private static final long serialVersionUID = 5990634820902163060L;
  }
}
