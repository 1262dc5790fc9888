/*
 * Editable numeric cell of a period table row. Each change spreads into the row's totals, the
 * table's totals row, an optional time row, visit counters and daily hour limits per work type.
 * Days 1 to 7 are the day columns and use the table's decimal format. Higher days are visit cells
 * that use the visit format and only update their own column in the totals row. The first setValue
 * records the starting number as oldValue; each change event then works from the difference
 * between the new number and oldValue, and moves oldValue forward. setInitialValue loads a value
 * without the change handling, and an attached OutputField mirrors every value set.
 */
package nl.quarara.timeconnect.ui.periodview;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECTransactionPK;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

public class ECDetailField extends Field {
    private static final long serialVersionUID = 8024076688944375197L;

    /**
     * Transaction key whose environment selects the TimeConnectProperties used for invoicing and
     * visit counting, so it must be set before the first change on a day column.
     */
    private ECTransactionPK pk = null;
    private int day = 0;
    /**
     * Number last accounted for in the totals; null until the first setValue stores the raw value
     * and fills it.
     */
    private Number oldValue = null;
    private PeriodTableRow row;
    private boolean changed = false;
    private DecimalFormat dFormat;
    /**
     * Maximum integer digits applied to dFormat before every parse and format; it stays 0 until
     * setDigits is called.
     */
    private int digits;
    /**
     * False only while setInitialValue runs, so the listener ignores any change raised during that
     * call.
     */
    private boolean event = true;
    private OutputField outputField;

    public ECDetailField(PeriodTableRow row, int sequence) {
        super("", "decimal");
        this.row = row;

        // sequence is zero based, so sequence 0 becomes day 1; day minus one is also this cell's
        // column in the totals row.
        this.day = sequence + 1;
        addOnChangeListener(new MyListener());
        if (day < 8)
            dFormat = row.getPeriodTable().getDecimalFormat();
        else
            dFormat = row.getPeriodTable().getDecimalFormatVisit();
    }

    public ECTransactionPK getPk() {
        return pk;
    }

    public void setPk(ECTransactionPK pk) {
        this.pk = pk;
    }

    public int getDay() {
        return day;
    }

    public void setDigits(int digits) {
        this.digits = digits;
    }

    public void setInitialValue(String value) {
        event = false;
        setValue(value);
        event = true;
    }

    @Override
    public Field setValue(String value) {
        // The first value is stored as given and becomes the baseline; later values are normalized
        // by truncate, so zero or unparsable text becomes an empty cell.
        if (oldValue == null) {
            super.setValue(value);
            oldValue = getNumber();
        } else {
            value = truncate(value);
            super.setValue(value);
        }
        if (outputField != null)
            outputField.setValue(value);
        return this;
    }

    public Number getNumber() {
        return getNumber(getValue());
    }
    
    /**
     * Sets dFormat's maximum integer digits to digits before parsing; text that cannot be parsed
     * counts as 0.
     */
    private Number getNumber(String value) {
        Number number;
        dFormat.setMaximumIntegerDigits(digits);
        try {
            number = dFormat.parse(value);
        } catch (ParseException e1) {
            number = new Double(0);
        }
        return number;
    }

    // Condense value
    private String truncate(String value) {
        Number number = getNumber(value);
        if (number.doubleValue() == 0)
            return ("");
        return (dFormat.format(number));
    }

    private class MyListener implements EventListener {
        private static final long serialVersionUID = -9066514471601048366L;

