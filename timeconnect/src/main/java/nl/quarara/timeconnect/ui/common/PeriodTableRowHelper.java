/*
 * Validates, recounts, saves and deletes the transactions shown in period tables, the grids of day
 * fields that the caller passes in as a map keyed by unit. validateForm checks daily totals per
 * werksoort against a maximum, validateNoteMandatory demands a note for werksoorten flagged
 * noteMandatory, and correctVisits recounts the visit fields from the day entries and can
 * overwrite them. saveForm can run validateForm first. Then, inside one database transaction, it
 * writes expense-unit tables through saveFormForAmounts and validateDayNbr and all other tables
 * through one bundled update per transaction, and reloads every table. deleteRows removes the
 * selected transactions from every period table on the screen, and the message flag set by a
 * constructor makes saveForm report a successful save.
 */
package nl.quarara.timeconnect.ui.common;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.InternationalisationHelper;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.boadapters.NoteBOAdapter;
import nl.quarara.timeconnect.boadapters.TransactionBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECNote;
import nl.quarara.timeconnect.db.ECNoteManagerFactory;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECTransactionManagerFactory;
import nl.quarara.timeconnect.db.ECTransactionPK;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;
import nl.quarara.timeconnect.model.StatusHandler;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.ui.periodview.ECDetailField;
import nl.quarara.timeconnect.ui.periodview.PeriodTable;
import nl.quarara.timeconnect.ui.periodview.PeriodTableRow;

/**
 * Hulpclass voor ui objecten t.b.v. onder meer period views.
 */
public class PeriodTableRowHelper extends BOABase implements Serializable {

    private static final long serialVersionUID = -3294126569939613980L;
    /**
     * Set only by the one-argument constructor; when true, saveForm adds a "saved" message after
     * the tables have been written and reloaded.
     */
    private boolean message = false;

    public PeriodTableRowHelper() {
        super();
    }

    /**
     * Pass true to have saveForm confirm a successful save with a message on the data object.
     */
    public PeriodTableRowHelper(boolean message) {
        super();
        this.message = message;
    }

