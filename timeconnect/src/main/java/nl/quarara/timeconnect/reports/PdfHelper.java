package nl.quarara.timeconnect.reports;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPTableEvent;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.jeelog.Log;
import nl.quarara.timeconnect.DateHelper;

/**
 * Genereer een Pdf file.
 */
public abstract class PdfHelper extends PdfPageEventHelper 
{
  /**
   * A4 in points (595 x 842), with width and height swapped for landscape.
   */
  protected final static Rectangle A4LANDSCAPE = new Rectangle(842, 595); 

  private int antColumns;
  private int fontSize = 10;

  private int[] sizes;
  
  private int[] cellBorder;  

  protected final static String FILETYPE = "pdf";

  protected boolean endOfFile = false;

  protected boolean odd = true;

  private boolean doPageNumbers = true;

  private boolean doZebraPrint = true;  

  private boolean[] alignRight;

  private String[] headerAlignment;

  private boolean[] markCell;
  protected boolean[] translate;
  protected boolean[] bold;
  
  protected boolean[] translateLabel;

  private float tableRowHeight = 0;
  
  private String reportTitle;

  /** Values for a row. */
  protected String[] value;

  private String[][] labels;

  protected Map selections;

  protected PdfPTable table = null;

  protected PdfPCell defaultCell;

  private PdfTemplate tpl;

  private BaseFont baseFont = BaseFont.createFont(BaseFont.HELVETICA, "Cp1252", false);

  private Font boldFont = FontFactory.getFont("Helvetica-Bold", "Cp1252", false);

  protected Document document;

  private Collection collection;
  
  protected PdfPTable[] headerTable;
  
  protected boolean addTable = true;
  
  protected boolean firstPage = true;
  
  protected boolean onlyFirstPage = false;

  /**
   *  
   * @throws Exception in case of error.
   */
  protected PdfHelper() throws Exception
  {
  }

  /**
   *  
   * @throws Exception in case of error.
   */
  protected PdfHelper(String reportTitle, Map selections, Collection col, String[][] labels, int[] sizes, boolean[] alignRight) throws Exception
  {
    this(reportTitle, selections, col);
    this.labels = labels;
    this.sizes = sizes;
    this.alignRight = alignRight;
    
    // Runs after the fields are set, because createTable reads labels and sizes. translateLabel
    // stays null here, so every header label is translated.
    createTable(false);
    addTableHeader();
  }

  /**
   *  
   * @throws Exception in case of error.
   */
  protected PdfHelper(String reportTitle, Map selections, Collection col) throws Exception
  {
    this.reportTitle = reportTitle;
    this.selections = selections;
    this.collection = col;
    
    document = new Document();
      
    // Margins in points: left 20, right 5, top 20, bottom 20. The page header is drawn above the
    // top margin and the page number below the bottom margin.
    document.setMargins(20, 5, 20, 20);
  
    document.addTitle(TranslationHelperImpl.getInstance().translate(reportTitle));
  }

  protected void createTable(boolean border, String[][] labels, int[] sizes, boolean[] alignRight, boolean[] translateLabel) throws Exception
  {
    this.labels     = labels;
    this.sizes   = sizes;
    this.alignRight = alignRight;
    this.translateLabel = translateLabel; 
    
    createTable(border);
  }

  /**
   * 
   * @param border als er rond de tabel een rand moet staan
   */
  protected void createTable(boolean border) throws Exception
  {
    // A table that is being replaced is written to the document first, unless addTable is off.
    // This lets one report hold several tables in sequence.
    if ((table != null) && addTable)
    {
      document.add(table);
    }
    
    odd = true;

    // The column count comes from the first label row. So labels needs at least one row, and sizes
    // needs one width per column.
    antColumns = labels[0].length;

    table = new PdfPTable(antColumns);
    table.setWidths(sizes);
    table.setWidthPercentage(100);

    defaultCell = table.getDefaultCell();
    defaultCell.setBorder(Rectangle.NO_BORDER);      
    defaultCell.setPaddingBottom(5);

    if (border)
    {
      table.setTableEvent(new TableEvent());
    }

    // Per-column state is reallocated for each table. Values start null, translate and bold start
    // false, borders start at 0 (Rectangle.NO_BORDER), and no cell is marked.
    value     = new String[labels[0].length];
    translate = new boolean[labels[0].length];
    bold      = new boolean[labels[0].length];

    cellBorder = new int[labels[0].length];
    
    markCell = new boolean[labels[0].length];
  }

