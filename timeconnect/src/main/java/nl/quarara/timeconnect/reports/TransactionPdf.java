/*
 * Builds PDF timesheet reports of transactions for one preselected column value, either for a
 * month or for a single week. The caller first fetches rows with getTransactions. In month mode
 * that call also replaces the period field with the month's start period. createPdf then picks the
 * month or the week layout. Both layouts build two header tables, a body table whose last row
 * holds bold totals, and a signature block, then close the document into an in-memory stream. Each
 * required column definition current for the period becomes a descriptive column. Invoicable
 * figures appear only when the environment's properties enable both invoicable projects and their
 * display in period reports.
 */
package nl.quarara.timeconnect.reports;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import nl.quarara.esp.servlet.ESPUserContext;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.boadapters.CurrentColumnDefinitionsBOAdapter;
import nl.quarara.timeconnect.boadapters.NoteBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.timeconnect.db.ECEnvironmentManagerFactory;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.timeconnect.model.MonthPeriod;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.StatusHandler;
import nl.quarara.timeconnect.model.WeekPeriod;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

/**
 * Holds the report parameters given to the constructor. It registers itself as the page event of
 * each PdfWriter it creates, and uses the document, table and row helpers inherited from
 * PdfHelper.
 */
@SuppressWarnings("unchecked")
public class TransactionPdf extends PdfHelper implements Serializable {

    private static final long serialVersionUID = -979493387521148767L;
    /**
     * Key of the column value the report is for; its environment and code drive the query filter,
     * the definition lookups and the property lookups.
     */
    private ECColumnValuePK preselectPK;
    /**
     * Loaded from preselectPK in the constructor; its description and code appear in the header,
     * and its description also appears in the week signature block.
     */
    private ECColumnValue preselect;
    /**
     * A non-null value selects the month layout and the month filter; for a week report it must be
     * null.
     */
    private MonthPeriod monthPeriod;
    /**
     * Week to report on; in month mode getTransactions overwrites it with the month's start
     * period, which createMonthPdf and createHeaderTables then use for their definition lookups.
     */
    private Period period;
    /**
     * Parsed from the constructor's string argument, so non-numeric text makes the constructor
     * throw NumberFormatException.
     */
    private int unitNumber;
    private String unitName;
    private boolean visits;
    private boolean notes;
	/**
	 * Index of the definition whose external name is HFDPROJECT, recorded while createMonthPdf
	 * scans the definitions; stays -1 when no definition matches.
	 */
	private int hoofdProjectColumn = -1;
    
    /**
     * Stores the parameters and loads the preselected column value at once, so header building can
     * read it later. main passes a null period for a month report and a null monthPeriod for a
     * week report.
     */
    public TransactionPdf(ECColumnValuePK preselectPK, MonthPeriod monthPeriod, Period period, String unitNumber, String unitName, boolean visits, boolean notes) throws Exception {
        this.preselectPK = preselectPK;
        this.monthPeriod = monthPeriod;
        this.period = period;
        this.unitNumber = Integer.parseInt(unitNumber);
        this.unitName = unitName;
        this.visits = visits;
        this.notes = notes;
        preselect = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(preselectPK);
    }

    /**
     * Builds a SQL filter string and an order-by clause, then runs them as a query on
     * ECTransaction. Environment, period, year and unit numbers are concatenated as plain numbers.
     * The preselect code is the only text value and is quoted.
     */
    public Collection getTransactions() throws Exception {
        // quotes in the code are doubled so it stays inside the SQL literal
        String filter = "environment" + " = " + preselectPK.getEnvironment() + " AND " + "preselectValue" + " = '" + String.valueOf(preselectPK.getCode()).replace("'", "''") + "'";
        // Month mode must run this before createPdf, because this is where the period field
        // becomes the month's start period used for later definition lookups.
        if (monthPeriod != null) {
            filter += " AND " + monthPeriod.getFilter();
            period = monthPeriod.getStartPeriod();
        } else {
            filter += " AND " + "period" + " = " + period.getPeriodNumber() + " AND " + "year" + " = " + period.getYear();
        }
        // Week rows are limited to the unit; month rows also admit any row whose expensesType is
        // D, whatever its unit.
        if (monthPeriod == null)
            filter += " AND (" + "unit" + " = " + unitNumber + ") ";
        else
            filter += " AND ( (" + "unit" + " = " + unitNumber + ") OR (" + "expensesType" + " = '" + "D" + "') ) ";
        String orderby = null;
        CurrentColumnDefinitionsBOAdapter.Result defsResult = new CurrentColumnDefinitionsBOAdapter().getCurrentColumnDefinitions(preselectPK.getEnvironment(), period, false);
        ECColumnDefinition[] definitions = defsResult.getDefs();
        // Sorts by each required column in definition order, using 1-based column names: required
        // definitions at indexes 0 and 2 give "eCColumnCode1, eCColumnCode3". With none required,
        // orderby stays null.
        for (int i = 0; i < definitions.length; i++) {
            if (definitions[i].getRequired()) {
                if (orderby == null)
                    orderby = "eCColumnCode" + (i + 1);
                else
                    orderby += ", " + "eCColumnCode" + (i + 1);
            }
        }
        ExecutableQuery qry = QueryFactory.create(ECTransaction.class, filter, orderby);
        return qry.getCollection();
    }