    /**
     * Valideert of opgegeven uur aantallen per werksoort niet boven het maximum zitten.
     */
    public void validateForm(HashMap tableList) throws Exception {
        long max;
        double hours;
        ECDetailField detailField;
        PeriodTable period_table;
        ECColumnValuePK columnvaluepk;
        Map maxhours;
        Object perioden;
        Iterator fields;
        String werksoort;
        // Only tables whose unit type is UNIT_TYPE_U are checked, and only if they have a
        // non-empty max-hours map (werksoort code to Long) and a werksoort column; all other
        // tables pass. The first field over its maximum ends the whole validation with a
        // UserErrorMessage, so fields after it keep whatever tag they already had.
        Iterator itr = tableList.keySet().iterator();
        ExecutableQuery noteQry;
        noteQry = QueryFactory.create(ECNote.class, "transactionnumber=?_trns");
        noteQry.setCacheable(true);
        while (itr.hasNext()) {
            perioden = itr.next();
            period_table = (PeriodTable) tableList.get(perioden);
            if (ConstTimeConnect.UNIT_TYPE_U.equals(period_table.getUnit().getType())) {
                maxhours = period_table.getMaxHours();
                if (maxhours != null && !maxhours.isEmpty() && period_table.getWerksoortColumn() >= 0) {
                    fields = period_table.getFieldList().iterator();
                    while (fields.hasNext()) {
                        Field field = (Field) fields.next();
                        if (!(field instanceof ECDetailField)) continue;
                        detailField = (ECDetailField) field;
                        // Days 1 to 7 are the week columns; days 10 and 11 are the visit fields
                        // and are never limited. Fields holding zero are skipped, so their tag is
                        // left as it was.
                        if (detailField.getDay() < 8 && detailField.getNumber().doubleValue() != 0) {
                            // The werksoort is the code in the row's value PK at the table's
                            // werksoort column; a werksoort with no entry in the max-hours map has
                            // no limit.
                            columnvaluepk = detailField.getRow().getValuePK()[period_table.getWerksoortColumn()];
                            werksoort = columnvaluepk.getCode();
                            if (maxhours.containsKey(werksoort)) {
                                max = ((Long) maxhours.get(werksoort)).longValue();
                                // The check uses the total that the table holds for this werksoort
                                // at index day - 1, not this field's own number. Example: with a
                                // maximum of 8 and a stored total of 9.5 for day 3, every non-zero
                                // field of that werksoort on day 3 fails, and the first one
                                // reached is tagged.
                                hours = ((double[]) period_table.getTotals().get(werksoort))[detailField.getDay() - 1];
                                if (hours > max) {
                                    period_table.getFieldsInError().add(detailField);
                                    detailField.setInvalidTag();
                                    // The column value is looked up only to build the message:
                                    // code, description, the translated word for "exceeds" and the
                                    // maximum.
                                    ECColumnValue columnvalue = (new ColumnValueBOAdapter()).getColumnValue(werksoort,
                                            columnvaluepk.getColumndefinition(), columnvaluepk.getEnvironment());
                                    throw new UserErrorMessage(
                                            werksoort + " - " + columnvalue.getDescription() + " " + TranslationHelperImpl
                                                    .getInstance().translate("exceeds") + " " + max);
                                }
                                // Reaching this line means the total is within the maximum, so a
                                // tag left by an earlier failed validation is cleared.
                                detailField.removeInvalidTag();
                                period_table.getFieldsInError().remove(detailField);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Valideert notes voor werksoorten.
     * NoteMandatory moet gevuld zijn.
     */
    public void validateNoteMandatory(HashMap tableList) throws Exception {
        String werksoort;
        PeriodTable period_table;
        ECColumnValuePK columnvaluepk;
        Object perioden;
        Iterator rows;
        boolean verplicht;
        // Every row of every table with a werksoort column is checked, whatever the unit type. The
        // column value's noteMandatory string goes through Boolean.valueOf, so only "true", in any
        // letter case, makes a note mandatory; any other value, including empty, does not.
        Iterator itr = tableList.keySet().iterator();
        ExecutableQuery noteQry;
        // One cacheable query is built once and reused for every row by resetting its _trns
        // parameter; it matches on transaction number alone.
        noteQry = QueryFactory.create(ECNote.class, "transactionnumber=?_trns");
        noteQry.setCacheable(true);
        while (itr.hasNext()) {
            perioden = itr.next();
            period_table = (PeriodTable) tableList.get(perioden);
            if (period_table.getWerksoortColumn() < 0) continue;
            rows = period_table.getRows().iterator();
            while (rows.hasNext()) {
                PeriodTableRow row = (PeriodTableRow) rows.next();
                columnvaluepk = row.getValuePK()[period_table.getWerksoortColumn()];
                werksoort = columnvaluepk.getCode();
                ECColumnValue columnvalue = (new ColumnValueBOAdapter()).getColumnValue(werksoort,
                        columnvaluepk.getColumndefinition(), columnvaluepk.getEnvironment());
                verplicht = Boolean.valueOf(columnvalue.getValueString("noteMandatory")).booleanValue();
                if (verplicht) {
                    noteQry.setParameter("_trns", ((ECTransaction) row.getObject()).getTransactionNumber());
                    ECNote note = ECNoteManagerFactory.getInstance().getFirstObject(noteQry);
                    // A missing note and a note of only whitespace both fail. The first such row
                    // ends validation with a UserErrorMessage that names the werksoort and its
                    // description.
                    if (note == null || note.getNote().trim().length() <= 0) {
                        throw new UserErrorMessage(werksoort + " - " + columnvalue.getDescription() + ": "
                                + TranslationHelperImpl.getInstance().translate("noteIsMandatory"));
                    }
                }
            }
        }
    }

    /**
     * Controleert de aantallen bezoeken voor een uren transactie en corrigeert ze desgewenst.
     * Geeft true terug als een afwijkend aantal is gevonden.
     */
    public boolean correctVisits(HashMap tableList, String period_type, boolean fixIt) throws Exception {
        // Only tables of unit type UNIT_TYPE_U that have both a hoofdproject and a werksoort
        // column are examined. The result is true when any row's visit field differs from the
        // recount, whether or not fixIt rewrote it.
        PeriodTable period_table;
        int aantal, aantal2;
        ECColumnValuePK columnvaluepk;
        Object perioden;
        PeriodTableRow row;
        // Maps "hoofdproject;day" to the sum of the non-zero hours booked on that main project and
        // day by the counted rows processed so far in the same table. It is cleared for each
        // table.
        HashMap additions = new HashMap();
        Set visits1, visits2;
        String hoofdproject, day;
        boolean foutGevonden = false;
        Iterator itr = tableList.keySet().iterator();
        while (itr.hasNext()) {
            perioden = itr.next();
            period_table = (PeriodTable) tableList.get(perioden);
            if (ConstTimeConnect.UNIT_TYPE_U.equals(period_table.getUnit().getType())
                    && period_table.getHoofdProjectColumn() >= 0 && period_table.getWerksoortColumn() >= 0) {
                String ws;
                double nbr;
                Double number;
                additions.clear();
                // Per-table sets of "hoofdproject;day;positive" keys. visits1 holds days before
                // the month start, and all days when the table has no month start (-1); visits2
                // holds days from the month start on. A key that is present means that sign was
                // already counted for that project and day, so later rows do not count it again.
                visits1 = new HashSet();
                visits2 = new HashSet();
                Iterator rows = period_table.getRows().iterator();
                while (rows.hasNext()) {
                    row = (PeriodTableRow) rows.next();
                    // Rows with neither visit field are skipped and add nothing to the sums.
                    if (row.getFldVisit() != null || row.getFldVisit2() != null) {
                        columnvaluepk = row.getValuePK()[period_table.getWerksoortColumn()];
                        ECColumnValue columnvalue = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(columnvaluepk);
                        // A non-empty automaticCountVisits on the column value decides; an empty
                        // one falls back to the environment property. The recount below happens
                        // only when the deciding value is neither "no" nor "yes_changeable".
                        String AutomaticCountVisits = columnvalue.getValueString("automaticCountVisits");
                        //a value on the column value overrules the environment setting
                        boolean autoCountVisits = false;
                        boolean editableAutoCountVisits = false;
                        if ("".equals(AutomaticCountVisits))
                            autoCountVisits = !"no".equals(TimeConnectProperties.getInstance(columnvaluepk.getEnvironment())
                                    .getAutomaticCountVisits());
                        else autoCountVisits = !"no".equals(AutomaticCountVisits);
                        if ("".equals(AutomaticCountVisits))
                            editableAutoCountVisits = "yes_changeable".equals(TimeConnectProperties.getInstance(columnvaluepk.getEnvironment())
                                            .getAutomaticCountVisits());
                        else editableAutoCountVisits = "yes_changeable".equals(AutomaticCountVisits);
                        if (autoCountVisits && !editableAutoCountVisits) {
                            hoofdproject = row.getValuePK()[period_table.getHoofdProjectColumn()].getCode();
                            // The counts start at zero for each row, while the sums and key sets
                            // carry over between the rows of one table.
                            aantal = 0;
                            aantal2 = 0;
                            Iterator inputs = row.getInputs().iterator();
                            while (inputs.hasNext()) {
                                ECDetailField detailField = (ECDetailField) inputs.next();
                                int dagnr = detailField.getDay();
                                if (dagnr < 8 && detailField.getNumber().doubleValue() != 0) {
                                    ws = hoofdproject + ";" + dagnr;
                                    number = (Double) additions.get(ws);
                                    if (number != null) {
                                        additions.put(ws, new Double(number.doubleValue() + detailField.getNumber().doubleValue()));
                                    } else {
                                        additions.put(ws, new Double(detailField.getNumber().doubleValue()));
                                    }
                                    day = hoofdproject + ";" + dagnr + ";" + (detailField.getNumber().doubleValue() > 0d);
                                    // Re-reads the sum that was just stored, so nbr already
                                    // includes this field's hours.
                                    nbr = ((Double) additions.get(hoofdproject + ";" + dagnr)).doubleValue();
                                    // Trace for one project P on day 2. Row A books 4: the sum
                                    // becomes 4 and key P;2;true is new, so A counts 1. Row B
                                    // books 3: the sum becomes 7 and the key exists, so B counts
                                    // 0. Row C books -7: the sum becomes 0, key P;2;false is new,
                                    // so it is added, P;2;true is removed and C counts -1.
                                    if (period_table.getMonthStart() != -1 && dagnr >= period_table.getMonthStart()) {
                                        if (!visits2.contains(day)) {
                                            if (detailField.getNumber().doubleValue() > 0) {
                                                // A positive entry counts only when the sum so far
                                                // is not negative. Removing the opposite-sign key
                                                // lets a later entry of that sign count again.
                                                if (nbr >= 0) {
                                                    visits2.add(day);
                                                    visits2.remove(hoofdproject + ";" + dagnr + ";" + Boolean.FALSE);
                                                    aantal2++;
                                                }
                                            } else {
                                                // Negative entries mirror this: they count -1 only
                                                // when the sum so far is zero or below and the
                                                // negative key is new.
                                                if (nbr <= 0) {
                                                    visits2.add(day);
                                                    visits2.remove(hoofdproject + ";" + dagnr + ";" + Boolean.TRUE);
                                                    aantal2--;
                                                }
                                            }
                                        }
                                    } else {
                                        if (!visits1.contains(day)) {
                                            if (detailField.getNumber().doubleValue() > 0) {
                                                if (nbr >= 0) {
                                                    visits1.add(day);
                                                    visits1.remove(hoofdproject + ";" + dagnr + ";" + Boolean.FALSE);
                                                    aantal++;
                                                }
                                            } else {
                                                if (nbr <= 0) {
                                                    visits1.add(day);
                                                    visits1.remove(hoofdproject + ";" + dagnr + ";" + Boolean.TRUE);
                                                    aantal--;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // When period_type is "B" the first visit field is not compared, and
                            // when it is "A" the second is not. A row without that visit field is
                            // also not compared.
                            if (!"B".equals(period_type) && row.getFldVisit() != null &&
                                    aantal != row.getFldVisit().getNumber().intValue()
                            ) {
                                // With fixIt the field receives the recounted value as text;
                                // without it only the returned flag records the mismatch.
                                if (fixIt) row.getFldVisit().setValue("" + aantal);
                                foutGevonden = true;
                            }
                            if (!"A".equals(period_type) && row.getFldVisit2() != null &&
                                    aantal2 != row.getFldVisit2().getNumber().intValue()
                            ) {
                                if (fixIt) row.getFldVisit2().setValue("" + aantal2);
                                foutGevonden = true;
                            }
                        }
                    }
                }
            }
        }
        return foutGevonden;
    }

    /**
     * Update alle tabellen van de scherm en
     * bewaar bij wijziging door een manager tevens een notitie bij de transactie
     *
     * @param object
     * 		DataObject
     * @param tableList
     * 		HashMap van PeriodTable's
     * @param returnToAdapter
     * 		naar deze adapter tijdens redirect
     * @param returnToMethod
     * 		naar deze methode tijden redirect
     * @param changer
     * 		persoon die wijzigt en notities toevoegt
     * @param redirect
     * 		moet nadien een redirect plaatsvinden
     * @param manager
     * 		notities bij gewijzigd toevoegen
     * @param validate
     * 		eerst de maximale uren valideren
     * @return
     * 		object inclusief eventuele redirect
     */
    public DataObject saveForm(
            DataObject object, HashMap tableList, String returnToAdapter,
            String returnToMethod, ECUserPK changer, boolean redirect, boolean manager, boolean validate
    ) throws Exception {
        PeriodTable table;
        PeriodTable period_table, tableWithAmounts;
        ECDetailField detailField;
        Number number;
        StringBuffer whereb;

        // Validation runs before the database transaction is fetched or begun, so an exceeded
        // maximum leaves the database untouched.
        if (validate) validateForm(tableList);
        Iterator perioden = tableList.keySet().iterator();
        // Builds the SET clause "total = day1 + ... + day7 " once. It runs after each
        // transaction's own update, so the stored total is recomputed from the day columns just
        // written.
        StringBuffer total = new StringBuffer();
        total.append("total");
        total.append(" = ");
        total.append("day1");
        total.append(" + ");
        total.append("day2");
        total.append(" + ");
        total.append("day3");
        total.append(" + ");
        total.append("day4");
        total.append(" + ");
        total.append("day5");
        total.append(" + ");
        total.append("day6");
        total.append(" + ");
        total.append("day7");
        total.append(' ');
        whereb = new StringBuffer();
        DBTransaction dbtransaction = DBPersistenceManager.getCurrentTransaction();
        try {
            // A transaction is begun only when none is active and committed only in that case, so
            // a caller's transaction stays under the caller's control.
            boolean alreadyBegined = dbtransaction.isActive();
            if (!alreadyBegined) dbtransaction.begin();
            boolean all_ok = true;
            boolean noteCreated = false;
            while (perioden.hasNext()) {
                Object key = perioden.next();
                // Keys are unit numbers as Integer. Expense-unit tables are written row by row
                // through saveFormForAmounts instead of the bundled updates below; their rows are
                // not recounted or given a manager note here.
                if (UnitBOAdapter.isExpensesUnit((Integer) key)) {
                    tableWithAmounts = (PeriodTable) tableList.get(key);
                    if (tableWithAmounts != null) {
                        saveFormForAmounts(tableWithAmounts);
                    }
                    continue;
                }
                period_table = (PeriodTable) tableList.get(key);
                // Maps each where clause, one per transaction, to its growing SET clause, so
                // several changed days of one transaction end up in a single update.
                HashMap updates = new HashMap();
                StringBuffer set = null;
                String where;
                Iterator fields = period_table.getFieldList().iterator();
                while (fields.hasNext()) {
                    Field field = (Field) fields.next();
                    //voor elk field opnieuw initialiseren
                    whereb.delete(0, whereb.length());
                    if (!(field instanceof ECDetailField)) continue;
                    detailField = (ECDetailField) field;
                    if (detailField.getPk() != null) {
                        ECTransactionPK transPK = detailField.getPk();
                        //bij wijziging door een manager eenmalig een notitie toevoegen
                        if (manager && detailField.isChanged() && !noteCreated) {
                            // noteCreated lives for the whole call, so at most one note is added
                            // per save, on the first changed field with a primary key across all
                            // tables.
                            int environment = transPK.getEnvironment();
                            long transactionNumber = transPK.getTransactionNumber();
                            NoteBOAdapter noteBOAdapter = new NoteBOAdapter();
                            NoteBOAdapter.Result result = noteBOAdapter.getNote(environment, transactionNumber);
                            String note = result.getNote();
                            ECUser user = ECUserManagerFactory.getInstance()
                                    .findByPrimaryKey(changer);
                            SimpleDateFormat format = new SimpleDateFormat(InternationalisationHelper.getDateFormatMask());
                            // The note line is the current date in the locale's date mask, the
                            // translated _changed_by text and the changer's name. It is appended
                            // on a new line after any existing non-blank note.
                            String what = format.format(new Date()) + " " +
                                    object.translate("_changed_by", object.getLocale()) +
                                    " " + user.getName();
                            if (note != null && note.trim().length() > 0)
                                what = note + '\n' + what;
                            // When the combined text is longer than 255 characters no note is
                            // written, yet noteCreated is still set, so no other field tries again
                            // in this call.
                            if (what.length() <= 255)
                                noteBOAdapter.setNote(transPK.getEnvironment(), transPK.getTransactionNumber(), what);
                            noteCreated = true;
                        }
                        number = detailField.getNumber();
                        // Fields whose number is null add nothing to the update.
                        if (number != null) {
                            whereb.append("transactionNumber");
                            whereb.append(" = ");
                            // Example: transaction 123 in environment 1 gives the key
                            // "transactionNumber = 123 AND environment = 1".
                            whereb.append(detailField.getPk().getTransactionNumber());
                            whereb.append(" AND ");
                            whereb.append("environment");
                            whereb.append(" = ");
                            whereb.append(detailField.getPk().getEnvironment());
                            where = whereb.toString();
                            set = null;
                            if (updates.containsKey(where)) {
                                set = (StringBuffer) updates.get(where);
                                set.append(", ");
                            } else {
                                // The first field of a transaction opens its SET clause with the
                                // changing user's number and environment; each later field is
                                // joined with a comma.
                                set = new StringBuffer();
                                //save changing user
                                set.append("fkUserNumber");
                                set.append(" = ");
                                set.append(changer.getUsernumber());
                                set.append(", ");
                                set.append("fkUserEnvironment");
                                set.append(" = ");
                                set.append(changer.getEnvironment());
                                set.append(", ");
                            }
                            //day 10 and 11 are the visit fields
                            if (detailField.getDay() == 10) {
                                set.append(' ');
                                set.append("visit");
                            } else if (detailField.getDay() == 11) {
                                set.append(' ');
                                set.append("visit2");
                            } else {
                                set.append(" day");
                                set.append(detailField.getDay());
                            }
                            set.append(" = ");
                            // For changer 7 in environment 1, with day1 4.5 and day2 2.5, the
                            // clause becomes "fkUserNumber = 7, fkUserEnvironment = 1,  day1 =
                            // 4.5,  day2 = 2.5".
                            set.append(number.toString());
                            updates.put(where, set);
                        }
                    }
                } // fields
                //save bundled
                Iterator keys = updates.keySet().iterator();
                // Each transaction gets two updates in this order: first its user, day and visit
                // columns, then the total, which depends on the day columns just written.
                while (keys.hasNext()) {
                    where = (String) keys.next();
                    ECTransactionManagerFactory.getInstance().generalUpdate(
                            ((StringBuffer) updates.get(where)).toString(), where);
                    ECTransactionManagerFactory.getInstance().generalUpdate(total.toString(), where);
                }
            } // perioden
            // Every table, expense tables included, is reloaded after all writes and before the
            // commit.
            perioden = tableList.keySet().iterator();
            while (perioden.hasNext()) {
                table = (PeriodTable) tableList.get(perioden.next());
                table.reloadPage();
            }
            if (redirect) object.addUIObject(new RedirectAction(returnToAdapter, returnToMethod));
            //geen fout, wel send message
            if (message && all_ok) {
                Message msg = new Message("saved");
                object.addUIObject(msg);
            }
            // Clears the save_period session attribute once all tables are written, before the
            // commit.
            ESPSessionContext.setSessionAttribute("save_period", null);
            if (!alreadyBegined) dbtransaction.commit();
        } catch (Exception ex) {
            // Any failure after the transaction handle is fetched, including a UserErrorMessage
            // from validateDayNbr, is passed to the inherited rollback with a fresh DefaultResult
            // and then rethrown.
            rollback(dbtransaction, new DefaultResult(), ex);
            throw ex;
        }
        return object;
    }

    /**
     * Update table list with amounts (i.e. Expenses)
     *
     * @param tableWithAmounts table with amounts to be saved.
     * @throws Exception
     */
    private void saveFormForAmounts(PeriodTable tableWithAmounts) throws Exception {
        // Copies the values entered in each expense row onto that row's ECTransaction through its
        // setters: the free-text columns, one amount on the chosen day, the total and the
        // transaction type.
        HashMap attributes = new HashMap();
        Iterator iter = tableWithAmounts.getRows().iterator();
        DecimalFormat dFormat = tableWithAmounts.getDecimalFormat();
        ECTransaction transaction = null;
        // Scale-two zero for the six days that receive no amount.
        BigDecimal ZERO = new BigDecimal("0.00");
        BigDecimal[] val = new BigDecimal[7];
        Integer nr;
        String code[] = new String[12];
        String desc[] = new String[12];
        String fld, description;
        int day, vrijeRub1, vrijeRub2, vrijeRub3;
        PeriodTableRow row = null;
        while (iter.hasNext()) {
            row = (PeriodTableRow) iter.next();
            attributes = row.getAttributes();
            transaction = (ECTransaction) row.getObject(); // valueObject
            // Rows whose status, or non-zero status2, is beyond ACCEPTED_BY_USER are left
            // untouched.
            if (transaction.getStatus() > StatusHandler.ACCEPTED_BY_USER || (transaction.getStatus2() != 0 && transaction.getStatus2() > StatusHandler.ACCEPTED_BY_USER)) {
                continue;
            }
            // VRIJERUB1# to VRIJERUB3# give the zero-based slot, among the twelve code and
            // description columns, that holds free text. A missing attribute gives -1, and that
            // slot is not used.
            nr = (Integer) attributes.get("VRIJERUB1#");
            vrijeRub1 = nr == null ? -1 : nr.intValue();
            nr = (Integer) attributes.get("VRIJERUB2#");
            vrijeRub2 = nr == null ? -1 : nr.intValue();
            nr = (Integer) attributes.get("VRIJERUB3#");
            vrijeRub3 = nr == null ? -1 : nr.intValue();
            // All twelve columns are loaded first so that slots not used for free text are written
            // back unchanged.
            code[0] = transaction.getECColumnCode1();
            desc[0] = transaction.getEColumnDecription1();
            code[1] = transaction.getECColumnCode2();
            desc[1] = transaction.getEColumnDecription2();
            code[2] = transaction.getECColumnCode3();
            desc[2] = transaction.getEColumnDecription3();
            code[3] = transaction.getECColumnCode4();
            desc[3] = transaction.getEColumnDecription4();
            code[4] = transaction.getECColumnCode5();
            desc[4] = transaction.getEColumnDecription5();
            code[5] = transaction.getECColumnCode6();
            desc[5] = transaction.getEColumnDecription6();
            code[6] = transaction.getECColumnCode7();
            desc[6] = transaction.getEColumnDecription7();
            code[7] = transaction.getECColumnCode8();
            desc[7] = transaction.getEColumnDecription8();
            code[8] = transaction.getECColumnCode9();
            desc[8] = transaction.getEColumnDecription9();
            code[9] = transaction.getECColumnCode10();
            desc[9] = transaction.getEColumnDecription10();
            code[10] = transaction.getECColumnCode11();
            desc[10] = transaction.getEColumnDecription11();
            code[11] = transaction.getECColumnCode12();
            desc[11] = transaction.getEColumnDecription12();
            description = ((Field) attributes.get("FLD_DESCR")).getValue();

            //refill vrije velden if filled
            if (vrijeRub1 >= 0) {
                if (description.length() <= 29) {
                    //rest van de omschrijving past in dit veld
                    code[vrijeRub1] = description;
                    desc[vrijeRub1] = description;
                    description = "";
                } else {
                    //code krijgt de eerste 29 tekens, de rest gaat naar het volgende vrije veld
                    code[vrijeRub1] = description.substring(0, 29);
                    desc[vrijeRub1] = description;
                    description = description.substring(29);
                }
            }
            if (vrijeRub2 >= 0) {
                if (description.length() <= 29) {
                    //rest van de omschrijving past in dit veld
                    code[vrijeRub2] = description;
                    desc[vrijeRub2] = description;
                    description = "";
                } else {
                    //code krijgt de eerste 29 tekens, de rest gaat naar het volgende vrije veld
                    code[vrijeRub2] = description.substring(0, 29);
                    desc[vrijeRub2] = description;
                    description = description.substring(29);
                }
            }
            if (vrijeRub3 >= 0) {
                if (description.length() <= 29) {
                    //rest van de omschrijving past in dit veld
                    code[vrijeRub3] = description;
                    desc[vrijeRub3] = description;
                    description = "";
                } else {
                    //code krijgt de eerste 29 tekens, de rest gaat naar het volgende vrije veld
                    code[vrijeRub3] = description.substring(0, 29);
                    desc[vrijeRub3] = description;
                    description = description.substring(29);
                }
            }
            transaction.setECColumnCode1(code[0]);
            transaction.setEColumnDecription1(desc[0]);
            transaction.setECColumnCode2(code[1]);
            transaction.setEColumnDecription2(desc[1]);
            transaction.setECColumnCode3(code[2]);
            transaction.setEColumnDecription3(desc[2]);
            transaction.setECColumnCode4(code[3]);
            transaction.setEColumnDecription4(desc[3]);
            transaction.setECColumnCode5(code[4]);
            transaction.setEColumnDecription5(desc[4]);
            transaction.setECColumnCode6(code[5]);
            transaction.setEColumnDecription6(desc[5]);
            transaction.setECColumnCode7(code[6]);
            transaction.setEColumnDecription7(desc[6]);
            transaction.setECColumnCode8(code[7]);
            transaction.setEColumnDecription8(desc[7]);
            transaction.setECColumnCode9(code[8]);
            transaction.setEColumnDecription9(desc[8]);
            transaction.setECColumnCode10(code[9]);
            transaction.setEColumnDecription10(desc[9]);
            transaction.setECColumnCode11(code[10]);
            transaction.setEColumnDecription11(desc[10]);
            transaction.setECColumnCode12(code[11]);
            transaction.setEColumnDecription12(desc[11]);
            // Throws and tags the combobox when the chosen day lies in a blocked part of the
            // period; otherwise returns the zero-based day index.
            day = validateDayNbr(transaction, (ComboBox) attributes.get("FLD_DAGNR"));
            val[0] = ZERO;
            val[1] = ZERO;
            val[2] = ZERO;
            val[3] = ZERO;
            val[4] = ZERO;
            val[5] = ZERO;
            val[6] = ZERO;
            fld = ((Field) attributes.get("FLD_DAGWAARDE")).getValue().trim();
            // The amount is parsed with the table's DecimalFormat and goes to the chosen day only;
            // an empty field gives 0. Going through the double's string turns 12.5 into a
            // BigDecimal of scale 1, unlike the scale-two zeros.
            val[day] = new BigDecimal("" + (fld == null || fld.length() == 0 ? 0d : dFormat.parse(fld).doubleValue()));
            transaction.setDay1(val[0]);
            transaction.setDay2(val[1]);
            transaction.setDay3(val[2]);
            transaction.setDay4(val[3]);
            transaction.setDay5(val[4]);
            transaction.setDay6(val[5]);
            transaction.setDay7(val[6]);
            // The total equals the chosen day's amount because the other six days are zero.
            transaction.setTotal(val[day]);
            transaction.setTransactionType(row.getTransactionType());
            // For transaction type "E" the unit becomes the unit of type UNIT_TYPE_A, when one is
            // found.
            if (transaction.getTransactionType().equals("E")) {
                ECUnit unit_A = UnitBOAdapter.getUnit(ConstTimeConnect.UNIT_TYPE_A);
                if (unit_A != null)
                    transaction.setECUnit(unit_A);
            }
        }
    }

    /**
     * Validates the selected day number against the blocked state of the transaction,
     * taking the monthly period start day into account.
     *
     * @param transaction the transaction.
     * @param comboBox    the combobox with the selected day number.
     * @return the zero-based day index.
     * @throws Exception when the period contains accepted transactions.
     */
    private int validateDayNbr(ECTransaction transaction, ComboBox comboBox) throws Exception {
        // The combobox value is zero-based; adding 1 gives the weekday from 1, so option "3" is
        // day 4.
        int selectedDayNbr = Integer.parseInt(comboBox.getSelectedOptionValue()) + 1;
        // The transaction's week period supplies the day on which a new month starts within that
        // week; it is consulted only when monthly periods are enabled for the environment.
        Period originalPeriod = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
        originalPeriod.setPeriod(transaction.getPeriod(), transaction.getYear());
        boolean error = false;
        int monthStartDay = -1;
        if (TimeConnectProperties.getInstance(transaction.getEnvironment()).getMonthlyPeriods()) {
            monthStartDay = originalPeriod.getStartDayOfMonth();
        }
        // Without a month split (start -1, or a month starting on day 1), a non-blank blocked
        // value blocks every day. With a split, only days from the month start on are checked,
        // against blocked2: with month start 4, day 5 fails when blocked2 is non-blank, while day
        // 2 passes.
        if (monthStartDay <= 1) {
            error = transaction.getBlocked().trim().length() > 0;
        } else if (selectedDayNbr >= monthStartDay && transaction.getBlocked2().trim().length() > 0) {
            error = true;
        }
        if (error) {
            comboBox.setInvalidTag();
            throw new UserErrorMessage("period_contains_accepted_transactions"); // geaccordeerd, niet wijzigen
        }
        // Returns the zero-based index used for the val array in saveFormForAmounts.
        return selectedDayNbr - 1;
    }


    /**
     * Methode voor het verwijderen van geselecteerde records (transactions)
     *
     * @param object
     * @param redirectAdapter
     * @param redirectMethod
     * @return DataObject
     */
    public DataObject deleteRows(DataObject object, String redirectAdapter, String redirectMethod) throws Exception {
        // Get all periodtables
        ArrayList tables = object.getScreen().getUIObjects(PeriodTable.class, true);
        // Each selected transaction is removed through removeTransactionWithDetails. A failed
        // removal adds its first message and suppresses the redirect, but the remaining selections
        // are still processed; the redirect is added only when every removal succeeds.
        TransactionBOAdapter transBOA = new TransactionBOAdapter();
        PeriodTable table;
        int i, j;
        ECTransaction selectRow;
        boolean ok = true;
        Object[] selected;
        for (i = 0; i < tables.size(); i++) {
            table = (PeriodTable) tables.get(i);
            // Selected items are cast to ECTransaction, so each table's selection must hold
            // transaction objects.
            selected = TableHelper.getSelectedItems(table, object);
            for (j = 0; j < selected.length; j++) {
                selectRow = (ECTransaction) selected[j];
                TransactionBOAdapter.ECTransactionResult result = transBOA.removeTransactionWithDetails(selectRow.getEnvironment(), selectRow.getTransactionNumber());

                if (result.isNOTOk()) {
                    object.addUIObject(new Message(result.getFirstMessage()));
                    ok = false;
                }
            }
        }
        if (ok) object.addUIObject(new RedirectAction(redirectAdapter, redirectMethod));
        return object;
    }
}