  /**
   * Maak de pdf file.
   *
   * @return Het aangemaakte stream bestand
   * 
   * @throws Exception in case of error.
   */
  public ByteArrayOutputStream createPdf() throws Exception
  {
    ByteArrayOutputStream result = new ByteArrayOutputStream();
    
    // The page event is registered before open() so the first page gets its header and the page
    // count template.
    PdfWriter writer = PdfWriter.getInstance(document, result);

    writer.setPageEvent(this);

    document.open();
    
    document.newPage(); 

    if (Log.debug())
    {
      Log.debug("" + collection.size());
    }

    endOfFile = false;

    for (Iterator it = collection.iterator(); it.hasNext();)
    {
      processObject(it.next());
    }

    // endOfFile is set before the totals hooks run. The totals are added before the last table is
    // written, so they land inside it.
    endOfFile = true;
    addTotalRow();
    addTotalGenRow();

    if (table != null)
    {
      document.add(table);
    }

    // Closing fires onCloseDocument, which fills in the total page count.
    document.close();

    if (Log.debug())
    {
      Log.debug("" + result.size());
    }

    return result;
  }

  /**
   * A String as first argument is a key, the second argument a value.
   * If an odd number of arguments is passed, the last argument is ignored. 
   *
   * @return Map with selection criteria
   * 
   * @throws Exception in case of error.
   */
  public static Map getSelections(String[] args) throws Exception
  {
    Map result = null;

    // The array holds one pair per two arguments. For example, {"a","1","b"} gives {a=1}, and the
    // trailing "b" is dropped. A repeated key keeps its last value.
    String[][] param = new String[args.length / 2][2];

    boolean odd = true;
    int j = 0;
    for (int i = 0; i < param.length * 2; i++)
    {
      if (odd)
      {
        param[j][0] = args[i];
      }
      else
      {
        param[j][1] = args[i];
        j++;
      }
      odd = !odd;
    }

    result = new HashMap(param.length);

    for (int i = 0; i < param.length; i++)
    {
      result.put(param[i][0], param[i][1]);
    }

    return result;
  }
  
  /**
   * Set basefont.
   *
   * @param baseFont IText baseFont
   * 
   * @throws Exception in case of error.
   */
  protected void setBaseFont(BaseFont baseFont) throws Exception
  {
    this.baseFont = baseFont;
  }
  
  /**
   * Set bold font.
   *
   * @param font IText font
   * 
   * @throws Exception in case of error.
   */
  protected void setBoldFont(Font font) throws Exception
  {
    this.boldFont = font;
  }  
  

  /**
   * Set font size.
   * 
   * @param fontSize size
   * 
   * @throws Exception in case of error.
   */
  protected void setFontSize(int fontSize) throws Exception
  {
    this.fontSize = fontSize;
  }
  
  

  /**
   * Process a single object of the collection by adding its values as a table row.
   * 
   * @throws Exception in case of error.
   */
  protected void processObject(Object obj) throws Exception
  {
    String[] value = getRowValues(obj);
    addTableRow(value, null, null);
  }

  /**
   * Transforms a row into an array of data or labels.
   * 
   * @param obj object to transform
   * @return String array with data
   * @throws Exception in case of error.
   */
  protected String[] getRowValues(Object obj) throws Exception
  {
    // The default yields no cells, so processObject adds nothing unless a subclass overrides this.
    return  new String[0];
  }

  /**
   * Set the header for the report
   * 
   * @param reportTitle
   * @throws Exception in case of error.
   */
  protected void setReportTitle(String reportTitle) throws Exception 
  {
    this.reportTitle = reportTitle;
  }
  
  /**
   * Add the header of the report
   * 
   * @throws Exception in case of error.
   */
  protected void addTableHeader() throws Exception
  {
    Font font = FontFactory.getFont("Helvetica-Bold");
    font.setColor(Color.WHITE);
    
    // All label rows are header rows, repeated at the top of each page the table spans.
    table.setHeaderRows(labels.length);

    for (int i = 0; i < labels.length; i++)
    {     
      for (int j = 0; j < labels[0].length; j++)
      {
        String value = labels[i][j];

        if (translateLabel == null || translateLabel[j])
        {
          value = TranslationHelperImpl.getInstance().translate(value);
        }

        PdfPCell cell = new PdfPCell(new Paragraph(value, font));

        cell.setBackgroundColor(Color.BLACK);

        if (headerAlignment != null && headerAlignment[j] != null)
        {
          // Entries are iText alignment constants as text, for example "2" for
          // Element.ALIGN_RIGHT. A non-numeric entry throws NumberFormatException. These entries
          // take precedence over alignRight.
          cell.setHorizontalAlignment(Integer.parseInt(headerAlignment[j]));
        }
        else if (alignRight[j])
        {
          cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        }

        if (tableRowHeight != 0)
        {
          cell.setFixedHeight(tableRowHeight);
          cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        }

        table.addCell(cell);
      }
    }
  }

