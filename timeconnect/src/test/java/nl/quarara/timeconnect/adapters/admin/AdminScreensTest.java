/*
 * Works the admin screens through an in-process client that is logged in again as the
 * administrator before each test. Each test checks the result twice: on the returned HTML (a
 * listed row or a refusal message key) and in the tables, through QueryFactory or the BO adapters.
 * The business data is built once, and the setup links three extra column definitions to set 1
 * before any test writes transactions. Every test shares that database, so each one creates rows
 * under its own description, code, login or date. Pages are driven by action name, by the first
 * button after a piece of markup, or by an action on the row holding a text. Every step acts on
 * the client's last page, so the order of calls follows the screens. Tests that switch workflow
 * off or change the mail server turn workflow back on in a finally block.
 */
package nl.quarara.timeconnect.adapters.admin;

import static nl.quarara.timeconnect.adapters.admin.AdminPages.use;
import static nl.quarara.timeconnect.adapters.admin.AdminPages.useAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.quarara.esp.host.InProcessClient;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionSetBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.RoleBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.TimeConnectConstBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.boadapters.SetBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECAuthorisation;
import nl.quarara.timeconnect.db.ECColumnDefinitionSet;
import nl.quarara.timeconnect.db.ECColumnValueGroup;
import nl.quarara.timeconnect.db.ECColumnValueAttributesManagerFactory;
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.timeconnect.db.ECSetManagerFactory;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECUnitEnvironment;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserContract;
import nl.quarara.timeconnect.db.ECUserWorkflow;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The admin screens of environment and master data, each through the dispatcher behind the login:
 * a change that reaches the tables, and the refusal the screen gives.
 */
public class AdminScreensTest
{
   /**
    * Replaced before each test, so pages left open by one test never reach the next.
    */
   private InProcessClient client;

   /** Column definition numbers of a free dimension and of a column without relations, both in set 1. */
   private static int freeDimension;
   /**
    * Read by the relation test, which picks this column as the target of a new relation from
    * persons.
    */
   private static int costType;

   @BeforeClass
   public static void data() throws Exception
   {
      BusinessData.create( "adminscreens" );
      // Columns join a set only while it has no transactions, so before any test makes them.
      ColumnDefinitionBOAdapter definitions = new ColumnDefinitionBOAdapter();
      // The created definition's primary key carries the new column definition number, and that
      // number is what links it to a set.
      freeDimension = definitions.create( BusinessData.ENVIRONMENT, "vrij", "A", false, false, "vrij", 10, "", false, "VRIJERUB1", "CMS/PRS" ).getPk().getColumndefinition();
      costType = definitions.create( BusinessData.ENVIRONMENT, "kostensoort", "A", true, false, "kostensoort", 10, "", false, "", "CMS/PRS" ).getPk().getColumndefinition();
      // Both new columns are linked to set 1 of the test environment, and BusinessData.check is
      // applied to each result.
      BusinessData.check( new ColumnDefinitionSetBOAdapter().create( freeDimension, 1, BusinessData.ENVIRONMENT ) );
      BusinessData.check( new ColumnDefinitionSetBOAdapter().create( costType, 1, BusinessData.ENVIRONMENT ) );
      // A third free dimension without a second: the screen shows rows 1 and 3.
      int thirdDimension = definitions.create( BusinessData.ENVIRONMENT, "vrij 3", "A", false, false, "vrij3", 10, "", false, "VRIJERUB3", "CMS/PRS" ).getPk().getColumndefinition();
      BusinessData.check( new ColumnDefinitionSetBOAdapter().create( thirdDimension, 1, BusinessData.ENVIRONMENT ) );
   }

   @Before
   public void logIn() throws Exception
   {
      // A fresh session for every test; the @Before method runs once per test, unlike the
      // class-wide setup above.
      client = LoggedInSession.open( BusinessData.admin() );
   }

   /**
    * Calls the named entry method of the page class with no request values and returns the HTML it
    * renders.
    */
   private String show( Class page, String method ) throws Exception
   {
      return client.call( page.getName(), method, null ).getHtml();
   }

   /**
    * Returns the first row of the type that matches the filter, used to read back what a screen
    * stored. Callers cast the result to the type they asked for.
    */
   private static Object first( Class type, String filter ) throws Exception
   {
      return QueryFactory.create( type, filter ).getFirstObject();
   }