        @Override
        public void event(UIObject object, String type) throws Exception {
            // Values loaded by setInitialValue leave totals, flags and oldValue untouched.
            if(!event) return;
            
            Number newValue = getNumber();
            PeriodTable table = row.getPeriodTable();

            // Determine change
            double difference = newValue.doubleValue() - oldValue.doubleValue();
            // changed is set for every handled event, even when the difference is 0.
            changed = true;
            // Update totals line
            TotalRow totalRow = (TotalRow) table.getTableRowAsLast();
            // getField(day - 1) is this day's column in the totals row, e.g. day 3 updates field
            // 2.
            update(totalRow.getField(day - 1), dFormat, difference);
            // Flag any modification in lower line
            ArrayList<UIObject> eList = totalRow.getUIObjects(Field.class, false);
            // Every field in the totals row is flagged modified, not only the ones changed above.
            for (int i = 0; i < eList.size(); i++) {
                UIObject obj = eList.get(i);
                obj.setModified();
            }

            // Update totals
            if (day < 8) {
                // Total column
                update(row.getFldTotal(), dFormat, difference);
                // Field 7 of the totals row holds the grand total over the seven day columns.
                update(totalRow.getField(7), dFormat, difference);

                // Invoicable column
                if (TimeConnectProperties.getInstance(pk.getEnvironment()).getInvoicableProjects()
                        && TimeConnectProperties.getInstance(pk.getEnvironment()).getDisplayInPeriodView()) {
                    // Check if we are in project range to produce invoices
                    int hfdProject = getRow().getPeriodTable().getHoofdProjectColumn();
                    // The row's main-project column supplies the project code; inside this block
                    // the name pk refers to this column value key, not to the transaction key.
                    ECColumnValuePK pk = getRow().getValuePK()[hfdProject];
                    String project = pk.getCode();
                    // Codes are compared as strings within the inclusive range from getProjectFrom
                    // to getProjectTo, e.g. with 100 to 199 the code 150 counts and 2 does not.
                    if (project.compareTo(TimeConnectProperties.getInstance(pk.getEnvironment()).getProjectFrom()) >= 0
                            && project.compareTo(TimeConnectProperties.getInstance(pk.getEnvironment()).getProjectTo()) <= 0) {
                        // Validate if work code is of type invoiceable
                        int werksoort = getRow().getPeriodTable().getWerksoortColumn();
                        pk = getRow().getValuePK()[werksoort];
                        ECColumnValue columnValue = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(pk);

                        // Only work codes whose invoicable value reads true, ignoring case, add to
                        // the row's invoiceable total and to field 8 of the totals row.
                        if (columnValue.getValueString("invoicable").equalsIgnoreCase("true")){
                            update(row.getFldTotalFact(), dFormat, difference);
                            update(totalRow.getField(8), dFormat, difference);
                        }
                    }
                }

                // Update TimeRow
                TimeRow timeRow = (TimeRow) table.getTimeRow();
                if (timeRow != null) {
                    // The time row moves opposite to the entered hours: raising a day from 2 to 5
                    // lowers that day and the time row total by 3.
                    double timeDifference = oldValue.doubleValue() - newValue.doubleValue();
                    update(timeRow.getField(day - 1), dFormat, timeDifference);
                    update(timeRow.getField(7), dFormat, timeDifference);
                }

                // Visits processing
                ECDetailField fldVisit = row.getFldVisit();
                ECDetailField fldVisit2 = row.getFldVisit2();
                if (fldVisit != null || fldVisit2 != null) {
                    boolean countVisit = false;
                    ECColumnValuePK columnValuePK = row.getValuePK()[table.getWerksoortColumn()];
                    ColumnValueBOAdapter columnValueBOAdapter = new ColumnValueBOAdapter();
                    ECColumnValue columnValue = columnValueBOAdapter.getColumnValue(columnValuePK.getCode(), columnValuePK
                            .getColumndefinition(), columnValuePK.getEnvironment());
                    // The work type's own automaticCountVisits setting takes precedence. An empty
                    // setting falls back to the environment property, and any value other than no
                    // turns counting on.
                    String automaticCountVisits = columnValue.getValueString("automaticCountVisits");
                    if ("".equals(automaticCountVisits))
                        countVisit = !"no".equals(TimeConnectProperties
                                .getInstance(pk.getEnvironment()).getAutomaticCountVisits());
                    else
                        countVisit = !"no".equals(automaticCountVisits);

                    if (countVisit) {
                        int count = 0;
                        // count follows sign changes of the cell: 0 to 4 gives 1, 4 to 0 gives -1,
                        // 3 to -2 gives -2, -2 to 3 gives 2, and 3 to 5 gives 0, so no visit cell
                        // changes.
                        if (newValue.doubleValue() < 0 && oldValue.doubleValue() > 0)
                            count = -2;
                        else if (newValue.doubleValue() > 0 && oldValue.doubleValue() < 0)
                            count = 2;
                        else if (newValue.doubleValue() == 0 && oldValue.doubleValue() > 0
                                || newValue.doubleValue() < 0 && oldValue.doubleValue() == 0)
                            count = -1;
                        else if (newValue.doubleValue() == 0 && oldValue.doubleValue() < 0 || newValue.doubleValue() > 0
                                && oldValue.doubleValue() == 0)
                            count = 1;

                        if (count != 0) {
                            // oldValue is moved forward here already. From the table's month start
                            // day onward the visit goes to the second visit cell when it exists;
                            // otherwise it goes to the first.
                            oldValue = newValue;
                            if (fldVisit2 != null && day >= table.getMonthStart())
                                fldVisit2.setValue(row.getPeriodTable().getDecimalFormatVisit().format(fldVisit2.getNumber().doubleValue() + count));
                            else
                                fldVisit.setValue(row.getPeriodTable().getDecimalFormatVisit().format(fldVisit.getNumber().doubleValue() + count));
                        }
                    }
                }
                
                
                // Check maximum total hours for the day
                PeriodTableRow row = getRow();
                // getMaxHours maps a work code to its daily maximum. The check is skipped when
                // there are no limits or the table has no work-type column.
                Map<String,Long> maxHours = table.getMaxHours();
                if (maxHours != null && !maxHours.isEmpty() && table.getWerksoortColumn()>=0) {
                    // Find max settings for this werksoort
                    ECColumnValuePK columnValuePK = row.getValuePK()[table.getWerksoortColumn()];
                    String werksoort = columnValuePK.getCode();
                    if (maxHours.containsKey(werksoort)) {
                        long max = maxHours.get(werksoort);
                        // Prepare validation
                        double[] totals = (double[]) table.getTotals().get(werksoort);
                        // The running total for this work type and day is kept in the table and
                        // adjusted by difference before the comparison, e.g. total 6, difference 3
                        // and maximum 8 give 9 and an error.
                        double hours = totals[day - 1];
                        hours += difference;
                        totals[day - 1] = hours;
                        if (totals[day - 1] > max) {
                            // When the limit is exceeded, the field joins the table's error set
                            // and is tagged invalid. oldValue takes the new value so the next
                            // change is measured from it. The save flag is still raised before the
                            // UserErrorMessage stops the rest of the handling.
                            table.getFieldsInError().add(ECDetailField.this);
                            setInvalidTag();
                            ColumnValueBOAdapter columnValueBOAdapter = new ColumnValueBOAdapter();
                            ECColumnValue columnValue = columnValueBOAdapter.getColumnValue(werksoort, columnValuePK
                                    .getColumndefinition(), columnValuePK.getEnvironment());
                            oldValue = newValue;

                            // Validation error
                            // Flag data to be saved in case of error
                            String returnTo = table.getReturnAdapter();
                            if (returnTo != null && returnTo.indexOf("PeriodViewProcess") >= 0)
                                ESPSessionContext.setSessionAttribute("save_period", "yes");

                            // Inform user about limit
                            throw new UserErrorMessage(werksoort + " - " + columnValue.getDescription() + " "
                                    + TranslationHelperImpl.getInstance().translate("exceeds") + " " + max);
                        } else {
                            // Check no more errors in this day
                            validateForm(table, werksoort);
                        }
                    }
                }
            }
            // Reached only when no limit was exceeded; the next event measures its difference from
            // this value.
            oldValue = newValue;

            // Flag data to be saved
            String returnTo = table.getReturnAdapter();
            // The session is asked to save the period only when the table returns to an adapter
            // whose name contains PeriodViewProcess.
            if (returnTo != null && returnTo.indexOf("PeriodViewProcess") >= 0)
                ESPSessionContext.setSessionAttribute("save_period", "yes");

            if (day < 8) {
                Set fieldsInError = table.getFieldsInError();
                if (fieldsInError != null && fieldsInError.isEmpty()) {

                }
            }
        }

