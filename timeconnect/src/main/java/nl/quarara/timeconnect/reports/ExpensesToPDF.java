/*
 * Builds a PDF expense report for one environment, one preselect value and one week period of a
 * year. The constructor runs init, which resolves the locale, the preselect label, units A and B,
 * and the positions of the work-type and free-text columns among the current column definitions.
 * createPdf loads the unit-B transactions and hands them to processTransactions. That method
 * copies each transaction into shared arrays, and processTransaction reads those arrays to write
 * one row. The total row and the signature block follow the rows. Every page start calls
 * onStartPage, which writes the header through addFormHeader while the main table is swapped out
 * and restored.
 */
package nl.quarara.timeconnect.reports;

import com.lowagie.text.Document;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import nl.quarara.esp.helpers.DateHelper;
import nl.quarara.timeconnect.admin.boadapters.TimeConnectConstBOAdapter;
import nl.quarara.timeconnect.boadapters.CurrentColumnDefinitionsBOAdapter;
import nl.quarara.timeconnect.boadapters.PreselectValuesBOAdapter;
import nl.quarara.timeconnect.boadapters.TransactionBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManager;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUnitManagerFactory;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;
import nl.quarara.timeconnect.model.WeekPeriod;

public class ExpensesToPDF extends PdfHelper
{

	public static final String CLASSNAME = ExpensesToPDF.class.getName();
	public static final String ENVIRONMENT = "PDF_ENVIRONMENT";
	public static final String PRESELECT = "PDF_PRESELECT";
	public static final String YEAR = "PDF_YEAR";
	public static final String PERIOD = "PDF_PERIOD";
	public static final String UNIT = "PDF_UNIT";

	private final String REPORTTITLE_EXP = "expensesReport";
	/**
	 * There are six columns: date, description and number, then amount excluding VAT, VAT
	 * percentage and amount including VAT. SIZES and RIGHTALIGN1 must keep the same length as this
	 * row.
	 */
	private final String[][] LABELS =
	{
			{ getStringAndFormat("date"), getStringAndFormat("description"), getStringAndFormat("number"), "amountEXCL", "vatPercentage.short", "amountINCL" }
	};
	private final int[] SIZES =
	{ 70, 210, 45, 100, 50, 100 };
	private final boolean[] RIGHTALIGN1 =
	{ false, false, true, true, true, true };

	private int env;
	private int year;
	private int period;
	/**
	 * Index 0 to 6 of the first day with a nonzero amount in the current transaction. It selects
	 * which day's amount is printed.
	 */
	private int dagNr;
	private int numberOfColumns = 0;
	private int attrIndex = 0;
	/**
	 * These stay -1 when the matching column is absent. processTransaction indexes
	 * code[workTypeIndex] without a check, so a WERKSOORT column must exist.
	 */
	private int workTypeIndex = -1;
	private int freeTextIndex1 = -1;
	private int freeTextIndex2 = -1;
	private int freeTextIndex3 = -1;
	private BigDecimal[] day = new BigDecimal[7];
	/**
	 * Has scale 2, and the per-report totals start from it.
	 */
	private BigDecimal ZERO = new BigDecimal("0.00");
	private BigDecimal amountEXCL = null;
	private BigDecimal amountINCL = null;
	private BigDecimal amountEXCL_Tot = null;
	private BigDecimal amountINCL_Tot = null;
	private BigDecimal vatPerc = null;
	private Calendar cal = Calendar.getInstance();

	private Collection transactions;
	private Date date;
	private DecimalFormat dFormat;
	private ECColumnDefinition[] definitions;
	private ECColumnValue colVal = null;
	/**
	 * Environment and column definition are set once in init, and only the code changes for each
	 * transaction's lookup.
	 */
	private ECColumnValuePK colValPK = new ECColumnValuePK();
	private ECColumnValuePK preselectPK;
	private ECColumnValueManager colValMgr = ECColumnValueManagerFactory.getInstance();
	private ECEnvironment environment;
	private ECTransaction transaction;
	private ECUnit unit_A = null;
	private ECUnit unit_B = null;
	private Locale locale;
	private String preselectColDef;
	private String preselectCode;
	private String attr[];
	/**
	 * Twelve slots, one per column code of a transaction. Positions found in the column
	 * definitions index into these arrays.
	 */
	private String code[] = new String[12];
	private String desc[] = new String[12];
	private String description;
	private TransactionBOAdapter boa = new TransactionBOAdapter();

	/**
	 * All lookups happen here, so a missing preselect value or a missing definition fails at
	 * construction rather than in createPdf.
	 */
	public ExpensesToPDF(ECEnvironment environment, ECColumnValuePK preselectPK, int period, int year)
			throws Exception
	{
		super("", null, null);
		this.environment = environment;
		this.preselectPK = preselectPK;
		this.period = period;
		this.year = year;
		init();
	}