  /**
   * Empty the contents of the cells.
   *
   * @throws Exception in case of error.
   */
  protected void clearCells() throws Exception
  {
    for (int i = 0; i < value.length; i++)
    {
      value[i] = "";
    }
  }

  /**
   * Sets the contents of a cell.
   * 
   * @param cell index of the cell
   * @param value the value to set
   * @param translate true if the value needs translation
   * @param bold true if the value is to be printed in bold
   * @throws Exception in case of error.
   */
  protected void setCell(int cell, String value, boolean translate, boolean bold) throws Exception
  {
    this.value[cell] = value;
    this.translate[cell] = translate;
    this.bold[cell] = bold;
  }
  
  /**
   * Mark a given cell, so that the cell gets drawn with a thicker border
   * This boolean is reset directly after the cell is added to the table
   * @param cell index of the cell
   * @throws Exception in case of error.
   */
  protected void markCell(int cell) throws Exception
  {
    markCell[cell] = true;
  }
  
  /**
   * Sets the cell's border. This border is never reset, to reset use resetCellBorders()
   * 
   * @param cell index of the cell
   * @param border the border to set
   * @throws Exception in case of error.
   */
  protected void setCellBorder(int cell, int border) throws Exception
  {
    this.cellBorder[cell] = border;
  }
  
  /**
   * Sets all the cell borders to Rectangle.NO_BORDER.
   * 
   * @throws Exception in case of error.
   */
  protected void resetCellBorders() throws Exception
  {
    for (int i = 0; i < cellBorder.length; i++)
    {
      cellBorder[i] = Rectangle.NO_BORDER;
    }
  }

  /**
   * Add a row to the table.
   *
   * @throws Exception in case of error.
   **/
  protected void addTableRow() throws Exception
  {   
    addTableRow(value, translate, bold);
  }
  
  /**
   * Add a row to the table.
   *
   * @throws Exception in case of error.
   **/
  protected void addTableRow(String[] value) throws Exception
  {   
    addTableRow(value, null, null);
  }

  /**
   * Add a row to the table.
   *
   * @throws Exception in case of error.
   **/
  protected void addTableRow(String[] value, boolean[] translate) throws Exception
  {   
    addTableRow(value, translate, null);
  }

