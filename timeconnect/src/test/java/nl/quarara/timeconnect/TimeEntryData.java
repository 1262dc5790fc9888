/*
 * Builds environment 1 with units, column definitions, values and associations through the
 * business adapters, then offers helpers that work on it: opening admin sessions on the timesheet,
 * adding rows through the screen's actions, reading stored transactions and formatting days.
 * create must run before any helper, because it points application "tc" at a new empty database
 * and resets the static graph and settings caches that the later calls read. The sessions come
 * from LoggedInSession, and the keys and codes come from BusinessData, so all of them refer to the
 * same environment and the same right-aligned codes.
 */
package nl.quarara.timeconnect;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import nl.quarara.esp.dataobject.HttpDataObject;
import nl.quarara.esp.host.InProcessClient;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.adapters.PeriodViewProcess;

import nl.quarara.timeconnect.admin.boadapters.AssociationBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionSetBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.PreselectBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.RelationColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.boadapters.SetBOAdapter;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECUserDataBean;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.graph.StartNode;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;

/**
 * Environment 1 as the time-entry screens read it, built through the business adapters the way
 * fill/SetupData builds its data: unit 1 (hours), 2 (expenses) and 3 (kilometers), column definition 1 persons (PERSOON, the
 * preselect), 2 main projects (HFDPROJECT) and 3 work types (WERKSOORT), all required, in set 1;
 * persons 1 and 2, projects 1 to 3 for any unit (person 1 associated with projects 1 and 2, person
 * 2 with all), work types 1 and 2 for hours (work type 2 at most 8 hours a day) and 3 for expenses,
 * and 4 remarks (free text, optional);
 * user admin may enter for both persons.
 */
public final class TimeEntryData
{
   /**
    * The column definition numbers that create refers to after making the definitions in this
    * order, because the create calls themselves take no number.
    */
   public static final int PERSONS = 1;
   public static final int PROJECTS = 2;
   public static final int WORK_TYPES = 3;
   public static final int REMARKS = 4;
   /**
    * Stored as the "maxHours" value of work type 2 only.
    */
   public static final long MAXIMUM_HOURS = 8;

   private TimeEntryData()
   {
   }

