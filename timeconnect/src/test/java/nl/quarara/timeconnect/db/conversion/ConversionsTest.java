/*
 * Runs each conversion command against rows made for it in the data set named conversions and
 * reads back what changed. Helpers at the end make attributes on person codes, workflow log
 * entries and contract lookups; the tests set the rows up, run the command, then check both the
 * rows meant to change and those meant to stay. The last two tests add users, and the second
 * clears the contracts of environment 1 before and after its own run.
 */
package nl.quarara.timeconnect.db.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnValueAttributes;
import nl.quarara.timeconnect.db.ECColumnValueAttributesManagerFactory;
import nl.quarara.timeconnect.db.ECRoleManagerFactory;
import nl.quarara.timeconnect.db.ECUserContract;
import nl.quarara.timeconnect.db.ECUserContractManagerFactory;
import nl.quarara.timeconnect.db.ECUserWorkflow;
import nl.quarara.timeconnect.db.ECWorkFlowLog;
import nl.quarara.timeconnect.db.ECWorkFlowLogDataBean;
import nl.quarara.timeconnect.db.ECWorkFlowLogManagerFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The conversion commands change the rows made for them.
 */
public class ConversionsTest
{
   @BeforeClass
   public static void createData() throws Exception
   {
      BusinessData.create( "conversions" );
   }

   @Test
   public void countAutomaticVisitsBecomesYesOrNo() throws Exception
   {
      // Only the key automaticCountVisits is converted, false to no and true to yes; the row with
      // another key keeps true.
      attribute( "automaticCountVisits", 1, "false", 0 );
      attribute( "automaticCountVisits", 2, "true", 0 );
      attribute( "other", 1, "true", 0 );

      ConvertCountAutomaticVisits.execute();
      // The update goes past the object cache, as the command does in a JVM of its own.
      DBPersistenceManager.clearCache();

      assertEquals( "no", attributeValue( "automaticCountVisits", 1 ) );
      assertEquals( "yes", attributeValue( "automaticCountVisits", 2 ) );
      assertEquals( "true", attributeValue( "other", 1 ) );
   }

   @Test
   public void managerAndAdminRolesBecomePreselectSelectable() throws Exception
   {
      // All three roles start unselectable, so the command must set roles 2 and 3 and leave role
      // 1.
      for( int role = 1; role <= 3; role++ )
      {
         ECRoleManagerFactory.getInstance().findByPrimaryKey( role ).setPreSelectSelectable( false );
      }

      SetPreselectSelectableRoles.execute();

      assertFalse( ECRoleManagerFactory.getInstance().findByPrimaryKey( 1 ).getPreSelectSelectable() );
      assertTrue( ECRoleManagerFactory.getInstance().findByPrimaryKey( 2 ).getPreSelectSelectable() );
      assertTrue( ECRoleManagerFactory.getInstance().findByPrimaryKey( 3 ).getPreSelectSelectable() );
   }

   @Test
   public void firstStepWithoutAccordBecomesCurrent() throws Exception
   {
      // An acceptance at 10:00 accorded in step 1 only; one at 11:00 accorded in both steps.
      log( "10:00:00", 1, true );
      log( "10:00:00", 2, false );
      log( "10:00:00", 3, false );
      log( "11:00:00", 1, true );
      log( "11:00:00", 2, true );

      // For each acceptance the first step without accord becomes current: step 2 at 10:00, and
      // none at 11:00, where every step accorded.
      SetCurrentRouteStep.execute();

      Map<String, Object> current = new HashMap<String, Object>();
      for( Object found : QueryFactory.create( ECWorkFlowLog.class, "currentStep = true" ).getCollection() )
      {
         ECWorkFlowLog log = ( ECWorkFlowLog )found;
         // Maps each acceptance time to its current step; the expected string has only 10:00, at
         // step 2.
         current.put( log.getWhenTime().toString(), log.getStep() );
      }
      assertEquals( "{10:00:00=2}", current.toString() );
   }

   @Test
   public void normHoursBecomeContracts() throws Exception
   {
      // User 5 is person 1 (which starts in 2000); user 6 is no person.
      UserBOAdapter users = new UserBOAdapter();
      for( int user = 5; user <= 6; user++ )
      {
         // Users 5 and 6 get workflow norm hours of 36 and 40.
         BusinessData.check( users.create( BusinessData.ENVIRONMENT, "user" + user, "user " + user, "user" + user, null, 1, 0, false, false, "", user, false ) );
         BusinessData.check( users.createWorkflowUser( "", new BigDecimal( user == 5 ? 36 : 40 ), user, BusinessData.ENVIRONMENT ) );
      }
      // Links person 1 to user 5 through the number on its TCUSER attribute.
      attribute( ConstTimeConnect.TCUSER, 1, "", 5 );

      ConvertNormHours.convert();

      int workflows = QueryFactory.create( ECUserWorkflow.class, "environment = 1" ).getCollection().size();
      // One contract for each workflow user of environment 1.
      assertEquals( workflows, QueryFactory.create( ECUserContract.class, "environment = 1" ).getCollection().size() );
      ECUserContract person = contract( 5 );
      // User 5 takes person 1's start date, 1 January 2000, and 4 of its 36 norm hours fall on day
      // 5.
      assertEquals( "2000-01-01", new SimpleDateFormat( "yyyy-MM-dd" ).format( person.getDate() ) );
      assertEquals( 0, new BigDecimal( 36 ).compareTo( person.getNormhours() ) );
      assertEquals( 0, new BigDecimal( 4 ).compareTo( person.getContractHoursDay5() ) );
      // User 6 is no person, so its contract falls back to 1 January 1940.
      assertEquals( "1940-01-01", new SimpleDateFormat( "yyyy-MM-dd" ).format( contract( 6 ).getDate() ) );
   }