	private void init() throws Exception
	{
		env = environment.getEnvironment();
		locale = new Locale(environment.getLocale(), "");
		dFormat = (DecimalFormat)DecimalFormat.getInstance(locale);

		PreselectValuesBOAdapter boa = new PreselectValuesBOAdapter();
		preselectColDef = (boa.getPreselectColumnDefinition(env)).getDescription();
		ECColumnValue genericValue = colValMgr.findByPrimaryKey(preselectPK);
		// Combines description and code, e.g. description "Sales" with code "S01" gives "Sales
		// (S01)". Both the header and the signature show this text.
		preselectCode = genericValue.getDescription().trim() + " (" + preselectPK.getCode().trim() + ")";

		colValPK.setEnvironment(env);
		// All units are scanned. If several share a type, the last one wins. Rows need a unit of
		// type A, and createPdf and the totals need one of type B.
		Iterator units = ((ECUnitManagerFactory.getInstance()).getCollection(null)).iterator();
		while (units.hasNext())
		{
			ECUnit unit = (ECUnit)units.next();
			if (unit.getType().equals(ConstTimeConnect.UNIT_TYPE_A))
				unit_A = unit;
			else if (unit.getType().equals(ConstTimeConnect.UNIT_TYPE_B))
				unit_B = unit;
		}

		// The index i of a definition is used as the index into a transaction's column codes, so
		// the definition order must match the transaction's code order.
		CurrentColumnDefinitionsBOAdapter.Result defsResult = (new CurrentColumnDefinitionsBOAdapter()).getCurrentColumnDefinitions(env,
				new WeekPeriod(period), false);
		definitions = defsResult.getDefs();
		for (int i = 0; i < definitions.length; i++)
		{
			if (definitions[i].getExternalName().equals("WERKSOORT"))
			{
				// Storing the work-type column definition in colValPK lets processTransaction find
				// the work-type value by code alone.
				colValPK.setColumndefinition(definitions[i].getColumndefinition());
				workTypeIndex = i;
			}
			if (definitions[i].getExternalName().equals("VRIJERUB1"))
				freeTextIndex1 = i;
			if (definitions[i].getExternalName().equals("VRIJERUB2"))
				freeTextIndex2 = i;
			if (definitions[i].getExternalName().equals("VRIJERUB3"))
				freeTextIndex3 = i;
		}

		ArrayList lbl = new ArrayList();
		ArrayList siz = new ArrayList();
		ArrayList aln = new ArrayList();

		for (int i = 0; i < definitions.length; i++)
		{
			if (definitions[i].getRequired())
			{
				lbl.add(definitions[i].getDescription());
				siz.add("200");
				aln.add(Boolean.FALSE);
			}
		}

		Period p = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
		p.setPeriod(period, year);
		cal.setTime(p.getStart());
		while (cal.getTime().before(p.getEnd()) || cal.getTime().equals(p.getEnd()))
		{
			lbl.add(TimeConnectConstBOAdapter.convertCalendar_DayToTCName(cal.get(Calendar.DAY_OF_WEEK), false));
			siz.add("50");
			aln.add(Boolean.TRUE);
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}

		lbl.add(getStringAndFormat("_total"));
		siz.add("50");
		aln.add(Boolean.TRUE);
	}

	/**
	 * @return java.io.ByteArrayOutputStream
	 * @exception Exception
	 *              The exception description.
	 */
	@Override
	public ByteArrayOutputStream createPdf() throws Exception
	{
		// Document and writer
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Registering this object as page event handler makes onStartPage add the form header on
		// every new page.
		PdfWriter writer = PdfWriter.getInstance(document, stream);
		writer.setPageEvent(this);

		setReportTitle(REPORTTITLE_EXP);
		document.addTitle(REPORTTITLE_EXP);

		// Document settings
		document.open();
		doPageNumbers(false);
		setFontSize(8);

		// Only transactions booked in unit B for the preselect code, period and year are loaded.
		transactions = boa.getTransactionsInPeriodByUnit(env, preselectPK.getCode(), period, year, unit_B.getNr());

		// With no transactions, processTransactions is skipped, so no rows, totals or signature
		// are written.
		if (transactions != null && transactions.size() > 0)
		{
			document.setPageSize(PageSize.A4);

			// labels, sizes, rightalignedTotals
			processTransactions(LABELS, SIZES, RIGHTALIGN1);
		}

		// Table
		if (table != null)
			document.add(table);

		// Document settings
		document.close();

		// The stream is returned after close, so it holds the finished PDF bytes.
		return stream;
	}

