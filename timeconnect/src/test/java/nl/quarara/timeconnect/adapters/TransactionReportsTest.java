/*
 * Checks the transactions report and the year totals on one timesheet that is built once for the
 * class. Each test opens a new timesheet session for person 2 and calls a report page's show
 * method. It then presses named actions, and each action works on the client's last page, so the
 * order of steps inside a test follows the screens. Downloads are read from the client after the
 * action that makes them. Sums are checked in the page HTML, in CSV text and in text taken from
 * the PDF.
 */
package nl.quarara.timeconnect.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.quarara.esp.host.InProcessClient;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.TimeEntryData;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The transactions report (tabs per unit, search, drill-down by levels, CSV, PDF and chart) and the
 * year totals (bounds per required column, grand total, CSV), on two rows of person 2: project 1
 * with 7 hours and project 2 with 3.
 */
public class TransactionReportsTest
{
   @BeforeClass
   public static void data() throws Exception
   {
      // Creates a fresh database for this class, and the setup below writes every transaction the
      // reports read.
      TimeEntryData.create( "transactionreports" );
      InProcessClient client = TimeEntryData.timesheet( 2, 30 );
      TimeEntryData.addRow( client, 1, 1 );
      // Each save fills one input of the row found by its project text on the current page, so
      // each addRow must come before its own save: the first input of the project 1 row gets 7.
      client.use( "save", LoggedInSession.values( LoggedInSession.rowInputs( client, "project 1" ).get( 0 ), "7" ) );
      TimeEntryData.addRow( client, 2, 1 );
      // For the project 2 row the second input (index 1) gets 3, which makes the total over both
      // rows 7 + 3 = 10.
      client.use( "save", LoggedInSession.values( LoggedInSession.rowInputs( client, "project 2" ).get( 1 ), "3" ) );
   }

   /**
    * Presses download_csv on the last page, so the caller must first show a page that offers it.
    * Checks the .csv name and returns the data decoded as UTF-8.
    */
   private static String csv( InProcessClient client ) throws Exception
   {
      client.use( "download_csv", null );
      assertTrue( client.getDownload().getFileName().endsWith( ".csv" ) );
      return new String( client.getDownload().getData(), StandardCharsets.UTF_8 );
   }

   @Test
   public void transactionsPerUnitWithSearchDrillDownAndDownloads() throws Exception
   {
      InProcessClient client = TimeEntryData.timesheet( 2 );
      String page = client.call( TransactionInfoAdapter.PAGE, "show", null ).getHtml();
      assertTrue( page, page.contains( "<legend>Uren</legend>" ) && page.contains( "<legend>Onkosten</legend>" ) );
      // The cell spanning 99 columns holds the report total, 7 + 3 = 10.
      assertTrue( page, page.contains( "project 1" ) && page.contains( "project 2" ) && page.contains( "<td colspan=\"99\">10 </td>" ) );
      assertTrue( csv( client ).contains( "\"project 1\";\"" ) );

      // Shows the report again so the search is pressed on the report page and not after the CSV
      // download.
      client.call( TransactionInfoAdapter.PAGE, "show", null );
      page = client.use( "search", LoggedInSession.values( "eColumnDecription1", "project 2" ) ).getHtml();
      assertFalse( page, page.contains( "project 1" ) );
      // Searching the description column for project 2 drops the other row, so the total falls
      // from 10 to 3.
      assertTrue( page, page.contains( "<td colspan=\"99\">3 </td>" ) );
      client.use( "download_pdf", null );
      String pdf = TimeEntryData.pdfText( client.getDownload().getData() );
      assertTrue( pdf, pdf.contains( "project 2" ) && !pdf.contains( "project 1" ) );
      // The PDF keeps the search filter, and the report shown again after it still carries the
      // chart element.
      assertTrue( client.call( TransactionInfoAdapter.PAGE, "show", null ).getHtml().contains( "data-name=\"chart\"" ) );

      client.use( "select_levels", null );
      // Choosing preselect value 0 and column code 0 as the first level groups by person, giving
      // one row with the full 10.
      page = client.use( "OK", LoggedInSession.values( "TransactionInfo.preselectValue", "0", "TransactionInfo.eCColumnCode1", "0" ) ).getHtml();
      assertTrue( page, page.contains( "<th>persoon</th><th>total</th>" ) && page.contains( "<output>10</output>" ) );
      // nextLevel on that row drills down to the main project level, splitting 10 into 7 and 3.
      page = LoggedInSession.useOnRow( client, "<output>10</output>", "nextLevel" ).getHtml();
      assertTrue( page, page.contains( "<th>hoofdproject</th><th>total</th>" ) && page.contains( "<output>7</output>" ) && page.contains( "<output>3</output>" ) );
   }