   @Test
   public void environmentIsAddedWithItsLibraryUpperCaseAndOneWithSetsIsKept() throws Exception
   {
      show( Environment.class, "show" );
      use( client, "add" );
      // The library is entered in lower case, and the assertion below expects it stored in upper
      // case.
      use( client, "ok", "description", "test environment", "library", "tclib" );
      ECEnvironment environment = ( ECEnvironment )first( ECEnvironment.class, "description = 'test environment'" );
      assertEquals( "TCLIB", environment.getLibrary() );
      // Deleting the environment on the row holding that text is refused, because that environment
      // still has sets.
      String page = LoggedInSession.useOnRow( client, "Automatisch gegenereerd", "delete" ).getHtml();
      assertTrue( page, page.contains( "_still_sets_in_environment" ) );
   }

   @Test
   public void environmentWithSavedSettingsIsDeleted() throws Exception
   {
      show( Environment.class, "show" );
      use( client, "add" );
      use( client, "ok", "description", "settings environment", "library", "setlib" );
      int environment = ( ( ECEnvironment )first( ECEnvironment.class, "description = 'settings environment'" ) ).getEnvironment();
      // Saving a default period length gives the new environment stored settings. The delete below
      // must remove the environment anyway.
      assertTrue( new TimeConnectConstBOAdapter( environment ).setDefaultPeriodLength( 7, environment ) );
      String page = LoggedInSession.useOnRow( client, "settings environment", "delete" ).getHtml();
      // The page is passed as the failure message, so a refusal shows up in the test output.
      assertEquals( page, 0, QueryFactory.create( ECEnvironment.class, "description = 'settings environment'" ).getCollection().size() );
   }

   @Test
   public void globalSettingsStoreFlagsUnitsAndRoles() throws Exception
   {
      show( GlobalSettings.class, "show" );
      use( client, "new" );
      // The new unit is saved before the settings are confirmed; only its type A is checked.
      use( client, "OK", "description", "Kilometers", "shrtDescription", "km", "type", "A", "mask", "#" );
      assertEquals( "A", ( ( ECUnit )first( ECUnit.class, "description = 'Kilometers'" ) ).getType() );
      // Confirming sends the email-login flag and the five role names. The checks then read
      // environment 0's properties and the approver role name back through RoleBOAdapter.
      String page = use( client, "confirm", "emailLogin", "0", "user", "medewerker", "projectleader", "projectleider", "approver", "fiatteur",
            "manager", "manager", "administrator", "beheerder" );
      assertFalse( page, page.contains( "class=\"message error\"" ) );
      assertTrue( TimeConnectProperties.getInstance( 0 ).getEmailLogin() );
      RoleBOAdapter roles = new RoleBOAdapter();
      assertEquals( "fiatteur", roles.getApprover() );
      // The request sends no manager-preselect field, and the stored flag reads false.
      assertFalse( roles.getManagerPreselectSelectable() );
   }

   @Test
   public void columnDefinitionAndValuesAreAddedAndADuplicateCodeRefused() throws Exception
   {
      client.call( ColumnDefinitionProcess.getStartPage(), "show", null );
      use( client, "add" );
      use( client, "OK", "NAME", "werksoort", "DESCRIPTION", "soort werk", "type", "A", "LENGHT", "10", "valueSet", "0" );
      // edit_Column_Values on the new definition's row opens the list of its values, where the
      // values are added.
      LoggedInSession.useOnRow( client, "soort werk", "edit_Column_Values" );
      use( client, "add" );
      use( client, "OK", "CODE", "ZIEK", "DESCRIPTION", "ziekte", "start", "01-01-2020", "until", "31-12-2030" );
      assertTrue( client.getHtml(), client.getHtml().contains( "ziekte" ) );
      use( client, "add" );
      // A second value with the same code ZIEK under the same definition is refused with
      // duplicate_key_for_code.
      String page = use( client, "OK", "CODE", "ZIEK", "DESCRIPTION", "nog eens", "start", "01-01-2020", "until", "31-12-2030" );
      assertTrue( page, page.contains( "duplicate_key_for_code" ) );
   }

   @Test
   public void authorisationBrowserShowsTheRelatedValues() throws Exception
   {
      client.call( ColumnAuthorisationProcess.getStartPage(), "show", null );
      LoggedInSession.useOnRow( client, ">persoon<", "edit_Column_Values" );
      // The authorisation browser for persoon 1 lists the related projects 1 and 2 and leaves out
      // project 3.
      String page = LoggedInSession.useOnRow( client, "persoon 1", "authorisations+" ).getHtml();
      assertTrue( page, page.contains( "project 1" ) && page.contains( "project 2" ) && !page.contains( "project 3" ) );
      use( client, "cancel" );
      // The floatbar's first button, pressed with no row selected, is answered with
      // nothing_selected.
      page = useAfter( client, "class=\"floatbar\"" );
      assertTrue( page, page.contains( "nothing_selected" ) );
   }

