/*
 * Builds the period table for one preselect, user, unit and period. For ordinary units each row
 * holds one transaction: its column codes and descriptions, seven day values, the week total, an
 * optional invoicable total, optional visit counts, and note and info icons. For expenses units
 * each row shows one chosen day of a transaction, with either a number or an amount excluding and
 * including VAT. The flag unitIsExpenses, set in the constructor, switches the header, row and
 * total builders to their amounts variants. Day cells that can be edited are kept in fieldList
 * under a key of environment, transaction number and day, so a value typed before a rebuild is
 * shown again in the new field. The header sets holidays and visitEnabled, which the row builder
 * reads, so the header has to be built before the rows.
 */
package nl.quarara.timeconnect.ui.periodview;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.helpers.InternationalisationHelper;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.AbstractTable;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.ContextMenu;
import nl.quarara.esp.uiobjects.DateField;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Image;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.TableHeader;
import nl.quarara.esp.uiobjects.TableHeaderField;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.TextArea;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.adapters.PeriodView;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.HolidayBO;
import nl.quarara.timeconnect.admin.boadapters.TimeConnectConstBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserContractBO;
import nl.quarara.timeconnect.boadapters.CheckAssociationBOAdapter;
import nl.quarara.timeconnect.boadapters.CurrentColumnDefinitionsBOAdapter;
import nl.quarara.timeconnect.boadapters.NoteBOAdapter;
import nl.quarara.timeconnect.boadapters.TransactionBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueAttributes;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECHoliday;
import nl.quarara.timeconnect.db.ECNote;
import nl.quarara.timeconnect.db.ECNoteManagerFactory;
import nl.quarara.timeconnect.db.ECNotePK;
import nl.quarara.timeconnect.db.ECSet;
import nl.quarara.timeconnect.db.ECSetPK;
import nl.quarara.timeconnect.db.ECTime;
import nl.quarara.timeconnect.db.ECTimeManagerFactory;
import nl.quarara.timeconnect.db.ECTimePK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECTransactionManagerFactory;
import nl.quarara.timeconnect.db.ECTransactionPK;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUnitEnvironment;
import nl.quarara.timeconnect.db.ECUnitEnvironmentManagerFactory;
import nl.quarara.timeconnect.db.ECUnitEnvironmentPK;
import nl.quarara.timeconnect.db.ECUnitManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.StatusHandler;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.TcComboBox;
import nl.quarara.timeconnect.ui.workflow.NextAction;

/**
 * The PeriodView table which shows all transactions belonging to a preselect
 * for a period, with the values per day, the totals and optionally the visit
 * columns. For expenses units one row per transaction shows a single day with
 * its number or amount.
 */
public class PeriodTable extends AbstractTable {
	private static final long serialVersionUID = -8122442714431213448L;

	/**
	 * When true, the save and clear note actions get an extra "NO" object put on them as they are
	 * created; set through setEditObject.
	 */
	private boolean editObject = false;

	/**
	 * Key of the transaction key in the info action.
	 */
	public static final String INFO = "INFO";
	
	/**
	 * Key of the note key in the note actions.
	 */
	private static final String NOTE = "NOTE";

	/**
	 * Environment number taken from the preselect code; every property, holiday and
	 * unit-environment lookup in this table uses it.
	 */
	private int env;
	/**
	 * Number of integer digit positions in the unit mask, worked out by getDigits; it is handed to
	 * each editable day field and becomes the maximum integer digits while getNumber parses.
	 */
	private int digits;
	private boolean codes;
	private boolean edit = false;
	/**
	 * Flips on every add, so rows are marked "false", "true", "false" and so on in the order they
	 * are added.
	 */
	private boolean even = false;
	private boolean longDisp = false;
	/**
	 * Manager mode: day cells then open by the manager threshold ACCORDED_BY_MANAGER_PL and by
	 * periodType, instead of the ACCEPTED_BY_USER threshold used when only edit is set.
	 */
	private boolean managerEdit = false;
	/**
	 * Picks the back button of the note window: true gives a plain Action, false a NextAction.
	 */
	private boolean nextAction = false;
	private boolean sortable = true;
	private boolean unitIsExpenses = false;
	/**
	 * Set by getTableHeader from the environment properties; the row and total builders read it,
	 * so the header must exist before any row is built.
	 */
	private boolean visitEnabled;
	private boolean workflow = true;
	/**
	 * Flags of the unit environment for the three free dimensions; filled by
	 * getTableHeaderForAmounts and left false when that lookup fails.
	 */
	private boolean inUseDim1;
	private boolean inUseDim2;
	private boolean inUseDim3;
	private boolean timeEnabled = false;
	private String mask = null;
	private String returnto = "";
	private String returnAdapter = "";
	private String visitColumnTitle;
	/**
	 * Scratch arrays refilled for every expenses row; the twelve slots match the twelve column
	 * code and description getters of a transaction.
	 */
	private String[] valCode = new String[12];
	private String[] valDesc = new String[12];
	/**
	 * Running totals of the expenses table. getTableHeaderForAmounts resets them to 0.00,
	 * createTableRowForAmounts adds only read-only rows to them, and createTotalRowForAmounts
	 * shows them.
	 */
	private BigDecimal totalINCL = null;
	private BigDecimal totalEXCL = null;
	/**
	 * Day values of the expenses row being built, indexed 0 to 6 from the period start.
	 */
	private BigDecimal[] day = new BigDecimal[7];
	private CheckAssociationBOAdapter checkAssoBoa = new CheckAssociationBOAdapter();
	private CurrentColumnDefinitionsBOAdapter currentDefsBoa = new CurrentColumnDefinitionsBOAdapter();
	/**
	 * Column definitions valid for the period, fetched once in the constructor; every builder
	 * checks isOk before calling getDefs.
	 */
	private CurrentColumnDefinitionsBOAdapter.Result defsResult = null;
	private DecimalFormat dFormat;
	private DecimalFormat dFormatVisit;
	private ECColumnValuePK preselectCode = null;
	private ECUnit unit = null;
	/**
	 * Found by initialize; when several units share a type, the last one returned by the
	 * collection is kept.
	 */
	private ECUnit unit_A = null;
	private ECUnit unit_B = null;
	private ECUserPK userPK = null;
	/**
	 * Maps an ECTransDetPKEq key to a field. Days 0 to 6 hold day cells, 7 the total cell, 9 and
	 * 10 the two visit cells. Entries outlive a rebuild, which lets typed values be restored.
	 */
	private Hashtable fieldList = new Hashtable();
	private NoteBOAdapter noteBOA = new NoteBOAdapter();
	private Period period = null;
	private PeriodView periodView = null;
	/**
	 * Shared scratch calendar; each loop that walks the week sets it to the period start first and
	 * adds one day per step.
	 */
	private Calendar tmpCal = Calendar.getInstance();
	/**
	 * Text area of the note window opened last; SaveAction reads its value, so only that window's
	 * text can be saved.
	 */
	private TextArea note = null;
	private TableHeader header = null;
	/**
	 * Cached total row; SaveAction clears it so the next call to getTableRowAsLast builds it again
	 * from fresh totals.
	 */
	private TotalRow totalRow = null;
	private TimeRow timeRow = null;
	private TransactionBOAdapter transBOA = new TransactionBOAdapter();
	/**
	 * Fields of the expenses row built last; each row also keeps its own fields in its attributes
	 * map under the FLD_ keys.
	 */
	private TcComboBox fldDagNr;
	private Field description;
	private Field aantal;
	private Field amountEXCL;
	/**
	 * Index in the definitions of the column whose external name is WERKSOORT or HFDPROJECT, or -1
	 * when none has it; set in buildTable before the rows are built.
	 */
	private int werksoortColumn = -1;
	private int hoofdProjectColumn = -1;
	/**
	 * Work-type code to a Long from the "maxHours" attribute of that code; stays null unless
	 * buildTable found work types on a unit of type U.
	 */
	private Map maxHours = null;
	/**
	 * Work-type code to a double[7] holding the sum of the day fields of all rows with that code.
	 */
	private Map totals = null;
	/**
	 * Created empty together with maxHours and handed out through getFieldsInError.
	 */
	private Set fieldsInError = null;
	/**
	 * Date to ECHoliday for the year of the period start and both neighbouring years; filled by
	 * getTableHeader and read when rows are built.
	 */
	private Map holidays;
	/**
	 * Stays -1 unless periods are monthly, in which case it holds the period's start day of month.
	 * A value above 1 splits the week: a day with sequence + 1 >= monthStart belongs to the second
	 * part, which uses status2, blocked2 and visit2. Example: monthStart 4 puts sequences 3 to 6
	 * in the second part.
	 */
	private int monthStart = -1;
	/**
	 * Either "A" or "B". In manager mode "A" keeps the second part of a split week closed and "B"
	 * keeps the first part closed.
	 */
	private String periodType;
	private static final int VISIT_DIGITS = 2;
	private boolean visitEditable = false;

	/**
	 * Creates the PeriodTable for the transactions of a preselect in a period.
	 *
	 * @param preselectCode the code of the preselect whose transactions are shown
	 * @param userPK the user and environment
	 * @param unitPK the primary key of the unit of the transactions
	 * @param period the period that should be shown
	 * @param longDisp true to show all columns, not only the required ones
	 * @param edit true if the table should be editable
	 * @param codes true to show the code before the description
	 * @param workflow true if workflow statuses are used
	 * @param returnAdapter the adapter to return to from the note window
	 * @param returnto the method to return to from the note window
	 * @param pl passed on to the PeriodCursor
	 * @param dFormat the format for the values
	 * @throws Exception when the table cannot be created
	 */
	public PeriodTable(ECColumnValuePK preselectCode, ECUserPK userPK, Integer unitPK,
	    Period period, boolean longDisp, boolean edit, boolean codes, boolean workflow,
	    String returnAdapter, String returnto, int pl, DecimalFormat dFormat)
	    throws Exception {
		// The cursor gets the default table length of the environment, the preselect code, unit
		// key, period number, year, environment and pl; it supplies the transactions that become
		// rows.
		super(new PeriodCursor(
		    TimeConnectProperties.getInstance(preselectCode.getEnvironment()).getDefaultTableLength(),
		    preselectCode.getCode(), unitPK, period.getPeriodNumber(),
		    period.getYear(), userPK.getEnvironment(), pl));

		this.userPK = userPK;
		// The unit is read first because the expenses flag, the mask and the digit count below all
		// depend on it.
		this.unit = ECUnitManagerFactory.getInstance().findByPrimaryKey(unitPK);
		unitIsExpenses = UnitBOAdapter.isExpensesUnit(unit.getNr());
		this.mask = unit.getMask();
		this.dFormat = dFormat;
		// A second format just for visit counts; the "####" pattern has no fraction part, so
		// visits show as whole numbers.
		dFormatVisit = (DecimalFormat)DecimalFormat.getInstance();
		dFormatVisit.applyLocalizedPattern("####");
		// getDigits applies the mask to dFormat as a side effect, so dFormat has to be assigned
		// before this call.
		digits = getDigits(mask);
		this.period = period;
		this.longDisp = longDisp;
		this.edit = edit;
		env = preselectCode.getEnvironment();
		// Only monthly periods give monthStart a value; weekly periods keep -1, and no week is
		// split.
		if (TimeConnectProperties.getInstance(env).getMonthlyPeriods()) {
			monthStart = period.getStartDayOfMonth();
		}

		defsResult = currentDefsBoa.getCurrentColumnDefinitions(env, period, false);

		this.preselectCode = preselectCode;
		this.codes = codes;
		this.workflow = workflow;
		this.returnto = returnto;
		this.returnAdapter = returnAdapter;
		setHideStatusBar(true);
		// Runs last, after every field that the builders need has been set.
		initialize();
	}

	public PeriodTable(ECColumnValuePK preselectCode, ECUserPK userPK, Integer unitPK,
	    Period period, boolean longDisp, boolean edit, boolean codes, boolean workflow,
	    String returnAdapter, String returnto, int pl, DecimalFormat dFormat, boolean visitEditable)
	    throws Exception {
		// The chained constructor runs fully before visitEditable is set; nothing in it reads that
		// flag.
		this(preselectCode, userPK, unitPK, period, longDisp, edit, codes, workflow,
		    returnAdapter, returnto, pl, dFormat);
		this.visitEditable = visitEditable;
	}