   @Test
   public void noLevelsChosenKeepsTheTabsPerUnit() throws Exception
   {
      InProcessClient client = TimeEntryData.timesheet( 2 );
      client.call( TransactionInfoAdapter.PAGE, "show", null );
      // Pressing levels and showing the page again must still give the tabs per unit.
      client.use( "levels", null );
      String page = client.call( TransactionInfoAdapter.PAGE, "show", null ).getHtml();
      assertTrue( page, page.contains( "<legend>Uren</legend>" ) && page.contains( "project 1" ) );
      client.use( "select_levels", null );
      // OK with no values chooses no level, and the report stays in tabs per unit.
      page = client.use( "OK", null ).getHtml();
      assertTrue( page, page.contains( "<legend>Uren</legend>" ) && page.contains( "project 1" ) );
   }

   @Test
   public void searchWithinALevel() throws Exception
   {
      InProcessClient client = TimeEntryData.timesheet( 2 );
      client.call( TransactionInfoAdapter.PAGE, "show", null );
      client.use( "select_levels", null );
      client.use( "OK", LoggedInSession.values( "TransactionInfo.preselectValue", "0", "TransactionInfo.eCColumnCode1", "0" ) );
      LoggedInSession.useOnRow( client, "<output>10</output>", "nextLevel" );
      // A search inside the drilled-down level filters that level's rows, keeping 3 and dropping
      // 7.
      String page = client.use( "search", LoggedInSession.values( "eColumnDecription1", "project 2" ) ).getHtml();
      assertTrue( page, page.contains( "<output>3</output>" ) && !page.contains( "<output>7</output>" ) );
   }

   @Test
   public void transactionsReportNeedsAPreselect() throws Exception
   {
      InProcessClient client = LoggedInSession.open( BusinessData.admin() );
      // The administrator session has no preselect values, so the report refuses to show and gives
      // this message.
      assertTrue( client.call( TransactionInfoAdapter.PAGE, "show", null ).getHtml().contains( "preselect_is_not_valid" ) );
   }

   @Test
   public void yearTotalsOfTheBoundsWithTheirGrandTotal() throws Exception
   {
      InProcessClient client = TimeEntryData.timesheet( 2 );
      String page = client.call( TransactionYearAdapter.PAGE, "show", null ).getHtml();
      Map<String, String> noBounds = LoggedInSession.values();
      // Collects the id of every input whose name ends in ColumnValueReferenceField. Setting each
      // one to an empty string builds a request that clears all bounds.
      Matcher bounds = Pattern.compile( "name=\"[^\"]*ColumnValueReferenceField\" value=\"[^\"]*\"[^>]* id=\"([^\"]+)\"" ).matcher( page );
      while( bounds.find() )
      {
         noBounds.put( bounds.group( 1 ), "" );
      }
      // The page must show exactly six bound inputs, and the later steps rely on that layout.
      assertEquals( 6, noBounds.size() );

      // OK with no values keeps the bounds the page filled in, so both projects appear with the
      // grand total 10.00.
      page = client.use( "OK", null ).getHtml();
      assertTrue( page, page.contains( "project 1" ) && page.contains( "project 2" ) && page.contains( "value=\"10.00\"" ) );
      String csv = csv( client );
      assertTrue( csv, csv.contains( "\"project 2\";\"" ) && csv.contains( "totalForYear" ) );

      client.use( "back", null );
      // After back, OK with every bound empty is refused with nothing_selected.
      assertTrue( client.use( "OK", noBounds ).getHtml().contains( "nothing_selected" ) );
   }

   @Test
   public void anUpperBoundCountsAfterARunWithoutOne() throws Exception
   {
      InProcessClient client = TimeEntryData.timesheet( 2 );
      String page = client.call( TransactionYearAdapter.PAGE, "show", null ).getHtml();
      List<String> bounds = new ArrayList<String>();
      Matcher matcher = Pattern.compile( "name=\"[^\"]*ColumnValueReferenceField\" value=\"[^\"]*\"[^>]* id=\"([^\"]+)\"" ).matcher( page );
      while( matcher.find() )
      {
         bounds.add( matcher.group( 1 ) );
      }
      // Setting only the third bound input to 1 limits the year totals to project 1.
      page = client.use( "OK", LoggedInSession.values( bounds.get( 2 ), "1" ) ).getHtml();
      assertTrue( page, page.contains( "project 1" ) && !page.contains( "project 2" ) );

      client.use( "back", null );
      // The next run sets the fourth input to 2 as well. That upper bound must take effect even
      // though the run before had none, and both projects come back with 10.00.
      page = client.use( "OK", LoggedInSession.values( bounds.get( 2 ), "1", bounds.get( 3 ), "2" ) ).getHtml();
      assertTrue( page, page.contains( "project 1" ) && page.contains( "project 2" ) && page.contains( "value=\"10.00\"" ) );
   }
}
