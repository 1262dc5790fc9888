package nl.quarara.timeconnect;

import java.util.Calendar;
import java.util.Date;

import nl.quarara.timeconnect.admin.boadapters.AssociationBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionSetBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.PreselectBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.RelationColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.TimeConnectConstBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.boadapters.SetBOAdapter;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.graph.StartNode;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

/**
 * A small environment 1 built the way fill/SetupData builds it, through the business adapters: unit
 * 1 (hours), column definition 1 (persons, the preselect) and 2 (projects), set 1 holding both (the set takes the preselect itself),
 * relation 1 from persons to projects, persons 1 and 2 and projects 1 to 3; person 1 is associated
 * with projects 1 and 2, person 2 with all three.
 */
public final class BusinessData
{
   public static final int ENVIRONMENT = 1;
   public static final int PERSONS = 1;
   public static final int PROJECTS = 2;

   private BusinessData()
   {
   }

   public static void create( String database ) throws Exception
   {
      TestDatabase.useEmpty( database );
      // The graph of an earlier database is built again from this one.
      StartNode.setDirty();
      Calendar calendar = Calendar.getInstance();
      calendar.set( 2000, Calendar.JANUARY, 1 );
      Date start = calendar.getTime();
      calendar.set( 2039, Calendar.DECEMBER, 31 );
      Date until = calendar.getTime();
      UnitBOAdapter unit = new UnitBOAdapter();
      check( unit.create( "##,#", "U", "Uren", "Uur" ) );
      check( unit.makeAvailableInEnvironment( 1, ENVIRONMENT ) );
      ColumnDefinitionBOAdapter definitions = new ColumnDefinitionBOAdapter();
      check( definitions.create( ENVIRONMENT, "persoon", "N", true, true, "persoon", 29, "", true, "PERSOON", "CMS/PRS" ) );
      check( new SetBOAdapter().create( ENVIRONMENT, start, PERSONS ) );
      check( definitions.create( ENVIRONMENT, "project", "N", true, false, "project", 29, "", true, "PROJECT", "CMS/PRS" ) );
      check( new ColumnDefinitionSetBOAdapter().create( PROJECTS, 1, ENVIRONMENT ) );
      check( new RelationColumnDefinitionBOAdapter().create( 1, PERSONS, PROJECTS, ENVIRONMENT ) );
      ColumnValueBOAdapter values = new ColumnValueBOAdapter();
      for( int person = 1; person <= 2; person++ )
      {
         check( values.create( ENVIRONMENT, PERSONS, code( person ), "persoon " + person, start, until, false, 1 ) );
      }
      for( int project = 1; project <= 3; project++ )
      {
         check( values.create( ENVIRONMENT, PROJECTS, code( project ), "project " + project, start, until, false, 1 ) );
      }
      AssociationBOAdapter associations = new AssociationBOAdapter();
      for( int project = 1; project <= 3; project++ )
      {
         if( project < 3 )
         {
            check( associations.create( "V", code( 1 ), "V", code( project ), 1, PERSONS, PROJECTS, ENVIRONMENT ) );
         }
         check( associations.create( "V", code( 2 ), "V", code( project ), 1, PERSONS, PROJECTS, ENVIRONMENT ) );
      }
   }

   /**
    * A user of environment 1 with that login and password (made as the users screen makes one),
    * allowed to enter hours for the person from 2000 to 2039.
    */
   public static void createLogin( String login, String password, int userNumber, int person ) throws Exception
   {
      Calendar calendar = Calendar.getInstance();
      calendar.set( 2000, Calendar.JANUARY, 1 );
      Date start = calendar.getTime();
      calendar.set( 2039, Calendar.DECEMBER, 31 );
      Date until = calendar.getTime();
      check( new UserBOAdapter().create( ENVIRONMENT, login, login, password, until, 1, 0, false, false, login, userNumber, false ) );
      check( new PreselectBOAdapter().authorise( ENVIRONMENT, userNumber, PERSONS, code( person ), start, until ) );
   }

   /** The stored code of a number: right-aligned in 29 positions. */
   public static String code( int number )
   {
      return BOABase.rightAlign29( Integer.toString( number ) );
   }

   /** The key of a column value of environment 1. */
   public static ECColumnValuePK value( int columnDefinition, int number )
   {
      ECColumnValuePK key = new ECColumnValuePK();
      key.setEnvironment( ENVIRONMENT );
      key.setColumndefinition( columnDefinition );
      key.setCode( code( number ) );
      return key;
   }

   /** The key of user admin, made by the start. */
   public static ECUserPK admin()
   {
      ECUserPK key = new ECUserPK();
      key.setEnvironment( ENVIRONMENT );
      key.setUsernumber( 100000000 );
      return key;
   }

   /** Workflow on or off, read again into the shared settings. */
   public static void workflow( boolean enabled )
   {
      new TimeConnectConstBOAdapter( ENVIRONMENT ).setWorkflowEnabled( enabled, ENVIRONMENT );
      TimeConnectProperties.getInstance( ENVIRONMENT ).reset();
   }

   public static void check( DefaultResult result ) throws Exception
   {
      if( result.isNOTOk() )
      {
         throw new Exception( String.join( ", ", result.getAllMessages() ) );
      }
   }
}