   public static void create( String database ) throws Exception
   {
      TestDatabase.useEmpty( database );
      // The first use of a manager creates the tables and the minimum setup, including the user
      // behind BusinessData.admin(), before any settings are reset or read.
      ECUserManagerFactory.getInstance().findByPrimaryKey( BusinessData.admin() );
      StartNode.setDirty();
      // Settings read from an earlier database are read again from this one.
      TimeConnectProperties.getInstance( 0 ).reset();
      // Environment 1 is reset as well as environment 0, since each environment keeps its own
      // cached settings.
      TimeConnectProperties.getInstance( BusinessData.ENVIRONMENT ).reset();
      // set(year, month, day) leaves the time of day at the current one, so both bounds carry
      // today's clock time.
      Calendar calendar = Calendar.getInstance();
      calendar.set( 2000, Calendar.JANUARY, 1 );
      Date start = calendar.getTime();
      calendar.set( 2039, Calendar.DECEMBER, 31 );
      Date until = calendar.getTime();
      int environment = BusinessData.ENVIRONMENT;
      UnitBOAdapter unit = new UnitBOAdapter();
      // Units get numbers 1, 2 and 3 in creation order, and each is made available in the
      // environment right after it is created, under that number.
      BusinessData.check( unit.create( "##,#", "U", "Uren", "Uur" ) );
      BusinessData.check( unit.makeAvailableInEnvironment( 1, environment ) );
      BusinessData.check( unit.create( "##,##", "B", "Onkosten", "EUR" ) );
      BusinessData.check( unit.makeAvailableInEnvironment( 2, environment ) );
      BusinessData.check( unit.create( "##,#", "A", "Kilometers", "km" ) );
      BusinessData.check( unit.makeAvailableInEnvironment( 3, environment ) );
      ColumnDefinitionBOAdapter definitions = new ColumnDefinitionBOAdapter();
      // Only persons passes true as the fifth argument, and it is created before the set because
      // SetBOAdapter takes it as the set's preselect; each later definition joins set 1
      // separately.
      BusinessData.check( definitions.create( environment, "persoon", "N", true, true, "persoon", 29, "", true, "PERSOON", "CMS/PRS" ) );
      BusinessData.check( new SetBOAdapter().create( environment, start, PERSONS ) );
      BusinessData.check( definitions.create( environment, "hoofdproject", "N", true, false, "hoofdproject", 29, "", true, "HFDPROJECT", "CMS/PRS" ) );
      BusinessData.check( new ColumnDefinitionSetBOAdapter().create( PROJECTS, 1, environment ) );
      BusinessData.check( definitions.create( environment, "werksoort", "N", true, false, "werksoort", 29, "", true, "WERKSOORT", "CMS/PRS" ) );
      BusinessData.check( new ColumnDefinitionSetBOAdapter().create( WORK_TYPES, 1, environment ) );
      // Remarks use type "A" and false flags where the others use "N" and true.
      BusinessData.check( definitions.create( environment, "opmerking", "A", false, false, "opmerking", 29, "", false, "OPMERKING", "CMS/PRS" ) );
      BusinessData.check( new ColumnDefinitionSetBOAdapter().create( REMARKS, 1, environment ) );
      // Relation 1 must exist before the associations below, which name it as their fourth
      // argument.
      BusinessData.check( new RelationColumnDefinitionBOAdapter().create( 1, PERSONS, PROJECTS, environment ) );
      ColumnValueBOAdapter values = new ColumnValueBOAdapter();
      for( int person = 1; person <= 2; person++ )
      {
         BusinessData.check( values.create( environment, PERSONS, BusinessData.code( person ), "persoon " + person, start, until, false, 1 ) );
         // Admin is authorised for each person, so timesheet(1) and timesheet(2) can both
         // preselect their person.
         BusinessData.check( new PreselectBOAdapter().authorise( environment, BusinessData.admin().getUsernumber(), PERSONS, BusinessData.code( person ), start, until ) );
      }
      AssociationBOAdapter associations = new AssociationBOAdapter();
      for( int project = 1; project <= 3; project++ )
      {
         // The last argument is the unit; -1 lets a project be used with any unit.
         BusinessData.check( values.create( environment, PROJECTS, BusinessData.code( project ), "project " + project, start, until, false, -1 ) );
         if( project < 3 )
         {
            // Project 3 skips person 1, so person 1 gets projects 1 and 2 and person 2 gets
            // projects 1, 2 and 3.
            BusinessData.check( associations.create( "V", BusinessData.code( 1 ), "V", BusinessData.code( project ), 1, PERSONS, PROJECTS, environment ) );
         }
         BusinessData.check( associations.create( "V", BusinessData.code( 2 ), "V", BusinessData.code( project ), 1, PERSONS, PROJECTS, environment ) );
      }
      for( int workType = 1; workType <= 3; workType++ )
      {
         // workType < 3 ? 1 : 2 puts work types 1 and 2 on hours (unit 1) and work type 3 on
         // expenses (unit 2).
         BusinessData.check( values.create( environment, WORK_TYPES, BusinessData.code( workType ), "werksoort " + workType, start, until, false, workType < 3 ? 1 : 2 ) );
      }
      // The limit is set directly on the stored column value through its manager.
      ECColumnValueManagerFactory.getInstance().findByPrimaryKey( BusinessData.value( WORK_TYPES, 2 ) ).setValue( "maxHours", MAXIMUM_HOURS );
   }

   /** Adds a user of environment 1 with the role (1 user, 2 administrator) and password "secret". */
   public static ECUserPK user( int number, String login, int role ) throws Exception
   {
      ECUserDataBean bean = new ECUserDataBean();
      bean.setEnvironment( BusinessData.ENVIRONMENT );
      bean.setUsernumber( number );
      bean.setLogin( login );
      bean.setName( login );
      // The password is stored in the scrambled form that UserBOAdapter uses, so a login with
      // "secret" can match it.
      bean.setPassword( UserBOAdapter.scramble( "secret" ) );
      bean.setRole( Integer.valueOf( role ) );
      bean.setType( "U" );
      Calendar calendar = Calendar.getInstance();
      calendar.set( 2039, Calendar.DECEMBER, 31 );
      bean.setActiveTill( calendar.getTime() );
      // The manager returns the created object, and its key is cast to the user key type.
      return ( ECUserPK )ECUserManagerFactory.getInstance().create( bean ).getPrimaryKey();
   }