   @Test
   public void setIsAddedWithItsColumnsAndATakenDateRefused() throws Exception
   {
      client.call( SetProcess.getStartPage(), "show", null );
      use( client, "add" );
      use( client, "OK", "date", "01-01-2035" );
      // The columns action on the new 2035 set's row opens its column list, where project is then
      // added.
      LoggedInSession.useOnRow( client, "2035", "columns" );
      use( client, "add" );
      LoggedInSession.useOnRow( client, ">project<", "add" );
      // After project is added, set 2 holds two column definitions.
      assertEquals( 2, QueryFactory.create( ECColumnDefinitionSet.class, "setNumber = 2" ).getCollection().size() );
      client.call( SetProcess.getStartPage(), "show", null );
      use( client, "add" );
      // A second set with the same date is refused with duplicate_date_found.
      String page = use( client, "OK", "date", "01-01-2035" );
      assertTrue( page, page.contains( "duplicate_date_found" ) );
   }

   @Test
   public void setIsDeletedWithinTheCallersTransaction() throws Exception
   {
      Calendar calendar = Calendar.getInstance();
      // The year 2037 keeps this set apart from the 2035 set of the other set test.
      calendar.set( 2037, Calendar.JANUARY, 1 );
      SetBOAdapter sets = new SetBOAdapter();
      BusinessData.check( sets.create( BusinessData.ENVIRONMENT, calendar.getTime(), BusinessData.PERSONS ) );
      // The highest set number in the environment is the set just created.
      int number = ECSetManagerFactory.getInstance().getKeyMax( BusinessData.ENVIRONMENT );
      DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
      // The test begins the current transaction itself. The delete must run inside it and leave it
      // active, so the row is only gone after the commit below.
      transaction.begin();
      BusinessData.check( sets.delete( number, BusinessData.ENVIRONMENT ) );
      assertTrue( transaction.isActive() );
      transaction.commit();
      assertNull( sets.findByPK( number, BusinessData.ENVIRONMENT ) );
   }

   @Test
   public void environmentSettingsAreSavedAndReadBack() throws Exception
   {
      show( Settings.class, "show" );
      // The four fields are confirmed together, and 5 additional active days must come back both
      // from the properties and from the form shown again.
      String page = use( client, "confirm", "tableLength", "15", "tableItemLength", "35", "defaultPassword", "tc", "additionalUserActiveDays", "5" );
      assertFalse( page, page.contains( "class=\"message error\"" ) );
      assertEquals( 5, TimeConnectProperties.getInstance( BusinessData.ENVIRONMENT ).getAdditionalUserActiveDays() );
      page = show( Settings.class, "show" );
      assertTrue( page, page.contains( "name=\"additionalUserActiveDays\" value=\"5\"" ) );
   }

   @Test
   public void settingsSavedWithoutWorkflowKeepTheMailServer() throws Exception
   {
      // Writes the mail server directly, not through the screen, so the check below can see
      // whether the screen's save keeps it.
      new TimeConnectConstBOAdapter( BusinessData.ENVIRONMENT ).setMailServer( "smtp.example.org", BusinessData.ENVIRONMENT );
      TimeConnectProperties.getInstance( BusinessData.ENVIRONMENT ).reset();
      try
      {
         // Without a main project column the screen shows workflow off and saves it so.
         show( Settings.class, "show" );
         use( client, "confirm", "tableLength", "15", "tableItemLength", "35", "defaultPassword", "tc", "additionalUserActiveDays", "5" );
         // Saving the settings with workflow off must leave the directly stored mail server in
         // place.
         assertEquals( "smtp.example.org", TimeConnectProperties.getInstance( BusinessData.ENVIRONMENT ).getEmailServer() );
      }
      finally
      {
         // Turns workflow back on for the shared database whatever happened above, because later
         // tests expect it on.
         BusinessData.workflow( true );
      }
   }