   @Test
   public void aUserLinkedToNoPersonKeepsTheFallbackDate() throws Exception
   {
      // User 7 is linked to project 3, which is no person.
      BusinessData.check( new UserBOAdapter().create( BusinessData.ENVIRONMENT, "user7", "user 7", "user7", null, 1, 0, false, false, "", 7, false ) );
      BusinessData.check( new UserBOAdapter().createWorkflowUser( "", new BigDecimal( 40 ), 7, BusinessData.ENVIRONMENT ) );
      // Links user 7 through an attribute on project 3's code, not on a person code.
      ECColumnValueAttributesManagerFactory.getInstance().create( ConstTimeConnect.TCUSER, BusinessData.code( 3 ), BusinessData.ENVIRONMENT, BusinessData.PROJECTS ).setValueNum( 7 );
      // The conversion runs only where no contract exists.
      ECUserContractManagerFactory.getInstance().generalDelete( "environment = 1" );
      try
      {
         // With no contracts left, the conversion makes one for user 7 as well.
         ConvertNormHours.convert();

         assertEquals( "1940-01-01", new SimpleDateFormat( "yyyy-MM-dd" ).format( contract( 7 ).getDate() ) );
      }
      finally
      {
         // Clears the contracts again so they don't stay in the shared data.
         ECUserContractManagerFactory.getInstance().generalDelete( "environment = 1" );
      }
   }

   /**
    * Makes an attribute with the given key on a person code, with a string value and a number; the
    * number is 0 where only the string counts.
    */
   private static void attribute( String key, int person, String value, long number ) throws Exception
   {
      ECColumnValueAttributes attribute = ECColumnValueAttributesManagerFactory.getInstance().create( key, BusinessData.code( person ), BusinessData.ENVIRONMENT, BusinessData.PERSONS );
      attribute.setValueString( value );
      attribute.setValueNum( number );
   }

   private static String attributeValue( String key, int person ) throws Exception
   {
      // Key and code go into the filter as literals; the string value of the first match is
      // returned.
      return ECColumnValueAttributesManagerFactory.getInstance().getFirstObject(
            QueryFactory.create( ECColumnValueAttributes.class, "keyValue = '" + key + "' AND code = '" + BusinessData.code( person ) + "'" ) ).getValueString();
   }

   private static void log( String time, int step, boolean accord ) throws Exception
   {
      // Each log row is the same acceptance of person 1 for week 2 of 2020 on route 1; only time,
      // step and accord differ.
      ECWorkFlowLogDataBean log = new ECWorkFlowLogDataBean();
      log.setWhenDate( java.sql.Date.valueOf( "2020-01-06" ) );
      log.setWhenTime( Time.valueOf( time ) );
      log.setRoute( 1 );
      log.setStep( step );
      log.setAccord( accord );
      log.setByEnvironment( BusinessData.ENVIRONMENT );
      log.setByUsernumber( 100000000 );
      log.setNormalManagerEnvironment( BusinessData.ENVIRONMENT );
      log.setNormalManagerUsername( 100000000 );
      log.setPreselect( BusinessData.code( 1 ) );
      log.setColumndefinition( BusinessData.PERSONS );
      log.setEnvironment( BusinessData.ENVIRONMENT );
      log.setYear( 2020 );
      log.setPeriod( 2 );
      log.setReplace1Environment( BusinessData.ENVIRONMENT );
      log.setReplace1Username( 100000000 );
      log.setReplace2Environment( BusinessData.ENVIRONMENT );
      log.setReplace2Username( 100000000 );
      log.setTransactionType( "U" );
      log.setPeriodType( "W" );
      ECWorkFlowLogManagerFactory.getInstance().create( log );
   }

   private static ECUserContract contract( int user ) throws Exception
   {
      // First contract of the user in environment 1; next throws when there is none.
      return ( ECUserContract )QueryFactory.create( ECUserContract.class, "environment = 1 AND usernumber = " + user ).getCollection().iterator().next();
   }
}