   /** A session of admin with the person chosen as preselect, showing the timesheet. */
   public static InProcessClient timesheet( int person ) throws Exception
   {
      // The session already has admin's key, the current week period and the person's code as
      // preselect before any page is shown.
      InProcessClient client = LoggedInSession.open( BusinessData.admin(), BusinessData.value( PERSONS, person ) );
      client.call( PeriodViewProcess.getStartPage(), "show", null );
      return client;
   }

   /** The same, showing a week of the current year. */
   public static InProcessClient timesheet( int person, int week ) throws Exception
   {
      InProcessClient client = LoggedInSession.open( BusinessData.admin(), BusinessData.value( PERSONS, person ) );
      // A fresh data object over the same session writes the period into the session before the
      // first page, so the timesheet opens on that week.
      SessionHelper.setPeriod( week( week ), new HttpDataObject( client.getSession(), new HashMap<String, String[]>(), null ) );
      client.call( PeriodViewProcess.getStartPage(), "show", null );
      return client;
   }

   /** A week of the current year. */
   public static Period week( int week ) throws Exception
   {
      Period period = PeriodFactory.getPeriod( PeriodFactory.WEEKPERIOD );
      // The year comes from the current period, so week numbers are taken in the current year.
      period.setPeriod( week, period.getYear() );
      return period;
   }

   /** Adds a row of the project and work type to the timesheet shown, back to the timesheet. */
   public static void addRow( InProcessClient client, int project, int workType ) throws Exception
   {
      // "add" opens the add-row form, and "add_and_back" submits the project and work type under
      // the definitions' names and returns to the timesheet; for example addRow(client, 2, 1)
      // sends hoofdproject "2" and werksoort "1".
      client.use( "add", null );
      client.use( "add_and_back", LoggedInSession.values( "hoofdproject", "" + project, "werksoort", "" + workType ) );
   }

   /** The stored transactions of the person, oldest first. */
   public static List<ECTransaction> transactions( int person ) throws Exception
   {
      // Clearing the cache makes the query read the stored rows rather than objects held in
      // memory.
      DBPersistenceManager.clearCache();
      // The preselect value is compared with the stored right-aligned code, and the rows are
      // sorted by transaction number.
      ExecutableQuery query = QueryFactory.create( ECTransaction.class, "environment = 1 AND preselectValue = ?_preselect", "transactionNumber" );
      query.setParameter( "_preselect", BusinessData.code( person ) );
      List<ECTransaction> list = new ArrayList<ECTransaction>();
      for( Object transaction : query.getCollection() )
      {
         list.add( ( ECTransaction )transaction );
      }
      return list;
   }

   /** A day (1 is monday) of a week of the current year, as dd-MM-yyyy. */
   public static String day( int week, int day ) throws Exception
   {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime( week( week ).getStart() );
      // Day 1 is the week's start date itself; for example day 3 adds 2 days to it.
      calendar.add( Calendar.DAY_OF_MONTH, day - 1 );
      return new SimpleDateFormat( "dd-MM-yyyy" ).format( calendar.getTime() );
   }

   /** The text of every page of a PDF document. */
   public static String pdfText( byte[] pdf ) throws Exception
   {
      PdfReader reader = new PdfReader( pdf );
      StringBuilder text = new StringBuilder();
      // PDF pages are numbered from 1, and a newline follows each page's text.
      for( int page = 1; page <= reader.getNumberOfPages(); page++ )
      {
         text.append( new PdfTextExtractor( reader ).getTextFromPage( page ) ).append( '\n' );
      }
      return text.toString();
   }
}
