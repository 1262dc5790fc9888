/*
 * Drives the timesheets of persons 1 and 2 on data created once for the class. It covers saving
 * hours, the daily maximum of a work type, moving between periods, the long-view and
 * code/description toggles, and ordering by a header. Amounts are typed with a decimal comma, as
 * the page shows them. They are compared with the stored day and total columns through
 * BigDecimal.compareTo, which ignores scale. Period moves are checked against a week period from
 * PeriodFactory that is stepped in line with the screen.
 */
package nl.quarara.timeconnect.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import nl.quarara.esp.host.InProcessClient;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.TimeEntryData;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The timesheet: hours entered on the days of a row are saved into the transaction with their
 * total; a work type's daily maximum refuses more; the period moves back, on and to a chosen one;
 * optional columns and codes are shown on request.
 */
public class PeriodViewTest
{
   @BeforeClass
   public static void data() throws Exception
   {
      TimeEntryData.create( "periodview" );
   }

   @Test
   public void hoursAreSavedWithTheirTotal() throws Exception
   {
      InProcessClient client = TimeEntryData.timesheet( 1 );
      TimeEntryData.addRow( client, 1, 1 );
      List<String> days = LoggedInSession.rowInputs( client, "project 1" );
      // Enters 6 on day 1 and 2,5 on day 3, so the total is 6 + 2.5 = 8.5, shown as 8,5.
      String page = client.use( "save", LoggedInSession.values( days.get( 0 ), "6", days.get( 2 ), "2,5" ) ).getHtml();

      assertTrue( page, page.contains( "saved" ) );
      assertTrue( page, page.contains( "<output>8,5</output>" ) );
      // days() lists the seven day columns in order, so index 0 is day 1 and index 2 is day 3.
      List<BigDecimal> stored = days( TimeEntryData.transactions( 1 ).get( 0 ) );
      assertEquals( 0, new BigDecimal( "6" ).compareTo( stored.get( 0 ) ) );
      assertEquals( 0, new BigDecimal( "2.5" ).compareTo( stored.get( 2 ) ) );
      assertEquals( 0, new BigDecimal( "8.5" ).compareTo( TimeEntryData.transactions( 1 ).get( 0 ).getTotal() ) );
   }

   @Test
   public void workTypeMaximumPerDayIsRefused() throws Exception
   {
      InProcessClient client = TimeEntryData.timesheet( 2 );
      TimeEntryData.addRow( client, 3, 2 );
      List<String> days = LoggedInSession.rowInputs( client, "project 3" );
      // 9 hours on day 2 exceeds the work type's maximum, so nothing is saved and the row's total
      // stays zero.
      String page = client.use( "save", LoggedInSession.values( days.get( 1 ), "9" ) ).getHtml();

      assertTrue( page, page.contains( "werksoort 2 exceeds " + TimeEntryData.MAXIMUM_HOURS ) );
      assertFalse( page, page.contains( "saved" ) );
      assertEquals( 0, BigDecimal.ZERO.compareTo( TimeEntryData.transactions( 2 ).get( 0 ).getTotal() ) );
   }

   @Test
   public void periodMovesBackOnAndToTheChosenOne() throws Exception
   {
      InProcessClient client = TimeEntryData.timesheet( 1 );
      // The factory period starts on the week the timesheet opens with, which is what the
      // assertions below expect; periodDown moves it back one week.
      Period period = PeriodFactory.getPeriod( PeriodFactory.WEEKPERIOD );
      period.periodDown();
      assertTrue( client.use( "previous_period", null ).getHtml().contains( "value=\"week " + period.getPeriodNumber() + "\"" ) );
      // Two steps up return to the start and go one week past it, matching the two next_period
      // clicks.
      period.periodUp();
      period.periodUp();
      client.use( "next_period", null );
      assertTrue( client.use( "next_period", null ).getHtml().contains( "value=\"week " + period.getPeriodNumber() + "\"" ) );

      client.use( "select_period", null );
      // Week 7 of 2024 runs from Monday 12 to Sunday 18 February, shown as day-month-year.
      String page = client.use( "Ok", LoggedInSession.values( "period", "7", "year", "2024" ) ).getHtml();
      assertTrue( page, page.contains( "value=\"week 7\"" ) );
      assertTrue( page, page.contains( "12-02-2024 - 18-02-2024" ) );
   }

   @Test
   public void periodOfAnotherYearIsChosenAfterItsYear() throws Exception
   {
      InProcessClient client = TimeEntryData.timesheet( 1 );
      String window = client.use( "select_period", null ).getHtml();
      // The year box sends the form when it changes: its listener refills the periods first.
      assertTrue( window, window.contains( "<select name=\"year\" onchange=\"this.form.submit()\">" ) );
      // Posts only the year field, with no button, as the browser's form submit would. Week 10 of
      // 2025 is then 3 to 9 March.
      client.send( java.util.Collections.singletonMap( "year", new String[] { "2025" } ) );
      String page = client.use( "Ok", LoggedInSession.values( "period", "10" ) ).getHtml();
      assertTrue( page, page.contains( "value=\"week 10\"" ) );
      assertTrue( page, page.contains( "03-03-2025 - 09-03-2025" ) );
   }

   @Test
   public void optionalColumnsAndCodesOnRequest() throws Exception
   {
      InProcessClient client = TimeEntryData.timesheet( 2 );
      client.use( "add", null );
      client.use( "add_and_back", LoggedInSession.values( "hoofdproject", "1", "werksoort", "1", "opmerking", "lunch" ) );
      // The opmerking value stays hidden until short_long switches to the long view.
      assertFalse( client.getHtml().contains( "lunch" ) );
      assertTrue( client.use( "short_long", null ).getHtml().contains( "lunch" ) );

      // By default the description cell comes before the code cell, and toggle_code_desc swaps
      // their order.
      assertTrue( client.getHtml().matches( "(?s).*<output>project 1</output></td><td><output> +1</output>.*" ) );
      String page = client.use( "toggle_code_desc", null ).getHtml();
      assertTrue( page, page.matches( "(?s).*<output> +1</output></td><td><output>project 1</output>.*" ) );
   }

   @Test
   public void rowsComeInTheOrderOfTheHeaderPressed() throws Exception
   {
      InProcessClient client = TimeEntryData.timesheet( 2, 30 );
      TimeEntryData.addRow( client, 3, 1 );
      TimeEntryData.addRow( client, 1, 1 );
      TimeEntryData.addRow( client, 2, 1 );
      // Rows are entered as projects 3, 1, 2; using the header with this data-name must list them
      // as 1, 2, 3.
      String page = LoggedInSession.useAfter( client, "data-name=\"PeriodView1;1\"", null ).getHtml();

      // Cuts the page from that header to the end of its table, so only the row order inside this
      // table is matched.
      String table = page.substring( page.indexOf( "data-name=\"PeriodView1;1\"" ) );
      table = table.substring( 0, table.indexOf( "</table>" ) );
      assertTrue( page, table.matches( "(?s).*project 1.*project 2.*project 3.*" ) );
   }

   private static List<BigDecimal> days( nl.quarara.timeconnect.db.ECTransaction transaction ) throws Exception
   {
      return java.util.Arrays.asList( transaction.getDay1(), transaction.getDay2(), transaction.getDay3(), transaction.getDay4(),
            transaction.getDay5(), transaction.getDay6(), transaction.getDay7() );
   }
}