	/**
	 * Counts the digit positions before the decimal separator of the mask.
	 *
	 * @param mask
	 * @return the number of integer digits
	 */
	private int getDigits(String mask) {
		// Applying the mask here changes the shared dFormat, which the rest of the table then
		// uses.
		dFormat.applyLocalizedPattern(mask);
		char sep = dFormat.getDecimalFormatSymbols().getDecimalSeparator();

		// The separator is the localized one, so with a comma separator a mask "###0,00" is split
		// at position 4.
		int pos = mask.indexOf(sep);

		// Without a decimal separator all positions of the mask count
		if (pos < 0) {
			pos = mask.length();
		}

		// Each loop finds the next '#' or '0' after i and counts it while it lies before pos.
		// Example: "###0,00" with a comma gives three '#' and one '0' before position 4, so digits
		// is 4; the zeros after the separator are not counted.
		int i = -1;
		int digits = 0;

		while (i < pos) {
			i = mask.indexOf('#', i + 1);

			if (i < 0) {
				break;
			}

			if (i < pos) {
				digits++;
			}
		}

		i = -1;

		while (i < pos) {
			i = mask.indexOf('0', i + 1);

			if (i < 0) {
				break;
			}

			if (i < pos) {
				digits++;
			}
		}

		return digits;
	}

	/**
	 * @see nl.quarara.esp.uiobjects.AbstractTable#buildTable()
	 */
	protected void buildTable() throws Exception {
		try {
			// All work runs in one transaction of transBOA: it is committed on success, and on
			// failure it is rolled back with the exception, which is then thrown again.
			transBOA.begin();

			if (defsResult.isOk()) {
				ECColumnDefinition[] definitions = defsResult.getDefs();

				// Zoek uit wat de coldefsequencenr is van je "werksoort" en
				// "hoofdproject"
				for (int i = 0; i < definitions.length; i++) {
					// The first column with this name wins; both indexes are found before the
					// inherited build, because the row builder reads werksoortColumn.
					if (definitions[i].getExternalName().equals("HFDPROJECT")) {
						hoofdProjectColumn = i;
						break;
					}
				}

				for (int i = 0; i < definitions.length; i++) {
					if (definitions[i].getExternalName().equals("WERKSOORT")) {
						werksoortColumn = i;
						break;
					}
				}

				// The work-type totals below read getFieldList, so they rely on the rows created
				// during this inherited build having filled fieldList.
				super.buildTable();

				// Total hours and maximum hours per werksoort
				if (ConstTimeConnect.UNIT_TYPE_U.equals(unit.getType())
						&& werksoortColumn >= 0) {
					// Calculate for each "werksoort" the total hours
					totals = new HashMap();
					Iterator iterator;
					List werksoorten = new ArrayList();
					String werksoort;
					for (iterator = getFieldList().iterator(); iterator.hasNext();) {
						Field		field = (Field)iterator.next();

						// The total cells are OutputFields in fieldList and are skipped here; only
						// detail fields carry a row and a day number.
						if (!(field instanceof ECDetailField)) {
							continue;							
						}
						ECDetailField	detailField = (ECDetailField)field;
						werksoort = detailField.getRow().getValuePK()[werksoortColumn].getCode();

						double[] days = (double[])totals.get(werksoort);
						
						if (days == null) {
							days = new double[] {0,0,0,0,0,0,0};
						}
						// getDay() minus one is used as the slot in the seven-day array.
						int i = detailField.getDay() - 1;
						
						if (i > days.length) {
							continue;
						}
						// Example: two rows of work type "X" with 4 and 3 on the same day leave 7
						// in that slot of totals for "X".
						days[i] = days[i] + detailField.getNumber().doubleValue();
						totals.put(werksoort, days);
						if (!werksoorten.contains(werksoort)) {
							werksoorten.add(werksoort);
						}
					}
					if (!werksoorten.isEmpty()) {
						// Get maxHours for all the "werksoort" and add them to the table
						fieldsInError = new HashSet();
						maxHours = new HashMap();
						ECColumnValueAttributes	attr;
						// One call fetches the "maxHours" attribute for all work types found,
						// using the environment and column definition of the WERKSOORT column.
						for (iterator = (new ColumnValueBOAdapter().getECColumnValueAttributes(definitions[werksoortColumn].getEnvironment(), definitions[werksoortColumn].getColumndefinition(), "maxHours", werksoorten.toArray())).iterator(); iterator.hasNext();) {
							attr = (ECColumnValueAttributes)iterator.next();
							maxHours.put(attr.getCode(), new Long(attr.getValueNum()));
						}
					}
				}
			}

			// createTimeRow returns null unless the time row is enabled and the unit has type U,
			// and then no row is added.
			TableRow row = createTimeRow();

			if (row != null) {
				add(row);
			}

			transBOA.commit();
		} catch (Exception e) {
			transBOA.rollback(e);
			throw e;
		}
	}

	/**
	 * Creates a TableHeader object for this table.
	 *
	 * @return the created TableHeader.
	 * @throws java.lang.Exception when something goes wrong.
	 */
	protected TableHeader getTableHeader() throws Exception {
		// The header is built once and then reused. The expenses header is built anew each time,
		// which restarts its totals.
		if (unitIsExpenses)
			return getTableHeaderForAmounts();
		// The header is built once; later calls return the cached object with the same fields.
		if (header != null) {
			return header;
		}

		ArrayList		colsToDisplay = new ArrayList();
		colsToDisplay.add("");

		header = new TableHeader();

		int maxLength = TimeConnectProperties.getInstance(env).getLineTableLength();

		if (defsResult.isOk()) {
			ECColumnDefinition[] definitions = defsResult.getDefs();
			String preFix1;
			String preFix2;

			// Each shown definition gets two header fields: with codes the first is prefixed "Code
			// " and the second plain, without codes it is the other way round. Only the first of
			// each pair goes into colsToDisplay.
			if (isCodes()) {
				preFix1 = "Code ";
				preFix2 = "";
			} else {
				preFix1 = "";
				preFix2 = "Code ";
			}

			for (int i = 0; i < definitions.length; i++) {
				// The same test of required or longDisp is used by the row and total builders,
				// which add two cells per definition, so the columns line up.
				if (definitions[i].getRequired() || longDisp) {
					TableHeaderField fHeader = new TableHeaderField(preFix1
					    + definitions[i].getDescription(), maxLength * 10);

					colsToDisplay.add(preFix1 + definitions[i].getDescription());

					if (sortable) {
						// OrderAction takes the definition position plus one, so the first
						// definition orders by column 1.
						fHeader.setAction(new OrderAction(i + 1));
					}

					header.add(fHeader);

					TableHeaderField fHeader2 = new TableHeaderField(preFix2
					    + definitions[i].getDescription(), maxLength * 10);

					if (sortable) {
						fHeader2.setAction(new OrderAction(i + 1));
					}

					header.add(fHeader2);
				}
			}
		}

		holidays = getHolidays(env);

		BigDecimal[]	normHours = null;
		String			norm = null;
		// Norm hours only appear with workflow enabled and a person column used as preselect;
		// element 0 of the contract-hours result holds one value per day.
		if (TimeConnectProperties.getInstance(env).workflowEnabled()) {
			ECColumnDefinition person = (new ColumnDefinitionBOAdapter()).getPersoon(env);
			if (person != null && person.getIsPreselect()) {
				ECColumnValue	table = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(preselectCode);
				normHours = (BigDecimal[])UserContractBO.getContractHours(table, userPK.getUsernumber(), period)[0];
				norm = TranslationHelperImpl.getInstance().translate("norm");
			}
		}
		// The mask length sets the width of the day columns. Example: a mask of length 6 gives
		// getHeaderFieldLength(6) = 58.
		int		i = mask.length();
		int		j;
		SimpleDateFormat	format = new SimpleDateFormat(InternationalisationHelper.getDateFormatMask());

		tmpCal.setTime(period.getStart());

		// One header per day from the period start; the tooltip holds the date, then the norm
		// hours if known, and a holiday adds its description and the red header class.
		for (j = 0; j < 7; j++) {
			TableHeaderField headerField = new TableHeaderField(TimeConnectConstBOAdapter.convertCalendar_DayToTCName(tmpCal
			        .get(Calendar.DAY_OF_WEEK), false), getHeaderFieldLength(i));
			colsToDisplay.add(TimeConnectConstBOAdapter.convertCalendar_DayToTCName(tmpCal
			        .get(Calendar.DAY_OF_WEEK), false));
			// The map is keyed by Date, so a holiday is found only when its key has the same
			// instant as the calendar's time.
			ECHoliday holiday = (ECHoliday)holidays.get(tmpCal.getTime());
			String	tooltip = format.format(tmpCal.getTime());
			if (normHours != null && normHours[j] != null) {
				tooltip += '\n' + norm + ": " + dFormat.format(normHours[j]);
			}
			if (holiday != null) {
				tooltip += '\n' + holiday.getDescription();
				headerField.setCSSClass("tableheader_red");
			}
			headerField.setTooltipcode(tooltip);
			header.add(headerField);
			tmpCal.add(Calendar.DAY_OF_YEAR, 1);
		}
		header.add(new TableHeaderField("_total", 65));
		colsToDisplay.add("_total");
		// The invoicable total column appears only when both invoicable projects and display in
		// period view are on; the row and total builders test the same pair.
		if (TimeConnectProperties.getInstance(env).getInvoicableProjects()
				&& TimeConnectProperties.getInstance(env).getDisplayInPeriodView()) {
			header.add(new TableHeaderField("_totalsFact", 65));
			colsToDisplay.add("_totalsFact");
		}

		visitEnabled = TimeConnectProperties.getInstance(env).getVisitRegistration();

		if (visitEnabled) {
			visitColumnTitle = TimeConnectProperties.getInstance(env)
			    .getVisitColumnTitle();
			header.add(new TableHeaderField(visitColumnTitle,
			    getHeaderFieldLength(visitColumnTitle.length())));
			colsToDisplay.add(visitColumnTitle);

			// A split week gets a second visit column, named with "B" appended to the title.
			if (monthStart > 1) {
				header.add(new TableHeaderField(visitColumnTitle + "B",
				    getHeaderFieldLength(visitColumnTitle.length())));
				colsToDisplay.add(visitColumnTitle + "B");
			}
		}

		// Two narrow icon columns, note and extra info, match the two icon cells each row ends
		// with.
		TableHeaderField tableHeaderField = new TableHeaderField("", 20);
		tableHeaderField.setTooltip(TranslationHelperImpl.getInstance()
		    .translate("note"));
		tableHeaderField.setName("note");
		header.add(tableHeaderField);
		colsToDisplay.add("note");

		tableHeaderField = new TableHeaderField("", 20);

		tableHeaderField.setTooltip(TranslationHelperImpl.getInstance()
		    .translate("extra_info"));
		tableHeaderField.setName("extra_info");
		header.add(tableHeaderField);
		colsToDisplay.add("extra_info");
		// The default visible columns are set only when the user has stored no settings of their
		// own.
		if (!existUserSettings()) {
			String[] colsToDisp = new String[colsToDisplay.size()];
			colsToDisp = (String[])colsToDisplay.toArray(colsToDisp);
			setColumnsToDisplay(colsToDisp);
		}
		return header;
	}

	/**
	 * Holidays of three years are merged, because a period near the year end can hold days of the
	 * neighbouring year; keys are dates, so the maps can be merged without clashes between years.
	 */
	protected Map	getHolidays(int env) throws Exception {
		Map		result = new HashMap();

		Calendar	cal = Calendar.getInstance();
		
		cal.setTime(period.getStart());
		int			year = cal.get(Calendar.YEAR);
		Map			holidays = HolidayBO.getHolidays(env, year);

		result.putAll(holidays);

		holidays = HolidayBO.getHolidays(env, year + 1);
		
		result.putAll(holidays);

		holidays = HolidayBO.getHolidays(env, year - 1);
		
		result.putAll(holidays);

		return result;
	}