	/**
	 * @param lbl
	 *          java.lang.String[][]
	 * @param siz
	 *          int[]
	 * @param aln
	 *          boolean[]
	 * @exception Exception
	 *              The exception description.
	 */
	private void processTransactions(String[][] lbl, int[] siz, boolean[] aln) throws Exception
	{
		// The inherited value, bold and translate arrays are sized to the six report columns
		// before createTable builds the table.
		numberOfColumns = lbl[0].length;
		value = new String[numberOfColumns]; // value to print
		bold = new boolean[numberOfColumns]; // cell in bold?
		translate = new boolean[numberOfColumns];
		attr = new String[numberOfColumns];

		// Report title, labels, column sizes, right alignments, column totals
		createTable(true, lbl, siz, aln, null);
		doZebraPrint(true);
		addTableHeader();
		for (int i = 0; i < numberOfColumns; i++)
		{
			setCellBorder(i, 10);
		}

		// Totals are reset here, so a repeated call starts again from zero.
		amountEXCL_Tot = ZERO;
		amountINCL_Tot = ZERO;

		Iterator iterator = transactions.iterator();
		while (iterator.hasNext())
		{
			transaction = (ECTransaction)iterator.next();
			// Day amounts, codes and descriptions are copied into the shared arrays that
			// processTransaction reads for this transaction.
			day[0] = transaction.getDay1();
			day[1] = transaction.getDay2();
			day[2] = transaction.getDay3();
			day[3] = transaction.getDay4();
			day[4] = transaction.getDay5();
			day[5] = transaction.getDay6();
			day[6] = transaction.getDay7();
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

			processTransaction();
		}
		// Totals are written only after every row. The signature follows as a separate table.
		addTotalRow();
		addSignature();
	}

	protected void processTransaction() throws Exception
	{
		// The work-type value found by this code decides the row type through its unit, and it
		// supplies the VAT percentage.
		colValPK.setCode(code[workTypeIndex]);
		colVal = colValMgr.findByPrimaryKey(colValPK);

		// The first day with a value determines the date of the expense
		date = transaction.getStartdate();
		// cal advances one day for each empty day. Example: the start is a Monday, day1 is 0 and
		// day2 is 12.50, so the date becomes Tuesday and dagNr becomes 1.
		cal.setTime(date);
		// Any non-zero amount, including a fraction such as 0.50, counts as filled here. If
		// all seven days are empty, the date stays at the start date and dagNr keeps its value
		// from the previous transaction.
		for (int i = 0; i < 7; i++)
		{
			if (day[i].signum() != 0)
			{
				date = cal.getTime();
				dagNr = i;
				break;
			}
			else
				cal.add(Calendar.DAY_OF_YEAR, 1);
		}

		// The three free-text codes are joined with no separator, and only the third is trimmed.
		// An absent column adds an empty string.
		description = (freeTextIndex1 < 0 ? "" : code[freeTextIndex1]) + (freeTextIndex2 < 0 ? "" : code[freeTextIndex2])
				+ (freeTextIndex3 < 0 ? "" : code[freeTextIndex3].trim());

		attrIndex = 0;
		attr[attrIndex++] = DateHelper.getDDMMJJJJFormat(date);
		attr[attrIndex++] = description;
		// Unit-A rows print only the number column with the unit-A mask. They leave the amount
		// columns blank and are not added to the totals.
		if (colVal.getUnit() == unit_A.getNr())
		{
			dFormat.applyLocalizedPattern(unit_A.getMask());
			attr[attrIndex++] = format(dFormat, day[dagNr]);
			attr[attrIndex++] = "";
			attr[attrIndex++] = "";
			attr[attrIndex++] = "";
		}
		else
		{
			// Any unit other than A is treated as an amount formatted with the unit-B mask and is
			// added to both totals.
			dFormat.applyLocalizedPattern(unit_B.getMask());
			amountEXCL = day[dagNr];
			vatPerc = colVal.getVatpercentage();
			// The VAT is computed in double. Example: 100.00 at 21 percent gives 100 + 100 × 21 /
			// 100 = 121. The mask decides how many digits are shown.
			amountINCL = new BigDecimal(amountEXCL.doubleValue() + amountEXCL.doubleValue() * vatPerc.doubleValue() / 100);
			amountEXCL_Tot = amountEXCL_Tot.add(amountEXCL);
			amountINCL_Tot = amountINCL_Tot.add(amountINCL);
			attr[attrIndex++] = "";
			attr[attrIndex++] = format(dFormat, amountEXCL);
			attr[attrIndex++] = format(dFormat, vatPerc);
			attr[attrIndex++] = format(dFormat, amountINCL);
		}

		// All six cells are filled before addTableRow writes the row.
		attrIndex = 0;
		while (attrIndex < attr.length)
		{
			setCell(attrIndex, attr[attrIndex], false, false);
			attrIndex++;
		}
		addTableRow();
	}