   @Test
   public void unitIsConnectedAndItsFreeDimensionDescribed() throws Exception
   {
      show( UnitEnvironment.class, "show" );
      // not_present and present switch the connection of the Uren unit, and each returned page
      // shows the new state as false or true.
      String page = LoggedInSession.useOnRow( client, "Uren", "not_present" ).getHtml();
      assertTrue( page, page.contains( "<output>false</output>" ) );
      page = LoggedInSession.useOnRow( client, "Uren", "present" ).getHtml();
      assertTrue( page, page.contains( "<output>true</output>" ) );
      page = LoggedInSession.useOnRow( client, "Uren", "freeDimensions" ).getHtml();
      // The two inputs after the freeDimension 1 label have names of u plus digits, so they are
      // read from the page. The first gets 0 and the second the description.
      Matcher inputs = Pattern.compile( "freeDimension 1.*?name=\"(u\\d+)\".*?name=\"(u\\d+)\"", Pattern.DOTALL ).matcher( page );
      assertTrue( page, inputs.find() );
      use( client, "OK", inputs.group( 1 ), "0", inputs.group( 2 ), "kenteken" );
      // The values land in the unit-environment row of environment 1 and unit 1, with free
      // dimension 1 described and switched on.
      ECUnitEnvironment connected = ( ECUnitEnvironment )first( ECUnitEnvironment.class, "environment = 1 AND unitnumber = 1" );
      assertEquals( "kenteken", connected.getDescrFreeDimension1() );
      assertTrue( connected.getUseFreeDimension1() );
   }

   @Test
   public void thirdFreeDimensionIsDescribedInItsOwnPlace() throws Exception
   {
      show( UnitEnvironment.class, "show" );
      String page = LoggedInSession.useOnRow( client, "Uren", "freeDimensions" ).getHtml();
      // The setup made no second free dimension, so this label is the third row. Its description
      // must be stored as dimension 3, not as the next free slot.
      Matcher inputs = Pattern.compile( "freeDimension 3.*?name=\"(u\\d+)\".*?name=\"(u\\d+)\"", Pattern.DOTALL ).matcher( page );
      assertTrue( page, inputs.find() );
      use( client, "OK", inputs.group( 1 ), "0", inputs.group( 2 ), "route" );
      assertEquals( "route", ( ( ECUnitEnvironment )first( ECUnitEnvironment.class, "environment = 1 AND unitnumber = 1" ) ).getDescrFreeDimension3() );
   }

   @Test
   public void holidaysOfAYearAreKeptAndGenerated() throws Exception
   {
      // Person 2 is user admin, as the user screen links them.
      ECColumnValueAttributesManagerFactory.getInstance().create( ConstTimeConnect.TCUSER, BusinessData.code( 2 ), BusinessData.ENVIRONMENT, BusinessData.PERSONS )
            .setValueNum( BusinessData.admin().getUsernumber() );
      show( Holiday.class, "show" );
      // Chooses the year through the first button after the year input, which sets the year the
      // later dates are checked against.
      useAfter( client, "name=\"year\"", "year", "2024" );
      use( client, "add" );
      String page = use( client, "OK", "description", "bedrijfsdag", "date", "07-06-2024" );
      assertTrue( page, page.contains( "<output>bedrijfsdag</output><" ) );
      use( client, "add" );
      page = use( client, "OK", "description", "vorig jaar", "date", "07-06-2023" );
      // A date outside the chosen year 2024 is refused with date_is_not_in_year, and cancel leaves
      // the form.
      assertTrue( page, page.contains( "date_is_not_in_year" ) );
      use( client, "cancel" );
      LoggedInSession.useOnRow( client, "bedrijfsdag", "change" );
      page = use( client, "OK", "description", "bedrijfsuitje", "date", "07-06-2024" );
      // Changing the description replaces the old text in the list; it does not add a second row.
      assertTrue( page, page.contains( "bedrijfsuitje" ) && !page.contains( "bedrijfsdag" ) );
      LoggedInSession.useOnRow( client, "boxing_day", "delete" );
      // Delete asks for confirmation, and Button.OK removes the boxing_day row.
      page = use( client, "Button.OK" );
      assertFalse( page, page.contains( "boxing_day" ) );
      use( client, "settings" );
      // The settings set the ColumnValueReferenceField input to 1. Generate, confirmed with yes,
      // then writes transactions of type F for 2024.
      use( client, "OK", ColumnValueReferenceField.class.getName(), "1" );
      use( client, "generate" );
      use( client, "yes" );
      assertTrue( QueryFactory.create( ECTransaction.class, "transactionType = 'F' AND year = 2024" ).getCollection().size() > 0 );
   }

