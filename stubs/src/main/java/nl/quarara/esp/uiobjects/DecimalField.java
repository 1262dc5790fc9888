// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.math.BigDecimal;

/**
 * Stand-in for the UI host: a decimal input with a number of decimals and an optional range.
 */
public class DecimalField extends Field
{
    private static final long serialVersionUID = 1L;

    private int decimals = 2;
    private Double minValue;
    private boolean minInclusive;
    private Double maxValue;
    private boolean maxInclusive;

    public DecimalField(String labelText)
    {
        super(labelText, "decimal");
    }

    public DecimalField(String labelText, int length, int decimals, boolean signed)
    {
        this(labelText);
        this.length = length;
        this.decimals = decimals;
    }

    public void setValue(BigDecimal value)
    {
        this.value = value == null ? null : value.toPlainString();
    }

    public void setValue(double value)
    {
        setValue(BigDecimal.valueOf(value));
    }

    public BigDecimal getBigDecimal()
    {
        if (value == null || value.trim().length() == 0)
            return null;
        return new BigDecimal(value.trim().replace(',', '.'));
    }

    public double getDoubleValue()
    {
        BigDecimal number = getBigDecimal();
        return number == null ? 0 : number.doubleValue();
    }

    public void setMinValue(double minValue, boolean inclusive)
    {
        this.minValue = minValue;
        this.minInclusive = inclusive;
    }

    public void setMaxValue(double maxValue, boolean inclusive)
    {
        this.maxValue = maxValue;
        this.maxInclusive = inclusive;
    }

    public void validate() throws Exception
    {
        super.validate();
        if (value == null || value.trim().length() == 0)
            return;
        BigDecimal number;
        try
        {
            number = getBigDecimal();
        }
        catch (NumberFormatException e)
        {
            invalid = true;
            throw new UserErrorMessage("not_a_number", getLabelCode());
        }
        double d = number.doubleValue();
        if (minValue != null && (minInclusive ? d < minValue : d <= minValue))
        {
            invalid = true;
            throw new UserErrorMessage("value_too_low", getLabelCode());
        }
        if (maxValue != null && (maxInclusive ? d > maxValue : d >= maxValue))
        {
            invalid = true;
            throw new UserErrorMessage("value_too_high", getLabelCode());
        }
        if (number.scale() > decimals)
        {
            invalid = true;
            throw new UserErrorMessage("too_many_decimals", getLabelCode());
        }
    }
}