    /**
     * Dispatches on whether monthPeriod is set. A non-null codes set keeps only transactions whose
     * first column code is in it; null keeps all. The returned stream holds the finished PDF.
     */
    public ByteArrayOutputStream createPdf(Collection transactions, Set codes) throws Exception {
        if (monthPeriod != null)
            return createMonthPdf(transactions, codes);
        return createPeriodPdf(transactions, codes);
    }

    /**
     * Month layout: walks every week of the month day by day and prints one row per transaction
     * per day with a nonzero value. The row's value goes into the U, invoicable, B or A column by
     * transaction type and unit. Per-column totals are added in a final bold row.
     */
    private ByteArrayOutputStream createMonthPdf(Collection transactions, Set codes) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // create a new document
        document = new Document();
        createHeaderTables();
        String title = LanguageHelper.getString("print") + "  " + unitName + LanguageHelper.getString("transaction_report") + "  " + monthPeriod.getDescription() + " " + monthPeriod.getYear();
        setReportTitle(title);
        document.addTitle(title);
        PdfWriter writer = PdfWriter.getInstance(document, stream);
        writer.setPageEvent(this);
        // Custom page size in points (892.5 by 1263), set before open so the first page already
        // uses it.
        document.setPageSize(new Rectangle(892.5F, 1263));
        document.setMargins(5, 5, 30, 20);
        document.open();
        doPageNumbers(false);
        int x1 = -1, x2 = -1, x3 = -1;
        String[] code = new String[12];
        String[] desc = new String[12];
        int l = 0;
        CurrentColumnDefinitionsBOAdapter.Result defsResult = new CurrentColumnDefinitionsBOAdapter().getCurrentColumnDefinitions(preselectPK.getEnvironment(), period, false);
        ECColumnDefinition[] definitions = defsResult.getDefs();
        // One pass counts the required definitions for the table width and records the indexes of
        // the three VRIJERUB columns. x1, x2 and x3 stay -1 when a column is absent, and that
        // column is then left out of the description text.
        for (int i = 0; i < definitions.length; i++) {
            if (definitions[i].getRequired())
                l++;
            
            if (definitions[i].getExternalName().equals("HFDPROJECT"))
            	hoofdProjectColumn = i;
            
            if (definitions[i].getExternalName().equals("VRIJERUB1"))
                x1 = i;
            if (definitions[i].getExternalName().equals("VRIJERUB2"))
                x2 = i;
            if (definitions[i].getExternalName().equals("VRIJERUB3"))
                x3 = i;
        }
        // values only fixes the count of four value slots: 0 is the U unit, 1 invoicable, 2 the B
        // unit and 3 the A unit. totals and masks share these indexes.
        BigDecimal[] values = new BigDecimal[4];
        BigDecimal[] totals = new BigDecimal[values.length];
        String[] masks = new String[values.length];
        for (int i = 0; i < totals.length; i++) {
            totals[i] = BigDecimal.ZERO;
        }
        // Width is the day column, the required columns, the approval column, the four value
        // columns less one when the invoicable column is hidden, and the description. With three
        // required columns and invoicing hidden: 1+3+1+4-1+1 = 9.
        String[][] labels = new String[1][1 + l + 1 + values.length - (TimeConnectProperties.getInstance(preselectPK.getEnvironment()).getInvoicableProjects() && TimeConnectProperties.getInstance(preselectPK.getEnvironment()).getDisplayInPeriodReport() ? 0 : 1) + 1];
        String[] columns = new String[labels[0].length];
        int[] sizes = new int[labels[0].length];
        String[] headerAlignment = new String[labels[0].length];
        boolean[] rightAlign = new boolean[labels[0].length];
        // l is reset and reused as the write cursor while the header arrays are filled.
        l = 0;
        labels[0][l] = LanguageHelper.getString("day");
        sizes[l] = 20;
        rightAlign[l++] = true;
        for (int i = 0; i < definitions.length; i++) {
            if (definitions[i].getRequired()) {
                labels[0][l] = definitions[i].getDescription();
                sizes[l] = 100;
                rightAlign[l++] = false;
            }
        }
        // Approval column, filled per row with J or N from the transaction status.
        labels[0][l] = "Akkoord J/N";
        sizes[l] = 50;
        rightAlign[l++] = false;
        ECUnit unit = UnitBOAdapter.getUnit(ConstTimeConnect.UNIT_TYPE_U);
        labels[0][l] = unit.getShrtDescription();
        sizes[l] = 30;
        headerAlignment[l] = "1";
        rightAlign[l++] = true;
        masks[0] = unit.getMask();
        if (TimeConnectProperties.getInstance(preselectPK.getEnvironment()).getInvoicableProjects() && TimeConnectProperties.getInstance(preselectPK.getEnvironment()).getDisplayInPeriodReport()) {
            labels[0][l] = LanguageHelper.getString("abbr_invoicable_projects");
            sizes[l] = 30;
            headerAlignment[l] = "1";
            rightAlign[l++] = true;
            masks[1] = unit.getMask();
        }
        unit = UnitBOAdapter.getUnit(ConstTimeConnect.UNIT_TYPE_B);
        // The B and A columns are always reserved so the width matches the count above. When the
        // unit is missing, its label and mask stay null.
        if (unit != null) {
            labels[0][l] = unit.getShrtDescription();
            masks[2] = unit.getMask();
        }
        sizes[l] = 40;
        headerAlignment[l] = "1";
        rightAlign[l++] = true;
        ECUnit unitA = UnitBOAdapter.getUnit(ConstTimeConnect.UNIT_TYPE_A);
        if (unitA != null) {
            labels[0][l] = unitA.getShrtDescription();
            masks[3] = unitA.getMask();
        }
        sizes[l] = 25;
        headerAlignment[l] = "1";
        rightAlign[l++] = true;
        labels[0][l] = LanguageHelper.getString("description");
        sizes[l] = 200;
        rightAlign[l] = false;
        doZebraPrint(true);
        createTable(true, labels, sizes, rightAlign, null);
        // Header alignment is set after createTable and before addTableHeader; only the numeric
        // value columns have an entry.
        setHeaderAlignment(headerAlignment);
        addTableHeader();
        for (int i = 0; i < labels[0].length; i++) {
            setCellBorder(i, 10);
        }
        BigDecimal value = null;
        // This local shadows the period field; periodUp below advances this object week by week
        // until it reaches the end period number.
        Period period = monthPeriod.getStartPeriod();
        int startPeriod = period.getPeriodNumber();
        int endPeriod = monthPeriod.getEndPeriod().getPeriodNumber();
        DecimalFormat dFormat = (DecimalFormat) DecimalFormat.getInstance(new Locale(ECEnvironmentManagerFactory.getInstance().findByPrimaryKey(preselectPK.getEnvironment()).getLocale(), ""));
        boolean factProjects = TimeConnectProperties.getInstance(preselectPK.getEnvironment()).getInvoicableProjects() && TimeConnectProperties.getInstance(preselectPK.getEnvironment()).getDisplayInPeriodReport();
        int day = 0;
        while (true) {
            int startDay = 1;
            int endDay = 7;
            // Trims the partial weeks at the month edges. If the first week reports start day 4,
            // days 4 to 7 are printed. If the last week reports 4, days 1 to 3 are printed. A
            // value of -1 keeps all seven days of every week.
            if (period.getStartDayOfMonth() != -1) {
                if (period.getPeriodNumber() == startPeriod)
                    startDay = period.getStartDayOfMonth();
                if (period.getPeriodNumber() == endPeriod)
                    endDay = period.getStartDayOfMonth() - 1;
            }
            for (int i = startDay; i <= endDay; i++) {
                // Counts printed days from 1 across the whole month and becomes the day shown on
                // every row for this weekday.
                day++;
                // The whole collection is scanned again for each day, keeping only rows of the
                // current period, so output is ordered by day and, within a day, by query order.
                Iterator iterator = transactions.iterator();
                while (iterator.hasNext()) {
                    ECTransaction transaction = (ECTransaction) iterator.next();
                    if (transaction.getPeriod() != period.getPeriodNumber())
                        continue;
                    if (codes != null && !codes.contains(transaction.getECColumnCode1()))
                        continue;
                    switch (i) {
                        case 1:
                            value = transaction.getDay1();
                            break;
                        case 2:
                            value = transaction.getDay2();
                            break;
                        case 3:
                            value = transaction.getDay3();
                            break;
                        case 4:
                            value = transaction.getDay4();
                            break;
                        case 5:
                            value = transaction.getDay5();
                            break;
                        case 6:
                            value = transaction.getDay6();
                            break;
                        case 7:
                            value = transaction.getDay7();
                            break;
                    }
                    // Days with a zero value produce no row.
                    if (value.doubleValue() == 0)
                        continue;
                    l = 0;
                    columns[l++] = "" + day;
                    fillArrays(transaction, code, desc);
                    for (int d = 0; d < definitions.length; d++) {
                        if (definitions[d].getRequired()) {
                            // Only the first descriptive column (cursor at 1) shows code and
                            // trimmed description joined by " - "; the other required columns show
                            // the description alone.
                            if (l == 1)
                                columns[l++] = code[d] + " - " + desc[d].trim();
                            else
                                columns[l++] = desc[d];
                        }
                    }
                    // A status at or above ACCORDED_BY_MANAGER_PL prints J; any lower status
                    // prints N.
                    if (transaction.getStatus() >= StatusHandler.ACCORDED_BY_MANAGER_PL)
                        columns[l++] = "J";
                    else
                        columns[l++] = "N";
                    // Each branch writes the value into one value column and blanks the others, so
                    // every row has as many cells as the header. A-unit rows with a blank type and
                    // type E rows go to the A column, and type D rows go to the B column. Every
                    // other row goes to the U column. Only the A, B and E branches fill the
                    // description with the VRIJERUB codes.
                    if (unitA != null && transaction.getECUnit().getNr() == unitA.getNr() && transaction.getTransactionType().equals(" ")) {
                        columns[l++] = "";
                        if (factProjects)
                            columns[l++] = "";
                        columns[l++] = "";
                        // One DecimalFormat is shared by all value columns, so each branch applies
                        // its column's mask right before formatting.
                        dFormat.applyLocalizedPattern(masks[3]);
                        columns[l++] = format(dFormat, value);
                        totals[3] = totals[3].add(value);
                        columns[l] = (x1 < 0 ? "" : code[x1]) + (x2 < 0 ? "" : code[x2]) + (x3 < 0 ? "" : code[x3].trim());
                    } else if (transaction.getTransactionType().equals("D")) {
                        columns[l++] = "";
                        if (factProjects)
                            columns[l++] = "";
                        dFormat.applyLocalizedPattern(masks[2]);
                        columns[l++] = format(dFormat, value);
                        totals[2] = totals[2].add(value);
                        columns[l++] = "";
                        columns[l] = (x1 < 0 ? "" : code[x1]) + (x2 < 0 ? "" : code[x2]) + (x3 < 0 ? "" : code[x3].trim());
                    } else if (transaction.getTransactionType().equals("E")) {
                        columns[l++] = "";
                        if (factProjects)
                            columns[l++] = "";
                        columns[l++] = "";
                        dFormat.applyLocalizedPattern(masks[3]);
                        columns[l++] = format(dFormat, value);
                        totals[3] = totals[3].add(value);
                        columns[l] = (x1 < 0 ? "" : code[x1]) + (x2 < 0 ? "" : code[x2]) + (x3 < 0 ? "" : code[x3].trim());
                    } else {
                        dFormat.applyLocalizedPattern(masks[0]);
                        columns[l++] = format(dFormat, value);
                        totals[0] = totals[0].add(value);
                        if (factProjects) {
                            dFormat.applyLocalizedPattern(masks[1]);
				        				// The value counts as invoicable only when the main
				        				// project code lies in the configured range and the work
				        				// kind is invoicable; otherwise zero is printed so the
				        				// cell is never empty. The range test compares strings, so
				        				// "0150" lies between "0100" and "0200", but "90" sorts
				        				// after "100".
				        				String hoofdProject = calcInvoiceableProjectsTotal(transaction);
				        				if (hoofdProject.compareTo( TimeConnectProperties.getInstance(transaction.getEnvironment()).getProjectFrom() ) >= 0  
				        							&& hoofdProject.compareTo( TimeConnectProperties.getInstance(transaction.getEnvironment()).getProjectTo() ) <= 0  
				        							&& isWerkSoortInvoicable(transaction)
				        					) {
		                    columns[l++] = format(dFormat, value);
		                    totals[1] = totals[1].add(value);
				        				}
				        				else {
		                    columns[l++] = format(dFormat, BigDecimal.ZERO);
		                    totals[1] = totals[1].add( BigDecimal.ZERO);
				        				}
                        }
                        columns[l++] = "";
                        columns[l++] = "";
                        columns[l] = "";
                    }
                    addTableRow(columns);
                    // A note becomes an extra row: an empty first cell, then the note spanning the
                    // other columns, so it sits beneath every column but the first.
                    if (notes) {
                        NoteBOAdapter.Result res = new NoteBOAdapter().getNote(transaction.getEnvironment(), transaction.getTransactionNumber());
                        if (res.getNote() != null) {
                            table.addCell(new PdfPCell());
                            PdfPCell notesCell = new PdfPCell(new Phrase(res.getNote()));
                            notesCell.setColspan(columns.length - 1);
                            table.addCell(notesCell);
                        }
                    }
                }
            }
            // The end period is processed before the loop stops, and periodUp moves to the next
            // week only while that end has not been reached.
            if (period.getPeriodNumber() == endPeriod)
                break;
            period.periodUp();
        }
        // Totals row: a blank day cell, then the bold total label in the first descriptive column.
        // The loop starts at definition 1 because the label already fills one required column.
        boolean[] bold = new boolean[columns.length];
        l = 0;
        columns[l++] = "";
        bold[l] = true;
        columns[l++] = LanguageHelper.getString("nl.quarara.timeconnect.language", "total");
        for (int i = 1; i < definitions.length; i++) {
            if (definitions[i].getRequired())
                columns[l++] = " ";
        }
        // Blank cell under the approval column.
        columns[l++] = " ";
        for (int i = 0; i < totals.length; i++) {
            bold[l] = true;
            // A null invoicable mask means that column is not shown and its total is skipped. A
            // missing B or A unit leaves its reserved column blank.
            if (masks[i] != null) {
                dFormat.applyLocalizedPattern(masks[i]);
                columns[l++] = format(dFormat, totals[i]);
            } else if (i != 1) {
                columns[l++] = "";
            }
        }
        // The description column stays blank; the bold array marks the label and the printed
        // totals.
        columns[l] = "";
        addTableRow(columns, new boolean[columns.length], bold);
        // The signature block is added after the totals and before close, so it ends up inside the
        // stream returned.
        addSignature();
        document.close();
        return stream;
    }

    /**
     * Copies the twelve column codes and descriptions, untrimmed, into zero-based arrays. Callers
     * index them by definition position, so code[d] belongs to definitions[d]. The arrays are
     * reused across rows and fully overwritten on each call.
     */
    private static void fillArrays(ECTransaction transaction, String[] code, String[] desc) throws Exception {
        code[0] = transaction.getECColumnCode1();
        code[1] = transaction.getECColumnCode2();
        code[2] = transaction.getECColumnCode3();
        code[3] = transaction.getECColumnCode4();
        code[4] = transaction.getECColumnCode5();
        code[5] = transaction.getECColumnCode6();
        code[6] = transaction.getECColumnCode7();
        code[7] = transaction.getECColumnCode8();
        code[8] = transaction.getECColumnCode9();
        code[9] = transaction.getECColumnCode10();
        code[10] = transaction.getECColumnCode11();
        code[11] = transaction.getECColumnCode12();
        desc[0] = transaction.getEColumnDecription1();
        desc[1] = transaction.getEColumnDecription2();
        desc[2] = transaction.getEColumnDecription3();
        desc[3] = transaction.getEColumnDecription4();
        desc[4] = transaction.getEColumnDecription5();
        desc[5] = transaction.getEColumnDecription6();
        desc[6] = transaction.getEColumnDecription7();
        desc[7] = transaction.getEColumnDecription8();
        desc[8] = transaction.getEColumnDecription9();
        desc[9] = transaction.getEColumnDecription10();
        desc[10] = transaction.getEColumnDecription11();
        desc[11] = transaction.getEColumnDecription12();
    }

    /**
     * Adds a borderless signature table that iText keeps on one page where possible. The month
     * version has accorded-by and date lines, then name and company lines. The week version has a
     * signature heading, the preselect description beside the agreed label, and two blank lines to
     * sign on. The table is added to the document at the end.
     */
    protected void addSignature() throws Exception {
        if (monthPeriod != null) {
            createTable(false, new String[][] { { "", "", "", "" } }, new int[] { 150, 150, 50, 150 }, new boolean[] { false, false, false, false }, null);
            table.setKeepTogether(true);
            doZebraPrint(false);
            setCellBorder(0, Rectangle.NO_BORDER);
            setCellBorder(1, Rectangle.NO_BORDER);
            setCellBorder(2, Rectangle.NO_BORDER);
            setCellBorder(3, Rectangle.NO_BORDER);
            addEmptyTableRow(5);
            setCell(0, LanguageHelper.getString("nl.quarara.timeconnect.language", "accorded_by"), false, true);
            setCell(1, "____________________", false, false);
            setCell(2, LanguageHelper.getString("nl.quarara.timeconnect.language", "date"), false, true);
            setCell(3, "____________________", false, false);
            addTableRow();
            addEmptyTableRow();
            setCell(0, LanguageHelper.getString("nl.quarara.timeconnect.language", "name"), false, true);
            setCell(1, "____________________", false, false);
            setCell(2, "", false, false);
            setCell(3, "", false, false);
            addTableRow();
            addEmptyTableRow();
            setCell(0, LanguageHelper.getString("nl.quarara.timeconnect.language", "company"), false, true);
            setCell(1, "____________________", false, false);
            setCell(2, "", false, false);
            setCell(3, "", false, false);
            addTableRow();
        } else {
            createTable(false, new String[][] { { "", "", "" } }, new int[] { 150, 50, 150 }, new boolean[] { false, false, false }, null);
            table.setKeepTogether(true);
            doZebraPrint(false);
            setCellBorder(0, Rectangle.NO_BORDER);
            setCellBorder(1, Rectangle.NO_BORDER);
            setCellBorder(2, Rectangle.NO_BORDER);
            addEmptyTableRow();
            setCell(0, getStringAndFormat("signature"), false, true);
            setCell(1, "", false, false);
            setCell(2, "", false, false);
            addTableRow();
            addEmptyTableRow();
            setCell(0, preselect.getDescription(), false, true);
            setCell(1, "", false, false);
            setCell(2, getStringAndFormat("agreed"), false, true);
            addTableRow();
            addEmptyTableRow();
            setCell(0, "____________________", false, false);
            setCell(1, "", false, false);
            setCell(2, "____________________", false, false);
            addTableRow();
        }
        document.add(table);
    }

    /**
     * Week layout: one row per transaction with the required column descriptions, seven day
     * columns, a total and the optional invoicable and visit columns. Totals accumulate into a
     * final bold row. Every number uses the U unit's mask.
     */
    private ByteArrayOutputStream createPeriodPdf(Collection transactions, Set codes) throws Exception {
        CurrentColumnDefinitionsBOAdapter.Result defsResult = new CurrentColumnDefinitionsBOAdapter().getCurrentColumnDefinitions(preselectPK.getEnvironment(), period, false);
        ECColumnDefinition[] definitions = defsResult.getDefs();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // create a new document
        document = new Document();
        createHeaderTables();
        String title = LanguageHelper.getString("print") + "  " + unitName + "  " + LanguageHelper.getString("week") + " " + period.getPeriodNumber() + " " + period.getPeriodDescription();
        setReportTitle(title);
        document.addTitle(title);
        PdfWriter writer = PdfWriter.getInstance(document, stream);
        writer.setPageEvent(this);
        document.setPageSize(A4LANDSCAPE);
        document.open();
        doPageNumbers(false);
        String[] code = new String[12];
        String[] desc = new String[12];
        int cols = 0;
        for (int i = 0; i < definitions.length; i++) {
            if (definitions[i].getRequired())
                cols++;
        }
        // Value slots 0 to 6 hold the days and 7 the total; slots 8 and 9 hold whatever fillValues
        // writes after that. All slots start at zero.
        BigDecimal[] values = new BigDecimal[10];
        BigDecimal[] totals = new BigDecimal[values.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = BigDecimal.ZERO;
            totals[i] = BigDecimal.ZERO;
        }
        // The header width is always the required-column count plus ten, whatever the invoicable
        // and visits settings.
        String[][] labels = new String[1][cols + values.length];
        int[] sizes = new int[labels[0].length];
        boolean[] rightAlign = new boolean[labels[0].length];
        String[] columns = new String[labels[0].length];
        cols = 0;
        for (int i = 0; i < definitions.length; i++) {
            if (definitions[i].getRequired()) {
                labels[0][cols] = definitions[i].getDescription();
                sizes[cols] = 50;
                rightAlign[cols++] = false;
            }
        }
        // Day headers are day-of-month numbers counted from the period start. A week starting on
        // the 29th of a 31-day month gives 29, 30, 31, 1, 2, 3, 4.
        Calendar cal = Calendar.getInstance();
        cal.setTime(period.getStart());
        for (int i = 0; i < values.length - 3; i++) {
            labels[0][cols] = "" + cal.get(Calendar.DAY_OF_MONTH);
            sizes[cols] = 10;
            rightAlign[cols++] = true;
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        labels[0][cols] = LanguageHelper.getString("nl.quarara.timeconnect.language", "total");
        sizes[cols] = 20;
        rightAlign[cols++] = true;
        if (TimeConnectProperties.getInstance(preselectPK.getEnvironment()).getInvoicableProjects() && TimeConnectProperties.getInstance(preselectPK.getEnvironment()).getDisplayInPeriodReport()) {
            labels[0][cols] = LanguageHelper.getString("nl.quarara.timeconnect.language", "_totalsFact");
            sizes[cols] = 20;
            rightAlign[cols++] = true;
        }
        if (visits) {
            labels[0][cols] = LanguageHelper.getString("nl.quarara.timeconnect.language", TimeConnectProperties.getInstance(preselectPK.getEnvironment()).getVisitColumnTitle());
            sizes[cols] = 10;
            rightAlign[cols] = true;
        }
        doZebraPrint(true);
        createTable(true, labels, sizes, rightAlign, null);
        addTableHeader();
        for (int i = 0; i < labels[0].length; i++) {
            setCellBorder(i, 10);
        }
        DecimalFormat dFormat = (DecimalFormat) DecimalFormat.getInstance(new Locale(ECEnvironmentManagerFactory.getInstance().findByPrimaryKey(preselectPK.getEnvironment()).getLocale(), ""));
        ECUnit unit = UnitBOAdapter.getUnit(ConstTimeConnect.UNIT_TYPE_U);
        dFormat.applyLocalizedPattern(unit.getMask());
        Iterator iterator = transactions.iterator();
        while (iterator.hasNext()) {
            ECTransaction transaction = (ECTransaction) iterator.next();
            if (codes != null && !codes.contains(transaction.getECColumnCode1()))
                continue;
            fillArrays(transaction, code, desc);
            fillValues(transaction, values);
            cols = 0;
            for (int i = 0; i < definitions.length; i++) {
                if (definitions[i].getRequired())
                    columns[cols++] = desc[i];
            }
            int i;
            // Prints and totals every slot except the last, then resets each to zero. A slot that
            // fillValues does not write for the next row then adds nothing to the totals.
            for (i = 0; i < values.length - 1; i++) {
                columns[cols++] = format(dFormat, values[i]);
                totals[i] = totals[i].add(values[i]);
                values[i] = BigDecimal.ZERO;
            }
            // The last slot is printed and totalled only when visits are shown.
            if (visits) {
                columns[cols] = format(dFormat, values[i]);
                totals[i] = totals[i].add(values[i]);
                values[i] = BigDecimal.ZERO;
            }
            addTableRow(columns);
            if (notes) {
                NoteBOAdapter.Result res = new NoteBOAdapter().getNote(transaction.getEnvironment(), transaction.getTransactionNumber());
                if (res.getNote() != null) {
                    table.addCell(new PdfPCell());
                    PdfPCell notesCell = new PdfPCell(new Phrase(res.getNote()));
                    notesCell.setColspan(columns.length - 1);
                    table.addCell(notesCell);
                }
            }
        }
        // Totals row: the bold label takes the first descriptive column and the loop from
        // definition 1 pads the rest. Then all totals but the last are printed, and the last only
        // with visits.
        boolean[] bold = new boolean[columns.length];
        cols = 0;
        bold[cols] = true;
        columns[cols++] = LanguageHelper.getString("nl.quarara.timeconnect.language", "total");
        for (int i = 1; i < definitions.length; i++) {
            if (definitions[i].getRequired())
                columns[cols++] = " ";
        }
        int i;
        for (i = 0; i < totals.length - 1; i++) {
            bold[cols] = true;
            columns[cols++] = format(dFormat, totals[i]);
        }
        if (visits) {
            bold[cols] = true;
            columns[cols] = format(dFormat, totals[i]);
        }
        addTableRow(columns, new boolean[columns.length], bold);
        addSignature();
        document.close();
        return stream;
    }

    /**
     * Writes days 1 to 7 into slots 0 to 6 and the total into slot 7. With invoicing shown, slot 8
     * gets the total when the project range and work kind checks pass, or zero otherwise, and slot
     * 9 gets the sum of the two visit fields. With invoicing hidden, the visits go into slot 8 and
     * slot 9 is left as it was.
     */
    private void fillValues(ECTransaction transaction, BigDecimal[] values) throws Exception {
        for (int day = 0; day < 7; day++) {
            switch (day) {
                case 0:
                    values[day] = transaction.getDay1();
                    break;
                case 1:
                    values[day] = transaction.getDay2();
                    break;
                case 2:
                    values[day] = transaction.getDay3();
                    break;
                case 3:
                    values[day] = transaction.getDay4();
                    break;
                case 4:
                    values[day] = transaction.getDay5();
                    break;
                case 5:
                    values[day] = transaction.getDay6();
                    break;
                case 6:
                    values[day] = transaction.getDay7();
                    break;
            }
        }
        int index = 7;
        values[index++] = transaction.getTotal();
        if (TimeConnectProperties.getInstance(preselectPK.getEnvironment()).getInvoicableProjects() && TimeConnectProperties.getInstance(preselectPK.getEnvironment()).getDisplayInPeriodReport()) {
            String hoofdProject = calcInvoiceableProjectsTotal(transaction);
            if (hoofdProject.compareTo( TimeConnectProperties.getInstance(transaction.getEnvironment()).getProjectFrom() ) >= 0  
        			&& hoofdProject.compareTo( TimeConnectProperties.getInstance(transaction.getEnvironment()).getProjectTo() ) <= 0  
        			&& isWerkSoortInvoicable(transaction)
        	) {
            	values[index++] = transaction.getTotal();
            }
            else {
            	values[index++] = BigDecimal.ZERO;
            }
        }
        values[index++] = transaction.getVisit().add(transaction.getVisit2());
    }


    /**
     * Returns the trimmed code of the transaction's main project column. It looks up that column
     * definition for the environment and turns its 1-based sequence number into an array index:
     * sequence 3 reads s[2], which is ECColumnCode3.
     */
    private String calcInvoiceableProjectsTotal(ECTransaction transaction) throws Exception {
        ColumnDefinitionBOAdapter coldefBoa = new nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter();
        
        // coldef voor hoofdproject
        int coldefHoofdProject = coldefBoa.getHoofdProject(transaction.getEnvironment()).getColumndefinition();
        
        // volgnummer
        coldefHoofdProject = coldefBoa.getSequenceNumber(coldefHoofdProject) - 1;
        String[] s = getTransactionCodes(transaction);
        
        return s[coldefHoofdProject];
	}    


	/**
	 * Builds a column-value key from the environment, the work-kind column definition and the
	 * transaction's code in that column. It then reads the value's invoicable property.
	 * parseBoolean is true only for "true" in any case, so null or other text gives false. Any
	 * exception during the lookup or the read also gives false.
	 */
	private boolean isWerkSoortInvoicable(ECTransaction transaction) throws Exception {
        ColumnDefinitionBOAdapter coldefBoa = new nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter();
        
        // coldef voor werksoort
        int coldefWerksoort = coldefBoa.getWerksoort(transaction.getEnvironment()).getColumndefinition();
        
        // volgnummer
        int indexWerksoort  = coldefBoa.getSequenceNumber(coldefWerksoort) - 1;
        
        ECColumnValuePK colValPK = new ECColumnValuePK();
        String[] s = getTransactionCodes(transaction);
        
        colValPK.setEnvironment(transaction.getEnvironment());
        colValPK.setColumndefinition(coldefWerksoort);
        colValPK.setCode(s[indexWerksoort]);
        
        try {
	        ECColumnValue value      = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(colValPK);
	        return Boolean.parseBoolean(value.getValueString("invoicable"));
        }
        catch (Exception e) {
        	return false;
        }
	}

	/**
	 * Trimmed copies of the twelve column codes in order, used by the invoicable checks so codes
	 * compare without padding.
	 */
	private String[] getTransactionCodes(ECTransaction transaction) throws Exception {
		String[] s = new String[12];
		
		s[0] = transaction.getECColumnCode1().trim();
        s[1] = transaction.getECColumnCode2().trim();
        s[2] = transaction.getECColumnCode3().trim();
        s[3] = transaction.getECColumnCode4().trim();
        s[4] = transaction.getECColumnCode5().trim();
        s[5] = transaction.getECColumnCode6().trim();
        s[6] = transaction.getECColumnCode7().trim();
        s[7] = transaction.getECColumnCode8().trim();
        s[8] = transaction.getECColumnCode9().trim();
        s[9] = transaction.getECColumnCode10().trim();
        s[10] = transaction.getECColumnCode11().trim();
        s[11] = transaction.getECColumnCode12().trim();
        
        return s;
	}


    /**
     * Builds the two page header tables into headerTable instead of the body. The first is a
     * narrow right-aligned spacer with empty rows. The second shows the environment line and the
     * preselect column's description with the value's description and code. addTable is cleared
     * while they are built. Afterwards table is nulled, addTable restored and odd reset before the
     * body table is created. The first definition flagged as preselect supplies the label.
     */
    private void createHeaderTables() throws Exception {
        headerTable = new PdfPTable[2];
        doZebraPrint(false);
        addTable = false;
        createTable(false, new String[][]{{""}}, new int[]{1}, new boolean[]{false}, null);
        table.setWidthPercentage(1);
        table.setHorizontalAlignment(Element.ALIGN_RIGHT);
        addEmptyTableRow(4);
        headerTable[0] = table;
        createTable(false, new String[1][1], new int[]{200}, new boolean[]{false}, null);
        ECEnvironment environment = ECEnvironmentManagerFactory.getInstance().findByPrimaryKey(preselect.getEnvironment());
        addTableRow(new String[]{LanguageHelper.getString("environment") + ": " + environment.getDescription().trim() + " ( " + environment.getEnvironment() + " )"});
        CurrentColumnDefinitionsBOAdapter.Result defsResult = new CurrentColumnDefinitionsBOAdapter().getCurrentColumnDefinitions(preselectPK.getEnvironment(), period, true);
        ECColumnDefinition[] definitions = defsResult.getDefs();
        ECColumnDefinition preselectColumnDefinition = null;
        for (int i = 0; i < definitions.length; i++) {
            if (definitions[i].getIsPreselect()) {
                preselectColumnDefinition = definitions[i];
                break;
            }
        }
        addTableRow(new String[]{preselectColumnDefinition.getDescription() + ": " + preselect.getDescription().trim() + " ( " + preselect.getCode().trim() + " )"});
        addEmptyTableRow(1);
        headerTable[1] = table;
        table = null;
        addTable = true;
        odd = true;
    }

    /**
     * Standalone run that writes a month report and a week report to files named after their
     * periods. UNIT_TYPE_U is passed as the unit number text, which the constructor parses.
     * getTransactions is evaluated as an argument before createMonthPdf runs, so the period field
     * is set in time. The JVM exits at the end.
     */
    public static void main(String args[]) throws Exception {
        Locale locale = new Locale("nl");
        ESPUserContext.setLocale(locale);
        ECColumnValuePK preselectPK = new ECColumnValuePK();
        preselectPK.setEnvironment(1);
        preselectPK.setColumndefinition(1);
        preselectPK.setCode("                          146");
        MonthPeriod monthPeriod = new MonthPeriod(2008, 12);
        FileOutputStream fos = new FileOutputStream(monthPeriod.getDescription() + ".pdf");
        TransactionPdf transactionPdf = new TransactionPdf(preselectPK, monthPeriod, null, ConstTimeConnect.UNIT_TYPE_U, "Uren", true, true);
        fos.write(transactionPdf.createMonthPdf(transactionPdf.getTransactions(), null).toByteArray());
        fos.close();
        Period period = new WeekPeriod();
        period.setPeriod(44, 2008);
        fos = new FileOutputStream(period.getYear() + "-" + period.getPeriodNumber() + ".pdf");
        transactionPdf = new TransactionPdf(preselectPK, null, period, ConstTimeConnect.UNIT_TYPE_U, "Uren", true, true);
        fos.write(transactionPdf.createPeriodPdf(transactionPdf.getTransactions(), null).toByteArray());
        fos.close();
        System.exit(0);
    }


}