  /**
   * Add a row to the table.
   *
   * @param value the value to set
   * @param translate true if the value needs translation
   * @param bold true if the value is to be printed in bold
   * @throws Exception in case of error.
   */
  protected void addTableRow(String[] value, boolean[] translate, boolean[] bold) throws Exception
  {
    // The first row after createTable is white, because odd starts true. Later rows alternate with
    // a 0.9 gray fill. With zebra print off, every row is white.
    defaultCell = table.getDefaultCell();
    
    if(!odd && doZebraPrint)
    {
      defaultCell.setGrayFill(.9f);
      odd = true;
    }
    else
    {
      defaultCell.setGrayFill(1);
      odd = false;
    }
    
    // The loop runs over the given array, so that array may not be longer than the column count.
    // The per-column arrays are sized to that count.
    for (int i = 0; i < value.length; i++)
    {
      // A mark lasts for one row only. The thicker width only shows when cellBorder gives the cell
      // a border, because the border is reset to none below.
      if (markCell[i])
      {
        defaultCell.setBorderWidth(3.0f);
        markCell[i] = false;
      }
      else
      {
        defaultCell.setBorderWidth(1.0f);
      }
      
      // A null value becomes a blank cell. Alignment, height and border are not reset for it, so
      // they carry over from the previous cell.
      if (value[i] == null)
      {        
        table.addCell(" ");
      }
      else
      {
        defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);

        if (alignRight[i])
        {
          defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        }

        if (tableRowHeight != 0)
        {
          defaultCell.setFixedHeight(tableRowHeight);
          defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        }

        defaultCell.setBorder(Rectangle.NO_BORDER);
        
        if (cellBorder[i] != Rectangle.NO_BORDER)
        {
          defaultCell.setBorder(cellBorder[i]);
        }

        // The translation is written back into the caller's array, so a value left in place is
        // translated again on the next call.
        if (translate != null && translate[i])
        {
          value[i] = TranslationHelperImpl.getInstance().translate(value[i]);
        }
        
        if (bold != null && bold[i])
        {
          table.addCell(new Phrase(value[i], boldFont));
        }
        else
        {
          //without font...
          table.addCell(value[i]);
        }
      }
    }
  }

  /**
   * Add an empty row to the table.
   *
   * @throws Exception in case of error.
   */
  protected void addEmptyTableRow() throws Exception
  {
    // Replaces the row buffer with blanks, so values set earlier with setCell are discarded.
    this.value = new String[antColumns];

    for (int i = 0; i < value.length; i++)
    {
      value[i] = " ";
    }

    addTableRow();
  }

  /**
   * Add a number of empty rows to the table.
   *
   * @param numberofRows the number of rows to add
   * @throws Exception in case of error.
   */
  protected void addEmptyTableRow(int numberofRows) throws Exception
  {
    if (numberofRows > 0)
    {
      addEmptyTableRow();

      // Later rows reuse the blank buffer through addTableRow, together with the current translate
      // and bold flags.
      for (int i = 0; i < numberofRows - 1; i++)
      {
        addTableRow();
      }
    }
  }

  /**
   * The height of rows can be set here. By default it is 0,
   * which means that all rows will be as big as needed.
   * 
   * @param tableRowHeight Row height in points
   * @throws Exception in case of error.
   */
  protected void setTableRowHeight(float tableRowHeight) throws Exception
  {
    this.tableRowHeight = tableRowHeight;
  }


  /**
   * Voegt een totaal rij toe.
   *
   * @throws Exception in case of error.
   */
  protected void addTotalRow() throws Exception
  {

  }

  /**
   * Voegt een totaal over het gehele document toe.
   *
   * @throws Exception in case of error.
   */
  protected void addTotalGenRow() throws Exception
  {

  }
  
  /**
   * Geef aan of er paginanummers onder de pagina's komen.  
   *
   * @param bool true of false
   * 
   * @throws Exception in case of error.
   */
  protected void doPageNumbers(boolean bool) throws Exception
  {
    doPageNumbers = bool;
  }

  /**
   * Print elke twee lijnen patroon.
   *
   * @param doZebraPrint true if the zebra print has to be done
   * 
   * @throws Exception in case of error.
   */
  protected void doZebraPrint(boolean doZebraPrint) throws Exception
  {
    this.doZebraPrint = doZebraPrint;
  }

  /**
   * The event, that will draw a box around the table.
   *  
   */
  private class TableEvent implements PdfPTableEvent
  {
    /**
     * width[0] holds the x positions of the first row's column edges. height holds the row edges
     * from top to bottom. Together they give one rectangle around the whole table.
     */
    public void tableLayout(PdfPTable table, float[][] width, float[] height, int headerRows, int rowStart, PdfContentByte[] canvas) 
    {
      float[] widths = width[0];
      PdfContentByte cb = canvas[PdfPTable.TEXTCANVAS];
      cb.saveState();
      cb.rectangle(widths[0], height[height.length-1],
          widths[widths.length-1] - widths[0], height[0] - height[height.length-1]);
      cb.stroke();
      cb.restoreState();
    }

  }

  /* (non-Javadoc)
   * @see com.lowagie.text.pdf.PdfPageEventHelper#onStartPage(com.lowagie.text.pdf.PdfWriter, com.lowagie.text.Document)
   */
  public void onStartPage(PdfWriter writer, Document document)
  {
    
    // With onlyFirstPage set, title, date and header tables appear on the first page only.
    if (onlyFirstPage && !firstPage)
    {
      return;
    }
    
    firstPage = false;
    
    String text;
    float textSize;
    float textBase;

    PdfContentByte cb = writer.getDirectContent();

    cb.saveState();

    // The page count template is created once, on page 1. Its bounding box extends below and left
    // of the origin so text written at 0,0 is not clipped.
    if (writer.getPageNumber() == 1)
    {
      tpl = writer.getDirectContent().createTemplate(100, 100);
      tpl.setBoundingBox(new Rectangle(-20, -20, 100, 100));
      
      addReportTitle(cb);
    }
    else
    {
      addReportTitle(cb);
    }

    text = DateHelper.getDate() + "  " + DateHelper.getTime();
    textSize = baseFont.getWidthPoint(text, fontSize);

    cb.beginText();
    cb.setFontAndSize(baseFont, fontSize);
    // Date and time sit 20 points above the top margin, right-aligned: x is the right edge minus
    // the text width.
    textBase = document.top() + 20;
    cb.setTextMatrix(document.right() - textSize, textBase);
    cb.showText(text);
    cb.endText();

    cb.restoreState();

    // Header tables are added as content at the start of each page. A failure is only logged, and
    // the page continues without them.
    if (headerTable != null)
    {
      try
      {
        for (int i = 0; i < headerTable.length; i++)
        {
          document.add(headerTable[i]);
        }
      }
      catch (Exception e)
      {
        Log.debug(e.getMessage());
      }
    }
  }
  
  
  /**
   * Add an image to the pdf.
   * 
   * @param cb page content.
   */
  protected void addImage(PdfContentByte cb)
  {      
    try
    {
      ClassLoader cl = PdfHelper.class.getClassLoader();
      URL url = cl.getResource("PrintLogo_mtw.jpg");      
      if (url == null)
      {
        url = cl.getResource("PrintLogo.jpg");
      }
      
      // Any exception while loading or placing the image leaves the page without a logo.
      // PrintLogo_mtw.jpg is preferred over PrintLogo.jpg.
      Image image = Image.getInstance(url);
      image.setAbsolutePosition(document.left(), document.top() - 40);
      
      cb.addImage(image);
    }
    catch (Exception e)
    {
      // Ignore the image, nothing sensible we can do here
    }
  }
  
  /**
   * Add a report title to the pdf.
   * 
   * @param cb page content.
   */
  protected void addReportTitle(PdfContentByte cb)
  {
    String text;
    float textSize;
    float textBase;
    
    // Add an image to the pdf
    addImage(cb);
    
    cb.beginText();
    int size = 18; 
    
    cb.setFontAndSize(baseFont, size);
    text = TranslationHelperImpl.getInstance().translate(reportTitle);
    textSize = baseFont.getWidthPoint(text, size);
    // The baseline matches the logo's lower edge at top minus 40.
    textBase = document.top() - 40;
    // Centered between the margins. For example, with left 20, right 590 and a 200-point title, x
    // = (20 + 590 - 200) / 2 = 205.
    float position = ( document.left() + document.right() - textSize ) / 2;
    
    cb.setTextMatrix(position, textBase);
    cb.showText(text);
    cb.endText();
  }

  /* (non-Javadoc)
   * @see com.lowagie.text.pdf.PdfPageEventHelper#onEndPage(com.lowagie.text.pdf.PdfWriter, com.lowagie.text.Document)
   */
  public void onEndPage(PdfWriter writer, Document document)
  {
    if (!doPageNumbers)
    {
      return;
    }

    PdfContentByte cb = writer.getDirectContent();

    cb.saveState();

    // Only "Page n of " is written here; the total follows in the template.
    String text = TranslationHelperImpl.getInstance().translate("Page") + " " + writer.getPageNumber() + " " + TranslationHelperImpl.getInstance().translate("of") + " ";

    float textSize = baseFont.getWidthPoint(text, fontSize);
    float textBase = document.bottom() - 20;

    cb.beginText();

    cb.setFontAndSize(baseFont, fontSize);

    float position = (document.left() + document.right() - textSize) / 2;

    cb.setTextMatrix(position, textBase);
    cb.showText(text);

    cb.endText();

    // The total page count comes from the template placed right after "Page n of ". The template
    // is only created on page 1 in onStartPage.
    cb.addTemplate(tpl, position + textSize, textBase);

    cb.restoreState();
  }

  /* (non-Javadoc)
   * @see com.lowagie.text.pdf.PdfPageEventHelper#onCloseDocument(com.lowagie.text.pdf.PdfWriter, com.lowagie.text.Document)
   */
  public void onCloseDocument(PdfWriter writer, Document document)
  {
    if (tpl != null)
    {
      tpl.beginText();
      tpl.setFontAndSize(baseFont, fontSize);
      tpl.setTextMatrix(0, 0);
      // At close the writer's page number is already one past the last page, hence the minus 1.
      // With 3 pages this writes "3" into the template that every footer shows.
      tpl.showText("" + (writer.getPageNumber() - 1));
      tpl.endText();
    }
  }

  protected String format(DecimalFormat nFormat, BigDecimal waarde)
  {
    // Zero prints as an empty cell. Because the comparison uses doubleValue, 0.00 also counts as
    // zero.
    if(waarde.doubleValue() == 0)
    {
      return "";
    }
    
    return nFormat.format(waarde);
  }
  
  protected String format(String tekst)
  {
    // Capitalizes only the first letter, so "hELLO" becomes "Hello". The text needs at least one
    // character.
    return tekst.substring(0, 1).toUpperCase() + tekst.substring(1).toLowerCase();
  }

  protected String getStringAndFormat(String key)
  {
    String l_waarde = TranslationHelperImpl.getInstance().translate(key);
    
    return format(l_waarde);
  }

  /**
   * @param string the headerAlignment to set
   */
  protected void setHeaderAlignment(String[] string)
  {
    headerAlignment = string;
  }
}