	/**
	 * Unlike getTableHeader this is rebuilt on every call, and each build also resets the running
	 * totals.
	 */
	protected TableHeader getTableHeaderForAmounts() throws Exception {
		ArrayList		colsToDisplay = new ArrayList();
		colsToDisplay.add("");
		header = new TableHeader();

		int maxLength = TimeConnectProperties.getInstance(env).getLineTableLength();

		if (defsResult.isOk()) {
			ECColumnDefinition[] definitions = defsResult.getDefs();
			String preFix1;
			String preFix2;

			if (isCodes()) {
				preFix1 = "Code";
				preFix2 = "";
			} else {
				preFix1 = "";
				preFix2 = "Code";
			}

			for (int i = 0; i < definitions.length; i++) {
				// VRIJERUB columns get no code and description pair; their codes are shown
				// together in the single description column instead.
				if ((definitions[i].getRequired() || longDisp)
				    && !definitions[i].getExternalName().startsWith("VRIJERUB")
					&& unitIsExpenses) {
					TableHeaderField fHeader = new TableHeaderField(preFix1
					    + definitions[i].getDescription(), maxLength * 10);
					colsToDisplay.add(preFix1 + definitions[i].getDescription());

					if (sortable) {
						fHeader.setAction(new OrderAction(i + 1));
					}

					header.add(fHeader);

					// Here the second field of a pair puts the prefix after the description, and
					// the prefix has no trailing space.
					TableHeaderField fHeader2 = new TableHeaderField(definitions[i]
					    .getDescription()
					    + preFix2, maxLength * 10);

					if (sortable) {
						fHeader2.setAction(new OrderAction(i + 1));
					}

					header.add(fHeader2);
				}
			}
		}

		String description = "";
		ECUnitEnvironmentPK key = new ECUnitEnvironmentPK();
		key.setEnvironment(env);
		key.setUnitnumber(unit.getNr());

		// The descriptions of the free dimensions in use are joined, each after a space. Example:
		// dimensions 1 and 3 in use with "Hotel" and "City" give " Hotel City". A failing lookup
		// leaves the description empty and the flags as they were.
		try {
			ECUnitEnvironment unitEnv = ECUnitEnvironmentManagerFactory.getInstance()
			    .findByPrimaryKey(key);
			inUseDim1 = unitEnv.getUseFreeDimension1();
			inUseDim2 = unitEnv.getUseFreeDimension2();
			inUseDim3 = unitEnv.getUseFreeDimension3();
			description = inUseDim1 ? description + " "
			    + unitEnv.getDescrFreeDimension1().trim() : description;
			description = inUseDim2 ? description + " "
			    + unitEnv.getDescrFreeDimension2().trim() : description;
			description = inUseDim3 ? description + " "
			    + unitEnv.getDescrFreeDimension3().trim() : description;
		} catch (Exception e) {
			;
		}

		// An empty description becomes a single space before it is used as a header name.
		if ("".equals(description)) {
			description = " ";
		}

		// Restart the running totals that the read-only expenses rows add to.
		totalINCL = new BigDecimal("0.00");
		totalEXCL = new BigDecimal("0.00");

		// Column order: type, day, description, number, amount excluding VAT, VAT percentage,
		// amount including VAT, note. createTableRowForAmounts and createTotalRowForAmounts fill
		// their cells in this same order.
		TableHeaderField tableHeaderField = new TableHeaderField("expensesProc.short",
		    60);
		colsToDisplay.add("expensesProc.short");
		tableHeaderField.setTooltip(TranslationHelperImpl.getInstance().translate(
		    "expenses_both"));
		header.add(tableHeaderField);
		header.add(new TableHeaderField("day", 60));
		colsToDisplay.add("day");

		header.add(new TableHeaderField(description, 300));
		colsToDisplay.add(description);
		header.add(new TableHeaderField("number", 80));
		colsToDisplay.add("number");
		header.add(new TableHeaderField("amountEXCL", 100));
		colsToDisplay.add("amountEXCL");
		header.add(new TableHeaderField("vatPercentage.short", 60));
		colsToDisplay.add("vatPercentage.short");
		header.add(new TableHeaderField("amountINCL", 100));
		colsToDisplay.add("amountINCL");

		tableHeaderField = new TableHeaderField("", 20);
		tableHeaderField.setTooltip(TranslationHelperImpl.getInstance()
		    .translate("note"));
		tableHeaderField.setName("note");
		colsToDisplay.add("note");
		header.add(tableHeaderField);
		if (!existUserSettings()) {
			String[] test = new String[colsToDisplay.size()];
			test = (String[])colsToDisplay.toArray(test);
			setColumnsToDisplay(test);
		}
		return header;
	}

	private int getHeaderFieldLength(int length) throws Exception {
		// Widths for one to six characters come from this table; longer lengths use ten per
		// character, so 7 gives 70 and 0 gives 0.
		switch (length) {
		case 1:
			return 24;

		case 2:
			return 30;

		case 3:
			return 37;

		case 4:
			return 44;

		case 5:
			return 52;

		case 6:
			return 58;

		default:
			return length * 10;
		}
	}