   @Test
   public void groupIsAddedWithItsValuesAndABlankCodeRefused() throws Exception
   {
      client.call( GroupProcess.getStartPage(), "show", null );
      use( client, "add" );
      // A code of only blanks is refused as code_is_empty.
      String page = use( client, "OK", "CODE", "  ", "DESCRIPTION", "leeg", "columndefinition", "2" );
      assertTrue( page, page.contains( "code_is_empty" ) );
      // The second OK is sent on the form that showed the refusal, and the group then appears in
      // the list.
      page = use( client, "OK", "CODE", "G1", "DESCRIPTION", "groep een", "columndefinition", "2" );
      assertTrue( page, page.contains( "groep een" ) );
      LoggedInSession.useOnRow( client, "groep een", "edit_Column_Values" );
      use( client, "add" );
      LoggedInSession.useOnRow( client, "project 1", "add" );
      // Adding project 1 to group G1 gives exactly one group value row.
      assertEquals( 1, QueryFactory.create( ECColumnValueGroup.class, "grpcode = 'G1'" ).getCollection().size() );
   }

   @Test
   public void relationIsAddedAndAnAssociationReachesTheGraph() throws Exception
   {
      client.call( RelationProcess.getStartPage(), "show", null );
      use( client, "add" );
      // The form takes the columns it shows after a change of either box.
      useAfter( client, "<select name=\"to\">", "from", Integer.toString( BusinessData.PERSONS ), "to", Integer.toString( costType ) );
      // The floatbar's first button saves the relation, and the list then shows the target column
      // kostensoort.
      String page = useAfter( client, "class=\"floatbar\"" );
      assertTrue( page, page.contains( "<output>kostensoort</output>" ) );

      LoggedInSession.useOnRow( client, "<output>project</output>", "change" );
      // Sets the select that has an empty name to V through the first button after it.
      useAfter( client, "<select name=\"\">", "", "V" );
      // Chooses persoon 1 and adds project 3 for it. Two backs return to the relation list, where
      // rebuild is pressed before the relations are listed.
      LoggedInSession.useOnRow( client, "persoon 1", "choose" );
      LoggedInSession.useOnRow( client, "project 3", "add" );
      use( client, "back" );
      use( client, "back" );
      use( client, "rebuild" );
      page = LoggedInSession.useOnRow( client, "<output>project</output>", "list_relations" ).getHtml();
      // The (?s) flag lets .* cross line breaks. The row of persoon 1 must be followed by an
      // output of 3.
      assertTrue( page, page.matches( "(?s).*persoon 1</output></td><td><output>3</output>.*" ) );
   }

   @Test
   public void userIsAddedWithContractAndMailAndATakenLoginRefused() throws Exception
   {
      show( User.class, "show" );
      use( client, "add" );
      use( client, "OK", "NAME", "Piet", "LOGIN", "piet", "PASSWORD", "geheim", "role", "1", "activeTill", "31-12-2030" );
      // Opens the contract part through the first button after its marker. The next step fills the
      // contract in the window with a start date and a norm of 40, which is listed as 40.00.
      useAfter( client, "data-name=\"ECUserContract\"" );
      String page = useAfter( client, "class=\"window\"", "startdate", "01-01-2024", "norm", "40" );
      assertTrue( page, page.contains( "<output>40.00</output>" ) );
      // all_ok sends the mail address and password again. Afterwards the user, one contract and a
      // workflow row holding the address must all be stored.
      page = use( client, "all_ok", "EMAIL", "piet@example.org", "PASSWORD", "geheim" );
      assertTrue( page, page.contains( "<output>piet</output>" ) );
      ECUser user = ( ECUser )first( ECUser.class, "login = 'piet'" );
      assertEquals( 1, QueryFactory.create( ECUserContract.class, "usernumber = " + user.getUsernumber() ).getCollection().size() );
      assertEquals( "piet@example.org", ( ( ECUserWorkflow )first( ECUserWorkflow.class, "usernumber = " + user.getUsernumber() ) ).getEMail() );
      use( client, "add" );
      page = use( client, "OK", "NAME", "Piet Twee", "LOGIN", "piet", "PASSWORD", "geheim", "role", "1", "activeTill", "31-12-2030" );
      // A second user with a login that is already taken is refused with login_in_use.
      assertTrue( page, page.contains( "login_in_use" ) );
      // With workflow off OK goes straight back to the list, which then holds the new user.
      BusinessData.workflow( false );
      try
      {
         show( User.class, "show" );
         use( client, "add" );
         page = use( client, "OK", "NAME", "Klaas", "LOGIN", "klaas", "PASSWORD", "geheim", "role", "1", "activeTill", "31-12-2030" );
         assertEquals( 1, QueryFactory.create( ECUser.class, "login = 'klaas'" ).getCollection().size() );
         assertTrue( page, page.contains( "<output>klaas</output>" ) );
      }
      finally
      {
         BusinessData.workflow( true );
      }
   }