        /**
         * Adds difference to the number shown in field. digits is raised for the duration so that
         * formatting a large total keeps all its integer digits, then restored.
         */
        private void update(OutputField field, DecimalFormat dFormat, double difference) {
            // Prevent truncation
            int saveLength = digits;
            digits = 340;
            field.setValue(dFormat.format(getNumber(field.getValue()).doubleValue() + difference));
            digits = saveLength;
        }

        /**
         * Once the day's total for the work code is back within its maximum, this removes the
         * invalid tag and the error-set entry from every invalid field on the same day with that
         * code. Lowering one cell can therefore clear errors raised on other rows.
         */
        private void validateForm(PeriodTable table, String werksoort) throws Exception {
            Iterator iterator = table.getFieldList().iterator();
            while (iterator.hasNext()) {
                Field field = (Field) iterator.next();

                if (!(field instanceof ECDetailField))
                    continue;

                ECDetailField detailField = (ECDetailField) field;
                if (detailField.getDay() != day)
                    continue;
                if (!detailField.isInvalid())
                    continue;
                ECColumnValuePK columnValuePK = detailField.getRow().getValuePK()[table.getWerksoortColumn()];
                if (!columnValuePK.getCode().equals(werksoort))
                    continue;
                // All fields that reach this point share the same day and code, so they read the
                // same running total.
                long max = (Long) table.getMaxHours().get(werksoort);
                // Prepare validation
                double[] totals = (double[]) table.getTotals().get(werksoort);
                double hours = totals[detailField.getDay() - 1];
                if (hours <= max) {
                    detailField.removeInvalidTag();
                    table.getFieldsInError().remove(detailField);
                }
            }
        }
    }

    public PeriodTableRow getRow() {
        return row;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setOutputField(OutputField outputField) {
        this.outputField = outputField;
    }

    public OutputField getOutputField() {
        return outputField;
    }
}
