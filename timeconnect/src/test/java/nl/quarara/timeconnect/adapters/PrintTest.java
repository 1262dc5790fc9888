/*
 * Checks the print action of the timesheet on data created once for the class. On the expenses
 * tab, print downloads a PDF of the period's expenses directly. On the hours tab it opens a report
 * page: OK with no code selected is refused, and a selection downloads a PDF of only those rows,
 * for the period or, with month 0, the month. PDF contents are matched as text from
 * TimeEntryData.pdfText. The last test turns the invoicable-project settings on, resets the cached
 * properties, and restores both in finally.
 */
package nl.quarara.timeconnect.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import nl.quarara.esp.host.InProcessClient;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.TimeEntryData;
import nl.quarara.timeconnect.admin.boadapters.TimeConnectConstBOAdapter;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Print from the timesheet: on the expenses tab the expenses PDF of the period; on the hours tab
 * the report page, where the codes chosen (none is refused) give the PDF of their rows, for the
 * period or the month.
 */
public class PrintTest
{
   @BeforeClass
   public static void data() throws Exception
   {
      TimeEntryData.create( "print" );
   }

   @Test
   public void expensesTabPrintsTheExpensesOfThePeriod() throws Exception
   {
      InProcessClient client = TimeEntryData.timesheet( 2, 30 );
      client.use( "esp-tab-Onkosten", null );
      client.use( "add", null );
      // The expense row is project 2 with work type 3, found afterwards by its work type text.
      client.use( "add_and_back", LoggedInSession.values( "hoofdproject", "2", "werksoort", "3" ) );
      List<String> inputs = LoggedInSession.rowInputs( client, "werksoort 3" );
      // The second input of the row gets 12,50. The printed line is expected to show
      // TimeEntryData.day(30, 3) followed by amount and total with the trailing zero dropped, as
      // "12,5 12,5".
      client.use( "save", LoggedInSession.values( "description", "taxi", "daynr", "2", inputs.get( 1 ), "12,50" ) );

      client.use( "print", null );
      assertEquals( "application/pdf", client.getDownload().getContentType() );
      String pdf = TimeEntryData.pdfText( client.getDownload().getData() );
      assertTrue( pdf, pdf.contains( "expensesReport" ) && pdf.contains( "persoon 2" ) );
      assertTrue( pdf, pdf.contains( TimeEntryData.day( 30, 3 ) + " 12,5 12,5" ) );
   }

   @Test
   public void anExpenseOfLessThanOneIsPrintedOnItsDay() throws Exception
   {
      InProcessClient client = TimeEntryData.timesheet( 2, 28 );
      client.use( "esp-tab-Onkosten", null );
      client.use( "add", null );
      client.use( "add_and_back", LoggedInSession.values( "hoofdproject", "2", "werksoort", "3" ) );
      List<String> inputs = LoggedInSession.rowInputs( client, "werksoort 3" );
      // 0,50 must print as "0,5 0,5" on its day, so an amount below one keeps its leading zero and
      // is not dropped.
      client.use( "save", LoggedInSession.values( "description", "parking", "daynr", "2", inputs.get( 1 ), "0,50" ) );

      client.use( "print", null );
      String pdf = TimeEntryData.pdfText( client.getDownload().getData() );
      assertTrue( pdf, pdf.contains( TimeEntryData.day( 28, 3 ) + " 0,5 0,5" ) );
   }

   @Test
   public void reportOfTheChosenCodesForThePeriodOrTheMonth() throws Exception
   {
      InProcessClient client = TimeEntryData.timesheet( 1, 31 );
      TimeEntryData.addRow( client, 1, 1 );
      // Project 1 gets 7 hours on day 1, while project 2 is added next without any hours.
      client.use( "save", LoggedInSession.values( LoggedInSession.rowInputs( client, "project 1" ).get( 0 ), "7" ) );
      TimeEntryData.addRow( client, 2, 1 );
      client.use( "print", null );
      assertTrue( client.getHtml().contains( "include_notes" ) );
      // The first OK leaves the options page for the code selection, which lists both projects.
      client.use( "OK", null );
      assertTrue( client.getHtml().contains( "project 2" ) );
      // A second OK with nothing selected is refused and stays on the page with nothing_selected.
      assertTrue( client.use( "OK", null ).getHtml().contains( "nothing_selected" ) );

      client.use( "OK", LoggedInSession.selectRow( client, "project 1" ) );
      // The file name is the week's year, a dash and the week number, for example 2025-31.pdf for
      // week 31 of 2025.
      assertEquals( TimeEntryData.week( 31 ).getYear() + "-31.pdf", client.getDownload().getFileName() );
      String pdf = TimeEntryData.pdfText( client.getDownload().getData() );
      // The line holds project, work type, the day's hours and the row total: 7 and 7. Project 2
      // was not selected, so it is absent.
      assertTrue( pdf, pdf.contains( "project 1 werksoort 1 7 7" ) );
      assertFalse( pdf, pdf.contains( "project 2" ) );

      client.use( "back", null );
      // Month "0" is sent through the control after the month field and again through the one
      // after include_notes before the code is chosen.
      LoggedInSession.useAfter( client, "name=\"month\"", LoggedInSession.values( "month", "0" ) );
      LoggedInSession.useAfter( client, "include_notes", LoggedInSession.values( "month", "0" ) );
      client.use( "OK", LoggedInSession.selectRow( client, "project 1" ) );
      pdf = TimeEntryData.pdfText( client.getDownload().getData() );
      // The month report prints the work type, then N, then 7, and still leaves out the unselected
      // project 2.
      assertTrue( pdf, pdf.contains( "werksoort 1 N 7" ) && !pdf.contains( "project 2" ) );
   }

   @Test
   public void theMonthReportWithTheInvoicableColumn() throws Exception
   {
      TimeConnectConstBOAdapter settings = new TimeConnectConstBOAdapter( BusinessData.ENVIRONMENT );
      settings.setInvoicableProjects( true, BusinessData.ENVIRONMENT );
      settings.setDisplayInMonthReport( true, BusinessData.ENVIRONMENT );
      // The invoicable project range runs from code 1 to code 3, so project 1 falls inside it.
      settings.setProjectFrom( BusinessData.code( 1 ), BusinessData.ENVIRONMENT );
      settings.setProjectTo( BusinessData.code( 3 ), BusinessData.ENVIRONMENT );
      TimeConnectProperties.getInstance( BusinessData.ENVIRONMENT ).reset();
      try
      {
         InProcessClient client = TimeEntryData.timesheet( 2, 20 );
         TimeEntryData.addRow( client, 1, 1 );
         client.use( "save", LoggedInSession.values( LoggedInSession.rowInputs( client, "project 1" ).get( 0 ), "6" ) );
         client.use( "print", null );
         LoggedInSession.useAfter( client, "name=\"month\"", LoggedInSession.values( "month", "0" ) );
         LoggedInSession.useAfter( client, "include_notes", LoggedInSession.values( "month", "0" ) );
         client.use( "OK", LoggedInSession.selectRow( client, "project 1" ) );
         String pdf = TimeEntryData.pdfText( client.getDownload().getData() );
         assertTrue( pdf, pdf.contains( "werksoort 1 N 6" ) );
      }
      finally
      {
         settings.setInvoicableProjects( false, BusinessData.ENVIRONMENT );
         settings.setDisplayInMonthReport( false, BusinessData.ENVIRONMENT );
         // Reset again, so later tests read the restored settings rather than the cached ones.
         TimeConnectProperties.getInstance( BusinessData.ENVIRONMENT ).reset();
      }
   }
}
