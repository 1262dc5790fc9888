package nl.quarara.timeconnect.workflow;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import javax.mail.internet.MimeMessage;

import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.PreselectBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.TimeConnectConstBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.boadapters.TransactionBOAdapter;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECWorkFlowLog;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod;
import nl.quarara.timeconnect.model.WeekPeriod;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.workflow.boadapters.PreselectRouteBOAdapter;
import nl.quarara.timeconnect.workflow.boadapters.WorkFlowRouteBOAdapter;
import nl.quarara.timeconnect.workflow.boadapters.WorkFlowRouteDetailBOAdapter;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Workflow data on top of BusinessData: units for expenses (2, type B) and numbers (3, type A), the
 * project column as main project and a work type column, employee 1 (role 1) linked to and
 * authorised for person 1, managers 2 and 3 (role 3, each the other's replacement), an active
 * route 1 with manager 2 at step 1 and manager 3 at step 2 (both accept hours and expenses), and
 * person 1 in that route. Everyone has a mail address; mails go to a GreenMail server on loopback,
 * named in the settings. Managers may forward.
 */
public final class WorkflowData
{
   public static final int ENVIRONMENT = BusinessData.ENVIRONMENT;
   public static final int EMPLOYEE = 1;
   public static final int FIRST_MANAGER = 2;
   public static final int SECOND_MANAGER = 3;
   public static final long ROUTE = 1;
   public static final int EXPENSES_UNIT = 2;
   /** The weeks sent are of this year: the history lists the last two years. */
   public static final int YEAR = Calendar.getInstance().get( Calendar.YEAR );

   /** The second of the last send: a round is known by the time of its send, to the second. */
   private static long lastSend;

   private WorkflowData()
   {
   }

   /** Creates the data and starts the mail server the settings name; the caller stops it. */
   public static GreenMail create( String database ) throws Exception
   {
      GreenMail mail = new GreenMail( new ServerSetup( 0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP ) );
      mail.start();
      BusinessData.create( database );
      // The period tables look up the main project and the work type by their external names.
      ECColumnDefinitionPK projects = new ECColumnDefinitionPK();
      projects.setEnvironment( ENVIRONMENT );
      projects.setColumndefinition( BusinessData.PROJECTS );
      ECColumnDefinitionManagerFactory.getInstance().findByPrimaryKey( projects ).setExternalName( ECColumnDefinition.HFDPROJECT );
      BusinessData.check( new ColumnDefinitionBOAdapter().create( ENVIRONMENT, "werksoort", "N", true, false, "werksoort", 29, "", false, ECColumnDefinition.WERKSOORT, "CMS/PRS" ) );
      // Expenses (unit type B) go with numbers (unit type A); project 1 takes expenses.
      UnitBOAdapter units = new UnitBOAdapter();
      BusinessData.check( units.create( "##,##", "B", "Declaraties", "EUR" ) );
      BusinessData.check( units.makeAvailableInEnvironment( EXPENSES_UNIT, ENVIRONMENT ) );
      BusinessData.check( units.create( "##", "A", "Kilometers", "km" ) );
      BusinessData.check( units.makeAvailableInEnvironment( EXPENSES_UNIT + 1, ENVIRONMENT ) );
      ECColumnValueManagerFactory.getInstance().findByPrimaryKey( BusinessData.value( BusinessData.PROJECTS, 1 ) ).setExpenses( true );
      TimeConnectConstBOAdapter settings = new TimeConnectConstBOAdapter( ENVIRONMENT );
      settings.setMailServer( "127.0.0.1", ENVIRONMENT );
      settings.setMailPort( mail.getSmtp().getPort(), ENVIRONMENT );
      settings.setManagerForward( true, ENVIRONMENT );
      TimeConnectProperties.getInstance( ENVIRONMENT ).reset();
      Calendar calendar = Calendar.getInstance();
      calendar.set( 2039, Calendar.DECEMBER, 31 );
      Date until = calendar.getTime();
      UserBOAdapter users = new UserBOAdapter();
      BusinessData.check( users.create( ENVIRONMENT, "employee", "Employee One", "secret", until, 1, 0, false, false, "Emma", EMPLOYEE, false ) );
      BusinessData.check( users.create( ENVIRONMENT, "manager", "Manager Two", "secret", until, 3, 0, false, false, "Max", FIRST_MANAGER, false ) );
      BusinessData.check( users.create( ENVIRONMENT, "boss", "Manager Three", "secret", until, 3, 0, false, false, "Bo", SECOND_MANAGER, false ) );
      BusinessData.check( new PreselectBOAdapter().authorise( ENVIRONMENT, EMPLOYEE, BusinessData.PERSONS, BusinessData.code( 1 ), new Date( 0 ), until ) );
      BusinessData.check( users.changeWorkflowThings( ENVIRONMENT, "employee@example.org", new ECColumnValuePK[] { person( 1 ) }, "", null, null, user( EMPLOYEE ) ) );
      BusinessData.check( users.changeWorkflowThings( ENVIRONMENT, "manager@example.org", null, "", user( SECOND_MANAGER ), null, user( FIRST_MANAGER ) ) );
      BusinessData.check( users.changeWorkflowThings( ENVIRONMENT, "boss@example.org", null, "", user( FIRST_MANAGER ), null, user( SECOND_MANAGER ) ) );
      BusinessData.check( new WorkFlowRouteBOAdapter().create( "route one" ) );
      WorkFlowRouteDetailBOAdapter details = new WorkFlowRouteDetailBOAdapter();
      BusinessData.check( details.create( ROUTE, 0, ENVIRONMENT, FIRST_MANAGER ) );
      BusinessData.check( details.create( ROUTE, 0, ENVIRONMENT, SECOND_MANAGER ) );
      BusinessData.check( details.updateAcceptExpenses( ROUTE, 1, ENVIRONMENT, FIRST_MANAGER ) );
      BusinessData.check( details.updateAcceptExpenses( ROUTE, 2, ENVIRONMENT, SECOND_MANAGER ) );
      BusinessData.check( new PreselectRouteBOAdapter().create( ROUTE, ENVIRONMENT, BusinessData.PERSONS, BusinessData.code( 1 ), "", " " ) );
      BusinessData.check( new WorkFlowRouteBOAdapter().activate( ROUTE ) );
      return mail;
   }

   public static ECUserPK user( int number )
   {
      ECUserPK key = new ECUserPK();
      key.setEnvironment( ENVIRONMENT );
      key.setUsernumber( number );
      return key;
   }

   public static ECColumnValuePK person( int number )
   {
      return BusinessData.value( BusinessData.PERSONS, number );
   }

   public static WeekPeriod week( int number )
   {
      return week( YEAR, number );
   }

   public static WeekPeriod week( int year, int number )
   {
      WeekPeriod period = new WeekPeriod();
      period.setPeriod( number, year );
      return period;
   }

   /** Books 8 hours on monday for person 1 and project 1 in the week, and sends the week. */
   public static void sendWeek( int number ) throws Exception
   {
      sendWeek( YEAR, number );
   }

   public static void sendWeek( int year, int number ) throws Exception
   {
      TransactionBOAdapter transactions = new TransactionBOAdapter();
      TransactionBOAdapter.ECTransactionResult created = transactions.createTransaction( new ECColumnValuePK[] { person( 1 ), BusinessData.value( BusinessData.PROJECTS, 1 ) }, " ", "", 1,
         user( EMPLOYEE ), ENVIRONMENT, week( year, number ), true, true );
      BusinessData.check( created );
      created.getECTransaction().setDay1( new BigDecimal( "8" ) );
      transactions.updateTransactionTotal( ENVIRONMENT, created.getTransNumber() );
      send( year, number );
   }

   /** Declares 12.50 on monday for person 1 and project 1 in the week, and sends the week. */
   public static void sendExpenses( int week ) throws Exception
   {
      TransactionBOAdapter transactions = new TransactionBOAdapter();
      TransactionBOAdapter.ECTransactionResult created = transactions.createTransaction( new ECColumnValuePK[] { person( 1 ), BusinessData.value( BusinessData.PROJECTS, 1 ) }, "D", "D",
         EXPENSES_UNIT, user( EMPLOYEE ), ENVIRONMENT, week( week ), true, true );
      BusinessData.check( created );
      created.getECTransaction().setDay1( new BigDecimal( "12.50" ) );
      transactions.updateTransactionTotal( ENVIRONMENT, created.getTransNumber() );
      send( week );
   }

   /** Sends the week of person 1 to the managers. */
   public static void send( int number ) throws Exception
   {
      send( YEAR, number );
   }

   public static void send( int year, int number ) throws Exception
   {
      while( System.currentTimeMillis() / 1000 == lastSend )
      {
         Thread.sleep( 20 );
      }
      BusinessData.check( new TransactionBOAdapter().sendThruToManagerExternal( person( 1 ), week( year, number ), "", true, true ) );
      lastSend = System.currentTimeMillis() / 1000;
   }

   /** The mail received for the address with the subject, waiting a moment for it; or null. */
   public static MimeMessage received( GreenMail mail, String to, String subject ) throws Exception
   {
      for( int wait = 0; wait < 100; wait++ )
      {
         for( MimeMessage message : mail.getReceivedMessages() )
         {
            if( message.getAllRecipients()[0].toString().equals( to ) && message.getSubject().equals( subject ) )
            {
               return message;
            }
         }
         Thread.sleep( 20 );
      }
      return null;
   }

   /** The accepted-period row of the week, or null. */
   public static ECWorkflowAcceptedPeriod acceptedPeriod( int number ) throws Exception
   {
      return acceptedPeriod( YEAR, number );
   }

   public static ECWorkflowAcceptedPeriod acceptedPeriod( int year, int number ) throws Exception
   {
      ExecutableQuery query = QueryFactory.create( ECWorkflowAcceptedPeriod.class, "year = ?_year AND period = ?_period AND transactionType = ' '" );
      query.setParameter( "_year", year );
      query.setParameter( "_period", number );
      return (ECWorkflowAcceptedPeriod) query.getFirstObject();
   }

   /** The logs of the week, by step. */
   public static Collection<?> logs( int year, int number ) throws Exception
   {
      ExecutableQuery query = QueryFactory.create( ECWorkFlowLog.class, "year = ?_year AND period = ?_period", "step" );
      query.setParameter( "_year", year );
      query.setParameter( "_period", number );
      return query.getCollection();
   }

   /** The logs of the week: step, the manager expected to act, current step, accord. */
   public static String steps( int number ) throws Exception
   {
      return steps( YEAR, number );
   }

   public static String steps( int year, int number ) throws Exception
   {
      String steps = "";
      for( Object each : logs( year, number ) )
      {
         ECWorkFlowLog log = (ECWorkFlowLog) each;
         steps += log.getStep() + ":" + log.getReplace2Username() + ( log.getCurrentStep() ? " current" : "" ) + ( log.getAccord() ? " accord" : "" ) + ";";
      }
      return steps;
   }

   /** The hours of person 1 in the week. */
   public static ECTransaction transaction( int number ) throws Exception
   {
      ExecutableQuery query = QueryFactory.create( ECTransaction.class, "year = ?_year AND period = ?_period AND preselectValue = ?_person AND transactionType = ' '" );
      query.setParameter( "_year", YEAR );
      query.setParameter( "_period", number );
      query.setParameter( "_person", BusinessData.code( 1 ) );
      return (ECTransaction) query.getFirstObject();
   }

   /** The status of the hours of person 1 in the week. */
   public static int status( int number ) throws Exception
   {
      return transaction( number ).getStatus();
   }
}
