/*
 * Lets the user pick a month or a week period, list the first-column codes that have transactions
 * in it, and download a PDF transaction report for the selected codes. The steps run in a fixed
 * order across requests: show fills the year, period and month selectors from the session period,
 * and showInternal renders them in a window. The form's OK runs transactions, which builds a
 * TransactionPdf and its transaction collection, may check acceptance, and shows a code table. The
 * table's OK runs report, which turns the rows chosen there into a PDF download. The fields hold
 * state between these calls, so report only works after transactions has filled table,
 * transactionPdf and transactions.
 */
package nl.quarara.timeconnect.adapters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.jeelog.Log;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.boadapters.CurrentColumnDefinitionsBOAdapter;
import nl.quarara.timeconnect.boadapters.SetBOAdapter;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.model.MonthPeriod;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.StatusHandler;
import nl.quarara.timeconnect.model.WeekPeriod;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.reports.TransactionPdf;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.TcComboBox;

/**
 * Adapter class that prints a transaction report of a selected period for the selected code(s).
 */
public class TransactionReportAdapter extends TCProcessAwareAdapter {
    private static final long serialVersionUID = 1511490661478357178L;
    public static final String PAGE = TransactionReportAdapter.class.getName();
    public static final String UNITNUMBER = "unit";
    /**
     * Null until the first show call, which uses that to detect the first display; after that it
     * supplies the environment for every TimeConnectProperties lookup, so showInternal and
     * transactions need show to have run first.
     */
    private ECColumnValuePK preselectPK;
    /**
     * Switches the form between month mode (month selector) and week-period mode (period
     * selector); transactions and report branch on its value.
     */
    private CheckBox printMonth = new CheckBox("month");
    private ComboBox yearBox = new ComboBox("year");
    private ComboBox periodBox = new TcComboBox("period");
    private ComboBox monthBox;
    private CheckBox visits = new CheckBox("include_visits");
    private CheckBox notes = new CheckBox("include_notes");
    /**
     * Set by transactions and read by report to name the PDF file; in month mode period holds the
     * month's start week.
     */
    private MonthPeriod monthPeriod;
    private WeekPeriod period;
    private FloatBar fb1 = new FloatBar();
    private Action ok;
    private FloatBar fb2 = new FloatBar();
    /**
     * Kept from transactions so that report builds the PDF from the same collection the code table
     * was made from.
     */
    private TransactionPdf transactionPdf;
    private CollectionTable table;
    private Collection<?> transactions;
    /**
     * Print-report property; the value "S" (any case) turns on the acceptance check in
     * transactions.
     */
    private String printReport;

