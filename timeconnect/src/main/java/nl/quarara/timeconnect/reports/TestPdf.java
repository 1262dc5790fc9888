/*
 * Builds an "about" PDF with application, system and database details by driving PdfHelper
 * directly instead of its collection-based createPdf(). A one-column spacer table is built first
 * and kept in headerTable, which onStartPage adds below the page header. A tall custom page is
 * then opened, and three bordered two-column tables are filled one after another. The second and
 * third createTable calls add the previous table to the document, and the last table is added just
 * before closing. One local value array is reused for every row: the first cell is a label and the
 * second a value.
 */
package nl.quarara.timeconnect.reports;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.sql.Driver;
import java.sql.ResultSet;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.dataobject.HttpDataObject;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.timeconnect.TcDBConfigProperties;
import nl.quarara.timeconnect.db.conversion.VersionHelper;
import nl.quarara.timeconnect.graph.StartNode;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.timeconnect.session.ApplicationLifeCycleListener;

/**
 * Generate the "about" PDF with application, system and database information.
 */
public class TestPdf extends PdfHelper
{
  /**
   * Bytes per megabyte, used to turn memory figures into whole megabytes rounded up; for example,
   * 268435457 bytes divided by 1048576 gives 257 MB.
   */
  private final static BigDecimal MB = new BigDecimal(1024l * 1024);
  /**
   * These names are joined in getDBVersion into a query for the version number of the row whose
   * type column equals APPLICATION_VERSION, with the pool prefix placed before the table name.
   */
  private static final String VERSION_DATA_TABLE = "JSQLVRSN";
  private static final String APPLICATION_VERSION = "APPLICATION_VERSION";
  private static final String VERSION_COLUMN = "VERSION_NUMBER";
  private static final String TYPE_COLUMN = "VERSION_TYPE";

  /**
   * Constructor for the generation of the pdf file.
   * @throws Exception as a result of a IText error.
   */
  public TestPdf()
    throws Exception
  {
    // The no-argument parent constructor sets up no document, title or table, so
    // createPdf(DataObject) creates all of them itself.
    super();
  }

  /**
   * Testing main
   * @param argv args isn't used
   * @throws Exception as a result of an IText error.
   */
  public static void main(String [] argv)
    throws Exception
  {
    FileOutputStream fos = new FileOutputStream("About.pdf");

    // Passing null skips the rows that need a servlet context: server info and the web app path.
    ByteArrayOutputStream bos = new TestPdf().createPdf(null);

    fos.write(bos.toByteArray());

    fos.close();

    System.exit(0);
  }

  public ByteArrayOutputStream createPdf(DataObject dObj) throws Exception
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();

    document = new Document();
    
    // Must run before document.open(), because onStartPage adds headerTable as soon as the first
    // page starts.
    createHeaderTables();

    String reportTitle = "about";

    setReportTitle(reportTitle);

    // Add a title to the newly created document.
    document.addTitle(reportTitle);

    // Generate the pdf document and get a handle to the writer.
    PdfWriter writer = PdfWriter.getInstance(document, bos);

    // Add this class as the page event handler so we can add the page header.
    writer.setPageEvent(this);

    // Always set the pagesize and margins before opening the document.
    document.setPageSize(new Rectangle(892.5f, 1263));
    document.setMargins(5, 5, 30, 20);

    document.open();

    // With page numbers off, onEndPage returns at once.
    doPageNumbers(false);

    // The single label row only fixes the column count at two; addTableHeader is never called, so
    // these labels are never printed.
    String[][] labels = {{"",""}};
    int[] sizes = {100, 300};
    boolean[] alignRight = {false, false};
    boolean[] bold = {true, false};

    String[] value = new String[labels[0].length];
    // translate translates only the label. translate2 also translates the value, and is used for
    // rows whose value is a boolean string.
    boolean[] translate = {true, false};
    boolean[] translate2 = {true, true};

    // table is null after createHeaderTables, so nothing is added to the document yet. border true
    // attaches TableEvent, which draws a box around the table.
    createTable(true, labels, sizes, alignRight, null);