	/**
	 * The main table is kept in tmp while two small tables are built and added, then table is
	 * restored, so rows already collected in the main table are not lost.
	 */
	protected void addFormHeader() throws Exception
	{
		// Hide old table
		PdfPTable tmp = table;
		// Create a small temp table
		createTable(false, new String[][]
		{
			{ "" }
		}, new int[]
		{ 1 }, new boolean[]
		{ false }, null);
		doZebraPrint(false);
		table.setKeepTogether(true);
		// A one-column spacer table at 1 percent width with right alignment (iText code 2) adds
		// only vertical space before the header lines.
		table.setWidthPercentage(1F);
		table.setHorizontalAlignment(2);
		addEmptyTableRow(4);
		document.add(table);

		// Two columns hold a label and a value: the environment and its description, then the
		// preselect column name and preselectCode.
		createTable(false, new String[][]
		{
			{ "", "" }
		}, new int[]
		{ 70, 250 }, new boolean[]
		{ false, false }, null);
		doZebraPrint(false);
		setCellBorder(0, 15);
		setCellBorder(1, 15);
		setCell(0, getStringAndFormat("environment"), false, true);
		setCell(1, environment.getDescription(), false, false);
		addTableRow();
		setCell(0, format(preselectColDef), false, true);
		setCell(1, preselectCode, false, false);
		addTableRow();
		setCellBorder(0, 0);
		setCellBorder(1, 0);
		addEmptyTableRow(2);

		// Write to document
		document.add(table);
		table = tmp;
	}

	@Override
	protected void addTotalRow() throws Exception
	{
		// Both totals use the unit-B mask, because only non-A rows contribute to them.
		dFormat.applyLocalizedPattern(unit_B.getMask());
		attrIndex = 0;
		setCell(attrIndex++, "", false, false);
		setCell(attrIndex++, getStringAndFormat("_total"), false, true);
		setCell(attrIndex++, "", false, false);
		setCell(attrIndex++, format(dFormat, amountEXCL_Tot), false, true);
		setCell(attrIndex++, "", false, false);
		setCell(attrIndex++, format(dFormat, amountINCL_Tot), false, true);
		addTableRow();

		// The main table is added here and then cleared, so createPdf does not add it a second
		// time.
		document.add(table);
		table = null;
	}

	/**
	 * @param writer
	 *          com.lowagie.text.pdf.PdfWriter
	 * @param document
	 *          com.lowagie.text.Document
	 */
	@Override
	public void onStartPage(PdfWriter writer, Document document)
	{
		// Exceptions from the header restore the main table and are passed on while the document
		// is open. The last page event comes from close, when the document takes no more elements.
		super.onStartPage(writer, document);
		// addFormHeader replaces table while it works, so a failure partway through would
		// otherwise leave the small header table in place of the main table.
		PdfPTable saved = table;
		try
		{
			addFormHeader();
		} catch (Exception e)
		{
			table = saved;
			if (this.document.isOpen())
				throw new ExceptionConverter(e);
		}
	}

	/**
	 * @exception Exception
	 *              The exception description.
	 */
	protected void addSignature() throws Exception
	{
		// The three-column signature block is kept together so it is not split across pages. The
		// left column names the preselect value and the right column shows "agreed", each above a
		// line for signing.
		createTable(false, new String[][]
		{
			{ "", "", "" }
		}, new int[]
		{ 150, 50, 150 }, new boolean[]
		{ false, false, false }, null);
		table.setKeepTogether(true);
		doZebraPrint(false);

		// Sign, line
		setCellBorder(0, 0);
		setCellBorder(1, 0);
		setCellBorder(2, 0);
		addEmptyTableRow(2);
		setCell(0, getStringAndFormat("signature"), false, true);
		setCell(1, "", false, false);
		setCell(2, "", false, false);
		addTableRow();

		// Employee & Approval
		addEmptyTableRow();
		setCell(0, preselectCode, false, true);
		setCell(1, "", false, false);
		setCell(2, getStringAndFormat("agreed"), false, true);
		addTableRow();

		// Lines
		addEmptyTableRow(4);
		setCell(0, "____________________", false, false);
		setCell(1, "", false, false);
		setCell(2, "____________________", false, false);
		addTableRow();

		// Add to document
		document.add(table);
		// Clearing table keeps createPdf from adding the signature table again.
		table = null;
	}

}
