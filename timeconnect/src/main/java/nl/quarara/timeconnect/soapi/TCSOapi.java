package nl.quarara.timeconnect.soapi;

/**
 * <p>NOTE:  If the jsp/servlet being wrapped is based on Axis,
 * you may need to remove the <parameterStyle> and <operationStyle>
 * configurations from the web.xml file (under WEB-INF) to make it work.
*/

public class TCSOapi
    {
    /**
     * Every operation delegates to this one instance. None of the methods below add any logic of
     * their own.
     */
    TCSOapi_impl impl = new TCSOapi_impl();



    /* Simple logon.
     
     Example input:
     
     username =  00000
     password  = ****
     
     Example output:
     
     OK  7

    */
    public String lg( String user , String password ){
      // The returned text, e.g. "OK  7", is the session info string that every other operation
      // expects as its first argument.
      return impl.login( user , password );
    }

    /* Go to previous period.
     
     Example input:
     
     sessionInfo =  OK  7.    -this string can be found in the output of the login method
     
     Example output:
     
     OK

    */
    public String pY(String sessionInfo_User_Environment_Week ){
      // Delegates to previousPeriod, the same target as pr.
      return impl.previousPeriod( sessionInfo_User_Environment_Week );
    }

    /* Returns period and weeknumber (tc 'week') .
     
     Example input:
     
     sessionInfo =  OK  7.    -this string can be found in the output of the login method
     
     Example output:
     
     26-06-2006

    */
    public String pW(String sessionInfo_User_Environment_Week ){
      // Returns the impl result unchanged; the example output shows a date as day-month-year.
      return impl.periodWeek( sessionInfo_User_Environment_Week );
    }

    /* Logoff from current login.
     
     Example input:
    
     sessionInfo =  OK  7.    -this string can be found in the output of the login method
     
     Example output:
     
     OK 

    */
    public String lo(String sessionInfo_User_Environment_Week ){
      return impl.logoff( sessionInfo_User_Environment_Week );
    }

    /* Function to see if there are more backhours to show.
     
     Example input:
    
     sessionInfo =  OK  7.    -this string can be found in the output of the login method
     
     Example output:
     
     true 

    */
    public boolean n(String sessionInfo_User_Environment_Week ){
      // The boolean comes straight from hasNextCollumnDef.
      return impl.hasNextCollumnDef( sessionInfo_User_Environment_Week );
    }

    /* Getdescription of current openened timesheet.
     
     Example input:
    
     sessionInfo =  OK  7.    -this string can be found in the output of the login method
     
     Example output:
     
     000000000000000000000000000000000000000000
     013333300000000000000000000000000000000000
     013333300000000000000000000000000000000000
     063333300000000000000000000000000000000000
     013333300000000000000000000000000000000000
     013333300000000000000000000000000000000000 

    */
    public String d(String sessionInfo_User_Environment_Week ){
      // In the example output each line is a fixed-width row of digits.
      return impl.getCurrentDescription( sessionInfo_User_Environment_Week );
    }

    /* Sets a new value of a current BackHour .
     
     Example input:
    
     sessionInfo =  OK  7.    -this string can be found in the output of the login method
     
     Example output:
     
     OK

    */
    public String sCV(String sessionInfo_User_Environment_Week,String backHour){
      // backHour is passed through untouched; its format is left to setCurrent.
      return impl.setCurrent( sessionInfo_User_Environment_Week , backHour );
    }

    /* Gets a list of possible values 
     
     Example input:
    
     sessionInfo =  OK  7.    -this string can be found in the output of the login method
     
     Example output:
     
     // array
     
     Ziek
     8
     testje

    */
    public String[] gPV(String sessionInfo_User_Environment_Week){
      // The example shows one string per possible value.
      return impl.getPossibleValues( sessionInfo_User_Environment_Week );
    }

    /* Saves all current BackHours.
     
     Example input:
    
     sessionInfo =  OK  7.    -this string can be found in the output of the login method
     
     Example output:
     
     OK

    */
    public String acc(String sessionInfo_User_Environment_Week){
      // Returns the impl result text, which is "OK" in the example.
      return impl.accept( sessionInfo_User_Environment_Week );
    }

    /* Go to next period.
     
     Example input:
     
     sessionInfo =  OK  7.    -this string can be found in the output of the login method
     
     Example output:
     
     OK

    */
    public String nt(String sessionInfo_User_Environment_Week ){
      // Delegates to nextPeriod; per the example, a period step answers "OK".
      return impl.nextPeriod( sessionInfo_User_Environment_Week );
    }

    /* Go to previous period.
     
     Example input:
     
     sessionInfo =  OK  7.    -this string can be found in the output of the login method
     
     Example output:
     
     OK

    */
    public String pr( String sessionInfo_User_Environment_Week ){
      // Delegates to previousPeriod, the same target as pY.
      return impl.previousPeriod( sessionInfo_User_Environment_Week );
    }

    /* Returns a list of current values. '2' means : preselected value
     
     Example input:
     
     sessionInfo =  OK  7.    -this string can be found in the output of the login method
     
     Example output:
     
     // array
     
     00000000000000000000000
     22200300208000021004000
     22200300208000021004000
     62200300208000021004000
     22200300208000021004000
     22200300208000021004000

    */
    public String[] vl( String sessionInfo_User_Environment_Week ){
      // Each string is one row of digit codes, in which '2' marks a preselected value. The example
      // rows are 23 characters long.
      return impl.getCurrentValues( sessionInfo_User_Environment_Week );
    }

    /* Returns a list of boolean values where the days in the current period is allowed to set a possible BackHour .
     
     Example input:
    
     sessionInfo =  OK  7.    -this string can be found in the output of the login method
     
     Example output:
     
     // array
    
     false
     false
     true
     true
     true
     false
     false

    */
    public boolean[] alw( String sessionInfo_User_Environment_Week ){
      // The result has one flag per day of the current period; the example shows seven.
      return impl.allowedDaysInCurrentPeriod( sessionInfo_User_Environment_Week );
    }

    /* Set a list of new BackHour-values .
     
     Example input:
    
     sessionInfo =  OK  7.    -this string can be found in the output of the login method
     values = 00000000000000000000000 33300000000000000000000 ....
     
     Example output:
     
     OK

    */
    public String nVls(String sessionInfo_User_Environment_Week ,String[] values){
      // values uses the same row format that vl returns, and the array is handed to
      // newValuesForCurrent unchanged.
      return impl.newValuesForCurrent(  sessionInfo_User_Environment_Week , values );
    }

    /* Resets the current BackHours.
     
     Example input:
    
     sessionInfo =  OK  7.    -this string can be found in the output of the login method
     
     Example output:
     
     OK

    */
    public String r(String sessionInfo_User_Environment_Week){
      // Returns the impl result text unchanged.
      return impl.reset( sessionInfo_User_Environment_Week );
    }

    }
