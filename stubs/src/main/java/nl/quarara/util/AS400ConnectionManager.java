// Stand-in for the IBM i sign-on service: a pool of jt400 connections per system and user.
package nl.quarara.util;

import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobList;
import com.ibm.as400.access.JobLog;
import com.ibm.as400.access.QueuedMessage;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AS400ConnectionManager
{
   private static final AS400ConnectionManager INSTANCE = new AS400ConnectionManager();
   private final Map<String, List<AS400Enhanced>> pool = new HashMap<String, List<AS400Enhanced>>();

   public static AS400ConnectionManager instance()
   {
      return INSTANCE;
   } // instance

   /**
    * Resolves the system name first, so an unknown host gives UnknownHostException. A free pooled
    * connection for the same system, user and password is handed out again; otherwise a new one
    * is made. Neither signs on: jt400 does that at the first service used.
    */
   public synchronized AS400Enhanced getNonNullConnection( String system, String user, String password ) throws Exception
   {
      if( system != null && system.length() > 0 )
      {
         InetAddress.getByName( system );
      } // if
      List<AS400Enhanced> free = pool.get( key( system, user ) );
      if( free != null )
      {
         Iterator<AS400Enhanced> iterator = free.iterator();
         while( iterator.hasNext() )
         {
            AS400Enhanced as400 = iterator.next();
            if( as400.hasPassword( password ) )
            {
               iterator.remove();
               return as400;
            } // if
         } // while
      } // if
      return new AS400Enhanced( system, user, password );
   } // getNonNullConnection

   /**
    * A connection given back under another password than its own is closed instead of pooled.
    */
   public synchronized void returnConnection( AS400Enhanced as400, String password )
   {
      if( !as400.hasPassword( password ) )
      {
         as400.disconnectAllServices();
         return;
      } // if
      String key = key( as400.getSystemName(), as400.getUserId() );
      List<AS400Enhanced> free = pool.get( key );
      if( free == null )
      {
         free = new ArrayList<AS400Enhanced>();
         pool.put( key, free );
      } // if
      free.add( as400 );
   } // returnConnection

   public synchronized void disconnectAll()
   {
      for( List<AS400Enhanced> free : pool.values() )
      {
         for( AS400Enhanced as400 : free )
         {
            as400.disconnectAllServices();
         } // for
      } // for
      pool.clear();
   } // disconnectAll

   /**
    * The job logs of the user's jobs on the system, one message a line, separated by semicolons.
    */
   public String getJobLogs( String system, String user, String password ) throws Exception
   {
      AS400Enhanced as400 = getNonNullConnection( system, user, password );
      try
      {
         SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
         StringBuilder data = new StringBuilder( "Job;Date;Message;Severity;Text\n" );
         JobList jobList = new JobList( as400 );
         jobList.addJobSelectionCriteria( JobList.SELECTION_USER_NAME, user == null ? JobList.SELECTION_USER_NAME_CURRENT : user.toUpperCase() );
         Enumeration jobs = jobList.getJobs();
         while( jobs.hasMoreElements() )
         {
            Job job = ( Job )jobs.nextElement();
            String jobName = job.getNumber() + "/" + job.getUser() + "/" + job.getName();
            Enumeration messages = new JobLog( as400, job.getName(), job.getUser(), job.getNumber() ).getMessages();
            while( messages.hasMoreElements() )
            {
               QueuedMessage message = ( QueuedMessage )messages.nextElement();
               data.append( jobName ).append( ';' );
               data.append( message.getDate() == null ? "" : format.format( message.getDate().getTime() ) ).append( ';' );
               data.append( message.getID() ).append( ';' );
               data.append( message.getSeverity() ).append( ';' );
               data.append( message.getText().replace( ';', ',' ).replace( '\n', ' ' ) ).append( '\n' );
            } // while
         } // while
         return data.toString();
      }
      finally
      {
         returnConnection( as400, password );
      } // try
   } // getJobLogs

   private static String key( String system, String user )
   {
      return ( system == null ? "" : system.toUpperCase() ) + "/" + ( user == null ? "" : user.toUpperCase() );
   } // key
} // AS400ConnectionManager
