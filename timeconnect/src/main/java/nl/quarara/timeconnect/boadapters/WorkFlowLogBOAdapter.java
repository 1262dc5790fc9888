/*
 * Reads and updates ECWorkFlowLog rows for one environment and preselect code. getWorkFlowLogdata
 * lists logs after a given year and period, and getTimeSheetWFLogdata returns the logs written at
 * one exact date and time. isProjectLeaderStep reads the project leader flag from a manager's
 * unapproved rows, and updateProjectLeader resets a manager's rows to a project leader step. The
 * three read methods reject env 0 and a null preselect before querying; updateProjectLeader does
 * not check them. Some filters bind every value as a parameter, while others append the numbers
 * into the filter text and bind only the preselect.
 */
package nl.quarara.timeconnect.boadapters;

import java.io.Serializable;
import java.sql.Time;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.db.ECWorkFlowLog;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.workflow.boadapters.WorkFlowRouteDetailBOAdapter;

public class WorkFlowLogBOAdapter extends BOABase implements Serializable {

  private static final long serialVersionUID = -6146362018271091689L;

  /**
   * Get all data from workflow log.
   * 
   * @param fromYear - Get data from the years after this year
   * @param fromPeriodNumber - Get data from the periods after this periodnumber within fromYear
   * @return Collection of ECWorkFLowLog
   * @throws Exception
   */
  public Collection getWorkFlowLogdata(int env, String preselect, int fromYear, int fromPeriodNumber ) throws Exception 
 {
    // Query
    ExecutableQuery qry;
    // An environment of 0 counts as undefined.
    if(env==0)
      throw new IllegalArgumentException("Environment is indefined (=null)");
    if(preselect==null)
      throw new IllegalArgumentException("Preselect is undefined (=null)");
    
      // The two branches mean "later year, or same year and later period". With fromYear 10 and
      // fromPeriodNumber 3, year 11 in any period and year 10 from period 4 onward are returned,
      // but year 10 period 3 is not.
      qry = QueryFactory.create(ECWorkFlowLog.class," (environment=?_env AND preselect=?_psCode AND year>?_fromYear) "
        + " OR (environment=?_env AND preselect=?_psCode AND year=?_fromYear AND period>?_fromPeriodNumber)"); // Query contains 2 where conditions.
      qry.setParameter("_env", env);
      qry.setParameter("_psCode", preselect);
      qry.setParameter("_fromYear", fromYear);
      qry.setParameter("_fromPeriodNumber", fromPeriodNumber);
    // Newest year and period come first; within a period, rows follow route, step and then log
    // date and time.
    qry.setOrdering("year descending, period descending, route, step, whenDate, whenTime");
    
    return qry.getCollection();
    
  }
  
  public Collection getTimeSheetWFLogdata(int env, String preselect, int year, int periodNumber, Date logDate, Time logTime ) throws Exception 
  {
    // Query
    ExecutableQuery qry;
    if(env==0)
      throw new IllegalArgumentException("Environment is indefined (=null)");
    if(preselect==null)
      throw new IllegalArgumentException("Preselect is undefined (=null)");
    
    
    qry = QueryFactory.create(ECWorkFlowLog.class, " (environment=?_env AND preselect=?_psCode AND year=?_thisYear AND period=?_thisPeriodNumber AND whenDate=?_logDate"
    + " AND whenTime=?_logTime )" );
    qry.setParameter("_env", env);
    qry.setParameter("_psCode", preselect);
    qry.setParameter("_thisYear", year);
    qry.setParameter("_thisPeriodNumber", periodNumber);
    qry.setParameter("_logDate", logDate);
    // The time is bound as its toString text, hh:mm:ss, so the match is exact to the second.
    qry.setParameter("_logTime", logTime.toString());
  
    
    return qry.getCollection();
    
  
   }
  
  public boolean isProjectLeaderStep( int  env ,String preselect, int year, int periodNumber,int manager) throws Exception
  {
    if( env == 0 )
      throw new IllegalArgumentException("Environment is indefined (=null)");
    
    if( preselect == null )
      throw new IllegalArgumentException("Preselect is undefined (=null)");
    
    //when users hasn't approved a privious step then the project leader shall to his (or her) approval.
     boolean projectLeaderStep = false;

    
    ExecutableQuery qry = QueryFactory.create( ECWorkFlowLog.class );
    StringBuilder filter = new StringBuilder();
    filter.append( "environment" ).append( "=" ).append( env ).append( " AND " );
    filter.append( "preselect" ).append( "=?_psCode" ).append( " AND " );
    filter.append( "year" ).append( "=" ).append( year ).append( " AND " );
    filter.append( "period" ).append( "=" ).append( periodNumber ).append( " AND " );
    filter.append( "normalManagerUsername" ).append( "= ").append( manager ).append( " AND " );
    // projectLeaderStep is still false at this point, so only rows with accord false are selected.
    filter.append( "accord" ).append( "=" ).append( projectLeaderStep );
    
    qry.setFilter( filter.toString() );
    qry.setParameter( "_psCode", preselect );
    ECWorkFlowLog log = null;
   Iterator iter = qry.getCollection().iterator();
    // No ordering is set, so with several rows the result is the flag of whichever row the query
    // returns last; with no rows it stays false.
    while( iter.hasNext() )
    {
      log = (ECWorkFlowLog)iter.next();
      projectLeaderStep = log.getProjectLeaderStep();
    }
   return projectLeaderStep;
  }

  /**
   * There is no env or preselect check here; a null preselect is bound through String.valueOf as
   * the text "null".
   */
  public void updateProjectLeader( int enviroment, String preselect, int year, int periodNumber,int manager) throws Exception
  {
    //as projectleader will approve the values.
    boolean accord = false;
    boolean projectLeaderStep = true;
    int deManager = 0;

    WorkFlowRouteDetailBOAdapter boa = new WorkFlowRouteDetailBOAdapter();
    
    ExecutableQuery qry = QueryFactory.create( ECWorkFlowLog.class );
    StringBuilder filter = new StringBuilder();
    filter.append( "environment" ).append( "=" ).append( enviroment).append( " AND " );
    filter.append( "preselect" ).append( "=?_psCode" ).append( " AND " );
    filter.append( "year" ).append( "=" ).append( year ).append( " AND " );
    filter.append( "period" ).append( "=" ).append( periodNumber ).append( " AND " );
    filter.append( "normalManagerUsername" ).append( "= ").append( manager);
   
    qry.setFilter( filter.toString() );
    qry.setParameter( "_psCode", String.valueOf( preselect ) );
    Iterator iter = qry.getCollection().iterator();
    ECWorkFlowLog log = null;
    while( iter.hasNext() )
    {
      log = (ECWorkFlowLog)iter.next();
      //check if not this user is de manager  . if so then don't change the accord.
      deManager = boa.getManager( log.getRoute(),log.getEnvironment() ); 
      // Rows whose route is managed by the given manager are left unchanged; on every other row
      // accord becomes false and the current step flag becomes true.
      if( deManager != manager)
      {
        //case change all session record of this previous specialty step complete with projectLeader step.
        log.setAccord(accord);
        log.setCurrentStep( projectLeaderStep );
      }
    }
  }
}