	/**
	 * Creates and returns a TableRow object for the given object. The
	 * object must be an ECTransaction.
	 *
	 * @param object
	 *          a object which is to be added to the table.
	 * @return the created row.
	 * @throws java.lang.Exception when something goes wrong.
	 */
	protected TableRow createTableRow(Object object) throws Exception {
		// Expenses units use a different row layout, with one row per transaction showing a single
		// day.
		if (unitIsExpenses)
			return createTableRowForAmounts(object);

		PeriodTableRow row = new PeriodTableRow(this);

		if (object instanceof ECTransaction) {
			Action i;
			ECTransaction transaction = (ECTransaction)object;

			// The info action is only added in read-only mode, where it opens the status and note
			// window.
			if (!edit && !managerEdit) {
				i = new InfoAction();
				i.putObject(INFO, transaction.getPrimaryKey());
				row.add(i);
			}

			if (defsResult.isOk()) {
				int		sequence;
				int		length = mask.length();
				int		status = transaction.getStatus();
				int		status2 = transaction.getStatus2();

				// The row shows the lower of the two statuses, unless status2 is zero. Example:
				// status 40 and status2 20 show 20; status2 0 shows status.
				if (status2 != 0 && status2 < status) {
					status = status2;
				}

				String tooltip = TranslationHelperImpl.getInstance().translate(
				    (new StatusHandler(workflow)).statusToDescriptionCode(status));
				ECColumnDefinition[] definitions = defsResult.getDefs();

				int numbOf = definitions.length;
				OutputField fld = null;

				// Definition i is paired with the i-th code and description getter of the
				// transaction, for at most twelve definitions; the order within a pair follows the
				// header.
				if (isCodes()) {
					if (numbOf > 0
							&& (definitions[0].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getECColumnCode1());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getEColumnDecription1());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 1
							&& (definitions[1].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getECColumnCode2());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getEColumnDecription2());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 2
							&& (definitions[2].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getECColumnCode3());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getEColumnDecription3());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 3
							&& (definitions[3].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getECColumnCode4());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getEColumnDecription4());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 4
							&& (definitions[4].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getECColumnCode5());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getEColumnDecription5());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 5
							&& (definitions[5].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getECColumnCode6());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getEColumnDecription6());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 6
							&& (definitions[6].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getECColumnCode7());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getEColumnDecription7());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 7
							&& (definitions[7].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getECColumnCode8());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getEColumnDecription8());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 8
							&& (definitions[8].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getECColumnCode9());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getEColumnDecription9());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 9
							&& (definitions[9].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getECColumnCode10());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getEColumnDecription10());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 10
							&& (definitions[10].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getECColumnCode11());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getEColumnDecription11());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 11
							&& (definitions[11].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getECColumnCode12());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getEColumnDecription12());
						fld.setNoWrap(true);
						row.add(fld);
					}
				} else {
					if (numbOf > 0
							&& (definitions[0].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getEColumnDecription1());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getECColumnCode1());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 1
							&& (definitions[1].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getEColumnDecription2());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getECColumnCode2());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 2
							&& (definitions[2].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getEColumnDecription3());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getECColumnCode3());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 3
							&& (definitions[3].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getEColumnDecription4());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getECColumnCode4());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 4
							&& (definitions[4].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getEColumnDecription5());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getECColumnCode5());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 5
							&& (definitions[5].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getEColumnDecription6());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getECColumnCode6());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 6
							&& (definitions[6].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getEColumnDecription7());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getECColumnCode7());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 7
							&& (definitions[7].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getEColumnDecription8());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getECColumnCode8());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 8
							&& (definitions[8].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getEColumnDecription9());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getECColumnCode9());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 9
							&& (definitions[9].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getEColumnDecription10());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getECColumnCode10());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 10
							&& (definitions[10].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getEColumnDecription11());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getECColumnCode11());
						fld.setNoWrap(true);
						row.add(fld);
					}

					if (numbOf > 11
							&& (definitions[11].getRequired() || longDisp)) {
						fld = new OutputField(transaction.getEColumnDecription12());
						fld.setNoWrap(true);
						row.add(fld);

						fld = new OutputField(transaction.getECColumnCode12());
						fld.setNoWrap(true);
						row.add(fld);
					}
				}

				row.setTooltip(tooltip);

				ECSet eCSet = null;
				ECColumnValuePK[] valuePK = null;
				// inputs gathers one detail field per day for the row: the editable field, or a
				// shadow field holding the stored value.
				HashSet inputs = new HashSet();
				row.setInputs(inputs);

				tmpCal.setTime(period.getStart());

				for (sequence = 0; sequence < 7; sequence++) {
					boolean transok = false;

					// The value keys are rebuilt for every day with the same content; the set from
					// the last day stays on the row.
					eCSet = transaction.getECSet();

					ECSetPK setPK = new ECSetPK();
					setPK.setEnvironment(eCSet.getEnvironment());
					setPK.setNumber(eCSet.getNumber());

					valuePK = new ECColumnValuePK[numbOf];

					for (int t = 0; t < numbOf; t++) {
						valuePK[t] = new ECColumnValuePK();
						valuePK[t].setEnvironment(userPK.getEnvironment());

						switch (t) {
						case 0:
							valuePK[t].setCode(transaction.getECColumnCode1());

							break;

						case 1:
							valuePK[t].setCode(transaction.getECColumnCode2());

							break;

						case 2:
							valuePK[t].setCode(transaction.getECColumnCode3());

							break;

						case 3:
							valuePK[t].setCode(transaction.getECColumnCode4());

							break;

						case 4:
							valuePK[t].setCode(transaction.getECColumnCode5());

							break;

						case 5:
							valuePK[t].setCode(transaction.getECColumnCode6());

							break;

						case 6:
							valuePK[t].setCode(transaction.getECColumnCode7());

							break;

						case 7:
							valuePK[t].setCode(transaction.getECColumnCode8());

							break;

						case 8:
							valuePK[t].setCode(transaction.getECColumnCode9());

							break;

						case 9:
							valuePK[t].setCode(transaction.getECColumnCode10());

							break;

						case 10:
							valuePK[t].setCode(transaction.getECColumnCode11());

							break;

						case 11:
							valuePK[t].setCode(transaction.getECColumnCode12());

							break;
						}

						// Each key gets the column definition at the same position as the
						// transaction's code slot.
						valuePK[t].setColumndefinition(definitions[t].getColumndefinition());
					}

					row.setValuePK(valuePK);

					// With edit, each day is checked against the associations for its date; a day
					// that fails is cleared in the transaction through updateTransaction and does
					// not become editable.
					if (edit) {
						transok = checkAssoBoa.checkAssociationForDate(sequence,
						    transaction.getPeriod(), transaction.getYear(), preselectCode,
						    valuePK).isOk();

						if (!transok) {
							updateTransaction(sequence, transaction);
						}
					}
					Field	input = null;

					// For transactions of type "F" a day stays closed unless a holiday on that
					// date allows mutations.
					if ("F".equals(transaction.getTransactionType())) {
						ECHoliday	holiday = (ECHoliday)holidays.get(tmpCal.getTime());
						if (holiday == null || !holiday.getMutations()) {
							// Disable this day
							input = new OutputField(" ");
							input.setNoWrap(true);
						}
					}

					// Manager mode: a day in the second part of a split week uses status2 and
					// blocked2 and is closed when periodType is "A"; other days use status and
					// blocked and are closed when it is "B". A day opens while its status is below
					// ACCORDED_BY_MANAGER_PL and its blocked code is blank.
					if (input == null && managerEdit) {
						if (monthStart > 1 && sequence + 1 >= monthStart) {
							if (!"A".equals(periodType)
							    && transaction.getStatus2() < StatusHandler.ACCORDED_BY_MANAGER_PL
							    && transaction.getBlocked2().trim().length() == 0) {
								input = new ECDetailField(row, sequence);
							}
						} else {
							if (!"B".equals(periodType)
							    && transaction.getStatus() < StatusHandler.ACCORDED_BY_MANAGER_PL
							    && transaction.getBlocked().trim().length() == 0) {
								input = new ECDetailField(row, sequence);
							}
						}
					}else if (input == null && transok && edit && (transaction.getTimeForTime() == false) ) {
					    if (monthStart > 1 && sequence + 1 >= monthStart) {
							if (transaction.getStatus2() < StatusHandler.ACCEPTED_BY_USER
								    && transaction.getBlocked2().trim().length() == 0) {
							  input = new ECDetailField(row, sequence);
							}
						} else {
							if (transaction.getStatus() < StatusHandler.ACCEPTED_BY_USER
								    && transaction.getBlocked().trim().length() == 0) {
								input = new ECDetailField(row, sequence);
							}
						}
					}
					if (input == null) {
						input = new OutputField(" ");
						input.setNoWrap(true);
					}
					input.setType("number");
					input.setTooltip(tooltip);

					// Day cells are as wide as the mask, with room for one extra character.
					input.setLength(length);
					input.setMaxLength(length + 1);
					String nValue = "";

					// A zero day value formats to an empty string, so empty days show blank.
					switch (sequence) {
					case 0:
						nValue = format(dFormat, transaction.getDay1());
						break;
					case 1:
						nValue = format(dFormat, transaction.getDay2());
						break;
					case 2:
						nValue = format(dFormat, transaction.getDay3());
						break;
					case 3:
						nValue = format(dFormat, transaction.getDay4());
						break;
					case 4:
						nValue = format(dFormat, transaction.getDay5());
						break;
					case 5:
						nValue = format(dFormat, transaction.getDay6());
						break;
					case 6:
						nValue = format(dFormat, transaction.getDay7());
						break;
					}

					// An editable day gets its key, digits and stored value. If fieldList already
					// holds a field for the same key with a non-blank value that differs, that
					// typed value is shown instead. Example: stored 8 and typed 6 before a reorder
					// give 6.
					if (input instanceof ECDetailField) {
						ECTransDetPKEq eCTrDetailPK = new ECTransDetPKEq();
						eCTrDetailPK.setEnvironment(transaction.getEnvironment());
						eCTrDetailPK.setTransactionNumber(transaction.getTransactionNumber());
						eCTrDetailPK.setDay(sequence);
						((ECDetailField)input).setDigits(digits);
						((ECDetailField)input).setPk(eCTrDetailPK);
						((ECDetailField)input).setInitialValue(nValue);

						// check if there's a former edit value
						if (fieldList.get(eCTrDetailPK) != null) {
							String oValue = ((ECDetailField)fieldList.get(eCTrDetailPK))
							    .getValue();

							if ((oValue != null) && (nValue != null)
							    && !nValue.equals(oValue) && (oValue.trim().length() > 0)) {
								((ECDetailField)input).setInitialValue(oValue);
							}
						}

						// The new field replaces the old entry, so fieldList always points at the
						// fields of the latest build.
						fieldList.put(eCTrDetailPK, input);
						inputs.add(input);
					}
					else {
						input.setValue(nValue);
					}
					row.add(input);
					// A read-only day still gets a detail field with its stored value in inputs,
					// kept out of fieldList and off the screen.
					if (!(input instanceof ECDetailField)) {
						input = new ECDetailField(row, sequence);
						((ECDetailField)input).setDigits(digits);
						((ECDetailField)input).setInitialValue(nValue);

						inputs.add(input);
					}
					tmpCal.add(Calendar.DAY_OF_YEAR, 1);
				}

				// A large maximum keeps the total from being cut to the mask's integer digits; the
				// change stays on the shared dFormat.
				dFormat.setMaximumIntegerDigits(340);

				String nValue = dFormat.format(transaction.getTotal());

				OutputField fldTotal = new OutputField(nValue);
				fldTotal.setType("decimal");
				fldTotal.setNoWrap(true);
				row.add(fldTotal);

				// Zoek uit wat de coldefsequencenr is van je "werksoort" en
				// "hoofdproject"
				ColumnDefinitionBOAdapter coldefBoa = new ColumnDefinitionBOAdapter();
				// The main project and work type positions come from the column definitions of the
				// environment; the sequence numbers count from 1, so one is subtracted to index
				// the codes below.
				int coldefHoofdProject =
				coldefBoa.getHoofdProject(transaction.getEnvironment()).getColumndefinition();

				int coldefWerkSoort =
				coldefBoa.getWerksoort(transaction.getEnvironment()).getColumndefinition();

				coldefHoofdProject = coldefBoa.getSequenceNumber(coldefHoofdProject) - 1;

				coldefWerkSoort = coldefBoa.getSequenceNumber(coldefWerkSoort) - 1;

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

				String nValue2 = "0";
				OutputField fldTotalFact;

				// Only invoicable work types of projects in the invoicable range count
				if (TimeConnectProperties.getInstance(env).getInvoicableProjects()) {
					String hoofdProject = s[coldefHoofdProject];

					if (hoofdProject.compareTo(TimeConnectProperties.getInstance(env).getProjectFrom()) >= 0
					    && hoofdProject.compareTo(TimeConnectProperties.getInstance(env)
					        .getProjectTo()) <= 0) {
						// The work type is read from the value keys of the last day loop.
						if (valuePK != null && valuePK[coldefWerkSoort] != null) {
							ECColumnValuePK wrksrtPK = valuePK[coldefWerkSoort];

							ECColumnValue value =
							ECColumnValueManagerFactory.getInstance().findByPrimaryKey(wrksrtPK);

							if (value.getValueString("invoicable")
							    .equalsIgnoreCase("true")) {
								nValue2 = dFormat.format(transaction.getTotal());
							}
						}
					}
				}

				fldTotalFact = new OutputField(nValue2);
				fldTotalFact = new OutputField(nValue2);
				fldTotalFact.setType("decimal");
				fldTotalFact.setNoWrap(true);

				// The invoicable cell is added only under the same two properties that added its
				// header column.
				if (TimeConnectProperties.getInstance(env).getInvoicableProjects()
						&& TimeConnectProperties.getInstance(env)
				        .getDisplayInPeriodView()) {
					row.add(fldTotalFact);
				}

				// The total is editable under the same thresholds as the days; a split week judges
				// it by status2 alone.
				boolean			editable = false;

				if (managerEdit) {
					if (monthStart <= 1) {
						if (transaction.getStatus() < StatusHandler.ACCORDED_BY_MANAGER_PL) {
							editable = true;
						}
					} else {
						if (transaction.getStatus2() < StatusHandler.ACCORDED_BY_MANAGER_PL) {
							editable = true;
						}
					}
				} else if (edit) {
					if (monthStart <= 1) {
						if (transaction.getStatus() < StatusHandler.ACCEPTED_BY_USER) {
							editable = true;
						}
					} else {
						if (transaction.getStatus2() < StatusHandler.ACCEPTED_BY_USER) {
							editable = true;
						}
					}
				}

				// An editable total is kept in fieldList under day 7, and a differing, non-blank
				// value typed earlier is put back into it.
				if (editable) {	// Put the total field in the field list
					sequence = 7;

					ECTransDetPKEq eCTrDetailPK = new ECTransDetPKEq();
					eCTrDetailPK.setEnvironment(transaction.getEnvironment());
					eCTrDetailPK.setTransactionNumber(transaction.getTransactionNumber());
					eCTrDetailPK.setDay(sequence);

					if (fieldList.get(eCTrDetailPK) != null) {
						String oValue = ((OutputField)fieldList.get(eCTrDetailPK)).getValue();

						if ((oValue != null) && (nValue != null)
						    && !nValue.equals(oValue) && (oValue.trim().length() > 0)) {
							fldTotal.setValue(oValue);
						}
					}

					fieldList.put(eCTrDetailPK, fldTotal);
				}

				// The first visit cell follows the status of the first part: below
				// ACCORDED_BY_MANAGER_PL for a manager, below ACCEPTED_BY_USER for a user with
				// edit.
				if (visitEnabled) {
					nValue = format(dFormatVisit, transaction.getVisit());
					editable = false;

					if (managerEdit) {
						if (transaction.getStatus() < StatusHandler.ACCORDED_BY_MANAGER_PL) {
							editable = true;
						}
					} else {
						if (edit) {
							if (transaction.getStatus() < StatusHandler.ACCEPTED_BY_USER) {
								editable = true;
							}
						}
					}
					boolean			countVisit = false;
					boolean			editCountVisit = false;

					// The work type's "automaticCountVisits" attribute decides, and the
					// environment property is used when the attribute is empty. Counting is on
					// unless the value is "no"; the count can be changed only with
					// "yes_changeable".
					if (row.getValuePK() != null
							&& transaction.getECColumnCodeVisit().length() > 0) {
						ECColumnValuePK	columnValuePK = row.getValuePK()[werksoortColumn];
						ECColumnValue	columnValue = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(columnValuePK);
						String			automaticCountVisits = columnValue.getValueString("automaticCountVisits");
						String			environmentAutomaticCountVisits;

						if ("".equals(automaticCountVisits)) {
							environmentAutomaticCountVisits = TimeConnectProperties.getInstance(columnValuePK
						    .getEnvironment()).getAutomaticCountVisits();
							countVisit = !"no".equals(environmentAutomaticCountVisits);
						} else {
							countVisit = !"no".equals(automaticCountVisits);
						}

						if ("".equals(automaticCountVisits)) {
							environmentAutomaticCountVisits = TimeConnectProperties.getInstance(columnValuePK
						    .getEnvironment()).getAutomaticCountVisits();
							editCountVisit = "yes_changeable".equals(environmentAutomaticCountVisits);
						} else {
							editCountVisit = "yes_changeable".equals(automaticCountVisits);
						}
					}
					Field input;
					// A visit code gives a detail field under day 9. Without visitEditable it is
					// locked when visits are counted automatically and cannot be changed, or when
					// the status is closed. With visitEditable it is locked unless it is both
					// editable and changeable.
					if (transaction.getECColumnCodeVisit().length() > 0) {
						sequence = 9;

						input = new ECDetailField(row, sequence);

						if (!visitEditable) {
							if ((countVisit && !editCountVisit) || !editable) {
								((ECDetailField)input).setOutputField(new OutputField(" "));
							}
						} else {
							if (!editable || !editCountVisit) {
								((ECDetailField)input).setOutputField(new OutputField(" "));
							}
						}

						ECTransDetPKEq eCTrDetailPK = new ECTransDetPKEq();
						eCTrDetailPK.setEnvironment(transaction.getEnvironment());
						eCTrDetailPK.setTransactionNumber(transaction.getTransactionNumber());
						eCTrDetailPK.setDay(sequence);

						((ECDetailField)input).setDigits(VISIT_DIGITS);
						((ECDetailField)input).setPk(eCTrDetailPK);
						row.setFldVisit((ECDetailField)input);
						((ECDetailField)input).setInitialValue(nValue);

						// check if there's a former edit value
						if (fieldList.get(eCTrDetailPK) != null) {
							String oValue = ((ECDetailField)fieldList.get(eCTrDetailPK))
							    .getValue();

							if ((oValue != null) && (nValue != null)
							    && !nValue.equals(oValue) && (oValue.trim().length() > 0)) {
								((ECDetailField)input).setInitialValue(oValue);
							}
						}

						// The field is kept in fieldList even when locked; the cell then shows its
						// attached output field instead.
						fieldList.put(eCTrDetailPK, input);

						if (!visitEditable) {
							if ((countVisit && !editCountVisit) || !editable) {
								input = ((ECDetailField)input).getOutputField();
							}
						} else {
							if (!editable || !editCountVisit) {
								input = ((ECDetailField)input).getOutputField();
							}
						}
					} else {
						input = new OutputField(" ");
						input.setValue(nValue);
					}

					// The cell is as wide as the visit column title and takes at most three
					// characters.
					input.setLength(visitColumnTitle.length());
					input.setMaxLength(3);
					input.setType("number");
					input.setTooltip(tooltip);
					row.add(input);

					// The second visit cell, under day 10, follows status2. Without visitEditable
					// it locks whenever visits are counted automatically, whether or not the count
					// is changeable.
					if (monthStart > 1) {
						nValue = format(dFormatVisit, transaction.getVisit2());
						editable = false;

						if (managerEdit) {
							if (transaction.getStatus2() < StatusHandler.ACCORDED_BY_MANAGER_PL) {
								editable = true;
							}
						} else {
							if (edit) {
								if (transaction.getStatus2() < StatusHandler.ACCEPTED_BY_USER) {
									editable = true;
								}
							}
						}

						if (transaction.getECColumnCodeVisit().length() > 0) {
							sequence = 10;

							input = new ECDetailField(row, sequence);

							if (!visitEditable) {
								if (countVisit || !editable) {
									((ECDetailField)input).setOutputField(new OutputField(" "));
								}
							} else {
								if (!editable) {
									((ECDetailField)input).setOutputField(new OutputField(" "));
								}
							}

							ECTransDetPKEq eCTrDetailPK = new ECTransDetPKEq();
							eCTrDetailPK.setEnvironment(transaction.getEnvironment());
							eCTrDetailPK.setTransactionNumber(transaction.getTransactionNumber());
							eCTrDetailPK.setDay(sequence);

							((ECDetailField)input).setDigits(VISIT_DIGITS);
							((ECDetailField)input).setPk(eCTrDetailPK);
							row.setFldVisit2((ECDetailField)input);
							((ECDetailField)input).setInitialValue(nValue);

							// check if there's a former edit value
							if (fieldList.get(eCTrDetailPK) != null) {
								String oValue = ((ECDetailField)fieldList.get(eCTrDetailPK))
								    .getValue();

								if ((oValue != null) && (nValue != null)
								    && !nValue.equals(oValue) && (oValue.trim().length() > 0)) {
									((ECDetailField)input).setInitialValue(oValue);
								}
							}

							fieldList.put(eCTrDetailPK, input);

							if (!visitEditable) {
								if (countVisit || !editable) {
									input = ((ECDetailField)input).getOutputField();
								}
							} else {
								if (!editable) {
									input = ((ECDetailField)input).getOutputField();
								}
							}
						} else {
							input = new OutputField(" ");
							input.setValue(nValue);
						}
						input.setLength(visitColumnTitle.length());
						input.setMaxLength(3);
						input.setType("number");
						input.setTooltip(tooltip);
						row.add(input);
					}
				}

				// The row keeps its total cells so that other code can reach them.
				row.setFldTotal(fldTotal);

				if (TimeConnectProperties.getInstance(env).getInvoicableProjects()
						&& TimeConnectProperties.getInstance(env)
				        .getDisplayInPeriodView()) {
					row.setFldTotalFact(fldTotalFact);
				}

				// Read note
				ExecutableQuery noteQry = QueryFactory.create(ECNote.class,
				    "transactionnumber=?_trns");
				noteQry.setCacheable(true);
				noteQry.setParameter("_trns", transaction.getTransactionNumber());

				ECNote note = ECNoteManagerFactory.getInstance().getFirstObject(noteQry);

				if (note != null && note.getNote().trim().length() > 0) {
					row.add(new Image("note", "shape_square_edit.png")
					    .setHeight("16").setAlignment("center"));
				} else {
					row.add(new OutputField(""));
				}

				// When both flags are set the norm-increasing icon replaces the time-for-time
				// icon.
				String[] image = new String[2];

				if (transaction.getTimeForTime()) {
					image[0] = "timeForTime";
					image[1] = "time_add.png";
				}

				if (transaction.getNormIncreasing()) {
					image[0] = "increaseNorm";
					image[1] = "shape_square_add.png";
				}

				if (image[1] != null) {
					row.add(new Image(image[0], image[1]).setHeight("16")
					    .setAlignment("center"));
				} else {
					row.add(new OutputField(""));
				}
			}
		}

		// An object that is not an ECTransaction gives an empty row.
		return row;
	}

	/**
	 * Clears the value of the given day of a transaction that can still be
	 * changed, and corrects the visit count.
	 */
	private void updateTransaction(int sequence,
	                               ECTransaction transaction) throws Exception {
		boolean		updated = false;
		boolean		positive = false;

		// Only a day in a part of the week that the user can still accept is changed; any other
		// day returns at once.
		if ((monthStart > 1) && ((sequence + 1) >= monthStart)) {
			if (transaction.getStatus2() < StatusHandler.ACCEPTED_BY_USER) {
			} else {
				return;
			}
		} else {
			if (transaction.getStatus() < StatusHandler.ACCEPTED_BY_USER) {
			} else {
				return;
			}
		}

		// A non-zero day value is taken off the total and set to zero. Example: day 3 holding 4
		// with total 20 leaves 0 and 16.
		switch (sequence) {
		case 0:
			if (transaction.getDay1().doubleValue() != 0.0) {
				positive = transaction.getDay1().doubleValue() > 0.0;
				transaction.setTotal(transaction.getTotal()
				    .subtract(transaction.getDay1()));
				transaction.setDay1(new BigDecimal(0));
				updated = true;
			}

			break;

		case 1:
			if (transaction.getDay2().doubleValue() != 0.0) {
				positive = transaction.getDay2().doubleValue() > 0.0;
				transaction.setTotal(transaction.getTotal()
				    .subtract(transaction.getDay2()));
				transaction.setDay2(new BigDecimal(0));
				updated = true;
			}

			break;

		case 2:
			if (transaction.getDay3().doubleValue() != 0.0) {
				positive = transaction.getDay3().doubleValue() > 0.0;
				transaction.setTotal(transaction.getTotal()
				    .subtract(transaction.getDay3()));
				transaction.setDay3(new BigDecimal(0));
				updated = true;
			}

			break;

		case 3:
			if (transaction.getDay4().doubleValue() != 0.0) {
				positive = transaction.getDay4().doubleValue() > 0.0;
				transaction.setTotal(transaction.getTotal()
				    .subtract(transaction.getDay4()));
				transaction.setDay4(new BigDecimal(0));
				updated = true;
			}

			break;

		case 4:
			if (transaction.getDay5().doubleValue() != 0.0) {
				positive = transaction.getDay5().doubleValue() > 0.0;
				transaction.setTotal(transaction.getTotal()
				    .subtract(transaction.getDay5()));
				transaction.setDay5(new BigDecimal(0));
				updated = true;
			}

			break;

		case 5:
			if (transaction.getDay6().doubleValue() != 0.0) {
				positive = transaction.getDay6().doubleValue() > 0.0;
				transaction.setTotal(transaction.getTotal()
				    .subtract(transaction.getDay6()));
				transaction.setDay6(new BigDecimal(0));
				updated = true;
			}

			break;

		case 6:
			if (transaction.getDay7().doubleValue() != 0.0) {
				positive = transaction.getDay7().doubleValue() > 0.0;
				transaction.setTotal(transaction.getTotal()
				    .subtract(transaction.getDay7()));
				transaction.setDay7(new BigDecimal(0));
				updated = true;
			}

			break;
		}

		// After a clear, a non-zero visit count of the same part moves one step: down for a
		// positive day value, up for a negative one. Example: visit 2 and a cleared value of 4
		// leave visit 1.
		if (updated) {
			// Update the visit count
			if ((monthStart > 1) && ((sequence + 1) >= monthStart)) {
				if (transaction.getVisit2().doubleValue() != 0.0) {
					if (positive) {
						transaction.setVisit2(transaction.getVisit2()
						    .subtract(new BigDecimal(1)));
					} else {
						transaction.setVisit2(transaction.getVisit2()
						    .add(new BigDecimal(1)));
					}
				}
			} else {
				if (transaction.getVisit().doubleValue() != 0.0) {
					if (positive) {
						transaction.setVisit(transaction.getVisit()
						    .subtract(new BigDecimal(1)));
					} else {
						transaction.setVisit(transaction.getVisit()
						    .add(new BigDecimal(1)));
					}
				}
			}
		}
	}

	/**
	 * Creates the row for a transaction of an expenses unit. The row shows
	 * one day of the transaction with its number or its amount.
	 *
	 * @param object
	 *          a object which is to be added to the table.
	 * @return the created row.
	 * @throws java.lang.Exception when something goes wrong.
	 */
	protected TableRow createTableRowForAmounts(Object object) throws Exception {
		PeriodTableRow row = new PeriodTableRow(this);
		// Collects the row's fields under fixed keys (FLD_DAGNR, FLD_DESCR, FLD_DAGWAARDE) and the
		// positions of the free columns, and is set on the row at the end.
		HashMap rowAttributes = new HashMap();

		if (object instanceof ECTransaction) {
			ECTransaction transaction = (ECTransaction)object;

			if (!edit && !managerEdit) {
				Action i = new InfoAction();
				i.putObject(INFO, transaction.getPrimaryKey());
				row.add(i);
			}

			if (defsResult.isOk()) {
				int		length = mask.length();
				int		status = transaction.getStatus();
				int		status2 = transaction.getStatus2();

				// As in createTableRow, the row shows the lower non-zero status of the two.
				if (status2 != 0 && status2 < status) {
					status = status2;
				}

				String tooltip = TranslationHelperImpl.getInstance().translate(
				    (new StatusHandler(workflow)).statusToDescriptionCode(status));
				row.setTooltip(tooltip);

				ECColumnDefinition[] definitions = defsResult.getDefs();
				int numbOf = definitions.length;
				OutputField fld = null;

				day[0] = transaction.getDay1();
				day[1] = transaction.getDay2();
				day[2] = transaction.getDay3();
				day[3] = transaction.getDay4();
				day[4] = transaction.getDay5();
				day[5] = transaction.getDay6();
				day[6] = transaction.getDay7();

				valCode[0] = transaction.getECColumnCode1();
				valCode[1] = transaction.getECColumnCode2();
				valCode[2] = transaction.getECColumnCode3();
				valCode[3] = transaction.getECColumnCode4();
				valCode[4] = transaction.getECColumnCode5();
				valCode[5] = transaction.getECColumnCode6();
				valCode[6] = transaction.getECColumnCode7();
				valCode[7] = transaction.getECColumnCode8();
				valCode[8] = transaction.getECColumnCode9();
				valCode[9] = transaction.getECColumnCode10();
				valCode[10] = transaction.getECColumnCode11();
				valCode[11] = transaction.getECColumnCode12();

				// Each key combines the environment, the column definition at that position and
				// the transaction's code.
				ECColumnValuePK[] valuePKs = new ECColumnValuePK[numbOf];

				for (int t = 0; t < numbOf; t++) {
					valuePKs[t] = new ECColumnValuePK();
					valuePKs[t].setEnvironment(userPK.getEnvironment());
					valuePKs[t].setColumndefinition(definitions[t].getColumndefinition());
					valuePKs[t].setCode(valCode[t]);
				}

				row.setValuePK(valuePKs);

				valDesc[0] = transaction.getEColumnDecription1();
				valDesc[1] = transaction.getEColumnDecription2();
				valDesc[2] = transaction.getEColumnDecription3();
				valDesc[3] = transaction.getEColumnDecription4();
				valDesc[4] = transaction.getEColumnDecription5();
				valDesc[5] = transaction.getEColumnDecription6();
				valDesc[6] = transaction.getEColumnDecription7();
				valDesc[7] = transaction.getEColumnDecription8();
				valDesc[8] = transaction.getEColumnDecription9();
				valDesc[9] = transaction.getEColumnDecription10();
				valDesc[10] = transaction.getEColumnDecription11();
				valDesc[11] = transaction.getEColumnDecription12();

				BigDecimal	vatPerc = new BigDecimal("0.00");
				int			vrijeRub1 = -1;
				int			vrijeRub2 = -1;
				int			vrijeRub3 = -1;
				int			aantalVrijeRub = 0;
				int			werksoortUnit = -1;

				// At most twelve definitions are read. VRIJERUB columns are not shown as a pair;
				// only their positions and count are recorded for the description field.
				for (int i = 0; i <= 11; i++) {
					if (numbOf > i) {
						if ((definitions[i].getRequired() || longDisp)
						    && !definitions[i].getExternalName().startsWith("VRIJERUB")) {
							if (isCodes()) {
								fld = new OutputField(valCode[i]);
								fld.setNoWrap(true);
								row.add(fld);

								fld = new OutputField(valDesc[i]);
								fld.setNoWrap(true);
								row.add(fld);
							} else {
								fld = new OutputField(valDesc[i]);
								fld.setNoWrap(true);
								row.add(fld);

								fld = new OutputField(valCode[i]);
								fld.setNoWrap(true);
								row.add(fld);
							}
						}

						if (definitions[i].getExternalName().equals("VRIJERUB1")) {
							vrijeRub1 = i;
							aantalVrijeRub++;
							rowAttributes.put("VRIJERUB1#", new Integer(i));
						}

						if (definitions[i].getExternalName().equals("VRIJERUB2")) {
							vrijeRub2 = i;
							aantalVrijeRub++;
							rowAttributes.put("VRIJERUB2#", new Integer(i));
						}

						if (definitions[i].getExternalName().equals("VRIJERUB3")) {
							vrijeRub3 = i;
							aantalVrijeRub++;
							rowAttributes.put("VRIJERUB3#", new Integer(i));
						}

						// The work type's value gives the unit of its amounts and the VAT
						// percentage; the unit chooses the number layout or the amount layout
						// below.
						if (definitions[i].getExternalName().equals("WERKSOORT")) {
							ECColumnValuePK valuePK = new ECColumnValuePK();
							valuePK.setEnvironment(env);
							valuePK.setColumndefinition(definitions[i].getColumndefinition());
							valuePK.setCode(valCode[i]);

							ECColumnValue colVal = ECColumnValueManagerFactory.getInstance()
							    .findByPrimaryKey(valuePK);
							werksoortUnit = colVal.getUnit();
							vatPerc = colVal.getVatpercentage();
						}
					}
				}

				// Types "B", "D" and "U" map to their own translation keys; any other type is
				// translated as it is.
				String label = transaction.getExpensesType();

				if ("B".equals(transaction.getExpensesType())) {
					label = "expenses_both_code";
				}

				if ("D".equals(transaction.getExpensesType())) {
					label = "expenses_charge_code";
				}

				if ("U".equals(transaction.getExpensesType())) {
					label = "expenses_pay_code";
				}

				fld = new OutputField(TranslationHelperImpl.getInstance().translate(label));
				fld.setNoWrap(true);
				row.add(fld);

				// One option per day of the period
				Option[] option = new Option[7];
				tmpCal.setTime(period.getStart());

				for (int sequence = 0; sequence < 7; sequence++) {
					option[sequence] = new Option(TimeConnectConstBOAdapter.convertCalendar_DayToTCName(tmpCal
					    .get(Calendar.DAY_OF_WEEK), false), "" + sequence);
					tmpCal.add(Calendar.DAY_OF_YEAR, 1);
				}

				fldDagNr = new TcComboBox("daynr");
				fldDagNr.setDiscardLabel(true);

				int dayNr = 0;

				// Days open for the current mode are offered. In user mode a day that fails the
				// association check and holds a value is cleared instead of offered, and an
				// offered day in the second part sets dayNr to the first day of that part.
				// Example: monthStart 4 gives dayNr 3.
				for (int sequence = 0; sequence < 7; sequence++) {
					if (managerEdit) {
						if (monthStart > 1 && sequence + 1 >= monthStart) {
							if (!"A".equals(periodType) && transaction.getStatus2() < StatusHandler.ACCORDED_BY_MANAGER_PL) {
								fldDagNr.addOption(option[sequence]);
							}
						} else {
							if (!"B".equals(periodType) && transaction.getStatus() < StatusHandler.ACCORDED_BY_MANAGER_PL) {
								fldDagNr.addOption(option[sequence]);
							}
						}
					} else if (edit) {
						if (checkAssoBoa.checkAssociationForDate(sequence,
						    transaction.getPeriod(), transaction.getYear(), preselectCode,
						    valuePKs).isNOTOk()) {
							if (day[sequence].doubleValue() != 0.0) {
								updateTransaction(sequence, transaction);
								day[sequence] = new BigDecimal(0);
							}
						} else if (monthStart > 1 && sequence + 1 >= monthStart) {
							if (transaction.getStatus2() < StatusHandler.ACCEPTED_BY_USER) {
								fldDagNr.addOption(option[sequence]);
								dayNr = monthStart - 1;
							}
						} else {
							if (transaction.getStatus() < StatusHandler.ACCEPTED_BY_USER) {
								fldDagNr.addOption(option[sequence]);
							}
						}
					}
				}

				// Select the first day with a value
				int sequence = 0;

				while (sequence < 7) {
					if (day[sequence].doubleValue() == 0.0) {
						sequence++;
						continue;
					}

					if (fldDagNr.getOptionByValue(option[sequence].getValue()) == null) {
						fldDagNr.addOption(option[sequence]);
					}

					fldDagNr.setSelectedOptionValue("" + sequence);
					dayNr = sequence;
					break;
				}

				// Whether the row can be edited is judged by the part of the week that dayNr lies
				// in.
				boolean			editable = false;

				if (managerEdit) {
					if (monthStart > 1 && dayNr + 1 >= monthStart) {
						if (!"A".equals(periodType)) {
							editable = transaction.getStatus2() < StatusHandler.ACCORDED_BY_MANAGER_PL;
						}
					} else {
						if (!"B".equals(periodType)) {
							editable = transaction.getStatus() < StatusHandler.ACCORDED_BY_MANAGER_PL;
						}
					}
				} else if (edit) {
					if (monthStart > 1 && dayNr + 1 >= monthStart) {
						editable = transaction.getStatus2() < StatusHandler.ACCEPTED_BY_USER;
					} else {
						editable = transaction.getStatus() < StatusHandler.ACCEPTED_BY_USER;
					}
				}

				fldDagNr.setReadonly(!editable);
				fldDagNr.addOnChangeListener(new MyChangeListener());
				rowAttributes.put("FLD_DAGNR", fldDagNr);
				row.add(fldDagNr);

				// The first free code is trimmed and the others are appended untrimmed, each only
				// when its dimension is in use.
				String desc = "";

				if (vrijeRub1 >= 0 && inUseDim1) {
					desc = valCode[vrijeRub1].trim();
				}

				if (vrijeRub2 >= 0 && inUseDim2) {
					desc = desc + valCode[vrijeRub2];
				}

				if (vrijeRub3 >= 0 && inUseDim3) {
					desc = desc + valCode[vrijeRub3];
				}

				if (editable) {
					description = new Field("description");
					description.setDiscardLabel(true);
					// Each free column allows 29 characters; two free columns give a maximum
					// length of 58.
					description.setMaxLength(aantalVrijeRub * 29);
					description.setValue(desc);
					description.setMandatory(true);
					description.addOnChangeListener(new MyChangeListener());
				} else {
					description = new OutputField(desc);
				}

				rowAttributes.put("FLD_DESCR", description);
				row.add(description);

				// A work type whose unit is the unit of type A gets the number layout with that
				// unit's mask and three empty amount cells; any other gets the amount layout with
				// the mask of the unit of type B. Both change the shared dFormat.
				if (unit_A != null && werksoortUnit == unit_A.getNr()) {
					// Number of units
					dFormat.applyLocalizedPattern(unit_A.getMask());

					if (editable) {
						aantal = new Field("number");
						aantal.setMandatory(true);
						aantal.setDiscardLabel(true);
						aantal.setType("decimal");
						aantal.setValue(format(dFormat, day[dayNr]));
						aantal.addOnChangeListener(new MyChangeListener());
					} else {
						aantal = new OutputField(format(dFormat, day[dayNr]));
					}

					rowAttributes.put("FLD_DAGWAARDE", aantal);
					row.add(aantal);
					row.add(new OutputField(""));
					row.add(new OutputField(""));
					row.add(new OutputField(""));
					row.setTransactionType("E");
				} else {
					// Amount with VAT
					dFormat.setMaximumIntegerDigits(340);
					dFormat.applyLocalizedPattern(unit_B.getMask());
					row.add(new OutputField(""));

					if (editable) {
						// An editable amount field is linked to the VAT and the including-VAT
						// cells; such rows are not added to the running totals here.
						amountEXCL = new ECDetailFieldForAmounts(row, unit_B.getMask());
						amountEXCL.setMandatory(true);
						((ECDetailFieldForAmounts)amountEXCL).setDigits(digits);
					} else {
						amountEXCL = new OutputField(" ");
						amountEXCL.setNoWrap(true);
					}

					amountEXCL.setType("decimal");
					amountEXCL.setTooltip(tooltip);
					amountEXCL.setLength(length);
					amountEXCL.setMaxLength(length + 1);
					rowAttributes.put("FLD_DAGWAARDE", amountEXCL);
					row.add(amountEXCL);

					OutputField percVAT = new OutputField(format(dFormat, vatPerc));
					percVAT.setType("decimal");
					row.add(percVAT);

					OutputField amountINCL = new OutputField("");
					amountINCL.setType("decimal");
					row.add(amountINCL);

					if (amountEXCL instanceof ECDetailFieldForAmounts) {
						((ECDetailFieldForAmounts)amountEXCL).setRelatedFields(percVAT, amountINCL);
						((ECDetailFieldForAmounts)amountEXCL).setInitialValue(format(dFormat, day[dayNr]));
					} else {
						// For a read-only row the amount including VAT is worked out here as
						// amount × (1 + VAT / 100). Example: 100 with 21 gives 121, and 100 and
						// 121 are added to the totals.
						amountEXCL.setValue(format(dFormat, day[dayNr]));

						double vat = 0.0;

						if (percVAT.getValue().trim().length() > 0) {
							vat = dFormat.parse(percVAT.getValue()).doubleValue() / 100.0;
						}

						BigDecimal inc = new BigDecimal(day[dayNr].doubleValue()
						    + day[dayNr].doubleValue() * vat);
						amountINCL.setValue(format(dFormat, inc));
						totalEXCL = totalEXCL.add(day[dayNr]);
						totalINCL = totalINCL.add(inc);
					}

					row.setTransactionType("D");
				}

				// Read note
				ExecutableQuery noteQry = QueryFactory.create(ECNote.class,
				    "transactionnumber=?_trns");
				noteQry.setCacheable(true);
				noteQry.setParameter("_trns", transaction.getTransactionNumber());

				ECNote note = ECNoteManagerFactory.getInstance().getFirstObject(noteQry);

				if (note != null && note.getNote().trim().length() > 0) {
					row.add(new Image("note", "shape_square_edit.png")
					    .setHeight("16").setAlignment("center"));
				} else {
					row.add(new OutputField(""));
				}

				// The attributes are set only after every field has been put in the map.
				row.setAttributes(rowAttributes);

				return row;
			}
		}

		return row;
	}

	private class ECTransDetPKEq extends ECTransactionPK {
		private static final long serialVersionUID = 1684337478254214164L;
		private int day = 0;

		/**
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			// Two keys are equal when environment, transaction number and day match; other objects
			// are compared by the parent key's equals.
			if (obj instanceof ECTransDetPKEq) {
				ECTransDetPKEq eq = (ECTransDetPKEq)obj;

				return ((getEnvironment() == eq.getEnvironment())
				    && (day == eq.getDay()) && (getTransactionNumber() == eq
				    .getTransactionNumber()));
			}

			return super.equals(obj);
		}

		/**
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			// Example: transaction 12, day 3 gives 1200003. It uses only fields that equals also
			// compares, so equal keys share a hash.
			return day + ((int)getTransactionNumber() * 100000);
		}

		/**
		 * Gets the day.
		 *
		 * @return Returns a int
		 */
		public int getDay() {
			return day;
		}

		/**
		 * Sets the day.
		 *
		 * @param day
		 *            The day to set
		 */
		public void setDay(int day) {
			this.day = day;
		}
	}

	/**
	 * Create a String from the given BigDecimal value, according to the given
	 * format. A zero value gives an empty String.
	 *
	 * @param nFormat
	 * @param value
	 * @return String
	 */
	private String format(DecimalFormat nFormat, BigDecimal value) {
		// The test goes through doubleValue, so 0, 0.00 and -0.0 all give an empty string.
		if (value.doubleValue() == 0.0) {
			return "";
		}

		return nFormat.format(value);
	}

	/**
	 * @return Returns the longDisp.
	 */
	public boolean isLongDisp() {
		return longDisp;
	}

	/**
	 * @param longDisp
	 *            The longDisp to set.
	 */
	public void setLongDisp(boolean longDisp) {
		this.longDisp = longDisp;
	}

	/**
	 * @return Returns the codes.
	 */
	public boolean isCodes() {
		return codes;
	}

	/**
	 * @param codes
	 *            The codes to set.
	 */
	public void setCodes(boolean codes) {
		this.codes = codes;
	}

	/**
	 * Add a row to the table and mark it as even or odd.
	 *
	 * @param row
	 *            the row to add.
	 */
	public void add(TableRow row) {
		// "even" is put into the row's current attribute map, and the row then gets a fresh copy
		// of that map.
		Map attr = row.getAttributes();

		attr.put("even", (even) ? "true" : "false");
		row.setAttributes(new HashMap(attr));

		even = !even;
		addUIObject(row);
		// Only PeriodTableRow rows can be selected, and only when the table itself is selectable.
		row.setSelectable(isSelectable() && (row instanceof PeriodTableRow));
	}

	/**
	 * Returns a list of all input fields.
	 *
	 * @return the list.
	 */
	public Collection getFieldList() {
		return fieldList.values();
	}

	/**
	 * Enables or disables all actions in the table.
	 *
	 * @param enable
	 *            a boolean parameter; true to enable, false to disable.
	 */
	public void disableUpDown(boolean enable) {
		// Every action found in the table, looked up recursively, gets the same value: true
		// enables them all and false disables them.
		ArrayList	uis = getUIObjects("action", true);

		for (int i = 0; i < uis.size(); i++) {
			((Action)uis.get(i)).setEnabled(enable);
		}
	}

	public class InfoAction extends ContextAction {
		private static final long serialVersionUID = -3825855805217379521L;
		public static final String SHOW = "show";

		public InfoAction() {
			super("info");
		}

		/**
		 * @see nl.quarara.esp.uiobjects.Action#execute(nl.quarara.esp.dataobject.DataObject)
		 */
		@Override
		public boolean execute(DataObject object) throws Exception {
			// Build a pop-up window with the status and the note of the transaction
			Window			window = new Window(returnAdapter, returnto);

			window.setLabel("note");

			FieldGroup	fields = new FieldGroup();

			// The key comes from the executed action; without one the selected table item is used,
			// and when neither gives a transaction no window is opened.
			ECTransactionPK	pk = (ECTransactionPK)object.getExecutedActionObject()
			    .getObject(INFO);

			ECTransaction transaction;
			if (pk != null)
				transaction = ECTransactionManagerFactory.getInstance().findByPrimaryKey(pk);
			else
				transaction = (ECTransaction)TableHelper.getSelectedItem(object);
			
			if (transaction == null)
				return true;
			
			int status = transaction.getStatus();
			int status2 = transaction.getStatus2();

			if (status2 != 0 && status2 < status) {
				status = status2;
			}

			Field field = new OutputField(TranslationHelperImpl.getInstance()
			    .translate(new StatusHandler(workflow).statusToDescriptionCode(status)));
			field.pack();

			field.setLabel("_status");
			fields.add(field);

			DateField lastChange = new DateField("_lastChange");
			lastChange.setValue(transaction.getLastMutation());
			lastChange.setLength(10);
			lastChange.setReadonly(true);
			fields.add(lastChange);

			field = new OutputField(transaction.getECUser().getName());
			field.pack();
			field.setLabel("_changed_by");
			fields.add(field);

			// Get the note....
			ECNotePK notePK = new ECNotePK();
			notePK.setEnvironment(transaction.getEnvironment());
			notePK.setTransactionnumber(transaction.getTransactionNumber());

			FieldGroup	notes = new FieldGroup();
			// The text area is stored in the table field, so SaveAction saves what was typed in
			// this window.
			note = new TextArea();
			note.setDiscardLabel(true);

			FloatBar bar = new FloatBar();

			FAction saveNote = new SaveAction();
			FAction clearNote = new ClearAction();

			Action back;

			if (nextAction) {
				back = new Action("back", returnAdapter, returnto);
			} else {
				back = new NextAction("back", returnAdapter, returnto);
			}

			// Save and clear carry the note key of this transaction and take it back through
			// setNote.
			saveNote.putObject(NOTE, notePK);
			clearNote.putObject(NOTE, notePK);
			bar.addAction(saveNote);
			bar.addAction(clearNote);
			bar.addAction(back);

			NoteBOAdapter.Result result = noteBOA.getNote(transaction.getEnvironment(),
			    transaction.getTransactionNumber());

			note.setValueAsString(result.getNote());
			note.setHeight(5);
			note.setLength(65);
			notes.add(note);
			notes.add(bar);
			window.add(fields);
			window.add(notes);
			object.addUIObject(window);

			return true;
		}
	}

	public class FAction extends Action {
		private static final long serialVersionUID = -1621301262818949313L;
		/**
		 * A flag for the note actions; SaveAction and ClearAction both set it to false.
		 */
		private boolean next = false;

		/**
		 * @return
		 */
		public boolean isNext() {
			return next;
		}

		/**
		 * @param b
		 */
		public void setNext(boolean b) {
			next = b;
		}
	}

	/**
	 * Internal class to handle an order action
	 */
	private class OrderAction extends Action {
		private static final long serialVersionUID = -3497288849314298833L;

		/**
		 * Store the field that should be used for ordering
		 */
		private int field;

		/**
		 * Default constructor for
		 * <code>OrderAction</code>
		 *
		 * @param field
		 *            the field to order by
		 */
		public OrderAction(int field) {
			this.field = field;
		}

		/**
		 * Method to execute the action, that is to set the order to be performed
		 * and cause the table to reload.
		 */
		public boolean execute(DataObject object) throws Exception {
			// The cursor orders by the code or by the description of the column, whichever is
			// shown first, and the table is then cleared.
			PeriodCursor cr = (PeriodCursor)getCursor();

			if (isCodes()) {
				cr.setOrderCode(field);
			} else {
				cr.setOrderDescription(field);
			}

			clear();
			object.setSessionAttribute("UNIT&*(^&*^$", unit.getDescription());

			return false;
		}
	}

	/**
	 * Internal class to handle a save action
	 */
	private class SaveAction extends FAction {
		private static final long serialVersionUID = 2943020871235530733L;

		/**
		 * Default constructor for the save action
		 */
		private SaveAction() {
			super();
			setLabel("_save");
			setAdapter(returnAdapter);
			setMethod(returnto);
			setNext(false);

			// With editObject set, an extra "NO" object goes along with the action.
			if (editObject) {
				putObject("NO", "");
			}
		}

		/**
		 * Method to save the current note to the database and return to the
		 * previous screen.
		 */
		public boolean execute(DataObject object) throws Exception {
			// The trimmed text is saved and the session is told that a note was added.
			object = setNote(object, note.getValue().trim());
			SessionHelper.setNoteAdded(true, object);

			// With a period view set, its form is saved and its messages dropped, and the cached
			// total row is reset so the next request rebuilds it.
			if (periodView != null) {
				periodView.saveForm(object);
				object.removeMessages();
				totalRow = null;
			}

			closeNoteWindow(object);

			return false;
		}
	}

	/**
	 * Internal class to handle a clear action
	 */
	private class ClearAction extends FAction {
		private static final long serialVersionUID = 8187268390802601096L;

		/**
		 * Default constructor for the clear action
		 */
		private ClearAction() {
			super();
			setLabel("_clear");
			setAdapter(returnAdapter);
			setMethod(returnto);
			setNext(false);

			if (editObject) {
				putObject("NO", "");
			}
		}

		/**
		 * Method to clear the note in the database and return to the
		 * previous screen.
		 */
		public boolean execute(DataObject object) throws Exception {
			// Storing an empty string empties the note of the transaction.
			object = setNote(object, "");
			closeNoteWindow(object);
			return false;
		}
	}

	/**
	 * Internal method to close the note window.
	 *
	 * @param object
	 *            the DataObject to close.
	 */
	private void closeNoteWindow(DataObject object) {
		// Only the first Window found on the screen is closed.
		ArrayList list = object.getScreen().getUIObjects(Window.class, true);

		if (list.size() > 0) {
			((Window)list.get(0)).closeWindow(object);
		}

		// Clearing the cursor lets the rows be read again; a failure here is ignored.
		try {
			cursor.clear();
		} catch (Exception e) {
			;
		}
	}

	/**
	 * Stores the given text as note of the transaction of the executed action.
	 */
	private DataObject setNote(DataObject object, String what) {
		ECNotePK notePK = (ECNotePK)object.getExecutedActionObject().getObject(NOTE);

		noteBOA.setNote(notePK.getEnvironment(), notePK.getTransactionnumber(), what);

		return object;
	}

	/**
	 * @param b
	 */
	public void setManagerEdit(boolean b) {
		managerEdit = b;
	}

	/**
	 * @param b
	 */
	public void setNextAction(boolean b) {
		nextAction = b;
	}

	/**
	 * @param b
	 */
	public void setEditObject(boolean b) {
		editObject = b;
	}

	/**
	 * Adds the transaction with the given key to the cursor of the table.
	 */
	public void addTransactionsToTable(ECTransactionPK newTransactions) {
		try {
			// The transaction is added both to the cursor and to the cursor's collection; any
			// failure is ignored and nothing is added.
			ECTransaction transaction = ECTransactionManagerFactory.getInstance().findByPrimaryKey(newTransactions);

			getCursor().addObject(transaction);

			((PeriodCursor)getCursor()).addToCollection(transaction);
		} catch (Exception e) {
			;
		}
	}

	private TotalRow createTotalRow() {
		if (unitIsExpenses)
			return createTotalRowForAmounts();

		try {
			totalRow = new TotalRow();

			if (defsResult.isOk()) {
				ECColumnDefinition[] definitions = defsResult.getDefs();

				// Two empty cells for each shown definition, matching the code and description
				// cells of the rows.
				for (int i = 0; i < definitions.length; i++) {
					if (longDisp || definitions[i].getRequired()) {
						totalRow.add(new OutputField(""));
						totalRow.add(new OutputField(""));
					}
				}

				// Without definitions the row stays empty. With them the mask is applied again,
				// because expenses rows and getNumber change the shared dFormat.
				if (definitions.length > 0) {
					dFormat.setMaximumIntegerDigits(340);
					dFormat.applyLocalizedPattern(mask);
					tmpCal.setTime(period.getStart());

					int			sequence = 0;
					BigDecimal	total;
					// The totals array gives the days at 0 to 6, the week total at 7, and the
					// visit totals at 9 and 10.
					BigDecimal[]	totals = transBOA.getTotalsForPeriod(userPK.getEnvironment(),
																		 preselectCode.getCode(),
																		 period,
																		 unit.getNr(), false, null, false);

					while (sequence < 7) {
						OutputField day = new OutputField(dFormat.format(totals[sequence]));
						// setField indexes 0 to 7 are what createTimeRow and the row's callers
						// read back.
						totalRow.setField(sequence, day);
						day.setType("decimal");
						day.setNoWrap(true);
						totalRow.add(day);
						tmpCal.add(Calendar.DAY_OF_YEAR, 1);
						sequence++;
					}
					total = totals[7];

					OutputField fld1 = new OutputField(dFormat.format(total));
					fld1.setType("decimal");
					fld1.setNoWrap(true);
					totalRow.add(fld1);
					totalRow.setField(7, fld1);
					if (TimeConnectProperties.getInstance(env)
					        .getInvoicableProjects()
					    && TimeConnectProperties.getInstance(env)
					        .getDisplayInPeriodView()) {
						// The invoicable total is counted over the same project range that the
						// rows use, and is kept as field 8.
						total = transBOA.getTotalFactForPeriod(userPK.getEnvironment(),
						    preselectCode.getCode(), period, unit.getNr(), false, null, false, TimeConnectProperties.getInstance(env)
						        .getProjectFrom(), TimeConnectProperties.getInstance(env)
						        .getProjectTo());
						sequence ++;
						OutputField fld = new OutputField(dFormat.format(total));
						fld.setType("decimal");
						fld.setNoWrap(true);
						totalRow.add(fld);
						totalRow.setField(8, fld);
					}

					// Visit totals use the visit format; a split week adds the second total as
					// field 10.
					if (visitEnabled) {
						//Visits first total
						sequence ++;

						OutputField fld = new OutputField(dFormatVisit.format(totals[9]));
						fld.setType("decimal");
						fld.setNoWrap(true);
						totalRow.add(fld);
						totalRow.setField(9, fld);

						if (monthStart > 1) {
							//Visits second total
							sequence ++;
							fld = new OutputField(dFormatVisit.format(totals[10]));
							fld.setType("decimal");
							fld.setNoWrap(true);
							totalRow.add(fld);
							totalRow.setField(10, fld);
						}
					}

					// Two empty cells under the note and extra-info columns.
					totalRow.add(new OutputField(""));
					totalRow.add(new OutputField(""));
					totalRow.setSelectable(false);
				}
			}

			// Any failure is logged at debug level and leaves no total row.
			return totalRow;
		} catch (Exception e) {
			Log.debug(e.getMessage());
			totalRow = null;

			return null;
		}
	}

	private TotalRow createTotalRowForAmounts() {
		try {
			totalRow = new TotalRow();

			if (defsResult.isOk()) {
				ECColumnDefinition[] definitions = defsResult.getDefs();

				for (int i = 0; i < definitions.length; i++) {
					// The same VRIJERUB exclusion as in the header keeps the pairs of blank cells
					// aligned.
					if ((longDisp || definitions[i].getRequired())
							&& !definitions[i].getExternalName().startsWith("VRIJERUB")) {
						totalRow.add(new OutputField(""));
						totalRow.add(new OutputField(""));
					}
				}

				// Empty cells under the type, day, description and number columns.
				totalRow.add(new OutputField(""));
				totalRow.add(new OutputField(""));
				totalRow.add(new OutputField(""));
				totalRow.add(new OutputField(""));
				
				dFormat.applyLocalizedPattern(unit_B.getMask());

				// The excluding-VAT total is kept as field 1 and the including-VAT total as field
				// 2, using the mask of the unit of type B.
				OutputField output = new OutputField(dFormat.format(totalEXCL));
				output.setType("decimal");
				output.setNoWrap(true);
				totalRow.setField(1, output);
				totalRow.add(output);
				totalRow.add(new OutputField(""));

				output = new OutputField(dFormat.format(totalINCL));
				output.setType("decimal");
				output.setNoWrap(true);
				totalRow.setField(2, output);
				totalRow.add(output);
				totalRow.add(new OutputField(""));
				totalRow.setSelectable(false);
			}

			return totalRow;
		} catch (Exception e) {
			totalRow = null;
			return null;
		}
	}

	/**
	 * Looks up the units of type A and type B.
	 */
	private void initialize() throws Exception {
		// Every unit is scanned; the last unit of type A and the last of type B are kept.
		Iterator units =
		ECUnitManagerFactory.getInstance().getCollection(null).iterator();

		ECUnit unit = null;

		while (units.hasNext()) {
			unit = (ECUnit)units.next();

			if (unit.getType().equals(ConstTimeConnect.UNIT_TYPE_A)) {
				unit_A = unit;
			} else if (unit.getType().equals(ConstTimeConnect.UNIT_TYPE_B)) {
				unit_B = unit;
			}
		}
	}

	/**
	 * Get the table row that represents the total values of the table.
	 *
	 * @return The table row
	 */
	public TableRow getTableRowAsLast() {
		// Built on demand and cached until SaveAction resets it.
		if (totalRow == null) {
			createTotalRow();
		}

		return totalRow;
	}

	/**
	 * Get the table row that represents the time per day.
	 *
	 * @return The table row
	 */
	public TableRow getTimeRow() throws Exception {
		// Built on demand; stays null while the time row is disabled or the unit is not of type U.
		if (timeRow == null) {
			createTimeRow();
		}

		return timeRow;
	}

	/**
	 * Determine if the total of the time row is zero
	 *
	 * @return boolean true if there is no time row or its total is zero
	 */
	public boolean isTotalTimeZero() throws Exception {
		if (timeRow == null) {
			return true;
		}

		// Field 7 holds the week total; a value that cannot be parsed counts as zero, which gives
		// true.
		Number	number = getNumber(timeRow.getField(7).getValue());

		return (number.doubleValue() == 0);
	}

	/**
	 * Create a Number from the given String
	 *
	 * @param value
	 *
	 * @return number, zero when the value cannot be parsed
	 */
	private Number getNumber(String value) {
		// This changes the shared dFormat; the formatting methods set the maximum back to 340
		// before they use it.
		dFormat.setMaximumIntegerDigits(digits);

		Number number;

		try {
			number = dFormat.parse(value);
		} catch (ParseException e1) {
			number = new Double(0);
		}

		return number;
	}

	private TimeRow createTimeRow() throws Exception {
		// A time row exists only when enabled and for a unit of type U; a preselect code that is
		// not a number, or any other failure, leaves timeRow null.
		if (timeEnabled && ConstTimeConnect.UNIT_TYPE_U.equals(unit.getType())) {
			try {
				timeRow = new TimeRow();

				// Find total time from ecTime table by primary key
				// Subtract all the columns of the PeriodView from ecTime
				// If no ecTime exists use the totalrow with negative values

				ECTimePK pk = new ECTimePK();
				pk.setEnvironment(userPK.getEnvironment());
				pk.setPreselect(Integer.parseInt(preselectCode.getCode().trim()));
				pk.setYear(period.getYear());
				pk.setPeriod(period.getPeriodNumber());

				BigDecimal[] days = new BigDecimal[8];

				// Read ecTime and subtract daily values from periodView
				try {
					ECTime time = ECTimeManagerFactory.getInstance().findByPrimaryKey(pk);
					days[0] = time.getDay1();
					days[1] = time.getDay2();
					days[2] = time.getDay3();
					days[3] = time.getDay4();
					days[4] = time.getDay5();
					days[5] = time.getDay6();
					days[6] = time.getDay7();

					int	sequence = 0;

					while (sequence < days.length - 1) {
						days[sequence] = days[sequence]
						    .subtract(new BigDecimal(getNumber(totalRow.getField(sequence).getValue()).doubleValue()));
						sequence++;
					}
					days[7] = days[0].add(days[1]).add(days[2]).add(days[3]).add(days[4])
					    .add(days[5]).add(days[6]);
				} catch (FinderException fe) {
					// Negate the totals of the periodView
					int		sequence = 0;

					// Without a time record all eight values, week total included, are the negated
					// totals.
					while (sequence < days.length) {
						days[sequence] = new BigDecimal(getNumber(totalRow.getField(sequence).getValue()).doubleValue() * -1);
						sequence ++;
					}
				}

				// Add the time divided over the days to the timeRow

				timeRow.add(new OutputField(TranslationHelperImpl.getInstance()
				    .translate("_time")));

				if (defsResult.isOk()) {
					ECColumnDefinition[]	definitions = defsResult.getDefs();
					boolean					first = true;

					// One label cell, then one empty cell for each shown definition after the
					// first.
					for (int i = 0; i < definitions.length; i++) {
						if (longDisp || definitions[i].getRequired()) {
							if (first) {
								first = false;
							} else {
								timeRow.add(new OutputField(""));
							}
						}
					}

					if (definitions.length > 0) {
						dFormat.setMaximumIntegerDigits(340);
						dFormat.applyLocalizedPattern(mask);
						int		sequence = 0;

						// Seven day cells and the week total, kept as fields 0 to 7 for
						// isTotalTimeZero.
						while (sequence < 7) {
							OutputField day = new OutputField(dFormat.format(days[sequence]));
							timeRow.setField(sequence, day);
							day.setType("decimal");
							day.setNoWrap(true);
							timeRow.add(day);
							sequence++;
						}

						OutputField total = new OutputField(dFormat.format(days[sequence]));
						total.setType("decimal");
						total.setNoWrap(true);
						timeRow.add(total);
						timeRow.setField(sequence, total);
						// One empty cell under the visit column, then two under the note and
						// extra-info columns.
						if (visitEnabled) {
							timeRow.add(new OutputField(""));
						}

						timeRow.add(new OutputField(""));
						timeRow.add(new OutputField(""));
						timeRow.setSelectable(false);
					}
				}

				return timeRow;
			} catch (Exception e) {
				timeRow = null;
				return null;
			}
		}

		return null;
	}

	/**
	 * Get the flag sortable of the periodTable
	 *
	 * @return boolean
	 */
	public boolean isSortable() {
		return sortable;
	}

	/**
	 * @param b
	 */
	public void setSortable(boolean b) {
		sortable = b;
	}

	/**
	 * @param view
	 */
	public void setPeriodView(PeriodView view) {
		periodView = view;
	}

	/**
	 * @param b
	 */
	public void setTimeEnabled(boolean b) {
		timeEnabled = b;
	}

	/**
	 * Set the period type (A / B)
	 *
	 * @param periodType
	 */
	public void setPeriodType(String periodType) {
		this.periodType = periodType;
	}

	/**
	 * @return Returns the dFormat.
	 */
	public DecimalFormat getDecimalFormat() {
		return dFormat;
	}

	/**
	 * @return Returns the dFormatVisit.
	 */
	public DecimalFormat getDecimalFormatVisit() {
		return dFormatVisit;
	}

	public String getReturnAdapter() {
		return returnAdapter;
	}

    public int getHoofdProjectColumn() {
		return hoofdProjectColumn;
	}
    
    public int getWerksoortColumn() {
		return werksoortColumn;
	}

    /* Maximum hours per werksoort */
	public Map getMaxHours() {
		// Null unless buildTable found work types on a unit of type U.
		return maxHours;
	}

    public Map getTotals() {
		return totals;
	}

	public ECUnit getUnit() {
		return unit;
	}
	
	public Set getFieldsInError() {
		return fieldsInError;
	}

	public int getMonthStart() {
		// Above 1 only for a split monthly period; -1 when periods are weekly.
		return monthStart;
	}

	private class MyChangeListener implements EventListener {
		private static final long serialVersionUID = -5500117049677267013L;

		/*
		 * (non-Javadoc)
		 * 
		 * @see nl.quarara.esp.event.EventListener#event(nl.quarara.esp.uiobjects.UIObject,
		 *      java.lang.String)
		 */
		@Override
		public void event(UIObject object,
		                  String type) throws Exception {
			String	returnTo = getReturnAdapter();

			// Only a return adapter whose name contains "PeriodViewProcess" gets the "save_period"
			// session flag set to "yes" after a change.
			if ((returnTo != null) && (returnTo.indexOf("PeriodViewProcess") >= 0)) {
				ESPSessionContext.setSessionAttribute("save_period", "yes");
			}
		}
	}

	/**
	 * Tells if the user has stored settings for this table.
	 *
	 * @return true if settings exist
	 */
	public boolean existUserSettings() throws Exception {
		// Stored settings are looked up under the prefix plus the table name; any non-empty "TS"
		// value counts as stored settings.
		String t = ((String)ESPSessionContext.getSettingsStore().getValue(prefix+this.getName(), "TS"));
		return (t != null && t.length()>0);
	}
	
	
	/**
	 * Restores the default settings of this table and enables the
	 * code/description toggle again.
	 */
	public void restoreDefaultTableSettings() throws Exception {
		
		super.restoreDefaultTableSettings();	
	
	    ContextMenu menu = (ContextMenu)getContextMenu();	    
	    ArrayList al = menu.getActions(true);	   
	    
	    // After the defaults are restored, the "toggle_code_desc" action of the context menu is
	    // enabled again.
	    for(Iterator aci= al.iterator();aci.hasNext();){
	    	Action action = (Action)aci.next();
        			
        	if (action.getName().equals("toggle_code_desc"))        		
        	 action.setDisabled(false);
        } 
	}
	
	/**
	 * Saves the current settings of this table and disables the
	 * code/description toggle.
	 */
	public void saveCurrentTableSettings() throws Exception {
		
		super.saveCurrentTableSettings();	
	
	    ContextMenu menu = (ContextMenu)getContextMenu();	    
	    ArrayList al = menu.getActions(true);	   
	    
	    // Once the settings are saved, the "toggle_code_desc" action is disabled.
	    for(Iterator aci= al.iterator();aci.hasNext();){
	    	Action action = (Action)aci.next();
        			
        	if (action.getName().equals("toggle_code_desc"))        		
        	 action.setDisabled(true);
        } 
	}
}