    public TransactionReportAdapter(DataObject _dataObject) throws Exception {
        super(_dataObject);
        init(_dataObject);
    }
    public TransactionReportAdapter(ESPProcess _process, DataObject _dataObject) throws Exception {
        super(_process, _dataObject);
        init(_dataObject);
    }
    /**
     * Builds two action bars: fb1 under the selection form (OK runs transactions, back closes the
     * window in PeriodView) and fb2 under the code table (OK downloads via report, back returns to
     * the form, close shows PeriodView).
     */
    private void init(DataObject object) throws Exception {
        fb1 = new FloatBar();
        ok = new Action("OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("transactions");
        ok.setDefault(true);
        ok.setIcon("tick.png");
        fb1.addAction(ok);
        Action back = new Action("back").setAdapter(getProcessAdapterPageName(PeriodView.PAGE)).setMethod("closeWindow");
        back.setIcon("arrow_left.png");
        fb1.addAction(back);
        Action ok2 = new Action("OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("report");
        // Marked as a download action because report returns a BinaryObject instead of a screen.
        ok2.setIsDownloadAction(true);
        ok2.setIcon("tick.png");
        fb2.addAction(ok2);
        Action back2 = new Action("back").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("showInternal");
        back2.setIcon("arrow_left.png");
        fb2.addAction(back2);
        Action close = new Action("close").setAdapter(getProcessAdapterPageName(PeriodView.PAGE)).setMethod("show");
        fb2.addAction(close);
    }
    public DataObject show(DataObject object) throws Exception {
        // Must be taken before preselectPK is overwritten; the monthly-periods default is applied
        // only on the first show, so later shows triggered by the checkbox keep the user's choice.
        boolean firstShow = preselectPK == null;
        preselectPK = SessionHelper.getPreselectedECColumnValuePK(object);
        if (firstShow && TimeConnectProperties.getInstance(preselectPK.getEnvironment()).getMonthlyPeriods()) {
            printMonth.setValue(true);
        }
        // Ticking or clearing the checkbox calls show again, which rebuilds the selectors and the
        // window for the new mode.
        printMonth.setAction(new Action().setAdapter(getProcessAdapterPageName(PAGE)).setMethod(START_ACTION));
        printReport = TimeConnectProperties.getInstance(preselectPK.getEnvironment()).getPrintReport();
        Period period = SessionHelper.getPeriod(object);
        // Recreated on each show so options don't pile up; e.g. 52 periods with current period
        // number 7 gives options "1" to "52", labelled with the translated period code plus the
        // number, and "7" selected.
        periodBox = new TcComboBox("period");
        for (int i = 1; i <= period.getNumberOfPeriods(); i++) {
            Option option = new Option(translate(period.getPeriodNameCode()) + String.valueOf(i), String.valueOf(i));
            periodBox.addOption(option);
            if (i == period.getPeriodNumber()) {
                periodBox.setSelectedOption(option);
            }
        }
        SetBOAdapter setBoa = new SetBOAdapter();
        //Years from the first set year up to two years after the current period year
        int y = setBoa.getFirstSetYear(preselectPK.getEnvironment());
        yearBox = new ComboBox("year");
        // E.g. a first set year two years before the period year gives five options, with the
        // period year selected as the third.
        while (y < period.getYear() + 3) {
            Option option = new Option(String.valueOf(y), String.valueOf(y));
            yearBox.addOption(option);
            if (y == period.getYear()) {
                yearBox.setSelectedOption(option);
            }
            y++;
        }
        monthBox = MonthPeriod.createComboBox();
        monthBox.setSelectedOptionValue("" + period.getMonth()); 
        return showInternal(object);
    }
    public DataObject showInternal(DataObject object) throws Exception {
        // Removes any earlier window so that a repeated show or back replaces the form rather than
        // stacking it.
        object.getScreen().removeUIObjects(Window.class, false);
        Window window = new Window();
        window.setWidth(350);
        window.setLabel("print");
        FieldGroup fg = new FieldGroup();
        fg.add(printMonth);
        // The visits checkbox is offered only in week-period mode and only when visit registration
        // is enabled for the environment.
        if (!printMonth.getValueAsBoolean() && TimeConnectProperties.getInstance(preselectPK.getEnvironment()).getVisitRegistration()) {
            fg.add(visits);
        }
        fg.add(notes);
        fg.add(yearBox);
        if (printMonth.getValueAsBoolean()) {
            fg.add(monthBox);
            monthBox.add(ok);
        } else {
            fg.add(periodBox);
            periodBox.add(ok);
        }
        fg.add(fb1);
        window.add(fg);
        object.addUIObject(window);
        return object;
    }
    public DataObject transactions(DataObject object) throws Exception {
        clearScreen(true, false, true);
        int year = Integer.parseInt(yearBox.getSelectedOptionValue());
        // The unit number is a process attribute; parseInt throws if it is missing or not numeric.
        String unitNumber = (String) getProcess().getAttribute(UNITNUMBER);
        String unitName = UnitBOAdapter.getPlurolDecription(Integer.parseInt(unitNumber));
        String s;
        if (printMonth.getValueAsBoolean()) {
            int month = Integer.parseInt(monthBox.getSelectedOptionValue());
            monthPeriod = new MonthPeriod(year, month);
            // Month mode passes the month period and no week period; week mode below does the
            // reverse.
            transactionPdf = new TransactionPdf(preselectPK, monthPeriod, null, unitNumber, unitName, visits.getValueAsBoolean(), notes.getValueAsBoolean());
            transactions = transactionPdf.getTransactions();
            // Gives the column-definition lookup further down a WeekPeriod in month mode as well.
            period = monthPeriod.getStartPeriod();
            s = monthPeriod.getDescription() + " " + year;
            boolean accepted = true;

            // When printReport is "S", the first transaction with a status below ACCEPTED_BY_USER
            // stops the loop and raises the user message; an empty collection passes.
            if (printReport.equalsIgnoreCase("S")) {
                Iterator<?> trIter = transactions.iterator();
                ECTransaction trns;
                while (trIter.hasNext()) {
                    trns = (ECTransaction) trIter.next();
                    Log.debug("status =" + trns.getStatus());
                    if (trns.getStatus() >= StatusHandler.ACCEPTED_BY_USER) {
                        accepted = accepted && true;
                    } else {
                        accepted = accepted && false;
                        break;
                    }
                }
            }

            if (!accepted) {
                throw new UserMessageException("Niet alle periodes zijn geaccepteerd.");
            }
        } else {
            // Week mode builds the period from the selected period number and year.
            period = new WeekPeriod();
            period.setPeriod(Integer.parseInt(periodBox.getSelectedOptionValue()), year);
            transactionPdf = new TransactionPdf(preselectPK, null, period, unitNumber, unitName, visits.getValueAsBoolean(), notes.getValueAsBoolean());
            transactions = transactionPdf.getTransactions();
            s = period.getPeriodDescription();

            boolean accepted = true;
            
            if (printReport.equalsIgnoreCase("S")) {
                Iterator<?> trIter = transactions.iterator();
                ECTransaction trns;
                while (trIter.hasNext()) {
                    trns = (ECTransaction) trIter.next();
                    Log.debug("status =" + trns.getStatus());
                    if (trns.getStatus() >= StatusHandler.ACCEPTED_BY_USER) {
                        accepted = accepted && true;
                    } else {
                        accepted = accepted && false;
                        break;
                    }
                }
            }

            if (!accepted) {
                throw new UserMessageException("Niet alle periodes zijn geaccepteerd.");
            }
        }
        Header header = new Header(translate("print") + " " + unitName + translate("transaction_report") + " " + s, "screen_name", null);
        header.setHelpId("codes");
        object.addUIObject(header);
        //Make list of transactions, skipping those with the same code1 as the previous one
        ArrayList<ECTransaction> list = new ArrayList<ECTransaction>();
        // Only adjacent repeats are skipped, so this relies on the collection being ordered by
        // code1; codes A, A, B, A would give three rows: A, B, A.
        Iterator<?> iterator = transactions.iterator();
        ECTransaction transaction;
        String code = null;
        while (iterator.hasNext()) {
            transaction = (ECTransaction) iterator.next();
            if (!transaction.getECColumnCode1().equals(code)) {
                code = transaction.getECColumnCode1();
                list.add(transaction);
            }
        }
        // The page length comes from the environment's default table length.
        table = new CollectionTable(ECTransaction.class, list, TimeConnectProperties.getInstance(preselectPK.getEnvironment()).getDefaultTableLength());
        table.setName("codes");
        CurrentColumnDefinitionsBOAdapter.Result defsResult = new CurrentColumnDefinitionsBOAdapter().getCurrentColumnDefinitions(preselectPK.getEnvironment(), period, false);
        // The first current column definition supplies the header label for the code column.
        ECColumnDefinition columnDefinition = defsResult.getDefs()[0];
        String[] names = {"eCColumnCode1", "eColumnDecription1"};
        String[] labels = {columnDefinition.getDescription(), "description"};
        short[] sizes = {80, 250};
        table.setColumnNames(names);
        table.setColumnLabels(labels);
        table.setColumnSizes(sizes);
        table.setSortable(true);
        table.setMultipleSelectable();
        // A single code is preselected so the user can download straight away.
        if (list.size() == 1) {
            table.selectAll();
        }
        CommonTable.SearchPanel searchPanel = table.createSearch(names, labels, true, true, true);
        table.reload();
        object.addUIObject(searchPanel);
        object.addUIObject(table);
        object.addUIObject(fb2);
        return object;
    }
    public DataObject report(DataObject object) throws Exception {
        // A set, so a code is passed once even if several selected rows carry it.
        Set<String> codes = new HashSet<String>();
        // Reads the rows chosen in the table built by transactions; with no selection the user
        // gets the nothing_selected message.
        Collection<?> list = TableHelper.getSelectedItemsCollection(table, object);
        if (list.isEmpty()) {
            throw new UserMessageException("nothing_selected");
        } else {
            ECTransaction transaction;
            Iterator<?> iterator = list.iterator();
            while (iterator.hasNext()) {
                transaction = (ECTransaction) iterator.next();
                codes.add(transaction.getECColumnCode1());
            }
            // The PDF is made from the full transaction collection stored by transactions,
            // together with the set of selected codes.
            byte[] pdf = transactionPdf.createPdf(transactions, codes).toByteArray();
            BinaryObject bobj = new BinaryObject(pdf, "application/pdf", object);
            // File name: the month description in month mode, otherwise year, dash and period
            // number, e.g. period 7 gives "<year>-7.pdf".
            if (printMonth.getValueAsBoolean()) {
                bobj.openSaveAsDialog(monthPeriod.getDescription() + ".pdf");
            } else {
                bobj.openSaveAsDialog(period.getYear() + "-" + period.getPeriodNumber() + ".pdf");
            }
            return bobj;
        }
    }
}
