/*
 * Exercises the new-row window of the timesheet on data created once for the class. Clicking add
 * opens the window with the required main project field, marked with "*". The add_and_again action
 * saves and stays, and add_and_back saves and returns to the period view. The second test turns
 * expense settings on in the stored constants and resets the cached properties so the change is
 * read. Its finally block turns them off again, so later tests see expenses disabled.
 */
package nl.quarara.timeconnect.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import nl.quarara.esp.host.InProcessClient;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.TimeEntryData;
import nl.quarara.timeconnect.admin.boadapters.TimeConnectConstBOAdapter;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Adding rows from the timesheet: add and again stays with "row_added", the same codes twice are
 * refused, add and back returns to the timesheet showing the new row; an expense to pay takes its
 * main project and work type from the settings.
 */
public class NewRowTest
{
   @BeforeClass
   public static void data() throws Exception
   {
      TimeEntryData.create( "newrow" );
   }

   @Test
   public void addAgainRefuseTheSameCodesAndAddBack() throws Exception
   {
      InProcessClient client = TimeEntryData.timesheet( 2 );
      String page = client.use( "add", null ).getHtml();
      assertTrue( page, page.contains( "NewRow" ) && page.contains( "hoofdproject *" ) );

      // Codes are typed as plain numbers; the stored column values are compared with
      // BusinessData.code of the same number.
      Map<String, String> codes = LoggedInSession.values( "hoofdproject", "1", "werksoort", "1" );
      assertTrue( client.use( "add_and_again", codes ).getHtml().contains( "row_added" ) );
      // Sending the same project and work type a second time is refused, so these two clicks leave
      // one transaction.
      assertTrue( client.use( "add_and_again", codes ).getHtml().contains( "transaction_already_there" ) );

      page = client.use( "add_and_back", LoggedInSession.values( "hoofdproject", "3", "werksoort", "2" ) ).getHtml();
      assertTrue( page, page.contains( "PeriodView" ) && page.contains( "project 1" ) && page.contains( "project 3" ) );
      // Person 2 has exactly two transactions: project 1 from add_and_again and project 3 from
      // add_and_back. The refused duplicate added none, and index 1 is the later one.
      assertEquals( 2, TimeEntryData.transactions( 2 ).size() );
      assertEquals( BusinessData.code( 3 ), TimeEntryData.transactions( 2 ).get( 1 ).getECColumnCode1() );
   }

   @Test
   public void payingAnExpenseTakesTheMainProjectAndWorkTypeOfTheSettings() throws Exception
   {
      TimeConnectConstBOAdapter settings = new TimeConnectConstBOAdapter( BusinessData.ENVIRONMENT );
      settings.setExpensesEnabled( true, BusinessData.ENVIRONMENT );
      settings.setExpensesDim1( BusinessData.code( 3 ), BusinessData.ENVIRONMENT );
      settings.setExpensesDim3( BusinessData.code( 3 ), BusinessData.ENVIRONMENT );
      // Without reset, the cached properties would keep the old expense settings.
      TimeConnectProperties.getInstance( BusinessData.ENVIRONMENT ).reset();
      try
      {
         InProcessClient client = TimeEntryData.timesheet( 1 );
         client.use( "esp-tab-Onkosten", null );
         client.use( "add", null );
         // Picks "U" in the verwerking field by using the control after it. The reply then fills
         // main project and work type with the configured code 3, the project read-only.
         String page = LoggedInSession.useAfter( client, "name=\"verwerking\"", LoggedInSession.values( "verwerking", "U" ) ).getHtml();
         assertTrue( page, page.contains( "name=\"hoofdproject\" value=\"" + BusinessData.code( 3 ) + "\" maxlength=\"29\" readonly" ) );
         assertTrue( page, page.contains( "name=\"werksoort\" value=\"" + BusinessData.code( 3 ) + "\" maxlength=\"29\" id" ) );
      }
      finally
      {
         settings.setExpensesEnabled( false, BusinessData.ENVIRONMENT );
         TimeConnectProperties.getInstance( BusinessData.ENVIRONMENT ).reset();
         // Reading expensesEnabled right after the reset loads the restored value into the shared
         // properties before the next test runs.
         TimeConnectProperties.getInstance( BusinessData.ENVIRONMENT ).expensesEnabled();
      }
   }
}