    value[0] = "application";
    value[1] = "";

    // addTableRow translates value[0] in place, so each row sets both cells again before it is
    // added. addEmptyTableRow fills the inherited value field, not this local array.
    addTableRow(value, translate, bold);
    addEmptyTableRow();

    value[0] = "application";
    value[1] = "Time Connect";
    addTableRow(value, translate);

    value[0] = "version";
    value[1] = "2021.01";
    addTableRow(value, translate);

    try
    {

      // This label comes from the language bundle and is still passed through translate, because
      // translate[0] is true.
      value[0] = LanguageHelper.getString("nl.quarara.timeconnect.language", "database_version");
      value[1] = getDBVersion();
      addTableRow(value, translate);

      value[0] = "version_TCNOBJLIB";
      value[1] = new VersionHelper().getTCNOBJLIBVersion();
      addTableRow(value, translate);

      StartNode startNode = StartNode.getInstance();

      value[0] = "graph_size";
      // Divides by 1,000,000 rather than by MB, so this figure is in decimal megabytes.
      value[1] = "" + startNode.getMemorySize() / 1000000l + " MB";
      addTableRow(value, translate);

      value[0] = "build_time";
      value[1] = "" + startNode.getTimeToBuild() / 1000l + " s";
      addTableRow(value, translate);

      value[0] = "numberOfNodes";
      value[1] = "" + startNode.getNumberOfNodes();
      addTableRow(value, translate);

      value[0] = "numberOfConnections";
      value[1] = "" + startNode.getNumberOfConnections();
      addTableRow(value, translate);
    }
    catch (Exception e)
    {
      // A failure in any row above skips the rest of this section but does not stop the report.
      Log.error(e);
    }

    // Adds the application table to the document and starts a new one, resetting the zebra parity.
    createTable(true, labels, sizes, alignRight, null);

    value[0] = "system";
    value[1] = "";
    addTableRow(value, translate, bold);
    addEmptyTableRow();

    if (dObj != null)
    {
      value[0] = "serverInfo";
      // dObj is cast to HttpDataObject, so callers must pass that type.
      value[1] = ((HttpDataObject) dObj).getContext().getServerInfo();
      addTableRow(value, translate);
    }

    value[0] = "osName";
    value[1] = System.getProperty("os.name");
    addTableRow(value, translate);

    value[0] = "osVersion";
    value[1] = System.getProperty("os.version");
    addTableRow(value, translate);


    value[0] = "JavaVersion";
    value[1] = System.getProperty("java.version");
    addTableRow(value, translate);

    value[0] = "JavaVendor";
    value[1] = System.getProperty("java.vendor");
    addTableRow(value, translate);

    // Present only on JVMs that set this property; otherwise the row is left out.
    String property = System.getProperty("os400.gc.heap.size.init");

    if (property != null)
    {
      value[0] = LanguageHelper.getString("nl.quarara.timeconnect.language", "Label.HeapInit");
      value[1] = property;
      addTableRow(value, translate);
    }

    property = System.getProperty("os400.gc.heap.size.max");

    // Without the platform property, the maximum heap comes from Runtime, rounded up to whole MB.
    if (property == null)
    {
      property = (new BigDecimal(Runtime.getRuntime().maxMemory()).divide(MB, 0, BigDecimal.ROUND_UP)).toString() + " MB";
    }

    value[0] = LanguageHelper.getString("nl.quarara.timeconnect.language", "Label.HeapMax");
    value[1] = property;
    addTableRow(value, translate);

    // Garbage collection is requested first so the free-memory figure counts less uncollected
    // garbage.
    System.gc();
    property = (new BigDecimal(Runtime.getRuntime().freeMemory()).divide(MB, 0, BigDecimal.ROUND_UP)).toString() + " MB";

    value[0] = LanguageHelper.getString("nl.quarara.timeconnect.language", "Label.FreeMemory");
    value[1] = property;
    addTableRow(value, translate);

    value[0] = "Label.LogRoot";
    value[1] = ApplicationLifeCycleListener.getLogRoot();
    addTableRow(value, translate);