   @Test
   public void userIsKeptOnNoAndDeletedOnYes() throws Exception
   {
      Calendar until = Calendar.getInstance();
      until.set( 2030, Calendar.DECEMBER, 31 );
      BusinessData.check( new UserBOAdapter().create( BusinessData.ENVIRONMENT, "jan", "Jan", "geheim", until.getTime(), 1, -1, false, false, "jan", 0, false ) );
      show( User.class, "show" );
      LoggedInSession.useOnRow( client, "<output>jan</output>", "delete" );
      // Answering no keeps the user, so one row with that login remains.
      use( client, "no" );
      assertEquals( 1, QueryFactory.create( ECUser.class, "login = 'jan'" ).getCollection().size() );
      LoggedInSession.useOnRow( client, "<output>jan</output>", "delete" );
      // Answering yes removes the user from the table and from the list that comes back.
      String page = use( client, "yes" );
      assertEquals( 0, QueryFactory.create( ECUser.class, "login = 'jan'" ).getCollection().size() );
      assertFalse( page, page.contains( "<output>jan</output>" ) );
   }

   @Test
   public void userUntickedIsNotTheOneToDelete() throws Exception
   {
      Calendar until = Calendar.getInstance();
      until.set( 2030, Calendar.DECEMBER, 31 );
      BusinessData.check( new UserBOAdapter().create( BusinessData.ENVIRONMENT, "anouk", "Anouk", "geheim", until.getTime(), 1, -1, false, false, "anouk", 0, false ) );
      BusinessData.check( new UserBOAdapter().create( BusinessData.ENVIRONMENT, "bram", "Bram", "geheim", until.getTime(), 1, -1, false, false, "bram", 0, false ) );
      show( User.class, "show" );
      // selectRow gives the tick name and value of the row holding that text. That first entry is
      // sent with delete, and no then cancels.
      Map.Entry<String, String> row = LoggedInSession.selectRow( client, "<output>anouk</output>" ).entrySet().iterator().next();
      use( client, "delete", row.getKey(), row.getValue() );
      use( client, "no" );
      // Her row is unticked: the form sends no selection with the other row's delete.
      String page = LoggedInSession.useOnRow( client, "<output>bram</output>", "delete" ).getHtml();
      // The confirmation names only the second user, which shows that the first row's tick was not
      // sent along.
      assertTrue( page, page.contains( "delete: Bram" ) );
   }

   @Test
   public void userGroupIsAdded() throws Exception
   {
      show( UserGroup.class, "show" );
      use( client, "add" );
      // The search field above the table has the same name.
      String page = use( client, "ok", "description", "", "description", "beheer" );
      assertTrue( page, page.contains( "<output>beheer</output>" ) );
   }

   @Test
   public void preselectValueIsAuthorisedAndRevoked() throws Exception
   {
      show( Authorisation.class, "show" );
      use( client, "add" );
      // Ok on the persoon 1 row of the chooser adds one authorisation keyed by the administrator's
      // user number.
      LoggedInSession.useOnRow( client, "persoon 1", "Ok" );
      assertEquals( 1, QueryFactory.create( ECAuthorisation.class, "usrGrpid = " + BusinessData.admin().getUsernumber() ).getCollection().size() );
      Map.Entry<String, String> row = LoggedInSession.selectRow( client, "persoon 1" ).entrySet().iterator().next();
      // Revoke with that row ticked removes the authorisation again.
      use( client, "revoke", row.getKey(), row.getValue() );
      assertEquals( 0, QueryFactory.create( ECAuthorisation.class, "usrGrpid = " + BusinessData.admin().getUsernumber() ).getCollection().size() );
   }

   @Test
   public void unitIsAdded() throws Exception
   {
      show( Unit.class, "show" );
      use( client, "add" );
      // This unit form names its fields in capitals (Description, ShortDescription, Mask), unlike
      // the new-unit form of the global settings.
      String page = use( client, "OK", "Description", "Liters", "ShortDescription", "l", "type", "A", "Mask", "##" );
      assertTrue( page, page.contains( "<output>Liters</output>" ) );
   }
}
