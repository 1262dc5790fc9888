/*
 * Editable amount cell, excluding VAT, of a period table row; it keeps a related VAT-inclusive
 * output and two totals-row columns in step with each change. setRelatedFields must be called
 * before the first change event, because the listener reads the VAT rate and the inclusive field
 * it sets. Each event adds the change in the exclusive amount to totals field 1. It then
 * recomputes the inclusive amount from the VAT rate and adds the resulting correction to the
 * inclusive field and to totals field 2.
 */
package nl.quarara.timeconnect.ui.periodview;

import java.text.DecimalFormat;
import java.text.ParseException;

import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.UIObject;

public class ECDetailFieldForAmounts extends Field {
    private static final long serialVersionUID = -7926181493319942924L;

    private int digits;
    /**
     * VAT rate as a fraction, e.g. an output showing 21 gives 0.21.
     */
    private double percVAT;
    private boolean changed = false;
    private Number oldValue = null;
    private DecimalFormat dFormat;
    private PeriodTableRow row;
    private OutputField amountINCL;
    private boolean event = true;
    /**
     * Pattern applied to dFormat each time truncate formats a non-zero value; the pattern stays on
     * dFormat for later parsing and for formatting totals.
     */
    private String mask;

    public ECDetailFieldForAmounts(PeriodTableRow row, String mask) {
        super("", "decimal");
        this.row = row;
        dFormat = row.getPeriodTable().getDecimalFormat();
        this.mask = mask;
        addOnChangeListener(new MyListener());
    }

    public void setRelatedFields(OutputField percVAT, OutputField amountINCL) {
        this.percVAT = getNumber(percVAT.getValue()).doubleValue() / 100;
        this.amountINCL = amountINCL;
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
        // The first value is stored raw and becomes oldValue; later values pass through truncate,
        // which turns zero or unparsable text into an empty cell.
        if (oldValue == null) {
            super.setValue(value);
            oldValue = getNumber();
        } else {
            value = truncate(value);
            super.setValue(value);
        }
        return this;
    }

    public Number getNumber() {
        return getNumber(getValue());
    }
    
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
        dFormat.applyLocalizedPattern(mask);
        return dFormat.format(number);
    }

    public PeriodTableRow getRow() {
        return row;
    }

    private class MyListener implements EventListener {
        private static final long serialVersionUID = -1387582254936375792L;

        @Override
        public void event(UIObject object, String type) throws Exception {
            Number newValue = getNumber();
            PeriodTable table = row.getPeriodTable();

            // Update totals line
            TotalRow totalsRow = (TotalRow) table.getTableRowAsLast();
            // A null oldValue counts as 0, so the first event adds the whole new amount.
            double difference = newValue.doubleValue() - (oldValue == null ? 0 : oldValue.doubleValue());
            update(totalsRow.getField(1), dFormat, difference);
            // difference here is how far the inclusive field is from the new amount times one plus
            // the rate, e.g. new 100, rate 0.21 and a shown 110 give 11, moving the field to 121.
            difference = newValue.doubleValue() + newValue.doubleValue() * percVAT - getNumber(amountINCL.getValue()).doubleValue();
            update(amountINCL, dFormat, difference);
            update(totalsRow.getField(2), dFormat, difference);

            oldValue = newValue;
            // Totals are updated even when the change comes from setInitialValue; only the changed
            // flag and the save request are skipped then.
            if (event) {
                changed = true;

                // Flag data to be saved
                String returnTo = table.getReturnAdapter();
                if (returnTo != null && returnTo.indexOf("PeriodViewProcess") >=0)
                    ESPSessionContext.setSessionAttribute("save_period", "yes");
            }
        }

        /**
         * digits is raised so that formatting the updated total keeps every integer digit, then
         * restored.
         */
        private void update(OutputField field, DecimalFormat dFormat, double difference) {
            // Prevent truncation
            int saveLength = digits;
            digits = 340;
            field.setValue(dFormat.format(getNumber(field.getValue()).doubleValue() + difference));
            digits = saveLength;
        }
    }

    public boolean isChanged() {
        return changed;
    }
}