    if (dObj != null)
    {
      String pathToWebApp = ((HttpDataObject) dObj).getRequest().getSession().getServletContext().getRealPath("/WEB-INF");

      value[0] = LanguageHelper.getString("nl.quarara.timeconnect.language", "Label.PathToWebApp");
      value[1] = pathToWebApp;
      addTableRow(value, translate);
    }

    createTable(true, labels, sizes, alignRight, null);

    value[0] = "database";
    value[1] = "";
    addTableRow(value, translate, bold);
    addEmptyTableRow();

    String driverString = TcDBConfigProperties.getJDBCDriver();
    // The driver class named in the configuration is loaded and instantiated here. This is outside
    // the try block, so a failure here ends createPdf.
    Class driverClass = Class.forName(driverString);
    Driver driver = (Driver) driverClass.newInstance();

    if (driver != null)
    {
      String driverDescription = driverString;

      driverDescription += driver.jdbcCompliant() ? " JDBC compliant, " : " NOT JDBC compliant, version ";

      driverDescription += driver.getMajorVersion() + "." + driver.getMinorVersion() + " ";

      value[0] = "driver";
      value[1] = driverDescription;
      addTableRow(value, translate);

      value[0] = "url_accepted";
      value[1] = "" + driver.acceptsURL(TcDBConfigProperties.getURL());
      // translate2 lets the "true" or "false" result be translated.
      addTableRow(value, translate2);
    }
    else
    {
      value[0] = "driver";
      value[1] = driverString + " not found!";
      addTableRow(value, translate);
    }

    value[0] = "url";
    value[1] = TcDBConfigProperties.getURL();
    addTableRow(value, translate);

    value[0] = "schema";
    value[1] = TcDBConfigProperties.getSchema();
    addTableRow(value, translate);

    value[0] = "user";
    value[1] = TcDBConfigProperties.getUser();
    addTableRow(value, translate);

    value[0] = LanguageHelper.getString("nl.quarara.timeconnect.language", "auto_create_tables");
    value[1] = "" + TcDBConfigProperties.getAutoCreateTables();
    addTableRow(value, translate2);

    value[0] = "auto_drop_columns";
    value[1] = "" + TcDBConfigProperties.getAutoDropColumns();
    addTableRow(value, translate2);

    value[0] = "auto_modify";
    value[1] = "" + TcDBConfigProperties.getAutoModifyColumns();
    addTableRow(value, translate2);

    // No later createTable call adds the database table, so it is added here explicitly.
    document.add(table);

    // Close the document
    document.close();

    return bos;
  }
  
  /**
   * Builds a narrow, right-aligned table of four blank one-cell rows and keeps it as
   * headerTable[0]. Zebra print is turned off, so all four rows stay white. table is then set to
   * null so the next createTable does not put the spacer into the body, and odd is reset for the
   * first real row.
   */
  private void createHeaderTables() throws Exception
  {
    headerTable = new PdfPTable[2];
    doZebraPrint(false);
    
    addTable = false;
    
    createTable(false, new String[][] {{""}}, new int[]{1}, new boolean[]{false}, null);
    table.setWidthPercentage(1f);
    table.setHorizontalAlignment(Element.ALIGN_RIGHT);
    addEmptyTableRow(4);
    
    headerTable[0] = table;
    
    table = null;
    
    addTable = true;
    odd = true;
  }

  private String getDBVersion() throws Exception
  {
    String version = null;
    DBConnectionPool jpool = DBConnectionPool.getInstance("tc");
    DBConnection cn = jpool.getConnection();

    // The query is built by concatenation. The first column of the first row is the version. When
    // no row matches, null is returned, and addTableRow shows that as a blank cell.
    ResultSet rs = cn.executeQuery(
        "SELECT " +
        VERSION_COLUMN + " FROM " + jpool.getPrefix() + VERSION_DATA_TABLE + " WHERE " + TYPE_COLUMN + " = '" + APPLICATION_VERSION + "'");

    if (rs.next())
    {
      version = rs.getString(1);
    }

    jpool.returnConnection(cn);

    return version;
  }

}
